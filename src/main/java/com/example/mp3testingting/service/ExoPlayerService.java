/*
 * Runs music playback as a bound and started Android service around an ExoPlayer instance that is
 * rebuilt for every track: callers bind through ExoPlayerBinder, then call playTrack or playQueue,
 * which resolve a local or remote URL, release any old player and hand the URL to playUri.
 * initPlayer requests audio focus and creates the player with a listener whose state callbacks
 * update the shared playing and buffering flags and refresh the foreground notification.
 * Notification buttons come back as start intents whose actions onStartCommand maps to
 * skipPrevious, togglePlayPause, skipNext or a full stop. Audio focus changes and phone call
 * broadcasts pause and later resume playback.
 */
package com.example.mp3testingting.service;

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

import com.example.mp3testingting.activities.PlayerActivity;
import com.example.mp3testingting.database.CurrentSongTable;
import com.example.mp3testingting.database.DownloadedSongTable;
import com.example.mp3testingting.model.Song;
import com.example.mp3testingting.settings.PreferenceHelper;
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

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

	/**
	 * Static, so it is shared by every instance; onCreate installs it as the process-wide default
	 * CookieHandler, and ACCEPT_ORIGINAL_SERVER keeps only cookies set by the server that sent
	 * them.
	 */
	private static final CookieManager cookieManager;
	private static String currentUrl;
	/**
	 * Public and static, so other classes read it directly; the player listener, togglePlayPause,
	 * pausePlayback and the stop paths keep it in step with the player.
	 */
	public static boolean playing;
	boolean buffering = false;
	boolean shuffle;
	boolean enabled = true;
	Intent initIntent;
	Notification notification;
	NotificationManager notificationManager;
	private w player;
	private MediaController mediaController;
	private MediaSession mediaSession;
	private AudioManager audioManager;
	private int focusState;
	private Song currentTrack;
	private ArrayList<Song> playlist;
	/**
	 * Null until playQueue runs; skipNext and skipPrevious test for null to do nothing when no
	 * queue was given.
	 */
	private Integer playIndex;
	private boolean wasPlayingBeforeFocusLoss;
	private boolean needsReload;
	/**
	 * Read when a track ends: 2 replays the same track, 1 advances with skipNext, any other value
	 * stops.
	 */
	private int repeatMode;

	static {
		cookieManager = new CookieManager();
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
		currentUrl = "";
	}

	private final IBinder binder = new ExoPlayerBinder();

	BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
		private boolean pausedByCall;

		@Override
		public void onReceive(Context context, Intent intent) {

			// The phone state broadcast carries the call state in the "state" extra. Only an idle
			// state resumes, and only playback that a call paused; ringing or an active call pauses.
			if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				if (pausedByCall) resumePlayback();
				pausedByCall = false;
			} else {
				// The OR keeps the flag set across a ringing then off-hook sequence: after ringing
				// paused playback, playing is false, but pausedByCall stays true so the later idle
				// state still resumes.
				pausedByCall = pausedByCall || playing;
				pausePlayback();
			}
		}
	};
	private final String tag = "NotificationService";

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Remember whether playback was running when focus was lost
		if (focusChange <= 0) {
			try {
				// A missing player records false, so the matching focus gain will not resume
				// anything.
				wasPlayingBeforeFocusLoss = player != null && player.a();
			} catch (Exception e) {
				e.printStackTrace();
			}
			pausePlayback();
		} else if (wasPlayingBeforeFocusLoss) {
			wasPlayingBeforeFocusLoss = false;
			resumePlayback();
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

		// The cookie manager is static, so a recreated service finds it already installed and
		// skips the reset.
		if (CookieHandler.getDefault() != cookieManager) {
			CookieHandler.setDefault(cookieManager);
		}


        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

		initIntent = new Intent("com.example.mp3testingting.service.init");

		IntentFilter phoneStateFilter = new IntentFilter();
		phoneStateFilter.addAction("android.intent.action.PHONE_STATE");
		// Registered here and unregistered in onDestroy; the two must stay paired or
		// unregisterReceiver throws.
		registerReceiver(phoneStateReceiver, phoneStateFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// audioManager is only assigned in initPlayer, so it is null if no track was ever played.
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

		// The media session is created lazily on the first start command on API 21 and later.
		if (android.os.Build.VERSION.SDK_INT >= 21 && mediaSession == null) {
			initMediaSession();
		}

		// With START_STICKY the system can restart the service with a null intent, which skips
		// every action.
		if (intent != null) {
			if (intent.getAction().equals("com.example.mp3testingting.service.startforeground")) {
				showNotification();
			} else if (intent.getAction().equals("com.example.mp3testingting.service.prev")) {
				skipPrevious();
			} else if (intent.getAction().equals("com.example.mp3testingting.service.play")) {
				togglePlayPause();
			} else if (intent.getAction().equals("com.example.mp3testingting.service.next")) {
				skipNext();
			} else if (intent.getAction().equals("com.example.mp3testingting.service.stopforeground")) {
				// Tears the player down the same way as stopPlayback, but without posting a
				// notification, because the service then leaves the foreground and stops itself.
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

			// On API 21 and later the same actions are also sent to the media session's transport
			// controls; its callbacks only call the base implementation.
			if (android.os.Build.VERSION.SDK_INT >= 21) {

				if (intent.getAction().equals("com.example.mp3testingting.service.startforeground")) {

				} else if (intent.getAction().equals("com.example.mp3testingting.service.prev")) {
					mediaController.getTransportControls().skipToPrevious();

				} else if (intent.getAction().equals("com.example.mp3testingting.service.play")) {
					mediaController.getTransportControls().play();

				} else if (intent.getAction().equals("com.example.mp3testingting.service.next")) {
					mediaController.getTransportControls().skipToNext();

				} else if (intent.getAction().equals("com.example.mp3testingting.service.stopforeground")) {
					((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(7953);
				}
			}
		}

		// START_STICKY asks the system to recreate the service after it is killed, delivering a
		// null intent.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (android.os.Build.VERSION.SDK_INT >= 21 && mediaSession != null) {
			mediaSession.release();
		}
		return super.onUnbind(intent);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initMediaSession() {
		mediaSession = new MediaSession(getApplicationContext(), "Player Session");
		mediaController = new MediaController(getApplicationContext(), mediaSession.getSessionToken());
		// Each callback only delegates to the base class, so player changes come from the direct
		// action handling in onStartCommand, not from the session.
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

    public void pausePlayback() {
		if (player != null) {
			try {
				// Acts only when playing is set; the flag is cleared and stopForeground(true) also
				// removes the notification.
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

	public void setRepeatMode(int _repeatMode) {
		repeatMode = _repeatMode;
	}

	public void playTrack(Song song) {
		// Plays a single song without touching playlist or playIndex, so skipNext and skipPrevious
		// still move through the last queue.
		needsReload = false;

		// currentTrack must be set before resolveUrl and playUri, because saveTrack and
		// showNotification read this field.
		currentTrack = song;

		stopPlayback();

		currentUrl = resolveUrl(currentTrack);

		stopPlayback();
		playUri(currentUrl);
	}

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void playUri(String uri) {
		// Saves currentTrack, not the uri argument, so callers must set the field first.
		saveTrack(currentTrack);

		// Callers run stopPlayback first, so the player is normally null and a fresh source is
		// loaded; an existing player only has a(true) called on it.
		Boolean start = player == null;

		// If audio focus is refused, initPlayer leaves player null, so the load below throws and
		// the catch block runs.
		initPlayer();

		Log.d("texxxnyasssss", uri);
		if (start) {
			try {
				// A valid URL is streamed over the network with the "AndroidPlayerStream" user
				// agent; anything else is treated as a file path, and a missing file loads
				// nothing.
				if(URLUtil.isValidUrl(uri)){
					k bandwidthMeter = new k();
					m dataSourceFactory = new m(this, u.a(this, "AndroidPlayerStream"), bandwidthMeter);
					c_2 extractorsFactory = new c_2();
					d mediaSource = new d(Uri.parse(uri),
							dataSourceFactory, extractorsFactory, null, null);
					player.a(mediaSource);
                    player.a(true);
				} else {
				    File OgFile = new File(uri);
                    if(OgFile.exists()){
                        Log.d("texxxnyasssss","play from file");
                        player.a(buildMediaSource(Uri.parse(uri)));
						player.a(true);
                    }
                }
			} catch (Exception e) {
				// On failure the player is dropped, needsReload is set and the service stops
				// itself after updating the notification.
				e.printStackTrace();
				showNotification();
				player = null;
				needsReload = true;
				stopSelf();
			}
		} else {
			player.a(true);
		}
	}

	public void playQueue(ArrayList<Song> pl, Integer index) {
		playIndex = index;
		playlist = pl;

		needsReload = false;

		// playIndex must be within the list, otherwise get throws IndexOutOfBoundsException before
		// anything plays.
		currentTrack = playlist.get(playIndex);

		stopPlayback();

		currentUrl = resolveUrl(currentTrack);

		playUri(currentUrl);
	}

	public void setShuffle(boolean value) {
		shuffle = value;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void resumePlayback() {
		if (player != null) {
			try {
				// playing is not set here; the listener in initPlayer sets it from playWhenReady
				// once state 3 is reported.
				player.a(true);

				showNotification();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void seekTo(int position) {
		if (player != null) {
			player.a(position);
		}
	}

	public void saveTrack(Song track) {
		CurrentSongTable sdh = new CurrentSongTable(this);
		sdh.open();
		// Inserts only when no row has the current track's id, so replaying a song does not add a
		// duplicate; the table is opened and closed on each call.
		if (sdh.getSongById(currentTrack.getSongId().intValue())==null) {
			sdh.insertSong(track);
		}
		sdh.close();
	}

	public Boolean getBuffering() {
		return buffering;
	}

	public String resolveUrl(Song currentTrack) {
		String url;

		DownloadedSongTable db = new DownloadedSongTable(this);
		db.open();

		// Any id other than -111 is looked up by id; -111 switches the lookup to the track's URL.
		if (currentTrack.getSongId().intValue() != -111) {
			url = db.getPathById(currentTrack.getSongId().intValue());
		} else {
			url = db.getPathByUrl(currentTrack.getUrl());
		}

		// Use the online URL if the track was not downloaded
		if (url == null) {
			url = currentTrack.getUrl();

			if (!url.contains("archive.org")&&
				!url.contains("mediafire.com") &&
				!url.contains("google.com") &&
				!url.contains("dropbox.com") &&
				!url.contains("http://") &&
				!url.contains("https://")) {

				url = "https://api.soundcloud.com/tracks/" + currentTrack.getUrl() + "/stream?" + "client_id=" + PreferenceHelper.getPlayerApi(this);
			}
		}

		db.close();
		return url;
	}

	public Song getCurrentTrack() {
		return currentTrack;
	}

	public  ArrayList<Song> playlist() {
		return playlist;
	}

	public int getPlayIndex(){
		// Unboxing throws NullPointerException before playQueue has set an index; getIndexObject
		// returns the nullable value.
		return playIndex;
	}

	public int getCurrentPosition() {
		// Returns 0 when no player exists; the long from the player is narrowed to int.
		return (player!=null)?(int)player.g():0;
	}

	public int getDuration() {
		return (player!=null)?(int)player.h():0;
	}

    public boolean isBuffering() {
		return buffering;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void togglePlayPause() {
		// Without a player nothing happens; otherwise the flag is flipped right away instead of
		// waiting for the listener, and the notification icon is refreshed.
		if (player != null) {
			if (playing) {
				//pause
				player.a(false);

				playing = false;
			} else {
				player.a(true);

				playing = true;
			}
			showNotification();
		}
	}

	public void skipNext() {
		if (playIndex == null) {
			return;
		}
		stopPlayback();


		if (!shuffle) {
			Integer last = playIndex;
			// Sequential order wraps around: with 3 songs, index 2 becomes 3 and then resets to 0.
			playIndex = playIndex + 1;
			needsReload = false;

			if (playIndex >= playlist.size()) {
				playIndex = 0;
			}
		} else {
			// shuffle
			Random random = new Random();
			int rand = random.nextInt(playlist.size());

			// Rerolls a repeat of the current index only when the list has more than two songs, so
			// with two songs shuffle can pick the same track again; with one song the result is
			// always 0.
			while (rand == playIndex && playlist.size() > 2) {
				rand = random.nextInt(playlist.size());
			}
			playIndex = rand;
		}

		currentTrack = playlist.get(playIndex);

		stopPlayback();
		currentUrl = resolveUrl(currentTrack);
		playUri(currentUrl);
	}

	public void skipPrevious() {
		if (playIndex == null) {
			return;
		}
		stopPlayback();

		needsReload = false;

		playIndex = playIndex - 1;
		// Wraps backward: with 3 songs, index 0 becomes -1 and then 2.
		if (playIndex < 0) {
			playIndex = playlist.size() - 1;
		}
		currentTrack = playlist.get(playIndex);

		stopPlayback();
		currentUrl = resolveUrl(currentTrack);
		playUri(currentUrl);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void stopPlayback() {

		// The player reference is cleared so the next playUri builds a new player and loads a
		// fresh source.
		if (player != null) {
			player.c();

			player.a(1L);

			playing = false;

			player.d();

			player = null;
		}

		// Runs even without a player; showNotification reads currentTrack's title, so a track must
		// already be set.
		showNotification();
	}

	public void stopForegroundNotification() {
		stopForeground(true);
	}

    public class ExoPlayerBinder extends Binder {

		/**
		 * Bound clients in the same process get the service itself and call its public methods
		 * directly.
		 */
		public ExoPlayerService getService() {
			return ExoPlayerService.this;
		}
	}

	private void showNotification() {
		final RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.status_bar);
        final RemoteViews bigContentView = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);
        contentView.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        contentView.setViewVisibility(R.id.status_bar_album_art, View.GONE);
        bigContentView.setImageViewBitmap(R.id.status_bar_album_art, AlbumArtHelper.getAlbumArt(ExoPlayerService.this));

        notification = new Notification.Builder(ExoPlayerService.this).build();
		Intent notificationIntent = new Intent(ExoPlayerService.this, PlayerActivity.class);
		notificationIntent.setAction("com.example.mp3testingting.service.main");
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// All four service PendingIntents below use request code 0 but have different actions, so
		// each stays a separate PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        //previous
        Intent previousIntent = new Intent(ExoPlayerService.this, ExoPlayerService.class);
		previousIntent.setAction("com.example.mp3testingting.service.prev");
		PendingIntent ppreviousIntent = PendingIntent.getService(ExoPlayerService.this, 0,
				previousIntent, 0);

        //play
        Intent playIntent = new Intent(ExoPlayerService.this, ExoPlayerService.class);
		playIntent.setAction("com.example.mp3testingting.service.play");
		PendingIntent pplayIntent = PendingIntent.getService(ExoPlayerService.this, 0,
				playIntent, 0);

		//next
		Intent nextIntent = new Intent(ExoPlayerService.this, ExoPlayerService.class);
		nextIntent.setAction("com.example.mp3testingting.service.next");
		PendingIntent pnextIntent = PendingIntent.getService(ExoPlayerService.this, 0,
				nextIntent, 0);

		//collapse
        Intent collapseIntent = new Intent(ExoPlayerService.this, ExoPlayerService.class);
        collapseIntent.setAction("com.example.mp3testingting.service.stopforeground");
        PendingIntent pstopforegroundIntent = PendingIntent.getService(ExoPlayerService.this, 0,
                collapseIntent, 0);

        contentView.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        bigContentView.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        contentView.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        bigContentView.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        contentView.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
        bigContentView.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);

        contentView.setOnClickPendingIntent(R.id.status_bar_collapse, pstopforegroundIntent);
        bigContentView.setOnClickPendingIntent(R.id.status_bar_collapse, pstopforegroundIntent);

		//update playing
		if (player != null && !buffering) {
			if (playing) {
                contentView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                bigContentView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);



			} else {
                contentView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                bigContentView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
			}
		}


        contentView.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        bigContentView.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());


		notification.contentView = contentView;
        notification.bigContentView = bigContentView;
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.icon = R.drawable.ic_launcher;
		notification.contentIntent = pendingIntent;

		// Posts under id 111 and makes the service a foreground service; each call rebuilds the
		// whole notification.
		startForeground(111, notification);

	}

    public void initPlayer() {
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Focus is requested on every call, even when a player already exists.
		int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		// On refusal nothing is created and the player is left as it was, possibly null.
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			focusState = 0;

			if (player == null) {

				k bandwidthMeter = new k();
				com.google.android.exoplayer2.f.a_2.a_3 trackSelectionFactory =
						new com.google.android.exoplayer2.f.a_2.a_3(bandwidthMeter);

				c trackSelector =
						new c(trackSelectionFactory);

				player = g_2.a(this, trackSelector, new com.google.android.exoplayer2.c_2());

				player.a(new f_2.a_2() {

					@Override
					public void a() {

					}

					@Override
					public void a(int i) {

					}

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void a(e_2 e) {
						// A playback error drops the player, marks needsReload, shows the stopped
						// state and stops the service.
						e.printStackTrace();
						needsReload = true;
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
					public void a(com.google.android.exoplayer2.source.m trackGroups, com.google.android.exoplayer2.f.g trackSelections) {

					}

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void a(x timeline, Object manifest) {

						// A timeline change marks playback as not playing until a ready state
						// reports otherwise.
						playing = false;
						ExoPlayerService.this.showNotification();
					}

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void a(boolean isLoading) {

					}

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void a(boolean playWhenReady, int playbackState) {
						// 4: ended, 2: buffering, 3: ready
						if (playbackState == 4) {

							playing = false;

							// Repeat mode 2 restarts the same track on the existing player without
							// reloading it; mode 1 goes through skipNext, which follows shuffle
							// and wraps at the end of the queue.
							if(repeatMode==2){
								needsReload = false;

								player.a(1L);
								player.a(true);
							} else if(repeatMode==1){
								skipNext();
							}

                            showNotification();
						} else if (playbackState == 2) {

							playing = false;
							buffering = true;

							ExoPlayerService.this.showNotification();
						} else if (playbackState == 3) {

							// Ready while paused leaves playing false, so the notification shows
							// the play icon.
							playing = playWhenReady;

							buffering = false;

							needsReload = false;

							ExoPlayerService.this.showNotification();
						}
					}
				});
			}
		}
	}

	public Integer getIndexObject() {
		return playIndex;
	}

	public int getFocusState() {
		return focusState;
	}

	private f buildMediaSource(Uri uri) {


		// The file data source is opened right away on this uri; an open failure is only logged
		// and the source is still used.
		i dataSpec = new i(uri);
		final p fileDataSource = new p();
		try {
			fileDataSource.a(dataSpec);
		} catch (p.a_2 e) {
			e.printStackTrace();
		}

		// The factory always returns the same already-opened data source instead of creating a new
		// one.
		g.a_2 dataSourceFactory = new g.a_2() {
			@Override
			public g a() {
				return fileDataSource;
			}
		};


		return new d(fileDataSource.a(), dataSourceFactory, new c_2(),
				null, null);
	}

}
