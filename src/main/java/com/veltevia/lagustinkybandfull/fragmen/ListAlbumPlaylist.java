/*
 * Manages user-made album playlists: it lists them, creates new ones from a floating button, and
 * renames or deletes them through per-item options. Every change goes through PlaylistDao or
 * PlaylistSongDao, opened and closed around the call. LoadAlbumsTask then reloads the whole list
 * from getAllPlaylists into the albums field and binds a fresh AlbumListAdapter. The ListView is
 * looked up only when PackageVerifier reports a valid package, and the later adapter binding uses
 * that reference.
 */
package com.veltevia.lagustinkybandfull.fragmen;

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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagustinkybandfull.adapter.AlbumListAdapter;
import com.veltevia.lagustinkybandfull.db.PlaylistDao;
import com.veltevia.lagustinkybandfull.db.PlaylistSongDao;
import com.veltevia.lagustinkybandfull.util2.PackageVerifier;
import com.veltevia.lagustinkybandfull.model.Playlist;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {
    ListView albumList;
    /**
     * Replaced wholesale by each LoadAlbumsTask run rather than edited in place.
     */
    ArrayList<Playlist> albums;
    /**
     * Stored in onAttach; the cast there throws ClassCastException if the host activity is not a
     * FragmentActivity.
     */
    private FragmentActivity activity;
    private TextView titleText;

    /**
     * Asks for confirmation; on Hapus it clears the album's song entries, deletes the album row
     * and reloads the list, while Batal only dismisses.
     */
    public void showDeleteDialog(final Playlist album){
        new MaterialDialog.Builder(activity)
                .title("Remove Album Playlist?")
                .content("Album: " + album.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        // Delete playlist
                        PlaylistSongDao playlistSongDao = new PlaylistSongDao(activity);
                        playlistSongDao.open();
                        // Song entries for this album id are removed before the playlist row
                        // itself is deleted, both using the same id.
                        playlistSongDao.removeAllFromPlaylist(album.getId());
                        playlistSongDao.close();

                        PlaylistDao playlistDao = new PlaylistDao(activity);
                        playlistDao.open();
                        playlistDao.deletePlaylist(album.getId());
                        playlistDao.close();
                        // Reloads from the database instead of removing the item from albums, so
                        // the list shows what was stored.
                        new LoadAlbumsTask().execute(new String[]{""});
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
     * Prefills the input with the current title; an empty entry is ignored, and any other text
     * renames the album by id and reloads.
     */
    public void showEditDialog(final Playlist album){
        new MaterialDialog.Builder(activity)
                .title("Edit Album Playlist?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType((InputType.TYPE_CLASS_TEXT))
                .input("Album ", album.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        StringBuilder builder = new StringBuilder(input.length());
                        builder.append(input);
                        // Edit playlist
                        String albumName = builder.toString();
                        // Only the exact empty string is skipped; whitespace-only text passes this
                        // test and is saved as the new name.
                        if(!albumName.equals("")){
                            PlaylistDao playlistDao = new PlaylistDao(activity);
                            playlistDao.open();
                            playlistDao.renamePlaylist(albumName, album.getId());
                            playlistDao.close();
                            new LoadAlbumsTask().execute(new String[]{""});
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);

        PackageVerifier verifier = new PackageVerifier(activity);
        boolean isPackageValid = verifier.isPackageValid();
        if(isPackageValid) {
            albumList = (ListView) rootView.findViewById(R.id.list);
        }

        titleText = (TextView) rootView.findViewById(R.id.textTitleDaftar);
        // The layout's header text is set here to the album-list title.
        titleText.setText("Daftar Album");

        FloatingActionButton myFAB = (FloatingActionButton) rootView.findViewById(R.id.myFAB);
        myFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(activity)
                        .title("Buat Playlist Baru")
                        .iconRes(R.drawable.ic_plus)
                        .inputType((InputType.TYPE_CLASS_TEXT))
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
                                // Unlike the rename path, the name is inserted without an
                                // emptiness check, so an empty entry also creates a playlist.
                                playlistDao.insertPlaylist(builder.toString());
                                playlistDao.close();
                                new LoadAlbumsTask().execute(new String[]{""});
                            }
                        })
                        .show();
            }
        });

        // Initial load; each later change launches a new task because an AsyncTask instance can
        // execute only once.
        new LoadAlbumsTask().execute(new String[]{""});

        return rootView;
    }

    private class LoadAlbumsTask extends AsyncTask {
        /**
         * Created in onPreExecute and dismissed in showAlbums; it is non-cancelable, so the screen
         * stays blocked until the load returns.
         */
        ProgressDialog progressDialog;
        protected String loadAlbums(String... params) {

            PlaylistDao playlistDao = new PlaylistDao(activity);
            playlistDao.open();
            // Runs on the background thread and replaces the albums field, which showAlbums then
            // reads on the UI thread.
            albums = playlistDao.getAllPlaylists();
            playlistDao.close();

            return "Executed";
        }

        protected void showAlbums(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null result keeps whatever adapter was bound before, while an empty list still
            // binds an empty adapter.
            if (albums != null) {
                AlbumListAdapter adapter = new AlbumListAdapter(activity, R.layout.lsv_item_album_playlist, albums);
                adapter.setOptionsListener(new AlbumListAdapter.AlbumOptionsListener() {
                    @Override
                    public void onOptionSelected(int optionCode, Playlist album) {
                        // Option code 2 means delete; every other code opens the rename dialog.
                        if(optionCode == 2){
                            showDeleteDialog(album);
                        }
                        else {
                            showEditDialog(album);
                        }
                    }
                });
                albumList.setAdapter(adapter);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadAlbums((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showAlbums((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // getContext returns the host activity here, since the task is started while the
            // fragment is attached.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
