/*
 * Shows a player screen backed by a bound ExoPlayerService. onCreate reads an optional track list
 * and start position from the launching intent, binds the service, and wires the shuffle, repeat,
 * previous, next and seek controls. When the connection arrives, the activity either hands its
 * intent list to the service or adopts the service's current queue, and refreshPlayerUi then fills
 * in the lyrics, artist and title and wires the play and action buttons. A Runnable, reposted
 * every 500 ms on the main-thread handler, polls the service for position, duration, buffering and
 * current index, and redraws the screen when the index changes.
 */
package com.veltevia.lagusheilaon7bandfull.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.veltevia.lagusheilaon7bandfull.IntentKeys;
import com.veltevia.lagusheilaon7bandfull.adapters.PlayerQueueAdapter;
import com.veltevia.lagusheilaon7bandfull.ads.AdsManager;
import com.veltevia.lagusheilaon7bandfull.db.DownloadedSongDao;
import com.veltevia.lagusheilaon7bandfull.db.PlaylistDao;
import com.veltevia.lagusheilaon7bandfull.db.PlaylistSongDao;
import com.veltevia.lagusheilaon7bandfull.e.DialogUtils;
import com.veltevia.lagusheilaon7bandfull.model.Playlist;
import com.veltevia.lagusheilaon7bandfull.model.Track;
import com.veltevia.lagusheilaon7bandfull.prefs.AppPrefs;
import com.veltevia.lagusheilaon7bandfull.util.AppUtils;
import com.veltevia.lagusheilaon7bandfull.util.PackageVerifier;
import com.veltevia.lagusheilaon7bandfull.visualizer.WaveformView;
import com.veltevia.lagusheilaon7bandfull.service.AudioDownloadService;
import com.veltevia.lagusheilaon7bandfull.service.ExoPlayerService;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Shows the elapsed position as formatted by AppUtils.formatDuration. It is only looked up
	 * when the package check in onCreate passes.
	 */
	TextView durationText;
	/**
	 * Shows the total duration returned by getDuration, not a countdown.
	 */
	TextView remainingTimeText;
	/**
	 * Created while the activity is being constructed on the main thread, so progressUpdater runs
	 * there and may touch views directly.
	 */
	Handler handler = new Handler();
	ImageButton playButton;
	SeekBar seekBar;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected. Each use checks it for null
	 * because binding completes only after onCreate has returned.
	 */
	ExoPlayerService playerService;
	/**
	 * True when the intent carried extras. onServiceConnected uses it to decide whether to push
	 * this activity's list to the service or to read the service's existing queue.
	 */
	Boolean isFromIntent = false;
	WaveformView visualizerView;
	Track currentTrack;
	/**
	 * Repeat mode 0, 1 or 2, loaded from AppPrefs and cycled by the replay button. Modes 1 and 2
	 * show different active icons and 0 shows the inactive icon.
	 */
	private int repeatMode = 0;
	private boolean shuffleEnabled = false;
	/**
	 * Queue shown in the menu list. It comes from the intent extras, or from the service when the
	 * activity was opened without extras.
	 */
	private ArrayList<Track> playlistTracks = new ArrayList<Track>();
	/**
	 * Index of the current track in playlistTracks. Each polling tick compares it with the
	 * service's index to detect that the track has changed.
	 */
	private Integer playlistPosition = 0;
	/**
	 * True when the current track's URL, lowercased first, contains the archive host string.
	 */
	private boolean isArchiveSource = false;

	/**
	 * Created only when the package check passes. It serves the banner, the home-button
	 * interstitial and the rewarded videos.
	 */
	private AdsManager adManager;
	private Typeface titleTypeface;

	/**
	 * Non-null only when StartApp is enabled and an id is stored; its pause and resume then follow
	 * the activity's own.
	 */
	StartAppAd startAppAd = null;

	/**
	 * Polling loop that keeps the seek bar, time labels, loading indicator and play icon in step
	 * with the service. It runs twice a second while scheduled.
	 */
	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run()
		{
			if(playerService != null)
			{
				// The secondary progress takes the service's getFocusState value unchanged.
				seekBar.setSecondaryProgress(playerService.getFocusState());
				
				int position = playerService.getPosition();
				int totaltime = playerService.getDuration();
				
				durationText.setText(AppUtils.formatDuration(position));
				remainingTimeText.setText(AppUtils.formatDuration(totaltime));
				
				// The seek bar holds a percentage of the duration rather than milliseconds.
				// onProgressChanged and onStopTrackingTouch convert it back with percentToMillis.
				int percent = AppUtils.percentOf(totaltime, position);
				seekBar.setProgress(percent);
				
				// Views are looked up again on every tick. The loading bar replaces the play
				// button while the service reports buffering.
				ProgressBar loadingBar = (ProgressBar)findViewById(R.id.loadingbar);
				playButton = (ImageButton)findViewById(R.id.status_bar_play);
				if(loadingBar != null && playerService.getBuffering())
				{
					loadingBar.setVisibility(View.VISIBLE);
					playButton.setVisibility(View.GONE);
				}
				else
				{
					loadingBar.setVisibility(View.GONE);
					playButton.setVisibility(View.VISIBLE);
				}
				Integer currentIndex = playerService.getCurrentIndexObject();
				if(playerService.isPlaying())
					playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
				else
					playButton.setImageResource(R.drawable.apollo_holo_dark_play);
				// Only a change of the service's queue index triggers a full refresh, for example
				// when the service moves on to the next track by itself.
				if (currentIndex != playlistPosition)
				{
					playlistPosition = currentIndex;
					currentTrack = playerService.getCurrentTrack();
					refreshPlayerUi();
				}
			}
			// Reposts itself even when no service is bound. The loop only stops when
			// removeCallbacks runs in onPause, onDestroy or a seek-bar touch.
			handler.postDelayed(this, 500);
		}
	};

	/**
	 * Receives the binder from ExoPlayerService.LocalBinder and decides whose queue wins: the
	 * service's or the one from the intent.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			ExoPlayerService.LocalBinder binder = (ExoPlayerService.LocalBinder)service;
			playerService = binder.getService();
			// Without intent data, the screen mirrors whatever the service is already playing.
			// With intent data, the service queue is replaced, starting at playlistPosition.
			if (!isFromIntent)
			{
				playlistPosition = playerService.getCurrentIndex();
				playlistTracks = playerService.getPlaylist();
				currentTrack = playerService.getCurrentTrack();
			} else
			{
				playerService.playQueue(playlistTracks, playlistPosition);
				// The repeat mode is pushed here because the matching call in onCreate ran before
				// any service was bound.
				playerService.setRepeatMode(repeatMode);
			}
			// Refreshes again now that playerService exists, so the play button listener and the
			// progress loop get set up.
			refreshPlayerUi();
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			playerService = null;
		}
	};

	/**
	 * Fills in the track text and wires the play button and seek bar. The play listener and the
	 * progress loop are attached only once the service is connected, so a call made before binding
	 * updates only the text and the action buttons.
	 */
	private void refreshPlayerUi()
	{
		setupActionButtons();
		if (currentTrack != null)
		{
			// Lyrics are rendered as HTML. An exception from parsing is swallowed and leaves the
			// previous lyric text in place.
			if(currentTrack.getLyrics() != null)
			{
				TextView tv_lyric = (TextView) findViewById(R.id.content_liric);
				Typeface tfRoboto = Typeface.createFromAsset(getAssets(),
						"fonts/Roboto-Regular.ttf");
				tv_lyric.setTypeface(tfRoboto);
				try {
					tv_lyric.setText(android.text.Html.fromHtml(currentTrack.getLyrics()));
				} catch (Exception e) {
				}
			}

			if(currentTrack.getArtist() != null)
			{
				TextView tv_artist = (TextView) findViewById(R.id.artis_liric);
				tv_artist.setTypeface(titleTypeface);
				tv_artist.setText(currentTrack.getArtist());
			}

			if(currentTrack.getTitle() != null)
			{
				TextView tv_title = (TextView) findViewById(R.id.title_liric);
				tv_title.setTypeface(titleTypeface);
				tv_title.setText(currentTrack.getTitle());
			}
			// Calls toLowerCase first so the host match ignores letter case.
			isArchiveSource = currentTrack.getUrl().toLowerCase().contains("archive.org") ;

			playButton = (ImageButton)findViewById(R.id.status_bar_play);
			seekBar = (SeekBar)findViewById(R.id.prgTrack);
			seekBar.setOnSeekBarChangeListener(this);

			if(playerService != null)
			{
				playButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						// The icon is swapped at once so the button reacts before the next polling
						// tick confirms the state.
						if(playerService.isPlaying())
						{
							playerService.pause();
							playButton.setImageResource(R.drawable.apollo_holo_dark_play);
						}
						else
						{
							playerService.resume();
							playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
						}
					}
				});

				// Buffering counts as playing here, so the pause icon shows while a stream is
				// loading.
				if(playerService.isPlaying() || playerService.isBuffering())
					playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
				else
					playButton.setImageResource(R.drawable.apollo_holo_dark_play);

				// Restarts the polling loop each time the screen is refreshed with a connected
				// service.
				startProgressUpdates();
			}
		}
	}

	/**
	 * Returns early when there is no track. Otherwise it shows the stored download points and
	 * attaches listeners to the home, favourite, share, download and queue-menu buttons. The
	 * listeners read currentTrack when clicked, not when attached.
	 */
	public void setupActionButtons()
	{
		if (currentTrack == null)
		{
			return;
		}
		// The point balance shown here is what the download buttons check and decrement.
		int point = AppPrefs.getDownloadPoints(PlayerActivity.this);
		final TextView txtPoint = (TextView) findViewById(R.id.pointText);
		txtPoint.setText(String.valueOf(point));

		ImageButton homeButton = (ImageButton)findViewById(R.id.btn_home);
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(PlayerActivity.this, MainActivity.class);

				// Hands the main-screen intent to adManager, which launches it with an
				// interstitial. This activity then finishes.
				adManager.launchWithInterstitial(intent);
				finish();
			}
		});

		ImageButton favoritButton = (ImageButton)findViewById(R.id.btn_favorit);
		favoritButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Each header action first switches the view from the queue list back to the
				// lyrics scroll view.
				ScrollView Scroll = (ScrollView) findViewById(R.id.scrollView);
				Scroll.setVisibility(View.VISIBLE);
				ListView listView = (ListView) findViewById(R.id.list);
				listView.setVisibility(View.GONE);
				PlaylistDao ds = new PlaylistDao(PlayerActivity.this);
				ds.open();
				ArrayList<Playlist> albums = ds.getAllPlaylists();
				ds.close();
				// With playlists already present, the picker opens directly. Otherwise the user
				// names a new playlist, it is inserted, and the picker opens on the refreshed
				// list.
				if(albums != null && albums.size() > 0)
				{
					showAlbumPicker(albums, currentTrack);
				}
				else
				{
					new MaterialDialog.Builder(PlayerActivity.this)
							.title("Buat Playlist Baru")
							.iconRes(R.drawable.ic_plus)
							.inputType(InputType.TYPE_CLASS_TEXT)
							.titleColor(Color.WHITE)
							.contentColor(Color.WHITE)
							.dividerColor(Color.BLACK)
							.widgetColor(Color.WHITE)
							.backgroundColor(Color.GRAY)
							.input("Nama Playlist", "", new MaterialDialog.InputCallback() {
								@Override
								public void onInput(MaterialDialog dialog, CharSequence input)
								{
									StringBuilder sb = new StringBuilder(input.length());
									sb.append(input);
									PlaylistDao ds = new PlaylistDao(PlayerActivity.this);
									ds.open();
									ds.insertPlaylist(sb.toString());
									ArrayList<Playlist> arr = ds.getAllPlaylists();
									ds.close();
									showAlbumPicker(arr, currentTrack);
								}
							}).show();
				}

			}
		});
		ImageButton shareButton = (ImageButton)findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				ScrollView Scroll = (ScrollView) findViewById(R.id.scrollView);
				Scroll.setVisibility(View.VISIBLE);
				ListView listView = (ListView) findViewById(R.id.list);
				listView.setVisibility(View.GONE);
				// The share text is passed through Html.fromHtml and back to a plain string, so
				// any markup in the share_msg resource is removed before sending.
				String upshareTxt = "Download and play "
						+ currentTrack.getTitle()
						+ "\r\n"
						+ "On android app " + getString(R.string.share_msg);
				String bdy = Html.fromHtml(upshareTxt).toString();
				Intent share = new Intent();
				share.setAction(Intent.ACTION_SEND);
				share.putExtra(Intent.EXTRA_TEXT, bdy);
				share.setType("text/plain");
				startActivity(share);
			}
		});
		final ImageButton downloadButton = (ImageButton)findViewById(R.id.btn_download);
		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				ScrollView Scroll = (ScrollView) findViewById(R.id.scrollView);
				Scroll.setVisibility(View.VISIBLE);
				ListView listView = (ListView) findViewById(R.id.list);
				listView.setVisibility(View.GONE);
				// Downloading needs a network connection; without one, only an error dialog is
				// shown.
				if (!AppUtils.isNetworkAvailable(PlayerActivity.this))
					DialogUtils.showTitledMessage(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
				else
				{
					DownloadedSongDao downloadedSongDao = new DownloadedSongDao(PlayerActivity.this);
					downloadedSongDao.open();
					// A track already recorded as downloaded costs no point. Only new downloads
					// spend one.
					if (!downloadedSongDao.isDownloaded(currentTrack.getId()))
					{
						int count = AppPrefs.getDownloadPoints(PlayerActivity.this);
						if(count > 0)
						{
							// Decrements and stores the point count, for example 3 becomes 2, then
							// displays the value read back from AppPrefs.
							AppPrefs.setDownloadPoints(PlayerActivity.this, --count);
							txtPoint.setText(String.valueOf(AppPrefs.getDownloadPoints(PlayerActivity.this)));
							Intent intent = new Intent(PlayerActivity.this, AudioDownloadService.class);
							// The Track itself is passed to AudioDownloadService as an extra under
							// IntentKeys.indexKey.
							intent.putExtra(IntentKeys.indexKey, currentTrack);
							startService(intent);
							DialogUtils.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + "\r\nDitambahkan ke antrian download.");
							downloadButton.setImageResource(R.drawable.ic_remove_downloaded);
						}
						else
						{
							// At zero points, the dialog offers a rewarded video through adManager
							// instead of starting a download.
							new MaterialDialog.Builder(PlayerActivity.this)
									.title("Point download anda habis!")
									.content("Click Tonton Video untuk mendapatkan 3 point download.")
									.positiveText("Tonton Video").negativeText("Batal")
									.onPositive(new MaterialDialog.SingleButtonCallback() {
										@Override
										public void onClick(MaterialDialog materialDialog, DialogAction dialogAction)
										{
											materialDialog.dismiss();
											adManager.showRewardedVideo();
										}
									}).onNegative(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(MaterialDialog materialDialog, DialogAction dialogAction)
								{
									materialDialog.dismiss();
								}
							}).show();
						}
					}

					else
						DialogUtils.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + " sudah terdownload.");
					// The DAO is closed after either branch, whether or not a download was queued.
					downloadedSongDao.close();
				}

			}
		});
		// Toggles between the lyrics scroll view and the queue list, and switches the menu icon to
		// match.
		final ImageButton menuButton = (ImageButton) findViewById(R.id.btn_menu);
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				ScrollView Scroll = (ScrollView) findViewById(R.id.scrollView);
				if (Scroll.getVisibility() == View.VISIBLE)
				{

					menuButton.setImageResource(R.drawable.ic_player_menu);

					Scroll.setVisibility(View.GONE);
					ListView listView = (ListView) findViewById(R.id.list);
					listView.setVisibility(View.VISIBLE);
					// A null or empty queue leaves the list visible but attaches no new adapter.
					if(playlistTracks != null && playlistTracks.size() > 0)
					{
						// A new adapter is built on every open, so it always reflects the current
						// playlistTracks and playerService.
						PlayerQueueAdapter adapter = new PlayerQueueAdapter(PlayerActivity.this, R.layout.lsv_item_model, playlistTracks, playerService, adManager);
						adapter.setListener(new PlayerQueueAdapter.PlayerOptionListener() {
							@Override
							public void onOptionSelected(int option, Track track) {
								Log.d("tess", track.getTitle());
								// Option codes from PlayerQueueAdapter: 3 plays the tapped track,
								// 2 downloads it and 1 adds it to a playlist. Each repeats the
								// header-button flow, but for the tapped track instead of
								// currentTrack.
								if (option == 3) {
									ScrollView Scroll = (ScrollView) findViewById(R.id.scrollView);
									Scroll.setVisibility(View.VISIBLE);
									menuButton.setImageResource(R.drawable.ic_menu);
									ListView listView = (ListView) findViewById(R.id.list);
									listView.setVisibility(View.GONE);
									if (playerService != null) {
										currentTrack = track;
										// The track is played directly by the service and the UI
										// is refreshed at once, without waiting for the polling
										// loop to notice the index change.
										playerService.playTrack(currentTrack);
										refreshPlayerUi();
									}
								} else if (option == 2) {
									if (!AppUtils.isNetworkAvailable(PlayerActivity.this))
										DialogUtils.showTitledMessage(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
									else {
										DownloadedSongDao downloadedSongDao = new DownloadedSongDao(PlayerActivity.this);
										downloadedSongDao.open();
										if (!downloadedSongDao.isDownloaded(track.getId())) {
											int count = AppPrefs.getDownloadPoints(PlayerActivity.this);
											if(count > 0)
											{
												AppPrefs.setDownloadPoints(PlayerActivity.this, --count);
												txtPoint.setText(String.valueOf(AppPrefs.getDownloadPoints(PlayerActivity.this)));
												Intent intent = new Intent(PlayerActivity.this, AudioDownloadService.class);
												intent.putExtra(IntentKeys.indexKey, track);
												startService(intent);
												DialogUtils.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + "\r\nDitambahkan ke antrian download.");
											}
											else
											{
												new MaterialDialog.Builder(PlayerActivity.this)
														.title("Point download anda habis!")
														.content("Click Tonton Video untuk mendapatkan 3 point download.")
														.positiveText("Tonton Video").negativeText("Batal")
														.onPositive(new MaterialDialog.SingleButtonCallback() {
															@Override
															public void onClick(MaterialDialog materialDialog, DialogAction dialogAction)
															{
																materialDialog.dismiss();
																adManager.showRewardedVideo();
															}
														}).onNegative(new MaterialDialog.SingleButtonCallback() {
													@Override
													public void onClick(MaterialDialog materialDialog, DialogAction dialogAction)
													{
														materialDialog.dismiss();
													}
												}).show();
											}
										} else
											DialogUtils.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + " sudah terdownload.");
										downloadedSongDao.close();
									}
								} else if (option == 1) {
									PlaylistDao ds = new PlaylistDao(PlayerActivity.this);
									ds.open();
									ArrayList<Playlist> albums = ds.getAllPlaylists();
									ds.close();
									if (albums != null && albums.size() > 0) {
										showAlbumPicker(albums, track);
									} else {
										new MaterialDialog.Builder(PlayerActivity.this)
												.title("Buat Playlist Baru")
												.iconRes(R.drawable.ic_plus)
												.inputType(InputType.TYPE_CLASS_TEXT)
												.titleColor(Color.WHITE)
												.contentColor(Color.WHITE)
												.dividerColor(Color.BLACK)
												.widgetColor(Color.WHITE)
												.backgroundColor(Color.GRAY)
												.input("Nama Playlist", "", new MaterialDialog.InputCallback() {
													@Override
													public void onInput(MaterialDialog dialog, CharSequence input) {
														StringBuilder sb = new StringBuilder(input.length());
														sb.append(input);
														PlaylistDao ds = new PlaylistDao(PlayerActivity.this);
														ds.open();
														ds.insertPlaylist(sb.toString());
														ArrayList<Playlist> arr = ds.getAllPlaylists();
														ds.close();
														showAlbumPicker(arr, track);
													}
												}).show();
									}
								}
							}
						});
						listView.setAdapter(adapter);
					}
				} else
				{
					menuButton.setImageResource(R.drawable.ic_menu);
					Scroll.setVisibility(View.VISIBLE);
					ListView listView = (ListView) findViewById(R.id.list);
					listView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Builds one row per playlist, in list order, so the tapped index maps straight back to
	 * playlists.get(index) for the insert.
	 */
	public void showAlbumPicker(final ArrayList<Playlist> playlists, final Track track)
	{
		MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
			@Override
			public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item)
			{
				// The dialog is dismissed before the database write. The confirmation text takes
				// the playlist name from the tapped row's content.
				if(dialog != null && dialog.isShowing())
					dialog.dismiss();
				PlaylistSongDao ds = new PlaylistSongDao(PlayerActivity.this);
				ds.open();
				ds.insertTrack(track, playlists.get(index).getId());
				ds.close();
				DialogUtils.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());
			}
		});
		for(int i=0;i<playlists.size();i++)
		{
			adapter.add(new MaterialSimpleListItem.Builder(PlayerActivity.this)
					.content(playlists.get(i).getTitle())
					.icon(R.drawable.ic_menu)
					.backgroundColor(Color.GRAY)
					.build());
		}
		new MaterialDialog.Builder(this)
				.title("Pilih Album yang akan di tambah")
				.adapter(adapter, null)
				.titleColor(Color.WHITE)
				.contentColor(Color.WHITE)
				.dividerColor(Color.BLACK)
				.widgetColor(Color.CYAN)
				.backgroundColor(Color.GRAY)
				.show();
	}

	/**
	 * Removing first leaves exactly one pending tick, so repeated refreshes cannot stack loops
	 * that poll faster than every 500 ms.
	 */
	public void startProgressUpdates()
	{
		handler.removeCallbacks(progressUpdater);
		handler.postDelayed(progressUpdater, 500);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		// The StartApp SDK is initialised only when enabled in AppPrefs and an app id is stored.
		// Otherwise startAppAd stays null and every later StartApp call is skipped.
		if (AppPrefs.isStartAppEnabled(this))
		{
			String id = AppPrefs.getStartAppId(this);
			if(id != null)
			{
				StartAppSDK.init(this, id, new SDKAdPreferences()
						.setAge(35)
						.setGender(SDKAdPreferences.Gender.FEMALE));
				startAppAd = new StartAppAd(this);
			}
		}

		setContentView(R.layout.player_activity_layout);

		visualizerView = (WaveformView) findViewById(R.id.myvisualizerview);
		titleTypeface = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");

		if (new PackageVerifier(this).matchesPackageName())
		{
			adManager = new AdsManager(this);
		}
		 // The isdownloaded resource flag controls both loading the rewarded videos and, further
		 // down, whether the download panel stays visible.
		 if (getResources().getBoolean(R.bool.isdownloaded))
		{
			adManager.loadGoogleRewarded();
			adManager.loadFacebookRewarded();
			adManager.loadStartAppRewarded();
		}

		// Binding on the application context ties the connection to the app rather than to this
		// activity. BIND_AUTO_CREATE creates the service if it is not already running.
		Intent serviceIntent = new Intent(getApplicationContext(), ExoPlayerService.class);
		getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

		if (!getResources().getBoolean(R.bool.isdownloaded))
		{
			RelativeLayout rel_download = (RelativeLayout)findViewById(R.id.rel_download);
			rel_download.setVisibility(View.GONE);
		}

		repeatMode = AppPrefs.getRepeatMode(PlayerActivity.this);
		shuffleEnabled = AppPrefs.isShuffleEnabled(PlayerActivity.this);
		// On a fresh instance, playerService is still null at this point, because the connection
		// callback arrives after onCreate returns.
		if(playerService != null)
		{
			playerService.setRepeatMode(repeatMode);
			playerService.setShuffle(shuffleEnabled);
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			isFromIntent = true;
			playlistTracks = (ArrayList<Track>)extras.getSerializable("Data_Mp3_Track");
			playlistPosition = extras.getInt("Data_Position");
			// The track is taken before null entries are removed, and its index is looked up again
			// afterwards. This keeps playlistPosition pointing at the same track in the returned
			// list.
			currentTrack = playlistTracks.get(playlistPosition);
			playlistTracks = AppUtils.removeNulls(playlistTracks);
			playlistPosition = AppUtils.indexOfTrack(playlistTracks, currentTrack);
		}

		if(currentTrack != null)
		{
			// Warns only when offline and the track has no local download path; playback setup
			// continues either way.
			if(currentTrack.getDownloadPath() == null && !AppUtils.isNetworkAvailable(this))
			{
				DialogUtils.showTitledMessage(PlayerActivity.this, "Error" , "Koneksi internet tidak aktif");
			}
		}

		if(new PackageVerifier(this).matchesPackageName())
			durationText = (TextView)findViewById(R.id.title_duration);
		remainingTimeText = (TextView)findViewById(R.id.title_remain);

		RelativeLayout relBanner = (RelativeLayout)findViewById(R.id.rel_banner);
		adManager.showSmartBanner(relBanner);

		final ImageButton replayButton = (ImageButton)findViewById(R.id.btn_replay);
		final ImageButton shuffleButton = (ImageButton)findViewById(R.id.btn_shuffle);

		// The icon reflects the stored repeat mode before any service is bound.
		if (repeatMode == 1)
			replayButton.setImageResource(R.drawable.repeat_active);
		else if (repeatMode == 2)
			replayButton.setImageResource(R.drawable.repeat_current_active);
		else
			replayButton.setImageResource(R.drawable.repeat_inactive);
		if (shuffleEnabled)
			shuffleButton.setImageResource(R.drawable.shuffle_active);
		else
			shuffleButton.setImageResource(R.drawable.shuffle_inactive);

		shuffleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Writes the toggled value and then reads it back, so the field and the service
				// follow what AppPrefs actually stored.
				AppPrefs.setShuffleEnabled(PlayerActivity.this, !shuffleEnabled);
				shuffleEnabled = AppPrefs.isShuffleEnabled(PlayerActivity.this);
				if (playerService != null)
					playerService.setShuffle(shuffleEnabled);
				if (shuffleEnabled)
					shuffleButton.setImageResource(R.drawable.shuffle_active);
				else
					shuffleButton.setImageResource(R.drawable.shuffle_inactive);
			}
		});

		replayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Cycles through the repeat modes 0, 1 and 2
				repeatMode++;
				// Wraps after 2: from mode 2 the increment gives 3, which resets to 0 and shows
				// the inactive icon.
				if (repeatMode > 2)
					repeatMode = 0;
				AppPrefs.setRepeatMode(PlayerActivity.this, repeatMode);

				// Reads the mode back from AppPrefs, so the field matches the stored value.
				repeatMode = AppPrefs.getRepeatMode(PlayerActivity.this);
				if(playerService!= null)
					playerService.setRepeatMode(repeatMode);
				if (repeatMode == 1)
					replayButton.setImageResource(R.drawable.repeat_active);
				else if (repeatMode == 2)
					replayButton.setImageResource(R.drawable.repeat_current_active);
				else
					replayButton.setImageResource(R.drawable.repeat_inactive);
			}
		});

		ImageButton prevButton = (ImageButton)findViewById(R.id.status_bar_prev);
		prevButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Previous and next do nothing until the service is bound; the polling loop later
				// picks up the new index.
				if(playerService != null)
					playerService.playPrevious();
			}
		});
		ImageButton nextButton = (ImageButton)findViewById(R.id.status_bar_next);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if(playerService != null)
					playerService.playNext();
			}
		});



		// Runs before binding completes, so it fills in text from the intent data. The play button
		// is wired later, from onServiceConnected.
		refreshPlayerUi();

		if(startAppAd != null)
			startAppAd.showAd();
	}

	@Override
	protected void onDestroy()
	{
		// Stops the polling loop so that no posted Runnable runs after the activity is destroyed.
		handler.removeCallbacks(progressUpdater);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// For the back key, returns false without calling the superclass, so this override does no
		// key-down handling for back.
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Stops polling while the screen is not in the foreground. onResume restarts it through
		// refreshPlayerUi when a service is bound.
		handler.removeCallbacks(progressUpdater);
		if(startAppAd != null)
			startAppAd.onPause();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Only user drags cause a seek. The polling loop's setProgress calls report fromUser as
		// false, so they never seek the player.
		if(playerService != null && fromUser)
			playerService.seekTo(AppUtils.percentToMillis(progress, playerService.getDuration()));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Without intent data, the track is re-read from the service in case playback moved on
		// while the screen was paused.
		if (!isFromIntent && playerService != null)
		{
			currentTrack = playerService.getCurrentTrack();
		}
		refreshPlayerUi();
		if(startAppAd != null)
			startAppAd.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// Stops polling during a drag so that a tick does not move the thumb under the user's
		// finger.
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// Seeks once more on release with the final percentage, converted to milliseconds using
		// the current duration, then restarts polling.
		handler.removeCallbacks(progressUpdater);
		if (playerService != null)
		{
			long duration = playerService.getDuration();
			int progress = seekBar.getProgress();
			int newMs = AppUtils.percentToMillis(progress, duration);
			playerService.seekTo(newMs);
		}
		startProgressUpdates();
	}

}
