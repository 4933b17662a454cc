/*
 * Plays songs in an Android background service, either one at a time or from a playlist, and keeps
 * a foreground notification with prev, play, next and close buttons in step with playback. A
 * track's address comes from resolveUrl, which uses a stored download path from DownloadDao when
 * there is one, or else the song's URL or a built SoundCloud stream URL. playUrl then requests
 * audio focus, which builds the w player and attaches its listener, and passes that player a
 * source built from the URL or file. The listener writes the shared flags playing, preparing and
 * hasError and applies the repeat and next logic, and most of its branches end in
 * updateNotification. Notification buttons come back as service intents handled in onStartCommand,
 * and bound clients reach the instance through LocalBinder.
 */
package com.veltevia.lagutahtabandfull.service;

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
import com.google.android.exoplayer2.g.p;
import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.h.u;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.source.d;
import com.google.android.exoplayer2.source.f;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.x;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutahtabandfull.activities.PlayerActivity;
import com.veltevia.lagutahtabandfull.database.DownloadDao;
import com.veltevia.lagutahtabandfull.database.TrackStore;
import com.veltevia.lagutahtabandfull.model.Song;
import com.veltevia.lagutahtabandfull.utils.AppConfig;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

/**
 * Registered as the audio focus listener by requestAudioFocus, and abandoned as one in onDestroy.
 */
