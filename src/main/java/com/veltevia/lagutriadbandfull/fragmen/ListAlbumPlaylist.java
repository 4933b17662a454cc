/*
 * Lists user playlists stored in a local database and lets the user create, rename and delete them
 * through dialogs. Each change goes through PlaylistDao or PlaylistSongDao, with open and close
 * around the call. A new LoadPlaylistsTask then rereads all playlists and rebuilds the adapter, so
 * the list matches the database after each edit. The adapter's option callback sends option 2 to
 * deletion and any other option to renaming. A license check decides whether the list view is
 * looked up.
 */
package com.veltevia.lagutriadbandfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutriadbandfull.adapters.AlbumPlaylistAdapter;
import com.veltevia.lagutriadbandfull.c.PlaylistDao;
import com.veltevia.lagutriadbandfull.c.PlaylistSongDao;
import com.veltevia.lagutriadbandfull.f.Playlist;
import com.veltevia.lagutriadbandfull.i.LicenseChecker;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {
	
	private FragmentActivity hostActivity;
	ArrayList<Playlist> playlists;
	
	ListView listPlaylist;
	private TextView titleText;
	
	/**
	 * Asks for confirmation. On the positive button the playlist's songs are removed first, then
	 * the playlist row, both by the playlist id, and the list is reloaded.
	 */
	public void showDeleteDialog(final Playlist playlist){
		
		new MaterialDialog.Builder(hostActivity)
	    .title("Remove Album Playlist?")
	    .content("Album: " + playlist.getName())
	    .positiveText("Hapus")
	    .negativeText("Batal")
	    .onPositive(new MaterialDialog.SingleButtonCallback() {
			
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				dialog.dismiss();
    			PlaylistSongDao playlistSongDao = new PlaylistSongDao(hostActivity);
    			playlistSongDao.open();
    			playlistSongDao.deletePlaylistSongs(playlist.getId());
    			playlistSongDao.close();
    			
    			PlaylistDao playlistDao = new PlaylistDao(hostActivity);
    			playlistDao.open();
    			playlistDao.deletePlaylist(playlist.getId());
    			playlistDao.close();
    			// Runs after both deletions so the reloaded list no longer contains the album.
    			new LoadPlaylistsTask().execute("");
				
				
			}
		})
		.onNegative(new MaterialDialog.SingleButtonCallback() {
			
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				dialog.dismiss();
				
			}
		})
		.show();
	}
	
	/**
	 * Opens a rename dialog prefilled with the current name.
	 */
	public void showEditDialog(final Playlist playlist){
		
		new MaterialDialog.Builder(hostActivity)
	    .title("Edit Album Playlist?")
	    .positiveText("Edit")
	    .negativeText("Batal")
	    .inputType(InputType.TYPE_CLASS_TEXT)
	    .input("Album ", playlist.getName(), new MaterialDialog.InputCallback() {
			
			@Override
			public void onInput(MaterialDialog dialog, CharSequence input) {
				StringBuilder sb = new StringBuilder(input.length());
				sb.append(input);
				// Empty input leaves the name unchanged and skips the reload; whitespace-only text
				// is not empty and is saved as typed.
				if(!sb.toString().equals("")){
					PlaylistDao playlistDao = new PlaylistDao(hostActivity);
					playlistDao.open();
					playlistDao.renamePlaylist(sb.toString(), playlist.getId());
					playlistDao.close();
					new LoadPlaylistsTask().execute("");
				}
			}
		})
		.show();
	}
	
	

	@Override
	public void onAttach(Activity context) {
		// Stored before super so the dialogs and DAOs below can use it as their context; a host
		// that is not a FragmentActivity fails this cast.
		hostActivity = (FragmentActivity) context; 
		super.onAttach(context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);
		
		
		// The list is only bound when the license check passes
		LicenseChecker checker=new LicenseChecker(hostActivity);
    	if(checker.isLicensed()){
    		listPlaylist = (ListView) rootView.findViewById(R.id.list);
    	}
		
		titleText = (TextView) rootView.findViewById(R.id.textTitleDaftar);
		// Set in code, replacing whatever text the layout holds.
		titleText.setText("Daftar Album");
		FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.myFAB);
		fab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new MaterialDialog.Builder(hostActivity)
		        .title("Buat Playlist Baru")
		        .iconRes(R.drawable.ic_plus)
		        .inputType(InputType.TYPE_CLASS_TEXT)
		        .titleColor(Color.WHITE)
		        .contentColor(Color.WHITE)
		        .dividerColor(Color.BLACK)
		        .widgetColor(Color.WHITE)
		        .backgroundColor(Color.GRAY)
		        .input("Nama Playlist", "", new MaterialDialog.InputCallback() {
					
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {
						// Unlike the rename dialog, this makes no emptiness check, so the text is
						// inserted exactly as entered.
						StringBuilder sb = new StringBuilder(input.length());
						sb.append(input);
						
						PlaylistDao playlistDao = new PlaylistDao(hostActivity);
						playlistDao.open();
						playlistDao.insertPlaylist(sb.toString());
						playlistDao.close();
						new LoadPlaylistsTask().execute("");
					}
				}).show();
			}
		});
		// Initial load when the view is created.
		new LoadPlaylistsTask().execute("");
		return rootView;
	}
	
	/**
	 * Loads playlists on a worker thread while a progress dialog, which the user cannot cancel, is
	 * shown from onPreExecute until onPostExecute. The returned string is fixed.
	 */
	private class LoadPlaylistsTask extends AsyncTask<String, Void, String>{
		
		ProgressDialog loadingDialog;


		@Override
		protected String doInBackground(String... args) {
			
			PlaylistDao playlistDao = new PlaylistDao(hostActivity);
			playlistDao.open();
			// Replaces the field that onPostExecute reads.
			playlists = playlistDao.getAllPlaylists();
			playlistDao.close();
			return "Executed";
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Dismissed before binding, so the dialog closes even when the result is null and
			// nothing is bound.
			if (loadingDialog != null && loadingDialog.isShowing())
            {
				loadingDialog.dismiss();
            }
			
			if(playlists != null){
				AlbumPlaylistAdapter adapter= new AlbumPlaylistAdapter(hostActivity, R.layout.lsv_item_album_playlist, playlists);
				
				adapter.setOptionListener(new AlbumPlaylistAdapter.OnOptionMenuListener() {
					
					@Override
					public void onOptionSelected(int option, Playlist playlist) {
						// Option 2 deletes; every other value opens the rename dialog.
						if(option == 2){
							showDeleteDialog(playlist);
						}else{
							showEditDialog(playlist);
						}
						
					}
				});
				
	    		listPlaylist.setAdapter(adapter);
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses getContext, while the rest of the class uses hostActivity.
			loadingDialog = new ProgressDialog(getContext());
			loadingDialog.setMessage("Loading...");
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}
	}

}
