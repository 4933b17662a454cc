/*
 * Shows the songs of one saved playlist and lets the user rename or remove each one. onCreate
 * reads the Playlist from the launching intent, keeps its id in albumId and starts
 * LoadAlbumSongsTask. That task reads the songs through PlaylistSongDao off the UI thread, then
 * binds them to the ListView through a TrackOptionsAdapter. The adapter's option callback opens
 * the remove or rename dialog, and each dialog writes through its own short-lived DAO and then
 * starts a fresh load so the list shows the change. Ads are set up in onCreate, and the StartAppAd
 * instance, when one exists, receives the pause and resume lifecycle calls.
 */
package com.veltevia.lagunidjibandfull.activities;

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
import com.veltevia.lagunidjibandfull.ExtraKeys;
import com.veltevia.lagunidjibandfull.adapter.TrackOptionsAdapter;
import com.veltevia.lagunidjibandfull.parsing.AdsManager;
import com.veltevia.lagunidjibandfull.database.PlaylistSongDao;
import com.veltevia.lagunidjibandfull.preferences.AppPreferences;
import com.veltevia.lagunidjibandfull.model.Playlist;
import com.veltevia.lagunidjibandfull.model.Song;
import com.veltevia.lagunidjibandfull.util.LicenseChecker;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class ListAlbumPlaylist_Activity extends AppCompatActivity {
    /**
     * Stays null unless onCreate finds the StartApp id preference enabled and an id stored;
     * onPause and onResume check for null before forwarding.
     */
    StartAppAd startAppAd = null;
    ListView lstViewAlbumSongs;
    Playlist album;
    /**
     * Id of the playlist on screen. It is set only when the intent carries a Playlist, and both
     * dialogs and every reload use it.
     */
    Integer albumId;
    /**
     * Each load task replaces this list on the background thread, and onPostExecute reads it on
     * the UI thread; it is null until the first load finishes.
     */
    ArrayList<Song> albumSongs;
    AdsManager bannerAd;

    /**
     * Asks for confirmation, then deletes the song's link to this playlist by the pair (albumId,
     * song id) and reloads; cancelling only closes the dialog.
     */
    public void showRemoveSongDialog(final Song song) {
        new MaterialDialog.Builder(this)
                .title("Remove Lagu dari Album?")
                .content("Lagu: " + song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        PlaylistSongDao dao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                        dao.open();
                        dao.removeSongFromPlaylist(albumId, song.getId());
                        dao.close();
                        // Rebuilds the list from the database rather than editing the adapter, so
                        // the view matches what was stored.
                        new LoadAlbumSongsTask().execute(new Integer[]{albumId});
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
     * Opens a text prompt prefilled with the current title. On confirm, a non-empty entry is saved
     * as the song's title within this playlist and the list reloads.
     */
    public void showEditSongDialog(final Song song) {
        new MaterialDialog.Builder(this)
                .title("Edit Nama Lagu?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Lagu ", song.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        StringBuilder strBuilder = new StringBuilder(input.length());
                        strBuilder.append(input);
                        // An empty entry is ignored: nothing is written and no reload starts, so
                        // the old title stays.
                        if (!strBuilder.toString().equals("")) {
                            PlaylistSongDao dao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                            dao.open();
                            dao.updateTitle(strBuilder.toString(), albumId, song.getId());
                            dao.close();
                            new LoadAlbumSongsTask().execute(new Integer[]{albumId});
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppPreferences.isStartAppIdUsed(this)) {
            String startAppId = AppPreferences.getStartAppId(this);
            if (null != startAppId) {
                // Initialises the ad SDK with the stored id and fixed targeting preferences before
                // the layout is set; the StartAppAd used by onPause and onResume is created only
                // in this branch.
                StartAppSDK.init(this, startAppId,
                        new SDKAdPreferences()
                                .setAge(35)
                                .setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }


        setContentView(R.layout.activity_list_lagualbum_);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // bannerAd is assigned only when LicenseChecker reports a license; the same instance is
        // later handed to every TrackOptionsAdapter.
        LicenseChecker license = new LicenseChecker(this);
        if (license.isLicensed()) {
            bannerAd = new AdsManager(this);
        }

        RelativeLayout lytNativeAdContainer = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAd.showSmartBanner(lytNativeAdContainer);
        lstViewAlbumSongs = (ListView) findViewById(R.id.list);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The playlist arrives as a Serializable extra under ExtraKeys.contentKey. Without it
            // the title is left unchanged, albumId stays null and no load runs, so the list
            // remains empty.
            album = (Playlist) b.getSerializable(ExtraKeys.contentKey);
            if (album != null) {
                setTitle(album.getTitle());
                albumId = album.getId();
                // The id is wrapped in an explicit Integer[] so AsyncTask receives that array
                // itself as its params; doInBackground casts it back to Integer[].
                new LoadAlbumSongsTask().execute(new Integer[]{albumId});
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
        boolean processed;
        switch (item.getItemId()) {
            // Html.fromHtml strips markup from the share_msg resource; the shared text is the app
            // name, a newline, then that plain text.
            case R.id.menu_share:
                String scrTxt = getString(R.string.share_msg);
                String shareBodyText = Html.fromHtml(scrTxt).toString();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + shareBodyText);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                processed = true;
                break;

            case R.id.menu_moreapp:
                String publisherName = getString(R.string.publisher_name);
                // Builds a Play Store search for the publisher name taken from resources and opens
                // it with ACTION_VIEW.
                String url = "market://search?q=pub:" + Uri.parse(publisherName);
                Intent intentBrowser = new Intent(Intent.ACTION_VIEW);
                intentBrowser.setData(Uri.parse(url));
                startActivity(intentBrowser);
                processed = true;
                break;

            // The Up arrow enabled in onCreate just finishes this activity, returning to whatever
            // launched it.
            case android.R.id.home:
                finish();
                processed = true;
                break;

            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }
        return processed;
    }


    /**
     * Raw AsyncTask. onPreExecute shows a blocking progress dialog on the UI thread,
     * doInBackground loads the songs, and onPostExecute dismisses the dialog and installs a new
     * adapter.
     */
    private class LoadAlbumSongsTask extends AsyncTask {

        ProgressDialog progressDialog;

        /**
         * Reads only albumId[0]; the returned string is a fixed marker that updateListView
         * ignores.
         */
        protected String loadAlbumSongs(Integer... albumId) {
            PlaylistSongDao songDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
            songDao.open();
            albumSongs = songDao.getSongs(albumId[0]);
            songDao.close();
            return "Executed";
        }

        protected void updateListView(String result) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (null != albumSongs) {
                // A new adapter is built on every load rather than updating the old one, and the
                // shared bannerAd is passed along with the songs.
                TrackOptionsAdapter albumAdapter = new TrackOptionsAdapter(ListAlbumPlaylist_Activity.this, R.layout.lsv_item_album_playlist, albumSongs, bannerAd);
                albumAdapter.setListener(new TrackOptionsAdapter.OptionListener() {
                    @Override
                    public void onOptionSelected(int which, Song song) {
                        // Option 2 removes the song, any other option renames it
                        if (which == 2) {
                            showRemoveSongDialog(song);
                        } else {
                            showEditSongDialog(song);
                        }
                    }
                });
                lstViewAlbumSongs.setAdapter(albumAdapter);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works only because callers pass an Integer[]; a bare Integer would arrive
            // wrapped in an Object[] and fail here.
            return loadAlbumSongs((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            updateListView((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ListAlbumPlaylist_Activity.this);
            progressDialog.setMessage("Loading...");
            // Not cancelable, so Back cannot close it before the songs are bound.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void onPause() {
        if (startAppAd != null)
            startAppAd.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (startAppAd != null)
            startAppAd.onResume();
    }
}
