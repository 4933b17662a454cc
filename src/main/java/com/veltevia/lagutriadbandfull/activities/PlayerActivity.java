/*
 * Runs a now-playing screen on top of ExoPlayerService. The track list and start index come from
 * the launch extras; without extras, the screen adopts the service's own playlist. Once the
 * service is bound, a 500 ms poller reads position, duration, buffering and the playlist index
 * from it to drive the seek bar, time labels, spinner and play/pause icon. The poller calls
 * updateUi whenever the playlist index moves, and updateUi rewires the action buttons through
 * setupControls. Those buttons spend download points kept in AppPreferences, add songs to
 * playlists through the DAOs, share a text message, or swap the lyrics view for a track list.
 * Repeat and shuffle choices are stored in AppPreferences and pushed to the service while it is
 * bound.
 */
package com.veltevia.lagutriadbandfull.activities;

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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutriadbandfull.AppKeys;
import com.veltevia.lagutriadbandfull.adapters.PlayerTrackAdapter;
import com.veltevia.lagutriadbandfull.helper.AdManager;
import com.veltevia.lagutriadbandfull.c.PlaylistDao;
import com.veltevia.lagutriadbandfull.c.PlaylistSongDao;
import com.veltevia.lagutriadbandfull.c.SongDao;
import com.veltevia.lagutriadbandfull.alert.Alerts;
import com.veltevia.lagutriadbandfull.f.Playlist;
import com.veltevia.lagutriadbandfull.f.Song;
import com.veltevia.lagutriadbandfull.i.LicenseChecker;
import com.veltevia.lagutriadbandfull.i.MediaUtils;
import com.veltevia.lagutriadbandfull.j.WaveformView;
import com.veltevia.lagutriadbandfull.preferences.AppPreferences;
import com.veltevia.lagutriadbandfull.service.AudioDownloadService;
import com.veltevia.lagutriadbandfull.service.ExoPlayerService;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

/**
 * Implements the seek bar listener so that a drag on the progress bar becomes a seek in the bound
 * service.
 */
