/*
 * Lists songs stored through SongDao, filters them by a typed query, and lets each item be deleted
 * or added to a playlist album. SearchDownloadedTask does all loading: it hides the keyboard,
 * shows a blocking progress dialog, reads all songs or a search result into the shared songs field
 * off the UI thread, then binds a PlaylistAdapter. After binding it shows an empty message or a
 * dialog, depending on the outcome. Adding to a playlist reads the existing playlists first; with
 * none, it asks for a name, inserts one, re-reads and then opens the picker.
 */
package com.veltevia.lagustinkybandfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagustinkybandfull.adapter.PlaylistAdapter;
import com.veltevia.lagustinkybandfull.activities.MainActivity;
import com.veltevia.lagustinkybandfull.db.PlaylistDao;
import com.veltevia.lagustinkybandfull.db.PlaylistSongDao;
import com.veltevia.lagustinkybandfull.db.SongDao;
import com.veltevia.lagustinkybandfull.dialog.DialogHelper;
import com.veltevia.lagustinkybandfull.model.Playlist;
import com.veltevia.lagustinkybandfull.model.Song;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment {
    ListView songList;
    /**
     * Written by searchSongs on the background thread and read by showResults afterwards, which
     * treats null and an empty list differently.
     */
    ArrayList<Song> songs;
    /**
     * Hidden when the view is created and made visible only by showEmptyMessage, when a load
     * returns an empty list.
     */
    TextView emptyText;
    private FragmentActivity activity;
    private ImageButton searchButton;
    private EditText searchInput;
    private TextView titleText;

    public void showEmptyMessage() {
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Download lagu kosong.");
    }

    /**
     * After confirmation it deletes the song by id and reloads with an empty query, which brings
     * back all songs rather than the current search.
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
                        // Delete song
                        SongDao songDao = new SongDao(activity);
                        songDao.open();
                        songDao.deleteSong(song.getId());
                        songDao.close();
                        new SearchDownloadedTask().execute(new String[]{""});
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
     * Items are added in the same order as albums, so a dialog row index is also an index into
     * albums; for example, tapping the third row inserts the song into albums.get(2).
     */
    public void showAlbumPicker(final ArrayList<Playlist> albums, final Song song){
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // The dialog is closed before the insert, and the confirmation message uses the
                // tapped item's content, which was built from that album's title.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                PlaylistSongDao playlistSongDao = new PlaylistSongDao(activity);
                playlistSongDao.open();
                playlistSongDao.insertPlaylistSong(song, albums.get(index).getId());
                playlistSongDao.close();
                DialogHelper.showMessage(activity, "Lagu "+song.getTitle()+"\r\nditambahkan ke album "+item.getContent().toString());
            }
        });

        for (int i = 0; i < albums.size(); i++) {
            adapter.add(new MaterialSimpleListItem.Builder(activity)
                    .content(albums.get(i).getTitle())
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
     * Reads playlists synchronously on the calling thread; a null or empty result leads to the
     * create-playlist dialog instead of the picker.
     */
    public void addToPlaylist(final Song song){
        // Get the albums
        PlaylistDao playlistDao = new PlaylistDao(activity);
        playlistDao.open();
        ArrayList<Playlist> albums = playlistDao.getAllPlaylists();
        playlistDao.close();

        if(albums != null && albums.size() > 0) {
            showAlbumPicker(albums, song);
        }
        else {
            new MaterialDialog.Builder(activity)
                    .title("Buat Playlist Baru")
                    .iconRes(R.drawable.ic_plus)
                    .inputType((InputType.TYPE_CLASS_TEXT))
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

                            PlaylistDao playlistDao = new PlaylistDao(activity);
                            playlistDao.open();
                            playlistDao.insertPlaylist(builder.toString());
                            // Re-read on the same open DAO after the insert, and this fresh list
                            // feeds the picker so its row indexes line up with what is shown.
                            ArrayList<Playlist> updatedAlbums = playlistDao.getAllPlaylists();
                            playlistDao.close();
                            showAlbumPicker(updatedAlbums, song);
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
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard down when the screen opens; activity
        // is set in onAttach, which runs before this.
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        View rootView = inflater.inflate(R.layout.listview_container_search_layout, container, false);
        songList = (ListView) rootView.findViewById(R.id.list);
        emptyText = (TextView) rootView.findViewById(R.id.emptyElementBookmark);
        // The empty message and the header both start as GONE; showResults later sets the header
        // text but does not change its visibility.
        emptyText.setVisibility(View.GONE);
        titleText = (TextView) rootView.findViewById(R.id.textTitleDaftar);
        titleText.setVisibility(View.GONE);
        searchInput = (EditText) rootView.findViewById(R.id.edtSearch);
        searchButton = (ImageButton) rootView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!searchInput.getText().equals("")) {
                    // The typed text becomes params[0], and searchSongs treats an exact empty
                    // string as a request for all songs.
                    new SearchDownloadedTask().execute(new String[]{searchInput.getText().toString()});
                }
                else {
                    new SearchDownloadedTask().execute(new String[]{""});
                }
            }
        });
        // Initial load with an empty query, so every stored song is listed.
        new SearchDownloadedTask().execute(new String[]{""});

        return rootView;
    }

    private class SearchDownloadedTask extends AsyncTask {
        ProgressDialog progressDialog;

        /**
         * Uses getAllSongs for an empty query and searchSongs otherwise, and returns a marker that
         * tells showResults which message to use when nothing comes back.
         */
        protected String searchSongs(String... params) {

            SongDao songDao = new SongDao(activity);
            songDao.open();
            if(params[0].equals("")){
                songs = songDao.getAllSongs();
            }
            else {
                songs = songDao.searchSongs(params[0]);
            }
            songDao.close();

            // The marker follows the query choice: an empty query gives Executed, while a query
            // such as rock gives search.
            String s = "";
            if(params[0].equals("")){
                s = "Executed";
            }
            else {
                s = "search";
            }

            return s;
        }

        protected void showResults(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Any non-null songs list gets a new adapter, even when empty, followed by the empty
            // message if its size is 0; only a null result reaches the dialogs below.
            if (songs != null) {
                titleText.setText("Hasil Pencarian Lagu");
                // MainActivity.bannerAd is read at bind time and passed to PlaylistAdapter along
                // with the row layout.
                PlaylistAdapter psadapter = new PlaylistAdapter(activity, R.layout.lsv_item_album_playlist, songs, MainActivity.bannerAd);
                psadapter.setListener(new PlaylistAdapter.OnItemActionListener() {
                    @Override
                    public void onItemAction(int actionCode, final Song song) {
                        // Action code 2 deletes the song; any other code adds it to a playlist.
                        if(actionCode == 2){
                            confirmDeleteSong(song);
                        }
                        else {
                            addToPlaylist(song);
                        }
                    }
                });
                songList.setAdapter(psadapter);

                if(songs.size() == 0) {
                    showEmptyMessage();
                }
            }
            else {
                if(result.equals("Executed")) {
                    DialogHelper.showMessage(activity, "Downloaded File.", "Maaf download file masih kosong.");
                }
                else {
                    DialogHelper.showMessage(activity, "Search File.", "File yang di cari tidak ditemukan.");
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return searchSongs((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResults((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hide the keyboard and clear focus of the edittext
            searchInput.clearFocus();
            if (activity != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = activity.getWindow().getDecorView();
                // Uses the decor view's window token, so the keyboard is hidden whichever view
                // inside the window held focus.
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                // The progress dialog is created only when activity is set, and showResults checks
                // it for null before dismissing.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }
}
