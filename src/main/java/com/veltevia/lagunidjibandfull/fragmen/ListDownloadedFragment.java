/*
 * Lists downloaded songs from SongDao and supports text search, deletion and adding a song to a
 * playlist. LoadDownloadsTask takes one string: "" loads every song and any other text runs
 * searchSongs, and the returned "Executed" or "search" tells showDownloads which alert to show
 * when the result is null. Item actions from PlaylistAdapter go to confirmDelete for menu id 2 and
 * to addToAlbum otherwise. addToAlbum shows a picker of existing playlists, or, when there are
 * none, first asks for a new playlist name and then shows the picker. Every DAO is opened and
 * closed around its calls.
 */
package com.veltevia.lagunidjibandfull.fragmen;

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
import com.veltevia.lagunidjibandfull.activities.MainActivity;
import com.veltevia.lagunidjibandfull.adapter.PlaylistAdapter;
import com.veltevia.lagunidjibandfull.database.PlaylistDao;
import com.veltevia.lagunidjibandfull.database.PlaylistSongDao;
import com.veltevia.lagunidjibandfull.database.SongDao;
import com.veltevia.lagunidjibandfull.dialog.DialogUtil;
import com.veltevia.lagunidjibandfull.model.Playlist;
import com.veltevia.lagunidjibandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment {

    private TextView titleText;
    private EditText searchInput;
    private ImageButton searchButton;
    /**
     * Set in onAttach before super.onAttach; it is the context for every DAO, dialog and the
     * keyboard service.
     */
    private FragmentActivity activity;
    ListView listView;
    TextView emptyText;
    /**
     * Shared between the worker thread that fills it and showDownloads on the main thread.
     */
    ArrayList<Song> downloads;

    /**
     * Shows the text view that stands in for the list when a non-null result has no songs.
     */
    public void showEmptyMessage(){
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Download lagu kosong.");
    }

    public void confirmDelete(final Song song){
        new MaterialDialog.Builder(activity)
                .title("Hapus Lagu ?")
                .content("Lagu: "+song.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        SongDao songDao = new SongDao(activity);
                        songDao.open();
                        // After the delete the task runs with "", so every song is reloaded and
                        // any search filter in effect is dropped.
                        songDao.deleteSong(song.getId());
                        songDao.close();
                        new LoadDownloadsTask().execute("");
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * A list item's index maps directly to albums because the items below are added in the same
     * order as the list.
     */
    public void showAlbumPicker(final ArrayList<Playlist> albums, final Song song){

        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // The dialog is closed before the insert, so the info dialog is not shown on top
                // of it.
                if(dialog !=null && dialog.isShowing()){
                    dialog.dismiss();
                }

                PlaylistSongDao psd = new PlaylistSongDao(activity);
                psd.open();
                // The song is linked to the playlist at the tapped index, using that playlist's
                // id.
                psd.insertSong(song, albums.get(index).getId());
                psd.close();
                // The message names the playlist by the tapped item's content, which is the
                // playlist title.
                DialogUtil.showInfo(activity, "Lagu "+song.getTitle()+"\r\nditambahkan ke album "+item.getContent().toString());
            }
        });

        for(int i=0; i<albums.size(); i++){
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
     * Reads the playlists on the calling thread and chooses between the picker and the
     * create-playlist dialog.
     */
    public void addToAlbum(final Song song){
        PlaylistDao pd = new PlaylistDao(activity);
        pd.open();
        ArrayList<Playlist> plalists = pd.getAllPlaylists();
        pd.close();
        // A null or empty result sends the user to create a playlist first.
        if(plalists != null && plalists.size() > 0){
            showAlbumPicker(plalists, song);
        }else{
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
                        public void onInput(MaterialDialog dialog, CharSequence words) {
                            StringBuilder keywordsString = new StringBuilder(words.length());
                            keywordsString.append(words);
                            PlaylistDao pd = new PlaylistDao(activity);
                            pd.open();
                            // The name is inserted as typed, even when empty, and all playlists
                            // are then reread so the picker includes the new one; the user still
                            // has to tap it.
                            pd.insertPlaylist(keywordsString.toString());
                            ArrayList<Playlist> playlists = pd.getAllPlaylists();
                            pd.close();
                            showAlbumPicker(playlists, song);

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
        // Keeps the soft keyboard hidden when the screen opens, since the search box is part of
        // this layout.
        if(activity != null){
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        final View rootView = inflater.inflate(R.layout.listview_container_search_layout,container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        emptyText = (TextView) rootView.findViewById(R.id.emptyElementBookmark);
        // Hidden until showDownloads finds an empty result.
        emptyText.setVisibility(View.GONE);
        titleText = (TextView) rootView.findViewById(R.id.textTitleDaftar);
        titleText.setVisibility(View.GONE);

        searchInput = (EditText) rootView.findViewById(R.id.edtSearch);
        searchButton = (ImageButton) rootView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For an empty box either branch passes "", because the text's toString is "", and
                // the task treats "" as a request for every song.
                if(!searchInput.getText().equals("")){
                    new LoadDownloadsTask().execute(searchInput.getText().toString());
                }
                else{
                    new LoadDownloadsTask().execute("");
                }
            }}
        );
        //load downloads
        new LoadDownloadsTask().execute("");

        return rootView;
    }

    private class LoadDownloadsTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg0) {
            SongDao songDao = new SongDao(activity);
            songDao.open();
            // "" selects all songs; any other text, including spaces, goes to searchSongs.
            if(arg0[0].equals("")){
                downloads = songDao.getAllSongs();
            }else{
                downloads = songDao.searchSongs(arg0[0]);
            }
            songDao.close();
            // The result string is "Executed" for a full load and "search" for a query, so
            // showDownloads can pick the right alert.
            return arg0[0].equals("") ? "Executed" : "search";
        }
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Focus is cleared and the keyboard hidden before the progress dialog is shown.
            searchInput.clearFocus();
            // With no activity no dialog is created; showDownloads checks for null before
            // dismissing.
            if(activity != null){
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
        @Override
        protected void onPostExecute(String result){
            showDownloads(result);
        }
        private void showDownloads(String result){
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // A non-null list always gets a new adapter, even an empty one, so earlier rows are
            // cleared.
            if(downloads != null){
                titleText.setText("Hasil Pencarian Lagu");

                // PlaylistAdapter also receives the shared MainActivity.bannerAd object.
                PlaylistAdapter playlistAdapter = new PlaylistAdapter(activity, R.layout.lsv_item_album_playlist, downloads, MainActivity.bannerAd);
                playlistAdapter.setListener(new PlaylistAdapter.PlaylistActionListener() {
                    @Override
                    public void onItemAction(int menuId, Song song) {
                        // Menu id 2 deletes; any other id adds the song to a playlist.
                        if(menuId == 2){
                            confirmDelete(song);
                        }else{
                            addToAlbum(song);
                        }
                    }
                });
                listView.setAdapter(playlistAdapter);

                if(downloads.size() == 0){
                    showEmptyMessage();
                }else{
                    emptyText.setVisibility(View.GONE);
                }
            }else {
                // A null list shows an alert chosen by the mode: "Executed" means no downloads
                // were found, and "search" means the query matched nothing.
                if(result.equals("Executed"))
                     DialogUtil.showAlert(activity, "Downloaded File.", "Maaf download file masih kosong.");
                else
                     DialogUtil.showAlert(activity, "Search File.", "File yang di cari tidak ditemukan.");
            }
        }
    }
}
