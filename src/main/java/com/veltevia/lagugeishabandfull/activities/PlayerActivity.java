/*
 * Drives a full-screen audio player that binds to ExoPlayerService and mirrors its state on
 * screen. onCreate reads a song list and start index from the intent extras, if there are any, and
 * binds the service; onServiceConnected then either pushes that list into the service or adopts
 * the playlist the service already holds, depending on hasExtras. progressUpdater polls the
 * service every 500 ms for buffer, position, duration and play state, and calls updateView
 * whenever the service's playing index changes. updateView refreshes the lyric, artist and title
 * and, through setupButtons, rewires the favorite, share, download and queue-menu buttons.
 * Downloads spend points stored in Preferences and are queued in AudioDownloadService.
 */
package com.veltevia.lagugeishabandfull.activities;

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
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.veltevia.lagugeishabandfull.AppConstants;
import com.veltevia.lagugeishabandfull.adapters.PlayerQueueAdapter;
import com.veltevia.lagugeishabandfull.database.PlaylistDao;
import com.veltevia.lagugeishabandfull.database.PlaylistSongDao;
import com.veltevia.lagugeishabandfull.database.SongDao;
import com.veltevia.lagugeishabandfull.dialog.DialogHelper;
import com.veltevia.lagugeishabandfull.model.PlaylistEntry;
import com.veltevia.lagugeishabandfull.model.Song;
import com.veltevia.lagugeishabandfull.parsing.AdsManager;
import com.veltevia.lagugeishabandfull.service.AudioDownloadService;
import com.veltevia.lagugeishabandfull.service.ExoPlayerService;
import com.veltevia.lagugeishabandfull.settings.Preferences;
import com.veltevia.lagugeishabandfull.util.AppUtils;
import com.veltevia.lagugeishabandfull.util.PackageVerifier;
import com.veltevia.lagugeishabandfull.view.WaveformView;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * remainText receives the elapsed position and durationText the total length, both formatted
     * by AppUtils.formatDuration in progressUpdater.
     */
    TextView remainText, durationText;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so every call into the
     * service is guarded by a null check.
     */
    ExoPlayerService playerService;
    ImageButton playButton;
    /**
     * Created with no Looper argument while the activity is constructed on the main thread, so
     * progressUpdater runs on the UI thread and may touch views directly.
     */
    Handler handler = new Handler();
    SeekBar trackSeekBar;
    Song currentTrack;
    /**
     * Set to true only in onCreate when the intent carries extras; it decides whether
     * onServiceConnected pushes the activity's playlist into the service or reads the service's,
     * and it stops onResume from replacing currentTrack.
     */
    Boolean hasExtras = false;
    WaveformView visualizer;
    private Typeface titleFont;
    private AdsManager adsManager;
    /**
     * Cycles 0, 1, 2 through the replay button and is persisted in Preferences; 1 shows
     * repeat_active, 2 shows repeat_current_active, and 0 or any other value shows
     * repeat_inactive.
     */
    private int repeatMode = 0;
    private boolean shuffle = false;
    private ArrayList<Song> playlist = new ArrayList<Song>();
    /**
     * Index into playlist; it is boxed so it can be compared null-safely with the service's
     * getPlayingIndex in progressUpdater.
     */
    private Integer currentPosition = 0;
    private boolean isArchive = false;
    /**
     * Stays null unless the StartApp SDK is enabled in Preferences and an app id is stored, and
     * each use checks for null.
     */
    StartAppAd startAppAd = null;

    // Polls the player every 500 ms to refresh the seek bar, times and play state.
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // While unbound, the tick skips all view work but still reschedules itself, so
            // refreshing starts on its own once the service connects.
            if (null != playerService) {
                // The secondary track of the seek bar shows how much has been buffered, as a
                // percentage straight from the service.
                trackSeekBar.setSecondaryProgress(playerService.getBufferedPercent());
                int iDuration = playerService.getDuration();
                int iCurrentPosition = playerService.getCurrentPosition();

                durationText.setText(AppUtils.formatDuration(iDuration));
                remainText.setText(AppUtils.formatDuration(iCurrentPosition));
                // Progress is kept as a percent of the duration, which onProgressChanged and
                // onStopTrackingTouch turn back into milliseconds with AppUtils.scaleByPercent.
                int iPercent = AppUtils.percentOf(iCurrentPosition, iDuration);
                trackSeekBar.setProgress(iPercent);

                // The views are looked up again on every tick; while the service reports
                // buffering, the spinner takes the play button's place.
                ProgressBar bar = (ProgressBar) findViewById(R.id.loadingbar);
                playButton = (ImageButton) findViewById(R.id.status_bar_play);
                if (bar != null && playerService.isBuffering()) {
                    bar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else {
                    bar.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }
                // Read from the service on every tick so that track changes made by the service
                // itself are noticed here.
                Integer playing = playerService.getPlayingIndex();
                // The icon is set on every tick, so it follows play and pause changes made outside
                // this screen within 500 ms.
                if (playerService.isPlaying()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                // Null-safe inequality, true when exactly one side is null or both are set and
                // differ. For example, when the service moves from index 2 to 3 after a track
                // ends, currentPosition becomes 3, currentTrack is reloaded and the view is
                // redrawn.
                if (playing == null ? currentPosition != null : !playing.equals(currentPosition)) {
                    currentPosition = playing;
                    currentTrack = playerService.getCurrentTrack();
                    updateView();
                }
            }
            // The runnable reposts itself; only removeCallbacks, in onDestroy or when a seek drag
            // starts, ends the chain.
            handler.postDelayed(this, 500);
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast to ExoPlayerService.LocalBinder, so the service must run in the
            // same process as this activity.
            playerService = ((ExoPlayerService.LocalBinder) service).getService();
            // Without extras the activity mirrors whatever playlist, index and track the service
            // already holds.
            if (!hasExtras) {
                currentPosition = playerService.getTrackIndex();
                playlist = playerService.getPlaylist();
                currentTrack = playerService.getCurrentTrack();

            } else {
                // With extras, the intent's list replaces the service's playlist from
                // currentPosition. Repeat and shuffle are sent again here because bindService is
                // asynchronous, so the same calls in onCreate ran while playerService was still
                // null.
                playerService.setPlaylist(playlist, currentPosition);
                playerService.setRepeatMode(repeatMode);
                playerService.setShuffle(shuffle);
            }

            // Redraws now that playerService is set, which installs the play button listener and
            // starts progress polling.
            updateView();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing the reference makes every guarded call a no-op until the service connects
            // again.
            playerService = null;
        }

    };

    /**
     * Called from onCreate, onResume, onServiceConnected, progressUpdater and the queue's play
     * action. It rewires the buttons and fills the lyric, artist and title; only when the service
     * is bound does it also attach the play handler and start polling. With a null currentTrack it
     * does nothing.
     */
    private void updateView() {
        setupButtons();
        if (currentTrack != null) {
            // The lyric is parsed as HTML; if the lyric is null or parsing throws, the previously
            // shown lyric stays on screen.
            if (currentTrack.getLyric() != null) {
                TextView liric = ((TextView) findViewById(R.id.content_liric));
                // The font is loaded from assets on every call, and the lyric view gets it each
                // time.
                Typeface roboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                liric.setTypeface(roboto);
                try {
                    liric.setText(Html.fromHtml(currentTrack.getLyric()));
                } catch (Exception err) {

                }
            }
            if (currentTrack.getArtist() != null) {
                TextView artisliric = ((TextView) findViewById(R.id.artis_liric));
                artisliric.setTypeface(titleFont);
                artisliric.setText(currentTrack.getArtist());
            }
            if (currentTrack.getTitle() != null) {
                TextView title = ((TextView) findViewById(R.id.title_liric));
                title.setTypeface(titleFont);
                title.setText(currentTrack.getTitle());
            }
            // Requires a non-null URL; the flag is true when the URL contains archive.org in any
            // letter case.
            isArchive = currentTrack.getUrl().toLowerCase().contains("archive.org");

            playButton = (ImageButton) findViewById(R.id.status_bar_play);
            trackSeekBar = ((SeekBar) findViewById(R.id.prgTrack));
            // The activity itself receives seek bar events through its
            // SeekBar.OnSeekBarChangeListener methods.
            trackSeekBar.setOnSeekBarChangeListener(this);
            if (null != playerService) {
                // The toggle sets the icon at once instead of waiting for the next progress tick.
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (playerService.isPlaying()) {
                            playerService.pause();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                        } else {
                            playerService.play();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                        }
                    }
                });
                // A track that is still preparing counts as playing here, so the pause icon shows
                // while it loads.
                if (playerService.isPlaying() || playerService.isPreparing()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                // Polling starts only from here and from onStopTrackingTouch, so no polling
                // happens before the service is bound.
                startProgressUpdates();
            }

        }
    }

    /**
     * Does nothing when currentTrack is null. Each call reattaches every listener;
     * setOnClickListener keeps only one listener per view, so the old handlers are replaced rather
     * than added to. The download counter is also refreshed from Preferences.
     */
    public void setupButtons() {
        if (currentTrack != null) {
            int points = Preferences.getDownloadPoints(this);
            final TextView txtpoint = (TextView) findViewById(R.id.pointText);
            // txtpoint is final so the download handlers can update the shown count after spending
            // a point.
            txtpoint.setText(String.valueOf(points));
            ((ImageButton) findViewById(R.id.btn_home)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The MainActivity intent is handed to AdsManager.showInterstitial, and this
                    // activity finishes in any case.
                    Intent data = new Intent(PlayerActivity.this, MainActivity.class);
                    adsManager.showInterstitial(data);
                    finish();
                }
            });

            ((ImageButton) findViewById(R.id.btn_favorit)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ScrollView) PlayerActivity.this.findViewById(R.id.scrollView)).setVisibility(View.VISIBLE);
                    ((ListView) PlayerActivity.this.findViewById(R.id.list)).setVisibility(View.GONE);

                    // Playlists are read fresh on each tap. If any exist, the picker opens at
                    // once; if not, the user first names a new playlist and the picker then shows
                    // the list read back after inserting it.
                    PlaylistDao _Dao = new PlaylistDao(PlayerActivity.this);
                    _Dao.open();
                    ArrayList<PlaylistEntry> entrys = _Dao.getPlaylists();
                    _Dao.close();

                    // A null list and an empty list are treated the same way and lead to the
                    // create-playlist prompt.
                    if (entrys != null && entrys.size() > 0) {
                        showAlbumDialog(entrys, currentTrack);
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
                                        // Copies the dialog input into a String, sizing the
                                        // builder to the input's length.
                                        StringBuilder strB = new StringBuilder(input.length())
                                                .append(input);
                                        PlaylistDao _Dao = new PlaylistDao(PlayerActivity.this);
                                        _Dao.open();
                                        // The new playlist is added, then all playlists are reread
                                        // so the picker's indexes match the stored entries.
                                        _Dao.addPlaylist(strB.toString());
                                        ArrayList<PlaylistEntry> entrys = _Dao.getPlaylists();
                                        _Dao.close();
                                        showAlbumDialog(entrys, currentTrack);
                                    }
                                }).show();

                    }
                }
            });

            ((ImageButton) findViewById(R.id.btn_share)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ScrollView) PlayerActivity.this.findViewById(R.id.scrollView)).setVisibility(View.VISIBLE);
                    ((ListView) PlayerActivity.this.findViewById(R.id.list)).setVisibility(View.GONE);

                    // The share text joins the track title and the share_msg string; Html.fromHtml
                    // followed by toString reduces any markup in them to plain text.
                    String strin = "Download and play " + currentTrack.getTitle()
                            + "\r\nOn android app " + getString(R.string.share_msg);
                    CharSequence sequence = Html.fromHtml(strin);
                    String shareBody = sequence.toString();
                    // A plain ACTION_SEND intent of type text/plain is started directly, with no
                    // chooser wrapped around it.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    shareIntent.setType("text/plain");
                    startActivity(shareIntent);
                }
            });
            // Download requires a network connection and a song not already recorded as downloaded
            // in SongDao. Each queued download costs one point from Preferences and starts
            // AudioDownloadService with the song as EXTRA_SONG.
            final ImageButton btnDownload = (ImageButton) findViewById(R.id.btn_download);
            btnDownload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ScrollView) PlayerActivity.this.findViewById(R.id.scrollView)).setVisibility(View.VISIBLE);
                    ((ListView) PlayerActivity.this.findViewById(R.id.list)).setVisibility(View.GONE);

                    if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                        DialogHelper.showMessage(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                    } else {
                        SongDao _Dao = new SongDao(PlayerActivity.this);
                        _Dao.open();

                        // The song's id is narrowed with intValue for the DAO lookup.
                        if (!_Dao.isDownloaded(currentTrack.getId().intValue())) {
                            int points = Preferences.getDownloadPoints(PlayerActivity.this);
                            // For example, with 3 points the stored value becomes 2, the counter
                            // shows 2 and the download is queued; at 0 the ad dialog appears
                            // instead and nothing is queued.
                            if (points > 0) {
                                points--;
                                Preferences.setDownloadPoints(PlayerActivity.this, points);
                                // The counter is reread from Preferences so the screen shows the
                                // stored value, not just the local variable.
                                txtpoint.setText(String.valueOf(Preferences.getDownloadPoints(PlayerActivity.this)));
                                Intent intent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                intent.putExtra(AppConstants.EXTRA_SONG, currentTrack);
                                PlayerActivity.this.startService(intent);
                                DialogHelper.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + "\r\nDitambahkan ke antrian download.");
                                // The icon changes as soon as the download is queued, not when it
                                // finishes.
                                btnDownload.setImageResource(R.drawable.ic_remove_downloaded);
                            } else {
                                new MaterialDialog.Builder(PlayerActivity.this)
                                        .title("Point download anda habis!")
                                        .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                        .positiveText("Tonton Video")
                                        .negativeText("Batal")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                dialog.dismiss();
                                                // The rewarded ad is left to AdsManager; this dialog
                                                // itself adds no points.
                                                adsManager.showRewardedAd();
                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        } else {
                            DialogHelper.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + " sudah terdownload.");
                        }
                        // The DAO is closed on every path inside the online branch, after the
                        // lookup and any queuing.
                        _Dao.close();
                    }
                }
            });

            // The menu button toggles between the lyric scroll view and the queue list, and builds
            // a new PlayerQueueAdapter over the current playlist each time the list opens.
            final ImageButton btnmenu = (ImageButton) findViewById(R.id.btn_menu);
            btnmenu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView view = ((ScrollView) PlayerActivity.this.findViewById(R.id.scrollView));
                    // A visible lyric view means the list is about to open, and the icon returns
                    // to ic_player_menu.
                    if (view.getVisibility() == View.VISIBLE) {
                        btnmenu.setImageResource(R.drawable.ic_player_menu);
                        view.setVisibility(View.GONE);
                        ListView list = ((ListView) PlayerActivity.this.findViewById(R.id.list));
                        list.setVisibility(View.VISIBLE);

                        // With a null or empty playlist, the list is shown without a new adapter
                        // being set.
                        if (playlist != null && playlist.size() > 0) {
                            // The adapter receives the bound service and adsManager and reports
                            // row actions back through OnSongActionListener.
                            final PlayerQueueAdapter adapter = new PlayerQueueAdapter(PlayerActivity.this, R.layout.lsv_item_model, playlist, playerService, adsManager);
                            adapter.setListener(new PlayerQueueAdapter.OnSongActionListener() {

                                @Override
                                public void onSongAction(int action, Song song) {
                                    // The action codes are plain ints chosen by
                                    // PlayerQueueAdapter; any other value is ignored.
                                    Log.d("tess", song.getTitle());
                                    // 3 = play, 2 = download, 1 = add to playlist
                                    if (action == 3) {
                                        ((ScrollView) PlayerActivity.this.findViewById(R.id.scrollView)).setVisibility(View.VISIBLE);
                                        // Playing from the queue closes the list and brings back
                                        // the lyric view and the ic_menu icon.
                                        btnmenu.setImageResource(R.drawable.ic_menu);
                                        ((ListView) PlayerActivity.this.findViewById(R.id.list)).setVisibility(View.GONE);
                                        // currentTrack changes at once so updateView can show the
                                        // chosen song; currentPosition catches up on the next
                                        // progress tick, once the service reports its new playing
                                        // index.
                                        if (playerService != null) {
                                            currentTrack = song;
                                            playerService.playTrack(currentTrack);
                                            updateView();
                                        }
                                    } else if (action == 2) {
                                        // Same point-spending download flow as the download
                                        // button, but for the tapped row's song, and the download
                                        // button's icon is left as it is.
                                        if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                                            DialogHelper.showMessage(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                        } else {
                                            SongDao _Dao = new SongDao(PlayerActivity.this);
                                            _Dao.open();

                                            if (!_Dao.isDownloaded(song.getId().intValue())) {
                                                int points = Preferences.getDownloadPoints(PlayerActivity.this);
                                                if (points > 0) {
                                                    points--;
                                                    Preferences.setDownloadPoints(PlayerActivity.this, points);
                                                    txtpoint.setText(String.valueOf(Preferences.getDownloadPoints(PlayerActivity.this)));
                                                    Intent intent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                                    intent.putExtra(AppConstants.EXTRA_SONG, song);
                                                    PlayerActivity.this.startService(intent);
                                                    DialogHelper.showMessage(PlayerActivity.this, "Lagu " + song.getTitle() + "\r\nDitambahkan ke antrian download.");
                                                } else {
                                                    new MaterialDialog.Builder(PlayerActivity.this)
                                                            .title("Point download anda habis!")
                                                            .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                                            .positiveText("Tonton Video")
                                                            .negativeText("Batal")
                                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                    dialog.dismiss();
                                                                    adsManager.showRewardedAd();
                                                                }
                                                            })
                                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).show();
                                                }
                                            } else {
                                                DialogHelper.showMessage(PlayerActivity.this, "Lagu " + song.getTitle() + " sudah terdownload.");
                                            }
                                            _Dao.close();
                                        }
                                    } else if (action == 1) {
                                        // Same playlist flow as the favorite button, applied to
                                        // the tapped row's song instead of currentTrack.
                                        PlaylistDao _Dao = new PlaylistDao(PlayerActivity.this);
                                        _Dao.open();
                                        ArrayList<PlaylistEntry> entrys = _Dao.getPlaylists();
                                        _Dao.close();
                                        if (entrys != null && entrys.size() > 0) {
                                            showAlbumDialog(entrys, song);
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
                                                            StringBuilder strB = new StringBuilder(input.length())
                                                                    .append(input);
                                                            PlaylistDao _Dao = new PlaylistDao(PlayerActivity.this);
                                                            _Dao.open();
                                                            _Dao.addPlaylist(strB.toString());
                                                            ArrayList<PlaylistEntry> entrys = _Dao.getPlaylists();
                                                            _Dao.close();

                                                            showAlbumDialog(entrys, song);
                                                        }
                                                    }).show();

                                        }
                                    }

                                }

                            });
                            // The adapter is set only after the listener is attached, so the rows
                            // report their actions from the start.
                            list.setAdapter(adapter);
                        }
                    } else {
                        // Closing the list restores the lyric view; the adapter stays on the
                        // hidden list until the menu is opened again.
                        btnmenu.setImageResource(R.drawable.ic_menu);
                        view.setVisibility(View.VISIBLE);
                        ((ListView) PlayerActivity.this.findViewById(R.id.list)).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Items are added in the same order as albums, so the selected index maps directly to
     * albums.get(index) and its id. The song is saved through PlaylistSongDao, and the
     * confirmation uses the tapped item's content, which is the playlist name.
     */
    public void showAlbumDialog(final ArrayList<PlaylistEntry> albums, final Song song) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(
                new MaterialSimpleListAdapter.Callback() {
                    @Override
                    public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                        // The dialog is dismissed here, inside the item callback, before the song
                        // is saved.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        PlaylistSongDao _Dao = new PlaylistSongDao(PlayerActivity.this);
                        _Dao.open();
                        // The song is linked to the playlist by the PlaylistEntry id, not by its
                        // name.
                        _Dao.addSong(song, albums.get(index).getId());
                        _Dao.close();

                        DialogHelper.showMessage(PlayerActivity.this, "Lagu " + song.getTitle()
                                + "\r\nditambahkan ke album " + item.getContent().toString());
                    }
                });

        // One row per playlist, each labelled with its name.
        for (int i = 0; i < albums.size(); i++) {
            adapter.add(new MaterialSimpleListItem.Builder(PlayerActivity.this)
                    .content(albums.get(i).getName())
                    .icon(R.drawable.ic_menu)
                    .backgroundColor(Color.GRAY)
                    .build());
        }
        // The adapter is passed with a null layout manager argument.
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
     * The first refresh runs 500 ms after the call, and progressUpdater reposts itself from then
     * on.
     */
    public void startProgressUpdates() {
        handler.postDelayed(progressUpdater, 500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Steps run in order: ad SDK setup, layout, ad manager, service binding, reading preferences
     * and extras, binding views and listeners, and then a first updateView that fills the text
     * from the intent before the service connects.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The StartApp SDK is set up before setContentView, and only when it is enabled and an app
        // id is stored.
        if (Preferences.isStartAppEnabled(this)) {
            String startAppId = Preferences.getStartAppId(this);
            if (startAppId != null) {
                StartAppSDK.init(this, startAppId, new SDKAdPreferences()
                        .setAge(35)
                        .setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }
        setContentView(R.layout.player_activity_layout);

        visualizer = (WaveformView) findViewById(R.id.myvisualizerview);
        titleFont = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");
        // adsManager is assigned only when PackageVerifier reports the package as valid.
        PackageVerifier vrf = new PackageVerifier(this);
        if (vrf.isPackageValid()) {
            adsManager = new AdsManager(PlayerActivity.this);
        }
        // The isdownloaded resource flag controls both loading the rewarded and interstitial ads
        // here and, further down, whether the download row is shown.
        if (getResources().getBoolean(R.bool.isdownloaded)) {
            adsManager.initialize();
            adsManager.loadRewardedAd();
            adsManager.loadInterstitialAd();
        }

        // The binding is made on the application context, and bindService returns before
        // onServiceConnected runs, so playerService is still null for the rest of onCreate on a
        // first launch.
        Intent i = new Intent(getApplicationContext(), ExoPlayerService.class);
        getApplicationContext().bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);

        if (!getResources().getBoolean(R.bool.isdownloaded)) {
            ((RelativeLayout) findViewById(R.id.rel_download)).setVisibility(View.GONE);
        }

        // Repeat and shuffle come from Preferences; the push into the service just below happens
        // only if it is already bound, otherwise onServiceConnected does it.
        repeatMode = Preferences.getRepeatMode(this);
        shuffle = Preferences.isShuffle(this);
        if (playerService != null) {
            playerService.setRepeatMode(repeatMode);
            playerService.setShuffle(shuffle);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            hasExtras = true;
            // The track is taken from the raw list before removeNullTracks runs, and its index is
            // then looked up again in the cleaned list. For example, if [A, null, B] at position 2
            // becomes [A, B], currentPosition changes from 2 to 1 and still points to B.
            playlist = (ArrayList<Song>) extras.getSerializable("Data_Mp3_Track");
            currentPosition = extras.getInt("Data_Position");
            currentTrack = playlist.get(currentPosition);

            playlist = AppUtils.removeNullTracks(playlist);
            currentPosition = AppUtils.indexOfTrack(playlist, currentTrack);
        }
        // Only tracks with no local download path need the network; the warning does not stop
        // playback from being attempted.
        if (currentTrack != null && currentTrack.getDownloadPath() == null) {
            if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                DialogHelper.showMessage(PlayerActivity.this, "Error", "Koneksi internet tidak aktif");

            }
        }

        // durationText is bound only when the package check passes.
        PackageVerifier verifier = new PackageVerifier(PlayerActivity.this);
        if (verifier.isPackageValid()) {
            durationText = (TextView) findViewById(R.id.title_duration);
        }
        remainText = (TextView) findViewById(R.id.title_remain);
        RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.rel_banner);
        // The banner is placed inside the rel_banner layout by AdsManager.
        adsManager.showBanner(adsLayout);
        final ImageButton btnReplay = (ImageButton) findViewById(R.id.btn_replay);
        final ImageButton btnShuffle = (ImageButton) findViewById(R.id.btn_shuffle);
        // The replay icon is set from the stored mode before any tap.
        if (repeatMode == 1) {
            btnReplay.setImageResource(R.drawable.repeat_active);
        } else if (repeatMode == 2) {
            btnReplay.setImageResource(R.drawable.repeat_current_active);
        } else {
            btnReplay.setImageResource(R.drawable.repeat_inactive);
        }

        if (shuffle) {
            btnShuffle.setImageResource(R.drawable.shuffle_active);
        } else {
            btnShuffle.setImageResource(R.drawable.shuffle_inactive);
        }
        // The handler writes the inverted value to Preferences and then reads it back, so the
        // field always matches what is stored before it is sent to a bound service.
        btnShuffle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Preferences.setShuffle(PlayerActivity.this, !shuffle);
                shuffle = Preferences.isShuffle(PlayerActivity.this);
                if (playerService != null) {
                    playerService.setShuffle(shuffle);
                }
                if (shuffle) {
                    btnShuffle.setImageResource(R.drawable.shuffle_active);
                } else {
                    btnShuffle.setImageResource(R.drawable.shuffle_inactive);
                }
            }
        });

        btnReplay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles 0 to 1, 1 to 2, and 2 to 3, which wraps to 0; for example, tapping at
                // mode 2 stores 0 and shows repeat_inactive.
                repeatMode++;
                if (repeatMode > 2) repeatMode = 0;
                Preferences.setRepeatMode(PlayerActivity.this, repeatMode);
                // Reading the value back from Preferences keeps the field equal to the stored
                // value.
                repeatMode = Preferences.getRepeatMode(PlayerActivity.this);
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

        ((ImageButton) findViewById(R.id.status_bar_prev)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on previous and next are ignored until the service is bound; the next
                // progress tick redraws the view for the new track.
                if (playerService != null) {
                    playerService.previous();
                }
            }
        });
        ((ImageButton) findViewById(R.id.status_bar_next)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerService != null) {
                    playerService.next();
                }
            }
        });
        // Runs before the service connects, so it fills the text and buttons but does not yet
        // start polling.
        updateView();
        // The interstitial is shown only if StartApp was set up above.
        if (startAppAd != null) startAppAd.showAd();
    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks ends the self-reposting chain, so no tick touches the views
        // of a destroyed activity.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press returns false here without passing through the superclass handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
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
        if (startAppAd != null) startAppAd.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags cause a seek; the poll's own setProgress calls come with fromUser set to
        // false, so they do not seek again.
        if (playerService != null && fromUser) {
            // The percent from the seek bar is turned into milliseconds against the current
            // duration.
            int seekTo = AppUtils.scaleByPercent(progress, playerService.getDuration());
            playerService.seekTo(seekTo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When launched without extras, a bound service's current track replaces the shown one
        // each time the activity resumes.
        if (!hasExtras) {
            if (playerService != null) {
                currentTrack = playerService.getCurrentTrack();
            }
        }
        updateView();
        // The StartApp ad object is told about resume only if it was created in onCreate.
        if (startAppAd != null) startAppAd.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling pauses during the drag so the next tick does not move the thumb back under the
        // user's finger.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        handler.removeCallbacks(progressUpdater);
        // The final thumb position is sent as one more seek, in milliseconds, after the drag ends.
        if (playerService != null) {
            long duration = playerService.getDuration();
            int seekTo = AppUtils.scaleByPercent(seekBar.getProgress(), duration);
            playerService.seekTo(seekTo);
        }
        // Polling starts again after the seek, with the first refresh 500 ms later.
        startProgressUpdates();
    }
}
