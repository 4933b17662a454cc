/*
 * Shows the songs of one playlist and lets the user remove a song or rename its title. The
 * playlist arrives as a serialized extra. Its id is then used by LoadTracksTask to read the songs
 * through PlaylistSongDao on a background thread and bind them to the list. A tap on a row option
 * opens either the remove confirmation or the rename dialog. Each of those writes to the DAO and
 * then starts a fresh LoadTracksTask, so the list always reflects the stored data. StartApp ads
 * are set up only when the stored preferences enable them, and the pause and resume callbacks are
 * forwarded to them.
 */
package com.veltevia.laguyovieandnunobandfull.activities;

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
import com.veltevia.laguyovieandnunobandfull.Constants;
import com.veltevia.laguyovieandnunobandfull.adapters.TrackOptionsAdapter;
import com.veltevia.laguyovieandnunobandfull.util.AdsManager;
import com.veltevia.laguyovieandnunobandfull.database.PlaylistSongDao;
import com.veltevia.laguyovieandnunobandfull.model.Playlist;
import com.veltevia.laguyovieandnunobandfull.model.Song;
import com.veltevia.laguyovieandnunobandfull.prefs.PrefStore;
import com.veltevia.laguyovieandnunobandfull.utils.PackageVerifier;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

/**
 * Display the songs of a playlist album
 */
public class ListAlbumPlaylist_Activity extends AppCompatActivity {

    ListView listView;
    AdsManager bannerAd;

    Integer albumId;
    Playlist album;

    ArrayList<Song> tracks;

    /**
     * Stays null unless StartApp is enabled in the preferences and an id is stored; onPause and
     * onResume check for null before forwarding.
     */
    StartAppAd startAppAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // StartApp
        boolean isStartAppIdUsed = PrefStore.isStartAppIdUsed(this);
        // Both the enabled flag and a non-null id are required before the SDK is initialised;
        // otherwise no StartApp object is created.
        if (isStartAppIdUsed) {
            String id = PrefStore.getStartAppId(this);
            if (id != null) {
                StartAppSDK.init(this, id, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }


        setContentView(R.layout.activity_list_lagualbum_);
        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enable Up button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // Verify package validity
        PackageVerifier packageVerifier = new PackageVerifier(this);

        if (packageVerifier.isValidPackage()) {
            // Create ads manager
             bannerAd = new AdsManager(this);

        }
        // Show smart banner
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAd.showSmartBanner(bannerLayout);

        // Get the list view
        listView = (ListView) findViewById(R.id.list);

        // The playlist must come in under Constants.contentKey; without the extras or the
        // playlist, the title is left unchanged, no load starts and the list stays empty.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            album = (Playlist) bundle.getSerializable(Constants.contentKey);
            if (album != null) {
                // Set the title to the album name
                setTitle(album.getTitle());
                albumId = album.getId();

                // Load the tracks
                new LoadTracksTask().execute(albumId);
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
        boolean result = true;

        switch (item.getItemId()) {
            // Display more apps
            case R.id.menu_moreapp:
                Uri publisherName = Uri.parse(getString(R.string.publisher_name));
                String moreAppUrl = "market://search?q=pub:" + publisherName;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(moreAppUrl));
                startActivity(intent);
                break;
            // Share app
            case R.id.menu_share:
                String shareMsg = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent pictureIntent = new Intent();
                pictureIntent.setAction(Intent.ACTION_SEND);
                pictureIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + shareMsg);
                pictureIntent.setType("text/plain");
                startActivity(pictureIntent);
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    @Override
    public void onPause() {
        // Forwards the pause to StartApp before the activity itself pauses, mirroring onResume,
        // which resumes the activity first.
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


    /**
     * Load the list
     */
    private class LoadTracksTask extends AsyncTask<Integer, Void, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute; each task instance owns its own
         * dialog.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Integer... sections) {

            // Load the tracks from custom storage
            PlaylistSongDao songDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
            songDao.open();
            tracks = songDao.getSongsByPlaylist(sections[0]);
            songDao.close();

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (tracks != null) {
                // bannerAd is passed through to the adapter and is set only when the package check
                // in onCreate passed.
                TrackOptionsAdapter adapter = new TrackOptionsAdapter(ListAlbumPlaylist_Activity.this, R.layout.lsv_item_album_playlist, tracks, bannerAd);
                adapter.setListener(new TrackOptionsAdapter.OptionListener() {
                    @Override
                    public void onOptionSelected(int option, Song song) {

                        // Option 2 removes the track, any other edits its title
                        if (option == 2) {

                            confirmRemoveTrack(song);
                        } else {

                            showEditTitleDialog(song);
                        }
                    }
                });
                listView.setAdapter(adapter);
            }
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Not cancelable, so the user cannot interact with the list until the load completes
            // and onPostExecute dismisses it.
            progressDialog = new ProgressDialog(ListAlbumPlaylist_Activity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * The positive button removes the song from this playlist by playlist id and song id, then
     * reloads the whole list with a new task. The negative button only closes the dialog.
     */
    public void confirmRemoveTrack(final Song song) {

        new MaterialDialog.Builder(ListAlbumPlaylist_Activity.this)
                .title("Remove Lagu dari Album?")
                .content("Lagu: " + song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        // Remove the song from the playlist
                        PlaylistSongDao songDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                        songDao.open();
                        songDao.remove(albumId, song.getId());
                        songDao.close();
                        // Load the playlist again
                        new LoadTracksTask().execute(albumId);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Opens a text input prefilled with the song's current title. Submitting stores the new title
     * for this playlist entry and reloads the list.
     */
    public void showEditTitleDialog(final Song song) {

        new MaterialDialog.Builder(ListAlbumPlaylist_Activity.this)
                .title("Edit Nama Lagu?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Lagu ", song.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Receive the user input and make sure it is not empty
                        final StringBuilder sb = new StringBuilder(input.length());
                        sb.append(input);

                        // An empty input writes nothing and does not reload; input made only of
                        // spaces is not empty and is saved as given.
                        if (sb.toString().equals("")) {
                        } else {

                            PlaylistSongDao songDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                            songDao.open();
                            // The update is keyed by both the playlist id and the song id, so only
                            // this playlist's entry for the song is targeted.
                            songDao.updateTitle(sb.toString(), albumId, song.getId());
                            songDao.close();

                            // Load the playlist again
                            new LoadTracksTask().execute(albumId);
                        }
                    }
                }).show();
    }

}
