/*
 * Lists the downloads handled by AudioDownloadService and updates each row's progress bar from
 * broadcasts. A DownloadReceiver is registered in onCreate and unregistered in onDestroy, and it
 * listens for the service's action string. A "Data_Mp3_Track" extra replaces the whole list and
 * its adapter, while "DOWNLOAD_PATH" together with "PERCENT_KEY" updates the matching visible row.
 * Each onResume starts the service with "Data_Mp3_Track" set to "ok".
 */
package com.veltevia.laguungubandfull.activities;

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
import com.veltevia.laguungubandfull.adapters.DownloadAdapter;
import com.veltevia.laguungubandfull.json.AdsManager;
import com.veltevia.laguungubandfull.model.Song;
import com.veltevia.laguungubandfull.util.PackageVerifier;
import com.veltevia.laguungubandfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadProgressActivity extends AppCompatActivity {
	ListView songList;
	DownloadReceiver receiver;
	DownloadAdapter adapter;
	AdsManager adHelper;
	/**
	 * Holds the list last received by broadcast; findTrackIndex searches it to map a download path
	 * to a list position.
	 */
	ArrayList<Song> downloads= new ArrayList<>();
	private class DownloadReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("com.veltevia.laguungubandfull.service.AudioDownloadService")){

				Bundle bundle;
				bundle = intent.getExtras();
				if(bundle.containsKey("DOWNLOAD_PATH") && bundle.containsKey("PERCENT_KEY")){
					String filename  = bundle.getString("DOWNLOAD_PATH");
					// The index comes from the downloads list, and getChildAt counts only visible
					// rows, so the first visible position is subtracted. A path not found gives a
					// negative index, which gives a null child and is skipped.
					int mindex = findTrackIndex(filename) - songList.getFirstVisiblePosition();
					// Rows scrolled out of view have no child view, so only visible rows get their
					// progress updated.
					if(songList.getChildAt(mindex) != null){
						ProgressBar prg = songList.getChildAt(mindex).findViewById(R.id.download_prg);
						prg.setProgress(bundle.getInt("PERCENT_KEY"));

					}

				}

				if(intent.hasExtra("ERROR_DOWNLOAD")){
					intent.getExtras().getInt("ERROR_DOWNLOAD");
				}
				if(intent.hasExtra("Data_Mp3_Track")){
					// The incoming list replaces the old one and gets a new adapter, so row
					// positions follow the order of the received list.
					downloads = (ArrayList<Song>) intent.getExtras().getSerializable("Data_Mp3_Track");
					adapter = new DownloadAdapter(DownloadProgressActivity.this,R.layout.download_track_item_layout,downloads);
					songList.setAdapter(adapter);
				}
			}
		}
	}
	/**
	 * Searches linearly by download path and returns the first match or -1; with downloads A, B, C
	 * and B's path it returns 1.
	 */
	private int findTrackIndex( String fullPath){
		for(int i=0;i<downloads.size();i++){
			if(fullPath.equals(downloads.get(i).getDownloadPath())) return i;
		}
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		Toolbar toolbar = findViewById(com.google.android.gms.R.id.toolbar);
		setSupportActionBar(toolbar);
		if(getSupportActionBar() !=null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// The list view is looked up only when verifyPackage returns true.
		if(new PackageVerifier(this).verifyPackage()){
			songList = findViewById(R.id.list);
		}
		adHelper = new AdsManager(this);
		RelativeLayout reltv;
		reltv = findViewById(R.id.rel_banner);
		adHelper.showSmartBanner(reltv);
		receiver = new DownloadReceiver();
		IntentFilter filter =new IntentFilter("com.veltevia.laguungubandfull.service.AudioDownloadService");
		// Registered here and released in onDestroy, so broadcasts are received for the whole life
		// of the activity, including while it is in the background.
		registerReceiver(receiver,filter);
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getResources().getString(R.string.download_in_progress));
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
		// Starts as true so handled items need not set it; only the default branch asks the
		// superclass.
		boolean val = true;
		switch(item.getItemId()){
			case R.id.menu_moreapp:
				// Opens a market search for the publisher name taken from resources.
				String mMarketUrl = "market://search?q=pub:" + Uri.parse(getString(R.string.publisher_name));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(mMarketUrl));
				startActivity(intent);
				break;
			case R.id.menu_share:
				String shareBody = Html.fromHtml(this.getString(R.string.share_msg)).toString();
				Intent sharingIntent = new Intent();
				sharingIntent.setAction(Intent.ACTION_SEND);
				sharingIntent.putExtra(Intent.EXTRA_TEXT, this.getString(com.wang.avi.R.string.app_name) + "\n" + shareBody);
				sharingIntent.setType("text/plain");
				DownloadProgressActivity.this.startActivity(sharingIntent);
				break;
			case android.R.id.home:
				Intent intent2 = new Intent(this,MainActivity.class);
				this.finish();
				// The activity is finished first, and the MainActivity intent is passed to
				// adHelper.showInterstitial.
				adHelper.showInterstitial(intent2);
				break;
			default: val = super.onOptionsItemSelected(item);
		}
		return val;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent each time the screen comes back to the foreground; "Data_Mp3_Track" is the same key
		// the receiver reads the list from.
		Intent intent = new Intent(this, AudioDownloadService.class);
		intent.putExtra("Data_Mp3_Track","ok");
		Log.i("SEND","SEND");
		this.startService(intent);
	}
}
