/*
 * Plays a song list through the bound ExoPlayerService and shows the current song's lyrics, title,
 * artist, elapsed time and seek bar, with controls for play, previous, next, repeat, shuffle,
 * share, download and adding to playlists. onCreate reads an optional playlist and position from
 * the launching intent and binds the service. The connection callback then either gives that queue
 * to the service or takes over the service's current queue and track. refreshPlayer fills the
 * views and restarts a Runnable that polls the service every 500 ms to keep the seek bar, labels
 * and buttons in step and to notice track changes. Each queued download uses up one point kept in
 * PrefStore; when none are left, a dialog offers a rewarded video.
 */
package com.veltevia.laguyovieandnunobandfull.activities;

import android.content.ComponentName;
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
import com.veltevia.laguyovieandnunobandfull.Constants;
import com.veltevia.laguyovieandnunobandfull.adapters.PlayerTrackAdapter;
import com.veltevia.laguyovieandnunobandfull.util.AdsManager;
import com.veltevia.laguyovieandnunobandfull.database.PlaylistDao;
import com.veltevia.laguyovieandnunobandfull.database.PlaylistSongDao;
import com.veltevia.laguyovieandnunobandfull.database.SongDao;
import com.veltevia.laguyovieandnunobandfull.dialog.AlertHelper;
import com.veltevia.laguyovieandnunobandfull.model.Playlist;
import com.veltevia.laguyovieandnunobandfull.model.Song;
import com.veltevia.laguyovieandnunobandfull.prefs.PrefStore;
import com.veltevia.laguyovieandnunobandfull.utils.AppUtils;
import com.veltevia.laguyovieandnunobandfull.utils.PackageVerifier;
import com.veltevia.laguyovieandnunobandfull.views.WaveformView;
import com.veltevia.laguyovieandnunobandfull.service.AudioDownloadService;
import com.veltevia.laguyovieandnunobandfull.service.ExoPlayerService;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

/**
 * Listens to its own seek bar, so user drags become seeks on the service.
 */
