/*
 * Shows the songs of one saved playlist and lets the user rename or remove each song. onCreate
 * reads the PlaylistSummary passed under AppKeys.CONTENT_KEY, keeps its id in albumId and starts
 * LoadSongsTask. That task reads the songs from PlaylistSongDao on a background thread into the
 * shared songs field, then binds them to a TrackOptionsAdapter. The adapter's option callback
 * opens the remove or edit dialog. Each dialog writes through a new PlaylistSongDao and then runs
 * a fresh LoadSongsTask with albumId, so the list is rebuilt from the database after each change.
 */
package com.veltevia.lagukangenbandfull.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagukangenbandfull.AppKeys;
import com.veltevia.lagukangenbandfull.adapter.TrackOptionsAdapter;
import com.veltevia.lagukangenbandfull.util.AdManager;
import com.veltevia.lagukangenbandfull.cache.PlaylistSongDao;
import com.veltevia.lagukangenbandfull.model.PlaylistSummary;
import com.veltevia.lagukangenbandfull.model.SongItem;
import com.veltevia.lagukangenbandfull.prefs.AppPrefs;
import com.veltevia.lagukangenbandfull.util2.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class ListAlbumPlaylist_Activity extends AppCompatActivity {
	
	ListView listView;
	AdManager bannerAd;
	PlaylistSummary album;
	/**
	 * Written by LoadSongsTask on its background thread and read in onPostExecute on the main
	 * thread; while it is null, no adapter is set.
	 */
	ArrayList<SongItem> songs;
	/**
	 * Id of the shown playlist, set only when the intent carries a playlist; every delete, rename
	 * and reload uses it.
	 */
	Integer albumId;
	/**
	 * Stays null unless AppPrefs enables StartApp and holds a non-null app id, which is why
	 * onPause and onResume check it.
	 */
	StartAppAd startAppAd = null;

	/**
	 * Asks for confirmation before removing the song; only the positive button touches the
	 * database.
	 */
	public void showRemoveDialog(final SongItem song) {
		MaterialDialog removeDialog = new MaterialDialog.Builder(this).title("Remove Lagu dari Album?")
				.content("Lagu: "+song.getTitle())
				.positiveText("Hapus")
				.negativeText("Batal")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();

						//remove song from album
						PlaylistSongDao playlistSongDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
						// The DAO must be opened before delete and closed afterwards; each action
						// uses its own short-lived DAO instance.
						playlistSongDao.open();
						playlistSongDao.delete(albumId, song.getId());
						playlistSongDao.close();
						// Reloads from the database and builds a new adapter, so the removed row
						// disappears from the list.
						new  LoadSongsTask().execute(albumId);
					}
				}).onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Prefills the input with the current title and, on confirm, stores the new text as the song's
	 * title within this playlist.
	 */
	public void showEditDialog(final SongItem song) {
		MaterialDialog removeDialog = new MaterialDialog.Builder(this).title("Edit Nama Lagu?")
				.positiveText("Edit")
				.negativeText("Batal")
				.inputType(InputType.TYPE_CLASS_TEXT)
				.input("Lagu ", song.getTitle(), new MaterialDialog.InputCallback() {
					@Override
					public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
						StringBuilder campainTitle = new StringBuilder(input.length());
						campainTitle.append(input);

						// An empty input is ignored: nothing is written and no reload starts, so
						// the old title stays.
						if (!campainTitle.toString().equals("")) {
							PlaylistSongDao playlistSongDao = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
							playlistSongDao.open();
							playlistSongDao.updateTitle(campainTitle.toString(),albumId, song.getId());
							playlistSongDao.close();

							//reload items
							new  LoadSongsTask().execute(albumId);
						}
					}
				}).show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// StartApp is initialised before setContentView, and only when the stored preference
		// enables it.
		if(AppPrefs.isStartAppIdUsed(ListAlbumPlaylist_Activity.this)) {
			//init startapp
			String appId = AppPrefs.getStartAppId(ListAlbumPlaylist_Activity.this);

			if (appId != null) {
				StartAppSDK.init(ListAlbumPlaylist_Activity.this, appId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
				startAppAd = new StartAppAd(ListAlbumPlaylist_Activity.this);
			}
		}


		setContentView(R.layout.activity_list_lagualbum_);

		Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
		setSupportActionBar(toolbar);
		
		// To make sure back button is there in the action bar
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		//check if android app still intact
		PackageVerifier verifier = new PackageVerifier(this);

		// bannerAd is created only when PackageVerifier reports a match; it is then used for the
		// banner and handed to the list adapter.
		if (verifier.matchesPackage()) {
			bannerAd = new AdManager(ListAlbumPlaylist_Activity.this);
		}

		//banner ad
		RelativeLayout adBanner = (RelativeLayout) findViewById(R.id.rel_banner);
		bannerAd.showSmartBanner(adBanner);

		listView = (ListView) findViewById(R.id.list);
        
        //get selected album
		Bundle b = getIntent().getExtras();
		
		// With no extras or no playlist, albumId stays null and no load starts, leaving the list
		// empty.
		if (b != null) {
			album = (PlaylistSummary)b.getSerializable(AppKeys.CONTENT_KEY);
			
			if (album != null) {
				setTitle(album.getTitle());
				albumId = album.getId();
				new LoadSongsTask().execute(albumId);
			}
		}
	}

	//load playlist songs task
	private class LoadSongsTask extends AsyncTask<Integer, Void, String> {
		/**
		 * Shown in onPreExecute and dismissed in showLoadResult once loading finishes.
		 */
		ProgressDialog progressDialog;

		/**
		 * Only the first id is used; the result replaces the songs field rather than appending to
		 * it.
		 */
		protected String loadSongs(Integer... albumIds) {

			//load playlist songs from database
			PlaylistSongDao songDataSource = new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
			songDataSource.open();
			songs = songDataSource.getByPlaylist(albumIds[0]);
			songDataSource.close();

			return "Executed";
		}

		@Override
		protected String doInBackground(Integer... urls) {
			return loadSongs(urls);
		}
		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			showLoadResult(result);
		}

		protected void showLoadResult(String result) {

			// Dismisses the loading dialog before the list is bound, including when songs came
			// back null.
			if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

			if (songs != null) {
				TrackOptionsAdapter trackAdapter = new TrackOptionsAdapter(ListAlbumPlaylist_Activity.this, R.layout.lsv_item_album_playlist,
						songs, bannerAd);
				trackAdapter.setListener(new TrackOptionsAdapter.OptionListener() {
					@Override
					public void onOptionSelected(int trackOption, SongItem song) {
						// The adapter reports option 2 for removal; any other option value opens
						// the rename dialog.
						if (trackOption == 2){
							showRemoveDialog(song);
						} else {
							showEditDialog(song);
						}
					}
				});
				listView.setAdapter(trackAdapter);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(ListAlbumPlaylist_Activity.this);
		    progressDialog.setMessage("Loading...");
		    progressDialog.setCancelable(false);
		    progressDialog.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The toolbar's up arrow simply closes this screen.
		case android.R.id.home:
			finish();
			return true;

		case R.id.menu_moreapp: {
			String appUrl = getString(R.string.publisher_name);
			String link = "market://search?q=pub:" + Uri.parse(appUrl);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(link));
			startActivity(i);
			return true;
		}

		case R.id.menu_share: {
			// Html.fromHtml turns the markup in share_msg into plain text; the shared text is the
			// app name, a newline, then that text.
			String aplink = Html.fromHtml(getString(R.string.share_msg))
					.toString();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			/** add the share msg here */
			intent.putExtra(
					Intent.EXTRA_TEXT,
					getString(R.string.app_name)
+ "\n" + aplink);
			intent.setType("text/plain");
			startActivity(intent);
		}

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		// The StartApp ad is paused before the activity's own pause and resumed after
		// super.onResume.
		if (startAppAd != null) {
			startAppAd.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (startAppAd != null) {
			startAppAd.onResume();
		}
	}
}
