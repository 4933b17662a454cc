/*
 * Runs a bound and started Android service that plays a queue of Track objects through an
 * ExoPlayer instance, keeps a foreground notification with previous, play, next and close buttons,
 * and pauses during phone calls. Clients bind through LocalBinder and start playback with
 * playQueue or playTrack. Both resolve a track to a local path or stream URL in getTrackUrl, tear
 * down any old player in stopPlayback and hand the result to playUrl, which records the track and
 * builds a player through initPlayer. The listener installed there drives the shared playing,
 * buffering and hasError flags and, at the end of a track, repeats it or advances through
 * playNext. Notification taps return as intents dispatched in onStartCommand.
 */
package com.veltevia.lagusheilaon7bandfull.service;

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
import com.veltevia.lagusheilaon7bandfull.activities.PlayerActivity;
import com.veltevia.lagusheilaon7bandfull.db.DownloadedSongDao;
import com.veltevia.lagusheilaon7bandfull.db.TrackDao;
import com.veltevia.lagusheilaon7bandfull.model.Track;
import com.veltevia.lagusheilaon7bandfull.prefs.AppPrefs;
import com.veltevia.lagustinkybandfull.R;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

/**
 * Holds the queue state (playlist, currentIndex, currentTrack) and a single player field that is
 * null whenever no track is loaded, so most methods check it before use.
 */
