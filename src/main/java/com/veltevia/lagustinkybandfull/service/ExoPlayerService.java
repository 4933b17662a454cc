/*
 * Plays music in the background from a playlist of Song objects through an ExoPlayer instance, and
 * keeps a foreground notification with previous, play/pause, next and close buttons. Clients bind
 * through ServiceBinder and call playPlaylist or play3; next, previous, pause, resume and
 * togglePlayPause then act on the same player, playlist and index. Each track goes from
 * getStreamUrl (stored download path, else the track's own url, else a built API stream url) to
 * playUrl, which saves the track, calls initPlayer to get audio focus and a player, and prepares
 * either a network or a local file source. The notification buttons send intents back to
 * onStartCommand, and player state callbacks, phone state broadcasts and audio focus changes
 * update the shared isPlaying and buffering flags and redraw the notification. playPlaylist has to
 * run before next or previous, because those read playlist and currentTrackIndex.
 */
package com.veltevia.lagustinkybandfull.service;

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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagustinkybandfull.activities.PlayerActivity;
import com.veltevia.lagustinkybandfull.model.Song;
import com.veltevia.lagustinkybandfull.prefs.AppPrefs;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

/**
 * Also acts as the audio focus listener, so focus loss and regain pause and resume playback
 * without any other class taking part.
 */
