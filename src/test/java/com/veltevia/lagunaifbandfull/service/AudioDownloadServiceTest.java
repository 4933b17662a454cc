/*
 * Drives AudioDownloadService through its start intents against the local stub backend. It checks
 * what the service broadcasts, what it records in DownloadedSongStore and what it leaves in the
 * download folder. setUp registers a receiver that appends every broadcast on ACTION to broadcasts
 * in arrival order, and outcome takes the first one carrying ERROR_DOWNLOAD as the result of a
 * download. Tests that queue several requests reuse one service instance and give each intent its
 * own increasing start id. The backend is started once for the class, before any test runs.
 */
package com.veltevia.lagunaifbandfull.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.lagunaifbandfull.Backend;
import com.veltevia.lagunaifbandfull.ExtraKeys;
import com.veltevia.lagunaifbandfull.activities.ScreenSupport;
import com.veltevia.lagunaifbandfull.database.DownloadedSongStore;
import com.veltevia.lagunaifbandfull.model.Song;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloadServiceTest {

    // The action DownloadProgressActivity listens for.
    private static final String ACTION = "com.veltevia.lagunaifbandfull.service.AudioDownloadService";
    /**
     * Each test appends a file name to this base: either a file the stub backend serves, or
     * no_such_song.mp3, which it does not serve.
     */
    private static final String MP3 = "http://127.0.0.1:8089/mp3/";

    private Application app;
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The receiver is registered before any service starts, so no progress or outcome
        // broadcast is missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(ACTION));
    }

    private Song song(int id, String title, String url) {
        Song song = new Song();
        song.setId(id);
        song.setTitle(title);
        song.setArtist("The Quiet Tides");
        song.setUrl(url);
        return song;
    }

    /** The start intent of PlayerActivity's download button. */
    private Intent start(Song song) {
        Intent start = new Intent(app, AudioDownloadService.class);
        // The song is passed whole as a serializable extra under indexKey.
        start.putExtra(ExtraKeys.indexKey, song);
        return start;
    }

    /** Starts the service as PlayerActivity's download button does, then waits for the outcome. */
    private Intent download(Song song) throws Exception {
        // create and then startCommand with flags 0 and start id 1 mirror one start from the
        // button; waitFor then blocks until a broadcast with ERROR_DOWNLOAD arrives.
        Robolectric.buildService(AudioDownloadService.class, start(song)).create().startCommand(0, 1);
        ScreenSupport.waitFor(() -> outcome() != null);
        return outcome();
    }

    private Intent outcome() {
        // Only the first intent with ERROR_DOWNLOAD counts, so a later outcome for another song is
        // not seen here; null means no song has finished yet.
        for (Intent intent : broadcasts) {
            if (intent.hasExtra("ERROR_DOWNLOAD")) {
                return intent;
            }
        }
        return null;
    }

    private File downloadFolder() {
        // Hard-codes the folder name that ListDownloadedFragmentTest takes from the
        // download_folder string; the first test checks the saved file's parent against it.
        return new File(Environment.getExternalStorageDirectory(), "BandMusic");
    }

    @Test
    public void downloadsTheMp3IntoTheFolderRecordsItAndBroadcastsProgress() throws Exception {
        String url = "http://127.0.0.1:8089/mp3/morning_rain.mp3";
        Intent outcome = download(song(101, "Morning Rain", url));

        // ERROR_DOWNLOAD 0 marks the finished download, and COMPLETE_ID carries the song id, 101.
        assertEquals(0, outcome.getIntExtra("ERROR_DOWNLOAD", -1));
        assertEquals(101, outcome.getIntExtra("COMPLETE_ID", -1));
        Intent lastProgress = null;
        // The last PERCENT_KEY broadcast is the final progress report; it must reach 100 and name
        // the song's URL as DOWNLOAD_PATH.
        for (Intent intent : broadcasts) {
            if (intent.hasExtra("PERCENT_KEY")) {
                lastProgress = intent;
            }
        }
        assertNotNull(lastProgress);
        assertEquals(url, lastProgress.getStringExtra("DOWNLOAD_PATH"));
        assertEquals(100, lastProgress.getIntExtra("PERCENT_KEY", -1));

        DownloadedSongStore store = new DownloadedSongStore(app);
        store.open();
        assertTrue(store.isDownloaded(101));
        File saved = new File(store.getPathById(101));
        store.close();
        assertEquals(downloadFolder(), saved.getParentFile());
        // The saved file must equal the stub byte for byte, so the whole body was written
        // unchanged.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/mp3/morning_rain.mp3").toPath()),
                Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void anUnknownUrlIsReportedAsFailedAndNothingIsRecorded() throws Exception {
        String url = "http://127.0.0.1:8089/mp3/no_such_song.mp3";
        Intent outcome = download(song(199, "No Such Song", url));

        // A URL the backend does not serve gives ERROR_DOWNLOAD 2, and the outcome still names the
        // URL.
        assertEquals(2, outcome.getIntExtra("ERROR_DOWNLOAD", -1));
        assertEquals(url, outcome.getStringExtra("DOWNLOAD_PATH"));
        DownloadedSongStore store = new DownloadedSongStore(app);
        store.open();
        assertFalse(store.isDownloaded(199));
        assertTrue(store.getAll().isEmpty());
        store.close();
        // File.list returns null when the folder was never created, which also counts as nothing
        // left behind.
        String[] left = downloadFolder().list();
        assertTrue(left == null || Arrays.asList(left).isEmpty());
    }

    private boolean completed(int id) {
        // The -1 default keeps broadcasts without COMPLETE_ID from matching any song id used here.
        return broadcasts.stream().anyMatch(intent -> intent.getIntExtra("COMPLETE_ID", -1) == id);
    }

    @Test
    public void aFailedDownloadLeavesTheFileOfAnEarlierOne() throws Exception {
        // One service gets three queued starts: 101 succeeds, 199 fails, and 102 comes after both,
        // so waiting for 102 covers the failure having been handled.
        Robolectric.buildService(AudioDownloadService.class).create()
                .withIntent(start(song(101, "Morning Rain", MP3 + "morning_rain.mp3"))).startCommand(0, 1)
                .withIntent(start(song(199, "No Such Song", MP3 + "no_such_song.mp3"))).startCommand(0, 2)
                .withIntent(start(song(102, "City Lights", MP3 + "city_lights.mp3"))).startCommand(0, 3);
        ScreenSupport.waitFor(() -> completed(102));

        DownloadedSongStore store = new DownloadedSongStore(app);
        store.open();
        // The path is returned only while the file is still there.
        assertNotNull(store.getPathById(101));
        store.close();
    }

    @Test
    public void aSongCancelledInTheQueueAndRequestedAgainIsDownloaded() throws Exception {
        Song second = song(102, "City Lights", MP3 + "city_lights.mp3");
        Intent cancel = new Intent(app, AudioDownloadService.class);
        // A cancel carries STOP_ID_KEY and the queued song under Data_Mp3_Track; sending the same
        // song again afterwards must queue it anew rather than drop it as cancelled.
        cancel.putExtra("STOP_ID_KEY", 1);
        cancel.putExtra("Data_Mp3_Track", second);
        Robolectric.buildService(AudioDownloadService.class).create()
                .withIntent(start(song(101, "Morning Rain", MP3 + "morning_rain.mp3"))).startCommand(0, 1)
                .withIntent(start(second)).startCommand(0, 2)
                .withIntent(cancel).startCommand(0, 3)
                .withIntent(start(second)).startCommand(0, 4);
        // The test passes only if 102 completes; a request swallowed by the earlier cancel would
        // leave waitFor waiting.
        ScreenSupport.waitFor(() -> completed(102));
    }

    @Test
    public void aSongRequestedOfflineLeavesTheQueue() throws Exception {
        // Every network is marked DISCONNECTED so the service sees no connection when the start
        // arrives.
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        Robolectric.buildService(AudioDownloadService.class, start(song(101, "Morning Rain", MP3 + "morning_rain.mp3")))
                .create().startCommand(0, 1);
        // Waits for a queue broadcast holding an empty list, which shows the song was taken out of
        // the queue; no outcome is broadcast for it.
        ScreenSupport.waitFor(() -> broadcasts.stream()
                .anyMatch(intent -> new ArrayList<Song>().equals(intent.getSerializableExtra("Data_Mp3_Track"))));
        assertEquals(null, outcome());
    }

    @Test
    public void anIdleServiceAnswersTheDownloadScreenAndTheCancelOfAFailedRow() throws Exception {
        // DownloadProgressActivity asks for the queue on resume; a failed row stays in its list.
        Intent status = new Intent(app, AudioDownloadService.class);
        // The status request differs from a start only in carrying a string, not a Song, under
        // Data_Mp3_Track.
        status.putExtra("Data_Mp3_Track", "ok");
        Intent cancel = new Intent(app, AudioDownloadService.class);
        cancel.putExtra("STOP_ID_KEY", 0);
        cancel.putExtra("Data_Mp3_Track", song(199, "No Such Song", MP3 + "no_such_song.mp3"));
        // The cancel names a song that is not queued, as a failed row would, and arrives while no
        // download is running.
        Robolectric.buildService(AudioDownloadService.class).create()
                .withIntent(status).startCommand(0, 1)
                .withIntent(cancel).startCommand(0, 2);
        ScreenSupport.idle();

        // The last broadcast is the reply to the cancel: an empty queue list.
        assertEquals(new ArrayList<Song>(),
                broadcasts.get(broadcasts.size() - 1).getSerializableExtra("Data_Mp3_Track"));
    }
}
