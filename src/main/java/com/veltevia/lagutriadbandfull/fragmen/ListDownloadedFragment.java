/*
 * Shows songs saved in a local database, with a text box to filter them and per-song actions to
 * delete a song or add it to a playlist. Every load goes through SearchDownloadsTask. An empty
 * argument loads all songs and any other text runs a search. The returned tag, Executed or search,
 * picks the alert shown when the DAO returns null. Adding to a playlist reads all playlists first;
 * if there are none the user is asked to create one, and the picker then opens on the fresh list.
 */
package com.veltevia.lagutriadbandfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutriadbandfull.adapters.PlaylistTrackAdapter;
import com.veltevia.lagutriadbandfull.activities.MainActivity;
import com.veltevia.lagutriadbandfull.c.PlaylistDao;
import com.veltevia.lagutriadbandfull.c.PlaylistSongDao;
import com.veltevia.lagutriadbandfull.c.SongDao;
import com.veltevia.lagutriadbandfull.util.Alerts;
import com.veltevia.lagutriadbandfull.f.Playlist;
import com.veltevia.lagutriadbandfull.f.Song;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment {
	
	private FragmentActivity hostActivity;
	private ImageButton searchButton;
	private EditText searchInput;
	
	ListView listView;
	private TextView emptyText;
	private TextView titleText;
	ArrayList<Song> downloads;
	
	/**
	 * Used when a load returns a list with no songs; a null result shows an alert instead.
	 */
	public void showEmptyMessage() {
		emptyText.setVisibility(View.VISIBLE);
		
    	
    	emptyText.setText("Download lagu kosong.");
	}
	
	public void showDeleteDialog(final Song song){
		
		new MaterialDialog.Builder(hostActivity)
	    .title("Hapus Lagu ?")
	    .content("Lagu: " + song.getTitle())
	    .positiveText("Hapus")
	    .negativeText("Batal")
	    .onPositive(new MaterialDialog.SingleButtonCallback() {
			
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				dialog.dismiss();
    			SongDao songDao = new SongDao(hostActivity);
    			songDao.open();
    			// The id is narrowed to int for deletion. Afterwards all songs are reloaded, not
    			// the previous search.
    			songDao.deleteSong(song.getId().intValue());
    			songDao.close();
    			new SearchDownloadsTask().execute("");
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
	 * Builds a list dialog with one row per playlist, added in list order, so the selected index
	 * maps straight back to playlists.get(index).
	 */
	public void showPlaylistPicker(final ArrayList<Playlist> playlists, final Song song){
		MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // Dismiss the dialog
                if(dialog != null && dialog.isShowing())
                dialog.dismiss();
                
                PlaylistSongDao playlistSongDao = new PlaylistSongDao(hostActivity);
        		playlistSongDao.open();
        		playlistSongDao.insertPlaylistSong(song, playlists.get(index).getId());
        		playlistSongDao.close();
        		
        		// The message uses the row's visible text, which is the playlist name set in the
        		// loop below.
        		Alerts.showMessage(hostActivity, "Lagu " + song.getTitle() + "\r\n" + "ditambahkan ke album " + item.getContent().toString());
               
            }
        });
		for(int i = 0; i < playlists.size(); i++){
			adapter.add(new MaterialSimpleListItem.Builder(hostActivity)
	        .content(playlists.get(i).getName())
	        .icon(R.drawable.ic_menu)
	        .backgroundColor(Color.GRAY)
	        .build());
		}
		
		new MaterialDialog.Builder(hostActivity)
	    .title("Pilih Album yang akan di tambah")
	    .adapter(adapter, null)
	    .titleColor(Color.WHITE)
        .contentColor(Color.WHITE)
        .dividerColor(Color.BLACK)
        .widgetColor(Color.CYAN)
        .backgroundColor(Color.GRAY)
	    .show();

	}
	
	public void showAddToPlaylist(final Song song){
		
		PlaylistDao playlistDao = new PlaylistDao(hostActivity);
		playlistDao.open();
		// Read on the calling thread, unlike list loads, which go through the task.
		final ArrayList<Playlist> playlists = playlistDao.getAllPlaylists();
		playlistDao.close();
		
		// A null or empty result both lead to the create dialog.
		if(playlists != null && playlists.size() > 0){
			showPlaylistPicker(playlists, song);
			
		}else{
			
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
					StringBuilder sb = new StringBuilder(input.length());
					sb.append(input);
					
					PlaylistDao playlistDao = new PlaylistDao(hostActivity);
					playlistDao.open();
					playlistDao.insertPlaylist(sb.toString());
					// Reread after the insert so the picker includes the new playlist, at whatever
					// position getAllPlaylists gives it.
					ArrayList<Playlist> playlistss = playlistDao.getAllPlaylists();
					playlistDao.close();
					showPlaylistPicker(playlistss, song);
				}
			}).show();
			
		}
		
	}

	@Override
	public void onAttach(Activity context) {
		hostActivity = (FragmentActivity) context; 
		super.onAttach(context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(hostActivity != null){
			// Keeps the soft keyboard hidden when the screen opens.
			hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    }
		View rootView = inflater.inflate(R.layout.listview_container_search_layout, container, false);
		
		listView = (ListView) rootView.findViewById(R.id.list);
		emptyText = (TextView)rootView.findViewById(R.id.emptyElementBookmark);
		// The empty message appears only after a load returns no songs. The title stays hidden,
		// although each successful load sets its text.
		emptyText.setVisibility(View.GONE);
		titleText = (TextView) rootView.findViewById(R.id.textTitleDaftar);
		titleText.setVisibility(View.GONE);
		
		searchInput = (EditText)rootView.findViewById(R.id.edtSearch);
        searchButton = (ImageButton)rootView.findViewById(R.id.btn_search);
        
        searchButton.setOnClickListener(new View.OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	        	// An empty box still reaches the task as "" through toString, and the task treats
	        	// that as a request for all songs.
	        	if(!searchInput.getText().equals("")){
	     		   new SearchDownloadsTask().execute(searchInput.getText().toString());
	     	   	}else{
	     		   new SearchDownloadsTask().execute("");
	     	   }
	        }
	    });
		
		new SearchDownloadsTask().execute("");
		return rootView;
	}
	
	private class SearchDownloadsTask extends AsyncTask<String, Void, String>{
		
		ProgressDialog loadingDialog;


		@Override
		protected String doInBackground(String... args) {
			
			SongDao songDao = new SongDao(hostActivity);
			songDao.open();
			// An empty string lists all songs; any other text goes to searchSongs.
			if(args[0].equals("")){
				downloads = songDao.getAllSongs();
			}else{
				downloads = songDao.searchSongs(args[0]);
			}
			songDao.close();
			// The tag lets onPostExecute tell a failed full load from a failed search.
			if(args[0].equals("")){
				return "Executed";
			}else{
				return "search";
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (loadingDialog != null && loadingDialog.isShowing())
            {
				loadingDialog.dismiss();
            }
			
			if(downloads != null){
				titleText.setText("Hasil Pencarian Lagu");
				// The adapter gets the shared ads helper from MainActivity and uses the same item
				// layout as the album playlist list.
				PlaylistTrackAdapter adapter= new PlaylistTrackAdapter(hostActivity, R.layout.lsv_item_album_playlist,downloads, MainActivity.adsHelper);
				
				adapter.setItemListener(new PlaylistTrackAdapter.OnTrackActionListener() {
					
					@Override
					public void onTrackAction(int option, Song song) {
						// Option 2 deletes; any other value opens the add-to-playlist flow.
						if(option == 2){
							showDeleteDialog(song);
						}else{
							showAddToPlaylist(song);
						}
						
					}
				});
				listView.setAdapter(adapter);
				// The adapter is set first, so an empty result clears the earlier rows before the
				// message shows.
				if(downloads.size() == 0){
					showEmptyMessage();
				}
			}else{
				// Executed means a full load returned null, and the alert says the downloads are
				// empty; search gives the not-found alert.
				if(result.equals("Executed")){
					Alerts.showAlert(hostActivity, "Downloaded File.", "Maaf download file masih kosong.");
				}else{
					Alerts.showAlert(hostActivity, "Search File.", "File yang di cari tidak ditemukan.");
				}
				
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Focus is cleared and the keyboard hidden before the dialog, so the keyboard does not
			// stay over the results.
			searchInput.clearFocus();
			// With no host activity, neither the keyboard hiding nor the dialog happens, and
			// onPostExecute then finds loadingDialog null and skips the dismiss.
			if(hostActivity != null){
				InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    		imm.hideSoftInputFromWindow(hostActivity.getWindow().getDecorView().getWindowToken(), 0);
	    		loadingDialog = new ProgressDialog(hostActivity);
	    		loadingDialog.setMessage("Loading...");
	    		loadingDialog.setCancelable(false);
	    		loadingDialog.show();
	    	}
		}
	}

}
