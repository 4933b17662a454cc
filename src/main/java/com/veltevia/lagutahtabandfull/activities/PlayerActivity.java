/*
 * Runs a player screen that binds to a background playback service and shows the current song's
 * lyric, artist and title. A seek bar, two time labels and a play/pause button follow the service
 * through a 500 ms polling loop. A track list and start position can arrive in the launching
 * intent; they are then pushed to the service once it connects, and without them the screen adopts
 * the list, position and track the service already holds. Download actions spend a point counter
 * kept in preferences, and when it is empty a rewarded video is offered. Songs can be added to
 * stored playlists, and a first playlist is created when none exist. Repeat and shuffle settings
 * are saved in preferences and passed to the service whenever it is bound.
 */
package com.veltevia.lagutahtabandfull.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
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
import com.afollestad.materialdialogs.MaterialDialog.InputCallback;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutahtabandfull.Constants;
import com.veltevia.lagutahtabandfull.adapter.PlayerListAdapter;
import com.veltevia.lagutahtabandfull.adapter.PlayerListAdapter.OnPlayerActionListener;
import com.veltevia.lagutahtabandfull.parser.AdManager;
import com.veltevia.lagutahtabandfull.database.DownloadDao;
import com.veltevia.lagutahtabandfull.database.PlaylistDao;
import com.veltevia.lagutahtabandfull.database.PlaylistSongDao;
import com.veltevia.lagutahtabandfull.dialog.DialogHelper;
import com.veltevia.lagutahtabandfull.preferences.PreferenceStore;
import com.veltevia.lagutahtabandfull.model.PlaylistItem;
import com.veltevia.lagutahtabandfull.model.Song;
import com.veltevia.lagutahtabandfull.service.AudioDownloadService;
import com.veltevia.lagutahtabandfull.service.ExoPlayerService;
import com.veltevia.lagutahtabandfull.ui.VisualizerView2;
import com.veltevia.lagutahtabandfull.util.AppUtils;
import com.veltevia.lagutahtabandfull.util.LicenseChecker;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

/**
 * The activity is also the seek bar's change listener, so dragging the bar and the polling loop
 * both act through the callbacks at the bottom of the class.
 */
public class PlayerActivity extends AppCompatActivity implements OnSeekBarChangeListener {

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; binding completes after
     * onCreate returns, so most handlers check it for null before use.
     */
    ExoPlayerService playerService;
    ImageButton playButton;
    SeekBar seekBar;
    TextView durationText;
    TextView remainText;
    Song currentTrack;
    VisualizerView2 visualizer;
    /**
     * Built while the activity is constructed on the main thread, so progressUpdater runs on that
     * thread and can touch views directly.
     */
    Handler handler = new Handler();
    /**
     * Set in onCreate when the intent carries extras. It decides whether the service connection
     * pushes this screen's list to the service or pulls the service's state in, and whether
     * onResume re-reads the current track.
     */
    Boolean fromExtras = false;
    private Typeface typeface;
    /**
     * Holds 0, 1 or 2; the repeat button cycles through them and each value picks one of three
     * icons.
     */
    private int repeatMode = 0;
    private boolean shuffleEnabled = false;
    private ArrayList<Song> trackList = new ArrayList<Song>();
    /**
     * Index of the current track in trackList; progressUpdater compares it with the service index
     * to notice track changes made inside the service.
     */
    private Integer trackPosition = 0;
    /**
     * Recomputed for every track shown, from a case-insensitive test of its URL.
     */
    private boolean isArchiveSource = false;
    private AdManager adHelper;
    /**
     * Remains null unless a StartApp id is both enabled and stored, and every use checks for that.
     */
    StartAppAd ad = null;

