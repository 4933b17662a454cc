/*
 * Runs audio playback as an Android service around a SimpleExoPlayer, playing one Song or a queue
 * and moving through it on next, previous and track end. Bound clients call playQueue or
 * playTrack, which resolve each track to a downloaded file path or a stream URL and pass it to
 * playUrl; playUrl records the track through TrackDao and gets a player from initPlayer, which
 * first requests audio focus. Notification buttons come back as intents to onStartCommand, which
 * routes them to the same play, next, previous and stop methods. The player reference, the static
 * playing flag and buffering are shared by these methods and the player listener, and
 * showNotification reads them to pick its icon, so currentTrack must be set before any path that
 * redraws the notification.
 */
package com.veltevia.laguradjabandfull.service;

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
import com.google.android.exoplayer2.g.k;
import com.google.android.exoplayer2.g.m;
import com.google.android.exoplayer2.g.p;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.h.u;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.source.d;
import com.google.android.exoplayer2.source.f;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.veltevia.laguradjabandfull.activities.PlayerActivity;
import com.veltevia.laguradjabandfull.storage.DownloadedSongStore;
import com.veltevia.laguradjabandfull.storage.TrackDao;
import com.veltevia.laguradjabandfull.model.Song;
import com.veltevia.laguradjabandfull.preferences.AppPreferences;
import com.veltevia.lagustinkybandfull.R;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener{

    NotificationManager notificationManager;
    Notification notification;
    Intent initIntent;
    /**
     * shuffle makes playNext pick a random index; buffering is set while the listener sees state 2
     * and cleared at state 3, and while it is set showNotification leaves the play button icon
     * unchanged.
     */
    boolean shuffle, buffering = false, ready = true;
    /**
     * repeatMode is read only when a track ends: 2 replays the same track, 1 moves on with
     * playNext, and any other value just stops. audioFocusState is set to 0 when focus is granted.
     */
    private int repeatMode, audioFocusState;

    /**
     * playbackError is set by the error paths and cleared whenever a new track starts;
     * wasPlayingBeforeFocusLoss is captured when focus is lost.
     */
    private boolean playbackError, wasPlayingBeforeFocusLoss;

    /**
     * Null until initPlayer creates it, and null again after stopPlayback, the stop action or a
     * player error; the controls check it before use.
     */
    private SimpleExoPlayer player;
    private AudioManager audioManager;
    /**
     * One process-wide cookie store that accepts cookies only from the server that set them;
     * onCreate installs it as the default CookieHandler so connections that consult the default
     * handler share it.
     */
    private static final CookieManager cookieManager = new CookieManager();

    /**
     * Static, so the last resolved address outlives the service instance; it stays empty until the
     * first track is resolved.
     */
    private static String currentUrl = "";
    private ArrayList<Song> playlist;
    /**
     * Kept as Integer so that null means no queue has been set, which playNext checks before doing
     * anything.
     */
    private Integer currentIndex;
    private Song currentTrack;

    private final IBinder binder = new LocalBinder();

    /**
     * Public and static, so code can read the playing state without binding; togglePlayPause, the
     * listener and showNotification all keep it in step.
     */
    public static boolean playing;
    private final String tag = "NotificationService";

    /**
     * Created only on API 21 and above; the controller is tied to this session's token, so the
     * transport calls in onStartCommand arrive at the session callback.
     */
    private MediaSession mediaSession;
    private MediaController mediaController;

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    //Handle incoming phone calls
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {

        // Registered in onCreate for the phone state broadcast and unregistered in onDestroy; the
        // state extra alone decides between resume and pause.
        @Override
        public void onReceive(Context context, Intent intent) {
            //Idle means the call has ended; any other state means a call is ringing or active
            if(intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE)){
                // resume does nothing when no player exists, so a call that ends after playback
                // was stopped leaves playback stopped.
                resume(); //Incoming call is ended player resumed
            }else{
                pause(); //Incoming call is answered or ringing player paused
            }
        }
    };

    /**
     * Class for clients to access the service.
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the running instance itself, so a bound client in the same process calls the
         * public methods below directly.
         */
        public ExoPlayerService getService() {

            return ExoPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same binder instance.
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // A null player is what tells playUrl to build and hand over a new media source.
        player = null;
        // The reference check installs the shared cookie store only once, even if the service is
        // created again in the same process.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        initIntent = new Intent("com.veltevia.laguradjabandfull.service.init");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneStateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(audioManager != null)
        {
            // Gives back the focus that initPlayer requested with this service as the listener.
            audioManager.abandonAudioFocus(this);
        }

        if(player != null){
            player.d();
        }
        // Must pair with the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(phoneStateReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The session is made once, on the first start command, because the API 21 branch below
        // uses mediaController.
        if(android.os.Build.VERSION. SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            if(mediaSession == null){
                initMediaSession();
            }
        }

        if (intent != null){

            // Actions arrive from the PendingIntents built in showNotification; startforeground is
            // the one that builds the notification and puts the service in the foreground.
            if (intent.getAction().equals("com.veltevia.laguradjabandfull.service.startforeground")) {

                showNotification();

            } else if (intent.getAction().equals("com.veltevia.laguradjabandfull.service.prev")) {

                playPrevious();

            } else if (intent.getAction().equals("com.veltevia.laguradjabandfull.service.play")) {

                togglePlayPause();

            } else if (intent.getAction().equals("com.veltevia.laguradjabandfull.service.next")) {

                playNext();

            } else if (intent.getAction().equals(
                    "com.veltevia.laguradjabandfull.service.stopforeground")) {

                // The player is stopped, released and cleared here, so later calls see no player.
                if(player != null){

                    player.c();
                    player.a(1L);
                    playing = false;

                    player.d();
                    player = null;
                }

                // Drops foreground state and its notification, then asks the started service to
                // stop.
                stopForeground(true);
                stopSelf();
            }
            //API Level 21
            if(android.os.Build.VERSION. SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                if (intent.getAction().equals("com.veltevia.laguradjabandfull.service.startforeground")) {

                } else if (intent.getAction().equals("com.veltevia.laguradjabandfull.service.prev")) {

                    mediaController.getTransportControls().skipToPrevious();

                } else if (intent.getAction().equals("com.veltevia.laguradjabandfull.service.play")) {

                    mediaController.getTransportControls().play();

                } else if (intent.getAction().equals("com.veltevia.laguradjabandfull.service.next")) {

                    mediaController.getTransportControls().skipToNext();

                } else if (intent.getAction().equals(
                        "com.veltevia.laguradjabandfull.service.stopforeground")) {
                    NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    nMgr.cancel(7953);
                }
            }
        }


        // START_STICKY lets the system recreate the service after it is killed and call this
        // method with a null intent, which the null check above skips over.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if(android.os.Build.VERSION. SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mediaSession != null){
            // Releases the session when the last client unbinds.
            mediaSession.release();
        }
        return super.onUnbind(intent);
    }


    /**
     * Builds the media source for a local file path. A single p instance is made for the uri, and
     * the factory returns that same instance on every call instead of making new ones; a failure
     * of the first call on it is only printed, and the source is built anyway.
     */
    private f buildMediaSource(Uri uri) {
        i dataSpec = new i(uri);
        final p dataSource = new p();
        try {
            dataSource.a(dataSpec);
        } catch (p.a_2 e) {
            e.printStackTrace();
        }
        g.a_2 dataSourceFactory = new g.a_2() {
            @Override
            public g a() {
                return dataSource;
            }
        };
        return new d(dataSource.a(), dataSourceFactory, new c_2(), null,
            null);
    }

    /**
     * Rebuilds the whole notification on each call: a collapsed and an expanded RemoteViews, four
     * buttons that send actions back to onStartCommand, the play or pause icon, and the current
     * track title. currentTrack is read without a check, so it must be set first.
     */
    private void showNotification() {

        RemoteViews statusBarController = new RemoteViews(getPackageName(),
                R.layout.status_bar);

        RemoteViews statusBarControllerExpanded = new RemoteViews(getPackageName(),
                R.layout.status_bar_expanded);

        statusBarController.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        // The collapsed view shows the app icon instead of album art; only the expanded view gets
        // the bitmap from AlbumArt.
        statusBarController.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        statusBarControllerExpanded.setImageViewBitmap(R.id.status_bar_album_art,
                AlbumArt.getBitmap(this));

        Intent notificationIntent = new Intent(this, PlayerActivity.class);

        notificationIntent.setAction("com.veltevia.laguradjabandfull.service.main");
        // NEW_TASK with CLEAR_TASK opens PlayerActivity in a fresh task and clears whatever
        // activities that task already held.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // The four service PendingIntents share request code 0 but differ by action, so the system
        // keeps them as separate intents.
        Intent previousIntent = new Intent(this, ExoPlayerService.class);
        previousIntent.setAction("com.veltevia.laguradjabandfull.service.prev");
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);

        Intent playIntent = new Intent(this, ExoPlayerService.class);
        playIntent.setAction("com.veltevia.laguradjabandfull.service.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, ExoPlayerService.class);
        nextIntent.setAction("com.veltevia.laguradjabandfull.service.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent stopForeIntent = new Intent(this, ExoPlayerService.class);
        stopForeIntent
                .setAction("com.veltevia.laguradjabandfull.service.stopforeground");
        PendingIntent pstopForeIntent = PendingIntent.getService(this, 0,
                stopForeIntent, 0);

        statusBarController.setOnClickPendingIntent(R.id.status_bar_play,
                pplayIntent);
        statusBarControllerExpanded.setOnClickPendingIntent(
                R.id.status_bar_play, pplayIntent);

        statusBarController.setOnClickPendingIntent(R.id.status_bar_next,
                pnextIntent);
        statusBarControllerExpanded.setOnClickPendingIntent(
                R.id.status_bar_next, pnextIntent);

        statusBarController.setOnClickPendingIntent(R.id.status_bar_prev,
                ppreviousIntent);
        statusBarControllerExpanded.setOnClickPendingIntent(
                R.id.status_bar_prev, ppreviousIntent);
        statusBarController.setOnClickPendingIntent(R.id.status_bar_collapse,
                pstopForeIntent);
        statusBarControllerExpanded.setOnClickPendingIntent(
                R.id.status_bar_collapse, pstopForeIntent);

        // While buffering, or when no player exists, the button keeps the layout's default icon.
        if(player != null && !buffering){
            if(playing){
                statusBarController.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_pause);
                statusBarControllerExpanded.setImageViewResource(
                        R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_pause);
            }else{
                statusBarController.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_play);
                statusBarControllerExpanded.setImageViewResource(
                        R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_play);
            }
        }

        statusBarController.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        statusBarControllerExpanded.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());

        // The notification is built empty and its views, flags, icon and tap intent are then set
        // directly on the fields.
        notification = new Notification.Builder(this).build();
        notification.contentView = statusBarController;
        notification.bigContentView = statusBarControllerExpanded;

        // Ongoing notifications cannot be swiped away; the collapse button is the way to stop.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = pendingIntent;

        // Each call posts under the same id, so it replaces the previous notification instead of
        // adding one.
        startForeground(111, notification);
    }


    //API Level 21
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initMediaSession(){
        // Each callback only calls super, so the transport controls used in onStartCommand do not
        // change playback here.
        mediaSession = new MediaSession(getApplicationContext(), "Player Session");
        mediaController = new MediaController(getApplicationContext(), mediaSession.getSessionToken());
        mediaSession.setCallback(new MediaSession.Callback() {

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
     * Acts only when a player exists and the playing flag is set; it clears the flag and leaves
     * the foreground, removing the notification. Any exception is printed and swallowed.
     */
    public void pause() {

        if (player != null) {
            try {
                if(playing){
                    player.a(false);
                    playing = false;
                    removeForeground();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes effect at the next end of track, where the listener reads it.
     */
    public void setRepeatMode(int mode){
        repeatMode = mode;
    }


    /**
     * Plays one track without touching playlist or currentIndex, so next and previous still walk
     * the queue set earlier.
     */
    public void playTrack(Song track) {
        playbackError = false;
        currentTrack = track;
        stopPlayback();
        currentUrl = resolveUrl(currentTrack);
        stopPlayback();
        playUrl(currentUrl);
    }

    /**
     * Records the track, then gets a player. Only a player that did not exist before this call is
     * given a media source: a valid URL gets a streaming source, and anything else is treated as a
     * file path that must exist. An existing player only gets the same call that resume makes. Any
     * exception while setting up notifies, drops the player, flags the error and stops the
     * service.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void playUrl(String url) {
        saveTrack(currentTrack);
        // Captured before initPlayer, which assigns the player and would hide whether one existed.
        Boolean prepare = player == null;
        initPlayer();
        Log.d("texxxnyasssss", url);
        if(prepare){
            try {
                // Paths from the downloaded-song store are not URLs, so downloaded tracks take the
                // file branch; a path that does not exist leaves the player without a source.
                if (URLUtil.isValidUrl(url)) {

                    k bandwidthMeter = new k();
                    // Produces DataSource instances through which media data is loaded.
                    m dataSourceFactory = new m(this,
                            u.a(this, "AndroidPlayerStream"), bandwidthMeter);
                    c_2 extractorsFactory = new c_2();
                    d mediaSource = new d(Uri.parse(url),
                            dataSourceFactory, extractorsFactory, null, null);
                    player.a(mediaSource);
                    player.a(true);


                }else{
                    File file = new File(url);
                    if(file.exists()){
                        Log.d("texxxnyasssss", "play from file");
                        player.a(buildMediaSource(Uri.parse(url)));
                        player.a(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNotification();
                player = null;
                playbackError = true;
                stopSelf();
            }
        }else{
            player.a(true);
        }
    }

    /**
     * position must be a valid index into trackList, or get throws before anything is stopped.
     */
    public void playQueue(ArrayList<Song> trackList, Integer position) {
        currentIndex = position;
        playlist = trackList;
        playbackError = false;
        currentTrack = trackList.get(currentIndex);
        //Stop current track if any, ready track and play
        stopPlayback();
        currentUrl = resolveUrl(currentTrack);
        playUrl(currentUrl);
    }

    public void setShuffle(boolean mode){
        shuffle = mode;
    }

    /**
     * Also redraws the notification and puts the service back in the foreground, which pause had
     * removed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void resume() {
        if (player != null) {
            try {
                player.a(true);
                showNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Position is in milliseconds; with no player the call is ignored.
     */
    public void seekTo(int msec) {
        if (player != null) {
            player.a((long) msec);
        }
    }

    /**
     * The lookup uses currentTrack's id while the passed track is inserted; playUrl passes
     * currentTrack, so both match there. The insert happens only when no row exists, so replaying
     * a track adds no duplicate.
     */
    public void saveTrack(Song track){
        TrackDao dao = new TrackDao(this);
        dao.open();
        if(dao.findSong(currentTrack.getId()) == null){
            dao.insertSong(track);
        }
        dao.close();
    }

    public Boolean getBuffering() {
        return buffering;
    }

    /**
     * A downloaded copy wins: it is found by id, or by URL when the id is -111. Without one, the
     * track URL is kept when it names one of the listed hosts or has an http or https scheme; any
     * other value is taken as a track id, so a url of 12345 becomes the tracks/12345/stream
     * address with the client id from AppPreferences.
     */
    public String resolveUrl(Song track){
        DownloadedSongStore store = new DownloadedSongStore(this);
        store.open();
        String streamingUrl = null;

        if(track.getId() != -111){
            streamingUrl = store.getDownloadPathById(track.getId());
        }else{
            streamingUrl = store.getDownloadPathByUrl(track.getUrl());
        }

        if(streamingUrl == null){
            streamingUrl = track.getUrl();
            if(streamingUrl.contains("archive.org") || streamingUrl.contains("mediafire.com")
                    || streamingUrl.contains("google.com") || streamingUrl.contains("dropbox.com") || streamingUrl.contains("http://") || streamingUrl.contains("https://")){
            }else{
                streamingUrl = "https://api.soundcloud.com/tracks/" + track.getUrl()
                        + "/stream?client_id="
                        + AppPreferences.getApiPlayerSoundcloud(this);
            }
        }


        // The store is closed before returning on every path through the method.
        store.close();
        return streamingUrl;
    }

    public Song getCurrentTrack(){
        return currentTrack;
    }

    public ArrayList<Song> getPlaylist() {
        return playlist;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The player's value is cast from long to int; with no player this returns 0, and getDuration
     * below does the same.
     */
    public int getCurrentPosition() {
        if (player != null) {
            return (int) player.g();
        } else {
            return 0;
        }
    }

    public int getDuration() {
        if(player != null){
            return (int) player.h();
        }else{
            return 0;
        }
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Flips the flag at once rather than waiting for the listener; state 3 from the listener later
     * sets it to true again.
     */
    public void togglePlayPause() {
        if (player != null) {
            if (playing) {
                player.a(false);
                playing = false;
            } else {
                player.a(true);
                playing = true;
            }
            showNotification();
        }
    }

    /**
     * Does nothing until a queue has been set. In order, the index moves up and wraps to 0: with 3
     * tracks, index 2 becomes 3, then 0. With shuffle, an index is drawn at random and drawn again
     * while it matches the current one, but only for lists of more than 2, so with 1 or 2 tracks
     * the same one can play again.
     */
    public void playNext() {
        if(playlist == null || currentIndex == null){
            return;
        }
        stopPlayback();
        if(!shuffle){
            int pos = ++currentIndex;
            playbackError = false;
            if (pos >= playlist.size()) {
                currentIndex = 0;
            }
        }else{
            Random random = new Random();
            int pos = random.nextInt(playlist.size());
            while(pos == currentIndex && playlist.size() > 2){
                pos = random.nextInt(playlist.size());
            }
            currentIndex = pos;
        }

        currentTrack = playlist.get(currentIndex);
        stopPlayback();
        currentUrl = resolveUrl(currentTrack);
        playUrl(currentUrl);
    }

    /**
     * Moves the index down and wraps to the last track: with 3 tracks, index 0 becomes -1, then 2.
     */
    public void playPrevious() {
        stopPlayback();
        playbackError = false;
        currentIndex = --currentIndex;
        if (currentIndex < 0) {
            currentIndex = playlist.size() - 1;
        }

        currentTrack = playlist.get(currentIndex);
        stopPlayback();
        currentUrl = resolveUrl(currentTrack);
        playUrl(currentUrl);
    }


    /**
     * Stop the playback services
     */

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void stopPlayback() {
        if(player != null){

            player.c();
            player.a(1L);
            playing = false;

            player.d();
            player = null;
        }


        stopSelf();
        showNotification();
    }

    /**
     * Removes the notification but does not stop the service.
     */
    public void removeForeground(){
        stopForeground(true);
    }

    public Integer getSelectedIndex() {
        return currentIndex;
    }

    public int getAudioFocusState() {
        return audioFocusState;
    }

    /**
     * Focus changes of zero or below are losses; the state captured here is kept in
     * wasPlayingBeforeFocusLoss.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Called when the audio focus of the system is updated.
        if(focusChange <= 0)
        {
            //Focus lost
            try{
                wasPlayingBeforeFocusLoss = (player != null && player.a());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else
        {
            if(wasPlayingBeforeFocusLoss)
            {
            }
        }
    }


    /**
     * Requests focus on each call, and playUrl calls it for every track. A player is created only
     * when focus is granted and none exists, so the listener below is attached once for each new
     * player.
     */
    public void initPlayer() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int result = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState = 0;
            if (player == null) {

                k bandwidthMeter = new k();
                com.google.android.exoplayer2.f.a_2.a_3 adaptiveTrackSelectionFactory =
                        new com.google.android.exoplayer2.f.a_2.a_3(bandwidthMeter);
                c trackSelector = new c(adaptiveTrackSelectionFactory);
                com.google.android.exoplayer2.c_2 loadControl = new com.google.android.exoplayer2.c_2();
                // Create the player
                player =
                        ExoPlayerFactory.a(this, trackSelector, loadControl);

                player.a(new f_2.a_2() {
                    @Override
                    public void a(q playbackParameters) {

                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void a(boolean isLoading) {

                    }
                    /*
                    Possible States: BUFFERING (2), READY (3), ENDED (4)
                     */
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void a(boolean playWhenReady, int playbackState) {
                        // At the end of a track, mode 2 clears the error and makes the same long
                        // call that seekTo uses, with 1, followed by the resume call. Mode 1 goes
                        // through playNext, which stops this player and builds a new one.
                        if (playbackState == 4) {
                            playing = false;
                            if(repeatMode == 2){
                                playbackError = false;
                                player.a(1L);
                                player.a(true);
                            }else if(repeatMode == 1){
                                playNext();
                            }
                            showNotification();
                        } else if (playbackState == 2) {
                            playing = false;
                            buffering = true;
                            showNotification();
                        } else if (playbackState == 3) {
                            playing = true;
                            buffering = false;
                            playbackError = false;
                            showNotification();
                        }
                    }

                    @Override
                    public void a(int reason) {

                    }

                    /*
                    Handle player error here
                     */
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void a(ExoPlaybackException error) {
                        // Here it is the error itself that drops the player, so controls that
                        // check for a player do nothing until playUrl builds a new one.
                        error.printStackTrace();
                        playbackError = true;
                        buffering = false;
                        // After an error the player is released and the reference is dropped.
                        // The next playUrl then builds a new player.
                        if(player != null){
                            player.d();
                        }
                        player = null;
                        playing = false;
                        showNotification();
                        stopSelf();
                    }

                    /*
                    Timeline changed
                     */
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void a(Timeline timeline, Object manifest) {
                        // The playing flag is cleared on every timeline change; the later state 3
                        // sets it back.
                        playing = false;
                        showNotification();
                    }

                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(com.google.android.exoplayer2.source.m trackGroups, com.google.android.exoplayer2.f.g trackSelections) {

                    }
                });
            }
        }
    }
}
