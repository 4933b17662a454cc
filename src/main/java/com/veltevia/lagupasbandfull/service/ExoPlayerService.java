/*
 * Plays songs one at a time or from a playlist through an ExoPlayer object, and keeps a foreground
 * notification with previous, play, next and close buttons in step with playback. Each play method
 * resolves the song with getStreamUrl, which prefers a downloaded path and otherwise uses a remote
 * URL. It then calls stopPlayback so the player is null, and playSource records the song in
 * TrackDao, builds a player through initPlayer and hands it a media source. Listener callbacks
 * registered in initPlayer update the static playing flag and the buffering and failed fields,
 * advance according to repeatMode, and redraw the notification. Notification taps come back as
 * intents that onStartCommand dispatches by action string.
 */
package com.veltevia.lagupasbandfull.service;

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
import com.veltevia.lagupasbandfull.activities.PlayerActivity;
import com.veltevia.lagupasbandfull.database.DownloadedSongStore;
import com.veltevia.lagupasbandfull.database.TrackDao;
import com.veltevia.lagupasbandfull.model.Song;
import com.veltevia.lagupasbandfull.preferences.AppPreferences;
import com.veltevia.lagustinkybandfull.R;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts both as a started service, driven by notification intents, and as a bound service, reached
 * through LocalBinder. It also listens for audio focus changes requested in initPlayer.
 */
