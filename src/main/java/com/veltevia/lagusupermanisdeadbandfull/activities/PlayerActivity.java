/*
 * Drives a playback screen that binds to ExoPlayerService, mirrors the service's current track
 * into lyrics, title, artist and a seek bar, and forwards play/pause, next, previous, seek, repeat
 * and shuffle actions to it. The track list comes from intent extras when present, and is pushed
 * into the service once it connects; otherwise the activity adopts the service's own playlist. A
 * Handler re-posts progressRunnable every 500 ms to refresh time labels, buffering state and the
 * play icon, and it calls updateTrackUi whenever the service's current index moves. Menu buttons
 * switch between the lyrics ScrollView and a track ListView, add tracks to stored playlists, or
 * spend download points to queue downloads through AudioDownloadService.
 */
package com.veltevia.lagusupermanisdeadbandfull.activities;

import android.content.ComponentName;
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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagusupermanisdeadbandfull.AppKeys;
import com.veltevia.lagusupermanisdeadbandfull.adapter.PlayerTrackAdapter;
import com.veltevia.lagusupermanisdeadbandfull.config.AppPreferences;
import com.veltevia.lagusupermanisdeadbandfull.database.DownloadedSongDao;
import com.veltevia.lagusupermanisdeadbandfull.database.PlaylistDao;
import com.veltevia.lagusupermanisdeadbandfull.database.PlaylistSongDao;
import com.veltevia.lagusupermanisdeadbandfull.dialog.DialogHelper;
import com.veltevia.lagusupermanisdeadbandfull.util.AppUtils;
import com.veltevia.lagusupermanisdeadbandfull.util.PackageChecker;
import com.veltevia.lagusupermanisdeadbandfull.view.WaveformView;
import com.veltevia.lagusupermanisdeadbandfull.model.PlaylistEntry;
import com.veltevia.lagusupermanisdeadbandfull.model.Track;
import com.veltevia.lagusupermanisdeadbandfull.parser.AdsManager;
import com.veltevia.lagusupermanisdeadbandfull.service.AudioDownloadService;
import com.veltevia.lagusupermanisdeadbandfull.service.ExoPlayerService;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity
        implements SeekBar.OnSeekBarChangeListener {
    /**
     * Bound service instance. It is null until onServiceConnected runs and again after
     * onServiceDisconnected, which is why the player calls in this class check it first.
     */
    ExoPlayerService player;
    /**
     * Created on the thread that constructs the activity (the main thread), so progressRunnable
     * runs there and may touch views directly.
     */
    Handler handler = new Handler();
    /**
     * True when onCreate found intent extras. The activity's own playlist then wins over the
     * service's, both when the service connects and in onResume.
     */
    Boolean launchedFromExtras = false;
    Track currentTrack;
    ImageButton playButton;
    TextView durationText;
    TextView remainText;
    SeekBar seekBar;
    WaveformView visualizer;
    private Typeface typeface;
    private AdsManager adController;
    /**
     * Repeat mode mirrored from preferences and cycled 0, 1, 2, 0 by btn_replay. Mode 1 shows
     * repeat_active, mode 2 shows repeat_current_active, and any other value shows
     * repeat_inactive.
     */
    private int repeatMode = 0;
    private boolean shuffleOn = false;
    /**
     * Tracks shown in the menu ListView. It is replaced by the extras list in onCreate or by the
     * service's list in onServiceConnected.
     */
    private ArrayList<Track> playlist = new ArrayList<>();
    /**
     * Index last seen from the service. progressRunnable compares it with getCurrentIndex to
     * detect that playback moved to another track.
     */
    private Integer playlistPosition = 0;
    private boolean isArchiveSource = false;

    /**
     * Created only when the ad SDK is enabled in preferences and an app id is stored. It stays
     * null otherwise, so the show, pause and resume calls check it first.
     */
    StartAppAd startAppAd = null;

    /**
     * Redraws the track view. It rebinds the menu buttons, fills lyrics, artist and title from
     * currentTrack, wires the play button and starts progress polling. It is called from onCreate,
     * onResume, service connection, a list selection, and from progressRunnable when the index
     * changes. With currentTrack null only setupButtons runs, and that does nothing either.
     */
    private void updateTrackUi() {
        setupButtons();

        if (currentTrack != null) {

            if(currentTrack.getLyrics() != null) {
                // Lyrics use a Roboto font loaded from assets on every call. Artist and title use
                // the typeface cached in onCreate.
                Typeface typefaceRomeo = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                TextView titleRomeo = (TextView) findViewById(R.id.content_liric);
                titleRomeo.setTypeface(typefaceRomeo);
                // Lyrics are treated as HTML. Any exception from parsing is ignored, and the view
                // keeps its previous text.
                try {
                    titleRomeo.setText(Html.fromHtml(currentTrack.getLyrics()));
                } catch (Exception e) {

                }
            }


            if(currentTrack.getArtist() != null) {
                TextView artistRomeo = (TextView) findViewById(R.id.artis_liric);
                artistRomeo.setTypeface(typeface);
                artistRomeo.setText(currentTrack.getArtist());
            }


            if(currentTrack.getTitle() != null) {
                TextView titleRomeo = (TextView) findViewById(R.id.title_liric);
                titleRomeo.setTypeface(typeface);
                titleRomeo.setText(currentTrack.getTitle());
            }


            // Requires a non-null URL on the track. The host check runs on the lowercased URL so
            // the match is case-insensitive.
            isArchiveSource = currentTrack.getUrl().toLowerCase().contains("archive.org");

            /** Initialize Player Button **/
            playButton = (ImageButton) findViewById(R.id.status_bar_play);
            seekBar = (SeekBar) findViewById(R.id.prgTrack);
            // The activity itself is the listener, so drags reach onProgressChanged,
            // onStartTrackingTouch and onStopTrackingTouch below.
            seekBar.setOnSeekBarChangeListener(this);


            // Without a bound player, the play button gets no listener and polling does not start
            // here. onServiceConnected calls this method again once the player exists.
            if (player != null) {
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The toggle reads the service state rather than the icon, so after each
                        // click the icon matches what the player was told to do.
                        if (player.isPlaying()) {
                            player.pause();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                        } else {
                            player.resume();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                        }
                    }
                });

                // A track that is still preparing already shows the pause icon, so the button
                // reads as playing while audio loads.
                if (player.isPlaying() || player.isPreparing() ) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }

                // Schedules the first refresh 500 ms out. The runnable keeps reposting itself
                // after that.
                startProgressUpdates();
            }
        }

    }

    /**
     * Rebinds the point counter and the home, favourite, share, download and menu buttons. The
     * listeners read the currentTrack field when clicked, so they act on whichever track is
     * current at that moment. Nothing happens when currentTrack is null.
     */
    public void setupButtons() {
        if(currentTrack != null) {
            // Download points live in preferences. Each queued download spends one, and the label
            // below shows the stored count.
            int point = AppPreferences.getDownloadPoints(this);

            final TextView pointText = (TextView) findViewById(R.id.pointText);
            pointText.setText(String.valueOf(point));

            final ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
            btn_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent newIntent = new Intent(PlayerActivity.this, MainActivity.class);
                    // Navigation to the main screen goes through adController.launchWithAd, and
                    // this activity then finishes.
                    adController.launchWithAd(newIntent);
                    finish();
                }
            });

            final ImageButton btn_favorit = (ImageButton) findViewById(R.id.btn_favorit);
            btn_favorit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each action button first restores the lyrics view and hides the track list,
                    // returning the screen to its default layout.
                    ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView listView = (ListView) findViewById(R.id.list);
                    listView.setVisibility(View.GONE);
                    // The playlist table stays open only long enough to read every entry, and it
                    // is closed before any dialog appears.
                    PlaylistDao playlistEntry = new PlaylistDao(PlayerActivity.this);

                    playlistEntry.open();

                    ArrayList<PlaylistEntry> entries  = playlistEntry.getAll();
                    playlistEntry.close();

                    // With at least one playlist the picker opens directly. With none, the user
                    // first names a new playlist, then sees the picker with the refreshed list.
                    if (entries != null && entries.size() > 0) {
                        showAlbumPicker(entries, currentTrack);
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
                                        StringBuilder titleBuilder = new StringBuilder(input.length()).append(input);

                                        PlaylistDao files = new PlaylistDao(PlayerActivity.this);
                                        files.open();
                                        // The new playlist is read back together with the others,
                                        // so the picker that follows includes it.
                                        files.createPlaylist(titleBuilder.toString());
                                        ArrayList<PlaylistEntry> entries = files.getAll();
                                        files.close();

                                        showAlbumPicker(entries, currentTrack);
                                    }
                                }).show();
                    }


                }
            });

            final ImageButton btn_share = (ImageButton) findViewById(R.id.btn_share);
            btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView listView = (ListView) findViewById(R.id.list);
                    listView.setVisibility(View.GONE);
                    // Share text is the track title plus a string resource. It is run through
                    // Html.fromHtml so markup in the resource becomes plain text.
                    String tes1 ="Download and play "+currentTrack.getTitle()+"\r\n" +
                            "On android app "+getResources().getString(R.string.share_msg);
                    String tes = Html.fromHtml(tes1).toString();
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT,tes);
                    share.setType("text/plain");
                    // An implicit ACTION_SEND intent with plain text, so the system picks the
                    // receiving app.
                    startActivity(share);
                }
            });


            final ImageButton btn_download = (ImageButton) findViewById(R.id.btn_download);
            btn_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView scrollView = (ScrollView)findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView listView= (ListView) findViewById(R.id.list);
                    listView.setVisibility(View.GONE);

                    // Connectivity is checked before any point is spent, so going offline costs
                    // nothing.
                    if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                        DialogHelper.showAlert(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                    } else {

                        DownloadedSongDao downloadTable = new DownloadedSongDao(PlayerActivity.this);

                        downloadTable.open();
                        // Tracks already recorded as downloaded only get a message and spend no
                        // point.
                        if (!downloadTable.isDownloaded(currentTrack.getId())) {
                            int points = AppPreferences.getDownloadPoints(PlayerActivity.this);
                            // Example: with 3 points stored, 2 is saved and the label, reread from
                            // preferences, shows 2. The track then goes to AudioDownloadService as
                            // an extra under AppKeys.indexKey.
                            if (points > 0) {
                                points = points -1;
                                AppPreferences.setDownloadPoints(PlayerActivity.this, points);

                                pointText.setText(String.valueOf(AppPreferences.getDownloadPoints(PlayerActivity.this)));

                                Intent downloadIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                downloadIntent.putExtra(AppKeys.indexKey, currentTrack);
                                PlayerActivity.this.startService(downloadIntent);
                                DialogHelper.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + "\r\nDitambahkan ke antrian download.");
                                // The icon changes after queuing so the button shows the track is
                                // being handled.
                                btn_download.setImageResource(R.drawable.ic_remove_downloaded);
                            } else {
                                // At zero or fewer points, the user is offered a rewarded video.
                                // Granting the points the text promises is left to adController.
                                new MaterialDialog.Builder(PlayerActivity.this)
                                        .title("Point download anda habis!")
                                        .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                        .positiveText("Tonton Video")
                                        .negativeText("Batal")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                dialog.dismiss();
                                                adController.showRewardedVideo();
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
                        // Reached after open on both the not-downloaded and already-downloaded
                        // paths.
                        downloadTable.close();
                    }

                }
            });

            // Switches between the lyrics ScrollView and the track ListView. The icon becomes
            // ic_player_menu while the list shows and ic_menu when lyrics return.
            final ImageButton btn_menu = (ImageButton) findViewById(R.id.btn_menu);
            btn_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ScrollView scrollView = (ScrollView)findViewById(com.afollestad.materialdialogs.R.id.scrollView);

                    if(scrollView.getVisibility() == View.VISIBLE) {
                        btn_menu.setImageResource(R.drawable.ic_player_menu);
                        scrollView.setVisibility(View.GONE);
                        ListView listView= (ListView) findViewById(R.id.list);
                        listView.setVisibility(View.VISIBLE);

                        // A fresh adapter is built each time the list opens. With an empty
                        // playlist, the ListView keeps whatever adapter it already had.
                        if (playlist != null && playlist.size() > 0) {
                            // The adapter gets the player and adController as well as the tracks,
                            // so rows can consult them.
                            PlayerTrackAdapter adapter = new PlayerTrackAdapter(PlayerActivity.this, R.layout.lsv_item_model, playlist, player, adController);
                            adapter.setListener(new PlayerTrackAdapter.ItemActionListener() {
                                @Override
                                public void onItemAction(int eventType, final Track track) {
                                    Log.d("tess", track.getTitle());
                                    // 3 = play, 2 = download, 1 = add to playlist
                                    if (eventType == 3) {
                                        ScrollView scrollView = (ScrollView)findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                                        scrollView.setVisibility(View.VISIBLE);
                                        btn_menu.setImageResource(R.drawable.ic_menu);
                                        ListView listView= (ListView) findViewById(R.id.list);
                                        listView.setVisibility(View.GONE);

                                        if (player != null) {
                                            currentTrack = track;
                                            player.playTrack(currentTrack);
                                            updateTrackUi();
                                        }
                                    }
                                    else if (eventType == 2) {

                                        if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                                            DialogHelper.showAlert(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                        } else {

                                            DownloadedSongDao downloadTable = new DownloadedSongDao(PlayerActivity.this);

                                            downloadTable.open();
                                            if (!downloadTable.isDownloaded(track.getId())) {
                                                int points = AppPreferences.getDownloadPoints(PlayerActivity.this);
                                                if (points > 0) {
                                                    points = points -1;
                                                    AppPreferences.setDownloadPoints(PlayerActivity.this, points);

                                                    pointText.setText(String.valueOf(AppPreferences.getDownloadPoints(PlayerActivity.this)));

                                                    Intent downloadIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                                    downloadIntent.putExtra(AppKeys.indexKey, track);
                                                    PlayerActivity.this.startService(downloadIntent);
                                                    DialogHelper.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + "\r\nDitambahkan ke antrian download.");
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
                                                                    adController.showRewardedVideo();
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
                                                DialogHelper.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + " sudah terdownload.");
                                            }
                                            downloadTable.close();
                                        }

                                    }
                                    else if (eventType == 1) {
                                        PlaylistDao playlistEntry = new PlaylistDao(PlayerActivity.this);

                                        playlistEntry.open();

                                        ArrayList<PlaylistEntry> entries  = playlistEntry.getAll();
                                        playlistEntry.close();

                                        if (entries != null && entries.size() > 0) {
                                            showAlbumPicker(entries, track);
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
                                                            StringBuilder titleBuilder = new StringBuilder(input.length()).append(input);

                                                            PlaylistDao files = new PlaylistDao(PlayerActivity.this);
                                                            files.open();
                                                            files.createPlaylist(titleBuilder.toString());
                                                            ArrayList<PlaylistEntry> entries = files.getAll();
                                                            files.close();

                                                            showAlbumPicker(entries, track);
                                                        }
                                                    }).show();
                                        }
                                    }
                                }
                            });

                            listView.setAdapter(adapter);
                        }

                    } else {
                        btn_menu.setImageResource(R.drawable.ic_menu);
                        scrollView.setVisibility(View.VISIBLE);
                        ListView listView= (ListView) findViewById(R.id.list);
                        listView.setVisibility(View.GONE);
                    }

                }
            });
            }
    }

    /**
     * Lists the given playlists by title in a dialog. Picking row i inserts the track into
     * entries.get(i), which works because the loop below adds rows in the same order as entries.
     * entries must not be null, since it is indexed and sized directly.
     */
    public void showAlbumPicker(final ArrayList<PlaylistEntry> entries, final Track track) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, final int index, MaterialSimpleListItem item) {
                // The dialog is closed first, and only if it is still showing. The guard tolerates
                // a null or already-dismissed dialog.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                PlaylistSongDao table = new PlaylistSongDao(PlayerActivity.this);
                table.open();
                // The playlist-song table is opened and closed around this single insert.
                table.insertIntoPlaylist(track, entries.get(index).getId());
                table.close();

                // The confirmation names the album by the row's displayed text, which is the
                // playlist title.
                DialogHelper.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());
            }
        });

        for (int i = 0; i < entries.size(); i++) {
            adapter.add(new MaterialSimpleListItem.Builder(PlayerActivity.this)
                    .content(entries.get(i).getTitle())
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
     * Queues progressRunnable on the main handler after 500 ms. The seek-bar touch callbacks
     * remove it so polling does not move the bar while the user drags.
     */
    public void startProgressUpdates() {
        handler.postDelayed(progressRunnable, 500);
    }

    /**
     * Polls the service twice a second. It puts the buffered percentage into secondary progress,
     * sets the formatted duration and position labels, sets seek progress, switches between the
     * spinner and play button, sets the play/pause icon, and detects track changes. It reposts
     * itself even while player is null, so polling continues until onDestroy removes it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                seekBar.setSecondaryProgress(player.getBufferedPercentage());
                int durationSeconds = player.getDuration();
                // Current playback position from the service. It is shown in remainText and
                // measured against the duration for the seek bar.
                int remainSedconds = player.getCurrentPosition();

                durationText.setText(AppUtils.formatDuration(durationSeconds));
                remainText.setText(AppUtils.formatDuration(remainSedconds));
                // Progress is AppUtils.percentOf of position against duration, placed on the same
                // bar as the buffered percentage.
                int progress = AppUtils.percentOf(remainSedconds,durationSeconds);
                seekBar.setProgress(progress);

                ProgressBar loading = (ProgressBar)findViewById(R.id.loadingbar);
                playButton = (ImageButton) findViewById(R.id.status_bar_play);
                // While the service reports loading, the spinner takes the play button's place.
                if (loading != null && player.isLoading() == true) {
                    loading.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else {
                    loading.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }

                Integer updatedPosition = player.getCurrentIndex();
                if (player.isPlaying() == true) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                // Null-safe equality. If playlistPosition is 2 and the service reports 3, the
                // field becomes 3, the service's current track is adopted and the view is redrawn.
                // Equal indexes skip the redraw.
                if (updatedPosition == null ? playlistPosition != null : !updatedPosition.equals(playlistPosition)) {
                    playlistPosition = updatedPosition;
                    currentTrack = player.getCurrentTrack();
                    updateTrackUi();
                }
            }

            // Reposted on every run, whether or not a player is bound.
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ad SDK starts only when preferences enable it and an app id is stored. It is given
        // fixed age and gender preferences.
        if(AppPreferences.isStartAppEnabled(PlayerActivity.this)) {
            String appId = AppPreferences.getStartAppId(PlayerActivity.this);
            if (appId != null) {
                StartAppSDK.init(this, appId, new SDKAdPreferences()
                        .setAge(35)
                        .setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.player_activity_layout);


        /** Visualizer Wave **/
        visualizer = (WaveformView) findViewById(R.id.myvisualizerview);

        typeface = Typeface.createFromAsset(getAssets(),  "fonts/hemi.ttf");
        if(new PackageChecker(this).isValidPackage()) {
            adController = new AdsManager(this);
        }
        // Rewarded video and interstitial ads are loaded only when the isdownloaded resource flag
        // is true. When the flag is false, the download layout is hidden below.
        if (getResources().getBoolean(R.bool.isdownloaded)) {
            adController.initRewardedVideo();
            adController.loadRewardedVideo();
            adController.loadInterstitial();
        }
        Intent playerIntent = new Intent(getApplicationContext(), ExoPlayerService.class);
        // The service is bound through the application context, so the binding is not tied to this
        // activity's context. BIND_AUTO_CREATE creates the service if it is not running.
        getApplicationContext().bindService(playerIntent, this.serviceConnection, BIND_AUTO_CREATE);

        if (!getResources().getBoolean(R.bool.isdownloaded)) {
            RelativeLayout layout_download = (RelativeLayout) findViewById(R.id.rel_download);
            layout_download.setVisibility(View.GONE);

        }

        // Repeat and shuffle come from preferences. Applying them here matters only if the player
        // is already bound; onServiceConnected reapplies the repeat mode for launches with extras.
        repeatMode = AppPreferences.getRepeatMode(PlayerActivity.this);
        shuffleOn = AppPreferences.isShuffle(PlayerActivity.this);

        if (player != null) {
            player.setRepeatMode(repeatMode);
            player.setShuffle(shuffleOn);
        }

        // Extras carry the list under "Data_Mp3_Track" and the index under "Data_Position". The
        // track is picked before nulls are stripped, then its index is found again in the cleaned
        // list. Example: [A, null, B] with position 2 selects B, cleaning gives [A, B], and the
        // position becomes 1.
        Bundle b = getIntent().getExtras();
        if(b != null) {
            launchedFromExtras = true;
            playlist = (ArrayList<Track>)b.getSerializable("Data_Mp3_Track");
            playlistPosition = b.getInt("Data_Position");
            currentTrack = playlist.get(playlistPosition);
            playlist = AppUtils.removeNulls(playlist);
            playlistPosition = AppUtils.indexOfTrack(playlist, currentTrack);
        }

        // A track with no download path streams, so going offline only produces a warning; nothing
        // here stops playback.
        if (currentTrack != null && currentTrack.getDownloadPath() == null) {
            if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                DialogHelper.showAlert(PlayerActivity.this, "Error", "Koneksi internet tidak aktif");
            }
        }

        if(new PackageChecker(this).isValidPackage()) {
            durationText = (TextView) findViewById(R.id.title_duration);
        }
        remainText = (TextView) findViewById(R.id.title_remain);

        RelativeLayout layout = (RelativeLayout)PlayerActivity.this.findViewById(R.id.rel_banner);
        adController.showBanner(layout);

        final ImageButton btn_replay = (ImageButton) findViewById(R.id.btn_replay);
        final ImageButton btn_shuffle = (ImageButton) findViewById(R.id.btn_shuffle);

        if(repeatMode == 1) {
            btn_replay.setImageResource(R.drawable.repeat_active);
        }else if(repeatMode == 2) {
            btn_replay.setImageResource(R.drawable.repeat_current_active);
        } else {
            btn_replay.setImageResource(R.drawable.repeat_inactive);
        }

        if(shuffleOn) {
            btn_shuffle.setImageResource(R.drawable.shuffle_active);
        }else {
            btn_shuffle.setImageResource(R.drawable.shuffle_inactive);
        }

        // Shuffle flips the stored flag and reads it back, so the field always matches preferences
        // before reaching the player.
        btn_shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.setShuffle(PlayerActivity.this, !shuffleOn);
                shuffleOn = AppPreferences.isShuffle(PlayerActivity.this);

                if (player != null) {
                    player.setShuffle(shuffleOn);
                }

                if(shuffleOn) {
                    btn_shuffle.setImageResource(R.drawable.shuffle_active);
                }else {
                    btn_shuffle.setImageResource(R.drawable.shuffle_inactive);
                }
            }
        });

        btn_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cycles through repeat modes 0, 1 and 2
                repeatMode = repeatMode + 1;

                if (repeatMode > 2) {
                    repeatMode = 0;
                }

                AppPreferences.setRepeatMode(PlayerActivity.this, repeatMode);

                // Reread after saving so the field, the player and the icon all use the stored
                // value.
                repeatMode = AppPreferences.getRepeatMode(PlayerActivity.this);

                if (player != null) {
                    player.setRepeatMode(repeatMode);
                }

                if(repeatMode == 1) {
                    btn_replay.setImageResource(R.drawable.repeat_active);
                }else if(repeatMode == 2) {
                    btn_replay.setImageResource(R.drawable.repeat_current_active);
                } else {
                    btn_replay.setImageResource(R.drawable.repeat_inactive);
                }

            }
        });

        // Previous and next are forwarded to the service only. The screen catches up when
        // progressRunnable sees the index change.
        ImageButton btn_back = (ImageButton) findViewById(R.id.status_bar_prev);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player != null) {
                    player.previous();
                }
            }
        });
        ImageButton btn_next= (ImageButton) findViewById(R.id.status_bar_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.next();
                }
            }
        });

        // Draws whatever track is known before the service connects. The redraw in
        // onServiceConnected completes the wiring.
        updateTrackUi();

        if(startAppAd != null) {
            startAppAd.showAd();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key is swallowed here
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
     * The fromUser check ignores the setProgress calls made by polling, so only drags reach
     * seekTo.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(player != null && fromUser) {
            player.seekTo(progress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (launchedFromExtras == false && player != null) {
            currentTrack = player.getCurrentTrack();
        }

        updateTrackUi();

        if(startAppAd != null) {
            startAppAd.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Polling stops while the finger is on the bar so the thumb is not pulled back to the playing
     * position.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressRunnable);

    }

    /**
     * On connect without extras, the activity adopts the service's playlist, position and track.
     * With extras, it pushes its own list and position into the service and reapplies the repeat
     * mode. Either way the view is redrawn, now with a player, so the play button and polling get
     * wired.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            player = ((ExoPlayerService.LocalBinder)iBinder).getService();

            if (launchedFromExtras == false) {
                playlistPosition = player.getPlaylistPosition();
                playlist = player.getPlaylist();
                currentTrack = player.getCurrentTrack();
            } else {
                player.setPlaylist(playlist, playlistPosition);
                player.setRepeatMode(repeatMode);
             }

            updateTrackUi();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so the null checks skip player calls until a reconnect.
            player = null;
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressRunnable);
        if (player != null) {
            long duration = player.getDuration();
            int value = seekBar.getProgress();

            int millis = AppUtils.computeSeekPosition(value,duration);
            player.seekTo(millis);
        }
        startProgressUpdates();
    }
}
