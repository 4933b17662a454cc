/*
 * Plays audio as an Android service that clients both bind to and start with action intents. A
 * caller hands over one song or a queue with an index, the song's stream address is resolved
 * through the song database, and an ExoPlayer instance is built to play it from the network or
 * from a local file path. The player, the static playing flag, buffering, the queue and
 * currentIndex are shared by the binder methods, the notification actions handled in
 * onStartCommand and the player listener, which redraws the foreground notification and moves
 * through the queue when a track ends. Each track change tears the player down in stopPlayback
 * before playUrl builds a new one through initPlayer.
 */
package com.veltevia.lagupadibandfull.service;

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
import com.veltevia.lagupadibandfull.activities.PlayerActivity;
import com.veltevia.lagupadibandfull.database.SongDao;
import com.veltevia.lagupadibandfull.database.TrackStore;
import com.veltevia.lagupadibandfull.model.Song;
import com.veltevia.lagupadibandfull.prefs.AppPrefs;
import com.veltevia.lagustinkybandfull.R;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

public class ExoPlayerService extends Service
		implements AudioManager.OnAudioFocusChangeListener {

	/**
	 * Built once per process in the static block and made the JVM-wide default in onCreate, so
	 * HTTP stream requests keep cookies; ACCEPT_ORIGINAL_SERVER takes only cookies set by the host
	 * that sent them.
	 */
	private static final CookieManager cookieManager;
	/**
	 * Set by the listener on state 2 and cleared on state 3 or on an error; while true,
	 * updateNotification leaves the play button image as the layout defines it.
	 */
	boolean buffering = false;
	boolean enabled = true;
	NotificationManager notificationManager;
	Intent initIntent;
	Notification notification;
	/**
	 * Static, so its value is shared by every instance of the service and outlives the player it
	 * describes.
	 */
	public static boolean playing;
	boolean shuffle;
	private static String streamUrl;
	private final IBinder binder = new LocalBinder();
	private AudioManager audioManager;
	private SimpleExoPlayer player;
	private Song currentTrack;
	private MediaController mediaController;
	private MediaSession mediaSession;
	private ArrayList<Song> playlist;
	private boolean errorState;
	/**
	 * Read by the listener when a track ends: 2 and 1 are handled there, and any other value only
	 * redraws the notification.
	 */
	private int repeatMode;
	private boolean resumeOnFocus;
	/**
	 * Stays null until playQueue runs; the skip methods test for null so they ignore requests when
	 * no queue was given.
	 */
	private Integer currentIndex;
	private int audioFocusState;

	/**
	 * Reacts to PHONE_STATE broadcasts: the idle call state resumes playback, and every other
	 * state, such as ringing or a call in progress, pauses it.
	 */
	BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE))
				resume();
			else
				pause();
		}
	};

	static {
		cookieManager = new CookieManager();
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
		streamUrl = "";
	}

	private final String notificationTag;

	public ExoPlayerService() {
		notificationTag = "NotificationService";
	};

	/**
	 * Acts only while the playing flag is set; it clears the flag and drops the foreground
	 * notification, unlike togglePlayPause, which keeps it and redraws it.
	 */
	public void pause() {

		if (player != null) {
			try {
				if (playing) {
					player.a(false);
					playing = false;
					hideNotification();
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setRepeatMode(final int repeatMode) {
		this.repeatMode = repeatMode;
	}

	/**
	 * Plays one track without touching playlist or currentIndex, so later skips still walk the
	 * queue set by the last playQueue call.
	 */
	public void playSong(final Song track) {

		errorState = false;
		currentTrack = track;

		stopPlayback();

		streamUrl = resolveStreamUrl(currentTrack);
		stopPlayback();
		playUrl(streamUrl);
	}

	/**
	 * Opens a FileDataSource on the uri before building the source, and the factory hands back
	 * that same opened instance on every createDataSource call; a failure to open is only printed.
	 */
	private MediaSource buildMediaSource(Uri uri) {
		ExtractorMediaSource mediaSource;

		DataSpec dataSpec = new DataSpec(uri);

		final FileDataSource extractor = new FileDataSource();

		try {
			extractor.open(dataSpec);
		} catch (FileDataSource.FileDataSourceException e) {
			e.printStackTrace();
		}

		DataSource.Factory dataSourceFactory1 = new DataSource.Factory() {
			@Override
			public DataSource createDataSource() {
				return extractor;
			}
		};

		mediaSource = new ExtractorMediaSource(extractor.a(), dataSourceFactory1,
				new DefaultExtractorsFactory(), null, null);

		return mediaSource;
	}


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void playUrl(final String url) {
		saveTrack(currentTrack);

		final Boolean playerWasNull = player == null;
		initPlayer();
		Log.d("texxxnyasssss", url);
		if (playerWasNull) {

			// Prepare the player with the source. Start Playing
			try {


				// URLUtil.isValidUrl accepts addresses with a known scheme such as http or https;
				// a bare path such as /sdcard/song.mp3 fails it and falls through to the file
				// check, and a string matching neither case prepares nothing.
				if (URLUtil.isValidUrl(url)) {
					final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

					final DefaultDataSourceFactory dataSourceFactory;

					// Util.getUserAgent joins the application name with the given string into the
					// User-Agent header sent with each network request.
					dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "AndroidPlayerStream"), bandwidthMeter);

					final DefaultExtractorsFactory extractorsFactory;

					extractorsFactory = new DefaultExtractorsFactory();

					final ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);

					player.prepare(mediaSource);
					player.a(true);

				}
				else if (new File(url).exists()) {
					Log.d("texxxnyasssss", "play from file");
					player.prepare(buildMediaSource(Uri.parse(url)));
					player.a(true);
				}
			} catch (final Exception e) {
				// On any failure while preparing, the notification is redrawn, the player
				// reference is dropped so the next call builds a new one, and the service asks to
				// stop.
				e.printStackTrace();
				updateNotification();
				player = null;
				errorState = true;
				stopSelf();
			}
		} else {
			player.a(true);
		}
	}

	/**
	 * The list is kept by reference, not copied; trackIndex must be non-null and within the list,
	 * or the get call throws before anything is stopped.
	 */
	public void playQueue(final ArrayList<Song> tracks, final Integer trackIndex) {

		currentIndex = trackIndex;
		playlist = tracks;
		errorState = false;
		currentTrack = tracks.get(currentIndex);

		stopPlayback();

		streamUrl = resolveStreamUrl(currentTrack);
		playUrl(streamUrl);
	}

	public void setShuffle(final boolean shuffle) {
		this.shuffle = shuffle;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void resume() {
		if (player != null) {
			try {

				player.a(true);
				updateNotification();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Without a player the call does nothing.
	 */
	public void seekTo(final int position) {
		if (player != null) {
			player.a(position);
		}
	}

	/**
	 * Each call opens its own TrackStore and closes it; the row is inserted only when no row
	 * matches currentTrack's id, so callers pass currentTrack to keep the lookup and the insert on
	 * the same song.
	 */
	public void saveTrack(final Song track) {
		final TrackStore ts = new TrackStore(this);

		ts.open();

		if (ts.findById(currentTrack.getId().intValue()) == null)
			ts.insert(track);

		ts.close();
	}

	public Boolean getBuffering() {
		return buffering;
	}

	/**
	 * Asks the song database for a stored stream address and falls back to the track's url.
	 * Example: a track whose url field holds 12345 and has no stored address matches none of the
	 * hosts or schemes below, so it becomes a SoundCloud tracks stream address for 12345 with the
	 * client id from AppPrefs appended.
	 */
	public String resolveStreamUrl(final Song track) {

		final SongDao songDao = new SongDao(this);

		songDao.open();

		String resolvedStreamUrl;

		// Ids other than -111 are looked up by id; a track with id -111 is looked up by its url
		// instead.
		if (track.getId() != -111) {
			resolvedStreamUrl = songDao.getStreamUrlById(track.getId());
		}
		else {
			resolvedStreamUrl = songDao.getStreamUrlBySource(track.getUrl());
		}

		if (resolvedStreamUrl == null) {
			resolvedStreamUrl = track.getUrl();

			if (!resolvedStreamUrl.contains("archive.org")
					&& !resolvedStreamUrl.contains("mediafire.com")
					&& !resolvedStreamUrl.contains("google.com")
					&& !resolvedStreamUrl.contains("dropbox.com")
					&& !resolvedStreamUrl.contains("http://")
					&& !resolvedStreamUrl.contains("https://")) {
				resolvedStreamUrl = "https://api.soundcloud.com/tracks/" + track.getUrl() + "/stream?client_id="
						+ AppPrefs.getClientId(this);
			}
		}

		songDao.close();

		return resolvedStreamUrl;
	}

	public Song getCurrentTrack() {
		return currentTrack;
	}

	public ArrayList<Song> getPlaylist() {
		return playlist;
	}

	/**
	 * Unboxes the Integer index, so it may only be called after playQueue has set one; a null
	 * index throws here.
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Returns 0 when no player exists; otherwise the player's long value is narrowed to int.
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
	 * Flips the flag and redraws the notification, which stays in the foreground in both
	 * directions.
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
	 * In order mode the index wraps past the end: with 5 songs, index 4 becomes 5 and then 0. In
	 * shuffle mode a random index is drawn instead, and the playing song is rejected only when the
	 * queue holds more than 2 songs.
	 */
	public void skipToNext3() {
		if (playlist == null || currentIndex == null)
			return;
		stopPlayback();
		if (!shuffle) {
			currentIndex = currentIndex + 1;
			errorState = false;
			if (currentIndex.intValue() >= playlist.size()) {
				currentIndex = 0;
			}
		} else {
			final Random random = new Random();
			int nextIndex = random.nextInt(playlist.size());
			// With 1 or 2 songs the loop never runs, so shuffle may pick the song that just
			// played.
			while (nextIndex == currentIndex && (playlist.size() > 2)) {
				nextIndex = random.nextInt(playlist.size());
			}
			currentIndex = nextIndex;
		}
		currentTrack = playlist.get(currentIndex);

		stopPlayback();

		streamUrl = resolveStreamUrl(currentTrack);
		playUrl(streamUrl);

	}

	/**
	 * Always steps back one song, even in shuffle mode, wrapping from the start to the end: with 5
	 * songs, index 0 becomes -1 and then 4.
	 */
	public void skipToPrevious3() {
		if (playlist == null || currentIndex == null)
			return;
		stopPlayback();
		errorState = false;
		currentIndex = currentIndex - 1;
		if (currentIndex < 0)
			currentIndex = playlist.size() - 1;
		currentTrack = playlist.get(currentIndex);

		stopPlayback();

		streamUrl = resolveStreamUrl(currentTrack);
		playUrl(streamUrl);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void stopPlayback() {
		if (player != null) {
			player.c();
			player.a((long) 1);
			playing = false;
			player.d();
			player = null;
		}

		stopSelf();

		// Reads currentTrack's title, so a track must already be set when this runs.
		updateNotification();
	}

	public void hideNotification() {
		stopForeground(true);
	}

	@Override
	public void onAudioFocusChange(final int focusState) {
		// Android reports focus losses as negative values and gains as positive ones; here 0 is
		// grouped with the losses.
		if (focusState <= 0) {
			// focus lost: remember whether playback was running
			try {
				resumeOnFocus = player != null && player.a();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} else if (resumeOnFocus) {
		}
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return binder;
	}

	/**
	 * Installs the cookie manager only if it is not already the default, then registers the phone
	 * receiver that onDestroy unregisters.
	 */
	@Override
	public void onCreate() {

		super.onCreate();
		player = null;

		if (CookieHandler.getDefault() != cookieManager)
			CookieHandler.setDefault(cookieManager);

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		initIntent = new Intent("com.veltevia.lagupadibandfull.service.init");

		final IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PHONE_STATE");
		registerReceiver(phoneStateReceiver, filter);
	}

	/**
	 * Gives up audio focus taken in initPlayer, calls d() on any remaining player and unregisters
	 * the receiver from onCreate.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		if (audioManager != null)
			audioManager.abandonAudioFocus(this);

		if (player != null)
			player.d();

		unregisterReceiver(phoneStateReceiver);
	}

	/**
	 * START_STICKY makes the system recreate the service after it is killed and call this again
	 * with a null intent, which skips all action handling. The first chain acts on the player; on
	 * API 21 and later the same actions are then passed to the media controller as well.
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startid) {

		if ((android.os.Build.VERSION.SDK_INT >= 21) && (mediaSession == null))
			initMediaSession();

		if (intent != null) {
			if (intent.getAction().equals("com.veltevia.lagupadibandfull.service.startforeground")) {
				updateNotification();
			} else if (intent.getAction().equals("com.veltevia.lagupadibandfull.service.prev")) {
				skipToPrevious3();
			} else if (intent.getAction().equals("com.veltevia.lagupadibandfull.service.play")) {
				togglePlayPause();
			} else if (intent.getAction().equals("com.veltevia.lagupadibandfull.service.next")) {
				skipToNext3();
			} else if (intent.getAction().equals("com.veltevia.lagupadibandfull.service.stopforeground")) {
				// Mirrors stopPlayback and drops the player reference, so a later play call
				// builds a new player.
				if (player != null) {
					player.c();
					player.a((long) 1);
					playing = false;
					player.d();
					player = null;
				}
				stopForeground(true);
				stopSelf();
			}

			// The transport controls reach the session callbacks from initMediaSession, which only
			// call super, so this second pass changes no playback state here.
			if ((android.os.Build.VERSION.SDK_INT >= 21)) {
				if (intent.getAction().equals("com.veltevia.lagupadibandfull.service.startforeground")) {

				} else if (intent.getAction().equals("com.veltevia.lagupadibandfull.service.prev")) {
					mediaController.getTransportControls().skipToPrevious();
				} else if (intent.getAction().equals("com.veltevia.lagupadibandfull.service.play")) {
					mediaController.getTransportControls().play();
				} else if (intent.getAction().equals("com.veltevia.lagupadibandfull.service.next")) {
					mediaController.getTransportControls().skipToNext();
				} else if (intent.getAction().equals("com.veltevia.lagupadibandfull.service.stopforeground")) {
					final NotificationManager manager = (NotificationManager) getApplicationContext()
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// Cancels notification 7953 through the application's NotificationManager; the
					// foreground notification, posted under 111, is removed by stopForeground
					// above.
					manager.cancel(7953);
				}
			}
		}
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(final Intent intent) {
		// Releases the session when the last client unbinds; the field keeps its reference.
		if ((android.os.Build.VERSION.SDK_INT >= 21) && (mediaSession != null))
			mediaSession.release();
		return super.onUnbind(intent);
	}

	/**
	 * Rebuilds both notification layouts from scratch on every call, and startForeground replaces
	 * the earlier notification posted under the same id.
	 */
	private void updateNotification() {

		final RemoteViews statusBar = new RemoteViews(getPackageName(), R.layout.status_bar);
		final RemoteViews statusBarExpanded = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

		statusBar.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
		statusBar.setViewVisibility(R.id.status_bar_album_art, View.GONE);

		// Only the expanded layout shows the album art bitmap; the collapsed one hides it and
		// shows the icon instead.
		statusBarExpanded.setImageViewBitmap(R.id.status_bar_album_art, AlbumArtLoader.load(this));

		// notification
		final Intent notificationIntent = new Intent(this, PlayerActivity.class);
		notificationIntent.setAction("com.veltevia.lagupadibandfull.service.main");
		// Tapping the notification opens PlayerActivity in a fresh task, clearing whatever task
		// held it.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		final Intent previousIntent = new Intent(this, ExoPlayerService.class);
		previousIntent.setAction("com.veltevia.lagupadibandfull.service.prev");
		// All four service intents share request code 0 but carry different actions, and
		// PendingIntent tells intents apart by action, so each button gets its own PendingIntent.
		final PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
				previousIntent, 0);

		final Intent playIntent = new Intent(this, ExoPlayerService.class);
		playIntent.setAction("com.veltevia.lagupadibandfull.service.play");
		final PendingIntent pplayIntent = PendingIntent.getService(this, 0,
				playIntent, 0);

		final Intent nextIntent = new Intent(this, ExoPlayerService.class);
		nextIntent.setAction("com.veltevia.lagupadibandfull.service.next");
		final PendingIntent pnextIntent = PendingIntent.getService(this, 0,
				nextIntent, 0);

		final Intent stopforegroundIntent = new Intent(this, ExoPlayerService.class);
		stopforegroundIntent.setAction("com.veltevia.lagupadibandfull.service.stopforeground");
		final PendingIntent pstopforegroundIntent = PendingIntent.getService(this, 0,
				stopforegroundIntent, 0);

		statusBar.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
		statusBarExpanded.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

		statusBar.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
		statusBarExpanded.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

		statusBar.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
		statusBarExpanded.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);

		statusBar.setOnClickPendingIntent(R.id.status_bar_collapse, pstopforegroundIntent);
		statusBarExpanded.setOnClickPendingIntent(R.id.status_bar_collapse, pstopforegroundIntent);

		// With no player, or while buffering, the play button keeps the image the layout defines.
		if ((player != null) && !buffering) {
			if (playing) {
				statusBar.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
				statusBarExpanded.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
			} else {
				statusBar.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
				statusBarExpanded.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
			}
		}

		statusBar.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
		statusBarExpanded.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());

		notification = new Notification.Builder(this).build();
		notification.contentView = statusBar;
		notification.bigContentView = statusBarExpanded;
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.icon = R.drawable.ic_launcher;
		notification.contentIntent = pendingIntent;

		startForeground(111, notification);
	}

	public Integer getTrackIndex() {
		return currentIndex;
	}

	public int getAudioFocusState() {
		return audioFocusState;
	}

	/**
	 * Requests focus on the music stream; if focus is refused no player is built. When granted,
	 * audioFocusState is set to 0 and a player with adaptive track selection and a default load
	 * control is created only if none exists, with the listener below attached.
	 */
	public void initPlayer() {

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		final int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

		if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			// Failed to gain audio focus
		} else {
			audioFocusState = 0;
			if (player == null) {

				final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

				final AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(
						bandwidthMeter);

				// Create a default track selector
				final DefaultTrackSelector trackSelector = new DefaultTrackSelector(
						videoTrackSelectionFactory);

				// Create the player
				player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, new DefaultLoadControl());

				player.a(new f_2.a_2() {

					@Override
					public void a(TrackGroupArray trackGroups,
						TrackSelectionArray trackSelections) {
					}

					// Clears the playing flag and redraws the notification.
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void a(Timeline timeline, Object manifest) {
						playing = false;
						updateNotification();
					}

					@Override
					public void a(PlaybackParameters playbackParameters) {
					}

					@Override
					public void a(int repeatMode) {
					}

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void a(boolean isLoading) {
					}

					@Override
					public void a() {
					}

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void a(boolean playWhenReady, int state) {
						// 4: ended, 2: buffering, 3: ready
						if (state == 4) {
							// After repeatMode 1, skipToNext3 has already replaced the player, so
							// the redraw below reflects the next song.
							playing = false;

							// 2: repeat the current track, 1: continue with the queue
							if (repeatMode == 2) {
								errorState = false;
								// Uses the same two player calls that stopPlayback and playUrl
								// use, on the existing player, so the current song is kept without
								// building a new one.
								player.a((long) 1);
								player.a(true);
							} else if (repeatMode == 1) {
								skipToNext3();
							}
							updateNotification();
						} else if (state == 2) {
							playing = false;
							buffering = true;
							updateNotification();
						} else if (state == 3) {
							playing = true;
							buffering = false;
							errorState = false;
							updateNotification();
						}
					}

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void a(ExoPlaybackException error) {
						// Drops the player reference so the next play builds a new one, clears
						// both flags, redraws and asks the service to stop.
						error.printStackTrace();
						errorState = true;
						buffering = false;
						player = null;
						playing = false;
						updateNotification();
						stopSelf();
					}
				});
			}
		}
	}

	/**
	 * Creates the session and a controller bound to it by its token; the callbacks call only the
	 * base methods, so commands sent through the controller cause no playback change in this
	 * class.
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
			public void onSkipToNext() {
				super.onSkipToNext();
			}

			@Override
			public void onSkipToPrevious() {
				super.onSkipToPrevious();
			}

			@Override
			public void onPlay() {
				super.onPlay();
			}
		});
	}

	/**
	 * Returned from onBind, so clients in the same process call getService to reach this instance
	 * and its public methods directly.
	 */
	public class LocalBinder extends Binder {
		public ExoPlayerService getService() {
			return ExoPlayerService.this;

		}
	}

}
