/*
 * Walks PlaylistStore and PlaylistSongStore through the steps the screens take: creating two
 * playlists, adding the same song to both, renaming that song in one of them, renaming a playlist,
 * and deleting a playlist after emptying it. Each store is opened for a batch of calls and closed
 * again before the other store is used.
 */
package com.veltevia.lagunaifbandfull.database;

import android.app.Application;

import com.veltevia.lagunaifbandfull.model.Playlist;
import com.veltevia.lagunaifbandfull.model.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlaylistStoresTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Song song(int id, String title) {
        Song song = new Song();
        song.setId(id);
        song.setTitle(title);
        song.setUrl("http://127.0.0.1:8089/mp3/song" + id + ".mp3");
        return song;
    }

    @Test
    public void createsFillsRenamesAndDeletesPlaylistsAsTheScreensDo() {
        PlaylistStore playlists = new PlaylistStore(app);
        playlists.open();
        playlists.create("Road Trip");
        playlists.create("Evening");
        ArrayList<Playlist> all = playlists.getAll();
        playlists.close();
        // getAll lists the later created playlist first, so Evening is at index 0 and Road Trip at
        // index 1, and both ids are read in that order.
        assertEquals("Evening", all.get(0).getTitle());
        int roadTrip = all.get(1).getId();
        int evening = all.get(0).getId();

        // The option menus add a song under the chosen playlist's id.
        PlaylistSongStore songs = new PlaylistSongStore(app);
        songs.open();
        songs.insert(song(101, "Morning Rain"), roadTrip);
        songs.insert(song(102, "City Lights"), roadTrip);
        songs.insert(song(101, "Morning Rain"), evening);
        // Song 101 sits in both playlists; updateTitle renames it only under roadTrip, which the
        // Evening check below confirms.
        songs.updateTitle("Morning Rain (live)", roadTrip, 101);
        assertTrue(songs.remove(roadTrip, 102));
        ArrayList<Song> roadTripSongs = songs.getByPlaylist(roadTrip);
        assertEquals(1, roadTripSongs.size());
        assertEquals("Morning Rain (live)", roadTripSongs.get(0).getTitle());
        assertEquals("Morning Rain", songs.getByPlaylist(evening).get(0).getTitle());
        songs.close();

        playlists.open();
        playlists.rename("Long Road Trip", roadTrip);
        all = playlists.getAll();
        assertEquals("Long Road Trip", all.get(1).getTitle());
        // Counts follow the songs stored per playlist: Road Trip keeps song 101 after 102 was
        // removed, and Evening holds its own copy of 101.
        assertEquals(1, all.get(1).getCount());
        assertEquals(1, all.get(0).getCount());
        playlists.close();

        // ListAlbumPlaylist deletes a playlist's songs, then the playlist.
        songs.open();
        assertTrue(songs.removeAllFromPlaylist(evening));
        songs.close();
        playlists.open();
        assertTrue(playlists.delete(evening));
        all = playlists.getAll();
        playlists.close();
        assertEquals(1, all.size());
        assertEquals(roadTrip, all.get(0).getId());
    }
}
