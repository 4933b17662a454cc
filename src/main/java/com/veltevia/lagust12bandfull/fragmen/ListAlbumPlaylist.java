/*
 * Lists the user's playlists ("albums") from PlaylistDao and lets the user create, rename and
 * delete them through MaterialDialog prompts. Each change goes through a DAO that is opened and
 * closed around the call, and then a fresh LoadAlbumPlaylistTask starts. That task shows a
 * non-cancelable progress dialog, reads all playlists off the UI thread into the albums field, and
 * rebinds the ListView with an AlbumPlaylistAdapter. The adapter's option callback sends index 2
 * to the remove dialog and any other index to the rename dialog. Every dialog and DAO uses the
 * activity stored in onAttach.
 */
package com.veltevia.lagust12bandfull.fragmen;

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
import com.veltevia.lagust12bandfull.adapters.AlbumPlaylistAdapter;
import com.veltevia.lagust12bandfull.utils.LicenseChecker;
import com.veltevia.lagust12bandfull.model.Playlist;
import com.veltevia.lagust12bandfull.storage.PlaylistDao;
import com.veltevia.lagust12bandfull.storage.PlaylistSongDao;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment{

	/**
	 * Assigned only when LicenseChecker reports the package valid.
	 */
	ListView albumList;
	/**
	 * Replaced on every load and read on the UI thread in showAlbums.
	 */
	ArrayList<Playlist> albums;
	private TextView titleText;
	private FragmentActivity activity;

	public void showRemoveDialog(final Playlist a){
		new MaterialDialog.Builder(activity)
				.title("Remove Album Playlist?")
				.content("Album: " + a.getTitle())
				.positiveText("Hapus")
				.negativeText("Batal")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
						materialDialog.dismiss();

						//hapus isi playlist
						PlaylistSongDao playlistSongDao = new PlaylistSongDao(activity);
						// The playlist's songs are deleted before the playlist row, so no
						// playlist-song rows keep referring to a removed playlist id.
						playlistSongDao.open();
						playlistSongDao.deleteByPlaylist(a.getId());
						playlistSongDao.close();

						//hapus playlist
						PlaylistDao playlistDao = new PlaylistDao(activity);
						playlistDao.open();
						playlistDao.delete(a.getId());
						playlistDao.close();

						//load daftar playlist
						new LoadAlbumPlaylistTask().execute("");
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

	public void showEditDialog(final Playlist a){
	    new MaterialDialog.Builder(activity)
            .title("Edit Album Playlist?")
	    		.positiveText("Edit")
			    .negativeText("Batal")
	    		.inputType(InputType.TYPE_CLASS_TEXT)
	    		.input("Album ", a.getTitle(), new MaterialDialog.InputCallback() {
	    		@Override
	    		public void onInput(MaterialDialog dialog, CharSequence input) {
	    			StringBuilder name = new StringBuilder(input.length());
	    			name.append(input);
	    			// An empty name leaves the title unchanged and skips the reload; any other
	    			// text, whitespace included, renames the playlist with that id.
	    			if(!name.toString().equals("")){
	    				PlaylistDao dao = new PlaylistDao(activity);
	    	    	    dao.open();
	    	    	    dao.rename(name.toString(),a.getId());
	    	    	    dao.close();
	    			    //refresh album list
	    	    	    new LoadAlbumPlaylistTask().execute("");
	    			}
	    		}
        }).show();

	}

	@Override
    public void onAttach(Activity context){
        // The cast requires the host to be a FragmentActivity; the stored reference backs every
        // dialog and DAO in this fragment.
        this.activity = (FragmentActivity) context;
        super.onAttach(context);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myFragmentView = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);
        LicenseChecker check = new LicenseChecker(this.activity);

        if(check.isPackageValid()){
            albumList = (ListView)myFragmentView.findViewById(R.id.list);
        }

    	titleText = (TextView)myFragmentView.findViewById(R.id.textTitleDaftar);
	    titleText.setText("Daftar Album");

	    FloatingActionButton myFab = (FloatingActionButton)myFragmentView.findViewById(R.id.myFAB);

	    myFab.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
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
					
				    // Unlike rename, this step does no empty check, so blank input still inserts a
				    // playlist with an empty name.
				    PlaylistDao dao = new PlaylistDao(activity);
			    	dao.open();
			    	dao.insert(name.toString());
			    	dao.close();
			    	//load daftar album
			    	new LoadAlbumPlaylistTask().execute("");
				}
			}).show();
    }
	    });//on click button menu
	    
	    //load daftar album
	    new LoadAlbumPlaylistTask().execute("");

	    return myFragmentView;
	}//end on create

	/**
	 * Each execution reads the whole playlist table again; create, rename and remove all start a
	 * new instance instead of editing the list in place.
	 */
	private class LoadAlbumPlaylistTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

		@Override
		protected String doInBackground(String... params) {
			return loadAlbums(params);
		}
		        @Override
		protected void onPostExecute(String result) {
			showAlbums(result);
		}
		        @Override
		protected void onPreExecute() {
		    super.onPreExecute();
		    // Because the dialog cannot be cancelled, the screen stays blocked until showAlbums
		    // dismisses it.
		    progressDialog = new ProgressDialog(getContext());
		    progressDialog.setMessage("Loading...");
		    progressDialog.setCancelable(false);
		    progressDialog.show();
		}
		protected String loadAlbums(String... params){
			// Only the DAO read runs on the background thread; the adapter is built later in
			// showAlbums.
			PlaylistDao dao = new PlaylistDao(activity);
	    	dao.open();
	    	albums = dao.getAll();
	    	dao.close();
	    	return "Executed";
		}//end executed
		protected void showAlbums(String result){
		    // The dialog is dismissed before the null check, so a failed read still releases the
		    // screen.
		    if(progressDialog != null && progressDialog.isShowing())
		        progressDialog.dismiss();
		    if(albums != null){
				AlbumPlaylistAdapter albumAdapter = new AlbumPlaylistAdapter(activity, R.layout.lsv_item_album_playlist,albums);    
				//set option listener
				albumAdapter.setListener(new AlbumPlaylistAdapter.OptionListener() {
				    @Override
			        public void onOptionSelected(int index, Playlist a) {
			    	    // Option index 2 means remove; every other index opens the rename dialog.
			    	    if( index == 2 )
			    	    	  showRemoveDialog(a);
			    	    else
			    	    	  showEditDialog(a);  	    	  
			    	}
				});
				//load to list
				albumList.setAdapter(albumAdapter);
			}
	    }	}
}
