/*
 * Runs the player screen for a music app. It is bound to a shared playback service and shows the
 * current song's lyric, artist and title, a seek bar with buffered and played progress, and
 * play/pause, previous, next, repeat and shuffle controls. onCreate binds the service and, when
 * the intent has extras, reads a song list and start index from it. onServiceConnected then either
 * pushes that list into the service or adopts the service's own list, and calls refreshPlayer.
 * refreshPlayer wires the controls and starts a handler loop that polls the service every 500 ms
 * and redraws when the service's playing index changes. The download, add-to-playlist and share
 * buttons spend stored download points, write to local tables and open dialogs.
 */
package com.veltevia.lagukangenbandfull.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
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
import com.veltevia.lagukangenbandfull.AppKeys;
import com.veltevia.lagukangenbandfull.adapter.PlayerTrackAdapter;
import com.veltevia.lagukangenbandfull.util.AdManager;
import com.veltevia.lagukangenbandfull.cache.DownloadedSongDao;
import com.veltevia.lagukangenbandfull.cache.PlaylistDao;
import com.veltevia.lagukangenbandfull.cache.PlaylistSongDao;
import com.veltevia.lagukangenbandfull.dialog.DialogHelper;
import com.veltevia.lagukangenbandfull.model.PlaylistSummary;
import com.veltevia.lagukangenbandfull.model.SongItem;
import com.veltevia.lagukangenbandfull.prefs.AppPrefs;
import com.veltevia.lagukangenbandfull.service.AudioDownloadService;
import com.veltevia.lagukangenbandfull.service.ExoPlayerService;
import com.veltevia.lagukangenbandfull.ui2.WaveformView;
import com.veltevia.lagukangenbandfull.util2.AppUtils;
import com.veltevia.lagukangenbandfull.util2.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

/**
 * The activity is its own seek bar listener, so the drag callbacks at the end of the class control
 * seeking and pause or resume the polling loop.
 */
