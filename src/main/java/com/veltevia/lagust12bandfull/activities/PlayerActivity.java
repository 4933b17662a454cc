/*
 * Drives a player screen bound to ExoPlayerService. onCreate reads an optional song list and index
 * from the launching intent, binds the service and wires the repeat, shuffle, previous and next
 * buttons. When the binding completes, the activity either takes the service's own queue or hands
 * the intent's queue to the service to play. refreshTrackUi then fills the lyrics, artist and
 * title views and attaches the play, favourite, share, download and queue-list buttons. A Runnable
 * reposts itself on the main Handler every 500 ms to mirror position, duration, buffering and
 * current index from the service, and seek-bar drags pause that polling while they seek the
 * service.
 */
package com.veltevia.lagust12bandfull.activities;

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
import com.veltevia.lagust12bandfull.AppConstants;
import com.veltevia.lagust12bandfull.ads.AdManager;
import com.veltevia.lagust12bandfull.adapters.PlayerAdapter;
import com.veltevia.lagust12bandfull.dialogs.DialogHelper;
import com.veltevia.lagust12bandfull.utils.LicenseChecker;
import com.veltevia.lagust12bandfull.utils.MediaUtils;
import com.veltevia.lagust12bandfull.view.WaveformView;
import com.veltevia.lagust12bandfull.model.Playlist;
import com.veltevia.lagust12bandfull.model.Song;
import com.veltevia.lagust12bandfull.preferences.AppPreferences;
import com.veltevia.lagust12bandfull.service.AudioDownloadService;
import com.veltevia.lagust12bandfull.service.ExoPlayerService;
import com.veltevia.lagust12bandfull.storage.PlaylistDao;
import com.veltevia.lagust12bandfull.storage.PlaylistSongDao;
import com.veltevia.lagust12bandfull.storage.SongDao;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

/**
 * Activity that also serves as the listener for the track seek bar, so drags reach
 * onProgressChanged, onStartTrackingTouch and onStopTrackingTouch here.
 */
