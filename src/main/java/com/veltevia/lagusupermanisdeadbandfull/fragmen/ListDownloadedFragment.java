/*
 * Lists downloaded songs from DownloadedSongDao, optionally filtered by a search term, and lets
 * each row be deleted or filed into a playlist album. LoadDownloadedTask hides the keyboard and
 * shows a progress dialog, then reads either all songs or the search results into the songs field
 * in the background. It also returns a marker string that tells showResults which message to show
 * when nothing comes back. Row actions go to deleteSong or addToAlbum. addToAlbum reads the albums
 * from PlaylistDao and opens the album picker directly; when there are none, it first asks for a
 * new playlist name, inserts it, and then opens the picker with the re-read list.
 */
package com.veltevia.lagusupermanisdeadbandfull.fragmen;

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
import com.veltevia.lagusupermanisdeadbandfull.adapter.DownloadTrackAdapter;
import com.veltevia.lagusupermanisdeadbandfull.activities.MainActivity;
import com.veltevia.lagusupermanisdeadbandfull.database.DownloadedSongDao;
import com.veltevia.lagusupermanisdeadbandfull.database.PlaylistSongDao;
import com.veltevia.lagusupermanisdeadbandfull.database.PlaylistDao;
import com.veltevia.lagusupermanisdeadbandfull.helper.DialogHelper;
import com.veltevia.lagusupermanisdeadbandfull.model.PlaylistEntry;
import com.veltevia.lagusupermanisdeadbandfull.model.Track;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment {

    /**
     * Captured in onAttach before the superclass call. It is the Context for every dialog, DAO,
     * the adapter and the keyboard service in this fragment.
     */
    private FragmentActivity activity;

    ListView listView;
    private EditText searchInput;
    private ImageButton searchButton;
    private TextView titleText;
    /**
     * Filled on the background thread by doInBackground and read by showResults on the UI thread.
     */
    ArrayList<Track> songs;
    TextView emptyText;

    /**
     * Called from showResults when the loaded list is empty; emptyText starts hidden in
     * onCreateView.
     */
    public void showEmptyMessage() {
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Download lagu kosong.");
    }

    /**
     * Deletion is confirmed by dialog. The positive button removes the row by track.getId() and
     * reloads with an empty filter, so an active search is dropped after a delete.
     */
    public void deleteSong(final Track track) {
        new MaterialDialog.Builder(activity)
                .title("Hapus Lagu ?")
                .content("Lagu: " + track.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        DownloadedSongDao downloadedSongDao = new DownloadedSongDao(activity);
                        downloadedSongDao.open();
                        downloadedSongDao.delete(track.getId());
                        downloadedSongDao.close();
                        new LoadDownloadedTask().execute("");

                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Row positions in the picker match the albums list, because row i shows
     * albums.get(i).getTitle(). The callback's index therefore selects the album directly: tapping
     * the third row files the track under albums.get(2).getId().
     */
    public void showAlbumPicker(final ArrayList<PlaylistEntry> albums, final Track track) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                PlaylistSongDao playlistSongDao = new PlaylistSongDao(activity);
                playlistSongDao.open();
                playlistSongDao.insertIntoPlaylist(track, albums.get(index).getId());
                playlistSongDao.close();
                // The confirmation text uses the tapped item's content, which is the album title
                // shown in that row.
                DialogHelper.show(activity, "Lagu " + track.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());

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
     * Unlike the list loads, this album read runs on the calling thread, which is the UI thread
     * when it comes from a row action.
     */
    public void addToAlbum(final Track track) {
        PlaylistDao playlistDao = new PlaylistDao(activity);
        playlistDao.open();
        final ArrayList<PlaylistEntry> albums = ((PlaylistDao) playlistDao).getAll();
        playlistDao.close();

        // With at least one album the picker opens at once; with a null or empty result, the user
        // names a new playlist first.
        if (albums != null && albums.size() > 0) {
            showAlbumPicker(albums, track);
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
                            StringBuilder s = new StringBuilder(input.length());
                            s.append(input);
                            PlaylistDao playlistDao = new PlaylistDao(activity);
                            playlistDao.open();
                            playlistDao.insert(s.toString());
                            // Re-read after the insert and before close, so the picker is built
                            // from the table as it stands after the new playlist is added.
                            ArrayList<PlaylistEntry> alb = ((PlaylistDao) playlistDao).getAll();
                            playlistDao.close();
                            showAlbumPicker(alb, track);
                        }
                    }).show();

        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Asks the window to keep the soft keyboard hidden when it gains focus, so it does not pop
        // up for the search field when the screen opens.
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        final View rootView = inflater.inflate(R.layout.listview_container_search_layout, container, false);

        listView = (ListView) rootView.findViewById(R.id.list);
        emptyText = (TextView) rootView.findViewById(R.id.emptyElementBookmark);
        // emptyText and titleText both start hidden. showEmptyMessage later reveals emptyText,
        // while titleText stays hidden even though showResults sets its text.
        emptyText.setVisibility(View.GONE);
        titleText = (TextView) rootView.findViewById(R.id.textTitleDaftar);
        titleText.setVisibility(View.GONE);

        searchInput = (EditText) rootView.findViewById(R.id.edtSearch);
        searchButton = (ImageButton) rootView.findViewById(R.id.btn_search);
        // An empty search field still yields the unfiltered list, because doInBackground treats an
        // empty argument as a full load.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchInput.getText().equals("")) {
                    new LoadDownloadedTask().execute("");
                } else {
                    new LoadDownloadedTask().execute(searchInput.getText().toString());
                }
            }
        });

        new LoadDownloadedTask().execute("");

        return rootView;
    }

    private class LoadDownloadedTask extends AsyncTask<String, String, String> {
        /**
         * Created in onPreExecute only when activity is set, and dismissed in showResults.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg) {

            DownloadedSongDao downloadedSongDao = new DownloadedSongDao(activity);
            downloadedSongDao.open();
            // Only the first argument is read. An empty string loads every row; any other text
            // goes to search, so "rain" calls downloadedSongDao.search("rain").
            if (arg[0].equals("")) {
                songs = downloadedSongDao.getAll();
            } else {
                songs = downloadedSongDao.search(arg[0]);
            }
            downloadedSongDao.close();
            // The marker matters only when songs comes back null: Executed selects the
            // empty-downloads dialog, and search selects the not-found dialog.
            String m = arg[0].equals("") ? "Executed" : "search";
            return m;
        }

        @Override
        protected void onPostExecute(String e) {
            showResults(e);
        }

        protected void showResults(String e) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Any non-null list, even an empty one, gets a fresh adapter, and an empty one also
            // shows the empty message. Only a null list falls through to the dialogs.
            if ((songs != null)) {
                titleText.setText("Hasil Pencarian Lagu");
                // The static MainActivity.bannerAds is read here and handed to the adapter each
                // time results are bound.
                DownloadTrackAdapter adapter = new DownloadTrackAdapter(activity, R.layout.lsv_item_album_playlist, songs, MainActivity.bannerAds);
                adapter.setListener(new DownloadTrackAdapter.ItemActionListener() {
                    @Override
                    public void onItemAction(int mode, Track track) {
                        // mode 2 asks for deletion, anything else for adding to an album
                        if (mode == 2) {
                            deleteSong(track);
                        } else {
                            addToAlbum(track);
                        }
                    }
                });
                listView.setAdapter(adapter);
                if (songs.size() == 0) {
                    showEmptyMessage();
                }
            } else {
                if (e.equals("Executed")) {
                    DialogHelper.show(activity, "Downloaded File.", "Maaf download file masih kosong.");

                } else {
                    DialogHelper.show(activity, "Search File.", "File yang di cari tidak ditemukan.");
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Focus is cleared and the keyboard hidden before the progress dialog appears, so the
            // keyboard does not stay over the results. If activity is null, no progress dialog is
            // created, and showResults' null check covers that case.
            searchInput.clearFocus();
            if (activity != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }
}
