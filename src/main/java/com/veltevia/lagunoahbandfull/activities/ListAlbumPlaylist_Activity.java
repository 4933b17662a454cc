/*
 * Shows the songs of one playlist and lets the user remove or rename them. onCreate reads a
 * Playlist from the intent extras, keeps its id in playlistId and starts LoadSongsTask. The task
 * reads the shared songs field from PlaylistSongDb off the UI thread, then builds a
 * TrackMenuAdapter whose menu listener opens either the remove dialog or the edit dialog. Each
 * dialog writes to the database and then starts a new LoadSongsTask, so the list is rebuilt from
 * storage rather than patched in place. The StartApp ad object, when present, receives the
 * activity's pause and resume calls.
 */
package com.veltevia.lagunoahbandfull.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.veltevia.lagunoahbandfull.AppConstants;
import com.veltevia.lagunoahbandfull.adapters.TrackMenuAdapter;
import com.veltevia.lagunoahbandfull.parsing.AdsManager;
import com.veltevia.lagunoahbandfull.storage.PlaylistSongDb;
import com.veltevia.lagunoahbandfull.model.Playlist;
import com.veltevia.lagunoahbandfull.model.Song;
import com.veltevia.lagunoahbandfull.preferences.AppPreferences;
import com.veltevia.lagunoahbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class ListAlbumPlaylist_Activity extends AppCompatActivity {

    ListView listView;
    Playlist playlist;
    /**
     * Assigned only in onCreate when a Playlist extra is present. Every database call and reload
     * below uses it, so it stays null if the activity starts without that extra.
     */
    Integer playlistId;
    /**
     * Replaced as a whole on each reload: written in doInBackground on a worker thread and read in
     * onPostExecute on the UI thread.
     */
    ArrayList<Song> songs;
    AdsManager bannerAds;
    StartAppAd startAppAd = null;


    /**
     * Confirmation dialog whose positive button deletes the song's link to this playlist, then
     * rebuilds the list with a fresh LoadSongsTask instead of removing the row from the current
     * adapter.
     */
    public void showRemoveDialog(final Song song){

        new MaterialDialog.Builder(this)
                .title("Remove Lagu dari Album?")
                .content("Lagu: " + song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        PlaylistSongDb db = new PlaylistSongDb(ListAlbumPlaylist_Activity.this);
                        // The database is opened and closed around this single call, so no handle
                        // is held between dialogs.
                        db.open();
                        db.removeSongFromPlaylist(playlistId, song.getId());
                        db.close();
                        new LoadSongsTask().execute(playlistId);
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

    /**
     * Rename dialog whose input is prefilled with the current title. A non-empty entry is stored
     * for this playlist and song, then the list is reloaded. An empty entry writes nothing.
     */
    public void showEditDialog(final Song song){

        new MaterialDialog.Builder(this)
                .title("Edit Nama Lagu?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Lagu ", song.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence songTitle) {
                        StringBuilder namaLagu = new StringBuilder(songTitle.length());
                        namaLagu.append(songTitle);
                        // Only the empty string is rejected. A title of a single space, for
                        // example, passes this check and is saved.
                        if (!namaLagu.toString().equals("")) {
                            PlaylistSongDb db = new PlaylistSongDb(ListAlbumPlaylist_Activity.this);
                            db.open();
                            db.updateSongTitle(namaLagu.toString(), playlistId, song.getId());
                            db.close();
                            new LoadSongsTask().execute(playlistId);
                        }
                    }
                }).show();



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDK is started only when the preference enables it and an id is stored. Otherwise
        // startAppAd stays null, and onPause and onResume skip it.
        if(AppPreferences.isStartAppIdUse(this)) {
            String devId = AppPreferences.getStartAppId(this);
            if(devId != null) {
                StartAppSDK.init(this, devId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }
        setContentView(R.layout.activity_list_lagualbum_);

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        PackageVerifier verifyApp = new PackageVerifier(this);
        if(verifyApp.verifyPackageName()){
            bannerAds = new AdsManager(this);
        }
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAds.showSmartBanner(bannerLayout);

        //loading list
        listView = (ListView) findViewById(R.id.list);

        // Nothing loads unless the launching intent carries a serializable Playlist under
        // AppConstants.contentKey. The toolbar then shows its name.
        Bundle args = getIntent().getExtras();
        if(args != null){
            playlist = (Playlist) args.getSerializable(AppConstants.contentKey);
            if(playlist != null){
                setTitle(playlist.getName());
                playlistId = playlist.getId();
                new LoadSongsTask().execute(playlistId);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }


    /**
     * Home closes the screen. More apps opens a store search for the publisher. Share sends the
     * app name and share text as plain text. Other ids go to the superclass, and its result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isProcessed = false;
        switch (item.getItemId())
        {
            case android.R.id.home:
                this.finish();
                isProcessed = true;
                break;
            case R.id.menu_moreapp:
                String str = "market://search?q=pub:" + Uri.parse(getString(R.string.publisher_name));
                Intent appIntent = new Intent(Intent.ACTION_VIEW);
                appIntent.setData(Uri.parse(str));
                startActivity(appIntent);
                isProcessed = true;
                break;
            case R.id.menu_share:
                // Html.fromHtml removes markup from the string resource, so only its text is
                // shared.
                String shareText = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + shareText);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                isProcessed = true;
                break;
            default:
                isProcessed = super.onOptionsItemSelected(item);
                break;
        }
        return isProcessed;
    }

    @Override
    public void onPause() {
        // The ad object is paused before super.onPause and resumed after super.onResume, and only
        // if onCreate created it.
        if(startAppAd != null) {
            startAppAd.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(startAppAd != null) {
            startAppAd.onResume();
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled, loads songs for the id passed to execute
     * in the background, then swaps in a new adapter on the UI thread.
     */
    private class LoadSongsTask extends AsyncTask<Integer, String, String> {

        ProgressDialog progressDialog;

        protected String loadSongs(Integer ... playlistId){
            PlaylistSongDb db = new PlaylistSongDb(ListAlbumPlaylist_Activity.this);
            db.open();
            // Only the first vararg is read. Every execute call in this class passes exactly one
            // id, playlistId.
            songs = db.getPlaylistSongs(playlistId[0]);
            db.close();
            return "Executed";
        }

        protected void showSongs(String result){
            // The dialog is created in onPreExecute. It is dismissed here only if it is still
            // showing.
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // If getPlaylistSongs returns null, no adapter is set, and the list keeps whatever
            // adapter it already had.
            if(songs != null){
                TrackMenuAdapter adapter = new TrackMenuAdapter(ListAlbumPlaylist_Activity.this, R.layout.lsv_item_album_playlist, songs, bannerAds);
                adapter.setListener(new TrackMenuAdapter.TrackMenuListener() {
                    @Override
                    public void onOptionSelected(int position, Song song) {
                        // Option index 2 means remove. Any other index, such as 0 or 1, opens the
                        // rename dialog.
                        if (position == 2)
                            showRemoveDialog(song);
                        else
                            showEditDialog(song);
                    }
                });
                listView.setAdapter(adapter);
            }
        }

        @Override
        protected String doInBackground(Integer ... playlistId) {
            return loadSongs(playlistId);
        }

        @Override
        protected void onPostExecute(String result) {
            showSongs(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ListAlbumPlaylist_Activity.this);
            progressDialog.setMessage("Loading...");
            // Because it cannot be cancelled, the user cannot use the list until showSongs
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
