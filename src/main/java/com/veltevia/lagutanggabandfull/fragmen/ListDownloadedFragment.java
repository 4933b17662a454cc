/*
 * Shows the songs recorded in the local download database, with a search box to filter them and
 * per-song actions to delete a song or add it to an album playlist. LoadDownloadedTask takes one
 * string: an empty string fetches all songs and any other value runs SongDao.searchSongs with it.
 * Before loading it hides the keyboard and shows a progress dialog; afterwards it binds a
 * TrackListAdapter2 or shows an alert. Adding a song to a playlist first loads the playlists and,
 * when none exist, asks for a new playlist name before showing the picker. Deletes and searches
 * each start a new load task.
 */
package com.veltevia.lagutanggabandfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.veltevia.lagutanggabandfull.adapter.TrackListAdapter2;
import com.veltevia.lagutanggabandfull.activities.MainActivity;
import com.veltevia.lagutanggabandfull.database.SongDao;
import com.veltevia.lagutanggabandfull.database.PlaylistSongDao;
import com.veltevia.lagutanggabandfull.database.PlaylistDao;
import com.veltevia.lagutanggabandfull.helper.DialogHelper;
import com.veltevia.lagutanggabandfull.model.Playlist;
import com.veltevia.lagutanggabandfull.model.Song;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment {


	ListView listView;
	/**
	 * Overwritten by each load task on the background thread and read in showSongs.
	 */
	ArrayList<Song> downloadedSongs;
	private FragmentActivity activity;

	/**
	 * Hidden when the view is built and made visible when a load returns zero songs; nothing here
	 * hides it again after a later non-empty load.
	 */
	TextView emptyText;  
	private TextView titleText;

	private EditText searchInput;
	private ImageButton searchButton;

	public void showEmptyMessage() {   
		emptyText.setVisibility(View.VISIBLE);
		emptyText.setText("Download lagu kosong.");
	}

	public void deleteSong(final Song song){
		MaterialDialog.Builder builderInput = new MaterialDialog.Builder(activity)
        .title("Hapus Lagu ?")
        .content("Lagu: "+song.getTitle())                
        .positiveText("Hapus")
        .negativeText("Batal").onPositive(new MaterialDialog.SingleButtonCallback() {
			
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				
				dialog.dismiss();
				
				// The song is removed by id, then all songs are reloaded with an empty query, so
				// an active search filter is dropped.
				SongDao dataSource = new SongDao(activity);
				dataSource.open();
				dataSource.deleteSong(song.getId());
				dataSource.close();

				//refresh the new loaded data
				new LoadDownloadedTask().execute("");
			}
		}).onNegative(new MaterialDialog.SingleButtonCallback() {

			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				dialog.dismiss();
				
			}
		});

		builderInput.show();
	}


	/**
	 * Rows are added in the same order as playlists, so the selected index maps straight back to
	 * it: picking the second row adds the song to playlists.get(1).
	 */
	public void showAlbumPicker(final ArrayList<Playlist> playlists, final Song song) {

		MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
			@Override
			public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
				
				// The dialog is closed before the database write, so the confirmation message
				// below does not appear on top of it.
				if(dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
				//add the song to playlist song list 
				PlaylistSongDao playlistSongDao = new PlaylistSongDao(activity);
				playlistSongDao.open();
				playlistSongDao.addSong(song, playlists.get(index).getId());
				playlistSongDao.close();

				//show message to confirm   
				DialogHelper.showMessage(activity,"Lagu "+ song.getTitle()+"\r\n"+ "ditambahkan ke album " + item.getContent().toString());
			}
		});
		for(int i = 0; i < playlists.size(); i++) {
			adapter.add(new MaterialSimpleListItem.Builder(activity)
			.content(playlists.get(i).getName())    
			.icon(R.drawable.ic_menu)
			.backgroundColor(Color.GRAY)
			.build());
		}

		new MaterialDialog.Builder(activity)
		.title("Pilih Album yang akan di tambah")
		.adapter(adapter, null) 
		.titleColor(Color.WHITE)
		.contentColor(Color.WHITE)
	    .dividerColor(Color.BLACK)
		.widgetColor(Color.CYAN)  
		.backgroundColor(Color.GRAY)
	    .show();
	}

	public void addSongToPlaylist(final Song song) { 

		//load playlists
		PlaylistDao playlistDao = new PlaylistDao(activity);
		playlistDao.open();
		// Playlists are read synchronously on the UI thread, unlike the song list, which loads in
		// a task.
		final ArrayList<Playlist> loadedPlaylists = playlistDao.getPlaylists();
		playlistDao.close();

		// With no playlists, the user must create one first; the picker opens only after that
		// creation.
		if(loadedPlaylists==null || loadedPlaylists.size() <= 0){
			//there are no current playlists
			MaterialDialog.Builder builderInput = new MaterialDialog.Builder(activity)
			.title("Buat Playlist Baru").iconRes(R.drawable.ic_plus).inputType(InputType.TYPE_CLASS_TEXT)
			.titleColor(Color.WHITE)
			.contentColor(Color.WHITE)
		    .dividerColor(Color.BLACK)
			.widgetColor(Color.WHITE)
			.backgroundColor(Color.GRAY)
			.input("Nama Playlist", "", new MaterialDialog.InputCallback() {

				@Override
				public void onInput(MaterialDialog dialog, CharSequence input) {

					StringBuilder playlistInput = new StringBuilder(input.length())
					.append(input);

					//add the new playlist 
					PlaylistDao dataSource = new PlaylistDao(activity);
					dataSource.open();
					dataSource.addPlaylist(playlistInput.toString());
					// Re-read within the same open session after the insert, so the new playlist
					// appears in the picker.
					ArrayList<Playlist> loadedPlaylists = dataSource.getPlaylists();
					dataSource.close();

					//display playlist picker so user can add song to one
					showAlbumPicker(loadedPlaylists, song);

				}
			});

			builderInput.show();
		}
		else{
			//show dialog
			showAlbumPicker(loadedPlaylists, song);    

		}

		


	}
	private class LoadDownloadedTask extends AsyncTask<String, Void, String>{

		ProgressDialog progressDialog;

		@Override
		protected String doInBackground(String... params) {

			// load the songs
			SongDao dataSource = new SongDao(activity);
			dataSource.open();

			// An empty parameter means fetch everything; any other text is treated as a search
			// term.
			if (params[0].equals("")) {
				// fetch all records
				downloadedSongs = dataSource.getAllSongs();
			} else {
				// perform search,             
				downloadedSongs = dataSource.searchSongs(params[0]);
			}

			dataSource.close();

			// Tells showSongs which alert applies if the list comes back null: "Executed" for a
			// full load, "search" for a query.
			return (params[0].equals("") ) ? "Executed" : "search";
		}

		@Override
		protected void onPostExecute(String result) {
			showSongs(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// If activity is null, the method returns here without creating a progress dialog, and
			// showSongs later skips the dismiss because progressDialog is still null.
			searchInput.clearFocus();
			if(activity == null){
				return;
			}

			//clear the keyboard
			InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// Hides the soft keyboard using the decor view's window token, whichever view held
			// focus.
			inputManager.hideSoftInputFromWindow(activity
					.getWindow().getDecorView().getWindowToken(),
					0);  

			progressDialog = new ProgressDialog(activity); 
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);

			progressDialog.show();
		}

		private void showSongs(String result){


			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss(); 
			}


			// A non-null list is bound even when it is empty, and then the empty message is shown.
			// A null list falls through to an alert chosen by result; for example, a search for
			// "abc" that returns null shows the search alert.
			if(downloadedSongs != null)
			{    

				titleText.setText("Hasil Pencarian Lagu"); 

				// populate list
				TrackListAdapter2 adapter = new TrackListAdapter2(activity, R.layout.lsv_item_album_playlist, downloadedSongs, MainActivity.bannerAd);

				adapter.setListener(
						new TrackListAdapter2.TrackActionListener() {
							@Override
							public void onTrackAction(int menuId, Song selectedSong) {    
								// Menu id 2 asks to delete the song; every other id starts the
								// add-to-playlist flow.
								if (menuId == 2) {
									deleteSong(selectedSong);        
								} else{
									addSongToPlaylist(selectedSong);    
								}
							}
						});

				listView.setAdapter(adapter);

				if(downloadedSongs.size() == 0){
					showEmptyMessage();
				}            
			}  
			else if(result.equals("Executed")){  
				DialogHelper.showAlertDialog(activity,"Downloaded File.","Maaf download file masih kosong."); 
			} 
			else{
				DialogHelper.showAlertDialog(activity,"Search File.","File yang di cari tidak ditemukan."); 
			}


		}          
	}



	@Override  
	public void onAttach(Activity activity) {
		// Stored before super.onAttach; the host must be a FragmentActivity for the cast to
		// succeed.
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		if(activity != null){
			// Keeps the soft keyboard hidden when the screen opens, even though the search box is
			// on it.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);    
		}

		View view = inflater.inflate(R.layout.listview_container_search_layout, container, false);

		listView = (ListView) view.findViewById(R.id.list);


		emptyText = (TextView) view.findViewById(R.id.emptyElementBookmark); 
		emptyText.setVisibility(View.GONE);
		titleText=(TextView)view.findViewById(R.id.textTitleDaftar); 
		titleText.setVisibility(View.GONE);
		searchInput = (EditText)view.findViewById(R.id.edtSearch);

		searchButton = (ImageButton)view.findViewById(R.id.btn_search);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!searchInput.getText().equals(""))
				{ 

					// The typed text goes to searchSongs as it is; an empty box reaches the task
					// as "" and loads every song.
					new LoadDownloadedTask().execute(searchInput.getText().toString());
				}   
				else{ 
					new LoadDownloadedTask().execute("");
				} 
			}
		});

		// Initial full load of every downloaded song.
		new LoadDownloadedTask().execute(""); 

		return view; 
	}

}
