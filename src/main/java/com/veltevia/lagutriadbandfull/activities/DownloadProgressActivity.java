/*
 * Shows the progress of downloads run by AudioDownloadService. Each time the activity resumes it
 * starts the service with the extra "Data_Mp3_Track". DownloadReceiver, registered in onCreate and
 * removed in onDestroy, takes the service's broadcasts. A broadcast carrying "Data_Mp3_Track"
 * replaces the track list and adapter; one carrying a path and a percentage finds that track's row
 * through indexOfTrack and moves its progress bar.
 */
package com.veltevia.lagutriadbandfull.activities;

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
import com.veltevia.lagutriadbandfull.adapters.DownloadTrackAdapter;
import com.veltevia.lagutriadbandfull.helper.AdManager;
import com.veltevia.lagutriadbandfull.f.Song;
import com.veltevia.lagutriadbandfull.i.LicenseChecker;
import com.veltevia.lagutriadbandfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadProgressActivity extends AppCompatActivity
{

    ListView trackList;
    AdManager adHelper;
    /**
     * Replaced whole by each track-list broadcast; indexOfTrack matches progress updates against
     * it.
     */
    ArrayList<Song> tracks = new ArrayList<Song>();
    DownloadTrackAdapter adapter;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    DownloadReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The list view is only looked up when LicenseChecker reports a license.
        boolean licensed = new LicenseChecker(this).isLicensed();
        if (licensed) {
            trackList = (ListView) findViewById(R.id.list);
        }

        adHelper = new AdManager(this);
        RelativeLayout banner = (RelativeLayout)findViewById(R.id.rel_banner);
        adHelper.showSmartBanner(banner);

        receiver = new DownloadReceiver();
        // The action equals the service's class name and must match the action the service
        // broadcasts with, otherwise no update reaches the receiver.
        IntentFilter filter = new IntentFilter("com.veltevia.lagutriadbandfull.service.AudioDownloadService");
        registerReceiver(receiver, filter);
        getSupportActionBar().setTitle(getResources().getString(R.string.download_in_progress));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
    /**
     * Linear search returning the first track whose path equals the given one, or -1 when none
     * does; with paths a, b, c the path "b" gives 1. The path must not be null.
     */
    private int indexOfTrack(String path) {
        int index = -1;

        for (int i=0;i<tracks.size(); i++) {
            String musicFile = tracks.get(i).getPath();
            if (path.equals(musicFile)) {
                index = i;
                break;
            }
        }
        return index;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The activity finishes and hands an intent for MainActivity to the ad helper.
                Intent intent = new Intent(this, MainActivity.class);
                finish();
                adHelper.showInterstitial(intent);
                return true;

            case R.id.menu_moreapp:
                // Uri.parse only wraps the publisher name and is turned back into text, so the
                // name is appended unchanged to the market search prefix.
                String pubname = "market://search?q=pub:"+ Uri.parse(getString(R.string.publisher_name));
                Intent intent_2 = new Intent(android.content.Intent.ACTION_VIEW);
                intent_2.setData(Uri.parse(pubname));
                startActivity(intent_2);
                return true;

            case R.id.menu_share:
                // Html.fromHtml strips the markup from the share message, which is sent as plain
                // text under the app name and a newline.
                String getSt = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.app_name) + "\n"+getSt);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Asks the service again on every resume so a returning screen gets the current list; the
        // receiver registered in onCreate is already listening.
        Intent intent = new Intent(this, AudioDownloadService.class);
        intent.putExtra("Data_Mp3_Track", "ok");
        Log.i("SEND", "SEND");
        startService(intent);
    }
    private class DownloadReceiver extends BroadcastReceiver
    {
        DownloadReceiver() {}
        @Override
        public void onReceive(Context context, final Intent data)
        {
            if(data.getAction().equalsIgnoreCase("com.veltevia.lagutriadbandfull.service.AudioDownloadService"))
            {
                Bundle extras = data.getExtras();
                // Progress is handled only when both the path and the percentage are present.
                if (extras.containsKey("DOWNLOAD_PATH") && extras.containsKey("PERCENT_KEY") )
                {
                    String path = extras.getString("DOWNLOAD_PATH");
                    int pos  = indexOfTrack(path);
                    // getChildAt returns null for -1 and any index outside the laid-out children,
                    // so unknown tracks and rows not on screen are skipped.
                    if(trackList.getChildAt(pos) != null)
                    {
                        ProgressBar bar = (ProgressBar)trackList.getChildAt(pos).findViewById(R.id.download_prg);
                        bar.setProgress(extras.getInt("PERCENT_KEY"));
                    }
                }

                if (data.hasExtra("ERROR_DOWNLOAD")) {
                    data.getExtras().getInt("ERROR_DOWNLOAD");
                }
                if (data.hasExtra("Data_Mp3_Track")) {
                    // The list arrives serialized in the broadcast; a new adapter is set so the
                    // rows match it.
                    tracks = (ArrayList<Song>)(data.getExtras().getSerializable("Data_Mp3_Track"));
                    adapter =  new DownloadTrackAdapter(DownloadProgressActivity.this, R.layout.download_track_item_layout, tracks);
                    trackList.setAdapter(adapter);
                }
            }
        }
    }
}
