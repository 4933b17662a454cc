/*
 * Shows the songs recorded in DownloadedSongStore and supports text search, deleting a song, and
 * adding a song to a playlist. Before each load, DownloadedSongLoadTask hides the keyboard and
 * shows a blocking progress dialog. It then reads either all songs or search matches in the
 * background into the shared songs field. In onPostExecute it builds a TrackListAdapter2 whose
 * option listener sends action 2 to the delete dialog and any other action to the add-to-album
 * flow. Adding a song fetches the playlists and shows a picker; when none exist, it first asks for
 * a new playlist name, inserts it, and then shows the picker.
 */
package com.veltevia.lagupasbandfull.fragmen;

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
import com.veltevia.lagupasbandfull.adapter.TrackListAdapter2;
import com.veltevia.lagupasbandfull.activities.MainActivity;
import com.veltevia.lagupasbandfull.database.DownloadedSongStore;
import com.veltevia.lagupasbandfull.database.PlaylistSongStore;
import com.veltevia.lagupasbandfull.database.PlaylistStore;
import com.veltevia.lagupasbandfull.helper.DialogHelper;
import com.veltevia.lagupasbandfull.model.Playlist;
import com.veltevia.lagupasbandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment {

    private FragmentActivity activity;

    ListView songListView;
    private ImageButton searchButton;
    private TextView resultTitleText;
    private EditText searchInput;

    /**
     * Written by the background task and read in onPostExecute; each load replaces it as a whole.
     */
    ArrayList<Song> songs;
    TextView emptyText;

    /**
     * The single String argument is the search text, and an empty string means load everything.
     * The returned string tells onPostExecute which case ran.
     */
    private class DownloadedSongLoadTask extends AsyncTask<String, Void, String> {

        ProgressDialog loadingDialog;

        @Override
        protected String doInBackground(String... query) {
            DownloadedSongStore dataSource = new DownloadedSongStore(activity);
            dataSource.open();
            // execute must receive at least one non-null argument, because query[0] is read
            // without a check.
            if (query[0].equals(""))
                songs = dataSource.getAllSongs();
            else
                songs = dataSource.searchSongs(query[0]);
            dataSource.close();
            // Example: execute("") returns "Executed" and execute("rock") returns "search".
            // onPostExecute uses this only to pick the not-found message.
            return query[0].equals("") ? "Executed" : "search";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Focus is cleared and the keyboard is hidden before the loading dialog appears.
            searchInput.clearFocus();

            // When the activity is null, no keyboard hiding and no dialog happen; the null check
            // in onPostExecute handles the missing dialog.
            if (activity != null) {
                InputMethodManager mgr =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                loadingDialog = new ProgressDialog(activity);
                loadingDialog.setMessage("Loading...");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        }

        @Override
        protected void onPostExecute(final String query) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Any non-null list, even an empty one, replaces the adapter and sets the header text.
            // Only a null result leads to the message dialogs.
            if (songs != null) {
                resultTitleText.setText("Hasil Pencarian Lagu");
                TrackListAdapter2 adapter = new TrackListAdapter2(
                        activity, R.layout.lsv_item_album_playlist,
                        songs, MainActivity.bannerAds);
                adapter.setListener(new TrackListAdapter2.TrackOptionListener() {
                    @Override
                    public void onOptionSelected(int action, Song song) {
                        if (action == 2) {
                            showDeleteDialog(song);
                        } else {
                            showAddToAlbumDialog(song);
                        }
                    }
                });
                songListView.setAdapter(adapter);
                // With a list of size zero, the adapter is still set, and the empty-state text is
                // shown as well.
                if (songs.size() == 0) {
                    showEmptyMessage();
                }
            } else {
                // "Executed" marks the load-all case; any other value means the load was a search.
                if (query.equals("Executed")) {
                    DialogHelper.showMessage(activity,
                            "Downloaded File.",
                            "Maaf download file masih kosong.");
                } else {
                    DialogHelper.showMessage(activity,
                            "Search File.",
                            "File yang di cari tidak ditemukan.");
                }
            }
        }
    }

    public void showEmptyMessage() {
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Download lagu kosong.");
    }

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
                        // Delete song
                        DownloadedSongStore downloadedSongStore = new DownloadedSongStore(activity);
                        downloadedSongStore.open();
                        // The song is removed by id, and the reload that follows lists all songs
                        // rather than repeating the last search.
                        downloadedSongStore.deleteSong(song.getId());
                        downloadedSongStore.close();

                        // Refresh the song list
                        new DownloadedSongLoadTask().execute("");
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

    public void showPlaylistPicker(final ArrayList<Playlist> playlists,
                                   final Song song) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // The picker is closed before the write, and the confirmation message then appears
                // on its own.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                PlaylistSongStore dataSource = new PlaylistSongStore(activity);
                dataSource.open();
                // The selected index matches the same position in playlists, because the loop
                // below adds the items in list order.
                dataSource.addSong(song, playlists.get(index).getId());
                dataSource.close();
                // item.getContent() is the playlist title that was set when the item was built, so
                // the message names the chosen playlist.
                DialogHelper.showMessage(activity,
                        "Lagu " + song.getTitle() + "\r\n" +
                                "ditambahkan ke album " + item.getContent().toString());
            }
        });

        // One item is added per playlist, in the same order as the list, so item positions and
        // playlist positions match.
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

    public void showAddToAlbumDialog(final Song song) {
        PlaylistStore dataSource = new PlaylistStore(activity);
        dataSource.open();
        // Playlists are read on the main thread, and the result decides which dialog opens.
        final ArrayList<Playlist> playlists = dataSource.getAllPlaylists();
        dataSource.close();

        // A null or empty result sends the user to create a playlist before any picker is shown.
        if (playlists != null && playlists.size() > 0) {
            showPlaylistPicker(playlists, song);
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
                            //.... Processing EditText input here
                            StringBuilder sb = new StringBuilder(input.length());
                            sb.append(input);
                            PlaylistStore dataSource = new PlaylistStore(activity);
                            dataSource.open();
                            // The typed name is inserted as is. All playlists are then read again,
                            // so the picker includes the new one right away.
                            dataSource.insertPlaylist(sb.toString());
                            final ArrayList<Playlist> playlists = dataSource.getAllPlaylists();
                            dataSource.close();
                            showPlaylistPicker(playlists, song);
                        }
                    }).show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires a FragmentActivity host and runs before super.onAttach.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Keeps the soft keyboard hidden when the screen opens, even though it has a search field.
        if (activity != null) {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        View v = inflater.inflate(R.layout.listview_container_search_layout,
                container, false);
        songListView = (ListView) v.findViewById(R.id.list);
        emptyText = (TextView) v.findViewById(R.id.emptyElementBookmark);
        // The empty-state text and the result heading both start hidden; onPostExecute makes the
        // empty text visible only for an empty list.
        emptyText.setVisibility(View.GONE);
        resultTitleText = (TextView) v.findViewById(R.id.textTitleDaftar);
        resultTitleText.setVisibility(View.GONE);

        searchInput = (EditText) v.findViewById(R.id.edtSearch);
        searchButton = (ImageButton) v.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!searchInput.getText().equals(""))
                    new DownloadedSongLoadTask().execute(searchInput.getText().toString());
                else
                    new DownloadedSongLoadTask().execute("");
            }
        });
        // The first display always loads every downloaded song, with no search filter.
        new DownloadedSongLoadTask().execute("");

        return v;
    }
}
