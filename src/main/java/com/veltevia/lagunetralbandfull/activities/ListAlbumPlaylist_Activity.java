/*
 * Shows the songs of one saved playlist, whose PlaylistSummary arrives as a serializable intent
 * extra, and lets the user remove or rename each song. LoadTracksTask reads the songs from
 * PlaylistSongTable off the main thread into the shared tracks field, then builds an
 * AlbumTrackAdapter whose option callback opens the remove or rename dialog. Both dialogs write to
 * the same table, keyed by albumId and the song id, and then start a new LoadTracksTask so the
 * list is rebuilt from the database. When the StartApp ad object exists, it is passed the
 * activity's pause and resume.
 */
package com.veltevia.lagunetralbandfull.activities;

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
import com.veltevia.lagunetralbandfull.ExtraKeys;
import com.veltevia.lagunetralbandfull.adapters.AlbumTrackAdapter;
import com.veltevia.lagunetralbandfull.database.PlaylistSongTable;
import com.veltevia.lagunetralbandfull.preferences.AppPreferences;
import com.veltevia.lagunetralbandfull.util.PackageVerifier;
import com.veltevia.lagunetralbandfull.model.PlaylistSummary;
import com.veltevia.lagunetralbandfull.model.Song;
import com.veltevia.lagunetralbandfull.parser.AdManager;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class ListAlbumPlaylist_Activity extends AppCompatActivity {

    ListView listView;
    PlaylistSummary album;
    /**
     * Id of the shown playlist, copied from album in onCreate and used by every dialog write and
     * reload; it stays null when the intent carries no playlist, and then no load is started.
     */
    Integer albumId;
    /**
     * Replaced as a whole on each load and then handed to a new adapter, so after a reload the
     * list shows exactly the current rows of the table.
     */
    ArrayList<Song> tracks;
    AdManager bannerAd;
    /**
     * Created in onCreate only when StartApp use is enabled and an id is stored, so onPause and
     * onResume check it for null.
     */
    StartAppAd startAppAd = null;

    /**
     * Asks the user to confirm removal. On confirm it deletes the row matching both albumId and
     * the song id, then reloads so the song disappears from the list; cancel only dismisses the
     * dialog.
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
                        // The table is opened and closed around this single delete, and the reload
                        // task opens its own instance afterwards.
                        PlaylistSongTable songTable = new PlaylistSongTable(ListAlbumPlaylist_Activity.this);
                        songTable.open();
                        songTable.deletePlaylistSong(albumId, song.getId());
                        songTable.close();
                        new LoadTracksTask().execute(albumId);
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
     * Offers the current title as prefilled text. An empty entry is ignored, so a title cannot be
     * cleared; any other text replaces that song's title within this playlist, and then the list
     * is reloaded.
     */
    public void showEditSongDialog(final Song song) {

        new MaterialDialog.Builder(this)
                .title("Edit Nama Lagu?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Lagu ", song.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // Copies the CharSequence into a String so it can be compared with the
                        // empty string and passed to updateTitle.
                        StringBuilder inputBuilder = new StringBuilder(input.length());
                        inputBuilder.append(input);
                        if (!inputBuilder.toString().equals("")) {
                            PlaylistSongTable songTable = new PlaylistSongTable(ListAlbumPlaylist_Activity.this);
                            songTable.open();
                            songTable.updateTitle(inputBuilder.toString(), albumId, song.getId());
                            songTable.close();
                            new LoadTracksTask().execute(albumId);
                        }
                    }
                }).show();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialised before setContentView, and only when the preference enables it
        // and a stored id exists; otherwise startAppAd stays null.
        if (AppPreferences.isStartAppIdUse(this)) {
            String startAppId = AppPreferences.getStartAppId(this);
            if (startAppId != null) {
                StartAppSDK.init(this, startAppId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.activity_list_lagualbum_);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The banner manager is created only when the package check passes.
        PackageVerifier pv = new PackageVerifier(this);
        if (pv.isPackageValid()) {
            bannerAd = new AdManager(this);
        }

        RelativeLayout rbanner = findViewById(R.id.rel_banner);
        bannerAd.showSmartBanner(rbanner);

        listView = (ListView) findViewById(R.id.list);

        // Without extras or a PlaylistSummary, the title is left unchanged and no tracks are
        // loaded, so the list stays empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            album = (PlaylistSummary) extras.getSerializable(ExtraKeys.contentKey);
            if (album != null) {
                setTitle(album.getTitle());
                albumId = album.getId();

                //Now load tracks
                new LoadTracksTask().execute(albumId);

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
        // Handled items return true, and unknown ids fall through to the superclass result.
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.menu_moreapp:
                // Opens a store search for the publisher name taken from resources.
                String query = getString(R.string.publisher_name);

                String url = "market://search?q=pub:" + Uri.parse(query);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;
            case R.id.menu_share:
                // The share text resource may contain HTML, which fromHtml reduces to plain text;
                // the app name is then prepended on its own line.
                String msgText = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + msgText);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            // The toolbar's up arrow simply finishes this activity.
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * Loads one playlist's songs in three steps: onPreExecute shows a progress dialog,
     * doInBackground fills tracks, and onPostExecute dismisses the dialog and rebuilds the
     * adapter. Only the first id passed to execute is used.
     */
    private class LoadTracksTask extends AsyncTask<Integer, Integer, String> {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Integer... albumIds) {

            //Get tracks list
            PlaylistSongTable songTable = new PlaylistSongTable(ListAlbumPlaylist_Activity.this);
            songTable.open();
            tracks = songTable.getPlaylistSongs(albumIds[0]);
            songTable.close();

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            updateList(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ListAlbumPlaylist_Activity.this);
            progressDialog.setMessage("Loading...");
            // Because the dialog is not cancelable, the back key cannot close it; it is closed
            // only in updateList.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * The progress dialog is dismissed first, so it closes even when tracks is null and the
         * list is left as it was.
         */
        private void updateList(String result) {
            //check if task showing progress dialog is to be dismissed
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (tracks != null) {

                //Update the list
                AlbumTrackAdapter tracksAdapter = new AlbumTrackAdapter(
                        ListAlbumPlaylist_Activity.this,
                        R.layout.lsv_item_album_playlist,
                        tracks, bannerAd);
                tracksAdapter.setOptionListener(new AlbumTrackAdapter.OptionMenuListener() {
                    @Override
                    public void onOptionSelected(int optionType, Song song) {

                        // Option type 2 opens the remove dialog; every other value opens the
                        // rename dialog.
                        if (optionType == 2) {
                            showRemoveSongDialog(song);
                        } else {
                            showEditSongDialog(song);
                        }

                    }
                });
                listView.setAdapter(tracksAdapter);
            }
        }
    }

    @Override
    public void onPause() {

        // StartApp is told about the pause before the superclass runs, and about the resume after
        // it.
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
