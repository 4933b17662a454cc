/*
 * Lists the user's playlists stored in PlaylistDb and lets the user create, rename and remove them
 * through dialogs. Each change is written in the dialog callback on the UI thread and then
 * followed by a fresh LoadAlbumsTask. That task shows a non-cancelable progress dialog, reads all
 * playlists on a background thread into the albums field, and binds a PlaylistAdapter whose option
 * listener routes to the edit or remove dialog. The activity field set in onAttach is used by
 * every database and dialog call, so onAttach must run first.
 */
package com.veltevia.lagunoahbandfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagunoahbandfull.adapters.PlaylistAdapter;
import com.veltevia.lagunoahbandfull.model.Playlist;
import com.veltevia.lagunoahbandfull.storage.PlaylistDb;
import com.veltevia.lagunoahbandfull.storage.PlaylistSongDb;
import com.veltevia.lagunoahbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {
    /**
     * Written by LoadAlbumsTask in doInBackground and read in onPostExecute, where AsyncTask makes
     * the background write visible.
     */
    ArrayList<Playlist> albums;
    ListView albumList;
    private FragmentActivity activity;
    private TextView titleText;

    /**
     * Every create, rename or remove starts a new instance of this task, so the list is always
     * rebuilt from the database rather than edited in place.
     */
    private class LoadAlbumsTask extends AsyncTask<String, Void, String> {
        /**
         * Each task instance owns its own dialog, which it shows in onPreExecute and dismisses in
         * showAlbums.
         */
        ProgressDialog progressDialog;

        private LoadAlbumsTask() {
        }

        protected String loadAlbums(String... params) {
            PlaylistDb playlistDb = new PlaylistDb(ListAlbumPlaylist.this.activity);
            // The database is opened and closed around this single read, so no connection outlives
            // the task.
            playlistDb.open();
            ListAlbumPlaylist.this.albums = playlistDb.getAllPlaylists();
            playlistDb.close();
            return "Executed";
        }

        @Override
        protected String doInBackground(String... params) {
            return loadAlbums(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showAlbums(result);
        }

        protected void showAlbums(String result) {
            // The dialog is dismissed only if it is still showing, which avoids dismissing one
            // that is already gone.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // A null result leaves the current adapter in place, while an empty list still binds
            // an empty adapter.
            if (ListAlbumPlaylist.this.albums != null) {
                PlaylistAdapter adapter = new PlaylistAdapter(ListAlbumPlaylist.this.activity, R.layout.lsv_item_album_playlist, ListAlbumPlaylist.this.albums);
                adapter.setListener(new PlaylistAdapter.PlaylistOptionListener() {
                    @Override
                    public void onOptionSelected(int option, Playlist playlist) {
                        // Option code 2 means remove; any other code opens the rename dialog.
                        if (option == 2) {
                            ListAlbumPlaylist.this.showRemoveDialog(playlist);
                        } else {
                            ListAlbumPlaylist.this.showEditDialog(playlist);
                        }
                    }
                });
                ListAlbumPlaylist.this.albumList.setAdapter(adapter);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(ListAlbumPlaylist.this.getContext());
            this.progressDialog.setMessage("Loading...");
            // Because the dialog cannot be cancelled, it blocks the screen until showAlbums
            // dismisses it.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);
        // The list is only bound when the package check passes
        if (new PackageVerifier(this.activity).verifyPackageName()) {
            this.albumList = (ListView) v.findViewById(R.id.list);
        }
        this.titleText = (TextView) v.findViewById(R.id.textTitleDaftar);
        this.titleText.setText("Daftar Album");
        ((FloatingActionButton) v.findViewById(R.id.myFAB)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inputType(1) is a plain text field, and the colors are given as packed ARGB ints
                // rather than resource ids.
                new MaterialDialog.Builder(ListAlbumPlaylist.this.activity).title("Buat Playlist Baru").iconRes(R.drawable.ic_plus).inputType(1).titleColor(-1).contentColor(-1).dividerColor(-16777216).widgetColor(-1).backgroundColor(-7829368).input("Nama Playlist", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // No emptiness check is made here, unlike the rename dialog, so the text
                        // is inserted exactly as typed.
                        StringBuilder result = new StringBuilder(input.length());
                        result.append(input);
                        PlaylistDb playlistDb = new PlaylistDb(ListAlbumPlaylist.this.activity);
                        playlistDb.open();
                        playlistDb.insertPlaylist(result.toString());
                        playlistDb.close();
                        // Reloading after the insert lets the new playlist appear with the id the
                        // database gave it.
                        new LoadAlbumsTask().execute(new String[]{""});
                    }
                }).show();
            }
        });
        new LoadAlbumsTask().execute(new String[]{""});
        return v;
    }

    /**
     * The field is prefilled with the current name, so confirming without changes writes the same
     * name back.
     */
    public void showEditDialog(final Playlist playlist) {
        new MaterialDialog.Builder(this.activity).title("Edit Album Playlist?").positiveText("Edit").negativeText("Batal").inputType(1).input("Album ", playlist.getName(), new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                StringBuilder result = new StringBuilder(input.length());
                result.append(input);
                // Empty input is ignored, so no rename happens and no reload is started.
                if (!result.toString().equals("")) {
                    PlaylistDb playlistDb = new PlaylistDb(ListAlbumPlaylist.this.activity);
                    playlistDb.open();
                    playlistDb.renamePlaylist(result.toString(), playlist.getId());
                    playlistDb.close();
                    new LoadAlbumsTask().execute(new String[]{""});
                }
            }
        }).show();
    }

    /**
     * Asks for confirmation before deleting a playlist together with its song entries.
     */
    public void showRemoveDialog(final Playlist playlist) {
        new MaterialDialog.Builder(this.activity).title("Remove Album Playlist?").content("Album: " + playlist.getName()).positiveText("Hapus").negativeText("Batal").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                // The playlist's song rows are deleted before the playlist row, so a failure
                // between the two steps leaves the playlist still listed rather than leaving song
                // rows that point at a missing playlist.
                PlaylistSongDb playlistSongDb = new PlaylistSongDb(ListAlbumPlaylist.this.activity);
                playlistSongDb.open();
                playlistSongDb.deleteByPlaylist(playlist.getId());
                playlistSongDb.close();
                PlaylistDb playlistDb = new PlaylistDb(ListAlbumPlaylist.this.activity);
                playlistDb.open();
                playlistDb.deletePlaylist(playlist.getId());
                playlistDb.close();
                // The list is reloaded only after both deletions have finished.
                new LoadAlbumsTask().execute(new String[]{""});
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host is not a FragmentActivity, and the field
        // is set before super.onAttach.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }
}