public class PlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    WaveformView visualizer;
    SeekBar progressBar;
    /**
     * Null until onServiceConnected runs, and reset to null by onServiceDisconnected; most call
     * sites check for null before using it.
     */
    ExoPlayerService service;
    /**
     * Created with the activity on the main thread, so every posted Runnable, including the
     * progress poller, runs on the UI thread and may touch views directly.
     */
    Handler handler = new Handler();

    /**
     * Set to true in onCreate when the launching intent has extras. onServiceConnected then pushes
     * this activity's queue to the service instead of adopting the service's queue, and onResume
     * keeps currentTrack instead of rereading it.
     */
    Boolean hasIntentData = false;
    private AdManager adManager;
    private Typeface typeface;

    ImageButton playButton;

    /**
     * Repeat state cycled by the replay button through 0, 1 and 2; 1 shows repeat_active, 2 shows
     * repeat_current_active, and any other value shows repeat_inactive.
     */
    private int repeatMode = 0;
    private boolean shuffleEnabled = false;

    /**
     * Queue shown in the list view and sent to the service; it comes either from the intent extras
     * or from service.getPlaylist().
     */
    private ArrayList<Song> playlistTracks = new ArrayList<>();
    /**
     * Index of currentTrack in the queue as last seen. The poller compares it with the service's
     * index to detect track changes.
     */
    private Integer trackPosition = 0;
    /**
     * Recomputed in refreshTrackUi from whether the current track's URL contains archive.org,
     * ignoring case.
     */
    private boolean isArchiveSource = false;

    Song currentTrack;
    /**
     * Stays null unless the StartApp preference is enabled and an app id is stored, so the ad
     * lifecycle calls in onPause and onResume are skipped otherwise.
     */
    StartAppAd startAppAd = null;

    /**
     * Polling loop that keeps the screen in step with the service. Each run reads the service
     * state, updates the views, then schedules itself again.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {

            if (service != null) {

                // The secondary track of the seek bar shows whatever value the service's
                // getAudioFocusState returns.
                progressBar.setSecondaryProgress(service.getAudioFocusState());

                final int elapsed = service.getPosition();
                final int total = service.getDuration();

                // Elapsed time goes to durationText and total duration goes to remainText, both
                // formatted by MediaUtils.formatDuration.
                durationText.setText(MediaUtils.formatDuration(elapsed));
                remainText.setText(MediaUtils.formatDuration(total));

                // The bar position is derived from elapsed relative to total by
                // MediaUtils.percentOf. Because the update is not user-initiated,
                // onProgressChanged ignores it and no seek feedback loop occurs.
                final int progress = MediaUtils.percentOf(total, elapsed);
                progressBar.setProgress(progress);

                // Both views are looked up on every tick. While the service reports buffering, the
                // spinner replaces the play button; otherwise the play button is shown again.
                ProgressBar pb = (ProgressBar) findViewById(R.id.loadingbar);
                playButton = (ImageButton) findViewById(R.id.status_bar_play);
                if(pb != null && service.getBuffering()) {
                    pb.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else {
                    pb.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }

                // The play or pause icon is refreshed on every tick, so changes made elsewhere,
                // such as from a notification, appear within about half a second.
                final Integer index = service.getPlaylistIndex();
                if (service.isPlayingState()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                // Null-safe inequality check. For example, with trackPosition 2, pressing next
                // makes the service report 3, so the current track is reloaded and the views are
                // refreshed; a change between null and a number also counts.
                if (index == null ? trackPosition != null : !index.equals(trackPosition)) {
                    trackPosition = index;
                    currentTrack = service.getCurrentTrack();
                    refreshTrackUi();
                }
            }
            // Reposts unconditionally, even before the service is bound, so polling continues
            // until removeCallbacks runs in onDestroy or when a seek-bar drag starts.
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Receives the bound ExoPlayerService. Binding is asynchronous, so this runs after onCreate
     * has finished.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Works because the service returns its LocalBinder from onBind, which gives direct
            // access to the service object in the same process.
            service = ((ExoPlayerService.LocalBinder)binder).getService();
            // Without intent data, the activity shows whatever the service is already playing;
            // with intent data, the service is told to play the given queue from the given index.
            if (!hasIntentData) {
                trackPosition = service.getCurrentIndex();
                playlistTracks = service.getPlaylist();
                currentTrack = service.getCurrentTrack();
            }else {
                service.playQueue(playlistTracks, trackPosition);
                // Only the repeat mode is pushed here; the shuffle setting reaches the service
                // through the shuffle button's click handler.
                service.setRepeatMode(repeatMode);
            }
            //refresh current song
            refreshTrackUi();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /**
     * Rebuilds the screen for currentTrack. It first rewires the action buttons through
     * setupControls, then fills the text views; it attaches the play button and starts polling
     * only once the service is bound.
     */
    private void refreshTrackUi() {

        setupControls();

        if (currentTrack != null) {

            if(currentTrack.getLyrics() != null) {
                TextView tLiric = (TextView) findViewById(R.id.content_liric);
                // The lyrics font is loaded from assets on every call, unlike the title and artist
                // typeface, which is loaded once in onCreate.
                Typeface smallFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                tLiric.setTypeface(smallFont);
                // Lyrics are stored as HTML. If parsing throws, the exception is swallowed and the
                // view keeps its previous text.
                try {
                    tLiric.setText(Html.fromHtml(currentTrack.getLyrics()));
                }catch (Exception e){

                }
            }

            if(currentTrack.getArtist() != null) {
                TextView artis = (TextView) findViewById(R.id.artis_liric);
                artis.setTypeface(typeface);
                artis.setText(currentTrack.getArtist());
            }

            if(currentTrack.getTitle() != null) {
                TextView title = (TextView) findViewById(R.id.title_liric);
                title.setTypeface(typeface);
                title.setText(currentTrack.getTitle());
            }

            // getUrl() is dereferenced directly, so a track reaching this point needs a non-null
            // URL.
            isArchiveSource = currentTrack.getUrl().toLowerCase().contains("archive.org");

            playButton = (ImageButton) findViewById(R.id.status_bar_play);
            progressBar =  (SeekBar) findViewById(R.id.prgTrack);
            // Registering here means seek events reach this activity only after the first refresh
            // that has a current track.
            progressBar.setOnSeekBarChangeListener(this);

            if (service != null) {

                // Replaces any earlier click listener on each refresh. The handler asks the
                // service for its playing state at click time, not when the listener was created.
                playButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(service.isPlayingState()) {
                                    service.pause();
                                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                                }else {
                                    service.resume();
                                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                                }
                            }
                        }
                );

                // Buffering is shown as playing, so the button offers pause while a stream is
                // still loading.
                if(service.isPlayingState() || service.isBuffering()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                }else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                // Adds another delayed post of the poller; the service must be non-null to reach
                // this point.
                startProgressUpdates();
            }
        }
    }

    TextView durationText;
    TextView remainText;

    /**
     * Wires the screen's action buttons for the current track and shows the remaining download
     * points. The anonymous listeners read the currentTrack field when they are clicked, so after
     * a track change they act on the new song. Does nothing while currentTrack is null.
     */
    public void setupControls() {

        if (currentTrack != null) {

            // Download points are stored in AppPreferences; this view is updated again whenever a
            // download spends a point.
            int point = AppPreferences.getNumberOfExistsDownload(PlayerActivity.this);
            final TextView pointText = (TextView) findViewById(R.id.pointText);
            pointText.setText(String.valueOf(point));

            ImageButton btnHome = (ImageButton) findViewById(R.id.btn_home);
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =  new Intent(PlayerActivity.this, MainActivity.class);
                    // The interstitial is given the intent to open MainActivity with, and this
                    // activity finishes at once without waiting for the ad.
                    adManager.showInterstitial(intent);
                    finish();
                }
            });

            ImageButton btnFav = (ImageButton) findViewById(R.id.btn_favorit);
            btnFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each action button first switches back to the lyrics scroll view and hides
                    // the queue list. That scroll view's id is resolved through the material
                    // dialogs library's R class.
                    ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView subLset = (ListView) findViewById(R.id.list);
                    subLset.setVisibility(View.GONE);
                    PlaylistDao playlistDao = new PlaylistDao(PlayerActivity.this);
                    playlistDao.open();
                    ArrayList<Playlist> playlists = playlistDao.getAll();
                    playlistDao.close();
                    // Adds to an existing playlist when any exist. Otherwise it prompts for a
                    // name, inserts a new playlist, reloads the list and shows the picker so the
                    // song lands in the new playlist.
                    if(playlists != null && playlists.size() > 0)
                        showAlbumPicker(playlists, currentTrack);
                    else {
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
                                        // Copies the dialog input into a String for
                                        // PlaylistDao.insert, which receives it exactly as typed.
                                        StringBuilder newFolderName = new StringBuilder(input.length());
                                        newFolderName.append(input);
                                        PlaylistDao playlistDao = new PlaylistDao(PlayerActivity.this);
                                        playlistDao.open();
                                        playlistDao.insert(newFolderName.toString());
                                        ArrayList<Playlist> playlists = playlistDao.getAll();
                                        playlistDao.close();
                                        showAlbumPicker(playlists, currentTrack);
                                    }
                                }).show();

                    }
                }
            });

            ImageButton btnShare = (ImageButton) findViewById(R.id.btn_share);
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView subLset = (ListView) findViewById(R.id.list);
                    subLset.setVisibility(View.GONE);

                    // The message is passed through Html.fromHtml so any markup in the share_msg
                    // string resource is reduced to plain text before sharing.
                    String msg = "Download and play " + currentTrack.getTitle() + "\r\n" + "On android app " + getString(R.string.share_msg);
                    String aJustificarIntencion = Html.fromHtml(msg).toString();
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, aJustificarIntencion);
                    sendIntent.setType("text/plain");
                    // A plain ACTION_SEND intent with text/plain type, started without a chooser
                    // wrapper.
                    startActivity(sendIntent);
                }
            });

            final ImageButton btnDownload = (ImageButton) findViewById(R.id.btn_download);

            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView subLset = (ListView) findViewById(R.id.list);
                    subLset.setVisibility(View.GONE);

                    // The download flow checks for a network connection, then whether SongDao
                    // already records the song as downloaded, then whether the user has a point to
                    // spend.
                    if (!MediaUtils.isNetworkAvailable(PlayerActivity.this)) {
                        DialogHelper.showAlert(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                    }else {
                        SongDao songDao = new SongDao(PlayerActivity.this);
                        songDao.open();
                        if(!songDao.isDownloaded(currentTrack.getId())) {
                            int points = AppPreferences.getNumberOfExistsDownload(PlayerActivity.this);
                            if(points > 0) {
                                // Pre-decrement then store, for example 3 becomes 2. The view is
                                // then refreshed from the stored value rather than from the local
                                // variable.
                                AppPreferences.setNumberOfExistsDownload(PlayerActivity.this, --points);
                                pointText.setText(String.valueOf(AppPreferences.getNumberOfExistsDownload(PlayerActivity.this)));
                                Intent serviceIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                // The whole Song object is passed to AudioDownloadService under
                                // AppConstants.indexKey; Song is serialisable, since the queue is
                                // read back with getSerializable.
                                serviceIntent.putExtra(AppConstants.indexKey, currentTrack);
                                startService(serviceIntent);
                                DialogHelper.showNotice(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + "\r\nDitambahkan ke antrian download.");
                                // The icon switches as soon as the download is queued, before the
                                // service has finished it.
                                btnDownload.setImageResource(R.drawable.ic_remove_downloaded);
                            }else {
                                // With zero points, this dialog's positive button dismisses it and
                                // asks AdManager to show a rewarded ad.
                                new MaterialDialog.Builder(PlayerActivity.this)
                                        .title("Point download anda habis!")
                                        .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                        .positiveText("Tonton Video")
                                        .negativeText("Batal")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                                adManager.showRewardedAd();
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
                        }else {
                            DialogHelper.showNotice(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + " sudah terdownload.");
                        }
                        // Closed on every branch. The dialogs are asynchronous, so their callbacks
                        // never use this DAO.
                        songDao.close();
                    }
                }
            });

            // Toggles between the lyrics scroll view and the queue list, swapping the button icon
            // between ic_player_menu and ic_menu.
            final ImageButton btnList = (ImageButton) findViewById(R.id.btn_menu);
            btnList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                    if(scrollView.getVisibility() == View.VISIBLE) {
                        btnList.setImageResource(R.drawable.ic_player_menu);
                        scrollView.setVisibility(View.GONE);
                        ListView subLset = (ListView) findViewById(R.id.list);
                        subLset.setVisibility(View.VISIBLE);
                        // A fresh adapter is built each time the list opens, and only for a
                        // non-empty queue, so an empty queue leaves the list showing without an
                        // adapter.
                        if(playlistTracks != null && playlistTracks.size() > 0) {
                            PlayerAdapter plyerAdapter = new PlayerAdapter(PlayerActivity.this, R.layout.lsv_item_model, playlistTracks, service, adManager);
                            plyerAdapter.setListener(new PlayerAdapter.PlayerActionListener() {
                                @Override
                                public void onTrackAction(int actionType, final Song song) {
                                    Log.d("tess", song.getTitle());
                                    // 3 = play, 2 = download, 1 = add to playlist
                                    if(actionType == 3) {
                                        // Play action: return to the lyrics view and play the
                                        // chosen row directly. The poller then sees the service's
                                        // new index on its next tick.
                                        ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                                        scrollView.setVisibility(View.VISIBLE);
                                        btnList.setImageResource(R.drawable.ic_menu);
                                        ListView subLset = (ListView) findViewById(R.id.list);
                                        subLset.setVisibility(View.GONE);
                                        if(service != null) {
                                            currentTrack = song;
                                            service.playTrack(currentTrack);
                                            refreshTrackUi();
                                        }
                                    }else if(actionType == 2) {
                                        // Same download flow as the download button but for the
                                        // tapped row's song, and without changing the download
                                        // button icon.
                                        if (!MediaUtils.isNetworkAvailable(PlayerActivity.this)) {
                                            DialogHelper.showAlert(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                        }else {
                                            SongDao songDao = new SongDao(PlayerActivity.this);
                                            songDao.open();
                                            if(!songDao.isDownloaded(song.getId())) {
                                                int points = AppPreferences.getNumberOfExistsDownload(PlayerActivity.this);
                                                if(points > 0) {
                                                    AppPreferences.setNumberOfExistsDownload(PlayerActivity.this, --points);
                                                    pointText.setText(String.valueOf(AppPreferences.getNumberOfExistsDownload(PlayerActivity.this)));
                                                    Intent serviceIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                                    serviceIntent.putExtra(AppConstants.indexKey, song);
                                                    startService(serviceIntent);
                                                    DialogHelper.showNotice(PlayerActivity.this, "Lagu " + song.getTitle() + "\r\nDitambahkan ke antrian download.");
                                                }else {
                                                    new MaterialDialog.Builder(PlayerActivity.this)
                                                            .title("Point download anda habis!")
                                                            .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                                            .positiveText("Tonton Video")
                                                            .negativeText("Batal")
                                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    dialog.dismiss();
                                                                    adManager.showRewardedAd();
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
                                            }else {
                                                DialogHelper.showNotice(PlayerActivity.this, "Lagu " + song.getTitle() + " sudah terdownload.");
                                            }
                                            songDao.close();
                                        }
                                    }else if(actionType == 1) {
                                        // Same playlist flow as the favourite button, but it adds
                                        // the tapped row's song rather than currentTrack.
                                        PlaylistDao playlistDao = new PlaylistDao(PlayerActivity.this);
                                        playlistDao.open();
                                        ArrayList<Playlist> playlists = playlistDao.getAll();
                                        playlistDao.close();
                                        if(playlists != null && playlists.size() > 0)
                                            showAlbumPicker(playlists, song);
                                        else {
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
                                                            StringBuilder newFolderName = new StringBuilder(input.length());
                                                            newFolderName.append(input);
                                                            PlaylistDao playlistDao = new PlaylistDao(PlayerActivity.this);
                                                            playlistDao.open();
                                                            playlistDao.insert(newFolderName.toString());
                                                            ArrayList<Playlist> playlists = playlistDao.getAll();
                                                            playlistDao.close();
                                                            showAlbumPicker(playlists, song);
                                                        }
                                                    }).show();

                                        }
                                    }
                                }
                            });
                            // The adapter also receives the service and AdManager, which may be
                            // null if the list is opened before the binding completes.
                            subLset.setAdapter(plyerAdapter);
                        }
                    }else {
                        // Closing the list returns to the lyrics view without changing the queue
                        // or playback.
                        btnList.setImageResource(R.drawable.ic_menu);
                        scrollView.setVisibility(View.VISIBLE);
                        ListView subLset = (ListView) findViewById(R.id.list);
                        subLset.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Shows the given playlists in a dialog and adds the song to the one tapped. The tapped index
     * maps straight into playlists because the items are added in that same order.
     */
    public void showAlbumPicker(final ArrayList<Playlist> playlists, final Song song) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                PlaylistSongDao playlistSongDao = new PlaylistSongDao(PlayerActivity.this);
                playlistSongDao.open();
                // Links the song to the chosen playlist through its id; the notice then names the
                // playlist using the tapped item's text.
                playlistSongDao.insert(song, playlists.get(index).getId());
                playlistSongDao.close();
                DialogHelper.showNotice(PlayerActivity.this, "Lagu " + song.getTitle() + "\r\n" + "ditambahkan ke album " + item.getContent().toString());
            }
        });
        for (int i = 0; i < playlists.size(); i++) {
            adapter.add(new MaterialSimpleListItem.Builder(this)
                    .content(playlists.get(i).getTitle())
                    .icon(R.drawable.ic_menu)
                    .backgroundColor(Color.GRAY)
                    .build());
        }
        // A null second argument to adapter() means the dialog installs no separate item-click
        // callback; selection is handled by the adapter's callback.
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
     * The first tick runs after 500 ms; from then on the Runnable keeps reposting itself.
     */
    public void startProgressUpdates() {
        handler.postDelayed(progressUpdater, 500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The StartApp SDK is initialised with fixed ad targeting preferences, and an ad object is
        // created for the lifecycle calls and the ad shown at the end of onCreate.
        if(AppPreferences.isStartAppIdUse(this)) {
            String startAppId = AppPreferences.getStartAppId(this);
            if(startAppId != null) {
                StartAppSDK.init(this, startAppId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.player_activity_layout);
        visualizer = (WaveformView) findViewById(R.id.myvisualizerview);

        // Typeface used for the artist and title views in refreshTrackUi.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");

        // adManager is created only when LicenseChecker accepts the package; later calls such as
        // showSmartBanner use it directly.
        LicenseChecker checker = new LicenseChecker(this);
        if (checker.isPackageValid()) {
            adManager = new AdManager(this);
        }

        // The rewarded-ad providers are preloaded only when the isdownloaded resource flag is set,
        // matching the download section being visible.
        if(getResources().getBoolean(R.bool.isdownloaded)) {
            adManager.loadGoogleRewarded();
            adManager.loadFacebookRewarded();
            adManager.loadStartAppRewarded();
        }

        final Intent serviceIntent = new Intent(getApplicationContext(), ExoPlayerService.class);

        // Bound through the application context with BIND_AUTO_CREATE, so the service is created
        // if it is not running; onServiceConnected arrives later on the main thread.
        getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // When downloads are disabled by the resource flag, the whole download area is hidden.
        if(!getResources().getBoolean(R.bool.isdownloaded)) {
            RelativeLayout relDownload = (RelativeLayout) findViewById(R.id.rel_download);
            relDownload.setVisibility(View.GONE);
        }

        // Repeat and shuffle are restored from AppPreferences so the button icons below match the
        // stored state.
        repeatMode = AppPreferences.getReplayingPlay(this);
        shuffleEnabled = AppPreferences.isShufflePlay(this);
        if (service != null) {
            service.setRepeatMode(repeatMode);
            service.setShuffle(shuffleEnabled);
        }

        Bundle bundle = getIntent().getExtras();
        // Extras carry the queue and the starting index. The track is taken before null entries
        // are removed, and its index is then recomputed; for example, [A, null, B] at position 2
        // gives B, the cleaned list is [A, B], and the index becomes 1.
        if (bundle != null) {

            hasIntentData = true;
            playlistTracks = (ArrayList<Song>) bundle.getSerializable("Data_Mp3_Track");
            trackPosition = bundle.getInt("Data_Position");

            currentTrack = playlistTracks.get(trackPosition);

            playlistTracks = MediaUtils.withoutNulls(playlistTracks);
            trackPosition = MediaUtils.indexOfTrack(playlistTracks,currentTrack);
        }

        // Warns only when the track has no local download path and there is no network connection,
        // since only then can it not be played.
        if (currentTrack != null && currentTrack.getDownloadPath() == null && !MediaUtils.isNetworkAvailable(this)) {
            DialogHelper.showAlert(PlayerActivity.this, "Error", "Koneksi internet tidak aktif");
        }

        LicenseChecker checker1 = new LicenseChecker(this);
        if (checker1.isPackageValid()) {
            // durationText is assigned only when the second license check passes; the poller
            // writes the elapsed time into it.
            durationText = (TextView) findViewById(R.id.title_duration);
        }

        remainText = (TextView) findViewById(R.id.title_remain);

        RelativeLayout relativeBanner = (RelativeLayout) findViewById(R.id.rel_banner);
        // The banner is placed in rel_banner by AdManager.
        adManager.showSmartBanner(relativeBanner);

        final ImageButton replay = (ImageButton) findViewById(R.id.btn_replay);
        final ImageButton shuffle = (ImageButton) findViewById(R.id.btn_shuffle);

        // Maps the stored repeat mode to its icon; the same mapping is repeated in the replay
        // click handler.
        if (repeatMode == 1) {
            replay.setImageResource(R.drawable.repeat_active);
        }else if (repeatMode == 2) {
            replay.setImageResource(R.drawable.repeat_current_active);
        }else {
            replay.setImageResource(R.drawable.repeat_inactive);
        }
        if (shuffleEnabled) {
            shuffle.setImageResource(R.drawable.shuffle_active);
        }else {
            shuffle.setImageResource(R.drawable.shuffle_inactive);
        }
        shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggled value is written first and then read back, so the field always
                // matches what AppPreferences stored.
                AppPreferences.setShufflePlay(PlayerActivity.this, !shuffleEnabled);
                shuffleEnabled = AppPreferences.isShufflePlay(PlayerActivity.this);
                if (service != null) {
                    service.setShuffle(shuffleEnabled);
                }

                if (shuffleEnabled) {
                    shuffle.setImageResource(R.drawable.shuffle_active);
                }else {
                    shuffle.setImageResource(R.drawable.shuffle_inactive);
                }
            }
        });

        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 0 to 1 to 2 and back to 0, persists the value, rereads it and pushes it
                // to the service when bound.
                repeatMode++;
                if(repeatMode > 2)
                    repeatMode = 0;
                AppPreferences.setReplayingPlay(PlayerActivity.this, repeatMode);
                repeatMode = AppPreferences.getReplayingPlay(PlayerActivity.this);
                if(service != null)
                    service.setRepeatMode(repeatMode);
                if(repeatMode == 1) {
                    replay.setImageResource(R.drawable.repeat_active);
                }else if(repeatMode == 2) {
                    replay.setImageResource(R.drawable.repeat_current_active);
                }else {
                    replay.setImageResource(R.drawable.repeat_inactive);
                }
            }
        });

        // Previous and next do nothing until the service is bound; the poller then picks up the
        // index change and refreshes the screen.
        ImageButton btnPrevious = (ImageButton) findViewById(R.id.status_bar_prev);
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service != null)
                    service.previous();
            }
        });

        ImageButton btnNext = (ImageButton) findViewById(R.id.status_bar_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service != null)
                    service.next();
            }
        });

        // Runs before the service is bound, so it fills the text views from the intent's track,
        // but the play button and polling are set up only when refreshTrackUi runs again.
        refreshTrackUi();
        if (startAppAd != null)
            startAppAd.showAd();
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting poller so it stops running after the activity is destroyed.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // For the back key this returns false without calling the superclass, so the superclass
        // onKeyDown never handles that press.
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
        if(startAppAd != null)
            startAppAd.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek here, and the 0 to 100 progress value is scaled against the
        // track duration; programmatic updates from the poller are ignored.
        if (service != null && fromUser) {
            final int newPosition = MediaUtils.scaleToMillis(progress, service.getDuration());
            service.seekTo(newPosition);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without intent data, the activity follows whatever the service is playing now, which may
        // have changed while the screen was hidden.
        if (!hasIntentData && service != null) {
            currentTrack = service.getCurrentTrack();
        }
        refreshTrackUi();

        if(startAppAd != null)
            startAppAd.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops polling during the drag so the poller does not move the thumb back while the user
        // holds it.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Removes any pending tick so that only the poll scheduled after the seek remains.
        handler.removeCallbacks(progressUpdater);

        // The percent on the bar is scaled against the track duration; service must be bound,
        // as it is used without a null check.
        final long duration = service.getDuration();
        final int newPosition = MediaUtils.scaleToMillis(seekBar.getProgress(), duration);
        service.seekTo(newPosition);

        // Restarts polling 500 ms after the seek so the views reflect the new position.
        startProgressUpdates();
    }
}
