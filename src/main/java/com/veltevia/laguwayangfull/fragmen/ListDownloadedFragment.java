/*
 * Lists locally stored songs with a search box that filters them, and offers per-song options to
 * delete a song or add it to a playlist. Each load runs LoadDownloadsTask. Its onPreExecute hides
 * the keyboard and shows a blocking progress dialog. loadSongs then reads either all songs or a
 * search result into the shared songs field in the background, and showResults builds a
 * TrackListAdapter or reports the empty result. Adding to a playlist reads all playlists first; if
 * there are none, the user creates one and the picker opens on the refreshed list. onAttach must
 * run first, since its activity field is the context for dialogs and DAOs.
 */
package com.veltevia.laguwayangfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.veltevia.laguwayangfull.activities.MainActivity;
import com.veltevia.laguwayangfull.adapter.TrackListAdapter;
import com.veltevia.laguwayangfull.database.PlaylistDao;
import com.veltevia.laguwayangfull.database.PlaylistSongDao;
import com.veltevia.laguwayangfull.database.SongDao;
import com.veltevia.laguwayangfull.dialog.DialogUtils;
import com.veltevia.laguwayangfull.model.PlaylistItem;
import com.veltevia.laguwayangfull.model.Song;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment {
	ListView listView;
	ArrayList<Song> songs;
	/**
	 * Shown only after a load returns an empty list; it is hidden at view creation and again after
	 * any non-empty load.
	 */
	TextView emptyText;
	private ImageButton searchButton;
	private EditText searchEdit;
	private TextView titleText;
	private FragmentActivity activity;
	public void showEmptyMessage(){
		emptyText.setVisibility(View.VISIBLE);
		emptyText.setText("Download lagu kosong.");
	}
	public void showDeleteDialog(final Song song) {
		MaterialDialog.SingleButtonCallback callback = new MaterialDialog.SingleButtonCallback() {
			@Override public void onClick(MaterialDialog dialog, DialogAction which) {
				// After the delete the task reloads with an empty term, so any active search
				// filter is dropped.
				dialog.dismiss();
				SongDao dao = new SongDao(activity);
				dao.open();
				dao.deleteSong(song.getId());
				dao.close();
				//delete successful, so refresh
				new LoadDownloadsTask().execute(new String[]{""});
			}
		};
		new MaterialDialog.Builder(activity)
				.title("Hapus Lagu ?")
				.content("Lagu: " + song.getTitle())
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
	public void showAlbumPicker(final ArrayList<PlaylistItem> albums, final Song song){
		MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
			// index is the row position in the adapter, which is filled in the same order as
			// albums, so albums.get(index) is the chosen playlist.
			@Override public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				PlaylistSongDao dao = new PlaylistSongDao(activity);
				dao.open();
				dao.insertSong(song, albums.get(index).getId());
				dao.close();
				// The confirmation names the song and the picked row's content text, which is the
				// playlist title set in the loop below.
				DialogUtils.showMessage(activity, "Lagu " + song.getTitle() +"\r\n" + "ditambahkan ke album " + item.getContent().toString());
			}
		});
		// One row per playlist, in list order; this ordering is what keeps the callback's index
		// aligned with albums.
		for (int i = 0; i < albums.size(); i++) {
			adapter.add(new MaterialSimpleListItem.Builder(activity)
					.content(albums.get(i).getTitle())
					.icon(R.drawable.ic_menu)
					.backgroundColor(0xFF888888)
					.build());
		}

		new MaterialDialog.Builder(activity)
				.title("Pilih Album yang akan di tambah")
				.adapter(adapter, null)
				.titleColor(0xFFFFFFFF)
				.contentColor(0xFFFFFFFF)
				.dividerColor(0xFF000000)
				.widgetColor(0xFF00FFFF)
				.backgroundColor(0xFF888888)
				.show();
	}
	public void showAddToPlaylist(final Song song) {
		// Check for albums in DB
		PlaylistDao dao = new PlaylistDao(activity);
		dao.open();
		final ArrayList<PlaylistItem> albums = dao.getAllPlaylists();
		dao.close();
		// A null result and an empty list both lead to the create-playlist path.
		if (albums != null && albums.size() > 0) {
			showAlbumPicker(albums, song);
		} else {
			// Album picker call back after new album created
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
									StringBuilder builder = new StringBuilder(input.length()).append(input);
									PlaylistDao dao = new PlaylistDao(activity);
									dao.open();
									dao.insertPlaylist(builder.toString());
									// Re-reading after the insert gives the picker a list that
									// includes the new playlist; with none before, the picker
									// shows a single entry.
									ArrayList<PlaylistItem> newAlbums = dao.getAllPlaylists();
									dao.close();
									showAlbumPicker(newAlbums, song);
								}
							}).show();
		}
	}
	@Override public void onAttach(Activity activity) {
    // Same pattern as the other fragments: the host must be a FragmentActivity, and it is stored
    // before super.onAttach.
    this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the screen opens, even though the layout contains a
		// search box.
		if(activity != null){
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		View view = inflater.inflate(R.layout.listview_container_search_layout, container, false);

		listView = (ListView) view.findViewById(R.id.list);
		emptyText = (TextView) view.findViewById(R.id.emptyElementBookmark);
		emptyText.setVisibility(View.GONE);
		titleText = (TextView)view.findViewById(R.id.textTitleDaftar);
		titleText.setVisibility(View.GONE);
		searchEdit = (EditText) view.findViewById(R.id.edtSearch);
		searchButton = (ImageButton) view.findViewById(R.id.btn_search);
		//search Button Listener
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!searchEdit.getText().equals(""))
				{
					// The box's text becomes the search term; loadSongs treats "" as a request for
					// every song.
					new LoadDownloadsTask().execute(new String[]{searchEdit.getText().toString()});
				}
				else
				{
					new LoadDownloadsTask().execute(new String[]{""});
				}
			}
		});
		new LoadDownloadsTask().execute(new String[]{""});
		return view;
	}
	private class LoadDownloadsTask extends AsyncTask {
		ProgressDialog progressDialog;
		@Override protected void onPreExecute() {
			super.onPreExecute();
			// Focus is cleared and the keyboard hidden before every load, including reloads
			// started by delete and by the initial load.
			searchEdit.clearFocus();
			if(activity != null){
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						activity.getWindow().getDecorView().getWindowToken(), 0);

				// The dialog is created only when activity is set, so progressDialog can stay
				// null; showResults checks for that before dismissing.
				progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}
        protected String loadSongs(String... strings) {
            SongDao dao = new SongDao(activity);
			dao.open();
            // An empty term lists all songs, any other term searches; the returned "Executed" or
            // "search" tells showResults which message to show if songs comes back null.
            if(strings[0].equals(""))
            {
            	songs = dao.getAllSongs();
            }
            else
            {
            	songs = dao.searchSongs(strings[0]);
            }
            dao.close();
            return strings[0].equals("") ? "Executed" : "search";
        }

        protected void showResults(String result) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if (songs != null){
				titleText.setText("Hasil Pencarian Lagu");
				TrackListAdapter adapter = new TrackListAdapter(activity, R.layout.lsv_item_album_playlist, songs, MainActivity.banner);
				adapter.setOptionListener(new TrackListAdapter.TrackOptionListener() {
					@Override
					public void onOptionSelected(int option, Song track) {
						// Option value 2 deletes the track; any other value starts the
						// add-to-playlist flow.
						if(option == 2){
							showDeleteDialog(track);
						}
						else{
							showAddToPlaylist(track);
						}
					}
				});
				listView.setAdapter(adapter);
				// A non-null but empty list shows the inline message, while a null list falls
				// through to the dialogs below.
				if(songs.size()==0)
				{
					showEmptyMessage();
				}
				else
				{
					emptyText.setVisibility(View.GONE);
				}
            }
			else
			{
				// "Executed" marks a full listing, so a null result reports no downloads;
				// otherwise the search found nothing.
				if(result.equals("Executed"))
				{
					DialogUtils.showMessage(activity, "Downloaded File.", "Maaf download file masih kosong.");
				}
				else
				{
					DialogUtils.showMessage(activity, "Search File.", "File yang di cari tidak ditemukan.");
				}
			}
        }
        
    @Override protected Object doInBackground(Object[] params) {
      return loadSongs((String[]) params);
    }

    @Override protected void onPostExecute(Object result) {
      showResults((String) result);
    }
  }

}
