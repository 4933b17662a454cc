/*
 * Lists downloads in progress and updates their progress bars from broadcasts. onCreate registers
 * DownloadProgressReceiver for the action
 * "com.veltevia.lagutanggabandfull.service.AudioDownloadService", and onDestroy releases it. Each
 * onResume starts AudioDownloadService with a "Data_Mp3_Track" extra of "ok". The receiver
 * replaces the track list and adapter when a broadcast carries a serialized Song list under
 * "Data_Mp3_Track". For broadcasts with DOWNLOAD_PATH and PERCENT_KEY, it finds the matching track
 * by path and sets the percentage on that row's bar when the row is on screen.
 */
package com.veltevia.lagutanggabandfull.activities;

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
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutanggabandfull.adapter.DownloadAdapter;
import com.veltevia.lagutanggabandfull.ads.AdsManager;
import com.veltevia.lagutanggabandfull.model.Song;
import com.veltevia.lagutanggabandfull.util.PackageVerifier;
import com.veltevia.lagutanggabandfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadProgressActivity extends AppCompatActivity
{
    DownloadAdapter darrayadapter;
    ListView listView;
    AdsManager adManager;
    /**
     * Starts empty, so findTrackIndex returns -1 until the first track list arrives.
     */
    ArrayList<Song> tracks = new ArrayList<>();
    DownloadProgressReceiver receiver;

    /**
     * Linear search for the first track whose download path equals path; returns -1 when no track
     * matches.
     */
    private int findTrackIndex(String path)
    {
        int retVal = -1;
        for (int i = 0; i < tracks.size(); ++i)
        {
            if (path.equals(tracks.get(i).getDownloadPath()))
            {
                retVal = i;
                break;
            }
        }
        return retVal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        PackageVerifier verifier = new PackageVerifier(this);
        if (verifier.isValidPackage())
        {
            this.listView = (ListView) findViewById(R.id.list);
        }
        adManager = new AdsManager(this);
        RelativeLayout relativeadBanner = (RelativeLayout) findViewById(R.id.rel_banner);
        adManager.showSmartBanner(relativeadBanner);
        // Registered here and unregistered in onDestroy, so broadcasts reach this activity for its
        // whole lifetime, including while it is paused.
        receiver = new DownloadProgressReceiver();
        IntentFilter filter = new IntentFilter("com.veltevia.lagutanggabandfull.service.AudioDownloadService");
        registerReceiver(receiver, filter);
        getSupportActionBar().setTitle(getResources().getString(R.string.download_in_progress));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean retValue = true;
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Finishes this screen and hands the home intent to the ad manager instead of
                // starting it here.
                Intent home = new Intent(DownloadProgressActivity.this, MainActivity.class);
                finish();
                adManager.showInterstitial(home);
                break;
            case R.id.menu_share:
                String strAppLink;
                String strAppName = getString(com.wang.avi.R.string.app_name);
                // The share message is HTML in resources; fromHtml reduces it to plain text, which
                // is sent after the app name on its own line.
                strAppLink = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, strAppName + "\n" + strAppLink);
                i.setType("text/plain");
                startActivity(i);
                break;
            case R.id.menu_moreapp:
                String url=getString(R.string.publisher_name);
                String query = "market://search?q=pub:"+Uri.parse(url);
                Intent more =new Intent(Intent.ACTION_VIEW);
                more.setData(Uri.parse(query));
                startActivity(more);
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Started on every resume with "Data_Mp3_Track" set to "ok"; the receiver below handles
        // broadcasts that carry the track list under the same key.
        Intent intent = new Intent(this, AudioDownloadService.class);
        intent.putExtra("Data_Mp3_Track", "ok");
        Log.i("SEND", "SEND");
        startService(intent);
    }

    private class DownloadProgressReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            // Ignores any broadcast whose action differs from the one registered, compared without
            // regard to case.
            if (intent.getAction().equalsIgnoreCase("com.veltevia.lagutanggabandfull.service.AudioDownloadService") == false)
            {
                return;
            }
            Bundle extras = intent.getExtras();
            // Progress updates need both keys; a broadcast with only one of them is skipped here.
            if (extras.containsKey("DOWNLOAD_PATH") && extras.containsKey("PERCENT_KEY"))
            {
                String filePath = extras.getString("DOWNLOAD_PATH");
                int tndx = findTrackIndex(filePath);
                // Converts the track position to a child index among the visible rows: track 12
                // with first visible position 10 is child 2. Off-screen rows, and -1 for an
                // unknown path, give an index outside the children. getChildAt returns null for
                // those, so nothing is updated.
                View trackView = listView.getChildAt(tndx - listView.getFirstVisiblePosition());
                if (trackView != null)
                {
                    ProgressBar progress = (ProgressBar) trackView.findViewById(R.id.download_prg);
                    progress.setProgress(extras.getInt("PERCENT_KEY"));
                }
            }

            if (intent.hasExtra("ERROR_DOWNLOAD"))
            {
                Bundle bundle = intent.getExtras();
                int maxprogess = bundle.getInt("ERROR_DOWNLOAD");
            }
            if (intent.hasExtra("Data_Mp3_Track"))
            {
                Bundle bundle = intent.getExtras();
                // Replaces the list and adapter wholesale; the cast expects the extra to be a
                // serialized ArrayList<Song>.
                DownloadProgressActivity.this.tracks = (ArrayList<Song>) bundle.getSerializable("Data_Mp3_Track");
                DownloadProgressActivity.this.darrayadapter = new DownloadAdapter(DownloadProgressActivity.this,R.layout.download_track_item_layout, tracks);
                listView.setAdapter(darrayadapter);
            }
        }
    }
}
