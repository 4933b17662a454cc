/*
 * Plays songs in a background Android service built on an ExoPlayer instance, and shows a
 * foreground notification with previous, play, next and close buttons. setPlaylist, playSong, next
 * and previous pick currentSong, call stopPlayback, turn the song into a local path or stream URL
 * with getStreamUrl, then call playUri. playUri records the song, gets audio focus and a new
 * player from initPlayer, and feeds it a media source. The player listener set up in initPlayer
 * writes the shared playing, buffering and hasError flags and redraws the notification.
 * Notification buttons come back as start intents handled in onStartCommand, and phone-state
 * broadcasts pause or resume playback.
 */
package com.veltevia.laguungubandfull.service;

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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguungubandfull.activities.PlayerActivity;
import com.veltevia.laguungubandfull.database.SongDatabase;
import com.veltevia.laguungubandfull.database.TrackDao;
import com.veltevia.laguungubandfull.model.Song;
import com.veltevia.laguungubandfull.preferences.AppPreferences;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

/**
 * Clients bind through LocalBinder and call methods directly, while notification buttons reach the
 * service as start intents; both paths work on the same player and flags.
 */
public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    private final String notificationTag;
    /**
     * Static, so every instance and any class reading it see one value. The listener sets it true
     * on state 3, and togglePlayPause sets it directly.
     */
    public static boolean playing;
    private int audioFocusState;
    private SimpleExoPlayer player;
    /**
     * True only while the listener reports state 2. updateNotification leaves the play button icon
     * unchanged while it is set.
     */
    boolean buffering = false;
    boolean ready = true;
    /**
     * Written when focus is lost; no other code in the service reads it back.
     */
    private boolean resumeOnFocus;
    private AudioManager audioManager;
    private final IBinder binder = new LocalBinder();
    /**
     * A single manager shared by the process. onCreate installs it as the default CookieHandler,
     * so HTTP stream requests send cookies back to the servers that set them.
     */
    private static final CookieManager cookieManager = new CookieManager();
    /**
     * Holds the last URL or path from getStreamUrl, shared across instances because it is static.
     */
    private static String currentUrl;
    boolean shuffle;
    /**
     * Read only when playback reaches state 4: 2 restarts the same player, 1 moves on with next(),
     * and any other value leaves playback stopped.
     */
    private int repeatMode;
    private MediaController mediaController;
    /**
     * Created lazily in onStartCommand on API 21 and later; mediaController is bound to its token.
     */
    private MediaSession mediaSession;
    NotificationManager notificationManager;
    Notification notification;
    /**
     * Registered in onCreate and unregistered in onDestroy. The idle call state resumes playback,
     * and any other reported state pauses it.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra(TelephonyManager.EXTRA_STATE)
                    .equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                resume();
            } else {
                pause();
            }
        }
    };


    /**
     * Position of currentSong in playlist. It is set by setPlaylist and moved with wrap-around by
     * next and previous, so setPlaylist must run before either of them.
     */
    private Integer currentIndex;
    private Song currentSong;
    private ArrayList<Song> playlist;
    Intent initIntent;
    private boolean hasError;

    static {
        // Only cookies whose domain matches the server that sent them are kept.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        currentUrl = "";
    }

    /**
     * Builds the source for a local file. The p instance gets the i built from the uri, and the
     * factory given to d hands back that same instance on every call instead of a new one. A
     * failure in the a call is printed and construction goes on.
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

    public ExoPlayerService() {

        notificationTag = "NotificationService";
    }

    /**
     * Rebuilds both notification layouts from the current state and posts them with
     * startForeground. It reads currentSong.getTitle(), so a song must be set first. stopPlayback
     * calls it too, even when there is no player.
     */
    private void updateNotification() {
        RemoteViews smallView = new RemoteViews(this.getPackageName(),
                R.layout.status_bar);
        RemoteViews bigView = new RemoteViews(this.getPackageName(),
                R.layout.status_bar_expanded);

        // The collapsed layout shows the app icon and hides the art slot, while the expanded
        // layout gets the loaded album art bitmap.
        smallView.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        smallView.setViewVisibility(R.id.status_bar_album_art, View.GONE);
        bigView.setImageViewBitmap(R.id.status_bar_album_art,
                AlbumArtLoader.getAlbumArt(this));
        Intent notificationIntent = new Intent(this, PlayerActivity.class);
        notificationIntent.setAction("com.veltevia.laguungubandfull.service.main");
        // Opening the activity from the notification clears any existing task and starts a fresh
        // one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // The four service PendingIntents share request code 0 but use different actions. Intent
        // matching compares actions, so each button keeps its own intent instead of overwriting
        // the others.
        Intent previousIntent = new Intent(this, ExoPlayerService.class);
        previousIntent.setAction("com.veltevia.laguungubandfull.service.prev");
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);

        Intent playIntent = new Intent(this, ExoPlayerService.class);
        playIntent.setAction("com.veltevia.laguungubandfull.service.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, ExoPlayerService.class);
        nextIntent.setAction("com.veltevia.laguungubandfull.service.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent closeIntent = new Intent(this, ExoPlayerService.class);
        closeIntent.setAction("com.veltevia.laguungubandfull.service.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);

        //Set the intents of the prev/pause/next/close buttons
        smallView.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        bigView.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        smallView.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        bigView.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        smallView.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
        bigView.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);

        smallView.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        bigView.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        // With no player, or while buffering, the play button keeps whatever icon the layout
        // defines.
        if ((player != null) && (!buffering)) {
            if (playing) {
                smallView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                bigView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
            } else {
                smallView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                bigView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
            }

        }
        smallView.setTextViewText(R.id.status_bar_track_name, currentSong.getTitle());
        bigView.setTextViewText(R.id.status_bar_track_name, currentSong.getTitle());

        //Set notification contents to be placed in the notification panel
        notification = new Notification.Builder(this).build();
        notification.contentView = smallView;
        notification.bigContentView = bigView;
        // An ongoing notification can't be swiped away; the close button's stopforeground action
        // is the way to remove it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = pendingIntent;

        // The same id 111 is used on every call, so each rebuild replaces the previous
        // notification instead of adding another.
        startForeground(111, notification);
    }


    /**
     * Transport control calls that onStartCommand sends through mediaController arrive at these
     * callbacks, which pass straight to the base class.
     */
    @TargetApi(21)
    private void setupMediaSession() {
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
     * Acts only when playing is true, and it also drops the foreground notification. resume later
     * brings the notification back through updateNotification.
     */
    public void pause() {
        if (player != null) {
            try {
                if (playing) {
                    player.a(false);
                    playing = false;
                    stopForegroundNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    /**
     * Changes only currentSong. currentIndex and playlist are left alone, so next and previous
     * still move relative to the old index.
     */
    public void playSong(Song song) {
        hasError = false;
        currentSong = song;
        // stopPlayback runs twice, before and after resolving the URL, so no old player survives
        // into playUri. Each call also rebuilds the notification.
        stopPlayback();
        currentUrl = getStreamUrl(currentSong);
        stopPlayback();
        playUri(currentUrl);
    }

    /**
     * Callers run stopPlayback first, so player is null here and playerNull is true, and a new
     * source is built. When a player already existed, it gets a(true) without a new source.
     */
    @TargetApi(16)
    public void playUri(String uri) {
        rememberSong(currentSong);
        Boolean playerNull = (player == null);
        initPlayer();

        Log.d("texxxnyasssss", uri);
        if (playerNull) {
            f mediaSource = null;
            try {
                // A download path such as /storage/music/a.mp3 is not a valid URL, so it takes the
                // file branch. A path that doesn't exist gets no source at all.
                if (URLUtil.isValidUrl(uri)) {
                    k bandwidthMeter = new k();
                    m dataSourceFactory = new m(this,
                            u.a(this, "AndroidPlayerStream"), bandwidthMeter);
                    c_2 extractorsFactory = new c_2();

                    mediaSource = new d(Uri.parse(uri), dataSourceFactory,
                            extractorsFactory, null, null);
                    player.a(mediaSource);
                    player.a(true);
                } else {
                    if (new File(uri).exists()) {
                        Log.d("texxxnyasssss", "play from file");
                        player.a(buildMediaSource(Uri.parse(uri)));
                        player.a(true);
                    }
                }
            } catch (Exception e) {
                // On any failure the notification is redrawn, the player reference is dropped,
                // hasError is set and the service asks to stop.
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
     * songs is kept by reference, so later changes to the caller's list show up in next and
     * previous. index must be within the list, or get throws before any playback change.
     */
    public void setPlaylist(ArrayList<Song> songs, Integer index) {
        currentIndex = index;
        playlist = songs;
        hasError = false;
        currentSong = songs.get(currentIndex);

        stopPlayback();
        currentUrl = getStreamUrl(currentSong);
        playUri(currentUrl);
    }

    public void setShuffle(boolean s) {
        shuffle = s;
    }

    /**
     * Does not set playing; that flag turns true only when the listener later reports state 3.
     */
    @TargetApi(16)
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


    public void seekTo(int ms) {
        if (player != null) {
            player.a(ms);

        }
    }

    /**
     * Inserts a track row only when none exists for the current song's id, so replaying a song
     * doesn't add duplicates.
     */
    public void rememberSong(Song song) {
        TrackDao trackDao = new TrackDao(this);
        trackDao.open();
        if (trackDao.getTrackById(currentSong.getId()) == null) {
            trackDao.insertTrack(song);
        }
        trackDao.close();
    }

    public Boolean getBuffering() {
        return buffering;
    }

    /**
     * A stored download path wins over the song's URL. Songs with id -111 are looked up by URL
     * instead of by id.
     */
    public String getStreamUrl(Song song) {
        SongDatabase db = new SongDatabase(this);
        String downloadPath;
        db.open();
        if (song.getId() != -111) {
            downloadPath = db.getDownloadPathById(song.getId());
        } else {
            downloadPath = db.getDownloadPathByUrl(song.getUrl());
        }

        String sSongUri = null;
        if (downloadPath != null) {
            sSongUri = downloadPath;
        } else {
            sSongUri = song.getUrl();
            if (!(sSongUri.contains("archive.org")) && !(sSongUri.contains("mediafire.com")) && !(sSongUri.contains("google.com")) && !(sSongUri.contains("dropbox.com")) && !(sSongUri.contains("http://")) && !(sSongUri.contains("https://"))) {
                sSongUri = "https://api.soundcloud.com/tracks/" + song.getUrl() + "/stream?client_id=" + AppPreferences.getClientId(this);
            }
        }
        db.close();

        return sSongUri;
    }

    public Song getCurrentSong() {
        return currentSong;
    }

    public ArrayList<Song> getPlaylist() {
        return playlist;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCurrentPosition() {
        // The player's long value is cast to int, and the result is 0 when there is no player.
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
     * Flips playing right away, unlike resume, and redraws the notification so the button icon
     * matches.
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
            updateNotification();
        }
    }

    /**
     * Without shuffle the index steps forward and wraps: with 3 songs, index 2 becomes 3 and then
     * 0. With shuffle, a random index is drawn again while it equals the current one, but only for
     * lists longer than 2, so a 2-song list can repeat the same song.
     */
    public void next() {

        stopPlayback();

        if (!shuffle) {
            currentIndex++;
            hasError = false;
            if (currentIndex >= playlist.size()) currentIndex = 0;
        } else {
            Random random = new Random();
            int existingIndex = currentIndex;
            int newIndex = random.nextInt(playlist.size());

            while (newIndex == existingIndex && playlist.size() > 2) {
                newIndex = random.nextInt(playlist.size());
            }
            currentIndex = newIndex;
        }


        currentSong = playlist.get(currentIndex);

        stopPlayback();
        currentUrl = getStreamUrl(currentSong);
        playUri(currentUrl);
    }

    /**
     * Steps back and wraps to the end: with 4 songs, index 0 becomes 3.
     */
    public void previous() {

        stopPlayback();

        hasError = false;
        currentIndex--;
        if (currentIndex < 0) currentIndex = playlist.size() - 1;
        currentSong = playlist.get(currentIndex);
        stopPlayback();
        currentUrl = getStreamUrl(currentSong);

        playUri(currentUrl);
    }

    @TargetApi(16)
    public void stopPlayback() {
        if (player != null) {
            player.c();
            player.a(1L);
            playing = false;
            player.d();
            player = null;
        }
        updateNotification();
    }

    public void stopForegroundNotification() {
        // Passing true also removes the notification, not only the foreground status.
        stopForeground(true);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Android's focus-loss codes are all negative, so this branch catches every kind of loss.
        // The flag stores the player's a() result at that moment.
        if (focusChange <= 0) {
            try {
                resumeOnFocus = player != null && player.a();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resumeOnFocus) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = null;
        // The check keeps a recreated service from installing the manager again once it is already
        // the default.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
        initIntent = new Intent("com.veltevia.laguungubandfull.service.init");

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneStateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the focus request from initPlayer and the receiver registration from onCreate.
        if (audioManager != null) audioManager.abandonAudioFocus(this);
        if (player != null) player.d();

        unregisterReceiver(phoneStateReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The session is built on the first start command, so bound-only use never creates it.
        if ((Build.VERSION.SDK_INT >= 21) && (mediaSession == null)) {
            setupMediaSession();
        }

        // START_STICKY lets the system restart the service with a null intent, which this check
        // skips.
        if (intent != null) {
            if (intent.getAction().equals(
                    "com.veltevia.laguungubandfull.service.startforeground")) {
                updateNotification();
            } else if (intent.getAction().equals(
                    "com.veltevia.laguungubandfull.service.prev")) {
                previous();
            } else if (intent.getAction().equals(
                    "com.veltevia.laguungubandfull.service.play")) {
                togglePlayPause();
            } else if (intent.getAction().equals(
                    "com.veltevia.laguungubandfull.service.next")) {
                next();
            } else if (intent.getAction().equals(
                    "com.veltevia.laguungubandfull.service.stopforeground")) {
                // The player is released here and cleared, and the service is told to stop.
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

            // The same button actions are also sent to the media session's transport controls. The
            // startforeground action is excluded, and mediaController exists only under the same
            // API 21 guard.
            if ((Build.VERSION.SDK_INT >= 21) && (!intent.getAction().equals("com.veltevia.laguungubandfull.service.startforeground"))) {
                if (intent.getAction().equals(
                        "com.veltevia.laguungubandfull.service.prev")) {
                    mediaController.getTransportControls().skipToPrevious();
                } else if (intent.getAction().equals(
                        "com.veltevia.laguungubandfull.service.play")) {
                    mediaController.getTransportControls().play();
                } else if (intent.getAction().equals(
                        "com.veltevia.laguungubandfull.service.next")) {
                    mediaController.getTransportControls().skipToNext();
                } else if (intent.getAction().equals(
                        "com.veltevia.laguungubandfull.service.stopforeground")) {
                    NotificationManager mNotificationManager = (NotificationManager)
                            getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(7953);
                }
            }

        }
        // Asks the system to recreate the service after it is killed, without redelivering the
        // last intent.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        // Only the session is released; the player keeps running for started use after the last
        // client unbinds.
        if ((Build.VERSION.SDK_INT >= 21) && (mediaSession != null)) {
            mediaSession.release();
        }
        return super.onUnbind(intent);
    }

    public Integer getSongIndex() {
        return currentIndex;
    }

    public int getAudioFocusState() {
        return audioFocusState;
    }

    /**
     * Requests focus on every call, even when a player already exists. If the request is denied it
     * returns before creating a player, and audioFocusState stays unchanged.
     */
    public void initPlayer() {
        // Sets up player
        audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
        int audioFocusResult = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (audioFocusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            return;
        audioFocusState = 0;

        // The player is already good to go

        if (player != null) {
            return;
        }

        // Measures bandwidth during playback.
        k bandwidthMeter = new k();
        com.google.android.exoplayer2.f.a_2.a_3 videoTrackSelectionFactory =
                new com.google.android.exoplayer2.f.a_2.a_3(bandwidthMeter);
        // Create the player instance.
        player = ExoPlayerFactory.a(this, new c(videoTrackSelectionFactory), new com.google.android.exoplayer2.c_2());

        player.a(new f_2.a_2() {
            @TargetApi(16)
            @Override
            public void a(ExoPlaybackException error) {
                error.printStackTrace();
                hasError = true;
                buffering = false;
                if (player != null) player.d();
                player = null;
                playing = false;
                updateNotification();

                stopSelf();
            }

            @TargetApi(16)
            @Override
            public void a(boolean isLoading) {

            }

            @TargetApi(16)
            @Override
            public void a(boolean playWhenReady, int playbackState) {
                // 4: ended, 2: buffering, 3: ready
                if (playbackState == 4) {
                    playing = false;
                    if (repeatMode == 2) {
                        hasError = false;
                        player.a(1L);
                        player.a(true);
                    } else if (repeatMode == 1) {
                        next();
                    }
                    updateNotification();

                } else if (playbackState == 2) {
                    playing = false;
                    buffering = true;
                    updateNotification();
                } else if (playbackState == 3) {
                    playing = true;
                    buffering = false;
                    hasError = false;
                    updateNotification();

                }
            }

            @TargetApi(16)
            @Override
            public void a(Timeline timeline, Object manifest) {
                playing = false;
                updateNotification();
            }

            @Override
            public void a(int reason) {

            }

            @Override
            public void a() {

            }

            @Override
            public void a(q format) {

            }

            @Override
            public void a(com.google.android.exoplayer2.source.m trackGroups, com.google.android.exoplayer2.f.g trackSelections) {

            }
        });
    }

    /**
     * Returned by onBind, so clients in the same process can get the service instance and call its
     * methods directly.
     */
    public class LocalBinder extends Binder {
        public ExoPlayerService getService() {
            return ExoPlayerService.this;
        }
    }

}
