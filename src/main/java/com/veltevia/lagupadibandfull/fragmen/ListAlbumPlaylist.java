/*
 * Manages user playlists, which are shown as albums. It lists every playlist from PlaylistDao,
 * creates one from the floating button's input dialog, and renames or removes one through each
 * row's option callback. Each change is written synchronously through a DAO that is opened and
 * closed around the call. A fresh LoadAlbumsTask then reloads the whole list and rebuilds the
 * adapter. While it runs, LoadAlbumsTask blocks the screen with a non-cancelable progress dialog
 * until onPostExecute binds the result. The activity captured in onAttach is the context for every
 * DAO and dialog.
 */
package com.veltevia.lagupadibandfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.veltevia.lagupadibandfull.adapter.AlbumAdapter;
import com.veltevia.lagupadibandfull.database.PlaylistSongDao;
import com.veltevia.lagupadibandfull.database.PlaylistDao;
import com.veltevia.lagupadibandfull.model.Playlist;
import com.veltevia.lagupadibandfull.i.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {
    /**
     * Replaced as a whole by each LoadAlbumsTask. It is written off the UI thread and read in
     * onPostExecute.
     */
    ArrayList<Playlist> albums;
    ListView listView;
    private FragmentActivity activity;
    private TextView titleView;

    class CreatePlaylistClickListener implements View.OnClickListener {
        CreatePlaylistClickListener() {
        }

        @Override
        public void onClick(View view) {
            new MaterialDialog.Builder(ListAlbumPlaylist.this.activity).title("Buat Playlist Baru").iconRes(R.drawable.ic_plus).inputType(InputType.TYPE_CLASS_TEXT).titleColor(-1).contentColor(-1).dividerColor(-16777216).widgetColor(-1).backgroundColor(-7829368).input("Nama Playlist", "", new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence input) {
                    // Any submitted text, including an empty string, is inserted as a new playlist
                    // name. The list is then reloaded.
                    StringBuilder sb = new StringBuilder(input.length());
                    sb.append(input);
                    PlaylistDao dao = new PlaylistDao(ListAlbumPlaylist.this.activity);
                    dao.open();
                    dao.insertPlaylist(sb.toString());
                    dao.close();
                    new LoadAlbumsTask().execute(new String[]{""});
                }
            }).show();
        }
    }

    class RemoveAlbumCallback implements MaterialDialog.SingleButtonCallback {
        private final Playlist album;

        RemoveAlbumCallback(Playlist playlist) {
            this.album = playlist;
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
            // First removes the entries that deleteByPlaylist finds for this playlist id, then
            // deletes the playlist row with the same id. Each step uses its own DAO, and the list
            // is reloaded afterwards.
            PlaylistSongDao dao = new PlaylistSongDao(ListAlbumPlaylist.this.activity);
            dao.open();
            dao.deleteByPlaylist(this.album.getId());
            dao.close();
            PlaylistDao dao2 = new PlaylistDao(ListAlbumPlaylist.this.activity);
            dao2.open();
            dao2.deletePlaylist(this.album.getId());
            dao2.close();
            new LoadAlbumsTask().execute(new String[]{""});
        }
    }

    class DismissCallback implements MaterialDialog.SingleButtonCallback {
        DismissCallback() {
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
        }
    }

    class EditAlbumCallback implements MaterialDialog.InputCallback {
        private final Playlist album;

        EditAlbumCallback(Playlist playlist) {
            this.album = playlist;
        }

        @Override
        public void onInput(MaterialDialog dialog, CharSequence input) {
            StringBuilder sb = new StringBuilder(input.length());
            sb.append(input);
            // Empty input is ignored, so neither the rename nor the reload happens.
            if (!sb.toString().equals("")) {
                PlaylistDao dao = new PlaylistDao(ListAlbumPlaylist.this.activity);
                dao.open();
                dao.renamePlaylist(sb.toString(), this.album.getId());
                dao.close();
                new LoadAlbumsTask().execute(new String[]{""});
            }
        }
    }

    private class LoadAlbumsTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        private LoadAlbumsTask() {
        }

        protected String loadAlbums(String... strings) {
            PlaylistDao dao = new PlaylistDao(ListAlbumPlaylist.this.activity);
            dao.open();
            // If getAllPlaylists returns null, showAlbums keeps whatever adapter the list already
            // had.
            ListAlbumPlaylist.this.albums = dao.getAllPlaylists();
            dao.close();
            return "Executed";
        }

        protected void showAlbums(String result) {
            // The dialog is dismissed before binding, so it also closes when no playlists came
            // back.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (ListAlbumPlaylist.this.albums != null) {
                AlbumAdapter adapter = new AlbumAdapter(ListAlbumPlaylist.this.activity, R.layout.lsv_item_album_playlist, ListAlbumPlaylist.this.albums);
                adapter.setOptionClickListener(new AlbumAdapter.OptionClickListener() {
                    @Override
                    public void onOptionSelected(int option, Playlist album) {
                        // Option code 2 opens the remove confirmation. Every other code opens the
                        // rename dialog.
                        if (option == 2) {
                            ListAlbumPlaylist.this.showRemoveDialog(album);
                        } else {
                            ListAlbumPlaylist.this.showEditDialog(album);
                        }
                    }
                });
                ListAlbumPlaylist.this.listView.setAdapter(adapter);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return loadAlbums(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            showAlbums(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // setCancelable(false) keeps the user from dismissing the dialog. The screen stays
            // blocked until showAlbums dismisses it after the background read.
            this.progressDialog = new ProgressDialog(ListAlbumPlaylist.this.getContext());
            this.progressDialog.setMessage("Loading...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    public ListAlbumPlaylist() {
    }

    public void showRemoveDialog(Playlist album) {
        // Confirming runs RemoveAlbumCallback for this playlist. Cancelling only dismisses the
        // dialog.
        new MaterialDialog.Builder(this.activity).title("Remove Album Playlist?").content("Album: " + album.getTitle()).positiveText("Hapus").negativeText("Batal").onPositive(new RemoveAlbumCallback(album)).onNegative(new DismissCallback()).show();
    }

    public void showEditDialog(Playlist album) {
        // inputType(1) equals InputType.TYPE_CLASS_TEXT. The field is prefilled with the current
        // title, so submitting it unchanged renames the playlist to the same value.
        new MaterialDialog.Builder(this.activity).title("Edit Album Playlist?").positiveText("Edit").negativeText("Batal").inputType(1).input("Album ", album.getTitle(), new EditAlbumCallback(album)).show();
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach and cast to FragmentActivity. Hosting this fragment in any
        // other Activity type throws ClassCastException.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);
        // listView is assigned only when PackageVerifier.isValidPackage() returns true.
        if (new PackageVerifier(this.activity).isValidPackage()) {
            this.listView = (ListView) rootView.findViewById(R.id.list);
        }
        this.titleView = (TextView) rootView.findViewById(R.id.textTitleDaftar);
        this.titleView.setText("Daftar Album");
        ((FloatingActionButton) rootView.findViewById(R.id.myFAB)).setOnClickListener(new CreatePlaylistClickListener());
        // The first load starts as soon as the view is built. Every later refresh uses a new task
        // of the same type.
        new LoadAlbumsTask().execute(new String[]{""});
        return rootView;
    }
}
