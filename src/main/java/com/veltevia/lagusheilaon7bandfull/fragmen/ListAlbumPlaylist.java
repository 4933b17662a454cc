/*
 * Manages user playlists, shown as albums: it lists them, creates one from the floating button,
 * renames one, and deletes one together with its songs. Each change opens a PlaylistDao or
 * PlaylistSongDao, makes one call, closes it, and then starts a fresh AlbumLoadTask. That task
 * shows a non-cancelable progress dialog and reads all playlists into the shared albums field off
 * the main thread. It then binds an AlbumPlaylistAdapter whose option callback routes to the
 * delete or rename dialog. The activity captured in onAttach is the context for every dialog and
 * DAO here.
 */
package com.veltevia.lagusheilaon7bandfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.veltevia.lagusheilaon7bandfull.adapters.AlbumPlaylistAdapter;
import com.veltevia.lagusheilaon7bandfull.db.PlaylistDao;
import com.veltevia.lagusheilaon7bandfull.db.PlaylistSongDao;
import com.veltevia.lagusheilaon7bandfull.model.Playlist;
import com.veltevia.lagusheilaon7bandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {
    /**
     * Cast from the Activity passed to onAttach, so the host must be a FragmentActivity or the
     * cast throws ClassCastException.
     */
    private FragmentActivity activity;
    private TextView titleText;

    ListView listView;
    /**
     * Replaced by each AlbumLoadTask in doInBackground and read when showAlbums builds the
     * adapter.
     */
    ArrayList<Playlist> albums;

    /**
     * Asks for confirmation before removing a playlist. Only the positive button changes data; the
     * negative button just dismisses the dialog.
     */
    public void showDeleteDialog(final Playlist album) {
        new MaterialDialog.Builder(activity)
                .title("Remove Album Playlist?")
                .content("Album: " + album.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        PlaylistSongDao playlistSongDao = new PlaylistSongDao(activity);
                        playlistSongDao.open();

                        // The playlist's track rows are removed before the playlist row itself,
                        // and both deletions use the same album.getId().
                        playlistSongDao.deletePlaylistTracks(album.getId());
                        playlistSongDao.close();

                        PlaylistDao playlistDao = new PlaylistDao(activity);
                        playlistDao.open();
                        playlistDao.deletePlaylist(album.getId());
                        playlistDao.close();

                        // The reload starts only after both DAOs are closed, so it reads the state
                        // that follows the deletion.
                        ListAlbumPlaylist.AlbumLoadTask albumLoadTask = new ListAlbumPlaylist.AlbumLoadTask();
                        albumLoadTask.execute(new String[]{""});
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
     * Opens a rename dialog whose input is pre-filled with the playlist's current title.
     */
    public void showEditDialog(final Playlist album) {
        new MaterialDialog.Builder(activity)
                .title("Edit Album Playlist?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Album ", album.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        StringBuilder sb = new StringBuilder(input.length());
                        sb.append(input);

                        // An empty input skips both the rename and the reload, leaving the
                        // playlist and the list unchanged.
                        if (!sb.toString().equals("")) {
                            PlaylistDao playlistDao = new PlaylistDao(activity);
                            playlistDao.open();
                            // The new name is passed first and the playlist id second.
                            playlistDao.renamePlaylist(sb.toString(), album.getId());
                            playlistDao.close();

                            ListAlbumPlaylist.AlbumLoadTask albumLoadTask = new ListAlbumPlaylist.AlbumLoadTask();
                            albumLoadTask.execute(new String[]{""});
                        }
                    }
                }).show();
    }

    @Override
    public void onAttach(Activity activity) {
        // The field is assigned before super.onAttach, so it is already set during any work the
        // base class does there.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);
        PackageVerifier verifier = new PackageVerifier(activity);
        // The list view field is assigned only when the verifier reports a package match.
        if (verifier.matchesPackageName()) {
            listView = (ListView) rootView.findViewById(R.id.list);
        }

        titleText = (TextView) rootView.findViewById(R.id.textTitleDaftar);
        // The title is fixed text and does not depend on the loaded data.
        titleText.setText("Daftar Album");

        FloatingActionButton flb_search = (FloatingActionButton) rootView.findViewById(R.id.myFAB);
        flb_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates a playlist from free text and then reloads the list so the new row
                // appears.
                new MaterialDialog.Builder(activity)
                        .title("Buat Playlist Baru")
                        .iconRes(R.drawable.ic_plus)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .titleColor(-1)
                        .contentColor(-1)
                        .dividerColor(-16777216)
                        .widgetColor(-1)
                        .backgroundColor(-7829368)
                        .input("Nama Playlist", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                StringBuilder sb = new StringBuilder(input.length());
                                sb.append(input);

                                PlaylistDao playlistDao = new PlaylistDao(activity);
                                playlistDao.open();
                                // Unlike the rename dialog, there is no empty check here, so an
                                // empty input is passed to insertPlaylist as "".
                                playlistDao.insertPlaylist(sb.toString());
                                playlistDao.close();

                                AlbumLoadTask albumLoadTask = new AlbumLoadTask();
                                albumLoadTask.execute(new String[]{""});
                            }
                        })
                        .show();
            }
        });

        // Every view creation triggers a full reload, so returning to this fragment rebuilds the
        // list from the database.
        ListAlbumPlaylist.AlbumLoadTask albumLoadTask = new ListAlbumPlaylist.AlbumLoadTask();
        albumLoadTask.execute(new String[]{""});
        return rootView;
    }

    private class AlbumLoadTask extends AsyncTask<String, String, String> {

        /**
         * Each task instance owns its own dialog, so every reload shows and dismisses a separate
         * one.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is non-cancelable, so it blocks the screen until showAlbums dismisses it
            // after the load.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            PlaylistDao playlistDao = new PlaylistDao(activity);
            playlistDao.open();

            // Written on the worker thread and read by showAlbums on the main thread once
            // doInBackground has returned.
            albums = playlistDao.getAllPlaylists();
            playlistDao.close();

            return "Executed";
        }

        @Override
        protected void onPostExecute(String strings) {
            showAlbums(strings);
        }

        protected void showAlbums(String strings) {
            // The progress dialog is dismissed before binding, whether or not any albums were
            // loaded.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A null result skips binding and keeps the previous adapter, while an empty list is
            // still bound and clears the rows.
            if (albums != null) {
                AlbumPlaylistAdapter albumAdapter = new AlbumPlaylistAdapter(activity,
                        R.layout.lsv_item_album_playlist, albums);

                albumAdapter.setOptionListener(new AlbumPlaylistAdapter.PlaylistOptionListener() {
                    @Override
                    public void onOptionSelected(int option, Playlist playlist) {
                        // Option 2 opens the delete dialog, and every other option value opens the
                        // rename dialog.
                        if (option == 2) {
                            showDeleteDialog(playlist);
                        } else {
                            showEditDialog(playlist);
                        }

                        return;
                    }
                });
                // Each reload builds a new adapter and replaces the old one outright instead of
                // updating it in place.
                listView.setAdapter(albumAdapter);
            }
        }
    }
}
