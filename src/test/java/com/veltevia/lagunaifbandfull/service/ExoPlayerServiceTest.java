/*
 * Checks ExoPlayerService playback rules with a three-song queue of ids 100 to 102. The service is
 * driven through its bound methods, notification actions sent as start commands, phone-state
 * broadcasts and audio focus changes. setUp creates the service and takes it from its LocalBinder,
 * so each test starts from a created but idle service. After each step the most recently created
 * SimpleExoPlayer is read to see which media source is loaded and what state it reports, so most
 * steps are followed by idle to let the main looper run the queued work first.
 */
package com.veltevia.lagunaifbandfull.service;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.veltevia.lagunaifbandfull.database.DownloadedSongStore;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.prefs.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerServiceTest {

    private ServiceController<ExoPlayerService> controller;
    private ExoPlayerService service;
    private ArrayList<Song> songs;

    @Before
    public void setUp() {
        songs = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Song song = new Song();
            song.setId(100 + i);
            song.setTitle("Song " + i);
            song.setUrl("https://archive.org/download/album/song" + i + ".mp3");
            songs.add(song);
        }
        controller = Robolectric.buildService(ExoPlayerService.class).create();
        // PlayerActivity binds the service and, once connected, hands it the queue and repeat mode.
        service = ((ExoPlayerService.LocalBinder) controller.get()
                .onBind(new Intent(RuntimeEnvironment.getApplication(), ExoPlayerService.class))).getService();
    }

    private static String playingUri() {
        return SimpleExoPlayer.getLastCreatedForTest().getMediaSourceForTest().getUri().toString();
    }

    private void sendAction(String action) {
        // Each action goes to onStartCommand as a notification button press would; the idle lets
        // its effect land before the check.
        controller.withIntent(new Intent(action)).startCommand(0, 1);
        idle();
    }

    @Test
    public void playsTheQueueAndFollowsControlsNotificationCallsAndEnd() {
        service.playQueue(songs, 1);
        // Repeat mode 1 moves on at the end of a song, which the last check of this test relies
        // on.
        service.setRepeatMode(1);
        idle();
        assertEquals(songs.get(1).getUrl(), playingUri());
        assertTrue(service.isPlaying());
        // Playing puts the service in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        service.pause();
        idle();
        assertFalse(service.isPlaying());
        service.resume();
        idle();
        assertTrue(service.isPlaying());

        // The play action is sent twice, and the checks after each expect opposite results, so the
        // action toggles rather than only starting playback.
        sendAction("com.veltevia.lagunaifbandfull.service.play");
        assertFalse(SimpleExoPlayer.getLastCreatedForTest().a());
        sendAction("com.veltevia.lagunaifbandfull.service.play");
        assertTrue(SimpleExoPlayer.getLastCreatedForTest().a());

        sendAction("com.veltevia.lagunaifbandfull.service.next");
        assertEquals(songs.get(2).getUrl(), playingUri());
        // From index 1, next loads song 2 and prev goes back to song 1.
        sendAction("com.veltevia.lagunaifbandfull.service.prev");
        assertEquals(songs.get(1).getUrl(), playingUri());

        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        // A ringing call pauses playback, and the idle state that follows resumes it.
        RuntimeEnvironment.getApplication().sendBroadcast(call);
        idle();
        assertFalse(service.isPlaying());
        call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        RuntimeEnvironment.getApplication().sendBroadcast(call);
        idle();
        assertTrue(service.isPlaying());
        // A song the user paused stays paused after a call.
        service.pause();
        call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        RuntimeEnvironment.getApplication().sendBroadcast(call);
        idle();
        call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        RuntimeEnvironment.getApplication().sendBroadcast(call);
        idle();
        assertFalse(service.isPlaying());
        service.resume();
        // Focus changes take effect with no idle in between, and a gain undoes a transient loss.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(SimpleExoPlayer.getLastCreatedForTest().a());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(SimpleExoPlayer.getLastCreatedForTest().a());

        service.seekTo(5000);
        // The position may already be past 5000 because playback keeps running.
        assertTrue(service.getPosition() >= 5000);

        // Repeat mode 1: the end of a song moves on to the next one.
        SimpleExoPlayer.getLastCreatedForTest().setDurationForTest(6000);
        // Starting from at least 5000 ms, two seconds of looper time pass the 6000 ms end, so the
        // song finishes and repeat mode 1 loads index 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, service.getCurrentIndex());
        assertEquals(songs.get(2).getUrl(), playingUri());
    }

    @Test
    public void nextAndPreviousWrapAroundAndShuffleMovesToAnotherSong() {
        service.playQueue(songs, 2);
        idle();
        // From the last index, 2, next wraps to 0; previous from 0 wraps back to 2.
        service.playNext();
        idle();
        assertEquals(0, service.getCurrentIndex());
        assertEquals(songs.get(0).getUrl(), playingUri());
        service.playPrevious();
        idle();
        assertEquals(2, service.getCurrentIndex());

        service.setShuffle(true);
        // With three songs, each of ten shuffled steps must land on an index other than the one
        // before and load that song's URL.
        for (int i = 0; i < 10; i++) {
            int before = service.getCurrentIndex();
            service.playNext();
            idle();
            assertTrue(service.getCurrentIndex() != before);
            assertEquals(songs.get(service.getCurrentIndex()).getUrl(), playingUri());
        }
    }

    @Test
    public void endOfSongReplaysInRepeatOneModeAndStopsWithRepeatOff() {
        service.playQueue(songs, 0);
        // Repeat mode 2 replays the same song: seeking to 3000 with a 3000 ms duration reaches the
        // end, yet the player stays at index 0, in state 3, playing, with its position back below
        // 3000.
        service.setRepeatMode(2);
        idle();
        service.seekTo(3000);
        SimpleExoPlayer.getLastCreatedForTest().setDurationForTest(3000);
        idle();
        assertEquals(0, service.getCurrentIndex());
        assertEquals(3, SimpleExoPlayer.getLastCreatedForTest().getStateForTest());
        assertTrue(service.isPlaying());
        assertTrue(service.getPosition() < 3000);

        // With repeat off, the same end leaves index 0, state 4 and playback stopped.
        service.setRepeatMode(0);
        service.seekTo(3000);
        idle();
        assertEquals(0, service.getCurrentIndex());
        assertEquals(4, SimpleExoPlayer.getLastCreatedForTest().getStateForTest());
        assertFalse(service.isPlaying());
    }

    @Test
    public void streamUrlPrefersTheDownloadedFileAndTakesOtherNamesAsSoundcloudIds() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song0.mp3");
        // An empty file is enough; it only has to exist so the store can hand back its path.
        new FileOutputStream(file).close();
        Song downloaded = songs.get(0);
        downloaded.setPath(file.getPath());
        DownloadedSongStore store = new DownloadedSongStore(RuntimeEnvironment.getApplication());
        store.open();
        store.insert(downloaded);
        store.close();
        // A URL that is a bare number is taken as a SoundCloud track id, and the stream request
        // needs the saved client id.
        AppPrefs.setSoundcloudApi(RuntimeEnvironment.getApplication(), "client42");
        songs.get(1).setUrl("330011");

        service.playQueue(songs, 0);
        idle();
        // Song 0 is played from its downloaded file path instead of its remote URL.
        assertEquals(file.getPath(), playingUri());
        assertEquals(3, SimpleExoPlayer.getLastCreatedForTest().getStateForTest());
        service.playNext();
        idle();
        // Song 1's id becomes a SoundCloud tracks stream URL carrying the saved value as
        // client_id.
        assertEquals("https://api.soundcloud.com/tracks/330011/stream?client_id=client42", playingUri());
    }
}
