/*
 * Runs the full-screen player for a queue of songs on top of the bound ExoPlayerService. The queue
 * comes from the launching Intent's extras and is handed to the service, or, without extras, is
 * taken from the service's own queue. A Runnable re-posts itself every 500 ms to copy position,
 * buffering and play state into the seek bar, time labels and play button, and it reloads the
 * track details whenever the service's playing index changes. Transport, seek, shuffle and repeat
 * actions go straight to the service, and shuffle and repeat are also persisted in AppPrefs.
 * Per-track actions (add to playlist, share, download against a stored point counter) run from the
 * button bar or from a queue list that temporarily replaces the lyrics pane.
 */
package com.veltevia.lagupadibandfull.activities;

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
import android.view.View.OnClickListener;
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
import com.veltevia.lagupadibandfull.ExtraKeys;
import com.veltevia.lagupadibandfull.adapter.PlayerTrackAdapter2;
import com.veltevia.lagupadibandfull.database.PlaylistDao;
import com.veltevia.lagupadibandfull.database.PlaylistSongDao;
import com.veltevia.lagupadibandfull.database.SongDao;
import com.veltevia.lagupadibandfull.dialogs.DialogUtils;
import com.veltevia.lagupadibandfull.prefs.AppPrefs;
import com.veltevia.lagupadibandfull.i.AppUtils;
import com.veltevia.lagupadibandfull.i.PackageVerifier;
import com.veltevia.lagupadibandfull.j.WaveformView;
import com.veltevia.lagupadibandfull.model.Playlist;
import com.veltevia.lagupadibandfull.model.Song;
import com.veltevia.lagupadibandfull.parser.AdManager;
import com.veltevia.lagupadibandfull.service.AudioDownloadService;
import com.veltevia.lagupadibandfull.service.ExoPlayerService;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

/**
 * Registers itself as the seek bar listener in updatePlayerViews, so drags on the track bar arrive
 * in onProgressChanged, onStartTrackingTouch and onStopTrackingTouch below.
 */
