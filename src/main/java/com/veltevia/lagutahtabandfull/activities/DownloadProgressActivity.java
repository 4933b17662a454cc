/*
 * Shows the downloads in progress and moves each row's progress bar using broadcasts from
 * AudioDownloadService. onCreate registers DownloadReceiver for broadcasts whose action is the
 * service's class name, and onDestroy unregisters it. onResume starts the service with a
 * "Data_Mp3_Track" extra. Any broadcast carrying that key replaces the song list and the adapter.
 * Progress broadcasts carry a path and a percentage, which indexOfTrack maps to a row in that same
 * list.
 */
package com.veltevia.lagutahtabandfull.activities;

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

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutahtabandfull.adapter.DownloadAdapter;
import com.veltevia.lagutahtabandfull.model.Song;
import com.veltevia.lagutahtabandfull.parser.AdManager;
import com.veltevia.lagutahtabandfull.service.AudioDownloadService;
import com.veltevia.lagutahtabandfull.util.LicenseChecker;

import java.util.ArrayList;

public class DownloadProgressActivity extends AppCompatActivity {
    ListView listView;
    /**
     * Replaced wholesale by each list broadcast; indexOfTrack searches it.
     */
    ArrayList<Song> downloas = new ArrayList<Song>();
    DownloadReceiver receiver;
    DownloadAdapter adapter;
    AdManager adsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // listView is assigned only when LicenseChecker.isPackageValid returns true.
        if (new LicenseChecker(this).isPackageValid()) {
            listView = (ListView) findViewById(R.id.list);
        }

        adsHelper = new AdManager(DownloadProgressActivity.this);
        RelativeLayout rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);
        adsHelper.loadSmartBanner(rel_banner);
        receiver = new DownloadReceiver();
        // The action is the service's fully qualified class name, and onReceive checks it again.
        IntentFilter filter = new IntentFilter(AudioDownloadService.class.getName());
        registerReceiver(receiver, filter);
        getSupportActionBar().setTitle(getResources().getString(R.string.download_in_progress));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        Intent i;
        int id = item.getItemId();
        switch (id) {

            case R.id.menu_share:
                String html = getString(R.string.share_msg);
                String body = Html.fromHtml(html).toString();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(com.wang.avi.R.string.app_name) + "\n" + body);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

                break;
            case R.id.menu_moreapp:
                i = new Intent(Intent.ACTION_VIEW);
                // Builds a Play Store search for the publisher name stored in resources.
                String url = "market://search?q=pub:"
                        + Uri.parse(getString(R.string.publisher_name));
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case android.R.id.home:
                // Finishes this screen and passes the MainActivity intent to
                // AdManager.showInterstitial.
                i = new Intent(DownloadProgressActivity.this, MainActivity.class);
                finish();
                adsHelper.showInterstitial(i);
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, sending the service a start command that carries the
        // "Data_Mp3_Track" extra.
        Intent serviceIntent = new Intent(DownloadProgressActivity.this, AudioDownloadService.class);
        serviceIntent.putExtra("Data_Mp3_Track", "ok");
        Log.i("SEND", "SEND");
        startService(serviceIntent);
    }

    /**
     * Linear search comparing the path with each song's path. It returns the first matching index,
     * or -1 when nothing matches. The path must not be null.
     */
    private int indexOfTrack(String path) {
        int result = -1;
        for (int i = 0; i < downloas.size(); i++) {
            Song track = downloas.get(i);
            if (path.equals(track.getPath())) {
                result = i;
                break;
            }
        }
        return result;
    }


    private class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(AudioDownloadService.class.getName())) {
                Bundle extras = intent.getExtras();
                // A progress update needs both the path and the percentage.
                if (extras.containsKey("DOWNLOAD_PATH") && extras.containsKey("PERCENT_KEY")) {
                    String path = extras.getString("DOWNLOAD_PATH");
                    int position = indexOfTrack(path);
                    // A path not in the list gives -1, for which getChildAt returns null, so no
                    // bar is touched.
                    if (listView.getChildAt(position) != null) {
                        ProgressBar bar = (ProgressBar) listView.getChildAt(position).findViewById(R.id.download_prg);
                        bar.setProgress(extras.getInt("PERCENT_KEY"));
                    }
                }

                if (intent.hasExtra("ERROR_DOWNLOAD")) {
                    int errorCode = intent.getExtras().getInt("ERROR_DOWNLOAD");
                }

                if (intent.hasExtra("Data_Mp3_Track")) {
                    // Swaps in the new list and a new adapter, so later progress lookups search
                    // this list.
                    downloas = (ArrayList) intent.getExtras().getSerializable("Data_Mp3_Track");
                    adapter = new DownloadAdapter(DownloadProgressActivity.this, R.layout.download_track_item_layout, downloas);
                    listView.setAdapter(adapter);
                }
            }
        }
    }

}
