/*
 * Runs music playback in a background service: a bound client hands it a song or a playlist,
 * resolveUrl turns each song into a local download path or a stream URL, and playUrl feeds that
 * into a player that initPlayer creates once audio focus is granted. A foreground notification
 * with prev, play, next and collapse buttons is rebuilt after most state changes. Its buttons send
 * intents back to onStartCommand, which dispatches them to playPrevious, togglePlayPause, playNext
 * or a full teardown. The flags playing, buffering and errored are shared by the player listener,
 * the phone-state receiver and the control methods, and a current song must be set before any
 * notification update because the title is read from it.
 */
package com.veltevia.lagutanggabandfull.service;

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
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.f_2;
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
import com.veltevia.lagutanggabandfull.activities.PlayerActivity;
import com.veltevia.lagutanggabandfull.database.CurrentTrackStore;
import com.veltevia.lagutanggabandfull.database.SongDao;
import com.veltevia.lagutanggabandfull.model.Song;
import com.veltevia.lagutanggabandfull.config.AppPreferences;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

/**
 * Audio focus changes come back through onAudioFocusChange because this instance is the listener
 * passed to requestAudioFocus in initPlayer.
 */
public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {
    NotificationManager notificationManager;
    boolean shuffleEnabled;
    Intent initIntent;
    Notification notification;

    /**
     * Static, so the value is shared by every instance of the service; it is written by the player
     * listener, pause, togglePlayPause and the teardown paths rather than read back from the
     * player.
     */
    public static boolean playing;
    boolean buffering = false;
    boolean active = true;
    /**
     * Created once in the static block and installed as the process-wide default CookieHandler in
     * onCreate, so network requests made through java.net share one cookie store.
     */
    private static final CookieManager cookieManager;
    private Song currentTrack;
    private int focusState;
    private AudioManager audioManager;
    private SimpleExoPlayer player;
    /**
     * Set when focus is lost, recording whether the player was active at that moment.
     */
    private boolean resumeOnFocus;
    /**
     * Stays true across several non-idle phone states until an idle state consumes it.
     */
    private boolean resumeAfterCall;
    private ArrayList<Song> playlist;
    /**
     * Boxed, so it is null until playFromList runs; getCurrentIndex unboxes it and needs a list to
     * have been set.
     */
    private Integer currentIndex;
    /**
     * Read only by the player listener when a track ends: 2 replays the same track and 1 advances
     * with playNext.
     */
    private int repeatMode;
    private boolean errored;
    /**
     * Static and shared like playing; it holds the last URL or path chosen by resolveUrl.
     */
    private static String currentUrl;
    /**
     * Returned from onBind, so a bound client calls methods directly on this same service
     * instance.
     */
    private final IBinder binder = new PlayerBinder();
    private MediaSession mediaSession;
    private MediaController mediaController;
    private final String serviceTag;

    public ExoPlayerService() {
        this.serviceTag = "NotificationService";
    }

    /**
     * Registered for PHONE_STATE broadcasts in onCreate and unregistered in onDestroy, so it only
     * receives them while the service exists.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Throws if the broadcast has no "state" extra. Idle resumes playback only if it was
            // playing when the call began, and every other phone state pauses it.
            if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (resumeAfterCall) {
                    resumeAfterCall = false;
                    resume();
                }
            } else {
                // The OR keeps an earlier true value: during ringing then off-hook, the second
                // broadcast arrives after pause has already cleared playing, and without the OR
                // the resume on idle would be lost.
                resumeAfterCall = resumeAfterCall || playing;
                pause();
            }
        }
    };

    /**
     * Builds a media source for a local file: the factory returns the one FileDataSource instance
     * that was already handed the DataSpec, rather than a new source per request, so the result
     * serves only that single file.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DataSpec dataSpec = new DataSpec(uri);
        final FileDataSource extractorSample = new FileDataSource();
        try {
            extractorSample.a(dataSpec);
        } catch (FileDataSource.FileDataSourceException e) {
            // A failure here is only logged, and the media source is still built from the same
            // data source.
            e.printStackTrace();
        }
        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource a() {
                return extractorSample;
            }
        };
        return new ExtractorMediaSource( extractorSample.a(), factory, new DefaultExtractorsFactory(), null, null);
    }

    /**
     * Rebuilds both notification layouts from scratch on every call and posts them with
     * startForeground, so the service is kept in the foreground each time the state changes; it
     * reads currentTrack's title and needs a current song.
     */
    private void updateNotification() {
        RemoteViews statusView = new RemoteViews(this.getPackageName(), R.layout.status_bar);
        RemoteViews statusBigView = new RemoteViews(this.getPackageName(), R.layout.status_bar_expanded);

        statusView.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        statusView.setViewVisibility(R.id.status_bar_album_art, View.GONE);
        statusBigView.setImageViewBitmap(R.id.status_bar_album_art, AlbumArtLoader.getAlbumArt(this));

        Intent notificationIntent = new Intent(this, PlayerActivity.class);
        notificationIntent.setAction("com.veltevia.lagutanggabandfull.service.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // All the PendingIntents use request code 0, yet they stay distinct because their actions
        // differ, and Android matches PendingIntents by action as well as component.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Intent prevIntent = new Intent(this, ExoPlayerService.class);
        prevIntent.setAction("com.veltevia.lagutanggabandfull.service.prev");
        PendingIntent pendingPrevIntent = PendingIntent.getService(this, 0, prevIntent, 0);

        Intent playIntent = new Intent(this, ExoPlayerService.class);
        playIntent.setAction("com.veltevia.lagutanggabandfull.service.play");
        PendingIntent pendingPlayIntent = PendingIntent.getService(this, 0, playIntent, 0);

        Intent nextIntent = new Intent(this, ExoPlayerService.class);
        nextIntent.setAction("com.veltevia.lagutanggabandfull.service.next");
        PendingIntent pendingNextIntent = PendingIntent.getService(this, 0, nextIntent, 0);

        Intent stopforegroundIntent = new Intent(this, ExoPlayerService.class);
        stopforegroundIntent.setAction("com.veltevia.lagutanggabandfull.service.stopforeground");
        PendingIntent stopforegroundPendingIntent = PendingIntent.getService(this, 0, stopforegroundIntent, 0);

        // The collapse button sends the stopforeground action, which onStartCommand turns into a
        // full teardown and stopSelf.
        statusView.setOnClickPendingIntent(R.id.status_bar_collapse, stopforegroundPendingIntent);
        statusBigView.setOnClickPendingIntent(R.id.status_bar_collapse, stopforegroundPendingIntent);

        statusView.setOnClickPendingIntent(R.id.status_bar_play, pendingPlayIntent);
        statusBigView.setOnClickPendingIntent(R.id.status_bar_play, pendingPlayIntent);

        statusView.setOnClickPendingIntent(R.id.status_bar_next, pendingNextIntent);
        statusBigView.setOnClickPendingIntent(R.id.status_bar_next, pendingNextIntent);

        statusView.setOnClickPendingIntent(R.id.status_bar_prev, pendingPrevIntent);
        statusBigView.setOnClickPendingIntent(R.id.status_bar_prev, pendingPrevIntent);

        // When the player is null or buffering, the play button keeps whatever image the layout
        // already defines.
        if (player != null && !this.buffering) {
            if (playing) {
                statusView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                statusBigView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
            } else {
                statusView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                statusBigView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
            }
        }

        statusView.setTextViewText(R.id.status_bar_track_name, this.currentTrack.getTitle());
        statusBigView.setTextViewText(R.id.status_bar_track_name, this.currentTrack.getTitle());
        this.notification = new Notification.Builder(this).build();
        this.notification.contentView = statusView;
        this.notification.bigContentView = statusBigView;
        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away, so the collapse
        // button is the way to dismiss it.
        this.notification.flags = Notification.FLAG_ONGOING_EVENT;
        this.notification.icon = R.drawable.ic_launcher;
        this.notification.contentIntent = pendingIntent;
        this.startForeground(111, notification);
    }

    static {
        cookieManager = new CookieManager();
        // With ACCEPT_ORIGINAL_SERVER, a cookie is accepted only if its domain matches the host
        // that sent it.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        currentUrl = "";
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initMediaSession() {
        // Created lazily from onStartCommand on Lollipop and later, and released in onUnbind; the
        // controller below drives this same session through its token.
        mediaSession = new MediaSession(this.getApplicationContext(), "Player Session");
        mediaController = new MediaController(this.getApplicationContext(), mediaSession.getSessionToken());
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
     * Does nothing unless playing is true. It drops the foreground notification entirely rather
     * than redrawing it with a play icon.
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
     * Plays a single song outside any playlist, leaving playlist and currentIndex as they were.
     */
    public void playSong(Song currentSong) {
        this.errored = false;
        this.currentTrack = currentSong;
        this.releasePlayer();
        currentUrl = resolveUrl(this.currentTrack);

        // The player is already null after the first release, so this second call only redraws the
        // notification for the new track.
        releasePlayer();
        playUrl(currentUrl);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void playUrl(String url) {
        // Runs before the player is touched, so the track is stored even if playback later fails.
        this.saveCurrentTrack(this.currentTrack);
        // Must be read before initPlayer, which may create the player; a player that already
        // existed is only set going again instead of being given a new source.
        Boolean initNewPlayer = (this.player == null ? true : false);
        this.initPlayer();

        // the query string may carry the API client id, so it is left out of the log
        int queryStart = url.indexOf('?');
        Log.d("texxxnyasssss", queryStart >= 0 ? url.substring(0, queryStart) : url);

        if (initNewPlayer) {
            try {
                // Any string that is not a valid URL is taken as a file path; when that file is
                // missing nothing is played and no error is flagged.
                if (URLUtil.isValidUrl(url)) {
                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.a(this, "AndroidPlayerStream"), bandwidthMeter);
                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(url),
                            dataSourceFactory, extractorsFactory, null, null);

                    this.player.a(mediaSource);
                    this.player.a(true);
                } else {
                    File fdownload = new File(url);
                    if (fdownload.exists()) {
                        Log.d("texxxnyasssss", "play from file");
                        this.player.a(buildMediaSource(Uri.parse(url)));
                        this.player.a(true);
                    }
                }
            }
            catch(Exception ex) {
                // On any failure the notification is redrawn, the player is dropped and the
                // service stops itself, with errored left true for clients to check.
                ex.printStackTrace();
                this.updateNotification();
                this.player = null;
                this.errored = true;
                this.stopSelf();
            }
        } else {
            this.player.a(true);
        }
    }

    /**
     * Precondition: index must lie inside songList, since the song is read before anything else
     * happens.
     */
    public void playFromList(ArrayList<Song> songList, Integer index) {
        this.currentIndex = index;
        this.playlist = songList;

        this.errored = false;
        this.currentTrack = this.playlist.get(this.currentIndex);

        releasePlayer();
        currentUrl = resolveUrl(this.currentTrack);
        playUrl(currentUrl);
    }

    public void setShuffle(boolean shuffle) {
        this.shuffleEnabled = shuffle;
    }

    /**
     * Unlike togglePlayPause, this leaves the playing flag alone and lets the player listener set
     * it when the ready state arrives.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void resume() {
        if (this.player != null)
        {
            try{
                player.a(true);
                updateNotification();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void seekTo(int time) {
        if (this.player != null) {
            this.player.a(time);
        }
    }

    /**
     * Inserts the song only when no stored song has the same id, so replaying a track does not add
     * a duplicate. The lookup uses the currentTrack field while the insert uses the parameter; the
     * only caller here passes the field.
     */
    public void saveCurrentTrack(Song currentTrack) {
        CurrentTrackStore currentTrackStore = new CurrentTrackStore(this);
        currentTrackStore.open();
        Song exSong = currentTrackStore.findById(this.currentTrack.getId());
        if (exSong == null) {
            currentTrackStore.insertSong(currentTrack);
        }
        currentTrackStore.close();
    }

    public Boolean getBuffering() {
        return this.buffering;
    }

    public String resolveUrl(Song s) {
        SongDao songsSource = new SongDao(this);
        songsSource.open();

        String url;
        if (s.getId() != -111) {
            url = songsSource.getDownloadPathById(s.getId());
        } else {
            url = songsSource.getDownloadPathByUrl(s.getUrl());
        }

        if(url == null) {
            url = s.getUrl();
            if(!url.contains("archive.org") && !url.contains("mediafire.com") && !url.contains("google.com") &&  !url.contains("dropbox.com") && !url.contains("http://") && !url.contains("https://")) {
                url = "https://api.soundcloud.com/tracks/"+s.getUrl()+"/stream?client_id="+AppPreferences.getSoundcloudApi(this);
            }
        }

        songsSource.close();
        return url;
    }

    public Song getCurrentTrack()
    {
        return this.currentTrack;
    }

    public ArrayList<Song> getPlaylist()
    {
        return this.playlist;
    }

    public int getCurrentIndex()
    {
        return this.currentIndex;
    }

    /**
     * Returns 0 when there is no player, for example after an error or a teardown.
     */
    public int getCurrentPosition() {
        return this.player != null ? (int)this.player.g() : 0;
    }

    public int getDuration() {
        return this.player != null ? (int)this.player.h() : 0;
    }

    public boolean isBuffering() {
        return this.buffering;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    /**
     * Sets playing here directly, so the notification icon flips at once without waiting for a
     * state change from the player.
     */
    public void togglePlayPause()
    {
        if (this.player != null)
        {
            if (this.playing) {
                this.player.a(false);
                this.playing = false;
            } else {
                this.player.a(true);
                this.playing = true;
            }

            this.updateNotification();
        }
    }

    /**
     * Needs a non-empty playlist set by playFromList. In order, the index wraps to the start: with
     * 3 songs, index 2 becomes 3 and then 0.
     */
    public void playNext()
    {
        releasePlayer();

        if(!this.shuffleEnabled) {
            currentIndex++;
            this.errored = false;

            if(this.currentIndex >= this.playlist.size()) this.currentIndex = 0;
        }
        else {
            Random generator = new Random();
            int index = generator.nextInt(this.playlist.size());
            // Draws again while the pick equals the current index, but only for lists longer than
            // 2; with 2 songs the same track may be picked again, and with 1 song index 0 is the
            // only choice.
            while(index == this.currentIndex && this.playlist.size() > 2) {
                index = generator.nextInt(this.playlist.size());
            }
            this.currentIndex = index;
        }

        this.currentTrack = this.playlist.get(this.currentIndex);
        releasePlayer();
        currentUrl = resolveUrl(this.currentTrack);
        playUrl(currentUrl);
    }

    public void playPrevious()
    {
        releasePlayer();
        this.errored = false;

        // Wraps to the end: with 4 songs, index 0 becomes -1 and then 3.
        currentIndex--;
        if(this.currentIndex < 0) this.currentIndex = this.playlist.size() - 1;

        this.currentTrack = this.playlist.get(this.currentIndex);
        releasePlayer();
        currentUrl = resolveUrl(this.currentTrack);
        playUrl(currentUrl);
    }

    /**
     * Puts the service in the no-player state, so the next playUrl sees a null player and builds a
     * fresh one with a new media source; it always redraws the notification, so a current song
     * must exist.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void releasePlayer()
    {
        if (this.player != null)
        {
            this.player.c();
            this.player.a(1L);
            ExoPlayerService.playing = false;
            this.player.d();
            this.player = null;
        }
        this.updateNotification();
    }

    public void hideNotification() {
        this.stopForeground(true);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus-loss codes are zero or negative (loss, transient loss, duck), while gains are
        // positive.
        if(focusChange <= 0) {
            try {
                this.resumeOnFocus = this.player != null && this.player.a();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if(this.resumeOnFocus) {
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.player = null;

        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        initIntent = new Intent("com.veltevia.lagutanggabandfull.service.init");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(this.phoneStateReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // audioManager is set only once initPlayer has run, hence the null check.
        if (this.audioManager != null) {
            this.audioManager.abandonAudioFocus(this);
        }

        if (this.player != null) {
            this.player.d();
        }

        unregisterReceiver(this.phoneStateReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Recreates the media session if onUnbind released it.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (mediaSession == null)) {
            initMediaSession();
        }

        // START_STICKY lets the system restart the service with a null intent, which is why the
        // intent is checked. Every non-null intent must carry an action, since getAction is
        // compared without a null check.
        if (intent != null) {
            if (intent.getAction().equals("com.veltevia.lagutanggabandfull.service.startforeground")) {
                updateNotification();
            } else if (intent.getAction().equals("com.veltevia.lagutanggabandfull.service.prev")) {
                playPrevious();
            } else if (intent.getAction().equals("com.veltevia.lagutanggabandfull.service.play")) {
                togglePlayPause();
            } else if (intent.getAction().equals("com.veltevia.lagutanggabandfull.service.next")) {
                playNext();
            } else if (intent.getAction().equals("com.veltevia.lagutanggabandfull.service.stopforeground")) {
                // The same teardown as releasePlayer.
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

            // Runs after the direct handling above, so on Lollipop and later each button action
            // also reaches the media session's transport controls.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (!intent.getAction().equals("com.veltevia.lagutanggabandfull.service.startforeground"))) {
                if (intent.getAction().equals("com.veltevia.lagutanggabandfull.service.prev")) {
                    mediaController.getTransportControls().skipToPrevious();
                } else if (intent.getAction().equals("com.veltevia.lagutanggabandfull.service.play")) {
                    mediaController.getTransportControls().play();
                } else if (intent.getAction().equals("com.veltevia.lagutanggabandfull.service.next")) {
                    mediaController.getTransportControls().skipToNext();
                } else if (intent.getAction().equals("com.veltevia.lagutanggabandfull.service.stopforeground")) {
                    NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancel(7953);
                }
            }
        }

        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The session is rebuilt on the next onStartCommand once it has been released here.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (mediaSession != null)) {
            mediaSession.release();
            mediaSession = null;
        }

        return super.onUnbind(intent);
    }

    public Integer getCurrentIndexBoxed() {
        return this.currentIndex;
    }

    public int getFocusState() {
        return this.focusState;
    }

    /**
     * Requests focus on each call, including when a player already exists. A player is created
     * only when focus is granted and none exists yet, so after a refusal the player field stays as
     * it was.
     */
    public void initPlayer() {
        this.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        int result = this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            this.focusState = 0;

            if (this.player == null) {
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory(bandwidthMeter);
                this.player = ExoPlayerFactory.a(this, new DefaultTrackSelector(videoTrackSelectionFactory), new DefaultLoadControl());
                this.player.a(new f_2.a_2() {

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void a(boolean playWhenReady, int playbackState) {
                        // 4 = ended, 2 = buffering, 3 = ready
                        if (playbackState == 4) {
                            playing = false;
                            // With repeat mode 2 the same player and track are used again without
                            // resolveUrl; with mode 1 playNext releases this player and builds one
                            // for the next song; any other value leaves playback stopped.
                            if (repeatMode == 2) {
                                errored = false;
                                player.a(1L);
                                player.a(true);
                            } else if (repeatMode == 1) {
                                playNext();
                            }
                            updateNotification();
                        } else if (playbackState == 2) {
                            playing = false;
                            buffering = true;
                            updateNotification();
                        } else if (playbackState == 3) {
                            playing = true;
                            buffering = false;
                            errored = false;
                            updateNotification();
                        }
                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void a(Timeline timeline, Object manifest) {
                        playing = false;
                        updateNotification();
                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void a(boolean isLoading) {

                    }

                    @Override
                    public void a(int playbackState) {
                    }

                    @Override
                    public void a(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    }

                    @Override
                    public void a(PlaybackParameters playbackParameters) {

                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void a(ExoPlaybackException error) {
                        error.printStackTrace();

                        errored = true;
                        buffering = false;
                        player.d();
                        player = null;
                        playing = false;
                        updateNotification();
                        stopSelf();
                    }

                    @Override
                    public void a() {

                    }
                });
            }
        }
    }

    /**
     * Gives bound clients the service instance itself, so they call its methods on the same object
     * that onStartCommand uses.
     */
    public class PlayerBinder extends Binder {
        public ExoPlayerService getService() {
            return ExoPlayerService.this;
        }
    }
}
