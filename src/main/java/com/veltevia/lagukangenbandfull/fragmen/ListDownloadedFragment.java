/*
 * Shows downloaded songs with a text search and lets each song be deleted or added to a playlist.
 * SearchDownloadsTask queries DownloadedSongDao off the UI thread, reading every row for an empty
 * key or searching for a non-empty one. It stores the list in downloads and rebuilds an
 * AlbumPlaylistAdapter2, whose listener sends option 2 to the delete dialog and other options to
 * showAddOptions. Adding reads all playlists first; if there are none, a create dialog inserts one
 * and then continues to the pick dialog. Each DAO is opened and closed around its call, and each
 * delete reruns the task with an empty key.
 */
package com.veltevia.lagukangenbandfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.veltevia.lagukangenbandfull.activities.MainActivity;
import com.veltevia.lagukangenbandfull.adapter.AlbumPlaylistAdapter2;
import com.veltevia.lagukangenbandfull.cache.DownloadedSongDao;
import com.veltevia.lagukangenbandfull.cache.PlaylistDao;
import com.veltevia.lagukangenbandfull.cache.PlaylistSongDao;
import com.veltevia.lagukangenbandfull.helper.DialogHelper;
import com.veltevia.lagukangenbandfull.model.DownloadedSong;
import com.veltevia.lagukangenbandfull.model.PlaylistSummary;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment {

    ListView listView;
    /**
     * Written by the background task and read in showResults after AsyncTask hands control back to
     * the UI thread.
     */
    ArrayList<DownloadedSong> downloads;
    private FragmentActivity activity;
    private ImageButton searchButton;
    private EditText searchInput;
    private TextView resultTitle;
    /**
     * Hidden when the view is created; showEmptyMessage makes it visible when a load returns an
     * empty list.
     */
    TextView emptyText;

    public void showEmptyMessage() {
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Download lagu kosong.");
    }

    /**
     * On confirm, the song is deleted by id and the task reruns with an empty key. The full list
     * is reloaded, so any search text typed earlier no longer filters the rows.
     */
    public void showDeleteDialog(final DownloadedSong song) {
        new MaterialDialog.Builder(activity)
                .title("Hapus Lagu ?")
                .content("Lagu: " + song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                        DownloadedSongDao downloadedSongDao = new DownloadedSongDao(activity);
                        downloadedSongDao.open();
                        downloadedSongDao.delete(song.getId());
                        downloadedSongDao.close();

                        new SearchDownloadsTask().execute("");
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
     * List items are added in the same order as albums, so the position given to the callback
     * indexes albums directly. For example, tapping the third row inserts the song into
     * albums.get(2).
     */
    public void showAddToAlbumDialog(final ArrayList<PlaylistSummary> albums,
                                     final DownloadedSong song) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int position, MaterialSimpleListItem item) {
                // The pick dialog is closed before the insert, so only the confirmation message
                // remains on screen.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                PlaylistSongDao playlistSongDao = new PlaylistSongDao(activity);
                playlistSongDao.open();
                playlistSongDao.insertSong(song, albums.get(position).getId());
                playlistSongDao.close();

                // The message uses the tapped item's displayed content, which is the album title,
                // and "\r\n" splits it over two lines.
                DialogHelper.showMessage(activity,
                        "Lagu " + song.getTitle()
                                + "\r\n"
                                + "ditambahkan ke album "
                                + item.getContent().toString());
            }
        });

        for (int i = 0; i < albums.size(); i++) {
            adapter.add(new MaterialSimpleListItem
                    .Builder(activity)
                    .content(albums.get(i).getTitle())
                    .icon(R.drawable.ic_menu)
                    .backgroundColor(Color.GRAY )
                    .build());
        }

        // Selection is handled entirely by the adapter callback; no positive or negative button is
        // set on this dialog.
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
     * Playlists are read synchronously on the UI thread. A null or empty result leads to the
     * create dialog instead of the picker.
     */
    public void showAddOptions(final DownloadedSong song) {
        PlaylistDao playlistDao = new PlaylistDao(activity);
        playlistDao.open();
        final ArrayList<PlaylistSummary> albums = playlistDao.getAll();
        playlistDao.close();

        if (albums != null && albums.size() > 0) {
            showAddToAlbumDialog(albums, song);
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
                            StringBuilder builder = new StringBuilder(input.length());
                            builder.append(input);
                            PlaylistDao playlistDao = new PlaylistDao(activity);
                            playlistDao.open();
                            playlistDao.insertPlaylist(builder.toString());
                            // Re-read after the insert so the list passed on includes the new
                            // playlist with its stored id; the user then picks it in the next
                            // dialog.
                            final ArrayList<PlaylistSummary> albums = playlistDao.getAll();
                            playlistDao.close();
                            showAddToAlbumDialog(albums, song);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a FragmentActivity.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The soft input mode is set on the host's window, so it also applies to whatever else
        // that activity shows.
        if (activity != null) {
            activity.getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        View v = inflater.inflate(R.layout.listview_container_search_layout, container, false);
        listView = (ListView) v.findViewById(R.id.list);
        emptyText = (TextView) v.findViewById(R.id.emptyElementBookmark);
        // Both views start hidden. emptyText becomes visible only through showEmptyMessage, and
        // resultTitle only has its text changed in showResults.
        emptyText.setVisibility(View.GONE);
        resultTitle = (TextView) v.findViewById(R.id.textTitleDaftar);
        resultTitle.setVisibility(View.GONE);
        searchInput = (EditText) v.findViewById(R.id.edtSearch);
        searchButton = (ImageButton) v.findViewById(R.id.btn_search);
        // The typed text becomes the task key; an empty key makes the task load every download
        // instead of searching.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!searchInput.getText().equals("")) {
                    new SearchDownloadsTask().execute(searchInput.getText().toString());
                } else {
                    new SearchDownloadsTask().execute("");
                }
            }
        });

        // Initial full load, run each time the view is created.
        new SearchDownloadsTask().execute("");
        return v;
    }

    private class SearchDownloadsTask extends AsyncTask<String, Bitmap, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... keys) {
            DownloadedSongDao downloadedSongDao = new DownloadedSongDao(activity);
            downloadedSongDao.open();
            // keys[0] selects the query: for example, "" calls getAll() and "cinta" calls
            // search("cinta").
            if (keys[0].equals("")) {
                downloads = downloadedSongDao.getAll();
            } else {
                downloads = downloadedSongDao.search(keys[0]);
            }

            downloadedSongDao.close();
            // Records which branch ran, "Executed" for a full load and "search" for a query.
            // showResults uses it to pick its message when downloads is null.
            return keys[0].equals("") ? "Executed" : "search";
        }

        @Override
        protected void onPostExecute(String result) {
            showResults(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Focus is cleared and the keyboard hidden before the progress dialog appears, so the
            // keyboard does not cover it.
            searchInput.clearFocus();

            // With no activity, neither the keyboard call nor the dialog runs. This leaves
            // progressDialog null, which showResults checks for.
            if (activity != null) {
                InputMethodManager inputManager = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        protected void showResults(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A non-null list gets an adapter even when empty, followed by the empty message. A
            // null list gets a dialog instead: after search("xyz") it reports nothing found, and
            // after a full load it reports that downloads are empty.
            if (downloads != null) {
                // We got some results, show them.
                resultTitle.setText("Hasil Pencarian Lagu");
                // The adapter is given the shared static MainActivity.bannerAd along with the
                // list.
                AlbumPlaylistAdapter2 adapter = new AlbumPlaylistAdapter2(activity, R.layout.lsv_item_album_playlist, downloads, MainActivity.bannerAd);
                adapter.setListener(new AlbumPlaylistAdapter2.OnTrackActionListener() {
                    @Override
                    public void onTrackAction(int pos, DownloadedSong data) {
                        // pos is the action index from the adapter: 2 deletes and every other
                        // value opens the add-to-playlist flow.
                        if (pos == 2) {
                            showDeleteDialog(data);
                        } else {
                            showAddOptions(data);
                        }
                    }
                });
                listView.setAdapter(adapter);

                if (downloads.size() == 0) {
                    showEmptyMessage();
                }

            } else {
                if (result.equals("Executed")) {
                    DialogHelper.showDialog(activity, "Downloaded File.", "Maaf download file masih kosong.");
                } else {
                    DialogHelper.showDialog(activity, "Search File.", "File yang di cari tidak ditemukan.");
                }
            }
        }
    }
}
