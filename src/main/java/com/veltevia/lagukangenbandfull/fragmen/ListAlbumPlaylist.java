/*
 * Lists the user's playlists (shown as albums) and lets the user create, rename and delete them
 * through dialogs. Each change goes through PlaylistDao, plus PlaylistSongDao on delete; each DAO
 * is opened and closed around its call. Each change then starts a new LoadAlbumsTask, which reads
 * all playlists on a background thread behind a non-cancelable progress dialog and rebuilds the
 * AlbumPlaylistAdapter. The adapter reports row options through OptionListener: option 2 opens the
 * remove dialog and any other value opens the edit dialog. The list view is looked up only when
 * PackageVerifier.matchesPackage() returns true.
 */
package com.veltevia.lagukangenbandfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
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
import com.veltevia.lagukangenbandfull.adapter.AlbumPlaylistAdapter;
import com.veltevia.lagukangenbandfull.cache.PlaylistDao;
import com.veltevia.lagukangenbandfull.cache.PlaylistSongDao;
import com.veltevia.lagukangenbandfull.model.PlaylistSummary;
import com.veltevia.lagukangenbandfull.util2.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {

    ListView listView;
    /**
     * Set in onAttach and used as the Context for every dialog and DAO here. The cast there
     * requires the host to be a FragmentActivity.
     */
    private FragmentActivity activity;
    private TextView titleText;
    /**
     * Replaced by each LoadAlbumsTask run; the new adapter is built on that list.
     */
    ArrayList<PlaylistSummary> albums;

    /**
     * On confirm, the playlist's song entries are deleted by playlist id first and the playlist
     * row second, both on the UI thread. The whole list is then reloaded rather than one row being
     * removed from the adapter.
     */
    public void showRemoveDialog(final PlaylistSummary playlist){
        new MaterialDialog.Builder(activity)
                .title("Remove Album Playlist?")
                .content("Album: "+playlist.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Dismissed before the database work, so the dialog is gone while the
                        // deletes run.
                        dialog.dismiss();

                        PlaylistSongDao playlistSongDao =
                                new PlaylistSongDao(activity);
                        playlistSongDao.open();
                        playlistSongDao.deleteByPlaylist(playlist.getId());
                        playlistSongDao.close();

                        PlaylistDao playlistDao = new PlaylistDao(activity);
                        playlistDao.open();
                        playlistDao.delete(playlist.getId());
                        playlistDao.close();

                        new LoadAlbumsTask().execute("");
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
     * The input is prefilled with the current title. Rename runs only for non-empty text, so
     * clearing the field and pressing Edit keeps the old title and triggers no reload.
     */
    public void showEditDialog(final PlaylistSummary playlist){
        new MaterialDialog.Builder(activity)
                .title("Edit Album Playlist?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT )
                .input("Album ", playlist.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Copying into a String lets the input be compared with "" and passed to
                        // rename.
                        StringBuilder builder = new StringBuilder(input.length());
                        builder.append(input);
                        String title = builder.toString();
                        if (!title.equals("")){
                            PlaylistDao playlistDao = new PlaylistDao(activity);
                            playlistDao.open();
                            playlistDao.rename(title, playlist.getId());
                            playlistDao.close();
                            new LoadAlbumsTask().execute("");
                        }
                    }
                })
                .show();
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);
        PackageVerifier packageVerifier = new PackageVerifier(activity);
        if (packageVerifier.matchesPackage()){
            listView = (ListView) v.findViewById(R.id.list);
        }
        titleText = (TextView) v.findViewById(R.id.textTitleDaftar);
        // The heading is set in code and replaces whatever text the layout gives this view.
        titleText.setText("Daftar Album");

        FloatingActionButton addPlaylist = (FloatingActionButton) v.findViewById(R.id.myFAB);
        addPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the rename dialog, this callback does not check for an empty name before
                // insertPlaylist, and it reloads the list after each insert.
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
                                StringBuilder builder = new StringBuilder(input.length());
                                builder.append(input);
                                PlaylistDao playlistDao = new PlaylistDao(activity);
                                playlistDao.open();
                                playlistDao.insertPlaylist(builder.toString());
                                playlistDao.close();
                                new LoadAlbumsTask().execute("");
                            }
                        }).show();
            }
        });

        // Initial load, repeated each time the view is created.
        new LoadAlbumsTask().execute("");
        return v;
    }

    private class LoadAlbumsTask extends AsyncTask<String, Bitmap, String> {

        /**
         * Each task instance owns its own dialog, so overlapping reloads each show and dismiss
         * their own.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... keys) {
            PlaylistDao playlistDao = new PlaylistDao(activity);
            playlistDao.open();
            // Written here and read in showAlbums, which AsyncTask runs on the UI thread after
            // this returns.
            albums = playlistDao.getAll();
            playlistDao.close();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            showAlbums(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before doInBackground starts. Because it is not cancelable,
            // the user cannot dismiss it while loading.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected void showAlbums(String result){
            // The progress dialog is dismissed first, whatever the result.
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            // A null result leaves the previous adapter in place. An empty list still gets an
            // adapter, which clears the rows.
            if (albums != null) {
                // We got some results, show them.
                AlbumPlaylistAdapter adapter = new AlbumPlaylistAdapter(activity, R.layout.lsv_item_album_playlist , albums);
                adapter.setListener(new AlbumPlaylistAdapter.OptionListener() {
                    @Override
                    public void onOptionSelected(int pos, PlaylistSummary playlist) {
                        // pos is the option index the adapter reports: 2 removes, and any other
                        // value, for example 1, opens the rename dialog.
                        if (pos == 2){
                            showRemoveDialog(playlist);
                        } else {
                            showEditDialog(playlist);
                        }
                    }
                });
                listView.setAdapter(adapter);
            }
        }
    }
}
