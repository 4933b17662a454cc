/*
 * Shows songs recorded as downloaded, with a search box and delete and add-to-playlist actions on
 * each row. DownloadSearchTask queries the store in the background, loading all songs for an empty
 * query or running a search otherwise. On the main thread it builds a TrackListAdapter2 whose
 * listener sends action 2 to the delete dialog and any other action to the playlist flow. That
 * flow reads all playlists and shows a picker; when none exist, it first asks for a new playlist
 * name. The song is then inserted under the chosen playlist's id.
 */
package com.veltevia.laguradjabandfull.fragmen;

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
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.veltevia.laguradjabandfull.activities.MainActivity;
import com.veltevia.laguradjabandfull.adapter.TrackListAdapter2;
import com.veltevia.laguradjabandfull.model.PlaylistSummary;
import com.veltevia.laguradjabandfull.model.Song;
import com.veltevia.laguradjabandfull.storage.DownloadedSongStore;
import com.veltevia.laguradjabandfull.storage.PlaylistSongStore;
import com.veltevia.laguradjabandfull.storage.PlaylistStore;
import com.veltevia.laguradjabandfull.util.DialogUtil;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment{

	ArrayList<Song> downloads;
	ListView list;
	TextView emptyText;
	private EditText searchInput;
	private ImageButton searchButton;
	/**
	 * Captured in onAttach and used as the context for the stores, the dialogs, the keyboard
	 * service and the adapter.
	 */
	private FragmentActivity activity;
	private TextView titleText;

	@Override
	public void onAttach(Activity activity){
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState)
	{
		// Keeps the soft keyboard hidden when the screen opens, so the search box does not take
		// input straight away.
		if(activity!=null){
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		View rootView = inflater.inflate(R.layout.listview_container_search_layout, 
				container, false);


		//show listed downloads
		list = (ListView) rootView.findViewById(R.id.list);

		// Hidden until a load finishes with zero rows.
		emptyText = (TextView)rootView.findViewById(R.id.emptyElementBookmark);
		emptyText.setVisibility(View.GONE);
		
		this.titleText =(TextView) rootView.findViewById(R.id.textTitleDaftar);
        titleText.setVisibility(View.GONE);

		searchInput = (EditText)rootView.findViewById(R.id.edtSearch);
		searchButton = (ImageButton)rootView.findViewById(R.id.btn_search);
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!searchInput.getText().equals(""))
					new DownloadSearchTask().execute(searchInput.getText().toString());
				else
					new DownloadSearchTask().execute("");
			}
		});


		//tasks
		new DownloadSearchTask().execute("");

		return rootView;
	}

	/**
	 * Reached only from onPostExecute, when the store returns a non-null list of size zero.
	 */
	public void showEmptyMessage(){
		emptyText.setVisibility(View.VISIBLE);
		emptyText.setText("Download lagu kosong.");
	}

	/**
	 * The first argument is the query text. onPreExecute and onPostExecute run on the main thread
	 * around the background store call, and the result string tells onPostExecute which kind of
	 * query ran.
	 */
	private class DownloadSearchTask extends AsyncTask<String, Void, String>{
		ProgressDialog progressDialog;

		@Override
		protected String doInBackground(String... searchText) {

			DownloadedSongStore downloadedSongStore = new DownloadedSongStore(activity);
			downloadedSongStore.open();
			if(searchText[0].equals("")){
				downloads = downloadedSongStore.getAllSongs();
			} else {
				downloads = downloadedSongStore.searchSongs(searchText[0]);
			}
			downloadedSongStore.close();

			// The return value records the query kind: execute("") returns "Executed" and
			// execute("rock") returns "search".
			if(searchText[0].equals("")){
				return "Executed";
			} else {
				return "search";
			}
		}

		@Override
		protected void onPostExecute(String result){
			if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

			// Any non-null list, even an empty one, gets a fresh adapter; only null leads to the
			// message dialogs below.
			if(downloads!=null){
				titleText.setText("Hasil Pencarian Lagu");

				TrackListAdapter2 dAdt = new TrackListAdapter2(activity, R.layout.lsv_item_album_playlist, downloads, MainActivity.bannerAd);
				dAdt.setListener(new TrackListAdapter2.PlaylistActionListener() {

					@Override
					public void onTrackAction(int pos, Song songSelected) {
						// Action 2 deletes the song; every other value starts the add-to-playlist
						// flow.
						if(pos==2){
							showDeleteDialog(songSelected);

						} else
						{
							showAddToPlaylistDialog(songSelected);
						}

					}
});
				list.setAdapter(dAdt);

				if (downloads.size() == 0) showEmptyMessage();
			} else {

				// A null from a full load and a null from a search show different messages, chosen
				// by the result string from doInBackground.
				if (result.equals("Executed")){
					DialogUtil.showTitledMessage(activity,
							"Downloaded File.", "Maaf download file masih kosong.");
				} else
				{
					DialogUtil.showTitledMessage(activity,
							"Search File.", "File yang di cari tidak ditemukan.");
				}
			}
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			searchInput.clearFocus();
			// With no attached activity no dialog is created, and the null check in onPostExecute
			// then skips the dismiss.
			if(activity!=null){
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.getWindow()
						.getDecorView().getWindowToken(), 0);
				progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}
	}
	
	public void showDeleteDialog(final Song songSelected){
		new MaterialDialog.Builder(activity)
				.title("Hapus Lagu ?")
				.content("Lagu: " + songSelected.getTitle())
				.positiveText("Hapus")
				.negativeText("Batal")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
						DownloadedSongStore downlodeSongStore = new DownloadedSongStore(activity);
						downlodeSongStore.open();
						// The row is removed by song id, and the reload then runs with an empty
						// query, so an active search filter is dropped.
						downlodeSongStore.deleteSong(songSelected.getId());
						downlodeSongStore.close();

						new DownloadSearchTask().execute("");
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
					}
				})
				.show();
	}
	
	/**
	 * The picker rows are added in the same order as playlists, so the tapped index maps straight
	 * to playlists.get(index), e.g. tapping the third row adds the song to the third playlist's
	 * id.
	 */
	public void showPlaylistPicker(final ArrayList<PlaylistSummary> playlists, final Song songSelected){
		MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
			@Override
			public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
				if(dialog != null && dialog.isShowing())dialog.dismiss();

				//add to playlist with index
				PlaylistSongStore playlistSongStore = new PlaylistSongStore(activity);
				playlistSongStore.open();
				playlistSongStore.insertPlaylistSong(songSelected, playlists.get(index).getId());
				playlistSongStore.close();
				// The playlist name in the message is taken from the tapped row's text, which is
				// that playlist's title.
				DialogUtil.showMessage(activity, "Lagu " + songSelected.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString()
				);
			}
		});

		for (int i = 0; i < playlists.size(); i++) {
			adapter.add(new MaterialSimpleListItem.Builder(activity)
					.content(playlists.get(i).getTitle())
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
	
	public void showAddToPlaylistDialog(final Song songSelected){
		PlaylistStore playlistStore = new PlaylistStore(activity);
		playlistStore.open();
		// Read on the main thread each time the action is chosen, so playlists created since the
		// last time are included.
		final ArrayList<PlaylistSummary> playlists = playlistStore.getAllPlaylists();
		playlistStore.close();
		// With no playlists saved, the user has to create one first. After it is inserted, the
		// picker opens for the user to choose.
		if(playlists!=null && playlists.size()>0){
			showPlaylistPicker(playlists, songSelected);
		}
		else {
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
							String inputItem = new StringBuilder(input.length()).append(input).toString();
							PlaylistStore playlistStore = new PlaylistStore(activity);
							playlistStore.open();
							playlistStore.insertPlaylist(inputItem);
							// Read again after the insert, so the picker includes the playlist
							// just created along with any others.
							final ArrayList<PlaylistSummary> playlists = playlistStore.getAllPlaylists();
							playlistStore.close();

							showPlaylistPicker(playlists, songSelected);

						}
					})
					.show();
		}
	}
	
}
