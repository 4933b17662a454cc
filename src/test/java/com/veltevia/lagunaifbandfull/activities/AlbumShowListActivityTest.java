/*
 * Follows an album from the album tab to its song list and into the player. The AlbumMp3Fragment
 * is hosted and its list awaited, and a tap on row 2 starts AlbumShowListActivity with a "key"
 * pair. That activity, built from the same intent, lists two songs from the local server, and a
 * tap on the first sends the player its queue and position.
 */
package com.veltevia.lagunaifbandfull.activities;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.veltevia.lagunaifbandfull.fragmen.AlbumMp3Fragment;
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
public class AlbumShowListActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    @SuppressWarnings("unchecked")
    public void aServerAlbumListsItsSongsFromTheServerAndATapPlaysOne() throws Exception {
        ScreenSupport.saveSettings(app);
        AlbumMp3Fragment fragment = new AlbumMp3Fragment();
        ScreenSupport.hostFragment(fragment);
        ListView albums = fragment.getView().findViewById(R.id.list);
        ScreenSupport.awaitList(albums);

        Intent album = ScreenSupport.tapRow(albums, 2);
        assertEquals(AlbumShowListActivity.class.getName(), album.getComponent().getClassName());
        // The pair holds the album's title and a lowercase form with spaces turned to underscores,
        // as in Live Set and live_set.
        assertArrayEquals(new String[]{"Live Set", "live_set"}, album.getStringArrayExtra("key"));

        ListView songs = Robolectric.buildActivity(AlbumShowListActivity.class, album).setup().get()
                .findViewById(R.id.lsv_cat_item);
        ScreenSupport.awaitList(songs);
        assertEquals(2, songs.getAdapter().getCount());
        Intent player = ScreenSupport.tapRow(songs, 0);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        List<Song> queue = (List<Song>) player.getSerializableExtra("Data_Mp3_Track");
        // Data_Position indexes into the queue list sent under Data_Mp3_Track.
        Song song = queue.get(player.getExtras().getInt("Data_Position"));
        assertEquals("Paper Boats", song.getTitle());
        assertEquals("http://127.0.0.1:8089/mp3/paper_boats.mp3", song.getUrl());
    }
}