public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Shared by every instance of the class. onCreate installs it as the process-wide default
     * CookieHandler, and its policy keeps only cookies from the server that sent them.
     */
    private static final CookieManager cookieManager;
    /**
     * Static, and overwritten with the resolved source each time playTrack, playPlaylist, playNext
     * or playPrevious hands a song to playSource.
     */
    private static String currentUrl;
    /**
     * Static and public, so other classes read it without binding. It is written by pause,
     * togglePlayPause, stopPlayback and the player callbacks, and it chooses the pause or play
     * icon in showNotification.
     */
    public static boolean playing;
    NotificationManager notificationManager;
    boolean shuffle;
    /**
     * Set true when the player reports state 2 and cleared on state 3 or on an error. While it is
     * true, showNotification does not set a play or pause image.
     */
    boolean buffering;
    boolean active;
    Intent initIntent;
    Notification notification;
    /**
     * Must be non-null before showNotification runs, because the notification text is read from
     * its title.
     */
    private Song currentTrack;
    private ArrayList<Song> playlist;
    /**
     * Null until playPlaylist runs. The completion callback checks it for null before calling
     * playNext.
     */
    private Integer trackIndex;
    private int focusState;
    /**
     * Read only in the completion branch of the state callback: 2 replays the current track, 1
     * advances through playNext, and any other value leaves playback stopped.
     */
    private int repeatMode;
    private boolean failed;
    private final String serviceName = "NotificationService";
    private MediaSession mediaSession;
    private MediaController mediaController;
    private AudioManager audioManager;
    /**
     * Records, when focus is lost, whether the player's a() returned true at that moment.
     */
    private boolean resumeOnFocus;
    /**
     * Null whenever no player is live. stopPlayback, the error callback and the stopforeground
     * action each release it and clear it, and playSource uses that null to decide whether a new
     * media source is needed.
     */
    private w player;
    private final IBinder binder = new LocalBinder();
    /**
     * Registered in onCreate for phone state broadcasts and unregistered in onDestroy. The idle
     * state resumes playback and any other state pauses it.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE))
            {
                resume();
            }
            else
            {
                pause();
            }
        }
    };
    static {
        // Runs once per class load, so every service instance shares the same cookie store.
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        currentUrl = "";
    }

    public ExoPlayerService() {
        super();
        buffering = false;
        active = true;
    }

    /**
     * Used by playSource for paths that exist as files. The p object is opened once here on a spec
     * for the uri, and a p.a_2 thrown during opening is only printed, so building continues
     * regardless.
     */
    private f buildMediaSource(final Uri uri) {
        final i dataSpec = new i(uri);
        final p extractor = new p();
        try {
            extractor.a(dataSpec);
        }
        catch (p.a_2 e) {
            e.printStackTrace();
        }
        // The factory returns the already opened p instance each time rather than creating a new
        // one.
        final g.a_2 factory = new g.a_2() {
            @Override
            public g a() {
                return extractor;
            }
        };
        // The uri given to d is whatever the opened p reports from a(), not the uri passed in.
        return new d(extractor.a(), factory, new c_2(), null, null);
    }

    /**
     * Builds a collapsed and an expanded layout that share the same four PendingIntents, then
     * calls startForeground with id 111. Calling it again with that id replaces the shown
     * notification, which is why state changes simply call this method again.
     */
    private void showNotification() {
        final RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.status_bar);
        final RemoteViews remoteViews2 = new RemoteViews(this.getPackageName(), R.layout.status_bar_expanded);
        remoteViews.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        // Only the expanded layout shows album art; the collapsed one hides it and shows the icon
        // instead.
        remoteViews.setViewVisibility(R.id.status_bar_album_art, View.GONE);
        remoteViews2.setImageViewBitmap(R.id.status_bar_album_art, AlbumArtProvider.getAlbumArt(this));
        final Intent intent = new Intent(this, PlayerActivity.class);
        intent.setAction("com.veltevia.lagupasbandfull.service.main");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // All five PendingIntents use request code 0. They stay distinct only because their
        // intents carry different actions, so reusing an action string here would make two buttons
        // share one intent.
        final PendingIntent activity = PendingIntent.getActivity(this, 0, intent, 0);
        final Intent intent2 = new Intent(this, ExoPlayerService.class);
        intent2.setAction("com.veltevia.lagupasbandfull.service.prev");
        final PendingIntent service = PendingIntent.getService(this, 0, intent2, 0);
        final Intent intent3 = new Intent(this, ExoPlayerService.class);
        intent3.setAction("com.veltevia.lagupasbandfull.service.play");
        final PendingIntent service2 = PendingIntent.getService(this, 0, intent3, 0);
        final Intent intent4 = new Intent(this, ExoPlayerService.class);
        intent4.setAction("com.veltevia.lagupasbandfull.service.next");
        final PendingIntent service3 = PendingIntent.getService(this, 0, intent4, 0);
        final Intent intent5 = new Intent(this, ExoPlayerService.class);
        intent5.setAction("com.veltevia.lagupasbandfull.service.stopforeground");
        final PendingIntent service4 = PendingIntent.getService(this, 0, intent5, 0);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_play, service2);
        remoteViews2.setOnClickPendingIntent(R.id.status_bar_play, service2);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_next, service3);
        remoteViews2.setOnClickPendingIntent(R.id.status_bar_next, service3);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_prev, service);
        remoteViews2.setOnClickPendingIntent(R.id.status_bar_prev, service);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_collapse, service4);
        remoteViews2.setOnClickPendingIntent(R.id.status_bar_collapse, service4);
        // With no player, or while buffering, the play button keeps whatever image the layout
        // defines.
        if (this.player != null && !this.buffering) {
            if (ExoPlayerService.playing) {
                remoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                remoteViews2.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
            }
            else {
                remoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                remoteViews2.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
            }
        }
        remoteViews.setTextViewText(R.id.status_bar_track_name, this.currentTrack.getTitle());
        remoteViews2.setTextViewText(R.id.status_bar_track_name, this.currentTrack.getTitle());
        (this.notification = new Notification.Builder(this).build()).contentView = remoteViews;
        this.notification.bigContentView = remoteViews2;
        this.notification.flags = 2;
        this.notification.icon = R.drawable.ic_launcher;
        this.notification.contentIntent = activity;
        this.startForeground(111, this.notification);
    }

    /**
     * Creates the session and a controller bound to its token. Every callback just defers to the
     * superclass, so the transport controls sent from onStartCommand reach the session without any
     * playback effect here. It runs at most once while mediaSession is null, and onUnbind releases
     * the session.
     */
    @TargetApi(21)
    private void initMediaSession() {
        this.mediaSession = new MediaSession(this.getApplicationContext(), "Player Session");
        this.mediaController = new MediaController(this.getApplicationContext(), this.mediaSession.getSessionToken());
        this.mediaSession.setCallback(new MediaSession.Callback() {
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
     * Acts only while playing is true. After a(false) it clears the flag and calls
     * stopForeground(true), which removes the notification rather than redrawing it. Exceptions
     * are printed and swallowed.
     */
    public void pause() {
        if (this.player != null) {
            try {
                if (ExoPlayerService.playing) {
                    this.player.a(false);
                    ExoPlayerService.playing = false;
                    this.hideNotification();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setRepeatMode(final int repeatMode) {
        this.repeatMode = repeatMode;
    }

    /**
     * stopPlayback runs before playSource so the player is null, making playSource build a fresh
     * media source for the new track instead of only calling a(true).
     */
    public void playTrack(final Song currentTrack) {
        this.failed = false;
        this.currentTrack = currentTrack;
        this.stopPlayback();
        final String streamUrl = this.getStreamUrl(this.currentTrack);
        this.stopPlayback();
        this.playSource(ExoPlayerService.currentUrl = streamUrl);
    }

    @TargetApi(16)
    public void playSource(final String s) {
        this.cacheTrack(this.currentTrack);
        final Boolean wasNull = this.player == null;
        this.initPlayer();
        Log.d("texxxnyasssss", "play source");
        if (wasNull) {
            // A freshly created player needs a media source; an existing one only resumes
            try {
                if (URLUtil.isValidUrl(s)) {
                    final k bandwidthMeter = new k();
                    final m dataSourceFactory = new m(this, u.a(this, "AndroidPlayerStream"), bandwidthMeter);
                    final c_2 extractorsFactory = new c_2();
                    final d mediaSource = new d(Uri.parse(s), dataSourceFactory, extractorsFactory, null, null);
                    this.player.a(mediaSource);
                    this.player.a(true);
                }
                else if (new File(s).exists()) {
                    Log.d("texxxnyasssss", "play from file");
                    this.player.a(this.buildMediaSource(Uri.parse(s)));
                    this.player.a(true);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                this.showNotification();
                this.player = null;
                this.failed = true;
                this.stopSelf();
            }
        }
        else {
            this.player.a(true);
        }
    }

    /**
     * trackIndex must be a valid index into playlist, or get throws. For example, a list of 3 with
     * index 3 fails before anything is stopped.
     */
    public void playPlaylist(final ArrayList<Song> playlist, final Integer trackIndex) {
        this.trackIndex = trackIndex;
        this.playlist = playlist;
        this.failed = false;
        this.currentTrack = this.playlist.get(this.trackIndex);
        this.stopPlayback();
        final String streamUrl = this.getStreamUrl(this.currentTrack);
        this.playSource(ExoPlayerService.currentUrl = streamUrl);
    }

    public void setShuffle(final boolean shuffle) {
        this.shuffle = shuffle;
    }

    /**
     * Reposts the notification after a(true) but leaves playing unchanged. The flag becomes true
     * only when the state callback reports 3.
     */
    @TargetApi(16)
    public void resume() {
        if (this.player != null) {
            try {
                this.player.a(true);
                this.showNotification();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no player exists.
     */
    public void seekTo(final int n) {
        if (this.player != null) {
            this.player.a(n);
        }
    }

    /**
     * Opens and closes its own TrackDao per call. The lookup uses currentTrack's id while the
     * insert uses the argument, and playSource passes currentTrack, so the two agree there.
     */
    public void cacheTrack(final Song song) {
        final TrackDao trackDao = new TrackDao(this);
        trackDao.open();
        if (trackDao.findById(this.currentTrack.getId()) == null) {
            trackDao.insert(song);
        }
        trackDao.close();
    }

    public Boolean getBuffering() {
        return this.buffering;
    }

    public String getStreamUrl(final Song song) {
        final DownloadedSongStore downloadedSongStore = new DownloadedSongStore(this);
        downloadedSongStore.open();
        String s;
        if (song.getId() != -111) {
            s = downloadedSongStore.findPath(song.getId());
        }
        else {
            s = downloadedSongStore.findPath(song.getUrl());
        }
        if (s == null) {
            s = song.getUrl();
            if (!s.contains("archive.org") && !s.contains("mediafire.com") && !s.contains("google.com") && !s.contains("dropbox.com") && !s.contains("http://") && !s.contains("https://")) {
                s = "https://api.soundcloud.com/tracks/" + song.getUrl() + "/stream?client_id=" + AppPreferences.getClientId(this);
            }
        }
        // The store is closed only after the lookup and fallback, so every path that returns
        // passes through here.
        downloadedSongStore.close();
        return s;
    }

    public Song getCurrentTrack() {
        return this.currentTrack;
    }

    public ArrayList<Song> getPlaylist() {
        return this.playlist;
    }

    /**
     * Unboxes trackIndex, so it needs playPlaylist to have run first. getTrackIndex returns the
     * Integer unchanged, null included.
     */
    public int getPosition() {
        return this.trackIndex;
    }

    /**
     * The long from g() is cast to int. Without a player this returns 0, as getDuration does.
     */
    public int getCurrentPosition() {
        if (this.player != null) {
            return (int) this.player.g();
        }
        return 0;
    }

    public int getDuration() {
        if (this.player != null) {
            return (int) this.player.h();
        }
        return 0;
    }

    public boolean isBuffering() {
        return this.buffering;
    }

    public boolean isPlaying() {
        return ExoPlayerService.playing;
    }

    /**
     * Unlike resume, this flips playing immediately and always redraws the notification, so the
     * icon changes before the player reports any state.
     */
    public void togglePlayPause() {
        if (this.player != null) {
            if (ExoPlayerService.playing) {
                this.player.a(false);
                ExoPlayerService.playing = false;
            }
            else {
                this.player.a(true);
                ExoPlayerService.playing = true;
            }
            this.showNotification();
        }
    }

    /**
     * Needs playlist and trackIndex set. Without shuffle the index wraps: in a list of 5, index 4
     * becomes 5, which is not less than 5, so it becomes 0. In shuffle mode a list of 2 can pick
     * the same track again.
     */
    public void playNext() {
        this.stopPlayback();
        if (!this.shuffle) {
            this.trackIndex = this.trackIndex + 1;
            this.failed = false;
            if (this.trackIndex >= this.playlist.size()) {
                this.trackIndex = 0;
            }
        }
        else {
            final Random random = new Random();
            int nextInt;
            // Draw again while the current track is picked, unless the list is too short
            for (nextInt = random.nextInt(this.playlist.size()); nextInt == this.trackIndex && this.playlist.size() > 2; nextInt = random.nextInt(this.playlist.size())) {}
            this.trackIndex = nextInt;
        }
        this.currentTrack = this.playlist.get(this.trackIndex);
        this.stopPlayback();
        this.playSource(ExoPlayerService.currentUrl = this.getStreamUrl(this.currentTrack));
    }

    /**
     * Ignores shuffle and always steps back by one. Index 0 becomes -1, which wraps to size - 1,
     * so in a list of 5 it becomes 4.
     */
    public void playPrevious() {
        this.stopPlayback();
        this.failed = false;
        this.trackIndex = this.trackIndex - 1;
        if (this.trackIndex < 0) {
            this.trackIndex = this.playlist.size() - 1;
        }
        this.currentTrack = this.playlist.get(this.trackIndex);
        this.stopPlayback();
        this.playSource(ExoPlayerService.currentUrl = this.getStreamUrl(this.currentTrack));
    }

    /**
     * Releases the player and nulls it, so initPlayer will create a new one. It also reposts the
     * notification, so currentTrack must be non-null.
     */
    @TargetApi(16)
    public void stopPlayback() {
        // Calls c, then a(1L), then d on the player before dropping the reference, and clears
        // playing. The notification is reposted even when there was no player.
        if (this.player != null) {
            this.player.c();
            this.player.a(1L);
            ExoPlayerService.playing = false;
            this.player.d();
            this.player = null;
        }
        this.showNotification();
    }

    public void hideNotification() {
        this.stopForeground(true);
    }

    /**
     * Only zero or negative values update resumeOnFocus, and an exception from a() leaves the
     * previous value.
     */
    @Override
    public void onAudioFocusChange(final int n) {
        if (n <= 0) {
            try {
                this.resumeOnFocus = (this.player != null && this.player.a());
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else if (this.resumeOnFocus) {
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return this.binder;
    }

    /**
     * The cookie manager is installed only if it is not already the default, so repeated service
     * creation leaves one JVM-wide handler. The phone receiver registered here is paired with the
     * unregister call in onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.player = null;
        if (CookieHandler.getDefault() != ExoPlayerService.cookieManager) {
            CookieHandler.setDefault(ExoPlayerService.cookieManager);
        }
        this.notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        this.initIntent = new Intent("com.veltevia.lagupasbandfull.service.init");
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        this.registerReceiver(this.phoneStateReceiver, intentFilter);
    }

    /**
     * Gives up audio focus only if initPlayer ever ran, since audioManager is assigned there, then
     * releases any live player and unregisters the phone receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.audioManager != null) {
            this.audioManager.abandonAudioFocus(this);
        }
        if (this.player != null) {
            this.player.d();
        }
        this.unregisterReceiver(this.phoneStateReceiver);
    }

    /**
     * Handles each intent in two passes. The first performs the action on this service, and on API
     * 21 and above the second forwards the same action to the media session's transport controls.
     * A null intent skips both passes, and unknown actions do nothing.
     */
    @Override
    public int onStartCommand(final Intent intent, final int n, final int n2) {
        // The session is created lazily, on the first start command on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21&&this.mediaSession ==null) {
            this.initMediaSession();
        }
        if (intent != null) {
            if (intent.getAction().equals("com.veltevia.lagupasbandfull.service.startforeground")) {
                this.showNotification();
            }
            else if (intent.getAction().equals("com.veltevia.lagupasbandfull.service.prev")) {
                this.playPrevious();
            }
            else if (intent.getAction().equals("com.veltevia.lagupasbandfull.service.play")) {
                this.togglePlayPause();
            }
            else if (intent.getAction().equals("com.veltevia.lagupasbandfull.service.next")) {
                this.playNext();
            }
            else if (intent.getAction().equals("com.veltevia.lagupasbandfull.service.stopforeground")) {
                // Releases the player inline and nulls the reference, but unlike stopPlayback it
                // does not repost the notification.
                if (this.player != null) {
                    this.player.c();
                    this.player.a(1L);
                    ExoPlayerService.playing = false;
                    this.player.d();
                    this.player = null;
                }
                this.stopForeground(true);
                this.stopSelf();
            }
            // Skipped for startforeground. For stopforeground it cancels notification id 7953,
            // which differs from the 111 used by startForeground.
            if (Build.VERSION.SDK_INT >= 21&& !intent.getAction().equals("com.veltevia.lagupasbandfull.service.startforeground")) {
                if (intent.getAction().equals("com.veltevia.lagupasbandfull.service.prev")) {
                    this.mediaController.getTransportControls().skipToPrevious();
                }
                else if (intent.getAction().equals("com.veltevia.lagupasbandfull.service.play")) {
                    this.mediaController.getTransportControls().play();
                }
                else if (intent.getAction().equals("com.veltevia.lagupasbandfull.service.next")) {
                    this.mediaController.getTransportControls().skipToNext();
                }
                else if (intent.getAction().equals("com.veltevia.lagupasbandfull.service.stopforeground")) {
                    ((NotificationManager)this.getApplicationContext().getSystemService("notification")).cancel(7953);
                }
            }
        }
        // Returns 1 for every intent, null included.
        return 1;
    }

    /**
     * The session is released whenever a client unbinds, even though the service itself may keep
     * running.
     */
    @Override
    public boolean onUnbind(final Intent intent) {
        if (Build.VERSION.SDK_INT >= 21&&this.mediaSession !=null) {
            this.mediaSession.release();
        }
        return super.onUnbind(intent);
    }

    public Integer getTrackIndex() {
        return this.trackIndex;
    }

    public int getFocusState() {
        return this.focusState;
    }

    /**
     * Requests audio focus on every call, using the literal arguments 3 and 1. Nothing is built
     * unless the request returns 1, and in that case focusState is reset to 0. A new player, with
     * its listener attached once, is created only when none exists.
     */
    public void initPlayer() {
        this.audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        if (this.audioManager.requestAudioFocus(this, 3, 1) == 1) {
            this.focusState = 0;
            if (this.player == null) {
                // A fresh k goes into the track selection factory, which is wrapped in c and
                // passed with a new com.google.android.exoplayer2.c_2 to g_2.a to create the
                // player.
                final com.google.android.exoplayer2.f.a_2.a_3 trackSelectionFactory = new com.google.android.exoplayer2.f.a_2.a_3(new k());
                this.player = g_2.a(this, new c(trackSelectionFactory), new com.google.android.exoplayer2.c_2());
                this.player.a(new f_2.a_2() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void a(final int n) {
                    }

                    @Override
                    @TargetApi(16)
                    public void a(final e_2 ex) {
                        // Player error: state is cleared and the player released and dropped, so the
                        // next playSource builds a fresh player. The notification is shown before
                        // the service stops itself.
                        ex.printStackTrace();
                        ExoPlayerService.this.failed = true;
                        ExoPlayerService.this.buffering = false;
                        if (ExoPlayerService.this.player != null) {
                            ExoPlayerService.this.player.d();
                        }
                        ExoPlayerService.this.player = null;
                        ExoPlayerService.playing = false;
                        ExoPlayerService.this.showNotification();
                        ExoPlayerService.this.stopSelf();
                    }

                    @Override
                    public void a(final q parameters) {
                    }

                    @Override
                    public void a(final com.google.android.exoplayer2.source.m trackGroups, final com.google.android.exoplayer2.f.g trackSelections) {
                    }

                    @Override
                    @TargetApi(16)
                    public void a(final x timeline, final Object o) {
                        ExoPlayerService.playing = false;
                        ExoPlayerService.this.showNotification();
                    }

                    @Override
                    @TargetApi(16)
                    public void a(final boolean b) {
                    }

                    @Override
                    @TargetApi(16)
                    public void a(final boolean b, final int n) {
                        // Playback state callback. When n is 4, repeatMode 2 keeps the current
                        // track and clears failed, repeatMode 1 moves on through playNext when a
                        // playlist is set, and any other mode leaves the track stopped.
                        if (n == 4) {
                            ExoPlayerService.playing = false;
                            if (ExoPlayerService.this.repeatMode == 2) {
                                ExoPlayerService.this.failed = false;
                                // Calls a(1L) and then a(true) on the same player, as stopPlayback
                                // does before releasing, but here the player is kept for the
                                // repeat.
                                ExoPlayerService.this.player.a(1L);
                                ExoPlayerService.this.player.a(true);
                            }
                            else if (ExoPlayerService.this.repeatMode == 1 && ExoPlayerService.this.playlist != null && ExoPlayerService.this.trackIndex != null) {
                                // playNext releases this player and builds a new one. The
                                // showNotification call that follows then reflects the new track.
                                ExoPlayerService.this.playNext();
                            }
                            ExoPlayerService.this.showNotification();
                        }
                        else if (n == 2) {
                            ExoPlayerService.playing = false;
                            ExoPlayerService.this.buffering = true;
                            ExoPlayerService.this.showNotification();
                        }
                        else if (n == 3) {
                            ExoPlayerService.playing = true;
                            ExoPlayerService.this.buffering = false;
                            ExoPlayerService.this.failed = false;
                            ExoPlayerService.this.showNotification();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returned from onBind. Clients in the same process call getService to use this instance's
     * public methods directly.
     */
    public class LocalBinder extends Binder
    {
        public ExoPlayerService getService() {
            return ExoPlayerService.this;
        }
    }
}
