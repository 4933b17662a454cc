/*
 * Runs the playback screen for a song list. It binds to ExoPlayerService and copies the service's
 * state into the seek bar, time labels, play/pause button and the lyric, title and artist views.
 * onCreate reads the song list and start position from the launching intent, wires the repeat,
 * shuffle, previous and next buttons, and binds the service. onServiceConnected either adopts the
 * service's current playlist or hands it the intent's list, then updateTrackView refreshes the
 * views and starts progressUpdater, a 500 ms polling loop that also notices track changes made by
 * the service. bindControls wires home, favorite, share, download and the track-list menu;
 * downloads spend points stored through PrefManager, and playlist additions go through
 * showAlbumPicker.
 */
package com.veltevia.lagutanggabandfull.activities;

import android.app.Activity;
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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutanggabandfull.Constants;
import com.veltevia.lagutanggabandfull.adapter.PlayerTrackAdapter;
import com.veltevia.lagutanggabandfull.ads.AdsManager;
import com.veltevia.lagutanggabandfull.database.PlaylistDao;
import com.veltevia.lagutanggabandfull.database.PlaylistSongDao;
import com.veltevia.lagutanggabandfull.database.SongDao;
import com.veltevia.lagutanggabandfull.dialog.DialogHelper;
import com.veltevia.lagutanggabandfull.model.Playlist;
import com.veltevia.lagutanggabandfull.model.Song;
import com.veltevia.lagutanggabandfull.prefs.PrefManager;
import com.veltevia.lagutanggabandfull.service.AudioDownloadService;
import com.veltevia.lagutanggabandfull.service.ExoPlayerService;
import com.veltevia.lagutanggabandfull.util.PackageVerifier;
import com.veltevia.lagutanggabandfull.util.Utils;
import com.veltevia.lagutanggabandfull.util.AppUtils;
import com.veltevia.lagutanggabandfull.view.WaveformView;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * progressUpdater writes the total duration into this label and the elapsed position into
     * durationText.
     */
    TextView remainText;
    TextView durationText;
    SeekBar seekBar;
    ImageButton playButton;
    /**
     * Null until onServiceConnected delivers the bound service and again after a disconnect, so
     * most handlers check it before use.
     */
    ExoPlayerService player;
    Song currentTrack;
    Handler handler = new Handler();
    /**
     * Set to true when the activity was launched with extras. onServiceConnected uses it to choose
     * between pushing trackList into the service and reading the list from it, and onResume uses
     * it to decide whether to reload currentTrack from the service.
     */
    Boolean fromIntent = false;
    WaveformView visualizerView;
    /**
     * Holds 0, 1 or 2, loaded from PrefManager in onCreate and cycled by the replay button; the
     * meanings are listed above the icon selection in onCreate.
     */
    private int repeatMode = 0;
    private boolean shuffleOn = false;
    private ArrayList<Song> trackList = new ArrayList<Song>();
    /**
     * Boxed so it can be compared with the possibly null value from getCurrentIndexBoxed in
     * progressUpdater.
     */
    private Integer trackPosition = 0;
    private Typeface fontTypeface;
    /**
     * Set in updateTrackView to true when the current track's URL contains "archive.org", in any
     * letter case.
     */
    private boolean isArchiveSource = false;
    /**
     * Created in onCreate only when PackageVerifier reports the package as valid.
     */
    private AdsManager adManager;
    /**
     * Stays null unless onCreate finds the ad network enabled and an app ID stored; onPause and
     * onResume check it before forwarding lifecycle calls.
     */
    StartAppAd ad = null;

    /**
     * Polls the service every 500 ms on the main-thread handler. The runnable reposts itself even
     * when player is null, so it keeps running until onStartTrackingTouch or onDestroy removes it.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            if (player != null) {
                // The value returned by getFocusState is drawn as the seek bar's secondary
                // progress.
                seekBar.setSecondaryProgress(player.getFocusState());
                int current = player.getCurrentPosition();
                int duration = player.getDuration();
                durationText.setText(Utils.formatTime(current));
                remainText.setText(Utils.formatTime(duration));
                // The seek bar works in percent, not milliseconds, so onProgressChanged converts
                // that percentage to a position before calling seekTo.
                int prog = Utils.getProgressPercentage(duration, current);
                seekBar.setProgress(prog);

                // Both views are looked up again on every tick, and the playButton field is
                // reassigned each time.
                ProgressBar loadingbar = (ProgressBar) findViewById(R.id.loadingbar);
                playButton = (ImageButton) findViewById(R.id.status_bar_play);
                // While the service reports buffering, the spinner takes the play button's place;
                // otherwise the button is shown again.
                if (loadingbar != null && player.getBuffering()) {

                    loadingbar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else {
                    loadingbar.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }

                // The index is read before the play-state icon is set and compared afterwards, so
                // a track change also refreshes the views.
                Integer pos = player.getCurrentIndexBoxed();
                if (player.isPlaying()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                // Null-aware comparison: a null index counts as changed only if trackPosition was
                // non-null. For example, with trackPosition 2 and the service advancing to index
                // 3, 3 does not equal 2, so currentTrack is reloaded and updateTrackView redraws
                // the headers.
                if (pos == null ? trackPosition != null : !pos.equals(trackPosition)) {
                    trackPosition = pos;
                    currentTrack = player.getCurrentTrack();
                    updateTrackView();
                }
            }

            // The reschedule is unconditional, which keeps the loop alive while the service is not
            // yet connected.
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Rebinds the buttons, fills the lyric, artist and title views from currentTrack, and attaches
     * the seek bar listener. If the service is not connected yet it returns there, so the play
     * button handler and polling start only on a later call, such as the one from
     * onServiceConnected.
     */
    private void updateTrackView() {
        bindControls();
        if (currentTrack != null) {

            String lyric = currentTrack.getLyric();
            if (lyric != null) {
                TextView lyriceTextView = (TextView) findViewById(R.id.content_liric);
                // The typeface is loaded from assets on every refresh, unlike fontTypeface, which
                // is loaded once in onCreate.
                Typeface faceLyric = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                lyriceTextView.setTypeface(faceLyric);
                // The lyric is stored as HTML markup and rendered with Html.fromHtml; if rendering
                // throws, the view keeps its previous text.
                try {
                    String str = currentTrack.getLyric();
                    lyriceTextView.setText(Html.fromHtml(str));
                } catch (Exception e) {

                }

            }
            String aristHeader = currentTrack.getArtist();
            if (aristHeader != null) {
                TextView header = (TextView) findViewById(R.id.artis_liric);
                header.setTypeface(fontTypeface);
                header.setText(currentTrack.getArtist());
            }

            String titleHeader = currentTrack.getTitle();
            if (titleHeader != null) {
                TextView header = (TextView) findViewById(R.id.title_liric);
                header.setTypeface(fontTypeface);
                header.setText(currentTrack.getTitle());
            }


            // get from archive
            String trackUrl = currentTrack.getUrl();
            // Assumes getUrl is non-null; toLowerCase makes the match independent of letter case,
            // for example "ARCHIVE.ORG".
            isArchiveSource = trackUrl.toLowerCase().contains("archive.org");

            playButton = (ImageButton) findViewById(R.id.status_bar_play);

            seekBar = (SeekBar) findViewById(R.id.prgTrack);


            seekBar.setOnSeekBarChangeListener(this);
            if (player == null) return;
            // The icon is changed inside the click handler so it flips at once instead of waiting
            // up to 500 ms for the next poll.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (player.isPlaying()) {
                        player.pause();
                        playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                    } else {
                        player.resume();
                        playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                    }
                }
            });
            boolean isPlaying = player.isPlaying();
            boolean isBuffering = player.isBuffering();

            // Buffering counts as playing here, so the pause icon shows while a track is still
            // loading.
            if (isPlaying || isBuffering) {
                playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
            } else {
                playButton.setImageResource(R.drawable.apollo_holo_dark_play);
            }

            startProgressUpdates();
        }
    }

    /**
     * Binding is asynchronous, and these callbacks arrive later on the main thread, after onCreate
     * has finished.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            player = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iservice) {
            ExoPlayerService.PlayerBinder binder = (ExoPlayerService.PlayerBinder) iservice;
            player = binder.getService();
            // Without intent extras the screen adopts whatever the service is already playing.
            // With extras, the list and position read in onCreate replace the service's queue and
            // the saved repeat mode is applied.
            if (!fromIntent) {
                trackPosition = player.getCurrentIndex();
                trackList = player.getPlaylist();
                currentTrack = player.getCurrentTrack();
            } else {

                player.playFromList(trackList, trackPosition);
                player.setRepeatMode(repeatMode);
            }
            // Runs again now that player is set, which attaches the play button handler and starts
            // polling.
            updateTrackView();
        }
    };


    /**
     * Does nothing while currentTrack is null. Each call sets fresh listeners on the same buttons,
     * replacing the earlier ones, and reads the points count once into the label captured as tv,
     * so the download handlers can update it later.
     */
    public void bindControls() {
        if (currentTrack == null) return;

        final int scorePoint = PrefManager.getDownloadPoints(PlayerActivity.this);
        final TextView tv = (TextView) findViewById(R.id.pointText);
        tv.setText(String.valueOf(scorePoint));

        ImageButton home_button = (ImageButton) findViewById(R.id.btn_home);
        home_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mainAction = new Intent(PlayerActivity.this, MainActivity.class);
                // The ad manager launches MainActivity, and this screen then finishes.
                adManager.startActivityWithAd(mainAction);
                finish();
            }
        });

        ImageButton favorite_button = (ImageButton) findViewById(R.id.btn_favorit);

        favorite_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each action button first switches the layout back from the track list to the
                // detail scroll view.
                ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                scrollView.setVisibility(View.VISIBLE);
                ListView lstView = (ListView) findViewById(R.id.list);
                lstView.setVisibility(View.GONE);

                // The DAO is opened, read and closed before any dialog is shown, so no database
                // connection stays open while the user chooses.
                PlaylistDao db = new PlaylistDao(PlayerActivity.this);
                db.open();
                ArrayList<Playlist> playlists = db.getAllPlaylists();
                db.close();

                if (playlists != null && playlists.size() > 0) {
                    showAlbumPicker(playlists, currentTrack);
                } else {

                    // With no playlists yet, the user is asked for a name. The playlist is
                    // created, the list is reloaded, and the picker opens so the new playlist can
                    // be chosen straight away.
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
                                    // Copies the dialog's CharSequence input into a String for
                                    // createPlaylist.
                                    StringBuilder builder = new StringBuilder(input.length()).append(input);
                                    PlaylistDao db = new PlaylistDao(PlayerActivity.this);
                                    db.open();
                                    String newAlbum = builder.toString();
                                    db.createPlaylist(newAlbum);
                                    ArrayList<Playlist> playlists = db.getAllPlaylists();
                                    db.close();

                                    showAlbumPicker(playlists, currentTrack);


                                }
                            }).show();

                }

            }
        });

        ImageButton share_button = (ImageButton) findViewById(R.id.btn_share);
        share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                scrollView.setVisibility(View.VISIBLE);
                ListView lstView = (ListView) findViewById(R.id.list);
                lstView.setVisibility(View.GONE);
                // Built from the current title and the share_msg string resource; Html.fromHtml
                // followed by toString strips any markup so the text/plain intent carries plain
                // text.
                String msg = "Download and play " + currentTrack.getTitle() + "\r\nOn android app " + getString(R.string.share_msg).toString();
                msg = Html.fromHtml(msg).toString();
                final Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });


        final ImageButton download_button = (ImageButton) findViewById(R.id.btn_download);
        final Activity maActi = this;
        download_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                scrollView.setVisibility(View.VISIBLE);
                ListView lstView = (ListView) findViewById(R.id.list);
                lstView.setVisibility(View.GONE);

                // The checks run in this order: network, then the downloaded-songs table, then the
                // points balance. The database is closed on every branch that gets past the
                // network check.
                if (!Utils.isNetworkAvailable(PlayerActivity.this)) {
                    DialogHelper.showDialog(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                } else {
                    SongDao db = new SongDao(maActi);
                    db.open();
                    boolean isExist = db.isDownloaded(currentTrack.getId());
                    if (!isExist) {
                        int scorePoint = PrefManager.getDownloadPoints(PlayerActivity.this);
                        // A download costs one point. With 3 points, 2 is stored, the label is
                        // re-read from PrefManager and shows 2, and AudioDownloadService starts
                        // with the Song under Constants.DOWNLOAD_URL. At 0 points, the dialog only
                        // starts the rewarded video; no points are granted in this method.
                        if (scorePoint > 0) {

                            scorePoint = scorePoint - 1;
                            PrefManager.setDownloadPoints(PlayerActivity.this, scorePoint);
                            tv.setText(String.valueOf(PrefManager.getDownloadPoints(PlayerActivity.this)));
                            Intent downloadIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                            downloadIntent.putExtra(Constants.DOWNLOAD_URL, currentTrack);
                            startService(downloadIntent);
                            DialogHelper.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + "\r\nDitambahkan ke antrian download.");
                            // The icon changes right after the download is queued, without waiting
                            // for the download service.
                            download_button.setImageResource(R.drawable.ic_remove_downloaded);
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
                                            adManager.showRewardedVideo();
                                        }
                                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                                    .show();

                        }
                    } else {

                        DialogHelper.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + " sudah terdownload.");
                    }

                    db.close();

                }


            }
        });

        // Toggles between the detail scroll view and the track list, switching the menu icon to
        // match the state being shown.
        final ImageButton menuButton = (ImageButton) findViewById(R.id.btn_menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);

                if (scrollView.getVisibility() == View.VISIBLE) {
                    menuButton.setImageResource(R.drawable.ic_player_menu);
                    scrollView.setVisibility(View.GONE);
                    ListView lstView = (ListView) findViewById(R.id.list);
                    lstView.setVisibility(View.VISIBLE);

                    // The adapter is rebuilt with trackList, player and adManager every time the
                    // list opens. If the list is null or empty, the list view becomes visible but
                    // no new adapter is set.
                    if (trackList != null && trackList.size() > 0) {

                        PlayerTrackAdapter adapter = new PlayerTrackAdapter(PlayerActivity.this, R.layout.lsv_item_model, trackList, player, adManager);
                        adapter.setListener(new PlayerTrackAdapter.TrackActionListener() {
                            @Override
                            public void onTrackAction(int operation, final Song track) {
                                Log.d("tess", track.getTitle());
                                // play
                                if (operation == 3) {
                                    ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                                    scrollView.setVisibility(View.VISIBLE);
                                    menuButton.setImageResource(R.drawable.ic_menu);
                                    ListView lstView = (ListView) findViewById(R.id.list);
                                    lstView.setVisibility(View.GONE);
                                    // Only acts when the service is connected. currentTrack is set
                                    // before playUrl so updateTrackView shows the chosen song
                                    // immediately.
                                    if (player != null) {
                                        currentTrack = track;

                                        player.playUrl(currentTrack);
                                        updateTrackView();
                                    }
                                // download
                                } else if (operation == 2) {

                                    // Same network, downloaded and points flow as the download
                                    // button, but applied to the row's track and without changing
                                    // any button icon.
                                    if (!Utils.isNetworkAvailable(PlayerActivity.this)) {
                                        DialogHelper.showDialog(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                    } else {
                                        SongDao db = new SongDao(PlayerActivity.this);
                                        db.open();
                                        boolean isExist = db.isDownloaded(track.getId());
                                        if (!isExist) {
                                            int scorePoint = PrefManager.getDownloadPoints(PlayerActivity.this);
                                            if (scorePoint > 0) {
                                                //save data point
                                                scorePoint = scorePoint - 1;
                                                PrefManager.setDownloadPoints(PlayerActivity.this, scorePoint);
                                                tv.setText(String.valueOf(PrefManager.getDownloadPoints(PlayerActivity.this)));
                                                Intent downloadIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                                downloadIntent.putExtra(Constants.DOWNLOAD_URL, track);
                                                startService(downloadIntent);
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
                                                                adManager.showRewardedVideo();
                                                            }
                                                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();

                                            }

                                        } else {
                                            DialogHelper.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + " sudah terdownload.");
                                        }

                                        db.close();

                                    }

                                // add to playlist
                                } else if (operation == 1) {

                                    // Same playlist flow as the favorite button, but for the row's
                                    // track.
                                    PlaylistDao db = new PlaylistDao(PlayerActivity.this);
                                    db.open();
                                    ArrayList<Playlist> playlists = db.getAllPlaylists();
                                    db.close();

                                    if (playlists != null && playlists.size() > 0) {
                                        showAlbumPicker(playlists, track);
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
                                                        StringBuilder builder = new StringBuilder(input.length()).append(input);
                                                        PlaylistDao db = new PlaylistDao(PlayerActivity.this);
                                                        db.open();
                                                        String newAlbum = builder.toString();
                                                        db.createPlaylist(newAlbum);
                                                        ArrayList<Playlist> playlists = db.getAllPlaylists();
                                                        db.close();

                                                        showAlbumPicker(playlists, track);


                                                    }
                                                }).show();

                                    }

                                }

                            }

                        });

                        lstView.setAdapter(adapter);

                    }

                } else {
                    menuButton.setImageResource(R.drawable.ic_menu);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView lstView = (ListView) findViewById(R.id.list);
                    lstView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Adds one dialog item per playlist in list order, so the selected index maps straight to
     * albums.get(index). Selecting an item dismisses the dialog, stores the track in that playlist
     * through PlaylistSongDao, and reports the chosen playlist's title. albums must be non-null.
     */
    public void showAlbumPicker(final ArrayList<Playlist> albums, final Song track) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog materialDialog, int index, MaterialSimpleListItem item) {
                if (materialDialog != null && materialDialog.isShowing())
                    materialDialog.dismiss();
                PlaylistSongDao db = new PlaylistSongDao(PlayerActivity.this);
                db.open();
                db.addTrack(track, albums.get(index).getId());
                db.close();
                DialogHelper.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());
            }
        });
        for (int i = 0; i < albums.size(); i++) {
            adapter.add(new MaterialSimpleListItem.Builder(this)
                    .content(albums.get(i).getTitle())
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
     * Each call posts another pending run of progressUpdater; removeCallbacks clears all pending
     * posts of it at once.
     */
    public void startProgressUpdates() {
        handler.postDelayed(progressUpdater, 500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets up ads, the layout and fonts, binds the service, reads the intent extras, wires the
     * buttons, and ends with updateTrackView. Because the service connection arrives later, that
     * final refresh returns before the play button is wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PrefManager.isStartAppEnabled(this)) {
            String appID = PrefManager.getStartAppId(this);
            if (appID != null) {
                // Initializes the ad SDK with the stored app ID and fixed audience preferences,
                // then creates the interstitial used at the end of onCreate.
                StartAppSDK.init(this, appID, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                ad = new StartAppAd(this);
            }

        }

        setContentView(R.layout.player_activity_layout);

        visualizerView = (WaveformView) findViewById(R.id.myvisualizerview);
        fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");
        PackageVerifier verifier = new PackageVerifier(this);
        if (verifier.isValid())
            adManager = new AdsManager(this);
        // The isdownloaded boolean resource controls both the loading of the reward, interstitial
        // and banner ads here and, below, whether the download panel is hidden.
        if (getResources().getBoolean(R.bool.isdownloaded)) {
            adManager.loadRewardedVideo();
            adManager.loadInterstitial();
            adManager.loadAds();
        }

        Intent service = new Intent(getApplicationContext(), ExoPlayerService.class);
        // Bound through the application context; BIND_AUTO_CREATE creates the service if it is not
        // already running.
        getApplicationContext().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);

        if (!getResources().getBoolean(R.bool.isdownloaded)) {
            final RelativeLayout rel_download = (RelativeLayout) findViewById(R.id.rel_download);
            rel_download.setVisibility(View.GONE);
        }

        repeatMode = PrefManager.getRepeatMode(this);
        shuffleOn = PrefManager.getShuffle(this);

        if (player != null) {
            player.setRepeatMode(repeatMode);
            player.setShuffle(shuffleOn);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromIntent = true;
            // The list comes from "Data_Mp3_Track" and the index from "Data_Position". The song is
            // picked from the raw list before normalization. The index is then recomputed in the
            // normalized list, so it still points at that same song even if entries moved.
            trackList = (ArrayList<Song>) bundle.getSerializable("Data_Mp3_Track");
            trackPosition = bundle.getInt("Data_Position");
            currentTrack = trackList.get(trackPosition);
            trackList = Utils.normalizeTrackList(trackList);
            trackPosition = Utils.indexOfTrack(trackList, currentTrack);

        }

        if (currentTrack != null) {
            // A track with no local download path needs the network. The warning is shown, but
            // setup continues.
            if (currentTrack.getDownloadPath() == null && !Utils.isNetworkAvailable(PlayerActivity.this)) {
                DialogHelper.showDialog(PlayerActivity.this, "Error", "Koneksi internet tidak aktif");

            }
        }
        if (new PackageVerifier(this).isValid())
            durationText = (TextView) findViewById(R.id.title_duration);
        remainText = (TextView) findViewById(R.id.title_remain);

        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rel_banner);
        adManager.showBanner(relativeLayout);


        final ImageButton replayButton = (ImageButton) findViewById(R.id.btn_replay);
        final ImageButton shuffleButton = (ImageButton) findViewById(R.id.btn_shuffle);

        // 1 = repeat all, 2 = repeat current, 0 = no repeat
        if (repeatMode == 1) {
            replayButton.setImageResource(R.drawable.repeat_active);
        } else if (repeatMode == 2) {
            replayButton.setImageResource(R.drawable.repeat_current_active);
        } else {
            replayButton.setImageResource(R.drawable.repeat_inactive);
        }
        if (shuffleOn) {
            shuffleButton.setImageResource(R.drawable.shuffle_active);
        } else {
            shuffleButton.setImageResource(R.drawable.shuffle_inactive);
        }


        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stores the toggled value and reads it back, so the field always matches what is
                // persisted.
                PrefManager.setShuffle(PlayerActivity.this, !shuffleOn);
                shuffleOn = PrefManager.getShuffle(PlayerActivity.this);
                if (player != null)
                    player.setShuffle(shuffleOn);
                if (shuffleOn) {
                    shuffleButton.setImageResource(R.drawable.shuffle_active);
                } else {
                    shuffleButton.setImageResource(R.drawable.shuffle_inactive);
                }
            }
        });

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cycles through 0, 1 and 2: from 2 the increment gives 3, which wraps back to 0.
                repeatMode++;
                if (repeatMode > 2) {
                    repeatMode = 0;
                }
                // Stored first and then re-read, so the field and the player both get the
                // persisted value.
                PrefManager.setRepeatMode(PlayerActivity.this, repeatMode);
                repeatMode = PrefManager.getRepeatMode(PlayerActivity.this);
                if (player != null)
                    player.setRepeatMode(repeatMode);


                if (repeatMode == 1) {
                    replayButton.setImageResource(R.drawable.repeat_active);
                } else if (repeatMode == 2) {
                    replayButton.setImageResource(R.drawable.repeat_current_active);
                } else {
                    replayButton.setImageResource(R.drawable.repeat_inactive);
                }
            }
        });


        // Previous and next only ask the service to move. progressUpdater notices the new index
        // within 500 ms and redraws the track views.
        ImageButton prevButton = (ImageButton) findViewById(R.id.status_bar_prev);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null)
                    player.playPrevious();
            }
        });

        ImageButton nextButton = (ImageButton) findViewById(R.id.status_bar_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null)
                    player.playNext();
            }
        });

        updateTrackView();
        if (ad != null) {
            ad.showAd();

        }
    }

    /**
     * Removing the pending updates stops the loop from touching views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    /**
     * The back key's down event is reported as unhandled and is not passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the superclass runs here; extras in a new intent are not read, so the list loaded in
     * onCreate is kept.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Forwards the pause and resume lifecycle calls to the interstitial when one was created.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ad != null) {
            ad.onPause();
        }
    }

    /**
     * Only drags by the user seek. The loop's setProgress calls report fromUser as false, so
     * polling never triggers a seek.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (player != null && fromUser) player.seekTo(AppUtils.percentToMillis(progress, player.getDuration()));

    }

    /**
     * When the screen was not opened with a list, the track is reloaded from the service, because
     * it may have advanced in the background. On the first resume player can still be null, and
     * the earlier value is kept.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!fromIntent) {
            if (player != null) {
                currentTrack = player.getCurrentTrack();
            }
        }
        updateTrackView();
        if (ad != null) {
            ad.onResume();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Polling stops during a drag so the loop does not move the thumb back under the user's
     * finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Converts the final percentage to a position in the track, seeks there and restarts polling.
     * Unlike the other handlers, it assumes the service is connected.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        handler.removeCallbacks(progressUpdater);
        long duration = player.getDuration();
        int progress = Utils.progressToPosition(seekBar.getProgress(), duration);

        player.seekTo(progress);
        startProgressUpdates();
    }
}
