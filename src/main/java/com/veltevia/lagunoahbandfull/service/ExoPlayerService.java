/*
 * Plays songs in a background Android service that clients bind to through LocalBinder or drive
 * through start intents, and keeps a foreground notification with previous, play, next and
 * collapse buttons. A playback request resolves a song to a stream address with resolveStreamUrl,
 * then hands it to playSource. playSource stores the song and calls requestAudioFocus, which
 * builds the single ExoPlayer instance and its state listener when none exists. The listener, the
 * notification buttons (routed back through onStartCommand) and a phone-state receiver all update
 * the shared fields player, playing, buffering, currentTrack, playlist and currentIndex. Any path
 * that redraws the notification reads currentTrack, so a track has to be set before the first
 * redraw.
 */
package com.veltevia.lagunoahbandfull.service;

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
import com.veltevia.lagunoahbandfull.activities.PlayerActivity;
import com.veltevia.lagunoahbandfull.model.Song;
import com.veltevia.lagunoahbandfull.preferences.AppPreferences;
import com.veltevia.lagunoahbandfull.storage.SongDb;
import com.veltevia.lagunoahbandfull.storage.TrackStore;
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
     * Static, so the flag is shared by every instance of the class and can be read without a
     * binding. The state listener, pause, togglePlayPause and releasePlayer keep it in step.
     */
    public static boolean playing;
    /**
     * Set only by the player listener and its error callback. While it is true, showNotification
     * leaves the play button image at the layout's default.
     */
    boolean buffering = false;
    boolean initialized = true;
    Notification notification;
    NotificationManager notificationManager;
    /**
     * Stays null until playPlaylist runs. getCurrentIndex unboxes it, and playNext and
     * playPrevious do arithmetic on it, so they need a playlist to be loaded first.
     */
    private Integer currentIndex;
    Intent initIntent;
    /**
     * Built only in requestAudioFocus. releasePlayer, the error callback and the failure branch of
     * playSource set it to null, and a null value makes the next playSource build a fresh
     * instance.
     */
    private w player; 
    private Song currentTrack;
    private ArrayList<Song> playlist;
    private AudioManager audioManager;
    private boolean resumeOnFocus;
    private MediaSession mediaSession;
    private MediaController mediaController;
    private int audioFocusState;
    boolean shuffle;

    private final IBinder binder = new LocalBinder();

    /**
     * Read only when the listener sees state 4. Values other than 1 and 2 leave playback stopped
     * at that point.
     */
    private int repeatMode;

    private boolean hasError;
    /**
     * Any state other than idle pauses playback. An idle broadcast calls resume whether or not a
     * pause happened before it.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) { 
            if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                resume();
            } else {
                pause();
            }
        }
    };
    
    /**
     * onCreate installs this as the process-wide CookieHandler. The ACCEPT_ORIGINAL_SERVER policy
     * keeps only cookies set by the host the request went to.
     */
    private static final CookieManager cookieManager = new CookieManager();
    /**
     * Holds the address last produced by resolveStreamUrl. It is static, so every instance of the
     * class shares it.
     */
    private static String currentUrl = "";

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Used only for local paths in playSource. The factory returns the same p instance that a was
     * called on above, so the media source reads through that one object rather than a new one per
     * request. A p.a_2 exception is printed, and construction then continues.
     */
    private f createMediaSource(Uri uri) {
        i dataSpec = new i(uri);

        final p dataSource = new p();
        try {
            dataSource.a(dataSpec);
        } catch (p.a_2 e) {
            e.printStackTrace();
        }

        g.a_2 factory = new g.a_2() {
            @Override
            public g a() {
                return dataSource;
            }
        };

        return new d(dataSource.a(), factory, new c_2(), null, null);
    }

    /**
     * Lets a client in the same process get the service object and call its public methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public ExoPlayerService getService() { 
            return ExoPlayerService.this;
        }
    }
    
    /**
     * Builds a collapsed and an expanded layout that share the same button intents, then promotes
     * the service to the foreground under id 111. Each later call replaces that notification. All
     * four service PendingIntents use request code 0 and no flags. They stay distinct only because
     * their actions differ, since Intent.filterEquals compares actions.
     */
    private void showNotification() {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.status_bar);
        RemoteViews bigRemoteViews = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);
        remoteViews.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.status_bar_album_art, View.GONE);
        bigRemoteViews.setImageViewBitmap(R.id.status_bar_album_art, AlbumArtHelper.getAlbumArt(this));
        
        // NEW_TASK is required when an activity is started from outside an activity context.
        // CLEAR_TASK drops any task the player screen already has.
        Intent activityIntent = new Intent(this, PlayerActivity.class);
        activityIntent.setAction("com.veltevia.lagunoahbandfull.service.main");
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingActivityIntent = PendingIntent.getActivity(this, 0, activityIntent, 0);

        Intent prevIntent = new Intent(this, ExoPlayerService.class);
        prevIntent.setAction("com.veltevia.lagunoahbandfull.service.prev");
        PendingIntent pendingPrevIntent = PendingIntent.getService(this, 0, prevIntent, 0);

        Intent playIntent = new Intent(this, ExoPlayerService.class);
        playIntent.setAction("com.veltevia.lagunoahbandfull.service.play");
        PendingIntent pendingPlayIntent = PendingIntent.getService(this, 0, playIntent, 0);

        Intent nextIntent = new Intent(this, ExoPlayerService.class);
        nextIntent.setAction("com.veltevia.lagunoahbandfull.service.next");
        PendingIntent pendingNextIntent = PendingIntent.getService(this, 0, nextIntent, 0);

        Intent stopforegroundIntent = new Intent(this, ExoPlayerService.class);
        stopforegroundIntent.setAction("com.veltevia.lagunoahbandfull.service.stopforeground");
        PendingIntent stopforegroundPendingIntent = PendingIntent.getService(this, 0, stopforegroundIntent, 0);
    
        remoteViews.setOnClickPendingIntent(R.id.status_bar_play, pendingPlayIntent);
        bigRemoteViews.setOnClickPendingIntent(R.id.status_bar_play, pendingPlayIntent);
    
        remoteViews.setOnClickPendingIntent(R.id.status_bar_next, pendingNextIntent);
        bigRemoteViews.setOnClickPendingIntent(R.id.status_bar_next, pendingNextIntent);
    
        remoteViews.setOnClickPendingIntent(R.id.status_bar_prev, pendingPrevIntent);
        bigRemoteViews.setOnClickPendingIntent(R.id.status_bar_prev, pendingPrevIntent);
    
        remoteViews.setOnClickPendingIntent(R.id.status_bar_collapse, stopforegroundPendingIntent);
        bigRemoteViews.setOnClickPendingIntent(R.id.status_bar_collapse, stopforegroundPendingIntent);
        // With no player, or while buffering, the play button image is left at the layout's
        // default.
        if (player != null && !buffering) {
            if (playing) {
                remoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                bigRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
            } else {
                remoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                bigRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
            }
        }
        // Throws if currentTrack is null. For that reason releasePlayer, which calls this method,
        // must not run before a track has been chosen.
        remoteViews.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        bigRemoteViews.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());    
        notification = new Notification.Builder(this).build();
        notification.contentView = remoteViews;
        notification.bigContentView = bigRemoteViews;
        // An ongoing notification cannot be swiped away. Only the collapse button's stopforeground
        // action removes it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = pendingActivityIntent;

        this.startForeground(111, notification);
    }
    
    @TargetApi(21)
    private void setupMediaSession() {
    	mediaSession = new MediaSession(getApplicationContext(), "Player Session");
    	mediaController = new MediaController(getApplicationContext(),mediaSession.getSessionToken());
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
     * Acts only when a player exists and the shared flag says it is playing. It then drops the
     * foreground notification entirely rather than redrawing it, unlike togglePlayPause.
     * Exceptions are printed and swallowed.
     */
    public void pause() {
        try {
            if (player != null) {
                if (playing) {
                    player.a(false);
                    playing = false;
                    
                    removeNotification();
                }
            }
        } catch ( Exception e){
            e.printStackTrace();
        }
    }

    public void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    /**
     * Leaves playlist and currentIndex unchanged, so a later playNext continues from the old
     * playlist position. The second releasePlayer finds player already null and only redraws the
     * notification.
     */
    public void playTrack(Song track) {
    	hasError = false;
        currentTrack = track;

        releasePlayer();
        currentUrl = resolveStreamUrl(currentTrack);
        releasePlayer();
        playSource(currentUrl);
    }

    @TargetApi(16)
    public void playSource(String src) { 
        saveTrack(currentTrack);
        
        Boolean newPlayer = false;
        if (player == null) {
            newPlayer = true;
        }
        requestAudioFocus();

        Log.d("texxxnyasssss", src);

        if (newPlayer) {
            try {
                if (URLUtil.isValidUrl(src)) {

                    k bandwidthMeter = new k();
                    // The user-agent string passed to u.a is "AndroidPlayerStream".
                    m dataSourceFactory = new m(this,
                            u.a(this, "AndroidPlayerStream"), bandwidthMeter);

                    c_2 extractorsFactory = new c_2();
                    d mediaSource = new d(Uri.parse(src), dataSourceFactory, extractorsFactory, null, null);

                    // When audio focus was refused, requestAudioFocus returned before building a
                    // player, so player is still null here and this call throws into the catch
                    // below.
                    player.a(mediaSource);
                    player.a(true);

                } else {
                    if (new File(src).exists()){
                        Log.d("texxxnyasssss", "play from file");
                        player.a(createMediaSource(Uri.parse(src)));
                        player.a(true);
                    }
                }
            } catch (Exception e){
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
     * Stores the caller's list reference, not a copy. An out-of-range startIndex makes list.get
     * throw before any player state changes.
     */
    public void playPlaylist(ArrayList<Song> list, Integer startIndex){
        currentIndex = startIndex;
        playlist = list;

        hasError = false;
        currentTrack = list.get(currentIndex);

        releasePlayer();
        currentUrl = resolveStreamUrl(currentTrack);
        playSource(currentUrl);
    }
    
    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }
    
    @TargetApi(16)
    public void resume() {
        try {
            if (player != null) {
                player.a(true);
                
                showNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no player exists.
     */
    public void seekTo(int msec) {
        if (player != null) {
            player.a(msec);
        }
    }

    /**
     * The lookup uses currentTrack's id, while the insert uses the argument. playSource passes
     * currentTrack, so both refer to the same song there. A song already stored under that id is
     * not inserted a second time.
     */
    public void saveTrack(Song trackObject) {
    	TrackStore trackstore = new TrackStore(this);
    	trackstore.open();
    	
    	if (trackstore.findTrack(currentTrack.getId().intValue()) == null){
    		trackstore.insertTrack(trackObject);
    	}
    	
    	trackstore.close();
    }

    public Boolean getBufferingState() {
        return buffering;
    }

    public String resolveStreamUrl(Song track) {
        SongDb songstore = new SongDb(this);
        songstore.open();
        String url = null;
        
        if ((track.getId() != -111)) {
            url = songstore.findUrlById((int) track.getId());
        } else {
            url = songstore.findUrlBySource(track.getSource());
        }
        
        if (url == null) {
            url = track.getSource();
            // Anything that is not a known link is treated as a SoundCloud track id.
            if (!(url.contains("archive.org")) && !(url.contains("mediafire.com")) &&
            	!(url.contains("google.com")) && !(url.contains("dropbox.com")) &&
            	!(url.contains("http://")) && !(url.contains("https://"))) { 
                url = "https://api.soundcloud.com/tracks/" + track.getSource()
                        + "/stream?client_id=" + AppPreferences.getSoundCloudClientId(this);
            }
        }
        
        songstore.close();
        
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
     * Returns 0 when no player exists. Otherwise the long from g is narrowed to int.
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
     * Flips the shared flag immediately instead of waiting for the listener, then redraws the
     * notification in either direction.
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
            showNotification();
        }
    }

    /**
     * In order mode, the index advances and wraps to the start: with 3 songs, index 2 becomes 3
     * and then 0. In shuffle mode, a draw equal to the current index is redrawn only when the list
     * has more than 2 songs, so a 2-song list can repeat a track. hasError is reset only in order
     * mode. An empty playlist throws from nextInt(0) or from get(0).
     */
    public void playNext(){
        releasePlayer();
        if (!shuffle) {
            currentIndex++;
            hasError = false;

            if (currentIndex >= playlist.size()) {
                currentIndex = 0;
            }

        } else {
            Random random = new Random();
            int newIndex = random.nextInt(playlist.size());

            while (newIndex == currentIndex && playlist.size() > 2){
                newIndex = random.nextInt(playlist.size());
            }

            currentIndex = newIndex;
        }

        currentTrack = playlist.get(currentIndex);
        releasePlayer();
        currentUrl = resolveStreamUrl(currentTrack);
        playSource(currentUrl);
    }

    /**
     * Wraps backward: with 4 songs, index 0 becomes 3. The shuffle flag is not consulted.
     */
    public void playPrevious(){
        releasePlayer();
        hasError = false;
        currentIndex -= 1;
        if (currentIndex < 0){
            currentIndex = playlist.size() - 1;
        }

        currentTrack = playlist.get(currentIndex);
        releasePlayer();
        currentUrl = resolveStreamUrl(currentTrack);
        playSource(currentUrl);
    }

    @TargetApi(16)
    public void releasePlayer() {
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
     * stopForeground(true) removes the notification and drops the foreground state, but the
     * service keeps running.
     */
    public void removeNotification() {
    	stopForeground(true);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // AudioManager reports focus losses as negative codes. On a loss, resumeOnFocus records
        // the result of player.a() and is false when there is no player.
        if (focusChange <= 0) {
            try {
                resumeOnFocus = false;
                if (player != null) {
                    if (player.a()) {
                        resumeOnFocus = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resumeOnFocus) {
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

        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        initIntent = new Intent("com.veltevia.lagunoahbandfull.service.init");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneStateReceiver,filter);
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

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	if (Build.VERSION.SDK_INT >= 21) {
    		if (mediaSession == null) {
    			setupMediaSession();
    		}
    	}
        if (intent != null) {
            if (intent.getAction().equals("com.veltevia.lagunoahbandfull.service.startforeground")){
            	showNotification();
            } else if (intent.getAction().equals("com.veltevia.lagunoahbandfull.service.prev")) {
            	playPrevious();
            } else if (intent.getAction().equals("com.veltevia.lagunoahbandfull.service.play")) {
            	togglePlayPause();
            } else if (intent.getAction().equals("com.veltevia.lagunoahbandfull.service.next")) {
            	playNext();
            } else if (intent.getAction().equals("com.veltevia.lagunoahbandfull.service.stopforeground")) {
            	// Repeats the steps of releasePlayer except for the notification redraw. That
            	// redraw calls startForeground, which would undo the stopForeground that follows.
            	if (player != null) { 
                    player.c();
                    player.a(1L);
                    playing = false;
                    player.d();
                }
            	stopForeground(true); 	
            	stopSelf();
            }
            if (Build.VERSION.SDK_INT >= 21 && !intent.getAction().equals("com.veltevia.lagunoahbandfull.service.startforeground")) {
              	if (intent.getAction().equals("com.veltevia.lagunoahbandfull.service.prev")) {
              		mediaController.getTransportControls().skipToPrevious();
              	} else if (intent.getAction().equals("com.veltevia.lagunoahbandfull.service.play")) {
              		mediaController.getTransportControls().play();
              	} else if (intent.getAction().equals("com.veltevia.lagunoahbandfull.service.next")) {
              		mediaController.getTransportControls().skipToNext();
              	} else if (intent.getAction().equals("com.veltevia.lagunoahbandfull.service.stopforeground")) {
              		NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(7953);
              	}
            }
        }
        
        return START_STICKY;
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
        // Releases the session once the last client unbinds. The field keeps its value, so
        // onStartCommand does not build a new session afterwards.
        if (Build.VERSION.SDK_INT >= 21 && mediaSession != null) {
            mediaSession.release();
        }
        return super.onUnbind(intent);
    }

	/**
	 * Boxed counterpart of getCurrentIndex. It returns null instead of throwing before a playlist
	 * is loaded.
	 */
	public Integer getIndexObject() {
		return currentIndex;
	}

    public int getAudioFocusState() {
        return audioFocusState;
    }

    /**
     * Requests permanent focus for the music stream. If focus is refused, it returns without
     * building a player. A player is built only when none exists, so repeated calls reuse it and
     * its listener is attached once per instance.
     */
    public void requestAudioFocus(){
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);                     
        int result = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {    	        
            audioFocusState = 0;                                  
        } else {
            return;
        }
        if (player == null) {
            k bandwidthMeter = new k();
            com.google.android.exoplayer2.f.a_2.a_3 videoTrackSelectionFactory =
                    new com.google.android.exoplayer2.f.a_2.a_3(bandwidthMeter);

            player = g_2
                    .a(this, new c(videoTrackSelectionFactory), new com.google.android.exoplayer2.c_2());

            player.a(new f_2.a_2() {

                @Override
                public void a() {

                }

                @Override
                public void a(int playbackState) {

                }

                @TargetApi(16)
                @Override
                public void a(boolean isLoading) {

                }

                @TargetApi(16)
                @Override
                public void a(boolean playWhenReady, int playbackState) {
                    if (playbackState == 4) {
                        playing = false;
                        // Mode 2 restarts the current track, mode 1 moves on to the next one.
                        if (repeatMode == 2) {
                            hasError = false;
                            player.a(1L);
                            player.a(true);
                        } else if (repeatMode == 1){
                            playNext();
                        }
                        
                        showNotification();
                    } else if (playbackState == 2) {
                        buffering = true;
                        playing = false;
                        showNotification();
                    } else if (playbackState == 3) {
                        buffering = false;
                        playing = true;
                        hasError = false;
                        showNotification();
                    }

                }

                @TargetApi(16)
                @Override
                public void a(e_2 e) {
                    buffering = false;
                    hasError = true;
                    player = null;
                    playing = false;
                    e.printStackTrace();
                    
                    showNotification();
                    stopSelf();
                }

                @Override
                public void a(q playbackParameters) {

                }
                
                @TargetApi(16)
                @Override
                public void a(x timeline, Object manifest) {
                    playing = false;

                    showNotification();
                }

                @Override
                public void a(com.google.android.exoplayer2.source.m tracksGroups, com.google.android.exoplayer2.f.g trackSelections) {

                }

            });
        }
    }
}
