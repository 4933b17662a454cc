/*
 * Runs a background Android service that plays songs through ExoPlayer, either as a single track
 * or as a position in a playlist, and keeps an ongoing foreground notification with previous,
 * play/pause, next and close buttons in step with playback. Clients bind through LocalBinder and
 * call its public methods directly, or they send intents whose action strings onStartCommand
 * dispatches to the same methods. Each play request releases the old player, resolves a stream URL
 * from a downloaded copy or the song's URL, and hands it to playUrl. playUrl requests audio focus,
 * which builds the player and its event listener. That listener, the audio focus callback and the
 * phone-state receiver then drive the shared playing and buffering flags, and every notification
 * refresh reads currentTrack.
 */
package com.veltevia.lagukerispatihbandfull.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.google.android.exoplayer2.c.c_2;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.f.c;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.g.g;
import com.google.android.exoplayer2.g.i;
import com.google.android.exoplayer2.g.m;
import com.google.android.exoplayer2.g.p;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.h.u;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.source.d;
import com.google.android.exoplayer2.source.f;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.veltevia.lagukerispatihbandfull.activities.PlayerActivity;
import com.veltevia.lagukerispatihbandfull.model.Song;
import com.veltevia.lagukerispatihbandfull.database.TrackDatabase;
import com.veltevia.lagukerispatihbandfull.database.DownloadedSongStore;
import com.veltevia.lagukerispatihbandfull.preferences.AppPreferences;
import com.veltevia.lagustinkybandfull.R;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

/**
 * Registers itself as the focus listener in requestAudioFocus and abandons focus in onDestroy, so
 * focus callbacks arrive only between those two points.
 */
