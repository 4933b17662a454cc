/*
 * Runs the full-screen player for a song queue held by a bound ExoPlayerService. The queue comes
 * either from the launching intent's extras, which are pushed into the service once it connects,
 * or from the service's own queue when there are no extras. A 500 ms handler loop polls the
 * service for position, duration, buffering and current index, and redraws the track view whenever
 * the index changes. The controls forward to the service and save repeat and shuffle to
 * PreferenceHelper. Download actions spend a stored point count and start AudioDownloadService,
 * and playlist actions write through PlaylistDao and PlaylistSongDao. The fields track, position,
 * playlist and player are shared state that the loop, the lifecycle callbacks and the click
 * listeners all read and overwrite.
 */
package com.example.mp3testingting.activities;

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
import com.example.mp3testingting.IntentKeys;
import com.example.mp3testingting.adapter.PlayerQueueAdapter;
import com.example.mp3testingting.helper.AdManager;
import com.example.mp3testingting.database.DownloadedSongTable;
import com.example.mp3testingting.database.PlaylistDao;
import com.example.mp3testingting.database.PlaylistSongDao;
import com.example.mp3testingting.dialog.MessageDialogs;
import com.example.mp3testingting.model.AlbumPlaylist;
import com.example.mp3testingting.model.Song;
import com.example.mp3testingting.service.AudioDownloadService;
import com.example.mp3testingting.service.ExoPlayerService;
import com.example.mp3testingting.settings.PreferenceHelper;
import com.example.mp3testingting.util.AppUtils;
import com.example.mp3testingting.util.PackageVerifier;
import com.example.mp3testingting.visualizer.WaveformView;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

/**
 * Also acts as the seek bar's listener: refreshTrackView registers this activity on the prgTrack
 * bar.
 */
