/*
 * Lists downloaded tracks, filters them by a search term, deletes them, and adds them to
 * playlists. DownloadedLoadTask is the only loader: it hides the keyboard, shows a progress
 * dialog, then reads either all tracks or the matches for its one string argument into the shared
 * downloads field. Its result string, "Executed" or "search", records which path it took.
 * showResults binds an AlbumPlaylistAdapter2 whose option callback routes to the delete dialog or
 * to the add-to-playlist flow, and shows a message dialog when the DAO returned null. Adding to a
 * playlist first offers to create one when none exist, then shows a picker indexed in the same
 * order as the playlist list.
 */
package com.veltevia.lagusheilaon7bandfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.veltevia.lagusheilaon7bandfull.activities.MainActivity;
import com.veltevia.lagusheilaon7bandfull.adapters.AlbumPlaylistAdapter2;
import com.veltevia.lagusheilaon7bandfull.db.DownloadedSongDao;
import com.veltevia.lagusheilaon7bandfull.db.PlaylistDao;
import com.veltevia.lagusheilaon7bandfull.db.PlaylistSongDao;
import com.veltevia.lagusheilaon7bandfull.dialog.DialogUtils;
import com.veltevia.lagusheilaon7bandfull.model.Playlist;
import com.veltevia.lagusheilaon7bandfull.model.Track;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment {
    /**
     * Captured in onAttach and used as the context for every DAO, dialog and keyboard call here.
     */
    private FragmentActivity activity;
    private EditText searchEdit;
    private ImageButton searchButton;
    private TextView titleText;
    /**
     * Hidden in onCreateView; only showEmptyMessage makes it visible.
     */
    private TextView emptyText;

    ListView listView;
    /**
     * Written by DownloadedLoadTask on its worker thread and read by showResults on the main
     * thread.
     */
    ArrayList<Track> downloads;

    public void showEmptyMessage() {
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Download lagu kosong.");
    }

    /**
     * On confirmation the track is deleted from the downloads table and the list reloads with an
     * empty term, so it shows all tracks rather than the previous search results.
     */
    public void showDeleteDialog(final Track track) {
        new MaterialDialog.Builder(activity)
                .title("Hapus Lagu ?")
                .content("Lagu: " + track.getTitle())
                .positiveText("Hapus")
                .negativeText("Batal")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        DownloadedSongDao downloadDao = new DownloadedSongDao(activity);
                        downloadDao.open();

                        downloadDao.deleteTrack(track.getId());
                        downloadDao.close();

                        ListDownloadedFragment.DownloadedLoadTask downloadLoadTask = new ListDownloadedFragment.DownloadedLoadTask();
                        downloadLoadTask.execute(new String[]{""});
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
     * The picker lists one item per playlist, added in the same order as albums, so the index
     * passed to the callback maps straight back to albums.get(index).
     */
    public void showAlbumPicker(final ArrayList<Playlist> albums, final Track track) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                StringBuilder sb;
                // The picker is dismissed first, so the confirmation message is not stacked on top
                // of it.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                PlaylistSongDao playlistSongDao = new PlaylistSongDao(activity);
                playlistSongDao.open();
                // The tapped position selects the playlist: tapping the third item gives index 2
                // and inserts the track under albums.get(2).getId().
                playlistSongDao.insertTrack(track, ((albums).get(index)).getId());
                playlistSongDao.close();

                // The confirmation reads "Lagu <track title>", then a line break, then
                // "ditambahkan ke album <item text>". The item text is the playlist title set when
                // the items were built below.
                sb = new StringBuilder();
                sb.append("Lagu ");
                sb.append(track.getTitle());
                sb.append("\r\nditambahkan ke album ");
                sb.append(item.getContent().toString());

                DialogUtils.showMessage(activity, sb.toString());
            }
        });

        // Items must be added in list order, because the callback resolves a selection by its
        // index into albums.
        for (int i = 0; i < albums.size(); i++) {
            MaterialSimpleListItem localMaterialSimpleListItem = new MaterialSimpleListItem.Builder(activity)
                    .content((albums).get(i).getTitle()).icon(R.drawable.ic_menu)
                    .backgroundColor(-7829368).build();
            adapter.add(localMaterialSimpleListItem);
        }

        // The list callback is passed as null because selections are already handled by the
        // adapter's own callback above.
        new MaterialDialog.Builder(activity).title("Pilih Album yang akan di tambah").adapter(adapter, null)
                .titleColor(-1).contentColor(-1).dividerColor(-16777216).widgetColor(-16711681)
                .backgroundColor(-7829368).show();
    }

    /**
     * Reads the playlists on the calling thread. When there are none, it asks for a name first and
     * then opens the picker.
     */
    public void showAddToAlbum(final Track track) {
        PlaylistDao playlistDao = new PlaylistDao(activity);
        playlistDao.open();
        ArrayList<Playlist> albums = playlistDao.getAllPlaylists();
        playlistDao.close();

        // A null or empty playlist list sends the user to the create dialog instead of an empty
        // picker.
        if (albums == null || albums.size() <= 0) {
            new MaterialDialog.Builder(activity)
                    .title("Buat Playlist Baru")
                    .iconRes(R.drawable.ic_plus)
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .titleColor(-1)
                    .contentColor(-1)
                    .dividerColor(-16777216)
                    .widgetColor(-1)
                    .backgroundColor(-7829368)
                    .input("Nama Playlist", "", new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            StringBuilder sb = new StringBuilder(input.length());
                            sb.append(input);

                            PlaylistDao playlistDao = new PlaylistDao(activity);
                            playlistDao.open();
                            // The playlist is inserted before the list is read again, so the
                            // picker includes it; with no playlists and the input "Rock", the
                            // picker shows the single item "Rock".
                            playlistDao.insertPlaylist(sb.toString());
                            ArrayList<Playlist> albums = playlistDao.getAllPlaylists();
                            playlistDao.close();

                            showAlbumPicker(albums, track);
                        }
                    })
                    .show();
        } else {
            showAlbumPicker(albums, track);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The field is assigned before super.onAttach, and the cast requires a FragmentActivity
        // host.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity != null) {
            // Keeps the soft keyboard hidden when the screen opens, even though the layout
            // contains a search field.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        View rootView = inflater.inflate(R.layout.listview_container_search_layout, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);

        emptyText = (TextView) rootView.findViewById(R.id.emptyElementBookmark);
        emptyText.setVisibility(View.GONE);

        titleText = (TextView) rootView.findViewById(R.id.textTitleDaftar);
        // The title stays hidden; showResults later sets its text but does not change its
        // visibility.
        titleText.setVisibility(View.GONE);

        searchEdit = (EditText) rootView.findViewById(R.id.edtSearch);
        searchButton = (ImageButton) rootView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!searchEdit.getText().equals("")) {
                    ListDownloadedFragment.DownloadedLoadTask downloadLoadTask = new ListDownloadedFragment.DownloadedLoadTask();
                    // The field's text is passed as the search term, and an empty field still
                    // reaches doInBackground as "", which loads all tracks.
                    downloadLoadTask.execute(new String[]{searchEdit.getText().toString()});
                } else {
                    ListDownloadedFragment.DownloadedLoadTask downloadLoadTask = new ListDownloadedFragment.DownloadedLoadTask();
                    downloadLoadTask.execute(new String[]{""});
                }
            }
        });

        // The initial load uses an empty term and fetches every downloaded track.
        ListDownloadedFragment.DownloadedLoadTask downloadLoadTask = new ListDownloadedFragment.DownloadedLoadTask();
        downloadLoadTask.execute(new String[]{""});

        return rootView;
    }

    private class DownloadedLoadTask extends AsyncTask<String, String, String> {
        /**
         * Each task instance owns its own dialog; it stays null when activity is null, which
         * showResults checks for.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The search field loses focus before the keyboard is hidden, so the keyboard does not
            // come back for that field.
            searchEdit.clearFocus();

            if (activity != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Passing flag 0 hides the keyboard with no extra conditions, using the decor
                // view's window token.
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            DownloadedSongDao downloadDao = new DownloadedSongDao(activity);
            downloadDao.open();

            // An empty term loads every track, and any other term goes to searchTracks.
            if (strings[0].equals("")) {
                downloads = downloadDao.getAllTracks();
            } else {
                downloads = downloadDao.searchTracks(strings[0]);
            }

            downloadDao.close();

            // The result string tells showResults which message to show if downloads comes back
            // null: "search" for a filtered load, "Executed" for a full one.
            if (!strings[0].equals("")) {
                return "search";
            } else {
                return "Executed";
            }
        }

        @Override
        protected void onPostExecute(String strings) {
            showResults(strings);
        }

        protected void showResults(String strings) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Any non-null list, including an empty one, is bound to the list view; only null
            // falls through to the message dialogs.
            if (downloads != null) {
                // The same title text is set for both full loads and searches.
                titleText.setText("Hasil Pencarian Lagu");

                AlbumPlaylistAdapter2 downloadsAdapter = new AlbumPlaylistAdapter2(activity,
                        R.layout.lsv_item_album_playlist, downloads, MainActivity.bannerAds);
                downloadsAdapter.setListener(new AlbumPlaylistAdapter2.AlbumOptionListener() {
                    @Override
                    public void onOptionSelected(int option, Track track) {
                        // Option 2 opens the delete dialog, and every other option value starts
                        // the add-to-playlist flow.
                        if (option == 2) {
                            showDeleteDialog(track);
                        } else {
                            showAddToAlbum(track);
                        }
                    }
                });
                listView.setAdapter(downloadsAdapter);

                // An empty result still gets an adapter with no rows, plus the empty-list message.
                if (downloads.size() == 0) {
                    showEmptyMessage();
                }
            } else if (strings.equals("Executed")) {
                DialogUtils.showTitledMessage(activity, "Downloaded File.", "Maaf download file masih kosong.");
            } else {
                DialogUtils.showTitledMessage(activity, "Search File.", "File yang di cari tidak ditemukan.");
            }
        }
    }
}