public class PlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Created in onCreate only when the license check passes; it is used for the interstitial,
	 * rewarded and banner ads.
	 */
	private AdManager adController;
	/**
	 * Created during construction on the main thread, so progressUpdater posts run on the UI
	 * thread and may touch views.
	 */
	Handler handler = new Handler();
	// service
	ExoPlayerService playerService;
	/**
	 * Set in onCreate when the intent carries extras. onServiceConnected uses it to choose between
	 * pushing trackList into the service and reading the service's list back. onResume uses it to
	 * decide whether to resync currentTrack.
	 */
	Boolean launchedWithExtras = false;
	/**
	 * Cycles through 0, 1 and 2, as described on the replay button. It is loaded from and saved to
	 * AppPreferences.
	 */
	private int repeatMode = 0;
	private boolean shuffleEnabled = false;
	/**
	 * Either the list from the extras with null entries removed, or the service's playlist. The
	 * track-list menu shows this list.
	 */
	private ArrayList<Song> trackList = new ArrayList<>();
	/**
	 * Boxed so the poller can compare it null-safely with the service's playlist index.
	 */
	private Integer currentPosition = 0;
	private boolean isArchiveSource = false;
	Song currentTrack;
	ImageButton playButton;
	SeekBar seekBar;
	/**
	 * Shows the elapsed time; titleRemain below is filled with the total duration, not the time
	 * left.
	 */
	TextView titleDuration;
	TextView titleRemain;
	/**
	 * Loaded once in onCreate and reused for the title and artist labels in updateUi.
	 */
	private Typeface titleFont;
    /**
     * Stays null unless a StartApp id is enabled and present in preferences, which is why every
     * use is null-checked.
     */
    StartAppAd startAppAd = null;
    WaveformView visualizerView;
	/**
	 * Refreshes the playback widgets from the service, then reposts itself every 500 ms even while
	 * the service is unbound. It stops only when its callbacks are removed in onDestroy or during
	 * a seek-bar drag.
	 */
	private Runnable progressUpdater = new Runnable() {
		public void run() {

			if (playerService != null) {

				seekBar.setSecondaryProgress(playerService.getFocusState());

				int currTime = playerService.getCurrentPosition();
				int maxTime = playerService.getDuration();

				titleDuration.setText(MediaUtils.formatTime(currTime));
				titleRemain.setText(MediaUtils.formatTime(maxTime));
				// Converts elapsed and total milliseconds into seek bar progress through
				// MediaUtils. onStopTrackingTouch maps a position back with percentToMillis.
				int progress = MediaUtils.percentOf(maxTime, currTime);
				seekBar.setProgress(progress);
				ProgressBar p = (ProgressBar) findViewById(R.id.loadingbar);
                playButton = (ImageButton) findViewById(R.id.status_bar_play);
				// While the service is buffering, the spinner replaces the play button; otherwise
				// the play button returns. This is re-evaluated on every tick.
				if (p != null && playerService.getBuffering()) {
					p.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
				} else {
					p.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
				}

				Integer index = playerService.getPlaylistIndex();

				if (playerService.isPlaying()) {
					playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
				} else {
					playButton.setImageResource(R.drawable.apollo_holo_dark_play);
				}

				// True when the index differs from currentPosition, including when exactly one of
				// them is null. For example, if the service advances from index 2 to 3,
				// currentPosition becomes 3 and updateUi runs once; on the next tick both are 3
				// and nothing is redrawn.
				if (index != null ? !index.equals(currentPosition) : currentPosition != null) {
					currentPosition = index;
                    // The service's track is taken so that next, previous and auto-advance inside
                    // the service show up here without a callback.
                    currentTrack = playerService.getCurrentTrack();

					updateUi();

				}
			}

			// Reposting at the end keeps the loop alive across ticks where playerService was null.
			handler.postDelayed(this, 500);
		}
	};

	// ------------------------------------------------------
	private ServiceConnection serviceConnection = new ServiceConnection() {
		// Clearing the reference makes every null-guarded service call in this class a no-op until
		// the next connection.
		public void onServiceDisconnected(ComponentName name) {
			playerService = null;
		}

		// Binding is asynchronous, so this runs after onCreate has finished. This is the first
		// point where the service can receive the playlist and repeat mode.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ExoPlayerService.LocalBinder binder = (ExoPlayerService.LocalBinder) service;
			playerService = binder.getService();

			if (!launchedWithExtras) {
				// Without extras, the screen mirrors whatever the service is already playing
				// instead of starting new playback.
				currentPosition = playerService.getPlaylistPosition();
				trackList = playerService.getPlaylist();
                currentTrack = playerService.getCurrentTrack();
			} else {
				// With extras, playback of the cleaned list starts at the recomputed index from
				// onCreate, and repeat mode is applied now that the service exists.
				playerService.playPlaylist(trackList, currentPosition);
				playerService.setRepeatMode(repeatMode);
			}
			// Runs again now that playerService is set, so the play-button listener is installed
			// and the poller starts. The earlier call in onCreate could do neither.
			updateUi();

		}

	};

	/**
	 * Refreshes the action buttons, the lyrics, artist and title text, and the seek bar listener
	 * for currentTrack. The play/pause wiring and progress updates are added only when the service
	 * is bound. Beyond setupControls, it does nothing when currentTrack is null.
	 */
	private void updateUi() {
		setupControls();

		if (currentTrack != null) {
            if (currentTrack.getLyrics() != null) {
                TextView titleLiric = (TextView) findViewById(R.id.content_liric);
                // The lyrics font is loaded from assets on each call, unlike titleFont, which is
                // cached.
                Typeface liricFont = Typeface.createFromAsset(getAssets(),  "fonts/Roboto-Regular.ttf");
                titleLiric.setTypeface(liricFont);
                // Lyrics are treated as HTML. A parsing exception is swallowed, which leaves the
                // previous lyrics text on screen.
                try {
                    titleLiric.setText(Html.fromHtml(currentTrack.getLyrics()));
                } catch(Exception ex) {

                }
            }
            if (currentTrack.getArtist() != null) {
                TextView titlArtisLy = (TextView) findViewById(R.id.artis_liric);
                titlArtisLy.setTypeface(titleFont);
                titlArtisLy.setText(currentTrack.getArtist());
            }
            if (currentTrack.getTitle() != null) {
                TextView titleLy = (TextView) findViewById(R.id.title_liric);
                titleLy.setTypeface(titleFont);
                titleLy.setText(currentTrack.getTitle());
            }

            // A case-insensitive substring test on the URL; getUrl must not return null here.
            isArchiveSource = currentTrack.getUrl().toLowerCase().contains("archive.org");

            playButton = (ImageButton) findViewById(R.id.status_bar_play);
            seekBar = (SeekBar) findViewById(R.id.prgTrack);

            seekBar.setOnSeekBarChangeListener(this);

			if (playerService != null) {

                // Replacing the listener on each call keeps exactly one handler. The icon is
                // switched at once rather than waiting for the next poll.
                playButton.setOnClickListener(new View.OnClickListener() {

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

				// Buffering counts as playing for the icon, so the pause icon shows while audio is
				// loading.
				if (playerService.isPlaying() || playerService.isBuffering()) {
					playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
				} else {
					playButton.setImageResource(R.drawable.apollo_holo_dark_play);
				}

				// start progress updaters
				startProgressUpdates();
			}

		}
	}

	/**
	 * Wires the home, favorite, share, download and menu buttons for the current track. Because
	 * setOnClickListener replaces any earlier listener, calling it repeatedly is harmless. Nothing
	 * is wired while currentTrack is null.
	 */
	public void setupControls(){

        if (currentTrack != null) {
            // Download points come from AppPreferences. pointText is final so the download
            // handlers below can refresh it after spending a point.
            final int points = AppPreferences.getNumberOfExistsDownload(this);
            final TextView pointText = (TextView) findViewById(R.id.pointText);
            pointText.setText(String.valueOf(points));

            ImageButton btnHome = (ImageButton) findViewById(R.id.btn_home);
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PlayerActivity.this, MainActivity.class);
                    // The MainActivity intent is handed to the ad manager, and this screen
                    // finishes immediately so it is not kept on the back stack.
                    adController.showInterstitial(intent);
                    finish();
                }
            });

            ImageButton btnFavorit = (ImageButton) findViewById(R.id.btn_favorit);
            btnFavorit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each action first restores the lyrics view and hides the track list, so the
                    // menu toggle's state stays consistent.
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    final ListView listView = (ListView) findViewById(R.id.list);
                    listView.setVisibility(View.GONE);

                    // Each DAO is opened just for one query and closed right after.
                    PlaylistDao playlistDao = new PlaylistDao(PlayerActivity.this);
                    playlistDao.open();
                    final ArrayList<Playlist> playlistArrayList = playlistDao.getAllPlaylists();
                    playlistDao.close();
                    // With existing playlists, the picker opens directly. Otherwise the user names
                    // a new playlist, it is inserted, and the picker opens with the reloaded list,
                    // which then contains it.
                    if (playlistArrayList != null && playlistArrayList.size() > 0) {
                        showAlbumPicker(playlistArrayList, currentTrack);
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
                                        // The entered text is copied into a String and inserted as
                                        // typed.
                                        StringBuilder playlistName = new StringBuilder(input.length());
                                        playlistName.append(input);
                                        PlaylistDao playlistDao = new PlaylistDao(PlayerActivity.this);
                                        playlistDao.open();
                                        playlistDao.insertPlaylist(playlistName.toString());
                                        ArrayList<Playlist> arrPlaylist = playlistDao.getAllPlaylists();
                                        playlistDao.close();
                                        showAlbumPicker(arrPlaylist, currentTrack);
                                    }
                                }).show();
                    }

                }
            });

            ImageButton btnShare = (ImageButton) findViewById(R.id.btn_share);
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    final ListView listView = (ListView) findViewById(R.id.list);
                    listView.setVisibility(View.GONE);

                    String msg = "Download and play " + currentTrack.getTitle()
                            + "\r\nOn android app " + getString(R.string.share_msg);

                    // Html.fromHtml followed by toString strips any markup from the share string,
                    // so the chooser receives plain text.
                    String formatMessage = Html.fromHtml(msg).toString();
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, formatMessage);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);

                }
            });

            final ImageButton btnDownload = (ImageButton) findViewById(R.id.btn_download);
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    final ListView listView = (ListView) findViewById(R.id.list);
                    listView.setVisibility(View.GONE);

                    // The download path runs in order: a network check, an already-downloaded
                    // check in SongDao, then spending one point.
                    if (!MediaUtils.isNetworkAvailable(PlayerActivity.this)) {
                        Alerts.showAlert(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                    } else {
                        SongDao songDao = new SongDao(PlayerActivity.this);
                        songDao.open();
                        if (!songDao.isSongDownloaded(currentTrack.getId())) {

                            int currentPoints = AppPreferences.getNumberOfExistsDownload(PlayerActivity.this);
                            if (currentPoints > 0) {
                                // One point is spent before queueing. For example, 3 stored points
                                // become 2, and the label is reread from preferences and shows 2.
                                int newPoint = currentPoints - 1;
                                AppPreferences.setNumberOfExistsDownload(PlayerActivity.this, newPoint);
                                pointText.setText(String.valueOf(AppPreferences.getNumberOfExistsDownload(PlayerActivity.this)));
                                // The Song object itself travels in the intent under
                                // AppKeys.indexKey for AudioDownloadService to process.
                                Intent queueSongDownload = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                queueSongDownload.putExtra(AppKeys.indexKey, currentTrack);
                                startService(queueSongDownload);
                                Alerts.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + "\r\nDitambahkan ke antrian download.");
                                btnDownload.setImageResource(R.drawable.ic_remove_downloaded);
                            } else {
                                // With zero points, the positive button only dismisses the dialog
                                // and asks adController for a rewarded ad; this class adds no
                                // points itself.
                                new MaterialDialog.Builder(PlayerActivity.this)
                                        .title("Point download anda habis!")
                                        .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                        .positiveText("Tonton Video")
                                        .negativeText("Batal")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                                adController.showRewardedAd();
                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            }

                        } else {
                            Alerts.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + " sudah terdownload.");
                        }
                        // The DAO is closed on both the already-downloaded and the queue branches.
                        songDao.close();
                    }
                }
            });

            // Toggles between the lyrics scroll view and a list of trackList. The button icon
            // tracks which of the two is showing.
            final ImageButton btnMenu = (ImageButton) findViewById(R.id.btn_menu);
            btnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    if (scrollView.getVisibility() == View.VISIBLE) {
                        btnMenu.setImageResource(R.drawable.ic_player_menu);
                        scrollView.setVisibility(View.GONE);
                        final ListView listView = (ListView) findViewById(R.id.list);
                        listView.setVisibility(View.VISIBLE);
                        if (trackList != null && trackList.size() > 0) {
                            // A fresh adapter is built each time the list opens. It receives the
                            // service and the ad manager so rows can act on playback and ads.
                            PlayerTrackAdapter playerTrackAdapter = new PlayerTrackAdapter(PlayerActivity.this, R.layout.lsv_item_model, trackList, playerService, adController);
                            playerTrackAdapter.setItemListener(new PlayerTrackAdapter.PlayerTrackActionListener() {
                                @Override
                                public void onTrackAction(int action, final Song song) {
                                    Log.d("tess", song.getTitle());
                                    // Action codes come from PlayerTrackAdapter. Code 3 plays the
                                    // tapped song, code 2 queues its download and code 1 adds it
                                    // to a playlist.
                                    if (action == 3) {
                                        scrollView.setVisibility(View.VISIBLE);
                                        btnMenu.setImageResource(R.drawable.ic_menu);
                                        listView.setVisibility(View.GONE);
                                        if (playerService != null) {
                                            // currentTrack is set before playTrack so that
                                            // updateUi shows the tapped song at once. The poller
                                            // later syncs currentPosition from the service's
                                            // index.
                                            currentTrack = song;
                                            playerService.playTrack(currentTrack);
                                            updateUi();
                                        }
                                    } else if (action == 2) {

                                        if (!MediaUtils.isNetworkAvailable(PlayerActivity.this)) {
                                            Alerts.showAlert(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                        } else {
                                            // Same point-spending download flow as the download
                                            // button, but applied to the tapped song; the download
                                            // button's icon is left unchanged.
                                            SongDao songDao = new SongDao(PlayerActivity.this);
                                            songDao.open();
                                            if (!songDao.isSongDownloaded(song.getId())) {

                                                int currentPoints = AppPreferences.getNumberOfExistsDownload(PlayerActivity.this);
                                                if (currentPoints > 0) {
                                                    int newPoint = currentPoints - 1;
                                                    AppPreferences.setNumberOfExistsDownload(PlayerActivity.this, newPoint);
                                                    pointText.setText(String.valueOf(AppPreferences.getNumberOfExistsDownload(PlayerActivity.this)));
                                                    Intent queueSongDownload = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                                    queueSongDownload.putExtra(AppKeys.indexKey, song);
                                                    startService(queueSongDownload);
                                                    Alerts.showMessage(PlayerActivity.this, "Lagu " + song.getTitle() + "\r\nDitambahkan ke antrian download.");
                                                } else {
                                                    new MaterialDialog.Builder(PlayerActivity.this)
                                                            .title("Point download anda habis!")
                                                            .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                                            .positiveText("Tonton Video")
                                                            .negativeText("Batal")
                                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    dialog.dismiss();
                                                                    adController.showRewardedAd();
                                                                }
                                                            })
                                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .show();
                                                }

                                            } else {
                                                Alerts.showMessage(PlayerActivity.this, "Lagu " + song.getTitle() + " sudah terdownload.");
                                            }
                                            songDao.close();
                                        }

                                    } else if (action == 1) {

                                        // Same create-or-pick playlist flow as the favorite
                                        // button, but for the tapped song.
                                        PlaylistDao playlistDao = new PlaylistDao(PlayerActivity.this);
                                        playlistDao.open();
                                        final ArrayList<Playlist> playlistArrayList = playlistDao.getAllPlaylists();
                                        playlistDao.close();
                                        if (playlistArrayList != null && playlistArrayList.size() > 0) {
                                            showAlbumPicker(playlistArrayList, song);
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
                                                            StringBuilder playlistName = new StringBuilder(input.length());
                                                            playlistName.append(input);
                                                            PlaylistDao playlistDao = new PlaylistDao(PlayerActivity.this);
                                                            playlistDao.open();
                                                            playlistDao.insertPlaylist(playlistName.toString());
                                                            ArrayList<Playlist> arrPlaylist = playlistDao.getAllPlaylists();
                                                            playlistDao.close();
                                                            showAlbumPicker(arrPlaylist, song);
                                                        }
                                                    }).show();
                                        }
                                    }
                                }
                            });

                            listView.setAdapter(playerTrackAdapter);
                        }
                    } else {
                        // Returns from the list to the lyrics view.
                        btnMenu.setImageResource(R.drawable.ic_menu);
                        scrollView.setVisibility(View.VISIBLE);
                        ((ListView) findViewById(R.id.list)).setVisibility(View.GONE);
                    }
                }
            });
        }

	}

    /**
     * Shows a dialog listing the playlist names. Picking one inserts the track into that playlist
     * and confirms with a message. Items are added in the same order as playlists, so the selected
     * index maps straight back to playlists.get(index).
     */
    public void showAlbumPicker(final ArrayList<Playlist> playlists, final Song track) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // The dialog is closed before the insert so the confirmation message appears over
                // the player.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                PlaylistSongDao playlistSongDao = new PlaylistSongDao(PlayerActivity.this);
                playlistSongDao.open();
                // The song is linked to the chosen playlist's id; no duplicate check is done here.
                playlistSongDao.insertPlaylistSong(track, playlists.get(index).getId());
                playlistSongDao.close();
                Alerts.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());
            }
        });
        for (int n = 0; n < playlists.size(); n++) {
            adapter.add(
                    new MaterialSimpleListItem.Builder(this)
                            .content(playlists.get(n).getName())
                            .icon(R.drawable.ic_menu)
                            .backgroundColor(Color.GRAY)
                            .build());
        }

        new MaterialDialog.Builder(PlayerActivity.this)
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
     * Schedules the first poll 500 ms from now; after that, progressUpdater keeps rescheduling
     * itself.
     */
    public void startProgressUpdates() {
		handler.postDelayed(progressUpdater, 500);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Sets the screen up in this order: ad SDK, layout and fonts, license and ads, service
	 * binding, saved repeat and shuffle modes, launch extras, then button wiring. The final
	 * updateUi runs before the binding completes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // StartApp is initialised before the layout is set, and only when the preference enables
        // it and an id is stored.
        if (AppPreferences.isStartAppIdUsed(this)) {
            String startApp = AppPreferences.getStartAppId(this);

            if (startApp != null) {
                StartAppSDK.init(this, startApp, new SDKAdPreferences()
                        .setAge(35)
                        .setGender(SDKAdPreferences.Gender.FEMALE));

                startAppAd = new StartAppAd(this);
            }
        }

		setContentView(R.layout.player_activity_layout);
        visualizerView = (WaveformView) findViewById(R.id.myvisualizerview);
        titleFont = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");
        LicenseChecker licenseChecker = new LicenseChecker(this);
		if (licenseChecker.isLicensed()) {
			adController  = new AdManager(PlayerActivity.this);
		}

        // The same resource flag that keeps the download bar visible below also triggers
        // preloading of rewarded ads, which the out-of-points dialogs use.
        if(getResources().getBoolean(R.bool.isdownloaded)) {
            adController.loadGoogleRewarded();
            adController.loadFacebookRewarded();
            adController.loadStartAppRewarded();
        }

		Intent intent = new Intent(getApplicationContext(), ExoPlayerService.class);
		// BIND_AUTO_CREATE starts the service if needed. Binding goes through the application
		// context, and the connection callback arrives later on the main thread, so playerService
		// is still null for the rest of onCreate on a first bind.
		getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        if (!getResources().getBoolean(R.bool.isdownloaded)) {
            RelativeLayout relDwonload = (RelativeLayout) findViewById(R.id.rel_download);
            relDwonload.setVisibility(View.GONE);
        }

		// The stored modes are read here so the replay and shuffle buttons below start with the
		// right icons.
		repeatMode = AppPreferences.getReplayingPlay(this);
		shuffleEnabled = AppPreferences.isShufflePlay(this);
		if (playerService != null) {
			playerService.setRepeatMode(repeatMode);
			playerService.setShuffle(shuffleEnabled);
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			launchedWithExtras = true;
			// The extras carry a serialized Song list under "Data_Mp3_Track" and the start index
			// under "Data_Position".
			trackList = (ArrayList<Song>) extras.getSerializable("Data_Mp3_Track");
			currentPosition = extras.getInt("Data_Position");
            // The track is picked before nulls are removed because the index refers to the raw
            // list. For example, with [A, null, B] at 2, the track is B; after cleaning, B sits at
            // 1, so the index is looked up again with indexOfUrl.
            currentTrack = trackList.get(currentPosition);
			trackList = MediaUtils.removeNulls(trackList);
			currentPosition = MediaUtils.indexOfUrl(trackList, currentTrack);
		}

        if (currentTrack != null) {
            // A track with no download path needs the network, so the user is warned when offline.
            // Setup still continues after the warning.
            if (currentTrack.getDownloadPath() == null) {
                if(!MediaUtils.isNetworkAvailable(PlayerActivity.this)) {
                    Alerts.showAlert(PlayerActivity.this, "Error", "Koneksi internet tidak aktif");
                }
            }
        }

        // titleDuration is looked up only when the license check passes.
        if (new LicenseChecker(this).isLicensed()) {
            titleDuration = (TextView) findViewById(R.id.title_duration);
        }

        titleRemain = (TextView) findViewById(R.id.title_remain);


		RelativeLayout rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);
        adController.showSmartBanner(rel_banner);

		final ImageButton btnReplay = (ImageButton) findViewById(R.id.btn_replay);
        final ImageButton btnShuffle = (ImageButton) findViewById(R.id.btn_shuffle);

        // Maps 1 to the repeat-all icon, 2 to the repeat-one icon and anything else to inactive.
        // The same mapping appears in the click handler.
        if (repeatMode == 1) {
            btnReplay.setImageResource(R.drawable.repeat_active);
		} else if (repeatMode == 2) {
            btnReplay.setImageResource(R.drawable.repeat_current_active);
		} else {
            btnReplay.setImageResource(R.drawable.repeat_inactive);
		}

        if (shuffleEnabled){
            btnShuffle.setImageResource(R.drawable.shuffle_active);
        } else {
            btnShuffle.setImageResource(R.drawable.shuffle_inactive);
        }

        btnShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the negated flag and then reads it back, so the field matches what was
                // stored before it is sent to the service.
                AppPreferences.setShufflePlay(PlayerActivity.this, !shuffleEnabled);
                shuffleEnabled = AppPreferences.isShufflePlay(PlayerActivity.this);
                if (playerService != null) {
                    playerService.setShuffle(shuffleEnabled);
                }

                if (shuffleEnabled){
                    btnShuffle.setImageResource(R.drawable.shuffle_active);
                } else {
                    btnShuffle.setImageResource(R.drawable.shuffle_inactive);
                }
            }
        });

        btnReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 -> no repeat
                // Mode 1 -> repeat all
                // Mode 2 -> repeat current
                repeatMode++;

                // Wraps the cycle, for example 2 becomes 3 and then is reset to 0.
                if (repeatMode > 2) {
                    repeatMode = 0;
                }

                AppPreferences.setReplayingPlay(PlayerActivity.this, repeatMode);
                // Rereading from preferences keeps the field equal to the stored value before it
                // is pushed to the service.
                repeatMode = AppPreferences.getReplayingPlay(PlayerActivity.this);

                if (playerService != null) {
                    playerService.setRepeatMode(repeatMode);
                }

                if (repeatMode == 1) {
                    btnReplay.setImageResource(R.drawable.repeat_active);
                } else if (repeatMode == 2) {
                    btnReplay.setImageResource(R.drawable.repeat_current_active);
                } else {
                    btnReplay.setImageResource(R.drawable.repeat_inactive);
                }
            }
        });

        ImageButton btnPrevious = (ImageButton) findViewById(R.id.status_bar_prev);
        btnPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Previous and next only instruct the service. The screen catches up when the
                // poller sees the playlist index change.
                if (playerService != null){
                    playerService.playPrevious();
                }
            }
        });

        ImageButton btnNext = (ImageButton) findViewById(R.id.status_bar_next);
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (playerService != null){
                    playerService.playNext();
                }
            }
        });

		// Fills the track text and buttons right away. The play-button listener and the poller
		// wait until onServiceConnected calls updateUi again.
		updateUi();

        // The StartApp ad is shown only after the screen has been set up.
        if (startAppAd != null) {
            startAppAd.showAd();
        }
	}

	@Override
	protected void onDestroy() {
		// Removing pending posts stops the poller from touching views after the activity is
		// destroyed.
		handler.removeCallbacks(progressUpdater);
		super.onDestroy();
	}

	/**
	 * Back key-down events are reported as unhandled and skip the superclass; every other key
	 * keeps the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
        if(startAppAd != null) {
            startAppAd.onPause();
        }
	}

	/**
	 * Only user-originated changes seek. The poller's setProgress calls arrive with fromUser
	 * false, so they don't feed back into the player.
	 */
	@Override
	public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
		if (playerService != null) {
			if (fromUser) {
				playerService.seekTo(MediaUtils.percentToMillis(progress, playerService.getDuration()));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Without extras, the current track is taken from the service again in case playback moved
		// while the screen was in the background.
		if (!launchedWithExtras && playerService != null) {
			currentTrack = playerService.getCurrentTrack();
		}

		updateUi();

        // Forward onResume() to the StartApp ad
        if(startAppAd != null) {
            startAppAd.onResume();
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The poller is paused during a drag so its setProgress calls don't pull the thumb away from
	 * the user's finger.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Seeks to the thumb's final position, then restarts polling, whose first refresh comes 500 ms
	 * later.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
		handler.removeCallbacks(progressUpdater);
		long total = playerService.getDuration();
		int seek = MediaUtils.percentToMillis(arg0.getProgress(), total);
		playerService.seekTo(seek);
		startProgressUpdates();
	}

}
