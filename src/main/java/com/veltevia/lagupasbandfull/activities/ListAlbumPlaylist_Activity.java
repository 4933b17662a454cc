/*
 * Shows the songs stored under the playlist passed in the launching intent, and lets the user
 * remove or rename a song. onCreate reads the Playlist extra, keeps its id in albumId and starts
 * LoadSongsTask. That task reads the songs off the UI thread into the shared songs field, then
 * binds them to the list through AlbumTrackAdapter. The adapter's menu callback routes to
 * confirmRemoveSong or editSongName, and each of these writes through a PlaylistSongStore opened
 * and closed around its single call, then reruns LoadSongsTask so the list shows the change.
 * StartApp ads are set up only when preferences enable them, and they follow this activity's pause
 * and resume.
 */
package com.veltevia.lagupasbandfull.activities;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagupasbandfull.AppConstants;
import com.veltevia.lagupasbandfull.adapter.AlbumTrackAdapter;
import com.veltevia.lagupasbandfull.parser.AdManager;
import com.veltevia.lagupasbandfull.database.PlaylistSongStore;
import com.veltevia.lagupasbandfull.model.Playlist;
import com.veltevia.lagupasbandfull.model.Song;
import com.veltevia.lagupasbandfull.security.PackageChecker;
import com.veltevia.lagupasbandfull.preferences.AppPreferences;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class ListAlbumPlaylist_Activity extends AppCompatActivity {
	Playlist album;
	ListView songList;
	/**
	 * Set only in onCreate when the intent carries a Playlist; the remove and rename callbacks
	 * pass it to the store as the playlist key.
	 */
	Integer albumId;
	AdManager bannerAds;
	/**
	 * Written by LoadSongsTask in doInBackground and read in its onPostExecute; each reload
	 * replaces the whole list.
	 */
	ArrayList<Song> songs;
	/**
	 * Stays null unless StartApp is enabled and an id is stored, so onPause and onResume test it
	 * before use.
	 */
	StartAppAd startAppAd = null;

	/**
	 * Asks before deleting; only the positive button touches storage, removing the song's row for
	 * this playlist and then reloading the whole list from the store rather than editing the
	 * adapter in place.
	 */
	public void confirmRemoveSong(final Song song)
	{
        new MaterialDialog.Builder(this)
                .title("Remove Lagu dari Album?")
                .content("Lagu: " + song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        PlaylistSongStore store = new PlaylistSongStore(ListAlbumPlaylist_Activity.this);
                        // The store is opened just before the delete and closed right after, so
                        // the action holds it only for this one call.
                        store.open();
                        store.deletePlaylistSong(albumId, song.getId());
                        store.close();
                        new LoadSongsTask().execute(new Integer[] { albumId });
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback(){
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
	}

	/**
	 * Prompts with the current title filled in and, on confirm, stores the new title for this song
	 * within this playlist only, keyed by albumId together with the song id.
	 */
	public void editSongName(final Song song)
	{
		new MaterialDialog.Builder(this)
				.title("Edit Nama Lagu?")
				.positiveText("Edit")
				.negativeText("Batal")
				.inputType(InputType.TYPE_CLASS_TEXT)
				.input("Lagu ", song.getTitle(), new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {
						StringBuilder newTitle = new StringBuilder(input.length());
						newTitle.append(input);
						// Empty input is ignored, so confirming with the field erased leaves the
						// stored title and the list as they were.
						if(!newTitle.toString().equals("")) {
							PlaylistSongStore store = new PlaylistSongStore(ListAlbumPlaylist_Activity.this);
							store.open();
							store.updateSongTitle(newTitle.toString(), albumId, song.getId());
							store.close();
							new LoadSongsTask().execute(new Integer[]{albumId});
						}
					}
				}).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Runs only when preferences enable StartApp and hold an id; otherwise startAppAd stays
        // null and the lifecycle hooks skip it.
        if (AppPreferences.isStartAppIdUsed(this)) {
            String startAppId = AppPreferences.getStartAppId(this);
            if (startAppId != null) {
                StartAppSDK.init(this, startAppId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }

		setContentView(R.layout.activity_list_lagualbum_);
		
		//get the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        //sets the toolbar to act as the activity action bar
        setSupportActionBar(toolbar);
        //show the up button on the toolbar
        if (getSupportActionBar() != null) {
        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

		PackageChecker cc = new PackageChecker(this);
		// The banner manager is created only when PackageChecker.isPackageValid returns true.
		if(cc.isPackageValid()) {
			bannerAds = new AdManager(this);
		}

        RelativeLayout ll = (RelativeLayout) findViewById(R.id.rel_banner);
		bannerAds.showSmartBanner(ll);

		songList = (ListView)findViewById(R.id.list); 
        // Songs load only when the intent carries a Playlist under AppConstants.EXTRA_DATA;
        // without it the title is not set, albumId stays null and the list stays empty.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){	
			album = (Playlist)extras.getSerializable(AppConstants.EXTRA_DATA);
			if(album!=null)
			{
				setTitle(album.getTitle());
				albumId = album.getId();
				new LoadSongsTask().execute(new Integer[] { albumId });
			}        
        }
	}
	//Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.mainmenu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		String pubName;
		String shareMessage;
		Intent intent;
		switch (item.getItemId()) {
        // The toolbar's up button just closes this screen, returning to whatever launched it.
        case android.R.id.home:
        	finish();
            result = true;
            break;
        // Sends the app name plus the share_msg string, with Html.fromHtml reducing its markup to
        // plain text, to any app that accepts text/plain.
        case R.id.menu_share:
        	shareMessage = Html.fromHtml(getString(R.string.share_msg)).toString();  
			intent = new Intent();  
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + shareMessage);
			intent.setType("text/plain");
			startActivity(intent);
			
        	result = true;
            break;
            // Opens a market search for the publisher named by the publisher_name string.
            case R.id.menu_moreapp:
            	pubName = getString(R.string.publisher_name);
            	pubName ="market://search?q=pub:" + Uri.parse(pubName);
        		intent = new Intent(Intent.ACTION_VIEW);  
        		intent.setData(Uri.parse(pubName));  
        		startActivity(intent);
        	
        	result = true;
            break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Shows a non-cancelable progress dialog while loading: onPreExecute shows it, doInBackground
	 * fills songs from the store for params[0], and onPostExecute dismisses it and binds a new
	 * adapter.
	 */
	private class LoadSongsTask extends AsyncTask<Integer, String, String> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(ListAlbumPlaylist_Activity.this);
			progressDialog.setMessage("Loading...");  
			progressDialog.setCancelable(false);  
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {
			PlaylistSongStore store = new PlaylistSongStore(ListAlbumPlaylist_Activity.this);
			store.open();
			// The id comes from execute(albumId); this runs off the UI thread, so the list view is
			// not touched here.
			songs = store.getSongsByPlaylist(params[0]);
			store.close(); 
			
			return "Executed";
		}
	 

		@Override
		protected void onPostExecute(String result) {			
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// If the store returns null, the previous adapter stays in place.
			if(songs!=null)
			{
				AlbumTrackAdapter songAdptr = new AlbumTrackAdapter(ListAlbumPlaylist_Activity.this, R.layout.lsv_item_album_playlist, songs, bannerAds);
                songAdptr.setMenuListener(new AlbumTrackAdapter.TrackMenuListener() {
                    @Override
                    public void onMenuAction(int option, Song song) {
                        // Option 2 means remove; every other option value goes to rename.
                        if (option == 2) {
                            confirmRemoveSong(song);
                        } else {
							editSongName(song);
						}
                    }
                });

				songList.setAdapter(songAdptr);
			}
		}
	}

	@Override
	public void onPause() {
		// StartApp is paused before the activity's own pause and, in onResume, resumed after it.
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
