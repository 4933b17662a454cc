/*
 * Shows the songs of one saved playlist and lets the user remove or rename them. onCreate reads a
 * serialized PlaylistSummary from the launching intent, keeps its id in albumId and starts
 * SongLoadTask. That task reads the playlist's songs from PlaylistSongDatabase off the UI thread
 * into the shared songs field, then builds a TrackOptionsAdapter whose option callback opens the
 * remove or the edit dialog. Both dialogs write to the database and then start a new SongLoadTask
 * with the same albumId, so the list is always rebuilt from storage after a change. An optional
 * StartApp ad object receives the activity's pause and resume events.
 */
package com.veltevia.laguungubandfull.activities;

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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguungubandfull.AppConstants;
import com.veltevia.laguungubandfull.adapters.TrackOptionsAdapter;
import com.veltevia.laguungubandfull.database.PlaylistSongDatabase;
import com.veltevia.laguungubandfull.model.PlaylistSummary;
import com.veltevia.laguungubandfull.model.Song;
import com.veltevia.laguungubandfull.preferences.AppPreferences;
import com.veltevia.laguungubandfull.json.AdsManager;
import com.veltevia.laguungubandfull.util.PackageVerifier;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class ListAlbumPlaylist_Activity extends AppCompatActivity {
    ListView listView;
    PlaylistSummary album;
    /**
     * Set only when the intent carries a non-null album; both dialogs and every reload use this
     * value as the playlist key.
     */
    Integer albumId;
    /**
     * Written by SongLoadTask on its worker thread and read in onPostExecute; AsyncTask runs
     * onPostExecute after doInBackground returns, so the read sees the new list.
     */
    ArrayList<Song> songs;
    AdsManager adBanner;
    /**
     * Stays null unless a StartApp id is enabled and stored, which is why onPause and onResume
     * check it first.
     */
    StartAppAd startAppAd = null;

    /**
     * On the positive button, deletes the row matching this playlist id and song id, then reloads
     * the whole list; the negative button only closes the dialog.
     */
    public void showRemoveDialog( final Song song){
        new MaterialDialog.Builder(this)
                .title("Remove Lagu dari Album?")
                .content("Lagu: "+song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The database is opened and closed around this single write, on the UI
                        // thread.
                        PlaylistSongDatabase db = new PlaylistSongDatabase(ListAlbumPlaylist_Activity.this);
                        db.open();
                        db.removePlaylistSong(albumId,song.getId());
                        db.close();
                        // The list is reloaded from storage rather than edited in memory, so the
                        // view shows exactly what the database now holds.
                        new SongLoadTask().execute(albumId);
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
     * Opens a text input prefilled with the song's current title; the new title is stored per
     * playlist id and song id.
     */
    public void showEditDialog(final Song song){

        new MaterialDialog.Builder(this)
                .title("Edit Nama Lagu?")

                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Lagu ", song.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        StringBuilder sb = new StringBuilder(input.length());
                        sb.append(input);
                        // An empty input is ignored: nothing is written and no reload runs, so
                        // clearing the field and pressing Edit keeps the old title.
                        if (!sb.toString().equals("")){
                            PlaylistSongDatabase db = new PlaylistSongDatabase(ListAlbumPlaylist_Activity.this);
                            db.open();
                            db.updateSongTitle(sb.toString(),albumId,song.getId());
                            db.close();
                            new SongLoadTask().execute(albumId);
                        }

                    }
                }).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StartApp is set up before the layout is inflated, and only when both the preference flag
        // and a non-null id are present.
        if (AppPreferences.isStartAppIdUsed(this)) {
            String startAppId = AppPreferences.getStartAppId(this);
            if (startAppId != null) {
                StartAppSDK.init(this, startAppId, new SDKAdPreferences()
                        .setAge(35)
                        .setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }
        setContentView(R.layout.activity_list_lagualbum_);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        PackageVerifier pv = new PackageVerifier(this);
        if(pv.verifyPackage()) {
            adBanner = new AdsManager(this);
        }
        // The banner is placed inside rel_banner from this activity's layout.
        RelativeLayout rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);
        adBanner.showSmartBanner(rel_banner);

        listView = (ListView) findViewById(R.id.list);
        Bundle b = getIntent().getExtras();
        // With no extras or a null album, the title stays unchanged, no load runs and the list
        // stays empty.
        if (b!=null){
            album = (PlaylistSummary) b.getSerializable(AppConstants.contentKey);
            if (album!=null){
                this.setTitle(album.getTitle());
                albumId = album.getId();
                new SongLoadTask().execute(albumId);
            }
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    /**
     * Handles the publisher search, share and Up items, returning true for each of them; other
     * items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id){
            case R.id.menu_moreapp:
                // Builds a store search URI from the publisher_name string resource.
                String more_apps = "market://search?q=pub:"+ Uri.parse(getString(R.string.publisher_name));
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(more_apps));
                startActivity(marketIntent);
                break;
            case R.id.menu_share:
                // Html.fromHtml turns the share_msg resource into plain text, which is sent after
                // the app name and a newline.
                String share = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_SEND);
                intent2.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)+ "\n" + share);
                intent2.setType("text/plain");
                startActivity(intent2);
                break;
            // Up simply finishes this activity, returning to whatever started it.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;

    }
    /**
     * Takes the playlist id as its only parameter and shows a non-cancelable progress dialog from
     * onPreExecute until populateAdapter dismisses it.
     */
    private class SongLoadTask extends AsyncTask<Integer, String, String> {


        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ListAlbumPlaylist_Activity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        /**
         * Runs inside doInBackground, uses only the first id and replaces the songs field with a
         * new list each time.
         */
        protected String loadSongs(Integer... id) {
            PlaylistSongDatabase db = new PlaylistSongDatabase(ListAlbumPlaylist_Activity.this);
            db.open();
            songs = db.getSongsByPlaylist(id[0]);
            db.close();
            return "Executed";
        }

        protected void populateAdapter(String result) {

            // The dialog is dismissed before the null check, so it closes even when no songs came
            // back.
            if (progressDialog!=null){
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
            if (songs!=null){
                // A new adapter is created on every load and is also handed the banner manager.
                TrackOptionsAdapter adapter = new TrackOptionsAdapter(ListAlbumPlaylist_Activity.this, R.layout.lsv_item_album_playlist, songs, adBanner);
                adapter.setListener(new TrackOptionsAdapter.OnOptionClickListener() {
                    @Override
                    public void onOptionSelected(int option, Song handledTrack) {
                        // Option value 2 removes the song; any other value opens the rename
                        // dialog.
                        if (option==2) {
                            showRemoveDialog(handledTrack);
                        }else{
                            showEditDialog(handledTrack);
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
            populateAdapter(result);
        }
    }
    @Override
    public void onPause() {
        // The ad is paused before the superclass pause, and in onResume it is resumed after the
        // superclass resume.
        if (startAppAd != null) {
            startAppAd.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (startAppAd != null) {
            startAppAd.onResume();
        }
    }

}
