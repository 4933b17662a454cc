/*
 * Shows the user's playlists and lets them create, rename and delete them through dialogs. Each
 * change opens a PlaylistDao or PlaylistSongDao, writes, closes it, and then starts a new
 * LoadPlaylistsTask. That task reloads all playlists off the UI thread behind a modal progress
 * dialog and installs a fresh adapter. The adapter reports the option picked on a row, which leads
 * to the delete or rename dialog; activity, set in onAttach, is the context for every dialog and
 * DAO.
 */
package com.example.mp3testingting.fragmen;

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
import com.example.mp3testingting.adapter.AlbumListAdapter;
import com.example.mp3testingting.database.PlaylistDao;
import com.example.mp3testingting.database.PlaylistSongDao;
import com.example.mp3testingting.model.AlbumPlaylist;
import com.example.mp3testingting.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {
    /**
     * Set in onAttach, before onCreateView runs; every dialog and DAO takes it as context.
     */
    private FragmentActivity activity;
    ListView listView;
    /**
     * Replaced as a whole by each reload in the background, then read in onPostExecute.
     */
    ArrayList<AlbumPlaylist> playlists;
    private TextView titleView;

    /**
     * Asks for confirmation, then removes the playlist's song rows, then the playlist row, then
     * reloads the list.
     */
    public void showDeleteDialog(final AlbumPlaylist albumPlaylist){

        new MaterialDialog.Builder(activity)
                .title("Remove Album Playlist?")
                .content("Album: " + albumPlaylist.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();

                        // Song rows go first, so no rows stay pointing at a deleted playlist id;
                        // each DAO is opened and closed around its single write.
                        PlaylistSongDao playlistSongDao = new PlaylistSongDao(activity);
                        playlistSongDao.open();
                        playlistSongDao.removeSongsOfPlaylist(albumPlaylist.getId());
                        playlistSongDao.close();

                        PlaylistDao playListDao = new PlaylistDao(activity);
                        playListDao.open();
                        playListDao.deletePlaylist(albumPlaylist.getId());
                        playListDao.close();
                        // A new task instance is needed for each reload, because an AsyncTask can
                        // be executed only once.
                        new LoadPlaylistsTask().execute(new String[]{""});
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Rename dialog prefilled with the current title; empty input leaves the name unchanged and
     * skips the reload.
     */
    public void showEditDialog(final AlbumPlaylist albumPlaylist){

        new MaterialDialog.Builder(activity)
                .title("Edit Album Playlist?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Album ", albumPlaylist.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        StringBuilder title = new StringBuilder(input.length()).append(input);
                        if(!title.toString().equals("")) {
                            PlaylistDao playListDao = new PlaylistDao(activity);
                            playListDao.open();
                            playListDao.renamePlaylist(title.toString(),albumPlaylist.getId());
                            playListDao.close();
                            new LoadPlaylistsTask().execute(new String[]{""});
                        }
                    }
                })
                .show();
    }

    @Override
    public void onAttach(Activity activity) {
        // Stores the activity before the superclass call, so it is set before onCreateView uses
        // it.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);

        PackageVerifier verifier = new PackageVerifier(activity);
        // The list view is looked up only when PackageVerifier reports the package as valid.
        if(verifier.isPackageValid()){
            listView = (ListView) v.findViewById(R.id.list);
        }

        titleView = (TextView) v.findViewById(R.id.textTitleDaftar);
        titleView.setText("Daftar Album");

        FloatingActionButton myFab = (FloatingActionButton) v.findViewById(R.id.myFAB);

        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The typed title is passed to addPlaylist, which stores it with a zero count, and
                // then the list is reloaded.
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
                                StringBuilder title= new StringBuilder(input.length()).append(input);

                                PlaylistDao playListDao = new PlaylistDao(activity);
                                playListDao.open();
                                playListDao.addPlaylist(title.toString());
                                playListDao.close();
                                new LoadPlaylistsTask().execute(new String[]{""});
                            }
                        }).show();
            }
        });

        // Initial load, run each time the view is created.
        new LoadPlaylistsTask().execute(new String[]{""});
        return v;
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground reads all playlists,
     * and onPostExecute dismisses the dialog and installs a new adapter.
     */
    private class LoadPlaylistsTask extends AsyncTask {

        /**
         * Each task instance has its own dialog, so overlapping reloads each show and dismiss
         * their own.
         */
        ProgressDialog progressDialog;

        protected String loadPlaylists(String... params) {

            PlaylistDao playListDao = new PlaylistDao(activity);
            playListDao.open();
            // getAllPlaylists returns the newest first, with each count recomputed from the song
            // table.
            playlists = playListDao.getAllPlaylists();
            playListDao.close();

            return "Executed";
        }

        protected void showPlaylists(String result) {
            // The isShowing check keeps dismiss from running on a dialog that is already gone.
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            if(playlists!=null) {
                AlbumListAdapter listAdapter = new AlbumListAdapter(activity,
                        R.layout.lsv_item_album_playlist,
                        playlists);

                // option 2 deletes the playlist, any other option edits it
                listAdapter.setListener(new AlbumListAdapter.AlbumOptionListener() {
                    @Override
                    public void onOptionSelected(int which, AlbumPlaylist playlist) {
                        if(which==2)
                            showDeleteDialog(playlist);
                        else
                            showEditDialog(playlist);
                    }
                });
                listView.setAdapter(listAdapter);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Same String array cast as in the other fragment's task, valid because execute was
            // given a String array.
            return loadPlaylists((String[])params);

        }

        @Override
        protected void onPostExecute(Object result) {
            showPlaylists((String) result);
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            // Not cancelable, so the back button cannot close it; only showPlaylists dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

}
