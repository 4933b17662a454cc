/*
 * Runs the music player screen for one song out of a list, with playback done by a bound
 * ExoPlayerService. onCreate reads the song list and index from the launching intent and binds the
 * service. When the service connects, the activity either hands that list to the service or adopts
 * the service's own list and track. refreshTrackViews redraws the title, artist and lyrics,
 * rewires the buttons through setupControls, and starts a 500 ms polling runnable. That runnable
 * copies position, buffering and the playing index from the service into the views, and reloads
 * them when the service moves to another track. Downloads cost points kept in AppPreferences; when
 * the points run out, a rewarded video is offered.
 */
package com.veltevia.lagukerispatihbandfull.activities;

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
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.veltevia.lagukerispatihbandfull.AppConstants;
import com.veltevia.lagukerispatihbandfull.adapter.PlayerTrackAdapter;
import com.veltevia.lagukerispatihbandfull.database.DownloadedSongStore;
import com.veltevia.lagukerispatihbandfull.database.PlaylistSongStore;
import com.veltevia.lagukerispatihbandfull.database.PlaylistStore;
import com.veltevia.lagukerispatihbandfull.dialog.DialogHelper;
import com.veltevia.lagukerispatihbandfull.model.Playlist;
import com.veltevia.lagukerispatihbandfull.model.Song;
import com.veltevia.lagukerispatihbandfull.preferences.AppPreferences;
import com.veltevia.lagukerispatihbandfull.utils.AppUtils;
import com.veltevia.lagukerispatihbandfull.utils.PackageVerifier;
import com.veltevia.lagukerispatihbandfull.view.WaveformView;
import com.veltevia.lagukerispatihbandfull.json.AdManager;
import com.veltevia.lagukerispatihbandfull.service.AudioDownloadService;
import com.veltevia.lagukerispatihbandfull.service.ExoPlayerService;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements OnSeekBarChangeListener {

    /**
     * Its progress is set by the poller from AppUtils.percentOf, and a user drag is turned back
     * into milliseconds with AppUtils.scaleToMillis.
     */
    SeekBar trackSeekBar;

    /**
     * The poller writes the elapsed playback position here, not the track length. It is only
     * looked up when the package check in onCreate passes.
     */
    TextView durationText;

    /**
     * The poller writes the total track duration here.
     */
    TextView remainTimeText;

    /**
     * The song whose details are on screen. It is set from the intent extras, from the service on
     * connect or resume, from a tap in the track list, or by the poller when the service's playing
     * index changes.
     */
    Song currentTrack;

    WaveformView visualizerView;

    /**
     * The no-argument constructor binds this Handler to the thread that builds the activity, the
     * main thread, so the poller runs where it may touch views.
     */
    Handler progressHandler = new Handler();

    /**
     * True once onCreate has found intent extras. onServiceConnected then pushes this activity's
     * list into the service instead of pulling the service's list. onResume also skips taking the
     * track from the service.
     */
    Boolean openedFromIntent = false;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected. The callbacks
     * check it before calling into the service.
     */
    ExoPlayerService playerService;

    /**
     * Fetched again on every refresh and every poller tick, so it always refers to the current
     * layout's status_bar_play button.
     */
    ImageButton playButton;

    /**
     * Cycles 0, 1, 2 and back to 0 on each tap. 1 shows repeat_active, 2 shows
     * repeat_current_active, and any other value shows repeat_inactive. The value is stored in
     * AppPreferences.
     */
    private int repeatMode = 0;

    /**
     * Mirrors the stored shuffle preference. The click handler writes the preference first and
     * then reads it back into this field.
     */
    private boolean shuffleEnabled = false;

    /**
     * Only constructed when PackageVerifier.verifyPackageName returns true. The banner, ad-wrapped
     * navigation, rewarded video and track adapter all go through it.
     */
    private AdManager adManager;

    /**
     * Loaded once from the assets font and applied to the title and artist views on every refresh.
     */
    private Typeface typeface;

    /**
     * The queue shown in the track list menu. With intent extras it is the intent's list with
     * nulls removed and is sent to the service; otherwise it is taken from the service on connect.
     */
    private ArrayList<Song> playlistTracks = new ArrayList<Song>();

    /**
     * An Integer, not an int, so the poller can compare it with a nullable getPlayingIndex result.
     */
    private Integer playlistPosition = 0;

    /**
     * Recomputed on each refresh from a case-insensitive substring test on the current track's
     * URL.
     */
    private boolean isArchiveSource = false;


    /**
     * Stays null unless the StartApp preference is on and an id is stored. The lifecycle methods
     * test it before forwarding.
     */
    StartAppAd startAppAd = null;

    @Override
    protected void onCreate(Bundle savedInstace) {
        super.onCreate(savedInstace);

        // The StartApp SDK is only initialised when enabled in preferences, and the ad object is
        // only created after a successful init with a non-null id.
        if (AppPreferences.getStartAppIdIsUse(this)) {
            String StartAppId = AppPreferences.getStartAppId(this);
            if (StartAppId != null) {
                StartAppSDK.init(PlayerActivity.this, StartAppId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.player_activity_layout);

        visualizerView = (WaveformView) findViewById(R.id.myvisualizerview);

        // Reading the font from assets once here avoids doing it again for every title and artist
        // update.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");

        PackageVerifier verifier = new PackageVerifier(this);

        // The ad manager exists only for a verified package.
        if (verifier.verifyPackageName()) {
            adManager = new AdManager(this);
        }
        // When the isdownloaded build flag is true, ads are initialised and the rewarded video and
        // interstitial are preloaded. The out-of-points dialog and the home button can then use
        // them.
        if (getResources().getBoolean(R.bool.isdownloaded) == true) {
            adManager.initAds();
            adManager.loadRewardedVideo();
            adManager.loadInterstitial();
        }

        Intent playerServiceIntent = new Intent(getApplicationContext(), ExoPlayerService.class);
        // Binding through the application context ties the binding to the application rather than
        // this activity. BIND_AUTO_CREATE starts the service if it is not running.
        // onServiceConnected arrives later on the main thread, so playerService is still null for
        // the rest of onCreate.
        getApplicationContext().bindService(playerServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // When downloading is turned off for this build, the whole download panel is removed from
        // the layout.
        if (getResources().getBoolean(R.bool.isdownloaded) == false) {
            RelativeLayout reldownload = (RelativeLayout) findViewById(R.id.rel_download);
            reldownload.setVisibility(View.GONE);
        }

        // Restored so the repeat and shuffle icons below start out showing the saved state.
        repeatMode = AppPreferences.getReplayingPlay(this);

        shuffleEnabled = AppPreferences.isShufflePlay(this);

        if (playerService != null) {
            playerService.setRepeatMode(repeatMode);
            playerService.setShuffle(shuffleEnabled);
        }

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            openedFromIntent = true;

            // The queue arrives as a serialized Song list under "Data_Mp3_Track" with its index
            // under "Data_Position". getInt gives 0 when the index is absent.
            playlistTracks = (ArrayList<Song>) extras.getSerializable("Data_Mp3_Track");
            playlistPosition = extras.getInt("Data_Position");

            // The song is picked before nulls are removed and its index is then looked up again,
            // so the position follows the same song. With [A, null, B] and position 2, B is
            // picked, the list becomes [A, B], and the position becomes indexOfTrack's result for
            // B.
            currentTrack = playlistTracks.get(playlistPosition);
            playlistTracks = AppUtils.removeNulls(playlistTracks);
            playlistPosition = AppUtils.indexOfTrack(playlistTracks, currentTrack);
        }

        //NOTIFIKASI TIDAK ADA KONEKSI INTERNET
        if (currentTrack != null
                && currentTrack.getDownloadPath() == null
                && AppUtils.isNetworkAvailable(this) == false) {
            // Only a track with no download path needs the network, so a local file plays without
            // this warning.
            DialogHelper.showAlert(this, "Error", "Koneksi internet tidak aktif");
        }


        // The package is checked a second time, and durationText is only bound when the check
        // passes.
        PackageVerifier packageVerifier = new PackageVerifier(this);
        boolean allow = packageVerifier.verifyPackageName();

        if (allow == true) {
            durationText = (TextView) findViewById(R.id.title_duration);
        }

        remainTimeText = (TextView) findViewById(R.id.title_remain);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rel_banner);

        // The banner ad is placed into the rel_banner container.
        adManager.loadBanner(relativeLayout);

        final ImageButton replayButton = (ImageButton) findViewById(R.id.btn_replay);
        final ImageButton shuffleButton = (ImageButton) findViewById(R.id.btn_shuffle);

        // The icon is chosen to match the restored repeat mode.
        if (repeatMode == 1) {
            replayButton.setImageResource(R.drawable.repeat_active);
        } else if (repeatMode == 2) {
            replayButton.setImageResource(R.drawable.repeat_current_active);
        } else {
            replayButton.setImageResource(R.drawable.repeat_inactive);
        }

        //Acak Musik AKTIF / TIDAK
        if (shuffleEnabled == true) {
            shuffleButton.setImageResource(R.drawable.shuffle_active);
        } else {
            shuffleButton.setImageResource(R.drawable.shuffle_inactive);
        }

        // Toggling writes the inverted preference first and reads it back, so the field, the
        // service and the icon all follow the stored value.
        shuffleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //Simpan prefference untuk kocok musik AKTIF / TIDAK
                AppPreferences.setShufflePlay(PlayerActivity.this, !shuffleEnabled);

                //Get prefference untuk kocok musik AKTIF / TIDAK
                shuffleEnabled = AppPreferences.isShufflePlay(PlayerActivity.this);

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

        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps to the next mode and wraps after 2. For example, 2 becomes 3, which resets
                // to 0, showing repeat_inactive.
                repeatMode++;

                if (repeatMode > 2) {
                    repeatMode = 0;
                }

                //Simpan ke preference ulangi: OFF / ON / CURRENT
                AppPreferences.setReplayingPlay(PlayerActivity.this, repeatMode);

                //Get preference ulangi: OFF / ON / CURRENT
                repeatMode = AppPreferences.getReplayingPlay(PlayerActivity.this);

                // The service only receives the change if it is already bound. Otherwise it gets
                // repeatMode on connect when opened from an intent.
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

        // Previous and next only ask the service to change track. The poller notices the new
        // playing index and redraws this screen.
        ImageButton prevButton = (ImageButton) findViewById(R.id.status_bar_prev);
        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerService != null) {
                    playerService.previous();
                }
            }
        });

        ImageButton nextButton = (ImageButton) findViewById(R.id.status_bar_next);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerService != null) {
                    playerService.next();
                }
            }
        });

        // At this point the service is normally not bound yet, so only the text, the controls and
        // the seek listener are set. Play-button wiring and polling wait until the connection
        // triggers another refresh.
        refreshTrackViews();

        // The StartApp ad is shown last, after the layout and controls are in place.
        if (startAppAd != null) {
            startAppAd.showAd();
        }

    }

    /**
     * Fills a list dialog with the playlist titles in the order given. A tap at index i therefore
     * adds the track to playlists.get(i). Each insert opens and closes its own PlaylistSongStore,
     * then a confirmation names the track and the chosen album.
     */
    public void showAlbumPicker(final ArrayList<Playlist> playlists, final Song track) {

        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                PlaylistSongStore playlistSongStore = new PlaylistSongStore(PlayerActivity.this);
                playlistSongStore.open();
                playlistSongStore.insertPlaylistSong(track, playlists.get(index).getId());
                playlistSongStore.close();

                DialogHelper.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());
            }
        });

        for (int i = 0; i < playlists.size(); i++) {
            adapter.add(new MaterialSimpleListItem.Builder(this)
                    .content(playlists.get(i).getTitle())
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
     * Does nothing without a current track. Each refresh calls it again, and setOnClickListener
     * replaces the earlier listeners. The handlers read currentTrack at click time, so they act on
     * whatever song is shown then.
     */
    public void setupControls() {
        if (currentTrack == null) {
            return;
        }

        final int num = AppPreferences.getNumberOfExistsDownload(this);

        final TextView pointText = (TextView) findViewById(R.id.pointText);

        // Shows the remaining download points read from preferences.
        pointText.setText(String.valueOf(num));

        //KLIK MENU HOME
        final ImageButton homeButton = (ImageButton) findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlayerActivity.this, MainActivity.class);
                // Navigation to the main screen goes through the ad manager, and then this screen
                // is finished so Back does not return to it.
                adManager.startActivityWithAd(intent);
                PlayerActivity.this.finish();
            }
        });

        //KLIK MENU FAVORITE
        final ImageButton favoriteButton = (ImageButton) findViewById(R.id.btn_favorit);
        favoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The favorite, share and download actions each first switch back from the track
                // list to the detail scroll view.
                final ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                scrollView.setVisibility(View.VISIBLE);
                final ListView listView = (ListView) findViewById(R.id.list);
                listView.setVisibility(View.GONE);

                PlaylistStore ds = new PlaylistStore(PlayerActivity.this);
                ds.open();
                ArrayList<Playlist> playlists = ds.getAllPlaylists();
                ds.close();

                // With no playlists yet, the user is asked for a name. The new playlist is
                // inserted, the list is reloaded and the picker opens on it. Otherwise the picker
                // opens at once.
                if (playlists == null || playlists.size() <= 0) {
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
                                    // Copies the dialog's CharSequence into a String for
                                    // insertPlaylist.
                                    StringBuilder playlistName = new StringBuilder(input.length()).append(input);
                                    PlaylistStore ds = new PlaylistStore(PlayerActivity.this);
                                    ds.open();
                                    ds.insertPlaylist(playlistName.toString());
                                    ArrayList<Playlist> playlists = ds.getAllPlaylists();
                                    ds.close();

                                    showAlbumPicker(playlists, currentTrack);
                                }
                            })
                            .show();
                } else {
                    showAlbumPicker(playlists, currentTrack);
                }

            }
        });

        //KLIK MENU SHARE
        final ImageButton shareButton = (ImageButton) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                scrollView.setVisibility(View.VISIBLE);
                final ListView listView = (ListView) findViewById(R.id.list);
                listView.setVisibility(View.GONE);

                // Html.fromHtml followed by toString strips any markup from the share_msg
                // resource, so plain text is shared.
                Spanned shareBody = Html.fromHtml(
                        "Download and play "
                                + currentTrack.getTitle()
                                + "\r\nOn android app "
                                + getString(R.string.share_msg)
                );
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody.toString());
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            }
        });

        //KLIK MENU DOWNLOAD
        final ImageButton downloadButton = (ImageButton) findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                scrollView.setVisibility(View.VISIBLE);
                final ListView listView = (ListView) findViewById(R.id.list);
                listView.setVisibility(View.GONE);

                // A download needs the network, no existing download record, and at least one
                // point. Each successful request costs one point, for example 3 becomes 2. The
                // count is written back to preferences and then re-read for the point label.
                boolean online = AppUtils.isNetworkAvailable(PlayerActivity.this);

                if (online == false) {
                    DialogHelper.showAlert(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                } else {
                    DownloadedSongStore ds = new DownloadedSongStore(PlayerActivity.this);
                    ds.open();
                    boolean currentTrackDownloaded = ds.hasDownloadedSong(currentTrack.getId());
                    // The current track is checked against the DownloadedSongStore by its id, so a
                    // song is never queued twice.
                    if (currentTrackDownloaded == false) {
                        int numberofDownload = AppPreferences.getNumberOfExistsDownload(PlayerActivity.this);
                        if (numberofDownload > 0) {
                            --numberofDownload;

                            AppPreferences.setNumberOfExistsDownload(PlayerActivity.this, numberofDownload);

                            int num = AppPreferences.getNumberOfExistsDownload(PlayerActivity.this);

                            pointText.setText(String.valueOf(num));

                            // The Song goes to AudioDownloadService under AppConstants.indexKey,
                            // and the icon changes to show it is queued.
                            Intent intent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                            intent.putExtra(AppConstants.indexKey, currentTrack);
                            startService(intent);
                            DialogHelper.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + "\r\nDitambahkan ke antrian download.");
                            downloadButton.setImageResource(R.drawable.ic_remove_downloaded);
                        } else {
                            // With 0 points, the positive button dismisses the dialog and asks the
                            // ad manager to show the rewarded video.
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
                                    })
                                    .show();
                        }
                    } else {
                        DialogHelper.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + " sudah terdownload.");
                    }
                    // Closed after every branch of the downloaded check, including the message for
                    // an already downloaded song.
                    ds.close();

                }
            }
        });

        //KLIK TOMBOL MENU
        final ImageButton menuButton = (ImageButton) findViewById(R.id.btn_menu);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);

                // Zero is View.VISIBLE. When the detail view is showing, the tap switches to the
                // track list; otherwise it switches back.
                if (scrollView.getVisibility() == 0) {
                    menuButton.setImageResource(R.drawable.ic_player_menu);
                    scrollView.setVisibility(View.GONE);

                    final ListView listView = (ListView) findViewById(R.id.list);
                    listView.setVisibility(View.VISIBLE);

                    // A new adapter is built every time the list opens, so it reflects the current
                    // queue and the bound service. With an empty or null queue, the list is shown
                    // without an adapter.
                    if (playlistTracks != null && playlistTracks.size() > 0) {
                        PlayerTrackAdapter playerTrackAdapter = new PlayerTrackAdapter(PlayerActivity.this, R.layout.lsv_item_model, playlistTracks, playerService, adManager);

                        playerTrackAdapter.setListener(new PlayerTrackAdapter.PlayerActionListener() {
                            @Override
                            public void onTrackAction(int action, Song track) {
                                Log.d("tess", track.getTitle());

                                // Action codes from the adapter: 3 plays the tapped track, 2
                                // downloads it and 1 adds it to a playlist.
                                if (action == 3) {
                                    final ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                                    scrollView.setVisibility(View.VISIBLE);
                                    menuButton.setImageResource(R.drawable.ic_menu);

                                    final ListView listView = (ListView) findViewById(R.id.list);
                                    listView.setVisibility(View.GONE);

                                    // Playback is only started while bound. currentTrack is set
                                    // before refreshing so the screen shows the tapped song at
                                    // once.
                                    if (playerService != null) {
                                        currentTrack = track;
                                        playerService.playTrack(currentTrack);
                                        refreshTrackViews();
                                    }
                                } else if (action == 2) {
                                    // Follows the download button's rules but for the tapped
                                    // track, and leaves the download icon unchanged.
                                    boolean online = AppUtils.isNetworkAvailable(PlayerActivity.this);

                                    if (online == false) {
                                        DialogHelper.showAlert(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                    } else {
                                        DownloadedSongStore ds = new DownloadedSongStore(PlayerActivity.this);
                                        ds.open();
                                        boolean currentTrackDownloaded = ds.hasDownloadedSong(track.getId());
                                        if (currentTrackDownloaded == false) {
                                            int numberofDownload = AppPreferences.getNumberOfExistsDownload(PlayerActivity.this);
                                            if (numberofDownload > 0) {
                                                --numberofDownload;

                                                AppPreferences.setNumberOfExistsDownload(PlayerActivity.this, numberofDownload);

                                                int num = AppPreferences.getNumberOfExistsDownload(PlayerActivity.this);

                                                pointText.setText(String.valueOf(num));

                                                Intent intent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                                intent.putExtra(AppConstants.indexKey, track);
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
                                                                adManager.showRewardedVideo();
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
                                        ds.close();
                                    }
                                } else if (action == 1) {
                                    // Follows the favorite button's playlist flow but for the
                                    // tapped track instead of currentTrack.
                                    PlaylistStore ds = new PlaylistStore(PlayerActivity.this);
                                    ds.open();
                                    ArrayList<Playlist> playlists = ds.getAllPlaylists();
                                    ds.close();

                                    if (playlists == null || playlists.size() <= 0) {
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
                                                        StringBuilder playlistName = new StringBuilder(input.length()).append(input);
                                                        PlaylistStore ds = new PlaylistStore(PlayerActivity.this);
                                                        ds.open();
                                                        ds.insertPlaylist(playlistName.toString());
                                                        ArrayList<Playlist> playlists = ds.getAllPlaylists();
                                                        ds.close();

                                                        showAlbumPicker(playlists, track);
                                                    }
                                                })
                                                .show();
                                    } else {
                                        showAlbumPicker(playlists, track);
                                    }
                                }
                            }
                        });

                        listView.setAdapter(playerTrackAdapter);
                    }
                } else {
                    menuButton.setImageResource(R.drawable.ic_menu);
                    scrollView.setVisibility(View.VISIBLE);

                    final ListView listView = (ListView) findViewById(R.id.list);
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * setupControls runs first so the button listeners are in place even when currentTrack is
     * null. Text views are only updated for non-null values, so a track without lyrics leaves the
     * previous lyrics on screen.
     */
    private void refreshTrackViews() {

        setupControls();

        if (currentTrack != null) {
            if (currentTrack.getLyrics() != null) {
                TextView lirikText = (TextView) findViewById(R.id.content_liric);
                // The lyrics font is loaded from assets again on every refresh.
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                lirikText.setTypeface(font);
                // If HTML parsing throws, the exception is swallowed and the lyric view keeps its
                // earlier text.
                try {
                    lirikText.setText(Html.fromHtml(currentTrack.getLyrics()));
                } catch (Exception e) {
                }
            }

            if (currentTrack.getArtist() != null) {
                TextView artisName = (TextView) findViewById(R.id.artis_liric);
                artisName.setTypeface(typeface);
                artisName.setText(currentTrack.getArtist());
            }

            if (currentTrack.getTitle() != null) {
                TextView artisName = (TextView) findViewById(R.id.title_liric);
                artisName.setTypeface(typeface);
                artisName.setText(currentTrack.getTitle());
            }

            String url = currentTrack.getUrl();
            // getUrl must be non-null here because it is lowercased directly.
            isArchiveSource = url.toLowerCase().contains("archive.org");

            playButton = (ImageButton) findViewById(R.id.status_bar_play);

            //BUAT SEEK BAR AKTIF
            trackSeekBar = (SeekBar) findViewById(R.id.prgTrack);
            trackSeekBar.setOnSeekBarChangeListener(this);

            // The play button is only wired once the service is bound. Its handler swaps the icon
            // at once, and the poller corrects it on each tick anyway.
            if (playerService != null) {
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

                // A track that is still preparing also shows the pause icon, so a tap during
                // loading pauses rather than starting a second playback.
                if (playerService.isPlaying() || playerService.isPreparing()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }

                startProgressUpdates();
            }
        }
    }

    /**
     * Each tick mirrors the service into the UI. It sets the buffered amount, the elapsed time and
     * the duration, the seek position and the spinner-or-button state. It also reloads the screen
     * when the service's playing index changes.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (playerService != null) {
                //Bufering Scrollbar
                trackSeekBar.setSecondaryProgress(playerService.getFocusState());

                int currentPosition = playerService.getPosition();
                int duration = playerService.getDuration();

                durationText.setText(AppUtils.formatDuration(currentPosition));
                remainTimeText.setText(AppUtils.formatDuration(duration));

                // The seek bar holds this derived value. onStopTrackingTouch maps it back with
                // scaleToMillis against the same duration, so dragging seeks to the matching
                // point.
                int progress = AppUtils.percentOf(duration, currentPosition);
                trackSeekBar.setProgress(progress);

                ProgressBar progressBar = (ProgressBar) findViewById(R.id.loadingbar);

                playButton = (ImageButton) findViewById(R.id.status_bar_play);

                //Buffer PLAY tombol
                if (progressBar != null && playerService.isBuffering()) {
                    progressBar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }

                Integer newPosition = playerService.getPlayingIndex();

                if (playerService.isPlaying()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }

                // Null-tolerant comparison: two nulls count as equal. A change, for example from 2
                // to 3 after a track ends or after next is pressed, adopts the service's track and
                // rebuilds the views.
                if (newPosition == null ? playlistPosition != null : !newPosition.equals(playlistPosition)) {
                    playlistPosition = newPosition;
                    currentTrack = playerService.getCurrentTrack();
                    refreshTrackViews();
                }
            }

            // Reschedules itself even while the service is disconnected. The seek-touch
            // handlers, onPause and onDestroy remove it.
            progressHandler.postDelayed(this, 500);
        }
    };

    /**
     * The first tick runs after 500 ms, and the runnable then reschedules itself.
     */
    public void startProgressUpdates() {
        progressHandler.postDelayed(progressUpdater, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without intent extras, the screen follows whatever the already bound service is playing.
        if (!openedFromIntent && playerService != null) {
            currentTrack = playerService.getCurrentTrack();
        }

        // Polling was stopped in onPause. It restarts here through refreshTrackViews, but only
        // when the service is bound.
        refreshTrackViews();

        if (startAppAd != null) {
            startAppAd.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks first so the runnable cannot touch views of a destroyed activity.
        progressHandler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the poller while the screen is not visible.
        progressHandler.removeCallbacks(progressUpdater);
        if (startAppAd != null) {
            startAppAd.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean response;

        // Back presses go through super so the key is tracked. Back handling is left to
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            response = super.onKeyDown(keyCode, event);
        } else {
            response = super.onKeyDown(keyCode, event);
        }

        return response;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the superclass handling runs. The new intent's extras are not read, and getIntent
        // keeps returning the original intent.
        super.onNewIntent(intent);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName component, IBinder binder) {
            // The binder is the service's LocalBinder, which hands over the service object
            // directly.
            playerService = ((ExoPlayerService.LocalBinder) binder).getService();

            // Direction of sync: without intent extras the activity takes the service's queue,
            // index and track. Otherwise it sends its own queue, index and repeat mode to the
            // service.
            if (!openedFromIntent) {
                playlistPosition = playerService.getTrackIndex();
                playlistTracks = playerService.getTracks();
                currentTrack = playerService.getCurrentTrack();
            } else {
                playerService.setTracks(playlistTracks, playlistPosition);
                playerService.setRepeatMode(repeatMode);
            }

            // Refreshing here wires the play button and starts polling now that the service
            // exists.
            refreshTrackViews();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the reference makes the callbacks skip service calls until a new connection
            // arrives.
            playerService = null;
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
        // Only user drags cause a seek. The poller's own setProgress calls arrive with byUser
        // false and are ignored.
        if (playerService != null && byUser) {
            playerService.seekTo(AppUtils.scaleToMillis(progress, playerService.getDuration()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling stops during a drag so ticks do not move the thumb away from the user's finger.
        progressHandler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the released position, converted with the same duration, and then restarts
        // polling.
        progressHandler.removeCallbacks(progressUpdater);
        long duration = playerService.getDuration();
        int apparentPosition = seekBar.getProgress();
        int realPosition = AppUtils.scaleToMillis(apparentPosition, duration);
        playerService.seekTo(realPosition);
        startProgressUpdates();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
