/*
 * Plays songs through a single ExoPlayer held by a started and bound service, and keeps an ongoing
 * foreground notification in step with it. Callers pick a track or playlist; the play methods set
 * currentTrack, release the old player, resolve a URL with getTrackUrl and pass it to playUrl,
 * which calls preparePlayer to request audio focus and build a player before attaching a network
 * or file media source. The player's listener updates the static playing flag and the buffering
 * flag, redraws the notification, and on end of track replays or advances by repeatMode.
 * Notification buttons, phone-state broadcasts and audio-focus changes reach the same pause,
 * resume and skip methods. updateNotification reads currentTrack, so a track must be set before
 * any path that redraws the notification.
 */
package com.veltevia.lagutriadbandfull.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import com.veltevia.lagutriadbandfull.activities.PlayerActivity;
import com.veltevia.lagutriadbandfull.c.SongDao;
import com.veltevia.lagutriadbandfull.c.TrackStore;
import com.veltevia.lagutriadbandfull.f.Song;
import com.veltevia.lagutriadbandfull.preferences.AppPreferences;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

/**
 * Binding through LocalBinder gives callers direct calls on this instance, while notification
 * buttons arrive as start intents handled in onStartCommand.
 */
public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {
    private final String tag = "NotificationService";
    /**
     * onCreate installs this as the process-wide default CookieHandler, so stream requests that go
     * through HttpURLConnection share its cookies; cookies are accepted only from the server that
     * sent them.
     */
    private static final CookieManager cookieManager;
    /**
     * Static, so the last resolved URL outlives any one service instance; each play method
     * overwrites it before calling playUrl.
     */
    private static String currentUrl;
    boolean autoPlay = true;
    private Song currentTrack;
    private ArrayList<Song> playlist;
    private SimpleExoPlayer player;
    /**
     * Set on audio-focus loss only when playback was halted then, so regaining focus resumes only
     * what the loss stopped.
     */
    private boolean wasPlayingBeforeFocusLoss;
    private boolean pausedByCall;
    /**
     * Set to 0 each time preparePlayer is granted focus and returned by getFocusState.
     */
    private int focusState;
    private AudioManager audioManager;
    /**
     * Public and static so it can be read without a bound instance; pause, togglePlayback,
     * releasePlayer, the focus handler and the player listener all write it.
     */
    public static boolean playing;
    Intent initIntent;
    boolean shuffle;
    /**
     * Null until playPlaylist runs; playNext returns early while it is null, so a track started
     * with playTrack does not advance.
     */
    private Integer currentIndex;
    /**
     * Set true after a failed start or a playback error and cleared when a new track starts or the
     * player reports ready.
     */
    private boolean needsReload;
    /**
     * Read when a track ends: 2 replays the same track, 1 moves to the next one, and any other
     * value leaves playback stopped.
     */
    private int repeatMode;
    NotificationManager notificationManager;
    Notification notification;
    /**
     * While true, updateNotification leaves the play button image as the layout's default instead
     * of choosing play or pause.
     */
    boolean buffering = false;

    static {
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        ExoPlayerService.currentUrl = "";
    }

    /**
     * Used by playUrl for local file paths. The source object is given the URI wrapped in a spec
     * before the media source is built, and any p.a_2 it throws is printed and ignored. The
     * factory hands out that same pre-built instance on every request, and the media source takes
     * its URI from that object rather than from the argument.
     */
    private MediaSource buildMediaSource(final Uri uri) {

        i dataSpec = new i(uri);
        p fileDataSource = new p();
        try {
            fileDataSource.a(dataSpec);
        } catch (p.a_2 e) {
            e.printStackTrace();
        }
        g.a_2 dataSourceFactory = new g.a_2() {
            @Override
            public g a() {
                return fileDataSource;
            }
        };

        return new ExtractorMediaSource(fileDataSource.a(), dataSourceFactory,
                new c_2(), null, null);
    }

    /**
     * Rebuilds both notification layouts from scratch on every call. Each button gets a
     * PendingIntent that starts this service with an action onStartCommand handles. The play
     * button image shows pause while playing and play otherwise. Because the layouts read
     * currentTrack's title, the track must be set before any call.
     */
    private void updateNotification() {
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.status_bar);
        RemoteViews bigViews;
        bigViews = new RemoteViews(this.getPackageName(), R.layout.status_bar_expanded);

        // The compact layout shows the app icon and hides album art; only the expanded layout gets
        // the loaded bitmap.
        remoteViews.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.status_bar_album_art, View.GONE);
        Bitmap bm = AlbumArtLoader.loadAlbumArt(this);
        bigViews.setImageViewBitmap(R.id.status_bar_album_art, bm);


        Intent activityIntent = new Intent(this, PlayerActivity.class);
        activityIntent.setAction("com.veltevia.lagutriadbandfull.service.main");
        // Opening from the notification starts the player activity in a fresh task, clearing any
        // task it was already in.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingActivityIntent = PendingIntent.getActivity(this, 0, activityIntent, 0);

        Intent previousIntent = new Intent(this, ExoPlayerService.class);
        previousIntent.setAction("com.veltevia.lagutriadbandfull.service.prev");
        // All service PendingIntents share request code 0, but their actions differ, so the system
        // keeps them as distinct intents instead of merging them.
        PendingIntent pendingPreviousIntent = PendingIntent.getService(this, 0, previousIntent, 0);

        Intent toggleIntent = new Intent(this, ExoPlayerService.class);
        toggleIntent.setAction("com.veltevia.lagutriadbandfull.service.play");
        PendingIntent pendingToggleIntent = PendingIntent.getService(this, 0, toggleIntent, 0);

        Intent nextIntent = new Intent(this, ExoPlayerService.class);
        nextIntent.setAction("com.veltevia.lagutriadbandfull.service.next");
        PendingIntent pendingNextIntent = PendingIntent.getService(this, 0, nextIntent, 0);

        Intent stopIntent = new Intent(this, ExoPlayerService.class);
        stopIntent.setAction("com.veltevia.lagutriadbandfull.service.stopforeground");
        PendingIntent pendingStopIntent = PendingIntent.getService(this, 0, stopIntent, 0);

        remoteViews.setOnClickPendingIntent(R.id.status_bar_play, pendingToggleIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, pendingToggleIntent);

        remoteViews.setOnClickPendingIntent(R.id.status_bar_next, pendingNextIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, pendingNextIntent);

        remoteViews.setOnClickPendingIntent(R.id.status_bar_prev, pendingPreviousIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, pendingPreviousIntent);

        remoteViews.setOnClickPendingIntent(R.id.status_bar_collapse, pendingStopIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pendingStopIntent);
        // With no player, or while buffering, the image is not set here, so the view falls back to
        // the drawable defined in the layout.
        if (player != null) {
            if (!buffering) {
                if (playing) {
                    remoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                    bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                } else {
                    remoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                    bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                }

            }
        }

        remoteViews.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        bigViews.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());

        // The layouts, icon and tap intent are assigned as fields on a built notification rather
        // than through builder calls.
        notification = new Notification.Builder(this).build();
        notification.contentView = remoteViews;
        notification.bigContentView = bigViews;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = pendingActivityIntent;
        // Calling startForeground again with the same id 111 replaces the shown notification and
        // keeps the service in the foreground; after pause has removed it, this brings it back.
        startForeground(111, notification);
    }

    /**
     * Only meaningful in the same process, since it hands back the service object itself.
     */
    public class LocalBinder extends Binder {

        public ExoPlayerService getService() {

            return ExoPlayerService.this;
        }
    }

    private MediaSession mediaSession;
    private MediaController mediaController;

    /**
     * Called lazily from onStartCommand on API 21 and later. The controller is tied to this
     * session's own token, so the transport calls made in onStartCommand come back to these
     * callbacks, which only call their super methods.
     */
    @TargetApi(21)
    private void initMediaSession() {
        mediaSession = new MediaSession(getApplicationContext(), "Player Session");
        mediaController = new MediaController(getApplicationContext(), mediaSession.getSessionToken());

        mediaSession.setCallback(
                new MediaSession.Callback() {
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
                }
        );
    }

    /**
     * Registered in onCreate for ACTION_PHONE_STATE_CHANGED and unregistered in onDestroy; the
     * call state comes from the "state" extra.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Any phone state other than idle, such as ringing or off-hook, pauses playback, and
            // returning to idle resumes it only if the call paused it.
            if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (pausedByCall) {
                    pausedByCall = false;
                    resume();
                }
            } else {
                // Checked before pause runs, because pause clears playing and the check would then
                // always fail.
                if (playing)
                    pausedByCall = true;
                pause();
            }
        }
    };
    /**
     * Does nothing without a player or when already stopped. Unlike togglePlayback it also removes
     * the foreground notification, which resume or the next redraw puts back.
     */
    public void pause(){
        if (player != null) {
            try {
                if (playing){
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
     * Takes effect at the next end of track; see repeatMode.
     */
    public void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    /**
     * Plays one song without touching playlist or currentIndex, so the next and previous buttons
     * still work against the earlier playlist, if there is one.
     */
    public void playTrack(Song track) {
        needsReload = false;
        currentTrack = track;
        // releasePlayer also calls updateNotification, which needs currentTrack, so the track is
        // assigned first.
        releasePlayer();
        currentUrl = getTrackUrl(currentTrack);
        releasePlayer();
        playUrl(currentUrl);
    }

    /**
     * Records the track in history, then calls preparePlayer. A new media source is attached only
     * when no player existed before the call; otherwise the existing player simply resumes, which
     * is why the play methods release the player first. A valid URL is streamed with the user
     * agent "AndroidPlayerStream"; any other string is treated as a file path and played only if
     * the file exists, otherwise nothing starts. If audio focus is refused, preparePlayer leaves
     * the player null and the first call on it throws, which lands in the catch block.
     */
    @TargetApi(16)
    public void playUrl(String url) {
        saveTrackToHistory(currentTrack);
        Boolean playerWasNull = false;

        if (player == null) {
            playerWasNull = true;
        }
        preparePlayer();


            // Masks the query value before logging: "...stream?client_id=XYZ&a=1" is logged as
            // "...stream?client_id=***&a=1".
            Log.d("texxxnyasssss", url.replaceAll("client_id=[^&]*", "client_id=***"));
        if (playerWasNull) {
            try {
                    if (URLUtil.isValidUrl(url)) {
                        k BANDWIDTH_METER = new k();
                        m dataSourceFactory = new m(this,
                                u.a(this, "AndroidPlayerStream"), BANDWIDTH_METER);
                        c_2 extractorsFactory = new c_2();
                        ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(url),
                                dataSourceFactory, extractorsFactory, null, null);
                        player.a(mediaSource);
                        player.a(true);
                    }else{
                        if (new File(url).exists()) {
                            Log.d("texxxnyasssss", "play from file");
                            player.a(buildMediaSource(Uri.parse(url)));
                            player.a(true);
                        }
                    }
            } catch (Exception e) {
                // On failure the notification is redrawn, the player reference is dropped,
                // needsReload is set and the service asks to stop.
                e.printStackTrace();
                updateNotification();
                player = null;

                needsReload = true;
                stopSelf();
            }
        } else {
            player.a(true);
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it change what next and
     * previous play; pos must be a valid index into songs.
     */
    public void playPlaylist(ArrayList<Song> songs, Integer pos) {
        currentIndex = pos;
        playlist = songs;
        needsReload = false;
        currentTrack = playlist.get(currentIndex);
        releasePlayer();
        currentUrl = getTrackUrl(currentTrack);
        playUrl(currentUrl);
    }

    public void setShuffle(boolean x) {
        shuffle = x;
    }

    /**
     * Refreshes the notification, restoring foreground after pause removed it, but leaves playing
     * unchanged.
     */
    @TargetApi(16)
    public void resume(){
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
     * Ignored when there is no player.
     */
    public void seekTo(int pos) {
        if (player != null) {
            player.a(pos);
        }
    }

    /**
     * Opens the history store, inserts only when no record exists for the current track's id, so
     * replaying a song adds no duplicate, then closes the store.
     */
    public void saveTrackToHistory(Song currentTrack) {
        TrackStore db = new TrackStore(this);
        db.open();
        if (db.findById(this.currentTrack.getId()) == null) {
            db.insert(currentTrack);
        }
        db.close();
    }

    public Boolean getBuffering() {
        return buffering;
    }

    public String getTrackUrl(Song track) {
        SongDao mDbHelper;
        mDbHelper = new SongDao(this);
        mDbHelper.open();
        String id = null;
        // tracks with id -111 are looked up by their link instead of their id
        if (track.getId() != -111) {
            id = mDbHelper.findUrl(track.getId());
        } else {
            id = mDbHelper.findUrl(track.getLink());
        }
        if (id == null) {
            id = track.getLink();
            if (!id.contains("archive.org") && !id.contains("mediafire.com") && !id.contains("google.com") && !id.contains("dropbox.com") && !id.contains("http://") && !id.contains("https://")) {
                id = "https://api.soundcloud.com/tracks/" + track.getLink() + "/stream?client_id=" + AppPreferences.getClientId(this);
            }
        }
        mDbHelper.close();
        return id;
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
     * Returns 0 with no player; otherwise the player's long value is narrowed to int.
     */
    public int getCurrentPosition() {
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
     * Flips playing directly and redraws the notification, which stays in the foreground in both
     * directions. It does nothing without a player.
     */
    public void togglePlayback() {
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
     * In order it wraps around: with 3 songs at index 2 it moves to 3, then to 0. In shuffle it
     * draws again while the pick equals the current index, but only for lists longer than 2, so
     * with 2 songs the same song can repeat.
     */
    public void playNext() {
        if (currentIndex == null) {
            return;
        }
        releasePlayer();
        if (!shuffle) {
            Integer num = currentIndex;
            currentIndex = currentIndex + 1;
            needsReload = false;
            if (currentIndex >= playlist.size()) {
                currentIndex = 0;
            }
        } else {
            int randomInt;
            Random r = new Random();
            for (randomInt = r.nextInt(playlist.size()); randomInt == currentIndex && playlist.size() > 2; randomInt = r.nextInt(playlist.size())) {
            }
            currentIndex = randomInt;
        }
        currentTrack = playlist.get(currentIndex);
        releasePlayer();
        currentUrl = getTrackUrl(currentTrack);
        playUrl(currentUrl);
    }

    /**
     * Expects playPlaylist to have set playlist and currentIndex. It wraps from the first song to
     * the last: index 0 becomes -1, then size minus 1.
     */
    public void playPrevious() {
        releasePlayer();
        needsReload = false;
        currentIndex = currentIndex - 1;
        if (currentIndex < 0) {
            currentIndex = playlist.size() - 1;
        }
        currentTrack = playlist.get(currentIndex);
        releasePlayer();
        currentUrl = getTrackUrl(currentTrack);
        playUrl(currentUrl);
    }

    /**
     * Clears playing and drops the player, then redraws the notification even when no player
     * existed, so currentTrack must already be set.
     */
    @TargetApi(16)
    public void releasePlayer() {
        if (player != null) {
            player.c();
            player.a(1L);
            playing = false;
            player.d();
            player = null;
        }
        updateNotification();
    }

    public void removeForeground(){
        stopForeground(true);
    }

    /**
     * Positive values are focus gains and zero or negative values are losses. On loss the flag is
     * taken from the player only when one exists and is false otherwise; playback is halted and
     * playing cleared only in the first case. The notification is not redrawn here.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange > 0) {
            if (wasPlayingBeforeFocusLoss) {
                wasPlayingBeforeFocusLoss = false;
                resume();
            }
        } else {
            try {
                wasPlayingBeforeFocusLoss = player != null && player.a();
                if (wasPlayingBeforeFocusLoss) {
                    player.a(false);
                    playing = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * The identity check keeps an already installed cookie manager in place, so recreating the
     * service does not replace it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        player = null;
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        initIntent = new Intent("com.veltevia.lagutriadbandfull.service.init");
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneStateReceiver, filter);
    }

    /**
     * audioManager is set only by preparePlayer, so focus is abandoned only if it was ever
     * requested.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        if (player != null) {
            player.d();
        }
        unregisterReceiver(phoneStateReceiver);
    }

    /**
     * START_STICKY lets the system restart the service with a null intent, which the null check
     * skips. Every non-null intent must carry an action, since each branch compares getAction()
     * directly. On API 21 and later, each notification action except startforeground is then also
     * sent through the session's transport controls.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (mediaSession == null)
                initMediaSession();
        }
        if (intent != null) {
            if (intent.getAction().equals("com.veltevia.lagutriadbandfull.service.startforeground")) {
                updateNotification();
            } else if (intent.getAction().equals("com.veltevia.lagutriadbandfull.service.prev")) {
                playPrevious();
            } else if (intent.getAction().equals("com.veltevia.lagutriadbandfull.service.play")) {
                togglePlayback();
            } else if (intent.getAction().equals("com.veltevia.lagutriadbandfull.service.next")) {
                playNext();
            } else if (intent.getAction().equals("com.veltevia.lagutriadbandfull.service.stopforeground")) {
                // Releases and clears the player like releasePlayer; the service stops right
                // after.
                if (player != null) {
                    player.c();
                    player.a(1L);
                    playing = false;
                    player.d();
                    player = null;
                }
                stopForeground(true);
                // After stopping it also cancels any notification posted under id 7953.
                stopSelf();
            }
            if (Build.VERSION.SDK_INT >= 21) {
                if (!intent.getAction().equals("com.veltevia.lagutriadbandfull.service.startforeground")) {
                    if (intent.getAction().equals("com.veltevia.lagutriadbandfull.service.prev")) {
                        mediaController.getTransportControls().skipToPrevious();
                    } else if (intent.getAction().equals("com.veltevia.lagutriadbandfull.service.play")) {
                        mediaController.getTransportControls().play();
                    } else if (intent.getAction().equals("com.veltevia.lagutriadbandfull.service.next")) {
                        mediaController.getTransportControls().skipToNext();
                    } else if (intent.getAction().equals("com.veltevia.lagutriadbandfull.service.stopforeground")) {
                        ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(7953);
                    }
                }
            }
        }
        return Service.START_STICKY;
    }

    /**
     * Releases the media session when the last client unbinds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (mediaSession != null)
                mediaSession.release();
        }
        return super.onUnbind(intent);
    }

    private final IBinder binder = new LocalBinder();

    public Integer getPlaylistIndex() {
        return currentIndex;
    }

    public int getFocusState() {
        return focusState;
    }

    /**
     * Asks for focus on the music stream (3, STREAM_MUSIC) as a full gain (1, AUDIOFOCUS_GAIN). A
     * player and its listener are created only when focus is granted and no player exists, so each
     * player gets exactly one listener.
     */
    public void preparePlayer() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this, 3, 1);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            focusState = 0;
            if (player == null) {
                k bandwidthMeter = new k();
                com.google.android.exoplayer2.f.a_2.a_3 videoTrackSelectionFactory =
                        new com.google.android.exoplayer2.f.a_2.a_3(bandwidthMeter);
                final c trackSelector =
                        new c(videoTrackSelectionFactory);
                player = ExoPlayerFactory.a(this, trackSelector, new DefaultLoadControl());
                player.a(new f_2.a_2() {
                    @Override
                    public void a() {
                    }

                    // A playback error releases and drops the player and marks needsReload, so the
                    // next call to playUrl builds a new player and media source.
                    @Override
                    public void a(ExoPlaybackException error) {
                        error.printStackTrace();
                        needsReload = true;
                        buffering = false;
                        player.d();
                        player = null;
                        playing = false;
                        updateNotification();
                        stopSelf();
                    }

                    @Override
                    public void a(int state) {
                    }

                    @Override
                    public void a(PlaybackParameters format) {
                    }

                    @Override
                    public void a(TrackGroupArray trackGroup, com.google.android.exoplayer2.f.g trackSelections) {

                    }

                    @TargetApi(16)
                    @Override
                    public void a(Timeline timeline, Object manifest) {
                        // Clears playing and redraws before any ready state arrives, so the button
                        // shows play while a new source loads.
                        playing = false;
                        updateNotification();
                    }


                    @Override
                    public void a(boolean isLoading) {

                    }

                    @TargetApi(16)
                    @Override
                    public void a(boolean playWhenReady, int state) {
                        // 4: ended, 2: buffering, 3: ready
                        if (state == 4) {
                            playing = false;
                            // Replays on the same player without rebuilding it.
                            if (repeatMode == 2) {
                                needsReload = false;
                                player.a(1L);
                                player.a(true);
                            } else if (repeatMode == 1) {
                                // Releases this player and builds the next one from inside its own
                                // callback; when currentIndex is null, playNext returns and
                                // playback stays stopped.
                                playNext();
                            }
                            updateNotification();
                        } else if (state == 2) {
                            playing = false;
                            // Buffering also clears playing, so isPlaying reports false until the
                            // player is ready again.
                            buffering = true;
                            updateNotification();
                        } else if (state == 3) {
                            playing = true;
                            buffering = false;
                            needsReload = false;
                            updateNotification();
                        }

                    }
                });
            }
        }
    }
}
