/*
 * Shows the songs of one playlist and lets the user remove or rename each one. The Playlist
 * arrives as a serializable extra under IntentKeys.contentKey, and its id is kept in albumId for
 * every later load and dialog. SongsLoadTask fills the shared songs field on a worker thread, then
 * builds a fresh AlbumTrackAdapter on the UI thread. Each remove or rename writes through
 * PlaylistSongDao and then starts a new load, so the list is always rebuilt from the database
 * rather than edited in place.
 */
package com.veltevia.lagutanggabandfull.activities;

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
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutanggabandfull.IntentKeys;
import com.veltevia.lagutanggabandfull.adapter.AlbumTrackAdapter;
import com.veltevia.lagutanggabandfull.ads.AdsManager;
import com.veltevia.lagutanggabandfull.config.AppPreferences;
import com.veltevia.lagutanggabandfull.database.PlaylistSongDao;
import com.veltevia.lagutanggabandfull.model.Playlist;
import com.veltevia.lagutanggabandfull.model.Song;
import com.veltevia.lagutanggabandfull.util.PackageVerifier;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class ListAlbumPlaylist_Activity extends AppCompatActivity {

	/**
	 * Written by SongsLoadTask.loadSongs on the worker thread and read by showSongs afterwards;
	 * stays null until the first load finishes.
	 */
	ArrayList<Song> songs;
	AdsManager bannerAd;
    StartAppAd startAd= null;

	ListView songListView;

	Playlist album;
	/**
	 * Set only in onCreate when the extras hold a Playlist; both dialogs pass it to the DAO as the
	 * playlist key.
	 */
	Integer albumId;

	/**
	 * Confirmation dialog: the positive button deletes the row for this playlist and song id, then
	 * reloads; the negative button only dismisses.
	 */
	public void showRemoveSongDialog(final Song song){
        new MaterialDialog.Builder(this)
                .title("Remove Lagu dari Album?")
                .content("Lagu: "+song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();

                        // Each DAO use opens its own connection and closes it right after a single
                        // call.
                        PlaylistSongDao dao= new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                        dao.open();

                        dao.deleteFromPlaylist(albumId, song.getId());
                        dao.close();

                        // Reloading replaces the whole adapter, so the removed song disappears
                        // without touching the current list object.
                        new SongsLoadTask().execute(albumId);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .show();
    }
	
   /**
    * Rename dialog prefilled with the current title; the new title is stored for this playlist and
    * song id only.
    */
   public void showEditSongDialog(final Song song){

        new MaterialDialog.Builder(this)
                .title("Edit Nama Lagu?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Lagu ", song.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Copies the CharSequence into a String so it can be compared and passed
                        // to the DAO.
                        StringBuilder currentDirectory = new StringBuilder(input.length());
                        currentDirectory.append(input);

                        // A cleared field, e.g. the user deletes all text, makes no update and
                        // starts no reload.
                        if(!currentDirectory.toString().equals("")){
                            PlaylistSongDao dao= new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
                            dao.open();

                            dao.updateSongTitle(currentDirectory.toString(), albumId, song.getId());
                            dao.close();

                            new SongsLoadTask().execute(albumId);
                        }
                    }
                }).show();
    }
	
	/**
	 * The Integer argument is the playlist id, and only the first one is used; the "Executed"
	 * result is passed to showSongs but never read.
	 */
	private class SongsLoadTask extends AsyncTask<Integer, Void, String> {
		ProgressDialog progressDialog;

		@Override
		protected String doInBackground(Integer... imgId) {
			return loadSongs(imgId);
		}

		@Override
		protected void onPostExecute(String msg) {
			showSongs(msg);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Displays a progress dialog while the songs are loading
			progressDialog = new ProgressDialog(ListAlbumPlaylist_Activity.this);
			progressDialog.setMessage("Loading...");
			// A non-cancelable dialog blocks input until showSongs dismisses it after the load.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		protected String loadSongs(Integer... ids) {
			
			PlaylistSongDao dao= new PlaylistSongDao(ListAlbumPlaylist_Activity.this);
	        dao.open();

	       // Replaces the shared field from the background thread; onPostExecute reads it only
	       // after this returns.
	       songs= dao.queryByPlaylist(ids[0]);
	        dao.close();

			return "Executed";
		}
		
		protected void showSongs(String result){
			// Checked first because the dialog may already be gone by the time the load ends.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			// A null query result leaves the list view with whatever adapter it already had.
			if (songs != null) {
	            AlbumTrackAdapter adapter= new AlbumTrackAdapter(ListAlbumPlaylist_Activity.this, R.layout.lsv_item_album_playlist, songs, bannerAd);
	            adapter.setOptionListener(new AlbumTrackAdapter.AlbumTrackOptionListener() {

	                @Override
	                public void onOptionSelected(int position, Song song) {
	                    // Option position 2 means remove; any other position, e.g. 0 or 1, opens
	                    // the rename dialog.
	                    if (position== 2) {

	                        showRemoveSongDialog(song);

	                    }else{
	                        showEditSongDialog(song);
	                    }
	                }
	            });


				songListView.setAdapter(adapter);			
			}
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The ad SDK starts only when the preference enables it and an id is stored; otherwise
        // startAd stays null and the lifecycle methods skip it.
        if (AppPreferences.isStartAppIdUse(this)) {
            String appId= AppPreferences.getStartAppId(this);
            if (appId != null) {
                StartAppSDK.init(this, appId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAd= new StartAppAd(this);
            }
        }
		
		setContentView(R.layout.activity_list_lagualbum_);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// bannerAd is assigned only when the verifier accepts the package; it is also handed to
		// each adapter built in showSongs.
		PackageVerifier verifier= new PackageVerifier(this);
		if (verifier.isValidPackage()) {
			bannerAd= new AdsManager(this);
		}
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAd.showSmartBanner(relativeLayout);

		songListView= (ListView) findViewById(R.id.list);
		
		Bundle extras = getIntent().getExtras();
		// Without extras or a Playlist, no load starts and the list stays empty.
		if (extras != null) {
			album= (Playlist) extras.getSerializable(IntentKeys.contentKey);
			if (album != null) {
				setTitle(album.getTitle());
				albumId= album.getId();

                new SongsLoadTask().execute(albumId);
               
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}
	
	/**
	 * More apps opens a store search for the publisher name, share sends the app name plus the
	 * share message as plain text, and home finishes the activity; unknown items go to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		Intent intent;
		String url;
		switch (item.getItemId()) {
		case R.id.menu_moreapp:
			url = "market://search?q=pub:"
					+ Uri.parse(getString(R.string.publisher_name));
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
			break;

		case R.id.menu_share:
			// Html.fromHtml turns the markup in the string resource into text, so the shared
			// message is plain.
			Spanned spanned_text = Html.fromHtml(getString(R.string.share_msg));
			String msg = spanned_text.toString();
			intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.app_name) + "\n" + msg);
			intent.setType("text/plain");
			startActivity(intent);
			break;

		case android.R.id.home:
            finish();
			break;

		default:
			returnVal = super.onOptionsItemSelected(item);
		}
		return returnVal;
	}
    /**
     * The ad object is paused before the superclass call and resumed after it, but only if the SDK
     * was set up in onCreate.
     */
    @Override
    public void onPause() {
        if (startAd != null) {
            startAd.onPause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (startAd != null) {
            startAd.onResume();
        }
    }
}
