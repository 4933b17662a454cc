/*
 * Runs a bound and started Android service that plays a list of Song entries through an ExoPlayer
 * instance and keeps an ongoing notification with previous, play, next and close buttons in step
 * with playback. Callers bind through LocalBinder and call playQueue or playTrack. Each one
 * resolves a URL through resolveStreamUrl: a downloaded path first, then a direct link, then a
 * SoundCloud stream URL. playUrl then requests audio focus, which builds the player and its
 * listener once focus is granted, and sets up a source. Notification buttons come back as start
 * intents, and player events, focus changes and phone-state broadcasts all write the shared
 * playing, buffering and failed flags.
 */
package com.veltevia.lagunaifbandfull.service;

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

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.c.c_2;
import com.google.android.exoplayer2.f.c;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.g.g;
import com.google.android.exoplayer2.g.i;
import com.google.android.exoplayer2.g.k;
import com.google.android.exoplayer2.g.m;
import com.google.android.exoplayer2.g.p;
import com.google.android.exoplayer2.h.u;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.source.d;
import com.google.android.exoplayer2.source.f;
import com.veltevia.lagunaifbandfull.activities.PlayerActivity;
import com.veltevia.lagunaifbandfull.database.DownloadedSongStore;
import com.veltevia.lagunaifbandfull.database.TrackRepository;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.prefs.AppPrefs;
import com.veltevia.lagustinkybandfull.R;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements the focus listener on the service itself, so requestAudioFocus and the
 * abandonAudioFocus call in onDestroy pass the same object.
 */
