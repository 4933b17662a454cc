/*
 * Shows the downloads reported by AudioDownloadService through broadcasts that use the service's
 * class name as their action. onResume starts the service with a "Data_Mp3_Track" extra, and the
 * receiver, registered in onCreate and unregistered in onDestroy, rebuilds the list whenever a
 * broadcast carries "Data_Mp3_Track". Broadcasts carrying DOWNLOAD_PATH and PERCENT_KEY update one
 * row's ProgressBar. The tracks field links the two kinds of broadcast, because progress is
 * matched to a row through its download path.
 */
package com.veltevia.laguwayangfull.activities;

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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguwayangfull.adapter.DownloadListAdapter;
import com.veltevia.laguwayangfull.ads.AdsManager;
import com.veltevia.laguwayangfull.model.Song;
import com.veltevia.laguwayangfull.util.PackageVerifier;
import com.veltevia.laguwayangfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadProgressActivity extends AppCompatActivity{
    ListView listView;
    DownloadListAdapter adapter;
    DownloadReceiver downloadReceiver;
    AdsManager bannerAds;
    /**
     * Replaced by each track-list broadcast; progress updates search this list.
     */
    ArrayList<Song> tracks = new ArrayList<>();

    /**
     * Linear search by download path that returns -1 when no track matches; path must not be null,
     * because equals is called on it.
     */
    private int indexOfTrack(String path){

        for(int i=0;i<tracks.size();i++){
            if(path.equals(tracks.get(i).getDownloadPath())){
                return i;
            }
        }
        return -1;
    }



    private class DownloadReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase(
                    "com.veltevia.laguwayangfull.service.AudioDownloadService")){
                Bundle extras = intent.getExtras();
                // Both extras are needed before a row is updated.
                if(extras.containsKey("DOWNLOAD_PATH")&&extras.containsKey("PERCENT_KEY")){
                    String path = extras.getString("DOWNLOAD_PATH");
                    int idx = indexOfTrack(path);
                    // getChildAt returns null for -1 or for any index beyond the rows currently
                    // laid out, so unmatched or off-screen tracks are skipped.
                    if(listView.getChildAt(idx)!=null) {
                        ProgressBar progressBar = (ProgressBar) listView.getChildAt(idx).findViewById(R.id.download_prg);
                        progressBar.setProgress(extras.getInt("PERCENT_KEY"));
                    }
                }
                if(intent.hasExtra("ERROR_DOWNLOAD")) {
                    intent.getExtras().getInt("ERROR_DOWNLOAD");
                }

                if(intent.hasExtra("Data_Mp3_Track")){

                    // Swaps in the service's list and a new adapter, so later progress lookups use
                    // the new paths.
                    tracks = (ArrayList)intent.getExtras().getSerializable("Data_Mp3_Track");
                    adapter = new DownloadListAdapter(DownloadProgressActivity.this,R.layout.download_track_item_layout, tracks);
                    listView.setAdapter(adapter);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        setSupportActionBar((Toolbar)findViewById(com.google.android.gms.R.id.toolbar));
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        PackageVerifier verifier = new PackageVerifier(this);
        // listView is looked up only when the verifier accepts the package.
        if(verifier.isPackageValid()){
            listView = (ListView)findViewById(R.id.list);
        }


        bannerAds = new AdsManager(this);
        RelativeLayout mRelativeLayout = (RelativeLayout)findViewById(R.id.rel_banner);
        bannerAds.showSmartBanner(mRelativeLayout);

        downloadReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter("com.veltevia.laguwayangfull.service.AudioDownloadService");
        // Paired with unregisterReceiver in onDestroy, so updates arrive only while this activity
        // exists.
        registerReceiver(downloadReceiver,filter);

        // Calls getSupportActionBar without the null check used above.
        getSupportActionBar().setTitle(getResources().getString(R.string.download_in_progress));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.mainmenu,menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The activity finishes first, then AdsManager is handed an intent for
                // MainActivity along with the interstitial.
                Intent intent = new Intent(DownloadProgressActivity.this,MainActivity.class);
                finish();
                bannerAds.showInterstitial(intent);
                return true;


            case R.id.menu_share:
                //share content
                String content = getString(R.string.share_msg);
                // The share text is stored as HTML and flattened to plain text, then sent after
                // the app name.
                Spanned sp = Html.fromHtml(content);
                String text = sp.toString();
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, getString(com.wang.avi.R.string.app_name)+"\n"+text);
                i.setType("text/plain");
                startActivity(i);
                return true;

            case R.id.menu_moreapp:
                //more apps
                String uri = "market://search?q=pub:" + Uri.parse(getString(R.string.publisher_name));
                Intent appStore = new Intent(Intent.ACTION_VIEW);
                appStore.setData(Uri.parse(uri));
                startActivity(appStore);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen and sends the service a "Data_Mp3_Track" extra with
        // the value "ok".
        Intent intent = new Intent(DownloadProgressActivity.this, AudioDownloadService.class);
        intent.putExtra("Data_Mp3_Track", "ok");
        Log.i("SEND","SEND");
        startService(intent);
    }
}
