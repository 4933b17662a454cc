/*
 * Drives the song search screen under Robolectric against the local backend and the SoundCloud
 * endpoint it calls. Each test saves settings, opens ActivityMp3Search with a "key" extra that
 * holds the typed words and their lowercase form, and then waits for the list or the info text to
 * change. One test follows a SoundCloud row through the player service to the stream URI the
 * player receives. The others check the empty-result message, the failure message when SoundCloud
 * answers with an error status, and that the server's matches are still listed in that case.
 */
package com.veltevia.lagunaifbandfull.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.prefs.AppPrefs;
import com.veltevia.lagustinkybandfull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityMp3SearchTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens the search screen as the search dialog does: "key" = {capitalized, lowercased}. */
    private ActivityMp3Search search(String words) throws Exception {
        // Settings are saved before the activity is built, because setup() runs its whole start-up
        // in this call; the trailing space in the words is passed on unchanged.
        ScreenSupport.saveSettings(app);
        Intent intent = new Intent(app, ActivityMp3Search.class);
        intent.putExtra("key", new String[]{words, words.toLowerCase()});
        return Robolectric.buildActivity(ActivityMp3Search.class, intent).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsTheServersAndSoundCloudsMatchesAndATapPlaysOne() throws Exception {
        ListView list = search("City ").findViewById(R.id.lsv_cat_item);
        ScreenSupport.awaitList(list);
        // Two rows: the server's match comes first at row 0, and the SoundCloud match is at row 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("http://127.0.0.1:8089/mp3/city_lights.mp3", ((Song) list.getAdapter().getItem(0)).getUrl());

        Intent player = ScreenSupport.tapRow(list, 1);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        List<Song> queue = (List<Song>) player.getSerializableExtra("Data_Mp3_Track");
        Song song = queue.get(player.getExtras().getInt("Data_Position"));
        assertEquals("City Lights", song.getTitle());
        assertEquals("Soundcloud", song.getArtist());
        // A SoundCloud row carries the track id, not a URL, as its url; the player turns that id
        // into the stream URI checked below and appends the configured client key.
        assertEquals("850001", song.getUrl());

        // The player service is bound before the screen opens, so the last created SimpleExoPlayer
        // read below belongs to this playback.
        ScreenSupport.bindPlayerService();
        ScreenSupport.openPlayer(player);
        assertEquals("https://api.soundcloud.com/tracks/850001/stream?client_id=standin-soundcloud-key-4711",
                SimpleExoPlayer.getLastCreatedForTest().getMediaSourceForTest().getUri().toString());
    }

    @Test
    public void aSearchThatFindsNothingSaysSo() throws Exception {
        final TextView info = search("Zzz ").findViewById(R.id.textInfo);
        // The info text appears only after the search finishes, so the test polls for it instead
        // of asserting at once.
        ScreenSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Song not found..!!", info.getText().toString());
    }

    @Test
    public void aSoundCloudErrorStatusSaysTheSearchFailed() throws Exception {
        ScreenSupport.saveSettings(app);
        // This client key makes SoundCloud answer with an error status; with no server match
        // either, the screen shows the reload message.
        AppPrefs.setSoundcloudApi(app, "expired-key");
        Intent intent = new Intent(app, ActivityMp3Search.class).putExtra("key", new String[]{"Zzz ", "zzz "});
        final TextView info = Robolectric.buildActivity(ActivityMp3Search.class, intent).setup().get().findViewById(R.id.textInfo);
        ScreenSupport.waitFor(() -> info.getVisibility() == View.VISIBLE);
        assertEquals("Failed get Songs..!!\r\nClick for Reload.", info.getText().toString());
    }

    @Test
    public void aSoundCloudErrorStillListsTheServersMatches() throws Exception {
        ScreenSupport.saveSettings(app);
        AppPrefs.setSoundcloudApi(app, "expired-key");
        Intent intent = new Intent(app, ActivityMp3Search.class).putExtra("key", new String[]{"City ", "city "});
        ListView list = Robolectric.buildActivity(ActivityMp3Search.class, intent).setup().get().findViewById(R.id.lsv_cat_item);
        ScreenSupport.awaitList(list);
        // The server's row is still listed at row 0 despite the SoundCloud failure.
        assertEquals("http://127.0.0.1:8089/mp3/city_lights.mp3", ((Song) list.getAdapter().getItem(0)).getUrl());
    }
}
