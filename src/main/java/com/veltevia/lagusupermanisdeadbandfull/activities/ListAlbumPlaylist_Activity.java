/*
 * Shows the tracks stored in one user playlist and lets the user remove a track or rename it. The
 * playlist arrives as a serialized PlaylistEntry under AppKeys.contentKey, and its id, kept in
 * playlistId, is passed to every database call. LoadPlaylistTask reads the tracks through
 * PlaylistSongDao off the main thread, then builds an AlbumTrackAdapter whose item actions open
 * the remove or edit dialog. After changing the database, both dialogs rerun LoadPlaylistTask, so
 * the list is rebuilt from storage rather than patched in memory. StartApp ads are set up only
 * when preferences enable them and hold an id.
 */
package com.veltevia.lagusupermanisdeadbandfull.activities;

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
import com.veltevia.lagusupermanisdeadbandfull.AppKeys;
import com.veltevia.lagusupermanisdeadbandfull.adapter.AlbumTrackAdapter;
import com.veltevia.lagusupermanisdeadbandfull.config.AppPreferences;
import com.veltevia.lagusupermanisdeadbandfull.database.PlaylistSongDao;
import com.veltevia.lagusupermanisdeadbandfull.model.PlaylistEntry;
import com.veltevia.lagusupermanisdeadbandfull.model.Track;
import com.veltevia.lagusupermanisdeadbandfull.parser.AdsManager;
import com.veltevia.lagusupermanisdeadbandfull.security.PackageValidator;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class ListAlbumPlaylist_Activity extends AppCompatActivity {
    /**
     * Written by LoadPlaylistTask on its background thread and read in onPostExecute; it stays
     * null until the first load finishes.
     */
    ArrayList<Track> tracks;
    ListView listView;
   AdsManager bannerAds;
    PlaylistEntry playlist;
    /**
     * Stays null when the launching intent carried no PlaylistEntry, and in that case nothing is
     * loaded.
     */
    Integer playlistId;
    /**
     * Stays null unless StartApp is enabled with a non-null id, which is why onPause and onResume
     * check it.
     */
    StartAppAd startAppAd = null;
    /**
     * Asks the user to confirm removing the track from this playlist. Confirming deletes the
     * (playlistId, track id) entry through a short-lived DAO and reloads the whole list;
     * cancelling only dismisses the dialog.
     */
    public void showRemoveDialog(final Track track) {
        MaterialDialog removeDialog = new MaterialDialog.Builder(this)
                .title("Remove Lagu dari Album?")
                .content("Lagu: " + track.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        PlaylistSongDao dao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                        // Each DAO is opened before its one call and closed right after, so no
                        // connection is kept between calls.
                        dao.open();
                        dao.delete(playlistId, track.getId());
                        dao.close();
                        new LoadPlaylistTask().execute(playlistId);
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
     * Opens a text input prefilled with the current title. Submitting a non-empty value stores it
     * for this track in this playlist and reloads the list; an empty value leaves storage and the
     * list untouched.
     */
    public void showEditDialog(final Track track) {
        MaterialDialog inputDialog = new MaterialDialog.Builder(this)
                .title("Edit Nama Lagu?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Lagu ", track.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // The input is copied into a String. Because it is only compared with "",
                        // whitespace-only input counts as non-empty, so " " would be saved as the
                        // title.
                        StringBuilder sb = new StringBuilder(input.length());
                        sb.append(input);
                        if (!sb.toString().equals("")) {
                            PlaylistSongDao dao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                            dao.open();
                            dao.updateTitle(sb.toString(), playlistId, track.getId());
                            dao.close();
                            new LoadPlaylistTask().execute(playlistId);
                        }
                    }
                }).show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StartApp is initialised only when the preference says to use it and an id is stored. Age
        // 35 and female are fixed values passed with every initialisation.
        if (AppPreferences.isStartAppIdUsed(this)) {
            String appId = AppPreferences.getStartAppId(this);
            if (appId != null) {
                StartAppSDK.init(this, appId,
                        new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.activity_list_lagualbum_);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        PackageValidator validator=new PackageValidator(this);
        if (validator.isValidPackage()){
            bannerAds = new AdsManager(this);
        }
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAds.showSmartBanner(layout);
        listView=(ListView)findViewById(R.id.list);
        // Without extras, or without a PlaylistEntry among them, the activity keeps an empty list
        // and the default title.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            playlist = (PlaylistEntry) bundle.getSerializable(AppKeys.contentKey);
            if (playlist != null) {

                setTitle(playlist.getTitle());
                playlistId = playlist.getId();
                // This is the first load; later loads are started by the dialogs after each
                // change.
                new LoadPlaylistTask().execute(playlistId);
            }
        }


    }
    /**
     * Loads the tracks for the playlist id in params[0] behind a modal progress dialog.
     * onPreExecute shows the dialog on the UI thread, doInBackground calls loadTracks to fill the
     * activity's tracks field, and onPostExecute hands off to showResult, which dismisses the
     * dialog and installs a new adapter.
     */
    private class LoadPlaylistTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog;
        /**
         * Runs on the background thread and reads only params[0], so any further ids passed to
         * execute are ignored.
         */
        protected String loadTracks(Integer... params) {
            PlaylistSongDao songDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
            songDao.open();
            tracks = songDao.getSongsInPlaylist(params[0]);
            songDao.close();
            return "Executed";
        }


        protected void showResult(String result) {
            // Guarded so that a dialog which was never created, or is no longer showing, is not
            // dismissed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A null list from the DAO leaves the previous adapter in place instead of clearing
            // the list.
            if (tracks != null) {

                // A new adapter is built on every load, and bannerAds is handed to it along with
                // the tracks.
                AlbumTrackAdapter trackAdapter = new AlbumTrackAdapter(ListAlbumPlaylist_Activity.this,
                        R.layout.lsv_item_album_playlist, tracks, bannerAds);
                trackAdapter.setListener(new AlbumTrackAdapter.ItemActionListener() {
                    @Override
                    public void onItemAction(int actionType, Track track) {
                        // action 2 removes the track, any other action edits its title
                        if (actionType == 2) {
                            showRemoveDialog(track);
                        } else {
                            showEditDialog(track);
                        }
                    }
                });
                listView.setAdapter(trackAdapter);
            }
        }

        @Override
        protected String doInBackground(Integer... params) {
            return loadTracks(params);
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is non-cancelable, so the user waits until showResult dismisses it.
            progressDialog = new ProgressDialog(ListAlbumPlaylist_Activity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up only finishes this activity, revealing whatever activity lies beneath it on
                // the back stack.
                finish();
                handled = true;
                break;
            case R.id.menu_moreapp:
                String query="pub:" + Uri.parse(getString(R.string.publisher_name));
                String url =  "market://search?q="+query;
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse(url));
                startActivity(intent2);
                handled = true;
                break;
            case R.id.menu_share:
                String shareMsg= Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.app_name)+"\n"+shareMsg);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPause() {
        // Forwarded only when StartApp was initialised in onCreate.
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
