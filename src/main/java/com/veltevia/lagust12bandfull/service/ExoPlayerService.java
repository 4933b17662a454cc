/*
 * Runs music playback as an Android service: clients bind through LocalBinder, hand over a queue
 * or a single Song, and the service resolves each song to a stored path or a stream address before
 * building the player. playTrack, playQueue, next and previous all follow the same order: set
 * currentTrack, call releasePlayer, resolve the address with getStreamUrl, then call playUrl.
 * playUrl records the track through TrackStore, calls initPlayer (which asks for audio focus and
 * attaches a listener), and attaches a media source. The listener keeps the isPlaying and
 * buffering flags in step with the player and re-posts the foreground notification, whose buttons
 * send intents back to onStartCommand. A phone-state receiver pauses playback during calls and
 * resumes it afterwards.
 */
package com.veltevia.lagust12bandfull.service;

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
import com.veltevia.lagust12bandfull.activities.PlayerActivity;
import com.veltevia.lagust12bandfull.model.Song;
import com.veltevia.lagust12bandfull.preferences.AppPreferences;
import com.veltevia.lagust12bandfull.storage.SongDao;
import com.veltevia.lagust12bandfull.storage.TrackStore;
import com.veltevia.lagustinkybandfull.R;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

/**
 * Used for playback with ExoPlayer.
 */
