/*
 * Lists the user's playlist albums from PlaylistDao and lets the user create, rename and remove
 * them through MaterialDialog prompts. Each change writes through a freshly opened DAO, closes it,
 * and then starts a new LoadAlbumsTask. That task shows a non-cancelable progress dialog, reads
 * all albums in the background into the albums field, and binds an AlbumListAdapter on the UI
 * thread. The adapter's row actions call back into removeAlbum or editAlbum, so the list is
 * rebuilt from the database after every change instead of being patched in memory.
 */
package com.veltevia.lagusupermanisdeadbandfull.fragmen;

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
import com.veltevia.lagusupermanisdeadbandfull.adapter.AlbumListAdapter;
import com.veltevia.lagusupermanisdeadbandfull.database.PlaylistSongDao;
import com.veltevia.lagusupermanisdeadbandfull.database.PlaylistDao;
import com.veltevia.lagusupermanisdeadbandfull.model.PlaylistEntry;
import com.veltevia.lagusupermanisdeadbandfull.util.PackageChecker;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {

    /**
     * Captured in onAttach before the superclass call. It is the Context for the MaterialDialogs
     * and for every DAO in this fragment.
     */
    private FragmentActivity activity;
    ListView listView;
    private TextView titleText;

    /**
     * Replaced on each load by doInBackground and read by showAlbums after the load finishes.
     */
    ArrayList<PlaylistEntry> albums;

    /**
     * Asks for confirmation first. On the positive button it calls
     * PlaylistSongDao.deleteFromPlaylist and then PlaylistDao.delete with the same entry id, each
     * inside its own open/close pair, and then reloads the list.
     */
    public void removeAlbum(final PlaylistEntry entry) {
        new MaterialDialog.Builder(activity)
                .title("Remove Album Playlist?")
                .content("Album: " + entry.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        PlaylistSongDao playlistSongDao = new PlaylistSongDao(activity);
                        playlistSongDao.open();
                        playlistSongDao.deleteFromPlaylist(entry.getId());
                        playlistSongDao.close();

                        PlaylistDao playlistDao = new PlaylistDao(activity);
                        playlistDao.open();
                        playlistDao.delete(entry.getId());
                        playlistDao.close();
                        new LoadAlbumsTask().execute("");

                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * The input is prefilled with the current title. An empty submission changes nothing; any
     * other text is saved with updateTitle under the entry's id and followed by a reload.
     */
    public void editAlbum(final PlaylistEntry entry) {
        new MaterialDialog.Builder(activity)
                .title("Edit Album Playlist?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Album ", entry.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Copies the CharSequence into a String so it can be compared and passed
                        // to the DAO.
                        StringBuilder s = new StringBuilder(input.length());
                        s.append(input);
                        if (!s.toString().equals("")) {
                            PlaylistDao playlistDao = new PlaylistDao(activity);
                            playlistDao.open();
                            playlistDao.updateTitle(s.toString(), entry.getId());
                            playlistDao.close();
                            new LoadAlbumsTask().execute("");
                        }

                    }
                }).show();

    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires a FragmentActivity host; a plain Activity would throw
        // ClassCastException here.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);
        PackageChecker packageChecker = new PackageChecker(activity);
        // listView is looked up only when PackageChecker.isValidPackage() returns true; showAlbums
        // later binds its adapter to this field.
        if (packageChecker.isValidPackage()) {
            listView = (ListView) rootView.findViewById(R.id.list);
        }
        titleText = (TextView) rootView.findViewById(R.id.textTitleDaftar);
        titleText.setText("Daftar Album");
        FloatingActionButton addButton = (FloatingActionButton) rootView.findViewById(R.id.myFAB);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                                // The entered text is inserted as given, without the empty check
                                // that editAlbum applies.
                                StringBuilder s = new StringBuilder(input.length());
                                s.append(input);
                                PlaylistDao playlistDao = new PlaylistDao(activity);
                                playlistDao.open();
                                playlistDao.insert(s.toString());
                                playlistDao.close();
                                new LoadAlbumsTask().execute("");
                            }
                        }).show();

            }
        });

        // Initial load. Each later change starts a new task instance, because an AsyncTask can be
        // executed only once.
        new LoadAlbumsTask().execute("");

        return rootView;
    }

    private class LoadAlbumsTask extends AsyncTask<String, String, String> {
        /**
         * Created in onPreExecute and dismissed in showAlbums, so it covers the screen for the
         * whole load.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            PlaylistDao playlistDao = new PlaylistDao(activity);
            playlistDao.open();
            // The DAO is closed before returning, so no connection is held while the UI updates.
            albums = playlistDao.getAll();
            playlistDao.close();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            showAlbums(s);
        }

        protected void showAlbums(String s) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null result keeps the previous adapter in place, while an empty list still gets a
            // new, empty adapter.
            if (albums != null) {
                AlbumListAdapter adapter = new AlbumListAdapter(activity, R.layout.lsv_item_album_playlist, albums);
                adapter.setListener(new AlbumListAdapter.OnAlbumActionListener() {
                    @Override
                    public void onAlbumAction(int mode, PlaylistEntry entry) {
                        // mode 2 asks for removal, anything else for editing
                        if (mode == 2) {
                            removeAlbum(entry);
                        } else {
                            editAlbum(entry);
                        }
                    }
                });
                listView.setAdapter(adapter);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses getContext() instead of the activity field. With setCancelable(false) the
            // dialog stays up until showAlbums dismisses it.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
