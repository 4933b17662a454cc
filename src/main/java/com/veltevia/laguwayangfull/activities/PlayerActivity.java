/*
 * Plays a song list through a bound ExoPlayerService and mirrors that service's state on screen.
 * onCreate reads the stored repeat and shuffle settings and any list passed in the intent, then
 * binds the service. When the binding arrives, onServiceConnected either hands the passed list to
 * the service or takes over the service's own queue. refreshPlayer then fills in the track text,
 * wires the buttons and starts progressUpdater, which polls the service every 500 ms. Around
 * playback, the screen can spend download points to queue a song for AudioDownloadService and can
 * add songs to stored playlists through the DAO classes.
 */
package com.veltevia.laguwayangfull.activities;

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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguwayangfull.IntentKeys;
import com.veltevia.laguwayangfull.adapter.PlayerListAdapter;
import com.veltevia.laguwayangfull.ads.AdsManager;
import com.veltevia.laguwayangfull.database.PlaylistDao;
import com.veltevia.laguwayangfull.database.PlaylistSongDao;
import com.veltevia.laguwayangfull.database.SongDao;
import com.veltevia.laguwayangfull.dialog.DialogUtils;
import com.veltevia.laguwayangfull.model.PlaylistItem;
import com.veltevia.laguwayangfull.model.Song;
import com.veltevia.laguwayangfull.prefs.AppPrefs;
import com.veltevia.laguwayangfull.service.AudioDownloadService;
import com.veltevia.laguwayangfull.service.ExoPlayerService;
import com.veltevia.laguwayangfull.util.AppUtils;
import com.veltevia.laguwayangfull.util.PackageVerifier;
import com.veltevia.laguwayangfull.view.WaveformView;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

/**
 * The activity is itself the seek bar listener; refreshPlayer registers it on the prgTrack bar,
 * and the three callbacks convert between the bar's position and the service's playback position.
 */
