/*
 * Lists downloaded songs from DownloadedSongStore, filters them by a search term, and lets the
 * user delete a song or add it to a playlist. Every load runs DownloadLoadTask: onPreExecute hides
 * the keyboard and shows a progress dialog, the background step fills downloads with all songs or
 * with search matches, and onPostExecute binds a PlaylistAdapter, toggles the empty message or
 * shows an info dialog. Adding a song first reads all playlists. When there are none, it asks for
 * a name, creates that playlist, reads the list again and only then shows the picker. Choosing a
 * playlist in the picker writes a song-playlist link through PlaylistSongStore.
 */
package com.veltevia.lagunaifbandfull.fragmen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.veltevia.lagunaifbandfull.activities.MainActivity;
import com.veltevia.lagunaifbandfull.adapters.PlaylistAdapter;
import com.veltevia.lagunaifbandfull.database.DownloadedSongStore;
import com.veltevia.lagunaifbandfull.database.PlaylistSongStore;
import com.veltevia.lagunaifbandfull.database.PlaylistStore;
import com.veltevia.lagunaifbandfull.dialogs.DialogHelper;
import com.veltevia.lagunaifbandfull.model.Playlist;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class ListDownloadedFragment extends Fragment {


    ListView downloadList;
    TextView emptyText;
    private ImageButton searchButton;
    private EditText searchInput;
    private TextView titleText;
    private FragmentActivity activity;
    /**
     * Written by the background step and read by showDownloads. A null value leads to an info
     * dialog, while an empty list leads to the inline empty message.
     */
    ArrayList<Song> downloads;

    /**
     * Called only when a load returns a non-null but empty list.
     */
    public void showEmptyMessage() {
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("Download lagu kosong.");
    }

    public void showDeleteDialog(final Song song) {
        new MaterialDialog.Builder(this.activity).title("Hapus Lagu ?").content("Lagu: " + song.getTitle()).positiveText("Hapus").negativeText("Batal").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                // After the delete, the reload passes "", so it lists every download and drops any
                // search filter that was active.
                DownloadedSongStore repository = new DownloadedSongStore(activity);
                repository.open();
                repository.deleteById(song.getId());
                repository.close();
                new DownloadLoadTask().execute(new String[]{""});
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Rows are added in the same order as playlists, so the callback's index maps straight back to
     * it; tapping the third row inserts the song into playlists.get(2).
     */
    public void showAlbumPicker(final ArrayList<Playlist> playlists, final Song song) {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                PlaylistSongStore songRepository = new PlaylistSongStore(activity);
                songRepository.open();
                songRepository.insert(song, playlists.get(index).getId());
                songRepository.close();
                // The message uses the tapped row's content, which is the playlist title set when
                // that row was built below.
                DialogHelper.showMessage(activity, "Lagu " + song.getTitle() + "\r\n" + "ditambahkan ke album " + item.getContent().toString());
            }
        });
        for (int i = 0; i < playlists.size(); i++) {
            adapter.add(new MaterialSimpleListItem.Builder(this.activity).content(playlists.get(i).getTitle()).icon(R.drawable.ic_menu).backgroundColor(Color.GRAY).build());
        }
        new MaterialDialog.Builder(this.activity).title("Pilih Album yang akan di tambah").adapter(adapter, null).titleColor(Color.WHITE).contentColor(Color.WHITE).dividerColor(Color.BLACK).widgetColor(Color.CYAN).backgroundColor(Color.GRAY).show();
    }

    public void addSongToAlbum(final Song song) {
        PlaylistStore repository = new PlaylistStore(this.activity);
        repository.open();
        // The playlists are read on the main thread, before any dialog is shown.
        final ArrayList<Playlist> playlists = repository.getAll();
        repository.close();
        // Without any playlist, ask for a new one first
        if (playlists == null || playlists.size() <= 0) {
            new MaterialDialog.Builder(this.activity).title("Buat Playlist Baru").iconRes(R.drawable.ic_plus).inputType(InputType.TYPE_CLASS_TEXT).titleColor(Color.WHITE).contentColor(Color.WHITE).dividerColor(Color.BLACK).widgetColor(Color.WHITE).backgroundColor(Color.GRAY).input("Nama Playlist", "", new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence input) {
                    StringBuilder chars = new StringBuilder(input.length());
                    chars.append(input);
                    PlaylistStore repository = new PlaylistStore(activity);
                    repository.open();
                    // The new playlist is created and the list is read again in one open session,
                    // so the picker that follows includes the new entry.
                    repository.create(chars.toString());
                    ArrayList<Playlist> playlists = repository.getAll();
                    repository.close();
                    showAlbumPicker(playlists, song);
                }
            }).show();
        } else {
            showAlbumPicker(playlists, song);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity is set in onAttach; the null check covers the case where the view is built
        // without it.
        if (this.activity != null) {
            // The keyboard stays hidden when the screen opens.
            this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        View view = inflater.inflate(R.layout.listview_container_search_layout, container, false);
        this.downloadList = (ListView) view.findViewById(R.id.list);
        this.emptyText = (TextView) view.findViewById(R.id.emptyElementBookmark);
        // Hidden until a load returns an empty list.
        this.emptyText.setVisibility(View.GONE);
        this.titleText = (TextView) view.findViewById(R.id.textTitleDaftar);
        // The title stays hidden here; showDownloads later sets its text but never changes its
        // visibility.
        this.titleText.setVisibility(View.GONE);
        this.searchInput = (EditText) view.findViewById(R.id.edtSearch);
        this.searchButton = (ImageButton) view.findViewById(R.id.btn_search);
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!searchInput.getText().equals("")) {
                    // The field's current text is passed on as typed; empty text arrives as "",
                    // which loadDownloads treats as a request for every song.
                    new DownloadLoadTask().execute(new String[]{ListDownloadedFragment.this.searchInput.getText().toString()});
                } else {
                    new DownloadLoadTask().execute(new String[]{""});
                }
            }
        });
        new DownloadLoadTask().execute(new String[]{""});
        return view;
    }

    private class DownloadLoadTask extends AsyncTask {
        ProgressDialog progressDialog;

        private DownloadLoadTask() {
        }

        protected String loadDownloads(String... params) {
            DownloadedSongStore downloadedSongStore = new DownloadedSongStore(activity);
            downloadedSongStore.open();
            // "" lists every song, while any other term goes to search; for example, {"rock"}
            // calls search("rock") and returns "search".
            if (params[0].equals("")) {
                downloads = downloadedSongStore.getAll();
            } else {
                downloads = downloadedSongStore.search(params[0]);
            }
            downloadedSongStore.close();
            // The returned marker tells showDownloads which dialog to show if the list comes back
            // null.
            return params[0].equals("") ? "Executed" : "search";
        }

        protected void showDownloads(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Any non-null list, even an empty one, gets an adapter, so an empty result shows the
            // inline message rather than a dialog.
            if (downloads != null) {
                titleText.setText("Hasil Pencarian Lagu");
                PlaylistAdapter adapter = new PlaylistAdapter(activity, R.layout.lsv_item_album_playlist, downloads, MainActivity.adBanner);
                adapter.setListener(new PlaylistAdapter.PlaylistActionListener() {
                    @Override
                    public void onItemAction(int actionCode, Song song) {
                        // Action 2 deletes the song, any other action adds it to an album
                        if (actionCode == 2) {
                            showDeleteDialog(song);
                        } else {
                            addSongToAlbum(song);
                        }
                    }
                });
                downloadList.setAdapter(adapter);
                if (downloads.size() == 0) {
                    showEmptyMessage();
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            } else if (result.equals("Executed")) {
                DialogHelper.showMessage(activity, "Downloaded File.", "Maaf download file masih kosong.");
            } else {
                DialogHelper.showMessage(activity, "Search File.", "File yang di cari tidak ditemukan.");
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadDownloads((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showDownloads((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The search field loses focus and the keyboard is hidden before the blocking progress
            // dialog appears.
            searchInput.clearFocus();
            // Without an activity no progress dialog is created, which is why showDownloads checks
            // it for null before dismissing it.
            if (activity != null) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }
}
