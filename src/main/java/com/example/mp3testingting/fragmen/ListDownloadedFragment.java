/*
 * Lists the songs stored in DownloadedSongTable and lets the user search them, delete one, or add
 * one to a playlist. Each load runs in a new LoadDownloadedSongsTask: it reads the database off
 * the main thread into the shared songs field, then sets the list adapter, the empty message or a
 * dialog on the main thread. Row actions from TrackListAdapter2 call back into confirmDelete or
 * addSongToPlaylist. A delete triggers a full reload, while adding goes through the playlist
 * lookup, optional playlist creation and the album picker. onAttach must run first, because every
 * table, dialog and adapter is built from the stored activity.
 */
package com.example.mp3testingting.fragmen;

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
import android.text.InputType;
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
import com.example.mp3testingting.adapter.TrackListAdapter2;
import com.example.mp3testingting.activities.MainActivity;
import com.example.mp3testingting.database.DownloadedSongTable;
import com.example.mp3testingting.database.PlaylistDao;
import com.example.mp3testingting.database.PlaylistSongDao;
import com.example.mp3testingting.dialog.MessageDialogs;
import com.example.mp3testingting.model.AlbumPlaylist;
import com.example.mp3testingting.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment {
    /**
     * Set in onAttach and used as the Context for every dialog, table and adapter; it is null
     * until the fragment is attached.
     */
    private FragmentActivity activity;

    private EditText searchField;
    private ImageButton searchButton;
    TextView titleText;
    /**
     * Written by the background task and read on the main thread in showResults, where a null list
     * and an empty list lead to different messages.
     */
    ArrayList<Song> songs;
    ListView listView;
    TextView emptyText;

    /**
     * Called only when a load returns an empty, non-null list; a null list shows a dialog instead.
     */
    public void showEmptyMessage() {
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Download lagu kosong.");
    }

    /**
     * Asks before removing a downloaded song; the negative button only closes the dialog.
     */
    public void confirmDelete(final Song song) {
        MaterialDialog dialog = new MaterialDialog.Builder(this.activity)
                .title("Hapus Lagu ?")
                .content("Lagu: "+song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Removes the row by the song's id narrowed to int, and closes the table
                        // before the reload task opens its own instance. The reload passes an
                        // empty query, so any active search filter is dropped after a delete.
                        DownloadedSongTable table = new DownloadedSongTable(activity);
                        table.open();
                        table.delete(song.getId().intValue());
                        table.close();

                        //表示 reload
                        new LoadDownloadedSongsTask().execute(new String[]{""});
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
     * Shows the playlists as a list and stores the song in whichever one is tapped. Items are
     * added in the same order as albums, so adapter position i maps to albums.get(i). For example,
     * tapping the third entry adds the song to albums.get(2).getId().
     */
    public void showAlbumPicker(final ArrayList<AlbumPlaylist> albums, final Song song) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog materialDialog, int i, MaterialSimpleListItem materialSimpleListItem) {
                // The dialog may already be gone by the time the callback runs, so it is dismissed
                // only while still showing.
                if (materialDialog != null && materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
                PlaylistSongDao table = new PlaylistSongDao(activity);
                table.open();
                table.addSong(song, (albums.get(i)).getId());
                table.close();
                // The album name in the confirmation comes from the tapped item's text, which the
                // loop below sets from getName().
                MessageDialogs.showMessage(activity, "Lagu " + song.getTitle() + "\r\nditambahkan ke album " + materialSimpleListItem.getContent().toString());
            }
        });

        for (int i=0; i<albums.size(); i++) {
            MaterialSimpleListItem item = new MaterialSimpleListItem.Builder(activity)
                    .content(albums.get(i).getName())
                    .icon(R.drawable.ic_menu)
                    .backgroundColor(Color.GRAY)
                    .build();
            adapter.add(item);
        }
        MaterialDialog dialog = new MaterialDialog.Builder(this.activity)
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
     * Reads every playlist first, and with at least one the picker opens at once. With none (null
     * or empty), the user types a name, the playlist is created, and the list is read again so the
     * picker can offer it.
     */
    public void addSongToPlaylist(final Song song) {
        PlaylistDao table = new PlaylistDao(activity);
        table.open();
        final ArrayList<AlbumPlaylist> albums = table.getPlaylists();
        table.close();
        if(albums != null && albums.size() > 0) {
            showAlbumPicker(albums, song);
        }
        else {
            MaterialDialog createDialog = new MaterialDialog.Builder(this.activity)
                    .title("Buat Playlist Baru")
                    .iconRes(R.drawable.ic_plus)
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .titleColor(Color.WHITE)
                    .contentColor(Color.WHITE)
                    .dividerColor(Color.BLACK)
                    .widgetColor(Color.WHITE)
                    .backgroundColor(Color.GRAY)
                    .input("Nama Playlist", "",  new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            // Copies the CharSequence from the dialog into a String before passing
                            // it to createPlaylist.
                            StringBuilder builder = new StringBuilder(input.length());
                            builder.append(input);
                            PlaylistDao table = new PlaylistDao(activity);
                            table.open();
                            table.createPlaylist(builder.toString());
                            // dapatkan ulang list playlist
                            ArrayList<AlbumPlaylist> newAlbums = table.getPlaylists();
                            table.close();
                            // Uses the list read after creation, not the empty one from before, so
                            // the new playlist can be picked straight away.
                            showAlbumPicker(newAlbums, song);
                        }
                    })
                    .show();

        }
    }

    /**
     * The cast throws ClassCastException if the host activity is not a FragmentActivity.
     */
    public void onAttach(Activity activity) {
        this.activity = ((FragmentActivity) activity);
        super.onAttach(activity);
    }
    /**
     * Binds the views and keeps the title and empty message hidden until a load decides what to
     * show. It then wires the search button and starts the first, unfiltered load.
     */
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(activity != null) {
            activity.getWindow().setSoftInputMode(3);
        }
        View rootView = inflater.inflate(R.layout.listview_container_search_layout, container, false);
        listView = rootView.findViewById(R.id.list);
        emptyText = rootView.findViewById(R.id.emptyElementBookmark);
        emptyText.setVisibility(View.GONE);
        titleText = rootView.findViewById(R.id.textTitleDaftar);
        titleText.setVisibility(View.GONE);
        searchField  = rootView.findViewById(R.id.edtSearch);
        searchButton = rootView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(!searchField.getText().equals("")) {
                    // The query goes in as element 0, the only element loadSongs reads.
                    new LoadDownloadedSongsTask().execute(new String[]{searchField.getText().toString()});
                }
                else {
                    // reload
                    new LoadDownloadedSongsTask().execute(new String[]{""});
                }
            }
        });
        // initial load
        new LoadDownloadedSongsTask().execute(new String[]{""});

        return rootView;
    }


    // *********************************************
    //*   Asynchronous 로래 SQLite 의 기록을  보여 준다.
    //*********************************************
    private class LoadDownloadedSongsTask extends AsyncTask
    {
        /**
         * Created in onPreExecute only when activity is set, so it can be null when showResults
         * checks it.
         */
        ProgressDialog progressDialog;

        /**
         * Runs on the background thread through doInBackground. An empty query loads every song,
         * and any other query goes through searchSongs. The returned tag ("Executed" for a full
         * load, "search" otherwise) tells showResults which dialog to show if songs comes back
         * null.
         */
        protected String loadSongs(String... paramVarArgs) {
            DownloadedSongTable table = new DownloadedSongTable(activity);
            table.open();
            if (paramVarArgs[0].equals("")) {
                songs = table.getAllSongs();
            }
            else {
                songs = table.searchSongs(paramVarArgs[0]);
            }
            table.close();
            return paramVarArgs[0].equals("") ? "Executed" : "search";
        }

        /**
         * Runs on the main thread. A non-null list always gets a new adapter: a search that finds
         * zero songs sets an empty adapter and shows the empty message. A null list for a search
         * shows the not-found dialog, and a null list for a full load shows the empty-downloads
         * dialog.
         */
        protected void showResults(String result) {
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (songs != null) {
                titleText.setText("Hasil Pencarian Lagu");
                TrackListAdapter2 adapter = new TrackListAdapter2(activity, R.layout.lsv_item_album_playlist, songs, MainActivity.playerService);
                adapter.setListener(new TrackListAdapter2.TrackActionListener() {
                    @Override
                    public void onTrackAction(int action, Song song) {
                        // Action code 2 deletes the song; every other code goes to the playlist
                        // flow.
                        if(action == 2) {
                            confirmDelete(song);
                        }
                        else {
                            addSongToPlaylist(song);
                        }

                    }
                });
                listView.setAdapter(adapter);
                if(songs.size() == 0) {
                    showEmptyMessage();
                }
                else {
                    emptyText.setVisibility(View.GONE);
                }
            }
            else {
                if(result.equals("Executed")) {
                    MessageDialogs.showMessageDialog(activity, "Downloaded File.", "Maaf download file masih kosong.");
                }
                else {
                    MessageDialogs.showMessageDialog(activity, "Search File.", "File yang di cari tidak ditemukan.");
                }

            }
        }

        @Override
        protected Object doInBackground(Object[] paramVarArgs) {
            // The raw AsyncTask takes Object..., and callers pass a String[] directly, which Java
            // uses as the varargs array itself, so this cast holds. Passing separate strings would
            // build an Object[] and the cast would throw.
            return loadSongs((String[]) paramVarArgs);
        }

        @Override
        protected void onPostExecute(Object result) {
            // loadSongs returns only one of its two String tags, so the cast matches.
            showResults((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears focus and hides the keyboard so it does not stay over the results. The
            // non-cancelable progress dialog blocks input until showResults dismisses it.
            searchField.clearFocus();
            if(activity != null) {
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
