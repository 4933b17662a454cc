/*
 * Runs a bound and started Android service that plays songs from a playlist, keeps an ongoing
 * notification with previous, play, next and close buttons, and reacts to phone-state broadcasts.
 * A client binds through ServiceBinder and hands over a playlist and index with setPlaylist, or
 * one song with playTrack. Both resolve a location with resolveStreamUrl, release any old player
 * with stopPlayback, and then call playUrl, which gets a fresh player from initPlayer and gives it
 * a source. Player callbacks set the shared playing and buffering flags, handle a finished track
 * according to repeatMode, and redraw the notification. Notification buttons come back as service
 * intents, and onStartCommand sends their actions to playPrevious, togglePlayPause, playNext or a
 * release-and-stop path.
 */
package com.veltevia.lagunetralbandfull.service;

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
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.f.c;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.g.g;
import com.google.android.exoplayer2.g.i;
import com.google.android.exoplayer2.g.k;
import com.google.android.exoplayer2.g.m;
import com.google.android.exoplayer2.g.p;
import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.h.u;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.source.d;
import com.google.android.exoplayer2.source.f;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.x;
import com.veltevia.lagunetralbandfull.activities.PlayerActivity;
import com.veltevia.lagunetralbandfull.database.SongTable;
import com.veltevia.lagunetralbandfull.database.TrackStore;
import com.veltevia.lagunetralbandfull.model.Song;
import com.veltevia.lagunetralbandfull.preferences.AppPreferences;
import com.veltevia.lagustinkybandfull.R;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