public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Static, so the value outlives a single service instance and can be read without binding; it
     * is set by the listener callbacks as well as by pause, togglePlayPause and the teardown
     * paths.
     */
    public static boolean playing;
    /**
     * Installed as the process-wide default CookieHandler in onCreate, so cookies from HTTP stream
     * requests are kept, accepted only from the server that sent them.
     */
    private static final CookieManager cookieManager;
    /**
     * True from a buffering state change until the player reports ready or fails; while it is
     * true, showNotification leaves the play button icon unchanged.
     */
    boolean buffering = false;
    private AudioManager audioManager;
    /**
     * Written in onAudioFocusChange when focus is lost.
     */
    private boolean playingBeforeFocusLoss;
    /**
     * Last path or URL resolved by getTrackUrl for the current track.
     */
    private static String currentUrl;
    private final IBinder binder;
    private ArrayList<Track> playlist;
    private w player;
    /**
     * Set to 0 in initPlayer when the focus request is granted, and exposed through getFocusState.
     */
    private int focusState;
    /**
     * Index into playlist, boxed so it can be null before playQueue runs; getCurrentIndex unboxes
     * it and therefore needs playQueue to have run first.
     */
    private Integer currentIndex;
    private Track currentTrack;
    boolean shuffle;
    boolean active = true;
    /**
     * Read when a track ends: 2 restarts the same track, 1 advances with playNext, and any other
     * value lets playback stop.
     */
    private int repeatMode;
    private MediaSession mSession;
    private MediaController mController;
    private final String notificationTag;
    /**
     * Set by the player error callback and by a failure in playUrl, and cleared whenever a new
     * track is started or the player reaches the ready state.
     */
    private boolean hasError;
    /**
     * Registered in onCreate and unregistered in onDestroy. Any call state other than idle pauses
     * playback, and a return to idle resumes it only if that pause came from a call.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        // Keeps a call from resuming playback that the user had already stopped before the phone
        // rang.
        private boolean pausedByCall;
        @Override
        public void onReceive(Context context, Intent intent) {
                if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    if (pausedByCall) {
                        pausedByCall = false;
                        resume();
                    }
                } else {
                    // The flag is recorded before pause runs because pause clears playing.
                    if (playing) {
                        pausedByCall = true;
                    }
                    pause();
                }
        }
    };
    /**
     * Replaced by a new instance on every showNotification call.
     */
    Notification notification;
    NotificationManager notificationManager;
    Intent initIntent;

    static {
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        currentUrl = "";
    }

    public ExoPlayerService() {
        this.binder = new LocalBinder();
        this.notificationTag = "NotificationService";
    }

    /**
     * Used for local files. The data source is opened on a spec for the uri at once, and the
     * factory returns that same opened instance instead of creating a new one. An open failure is
     * only printed, so the media source is still built and returned.
     */
    private f buildMediaSource(Uri uri) {
        i dataSpec = new i(uri);
        final p dataSource = new p();
        try {
            dataSource.a(dataSpec);
        } catch (p.a_2 e) {
            e.printStackTrace();
        }

        g.a_2 factory = new g.a_2() {
            @Override
            public g a() {
                return dataSource;
            }
        };
        return new d(dataSource.a(), factory, new c_2(), null, null);
    }

    /**
     * Rebuilds both the compact and the expanded views on every call. Each button carries a
     * service PendingIntent whose action is dispatched in onStartCommand, and startForeground
     * keeps the service in the foreground. currentTrack is read without a null check, so a track
     * must be set before any path that reaches this method. playTrack and playQueue both set it
     * before calling stopPlayback.
     */
    private void showNotification(){

        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.status_bar);
        RemoteViews bigNotificationView = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);
        notificationView.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        notificationView.setViewVisibility(R.id.status_bar_album_art, View.GONE);
        bigNotificationView.setImageViewBitmap(R.id.status_bar_album_art, AlbumArtLoader.loadAlbumArt(this));

        Intent notificationIntent = new Intent(this, PlayerActivity.class);
        notificationIntent.setAction("com.veltevia.lagusheilaon7bandfull.service.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // All the PendingIntents share request code 0, but they stay distinct because their
        // intents differ in action, which takes part in intent matching.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Intent previousIntent = new Intent(this, ExoPlayerService.class);
        previousIntent.setAction("com.veltevia.lagusheilaon7bandfull.service.prev");
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0, previousIntent, 0);

        Intent playIntent = new Intent(this, ExoPlayerService.class);
        playIntent.setAction("com.veltevia.lagusheilaon7bandfull.service.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0, playIntent, 0);

        Intent nextIntent = new Intent(this, ExoPlayerService.class);
        nextIntent.setAction("com.veltevia.lagusheilaon7bandfull.service.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0, nextIntent, 0);

        Intent closeIntent = new Intent(this, ExoPlayerService.class);
        closeIntent.setAction("com.veltevia.lagusheilaon7bandfull.service.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0, closeIntent, 0);

        notificationView.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        bigNotificationView.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        notificationView.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        bigNotificationView.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        notificationView.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
        bigNotificationView.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);

        notificationView.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        bigNotificationView.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        // With no player, or while buffering, the play button keeps the icon already set in the
        // layout.
        if(player!=null && !buffering) {
            if (playing) {
                notificationView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                bigNotificationView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
            } else {
                notificationView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                bigNotificationView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
            }
        }

        notificationView.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        bigNotificationView.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());

        notification = new Notification.Builder(this).build();

        notification.contentView = notificationView;
        notification.bigContentView = bigNotificationView;

        // An ongoing notification cannot be swiped away, so the collapse button, which sends the
        // stopforeground action, is the way to dismiss it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = pendingIntent;
        // Using the same id on every call replaces the earlier notification rather than adding a
        // second one.
        startForeground(111, notification);

    }

    /**
     * Created at most once, from onStartCommand on API 21 and later. Every callback only calls
     * super, so the transport commands that onStartCommand sends through mController get the
     * default session handling.
     */
    @TargetApi(21)
    private void initMediaSession(){
            mSession = new MediaSession(getApplicationContext(), "Player Session");
            mController = new MediaController(getApplicationContext(), mSession.getSessionToken());
            mSession.setCallback(new MediaSession.Callback() {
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
     * Acts only while playing is true. It clears the flag and removes the foreground notification,
     * and resume later rebuilds that notification.
     */
    public void pause(){
        if(player!=null) {
            try {
                if (playing) {
                    player.a(false);
                    playing = false;
                    removeForeground();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setRepeatMode(int repeatMode){
        this.repeatMode = repeatMode;
    }

    /**
     * Plays one track without touching playlist or currentIndex, so playNext and playPrevious
     * still use the last queue.
     */
    public void playTrack(Track track){
        hasError = false;
        currentTrack = track;
        stopPlayback();
        currentUrl = getTrackUrl(currentTrack);
        stopPlayback();
        playUrl(currentUrl);
    }

    /**
     * If a player already exists, playUrl only calls player.a(true) on it. Otherwise it loads a
     * source: a valid URL gets a network source, and an existing file path goes through
     * buildMediaSource. A string that is neither leaves the new player with no source. Any
     * exception shows the notification, drops the player, sets hasError and calls stopSelf.
     */
    @TargetApi(16)
    public void playUrl(String url){
        insertTrack(currentTrack);
        // This must be captured before initPlayer, because initPlayer assigns player and
        // afterwards every call would look like an existing player. If the focus request is
        // denied, player stays null and the next call on it throws. The catch below turns that
        // into the error path.
        Boolean newPlayer = player==null;
        initPlayer();
        Log.d("texxxnyasssss", url);
        if(newPlayer) {
            try {
                // A plain path such as /storage/music/a.mp3 is not a valid URL, so it falls
                // through to the File check.
                if(URLUtil.isValidUrl(url)){
                    k bandwidthMeter = new k();
                    m dataSourceFactory = new m(this, u.a(this, "AndroidPlayerStream"), bandwidthMeter);
                    c_2 extractorsFactory = new c_2();
                    d audioSource = new d(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);
                    player.a(audioSource);
                    player.a(true);
                } else if(new File(url).exists()){
                    Log.d("texxxnyasssss", "play from file");
                    f audioSource = buildMediaSource(Uri.parse(url));
                    player.a(audioSource);
                    player.a(true);

                }
            }catch (Exception e){
                e.printStackTrace();
                showNotification();
                player = null;
                hasError = true;
                stopSelf();
            }
        }
        else{
            player.a(true);
        }

    }



    /**
     * Keeps a reference to the caller's list rather than a copy. index must lie within the queue,
     * or queue.get throws before any playback starts.
     */
    public void playQueue(ArrayList<Track> queue, Integer index)
    {
        currentIndex = index;
        playlist = queue;
        hasError = false;
        currentTrack = queue.get(currentIndex);
        stopPlayback();
        currentUrl = getTrackUrl(currentTrack);
        playUrl(currentUrl);
    }

    public void setShuffle(boolean shuffle)
    {
        this.shuffle = shuffle;
    }

    @TargetApi(16)
    public void resume()
    {
        if(player!=null) {
            try {
                player.a(true);
                showNotification();
            }catch (Exception e){e.printStackTrace();}
        }
    }
    /**
     * Does nothing when no player exists.
     */
    public void seekTo(int position) {
        if(player!=null)
            player.a(position);
    }

    /**
     * The lookup uses currentTrack's id while the insert writes the track argument. playUrl passes
     * currentTrack, so in that path both refer to the same track.
     */
    public void insertTrack(Track track){
        TrackDao db = new TrackDao(this);
        db.open();
        if(db.getTrackById(currentTrack.getId()) == null){
            db.insertTrack(track);
        }
        db.close();
    }

    public Boolean getBuffering(){
        return this.buffering;
    }

    /**
     * A downloaded file path is preferred. If none is found, the track's own url is used. When
     * that url has no known host name and no http or https scheme, it is treated as a bare track
     * id. For example, a stored url of 12345 becomes a tracks/12345/stream API request with the
     * client id from AppPrefs appended.
     */
    public String getTrackUrl(Track track){
        String url;
        DownloadedSongDao db = new DownloadedSongDao(ExoPlayerService.this);
        db.open();
        // -111 marks tracks without a stored id; those are looked up by url
        if(track.getId()!=-111)
            url = db.getPathById(track.getId());
        else
            url = db.getPathByUrl(track.getUrl());
        // Null means the DAO returned no stored path for this track.
        if(url == null){
            url = track.getUrl();
            // The tests use contains, so a host name or scheme anywhere in the string counts.
            if(!url.contains("archive.org") && !url.contains("mediafire.com") && !url.contains("google.com") && !url.contains("dropbox.com") && !url.contains("http://") && !url.contains("https://"))
                url = "https://api.soundcloud.com/tracks/"+track.getUrl()+"/stream?client_id="+ AppPrefs.getSoundcloudApi(this);
        }
        db.close();
        return url;
    }

    public Track getCurrentTrack() {
        return this.currentTrack;
    }

    public ArrayList<Track> getPlaylist() {
        return this.playlist;
    }

    /**
     * Unboxes currentIndex, so it throws while currentIndex is still null; getCurrentIndexObject
     * returns the nullable value instead.
     */
    public int getCurrentIndex(){
        return this.currentIndex;
    }
    /**
     * Both methods return 0 with no player, and they narrow the player's long values to int.
     */
    public int getPosition() { return player!=null?(int)player.g():0; }
    public int getDuration() { return player!=null?(int)player.h():0; }
    public boolean isBuffering(){
        return buffering;
    }
    public boolean isPlaying() { return playing; }



    /**
     * Flips playing directly instead of waiting for a state callback, then rebuilds the
     * notification so the icon matches. Unlike pause, it keeps the service in the foreground.
     */
    public void togglePlayPause()
    {
        if(player!=null){
            if(playing){
                player.a(false);
                playing = false;
            }
            else{
                player.a(true);
                playing = true;
            }
            showNotification();
        }
    }

    /**
     * In sequential mode the index wraps to 0 after the last track. For example, with 3 tracks
     * index 2 becomes 3 and is reset to 0. Shuffle draws uniformly from the list. An empty
     * playlist makes nextInt or get throw.
     */
    public void playNext()
    {
        stopPlayback();
        if(!shuffle) {
            // Unboxed, incremented and reboxed, which requires playQueue to have set currentIndex
            // first.
            Integer i = currentIndex;
            i++;
            currentIndex = i;
            hasError = false;
            if (currentIndex >= playlist.size()) {
                currentIndex = 0;
            }
        }else{
            // pick a random track other than the current one when the list is big enough
            Random random = new Random();
            int r = random.nextInt(playlist.size());
            // With 2 or fewer tracks a repeat of the current index is allowed, so on a 2-track
            // list shuffle can replay the same track. With 3 tracks and the current index at 1, a
            // draw of 1 is redrawn until it is 0 or 2.
            while(r == currentIndex && playlist.size()>2){
                r = random.nextInt(playlist.size());
            }
            currentIndex = r;
        }

        currentTrack = playlist.get(currentIndex);
        stopPlayback();
        currentUrl = getTrackUrl(currentTrack);
        playUrl(currentUrl);
    }

    /**
     * Always steps backward, even in shuffle mode, and wraps from index 0 to the last track. For
     * example, with 5 tracks index 0 becomes -1 and then 4.
     */
    public void playPrevious()
    {
        stopPlayback();
        hasError = false;
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = playlist.size()-1;
        }
        currentTrack = playlist.get(currentIndex);
        stopPlayback();
        currentUrl = getTrackUrl(currentTrack);
        playUrl(currentUrl);
    }

    /**
     * Applies the same teardown sequence as the stopforeground action, then calls stopSelf and
     * rebuilds the notification. stopSelf ends only the started state, so a service that still has
     * a bound client keeps running, and showNotification puts it back in the foreground.
     */
    @TargetApi(16)
    public void stopPlayback(){
        if(player!=null) {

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
     * The true argument also removes the notification.
     */
    public void removeForeground(){
            stopForeground(true);
    }


    /**
     * The platform reports focus losses as negative values and gains as positive ones, so any
     * value at or below zero is handled as a loss.
     */
    @Override
    public void onAudioFocusChange(int audioFocusState) {
        if (audioFocusState <= 0) {
            // focus lost: remember whether playback was requested at that moment
            try {
                // A null player records false.
                playingBeforeFocusLoss = player != null && player.a();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (playingBeforeFocusLoss) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * Sets up the cookie handler, the notification manager and the phone state receiver before any
     * start command arrives. Note that player is not created here.
     */
    @Override
    public void onCreate(){
        super.onCreate();
        player = null;
        // The default handler is process-wide, so it is replaced only if another handler is set.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        initIntent = new Intent("com.veltevia.lagusheilaon7bandfull.service.init");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneStateReceiver,intentFilter);

    }


    /**
     * Gives up audio focus, calls d() on any remaining player and unregisters the receiver that
     * onCreate registered.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if(audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        if ( this.player != null) {
            player.d();
        }
        this.unregisterReceiver(phoneStateReceiver);
    }

    /**
     * On API 21 and later each button action is handled twice: first by the service's own methods,
     * then by forwarding it to the media session's transport controls. Every non-null intent must
     * carry an action, because getAction() is compared without a null check.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startid){
        if ( Build.VERSION.SDK_INT >= 21 ) {
            if (mSession == null) {
                initMediaSession();
            }
        }
        if(intent != null) {
            if (intent.getAction().equals("com.veltevia.lagusheilaon7bandfull.service.startforeground")) {
                showNotification();
            } else if (intent.getAction().equals("com.veltevia.lagusheilaon7bandfull.service.prev")) {
                playPrevious();
            } else if (intent.getAction().equals("com.veltevia.lagusheilaon7bandfull.service.play")) {
                togglePlayPause();
            } else if (intent.getAction().equals("com.veltevia.lagusheilaon7bandfull.service.next")) {
                playNext();
            } else if (intent.getAction().equals("com.veltevia.lagusheilaon7bandfull.service.stopforeground")) {
                // Tears down the player the same way stopPlayback does, but drops the foreground
                // notification instead of rebuilding it.
                if(player!=null) {

                    player.c();
                    player.a(1L);
                    playing = false;
                    player.d();
                    player = null;
                }
                stopForeground(true);
                stopSelf();

            }
            // The startforeground action is not forwarded to the session, and the stopforeground
            // action additionally cancels a notification by a fixed id.
            if ( Build.VERSION.SDK_INT >= 21 ) {
                if (!intent.getAction().equals("com.veltevia.lagusheilaon7bandfull.service.startforeground")) {
                    if (intent.getAction().equals("com.veltevia.lagusheilaon7bandfull.service.prev")) {
                        mController.getTransportControls().skipToPrevious();
                    } else if (intent.getAction().equals("com.veltevia.lagusheilaon7bandfull.service.play")) {
                        mController.getTransportControls().play();
                    } else if (intent.getAction().equals("com.veltevia.lagusheilaon7bandfull.service.next")) {
                        mController.getTransportControls().skipToNext();
                    } else if (intent.getAction().equals("com.veltevia.lagusheilaon7bandfull.service.stopforeground")) {
                        ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(7953);
                    }
                }
            }
        }

        // After the process is killed the system may restart the service with a null intent, which
        // the check above skips.
        return START_STICKY;
    }
    /**
     * Releases the media session when the last client unbinds. The inherited result is false, so a
     * later bind calls onBind again rather than onRebind.
     */
    @Override
    public boolean onUnbind(Intent intent){
        if ( Build.VERSION.SDK_INT >= 21 ) {
            if (mSession != null) {
                mSession.release();
            }
        }
        return super.onUnbind(intent);
    }
    /**
     * Returns the boxed index, which may be null, without the unboxing that getCurrentIndex does.
     */
    public Integer getCurrentIndexObject() {
        return this.currentIndex;
    }

    public int getFocusState() {
        return this.focusState;
    }

    /**
     * Requests audio focus on every call. A player is created only when focus is granted and none
     * exists yet, so a denied request leaves player unchanged, and that is null on the playUrl
     * path.
     */
    public void initPlayer() {
        this.audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        int requestAudioFocusResult = this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (requestAudioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            this.focusState = 0;
            if(player == null) {
                k bandwidthMeter = new k();
                com.google.android.exoplayer2.f.a_2.a_3 videoTrackSelectionFactory =
                        new com.google.android.exoplayer2.f.a_2.a_3(bandwidthMeter);
                c trackSelector =
                        new c(videoTrackSelectionFactory);
                player = g_2.a(this, trackSelector,new com.google.android.exoplayer2.c_2());
                // The listener belongs to this player only, and its callbacks update the service's
                // shared flags and the notification.
                player.a(new f_2.a_2() {
                    @Override
                    @TargetApi(16)
                    public void a(x timeline, Object manifest) {
                        playing = false;
                        showNotification();
                    }

                    @Override
                    public void a(com.google.android.exoplayer2.source.m trackGroups, com.google.android.exoplayer2.f.g trackSelections) {

                    }

                    @Override
                    public void a() {

                    }

                    @Override
                    @TargetApi(16)
                    public void a(boolean isLoading) {
                    }

                    @Override
                    @TargetApi(16)
                    public void a(final boolean playWhenReady, final int playbackState) {
                        // 4: ended, 2: buffering, 3: ready
                        if (playbackState == 4) {
                            playing = false;
                            // repeat mode 2 replays the current track, 1 moves on to the next one
                            if (repeatMode == 2) {
                                hasError = false;
                                // Repeat-one reuses the same player, so unlike a track change it
                                // triggers no URL lookup and no insertTrack.
                                player.a(1L);
                                player.a(true);
                            } else if (repeatMode == 1)
                                playNext();

                            showNotification();
                        } else if (playbackState == 2) {
                            // playing is false while buffering, and the ready state sets it back
                            // to true.
                            playing = false;
                            buffering = true;
                            showNotification();
                        } else if (playbackState == 3) {
                            playing = true;
                            buffering = false;
                            hasError = false;
                            showNotification();
                        }
                    }

                    @Override
                    public void a(int repeatMode) {

                    }

                    @Override
                    @TargetApi(16)
                    public void a(e_2 error) {
                        error.printStackTrace();
                        hasError = true;
                        buffering = false;
                        if (player != null) {
                            player.d();
                        }
                        player = null;
                        playing = false;

                        showNotification();
                        stopSelf();
                    }

                    @Override
                    public void a(q playbackParameters) {

                    }
                });
            }
        }
    }
    /**
     * Returned by onBind so clients in the same process get the service instance and call its
     * public methods directly.
     */
    public class LocalBinder extends Binder{
        public ExoPlayerService getService() {
            return ExoPlayerService.this;
        }
    }

}