public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Set true by the listener's buffering state and cleared on the ready state or an error. While
     * it is true, updateNotification leaves the play button with the layout's default image.
     */
    boolean buffering = false;
    /**
     * Static, so it can be read as ExoPlayerService.playing without binding. It is written by
     * togglePlayPause, pause, stopPlayback, the focus handler and the player listener.
     */
    public static boolean playing;
    /**
     * shuffle is read only by playNext, where it switches from the next index to a random one.
     */
    boolean shuffle, enabled = true;
    Notification notification;
    NotificationManager notificationManager;
    Intent initIntent;

    private ArrayList<Song> playlist;
    private Song currentTrack;
    /**
     * getCurrentIndex unboxes this field, so call it only after playQueue has set an index.
     * getTrackIndex returns the boxed value and may return null.
     */
    private Integer currentIndex;
    private final IBinder binder = new LocalBinder();
    /**
     * Set to 0 each time a focus request is granted and exposed through getAudioFocusState.
     */
    private int audioFocusState;
    private final String tag = "NotificationService";
    private AudioManager audioManager;
    private SimpleExoPlayer player;
    /**
     * Set by source or playback errors and cleared when a new track is chosen or the player
     * reaches its ready state.
     */
    private boolean failed;
    /**
     * Remembers across a focus loss whether playback was running, so only playback that the loss
     * interrupted is resumed on regain.
     */
    private boolean resumeAfterFocusLoss;
    /**
     * Remembers across a phone call whether playback was running, so the idle broadcast resumes
     * only what the call paused.
     */
    private boolean resumeAfterCall;
    private MediaSession mediaSession;
    private MediaController mediaController;
    /**
     * Read only in the ended-state branch of the player listener. Any value other than 1 or 2
     * leaves playback stopped when a track ends.
     */
    private int repeatMode;

    /**
     * Static, and holds the URL or file path most recently resolved for playback.
     */
    private static String currentUrl;
    /**
     * Static, so every service instance in the process shares one cookie store, installed as the
     * default CookieHandler in onCreate.
     */
    private static final CookieManager cookieManager = new CookieManager();

    static {
        // ACCEPT_ORIGINAL_SERVER rejects cookies whose domain does not match the host that sent
        // them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        // Starts as an empty string so reads before the first track never see null.
        currentUrl = "";
    }

    /**
     * Focus-loss codes are negative (LOSS is -1, LOSS_TRANSIENT is -2, LOSS_TRANSIENT_CAN_DUCK is
     * -3) and gains are positive, so one comparison against 0 separates the two cases.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // On any focus loss, remember whether playback was active
        if (focusChange <= 0) {
            try {
                // With no player there is nothing to remember, so a later regain resumes nothing.
                if (player != null && player.a()) {
                    resumeAfterFocusLoss = true;
                    player.a(false);
                    playing = false;
                } else
                    resumeAfterFocusLoss = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resumeAfterFocusLoss) {
            // Playback that was active before the loss resumes on regain
            resumeAfterFocusLoss = false;
            // resume does not set the playing flag. It changes when the player listener next
            // reports its ready state.
            resume();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same binder for every client. Clients call getService on it to reach this
        // instance directly.
        return binder;
    }


    @Override
    public void onCreate() {

        super.onCreate();
        // Starts with no player, so the first playUrl goes through requestAudioFocus to build one.
        player = null;
        // Checks by identity, so the handler is not reinstalled when an earlier instance in the
        // same process already set the shared static manager.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        initIntent = new Intent("com.veltevia.lagunaifbandfull.service.init");

        // Pause and resume around phone calls
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // service. Receiving this broadcast requires the READ_PHONE_STATE permission.
        registerReceiver(phoneStateReceiver, filter);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // audioManager stays null until the first requestAudioFocus, so a service that never
        // played skips abandoning focus.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        if (player != null)
            player.d();
        unregisterReceiver(phoneStateReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The session is created lazily on the first start command. Below API 21 the session and
        // controller both stay null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mediaSession == null) {
            initMediaSession();
        }
        if (intent != null) {
            // Each start intent is expected to carry one of the service's action strings, because
            // getAction is compared without a null check.
            if (intent.getAction().equals("com.veltevia.lagunaifbandfull.service.startforeground")) {
                // Builds the notification and enters the foreground. updateNotification reads
                // currentTrack, so a track must already be set.
                updateNotification();
            } else if (intent.getAction().equals("com.veltevia.lagunaifbandfull.service.prev")) {
                playPrevious();
            } else if (intent.getAction().equals("com.veltevia.lagunaifbandfull.service.play")) {
                togglePlayPause();
            } else if (intent.getAction().equals("com.veltevia.lagunaifbandfull.service.next")) {
                playNext();
            } else if (intent.getAction().equals("com.veltevia.lagunaifbandfull.service.stopforeground")) {
                // Same release sequence as stopPlayback, including clearing the field.
                if (player != null) {
                    player.c();
                    player.a(1L);
                    playing = false;
                    player.d();
                    player = null;
                }
                stopForeground(true);
                stopSelf();
            }

            // Forward the action to the media session as well
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && !intent.getAction().equals("com.veltevia.lagunaifbandfull.service.startforeground")) {
                if (intent.getAction().equals("com.veltevia.lagunaifbandfull.service.prev")) {
                    // mediaController is set at this point because initMediaSession ran at the top
                    // of this method under the same API check.
                    mediaController.getTransportControls().skipToPrevious();
                } else if (intent.getAction().equals("com.veltevia.lagunaifbandfull.service.play")) {
                    mediaController.getTransportControls().play();
                } else if (intent.getAction().equals("com.veltevia.lagunaifbandfull.service.next")) {
                    mediaController.getTransportControls().skipToNext();
                } else if (intent.getAction().equals("com.veltevia.lagunaifbandfull.service.stopforeground")) {
                    ((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).cancel(7953);
                }
            }
        }
        // START_STICKY makes the system restart the service after it is killed and pass a null
        // intent, which the null check above handles.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Releases the session when the last client unbinds. Without this, the session outlives
        // the bound clients.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mediaSession != null) {
            mediaSession.release();
        }
        return super.onUnbind(intent);
    }

    /**
     * Builds a collapsed and an expanded RemoteViews, wires the same four buttons in both to start
     * intents for this service, and sets the play icon and track title. Each startForeground call
     * with id 111 replaces the one shown notification. Every caller needs currentTrack to be
     * non-null.
     */
    private void updateNotification() {

        RemoteViews remoteViews;
        RemoteViews remoteViewsLarge;

        remoteViews = new RemoteViews(getPackageName(), R.layout.status_bar);
        remoteViewsLarge = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

        remoteViews.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        // The collapsed view shows the app icon in place of album art. Only the expanded view gets
        // the bitmap from AlbumArtLoader.
        remoteViews.setViewVisibility(R.id.status_bar_album_art, View.GONE);
        remoteViewsLarge.setImageViewBitmap(R.id.status_bar_album_art, AlbumArtLoader.loadAlbumArt(this));

        Intent openApp = new Intent(this, PlayerActivity.class);

        openApp.setAction("com.veltevia.lagunaifbandfull.service.main");
        openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent openAppPending = PendingIntent.getActivity(this, 0, openApp, 0);

        Intent prevButton = new Intent(this, ExoPlayerService.class);
        prevButton.setAction("com.veltevia.lagunaifbandfull.service.prev");
        // All four service PendingIntents share request code 0, but they stay distinct because
        // PendingIntent matching compares the intent action.
        PendingIntent prevPending = PendingIntent.getService(this, 0, prevButton, 0);

        Intent playButton = new Intent(this, ExoPlayerService.class);
        playButton.setAction("com.veltevia.lagunaifbandfull.service.play");
        PendingIntent playPending = PendingIntent.getService(this, 0, playButton, 0);

        Intent nextButton = new Intent(this, ExoPlayerService.class);
        nextButton.setAction("com.veltevia.lagunaifbandfull.service.next");
        PendingIntent nextPending = PendingIntent.getService(this, 0, nextButton, 0);

        Intent collapseButton = new Intent(this, ExoPlayerService.class);
        collapseButton.setAction("com.veltevia.lagunaifbandfull.service.stopforeground");
        PendingIntent collapsePending = PendingIntent.getService(this, 0, collapseButton, 0);

        remoteViews.setOnClickPendingIntent(R.id.status_bar_play, playPending);
        remoteViewsLarge.setOnClickPendingIntent(R.id.status_bar_play, playPending);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_next, nextPending);
        remoteViewsLarge.setOnClickPendingIntent(R.id.status_bar_next, nextPending);

        remoteViews.setOnClickPendingIntent(R.id.status_bar_prev, prevPending);
        remoteViewsLarge.setOnClickPendingIntent(R.id.status_bar_prev, prevPending);

        remoteViews.setOnClickPendingIntent(R.id.status_bar_collapse, collapsePending);
        remoteViewsLarge.setOnClickPendingIntent(R.id.status_bar_collapse, collapsePending);

        // With no player, or while buffering, neither icon is set and the layout's default image
        // stays.
        if (player != null && buffering == false) {
            if (playing) {
                remoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                remoteViewsLarge.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);

            } else {
                remoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                remoteViewsLarge.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);

            }
        }

        remoteViews.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        remoteViewsLarge.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());

        // The built notification is filled in through its public fields with the custom views, so
        // nothing else from the builder is used.
        notification = new Notification.Builder(this).build();
        notification.contentView = remoteViews;
        notification.bigContentView = remoteViewsLarge;

        // FLAG_ONGOING_EVENT keeps the notification from being swiped away while it is shown.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;

        notification.contentIntent = openAppPending;
        startForeground(111, notification);
    }


    /**
     * Creates the session and a controller bound to the session's token. Controller transport
     * calls from onStartCommand arrive in the callback set below.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initMediaSession() {

        mediaSession = new MediaSession(this.getApplicationContext(), "Player Session");
        mediaController = new MediaController(this.getApplicationContext(), mediaSession.getSessionToken());

        mediaSession.setCallback(new MediaSession.Callback() {


            // Each callback only delegates to the default handler, so the session itself drives no
            // playback.
            @Override
            public void onPlay() {
                super.onPlay();
            }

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

        });

    }

    /**
     * Acts only while the playing flag is true. After a focus loss has already cleared that flag,
     * calling this does nothing.
     */
    public void pause() {

        if (player != null) {
            try {

                if (playing) {
                    player.a(false);
                    playing = false;
                    // Removes the foreground notification. resume or togglePlayPause rebuild it
                    // through updateNotification.
                    hideNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Read when a track ends: 2 replays the same track and 1 moves on to the next one.
     */
    public void setRepeatMode(int mode) {
        this.repeatMode = mode;
    }

    /**
     * Plays a single song without touching playlist or currentIndex, so playNext and playPrevious
     * still work on the last queue.
     */
    public void playTrack(Song song) {

        failed = false;
        currentTrack = song;

        // The first stopPlayback releases the old player before the URL is resolved. The second
        // one refreshes the notification again after resolution.
        stopPlayback();

        currentUrl = resolveStreamUrl(currentTrack);

        stopPlayback();
        playUrl(currentUrl);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void playUrl(String url) {

        // Records the track first, then checks whether a player existed on entry. After
        // stopPlayback there is none, so requestAudioFocus builds one and the source is set up. If
        // a player was already present, the url argument is not used and only the final call on
        // that player runs.
        addToHistory(currentTrack);

        Boolean setupSource = false;

        if (this.player == null)
            setupSource = true;

        requestAudioFocus();

        Log.d("texxxnyasssss", url);


        if (setupSource) {
            try {
                // Anything URLUtil.isValidUrl accepts takes the network branch. A plain filesystem
                // path, such as one from DownloadedSongStore, fails that check and is tried as a
                // local file.
                if (URLUtil.isValidUrl(url)) {

                    k bandwidthMeter = new k();
                    m mediaDataSourceFactory = new m(this, u.a(this, "AndroidPlayerStream"), bandwidthMeter);
                    c_2 extractorsFactory = new c_2();
                    Uri uri = Uri.parse(url);

                    d mediaSource = new d(uri, mediaDataSourceFactory, extractorsFactory, null, null);

                    player.a(mediaSource);
                    player.a(true);
                } else {

                    if (new File(url).exists()) {

                        Log.d("texxxnyasssss", "play from file");

                        player.a(
                                createMediaSource(
                                        Uri.parse(url)));

                        player.a(true);
                    }
                }
            } catch (Exception e) {
                // Any exception while setting up the source refreshes the notification, drops the
                // player, marks the track failed and stops the service.
                e.printStackTrace();
                updateNotification();
                player = null;
                failed = true;
                this.stopSelf();
            }
        } else {

            player.a(true);

        }


    }

    /**
     * The index must lie within songs. The caller's list reference is stored, not a copy, so later
     * edits to it change the queue.
     */
    public void playQueue(ArrayList<Song> songs, Integer index) {

        currentIndex = index;
        playlist = songs;
        failed = false;
        currentTrack = playlist.get(currentIndex);

        stopPlayback();

        currentUrl = resolveStreamUrl(currentTrack);
        playUrl(currentUrl);
    }

    public void setShuffle(boolean enabled) {
        this.shuffle = enabled;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void resume() {
        if (player != null) {
            try {

                player.a(true);
                updateNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignored when no player exists.
     */
    public void seekTo(int time) {
        if (player != null)
            player.a((long) time);
    }

    /**
     * Looks up by currentTrack's id but inserts the argument, so callers must pass currentTrack,
     * as playUrl does. A song whose id is already stored is not inserted again, and the repository
     * is opened and closed on every call.
     */
    public void addToHistory(Song track)
    {
        TrackRepository repo = new TrackRepository(this);
        repo.open();
        if (repo.findSongById(currentTrack.getId().intValue())==null)
        {
            repo.insertSong(track);
        }
        repo.close();
    }

    public Boolean getBuffering(){
        return buffering;
    }

    public String resolveStreamUrl(Song track){

        // Prefer a downloaded copy of the track
        DownloadedSongStore downloads = new DownloadedSongStore(this);
        downloads.open();

        String url = "";

        if (track.getId().intValue() != -111)
            url = downloads.getPathById(track.getId().intValue());
        else
            url = downloads.getPathByUrl(track.getUrl());

        // Anything that is not a link is taken as a SoundCloud track id
        if (url==null) {
            url = track.getUrl();
            if(!(
                    (url.contains("archive.org")) ||
                    (url.contains("mediafire.com")) ||
                    (url.contains("google.com")) ||
                    (url.contains("dropbox.com")) ||
                    (url.contains("http://")) ||
                    (url.contains("https://"))
                )){
                url = "https://api.soundcloud.com/tracks/"+track.getUrl()+"/stream?client_id="+ AppPrefs.getSoundcloudApi(this);
            }
        }

        // Closed before returning, so no handle stays open between calls.
        downloads.close();

        return url;
    }

    public Song getCurrentTrack(){
        return this.currentTrack;
    }

    public ArrayList<Song> getPlaylist(){
        return this.playlist;
    }

    public int getCurrentIndex(){
        return this.currentIndex;
    }

    /**
     * Position and duration come back as long and are narrowed to int. Both return 0 with no
     * player.
     */
    public int getPosition(){
        return (player!=null) ? (int) player.g() : 0;
    }

    public int getDuration(){
        return (player!=null) ? (int) player.h() : 0;
    }

    public boolean isBuffering(){
        return buffering;
    }

    public boolean isPlaying(){
        return playing;
    }

    /**
     * Flips the playing flag directly and refreshes the notification. Unlike pause, it keeps the
     * service in the foreground.
     */
    public void togglePlayPause(){

        if (player != null) {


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
     * Requires a non-empty playlist. Sequential mode wraps around: with 5 songs at index 4, the
     * index becomes 5 and then resets to 0. Shuffle does not clear failed.
     */
    public void playNext(){

        stopPlayback();

        if (!shuffle) {
            currentIndex++;
            failed = false;
            if (currentIndex >= playlist.size())
                currentIndex = 0;
        }else{

            Random rand = new Random();
            int next = rand.nextInt(playlist.size());
            // next is compared with the unboxed currentIndex. Rerolling happens only with more
            // than two songs, so with two songs shuffle may pick the same track again, and with
            // one song it always does.
            while (next==currentIndex && playlist.size()>2){
                next = rand.nextInt(playlist.size());
            }
            currentIndex = next;
        }

        currentTrack = playlist.get(currentIndex);

        stopPlayback();

        currentUrl = resolveStreamUrl(currentTrack);
        playUrl(currentUrl);

    }

    /**
     * Ignores shuffle and wraps from the first song to the last. For example, index 0 in a 5-song
     * list becomes 4.
     */
    public void playPrevious(){

        stopPlayback();

        failed = false;
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = playlist.size() - 1;
        }

        currentTrack = playlist.get(currentIndex);

        stopPlayback();

        currentUrl = resolveStreamUrl(currentTrack);
        playUrl(currentUrl);

    }

    /**
     * The player is nulled after its final call, so later checks treat it as gone and
     * requestAudioFocus builds a new one for the next track.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void stopPlayback(){
        if (player != null) {
            player.c();
            player.a(1L);
            playing = false;
            player.d();
            player = null;
        }

        // The service keeps running here, so the next track can start on a new player.
        // updateNotification reads currentTrack.getTitle(), so this throws if no track has been
        // set yet.
        updateNotification();

    }

    /**
     * Removes the notification along with foreground status. The service itself keeps running.
     */
    public void hideNotification() {
        this.stopForeground(true);
    }


    /**
     * Works only for clients in the same process, since getService hands back the service object
     * itself.
     */
    public class LocalBinder extends Binder {

        public ExoPlayerService getService() {
            return ExoPlayerService.this;
        }
    }


    /**
     * Any state other than idle, such as ringing or off-hook, pauses playback.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            // Resuming on idle only restarts playback that the call paused.
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

                if (resumeAfterCall) {
                    resumeAfterCall = false;
                    resume();
                }


            } else {

                // The OR keeps the flag from being cleared by a second non-idle broadcast. For
                // example, ringing while playing sets it true and pause clears playing, so the
                // off-hook broadcast that follows still leaves the flag true.
                resumeAfterCall = resumeAfterCall || playing;
                pause();

            }
        }
    };

    public Integer getTrackIndex(){
        return currentIndex;
    }


    public int getAudioFocusState(){
        return audioFocusState;
    }

    /**
     * Fetches the AudioManager again on every call and asks for full focus on the music stream.
     * When focus is denied, nothing changes and no player is created.
     */
    public void requestAudioFocus() {

        audioManager = (AudioManager) this.getSystemService(Service.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

            audioFocusState = 0;

            // Create the player once focus is granted
            if (player == null) {
                k bandwidthMeter = new k();
                com.google.android.exoplayer2.f.a_2.a_3 trackFactory = new com.google.android.exoplayer2.f.a_2.a_3(bandwidthMeter);
                c trackSelector = new c(trackFactory);
                player = ExoPlayerFactory.a(this, trackSelector, new com.google.android.exoplayer2.c_2());
                // The listener shares the service's flags. Its state, timeline and error callbacks
                // each refresh the notification after updating them.
                player.a(new f_2.a_2() {
                    @Override
                    public void a(com.google.android.exoplayer2.source.m trackGroups,
                                  com.google.android.exoplayer2.f.g trackSelections) {

                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void a(Timeline timeline, Object manifest) {
                        playing = false;
                        updateNotification();
                    }

                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(boolean loading) {

                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void a(ExoPlaybackException error) {
                        // Besides dropping the player, this stops the service, so playback after
                        // an error needs a new start or bind.
                        error.printStackTrace();
                        failed = true;
                        buffering = false;
                        // The player is released and dropped, so the next
                        // requestAudioFocus builds a fresh one and the next playUrl sets up its
                        // source from scratch.
                        if (player != null)
                            player.d();
                        player = null;
                        playing = false;
                        updateNotification();

                        stopSelf();
                    }

                    @Override
                    public void a(q playbackParameters) {

                    }

                    @Override
                    public void a(int repeatMode) {

                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void a(boolean playWhenReady, int playbackState) {

                        // 4 = ended, 2 = buffering, 3 = ready
                        if (playbackState == 4) {

                            // With repeat mode 2, the same player replays the track. With mode 1,
                            // playNext releases this player and a new one is built. With any other
                            // mode, playback stays stopped.
                            playing = false;


                            // Repeat mode 2 replays the track, 1 moves to the next one
                            if (repeatMode == 2) {
                                failed = false;
                                player.a(1L);
                                player.a(true);

                            } else if (repeatMode == 1) {

                                playNext();

                            }

                            updateNotification();

                        } else if (playbackState == 2) {
                            playing = false;
                            buffering = true;
                            updateNotification();
                        } else if (playbackState == 3) {
                            // The playing flag follows playWhenReady, so a ready player that was
                            // not asked to play shows the play icon.
                            playing = playWhenReady;
                            buffering = false;
                            failed = false;
                            updateNotification();
                        }

                    }
                });
            }

        }

    }


    /**
     * Builds the source for a local path. The object created over the uri is opened once, and the
     * factory always returns that same instance. If opening throws the nested exception, the trace
     * is printed and the source is still built.
     */
    private f createMediaSource(Uri uri) {
        // Local files are read directly through a file data source
        i dataSource = new i(uri);
        final p extractor = new p();
        try {
            extractor.a(dataSource);
        } catch (p.a_2 e) {
            e.printStackTrace();
        }

        g.a_2 extractorFactory = new g.a_2() {
            @Override
            public g a() {
                return extractor;
            }

        };
        return new d(extractor.a(), extractorFactory, new c_2(), null, null);

    }

}
