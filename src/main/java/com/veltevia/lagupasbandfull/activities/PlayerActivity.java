/*
 * Runs a full-screen player screen for one song list, bound to ExoPlayerService and driving it
 * from on-screen controls. The list and start index come from the launching intent; without
 * extras, the screen adopts the list and track the service already holds once the binding
 * connects. refreshTrackView fills the lyric, artist and title views and wires the play button and
 * seek bar. A Runnable on the shared handler polls the service every 500 ms for position,
 * duration, buffering and track index, and re-renders when the index changes. Other buttons add
 * tracks to playlists, share a text, cycle repeat and shuffle through AppPreferences, or spend a
 * stored download point to queue a download.
 */
package com.veltevia.lagupasbandfull.activities;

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
import com.veltevia.lagupasbandfull.IntentKeys;
import com.veltevia.lagupasbandfull.adapter.PlayerListAdapter;
import com.veltevia.lagupasbandfull.parser.AdManager;
import com.veltevia.lagupasbandfull.database.DownloadedSongStore;
import com.veltevia.lagupasbandfull.database.PlaylistSongStore;
import com.veltevia.lagupasbandfull.database.PlaylistStore;
import com.veltevia.lagupasbandfull.dialog.DialogHelper;
import com.veltevia.lagupasbandfull.model.Playlist;
import com.veltevia.lagupasbandfull.model.Song;
import com.veltevia.lagupasbandfull.preferences.AppPreferences;
import com.veltevia.lagupasbandfull.service.AudioDownloadService;
import com.veltevia.lagupasbandfull.service.ExoPlayerService;
import com.veltevia.lagupasbandfull.util.AppUtils;
import com.veltevia.lagupasbandfull.util.PackageVerifier;
import com.veltevia.lagupasbandfull.view.WaveformView;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

/**
 * The activity is its own seek-bar listener, so drags on the one SeekBar reach onProgressChanged,
 * onStartTrackingTouch and onStopTrackingTouch below.
 */