public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Shared by every instance and installed as the process-wide default CookieHandler in
     * onCreate, so the HTTP stack used for streaming keeps cookies between requests.
     */
    private static final CookieManager cookieManager = new CookieManager();
    /**
     * Last stream url resolved by next, previous, playPlaylist or play3, kept across service
     * instances because it is static.
     */
    private static String currentUrl = "";
    private final String tag = "NotificationService";
    Notification notification;
    NotificationManager notificationManager;
    Intent initIntent;
    /**
     * Stays null until playPlaylist sets it, and next and previous unbox it, so they depend on
     * that call having happened first.
     */
    private Integer currentTrackIndex;
    /**
     * When true, next picks a random index instead of the following one; previous ignores it.
     */
    boolean shuffle;
    /**
     * Set to null whenever the player is released or fails; playUrl uses null to decide that a
     * fresh source has to be prepared.
     */
    private SimpleExoPlayer player;
    private Song currentTrack;
    private MediaSession mediaSession;
    private MediaController mediaController;
    private ArrayList<Song> playlist;
    /**
     * Read when a track ends: 2 replays the same track, 1 advances with next, any other value
     * leaves playback stopped.
     */
    private int repeatMode;
    /**
     * Set to 0 when initPlayer is granted focus and exposed through getAudioFocus.
     */
    private int audioFocus;
    /**
     * Static and public so other classes can read the play state without binding; set here and in
     * the player listener.
     */
    public static boolean isPlaying;
    /**
     * True between a buffering callback and the next ready or error callback; while true the
     * notification leaves the play button icon untouched.
     */
    boolean buffering = false;
    private AudioManager audioManager;
    /**
     * Remembers across a focus loss whether playback should restart when focus returns.
     */
    private boolean resumeOnFocus;
    private boolean reloadNeeded;
    /**
     * Handed to every binding client so it can reach this instance directly.
     */
    private final IBinder binder = new ServiceBinder();
    boolean started = true;

    static {
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent
        // them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The player is created lazily by initPlayer on the first playUrl, not here.
        player = null;

        // The identity check avoids reinstalling the same manager when the service is created
        // again in the same process.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Built here for the class's use but not sent from this class.
        initIntent = new Intent("com.veltevia.lagustinkybandfull.service.init");
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Registered for phone state changes so calls pause playback; it has to stay paired with
        // the unregister in onDestroy.
        registerReceiver(phoneStateReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Focus is only requested once initPlayer has run, so audioManager can still be null here.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        if (player != null) {
            player.d();
        }
        // Matches the registration in onCreate; leaving it out would leak the receiver after the
        // service is destroyed.
        unregisterReceiver(phoneStateReceiver);
    }

    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The "state" extra carries the call state: idle resumes playback, and ringing or
            // off-hook both pause it.
            if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                resume();
            } else {
                pause();
            }
        }
    };

    /**
     * Handles the actions sent by the notification buttons and by callers that start the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The media session is created on the first start on API 21 and above, because the
        // forwarding below uses mediaController.
        if (Build.VERSION.SDK_INT >= 21 && mediaSession == null) {
            initMediaSession();
        }
        // START_STICKY lets the system restart the service with a null intent, so every action
        // branch is guarded by this check.
        if (intent != null) {

            // startforeground only posts the notification; the actual playing comes from
            // playPlaylist or play3 through the binder.
            if (intent.getAction().equals("com.veltevia.lagustinkybandfull.service.startforeground")) {

                showNotification();
            } else if (intent.getAction().equals("com.veltevia.lagustinkybandfull.service.prev")) {

                previous();
            } else if (intent.getAction().equals("com.veltevia.lagustinkybandfull.service.play")) {

                togglePlayPause();
            } else if (intent.getAction().equals("com.veltevia.lagustinkybandfull.service.next")) {

                next();
            } else if (intent.getAction().equals("com.veltevia.lagustinkybandfull.service.stopforeground")) {
                // Close button: the player is released and the service leaves the foreground and
                // stops, but the static isPlaying is cleared first so readers see a stopped state.
                if (player != null) {
                    player.c();
                    player.seekTo(1L);
                    isPlaying = false;
                    player.d();
                }
                // Passing true also removes the notification posted with startForeground.
                stopForeground(true);
                stopSelf();
            }

            // On API 21 and above each button action is also forwarded to the media session's
            // transport controls, whose callbacks below only call the base class.
            if (Build.VERSION.SDK_INT >= 21) {
                if (!intent.getAction().equals("com.veltevia.lagustinkybandfull.service.startforeground")) {
                    if (intent.getAction().equals("com.veltevia.lagustinkybandfull.service.prev")) {
                        mediaController.getTransportControls().skipToPrevious();
                    } else if (intent.getAction().equals("com.veltevia.lagustinkybandfull.service.play")) {
                        mediaController.getTransportControls().play();
                    } else if (intent.getAction().equals("com.veltevia.lagustinkybandfull.service.next")) {
                        mediaController.getTransportControls().skipToNext();
                    } else if (intent.getAction().equals("com.veltevia.lagustinkybandfull.service.stopforeground")) {
                        // Cancels the notification id 7953 through the application context when
                        // the close action arrives.
                        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                        nMgr.cancel(7953);
                    }
                }
            }
        }

        // Asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (mediaSession != null) {
                // Releases the session made in initMediaSession when the last client unbinds.
                mediaSession.release();
            }
        }
        return super.onUnbind(intent);
    }

    /**
     * Returned from onBind; getService gives clients the running instance so they can call its
     * public methods directly.
     */
    public class ServiceBinder extends Binder {

        public ExoPlayerService getService() {
            return ExoPlayerService.this;
        }
    }

    /**
     * Builds both notification layouts from scratch each time and reposts them with
     * startForeground, so every state change is shown by calling this again; currentTrack has to
     * be set beforehand because its title is read.
     */
    private void showNotification() {

        // Collapsed layout shows only the icon; the expanded layout carries the album art from
        // AlbumArt.getBitmap.
        RemoteViews views = new RemoteViews(getPackageName(),
                R.layout.status_bar);
        RemoteViews bigViews = new RemoteViews(getPackageName(),
                R.layout.status_bar_expanded);

        views.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        views.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        bigViews.setImageViewBitmap(R.id.status_bar_album_art,
                AlbumArt.getBitmap(this));

        // Tapping the notification body opens PlayerActivity in a new task and clears any task it
        // already had.
        Intent notificationIntent = new Intent(this, PlayerActivity.class);
        notificationIntent.setAction("com.veltevia.lagustinkybandfull.service.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // The four service intents all use request code 0 but have different actions, and Android
        // treats intents with different actions as different PendingIntents, so the buttons don't
        // overwrite each other.
        Intent prevIntent = new Intent(this, ExoPlayerService.class);
        prevIntent.setAction("com.veltevia.lagustinkybandfull.service.prev");
        PendingIntent pprevIntent = PendingIntent.getService(this, 0,
                prevIntent, 0);

        Intent playIntent = new Intent(this, ExoPlayerService.class);
        playIntent.setAction("com.veltevia.lagustinkybandfull.service.play");
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, ExoPlayerService.class);
        nextIntent.setAction("com.veltevia.lagustinkybandfull.service.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent closeIntent = new Intent(this, ExoPlayerService.class);
        closeIntent.setAction("com.veltevia.lagustinkybandfull.service.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);

        // The play button sends the play action, which onStartCommand turns into togglePlayPause.
        views.setOnClickPendingIntent(R.id.status_bar_play,
                ppreviousIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play,
                ppreviousIntent);

        views.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        views.setOnClickPendingIntent(R.id.status_bar_prev, pprevIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, pprevIntent);

        views.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        // With no player or while buffering the play button keeps the icon from the layout, so no
        // pause or play image is chosen in those states.
        if (player != null && !buffering) {
            if (isPlaying) {
                views.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_pause);
                bigViews.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_pause);
            } else {
                views.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_play);
                bigViews.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_play);
            }
        }

        views.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        bigViews.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());

        // The builder only supplies a base notification; the custom views, flags, icon and tap
        // intent are then set on the fields directly.
        notification = new Notification.Builder(this).build();
        notification.contentView = views;
        notification.bigContentView = bigViews;
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away while the service is in
        // the foreground.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = pendingIntent;
        // Uses id 111, so each call replaces the previous notification instead of adding a new
        // one.
        startForeground(111, notification);
    }

    /**
     * Only runs on API 21 and above, checked in onStartCommand before calling it.
     */
    @TargetApi(21)
    private void initMediaSession() {

        mediaSession = new MediaSession(getApplicationContext(), "Player Session"); //creaing media session
        // The controller is bound to this session's token, so its transport controls reach the
        // callback set below.
        mediaController = new MediaController(getApplicationContext(), mediaSession.getSessionToken());
        //Callback will Receive all the user's interaction like clickof button , swiping of notification etc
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
     * Returns null until playPlaylist has been called.
     */
    public Integer getTrackIndex() {
        return currentTrackIndex;
    }

    public int getAudioFocus() {
        return audioFocus;
    }

    /**
     * Only acts while isPlaying is true, so a second pause or a pause during buffering changes
     * nothing.
     */
    public void pause() {

        if (player != null) {
            try {
                // Pausing also takes the service out of the foreground and removes the
                // notification; resume and the state callbacks post it again.
                if (isPlaying) {

                    player.setPlayWhenReady(false);
                    isPlaying = false;
                    stopForegroundNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Asks for permanent music focus on every call and creates the player only when focus is
     * granted and no player exists yet; playUrl calls it before preparing a source.
     */
    public void initPlayer() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this,
                // Use the music audioFocus
                AudioManager.STREAM_MUSIC,
                // Request permanent audioFocus
                AudioManager.AUDIOFOCUS_GAIN);

        // If focus is refused nothing happens here, and player keeps whatever value it had.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocus = 0;
            if (player == null) {
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
                // Create the player
                player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, new DefaultLoadControl());

                // The listener below drives isPlaying, buffering and the notification from the
                // player's state callbacks.
                player.a(new ExoPlayer.EventListener() {

                    @Override
                    @TargetApi(16)
                    public void onLoadingChanged(boolean isLoading) {

                    }

                    @Override
                    @TargetApi(16)
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // At the end of a track, repeatMode 2 seeks back and plays the same track,
                        // 1 moves to the next playlist entry, and other values leave the player
                        // stopped.
                        if (playbackState == ExoPlayer.STATE_ENDED) {
                            isPlaying = false;
                            if (repeatMode == 2) {
                                reloadNeeded = false;
                                player.seekTo(1L);
                                player.setPlayWhenReady(true);
                            } else if (repeatMode == 1) {
                                next();
                            }
                            showNotification();
                        } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                            isPlaying = false;
                            buffering = true;
                            showNotification();
                        } else if (playbackState == ExoPlayer.STATE_READY) {
                            isPlaying = true;
                            buffering = false;
                            reloadNeeded = false;
                            showNotification();
                        }
                    }

                    @Override
                    public void onPositionDiscontinuity() {

                    }

                    // On a playback error the player reference is dropped and the service stops
                    // itself, so the next playUrl has to create and prepare a fresh player.
                    @Override
                    @TargetApi(16)
                    public void onPlayerError(ExoPlaybackException error) {
                        error.printStackTrace();
                        reloadNeeded = true;
                        buffering = false;
                        player = null;
                        isPlaying = false;
                        showNotification();
                        stopSelf();


                    }

                    // A new timeline means a new source was prepared, so playback counts as
                    // stopped until the ready callback.
                    @Override
                    @TargetApi(16)
                    public void onTimelineChanged(Timeline timeline, Object manifest) {
                        isPlaying = false;
                        showNotification();
                    }

                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                    }

                    @Override
                    public void onRepeatModeChanged(int repeatMode) {

                    }

                    @Override
                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                    }
                });
            }

        }
    }

    /**
     * Does nothing when no player exists; the millisecond value goes straight to the player.
     */
    public void seekTo(int msec) {
        if (player != null) {
            player.a(msec);
        }
    }

    /**
     * Advances the index, resolves the new track's url and starts it; the player is released
     * before and after the index change, so playUrl always builds a new one.
     */
    public void next() {
        Random r;
        stopPlayback();
        // Sequential mode wraps to the start: with 5 tracks, index 4 becomes 5, which is not less
        // than 5, so it resets to 0.
        if (!shuffle) {
            currentTrackIndex++;
            reloadNeeded = false;
            if (currentTrackIndex >= playlist.size()) {
                currentTrackIndex = 0;
            }
        } else {
            // Shuffle draws again while it hits the current index, but only for playlists longer
            // than 2; with exactly 2 tracks the same track can repeat, and with 1 track nextInt(1)
            // always gives 0.
            r = new Random();
            int i = r.nextInt(playlist.size());
            while (i == currentTrackIndex && playlist.size() > 2) {
                i = r.nextInt(playlist.size());
            }
            currentTrackIndex = i;
        }

        // playlist.get throws if the playlist is empty, so callers need at least one track.
        currentTrack = playlist.get(currentTrackIndex);
        stopPlayback();

        currentUrl = getStreamUrl(currentTrack);
        playUrl(currentUrl);


    }

    /**
     * Moves one track back and wraps to the end: with 5 tracks, index 0 becomes -1 and then 4.
     * Shuffle is not applied here.
     */
    public void previous() {

        stopPlayback();
        reloadNeeded = false;
        currentTrackIndex--;
        if (currentTrackIndex < 0) {
            currentTrackIndex = playlist.size() - 1;
        }

        currentTrack = playlist.get(currentTrackIndex);
        stopPlayback();

        currentUrl = getStreamUrl(currentTrack);
        playUrl(currentUrl);


    }

    /**
     * Releases the player and drops the reference, then asks the service to stop and reposts the
     * notification, which with no player keeps the default play icon.
     */
    @TargetApi(16)
    public void stopPlayback() {
        if (player != null) {
            player.c();
            // Clears isPlaying before the reference goes so no state reader sees a playing flag
            // without a player.
            player.seekTo(1L);
            isPlaying = false;
            player.d();
            player = null;

        }
        stopSelf();
        showNotification();
    }

    /**
     * Removes the foreground state and the notification together; pause uses this.
     */
    public void stopForegroundNotification() {
        stopForeground(true);
    }

    /**
     * Android focus loss codes are zero or negative and gain codes positive, so the sign alone
     * decides between pausing and resuming.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // On any focus loss, remember whether playback was active
        if (focusChange <= 0) {
            try {
                // The flag is captured before pause runs, since pausing changes the player's
                // state.
                resumeOnFocus = player != null && player.a();
                pause();
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resumeOnFocus) {
            // Focus came back after a loss that interrupted playback.
            resumeOnFocus = false;
            resume();
        }
    }

    /**
     * Builds a source for a local file: one FileDataSource is opened on the uri and the factory
     * returns that same instance every time, so the extractor reads from it.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DataSpec dataSpec = new DataSpec(uri);
        // If opening fails the exception is printed and the source is still built from whatever
        // uri the data source reports.
        final FileDataSource extractorsFactory =
                new FileDataSource();
        try {
            extractorsFactory.open(dataSpec);
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }
        DataSource.Factory dataSourceFactory =
                new DataSource.Factory() {
                    @Override
                    public DataSource createDataSource() {
                        return extractorsFactory;
                    }
                };
        return new ExtractorMediaSource(
                extractorsFactory.getUri(),
                dataSourceFactory,
                new DefaultExtractorsFactory(),
                null,
                null);
    }

    /**
     * Starts a url: network urls are streamed, existing local paths are read from disk, and
     * anything else prepares nothing.
     */
    @TargetApi(16)
    public void playUrl(String url) {

        // Every started track is recorded in SongStore first, whether or not playback then
        // succeeds.
        saveTrack(currentTrack);
        // Recorded before initPlayer because that call can create a player; only a player that was
        // missing needs a new source.
        boolean newPlayer = false;

        if (player == null) {
            newPlayer = true;
        }
        initPlayer();


        Log.d("texxxnyasssss", url);
        // With a player that already existed the url is ignored and the current source just
        // resumes; next, previous, playPlaylist and play3 release the player first so they always
        // reach this branch.
        if (newPlayer) {
            try {
                if (URLUtil.isValidUrl(url)) {

                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

                    // Produces DataSource instances through which media data is loaded.
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "AndroidPlayerStream"), bandwidthMeter);
                    // Produces Extractor instances for parsing the media data.
                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    // This is the MediaSource representing the media to be played.

                    ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(url),
                            dataSourceFactory, extractorsFactory, null, null);

                    player.prepare(videoSource);
                    player.setPlayWhenReady(true);

                } else if ((new File(url)).exists()) {
                    Log.d("texxxnyasssss", "play from file");
                    // Local download paths from getStreamUrl are not valid urls, so they come here
                    // and are read through buildMediaSource.
                    player.prepare(buildMediaSource(Uri.parse(url)));

                    player.setPlayWhenReady(true);

                }

            } catch (Exception e) {
                // Any exception while preparing drops the player and stops the service, the same
                // way onPlayerError handles a failure.
                e.printStackTrace();
                showNotification();
                player = null;
                reloadNeeded = true;
                stopSelf();
            }

        } else {

            player.setPlayWhenReady(true);
        }
    }

    /**
     * Restarts the existing player and reposts the notification; with no player, for example after
     * stopPlayback, it does nothing.
     */
    @TargetApi(16)
    public void resume() {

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
     * Replaces the playlist and index and starts that track; this is what sets up the state next
     * and previous depend on.
     */
    public void playPlaylist(ArrayList<Song> objectsList, Integer index) {
        currentTrackIndex = index;
        playlist = objectsList;
        reloadNeeded = false;
        // An index outside the list throws here before anything is stopped.
        currentTrack = playlist.get(currentTrackIndex);
        stopPlayback();
        currentUrl = getStreamUrl(currentTrack);
        playUrl(currentUrl);
    }

    /**
     * Plays one song without changing playlist or currentTrackIndex, so next and previous keep
     * moving from the old playlist position.
     */
    public void play3(Song currentTrack) {

        reloadNeeded = false;
        this.currentTrack = currentTrack;

        stopPlayback();
        currentUrl = getStreamUrl(this.currentTrack);
        stopPlayback();
        playUrl(currentUrl);
    }

    /**
     * Adds the song to SongStore only if no row with the current track's id exists yet, so
     * replaying a track doesn't duplicate it.
     */
    public void saveTrack(Song currentTrack) {
        com.veltevia.lagustinkybandfull.db.SongStore store = new com.veltevia.lagustinkybandfull.db.SongStore(this);
        store.open();
        // The lookup uses the currentTrack field while the insert uses the argument; playUrl
        // always passes the field, so both are the same song there.
        if (store.findById(this.currentTrack.getId()) == null) {
            store.insert(currentTrack);
        }
        store.close();
    }

    public Boolean getBuffering() {
        return buffering;
    }

    /**
     * Resolution order: a stored download path for the id (or for the url when the id is -111),
     * else the track's url, else a built API url.
     */
    public String getStreamUrl(Song track) {
        String streamUrl;
        com.veltevia.lagustinkybandfull.db.SongDao songDao = new com.veltevia.lagustinkybandfull.db.SongDao(this);
        songDao.open();

        // Tracks with id -111 are looked up by their url instead of their id
        if (track.getId() != -111) {
            streamUrl = songDao.getDownloadPath(track.getId());
        } else {
            streamUrl = songDao.getDownloadPathByUrl(track.getUrl());
        }
        // No download path means the song is streamed; a url such as "12345", with none of the
        // listed hosts and no scheme, becomes an API stream url with that id and the client id
        // from AppPrefs.
        if (streamUrl == null) {
            streamUrl = track.getUrl();

            // Anything that is not a known host or a link is treated as a SoundCloud track id
            if (!streamUrl.contains("archive.org") && !streamUrl.contains("mediafire.com") && !streamUrl.contains("google.com") && !streamUrl.contains("dropbox.com") && !streamUrl.contains("http://") && !streamUrl.contains("https://")) {
                streamUrl = "https://api.soundcloud.com/tracks/" + track.getUrl() + "/stream?client_id=" + AppPrefs.getSoundcloudApi(this);
            }

        }

        // The DAO is opened and closed on every call, so no connection stays open between tracks.
        songDao.close();
        return streamUrl;
    }

    public Song getCurrentTrack() {
        return currentTrack;
    }

    public ArrayList<Song> getPlaylist() {
        return playlist;
    }

    public int getCurrentIndex() {
        return currentTrackIndex;
    }

    /**
     * Returns 0 when no player exists, so callers polling between tracks get 0 and no exception.
     */
    public int getCurrentPosition() {
        if (player != null) {
            // The player's long value is narrowed to int, which is enough for millisecond
            // positions of ordinary tracks.
            return (int) player.g();
        }
        return 0;
    }

    /**
     * Also 0 without a player, for example between stopPlayback and the next prepare.
     */
    public int getDuration() {
        if (player != null) {
            return (int) player.h();
        }
        return 0;

    }

    /**
     * Accepted values are those checked at track end: 2 repeats one track, 1 advances.
     */
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    /**
     * Same value as getBuffering, returned as a primitive.
     */
    public boolean isBuffering() {
        return buffering;
    }

    /**
     * Reads the static flag, which the player callbacks and the control methods update.
     */
    public boolean isPlayingState() {
        return isPlaying;
    }

    /**
     * Only affects next; previous always steps back one index.
     */
    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    /**
     * Flips isPlaying right away without waiting for a state callback, so the notification redrawn
     * below already shows the new icon.
     */
    public void togglePlayPause() {
        if (player != null) {
            if (isPlaying) {
                player.setPlayWhenReady(false);
                isPlaying = false;
            } else {
                player.setPlayWhenReady(true);
                isPlaying = true;
            }
            // Skipped with no player, so the play button does nothing after stopPlayback or an
            // error.
            showNotification();
        }
    }
}
