/*
 * Drives PlayerActivity against the real ExoPlayerService, bound fresh before each test, and the
 * test SimpleExoPlayer the service creates. songTap builds the intent a song row sends, openPlayer
 * turns it into a running screen, and the tests then click controls and check both the screen's
 * views and the service's state. The cases cover playback and seeking, a recreated screen, the
 * queue list and its option menu, repeat and shuffle, and the download button with points, with
 * none left and with no connection. startedDownload and downloadedPath read back what a download
 * asked for and what it stored.
 */
package com.veltevia.lagunaifbandfull.activities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.veltevia.lagunaifbandfull.Backend;
import com.veltevia.lagunaifbandfull.ExtraKeys;
import com.veltevia.lagunaifbandfull.database.DownloadedSongStore;
import com.veltevia.lagunaifbandfull.database.PlaylistSongStore;
import com.veltevia.lagunaifbandfull.database.PlaylistStore;
import com.veltevia.lagunaifbandfull.model.Playlist;
import com.veltevia.lagunaifbandfull.prefs.AppPrefs;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.service.AudioDownloadService;
import com.veltevia.lagunaifbandfull.service.ExoPlayerService;
import com.veltevia.lagunaifbandfull.util2.AdManager;
import com.veltevia.lagustinkybandfull.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.SERVER;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.answer;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.bandHits;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.chooseMenuItem;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.idle;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.idleFor;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.openPlayer;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.pickListItem;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.setField;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private Application app;
    private ExoPlayerService service;

    @Before
    public void bindTheRealService() {
        app = RuntimeEnvironment.getApplication();
        // Binding before each test gives every test a running service to compare against the
        // screen.
        service = ScreenSupport.bindPlayerService();
    }

    /** The intent a song tap sends (PlayerTrackAdapter): the rows with their null banner entry, and the row tapped. */
    static Intent songTap(ArrayList<Song> songs, int position) {
        // The copy leaves the caller's list unchanged; index 4 gets the null banner entry, so the
        // list needs at least 4 songs, and positions below 4 point at the same song in both lists.
        ArrayList<Song> rows = new ArrayList<Song>(songs);
        rows.add(4, null);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Data_Mp3_Track", rows);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        intent.putExtras(bundle);
        // Integer.valueOf makes Java pick the Serializable overload of putExtra; Bundle.getInt
        // still reads it back, because the stored object is an Integer.
        intent.putExtra("Data_Position", Integer.valueOf(position));
        return intent;
    }

    static String text(PlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int icon(PlayerActivity activity, int id) {
        // The button's drawable is identified by the resource id Robolectric records it was
        // created from.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void songTapPlaysTheSongAndTheControlsDriveTheService() throws Exception {
        PlayerActivity activity = openPlayer(songTap(bandHits(), 1));

        assertEquals("City Lights", service.getCurrentTrack().getTitle());
        assertEquals("City Lights", text(activity, R.id.title_liric));
        SimpleExoPlayer exo = SimpleExoPlayer.getLastCreatedForTest();
        assertEquals(Uri.parse(SERVER + "mp3/city_lights.mp3"), exo.getMediaSourceForTest().getUri());
        assertTrue(service.isPlaying());

        // With a 200000 ms duration (03:20), progress 25 maps to 50 s, a quarter of the song, so
        // the seek bar works in percent of the duration.
        exo.setDurationForTest(200000);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.prgTrack);
        seekBar.setProgress(25);
        // Called by hand with fromUser true, as a drag would report it; the service position is
        // already 50 s before the touch ends.
        activity.onProgressChanged(seekBar, 25, true);
        assertEquals(50, service.getPosition() / 1000);
        activity.onStopTrackingTouch(seekBar);
        // The 600 ms idle lets the screen's posted updates run before the labels and icon are
        // read.
        idleFor(600);
        assertEquals(50, service.getPosition() / 1000);
        assertEquals("00:50", text(activity, R.id.title_remain));
        assertEquals("03:20", text(activity, R.id.title_duration));
        assertEquals(R.drawable.apollo_holo_dark_pause, icon(activity, R.id.status_bar_play));

        activity.findViewById(R.id.status_bar_play).performClick();
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.apollo_holo_dark_play, icon(activity, R.id.status_bar_play));

        // Next, from City Lights at row 1, plays Paper Boats and resumes playback even though it
        // was paused.
        activity.findViewById(R.id.status_bar_next).performClick();
        idleFor(600);
        assertEquals("Paper Boats", text(activity, R.id.title_liric));
        assertTrue(service.isPlaying());

        activity.findViewById(R.id.status_bar_prev).performClick();
        idleFor(600);
        assertEquals("City Lights", text(activity, R.id.title_liric));

        // Both halves of a back press are sent, because the activity's back handling acts on the
        // key-up that follows a tracked key-down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRotatedScreenKeepsTheSongThatPlays() throws Exception {
        Intent tap = songTap(bandHits(), 1);
        // Next moves the service on to Paper Boats, while the tap intent still names City Lights
        // at position 1.
        openPlayer(tap).findViewById(R.id.status_bar_next).performClick();
        idleFor(600);

        // A second screen is built from the same intent and created with a non-null saved state,
        // as after a rotation; its adManager is injected first because the licence check's passing
        // branch is not taken.
        ActivityController<PlayerActivity> rotated = Robolectric.buildActivity(PlayerActivity.class, tap);
        PlayerActivity activity = rotated.get();
        setField(activity, "adManager", new AdManager(activity));
        rotated.create(new Bundle());
        // The seek bar let go before the service is bound.
        activity.onStopTrackingTouch((SeekBar) activity.findViewById(R.id.prgTrack));
        setField(activity, "durationView", activity.findViewById(R.id.title_duration));
        rotated.start().resume().visible();
        idleFor(600);
        // The service keeps Paper Boats rather than restarting the intent's City Lights, and the
        // new screen shows that song.
        assertEquals("Paper Boats", service.getCurrentTrack().getTitle());
        assertEquals("Paper Boats", text(activity, R.id.title_liric));
    }
    @Test
    public void theQueueListPlaysTheTappedSong() throws Exception {
        PlayerActivity activity = openPlayer(songTap(bandHits(), 0));

        activity.findViewById(R.id.btn_menu).performClick();
        ListView queue = (ListView) activity.findViewById(R.id.list);
        assertEquals(View.VISIBLE, queue.getVisibility());
        // getView builds row 3 directly, so the tap does not depend on the list having laid out
        // its children; row 3 comes before the null entry at index 4.
        View row = queue.getAdapter().getView(3, null, queue);
        row.findViewById(R.id.rel_item).performClick();
        idle();

        // Tapping a queued row hides the queue again and plays that song.
        assertEquals(View.GONE, queue.getVisibility());
        assertEquals("Last Train Home", service.getCurrentTrack().getTitle());
        assertEquals("Last Train Home", text(activity, R.id.title_liric));
        assertEquals(Uri.parse(SERVER + "mp3/last_train_home.mp3"),
                SimpleExoPlayer.getLastCreatedForTest().getMediaSourceForTest().getUri());
        assertTrue(service.isPlaying());
    }

    @Test
    public void theQueueOptionMenuAddsASongToANewPlaylistNamedFirst() throws Exception {
        PlayerActivity activity = openPlayer(songTap(bandHits(), 0));
        activity.findViewById(R.id.btn_menu).performClick();
        ListView queue = (ListView) activity.findViewById(R.id.list);
        // Idling lets the queue list lay out its children, so getChildAt(1) is not null.
        idleFor(100);

        // Option item 0 on row 1, City Lights, asks for a playlist name; answer supplies Road
        // Trip, and pickListItem(0) picks the first entry of the list that follows, which puts the
        // song in the new playlist.
        chooseMenuItem(queue.getChildAt(1).findViewById(R.id.buttonViewOption), 0);
        answer("Road Trip");
        pickListItem(0);

        PlaylistStore playlists = new PlaylistStore(app);
        playlists.open();
        Playlist roadTrip = playlists.getAll().get(0);
        playlists.close();
        assertEquals("Road Trip", roadTrip.getTitle());
        PlaylistSongStore songs = new PlaylistSongStore(app);
        songs.open();
        assertEquals("City Lights", songs.getByPlaylist(roadTrip.getId()).get(0).getTitle());
        songs.close();
    }

    @Test
    public void theRepeatModeSetOnTheScreenDecidesWhatFollowsASongsEnd() throws Exception {
        PlayerActivity activity = openPlayer(songTap(bandHits(), 0));
        // The repeat button starts as repeat_active; with a 1000 ms song and a 1500 ms idle the
        // song ends, and playback moves from row 0 on to City Lights at row 1.
        assertEquals(R.drawable.repeat_active, icon(activity, R.id.btn_replay));
        SimpleExoPlayer.getLastCreatedForTest().setDurationForTest(1000);
        idleFor(1500);
        assertEquals("City Lights", service.getCurrentTrack().getTitle());
        assertEquals("City Lights", text(activity, R.id.title_liric));

        activity.findViewById(R.id.btn_replay).performClick();
        // One tap stores repeat mode 2 and shows repeat_current_active; at the next end the same
        // SimpleExoPlayer instance is kept, no new one is created, and its state reads 3.
        assertEquals(2, AppPrefs.getReplayingPlay(app));
        assertEquals(R.drawable.repeat_current_active, icon(activity, R.id.btn_replay));
        SimpleExoPlayer exo = SimpleExoPlayer.getLastCreatedForTest();
        exo.setDurationForTest(1000);
        idleFor(1500);
        assertSame(exo, SimpleExoPlayer.getLastCreatedForTest());
        assertEquals(3, exo.getStateForTest());

        // A second tap shows repeat_inactive; the song then ends with state 4, playback stops, and
        // the current track stays City Lights.
        activity.findViewById(R.id.btn_replay).performClick();
        assertEquals(R.drawable.repeat_inactive, icon(activity, R.id.btn_replay));
        idleFor(1500);
        assertEquals(4, exo.getStateForTest());
        assertFalse(service.isPlaying());
        assertEquals("City Lights", service.getCurrentTrack().getTitle());

        activity.findViewById(R.id.btn_shuffle).performClick();
        assertTrue(AppPrefs.isShufflePlay(app));
        assertEquals(R.drawable.shuffle_active, icon(activity, R.id.btn_shuffle));
    }

    @Test
    public void downloadButtonSpendsAPointAndTheServiceSavesTheSongFromTheServer() throws Exception {
        Backend.start();
        PlayerActivity activity = openPlayer(songTap(bandHits(), 1));
        // The screen shows the stored download points: 10 before the tap and 9 after, in both
        // AppPrefs and the label.
        assertEquals("10", text(activity, R.id.pointText));

        activity.findViewById(R.id.btn_download).performClick();
        assertEquals(9, AppPrefs.getExistsDownloadCount(app));
        assertEquals("9", text(activity, R.id.pointText));
        // The started intent carries the Song under ExtraKeys.indexKey; id 102 belongs to City
        // Lights at row 1.
        Intent started = startedDownload();
        assertEquals(102, ((Song) started.getSerializableExtra(ExtraKeys.indexKey)).getId().intValue());

        // The service is run by hand on the intent the screen asked for; waitFor polls until
        // DownloadedSongStore has a path for id 102.
        Robolectric.buildService(AudioDownloadService.class, started).create().startCommand(0, 1);
        waitFor(() -> downloadedPath(102) != null);
        File saved = new File(downloadedPath(102));
        // The file lands in the download folder under external storage and has the same length as
        // the mp3 the server script serves.
        assertEquals(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.download_folder)),
                saved.getParentFile());
        assertEquals(new File("stubs/backend/mp3/city_lights.mp3").length(), saved.length());
    }

    @Test
    public void withNoPointLeftTheDownloadButtonOffersTheRewardedVideoThatRefillsThem() throws Exception {
        ScreenSupport.saveSettings(app);
        // With 0 points the tap starts no download and shows the out-of-points dialog instead.
        AppPrefs.setExistsDownloadCount(app, 0);
        PlayerActivity activity = openPlayer(songTap(bandHits(), 1));

        activity.findViewById(R.id.btn_download).performClick();
        assertNull(startedDownload());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Point download anda habis!", dialog.getTitleView().getText().toString());

        // The positive button leads to the rewarded video; starting from 0, a reward of 3 leaves 3
        // points.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        MobileAds.getRewardedVideoAdInstance(app).rewardForTest(new RewardItem("point", 3));
        assertEquals(3, AppPrefs.getExistsDownloadCount(app));
    }

    @Test
    public void withNoConnectionTheDownloadButtonSaysSoAndSpendsNothing() throws Exception {
        PlayerActivity activity = openPlayer(songTap(bandHits(), 1));
        // Marking the default network inactive makes the screen report no connection, and the 10
        // points stay unspent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);

        activity.findViewById(R.id.btn_download).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Tidak ada koneksi internet", dialog.getContentView().getText().toString());
        assertEquals(10, AppPrefs.getExistsDownloadCount(app));
        assertNull(startedDownload());
    }

    /** The download the screen asked for (the binding to the player service is listed among started services too). */
    static Intent startedDownload() {
        // Scans every started service intent and returns the first one for AudioDownloadService,
        // or null; each intent is expected to name its component.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(AudioDownloadService.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    static String downloadedPath(int songId) {
        DownloadedSongStore store = new DownloadedSongStore(RuntimeEnvironment.getApplication());
        store.open();
        // The path stays null until the service has stored the song, which is the condition the
        // download test polls for.
        String path = store.getPathById(songId);
        store.close();
        return path;
    }
}
