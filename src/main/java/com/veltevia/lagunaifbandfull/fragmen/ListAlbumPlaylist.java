/*
 * Lists playlists, titled here as albums, and lets the user create, rename or delete them through
 * dialogs. Each change writes to PlaylistStore on the main thread and then starts a fresh
 * AlbumLoadTask. That task shows a progress dialog that cannot be cancelled, reads every playlist
 * in the background into the albums field, and rebuilds the ListView adapter when it finishes. The
 * adapter's menu callback sends each row action to the delete or edit dialog. The activity
 * captured in onAttach serves as the context for every dialog and store.
 */
package com.veltevia.lagunaifbandfull.fragmen;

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
import com.veltevia.lagunaifbandfull.adapters.AlbumAdapter;
import com.veltevia.lagunaifbandfull.database.PlaylistSongStore;
import com.veltevia.lagunaifbandfull.database.PlaylistStore;
import com.veltevia.lagunaifbandfull.model.Playlist;
import com.veltevia.lagunaifbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {

    ListView albumList;
    private TextView titleText;
    /**
     * Assigned in onAttach by a cast, which throws ClassCastException if the host is not a
     * FragmentActivity.
     */
    private FragmentActivity activity;
    ArrayList<Playlist> albums;

    public void showDeleteDialog(final Playlist playlist) {
        new MaterialDialog.Builder(this.activity).title("Remove Album Playlist?").content("Album: " + playlist.getTitle()).positiveText("Hapus").negativeText("Batal").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                // The playlist's song links are cleared before its own row is deleted, and both
                // steps use playlist.getId().
                PlaylistSongStore songRepository = new PlaylistSongStore(activity);
                songRepository.open();
                songRepository.removeAllFromPlaylist(playlist.getId());
                songRepository.close();
                PlaylistStore repository = new PlaylistStore(activity);
                repository.open();
                repository.delete(playlist.getId());
                repository.close();
                // A new task object is created for each reload because an AsyncTask instance can
                // be executed only once.
                new AlbumLoadTask().execute(new String[]{""});
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    public void showEditDialog(final Playlist playlist) {
        // The input is pre-filled with the current title, so an untouched dialog confirms the same
        // name.
        new MaterialDialog.Builder(this.activity).title("Edit Album Playlist?").positiveText("Edit").negativeText("Batal").inputType(InputType.TYPE_CLASS_TEXT).input("Album ", playlist.getTitle(), new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                StringBuilder chars = new StringBuilder(input.length());
                chars.append(input);
                // Empty input is ignored, so a rename never stores a blank title; whitespace such
                // as " " still passes this check.
                if (!chars.toString().equals("")) {
                    PlaylistStore repository = new PlaylistStore(activity);
                    repository.open();
                    repository.rename(chars.toString(), playlist.getId());
                    repository.close();
                    new AlbumLoadTask().execute(new String[]{""});
                }
            }
        }).show();
    }

    @Override
    public void onAttach(Activity activity) {
        // The field is set before super.onAttach, so the activity is already available to anything
        // that runs after this point.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);
        // The list is only bound when the package check passes
        PackageVerifier verifier=new PackageVerifier(activity);
        if(verifier.isValidPackage()){
            this.albumList = (ListView) view.findViewById(R.id.list);
        }
        this.titleText = (TextView) view.findViewById(R.id.textTitleDaftar);
        this.titleText.setText("Daftar Album");
        final FloatingActionButton button = (FloatingActionButton) view.findViewById(R.id.myFAB);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(activity).title("Buat Playlist Baru").iconRes(R.drawable.ic_plus).inputType(InputType.TYPE_CLASS_TEXT).titleColor(Color.WHITE).contentColor(Color.WHITE).dividerColor(Color.BLACK).widgetColor(Color.WHITE).backgroundColor(Color.GRAY).input("Nama Playlist", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        StringBuilder chars = new StringBuilder(input.length());
                        chars.append(input);
                        PlaylistStore repository = new PlaylistStore(activity);
                        repository.open();
                        // Unlike the rename dialog, this path has no empty check: whatever was
                        // typed, even "", goes to create.
                        repository.create(chars.toString());
                        repository.close();
                        new AlbumLoadTask().execute(new String[]{""});
                    }
                }).show();
            }
        });
        // This is the first load for the screen; every later load comes from one of the dialogs
        // above.
        new AlbumLoadTask().execute(new String[]{""});
        return view;
    }

    private class AlbumLoadTask extends AsyncTask {
        /**
         * Created on the main thread in onPreExecute and dismissed in showAlbums once the load
         * completes.
         */
        ProgressDialog progressDialog;

        private AlbumLoadTask() {
        }

        protected String loadAlbums(String... params) {
            PlaylistStore repository = new PlaylistStore(activity);
            repository.open();
            // The whole list is replaced on each load, and the adapter built in showAlbums reads
            // this field.
            albums = repository.getAll();
            repository.close();
            return "Executed";
        }

        protected void showAlbums(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // If the store returns null, no new adapter is set and the previously shown rows stay
            // visible.
            if (albums != null) {
                AlbumAdapter adapter = new AlbumAdapter(activity, R.layout.lsv_item_album_playlist, albums);
                adapter.setMenuListener(new AlbumAdapter.AlbumMenuListener() {
                    @Override
                    public void onMenuAction(int actionCode, Playlist playlist) {
                        // Action 2 deletes the album, any other action edits it
                        if (actionCode == 2) {
                            showDeleteDialog(playlist);
                        } else {
                            showEditDialog(playlist);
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
        protected void onPostExecute(Object o) {
            showAlbums((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Because the dialog cannot be cancelled, it stays on screen and blocks the back
            // button until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(ListAlbumPlaylist.this.getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
