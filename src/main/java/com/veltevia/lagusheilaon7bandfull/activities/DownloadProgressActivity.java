/*
 * Shows the progress of audio downloads in a list, fed by broadcasts from AudioDownloadService.
 * The activity registers a receiver for the service's action in onCreate and removes it in
 * onDestroy, and each onResume starts the service with a request extra. A broadcast carrying the
 * track list replaces the tracks and the list adapter. Later broadcasts carrying a download path
 * and a percentage move the progress bar of the matching visible row. Toolbar menu items open the
 * store search, share the app text or go back to MainActivity.
 */
package com.veltevia.lagusheilaon7bandfull.activities;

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

import com.veltevia.lagusheilaon7bandfull.adapters.DownloadListAdapter;
import com.veltevia.lagusheilaon7bandfull.ads.AdsManager;
import com.veltevia.lagusheilaon7bandfull.model.Track;
import com.veltevia.lagusheilaon7bandfull.service.AudioDownloadService;
import com.veltevia.lagusheilaon7bandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class DownloadProgressActivity extends AppCompatActivity {

    ListView listView;
    AdsManager bannerAds;
    DownloadListAdapter adapter;
    /**
     * Tracks shown in the list, in adapter order; replaced wholesale when a broadcast delivers a
     * new list, and searched by findTrackIndex to map a download path to a row.
     */
    ArrayList<Track> tracks = new ArrayList<>();

    /**
     * Linear search by download path: returns the position of the first track whose path equals
     * the argument, or -1 when none matches or the list is empty. Example: with paths a, b, b,
     * looking up b gives 1.
     */
    private int findTrackIndex(String path) {
        int i = -1;
        for (int j= 0; j < tracks.size() ; j++) {
            if (path.equals(tracks.get(j).getDownloadPath()) == true) {
                i = j;
                break;
            }
        }
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (new PackageVerifier(this).matchesPackageName()) {
            listView = (ListView) findViewById(R.id.list);
        }

        bannerAds = new AdsManager(this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAds.showSmartBanner(layout);

        // The receiver is created before it is registered, and onDestroy unregisters this same
        // instance, so registration and removal stay paired over the activity's life.
        progressReceiver = new ProgressReceiver();
        // This action string must match the one the receiver checks in onReceive, or no broadcast
        // reaches the list.
        IntentFilter filter = new IntentFilter("com.veltevia.lagusheilaon7bandfull.service.AudioDownloadService");
        registerReceiver(progressReceiver, filter);
        getSupportActionBar().setTitle(getResources().getString(R.string.download_in_progress));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    DownloadProgressActivity.ProgressReceiver progressReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(progressReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean isProcessed = true;
        switch (id) {
            // Up navigation finishes this screen first, then hands the MainActivity intent to the
            // ad manager, which launches it through showInterstitialThenLaunch.
            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                finish();
                bannerAds.showInterstitialThenLaunch(intent);
                break;

            case R.id.menu_moreapp:
                String playString = "market://search?q=pub:" + Uri.parse(getString(R.string.publisher_name));
                Intent toPlayIntent = new Intent(Intent.ACTION_VIEW);
                toPlayIntent.setData(Uri.parse(playString));
                startActivity(toPlayIntent);
                break;

            case R.id.menu_share:
                // fromHtml strips the markup from the share string, so the shared plain text is
                // the app name, a newline, then the message.
                String msg = Html.fromHtml(getString(R.string.share_msg)).toString();

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + msg);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                break;

            default:
                // Items not handled here go to the superclass, whose result becomes the return
                // value.
                isProcessed = super.onOptionsItemSelected(item);
        }
        return  isProcessed;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Starts the service on every resume; the Data_Mp3_Track extra sent here is a plain
        // string, while broadcasts coming back under that same key carry the serialized track
        // list.
        Intent i = new Intent(this, AudioDownloadService.class);
        i.putExtra("Data_Mp3_Track", "ok");
        Log.i("SEND", "SEND");
        this.startService(i);
    }

    private class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action comparison ignores case, and only this one action is handled.
            if (intent.getAction().equalsIgnoreCase("com.veltevia.lagusheilaon7bandfull.service.AudioDownloadService")) {
                Bundle b = intent.getExtras();
                // A progress update needs both keys; if either is missing the row update is
                // skipped, and the error and track-list checks below still run on the same intent.
                if (b.containsKey("DOWNLOAD_PATH") == true &&
                        b.containsKey("PERCENT_KEY")) {
                    String path = b.getString("DOWNLOAD_PATH");
                    int index = findTrackIndex(path) - listView.getFirstVisiblePosition();
                    // getChildAt works on visible child positions, so the track index is shifted by
                    // the first visible position; -1 or off-screen rows yield null and the update
                    // is skipped.
                    if (findTrackIndex(path) >= 0 && listView.getChildAt(index) != null) {
                        ProgressBar prg = (ProgressBar) listView.getChildAt(index).findViewById(com.veltevia.lagustinkybandfull.R.id.download_prg);
                        prg.setProgress(b.getInt("PERCENT_KEY"));

                    }
                }

                if (intent.hasExtra("ERROR_DOWNLOAD")) {
                    Bundle extras = intent.getExtras();
                    int errorCode = extras.getInt("ERROR_DOWNLOAD");

                }
                if (intent.hasExtra("Data_Mp3_Track")){
                    // A new list and a new adapter replace the old ones, so row positions and
                    // findTrackIndex both follow the latest list.
                    tracks = (ArrayList<Track>) intent.getExtras().getSerializable("Data_Mp3_Track");

                    adapter = new DownloadListAdapter(DownloadProgressActivity.this,  R.layout.download_track_item_layout, tracks );
                    listView.setAdapter(adapter);
                }


            }
        }
    }
}
