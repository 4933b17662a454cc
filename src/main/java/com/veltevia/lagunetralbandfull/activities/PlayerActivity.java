/*
 * Runs the now-playing screen for a list of songs. It binds to the playback service, and either
 * hands the service the list and position from its starting intent or adopts the list and track
 * the service already holds. It then polls the service every 500 ms and copies position,
 * buffering, play state and track changes into the seek bar, labels and play button. refreshViews
 * and setupControls rebuild the track text and attach button handlers whenever the track changes.
 * Those handlers add a song to a saved playlist, share it, queue downloads that spend a stored
 * point count, or switch between the lyric view and a track list. Shuffle and repeat are kept in
 * preferences and copied to the service once it is bound.
 */
package com.veltevia.lagunetralbandfull.activities;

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
import com.veltevia.lagunetralbandfull.ExtraKeys;
import com.veltevia.lagunetralbandfull.adapters.PlayerTrackAdapter;
import com.veltevia.lagunetralbandfull.database.PlaylistSongTable;
import com.veltevia.lagunetralbandfull.database.PlaylistTable;
import com.veltevia.lagunetralbandfull.database.SongTable;
import com.veltevia.lagunetralbandfull.dialogs.DialogHelper;
import com.veltevia.lagunetralbandfull.preferences.AppPreferences;
import com.veltevia.lagunetralbandfull.util.AppUtils;
import com.veltevia.lagunetralbandfull.util.PackageVerifier;
import com.veltevia.lagunetralbandfull.view.WaveformView;
import com.veltevia.lagunetralbandfull.model.PlaylistSummary;
import com.veltevia.lagunetralbandfull.model.Song;
import com.veltevia.lagunetralbandfull.parser.AdManager;
import com.veltevia.lagunetralbandfull.service.AudioDownloadService;
import com.veltevia.lagunetralbandfull.service.ExoPlayerService;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Null until onServiceConnected runs and again after a disconnect, so most callers check it
     * before use.
     */
    ExoPlayerService playerService;
    TextView remainText,durationText;
    SeekBar seekBar;
    Song currentTrack;
    ImageButton playButton;
    Handler handler = new Handler();
    /**
     * Set only when the starting intent carries extras. onServiceConnected then pushes this
     * activity's list and index into the service instead of reading them from it, and onResume
     * leaves currentTrack alone.
     */
    Boolean launchedWithTrack = false;
    /**
     * Copy of the stored repeat setting. The replay button cycles it 0, 1, 2, 0, and each value
     * has its own icon.
     */
    private int repeatMode = 0;
    private boolean shuffleOn = false;
    private ArrayList<Song> playlistTracks = new ArrayList<>();
    /**
     * Boxed so the poller can compare it null-safely with the index reported by the service; a
     * difference means the service has moved to another track.
     */
    private Integer currentIndex = 0;
    WaveformView visualizer;
    private boolean isArchiveSource = false;
    private AdManager adManager;

    StartAppAd startAppAd = null;
    private Typeface typeface;
    /**
     * Polls the service on the main-thread handler. Each run posts itself again 500 ms later, even
     * while no service is bound, so polling picks up as soon as binding completes. It is started
     * by startProgressUpdates and removed on seek-bar touch and in onDestroy.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (playerService != null) {
                seekBar.setSecondaryProgress(playerService.getFocusState());
                int position = playerService.getPosition();
                int duration = playerService.getDuration();

                // Format and update duration text
                durationText.setText(AppUtils.formatDuration(position));
                remainText.setText(AppUtils.formatDuration(duration));
                // The seek bar works on a percentage of the duration. onProgressChanged and
                // onStopTrackingTouch convert it back to milliseconds with percentToMillis.
                int progressPercentage = AppUtils.percentOf(duration,position);

                // Update seek bar
                seekBar.setProgress(progressPercentage);

                // Show or hide buffering indicator
                ProgressBar loading = (ProgressBar) findViewById(R.id.loadingbar);
                // Looked up again on each tick so the poller has the button even if refreshViews
                // has not yet reached its track branch.
                playButton = (ImageButton) findViewById(R.id.status_bar_play);

                // While the service reports buffering, the spinner takes the play button's place;
                // otherwise the button returns.
                if (loading != null && playerService.getBuffering()) {
                    loading.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else {
                    loading.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }

                // Fetch current track index
                Integer newIndex = playerService.getIndex();

                if (playerService.isPlaying()) {
                    // Set Pause image
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                }
                else
                {
                    // Set play image
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }

                // A refresh happens only when the index changes. For example, currentIndex 2 and a
                // service index of 3 after an automatic advance reload currentTrack and the views;
                // two nulls count as equal and cause no refresh.
                if (newIndex == null ? currentIndex != null : !newIndex.equals(currentIndex)) {
                    currentIndex = newIndex;
                    currentTrack = playerService.getCurrentTrack();
                    refreshViews();
                }
            }
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Binding completes asynchronously after onCreate, so this callback is where the service first
     * becomes usable.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            ExoPlayerService.ServiceBinder binder = (ExoPlayerService.ServiceBinder) iBinder;
            playerService = binder.getService();

            // Opened without extras: the screen shows whatever the service is already playing.
            if(launchedWithTrack == false){
                currentIndex = playerService.getCurrentIndex();
                playlistTracks = playerService.getPlaylist();
                currentTrack = playerService.getCurrentTrack();
            } else {
                // Hand the playlist received from the intent over to the service
                ArrayList<Song> submitTracks = playlistTracks;
                // The intent's list and index become the service's queue. Repeat mode is pushed
                // here because the push in onCreate runs before binding, while playerService is
                // still null.
                playerService.setPlaylist(submitTracks, currentIndex);
                playerService.setRepeatMode(repeatMode);
            }
            // Refreshing now attaches the play-button handler and starts polling, which
            // refreshViews skips while no service is bound.
            refreshViews();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            playerService = null;
        }
    };

    /**
     * Wires the buttons through setupControls, fills lyric, artist and title text from
     * currentTrack, and, once a service is bound, attaches the play/pause handler, sets its icon
     * and starts polling. It does nothing beyond setupControls when currentTrack is null.
     */
    private void refreshViews() {
        setupControls();

        if (currentTrack != null) {
            // Update extra text views
            if (currentTrack.getLyrics() != null) {
                TextView txtLiric = (TextView) findViewById(R.id.content_liric);

                // Lyrics use this font loaded from the assets, while artist and title below use
                // the typeface field loaded in onCreate.
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                txtLiric.setTypeface(typeface);

                // If Html.fromHtml throws, the exception is swallowed and the lyric view keeps its
                // previous text.
                try{
                    txtLiric.setText(Html.fromHtml(currentTrack.getLyrics()));
                }catch (Exception e){}
            }

            if(currentTrack.getArtist()!=null){
                TextView txtArtist = (TextView) findViewById(R.id.artis_liric);
                txtArtist.setTypeface(typeface);
                txtArtist.setText(currentTrack.getArtist());
            }

            if(currentTrack.getTitle() !=null){
                TextView txtJudul = (TextView) findViewById(R.id.title_liric);
                txtJudul.setTypeface(typeface);
                txtJudul.setText(currentTrack.getTitle());
            }

            // Calls toLowerCase on getUrl, so the track must have a non-null URL. The flag is true
            // when the lowercased URL contains the host string checked here.
            isArchiveSource = currentTrack.getUrl().toLowerCase().contains("archive.org");



            playButton = (ImageButton) findViewById(R.id.status_bar_play);
            seekBar = ((SeekBar) findViewById(R.id.prgTrack));
            // The activity itself listens to the seek bar, through the three SeekBar callbacks at
            // the end of the class.
            seekBar.setOnSeekBarChangeListener(this);

            if (playerService != null) {
                // The click toggles playback and swaps the icon at once, without waiting for the
                // next poll.
                playButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Perform action on click
                        if (playerService.isPlaying()) {
                            playerService.pausePlayback();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                        } else {
                            playerService.resumePlayback();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                        }
                    }
                });

                // Buffering counts as playing here, so the pause icon shows while a track is
                // loading.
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
     * Runs only when there is a current track. It shows the stored download-point count and
     * attaches the home, add-to-playlist, share, download and menu handlers. The handlers read
     * currentTrack when clicked, not when attached, and txtDone is final so they can update the
     * counter.
     */
    public void setupControls() {
        if (currentTrack != null) {

            int done=AppPreferences.getNumberOfExistsDownload(this);
            final TextView txtDone = (TextView) findViewById(R.id.pointText);
            txtDone.setText(String.valueOf(done));

            ImageButton lv=(ImageButton)findViewById(R.id.btn_home);
            lv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(PlayerActivity.this, MainActivity.class);

                    // The MainActivity intent goes to the ad manager's interstitial call, and this
                    // screen then finishes.
                    adManager.showInterstitial(i);

                    finish();
                }
            });
            ImageButton tmbFav=(ImageButton)findViewById(R.id.btn_favorit);
            tmbFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each action button first brings back the lyric scroll view and hides the
                    // track list.
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView listView = (ListView) findViewById(R.id.list);
                    listView.setVisibility(View.GONE);

                    // Playlists are read between open and close. If there are none, a name dialog
                    // creates one first and then shows the picker.
                    PlaylistTable db = new PlaylistTable(PlayerActivity.this);
                    db.open();

                    ArrayList<PlaylistSummary> plnames = db.getAllPlaylists();

                    db.close();

                    if(plnames!=null && plnames.size()>0)
                        showAlbumPicker(plnames,currentTrack);
                    else{
                        MaterialDialog dialog = new MaterialDialog.Builder(PlayerActivity.this)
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
                                        // insertPlaylist.
                                        StringBuilder nieuwnaam = new StringBuilder(input.length()).append(input);
                                        PlaylistTable dbhelper = new PlaylistTable(PlayerActivity.this);
                                        dbhelper.open();
                                        dbhelper.insertPlaylist(nieuwnaam.toString());
                                        // Read again after the insert so the picker includes the
                                        // playlist just created.
                                        ArrayList<PlaylistSummary> plnames = dbhelper.getAllPlaylists();
                                        dbhelper.close();
                                        showAlbumPicker(plnames,currentTrack);
                                    }
                                }).show();
                    }
                }
            });
            ImageButton tmbShare=(ImageButton)findViewById(R.id.btn_share);
            tmbShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView listView = (ListView) findViewById(R.id.list);
                    listView.setVisibility(View.GONE);

                    // Html.fromHtml followed by toString removes any markup from the share_msg
                    // string before it is sent as plain text with ACTION_SEND.
                    String shateText ="Download and play "+currentTrack.getTitle()+"\r\nOn android app "+getString(R.string.share_msg);
                    Spanned shareText = Html.fromHtml(shateText);
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
            });
            final ImageButton tmbDownload = (ImageButton) findViewById(R.id.btn_download);
            tmbDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView listView = (ListView) findViewById(R.id.list);
                    listView.setVisibility(View.GONE);

                    // A download needs a network connection, and a song already marked downloaded
                    // in SongTable is not queued again. Otherwise one point is spent before the
                    // service starts: with 3 points stored, the count is saved and shown as 2 and
                    // the track is queued. At 0, the prompt below is shown instead.
                    if(!AppUtils.isNetworkConnected(PlayerActivity.this)){
                        DialogHelper.show(PlayerActivity.this,"Error","Tidak ada koneksi internet");
                    }else{
                        SongTable st = new SongTable(PlayerActivity.this);
                        st.open();
                        if(!st.isDownloaded(currentTrack.getId())){
                            int done;
                            done = AppPreferences.getNumberOfExistsDownload(PlayerActivity.this);
                            if (done > 0) {
                                done--;
                                AppPreferences.setNumberOfExistsDownload(PlayerActivity.this, done);
                                txtDone.setText(String.valueOf(AppPreferences.getNumberOfExistsDownload(PlayerActivity.this)));
                            // The track travels to the download service as an extra under
                            // ExtraKeys.indexKey.
                            Intent i = new Intent(PlayerActivity.this, AudioDownloadService.class);
                            i.putExtra(ExtraKeys.indexKey, currentTrack);
                            startService(i);
                                DialogHelper.show(PlayerActivity.this,"Lagu "+currentTrack.getTitle()+"\r\nDitambahkan ke antrian download.");
                                // Changes only this button's icon; the download itself runs in the
                                // service.
                                tmbDownload.setImageResource(R.drawable.ic_remove_downloaded);
                            }
                            else
                            {
                                // The positive button dismisses the dialog and calls
                                // showRewardedVideo; no points are added in this activity.
                                MaterialDialog dg = new MaterialDialog.Builder(PlayerActivity.this)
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
                        }else{
                            DialogHelper.show(PlayerActivity.this,"Lagu "+currentTrack.getTitle()+" sudah terdownload.");
                        }
                        // The table is closed on both the queued and the already-downloaded paths.
                        st.close();
                    }

                }
            });

            // Toggles between the lyric scroll view and the track list. Each switch to the list
            // builds a new adapter over playlistTracks, and nothing is set on the list when
            // playlistTracks is empty.
            final ImageButton menu = (ImageButton) findViewById(R.id.btn_menu);
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    if(scrollView.getVisibility()==View.VISIBLE){
                        menu.setImageResource(R.drawable.ic_player_menu);
                        scrollView.setVisibility(View.GONE);
                        ListView listView = (ListView) findViewById(R.id.list);
                        listView.setVisibility(View.VISIBLE);
                        if (playlistTracks != null && playlistTracks.size() >0) {
                            final PlayerTrackAdapter adapter=new PlayerTrackAdapter(PlayerActivity.this, R.layout.lsv_item_model, playlistTracks, playerService, adManager);

                            // The first argument is an action code, not a list position: 3 plays
                            // the song, 2 downloads it, and 1 adds it to a playlist.
                            adapter.setListener(new PlayerTrackAdapter.PlayerActionListener() {
                                @Override
                                public void onAction(int index, Song song) {
                                    Log.d("tess",song.getTitle());
                                    if(index==3){
                                        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                                        scrollView.setVisibility(View.VISIBLE);
                                        menu.setImageResource(R.drawable.ic_menu);
                                        ListView listView = (ListView) findViewById(R.id.list);
                                        listView.setVisibility(View.GONE);
                                        // Plays the chosen song directly. currentIndex is left as
                                        // it is; the poller updates it when the service reports a
                                        // new index.
                                        if (playerService != null) {
                                            currentTrack=song;
                                            playerService.playTrack(currentTrack);
                                            refreshViews();
                                        }
                                    }else if (index==2){
                                       // Same network, already-downloaded and point checks as the
                                       // download button, applied to the list's song; the download
                                       // button's icon is not changed.
                                       if(!AppUtils.isNetworkConnected(PlayerActivity.this)){
                                           DialogHelper.show(PlayerActivity.this,"Error","Tidak ada koneksi internet");
                                       }else{
                                           SongTable st = new SongTable(PlayerActivity.this);
                                           st.open();
                                           if(!st.isDownloaded(song.getId())){
                                               int done;
                                               done = AppPreferences.getNumberOfExistsDownload(PlayerActivity.this);
                                               if (done > 0) {
                                                   done--;
                                                   AppPreferences.setNumberOfExistsDownload(PlayerActivity.this, done);
                                                   txtDone.setText(String.valueOf(AppPreferences.getNumberOfExistsDownload(PlayerActivity.this)));
                                                   Intent i = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                                   i.putExtra(ExtraKeys.indexKey, song);
                                                   startService(i);
                                                   DialogHelper.show(PlayerActivity.this,"Lagu "+song.getTitle()+"\r\nDitambahkan ke antrian download.");
                                               }
                                               else
                                               {
                                                   MaterialDialog dg = new MaterialDialog.Builder(PlayerActivity.this)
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

                                           }else{
                                               DialogHelper.show(PlayerActivity.this,"Lagu "+song.getTitle()+" sudah terdownload.");
                                           }
                                           st.close();
                                       }
                                    }else if(index == 1){
                                        // Same flow as the favourite button, but for the song
                                        // picked in the list.
                                        PlaylistTable db = new PlaylistTable(PlayerActivity.this);
                                        db.open();

                                        ArrayList<PlaylistSummary> plnames = db.getAllPlaylists();

                                        db.close();
                                        if(plnames!=null && plnames.size()>0)
                                            showAlbumPicker(plnames,song);
                                        else{
                                            MaterialDialog dialog = new MaterialDialog.Builder(PlayerActivity.this)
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
                                                            StringBuilder nieuwnaam = new StringBuilder(input.length()).append(input);
                                                            PlaylistTable dbhelper = new PlaylistTable(PlayerActivity.this);
                                                            dbhelper.open();
                                                            dbhelper.insertPlaylist(nieuwnaam.toString());
                                                            ArrayList<PlaylistSummary> plnames = dbhelper.getAllPlaylists();
                                                            dbhelper.close();
                                                            showAlbumPicker(plnames,song);
                                                        }
                                                    }).show();
                                        }
                                    }
                                }
                            });
                            listView.setAdapter(adapter);
                        }

                    } else {
                        menu.setImageResource(R.drawable.ic_menu);
                        scrollView.setVisibility(View.VISIBLE);
                        ListView listView = (ListView) findViewById(R.id.list);
                        listView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
    /**
     * Lists the playlists in the order given, so the index of the selected dialog item is also the
     * index into playlists used for the insert. Choosing an item adds selectedTrack to that
     * playlist and confirms with the item's title.
     */
    public void showAlbumPicker(final ArrayList<PlaylistSummary> playlists,final Song selectedTrack) {
        MaterialSimpleListAdapter.Callback callback = new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // The picker is dismissed before the database write and the confirmation dialog.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                PlaylistSongTable db = new PlaylistSongTable(PlayerActivity.this);
                db.open();
                db.insertPlaylistSong(selectedTrack, playlists.get(index).getId());
                db.close();
                DialogHelper.show(PlayerActivity.this,"Lagu "+selectedTrack.getTitle()+"\r\nditambahkan ke album "+item.getContent().toString());
            }
        };
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(callback);
        for (int i = 0; i < playlists.size(); i++) {
            adapter.add(new MaterialSimpleListItem
                    .Builder(this)
                    .content(playlists.get(i).getTitle())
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
     * The first poll runs 500 ms after the call. Each later run schedules the next one itself.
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

        // The StartApp SDK is set up only when the preference is on and an id is stored. Otherwise
        // startAppAd stays null, and onPause, onResume and the end of this method check for that.
        if(AppPreferences.isStartAppIdUse(this)){
            String startAppId = AppPreferences.getStartAppId(this);
            if(startAppId!=null) {
                StartAppSDK.init(this, startAppId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.player_activity_layout);
        visualizer = (WaveformView) findViewById(R.id.myvisualizerview);

        // Font for the artist and title labels in refreshViews.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");

        // The ad manager is created only when package verification passes. The banner and
        // rewarded-video calls below, and the download and home handlers, use it.
        PackageVerifier pv=new PackageVerifier(this);
        if(pv.isPackageValid())
            adManager=new AdManager(this);

        // When the isdownloaded resource flag is set, rewarded videos are preloaded for the
        // out-of-points prompt. When it is clear, the download area is hidden further down.
        if(getResources().getBoolean(R.bool.isdownloaded)){
            adManager.loadGoogleRewarded();
            adManager.loadFacebookRewarded();
            adManager.loadStartAppVideo();
        }

        Intent intent =new Intent(getApplicationContext(), ExoPlayerService.class);
        // Bound through the application context with BIND_AUTO_CREATE. onServiceConnected arrives
        // later, so playerService is normally still null for the rest of onCreate.
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        if(!getResources().getBoolean(R.bool.isdownloaded)) {
            RelativeLayout relDownload=(RelativeLayout)findViewById(R.id.rel_download);
            relDownload.setVisibility(View.GONE);
        }

        repeatMode = AppPreferences.getReplayingPlay(this);

        shuffleOn= AppPreferences.isShufflePlay(this);

        // Runs only if a connection already exists. Otherwise repeat mode reaches the service in
        // onServiceConnected or when the buttons are pressed.
        if(playerService!=null){
            playerService.setRepeatMode(repeatMode);
            playerService.setShuffle(shuffleOn);
        }

        // Take the track list and position handed over by the starting intent
        Bundle extras = getIntent().getExtras();
        // The list comes under "Data_Mp3_Track" and the position under "Data_Position". The track
        // is picked before the list is cleaned, and its index is then looked up again, because
        // removing entries can move it to another position.
        if (extras != null) {
            launchedWithTrack = true;
            playlistTracks = (ArrayList<Song>) extras.getSerializable("Data_Mp3_Track");
            currentIndex = extras.getInt("Data_Position");
            currentTrack = playlistTracks.get(currentIndex);

            // Clean up the playlist and locate the selected track in it
            playlistTracks = AppUtils.removeNulls(playlistTracks);
            currentIndex = AppUtils.indexOfTrack(playlistTracks, currentTrack);
        }
        // The offline warning applies only to tracks without a local download path.
        if(currentTrack!=null){
            if(currentTrack.getDownloadPath() ==null && !AppUtils.isNetworkConnected(this))
                DialogHelper.show(this,"Error","Koneksi internet tidak aktif");
        }

        // The duration label is only used for a verified package
        if(new PackageVerifier(this).isPackageValid()) {
            // Assigned only for a verified package, like the ad manager.
            durationText = (TextView) findViewById(R.id.title_duration);
        }
        remainText = (TextView) findViewById(R.id.title_remain);

        RelativeLayout relBanner=(RelativeLayout)findViewById(R.id.rel_banner);

        adManager.showBanner(relBanner);

        final ImageButton replay = (ImageButton) findViewById(R.id.btn_replay);
        final ImageButton shuffle = (ImageButton) findViewById(R.id.btn_shuffle);

        // Each of the three repeat values gets its own icon; any value other than 1 or 2 shows the
        // inactive one.
        if(repeatMode==1)
            replay.setImageResource(R.drawable.repeat_active);
        else if(repeatMode==2)
            replay.setImageResource(R.drawable.repeat_current_active);
        else
            replay.setImageResource(R.drawable.repeat_inactive);
        if(shuffleOn)
            shuffle.setImageResource(R.drawable.shuffle_active);
        else
            shuffle.setImageResource(R.drawable.shuffle_inactive);

        shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggled value is saved and then read back, so the field always matches the
                // stored preference before it is pushed to the service.
                AppPreferences.setShufflePlay(PlayerActivity.this, !shuffleOn);
                shuffleOn=AppPreferences.isShufflePlay(PlayerActivity.this);
                if(playerService!=null) playerService.setShuffle(shuffleOn);
                if(shuffleOn)
                    shuffle.setImageResource(R.drawable.shuffle_active);
                else
                    shuffle.setImageResource(R.drawable.shuffle_inactive);

            }
        });
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles the mode; for example, 2 becomes 3 and wraps to 0.
                repeatMode ++;
                if (repeatMode > 2)
                    repeatMode = 0;

                AppPreferences.setReplayingPlay(PlayerActivity.this, repeatMode);
                // Read back from preferences so the field and the service get the stored value.
                repeatMode=AppPreferences.getReplayingPlay(PlayerActivity.this);

                if(playerService!=null)
                     playerService.setRepeatMode(repeatMode);

                if(repeatMode==1)
                    replay.setImageResource(R.drawable.repeat_active);
                else if(repeatMode==2)
                    replay.setImageResource(R.drawable.repeat_current_active);
                else
                    replay.setImageResource(R.drawable.repeat_inactive);

            }
        });

        // Previous and next only call the service; the screen follows through the poller's index
        // check.
        ImageButton playPrevious = (ImageButton) findViewById(R.id.status_bar_prev);
        playPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerService != null) {
                    playerService.playPrevious();
                }
            }
        });

        ImageButton playNext = (ImageButton) findViewById(R.id.status_bar_next);
        playNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerService != null) {
                    playerService.playNext();
                }
            }
        });
        // When launched with extras, currentTrack is already set here, so the text appears before
        // binding. The play-button handler waits for onServiceConnected.
        refreshViews();

        if(startAppAd!=null)
            startAppAd.showAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the poller so it no longer posts after the activity is gone.
        handler.removeCallbacks(progressUpdater);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key presses are reported as not handled and are not passed to the superclass.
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

        // Passes the pause on to the StartApp ad object when one exists.
        if(startAppAd!=null)
            startAppAd.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only changes made by the user seek. The poller's own setProgress calls pass false and
        // are ignored.
        if (playerService != null && b) {
            playerService.seekTo(AppUtils.percentToMillis(i, playerService.getDuration()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When launched without extras, the screen takes up whatever the service is playing now,
        // since it may have changed while the activity was hidden.
        if (launchedWithTrack == false && playerService != null) {
            currentTrack = playerService.getCurrentTrack();
        }
        refreshViews();
        if(startAppAd!=null)
            startAppAd.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling stops while the thumb is dragged so the poller does not pull it back to the
        // playing position.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Also removes any callback posted again since the drag began, so startProgressUpdates
        // below leaves a single pending poll.
        handler.removeCallbacks(progressUpdater);
        // The value named duration holds the track duration. percentToMillis turns the chosen
        // percent into milliseconds against it before the seek.
        long duration = playerService.getDuration();
        int seekPosition = AppUtils.percentToMillis(seekBar.getProgress(),
                duration);
        // Seeks to the released thumb position and then resumes polling, starting 500 ms later.
        playerService.seekTo(seekPosition);
        startProgressUpdates();
    }
}
