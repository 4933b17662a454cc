/*
 * Shows downloaded songs from SongDatabase with a keyword search and per-song options to delete a
 * song or add it to a playlist. LoadDownloadsTask hides the keyboard and shows a progress dialog.
 * It then reads either all songs, when the keyword is empty, or the search results into the songs
 * field on a worker thread. onPostExecute binds a TrackListAdapter whose option id 2 deletes a
 * song and whose other ids add it to a playlist. Adding reads PlaylistDatabase first; if no
 * playlists exist it asks for a new name, creates that playlist and then shows the picker, which
 * writes the link through PlaylistSongDatabase.
 */
package com.veltevia.laguungubandfull.fragmen;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguungubandfull.adapters.TrackListAdapter;
import com.veltevia.laguungubandfull.activities.MainActivity;
import com.veltevia.laguungubandfull.database.PlaylistDatabase;
import com.veltevia.laguungubandfull.database.PlaylistSongDatabase;
import com.veltevia.laguungubandfull.database.SongDatabase;
import com.veltevia.laguungubandfull.dialog.DialogHelper;
import com.veltevia.laguungubandfull.model.PlaylistSummary;
import com.veltevia.laguungubandfull.model.Song;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment  {

    ListView listView;    
    private TextView titleText;
    private ImageButton searchButton;
    private EditText searchInput;
    /**
     * Hidden in onCreateView and made visible only by showEmptyMessage; no later load hides it
     * again, so once shown it stays until the view is recreated.
     */
    TextView emptyText;
    
    /**
     * Cached in onAttach; every dialog, database and the keyboard handling use it.
     */
    private FragmentActivity activity;
 
    // store loaded song into this array
    ArrayList<Song> songs;    
    
    public void showEmptyMessage(){
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Download lagu kosong.");
    }

    /**
     * Confirming deletes the song row by id and reloads the full list, because the reload is
     * started with an empty keyword even after a search.
     */
    public void showDeleteDialog(final Song song){
    	new MaterialDialog.Builder(activity)
    	.title("Hapus Lagu ?")
    	.content("Lagu: " + song.getTitle())
    	.positiveText("Hapus")
    	.negativeText("Batal")
		.onPositive(new SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				dialog.dismiss();
				
				// delete song
    			SongDatabase songDatabase = new SongDatabase(activity);
    			songDatabase.open();
    			songDatabase.deleteSong(song.getId());
    			songDatabase.close();
				
				new LoadDownloadsTask().execute("");
			}
		})
		.onNegative(new SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				dialog.dismiss();
			}
		})
    	.show();
    }

    /**
     * The picker's row order matches the albums list, since rows are added in list order, so the
     * selected index maps straight to albums.get(index).
     */
    public void showAlbumPicker(final ArrayList<PlaylistSummary> albums, final Song song) {
    	MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
    		@Override
    		public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
    			if(dialog != null && dialog.isShowing()) {
    				dialog.dismiss();
    			}
    			// The link is written synchronously on the UI thread, and a confirmation names the
    			// chosen album using the row's displayed text.
    			PlaylistSongDatabase playlistSongDatabase = new PlaylistSongDatabase(activity);
    			playlistSongDatabase.open();
    			playlistSongDatabase.addSong(song, albums.get(index).getId());
    			playlistSongDatabase.close();
    			
    			DialogHelper.showMessage(activity, "Lagu " + song.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());
    		}
    	});
    	
    	// One row per playlist; with an empty list the dialog opens with no rows.
    	for (int i = 0; i < albums.size(); i++) {
    		adapter.add(new MaterialSimpleListItem.Builder(activity)
    			.content(albums.get(i).getName())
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
    
    /**
     * Playlists are read synchronously on the UI thread, before any dialog is shown.
     */
    public void showAddToAlbumDialog(final Song song) {
    	PlaylistDatabase playlistDatabase = new PlaylistDatabase(activity);
    	playlistDatabase.open();

    	final ArrayList<PlaylistSummary> albums = playlistDatabase.getAllPlaylists();
		
		playlistDatabase.close();
	
        // A null or empty result leads to the create-playlist prompt instead of the picker.
        if (albums != null && albums.size() > 0) {
        	showAlbumPicker(albums, song);
        } else {
	    	new MaterialDialog.Builder(activity)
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
	    			StringBuilder tempString = new StringBuilder(input.length());
	    			tempString.append(input);
	    		
	    			PlaylistDatabase playlistDatabase = new PlaylistDatabase(activity);
	    			playlistDatabase.open();
	    			// The new playlist is created and the full list read back while the same
	    			// connection is open, so the picker then shows it alongside any others.
	    			playlistDatabase.createPlaylist(tempString.toString());
	    			final ArrayList<PlaylistSummary> albums = playlistDatabase.getAllPlaylists();
	    			playlistDatabase.close();
	    		
	    			showAlbumPicker(albums, song);
				}
	    	}).show();
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach so it is set before onCreateView runs.
        this.activity = (FragmentActivity) activity;
    	super.onAttach(activity);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
    	
    	// hide keyboard
    	if (activity != null) {
    		// Keeps the soft keyboard from opening automatically when this screen appears.
    		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    	
        View view = inflater.inflate(R.layout.listview_container_search_layout, container, false);
        //get ListView object from xml
        listView = (ListView) view.findViewById(R.id.list);
        
        // get empty view for list view
        emptyText = (TextView) view.findViewById(R.id.emptyElementBookmark);
        emptyText.setVisibility(View.GONE);

        titleText = (TextView) view.findViewById(R.id.textTitleDaftar);
        // The title stays hidden; the text set in onPostExecute does not change its visibility.
        titleText.setVisibility(View.GONE);
        
        searchInput = (EditText) view.findViewById(R.id.edtSearch);
        
        searchButton = (ImageButton) view.findViewById(R.id.btn_search);          
        searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if(!searchInput.getText().equals("")){
		            // The typed text becomes the task's only parameter; an empty field yields "",
		            // which doInBackground treats as loading every song.
		            String searchKeyword = searchInput.getText().toString();
		            
					new LoadDownloadsTask().execute(searchKeyword); 
				} else {
					new LoadDownloadsTask().execute(""); 
				}
			}
		});
     
        new LoadDownloadsTask().execute("");
        
        return view;
    }
  
    private class LoadDownloadsTask extends AsyncTask<String, Void, String> {

	  ProgressDialog progressDialog;
	  
	  @Override
	  protected String doInBackground(String... params) {

		  SongDatabase songDatabase = new SongDatabase(activity);
		  songDatabase.open();

		  // An empty keyword loads all songs and any other value runs searchSongs, for example
		  // "love" returns whatever that search matches.
		  if (params[0].equals("")) {
			  songs = songDatabase.getAllSongs();
		  } else {
			  songs = songDatabase.searchSongs(params[0]);
		  }

		  songDatabase.close();

		  // The returned tag tells onPostExecute which message to show if songs is null:
		  // "Executed" for a full load, "search" for a keyword.
		  return params[0].equals("") ? "Executed" : "search";
	  }
	 
	  @SuppressWarnings("ConstantConditions")
	  @Override
	  protected void onPostExecute(String result) {
		  	if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

	        // A non-null list, even an empty one, gets an adapter, so the previous results are
	        // cleared before the empty message is shown.
	        if (songs != null) {
	        	
	        	titleText.setText("Hasil Pencarian Lagu");
	        	// The static MainActivity.adBanner is passed into the adapter when it is built.
	        	TrackListAdapter adapter = new TrackListAdapter(activity, R.layout.lsv_item_album_playlist, songs, MainActivity.adBanner);
	        	adapter.setListener(new TrackListAdapter.OnOptionSelectedListener() {
	        		@Override
	        		public void onOptionSelected(int optionId, Song song) {
	        			if (optionId == 2) {
	        				// Delete Song
	        				showDeleteDialog(song);
	        			} else {
	        				// add song to album
	        				showAddToAlbumDialog(song);
	        			}
	        		}
	        	});
    			listView.setAdapter(adapter);

				if(songs.size() == 0) {
	        		showEmptyMessage();
	        	}
	        } else {
	        	// Reached only when the database returned null; the tag from doInBackground picks
	        	// between the empty-downloads and the not-found message.
	        	if(result.equals("Executed")) {
	        		DialogHelper.showTitledMessage(activity, "Downloaded File.", "Maaf download file masih kosong.");
	        	} else {
	        		DialogHelper.showTitledMessage(activity, "Search File.", "File yang di cari tidak ditemukan.");	        		
	        	}
	        }
	  }

	  @Override
	  protected void onPreExecute() {
		  super.onPreExecute();
		  // Focus is cleared and the keyboard hidden before loading. The progress dialog is
		  // created only when activity is set, which is why onPostExecute checks it for null.
		  searchInput.clearFocus();
	      if (activity != null) {
	          ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE))
	          .hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	          
	          progressDialog = new ProgressDialog(activity);
	          progressDialog.setMessage("Loading...");
	          progressDialog.setCancelable(false);
	          progressDialog.show();
	      }
	  }
	}	
}
