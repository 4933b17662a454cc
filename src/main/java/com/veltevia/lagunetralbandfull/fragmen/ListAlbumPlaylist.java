/*
 * Manages the user's album playlists stored in the local database: it lists them, creates new ones
 * from a floating button, renames them, and deletes them together with their songs. Every change
 * opens PlaylistTable or PlaylistSongTable, performs one operation and closes it. It then starts a
 * fresh LoadPlaylistsTask, so the list is rebuilt from the database rather than patched in place.
 * The task shows a blocking progress dialog and reads all playlists in the background. On the UI
 * thread it dismisses the dialog and binds an AlbumPlaylistAdapter, whose option callback routes
 * to the delete or rename dialog.
 */
package com.veltevia.lagunetralbandfull.fragmen;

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
import com.veltevia.lagunetralbandfull.adapters.AlbumPlaylistAdapter;
import com.veltevia.lagunetralbandfull.database.PlaylistSongTable;
import com.veltevia.lagunetralbandfull.database.PlaylistTable;
import com.veltevia.lagunetralbandfull.model.PlaylistSummary;
import com.veltevia.lagunetralbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {

    /**
     * Filled by the background task and read in showPlaylists; each reload replaces the whole
     * list.
     */
    ArrayList<PlaylistSummary> playlists;
    ListView listView;
    private TextView titleText;
    /**
     * The host activity captured in onAttach; every dialog and database table in this class is
     * built from it.
     */
    private FragmentActivity activity;

    /**
     * Asks for confirmation first: only the positive button changes data, and the negative one
     * just closes the dialog.
     */
    public void confirmRemove(final PlaylistSummary plShort) {

        new MaterialDialog.Builder(activity)
                .title("Remove Album Playlist?")
                .content("Album: " + plShort.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        dialog.dismiss();

                        //delete all songs in playlist
                        PlaylistSongTable playlistSongDao = new PlaylistSongTable(activity);
                        // The playlist's songs are removed before the playlist row itself, so no
                        // song rows are left keyed to an id that no longer exists.
                        playlistSongDao.open();
                        playlistSongDao.deleteByPlaylist(plShort.getId());
                        playlistSongDao.close();

                        //delete playlist
                        PlaylistTable playlistDao = new PlaylistTable(activity);
                        playlistDao.open();
                        playlistDao.deletePlaylist(plShort.getId());
                        playlistDao.close();

                        // Reloads from the database so the removed playlist disappears from the
                        // list.
                        new LoadPlaylistsTask().execute("");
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
     * The input starts with the current title. An empty submission changes nothing and skips the
     * reload.
     */
    public void showEditDialog(final PlaylistSummary plShort) {

        new MaterialDialog.Builder(activity)
                .title("Edit Album Playlist?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Album ", plShort.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                        StringBuilder sb = new StringBuilder(input.length());
                        sb.append(input);
                        if (!sb.toString().equals("")) {
                            PlaylistTable playlistDao = new PlaylistTable(activity);
                            playlistDao.open();
                            // The row is addressed by the playlist's id, not by its old title.
                            playlistDao.renamePlaylist(sb.toString(), plShort.getId());
                            playlistDao.close();

                            new LoadPlaylistsTask().execute("");
                        }
                    }
                })
                .show();
    }

    @Override
    public void onAttach(Activity activity) {

        // Stored before calling super. The cast requires the host to be a FragmentActivity; any
        // other host throws ClassCastException.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);

        // listView is bound only when PackageVerifier reports the package as valid; the title and
        // button are bound in every case.
        PackageVerifier packVerifier = new PackageVerifier(activity);
        if (packVerifier.isPackageValid()) {
            listView = (ListView) layout.findViewById(R.id.list);
        }
        titleText = (TextView) layout.findViewById(R.id.textTitleDaftar);
        titleText.setText("Daftar Album");

        FloatingActionButton fab = (FloatingActionButton) layout.findViewById(R.id.myFAB);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whatever text the user submits becomes a new playlist name, and the list is then
                // reloaded so it includes the new playlist.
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

                                StringBuilder sb = new StringBuilder(input.length());
                                sb.append(input);
                                PlaylistTable playlistDao = new PlaylistTable(activity);
                                playlistDao.open();
                                playlistDao.insertPlaylist(sb.toString());
                                playlistDao.close();

                                new LoadPlaylistsTask().execute("");
                            }
                        }).show();

            }
        });

        // Initial load. The same task class runs again after every create, rename or delete.
        new LoadPlaylistsTask().execute("");

        return layout;
    }

    /**
     * A new instance is created for each load, because an AsyncTask can execute only once.
     */
    private class LoadPlaylistsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... calls) {
            return loadPlaylists(calls);
        }

        protected void onPostExecute(String success) {
            showPlaylists(success);
        }

        protected String loadPlaylists(String... calls) {

            PlaylistTable playlistDao = new PlaylistTable(activity);
            playlistDao.open();
            playlists = playlistDao.getAllPlaylists();
            playlistDao.close();

            return "Executed";
        }

        protected void showPlaylists(String result) {

            // The dialog from onPreExecute is dismissed first, whether or not any playlists were
            // loaded.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // When the read returns null, the list keeps whatever adapter it already had.
            if (playlists != null) {
                final AlbumPlaylistAdapter playlistAdapter = new AlbumPlaylistAdapter(activity, R.layout.lsv_item_album_playlist, playlists);
                playlistAdapter.setOptionListener(new AlbumPlaylistAdapter.OptionMenuListener() {
                    @Override
                    public void onOptionSelected(int option, PlaylistSummary plSummary) {
                        // option 2 is delete, anything else is edit
                        if (option == 2) {
                            confirmRemove(plSummary);
                        } else {
                            showEditDialog(plSummary);
                        }
                    }
                });
                listView.setAdapter(playlistAdapter);
            }
        }

        /**
         * Belongs to one task run: it is created in onPreExecute on the UI thread and dismissed in
         * showPlaylists.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            // Not cancelable, so the user cannot dismiss it before the load finishes.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
