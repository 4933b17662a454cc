/*
 * Manages user playlists, shown as albums: it lists them and lets the user create, rename and
 * delete one through MaterialDialog prompts. Each change runs a PlaylistDao or PlaylistSongDao
 * through an open, one operation, close sequence, then starts a new LoadAlbumsTask. That task
 * reloads the full list in the background behind a modal progress dialog and rebuilds the
 * AlbumAdapter. Row actions come back through AlbumClickListener, where action code 2 means remove
 * and any other code means edit. The activity captured in onAttach is used by all of these steps.
 */
package com.veltevia.lagugeishabandfull.fragmen;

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
import com.veltevia.lagugeishabandfull.adapters.AlbumAdapter;
import com.veltevia.lagugeishabandfull.database.PlaylistDao;
import com.veltevia.lagugeishabandfull.database.PlaylistSongDao;
import com.veltevia.lagugeishabandfull.model.PlaylistEntry;
import com.veltevia.lagugeishabandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {

    private FragmentActivity activity;
    private TextView titleText;
    ListView listView;
    ArrayList<PlaylistEntry> albums;

    /**
     * The confirm callback deletes the songs linked to entry.getId() first and the playlist row
     * itself second. Both deletes run on the main thread inside the dialog callback.
     */
    public void showRemoveDialog(final PlaylistEntry entry) {
        new MaterialDialog.Builder(activity).title("Remove Album Playlist?").content("Album: " + entry.getName())
                .positiveText("Hapus").negativeText("Batal").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog1, DialogAction which) {
                // The dialog closes before the database work starts, so it is already gone while
                // the deletes and the reload run.
                dialog1.dismiss();
                PlaylistSongDao playlistSong = new PlaylistSongDao(ListAlbumPlaylist.this.activity);
                playlistSong.open();
                playlistSong.deleteSongsInPlaylist(entry.getId());
                playlistSong.close();

                PlaylistDao playlistDao = new PlaylistDao(ListAlbumPlaylist.this.activity);
                playlistDao.open();
                playlistDao.deletePlaylist(entry.getId());
                playlistDao.close();
                // Reloading from the database, rather than dropping the row from the current list,
                // keeps the shown list equal to what is stored.
                new LoadAlbumsTask().execute(new String[]{""});
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }


    public void showEditDialog(final PlaylistEntry entry) {
        new MaterialDialog.Builder(activity).title("Edit Album Playlist?").positiveText("Edit")
                .negativeText("Batal").inputType(InputType.TYPE_CLASS_TEXT).input("Album ", entry.getName(), new MaterialDialog.InputCallback() {
            @Override public void onInput(MaterialDialog dialog, CharSequence input) {
                StringBuilder albumTitle = new StringBuilder(input.length());
                albumTitle.append(input);
                // An empty name is ignored: the playlist keeps its old name and no reload starts.
                // A name made only of spaces passes this check and is stored as typed.
                if (!albumTitle.toString().equals("")) {
                    PlaylistDao playlistDao = new PlaylistDao(ListAlbumPlaylist.this.activity);
                    playlistDao.open();
                    playlistDao.renamePlaylist(albumTitle.toString(), entry.getId());
                    playlistDao.close();
                    new LoadAlbumsTask().execute(new String[]{""});
                }
            }
        }).show();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a FragmentActivity; any other Activity type throws
        // ClassCastException here. The field is set before super.onAttach runs.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);
        // The list view is bound only when PackageVerifier reports the package as valid.
        if (new PackageVerifier(this.activity).isPackageValid()) {
            this.listView = (ListView) rootView.findViewById(R.id.list);
        }
        this.titleText = (TextView) rootView.findViewById(R.id.textTitleDaftar);
        this.titleText.setText("Daftar Album");
        ((FloatingActionButton) rootView.findViewById(R.id.myFAB)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new MaterialDialog.Builder(activity).title("Buat Playlist Baru").iconRes(R.drawable.ic_plus).inputType(InputType.TYPE_CLASS_TEXT).titleColor(-1).contentColor(-1).dividerColor(-16777216).widgetColor(-1).backgroundColor(-7829368).input("Nama Playlist", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // The typed text is copied into a String, inserted as a new
                                // playlist, and the whole list is then reloaded.
                                StringBuilder albumTitle = new StringBuilder(input.length()).append(input);

                                PlaylistDao playlistDao = new PlaylistDao(ListAlbumPlaylist.this.activity);
                                playlistDao.open();
                                playlistDao.insertPlaylist(albumTitle.toString());
                                playlistDao.close();
                                new LoadAlbumsTask().execute(new String[]{""});
                            }
                        }).show();
            }
        });
        new LoadAlbumsTask().execute(new String[]{""});
        return rootView;
    }

    /**
     * This is a raw AsyncTask, so parameters and result are Object. doInBackground casts its
     * varargs to String[], and onPostExecute casts the result back to String. Every call site
     * passes new String[]{""}, which arrives as the varargs array itself, so the String[] cast
     * holds.
     */
    private class LoadAlbumsTask extends AsyncTask {
        ProgressDialog progressDialog;

        protected String loadAlbums(String... input) {
            PlaylistDao playlistDao = new PlaylistDao(ListAlbumPlaylist.this.activity);
            playlistDao.open();
            // The outer albums field is replaced with a new list on each load; the input strings
            // are not read.
            ListAlbumPlaylist.this.albums = playlistDao.getAllPlaylists();
            playlistDao.close();
            return "Executed";
        }

        @Override
        protected void onPostExecute(Object result) {
            showAlbums((String) result);
        }

        protected void showAlbums(String result) {
            // The dialog from onPreExecute is closed first, so it goes away even when the load
            // returned null and no adapter is built.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (ListAlbumPlaylist.this.albums != null) {
                AlbumAdapter adapter = new AlbumAdapter(ListAlbumPlaylist.this.activity, R.layout.lsv_item_album_playlist, ListAlbumPlaylist.this.albums);
                adapter.setListener(new AlbumAdapter.AlbumClickListener() {
                    @Override
                    public void onAlbumAction(int action, PlaylistEntry entry) {
                        // Code 2 opens the remove confirmation; every other code, including
                        // unknown ones, opens the rename prompt.
                        if (action == 2) {
                            ListAlbumPlaylist.this.showRemoveDialog(entry);
                        } else {
                            ListAlbumPlaylist.this.showEditDialog(entry);
                        }
                    }
                });
                ListAlbumPlaylist.this.listView.setAdapter(adapter);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadAlbums((String[])objects);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(ListAlbumPlaylist.this.getContext());
            this.progressDialog.setMessage("Loading...");
            // Because it is not cancelable, the dialog stays up until showAlbums dismisses it
            // after the load.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }
}
