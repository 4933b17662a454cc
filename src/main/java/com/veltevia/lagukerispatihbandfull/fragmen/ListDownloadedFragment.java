/*
 * Shows downloaded songs with a text search and per-row actions to delete a song or add it to a
 * playlist. SearchDownloadsTask hides the keyboard and shows a progress dialog. It then loads
 * either all downloaded songs or those matching the query from DownloadedSongStore off the UI
 * thread, and binds them with TrackAdapter. The marker string returned by loadSongs tells
 * showSongs whether a full listing or a search produced a null result, and that choice selects the
 * message shown. Adding to a playlist shows a picker of existing playlists; when none exist, it
 * first asks for a name, inserts that playlist and then shows the picker.
 */
package com.veltevia.lagukerispatihbandfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.veltevia.lagukerispatihbandfull.activities.MainActivity;
import com.veltevia.lagukerispatihbandfull.adapter.TrackAdapter;
import com.veltevia.lagukerispatihbandfull.database.DownloadedSongStore;
import com.veltevia.lagukerispatihbandfull.database.PlaylistSongStore;
import com.veltevia.lagukerispatihbandfull.database.PlaylistStore;
import com.veltevia.lagukerispatihbandfull.model.Playlist;
import com.veltevia.lagukerispatihbandfull.model.Song;
import com.veltevia.lagukerispatihbandfull.util.DialogHelper;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment{
    private FragmentActivity activity;
    /**
     * The result of the latest load: doInBackground sets it and onPostExecute reads it.
     */
    ArrayList<Song> songs;
    ListView songList;
    /**
     * Hidden when the view is created and made visible by showEmptyMessage.
     */
    TextView emptyText;
    private TextView titleText;
    private EditText searchInput;
    private ImageButton searchButton;
    /**
     * showSongs calls this when a load returns a list that is non-null but empty.
     */
    public void showEmptyMessage(){
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Download lagu kosong.");
    }

    /**
     * On confirm, deletes the song by id and reloads with an empty query, so any active search is
     * replaced by the full list.
     */
    public void confirmDeleteSong(final Song song){
        new MaterialDialog.Builder(activity)
                .title("Hapus Lagu ?")
                .content("Lagu: "+song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();

                        DownloadedSongStore downloadedSongStore = new DownloadedSongStore(activity);
                        downloadedSongStore.open();
                        downloadedSongStore.deleteSong(song.getId());
                        downloadedSongStore.close();

                        new ListDownloadedFragment.SearchDownloadsTask().execute(new String[]{""});
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Picker rows are added one per playlist in list order, so the selected index maps to the same
     * position, e.g. tapping the second row uses playlists.get(1).
     */
    public void showAlbumPicker(final ArrayList<Playlist> playlists, final Song song){
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // The dialog may be null or already closed when the callback runs, hence the check
                // before dismissing.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                PlaylistSongStore playlistSongStore = new PlaylistSongStore(activity);
                playlistSongStore.open();
                // Links the song to the chosen playlist's id; the message afterwards uses the row
                // text, which is that playlist's title.
                playlistSongStore.insertPlaylistSong(song, playlists.get(index).getId());
                playlistSongStore.close();

                DialogHelper.showMessage(activity,"Lagu " + song.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());

            }
        });

        for (int i=0; i < playlists.size(); i++){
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
     * Reads the playlists on the UI thread; a null or empty result routes to the create-playlist
     * dialog before any picker is shown.
     */
    public void addSongToPlaylist(final Song song){
        PlaylistStore playlistStore = new PlaylistStore(activity);
        playlistStore.open();
        final ArrayList<Playlist> playlists = playlistStore.getAllPlaylists();
        playlistStore.close();

        if (playlists != null && playlists.size() > 0){
            showAlbumPicker(playlists, song);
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
                        public void onInput(MaterialDialog materialDialog, CharSequence input) {
                            StringBuilder playlistName = new StringBuilder(input.length());
                            playlistName.append(input);

                            PlaylistStore store = new PlaylistStore(activity);
                            store.open();
                            store.insertPlaylist(playlistName.toString());
                            // Re-reads all playlists after the insert, so the picker shows the new
                            // one together with any others.
                            ArrayList<Playlist> playlists = store.getAllPlaylists();
                            store.close();

                            showAlbumPicker(playlists, song);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keeps the soft keyboard hidden when the screen opens; the null check skips this when no
        // activity has been captured.
        if (activity != null) {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        View root = inflater.inflate(R.layout.listview_container_search_layout, container, false);
        songList = (ListView) root.findViewById(R.id.list);

        emptyText = (TextView)root.findViewById(R.id.emptyElementBookmark);
        emptyText.setVisibility(View.GONE);

        titleText = (TextView) root.findViewById(R.id.textTitleDaftar);
        // Hidden here; showSongs later sets its text but does not change its visibility.
        titleText.setVisibility(View.GONE);

        searchInput = (EditText)root.findViewById(R.id.edtSearch);
        searchButton = (ImageButton)root.findViewById(R.id.btn_search);
        // loadSongs treats an empty query string as a request for every downloaded song.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!searchInput.getText().equals(""))
                    new ListDownloadedFragment.SearchDownloadsTask().execute(new String[]{searchInput.getText().toString()});
                else
                    new ListDownloadedFragment.SearchDownloadsTask().execute(new String[]{""});
            }
        });

        // The initial load lists every downloaded song.
        new ListDownloadedFragment.SearchDownloadsTask().execute(new String[]{""});

        return root;
    }

    /**
     * Raw AsyncTask like the other loaders; a new instance runs for each search or refresh.
     */
    private class SearchDownloadsTask extends AsyncTask
    {
        ProgressDialog progressDialog;
        @Override
        protected Object doInBackground(Object[] params) {
            return loadSongs((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            showSongs((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears focus and hides the keyboard before the modal dialog appears, so the keyboard
            // does not stay open behind it.
            searchInput.clearFocus();

            if (activity != null) {

                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }

    /**
     * Needs at least one param, and each caller passes a one-element array. An empty first param
     * lists all songs, and any other value goes to searchSongs. The marker returned, "Executed"
     * for a full listing or "search" otherwise, lets showSongs pick its message when songs is
     * null.
     */
    private String loadSongs(String... params){
        DownloadedSongStore downloadedSongStore = new DownloadedSongStore(activity);
        downloadedSongStore.open();
        if (params[0].equals(""))
            songs = downloadedSongStore.getAllSongs();
        else
            songs = downloadedSongStore.searchSongs(params[0]);
        downloadedSongStore.close();

        if (params[0].equals(""))
            return "Executed";
        else
            return "search";
    }

    /**
     * A non-null list gets a fresh adapter, plus the empty message when it has no items. A null
     * list shows a dialog chosen by result, e.g. a search for "abc" that returns null gets the
     * not-found dialog, while a null full listing gets the empty-downloads dialog.
     */
    private void showSongs(String result){
        if (songs != null){
            titleText.setText("Hasil Pencarian Lagu");
            TrackAdapter trackAdapter = new TrackAdapter(activity, R.layout.lsv_item_album_playlist, songs,MainActivity.bannerAd);
            trackAdapter.setListener(new TrackAdapter.TrackActionListener() {
                @Override
                public void onTrackAction(int id, Song song) {
                    // Action id 2 deletes; any other id starts adding the song to a playlist.
                    if (id == 2){
                        confirmDeleteSong(song);
                    }else{
                        addSongToPlaylist(song);
                    }
                }
            });
            songList.setAdapter(trackAdapter);

            if (songs.size() == 0){
                showEmptyMessage();
            }
        }else{
            if (result.equals("Executed"))
                DialogHelper.showTitledMessage(activity, "Downloaded File.", "Maaf download file masih kosong.");
            else
                DialogHelper.showTitledMessage(activity,"Search File.","File yang di cari tidak ditemukan.");
        }
    }
}