public class PlayerActivity extends AppCompatActivity implements
        SeekBar.OnSeekBarChangeListener {

    WaveformView visualizerView;
    /**
     * The track the views describe. It is replaced from the intent extras, from the service on
     * connect or resume, by the poller when the service's track index changes, or when a track is
     * played from the list.
     */
    Song currentTrack;

    private AdManager adHelper;
    private Typeface typeface;

    /**
     * Null until onServiceConnected runs and reset to null on disconnect, so most handlers check
     * it before calling into the service.
     */
    ExoPlayerService playerService;

    SeekBar seekBar;
    ImageButton playButton;
    TextView durationView, remainTimeView;
    /**
     * Created during construction on the main thread, so the runnables it runs may update views
     * directly.
     */
    Handler handler = new Handler();

    /**
     * Set when the intent carries extras. It decides whether the service connection pushes this
     * activity's list into the service or pulls the service's own list, and whether onResume
     * re-reads the service's track.
     */
    Boolean launchedFromIntent = false;

    /**
     * Takes the values 0, 1 or 2, cycled by the replay button and loaded from AppPreferences. 1
     * shows repeat_active, 2 shows repeat_current_active, and 0 shows the inactive icon.
     */
    private int repeatMode = 0;
    private boolean shuffleEnabled = false;
    private ArrayList<Song> playlistTracks = new ArrayList<>();

    /**
     * Held as an Integer so it can be compared by value with the service's getTrackIndex, which
     * may return null. It indexes playlistTracks.
     */
    private Integer playPosition = 0;
    private boolean isArchiveSource = false;

    /**
     * Left null unless the preferences enable the StartApp id and a stored id exists; every use
     * checks for null first.
     */
    StartAppAd startAppAd = null;

    /**
     * Re-renders everything for currentTrack. It is called from onCreate, onResume, the service
     * connection, the poller on a track change, and the list's play action. When currentTrack is
     * null, nothing past setupControlButtons runs.
     */
    private void refreshTrackView() {
        setupControlButtons();
        if (currentTrack != null) {
            if (currentTrack.getLyric() != null) {
                TextView liric = (TextView) findViewById(R.id.content_liric);
                // The lyric font is loaded from assets on each call, while the title and artist
                // use the typeface loaded once in onCreate.
                Typeface tfTitle = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                liric.setTypeface(tfTitle);
                // Lyrics are rendered as HTML; a parse failure is swallowed and leaves the view's
                // previous text in place.
                try {
                    liric.setText(Html.fromHtml(currentTrack.getLyric()));
                } catch (Exception el) {
                }
            }

            if (currentTrack.getArtist() != null) {
                TextView title = (TextView) findViewById(R.id.artis_liric);
                title.setTypeface(typeface);
                title.setText(currentTrack.getArtist());
            }

            if (currentTrack.getTitle() != null) {
                TextView title = (TextView) findViewById(R.id.title_liric);
                title.setTypeface(typeface);
                title.setText(currentTrack.getTitle());
            }

            // Assumes getUrl() is non-null. The check is case-insensitive because the URL is
            // lower-cased before the substring test.
            isArchiveSource = (currentTrack.getUrl().toLowerCase().contains("archive.org"));

            playButton = (ImageButton) findViewById(R.id.status_bar_play);
            this.seekBar = (SeekBar) findViewById(R.id.prgTrack);
            this.seekBar.setOnSeekBarChangeListener(this);

            if (playerService != null) {
                // The click listener reads isPlaying at click time and sets the icon at once,
                // without waiting for the poller's next pass.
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
                // A buffering track also gets the pause icon, so a track that is still loading
                // already looks like it is playing.
                if (playerService.isPlaying() || playerService.isBuffering()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }

                // Posts the poller after 500 ms, and it reposts itself from then on. This runs
                // only when the service is bound, so the first refresh after binding starts the
                // polling.
                startProgressUpdates();
            }
        }
    }

    /**
     * Wires the home, favorite, share, download and menu buttons and shows the remaining download
     * points. The listeners read currentTrack when clicked, so they follow later track changes
     * without being rewired.
     */
    public void setupControlButtons() {
        if (currentTrack != null) {
            // Download points are kept in AppPreferences. A download spends one point, and only
            // while the count is above zero.
            int points = AppPreferences.getExistingDownloadCount(this);
            final TextView pointText = (TextView) findViewById(R.id.pointText);
            pointText.setText(String.valueOf(points));

            ImageButton btnHome = (ImageButton) findViewById(R.id.btn_home);
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(PlayerActivity.this, MainActivity.class);
                    // adHelper receives the MainActivity intent to launch around the interstitial,
                    // and finish() closes the player whatever the ad does.
                    adHelper.showInterstitial(i);
                    finish();
                }
            });

            ImageButton btnFavorite = (ImageButton) findViewById(R.id.btn_favorit);
            btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each action button first restores the lyric scroll view and hides the track
                    // list, so the screen leaves list mode whenever an action is taken.
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView lsv = ((ListView) findViewById(R.id.list));
                    lsv.setVisibility(View.GONE);

                    // The store is opened and closed around the single query, and the result is
                    // used after closing.
                    final PlaylistStore data = new PlaylistStore(PlayerActivity.this);
                    data.open();
                    final ArrayList<Playlist> values = data.getAllPlaylists();
                    data.close();

                    // With no playlists, the user is asked for a name. The new playlist is
                    // inserted, the list is re-read and the picker opens, so the playlist just
                    // created is offered right away.
                    if (values == null || values.size() < 1) {
                        MaterialDialog dialog = new MaterialDialog.Builder(PlayerActivity.this)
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
                                        // Copies the dialog's CharSequence into a String for
                                        // insertPlaylist.
                                        StringBuilder result = new StringBuilder(input.length()).append(input);
                                        final PlaylistStore data = new PlaylistStore(PlayerActivity.this);
                                        data.open();
                                        data.insertPlaylist(result.toString());
                                        final ArrayList<Playlist> values = data.getAllPlaylists();
                                        data.close();

                                        showAlbumPicker(values, currentTrack);
                                    }
                                }).show();
                    } else {
                        showAlbumPicker(values, currentTrack);
                    }
                }
            });

            ImageButton btnShare = (ImageButton) findViewById(R.id.btn_share);
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView lsv = ((ListView) findViewById(R.id.list));
                    lsv.setVisibility(View.GONE);

                    // The text is passed through Html.fromHtml and toString, so any markup in the
                    // share_msg resource is reduced to plain text.
                    String message = "Download and play " + currentTrack.getTitle() +
                            "\r\nOn android app " + getString(R.string.share_msg);
                    String messageDisplay = Html.fromHtml(message).toString();

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, messageDisplay);
                    intent.setType("text/plain");
                    // ACTION_SEND with text/plain lets the system chooser offer any app that
                    // accepts shared text.
                    startActivity(intent);
                }
            });

            final ImageButton btnDownload = (ImageButton) findViewById(R.id.btn_download);
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView lsv = ((ListView) findViewById(R.id.list));
                    lsv.setVisibility(View.GONE);

                    // Connectivity is checked before the download store is opened, so no store is
                    // opened when offline.
                    if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                        DialogHelper.showAlert(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                    } else {
                        DownloadedSongStore data = new DownloadedSongStore(PlayerActivity.this);
                        data.open();
                        // Downloads are tracked by track id. An already downloaded track only gets
                        // a message and spends no point.
                        boolean isDownloaded = data.isDownloaded(currentTrack.getId());
                        if (!isDownloaded)
                        {
                            // Example: with 3 points, 2 is stored and shown, and
                            // AudioDownloadService starts with the track as an extra. With 0
                            // points, nothing is stored and the dialog offers a rewarded video
                            // through adHelper.
                            int currentValue = AppPreferences.getExistingDownloadCount(PlayerActivity.this);
                            if (currentValue > 0) {
                                AppPreferences.setExistingDownloadCount(PlayerActivity.this, --currentValue);
                                pointText.setText(String.valueOf(AppPreferences.getExistingDownloadCount(PlayerActivity.this)));

                                Intent intent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                intent.putExtra(IntentKeys.indexKey, currentTrack);
                                startService(intent);
                                DialogHelper.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + "\r\nDitambahkan ke antrian download.");
                                // The download icon switches to the downloaded state as soon as
                                // the download is queued.
                                btnDownload.setImageResource(R.drawable.ic_remove_downloaded);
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
                                                adHelper.showRewardedAd();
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
                            DialogHelper.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + " sudah terdownload.");
                        }
                        // Closed after both the downloaded and not-downloaded branches, but only
                        // reached when the network check passed.
                        data.close();
                    }
                }
            });

            // Toggles between the lyric scroll view and the track list, and the menu icon shows
            // which one is active.
            ImageButton menu = (ImageButton) findViewById(R.id.btn_menu);
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ImageButton menuButton = (ImageButton) view;
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    if (scrollView.getVisibility() == View.VISIBLE) {
                        menuButton.setImageResource(R.drawable.ic_player_menu);
                        scrollView.setVisibility(View.GONE);
                        ListView listView = (ListView) findViewById(R.id.list);
                        listView.setVisibility(View.VISIBLE);

                        // A new adapter is built every time the list opens. With an empty list,
                        // the ListView is shown without being given an adapter.
                        if (playlistTracks != null && playlistTracks.size() > 0) {
                            PlayerListAdapter adapter = new PlayerListAdapter(PlayerActivity.this,
                                    R.layout.lsv_item_model, playlistTracks, playerService, adHelper);

                            // Action codes: 3 plays the track, 2 downloads it and 1 adds it to a
                            // playlist. Any other code is ignored.
                            adapter.setListener(new PlayerListAdapter.PlayerOptionListener() {
                                @Override
                                public void onOptionSelected(int action, final Song track) {
                                    Log.d("tess", track.getTitle());

                                    if (action == 3) {
                                        //Play
                                        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                                        scrollView.setVisibility(View.VISIBLE);
                                        menuButton.setImageResource(R.drawable.ic_menu);
                                        ListView lsv = ((ListView) findViewById(R.id.list));
                                        lsv.setVisibility(View.GONE);
                                        // Playing from the list works only while bound.
                                        // playPosition is not updated here, so the poller compares
                                        // the service's new index on its next pass and may refresh
                                        // a second time.
                                        if (playerService != null) {
                                            currentTrack = track;
                                            playerService.playTrack(currentTrack);
                                            refreshTrackView();
                                        }

                                    } else if (action == 2) {
                                        //Download
                                        if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                                            DialogHelper.showAlert(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                        } else {
                                            // Same point-spending flow as the download button,
                                            // applied to the tapped track, except that the
                                            // download button's icon is left unchanged.
                                            DownloadedSongStore data = new DownloadedSongStore(PlayerActivity.this);
                                            data.open();
                                            boolean isDownloaded = data.isDownloaded(track.getId());
                                            if (!isDownloaded) {
                                                int currentValue = AppPreferences.getExistingDownloadCount(PlayerActivity.this);
                                                if (currentValue > 0) {
                                                    AppPreferences.setExistingDownloadCount(PlayerActivity.this, --currentValue);
                                                    pointText.setText(String.valueOf(AppPreferences.getExistingDownloadCount(PlayerActivity.this)));

                                                    Intent intent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                                    intent.putExtra(IntentKeys.indexKey, track);
                                                    startService(intent);
                                                    DialogHelper.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + "\r\nDitambahkan ke antrian download.");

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
                                                                    adHelper.showRewardedAd();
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
                                                DialogHelper.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + " sudah terdownload.");
                                            }
                                            data.close();
                                        }

                                    } else if (action == 1) {
                                        //Add to album
                                        final PlaylistStore data = new PlaylistStore(PlayerActivity.this);
                                        data.open();
                                        final ArrayList<Playlist> values = data.getAllPlaylists();
                                        data.close();

                                        if (values == null || values.size() < 1) {
                                            MaterialDialog dialog = new MaterialDialog.Builder(PlayerActivity.this)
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
                                                            StringBuilder result = new StringBuilder(input.length()).append(input);
                                                            final PlaylistStore data = new PlaylistStore(PlayerActivity.this);
                                                            data.open();
                                                            data.insertPlaylist(result.toString());
                                                            final ArrayList<Playlist> values = data.getAllPlaylists();
                                                            data.close();

                                                            showAlbumPicker(values, track);
                                                        }
                                                    }).show();
                                        } else {
                                            showAlbumPicker(values, track);
                                        }

                                    }
                                }
                            });

                            listView.setAdapter(adapter);

                        }
                    } else {
                        menuButton.setImageResource(R.drawable.ic_menu);
                        scrollView.setVisibility(View.VISIBLE);
                        ListView listView = (ListView) findViewById(R.id.list);
                        listView.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

    /**
     * Offers the given playlists in a dialog and adds the track to the chosen one. The selected
     * index is looked up in the same playlists list, which works because the items are added in
     * list order.
     */
    public void showAlbumPicker(final ArrayList<Playlist> playlists, final Song track) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // The dialog argument is checked for null and visibility before dismissing it.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                PlaylistSongStore data = new PlaylistSongStore(PlayerActivity.this);
                data.open();
                // The song is stored under the selected playlist's id, and the store is closed
                // straight after.
                data.addSong(track, playlists.get(index).getId());
                data.close();

                DialogHelper.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());
            }
        });
        // One item per playlist, with the playlist title as its content. The confirmation message
        // later reads that content back.
        for (int i = 0; i < playlists.size(); i++) {
            MaterialSimpleListItem item = new MaterialSimpleListItem.Builder(this)
                    .content(playlists.get(i).getTitle())
                    .icon(R.drawable.ic_menu)
                    .backgroundColor(Color.GRAY)
                    .build();
            adapter.add(item);
        }

        // Let the user pick the playlist the track is added to
        MaterialDialog dialog = new MaterialDialog.Builder(PlayerActivity.this)
                .title("Pilih Album yang akan di tambah")
                .adapter(adapter, null)
                .titleColor(Color.WHITE)
                .contentColor(Color.WHITE)
                .dividerColor(Color.BLACK)
                .widgetColor(Color.CYAN)
                .backgroundColor(Color.GRAY)
                .show();
    }

    // Get new track progress and update views periodically
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Runs on the main-thread handler every 500 ms. When the service is not bound, it only
            // reschedules itself.
            if (playerService != null) {
                int focusState = playerService.getFocusState();
                // The service's focus state value is used directly as the seek bar's secondary
                // progress.
                seekBar.setSecondaryProgress(focusState);
                int curPosition = 0;
                int duration = 0;
                // Position and duration come from the service as longs and are cast to int for
                // formatting and the percent calculation.
                curPosition = (int) (playerService.getCurrentPosition());
                duration = (int) playerService.getDuration();

                durationView.setText(AppUtils.formatDuration(curPosition));
                // This view shows the formatted total duration, while durationView shows the
                // elapsed position.
                remainTimeView.setText(AppUtils.formatDuration(duration));
                int percent = AppUtils.percent(duration, curPosition);
                seekBar.setProgress(percent);

                ProgressBar pbLoad = (ProgressBar) findViewById(R.id.loadingbar);
                playButton = (ImageButton) findViewById(R.id.status_bar_play);
                // While the service reports buffering, the loading spinner replaces the play
                // button; otherwise the play button is shown.
                if (pbLoad != null && playerService.getBuffering()) {
                    pbLoad.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else {
                    pbLoad.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }

                // May be null, which is why the comparison below handles null explicitly.
                Integer newPlayPosition = playerService.getTrackIndex();

                if (playerService.isPlaying()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }

                // Compare the values, not the Integer references
                boolean trackChanged = newPlayPosition == null
                        ? playPosition != null
                        : !newPlayPosition.equals(playPosition);
                // Example: if playPosition is 2 and the service has moved on to index 3, the track
                // is adopted and the views are refreshed. An unchanged index, or null on both
                // sides, skips the refresh.
                if (trackChanged) {
                    playPosition = newPlayPosition;
                    currentTrack = playerService.getCurrentTrack();

                    refreshTrackView();
                }
            }
            // Reschedules unconditionally, so polling continues until the callbacks are removed in
            // onDestroy or onStartTrackingTouch.
            handler.postDelayed(this, 500);
        }
    };

    // Start updating playback progress
    public void startProgressUpdates() {
        // The first tick comes after 500 ms; later ticks are scheduled by the runnable itself.
        handler.postDelayed(progressUpdater, 500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the StartApp SDK is initialised and the ad manager created before the
        // layout and the buttons that use them. The service binding starts before the intent
        // extras are read.
        super.onCreate(savedInstanceState);

        // StartApp runs only when the preferences enable it and return an id; the ad created here
        // is shown at the end of onCreate.
        if (AppPreferences.isStartAppIdUsed(this )) {
            String appId = AppPreferences.getStartAppId( this );
            if (appId != null) {
                StartAppSDK.init(this, appId, new SDKAdPreferences()
                        .setAge(35)
                        .setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.player_activity_layout);
        this.visualizerView = (WaveformView) findViewById(R.id.myvisualizerview);
        this.typeface = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");

        // AdManager is created only when PackageVerifier accepts the package.
        PackageVerifier pV = new PackageVerifier( this );
        if (pV.isPackageValid()) {
            this.adHelper = new AdManager(this);
        }

        // The isdownloaded resource switches the download feature. When true, rewarded videos are
        // preloaded for the out-of-points dialog; when false, the download button container is
        // hidden below.
        if (getResources().getBoolean(R.bool.isdownloaded))
        {
            adHelper.loadGoogleRewardedVideo();
            adHelper.loadFacebookRewardedVideo();
            adHelper.loadStartAppRewardedVideo();
        }

        Intent playIntent = new Intent(getApplicationContext(), ExoPlayerService.class);
        // Binds through the application context with BIND_AUTO_CREATE. Connection callbacks arrive
        // later on the main thread, so playerService is set only in onServiceConnected.
        getApplicationContext().bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        if (!getResources().getBoolean(R.bool.isdownloaded)) {
            RelativeLayout btnDownloawParam = (RelativeLayout) findViewById(R.id.rel_download);
            btnDownloawParam.setVisibility(View.GONE);
        }

        // Repeat and shuffle are restored from AppPreferences so the icons below match the stored
        // choice.
        this.repeatMode = AppPreferences.getReplayingPlay(this);
        this.shuffleEnabled = AppPreferences.isShufflePlay(this);
        if (playerService != null) {
            playerService.setRepeatMode(this.repeatMode);
            playerService.setShuffle(this.shuffleEnabled);
        }

        // The index is applied to the raw list to pick the track. After nulls are removed, the
        // index is recomputed so it points into the cleaned list. Example: for [A, null, B] with
        // index 2, the track is B; the cleaned list is [A, B], so playPosition becomes 1.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            launchedFromIntent = true;
            // An unchecked cast of the serialized extra. Its key must match the one the launching
            // screen used.
            playlistTracks = (ArrayList<Song>) extras.getSerializable("Data_Mp3_Track");
            playPosition = extras.getInt("Data_Position");
            currentTrack = playlistTracks.get(playPosition);
            playlistTracks = AppUtils.removeNulls(playlistTracks);
            playPosition = AppUtils.indexOfTrack(playlistTracks, currentTrack);
        }

        if (currentTrack != null) {
            // A track without a local path needs the network. The alert only warns, and setup
            // continues.
            if (currentTrack.getLocalPath() == null && !AppUtils.isNetworkConnected(this)) {
                DialogHelper.showAlert(this, "Error", "Koneksi internet tidak aktif");
            }
        }

        if (new PackageVerifier(this).isPackageValid()) {
            this.durationView = (TextView) findViewById(R.id.title_duration);
        }
        this.remainTimeView = (TextView) findViewById(R.id.title_remain);
        RelativeLayout rel = (RelativeLayout) findViewById(R.id.rel_banner);
        // The banner is placed in the rel_banner container through adHelper.
        adHelper.showSmartBanner(rel);

        final ImageButton btnReplays = (ImageButton) findViewById(R.id.btn_replay);
        final ImageButton btnShuffle = (ImageButton) findViewById(R.id.btn_shuffle);

        if (this.repeatMode == 1) {
            btnReplays.setImageResource(R.drawable.repeat_active);
        } else if (this.repeatMode == 2) {
            btnReplays.setImageResource(R.drawable.repeat_current_active);
        } else {
            btnReplays.setImageResource(R.drawable.repeat_inactive);
        }

        if (this.shuffleEnabled) {
            btnShuffle.setImageResource(R.drawable.shuffle_active);
        } else {
            btnShuffle.setImageResource(R.drawable.shuffle_inactive);
        }

        // The shuffle toggle writes the negated value to AppPreferences and reads it back, so the
        // field always mirrors the stored setting before it is pushed to the service.
        btnShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.setShufflePlay(PlayerActivity.this, !shuffleEnabled);
                shuffleEnabled = AppPreferences.isShufflePlay(PlayerActivity.this);
                if (playerService != null) {
                    playerService.setShuffle(shuffleEnabled);
                }
                final ImageButton btnShuffle = (ImageButton) view;
                if (shuffleEnabled) {
                    btnShuffle.setImageResource(R.drawable.shuffle_active);
                } else {
                    btnShuffle.setImageResource(R.drawable.shuffle_inactive);
                }
            }
        });

        btnReplays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles 0, 1, 2, then back to 0. Example: a click at 2 gives 3, which resets to 0
                // and shows the inactive icon. The value is stored, then read back from
                // AppPreferences.
                repeatMode++;
                if (repeatMode > 2) {
                    repeatMode = 0;
                }
                AppPreferences.setReplayingPlay(PlayerActivity.this, repeatMode);
                repeatMode = AppPreferences.getReplayingPlay(PlayerActivity.this);
                if (playerService != null) {
                    playerService.setRepeatMode(repeatMode);
                }
                final ImageButton btnReplays = (ImageButton) view;
                if (repeatMode == 1) {
                    btnReplays.setImageResource(R.drawable.repeat_active);
                } else if (repeatMode == 2) {
                    btnReplays.setImageResource(R.drawable.repeat_current_active);
                } else {
                    btnReplays.setImageResource(R.drawable.repeat_inactive);
                }
            }
        });

        ImageButton btnPrev = (ImageButton) findViewById(R.id.status_bar_prev);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService != null) {
                    // Previous and next only ask the service to change tracks; the poller notices
                    // the new index and refreshes the views.
                    playerService.playPrevious();
                }
            }
        });

        ImageButton btnNext = (ImageButton) findViewById(R.id.status_bar_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService != null) {
                    playerService.playNext();
                }
            }
        });

        // Initial render from the extras. The play button and seek bar are wired only once a later
        // refresh finds the service bound.
        refreshTrackView();

        // The StartApp ad is shown once per activity creation, after all views are set up.
        if (startAppAd!=null){
            startAppAd.showAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Polling stops before destruction so the runnable no longer touches this activity's
        // views.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down returns false without calling the superclass, which skips the superclass
        // key handling for that event.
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

        // Forwards the pause lifecycle to the StartApp ad only when one was created.
        if (startAppAd != null) {
            startAppAd.onPause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. The poller's own setProgress calls report fromUser as false, so
        // they do not seek the player back.
        if (playerService != null && fromUser) {
            // bytesFromPercent maps the 0–100 progress value onto the service's duration to get a
            // seek target.
            playerService.seekTo(AppUtils.bytesFromPercent(progress, playerService.getDuration()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without extras, resume adopts whatever the service is playing now, so the screen follows
        // tracks that changed while it was hidden.
        if (!launchedFromIntent && playerService != null) {
            currentTrack = playerService.getCurrentTrack();
        }
        refreshTrackView();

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
        // Polling pauses while the finger is down so the poller's setProgress does not fight the
        // drag.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, the seek bar's final percent is converted to a position and sent to the
        // service, then polling restarts.
        handler.removeCallbacks(progressUpdater);
        long currentSongTotalDuration = playerService.getDuration();
        int PLAYING_FROM_POSITION = AppUtils.bytesFromPercent(seekBar.getProgress(),
                currentSongTotalDuration);
        playerService.seekTo(PLAYING_FROM_POSITION);
        startProgressUpdates();
    }

    // Control the media player service
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The LocalBinder cast assumes the service runs in this process and hands back its
            // instance directly.
            playerService = ((ExoPlayerService.LocalBinder) service).getService();
            // Without extras, this screen adopts the service's index, list and track. With extras,
            // it hands its own list and start index to the service and applies the repeat mode it
            // loaded.
            if (!launchedFromIntent) {
                playPosition = playerService.getPosition();
                playlistTracks = playerService.getPlaylist();
                currentTrack = playerService.getCurrentTrack();
            } else {
                playerService.playPlaylist(playlistTracks, playPosition);
                playerService.setRepeatMode(repeatMode);
            }
            // Refreshes now that the service exists, which wires the play button and starts the
            // poller.
            refreshTrackView();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so the null checks in the controls and the poller stop using the lost
            // service.
            playerService = null;
        }

    };

}
