/*
 * Lists the downloaded songs stored in the local database and searches them by text.
 * LoadDownloadedTask is the single loader: an empty argument loads every song, and other text runs
 * a search. Its result string tells onPostExecute which message to show when nothing comes back.
 * Each row's action either deletes the song or adds it to a playlist; adding asks the user to
 * create a playlist first when none exist. The activity stored in onAttach is the context for all
 * dialogs and stores, and each store is opened and closed around a single call.
 */
package com.veltevia.lagusamsonsbandfull.fragmen;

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
import com.veltevia.lagusamsonsbandfull.activities.MainActivity;
import com.veltevia.lagusamsonsbandfull.adapters.AlbumTrackAdapter2;
import com.veltevia.lagusamsonsbandfull.database.PlaylistSongStore;
import com.veltevia.lagusamsonsbandfull.database.PlaylistStore;
import com.veltevia.lagusamsonsbandfull.database.SongStore;
import com.veltevia.lagusamsonsbandfull.dialogs.MessageDialogs;
import com.veltevia.lagusamsonsbandfull.model.Playlist;
import com.veltevia.lagusamsonsbandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

/*
** Daftar lagu yang sudah di download
** Menampilkan dan mencari lagu yang tersimpan di database
 */


public class ListDownloadedFragment extends Fragment {
	
	ListView listView;
	/**
	 * Set in onAttach and used as the context for dialogs, database stores, the keyboard service
	 * and the progress dialog.
	 */
	private FragmentActivity activity;
	private ImageButton searchButton;
	private EditText searchInput;
	private TextView titleText;
	/**
	 * Hidden when the view is built and shown only by showEmptyMessage.
	 */
	TextView emptyText;
	/**
	 * Replaced by each LoadDownloadedTask on its worker thread and read in its onPostExecute.
	 */
	ArrayList<Song> downloadedSongs;

    /**
     * Called only when the loaded list is non-null but has no items.
     */
    public void showEmptyMessage(){
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Download lagu kosong.");
    }

	/**
	 * Confirms before deleting the song by id from SongStore, then reloads the full list with an
	 * empty query, even if a search was shown before.
	 */
	public void showRemoveDialog(final Song song){
        new MaterialDialog.Builder(activity)
                .title("Hapus Lagu ?")
                .content("Lagu: " + song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                        SongStore sst = new SongStore(activity);
                        sst.open();
                        sst.deleteSong(song.getId());
                        sst.close();
                        new LoadDownloadedTask().execute("");
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows the given playlists in a list dialog. Items are added in list order, so the selected
     * index points straight back into playlists.
     */
    public void showAlbumPicker(final ArrayList<Playlist> playlists, final Song song){
        MaterialSimpleListAdapter.Callback callback = new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                if(dialog!=null){
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
                PlaylistSongStore pds = new PlaylistSongStore(activity);
                pds.open();
                // The selected index is used on playlists, e.g. tapping the second item stores the
                // song under playlists.get(1).getId().
                pds.insertPlaylistSong(song, playlists.get(index).getId());
                pds.close();
                // The confirmation uses the tapped item's displayed text, which is that playlist's
                // title.
                MessageDialogs.showMessage(activity, "Lagu " + song.getTitle() + "\r\n" +
                "ditambahkan ke album " + item.getContent().toString());
            }
        };
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(callback);
        for(int i=0; i<playlists.size(); i++){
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

    /**
     * Reads the playlists on the calling thread. If any exist, the picker opens directly; if none
     * exist, a create dialog runs first and the picker follows it.
     */
    public void addToAlbum(final Song song){
        PlaylistStore pst = new PlaylistStore(activity);
        pst.open();
        final ArrayList<Playlist> albums = pst.getAllPlaylists();
        pst.close();
        // A null or empty result counts as "no playlists" and leads to the create dialog.
        if(albums!=null&&albums.size()>0){
            showAlbumPicker(albums, song);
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
                            StringBuilder builder = new StringBuilder(input.length());
                            builder.append(input);
                            PlaylistStore pst = new PlaylistStore(activity);
                            pst.open();
                            pst.insertPlaylist(builder.toString());
                            // Reads the playlists again after the insert, so the picker includes
                            // the new one. Starting from none, the picker shows the single new
                            // playlist at index 0.
                            ArrayList<Playlist> albums = pst.getAllPlaylists();
                            pst.close();
                            showAlbumPicker(albums, song);
                        }
                    }).show();
        }
    }
	
