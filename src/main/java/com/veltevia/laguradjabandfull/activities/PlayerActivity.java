/*
 * Hosts the full-screen player UI and keeps it in step with an ExoPlayerService that it binds
 * through the application context. onCreate reads the queue and start index from the launch
 * extras, wires the shuffle, repeat, previous and next controls, then waits for the bind. When the
 * service connects, either it adopts the service's existing queue or it hands its own queue over
 * to be played. The progressUpdater runnable then polls the service every 500 ms to refresh the
 * seek bar, the times, the buffering spinner and the play icon. When the service's index changes,
 * it rebinds the track views, which in turn rewire the download, playlist, share and menu buttons
 * around currentTrack.
 */
package com.veltevia.laguradjabandfull.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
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
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.veltevia.laguradjabandfull.Constants;
import com.veltevia.laguradjabandfull.adapter.PlayerTrackAdapter;
import com.veltevia.laguradjabandfull.dialog.DialogUtil;
import com.veltevia.laguradjabandfull.model.PlaylistSummary;
import com.veltevia.laguradjabandfull.model.Song;
import com.veltevia.laguradjabandfull.utils.AppUtils;
import com.veltevia.laguradjabandfull.utils.PackageChecker;
import com.veltevia.laguradjabandfull.views.WaveformView;
import com.veltevia.laguradjabandfull.parsing.AdsManager;
import com.veltevia.laguradjabandfull.preferences.AppPreferences;
import com.veltevia.laguradjabandfull.service.AudioDownloadService;
import com.veltevia.laguradjabandfull.service.ExoPlayerService;
import com.veltevia.laguradjabandfull.storage.DownloadedSongStore;
import com.veltevia.laguradjabandfull.storage.PlaylistSongStore;
import com.veltevia.laguradjabandfull.storage.PlaylistStore;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements
		OnSeekBarChangeListener {


	/**
	 * Null until onServiceConnected delivers the binder, and set back to null on disconnect, so
	 * every use outside the connection callback checks it first.
	 */
	ExoPlayerService playerService;
	Handler handler = new Handler();

	/**
	 * True only when the activity was opened with extras on a fresh create (no saved state), which
	 * makes the service play this activity's queue instead of the activity adopting the service's
	 * queue.
	 */
	Boolean launchedWithData = false;
	
	//playback
	private Song currentTrack;
	/**
	 * Cycles 0, 1, 2 on each repeat-button press, and is persisted through AppPreferences; 1 and 2
	 * select the two active repeat icons, 0 the inactive one.
	 */
	private int repeatMode = 0;
	private boolean shuffleEnabled = false;
	private ArrayList<Song> trackList = new ArrayList<Song>();
	/**
	 * An Integer compared with equals against the service's selected index, so that two equal
	 * boxed values never look like a track change.
	 */
	private Integer trackPosition = 0;
	
	/**
	 * Set on every rebind from whether the current track's URL contains the archive host, compared
	 * case-insensitively.
	 */
	private boolean archiveSource = false;
	
	//controls
	TextView durationView, remainTimeView;
	WaveformView visualizerView;
	ImageButton playButton;
	SeekBar seekBar;
	
	private AdsManager adHelper;
	private Typeface typeface;

	StartAppAd startAppAd = null;

	
	/**
	 * Polling loop that reposts itself every 500 ms whether or not the service is bound, so it
	 * keeps ticking until its callbacks are removed.
	 */
	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (playerService != null) {
				// The secondary (buffered) track of the seek bar is fed from getAudioFocusState,
				// and the primary progress from percentOf(position, duration).
				seekBar.setSecondaryProgress(playerService.getAudioFocusState());
				int totalDuration = playerService.getDuration();
				int currentPosition = playerService.getCurrentPosition();

				durationView.setText(AppUtils.formatDuration(totalDuration));
				remainTimeView.setText(AppUtils.formatDuration(currentPosition));

				int newProgress = AppUtils.percentOf(currentPosition,
						totalDuration);
				seekBar.setProgress(newProgress);

				
				// Views are looked up again on every tick; the spinner replaces the play button
				// while the service reports buffering, and the button comes back otherwise.
				ProgressBar pb = (ProgressBar) findViewById(R.id.loadingbar);
				playButton = (ImageButton) findViewById(R.id.status_bar_play);
	            if(pb!=null && playerService.getBuffering()){
	                pb.setVisibility(View.VISIBLE);
	                playButton.setVisibility(View.GONE);
	            }else{
	                pb.setVisibility(View.GONE);
	                playButton.setVisibility(View.VISIBLE);
	            }
	            
	            
	            // A change of selected index means the service moved to another track on its own,
	            // for example through next, previous or auto-advance. So the cached position and
	            // track are replaced and the views rebound.
	            Integer index = playerService.getSelectedIndex();
				
				if(playerService.isPlaying()) {
					playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
				} else {
					playButton.setImageResource(R.drawable.apollo_holo_dark_play);
				}
				
				if(!(index.equals(trackPosition))) {
					trackPosition = index;
					currentTrack = playerService.getCurrentTrack();
					
					bindTrackViews();
				}
			}
			// Reposting at the end keeps exactly this runnable's chain alive; onStartTrackingTouch
			// and onDestroy cancel it with removeCallbacks.
			handler.postDelayed(this, 500);
		}
	};
	/**
	 * Refreshes everything that depends on currentTrack: the action buttons, then the lyrics,
	 * artist and title text, then the play button and seek bar. It is called from onCreate,
	 * onResume, the service connection, the progress loop and track-list playback, so it must stay
	 * safe to run repeatedly.
	 */
	private void bindTrackViews() {
		
		setupActionButtons();
		
		// A null track leaves the previous text and listeners in place; setupActionButtons also
		// does nothing in that case.
		if(currentTrack != null) {
			
			if (currentTrack.getLyrics() != null) {

				TextView textliric = (TextView) findViewById(R.id.content_liric);
				Typeface font = Typeface.createFromAsset(getAssets(),
						"fonts/Roboto-Regular.ttf");
				textliric.setTypeface(font);

				try {
					textliric.setText(Html.fromHtml(currentTrack.getLyrics()));
				} catch (Exception e) {

				}
			}
			if (currentTrack.getArtist() != null) {

				TextView textartis = (TextView) findViewById(R.id.artis_liric);
				textartis.setTypeface(typeface);
				textartis.setText(currentTrack.getArtist());
			}
			if(currentTrack.getTitle() != null) {
				
				TextView texttitle = (TextView) findViewById(R.id.title_liric);
				texttitle.setTypeface(typeface);
				texttitle.setText(currentTrack.getTitle());
			}
			
			// Assumes a non-null URL, because toLowerCase is called on it directly.
			archiveSource = (currentTrack.getUrl().toLowerCase().contains("archive.org"));
			
			playButton = (ImageButton) findViewById(R.id.status_bar_play);
			seekBar = (SeekBar) findViewById(R.id.prgTrack);
			seekBar.setOnSeekBarChangeListener(this);
			// The play and pause toggle and the initial icon need the service, so before the bind
			// completes only the seek-bar listener is attached. A buffering service counts as
			// playing here, so it shows the pause icon.
			if(playerService!=null) {
				playButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {

						if (playerService.isPlaying()) {
							playerService.pause();
							playButton.setImageResource(R.drawable.apollo_holo_dark_play);
						} else {
							playerService.resume();
							playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
						}
					}
				});

				if (playerService.isPlaying() || playerService.isBuffering()) {
					playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
				} else {
					playButton.setImageResource(R.drawable.apollo_holo_dark_play);
				}

				// Starts the 500 ms polling loop only once a service is available to poll.
				startProgressUpdates();
			}


		}
	}
	/**
	 * Rewires every action button for the current track. The download-point counter is read from
	 * AppPreferences and shown in pointText, and the download paths decrement and redisplay that
	 * same counter.
	 */
	public void setupActionButtons() { 
		if(currentTrack != null) {
			int COUNT_POINT = AppPreferences.getExistingDownloadCount(this);
			final TextView pointText = (TextView)findViewById(R.id.pointText);
			pointText.setText(String.valueOf(COUNT_POINT));

			((ImageButton)findViewById(R.id.btn_home)).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// The MainActivity intent is handed to the ad helper to launch along with the
					// interstitial, and this activity finishes immediately afterwards.
					Intent intent = new Intent(PlayerActivity.this,MainActivity.class);
					adHelper.showInterstitial(intent);
					finish();
				}

			});
			
			((ImageButton)findViewById(R.id.btn_favorit)).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					((ScrollView)findViewById(com.afollestad.materialdialogs.R.id.scrollView)).setVisibility(View.VISIBLE);
					((ListView)findViewById(R.id.list)).setVisibility(View.GONE);

					//get album list
					PlaylistStore albumSongs = new PlaylistStore(PlayerActivity.this);
					// Each store is opened, queried and closed within the click, so no database
					// handle outlives the handler.
					albumSongs.open();
					final ArrayList<PlaylistSummary> albumList = albumSongs.getAllPlaylists();
					albumSongs.close();

					//if albums exist, allow user to choose
					//else allow user to add album
					//if album selected, add song to album
					if(albumList != null && albumList.size() > 0) {
						// With at least one playlist the user picks a target; with none, the user
						// is asked for a name first, and the playlist is created before the picker
						// is shown.
						showAlbumPicker(albumList,currentTrack);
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
								.input("Nama Playlist", "",new MaterialDialog.InputCallback() {
									@Override
									public void onInput(MaterialDialog dialog, CharSequence input) {
										// On input callback
										StringBuilder sb = new StringBuilder(input.length());
										// The typed name is copied into a String, inserted, and
										// then the full playlist list is re-read, so the picker
										// includes the playlist just created.
										sb.append(input);
										//add new album
										PlaylistStore newAlbum = new PlaylistStore(PlayerActivity.this);
										newAlbum.open();
										newAlbum.insertPlaylist(sb.toString());
										ArrayList<PlaylistSummary> albumList = newAlbum.getAllPlaylists();
										newAlbum.close();
										//get latest albums and show picker
										showAlbumPicker(albumList,currentTrack);
									}
								})
								.show();
					}
				}
			});

			((ImageButton)findViewById(R.id.btn_share)).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					((ScrollView)findViewById(com.afollestad.materialdialogs.R.id.scrollView)).setVisibility(View.VISIBLE);
					((ListView)findViewById(R.id.list)).setVisibility(View.GONE);

					// The text passes through Html.fromHtml and back to a plain string, so any
					// markup in the title or in the share_msg resource is flattened before it is
					// sent.
					String pesan="Download and play "+currentTrack.getTitle()+"\r\n" +
							"On android app "+getString(R.string.share_msg);
					String shareBody = Html.fromHtml(pesan).toString();
					Intent sharingIntent = new Intent();
					sharingIntent.setAction(Intent.ACTION_SEND);
					sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
					sharingIntent.setType("text/plain");
					startActivity(sharingIntent);
				}

			});


			final ImageButton bDownload = (ImageButton) findViewById(R.id.btn_download);
			bDownload.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
					((ScrollView)findViewById(com.afollestad.materialdialogs.R.id.scrollView)).setVisibility(View.VISIBLE);
					((ListView)findViewById(R.id.list)).setVisibility(View.GONE);

					// Network is checked before anything else, so an offline press spends no point
					// and opens no store.
					if(!AppUtils.isNetworkConnected(PlayerActivity.this)) {
						DialogUtil.showDialog(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
						return;
					}
					DownloadedSongStore songStore = new DownloadedSongStore(PlayerActivity.this);
					songStore.open();
					// An already downloaded song only gets a notice, and the point counter is left
					// unchanged.
					if (songStore.isDownloaded(currentTrack.getId())) {

						DialogUtil.showDialog(PlayerActivity.this, "Lagu "	+ currentTrack.getTitle() + " sudah terdownload.");
					} else {
						int COUNT_POINT = AppPreferences.getExistingDownloadCount(PlayerActivity.this);
						// Each queued download costs one point. For example, with a count of 1 the
						// press saves 0 and starts the download, and the next press reaches the
						// else branch that offers a rewarded video.
						if(COUNT_POINT > 0){
							COUNT_POINT--;
							AppPreferences.setExistingDownloadCount(PlayerActivity.this,COUNT_POINT);
							pointText.setText(String.valueOf(AppPreferences.getExistingDownloadCount(PlayerActivity.this)));
							
							// The Song itself travels to AudioDownloadService as an extra under
							// INDEX_KEY.
							Intent i= new Intent(PlayerActivity.this, AudioDownloadService.class);
							i.putExtra(Constants.INDEX_KEY,(Song)currentTrack);
							startService(i);
							DialogUtil.showDialog(PlayerActivity.this, "Lagu "+ currentTrack.getTitle()+"\r\nDitambahkan ke antrian download.");
							
							// Only this header button changes its icon after queuing; the
							// list-item download path leaves the icons alone.
							bDownload.setImageResource(R.drawable.ic_remove_downloaded);
						}else{
							new MaterialDialog.Builder(PlayerActivity.this)
							.title("Point download anda habis!")
							.content("Click Tonton Video untuk mendapatkan 3 point download.")
							.positiveText("Tonton Video")
							.negativeText("Batal")
							.onPositive(new SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									dialog.dismiss();
									// Dismisses the dialog and plays a rewarded ad through the ad
									// helper; no point is added in this handler itself.
									adHelper.showRewardedAd();
								}
							})
							.onNegative(new SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									dialog.dismiss();
								}
							})
							.show();
						}

					}
					songStore.close();
					

				}
				
			});
			final ImageButton bMenu = (ImageButton)findViewById(R.id.btn_menu);
			bMenu.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// show menu
					ScrollView scv = ((ScrollView)findViewById(com.afollestad.materialdialogs.R.id.scrollView));
					// Toggles between two panels: lyrics (scroll view) visible means switch to the
					// track list, otherwise switch back to lyrics.
					if(scv.getVisibility() == View.VISIBLE) {
						bMenu.setImageResource(R.drawable.ic_player_menu);
						scv.setVisibility(View.GONE);
						
						ListView listView = (ListView) findViewById(R.id.list);
						listView.setVisibility(View.VISIBLE);
						
						// A new adapter is built on every open, so the list always reflects the
						// current trackList and service. With an empty list the ListView is shown
						// without an adapter.
						if (trackList != null && trackList.size() > 0) {

							// The adapter reports row actions by numeric id: 3 plays the song, 2
							// downloads it, and 1 adds it to a playlist. Any other id is ignored.
							PlayerTrackAdapter songAdt = new PlayerTrackAdapter(
									PlayerActivity.this, R.layout.lsv_item_model,
									trackList,playerService,adHelper);
							songAdt.setListener(new PlayerTrackAdapter.PlayerActionListener() {
								@Override
								public void onTrackAction(int id, final Song song) {
									Log.d("tess",song.getTitle());

									// Playing from the list first closes the list and restores the
									// lyrics panel, then sets currentTrack and asks the service to
									// play it. The next poll sees the new index and rebinds again.
									if(id ==3) {

										((ScrollView)findViewById(com.afollestad.materialdialogs.R.id.scrollView)).setVisibility(View.VISIBLE);
										bMenu.setImageResource(R.drawable.ic_menu);
										ListView listView = (ListView) findViewById(R.id.list);
										listView.setVisibility(View.GONE);

										//play selected
										if (playerService != null) {
											currentTrack = song;
											playerService.playTrack(currentTrack);
											bindTrackViews();
										}
									} else if (id == 2) {
										// Same network, already-downloaded and point-spending
										// rules as the header download button, applied to the
										// tapped row's song.
										if(!AppUtils.isNetworkConnected(PlayerActivity.this)) {
											DialogUtil.showDialog(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
											return;
										}
										DownloadedSongStore songStore = new DownloadedSongStore(PlayerActivity.this);
										songStore.open();
										if (songStore.isDownloaded(song.getId())) {

											DialogUtil.showDialog(PlayerActivity.this, "Lagu "	+ song.getTitle() + " sudah terdownload.");
										} else {
											int COUNT_POINT = AppPreferences.getExistingDownloadCount(PlayerActivity.this);
											if(COUNT_POINT > 0){
												COUNT_POINT--;
												AppPreferences.setExistingDownloadCount(PlayerActivity.this,COUNT_POINT);
												pointText.setText(String.valueOf(AppPreferences.getExistingDownloadCount(PlayerActivity.this)));

												Intent i= new Intent(PlayerActivity.this, AudioDownloadService.class);
												i.putExtra(Constants.INDEX_KEY,(Song)song);
												startService(i);
												DialogUtil.showDialog(PlayerActivity.this, "Lagu "+ song.getTitle()+"\r\nDitambahkan ke antrian download.");

											}else{
												new MaterialDialog.Builder(PlayerActivity.this)
														.title("Point download anda habis!")
														.content("Click Tonton Video untuk mendapatkan 3 point download.")
														.positiveText("Tonton Video")
														.negativeText("Batal")
														.onPositive(new SingleButtonCallback() {
															@Override
															public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
																dialog.dismiss();
																adHelper.showRewardedAd();
															}
														})
														.onNegative(new SingleButtonCallback() {
															@Override
															public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
																dialog.dismiss();
															}
														})
														.show();
											}

										}
										songStore.close();
									
									}
									else if (id == 1) {

										// add to album
										//get album list
										PlaylistStore albumSongs = new PlaylistStore(PlayerActivity.this);
										// Same playlist-picking flow as the header favourite
										// button, but it adds the tapped song rather than
										// currentTrack.
										albumSongs.open();
										final ArrayList<PlaylistSummary> albumList = albumSongs.getAllPlaylists();
										albumSongs.close();

										//if albums exist, allow user to choose
										//else allow user to add album
										//if album selected, add song to album
										if(albumList != null && albumList.size() > 0) {
											showAlbumPicker(albumList,song);
										} else {
											//get user created album name
											//create the new album and set chosen
											new MaterialDialog.Builder(PlayerActivity.this)
													.title("Buat Playlist Baru")
													.iconRes(R.drawable.ic_plus)
													.inputType(InputType.TYPE_CLASS_TEXT)
													.titleColor(Color.WHITE)
													.contentColor(Color.WHITE)
													.dividerColor(Color.BLACK)
													.widgetColor(Color.WHITE)
													.backgroundColor(Color.GRAY)
													.input("Nama Playlist", "",new MaterialDialog.InputCallback() {
														@Override
														public void onInput(MaterialDialog dialog, CharSequence input) {
															// On input callback
															StringBuilder sb = new StringBuilder(input.length());
															sb.append(input);
															//add new album
															PlaylistStore newAlbum = new PlaylistStore(PlayerActivity.this);
															newAlbum.open();
															newAlbum.insertPlaylist(sb.toString());
															ArrayList<PlaylistSummary> albumList = newAlbum.getAllPlaylists();
															newAlbum.close();
															//get latest albums and show picker
															showAlbumPicker(albumList,song);
														}
													})
													.show();
										}
									}
								
								}
							});

							listView.setAdapter(songAdt);
						}
					} else {
						bMenu.setImageResource(R.drawable.ic_menu);
						scv.setVisibility(View.VISIBLE);
						ListView listView = (ListView) findViewById(R.id.list);
						listView.setVisibility(View.GONE);
					}
				}

			});
		}
	}

	/**
	 * Shows a dialog listing the playlists in albumList order and inserts the song into whichever
	 * one is chosen. The tap index maps straight back into albumList, so the items must be added
	 * in the same order as the list, as the loop below does.
	 */
	public void showAlbumPicker(final ArrayList<PlaylistSummary> albumList, final Song song) {

		MaterialSimpleListAdapter adapterdialog = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
			@Override
			public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
				if(dialog != null && dialog.isShowing())dialog.dismiss();

				PlaylistSongStore albumsyc = new PlaylistSongStore(PlayerActivity.this);
				albumsyc.open();
				// The insert goes through PlaylistSongStore with the chosen playlist's id, and the
				// confirmation message uses the item's displayed name.
				albumsyc.insertPlaylistSong(song, albumList.get(index).getId());
				albumsyc.close();
				DialogUtil.showDialog(PlayerActivity.this, "Lagu "+song.getTitle()+"\r\nditambahkan ke album "+item.getContent().toString());
			}
		});
		// Builds one item per playlist; an empty list produces a dialog with no choices.
		for(int i=0;i<albumList.size();i++){
			MaterialSimpleListItem item = new MaterialSimpleListItem.Builder(this)
					.content(albumList.get(i).getName())
					.icon(R.drawable.ic_menu)
					.backgroundColor(Color.GRAY)
					.build();
			adapterdialog.add(item);
		}
		new MaterialDialog.Builder(this)
				.title("Pilih Album yang akan di tambah")
				.adapter(adapterdialog, null)
				.titleColor(Color.WHITE)
				.contentColor(Color.WHITE)
				.dividerColor(Color.BLACK)
				.widgetColor(Color.CYAN)
				.backgroundColor(Color.GRAY)
				.show();
	}
	/**
	 * Schedules the first poll 500 ms later; the runnable keeps itself going from there.
	 */
	public void startProgressUpdates() {
		handler.postDelayed(progressUpdater, 500);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// StartApp is initialised only when it is enabled in preferences and an app id is stored;
		// otherwise startAppAd stays null, and every later use checks for that.
		if (AppPreferences.isStartAppInUse(this)) {
			String id = AppPreferences.getStartAppId(this);
			if (id != null) {
				StartAppSDK.init(this, id, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
				startAppAd = new StartAppAd(this);
			}
		}



		setContentView(R.layout.player_activity_layout);

		visualizerView = (WaveformView) findViewById(R.id.myvisualizerview);
		typeface = Typeface.createFromAsset(this.getAssets(), "fonts/hemi.ttf");

		// adHelper is created only when PackageChecker accepts the package.
		PackageChecker pc = new PackageChecker(this);
		if(pc.isValidPackage()) {
			adHelper = new AdsManager(this);
		}

		// The isdownloaded resource flag preloads rewarded ads from three networks, which are the
		// ads offered when points run out. When the flag is off, the download section is hidden
		// further down.
		if(getResources().getBoolean(R.bool.isdownloaded)){
			adHelper.loadAdMobRewarded();
			adHelper.loadFacebookRewarded();
			adHelper.loadStartAppRewarded();
		}

		// start and bind the service if not running
		Intent intent = new Intent(getApplicationContext(),
				ExoPlayerService.class);
		// Binding starts or attaches to ExoPlayerService. The connection callback arrives later on
		// the main thread, so playerService is still unset during the rest of onCreate.
		getApplicationContext().bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE);

		if(!getResources().getBoolean(R.bool.isdownloaded)){
			((RelativeLayout) findViewById(R.id.rel_download)).setVisibility(View.GONE);
		}

		// Repeat and shuffle state are restored from preferences. The connection callback later
		// passes the repeat mode to the service.
		repeatMode = AppPreferences.getReplayingPlay(this);

		shuffleEnabled = AppPreferences.isShufflePlay(this);

		if(playerService != null) {
			//set preferences
			playerService.setRepeatMode(repeatMode);
			playerService.setShuffle(shuffleEnabled);
		}

		//get played on launch info
		Bundle bundlle = this.getIntent().getExtras();
		if (bundlle != null) {
			// Extras only count as a fresh launch when there is no saved state; a recreated
			// activity defers to whatever the service is already playing.
			launchedWithData = savedInstanceState == null;
			trackList = (ArrayList<Song>) bundlle
					.getSerializable("Data_Mp3_Track");
			trackPosition = bundlle.getInt("Data_Position");
			// The track is picked by the raw extras index before the list passes through
			// removeNulls. Its position is then looked up again, so trackPosition indexes the list
			// actually kept.
			currentTrack = trackList.get(trackPosition);
			
			trackList = AppUtils.removeNulls(trackList);
			
			trackPosition = AppUtils.indexOfTrack(trackList, currentTrack);
		}
		
		
		// The warning appears only for a track with no local path while offline, since local files
		// can still play.
		if(currentTrack!=null && currentTrack.getLocalPath() == null && !AppUtils.isNetworkConnected(PlayerActivity.this)) {
			DialogUtil.showDialog(this, "Error", "Koneksi internet tidak aktif");
		}

		
		
		if(new PackageChecker(this).isValidPackage()) {
			durationView = (TextView) findViewById(R.id.title_duration);
		}
		remainTimeView = (TextView) findViewById(R.id.title_remain);

		RelativeLayout rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);

		// The banner is placed in rel_banner through the ad helper.
		adHelper.showSmartBanner(rel_banner);


		final ImageButton iReplay = (ImageButton) (findViewById(R.id.btn_replay));
		final ImageButton iShuffle = (ImageButton) (findViewById(R.id.btn_shuffle));

		// The icon mapping here is repeated in the repeat click handler, so the two must change
		// together.
		if (repeatMode == 1) {
			iReplay.setImageResource(R.drawable.repeat_active);
		} else if (repeatMode == 2) {
			iReplay.setImageResource(R.drawable.repeat_current_active);
		} else {
			iReplay.setImageResource(R.drawable.repeat_inactive);
		}

		if (shuffleEnabled) {
			iShuffle.setImageResource(R.drawable.shuffle_active);
		} else {
			iShuffle.setImageResource(R.drawable.shuffle_inactive);
		}

		iShuffle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// toggle the shuffle mode
				AppPreferences.setShufflePlay(PlayerActivity.this,!shuffleEnabled);
				// The toggled value is written first and then read back, so the field always
				// matches what was persisted.
				shuffleEnabled = AppPreferences.isShufflePlay(PlayerActivity.this);

				// pass to service
				if (playerService != null) {
					playerService.setShuffle(shuffleEnabled);
				}

				if (shuffleEnabled) {
					iShuffle.setImageResource(R.drawable.shuffle_active);
				} else {
					iShuffle.setImageResource(R.drawable.shuffle_inactive);
				}
			}
		});

		iReplay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// change the repeat mode
				repeatMode++;
				// The mode wraps around: pressing at 2 gives 3, which resets to 0, so the cycle is
				// 0, 1, 2, 0.
				if (repeatMode > 2)
					repeatMode = 0;

				AppPreferences.setReplayingPlay(PlayerActivity.this, repeatMode);
				// Read back from preferences after saving, so the service and the icon both use
				// the stored value.
				repeatMode = AppPreferences.getReplayingPlay(PlayerActivity.this);

				// pass to service
				if (playerService != null) {
					playerService.setRepeatMode(repeatMode);
				}

				if (repeatMode == 1) {
					iReplay.setImageResource(R.drawable.repeat_active);
				} else if (repeatMode == 2) {
					iReplay.setImageResource(R.drawable.repeat_current_active);
				} else {
					iReplay.setImageResource(R.drawable.repeat_inactive);
				}
			}
		});

		final ImageButton iPrevius = (ImageButton) (findViewById(R.id.status_bar_prev));
		iPrevius.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (playerService != null) {
					// Previous and next only ask the service; the progress loop notices the index
					// change and updates the views.
					playerService.playPrevious();
				}
			}
		});

		final ImageButton iNext = (ImageButton) (findViewById(R.id.status_bar_next));
		iNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (playerService != null) {
					playerService.playNext();
				}
			}
		});

		// Binds whatever track came from the extras. Without the service yet, this sets up only
		// the text and the action buttons.
		bindTrackViews();

		// A StartApp ad, if configured, is shown as the last step of creation.
		if(startAppAd !=null) {
			startAppAd.showAd();
		}
	}


	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {

			// The binder is cast to the service's LocalBinder, so this connection only works with
			// the in-process ExoPlayerService.
			ExoPlayerService.LocalBinder exopBinder = (ExoPlayerService.LocalBinder) binder;
			playerService = exopBinder.getService();
			
			// When opened without extras, or recreated while the service holds a queue, the activity
			// takes its queue, index and track from the running service. Otherwise it hands its list
			// and position to the service to play.
			if (launchedWithData == false && playerService.getSelectedIndex() != null) {
				// Adopts the service's queue and its current index and track wholesale, replacing
				// whatever the activity held.
				trackPosition = playerService.getCurrentIndex();
				trackList = playerService.getPlaylist();
				currentTrack = playerService.getCurrentTrack();
			} else {
				// Starts the service on this activity's queue and position, then pushes the repeat
				// mode, which could not be applied in onCreate before the bind.
				playerService.playQueue(trackList, trackPosition);
				// apply the repeat mode
				playerService.setRepeatMode(repeatMode);
			}
			
			bindTrackViews();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Service is disconnected
			playerService = null;
		}

	};
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	@Override
	protected void onDestroy() {
		// Stops the polling chain; without this, the handler would keep running the runnable and
		// holding this activity after it is destroyed.
		handler.removeCallbacks(progressUpdater);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key this returns false without calling super, so the base class's key-down
		// handling is skipped for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the pause and resume lifecycle to the StartApp ad object when one exists.
		if(startAppAd!=null)startAppAd.onPause();
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int position,
			boolean fromUser) {
		// check if coming from user, seek to new position
		if (playerService != null && fromUser) {
			// Seeks only for user drags; the progress loop's own setProgress calls arrive with
			// fromUser false and so cause no seek back.
			playerService.seekTo(AppUtils.scaledTime(position,
					playerService.getDuration()));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// A resumed activity that was not launched with its own data takes the current track from
		// the service before rebinding.
		if (launchedWithData == false && playerService !=null) {
			currentTrack = playerService.getCurrentTrack();
		}
		
		bindTrackViews();
		if(startAppAd!=null)startAppAd.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * While the user drags the thumb, polling stops so that the 500 ms updates do not pull the
	 * thumb back to the playback position.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// stop updating music seekbar if user is dragging it
		handler.removeCallbacks(progressUpdater);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// seek to the chosen position and restart progress updates
		handler.removeCallbacks(progressUpdater);
		// The final thumb position is converted to a time with scaledTime against the track's
		// duration, and the service seeks there.
		final long totalduration = playerService.getDuration();
		int scaledTime = AppUtils.scaledTime(seekBar.getProgress(),
				totalduration);

		playerService.seekTo(scaledTime);
		
		// Restarts polling 500 ms after the seek.
		startProgressUpdates();

	}

	

}
