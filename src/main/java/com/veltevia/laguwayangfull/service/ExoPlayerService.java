/*
 * Plays songs in the background for bound clients, which get the instance through LocalBinder and
 * call play4 or playPlaylist. resolveUrl turns a song into a stored download path or a remote URL,
 * then playUrl calls requestAudioFocus, which on a granted request builds the player and its
 * listener if there is none, and hands it a media source. The listener sets the playing and
 * buffering flags, handles repeat and auto-advance, and redraws the foreground notification.
 * Notification buttons send intents back to onStartCommand, whose action strings map to previous,
 * toggle, next and stop. player is set to null on stop and on error, so the next playUrl builds a
 * fresh one.
 */
package com.veltevia.laguwayangfull.service;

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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguwayangfull.activities.PlayerActivity;
import com.veltevia.laguwayangfull.database.SongDao;
import com.veltevia.laguwayangfull.database.TrackDao;
import com.veltevia.laguwayangfull.model.Song;
import com.veltevia.laguwayangfull.prefs.AppPrefs;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

	NotificationManager mNotificationManager;
	Notification mNotification;
	
	private MediaSession mediaSession;
    private MediaController mediaController;
	/**
	 * Set on focus loss from the result of player.a(); the gain branch of onAudioFocusChange tests
	 * it.
	 */
	private boolean pausedByFocus;
	/**
	 * True only while a non-idle phone state arrived during playback, so the idle state resumes
	 * just that case.
	 */
	private boolean pausedByCall;
	private AudioManager audioManager;
	private ArrayList<Song> playlist;
	/**
	 * Static, so other classes can read it without binding; pause, togglePlayPause, stopPlayback
	 * and the player listener all write it.
	 */
	public static boolean playing;
	/**
	 * Read when the listener sees state 4: 2 restarts the current track, 1 moves to the next one,
	 * and any other value leaves playback stopped.
	 */
	private int repeatMode;
	Intent initIntent;
	/**
	 * Boxed so it can be null before playPlaylist runs; skipToNext4 tests for null to fall back to
	 * replaying currentTrack.
	 */
	private Integer playlistIndex;
	private int focusState;
	/**
	 * Shared by the process; onCreate installs it as the default CookieHandler for java.net
	 * connections.
	 */
	private static final CookieManager cookieManager;
	/**
	 * Null until requestAudioFocus gets a granted request, and set back to null by stopPlayback,
	 * the stopforeground action and the error callback.
	 */
	private w player;
	/**
	 * Holds the last value from resolveUrl, either a local file path or a remote URL.
	 */
	private static String currentUrl;
	boolean buffering = false;
	/**
	 * Set true after a failed load and false when a new track is chosen or the player reaches
	 * state 3.
	 */
	private boolean needsReload;
	boolean active=true;
	private final IBinder binder = new LocalBinder();
	private Song currentTrack;
	
	/**
	 * Class used for the client Binder.
	 */
	public class LocalBinder extends Binder {
		/**
		 * Bound clients get the service object itself, so their calls run directly on this
		 * instance in the same process.
		 */
		public ExoPlayerService getService() {
			return ExoPlayerService.this;
		}
	}
	
	static {
		cookieManager = new CookieManager();
		// With ACCEPT_ORIGINAL_SERVER, java.net keeps only cookies whose domain matches the host
		// that sent them.
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
		currentUrl = "";
	}

	public ExoPlayerService() {
		// tag is final and declared further down, so the constructor is where it gets its one
		// value.
		tag = "NotificationService";
	}

	/**
	 * Used only for local files. It opens p with a spec built from uri, wraps that same open
	 * instance in a factory that always returns it, and passes dataSource.a() with c_2 into d. An
	 * exception from the open is printed and the source is still built.
	 */
	private f buildMediaSource(Uri uri) {
        i dataSpec = new i(uri);
        final p dataSource = new p();
        try {
			dataSource.a(dataSpec);
		} catch (p.a_2 e) {
			e.printStackTrace();
		}
        g.a_2 dataSourceFactory = new g.a_2() {
            @Override
            public g a() {
                return dataSource;
            }
        };

         return new d(
                dataSource.a(),
                dataSourceFactory,
                new c_2(),
                null,
                null);
    }

	/**
	 * Opens TrackDao, looks for a stored track with currentTrack's id and inserts song only when
	 * none exists, so replaying a track adds no duplicate row; playUrl passes currentTrack, so
	 * both are the same object there.
	 */
	public void cacheTrack(Song song) {
		TrackDao trackSource = new TrackDao(this);
		trackSource.open();
		Song localTrack = trackSource.getSongById(currentTrack.getId());
		if (localTrack == null) 
			trackSource.insertSong(song);
		trackSource.close();
	}
	
	public Boolean getBuffering() {
		return buffering;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		player = null;

		// The identity check keeps a repeated onCreate from installing the default again.
		if (CookieHandler.getDefault() != cookieManager) {
			CookieHandler.setDefault(cookieManager);
		}

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		initIntent = new Intent("com.veltevia.laguwayangfull.service.init");
		
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Registration here must stay paired with unregisterReceiver in onDestroy; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        registerReceiver(phoneStateReceiver, filter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// audioManager is null when requestAudioFocus never ran during this service's life.
		if (audioManager != null)
			audioManager.abandonAudioFocus(this);
		if (player != null) {
			// Makes the same player.d() call that stopPlayback makes before it drops the
			// reference.
			player.d();
		}		
		unregisterReceiver(phoneStateReceiver);
	}
	
	BroadcastReceiver phoneStateReceiver=new BroadcastReceiver(){
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String state=intent.getStringExtra(TelephonyManager.EXTRA_STATE);

	        // Any state other than idle, such as ringing or a call in progress, calls pause().
	        // Returning to idle calls resume() only if audio was playing before the call.
	        if(state.equals(TelephonyManager.EXTRA_STATE_IDLE))   {
	        	if (pausedByCall) {
	        		pausedByCall = false;
	        		resume();
	        	}
	        }else{
	        	// Only a call that arrives during playback is marked, so a track that was already
	        	// paused stays paused after the call ends.
	        	if (playing) {
	        		pausedByCall = true;
	        	}
	        	pause();
	        }
	    }
	};
	
	private final String tag;

	public boolean isPlaying() {
		return playing;
	}
	
	public boolean isBuffering() {
		return buffering;
	}
	
	public int getDuration() {
		// Returns 0 without a player; the long from player.h() is cast down to int.
		return player != null ? (int) player.h() : 0;
	}
	
	public void stopForegroundNotification() {
		// Passing true also removes the notification, not just the foreground status.
		stopForeground(true);
	}
	
	boolean shuffle;
	public void setShuffle(boolean shuffle) {
		this.shuffle = shuffle;
	}
	
	public void setRepeatMode(int mode) {
		repeatMode = mode;
	}

	/**
	 * Can return null before playPlaylist; getPlaylistIndex unboxes the same field and throws
	 * NullPointerException in that case.
	 */
	public Integer getCurrentIndex() {
		return playlistIndex;
	}

	public Song getCurrentTrack() {
		return currentTrack;
	}
	
	public ArrayList<Song> getPlaylist() {
		return playlist;
	}
	public int getFocusState() {
		return focusState;
	}
	public int getPosition() {
		return player != null ? (int) player.g() : 0;
	}
	
	/**
	 * Acts only when the playing flag is set; leaving the foreground lets the system stop the
	 * service while it is unbound.
	 */
	public void pause() {
		if (player != null) {
			try {
				if (playing) {
				     player.a(false);
			     	 playing = false;
			     	 stopForegroundNotification();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onAudioFocusChange(int focusChange) {
		// Focus loss constants are zero or negative and gain constants positive, so the sign
		// splits the two cases. On loss this only records player.a() and does not pause.
		if (focusChange <= 0) {
			// LOSS
			try {
				pausedByFocus = player != null ? player.a() == true : false;
			} catch (Exception e) {
				 e.printStackTrace();
			}
		} else if (pausedByFocus) {
			// GAIN
		}
	}

	@TargetApi(21)
	private void initMediaSession() {
	    // Each callback only calls its super method, so transport commands sent through
	    // mediaController take the default behaviour.
	    mediaSession = new MediaSession(getApplicationContext(), "Player Session");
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
	
	@Override
	// The system calls this method when an activity, requests the
	// service be started
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The media session is created on the first start command on API 21 and above, and reused
		// afterwards.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (mediaSession == null) {
				initMediaSession();
			}
		}

		if (intent != null) {
			if (intent.getAction().equals(
					"com.veltevia.laguwayangfull.service.startforeground")) {
				// This action only redraws the notification and puts the service in the
				// foreground.
				updateNotification();
			} else if (intent.getAction().equals(
					"com.veltevia.laguwayangfull.service.prev")) {
				skipToPrevious4();
			} else if (intent.getAction().equals(
					"com.veltevia.laguwayangfull.service.play")) {
				togglePlayPause();
			} else if (intent.getAction().equals(
					"com.veltevia.laguwayangfull.service.next")) {
				skipToNext4();
			} else if (intent.getAction().equals(
					"com.veltevia.laguwayangfull.service.stopforeground")) {
				// Same teardown as stopPlayback, so a later play call creates a new player.
				if (player != null) {
					player.c();
					player.a(1l);
				     playing = false;
					player.d();
					player = null;
				}
				stopForeground(true);
				stopSelf();

			}
			
			// On API 21 and above the same command is also forwarded to the session's transport
			// controls, after the direct handling above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (!intent.getAction().equals(
						"com.veltevia.laguwayangfull.service.startforeground")) {
					if (intent.getAction().equals(
							"com.veltevia.laguwayangfull.service.prev")) {
						 mediaController.getTransportControls().skipToPrevious();
					} else if (intent.getAction().equals(
							"com.veltevia.laguwayangfull.service.play")) {
						mediaController.getTransportControls().play();
					} else if (intent.getAction().equals(
							"com.veltevia.laguwayangfull.service.next")) {
						mediaController.getTransportControls().skipToNext();
					} else if (intent.getAction().equals(
							"com.veltevia.laguwayangfull.service.stopforeground")) {
						NotificationManager notificationManager = (NotificationManager) getApplicationContext()
			                    .getSystemService(Context.NOTIFICATION_SERVICE);
						 // The notification is posted under id 111 in updateNotification, and this
						 // cancels id 7953.
						 notificationManager.cancel(7953);
					}
				}
			}
		}
		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}


	/**
	 * START_STICKY makes the system recreate the service after it is killed and call this method
	 * again with a null intent, which the null check above skips.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		// The session is released when the last client unbinds; super returns false, so onRebind
		// is not called on a later bind.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (mediaSession != null) { 
				mediaSession.release();
			}
		}

		return super.onUnbind(intent);
	}
	
	/**
	 * stopPlayback runs before and after resolveUrl, and it leaves player null, so playUrl always
	 * builds a new player here.
	 */
	public void play4(Song song) {
		needsReload = false;
		currentTrack = song;
		stopPlayback();
		currentUrl = resolveUrl(currentTrack);
		stopPlayback();
		playUrl(currentUrl);
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void playUrl(String url) {
	 	cacheTrack(currentTrack);		
	   	boolean firstTime = false;

		// firstTime is taken before requestAudioFocus, which creates the player. If a player
		// already existed, it is only restarted with a(true).
		if (player == null)
			firstTime = true;
		
		requestAudioFocus();
		Log.d("texxxnyasssss",url);
		if (firstTime) {
			 try {
			        // isValidUrl splits remote URLs from local paths: remote ones go through m
			        // with a user agent from u.a, local files through buildMediaSource, and a path
			        // with no file behind it is not given to the player.
			        if (URLUtil.isValidUrl(url)) {
			        	k bandwidthMeter = new k();
			            m dataSourceFactory =
			                    new m(this, u.a(this, "AndroidPlayerStream"), bandwidthMeter);
			            c_2 extractorsFactory = new c_2();
			            d mediaSource = new d(Uri.parse(url),
			                        dataSourceFactory, extractorsFactory, null, null);
			            player.a(mediaSource);
			            player.a(true);
			        } else {
			        	File f = new File(url);
			        	if (f.exists()) {
			        		Log.d("texxxnyasssss","play from file");
							player.a(buildMediaSource(Uri.parse(url)));
							player.a(true);
			        	}
			        }
			    } catch (Exception e) {
					e.printStackTrace();
					updateNotification();
					player = null;
					needsReload = true;
					stopSelf();
			    } 		        
		} else {
			player.a(true);
		}
	}
	
	/**
	 * The list is kept by reference, and index must lie within it or get throws
	 * IndexOutOfBoundsException.
	 */
	public void playPlaylist(ArrayList<Song> tracks, Integer index) {
		playlistIndex = index;
		playlist = tracks;

		needsReload = false;
		 
		currentTrack = playlist.get(playlistIndex);
		stopPlayback();
		currentUrl = resolveUrl(currentTrack);
		playUrl(currentUrl);
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void resume() {
		if (player != null) {
			try {
			     player.a(true);
			     updateNotification();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void seekTo(int pos) {
		if (player != null)
			player.a(pos);
	}
		
	public String resolveUrl(Song song) {
	 	 
		SongDao downloader = new SongDao(this);
		downloader.open();
		String path = song.getId()!=-111 ? downloader.getDownloadPathById(song.getId()) : downloader.getDownloadPathByUrl(song.getUrl());
		
		if (path == null) {
			path = song.getUrl();
			if (!path.contains("archive.org") && 
					!path.contains("mediafire.com") && 
					!path.contains("google.com") && 
					!path.contains("dropbox.com") &&
					!path.contains("http://") && 
					!path.contains("https://")  
					) {
				path = "https://api.soundcloud.com/tracks/"+song.getUrl()+"/stream?client_id="+AppPrefs.getSoundcloudApi(this);
			} 
		}
		
		downloader.close();		
	   	return path;
	}

	/**
	 * The flag flips at once so the notification icon changes immediately; later player state
	 * callbacks can still overwrite it.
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
	 * In order, index 4 of a 5-song list becomes 5 and wraps to 0. In shuffle mode a repeat of the
	 * current index is drawn again only when the list has more than 2 songs, so a 2-song list can
	 * pick the same song and a 1-song list always picks 0.
	 */
	public void skipToNext4() {	
		if (playlist == null || playlistIndex == null) {
			play4(currentTrack);
			return;
		}
		stopPlayback();

		if (!shuffle) {
			playlistIndex++;
			needsReload = false;
			if (playlistIndex >= playlist.size()) {
				 playlistIndex = 0;
			}			
		} else {
			Random r = new Random();
			int i = r.nextInt(playlist.size());
			while (i==playlistIndex && playlist.size() > 2) {
				i = r.nextInt(playlist.size());
			}
			playlistIndex = i;
		}
		currentTrack = playlist.get(playlistIndex);
		stopPlayback();
		currentUrl = resolveUrl(currentTrack);
		playUrl(currentUrl);
	}
	
	/**
	 * Requires playlist and playlistIndex to be set, unlike skipToNext4. Index 0 wraps to size -
	 * 1, for example 4 in a 5-song list.
	 */
	public void skipToPrevious4() {	
		stopPlayback();
		needsReload = false;
		
		playlistIndex--;
		if (playlistIndex<0) {
			playlistIndex = playlist.size() - 1;
		}		
		currentTrack = playlist.get(playlistIndex);
		stopPlayback();
		currentUrl = resolveUrl(currentTrack);
		playUrl(currentUrl);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void stopPlayback() {
		if (player != null) {
			player.c();
			player.a(1l);
		     playing = false;
			player.d();
			player = null;
		}
		
		stopSelf();
		updateNotification();
	}
	
	/**
	 * Builds the collapsed and expanded views and wires each button to a PendingIntent for this
	 * service. All use request code 0, but their actions differ, so Android keeps them as separate
	 * PendingIntents. currentTrack must be non-null because its title is read.
	 */
	private void updateNotification() {
		
		RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.status_bar);
		RemoteViews mRemoteViewsExpanded = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);
        // Set the info for the views that show in the notification panel.

		mRemoteViews.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        mRemoteViews.setViewVisibility(R.id.status_bar_album_art, View.GONE);
		mRemoteViewsExpanded.setImageViewBitmap(R.id.status_bar_album_art,
                AlbumArtLoader.getAlbumArt(this));
		
        // Open PlayerActivity on click
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.setAction("com.veltevia.laguwayangfull.service.main");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pi = PendingIntent.getActivity(this, 0,
                intent,
                0);

        // Set PendingIntents for the buttons.

        // Previous track
        Intent prevIntent = new Intent(this, ExoPlayerService.class);
        prevIntent.setAction("com.veltevia.laguwayangfull.service.prev");
        PendingIntent pendingPrevIntent = PendingIntent.getService(this, 0, prevIntent, 0);

        // Play and pause
        Intent pauseIntent = new Intent(this, ExoPlayerService.class);
        pauseIntent.setAction("com.veltevia.laguwayangfull.service.play");
        PendingIntent pendingPauseIntent = PendingIntent.getService(this, 0, pauseIntent, 0);

        // Skip tracks
        Intent skipIntent = new Intent(this, ExoPlayerService.class);
        skipIntent.setAction("com.veltevia.laguwayangfull.service.next");
        PendingIntent pendingSkipIntent = PendingIntent.getService(this, 0, skipIntent, 0);
       
        Intent exitIntent = new Intent(this, ExoPlayerService.class);
        exitIntent.setAction("com.veltevia.laguwayangfull.service.stopforeground");
        PendingIntent pendingExitIntent = PendingIntent.getService(this, 0, exitIntent, 0);

        mRemoteViews.setOnClickPendingIntent(R.id.status_bar_play,
                pendingPauseIntent);
        mRemoteViewsExpanded.setOnClickPendingIntent(R.id.status_bar_play, pendingPauseIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.status_bar_next,
                pendingSkipIntent);
        mRemoteViewsExpanded.setOnClickPendingIntent(R.id.status_bar_next, pendingSkipIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.status_bar_prev,
                pendingPrevIntent);
        mRemoteViewsExpanded.setOnClickPendingIntent(R.id.status_bar_prev, pendingPrevIntent);
                
        mRemoteViews.setOnClickPendingIntent(R.id.status_bar_collapse, pendingExitIntent);
        mRemoteViewsExpanded.setOnClickPendingIntent(R.id.status_bar_collapse, pendingExitIntent);

		// Without a player, or while buffering, the play button keeps whatever image the layout
		// gives it.
		if (player != null && !buffering) {
			if (playing) {
				mRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
				mRemoteViewsExpanded.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
			} else {				
				mRemoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
				mRemoteViewsExpanded.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
			}
		}
		mRemoteViews.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
		mRemoteViewsExpanded.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());

        // Notification
        mNotification = new Notification.Builder(this)
                .build();

        // Set the notification contentView
		mNotification.contentView = mRemoteViews;
		mNotification.bigContentView = mRemoteViewsExpanded;
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotification.icon = R.drawable.ic_launcher;
		mNotification.contentIntent = pi;

		startForeground(111, mNotification);
	}
	public int getPlaylistIndex() {
		return playlistIndex;
	}

	/**
	 * AudioManager is fetched again on each call. A player is built and its listener attached only
	 * when the request is granted and no player exists; on a refused request player keeps its
	 * current value.
	 */
	public void requestAudioFocus() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// Request audio focus for playback
		int result = audioManager.requestAudioFocus(this,
			// Use the music stream.
			AudioManager.STREAM_MUSIC,
			// Request permanent focus.
			AudioManager.AUDIOFOCUS_GAIN);

		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			focusState = 0;	
			if (player==null) {
		        k bandwidthMeter = new k();
		        com.google.android.exoplayer2.f.a_2.a_3 videoTrackSelectionFactory =
		                new com.google.android.exoplayer2.f.a_2.a_3(bandwidthMeter);
		
		        player = g_2.a(this, new c(
		                videoTrackSelectionFactory), new com.google.android.exoplayer2.c_2());
				
				player.a(new f_2.a_2() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void a(x timeline, Object manifest) {
					     // This two-argument callback marks playback as not playing until the
					     // state callback reports state 3.
					     playing = false;
					     updateNotification();
					}

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void a(boolean isLoading) {}

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void a(boolean playWhenReady, int playWhenReadyState) {
						// 4: ended, 2: buffering, 3: ready
						if (playWhenReadyState == 4) {
						     playing = false;
						     // 2: repeat the current track, 1: continue with the playlist
						     if (repeatMode == 2) {
			 					 		// Repeat mode 2 calls player.a(1l) and then a(true) on the
			 					 		// same player instead of rebuilding it.
			 					 		needsReload = false;
			 					 		player.a(1l);
			 					 		player.a(true);
						     } else if (repeatMode == 1) {
			 							// skipToNext4 calls stopPlayback, which releases this
			 							// player from inside its own listener, and then builds a
			 							// new one through playUrl.
			 							skipToNext4();
						     }
						     updateNotification();
						} else if (playWhenReadyState == 2)  {
						     playing = false;
						     buffering = true;
						     updateNotification();
						} else if (playWhenReadyState == 3) {
						     playing = true;
						     buffering = false;
						     needsReload = false;
						     updateNotification();
						}
					}

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void a(e_2 error) {
				        error.printStackTrace();
				        // On an error, the player is released and the reference dropped. The
				        // next playUrl then creates a fresh player.
				        needsReload = true;	     
				        	buffering = false;
							if (player != null) {
								player.d();
							}
							player = null;				     
							playing = false;
							updateNotification();			        
							stopSelf();
					}

					@Override
					public void a(q format) {}

					@Override
					public void a(com.google.android.exoplayer2.source.m trackGroups, com.google.android.exoplayer2.f.g trackSelections) {
						
					}

					@Override
					public void a(int position) {}

					@Override
					public void a() {}
			    });
				
				
			}
			 
		}		
	}
}
