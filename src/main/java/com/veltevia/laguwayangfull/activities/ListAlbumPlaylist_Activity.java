/*
 * Shows the songs of one playlist album stored in the local database and lets the user remove or
 * rename them. onCreate takes the album from the launching intent, keeps its id in albumId and
 * starts SongLoadTask. That task reads the songs off the main thread into the shared songs field,
 * then binds them to the list. Each remove or rename writes through PlaylistSongDao and then runs
 * a new SongLoadTask, so the list is rebuilt from the database after every change.
 */
package com.veltevia.laguwayangfull.activities;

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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguwayangfull.IntentKeys;
import com.veltevia.laguwayangfull.adapter.AlbumTrackAdapter;
import com.veltevia.laguwayangfull.ads.AdsManager;
import com.veltevia.laguwayangfull.database.PlaylistSongDao;
import com.veltevia.laguwayangfull.model.PlaylistItem;
import com.veltevia.laguwayangfull.model.Song;
import com.veltevia.laguwayangfull.prefs.AppPrefs;
import com.veltevia.laguwayangfull.util.PackageVerifier;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class ListAlbumPlaylist_Activity extends AppCompatActivity {

    /**
     * Album from the launching intent; stays null when the extras or that entry are missing.
     */
    PlaylistItem album;
    /**
     * Replaced by each SongLoadTask run on its background thread, then read on the main thread in
     * showSongs to build the adapter.
     */
    ArrayList<Song> songs;
    ListView listView;

    AdsManager banner;

    /**
     * Key for every DAO write and reload in the dialogs; stays null if no album arrived, and then
     * no load is started.
     */
    Integer albumId;
    StartAppAd ad = null;

    /**
     * An AsyncTask instance can execute only once, so every refresh creates a new SongLoadTask.
     */
    private class SongLoadTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog;

        /**
         * Opens the DAO, reads the songs of album params[0] and closes it again; showSongs ignores
         * the returned string.
         */
        protected String loadSongs(Integer... params){
            PlaylistSongDao songDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
            songDao.open();
            songs = songDao.getSongsByAlbum(params[0]);
            songDao.close();

            return "Executed";
        }

        protected void showSongs(String result){
            // progressDialog is only set in onPreExecute, so the null and showing checks keep this
            // dismiss from failing.
            if(progressDialog!=null&&progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // If the DAO returns null, the list keeps whatever adapter it had before.
            if(songs!=null) {
                AlbumTrackAdapter adapter = new AlbumTrackAdapter(ListAlbumPlaylist_Activity.this, R.layout.lsv_item_album_playlist, songs, banner);
                adapter.setOptionListener(new AlbumTrackAdapter.OptionListener() {
                    @Override
                    public void onOptionSelected(int option, Song song) {
                        // option 2 removes the song, any other option renames it
                        if(option == 2){
                            showRemoveSongDialog(song);
                        }
                        else{
                            showEditSongDialog(song);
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
            progressDialog = new ProgressDialog(ListAlbumPlaylist_Activity.this);
            progressDialog.setMessage("Loading...");
            // Not cancelable, so the user waits until showSongs dismisses it after the load.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Asks for confirmation first; only the positive button deletes the album and song pair and
     * reloads, while the negative one just closes.
     */
    public void showRemoveSongDialog(final Song song){
        new MaterialDialog.Builder(this)
                .title("Remove Lagu dari Album?")
                .content("Lagu: "+song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        PlaylistSongDao songDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                        songDao.open();
                        songDao.deleteSong(albumId, song.getId().intValue());
                        songDao.close();
                        // Reload so the deleted row disappears from the list.
                        new SongLoadTask().execute(albumId);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Prefills the input with the current title; the input callback runs when Edit is pressed.
     */
    public void showEditSongDialog(final Song song){
        new MaterialDialog.Builder(this)
                .title("Edit Nama Lagu?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Lagu ", song.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        StringBuilder builder = new StringBuilder(input.length());
                        builder.append(input);
                        // Empty input changes nothing: clearing the field and pressing Edit gives
                        // "", so no update and no reload happen.
                        if(!builder.toString().equals("")) {
                            PlaylistSongDao songDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                            songDao.open();
                            songDao.updateSongName(builder.toString(), albumId, song.getId().intValue());
                            songDao.close();
                            new SongLoadTask().execute(albumId);
                        }

                    }
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // StartApp is started only when the prefs enable it and a developer id is stored;
        // otherwise ad stays null and onPause and onResume skip it.
        if(AppPrefs.isStartAppIdUsed(this)) {
            String devId = AppPrefs.getStartAppId(this);
            if(devId != null) {
                StartAppSDK.init(this, devId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                ad = new StartAppAd(this);
            }
        }

        setContentView(R.layout.activity_list_lagualbum_);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        PackageVerifier packageVerifier = new PackageVerifier(this);
        // banner is created only when PackageVerifier accepts this package.
        if(packageVerifier.isPackageValid()){
            banner = new AdsManager(this);
        }
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.rel_banner);

        banner.showSmartBanner(bannerLayout);

        listView = (ListView) findViewById(R.id.list);

        // The title, albumId and the first load all depend on this extra; without it the list
        // stays empty.
        Bundle args = getIntent().getExtras();
        if(args != null){
            album = (PlaylistItem) args.getSerializable(IntentKeys.contentKey);
            if(album != null){
                setTitle(album.getTitle());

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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ok;
        // Publisher search opens the market app, share sends plain text, and the home arrow
        // finishes the activity; other ids go to the superclass.
        switch (item.getItemId()){
            case R.id.menu_moreapp:
                String ln = getString(R.string.publisher_name);
                String link = Uri.parse("market://search?q=pub:"+ln).toString();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
                ok = true;
                break;
            case R.id.menu_share:
                String val = getString(R.string.share_msg);
                // Html.fromHtml strips markup from the string resource so the share carries plain
                // text.
                String text = Html.fromHtml(val).toString();
                Intent intentshare = new Intent();
                intentshare.setAction(Intent.ACTION_SEND);
                intentshare.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)+"\n"+text);
                intentshare.setType("text/plain");
                startActivity(intentshare);
                ok = true;
                break;
            case android.R.id.home:
                finish();
                ok = true;
                break;
            default:
                ok = super.onOptionsItemSelected(item);
        }

        return ok;
    }

    @Override
    public void onPause() {
        // Lifecycle calls are forwarded to the StartApp ad only when onCreate created it.
        if (ad != null) ad.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ad != null) ad.onResume();
    }
}