	@Override
	public void onAttach(Activity activity) {
		// Cast to FragmentActivity, so this fragment expects to be attached to one.
		this.activity = (FragmentActivity)activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(activity!=null){
			// Keeps the soft keyboard from opening by itself when the screen appears.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		View v = inflater.inflate(R.layout.listview_container_search_layout,
				container, false);
        listView = (ListView)v.findViewById(R.id.list);
        emptyText = (TextView)v.findViewById(R.id.emptyElementBookmark);
        emptyText.setVisibility(View.GONE);
        titleText = (TextView)v.findViewById(R.id.textTitleDaftar);
        // The title view stays hidden; text set on it later does not make it visible.
        titleText.setVisibility(View.GONE);
        searchInput = (EditText)v.findViewById(R.id.edtSearch);
		searchButton = (ImageButton)v.findViewById(R.id.btn_search);
		// The search button starts a load with the typed text.
		searchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!searchInput.getText().equals("")){
					new LoadDownloadedTask().execute(searchInput.getText().toString());
				}else{
                    new LoadDownloadedTask().execute("");
				}
			
			}
		});

		// First load uses an empty query, so every stored song is listed.
		new LoadDownloadedTask().execute("");

		return v;
	}

    /**
     * Loads songs off the main thread. params[0] is the query, where "" means all songs, and the
     * returned string tells onPostExecute which case ran.
     */
    private class LoadDownloadedTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... params) {
            SongStore sst = new SongStore(activity);
            sst.open();
            // "" loads every stored song, and any other text goes to searchSongs, e.g. "love"
            // returns whatever that search matches.
            if(params[0].equals("")){
                downloadedSongs = sst.getAllSongs();
            }else{
                downloadedSongs = sst.searchSongs(params[0]);
            }
            sst.close();
            // "Executed" marks a full load and "search" marks a query; onPostExecute picks its
            // not-found message from this tag.
            if(params[0].equals("")){
                return "Executed";
            }else{
                return "search";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if(progressDialog != null){
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
            // A non-null list always replaces the adapter, so an empty search result clears the
            // old rows before the empty message is shown.
            if(downloadedSongs!=null)
            {
                titleText.setText("Hasil Pencarian Lagu");
                AlbumTrackAdapter2 trackListAdapter = new AlbumTrackAdapter2(activity,
                        R.layout.lsv_item_album_playlist, downloadedSongs, MainActivity.adHelper);
                trackListAdapter.setListener(new AlbumTrackAdapter2.OnItemActionListener() {
                    @Override
                    public void onItemAction(int action, Song song) {
                        // Action code 2 deletes the song, and every other code starts the
                        // add-to-playlist flow.
                        if(action==2){
                            showRemoveDialog(song);
                        }else{
                            addToAlbum(song);
                        }
                    }
                });
                listView.setAdapter(trackListAdapter);
                if(downloadedSongs.size()==0){
                    showEmptyMessage();
                }
            }else{
                // A null list shows a message: "Executed" means the full load found nothing, and
                // "search" means the query matched nothing.
                if(result.equals("Executed")){
                    MessageDialogs.showMessage(activity, "Downloaded File.", "Maaf download file masih kosong.");
                }else{
                    MessageDialogs.showMessage(activity, "Search File.", "File yang di cari tidak ditemukan.");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Takes focus off the search field and hides the keyboard before loading, so it does
            // not stay open over the progress dialog.
            searchInput.clearFocus();
            if(activity!=null){
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                // The progress dialog is created only when an activity is attached; otherwise
                // progressDialog stays null, which is why onPostExecute checks for null.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();

            }
        }

    }

}
