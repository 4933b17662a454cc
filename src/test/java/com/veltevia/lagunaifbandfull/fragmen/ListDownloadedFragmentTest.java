/*
 * Exercises the downloaded-songs screen against songs placed both on disk and in
 * DownloadedSongStore. The tests check the list order, offline playback through the real player
 * service, deletion with its confirm dialog, search with its empty text, and adding a song to a
 * playlist. bindTheRealService binds ExoPlayerService before each test, so a tapped row's
 * PlayerActivity intent can be opened and its playback checked on that service. Every test seeds
 * the store through downloaded before hosting the fragment, whose first load lists what is already
 * there.
 */
package com.veltevia.lagunaifbandfull.fragmen;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.veltevia.lagunaifbandfull.activities.PlayerActivity;
import com.veltevia.lagunaifbandfull.activities.ScreenSupport;
import com.veltevia.lagunaifbandfull.database.DownloadedSongStore;
import com.veltevia.lagunaifbandfull.database.PlaylistSongStore;
import com.veltevia.lagunaifbandfull.database.PlaylistStore;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.service.ExoPlayerService;
import com.veltevia.lagustinkybandfull.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.chooseMenuItem;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.hostFragment;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.idleFor;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.openPlayer;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.pickListItem;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.song;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListDownloadedFragmentTest {
    private Application app;
    private ExoPlayerService service;

    @Before
    public void bindTheRealService() {
        app = RuntimeEnvironment.getApplication();
        // The binding is kept so the tap test can check what the service plays after openPlayer.
        service = ScreenSupport.bindPlayerService();
    }

    /** Records a song as AudioDownloadService does: the mp3 saved under download_folder, its path in the store. */
    static Song downloaded(Song song, String file) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The folder name comes from the same download_folder string the app uses, so the stored
        // path looks like a real download; mkdirs simply returns false when the folder already
        // exists.
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.download_folder));
        folder.mkdirs();
        // A random UUID name keeps two copies of the same stub from colliding and leaves the
        // stored path as the only link between the song and its file.
        File saved = new File(folder, UUID.randomUUID().toString());
        Files.copy(new File("stubs/backend/mp3/" + file).toPath(), saved.toPath());
        // The path is set before insert so the store records where the file is.
        song.setPath(saved.getPath());
        DownloadedSongStore store = new DownloadedSongStore(app);
        // Each call opens and closes its own store connection, so none is left open while the
        // fragment reads.
        store.open();
        store.insert(song);
        store.close();
        return song;
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.radio_title)).getText().toString();
    }

    @Test
    public void listsTheDownloadedSongsPlaysOneOfflineAndRemovesOne() throws Exception {
        ScreenSupport.saveSettings(app);
        downloaded(song(101, "Morning Rain", "morning_rain.mp3"), "morning_rain.mp3");
        Song boats = downloaded(song(103, "Paper Boats", "paper_boats.mp3"), "paper_boats.mp3");
        ListDownloadedFragment fragment = hostFragment(new ListDownloadedFragment());
        final ListView list = (ListView) fragment.getView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        idleFor(100);
        // Two rows for the two seeded songs; Paper Boats, inserted second, is shown first.
        assertEquals(2, list.getChildCount());
        assertEquals("Paper Boats", title(list.getChildAt(0)));
        assertEquals("Morning Rain", title(list.getChildAt(1)));

        // With the default network switched off, the tap must still play; the check on the media
        // source URI's path proves the copied file was used rather than a remote URL.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        list.getChildAt(0).findViewById(R.id.rel_item).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        openPlayer(play);
        assertEquals("Paper Boats", service.getCurrentTrack().getTitle());
        assertEquals(boats.getPath(), SimpleExoPlayer.getLastCreatedForTest().getMediaSourceForTest().getUri().getPath());
        assertTrue(service.isPlaying());

        // Option 1 asks to delete; the dialog names the song after the Lagu label, and confirming
        // must remove both the row and the file on disk.
        chooseMenuItem(list.getChildAt(0).findViewById(R.id.buttonViewOption), 1);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Lagu: Paper Boats", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // The count drops from 2 to 1 once the delete finishes; the idle then lets the remaining
        // row be laid out at position 0.
        waitFor(() -> list.getAdapter().getCount() == 1);
        idleFor(100);
        assertEquals("Morning Rain", title(list.getChildAt(0)));
        assertFalse(new File(boats.getPath()).exists());
    }
    @Test
    public void theEmptyTextGoesWhenALaterSearchFindsSongs() throws Exception {
        downloaded(song(101, "Morning Rain", "morning_rain.mp3"), "morning_rain.mp3");
        View view = hostFragment(new ListDownloadedFragment()).getView();
        EditText input = (EditText) view.findViewById(R.id.edtSearch);
        View empty = view.findViewById(R.id.emptyElementBookmark);
        // A term with no match must show the empty element first, so that the later search has
        // something to hide.
        input.setText("zzz");
        view.findViewById(R.id.btn_search).performClick();
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The lower-case term still finds Morning Rain, whose only match is the capitalised Rain,
        // so the search ignores case; one hit must set the empty element back to GONE.
        input.setText("rain");
        view.findViewById(R.id.btn_search).performClick();
        waitFor(() -> ((ListView) view.findViewById(R.id.list)).getAdapter().getCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void theOptionMenuAddsADownloadedSongToTheChosenPlaylist() throws Exception {
        downloaded(song(104, "Last Train Home", "last_train_home.mp3"), "last_train_home.mp3");
        PlaylistStore playlists = new PlaylistStore(app);
        playlists.open();
        playlists.create("Road Trip");
        // Only the id of the second playlist is kept, since that is where the song is expected to
        // land.
        int nightDrive = playlists.create("Night Drive").intValue();
        playlists.close();
        ListDownloadedFragment fragment = hostFragment(new ListDownloadedFragment());
        final ListView list = (ListView) fragment.getView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        idleFor(100);

        chooseMenuItem(list.getChildAt(0).findViewById(R.id.buttonViewOption), 0);
        // Picking entry 0 of the playlist chooser adds the song to Night Drive, the playlist
        // created last, so the chooser lists the newer playlist first.
        pickListItem(0);

        PlaylistSongStore songs = new PlaylistSongStore(app);
        songs.open();
        // Reading back through PlaylistSongStore checks what was stored, not only what the screen
        // shows.
        assertEquals("Last Train Home", songs.getByPlaylist(nightDrive).get(0).getTitle());
        songs.close();
    }
}
