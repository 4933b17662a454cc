/*
 * Shows the track playing in a bound playback service, with its lyrics, artist and title, and lets
 * the user control playback, download it, share it and add it to playlists. When launched with
 * extras, the activity builds its own playlist and start position and hands them to the service
 * once the binding connects; without extras it takes the playlist, index and track from the
 * service. refreshTrack fills the track views, wires the play button and starts a 500 ms polling
 * loop. That loop updates the seek bar, time labels and buffering spinner, and calls refreshTrack
 * again whenever the service's track index differs from the stored position. Download points kept
 * in AppPreferences are spent one per download request, and an empty balance leads to a
 * rewarded-video offer.
 */
package com.veltevia.lagunidjibandfull.activities;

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
import android.text.Spanned;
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
import com.veltevia.lagunidjibandfull.ExtraKeys;
import com.veltevia.lagunidjibandfull.adapter.PlayerAdapter;
import com.veltevia.lagunidjibandfull.database.PlaylistDao;
import com.veltevia.lagunidjibandfull.database.PlaylistSongDao;
import com.veltevia.lagunidjibandfull.database.SongDao;
import com.veltevia.lagunidjibandfull.dialog.DialogUtil;
import com.veltevia.lagunidjibandfull.preferences.AppPreferences;
import com.veltevia.lagunidjibandfull.model.Playlist;
import com.veltevia.lagunidjibandfull.model.Song;
import com.veltevia.lagunidjibandfull.parsing.AdsManager;
import com.veltevia.lagunidjibandfull.service.AudioDownloadService;
import com.veltevia.lagunidjibandfull.service.ExoPlayerService;
import com.veltevia.lagunidjibandfull.util.AppUtils;
import com.veltevia.lagunidjibandfull.util.LicenseChecker;
import com.veltevia.lagunidjibandfull.visualizer.AudioVisualizerView;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

/**
 * Activity that also acts as the seek bar listener, so drags on the progress bar become seeks in
 * the service.
 */
