/*
 * Shows the songs of one saved playlist, passed in as a serialized Playlist extra, and lets the
 * user remove or rename each song. Songs are read through PlaylistSongDao inside LoadAlbumTask,
 * which stores them in the shared songs field and then binds them to the list through
 * AlbumPlaylistAdapter. Both dialogs write through the DAO and then start a new LoadAlbumTask with
 * albumId, so the list is rebuilt from storage after every change. StartApp ads are set up only
 * when preferences enable them, and the activity forwards pause and resume to that ad object.
 */
package com.veltevia.lagupadibandfull.activities;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagupadibandfull.ExtraKeys;
import com.veltevia.lagupadibandfull.adapter.AlbumPlaylistAdapter;
import com.veltevia.lagupadibandfull.database.PlaylistSongDao;
import com.veltevia.lagupadibandfull.prefs.AppPrefs;
import com.veltevia.lagupadibandfull.i.PackageVerifier;
import com.veltevia.lagupadibandfull.model.Playlist;
import com.veltevia.lagupadibandfull.model.Song;
import com.veltevia.lagupadibandfull.parser.AdManager;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class ListAlbumPlaylist_Activity extends AppCompatActivity {
    /**
     * Filled by LoadAlbumTask on its background thread and read in onPostExecute on the UI thread;
     * each reload replaces the whole list.
     */
    ArrayList<Song> songs;
    ListView listView;
    Playlist album;
    /**
     * Id of the shown playlist, taken from the Playlist extra; it stays null when the extra is
     * missing, and every DAO write and reload uses it.
     */
    Integer albumId;
    AdManager adBanner;
    /**
     * Stays null unless StartApp is enabled in preferences and an app id is stored, which is why
     * the lifecycle methods check it before use.
     */
    StartAppAd startAppAd=null;

    /**
     * Asks for confirmation before deleting; only the positive button touches storage.
     */
    public void showRemoveDialog(final Song song){
        new MaterialDialog.Builder(this)
                .title("Remove Lagu dari Album?")
                .content("Lagu: "+song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The DAO is opened and closed around this single delete, then a fresh
                        // task reloads the songs, because the list only changes when a new adapter
                        // is built from reloaded data.
                        PlaylistSongDao dao=new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                        dao.open();
                        dao.deleteSong(albumId,song.getId());
                        dao.close();
                        new LoadAlbumTask().execute(albumId);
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
     * The input is prefilled with the current title, and the callback runs when Edit is pressed.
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
                        StringBuilder out= new StringBuilder(input.length());
                        out.append(input);
                        // An empty entry is ignored, leaving the title unchanged and skipping the
                        // reload; input made only of spaces is not empty and is saved as typed.
                        if (!out.toString().equals("")){
                            PlaylistSongDao dao=new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                            dao.open();
                            dao.updateTitle(out.toString(),albumId,song.getId());
                            dao.close();
                            new LoadAlbumTask().execute(albumId);
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // StartApp is initialised only when the preference flag is on and an id is stored;
        // otherwise startAppAd remains null and no StartApp calls are made.
        if (AppPrefs.isStartAppIdUse(this)) {
            String appId=AppPrefs.getStartAppId(this);
            if (appId!=null){
                StartAppSDK.init(this, appId,new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd=new StartAppAd(this);
            }
        }

        setContentView(R.layout.activity_list_lagualbum_);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }//END if (getSupportActionBar() != null) {

        //Admanager
        PackageVerifier pv=new PackageVerifier(this);
        // adBanner is created only when the verifier accepts the package.
        if (pv.isValidPackage()){
            adBanner =new AdManager(this);
        }

        RelativeLayout relativeLayout=(RelativeLayout) findViewById(R.id.rel_banner);
        adBanner.showSmartBanner(relativeLayout);

        listView=(ListView)findViewById(R.id.list);

        Bundle bundle=getIntent().getExtras();
        // Without extras, or without a Playlist under ExtraKeys.contentKey, no title is set,
        // albumId stays null and no load runs, so the list stays empty.
        if (bundle!=null){
            album=(Playlist) bundle.getSerializable(ExtraKeys.contentKey);
            if (album!=null){
                setTitle(album.getTitle());
                albumId=album.getId();
                new LoadAlbumTask().execute(albumId);
            }
        }


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case R.id.menu_moreapp:
                String url = "market://search?q=pub:" + Uri.parse(getString(R.string.publisher_name));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_share:
                // Html.fromHtml strips the markup from share_msg, so the plain text sent is the
                // app name, a newline, then that message.
                String sShareBody = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent sIntent = new Intent();
                sIntent.setAction(Intent.ACTION_SEND);
                sIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + sShareBody);
                sIntent.setType("text/plain");
                startActivity(sIntent);
                return true;
        }//END switch(item.getItemId()){
        return super.onOptionsItemSelected(item);
    }//END public boolean onOptionsItemSelected(MenuItem item){



    /**
     * Each execute call runs one load: onPreExecute shows a blocking progress dialog,
     * doInBackground reads the songs off the UI thread, and onPostExecute closes the dialog and
     * binds the list.
     */
    private class LoadAlbumTask extends AsyncTask<Integer, Integer, String> {
        ProgressDialog progressDialog;

        protected String loadAlbumSongs(Integer... arg){
            PlaylistSongDao dao=new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
            dao.open();
            // arg[0] is the albumId passed to execute; the list goes into the activity field
            // rather than the return value, and the returned string only signals completion.
            songs=dao.getSongsByPlaylist(arg[0]);
            dao.close();

            return "Executed";
        }//END protected String loadAlbumSongs(Integer... arg){

        @Override
        protected void onPostExecute(String result) {
            showSongs(result);
        }//END protected void onPostExecute(String result) {

        protected void showSongs(String result){
            if (progressDialog !=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }//END if (progressDialog !=null && progressDialog.isShowing()) {

            // If songs is null the list keeps whatever adapter it already had.
            if (songs!=null){
                AlbumPlaylistAdapter adapter=new AlbumPlaylistAdapter(ListAlbumPlaylist_Activity.this,R.layout.lsv_item_album_playlist,songs, adBanner);
                adapter.setOptionListener(new AlbumPlaylistAdapter.OptionClickListener() {
                    @Override
                    public void onOptionSelected(int position, Song song) {
                        // The adapter reports the chosen option by number: 2 opens the remove
                        // dialog and any other value opens the rename dialog.
                        if (position==2){
                            showRemoveDialog(song);
                        }else {
                            showEditDialog(song);
                        }
                    }
                });
                listView.setAdapter(adapter);
            }

        }//END protected void showSongs(String result){

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot close it while the DAO read runs; showSongs
            // dismisses it once the result arrives.
            progressDialog = new ProgressDialog(ListAlbumPlaylist_Activity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Integer... arg) {
            return loadAlbumSongs(arg);
        }
    }

    @Override
    public void onPause() {
        // Pause and resume reach the StartApp ad only when onCreate created it.
        if (startAppAd!=null){
            startAppAd.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (startAppAd!=null){
            startAppAd.onResume();
        }
    }
}//END public class ListAlbumPlaylist_Activity extends AppCompatActivity {
