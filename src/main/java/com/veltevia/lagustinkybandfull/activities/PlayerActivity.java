/*
 * Runs the full-screen player for a list of songs, driving a bound ExoPlayerService and keeping
 * its own views in step with it. The service binding is made asynchronously. onServiceConnected
 * either hands the service the list and start index taken from the launching intent, or adopts the
 * list and track the service already holds. A Handler-driven runnable then polls the service every
 * 500 ms for position, duration, buffering, play state and track index, and redraws the track view
 * when the index changes. The screen's buttons cover playlists, sharing, point-limited downloads
 * through AudioDownloadService, shuffle, repeat, previous and next, and switching between the
 * lyrics view and a song list.
 */
package com.veltevia.lagustinkybandfull.activities;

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
import com.veltevia.lagustinkybandfull.LookupKeys;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagustinkybandfull.adapter.PlayerListAdapter;
import com.veltevia.lagustinkybandfull.util.AdManager;
import com.veltevia.lagustinkybandfull.db.PlaylistDao;
import com.veltevia.lagustinkybandfull.db.PlaylistSongDao;
import com.veltevia.lagustinkybandfull.db.SongDao;
import com.veltevia.lagustinkybandfull.dialog.DialogHelper;
import com.veltevia.lagustinkybandfull.prefs.AppPrefs;
import com.veltevia.lagustinkybandfull.util2.AppUtils;
import com.veltevia.lagustinkybandfull.util2.PackageVerifier;
import com.veltevia.lagustinkybandfull.model.Playlist;
import com.veltevia.lagustinkybandfull.model.Song;
import com.veltevia.lagustinkybandfull.service.AudioDownloadService;
import com.veltevia.lagustinkybandfull.service.ExoPlayerService;
import com.veltevia.lagustinkybandfull.visualizer.VisualizerView;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener 
{
    /**
     * Assigned in onCreate only when PackageVerifier accepts the package; used for the banner, the
     * interstitial before returning home, and the rewarded-video offers.
     */
    private AdManager adManager;
    /**
     * Created while the activity is built on the main thread, so progressUpdater runs there and
     * may touch views directly.
     */
    Handler handler = new Handler();

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; it is still null during
     * onCreate because the binding callback arrives later, which is why most uses are guarded.
     */
    ExoPlayerService playerService;
    SeekBar trackSeekBar;
    TextView durationText;
    TextView  remainText;
    ImageButton playButton;
    /**
     * True only when the activity was started with extras and not recreated from saved state; it
     * decides whether the service connection pushes this list or adopts the service's, and it is
     * not reset for the life of this instance.
     */
    Boolean launchedFromIntent = false;
    /**
     * Cycles 0, 1, 2 on the repeat button and is persisted through AppPrefs; 1 and 2 select the
     * two active repeat icons, anything else the inactive one.
     */
    private int repeatMode = 0;
    private Typeface titleFont;
    private boolean shuffleEnabled = false;

    /**
     * Comes from the intent extras after AppUtils.removeNulls, or from the service's playlist when
     * the screen adopts the service state.
     */
    private ArrayList<Song> trackList = new ArrayList<Song>();
    /**
     * Boxed Integer because it is compared with the boxed track index from the service.
     */
    private Integer currentIndex = 0;
    Song currentTrack;
    private boolean isArchiveSource = false;
    VisualizerView visualizerView;
    /**
     * Non-null only when AppPrefs says a StartApp id is in use and a stored id exists; the pause,
     * resume and show calls check for null.
     */
    StartAppAd startAppAd = null;

    // Refreshes the seek bar, time labels and play state every 500 ms.
    private Runnable progressUpdater = new Runnable() 
    {
        @Override
        public void run() 
        {
            if (playerService != null) 
            {
                // The secondary progress of the bar takes whatever getAudioFocus() returns.
                trackSeekBar.setSecondaryProgress(playerService.getAudioFocus());
                int startTime = playerService.getCurrentPosition();
                int endtime = playerService.getDuration();

                durationText.setText(AppUtils.formatDuration(startTime));
                remainText.setText(AppUtils.formatDuration(endtime));
                // The bar's progress comes from AppUtils.percentOf on duration and position; user
                // drags are turned back into a position with AppUtils.percentOfDuration in the
                // seek callbacks.
                int progress = AppUtils.percentOf(endtime, startTime);

                trackSeekBar.setProgress(progress);
                ProgressBar loading = (ProgressBar) findViewById(R.id.loadingbar);
                // The field is looked up again on each tick, so the reference follows the current
                // layout.
                playButton = (ImageButton) findViewById(R.id.status_bar_play);

                // While the service reports buffering, the loading spinner takes the play button's
                // place; otherwise the button comes back.
                if (loading != null && playerService.getBuffering()) 
                {
                    loading.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else 
                {
                    loading.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }

                // Read before the icon update so that a track change made inside the service
                // (next, previous or automatic advance) is noticed on this tick.
                Integer newPosition = playerService.getTrackIndex();

                if (playerService.isPlayingState()) 
                {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else 
                {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }

                // equals compares the values; != on two boxed Integers would compare references
                // and could report a change when there is none.
                if (!newPosition.equals(currentIndex)) 
                {
                    // The track index and track are both taken from the service, so the screen
                    // follows the service and not the other way round.
                    currentIndex = newPosition;
                    currentTrack = playerService.getCurrentTrack();
                    refreshTrackView();
                }
            }

            // Reposts even while playerService is null, so the loop keeps running until
            // removeCallbacks cancels it in onPause, during a seek drag, or in
            // scheduleProgressUpdates.
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public void onBackPressed() 
    {
        super.onBackPressed();
    }

    /**
     * Called from onCreate, onResume, the service connection, the ticker when the index changes,
     * and the list's play action. It first reattaches every control listener, then fills lyrics,
     * artist and title from currentTrack. Only when the service is bound does it wire the play
     * button, set its icon and restart the ticker. With a null currentTrack it does nothing beyond
     * setupControls, which also returns early.
     */
    private void refreshTrackView() 
    {
        setupControls();
        if (currentTrack != null) 
        {
            if (currentTrack.getLyrics() != null) 
            {
                TextView liric= (TextView) findViewById(R.id.content_liric);
                // The font is loaded from assets again on every call that has lyrics.
                Typeface montName = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                liric.setTypeface(montName);
                try 
                {
                    // Lyrics are treated as HTML; any exception is swallowed, so the view keeps
                    // its earlier text if rendering fails.
                    liric.setText(Html.fromHtml(currentTrack.getLyrics()));

                }catch (Exception ig){}
            }

            if (currentTrack.getArtist() != null) 
            {
                TextView artis= (TextView) findViewById(R.id.artis_liric);
                artis.setTypeface(titleFont);
                artis.setText(currentTrack.getArtist());
            }


            if (currentTrack.getTitle() != null) 
            {
                TextView judul= (TextView) findViewById(R.id.title_liric);
                judul.setTypeface(titleFont);
                judul.setText(currentTrack.getTitle());
            }

            // Requires a non-null URL on the current track; the match ignores case because the URL
            // is lowercased first.
            isArchiveSource = currentTrack.getUrl().toLowerCase().contains("archive.org");

            playButton = (ImageButton) findViewById(R.id.status_bar_play);

            trackSeekBar = (SeekBar) findViewById(R.id.prgTrack);
            // The activity itself receives seek events, so onProgressChanged and the touch
            // callbacks below handle the bar.
            trackSeekBar.setOnSeekBarChangeListener(this);

            if (playerService != null) 
            {
                // The icon is set right away so it reflects the tap before the next 500 ms tick
                // confirms it.
                playButton.setOnClickListener(new View.OnClickListener() 
                {
                    @Override
                    public void onClick(View v) 
                    {
                        if (playerService.isPlayingState())
                        {
                            playerService.pause();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                        } else 
                        {
                            playerService.resume();
                            playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                        }
                    }
                });

                // A buffering track counts as playing here, so the pause icon shows while data
                // loads.
                if (playerService.isPlayingState() || playerService.isBuffering())
                {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else 
                {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }

                // Safe to call on every refresh because scheduleProgressUpdates drops pending
                // ticks before posting, so only one polling loop exists.
                scheduleProgressUpdates();
            }
        }
    }

    /**
     * Rebuilds all listeners on the home, favourite, share, download and menu buttons each time it
     * runs, so their captured state tracks the latest call. It returns without touching the views
     * when currentTrack is null.
     */
    public void setupControls()
    {
        if (currentTrack != null)
        {
            // Remaining download points are kept in AppPrefs; every download spends one.
            int downhit= AppPrefs.getExistingDownloadCount(this);
            // Final so the download handlers below can update the label after spending a point.
            final TextView point= (TextView) findViewById(R.id.pointText);
            point.setText(String.valueOf(downhit));


            ImageButton home=(ImageButton)findViewById(R.id.btn_home);
            home.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent main=new Intent(PlayerActivity.this,MainActivity.class);
                    // AdManager is given the intent so an interstitial can appear before
                    // MainActivity opens; this activity finishes at once.
                    adManager.showInterstitialThenLaunch(main);
                    finish();
                }
            });

            ImageButton fovorit=(ImageButton)findViewById(R.id.btn_favorit);
            fovorit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Each action button first restores the lyrics view and hides the song list.
                    ScrollView scrollView=(ScrollView)findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView list=(ListView)findViewById(R.id.list);
                    list.setVisibility(View.GONE);
                    PlaylistDao playlistDao = new PlaylistDao(PlayerActivity.this);
                    playlistDao.open();
                    ArrayList<Playlist> songPlist = playlistDao.getAllPlaylists();
                    playlistDao.close();
                    // With at least one playlist the picker opens directly; with none the user is
                    // asked to name a new one first.
                    if (songPlist != null && songPlist.size() > 0) 
                    {
                        showAlbumPicker(songPlist, currentTrack);
                    }else 
                    {
                        new MaterialDialog.Builder(PlayerActivity.this)
                                .title("Buat Playlist Baru")
                                .iconRes(R.drawable.ic_plus)
                                .inputType(InputType.TYPE_CLASS_TEXT)
                                .titleColor(Color.WHITE)
                                .contentColor(Color.WHITE)
                                .dividerColor(Color.BLACK)
                                .widgetColor(Color.WHITE)
                                .backgroundColor(Color.GRAY)
                                .input("Nama Playlist", "", new MaterialDialog.InputCallback() 
                                {
                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence input) {

                                        // The name is inserted exactly as typed, with no length or
                                        // empty check.
                                        StringBuilder plTitle = new StringBuilder(input.length()).append(input);

                                        PlaylistDao playlistDao = new PlaylistDao(PlayerActivity.this);

                                        playlistDao.open();
                                        playlistDao.insertPlaylist(plTitle.toString());
                                        // The playlists are queried again after the insert so the
                                        // new one appears in the picker.
                                        ArrayList<Playlist> songPlist = playlistDao.getAllPlaylists();
                                        playlistDao.close();
                                        showAlbumPicker(songPlist, currentTrack);
                                    }
                                })
                                .show();
                    }
                }
            });

            ImageButton share=(ImageButton)findViewById(R.id.btn_share);
            share.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ScrollView scrollView=(ScrollView)findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView list=(ListView)findViewById(R.id.list);
                    list.setVisibility(View.GONE);
                    String message="Download and play "+currentTrack.getTitle()+"\r\nOn android app "+getString(R.string.share_msg);
                    // Html.fromHtml turns any markup in the message, including the string
                    // resource, into plain text before it is sent.
                    String shareMessage = (Html.fromHtml(message)).toString();

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    intent.setType("text/plain");

                    PlayerActivity.this.startActivity(intent);
                }
            });

            final ImageButton downlod=(ImageButton)findViewById(R.id.btn_download);
            downlod.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ScrollView scrollView=(ScrollView)findViewById(R.id.scrollView);
                    scrollView.setVisibility(View.VISIBLE);
                    ListView list=(ListView)findViewById(R.id.list);
                    list.setVisibility(View.GONE);
                    // Download flow: check the network, skip songs SongDao reports as already
                    // downloaded, then spend a point and queue the song, or offer a rewarded video
                    // when no points are left.
                    if (!AppUtils.isNetworkAvailable(PlayerActivity.this))
                    {
                        DialogHelper.showDialog(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                    } else
                    {
                        SongDao songDao = new SongDao(PlayerActivity.this);
                        songDao.open();
                        if (songDao.hasDownloadedFile(currentTrack.getId())) 
                        {
                            DialogHelper.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + " sudah terdownload.");
                        } else
                        {
                            int downhit= AppPrefs.getExistingDownloadCount(PlayerActivity.this);
                            if (downhit>0)
                            {
                                // The count is decremented before the service starts and then read
                                // back for the label; for example, 3 points become 2 and the label
                                // shows 2.
                                AppPrefs.setExistingDownloadCount(PlayerActivity.this,downhit-1);
                                point.setText(String.valueOf(AppPrefs.getExistingDownloadCount(PlayerActivity.this)));
                                Intent downloadIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                // The whole Song goes to AudioDownloadService as an intent extra
                                // under LookupKeys.indexKey.
                                downloadIntent.putExtra(LookupKeys.indexKey, currentTrack);
                                startService(downloadIntent);
                                DialogHelper.showMessage(PlayerActivity.this, "Lagu " + currentTrack.getTitle() + "\r\nDitambahkan ke antrian download.");
                                // Only the main download button changes its icon; the list's
                                // download action below does not.
                                downlod.setImageResource(R.drawable.ic_remove_downloaded);
                            }else 
                            {
                                new MaterialDialog.Builder(PlayerActivity.this)
                                        .title("Point download anda habis!")
                                        .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                        .positiveText("Tonton Video")
                                        .negativeText("Batal")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                dialog.dismiss();
                                                // The dialog is dismissed before the rewarded ad is
                                                // shown; any points that result are handled outside
                                                // this class.
                                                adManager.showRewardedAd();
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

                        }

                        // The DAO is opened only on the network path and closed after both
                        // branches.
                        songDao.close();
                    }

                }
            });

            // Toggles between the lyrics scroll view and the song list, switching the menu icon to
            // match; a new adapter is built each time the list opens.
            final ImageButton mneu=(ImageButton)findViewById(R.id.btn_menu);
            mneu.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ScrollView scrollView=(ScrollView)findViewById(R.id.scrollView);
                    if (scrollView.getVisibility()==View.VISIBLE)
                    {
                        mneu.setImageResource(R.drawable.ic_player_menu);
                        scrollView.setVisibility(View.GONE);
                        final ListView list=(ListView)findViewById(R.id.list);
                        list.setVisibility(View.VISIBLE);

                        // With a null or empty trackList the list is shown without a new adapter.
                        if (trackList != null && trackList.size() > 0) 
                        {
                            // The adapter gets the bound service and the ad manager, so it may see
                            // a null service if it is opened before the binding completes.
                            PlayerListAdapter songAda = new PlayerListAdapter(PlayerActivity.this, R.layout.lsv_item_model, trackList, playerService, adManager);

                            songAda.setListener(new PlayerListAdapter.OnItemActionListener() 
                            {
                                // action 3: play, 2: download, 1: add to playlist
                                @Override
                                public void onItemAction(int action, final Song song) 
                                {
                                    Log.d("tess", song.getTitle());
                                    // Play returns to the lyrics view and starts the chosen song
                                    // with play3; currentIndex is not changed here, and the ticker
                                    // picks up the service's new index on its next pass.
                                    if (action == 3) 
                                    {
                                        ScrollView scrollView=(ScrollView)findViewById(R.id.scrollView);
                                        scrollView.setVisibility(View.VISIBLE);
                                        mneu.setImageResource(R.drawable.ic_menu);
                                        final ListView list=(ListView)findViewById(R.id.list);
                                        list.setVisibility(View.GONE);
                                        if (playerService != null) 
                                        {
                                            currentTrack = song;
                                            playerService.play3(currentTrack);
                                            refreshTrackView();
                                        }
                                    } else if (action == 2) 
                                    {
                                        // Same flow as the download button above, but for the
                                        // tapped song and without changing the download button's
                                        // icon.
                                        if (!AppUtils.isNetworkAvailable(PlayerActivity.this)) 
                                        {
                                            DialogHelper.showDialog(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                        } else 
                                        {
                                            SongDao songDao = new SongDao(PlayerActivity.this);

                                            songDao.open();
                                            if (songDao.hasDownloadedFile(song.getId())) 
                                            {
                                                DialogHelper.showMessage(PlayerActivity.this, "Lagu " + song.getTitle() + " sudah terdownload.");
                                            } else 
                                            {
                                                int downhit= AppPrefs.getExistingDownloadCount(PlayerActivity.this);
                                                if (downhit>0)
                                                {
                                                    AppPrefs.setExistingDownloadCount(PlayerActivity.this,downhit-1);
                                                    point.setText(String.valueOf(AppPrefs.getExistingDownloadCount(PlayerActivity.this)));
                                                    Intent downloadIntent = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                                    downloadIntent.putExtra(LookupKeys.indexKey, song);
                                                    startService(downloadIntent);
                                                    DialogHelper.showMessage(PlayerActivity.this, "Lagu " + song.getTitle() + "\r\nDitambahkan ke antrian download.");
                                                }else
                                                {
                                                    new MaterialDialog.Builder(PlayerActivity.this)
                                                            .title("Point download anda habis!")
                                                            .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                                            .positiveText("Tonton Video")
                                                            .negativeText("Batal")
                                                            .onPositive(new MaterialDialog.SingleButtonCallback() 
                                                            {
                                                                @Override
                                                                public void onClick(MaterialDialog dialog, DialogAction which) 
                                                                {
                                                                    dialog.dismiss();
                                                                    adManager.showRewardedAd();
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
                                            }
                                            songDao.close();
                                        }
                                    } 
                                    else if (action == 1)
                                    {
                                        // Same playlist flow as the favourite button, but it adds
                                        // the tapped song rather than the current track.
                                        PlaylistDao playlistDao = new PlaylistDao(PlayerActivity.this);
                                        playlistDao.open();
                                        ArrayList<Playlist> songPlist = playlistDao.getAllPlaylists();
                                        playlistDao.close();
                                        if (songPlist != null && songPlist.size() > 0) 
                                        {
                                            showAlbumPicker(songPlist, song);
                                        } else 
                                        {
                                            new MaterialDialog.Builder(PlayerActivity.this)
                                                    .title("Buat Playlist Baru")
                                                    .iconRes(R.drawable.ic_plus)
                                                    .inputType(InputType.TYPE_CLASS_TEXT)
                                                    .titleColor(Color.WHITE)
                                                    .contentColor(Color.WHITE)
                                                    .dividerColor(Color.BLACK)
                                                    .widgetColor(Color.WHITE)
                                                    .backgroundColor(Color.GRAY)
                                                    .input("Nama Playlist", "", new MaterialDialog.InputCallback()
                                                    {
                                                        @Override
                                                        public void onInput(MaterialDialog dialog, CharSequence input) {

                                                            StringBuilder plTitle = new StringBuilder(input.length()).append(input);

                                                            PlaylistDao playlistDao = new PlaylistDao(PlayerActivity.this);

                                                            playlistDao.open();
                                                            playlistDao.insertPlaylist(plTitle.toString());
                                                            ArrayList<Playlist> songPlist = playlistDao.getAllPlaylists();
                                                            playlistDao.close();
                                                            showAlbumPicker(songPlist, song);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    }
                                }
                            });
                            list.setAdapter(songAda);
                        }

                    }else 
                    {
                        mneu.setImageResource(R.drawable.ic_menu);
                        scrollView.setVisibility(View.VISIBLE);
                        final ListView list=(ListView)findViewById(R.id.list);
                        list.setVisibility(View.GONE);
                    }


                }
            });

        }
    }

    /**
     * Builds one list item per playlist, in the same order as songPlist, so the selected index
     * maps straight back to a playlist id. songPlist must not be null. Choosing an item dismisses
     * the dialog, inserts the song into that playlist through PlaylistSongDao, and confirms with
     * the item's displayed title.
     */
    public void showAlbumPicker(final ArrayList<Playlist> songPlist, final Song song) 
    {
        final MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                PlaylistSongDao playlistSongDao = new PlaylistSongDao(PlayerActivity.this);
                playlistSongDao.open();
                // Relies on the adapter order matching songPlist; the loop below adds items in
                // exactly that order.
                playlistSongDao.insertPlaylistSong(song, songPlist.get(index).getId());
                playlistSongDao.close();
                DialogHelper.showMessage(PlayerActivity.this, "Lagu " + song.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());
            }
        });

        for (int i = 0; i < songPlist.size(); i++) 
        {
            adapter.add(new MaterialSimpleListItem.Builder(this)
                    .content(songPlist.get(i).getTitle())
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
     * Order matters: the StartApp SDK is set up before the layout, ads and the service binding
     * next, then the intent extras, views and listeners, and finally a first refresh, which runs
     * without a service because the binding has not connected yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        if (AppPrefs.getStartAppIdInUse(this))
        {
            String startAppId = AppPrefs.getStartAppId(this);

            if (startAppId != null)
            {
                // The SDK is started with the stored id and fixed ad preferences for age and
                // gender.
                StartAppSDK.init(this,
                        startAppId,
                        new SDKAdPreferences()
                                .setAge(35)
                                .setGender(SDKAdPreferences.Gender.FEMALE)
                );

                // The ad object is made only after the SDK is initialised with an id.
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.player_activity_layout);

        visualizerView = (VisualizerView)findViewById(R.id.myvisualizerview);

        titleFont = Typeface.createFromAsset(getAssets(), "fonts/hemi.ttf");
        PackageVerifier packageVerifier = new PackageVerifier(this);
        // adManager is assigned only when PackageVerifier accepts the package.
        if (packageVerifier.isPackageValid())
           adManager=new AdManager(this);

        // When the isdownloaded resource is true, three rewarded sources are preloaded for the
        // out-of-points dialogs.
        if (getResources().getBoolean(R.bool.isdownloaded))
        {

                adManager.loadAdMobRewarded();
                adManager.loadFacebookRewarded();
                adManager.loadStartAppVideo();


        }

        Intent intent = new Intent(getApplicationContext(), ExoPlayerService.class);
        // The binding is made on the application context, so it is tied to that context rather
        // than to this activity instance; playerService is filled in later by serviceConnection.
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Without the isdownloaded flag the whole download area is hidden.
        if(!getResources().getBoolean(R.bool.isdownloaded))
        {
            RelativeLayout descargar = (RelativeLayout) findViewById(R.id.rel_download);
            descargar.setVisibility(View.GONE);
        }

        // Repeat and shuffle are read from AppPrefs so the buttons show the stored state.
        repeatMode = AppPrefs.getReplayingPlay(this);
        shuffleEnabled = AppPrefs.getShufflePlay(this);

        if (playerService != null) 
        {
            playerService.setRepeatMode(repeatMode);
            playerService.setShuffle(shuffleEnabled);
        }

        Bundle trackBundle = getIntent().getExtras();
        if (trackBundle != null) 
        {
            // A recreated activity (savedInstanceState present) adopts the service's state instead
            // of restarting playback from the extras.
            launchedFromIntent = savedInstanceState == null;
            trackList = (ArrayList<Song>)trackBundle.getSerializable("Data_Mp3_Track");
            currentIndex = trackBundle.getInt("Data_Position");
            // The track is taken by the original position before AppUtils.removeNulls replaces the
            // list, then its index is found again; if one entry ahead of position 2 is dropped,
            // the index becomes 1 and still points at the same Song. The position must be within
            // the original list.
            currentTrack = trackList.get(currentIndex);
            trackList = AppUtils.removeNulls(trackList);
            currentIndex = AppUtils.indexOfTrack(trackList, currentTrack);
        }

        // Only a warning: a track with no download path and no network still goes on to the
        // playback setup.
        if (currentTrack != null && currentTrack.getDownloadPath() == null && !AppUtils.isNetworkAvailable(this)) 
        {
            DialogHelper.showDialog(this, "Error", "Koneksi internet tidak aktif");
        }

        // durationText is assigned only when the package check passes; remainText is always
        // assigned.
        if (new PackageVerifier(this).isPackageValid())
            durationText = (TextView) findViewById(R.id.title_duration);
        remainText = (TextView) findViewById(R.id.title_remain);

        RelativeLayout rel_banner=(RelativeLayout)findViewById(R.id.rel_banner);
        // The banner is placed inside the rel_banner layout.
        adManager.showSmartBanner(rel_banner);

            final ImageButton btnReplay = (ImageButton) findViewById(R.id.btn_replay);
            final ImageButton btnShuffle = (ImageButton) findViewById(R.id.btn_shuffle);

            // The initial icon follows the stored repeat mode: 1 and 2 have their own active
            // icons, and every other value shows the inactive one.
            if (repeatMode == 1) 
            {
                btnReplay.setImageResource(R.drawable.repeat_active);
            } else if (repeatMode == 2)
            {
                btnReplay.setImageResource(R.drawable.repeat_current_active);
            } else 
            {
                btnReplay.setImageResource(R.drawable.repeat_inactive);
            }

            if (shuffleEnabled) 
            {
                btnShuffle.setImageResource(R.drawable.shuffle_active);
            } else
            {
                btnShuffle.setImageResource(R.drawable.shuffle_inactive);
            }

            btnShuffle.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The stored value is flipped and then read back, so the field always mirrors
                    // what AppPrefs holds.
                    AppPrefs.setShufflePlay(PlayerActivity.this, !shuffleEnabled);
                    shuffleEnabled = AppPrefs.getShufflePlay(PlayerActivity.this);

                    if (playerService != null) 
                    {
                        playerService.setShuffle(shuffleEnabled);
                    }

                    if (shuffleEnabled) 
                    {
                        btnShuffle.setImageResource(R.drawable.shuffle_active);
                    } else 
                    {
                        btnShuffle.setImageResource(R.drawable.shuffle_inactive);
                    }
                }
            });
            btnReplay.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v)
                {
                    // Cycles 0 to 1 to 2 and back to 0; from 2 the increment gives 3, which wraps
                    // to 0, and the result is persisted and read back.
                    repeatMode++;
                    if (repeatMode > 2) 
                    {
                        repeatMode = 0;
                    }
                    AppPrefs.setReplayingPlay(PlayerActivity.this, repeatMode);
                    repeatMode = AppPrefs.getReplayingPlay(PlayerActivity.this);

                    // If the service is not bound yet, onServiceConnected sends the stored mode
                    // later.
                    if (playerService != null) 
                    {
                        playerService.setRepeatMode(repeatMode);
                    }

                    if (repeatMode == 1)
                    {
                        btnReplay.setImageResource(R.drawable.repeat_active);
                    }else if (repeatMode == 2)
                    {
                        btnReplay.setImageResource(R.drawable.repeat_current_active);
                    }else 
                    {
                        btnReplay.setImageResource(R.drawable.repeat_inactive);
                    }
                }
            });

            ImageButton prevButton = (ImageButton) findViewById(R.id.status_bar_prev);
            prevButton.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                    if (playerService != null) 
                    {
                        // The screen is not redrawn here; the ticker notices the changed track
                        // index and calls refreshTrackView.
                        playerService.previous();
                    }
                }
            });
            ImageButton nextButton = (ImageButton) findViewById(R.id.status_bar_next);
            nextButton.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                    if (playerService != null) 
                    {
                        playerService.next();
                    }
                }
            });


        // First draw before the service connects: texts and control listeners are set, but the
        // play button and the ticker wait for onServiceConnected.
        refreshTrackView();

        if (startAppAd != null)
        {
            // The StartApp ad is shown last, after the screen is fully set up.
            startAppAd.showAd();
        }
    }

    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back key presses are not passed to the superclass; every other key is.
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() 
    {
        super.onPause();

        // Stops polling while the screen is hidden; onResume's refreshTrackView restarts it once
        // the service is bound.
        handler.removeCallbacks(progressUpdater);

        if (startAppAd != null)
        {
            startAppAd.onPause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
    {
        // Only drags by the user seek; the ticker's own setProgress calls arrive with fromUser
        // false and cause no seek.
        if (playerService != null && fromUser) 
        {
            playerService.seekTo(AppUtils.percentOfDuration(progress, playerService.getDuration()));
        }
    }

    @Override
    protected void onResume() 
    {
        super.onResume();

        // Unless this instance was launched with a list, it shows whatever the service is playing
        // now, which may have changed while the screen was hidden.
        if (!launchedFromIntent && playerService != null) 
        {
            currentTrack = playerService.getCurrentTrack();
        }

        refreshTrackView();

        if (startAppAd != null)
        {
            startAppAd.onResume();
        }
    }

    @Override
    protected void onStart() 
    {
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) 
    {
        // Polling stops during the drag so the ticker cannot move the thumb under the user's
        // finger.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    protected void onStop() 
    {
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) 
    {
        handler.removeCallbacks(progressUpdater);

        // Assumes the service is bound; the final thumb position is turned into a position within
        // the current duration.
        long dur = playerService.getDuration();

        int desiredProgress = AppUtils.percentOfDuration(seekBar.getProgress(), dur);

        playerService.seekTo(desiredProgress);
        // Polling resumes after the seek, with the first tick 500 ms later.
        scheduleProgressUpdates();
    }

    public void scheduleProgressUpdates()
    {
        // This clears pending ticks and posts a single tick after 500 ms. The runnable then keeps
        // reposting itself.
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 500);
    }

    /**
     * Receives the ExoPlayerService binder; its connect callback is the point at which playback is
     * actually handed over, and the screen is redrawn at the end so the play button and ticker
     * become active.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() 
    {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) 
        {
            ExoPlayerService.ServiceBinder binder = (ExoPlayerService.ServiceBinder) service;
            playerService = binder.getService();
            // Without intent extras, or when recreated while the service still holds a list, the
            // screen adopts whatever the service is already playing.
            // With extras it hands its own list and start index to the service.
            if (!launchedFromIntent && playerService.getTrackIndex() != null) 
            {
                // The screen takes the service's index, list and track, so the list view and
                // ticker work from the service's state.
                currentIndex = playerService.getCurrentIndex();
                trackList = playerService.getPlaylist();
                currentTrack = playerService.getCurrentTrack();

            } else 
            {
                // Repeat mode and shuffle are sent here because the call in onCreate ran before
                // the binding existed.
                playerService.playPlaylist(trackList, currentIndex);
                playerService.setRepeatMode(repeatMode);
                playerService.setShuffle(shuffleEnabled);
            }

            refreshTrackView();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) 
        {
            // With the field null, guarded calls become no-ops and the ticker keeps reposting
            // without reading the service.
            playerService = null;
        }
    };
}
