/*
 * Lists the songs recorded in SongTable, with a search box that filters them, a delete action, and
 * an action that adds a song to a playlist. LoadDownloadedTask drives every refresh. Its
 * onPreExecute hides the keyboard and shows a progress dialog, and its background step loads
 * either all songs or a search result. showSongs then binds a TrackAdapter whose action callback
 * leads to confirmDelete or showAddDialog. showAddDialog opens the playlist picker directly, or
 * first asks for a new playlist name when none exists. Each database access opens a table, runs
 * its calls and closes it again.
 */
package com.veltevia.lagunetralbandfull.fragmen;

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
import com.veltevia.lagunetralbandfull.adapters.TrackAdapter;
import com.veltevia.lagunetralbandfull.activities.MainActivity;
import com.veltevia.lagunetralbandfull.database.PlaylistSongTable;
import com.veltevia.lagunetralbandfull.database.PlaylistTable;
import com.veltevia.lagunetralbandfull.database.SongTable;
import com.veltevia.lagunetralbandfull.helper.DialogHelper;
import com.veltevia.lagunetralbandfull.model.PlaylistSummary;
import com.veltevia.lagunetralbandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment {

    /**
     * Set by the background task: all songs when the term is empty, and the search matches
     * otherwise. A null value is reported through a message dialog instead of the list.
     */
    ArrayList<Song> downloadedSongs;
    ListView listView;
    TextView emptyText;
    private TextView titleText;
    private EditText searchInput;
    private ImageButton searchButton;
    private FragmentActivity activity;

    /**
     * Used when a load returns an empty but non-null list; onCreateView starts with the label
     * hidden.
     */
    public void showEmptyMessage() {
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Download lagu kosong.");
    }

    /**
     * Deletes the song row by id after confirmation, then reloads with an empty term, which lists
     * every song again and drops any active search filter.
     */
    public void confirmDelete(final Song song) {

        new MaterialDialog.Builder(activity)
                .title("Hapus Lagu ?")
                .content("Lagu: " + song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        dialog.dismiss();

                        SongTable songDao = new SongTable(activity);
                        songDao.open();
                        songDao.deleteSong(song.getId());
                        songDao.close();

                        new LoadDownloadedTask().execute("");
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
     * Items are added in the same order as plsummaries, so the selected index maps straight back
     * to a playlist: picking the second row (index 1) inserts the song under
     * plsummaries.get(1).getId().
     */
    public void showAddToAlbumDialog(final ArrayList<PlaylistSummary> plsummaries, final Song song) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                PlaylistSongTable db = new PlaylistSongTable(activity);
                db.open();
                db.insertPlaylistSong(song, plsummaries.get(index).getId());
                db.close();

                // The confirmation names the playlist using the picked item's content, which is
                // that playlist's title.
                DialogHelper.showMessage(activity,
                        "Lagu " + song.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());
            }
        });

        // one list item per playlist
        for (int i = 0; i < plsummaries.size(); i++) {
            adapter.add(new MaterialSimpleListItem.Builder(activity)
                    .content(plsummaries.get(i).getTitle())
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
     * Reads the playlists synchronously on the UI thread. With at least one playlist, it goes
     * straight to the picker.
     */
    public void showAddDialog(final Song song) {

        PlaylistTable db = new PlaylistTable(activity);
        db.open();
        final ArrayList<PlaylistSummary> plsummaries = db.getAllPlaylists();
        db.close();

        if (plsummaries != null && plsummaries.size() > 0) {
            showAddToAlbumDialog(plsummaries, song);
        } else {

            // With no playlists yet, the user names one first. After the insert the playlists are
            // read again, so the picker includes the new one and the song can be added to it in
            // the same flow.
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

                            StringBuilder sb = new StringBuilder(input.length());
                            sb.append(input);
                            PlaylistTable db = new PlaylistTable(activity);
                            db.open();
                            db.insertPlaylist(sb.toString());
                            ArrayList<PlaylistSummary> newSummaries = db.getAllPlaylists();
                            db.close();

                            showAddToAlbumDialog(newSummaries, song);
                        }
                    }).show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super. The host must be a FragmentActivity, or the cast throws
        // ClassCastException.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keeps the soft keyboard hidden when this screen appears, even though it contains a
        // search field.
        if (activity != null)
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        View layout = inflater.inflate(R.layout.listview_container_search_layout, container, false);

        listView = (ListView) layout.findViewById(R.id.list);
        emptyText = (TextView) layout.findViewById(R.id.emptyElementBookmark);
        // Starts hidden; showEmptyMessage reveals it when a load returns no songs.
        emptyText.setVisibility(View.GONE);

        titleText = (TextView) layout.findViewById(R.id.textTitleDaftar);
        // The title view is hidden here, although showSongs still sets its text.
        titleText.setVisibility(View.GONE);
        searchInput = (EditText) layout.findViewById(R.id.edtSearch);
        searchButton = (ImageButton) layout.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Either branch ends with the task receiving the field's text, and loadSongs
                // treats an empty term as a request for every song.
                if (!searchInput.getText().equals(""))
                    new LoadDownloadedTask().execute(searchInput.getText().toString());
                else
                    new LoadDownloadedTask().execute("");
            }
        });

        // Initial load of the full list, with no search term.
        new LoadDownloadedTask().execute("");

        return layout;

    }

    /**
     * A fresh instance runs for each load, because an AsyncTask executes only once.
     */
    private class LoadDownloadedTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... calls) {
            return loadSongs(calls);
        }

        protected void onPostExecute(String success) {
            showSongs(success);
        }

        protected String loadSongs(String... calls) {

            SongTable songDao = new SongTable(activity);
            songDao.open();

            // calls[0] is the search term. The same test picks the return value below, which
            // showSongs uses to choose its message when nothing comes back.
            if (calls[0].equals(""))
                downloadedSongs = songDao.getAllSongs();
            else
                downloadedSongs = songDao.searchSongs(calls[0]);

            songDao.close();

            if (calls[0].equals(""))
                return "Executed";
            else
                return "search";
        }

        protected void showSongs(String result) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A non-null list, even an empty one, replaces the adapter; an empty list also shows
            // the empty label.
            if (downloadedSongs != null) {
                titleText.setText("Hasil Pencarian Lagu");
                // The shared bannerAd from MainActivity is passed to the adapter along with the
                // songs.
                TrackAdapter trackAdapter = new TrackAdapter(activity, R.layout.lsv_item_album_playlist, downloadedSongs, MainActivity.bannerAd);
                trackAdapter.setListener(new TrackAdapter.TrackActionListener() {
                    @Override
                    public void onAction(int customAction, Song song) {
                        // action 2 is delete, anything else is add to album
                        if (customAction == 2)
                            confirmDelete(song);
                        else
                            showAddDialog(song);
                    }
                });
                listView.setAdapter(trackAdapter);

                if (downloadedSongs.size() == 0)
                    showEmptyMessage();
            } else {
                // A null result is reported in a dialog: "Executed" means the full list was
                // requested, and any other value means a search found nothing.
                if (result.equals("Executed")) {
                    DialogHelper.showMessage(activity, "Downloaded File.", "Maaf download file masih kosong.");
                } else {
                    DialogHelper.showMessage(activity, "Search File.", "File yang di cari tidak ditemukan.");
                }
            }
        }

        /**
         * Per-run dialog, created in onPreExecute only when an activity is attached, hence the
         * null check before it is dismissed.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Focus is cleared and the keyboard hidden before loading, so a search sent from the
            // field does not leave the keyboard covering the results.
            searchInput.clearFocus();

            if (activity != null) {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The decor view's window token identifies the window whose keyboard is hidden.
                inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }
}
