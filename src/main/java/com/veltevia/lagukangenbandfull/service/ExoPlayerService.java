/*
 * Plays audio tracks from a started and bound Android service, using ExoPlayer and keeping a
 * playlist, a current index and a foreground notification whose buttons send intents back into
 * onStartCommand. Clients bind through LocalBinder and call playTrack or playPlaylist. These
 * resolve a track to a downloaded file path or a stream URL, release any old player, and hand off
 * to playUrl, which builds a player through initPlayer and prepares a network or file source. The
 * player's listener updates the shared playing, buffering and errored fields and applies
 * repeatMode when a track ends. Phone-state broadcasts pause and resume playback, and the listener
 * and skip paths redraw the notification through showNotification.
 */
package com.veltevia.lagukangenbandfull.service;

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
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.util.Util;
import com.veltevia.lagukangenbandfull.activities.PlayerActivity;
import com.veltevia.lagukangenbandfull.config.ApiConfig;
import com.veltevia.lagukangenbandfull.cache.DownloadedSongDao;
import com.veltevia.lagukangenbandfull.cache.FavoritesDatabase;
import com.veltevia.lagukangenbandfull.models.Track;
import com.veltevia.lagustinkybandfull.R;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements the audio-focus listener so initPlayer can pass this service to requestAudioFocus and
 * onDestroy can abandon that same focus request.
 */