public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Static, so its value is shared by every instance and other classes can read it without
     * binding. The player listener, pause, togglePlayPause, releasePlayer and the stop action all
     * write it.
     */
    public static boolean playing;
    NotificationManager notificationManager;
    boolean shuffle;
    /**
     * Set true by the listener when playbackState is 2, and set false at 3 or on an error. While
     * it is true, updateNotification leaves the play button's image as it was.
     */
    boolean preparing = false;
    boolean enabled = true;
    Intent initIntent;
    Notification notification;
    /**
     * Pauses for any phone state other than idle and resumes on idle. It is registered in onCreate
     * and unregistered in onDestroy.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE)) resume();
            else pause();
        }
    };
    private AudioManager audioManager;
    private final String logTag = "NotificationService";
    /**
     * Boxed so it can be null before any playlist is set; playNext returns early in that case.
     */
    private Integer currentIndex;
    private MediaSession mediaSession;
    private MediaController mediaController;
    private ArrayList<Song> playlist;
    /**
     * Read only when playbackState is 4. Value 2 reuses the current player and value 1 advances
     * through playNext; any other value only clears playing.
     */
    private int repeatMode;
    private Song currentTrack;
    private boolean wasPlaying;
    private boolean hasError;
    /**
     * Reset to 0 only when focus is granted; nothing else shown writes it.
     */
    private int focusState;
    private w player;
    /**
     * Static and set to "" in the static block, then replaced with each resolveUrl result just
     * before playUrl.
     */
    private static String currentUrl;
    /**
     * ACCEPT_ORIGINAL_SERVER, set below, accepts only cookies whose domain matches the server that
     * sent them. onCreate installs this manager as the process-wide CookieHandler.
     */
    private static final CookieManager cookieManager = new CookieManager();
    private final IBinder binder = new LocalBinder();

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        currentUrl = "";
    }

    /**
     * Builds a source for a local file. It opens a p on an i made from the uri, logs a p.a_2
     * exception and carries on, and hands d a factory that returns this same opened p on every
     * call, plus a fresh c_2.
     */
    private f buildFileSource(Uri uri) {
        final i dataSpec = new i(uri);
        final p extractor = new p();
        try {
            extractor.a(dataSpec);
        } catch (p.a_2 e) {
            e.printStackTrace();
        }
        g.a_2 factory = new g.a_2() {
            @Override
            public g a() {
                return extractor;
            }
        };
        c_2 extractorsFactory = new c_2();
        return new d(extractor.a(), factory, extractorsFactory, null, null);
    }

    /**
     * Rebuilds both RemoteViews from scratch on every call and then calls startForeground with id
     * 111. Each call therefore replaces the shown notification and puts the service back in the
     * foreground, including after pause removed it.
     */
    private void updateNotification() {
        RemoteViews notificationSmall = new RemoteViews(getPackageName(), R.layout.status_bar);
        RemoteViews notificationBig = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

        notificationSmall.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        notificationSmall.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        // Only the expanded view gets album art; the collapsed view shows the icon and hides the
        // art view.
        notificationBig.setImageViewBitmap(R.id.status_bar_album_art, AlbumArtLoader.loadAlbumArt(this));

        Intent mainPlayerExo = new Intent(this, PlayerActivity.class);
        mainPlayerExo.setAction("com.veltevia.lagutahtabandfull.service.main");
        mainPlayerExo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The prev, play, next and stop intents all target this service, so their taps arrive in
        // onStartCommand. They share request code 0 but differ by action, which keeps their
        // PendingIntents distinct.
        Intent prevIntent = new Intent(this, ExoPlayerService.class);
        prevIntent.setAction("com.veltevia.lagutahtabandfull.service.prev");
        Intent playIntent = new Intent(this, ExoPlayerService.class);
        playIntent.setAction("com.veltevia.lagutahtabandfull.service.play");
        Intent nextIntent = new Intent(this, ExoPlayerService.class);
        nextIntent.setAction("com.veltevia.lagutahtabandfull.service.next");
        Intent stopIntent = new Intent(this, ExoPlayerService.class);
        stopIntent.setAction("com.veltevia.lagutahtabandfull.service.stopforeground");
        PendingIntent exoPendingIntent = PendingIntent.getActivity(this, 0,
                mainPlayerExo, 0);
        PendingIntent prevPendingIntent = PendingIntent.getService(this, 0, prevIntent, 0);
        PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playIntent, 0);
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextIntent, 0);
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, 0);

        notificationSmall.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);
        notificationBig.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);

        notificationSmall.setOnClickPendingIntent(R.id.status_bar_next, nextPendingIntent);
        notificationBig.setOnClickPendingIntent(R.id.status_bar_next, nextPendingIntent);

        notificationSmall.setOnClickPendingIntent(R.id.status_bar_prev, prevPendingIntent);
        notificationBig.setOnClickPendingIntent(R.id.status_bar_prev, prevPendingIntent);

        notificationSmall.setOnClickPendingIntent(R.id.status_bar_collapse, stopPendingIntent);
        notificationBig.setOnClickPendingIntent(R.id.status_bar_collapse, stopPendingIntent);

        // With no player, or while preparing, the button keeps whatever image it already has.
        if (player != null && !preparing) {
            if (playing) {
                notificationSmall.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                notificationBig.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);

            } else {
                notificationSmall.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                notificationBig.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
            }
        }

        // currentTrack must already be set, since its title is read here without a check.
        notificationSmall.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        notificationBig.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());

        notification = (new Notification.Builder(this)).build();

        notification.contentView = notificationSmall;
        notification.bigContentView = notificationBig;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = exoPendingIntent;
        startForeground(111, notification);
    }

    @TargetApi(21)
    private void initMediaSession() {
        // The session's callbacks only call the default implementations. The transport calls made
        // in onStartCommand therefore reach them but change nothing; playback is controlled by the
        // direct method calls made there first.
        mediaSession = new MediaSession(getApplicationContext(), "Player Session");
        mediaController =
                new MediaController(getApplicationContext(), mediaSession.getSessionToken());

        mediaSession.setCallback(
                new MediaSession.Callback() {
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
     * Acts only while playing is true. After clearing the flag, removeForeground drops the
     * foreground state together with its notification, and the next updateNotification call, for
     * example from resume, brings both back.
     */
    public void pause() {
        if (player != null) {
            try {
                if (playing) {
                    player.a(false);
                    playing = false;
                    removeForeground();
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
     * releasePlayer runs after currentTrack is set, so the notification it rebuilds already shows
     * the new title before playUrl starts.
     */
    public void playTrack(Song song) {
        hasError = false;
        currentTrack = song;
        releasePlayer();
        currentUrl = resolveUrl(currentTrack);
        releasePlayer();
        playUrl(currentUrl);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void playUrl(String url) {
        // Records the track in TrackStore first, so a start that fails afterwards still leaves it
        // stored.
        saveTrack(currentTrack);
        // Captured before requestAudioFocus, which is where a null player gets built when focus is
        // granted. True here means a fresh player gets a new source; false means the existing
        // player is reused with only a(true).
        Boolean initNewPlayer = player == null;

        requestAudioFocus();

        Log.d("texxxnyasssss", url);
        if (initNewPlayer) {
            try {
                if (URLUtil.isValidUrl(url)) {
                    k bandwidthMeter = new k();
                    com.google.android.exoplayer2.g.m dataSourceFactory = new com.google.android.exoplayer2.g.m(this, u.a(this, "AndroidPlayerStream"), bandwidthMeter);
                    c_2 extractorsFactory = new c_2();
                    com.google.android.exoplayer2.source.d mediaSource = new d(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);
                    player.a(mediaSource);
                    player.a(true);

                } else if (new File(url).exists()) {
                    Log.d("texxxnyasssss", "play from file");
                    player.a(buildFileSource(Uri.parse(url)));
                    player.a(true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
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
     * index must lie within the list, because ArrayList.get throws otherwise. The list is kept by
     * reference, so later changes the caller makes to it affect playNext and playPrevious.
     */
    public void playPlaylist(ArrayList<Song> playlist, Integer index) {
        currentIndex = index;
        this.playlist = playlist;
        hasError = false;

        currentTrack = playlist.get(currentIndex);
        releasePlayer();
        currentUrl = resolveUrl(currentTrack);

        playUrl(currentUrl);
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    /**
     * Does not set playing itself; the listener sets it when playbackState reaches 3.
     * updateNotification here also restores the foreground state that pause removed.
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

    public void seekTo(int progress) {
        if (player != null)
            player.a(progress);
    }

    /**
     * Opens and closes its own TrackStore on every call. It adds the song only when findById finds
     * no entry for the id of the currentTrack field.
     */
    public void saveTrack(Song currentTrack) {
        TrackStore store = new TrackStore(this);
        store.open();
        Song check = store.findById(this.currentTrack.getId());
        if (check == null) {
            store.addTrack(currentTrack);
        }
        store.close();
    }

    public Boolean getPreparing() {
        return preparing;
    }

    public String resolveUrl(Song song) {
        DownloadDao downloadDao = new DownloadDao(this);
        downloadDao.open();
        String url;
        String mpUrl;
        // The id -111 selects a lookup by the song's URL instead of by its id.
        if(song.getId() != -111){
            mpUrl = downloadDao.getPathById(song.getId());
        } else {
            mpUrl = downloadDao.getPathByUrl(song.getUrl());
        }

        if (mpUrl == null) {
            String soUrl = song.getUrl();
            if (soUrl.contains("archive.org") || soUrl.contains("mediafire.com") || soUrl.contains("google.com") || soUrl.contains("dropbox.com") || soUrl.contains("http://") || soUrl.contains("https://")) {
                url = song.getUrl();
            }  else {
                // Anything else is placed in the SoundCloud tracks API path together with the
                // client id from AppConfig. For example, getUrl() "12345" with no stored path
                // yields a stream URL under tracks/12345.
                url = "https://api.soundcloud.com/tracks/" + song.getUrl() + "/stream?client_id=" + AppConfig.getSoundcloudApiKey(this);
            }
        } else {
            url = mpUrl;
        }

        downloadDao.close();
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
     * The long values from g() and h() are narrowed to int, and both are 0 when no player exists.
     */
    public int getPosition() {
        return player != null ? (int) player.g() : 0;
    }

    public int getDuration() {
        return player != null ? (int) player.h() : 0;
    }

    public boolean isPreparing() {
        return preparing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Flips playing here directly instead of waiting for the listener, then rebuilds the
     * notification so the button image follows.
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
     * Does nothing until a playlist and an index have been set through playPlaylist.
     */
    public void playNext() {
        if (playlist == null || currentIndex == null) return;
        releasePlayer();

        if (!shuffle) {
            // Sequential order: index 4 in a 5-song list becomes 5, which wraps to 0.
            currentIndex++;

            hasError = false;

            if (currentIndex.intValue() >= playlist.size()) {
                currentIndex = 0;
            }
        } else {
            // The redraw loop runs only for lists longer than 2, so with one or two songs the same
            // song can be picked again. With 5 songs and currentIndex 2, a draw of 2 is retried
            // until another index comes up.
            Random random = new Random();
            int newIndex = random.nextInt(playlist.size());

            while (newIndex == currentIndex && playlist.size() > 2) {
                newIndex = random.nextInt(playlist.size());
            }

            currentIndex = newIndex;
        }

        currentTrack = playlist.get((int) currentIndex);

        releasePlayer();
        currentUrl = resolveUrl(currentTrack);

        playUrl(currentUrl);
    }

    /**
     * Unlike playNext it has no null check, so it needs a playlist and an index from playPlaylist
     * first. Index 0 steps to -1 and wraps to the last song.
     */
    public void playPrevious() {
        releasePlayer();
        hasError = false;
        currentIndex--;

        if (currentIndex < 0) {
            currentIndex = playlist.size() - 1;
        }

        currentTrack = playlist.get((int) currentIndex);

        releasePlayer();
        currentUrl = resolveUrl(currentTrack);
        playUrl(currentUrl);
    }

    /**
     * Calls c(), a(1L) and d() on the player in that order, clears playing and then drops the
     * reference, so the next playUrl builds a new player.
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

        // Even when no player exists, this rebuilds the notification.
        updateNotification();
    }

    public void removeForeground() {
        stopForeground(true);
    }

    /**
     * Android reports focus losses as negative codes and gains as positive ones. For any value of
     * 0 or below, wasPlaying records a() of the player when one exists.
     */
    @Override
    public void onAudioFocusChange(int i) {
        if (i <= 0) {
            try {
                wasPlaying = (player != null && player.a());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (wasPlaying) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same LocalBinder instance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = null;

        // The default CookieHandler is process-wide, so it is replaced only when it is not already
        // this manager.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        initIntent = new Intent("com.veltevia.lagutahtabandfull.service.init");

        //  Initialize Phone Receiver
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.intent.action.PHONE_STATE");
        // Paired with unregisterReceiver in onDestroy; without that call the receiver would stay
        // registered after the service ends.
        registerReceiver(phoneStateReceiver, iFilter);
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
     * START_STICKY asks the system to recreate the service after it is killed, in which case
     * onStartCommand can receive a null intent; the null check below skips such a call.
     */
    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSession == null) {
                initMediaSession();
            }
        }

        if (intent != null) {
            if (intent.getAction().equals("com.veltevia.lagutahtabandfull.service.startforeground")) {
                updateNotification();
            } else if (intent.getAction().equals("com.veltevia.lagutahtabandfull.service.prev")) {
                playPrevious();
            } else if (intent.getAction().equals("com.veltevia.lagutahtabandfull.service.play")) {
                togglePlayPause();
            } else if (intent.getAction().equals("com.veltevia.lagutahtabandfull.service.next")) {
                playNext();
            } else if (intent.getAction().equals("com.veltevia.lagutahtabandfull.service.stopforeground")) {
                // The same teardown as releasePlayer but without its updateNotification call,
                // which would call startForeground again just before the service stops.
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

            // Mirrors each handled action to the media session's transport controls after the
            // direct call. startforeground is not mirrored, and the stop action cancels
            // notification id 7953 instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!intent.getAction().equals("com.veltevia.lagutahtabandfull.service.startforeground")) {
                    if (intent.getAction().equals("com.veltevia.lagutahtabandfull.service.prev")) {
                        mediaController.getTransportControls().skipToPrevious();
                    } else if (intent.getAction().equals("com.veltevia.lagutahtabandfull.service.play")) {
                        mediaController.getTransportControls().play();
                    } else if (intent.getAction().equals("com.veltevia.lagutahtabandfull.service.next")) {
                        mediaController.getTransportControls().skipToNext();
                    } else if (intent.getAction().equals("com.veltevia.lagutahtabandfull.service.stopforeground")) {
                        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.cancel(7953);
                    }
                }
            }
        }

        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Releases the media session on Lollipop and later when clients unbind.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSession != null) {
                mediaSession.release();
            }
        }
        return super.onUnbind(intent);
    }

    public Integer getIndex() {
        return currentIndex;
    }

    public int getFocusState() {
        return focusState;
    }

    /**
     * Requests full audio focus for the music stream, with this service as the listener. Only when
     * focus is granted is focusState reset and, if no player exists, a new one built through g_2.a
     * with the listener below attached; when focus is denied nothing here changes.
     */
    public void requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            focusState = 0;
            if (player == null) {
                k bandwidthMeter = new k();
                com.google.android.exoplayer2.f.a_2.a_3 trackSelectionFactory =
                        new com.google.android.exoplayer2.f.a_2.a_3(bandwidthMeter);

                c trackSelector =
                        new c(trackSelectionFactory);

                com.google.android.exoplayer2.c_2 loadControl = new com.google.android.exoplayer2.c_2();

                player =
                        g_2.a(this, trackSelector, loadControl);

                // The listener's callbacks differ only by parameter types, and only the x/Object,
                // boolean/int and e_2 ones change any state.
                player.a(new f_2.a_2() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void a(x timeline, Object manifest) {
                        // Clears playing and refreshes the notification whenever this x callback
                        // fires.
                        playing = false;
                        updateNotification();
                    }

                    @Override
                    public void a(com.google.android.exoplayer2.source.m trackGroups, com.google.android.exoplayer2.f.g trackSelections) {
                    }

                    @Override
                    public void a(boolean isLoading) {
                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void a(boolean playWhenReady, int playbackState) {
                        // 4: ended, 2: buffering, 3: ready
                        if (playbackState == 4) {
                            playing = false;
                            // Value 2 keeps the same player and calls a(1L) and then a(true) on
                            // it. Value 1 goes through playNext, which builds a new player, so the
                            // updateNotification below reflects the next song.
                            if (repeatMode == 2) {
                                hasError = false;
                                player.a(1L);
                                player.a(true);
                            } else if (repeatMode == 1) {
                                playNext();
                            }

                            updateNotification();
                        } else if (playbackState == 2) {
                            // State 2 sets preparing, so the notification skips the play button
                            // image update until state 3 clears it.
                            playing = false;
                            preparing = true;
                            updateNotification();
                        } else if (playbackState == 3) {
                            // State 3 is the only place that sets playing to true apart from
                            // togglePlayPause, and it also clears the error flag.
                            playing = true;
                            preparing = false;
                            hasError = false;
                            updateNotification();
                        }
                    }

                    @Override
                    public void a(int reason) {

                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void a(e_2 error) {
                        // Any error ends the service. The flags are cleared, the player reference
                        // is dropped, the notification is rebuilt and stopSelf is called.
                        error.printStackTrace();
                        hasError = true;
                        preparing = false;

                        player = null;
                        playing = false;

                        updateNotification();

                        stopSelf();
                    }

                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(q format) {

                    }
                });
            }
        }
    }

    /**
     * Bound clients in the same process receive the service instance itself and call its public
     * methods directly.
     */
    public class LocalBinder extends Binder {
        public ExoPlayerService getService() {
            return ExoPlayerService.this;
        }
    }
}
