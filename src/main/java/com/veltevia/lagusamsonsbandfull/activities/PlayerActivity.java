/*
 * Runs the playback screen for a list of songs played by the bound ExoPlayerService. onCreate
 * reads the repeat and shuffle preferences and an optional song list with a start position from
 * the intent extras, then binds the service. When the binding completes, serviceConnection either
 * takes its playlist from the service or pushes the intent's list into it. refreshPlayerUi fills
 * in the lyric, artist and title, wires the play button and starts a 500 ms poll that mirrors
 * position, buffering and track index from the service. setupControls wires the home,
 * add-to-playlist, share, download and track-list buttons, which share currentTrack,
 * playlistTracks and the stored download-point count.
 */
package com.veltevia.lagusamsonsbandfull.activities;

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
import com.veltevia.lagusamsonsbandfull.ExtraKeys;
import com.veltevia.lagusamsonsbandfull.adapters.PlayerTrackAdapter;
import com.veltevia.lagusamsonsbandfull.database.PlaylistSongStore;
import com.veltevia.lagusamsonsbandfull.database.PlaylistStore;
import com.veltevia.lagusamsonsbandfull.database.SongStore;
import com.veltevia.lagusamsonsbandfull.json.AdsManager;
import com.veltevia.lagusamsonsbandfull.model.Playlist;
import com.veltevia.lagusamsonsbandfull.model.Song;
import com.veltevia.lagusamsonsbandfull.service.AudioDownloadService;
import com.veltevia.lagusamsonsbandfull.service.ExoPlayerService;
import com.veltevia.lagusamsonsbandfull.settings.SharedPrefs;
import com.veltevia.lagusamsonsbandfull.util.MediaUtils;
import com.veltevia.lagusamsonsbandfull.dialogs.MessageDialogs;
import com.veltevia.lagusamsonsbandfull.util.PackageVerifier;
import com.veltevia.lagusamsonsbandfull.view.WaveformView;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

/**
 * Implements the seek bar listener so that dragging the prgTrack bar pauses progress polling and
 * seeks the service when the drag ends.
 */
