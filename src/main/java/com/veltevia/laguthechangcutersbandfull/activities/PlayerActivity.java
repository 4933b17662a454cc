/*
 * Runs the full-screen player for a song list, bound to ExoPlayerService, which does the actual
 * playback. The list and start position come either from the launching intent's extras, which are
 * pushed into the service once it connects, or from the service's own current state. A
 * Handler-driven runnable polls the service every 500 ms to refresh the seek bar, time labels,
 * buffering spinner, play icon and, when the playing index changes, the track details. Buttons add
 * the track to a stored playlist, share it, queue a download that costs one download point, or
 * swap the lyrics view for a queue list. Repeat and shuffle settings are kept in AppPreferences
 * and copied to the service whenever it is bound.
 */
package com.veltevia.laguthechangcutersbandfull.activities;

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
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguthechangcutersbandfull.AppKeys;
import com.veltevia.laguthechangcutersbandfull.adapters.PlayerQueueAdapter;
import com.veltevia.laguthechangcutersbandfull.database.PlaylistSongStore;
import com.veltevia.laguthechangcutersbandfull.database.PlaylistStore;
import com.veltevia.laguthechangcutersbandfull.database.SongStore;
import com.veltevia.laguthechangcutersbandfull.dialog.DialogHelper;
import com.veltevia.laguthechangcutersbandfull.preferences.AppPreferences;
import com.veltevia.laguthechangcutersbandfull.model.PlaylistSummary;
import com.veltevia.laguthechangcutersbandfull.model.Song;
import com.veltevia.laguthechangcutersbandfull.parser.AdManager;
import com.veltevia.laguthechangcutersbandfull.service.AudioDownloadService;
import com.veltevia.laguthechangcutersbandfull.service.ExoPlayerService;
import com.veltevia.laguthechangcutersbandfull.util.PackageVerifier;
import com.veltevia.laguthechangcutersbandfull.util.Utils;
import com.veltevia.laguthechangcutersbandfull.visualizer.WaveformView;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

/**
 * Acts as its own seek bar listener: user drags are turned into seek calls on the bound service.
 */
public class PlayerActivity extends AppCompatActivity implements OnSeekBarChangeListener {
	private Typeface typeface;
	Handler handler = new Handler();
	/**
	 * True only when the intent carried extras; decides whether the service connection pushes this
	 * activity's list or adopts the service's list.
	 */
	Boolean launchedWithTrack = false;
	/**
	 * 0 means no repeat, 1 repeats the whole list and 2 repeats the current track; the repeat
	 * button cycles 0, 1, 2, 0.
	 */
	private int repeatMode = 0;
	SeekBar trackSeekBar;
	TextView remainingTimeText, durationText;
	ImageButton playButton;
	Song currentTrack;
	private AdManager adHelper;

	WaveformView visualizerView;
	private boolean isArchiveSource;
	/**
	 * Null until the binding callback runs and again after disconnect or destroy, so most calls on
	 * it are guarded.
	 */
	ExoPlayerService playerService;

	private boolean shuffleEnabled = false;
	private ArrayList<Song> playlist = new ArrayList<Song>();

	/**
	 * Boxed so it can be compared against the service's playing index, which is also an Integer
	 * and may be null.
	 */
	private Integer currentIndex = 0;
	/**
	 * Stays null unless StartApp is enabled in preferences and an id is stored, so its lifecycle
	 * calls are guarded.
	 */
	StartAppAd startAppAd = null;

