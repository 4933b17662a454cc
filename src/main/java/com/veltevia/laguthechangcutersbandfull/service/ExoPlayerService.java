/*
 * Plays songs one at a time or from a playlist through an ExoPlayer instance, and keeps an ongoing
 * foreground notification whose buttons send action intents back to this service. Bound clients
 * get the service object through LocalBinder and call playSong or playPlaylist. Those calls run
 * resolveUrl, then playUrl, which saves the track, requests audio focus and builds the player in
 * initPlayer, then loads a network or local-file source. The player listener updates the shared
 * playing and buffering flags, refreshes the notification and applies the repeat mode when a track
 * ends. A phone-state receiver pauses playback during calls and resumes it when the line goes
 * idle.
 */
package com.veltevia.laguthechangcutersbandfull.service;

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

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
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
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguthechangcutersbandfull.activities.PlayerActivity;
import com.veltevia.laguthechangcutersbandfull.database.CurrentTrackStorage;
import com.veltevia.laguthechangcutersbandfull.database.SongStore;
import com.veltevia.laguthechangcutersbandfull.model.Song;
import com.veltevia.laguthechangcutersbandfull.preferences.AppPreferences;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Returned from onBind so that clients in the same process can call this service's public
     * methods directly.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Static, so one cookie store serves every instance; it keeps cookies only from the server
     * that set them and is installed as the process default in onCreate.
     */
    private static final CookieManager cookieManager;
    android.app.Notification notification;
    NotificationManager notificationManager;
    private MediaSession mediaSession;
    public class LocalBinder extends Binder {
        public ExoPlayerService getService() {
            return ExoPlayerService.this;
        }
    }

    static{
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Static and public, so its value outlives a single service instance; it is written by the
     * control methods and by the player listener, and read by isPlaying and updateNotification.
     */
    public static boolean playing;
    private final String tag = "NotificationService";
    private static String currentUrl="";
    private SimpleExoPlayer player;
    private Song currentSong;
    private ArrayList<Song> playlist;
    /**
     * Null until playPlaylist sets it; playNext and playPrevious return early while it is null,
     * and getCurrentIndex unboxes it, so call that only after a playlist has been started.
     */
    private Integer currentIndex;
    boolean shuffleEnabled;
    /**
     * Read when a track ends: 2 replays the current song, 1 moves to the next one, and any other
     * value leaves playback stopped.
     */
    private int repeatMode;
    /**
     * Set while the player reports buffering; updateNotification leaves the play button image
     * unchanged during that time.
     */
    boolean buffering=false;
    private AudioManager audioManager;
    private int audioFocusState;
    private boolean wasPlaying;
    private boolean hasError;
    private MediaController mediaController;
    Intent initIntent;
    boolean active=true;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player=null;
        // Replaces the default handler only when it is not already this manager, so a second
        // service instance leaves it as it is.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault( cookieManager );
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        initIntent = new Intent("com.veltevia.laguthechangcutersbandfull.service.init");



        //bind readphone broadcaster
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Registered for every instance and unregistered in onDestroy, so each registration has a
        // matching unregister.
        registerReceiver(this.phoneStateReceiver, packageFilter);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Gives up the focus taken in initPlayer so that other apps can play audio once this
        // service is gone.
        if (audioManager != null) {audioManager.abandonAudioFocus(this);};
        if(player!= null){
            player.d();
        }
        unregisterReceiver(this.phoneStateReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The media session is created lazily on the first start command on API 21 and above, and
        // the mediaController used further down is built from its token.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP && mediaSession==null){
            initMediaSession();
        }
        // START_STICKY lets the system restart the service with a null intent, so intent handling
        // is skipped in that case.
        if (intent!=null){
            // These actions come from the PendingIntents that updateNotification attaches to the
            // notification buttons.
            if (intent.getAction().equals("com.veltevia.laguthechangcutersbandfull.service.startforeground")) {
                updateNotification();
            }
            else if (intent.getAction().equals("com.veltevia.laguthechangcutersbandfull.service.prev")) {
                playPrevious();
            }
            else if (intent.getAction().equals("com.veltevia.laguthechangcutersbandfull.service.play")) {
                togglePlayPause();
            }
            else if (intent.getAction().equals("com.veltevia.laguthechangcutersbandfull.service.next")) {
                playNext();
            }
            else if (intent.getAction().equals("com.veltevia.laguthechangcutersbandfull.service.stopforeground")) {
                // For the close button, the player is shut down in place, then foreground status
                // and the service itself are stopped.
                if (player!=null) {
                    player.c();

                    player.a(1L);
                    playing=false;
                    player.d();
                }
                stopForeground(true);
                stopSelf();
            }

            // Each button action is also forwarded to the session's transport controls; the
            // session callback only calls the superclass methods, so this adds nothing beyond the
            // direct calls above.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP && !intent.getAction().equals("com.veltevia.laguthechangcutersbandfull.service.startforeground")){
                if (intent.getAction().equals("com.veltevia.laguthechangcutersbandfull.service.prev")) {
                    mediaController.getTransportControls().skipToPrevious();
                }
                else if (intent.getAction().equals("com.veltevia.laguthechangcutersbandfull.service.play")) {
                    mediaController.getTransportControls().play();
                }
                else if (intent.getAction().equals("com.veltevia.laguthechangcutersbandfull.service.next")){
                    mediaController.getTransportControls().skipToNext();
                }
                else if(intent.getAction().equals("com.veltevia.laguthechangcutersbandfull.service.stopforeground")){
                    NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(7953);
                }
            }
        }

        // Asks the system to recreate the service after it is killed; see the null-intent check
        // above.
        return Service.START_STICKY;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        // All clients have unbound with unbindService()
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP && mediaSession!=null){
            // Runs when the last client unbinds.
            mediaSession.release();
        }
        return super.onUnbind(intent);
    }



    public void setRepeatMode(int rMode){
        this.repeatMode=rMode;
    }

    /**
     * Does nothing unless playing is true; it drops foreground status and removes the
     * notification, and resume or togglePlayPause brings it back.
     */
    public void pause(){
        if (player!=null) {
            try {
                if (playing) {
                    player.a(false);
                    playing = false;
                    stopForegroundNotification();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Stopping first sets player to null, so playUrl sees a missing player and loads a new source;
     * with the old player still present, playUrl would only pass true to it and keep the old
     * media.
     */
    public void playSong(Song song){
        hasError=false;
        currentSong=song;
        stopPlayer();
        currentUrl = resolveUrl(currentSong);
        stopPlayer();
        playUrl(currentUrl);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void playUrl(String url){
        saveCurrentTrack(currentSong);
        boolean playerIsNull=player==null;

        initPlayer();
        Log.d("texxxnyasssss", url);
        if (playerIsNull) {
            try {
                if (URLUtil.isValidUrl(url)) {


                    k bandwidthMeter = new k();
                    // Network reads send the user agent string built from "AndroidPlayerStream",
                    // and the bandwidth meter is passed to the data source factory.
                    m dataSourceFactory = new m(this, u
                            .a(this, "AndroidPlayerStream"), bandwidthMeter);
                    c_2 extractorsFactory = new c_2();
                    ExtractorMediaSource audioSource = new ExtractorMediaSource(Uri.parse(url),
                            dataSourceFactory, extractorsFactory, null, null);

                    player.a(audioSource);
                    player.a(true);

                } else {
                    if (new File(url).exists()) {
                        Log.d("texxxnyasssss", "play from file");
                        player.a(createExtractorSource(Uri.parse(url)));
                        player.a(true);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                updateNotification();
                player = null;
                hasError = true;
                stopSelf();
            }
        }else{
            player.a(true);
        }
    }

    // Opens the local file and wraps it in an extractor source
    private MediaSource createExtractorSource(Uri uri){
        i dataSpec = new i(uri);
        p fileDataSource = new p();
        try {
            fileDataSource.a(dataSpec);
        }catch (p.a_2 e){
            e.printStackTrace();
        }
        g.a_2 factory = new g.a_2() {
            @Override
            public g a() {
                return fileDataSource;
            }
        };
        return new ExtractorMediaSource(fileDataSource.a(), factory, new c_2(), null, null);
    }

    /**
     * Position must be a valid index into the list, since get throws otherwise; the list reference
     * is kept as given, not copied here.
     */
    public void playPlaylist(ArrayList<Song> playlist,Integer position){
        currentIndex=position;
        this.playlist=playlist;
        hasError=false;
        currentSong=playlist.get(currentIndex);
        stopPlayer();
        currentUrl=resolveUrl(currentSong);
        playUrl(currentUrl);
    }

    public void setShuffle(boolean s){
        shuffleEnabled=s;
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void resume(){
        if (player!=null) {

            try {
                player.a(true);
                updateNotification();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Does nothing while there is no player.
     */
    public void seekTo(int position){
        if (player!=null) {
            player.a(position);
        }
    }

    /**
     * The lookup uses currentSong's id while the insert uses the argument; every call in this
     * class passes currentSong, so both refer to the same song. A row is added only when none
     * exists, so replays do not duplicate it.
     */
    public void saveCurrentTrack(Song song){

        CurrentTrackStorage db = new CurrentTrackStorage(this );
        db.open();
        Song firstRow = db.getTrack(currentSong.getId());
        if (firstRow==null){

            db.addTrack(song);
        }

        db.close();
    }

    public Boolean bufferingStatus(){
        return buffering;
    }


    public String resolveUrl(Song song){
        String gotFromDb = null;
        SongStore dbCol = new SongStore(this);
        dbCol.open();
        if (song.getId()!=-111) {
            gotFromDb = dbCol.getPathById(song.getId());
        }else{
            gotFromDb = dbCol.getPathByUrl(song.getUrl());
        }


        if (gotFromDb==null) {
            String source = song.getUrl();
            if (source.contains("archive.org") || source.contains("mediafire.com") || source.contains("google.com") ||
                    source.contains("dropbox.com") || source.contains("http://") || source.contains("https://")) {
                gotFromDb = source;
            }else{
                gotFromDb =  "https://api.soundcloud.com/tracks/" + song.getUrl() + "/stream?client_id="+AppPreferences.getClientId(this);
            }
        }

        dbCol.close();
        return gotFromDb;
    }

    // GETTERS

    public Song getCurrentSong(){
        return currentSong;
    }

    public ArrayList<Song> getPlaylist(){
        return playlist;
    }

    public int getCurrentIndex(){
        return currentIndex;
    }

    /**
     * Both values come from the player cast from long to int, and they are 0 when no player
     * exists, for example after stopPlayer or an error.
     */
    public int getPosition(){
        return player!=null ? (int)player.g() : 0;
    }

    public int getDuration(){
        return player!=null ? (int)player.h() : 0;
    }

    /**
     * Same value as bufferingStatus, but as a primitive.
     */
    public boolean isBuffering(){
        return buffering;
    }

    public boolean isPlaying(){
        return playing;
    }


    /**
     * Flips playing and passes the new value to the player, then refreshes the notification, which
     * also brings back foreground status if pause removed it; it does nothing when there is no
     * player.
     */
    public void togglePlayPause(){
        if (player!=null){
            if (playing){
                player.a(false);
                playing = false;
            }else{
                player.a(true);
                playing = true;
            }
            updateNotification();
        }
    }





    /**
     * Builds a collapsed view and an expanded view with the same buttons and title, then calls
     * startForeground with id 111 each time, which replaces the previous notification. It reads
     * currentSong's title, so a song must have been set before any caller reaches here, including
     * stopPlayer.
     */
    private void updateNotification(){
        RemoteViews remoteViews=new RemoteViews(getPackageName(), R.layout.status_bar);
        RemoteViews bigViews =new RemoteViews(getPackageName(),R.layout.status_bar_expanded);

        remoteViews.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        bigViews.setImageViewBitmap(R.id.status_bar_album_art,
                com.veltevia.laguthechangcutersbandfull.service.AlbumArtLoader.loadAlbumArt(this));




        //opens the player activity screen when the notification is clicked
        Intent notificationIntent = new Intent(this, PlayerActivity.class);
        notificationIntent.setAction("com.veltevia.laguthechangcutersbandfull.service.main");
        // Opens the player screen as a new task and clears whatever task was already there.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntentApp=PendingIntent.getActivity(this, 0, notificationIntent, 0);
        //previous
        Intent prevNotificationIntent = new Intent(this, ExoPlayerService.class);
        prevNotificationIntent.setAction("com.veltevia.laguthechangcutersbandfull.service.prev");
        // All four service PendingIntents use request code 0, but their actions differ, so Android
        // keeps them as separate intents instead of merging them.
        PendingIntent prevPendingIntent = PendingIntent.getService(this, 0,
                prevNotificationIntent, 0);

        //play / pause
        Intent playNotificationIntent = new Intent(this, ExoPlayerService.class);
        playNotificationIntent.setAction("com.veltevia.laguthechangcutersbandfull.service.play");
        PendingIntent playPendingIntent = PendingIntent.getService(this, 0,
                playNotificationIntent, 0);

        //next
        Intent nextNotificationIntent = new Intent(this, ExoPlayerService.class);
        nextNotificationIntent.setAction("com.veltevia.laguthechangcutersbandfull.service.next");
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 0,
                nextNotificationIntent, 0);

        //cancel
        Intent cancelNotificationIntent = new Intent(this, ExoPlayerService.class);
        cancelNotificationIntent.setAction("com.veltevia.laguthechangcutersbandfull.service.stopforeground");
        PendingIntent cancelPendingIntent = PendingIntent.getService(this, 0,
                cancelNotificationIntent, 0);


        remoteViews.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_next, nextPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, nextPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_prev, prevPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, prevPendingIntent);

        remoteViews.setOnClickPendingIntent(R.id.status_bar_collapse, cancelPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, cancelPendingIntent);

        // The play/pause image is set only when a player exists and is not buffering; otherwise
        // the layout keeps whatever image it already has.
        if (player!=null && !buffering ){
            if (playing){
                remoteViews.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_pause);

                bigViews.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_pause);


            }else{
                remoteViews.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_play);

                bigViews.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_play);
            }
        }
        remoteViews.setTextViewText(R.id.status_bar_track_name, currentSong.getTitle());
        bigViews.setTextViewText(R.id.status_bar_track_name, currentSong.getTitle());
        notification=new Notification.Builder(this)
                .build();
        notification.contentView=remoteViews;
        notification.bigContentView=bigViews;
        notification.flags=Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = pendingIntentApp;
        // Each refresh keeps the service in the foreground while the notification is shown.
        startForeground(111, notification);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initMediaSession(){
        // The controller is bound to this session's own token, so the transport calls in
        // onStartCommand reach the callback below.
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
     * Sequential mode moves up one place and wraps: with 3 songs at index 2, the index becomes 3
     * and then 0. Shuffle picks a random index and, for lists longer than 2, draws again until it
     * differs from the current one; with 1 or 2 songs the same index can come up again. The chosen
     * song then goes through resolveUrl and playUrl like playSong does.
     */
    public void playNext(){
        if (playlist == null || currentIndex == null) {
            return;
        }
        stopPlayer();
        if (!shuffleEnabled) {
            currentIndex++;
            hasError = false;

            if (currentIndex >= playlist.size()) {
                currentIndex = 0;
            }
        }else{
            Random r = new Random();
            int nextIndex = r.nextInt(playlist.size());
            if (playlist.size()>2) {
                while ( nextIndex == currentIndex) {
                    nextIndex = r.nextInt(playlist.size());
                }
            }
            currentIndex = nextIndex;
        }
        currentSong=playlist.get(currentIndex);
        stopPlayer();
        currentUrl=resolveUrl(currentSong);
        playUrl(currentUrl);
    }

    public void playPrevious(){
        if (playlist == null || currentIndex == null) {
            return;
        }
        stopPlayer();
        hasError= false;
        currentIndex--;

        // Wraps backwards: at index 0 with 3 songs, the index becomes -1 and then 2; shuffle is
        // not used here.
        if (currentIndex<0){
            currentIndex = playlist.size()-1;
        }

        currentSong=playlist.get(currentIndex);
        stopPlayer();
        currentUrl=resolveUrl(currentSong);
        playUrl(currentUrl);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void stopPlayer(){
        if (player!=null) {
            player.c();
            player.a(1L);
            playing=false;
            //destroy
            player.d();
            player=null;
        }
        updateNotification();
    }

    public void stopForegroundNotification(){
        stopForeground(true);
    }


    public Integer getIndex(){
        return currentIndex;
    }

    // HANDLE AUDIO FOCUS
    public int getAudioFocusState(){
        return audioFocusState;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Values of zero or less are treated as focus loss, and the player's state at that moment
        // is stored in wasPlaying; if the check throws, the exception is printed and wasPlaying
        // keeps its old value.
        if (focusChange<=0) {
            //focus lost: remember whether playback was on
            try {
                wasPlaying = player != null && player.a();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (wasPlaying) {
        }
    }

    // INIT PLAYER

    public void initPlayer(){
        //AUDIO FOCUS
        audioManager= (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested on every call, so each playUrl asks again even when a player already
        // exists.
        int result = audioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        // The player is built only when focus is granted and no player exists; a refused request
        // leaves player as it was.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState = 0;
            if (player == null) {
                // Create a default track selector
                k bandwidthMeter = new k();
                com.google.android.exoplayer2.f.a_2.a_3 videoTrackSelectionFactory =
                        new com.google.android.exoplayer2.f.a_2.a_3(bandwidthMeter);

                player =
                        ExoPlayerFactory.a(this, new c(videoTrackSelectionFactory), new DefaultLoadControl());
                player.a(new f_2.a_2() {
                    @Override
                    public void a(Timeline timeline, Object manifest) {
                        playing = false;
                        updateNotification();
                    }

                    @Override
                    public void a(TrackGroupArray trackGroups,
                                  com.google.android.exoplayer2.f.g trackSelections) {

                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void a(boolean isLoading) {

                    }

                    @Override
                    public void a(int mode) {

                    }

                    @Override
                    public void a() {

                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void a(boolean playWhenReady, int playbackState) {

                        // 4 = ended, 2 = buffering, 3 = ready
                        if (playbackState == 4) {
                            playing = false;
                            // 2 = repeat the current song, 1 = repeat the playlist
                            if (repeatMode == 2) {
                                hasError = false;
                                player.a(1L);
                                player.a(true);
                            }else if (repeatMode == 1){
                                playNext();
                            }
                            updateNotification();
                        } else if (playbackState == 2) {
                            playing=false;
                            buffering=true;

                            updateNotification();
                        } else if (playbackState == 3) {
                                playing = true;
                                buffering = false;
                                hasError = false;
                                updateNotification();

                        }

                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void a(ExoPlaybackException error) {
                        error.printStackTrace();

                        // The player reference is dropped, hasError is set and the service stops,
                        // so a bound client sees getPosition and getDuration return 0.
                        hasError = true;
                        buffering=false;
                        player = null;
                        playing = false;
                        updateNotification();
                        stopSelf();

                    }

                    @Override
                    public void a(PlaybackParameters playbackParameters) {

                    }
                });

            }
        }
    }

    // PHONE STATE RECEIVER
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The idle state resumes playback and any other call state pauses it; resume calls
            // updateNotification, which restores the foreground status that pause removed.
            String s = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (s.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                resume();
            }else{
                pause();
            }
        }
    };

}