public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    private final String logTag = "NotificationService";
    private SimpleExoPlayer player;
    private AudioManager audioManager;
    private int focusState;
    /**
     * whether media playback should resume on regaining audio focus.
     */
    private boolean resumeOnFocus;
    /**
     * Read only by the player listener when a track ends: 2 makes it call player.a(1L) and then
     * a(true) on the same player, 1 makes it call playNext, and any other value lets playback stop
     * at the end.
     */
    private int repeatMode;
    private ArrayList<Song> playlist;
    /**
     * Stays null until playPlaylist sets it, and it indexes into playlist, so it must stay within
     * 0 to playlist.size() - 1.
     */
    private Integer currentIndex;
    private Song currentTrack;
    private boolean errorState;
    /**
     * When true, playNext picks a random index instead of the next one. playPrevious ignores it
     * and always steps back by one.
     */
    boolean shuffle;
    boolean buffering=false,ready=true;
    /**
     * Static, so every instance of the service shares one cookie store. onCreate installs it as
     * the process-wide CookieHandler.
     */
    private static final CookieManager cookieManager=new CookieManager();
    /**
     * Static and overwritten by each play request. It holds the last URL or file path that was
     * resolved.
     */
    private static String currentUrl="";
    Intent initIntent;
    Notification notification;
    NotificationManager notificationManager;
    private final IBinder binder = new LocalBinder();
    private MediaSession mediaSession;
    private MediaController mediaController;
    /**
     * Public and static, so other classes can read it without a binding. It is set by the toggle
     * and pause paths and by the player listener, and updateNotification reads it to choose the
     * play or pause icon.
     */
    public static boolean playing;

    static {
        // With ACCEPT_ORIGINAL_SERVER, java.net accepts only cookies whose domain matches the host
        // that sent them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public ExoPlayerService(){

    }

    /**
     * Builds the source used for local file paths in playUrl. It opens one p instance on the given
     * Uri up front and passes dataSource.a() as the first argument of d.
     */
    private f buildFileSource(Uri fileUri) {
        // Produces DataSource instances through which media data is loaded.
        i dataSpec = new i(fileUri);
        final p dataSource = new p();
        try {
            // A failure here is printed and ignored, so d is still built from the p instance that
            // did not open.
            dataSource.a(dataSpec);
        } catch (p.a_2 e) {
            e.printStackTrace();
        }
        // The factory hands back the single already-opened instance each time it is asked, rather
        // than creating a new one.
        g.a_2 factory = new g.a_2() {
            @Override
            public g a() {
                return dataSource;
            }
        };

        return new d(dataSource.a(), factory, new c_2(),
                null, null);
    }

    /**
     * Rebuilds both notification layouts from scratch on each call and reposts them through
     * startForeground. It reads currentTrack.getTitle() unconditionally, so currentTrack must be
     * non-null before any path that reaches this method, including releasePlayer.
     */
    private void updateNotification() {
        RemoteViews status = new RemoteViews(getPackageName(), R.layout.status_bar);
        RemoteViews statusBig = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);
        status.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        status.setViewVisibility(R.id.status_bar_album_art, View.GONE);
        // Only the expanded layout gets album art, and the compact layout hides its art view just
        // above.
        statusBig.setImageViewBitmap(R.id.status_bar_album_art, AlbumArtProvider.getAlbumArt(ExoPlayerService.this));


        //Intent Launch PlayerActivity
        Intent notificationIntent = new Intent(this, PlayerActivity.class);
        notificationIntent.setAction("com.veltevia.lagukerispatihbandfull.service.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // All five PendingIntents share request code 0, but their Intents differ by action, so
        // Android keeps them as separate PendingIntents instead of merging them.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        //Intent Previous
        Intent previousIntent = new Intent(this, ExoPlayerService.class);
        previousIntent.setAction("com.veltevia.lagukerispatihbandfull.service.prev");
        PendingIntent prevPendingIntent = PendingIntent.getService(this, 0, previousIntent,
                0);

        //Intent Play/Pause
        Intent playIntent = new Intent(this, ExoPlayerService.class);
        playIntent.setAction("com.veltevia.lagukerispatihbandfull.service.play");
        PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playIntent,
                0);

        //Intent Next
        Intent nextIntent = new Intent(this, ExoPlayerService.class);
        nextIntent.setAction("com.veltevia.lagukerispatihbandfull.service.next");
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextIntent,
                0);

        //Intent closeNotif
        Intent stopIntent = new Intent(this, ExoPlayerService.class);
        stopIntent.setAction("com.veltevia.lagukerispatihbandfull.service.stopforeground");
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent,
                0);

        //SettingButtonClick
        status.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);
        statusBig.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);
        status.setOnClickPendingIntent(R.id.status_bar_next, nextPendingIntent);
        statusBig.setOnClickPendingIntent(R.id.status_bar_next, nextPendingIntent);
        status.setOnClickPendingIntent(R.id.status_bar_prev, prevPendingIntent);
        statusBig.setOnClickPendingIntent(R.id.status_bar_prev, prevPendingIntent);
        status.setOnClickPendingIntent(R.id.status_bar_collapse, stopPendingIntent);
        statusBig.setOnClickPendingIntent(R.id.status_bar_collapse, stopPendingIntent);

        // The play/pause image is set only when a player exists and is not buffering. Otherwise
        // the button keeps whatever image the layout defines.
        if (player != null && !buffering) {
            if (playing) {
                status.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                statusBig.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
            } else {
                status.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                statusBig.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
            }
        }

        status.setTextViewText(R.id.status_bar_track_name,currentTrack.getTitle());
        statusBig.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());

        // Builds an empty Notification and then assigns the custom views, flags, icon and tap
        // intent directly on its public fields.
        notification = new Notification.Builder(this)
                .build();

        notification.contentView = status;
        notification.bigContentView = statusBig;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = pendingIntent;

        // Calling this on each refresh with the same id replaces the visible notification in place
        // and keeps the service in the foreground.
        startForeground(111, notification);
    }

    /**
     * Acts only while playing is true. It calls player.a(false), clears playing and removes the
     * foreground notification, and it prints any exception instead of passing it on.
     */
    public  void pausePlayback(){
        if(player!=null) {
            try {
                if (playing) {
                    player.a(false);
                    playing = false;
                    stopForegroundNotification();
                }
            }catch (Exception e) {e.printStackTrace();}
        }
    }

    /**
     * Creates the session and a controller bound to its token. onStartCommand calls this once on
     * Lollipop and later, when mediaSession is still null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initMediaSession() {
        mediaSession = new MediaSession(getApplicationContext(), "Player Session");
        mediaController = new MediaController(getApplicationContext(), mediaSession.getSessionToken());
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public void onPause() {
                super.onPause();
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
            }

            @Override
            public void onPlay() {
                super.onPlay();
            }
        });
    }

    public class LocalBinder extends Binder {
        public ExoPlayerService getService() {
            // Return this instance so clients can call public methods
            return ExoPlayerService.this;
        }
    }

    public void setRepeatMode(int selectedRepeat) {
        repeatMode=selectedRepeat;
    }


    /**
     * Leaves playlist and currentIndex untouched, so a later next or previous command moves within
     * whatever playlist was loaded before.
     */
    public void playTrack(Song currentTrack) {
        errorState=false;
        this.currentTrack=currentTrack;
        // releasePlayer runs both before and after the URL lookup. Each call also posts the
        // notification, so currentTrack must already be set by then.
        releasePlayer();
        currentUrl=getStreamUrl(currentTrack);
        releasePlayer();
        playUrl(currentUrl);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void playUrl(String newUrl) {
        addToHistory(currentTrack);
        // Captured before requestAudioFocus, which builds a player when the field is null. A true
        // value therefore means the player is new and still needs a source.
        Boolean reset = player == null;
        requestAudioFocus();
        Log.d("texxxnyasssss", newUrl);
        if (reset) try {
            // URLUtil.isValidUrl accepts scheme-prefixed strings such as http or https. A plain
            // path such as one under /storage fails the check and falls through to the file
            // branch.
            if (URLUtil.isValidUrl(newUrl)) {
                com.google.android.exoplayer2.g.k bandwidthMeter = new com.google.android.exoplayer2.g.k();
                m dataSourceFactory = new m(this, u.a(this, "AndroidPlayerStream"), bandwidthMeter);
                c_2 extractorsFactory = new c_2();
                d audioSource = new d(Uri.parse(newUrl),
                        dataSourceFactory, extractorsFactory, null, null);
                player.a(audioSource);

                player.a(true);
            } else {
                // If the path is not a valid URL and no file exists there, no source is set and
                // nothing plays, with no error raised.
                File file = new File(newUrl);
                if (file.exists()) {
                    Log.d("texxxnyasssss", "play from file");
                    player.a(buildFileSource(Uri.parse(newUrl)));
                    player.a(true);
                }
            }
        } catch (Exception e) {
            // Any exception during setup refreshes the notification, drops the player reference,
            // sets errorState and stops the service.
            e.printStackTrace();
            updateNotification();
            player = null;
            errorState = true;
            stopSelf();
        }
        else {
            // The existing player is reused as is, without loading newUrl.
            player.a(true);
        }


    }

    /**
     * index must be a valid position in playlist, or playlist.get throws IndexOutOfBoundsException
     * before anything plays. The list is stored by reference, not copied.
     */
    public void playPlaylist(ArrayList<Song> playlist, Integer index) {
        currentIndex=index;
        this.playlist=playlist;
        errorState=false;
        this.currentTrack=playlist.get(currentIndex);
        releasePlayer();
        currentUrl=getStreamUrl(currentTrack);
        playUrl(currentUrl);
    }

    public void setShuffle(boolean checked) {
        shuffle=checked;
    }

    /**
     * Passing true also removes the notification, while the service itself keeps running.
     */
    public void stopForegroundNotification(){
        stopForeground(true);
    }

    /**
     * This tears down any existing player and clears playing. It then always refreshes the
     * notification, even when no player existed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void releasePlayer() {
        if (player != null) {
            player.c();
            player.a(1L);
            playing = false;
            player.d();
            // Nulling the field last means a null check elsewhere can tell whether a player is
            // live, and it makes the next playUrl build a new player.
            player = null;
        }
        updateNotification();
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        // Values of zero or less are focus losses. Playback that is active at the moment of loss
        // is paused and noted in resumeOnFocus, and a focus gain resumes it.
        if (focusChange <= 0) {
            try {
                resumeOnFocus = player!=null && player.a();
                if (resumeOnFocus) { player.a(false); playing=false; }
            }
            catch(Exception e){e.printStackTrace();}

            } else { if (resumeOnFocus) { resumeOnFocus=false; resumePlayback(); }
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starting with no player makes the first playUrl go down the reset path, building a
        // player and loading a source.
        player=null;
        // The default is replaced only if a different handler is installed, so repeated creation
        // does not reset it.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        initIntent = new Intent("com.veltevia.lagukerispatihbandfull.service.init");
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Must be matched by the unregisterReceiver call in onDestroy, or Android reports a leaked
        // receiver.
        registerReceiver(phoneStateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        if (player!=null) {
            player.d();
        }
        // Pairs with the registration in onCreate.
        unregisterReceiver(phoneStateReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            if(mediaSession ==null){
                initMediaSession();
            }
        }

        if (intent != null) {
            if (intent.getAction().equals("com.veltevia.lagukerispatihbandfull.service.startforeground")) {

                updateNotification();

            } else if (intent.getAction().equals("com.veltevia.lagukerispatihbandfull.service.prev")) {

                playPrevious();

            } else if (intent.getAction().equals("com.veltevia.lagukerispatihbandfull.service.play")) {

                togglePlayPause();

            } else if (intent.getAction().equals("com.veltevia.lagukerispatihbandfull.service.next")) {

                playNext();

            } else if (intent.getAction().equals("com.veltevia.lagukerispatihbandfull.service.stopforeground")) {
                // This stops and releases the player and sets the field to null, so a later call
                // to playUrl builds a new player and loads the source again.
                if (player!=null) {
                    player.c();
                    player.a(1L);
                    playing = false;
                    player.d();
                    player = null;
                }
                stopForeground(true);
                stopSelf();
            }
            // On Lollipop and later, after the local handling above, every action except
            // startforeground is also forwarded to the media session's transport controls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !intent.getAction().equals("com.veltevia.lagukerispatihbandfull.service.startforeground")) {
                if (intent.getAction().equals("com.veltevia.lagukerispatihbandfull.service.prev")) {
                    mediaController.getTransportControls().skipToPrevious();
                } else if (intent.getAction().equals("com.veltevia.lagukerispatihbandfull.service.play")) {
                    mediaController.getTransportControls().play();
                } else if (intent.getAction().equals("com.veltevia.lagukerispatihbandfull.service.next")) {
                    mediaController.getTransportControls().skipToNext();
                } else if (intent.getAction().equals("com.veltevia.lagukerispatihbandfull.service.stopforeground")) {
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(7953);
                }
            }

        }

        return Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mediaSession!=null){
            mediaSession.release();
        }
        return super.onUnbind(intent);
    }

    public Integer getIndexValue() {
        return currentIndex;
    }


    public int getFocusState() {
        return focusState;
    }

    /**
     * Builds the player and its listener, but only when focus is granted and no player exists yet.
     * If focus is denied, the player stays null.
     */
    public void requestAudioFocus() {
        audioManager=(AudioManager)getSystemService(AUDIO_SERVICE);
        // A result of 1 is AudioManager.AUDIOFOCUS_REQUEST_GRANTED, and only then is focusState
        // set to 0.
        int result=audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN); if (result==1) { focusState=0;
        if (player == null) {
            com.google.android.exoplayer2.g.k bandwidthMeter = new com.google.android.exoplayer2.g.k();
            com.google.android.exoplayer2.f.a_2.a_3 trackSelectionFactory = new com.google.android.exoplayer2.f.a_2.a_3(bandwidthMeter);
            player = ExoPlayerFactory.a(this, new c(trackSelectionFactory), new com.google.android.exoplayer2.c_2());
            // The listener is attached only when the player is created, so each new player after a
            // release gets a fresh listener bound to this service.
            player.a(new f_2.a_2() {

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void a(boolean playWhenReady, int playbackState) {
                    // 4: ended, 2: buffering, 3: ready
                    if (playbackState == 4) {
                        playing = false;
                        if (repeatMode == 2) {
                            errorState = false;
                            player.a(1L);
                            player.a(true);
                        } else if (repeatMode == 1) {
                            // playNext releases this player and starts a new one. The notification
                            // refresh just below then reflects the new track.
                            playNext();
                        }
                        updateNotification();
                    } else if (playbackState == 2) {
                        // Clearing playing while buffering makes isPlaying report false until the
                        // ready state arrives.
                        playing = false;
                        buffering = true;
                        updateNotification();
                    } else if (playbackState == 3) {
                        // playing follows playWhenReady here, so a ready but paused player reports
                        // false.
                        playing = playWhenReady;
                        buffering = false;
                        errorState=false;
                        updateNotification();
                        }
                }

                @Override
                public void a(int playbackState) {

                }

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void a(ExoPlaybackException error) {
                    error.printStackTrace();
                    errorState = true;
                    buffering = false;
                    player.d();
                    player = null;
                    playing = false;
                    updateNotification();
                    stopSelf();

                }

                @Override
                public void a(q format) {

                }

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void a(com.google.android.exoplayer2.source.m trackGroups, com.google.android.exoplayer2.f.g trackSelections) {

                }

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void a(boolean isLoading) {

                }

                @Override
                public void a() {

                }

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void a(Timeline timeline, Object manifest) {
                        playing = false;
                        updateNotification();
                }
            });
        }
        }
    }

    /**
     * Does nothing without a playlist. It releases the player both before and after changing the
     * index, so the notification briefly shows the old title and then the new one.
     */
    public void playNext() {
        if (playlist == null) return;
        releasePlayer();
        if(!shuffle) {
            currentIndex++;
            errorState=false;
            // The index wraps around. With 5 songs at index 4, it increments to 5, and 5 >= 5
            // resets it to 0.
            if (currentIndex>=playlist.size()) currentIndex=0;
        }
        else{
            Random rand = new Random();
            int newpos = 0;
            newpos=rand.nextInt(playlist.size());
            while (newpos==currentIndex && playlist.size()>2) newpos = rand.nextInt(playlist.size());
            currentIndex=newpos;
        }
        currentTrack=playlist.get(currentIndex);
        releasePlayer();
        currentUrl=getStreamUrl(currentTrack);
        playUrl(currentUrl);
    }

    /**
     * Always steps back by one, whatever shuffle is set to, and does nothing without a playlist.
     */
    public void playPrevious() {
        if (playlist == null) return;
        releasePlayer();
        errorState=false;
        currentIndex--;
        // With 5 songs at index 0, the decrement gives -1, which wraps to 4.
        if (currentIndex<0) currentIndex=playlist.size()-1;
        currentTrack=playlist.get(currentIndex);
        releasePlayer();
        currentUrl=getStreamUrl(currentTrack);
        playUrl(currentUrl);
    }

    /**
     * Does nothing when no player exists.
     */
    public void seekTo(int position) {
        if(player!=null){
            player.a(position);
        }
    }

    /**
     * Looks up the id of this.currentTrack and inserts the given song only when no row with that
     * id exists, so each id is stored at most once. The database is opened and closed on each
     * call.
     */
    public void addToHistory(Song currentTrack) {
        TrackDatabase trackDatabase = new TrackDatabase(this);
        trackDatabase.open();
        Song data=trackDatabase.findSongById((int) this.currentTrack.getId());
        if (data==null) trackDatabase.insertSong(currentTrack);
        trackDatabase.close();
    }

    public Boolean getBuffering() {
        return this.buffering;
    }


    /**
     * Prefers a downloaded copy's path over any network URL, and closes the store before returning
     * either one.
     */
    public String getStreamUrl(Song song) {
        DownloadedSongStore downloadedSongStore = new DownloadedSongStore(this);
        downloadedSongStore.open();
        String streamUrl;
        // Any id other than -111 is looked up by id, and a song with id -111 is looked up by its
        // URL instead.
        if (song.getId() != -111) {
            streamUrl = downloadedSongStore.findDownloadPathById(song.getId());
        } else {
            streamUrl = downloadedSongStore.findDownloadPathByUrl(song.getUrl());
        }
        if (streamUrl == null) {
            streamUrl = song.getUrl();
            if (!streamUrl.contains("archive.org") &&
                    !streamUrl.contains("mediafire.com") &&
                    !streamUrl.contains("google.com") &&
                    !streamUrl.contains("dropbox.com") &&
                    !streamUrl.contains("http://") &&
                    !streamUrl.contains("https://"))
                streamUrl = "https://api.soundcloud.com/tracks/" +
                        song.getUrl() + "/stream?client_id=" +
                        AppPreferences.getApiPlayerSoundcloud(this);
        }
        downloadedSongStore.close();
        return streamUrl;
    }

    public Song getCurrentTrack() {
        return currentTrack;
    }

    public ArrayList<Song> getPlaylist() {
        return playlist;
    }

    public int getCurrentIndex(){
        return currentIndex;
    }

    public int getPosition() {
        // Casts the long from player.g() to int, and returns 0 when no player exists.
        return player != null ? (int) player.g() : 0;
    }

    public int getDuration() {
        return player != null ? (int)player.h() : 0;
    }

    public boolean isBuffering(){
        return buffering;
    }

    public boolean isPlaying(){
        return playing;
    }

    /**
     * Flips playing, passes the new state to player.a, and refreshes the notification. It does
     * nothing at all while the player is null.
     */
    public void togglePlayPause(){
        if(player!=null) {
            if (playing) {
                player.a(false);
                playing=false;
            } else {
                player.a(true);
                playing=true;
            }
            updateNotification();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void resumePlayback(){
        if(player!=null) {
            try {
                player.a(true);
                updateNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Broadcast receiver for handling phone call events.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        // Set only when a call arrives while music is playing. It keeps a call from resuming
        // playback that the user had already paused.
        private boolean pausedByCall;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Check EXTRA_STATE to determine phone state
            String cmdStr = intent.getStringExtra(android.telephony.TelephonyManager.EXTRA_STATE);
            // EXTRA_STATE is assumed to be present. IDLE resumes playback only when a call paused
            // it, and any other state pauses.
            if (cmdStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                // A call has ended
                if (pausedByCall) resumePlayback();
                pausedByCall = false;
            } else {
                // Incoming or outgoing call
                if (playing) pausedByCall = true;
                pausePlayback();
            }
        }
    };
}
