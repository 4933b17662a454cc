/*
 * Shows downloaded songs from SongDao with a text search, and lets each row delete its song or add
 * it to a playlist. Every load goes through LoadSongsTask. Its onPreExecute hides the keyboard and
 * shows a blocking progress dialog. Its doInBackground fills the songs field with all songs for an
 * empty query, or with search results otherwise. Its onPostExecute binds AlbumPlaylistAdapter2 or
 * shows a message. Adding to a playlist first reads all playlists. If there are none, a name
 * dialog creates one, then the picker opens and its selected index is mapped back to that list to
 * store the song.
 */
package com.veltevia.lagupadibandfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.veltevia.lagupadibandfull.adapter.AlbumPlaylistAdapter2;
import com.veltevia.lagupadibandfull.activities.MainActivity;
import com.veltevia.lagupadibandfull.database.SongDao;
import com.veltevia.lagupadibandfull.database.PlaylistSongDao;
import com.veltevia.lagupadibandfull.database.PlaylistDao;
import com.veltevia.lagupadibandfull.model.Playlist;
import com.veltevia.lagupadibandfull.model.Song;
import com.veltevia.lagupadibandfull.util.DialogUtils;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment {
    /**
     * Shared between the background load and the UI-thread bind. Each task replaces the whole
     * list.
     */
    ArrayList<Song> songs;
    ListView listView;
    TextView emptyView;
    private EditText searchInput;
    private ImageButton searchButton;
    private TextView titleView;
    private FragmentActivity activity;

    class SearchClickListener implements View.OnClickListener {
        SearchClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (!ListDownloadedFragment.this.searchInput.getText().equals("")) {
                // The raw edit-text content is sent as the query. loadSongs itself treats an empty
                // string as a request to list every song.
                new LoadSongsTask().execute(new String[]{ListDownloadedFragment.this.searchInput.getText().toString()});
            } else {
                new LoadSongsTask().execute(new String[]{""});
            }
        }
    }

    class DeleteSongCallback implements MaterialDialog.SingleButtonCallback {
        private final Song song;

        DeleteSongCallback(Song song) {
            this.song = song;
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
            SongDao dao = new SongDao(ListDownloadedFragment.this.activity);
            dao.open();
            // The id is narrowed with intValue() for deleteSong. After deletion the full list is
            // reloaded, which drops any active search filter.
            dao.deleteSong(this.song.getId().intValue());
            dao.close();
            new LoadSongsTask().execute(new String[]{""});
        }
    }

    class DismissCallback implements MaterialDialog.SingleButtonCallback {
        DismissCallback() {
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
        }
    }

    class AlbumSelectedCallback implements MaterialSimpleListAdapter.Callback {
        /**
         * Must be the same list, in the same order, that built the picker items, because the
         * selected index picks the playlist id from it.
         */
        private final ArrayList albums;
        private final Song song;

        AlbumSelectedCallback(ArrayList arrayList, Song song) {
            this.albums = arrayList;
            this.song = song;
        }

        @Override
        public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            PlaylistSongDao dao = new PlaylistSongDao(ListDownloadedFragment.this.activity);
            dao.open();
            dao.addSong(this.song, ((Playlist) this.albums.get(index)).getId());
            dao.close();
            // The confirmation names the song and the picked item's text, which showAlbumPicker
            // set to the playlist title.
            DialogUtils.showMessageDialog(ListDownloadedFragment.this.activity, "Lagu " + this.song.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());
        }
    }

    class CreatePlaylistInputCallback implements MaterialDialog.InputCallback {
        private final Song song;

        CreatePlaylistInputCallback(Song song) {
            this.song = song;
        }

        @Override
        public void onInput(MaterialDialog dialog, CharSequence input) {
            StringBuilder sb = new StringBuilder(input.length());
            sb.append(input);
            PlaylistDao dao = new PlaylistDao(ListDownloadedFragment.this.activity);
            dao.open();
            dao.insertPlaylist(sb.toString());
            // Inserts the typed name, which may be empty, then rereads all playlists so the new
            // one is in the list passed to the picker. The user still has to choose it there.
            ArrayList<Playlist> albums = dao.getAllPlaylists();
            dao.close();
            ListDownloadedFragment.this.showAlbumPicker(albums, this.song);
        }
    }

    private class LoadSongsTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        public LoadSongsTask() {
        }

        protected String loadSongs(String... strings) {
            SongDao dao = new SongDao(ListDownloadedFragment.this.activity);
            dao.open();
            // strings[0] must be non-null. An empty string selects getAllSongs, and any other text
            // goes to searchSongs.
            if (strings[0].equals("")) {
                ListDownloadedFragment.this.songs = dao.getAllSongs();
            } else {
                ListDownloadedFragment.this.songs = dao.searchSongs(strings[0]);
            }
            dao.close();
            // The return value tells showSongs whether this was a full load ('Executed') or a
            // search ('search'). When songs is null, that value picks which message dialog
            // appears.
            return strings[0].equals("") ? "Executed" : "search";
        }

        protected void showSongs(String result) {
            // progressDialog stays null when onPreExecute had no activity, hence the null check.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // A non-null list replaces the adapter even when it is empty, and an empty list also
            // reveals the empty message. Only a null list reaches the two dialogs below.
            if (ListDownloadedFragment.this.songs != null) {
                ListDownloadedFragment.this.titleView.setText("Hasil Pencarian Lagu");
                AlbumPlaylistAdapter2 adapter = new AlbumPlaylistAdapter2(ListDownloadedFragment.this.activity, R.layout.lsv_item_album_playlist, ListDownloadedFragment.this.songs, MainActivity.adBanner);
                adapter.setListener(new AlbumPlaylistAdapter2.OptionSelectedListener() {
                    @Override
                    public void onOptionSelected(int option, Song song) {
                        // Option code 2 asks to delete the song. Any other code starts the
                        // add-to-playlist flow.
                        if (option == 2) {
                            ListDownloadedFragment.this.showDeleteDialog(song);
                        } else {
                            ListDownloadedFragment.this.addToAlbum(song);
                        }
                    }
                });
                ListDownloadedFragment.this.listView.setAdapter(adapter);
                if (ListDownloadedFragment.this.songs.size() == 0) {
                    ListDownloadedFragment.this.showEmptyMessage();
                }
            } else if (result.equals("Executed")) {
                DialogUtils.showMessageDialog(ListDownloadedFragment.this.activity, "Downloaded File.", "Maaf download file masih kosong.");
            } else {
                DialogUtils.showMessageDialog(ListDownloadedFragment.this.activity, "Search File.", "File yang di cari tidak ditemukan.");
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return loadSongs(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            showSongs(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears focus from the search field and hides the soft keyboard using the decor
            // view's window token before the load begins.
            ListDownloadedFragment.this.searchInput.clearFocus();
            // With no attached activity, the keyboard handling and progress dialog are skipped,
            // but the load still runs.
            if (ListDownloadedFragment.this.activity != null) {
                ((InputMethodManager) ListDownloadedFragment.this.activity.getSystemService("input_method")).hideSoftInputFromWindow(ListDownloadedFragment.this.activity.getWindow().getDecorView().getWindowToken(), 0);
                this.progressDialog = new ProgressDialog(ListDownloadedFragment.this.activity);
                this.progressDialog.setMessage("Loading...");
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();
            }
        }
    }

    public ListDownloadedFragment() {
    }

    public void showEmptyMessage() {
        this.emptyView.setVisibility(View.VISIBLE);
        this.emptyView.setText("Download lagu kosong.");
    }

    public void showDeleteDialog(Song song) {
        new MaterialDialog.Builder(this.activity).title("Hapus Lagu ?").content("Lagu: " + song.getTitle()).positiveText("Hapus").negativeText("Batal").onPositive(new DeleteSongCallback(song)).onNegative(new DismissCallback()).show();
    }

    public void showAlbumPicker(ArrayList<Playlist> albums, Song song) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new AlbumSelectedCallback(albums, song));
        // Items are added in list order, so picker item i corresponds to albums.get(i).
        // AlbumSelectedCallback relies on this.
        for (int i = 0; i < albums.size(); i++) {
            adapter.add(new MaterialSimpleListItem.Builder(this.activity).content(((Playlist) albums.get(i)).getTitle()).icon(R.drawable.ic_menu).backgroundColor(-7829368).build());
        }
        new MaterialDialog.Builder(this.activity).title("Pilih Album yang akan di tambah").adapter(adapter, null).titleColor(-1).contentColor(-1).dividerColor(-16777216).widgetColor(-16711681).backgroundColor(-7829368).show();
    }

    /**
     * Reads all playlists synchronously on the UI thread to choose between the create dialog and
     * the picker.
     */
    public void addToAlbum(Song song) {
        PlaylistDao dao = new PlaylistDao(this.activity);
        dao.open();
        ArrayList<Playlist> albums = dao.getAllPlaylists();
        dao.close();
        // With no playlist yet, ask for a new one before picking
        if (albums == null || albums.size() <= 0) {
            new MaterialDialog.Builder(this.activity).title("Buat Playlist Baru").iconRes(R.drawable.ic_plus).inputType(1).titleColor(-1).contentColor(-1).dividerColor(-16777216).widgetColor(-1).backgroundColor(-7829368).input("Nama Playlist", "", new CreatePlaylistInputCallback(song)).show();
        } else {
            showAlbumPicker(albums, song);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach and cast to FragmentActivity. A host of any other Activity
        // type throws ClassCastException.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onAttach runs before onCreateView, so activity is normally set here. The null check only
        // guards the window call.
        if (this.activity != null) {
            this.activity.getWindow().setSoftInputMode(3);
        }
        View rootView = inflater.inflate(R.layout.listview_container_search_layout, container, false);
        this.listView = (ListView) rootView.findViewById(R.id.list);
        this.emptyView = (TextView) rootView.findViewById(R.id.emptyElementBookmark);
        // 8 is View.GONE, so the empty message and the title take no space. showEmptyMessage later
        // makes the empty message visible.
        this.emptyView.setVisibility(8);
        this.titleView = (TextView) rootView.findViewById(R.id.textTitleDaftar);
        this.titleView.setVisibility(8);
        this.searchInput = (EditText) rootView.findViewById(R.id.edtSearch);
        this.searchButton = (ImageButton) rootView.findViewById(R.id.btn_search);
        this.searchButton.setOnClickListener(new SearchClickListener());
        // The first load uses an empty query, which lists every downloaded song.
        new LoadSongsTask().execute(new String[]{""});
        return rootView;
    }
}
