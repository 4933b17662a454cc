/*
 * Lists the saved playlists under the heading "Daftar Album" and lets the user create, rename and
 * delete them through dialogs. Each change writes to PlaylistStore on the main thread, and also to
 * PlaylistSongStore for deletes, then starts a fresh PlaylistLoadTask. That task reloads every
 * playlist in the background into the shared playlists field and rebuilds the adapter in
 * onPostExecute. The adapter reports row menu actions through a listener: action 2 opens the
 * delete dialog and any other value opens the rename dialog. The activity captured in onAttach is
 * the context for every store and dialog.
 */
package com.veltevia.lagupasbandfull.fragmen;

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
import com.veltevia.lagupasbandfull.adapter.AlbumListAdapter;
import com.veltevia.lagupasbandfull.database.PlaylistSongStore;
import com.veltevia.lagupasbandfull.database.PlaylistStore;
import com.veltevia.lagupasbandfull.model.Playlist;
import com.veltevia.lagupasbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {

    ListView playlistView;
    private TextView titleText;
    /**
     * Set in onAttach by a cast, so the host activity must be a FragmentActivity.
     */
    private FragmentActivity activity;

    /**
     * Replaced as a whole by each background load and then read in onPostExecute to build a new
     * adapter.
     */
    ArrayList<Playlist> playlists;

    /**
     * The progress dialog cannot be cancelled, so the screen stays blocked from onPreExecute until
     * onPostExecute dismisses it.
     */
    private class PlaylistLoadTask extends AsyncTask<String, Void, String> {

        ProgressDialog loadingDialog;

        @Override
        protected String doInBackground(String... params) {
            PlaylistStore dataSource = new PlaylistStore(activity);
            dataSource.open();
            playlists = dataSource.getAllPlaylists();
            dataSource.close();
            return "Executed";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(getContext());
            loadingDialog.setMessage("Loading...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // The check covers a dialog that was never created or is already closed before dismiss
            // is called.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // If the store returns null, the previous adapter stays on the list unchanged.
            if (playlists != null) {
                AlbumListAdapter adapter = new AlbumListAdapter(
                        activity, R.layout.lsv_item_album_playlist,
                        playlists);
                adapter.setListener(new AlbumListAdapter.AlbumMenuListener() {
                    @Override
                    public void onMenuAction(int action, Playlist playlist) {
                        // Example: a menu callback with action 2 asks to delete; 0, 1 or any other
                        // number goes to the rename dialog.
                        if (action == 2) {
                            showDeleteDialog(playlist);
                        } else {
                            showEditDialog(playlist);
                        }
                    }
                });
                playlistView.setAdapter(adapter);
            }
        }
    }

    public void showDeleteDialog(final Playlist playlist) {
        new MaterialDialog.Builder(activity)
                .title("Remove Album Playlist?")
                .content("Album: " + playlist.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The playlist's song rows are deleted before the playlist row itself, and
                        // both deletes use the same playlist id.
                        dialog.dismiss();
                        // Delete playlist
                        PlaylistSongStore playlistSongStore = new PlaylistSongStore(activity);
                        playlistSongStore.open();
                        playlistSongStore.deleteByPlaylist(playlist.getId());
                        playlistSongStore.close();
                        PlaylistStore playlistStore = new PlaylistStore(activity);
                        playlistStore.open();
                        playlistStore.deletePlaylist(playlist.getId());
                        // After both stores are closed, a full reload runs so the removed playlist
                        // disappears from the list.
                        playlistStore.close();

                        // Refresh the playlists
                        new PlaylistLoadTask().execute("");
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

    public void showEditDialog(final Playlist playlist) {
        new MaterialDialog.Builder(activity)
                .title("Edit Album Playlist?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Album ", playlist.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        StringBuilder sb = new StringBuilder(input.length());
                        sb.append(input);
                        String newName = sb.toString();
                        // An empty name writes nothing and skips the reload. A name made only of
                        // spaces, such as " ", passes this check and is saved.
                        if (!newName.equals("")) {
                            // Update playlist
                            PlaylistStore playlistStore = new PlaylistStore(activity);
                            playlistStore.open();
                            playlistStore.renamePlaylist(sb.toString(), playlist.getId());
                            playlistStore.close();

                            // Refresh the playlists
                            new PlaylistLoadTask().execute("");
                        }
                    }
                })
                .show();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast happens before super.onAttach, so the field is ready for any code that runs
        // during attachment.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);
        PackageVerifier packageVerifier = new PackageVerifier(activity);
        if (packageVerifier.isPackageValid()) {
            // The list reference is assigned only when the verifier returns true; otherwise it
            // stays null on a fresh instance.
            playlistView = (ListView) v.findViewById(R.id.list);
        }
        titleText = (TextView) v.findViewById(R.id.textTitleDaftar);
        // Set in code, so this text replaces whatever the layout declares for the heading.
        titleText.setText("Daftar Album");

        FloatingActionButton fab = (FloatingActionButton) v.findViewById(R.id.myFAB);

        fab.setOnClickListener(new View.OnClickListener() {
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
                                //.... Processing EditText input here
                                StringBuilder sb = new StringBuilder(input.length());
                                sb.append(input);
                                PlaylistStore dataSource = new PlaylistStore(activity);
                                dataSource.open();
                                // The typed text is inserted as is. The reload that follows shows
                                // the new playlist together with the existing ones.
                                dataSource.insertPlaylist(sb.toString());
                                dataSource.close();
                                new PlaylistLoadTask().execute("");
                            }
                        }).show();
            }
        });

        // Every view creation starts a full load, so returning to this screen rereads the
        // playlists from the store.
        new PlaylistLoadTask().execute("");
        return v;
    }
}
