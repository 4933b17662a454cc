/*
 * Shows the tracks the download service is working on, each with a progress bar updated from
 * broadcasts. A receiver registered in onCreate and unregistered in onDestroy listens for the
 * service's action. Each onResume starts AudioDownloadService with a "Data_Mp3_Track" extra, and a
 * broadcast that carries a song list under that key replaces songs and the adapter. Progress
 * broadcasts are matched to a row by download path and update only rows currently on screen.
 */
package com.veltevia.lagukangenbandfull.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.veltevia.lagukangenbandfull.adapter.DownloadAdapter;
import com.veltevia.lagukangenbandfull.model.SongItem;
import com.veltevia.lagukangenbandfull.util2.PackageVerifier;
import com.veltevia.lagukangenbandfull.service.AudioDownloadService;
import com.veltevia.lagukangenbandfull.util.AdManager;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class DownloadProgressActivity extends AppCompatActivity {

    /**
     * Starts empty, so path lookups that arrive before the first list broadcast return -1.
     */
    ArrayList<SongItem> songs = new ArrayList<SongItem>();
    ListView listView;
    DownloadAdapter adapter;
    DownloadReceiver receiver;
    AdManager adManager;

    /**
     * Linear search by download path; returns the position of the first match, or -1 when none
     * matches.
     */
    private int indexOfDownloadPath(String path) {
        for(int i = 0; i < songs.size(); i++) {
            if(path.equals(songs.get(i).getDownloadPath())) {
                return i;
            }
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
        PackageVerifier packageVerifier = new PackageVerifier(this);
        // listView is assigned only when the verifier matches; the receiver below uses it for
        // every list and progress update.
        if(packageVerifier.matchesPackage()) {
            listView = (ListView) findViewById(R.id.list);
        }

        adManager = new AdManager(this);
        RelativeLayout relativeLayoutBanner = (RelativeLayout) findViewById(R.id.rel_banner);
        adManager.showSmartBanner(relativeLayoutBanner);

        receiver = new DownloadReceiver();
        // Must be the same action string that onReceive checks.
        IntentFilter filter = new IntentFilter("com.veltevia.lagukangenbandfull.service.AudioDownloadService");
        registerReceiver(receiver, filter);
        getSupportActionBar().setTitle(getResources().getString(R.string.download_in_progress));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                Intent intent_category = new Intent(this, MainActivity.class);
                finish();
                // The activity finishes first, then the main screen is launched through the ad
                // manager.
                adManager.launchWithAd(intent_category);
                return true;
            case R.id.menu_moreapp:
                // Opens a store search for the apps of the publisher named in resources.
                Uri uri = Uri.parse("market://search?q=pub:" + Uri.parse(getString(R.string.publisher_name)));
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
                return true;
            case R.id.menu_share:
                Spanned shareMsg = Html.fromHtml(getString(R.string.share_msg));
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // The HTML share text is flattened to plain text and sent after the app name.
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + shareMsg.toString());
                share.setType("text/plain");
                startActivity(share);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("com.veltevia.lagukangenbandfull.service.AudioDownloadService")) {
                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("DOWNLOAD_PATH") && bundle.containsKey("PERCENT_KEY")) {
                    String path = bundle.getString("DOWNLOAD_PATH");
                    int index = indexOfDownloadPath(path);
                    // Converts the list position to a child index among the visible rows, so
                    // position 7 with first visible 5 gives child 2. getChildAt returns null for
                    // rows scrolled off screen, and those rows are skipped.
                    View v = index < 0 ? null : listView.getChildAt(index - listView.getFirstVisiblePosition());
                    if (v != null) {
                        ProgressBar pb = (ProgressBar) v.findViewById(R.id.download_prg);
                        pb.setProgress(bundle.getInt("PERCENT_KEY"));
                    }
                }
                if (intent.hasExtra("ERROR_DOWNLOAD")) {
                    intent.getExtras().getInt("ERROR_DOWNLOAD");
                }
                if (intent.hasExtra("Data_Mp3_Track")) {
                    // A new list replaces the old one entirely, and later progress broadcasts are
                    // matched against it.
                    songs = (ArrayList<SongItem>) intent.getExtras().getSerializable("Data_Mp3_Track");
                    adapter = new DownloadAdapter(DownloadProgressActivity.this, R.layout.download_track_item_layout, songs);
                    listView.setAdapter(adapter);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent i = new Intent(DownloadProgressActivity.this, AudioDownloadService.class);
        // Sent on every resume, so each return to the screen contacts the service again; the list
        // itself only ever arrives through the receiver.
        i.putExtra("Data_Mp3_Track", "ok");
        Log.i("SEND", "SEND");
        startService(i);
    }
}
