/*
 * Lists playlists, here called albums, from PlaylistDatabase and lets the user create, rename and
 * delete them through MaterialDialogs. Each change writes the database synchronously on the UI
 * thread and then starts a fresh LoadPlaylistsTask. That task shows a non-cancelable progress
 * dialog, reads all playlists in the background into the albums field, and rebuilds the
 * AlbumListAdapter. The adapter's option callback routes option id 2 to the remove dialog and
 * every other id to the rename dialog. The host activity cached in onAttach backs every dialog and
 * database.
 */
package com.veltevia.laguungubandfull.fragmen;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguungubandfull.adapters.AlbumListAdapter;
import com.veltevia.laguungubandfull.database.PlaylistDatabase;
import com.veltevia.laguungubandfull.database.PlaylistSongDatabase;
import com.veltevia.laguungubandfull.model.PlaylistSummary;
import com.veltevia.laguungubandfull.util.PackageVerifier;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {
	
	
    /**
     * Assigned only when PackageVerifier.verifyPackage() returns true; onPostExecute sets its
     * adapter after each load.
     */
    ListView listView;
    /**
     * Replaced by each load on the worker thread and read in onPostExecute on the UI thread.
     */
    ArrayList<PlaylistSummary> albums;
    private TextView titleText;
    
    /**
     * Cached in onAttach before any view exists; the cast requires the host to be a
     * FragmentActivity, otherwise a ClassCastException is thrown.
     */
    private FragmentActivity activity;

    /**
     * Confirming runs two deletes in sequence and then reloads; cancelling only closes the dialog.
     */
    public void showRemoveDialog(final PlaylistSummary playlist){
    	new MaterialDialog.Builder(activity)
    	.title("Remove Album Playlist?")
    	.content("Album: " + playlist.getName())
    	.positiveText("Hapus")
    	.negativeText("Batal")
		.onPositive(new SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				dialog.dismiss();
				
				// Song links for the playlist id are removed before the playlist row itself, each
				// through its own open/close pair.
				PlaylistSongDatabase playlistSongDatabase = new PlaylistSongDatabase(activity);
				playlistSongDatabase.open();
				// remove all song associated with this playlist
				playlistSongDatabase.deleteByPlaylist(playlist.getId());
				playlistSongDatabase.close();
				
				PlaylistDatabase playlistDatabase = new PlaylistDatabase(activity);
				playlistDatabase.open();
				playlistDatabase.deletePlaylist(playlist.getId());
				playlistDatabase.close();
				
				// A new task instance is needed because an AsyncTask instance can execute only
				// once.
				new LoadPlaylistsTask().execute("");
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
     * The input field is prefilled with the playlist's current name, so confirming without edits
     * writes the same name back.
     */
    public void showEditDialog(final PlaylistSummary playlist){
    	new MaterialDialog.Builder(activity)
    	.title("Edit Album Playlist?")
    	.positiveText("Edit")
    	.negativeText("Batal")
	    .inputType(InputType.TYPE_CLASS_TEXT)
	    .input("Album ", playlist.getName(), new MaterialDialog.InputCallback() {
	        @Override
	        public void onInput(MaterialDialog dialog, CharSequence input) {
	            StringBuilder tempString = new StringBuilder(input.length());
	            tempString.append(input);
	            
	            // Only an empty entry skips the rename and the reload; whitespace such as "  " is
	            // not equal to "" and is saved as the new name.
	            if (!tempString.toString().equals("")) {
	            	PlaylistDatabase playlistDatabase = new PlaylistDatabase(activity);
	            	playlistDatabase.open();
	            	playlistDatabase.renamePlaylist(tempString.toString(), playlist.getId());
	            	playlistDatabase.close();
	            	
		            new LoadPlaylistsTask().execute("");
				}
	         }
	    }).show();
    }
    
    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach, so dialogs and tasks started later always find it set.
        this.activity = (FragmentActivity) activity;
    	super.onAttach(activity);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);
     	
        PackageVerifier pkgVerifier = new PackageVerifier(activity);
        if(pkgVerifier.verifyPackage()) {
		    //get ListView object from xml
		    listView = (ListView) view.findViewById(R.id.list);
        }
        
        titleText = (TextView) view.findViewById(R.id.textTitleDaftar);
        // Fixed title for the shared layout, replacing whatever text the XML holds.
        titleText.setText("Daftar Album");
        
        FloatingActionButton myFab = (FloatingActionButton) view.findViewById(R.id.myFAB);
        myFab.setOnClickListener(new OnClickListener() {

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
			            StringBuilder tempString = new StringBuilder(input.length());
			            tempString.append(input);
			            
			            // This callback itself does not check for empty text; whatever the dialog
			            // delivers is passed to createPlaylist before the list is reloaded.
			            PlaylistDatabase playlistDatabase = new PlaylistDatabase(activity);
			            playlistDatabase.open();
			            playlistDatabase.createPlaylist(tempString.toString());
			            playlistDatabase.close();
			            
			            new LoadPlaylistsTask().execute("");
			        }
			    }).show();
			}
		});
         
        // First load for this view; every later load is triggered by a create, rename or delete.
        new LoadPlaylistsTask().execute("");
 
        return view;
    }

	private class LoadPlaylistsTask extends AsyncTask<String, Void, String> {
		/**
		 * Created in onPreExecute on the UI thread and dismissed in onPostExecute, so a load
		 * blocks the screen for the length of the database read.
		 */
		ProgressDialog progressDialog;
	  
		@Override
		protected String doInBackground(String... params) {			
			PlaylistDatabase playlistDatabase = new PlaylistDatabase(activity);
			playlistDatabase.open();

			albums = playlistDatabase.getAllPlaylists();
			
			playlistDatabase.close();
		
	        return "Executed";
		}
	 
		@Override
	    protected void onPostExecute(String result) {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// On null the progress dialog is already gone and the previous adapter, if any, stays
			// in place.
			if (albums != null){

				AlbumListAdapter adapter = new AlbumListAdapter(activity, R.layout.lsv_item_album_playlist, albums);
				adapter.setListener(new AlbumListAdapter.OnOptionClickListener() {
					@Override
					public void onOptionSelected(int optionId, PlaylistSummary playlist) {
						// For example, option 2 opens the remove dialog, and option 1 or any other
						// value opens the rename dialog.
						if (optionId == 2) {
							//delete playlist
							showRemoveDialog(playlist);
						} else {
							//rename playlist
							showEditDialog(playlist);
						}
					}
				});
				listView.setAdapter(adapter);
		  }
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// setCancelable(false) keeps back presses from dismissing it; only onPostExecute of
			// this same task closes it.
			progressDialog = new ProgressDialog(ListAlbumPlaylist.this.getContext());
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}	
}
