/*
 * Shows the songs of one saved playlist, passed in the launching intent's extras as a serialized
 * Playlist, and lets the user remove or rename each song. onCreate reads the playlist and starts
 * LoadSongsTask. That task fills the shared songs field from PlaylistSongDao off the main thread,
 * then binds a TrackOptionsAdapter to the list. The remove and edit dialogs write through
 * PlaylistSongDao and then start a fresh LoadSongsTask, so after every change the list is rebuilt
 * from the database rather than patched in place. StartApp ads are started in onCreate when
 * enabled in AppPrefs, and are given pause and resume events.
 */
package com.veltevia.lagustinkybandfull.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagustinkybandfull.LookupKeys;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagustinkybandfull.adapter.TrackOptionsAdapter;
import com.veltevia.lagustinkybandfull.util.AdManager;
import com.veltevia.lagustinkybandfull.db.PlaylistSongDao;
import com.veltevia.lagustinkybandfull.prefs.AppPrefs;
import com.veltevia.lagustinkybandfull.util2.PackageVerifier;
import com.veltevia.lagustinkybandfull.model.Playlist;
import com.veltevia.lagustinkybandfull.model.Song;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class ListAlbumPlaylist_Activity extends AppCompatActivity {
    /**
     * Banner ad helper; it is assigned only when PackageVerifier reports the package valid, and it
     * is handed to each TrackOptionsAdapter built in showSongs.
     */
    AdManager bannerAd;
    /**
     * Stays null unless StartApp is enabled in AppPrefs and an id is stored; onPause and onResume
     * check for null before forwarding.
     */
    StartAppAd startAppAd = null;

    Playlist album;
    /**
     * Id of the shown playlist, copied from album in onCreate; every DAO call and every reload
     * uses it.
     */
    Integer albumId;

    ListView listView;
    /**
     * Written by LoadSongsTask on its background thread and read in onPostExecute on the main
     * thread; each reload replaces the whole list.
     */
    ArrayList<Song> songs;

    /**
     * Asks for confirmation; on confirm it deletes the playlist-song entry keyed by albumId and
     * the song's id, then reloads the whole list.
     */
    public void showRemoveDialog(Song song) {
        new MaterialDialog.Builder(this)
                .title("Remove Lagu dari Album?")
                .content("Lagu: " + song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                        // A new DAO is opened and closed around the single delete, so nothing
                        // stays open between dialogs.
                        PlaylistSongDao playlistSongDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                        playlistSongDao.open();
                        playlistSongDao.removePlaylistSong(albumId, song.getId());
                        playlistSongDao.close();
                        // The reload starts only after close, and it builds a new adapter rather
                        // than updating the current one.
                        new LoadSongsTask().execute(albumId);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Prompts for a new title, prefilled with the current one; empty input is ignored, otherwise
     * the title stored for this song in this playlist is updated and the list reloaded.
     */
    public void showEditDialog(Song song) {
        new MaterialDialog.Builder(this)
                .title("Edit Nama Lagu?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Lagu ", song.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        StringBuilder sb = new StringBuilder(input.length());
                        sb.append(input);
                        // If the user clears the field and presses Edit, the update and reload are
                        // skipped; text made only of spaces is not empty, so it is still saved.
                        if (!sb.toString().equals("")) {
                            PlaylistSongDao playlistDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                            playlistDao.open();
                            playlistDao.updateTitle(sb.toString(), albumId, song.getId());
                            playlistDao.close();
                            new LoadSongsTask().execute(albumId);
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // StartApp is set up before setContentView, and listView and bannerAd are bound before
        // LoadSongsTask starts, because its onPostExecute uses both.
        super.onCreate(savedInstanceState);

        //Code for StartApp
        if(AppPrefs.getStartAppIdInUse(this)) {
            String startAppId = AppPrefs.getStartAppId(this);
            if(startAppId!=null) {
                StartAppSDK.init(this, startAppId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.activity_list_lagualbum_);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        PackageVerifier packageVerifier = new PackageVerifier(this);
        if(packageVerifier.isPackageValid())
            bannerAd = new AdManager(this);

        RelativeLayout rel_layout = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAd.showSmartBanner(rel_layout);

        listView = (ListView) findViewById(R.id.list);

        // With no extras, or no Playlist under LookupKeys.contentKey, no load starts and the list
        // stays empty under the default title.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            album = (Playlist)extras.getSerializable(LookupKeys.contentKey);
            if(album != null) {
                setTitle(album.getTitle());
                albumId = album.getId();
                new LoadSongsTask().execute(albumId);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the three handled items; any other id takes the superclass result.
        boolean action = true;

        switch (item.getItemId())
        {
            // The up arrow just finishes, returning to whichever activity started this one.
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_share:
                String aboutApp;

                aboutApp = getString(R.string.share_msg);

                // Change HTML string to Spanned
                Spanned result = Html.fromHtml(aboutApp);

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // The shared text is the app name, a newline, then share_msg with its HTML markup
                // reduced to plain text.
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + result.toString());
                share.setType("text/plain");
                startActivity(share);
                break;
            case R.id.menu_moreapp:
                String moreApps = "market://search?q=pub:";
                String magicWord = getString(R.string.publisher_name);
                Uri uri = Uri.parse(magicWord);

                String url = moreApps + uri;

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;
            default:
                action = super.onOptionsItemSelected(item);
                break;
        }

        return action;
    }

    @Override
    public void onPause() {
        // StartApp hears of the pause before the superclass does, and of the resume after it.
        if(startAppAd != null)
            startAppAd.onPause();
        super.onPause();
    }

   @Override
    public void onResume() {
        super.onResume();
        if(startAppAd != null)
            startAppAd.onResume();
    }

    /**
     * Loads the playlist's songs on a worker thread behind a progress dialog; the String result
     * carries no data, and the songs travel through the outer songs field.
     */
    private class LoadSongsTask extends AsyncTask<Integer, String, String> {
        ProgressDialog progressDialog;

        /**
         * Runs on the background thread; params[0] is the playlist id passed to execute.
         */
        protected String loadSongs(Integer... params) {
            PlaylistSongDao playlistDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
            playlistDao.open();
            songs = playlistDao.getPlaylistSongs(params[0]);
            playlistDao.close();
            return "Executed";
        }

        /**
         * Runs on the main thread: it dismisses the dialog, then, if the query returned a list,
         * builds a new adapter whose option callback routes each choice.
         */
        protected void showSongs(String s) {
            if(progressDialog!=null && progressDialog.isShowing())
                progressDialog.dismiss();
            if(songs != null) {
                TrackOptionsAdapter adapter = new TrackOptionsAdapter(ListAlbumPlaylist_Activity.this, R.layout.lsv_item_album_playlist, songs, bannerAd);
                adapter.setOptionsListener(new TrackOptionsAdapter.TrackOptionsListener() {
                    @Override
                    public void onOptionSelected(int selected, Song song) {
                        // Only choice 2 opens the remove dialog; every other value opens the edit
                        // dialog.
                        if (selected == 2) {
                            showRemoveDialog(song);
                        } else {
                            showEditDialog(song);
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
        protected void onPostExecute(String s) {
            showSongs(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the dialog is up before the query
            // starts, and because it is not cancelable the user cannot dismiss it mid-load.
            progressDialog = new ProgressDialog(ListAlbumPlaylist_Activity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
