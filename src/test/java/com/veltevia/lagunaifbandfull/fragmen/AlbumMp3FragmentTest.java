/*
 * Follows an album from the album list to its song list and into the player, against the local
 * backend, with settings cached by ScreenSupport.saveSettings. Each tap goes through
 * ScreenSupport.tapRow, and the intent it returns builds the next screen.
 */
package com.veltevia.lagunaifbandfull.fragmen;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.veltevia.lagunaifbandfull.activities.ActivityMp3Channel;
import com.veltevia.lagunaifbandfull.activities.PlayerActivity;
import com.veltevia.lagunaifbandfull.activities.ScreenSupport;
import com.veltevia.lagunaifbandfull.model.DownloadItem;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AlbumMp3FragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    @SuppressWarnings("unchecked")
    public void anArchiveAlbumOpensItsArchiveOrgSongsAndATapPlaysOne() throws Exception {
        ScreenSupport.saveSettings(app);
        AlbumMp3Fragment fragment = new AlbumMp3Fragment();
        ScreenSupport.hostFragment(fragment);
        ListView albums = fragment.getView().findViewById(R.id.list);
        ScreenSupport.awaitList(albums);
        assertEquals(3, albums.getAdapter().getCount());
        // The first album's getUrl holds its display name with the year, not a link.
        assertEquals("First Demos - 2019", ((DownloadItem) albums.getAdapter().getItem(0)).getUrl());

        Intent channel = ScreenSupport.tapRow(albums, 0);
        assertEquals(ActivityMp3Channel.class.getName(), channel.getComponent().getClassName());
        // The channel screen gets the display name and the album identifier as a two-element
        // string array under the extra key.
        assertArrayEquals(new String[]{"First Demos - 2019", "quiet-tides-first-demos"}, channel.getStringArrayExtra("key"));

        ListView songs = Robolectric.buildActivity(ActivityMp3Channel.class, channel).setup().get()
                .findViewById(R.id.lsv_cat_item);
        ScreenSupport.awaitList(songs);
        assertEquals(2, songs.getAdapter().getCount());
        Intent player = ScreenSupport.tapRow(songs, 1);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        List<Song> queue = (List<Song>) player.getSerializableExtra("Data_Mp3_Track");
        // The player gets the whole queue plus the tapped position, so the song is picked by
        // Data_Position, here 1.
        Song song = queue.get(player.getExtras().getInt("Data_Position"));
        // The expected title keeps a trailing space, the artist is the album name without its
        // year, and the URL joins the server, download/, the album identifier and the file name.
        assertEquals("City Lights ", song.getTitle());
        assertEquals("First Demos", song.getArtist());
        assertEquals("http://127.0.0.1:8089/download/quiet-tides-first-demos/city_lights.mp3", song.getUrl());
    }
}
