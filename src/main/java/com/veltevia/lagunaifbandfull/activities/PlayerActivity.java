/*
 * Drives the full-screen player: it binds to ExoPlayerService, hands it the playlist and position
 * passed in the intent extras (or adopts the queue the service already holds), and mirrors the
 * service's state on screen. A self-rescheduling progressTask polls the service every 500 ms for
 * position, duration, buffering and track index, and calls refreshTrackView when the index
 * changes. The seek bar pauses that polling while the user drags and seeks the service on release.
 * The lyrics panel and a track list share one area and are toggled by the menu button. Download,
 * playlist and share actions write to local stores, stored preferences and AudioDownloadService,
 * with ads from AdManager and StartApp around them.
 */
package com.veltevia.lagunaifbandfull.activities;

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
import com.veltevia.lagunaifbandfull.ExtraKeys;
import com.veltevia.lagunaifbandfull.adapters.PlayerListAdapter;
import com.veltevia.lagunaifbandfull.util2.AdManager;
import com.veltevia.lagunaifbandfull.database.DownloadedSongStore;
import com.veltevia.lagunaifbandfull.database.PlaylistSongStore;
import com.veltevia.lagunaifbandfull.database.PlaylistStore;
import com.veltevia.lagunaifbandfull.dialogs.DialogHelper;
import com.veltevia.lagunaifbandfull.model.Playlist;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.prefs.AppPrefs;
import com.veltevia.lagunaifbandfull.util.AppUtils;
import com.veltevia.lagunaifbandfull.util.PackageVerifier;
import com.veltevia.lagunaifbandfull.visualizer.WaveformView;
import com.veltevia.lagunaifbandfull.service.AudioDownloadService;
import com.veltevia.lagunaifbandfull.service.ExoPlayerService;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

/**
 * The activity is its own SeekBar listener; refreshTrackView registers it each time it looks up
 * the seek bar.
 */