public class ExoPlayerService extends Service
        implements AudioManager.OnAudioFocusChangeListener {
    private final String tag = "NotificationService";
    /**
     * Cookie store that keeps cookies only from the server that set them; onCreate makes it the
     * JVM-wide default CookieHandler, so it is shared by the whole process.
     */
    private static final CookieManager cookieManager;
    private AudioManager audioManager;

    NotificationManager notificationManager;
    Intent initIntent;
    Notification notification;

    private w player;

    /**
     * Static, so the flag outlives one service instance; the phone receiver, pausePlayback,
     * togglePlayPause and the notification read it, and the player listener writes it.
     */
    public static boolean playing;
    /**
     * Set true in the buffering state and false in the ready state or on error; while true,
     * updateNotification leaves the play button image as the layout defines it.
     */
    boolean buffering = false;
    boolean ready = true;

    private static String currentUrl;
    private final IBinder binder = new ServiceBinder();
    private ArrayList<Song> playlist;
    /**
     * Null until setPlaylist runs; getCurrentIndex unboxes it, so that getter needs setPlaylist
     * first.
     */
    private Integer currentIndex;
    private Song currentTrack;
    private boolean pendingReload;
    /**
     * Checked when a track ends: 2 replays, 1 advances, and any other value leaves playback
     * stopped at the end.
     */
    private int repeatMode;

    private int focusState;
    boolean shuffle;
    private boolean resumeOnFocus;
    /**
     * Records that a call, not the user, paused playback, so the return to idle resumes only
     * playback that a call interrupted.
     */
    private boolean pausedByCall;
    /**
     * True while playNext or playPrevious swap tracks, so the stopPlayback calls inside them don't
     * call stopSelf in the middle of a switch.
     */
    private boolean changingTrack;

    static {
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        // currentUrl starts empty and holds the location last passed to playUrl.
        currentUrl = "";
    }
    /**
     * Registered for PHONE_STATE broadcasts in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(final Context ctx, final Intent intent) {
            // Any phone state other than idle (ringing or in a call) pauses playback; returning to
            // idle resumes it only when the call paused it.
            if ((intent.getStringExtra(TelephonyManager.EXTRA_STATE))
                    .equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (pausedByCall) {
                    pausedByCall = false;
                    resumePlayback();
                }
            }else{
                // The OR keeps the flag across consecutive non-idle states: on ringing then
                // off-hook, the second broadcast sees playing already false, yet pausedByCall
                // stays true.
                pausedByCall = pausedByCall || playing;
                pausePlayback();
            }
        }
    };
    private MediaSession mediaSession;
    private MediaController mediaController;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initMediaSession() {
        // Created once from onStartCommand on API 21 and later; the controller built on the
        // session token lets onStartCommand pass notification actions on as transport controls to
        // the callback below, whose methods only call their super versions.
        mediaSession = new MediaSession(getApplicationContext(), "Player Session");
        mediaController = new MediaController(getApplicationContext(), mediaSession.getSessionToken());

        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public void onPause() {
                super.onPause();
            }

            @Override
            public void onPlay() {
                super.onPlay();
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
            }
        });
    }


    /**
     * Acts only when a player exists and playing is true; it clears the flag and leaves the
     * foreground, which also removes the notification.
     */
    public void pausePlayback(){
        if(player != null){
            try {
                if (playing) {
                    player.a(false);
                    playing = false;
                    removeForeground();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void setRepeatMode(int mode) {
        this.repeatMode = mode;
    }

    /**
     * Plays one song without touching playlist or index; the player is released before and after
     * resolving the location, so playUrl always starts from no player.
     */
    public void playTrack(Song track){
        pendingReload = false;
        currentTrack = track;
        stopPlayback();
        currentUrl = resolveStreamUrl(currentTrack);
        stopPlayback();
        playUrl(currentUrl);
    }

    /**
     * Builds the source for a local file: one p instance gets a data object made from the URI, a
     * p.a_2 exception there is printed and skipped, and the anonymous factory hands out that same
     * instance on every request.
     */
    private f buildFileSource(Uri uri){

        final i dataSource =  new i(uri);
        final p factory = new p();
        try {
            factory.a(dataSource);
        } catch (p.a_2 e) {
            e.printStackTrace();
        }

        g.a_2 mediaDataSourceFactory = new g.a_2(){
            @Override
            public g a() {
                return factory;
            }
        };
        return new d(
                factory.a(),
                mediaDataSourceFactory,
                new c_2(),
                null,
                null);
    }

    /**
     * Saves the track record, then loads a new source only when no player existed before
     * initPlayer; callers release the player first, so normally prepare is false and the source is
     * loaded.
     */
    @TargetApi(16)
    public void playUrl(String fileUrl){
        saveTrack(currentTrack);
        // True only when a player was already present, and initPlayer then keeps that player
        // instead of building one.
        Boolean prepare = player != null;
        initPlayer();
        Log.d("texxxnyasssss", fileUrl);

                if(!prepare) {
                    try {
                        // URLUtil.isValidUrl needs a known scheme prefix, so a plain path such as
                        // /storage/music/song.mp3 goes to the file branch.
                        if (URLUtil.isValidUrl(fileUrl)) {
                            k bandwidthMeter = new k();
                            m dataSourceFactory = new m(this,
                                    u.a(this, "AndroidPlayerStream"), bandwidthMeter);
                            c_2 extractorFactory = new c_2();
                            d audioSource = new d(Uri.parse(fileUrl), dataSourceFactory, extractorFactory, null, null);
                            player.a(audioSource);
                            player.a(true);
                        }else{
                            File track = new File(fileUrl);
                            // A path with no file behind it leaves the new player with no source
                            // and no notification update.
                            if(track.exists()){
                                Log.d("texxxnyasssss", "play from file");
                                player.a(buildFileSource(Uri.parse(fileUrl)));
                                player.a(true);
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        updateNotification();
                        player = null;
                        pendingReload = true;
                        stopSelf();
                    }
                }else{
                    player.a(true);
                }
    }

    /**
     * The index must lie inside the list, since get throws otherwise; the list is kept by
     * reference, so later edits by the caller change what playNext and playPrevious see.
     */
    public void setPlaylist(ArrayList<Song> playlist, Integer index) {
        this.currentIndex = index;
        this.playlist = playlist;
        this.pendingReload = false;
        currentTrack = playlist.get(currentIndex);
        stopPlayback();
        currentUrl = resolveStreamUrl(currentTrack);
        playUrl(currentUrl);
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    /**
     * Doesn't set playing; only the listener's ready branch and togglePlayPause set it true.
     */
    @TargetApi(16)
    public void resumePlayback(){

        if(player != null){
            try {
                player.a(true);
                updateNotification();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void seekTo(int seek) {
        if(player != null) {
            player.a(seek);
        }
    }

    /**
     * Looks up the id of currentTrack but inserts the argument; playUrl passes currentTrack, so a
     * song is inserted once and later plays find it and skip the insert.
     */
    public void saveTrack(Song track) {

        TrackStore store = new TrackStore(this);
        store.open();
        Song temp = store.findTrack(currentTrack.getId());
        if (temp == null) {
            store.insertTrack(track);
        }
        store.close();
    }

    public Boolean getBuffering() {
        return buffering;
    }

    /**
     * Rebuilds the collapsed and expanded views on every call and reads currentTrack's title, so
     * currentTrack must be set; the play icon changes only with a player present and not
     * buffering.
     */
    private void updateNotification(){

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.status_bar);

        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);
        contentView.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        contentView.setViewVisibility(R.id.status_bar_album_art, View.GONE);
        expandedView.setImageViewBitmap(R.id.status_bar_album_art,
                AlbumArtLoader.loadAlbumArt(this));

        Intent toggleIntent= new Intent(this, PlayerActivity.class);
        toggleIntent.setAction("com.veltevia.lagunetralbandfull.service.main");
        toggleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pi= PendingIntent.getActivity(this, 0,
                toggleIntent, 0);



        Intent toggleIntent2= new Intent(this, ExoPlayerService.class);
        toggleIntent2.setAction("com.veltevia.lagunetralbandfull.service.prev");
        // The service PendingIntents all use request code 0 but differ by action, so Android
        // treats them as separate intents and each button keeps its own action.
        PendingIntent pi2= PendingIntent.getService(this, 0,
                toggleIntent2, 0);

        Intent toggleIntent3= new Intent(this, ExoPlayerService.class);
        toggleIntent3.setAction("com.veltevia.lagunetralbandfull.service.play");
        PendingIntent pi3= PendingIntent.getService(this, 0,
                toggleIntent3, 0);

        Intent toggleIntent4= new Intent(this, ExoPlayerService.class);
        toggleIntent4.setAction("com.veltevia.lagunetralbandfull.service.next");
        PendingIntent pi4= PendingIntent.getService(this, 0,
                toggleIntent4, 0);

        Intent toggleIntent5= new Intent(this, ExoPlayerService.class);
        toggleIntent5.setAction("com.veltevia.lagunetralbandfull.service.stopforeground");
        PendingIntent pi5= PendingIntent.getService(this, 0,
                toggleIntent5, 0);

        contentView.setOnClickPendingIntent(R.id.status_bar_play, pi3);
        expandedView.setOnClickPendingIntent(R.id.status_bar_play, pi3);

        contentView.setOnClickPendingIntent(R.id.status_bar_next, pi4);
        expandedView.setOnClickPendingIntent(R.id.status_bar_next, pi4);

        contentView.setOnClickPendingIntent(R.id.status_bar_prev, pi2);
        expandedView.setOnClickPendingIntent(R.id.status_bar_prev, pi2);

        contentView.setOnClickPendingIntent(R.id.status_bar_collapse, pi5);
        expandedView.setOnClickPendingIntent(R.id.status_bar_collapse, pi5);

        if(player != null && !buffering) {
            if (playing) {
                contentView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                expandedView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
            }else {
                contentView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                expandedView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
            }
        }

        contentView.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        expandedView.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());

        notification = (new Notification.Builder(this)).build();
        notification.contentView = contentView;
        notification.bigContentView = expandedView;
        notification.flags=Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = pi;

        // Each call posts under id 111 and puts the service in the foreground, so any state change
        // that redraws the notification also restores foreground state.
        startForeground(111, notification);

    }

    public String resolveStreamUrl(Song track){
        String url;
        SongTable tracks = new SongTable(this);
        tracks.open();

        if(track.getId() != -111) {
            url = tracks.findDownloadPath(track.getId());
        }else{
            url = tracks.findDownloadPathByUrl(track.getUrl());
        }

        if (url == null ) {
            url = track.getUrl();

            if(!url.contains("archive.org") && !url.contains("mediafire.com") && !url.contains("google.com") && !url.contains("dropbox.com")) {
                if(!url.contains("http://") && !url.contains("https://")) {
                    url = "https://api.soundcloud.com/tracks/" + track.getUrl() + "/stream?client_id=" + AppPreferences.getApiPlayerSoundcloud(this);
                }
            }
        }

        tracks.close();

        return url;
    }

    public Song getCurrentTrack() {
        return currentTrack;
    }

    public ArrayList<Song> getPlaylist() {
        return playlist;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The player value is cast from long to int; without a player this returns 0, as getDuration
     * does.
     */
    public int getPosition() {
        return player != null ? (int) player.g() : 0;
    }

    public int getDuration() {
        return player != null ? (int) player.h() : 0;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Flips the flag directly and always redraws the notification, so unlike pausePlayback the
     * service stays in the foreground.
     */
    public void togglePlayPause() {

        if(player != null) {
            if (playing) {
                player.a(false);
                playing = false;
            } else {
                player.a(true);
                playing = true;
            }
            updateNotification();
        }
    }

    /**
     * In order, the index wraps: with three songs at index 2 it goes to 3, then 0. The playlist
     * must not be empty, since nextInt(0) and get both throw.
     */
    public void playNext() {
        changingTrack = true;
        stopPlayback();
        if (!shuffle) {
            currentIndex++;
            pendingReload = false;
            if (currentIndex >= playlist.size()) {
                currentIndex = 0;
            }
        } else {
            Random random = new Random();
            int nextIndex = random.nextInt(playlist.size());
            // The redraw runs only with more than two songs, so with two songs one draw can pick
            // the current song again.
            while (nextIndex == currentIndex && playlist.size() > 2) {
                nextIndex = random.nextInt(playlist.size());
            }
            currentIndex = nextIndex;
        }

        currentTrack = playlist.get(currentIndex);
        stopPlayback();
        currentUrl = resolveStreamUrl(currentTrack);
        changingTrack = false;
        playUrl(currentUrl);

    }

    /**
     * Ignores shuffle and steps back one place, wrapping from index 0 to size minus one.
     */
    public void playPrevious() {
        changingTrack = true;
        stopPlayback();
        pendingReload = false;
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = playlist.size() - 1;
        }
        currentTrack = playlist.get(currentIndex);
        stopPlayback();
        currentUrl = resolveStreamUrl(currentTrack);
        changingTrack = false;
        playUrl(currentUrl);
    }

    /**
     * Releases the player and drops the reference; stopSelf is skipped while changingTrack is set,
     * and the notification is always redrawn, so currentTrack must already be set.
     */
    @TargetApi(16)
    public void stopPlayback(){
        if(player != null){
            player.c();
            player.a(1L);
            playing = false;
            player.d();
            player = null;
        }
        if (!changingTrack) {
            stopSelf();
        }
        updateNotification();
    }

    /**
     * Passing true also removes the notification.
     */
    public void removeForeground(){
        stopForeground(true);
    }

    /**
     * Loss codes in AudioManager are negative, so focusChange <= 0 covers every kind of loss;
     * resumeOnFocus then holds the result of player.a(), or false with no player.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

        if (focusChange <= 0) {
            try {
                resumeOnFocus = (player != null && player.a());
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (resumeOnFocus) {

        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Returned from onBind, so bound clients call the public methods directly on this same
     * instance.
     */
    public class ServiceBinder extends Binder {
            public ExoPlayerService getService() {
            return ExoPlayerService.this;
            }
            }

    @Override
    public void onCreate(){

        super.onCreate();
        player = null;

        // Setting the handler only when it differs keeps the default in place when the service is
        // created again in the same process.
        if (CookieHandler.getDefault() != cookieManager)
        {CookieHandler.setDefault(cookieManager);}
        notificationManager = (NotificationManager ) getSystemService(NOTIFICATION_SERVICE);
        initIntent = new Intent("com.veltevia.lagunetralbandfull.service.init");

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneStateReceiver, filter);
    }

    /**
     * Focus is abandoned only if initPlayer ran and set audioManager; the receiver registered in
     * onCreate is unregistered here.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();

        if(audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }

        if(player != null) {
            player.d();
        }

        unregisterReceiver(phoneStateReceiver);

    }


    /**
     * START_STICKY lets the system restart the service with a null intent after a kill, so the
     * null check covers that case; a non-null intent must carry an action, since getAction is
     * compared with equals.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){

        if (Build.VERSION.SDK_INT >= 21) {
            if(mediaSession == null) {
                initMediaSession();
            }
        }

        if(intent != null) {

            if (intent.getAction().equals("com.veltevia.lagunetralbandfull.service.startforeground")) {
                // This action only posts the notification and puts the service in the foreground.
                updateNotification();
            } else if (intent.getAction().equals("com.veltevia.lagunetralbandfull.service.prev")) {
                playPrevious();
            } else if (intent.getAction().equals("com.veltevia.lagunetralbandfull.service.play")) {
                togglePlayPause();
            } else if (intent.getAction().equals("com.veltevia.lagunetralbandfull.service.next")) {
                playNext();
            } else if (intent.getAction().equals("com.veltevia.lagunetralbandfull.service.stopforeground")) {
                // This repeats the release steps of stopPlayback and clears the player field, then
                // leaves the foreground and stops the service.
                if(player != null) {
                    player.c();
                    player.a(1L);
                    playing = false;
                    player.d();
                    player = null;
                }
                stopForeground(true);
                stopSelf();
            }

            // After the service acts on its own, the same action goes on to the media session's
            // transport controls, except for startforeground.
            if (Build.VERSION.SDK_INT >= 21) {
                if (!intent.getAction().equals("com.veltevia.lagunetralbandfull.service.startforeground")) {
                    if (intent.getAction().equals("com.veltevia.lagunetralbandfull.service.prev")) {
                        mediaController.getTransportControls().skipToPrevious();
                    } else if (intent.getAction().equals("com.veltevia.lagunetralbandfull.service.play")) {
                        mediaController.getTransportControls().play();
                    } else if (intent.getAction().equals("com.veltevia.lagunetralbandfull.service.next")) {
                        mediaController.getTransportControls().skipToNext();
                    } else if (intent.getAction().equals("com.veltevia.lagunetralbandfull.service.stopforeground")) {
                        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.cancel(7953);
                    }
                }
            }

        }
        return START_STICKY;

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Releases the session on API 21 and later when clients unbind.
        if (Build.VERSION.SDK_INT >= 21) {
            if(mediaSession != null){
                mediaSession.release();
            }
        }
        return super.onUnbind(intent);
    }

    public Integer getIndex() {
        return currentIndex;
    }

    public int getFocusState() {
        return focusState;
    }

    /**
     * requestAudioFocus returns 1 for AUDIOFOCUS_REQUEST_GRANTED; if focus is refused, the player
     * field is left as it is, and it may be null.
     */
    public void initPlayer(){
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if(audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == 1){

            focusState = 0;

            // A player is built, and its listener attached, only when none exists, so each player
            // gets exactly one listener.
            if(player == null) {
                k bandwidthMeter = new k();

                com.google.android.exoplayer2.f.a_2.a_3 videoTrackSelectionFactory =
                        new com.google.android.exoplayer2.f.a_2.a_3(bandwidthMeter);
                c trackSelector =
                        new c(videoTrackSelectionFactory);
                player = g_2.a(this, trackSelector, new com.google.android.exoplayer2.c_2());

                player.a(new f_2.a_2() {

                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(int mode) {

                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void a(e_2 e) {
                        e.printStackTrace();
                        // After an error the player is released and the field dropped,
                        // and pendingReload records that the track has to be loaded again.
                        pendingReload = true;
                        buffering = false;
                        player.d();
                        player = null;
                        playing = false;
                        updateNotification();
                        stopSelf();
                    }

                    @Override
                    public void a(q q) {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.source.m trackGroups, com.google.android.exoplayer2.f.g trackSelections) {

                    }

                    // Every timeline report clears playing and redraws, and the ready state later
                    // sets the flag back.
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void a(x timeline, Object manifest) {
                        playing = false;
                        updateNotification();
                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void a(boolean isLoading) {

                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void a(boolean playWhenReady, int playbackState) {

                        // playback states: 4 = ended, 2 = buffering, 3 = ready
                        if (playbackState == 4) {
                                playing = false;

                            // repeat modes: 2 = repeat the current track, 1 = go on with the next track
                            if (repeatMode == 2) {

                                pendingReload = false;

                                // Replays on the same player with no new source, so
                                // resolveStreamUrl and saveTrack don't run again for the repeat.
                                player.a(1L);
                                player.a(true);

                            } else if (repeatMode == 1) {
                                // playNext releases this player from inside its own callback and
                                // builds a new one for the next song.
                                playNext();
                            }
                            updateNotification();

                        } else if (playbackState == 2) {
                            playing = false;
                            buffering = true;
                            updateNotification();
                        } else if (playbackState == 3) {
                            // The ready state clears buffering, so the next redraw shows the pause
                            // image.
                            playing = true;
                            buffering = false;
                            pendingReload = false;
                            updateNotification();
                        }

                    }
                });
            }
        }
    }

}
