/*
 * Shows the user's playlist albums from a local store and lets the user create, rename and delete
 * them through dialogs. Every change writes to PlaylistStore, and deletion also writes to
 * PlaylistSongStore. Each change then starts a new LoadAlbumPlaylistTask. That task shows a
 * blocking progress dialog, reads all playlists on a worker thread and rebuilds the list adapter
 * on the main thread. onAttach must run before onCreateView, because the dialogs and stores use
 * the activity field it sets.
 */
package com.veltevia.laguthechangcutersbandfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguthechangcutersbandfull.adapters.AlbumPlaylistAdapter;
import com.veltevia.laguthechangcutersbandfull.database.PlaylistSongStore;
import com.veltevia.laguthechangcutersbandfull.database.PlaylistStore;
import com.veltevia.laguthechangcutersbandfull.model.PlaylistSummary;
import com.veltevia.laguthechangcutersbandfull.util.PackageVerifier;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {
    /**
     * Replaced whole by each load on the worker thread and read by showPlaylists on the main
     * thread.
     */
    ArrayList<PlaylistSummary> playlists;
    /**
     * Set in onAttach and used as the context for dialogs, stores and adapters.
     */
    private FragmentActivity activity;
    ListView playlistList;
    private TextView titleText;

    /**
     * Asks for confirmation, then removes the song entries linked to the album's id and the album
     * row with that id, and reloads the list; cancelling only dismisses the dialog.
     */
    public void showDeleteDialog(final PlaylistSummary album) {

        new MaterialDialog.Builder(activity)
                .title("Remove Album Playlist?")
                .content("Album: "+album.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                        // The two stores are opened and closed in turn, each around a single call
                        // keyed by the same album id.
                        PlaylistSongStore playlistSongStore = new PlaylistSongStore(activity);
                        playlistSongStore.open();
                        playlistSongStore.deleteByPlaylist(album.getId());
                        playlistSongStore.close();

                        PlaylistStore playlistStore = new PlaylistStore(activity);
                        playlistStore.open();
                        playlistStore.delete(album.getId());
                        playlistStore.close();

                        // The store writes above run on the main thread; only the reload goes
                        // through the background task.
                        LoadAlbumPlaylistTask loadDownloadedTask= new LoadAlbumPlaylistTask();
                        loadDownloadedTask.execute("");
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Pre-fills the input with the current title; on confirm, non-empty text replaces the title of
     * the album with this id and the list reloads, while empty text leaves the store untouched.
     */
    public void showEditDialog(final PlaylistSummary album) {

        new MaterialDialog.Builder(activity)
                .title("Edit Album Playlist?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Album ", album.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // Copies the CharSequence into a String for the check and the update, e.g.
                        // input "" skips the update, and input "Rock" renames the album to "Rock".
                        StringBuilder songPath = new StringBuilder(input.length());

                        songPath.append(input);

                        if(!songPath.toString().equals("")) {
                            PlaylistStore store = new PlaylistStore(activity);
                            store.open();
                            store.updateTitle(songPath.toString(), album.getId());
                            store.close();

                            LoadAlbumPlaylistTask loadDownloadedTask= new LoadAlbumPlaylistTask();
                            loadDownloadedTask.execute("");
                        }
                    }
                }).show();
    }

    /**
     * onPreExecute shows a non-cancelable progress dialog on the main thread, loadPlaylists reads
     * on a worker thread, and showPlaylists closes the dialog and binds the results on the main
     * thread.
     */
    private class LoadAlbumPlaylistTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            return loadPlaylists(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showPlaylists(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so it stays up until showPlaylists dismisses it.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected String loadPlaylists(String[] params) {
            PlaylistStore playlistStore = new PlaylistStore(activity);
            playlistStore.open();
            playlists = playlistStore.getAll();
            playlistStore.close();

            return "Executed";
        }

        protected void showPlaylists(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A null result leaves the current adapter in place; an empty list still gets a new
            // adapter, so the list view is cleared.
            if (playlists != null) {
                AlbumPlaylistAdapter albumAdapter = new AlbumPlaylistAdapter(activity, R.layout.lsv_item_album_playlist, playlists);
                // Each reload creates a new adapter and listener, so the menu callbacks always act
                // on the PlaylistSummary objects from the latest read.
                albumAdapter.setListener(new AlbumPlaylistAdapter.OnAlbumMenuListener() {
                    @Override
                    public void onMenuAction(int actionId, PlaylistSummary playlist) {
                        // action 2 removes the album, any other action edits it
                        if (actionId == 2) {
                            showDeleteDialog(playlist);
                        } else {
                            showEditDialog(playlist);
                        }
                    }
                });

                // playlistList is assigned in onCreateView only when PackageVerifier reports the
                // package as valid.
                playlistList.setAdapter(albumAdapter);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a FragmentActivity; otherwise it throws
        // ClassCastException.
        this.activity = (FragmentActivity)activity;

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);

        // The list view is looked up only when this check passes.
        boolean isUserCanRead = new PackageVerifier(activity).isPackageValid();

        if(isUserCanRead) {
            playlistList = (ListView) rootView.findViewById(R.id.list);
        }

        titleText = (TextView) rootView.findViewById(R.id.textTitleDaftar);

        titleText.setText("Daftar Album");

        FloatingActionButton fabNewAlbum = (FloatingActionButton) rootView.findViewById(R.id.myFAB);

        // Inserts the typed name as a new playlist and reloads the list so the new entry appears.
        fabNewAlbum.setOnClickListener(new View.OnClickListener() {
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
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                StringBuilder songPath = new StringBuilder(input.length());

                                songPath.append(input);

                                PlaylistStore store = new PlaylistStore(activity);
                                store.open();
                                store.insert(songPath.toString());
                                store.close();

                                LoadAlbumPlaylistTask loadDownloadedTask= new LoadAlbumPlaylistTask();
                                loadDownloadedTask.execute("");
                            }
                        }).show();
            }
        });

        // The first load happens when the view is created; later loads come only from the dialogs
        // above.
        LoadAlbumPlaylistTask loadDownloadedTask= new LoadAlbumPlaylistTask();
        loadDownloadedTask.execute("");

        return rootView;
    }
}
