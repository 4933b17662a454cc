/*
 * Lists the user's playlists and lets them be created, renamed or deleted through dialogs backed
 * by PlaylistDao and PlaylistSongDao. Each change is written on the main thread with an open,
 * modify, close sequence. After the write a new LoadAlbumsTask starts, which reloads every
 * playlist into the shared albums field in the background and rebuilds the adapter. The adapter's
 * option callback sends option 2 to the delete dialog and every other option to the rename dialog.
 * onAttach must run before anything else, since the activity field it sets is the context for all
 * dialogs and DAOs.
 */
package com.veltevia.laguwayangfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.veltevia.laguwayangfull.adapter.AlbumPlaylistAdapter;
import com.veltevia.laguwayangfull.database.PlaylistDao;
import com.veltevia.laguwayangfull.database.PlaylistSongDao;
import com.veltevia.laguwayangfull.model.PlaylistItem;
import com.veltevia.laguwayangfull.util.PackageVerifier;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {
	ListView listView;
	/**
	 * Replaced wholesale by each LoadAlbumsTask run and read only in showAlbums after the load
	 * finishes.
	 */
	ArrayList<PlaylistItem> albums;
	private TextView titleText;
	private FragmentActivity activity;
	public void showDeleteDialog(final PlaylistItem item) {
		MaterialDialog.SingleButtonCallback callback = new MaterialDialog.SingleButtonCallback() {
			@Override public void onClick(MaterialDialog dialog, DialogAction which) {
				dialog.dismiss();
				// The playlist's song entries are deleted first, then the playlist row itself,
				// both keyed by the same item id.
				PlaylistSongDao songDao = new PlaylistSongDao(activity);
				songDao.open();
				songDao.deletePlaylistSongs(item.getId());
				songDao.close();
				PlaylistDao dao = new PlaylistDao(activity);
				dao.open();
				dao.deletePlaylist(item.getId());
				dao.close();
				//album deleted, so refresh
				new LoadAlbumsTask().execute(new String[]{""});
			}
		};
		new MaterialDialog.Builder(activity)
				.title("Remove Album Playlist?")
				.content("Album: " + item.getTitle())
				.positiveText("Hapus")
				.negativeText("Batal")
				.onPositive(callback)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
					}
				})
				.show();
	}
	public void showEditDialog(final PlaylistItem item) {
		new MaterialDialog.Builder(activity)
				.title("Edit Album Playlist?")
				.positiveText("Edit")
				.negativeText("Batal")
				.inputType(InputType.TYPE_CLASS_TEXT)
				.input("Album ", item.getTitle(),
						new MaterialDialog.InputCallback() {
							@Override
							public void onInput(MaterialDialog dialog, CharSequence input) {
								StringBuilder builder = new StringBuilder(input.length());
								builder.append(input);
								// Empty input is ignored, so a rename never stores a blank title;
								// the dialog is prefilled with the current title.
								if (!builder.toString().equals("")) {
									PlaylistDao dao = new PlaylistDao(activity);
									dao.open();
									dao.renamePlaylist(builder.toString(), item.getId());
									dao.close();
									new LoadAlbumsTask().execute(new String[]{""});
								}
							}
						}).show();
	}
	@Override public void onAttach(Activity activity) {
    // The host is stored before super.onAttach and cast to FragmentActivity; a host of any other
    // type throws ClassCastException here.
    this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);
    // listView is assigned only when the package check passes; showAlbums later sets its adapter
    // through this field.
    if (new PackageVerifier(activity).isPackageValid()){
      listView = (ListView) view.findViewById(R.id.list);
    }
		titleText = (TextView)view.findViewById(R.id.textTitleDaftar);
		titleText.setText("Daftar Album");

		FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.myFAB);
		fab.setOnClickListener(new View.OnClickListener() {
        @Override
			public void onClick(View v) {
				new MaterialDialog.Builder(activity)
						.title("Buat Playlist Baru")
						.iconRes(R.drawable.ic_plus)
						.inputType(InputType.TYPE_CLASS_TEXT)
						.titleColor(0xFFFFFFFF)
						.contentColor(0xFFFFFFFF)
						.dividerColor(0xFF000000)
						.widgetColor(0xFFFFFFFF)
						.backgroundColor(0xFF888888)
						.input("Nama Playlist", "",
								new MaterialDialog.InputCallback() {
									@Override
									public void onInput(MaterialDialog dialog, CharSequence input) {
										// There is no emptiness check here, unlike rename:
										// whatever text is entered, including none, becomes the
										// new playlist's name.
										StringBuilder builder = new StringBuilder(input.length()).append(input);
										PlaylistDao dao = new PlaylistDao(activity);
										dao.open();
										dao.insertPlaylist(builder.toString());
										dao.close();
										//insert successful, so refresh listing
										new LoadAlbumsTask().execute(new String[]{""});
									}
								}).show();
			}
		});

		// Initial load; each create, rename or delete below starts another run of the same task.
		new LoadAlbumsTask().execute(new String[]{""});

		return view;
	}

	/**
	 * Raw AsyncTask whose overrides cast Object to String[] and String and delegate to loadAlbums
	 * and showAlbums.
	 */
	private class LoadAlbumsTask extends AsyncTask {
		ProgressDialog progressDialog;
		@Override protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setMessage("Loading...");
			// Non-cancelable, so the screen stays blocked until showAlbums dismisses the dialog.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
        protected String loadAlbums(String... strings) {
            PlaylistDao dao = new PlaylistDao(activity);
            dao.open();
            albums = dao.getAllPlaylists();
            dao.close();
            return "Executed";
        }

        protected void showAlbums(String result) {
			// Dismisses only a dialog that still exists and is showing, so a run whose dialog is
			// already gone does not touch it.
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
            if (albums != null){
                AlbumPlaylistAdapter adapter = new AlbumPlaylistAdapter(activity, R.layout.lsv_item_album_playlist, albums);
                adapter.setOptionListener(new AlbumPlaylistAdapter.OptionListener() {
                    @Override
                    public void onOptionSelected(int option, PlaylistItem item) {
                        // Option value 2 means delete; any other value, such as 1, opens the
                        // rename dialog.
                        if(option == 2){
                            showDeleteDialog(item);
                        }
                        else{
                            showEditDialog(item);
                        }
                    }
                });
                listView.setAdapter(adapter);
            }
        }
        
    @Override protected Object doInBackground(Object[] params) {
      return loadAlbums((String[]) params);
    }

    @Override protected void onPostExecute(Object result) {
      showAlbums((String) result);
    }
  }


}
