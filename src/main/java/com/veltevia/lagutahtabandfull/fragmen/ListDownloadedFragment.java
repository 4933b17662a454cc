/*
 * Lists the songs stored by DownloadDao, with a text search and delete and add-to-playlist actions
 * for each track. LoadDownloadsTask queries either all songs or a search string off the UI thread.
 * It then rebuilds a TrackListAdapter2 whose action callback routes to showDeleteDialog or
 * addToPlaylist. Adding to a playlist opens a picker of existing playlists, or, when none exist,
 * first asks for a name, inserts that playlist and then opens the picker. Each DAO is opened and
 * closed around its own calls, and a delete is followed by a full reload.
 */
package com.veltevia.lagutahtabandfull.fragmen;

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
import com.veltevia.lagutahtabandfull.adapter.TrackListAdapter2;
import com.veltevia.lagutahtabandfull.activities.MainActivity;
import com.veltevia.lagutahtabandfull.database.DownloadDao;
import com.veltevia.lagutahtabandfull.database.PlaylistDao;
import com.veltevia.lagutahtabandfull.database.PlaylistSongDao;
import com.veltevia.lagutahtabandfull.helper.DialogHelper;
import com.veltevia.lagutahtabandfull.model.PlaylistItem;
import com.veltevia.lagutahtabandfull.model.Song;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment {
    ListView songList;
    private ImageButton searchButton;
    private EditText searchInput;
    /**
     * Written by the background task and read in onPostExecute; a null result and an empty list
     * lead to different messages.
     */
    ArrayList<Song> downloads;
    /**
     * Hidden when the view is built; showEmptyMessage makes it visible when a load returns an
     * empty list.
     */
    TextView emptyText ;

    private FragmentActivity activity;
    private TextView titleText;

    public void showEmptyMessage() {
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Download lagu kosong.");
    }

    public void showDeleteDialog(final Song song) {
        MaterialDialog.SingleButtonCallback singleCallback =
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        dialog.dismiss();

                        // Removes the download row by song id, then reloads with an empty query,
                        // so any active search filter is dropped and the full list returns.
                        DownloadDao playlistSongDao = new DownloadDao(activity);
                        playlistSongDao.open();
                        playlistSongDao.deleteSong(song.getId());
                        playlistSongDao.close();

                        new LoadDownloadsTask().execute("");
                    }
                };

        new MaterialDialog.Builder(activity)
                .title("Hapus Lagu ?")
                .content(new StringBuilder("Lagu: ").append(song.getTitle()).toString())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(singleCallback)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void showPlaylistPicker(final ArrayList<PlaylistItem> playlists, final Song song) {
        MaterialSimpleListAdapter.Callback itemClickCallback = new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog,
                                                   int index, MaterialSimpleListItem item) {
                // The picker is closed before the write; the checks skip a dialog that is null or
                // already gone.
                if(dialog!=null && dialog.isShowing())
                    dialog.dismiss();
                PlaylistSongDao playlistSongDao = new PlaylistSongDao(activity);
                playlistSongDao.open();
                // Rows were added in the same order as playlists, so the clicked index maps
                // straight to playlists.get(index); tapping the second row adds the song to the
                // playlist at index 1.
                playlistSongDao.insertPlaylistSong(song, playlists.get(index).getId());
                playlistSongDao.close();

                StringBuilder dialogMessage = new StringBuilder();
                dialogMessage.append("Lagu ").append(song.getTitle()).append("\r\n");
                // The confirmation uses the row's displayed text, which is that playlist's name
                // set in the loop below.
                dialogMessage.append("ditambahkan ke album ").
                        append(item.getContent().toString());

                DialogHelper.showMessage(activity, dialogMessage.toString());
            }
        };

        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(itemClickCallback);

        // One row per playlist, in list order, which keeps the index mapping in the click callback
        // valid.
        for(int i=0; i < playlists.size(); i++) {
            MaterialSimpleListItem item = new MaterialSimpleListItem.Builder(activity)
                    .content(playlists.get(i).getName())
                    .icon(R.drawable.ic_menu)
                    .backgroundColor(Color.GRAY)
                    .build();
            adapter.add(item);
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

    public void addToPlaylist(final Song song) {
        PlaylistDao playlistDao = new PlaylistDao(activity);
        playlistDao.open();
        ArrayList<PlaylistItem> playlists = playlistDao.getAllPlaylists();
        playlistDao.close();

        // A null or empty result leaves nowhere to put the song, so the user is first asked for a
        // new playlist name.
        if(playlists==null || playlists.size()<=0) {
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
                            StringBuilder name=new StringBuilder(input.length());
                            name.append(input);
                            PlaylistDao playlistDao = new PlaylistDao(activity);
                            playlistDao.open();
                            // Insert and re-read share one open DAO, so the picker shown next
                            // already contains the new playlist; creating a first playlist yields
                            // a one-row picker.
                            playlistDao.insertPlaylist(name.toString());
                            ArrayList<PlaylistItem> playlists = playlistDao.getAllPlaylists();
                            playlistDao.close();
                            showPlaylistPicker(playlists, song);
                        }
                    }).show();
        }
        else {
            showPlaylistPicker(playlists, song);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept before the super call; the cast throws ClassCastException if the host is not a
        // FragmentActivity.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the soft keyboard from opening when this screen, which contains a search field,
        // appears.
        if(activity!=null)
            activity.getWindow().
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View rootView = inflater.inflate(
                R.layout.listview_container_search_layout, container, false);

        songList = (ListView) rootView.findViewById(R.id.list);

        emptyText = (TextView) rootView.findViewById(R.id.emptyElementBookmark);
        emptyText.setVisibility(View.GONE);

        titleText = (TextView) rootView.findViewById(R.id.textTitleDaftar);
        // The title stays hidden here; onPostExecute only changes its text.
        titleText.setVisibility(View.GONE);

        searchInput= (EditText) rootView.findViewById(R.id.edtSearch);
        searchButton= (ImageButton) rootView.findViewById(R.id.btn_search);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is the query; when the field is empty the task receives "" and
                // lists every download.
                if(!searchInput.getText().equals(""))
                    new LoadDownloadsTask().execute(searchInput.getText().toString());
                else
                    new LoadDownloadsTask().execute("");
            }
        });

        // Initial load lists all downloads.
        new LoadDownloadsTask().execute("");

        return rootView;
    }

    private class LoadDownloadsTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... query) {
            DownloadDao downloadDao = new DownloadDao(activity);
            downloadDao.open();
            // An empty query[0] selects getAllSongs, and anything else selects searchSongs; every
            // caller in this class passes exactly one string.
            if(query[0].equals(""))
                downloads = downloadDao.getAllSongs();
            else
                downloads = downloadDao.searchSongs(query[0]);
            downloadDao.close();

            // Tells onPostExecute which alert to show when the DAO returns null: "search" for a
            // non-empty query, "Executed" for the full listing.
            return !query[0].equals("") ? "search" : "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            if(progressDialog!=null && progressDialog.isShowing())
                progressDialog.dismiss();

            //Update the UI
            if(downloads!=null){
                titleText.setText("Hasil Pencarian Lagu");
                TrackListAdapter2 adapter2 = new TrackListAdapter2(activity, R.layout.lsv_item_album_playlist, downloads, MainActivity.bannerAds);
                adapter2.setListener(new TrackListAdapter2.OnTrackActionListener() {
                    @Override
                    public void onTrackAction(int action, Song song) {
                        // Action 2 deletes; every other action value adds the song to a playlist.
                        if(action==2)
                            showDeleteDialog(song);
                        else
                            addToPlaylist(song);
                    }
                });
                songList.setAdapter(adapter2);
                // An empty list still gets an adapter, so the old rows are cleared before the
                // empty message appears.
                if(downloads.size() == 0){
                    showEmptyMessage();
                }
            }else {
                // For a null result the marker from doInBackground picks the alert: the
                // empty-downloads text for the full listing, the not-found text for a search.
                if(result.equals("Executed"))
                    DialogHelper.showAlert(activity, "Downloaded File.", "Maaf download file masih kosong.");
                else
                DialogHelper.showAlert(activity, "Search File.", "File yang di cari tidak ditemukan.");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Focus is cleared and the keyboard closed so it does not stay over the results; this
            // runs on the UI thread like the rest of onPreExecute.
            searchInput.clearFocus();
            if(activity!=null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                // The dialog exists only when the activity is set; the null check in onPostExecute
                // handles the case where it was never created.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }
}
