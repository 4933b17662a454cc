/*
 * Lists the user's saved playlists, shown as albums, and lets the user create, rename and delete
 * them. Each change writes through PlaylistStore or PlaylistSongStore, opening and closing the
 * store around that one call. It then starts a fresh LoadAlbumsTask, which reads all playlists off
 * the UI thread behind a modal progress dialog and rebinds a new PlaylistListAdapter. The adapter
 * reports row options by id: 2 leads to a delete confirmation, and any other id to a rename
 * dialog. A delete removes the playlist's song links before the playlist row itself.
 */
package com.veltevia.lagukerispatihbandfull.fragmen;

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
import com.veltevia.lagukerispatihbandfull.adapter.PlaylistListAdapter;
import com.veltevia.lagukerispatihbandfull.database.PlaylistSongStore;
import com.veltevia.lagukerispatihbandfull.database.PlaylistStore;
import com.veltevia.lagukerispatihbandfull.model.Playlist;
import com.veltevia.lagukerispatihbandfull.utils.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment{
    /**
     * The host activity, captured in onAttach; every store and dialog here is built from it, so
     * they rely on the fragment being attached.
     */
    private FragmentActivity activity;
    ListView albumList;
    /**
     * Replaced in full by each load: doInBackground writes it and onPostExecute of the same task
     * reads it.
     */
    ArrayList<Playlist> albums;
    private TextView titleText;

    /**
     * The background part of the load; params are ignored, and showAlbums does not use the fixed
     * return value.
     */
    protected String loadAlbums(String... params)
    {
        PlaylistStore playlistStore = new PlaylistStore(activity);
        playlistStore.open();
        albums = playlistStore.getAllPlaylists();
        playlistStore.close();
        return "Executed";
    }

    protected void showAlbums(String result)
    {
        // A null result keeps the previous adapter; an empty list still gets a new adapter, which
        // clears the rows.
        if (albums != null)
        {
            PlaylistListAdapter playlistListAdapter = new PlaylistListAdapter(activity, R.layout.lsv_item_album_playlist, albums);
            // Id 2 asks to delete; every other id, whatever its value, opens the rename dialog.
            playlistListAdapter.setOptionListener(new PlaylistListAdapter.PlaylistOptionListener() {
                @Override
                public void onOptionSelected(int id, Playlist playlist) {
                    if (id == 2)
                    {
                        confirmRemoveAlbum(playlist);
                    }
                    else {
                        editAlbum(playlist);
                    }
                }
            });
            albumList.setAdapter(playlistListAdapter);
        }
    }

    /**
     * Each create, rename or delete starts a new instance, so a fresh adapter replaces the old one
     * once the query finishes.
     */
    private class LoadAlbumsTask extends AsyncTask
    {
        private ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadAlbums((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Dismisses only the dialog this task instance showed, and only if it is still on
            // screen.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            showAlbums((String)result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
             // Shown on the UI thread before doInBackground and not cancelable, so the list cannot
             // be acted on while it reloads.
             progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires a FragmentActivity host; any other host throws ClassCastException
        // here.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);

        // the list is only bound when the package check passes
        if (new PackageVerifier(activity).verifyPackageName()) {
            albumList = (ListView) root.findViewById(R.id.list);
        }
        titleText = (TextView) root.findViewById(R.id.textTitleDaftar);
        titleText.setText("Daftar Album");

        FloatingActionButton floatingActionButton = (FloatingActionButton) root.findViewById(R.id.myFAB);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input callback receives the typed name; it is inserted as given, with no
                // emptiness check here, unlike editAlbum.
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
                            public void onInput(MaterialDialog materialDialog, CharSequence input) {
                                StringBuilder playlistName = new StringBuilder(input.length());
                                playlistName.append(input);

                                PlaylistStore store = new PlaylistStore(activity);
                                store.open();
                                store.insertPlaylist(playlistName.toString());
                                store.close();
                                // The reload runs after the store is closed, so the query sees the
                                // newly inserted row.
                                new ListAlbumPlaylist.LoadAlbumsTask().execute(new String[]{""});
                            }
                        })
                        .show();
            }
        });

        // The initial load runs on every view creation.
        new ListAlbumPlaylist.LoadAlbumsTask().execute(new String[]{""});

        return root;
    }

    /**
     * The rename dialog is prefilled with the current title; rename and reload happen only for
     * non-empty input, e.g. clearing the field and confirming leaves the playlist as it was.
     */
    public void editAlbum(final Playlist playlist) {
        new MaterialDialog.Builder(activity)
                .title("Edit Album Playlist?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Album ", playlist.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence input) {
                        StringBuilder playlistName = new StringBuilder(input.length());
                        playlistName.append(input);

                        if (!playlistName.toString().equals("")) {
                            PlaylistStore playlistStore = new PlaylistStore(activity);
                            playlistStore.open();
                            // The rename targets the playlist id, so playlists that share a title
                            // are kept apart.
                            playlistStore.renamePlaylist(playlistName.toString(), playlist.getId());
                            playlistStore.close();
                            new ListAlbumPlaylist.LoadAlbumsTask().execute(new String[]{""});
                        }
                    }
                }).show();
    }

    /**
     * Only the positive button changes data; the negative one just closes the dialog.
     */
    public void confirmRemoveAlbum(final Playlist playlist) {
        new MaterialDialog.Builder(activity)
                .title("Remove Album Playlist?")
                .content("Album: "+playlist.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        // Song links are cleared before the playlist row is deleted, so no link
                        // rows are left that refer to the removed id.
                        PlaylistSongStore playlistSongStore = new PlaylistSongStore(activity);
                        playlistSongStore.open();
                        playlistSongStore.removeAllFromPlaylist(playlist.getId());
                        playlistSongStore.close();

                        PlaylistStore playlistStore = new PlaylistStore(activity);
                        playlistStore.open();
                        playlistStore.deletePlaylist(playlist.getId());
                        playlistStore.close();

                        new ListAlbumPlaylist.LoadAlbumsTask().execute(new String[]{""});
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

}