public class PlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Created while the activity is built on the main thread, so progressUpdater and everything it
     * touches run on the UI thread.
     */
    Handler handler = new Handler();
    SeekBar trackSeekBar;
    /**
     * Null until serviceConnection delivers the binder and null again after a disconnect, which is
     * why most handlers test it before calling into the service.
     */
    ExoPlayerService playerService;
    TextView durationText, remainText;
    ImageButton playButton;
    Song currentTrack;
    WaveformView visualizer;
    /**
     * Set only when the activity was started with extras; it decides whether onServiceConnected
     * pushes this activity's queue to the service or adopts the service's queue, and whether
     * onResume keeps the local track.
     */
    Boolean fromIntent = false;
    /**
     * Loaded from AppPrefs in onCreate and advanced 0 to 1 to 2 and back to 0 by the replay
     * button.
     */
    private int repeatMode = 0;
    private boolean shuffleEnabled = false;
    /**
     * Holds the queue shown in the menu list; it is replaced by the Intent's list in onCreate or
     * by the service's list on connection.
     */
    private ArrayList<Song> trackList = new ArrayList<>();
    /**
     * Boxed so the poll can compare it with the service's index using equals; comparing two
     * Integer objects with != would test identity and could report a change for equal values
     * outside the small cached range.
     */
    private Integer trackIndex = 0;
    private boolean isArchiveSource;
    /**
     * Loaded once from assets in onCreate and reused for the artist and title labels on every
     * refresh.
     */
    private Typeface titleTypeface;
    /**
     * Created in onCreate only when PackageVerifier reports a valid package; the click handlers
     * and onCreate call it for interstitial, rewarded and banner ads.
     */
    private AdManager adsManager;
    /**
     * Stays null unless AppPrefs enables the ad SDK and supplies an id, so each lifecycle forward
     * below checks it first.
     */
    StartAppAd startAppAd = null;
    /**
     * Polling loop that mirrors the service into the UI; it re-posts itself after 500 ms whether
     * or not the service is bound, so it only stops when handler.removeCallbacks is called for it.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            if (playerService != null) {
                // Buffered amount becomes the secondary (lighter) progress, so the bar shows both
                // how far playback is and how far data is loaded.
                trackSeekBar.setSecondaryProgress(playerService.getBufferedPercentage());
                int duration = playerService.getDuration();
                // Despite its name this holds the elapsed position from the service, so remainText
                // shows time played rather than time left.
                int remain = playerService.getCurrentPosition();
                durationText.setText(AppUtils.formatDuration(duration));
                remainText.setText(AppUtils.formatDuration(remain));
                // Seek bar progress is derived from elapsed position over duration;
                // onProgressChanged and onStopTrackingTouch map it back with computeSeekOffset, so
                // both helpers must use the same scale.
                int position = AppUtils.percentOf(remain, duration);
                trackSeekBar.setProgress(position);

                // Views are looked up again on every tick instead of being cached in fields.
                ProgressBar loadingBar = (ProgressBar) findViewById(R.id.loadingbar);
                playButton = (ImageButton) findViewById(R.id.status_bar_play);
                // While the service is buffering, the spinner takes the play button's place;
                // otherwise the button returns.
                if (loadingBar != null && playerService.isBuffering()) {
                    loadingBar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else {
                    loadingBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }

                // Check for ui update
                Integer newIndex = playerService.getPlayingIndex();
                // Icon follows the service's real state each tick, so changes made from a
                // notification or elsewhere also show up here.
                if (playerService.isPlaying()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                // Only a change of playing index triggers a full refresh; e.g. when the service
                // advances from index 3 to 4 at the end of a track, the title, artist and lyrics
                // are reloaded from getCurrentTrack.
                if (!trackIndex.equals(newIndex)) {
                    trackIndex = newIndex;
                    currentTrack = playerService.getCurrentTrack();
                    updatePlayerViews();
                }
            }
            // Re-posting unconditionally keeps the loop alive across a disconnect so it resumes
            // updating once playerService is set again.
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Rebuilds everything that depends on currentTrack: button handlers, lyrics, artist and title,
     * the seek bar listener and, only when the service is bound, the play button handler and the
     * polling loop. It is called from onCreate, onResume, the connection callback, the poll on an
     * index change and the queue list's play option.
     */
    private void updatePlayerViews() {
        // setOnClickListener replaces any earlier listener, so calling this on every refresh
        // rebinds the handlers to the current track instead of stacking them.
        bindControlButtons();

        if (currentTrack != null) {
            // A track without lyrics, artist or title leaves the previous track's text in that
            // view, since each label is only written when its value is non-null.
            if (currentTrack.getLyrics() != null) {
                TextView title = (TextView) findViewById(R.id.content_liric);
                // Unlike titleTypeface, this font is read from assets again on each refresh that
                // has lyrics.
                title.setTypeface(
                        Typeface.createFromAsset(
                                getAssets(),
                                "fonts/Roboto-Regular.ttf")
                );
                // Lyrics are parsed as HTML; any exception is swallowed, leaving the view's
                // existing text.
                try {
                    title.setText(Html.fromHtml(currentTrack.getLyrics()));
                } catch (Exception e) {
                }
            }
            if (currentTrack.getArtist() != null) {
                TextView title = (TextView) findViewById(R.id.artis_liric);
                title.setTypeface(titleTypeface);
                title.setText(currentTrack.getArtist());
            }
            if (currentTrack.getTitle() != null) {
                TextView title = (TextView) findViewById(R.id.title_liric);
                title.setTypeface(titleTypeface);
                title.setText(currentTrack.getTitle());
            }
            // Set from a case-insensitive match of a fixed host string against the track URL; a
            // track whose URL is null would throw here.
            isArchiveSource = currentTrack.getUrl()
                    .toLowerCase()
                    .contains("archive.org");

            playButton = (ImageButton) findViewById(R.id.status_bar_play);
            trackSeekBar = (SeekBar) findViewById(R.id.prgTrack);
            trackSeekBar.setOnSeekBarChangeListener(this);
            if (playerService != null) {
                // Toggles through the service and sets the icon at once instead of waiting up to
                // 500 ms for the next poll tick.
                playButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (playerService.isPlaying()) {
                            playerService.pause();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                        } else {
                            playerService.play();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                        }
                    }
                });
                // A track that is still preparing counts as playing for the icon, so it shows
                // pause while the stream loads.
                if (playerService.isPlaying() || playerService.isPreparing()) {

                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);

                }

                // Each call queues another post of progressUpdater; handler.removeCallbacks clears
                // every pending post of that Runnable at once.
                this.startProgressUpdates();
            }
        }
    }

    /**
     * Binds the home, playlist, share, download and menu buttons for currentTrack and shows the
     * remaining download points; with no current track nothing is rebound. Handlers read
     * currentTrack when clicked, so they act on whatever track is current at that moment.
     */
    public void bindControlButtons() {
        if (this.currentTrack != null) {
            // Download points are a counter kept in AppPrefs; the download handlers decrement it
            // and write the new value into pointText.
            int numberOfDwnloads = AppPrefs.getNumberOfExistsDownload(this);
            final TextView pointText = (TextView) findViewById(R.id.pointText);
            pointText.setText(String.valueOf(numberOfDwnloads));


            //bind back button
            ImageButton btnHome = (ImageButton) findViewById(R.id.btn_home);
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The MainActivity intent is handed to the ad manager's interstitial call
                    // rather than started here, and this activity finishes right after.
                    Intent next = new Intent(PlayerActivity.this, MainActivity.class);
                    adsManager.showInterstitial(next);
                    PlayerActivity.this.finish();
                }
            });
            //bind favorite button
            ImageButton btnFav = (ImageButton) findViewById(R.id.btn_favorit);
            btnFav.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each bar action first restores the lyrics pane and hides the queue list, so
                    // the result appears over the lyrics view.
                    ScrollView lyricView = (ScrollView) findViewById(R.id.scrollView);
                    lyricView.setVisibility(View.VISIBLE);
                    ListView list = (ListView) findViewById(R.id.list);
                    list.setVisibility(View.GONE);
                    // The DAO is opened only for the read and closed before any dialog is shown.
                    PlaylistDao dao = new PlaylistDao(PlayerActivity.this);
                    dao.open();
                    ArrayList<Playlist> historyList = dao.getPlaylists();
                    dao.close();
                    // With at least one playlist the picker opens; with none the user is asked to
                    // name a new playlist first.
                    if (historyList != null && historyList.size() > 0) {
                        showAddToPlaylistDialog(historyList, currentTrack);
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
                                        // Copies the typed text into a String before it is stored
                                        // as the playlist name.
                                        StringBuilder data = new StringBuilder(input.length());
                                        data.append(input);
                                        PlaylistDao dao = new PlaylistDao(PlayerActivity.this);
                                        dao.open();
                                        dao.addPlaylist(data.toString());
                                        // The list is re-read after the insert so the new playlist
                                        // is in the picker that opens straight away.
                                        ArrayList<Playlist> historyList = dao.getPlaylists();
                                        dao.close();
                                        showAddToPlaylistDialog(historyList, currentTrack);
                                    }
                                })
                                .show();
                    }
                }
            });
            //bind share button
            ImageButton btnShare = (ImageButton) findViewById(R.id.btn_share);
            btnShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView lyricView = (ScrollView) findViewById(R.id.scrollView);
                    lyricView.setVisibility(View.VISIBLE);
                    ListView list = (ListView) findViewById(R.id.list);
                    list.setVisibility(View.GONE);
                    String szMsgShare = getString(R.string.share_msg);
                    // The message passes through Html.fromHtml and toString, so markup in the
                    // title or share_msg is reduced to plain text and the CR LF is treated as
                    // ordinary whitespace.
                    CharSequence level = Html.fromHtml("Download and play "
                            + currentTrack.getTitle()
                            + "\r\n"
                            + "On android app "
                            + szMsgShare);
                    String strValue = level.toString();

                    // Plain ACTION_SEND with text/plain and no chooser; the platform picks or asks
                    // for the receiving app.
                    Intent iShareTweet = new Intent();
                    iShareTweet.setAction(Intent.ACTION_SEND);
                    iShareTweet.putExtra(Intent.EXTRA_TEXT, strValue);
                    iShareTweet.setType("text/plain");
                    PlayerActivity.this.startActivity(iShareTweet);
                }
            });
            //bind download
            final ImageButton btnDownload = (ImageButton) findViewById(R.id.btn_download);
            btnDownload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView lyricView = (ScrollView) findViewById(R.id.scrollView);
                    lyricView.setVisibility(View.VISIBLE);
                    ListView list = (ListView) findViewById(R.id.list);
                    list.setVisibility(View.GONE);
                    // Without a connection only an error dialog appears and no point is spent.
                    boolean isNetworkConnected = AppUtils.isNetworkConnected(PlayerActivity.this);
                    if (!isNetworkConnected) {
                        DialogUtils.showMessage(PlayerActivity.this, "Error",
                                "Tidak ada koneksi internet");
                    } else {
                        SongDao songDao = new SongDao(PlayerActivity.this);
                        songDao.open();
                        // Already downloaded songs, matched by id, cost nothing and only trigger a
                        // notice.
                        if (!songDao.isDownloaded((currentTrack.getId()))) {
                            int numberOfDwnloads = AppPrefs.getNumberOfExistsDownload(PlayerActivity.this);
                            // A point is spent when the download is queued; e.g. 3 stored points
                            // become 2, the label is refreshed from AppPrefs and
                            // AudioDownloadService is started with the Song in its extras.
                            if (numberOfDwnloads > 0) {
                                numberOfDwnloads = numberOfDwnloads - 1;
                                AppPrefs.setNumberOfExistsDownload(PlayerActivity.this, numberOfDwnloads);
                                pointText.setText(String.valueOf(AppPrefs.getNumberOfExistsDownload(PlayerActivity.this)));
                                Intent intent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                intent.putExtra(ExtraKeys.indexKey, currentTrack);
                                startService(intent);
                                DialogUtils.showInfo(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + "\r\n"
                                        + "Ditambahkan ke antrian download.");
                                // Switches the download button's icon after queuing.
                                btnDownload.setImageResource(R.drawable.ic_remove_downloaded);
                            } else {
                                // At zero points the dialog's positive button dismisses it and
                                // asks the ad manager for a rewarded ad; the negative button only
                                // dismisses.
                                new MaterialDialog.Builder(PlayerActivity.this)
                                        .title("Point download anda habis!")
                                        .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                        .positiveText("Tonton Video")
                                        .negativeText("Batal")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                dialog.dismiss();
                                                adsManager.showRewardedAd();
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
                            DialogUtils.showInfo(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + " "
                                    + "sudah terdownload.");
                        }
                        // Closed on both the downloaded and not-downloaded paths, after any dialog
                        // has been shown.
                        songDao.close();
                    }
                }
            });
            // set listener
            final ImageButton menuBtn = (ImageButton) findViewById(R.id.btn_menu);
            // Toggles between the lyrics pane and the queue list; the button's icon shows which
            // view the next tap will bring up.
            menuBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ScrollView lyricView = (ScrollView) findViewById(R.id.scrollView);
                    if (lyricView.getVisibility() == View.VISIBLE) {
                        // show the track list icon
                        menuBtn.setImageResource(R.drawable.ic_player_menu);

                        // change view visibility
                        lyricView.setVisibility(View.GONE);
                        ListView list = (ListView) findViewById(R.id.list);
                        list.setVisibility(View.VISIBLE);

                        // create adapter
                        if (trackList != null && trackList.size() > 0) {
                            // The adapter receives the service and ad manager as well as the
                            // queue.
                            PlayerTrackAdapter2 adapter = new PlayerTrackAdapter2(PlayerActivity.this, R.layout.lsv_item_model, trackList, playerService, adsManager);
                            // Option ids map to actions by these branches: 3 plays the chosen
                            // track, 2 downloads it and 1 adds it to a playlist; any other id does
                            // nothing.
                            adapter.setListener(new PlayerTrackAdapter2.PlayerOptionListener() {

                                @Override
                                public void onOptionSelected(int optionId, final Song track) {
                                    Log.d("tess", track.getTitle());
                                    if (optionId == 3) {
                                        // Playing a track switches back to the lyrics pane and
                                        // resets the menu icon.
                                        ScrollView lyricView = (ScrollView) findViewById(R.id.scrollView);
                                        lyricView.setVisibility(View.VISIBLE);
                                        menuBtn.setImageResource(R.drawable.ic_menu);
                                        ListView list = (ListView) findViewById(R.id.list);
                                        list.setVisibility(View.GONE);

                                        if (playerService != null) {

                                            // currentTrack is set before the refresh so the labels
                                            // change at once; trackIndex is left alone, so the
                                            // next poll that sees the service's new index reloads
                                            // the track from the service.
                                            currentTrack = track;
                                            playerService.playTrack(currentTrack);
                                            updatePlayerViews();
                                        }
                                    } else if (optionId == 2) {
                                        // Same network, already-downloaded and point rules as the
                                        // bar's download button, applied to the chosen track,
                                        // except that the button icon is not changed.
                                        boolean isNetworkConnected = AppUtils.isNetworkConnected(PlayerActivity.this);
                                        if (!isNetworkConnected) {
                                            DialogUtils.showMessage(PlayerActivity.this, "Error",
                                                    "Tidak ada koneksi internet");
                                        } else {
                                            SongDao songDao = new SongDao(PlayerActivity.this);
                                            songDao.open();
                                            if (!songDao.isDownloaded((track.getId()))) {
                                                int numberOfDwnloads = AppPrefs.getNumberOfExistsDownload(PlayerActivity.this);
                                                if (numberOfDwnloads > 0) {
                                                    numberOfDwnloads = numberOfDwnloads - 1;
                                                    AppPrefs.setNumberOfExistsDownload(PlayerActivity.this, numberOfDwnloads);
                                                    pointText.setText(String.valueOf(AppPrefs.getNumberOfExistsDownload(PlayerActivity.this)));
                                                    Intent intent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                                    intent.putExtra(ExtraKeys.indexKey, track);
                                                    startService(intent);
                                                    DialogUtils.showInfo(PlayerActivity.this, "Lagu " + track.getTitle() + "\r\n"
                                                            + "Ditambahkan ke antrian download.");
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
                                                                    adsManager.showRewardedAd();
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
                                                DialogUtils.showInfo(PlayerActivity.this, "Lagu " + track.getTitle() + " "
                                                        + "sudah terdownload.");
                                            }
                                            songDao.close();
                                        }
                                    } else if (optionId == 1) {
                                        // Same playlist flow as the bar's playlist button, but for
                                        // the track chosen in the list.
                                        PlaylistDao dao = new PlaylistDao(PlayerActivity.this);
                                        dao.open();
                                        ArrayList<Playlist> historyList = dao.getPlaylists();
                                        dao.close();
                                        if (historyList != null && historyList.size() > 0) {
                                            showAddToPlaylistDialog(historyList, track);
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
                                                            StringBuilder data = new StringBuilder(input.length());
                                                            data.append(input);
                                                            PlaylistDao dao = new PlaylistDao(PlayerActivity.this);
                                                            dao.open();
                                                            dao.addPlaylist(data.toString());
                                                            ArrayList<Playlist> historyList = dao.getPlaylists();
                                                            dao.close();
                                                            showAddToPlaylistDialog(historyList, track);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    }
                                }
                            });
                            list.setAdapter(adapter);
                        }
                    } else {
                        // show the default menu icon
                        menuBtn.setImageResource(R.drawable.ic_menu);

                        // change view visibility
                        lyricView.setVisibility(View.VISIBLE);
                        ListView list = (ListView) findViewById(R.id.list);
                        list.setVisibility(View.GONE);
                    }

                }
            });
        }
    }

    /**
     * Shows a dialog listing the playlists and, on a pick, writes the song into that playlist and
     * confirms. Rows are added in historyList order, so the index given to the callback is a
     * position in historyList; the song is copied into a final local for the callback.
     */
    public void showAddToPlaylistDialog(final ArrayList<Playlist> historyList, final Song currentTrack2a) {
        final Song trackToadd = currentTrack2a;
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // The dialog is dismissed here, before the database write, if it is still showing.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                PlaylistSongDao dao2 = new PlaylistSongDao(PlayerActivity.this);
                dao2.open();
                // The picked row's position selects the playlist id to store the song under.
                dao2.addSongToPlaylist(trackToadd, historyList.get(index).getId());
                dao2.close();
                // The confirmation uses the picked row's text, which is the playlist name set
                // below.
                DialogUtils.showInfo(PlayerActivity.this, "Lagu " + trackToadd.getTitle() + "\r\n"
                        + "ditambahkan ke album " + item.getContent().toString());
            }
        });

        for (int i = 0; i < historyList.size(); i++) {
            adapter.add(new MaterialSimpleListItem.Builder(this)
                    .content(historyList.get(i).getName())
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
     * First update fires after 500 ms; progressUpdater then keeps re-posting itself.
     */
    public void startProgressUpdates() {
        this.handler.postDelayed(this.progressUpdater, 500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets up ads, layout, fonts and the service binding, reads the queue from the extras, then
     * wires shuffle, repeat, previous and next and fills the views. The service connects after
     * this returns, so onServiceConnected finishes the setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ad SDK setup runs before setContentView and only when AppPrefs enables it and returns a
        // non-null id.
        if (AppPrefs.isStartAppIdUse(this)) {
            String startAppId = AppPrefs.getStartAppId(this);
            if (startAppId != null) {
                // Initialised with fixed targeting preferences for age and gender.
                StartAppSDK.init(this,
                        startAppId,
                        new SDKAdPreferences()
                                .setAge(35)
                                .setGender(
                                        SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.player_activity_layout);
        visualizer = (WaveformView) findViewById(R.id.myvisualizerview);
        titleTypeface = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");
        if (new PackageVerifier(this).isValidPackage()) {
            adsManager = new AdManager(this);
        }

        // Rewarded ads are preloaded only when the download feature flag is on, the same flag that
        // hides the download area below when off.
        if (getResources().getBoolean(R.bool.isdownloaded)) {
            adsManager.loadAdMobRewarded();
            adsManager.loadFacebookRewarded();
            adsManager.loadStartAppReward();

        }

        Intent playerIntent = new Intent(getApplicationContext(), ExoPlayerService.class);
        // Binding through the application context ties the connection to the application rather
        // than this activity instance; BIND_AUTO_CREATE starts the service if it is not already
        // running.
        getApplicationContext().bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        if (!getResources().getBoolean(R.bool.isdownloaded)) {
            RelativeLayout layoutDownload = (RelativeLayout) findViewById(R.id.rel_download);
            layoutDownload.setVisibility(View.GONE);
        }
        repeatMode = AppPrefs.getReplayingPlay(this);
        shuffleEnabled = AppPrefs.isShufflePlay(this);

        // Connection callbacks arrive later on the main thread, so playerService is still null
        // here on a fresh activity; onServiceConnected applies repeatMode itself in its Intent
        // branch.
        if (this.playerService != null) {
            this.playerService.setRepeatMode(repeatMode);
            this.playerService.setShuffle(shuffleEnabled);
        }

        // Extras carry a serialized song list and a start position, both read by fixed key
        // strings.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            fromIntent = true;
            trackList = (ArrayList<Song>) data.getSerializable(
                    "Data_Mp3_Track");
            trackIndex = data.getInt("Data_Position");
            // The position refers to the list as passed, so the track is picked before the list is
            // cleaned and its index is recomputed by id afterwards; if entries before it are
            // dropped, the index shrinks to match.
            currentTrack = trackList.get(trackIndex);
            trackList = AppUtils.withoutNulls(trackList);
            trackIndex = AppUtils.indexOfTrackById(trackList, currentTrack);
        }

        // Only tracks without a local path need the network, so the connection warning is limited
        // to them.
        if (currentTrack != null) {
            if (currentTrack.getLocalPath() == null) {
                boolean isNetworkConnected = AppUtils.isNetworkConnected(PlayerActivity.this);
                if (!isNetworkConnected) {
                    DialogUtils.showMessage(PlayerActivity.this, "Error",
                            "Koneksi internet tidak aktif");
                }
            }
        }

        // durationText is assigned only when PackageVerifier accepts the package, while remainText
        // is always assigned.
        if (new PackageVerifier(this).isValidPackage()) {
            this.durationText = (TextView) findViewById(R.id.title_duration);
        }
        this.remainText = (TextView) findViewById(R.id.title_remain);

        RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.rel_banner);
        // Puts the ad manager's smart banner into the layout's banner container.
        adsManager.showSmartBanner(bannerContainer);

        final ImageButton replayButton = (ImageButton) findViewById(R.id.btn_replay);
        final ImageButton shuffleButton = (ImageButton) findViewById(R.id.btn_shuffle);
        // 1 repeats all, 2 repeats the current track, anything else is off
        if (repeatMode == 1) {
            // Initial icon reflects the stored repeat mode before any click.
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
                // Writes the flipped value, then reads it back so the field mirrors what AppPrefs
                // actually holds.
                AppPrefs.setShufflePlay(PlayerActivity.this, !shuffleEnabled);
                shuffleEnabled = AppPrefs.isShufflePlay(PlayerActivity.this);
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

        // Each tap advances the mode and wraps; e.g. from 2 the next value 3 is above 2 and
        // becomes 0, turning repeat off.
        replayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                repeatMode = repeatMode + 1;
                if (repeatMode > 2) {
                    repeatMode = 0;
                }

                AppPrefs.setReplayingPlay(PlayerActivity.this, repeatMode);
                // Read back from AppPrefs so the field, the service and the icon all use the
                // stored value.
                repeatMode = AppPrefs.getReplayingPlay(PlayerActivity.this);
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

        ImageButton btnPrev = (ImageButton) findViewById(R.id.status_bar_prev);
        // Previous and next only ask the service to change track; the poll notices the new index
        // and refreshes the views.
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService != null) {
                    playerService.playPrevious();
                }

            }
        });
        ImageButton btnNext = (ImageButton) findViewById(R.id.status_bar_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService != null) {
                    playerService.playNext();
                }
            }
        });
        // Until the service connects, this refresh sets labels and buttons but not the play button
        // handler or polling; those come from the refresh in onServiceConnected.
        updatePlayerViews();

        // The ad SDK's ad is shown last, after the player UI is built.
        if (startAppAd != null) {
            startAppAd.showAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes all pending posts of the poll so it does not run after the activity is gone.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    /**
     * Returning false here skips the superclass's key-down handling for the back key; every other
     * key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Ignore the back key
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
        // Forwards pause and resume to the ad SDK only when it was initialised in onCreate.
        if (startAppAd != null) {
            startAppAd.onPause();

        }
    }

    /**
     * Only drags by the user seek; setProgress calls from the poll report fromUser false and so
     * never loop back into seeks.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (playerService != null && fromUser) {
            // Progress is turned back into a playback offset with computeSeekOffset against the
            // service's duration, the inverse of the poll's mapping.
            playerService.seekTo(AppUtils.computeSeekOffset(progress, playerService.getDuration()));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without an Intent queue the screen follows whatever the service is playing now; with
        // one, the locally chosen track is kept.
        if (!fromIntent && playerService != null) {
            currentTrack = playerService.getCurrentTrack();
        }
        updatePlayerViews();
        if (startAppAd != null) {
            startAppAd.onResume();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Polling stops while the thumb is held so the 500 ms updates do not move it away from the
     * user's finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the thumb's final position and then restarts polling, which
        // onStartTrackingTouch had stopped.
        handler.removeCallbacks(progressUpdater);
        long totalDuration = playerService.getDuration();
        int currentPosition = AppUtils
                .computeSeekOffset(
                        seekBar.getProgress(),
                        totalDuration
                );
        playerService.seekTo(currentPosition);
        startProgressUpdates();
    }

    /**
     * Bridges the asynchronous bind to this activity: it stores the service, syncs or hands over
     * the queue and refreshes the views.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // The binder is cast to ExoPlayerService's LocalBinder to obtain the service object
            // directly.
            playerService = ((ExoPlayerService.LocalBinder) service).getService();
            // Without an Intent queue, index, list and track are adopted from the service so the
            // screen matches current playback.
            if (!fromIntent) {
                trackIndex = playerService.getQueueIndex();
                trackList = playerService.getTrackList();
                currentTrack = playerService.getCurrentTrack();
            } else {
                // With an Intent queue the service is told to play it from the chosen index;
                // fromIntent stays true afterwards, so any later reconnection plays this queue
                // from the same index again.
                playerService.playQueue(trackList, trackIndex);
                playerService.setRepeatMode(repeatMode);
            }
            updatePlayerViews();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing the reference makes the poll and the guarded handlers skip their service
            // calls until the next connection.
            playerService = null;
        }
    };
}
