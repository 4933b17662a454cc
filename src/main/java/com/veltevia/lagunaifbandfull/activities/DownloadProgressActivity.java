/*
 * Shows the list of downloads and their progress, fed entirely by broadcasts whose action string
 * equals AudioDownloadService's class name. On every resume it starts that service with a
 * Data_Mp3_Track extra. ProgressReceiver rebuilds the list when a broadcast carries a serialized
 * song list under that key, and updates one row's progress bar when a broadcast carries
 * DOWNLOAD_PATH and PERCENT_KEY. Progress reports are matched to rows by comparing the path with
 * each song's URL.
 */
package com.veltevia.lagunaifbandfull.activities;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.veltevia.lagunaifbandfull.adapters.DownloadListAdapter;
import com.veltevia.lagunaifbandfull.util2.AdManager;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.service.AudioDownloadService;
import com.veltevia.lagunaifbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class DownloadProgressActivity extends AppCompatActivity {

    /**
     * Current download list, replaced whole by each list broadcast; list-view positions follow its
     * indices.
     */
    ArrayList<Song> downloads = new ArrayList<>();
    ProgressReceiver receiver;
    ListView listView;
    DownloadListAdapter adapter;
    private AdManager adsManager;


    /**
     * Linear search for the first song whose URL equals the path, returning -1 when none does;
     * trackPath must not be null because equals is called on it.
     */
    private int findTrackIndex(String trackPath) {
        for (int i = 0; i < downloads.size(); i++) {
            Song track = downloads.get(i);
            if (trackPath.equals(track.getUrl())) return i;

        }
        return -1;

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

        PackageVerifier pkgVerifier = new PackageVerifier(this);
        // The list view is looked up only when PackageVerifier accepts the package.
        if (pkgVerifier.isValidPackage())
            listView = (ListView) findViewById(R.id.list);
        adsManager = new AdManager(this);
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.rel_banner);
        adsManager.showSmartBanner(bannerLayout);

        receiver = new ProgressReceiver();
        // The receiver also checks this action string, ignoring case, before reading any extras.
        IntentFilter ifFilter = new IntentFilter(
                "com.veltevia.lagunaifbandfull.service.AudioDownloadService");
        registerReceiver(receiver, ifFilter);
        getSupportActionBar().setTitle(getResources().getString(R.string.download_in_progress));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so broadcasts stop reaching this activity once
        // it is destroyed.
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn = true;

        Intent mIntent = null;
        switch (item.getItemId()) {

            case android.R.id.home:
                // Up builds an intent for MainActivity, finishes this screen and hands the intent
                // to AdManager's showInterstitial.
                mIntent = new Intent(this, MainActivity.class);
                finish();
                adsManager.showInterstitial(mIntent);
                break;
            case R.id.menu_moreapp:

                // Builds a Play Store search URI by appending the publisher_name string after
                // pub:.
                final String publisherName = Uri.parse(getString(R.string.publisher_name)).toString();
                String moreAppsUrl = "market://search?q=pub:" + publisherName;
                Uri moreAppsUri = Uri.parse(moreAppsUrl);
                mIntent = new Intent(Intent.ACTION_VIEW);
                mIntent.setData(moreAppsUri);
                startActivity(mIntent);
                break;

            case R.id.menu_share:
                // fromHtml turns the share_msg resource into plain text; the app name goes on the
                // first line of the shared message.
                String shareMessage = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + shareMessage);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                break;
            default:
                toReturn = super.onOptionsItemSelected(item);
        }
        return toReturn;

    }


    private class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(
                    "com.veltevia.lagunaifbandfull.service.AudioDownloadService")) {

                Bundle extras = intent.getExtras();
                // A progress update needs both extras; the list and error extras are checked
                // separately below, so one broadcast can carry several kinds.
                if (extras.containsKey("DOWNLOAD_PATH") && extras.containsKey("PERCENT_KEY")) {
                    String trackPath = extras.getString("DOWNLOAD_PATH");
                    int index = findTrackIndex(trackPath);

                    // Only a row that is on screen is updated. For index 7 with the first visible
                    // position 5, the row is child 2. An unknown path gives -1 minus that
                    // position, a negative index for which getChildAt returns null, so nothing
                    // changes.
                    int childIndex = index - listView.getFirstVisiblePosition();

                    if (listView.getChildAt(childIndex) != null) {
                        ProgressBar progress = (ProgressBar) listView.getChildAt(childIndex).findViewById(R.id.download_prg);
                        progress.setProgress(extras.getInt("PERCENT_KEY"));
                    }

                }
                //RECEIVED ERROR

                if (intent.hasExtra("ERROR_DOWNLOAD")) {
                    intent.getExtras().getInt("ERROR_DOWNLOAD");
                }
                //RECEIVED DOWNLOAD LISTS
                if (intent.hasExtra("Data_Mp3_Track")) {
                    // The service's list replaces the current one and gets a new adapter, so later
                    // progress indices refer to this list.
                    downloads = (ArrayList<Song>) intent.getExtras()
                            .getSerializable("Data_Mp3_Track");
                    adapter = new DownloadListAdapter(DownloadProgressActivity.this,
                            R.layout.download_track_item_layout, downloads);
                    listView.setAdapter(adapter);
                }


            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service gets the Data_Mp3_Track extra on each resume; the receiver builds the list
        // only from a broadcast carrying a song list under that same key.
        Intent mIntent = new Intent(DownloadProgressActivity.this, AudioDownloadService.class);
        mIntent.putExtra("Data_Mp3_Track", "ok");
        Log.i("SEND", "SEND");
        startService(mIntent);
    }

}
