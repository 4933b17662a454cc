/*
 * Shows the songs stored in one playlist and lets the user remove or retitle each one. The
 * playlist arrives in the launching intent as a serialized Playlist. onCreate takes its id into
 * albumId and starts LoadSongsTask. That task reads the songs from PlaylistSongStore off the main
 * thread into the shared songs field, then binds them to the ListView through OptionsTrackAdapter.
 * The adapter's menu callback opens the remove or rename dialog. After writing to the store, each
 * dialog starts a fresh LoadSongsTask, so the list is rebuilt from storage rather than edited in
 * place.
 */
package com.veltevia.lagunaifbandfull.activities;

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
import com.veltevia.lagunaifbandfull.ExtraKeys;
import com.veltevia.lagunaifbandfull.adapters.OptionsTrackAdapter;
import com.veltevia.lagunaifbandfull.util2.AdManager;
import com.veltevia.lagunaifbandfull.database.PlaylistSongStore;
import com.veltevia.lagunaifbandfull.model.Playlist;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.prefs.AppPrefs;
import com.veltevia.lagunaifbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class ListAlbumPlaylist_Activity extends AppCompatActivity {

    /**
     * Playlist taken from the intent extras; it stays null when the activity starts without one,
     * and then nothing is loaded.
     */
    Playlist album;
    ListView songList;
    /**
     * Written by LoadSongsTask on its background thread and read in showSongList on the main
     * thread; null until the first load finishes.
     */
    ArrayList<Song> songs ;
    /**
     * Key for every store call in this activity; set only when onCreate finds a Playlist in the
     * extras.
     */
    Integer albumId;
    AdManager adBanner;

    /**
     * Stays null unless the prefs enable the ad SDK and supply an id, which is why onPause and
     * onResume check it first.
     */
    StartAppAd startAppAd = null;


    /**
     * Asks for confirmation before removing a song. On confirm it deletes the (albumId, song id)
     * entry from the store and reloads the whole list. Cancel only closes the dialog.
     */
    public void showRemoveDialog(final Song song){
        new MaterialDialog.Builder(this)
                .title("Remove Lagu dari Album?")
                .content("Lagu: "+ song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The store is opened, used and closed inside the click handler, so no
                        // open store outlives the dialog.
                        PlaylistSongStore store = new PlaylistSongStore(ListAlbumPlaylist_Activity.this);
                        store.open();
                        store.remove(albumId,song.getId());
                        store.close();

                        // Reloading from the store, instead of dropping the row from the adapter,
                        // keeps the list matching what was persisted.
                        new LoadSongsTask().execute(new Integer[]{albumId});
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
     * Opens a text dialog prefilled with the current title. Empty input is ignored: if the user
     * clears the field and presses Edit, nothing is written and no reload runs.
     */
    public void showRenameDialog(final Song song){
        // update nama lagu
        new MaterialDialog.Builder(this)
                .title("Edit Nama Lagu?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Lagu ", song.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        StringBuilder builder = new StringBuilder(input.length());
                        builder.append(input);
                        // This guard is what stops an empty title from reaching updateTitle.
                        if(!builder.toString().equals("")){
                                PlaylistSongStore store = new PlaylistSongStore(ListAlbumPlaylist_Activity.this);
                                store.open();
                                // The update is keyed by both the playlist id and the song id, and
                                // the list is then reloaded to show the new title.
                                store.updateTitle(builder.toString(), albumId, song.getId());
                                store.close();
                                new LoadSongsTask().execute(new Integer[]{albumId});

                        }

                    }
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ad SDK is initialised only when the prefs enable it and return a non-null id;
        // otherwise startAppAd stays null.
        if(AppPrefs.isStartAppUsed(this)){
            String startAppId = AppPrefs.getStartAppId(this);
            if(startAppId != null){
                StartAppSDK.init(this, startAppId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd  = new StartAppAd(this);
            }
        }

        setContentView(R.layout.activity_list_lagualbum_);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // display toolbar icon
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // adBanner is created only when PackageVerifier accepts the package; the same object is
        // later handed to the adapter.
        if(new PackageVerifier(this).isValidPackage()){
            adBanner = new AdManager(this);
        }

        RelativeLayout rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);
        adBanner.showSmartBanner(rel_banner);

        songList = (ListView) findViewById(R.id.list);

        Bundle extras = getIntent().getExtras();

        // If there are no extras or no Playlist in them, the title is left unchanged and no load
        // starts, so the list stays empty.
        if(extras != null){
            album = (Playlist) extras.getSerializable(ExtraKeys.contentKey);
            if(album != null){
                setTitle(album.getTitle());
                albumId = album.getId();
                new LoadSongsTask().execute(new Integer[]{albumId});
            }
        }
    }


    /**
     * Raw AsyncTask whose single parameter is the playlist id at params[0]. Callers pass an
     * Integer[] because doInBackground casts the parameter array to that type. onPreExecute shows
     * a progress dialog, and onPostExecute hands the result to showSongList, which dismisses it.
     */
    private class LoadSongsTask extends AsyncTask{

        ProgressDialog progressDialog;


        /**
         * Runs on the background thread. The returned "Executed" string is only passed on to
         * showSongList, which does not read it.
         */
        protected String loadSongs(Integer... params){
            PlaylistSongStore store = new PlaylistSongStore(ListAlbumPlaylist_Activity.this);
            store.open();
            songs = store.getByPlaylist(params[0]);
            store.close();

            return "Executed";
        }

        /**
         * Dismisses the progress dialog if it is still showing. Then, when songs is non-null, it
         * builds a new adapter and replaces the list's adapter, so every load redraws the whole
         * list.
         */
        protected void showSongList(String result){

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if(songs != null){

                OptionsTrackAdapter adapter = new OptionsTrackAdapter(ListAlbumPlaylist_Activity.this,R.layout.lsv_item_album_playlist, songs,adBanner);
                adapter.setMenuListener(new OptionsTrackAdapter.TrackMenuListener() {
                    @Override
                    public void onMenuAction(int actionCode, Song song) {

                        // Action code 2 means remove; any other code opens rename.
                        if(actionCode ==2){
                            showRemoveDialog(song);
                        }else{
                            showRenameDialog(song);
                        }

                    }
                });

                songList.setAdapter(adapter);

            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(ListAlbumPlaylist_Activity.this);
            progressDialog.setMessage("Loading...");
            // Non-cancelable, so the user cannot dismiss it before the load completes.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadSongs((Integer[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showSongList((String) result);
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }



    /**
     * Home finishes the activity. More-apps opens a market search built from publisher_name. Share
     * sends the app name and share_msg, with its HTML reduced to plain text. Other items go to
     * super. Handled cases return true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_moreapp:
                String devUri = getString(R.string.publisher_name);
                String url = "market://search?q=pub:" + Uri.parse(devUri);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case R.id.menu_share:
                String sAux = Html.fromHtml( getString(R.string.share_msg) ).toString();
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + sAux);
                share.setType("text/plain");
                startActivity(share);
                break;
            default:
                retval = super.onOptionsItemSelected(item);
        }

        return retval;
    }


    /**
     * The ad object is paused before super.onPause and resumed after super.onResume.
     */
    @Override
    public void onPause() {

        if(startAppAd != null){
            startAppAd.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(startAppAd != null){
            startAppAd.onResume();
        }
    }


}
