/*
 * Runs audio playback as an Android service. Clients bind through LocalBinder or send action
 * intents, and either route picks a song, resolves its stream address through the song database
 * and hands it to a player built only when needed. The player is created inside requestAudioFocus
 * once focus is granted, and stopPlayback releases it and sets the field to null, so most methods
 * check for null before using it. The playing, buffering and hasError flags are written both by
 * the control methods and by the player listener, and most changes then rebuild the foreground
 * notification, whose buttons send prev, play, next and stopforeground intents back to
 * onStartCommand. Phone-state broadcasts and audio-focus changes pause playback and later resume
 * it.
 */
package com.veltevia.lagugeishabandfull.service;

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
import com.veltevia.lagugeishabandfull.activities.PlayerActivity;
import com.veltevia.lagugeishabandfull.model.Song;
import com.veltevia.lagugeishabandfull.database.SongDao;
import com.veltevia.lagugeishabandfull.database.SongStore;
import com.veltevia.lagugeishabandfull.settings.Preferences;
import com.veltevia.lagustinkybandfull.R;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    private final String tag;

    public ExoPlayerService() {
        super();
        this.tag = "NotificationService";
    }

    Intent initIntent;
    Notification notification;
    NotificationManager notificationManager;

    /**
     * Static, so every instance and any class reading ExoPlayerService.playing share one flag; the
     * player listener sets it from the ready state, and the control methods flip it directly.
     */
    public static boolean playing = false;
    boolean buffering = false;
    boolean autoPlay = true;
    boolean shuffle;

    private final IBinder binder = new LocalBinder();
    /**
     * Boxed, so it stays null until playPlaylist sets it; getCurrentIndex unboxes it, while
     * getCurrentIndexValue returns it as is.
     */
    private Integer currentIndex;
    private ArrayList<Song> playlist;
    private Song currentTrack;
    private SimpleExoPlayer player;
    /**
     * Set on focus loss only when a player existed and its a() call returned true, so a later
     * focus gain resumes only the playback that the loss interrupted.
     */
    private boolean resumeOnFocusGain;
    private boolean hasError;
    /**
     * One handler for the whole process: the static block makes it accept cookies only from the
     * server that set them, and onCreate installs it as the java.net default.
     */
    private static final CookieManager cookieManager = new CookieManager();
    /**
     * Static, so it keeps the last resolved address across service instances; each play method
     * overwrites it before calling playUrl.
     */
    private static String currentUrl = "";
    /**
     * Read when a track ends: 2 starts the current track again, 1 moves on through playNext, and
     * any other value leaves playback stopped.
     */
    private int repeatMode;
    /**
     * Set to 0 only when a focus request is granted; no other shown code writes it.
     */
    private int audioFocusState;
    private AudioManager audioManager;
    private MediaController mediaController;
    private MediaSession mediaSession;

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Registered for PHONE_STATE in onCreate and unregistered in onDestroy. resumeAfterCall
     * belongs to this one anonymous instance, so it keeps its value from one broadcast to the next
     * for the life of the service.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        boolean resumeAfterCall;

        @Override
        public void onReceive(Context context, Intent intent) {

            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            // Any state other than idle pauses, including ringing and off-hook. Returning to idle
            // resumes only if the call paused playback. A broadcast without EXTRA_STATE would throw here.
            if(state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (resumeAfterCall) {
                    resumeAfterCall = false;
                    resume();
                }
            } else {
                if (playing) {
                    resumeAfterCall = true;
                }
                pause();
            }

        }
    };

    /**
     * Builds a source for a local file. A single p instance is opened once with a spec for the
     * URI, and the anonymous factory returns that same opened instance on every request instead of
     * making a new one. An open failure of type p.a_2 is only printed, and building carries on.
     */
    private f buildMediaSource(Uri uri) {
        i dataSpec = new i(uri);
        final p fileDataSource = new p();
        try {
            fileDataSource.a(dataSpec);
        } catch (p.a_2 e) {
            e.printStackTrace();
        }

        g.a_2 factory = new g.a_2() {
            @Override
            public g a() {
                return fileDataSource;
            }
        };

        return new d(fileDataSource.a(), factory, new c_2(), null, null);
    }

    /**
     * Rebuilds both notification layouts from the current state and posts them with
     * startForeground, so each call replaces the shown notification and keeps the service in the
     * foreground. currentTrack must be set before calling, because its title is read without a
     * check.
     */
    private void showNotification() {
        RemoteViews statusBarView = new RemoteViews(getPackageName(), R.layout.status_bar);
        RemoteViews statusBarViewBig = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

        statusBarView.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        statusBarView.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        statusBarViewBig.setImageViewBitmap(R.id.status_bar_album_art,
                AlbumArt.load(this));

        Intent launchIntent = new Intent(this,
                PlayerActivity.class);
        launchIntent.setAction("com.veltevia.lagugeishabandfull.service.main");
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent,
                0);

        // Every button intent uses request code 0 but has its own action, so the PendingIntents
        // stay separate; giving two buttons the same action would merge them into one.
        Intent preIntent = new Intent(this, ExoPlayerService.class);
        preIntent.setAction("com.veltevia.lagugeishabandfull.service.prev");
        PendingIntent prevPendingIntent = PendingIntent.getService(this, 0,
                preIntent, 0);

        Intent playIntent = new Intent(this, ExoPlayerService.class);
        playIntent.setAction("com.veltevia.lagugeishabandfull.service.play");
        PendingIntent playPendingIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, ExoPlayerService.class);
        nextIntent.setAction("com.veltevia.lagugeishabandfull.service.next");
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent stopIntent = new Intent(this, ExoPlayerService.class);
        stopIntent.setAction("com.veltevia.lagugeishabandfull.service.stopforeground");
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0,
                stopIntent, 0);

        statusBarView.setOnClickPendingIntent(R.id.status_bar_play,
                playPendingIntent);
        statusBarViewBig.setOnClickPendingIntent(R.id.status_bar_play,
                playPendingIntent);

        statusBarView.setOnClickPendingIntent(R.id.status_bar_next,
                nextPendingIntent);
        statusBarViewBig.setOnClickPendingIntent(R.id.status_bar_next,
                nextPendingIntent);

        statusBarView.setOnClickPendingIntent(R.id.status_bar_prev,
                prevPendingIntent);
        statusBarViewBig.setOnClickPendingIntent(R.id.status_bar_prev,
                prevPendingIntent);

        statusBarView.setOnClickPendingIntent(R.id.status_bar_collapse,
                stopPendingIntent);
        statusBarViewBig.setOnClickPendingIntent(R.id.status_bar_collapse,
                stopPendingIntent);

        // With no player, or while buffering, the play button keeps the image from the layout;
        // otherwise it shows pause while playing and play while stopped.
        if (player == null || buffering) {

        } else {
            if (playing) {
                statusBarView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_pause);
                statusBarViewBig.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_pause);

            } else {
                statusBarView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_play);
                statusBarViewBig.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_play);
            }
        }

        statusBarView.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        statusBarViewBig.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());

        // The builder only makes an empty notification; the views, flags, icon and tap intent are
        // set on its fields afterwards.
        notification = new Notification.Builder(this)
                .build();

        notification.contentView = statusBarView;
        notification.bigContentView = statusBarViewBig;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = pendingIntent;
        // Because the id is fixed, each call replaces the previous notification; hideNotification
        // removes it again.
        startForeground(111, notification);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initMediaSession() {
        mediaSession = new MediaSession(getApplicationContext(), "Player Session");
        mediaController = new MediaController(getApplicationContext(),
                mediaSession.getSessionToken());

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
     * Unlike togglePlayback, this also removes the notification and leaves the foreground state.
     * It does nothing when there is no player or when playing is already false.
     */
    public void pause() {
        if (player != null) {
            try {
                if (playing) {
                    player.a(false);
                    playing = false;
                    hideNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setRepeatMode(int repeat) {
        repeatMode = repeat;
    }

    /**
     * Plays a single song without changing playlist or currentIndex, so playNext and playPrevious
     * still move within the last list given to playPlaylist.
     */
    public void playTrack(Song track) {
        hasError = false;
        currentTrack = track;
        // After the first stopPlayback the player is null. The second call only repeats the
        // notification refresh.
        stopPlayback();
        currentUrl = resolveUrl(currentTrack);
        stopPlayback();
        playUrl(currentUrl);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void playUrl(String url) {
        addFavorite(currentTrack);
        Boolean createDataSource = false;
        if (player == null) {
            createDataSource = true;
        }

        requestAudioFocus();

        // the query part may carry the service client id, so it stays out of the log
        Log.d("texxxnyasssss", url.split("\\?")[0]);

        if (createDataSource) {
            try {
                // Network addresses go through a streaming data source factory; anything else is
                // treated as a local path. If that path does not exist, neither branch runs and
                // nothing is loaded.
                if (URLUtil.isValidUrl(url)) {
                    k bandwidthMeter = new k();
                    m dataSourceFactory = new m(this,
                            u.a(this, "AndroidPlayerStream"), bandwidthMeter);
                    c_2 extractor = new c_2();
                    d mediaSource = new d(Uri.parse(url),
                            dataSourceFactory, extractor, null, null);

                    player.a(mediaSource);
                    player.a(true);
                } else if (new File(url).exists()) {
                    Log.d("texxxnyasssss", "play from file");
                    player.a(buildMediaSource(Uri.parse(url)));
                    player.a(true);
                }

            } catch (Exception e) {
                // On any failure while loading, the notification is refreshed, then the player is
                // dropped, hasError is set and the service stops itself.
                e.printStackTrace();
                showNotification();
                player = null;
                hasError = true;
                stopSelf();
            }
        } else {
            player.a(true);
        }

    }

    /**
     * index must lie within playlist, since playlist.get throws otherwise. The list is kept by
     * reference, so later changes made by the caller show up in playNext and playPrevious.
     */
    public void playPlaylist(ArrayList<Song> playlist, Integer index) {

        currentIndex = index;
        this.playlist = playlist;
        hasError = false;
        currentTrack = playlist.get(currentIndex);
        stopPlayback();

        currentUrl = resolveUrl(currentTrack);
        playUrl(currentUrl);

    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    /**
     * Does not set playing itself; the listener sets it when the player reports the ready state
     * with play-when-ready true.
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

    public void seekTo(int pos) {
        if (player != null) {
            player.a(pos);
        }
    }

    /**
     * Opens a SongStore for each call and inserts the song unless a row with the current track's
     * id is already stored, so playing a song again adds no second row.
     */
    public void addFavorite(Song currentTrack) {
        SongStore songStore = new SongStore(this);
        songStore.open();
        if (songStore.findById(this.currentTrack.getId()) == null)
            songStore.insert(currentTrack);
        songStore.close();
    }

    public Boolean getBuffering() {
        return buffering;
    }

    /**
     * Looks up a stored URL first, by id or, when the id is -111, by the song's source URL. Only
     * when that lookup returns null does it fall back to the song's own URL. That URL is used as
     * is when it contains one of the listed hosts or a scheme; otherwise it is treated as a track
     * id and built into a stream address with the client id from Preferences. Example: a song URL
     * of 12345 with no stored entry becomes tracks/12345/stream on that API.
     */
    public String resolveUrl(Song song) {
        SongDao songDao = new SongDao(this);
        songDao.open();
        String url = song.getId() != -111 ? songDao.findUrlById(song.getId()) : songDao.findUrlBySource(song.getUrl());

        if (url == null) {
            url = song.getUrl();

            if (url.contains("archive.org") || url.contains("mediafire.com") ||
                    url.contains("google.com") || url.contains("dropbox.com")
                    || url.contains("http://") || url.contains("https://")) {
            } else {
                url = "https://api.soundcloud.com/tracks/" + song.getUrl()
                        + "/stream?client_id=" + Preferences.getSoundcloudApi(this);
            }
        }
        songDao.close();

        return url;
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
     * Casts the player's long value to int, and returns 0 when there is no player, for example
     * right after stopPlayback.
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
     * Flips the player state and the static flag together, then refreshes the notification so the
     * button image matches. Without a player it does nothing, so the notification play button
     * cannot restart a released player.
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
            showNotification();
        }
    }

    /**
     * In sequential mode the index wraps at the end: index 4 in a five-song list goes to 5 and
     * then back to 0. Shuffle picks a random index and draws again while it equals the current
     * one, but only for lists longer than two, so a two-song list may repeat the same song and a
     * one-song list always does. A playlist must already be set through playPlaylist.
     */
    public void playNext() {
        stopPlayback();

        if (!shuffle) {
            int index = currentIndex;
            currentIndex++;
            hasError = false;

            if (currentIndex >= playlist.size()) {
                currentIndex = 0;
            }
        } else {
            Random random = new Random();
            int index = random.nextInt(playlist.size());

            while (index == currentIndex && playlist.size() > 2)
                index = random.nextInt(playlist.size());
            currentIndex = index;
        }

        currentTrack = playlist.get(currentIndex);
        stopPlayback();
        currentUrl = resolveUrl(currentTrack);
        playUrl(currentUrl);
    }

    /**
     * Steps back one position and wraps: from index 0 it goes to the last index, playlist.size() -
     * 1.
     */
    public void playPrevious() {
        stopPlayback();
        hasError = false;
        currentIndex--;

        if (currentIndex < 0) {
            currentIndex = playlist.size() - 1;
        }

        currentTrack = playlist.get(currentIndex);
        stopPlayback();

        currentUrl = resolveUrl(currentTrack);
        playUrl(currentUrl);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void stopPlayback() {
        if (player != null) {
            player.c();
            player.a(1L);
            playing = false;

            player.d();
            player = null;
        }
        showNotification();
    }

    /**
     * Passing true removes the notification as the service leaves the foreground.
     */
    public void hideNotification() {
        stopForeground(true);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // AudioManager focus-loss codes are all zero or negative (loss, transient loss, ducking).
        // Playback is paused on loss if it was active, and resumed when focus returns.
        if (focusChange <= 0) {
            //focus loss
            try {
                resumeOnFocusGain = player != null &&
                        player.a();
                if (resumeOnFocusGain) {
                    player.a(false);
                    playing = false;
                    showNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resumeOnFocusGain) {
            // focus gain
            resumeOnFocusGain = false;
            resume();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * Gives same-process clients the service object itself, so they call its public methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public ExoPlayerService getService() {
            return ExoPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The service starts with no player; requestAudioFocus creates one later.
        player = null;

        // Installs the shared cookie manager as the process default only when it is not already
        // the default, so cookies set by a stream host are sent back on later HTTP requests made
        // through java.net.
        if (CookieHandler.getDefault() != cookieManager)
            CookieHandler.setDefault(cookieManager);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        initIntent = new Intent("com.veltevia.lagugeishabandfull.service.init");

        IntentFilter filter = new IntentFilter();

        filter.addAction("android.intent.action.PHONE_STATE");

        registerReceiver(phoneStateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioManager != null)
            audioManager.abandonAudioFocus(this);
        if (player != null) {
            player.d();
        }
        // Matches the registration in onCreate; without it the receiver would stay registered
        // after the service is gone.
        unregisterReceiver(phoneStateReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSession == null) {
                initMediaSession();
            }
        }

        if(intent != null) {

            if(intent.getAction().equals("com.veltevia.lagugeishabandfull.service.startforeground")) {
                showNotification();
            } else if(intent.getAction().equals("com.veltevia.lagugeishabandfull.service.prev")) {
                playPrevious();
            } else if(intent.getAction().equals("com.veltevia.lagugeishabandfull.service.play")) {
                togglePlayback();
            } else if(intent.getAction().equals("com.veltevia.lagugeishabandfull.service.next")) {
                playNext();
            } else if(intent.getAction().equals("com.veltevia.lagugeishabandfull.service.stopforeground")) {
                // This releases the player and drops its reference, as stopPlayback does.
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

            // On Lollipop and later, the same button actions are also sent to the media session's
            // transport controls, after the direct handling above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!intent.getAction().equals("com.veltevia.lagugeishabandfull.service.startforeground")) {
                    if(intent.getAction().equals("com.veltevia.lagugeishabandfull.service.prev")) {
                        mediaController.getTransportControls().skipToPrevious();
                    } else if(intent.getAction().equals("com.veltevia.lagugeishabandfull.service.play")) {
                        mediaController.getTransportControls().play();
                    } else if(intent.getAction().equals("com.veltevia.lagugeishabandfull.service.next")) {
                        mediaController.getTransportControls().skipToNext();
                    } else if(intent.getAction().equals("com.veltevia.lagugeishabandfull.service.stopforeground")) {
                        ((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).cancel(7953);
                    }
                }
            }
        }

        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSession != null) {
                mediaSession.release();
            }
        }
        return super.onUnbind(intent);
    }

    public Integer getCurrentIndexValue() {
        return currentIndex;
    }

    public int getAudioFocusState() {
        return audioFocusState;
    }

    /**
     * Asks for lasting focus on the music stream. Only when the request is granted is
     * audioFocusState reset and, if there is no player, a new one built and given the listener
     * below. A refused request leaves player as it was.
     */
    public void requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState = 0;
            if (player == null) {
                k bandwidthMeter = new k();
                com.google.android.exoplayer2.f.a_2.a_3 videoTrackSelectionFactory =
                        new com.google.android.exoplayer2.f.a_2.a_3(bandwidthMeter);
                c trackSelector =
                        new c(videoTrackSelectionFactory);

                player = ExoPlayerFactory.a(this, trackSelector, new com.google.android.exoplayer2.c_2());

                // Keeps the flags in step with the player: an error drops the player and stops the
                // service, a timeline change marks playback as not playing, and state changes
                // drive the buffering, ready and end handling.
                player.a(new f_2.a_2() {
                    @Override
                    public void a(int reason) {

                    }

                    @Override
                    public void a() {

                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void a(ExoPlaybackException e) {
                        e.printStackTrace();
                        hasError = true;
                        buffering = false;
                        player = null;
                        playing = false;
                        showNotification();
                        stopSelf();
                    }

                    @Override
                    public void a(q playbackParameters) {

                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void a(Timeline timeline, Object manifest) {
                        playing = false;
                        showNotification();
                    }

                    @Override
                    public void a(com.google.android.exoplayer2.source.m trackGroups, com.google.android.exoplayer2.f.g trackSelections) {

                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void a(boolean isLoading) {

                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void a(boolean playWhenReady, int playbackState) {
                        // 4: ended, 2: buffering, 3: ready
                        if (playbackState == 4) {
                            playing = false;
                            // When a track ends, repeatMode 2 calls a(1L) and then a(true) on the
                            // same player to start the track again. Mode 1 goes through playNext,
                            // which releases this player and builds a new one. Any other value
                            // leaves playback stopped.
                            if(repeatMode == 2) {
                                hasError = false;
                                player.a(1L);
                                player.a(true);
                            } else if(repeatMode == 1) {
                                playNext();
                            }

                            showNotification();
                        } else if (playbackState == 2) {
                            playing = false;
                            buffering = true;
                            showNotification();
                        } else if (playbackState == 3) {
                            // playing follows the play-when-ready flag, so a player that is loaded
                            // but paused reports not playing.
                            playing = playWhenReady;
                            buffering = false;
                            hasError = false;
                            showNotification();
                        }
                    }

                });
            }
        }
    }
}