public class PlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Runs progressTask. The task reposts itself at the end of each run, and startProgressUpdates,
     * onStartTrackingTouch, onStopTrackingTouch and onDestroy remove pending posts.
     */
    Handler progressHandler = new Handler();
    /**
     * The song currently shown. It is set from the intent extras, from the service, from a
     * queue-list tap, or by progressTask when the service's index moves.
     */
    Song track;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so most callers
     * check it first.
     */
    ExoPlayerService player;
    TextView durationText, remainText;
    ImageButton playButton;
    SeekBar seekBar;
    WaveformView visualizer;
    /**
     * True when the launching intent carried extras. The service connection then pushes this queue
     * into the service instead of copying the service's queue, and onResume does not reload track
     * from the service.
     */
    Boolean fromExtras = false;
    /**
     * Cycles through 0, 1 and 2. The values 1 and 2 map to the repeat_active and
     * repeat_current_active icons; any other value shows repeat_inactive.
     */
    private int repeatMode = 0;
    private boolean shuffleOn = false;
    private ArrayList<Song> playlist = new ArrayList<>();
    /**
     * Index of track within playlist. progressTask compares it with the service's index object, so
     * it can become null when that object is null.
     */
    private Integer position = 0;
    private Typeface typeface;
    private boolean isArchive = false;
    private AdManager adManager;
    /**
     * Stays null unless the StartApp ID preference is enabled and an ID is stored, so every ad
     * lifecycle call checks it.
     */
    StartAppAd startAppAd = null;


    /**
     * Each tick copies the service's position and duration into the two labels and the seek bar,
     * and switches between the spinner and the play button while buffering. It also sets the play
     * or pause icon and reloads the track when the service has moved to another index. When player
     * is null it only reposts itself, so the loop keeps waiting for the connection.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                seekBar.setSecondaryProgress(player.getFocusState());
                int duration = player.getCurrentPosition();
                int l = player.getDuration();
                durationText.setText(AppUtils.formatDuration(duration));
                remainText.setText(AppUtils.formatDuration(l));
                // AppUtils.percentProgress gets the total first and the elapsed position second.
                // Its result becomes the bar's progress, and onProgressChanged passes that same
                // scale back to seekTo when the user drags.
                int value = AppUtils.percentProgress(l, duration);
                seekBar.setProgress(value);
                // These views are looked up again on every tick instead of being cached.
                ProgressBar proBar = (ProgressBar) findViewById(R.id.loadingbar);
                playButton = (ImageButton) findViewById(R.id.status_bar_play);
                // While the service reports buffering, the spinner takes the play button's place
                // so it cannot be tapped.
                if (proBar != null && player.getBuffering()) {
                    proBar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else {
                    proBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }


                Integer ind = player.getIndexObject();
                if (player.isPlaying()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }

                // A null-safe inequality: it refreshes when exactly one side is null or both
                // differ, and skips when both are null. For example, with a cached 2 and a service
                // index of 3, position becomes 3, track is read from the service and the view is
                // rebuilt.
                if (ind != null ? !ind.equals(position) : position != null) {
                    position = ind;
                    track = player.getCurrentTrack();
                    refreshTrackView();
                }
            }
            progressHandler.postDelayed(this, 500);
        }
    };

    /**
     * Rebuilds everything tied to the current track: it rewires the action buttons through
     * setupControls, then fills lyrics, artist and title. When the service is bound, it also wires
     * the play button and restarts the polling loop. Callers are onCreate, onResume, the service
     * connection, progressTask on an index change, and a queue-list tap.
     */
    private void refreshTrackView() {
        setupControls();
        if (track != null) {

            // When the new track has no lyrics, the view keeps whatever text it showed before.
            if (track.getLyrics() != null) {
                TextView lyric = (TextView) findViewById(R.id.content_liric);
                lyric.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
                // Any exception while parsing the lyrics HTML is swallowed, which leaves the
                // previous text in place.
                try {
                    lyric.setText(Html.fromHtml(track.getLyrics()));
                } catch (Exception e) {
                }
            }

            if (track.getArtist() != null) {
                TextView artis = (TextView) findViewById(R.id.artis_liric);
                artis.setTypeface(typeface);
                artis.setText(track.getArtist());
            }
            if (track.getTitle() != null) {
                TextView title = (TextView) findViewById(R.id.title_liric);
                title.setTypeface(typeface);
                title.setText(track.getTitle());
            }

            // Needs a non-null URL on every track that reaches this point.
            isArchive = track.getUrl().toLowerCase().contains("archive.org");

            playButton = (ImageButton) findViewById(R.id.status_bar_play);

            seekBar = (SeekBar) findViewById(R.id.prgTrack);

            seekBar.setOnSeekBarChangeListener(this);

            if (player != null) {
                // The icon is set right away for feedback. The next progress tick sets it again
                // from isPlaying.
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (player.isPlaying()) {
                            player.pausePlayback();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                        } else {
                            player.resumePlayback();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                        }
                    }
                });

                // A buffering track counts as playing here, so it gets the pause icon.
                if (player.isPlaying() || player.isBuffering()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                // Runs only with a bound player, so before the service connects the loop is
                // started by nothing except the service connection's own refresh.
                startProgressUpdates();


            }
        }
    }

    /**
     * Does nothing without a track. The listeners read the track field when clicked, not when they
     * are created, so they always act on whichever track is current at that moment.
     */
    public void setupControls() {
        if (track != null) {
            // Shows the remaining download points stored in preferences.
            int existDownload = PreferenceHelper.getExistingDownloadCount(this);
            final TextView pointView = (TextView) findViewById(R.id.pointText);
            pointView.setText(String.valueOf(existDownload));

            ImageButton btnHome = (ImageButton) findViewById(R.id.btn_home);
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PlayerActivity.this, MainActivity.class);
                    // The ad manager decides when MainActivity is launched, and this activity
                    // finishes at once.
                    adManager.showAdThenStart(intent);
                    finish();
                }
            });

            ImageButton btnAddAlbum = (ImageButton) findViewById(R.id.btn_favorit);
            btnAddAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each action button first returns the screen to the details view: the scroll
                    // view is shown and the queue list is hidden.
                    ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
                    sv.setVisibility(View.VISIBLE);
                    ListView listView = (ListView) findViewById(R.id.list);
                    listView.setVisibility(View.GONE);
                    PlaylistDao db = new PlaylistDao(PlayerActivity.this);
                    db.open();
                    ArrayList<AlbumPlaylist> albumPlaylists = db.getAllPlaylists();
                    db.close();
                    // With saved playlists, the picker opens directly. With none, the user names a
                    // playlist, it is created, and the picker opens on the list read back from the
                    // database, so it includes the new entry.
                    if (albumPlaylists != null && albumPlaylists.size() > 0) {
                        showAlbumPicker(albumPlaylists, track);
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
                                        // Copies the CharSequence from the dialog into a String
                                        // for addPlaylist.
                                        StringBuilder name = new StringBuilder(input.length())
                                                .append(input);
                                        PlaylistDao db = new PlaylistDao(PlayerActivity.this);
                                        db.open();
                                        db.addPlaylist(name.toString());
                                        ArrayList<AlbumPlaylist> albumPlaylists = db.getAllPlaylists();
                                        db.close();
                                        showAlbumPicker(albumPlaylists, track);

                                    }
                                }).show();
                    }
                }
            });

            ImageButton btnShare = (ImageButton) findViewById(R.id.btn_share);
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
                    sv.setVisibility(View.VISIBLE);
                    ListView listView = (ListView) findViewById(R.id.list);
                    listView.setVisibility(View.GONE);
                    // The message combines the title with the share_msg resource. Passing it
                    // through Html.fromHtml and back to a String turns any markup or entities in
                    // the resource into plain text.
                    String msg = "Download and play " + track.getTitle() + "\r\n" +
                            "On android app " + getString(R.string.share_msg);
                    msg = Html.fromHtml(msg).toString();
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    sendIntent.setType("text/plain");
                    // Starts ACTION_SEND directly with a plain-text type, without wrapping it in a
                    // chooser.
                    startActivity(sendIntent);
                }
            });

            final ImageButton btnDownload = (ImageButton) findViewById(R.id.btn_download);
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
                    sv.setVisibility(View.VISIBLE);
                    ListView listView = (ListView) findViewById(R.id.list);
                    listView.setVisibility(View.GONE);
                    // Downloads need a network connection; when offline only an error dialog
                    // appears.
                    if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                        MessageDialogs.showMessage(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                    } else {
                        DownloadedSongTable db = new DownloadedSongTable(PlayerActivity.this);
                        db.open();

                        // Already-downloaded songs, looked up by song id, spend no points. The
                        // table is closed after both branches.
                        if (!db.isDownloaded(track.getSongId())) {
                            int points = PreferenceHelper.getExistingDownloadCount(PlayerActivity.this);
                            // Each download costs one point. Example: with 3 points stored, 2 is
                            // written back, the label reads 2, and AudioDownloadService starts
                            // with the Song under IntentKeys.indexKey.
                            if (points > 0) {
                                // download the file;
                                points -= 1;
                                PreferenceHelper.setExistingDownloadCount(PlayerActivity.this, points);
                                pointView.setText(String.valueOf(PreferenceHelper.getExistingDownloadCount(PlayerActivity.this)));
                                Intent intentDown = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                intentDown.putExtra(IntentKeys.indexKey, track);
                                startService(intentDown);
                                MessageDialogs.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + "\r\n" + "Ditambahkan ke antrian download.");
                                // Only this top-bar button changes its icon after a download is
                                // queued. The queue-list download path leaves it unchanged.
                                btnDownload.setImageResource(R.drawable.ic_remove_downloaded);
                            } else {
                                // With no points left, a dialog offers a rewarded ad through
                                // adManager. No points are added anywhere in this method.
                                new MaterialDialog.Builder(PlayerActivity.this)
                                        .title("Point download anda habis!")
                                        .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                        .positiveText("Tonton Video")
                                        .negativeText("Batal")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                dialog.dismiss();
                                                adManager.showRewardedAd();
                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            }

                        } else {
                            MessageDialogs.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + " sudah terdownload.");
                        }

                        db.close();
                    }
                }
            });

            // Toggles between the details scroll view and the queue list. Each switch to the list
            // builds a new PlayerQueueAdapter from the current playlist and player.
            final ImageButton btnMenu = (ImageButton) findViewById(R.id.btn_menu);
            btnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
                    if (sv.getVisibility() == View.VISIBLE) {
                        btnMenu.setImageResource(R.drawable.ic_player_menu);
                        sv.setVisibility(View.GONE);
                        ListView listView = (ListView) findViewById(R.id.list);
                        listView.setVisibility(View.VISIBLE);
                        // With an empty or null playlist, the list is shown but no new adapter is
                        // set.
                        if (playlist != null && playlist.size() > 0) {
                            PlayerQueueAdapter adapter = new PlayerQueueAdapter(PlayerActivity.this, R.layout.lsv_item_model,
                                    playlist, player, adManager);
                            adapter.setListener(new PlayerQueueAdapter.TrackActionListener() {
                                @Override
                                public void onTrackAction(int flag, final Song t) {
                                    Log.d("tess", t.getTitle());
                                    // Returns to the details view, asks the service to play t, and
                                    // rebuilds the view for it. Without a bound player the view
                                    // switches but nothing plays.
                                    if (flag == 3) {
                                        ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
                                        sv.setVisibility(View.VISIBLE);
                                        btnMenu.setImageResource(R.drawable.ic_menu);
                                        ListView listView = (ListView) findViewById(R.id.list);
                                        listView.setVisibility(View.GONE);
                                        if (player != null) {
                                            track = t;
                                            player.playTrack(track);
                                            refreshTrackView();
                                        }
                                    } else if (flag == 2) {
                                        // Same point-spending download flow as the download
                                        // button, but applied to the tapped song t.
                                        if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                                            MessageDialogs.showMessage(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                        } else {
                                            DownloadedSongTable db = new DownloadedSongTable(PlayerActivity.this);
                                            db.open();
                                            if (!db.isDownloaded(t.getSongId())) {
                                                int points = PreferenceHelper.getExistingDownloadCount(PlayerActivity.this);
                                                if (points > 0) {
                                                    // download the file;
                                                    points -= 1;
                                                    PreferenceHelper.setExistingDownloadCount(PlayerActivity.this, points);
                                                    pointView.setText(String.valueOf(PreferenceHelper.getExistingDownloadCount(PlayerActivity.this)));
                                                    Intent intentDown = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                                    intentDown.putExtra(IntentKeys.indexKey, t);
                                                    startService(intentDown);
                                                    MessageDialogs.showMessage(PlayerActivity.this, "Lagu " + t.getTitle() + "\r\n" + "Ditambahkan ke antrian download.");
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
                                                                    adManager.showRewardedAd();
                                                                }
                                                            })
                                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .show();
                                                }
                                            } else {
                                                MessageDialogs.showMessage(PlayerActivity.this, "Lagu " + t.getTitle() + " sudah terdownload.");
                                            }

                                            db.close();
                                        }
                                    } else if (flag == 1) {
                                        // Same playlist flow as the favourite button, applied to
                                        // the tapped song t.
                                        PlaylistDao db = new PlaylistDao(PlayerActivity.this);
                                        db.open();
                                        ArrayList<AlbumPlaylist> albumPlaylists = db.getAllPlaylists();
                                        db.close();
                                        if (albumPlaylists != null && albumPlaylists.size() > 0) {
                                            showAlbumPicker(albumPlaylists, t);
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
                                                            StringBuilder name = new StringBuilder(input.length())
                                                                    .append(input);
                                                            PlaylistDao db = new PlaylistDao(PlayerActivity.this);
                                                            db.open();
                                                            db.addPlaylist(name.toString());
                                                            ArrayList<AlbumPlaylist> albumPlaylists = db.getAllPlaylists();
                                                            db.close();
                                                            showAlbumPicker(albumPlaylists, t);

                                                        }
                                                    }).show();
                                        }
                                    }
                                }
                            });
                            listView.setAdapter(adapter);
                        }
                    } else {
                        // The list is visible, so this branch returns to the details view.
                        btnMenu.setImageResource(R.drawable.ic_menu);
                        sv.setVisibility(View.VISIBLE);
                        ListView listView = (ListView) findViewById(R.id.list);
                        listView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Shows one list item per playlist. Choosing item i adds t to the i-th playlist's id through
     * PlaylistSongDao and shows a confirmation. The mapping from index to playlist holds only
     * because items are added in the order of albumPlaylists.
     */
    public void showAlbumPicker(final ArrayList<AlbumPlaylist> albumPlaylists, final Song t) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(
                new MaterialSimpleListAdapter.Callback() {
                    @Override
                    public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                        // Adapter-based dialogs are dismissed here by hand after a selection.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        PlaylistSongDao db = new PlaylistSongDao(PlayerActivity.this);
                        db.open();
                        db.addSong(t, albumPlaylists.get(index).getId());
                        db.close();
                        MessageDialogs.showMessage(PlayerActivity.this, "Lagu " + t.getTitle() +
                                "\r\n" + "ditambahkan ke album " + item.getContent().toString());
                    }
                });
        // Must keep the same order as albumPlaylists, because the callback uses the selected index
        // to look up the playlist id.
        for (int i = 0; i < albumPlaylists.size(); i++) {
            adapter.add(new MaterialSimpleListItem.Builder(this)
                    .content(albumPlaylists.get(i).getTitle())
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
     * Clears any pending tick first, then schedules the next one 500 ms later.
     */
    public void startProgressUpdates() {
        progressHandler.removeCallbacks(progressTask);
        progressHandler.postDelayed(progressTask, 500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Setup order matters. StartApp is initialised before the layout, and the ad manager before
     * any view uses it. The service binding is requested before the intent extras are read, and
     * the views are wired last. Because bindService reports back asynchronously, player is
     * normally still null throughout this method, and the service connection finishes the setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // StartApp initialises only when the preference flag is set and a non-null ID is stored.
        if (PreferenceHelper.isStartAppIdUsed(this)) {

            String startAppId = PreferenceHelper.getStartAppId(this);

            if (startAppId != null) {
                // Initialize the StartApp SDK
                StartAppSDK.init(this, startAppId, new SDKAdPreferences()
                        .setAge(35)
                        .setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.player_activity_layout);

        visualizer = (WaveformView) findViewById(R.id.myvisualizerview);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");

        // AdManager is created only when PackageVerifier accepts the package.
        if (new PackageVerifier(this).isPackageValid()) {
            adManager = new AdManager(this);
        }
        // The isdownloaded resource flag controls both preloading rewarded videos here and showing
        // the download panel below.
        if (getResources().getBoolean(R.bool.isdownloaded)) {
            adManager.loadRewardedVideo();
            adManager.loadFacebookRewarded();
            adManager.loadStartAppVideo();
        }

        Intent intent = new Intent(getApplicationContext(), ExoPlayerService.class);
        // Binding goes through the application context, and BIND_AUTO_CREATE creates the service
        // if it is not already running.
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);


        if (!getResources().getBoolean(R.bool.isdownloaded)) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rel_download);
            relativeLayout.setVisibility(View.GONE);
        }

        repeatMode = PreferenceHelper.getReplayingPlay(this);
        shuffleOn = PreferenceHelper.isShufflePlay(this);
        if (player != null) {
            player.setRepeatMode(repeatMode);
            player.setShuffle(shuffleOn);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromExtras = true;
            // The song is taken at the sent index before AppUtils.removeNullTracks runs, because
            // that index refers to the list as sent. Its index is then looked up again in the
            // cleaned list.
            playlist = (ArrayList<Song>) extras.getSerializable("Data_Mp3_Track");
            position = extras.getInt("Data_Position");
            track = playlist.get(position);
            playlist = AppUtils.removeNullTracks(playlist);
            position = AppUtils.indexOfTrack(playlist, track);
        }

        // A track with no download path is streamed, so the user is warned when offline, but setup
        // still continues.
        if (track != null) {
            if (track.getDownloadPath() == null) {
                if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                    MessageDialogs.showMessage(this, "Error", "Koneksi internet tidak aktif");
                }
            }
        }
        // durationText is assigned only when the package verifies.
        if (new PackageVerifier(this).isPackageValid()) {
            durationText = (TextView) findViewById(R.id.title_duration);
        }
        remainText = (TextView) findViewById(R.id.title_remain);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rel_banner);
        adManager.showSmartBanner(relativeLayout);

        final ImageButton buttonReplay = (ImageButton) findViewById(R.id.btn_replay);
        final ImageButton buttonShuffle = (ImageButton) findViewById(R.id.btn_shuffle);
        // Same mapping from mode to icon as in the repeat click handler below.
        if (repeatMode == 1) {
            buttonReplay.setImageResource(R.drawable.repeat_active);
        } else if (repeatMode == 2) {
            buttonReplay.setImageResource(R.drawable.repeat_current_active);
        } else {
            buttonReplay.setImageResource(R.drawable.repeat_inactive);
        }

        if (shuffleOn) {
            buttonShuffle.setImageResource(R.drawable.shuffle_active);
        } else {
            buttonShuffle.setImageResource(R.drawable.shuffle_inactive);
        }
        buttonShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the flipped value and reads it back, so the field always matches what is
                // stored.
                PreferenceHelper.setShufflePlay(PlayerActivity.this, !shuffleOn);
                shuffleOn = PreferenceHelper.isShufflePlay(PlayerActivity.this);
                if (player != null) {
                    player.setShuffle(shuffleOn);
                }
                if (shuffleOn) {
                    buttonShuffle.setImageResource(R.drawable.shuffle_active);
                } else {
                    buttonShuffle.setImageResource(R.drawable.shuffle_inactive);
                }
            }
        });
        buttonReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 0 to 1 to 2 and back to 0. For example, 2 becomes 3, which wraps to 0
                // before it is saved.
                repeatMode += 1;
                if (repeatMode > 2) {
                    repeatMode = 0;
                }
                PreferenceHelper.setReplayingPlay(PlayerActivity.this, repeatMode);
                repeatMode = PreferenceHelper.getReplayingPlay(PlayerActivity.this);
                if (player != null) {
                    player.setRepeatMode(repeatMode);
                }
                if (repeatMode == 1) {
                    buttonReplay.setImageResource(R.drawable.repeat_active);
                } else if (repeatMode == 2) {
                    buttonReplay.setImageResource(R.drawable.repeat_current_active);
                } else {
                    buttonReplay.setImageResource(R.drawable.repeat_inactive);
                }
            }
        });

        // Skip taps do nothing until the service is bound. The next progress tick picks up the new
        // index and redraws.
        ImageButton prevButton = (ImageButton) findViewById(R.id.status_bar_prev);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.skipPrevious();
                }
            }
        });

        ImageButton nextButton = (ImageButton) findViewById(R.id.status_bar_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.skipNext();
                }
            }
        });

        // First draw with whatever track the extras gave. It starts no polling, because player is
        // normally still null here.
        refreshTrackView();

        // The StartApp ad is shown once setup has finished.
        if (startAppAd != null)
        {
            startAppAd.showAd();
        }
    }

    /**
     * Stops the polling loop, since the runnable keeps referring to this activity's views.
     */
    @Override
    protected void onDestroy() {
        progressHandler.removeCallbacks(progressTask);
        super.onDestroy();
    }

    /**
     * Returns before the superclass sees the back key, so its default back handling in onKeyDown
     * does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // do nothing when back button is pressed
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only calls super and does not call setIntent. getIntent() therefore still returns the
     * original intent, and no new queue is read here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * On connect, the activity either copies the service's queue and track (no extras) or hands
     * its own queue and start index to the service (extras). It then refreshes, and that refresh
     * is what starts the polling loop.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            player = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            player = ((ExoPlayerService.ExoPlayerBinder) service).getService();
            if (!fromExtras) {
                position = player.getPlayIndex();
                playlist = player.getPlaylist();
                track = player.getCurrentTrack();
            } else {

                // Starts the intent's queue at position and applies the saved repeat mode. Shuffle
                // is not reapplied here.
                player.playQueue(playlist, position);
                player.setRepeatMode(repeatMode);
            }
            refreshTrackView();
        }
    };

    @Override
    protected void onPause() {

        super.onPause();
        if (startAppAd != null)
        {
            startAppAd.onPause();
        }
    }

    /**
     * Only user drags seek, so the setProgress calls from progressTask do not feed back into
     * seekTo. The bar value is passed to seekTo unchanged.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (player != null && fromUser) {
            player.seekTo(progress);
        }
    }

    /**
     * Outside extras mode, reloads track from the service in case playback moved on while paused,
     * then redraws. The redraw also restarts polling.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (!fromExtras) {
            if (player != null) {
                track = player.getCurrentTrack();
            }
        }
        refreshTrackView();
        if (startAppAd != null)
        {
            startAppAd.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Pauses polling during a drag so the ticks do not move the thumb away from the user's finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        progressHandler.removeCallbacks(progressTask);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    // Update SeekBar
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, the local long position holds the service's current position; it is not the
        // index field. AppUtils.computeOffset combines the bar value with that position to get the
        // seek target, and polling resumes afterwards.
        progressHandler.removeCallbacks(progressTask);
        long position = player.getCurrentPosition();
        int desired = seekBar.getProgress();
        desired = AppUtils.computeOffset(desired, position);
        player.seekTo(desired);
        startProgressUpdates();
    }
}