public class ExoPlayerService extends Service implements
        AudioManager.OnAudioFocusChangeListener {
    NotificationManager notificationManager;
    private final String logTag = "NotificationService";
    Notification notification;
    /**
     * Shared by every instance and installed as the process-wide default CookieHandler in
     * onCreate, so HTTP stream requests keep the cookies that the originating server sets.
     */
    private static final CookieManager cookieManager;
    private ArrayList<Track> playlist;
    private Track currentTrack;
    private MediaSession mediaSession;
    private MediaController mediaController;
    /**
     * Static, so it survives across service instances. It holds the last resolved URL or file path
     * and starts as an empty string from the static block.
     */
    private static String currentUrl;
    private AudioManager audioManager;
    /**
     * Set true by the listener on STATE_BUFFERING and false on READY or on error. While it is
     * true, showNotification leaves the play button image as the layout defines it.
     */
    boolean buffering = false;
    private boolean wasPlayingBeforeFocusLoss;
    /**
     * Set only when a call state arrives while music is playing, so that a return to idle resumes
     * just the playback the call interrupted.
     */
    private boolean pausedForCall;
    /**
     * Set to 0 whenever initPlayer is granted focus; getAudioFocusState exposes it.
     */
    private int audioFocusState;
    private SimpleExoPlayer player;
    /**
     * Boxed so it can be null before any playlist is given. The skip methods return early while it
     * is null.
     */
    private Integer currentIndex;
    /**
     * Read when a track ends: 2 replays the current track, 1 advances to the next one, and any
     * other value lets playback stop.
     */
    private int repeatMode;
    /**
     * When true, skipToNext2 picks a random index instead of the next one.
     */
    boolean shuffle;
    boolean enabled = true;

    static {
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        currentUrl = "";
    }

    /**
     * Public and static, so other code can read it without binding. Pause, toggle and release
     * write it, and so does the player listener.
     */
    public static boolean playing = false;
    private final IBinder binder = new LocalBinder();
    private boolean errored;

    Intent initIntent;

    /**
     * Opens a FileDataSource on the URI immediately, so that getUri can be read from it. The
     * factory then hands back that same opened instance on every call instead of creating a new
     * source. Used by playUrl only for paths that exist on disk.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DataSpec dataSpec = new DataSpec(uri);
        final FileDataSource extractor = new FileDataSource();
        try {
            extractor.open(dataSpec);
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }
        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return extractor;
            }
        };
        ExtractorMediaSource s = new ExtractorMediaSource(extractor.getUri(), factory,
                new DefaultExtractorsFactory(), null, null);
        return s;

    }

    /**
     * An "idle" phone state resumes playback that a call paused, and any other state (ringing, in
     * a call) pauses it.
     * The intent is expected to carry a "state" extra.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String state = intent.getStringExtra("state");
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

                if (pausedForCall) {
                    pausedForCall = false;
                    resumePlayback();
                }
            } else {

                // The flag is raised only if music was playing, so a call that arrives while
                // paused does not start playback once the phone goes idle.
                if (playing) pausedForCall = true;
                // Runs for every non-idle state; pausePlayback does nothing unless playing is
                // true.
                pausePlayback();
            }

        }
    };

    /**
     * Creates the session and a controller bound to its token, so onStartCommand can issue
     * transport commands through the controller. The callbacks only defer to the base class. It is
     * created on the first onStartCommand on API 21+ and released in onUnbind.
     */
    @TargetApi(21)
    private void initMediaSession() {
        mediaSession = new MediaSession(getApplicationContext(),
                "Player Session");
        mediaController = new MediaController(getApplicationContext(),
                mediaSession.getSessionToken());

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
     * Acts only while a player exists and playing is true. It stops output and then removes the
     * foreground notification, which lets the system treat the service as a background service
     * again.
     */
    public void pausePlayback() {
        if (player != null) {

            try {
                if (playing) {
                    player.setPlayWhenReady(false);

                    playing = false;

                    hideNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    /**
     * Plays one track without touching playlist or currentIndex, so later skips still walk
     * whatever playlist was set before.
     */
    public void playTrack(Track track) {
        errored = false;
        currentTrack = track;
        releasePlayer();
        // Resolution reads the downloads database, so a downloaded copy takes precedence over the
        // network URL.
        currentUrl = resolveStreamUrl(currentTrack);

        releasePlayer();
        playUrl(currentUrl);
    }

    /**
     * firstTime is captured before initPlayer because initPlayer builds a player only when none
     * exists. With an existing player the call just resumes it and ignores url. If audio focus is
     * refused, player stays null, and the first call on it inside the try lands in the catch
     * block.
     */
    @TargetApi(16)
    public void playUrl(String url) {

        // Every track played through here is also recorded in the favorites database.
        addToFavorites(currentTrack);
        Boolean firstTime = false;
        if (player == null) {
            firstTime = true;
        }
        initPlayer();

        Log.d("texxxnyasssss", url);
        if (firstTime) {
            try {

                if (URLUtil.isValidUrl(url)) {

                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

                    DefaultDataSourceFactory mediaDataSourceFactory =
                            new DefaultDataSourceFactory(this, Util.getUserAgent(this, "AndroidPlayerStream"),
                                    bandwidthMeter);
                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    ExtractorMediaSource audioSource =
                            new ExtractorMediaSource(Uri.parse(url),
                                    mediaDataSourceFactory, extractorsFactory, null, null);

                    player.prepare(audioSource);
                    player.setPlayWhenReady(true);

                } else {
                    File file = new File(url);

                    // When the path does not exist, nothing is prepared and no error is raised, so
                    // the player stays idle.
                    if (file.exists()) {
                        Log.d("texxxnyasssss", "play from file");

                        MediaSource audioSource = buildMediaSource(Uri.parse(url));
                        player.prepare(audioSource);
                        player.setPlayWhenReady(true);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

                // The notification is shown before player is nulled, so its play icon logic still
                // sees the old reference. The service then records the failure and stops itself.
                showNotification();
                player = null;
                errored = true;
                stopSelf();

            }
        } else {

            player.setPlayWhenReady(true);

        }

    }

    /**
     * Sets the list and index before reading from them. ArrayList.get throws
     * IndexOutOfBoundsException if track is outside 0..size-1, and a null list or index fails here
     * too.
     */
    public void playPlaylist(ArrayList<Track> list,
                             Integer track) {

        currentIndex = track;
        playlist = list;
        errored = false;
        currentTrack = playlist.get(currentIndex);
        releasePlayer();
        currentUrl = resolveStreamUrl(currentTrack);
        playUrl(currentUrl);
    }

    public void setShuffle(boolean value) {
        shuffle = value;
    }

    /**
     * Leaves the playing flag to the listener, which copies playWhenReady when the player reports
     * the ready state. showNotification brings the service back to the foreground after
     * pausePlayback removed it.
     */
    @TargetApi(16)
    public void resumePlayback() {
        if (player != null) {

            try {
                player.setPlayWhenReady(true);
                showNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Forwards progress unchanged to the player; it does nothing when no player exists.
     */
    public void seekTo(int progress) {
        if (player != null) {
            player.a(progress);
        }
    }

    /**
     * Opens and closes the database on each call. The lookup uses currentTrack's id, not the
     * argument's, and the argument is inserted only when that id is absent, so replaying the same
     * track adds no duplicate row.
     */
    public void addToFavorites(Track track) {
        FavoritesDatabase db = new FavoritesDatabase(this);
        db.open();

        Track found =
                db.findTrack(currentTrack.getId());

        if (found == null) {
            db.insertTrack(track);

        }

        db.close();
    }

    public Boolean getBuffering() {
        return buffering;
    }

    public String resolveStreamUrl(Track track) {
        DownloadedSongDao downloadedSongDao = new DownloadedSongDao(this);
        downloadedSongDao.open();

        String url = null;
        if (track.getId() != -111) {

            url = downloadedSongDao.getPathById(track.getId());
        } else {
            url = downloadedSongDao.getPathByUrl(track.getUrl());
        }

        if (url == null) {

            url = track.getUrl();

            if (!url.contains("archive.org")
                    && !url.contains("mediafire.com")
                    && !url.contains("google.com")
                    && !url.contains("dropbox.com")
                    && !url.contains("http://")
                    && !url.contains("https://")) {
                url =
                        "https://api.soundcloud.com/tracks/" + track.getUrl()
                                + "/stream?client_id="
                                + ApiConfig.getSoundcloudClientId(this);
            }

        }

        // Closed before returning on every path, since each call opens its own DAO.
        downloadedSongDao.close();
        return url;
    }

    public Track getCurrentTrack() {
        return currentTrack;
    }

    public ArrayList<Track> getPlaylist() {
        return playlist;
    }

    public int getCurrentIndex() {
        // Unboxes currentIndex, while getSelectedIndex returns the boxed value, which is null
        // until playPlaylist runs.
        return currentIndex;
    }

    /**
     * Casts the value from the player to int, and returns 0 when no player exists.
     */
    public int getCurrentPosition() {
        if (player != null) {
            return (int) player.g();
        } else {
            return 0;
        }
    }

    public int getDuration() {
        if (player != null) {
            return (int) player.h();
        } else {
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
     * Flips the flag directly instead of waiting for the listener, so the redraw right after
     * already shows the matching play or pause icon. The notification's play button reaches this
     * through onStartCommand.
     */
    public void togglePlayPause() {
        if (player != null) {

            if (playing) {
                player.setPlayWhenReady(false);
                playing = false;
            } else {
                player.setPlayWhenReady(true);
                playing = true;
            }

            showNotification();
        }
    }

    /**
     * Sequential mode wraps around: with 3 tracks, index 2 becomes 3 and is reset to 0. In shuffle
     * mode the draw repeats while it equals the current index, but only for lists longer than 2,
     * so with 2 tracks the same one can play again. An empty list makes Random.nextInt(0) throw,
     * or get(0) fail in sequential mode.
     */
    public void skipToNext2() {
        if (playlist == null || currentIndex == null) return;
        releasePlayer();
        if (!shuffle) {
            currentIndex++;
            // errored is cleared only in the sequential branch; the shuffle branch leaves it as it
            // was.
            errored = false;
            if (currentIndex >=
                    playlist.size()) currentIndex = 0;
        } else {
            Random random = new Random();
            int nextInt = random.nextInt(playlist.size());
            while (nextInt == currentIndex && playlist.size() > 2)
                nextInt = random.nextInt(playlist.size());
            currentIndex = nextInt;
        }
        currentTrack = playlist.get(currentIndex);
        releasePlayer();
        currentUrl = resolveStreamUrl(currentTrack);
        playUrl(currentUrl);
    }

    /**
     * Ignores shuffle and always steps back one, wrapping from index 0 to the last track; with 4
     * tracks, 0 becomes 3.
     */
    public void skipToPrevious2() {
        if (playlist == null || currentIndex == null) return;
        releasePlayer();
        errored = false;
        currentIndex--;
        if (currentIndex < 0)
            currentIndex =
                    playlist.size() - 1;
        currentTrack = playlist.get(currentIndex);
        releasePlayer();
        currentUrl = resolveStreamUrl(currentTrack);
        playUrl(currentUrl);
    }

    /**
     * Rewinds with seekTo(1L), clears playing and nulls the field, so a later initPlayer builds a
     * fresh player. The notification is redrawn even when there was no player. It reads
     * currentTrack, and each caller has set currentTrack before its first release.
     */
    @TargetApi(16)
    public void releasePlayer() {
        if (player != null) {
            player.c();
            player.seekTo(1L);
            playing = false;
            player.d();
            player = null;
        }

        showNotification();

    }

    /**
     * stopForeground(true) removes the notification but leaves the service running.
     */
    public void hideNotification() {
        stopForeground(true);
    }

    /**
     * Rebuilds both the collapsed and the expanded views on every call. The four service
     * PendingIntents share request code 0 but carry distinct actions, so they stay separate. The
     * play button image is set only when a player exists and is not buffering. Reusing id 111 in
     * startForeground replaces the previous notification instead of stacking another.
     */
    private void showNotification() {

        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.status_bar);
        RemoteViews expandedView = new RemoteViews(getPackageName(),
                R.layout.status_bar_expanded);

        contentView.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        contentView.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        expandedView.setImageViewBitmap(R.id.status_bar_album_art,
                AlbumArtLoader.loadAlbumArt(this));

        Intent notificationIntent = new Intent(this, PlayerActivity.class);
        notificationIntent.setAction("com.veltevia.lagukangenbandfull.service.main");
        // CLEAR_TASK together with NEW_TASK opens the player activity as a fresh task from the
        // notification.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Intent prevIntent = new Intent(this, ExoPlayerService.class);
        prevIntent.setAction("com.veltevia.lagukangenbandfull.service.prev");
        PendingIntent pPrevIntent = PendingIntent.getService(this, 0, prevIntent, 0);

        Intent playIntent = new Intent(this, ExoPlayerService.class);
        playIntent.setAction("com.veltevia.lagukangenbandfull.service.play");
        PendingIntent pPlayIntent = PendingIntent.getService(this, 0, playIntent, 0);

        Intent nextIntent = new Intent(this, ExoPlayerService.class);
        nextIntent.setAction("com.veltevia.lagukangenbandfull.service.next");
        PendingIntent pNextIntent = PendingIntent.getService(this, 0, nextIntent, 0);

        Intent killIntent = new Intent(this, ExoPlayerService.class);
        killIntent.setAction("com.veltevia.lagukangenbandfull.service.stopforeground");
        PendingIntent pKillIntent = PendingIntent.getService(this, 0, killIntent, 0);

        contentView.setOnClickPendingIntent(R.id.status_bar_play, pPlayIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_play, pPlayIntent);

        contentView.setOnClickPendingIntent(R.id.status_bar_next, pNextIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_next, pNextIntent);

        contentView
                .setOnClickPendingIntent(R.id.status_bar_prev, pPrevIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_prev, pPrevIntent);

        contentView
                .setOnClickPendingIntent(R.id.status_bar_collapse, pKillIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_collapse, pKillIntent);

        if (player != null && !buffering) {
            if (playing) {

                contentView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_pause);
                expandedView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_pause);

            } else {

                contentView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_play);
                expandedView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_play);
            }
        }

        contentView.setTextViewText(R.id.status_bar_track_name,
                currentTrack.getTitle());
        expandedView.setTextViewText(R.id.status_bar_track_name,
                currentTrack.getTitle());

        notification = new Notification.Builder(this).build();
        notification.contentView = contentView;
        notification.bigContentView = expandedView;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = intent;

        startForeground(111, notification);

    }

    /**
     * Focus-loss codes are zero or negative and gains are positive, so the first branch covers
     * every kind of loss. It stores the player's boolean result, or false without a player.
     * Nothing else is done on a gain.
     */
    @Override
    public void onAudioFocusChange(int focusState) {

        if (focusState <= 0) {
            try {
                wasPlayingBeforeFocusLoss = player != null && player.a();
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }

        } else if (wasPlayingBeforeFocusLoss) {

        }
    }

    /**
     * For in-process binding, it hands clients the service object itself so they can call its
     * public methods directly.
     */
    public class LocalBinder extends Binder {
        public ExoPlayerService getService() {
            return ExoPlayerService.this;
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
        // Installs the shared cookie manager only when it is not already the default, so
        // recreating the service does not replace it repeatedly.
        if (CookieHandler.getDefault() != cookieManager) {

            CookieHandler.setDefault(cookieManager);

        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        initIntent = new Intent("com.veltevia.lagukangenbandfull.service.init");

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(phoneStateReceiver, intentFilter);

    }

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
     * Notification buttons arrive here as actions. The first chain acts on the player, and on API
     * 21+ the second chain also forwards the same action to the session's transport controls.
     * START_STICKY lets the system restart the service with a null intent, which the null check
     * handles.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSession == null) {
                initMediaSession();
            }
        }

        if (intent != null) {

            if (intent.getAction().equals("com.veltevia.lagukangenbandfull.service.startforeground")) {
                showNotification();
            } else if (intent.getAction().equals("com.veltevia.lagukangenbandfull.service.prev")) {
                skipToPrevious2();
            } else if (intent.getAction().equals(
                    "com.veltevia.lagukangenbandfull.service.play")) {

                togglePlayPause();

            } else if (intent.getAction().equals(
                    "com.veltevia.lagukangenbandfull.service.next")) {

                skipToNext2();
            } else if (intent.getAction().equals(
                    "com.veltevia.lagukangenbandfull.service.stopforeground")) {

                // Like releasePlayer, this branch nulls the player reference.
                if (player != null) {
                    player.c();
                    player.seekTo(1L);
                    playing = false;
                    player.d();
                    player = null;
                }

                stopForeground(true);
                stopSelf();

            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                if (!intent.getAction().equals(
                        "com.veltevia.lagukangenbandfull.service.startforeground")) {

                    if (intent.getAction()
                            .equals("com.veltevia.lagukangenbandfull.service.prev")) {

                        mediaController.getTransportControls()
                                .skipToPrevious();

                    } else if (intent.getAction()
                            .equals("com.veltevia.lagukangenbandfull.service.play")) {

                        mediaController.getTransportControls()
                                .play();

                    } else if (intent.getAction()
                            .equals("com.veltevia.lagukangenbandfull.service.next")) {

                        mediaController.getTransportControls()
                                .skipToNext();

                    } else if (intent.getAction()
                            .equals("com.veltevia.lagukangenbandfull.service.stopforeground")) {

                        NotificationManager nManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                        // Cancels notification 7953, which is a different id from the 111 that
                        // showNotification posts.
                        nManager.cancel(7953);
                    }
                }

            }
        }

        return START_STICKY;

    }

    /**
     * Releases the session when the last client unbinds, on the API levels where initMediaSession
     * could have created it.
     */
    @Override
    public boolean onUnbind(Intent intent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (mediaSession != null) mediaSession.release();

        }

        return super.onUnbind(intent);
    }

    public Integer getSelectedIndex() {
        return currentIndex;
    }

    public int getAudioFocusState() {
        return audioFocusState;
    }

    /**
     * Requests focus on every call, but builds a player only when focus is granted and none exists
     * yet. Each new player gets a single listener, which owns most updates to playing, buffering
     * and errored.
     */
    public void initPlayer() {

        // Request audio focus for playback
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result
                = audioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == audioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState = 0;
            if (player == null) {
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory(bandwidthMeter);
                DefaultTrackSelector trackSelector =
                        new DefaultTrackSelector(videoTrackSelectionFactory);

                player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, new DefaultLoadControl());

                player.addListener(new ExoPlayer.EventListener() {
                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                    }

                    @Override
                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onTimelineChanged(Timeline timeline, Object manifest) {
                        // A new timeline marks the track as not yet playing until the ready state
                        // reports otherwise.
                        playing = false;
                        showNotification();
                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        error.printStackTrace();
                        errored = true;
                        buffering = false;
                        if (player != null) player.d();
                        player = null;
                        playing = false;

                        showNotification();
                        stopSelf();

                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onLoadingChanged(boolean isLoading) {

                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                        // For repeatMode 2 it rewinds with seekTo(1L) and plays again. For 1,
                        // skipToNext2 releases this player and builds a new one, so the
                        // notification redraw afterwards reflects the next track.
                        if (playbackState == ExoPlayer.STATE_ENDED) {
                            playing = false;
                            if (repeatMode == 2) {
                                // repeat the current track
                                errored = false;
                                player.seekTo(1L);
                                player.setPlayWhenReady(true);

                            } else if (repeatMode ==
                                    1) {
                                // continue with the next track of the playlist
                                skipToNext2();

                            }
                            showNotification();
                        } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                            playing = false;
                            buffering = true;
                            showNotification();

                        } else if (playbackState ==
                                ExoPlayer.STATE_READY) {
                            // Copies playWhenReady, so reaching the ready state while paused keeps
                            // playing false.
                            playing = playWhenReady;
                            buffering = false;
                            errored = false;
                            showNotification();

                        }

                    }

                    @Override
                    public void onRepeatModeChanged(int repeatMode) {

                    }

                    @Override
                    public void onPositionDiscontinuity() {

                    }
                });
            }
        }
    }
}
