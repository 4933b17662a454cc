/*
 * Runs music playback as an Android service around an ExoPlayer instance and drives it from
 * playlist navigation, a foreground notification and phone-state broadcasts. A caller binds
 * through LocalBinder and hands in a single Song or a playlist with an index. Each track change
 * follows the same steps: release() discards the old player, resolveStreamUrl picks a URL or file
 * path from the song tables or the song itself, and playUrl records the track, builds a new player
 * through requestAudioFocus and prepares a stream or file source. The player's listener and the
 * notification buttons then feed state back through the shared playing, buffering and needsReload
 * flags, and each change redraws the notification.
 */
package com.veltevia.laguyovieandnunobandfull.service;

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
import com.veltevia.laguyovieandnunobandfull.activities.PlayerActivity;
import com.veltevia.laguyovieandnunobandfull.database.CurrentTrackDao;
import com.veltevia.laguyovieandnunobandfull.database.SongDao;
import com.veltevia.laguyovieandnunobandfull.model.Song;
import com.veltevia.laguyovieandnunobandfull.prefs.PrefStore;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

/**
 * The service is both the bound playback object and its own audio-focus listener; clients reach it
 * through LocalBinder.getService().
 */
public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {
    /**
     * A single static cookie store for the whole process; onCreate installs it as the default
     * CookieHandler so HTTP stream requests keep cookies from the server that set them.
     */
    private static final CookieManager cookieManager = new CookieManager();
    /**
     * Last URL or path handed to playUrl; it is static, so it outlives any one service instance.
     */
    private static String currentStreamUrl;

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        currentStreamUrl = "";
    }

    /**
     * Static, so every instance and any class that reads it sees one shared play flag; the player
     * listener, togglePlayback, pause and release all write it.
     */
    public static boolean playing;
    NotificationManager notificationManager;
    /**
     * Position in playlist; stays null until playQueue runs, and playNext and playPrevious return
     * early while it is null.
     */
    private Integer currentIndex;
    private Song currentTrack;
    private final String tag = "NotificationService";
    Intent initIntent;
    boolean buffering = false;
    Notification notification;
    private ArrayList<Song> playlist;
    /**
     * Set to true after a player error or a failed prepare, and cleared whenever a new track
     * starts or the player reaches the ready state.
     */
    private boolean needsReload;
    boolean enabled = true;
    private final IBinder binder = new LocalBinder();
    private SimpleExoPlayer player;
    private AudioManager audioManager;
    /**
     * Set to 0 whenever a focus request is granted and not changed anywhere else in this class.
     */
    private int focusState;
    /**
     * Read when a track ends: 2 replays the same track, 1 moves on through playNext, and any other
     * value leaves playback stopped.
     */
    private int repeatMode;
    private boolean pausedByFocus;
    boolean shuffle;
    private MediaSession mediaSession;
    private MediaController mediaController;
    /**
     * Pauses on any phone state other than idle and resumes once the state returns to idle, for
     * example ringing pauses and hanging up resumes.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The phone-state broadcast stores its state under the "state" extra, which is
            // compared against TelephonyManager.EXTRA_STATE_IDLE below.
            String state = intent.getStringExtra("state");

            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                resume();
            } else {
                pause();
            }

        }
    };

    /**
     * Builds a media source for a local file path, used by playUrl when the value is not a valid
     * URL but names an existing file.
     */
    private MediaSource createFileSource(Uri uri) {
        DataSpec dataSpec = new DataSpec(uri);
        // The data source is opened here, ahead of preparing, so that getUri() can supply the URI
        // for the media source below.
        final FileDataSource extractorInput = new FileDataSource();
        try {
            // An open failure is only printed and the source is still built.
            extractorInput.open(dataSpec);
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }
        // The factory returns the same FileDataSource instance on every call instead of making a
        // new one.
        DataSource.Factory dataSourceFactory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return extractorInput;
            }
        };
        return new ExtractorMediaSource(extractorInput.getUri(), dataSourceFactory, new DefaultExtractorsFactory(), null, null);
    }


    /**
     * Rebuilds the collapsed and expanded notification layouts, then posts the result through
     * startForeground. currentTrack must already be set because its title is read unconditionally,
     * and release() calls this method as well.
     */
    private void showNotification() {

        RemoteViews simpleContentView = new RemoteViews(this.getPackageName(),
                R.layout.status_bar);
        RemoteViews expandedView = new RemoteViews(this.getPackageName(),
                R.layout.status_bar_expanded);

        // The collapsed layout shows the small icon in place of album art; only the expanded
        // layout gets the bitmap.
        simpleContentView.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        simpleContentView.setViewVisibility(R.id.status_bar_album_art, View.GONE);
        expandedView.setImageViewBitmap(R.id.status_bar_album_art, AlbumArt.getBitmap(this));


        Intent notificationIntent = new Intent(this, PlayerActivity.class);
        notificationIntent.setAction("com.veltevia.laguyovieandnunobandfull.service.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // All these PendingIntents share request code 0, yet they stay distinct because their
        // intents carry different actions.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // The prev, play, next and stopforeground actions come back into onStartCommand on this
        // same service.
        Intent previousIntent = new Intent(this, ExoPlayerService.class);
        previousIntent.setAction("com.veltevia.laguyovieandnunobandfull.service.prev");
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);

        Intent playIntent = new Intent(this, ExoPlayerService.class);
        playIntent.setAction("com.veltevia.laguyovieandnunobandfull.service.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, ExoPlayerService.class);
        nextIntent.setAction("com.veltevia.laguyovieandnunobandfull.service.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent closeIntent = new Intent(this, ExoPlayerService.class);
        closeIntent.setAction("com.veltevia.laguyovieandnunobandfull.service.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);

        // Each button is wired in both layouts so it works whether the notification is collapsed
        // or expanded.
        simpleContentView.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        simpleContentView.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        simpleContentView.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);

        simpleContentView.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        // While buffering, or when no player exists, the play button keeps whatever image the
        // layout already has.
        if (player != null && !buffering) {
            if (playing) {
                simpleContentView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                expandedView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
            } else {
                simpleContentView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                expandedView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
            }
        }
        simpleContentView.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        expandedView.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());

        // A blank built notification is used, and its custom views, flags, icon and tap intent are
        // then set directly on its fields.
        notification = new Notification.Builder(this).build();

        notification.contentView = simpleContentView;
        notification.bigContentView = expandedView;

        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = pendingIntent;
        // Uses id 111; every redraw replaces the same foreground notification instead of adding a
        // new one.
        startForeground(111, notification);
    }

    /**
     * Creates the media session and a controller bound to its token; onStartCommand sends
     * transport commands through this controller.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initMediaSession() {
        mediaSession = new MediaSession(getApplicationContext(), "Player Session");
        mediaController = new MediaController(getApplicationContext(), mediaSession.getSessionToken());
        // Every callback only defers to the base class, so commands sent through the session's
        // transport controls have no playback effect of their own.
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
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
            }
        });
    }

    /**
     * Does nothing unless a player exists and playing is true; on a real pause it also removes the
     * foreground notification.
     */
    public void pause() {
        if (player != null) {
            try {
                if (playing) {
                    player.setPlayWhenReady(false);
                    playing = false;
                    removeNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes effect only when the current track next reaches its end state.
     */
    public void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    /**
     * Plays one song outside any playlist, leaving playlist and currentIndex untouched, so prev
     * and next still follow the last queue.
     */
    public void playTrack(Song track) {
        needsReload = false;
        currentTrack = track;
        // Discarding the old player first makes playUrl see a null player and build a new source
        // for the new URL.
        release();
        // resolveStreamUrl runs before the second release, so the database lookup comes before the
        // notification redraw that release performs.
        currentStreamUrl = resolveStreamUrl(currentTrack);
        release();
        playUrl(currentStreamUrl);
    }

    /**
     * Starts playback of a URL or local path. A fresh source is prepared only when no player
     * existed before this call; otherwise the current player simply resumes.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void playUrl(String url) {
        // Records currentTrack in the current-track table before playback starts.
        cacheTrack(currentTrack);
        // Captured before requestAudioFocus, which creates the player when none exists, so this
        // value says whether the player is new and needs a source.
        Boolean playerFirstCall = false;
        if (player == null) {
            playerFirstCall = true;
        } else {
            playerFirstCall = false;
        }
        // Also builds the player and attaches its listener when focus is granted and no player
        // exists.
        requestAudioFocus();
        // The query part may carry the service client id, so it is left out of the log
        Log.d("texxxnyasssss", url.split("\\?")[0]);
        // A new player gets a source: a local file for a non-URL value that exists on disk, an
        // HTTP source for a valid URL, and nothing when a path names no file.
        if (playerFirstCall) {
            try {
                if (!URLUtil.isValidUrl(url)) {
                    if (new File(url).exists()) {
                        Log.d("texxxnyasssss", "play from file");
                        player.prepare(createFileSource(Uri.parse(url)));
                        player.setPlayWhenReady(true);
                    }
                } else {
                    // The extractor source probes the container format itself, so one path serves
                    // every stream the default extractors can read.
                    DefaultBandwidthMeter bandwidthMeter2 = new DefaultBandwidthMeter();
                    String userAgent = Util.getUserAgent(this, "AndroidPlayerStream");
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent, bandwidthMeter2);
                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    MediaSource streamSource = new ExtractorMediaSource(Uri.parse(url),
                            dataSourceFactory, extractorsFactory, null, null);
                    player.prepare(streamSource);
                    player.setPlayWhenReady(true);
                }
            } catch (Exception e) {
                // On a failed setup the notification is redrawn, the player reference is dropped,
                // needsReload is flagged and the service asks to stop.
                e.printStackTrace();
                showNotification();
                player = null;
                needsReload = true;
                stopSelf();
            }

        } else {
            // An existing player, one not released since its last prepare, continues its current
            // media.
            player.setPlayWhenReady(true);
        }

    }


    /**
     * Stores the list and index, then plays the song at that index. index must be within the list,
     * or get() throws before any playback starts.
     */
    public void playQueue(ArrayList<Song> playlist, Integer index) {
        currentIndex = index;
        this.playlist = playlist;
        needsReload = false;
        currentTrack = playlist.get(currentIndex);
        release();
        currentStreamUrl = resolveStreamUrl(currentTrack);
        playUrl(currentStreamUrl);
    }

    /**
     * Only playNext reads this; playPrevious always steps back by one.
     */
    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }


    /**
     * Restarts a paused player and redraws the notification; does nothing without a player.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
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
     * Does nothing when no player exists.
     */
    public void seekTo(int position) {
        if (player != null) player.a(position);
    }

    /**
     * Adds the track to the current-track table only when no row with currentTrack's id exists
     * yet, so repeat plays add no duplicate rows.
     */
    public void cacheTrack(Song t) {
        CurrentTrackDao currentTrackDao = new CurrentTrackDao(this);
        currentTrackDao.open();
        if (currentTrackDao.findById(currentTrack.getId()) == null)
            currentTrackDao.insert(t);
        currentTrackDao.close();
    }

    public Boolean getBuffering() {
        return buffering;
    }

    /**
     * Picks the address to play. The song table is tried first, by id or, when the id is -111, by
     * the song's own url field. With no stored value the song's url is used, and values matching
     * no known host or scheme get the API stream form, e.g. "12345" becomes
     * .../tracks/12345/stream?client_id= plus the stored key.
     */
    public String resolveStreamUrl(Song song) {

        SongDao songDao = new SongDao(this);
        songDao.open();
        String finalUrl = null;
        // The lookup switches on this exact id; every other id goes through findUrlById.
        if (song.getId() != -111) {
            finalUrl = songDao.findUrlById(song.getId());
        } else {
            finalUrl = songDao.findUrlBySource(song.getUrl());
        }

        // A stored value wins, so a row in the song table overrides whatever the Song object
        // carries.
        if (finalUrl == null) {
            finalUrl = song.getUrl();

            // Values that are no known host or web address are treated as SoundCloud track ids
            if (!finalUrl.contains("archive.org") && !finalUrl.contains("mediafire.com") && !finalUrl.contains("google.com")
                    && !finalUrl.contains("dropbox.com") && !finalUrl.contains("http://") && !finalUrl.contains("https://")) {
                finalUrl = "https://api.soundcloud.com/tracks/" + song.getUrl() + "/stream?client_id="
                        + PrefStore.getSoundcloudApi(this);
            }
        }

        // The DAO is opened and closed per call, so no database handle stays open between tracks.
        songDao.close();
        return finalUrl;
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
     * Narrowed to int; returns 0 when no player exists.
     */
    public int getPosition() {
        return player != null ? (int) player.g() : 0;
    }

    /**
     * Returns 0 when no player exists, so callers get 0 after release or an error.
     */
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
     * Flips playWhenReady and the playing flag together, then redraws so the button image matches;
     * does nothing without a player.
     */
    public void togglePlayback() {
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
     * Advances the queue and plays the new track. Without shuffle the index wraps, so with 5 songs
     * index 4 becomes 5 and then 0.
     */
    public void playNext() {
        // Returns without effect until playQueue has supplied a list and an index.
        if (playlist == null || currentIndex == null) return;
        release();
        if (!shuffle) {
            currentIndex = currentIndex + 1;
            needsReload = false;
            if (currentIndex >= playlist.size()) currentIndex = 0;
        } else {
            // With shuffle on, a random index is drawn and redrawn while it equals the current
            // one, but only for lists longer than two songs.
            Random rand = new Random();
            int nextTrack = rand.nextInt(playlist.size());
            // For a two-song list the same song may be picked again, and a one-song list always
            // yields 0.
            while (nextTrack == currentIndex && playlist.size() > 2) {
                nextTrack = rand.nextInt(playlist.size());
            }
            currentIndex = nextTrack;
        }
        currentTrack = playlist.get(currentIndex);
        release();
        currentStreamUrl = resolveStreamUrl(currentTrack);
        playUrl(currentStreamUrl);
    }

    /**
     * Steps back one song with wrap-around: from index 0 in a 5-song list, -1 becomes 4.
     */
    public void playPrevious() {
        if (playlist == null || currentIndex == null) return;
        release();
        needsReload = false;
        currentIndex = currentIndex - 1;
        if (currentIndex < 0) currentIndex = playlist.size() - 1;
        currentTrack = playlist.get(currentIndex);
        release();
        currentStreamUrl = resolveStreamUrl(currentTrack);
        playUrl(currentStreamUrl);
    }

    /**
     * Tears down the current player, then asks the service to stop and redraws the notification;
     * both happen even when no player exists.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void release() {
        if (player != null) {
            player.c();
            // Position 1 ms is set before the player is discarded.
            player.seekTo(1L);
            playing = false;
            player.d();
            player = null;
        }
        // stopSelf does not end a service that still has bound clients, so a bound caller keeps
        // its reference.
        stopSelf();
        // Redraws after teardown, so playing is already false here; currentTrack must be non-null.
        showNotification();
    }


    /**
     * Removes the foreground notification and drops foreground status; the service itself keeps
     * running.
     */
    public void removeNotification() {
        stopForeground(true);
    }

    /**
     * AudioManager reports focus gains as positive values and losses as negative ones, so the sign
     * alone splits the two cases.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange > 0) {
            if (pausedByFocus) {
            }
        } else {
            try {
                // On a loss pausedByFocus records the player's boolean result, and false when
                // there is no player.
                pausedByFocus = player != null && player.a();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Every client receives the same LocalBinder, which hands back this service instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Starts with no player and registers for phone-state broadcasts; the player is built later,
     * on the first playUrl.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        player = null;
        // Installs the shared cookie store only if another handler is current, so a second
        // instance does not replace it again.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        initIntent = new Intent("com.veltevia.laguyovieandnunobandfull.service.init");
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(phoneStateReceiver, filter);
    }


    /**
     * Gives up audio focus, ends any live player and unregisters the phone-state receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        if (player != null) player.d();
        unregisterReceiver(phoneStateReceiver);
    }


    public class LocalBinder extends Binder {
        public ExoPlayerService getService() {
            return ExoPlayerService.this;
        }
    }

    /**
     * Handles the notification button actions and returns START_STICKY, so the system may restart
     * the service later with a null intent, which the null check below skips.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The media session is built once, on the first start command on Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mediaSession == null) {
            initMediaSession();
        }

        if (intent != null) {

            // The first chain performs the action on the player; the second chain below sends the
            // same action to the media session's controls.
            if (intent.getAction().equals("com.veltevia.laguyovieandnunobandfull.service.startforeground")) {
                showNotification();
            } else if (intent.getAction().equals("com.veltevia.laguyovieandnunobandfull.service.prev")) {
                playPrevious();
            } else if (intent.getAction().equals("com.veltevia.laguyovieandnunobandfull.service.play")) {
                togglePlayback();
            } else if (intent.getAction().equals("com.veltevia.laguyovieandnunobandfull.service.next")) {
                playNext();
            } else if (intent.getAction().equals("com.veltevia.laguyovieandnunobandfull.service.stopforeground")) {
                // Same teardown as release, except that no notification is redrawn.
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

            // Only on Lollipop or later, where the session and controller exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                if (intent.getAction().equals("com.veltevia.laguyovieandnunobandfull.service.startforeground")) {
                } else if (intent.getAction().equals("com.veltevia.laguyovieandnunobandfull.service.prev")) {
                    mediaController.getTransportControls().skipToPrevious();
                } else if (intent.getAction().equals("com.veltevia.laguyovieandnunobandfull.service.play")) {
                    mediaController.getTransportControls().play();
                } else if (intent.getAction().equals("com.veltevia.laguyovieandnunobandfull.service.next")) {
                    mediaController.getTransportControls().skipToNext();
                } else if (intent.getAction().equals("com.veltevia.laguyovieandnunobandfull.service.stopforeground")) {
                    // Cancels the notification posted under id 7953 through the application
                    // context.
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancel(7953);
                }


            }


        }

        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    /**
     * Releases the media session when clients unbind; the field keeps its reference, so
     * onStartCommand does not build a new one.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mediaSession != null) {
            mediaSession.release();
        }

        return super.onUnbind(intent);
    }

    /**
     * Returns the boxed index, which may be null, whereas getCurrentIndex unboxes it.
     */
    public Integer getTrackIndex() {
        return currentIndex;
    }

    public int getFocusState() {
        return focusState;
    }

    /**
     * Requests focus for the music stream and, when granted, builds the player if none exists.
     * With focus denied, player stays null and the caller's setup fails.
     */
    public void requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int focusRequestResult = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (focusRequestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

            // Granted focus always resets focusState to 0.
            focusState = 0;
            // The selector and load control are built on every granted request but used only when
            // a new player is needed.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);

            DefaultTrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);

            DefaultLoadControl loadControl = new DefaultLoadControl();


            // An existing player is kept, so its listener is attached once per player instance.
            if (player == null) {
                player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
                // The listener keeps the playing and buffering flags and the notification in step
                // with the player state, and handles end of track.
                player.a(new ExoPlayer.EventListener() {
                    @Override
                    public void onTimelineChanged(Timeline timeline, Object manifest) {
                        playing = false;
                        showNotification();
                    }

                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {

                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // A finished track clears playing, then repeatMode decides whether to
                        // replay, advance or stop.
                        if (playbackState == ExoPlayer.STATE_ENDED) {
                            playing = false;
                            if (repeatMode == 2) {
                                needsReload = false;
                                // Mode 2 seeks back to 1 ms and plays the same track again without
                                // reloading a source.
                                player.seekTo(1L);
                                player.setPlayWhenReady(true);
                            } else if (repeatMode == 1) {
                                playNext();
                            }
                            showNotification();
                        } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                            // Buffering counts as not playing, so the notification leaves the play
                            // button image alone until the ready state.
                            playing = false;
                            buffering = true;
                            showNotification();
                        } else if (playbackState == ExoPlayer.STATE_READY) {
                            // The ready state marks playback as active and clears needsReload, so
                            // a track that recovered after an error is no longer flagged.
                            playing = true;
                            buffering = false;
                            needsReload = false;
                            showNotification();
                        }
                    }

                    @Override
                    public void onRepeatModeChanged(int mode) {

                    }

                    @Override
                    public void onPositionDiscontinuity() {

                    }

                    // On a playback error the reference is dropped, needsReload is set so callers
                    // can tell a reload is needed, the notification is redrawn and the service
                    // asks to stop.
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        error.printStackTrace();
                        // Because player becomes null, the next playUrl goes through the
                        // new-player path and prepares a fresh source.
                        needsReload = true;
                        buffering = false;
                        player = null;
                        playing = false;
                        showNotification();
                        stopSelf();
                    }

                    @Override
                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                    }


                });
            }
        }


    }


}
