/*
 * Lists the playlists ("albums") stored in the local database and lets the user create, rename and
 * delete them through dialogs. Every change is written to the database at once through
 * PlaylistStore or PlaylistSongStore, each opened and closed around its call. A new LoadAlbumsTask
 * then rebuilds the whole adapter. The adapter's option callback sends each row's action to the
 * remove or edit dialog. The activity stored in onAttach is the context for every dialog and
 * store, so it has to be attached before any of them run.
 */
package com.veltevia.lagusamsonsbandfull.fragmen;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagusamsonsbandfull.adapters.AlbumPlaylistAdapter;
import com.veltevia.lagusamsonsbandfull.database.PlaylistSongStore;
import com.veltevia.lagusamsonsbandfull.database.PlaylistStore;
import com.veltevia.lagusamsonsbandfull.model.Playlist;
import com.veltevia.lagusamsonsbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

/*
** Daftar album playlist
** Menampilkan album playlist yang tersimpan di database
 */


public class ListAlbumPlaylist extends Fragment {
	
	ListView listView;
	/**
	 * Set in onAttach and used as the context for every dialog, every database store and the
	 * adapter.
	 */
	private FragmentActivity activity;
	private TextView titleText;
	/**
	 * Replaced by each LoadAlbumsTask on its worker thread and read in that task's onPostExecute.
	 */
	ArrayList<Playlist> albums;


    /**
     * Asks for confirmation before deleting. On "Hapus" it removes the playlist's song entries and
     * then the playlist row itself, and reloads the list; "Batal" only closes the dialog.
     */
    public void showRemoveDialog(final Playlist playlist){
        new MaterialDialog.Builder(activity)
                .title("Remove Album Playlist?")
                .content("Album: " + playlist.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                        PlaylistSongStore pds = new PlaylistSongStore(activity);
                        pds.open();
                        // Song entries are removed first, so no song rows are left pointing at a
                        // playlist id that no longer exists.
                        pds.removeAllFromPlaylist(playlist.getId());
                        pds.close();

                        PlaylistStore pst = new PlaylistStore(activity);
                        pst.open();
                        pst.deletePlaylist(playlist.getId());
                        pst.close();
                        // Reloads from the database, so the deleted album disappears from the
                        // list.
                        new LoadAlbumsTask().execute("");
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Opens a text dialog prefilled with the current title. A non-empty entry renames the playlist
     * by id and reloads the list.
     */
    public void showEditDialog(final Playlist playlist){
        new MaterialDialog.Builder(activity)
                .title("Edit Album Playlist?")
                .positiveText("Edit")
                .negativeText("Batal")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Album ", playlist.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        StringBuilder builder = new StringBuilder(input.length());
                        builder.append(input);
                        // Empty input is ignored, so a playlist is never renamed to an empty title
                        // here.
                        if(!builder.toString().equals("")){
                            PlaylistStore pst = new PlaylistStore(activity);
                            pst.open();
                            pst.renamePlaylist(builder.toString(), playlist.getId());
                            pst.close();
                            new LoadAlbumsTask().execute("");
                        }
                    }
                })
                .show();
    }
	
	@Override
	public void onAttach(Activity activity) {
		// Cast to FragmentActivity, so this fragment expects to be attached to one. The field is
		// set before super.onAttach runs.
		this.activity = (FragmentActivity)activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);
		// listView is looked up only when the package check passes.
		if(new PackageVerifier(activity).isPackageValid()){
			listView = (ListView)v.findViewById(R.id.list);
		}

        titleText = (TextView)v.findViewById(R.id.textTitleDaftar);
        // The header text is fixed in code, not taken from the layout.
        titleText.setText("Daftar Album");
        FloatingActionButton myFab = (FloatingActionButton) v.findViewById(R.id.myFAB);
        myFab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Create dialog: whatever is typed becomes a new playlist name, and the list is
                // reloaded right after the insert.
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
                                PlaylistStore pst = new PlaylistStore(activity);
                                pst.open();
                                // The name is stored exactly as typed, with no check for an empty
                                // value.
                                pst.insertPlaylist(builder.toString());
                                pst.close();
                                new LoadAlbumsTask().execute("");
                            }
                        }).show();
            }
        });

		// First load of the stored playlists when the view is built.
		new LoadAlbumsTask().execute("");

		return v;
	}

    private class LoadAlbumsTask extends AsyncTask<String, Void, String> {
        /**
         * Each task instance owns its own dialog, so reloads started back to back each show and
         * dismiss their own dialog.
         */
        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... params) {
            PlaylistStore pst = new PlaylistStore(activity);
            pst.open();
            // albums comes straight from the store; it is checked for null before use on the main
            // thread.
            albums = pst.getAllPlaylists();
            pst.close();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed only if it was created and is still showing.
            if(progressDialog != null){
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
            // Any non-null list gets a new adapter, even an empty one, so an emptied list clears
            // the rows shown before.
            if(albums!=null)
            {
                AlbumPlaylistAdapter albumAdapter = new AlbumPlaylistAdapter(activity, R.layout.lsv_item_album_playlist, albums);
                albumAdapter.setListener(new AlbumPlaylistAdapter.AlbumOptionListener() {
                    @Override
                    public void onOptionSelected(int action, Playlist album) {
                        // Action code 2 opens the remove dialog, and every other code opens the
                        // rename dialog, e.g. 1 leads to showEditDialog.
                        if(action==2){
                            showRemoveDialog(album);
                        }else{
                            showEditDialog(album);
                        }
                    }
                });
                listView.setAdapter(albumAdapter);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background read starts; setCancelable(false) keeps the user from
            // dismissing it while the read runs.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

}
