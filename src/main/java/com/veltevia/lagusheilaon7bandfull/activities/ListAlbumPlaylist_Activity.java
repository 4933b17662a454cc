/*
 * Shows the tracks of one user playlist, read from a database through PlaylistSongDao, and lets
 * the user remove or rename a track. onCreate reads the playlist from the intent extras and starts
 * LoadSongsTask, which loads tracks on a background thread into the shared songs field and then
 * builds the list adapter on the UI thread. The remove and rename dialogs each write one change
 * through the DAO and then run the same task again, so the list is rebuilt from the database after
 * each edit. StartApp ads are set up only when preferences enable them, and the pause and resume
 * hooks forward to the ad object when it exists.
 */
package com.veltevia.lagusheilaon7bandfull.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagusheilaon7bandfull.IntentKeys;
import com.veltevia.lagusheilaon7bandfull.ads.AdsManager;
import com.veltevia.lagusheilaon7bandfull.adapters.AlbumTrackAdapter;
import com.veltevia.lagusheilaon7bandfull.db.PlaylistSongDao;
import com.veltevia.lagusheilaon7bandfull.model.Playlist;
import com.veltevia.lagusheilaon7bandfull.model.Track;
import com.veltevia.lagusheilaon7bandfull.prefs.AppPrefs;
import com.veltevia.lagusheilaon7bandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class ListAlbumPlaylist_Activity extends AppCompatActivity {

    ListView listView;
    /**
     * Id of the shown playlist, copied from album in onCreate and passed to every DAO call and
     * reload; stays null when the intent holds no playlist.
     */
    Integer albumId;
    Playlist album;
    /**
     * Written by LoadSongsTask on the background thread and read in its UI-thread completion step;
     * null until the first load completes.
     */
    ArrayList<Track> songs;
    AdsManager bannerAds;
    //**********START APP*********//
    StartAppAd startAppAd = null;
    //**********START APP*********//

    public void showRemoveSongDialog(final Track track){
        new MaterialDialog.Builder(this).title("Remove Lagu dari Album?").
                content("Lagu: " + track.getTitle()).
                positiveText("Hapus").
                negativeText("Batal").
                onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        PlaylistSongDao songDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                        songDao.open();
                        songDao.removeTrack(albumId, track.getId());
                        songDao.close();
                        // Reloads from the database so the removed row disappears; the adapter is
                        // rebuilt rather than edited in place.
                        new LoadSongsTask().execute(albumId);
                    }
                }).
                onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Asks for a new title, prefilled with the current one; the title is stored for this track
     * within this playlist only, keyed by albumId and the track id.
     */
    public void showEditSongDialog(final Track track){
        new MaterialDialog.Builder(this).title("Edit Nama Lagu?").
                positiveText("Edit").
                negativeText("Batal").
                inputType(InputType.TYPE_CLASS_TEXT).
                input("Lagu ", track.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        StringBuilder sb = new StringBuilder(input.length());
                        sb.append(input);
                        // Empty input leaves the database and list unchanged; any other text,
                        // including spaces only, is saved.
                        if (!sb.toString().equals("")) {
                            PlaylistSongDao songDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                            songDao.open();
                            songDao.updateTitle(sb.toString(), albumId, track.getId());
                            songDao.close();
                            new LoadSongsTask().execute(albumId);
                        }
                    }
                }).show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //**********START APP*********//
        if (AppPrefs.isStartAppUsed(this)) {
            String id = AppPrefs.getStartAppId(this);
            if(id != null) {
                StartAppSDK.init(this, id, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }
        //**********START APP*********//
        setContentView(R.layout.activity_list_lagualbum_);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (new PackageVerifier(this).matchesPackageName()) {
            bannerAds = new AdsManager(this);
        }

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAds.showSmartBanner(layout);

        listView = (ListView) findViewById(R.id.list);


        // Extras can be absent or lack a playlist; then no title is set and no load runs, leaving
        // the list empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The playlist arrives as a Serializable under IntentKeys.contentKey; its title names
            // the screen and its id keys every later query.
            album = (Playlist) bundle.getSerializable(IntentKeys.contentKey);
            if (album != null) {
                setTitle(album.getTitle());
                albumId = album.getId();
                new LoadSongsTask().execute(albumId);
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean isProcessed = true;
        switch (id) {
            // Up only finishes, returning to whatever screen started this one.
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_moreapp:
                String playString = "market://search?q=pub:" + Uri.parse(getString(R.string.publisher_name));
                Intent toPlayIntent = new Intent(Intent.ACTION_VIEW);
                toPlayIntent.setData(Uri.parse(playString));
                startActivity(toPlayIntent);
                break;

            case R.id.menu_share:
                String msg = Html.fromHtml(getString(R.string.share_msg)).toString();

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + msg);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                break;

            default:
                isProcessed = super.onOptionsItemSelected(item);
        }
        return  isProcessed;
    }
    //**********START APP*********//
    @Override
    public void onPause() {
        // The pause is forwarded to the ad object before the activity's own pause, while onResume
        // forwards after super.
        if (startAppAd != null) {
            startAppAd.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (startAppAd != null) {
            startAppAd.onResume(); // resume all ads shown by StartAppAd
        }
    }
    //**********START APP*********//

    private class LoadSongsTask extends AsyncTask<Integer, String, String> {
        ProgressDialog progressDialog;

        /**
         * Only the first id is read; every execute call in this class passes the single playlist
         * id.
         */
        protected String loadSongs(Integer... songIDs) {

            PlaylistSongDao songDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
            songDao.open();
            songs = songDao.getTracksByPlaylist(songIDs[0]);
            songDao.close();
            return "Executed";
        }

        protected void showSongs(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A null result from the DAO leaves the current adapter in place, while the dialog is
            // still dismissed.
            if (songs != null) {
                AlbumTrackAdapter adapter = new AlbumTrackAdapter(ListAlbumPlaylist_Activity.this,
                        R.layout.lsv_item_album_playlist, songs, bannerAds);
                adapter.setOptionListener(new AlbumTrackAdapter.AlbumOptionListener() {
                    @Override
                    public void onOptionSelected(int what, Track track) {
                        // The adapter reports the chosen option as a number: 2 opens the remove
                        // dialog and any other value opens the rename dialog.
                        if (what == 2) {
                            showRemoveSongDialog(track);
                        } else {
                            showEditSongDialog(track);
                        }
                    }
                });

                listView.setAdapter(adapter);
            }
        }

        @Override
        protected String doInBackground(Integer... params) {
            return loadSongs(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showSongs(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is built for each run and cannot be cancelled, so the user waits until
            // showSongs dismisses it.
            progressDialog = new ProgressDialog(ListAlbumPlaylist_Activity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
