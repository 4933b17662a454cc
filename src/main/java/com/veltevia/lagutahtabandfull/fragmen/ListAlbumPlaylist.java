/*
 * Manages user-created album playlists: it lists them, creates new ones from a floating button,
 * and renames or removes an entry through the adapter's per-item option callback. Each change
 * writes through a PlaylistDao or PlaylistSongDao that is opened and closed around its calls, then
 * starts a fresh LoadAlbumsTask. That task reads all playlists off the UI thread behind a
 * non-cancelable progress dialog and rebuilds the adapter. The activity captured in onAttach is
 * the context for every DAO and dialog here.
 */
package com.veltevia.lagutahtabandfull.fragmen;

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
import com.veltevia.lagutahtabandfull.adapter.AlbumAdapter;
import com.veltevia.lagutahtabandfull.database.PlaylistDao;
import com.veltevia.lagutahtabandfull.database.PlaylistSongDao;
import com.veltevia.lagutahtabandfull.model.PlaylistItem;
import com.veltevia.lagutahtabandfull.util.LicenseChecker;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {

    ListView albumList;
    /**
     * Latest snapshot from getAllPlaylists; each load replaces it, and onPostExecute reads it
     * back.
     */
    ArrayList<PlaylistItem> albums;
    private FragmentActivity activity;
    private TextView titleView;

    @Override
    public void onAttach(Activity activity) {
        // Stored before the super call; the cast throws ClassCastException if the host is not a
        // FragmentActivity.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    public void showRemoveDialog(final PlaylistItem item) {
        MaterialDialog.SingleButtonCallback singleCallback =
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        dialog.dismiss();

                        // The playlist's song rows are removed first by the same id, then the
                        // playlist row; each DAO is opened and closed around its single call.
                        PlaylistSongDao songDao = new PlaylistSongDao(activity);
                        songDao.open();
                        songDao.deleteByPlaylist(item.getId());
                        songDao.close();

                        PlaylistDao playlistDao = new PlaylistDao(activity);
                        playlistDao.open();
                        playlistDao.deletePlaylist(item.getId());
                        playlistDao.close();

                        // The whole list is reloaded from the database and the adapter rebuilt,
                        // rather than dropping the one row locally.
                        new LoadAlbumsTask().execute("");
                    }
                };

        new MaterialDialog.Builder(activity)
                .title("Remove Album Playlist?")
                .content(new StringBuilder("Album: ").append(item.getName()).toString())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(singleCallback)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void showEditDialog(final PlaylistItem item) {
        new MaterialDialog.Builder(activity)
                .title("Edit Album Playlist?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Album ", item.getName(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        StringBuilder name=new StringBuilder(input.length());
                        name.append(input);
                        // An empty entry skips both the rename and the reload, so the old name
                        // stays; whitespace-only text is not empty and is saved as typed.
                        if(!name.toString().equals("")){
                            PlaylistDao playlistDao = new PlaylistDao(activity);
                            playlistDao.open();
                            playlistDao.renamePlaylist(name.toString(), item.getId());
                            playlistDao.close();
                            new LoadAlbumsTask().execute("");
                        }
                    }
                }).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.album_playlist_layout_fragment, container, false);
        // the list is only bound when the package check passes
        if(new LicenseChecker(activity).isPackageValid()){
            albumList = (ListView) rootView.findViewById(R.id.list);
        }
        titleView = (TextView) rootView.findViewById(R.id.textTitleDaftar);
        titleView.setText("Daftar Album");

        FloatingActionButton myFab=(FloatingActionButton)rootView.findViewById(R.id.myFAB);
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
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                StringBuilder name=new StringBuilder(input.length());
                                name.append(input);
                                PlaylistDao playlistDao = new PlaylistDao(activity);
                                playlistDao.open();
                                // No empty check here, unlike the rename path, so whatever was
                                // typed, including "", is passed to insertPlaylist.
                                playlistDao.insertPlaylist(name.toString());
                                playlistDao.close();
                                new LoadAlbumsTask().execute("");
                            }
                        }).show();
            }
        });

        // Initial load on every view creation.
        new LoadAlbumsTask().execute("");

        return rootView;
    }

    private class LoadAlbumsTask extends AsyncTask<String, Void, String> {
        /**
         * Each task instance owns its own dialog, created in onPreExecute and dismissed in
         * onPostExecute; the null and isShowing checks cover a dialog that is missing or already
         * closed.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {

            PlaylistDao playlistDao = new PlaylistDao(activity);
            playlistDao.open();
            // Runs on the background thread and assigns the shared field; the UI thread reads it
            // only afterwards, in onPostExecute.
            albums = playlistDao.getAllPlaylists();
            playlistDao.close();

            return "Executed"; // this value will be returned to onPostExecute()
        }

        @Override
        protected void onPostExecute(String result) {
            if(progressDialog!=null && progressDialog.isShowing())
                progressDialog.dismiss();

            //Update the UI
            if(albums!=null){
                AlbumAdapter adapter = new AlbumAdapter(activity, R.layout.lsv_item_album_playlist, albums);
                adapter.setListener(new AlbumAdapter.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(int index, PlaylistItem item) {
                        // Option index 2 opens the remove dialog; every other index, such as 0 or
                        // 1, opens the rename dialog.
                        if(index==2)
                            showRemoveDialog(item);
                        else
                            showEditDialog(item);
                    }
                });
                // Each completed load installs a new adapter, replacing the previous one.
                albumList.setAdapter(adapter);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is showing while the DAO
            // is read.
            progressDialog = new ProgressDialog(getContext());

            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
