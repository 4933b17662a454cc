/*
 * Manages the user's playlists, shown as albums: LoadAlbumsTask reads them all through PlaylistDao
 * on a worker thread and shows them with AlbumPlaylistAdapter, and dialogs let the user create,
 * rename and delete them. Each change opens a DAO, makes one call, closes it, and then runs
 * LoadAlbumsTask again, so the list is always rebuilt from the database rather than edited in
 * place. Deleting removes the playlist's song links through PlaylistSongDao before deleting the
 * playlist row. The activity captured in onAttach serves as the context for every DAO and dialog.
 */
package com.veltevia.lagunidjibandfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagunidjibandfull.adapter.AlbumPlaylistAdapter;
import com.veltevia.lagunidjibandfull.database.PlaylistDao;
import com.veltevia.lagunidjibandfull.database.PlaylistSongDao;
import com.veltevia.lagunidjibandfull.model.Playlist;
import com.veltevia.lagunidjibandfull.util.LicenseChecker;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {

    private TextView titleText;
    /**
     * Cast in onAttach, so the host must be a FragmentActivity or onAttach throws
     * ClassCastException.
     */
    private FragmentActivity activity;
    /**
     * Assigned only when the license check in onCreateView passes.
     */
    ListView listView;
    /**
     * Written by LoadAlbumsTask on the worker thread and read by showAlbums on the main thread.
     */
    ArrayList<Playlist> albums;

    /**
     * Asks for confirmation; only the positive button changes data, and the negative button just
     * closes the dialog.
     */
    public void confirmDelete(final Playlist playlist){
        new MaterialDialog.Builder(activity)
                .title("Remove Album Playlist?")
                .content("Album: "+playlist.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        // The song links for this playlist id are removed first, then the playlist
                        // itself, each DAO opened and closed around its single call.
                        PlaylistSongDao psd = new PlaylistSongDao(activity);
                        psd.open();
                        psd.removeAllSongs(playlist.getId());
                        psd.close();
                        PlaylistDao pd = new PlaylistDao(activity);
                        pd.open();
                        pd.deletePlaylist(playlist.getId());
                        pd.close();
                        // Reloads so the removed playlist disappears from the list.
                        new LoadAlbumsTask().execute("");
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
     * The input is pre-filled with the current title, so confirming unchanged text renames the
     * playlist to the same name.
     */
    public void editAlbumName(final Playlist playlist){
        new MaterialDialog.Builder(activity)
                .title("Edit Album Playlist?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Album ", playlist.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence words) {
                        StringBuilder keywordsString = new StringBuilder(words.length());
                        keywordsString.append(words);
                        // Empty input skips both the rename and the reload; text made only of
                        // spaces is not equal to "" and is saved.
                        if(!keywordsString.toString().equals("")){
                            PlaylistDao pd = new PlaylistDao(activity);
                            pd.open();
                            pd.renamePlaylist(keywordsString.toString(), playlist.getId());
                            pd.close();
                            new LoadAlbumsTask().execute("");
                        }
                    }
                }).show();
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is stored before super.onAttach, so it is already set for anything that
        // runs during the attach.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.album_playlist_layout_fragment,container, false);
        if(new LicenseChecker(activity).isLicensed()){
            listView = (ListView) rootView.findViewById(R.id.list);
        }
        titleText = (TextView) rootView.findViewById(R.id.textTitleDaftar);
        titleText.setText("Daftar Album");

        final FloatingActionButton myFab = (FloatingActionButton) rootView.findViewById(R.id.myFAB);
        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                                // Unlike the rename path, the name is inserted without checking
                                // for empty input, and the list is then reloaded to include the
                                // new playlist.
                                StringBuilder keywordsString = new StringBuilder(words.length());
                                keywordsString.append(words);
                                PlaylistDao pd = new PlaylistDao(activity);
                                pd.open();
                                pd.insertPlaylist(keywordsString.toString());
                                pd.close();
                                new LoadAlbumsTask().execute("");
                            }
                        }).show();
            }
        });
        //load albums
        new LoadAlbumsTask().execute("");

        return rootView;
    }

    /**
     * Each run replaces albums with a fresh query result and builds a new adapter from it.
     */
    private class LoadAlbumsTask extends AsyncTask<String, Void, String> {
        /**
         * Created in onPreExecute on the main thread and dismissed in showAlbums once the query is
         * done.
         */
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg0) {

            PlaylistDao pd = new PlaylistDao(activity);
            pd.open();
            // The query runs off the main thread; the DAO is closed before the task returns.
            albums = pd.getAllPlaylists();
            pd.close();
            return "Executed";
        }
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Not cancelable, so the user cannot dismiss it until the load finishes.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected void onPostExecute(String result){
            showAlbums(result);
        }
        private void showAlbums(String result){
            // The guard covers a dialog that was never shown or is already gone.
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // Only null skips the adapter; an empty list still gets one and simply shows no rows.
            if(albums != null){
                AlbumPlaylistAdapter playlistAdapter = new AlbumPlaylistAdapter(activity, R.layout.lsv_item_album_playlist, albums);
                playlistAdapter.setListener(new AlbumPlaylistAdapter.OptionListener() {
                    @Override
                    public void onOptionSelected(int menuId, Playlist album) {
                        // Menu id 2 deletes; any other id renames, e.g. an id of 1 opens
                        // editAlbumName.
                        if(menuId == 2){
                            confirmDelete(album);
                        }else{
                            editAlbumName(album);
                        }
                    }
                });
                // Setting a new adapter replaces the previous one, so the rows always match the
                // latest query.
                listView.setAdapter(playlistAdapter);

            }
        }
    }
}
