/*
 * Runs the full-screen player screen on top of the bound ExoPlayerService. When launched with a
 * song list in its extras, it hands that list to the service; otherwise it takes the list and
 * current song from the service. A 500 ms handler loop polls the service to keep the seek bar,
 * time labels and play button in step, and it calls updateTrackInfo when the service moves to
 * another index. updateTrackInfo in turn rewires the action buttons through setupButtons.
 * Download, playlist and share actions appear both as fixed buttons and in a track-list popup, and
 * each new download spends one stored download point.
 */
package com.veltevia.laguungubandfull.activities;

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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguungubandfull.AppConstants;
import com.veltevia.laguungubandfull.adapters.PlayerTrackAdapter2;
import com.veltevia.laguungubandfull.database.PlaylistDatabase;
import com.veltevia.laguungubandfull.database.PlaylistSongDatabase;
import com.veltevia.laguungubandfull.database.SongDatabase;
import com.veltevia.laguungubandfull.dialog.DialogHelper;
import com.veltevia.laguungubandfull.json.AdsManager;
import com.veltevia.laguungubandfull.model.PlaylistSummary;
import com.veltevia.laguungubandfull.model.Song;
import com.veltevia.laguungubandfull.preferences.AppPreferences;
import com.veltevia.laguungubandfull.service.AudioDownloadService;
import com.veltevia.laguungubandfull.service.ExoPlayerService;
import com.veltevia.laguungubandfull.util.AppUtils;
import com.veltevia.laguungubandfull.util.PackageVerifier;
import com.veltevia.laguungubandfull.view.WaveformView;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Bound service, null until onServiceConnected runs and set back to null on disconnect.
     * Because the bind callback is delivered on the main thread after onCreate returns, every use
     * during creation sees null.
     */
    ExoPlayerService player;
    TextView durationText, remainText;
    ImageButton playButton;
    SeekBar progressBar;
    /**
     * Song whose title, artist and lyrics are shown and which the fixed buttons act on. It is set
     * from the intent extras, from the service, or from the list popup's play option.
     */
    Song currentTrack;
    WaveformView visualizer;
    private Typeface typeface;
    Handler handler = new Handler();
    /**
     * True only when the activity was launched with extras on a fresh start (no saved state). The
     * service connection then pushes this activity's list to the service instead of reading the
     * service's list.
     */
    Boolean hasExtras = false;
    /**
     * Repeat setting in the range 0 to 2, loaded from AppPreferences in onCreate, cycled by the
     * repeat button and pushed to the service.
     */
    private int repeatMode = 0;
    private boolean shuffleEnabled = false;
    /**
     * Filtered copy of the launch list, or the service's list when there are no extras; the menu
     * popup builds its adapter from it.
     */
    private ArrayList<Song> trackList = new ArrayList<>();
    /**
     * Index of currentTrack in trackList. It is boxed so the progress loop can compare it with the
     * service's index even when that index is null.
     */
    private Integer trackPosition = 0;
    private AdsManager adHelper;
    private boolean isArchiveSource = false;
    /**
     * StartApp interstitial, created only when preferences enable StartApp and hold an app id;
     * every use checks it for null first.
     */
    StartAppAd ad = null;

    /**
     * On each tick, copies the service's buffered progress, position and duration into the seek
     * bar and labels, swaps the play button for the spinner while buffering, and detects track
     * changes the service makes on its own (next, previous, end of a song).
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                progressBar.setSecondaryProgress(player.getBufferedProgress());
                int duration = player.getDuration();
                int position = player.getCurrentPosition();
                durationText.setText(AppUtils.formatTime(duration));
                // remainText receives the current position, so it shows elapsed time, while
                // durationText shows the total length.
                remainText.setText(AppUtils.formatTime(position));
                // The seek bar is driven in the units getProgressPercentage returns;
                // onProgressChanged converts back with percentToMillis, so both conversions must
                // use the same scale.
                int progress = AppUtils.getProgressPercentage(position, duration);
                progressBar.setProgress(progress);


                ProgressBar loadingView = (ProgressBar) findViewById(R.id.loadingbar);
                // Looked up again on every tick because updateTrackInfo also reassigns playButton.
                playButton = (ImageButton) findViewById(R.id.status_bar_play);
                if (loadingView != null && player.isBuffering()) {
                    loadingView.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }

                Integer currIndex = player.getCurrentIndex();
                // Sets the icon from the actual playing state on every tick, which corrects any
                // icon the click handler set optimistically before the player reacted.
                if (player.isPlaying()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                // Null-aware comparison: when the service reports a null index, a change is seen
                // only if trackPosition is non-null. Otherwise the boxed values are compared, e.g.
                // trackPosition 2 and service index 3 refreshes the screen and stores 3.
                if (currIndex == null ? trackPosition != null : !currIndex.equals(trackPosition)) {
                    trackPosition = currIndex;
                    // Takes the song from the service rather than indexing trackList, so the
                    // display follows whatever the service is actually playing.
                    currentTrack = player.getCurrentTrack();
                    updateTrackInfo();
                }
            }
            // Reposts itself unconditionally, so once started the loop keeps running every 500 ms
            // until removeCallbacks is called. The seek bar's touch-tracking callbacks and onPause
            // do that.
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Does nothing until currentTrack is set. It is called on every updateTrackInfo, so the point
     * counter is refreshed and each listener is replaced each time; the handlers read currentTrack
     * when clicked, not when attached.
     */
    public void setupButtons() {
        if (currentTrack != null) {
            // Download points live in AppPreferences; the download handlers below decrement them
            // and redraw pointText from the stored value.
            int defPoint = AppPreferences.getDownloadPoints(this);
            final TextView pointText = (TextView) findViewById(R.id.pointText);
            pointText.setText(String.valueOf(defPoint));
            ImageButton homeButton = (ImageButton) findViewById(R.id.btn_home);
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mainIntent = new Intent(PlayerActivity.this, MainActivity.class);
                    // Passes the MainActivity intent to AdsManager together with the interstitial
                    // request, then closes this screen.
                    adHelper.showInterstitial(mainIntent);
                    finish();
                }
            });
            ImageButton favoriteButton = (ImageButton) findViewById(R.id.btn_favorit);
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The favorite, share and download actions each first show the info scroll
                    // view and hide the track list, so the list popup is closed whenever one of
                    // them runs.
                    ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView lsv = (ListView) findViewById(R.id.list);
                    lsv.setVisibility(View.GONE);
                    PlaylistDatabase database = new PlaylistDatabase(PlayerActivity.this);
                    database.open();
                    ArrayList<PlaylistSummary> listPlaylist = database.getPlaylists();
                    database.close();
                    // With at least one playlist the user picks one. With none, the user names a
                    // new playlist first, and the picker then opens with the freshly reloaded
                    // list.
                    if (listPlaylist != null && listPlaylist.size() > 0) {
                        showAlbumPicker(listPlaylist, currentTrack);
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
                                        // The typed text is passed unchanged as the new playlist's
                                        // name.
                                        StringBuilder newName = new StringBuilder(input.length()).append(input);
                                        PlaylistDatabase database = new PlaylistDatabase(PlayerActivity.this);
                                        database.open();
                                        database.createPlaylist(newName.toString());
                                        ArrayList<PlaylistSummary> listPlaylist = database.getPlaylists();
                                        database.close();
                                        // The list is re-read after createPlaylist so the picker
                                        // includes the playlist just made.
                                        showAlbumPicker(listPlaylist, currentTrack);

                                    }
                                }).show();
                    }
                }
            });

            ImageButton shareButton = (ImageButton) findViewById(R.id.btn_share);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView lsv = (ListView) findViewById(R.id.list);
                    lsv.setVisibility(View.GONE);
                    String appName = getString(R.string.share_msg);
                    String playMsg = "Download and play " + currentTrack.getTitle() + "\r\nOn android app " + appName;
                    // Html.fromHtml turns any markup or entities in the title into plain text
                    // before sharing; the \r\n passes through as a literal line break.
                    String shareBody = Html.fromHtml(playMsg).toString();
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_TEXT, shareBody);
                    i.setType("text/plain");
                    startActivity(i);
                }
            });

            final ImageButton downloadButton = (ImageButton) findViewById(R.id.btn_download);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView lsv = (ListView) findViewById(R.id.list);
                    lsv.setVisibility(View.GONE);
                    // The network check comes before any database or point work, so an offline tap
                    // spends no point.
                    if (!AppUtils.isNetworkAvailable(PlayerActivity.this)) {
                        DialogHelper.showAlert(PlayerActivity.this,"Error","Tidak ada koneksi internet");
                    } else {
                        // Check whether the song is already downloaded
                        SongDatabase database = new SongDatabase(PlayerActivity.this);
                        database.open();
                        // Only songs not yet recorded as downloaded cost a point. For example,
                        // with 3 points a new song leaves 2 and is queued, while a song already
                        // downloaded only shows a message and keeps 3.
                        if (!database.isDownloaded(currentTrack.getId())) {
                            int defPoint = AppPreferences.getDownloadPoints(PlayerActivity.this);
                            if (defPoint > 0) {
                                defPoint -= 1;
                                AppPreferences.setDownloadPoints(PlayerActivity.this, defPoint);
                                pointText.setText(String.valueOf(AppPreferences.getDownloadPoints(PlayerActivity.this)));
                                Intent downloadIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                // The whole Song object goes to AudioDownloadService under
                                // AppConstants.indexKey; starting the service queues the download.
                                downloadIntent.putExtra(AppConstants.indexKey, currentTrack);
                                startService(downloadIntent);
                                String msg = "Lagu " + currentTrack.getTitle() + "\r\nDitambahkan ke antrian download.";
                                DialogHelper.showMessage(PlayerActivity.this,msg);
                                // The button icon changes right after queuing, without waiting for
                                // the download to finish.
                                downloadButton.setImageResource(R.drawable.ic_remove_downloaded);
                            } else {
                                // Reached when the stored points are zero or below; the only ways
                                // out are the rewarded video or cancel.
                                new MaterialDialog.Builder(PlayerActivity.this)
                                        .title("Point download anda habis!")
                                        .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                        .positiveText("Tonton Video")
                                        .negativeText("Batal")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                                adHelper.showRewardedVideo();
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
                        }else{
                            String msg = "Lagu " + currentTrack.getTitle() + " sudah terdownload.";
                            DialogHelper.showMessage(PlayerActivity.this,msg);
                        }
                        // The song database is closed on all three branches of the downloaded and
                        // points checks.
                        database.close();
                    }
                }
            });
            // Toggles between two views: a visible scroll view means the track list is hidden, and
            // a click swaps them along with the menu icon.
            final ImageButton menuButton = (ImageButton) findViewById(R.id.btn_menu);
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                    if (scrollView.getVisibility() == View.VISIBLE) {
                        menuButton.setImageResource(R.drawable.ic_player_menu);
                        scrollView.setVisibility(View.GONE);
                        ListView lsv = (ListView) findViewById(R.id.list);
                        lsv.setVisibility(View.VISIBLE);
                        // A new adapter is built each time the list opens; with an empty trackList
                        // the list view is shown without a new adapter being set.
                        if (trackList != null && trackList.size() > 0) {
                            PlayerTrackAdapter2 listAdapter = new PlayerTrackAdapter2(PlayerActivity.this, R.layout.lsv_item_model, trackList, player,adHelper);
                            listAdapter.setListener(new PlayerTrackAdapter2.OnOptionSelectedListener() {
                                @Override
                                public void onOptionSelected(int option, final Song selectedItem) {
                                    Log.d("tess", selectedItem.getTitle());
                                    // Option codes from the adapter: 3 plays the chosen song and
                                    // returns to the info view, 2 downloads it under the same
                                    // point rules as the download button, and 1 adds it to a
                                    // playlist.
                                    if (option == 3) {
                                        ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                                        scrollView.setVisibility(View.VISIBLE);
                                        menuButton.setImageResource(R.drawable.ic_menu);
                                        ListView lsv = (ListView) findViewById(R.id.list);
                                        lsv.setVisibility(View.GONE);
                                        if (player != null) {
                                            currentTrack = selectedItem;
                                            // trackPosition is left unchanged here, so the next
                                            // progress tick compares it with the service's index
                                            // and may run updateTrackInfo a second time.
                                            player.playTrack(currentTrack);
                                            updateTrackInfo();
                                        }
                                    } else if (option == 2) {
                                        if (!AppUtils.isNetworkAvailable(PlayerActivity.this)) {
                                            DialogHelper.showAlert(PlayerActivity.this,"Error","Tidak ada koneksi internet");
                                        } else {
                                            // Check whether the song is already downloaded
                                            SongDatabase database = new SongDatabase(PlayerActivity.this);
                                            database.open();
                                            // Same download and points flow as the fixed button,
                                            // applied to the chosen row; only the row's song is
                                            // queued, and the download button's icon stays as it
                                            // is.
                                            if (!database.isDownloaded(selectedItem.getId())) {
                                                int defPoint = AppPreferences.getDownloadPoints(PlayerActivity.this);
                                                if (defPoint > 0) {
                                                    defPoint -= 1;
                                                    AppPreferences.setDownloadPoints(PlayerActivity.this, defPoint);
                                                    pointText.setText(String.valueOf(AppPreferences.getDownloadPoints(PlayerActivity.this)));
                                                    Intent downloadIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                                    downloadIntent.putExtra(AppConstants.indexKey, selectedItem);
                                                    startService(downloadIntent);
                                                    String msg = "Lagu " + selectedItem.getTitle() + "\r\nDitambahkan ke antrian download.";
                                                    DialogHelper.showMessage(PlayerActivity.this,msg);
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
                                                                    adHelper.showRewardedVideo();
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
                                            }else{
                                                String msg = "Lagu " + selectedItem.getTitle() + " sudah terdownload.";
                                                DialogHelper.showMessage(PlayerActivity.this,msg);
                                            }
                                            database.close();
                                        }
                                    } else if (option == 1) {
                                        PlaylistDatabase database = new PlaylistDatabase(PlayerActivity.this);
                                        database.open();
                                        ArrayList<PlaylistSummary> listPlaylist = database.getPlaylists();
                                        database.close();
                                        if (listPlaylist != null && listPlaylist.size() > 0) {
                                            showAlbumPicker(listPlaylist, selectedItem);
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
                                                            StringBuilder newName = new StringBuilder(input.length()).append(input);
                                                            PlaylistDatabase database = new PlaylistDatabase(PlayerActivity.this);
                                                            database.open();
                                                            database.createPlaylist(newName.toString());
                                                            ArrayList<PlaylistSummary> listPlaylist = database.getPlaylists();
                                                            database.close();
                                                            showAlbumPicker(listPlaylist, selectedItem);

                                                        }
                                                    }).show();
                                        }
                                    }
                                }
                            });
                            lsv.setAdapter(listAdapter);
                        }
                    } else {
                        menuButton.setImageResource(R.drawable.ic_menu);
                        scrollView.setVisibility(View.VISIBLE);
                        ListView lsv = (ListView) findViewById(R.id.list);
                        lsv.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

    /**
     * Fills a list dialog with one row per playlist, in listAlbum order, so row index i maps to
     * listAlbum.get(i) when a row is picked; the song is then stored under that playlist's id.
     */
    public void showAlbumPicker(final ArrayList<PlaylistSummary> listAlbum, final Song selectedSong) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index,
                                                   MaterialSimpleListItem item) {
                // Adapter-based dialogs stay open after a row is chosen, so the callback dismisses
                // the dialog itself.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                PlaylistSongDatabase database = new PlaylistSongDatabase(PlayerActivity.this);
                database.open();
                database.addSong(selectedSong, listAlbum.get(index).getId());
                database.close();
                // The confirmation message uses the picked row's display text, which is the
                // playlist name set by content() below.
                String message = "Lagu " + selectedSong.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString();
                DialogHelper.showMessage(PlayerActivity.this,message);
            }
        });
        for (int i = 0; i < listAlbum.size(); i++) {
            adapter.add(new MaterialSimpleListItem.Builder(this)
                    .content(listAlbum.get(i).getName())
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
     * Refreshes the buttons, text labels, play button and seek bar for currentTrack, and starts
     * the progress loop once a player is bound. It is called from onCreate, onResume,
     * onServiceConnected, the progress tick and the popup's play option.
     */
    private void updateTrackInfo() {
        setupButtons();
        if (currentTrack != null) {
            if (currentTrack.getLirik() != null) {
                TextView liricText = (TextView) findViewById(R.id.content_liric);
                // Lyrics use Roboto loaded from assets on every call, while artist and title use
                // the hemi typeface loaded once in onCreate.
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                liricText.setTypeface(typeface);
                // Any exception while parsing the lyrics is caught and ignored, and the lyrics
                // view then keeps its previous text.
                try{
                    liricText.setText(Html.fromHtml(currentTrack.getLirik()));
                }catch(Exception e){

                }
            }
            if (currentTrack.getArtist() != null) {
                TextView artistName = (TextView) findViewById(R.id.artis_liric);
                artistName.setTypeface(typeface);
                artistName.setText(currentTrack.getArtist());
            }
            if (currentTrack.getTitle() != null) {
                TextView trackName = (TextView) findViewById(R.id.title_liric);
                trackName.setTypeface(typeface);
                trackName.setText(currentTrack.getTitle());
            }

            // Every track that reaches this line needs a non-null URL, since toLowerCase is called
            // on it directly.
            isArchiveSource = currentTrack.getUrl().toLowerCase().contains("archive.org");

            playButton = (ImageButton) findViewById(R.id.status_bar_play);
            progressBar = (SeekBar) findViewById(R.id.prgTrack);
            // The seek bar callbacks are handled by this activity's onProgressChanged,
            // onStartTrackingTouch and onStopTrackingTouch.
            progressBar.setOnSeekBarChangeListener(this);
            if (player != null) {
                // The play/pause listener is attached only once a player is bound, so before
                // binding this method leaves the play button without a listener.
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (player.isPlaying()) {
                            player.pause();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                        } else {
                            player.play();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                        }
                    }
                });

                if (!player.isPlaying()) {
                    // While the player is preparing, the pause icon shows that playback is about
                    // to start even though isPlaying is still false.
                    if (player.isPreparing()) {
                        playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                    } else {
                        playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                    }
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                }

                // Each call queues the runnable once more. removeCallbacks in onPause and in the
                // seek bar callbacks clears every queued copy at once.
                startProgressUpdates();
            }
        }
    }

    /**
     * Binding completes after onCreate, so this is the first point where player is set. On a fresh
     * launch with extras it pushes the activity's list, position and repeat mode; otherwise it
     * adopts the service's list, position and song. Either way it then redraws.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            ExoPlayerService.LocalBinder binder = (ExoPlayerService.LocalBinder) iBinder;
            player = binder.getService();
            if (!hasExtras) {
                trackPosition = player.getTrackPosition();
                trackList = player.getTrackList();
                currentTrack = player.getCurrentTrack();
            } else {
                // trackPosition here is the index in the filtered list, recomputed in onCreate.
                player.setPlaylist(trackList, trackPosition);
                player.setRepeatMode(repeatMode);
            }
            updateTrackInfo();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // After a disconnect the progress loop keeps reposting but skips its update body until
            // a new connection arrives.
            player = null;
        }

    };

    /**
     * The first tick runs 500 ms after this call; the runnable then reschedules itself.
     */
    public void startProgressUpdates() {
        handler.postDelayed(progressUpdater, 500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets up ads, layout, AdsManager, the service bind, repeat and shuffle preferences, the
     * launch list, labels and buttons in that order, then draws the current song and shows a
     * StartApp ad if one was created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If user belongs to Startapp, load startapp ad.
            if(AppPreferences.isStartAppEnabled(this)){
                // The StartApp SDK and ad object are created only when preferences supply an app
                // id.
                String appId = AppPreferences.getStartAppId(this);
                if(appId != null){
                    StartAppSDK.init(this, appId, new SDKAdPreferences()
                            .setAge(35)
                            .setGender(SDKAdPreferences.Gender.FEMALE));
                    ad = new StartAppAd(PlayerActivity.this);
                }
            }

        setContentView(R.layout.player_activity_layout);

        visualizer = (WaveformView) findViewById(R.id.myvisualizerview);
        // typeface for the artist and title labels
        typeface = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");
        // AdsManager is created only when PackageVerifier accepts the package; later calls in this
        // class use adHelper without a null check.
        if (new PackageVerifier(this).verifyPackage())
            adHelper = new AdsManager(this);
        // The boolean resource isdownloaded turns on the rewarded video and the interstitial here,
        // and when it is false the download area is hidden below.
        if(getResources().getBoolean(R.bool.isdownloaded)) {
            adHelper.initRewardedVideo();
            adHelper.loadRewardedVideo();
            adHelper.loadInterstitial();
        }

        Intent intent = new Intent(getApplicationContext(), ExoPlayerService.class);
        // Binding through the application context ties the binding to the application rather than
        // to this activity; BIND_AUTO_CREATE starts the service if it is not running.
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        if(!getResources().getBoolean(R.bool.isdownloaded)){
            RelativeLayout downloadArea = (RelativeLayout) findViewById(R.id.rel_download);
            downloadArea.setVisibility(View.GONE);
        }

        repeatMode = AppPreferences.getRepeatMode(this);
        shuffleEnabled = AppPreferences.isShuffleEnabled(this);

        if (player != null) {
            player.setRepeatMode(repeatMode);
            player.setShuffle(shuffleEnabled);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // After a recreation savedInstanceState is non-null, so hasExtras stays false and the
            // service's list wins, even though the extras are still read below.
            hasExtras = savedInstanceState == null;
            // Data_Mp3_Track must hold an ArrayList of Song, and Data_Position indexes that
            // unfiltered list.
            trackList = (ArrayList<Song>) extras.getSerializable("Data_Mp3_Track");
            trackPosition = extras.getInt("Data_Position");
            // The current song is taken before filtering. For example, position 4 in the original
            // list becomes 2 after filtering if filterTracks drops two earlier entries.
            currentTrack = trackList.get(trackPosition);
            trackList = AppUtils.filterTracks(trackList);
            // the filtered list may differ, so look up the current track's position again
            trackPosition = AppUtils.findTrackIndex(trackList, currentTrack);
        }
        if(currentTrack!=null){
            // Only tracks without a local file path need the network, so only they trigger the
            // offline alert.
            if(currentTrack.getFilePath()==null){
                if(!AppUtils.isNetworkAvailable(PlayerActivity.this)){
                    DialogHelper.showAlert(PlayerActivity.this,"Error","Koneksi internet tidak aktif");
                }
            }
        }

        if (new PackageVerifier(this).verifyPackage())
            durationText = (TextView) findViewById(R.id.title_duration);
        // Despite its name, remainText is filled with the elapsed position by the progress loop.
        remainText = (TextView) findViewById(R.id.title_remain);

        RelativeLayout bannerView = (RelativeLayout) findViewById(R.id.rel_banner);
        // The banner goes into the rel_banner container.
        adHelper.showBanner(bannerView);

        // repeat and shuffle button
        final ImageButton repeatButton = (ImageButton) findViewById(R.id.btn_replay);
        final ImageButton shuffleButton = (ImageButton) findViewById(R.id.btn_shuffle);
        // Icon mapping for repeatMode: 1 uses repeat_active, 2 uses repeat_current_active, and any
        // other value uses repeat_inactive.
        if (repeatMode == 1)
            repeatButton.setImageResource(R.drawable.repeat_active);
        else if (repeatMode == 2) {
            repeatButton.setImageResource(R.drawable.repeat_current_active);
        } else
            repeatButton.setImageResource(R.drawable.repeat_inactive);

        if (shuffleEnabled)
            shuffleButton.setImageResource(R.drawable.shuffle_active);
        else
            shuffleButton.setImageResource(R.drawable.shuffle_inactive);

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored flag is flipped first and then read back, so the field always matches
                // what AppPreferences holds.
                AppPreferences.setShuffleEnabled(PlayerActivity.this, !shuffleEnabled);
                shuffleEnabled = AppPreferences.isShuffleEnabled(PlayerActivity.this);
                if (player != null) {
                    player.setShuffle(shuffleEnabled);
                }
                if (shuffleEnabled)
                    shuffleButton.setImageResource(R.drawable.shuffle_active);
                else
                    shuffleButton.setImageResource(R.drawable.shuffle_inactive);
            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 0, 1, 2, then back to 0; for example 2 becomes 3, which wraps to 0 before
                // it is saved.
                repeatMode = repeatMode + 1;
                if (repeatMode > 2) {
                    repeatMode = 0;
                }
                // The stored value is read back into the field so the service and the icon use
                // what AppPreferences returns.
                AppPreferences.setRepeatMode(PlayerActivity.this, repeatMode);
                repeatMode = AppPreferences.getRepeatMode(PlayerActivity.this);
                if (player != null)
                    player.setRepeatMode(repeatMode);
                if (repeatMode == 1)
                    repeatButton.setImageResource(R.drawable.repeat_active);
                else if (repeatMode == 2) {
                    repeatButton.setImageResource(R.drawable.repeat_current_active);
                } else
                    repeatButton.setImageResource(R.drawable.repeat_inactive);
            }
        });
        ImageButton prevButton = (ImageButton) findViewById(R.id.status_bar_prev);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // Which song comes before or after is left to the service; the progress loop
                    // notices the new index and redraws.
                    player.playPrevious();
                }
            }
        });
        ImageButton nextButton = (ImageButton) findViewById(R.id.status_bar_next);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.playNext();
                }
            }
        });
        // On a new instance this runs before the service connects, so it sets the labels and
        // action buttons but attaches no play listener and starts no progress loop;
        // onServiceConnected does those.
        updateTrackInfo();
        if(ad!=null){
            // The StartApp ad is shown once per onCreate, after the screen is built.
            ad.showAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key is swallowed here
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
        // Stops the polling loop while the screen is in the background; onResume restarts it
        // through updateTrackInfo once a player is bound.
        handler.removeCallbacks(progressUpdater);
        if(ad!=null){
            ad.onPause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser check ignores the setProgress calls made by the polling loop, so only drags
        // by the user seek.
        if (player != null && fromUser) {
            // progress is in percentage units and is converted to time here. onStopTrackingTouch
            // then seeks again using the value converted to time.
            player.seekTo(AppUtils.percentToMillis(progress, player.getDuration()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without extras, resuming re-reads the service's current song, since it may have changed
        // while the screen was in the background.
        if (!hasExtras && player != null)
            currentTrack = player.getCurrentTrack();
        updateTrackInfo();
        if(ad!=null){
            ad.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the polling loop during a drag so its setProgress calls do not move the thumb
        // under the user's finger.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Expects a bound player. It seeks to the drop point converted with progressToTimer, then
     * restarts the polling loop that onStartTrackingTouch stopped.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        long total = player.getDuration();
        int progress = seekBar.getProgress();
        int duration = AppUtils.progressToTimer(progress, total);
        player.seekTo(duration);
        startProgressUpdates();
    }
}
