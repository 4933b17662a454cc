/*
 * Shows progress for tracks handled by AudioDownloadService. Each onResume starts the service with
 * a "Data_Mp3_Track" extra. DownloadReceiver, registered in onCreate and unregistered in onDestroy
 * for an action string equal to the service's class name, handles the broadcasts. A broadcast
 * carrying a "Data_Mp3_Track" list replaces the tracks and the adapter; one carrying
 * "DOWNLOAD_PATH" and "PERCENT_KEY" moves the progress bar of the matching on-screen row. The
 * options menu shares a message, opens a store search or goes up through the ad manager.
 */
package com.veltevia.lagunetralbandfull.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.veltevia.lagunetralbandfull.adapters.DownloadAdapter;
import com.veltevia.lagunetralbandfull.parser.AdManager;
import com.veltevia.lagunetralbandfull.model.Song;
import com.veltevia.lagunetralbandfull.util.PackageVerifier;
import com.veltevia.lagunetralbandfull.service.AudioDownloadService;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class DownloadProgressActivity extends AppCompatActivity
{

    ListView trackList;
    /**
     * Starts empty and is replaced whenever a broadcast delivers a track list; indexOfTrack
     * searches this list.
     */
    ArrayList<Song> tracks = new ArrayList<>();
    DownloadAdapter adapter;
    DownloadReceiver receiver;
    AdManager adManager;

    private class DownloadReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            android.os.Bundle extra;
            String act_name = intent.getAction();
            // The action is compared case-insensitively with the same string used for the
            // IntentFilter in onCreate.
            if(act_name.equalsIgnoreCase("com.veltevia.lagunetralbandfull.service.AudioDownloadService"))
            {
                extra = intent.getExtras();
                int index;
                // Progress is matched to a track by its download path, then to the visible row
                // for that position among the list's child views.
                if(extra.containsKey("DOWNLOAD_PATH") && extra.containsKey("PERCENT_KEY"))
                {
                    String downloadpath = extra.getString("DOWNLOAD_PATH");
                    // Converts the track's list position into a child index. For example, a track
                    // at position 7 with first visible position 5 maps to child 2, and an unknown
                    // path gives -1 - 5 = -6.
                    index = indexOfTrack(downloadpath) - trackList.getFirstVisiblePosition();
                    // getChildAt returns null for negative or out-of-range indexes, so updates for
                    // unknown or off-screen tracks are ignored.
                    if(trackList.getChildAt(index) != null)
                    {
                        ProgressBar dwnBar = (ProgressBar)trackList.getChildAt(index).findViewById(R.id.download_prg);
                        dwnBar.setProgress(extra.getInt("PERCENT_KEY"));
                    }
                }
                if(intent.hasExtra("ERROR_DOWNLOAD"))
                {
                    extra = intent.getExtras();
                    index = extra.getInt("ERROR_DOWNLOAD");
                }
                if(intent.hasExtra("Data_Mp3_Track"))
                {
                    extra = intent.getExtras();
                    // The serialized list replaces tracks, and a new adapter is built, so later
                    // progress lookups use the new order.
                    tracks = (ArrayList<Song>)extra.getSerializable("Data_Mp3_Track");
                    adapter = new DownloadAdapter(DownloadProgressActivity.this, R.layout.download_track_item_layout , tracks);
                    trackList.setAdapter(adapter);
                }
            }
        }
    }
    /**
     * Linear search that returns the position of the first track whose download path equals the
     * given one, or -1 if none matches.
     */
    private int indexOfTrack(String downloadpath)
    {
        for(int i = 0; i < tracks.size(); i++)
        {
            if(downloadpath.equals(this.tracks.get(i).getDownloadPath()))
                return i;
        }
        return -1;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_download);
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar)this.findViewById(com.google.android.gms.R.id.toolbar);
        this.setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        PackageVerifier verifier = new PackageVerifier(this);
        // trackList is looked up only when PackageVerifier reports the package as valid.
        if(verifier.isPackageValid())
        {
            this.trackList = (ListView)this.findViewById(R.id.list);
        }
        adManager = new AdManager(this);
        RelativeLayout adBanner = (RelativeLayout)findViewById(R.id.rel_banner);
        adManager.showSmartBanner(adBanner);

        // Registered here and unregistered in onDestroy, so broadcasts are received for the whole
        // life of the activity, including while it is paused.
        this.receiver = new DownloadReceiver();
        IntentFilter ftr = new IntentFilter("com.veltevia.lagunetralbandfull.service.AudioDownloadService");
        this.registerReceiver(this.receiver, ftr);
        getSupportActionBar().setTitle(getResources().getString(R.string.download_in_progress));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        this.unregisterReceiver(receiver);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean returnVal = false;
        int itemId = item.getItemId();
        switch (itemId)
        {
            case R.id.menu_share:
                // Html.fromHtml turns the marked-up share text into plain text before it is sent.
                String shareMsg = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Add data to the intent, the receiving app will decide
                // what to do with it.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(com.wang.avi.R.string.app_name) + "\n" +shareMsg);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                returnVal = true;
                break;

            case R.id.menu_moreapp:

                // Concatenation uses the Uri's string form, so the store search is for the
                // publisher name as written in the resource.
                String url = "market://search?q=pub:" + Uri.parse(getString(R.string.publisher_name));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                returnVal = true;
                break;

            case android.R.id.home:
            {
                // The intent for MainActivity is built, this activity is finished, and the intent
                // is passed to adManager.showInterstitial.
                Intent homeClicked =new Intent(this,MainActivity.class);
                finish();
                adManager.showInterstitial(homeClicked);
                returnVal = true;
            }
            break;

            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so the service receives the "Data_Mp3_Track" request again each
        // time the screen returns to the foreground.
        Intent intent = new Intent(this , AudioDownloadService.class);
        intent.putExtra("Data_Mp3_Track", "ok");
        Log.i("SEND", "SEND");
        this.startService(intent);
    }
}
