/*
 * Plays songs from a playlist inside an Android service and shows a custom ongoing notification
 * whose buttons send intents back into onStartCommand. Clients bind through LocalBinder and pass
 * either a playlist with a start index to setPlaylist, or one Song to setTrack. Each path resolves
 * a stream location with getStreamUrl, then play2 records the song in history, asks initPlayer for
 * audio focus and a player, and prepares a network or file media source. The player listener, the
 * phone-state receiver and audio-focus changes all update the shared playing, buffering and failed
 * flags, and most of them rebuild the notification. playNext and playPrevious read playlist and
 * index, so setPlaylist must run before either is used.
 */
package com.veltevia.lagusamsonsbandfull.service;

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

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.f_2;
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
import com.veltevia.lagusamsonsbandfull.activities.PlayerActivity;
import com.veltevia.lagusamsonsbandfull.model.Song;
import com.veltevia.lagusamsonsbandfull.database.SongStore;
import com.veltevia.lagusamsonsbandfull.database.TrackRepository;
import com.veltevia.lagusamsonsbandfull.settings.SharedPrefs;
import com.veltevia.lagustinkybandfull.R;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

/**
 * initPlayer registers this service as its own audio-focus listener, so focus loss and gain arrive
 * at onAudioFocusChange.
 */
public class ExoPlayerService extends Service implements
        AudioManager.OnAudioFocusChangeListener {

    /**
     * One manager for the whole process; onCreate installs it as the default CookieHandler so URL
     * connections made in this process share it.
     */
    private static final CookieManager cookieManager = new CookieManager();

    static {
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the host that sent them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Static, so every instance and any caller without a binding sees the same value; it is
     * written by the player listener, togglePlayPause, pause, release and the focus handler.
     */
    public static boolean playing;

    /**
     * True from the buffering state callback until the ready state or an error; while it is true,
     * updateNotification leaves the play button image unchanged.
     */
    boolean buffering = false;
    private MediaSession mediaSession;
    private MediaController mediaController;
    boolean enabled = true;
    /**
     * When true, playNext picks a random index instead of the next one.
     */
    boolean shuffle = false;
    Intent initIntent;
    /**
     * Creates the session and a controller bound to its token. onStartCommand calls this only
     * while mediaSession is null, and onUnbind releases the session. Each callback only defers to
     * the base class, so transport commands sent through the controller do not drive playback
     * here.
     */
    @TargetApi(21)
    private void initMediaSession() {
        mediaSession = new MediaSession(getApplicationContext(), Player_Session);
        mediaController = new MediaController(getApplicationContext(), mediaSession.getSessionToken());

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
    private final String notificationTag = "NotificationService";
    private final IBinder binder = new LocalBinder();
    private SimpleExoPlayer player;
    /**
     * Set to 0 each time initPlayer gets focus granted and returned by getFocusState.
     */
    private int focusState;
    private static String currentUrl = "";
    public static final String Player_Session = "Player Session";
    private AudioManager audioManager;
    /**
     * Set when focus is lost, from the player's state at that moment; when focus comes back, a
     * true value triggers resume() once and is then cleared.
     */
    boolean resumeOnFocus;
    /**
     * Stays true across repeated non-idle phone broadcasts until the idle state resumes playback.
     */
    boolean resumeAfterCall;
    /**
     * Read when a track ends: 2 restarts the same track, 1 advances with playNext, and any other
     * value lets playback stop.
     */
    private int repeatMode;
    NotificationManager notificationManager;

    private Song currentTrack;
    private ArrayList<Song> playlist;

    /**
     * Boxed; getIndex unboxes it, so calling getIndex before setPlaylist throws
     * NullPointerException.
     */
    private Integer index;
    /**
     * Set on a player error or an exception in play2, and cleared whenever a new track is chosen
     * or playback reaches the ready state.
     */
    private boolean failed;
    Notification notification;


    /**
     * Builds a source for a local file by opening one FileDataSource up front, then reading the
     * URI for ExtractorMediaSource back from that opened instance. If opening fails, the stack
     * trace is printed and construction still goes ahead.
     */
    private MediaSource buildFileSource(Uri uri) {
        MediaSource source = null;
        DataSpec dataSpec = new DataSpec(uri);
        FileDataSource extractors = new FileDataSource();
        try {
            extractors.open(dataSpec);
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }
        // Every createDataSource call returns the same, already opened instance rather than a new
        // one.
        DataSource.Factory fact = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return extractors;
            }
        };

        source = new ExtractorMediaSource(extractors.getUri(), fact, new DefaultExtractorsFactory(), null,
                null);

        return source;
    }

    /**
     * Lets in-process clients get the service object itself and call its public methods directly.
     */
    public class LocalBinder extends Binder {
        public ExoPlayerService getService() {
            return ExoPlayerService.this;
        }
    }

    /**
     * The idle phone state resumes playback only if a call paused it; any other state, such as ringing or a call in
     * progress, pauses it. The "state" extra is read without a null check.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("state").equals(
                    TelephonyManager.EXTRA_STATE_IDLE)) {
                if (resumeAfterCall) {
                    resumeAfterCall = false;
                    resume();
                }
            } else {
                // Example: ringing arrives while playing, so the flag becomes true and pause()
                // clears playing; a following off-hook broadcast sees playing false, but the OR
                // keeps the flag true.
                resumeAfterCall = resumeAfterCall || playing;
                pause();
            }
        }
    };

    /**
     * Builds a collapsed and an expanded RemoteViews from two layouts and wires their buttons to
     * PendingIntents that target this service, each with an action that onStartCommand dispatches
     * on. It then attaches both views to a new Notification and calls startForeground, so every
     * call replaces the visible notification. currentTrack must be set, because its title is read
     * without a null check.
     */
    private void updateNotification() {

       RemoteViews statusBarView = new RemoteViews(getPackageName(), R.layout.status_bar);
        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);


        // The collapsed view shows the app icon and hides album art; only the expanded view gets
        // the art bitmap.
        statusBarView.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        statusBarView.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        Bitmap albumArt = AlbumArtHelper.getAlbumArt(this);

        expandedView.setImageViewBitmap(R.id.status_bar_album_art, albumArt);




        // Tapping the notification body opens PlayerActivity; NEW_TASK together with CLEAR_TASK
        // replaces any existing task with a fresh one.
        Intent intent = new Intent(ExoPlayerService.this, PlayerActivity.class);
        intent.setAction("com.veltevia.lagusamsonsbandfull.service.main");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // All PendingIntents here use request code 0, but their intents differ by action, so the
        // system keeps them apart instead of merging them.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, 0);

        /** Set the intent for pressing "play" button on the status bar */
        Intent playIntent = new Intent(this, ExoPlayerService.class);
        playIntent.setAction("com.veltevia.lagusamsonsbandfull.service.play");
        PendingIntent pendingPlayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        /** Set the intent for pressing "next" button on the status bar */
        Intent nextIntent = new Intent(this, ExoPlayerService.class);
        nextIntent.setAction("com.veltevia.lagusamsonsbandfull.service.next");
        PendingIntent pendingNextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        /** Set the intent for pressing "previous" button on the status bar */
        Intent previousIntent = new Intent(this, ExoPlayerService.class);
        previousIntent.setAction("com.veltevia.lagusamsonsbandfull.service.prev");
        PendingIntent pendingPrevIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);

        /** Set the intent for pressing on the cancel button on the status bar */

        Intent cancelDownloadIntent = new Intent(this, ExoPlayerService.class);
        cancelDownloadIntent.setAction("com.veltevia.lagusamsonsbandfull.service.stopforeground");
        PendingIntent pendingCancelDownloadIntent = PendingIntent.getService(this,
                0, cancelDownloadIntent, 0);

        statusBarView.setOnClickPendingIntent(R.id.status_bar_play,
                pendingPlayIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_play,
                pendingPlayIntent);

        statusBarView.setOnClickPendingIntent(R.id.status_bar_next,
                pendingNextIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_next,
                pendingNextIntent);


        statusBarView.setOnClickPendingIntent(R.id.status_bar_prev,
                pendingPrevIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_prev,
                pendingPrevIntent);

        statusBarView.setOnClickPendingIntent(R.id.status_bar_collapse,
                pendingCancelDownloadIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_collapse,
                pendingCancelDownloadIntent);

        // With no player, or while buffering, the play button keeps whatever image the layout
        // defines.
        if (player != null && !buffering) {
            if (playing) {
                statusBarView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_pause);
                expandedView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_pause);

            } else {
                statusBarView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_play);
                expandedView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_play);
            }
        }

        statusBarView.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        expandedView.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());


        // The builder is left empty, and the views, flags, icon and tap intent are set afterwards
        // through the notification's public fields.
        notification = new Notification.Builder(this)
                .build();
        notification.contentView = statusBarView;
        notification.bigContentView = expandedView;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = pendingIntent;
        // The same id, 111, is used on every call, so rebuilding replaces one notification and
        // keeps the service in the foreground.
        startForeground(111, notification);

    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = null;


        // Installs the shared manager only when another handler is the default, so repeated
        // service creations do not replace it again.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        initIntent = new Intent("com.veltevia.lagusamsonsbandfull.service.init");

        // Phone-state broadcasts drive phoneStateReceiver; the matching unregisterReceiver is in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneStateReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // audioManager is assigned only in initPlayer, so focus is abandoned only if it was ever
        // requested.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        if (player != null) {
            player.d();
        }
        unregisterReceiver(phoneStateReceiver);


    }

    /**
     * Dispatches the notification buttons' actions. On API 21 and above it first creates the media
     * session if none exists, then, after handling an action directly, forwards prev, play and
     * next to the controller's transport controls.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT >= 21) {
            if (mediaSession == null) {
                initMediaSession();

            }
        }
        // A sticky restart can deliver a null intent, which skips all action handling. Each branch
        // reads getAction without a null check, so a non-null intent must carry an action.
        if (intent != null) {
            if (intent.getAction().equals(
                    "com.veltevia.lagusamsonsbandfull.service.startforeground")) {

                // The startforeground action only rebuilds the notification and is left out of the
                // transport forwarding below.
                updateNotification();

            }
            /**
             * We check our action name to determine out button performed the
             * action
             */
            else if (intent.getAction().equals("com.veltevia.lagusamsonsbandfull.service.prev")) {

                playPrevious();

            } else if (intent.getAction().equals("com.veltevia.lagusamsonsbandfull.service.play")) {

                togglePlayPause();

            } else if (intent.getAction().equals("com.veltevia.lagusamsonsbandfull.service.next")) {

                playNext();

            } else if (intent.getAction().equals(
                    "com.veltevia.lagusamsonsbandfull.service.stopforeground")) {
                // Shuts the player down in the same order as release(), then leaves the foreground
                // state and asks the service to stop.
                if (player != null) {
                    player.c();
                    player.a(1L);
                    playing = false;
                    player.d();
                }


                stopForeground(true);
                stopSelf();
            }

            if (Build.VERSION.SDK_INT >= 21) {

                if (!intent.getAction().equals("com.veltevia.lagusamsonsbandfull.service.startforeground")) {

                    if (intent.getAction().equals("com.veltevia.lagusamsonsbandfull.service.prev")) {
                        mediaController.getTransportControls().skipToPrevious();
                    } else if (intent.getAction().equals("com.veltevia.lagusamsonsbandfull.service.play")) {
                        mediaController.getTransportControls().play();
                    } else if (intent.getAction().equals("com.veltevia.lagusamsonsbandfull.service.next")) {
                        mediaController.getTransportControls().skipToNext();
                    } else if (intent.getAction().equals(
                            "com.veltevia.lagusamsonsbandfull.service.stopforeground")) {

                        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        // Cancels notification id 7953, which is separate from id 111 used by
                        // startForeground.
                        notificationManager.cancel(7953);

                    }
                }
            }
        }

        /**
         * We return START_STICKY, so if service is destroyed because of running
         * out of memory, it will start service again, when memory is free
         */
        return START_STICKY;
    }

    /**
     * Releases the media session when clients unbind, on API 21 and above.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (mediaSession != null) {
                mediaSession.release();
            }
        }
        return super.onUnbind(intent);
    }

    /**
     * Plays one song without touching playlist or index. release() drops the current player, and
     * play2 prepares a source only when no player exists, so this order gives the new song a fresh
     * player.
     */
    public void setTrack(Song track) {
        failed = false;
        currentTrack = track;
        release();
        currentUrl = getStreamUrl(currentTrack);
        release();
        play2(currentUrl);
    }
    public boolean isPlaying() {
        return playing;
    }
    /**
     * See repeatMode for the values read when a track ends.
     */
    public void setRepeatMode(int repeat_mode) {
        repeatMode = repeat_mode;
    }

    /**
     * index must lie within playlist, or get throws IndexOutOfBoundsException; a null index throws
     * while unboxing.
     */
    public void setPlaylist(ArrayList<Song> playlist, Integer index) {
        this.index = index;
        this.playlist = playlist;
        failed = false;
        currentTrack = this.playlist.get(index);
        release();
        currentUrl = getStreamUrl(currentTrack);
        play2(currentUrl);
    }

    public void setShuffle(boolean value) {
        shuffle = value;
    }

    public Song getCurrentTrack() {
        return currentTrack;
    }

    public ArrayList<Song> getPlaylist() {
        return playlist;
    }

    public int getIndex() {
        return index;
    }

    public void seekTo(int pos) {
        if (player != null) {
            player.a(pos);
        }
    }

    /**
     * Narrowed to int, and 0 when no player exists; getDuration below follows the same rule.
     */
    public int getPosition() {
        if (player != null) {
            return (int) player.g();
        } else {
            return 0;
        }
    }
    public Integer getIndexValue() {
        return this.index;
    }
    public int getDuration() {
        if (player != null) {

            return (int) player.h();
        } else {
            return 0;
        }
    }

    public int getFocusState() {
        return focusState;
    }

    /**
     * Prefers a downloaded copy. The path is looked up by song id, or by URL when the id equals
     * -111. Without a download, the song URL is used as is when it contains one of the listed
     * markers; otherwise the URL field is treated as a track id and placed into a fixed stream URL
     * with a client id from SharedPrefs. Example: a URL field of "12345" yields
     * ".../tracks/12345/stream?client_id=" followed by the stored key. The database helper is
     * opened and closed on every call.
     */
    public String getStreamUrl(Song song) {
        SongStore dbHelper = new SongStore(this);
        dbHelper.open();

        String filePath;
        if (song.getId() != -111) {
            filePath = dbHelper.getDownloadPath(song.getId());

        } else {
            filePath = dbHelper.getDownloadPathByUrl(song.getUrl());

        }
        if (filePath == null) {
            filePath = song.getUrl();
            if (filePath.contains("archive.org")
                    || filePath.contains("mediafire.com")
                    || filePath.contains("google.com")
                    || filePath.contains("dropbox.com")
                    || filePath.contains("http://")
                    || filePath.contains("https://")) {
                filePath = song.getUrl();
            } else {
                filePath = "https://api.soundcloud.com/tracks/"
                        + song.getUrl() + "/stream?client_id="
                        + SharedPrefs.getSoundcloudApi(this);
            }
        }

        dbHelper.close();

        return filePath;
    }

    public boolean isLoading() {
        return buffering;
    }

    /**
     * Records the song, then calls initPlayer and prepares a source only if no player existed
     * before that call. If focus is denied, initPlayer creates no player, so player.prepare throws
     * inside the try. The catch then rebuilds the notification, sets failed and stops the service.
     * A URL that is neither valid nor an existing file prepares nothing.
     */
    @TargetApi(16)
    public void play2(String url) {
        addToHistory(currentTrack);
        Boolean start = false;
        String uri = "";
        if (player == null) {
            start = true;
        }
        initPlayer();
        // the query can hold the client id, so it stays out of the log
        Log.d("texxxnyasssss", Uri.parse(url).buildUpon().clearQuery().build().toString());
        if (start) {
            try {


                // isValidUrl checks for a recognised scheme prefix, so a bare path such as
                // "/sdcard/a.mp3" fails here and falls through to the File check.
                if (URLUtil.isValidUrl(url)) {

                    uri = url;

                    DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter();
                    //Produces DataSource instances through which media data is loaded.
                    DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                            Util.getUserAgent(this, "AndroidPlayerStream"), bandwidthMeterA);

                    //Produces Extractor instances for parsing the media data.
                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

                    //Create the MediaSource using the media's URI,
                    //the DataSource.Factory and the ExtractorsFactory
                    ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(uri), dataSourceFactory, extractorsFactory, null, null);

                    //Prepare ExoPlayer to play MediaSource
                    player.prepare(mediaSource);
                    player.a(true);


                } else if (new File(url).exists()) {

                    Log.d("texxxnyasssss", "play from file");
                    player.prepare(buildFileSource(Uri.parse(url)));
                    player.a(true);
                }


            } catch (Exception e) {
                e.printStackTrace();
                updateNotification();
                player = null;
                failed = true;
                stopSelf();
            }

        } else {
            player.a(true);

        }
    }

    /**
     * Inserts only if the repository has no row for currentTrack's id, so replaying a song adds no
     * duplicate. play2 passes currentTrack, so the id checked and the song inserted refer to the
     * same track.
     */
    public void addToHistory(Song song) {
        TrackRepository dataSource = new TrackRepository(this);

        dataSource.open();


        Song comment = dataSource.getSongById(currentTrack.getId());

        if (comment == null) {
            dataSource.insertSong(song);
        }

        dataSource.close();
    }
    /**
     * In order, the index wraps: with 5 songs, index 4 becomes 5 and then 0. In shuffle, a roll
     * equal to the current index is rerolled only when there are more than 2 songs, so with 2
     * songs the same one can repeat. An empty playlist throws, from nextInt(0) in shuffle or from
     * get(0) in order.
     */
    public void playNext() {
        release();
        if (!shuffle) {
            index++;

            failed = false;
            if (index >= playlist.size()) {
                index = 0;


            }

        } else {
            Random r = new Random();

            int result = r.nextInt(playlist.size());

            while (result == index && playlist.size() > 2) {
                result = r.nextInt(playlist.size());
            }

            index = result;
        }

        currentTrack = playlist.get(index);
        release();
        currentUrl = getStreamUrl(currentTrack);
        play2(currentUrl);
    }

    /**
     * Wraps backwards: with 5 songs, index 0 becomes 4. Shuffle is ignored here.
     */
    public void playPrevious() {
        release();
        failed = false;
        index--;
        if (index < 0) {
            index = playlist.size() - 1;
        }
        currentTrack = playlist.get(index);
        release();
        currentUrl = getStreamUrl(currentTrack);
        play2(currentUrl);
    }

    /**
     * Flips the flag directly instead of waiting for a state callback, then redraws the button;
     * with no player it does nothing.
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
     * Acts only while playing, and removes the foreground notification instead of redrawing it.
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

    /**
     * Leaves playing unchanged; only the listener's ready branch sets it back to true.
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
    /**
     * Shuts the player down and nulls the field, so the next play2 builds a fresh player. It then
     * asks the service to stop and rebuilds the notification, which requires currentTrack to be
     * set.
     */
    @TargetApi(16)
    public void release() {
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


    /**
     * Removes the notification and takes the service out of the foreground state without stopping
     * it.
     */
    public void hideNotification() {

        stopForeground(true);
    }
    public Boolean isBuffering() {
        return buffering;
    }

    /**
     * Requests audio focus on every call, but creates and wires a player only when focus is
     * granted and none exists yet. play2 relies on this to tell a new player from an existing one.
     */
    public void initPlayer() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

            focusState = 0;

            if (player == null) {
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                DefaultTrackSelector trackSelector =
                        new DefaultTrackSelector(videoTrackSelectionFactory);

                player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, new DefaultLoadControl());

                player.a(new f_2.a_2() {
                    @Override
                    public void a(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                    }

                    @TargetApi(16)
                    @Override
                    public void a(Timeline timeline, Object manifest) {
                        // A timeline change clears playing and redraws the notification.
                        playing = false;
                        updateNotification();
                    }
                    @TargetApi(16)
                    @Override
                    public void a(boolean playWhenReady, int playbackState) {
                        // 4: ended
                        if (playbackState == 4) {
                            playing = false;

                            // Repeat-one restarts the same track on this player without rebuilding
                            // it.
                            if (repeatMode == 2) {
                                failed = false;
                                player.a(1L);
                                player.a(true);
                            } else if (repeatMode == 1) {
                                // playNext releases this player and builds a new one for the next
                                // song.
                                playNext();
                            }
                            updateNotification();

                        // 2: buffering
                        } else if (playbackState == 2) {
                            playing = false;
                            buffering = true;
                            updateNotification();

                        // 3: ready
                        } else if (playbackState == 3) {
                            playing = true;
                            buffering = false;
                            failed = false;

                            updateNotification();

                        }


                    }
                    @TargetApi(16)
                    @Override
                    public void a(boolean b) {

                    }
                    @Override
                    public void a(int i) {

                    }

                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(PlaybackParameters playbackParameters) {

                    }
                    @TargetApi(16)
                    @Override
                    public void a(ExoPlaybackException error) {
                        // On an error the player is dropped and failed is set, so the next play2
                        // builds a new player. The notification is redrawn before the service is
                        // asked to stop.
                        error.printStackTrace();
                        failed = true;
                        buffering = false;
                        player.d();
                        player = null;
                        playing = false;

                        updateNotification();
                        stopSelf();
                    }
                });


            }


        }


    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        // Every loss code is negative, so transient loss and ducking also pause here instead of
        // lowering the volume. The state saved in resumeOnFocus decides whether the next gain
        // resumes playback.
        if (focusChange <= 0) {
            // LOSS

            try {
                if (player != null) {

                    resumeOnFocus = player.a();
                    player.a(false);
                    playing = false;

                } else {
                    resumeOnFocus = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (focusChange > 0) {
            // GAIN
            if (resumeOnFocus) {
                resumeOnFocus = false;
                resume();
            }
        }

    }


}
