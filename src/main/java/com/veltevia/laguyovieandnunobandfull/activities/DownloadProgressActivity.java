/*
 * Shows a list of songs with a progress bar per row and moves each bar as download broadcasts
 * arrive. onCreate registers a DownloadReceiver for one action string, and onDestroy unregisters
 * it. Each onResume starts AudioDownloadService with a "Data_Mp3_Track" extra. Broadcasts carrying
 * a song list under that same key replace tracks and rebuild the adapter. Broadcasts carrying
 * DOWNLOAD_PATH and PERCENT_KEY find the song's row through indexOfTrack and set that row's bar
 * directly, without going through the adapter.
 */
package com.veltevia.laguyovieandnunobandfull.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguyovieandnunobandfull.adapters.DownloadAdapter;
import com.veltevia.laguyovieandnunobandfull.util.AdsManager;
import com.veltevia.laguyovieandnunobandfull.model.Song;
import com.veltevia.laguyovieandnunobandfull.utils.PackageVerifier;
import com.veltevia.laguyovieandnunobandfull.service.AudioDownloadService;

import java.util.ArrayList;

/**
 * Shows the progress of the running downloads
 */
public class DownloadProgressActivity extends AppCompatActivity {

    /**
     * Starts empty and is replaced whole when a song-list broadcast arrives, so progress
     * broadcasts that come before the list match no row and are dropped.
     */
    ArrayList<Song> tracks = new ArrayList<>();

    AdsManager bannerAd;

    ListView listView;
    DownloadAdapter downloadAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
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
            // Get the list view
            listView = (ListView) findViewById(R.id.list);

        }
        // Create ads manager
        bannerAd = new AdsManager(this);
        // Show smart banner
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAd.showSmartBanner(bannerLayout);

        // Registered here and unregistered in onDestroy, so progress is received for as long as
        // the activity exists, even while it is in the background.
        receiver = new DownloadReceiver();
        // This action must be the same string that onReceive compares against; a broadcast with
        // any other action is filtered out before onReceive runs.
        IntentFilter filter = new IntentFilter("com.veltevia.laguyovieandnunobandfull.service.AudioDownloadService");
        registerReceiver(receiver, filter);


        getSupportActionBar().setTitle(getResources().getString(R.string.download_in_progress));
    }

    DownloadReceiver receiver;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; each registerReceiver needs exactly one
        // matching unregisterReceiver.
        unregisterReceiver(receiver);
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
                // The Up button finishes this screen and hands an intent for MainActivity to the
                // ads manager's showInterstitial.
                Intent intent2 = new Intent(this, MainActivity.class);
                finish();
                bannerAd.showInterstitial(intent2);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just the first; the receiver rebuilds the list whenever a
        // broadcast brings back songs under this key.
        Intent serviceIntent = new Intent(DownloadProgressActivity.this, AudioDownloadService.class);
        serviceIntent.putExtra("Data_Mp3_Track", "ok");
        Log.i("SEND", "SEND");
        startService(serviceIntent);
    }


    /**
     * Linear search for the first song whose download path equals the given one, returning -1 when
     * none does; path must be non-null because equals is called on it.
     */
    private int indexOfTrack(String path) {

        int i;

        for (i = 0; i < tracks.size(); i++) {

            if (path.equals(tracks.get(i).getDownloadPath())) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Receives the broadcast from the download service
     */
    private class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("com.veltevia.laguyovieandnunobandfull.service.AudioDownloadService")) {

                Bundle bundle = intent.getExtras();
                // A progress update needs both the path that identifies the song and the
                // percentage; a broadcast with only one of them moves no bar.
                if (bundle.containsKey("DOWNLOAD_PATH") && bundle.containsKey("PERCENT_KEY")) {
                    String path = bundle.getString("DOWNLOAD_PATH");
                    int index = indexOfTrack(path);
                    // ListView only keeps child views for rows on screen, so the adapter position
                    // is shifted by the first visible position; for example, song index 7 with row
                    // 5 at the top maps to child 2.
                    int childIndex = index - listView.getFirstVisiblePosition();
                    // getChildAt returns null for rows scrolled off screen and for the negative
                    // index produced when the path is unknown (-1), so those updates are skipped.
                    if (listView.getChildAt(childIndex) != null) {
                        ProgressBar progressBar = (ProgressBar) listView.getChildAt(childIndex).findViewById(R.id.download_prg);
                        progressBar.setProgress(bundle.getInt("PERCENT_KEY"));
                    }
                }
                if (intent.hasExtra("ERROR_DOWNLOAD")) {

                    Bundle extras = intent.getExtras();
                    int error = extras.getInt("ERROR_DOWNLOAD");

                }
                if (intent.hasExtra("Data_Mp3_Track")) {

                    Bundle extras = intent.getExtras();
                    // The new list replaces tracks and a fresh adapter is built from it, so
                    // positions returned by indexOfTrack match adapter positions.
                    tracks = (ArrayList<Song>) extras.getSerializable("Data_Mp3_Track");

                    downloadAdapter = new DownloadAdapter(DownloadProgressActivity.this, R.layout.download_track_item_layout, tracks);
                    listView.setAdapter(downloadAdapter);
                }
            }
        }
    }
}