public class PlayerActivity extends AppCompatActivity implements
        OnSeekBarChangeListener {

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so listeners check
     * it before calling into the service.
     */
    ExoPlayerService playerService;

    TextView remainText;

    TextView durationText;

    ImageButton playButton;

    SeekBar trackSeekBar;

    WaveformView visualizerView;

    Song currentTrack;

    /**
     * Created while the activity is constructed on the main thread, so every posted runnable,
     * including the 500 ms poll, runs on the UI thread and may touch views.
     */
    Handler handler = new Handler();

    /**
     * True only when the intent carried extras; onServiceConnected uses it to decide whether the
     * activity's list replaces the service queue or the service queue replaces the activity's
     * list.
     */
    Boolean launchedWithTrack = false;

    private Typeface typeface;

    /**
     * Takes the values 0, 1 and 2. The replay button cycles through them and picks one of three
     * icons for each; the value is also stored in AppPrefs.
     */
    private int repeatMode = 0;

    private boolean shuffleEnabled = false;

    /**
     * The queue sent to the service on connect and shown in the menu list; it is replaced by the
     * service's queue when the activity starts without extras.
     */
    private ArrayList<Song> playlist = new ArrayList<Song>();

    /**
     * Boxed Integer compared with equals in progressUpdater, because == on two Integer objects
     * compares references and can fail for values outside the small cached range.
     */
    private Integer queueIndex = 0;

    private boolean isArchiveSource = false;

    private AdsManager adBanner;

    /**
     * Stays null unless AppPrefs enables the StartApp id and returns one; onPause and onResume
     * forward lifecycle events to it only when set.
     */
    StartAppAd startAppAd = null;

    /**
     * Poll loop that keeps the screen in step with the service. It reposts itself after every run,
     * including runs where the service is not yet bound. onDestroy and the seek bar touch
     * callbacks stop it by removing it from the handler.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            if (playerService != null) {
                // The secondary progress comes from getFocusState and is drawn behind the main
                // progress.
                trackSeekBar.setSecondaryProgress(playerService.getFocusState());

                int duration = playerService.getDuration();
                int seekPosition = playerService.getPosition();

                durationText.setText(AppUtils.formatDuration(duration));
                remainText.setText(AppUtils.formatDuration(seekPosition));

                // The bar works in percent of the track rather than milliseconds, so the service
                // position and duration are converted here and converted back in the seek
                // callbacks.
                int trackPercent = AppUtils.percentOf(seekPosition, duration);
                trackSeekBar.setProgress(trackPercent);

                // Views are looked up again on every tick, and the playButton field is reassigned
                // to the same view each time.
                ProgressBar progressBar = (ProgressBar) findViewById(R.id.loadingbar);
                playButton = (ImageButton) findViewById(R.id.status_bar_play);

                // While the service reports buffering, the loading bar takes the place of the play
                // button; otherwise the button is shown again.
                if (progressBar != null && playerService.getBuffering()) {
                    progressBar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }

                Integer playerQueueIndexCurrent = playerService.getCurrentIndex();

                if (playerService.isPlaying())
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                else
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);

                // A changed index means the service moved to another song on its own, for example
                // at the end of a track or after next or previous. The activity then adopts the
                // new index and track and redraws the track details.
                if (!playerQueueIndexCurrent.equals(queueIndex)) {
                    queueIndex = playerQueueIndexCurrent;
                    currentTrack = playerService.getCurrentTrack();
                    refreshPlayer();
                }

            }

            handler.postDelayed(this, 500);
        }
    };

    /**
     * Redraws the details of currentTrack and rewires the controls. It is called from onCreate,
     * onResume, the service connection, the poll loop on a track change and the list's play
     * option. Without a bound service it only sets the text and the action buttons. The play
     * button handler and polling are added once the service exists.
     */
    private void refreshPlayer() {
        bindActionButtons();

        // Each text field is written only when the song has a value, so a missing lyric, artist or
        // title leaves the previous song's text on screen.
        if (currentTrack != null) {

            if (currentTrack.getLyrics() != null) {
                TextView lyrics = (TextView) findViewById(R.id.content_liric);
                Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                lyrics.setTypeface(type);

                // Lyrics are parsed as HTML. Any exception from the parse is swallowed, which
                // leaves the view unchanged.
                try {
                    lyrics.setText(Html.fromHtml(currentTrack.getLyrics()));
                }catch(Exception e){

                }
            }

            if (currentTrack.getArtist() != null) {
                TextView artist = (TextView) findViewById(R.id.artis_liric);
                artist.setTypeface(typeface);
                artist.setText(currentTrack.getArtist());
            }


            if (currentTrack.getTitle() != null) {
                TextView title = (TextView) findViewById(R.id.title_liric);
                title.setTypeface(typeface);
                title.setText(currentTrack.getTitle());
            }

            isArchiveSource = currentTrack.getUrl().toLowerCase().contains("archive.org");

            playButton = (ImageButton) findViewById(R.id.status_bar_play);
            trackSeekBar = (SeekBar) findViewById(R.id.prgTrack);
            // Registering here rather than in onCreate means the listener is only attached once a
            // current track is known.
            trackSeekBar.setOnSeekBarChangeListener(this);


            if (playerService != null) {
                playButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The icon is changed at once for quick feedback; the poll loop sets it
                        // again from isPlaying on its next tick.
                        if (playerService.isPlaying()) {

                            playerService.pause();

                            playButton
                                    .setImageResource(R.drawable.apollo_holo_dark_play);

                        } else {

                            playerService.resume();

                            playButton
                                    .setImageResource(R.drawable.apollo_holo_dark_pause);
                        }
                    }
                });

                // Buffering also shows the pause icon, so a song that is still loading reads as
                // playing.
                if (playerService.isPlaying() || playerService.isBuffering()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }

                // Starts the poll loop after the handler above is attached, so polling begins once
                // the service is known.
                scheduleProgress();
            }
        }
    }

    /**
     * Attaches handlers to the action buttons and shows the remaining download points. A View
     * holds a single click listener, so running this again from refreshPlayer replaces the
     * handlers instead of stacking them.
     */
    public void bindActionButtons() {
        if (currentTrack != null) {

            // Download points are kept in AppPrefs; the download paths below decrement them and
            // update this text.
            int numberPoint = AppPrefs.getNumberOfExistsDownload(this);

            final TextView pointText = (TextView) findViewById(R.id.pointText);
            pointText.setText(String.valueOf(numberPoint));

            ImageButton homeButton = (ImageButton) findViewById(R.id.btn_home);
            homeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PlayerActivity.this, MainActivity.class);
                    // The intent for MainActivity is passed to the ads manager, and the activity
                    // finishes right after the call returns.
                    adBanner.showInterstitial(intent);
                    finish();
                }
            });

            ImageButton favoritButton = (ImageButton) findViewById(R.id.btn_favorit);
            favoritButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Each action first switches back from the queue list to the scroll view,
                    // undoing the menu button's list mode; the scroll view is found through the
                    // materialdialogs library's R id.
                    final ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);

                    final ListView lv = (ListView) findViewById(R.id.list);
                    lv.setVisibility(View.GONE);

                    PlaylistDao playlistDao = new PlaylistDao(PlayerActivity.this);
                    playlistDao.open();
                    final ArrayList<PlaylistItem> albums = playlistDao.getAllPlaylists();
                    playlistDao.close();

                    // With at least one stored playlist, the user picks one at once. With none, a
                    // dialog first asks for a name, inserts that playlist and reloads the list so
                    // pickAlbum gets the new row.
                    if(albums != null && albums.size() > 0){
                        pickAlbum(albums, currentTrack);
                    }else {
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

                                        StringBuilder title = new StringBuilder(input.length()).append(input);

                                        PlaylistDao playlistDao = new PlaylistDao(PlayerActivity.this);
                                        playlistDao.open();
                                        playlistDao.insertPlaylist(title.toString());
                                        final ArrayList<PlaylistItem> albums = playlistDao.getAllPlaylists();
                                        playlistDao.close();

                                        pickAlbum(albums, currentTrack);

                                    }
                                }).show();
                    }
                }
            });

            ImageButton shareButton = (ImageButton) findViewById(R.id.btn_share);
            shareButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    final ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);

                    final ListView lv = (ListView) findViewById(R.id.list);
                    lv.setVisibility(View.GONE);

                    String message = "Download and play "
                            + currentTrack.getTitle() + "\r\nOn android app "
                            + getString(R.string.share_msg);
                    // Running the message through Html.fromHtml and then toString turns any markup
                    // in the share_msg string into plain text before it is sent.
                    Spanned spannedMessage = Html.fromHtml(message);

                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, spannedMessage.toString());
                    share.setType("text/plain");

                    // The ACTION_SEND intent is started directly, without wrapping it in a
                    // chooser.
                    startActivity(share);
                }
            });


            final ImageButton downloadButton = (ImageButton) findViewById(R.id.btn_download);
            downloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);

                    final ListView lv = (ListView) findViewById(R.id.list);
                    lv.setVisibility(View.GONE);

                        // The network check comes before the DAO is opened, so this early return
                        // leaves no database handle open.
                        if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                            DialogUtils.showMessage(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                            return;
                        }

                        SongDao songDao = new SongDao(PlayerActivity.this);
                        songDao.open();
                        // A song already recorded as downloaded costs no point; only the message
                        // is shown.
                        boolean isDownloaded = songDao.isDownloaded(currentTrack.getId());
                        if (!isDownloaded) {
                            int numberPoint = AppPrefs.getNumberOfExistsDownload(PlayerActivity.this);

                            if(numberPoint > 0) {

                                // Spends one point and reads the stored value back for display,
                                // e.g. 3 points become 2 and the counter shows 2. At 0 points
                                // nothing is spent and the dialog below offers a rewarded video
                                // instead.
                                AppPrefs.setNumberOfExistsDownload(PlayerActivity.this, numberPoint - 1);
                                int intPoint = AppPrefs.getNumberOfExistsDownload(PlayerActivity.this);

                                pointText.setText(String.valueOf(intPoint));

                                Intent intent = new Intent(PlayerActivity.this,
                                        AudioDownloadService.class);
                                // The whole Song is passed to AudioDownloadService as an intent
                                // extra under IntentKeys.indexKey.
                                intent.putExtra(IntentKeys.indexKey, currentTrack);
                                startService(intent);

                                DialogUtils.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + "\r\nDitambahkan ke antrian download.");

                                // The icon changes as soon as the download is queued, before the
                                // service has done any work.
                                downloadButton.setImageResource(R.drawable.ic_remove_downloaded);
                            }else{
                                new MaterialDialog.Builder(PlayerActivity.this)
                                        .title("Point download anda habis!")
                                        .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                        .positiveText("Tonton Video")
                                        .negativeText("Batal")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                                dialog.dismiss();
                                                adBanner.showRewardedVideo();

                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        } else {
                            DialogUtils.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle()
                                    + " sudah terdownload.");
                        }
                        // Reached on both the downloaded and the not-downloaded branch, so the DAO
                        // opened above is closed on each path after the network check.
                        songDao.close();
                }
            });


            // Toggles between the scroll view and a list of the current queue. The icon switches
            // between ic_player_menu in list mode and ic_menu in scroll mode.
            final ImageButton menuButton = (ImageButton) findViewById(R.id.btn_menu);
            menuButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    final ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);

                    if(scrollView.getVisibility() == View.VISIBLE) {
                        menuButton.setImageResource(R.drawable.ic_player_menu);
                        scrollView.setVisibility(View.GONE);

                        final ListView lv = (ListView) findViewById(R.id.list);
                        lv.setVisibility(View.VISIBLE);

                        // A new adapter is built on each switch into list mode, so the list
                        // reflects the current playlist field. With an empty or null playlist, the
                        // list is shown without an adapter being set.
                        if (playlist != null && playlist.size() > 0) {

                            PlayerListAdapter adapter = new PlayerListAdapter(PlayerActivity.this, R.layout.lsv_item_model, playlist, playerService, adBanner);
                            adapter.setOptionListener(new PlayerListAdapter.PlayerOptionListener() {

                                @Override
                                public void onOptionSelected(int id, final Song song) {

                                    // Logs the chosen song's title under the tag "tess".
                                    Log.d("tess", song.getTitle());

                                    if (id == 3) { //play

                                        // Playing from the list also leaves list mode, restoring
                                        // the scroll view and the ic_menu icon, so the new song's
                                        // details are visible.
                                        final ScrollView scrollView = (ScrollView) findViewById(com.afollestad.materialdialogs.R.id.scrollView);
                                        scrollView.setVisibility(View.VISIBLE);
                                        menuButton.setImageResource(R.drawable.ic_menu);
                                        final ListView lv = (ListView) findViewById(R.id.list);
                                        lv.setVisibility(View.GONE);

                                        if (playerService != null) {
                                            // currentTrack is set here before play4 is called, so
                                            // refreshPlayer shows the chosen song at once rather
                                            // than waiting for the poll to notice an index change.
                                            currentTrack = song;
                                            playerService.play4(currentTrack);
                                            refreshPlayer();
                                        }
                                    } else if (id == 2) { //download

                                        // Same flow as the download button, except that it acts on
                                        // the song chosen in the list and leaves the download
                                        // button's icon unchanged.
                                        if (!AppUtils.isNetworkConnected(PlayerActivity.this)) {
                                            DialogUtils.showMessage(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                            return;
                                        }

                                        SongDao songDao = new SongDao(PlayerActivity.this);
                                        songDao.open();
                                        boolean isDownloaded = songDao.isDownloaded(song.getId());
                                        if (!isDownloaded) {
                                            int numberPoint = AppPrefs.getNumberOfExistsDownload(PlayerActivity.this);

                                            if(numberPoint > 0){

                                                AppPrefs.setNumberOfExistsDownload(PlayerActivity.this, numberPoint - 1);

                                                int intPoint = AppPrefs.getNumberOfExistsDownload(PlayerActivity.this);

                                                pointText.setText(String.valueOf(intPoint));

                                                Intent intent = new Intent(PlayerActivity.this,
                                                        AudioDownloadService.class);
                                                intent.putExtra(IntentKeys.indexKey, song);
                                                startService(intent);
                                                DialogUtils.showMessage(PlayerActivity.this, "Lagu " + song.getTitle() + "\r\nDitambahkan ke antrian download.");
                                            }else{
                                                new MaterialDialog.Builder(PlayerActivity.this)
                                                        .title("Point download anda habis!")
                                                        .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                                        .positiveText("Tonton Video")
                                                        .negativeText("Batal")
                                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                            @Override
                                                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                                                dialog.dismiss();
                                                                adBanner.showRewardedVideo();
                                                            }
                                                        })
                                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                            @Override
                                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).show();
                                            }

                                        } else {
                                            DialogUtils.showMessage(PlayerActivity.this, "Lagu " + song.getTitle()
                                                    + " sudah terdownload.");
                                        }
                                        songDao.close();
                                    }else if(id == 1){

                                        PlaylistDao playlistDao = new PlaylistDao(PlayerActivity.this);
                                        playlistDao.open();
                                        final ArrayList<PlaylistItem> albums = playlistDao.getAllPlaylists();
                                        playlistDao.close();

                                        if(albums != null && albums.size() > 0){
                                            pickAlbum(albums, song);
                                        }else {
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

                                                            StringBuilder title = new StringBuilder(input.length()).append(input);

                                                            PlaylistDao playlistDao = new PlaylistDao(PlayerActivity.this);
                                                            playlistDao.open();
                                                            playlistDao.insertPlaylist(title.toString());
                                                            final ArrayList<PlaylistItem> albums = playlistDao.getAllPlaylists();
                                                            playlistDao.close();

                                                            pickAlbum(albums, song);

                                                        }
                                                    }).show();
                                        }

                                    }
                                }
                            });
                            lv.setAdapter(adapter);
                        }
                    }else{
                        menuButton.setImageResource(R.drawable.ic_menu);
                        scrollView.setVisibility(View.VISIBLE);
                        final ListView lv = (ListView) findViewById(R.id.list);
                        lv.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Shows a dialog listing the given playlists and inserts the song into the one the user taps.
     * Items are added to the adapter in the same order as albums, so the tapped index maps
     * straight to albums.get(index).
     */
    public void pickAlbum(final ArrayList<PlaylistItem> albums, final Song song){

        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // The list adapter callback does not close the dialog by itself here, so it is
                // dismissed before the insert and the confirmation message.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                PlaylistSongDao playlistSongDao = new PlaylistSongDao(PlayerActivity.this);
                playlistSongDao.open();
                // Stores the song under the chosen playlist's id. The confirmation uses the item's
                // displayed text, which is that playlist's title.
                playlistSongDao.insertSong(song, albums.get(index).getId());
                playlistSongDao.close();

                DialogUtils.showMessage(PlayerActivity.this, "Lagu " + song.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());
            }
        });

        for(int i = 0; i < albums.size(); i++){
            adapter.add(new MaterialSimpleListItem.Builder(PlayerActivity.this)
                    .content(albums.get(i).getTitle())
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
     * Posts one run of progressUpdater after 500 ms; from then on the runnable keeps reposting
     * itself.
     */
    public void scheduleProgress() {
        handler.postDelayed(progressUpdater, 500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets up ads, binds the player service and wires the controls that do not depend on the
     * current track. The service binding completes later, so every playerService use in this
     * method finds it null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppPrefs.isStartAppIdUsed(this)) {

            final String startAppId = AppPrefs.getStartAppId(this);

            if (startAppId != null) {

                // Initialises the StartApp SDK with the stored id and fixed ad preferences before
                // the StartAppAd is built on it.
                StartAppSDK.init(this, startAppId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));

                this.startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.player_activity_layout);

        visualizerView = (WaveformView) findViewById(R.id.myvisualizerview);
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/hemi.ttf");

        // AdsManager is created only when the verifier accepts the package.
        PackageVerifier packageVerifier = new PackageVerifier(this);
        boolean isValid = packageVerifier.isPackageValid();
        if (isValid) {
            adBanner = new AdsManager(this);
        }

        // The isdownloaded boolean resource controls this build's download feature: when it is
        // true the rewarded ads behind the download dialog are preloaded, and when it is false the
        // download section below is hidden.
        if(getResources().getBoolean(R.bool.isdownloaded)){
            adBanner.loadAdMobRewarded();
            adBanner.loadFacebookRewarded();
            adBanner.loadStartAppRewarded();
        }

        Intent intent = new Intent(getApplicationContext(),
                ExoPlayerService.class);
        // BIND_AUTO_CREATE starts the service if it is not running, and the bind is made on the
        // application context. onServiceConnected is called back later on the main thread, not
        // during this call.
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        if(!getResources().getBoolean(R.bool.isdownloaded)){
            RelativeLayout rel_download = (RelativeLayout) findViewById(R.id.rel_download);
            rel_download.setVisibility(View.GONE);
        }

        // The stored settings are read before the buttons are drawn, so the icons show them and
        // onServiceConnected can pass them on.
        repeatMode = AppPrefs.getReplayingPlay(this);
        shuffleEnabled = AppPrefs.isShufflePlay(this);

        if (playerService != null) {
            playerService.setRepeatMode(repeatMode);
            playerService.setShuffle(shuffleEnabled);
        }

        // Intent extras mean the activity was opened for a particular list: the serialized songs
        // under "Data_Mp3_Track" and the start position under "Data_Position".
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            launchedWithTrack = true;
            playlist = (ArrayList<Song>) extras.getSerializable("Data_Mp3_Track");
            queueIndex = extras.getInt("Data_Position");

            // The song is taken by the raw position before the list is filtered, and its index is
            // then looked up in the filtered list. This keeps the same song selected even if
            // entries before it are removed.
            currentTrack = playlist.get(queueIndex);

            playlist = AppUtils.withoutNulls(playlist);
            queueIndex = AppUtils.indexOfTrack(playlist, currentTrack);

        }

        if(currentTrack != null) {

            // Warns only when the song has no download path and there is no network; a song with a
            // download path plays without the warning.
            if ((currentTrack.getDownloadPath() == null) && !AppUtils.isNetworkConnected(this)) {
                DialogUtils.showMessage(this, "Error", "Koneksi internet tidak aktif");
            }
        }
        // The duration text view is looked up only when the verifier accepts the package.
        if (new PackageVerifier(this).isPackageValid()) {

            durationText = (TextView) findViewById(R.id.title_duration);
        }

        remainText = (TextView) findViewById(R.id.title_remain);

        RelativeLayout layoutBanner = (RelativeLayout) findViewById(R.id.rel_banner);
        adBanner.showSmartBanner(layoutBanner);

        final ImageButton replayButton = (ImageButton) findViewById(R.id.btn_replay);
        final ImageButton shuffleButton = (ImageButton) findViewById(R.id.btn_shuffle);

        if (repeatMode == 1) {
            replayButton.setImageResource(R.drawable.repeat_active);
        }else if(repeatMode == 2){
            replayButton.setImageResource(R.drawable.repeat_current_active);
        } else {
            replayButton.setImageResource(R.drawable.repeat_inactive);
        }

        if (shuffleEnabled) {
            shuffleButton.setImageResource(R.drawable.shuffle_active);
        } else {
            shuffleButton.setImageResource(R.drawable.shuffle_inactive);
        }

        shuffleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toggled value is written first and then read back, so the field always
                // matches what is stored.
                AppPrefs.setShufflePlay(PlayerActivity.this, !(shuffleEnabled));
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

        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cycles the mode 0 → 1 → 2 → 0, e.g. from 2 it becomes 3, which wraps to 0. It is
                // then stored and read back before being sent to the service.
                repeatMode = repeatMode +1;
                if(repeatMode > 2) {
                    repeatMode = 0;
                }

                AppPrefs.setReplayingPlay(PlayerActivity.this, repeatMode);
                repeatMode = AppPrefs.getReplayingPlay(PlayerActivity.this);

                if (playerService != null) {
                    playerService.setRepeatMode(repeatMode);
                }

                if (repeatMode == 1) {
                    replayButton.setImageResource(R.drawable.repeat_active);
                }else if(repeatMode == 2){
                    replayButton.setImageResource(R.drawable.repeat_current_active);
                } else {
                    replayButton.setImageResource(R.drawable.repeat_inactive);
                }
            }
        });

        ImageButton prevBtn = (ImageButton) findViewById(R.id.status_bar_prev);
        prevBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerService != null) {
                    // Only asks the service to move; the poll loop sees the new index and redraws
                    // the track details.
                    playerService.skipToPrevious4();
                }
            }
        });

        ImageButton nextBtn = (ImageButton) findViewById(R.id.status_bar_next);
        nextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerService != null) {
                    playerService.skipToNext4();
                }
            }
        });

        // The service is not bound yet at this point, so this call only fills the text and the
        // action buttons; the play button and polling are added when the connection arrives.
        refreshPlayer();

        if (this.startAppAd != null) {
            this.startAppAd.showAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending poll so it stops running against the destroyed activity's views.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default Activity handling of the back
        // key press.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (this.startAppAd != null) {
            this.startAppAd.onPause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only user drags seek; progress set by the poll loop arrives with fromUser false and is
        // ignored. A drag therefore seeks on each change and once more on release.
        if (playerService != null && fromUser) {
            playerService.seekTo(AppUtils.scaleByPercent(progress, playerService.getDuration()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On return to a screen that was opened without a list, the service may have moved on, so
        // its current song is read again. A screen opened with a list keeps its own song.
        if (!launchedWithTrack && playerService != null)
            currentTrack = playerService.getCurrentTrack();

        refreshPlayer();

        if (this.startAppAd != null) {
            this.startAppAd.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops polling while the thumb is held so the updates do not pull it back to the playing
        // position mid-drag.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts the final percent back to a position in the track, seeks there and restarts
        // polling, which onStartTrackingTouch stopped.
        handler.removeCallbacks(progressUpdater);
        long trackDuration = playerService.getDuration();
        int scaledToTrack = AppUtils.scaleByPercent(seekBar.getProgress(),
                trackDuration);
        playerService.seekTo(scaledToTrack);
        scheduleProgress();
    }

    /**
     * Receives the bound service. This is the point where playback state first flows from the
     * activity to the service or from the service to the activity.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            playerService = ((ExoPlayerService.LocalBinder) service).getService();

            // Opened without a list, the activity takes the service's queue, index and song, so
            // the screen shows what is already playing.
            if (!launchedWithTrack) {

                queueIndex = playerService.getPlaylistIndex();
                playlist = playerService.getPlaylist();
                currentTrack = playerService.getCurrentTrack();

            } else {
                // Opened with a list, the service is told to play it from the chosen position,
                // which replaces whatever it was playing.
                playerService.playPlaylist(playlist, queueIndex);
                // The repeat mode and shuffle are set here again, because the earlier calls in
                // onCreate ran before the service existed.
                playerService.setRepeatMode(repeatMode);
                playerService.setShuffle(shuffleEnabled);
            }

            // Now that the service exists, this call attaches the play button handler and starts
            // the poll loop.
            refreshPlayer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the null checks skip service calls after the connection
            // is lost.
            playerService = null;
        }

    };
}
