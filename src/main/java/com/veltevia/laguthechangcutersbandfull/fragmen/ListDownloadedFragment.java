/*
 * Lists downloaded songs from a local song store, with a search box that reloads the list filtered
 * by the typed text. LoadDownloadedTask hides the keyboard and shows a progress dialog. It then
 * reads all songs or the matching ones on a worker thread and binds them to an adapter. The
 * adapter's item actions either delete a song after confirmation or add it to a playlist album.
 * Adding reads the playlists; if there are none, it first asks for a new playlist name, inserts
 * it, and then shows the album picker. The activity field set in onAttach is the context for
 * dialogs and stores.
 */
package com.veltevia.laguthechangcutersbandfull.fragmen;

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
import com.veltevia.laguthechangcutersbandfull.activities.MainActivity;
import com.veltevia.laguthechangcutersbandfull.adapters.AlbumPlaylistAdapter2;
import com.veltevia.laguthechangcutersbandfull.database.PlaylistSongStore;
import com.veltevia.laguthechangcutersbandfull.database.PlaylistStore;
import com.veltevia.laguthechangcutersbandfull.database.SongStore;
import com.veltevia.laguthechangcutersbandfull.dialog.DialogHelper;
import com.veltevia.laguthechangcutersbandfull.model.PlaylistSummary;
import com.veltevia.laguthechangcutersbandfull.model.Song;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment {
    /**
     * Replaced by each load on the worker thread and read by showSongs on the main thread; null
     * until the first load finishes.
     */
    ArrayList<Song> downloadedSongs;
    private FragmentActivity activity;
    ListView songList;
    TextView emptyText;
    private EditText searchInput;
    private ImageButton searchButton;
    private TextView titleText;

    /**
     * The empty-state text starts hidden in onCreateView and is made visible only here.
     */
    public void showEmptyMessage(){
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Download lagu kosong.");
    }

    /**
     * On confirm, deletes the song by id from SongStore and reloads with an empty query, so the
     * whole list is shown again whatever search was active.
     */
    public void showDeleteDialog(final Song song) {
        new MaterialDialog.Builder(activity)
                .title("Hapus Lagu ?")
                .content("Lagu: " + song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                        SongStore songStore = new SongStore(activity);
                        songStore.open();
                        songStore.deleteSong(song.getId());
                        songStore.close();

                        LoadDownloadedTask loadDownloadedTask = new LoadDownloadedTask();
                        loadDownloadedTask.execute("");
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Picker rows are added in the same order as albums, so the index the dialog reports maps
     * straight to albums.get(index), e.g. tapping the second row links the song to the album at
     * index 1.
     */
    public void showAlbumPicker(final ArrayList<PlaylistSummary> albums, final Song song) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // Closes the picker before the song is linked to the chosen album and the
                // confirmation message appears.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                PlaylistSongStore store = new PlaylistSongStore(activity);
                store.open();
                store.insert(song, albums.get(index).getId());
                store.close();

                // The album name in the message comes from the tapped row's text, which was built
                // from that album's title.
                DialogHelper.showMessage(activity, "Lagu " + song.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());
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
     * Reads the playlists on the main thread and goes straight to the picker when at least one
     * exists; otherwise it asks for a new playlist name first.
     */
    public void addSongToAlbum(final Song song) {

        PlaylistStore playlistStore = new PlaylistStore(activity);
        playlistStore.open();
        final ArrayList<PlaylistSummary> playlists = playlistStore.getAll();
        playlistStore.close();

        if (playlists != null && playlists.size() > 0) {
            showAlbumPicker(playlists, song);
        } else {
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
                            // After inserting the typed name, the playlists are read again so the
                            // picker includes the one just created.
                            StringBuilder songPath = new StringBuilder(input.length());

                            songPath.append(input);

                            PlaylistStore store = new PlaylistStore(activity);
                            store.open();
                            store.insert(songPath.toString());
                            ArrayList<PlaylistSummary> playlists = store.getAll();
                            store.close();

                            showAlbumPicker(playlists, song);
                        }
                    }).show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a FragmentActivity; the same reference is null-checked
        // before the window and keyboard calls.
        this.activity = (FragmentActivity) activity;

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(activity != null) {
            // Keeps the soft keyboard hidden when the screen opens.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        View rootView = inflater.inflate(R.layout.listview_container_search_layout, container, false);

        songList = (ListView) rootView.findViewById(R.id.list);
        emptyText = (TextView) rootView.findViewById(R.id.emptyElementBookmark);
        // The empty-state text and the title start hidden; nothing in this class makes the title
        // visible again.
        emptyText.setVisibility(View.GONE);
        titleText = (TextView) rootView.findViewById(R.id.textTitleDaftar);
        titleText.setVisibility(View.GONE);
        searchInput = (EditText) rootView.findViewById(R.id.edtSearch);
        searchButton = (ImageButton) rootView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches start a fresh load; the first passes the typed text as the query,
                // and the second passes an empty string.
                if(!searchInput.getText().equals("")) {
                    LoadDownloadedTask loadDownloadedTask = new LoadDownloadedTask();
                    loadDownloadedTask.execute(searchInput.getText().toString());
                }
                else{
                    LoadDownloadedTask loadDownloadedTask = new LoadDownloadedTask();
                    loadDownloadedTask.execute("");
                }
            }
        });

        // The first load uses an empty query, which lists every downloaded song.
        LoadDownloadedTask loadDownloadedTask = new LoadDownloadedTask();
        loadDownloadedTask.execute("");

        return rootView;
    }

    /**
     * An AsyncTask instance runs only once, so every reload creates a new one; onPreExecute,
     * doInBackground and onPostExecute run in that order, and only the middle step runs off the
     * main thread.
     */
    private class LoadDownloadedTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            return loadSongs(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showSongs(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Drops focus from the search box and hides the keyboard from the activity's window
            // before the progress dialog appears.
            searchInput.clearFocus();
            if(activity != null) {
                InputMethodManager inputManager = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                View view = activity.getWindow().getDecorView();

                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        protected String loadSongs(String[] params) {
            SongStore songStore = new SongStore(activity);
            songStore.open();
            // An empty query loads all songs and any other text goes to SongStore.search; the
            // return value tells showSongs which case ran, "Executed" for all songs and "search"
            // for a query.
            if (params[0].equals("")) {
                downloadedSongs = songStore.getAll();
            } else {
                downloadedSongs = songStore.search(params[0]);
            }
            songStore.close();

            return (params[0].equals("")) ? "Executed" : "search";
        }

        protected void showSongs(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A non-null list always gets a new adapter, even when it is empty, and then the empty
            // message is shown. A null list keeps the old adapter and shows a dialog chosen by the
            // result string, e.g. a search that yields null returns "search" and shows the
            // not-found message.
            if (downloadedSongs != null) {
                titleText.setText("Hasil Pencarian Lagu");

                // The adapter also receives MainActivity's shared banner ad object along with the
                // songs.
                AlbumPlaylistAdapter2 downloadedAdapter = new AlbumPlaylistAdapter2(activity, R.layout.lsv_item_album_playlist, downloadedSongs, MainActivity.bannerAd);
                downloadedAdapter.setListener(new AlbumPlaylistAdapter2.OnItemActionListener() {
                    @Override
                    public void onTrackAction(int actionId, Song song) {
                        // action 2 deletes the song, any other action adds it to an album
                        if (actionId == 2) {
                            showDeleteDialog(song);
                        } else {
                            addSongToAlbum(song);
                        }
                    }
                });

                songList.setAdapter(downloadedAdapter);

                if (downloadedSongs.size() == 0) {
                    showEmptyMessage();
                }
            } else {
                if (result.equals("Executed")) {
                    DialogHelper.showMessage(activity, "Downloaded File.", "Maaf download file masih kosong.");
                } else {
                    DialogHelper.showMessage(activity, "Search File.", "File yang di cari tidak ditemukan.");
                }
            }
        }
    }
}
