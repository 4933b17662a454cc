/*
 * Plays audio tracks in an Android service that activities reach through LocalBinder or through
 * intent actions sent to onStartCommand, mostly from the notification buttons. getStreamUrl
 * resolves a track to a downloaded file path or a remote stream url. playTrack, playList, next and
 * previous all follow the same order: set currentSong, call stopPlayer, resolve the url, then call
 * play. play requests audio focus, builds a fresh player with a listener, and attaches a network
 * or file source. The listener's callbacks update the shared isPlaying, buffering and flag fields,
 * apply repeatMode when a track ends, and refresh the foreground notification built by
 * showNotification.
 */
package com.veltevia.lagusupermanisdeadbandfull.service;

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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagusupermanisdeadbandfull.activities.PlayerActivity;
import com.veltevia.lagusupermanisdeadbandfull.database.DownloadedSongDao;
import com.veltevia.lagusupermanisdeadbandfull.database.TrackStore;
import com.veltevia.lagusupermanisdeadbandfull.model.Track;
import com.veltevia.lagusupermanisdeadbandfull.config.AppPreferences;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements OnAudioFocusChangeListener so that requestFocusAndInitPlayer can pass this service to
 * AudioManager and receive focus changes.
 */
public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Static, so its value is shared by every instance and read by clients through isPlaying(); it
     * is written by the player listener and by pause, togglePlayPause, stopPlayer and the stop
     * action.
     */
    public static boolean isPlaying;
    /**
     * onCreate installs this as the JVM-wide default CookieHandler, so the player's HTTP requests
     * share its cookies.
     */
    private static final CookieManager cookieManager;
    /**
     * Holds the last url or path returned by getStreamUrl, which is then passed on to play.
     */
    private static String currentUrl;
    NotificationManager mNM;
    /**
     * Becomes true on a state 2 report from the listener and stays true until a state 3 report or
     * a player error. While it is set, showNotification leaves the play button image as the layout
     * defines it.
     */
    boolean buffering;
    boolean enabled;
    Intent mIntent;
    Notification notif;
    /**
     * When set, next() picks a random index instead of the following one; previous() ignores it.
     */
    boolean shuffle;
    BroadcastReceiver phoneStateReceiver;
    private Track currentSong;
    private ArrayList<Track> currentSongList;
    /**
     * Null until playList runs. next, previous and getCurrentIndex all unbox it, so playList must
     * be called before them.
     */
    private Integer currentSongListItemIndex;
    /**
     * Only ever assigned 0, in requestFocusAndInitPlayer after focus is granted.
     */
    private int currentState;
    // 1 = continue with the next track when one ends, 2 = repeat the current track
    private int repeatMode;
    // Set after a playback error, cleared when a new playback starts
    private boolean flag;
    private MediaSession mMediaSession;
    private MediaController mTransportController;
    private AudioManager audioManager;
    // Whether the player was playing when audio focus was lost
    private boolean wasPlaying;
    /**
     * Set to null by stopPlayer and by the error callback. A null value tells play() that it must
     * attach a new source to the player built by requestFocusAndInitPlayer.
     */
    private w simpleExoPlayer;
    private final IBinder binder;
    private final String TAG;

    /**
     * Lets a bound activity in the same process get the service instance directly and call its
     * public methods.
     */
    public class LocalBinder extends Binder {
        public ExoPlayerService getService() {
            return ExoPlayerService.this;
        }
    }

    public ExoPlayerService() {
        this.TAG = "NotificationService";
        this.buffering = false;
        this.binder = new LocalBinder();
        this.enabled = true;
        // Registered for phone state broadcasts in onCreate and unregistered in onDestroy. An idle
        // state resumes through resume(), and any other state value pauses.
        this.phoneStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    ExoPlayerService.this.resume();
                } else {
                    ExoPlayerService.this.pause();
                }
            }
        };
    }

    static {
        // Created once per process. ACCEPT_ORIGINAL_SERVER keeps only the cookies that come from
        // the server that set them.
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        currentUrl = "";
    }

    /**
     * Wraps a local file in a media source. The data source is opened once against the file's uri,
     * and the factory hands back that same opened instance instead of building a new one each
     * time. An open failure is only printed, and the method still returns a source.
     */
    private f buildFileMediaSource(Uri uri) {
        i dataSpec = new i(uri);
        final p fileDataSource = new p();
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
        return new d(fileDataSource.a(), dataSourceFactory, new c_2(), null, null);
    }

    /**
     * Rebuilds the collapsed and expanded notification views from scratch and posts them with
     * startForeground under id 111, so each call replaces the previous notification. It reads
     * currentSong's title without a null check, so currentSong must be set before any call.
     */
    private void showNotification() {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.status_bar);
        RemoteViews remoteViews2 = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);
        remoteViews.setViewVisibility(R.id.status_bar_icon, 0);
        remoteViews.setViewVisibility(R.id.status_bar_album_art, 8);
        remoteViews2.setImageViewBitmap(R.id.status_bar_album_art, AlbumArtProvider.getAlbumArt(this));
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.setAction("com.veltevia.lagusupermanisdeadbandfull.service.main");
        intent.setFlags(268468224);
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, 0);
        // Each button intent targets this service with its own action. That keeps their
        // PendingIntents distinct even though all use request code 0, and the taps arrive in
        // onStartCommand.
        Intent intent2 = new Intent(this, ExoPlayerService.class);
        intent2.setAction("com.veltevia.lagusupermanisdeadbandfull.service.prev");
        PendingIntent prevService = PendingIntent.getService(this, 0, intent2, 0);
        intent2 = new Intent(this, ExoPlayerService.class);
        intent2.setAction("com.veltevia.lagusupermanisdeadbandfull.service.play");
        PendingIntent service = PendingIntent.getService(this, 0, intent2, 0);
        intent2 = new Intent(this, ExoPlayerService.class);
        intent2.setAction("com.veltevia.lagusupermanisdeadbandfull.service.next");
        PendingIntent service2 = PendingIntent.getService(this, 0, intent2, 0);
        intent2 = new Intent(this, ExoPlayerService.class);
        intent2.setAction("com.veltevia.lagusupermanisdeadbandfull.service.stopforeground");
        PendingIntent service3 = PendingIntent.getService(this, 0, intent2, 0);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_play, service);
        remoteViews2.setOnClickPendingIntent(R.id.status_bar_play, service);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_next, service2);
        remoteViews2.setOnClickPendingIntent(R.id.status_bar_next, service2);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_prev, prevService);
        remoteViews2.setOnClickPendingIntent(R.id.status_bar_prev, prevService);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_collapse, service3);
        remoteViews2.setOnClickPendingIntent(R.id.status_bar_collapse, service3);
        // With no player, or while buffering, the play button keeps the image defined in the
        // layout. Otherwise it shows pause while isPlaying is set and play when it is not.
        if (this.simpleExoPlayer != null && !this.buffering) {
            if (isPlaying) {
                remoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                remoteViews2.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
            } else {
                remoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                remoteViews2.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
            }
        }
        remoteViews.setTextViewText(R.id.status_bar_track_name, this.currentSong.getTitle());
        remoteViews2.setTextViewText(R.id.status_bar_track_name, this.currentSong.getTitle());
        this.notif = new Notification.Builder(this).build();
        this.notif.contentView = remoteViews;
        this.notif.bigContentView = remoteViews2;
        this.notif.flags = 2;
        this.notif.icon = R.drawable.ic_launcher;
        this.notif.contentIntent = activity;
        startForeground(111, this.notif);
    }

    @TargetApi(21)
    private void initMediaSession() {
        this.mMediaSession = new MediaSession(getApplicationContext(), "Player Session");
        this.mTransportController = new MediaController(getApplicationContext(), this.mMediaSession.getSessionToken());
        this.mMediaSession.setCallback(new MediaSession.Callback() {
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

    public void pause() {
        if (this.simpleExoPlayer != null) {
            try {
                if (isPlaying) {
                    this.simpleExoPlayer.a(false);
                    isPlaying = false;
                    removeNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Read when the listener sees state 4. A value of 2 replays the same track, 1 advances with
     * next(), and any other value, including the default 0, does nothing further.
     */
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    /**
     * Plays a single track without touching currentSongList or the index, so next and previous
     * still step through the last list given to playList.
     */
    public void playTrack(Track track) {
        this.flag = false;
        this.currentSong = track;
        stopPlayer();
        currentUrl = getStreamUrl(this.currentSong);
        stopPlayer();
        play(currentUrl);
    }

    /**
     * isNewPlayer is taken before requestFocusAndInitPlayer because that call may build the
     * player, and the branch below must know whether a source still has to be attached.
     */
    @TargetApi(16)
    public void play(String str) {
        addToRecent(this.currentSong);
        Boolean isNewPlayer = this.simpleExoPlayer == null;
        requestFocusAndInitPlayer();
        Log.d("texxxnyasssss", str);
        // Callers always run stopPlayer first, so this is the usual path. The url test chooses a
        // network source; otherwise an existing file gets a file source. A string that is neither
        // a valid url nor an existing file returns without attaching any source.
        if (isNewPlayer) {
            try {
                if (URLUtil.isValidUrl(str)) {
                    this.simpleExoPlayer.a(new d(Uri.parse(str), new m(this, u.a(this, "AndroidPlayerStream"), new k()), new c_2(), null, null));
                    this.simpleExoPlayer.a(true);
                    return;
                } else if (new File(str).exists()) {
                    Log.d("texxxnyasssss", "play from file");
                    this.simpleExoPlayer.a(buildFileMediaSource(Uri.parse(str)));
                    this.simpleExoPlayer.a(true);
                    return;
                } else {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNotification();
                this.simpleExoPlayer = null;
                this.flag = true;
                stopSelf();
                return;
            }
        }
        // Reached only when a player already existed before this call; no new source is attached.
        this.simpleExoPlayer.a(true);
    }

    /**
     * Stores the list and index before resolving the track, so later next and previous calls step
     * through this list. index must lie within the list, or get throws.
     */
    public void playList(ArrayList<Track> songList, Integer index) {
        this.currentSongListItemIndex = index;
        this.currentSongList = songList;
        this.flag = false;
        this.currentSong = songList.get(this.currentSongListItemIndex);
        stopPlayer();
        currentUrl = getStreamUrl(this.currentSong);
        play(currentUrl);
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    /**
     * Unlike pause, this does not change isPlaying itself. The listener sets it when the player
     * reports state 3.
     */
    @TargetApi(16)
    public void resume() {
        if (this.simpleExoPlayer != null) {
            try {
                this.simpleExoPlayer.a(true);
                showNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void seekTo(int position) {
        if (this.simpleExoPlayer != null) {
            this.simpleExoPlayer.a(position);
        }
    }

    /**
     * Opens the store, inserts the track only when no row matches currentSong's id, then closes
     * the store. play passes currentSong, so the lookup and the insert refer to the same track.
     */
    public void addToRecent(Track track) {
        TrackStore trackStore = new TrackStore(this);
        trackStore.open();
        if (trackStore.findSongById(this.currentSong.getId().intValue()) == null) {
            trackStore.insertSong(track);
        }
        trackStore.close();
    }

    public Boolean getBuffering() {
        return this.buffering;
    }

    public String getStreamUrl(Track track) {
        String url;
        DownloadedSongDao downloadedSongDao = new DownloadedSongDao(this);
        downloadedSongDao.open();
        // Tracks with the id -111 are looked up by their url
        if (track.getId().intValue() != -111) {
            url = downloadedSongDao.getPathById(track.getId().intValue());
        } else {
            url = downloadedSongDao.getPathByUrl(track.getUrl());
        }
        if (url == null) {
            url = track.getUrl();
            if (!url.contains("archive.org") && !url.contains("mediafire.com") && !url.contains("google.com") && !url.contains("dropbox.com") && !url.contains("http://") && !url.contains("https://")) {
                url = "https://api.soundcloud.com/tracks/" + track.getUrl() + "/stream?client_id=" + AppPreferences.getSoundcloudApi(this);
            }
        }
        downloadedSongDao.close();
        return url;
    }

    public Track getCurrentSong() {
        return this.currentSong;
    }

    public ArrayList<Track> getCurrentSongList() {
        return this.currentSongList;
    }

    /**
     * Unboxes the Integer index, so playList must have run first; getCurrentSongListItemIndex
     * returns the boxed value, which may be null.
     */
    public int getCurrentIndex() {
        return this.currentSongListItemIndex;
    }

    /**
     * Returns 0 when there is no player; otherwise the long from g() is narrowed to int.
     */
    public int getDuration() {
        return this.simpleExoPlayer != null ? (int) this.simpleExoPlayer.g() : 0;
    }

    public int getCurrentPosition() {
        return this.simpleExoPlayer != null ? (int) this.simpleExoPlayer.h() : 0;
    }

    public boolean isBuffering() {
        return this.buffering;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Flips isPlaying at once instead of waiting for the listener, then redraws the notification
     * so its button matches the new value.
     */
    public void togglePlayPause() {
        if (this.simpleExoPlayer != null) {
            if (isPlaying) {
                this.simpleExoPlayer.a(false);
                isPlaying = false;
            } else {
                this.simpleExoPlayer.a(true);
                isPlaying = true;
            }
            showNotification();
        }
    }

    /**
     * Shuffle picks a random index and retries while it equals the current one, but only for lists
     * longer than two. With two tracks the same one can be picked again, and with one track the
     * index is always 0. Without shuffle the index steps forward and wraps: with 5 tracks, index 4
     * becomes 5 and then 0. An empty list makes nextInt or get throw.
     */
    public void next() {
        stopPlayer();
        if (this.shuffle) {
            Random random = new Random();
            int nextInt = random.nextInt(this.currentSongList.size());
            while (nextInt == this.currentSongListItemIndex.intValue() && this.currentSongList.size() > 2) {
                nextInt = random.nextInt(this.currentSongList.size());
            }
            this.currentSongListItemIndex = Integer.valueOf(nextInt);
        } else {
            this.currentSongListItemIndex = Integer.valueOf(this.currentSongListItemIndex.intValue() + 1);
            this.flag = false;
            if (this.currentSongListItemIndex.intValue() >= this.currentSongList.size()) {
                this.currentSongListItemIndex = Integer.valueOf(0);
            }
        }
        this.currentSong = this.currentSongList.get(this.currentSongListItemIndex.intValue());
        stopPlayer();
        currentUrl = getStreamUrl(this.currentSong);
        play(currentUrl);
    }

    /**
     * Steps back and wraps to the end of the list, ignoring shuffle: with 5 tracks, index 0
     * becomes -1 and then 4.
     */
    public void previous() {
        stopPlayer();
        this.flag = false;
        this.currentSongListItemIndex = Integer.valueOf(this.currentSongListItemIndex.intValue() - 1);
        if (this.currentSongListItemIndex.intValue() < 0) {
            this.currentSongListItemIndex = Integer.valueOf(this.currentSongList.size() - 1);
        }
        this.currentSong = this.currentSongList.get(this.currentSongListItemIndex.intValue());
        stopPlayer();
        currentUrl = getStreamUrl(this.currentSong);
        play(currentUrl);
    }

    /**
     * Calls c(), a(1L) and d() on the player, clears isPlaying and drops the reference, so the
     * next play() builds a new player with a new listener.
     */
    @TargetApi(16)
    public void stopPlayer() {
        if (this.simpleExoPlayer != null) {
            this.simpleExoPlayer.c();
            this.simpleExoPlayer.a(1L);
            isPlaying = false;
            this.simpleExoPlayer.d();
            this.simpleExoPlayer = null;
        }
        // The notification is shown again for the current track. showNotification needs
        // currentSong to be set, or it throws.
        showNotification();
    }

    /**
     * stopForeground(true) also removes the notification that showNotification posted.
     */
    public void removeNotification() {
        stopForeground(true);
    }

    /**
     * Values of zero or below are treated as a focus loss. They only record in wasPlaying whether
     * a() returned true.
     */
    @Override
    public void onAudioFocusChange(int i) {
        if (i <= 0) {
            try {
                this.wasPlaying = this.simpleExoPlayer != null && this.simpleExoPlayer.a();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.wasPlaying) {
            // Regaining focus does not resume playback
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * Starts with no player. The cookie manager replaces the default handler only when a different
     * one is in place, and the phone state receiver registered here is the one that onDestroy
     * unregisters.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.simpleExoPlayer = null;
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        this.mNM = (NotificationManager) getSystemService("notification");
        this.mIntent = new Intent("com.veltevia.lagusupermanisdeadbandfull.service.init");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(this.phoneStateReceiver, intentFilter);
    }

    /**
     * Gives up audio focus if it was ever requested, calls d() on any remaining player, and
     * unregisters the receiver from onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.audioManager != null) {
            this.audioManager.abandonAudioFocus(this);
        }
        if (this.simpleExoPlayer != null) {
            this.simpleExoPlayer.d();
        }
        unregisterReceiver(this.phoneStateReceiver);
    }

    /**
     * Creates the media session on the first start on API 21 and later, then maps each known
     * action to the matching method. On API 21 and later the same actions also go to the session's
     * transport controls, and the stop action additionally cancels notification id 7953.
     */
    @Override
    public int onStartCommand(Intent intent, int i, int i2) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (this.mMediaSession == null) {
                initMediaSession();
            }
        }
        if (intent != null) {
            if (intent.getAction().equals("com.veltevia.lagusupermanisdeadbandfull.service.startforeground")) {
                showNotification();
            } else if (intent.getAction().equals("com.veltevia.lagusupermanisdeadbandfull.service.prev")) {
                previous();
            } else if (intent.getAction().equals("com.veltevia.lagusupermanisdeadbandfull.service.play")) {
                togglePlayPause();
            } else if (intent.getAction().equals("com.veltevia.lagusupermanisdeadbandfull.service.next")) {
                next();
            } else if (intent.getAction().equals("com.veltevia.lagusupermanisdeadbandfull.service.stopforeground")) {
                // Runs the same player calls as stopPlayer but keeps the reference and does not
                // repost the notification. It then removes the foreground notification and stops
                // the service.
                if (this.simpleExoPlayer != null) {
                    this.simpleExoPlayer.c();
                    this.simpleExoPlayer.a(1L);
                    isPlaying = false;
                    this.simpleExoPlayer.d();
                }
                stopForeground(true);
                stopSelf();
            }
            if (Build.VERSION.SDK_INT >= 21) {
                if (!intent.getAction().equals("com.veltevia.lagusupermanisdeadbandfull.service.startforeground")) {
                    if (intent.getAction().equals("com.veltevia.lagusupermanisdeadbandfull.service.prev")) {
                        this.mTransportController.getTransportControls().skipToPrevious();
                    } else if (intent.getAction().equals("com.veltevia.lagusupermanisdeadbandfull.service.play")) {
                        this.mTransportController.getTransportControls().play();
                    } else if (intent.getAction().equals("com.veltevia.lagusupermanisdeadbandfull.service.next")) {
                        this.mTransportController.getTransportControls().skipToNext();
                    } else if (intent.getAction().equals("com.veltevia.lagusupermanisdeadbandfull.service.stopforeground")) {
                        ((NotificationManager) getApplicationContext().getSystemService("notification")).cancel(7953);
                    }
                }
            }
        }
        return 1;
    }

    /**
     * Releases the media session when clients unbind, on API 21 and later.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (Build.VERSION.SDK_INT >= 21 && this.mMediaSession != null) {
            this.mMediaSession.release();
        }
        return super.onUnbind(intent);
    }

    public Integer getCurrentSongListItemIndex() {
        return this.currentSongListItemIndex;
    }

    public int getCurrentState() {
        return this.currentState;
    }

    /**
     * If the focus request does not return 1, the method returns early and leaves both the player
     * and currentState unchanged. Otherwise it builds a player only when none exists, and attaches
     * the listener below, which keeps the service's fields in step with the player.
     */
    public void requestFocusAndInitPlayer() {
        this.audioManager = (AudioManager) getSystemService("audio");
        if (this.audioManager.requestAudioFocus(this, 3, 1) != 1) {
            return;
        }
        this.currentState = 0;
        if (this.simpleExoPlayer == null) {
            k bandwidthMeter = new k();
            com.google.android.exoplayer2.f.a_2.a_3 selectionFactory = new com.google.android.exoplayer2.f.a_2.a_3(bandwidthMeter);
            this.simpleExoPlayer = g_2.a(this, new c(selectionFactory), new com.google.android.exoplayer2.c_2());
            // Only the error, timeline and state callbacks react; the other callbacks are empty.
            this.simpleExoPlayer.a(new f_2.a_2() {
                @Override
                public void a() {
                }

                @Override
                public void a(int i) {
                }

                @Override
                @TargetApi(16)
                public void a(e_2 error) {
                    // On a player error the player is released with d() and the reference is
                    // dropped. The next play() therefore sees a null player and builds a new one
                    // with a new listener.
                    error.printStackTrace();
                    ExoPlayerService.this.flag = true;
                    ExoPlayerService.this.buffering = false;
                    if (ExoPlayerService.this.simpleExoPlayer != null) {
                        ExoPlayerService.this.simpleExoPlayer.d();
                    }
                    ExoPlayerService.this.simpleExoPlayer = null;
                    ExoPlayerService.isPlaying = false;
                    ExoPlayerService.this.showNotification();
                    ExoPlayerService.this.stopSelf();
                }

                @Override
                public void a(q parameters) {
                }

                @Override
                public void a(com.google.android.exoplayer2.source.m trackGroups, com.google.android.exoplayer2.f.g trackSelections) {
                }

                // A timeline change clears isPlaying and refreshes the notification; a later state
                // 3 report sets isPlaying again.
                @Override
                @TargetApi(16)
                public void a(x timeline, Object manifest) {
                    ExoPlayerService.isPlaying = false;
                    ExoPlayerService.this.showNotification();
                }

                @Override
                @TargetApi(16)
                public void a(boolean isLoading) {
                }

                // Maps player states onto service fields. State 4 ends the track and applies
                // repeatMode, 2 marks buffering, and 3 marks playing and clears flag; any other
                // state changes nothing. Each handled state redraws the notification.
                @Override
                @TargetApi(16)
                public void a(boolean playWhenReady, int playbackState) {
                    if (playbackState == 4) {
                        ExoPlayerService.isPlaying = false;
                        // Repeat-one calls a(1L) and a(true) on the same player, so the current
                        // track is kept and no new source is built.
                        if (ExoPlayerService.this.repeatMode == 2) {
                            ExoPlayerService.this.flag = false;
                            ExoPlayerService.this.simpleExoPlayer.a(1L);
                            ExoPlayerService.this.simpleExoPlayer.a(true);
                        } else if (ExoPlayerService.this.repeatMode == 1) {
                            ExoPlayerService.this.next();
                        }
                        ExoPlayerService.this.showNotification();
                    } else if (playbackState == 2) {
                        ExoPlayerService.isPlaying = false;
                        ExoPlayerService.this.buffering = true;
                        ExoPlayerService.this.showNotification();
                    } else if (playbackState == 3) {
                        ExoPlayerService.isPlaying = true;
                        ExoPlayerService.this.buffering = false;
                        ExoPlayerService.this.flag = false;
                        ExoPlayerService.this.showNotification();
                    }
                }
            });
        }
    }
}
