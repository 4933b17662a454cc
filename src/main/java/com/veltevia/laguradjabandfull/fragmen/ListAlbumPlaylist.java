/*
 * Lists the user's playlists, labelled as albums, and lets the user create, rename and delete
 * them. Each change is written straight to PlaylistStore on the main thread; deletes also use
 * PlaylistSongStore. After each change a new AlbumLoadTask reloads all playlists in the background
 * behind a non-cancelable progress dialog and rebuilds the adapter. The adapter reports row
 * options through OptionListener, where option 2 opens the delete confirmation and any other value
 * opens the rename dialog. Each store is opened, used for one call and closed again.
 */
package com.veltevia.laguradjabandfull.fragmen;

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
import com.veltevia.laguradjabandfull.adapter.AlbumPlaylistAdapter;
import com.veltevia.laguradjabandfull.model.PlaylistSummary;
import com.veltevia.laguradjabandfull.storage.PlaylistSongStore;
import com.veltevia.laguradjabandfull.storage.PlaylistStore;
import com.veltevia.laguradjabandfull.utils.PackageChecker;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListAlbumPlaylist extends Fragment {

	ArrayList<PlaylistSummary> albums;
	ListView list;
	/**
	 * Captured in onAttach before super is called, and used as the context for the stores, the
	 * dialogs and the adapter.
	 */
	private FragmentActivity activity;
	private TextView titleText;

	@Override
	public void onAttach(Activity activity) {
		this.activity = (FragmentActivity) activity;

		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.album_playlist_layout_fragment, container, false);

		// The ListView is looked up only when PackageChecker accepts the package.
		if (new PackageChecker(activity).isValidPackage()) {
			list = (ListView) rootView.findViewById(R.id.list);
		}
		titleText = (TextView) rootView.findViewById(R.id.textTitleDaftar);
		titleText.setText("Daftar Album");

		FloatingActionButton mySearch = (FloatingActionButton) rootView.findViewById(R.id.myFAB);
		mySearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new MaterialDialog.Builder(activity).title("Buat Playlist Baru").iconRes(R.drawable.ic_plus).inputType(InputType.TYPE_CLASS_TEXT).titleColor(Color.WHITE).contentColor(Color.WHITE).dividerColor(Color.BLACK).widgetColor(Color.WHITE).backgroundColor(Color.GRAY).input("Nama Playlist", "", new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {

						// The name is stored exactly as entered, and a fresh load then shows the
						// new row.
						String inputItem = new StringBuilder(input.length()).append(input).toString();
						PlaylistStore playlistStore = new PlaylistStore(activity);
						playlistStore.open();
						playlistStore.insertPlaylist(inputItem);
						playlistStore.close();
						new AlbumLoadTask().execute("");

					}
				}).show();

			}

		});

		new AlbumLoadTask().execute("");

		return rootView;
	}

	/**
	 * Each run shows its own progress dialog in onPreExecute and dismisses it in onPostExecute. It
	 * reads the whole playlist table rather than applying the single change.
	 */
	private class AlbumLoadTask extends AsyncTask<String, Void, String> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			PlaylistStore playlistStore = new PlaylistStore(activity);
			playlistStore.open();
			// albums is a fragment field, so each finished run replaces the list that its
			// onPostExecute then binds.
			albums = playlistStore.getAllPlaylists();
			playlistStore.close();

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

			// A non-null but empty list still gets a new adapter, which clears rows left over from
			// an earlier load.
			if (albums != null) {
				//we have data
				AlbumPlaylistAdapter albumAdt = new AlbumPlaylistAdapter(activity, R.layout.lsv_item_album_playlist, albums);
				albumAdt.setOptionListener(new AlbumPlaylistAdapter.OptionListener() {

					@Override
					public void onOptionSelected(int option, final PlaylistSummary playlist) {

						// Option 2 means delete; every other option value, e.g. 1, falls through
						// to rename.
						if (option == 2) {
							showRemoveDialog(playlist);

						} else {
							showEditDialog(playlist);
						}
					}
				});
				// A new adapter is set on every reload instead of the old one being updated.
				list.setAdapter(albumAdt);
			}
		}
	}

	public void showRemoveDialog(final PlaylistSummary playlist) {
		new MaterialDialog.Builder(activity).title("Remove Album Playlist?").content("Album: " + playlist.getTitle()).positiveText("Hapus").negativeText("Batal").onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				dialog.dismiss();

				// Songs linked to the playlist id are removed before the playlist row itself, so
				// no song entries are left pointing at a deleted id.
				PlaylistSongStore playlistSongStore = new PlaylistSongStore(activity);
				playlistSongStore.open();
				playlistSongStore.deleteSongsInPlaylist(playlist.getId());
				playlistSongStore.close();

				PlaylistStore playlistStore = new PlaylistStore(activity);
				playlistStore.open();
				playlistStore.deletePlaylist(playlist.getId());
				playlistStore.close();

				new AlbumLoadTask().execute("");
			}
		}).onNegative(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				dialog.dismiss();
			}
		}).show();
	}

	public void showEditDialog(final PlaylistSummary playlist) {
		// The input is prefilled with the current title, so confirming without edits writes the
		// same name back.
		new MaterialDialog.Builder(activity).title("Edit Album Playlist?").positiveText("Edit").negativeText("Batal").inputType(InputType.TYPE_CLASS_TEXT).input("Album ", playlist.getTitle(), new MaterialDialog.InputCallback() {
			@Override
			public void onInput(MaterialDialog dialog, CharSequence input) {

				StringBuilder newTitle = new StringBuilder(input.length());
				newTitle.append(input);

				// An empty title leaves the playlist unchanged and skips the reload. A title of
				// only spaces is not equal to "" and is saved.
				if (!newTitle.toString().equals("")) {
					PlaylistStore playlistStore = new PlaylistStore(activity);
					playlistStore.open();
					playlistStore.renamePlaylist(newTitle.toString(), playlist.getId());
					playlistStore.close();
					new AlbumLoadTask().execute("");

				}

			}
		}).show();
	}

}
