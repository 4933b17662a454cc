/*
 * Manages user playlists, called albums in the UI and stored through PlaylistDao. It lists them,
 * creates new ones from a floating button dialog, and renames or deletes them through per-row
 * options. Every change is written on the UI thread as an open, operate, close DAO sequence and is
 * followed by a fresh LoadAlbumsTask. That task reloads all playlists in the background into the
 * albums field and rebuilds the adapter. The activity captured in onAttach is the context for
 * every dialog and DAO here.
 */
package com.veltevia.laguyovieandnunobandfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguyovieandnunobandfull.adapters.AlbumPlaylistAdapter;
import com.veltevia.laguyovieandnunobandfull.database.PlaylistDao;
import com.veltevia.laguyovieandnunobandfull.database.PlaylistSongDao;
import com.veltevia.laguyovieandnunobandfull.model.Playlist;
import com.veltevia.laguyovieandnunobandfull.utils.PackageVerifier;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {

    ListView albumList;

    /**
     * Written by LoadAlbumsTask on its worker thread and read in onPostExecute to build the
     * adapter.
     */
    ArrayList<Playlist> albums;

    private FragmentActivity activity;

    private TextView titleView;

    /**
     * Asks for confirmation before deleting; Batal only closes the dialog.
     */
    public void deleteAlbum(final Playlist album) {
        new MaterialDialog.Builder(activity)
                .title("Remove Album Playlist?")
                .content("Album: " + album.getTitle())
                .positiveText( "Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // PlaylistSongDao removes all song links for the playlist id first, and
                        // only then is the playlist row itself deleted through PlaylistDao.
                        PlaylistSongDao songDao = new PlaylistSongDao(activity);
                        songDao.open();
                        songDao.removeAllFromPlaylist(album.getId());
                        songDao.close();
                        PlaylistDao albumDao = new PlaylistDao(activity);
                        albumDao.open();
                        albumDao.delete(album.getId());
                        albumDao.close();
                        // Reloads the whole list so the removed row disappears.
                        new LoadAlbumsTask().execute("");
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
     * Offers a text input prefilled with the current title. On confirm, a non-empty entry renames
     * the playlist and reloads the list.
     */
    public void editAlbum(final Playlist album) {
        new MaterialDialog.Builder(activity)
                .title("Edit Album Playlist?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(android.text.InputType.TYPE_CLASS_TEXT)
                .input("Album ", album.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        StringBuilder val = new StringBuilder(input.length()).append(input);
                        // An empty entry is ignored, so the stored title stays unchanged and no
                        // reload happens.
                        if (!val.toString().equals("")) {
                            PlaylistDao albumDao = new PlaylistDao(activity);
                            albumDao.open();
                            // Argument order is new title first, then playlist id.
                            albumDao.rename(val.toString(), album.getId());
                            albumDao.close();
                            new LoadAlbumsTask().execute("");
                        }
                    }
                })
                .show();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast needs a FragmentActivity host and throws ClassCastException otherwise; the
        // field is set before super.onAttach runs.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View listView = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);
        // albumList is assigned only when PackageVerifier accepts the activity's package;
        // onPostExecute later sets the adapter through this field.
        PackageVerifier p = new PackageVerifier(activity);
        if (p.isValidPackage())
            this.albumList = (ListView) listView.findViewById(R.id.list);
        titleView = (TextView)listView.findViewById(R.id.textTitleDaftar);
        // The heading text is fixed in code on every view creation rather than taken from the
        // layout.
        titleView.setText("Daftar Album");

        final FloatingActionButton fab = (FloatingActionButton) listView.findViewById(R.id.myFAB);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                                // Whatever is typed, including an empty string, is passed to
                                // insert, and then the list is reloaded.
                                StringBuilder val = new StringBuilder(input.length()).append(input);
                                PlaylistDao albumDao = new PlaylistDao(activity);
                                albumDao.open();
                                albumDao.insert(val.toString());
                                albumDao.close();
                                new LoadAlbumsTask().execute("");
                            }
                        })
                        .show();
            }
        });
        // Initial load, run each time the view is created.
        new LoadAlbumsTask().execute("");
        return listView;
    }


    /**
     * Shows a non-cancelable progress dialog before loading, reads every playlist on a worker
     * thread, then dismisses the dialog and binds a fresh adapter.
     */
    private class LoadAlbumsTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            PlaylistDao albumDao = new PlaylistDao(activity);
            albumDao.open();
            albums = albumDao.getAll();
            albumDao.close();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismisses the dialog only if onPreExecute created it and it is still on screen.
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // A null result keeps the previous adapter; an empty list still binds an empty
            // adapter.
            if (albums !=null) {
                AlbumPlaylistAdapter adapter = new AlbumPlaylistAdapter(activity, R.layout.lsv_item_album_playlist, albums);
                adapter.setListener(new AlbumPlaylistAdapter.OptionListener() {
                    @Override
                    public void onOptionSelected(int id, Playlist album) {
                        // Option id 2 means delete; any other id, such as 1, opens the rename
                        // dialog.
                        if (id == 2) {
                            deleteAlbum(album);
                        } else {
                            editAlbum(album);
                        }
                    }
                });
                albumList.setAdapter(adapter);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike the DAOs, the dialog takes its context from getContext rather than the stored
            // activity.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
