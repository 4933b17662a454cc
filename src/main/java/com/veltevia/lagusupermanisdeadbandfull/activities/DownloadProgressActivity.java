/*
 * Shows a list of tracks being downloaded and updates each row's progress bar from broadcasts sent
 * under AudioDownloadService's class name. onCreate registers ProgressReceiver and onDestroy
 * unregisters it, so updates arrive only while the activity exists. Each onResume starts
 * AudioDownloadService with a Data_Mp3_Track extra. A broadcast carrying a Data_Mp3_Track list
 * replaces the tracks field and the adapter, and percent broadcasts are matched to rows by
 * download path through findTrackIndex.
 */
package com.veltevia.lagusupermanisdeadbandfull.activities;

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
import com.veltevia.lagusupermanisdeadbandfull.adapter.DownloadProgressAdapter;
import com.veltevia.lagusupermanisdeadbandfull.model.Track;
import com.veltevia.lagusupermanisdeadbandfull.parser.AdsManager;
import com.veltevia.lagusupermanisdeadbandfull.security.PackageValidator;
import com.veltevia.lagusupermanisdeadbandfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadProgressActivity extends AppCompatActivity {
ListView listView;
    DownloadProgressAdapter trackAdapter;
    /**
     * Starts empty, so findTrackIndex returns -1 until a broadcast supplies the list; each
     * Data_Mp3_Track broadcast replaces the whole list rather than merging into it.
     */
    ArrayList<Track> tracks = new ArrayList<>();
    DownloadProgressActivity.ProgressReceiver progressReceiver;
    AdsManager bannerAds;
    // Returns the position of the track with the given download path, or -1 if none matches.
    private int findTrackIndex(String downloadPath) {
        int result = -1;
        for (int i = 0; i < tracks.size(); i++) {
            Track mp3Track = tracks.get(i);
            // Calling equals on downloadPath tolerates tracks whose own path is null. When several
            // tracks share a path, the loop breaks at the earliest position.
            if (downloadPath.equals(mp3Track.getDownloadPath())) {
                result = i;
                break;
            }
        }
        return result;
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

        PackageValidator validator=new PackageValidator(this);
        if (validator.isValidPackage()){
            listView=(ListView)findViewById(R.id.list);
        }

        bannerAds = new AdsManager(this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAds.showSmartBanner(layout);

        // The filter's action is the service class name, the same string onReceive compares
        // against. It is registered here, before onResume starts the service, so broadcasts sent
        // after the service starts can reach it.
        progressReceiver = new DownloadProgressActivity.ProgressReceiver();
        IntentFilter progressFilter = new IntentFilter(AudioDownloadService.class.getName());
        registerReceiver(progressReceiver, progressFilter);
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
        // Pairs with the registerReceiver call in onCreate; a receiver left registered would keep
        // a reference to the destroyed activity.
        unregisterReceiver(progressReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent parentIntent = new Intent(this, MainActivity.class);
                finish();
                bannerAds.showInterstitial(parentIntent);
                handled = true;
                break;
            case R.id.menu_moreapp:
                String query="pub:" + Uri.parse(getString(R.string.publisher_name));
                String url =  "market://search?q="+query;
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse(url));
                startActivity(intent2);
                handled = true;
                break;
            case R.id.menu_share:
                String shareMsg= Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.app_name)+"\n"+shareMsg);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared case-insensitively against the same class name used for the
            // IntentFilter.
            if (intent.getAction().equalsIgnoreCase(AudioDownloadService.class.getName())) {
                Bundle data = intent.getExtras();
                if (data.containsKey("DOWNLOAD_PATH") && data.containsKey("PERCENT_KEY")) {
                    String downloadPath = data.getString("DOWNLOAD_PATH");
                    // The index is used as a child position of the ListView. getChildAt returns
                    // null for -1 or for any position without an attached row, and the null check
                    // below skips that case.
                    int index = findTrackIndex(downloadPath);
                    View itemView = listView.getChildAt(index);
                    if (itemView != null) {
                        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.download_prg);
                        // PERCENT_KEY is written straight into the bar; for example, 42 fills 42
                        // of the ProgressBar's default maximum of 100.
                        progressBar.setProgress(data.getInt("PERCENT_KEY"));
                    }
                }
                if (intent.hasExtra("ERROR_DOWNLOAD")) {
                    int idxTrack = intent.getExtras().getInt("ERROR_DOWNLOAD");
                }
                if (intent.hasExtra("Data_Mp3_Track")) {
                    // This is an unchecked cast of the serialized list. The new list becomes the
                    // lookup source for findTrackIndex as well as the adapter's data.
                    tracks = (ArrayList<Track>) intent.getExtras().getSerializable("Data_Mp3_Track");
                   trackAdapter = new DownloadProgressAdapter(DownloadProgressActivity.this, R.layout.download_track_item_layout, tracks);
                    listView.setAdapter(trackAdapter);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent1=new Intent(this,AudioDownloadService.class);
        intent1.putExtra("Data_Mp3_Track","ok");
        Log.i("SEND","SEND");
        startService(intent1);
    }
}