public class PlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Null until onServiceConnected runs and again after a disconnect, so click handlers check it
     * before calling into the service.
     */
    ExoPlayerService playerService;
    TextView durationText;
    TextView remainText;
    Song currentTrack;
    ImageButton playButton;
    SeekBar seekBar;
    Handler handler = new Handler();
    /**
     * Set to true only when the launching intent carries extras; it decides whether the service
     * connection pushes this activity's playlist to the service or pulls the service's own state.
     */
    Boolean fromPlaylist = false;
    AudioVisualizerView visualizer;
    private AdsManager adManager;
    private Typeface typeface;
    /**
     * Repeat mode: 0, 1 or 2, loaded from preferences in onCreate, cycled by the replay button and
     * passed to the service.
     */
    private int repeatMode = 0;
    private boolean shuffle = false;
    private ArrayList<Song> playlist = new ArrayList<Song>();
    /**
     * Boxed so it can be compared with the service's boxed index in the polling loop, where either
     * side may be null.
     */
    private Integer position = 0;
    private boolean isArchive = false;
    StartAppAd startAppAd = null;

    /**
     * Polling loop run on the main-thread handler every 500 ms; it refreshes progress widgets and
     * spots track changes made by the service itself, such as after next, previous or the end of a
     * track.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerService != null) {
                int focus = playerService.getFocusState();
                seekBar.setSecondaryProgress(focus);

                int position = playerService.getPosition();
                int duration = playerService.getDuration();
                durationText.setText(AppUtils.formatDuration(position));
                remainText.setText(AppUtils.formatDuration(duration));
                // The seek bar works in the units returned by AppUtils.percentOf, and
                // onProgressChanged converts back with AppUtils.toMillis, so both sides must use
                // the same scale.
                int progress = AppUtils.percentOf(duration, position);
                seekBar.setProgress(progress);


                ProgressBar mProgress = (ProgressBar) findViewById(R.id.loadingbar);
                playButton = (ImageButton) findViewById(R.id.status_bar_play);
                // While the service is buffering, the loading spinner takes the play button's
                // place; otherwise the button comes back.
                if (mProgress != null && playerService.getBuffering()) {

                    mProgress.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else {
                    mProgress.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }
                Integer track_position = playerService.getCurrentIndexBoxed();
                if (playerService.isPlaying()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }

                // Null-safe inequality check: if both values are null nothing happens. Example:
                // stored position 3 and service index 4 mean the service has moved on, so position
                // becomes 4, the current track is fetched again and the views are rebuilt.
                if (track_position == null ? PlayerActivity.this.position != null
                        : !track_position.equals(PlayerActivity.this.position)) {
                    PlayerActivity.this.position = track_position;
                    currentTrack = playerService.getCurrentTrack();
                    refreshTrack();
                }
            }
            // Removing before reposting keeps only one pending copy of this runnable. The loop
            // keeps rescheduling even while the service is unbound, so it picks up state as soon
            // as binding completes.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Binding callbacks arrive on the main thread after the bindService call in onCreate, so this
     * is the first point where the service can be used.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder ibinder) {
            playerService = ((ExoPlayerService.LocalBinder) ibinder).getService();
            // Without extras the screen shows whatever the service is already playing; with extras
            // the service is told to play the passed list from the chosen position, and the stored
            // repeat mode is applied then.
            if (!fromPlaylist) {
                position = playerService.getCurrentIndex();
                playlist = playerService.getPlaylist();
                currentTrack = playerService.getCurrentTrack();
            } else {
                playerService.playPlaylist(playlist, position);
                playerService.setRepeatMode(repeatMode);
            }
            refreshTrack();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            playerService = null;
        }
    };


    /**
     * Rebuilds the screen for currentTrack: it re-wires the action buttons, fills the text views,
     * and, only when the service is bound, wires the play/pause button and starts polling. It runs
     * from onCreate, onResume, the connection callback, the polling loop and the playlist item
     * action.
     */
    private void refreshTrack() {
        setupButtons();
        if (currentTrack != null) {
            if (currentTrack.getLyrics() != null) {
                final TextView got_riric = (TextView) findViewById(R.id.content_liric);
                // The lyric font is loaded from assets on each refresh, while artist and title use
                // the typeface cached in onCreate.
                Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                got_riric.setTypeface(type);
                try {
                    // Lyrics are treated as HTML; if parsing throws, the exception is swallowed
                    // and the view keeps its previous text.
                    got_riric.setText(Html.fromHtml(currentTrack.getLyrics()));
                } catch (Exception e) {
                }


            }
            if (currentTrack.getArtist() != null) {
                final TextView got_riric = (TextView) findViewById(R.id.artis_liric);
                got_riric.setTypeface(typeface);
                got_riric.setText(currentTrack.getArtist());
            }
            if (currentTrack.getTitle() != null) {
                final TextView got_riric = (TextView) findViewById(R.id.title_liric);
                got_riric.setTypeface(typeface);
                got_riric.setText(currentTrack.getTitle());
            }
            // Case-insensitive substring test on the track URL; it assumes getUrl returns a
            // non-null value.
            isArchive = currentTrack.getUrl().toLowerCase().contains("archive.org");
            playButton = (ImageButton) findViewById(R.id.status_bar_play);
            seekBar = (SeekBar) findViewById(R.id.prgTrack);
            seekBar.setOnSeekBarChangeListener(this);

            // The click listener and the initial icon need a live service, so before binding only
            // the seek bar is wired.
            if (playerService != null) {
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (playerService.isPlaying()) {
                            playerService.pause();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                        } else {
                            playerService.resume();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                        }
                    }
                });
                // Buffering counts as playing for the icon, so a track that is still loading shows
                // pause.
                if (playerService.isPlaying() || playerService.isBuffering()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }

                startProgressUpdates();
            }
        }
    }

    /**
     * Wires the home, favorite, share, download and menu buttons for currentTrack and shows the
     * remaining download points. Because it runs on every refresh, each setOnClickListener call
     * replaces the earlier listener rather than adding another.
     */
    public void setupButtons() {
        if (currentTrack != null) {
            int mSisa = AppPreferences.getNumberOfExistsDownload(this);
            final TextView tv_download = (TextView) findViewById(R.id.pointText);
            tv_download.setText(String.valueOf(mSisa));

            final ImageButton btnHome = (ImageButton) findViewById(R.id.btn_home);
            btnHome.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent mainPage = new Intent(PlayerActivity.this, MainActivity.class);
                    // The destination intent is handed to the ad manager, which is left to show an
                    // interstitial and start the main screen; this activity then finishes.
                    adManager.showInterstitial(mainPage);
                    finish();
                }

            });

            ImageButton btnFavorit = (ImageButton) findViewById(R.id.btn_favorit);
            btnFavorit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Like the share and download buttons, this first switches back from the
                    // playlist view to the track detail view.
                    ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
                    sv.setVisibility(View.VISIBLE);
                    ListView lv = (ListView) findViewById(R.id.list);
                    lv.setVisibility(View.GONE);

                    PlaylistDao playListDao = new PlaylistDao(PlayerActivity.this);
                    playListDao.open();
                    ArrayList<Playlist> albums = playListDao.getPlaylists();
                    playListDao.close();
                    // If playlists exist, the user picks one right away; otherwise they are asked
                    // to name a new playlist first.
                    if (albums != null && albums.size() > 0) {
                        showAlbumPicker(albums, currentTrack);
                    } else {
                        new MaterialDialog.Builder(PlayerActivity.this)
                                .title("Buat Playlist Baru")
                                .iconRes(R.drawable.ic_plus)
                                .inputType(InputType.TYPE_CLASS_TEXT)
                                .titleColor(-1)
                                .contentColor(-1)
                                .dividerColor(-16777216)
                                .widgetColor(-1)
                                .backgroundColor(-7829368)
                                .input("Nama Playlist", "", new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence input) {
                                        // Copies the dialog input into a String for the DAO; an
                                        // empty input is still passed on as a playlist name.
                                        StringBuilder sb = new StringBuilder(input.length()).append(input);
                                        PlaylistDao playListDao = new PlaylistDao(PlayerActivity.this);
                                        playListDao.open();
                                        playListDao.addPlaylist(sb.toString());
                                        // The list is reloaded after the insert so the picker
                                        // includes the new playlist and its database id.
                                        ArrayList<Playlist> albums = playListDao.getPlaylists();
                                        playListDao.close();
                                        showAlbumPicker(albums, currentTrack);
                                    }
                                })
                                .show();
                    }

                }

            });

            ImageButton btnShare = (ImageButton) findViewById(R.id.btn_share);
            btnShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
                    sv.setVisibility(View.VISIBLE);
                    ListView lv = (ListView) findViewById(R.id.list);
                    lv.setVisibility(View.GONE);

                    // Starting new intent
                    Spanned text = Html.fromHtml("Download and play " + currentTrack.getTitle() + "\r\n" + "On android app " + getString(R.string.share_msg));
                    String message = text.toString();
                    // An implicit ACTION_SEND intent of type text/plain lets the system offer any
                    // app that accepts shared text.
                    Intent objIntent = new Intent();
                    objIntent.setAction(Intent.ACTION_SEND);
                    objIntent.putExtra(Intent.EXTRA_TEXT, message);
                    objIntent.setType("text/plain");
                    startActivity(objIntent);

                }

            });

            final ImageButton btn_download = (ImageButton) findViewById(R.id.btn_download);

            btn_download.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
                    sv.setVisibility(View.VISIBLE);
                    ListView lv = (ListView) findViewById(R.id.list);
                    lv.setVisibility(View.GONE);

                    // The offline check comes first, so no points are spent and the database is
                    // not opened without a connection.
                    boolean isnetworkavail = AppUtils.isNetworkAvailable(PlayerActivity.this);
                    if (!isnetworkavail) {
                        DialogUtil.showAlert(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                    } else {
                        SongDao videoDao = new SongDao(PlayerActivity.this);
                        videoDao.open();
                        // Tracks already recorded as downloaded cost no point and only get a
                        // message.
                        boolean cek = videoDao.isDownloaded(currentTrack.getId());
                        if (!cek) {
                            int mSisa = AppPreferences.getNumberOfExistsDownload(PlayerActivity.this);
                            if (mSisa > 0) {
                                // The point is spent before the download service starts. Example:
                                // a balance of 3 is stored as 2, the label is re-read from
                                // preferences and shows 2, and then the service receives the track
                                // under ExtraKeys.indexKey.
                                AppPreferences.setNumberOfExistsDownload(PlayerActivity.this, mSisa - 1);
                                tv_download.setText(String.valueOf(AppPreferences.getNumberOfExistsDownload(PlayerActivity.this)));
                                // Start download
                                Intent downloadIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);

                                downloadIntent.putExtra(ExtraKeys.indexKey, currentTrack);
                                PlayerActivity.this.startService(downloadIntent);
                                DialogUtil.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + "\r\n" + "Ditambahkan ke antrian download.");
                                btn_download.setImageResource(R.drawable.ic_remove_downloaded);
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
                                                adManager.showRewardedVideo();
                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }


                        } else {
                            DialogUtil.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + " sudah terdownload.");
                        }
                        // Closed after both the downloaded and the not-downloaded branches.
                        videoDao.close();
                    }

                }

            });

            // Toggles between the track detail view and the playlist list. Each time the list is
            // shown, a new PlayerAdapter is built over the current playlist and bound service.
            final ImageButton btnMenu = (ImageButton) findViewById(R.id.btn_menu);
            btnMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ScrollView sv = (ScrollView) findViewById(R.id.scrollView);

                    if (sv.getVisibility() == View.VISIBLE) {

                        // Changing button image
                        btnMenu.setImageResource(R.drawable.ic_player_menu);
                        sv.setVisibility(View.GONE);
                        ListView lv = (ListView) findViewById(R.id.list);
                        lv.setVisibility(View.VISIBLE);
                        // An empty or null playlist still shows the list view, but no adapter is
                        // set on it.
                        if (playlist != null && playlist.size() > 0) {
                            PlayerAdapter adapter = new PlayerAdapter(PlayerActivity.this, R.layout.lsv_item_model, playlist, playerService, adManager);
                            adapter.setListener(new PlayerAdapter.PlayerActionListener() {
                                @Override
                                public void onItemAction(int action, final Song track) {
                                    Log.d("tess", track.getTitle());
                                    // 3 = play, 2 = download, 1 = add to playlist
                                    if (action == 3) {
                                        ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
                                        sv.setVisibility(View.VISIBLE);

                                        btnMenu.setImageResource(R.drawable.ic_menu);
                                        ListView lv = (ListView) findViewById(R.id.list);
                                        lv.setVisibility(View.GONE);
                                        if (playerService != null) {
                                            currentTrack = track;
                                            playerService.playTrack(currentTrack);
                                            refreshTrack();
                                        }
                                    } else if (action == 2) {

                                        // Same flow as the download button, but for the tapped
                                        // track, and the download button icon is left unchanged.
                                        boolean isnetworkavail = AppUtils.isNetworkAvailable(PlayerActivity.this);
                                        if (!isnetworkavail) {

                                            DialogUtil.showAlert(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                        } else {
                                            SongDao videoDao = new SongDao(PlayerActivity.this);
                                            videoDao.open();
                                            boolean cek = videoDao.isDownloaded(track.getId());
                                            if (!cek) {
                                                int mSisa = AppPreferences.getNumberOfExistsDownload(PlayerActivity.this);
                                                if (mSisa > 0) {
                                                    AppPreferences.setNumberOfExistsDownload(PlayerActivity.this, mSisa - 1);
                                                    tv_download.setText(String.valueOf(AppPreferences.getNumberOfExistsDownload(PlayerActivity.this)));
                                                    // Start download
                                                    Intent downloadIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);

                                                    downloadIntent.putExtra(ExtraKeys.indexKey, track);
                                                    PlayerActivity.this.startService(downloadIntent);
                                                    DialogUtil.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + "\r\n" + "Ditambahkan ke antrian download.");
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
                                                                    adManager.showRewardedVideo();
                                                                }
                                                            })
                                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).show();
                                                }


                                            } else {
                                                DialogUtil.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + " sudah terdownload.");
                                            }
                                            videoDao.close();
                                        }
                                    } else if (action == 1) {
                                        // Same flow as the favorite button, but the tapped track
                                        // is the one added to the chosen playlist.
                                        PlaylistDao playListDao = new PlaylistDao(PlayerActivity.this);
                                        playListDao.open();
                                        ArrayList<Playlist> albums = playListDao.getPlaylists();
                                        playListDao.close();
                                        if (albums != null && albums.size() > 0) {
                                            showAlbumPicker(albums, track);
                                        } else {
                                            new MaterialDialog.Builder(PlayerActivity.this)
                                                    .title("Buat Playlist Baru")
                                                    .iconRes(R.drawable.ic_plus)
                                                    .inputType(InputType.TYPE_CLASS_TEXT)
                                                    .titleColor(-1)
                                                    .contentColor(-1)
                                                    .dividerColor(-16777216)
                                                    .widgetColor(-1)
                                                    .backgroundColor(-7829368)
                                                    .input("Nama Playlist", "", new MaterialDialog.InputCallback() {
                                                        @Override
                                                        public void onInput(MaterialDialog dialog, CharSequence input) {
                                                            StringBuilder sb = new StringBuilder(input.length()).append(input);
                                                            PlaylistDao playListDao = new PlaylistDao(PlayerActivity.this);
                                                            playListDao.open();
                                                            playListDao.addPlaylist(sb.toString());
                                                            ArrayList<Playlist> albums = playListDao.getPlaylists();
                                                            playListDao.close();
                                                            showAlbumPicker(albums, track);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    }
                                }
                            });

                            lv.setAdapter(adapter);
                        }
                    } else {
                        // Changing button image
                        btnMenu.setImageResource(R.drawable.ic_menu);
                        sv.setVisibility(View.VISIBLE);
                        ListView lv = (ListView) findViewById(R.id.list);
                        lv.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Shows a dialog listing the given playlists and adds the track to the one picked. The picked
     * index maps straight to albums.get(index) because the items are added in list order.
     */
    public void showAlbumPicker(final ArrayList<Playlist> albums, final Song track) {

        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // The dialog is closed before the database write, so it goes away even if the
                // insert is slow.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                PlaylistSongDao playListSongDao = new PlaylistSongDao(PlayerActivity.this);
                playListSongDao.open();
                // The song row is linked by the playlist's database id, not by its title.
                playListSongDao.addSong(track, albums.get(index).getId());
                playListSongDao.close();

                // The confirmation text uses the picked item's displayed title.
                DialogUtil.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + "\r\n"
                        + "ditambahkan ke album " + item.getContent().toString());
            }
        });

        // One row per playlist, in the same order as the albums list, which keeps the callback's
        // index lookup correct.
        for (int i = 0; i < albums.size(); i++)
            adapter.add(new MaterialSimpleListItem.Builder(PlayerActivity.this)
                    .content(albums.get(i).getTitle())
                    .icon(R.drawable.ic_menu)
                    .backgroundColor(Color.GRAY)
                    .build());
        new MaterialDialog.Builder(PlayerActivity.this)
                .title("Pilih Album yang akan di tambah")
                .adapter(adapter, null)
                .titleColor(-1)
                .contentColor(-1)
                .dividerColor(-16777216)
                .widgetColor(-16711681)
                .backgroundColor(-7829368)
                .show();
    }

    /**
     * Drops any pending tick before posting a new one, so repeated calls from refreshTrack and the
     * seek handlers never run two polling loops at once; the first tick comes 500 ms later.
     */
    public void startProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, 500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets up ads, the layout and the service binding, reads the launch extras and wires the
     * repeat, shuffle, previous and next buttons. The binding completes only after this method
     * returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDK is set up only when preferences mark the id as in use and a stored id exists;
        // only then is the ad object created and shown later in this method.
        if (AppPreferences.isStartAppIdUsed(this)) {
            // Init Start app
            String startAppId = AppPreferences.getStartAppId(this);
            if (startAppId != null) {
                StartAppSDK.init(this, startAppId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                // start appid nya dinamis
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.player_activity_layout);

        visualizer = (AudioVisualizerView) findViewById(R.id.myvisualizerview);
        // Cached typeface used by refreshTrack for the artist and title views.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");

        if (new LicenseChecker(this).isLicensed())
            adManager = new AdsManager(this);
        // The same boolean resource controls both the rewarded-video preloads here and, further
        // down, whether the download panel is shown.
        if (getResources().getBoolean(R.bool.isdownloaded)) {
            adManager.loadAdmobRewardedVideo();
            adManager.loadFacebookRewardedVideo();
            adManager.loadStartAppRewardedVideo();
        }
        Intent intent = new Intent(getApplicationContext(), ExoPlayerService.class);
        // Binding goes through the application context with BIND_AUTO_CREATE, so the service is
        // created if needed and the binding belongs to the application context rather than to this
        // activity.
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        if (!getResources().getBoolean(R.bool.isdownloaded)) {
            RelativeLayout rel_download = (RelativeLayout) findViewById(R.id.rel_download);
            rel_download.setVisibility(View.GONE);
        }

        repeatMode = AppPreferences.getReplayingPlay(PlayerActivity.this);
        shuffle = AppPreferences.isShufflePlay(PlayerActivity.this);
        // Binding results arrive on the main thread only after onCreate returns, so on a fresh
        // create this branch is skipped, and the connection callback applies the repeat mode
        // instead.
        if (playerService != null) {
            playerService.setRepeatMode(repeatMode);
            playerService.setShuffle(shuffle);
        }

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            fromPlaylist = true;
            // The extras carry the full track list and the tapped index, and the current track is
            // chosen before null entries are removed.
            playlist = (ArrayList<Song>) bundle.getSerializable("Data_Mp3_Track");
            position = bundle.getInt("Data_Position");
            currentTrack = playlist.get(position);

            // Removing nulls shifts indices, so the index is found again in the cleaned list.
            // Example: [A, null, B] with position 2 selects B, and the cleaned list [A, B] gives
            // position 1.
            playlist = AppUtils.withoutNulls(playlist);
            position = AppUtils.indexOfTrack(playlist, currentTrack);
        }

        // A track without a local path will be streamed, so the user is warned when no network is
        // available.
        if (currentTrack != null && currentTrack.getPath() == null) {
            boolean isnetworkavail = AppUtils.isNetworkAvailable(PlayerActivity.this);
            if (!isnetworkavail) {

                DialogUtil.showAlert(PlayerActivity.this, "Error", "Koneksi internet tidak aktif");
            }
        }
        if (new LicenseChecker(this).isLicensed())
            durationText = (TextView) findViewById(R.id.title_duration);
        remainText = (TextView) findViewById(R.id.title_remain);

        RelativeLayout rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);
        adManager.showSmartBanner(rel_banner);

        final ImageButton btnReplay = (ImageButton) findViewById(R.id.btn_replay);
        final ImageButton btnShuffle = (ImageButton) findViewById(R.id.btn_shuffle);
        // Button repeat and shuffle (repeat mode 1 = all, 2 = current)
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
        btnShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flipped value is written to preferences and then read back, so the field
                // always matches what was stored.
                AppPreferences.setShufflePlay(PlayerActivity.this, !shuffle);
                shuffle = AppPreferences.isShufflePlay(PlayerActivity.this);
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
        btnReplay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cycles 0, 1, 2 and back. Example: from 2 the increment gives 3, which wraps to 0
                // and shows the inactive icon.
                repeatMode++;
                if (repeatMode > 2) {
                    repeatMode = 0;
                }
                AppPreferences.setReplayingPlay(PlayerActivity.this, repeatMode);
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

        ImageButton prevButton = (ImageButton) findViewById(R.id.status_bar_prev);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The service picks the previous or next track itself, and the screen updates when
                // the polling loop sees the new index.
                if (playerService != null) {
                    playerService.playPrevious();
                }
            }
        });
        ImageButton nextButton = (ImageButton) findViewById(R.id.status_bar_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerService != null) {
                    playerService.playNext();
                }
            }
        });
        // On a fresh create the service is not bound yet, so this call fills only the text views
        // and buttons from the launch extras; the connection callback refreshes again with the
        // play button wired.
        refreshTrack();
        if (startAppAd != null)
            startAppAd.showAd();
    }

    @Override
    protected void onDestroy() {
        // Stops the polling loop so the handler no longer holds the runnable, and with it this
        // activity, after it is destroyed.
        handler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported as unhandled without reaching the superclass, which is where
        // the default back handling would start for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad object exists only when the ad SDK was set up in onCreate, so it gets lifecycle
        // calls only in that case.
        if (startAppAd != null)
            startAppAd.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek. The polling loop's setProgress calls arrive with fromUser
        // false, so they don't feed back into the player.
        if (playerService != null && fromUser) {
            playerService.seekTo(AppUtils.toMillis(progress, playerService.getDuration()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without launch extras the screen follows the service, so a track change made while the
        // activity was hidden is picked up before refreshing.
        if (!fromPlaylist && playerService != null) {
            currentTrack = playerService.getCurrentTrack();
        }
        refreshTrack();
        if (startAppAd != null)
            startAppAd.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling stops during a drag so the loop does not move the thumb under the user's finger.
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // On release, the final thumb position is turned into milliseconds of the current
        // duration, the player seeks there, and then the polling loop starts again.
        handler.removeCallbacks(progressRunnable);
        long total = playerService.getDuration();
        int millis = AppUtils.toMillis(seekBar.getProgress(), total);
        playerService.seekTo(millis);
        startProgressUpdates();


    }


}