public class PlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * The handler is created with the activity on the main thread, so progressUpdater runs there
     * and may touch views directly.
     */
    Handler handler = new Handler();
    /**
     * Stays null until onServiceConnected and is cleared again by onServiceDisconnected; the click
     * handlers and the updater check it before calling into it.
     */
    ExoPlayerService playerService;
    TextView titleDuration;
    TextView titleRemain;
    ImageButton playButton;
    SeekBar progressBar;
    WaveformView visualizerView;
    /**
     * Set to true in onCreate when the launching intent carries extras. onServiceConnected uses it
     * to decide whether this screen's list replaces the service's list or the service's list is
     * taken over, and onResume uses it to decide whether to re-read the current track.
     */
    Boolean fromIntent = false;
    /**
     * This is the song whose text is shown. refreshPlayer and setupControls do nothing while it is
     * null, so no controls get wired before a track is known.
     */
    SongItem currentTrack;
    /**
     * Assigned in onCreate only when the package verifier passes.
     */
    private AdManager adHelper;
    private Typeface customTypeface;
    /**
     * Holds 0, 1 or 2, is mirrored in AppPrefs, and selects one of three repeat icons. The same
     * value is handed to the service.
     */
    private int repeatMode;
    private boolean shuffleOn;
    private ArrayList<SongItem> playlist;
    /**
     * Index of currentTrack within playlist. It is an Integer so it can be compared null-safely
     * against the service's getPlayingIndex on every tick.
     */
    private Integer playlistPosition;
    /**
     * refreshPlayer sets this to true when the current track's URL, lower-cased, contains the
     * archive host text.
     */
    private boolean isArchiveSource = false;
    /**
     * Created in onCreate only when the ad SDK is enabled in prefs and an id is stored; the pause
     * and resume hooks check it for null first.
     */
    StartAppAd startAppAd = null;

    /**
     * These defaults (repeat 0, shuffle off, empty list, position 0) hold until onCreate reads
     * prefs and extras, or until the service connects and supplies its own state.
     */
    public PlayerActivity() {
        this.repeatMode = 0;
        this.shuffleOn = false;
        this.playlist = new ArrayList();
        this.playlistPosition = Integer.valueOf(0);
    }

    /**
     * Polling loop. It reposts itself every 500 ms whether or not the service is bound, so it
     * keeps running until removeCallbacks is called in onDestroy or when a seek drag starts.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            if (PlayerActivity.this.playerService != null) {
                // The seek bar's secondary track shows how much the service has buffered, and its
                // primary progress shows the playback position.
                PlayerActivity.this.progressBar.setSecondaryProgress(PlayerActivity.this.playerService.getBufferedPercent());
                int durasiLagu = PlayerActivity.this.playerService.getDuration();
                int sisaDurasi = PlayerActivity.this.playerService.getCurrentPosition();
                // titleDuration gets the total length and titleRemain gets getCurrentPosition,
                // both formatted by AppUtils.formatTime.
                PlayerActivity.this.titleDuration.setText(AppUtils.formatTime(durasiLagu));
                PlayerActivity.this.titleRemain.setText(AppUtils.formatTime(sisaDurasi));
                // AppUtils turns position and duration into the seek bar value;
                // onStopTrackingTouch maps that value back to a time with progressToTimer.
                int currProgress = AppUtils.getProgressPercentage(sisaDurasi, durasiLagu);
                PlayerActivity.this.progressBar.setProgress(currProgress);
                // Both views are looked up again on every tick, and playButton is reassigned from
                // the layout each time.
                ProgressBar loadingbar = (ProgressBar) PlayerActivity.this.findViewById(R.id.loadingbar);
                PlayerActivity.this.playButton = (ImageButton) PlayerActivity.this.findViewById(R.id.status_bar_play);
                // While the service reports buffering, the spinner takes the play button's place;
                // otherwise the button is visible again.
                if (loadingbar == null || !PlayerActivity.this.playerService.isBuffering()) {
                    loadingbar.setVisibility(View.GONE);
                    PlayerActivity.this.playButton.setVisibility(View.VISIBLE);
                } else {
                    loadingbar.setVisibility(View.VISIBLE);
                    PlayerActivity.this.playButton.setVisibility(View.GONE);
                }
                Integer curPosi = PlayerActivity.this.playerService.getPlayingIndex();
                // The icon follows the service's real state on each tick, so playback changes made
                // outside this screen still show up within half a second.
                if (PlayerActivity.this.playerService.isPlaying()) {
                    PlayerActivity.this.playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    PlayerActivity.this.playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                // Null-safe inequality: it is true when exactly one side is null or the two
                // indexes differ. For example, with a stored position of 2, pressing next moves
                // the service to 3. On the next tick position becomes 3, currentTrack is fetched
                // from the service, and refreshPlayer redraws the text.
                if (curPosi == null ? PlayerActivity.this.playlistPosition != null : !curPosi.equals(PlayerActivity.this.playlistPosition)) {
                    PlayerActivity.this.playlistPosition = curPosi;
                    PlayerActivity.this.currentTrack = PlayerActivity.this.playerService.getCurrentTrack();
                    // This is how the previous and next buttons, which only call the service, get
                    // their effect onto the screen.
                    PlayerActivity.this.refreshPlayer();
                }
            }
            PlayerActivity.this.handler.postDelayed(this, 500);
        }
    };

    /**
     * onCreate binds the application context with this connection, so callbacks arrive after
     * onCreate has already returned.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            PlayerActivity.this.playerService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            PlayerActivity.this.playerService = ((ExoPlayerService.LocalBinder) service).getService();
            // Without extras the screen adopts whatever the service is already playing, so
            // reopening the player shows the current song rather than an empty state.
            if (!PlayerActivity.this.fromIntent) {
                PlayerActivity.this.playlistPosition = PlayerActivity.this.playerService.getTrackPosition();
                PlayerActivity.this.playlist = PlayerActivity.this.playerService.getPlaylist();
                PlayerActivity.this.currentTrack = PlayerActivity.this.playerService.getCurrentTrack();
            } else {
                // With extras, the list and index chosen by the caller are handed to the service,
                // together with the repeat mode read from prefs in onCreate.
                PlayerActivity.this.playerService.setPlaylist(PlayerActivity.this.playlist, PlayerActivity.this.playlistPosition);
                PlayerActivity.this.playerService.setRepeatMode(PlayerActivity.this.repeatMode);
            }

            // Refreshing here is what attaches the play button listener and starts the polling
            // loop, because refreshPlayer only does both when playerService is set.
            PlayerActivity.this.refreshPlayer();
        }
    };


    /**
     * Called from onCreate, onResume, onServiceConnected, the polling loop on a track change, and
     * a track pick in the list. Each call re-reads views, rewires every control through
     * setupControls and, once the service is bound, reattaches the play listener and posts the
     * updater again.
     */
    private void refreshPlayer() {
        setupControls();
        if (currentTrack != null) {
            if (currentTrack.getLyric() != null) {
                TextView contentLirik = (TextView) findViewById(R.id.content_liric);

                // The lyric font is loaded from assets on every refresh. Artist and title use the
                // typeface cached in onCreate instead.
                Typeface face2 = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

                contentLirik.setTypeface(face2); // assign it to the TextView

                try {
                    // The lyric is treated as HTML. Any parse exception is swallowed, so the view
                    // keeps its previous text.
                    contentLirik.setText(Html.fromHtml(currentTrack.getLyric()));
                } catch (Exception ex) {
                }
            }
            if (currentTrack.getArtist() != null) {
                TextView artisLiric = (TextView) findViewById(R.id.artis_liric);
                artisLiric.setTypeface(this.customTypeface);
                artisLiric.setText(currentTrack.getArtist());
            }
            if (currentTrack.getTitle() != null) {
                TextView titleLiric = (TextView) findViewById(R.id.title_liric);
                titleLiric.setTypeface(this.customTypeface);
                titleLiric.setText(currentTrack.getTitle());
            }
            String cover = "archive.org";
            // The match is case-insensitive because the URL is lower-cased first; getUrl must not
            // be null here.
            if (currentTrack.getUrl().toLowerCase().contains(cover)) {
                this.isArchiveSource = true;
            } else {
                this.isArchiveSource = false;
            }
            this.playButton = (ImageButton) findViewById(R.id.status_bar_play);
            this.progressBar = (SeekBar) findViewById(R.id.prgTrack);
            // Registering the listener on every refresh keeps it attached to the seek bar that the
            // loop also updates.
            this.progressBar.setOnSeekBarChangeListener(this);
            if (this.playerService != null) {
                // The toggle asks the service whether it is playing instead of keeping a local
                // flag, so it stays correct after playback changes made elsewhere.
                this.playButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (PlayerActivity.this.playerService.isPlaying()) {
                            PlayerActivity.this.playerService.pause();
                            PlayerActivity.this.playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                            return;
                        }
                        PlayerActivity.this.playerService.play();
                        PlayerActivity.this.playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                    }
                });
                // A track that is still preparing counts as playing for the icon, so it shows
                // pause right after a track is started.
                if (this.playerService.isPlaying() || this.playerService.isPreparing()) {
                    this.playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    this.playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                // Polling starts only once the service is bound, because the updater reads
                // everything from it.
                startProgressUpdates();
            }
        }
    }


    /**
     * Reads the point balance and attaches the home, add-to-playlist, share, download and menu
     * handlers. pointText is captured as final so both download paths can update the shown balance
     * after spending a point.
     */
    public void setupControls() {
        if (currentTrack != null) {
            // Only the label uses this snapshot of the balance.
            final int saldopoint = AppPrefs.getDownloadPoints(this);

            final TextView pointText = (TextView) findViewById(R.id.pointText);
            pointText.setText(String.valueOf(saldopoint));

            ((ImageButton) findViewById(R.id.btn_home)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(PlayerActivity.this, MainActivity.class);
                    // The home intent is handed to adHelper.showInterstitial rather than started
                    // directly, and this screen finishes right after.
                    adHelper.showInterstitial(intent);
                    PlayerActivity.this.finish();
                }
            });
            ((ImageButton) findViewById(R.id.btn_favorit)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((ScrollView) PlayerActivity.this.findViewById(com.afollestad.materialdialogs.R.id.scrollView)).setVisibility(View.VISIBLE);
                    ((ListView) PlayerActivity.this.findViewById(R.id.list)).setVisibility(View.GONE);
                    // Like the share and download buttons, this first brings the lyric view back
                    // over the track list, then loads every playlist and closes the table before
                    // any dialog opens.
                    PlaylistDao repo = new PlaylistDao(PlayerActivity.this);
                    repo.open();
                    ArrayList<PlaylistSummary> summaryNodes = repo.getAll();
                    repo.close();
                    // With no playlists yet, the user is asked for a name first, so the picker
                    // never opens empty from this path.
                    if (summaryNodes == null || summaryNodes.size() <= 0) {
                        new MaterialDialog.Builder(PlayerActivity.this).title((CharSequence) "Buat Playlist Baru").iconRes(R.drawable.ic_plus).inputType(1).titleColor(-1).contentColor(-1).dividerColor(ViewCompat.MEASURED_STATE_MASK).widgetColor(-1).backgroundColor(-7829368).input((CharSequence) "Nama Playlist", (CharSequence) "", new MaterialDialog.InputCallback() {
                            // Inserts the new playlist, reads the whole set again so the picker
                            // includes it, and opens the picker for the current track.
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Copies the dialog input into a plain String for the insert.
                                StringBuilder sb = new StringBuilder(input.length()).append(input);
                                PlaylistDao repo = new PlaylistDao(PlayerActivity.this);
                                repo.open();
                                repo.insert(sb.toString());
                                ArrayList<PlaylistSummary> summaryNodes = repo.getAll();
                                repo.close();
                                PlayerActivity.this.showAlbumPicker(summaryNodes, PlayerActivity.this.currentTrack);
                            }
                        }).show();
                        return;
                    }
                    PlayerActivity.this.showAlbumPicker(summaryNodes, PlayerActivity.this.currentTrack);
                }
            });
            ((ImageButton) findViewById(R.id.btn_share)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((ScrollView) PlayerActivity.this.findViewById(com.afollestad.materialdialogs.R.id.scrollView)).setVisibility(View.VISIBLE);
                    ((ListView) PlayerActivity.this.findViewById(R.id.list)).setVisibility(View.GONE);
                    // Builds the share text from the title and a string resource. Passing it
                    // through fromHtml and then toString strips any markup in the resource.
                    String msg = "Download and play " + PlayerActivity.this.currentTrack.getTitle() + "\r\n" + "On android app " + PlayerActivity.this.getString(R.string.share_msg);
                    msg = Html.fromHtml(msg).toString();
                    Intent shareIntent = new Intent();
                    // A plain-text ACTION_SEND intent, so the system picks the receiving app.
                    shareIntent.setAction("android.intent.action.SEND");
                    shareIntent.putExtra("android.intent.extra.TEXT", msg);
                    shareIntent.setType("text/plain");
                    PlayerActivity.this.startActivity(shareIntent);
                }
            });
            final ImageButton btn_download = (ImageButton) findViewById(R.id.btn_download);
            btn_download.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((ScrollView) PlayerActivity.this.findViewById(com.afollestad.materialdialogs.R.id.scrollView)).setVisibility(View.VISIBLE);
                    ((ListView) PlayerActivity.this.findViewById(R.id.list)).setVisibility(View.GONE);
                    // Offline, no point is spent and only the alert below is shown.
                    if (AppUtils.isNetworkAvailable(PlayerActivity.this)) {
                        DownloadedSongDao repo = new DownloadedSongDao(PlayerActivity.this);
                        repo.open();
                        // points are read again on every click, as a download spends one
                        int points = AppPrefs.getDownloadPoints(PlayerActivity.this);
                        // A song already recorded as downloaded, matched by its id, gets only a
                        // message and keeps the balance unchanged.
                        if (repo.isDownloaded(PlayerActivity.this.currentTrack.getId().intValue())) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("Lagu ");
                            stringBuilder.append(PlayerActivity.this.currentTrack.getTitle());
                            stringBuilder.append(" sudah terdownload.");
                            DialogHelper.showMessage(PlayerActivity.this, stringBuilder.toString());
                        } else if (points > 0) {
                            // One point is spent before the download starts. For example, a
                            // balance of 3 becomes 2, and the label shows the stored value it
                            // reads back.
                            AppPrefs.setDownloadPoints(PlayerActivity.this, points - 1);
                            pointText.setText(String.valueOf(AppPrefs.getDownloadPoints(PlayerActivity.this)));
                            Intent downloadIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                            // The whole SongItem is passed under INDEX_KEY for
                            // AudioDownloadService to work from.
                            downloadIntent.putExtra(AppKeys.INDEX_KEY, PlayerActivity.this.currentTrack);
                            PlayerActivity.this.startService(downloadIntent);
                            StringBuilder stringBuilder2 = new StringBuilder();
                            stringBuilder2.append("Lagu ");
                            stringBuilder2.append(PlayerActivity.this.currentTrack.getTitle());
                            stringBuilder2.append("\r\n");
                            stringBuilder2.append("Ditambahkan ke antrian download.");
                            DialogHelper.showMessage(PlayerActivity.this, stringBuilder2.toString());
                            // Only this button's icon changes after queueing; the list path for
                            // action 2 leaves icons as they are.
                            btn_download.setImageResource(R.drawable.ic_remove_downloaded);
                        } else {
                            // Reached when the balance is zero or below. The positive button
                            // dismisses and asks adHelper for a rewarded video; any points granted
                            // are up to AdManager.
                            new MaterialDialog.Builder(PlayerActivity.this).title((CharSequence) "Point download anda habis!").content((CharSequence) "Click Tonton Video untuk mendapatkan 3 point download.").positiveText((CharSequence) "Tonton Video").negativeText((CharSequence) "Batal").onPositive(new MaterialDialog.SingleButtonCallback() {
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    PlayerActivity.this.adHelper.showRewardedVideo();
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                        // The table is closed after whichever of the three branches ran, before
                        // returning.
                        repo.close();
                        return;
                    }
                    DialogHelper.showAlert(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                }
            });
            // The menu button swaps between the lyric scroll view and the track list, changing its
            // own icon to match.
            final ImageButton menuButton = (ImageButton) findViewById(R.id.btn_menu);
            menuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ScrollView scroolLyric = (ScrollView) PlayerActivity.this.findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                    // When the lyric is showing, the list takes its place and a fresh adapter is
                    // built from the current playlist on each open.
                    if (scroolLyric.getVisibility() == View.VISIBLE) {
                        menuButton.setImageResource(R.drawable.ic_player_menu);
                        scroolLyric.setVisibility(View.GONE);
                        ListView listView = (ListView) PlayerActivity.this.findViewById(R.id.list);
                        listView.setVisibility(View.VISIBLE);
                        // With a null or empty playlist the list becomes visible but gets no new
                        // adapter.
                        if (PlayerActivity.this.playlist != null && PlayerActivity.this.playlist.size() > 0) {
                            PlayerTrackAdapter adapter = new PlayerTrackAdapter(PlayerActivity.this, R.layout.lsv_item_model, PlayerActivity.this.playlist, PlayerActivity.this.playerService, PlayerActivity.this.adHelper);
                            adapter.setListener(new PlayerTrackAdapter.PlayerTrackActionListener() {
                                @Override
                                public void onTrackAction(int action, SongItem item) {
                                    Log.d("tess", item.getTitle());
                                    if (action == 3) {
                                        ((ScrollView) PlayerActivity.this.findViewById(com.afollestad.materialdialogs.R.id.scrollView)).setVisibility(View.VISIBLE);
                                        menuButton.setImageResource(R.drawable.ic_menu);
                                        ((ListView) PlayerActivity.this.findViewById(R.id.list)).setVisibility(View.GONE);
                                        // Picking a track goes back to the lyric view and, if
                                        // bound, plays it at once. refreshPlayer is called
                                        // directly instead of waiting for the loop to notice the
                                        // index change.
                                        if (PlayerActivity.this.playerService != null) {
                                            PlayerActivity.this.currentTrack = item;
                                            PlayerActivity.this.playerService.playTrack(PlayerActivity.this.currentTrack);
                                            PlayerActivity.this.refreshPlayer();
                                        }
                                    } else if (action == 2) {
                                        // Same spend-a-point flow as the download button, applied
                                        // to the tapped item rather than the current track.
                                        if (AppUtils.isNetworkAvailable(PlayerActivity.this)) {
                                            DownloadedSongDao repo = new DownloadedSongDao(PlayerActivity.this);
                                            repo.open();
                                            int points = AppPrefs.getDownloadPoints(PlayerActivity.this);
                                            if (repo.isDownloaded(item.getId().intValue())) {
                                                StringBuilder stringBuilder = new StringBuilder();
                                                stringBuilder.append("Lagu ");
                                                stringBuilder.append(item.getTitle());
                                                stringBuilder.append(" sudah terdownload.");
                                                DialogHelper.showMessage(PlayerActivity.this, stringBuilder.toString());
                                            } else if (points > 0) {
                                                AppPrefs.setDownloadPoints(PlayerActivity.this, points - 1);
                                                pointText.setText(String.valueOf(AppPrefs.getDownloadPoints(PlayerActivity.this)));
                                                Intent downloadIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                                downloadIntent.putExtra(AppKeys.INDEX_KEY, item);
                                                PlayerActivity.this.startService(downloadIntent);
                                                StringBuilder stringBuilder2 = new StringBuilder();
                                                stringBuilder2.append("Lagu ");
                                                stringBuilder2.append(item.getTitle());
                                                stringBuilder2.append("\r\n");
                                                stringBuilder2.append("Ditambahkan ke antrian download.");
                                                DialogHelper.showMessage(PlayerActivity.this, stringBuilder2.toString());
                                            } else {
                                                new MaterialDialog.Builder(PlayerActivity.this).title((CharSequence) "Point download anda habis!").content((CharSequence) "Click Tonton Video untuk mendapatkan 3 point download.").positiveText((CharSequence) "Tonton Video").negativeText((CharSequence) "Batal").onPositive(new MaterialDialog.SingleButtonCallback() {
                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        dialog.dismiss();
                                                        PlayerActivity.this.adHelper.showRewardedVideo();
                                                    }
                                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                                            }
                                            repo.close();
                                        } else {
                                            DialogHelper.showAlert(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                        }
                                    } else if (action == 1) {
                                        // Same create-or-pick flow as the favourite button, with
                                        // the tapped item as the song to add.
                                        PlaylistDao repo2 = new PlaylistDao(PlayerActivity.this);
                                        repo2.open();
                                        ArrayList<PlaylistSummary> summaryNodes = repo2.getAll();
                                        repo2.close();
                                        if (summaryNodes == null || summaryNodes.size() <= 0) {
                                            new MaterialDialog.Builder(PlayerActivity.this).title((CharSequence) "Buat Playlist Baru").iconRes(R.drawable.ic_plus).inputType(1).titleColor(-1).contentColor(-1).dividerColor(ViewCompat.MEASURED_STATE_MASK).widgetColor(-1).backgroundColor(-7829368).input((CharSequence) "Nama Playlist", (CharSequence) "", new MaterialDialog.InputCallback() {
                                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                                    StringBuilder sb = new StringBuilder(input.length()).append(input);
                                                    PlaylistDao repo = new PlaylistDao(PlayerActivity.this);
                                                    repo.open();
                                                    repo.insert(sb.toString());
                                                    ArrayList<PlaylistSummary> summaryNodes = repo.getAll();
                                                    repo.close();
                                                    PlayerActivity.this.showAlbumPicker(summaryNodes, item);
                                                }
                                            }).show();
                                            return;
                                        }
                                        PlayerActivity.this.showAlbumPicker(summaryNodes, item);
                                    }
                                }
                            });
                            listView.setAdapter(adapter);
                            return;
                        }
                        return;
                    }
                    // When the list is showing, the menu goes back to the lyric view without
                    // touching the adapter.
                    menuButton.setImageResource(R.drawable.ic_menu);
                    ((ScrollView) PlayerActivity.this.findViewById(com.afollestad.materialdialogs.R.id.scrollView)).setVisibility(View.VISIBLE);
                    ((ListView) PlayerActivity.this.findViewById(R.id.list)).setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Builds one dialog row per playlist, in list order. On selection it adds item to the playlist
     * with the same index and confirms with that row's text.
     */
    public void showAlbumPicker(final ArrayList<PlaylistSummary> albumNames, final SongItem item) {
        MaterialSimpleListAdapter mAdapters = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem listItem) {
                // Dismissed only if still showing, since the callback may arrive for a dialog that
                // is already closing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                PlaylistSongDao repo = new PlaylistSongDao(PlayerActivity.this);
                repo.open();
                // Relies on the rows having been added in the same order as albumNames, so the row
                // index is also the list index.
                repo.insert(item, ((PlaylistSummary) albumNames.get(index)).getId());
                repo.close();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Lagu ");
                stringBuilder.append(item.getTitle());
                stringBuilder.append("\r\n");
                stringBuilder.append("ditambahkan ke album ");
                stringBuilder.append(listItem.getContent().toString());
                DialogHelper.showMessage(PlayerActivity.this, stringBuilder.toString());
            }
        });
        // An empty albumNames gives a dialog with a title and no rows.
        for (int i = 0; i < albumNames.size(); i++) {
            mAdapters.add(new MaterialSimpleListItem.Builder(this).content((CharSequence) ((PlaylistSummary) albumNames.get(i)).getName()).icon(R.drawable.ic_menu).backgroundColor(-7829368).build());
        }
        new MaterialDialog.Builder(this).title((CharSequence) "Pilih Album yang akan di tambah").adapter(mAdapters, null).titleColor(-1).contentColor(-1).dividerColor(ViewCompat.MEASURED_STATE_MASK).widgetColor(-16711681).backgroundColor(-7829368).show();
    }

    /**
     * The first tick runs 500 ms after the call, and each tick then schedules the next one.
     */
    public void startProgressUpdates() {
        this.handler.postDelayed(this.progressUpdater, 500);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onDestroy() {
        // Removing the callbacks stops the loop from touching this activity's views after it is
        // gone.
        this.handler.removeCallbacks(this.progressUpdater);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key is swallowed here
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Forwarded to the ad SDK only when it was set up in onCreate.
     */
    protected void onPause() {
        super.onPause();
        if(startAppAd != null){
            startAppAd.onPause();
        }
    }

    /**
     * Only user changes reach the service; the updater's setProgress calls arrive with fromUser
     * false, so polling never triggers a seek.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.playerService != null && fromUser) {
            this.playerService.seekTo(progress);
        }
    }

    /**
     * Without extras, the current track is re-read from a bound service so a change made while the
     * screen was hidden shows at once.
     */
    protected void onResume() {
        super.onResume();
        if (!this.fromIntent && this.playerService != null) {
            this.currentTrack = this.playerService.getCurrentTrack();
        }
        refreshPlayer();
        if(startAppAd != null){
            startAppAd.onResume();
        }
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * Polling stops during a drag so the loop cannot move the thumb out from under the user's
     * finger.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.handler.removeCallbacks(this.progressUpdater);
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * On release, the seek bar value is turned into a time using the service's duration, playback
     * seeks there, and polling starts again.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.handler.removeCallbacks(this.progressUpdater);
        this.playerService.seekTo(AppUtils.progressToTimer(seekBar.getProgress(), this.playerService.getDuration()));
        startProgressUpdates();
    }

    /**
     * Order of work: set up the ad SDK, inflate the layout, load fonts and ads, bind the service,
     * read repeat and shuffle prefs, read the extras, wire the buttons, then refresh and show an
     * ad.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is set up only when prefs enable it and a stored id exists; otherwise startAppAd
        // stays null.
        if (AppPrefs.isStartAppEnabled(this)) {
            String startAppId = AppPrefs.getStartAppId(this);
            if (startAppId != null) {
                StartAppSDK.init((Context) this, startAppId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.player_activity_layout);
        visualizerView = (WaveformView) findViewById(R.id.myvisualizerview);
        this.customTypeface = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");
        PackageVerifier packageVerifier = new PackageVerifier(this);
        if (packageVerifier.isVerified()) {
            this.adHelper = new AdManager(this);
        }
        // The boolean resource decides whether rewarded and interstitial ads are loaded and
        // whether the download section stays visible.
        boolean isDownloaded = getResources().getBoolean(R.bool.isdownloaded);
        if (isDownloaded) {
            this.adHelper.initRewardedVideo();
            this.adHelper.loadRewardedVideo();
            this.adHelper.loadInterstitial();
        }
        Intent serviceIntent = new Intent(getApplicationContext(), ExoPlayerService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The binding belongs to the
        // application context, not to this activity.
        getApplicationContext().bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        if (!isDownloaded) {
            ((RelativeLayout) findViewById(R.id.rel_download)).setVisibility(View.GONE);
        }
        // Repeat and shuffle come from prefs so the icons below match the last saved choice.
        this.repeatMode = AppPrefs.getRepeatMode(this);
        this.shuffleOn = AppPrefs.isShuffle(this);
        if (this.playerService != null) {
            this.playerService.setRepeatMode(this.repeatMode);
            this.playerService.setShuffle(this.shuffleOn);
        }
        // The extras carry the list under "Data_Mp3_Track" and the index under "Data_Position".
        // The track is picked before filtering and then found again in the filtered list. For
        // example, with [A, B, C] and position 2 the track is C; if filterTracks returned [B, C],
        // indexOfTrack would give 1.
        Bundle bExtras = getIntent().getExtras();
        if (bExtras != null) {
            this.fromIntent = true;
            this.playlist = (ArrayList) bExtras.getSerializable("Data_Mp3_Track");
            this.playlistPosition = Integer.valueOf(bExtras.getInt("Data_Position"));
            this.currentTrack = (SongItem) this.playlist.get(this.playlistPosition.intValue());
            this.playlist = AppUtils.filterTracks(this.playlist);
            this.playlistPosition = Integer.valueOf(AppUtils.indexOfTrack(this.playlist, this.currentTrack));
        }
        // The alert shows only when there is a track, it has no local path, and the network is
        // down; tracks with a local path never trigger it.
        if (!(this.currentTrack == null || this.currentTrack.getLocalPath() != null || AppUtils.isNetworkAvailable(this))) {
            DialogHelper.showAlert((Context) this, "Error", "Koneksi internet tidak aktif");
        }
        if (packageVerifier.isVerified()) {
            this.titleDuration = (TextView) findViewById(R.id.title_duration);
        }
        this.titleRemain = (TextView) findViewById(R.id.title_remain);
        // The banner from adHelper is placed inside this layout.
        RelativeLayout relBanner = (RelativeLayout) findViewById(R.id.rel_banner);

        this.adHelper.showBanner(relBanner);
        final ImageButton replayButton = (ImageButton) findViewById(R.id.btn_replay);
        final ImageButton shuffleButton = (ImageButton) findViewById(R.id.btn_shuffle);
        // Mode 1 and mode 2 each have their own active icon; any other value shows the inactive
        // icon.
        if (this.repeatMode == 1) {
            replayButton.setImageResource(R.drawable.repeat_active);
        } else if (this.repeatMode == 2) {
            replayButton.setImageResource(R.drawable.repeat_current_active);
        } else {
            replayButton.setImageResource(R.drawable.repeat_inactive);
        }
        if (this.shuffleOn) {
            shuffleButton.setImageResource(R.drawable.shuffle_active);
        } else {
            shuffleButton.setImageResource(R.drawable.shuffle_inactive);
        }
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The toggled value is saved first and then read back, so the field always matches
                // what prefs hold.
                AppPrefs.setShuffle(PlayerActivity.this, !PlayerActivity.this.shuffleOn);
                PlayerActivity.this.shuffleOn = AppPrefs.isShuffle(PlayerActivity.this);
                if (PlayerActivity.this.playerService != null) {
                    PlayerActivity.this.playerService.setShuffle(PlayerActivity.this.shuffleOn);
                }
                if (PlayerActivity.this.shuffleOn) {
                    shuffleButton.setImageResource(R.drawable.shuffle_active);
                } else {
                    shuffleButton.setImageResource(R.drawable.shuffle_inactive);
                }
            }
        });
        replayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // cycles through repeat modes 0, 1 and 2
                PlayerActivity.this.repeatMode = PlayerActivity.this.repeatMode + 1;
                if (PlayerActivity.this.repeatMode > 2) {
                    PlayerActivity.this.repeatMode = 0;
                }
                // Saving and then reading back keeps the field equal to the stored mode before it
                // is passed to the service.
                AppPrefs.setRepeatMode(PlayerActivity.this, PlayerActivity.this.repeatMode);
                PlayerActivity.this.repeatMode = AppPrefs.getRepeatMode(PlayerActivity.this);
                if (PlayerActivity.this.playerService != null) {
                    PlayerActivity.this.playerService.setRepeatMode(PlayerActivity.this.repeatMode);
                }
                if (PlayerActivity.this.repeatMode == 1) {
                    replayButton.setImageResource(R.drawable.repeat_active);
                } else if (PlayerActivity.this.repeatMode == 2) {
                    replayButton.setImageResource(R.drawable.repeat_current_active);
                } else {
                    replayButton.setImageResource(R.drawable.repeat_inactive);
                }
            }
        });
        ((ImageButton) findViewById(R.id.status_bar_prev)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PlayerActivity.this.playerService != null) {
                    PlayerActivity.this.playerService.previous();
                }
            }
        });
        ((ImageButton) findViewById(R.id.status_bar_next)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PlayerActivity.this.playerService != null) {
                    PlayerActivity.this.playerService.next();
                }
            }
        });
        // The service is usually not bound yet here, so this pass sets the text and the
        // non-service controls. The play listener and polling follow from onServiceConnected.
        refreshPlayer();

        // An ad is shown at the end of setup, only when the SDK was set up above.
        if(startAppAd!=null){
            startAppAd.showAd();
        }

    }



}