public class PlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * progressRunnable runs on the UI thread and may touch views directly.
     */
    Handler progressHandler = new Handler();
    TextView durationText, remainTimeText;
    /**
     * Set to true only when the launching intent carried extras. It decides which way the playlist
     * is synced in onServiceConnected and whether onResume reads the current track back from the
     * service.
     */
    Boolean launchedWithTrack = false;
    ImageButton playButton;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected. Most handlers
     * check it before use.
     */
    ExoPlayerService playerService;
    SeekBar seekBar;
    Song currentTrack;
    /**
     * Cycles through 0, 1 and 2. The value 1 shows the repeat_active icon, 2 shows
     * repeat_current_active and 0 shows repeat_inactive. It is saved in SharedPrefs on every
     * change.
     */
    private int repeatMode = 0;
    private boolean shuffleOn = false;
    private ArrayList<Song> playlistTracks = new ArrayList<>();
    /**
     * Index of currentTrack in playlistTracks as last seen from the service. The poll compares it
     * with the service's index to detect a track change.
     */
    private Integer playlistIndex = 0;
    /**
     * Set in refreshPlayerUi to whether the current track's URL contains archive.org, compared
     * case-insensitively.
     */
    private boolean archiveSource = false;
    /**
     * Constructed in onCreate only when PackageVerifier reports a valid package. It supplies
     * banners, interstitials and rewarded ads to the buttons and to PlayerTrackAdapter.
     */
    private AdsManager adManager;
    /**
     * Stays null unless StartApp is enabled in SharedPrefs and an app id is stored. Each lifecycle
     * forward checks it first.
     */
    StartAppAd startAppAd = null;

    /**
     * Polls the service every 500 ms and copies elapsed time, duration, seek position, buffering
     * state and play/pause state into the views. It reposts itself at the end even when
     * playerService is null, so the chain keeps running until its callbacks are removed in
     * onDestroy or when a seek drag starts.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerService != null) {
                // The secondary progress is taken straight from getFocusState as returned by the
                // service.
                seekBar.setSecondaryProgress(playerService.getFocusState());
                int progress = playerService.getPosition();
                int duration = playerService.getDuration();
                // The elapsed position goes into durationText and the total duration into
                // remainTimeText, both formatted by MediaUtils.formatDuration.
                durationText.setText(MediaUtils.formatDuration(progress));
                remainTimeText.setText(MediaUtils.formatDuration(duration));
                // The seek bar is driven in the same units that percentToMillis turns back into a
                // position when the user seeks.
                int percent = MediaUtils.percentage(duration, progress);
                seekBar.setProgress(percent);
                // Both views are looked up again on every tick rather than cached, and playButton
                // is reassigned each time.
                ProgressBar loading = (ProgressBar) findViewById(R.id.loadingbar);
                playButton = (ImageButton) findViewById(R.id.status_bar_play);

                // While the service reports buffering, the spinner takes the play button's place;
                // otherwise the button is shown again.
                if (loading != null && playerService.isBuffering()==true) {
                    loading.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else {
                    loading.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }
                // getIndexValue returns an Integer, so the comparison below uses equals. The !=
                // operator would compare object identity, which is unreliable for boxed values
                // outside the small cached range.
                Integer trackIndex = playerService.getIndexValue();
                if (playerService.isPlaying()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                // A different index means the service moved to another track on its own, for
                // example through next, previous or the end of a song. The activity adopts that
                // track and redraws the lyric and title.
                if (!trackIndex.equals(playlistIndex)) {
                    playlistIndex = trackIndex;
                    currentTrack = playerService.getCurrentTrack();
                    refreshPlayerUi();
                }
            }
            progressHandler.postDelayed(this, 500L);
        }
    };
    /**
     * Receives the binding started in onCreate. The callback arrives after onCreate has returned,
     * so the playlist sync happens here rather than there.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            playerService = ((ExoPlayerService.LocalBinder) binder).getService();
            // When the activity was opened without a song list, it shows whatever the service is
            // already playing. When it was opened with a list, it replaces the service's playlist
            // and start index with the ones from the intent and applies the stored repeat mode.
            if (!launchedWithTrack) {
                playlistIndex = playerService.getIndex();
                playlistTracks = playerService.getPlaylist();
                currentTrack = playerService.getCurrentTrack();
            } else {
                playerService.setPlaylist(playlistTracks, playlistIndex);
                playerService.setRepeatMode(repeatMode);
            }
            // Refreshed again here because the refresh in onCreate ran without a service. The play
            // button listener and the progress polling are only set up once playerService is
            // non-null.
            refreshPlayerUi();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };
    private Typeface customTypeface;
    private WaveformView visualizer;

    /**
     * Redraws everything that depends on currentTrack. It rebinds the action buttons through
     * setupControls, sets the lyric, artist and title texts, and, once the service is bound, wires
     * the play button and starts polling. It does nothing beyond setupControls' own check when
     * currentTrack is null.
     */
    private void refreshPlayerUi() {

        setupControls();

        // currentTrack can be null when the activity opens without extras before the service has
        // connected, or when the service has no current track.
        if (currentTrack != null) {
            if (currentTrack.getLyric() != null) {
                TextView tv = (TextView)findViewById(R.id.content_liric);
                // The lyric font is loaded from assets on every refresh, while customTypeface is
                // loaded once in onCreate and reused for the artist and title.
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                tv.setTypeface(font);
                // The lyric is rendered as HTML. Any exception is swallowed, so the view keeps its
                // previous text.
                try {
                    tv.setText(Html.fromHtml(currentTrack.getLyric()));
                } catch (Exception ex) {

                }

            }

            if (currentTrack.getArtist() != null) {
                TextView artis = (TextView) findViewById(R.id.artis_liric);
                artis.setTypeface(customTypeface);
                artis.setText(currentTrack.getArtist());
            }

            if (currentTrack.getTitle() != null) {
                TextView title = (TextView) findViewById(R.id.title_liric);
                title.setTypeface(customTypeface);
                title.setText(currentTrack.getTitle());

            }

            // check if url is archive.org object
            archiveSource = currentTrack.getUrl().toLowerCase().contains("archive.org");

            playButton = (ImageButton) findViewById(R.id.status_bar_play);

            // The seek listener is reattached on every refresh. The field is replaced with the
            // view found in the current layout.
            seekBar = (SeekBar) findViewById(R.id.prgTrack);
            seekBar.setOnSeekBarChangeListener(this);
            // The play button's click handler and the polling start need a bound service, so
            // before the connection only the texts are filled in.
            if (playerService != null) {
                // The click toggles between pause and resume and swaps the icon at once instead of
                // waiting up to 500 ms for the next poll.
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
                // A track that is still loading counts as playing here, so the pause icon appears
                // as soon as playback is requested.
                if (playerService.isPlaying()||playerService.isLoading()==true) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                startProgressUpdates();
            }
        }
    }

    /**
     * Binds the home, add-to-playlist, share, download and track-list buttons for the current
     * track. It runs on every refresh, and each setOnClickListener call replaces the previous
     * listener rather than adding another.
     */
    public void setupControls() {
        if (currentTrack != null) {
            // Remaining download points are stored in SharedPrefs. Each download started from this
            // screen spends one.
            int point = SharedPrefs.getNumberOfExistsDownload(PlayerActivity.this);

            // Declared final because the download handlers capture it to show the new count right
            // after a point is spent.
            final TextView pointView = (TextView) findViewById(R.id.pointText);
            pointView.setText(String.valueOf(point));
            ImageButton btnHome = (ImageButton) findViewById(R.id.btn_home);
            btnHome.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The intent for MainActivity is handed to adManager.showInterstitial, and
                    // this activity finishes immediately afterwards.
                    Intent i = new Intent(PlayerActivity.this, MainActivity.class);
                    adManager.showInterstitial(i);
                    PlayerActivity.this.finish();

                }
            });

            ImageButton btnAddFavorit = (ImageButton) findViewById(R.id.btn_favorit);
            btnAddFavorit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each action button first switches back from the track list to the lyric
                    // scroll view.
                    final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    final ListView lstSong = (ListView)findViewById(R.id.list);
                    lstSong.setVisibility(View.GONE);

                    //show dialog

                    PlaylistStore plStore = new PlaylistStore(PlayerActivity.this);
                    plStore.open();

                    // The list holds the stored playlists; the store is opened and closed around
                    // this one read.
                    ArrayList<Playlist> artists = plStore.getAllPlaylists();
                    plStore.close();

                    // With at least one playlist the picker opens directly. With none, the user is
                    // asked for a name, that playlist is inserted and the list is reloaded, so the
                    // picker then offers the new playlist.
                    if(artists != null && artists.size() > 0){
                        showAlbumPicker(artists, currentTrack);
                    }else{
                       final MaterialDialog dialog = new MaterialDialog.Builder(PlayerActivity.this)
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
                                       // Copies the typed CharSequence into a String unchanged; an
                                       // empty or repeated name is passed to insertPlaylist as it
                                       // is.
                                       StringBuilder sb = new StringBuilder(input.length());
                                       sb.append(input);

                                       PlaylistStore plStore = new PlaylistStore(PlayerActivity.this);
                                       plStore.open();
                                       plStore.insertPlaylist(sb.toString());
                                       ArrayList<Playlist> artists = plStore.getAllPlaylists();

                                       plStore.close();

                                       showAlbumPicker(artists, currentTrack);

                                   }
                               }).show();
                    }
                }
            });

            ImageButton btnShare = (ImageButton) findViewById(R.id.btn_share);
            btnShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    final ListView lstSong = (ListView)findViewById(R.id.list);
                    lstSong.setVisibility(View.GONE);

                    // The share text combines the track title with the share_msg string resource
                    // and is sent as plain text through ACTION_SEND, letting the system pick the
                    // receiving app.
                    String urlShare = Html.fromHtml("Download and play "+currentTrack.getTitle()+"\r\nOn android app "+getString(R.string.share_msg)).toString();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, urlShare);
                    intent.setType("text/plain");
                    startActivity(intent);
                }
            });

            final ImageButton btnDownload = (ImageButton) findViewById(R.id.btn_download);
            btnDownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    final ListView lstSong = (ListView)findViewById(R.id.list);
                    lstSong.setVisibility(View.GONE);

                    // Downloads require a network connection, a song not yet marked as downloaded,
                    // and at least one point, checked in that order.
                    if (!MediaUtils.isNetworkAvailable(PlayerActivity.this)) {
                        MessageDialogs.showMessage(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                    } else {
                        SongStore sStore = new SongStore(PlayerActivity.this);
                        sStore.open();
                        // SongStore decides by song id whether the song was already downloaded.
                        // The store stays open until the close call after both branches.
                        if (!sStore.isDownloaded(currentTrack.getId())) {
                            int point = SharedPrefs.getNumberOfExistsDownload(PlayerActivity.this);
                            if (point > 0) {
                                // The point is spent before the download service starts, and the
                                // displayed count is read back from SharedPrefs. For example, 3
                                // points become 2, and the label then shows 2.
                                SharedPrefs.setNumberOfExistsDownload(PlayerActivity.this, (point - 1));
                                pointView.setText(String.valueOf(SharedPrefs.getNumberOfExistsDownload(PlayerActivity.this)));
                                //add song to download
                                Intent downloadIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);

                                // The whole Song object travels as an intent extra under
                                // ExtraKeys.indexKey. startService delivers each request to
                                // AudioDownloadService.
                                downloadIntent.putExtra(ExtraKeys.indexKey, currentTrack);
                                PlayerActivity.this.startService(downloadIntent);
                                MessageDialogs.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + "\r\nDitambahkan ke antrian download.");
                                //change icon

                                btnDownload.setImageResource(R.drawable.ic_remove_downloaded);

                            } else {

                                // With no points left, the dialog's positive button dismisses it
                                // and asks adManager to show a rewarded ad. The negative button
                                // only dismisses it.
                                new MaterialDialog.Builder(PlayerActivity.this)
                                        .title("Point download anda habis!")
                                        .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                        .positiveText("Tonton Video")
                                        .negativeText("Batal")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                                PlayerActivity.this.adManager.showRewardedAd();
                                            }
                                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).show();

                            }
                        } else {
                            MessageDialogs.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + " sudah terdownload.");
                        }
                        sStore.close();
                    }
                }
            });

            // Toggles between the lyric scroll view and the playlist track list. Opening the list
            // builds a fresh adapter over playlistTracks.
            final ImageButton btnMenu = (ImageButton) findViewById(R.id.btn_menu);
            btnMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final ScrollView scrollView = (ScrollView)findViewById(R.id.scrollView);
                    // When the lyric view is visible, it is hidden and the list is shown with the
                    // ic_player_menu icon. When it is not visible, the else branch restores the
                    // lyric view and the ic_menu icon.
                    if (scrollView.getVisibility() == View.VISIBLE) {

                        btnMenu.setImageResource(R.drawable.ic_player_menu);
                        scrollView.setVisibility(View.GONE);

                        final ListView lstSong = (ListView)findViewById(R.id.list);
                        lstSong.setVisibility(View.VISIBLE);

                        // With an empty or null playlist the list is shown without setting a new
                        // adapter, so it keeps whatever adapter it had before.
                        if (playlistTracks != null && playlistTracks.size() > 0) {
                            // The adapter receives the service and the ad manager along with the
                            // songs, so rows can use them directly.
                            PlayerTrackAdapter adapter = new PlayerTrackAdapter(PlayerActivity.this, R.layout.lsv_item_model, playlistTracks, playerService, adManager);
                            adapter.setListener(new PlayerTrackAdapter.OnItemActionListener() {
                                @Override
                                public void onItemAction(int action, final Song track) {
                                    Log.d("tess", track.getTitle());
                                    // The action codes come from PlayerTrackAdapter. Action 3
                                    // plays the tapped song, 2 downloads it and 1 adds it to a
                                    // playlist.
                                    if (action == 3) {
                                        final ScrollView scrollView = (ScrollView)findViewById(R.id.scrollView);
                                        scrollView.setVisibility(View.VISIBLE);
                                        btnMenu.setImageResource(R.drawable.ic_menu);
                                        final ListView lstSong = (ListView)findViewById(R.id.list);
                                        lstSong.setVisibility(View.GONE);
                                        // The tapped song becomes current and is handed to the
                                        // service. playlistIndex is not changed here; the next
                                        // poll resyncs it from the service's index.
                                        if (playerService != null) {
                                            //change current song
                                            currentTrack = track;
                                            playerService.setTrack(currentTrack);
                                            refreshPlayerUi();
                                        }
                                    } else if (action == 2) {

                                        // Same checks and point spending as the download button,
                                        // applied to the tapped row's song.
                                        if (!MediaUtils.isNetworkAvailable(PlayerActivity.this)) {
                                            MessageDialogs.showMessage(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                        } else {
                                            SongStore sStore = new SongStore(PlayerActivity.this);
                                            sStore.open();
                                            if (!sStore.isDownloaded(track.getId())) {
                                                int point = SharedPrefs.getNumberOfExistsDownload(PlayerActivity.this);
                                                if (point > 0) {
                                                    SharedPrefs.setNumberOfExistsDownload(PlayerActivity.this, (point - 1));
                                                    pointView.setText(String.valueOf(SharedPrefs.getNumberOfExistsDownload(PlayerActivity.this)));
                                                    //add song to download
                                                    Intent downloadIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);

                                                    downloadIntent.putExtra(ExtraKeys.indexKey, track);
                                                    PlayerActivity.this.startService(downloadIntent);
                                                    MessageDialogs.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + "\r\nDitambahkan ke antrian download.");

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
                                                                    PlayerActivity.this.adManager.showRewardedAd();
                                                                }
                                                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            dialog.dismiss();
                                                        }
                                                    }).show();

                                                }
                                            } else {
                                                MessageDialogs.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + " sudah terdownload.");
                                            }
                                            sStore.close();
                                        }
                                    } else if (action == 1) {
                                        // Same playlist flow as the add-to-playlist button,
                                        // applied to the tapped row's song.
                                        PlaylistStore plStore = new PlaylistStore(PlayerActivity.this);
                                        plStore.open();

                                        ArrayList<Playlist> artists = plStore.getAllPlaylists();
                                        plStore.close();

                                        if(artists != null && artists.size() > 0){
                                            showAlbumPicker(artists, track);
                                        }else{
                                            final MaterialDialog dialog = new MaterialDialog.Builder(PlayerActivity.this)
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

                                                            PlaylistStore plStore = new PlaylistStore(PlayerActivity.this);
                                                            plStore.open();
                                                            plStore.insertPlaylist(sb.toString());
                                                            ArrayList<Playlist> artists = plStore.getAllPlaylists();

                                                            plStore.close();

                                                            showAlbumPicker(artists, track);

                                                        }
                                                    }).show();
                                        }
                                    }
                                }
                            });

                            lstSong.setAdapter(adapter);
                        }

                    }else{
                        btnMenu.setImageResource(R.drawable.ic_menu);
                        scrollView.setVisibility(View.VISIBLE);
                        final ListView lstSong = (ListView)findViewById(R.id.list);
                        lstSong.setVisibility(View.GONE);
                    }

                }
            });
        }
    }

    /**
     * Shows a dialog listing the playlists and stores the song in the chosen one. Items are added
     * in the same order as the list, so the dialog's selected index maps straight to
     * artists.get(index).
     */
    public void showAlbumPicker(final ArrayList<Playlist> artists, final Song track) {

        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // The dialog is dismissed only if it is still showing, before the database write.
                if(dialog != null && dialog.isShowing())
                    dialog.dismiss();

                PlaylistSongStore plSongStore = new PlaylistSongStore(PlayerActivity.this);
                plSongStore.open();
                // Inserts the song into the chosen playlist by its id. Whether a repeated insert
                // of the same song is stored twice depends on PlaylistSongStore.
                plSongStore.insertPlaylistSong(track, artists.get(index).getId());
                plSongStore.close();

                // The confirmation names the playlist using the selected item's displayed text.
                MessageDialogs.showMessage(PlayerActivity.this, "Lagu " + track.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());

            }
        });

        for (int i = 0; i < artists.size(); i++) {
            adapter.add(new MaterialSimpleListItem.Builder(this)
                            .content(artists.get(i).getTitle())
                            .icon(R.drawable.ic_menu)
                            .backgroundColor(Color.GRAY)
                            .build()
            );
        }

        // The dialog gets the adapter with a null layout manager argument and is shown straight
        // away. Selecting an item triggers the callback above.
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
     * Schedules the first poll in 500 ms without removing earlier posts of the same runnable.
     */
    public void startProgressUpdates() {
        progressHandler.postDelayed(progressRunnable, 500L);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


    /**
     * Order matters. StartApp is initialised before the layout is inflated, adManager is created
     * before any ad call, and the service binding starts before the intent extras are read,
     * because its callback only arrives after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //initialize startapp
        if (SharedPrefs.isStartAppUsed(this)) {
            String startAppId = SharedPrefs.getStartAppId(PlayerActivity.this);
            if (startAppId != null) {
                StartAppSDK.init(this, startAppId, new SDKAdPreferences()
                        .setAge(35)
                        .setGender(SDKAdPreferences.Gender.FEMALE) // set gender
                );
                startAppAd = new StartAppAd(PlayerActivity.this);

            }
        }

        setContentView(R.layout.player_activity_layout);
        visualizer = (WaveformView) findViewById(R.id.myvisualizerview);
        customTypeface = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");
        if (new PackageVerifier(PlayerActivity.this).isPackageValid()) {
            adManager = new AdsManager(PlayerActivity.this);
        }

        //check if data is downloaded and load rewarded ads
        if (getResources().getBoolean(R.bool.isdownloaded)) {
            adManager.loadGoogleRewarded();
            adManager.loadFacebookRewarded();
            adManager.loadStartAppRewarded();
        }
        // Binds through the application context with BIND_AUTO_CREATE, which starts
        // ExoPlayerService if it is not already running.
        Intent serviceIntent = new Intent(getApplicationContext(), ExoPlayerService.class);
        getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!getResources().getBoolean(R.bool.isdownloaded)) {
            RelativeLayout rel = (RelativeLayout) findViewById(R.id.rel_download);
            rel.setVisibility(View.GONE);
        }
        // Repeat and shuffle settings persist across launches in SharedPrefs. The service receives
        // them when it is available.
        repeatMode = SharedPrefs.getReplayingPlay(PlayerActivity.this);
        shuffleOn = SharedPrefs.isShufflePlay(PlayerActivity.this);
        if (playerService != null) {
            playerService.setRepeatMode(repeatMode);
            playerService.setShuffle(shuffleOn);
        }

        // Extras carry the song list under "Data_Mp3_Track" and the start position under
        // "Data_Position". The current song is picked before nulls are removed, then its index is
        // looked up in the filtered list. Example: [A, null, B] with position 2 picks B, filtering
        // gives [A, B], and the index becomes 1.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            launchedWithTrack = true;
            playlistTracks = (ArrayList<Song>) b.getSerializable("Data_Mp3_Track");
            playlistIndex = b.getInt("Data_Position");
            currentTrack = playlistTracks.get(playlistIndex);
            playlistTracks = MediaUtils.removeNulls(playlistTracks);
            playlistIndex = MediaUtils.indexOfTrack(playlistTracks, currentTrack);
        }
        // A song without a local path must stream, so a missing connection produces a warning. The
        // screen still continues to load.
        if (currentTrack != null) {
            if (currentTrack.getPath() == null) {
                if (!MediaUtils.isNetworkAvailable(PlayerActivity.this)) {
                    MessageDialogs.showMessage(PlayerActivity.this, "Error", "Koneksi internet tidak aktif");
                }
            }
        }

        if (new PackageVerifier(PlayerActivity.this).isPackageValid()) {
            durationText = (TextView) findViewById(R.id.title_duration);
        }

        remainTimeText = (TextView)findViewById(R.id.title_remain);
        RelativeLayout admob = (RelativeLayout) findViewById(R.id.rel_banner);

        // The banner is placed into the rel_banner container.
        adManager.showSmartBanner(admob);

        final ImageButton btnReplay = (ImageButton) findViewById(R.id.btn_replay);
        final ImageButton btnShuffle = (ImageButton) findViewById(R.id.btn_shuffle);
        // Same mapping as in the click handler below: 1 shows repeat_active, 2 shows
        // repeat_current_active and anything else shows repeat_inactive.
        if (repeatMode == 1) {
            btnReplay.setImageResource(R.drawable.repeat_active);
        } else if (repeatMode == 2) {
            btnReplay.setImageResource(R.drawable.repeat_current_active);
        } else {
            btnReplay.setImageResource(R.drawable.repeat_inactive);
        }
        if (shuffleOn == true) {
            btnShuffle.setImageResource(R.drawable.shuffle_active);
        } else {
            btnShuffle.setImageResource(R.drawable.shuffle_inactive);
        }
        btnShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The toggled value is written first, then read back, so shuffleOn always
                    // matches what was stored.
                    SharedPrefs.setShufflePlay(PlayerActivity.this, !shuffleOn);
                    shuffleOn = SharedPrefs.isShufflePlay(PlayerActivity.this);
                if (playerService != null) {
                    playerService.setShuffle(shuffleOn);
                }
                if (shuffleOn == true) {
                    btnShuffle.setImageResource(R.drawable.shuffle_active);
                } else {
                    btnShuffle.setImageResource(R.drawable.shuffle_inactive);
                }
            }
        });
        btnReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps through the three modes and wraps around. For example, 2 becomes 3, which
                // is greater than 2 and resets to 0.
                repeatMode++;
                if (repeatMode > 2) {
                    repeatMode = 0;
                }
                SharedPrefs.setReplayingPlay(PlayerActivity.this, repeatMode);
                // Read back from SharedPrefs, so the field and the service get the stored value.
                repeatMode = SharedPrefs.getReplayingPlay(PlayerActivity.this);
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
        ImageButton btnPrevious = (ImageButton) findViewById(R.id.status_bar_prev);
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService != null) {
                    // Previous and next are handled entirely by the service. The screen catches up
                    // when the poll sees the index change.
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

        // Initial draw. Before the service connects, this fills in the texts and buttons but not
        // the play button handler or the polling.
        refreshPlayerUi();

        // The StartApp ad is shown at the end of setup, only when the SDK was initialised above.
        if (startAppAd != null) {
            startAppAd.showAd();
        }

    }

    @Override
    protected void onDestroy() {
        // Removes pending posts of the poll so it stops touching this activity's views. The
        // service binding is left as it is.
        progressHandler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key is swallowed here
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super skips the base class's back handling for the
            // key press.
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
        if (startAppAd != null) {
            startAppAd.onPause();
        }

    }

    /**
     * Seeks on every user-driven change while dragging. Programmatic setProgress calls from the
     * poll report fromUser as false and are ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (playerService != null && fromUser) {
            // The bar position is turned back into milliseconds using the service's current
            // duration.
            playerService.seekTo(MediaUtils.percentToMillis(progress, playerService.getDuration()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the activity was opened without extras, it picks up whatever track the service is
        // now on before redrawing.
        if (!launchedWithTrack) {
            if (playerService != null) {
                currentTrack = playerService.getCurrentTrack();
            }
        }

        refreshPlayerUi();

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
        // Polling stops during a drag so the poll's setProgress does not pull the thumb back under
        // the user's finger.
        progressHandler.removeCallbacks(progressRunnable);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Pending polls are removed again before the final seek, then polling restarts from this
        // position.
        progressHandler.removeCallbacks(progressRunnable);
        long length = playerService.getDuration();
        int progress = seekBar.getProgress();
        // Converts the bar position at release into milliseconds using the track length read just
        // above.
        int time = MediaUtils.percentToMillis(progress, length);
        playerService.seekTo(time);
        startProgressUpdates();
    }


}
