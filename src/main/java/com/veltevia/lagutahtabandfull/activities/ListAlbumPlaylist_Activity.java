/*
 * Shows the songs of one user playlist, identified by a PlaylistItem passed in the launching
 * intent, and lets the user remove a song or rename it. onCreate reads the playlist and starts
 * LoadSongsTask, which fills the shared songs field from PlaylistSongDao on a background thread
 * and then binds a fresh TrackOptionsAdapter on the UI thread. The adapter's option callback
 * routes to removeSong or editSongTitle. Each of those writes through the DAO and then starts a
 * new LoadSongsTask, so the list is always rebuilt from the database after a change.
 */
package com.veltevia.lagutahtabandfull.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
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
import com.veltevia.lagutahtabandfull.Constants;
import com.veltevia.lagutahtabandfull.adapter.TrackOptionsAdapter;
import com.veltevia.lagutahtabandfull.database.PlaylistSongDao;
import com.veltevia.lagutahtabandfull.preferences.PreferenceStore;
import com.veltevia.lagutahtabandfull.model.PlaylistItem;
import com.veltevia.lagutahtabandfull.model.Song;
import com.veltevia.lagutahtabandfull.parser.AdManager;
import com.veltevia.lagutahtabandfull.util.LicenseChecker;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class ListAlbumPlaylist_Activity extends AppCompatActivity {

    /**
     * Playlist taken from the intent extras; its id is copied into albumId, which every DAO call
     * and every reload in this activity uses.
     */
    PlaylistItem album;
    Integer albumId;
    ListView listView;
    /**
     * Written by loadSongs on the task's background thread and read by showSongs on the UI thread
     * after it, so the two never run at once; stays null until the first load completes.
     */
    ArrayList<Song> songs;

    /**
     * Created only when the license check passes, and also handed to every TrackOptionsAdapter
     * built in showSongs.
     */
    AdManager bannerAds;
    /**
     * Stays null unless a StartApp id is enabled and present in preferences, which is why onPause
     * and onResume check it first.
     */
    StartAppAd ad = null;

    /**
     * Asks for confirmation first; only the positive button touches the database, while the
     * negative button just closes the dialog.
     */
    public void removeSong(@NonNull final Song song) {
        new MaterialDialog.Builder(this)
                .title("Remove Lagu dari Album?")
                .content("Lagu: "+ song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // remove song
                        PlaylistSongDao dao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                        // The DAO is opened only around the single delete, and the reload starts
                        // after close so the new task reads the table without the row.
                        dao.open();
                        dao.deletePlaylistSong(albumId, song.getId());
                        dao.close();
                        // reload
                        new LoadSongsTask().execute(albumId);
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
     * Prefills a text input with the current title; the input callback runs when the positive
     * button is pressed.
     */
    public void editSongTitle(@NonNull final Song song) {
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
                        // Empty input is ignored, so no blank title is written and no reload
                        // happens; any other text, even a single space, is saved exactly as typed.
                        if (!sb.toString().equals("")) {
                            // edit song title
                            PlaylistSongDao dao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                            dao.open();
                            dao.updateTitle(sb.toString(), albumId, song.getId());
                            dao.close();
                            // reload
                            new LoadSongsTask().execute(albumId);
                        }
                    }
                }).show();
    }

    /********************************************************************************************
     ** AsyncTask Class for loading playlist songs
     ********************************************************************************************/

    private class LoadSongsTask extends AsyncTask<Integer, Void, String> {

        /**
         * Shown in onPreExecute and dismissed in showSongs; because it cannot be cancelled, the
         * user waits until the load finishes.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Integer... params) {
            // Runs off the UI thread; only the first parameter is used, as the playlist id.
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
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Replaces the activity's songs list wholesale with the DAO result for playlist[0],
         * opening and closing the DAO around the query.
         */
        protected String loadSongs(Integer playlist[]) {
            PlaylistSongDao dao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
            dao.open();
            songs = dao.getSongsByPlaylist(playlist[0]);
            dao.close();
            return "Executed";
        }

        /**
         * Called from onPostExecute on the UI thread; the isShowing check skips a dialog that is
         * already gone, and a null songs list leaves the current adapter in place.
         */
        protected void showSongs(String result) {
            // Dismiss the progress dialog
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // show songs
            if (songs != null) {
                // A new adapter is built on every load, so each reload after a removal or rename
                // replaces the whole list.
                TrackOptionsAdapter adapter = new TrackOptionsAdapter(
                        ListAlbumPlaylist_Activity.this, R.layout.lsv_item_album_playlist, songs, bannerAds);
                adapter.setListener(new TrackOptionsAdapter.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(int optionId, Song song) {
                        // option 2 removes the song, any other option edits its title
                        if (optionId == 2)
                            removeSong(song);
                        else
                            editSongTitle(song);
                    }
                });
                listView.setAdapter(adapter);
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // @Override Handler
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: StartApp is set up before the layout, the content view must exist
        // before the toolbar, banner container and list are looked up, and the load starts only
        // once albumId is known.
        super.onCreate(savedInstanceState);
        // Instantiate StartAppAd Object (StartApp)
        if (PreferenceStore.isStartAppIdUsed(this)) {
            String appId = PreferenceStore.getStartAppId(this);
            if (appId != null) {
                // Start StartApp Native SDK (StartApp)
                StartAppSDK.init(this, appId,
                        new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                // Create a new StartApp AD object
                ad = new StartAppAd(this);
            }
        }

        setContentView(R.layout.activity_list_lagualbum_);
        // Set up the toolbar.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Init the banner ads
        if (new LicenseChecker(this).isPackageValid()) {
            bannerAds = new AdManager(this);
        }
        // Let's find our (views/objects) reference
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rel_banner);
        // Place the banner ads to the layout
        bannerAds.loadSmartBanner(layout);

        // Let's find the listView
        listView = (ListView) findViewById(R.id.list);

        // Without extras, or without a PlaylistItem under Constants.contentKey, the screen stays
        // open with an empty list and albumId left null.
        Bundle extras = getIntent().getExtras();
        if(extras == null)
            return;

        album = (PlaylistItem) extras.getSerializable(Constants.contentKey);
        if(album == null)
            return;

        setTitle(album.getName());
        albumId = album.getId();

        new LoadSongsTask().execute(albumId);

    }

    // Show the menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    // On menu item selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean hasValidKey;

        int id = item.getItemId();
        // Handled ids return true after the switch; any other id returns the superclass result
        // instead.
        switch (id) {
            case R.id.menu_moreapp:
                // Let's launch Google Play for more apps
                final String PUBLISHER = Uri.parse(getString(R.string.publisher_name)).toString();
                final String query = "market://search?q=pub:"+ PUBLISHER;
                Intent i1 = new Intent(Intent.ACTION_VIEW);
                i1.setData(Uri.parse(query));
                startActivity(i1);
                break;
            case R.id.menu_share:
                final String shareMsg = getString(R.string.share_msg);
                // Html.fromHtml strips the markup from the share message, so the shared text is
                // plain: the app name, a newline, then the message.
                String MyText = Html.fromHtml(shareMsg).toString();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)+"\n"+MyText);

                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;

            case android.R.id.home:
                // The toolbar's up arrow closes this screen and returns to whatever started it.
                finish();
                break;
            default:
                hasValidKey = super.onOptionsItemSelected(item);
                return hasValidKey;
        }

        return true;

    }

    /**
     * The ad is paused before the superclass call here and resumed after it in onResume, so it is
     * active only while the activity is.
     */
    @Override
    public void onPause() {
        // Pause StartApp Native AD
        if (ad != null)
            ad.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume StartApp Native AD
        if (ad != null)
            ad.onResume();
    }
}
