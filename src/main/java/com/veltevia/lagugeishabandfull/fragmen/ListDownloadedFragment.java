/*
 * Lists downloaded songs from SongDao, with a search box that filters by text and per-row actions
 * to delete a song or add it to a playlist. Every load runs SearchSongsTask. Its onPreExecute
 * hides the keyboard and shows a blocking progress dialog, and doInBackground fills songs with all
 * songs for an empty query or with search results otherwise. showResults then rebuilds a
 * DownloadSongAdapter or shows a message. Adding to a playlist shows a picker of existing
 * playlists or, when there are none, asks for a name, creates that playlist and then shows the
 * picker.
 */
package com.veltevia.lagugeishabandfull.fragmen;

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
import com.veltevia.lagugeishabandfull.activities.MainActivity;
import com.veltevia.lagugeishabandfull.adapters.DownloadSongAdapter;
import com.veltevia.lagugeishabandfull.database.PlaylistDao;
import com.veltevia.lagugeishabandfull.database.PlaylistSongDao;
import com.veltevia.lagugeishabandfull.database.SongDao;
import com.veltevia.lagugeishabandfull.dialogs.DialogHelper;
import com.veltevia.lagugeishabandfull.model.PlaylistEntry;
import com.veltevia.lagugeishabandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment {

    private FragmentActivity activity;
    ListView listView;
    ArrayList<Song> songs;
    TextView emptyText;
    private TextView titleText;
    private ImageButton searchButton;
    private EditText searchInput;

    /**
     * Used when the query returned an empty, non-null list. A null list shows a dialog instead.
     */
    public void showEmptyMessage(){
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Download lagu kosong.");
    }

    /**
     * The song is deleted by its id, converted with intValue. The list is then reloaded with an
     * empty query, so any active search filter is dropped and every song is shown.
     */
    public void showDeleteDialog(final Song song){
        new MaterialDialog.Builder(activity).title("Hapus Lagu ?").content("Lagu: "+song.getTitle()).positiveText("Hapus").negativeText("Batal").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog1, DialogAction which) {
                dialog1.dismiss();

                SongDao songDao = new SongDao(activity);
                songDao.open();
                songDao.deleteSong(song.getId().intValue());
                songDao.close();

                new SearchSongsTask().execute("");
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Items are added in the same order as albums, so the index the dialog reports maps straight
     * to albums.get(index) for the playlist id. Changing the order of either one would link the
     * song to another playlist.
     */
    public void showAlbumPicker(final ArrayList<PlaylistEntry> albums, final Song song) {
        MaterialSimpleListAdapter.Callback callback = new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog materialDialog,
                                                   int index,
                                                   MaterialSimpleListItem item) {
                if(materialDialog!=null && materialDialog.isShowing()){
                    materialDialog.dismiss();
                }

                PlaylistSongDao songDao=new PlaylistSongDao(activity);
                songDao.open();
                songDao.insertPlaylistSong(song, albums.get(index).getId());
                songDao.close();
                // item.getContent() is the playlist name given to the item when it was built
                // below, so the message names the playlist that was picked.
                DialogHelper.showMessage(activity,"Lagu " + song.getTitle() + "\r\n" + "ditambahkan ke album " + item.getContent().toString());
            }
        };

        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(callback);

        for (int i = 0; i < albums.size(); i++) {
            PlaylistEntry albumTmp = albums.get(i);
            MaterialSimpleListItem simpleItem = new MaterialSimpleListItem .Builder(activity) .content(albumTmp.getName()) .icon(R.drawable.ic_menu) .backgroundColor(Color.GRAY).build();
            adapter.add(simpleItem);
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
     * Playlists are read on the main thread. A null or empty result leads to the create prompt
     * instead of the picker.
     */
    public void showAddToAlbumDialog(final Song song) {
        PlaylistDao playlistDao = new PlaylistDao(activity);
        playlistDao.open();
        final ArrayList<PlaylistEntry> albums = playlistDao.getAllPlaylists();
        playlistDao.close();

        if(albums!=null && albums.size()>0){
            showAlbumPicker(albums, song);
        }else{
            new MaterialDialog.Builder(activity).title("Buat Playlist Baru").iconRes(R.drawable.ic_plus).inputType(InputType.TYPE_CLASS_TEXT).titleColor(Color.WHITE).contentColor(Color.WHITE).dividerColor(Color.BLACK).widgetColor(Color.WHITE).backgroundColor(Color.GRAY).input("Nama Playlist", "", new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            StringBuilder albumTitle = new StringBuilder(input.length()).append(input);

                            PlaylistDao playlistDao = new PlaylistDao(activity);
                            playlistDao.open();
                            playlistDao.insertPlaylist(albumTitle.toString());
                            // The list is read again after the insert so the new playlist comes
                            // with its stored id. After creating the first playlist, the picker
                            // shows exactly one entry.
                            ArrayList<PlaylistEntry> albums= playlistDao.getAllPlaylists();
                            playlistDao.close();
                            showAlbumPicker(albums, song);
                        }
                    }).show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity=(FragmentActivity)activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The soft keyboard is kept hidden when the screen opens, so the search box does not pop
        // it up. This is skipped if the fragment has no attached activity.
        if(activity!=null) {
            activity.getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        View rootView = inflater.inflate(R.layout.listview_container_search_layout, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        emptyText = (TextView) rootView.findViewById(R.id.emptyElementBookmark);
        emptyText.setVisibility(View.GONE);

        titleText= (TextView) rootView.findViewById(R.id.textTitleDaftar);
        // The title view starts hidden; showResults sets its text but does not change its
        // visibility.
        titleText.setVisibility(View.GONE);

        searchInput = (EditText)rootView.findViewById(R.id.edtSearch);
        searchButton =(ImageButton)rootView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!searchInput.getText().equals("")) {
                    // The entered text is the query. An empty box gives "", which the task treats
                    // as no filter and answers with every song.
                    new SearchSongsTask().execute(searchInput.getText().toString());
                } else {
                    new SearchSongsTask().execute("");
                }
            }
        });

        new SearchSongsTask().execute("");
        return rootView;
    }

    private class SearchSongsTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... input) {
            SongDao songDao=new SongDao(activity);
            songDao.open();

            // The query chooses the DAO call, and the same test chooses the marker returned below.
            // "Executed" means a full listing and "search" means a filtered one; showResults uses
            // the marker to word its message when nothing comes back.
            if(input[0].equals("")){
                songs=songDao.getAllSongs();
            }else{
                songs=songDao.searchSongs(input[0]);
            }
            songDao.close();
            if(input[0].equals("")){
                return "Executed";
            }else{
                return "search";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            showResults(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Focus is cleared and the keyboard is hidden using the decor view's window token.
            // This works whichever view held focus, and it happens before the modal progress
            // dialog appears.
            searchInput.clearFocus();
            if(activity!=null){
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                // The dialog is only created when attached. showResults checks it for null before
                // dismissing.
                progressDialog=new ProgressDialog(activity);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        protected void showResults(String result){
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if(songs!=null){
                titleText.setText("Hasil Pencarian Lagu");

                // The adapter reuses the playlist row layout and receives MainActivity.adHelper.
                // It reports row taps back through OnSongActionListener.
                DownloadSongAdapter adapter=new DownloadSongAdapter(activity,R.layout.lsv_item_album_playlist,songs, MainActivity.adHelper);
                adapter.setListener(new DownloadSongAdapter.OnSongActionListener() {
                    @Override
                    public void onSongAction(int action, Song song) {
                        // Code 2 asks to delete; every other code goes to the add-to-playlist
                        // flow.
                        if(action==2) {
                            showDeleteDialog(song);
                        }else{
                            showAddToAlbumDialog(song);
                        }
                    }
                });
                listView.setAdapter(adapter);
                // An empty but non-null list still gets an adapter and shows the inline empty
                // text; a non-empty list hides that text again.
                if(songs.size()==0){
                    showEmptyMessage();
                }else{
                    emptyText.setVisibility(View.GONE);
                }
            }else{
                // A null list produces a dialog. "Executed" (the full listing) gives the
                // no-downloads message, and any other result gives the not-found message.
                if(result.equals("Executed")) {
                    DialogHelper.showMessage(activity,"Downloaded File.", "Maaf download file masih kosong.");
                }else{
                    DialogHelper.showMessage(activity,"Search File.", "File yang di cari tidak ditemukan.");
                }
            }
        }
    }
}
