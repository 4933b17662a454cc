/*
 * Lists user-created album playlists from a local database and lets the user create, rename and
 * delete them through dialogs. LoadPlaylistsTask reads every playlist through PlaylistDao off the
 * main thread behind a non-cancelable progress dialog. It then binds an AlbumPlaylistAdapter whose
 * option callback sends menu id 2 to removePlaylist and any other id to editPlaylist. Each change
 * (create from the floating button, rename, delete) is written synchronously on the UI thread and
 * followed by a fresh LoadPlaylistsTask, so the list is re-read from the database. The activity
 * captured in onAttach is the context for the DAOs and dialogs.
 */
package com.veltevia.lagutanggabandfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.veltevia.lagutanggabandfull.adapter.AlbumPlaylistAdapter;
import com.veltevia.lagutanggabandfull.database.PlaylistSongDao;
import com.veltevia.lagutanggabandfull.database.PlaylistDao;
import com.veltevia.lagutanggabandfull.model.Playlist;
import com.veltevia.lagutanggabandfull.util.PackageVerifier;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {

	/**
	 * Replaced on each load by the background task and read by showPlaylists on the UI thread.
	 */
	ArrayList<Playlist> playlists;
	/**
	 * Assigned only when PackageVerifier accepts the package in onCreateView.
	 */
	ListView playlistListView;
	/**
	 * Captured in onAttach, before onCreateView runs, and used as the context for DAOs and
	 * dialogs.
	 */
	private FragmentActivity activity;
	private TextView titleText;

	public void removePlaylist(final Playlist playlist){
		// Confirmation dialog; only the positive button touches the database, while the negative
		// one just dismisses.
		MaterialDialog.Builder builderInput = new MaterialDialog.Builder(activity)
                .title("Remove Album Playlist?")
                .content("Album: "+playlist.getName())                
                .positiveText("Hapus")
                .negativeText("Batal").onPositive(new MaterialDialog.SingleButtonCallback() {
					
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						
						dialog.dismiss();
						
						// Song entries linked to the playlist id are deleted first, then the
						// playlist row itself, each with its own open/close pair on a separate
						// DAO.
						PlaylistSongDao playlistDao = new PlaylistSongDao(activity);
						playlistDao.open();
						playlistDao.deleteSongsOfPlaylist(playlist.getId());
						playlistDao.close();
   
						
						
						//and then remove playlist
						PlaylistDao playlistDao2 = new PlaylistDao(activity);
						playlistDao2.open();
						playlistDao2.deletePlaylist(playlist.getId());
						playlistDao2.close();  
						
						//refresh the new loaded data
						new LoadPlaylistsTask().execute(""); 
					}
				}).onNegative(new MaterialDialog.SingleButtonCallback() {

					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
						
					}
				});
		
		builderInput.show();
	}
	
	
	public void editPlaylist(final Playlist playlist){
		// The input field is prefilled with the current name, so confirming unchanged text
		// rewrites the same name.
		MaterialDialog.Builder builderInput = new MaterialDialog.Builder(activity)
                .title("Edit Album Playlist?")
                .positiveText("Edit")
                .negativeText("Batal")   
                .inputType(InputType.TYPE_CLASS_TEXT)
                   .input("Album ",playlist.getName() , new MaterialDialog.InputCallback() {
                       @Override
                       public void onInput(MaterialDialog dialog, CharSequence input) {
                    	   StringBuilder playlistInput = new StringBuilder(input.length())
           						.append(input);                    	   
                    	   
                    	   // An empty entry skips both the rename and the reload; any other text,
                    	   // even spaces only, is stored exactly as typed.
                    	   if (!playlistInput.toString().equals("")) {
							   
						
								PlaylistDao dataSource = new PlaylistDao(activity);
								dataSource.open();
								dataSource.renamePlaylist(playlistInput.toString(),playlist.getId());
								dataSource.close();   
								
								//refresh the new loaded data
								new LoadPlaylistsTask().execute(""); 
							   
						}  
                     
                       }
                   });
		
		builderInput.show();
	}
	
	private class LoadPlaylistsTask extends AsyncTask<String, Void, String>{
/**
 * Shown in onPreExecute and dismissed in showPlaylists once loading finishes.
 */
ProgressDialog progressDialog;
		
		@Override
		protected String doInBackground(String... params) {
			
			// load the playlists
			PlaylistDao dataSource = new PlaylistDao(activity);
			dataSource.open();
			playlists = dataSource.getPlaylists();
			dataSource.close();
			
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			showPlaylists(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressDialog = new ProgressDialog(getContext()); 
	    	progressDialog.setMessage("Loading...");
	    	progressDialog.setCancelable(false);
	    	progressDialog.show();
		}
		
		private void showPlaylists(String result){
			

			// Dismissed before anything else, whether or not playlists were loaded.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			// A null result leaves whatever adapter the list already had in place.
			if(playlists!=null){
				
				
				// populate list
				AlbumPlaylistAdapter adapter = new AlbumPlaylistAdapter(activity, R.layout.lsv_item_album_playlist, playlists);
				
				adapter.setListener(
						new AlbumPlaylistAdapter.AlbumOptionListener() {
                    @Override
                    public void onOptionSelected(int menuId, Playlist playlist) {
                        // Menu id 2 asks to delete; every other id opens the rename dialog, for
                        // example id 1.
                        if (menuId == 2) {
                            removePlaylist(playlist);                            
                        } else{
                        	editPlaylist(playlist);
                        }
                    }
                });

				
				playlistListView.setAdapter(adapter);
 
			
			}   
			
		}
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Stored before super.onAttach; the cast requires the host to be a FragmentActivity,
		// otherwise it throws ClassCastException.
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);

		PackageVerifier packageVerifier=new PackageVerifier(activity);
		if (packageVerifier.isValidPackage()) {
			playlistListView = (ListView) view.findViewById(R.id.list);
		}


		titleText=(TextView)view.findViewById(R.id.textTitleDaftar);
		titleText.setText("Daftar Album");
		FloatingActionButton action = (FloatingActionButton) view.findViewById(R.id.myFAB);
		action.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
								
								// Whatever text was entered, an empty string included, is passed
								// to addPlaylist.
								StringBuilder playlistInput = new StringBuilder(input.length())
										.append(input);
								
								//add the new playlist 
								PlaylistDao dataSource = new PlaylistDao(activity);
								dataSource.open();
								dataSource.addPlaylist(playlistInput.toString());
								dataSource.close();

								//refresh the new loaded data
								new LoadPlaylistsTask().execute("");   
								
							}
						});
		
				builderInput.show();
				
				
				
			}
		});
		
		// Initial load; each later change starts its own new task, since an AsyncTask instance can
		// run only once.
		new LoadPlaylistsTask().execute("");
		
		return view;

	}



}