    /**
     * Callbacks arrive on the main thread some time after bindService in onCreate.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to the service's LocalBinder works because the service runs in the same
            // process and returns that binder.
            playerService = ((ExoPlayerService.LocalBinder) service).getService();
            // Without intent extras the screen mirrors whatever the service is already playing.
            if (!fromExtras) {
                trackPosition = playerService.getTrackPosition();
                trackList = playerService.getTrackList();
                currentTrack = playerService.getCurrentTrack();
            } else {
                // hand the list received from the intent over to the service
                playerService.setPlaylist(trackList, trackPosition);
                // Repeat mode is sent here as well because the call in onCreate runs before the
                // service is bound.
                playerService.setRepeatMode(repeatMode);
            }
            // Redrawing now attaches the play button listener and starts polling, both of which
            // are skipped while playerService is null.
            updateTrackUi();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };

    /**
     * Rebinds the action buttons, then redraws the track text. The play button and the polling
     * loop are wired only when there is both a current track and a bound service. Called from
     * onCreate, onResume, the service connection, the queue list's play action and
     * progressUpdater.
     */
    private void updateTrackUi() {
        setupActionButtons();
        if (currentTrack != null) {
            // Each text field is written only when the song has that value, so a song without a
            // lyric leaves the previous song's lyric on screen.
            if (currentTrack.getLyric() != null) {
                AssetManager am = this.getAssets();
                TextView content_liric = ((TextView) findViewById(R.id.content_liric));
                // The lyric font is loaded from assets again on every redraw; the artist and title
                // use the typeface cached in onCreate.
                content_liric.setTypeface(Typeface.createFromAsset(am, "fonts/Roboto-Regular.ttf"));
                try {
                    // The lyric is rendered as HTML; if rendering throws, the exception is
                    // swallowed and the old text stays.
                    content_liric.setText(Html.fromHtml(currentTrack.getLyric()));
                } catch (Exception e) {
                }
            }
            if (currentTrack.getArtist() != null) {
                TextView artis_liric = ((TextView) findViewById(R.id.artis_liric));
                artis_liric.setTypeface(typeface);
                artis_liric.setText(currentTrack.getArtist());
            }
            if (currentTrack.getTitle() != null) {
                TextView title_liric = ((TextView) findViewById(R.id.title_liric));
                title_liric.setTypeface(typeface);
                title_liric.setText(currentTrack.getTitle());
            }
            // Lowercasing first makes the test case-insensitive, so a URL containing "ARCHIVE.org"
            // also sets the flag.
            isArchiveSource = (currentTrack.getUrl().toLowerCase().contains("archive.org"));
            playButton = (ImageButton) findViewById(R.id.status_bar_play);
            seekBar = (SeekBar) findViewById(R.id.prgTrack);
            seekBar.setOnSeekBarChangeListener(this);
            if (playerService != null) {
                // setOnClickListener replaces any earlier listener, so repeated redraws do not
                // stack click handlers.
                playButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle asks the service for its real state at click time instead of
                        // trusting the icon currently shown.
                        if (playerService.isPlaying()) {
                            playerService.pause();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                        } else {
                            playerService.resume();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                        }
                    }
                });
                // A track that is still preparing shows the pause icon, because playback has been
                // requested even though no audio is coming out yet.
                if (playerService.isPlaying() || playerService.isPreparing()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                // startProgressUpdates drops any queued tick first, so redrawing many times still
                // leaves one polling loop.
                startProgressUpdates();
            }
        }
    }

    /**
     * Binds the home, playlist, share, download and menu buttons. The listeners read the
     * currentTrack field when clicked rather than a captured copy, so they follow later track
     * changes even before this method runs again.
     */
    public void setupActionButtons() {
        if (currentTrack != null) {
            // The remaining download points are shown in pointText, and every later spend rewrites
            // the same view.
            int nop = PreferenceStore.getNumberOfExistsDownload(this);
            final TextView pointText = (TextView) findViewById(R.id.pointText);
            pointText.setText(String.valueOf(nop));
            final ImageButton buttonHome = (ImageButton) findViewById(R.id.btn_home);
            buttonHome.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PlayerActivity.this, MainActivity.class);
                    // The intent for the main screen is handed to the ad helper instead of being
                    // started here, and the activity then finishes.
                    adHelper.showInterstitial(intent);

                    PlayerActivity.this.finish();
                }
            });

            final ImageButton buttonAddAlbum = (ImageButton) findViewById(R.id.btn_favorit);
            buttonAddAlbum.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every track action first switches from the queue list back to the lyric
                    // scroll view.
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView list = (ListView) findViewById(R.id.list);
                    list.setVisibility(View.GONE);

                    PlaylistDao albumDao = new PlaylistDao(PlayerActivity.this);
                    albumDao.open();
                    final ArrayList<PlaylistItem> albums = albumDao.getAllPlaylists();
                    albumDao.close();

                    // If playlists exist the picker opens at once. Otherwise the user names a new
                    // playlist, it is inserted, the list is reloaded, and the picker opens on the
                    // reloaded list.
                    if (albums != null && albums.size() > 0) {
                        showAlbumPicker(albums, currentTrack);
                    } else {
                        new MaterialDialog.Builder(PlayerActivity.this)
                                .title("Buat Playlist Baru")
                                .iconRes(R.drawable.ic_plus)
                                .inputType(
                                        InputType.TYPE_CLASS_TEXT)
                                .titleColor(Color.WHITE)
                                .contentColor(Color.WHITE)
                                .dividerColor(Color.BLACK)
                                .widgetColor(Color.WHITE)
                                .backgroundColor(Color.GRAY)
                                .input("Nama Playlist",
                                        "",
                                        new InputCallback() {
                                            @Override
                                            public void onInput(
                                                    MaterialDialog dialog,
                                                    CharSequence input) {
                                                int length = input
                                                        .length();
                                                // The dialog input is copied into a String for the
                                                // DAO insert.
                                                StringBuilder inputVal = new StringBuilder(
                                                        length).append(input);
                                                PlaylistDao albumDao = new PlaylistDao(
                                                        PlayerActivity.this);
                                                albumDao.open();
                                                albumDao.insertPlaylist(inputVal.toString());
                                                final ArrayList<PlaylistItem> albums = albumDao.getAllPlaylists();
                                                albumDao.close();
                                                showAlbumPicker(albums, currentTrack);
                                            }
                                        }).show();
                    }
                }
            });
            final ImageButton buttonShare = (ImageButton) findViewById(R.id.btn_share);
            buttonShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView list = (ListView) findViewById(R.id.list);
                    list.setVisibility(View.GONE);
                    // Going through Html.fromHtml and back to a String strips any markup in the
                    // title or the share_msg resource before it is shared as plain text.
                    CharSequence text = Html.fromHtml("Download and play "
                            + currentTrack.getTitle()
                            + "\r\nOn android app "
                            + getString(R.string.share_msg));
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, text.toString());
                    share.setType("text/plain");
                    startActivity(share);
                }
            });
            final ImageButton buttonDownload = (ImageButton) findViewById(R.id.btn_download);
            buttonDownload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView list = (ListView) findViewById(R.id.list);
                    list.setVisibility(View.GONE);
                    // The network check comes first; when offline only an error is shown and no
                    // database is opened.
                    if (AppUtils.isNetworkAvailable(PlayerActivity.this)) {
                        DownloadDao downloadDao = new DownloadDao(PlayerActivity.this);
                        downloadDao.open();
                        // A track already recorded as downloaded costs no point and only produces
                        // a message.
                        if (!downloadDao.isDownloaded(currentTrack.getId())) {
                            int nop = PreferenceStore.getNumberOfExistsDownload(PlayerActivity.this);
                            // Spending a point: with 3 stored, 2 is written back and the label
                            // re-reads 2 from preferences. At 0 nothing is queued and the reward
                            // dialog opens instead.
                            if (nop > 0) {
                                nop--;
                                PreferenceStore.setNumberOfExistsDownload(PlayerActivity.this, nop);
                                pointText.setText(String.valueOf(PreferenceStore.getNumberOfExistsDownload(PlayerActivity.this)));
                                Intent intent = new Intent(PlayerActivity.this,
                                        AudioDownloadService.class);
                                // The Song object itself travels in the intent under
                                // Constants.indexKey for the download service to read.
                                intent.putExtra(Constants.indexKey, currentTrack);
                                startService(intent);
                                DialogHelper.showMessage(PlayerActivity.this,
                                        "Lagu " + currentTrack.getTitle()
                                                + "\r\nDitambahkan ke antrian download.");
                                // The icon changes as soon as the download is queued, not when the
                                // service finishes.
                                buttonDownload.setImageResource(R.drawable.ic_remove_downloaded);
                            } else {
                                new MaterialDialog.Builder(PlayerActivity.this)
                                        .title("Point download anda habis!")
                                        .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                        .positiveText("Tonton Video")
                                        .negativeText("Batal")
                                        .onPositive(new SingleButtonCallback() {

                                            @Override
                                            public void onClick(MaterialDialog arg0, DialogAction arg1) {
                                                arg0.dismiss();
                                                // No points are added in this class; the positive
                                                // button only dismisses the dialog and asks the ad
                                                // helper to show a video.
                                                adHelper.showRewardedVideo();
                                            }
                                        })
                                        .onNegative(new SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog arg0, DialogAction arg1) {
                                                arg0.dismiss();
                                            }
                                        }).show();

                            }
                        } else {
                            DialogHelper.showMessage(PlayerActivity.this,
                                    "Lagu " + currentTrack.getTitle()
                                            + " sudah terdownload.");
                        }
                        // The DAO is closed on every path inside the network branch, including the
                        // already-downloaded case.
                        downloadDao.close();
                    } else {
                        DialogHelper.showMessage(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                    }
                }
            });

            // The menu button toggles between the lyric scroll view and the queue list, and its
            // icon shows which one is active.
            final ImageButton buttonMenu = (ImageButton) findViewById(R.id.btn_menu);
            buttonMenu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

                    // Each switch to the list builds a new adapter over trackList, so it reflects
                    // the list as it stands at that moment.
                    if (scrollView.getVisibility() == View.VISIBLE) {
                        buttonMenu.setImageResource(R.drawable.ic_player_menu);
                        scrollView.setVisibility(View.GONE);
                        ListView list = (ListView) findViewById(R.id.list);
                        list.setVisibility(View.VISIBLE);
                        // With a null or empty track list the list becomes visible but no adapter
                        // is set, so it keeps whatever adapter it had before.
                        if (trackList != null && trackList.size() > 0) {
                            PlayerListAdapter adapter = new PlayerListAdapter(PlayerActivity.this, R.layout.lsv_item_model, trackList, playerService, adHelper);
                            adapter.setListener(new OnPlayerActionListener() {
                                @Override
                                public void onPlayerAction(int act, final Song track) {
                                    // Logs the chosen row's title under the tag "tess" before the
                                    // action is dispatched.
                                    Log.d("tess", track.getTitle());
                                    // 3: play, 2: download, 1: add to playlist
                                    if (act == 3) {
                                        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                                        scrollView.setVisibility(View.VISIBLE);
                                        buttonMenu.setImageResource(R.drawable.ic_menu);
                                        ListView list = (ListView) findViewById(R.id.list);
                                        list.setVisibility(View.GONE);
                                        // trackPosition is not changed here; the next
                                        // progressUpdater tick sees the service's new index and
                                        // updates it.
                                        if (playerService != null) {
                                            currentTrack = track;
                                            playerService.playTrack(currentTrack);
                                            updateTrackUi();
                                        }
                                    } else if (act == 2) {
                                        // Same point-spending flow as the download button, applied
                                        // to the row's track, but with no icon change.
                                        if (AppUtils.isNetworkAvailable(PlayerActivity.this)) {
                                            DownloadDao downloadDao = new DownloadDao(PlayerActivity.this);
                                            downloadDao.open();
                                            if (!downloadDao.isDownloaded(track.getId())) {
                                                int nop = PreferenceStore.getNumberOfExistsDownload(PlayerActivity.this);
                                                if (nop > 0) {
                                                    nop--;
                                                    PreferenceStore.setNumberOfExistsDownload(PlayerActivity.this, nop);
                                                    pointText.setText(String.valueOf(PreferenceStore.getNumberOfExistsDownload(PlayerActivity.this)));
                                                    Intent intent = new Intent(
                                                            PlayerActivity.this,
                                                            AudioDownloadService.class);
                                                    intent.putExtra(
                                                            Constants.indexKey, track);
                                                    startService(intent);
                                                    DialogHelper
                                                            .showMessage(PlayerActivity.this,
                                                                    "Lagu " + track.getTitle()
                                                                            + "\r\nDitambahkan ke antrian download.");
                                                } else {
                                                    new MaterialDialog.Builder(PlayerActivity.this)
                                                            .title("Point download anda habis!")
                                                            .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                                            .positiveText("Tonton Video")
                                                            .negativeText("Batal")
                                                            .onPositive(new SingleButtonCallback() {

                                                                @Override
                                                                public void onClick(MaterialDialog arg0, DialogAction arg1) {
                                                                    arg0.dismiss();
                                                                    adHelper.showRewardedVideo();
                                                                }
                                                            })
                                                            .onNegative(new SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(MaterialDialog arg0, DialogAction arg1) {
                                                                    arg0.dismiss();
                                                                }
                                                            }).show();
                                                }
                                            } else {
                                                DialogHelper
                                                        .showMessage(PlayerActivity.this,
                                                                "Lagu " + track.getTitle()
                                                                        + " sudah terdownload.");
                                            }
                                            downloadDao.close();
                                        } else {
                                            DialogHelper.showMessage(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                        }
                                    } else if (act == 1) {
                                        // Same playlist flow as the playlist button, applied to
                                        // the tapped row's track instead of the current one.
                                        PlaylistDao albumDao = new PlaylistDao(PlayerActivity.this);
                                        albumDao.open();
                                        final ArrayList<PlaylistItem> albums = albumDao.getAllPlaylists();
                                        albumDao.close();

                                        if (albums != null && albums.size() > 0) {
                                            showAlbumPicker(albums, track);
                                        } else {
                                            new MaterialDialog.Builder(PlayerActivity.this)
                                                    .title("Buat Playlist Baru")
                                                    .iconRes(R.drawable.ic_plus)
                                                    .inputType(
                                                            InputType.TYPE_CLASS_TEXT)
                                                    .titleColor(Color.WHITE)
                                                    .contentColor(Color.WHITE)
                                                    .dividerColor(Color.BLACK)
                                                    .widgetColor(Color.WHITE)
                                                    .backgroundColor(Color.GRAY)
                                                    .input("Nama Playlist",
                                                            "",
                                                            new InputCallback() {
                                                                @Override
                                                                public void onInput(
                                                                        MaterialDialog dialog,
                                                                        CharSequence input) {
                                                                    int length = input
                                                                            .length();
                                                                    StringBuilder inputVal = new StringBuilder(
                                                                            length)
                                                                            .append(input);
                                                                    PlaylistDao albumDao = new PlaylistDao(PlayerActivity.this);
                                                                    albumDao.open();
                                                                    albumDao.insertPlaylist(inputVal.toString());
                                                                    final ArrayList<PlaylistItem> albums = albumDao.getAllPlaylists();
                                                                    albumDao.close();
                                                                    showAlbumPicker(albums, track);
                                                                }
                                                            }).show();
                                        }
                                    }
                                }
                            });
                            // The new adapter replaces the previous one on every open of the list.
                            list.setAdapter(adapter);
                        }
                    } else {
                        buttonMenu.setImageResource(R.drawable.ic_menu);
                        scrollView.setVisibility(View.VISIBLE);
                        ListView list = (ListView) findViewById(R.id.list);
                        list.setVisibility(View.GONE);
                    }

                }
            });
        }
    }

    /**
     * Builds one list row per playlist in list order, so the tapped index maps straight to
     * albums.get(index). The selection inserts the song under that playlist's id.
     */
    public void showAlbumPicker(
            final ArrayList<PlaylistItem> albums, final Song song) {

        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(
                new MaterialSimpleListAdapter.Callback() {
                    @Override
                    public void onMaterialListItemSelected(MaterialDialog dialog,
                                                           int index, MaterialSimpleListItem item) {
                        // The callback closes the picker itself before writing, checking first
                        // that the dialog is still showing.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        PlaylistSongDao albumDao = new PlaylistSongDao(PlayerActivity.this);
                        albumDao.open();
                        albumDao.insertPlaylistSong(song,
                                albums.get(index).getId());
                        albumDao.close();
                        // The message takes the playlist name from the tapped row's content, which
                        // was filled from albums.get(i).getName().
                        DialogHelper.showMessage(PlayerActivity.this, "Lagu " +
                                song.getTitle() + "\r\nditambahkan ke album "
                                + item.getContent().toString());
                    }
                });
        for (int i = 0; i < albums.size(); i++) {
            adapter.add(new MaterialSimpleListItem.Builder(this)
                    .content(albums.get(i).getName())
                    .icon(R.drawable.ic_menu)
                    .backgroundColor(Color.GRAY).build());
        }
        new MaterialDialog.Builder(this)
                .title("Pilih Album yang akan di tambah")
                .adapter(adapter, null)
                .titleColor(Color.WHITE)
                .contentColor(Color.WHITE)
                .dividerColor(Color.BLACK)
                .widgetColor(Color.CYAN).backgroundColor(Color.GRAY).show();

    }

    /**
     * Each tick pulls position, duration, preparing state, play state and track index from the
     * service and updates the screen to match. It does nothing but reschedule while no service is
     * bound.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            if (playerService != null) {
                // The secondary (buffer) progress is set straight from the service's getFocusState
                // value, with no scaling.
                seekBar.setSecondaryProgress(playerService.getFocusState());

                // Despite its name, duration holds the current position and goes to durationText;
                // the total length goes to remainText.
                int duration = playerService.getPosition();
                int total_duration = playerService.getDuration();
                durationText.setText(AppUtils.formatDuration(duration));
                remainText.setText(AppUtils.formatDuration(total_duration));
                // The bar value comes from AppUtils.percentage. onProgressChanged and
                // onStopTrackingTouch map it back through AppUtils.percentToMillis, so the two
                // helpers and the seek bar's maximum must share one scale.
                int trackProgress = AppUtils.percentage(total_duration, duration);
                seekBar.setProgress(trackProgress);
                // While the service is preparing, the spinner takes the play button's place, and
                // the button comes back when preparing ends.
                ProgressBar loadingBar = (ProgressBar) findViewById(R.id.loadingbar);
                playButton = (ImageButton) findViewById(R.id.status_bar_play);
                if (loadingBar != null && playerService.getPreparing()) {
                    loadingBar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else {
                    loadingBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }
                Integer index = playerService.getIndex();
                if (playerService.isPlaying()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                // A null-safe comparison: two nulls mean no change, one null means a change. With
                // trackPosition 2 and a service index of 3, the screen adopts 3, fetches the new
                // current track and redraws the lyric and buttons.
                if (index == null ? trackPosition != null : !index.equals(trackPosition)) {
                    trackPosition = index;
                    currentTrack = playerService.getCurrentTrack();
                    updateTrackUi();
                }
            }
            // Re-posts itself every 500 ms even while the service is unbound. Each call to
            // startProgressUpdates first removes any pending copy, so only one is queued.
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Removing before posting keeps one queued tick, and the first update arrives 500 ms later.
     */
    public void startProgressUpdates() {
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps run in order: optional ad SDK setup, layout and views, ad helper, service binding,
        // saved settings, intent extras, then the buttons and a first redraw.
        super.onCreate(savedInstanceState);
        if (PreferenceStore.isStartAppIdUsed(this)) {
            String startAppId = PreferenceStore.getStartAppId(this);
            if (startAppId != null) {
                // The fixed age and gender are passed to StartApp as ad targeting preferences.
                StartAppSDK.init(this, startAppId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                ad = new StartAppAd(this);
            }
        }

        setContentView(R.layout.player_activity_layout);
        visualizer = (VisualizerView2) findViewById(R.id.myvisualizerview);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");
        // The ad helper is created only when the package check passes.
        if (new LicenseChecker(this).isPackageValid()) {
            adHelper = new AdManager(this);
        }
        // The R.bool.isdownloaded flag preloads the three rewarded video sources here, and when it
        // is false the download area is hidden below.
        if (getResources().getBoolean(R.bool.isdownloaded)) {
            adHelper.loadGoogleRewarded();
            adHelper.loadFacebookRewarded();
            adHelper.loadStartAppVideo();
        }
        Intent playerIntent = new Intent(getApplicationContext(), ExoPlayerService.class);
        // The binding is made through the application context with BIND_AUTO_CREATE, so the
        // service is created if it is not already running.
        getApplicationContext().bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!getResources().getBoolean(R.bool.isdownloaded)) {
            RelativeLayout rldown = (RelativeLayout) findViewById(R.id.rel_download);
            rldown.setVisibility(View.GONE);
        }
        this.repeatMode = PreferenceStore.getReplayMode(this);
        this.shuffleEnabled = PreferenceStore.isShufflePlay(this);

        // The connection callback comes later, on the main thread, so settings are also sent from
        // onServiceConnected and from the button handlers.
        if (playerService != null) {
            playerService.setRepeatMode(this.repeatMode);
            playerService.setShuffle(this.shuffleEnabled);
        }
        Bundle bData = getIntent().getExtras();
        if (bData != null) {
            fromExtras = true;
            // The track is picked from the raw list before cleaning, and its index is then looked
            // up again in the cleaned list. Position 2 in [A, null, B] selects B, and B's index
            // after removeNulls is what gets stored.
            this.trackList = (ArrayList<Song>) bData.getSerializable("Data_Mp3_Track");
            this.trackPosition = bData.getInt("Data_Position");
            this.currentTrack = this.trackList.get(this.trackPosition);
            this.trackList = AppUtils.removeNulls(this.trackList);
            this.trackPosition = AppUtils.indexOfTrack(this.trackList, this.currentTrack);
        }
        // The offline warning appears only for a track without a local path, since only such a
        // track needs the network.
        if (currentTrack != null && currentTrack.getPath() == null && !AppUtils.isNetworkAvailable(this)) {
            DialogHelper.showMessage(this, "Error", "Koneksi internet tidak aktif");
        }

        // durationText is assigned only when the package check passes.
        if (new LicenseChecker(this).isPackageValid()) {
            durationText = (TextView) findViewById(R.id.title_duration);
        }
        remainText = (TextView) findViewById(R.id.title_remain);

        RelativeLayout rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);
        // The banner is loaded into the rel_banner container.
        adHelper.loadSmartBanner(rel_banner);

        final ImageButton replyImage = (ImageButton) findViewById(R.id.btn_replay);
        final ImageButton shuffleImage = (ImageButton) findViewById(R.id.btn_shuffle);
        // Icons: 1 shows repeat_active, 2 shows repeat_current_active, and any other value shows
        // repeat_inactive.
        if (this.repeatMode == 1) {
            replyImage.setImageResource(R.drawable.repeat_active);
        } else if (this.repeatMode == 2) {
            replyImage.setImageResource(R.drawable.repeat_current_active);
        } else {
            replyImage.setImageResource(R.drawable.repeat_inactive);
        }

        if (this.shuffleEnabled) {
            shuffleImage.setImageResource(R.drawable.shuffle_active);
        } else {
            shuffleImage.setImageResource(R.drawable.shuffle_inactive);
        }

        shuffleImage.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggled value is written first and then read back, so the field
                        // always matches what preferences store.
                        PreferenceStore.setShufflePlay(PlayerActivity.this, !shuffleEnabled);
                        shuffleEnabled = PreferenceStore.isShufflePlay(PlayerActivity.this);
                        if (playerService != null) {
                            playerService.setShuffle(shuffleEnabled);
                        }
                        if (shuffleEnabled) {
                            shuffleImage.setImageResource(R.drawable.shuffle_active);
                        } else {
                            shuffleImage.setImageResource(R.drawable.shuffle_inactive);
                        }
                    }
                }
        );

        replyImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 0 → 1 → 2 → 0; for example, mode 2 becomes 3, which wraps to 0.
                repeatMode++;
                if (repeatMode > 2) {
                    repeatMode = 0;
                }
                PreferenceStore.setReplayMode(PlayerActivity.this, repeatMode);
                repeatMode = PreferenceStore.getReplayMode(PlayerActivity.this);
                if (playerService != null) {
                    playerService.setRepeatMode(repeatMode);
                }
                if (repeatMode == 1) {
                    replyImage.setImageResource(R.drawable.repeat_active);
                } else if (repeatMode == 2) {
                    replyImage.setImageResource(R.drawable.repeat_current_active);
                } else {
                    replyImage.setImageResource(R.drawable.repeat_inactive);
                }
            }
        });

        ImageButton prevImage = (ImageButton) findViewById(R.id.status_bar_prev);
        prevImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService != null) {
                    // The service changes the track; the screen picks this up on the next polling
                    // tick through the index comparison.
                    playerService.playPrevious();
                }
            }
        });
        ImageButton nextImage = (ImageButton) findViewById(R.id.status_bar_next);
        nextImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService != null) {
                    playerService.playNext();
                }
            }
        });
        // The service is normally not connected yet, so this first redraw refreshes the text and
        // action buttons but not the play button or polling.
        this.updateTrackUi();
        if (ad != null) {
            ad.showAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the polling loop so the handler no longer runs progressUpdater against this
        // activity's views.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key-down is reported as unhandled and never reaches the superclass handler.
        return (keyCode == KeyEvent.KEYCODE_BACK) ? false : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the StartApp ad object when one exists.
        if (ad != null) {
            ad.onPause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek. setProgress calls from progressUpdater report fromUser as
        // false, so they do not feed back into a seek.
        if (playerService != null && fromUser) {
            playerService.seekTo((int) AppUtils.percentToMillis(progress, playerService.getDuration()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Intent-driven screens keep their own current track; the others re-read it from the
        // service, which may have moved on while the screen was hidden.
        if (!fromExtras && playerService != null) {
            this.currentTrack = playerService.getCurrentTrack();
        }
        this.updateTrackUi();
        if (ad != null) {
            ad.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Pausing the loop during a drag stops progressUpdater from moving the thumb under the user's
     * finger; onStopTrackingTouch restarts it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * When user stops moving the progress handler
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The final thumb position is converted back to milliseconds through the service's
        // duration and sought once more before polling resumes.
        handler.removeCallbacks(progressUpdater);
        long duration = playerService.getDuration();
        int currentPosition = (int) AppUtils.percentToMillis(seekBar.getProgress(), duration);
        playerService.seekTo(currentPosition);
        // update timer progress again
        startProgressUpdates();

    }
}
