/*
 * Runs music playback as an Android service that is both bound and started. Callers bind through
 * LocalBinder and drive it with playTrack, playPlaylist, playNext, playPrevious, togglePlayPause
 * and seekTo, while notification buttons send action intents back to onStartCommand. Each track
 * change tears down the current player, resolves a source from SongDao or the track's own url, and
 * hands it to playUrl. playUrl requests audio focus, which creates the player and its listener,
 * and then builds a network or local-file source. The listener's callbacks update the shared
 * playing and buffering flags and redraw the foreground notification, and phone-state broadcasts
 * pause and resume playback around calls.
 */
package com.veltevia.lagunidjibandfull.service;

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
import com.veltevia.lagunidjibandfull.activities.PlayerActivity;
import com.veltevia.lagunidjibandfull.database.SongDao;
import com.veltevia.lagunidjibandfull.database.TrackStore;
import com.veltevia.lagunidjibandfull.model.Song;
import com.veltevia.lagunidjibandfull.preferences.AppPreferences;
import com.veltevia.lagustinkybandfull.R;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {
    private final String tag = "NotificationService";
    /**
     * Set true in the buffering state and false when ready or on error; while it is true,
     * updateNotification leaves the play button's image as the layout has it.
     */
    boolean buffering = false;
    NotificationManager notificationManager;
    Intent initIntent;
    boolean enabled = true;
    Notification notification;
    private final IBinder binder = new LocalBinder();
    private AudioManager audioManager;
    private Song currentTrack;
    /**
     * Null until playPlaylist runs; playNext and playPrevious return early while it or playlist is
     * null.
     */
    private Integer currentIndex;
    private ArrayList<Song> playlist;
    /**
     * Static, so every instance shares one cookie store; the static block sets its policy and
     * onCreate installs it as the process-wide default handler.
     */
    private static final CookieManager cookieManager = new CookieManager();
    /**
     * Static; holds the last source resolved by playTrack, playPlaylist, playNext or playPrevious.
     */
    private static String streamUrl = "";
    /**
     * Set to 0 each time a focus request is granted and exposed through getFocusState.
     */
    private int focusState;
    private boolean hasError;
    /**
     * Read when playback reaches the ended state: 2 replays the current track, 1 moves on through
     * playNext, and any other value leaves playback stopped.
     */
    private int repeatMode;
    /**
     * Captured when focus is lost; false when there is no player at that moment.
     */
    private boolean resumeOnFocus;
    /**
     * Set while a call interrupts playback and cleared once the phone returns to idle and resume
     * has been called.
     */
    private boolean resumeAfterCall;

    /**
     * Static and public, so the flag is shared across instances and can be read without a bound
     * service; the listener, pause, togglePlayPause and releasePlayer all write it.
     */
    public static boolean playing;

    /**
     * Null between tracks: releasePlayer, the stop action and the error callback clear it, and
     * requestAudioFocus creates a new one, so playUrl uses its presence to decide whether to build
     * a source.
     */
    private w player;
    private MediaSession mediaSession;
    private MediaController mediaController;

    boolean shuffle;

    static {
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent
        // them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Builds a media source around a single p instance: a(dataSpec) is called on it up front, and
     * the factory below returns that same instance on every request, so every read shares it.
     */
    private f buildMediaSource(Uri uri) {
        // Open the local file so the media source can read it through this data source.
        i dataSpec = new i(uri);

        final p loader = new p();

        try {
            // A failure here is only logged, and construction continues with the same instance.
            loader.a(dataSpec);
        } catch (p.a_2 e) {
            e.printStackTrace();
        }
        g.a_2 dataSourceFactory =
                new g.a_2() {
                    @Override
                    public g a() {
                        return loader;
                    }
                };
        return new d(
                loader.a(), dataSourceFactory, new c_2(), null, null);
    }

    /**
     * Binding returns this binder, and getService hands back the running service so callers in the
     * same process can call its public methods directly.
     */
    public class LocalBinder extends Binder {
        public ExoPlayerService getService() {
            return ExoPlayerService.this;
        }
    }

    /**
     * Call state drives playback: IDLE (no call) resumes if a call paused playback, any other
     * state pauses. An intent
     * without EXTRA_STATE throws on the equals call.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (resumeAfterCall) {
                    resumeAfterCall = false;
                    resume();
                }

            } else {
                // Ringing while playing sets the flag; pause then clears playing, so the OR keeps
                // the flag true when the phone moves on to off-hook instead of resetting it to
                // false.
                resumeAfterCall = resumeAfterCall || playing;
                pause();
            }
        }
    };

    /**
     * Rebuilds the compact and expanded notification layouts from the current track and flags,
     * then calls startForeground with id 111, so the notification is posted again on every state
     * change.
     */
    private void updateNotification() {
        // Using RemoteViews to bind custom layouts into Notification
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.status_bar);
        RemoteViews bigViews = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

        views.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        // The compact layout shows the app icon and hides the art slot; only the expanded layout
        // receives the album bitmap.
        views.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        // set album art
        Bitmap albumArt = AlbumArtProvider.getAlbumArt(this);
        bigViews.setImageViewBitmap(R.id.status_bar_album_art, albumArt);

        Intent notificationIntent = new Intent(this, PlayerActivity.class);
        notificationIntent.setAction("com.veltevia.lagunidjibandfull.service.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Every PendingIntent here uses request code 0, but each has its own action, so the system
        // keeps them as separate intents rather than reusing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Intent prevNotificationIntent = new Intent(this, ExoPlayerService.class);
        prevNotificationIntent.setAction("com.veltevia.lagunidjibandfull.service.prev");

        PendingIntent prevPendingIntent = PendingIntent.getService(this, 0,
                prevNotificationIntent, 0);

        Intent playNotificationIntent = new Intent(this, ExoPlayerService.class);
        playNotificationIntent.setAction("com.veltevia.lagunidjibandfull.service.play");

        PendingIntent playPendingIntent = PendingIntent.getService(this, 0,
                playNotificationIntent, 0);

        Intent nextNotificationIntent = new Intent(this, ExoPlayerService.class);
        nextNotificationIntent.setAction("com.veltevia.lagunidjibandfull.service.next");

        PendingIntent nextPendingIntent = PendingIntent.getService(this, 0,
                nextNotificationIntent, 0);


        Intent stopForegroundIntent = new Intent(this, ExoPlayerService.class);
        stopForegroundIntent.setAction("com.veltevia.lagunidjibandfull.service.stopforeground");

        PendingIntent stopForegroundPendingIntent = PendingIntent.getService(this, 0,
                stopForegroundIntent, 0);

        views.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);

        views.setOnClickPendingIntent(R.id.status_bar_next, nextPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, nextPendingIntent);

        views.setOnClickPendingIntent(R.id.status_bar_prev, prevPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, prevPendingIntent);

        views.setOnClickPendingIntent(R.id.status_bar_collapse, stopForegroundPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, stopForegroundPendingIntent);

        // With no player or while buffering, neither image is set and the button keeps the
        // layout's default.
        if (player != null && !buffering) {
            if (playing) {
                views.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
            } else {
                views.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
            }
        }
        // currentTrack must be set before any path reaches here, because its title is read without
        // a null check.
        views.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        bigViews.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());

        notification = new Notification.Builder(this)
                .build();

        notification.contentView = views;

        notification.bigContentView = bigViews;

        // FLAG_ONGOING_EVENT keeps the notification from being swiped away; the collapse button
        // sends the stop action instead.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = pendingIntent;
        startForeground(111, notification);
    }

    /**
     * Creates the session and a controller on its token; onStartCommand uses that controller to
     * forward button actions, and each callback only defers to the base implementation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initMediaSession() {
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
     * Acts only when a player exists and playing is true; after a(false) it clears the flag and
     * removes the foreground notification rather than redrawing it.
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

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    /**
     * Plays one track outside any playlist: it releases the old player, resolves a source and
     * passes it to playUrl, leaving playlist and currentIndex as they were.
     */
    public void playTrack(Song track) {
        hasError = false;
        currentTrack = track;

        releasePlayer();

        streamUrl = resolveStreamUrl(currentTrack);

        // The player is already null after the first release, so this call only repeats the stop
        // request and the notification refresh.
        releasePlayer();

        playUrl(streamUrl);
    }

    /**
     * Records the track in TrackStore, then starts playback. A new source is built only when no
     * player existed before focus was requested; otherwise the existing player just receives
     * a(true).
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void playUrl(String url) {
        cacheTrack(currentTrack);

        // Read before requestAudioFocus, which may create the player; a player created there still
        // counts as new and gets a source.
        boolean playFromBuffer = player != null;
        requestAudioFocus();

        if (!playFromBuffer) {
            try {
                // A string that parses as a URL gets a network source with the given user agent;
                // otherwise the string is treated as a file path.
                if (URLUtil.isValidUrl(url)){
                    k bandwidthMeter = new k();
                    m dataSourceFactory = new m(this,
                            u.a(this, "AndroidPlayerStream"), bandwidthMeter);
                    c_2 extractorsFactory = new c_2();
                    d audioSource = new d(Uri.parse(url),
                            dataSourceFactory, extractorsFactory, null, null);
                    player.a(audioSource);
                    player.a(true);
                } else  if (new File(url).exists()){
                    Log.d("texxxnyasssss", "play from file");
                    player.a(buildMediaSource(Uri.parse(url)));
                    player.a(true);
                }


            } catch (Exception e) {
                // On any failure the notification is redrawn, the player reference is dropped
                // without releasing it, hasError is set and the service asks to stop.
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
     * The list is kept by reference and currentIndex must be a valid position, because
     * playlist.get throws otherwise; the index then drives playNext and playPrevious.
     */
    public void playPlaylist(ArrayList<Song> playlist, Integer currentIndex) {
        this.currentIndex = currentIndex;
        this.playlist = playlist;
        hasError = false;

        currentTrack = playlist.get(this.currentIndex);

        releasePlayer();

        streamUrl = resolveStreamUrl(currentTrack);

        playUrl(streamUrl);
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void resume() {
        // Unlike togglePlayPause, this does not set playing; the listener sets it when the player
        // reports the ready state.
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
     * Does nothing when there is no player.
     */
    public void seekTo(int seekTo) {
        if (player != null) {
            player.a(seekTo);
        }
    }

    /**
     * Adds the track only when TrackStore has no entry for currentTrack's id, so repeated plays do
     * not create duplicates; the store is opened and closed on each call.
     */
    public void cacheTrack(Song track) {
        TrackStore dataSource = new TrackStore(this);
        dataSource.open();

        if (dataSource.getTrack(currentTrack.getId()) == null) {
            dataSource.addTrack(track);
        }
        dataSource.close();
    }

    public Boolean getBuffering() {
        return buffering;
    }

    /**
     * Looks up a stored source by id, or by url when the id is -111, and falls back to the track's
     * own url when the lookup returns null.
     */
    public String resolveStreamUrl(Song track) {
        SongDao dataSource = new SongDao(this);
        dataSource.open();

        String trackUrl;

        if (track.getId() != -111) {
            trackUrl = dataSource.getSourceById(track.getId());
        } else {
            trackUrl = dataSource.getSourceByUrl(track.getUrl());
        }
        if (trackUrl == null) {
            trackUrl = track.getUrl();

            // A url that contains none of the listed host names and no http or https scheme is
            // treated as a bare track id. For example, a url of 12345 becomes a
            // tracks/12345/stream request with the client id from AppPreferences appended.
            if (!trackUrl.contains("archive.org") && !trackUrl.contains("mediafire.com") &&
                    !trackUrl.contains("google.com") && !trackUrl.contains("dropbox.com") &&
                    !trackUrl.contains("http://") && !trackUrl.contains("https://")) {
                trackUrl = "https://api.soundcloud.com/tracks/" + track.getUrl() +
                        "/stream?client_id=" + AppPreferences.getSoundcloudApiPlayer(this);
            }
        }
        dataSource.close();

        return trackUrl;
    }

    public Song getCurrentTrack() {
        return currentTrack;
    }

    public ArrayList<Song> getPlaylist() {
        return playlist;
    }

    /**
     * Unboxes currentIndex, so it requires that playPlaylist has run; getCurrentIndexBoxed returns
     * the nullable value instead.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Casts the long from g() to int and returns 0 when there is no player; getDuration does the
     * same with h().
     */
    public int getPosition() {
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
     * Flips playing together with the boolean passed to a, then redraws the notification; it does
     * nothing with no player.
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
     * Advances the index, wrapping at the end or picking at random when shuffle is on, then
     * resolves and plays the chosen track.
     */
    public void playNext() {
        if (currentIndex == null || playlist == null) {
            return;
        }

        releasePlayer();

        if (!shuffle) {
            currentIndex++;

            hasError = false;

            // Wraps around at the end. For example, with size 3 and index 2, the increment gives
            // 3, which resets to 0.
            if (currentIndex >= playlist.size()) {
                currentIndex = 0;
            }
        } else {
            int randomNumber = new Random().nextInt(playlist.size());

            // The draw repeats until it differs from the current index, but only for lists longer
            // than two. For example, with size 5 and index 2, draws of 2 then 4 leave index 4.
            // With size 2 the first draw stands even if it repeats the track, and with size 1 the
            // index is always 0.
            while (randomNumber == currentIndex && playlist.size() > 2) {
                randomNumber = new Random().nextInt(playlist.size());
            }

            currentIndex = randomNumber;
        }

        currentTrack = playlist.get(currentIndex);

        releasePlayer();

        streamUrl = resolveStreamUrl(currentTrack);

        playUrl(streamUrl);
    }


    /**
     * Steps back one position without regard to shuffle, then resolves and plays the track there.
     */
    public void playPrevious() {
        if (currentIndex == null || playlist == null) {
            return;
        }

        releasePlayer();

        hasError = false;

        currentIndex--;

        // Wraps to the last entry. For example, index 0 becomes -1, which becomes 2 for a list of
        // 3.
        if (currentIndex < 0) {
            currentIndex = playlist.size() - 1;
        }

        currentTrack = playlist.get(currentIndex);

        releasePlayer();

        streamUrl = resolveStreamUrl(currentTrack);

        playUrl(streamUrl);
    }

    /**
     * Tears down the player if one exists, clears playing and drops the reference, then requests a
     * stop and reposts the notification; with the player now null, the play button keeps its
     * default image.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void releasePlayer() {
        if (player != null) {
            player.c();

            player.a(1L);

            playing = false;

            player.d();
            player = null;
        }

        stopSelf();

        updateNotification();
    }

    public void hideNotification() {
        stopForeground(true);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Platform focus-gain codes are positive and loss codes are negative, so only losses reach
        // the else branch.
        if (focusChange > 0 ) {
            // focus regained
            if (resumeOnFocus) {
            }
        } else {
            // focus lost: remember whether playback was running
            try {
                // Records whether the player reported an active state from a() at the moment of
                // loss; any exception leaves the previous value unchanged.
                resumeOnFocus = player != null && player.a();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Starts with no player, so the first playUrl builds one through requestAudioFocus, and
     * registers the phone-state receiver that onDestroy unregisters.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        player = null;

        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        initIntent = new Intent("com.veltevia.lagunidjibandfull.service.init");

        IntentFilter filter = new IntentFilter();
        filter.addAction(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        registerReceiver(phoneStateReceiver, filter);
    }

    /**
     * Gives up audio focus and calls d() on any remaining player without clearing the reference.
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
     * Dispatches notification actions to the matching playback methods and returns START_STICKY,
     * so the system may restart the service with a null intent, which the null check skips.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSession == null) {
                initMediaSession();
            }
        }

        // Every action is compared with equals on getAction, so the intent must carry an action.
        if (intent != null) {
            if (intent.getAction().equals("com.veltevia.lagunidjibandfull.service.startforeground")) {
                updateNotification();
            } else if (intent.getAction().equals("com.veltevia.lagunidjibandfull.service.prev")) {
                playPrevious();
            } else if (intent.getAction().equals("com.veltevia.lagunidjibandfull.service.play")) {
                togglePlayPause();
            } else if (intent.getAction().equals("com.veltevia.lagunidjibandfull.service.next")) {
                playNext();
            } else if (intent.getAction().equals("com.veltevia.lagunidjibandfull.service.stopforeground")) {
                // Same teardown as releasePlayer, except no notification is posted.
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

            // On Lollipop and later, every action except startforeground is also sent to the media
            // session through its controller, after the direct handling above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!intent.getAction().equals("com.veltevia.lagunidjibandfull.service.startforeground")) {
                    if (intent.getAction().equals("com.veltevia.lagunidjibandfull.service.prev")) {
                        mediaController.getTransportControls().skipToPrevious();
                    } else if (intent.getAction().equals("com.veltevia.lagunidjibandfull.service.play")) {
                        mediaController.getTransportControls().play();
                    } else if (intent.getAction().equals("com.veltevia.lagunidjibandfull.service.next")) {
                        mediaController.getTransportControls().skipToNext();
                    } else if (intent.getAction().equals("com.veltevia.lagunidjibandfull.service.stopforeground")) {
                        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(7953);
                    }
                }
            }
        }

        return Service.START_STICKY;
    }

    /**
     * Releases the media session when the last client unbinds, on Lollipop and later.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSession != null) {
                mediaSession.release();
            }
        }

        return super.onUnbind(intent);
    }

    public Integer getCurrentIndexBoxed() {
        return currentIndex;
    }

    public int getFocusState() {
        return focusState;
    }

    /**
     * Requests music-stream focus; only when it is granted does it set focusState and, if needed,
     * create the player and attach the single listener, which then lives as long as that player.
     */
    public void requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int result = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        // Request audio focus for playback
        if (result == AudioManager.AUDIOFOCUS_GAIN) {
            focusState = 0;

            if (player == null) {
                // 1. Create a default TrackSelector
                k bandwidthMeter = new k();
                com.google.android.exoplayer2.f.a_2.a_3 videoTrackSelectionFactory = new com.google.android.exoplayer2.f.a_2.a_3(bandwidthMeter);
                c trackSelector = new c(videoTrackSelectionFactory);

                // 2. Create the player
                player = g_2.a(this, trackSelector, new com.google.android.exoplayer2.c_2());

                player.a(new f_2.a_2() {
                    @Override
                    public void a(x timeline, Object manifest) {
                        // Any timeline change counts as not playing until the ready state arrives.
                        playing = false;

                        updateNotification();
                    }

                    @Override
                    public void a(com.google.android.exoplayer2.source.m trackGroups, com.google.android.exoplayer2.f.g trackSelections) {

                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void a(boolean isLoading) {

                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void a(boolean playWhenReady, int playbackState) {
                        switch (playbackState) {
                            // ended
                            case 4:
                                playing = false;

                                // repeatMode 2 calls a(1L) and a(true) on the same player;
                                // repeatMode 1 goes through playNext, which releases this player
                                // and builds a new one.
                                if (repeatMode == 2) {
                                    hasError = false;

                                    player.a(1L);
                                    player.a(true);
                                } else if (repeatMode == 1) {
                                    playNext();
                                }

                                updateNotification();

                                break;
                            // buffering
                            case 2:
                                playing = false;
                                buffering = true;

                                updateNotification();

                                break;
                            // ready
                            case 3:
                                // Ready is the only state that sets playing to true, so resume and
                                // playUrl rely on this callback to update the flag and the button.
                                playing = true;
                                buffering = false;
                                hasError = false;

                                updateNotification();

                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void a(int reason) {

                    }

                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(q playbackParameters) {
                    }

                    // On a player error, the player is released and the reference dropped so the
                    // next play builds a fresh player, and the service asks to stop.
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void a(e_2 error) {
                        error.printStackTrace();

                        hasError = true;
                        buffering = false;
                        if (player != null) {
                            player.d();
                        }
                        player = null;
                        playing = false;

                        updateNotification();

                        stopSelf();
                    }
                });
            }
        }
    }
}