public class PlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Null until onServiceConnected runs and null again after onServiceDisconnected, so every use
     * of it is guarded by a null check.
     */
    ExoPlayerService player;
    private AdManager adManager;
    WaveformView visualizerView;
    TextView remainTimeView, durationView;
    ImageButton playButton;
    Song currentTrack;
    SeekBar seekBar;
    private Typeface titleTypeface;

    // Handler to update UI timer, progress bar etc,.
    Handler handler = new Handler();
    /**
     * True only when onCreate found extras and there was no saved state. That tells
     * onServiceConnected to replace the service queue, and tells onResume not to overwrite
     * currentTrack from the service.
     */
    Boolean fromIntent = false;
    /**
     * Cycles through 0, 1 and 2 from the replay button and is persisted through AppPrefs; each
     * value selects one of three repeat icons.
     */
    private int repeatMode = 0;
    private boolean shuffleOn = false;
    private ArrayList<Song> playlist = new ArrayList<>();
    /**
     * Index into playlist; progressTask compares it with the service's track index to notice a
     * change of track made by the service itself.
     */
    private Integer trackPosition = 0;
    /**
     * Recomputed on every refresh from the current track's URL; the check is case-insensitive
     * because the URL is lowercased first.
     */
    private boolean archiveSource = false;
    /**
     * Stays null unless onCreate initialises the StartApp SDK, and every StartApp call below
     * checks for null first.
     */
    StartAppAd startAppAd = null;

    /**
     * Redraws the lyrics, artist and title of currentTrack and re-wires the controls. When the
     * service is bound, it also sets the play/pause button and restarts polling. Nothing happens
     * when currentTrack is null, which is the case before any extras or service state have
     * supplied a track.
     */
    private void refreshTrackView() {
        setupControls();
        if (currentTrack != null) {
            if (currentTrack.getLyrics() != null) {
                TextView lyricsView = (TextView) findViewById(R.id.content_liric);
                lyricsView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
                // Any exception from the HTML conversion is swallowed, so bad lyrics markup leaves
                // whatever text the view already showed.
                try {
                    lyricsView.setText(Html.fromHtml(currentTrack.getLyrics()));
                } catch (Exception eee) {
                }
            }
            if (currentTrack.getArtist() != null) {

                TextView artistView = (TextView) findViewById(R.id.artis_liric);
                artistView.setTypeface(titleTypeface);
                artistView.setText(currentTrack.getArtist());
            }
            if (currentTrack.getTitle() != null) {
                TextView titleView = (TextView) findViewById(R.id.title_liric);
                titleView.setTypeface(titleTypeface);
                titleView.setText(currentTrack.getTitle());
            }
            // This dereferences the URL without a null check, so every track that reaches this
            // point needs a non-null URL.
            archiveSource = currentTrack.getUrl().toLowerCase().contains("archive.org");
            playButton = (ImageButton) findViewById(R.id.status_bar_play);
            seekBar = (SeekBar) findViewById(R.id.prgTrack);
            seekBar.setOnSeekBarChangeListener(this);

            // Without a bound service the play button keeps its old listener and no polling
            // starts; onServiceConnected calls this method again once the binding exists.
            if (player != null) {
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (player.isPlaying()) {
                            player.pause();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                        } else {
                            player.resume();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                        }
                    }
                });
                // Buffering counts as playing here, so the pause icon shows while audio is still
                // loading.
                if (!player.isPlaying() && !player.isBuffering()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                } else {
                 playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                }
                // Each call posts another copy of progressTask, and refreshTrackView runs from
                // onCreate, onResume, onServiceConnected and on every track change, so several
                // copies of the loop can be queued at once; the next run drops the extra copies.
                startProgressUpdates();
            }
        }
    }

    /**
     * Attaches click handlers to the home, favourite, share, download and menu buttons for the
     * current track, and shows the remaining download points. It is re-run on every refresh, so
     * each call replaces the previous listeners rather than stacking them.
     */
    public void setupControls() {
        if (currentTrack != null) {
            // Download points are kept in AppPrefs; this label is also updated directly whenever a
            // download spends a point.
            int count = AppPrefs.getExistsDownloadCount(this);
            final TextView pointText = (TextView) findViewById(R.id.pointText);
            pointText.setText(String.valueOf(count));

            ImageButton btnHome = (ImageButton) findViewById(R.id.btn_home);
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PlayerActivity.this, MainActivity.class);
                    // AdManager receives the intent for MainActivity and decides how to open it,
                    // while this activity finishes straight away.
                    adManager.showInterstitial(intent);
                    finish();
                }
            });
            ImageButton btnFavorit = (ImageButton) findViewById(R.id.btn_favorit);
            btnFavorit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView lsvView = (ListView) findViewById(R.id.list);
                    lsvView.setVisibility(View.GONE);

                    // The store is opened only long enough to read every playlist. If none exist,
                    // the user is asked to name one first, and the picker then opens on the
                    // freshly reloaded list.
                    final PlaylistStore store = new PlaylistStore(PlayerActivity.this);
                    store.open();
                    final ArrayList<Playlist> availablePlaylist = store.getAll();
                    store.close();
                    if (availablePlaylist != null && availablePlaylist.size() > 0) {
                        showAlbumPicker(availablePlaylist, currentTrack);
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
                                        StringBuilder sb = new StringBuilder(input.length());
                                        sb.append(input);
                                        final PlaylistStore store = new PlaylistStore(PlayerActivity.this);
                                        store.open();
                                        store.create(sb.toString());
                                        final ArrayList<Playlist> newPlaylist = store.getAll();
                                        store.close();
                                        // The list is read again after the create call, so the
                                        // picker includes the new playlist together with any that
                                        // already existed.
                                        showAlbumPicker(newPlaylist, currentTrack);
                                    }
                                })
                                .show();
                    }
                }
            });
            ImageButton btnShare = (ImageButton) findViewById(R.id.btn_share);
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView lsvView = (ListView) findViewById(R.id.list);
                    lsvView.setVisibility(View.GONE);
                    // Passing the text through Html.fromHtml and then toString sends plain text,
                    // with any markup in the share_msg resource removed.
                    String shareTxt = "Download and play " + currentTrack.getTitle() + "\r\nOn android app " + getString(R.string.share_msg);
                    Spanned shareSpanned = Html.fromHtml(shareTxt);
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    // ACTION_SEND with a text/plain type lets any app that accepts shared text
                    // handle it.
                    share.putExtra(Intent.EXTRA_TEXT, shareSpanned.toString());
                    share.setType("text/plain");
                    startActivity(share);
                }
            });

            final ImageButton btnDownloader = (ImageButton) findViewById(R.id.btn_download);
            btnDownloader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView lsvView = (ListView) findViewById(R.id.list);
                    lsvView.setVisibility(View.GONE);

                    // The network check comes before any point is spent, so going offline costs
                    // nothing.
                    if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                        DialogHelper.showMessage(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                    } else {
                        DownloadedSongStore store = new DownloadedSongStore(PlayerActivity.this);
                        store.open();
                        // Tracks are matched by id, so a song already recorded as downloaded never
                        // spends a point or starts the service twice.
                        if (!store.isDownloaded(currentTrack.getId())) {
                            int count = AppPrefs.getExistsDownloadCount(PlayerActivity.this);
                            // Example: with 1 point, the count drops to 0, is saved, the label
                            // shows 0 and the download starts. The next tap on a new song finds 0
                            // and shows the dialog offering a rewarded ad instead.
                            if (count > 0) {
                                count = count - 1;
                                AppPrefs.setExistsDownloadCount(PlayerActivity.this, count);
                                pointText.setText(String.valueOf(AppPrefs.getExistsDownloadCount(PlayerActivity.this)));
                                Intent i = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                i.putExtra(ExtraKeys.indexKey, currentTrack);
                                // The Song travels as an intent extra under ExtraKeys.indexKey,
                                // and AudioDownloadService does the actual download.
                                startService(i);

                                DialogHelper.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + "\r\n" + "Ditambahkan ke antrian download.");
                                // The icon changes as soon as the download is queued, before it
                                // has finished.
                                btnDownloader.setImageResource(R.drawable.ic_remove_downloaded);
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
                        } else {
                            DialogHelper.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + " sudah terdownload.");
                        }
                        // The store closes after whichever branch ran, because the dialogs above
                        // only read values taken before this point.
                        store.close();
                    }
                }
            });

            final ImageButton btnMenu = (ImageButton) findViewById(R.id.btn_menu);
            btnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    // The lyrics scroll view and the track list share one area. When the lyrics
                    // are visible, this tap shows the list; otherwise it restores the lyrics.
                    if (scrollView.getVisibility() == View.VISIBLE) {
                        btnMenu.setImageResource(R.drawable.ic_player_menu);
                        scrollView.setVisibility(View.GONE);
                        ListView lsvView = (ListView) findViewById(R.id.list);
                        lsvView.setVisibility(View.VISIBLE);
                        if (playlist != null && playlist.size() > 0) {
                            // A new adapter is built on every opening, so the list reflects the
                            // current playlist and the current service instance. The list is not
                            // filled when the playlist is empty.
                            PlayerListAdapter adapterPlayer = new PlayerListAdapter(PlayerActivity.this, R.layout.lsv_item_model, playlist, player, adManager);
                            adapterPlayer.setListener(new PlayerListAdapter.PlayerActionListener() {
                                @Override
                                public void onItemAction(int actionCode, final Song item) {
                                    Log.d("tess", item.getTitle());
                                    // Action code 3 plays the tapped song: it closes the list,
                                    // tells the service to play that track and redraws the screen
                                    // for it.
                                    if (actionCode == 3) {
                                        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                                        scrollView.setVisibility(View.VISIBLE);
                                        btnMenu.setImageResource(R.drawable.ic_menu);
                                        ListView lsvView = (ListView) findViewById(R.id.list);
                                        lsvView.setVisibility(View.GONE);
                                        if (player != null) {
                                            currentTrack = item;
                                            player.playTrack(currentTrack);
                                            refreshTrackView();
                                        }
                                    } else if (actionCode == 2) {
                                        if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                                            DialogHelper.showMessage(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                        } else {
                                            DownloadedSongStore store = new DownloadedSongStore(PlayerActivity.this);
                                            store.open();
                                            if (!store.isDownloaded(item.getId())) {
                                                int count = AppPrefs.getExistsDownloadCount(PlayerActivity.this);
                                                if (count > 0) {
                                                    count = count - 1;
                                                    AppPrefs.setExistsDownloadCount(PlayerActivity.this, count);
                                                    pointText.setText(String.valueOf(AppPrefs.getExistsDownloadCount(PlayerActivity.this)));
                                                    Intent i = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                                    i.putExtra(ExtraKeys.indexKey, item);
                                                    startService(i);

                                                    DialogHelper.showMessage(PlayerActivity.this, "Lagu " + item.getTitle() + "\r\n" + "Ditambahkan ke antrian download.");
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
                                            } else {
                                                DialogHelper.showMessage(PlayerActivity.this, "Lagu " + item.getTitle() + " sudah terdownload.");
                                            }
                                            store.close();
                                        }
                                    } else if (actionCode == 1) {
                                        final PlaylistStore store = new PlaylistStore(PlayerActivity.this);
                                        store.open();
                                        final ArrayList<Playlist> availablePlaylist = store.getAll();
                                        store.close();
                                        if (availablePlaylist != null && availablePlaylist.size() > 0) {
                                            showAlbumPicker(availablePlaylist, item);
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
                                                            StringBuilder sb = new StringBuilder(input.length());
                                                            sb.append(input);
                                                            final PlaylistStore store = new PlaylistStore(PlayerActivity.this);
                                                            store.open();
                                                            store.create(sb.toString());
                                                            final ArrayList<Playlist> newPlaylist = store.getAll();
                                                            store.close();
                                                            showAlbumPicker(newPlaylist, item);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    }
                                }
                            });
                            // The adapter is set only when the playlist has items; otherwise the
                            // list is shown with whatever adapter it had before.
                            lsvView.setAdapter(adapterPlayer);
                        }
                    } else {
                        btnMenu.setImageResource(R.drawable.ic_menu);
                        scrollView.setVisibility(View.VISIBLE);
                        ListView lsvView = (ListView) findViewById(R.id.list);
                        lsvView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Lists the given playlists by title in a dialog and inserts the song into the one picked. The
     * dialog rows are added in the same order as picklist, so the index the dialog reports picks
     * the matching playlist id.
     */
    public void showAlbumPicker(final ArrayList<Playlist> picklist, final Song song) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // The dialog is closed before the database write, so the confirmation message that
                // follows does not appear underneath it.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                PlaylistSongStore store = new PlaylistSongStore(PlayerActivity.this);
                store.open();
                store.insert(song, picklist.get(index).getId());
                store.close();
                DialogHelper.showMessage(PlayerActivity.this, "Lagu " + song.getTitle() + "\r\n" + "ditambahkan ke album " + item.getContent()
                        .toString());
            }
        });
        // Each row shows only the playlist title; the id is looked up again from picklist by index
        // when a row is chosen.
        for (int i = 0; i < picklist.size(); i++)
            adapter.add(new MaterialSimpleListItem.Builder(this)
                    .content(picklist.get(i).getTitle())
                    .icon(R.drawable.ic_menu)
                    .backgroundColor(Color.GRAY)
                    .build());

        // The null button callback means the adapter's own item callback handles every selection.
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

    // Task to update UI timer, progress bar etc,.
    private Runnable progressTask = new Runnable() {
        // Runs on the main thread through handler, so it may touch views directly.
        @Override
        public void run() {
            if (player != null) {
                // The secondary progress comes from the service's audio-focus state, not from a
                // buffered position.
                seekBar.setSecondaryProgress(player.getAudioFocusState());
                int duration = player.getDuration();
                int currentPosition = player.getPosition();
                durationView.setText(AppUtils.formatDuration(duration));
                remainTimeView.setText(AppUtils.formatDuration(currentPosition));
                // The seek bar works in percent of the duration, and onStopTrackingTouch uses
                // AppUtils.computeOffset to turn that value back into a position.
                seekBar.setProgress(AppUtils.percentage(currentPosition, duration));
                ProgressBar loading = (ProgressBar) findViewById(R.id.loadingbar);
                playButton = (ImageButton) findViewById(R.id.status_bar_play);
                // While the service reports buffering, the spinner replaces the play button;
                // otherwise the button comes back.
                if (loading != null && player.getBuffering()){
                    loading.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else {
                    loading.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }

                // The service's own index is read every tick, so tracks the service advances on
                // its own (next, repeat or shuffle) still update the screen.
                Integer trackIndex = player.getTrackIndex();
                if (player.isPlaying()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                // trackIndex and trackPosition are both Integer, so they are compared by value
                // rather than by reference.
                if (!trackIndex.equals(trackPosition)) {
                    // trackPosition is updated before refreshTrackView runs, so the redraw sees
                    // the new index and the next tick does not detect the same change again.
                    trackPosition = trackIndex;
                    currentTrack = player.getCurrentTrack();
                    // refreshTrackView calls startProgressUpdates again, so a track change from
                    // inside the loop adds one more copy of this task, removed below.
                    refreshTrackView();
                }
            }
            // The task reschedules itself every 500 ms even while player is null, so polling keeps
            // running until removeCallbacks is called; onPause and onDestroy remove it.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Only schedules the first run after 500 ms; from then on progressTask reschedules itself.
     */
    public void startProgressUpdates() {
        handler.postDelayed(progressTask, 500);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling stops while the user drags, so the 500 ms updates cannot pull the thumb back to
        // the playing position.
        handler.removeCallbacks(progressTask);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (player != null) {
            // Only changes made by the user seek; the progress values set by progressTask arrive
            // with fromUser false and are ignored.
            if (fromUser) {
                // User drags also seek continuously here with the converted offset, and
                // onStopTrackingTouch seeks again the same way.
                player.seekTo(AppUtils.computeOffset(progress, player.getDuration()));
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // All queued copies of the task are removed before startProgressUpdates posts a new one,
        // so a single polling loop resumes after the drag.
        handler.removeCallbacks(progressTask);
        if (player != null) {
            long totalDuration;
            totalDuration = player.getDuration();
            // The final thumb position in percent is converted back into a playback position using
            // the current duration.
            int currentPosition = AppUtils.computeOffset(seekBar.getProgress(), totalDuration);
            player.seekTo(currentPosition);
        }
        // Polling resumes even when no service is bound; the task then only reschedules itself
        // until a player appears.
        startProgressUpdates();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The LocalBinder cast works only for a service in this same process, which hands its
            // instance back directly.
            player = ((ExoPlayerService.LocalBinder) service).getService();
            // When the activity was first opened with extras, or the service holds no queue, the
            // playlist and position from the intent replace the service queue; otherwise, as after
            // a rotation, the activity adopts whatever the service is already playing.
            if (!fromIntent && player.getTrackIndex() != null) {
                // Adopting the service's index, playlist and track keeps the list view and
                // progressTask in step with what is already playing.
                trackPosition = player.getCurrentIndex();
                playlist = player.getPlaylist();
                currentTrack = player.getCurrentTrack();
            } else {
                // The repeat and shuffle settings read from AppPrefs in onCreate are passed on
                // right after the new queue is started.
                player.playQueue(playlist, trackPosition);
                player.setRepeatMode(repeatMode);
                player.setShuffle(shuffleOn);
            }
            // This is the first refresh with a bound player, so the play button listener and
            // polling start here.
            refreshTrackView();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes every handler and progressTask skip the service until
            // it is bound again.
            player = null;
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StartApp is initialised only when the stored preference enables it and a stored app id
        // exists; otherwise startAppAd stays null.
        if(AppPrefs.isStartAppUsed(this)){
            String startappId = AppPrefs.getStartAppId(this);
            if(startappId != null) {
                StartAppSDK.init(this, startappId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }
        setContentView(R.layout.player_activity_layout);
        visualizerView = (WaveformView) findViewById(R.id.myvisualizerview);
        // The title font is loaded once here and reused for the artist and title on every refresh.
        titleTypeface = Typeface.createFromAsset(getAssets(), "fonts" + "/hemi.ttf");
        // adManager is created only when PackageVerifier accepts the package.
        if(new PackageVerifier(this).isValidPackage())
            adManager = new AdManager(this);
        // The isdownloaded resource flag controls both whether rewarded ads are preloaded and
        // whether the download section stays visible below.
        if(getResources().getBoolean(R.bool.isdownloaded)) {
            adManager.loadAdmobRewarded();
            adManager.loadFacebookRewarded();
            adManager.loadStartAppRewarded();
        }
        Intent intent = new Intent(getApplicationContext(), ExoPlayerService.class);
        // Binding is asynchronous and its callbacks run on the main thread after onCreate returns.
        // Binding through the application context ties the connection to the application rather
        // than to this activity instance.
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if(!getResources().getBoolean(R.bool.isdownloaded)){
            RelativeLayout relDownload = (RelativeLayout)findViewById(R.id.rel_download);
            relDownload.setVisibility(View.GONE);
        }

        repeatMode = AppPrefs.getReplayingPlay(this);
        shuffleOn = AppPrefs.isShufflePlay(this);
        // player is still null at this point in onCreate, because the connection callback cannot
        // run until this method returns.
        if (player != null) {
            player.setRepeatMode(repeatMode);
            player.setShuffle(shuffleOn);
        }
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // After a recreation, savedInstanceState is non-null, so fromIntent becomes false and
            // the service's current queue is adopted instead of being restarted from the extras.
            fromIntent = savedInstanceState == null;
            // The playlist extra arrives as a Serializable ArrayList, so Song must be serializable
            // for this cast to succeed.
            playlist = (ArrayList<Song>) b.getSerializable("Data_Mp3_Track");
            trackPosition = b.getInt("Data_Position");
            // The current track is picked from the raw list before AppUtils.removeNulls rewrites
            // it. trackPosition is then found again with indexOfTrack, so it refers to the
            // rewritten list.
            currentTrack = playlist.get(trackPosition);
            playlist = AppUtils.removeNulls(playlist);
            trackPosition = AppUtils.indexOfTrack(playlist, currentTrack);
        }
        // A track with no local path and no network connection only shows an error dialog; setup
        // carries on, and the service is still given the queue.
        if(currentTrack != null && currentTrack.getPath() == null) {
            if (!AppUtils.isNetworkConnected(this)) {
                DialogHelper.showMessage(PlayerActivity.this, "Error", "Koneksi internet tidak aktif");
            }
        }
        // durationView is looked up only when PackageVerifier accepts the package, while
        // remainTimeView is looked up unconditionally.
        if(new PackageVerifier(this).isValidPackage())
            durationView = (TextView) findViewById(R.id.title_duration);
        remainTimeView = (TextView) findViewById(R.id.title_remain);

        RelativeLayout relBanner = (RelativeLayout)findViewById(R.id.rel_banner);
        // The banner goes into the rel_banner layout from the player layout.
        adManager.showSmartBanner(relBanner);


        // Both buttons are final so their listeners can change their own icons.
        final ImageButton btnReplay = (ImageButton) findViewById(R.id.btn_replay), btnShuffle = (ImageButton) findViewById(R.id.btn_shuffle);
        if (repeatMode == 1) {
            btnReplay.setImageResource(R.drawable.repeat_active);
        } else if (repeatMode == 2) {
            btnReplay.setImageResource(R.drawable.repeat_current_active);
        } else {
            btnReplay.setImageResource(R.drawable.repeat_inactive);
        }
        if (shuffleOn) {
            btnShuffle.setImageResource(R.drawable.shuffle_active);
        } else {
            btnShuffle.setImageResource(R.drawable.shuffle_inactive);
        }

        btnShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flipped value is written first and then read back, so shuffleOn always
                // matches what AppPrefs stored.
                AppPrefs.setShufflePlay(PlayerActivity.this, !shuffleOn);
                shuffleOn = AppPrefs.isShufflePlay(PlayerActivity.this);
                if (player != null) {
                    player.setShuffle(shuffleOn);
                }
                if (shuffleOn) {
                    btnShuffle.setImageResource(R.drawable.shuffle_active);
                } else {
                    btnShuffle.setImageResource(R.drawable.shuffle_inactive);
                }
            }
        });
        btnReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from mode 2 the value becomes 3, which is over 2, so it wraps to 0 and
                // the inactive icon is shown.
                repeatMode = repeatMode + 1;
                if (repeatMode > 2) {
                    repeatMode = 0;
                }
                // Reading the mode back after saving keeps the field equal to the stored
                // preference.
                AppPrefs.setReplayingPlay(PlayerActivity.this, repeatMode);
                repeatMode = AppPrefs.getReplayingPlay(PlayerActivity.this);
                if (player != null) {
                    player.setRepeatMode(repeatMode);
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
        ImageButton btnPrevious = (ImageButton) findViewById(R.id.status_bar_prev);
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // The service moves to another track; progressTask then sees the changed index
                    // and redraws the screen.
                    player.playPrevious();
                }
            }
        });
        ImageButton btnNext = (ImageButton) findViewById(R.id.status_bar_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // As with previous, the screen updates on a later polling tick, not in this
                    // click handler.
                    player.playNext();
                }
            }
        });
        // On a fresh start player is still null, so this call draws only the text and wires the
        // buttons, without the play button or polling.
        refreshTrackView();
        // The StartApp ad is shown only after the layout and controls are in place.
        if(startAppAd != null)
            startAppAd.showAd();
    }

    @Override
    protected void onDestroy() {
        // Removing the task stops the handler from holding this activity and calling into its
        // views after it is destroyed.
        handler.removeCallbacks(progressTask);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to super, which tracks it
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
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
        // Polling stops while the activity is not in the foreground; onResume calls
        // refreshTrackView, which starts it again once a player is bound.
        handler.removeCallbacks(progressTask);
        if(startAppAd != null)
            startAppAd.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the activity did not come from fresh extras, it shows whatever the service is now
        // playing, since the track may have changed while it was paused.
        if (!fromIntent && player != null) {
            currentTrack = player.getCurrentTrack();
        }
        // This redraw also restarts the polling that onPause removed, as long as the service is
        // bound.
        refreshTrackView();
        if(startAppAd != null)
            startAppAd.onResume();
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
