/*
 * Shows the songs saved under one user playlist and lets the user remove or rename each one. The
 * playlist arrives as a serializable PlaylistSummary extra, and its id is kept in albumId.
 * LoadSongsTask reads that playlist's songs from PlaylistSongStore on a worker thread into the
 * shared songs field. On the UI thread it wraps them in a TrackOptionsAdapter, whose option
 * listener opens the remove or rename dialog. Each dialog writes to the store and then starts a
 * new LoadSongsTask to rebuild the list, so albumId must be set in onCreate before any dialog can
 * act.
 */
package com.veltevia.laguradjabandfull.activities;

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
import com.veltevia.laguradjabandfull.Constants;
import com.veltevia.laguradjabandfull.adapter.TrackOptionsAdapter;
import com.veltevia.laguradjabandfull.model.PlaylistSummary;
import com.veltevia.laguradjabandfull.model.Song;
import com.veltevia.laguradjabandfull.utils.PackageChecker;
import com.veltevia.laguradjabandfull.parsing.AdsManager;
import com.veltevia.laguradjabandfull.preferences.AppPreferences;
import com.veltevia.laguradjabandfull.storage.PlaylistSongStore;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class ListAlbumPlaylist_Activity extends AppCompatActivity {

    /**
     * Written on the worker thread in loadSongs and read on the UI thread in updateList; each
     * reload replaces it with a fresh list from the store.
     */
    ArrayList<Song> songs;
    ListView listView;
    PlaylistSummary album;
    /**
     * Key for every store read and write on this screen; it stays null if the intent carries no
     * playlist.
     */
    Integer albumId;
    AdsManager bannerAd;
    /**
     * Stays null unless StartApp is enabled in preferences and has an app id, which is why onPause
     * and onResume check it.
     */
    StartAppAd startAppAd = null;

    /**
     * The parameter is the playlist id, progress is unused, and the String result only signals
     * completion; an AsyncTask instance runs once, so every reload creates a new task.
     */
    private class LoadSongsTask extends AsyncTask<Integer, Long, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Integer... q) {
            return loadSongs(q);
        }

        protected void onPostExecute(String result) {
            updateList(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(
                    ListAlbumPlaylist_Activity.this);
            progressDialog.setMessage("Loading...");
            // Not cancelable, so the user cannot act on the old list while the songs field is
            // being replaced.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Runs off the UI thread and opens and closes the store around a single read; only the
         * first argument is used.
         */
        protected String loadSongs(Integer... q) {
            PlaylistSongStore sourcesSongStore = new PlaylistSongStore(ListAlbumPlaylist_Activity.this);
            sourcesSongStore.open();
            songs = sourcesSongStore.getSongs(q[0]);
            sourcesSongStore.close();
            return ("Executed");
        }

        protected void updateList(String q) {
            // The dialog is dismissed first, so it also goes away when the read gave null; in that
            // case the list keeps its previous adapter.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (songs != null) {
                final TrackOptionsAdapter trackOptionsAdapter = new TrackOptionsAdapter(
                        ListAlbumPlaylist_Activity.this,
                        R.layout.lsv_item_album_playlist,
                        songs, bannerAd);
                trackOptionsAdapter.setOptionListener(new TrackOptionsAdapter.OptionListener() {
                    @Override
                    public void onOptionSelected(int selected, Song track) {
                        // option 2 removes the song, any other option edits its name
                        if(selected == 2){
                            showRemoveSongDialog(track);
                        }else{
                            showEditSongDialog(track);
                        }
                    }
                });
                // Setting a new adapter redraws the whole list, so after a remove or rename the
                // rows match the store again.
                listView.setAdapter(trackOptionsAdapter);
            }
        }
    }

    /**
     * Asks for confirmation, then deletes the song from this playlist by playlist id and song id
     * and reloads; the negative button only closes the dialog.
     */
    public void showRemoveSongDialog(final Song track){
        new MaterialDialog.Builder(this)
                .title("Remove Lagu dari Album?")
                .content("Lagu: "+track.getName())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The store is opened and closed for this one write, and the reload starts
                        // only after it is closed.
                        PlaylistSongStore mGenreStore = new PlaylistSongStore(ListAlbumPlaylist_Activity.this);
                        mGenreStore.open();
                        mGenreStore.removeSong(albumId, track.getId());
                        mGenreStore.close();
                        new LoadSongsTask().execute(albumId);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Opens an input prefilled with the song's current name; when the input is accepted, the new
     * name is written for this playlist and song and the list is reloaded.
     */
    public void showEditSongDialog(final Song track){
        new MaterialDialog.Builder(this)
                .title("Edit Nama Lagu?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Lagu ", track.getName(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        StringBuilder sb = new StringBuilder(input.length());
                        sb.append(input);
                        // Only fully empty input is skipped, with no write and no reload; a single
                        // space is not empty and would be saved as the name.
                        if(!sb.toString().equals("")){
                            PlaylistSongStore mGenreStore = new PlaylistSongStore(ListAlbumPlaylist_Activity.this);
                            mGenreStore.open();
                            mGenreStore.renameSong(sb.toString(), albumId, track.getId());
                            mGenreStore.close();
                            new LoadSongsTask().execute(albumId);
                        }
                    }
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // StartApp is initialised only when the preference enables it and an app id is stored;
        // otherwise startAppAd stays null.
        if(AppPreferences.isStartAppInUse(this)){
            String appId = AppPreferences.getStartAppId(this);
            if(appId != null){
                SDKAdPreferences prefs = new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE);
                StartAppSDK.init(this, appId, prefs);
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.activity_list_lagualbum_);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        PackageChecker packageChecker = new PackageChecker(this);

        // bannerAd is created only when the package check passes.
        if(packageChecker.isValidPackage()){
            bannerAd = new AdsManager(this);
        }

        RelativeLayout rel_banner = (RelativeLayout)findViewById(R.id.rel_banner);
        bannerAd.showSmartBanner(rel_banner);

        listView = (ListView) findViewById(R.id.list);

        // With no extras or no playlist, no task runs, the list stays empty and albumId stays
        // null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            album = (PlaylistSummary) extras.getSerializable(Constants.CONTENT_KEY);
            if(album !=null){
                setTitle(album.getName());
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

        switch (id) {
            case R.id.menu_moreapp:
                // Builds a market search URI for the publisher name resource and opens it in
                // whichever app handles it.
                String moreApp = "market://search?q=pub:"+ Uri.parse(getString(R.string.publisher_name));
                Intent moreApps = new Intent(Intent.ACTION_VIEW);
                moreApps.setData(Uri.parse(moreApp));
                startActivity(moreApps);
                return true;

            case R.id.menu_share:
                // Html.fromHtml turns the HTML resource into plain text, and the app name is
                // placed on its own line above it.
                String shareMessage = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent shareApk = new Intent();
                shareApk.setAction(Intent.ACTION_SEND);
                shareApk.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + shareMessage);
                shareApk.setType("text/plain");
                startActivity(shareApk);
                return true;

            // The toolbar's up arrow closes this screen and returns to whatever started it.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onPause() {
        // The ad is told about the pause before super.onPause, and about the resume only after
        // super.onResume.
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

}