public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {
        NotificationManager notificationManager;
        Notification notification;
    Intent initIntent;
    /**
     * Shared by every instance of the service; onCreate installs it as the process-wide default
     * CookieHandler, so all HTTP loads in the process keep cookies, and only from the server that
     * set them.
     */
    private static final CookieManager cookieManager;
    /**
     * Public and static, so other classes can read the play state without binding. The player
     * listener, pause, togglePlayPause, releasePlayer and the stop action all write it.
     */
    public static boolean isPlaying;
    private static String currentUrl;
    private final String logTag = "NotificationService";
    /**
     * Set while the listener last saw state 2 and cleared at state 3 or on error. While it is
     * true, updateNotification leaves the play button image at the layout's default.
     */
    boolean buffering = false;
    // Binder given to clients
    private final IBinder binder = new LocalBinder();
    boolean defaultEnabled = true;
    boolean shuffle;
    /**
     * playQueue keeps the caller's list by reference, so later changes to that list show up in
     * next and previous.
     */
    private ArrayList<Song> playlist;
    private Song currentTrack;
    /**
     * Null until playQueue runs. next returns early while it is null, but previous and
     * getCurrentIndex unbox it directly.
     */
    private Integer playlistIndex;
    private w player;
    private boolean hasError;
    private AudioManager audioManager;
    /**
     * Only initPlayer writes it, setting 0 when audio focus is granted.
     */
    private int audioFocusState;
    /**
     * Set in onAudioFocusChange from the player's state at the moment focus is lost.
     */
    private boolean wasPlayingBeforeFocusLoss;
    /**
     * Set by phoneStateReceiver when a call starts during playback, so that only that case is
     * resumed when the line goes idle.
     */
    private boolean wasPlayingBeforeCall;
    /**
     * Read by the player listener when a track ends: 2 and 1 are handled there, and any other
     * value leaves playback stopped.
     */
    private int repeatMode;
    private MediaSession mediaSession;
    /**
     * Bound to mediaSession's token, so the transport-control calls made in onStartCommand are
     * delivered to the session callback set in initMediaSession.
     */
    private MediaController mediaController;
    static {
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        currentUrl = "";
    }
    /**
     * Builds the source for local files. The single data source is passed the spec first, and the
     * anonymous factory then returns that same instance on every request rather than a new one. A
     * failure of that first call is printed, and construction goes on anyway.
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
    // Called when there is an update to the notification
    private void updateNotification() {
        // Two views are built: a compact one, which shows the icon and hides the album art, and an
        // expanded one, which gets its art from AlbumArtLoader.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.status_bar);
        RemoteViews bigContentView = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);
        contentView.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        contentView.setViewVisibility(R.id.status_bar_album_art, View.GONE);
        bigContentView.setImageViewBitmap(R.id.status_bar_album_art,
                AlbumArtLoader.loadAlbumArt(ExoPlayerService.this));
        // The playback controls
        Intent startIntent = new Intent(ExoPlayerService.this, PlayerActivity.class);
        startIntent.setAction("com.veltevia.lagust12bandfull.service.main");
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK makes
        // tapping the notification replace any existing player task.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pcontentIntent = PendingIntent.getActivity(ExoPlayerService.this, 0,
                startIntent, 0);
        // Each button gets a PendingIntent aimed back at this service. All of them use request
        // code 0, so only their action strings keep them apart. Wiring: the prev button sends the
        // prev action (pplay), the play button sends play (pplay2), the next button sends next
        // (pprev), and collapse sends stopforeground.
        Intent play = new Intent(ExoPlayerService.this, ExoPlayerService.class);
        play.setAction("com.veltevia.lagust12bandfull.service.prev");
        PendingIntent pplay = PendingIntent.getService(ExoPlayerService.this, 0, play, 0);
        Intent play2 = new Intent(ExoPlayerService.this, ExoPlayerService.class);
        play2.setAction("com.veltevia.lagust12bandfull.service.play");
        PendingIntent pplay2 = PendingIntent.getService(ExoPlayerService.this, 0, play2, 0);
        Intent prev = new Intent(ExoPlayerService.this, ExoPlayerService.class);
        prev.setAction("com.veltevia.lagust12bandfull.service.next");
        PendingIntent pprev = PendingIntent.getService(ExoPlayerService.this, 0, prev, 0);
        // Stop button
        Intent stopIntent = new Intent(ExoPlayerService.this, ExoPlayerService.class);
        stopIntent.setAction("com.veltevia.lagust12bandfull.service.stopforeground");
        PendingIntent pstopIntent = PendingIntent.getService(ExoPlayerService.this, 0, stopIntent, 0);
        contentView.setOnClickPendingIntent(R.id.status_bar_play, pplay2);
        bigContentView.setOnClickPendingIntent(R.id.status_bar_play, pplay2);
        contentView.setOnClickPendingIntent(R.id.status_bar_next, pprev);
        bigContentView.setOnClickPendingIntent(R.id.status_bar_next, pprev);
        contentView.setOnClickPendingIntent(R.id.status_bar_prev, pplay);
        bigContentView.setOnClickPendingIntent(R.id.status_bar_prev, pplay);
        contentView.setOnClickPendingIntent(R.id.status_bar_collapse, pstopIntent);
        bigContentView.setOnClickPendingIntent(R.id.status_bar_collapse, pstopIntent);
        // The play/pause image is set only when a player exists and is not buffering; in every
        // other case the layout's own image stays.
        if (player != null) {
            if (!buffering) {
                if (isPlaying) {
                    contentView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                    bigContentView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                } else {
                    contentView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                    bigContentView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                }
            }
        }
        // Reads currentTrack unconditionally, so currentTrack must be set before anything reaches
        // this method, including releasePlayer and the listener callbacks.
        contentView.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        bigContentView.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        // The builder only supplies a Notification object; the custom views, the ongoing flag
        // (which keeps it from being swiped away), the icon and the tap intent are set directly on
        // its fields.
        notification = new Notification.Builder(this).build();
        notification.contentView = contentView;
        notification.bigContentView = bigContentView;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = pcontentIntent;
        // The same id is reused on every call, so each update replaces the previous notification
        // and keeps the service in the foreground.
        startForeground(111, notification);
    }
    @TargetApi(21)
    private void initMediaSession() {
        mediaSession = new MediaSession(getApplicationContext(), "Player Session");
        mediaController = new MediaController(getApplicationContext(), mediaSession.getSessionToken());
        // Every override only delegates to the base callback; the real track changes are made by
        // onStartCommand before it forwards the same command to the controller.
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
    /**
     * Pauses ExoPlayer.
     */
    public void pause() {
        // Acts only while isPlaying is true. It passes false to the player, clears the flag and
        // removes the foreground notification. Exceptions are printed and swallowed, so the phone
        // receiver calling this cannot crash the service.
        if (player != null) {
            try {
                if (isPlaying) {
                    player.a(false);
                    isPlaying = false;
                    hideNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Sets the repeat mode.
     *
     * @param repeatMode The repeat mode constant.
     */
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }
    public void playTrack(Song track) {
        hasError = false;
        // currentTrack is set before releasePlayer because releasePlayer ends in
        // updateNotification, which reads the track title. Since releasePlayer leaves player null,
        // playUrl then takes its new-player branch; the second release only repeats stopSelf and
        // the notification update.
        currentTrack = track;
        releasePlayer();
        currentUrl = getStreamUrl(currentTrack);
        releasePlayer();
        playUrl(currentUrl);
    }
    /**
     * Prepares playback.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void playUrl(String url) {
        // newPlayer must be read before initPlayer, which creates the player. Only a newly created
        // player gets a media source; an existing one is just passed true.
        saveTrackIfAbsent(currentTrack);
        Boolean newPlayer = player == null;
        initPlayer();
        // Query parameters are left out of the log since they carry the API client id
        Log.d("texxxnyasssss", url.split("\\?")[0]);
        if (newPlayer) {
            try {
                // A scheme-less local path such as /sdcard/Music/a.mp3 fails the URL check and
                // falls through to the file test. An input that passes neither test leaves the
                // player with no source.
                if (URLUtil.isValidUrl(url)) {
                    k bandwidthMeter = new k();
                    m dataSourceFactory = new m(ExoPlayerService.this, u.a(ExoPlayerService.this, "AndroidPlayerStream"), bandwidthMeter);
                    c_2 extractorsFactory = new c_2();
                    // This is the MediaSource representing the media to be played.
                    d mediaSource = new d(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);
                    // If initPlayer left player null because audio focus was refused, this call
                    // throws and the catch below handles it.
                    player.a(mediaSource);
                    player.a(true);
                } else if (new File(url).exists()) {
                    Log.d("texxxnyasssss", "play from file");
                    player.a(buildMediaSource(Uri.parse(url)));
                    player.a(true);
                }
            } catch (Exception e) {
                // On failure the notification is refreshed, the player reference is dropped,
                // hasError is set and the service stops itself; the next play request builds a
                // fresh player.
                e.printStackTrace();
                updateNotification();
                player = null;
                hasError = true;
                stopSelf();
            }

        } else {
            player.a(true);
        }
    }

    /**
     * index must lie within list, because playlist.get is called with it directly.
     */
    public void playQueue(ArrayList<Song> list, Integer index) {
        playlistIndex = index;
        playlist = list;
        hasError = false;
        currentTrack = playlist.get(playlistIndex);
        releasePlayer();
        currentUrl = getStreamUrl(currentTrack);
        playUrl(currentUrl);
    }

    public void setShuffle(boolean onOrOff) {
        shuffle = onOrOff;
    }

    /**
     * Resumes playback.
     */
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
     * Seeks to a specific position in playback.
     *
     * @param position The position.
     */
    public void seekTo(int position) {
        if (player != null) {
            player.a(position);
        }
    }

    public void saveTrackIfAbsent(Song track) {
        // The lookup uses currentTrack's id while the insert uses track; playUrl passes
        // currentTrack, so the two agree. The store is opened and closed on every call.
        TrackStore trackStore = new TrackStore(this);
        trackStore.open();
        if (trackStore.getTrackById(currentTrack.getId()) == null) {
            trackStore.insertTrack(track);
        }
        trackStore.close();
    }
     public Boolean getBuffering(){
         return buffering;
     }
    /**
     * Resolution order: the stored download path by id; by url instead when the id is -111;
     * otherwise the track's own url. If that url contains no scheme and none of the listed host
     * substrings, it is treated as a bare track identifier. For example, a url of 12345 becomes
     * the track part of a built API stream address, with the client id taken from AppPreferences.
     */
    public String getStreamUrl(Song track) {
        SongDao songDao = new SongDao(this);
        songDao.open();
        String id;
        if(track.getId()!=-111) {
            id = songDao.findDownloadPathById(track.getId());
        }else{
            id = songDao.findDownloadPathByUrl(track.getUrl());
        }
        if (id == null) {
            id = track.getUrl();
            if (!id.contains("archive.org") && !id.contains("mediafire.com")  && !id.contains("google.com") && !id.contains("dropbox.com") && !id.contains("http://") && !id.contains("https://")) {
                id =  "https://api.soundcloud.com/tracks/" + track.getUrl() + "/stream?client_id=" + AppPreferences.getSoundcloudApi(this);
            }
        }
        songDao.close();
        return id;
    }
    /**
     * Gets the current track.
     *
     * @return The current track.
     */
    public Song getCurrentTrack() {
        return currentTrack;
    }
    /**
     * Gets the current play queue.
     *
     * @return The current play queue.
     */
    public ArrayList<Song> getPlaylist() {
        return playlist;
    }
    /**
     * Gets the index in the queue of the current track.
     *
     * @return The track index.
     */
    public int getCurrentIndex() {
        // Unboxes playlistIndex, so it throws NullPointerException before playQueue has run;
        // getPlaylistIndex returns the boxed value instead.
        return playlistIndex;
    }

    /**
     * Gets the current position in the track.
     *
     * @return The current position.
     */
    public int getPosition() {
        // The player's long value is narrowed to int, and 0 is returned when there is no player.
        // getDuration below follows the same pattern.
        return player != null ? (int) player.g() : 0;
    }

    /**
     * Gets the duration of the track.
     *
     * @return The duration.
     */
    public int getDuration() {
        return player != null ? (int) player.h() : 0;
    }

    /**
     * Gets whether or the player is buffering.
     *
     * @return The boolean result.
     */
    public boolean isBuffering() {
        return buffering;
    }

    /**
     * Gets whether or the player is playing.
     *
     * @return The boolean result.
     */
    public boolean isPlayingState() {
        return isPlaying;
    }

    /**
     * Toggles the play/pause state.
     */
    public void togglePlayPause() {
        // The flag is flipped here right away rather than waiting for the listener; the listener
        // overwrites it on the next state change. Nothing happens without a player.
        if (player != null) {

                if (isPlaying) {
                    player.a(false);
                    isPlaying = false;
                } else {
                    player.a(true);
                    isPlaying = true;
                }
            updateNotification();
        }
    }
    /**
     * Moves to the next track in the queue.
     */
    public void next() {
        if (playlist == null || playlistIndex == null) {
            return;
        }
        releasePlayer();
        // Sequential mode adds one and wraps. With 3 tracks at index 2, the index becomes 3 and is
        // reset to 0.
        if (!shuffle) {
            playlistIndex++;
            hasError = false;
            if (playlistIndex >= playlist.size()) {
                playlistIndex = 0;
            }
        } else {
            Random rand = new Random();
            // Shuffle redraws until the index differs from the current one, but only for queues
            // larger than 2. With 2 tracks the same index can come back, and with 1 it is always
            // 0.
            int newRandIndex = rand.nextInt(playlist.size());
            while (newRandIndex == playlistIndex && playlist.size()>2) {
                newRandIndex = rand.nextInt(playlist.size());
            }
            playlistIndex = newRandIndex;
        }
        currentTrack = playlist.get(playlistIndex);
        releasePlayer();
        currentUrl = getStreamUrl(currentTrack);
        playUrl(currentUrl);
    }
    /**
     * Moves to the previous track in the queue.
     */
    public void previous() {
        releasePlayer();
        hasError = false;
        // Wraps backwards: index 0 in a 4-track queue becomes 3. Unlike next, there is no check
        // for a missing queue first.
        playlistIndex--;
        if (playlistIndex < 0) {
            playlistIndex = playlist.size() - 1;
        }
        currentTrack = playlist.get(playlistIndex);
        releasePlayer();
        currentUrl = getStreamUrl(currentTrack);
        playUrl(currentUrl);
    }
    /**
     * Releases ExoPlayer.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void releasePlayer() {
        // Teardown order is c(), a(1L), the flag cleared, then d() and the reference nulled, so
        // the next playUrl sees no player and builds a new one. stopSelf and a notification
        // refresh follow even when there was no player.
        if (player != null) {
            player.c();
            player.a(1L);
            isPlaying = false;
            player.d();
            player = null;
        }
        stopSelf();
        updateNotification();
    }

    public void hideNotification() {
        // Passing true also removes the notification, not only the foreground state.
        stopForeground(true);
    }
    @Override
    public void onAudioFocusChange(int focusState) {
        // The audio-focus loss constants are all negative, so any loss records whether the
        // player's a() reported true at that moment.
        if (focusState <= 0) {
            try {
                wasPlayingBeforeFocusLoss = player != null && player.a();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (wasPlayingBeforeFocusLoss) {
        }
    }
    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    /**
     * Binder through which clients get access to this service.
     */
    public class LocalBinder extends Binder {
        public ExoPlayerService getService() {
            // Return this instance so clients can call public methods
            return ExoPlayerService.this;
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        player = null;
        // The cookie manager is installed only if another handler is not already the default.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        initIntent = new Intent("com.veltevia.lagust12bandfull.service.init");

        IntentFilter phoneStateIntentFilter = new IntentFilter();
        phoneStateIntentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // service's lifetime.
        registerReceiver(phoneStateReceiver, phoneStateIntentFilter);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // audioManager is set only by initPlayer, so focus is abandoned only if playback was
        // requested at least once.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        if (player != null) {
            player.d();
        }
        unregisterReceiver(phoneStateReceiver);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Initialize MediaSession for Lollipop and above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Created before the dispatch below, because the second block calls mediaController
            // and needs it to exist on API 21 and above.
            if (mediaSession == null) {
                initMediaSession();
            }
        }


        // A null intent is skipped, which matters because START_STICKY restarts can deliver one. A
        // non-null intent must still carry an action, since getAction is dereferenced without a
        // check.
        if (intent != null) {

                if(intent.getAction().equals("com.veltevia.lagust12bandfull.service.startforeground")){
                    updateNotification();
                }else if(intent.getAction().equals("com.veltevia.lagust12bandfull.service.prev")){
                    previous();
                }else if(intent.getAction().equals("com.veltevia.lagust12bandfull.service.play")){
                    togglePlayPause();
                }else if(intent.getAction().equals("com.veltevia.lagust12bandfull.service.next")) {
                    next();
                }else if(intent.getAction().equals("com.veltevia.lagust12bandfull.service.stopforeground")){
                    // Same teardown as releasePlayer but without rebuilding the notification, so
                    // stopForeground can remove it without it being re-posted first.
                    if (player != null) {
                        player.c();
                        player.a(1L);
                        isPlaying = false;
                        player.d();
                        player = null;
                    }
                    stopForeground(true);
                    stopSelf();
                }

            // Perform media control from notification & remote control.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Forwards the same command to the session's transport controls after the service
                // has already acted on it above.
                if (!intent.getAction().equals("com.veltevia.lagust12bandfull.service.startforeground")) {
                    if (intent.getAction().equals("com.veltevia.lagust12bandfull.service.prev")) {
                        mediaController.getTransportControls().skipToPrevious();
                    } else if (intent.getAction().equals("com.veltevia.lagust12bandfull.service.play")) {
                        mediaController.getTransportControls().play();
                    } else if (intent.getAction().equals("com.veltevia.lagust12bandfull.service.next")) {
                        mediaController.getTransportControls().skipToNext();
                    } else if (intent.getAction()
                            .equals("com.veltevia.lagust12bandfull.service.stopforeground")) {
                        NotificationManager notificationManager = (NotificationManager)
                                getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.cancel(7953);
                    }
                }
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent.
        return START_STICKY;
    }
    @Override
    public boolean onUnbind(Intent intent) {

        // Release media session if Lollipop or above:
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSession != null) {
                // The session is released, but the field keeps its reference.
                mediaSession.release();
            }
        }

        // Returns the base result, which is false, so onRebind is not requested for later binds.
        return super.onUnbind(intent);
    }

    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The state is idle, ringing or off-hook; any non-idle state pauses playback. Example:
            // ringing while playing sets wasPlayingBeforeCall; the later off-hook state finds
            // isPlaying already false and leaves the flag set; idle then calls resume once and
            // clears it.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (wasPlayingBeforeCall) {
                    wasPlayingBeforeCall = false;
                    // resume passes true and refreshes the notification; isPlaying becomes true
                    // only when the listener later reports state 3.
                    resume();
                }
            }else {
                if (isPlaying) {
                    wasPlayingBeforeCall = true;
                }
                pause();
            }
        }
    };


    /**
     * Gets the playlist index of current track
     *
     * @return The playlist index
     */
    public Integer getPlaylistIndex() {
        return playlistIndex;
    }

    public int getAudioFocusState() {
        return audioFocusState;
    }
    /**
     * Audio focus is requested on every call, even when a player already exists. A player and its
     * listener are built only when focus is granted and no player exists yet.
     */
    public void initPlayer() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        final int focusResult = audioManager.requestAudioFocus(ExoPlayerService.this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState = 0;
            if (player == null) {
                k bandwidthMeter = new k();

                com.google.android.exoplayer2.f.a_2.a_3 videoTrackSelectionFactory = new com.google.android.exoplayer2.f.a_2.a_3(bandwidthMeter);
                c trackSelector = new c(videoTrackSelectionFactory);
                com.google.android.exoplayer2.c_2 loadControl = new com.google.android.exoplayer2.c_2();
                player = g_2.a(ExoPlayerService.this, trackSelector, loadControl);
                player.a(new f_2.a_2() {
                    @Override
                    public void a() {

                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void a(x timeline, Object manifest) {
                        // Any timeline change clears isPlaying and re-posts the notification, so
                        // the button shows play until the listener reports state 3.
                        isPlaying = false;
                        updateNotification();
                    }

                    @Override
                    public void a(com.google.android.exoplayer2.source.m trackGroups, com.google.android.exoplayer2.f.g trackSelections) {

                    }

                    @Override
                    public void a(int reason) {

                    }

                    @Override
                    public void a(q parameters) {

                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void a(boolean isLoading) {

                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void a(boolean playWhenReady, int playbackState) {
                        // 4 = ended, 2 = buffering, 3 = ready
                        if (playbackState == 4) {
                            isPlaying = false;
                            // repeat mode 2 repeats the current track, 1 moves on to the next one
                            if (repeatMode == 2) {
                                hasError = false;
                                player.a(1L);
                                player.a(true);
                            } else if (repeatMode == 1) {
                                next();
                            }
                            updateNotification();
                        } else if (playbackState == 2) {
                            isPlaying = false;
                            buffering = true;
                            updateNotification();
                        } else if (playbackState == 3) {
                            isPlaying = true;
                            buffering = false;
                            hasError = false;
                            updateNotification();
                        }
                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void a(e_2 error) {
                        // After an error the player is released and dropped, flags are reset and
                        // the service stops itself; a later playUrl builds a fresh player through
                        // initPlayer.
                        error.printStackTrace();
                        hasError = true;
                        buffering = false;
                        if (player != null) {
                            player.d();
                        }
                        player = null;
                        isPlaying = false;
                        updateNotification();
                        stopSelf();
                    }
                });
            }
        }
    }
}
