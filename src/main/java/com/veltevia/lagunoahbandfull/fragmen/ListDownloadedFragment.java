/*
 * Lists downloaded songs from SongDb, with a search box that filters them, a delete action per
 * song, and an action that adds a song to a playlist, first creating one if none exist.
 * SearchSongsTask drives the list: it hides the keyboard and shows a progress dialog, then loads
 * either every song or the matches for a query on a background thread. It returns "Executed" or
 * "search" as a marker, and then either binds a TrackListAdapter2 or, when the result is null,
 * picks a message based on that marker. Deleting a song reruns the task with an empty query, and
 * all database work uses the activity saved in onAttach.
 */
package com.veltevia.lagunoahbandfull.fragmen;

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
import com.veltevia.lagunoahbandfull.activities.MainActivity;
import com.veltevia.lagunoahbandfull.adapters.TrackListAdapter2;
import com.veltevia.lagunoahbandfull.dialogs.MessageDialogs;
import com.veltevia.lagunoahbandfull.model.Playlist;
import com.veltevia.lagunoahbandfull.model.Song;
import com.veltevia.lagunoahbandfull.storage.PlaylistDb;
import com.veltevia.lagunoahbandfull.storage.PlaylistSongDb;
import com.veltevia.lagunoahbandfull.storage.SongDb;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment {
    private FragmentActivity activity;
    TextView emptyText;
    private ImageButton searchButton;
    private EditText searchInput;
    /**
     * Replaced by every SearchSongsTask run; a null value means the database returned nothing, and
     * an empty list means no rows were found.
     */
    ArrayList<Song> songs;
    ListView songList;
    private TextView titleText;

   /**
    * Takes the query as params[0], where an empty string means list every song.
    */
   private class SearchSongsTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        private SearchSongsTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ListDownloadedFragment.this.searchInput.clearFocus();
            // Without an attached activity, the keyboard is left alone and no progress dialog is
            // created, which showResults allows for through its own null check.
            if (ListDownloadedFragment.this.activity != null) {
                ((InputMethodManager) ListDownloadedFragment.this.activity.getSystemService("input_method")).hideSoftInputFromWindow(ListDownloadedFragment.this.activity.getWindow().getDecorView().getWindowToken(), 0);
                this.progressDialog = new ProgressDialog(ListDownloadedFragment.this.activity);
                this.progressDialog.setMessage("Loading...");
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();
            }
        }

        protected String loadSongs(String... params) {
            SongDb songDb = new SongDb(ListDownloadedFragment.this.activity);
            songDb.open();
            // An empty query loads every song and any other query goes to searchSongs, so "" and
            // "abc" take different paths.
            if (params[0].equals("")) {
                ListDownloadedFragment.this.songs = songDb.getAllSongs();
            } else {
                ListDownloadedFragment.this.songs = songDb.searchSongs(params[0]);
            }
            songDb.close();
            // The marker tells showResults which message to show if the result is null: "Executed"
            // for the full listing and "search" for a query.
            if (params[0].equals("")) {
                return "Executed";
            }
            return "search";
        }

        @Override
        protected String doInBackground(String... params) {
            return loadSongs(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResults(result);
        }

        protected void showResults(String result) {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // A non-null list is always bound, even an empty one, and the title text is set while
            // its visibility stays as onCreateView left it.
            if (ListDownloadedFragment.this.songs != null) {
                ListDownloadedFragment.this.titleText.setText("Hasil Pencarian Lagu");
                TrackListAdapter2 trackAdapter = new TrackListAdapter2(ListDownloadedFragment.this.activity, R.layout.lsv_item_album_playlist, ListDownloadedFragment.this.songs, MainActivity.instance);
                trackAdapter.setClickListener(new TrackListAdapter2.OnItemActionListener() {
                    @Override
                    public void onItemAction(int action, Song song) {
                        // Action code 2 means delete; any other code opens the add-to-playlist
                        // flow.
                        if (action == 2) {
                            ListDownloadedFragment.this.showDeleteDialog(song);
                        } else {
                            ListDownloadedFragment.this.showAddSongDialog(song);
                        }
                    }
                });
                ListDownloadedFragment.this.songList.setAdapter(trackAdapter);
                // An empty list still gets an adapter, and the empty message is shown on top of
                // it.
                if (ListDownloadedFragment.this.songs.size() == 0) {
                    ListDownloadedFragment.this.showEmptyMessage();
                }
            } else if (result.equals("Executed")) {
                MessageDialogs.showMessage(ListDownloadedFragment.this.activity, "Downloaded File.", "Maaf download file masih kosong.");
            } else {
                MessageDialogs.showMessage(ListDownloadedFragment.this.activity, "Search File.", "File yang di cari tidak ditemukan.");
            }
        }
    }

    public void showEmptyMessage() {
        // 0 is View.VISIBLE.
        this.emptyText.setVisibility(0);
        this.emptyText.setText("Download lagu kosong.");
    }

    public void showDeleteDialog(final Song song) {
        new MaterialDialog.Builder(this.activity).title("Hapus Lagu ?").content("Lagu: " + song.getTitle()).positiveText("Hapus").negativeText("Batal").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                SongDb songDb = new SongDb(ListDownloadedFragment.this.activity);
                songDb.open();
                // The boxed id is narrowed with intValue() before it is passed to deleteSong.
                songDb.deleteSong(song.getId().intValue());
                songDb.close();
                // The reload uses an empty query, so any active search filter is dropped after a
                // delete.
                new SearchSongsTask().execute(new String[]{""});
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * The list items are added in the same order as albums, so the tapped index maps straight to
     * albums.get(index); with albums [A, B], tapping the second row gives index 1 and B's id.
     */
    public void showAddToAlbumDialog(final ArrayList<Playlist> albums, final Song song) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                PlaylistSongDb playlistSongDb = new PlaylistSongDb(ListDownloadedFragment.this.activity);
                playlistSongDb.open();
                playlistSongDb.insertPlaylistSong(song, ((Playlist) albums.get(index)).getId());
                playlistSongDb.close();
                // The confirmation text uses the tapped item's content, which is the playlist name
                // set in the loop below.
                MessageDialogs.showMessage(ListDownloadedFragment.this.activity, "Lagu " + song.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());
            }
        });
        for (int i = 0; i < albums.size(); i++) {
            adapter.add(new MaterialSimpleListItem.Builder(this.activity).content(albums.get(i).getName()).icon(R.drawable.ic_menu).backgroundColor(-7829368).build());
        }
        new MaterialDialog.Builder(this.activity).title("Pilih Album yang akan di tambah").adapter(adapter, null).titleColor(-1).contentColor(-1).dividerColor(-16777216).widgetColor(-16711681).backgroundColor(-7829368).show();
    }

    /**
     * Playlists are read on the UI thread so the code can choose between the create prompt and the
     * picker right away.
     */
    public void showAddSongDialog(final Song song) {
        PlaylistDb playlistDb = new PlaylistDb(this.activity);
        playlistDb.open();
        ArrayList<Playlist> albums = playlistDb.getAllPlaylists();
        playlistDb.close();
        // With no playlists at all, the user must first name a new one, and the picker then opens
        // with it included.
        if (albums == null || albums.size() <= 0) {
            new MaterialDialog.Builder(this.activity).title("Buat Playlist Baru").iconRes(R.drawable.ic_plus).inputType(1).titleColor(-1).contentColor(-1).dividerColor(-16777216).widgetColor(-1).backgroundColor(-7829368).input("Nama Playlist", "", new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence input) {
                    StringBuilder result = new StringBuilder(input.length());
                    result.append(input);
                    PlaylistDb playlistDb = new PlaylistDb(ListDownloadedFragment.this.activity);
                    playlistDb.open();
                    playlistDb.insertPlaylist(result.toString());
                    // The list is read again after the insert so the new playlist, with its
                    // database id, is included in the picker.
                    ArrayList<Playlist> albums = playlistDb.getAllPlaylists();
                    playlistDb.close();
                    ListDownloadedFragment.this.showAddToAlbumDialog(albums, song);
                }
            }).show();
        } else {
            showAddToAlbumDialog(albums, song);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Saved before super.onAttach so that onCreateView and the task callbacks can reach the
        // host, and the cast fails if the host is not a FragmentActivity.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.activity != null) {
            // 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, which keeps the keyboard closed when the screen
            // opens even though the search box is on it.
            this.activity.getWindow().setSoftInputMode(3);
        }

        View v = inflater.inflate(R.layout.listview_container_search_layout, container, false);
        songList = (ListView) v.findViewById(R.id.list);
        emptyText = (TextView) v.findViewById(R.id.emptyElementBookmark);
        // Kept hidden until a load returns an empty list.
        emptyText.setVisibility(View.GONE);

        titleText = (TextView) v.findViewById(R.id.textTitleDaftar);
        // Hidden at creation, and later loads only change its text.
        titleText.setVisibility(View.GONE);

        searchInput = (EditText) v.findViewById(R.id.edtSearch);
        searchButton = (ImageButton) v.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box text is passed as the query; an empty box yields "", which loadSongs
                // treats as listing every song.
                if (!searchInput.getText().equals("")) {
                    new SearchSongsTask().execute(new String[]{searchInput.getText().toString()});
                } else {
                    new SearchSongsTask().execute(new String[]{""});
                }
            }
        });

        // The first load lists every song before the user types anything.
        new SearchSongsTask().execute(new String[]{""});
        return v;
    }
}
