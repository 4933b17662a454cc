/*
 * Shows downloaded songs stored through SongDao, with a search box, a delete option per song and a
 * way to add a song to a playlist. LoadDownloadsTask hides the keyboard and shows a blocking
 * progress dialog. In the background it loads either all songs or a search on its first parameter
 * into the downloads field. When it finishes, it binds a TrackAdapter2 whose callback sends index
 * 2 to delete and any other index to the add-to-playlist flow. That flow reads all playlists
 * first; if there are none, it asks the user to create one and then shows the updated list to
 * choose from. The activity stored in onAttach backs every dialog and DAO.
 */
package com.veltevia.lagust12bandfull.fragmen;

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
import com.veltevia.lagust12bandfull.activities.MainActivity;
import com.veltevia.lagust12bandfull.adapters.TrackAdapter2;
import com.veltevia.lagust12bandfull.helper.DialogHelper;
import com.veltevia.lagust12bandfull.model.Playlist;
import com.veltevia.lagust12bandfull.model.Song;
import com.veltevia.lagust12bandfull.storage.PlaylistDao;
import com.veltevia.lagust12bandfull.storage.PlaylistSongDao;
import com.veltevia.lagust12bandfull.storage.SongDao;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment{

    ListView songList;
    /**
     * Holds null or the list from the latest load; it is read on the UI thread in showResults.
     */
    ArrayList<Song> downloads;
    private EditText searchInput;
    private ImageButton searchButton;
    private FragmentActivity activity;
	private TextView titleText;
	TextView emptyText;


    /**
     * onCreateView hides this view, and this is the only place that makes it visible.
     */
    public void showEmptyMessage(){
		emptyText.setVisibility(View.VISIBLE);
		String text = "Download lagu kosong.";
		emptyText.setText(text);
	}

	public void showDeleteDialog(final Song s){
    	new MaterialDialog.Builder(activity)
				.title("Hapus Lagu ?")
				.content("Lagu: " + s.getTitle())
				.positiveText("Hapus")
				.negativeText("Batal")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
						/*
						 * Delete song record from database
						 * */
						materialDialog.dismiss();
						SongDao dao = new SongDao(ListDownloadedFragment.this.activity);
		    		    dao.open();
		    		    // The boxed id is narrowed with intValue() for the DAO delete call.
		    		    dao.delete(s.getId().intValue());
		    		    dao.close();

		    		    //refresh list downloaded song
		    		    new LoadDownloadsTask().execute("");
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
						materialDialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * Items are added in the same order as albums below, so the selected index maps straight to
	 * albums.get(index) and its playlist id.
	 */
	public void showAddToAlbumDialog(final ArrayList<Playlist> albums, final Song song){
		MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
			@Override
			public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}

				PlaylistSongDao dao = new PlaylistSongDao(activity);
				dao.open();
				dao.insert(song, albums.get(index).getId());
				dao.close();
				// item.getContent() holds the playlist title, so the confirmation names the chosen
				// playlist.
				DialogHelper.showMessage(activity, "Lagu " + song.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());
			}
		});

        for(int i= 0; i< albums.size(); i++){
        	adapter.add(new MaterialSimpleListItem.Builder(activity)
							.content(albums.get(i).getTitle())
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

	public void chooseAlbumForSong(final Song song){

	    //load daftar album
		PlaylistDao albumDao = new PlaylistDao(activity);
		albumDao.open();
		ArrayList<Playlist> albums = albumDao.getAll();
		albumDao.close();
		
		//jika ada album
		if(albums != null && albums.size() > 0){
			showAddToAlbumDialog(albums, song);
		}else{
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
							StringBuilder name = new StringBuilder(input.length());
							name.append(input);
							
						    // The insert and the re-read happen in the same open DAO session, so
						    // the chooser that follows already includes the new playlist.
						    PlaylistDao dao = new PlaylistDao(activity);
					    	dao.open();
					    	dao.insert(name.toString());
					    	ArrayList<Playlist> albums = dao.getAll();
					    	dao.close();
							showAddToAlbumDialog(albums, song);
						}
					}).show();
		}
	}

    @Override
    public void onAttach(Activity context){
        this.activity = (FragmentActivity) context;
        super.onAttach(context);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// This is skipped when the fragment is not attached, because the activity field is still
		// null.
		if (activity != null) {
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		View myFragmentView = inflater.inflate(R.layout.listview_container_search_layout, container, false);
		songList = (ListView)myFragmentView.findViewById(R.id.list);
		emptyText = (TextView)myFragmentView.findViewById(R.id.emptyElementBookmark);
		// Both views start hidden; showResults later sets the title text but never makes it
		// visible.
		emptyText.setVisibility(View.GONE);
		titleText = (TextView)myFragmentView.findViewById(R.id.textTitleDaftar);
		titleText.setVisibility(View.GONE);
		searchInput = (EditText)myFragmentView.findViewById(R.id.edtSearch);
	    searchButton = (ImageButton)myFragmentView.findViewById(R.id.btn_search);
	    searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!searchInput.getText().equals("")) {
					// The typed text becomes the task's single parameter, which makes
					// loadDownloads call search instead of getAll.
					new LoadDownloadsTask().execute(searchInput.getText().toString());
					return;
				}
				new LoadDownloadsTask().execute("");
			}
		});

		// The initial load passes "", which lists every download.
		new LoadDownloadsTask().execute("");

		return myFragmentView;
	}//end oncreate

    /***
     * Load song list
     * *
     */
    private class LoadDownloadsTask extends AsyncTask<String, Void, String> {

		ProgressDialog progressDialog;

		@Override
        protected String doInBackground(String... params) {
            return loadDownloads(params);
        }
        @Override
        protected void onPostExecute(String result) {
            showResults(result);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
			// Clears focus and hides the soft keyboard using the decor view's window token before
			// the progress dialog blocks the screen.
			searchInput.clearFocus();
			// Without an activity no dialog is created; showResults checks progressDialog for null
			// before dismissing it.
			if(activity != null){
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

				progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
        }
        protected String loadDownloads(String... params){
            SongDao dao = new SongDao(ListDownloadedFragment.this.activity);
		    dao.open();
		    // "" loads everything and any other text searches. The returned marker ("Executed" or
		    // "search") only matters when downloads comes back null.
		    if(params[0].equals("")){
		        downloads = dao.getAll();		    	
		    }else{
		    	downloads = dao.search(params[0]);
		    }
		    dao.close();
		    if(params[0].equals("")){
		    	return "Executed";
		    }
		    return "search";
        }//end executed
        protected void showResults(String result){
	        if(progressDialog != null && progressDialog.isShowing())
	            progressDialog.dismiss();
	        // Any non-null list gets an adapter, and an empty one also shows the empty message. A
	        // null result picks its dialog from the marker: a search for "abc" that returns null
	        // gives "search" and the not-found message.
	        if(downloads != null){
				titleText.setText("Hasil Pencarian Lagu");
			    TrackAdapter2 trackAdapter = new TrackAdapter2(ListDownloadedFragment.this.activity, R.layout.lsv_item_album_playlist, downloads, MainActivity.bannerAdManager);

				//set option listener
				trackAdapter.setListener(new TrackAdapter2.TrackActionListener() {
				    @Override
			        public void onTrackAction(int index, Song s) {
			    	    if( index == 2 ){
			    	    	  showDeleteDialog(s);
			    	    }else{
			    	    	  chooseAlbumForSong(s);
			    	    }
			    	}
				});

				songList.setAdapter(trackAdapter);
				if(downloads.size() == 0)
				   showEmptyMessage();
			}else{
				if(result.equals("Executed")){
					DialogHelper.showTitledMessage(ListDownloadedFragment.this.activity, "Downloaded File.","Maaf download file masih kosong.");
				}else{
					DialogHelper.showTitledMessage(ListDownloadedFragment.this.activity, "Search File.","File yang di cari tidak ditemukan.");
				}
			}
	    }//end show data
	}

}
