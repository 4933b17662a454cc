/*
 * Runs the full-screen player screen. It binds to ExoPlayerService and either hands it the
 * playlist and position passed in the launching intent's extras, or takes over whatever the
 * service is already playing. Once connected, a Handler polls the service every 500 ms to update
 * the seek bar, the time labels, the buffering spinner and the play/pause icon. When the service
 * moves to another index, the poll reloads the track and calls refreshPlayer, which redraws the
 * lyrics and titles and rebinds the buttons. The buttons start downloads that cost download
 * points, add songs to playlists stored in PlaylistDb/PlaylistSongDb, share text, and switch
 * between the lyrics view and the queue list.
 */
package com.veltevia.lagunoahbandfull.activities;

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
import com.veltevia.lagunoahbandfull.AppConstants;
import com.veltevia.lagunoahbandfull.adapters.PlayerListAdapter;
import com.veltevia.lagunoahbandfull.dialogs.MessageDialogs;
import com.veltevia.lagunoahbandfull.model.Playlist;
import com.veltevia.lagunoahbandfull.model.Song;
import com.veltevia.lagunoahbandfull.parsing.AdsManager;
import com.veltevia.lagunoahbandfull.preferences.AppPreferences;
import com.veltevia.lagunoahbandfull.storage.PlaylistDb;
import com.veltevia.lagunoahbandfull.storage.PlaylistSongDb;
import com.veltevia.lagunoahbandfull.storage.SongDb;
import com.veltevia.lagunoahbandfull.util.AppUtils;
import com.veltevia.lagunoahbandfull.util.PackageVerifier;
import com.veltevia.lagunoahbandfull.view.WaveformView;
import com.veltevia.lagunoahbandfull.service.AudioDownloadService;
import com.veltevia.lagunoahbandfull.service.ExoPlayerService;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    ExoPlayerService playerService;
    TextView remainText;
    TextView durationText;
    ImageButton playButton;
    SeekBar seekBar;
    Song currentTrack;
    WaveformView visualizerView;
    private AdsManager adManager;
    private Typeface titleTypeface;
    /**
     * Main-thread handler that reposts progressUpdater. onDestroy and the seek bar touch callbacks
     * remove the pending post from it.
     */
    Handler progressHandler = new Handler();
    /**
     * Set in onCreate when the intent carries extras. onServiceConnected and onResume read it to
     * decide whether the activity pushes its own playlist to the service or adopts the service's
     * state.
     */
    Boolean fromIntent = false;
    /**
     * Cycles 0, 1, 2 through the repeat button and is saved in AppPreferences. The button shows
     * repeat_active for 1, repeat_current_active for 2 and repeat_inactive for 0.
     */
    private int repeatMode = 0;
    private boolean shuffleEnabled = false;
    private ArrayList<Song> playlist = new ArrayList<>();
    /**
     * Boxed so it can be compared with playerService.getIndexObject(), which may return null. The
     * null-aware test in progressUpdater covers that case.
     */
    private Integer currentIndex = 0;
    private boolean isArchiveSource = false;
    StartAppAd startAppAd = null;
    /**
     * Poll loop that keeps the UI in step with the service. It reposts itself at the end of every
     * run, even when playerService is null, so the loop continues until its callbacks are removed.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (playerService != null) {
                // Whatever the service reports from getAudioFocusState is drawn as the seek bar's
                // secondary progress, next to the playback progress.
                seekBar.setSecondaryProgress(playerService.getAudioFocusState());
                int totalDuration = playerService.getDuration();
                int currentPosition = playerService.getCurrentPosition();
                durationText.setText(AppUtils.formatDuration(totalDuration));
                remainText.setText(AppUtils.formatDuration(currentPosition));
                // AppUtils.percentOf scales the position against the duration for the seek bar.
                // The seek handlers use AppUtils.percentToMillis for the reverse mapping.
                int progress = AppUtils.percentOf(currentPosition, totalDuration);
                seekBar.setProgress(progress);
                // The views are looked up again on every tick rather than cached. Here playButton
                // is reassigned to the same view each time.
                final ProgressBar progressBar = (ProgressBar) findViewById(R.id.loadingbar);
                playButton = (ImageButton) findViewById(R.id.status_bar_play);
                // While the service reports buffering, the loading spinner takes the play button's
                // place. Otherwise the button is shown again.
                if (progressBar != null && playerService.getBufferingState()) {
                    progressBar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }
                Integer currentIndexValue = playerService.getIndexObject();
                if (playerService.isPlaying()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                // Detects a track change made by the service itself, for example through next,
                // previous or auto-advance. If the stored index is 2 and the service now reports
                // 3, or the service reports null while the stored index is non-null, the index and
                // track are re-read and the whole screen is refreshed.
                if (currentIndexValue == null ? currentIndex != null : !currentIndexValue.equals(currentIndex)) {
                    currentIndex = currentIndexValue;
                    currentTrack = playerService.getCurrentTrack();
                    refreshPlayer();
                }
            }
            // A fixed 500 ms delay, so labels and the seek bar update twice a second.
            progressHandler.postDelayed(this, 500L);
        }
    };

    /**
     * Binding is asynchronous, so playerService stays null until this callback runs. Every use
     * elsewhere must null-check it or run after this point.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            ExoPlayerService.LocalBinder binder = (ExoPlayerService.LocalBinder) iBinder;
            playerService = binder.getService();
            // Without intent extras, the activity mirrors the service's current index, playlist
            // and track. With extras, it starts the intent's playlist at the requested index and
            // applies the saved repeat mode.
            if (!fromIntent) {
                currentIndex = playerService.getCurrentIndex();
                playlist = playerService.getPlaylist();
                currentTrack = playerService.getCurrentTrack();
            } else {
                playerService.playPlaylist(playlist, currentIndex);
                playerService.setRepeatMode(repeatMode);
            }
            // The first refreshPlayer with a non-null service is the one that wires the play
            // button and starts the progress poll.
            refreshPlayer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the null checks in the poll loop and in the button
            // handlers skip work until the service is bound again.
            playerService = null;
        }
    };

    /**
     * Redraws everything that depends on currentTrack. It reinstalls the button handlers through
     * setupControls, fills the lyrics, artist and title, and, once a service is bound, wires the
     * play/pause button and starts polling. It is called on connect, on resume, on track change
     * and after a track is picked from the list.
     */
    private void refreshPlayer() {
        setupControls();
        if (currentTrack != null) {
            // Lyrics are stored as HTML and rendered through Html.fromHtml. Any exception during
            // parsing is swallowed, leaving the previous text in place. A null lyrics value also
            // leaves the old text untouched.
            if (currentTrack.getLyrics() != null) {
                TextView view = (TextView) findViewById(R.id.content_liric);
                view.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
                try {
                    view.setText(Html.fromHtml(currentTrack.getLyrics()));
                } catch (Exception e) {
                }
            }
            if (currentTrack.getArtist() != null) {
                TextView view = (TextView) findViewById(R.id.artis_liric);
                view.setTypeface(titleTypeface);
                view.setText(currentTrack.getArtist());
            }
            if (currentTrack.getTitle() != null) {
                TextView view = (TextView) findViewById(R.id.title_liric);
                view.setTypeface(titleTypeface);
                view.setText(currentTrack.getTitle());
            }
            // Flags, case-insensitively, whether the track's URL contains archive.org. getUrl must
            // be non-null here, or toLowerCase throws.
            isArchiveSource = currentTrack.getUrl().toLowerCase().contains("archive.org");
            playButton = (ImageButton) findViewById(R.id.status_bar_play);
            seekBar = (SeekBar) findViewById(R.id.prgTrack);
            seekBar.setOnSeekBarChangeListener(this);
            // The play/pause handler needs the service, so it is only attached after binding.
            // Before that, tapping the button does nothing.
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
                // Buffering counts as playing for the icon, so a track that is still loading
                // already shows the pause symbol.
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
     * Binds the home, favourite, share, download and menu buttons and shows the remaining download
     * points. All handlers read the currentTrack field at click time, not at binding time, so they
     * act on whatever track is current when pressed.
     */
    public void setupControls() {
        if (currentTrack != null) {
            // The download point balance persisted in AppPreferences. Each started download
            // subtracts one, and the empty-balance dialog offers a rewarded video as the way to
            // earn more.
            int countTimes = AppPreferences.getNumberOfExistsDownload(this);
            final TextView pointView = (TextView) findViewById(R.id.pointText);
            pointView.setText(String.valueOf(countTimes));
            ImageButton zereBtn = (ImageButton) findViewById(R.id.btn_home);
            // The home button goes back to MainActivity through the ad manager, which may show an
            // interstitial first. It then finishes this activity so it is not left on the back
            // stack.
            zereBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PlayerActivity.this, MainActivity.class);
                    adManager.showInterstitialThenLaunch(intent);
                    finish();
                }
            });
            ImageButton favBtn = (ImageButton) findViewById(R.id.btn_favorit);
            // Adds the current track to a user playlist. If no playlist exists yet, it first asks
            // for a name, creates the playlist and then opens the picker with the refreshed list,
            // so the picker is never shown empty.
            favBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    final ListView listView = (ListView) findViewById(R.id.list);
                    scrollView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    // Each database helper is opened, queried and closed inside the handler, so no
                    // connection outlives a click.
                    PlaylistDb playlistDb = new PlaylistDb(PlayerActivity.this);
                    playlistDb.open();
                    final ArrayList<Playlist> albums = playlistDb.getPlaylists();
                    playlistDb.close();
                    if (albums != null && albums.size() > 0) {
                        showAlbumPicker(albums, currentTrack);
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
                                        // Copies the dialog's CharSequence into a String for
                                        // addPlaylist. An empty name is passed through unchanged.
                                        StringBuilder buffer = new StringBuilder(input.length());
                                        buffer.append(input);
                                        PlaylistDb playlistDb = new PlaylistDb(PlayerActivity.this);
                                        playlistDb.open();
                                        playlistDb.addPlaylist(buffer.toString());
                                        final ArrayList<Playlist> newalbums = playlistDb.getPlaylists();
                                        playlistDb.close();
                                        showAlbumPicker(newalbums, currentTrack);
                                    }
                                }).show();
                    }
                }
            });
            ImageButton shareBtn = (ImageButton) findViewById(R.id.btn_share);
            // Builds a plain-text share message from the track title and the share_msg string
            // resource and sends it through an ACTION_SEND chooser. Running it through
            // Html.fromHtml(...).toString() strips any markup from the combined text.
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    final ListView listView = (ListView) findViewById(R.id.list);
                    scrollView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    String msg = Html.fromHtml("Download and play " +
                            currentTrack.getTitle() +
                            "\r\n" + "On android app " +
                            getString(R.string.share_msg)).toString();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    intent.setType("text/plain");
                    startActivity(intent);
                }
            });
            final ImageButton downloadBtn = (ImageButton) findViewById(R.id.btn_download);
            // Queues the current track for download. It checks connectivity first, refuses songs
            // that SongDb already marks as downloaded, and charges one point per new download.
            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    final ListView listView = (ListView) findViewById(R.id.list);
                    scrollView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                    if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                        MessageDialogs.showTitledMessage(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                    } else {
                        SongDb songDb = new SongDb(PlayerActivity.this);
                        songDb.open();
                        // The check uses the song id. A song already in SongDb gets only an
                        // "already downloaded" message, and no point is spent.
                        if (!songDb.isDownloaded(currentTrack.getId())) {
                            int countTime = AppPreferences.getNumberOfExistsDownload(PlayerActivity.this);
                            // With a balance of 1, the download starts and the balance becomes 0.
                            // The next attempt falls into the else branch and shows the "points
                            // used up" dialog instead.
                            if (countTime > 0) {
                                countTime--;
                                AppPreferences.setNumberOfExistsDownload(PlayerActivity.this, countTime);
                                // Reads the stored value back rather than showing countTime, so
                                // the label reflects what was actually persisted.
                                pointView.setText(String.valueOf(AppPreferences.getNumberOfExistsDownload(PlayerActivity.this)));
                                // The Song is passed to AudioDownloadService as an extra under
                                // AppConstants.indexKey, so it must be serializable or parcelable
                                // for putExtra.
                                Intent serviceIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                serviceIntent.putExtra(AppConstants.indexKey, currentTrack);
                                startService(serviceIntent);
                                MessageDialogs.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + "\r\nDitambahkan ke antrian download.");
                                // Only this button's icon changes to the remove-downloaded icon.
                                // The list-row download path below leaves it alone.
                                downloadBtn.setImageResource(R.drawable.ic_remove_downloaded);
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
                                                // Dismisses the dialog before asking the ad manager
                                                // to show a rewarded ad.
                                                adManager.showRewarded();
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
                            MessageDialogs.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + " sudah terdownload.");
                        }
                        // Closed after both branches, so the database is released whether or not a
                        // download was queued.
                        songDb.close();
                    }
                }
            });
            final ImageButton menuBtn = (ImageButton) findViewById(R.id.btn_menu);
            // Toggles between the lyrics ScrollView and the queue ListView. Opening the queue
            // builds a fresh PlayerListAdapter over the current playlist each time, and closing it
            // restores the lyrics view and the menu icon.
            menuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    if (scrollView.getVisibility() == View.VISIBLE) {
                        menuBtn.setImageResource(R.drawable.ic_player_menu);
                        scrollView.setVisibility(View.GONE);
                        final ListView listView = (ListView) findViewById(R.id.list);
                        listView.setVisibility(View.VISIBLE);
                        // With a null or empty playlist, the list is shown without an adapter.
                        if (playlist != null && playlist.size() > 0) {
                            PlayerListAdapter playListAdapter = new PlayerListAdapter(PlayerActivity.this, R.layout.lsv_item_model, playlist, playerService, adManager);
                            playListAdapter.setClickListener(new PlayerListAdapter.OnItemActionListener() {
                                @Override
                                public void onItemAction(int type, final Song song) {
                                    Log.d("tess", song.getTitle());
                                    // Playing from the list switches back to the lyrics view and
                                    // makes the chosen song current. It calls playTrack directly
                                    // and refreshes the screen without waiting for the poll to
                                    // notice the change.
                                    if (type == 3) {//track clicked
                                        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                                        final ListView listView = (ListView) findViewById(R.id.list);
                                        scrollView.setVisibility(View.VISIBLE);
                                        menuBtn.setImageResource(R.drawable.ic_menu);
                                        listView.setVisibility(View.GONE);
                                        if (playerService != null) {
                                            currentTrack = song;
                                            playerService.playTrack(currentTrack);
                                            refreshPlayer();
                                        }
                                    } else if (type == 2) {
                                        if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                                            MessageDialogs.showTitledMessage(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                        } else {
                                            SongDb songDb = new SongDb(PlayerActivity.this);
                                            songDb.open();
                                            if (!songDb.isDownloaded(song.getId())) {
                                                int countTimes = AppPreferences.getNumberOfExistsDownload(PlayerActivity.this);
                                                if (countTimes > 0) {
                                                    countTimes--;
                                                    AppPreferences.setNumberOfExistsDownload(PlayerActivity.this, countTimes);
                                                    pointView.setText(String.valueOf(AppPreferences.getNumberOfExistsDownload(PlayerActivity.this)));
                                                    Intent serviceIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                                    serviceIntent.putExtra(AppConstants.indexKey, song);
                                                    startService(serviceIntent);
                                                    MessageDialogs.showMessage(PlayerActivity.this, "Lagu " + song.getTitle() + "\r\nDitambahkan ke antrian download.");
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
                                                                    adManager.showRewarded();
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
                                                MessageDialogs.showMessage(PlayerActivity.this, "Lagu " + song.getTitle() + " sudah terdownload.");
                                            }
                                            songDb.close();
                                        }
                                    } else if (type == 1) {
                                        PlaylistDb playlistDb = new PlaylistDb(PlayerActivity.this);
                                        playlistDb.open();
                                        final ArrayList<Playlist> albums = playlistDb.getPlaylists();
                                        playlistDb.close();
                                        if (albums != null && albums.size() > 0) {
                                            showAlbumPicker(albums, song);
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

                                                            StringBuilder buffer = new StringBuilder(input.length());
                                                            buffer.append(input);
                                                            PlaylistDb playlistDb = new PlaylistDb(PlayerActivity.this);
                                                            playlistDb.open();
                                                            playlistDb.addPlaylist(buffer.toString());
                                                            final ArrayList<Playlist> newalbums = playlistDb.getPlaylists();
                                                            playlistDb.close();
                                                            showAlbumPicker(newalbums, song);
                                                        }
                                                    }).show();
                                        }
                                    }
                                }
                            });
                            // The adapter also receives playerService and adManager, which may be
                            // used inside the rows themselves.
                            listView.setAdapter(playListAdapter);
                        }
                    } else {
                        // Closing the queue hides the list but keeps its adapter until the next
                        // open replaces it.
                        menuBtn.setImageResource(R.drawable.ic_menu);
                        scrollView.setVisibility(View.VISIBLE);
                        final ListView listView = (ListView) findViewById(R.id.list);
                        listView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Shows a dialog listing the playlists by name and adds song to the one tapped. Items are
     * added in the same order as albums, so the tapped index maps directly to albums.get(index)
     * for its id.
     */
    public void showAlbumPicker(final ArrayList<Playlist> albums, final Song song) {
        MaterialSimpleListAdapter dialogAdapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // Dismisses the dialog itself, since the adapter callback does not close it
                // automatically.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                PlaylistSongDb songDb = new PlaylistSongDb(PlayerActivity.this);
                songDb.open();
                // Stores the song against the chosen playlist's id. The confirmation message takes
                // the playlist name from the tapped item's content.
                songDb.addSong(song, albums.get(index).getId());
                songDb.close();
                MessageDialogs.showMessage(PlayerActivity.this, "Lagu " + song.getTitle() + "\r\n" + "ditambahkan ke album " + item.getContent().toString());
            }
        });
        for (int i = 0; i < albums.size(); i++) {
            dialogAdapter.add(new MaterialSimpleListItem.Builder(this).content(albums.get(i).getName()).icon(R.drawable.ic_menu).backgroundColor(Color.GRAY).build());
        }
        // The dialog has no buttons. It closes only by selecting an item or cancelling it.
        new MaterialDialog.Builder(PlayerActivity.this)
                .title("Pilih Album yang akan di tambah")
                .adapter(dialogAdapter, null)
                .titleColor(Color.WHITE)
                .contentColor(Color.WHITE)
                .dividerColor(Color.BLACK)
                .widgetColor(Color.CYAN)
                .backgroundColor(Color.GRAY)
                .show();
    }

    /**
     * Schedules the first poll 500 ms from now. The runnable keeps itself going after that.
     */
    public void startProgressUpdates() {
        progressHandler.postDelayed(progressUpdater, 500L);
    }

    /**
     * Adds nothing to the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Setup order matters here. The StartApp SDK is initialised before the layout is inflated, the
     * ad manager is created before any ad call, and the service is bound before the intent extras
     * are read. Those extras set fromIntent, playlist and currentIndex, which onServiceConnected
     * reads later when it fires asynchronously.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StartApp ads are used only when the preferences enable them and hold an id. Otherwise
        // startAppAd stays null, and every later StartApp call is skipped.
        if (AppPreferences.isStartAppIdUse(this)) {
            String startAppId = AppPreferences.getStartAppId(this);
            if (startAppId != null) {
                StartAppSDK.init(this, startAppId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }
        // Content view comes after SDK setup but before any findViewById below.
        setContentView(R.layout.player_activity_layout);
        visualizerView = (WaveformView) findViewById(R.id.myvisualizerview);
        titleTypeface = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");
        // The AdsManager is created only when the package-name check passes.
        PackageVerifier verifier = new PackageVerifier(this);
        if (verifier.verifyPackageName()) {
            adManager = new AdsManager(this);
        }
        // The isdownloaded resource flag decides whether rewarded ads are preloaded here. When it
        // is false, the download controls are hidden further down.
        if (getResources().getBoolean(R.bool.isdownloaded)) {
            adManager.loadAdMobRewarded();
            adManager.loadFacebookRewarded();
            adManager.loadStartAppVideo();
        }
        // Binding through the application context with BIND_AUTO_CREATE creates the service if
        // needed. The connection is tied to the application rather than to this activity.
        Intent intent = new Intent(getApplicationContext(), ExoPlayerService.class);
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!getResources().getBoolean(R.bool.isdownloaded)) {
            RelativeLayout dlLayout = (RelativeLayout) findViewById(R.id.rel_download);
            dlLayout.setVisibility(View.GONE);
        }
        // Repeat and shuffle come from preferences. They are pushed to the service here only if it
        // is already bound. Otherwise repeat mode reaches it in onServiceConnected for intent
        // launches, and shuffle through its own button.
        repeatMode = AppPreferences.getReplayingPlay(this);
        shuffleEnabled = AppPreferences.isShufflePlay(this);
        if (playerService != null) {
            playerService.setRepeatMode(repeatMode);
            playerService.setShuffle(shuffleEnabled);
        }
        // Any extras at all mark this as an intent launch. The playlist is then read from
        // "Data_Mp3_Track" and the start position from "Data_Position".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromIntent = true;
            playlist = (ArrayList<Song>) bundle.getSerializable("Data_Mp3_Track");
            currentIndex = bundle.getInt("Data_Position");
            // The track is picked from the raw list before nulls are removed, and its index is
            // then looked up again in the cleaned list. For example, with [A, null, B] and
            // position 2, the track is B, the cleaned list is [A, B] and the stored index is
            // recomputed against it.
            currentTrack = playlist.get(currentIndex);
            playlist = AppUtils.removeNulls(playlist);
            currentIndex = AppUtils.indexOfTrack(playlist, currentTrack);
        }
        // A track with no download path has to stream, so without a network connection the user is
        // warned up front. Playback setup continues anyway.
        if (currentTrack != null && currentTrack.getDownloadPath() == null) {
            if (!AppUtils.isNetworkConnected(this)) {
                MessageDialogs.showTitledMessage(this, "Error", "Koneksi internet tidak aktif");
            }
        }
        if (new PackageVerifier(this).verifyPackageName()) {
            durationText = (TextView) findViewById(R.id.title_duration);
        }
        remainText = (TextView) findViewById(R.id.title_remain);
        // The banner goes into the rel_banner container through the ad manager.
        RelativeLayout adView = (RelativeLayout) findViewById(R.id.rel_banner);
        adManager.showSmartBanner(adView);

        final ImageButton repeatBtn = (ImageButton) findViewById(R.id.btn_replay);
        final ImageButton shuffleBtn = (ImageButton) findViewById(R.id.btn_shuffle);
        // Sets the repeat icon to match the saved mode before the user touches the button.
        if (repeatMode == 1) {
            repeatBtn.setImageResource(R.drawable.repeat_active);
        } else if (repeatMode == 2) {
            repeatBtn.setImageResource(R.drawable.repeat_current_active);
        } else {
            repeatBtn.setImageResource(R.drawable.repeat_inactive);
        }
        if (shuffleEnabled) {
            shuffleBtn.setImageResource(R.drawable.shuffle_active);
        } else {
            shuffleBtn.setImageResource(R.drawable.shuffle_inactive);
        }
        // Shuffle is stored first and then read back from preferences, so the flag, the service
        // and the icon all follow the persisted value.
        shuffleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverts the current field and saves it.
                AppPreferences.setShufflePlay(PlayerActivity.this, !shuffleEnabled);
                shuffleEnabled = AppPreferences.isShufflePlay(PlayerActivity.this);
                if (playerService != null) {
                    playerService.setShuffle(shuffleEnabled);
                }
                if (shuffleEnabled) {
                    shuffleBtn.setImageResource(R.drawable.shuffle_active);
                } else {
                    shuffleBtn.setImageResource(R.drawable.shuffle_inactive);
                }
            }
        });
        // Each tap advances the repeat mode 0→1→2→0. For example, 2 becomes 3, which wraps to 0,
        // shows the inactive icon and is pushed to the service if bound.
        repeatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeatMode++;
                if (repeatMode > 2) {
                    repeatMode = 0;
                }
                // Written to preferences and read back, so the field holds the persisted value.
                AppPreferences.setReplayingPlay(PlayerActivity.this, repeatMode);
                repeatMode = AppPreferences.getReplayingPlay(PlayerActivity.this);
                if (playerService != null) {
                    playerService.setRepeatMode(repeatMode);
                }
                if (repeatMode == 1) {
                    repeatBtn.setImageResource(R.drawable.repeat_active);
                } else if (repeatMode == 2) {
                    repeatBtn.setImageResource(R.drawable.repeat_current_active);
                } else {
                    repeatBtn.setImageResource(R.drawable.repeat_inactive);
                }
            }
        });

        // Previous and next only ask the service to move. The poll loop picks up the new index and
        // refreshes the screen.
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
        // Fills the lyrics and titles from the intent's track right away. The play button and
        // polling stay unwired until the service connects.
        refreshPlayer();
        // Shows a StartApp ad at the end of onCreate, when the SDK was initialised.
        if (startAppAd != null) {
            startAppAd.showAd();
        }
    }

    /**
     * Removing the pending poll stops the runnable from touching views after the activity is
     * destroyed. The application-context binding itself is left in place.
     */
    @Override
    protected void onDestroy() {
        progressHandler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    /**
     * The back key-down is reported as not handled and never reaches the superclass handler, so
     * pressing back does not close the player through this path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds nothing to the default intent handling.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Forwards pause to the StartApp ad object when one exists.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (startAppAd != null) {
            startAppAd.onPause();
        }
    }

    /**
     * setProgress from the poll loop also fires this callback, but with fromUser false. The check
     * keeps those programmatic updates from seeking, so only user drags seek.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (playerService != null) {
            if (fromUser) {
                playerService.seekTo(AppUtils.percentToMillis(progress, playerService.getDuration()));
            }
        }
    }

    /**
     * For non-intent launches, the current track is re-read from the service in case it changed
     * while the activity was in the background. refreshPlayer then rebinds everything.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!fromIntent) {
            if (playerService != null) {
                currentTrack = playerService.getCurrentTrack();
            }
        }
        refreshPlayer();
        if (startAppAd != null) {
            startAppAd.onResume();
        }
    }

    /**
     * Adds nothing to the default start handling.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stops polling while the user drags, so the poll's setProgress does not pull the thumb back
     * to the playing position.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        progressHandler.removeCallbacks(progressUpdater);
    }

    /**
     * Adds nothing to the default stop handling.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Seeks to the thumb's final position, mapped back to milliseconds through
     * AppUtils.percentToMillis and the current duration. It then restarts the poll that
     * onStartTrackingTouch stopped.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        progressHandler.removeCallbacks(progressUpdater);
        long totalDuration = playerService.getDuration();
        int currentPosition = AppUtils.percentToMillis(seekBar.getProgress(), totalDuration);
        playerService.seekTo(currentPosition);
        startProgressUpdates();
    }
}
