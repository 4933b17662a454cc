/*
 * Lists songs saved by the download feature through SongDao, with a search box, per-song delete
 * and adding a song to a playlist. onCreateView hides the soft keyboard, binds the views and
 * starts LoadDownloadedTask with an empty query. The task calls getAll for an empty parameter and
 * search otherwise, and stores the result in the songs field. It then rebuilds a TrackListAdapter2
 * whose option listener sends id 2 to deleteSong and any other id to addToPlaylist. Adding reads
 * playlists through PlaylistDao, creates one first when none exist, and then links the song to the
 * chosen playlist through PlaylistSongDao.
 */
package com.veltevia.laguyovieandnunobandfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.veltevia.laguyovieandnunobandfull.adapters.TrackListAdapter2;
import com.veltevia.laguyovieandnunobandfull.activities.MainActivity;
import com.veltevia.laguyovieandnunobandfull.database.PlaylistDao;
import com.veltevia.laguyovieandnunobandfull.database.PlaylistSongDao;
import com.veltevia.laguyovieandnunobandfull.database.SongDao;
import com.veltevia.laguyovieandnunobandfull.alert.AlertHelper;
import com.veltevia.laguyovieandnunobandfull.model.Playlist;
import com.veltevia.laguyovieandnunobandfull.model.Song;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment {

    /**
     * Written by LoadDownloadedTask on its worker thread and read in onPostExecute.
     */
    ArrayList<Song> songs;
    ListView songList;
    TextView emptyView;
    private FragmentActivity activity;

    private EditText searchInput;

    private ImageButton searchButton;

    private TextView titleView;

    /**
     * Called from onPostExecute when a load returns zero rows; emptyView is set to GONE only in
     * onCreateView, so once shown it stays visible for later loads of this view.
     */
    public void showEmptyMessage() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText("Download lagu kosong.");
    }

    /**
     * Confirms first; Hapus deletes the song row by id and reloads with an empty query, so the
     * full list comes back even if a search was active.
     */
    public void deleteSong(final Song song) {
        new MaterialDialog.Builder(activity)
                .title("Hapus Lagu ?")
                .content("Lagu: " + song.getTitle())
                .positiveText( "Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        SongDao songDao = new SongDao(activity);
                        songDao.open();
                        songDao.delete(song.getId());
                        songDao.close();
                        new LoadDownloadedTask().execute("");
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Builds one dialog row per playlist, in the same order as albums. The selection index
     * therefore maps straight back to albums.get(index), e.g. tapping the third row inserts the
     * song under albums.get(2).getId().
     */
    public void showAddToAlbumDialog(final ArrayList<Playlist> albums, final Song song) {

        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // The callback may receive a dialog that is null or already closed, so it is
                // dismissed only when still showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                PlaylistSongDao songDao = new PlaylistSongDao(activity);
                songDao.open();
                songDao.insert(song, albums.get(index).getId());
                songDao.close();
                // The confirmation names the tapped row's content, which is that playlist's title.
                AlertHelper.showMessage(activity, "Lagu " + song.getTitle() + "\r\nditambahkan ke album " + item.getContent().toString());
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
     * Reads playlists synchronously on the UI thread. A null or empty result first asks for a new
     * playlist name, and only then is the picker shown.
     */
    public void addToPlaylist(final Song song) {
        PlaylistDao albumDao = new PlaylistDao(activity);
        albumDao.open();
        ArrayList<Playlist> albums = albumDao.getAll();
        albumDao.close();
        if (albums != null && albums.size() > 0) {
            showAddToAlbumDialog(albums, song);
        } else {
            new MaterialDialog.Builder(activity)
                    .title("Buat Playlist Baru")
                    .iconRes(R.drawable.ic_plus)
                    .inputType(android.text.InputType.TYPE_CLASS_TEXT)
                    .titleColor(Color.WHITE)
                    .contentColor(Color.WHITE)
                    .dividerColor(Color.BLACK)
                    .widgetColor(Color.WHITE)
                    .backgroundColor(Color.GRAY)
                    .input("Nama Playlist", "", new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            StringBuilder val = new StringBuilder(input.length()).append(input);
                            PlaylistDao albumDao = new PlaylistDao(activity);
                            albumDao.open();
                            albumDao.insert(val.toString());
                            // Re-reads all playlists after the insert, so the picker includes the
                            // one just created.
                            ArrayList<Playlist> albums = albumDao.getAll();
                            albumDao.close();
                            showAddToAlbumDialog(albums, song);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast needs a FragmentActivity host; the field is set before super.onAttach so the
        // dialogs and DAOs have a context.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        if (activity!=null) {
            // Soft input mode is a property of the host activity's window, so this setting applies
            // to the whole screen and not only to this fragment; it is skipped while activity is
            // still null.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        View listView = inflater.inflate(R.layout.listview_container_search_layout, container, false);
        this.songList = (ListView) listView.findViewById(R.id.list);
        emptyView = (TextView)listView.findViewById(R.id.emptyElementBookmark);
        // The empty message starts hidden and is shown only by showEmptyMessage.
        emptyView.setVisibility(View.GONE);
        titleView = (TextView)listView.findViewById(R.id.textTitleDaftar);
        // The title stays hidden even though onPostExecute sets its text on each load.
        titleView.setVisibility(View.GONE);
        searchInput = (EditText)listView.findViewById(R.id.edtSearch);
        searchButton = (ImageButton)listView.findViewById(R.id.btn_search);
        // Each tap starts a new LoadDownloadedTask using the text in searchInput.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!searchInput.getText().equals(""))
                    new LoadDownloadedTask().execute(searchInput.getText().toString());
                else
                    new LoadDownloadedTask().execute("");
            }
        });
        // Initial load with an empty query, which lists every downloaded song.
        new LoadDownloadedTask().execute("");

        return listView;
    }

    /**
     * Loads songs in the background and rebinds the list. It also clears search focus, hides the
     * keyboard and shows a progress dialog while it runs.
     */
    private class LoadDownloadedTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;


        @Override
        protected String doInBackground(String... params) {

            SongDao songDao = new SongDao(activity);
            songDao.open();
            // An empty parameter lists all songs; any other text goes to SongDao.search, e.g. rain
            // returns whatever search matches for rain.
            if (params[0].equals(""))
                songs = songDao.getAll();
            else
                songs = songDao.search(params[0]);

            songDao.close();
            // Tells onPostExecute which case ran: Executed for the full list and search for a
            // query. It is consulted only when songs is null.
            return params[0].equals("")?"Executed":"search";
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // Any non-null list, even an empty one, replaces the adapter.
            if (songs != null) {
                titleView.setText("Hasil Pencarian Lagu");
                // The shared MainActivity.bannerAd is handed to the adapter along with the rows.
                TrackListAdapter2 adapter = new TrackListAdapter2(activity, R.layout.lsv_item_album_playlist, songs, MainActivity.bannerAd);
                adapter.setOptionListener(new TrackListAdapter2.OptionListener() {
                                              @Override
                                              public void onOptionSelected(int id, Song song) {
                                                  // Option id 2 deletes; any other id, such as 1, adds
                                                  // the song to a playlist.
                                                  if (id == 2) {
                                                      deleteSong(song);
                                                  } else {
                                                        addToPlaylist(song);
                                                  }
                                              }
                                          }
                );

                songList.setAdapter(adapter);

                if (songs.size()==0) {
                    // Zero rows keep the empty adapter bound and also reveal the empty message.
                    showEmptyMessage();
                }

            }
            else if (result.equals("Executed"))
                AlertHelper.showAlert(activity, "Downloaded File.", "Maaf download file masih kosong.");
            else
                AlertHelper.showAlert(activity, "Search File.", "File yang di cari tidak ditemukan.");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing focus first and then hiding the keyboard with the decor view's window token
            // closes it no matter which view held focus.
            searchInput.clearFocus();
            if (activity != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                // The dialog exists only when activity is set; that is why onPostExecute checks it
                // for null before dismissing.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }
}
