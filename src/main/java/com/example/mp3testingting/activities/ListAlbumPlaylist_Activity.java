/*
 * Shows the songs saved in one user playlist and lets the user remove or rename each one. onCreate
 * reads the AlbumPlaylist from the launching intent, stores its id in albumId and starts
 * LoadSongsTask. That task reads the songs through PlaylistSongDao on a background thread and
 * binds them to the list through a TrackMenuAdapter. The adapter's option callback routes to
 * removeSong or renameSong. Each of those writes through a fresh DAO and then starts a new
 * LoadSongsTask, so the list always shows what is stored. The songs and albumId fields are shared
 * between onCreate, the task and the dialogs.
 */
package com.example.mp3testingting.activities;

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
import com.example.mp3testingting.IntentKeys;
import com.example.mp3testingting.adapter.TrackMenuAdapter;
import com.example.mp3testingting.helper.AdManager;
import com.example.mp3testingting.database.PlaylistSongDao;
import com.example.mp3testingting.model.AlbumPlaylist;
import com.example.mp3testingting.model.Song;
import com.example.mp3testingting.settings.PreferenceHelper;
import com.example.mp3testingting.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class ListAlbumPlaylist_Activity extends AppCompatActivity {

    ListView listView;
    /**
     * Replaced as a whole by each LoadSongsTask run on its background thread; showSongs reads it
     * on the main thread only after that load has finished.
     */
    ArrayList<Song> songs;
    AlbumPlaylist album;
    /**
     * Id of the shown playlist, taken from the intent extra; every DAO write and reload in this
     * class is keyed on it, and it stays null when the extra is missing.
     */
    Integer albumId;
    /**
     * Assigned only when PackageVerifier accepts the package; it is used for the banner here and
     * also handed to each TrackMenuAdapter.
     */
    AdManager bannerAd;
    /**
     * Stays null unless preferences enable StartApp with a non-null id, which is why both
     * lifecycle forwards check it first.
     */
    StartAppAd startAppAd = null;

    /**
     * Asks for confirmation first; only the positive button touches the database, deleting this
     * song's entry for albumId by song id, while the negative button just closes the dialog.
     */
    public void removeSong(final Song song) {
        new MaterialDialog.Builder(this)
                .title("Remove Lagu dari Album?")
                .content("Lagu: " + song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        PlaylistSongDao playlistSongDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                        playlistSongDao.open();
                        playlistSongDao.removeSong(albumId, song.getSongId());
                        playlistSongDao.close();
                        // Reloads from the DAO instead of editing the adapter, because the adapter
                        // still holds the old songs list.
                        new LoadSongsTask().execute(albumId);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Opens a text prompt prefilled with the current title; the input callback receives whatever
     * text the user submits.
     */
    public void renameSong(final Song song) {
        new MaterialDialog.Builder(this)
                .title("Edit Nama Lagu?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Lagu ", song.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        StringBuilder temp = new StringBuilder(input.length());
                        temp.append(input);
                        // An empty entry writes nothing and skips the reload, so the old title
                        // stays; whitespace such as " " is not empty and is saved as the new
                        // title.
                        if (!temp.toString().equals("")) {
                            PlaylistSongDao playlistSongDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                            playlistSongDao.open();
                            // Changes the title stored for this song within this playlist only,
                            // since the update is keyed by both albumId and song id.
                            playlistSongDao.updateSongTitle(temp.toString(), albumId, song.getSongId());
                            playlistSongDao.close();
                            new LoadSongsTask().execute(albumId);
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); {
            // StartApp is initialised only when preferences enable it and return a non-null id;
            // otherwise startAppAd stays null for the life of the activity.
            if(PreferenceHelper.isStartAppIdUsed(this)) {
                String appId = PreferenceHelper.getStartAppId(this);
                if (appId != null) {
                    StartAppSDK.init(this, appId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                    startAppAd = new StartAppAd(this);
                }
            }
        }

        setContentView(R.layout.activity_list_lagualbum_);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The banner manager is created only for a package that PackageVerifier accepts.
        PackageVerifier packageVerifier = new PackageVerifier(this);
        if (packageVerifier.isPackageValid()) {
            bannerAd = new AdManager(this);
        }

        RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAd.showBanner(linearLayout);

        listView = (ListView) findViewById(R.id.list);

        // Without extras, or without an AlbumPlaylist under contentKey, no load starts and albumId
        // stays null.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            album = (AlbumPlaylist) bundle.getSerializable(IntentKeys.contentKey);
            if(album != null) {
                setTitle(album.getTitle());
                albumId = album.getId();
                new LoadSongsTask().execute(albumId);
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
        // Handle action bar item clicks here.
        boolean result = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        case R.id.menu_moreapp:
            final Uri devName =  Uri.parse(getString(R.string.publisher_name));
            String url = "market://search?q=pub:" + devName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            break;
        case R.id.menu_share:
            String text = Html.fromHtml(getString(R.string.share_msg)).toString();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + text);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Runs in three steps. onPreExecute shows a non-cancelable progress dialog on the main thread.
     * doInBackground calls loadSongs off the main thread. onPostExecute calls showSongs back on
     * the main thread to close the dialog and bind the list. Each execute call needs a new
     * instance with its own dialog.
     */
    private class LoadSongsTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog;
        protected String loadSongs(Integer... params) {

            PlaylistSongDao playlistSongDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
            playlistSongDao.open();
            // params[0] is the playlist id, so callers must execute the task with albumId; the DAO
            // is opened and closed within this one call.
            songs = playlistSongDao.getSongsByPlaylist(params[0]);
            playlistSongDao.close();
            // The returned marker string is passed to showSongs but never inspected there.
            return "Executed";
        }

        protected void showSongs(String result) {
            // Checks that the dialog exists and is still showing before dismissing it.
            if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            // If the DAO returned null, nothing is rebound and any earlier adapter stays on
            // screen.
            if(songs != null) {

                TrackMenuAdapter adapter;
                // A new adapter is built on every reload rather than refreshing the old one.
                adapter = new TrackMenuAdapter(ListAlbumPlaylist_Activity.this, R.layout.lsv_item_album_playlist, songs, bannerAd);
                adapter.setListener(new TrackMenuAdapter.TrackOptionListener() {
                    @Override
                    public void onOptionSelected(int optionId, Song track) {
                        // option 2 removes the song, any other option renames it
                        if (optionId == 2) removeSong(track); else renameSong(track);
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
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void onPause() {
        // StartApp is paused before the activity pauses, mirroring onResume, which resumes it
        // after the activity resumes.
        if(startAppAd != null) startAppAd.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(startAppAd != null) startAppAd.onResume();
    }
}