	/**
	 * Polling loop that keeps the screen in step with the service; it reposts itself at the end of
	 * every run, so it keeps running until removeCallbacks is called.
	 */
	private Runnable progressUpdater = new Runnable() {

		public void run() {
			if (playerService != null) {
				// The secondary progress layer shows how much of the stream the service reports as
				// buffered.
				trackSeekBar.setSecondaryProgress(playerService.getBufferedPercent());
				// Despite the names, curMs holds the track duration and maxProgress the current
				// position; the labels below are filled to match.
				int curMs = playerService.getDuration();
				int maxProgress = playerService.getCurrentPosition();

				durationText.setText(Utils.formatTime(curMs));
				remainingTimeText.setText(Utils.formatTime(maxProgress));

				// The position is turned into a percentage for the seek bar; setProgress here is
				// not a user action, so onProgressChanged ignores it.
				int progress = Utils.getProgressPercentage(maxProgress, curMs);
				trackSeekBar.setProgress(progress);

				ProgressBar pb = (ProgressBar) findViewById(com.veltevia.lagustinkybandfull.R.id.loadingbar);
				playButton = (ImageButton) findViewById(com.veltevia.lagustinkybandfull.R.id.status_bar_play);
				// While the service is buffering, the spinner takes the play button's place;
				// otherwise the button is shown again.
				if (pb != null && playerService.isBuffering()) {
					pb.setVisibility(View.VISIBLE);
					playButton.setVisibility(View.GONE);
				} else {
					pb.setVisibility(View.GONE);
					playButton.setVisibility(View.VISIBLE);
				}

				Integer i = playerService.getPlayingIndex();
				if (playerService.isPlaying()) {
					playButton.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.apollo_holo_dark_pause);
				} else {
					playButton.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.apollo_holo_dark_play);
				}
				// Null-safe inequality test: for example i = 4 and currentIndex = 3 refreshes the
				// track view, while both null leaves it alone. This is how skips made by the
				// service, such as next, previous or end of track, reach the screen.
				if (i == null ? currentIndex != null : !i.equals(currentIndex)) {
					currentIndex = i;
					currentTrack = playerService.getCurrentTrack();
					updateTrackView();
				}
			}
			// Reposted even when no service is bound, so the loop keeps waiting for the binding.
			handler.postDelayed(this, 500);
		}
	};

	/**
	 * Rebinds the action buttons, fills lyrics, artist and title from currentTrack, then wires the
	 * play button and restarts polling. It is called from onCreate, onResume, the service
	 * callback, the poller and the queue list, so it must tolerate a null service.
	 */
	private void updateTrackView() {
		setupActionButtons();

		if (currentTrack != null) {
			// Update body text
			if (currentTrack.getLyrics() != null) {
				TextView txbody = (TextView) findViewById(com.veltevia.lagustinkybandfull.R.id.content_liric);
				// The lyrics font is loaded from assets on every refresh, unlike the cached title
				// typeface.
				txbody.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
				// Lyrics are HTML; any parse failure is swallowed and leaves the previous text in
				// place.
				try {
					txbody.setText(Html.fromHtml(currentTrack.getLyrics()));
				} catch (Exception e) {
				}
			}

			if (currentTrack.getArtist() != null) {
				TextView txtArtist = (TextView) findViewById(com.veltevia.lagustinkybandfull.R.id.artis_liric);
				txtArtist.setTypeface(typeface);
				txtArtist.setText(currentTrack.getArtist());
			}

			if (currentTrack.getTitle() != null) {
				TextView txtTitle = (TextView) findViewById(com.veltevia.lagustinkybandfull.R.id.title_liric);
				txtTitle.setTypeface(typeface);
				txtTitle.setText(currentTrack.getTitle());
			}
			// Update song info
			isArchiveSource = currentTrack.getUrl().toLowerCase().contains("archive.org");

			playButton = (ImageButton) findViewById(com.veltevia.lagustinkybandfull.R.id.status_bar_play);
			trackSeekBar = (SeekBar) findViewById(com.veltevia.lagustinkybandfull.R.id.prgTrack);
			// The seek bar listener is attached before the service check, so drags are already
			// routed to this activity even while unbound.
			trackSeekBar.setOnSeekBarChangeListener(this);
			// Without a service the play button gets no listener and polling is not restarted
			// here; the binding callback calls this method again.
			if (playerService == null) {
				return;
			}

			playButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					if (playerService.isPlaying()) {
						playerService.pause();
						playButton.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.apollo_holo_dark_play);
					} else {
						playerService.play();
						playButton.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.apollo_holo_dark_pause);
					}
				}
			});
			// A track that is still preparing already shows the pause icon, so the button does not
			// flicker to play while loading.
			if (!playerService.isPlaying() && !playerService.isPreparing()) {
				playButton.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.apollo_holo_dark_play);
			} else {
				playButton.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.apollo_holo_dark_pause);
			}

			startProgressUpdates();
		}
	}

	/**
	 * Installs the click handlers for home, favourite, share, download and queue menu, all bound
	 * to the current track. It shows the stored download point count and does nothing when there
	 * is no current track.
	 */
	public void setupActionButtons() {
		if (currentTrack != null) {
			int rint = AppPreferences.getDownloadPoints(PlayerActivity.this);
			final TextView txtPoint = (TextView) findViewById(com.veltevia.lagustinkybandfull.R.id.pointText);
			txtPoint.setText(String.valueOf(rint));

			ImageButton btnHome = (ImageButton) findViewById(com.veltevia.lagustinkybandfull.R.id.btn_home);
			btnHome.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PlayerActivity.this, MainActivity.class);
					// adHelper decides how the main screen is started together with an ad; this
					// player is then finished instead of staying on the back stack.
					adHelper.startWithAd(intent);
					finish();

				}
			});

			ImageButton btnLove = (ImageButton) findViewById(com.veltevia.lagustinkybandfull.R.id.btn_favorit);
			btnLove.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The lyrics/detail area is looked up by an id from the dialog library's R
					// class; every action button makes it visible and hides the queue list.
					ScrollView scroll = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
					scroll.setVisibility(View.VISIBLE);
					ListView lisview = (ListView) findViewById(com.veltevia.lagustinkybandfull.R.id.list);
					lisview.setVisibility(View.GONE);
					PlaylistStore albums = new PlaylistStore(PlayerActivity.this);
					albums.open();
					final ArrayList<PlaylistSummary> res = albums.getPlaylists();
					albums.close();
					// With at least one stored playlist the chooser opens right away; otherwise
					// the user is first asked to name a new one.
					if (res != null && res.size() > 0) {
						showAlbumChooser(res, currentTrack);
					} else {
						new MaterialDialog.Builder(PlayerActivity.this).title("Buat Playlist Baru")
								.iconRes(com.veltevia.lagustinkybandfull.R.drawable.ic_plus).inputType(InputType.TYPE_CLASS_TEXT)
								.titleColor(Color.WHITE).contentColor(Color.WHITE).dividerColor(Color.BLACK)
								.widgetColor(Color.WHITE).backgroundColor(Color.GRAY)
								.input("Nama Playlist", "", new MaterialDialog.InputCallback() {
									@Override
									public void onInput(MaterialDialog dialog, CharSequence input) {
										StringBuilder name = new StringBuilder(input.length()).append(input);
										PlaylistStore albums = new PlaylistStore(PlayerActivity.this);
										albums.open();
										albums.createPlaylist(name.toString());
										final ArrayList<PlaylistSummary> res = albums.getPlaylists();
										albums.close();
										// The list is read again after createPlaylist so the
										// chooser includes the playlist just created.
										showAlbumChooser(res, currentTrack);
									}
								}).show();
					}

				}
			});

			ImageButton btnShare = (ImageButton) findViewById(com.veltevia.lagustinkybandfull.R.id.btn_share);
			btnShare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ScrollView scroll = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
					scroll.setVisibility(View.VISIBLE);
					ListView lisview = (ListView) findViewById(com.veltevia.lagustinkybandfull.R.id.list);
					lisview.setVisibility(View.GONE);

					// Passing the text through Html.fromHtml and back to a string strips any
					// markup from the title and the share_msg resource.
					String tahundepan = Html.fromHtml("Download and play " + currentTrack.getTitle() + "\r\nOn android app "
							+ getString(com.veltevia.lagustinkybandfull.R.string.share_msg)).toString();
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, tahundepan);
					sendIntent.setType("text/plain");
					startActivity(sendIntent);
				}
			});

			final ImageButton btnDownload = (ImageButton) findViewById(com.veltevia.lagustinkybandfull.R.id.btn_download);
			btnDownload.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ScrollView scroll = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
					scroll.setVisibility(View.VISIBLE);
					ListView lisview = (ListView) findViewById(com.veltevia.lagustinkybandfull.R.id.list);
					lisview.setVisibility(View.GONE);

					// The point is only spent after the network check passes and the song is
					// confirmed not already downloaded.
					if (!Utils.isNetworkAvailable(PlayerActivity.this)) {
						DialogHelper.showAlert(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
					} else {
						SongStore datasource = new SongStore(PlayerActivity.this);
						datasource.open();
						boolean isDownloaded = datasource.isDownloaded(currentTrack.getId());
						if (!isDownloaded) {
							int rint = AppPreferences.getDownloadPoints(PlayerActivity.this);
							// Points are spent one per download: with 3 stored, 2 are saved and
							// the label is refreshed from the stored value, not from the local
							// variable.
							if (rint > 0) {
								AppPreferences.setDownloadPoints(PlayerActivity.this, rint - 1);
								txtPoint.setText(String.valueOf(AppPreferences.getDownloadPoints(PlayerActivity.this)));
								Intent mServiceIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);
								// The whole Song object is handed to AudioDownloadService under
								// AppKeys.indexKey.
								mServiceIntent.putExtra(AppKeys.indexKey, currentTrack);
								startService(mServiceIntent);
								DialogHelper.showMessage(PlayerActivity.this,
										"Lagu " + currentTrack.getTitle() + "\r\nDitambahkan ke antrian download.");
								btnDownload.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.ic_remove_downloaded);
							} else {
								// At zero points the dialog offers a rewarded video through
								// adHelper; Batal just closes it.
								new MaterialDialog.Builder(PlayerActivity.this).title("Point download anda habis!")
										.content("Click Tonton Video untuk mendapatkan 3 point download.")
										.positiveText("Tonton Video").negativeText("Batal")
										.onPositive(new MaterialDialog.SingleButtonCallback() {
											@Override
											public void onClick(MaterialDialog dialog, DialogAction which) {
												dialog.dismiss();
												adHelper.showRewardedVideo();
											}
										}).onNegative(new MaterialDialog.SingleButtonCallback() {
											@Override
											public void onClick(MaterialDialog dialog, DialogAction which) {
												dialog.dismiss();
											}
										}).show();
							}
						} else {
							DialogHelper.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + " sudah terdownload.");
						}
						// The store is closed on both the downloaded and not-downloaded paths, but
						// it is never opened when there is no network.
						datasource.close();
					}
				}
			});

			// Toggles between the lyrics view and the queue list and swaps the menu icon to match.
			final ImageButton btnMenu = (ImageButton) findViewById(com.veltevia.lagustinkybandfull.R.id.btn_menu);
			btnMenu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ScrollView scroll = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
					if (scroll.getVisibility() == View.VISIBLE) {
						btnMenu.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.ic_player_menu);
						scroll.setVisibility(View.GONE);
						ListView lisview = (ListView) findViewById(com.veltevia.lagustinkybandfull.R.id.list);
						lisview.setVisibility(View.VISIBLE);
						// A new adapter is built each time the list is shown; with an empty or
						// null playlist the list becomes visible but gets no new adapter.
						if (playlist != null && playlist.size() > 0) {
							PlayerQueueAdapter adapter = new PlayerQueueAdapter(PlayerActivity.this, R.layout.lsv_item_model, playlist,
									playerService, adHelper);
							adapter.setListener(new PlayerQueueAdapter.OnItemActionListener() {
								@Override
								public void onTrackAction(int action, final Song item) {
									Log.d("tess", item.getTitle());
									// The adapter reports action codes: 3 plays the item, 2
									// downloads it and 1 adds it to a playlist.
									if (action == 3) {
										ScrollView scroll = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
										scroll.setVisibility(View.VISIBLE);
										btnMenu.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.ic_menu);
										ListView lisview = (ListView) findViewById(com.veltevia.lagustinkybandfull.R.id.list);
										lisview.setVisibility(View.GONE);
										if (playerService != null) {
											currentTrack = item;
											// The view is refreshed right away instead of waiting
											// for the poller to notice the index change.
											playerService.playTrack(currentTrack);
											updateTrackView();
										}
									} else if (action == 2) {
										// Same point-spending flow as the download button, but for
										// the tapped queue item and without changing any icon.
										if (!Utils.isNetworkAvailable(PlayerActivity.this)) {
											DialogHelper.showAlert(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
										} else {
											SongStore datasource = new SongStore(PlayerActivity.this);
											datasource.open();
											boolean isDownloaded = datasource.isDownloaded(item.getId());
											if (!isDownloaded) {
												int rint = AppPreferences.getDownloadPoints(PlayerActivity.this);
												if (rint > 0) {
													AppPreferences.setDownloadPoints(PlayerActivity.this, rint - 1);
													txtPoint.setText(String.valueOf(AppPreferences.getDownloadPoints(PlayerActivity.this)));
													Intent mServiceIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);
													mServiceIntent.putExtra(AppKeys.indexKey, item);
													startService(mServiceIntent);
													DialogHelper.showMessage(PlayerActivity.this,
															"Lagu " + item.getTitle() + "\r\nDitambahkan ke antrian download.");
												} else {
													new MaterialDialog.Builder(PlayerActivity.this)
															.title("Point download anda habis!")
															.content("Click Tonton Video untuk mendapatkan 3 point download.")
															.positiveText("Tonton Video").negativeText("Batal")
															.onPositive(new MaterialDialog.SingleButtonCallback() {
																@Override
																public void onClick(MaterialDialog dialog, DialogAction which) {
																	dialog.dismiss();
																	adHelper.showRewardedVideo();
																}
															}).onNegative(new MaterialDialog.SingleButtonCallback() {
																@Override
																public void onClick(MaterialDialog dialog, DialogAction which) {
																	dialog.dismiss();
																}
															}).show();
												}
											} else {
												DialogHelper.showMessage(PlayerActivity.this, "Lagu " + item.getTitle() + " sudah terdownload.");
											}
											datasource.close();
										}
									} else if (action == 1) {
										// Same playlist flow as the favourite button, applied to
										// the tapped item rather than the current track.
										PlaylistStore albums = new PlaylistStore(PlayerActivity.this);
										albums.open();
										final ArrayList<PlaylistSummary> res = albums.getPlaylists();
										albums.close();
										if (res != null && res.size() > 0) {
											showAlbumChooser(res, item);
										} else {
											new MaterialDialog.Builder(PlayerActivity.this).title("Buat Playlist Baru")
													.iconRes(com.veltevia.lagustinkybandfull.R.drawable.ic_plus)
													.inputType(InputType.TYPE_CLASS_TEXT).titleColor(Color.WHITE).contentColor(Color.WHITE)
													.dividerColor(Color.BLACK).widgetColor(Color.WHITE).backgroundColor(Color.GRAY)
													.input("Nama Playlist", "", new MaterialDialog.InputCallback() {
														@Override
														public void onInput(MaterialDialog dialog, CharSequence input) {
															StringBuilder name = new StringBuilder(input.length()).append(input);
															PlaylistStore albums = new PlaylistStore(PlayerActivity.this);
															albums.open();
															albums.createPlaylist(name.toString());
															final ArrayList<PlaylistSummary> res = albums.getPlaylists();
															albums.close();
															showAlbumChooser(res, item);
														}
													}).show();
										}

									}
								}
							});
							lisview.setAdapter(adapter);
						}
					} else {
						// Leaving the queue list restores the lyrics view and the normal menu
						// icon.
						btnMenu.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.ic_menu);
						scroll.setVisibility(View.VISIBLE);
						ListView lisview = (ListView) findViewById(com.veltevia.lagustinkybandfull.R.id.list);
						lisview.setVisibility(View.GONE);
					}
				}
			});

		}
	}

	/**
	 * Shows a dialog listing the given playlists and adds the track to the one picked.
	 */
	public void showAlbumChooser(final ArrayList<PlaylistSummary> albums, final Song track) {
		MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
			@Override
			public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
				// The dialog is closed before the database write, so the confirmation message
				// appears on its own.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				PlaylistSongStore plstores = new PlaylistSongStore(PlayerActivity.this);
				plstores.open();
				// Items are added below in the same order as albums, so the dialog index maps
				// straight to albums.get(index).
				plstores.addTrack(track, albums.get(index).getId());
				plstores.close();
				DialogHelper.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());
			}
		});
		// One row per playlist, showing its name; the name is what the confirmation message reads
		// back through item.getContent().
		for (int i = 0; i < albums.size(); i++) {
			adapter.add(new MaterialSimpleListItem.Builder(PlayerActivity.this).content(albums.get(i).getName())
					.icon(com.veltevia.lagustinkybandfull.R.drawable.ic_menu).backgroundColor(Color.GRAY).build());
		}

		new MaterialDialog.Builder(PlayerActivity.this).title("Pilih Album yang akan di tambah").adapter(adapter, null)
				.titleColor(Color.WHITE).contentColor(Color.WHITE).dividerColor(Color.BLACK).widgetColor(Color.CYAN).backgroundColor(Color.GRAY)
				.show();
	}

	public void startProgressUpdates() {
		// The first refresh comes 500 ms later; after that the runnable schedules itself.
		handler.postDelayed(progressUpdater, 500);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// StartApp is set up only when enabled and an app id is stored, and before the layout is
		// inflated.
		if (AppPreferences.isStartAppEnabled(PlayerActivity.this)) {
			String id = AppPreferences.getStartAppId(PlayerActivity.this);
			if (id != null) {
				StartAppSDK.init(this, id, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
				startAppAd = new StartAppAd(this);
			}
		}
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.player_activity_layout);
		visualizerView = (WaveformView) findViewById(com.veltevia.lagustinkybandfull.R.id.myvisualizerview);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");

		// adHelper is created only when the package check passes.
		if (new PackageVerifier(PlayerActivity.this).isValid()) {
			adHelper = new AdManager(PlayerActivity.this);
		}
		// The isdownloaded resource flag controls both ad preloading here and whether the download
		// panel is shown below.
		if (getResources().getBoolean(com.veltevia.lagustinkybandfull.R.bool.isdownloaded)) {
			adHelper.loadRewardedVideo();
			adHelper.loadInterstitial();
			adHelper.loadAds();
		}

		Intent playerIntent = new Intent(getApplicationContext(), ExoPlayerService.class);
		// Binding goes through the application context with BIND_AUTO_CREATE, so the service is
		// created if needed and playerService is filled in later by serviceConnection.
		getApplicationContext().bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		if (!getResources().getBoolean(com.veltevia.lagustinkybandfull.R.bool.isdownloaded)) {
			RelativeLayout rel = (RelativeLayout) findViewById(com.veltevia.lagustinkybandfull.R.id.rel_download);
			rel.setVisibility(View.GONE);
		}
		// Stored settings are read first; binding is asynchronous, so the service is usually still
		// null here and gets these values when the callback runs.
		repeatMode = AppPreferences.getRepeatMode(this);
		shuffleEnabled = AppPreferences.isShuffleEnabled(this);
		if (playerService != null) {
			playerService.setRepeatMode(repeatMode);
			playerService.setShuffle(shuffleEnabled);
		}
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			launchedWithTrack = true;
			// The track is taken from the incoming list before the list is replaced by
			// Utils.prepareQueue, and its index is then found again in the returned list. That
			// keeps currentIndex pointing into the list that is later handed to the service.
			playlist = (ArrayList<Song>) bundle.getSerializable("Data_Mp3_Track");
			currentIndex = bundle.getInt("Data_Position");
			currentTrack = playlist.get(currentIndex);
			playlist = Utils.prepareQueue(playlist);
			currentIndex = Utils.indexOfTrack(playlist, currentTrack);
		}

		// Only a warning: a track with no local path cannot stream offline, but the screen still
		// opens.
		if (currentTrack != null && currentTrack.getLocalPath() == null && !Utils.isNetworkAvailable(PlayerActivity.this)) {
			DialogHelper.showAlert(PlayerActivity.this, "Error", "Koneksi internet tidak aktif");
		}

		if (new PackageVerifier(PlayerActivity.this)
				.isValid())
			durationText = (TextView) findViewById(com.veltevia.lagustinkybandfull.R.id.title_duration);
		remainingTimeText = (TextView) findViewById(com.veltevia.lagustinkybandfull.R.id.title_remain);

		RelativeLayout bannear = (RelativeLayout) findViewById(com.veltevia.lagustinkybandfull.R.id.rel_banner);
		// The banner goes into rel_banner through adHelper.
		adHelper.showBanner(bannear);
		final ImageButton repeatButton = (ImageButton) findViewById(com.veltevia.lagustinkybandfull.R.id.btn_replay);
		final ImageButton shuffleButton = (ImageButton) findViewById(com.veltevia.lagustinkybandfull.R.id.btn_shuffle);
		// 1 repeats the whole list, 2 repeats the current track
		if (repeatMode == 1) {
			repeatButton.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.repeat_active);
		} else if (repeatMode == 2) {
			repeatButton.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.repeat_current_active);
		} else {
			repeatButton.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.repeat_inactive);
		}
		if (shuffleEnabled) {
			shuffleButton.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.shuffle_active);
		} else {
			shuffleButton.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.shuffle_inactive);
		}
		// The negated value is saved and then read back, so the field always mirrors what is
		// stored before it is pushed to the service.
		shuffleButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				AppPreferences.setShuffleEnabled(PlayerActivity.this, !shuffleEnabled);
				shuffleEnabled = AppPreferences.isShuffleEnabled(PlayerActivity.this);
				if (playerService != null) {
					playerService.setShuffle(shuffleEnabled);
				}
				if (shuffleEnabled) {
					shuffleButton.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.shuffle_active);
				} else {
					shuffleButton.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.shuffle_inactive);
				}
			}
		});
		repeatButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Cycles the mode: from 2 the increment gives 3, which wraps to 0.
				repeatMode++;
				if (repeatMode > 2) {
					repeatMode = 0;
				}
				// As with shuffle, the saved value is read back so the field matches preferences.
				AppPreferences.setRepeatMode(PlayerActivity.this, repeatMode);
				repeatMode = AppPreferences.getRepeatMode(PlayerActivity.this);
				if (playerService != null) {
					playerService.setRepeatMode(repeatMode);
				}
				if (repeatMode == 1) {
					repeatButton.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.repeat_active);
				} else if (repeatMode == 2) {
					repeatButton.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.repeat_current_active);
				} else {
					repeatButton.setImageResource(com.veltevia.lagustinkybandfull.R.drawable.repeat_inactive);
				}
			}
		});
		ImageButton back = (ImageButton) findViewById(com.veltevia.lagustinkybandfull.R.id.status_bar_prev);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Previous and next only call the service; the poller picks up the new index and
				// refreshes the track view.
				if (playerService != null) {
					playerService.previous();
				}
			}
		});
		ImageButton next = (ImageButton) findViewById(com.veltevia.lagustinkybandfull.R.id.status_bar_next);
		next.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (playerService != null) {
					playerService.next();
				}
			}
		});
		// Runs after the buttons and labels are set up; if the service is not bound yet it fills
		// the text and returns early.
		updateTrackView();

		if (startAppAd != null) {
			startAppAd.showAd();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the polling loop so it does not keep running after the activity is gone.
		handler.removeCallbacks(progressUpdater);
		playerService = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key presses are reported as not handled and skip the superclass; every other key
		// goes to the superclass.
		if ((keyCode) == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// StartApp is told about pause and resume only when it was created in onCreate.
		if (startAppAd != null) {
			startAppAd.onPause();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags seek; the percentage is turned into milliseconds of the service's
		// current duration.
		if (playerService != null && fromUser) {
			playerService.seekTo(Utils.percentToMillis(progress, playerService.getDuration()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a launch track, the screen shows whatever the already-bound service is playing.
		if ((!launchedWithTrack) && (playerService != null)) {
			currentTrack = playerService.getCurrentTrack();
		}
		updateTrackView();
		if (startAppAd != null) {
			startAppAd.onResume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Polling stops while the thumb is dragged, so the poller's setProgress does not pull it
		// back.
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Polling is stopped again, then always restarted on both paths, with or without a
		// service.
		handler.removeCallbacks(progressUpdater);
		if (playerService == null) {
			startProgressUpdates();
			return;
		}
		long totalDuration = playerService.getDuration();
		// The final thumb position is turned into a playback position from the total duration, and
		// the service seeks there.
		int currentDuration = Utils.progressToPosition(seekBar.getProgress(), totalDuration);

		// forward or backward to certain seconds
		playerService.seekTo(currentDuration);

		// update timer progress again
		startProgressUpdates();
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The binder is the service's LocalBinder, so the service runs in this process and is
			// called directly.
			playerService = ((ExoPlayerService.LocalBinder) service).getService();
			// Without a launch track the activity adopts the service's index, list and track;
			// otherwise it hands its prepared list, start index and repeat mode to the service.
			if (launchedWithTrack == false) {
				currentIndex = playerService.getTrackIndex();
				playlist = playerService.getPlaylist();
				currentTrack = playerService.getCurrentTrack();
			} else {
				playerService.setPlaylist(playlist, currentIndex);
				playerService.setRepeatMode(repeatMode);
			}
			updateTrackView();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Clearing the reference makes the guarded calls skip the service until it binds
			// again.
			playerService = null;
		}

	};
}