public class PlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    WaveformView visualizer;
    TextView durationText;
    TextView remainText;
    ExoPlayerService playerService;
    /**
     * Created when the activity is constructed, so it posts to the main thread, where
     * progressUpdater touches views.
     */
    Handler handler = new Handler();
    /**
     * The song shown on screen. It comes from the intent extras, from the service on connection or
     * resume, or from a row picked in the track list.
     */
    Song currentTrack;
    //ad
    private AdsManager adManager;

    /**
     * True when the activity was started with extras. It decides whether the service connection
     * pushes this activity's playlist to the service or reads the service's own playlist.
     */
    Boolean fromIntent = false;

    /**
     * Cycles through 0, 1 and 2. Mode 1 shows the repeat_active icon, 2 shows
     * repeat_current_active and 0 shows repeat_inactive. The value is saved to PrefStore on every
     * change.
     */
    private int repeatMode = 0;
    private boolean shuffleEnabled = false;
    private ArrayList<Song> playlist = new ArrayList<Song>();
    /**
     * Index of the playing track within playlist. progressUpdater compares it with the service's
     * index to spot a change of track.
     */
    private Integer trackPosition = 0;
    /**
     * Set by refreshPlayer according to whether the current track's URL points at archive.org.
     */
    private boolean isArchive = false;
    ImageButton playButton;
    /**
     * Loaded in onCreate before the first refreshPlayer call, which applies it to the title and
     * artist views.
     */
    private Typeface hemiFont;

    /**
     * Stays null unless the StartApp id preference is on and an id is stored, so each use checks
     * for null.
     */
    StartAppAd startAppAd = null;


    /**
     * Re-posts itself every 500 ms for as long as it is not removed, even while no service is
     * bound. Only onStartTrackingTouch, onStopTrackingTouch, onDestroy and startProgressUpdates
     * remove it.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (playerService != null) {
                seekBar.setSecondaryProgress(playerService.getFocusState());
                int passed = playerService.getPosition();
                int total = playerService.getDuration();

                // Elapsed time goes in durationText and the full track length in remainText, both
                // formatted by AppUtils.formatDuration.
                durationText.setText(AppUtils.formatDuration(passed));
                remainText.setText(AppUtils.formatDuration(total));
                int progressIndex = AppUtils.percentOf((int) total, (int) passed);
                seekBar.setProgress(progressIndex);
                // Looked up again on every tick. The play button field is reassigned here as well
                // as in refreshPlayer.
                ProgressBar loadingProgress = (ProgressBar) findViewById(R.id.loadingbar);
                playButton = (ImageButton) findViewById(R.id.status_bar_play);

                // While the service reports buffering, the spinner takes the play button's place,
                // so the user can't toggle playback mid-buffer.
                if (loadingProgress != null && playerService.getBuffering()) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else {
                    loadingProgress.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }
                // Read here and used after the icon update to decide whether the screen must be
                // rebuilt for a new track.
                Integer index = playerService.getTrackIndex();

                if (playerService.isPlaying()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }

                // Integer objects are compared by value with equals, since != would test identity
                // and larger indices could compare unequal even when they hold the same number.
                if (!index.equals(trackPosition)) {
                    // When the service moves on by itself (next, previous or end of track), the
                    // new index and track are adopted and the texts are redrawn.
                    trackPosition = index;
                    currentTrack = playerService.getCurrentTrack();
                    refreshPlayer();
                }
            }
            // Runs whether or not the service is bound, so polling goes on until the callback is
            // removed.
            handler.postDelayed(this, 500);
        }
    };

    /**
     * The connection callback arrives on the main thread after onCreate has returned, so the
     * extras that onCreate reads are already in playlist and trackPosition.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ExoPlayerService.LocalBinder binder = (ExoPlayerService.LocalBinder) service;
            playerService = binder.getService();
            // Without extras, the screen mirrors whatever the service is already playing. With
            // extras, the service is handed the new queue and start index, plus the repeat mode
            // loaded from prefs.
            if (!fromIntent) {
                trackPosition = playerService.getCurrentIndex();
                playlist = playerService.getPlaylist();
                currentTrack = playerService.getCurrentTrack();

            } else {
                playerService.playQueue(playlist, trackPosition);
                playerService.setRepeatMode(repeatMode);
            }
            // This is usually the first refresh with a bound service, so it is the one that wires
            // the play button and starts progress polling.
            refreshPlayer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };

    /**
     * Rebuilds the whole player screen from currentTrack. It re-registers every control listener
     * through setupControls, sets the lyrics and text fields, and only once the service is bound
     * wires the play button and restarts polling. Does nothing beyond setupControls when
     * currentTrack is null.
     */
    private void refreshPlayer() {
        setupControls();
        if (currentTrack != null) {

            if (currentTrack.getLyrics() != null) {
                TextView lyric = (TextView) findViewById(R.id.content_liric);
                // The font is loaded from assets on each refresh that has lyrics, not cached like
                // hemiFont.
                Typeface Roboto_Regular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                lyric.setTypeface(Roboto_Regular);
                // Any exception while parsing the lyrics as HTML is swallowed, and the lyrics view
                // keeps its previous text.
                try {
                    lyric.setText(Html.fromHtml(currentTrack.getLyrics()));

                } catch (Exception e) {

                }

            }


            TextView artist = (TextView) findViewById(R.id.artis_liric);


            if (currentTrack.getArtist() != null) {
                artist.setTypeface(hemiFont);
                artist.setText(currentTrack.getArtist());
            }


            TextView title = (TextView) findViewById(R.id.title_liric);

            if (currentTrack.getTitle() != null) {
                title.setTypeface(hemiFont);
                title.setText(currentTrack.getTitle());
            }

            // The URL is lowercased first, so a host written in any letter case still sets the
            // flag. getUrl must not be null here.
            if (currentTrack.getUrl().toLowerCase().contains("archive.org")) {
                isArchive = true;
            } else {
                isArchive = false;
            }


            playButton = (ImageButton) findViewById(R.id.status_bar_play);
            seekBar = (SeekBar) findViewById(R.id.prgTrack);
            // Re-registered on each refresh. Because seekBar is assigned here, onStopTrackingTouch
            // and progressUpdater depend on at least one refresh having run.
            seekBar.setOnSeekBarChangeListener(this);

            if (playerService != null) {

                // A new listener replaces the old one each refresh. The icon is flipped at once
                // rather than waiting for the next poll.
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
                // Buffering counts as playing for the icon, so the pause symbol shows while a
                // track is loading.
                if (playerService.isPlaying() || playerService.isBuffering()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }

                // Every refresh restarts the progressUpdater callback, replacing any pending one.
                startProgressUpdates();
            }
        }
    }



    /**
     * Sets the download point counter and attaches listeners to the home, favourite, share,
     * download and menu buttons, all of which act on the currentTrack field as it is when clicked.
     * Does nothing when currentTrack is null.
     */
    public void setupControls() {
        if (currentTrack != null) {
            // The number of download points left, shown in pointView and lowered by one for each
            // queued download.
            int e = PrefStore.getExistingDownloadCount(PlayerActivity.this);
            final TextView pointView = (TextView) findViewById(R.id.pointText);
            pointView.setText(String.valueOf(e));
            ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
            btn_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PlayerActivity.this, MainActivity.class);
                    // The MainActivity intent is handed to the ads manager, and this activity
                    // finishes right after.
                    adManager.showInterstitial(intent);
                    PlayerActivity.this.finish();
                }
            });
            ImageButton btn_favorite = (ImageButton) findViewById(R.id.btn_favorit);
            btn_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every action button first switches back to the lyrics view and hides the
                    // track list.
                    ScrollView lagu = (ScrollView) findViewById(R.id.scrollView);
                    lagu.setVisibility(View.VISIBLE);
                    ListView list = (ListView) findViewById(R.id.list);
                    list.setVisibility(View.GONE);
                    PlaylistDao dao = new PlaylistDao(PlayerActivity.this);
                    dao.open();
                    ArrayList<Playlist> albums = dao.getAll();
                    dao.close();
                    // With existing playlists, the picker opens directly. With none, the user
                    // names a new playlist, it is inserted, the list is read again and the picker
                    // opens with it.
                    if (albums != null && albums.size() > 0) {
                        showAlbumPicker(albums, currentTrack);
                    } else {
                        MaterialDialog materia = new MaterialDialog.Builder(PlayerActivity.this)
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
                                        // Turns the dialog's CharSequence input into a String for
                                        // the insert. An empty name is passed through unchanged.
                                        StringBuilder builder = new StringBuilder(input.length()).append(input);
                                        PlaylistDao dao = new PlaylistDao(PlayerActivity.this);
                                        dao.open();
                                        dao.insert(builder.toString());

                                        ArrayList<Playlist> albums = dao.getAll();
                                        dao.close();
                                        showAlbumPicker(albums, currentTrack);

                                    }
                                }).show();
                    }

                }
            });

            ImageButton btn_share = (ImageButton) findViewById(R.id.btn_share);
            btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ScrollView lagu = (ScrollView) findViewById(R.id.scrollView);
                    lagu.setVisibility(View.VISIBLE);
                    ListView list = (ListView) findViewById(R.id.list);
                    list.setVisibility(View.GONE);

                    String shareText = "Download and play " + currentTrack.getTitle()
                            + "\r\nOn android app " + PlayerActivity.this.getString(R.string.share_msg);
                    // Passing the text through Html.fromHtml and toString removes any markup in
                    // the share_msg resource, so the shared text is plain.
                    shareText = Html.fromHtml(shareText).toString();
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, shareText);
                    share.setType("text/plain");
                    startActivity(share);
                }
            });


            final ImageButton btn_down = (ImageButton) findViewById(R.id.btn_download);
            btn_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScrollView lagu = (ScrollView) findViewById(R.id.scrollView);
                    lagu.setVisibility(View.VISIBLE);
                    ListView list = (ListView) findViewById(R.id.list);
                    list.setVisibility(View.GONE);


                    // Without a network, an error dialog is shown and the method returns before
                    // any DAO is opened or any point is used.
                    if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                        AlertHelper.showDialog(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                        return;
                    } else {
                        SongDao dao = new SongDao(PlayerActivity.this);
                        dao.open();
                        // Points are used only for songs the SongDao doesn't already mark as
                        // downloaded. For example, with 3 points stored, the count is saved as 2,
                        // read back and shown, then AudioDownloadService is started with the
                        // track.
                        if (!dao.isDownloaded(currentTrack.getId())) {
                            int e = PrefStore.getExistingDownloadCount(PlayerActivity.this);
                            if (e > 0) {
                                int f = e - 1;
                                PrefStore.setExistingDownloadCount(PlayerActivity.this, f);
                                int v = PrefStore.getExistingDownloadCount(PlayerActivity.this);
                                pointView.setText(String.valueOf(v));
                                Intent intent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                intent.putExtra(Constants.EXTRA_TRACK, currentTrack);
                                startService(intent);
                                AlertHelper.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + "\r\nDitambahkan ke antrian download.");
                                // Only the main download button changes its icon after queueing.
                                // The list-row download path below leaves it as it is.
                                btn_down.setImageResource(R.drawable.ic_remove_downloaded);
                            } else {
                                // With no points left, the positive button asks the ads manager
                                // for a rewarded video and the negative button just closes the
                                // dialog.
                                final MaterialDialog materia = new MaterialDialog.Builder(PlayerActivity.this)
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
                            AlertHelper.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + " sudah terdownload.");

                        }
                        // Reached on every branch after open, so the DAO is closed whether the
                        // song was queued, refused or already downloaded.
                        dao.close();
                    }

                }
            });

            final ImageButton btn_menu = (ImageButton) findViewById(R.id.btn_menu);
            btn_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScrollView lagu = (ScrollView) findViewById(R.id.scrollView);

                    // Toggles between the lyrics scroll view and the track list. The list adapter
                    // is rebuilt from the current playlist each time the list is opened.
                    if (lagu.getVisibility() == View.VISIBLE) {
                        btn_menu.setImageResource(R.drawable.ic_player_menu);
                        lagu.setVisibility(View.GONE);
                        ListView list = (ListView) findViewById(R.id.list);
                        list.setVisibility(View.VISIBLE);
                        if (playlist != null && playlist.size() > 0) {
                            // The adapter gets the service and ads manager too. Its option
                            // callbacks act on the row's track, passed in as trek, not on
                            // currentTrack.
                            PlayerTrackAdapter adapter = new PlayerTrackAdapter(PlayerActivity.this, R.layout.lsv_item_model, playlist, playerService, adManager);
                            adapter.setOptionListener(new PlayerTrackAdapter.OptionListener() {
                                @Override
                                public void onOptionSelected(int indexOption, Song trek) {
                                    Log.d("tess", trek.getTitle());

                                    if (indexOption == 3) {//play selected track
                                        ScrollView lagu = (ScrollView) findViewById(R.id.scrollView);
                                        lagu.setVisibility(View.VISIBLE);
                                        btn_menu.setImageResource(R.drawable.ic_menu);
                                        ListView list = (ListView) findViewById(R.id.list);
                                        list.setVisibility(View.GONE);
                                        if (playerService != null) {
                                            // Picking a track plays it directly through the
                                            // service and redraws the screen. The polling later
                                            // re-syncs trackPosition from the service's index.
                                            currentTrack = trek;
                                            playerService.playTrack(currentTrack);
                                            refreshPlayer();
                                        }
                                    } else if (indexOption == 2) {//download selected
                                        if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                                            AlertHelper.showDialog(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                            return;
                                        } else {
                                            SongDao dao = new SongDao(PlayerActivity.this);
                                            dao.open();
                                            if (!dao.isDownloaded(trek.getId())) {
                                                // Same point rule as the main download button, but
                                                // for the selected row's track.
                                                int e = PrefStore.getExistingDownloadCount(PlayerActivity.this);
                                                if (e > 0) {
                                                    int f = e - 1;
                                                    PrefStore.setExistingDownloadCount(PlayerActivity.this, f);
                                                    int v = PrefStore.getExistingDownloadCount(PlayerActivity.this);
                                                    pointView.setText(String.valueOf(v));
                                                    Intent intent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                                    intent.putExtra(Constants.EXTRA_TRACK, trek);
                                                    startService(intent);
                                                    AlertHelper.showMessage(PlayerActivity.this, "Lagu " + trek.getTitle() + "\r\nDitambahkan ke antrian download.");
                                                } else {
                                                    final MaterialDialog materia = new MaterialDialog.Builder(PlayerActivity.this)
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
                                                AlertHelper.showMessage(PlayerActivity.this, "Lagu " + trek.getTitle() + " sudah terdownload.");

                                            }
                                            dao.close();

                                        }
                                    } else if (indexOption == 1) {//add to playlist selected
                                        // Same playlist flow as the favourite button, applied to
                                        // the selected row's track.
                                        PlaylistDao dao = new PlaylistDao(PlayerActivity.this);
                                        dao.open();
                                        final ArrayList<Playlist> albums = dao.getAll();
                                        dao.close();
                                        if (albums != null && albums.size() > 0) {
                                            showAlbumPicker(albums, trek);
                                        } else {
                                            MaterialDialog materia = new MaterialDialog.Builder(PlayerActivity.this)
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
                                                            StringBuilder builder = new StringBuilder(input.length()).append(input);
                                                            PlaylistDao dao = new PlaylistDao(PlayerActivity.this);
                                                            dao.open();
                                                            dao.insert(builder.toString());

                                                            ArrayList<Playlist> albums = dao.getAll();
                                                            dao.close();
                                                            showAlbumPicker(albums, trek);

                                                        }
                                                    }).show();
                                        }
                                    }
                                }
                            });
                            list.setAdapter(adapter);
                        }
                    } else {
                        btn_menu.setImageResource(R.drawable.ic_menu);
                        lagu.setVisibility(View.VISIBLE);
                        ListView list = (ListView) findViewById(R.id.list);
                        list.setVisibility(View.GONE);
                    }


                }
            });


        }
    }




    /**
     * Shows a dialog listing the given playlists and inserts track into whichever one the user
     * taps. Items are added in the same order as albums, so the tapped index maps straight to
     * albums.get(index). An empty albums list gives a dialog with no items.
     */
    public void showAlbumPicker(final ArrayList<Playlist> albums, final Song track) {

        final MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // The dialog is closed before the database write, so the message below appears
                // over the player screen.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                PlaylistSongDao dao = new PlaylistSongDao(PlayerActivity.this);
                dao.open();
                // The playlist id is taken from the list passed in, not re-read, so it reflects
                // the playlists as they were when the picker opened.
                dao.insert(track, albums.get(index).getId());
                dao.close();
                AlertHelper.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());

            }
        });
        for (int i = 0; i < albums.size(); i++) {
            adapter.add(new MaterialSimpleListItem.Builder(PlayerActivity.this)
                    .content(albums.get(i).getTitle())
                    .icon(R.drawable.ic_menu)
                    .backgroundColor(Color.GRAY)
                    .build());
        }

        // Set the dialog adapter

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
     * Removing any pending callback first keeps only one updater chain running, however often this
     * is called. The first tick comes 500 ms later.
     */
    public void startProgressUpdates() {
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 500);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Assigned in refreshPlayer from R.id.prgTrack, not in onCreate.
     */
    SeekBar seekBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // StartApp is set up only when the preference flag is on and an id is stored. It is given
        // fixed age and gender ad preferences.
        if (PrefStore.isStartAppIdUsed(this)) {
            String startAppId = PrefStore.getStartAppId(this);
            if (startAppId != null) {
                StartAppSDK.init(this, startAppId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }
        setContentView(R.layout.player_activity_layout);

        visualizer = (WaveformView) findViewById(R.id.myvisualizerview);

        hemiFont = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");

        // adManager is created only when the package check passes. It is used later without a null
        // check for the rewarded loads, the banner and the button actions.
        if (new PackageVerifier(this).isValidPackage()) {
            adManager = new AdsManager(this);
        }
        // The isdownloaded resource flag enables the download feature. It preloads rewarded ads
        // here and, when false, hides the download section further down.
        if (getResources().getBoolean(R.bool.isdownloaded)) {
            adManager.loadAdMobRewarded();
            adManager.loadFacebookRewarded();
            adManager.loadStartAppAd();
        }

        Intent bindIntent = new Intent(getApplicationContext(), ExoPlayerService.class);
        // Bound through the application context with BIND_AUTO_CREATE, so the service is created
        // if it isn't running. The binding is not tied to this activity's lifecycle.
        getApplicationContext().bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);

        if (!getResources().getBoolean(R.bool.isdownloaded)) {
            RelativeLayout rel_download = (RelativeLayout) findViewById(R.id.rel_download);
            rel_download.setVisibility(View.GONE);
        }

        repeatMode = PrefStore.getReplayingPlay(PlayerActivity.this);

        shuffleEnabled = PrefStore.isShufflePlay(PlayerActivity.this);

        // Applies the saved modes only if a service is already connected at this point. Otherwise
        // only the repeat mode is passed on later, in onServiceConnected, when launched with
        // extras.
        if (playerService != null) {
            playerService.setRepeatMode(repeatMode);
            playerService.setShuffle(shuffleEnabled);
        }


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromIntent = true;
            playlist = (ArrayList<Song>) extras.getSerializable("Data_Mp3_Track");
            trackPosition = extras.getInt("Data_Position");
            // The track is taken before nulls are removed, and its index is then found in the
            // cleaned list. For example, [A, null, B] with position 2 gives track B, list [A, B]
            // and index 1.
            currentTrack = playlist.get(trackPosition);
            playlist = AppUtils.removeNulls(playlist);
            trackPosition = AppUtils.indexOfTrack(playlist, currentTrack);
        }


        // Warns only for tracks with no local download path, since those would need streaming.
        if (currentTrack != null) {
            if (currentTrack.getDownloadPath() == null) {
                if (!AppUtils.isNetworkConnected(this)) {
                    AlertHelper.showDialog(PlayerActivity.this, "Error", "Koneksi internet tidak aktif");
                }
            }
        }

        if (new PackageVerifier(this).isValidPackage()) {
            durationText = (TextView) findViewById(R.id.title_duration);
        }
        remainText = (TextView) findViewById(R.id.title_remain);

        RelativeLayout banner = (RelativeLayout) findViewById(R.id.rel_banner);
        adManager.showSmartBanner(banner);


        final ImageButton replayButton = (ImageButton) findViewById(R.id.btn_replay);
        final ImageButton shuffleButton = (ImageButton) findViewById(R.id.btn_shuffle);


        // Sets the repeat icon from the saved mode before any click, using the same mapping as the
        // click handler.
        if (repeatMode == 1) {
            replayButton.setImageResource(R.drawable.repeat_active);
        } else if (repeatMode == 2) {
            replayButton.setImageResource(R.drawable.repeat_current_active);
        } else {
            replayButton.setImageResource(R.drawable.repeat_inactive);
        }

        if (shuffleEnabled) {
            shuffleButton.setImageResource(R.drawable.shuffle_active);
        } else {
            shuffleButton.setImageResource(R.drawable.shuffle_inactive);
        }

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flipped value is written first and then read back, so the field always
                // matches what is stored.
                PrefStore.setShufflePlay(PlayerActivity.this,!shuffleEnabled);
                shuffleEnabled = PrefStore.isShufflePlay(PlayerActivity.this);

                if (playerService != null) {
                    playerService.setShuffle(shuffleEnabled);
                }

                if (shuffleEnabled) {
                    shuffleButton.setImageResource(R.drawable.shuffle_active);
                } else {
                    shuffleButton.setImageResource(R.drawable.shuffle_inactive);
                }
            }
        });

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps through the three modes. From 2 it goes to 3 and wraps to 0, so the cycle
                // is 0, 1, 2, 0.
                repeatMode++;
                if (repeatMode > 2) repeatMode = 0;

                PrefStore.setReplayingPlay(PlayerActivity.this, repeatMode);

                // Read back from PrefStore, like shuffle, so the field, the service and the stored
                // value agree.
                repeatMode = PrefStore.getReplayingPlay(PlayerActivity.this);

                if (playerService != null) {
                    playerService.setRepeatMode(repeatMode);
                }
                if (repeatMode == 1) {
                    replayButton.setImageResource(R.drawable.repeat_active);
                } else if (repeatMode == 2) {
                    replayButton.setImageResource(R.drawable.repeat_current_active);
                } else {
                    replayButton.setImageResource(R.drawable.repeat_inactive);
                }
            }
        });

        // Previous and next are ignored until the service is bound. The track change they cause
        // reaches the screen through progressUpdater's index check.
        ImageButton prevButton = (ImageButton) findViewById(R.id.status_bar_prev);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService != null) {
                    playerService.playPrevious();
                }
            }
        });

        ImageButton nextButton = (ImageButton) findViewById(R.id.status_bar_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService != null) {
                    playerService.playNext();
                }
            }
        });

        // Fills the texts from the intent's track straight away. Play-button wiring and polling
        // wait for the service connection.
        refreshPlayer();

        if (startAppAd != null) {
            startAppAd.showAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the polling so the handler no longer posts callbacks that touch this activity's
        // views after it is destroyed.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press returns false here instead of going to the superclass. All other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only calls the superclass. Extras in a new intent are not read, so the playlist stays as
        // onCreate set it.
        super.onNewIntent(intent);
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pause and resume lifecycle events to the StartApp ad when one was created.
        if (startAppAd != null) {
            startAppAd.onPause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only seeks the user makes by dragging reach the service; progress set by the updater
        // reports fromUser as false. The progress percentage is converted to a time for seekTo.
        if (playerService != null && b == true) {
            playerService.seekTo(AppUtils.timeForPercent(i, playerService.getDuration()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the screen mirrors the service, the track is read again on resume in case playback
        // moved on while the screen was hidden.
        if (!fromIntent && playerService != null) {
            currentTrack = playerService.getCurrentTrack();
        }
        refreshPlayer();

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
        // Stops polling while the user drags, so the updater doesn't move the thumb back under
        // their finger.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        // Uses the track duration as the total when converting the percentage back to time;
        // playerService must be bound, or this throws.
        long total = playerService.getDuration();
        int newPosition = AppUtils.timeForPercent(seekBar.getProgress(), total);
        playerService.seekTo(newPosition);
        // Polling restarts only after the seek has been sent, so the next tick shows the new
        // position.
        startProgressUpdates();

    }


}
