/*
 * Exercises DownloadedSongStore with songs backed by real empty files in the app's files
 * directory: listing, searching, lookup by URL or id, deletion, and the downloaded check that
 * depends on the file being present.
 */
package com.veltevia.lagunaifbandfull.database;

import android.app.Application;

import com.veltevia.lagunaifbandfull.model.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadedSongStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Song downloaded(int id, String title) throws Exception {
        // An empty file is enough, because these tests only rely on the file existing at the
        // stored path.
        File file = new File(app.getFilesDir(), "song" + id + ".mp3");
        new FileOutputStream(file).close();
        Song song = new Song();
        song.setId(id);
        song.setTitle(title);
        song.setArtist("The Quiet Tides");
        song.setUrl("http://127.0.0.1:8089/mp3/song" + id + ".mp3");
        song.setPath(file.getPath());
        return song;
    }

    @Test
    public void listsSearchesAndRemovesDownloadedSongsWithTheirFiles() throws Exception {
        DownloadedSongStore store = new DownloadedSongStore(app);
        store.open();
        store.insert(downloaded(101, "Morning Rain"));
        Song cityLights = downloaded(102, "City Lights");
        store.insert(cityLights);

        ArrayList<Song> all = store.getAll();
        assertEquals(2, all.size());
        // getAll returns the later insert first: City Lights was inserted second and is at index
        // 0.
        assertEquals("City Lights", all.get(0).getTitle());
        assertEquals(cityLights.getPath(), all.get(0).getPath());
        assertEquals(cityLights.getUrl(), all.get(0).getUrl());
        // The lower-case query finds the title Morning Rain, so search matches regardless of case.
        ArrayList<Song> found = store.search("rain");
        assertEquals(1, found.size());
        assertEquals(Integer.valueOf(101), found.get(0).getId());
        assertEquals(cityLights.getPath(), store.getPathByUrl(cityLights.getUrl()));

        assertTrue(store.deleteById(102));
        // deleteById also removes the song's file from disk, not only its entry.
        assertFalse(new File(cityLights.getPath()).exists());
        assertFalse(store.isDownloaded(102));
        assertEquals(1, store.getAll().size());
        store.close();
    }

    @Test
    public void aSongWhoseFileIsGoneDoesNotCountAsDownloaded() throws Exception {
        DownloadedSongStore store = new DownloadedSongStore(app);
        store.open();
        Song song = downloaded(103, "Paper Boats");
        store.insert(song);
        assertTrue(store.isDownloaded(103));
        // Only the file is deleted, and the store is not touched, yet the song no longer counts as
        // downloaded and getPathById gives null.
        new File(song.getPath()).delete();
        assertFalse(store.isDownloaded(103));
        assertNull(store.getPathById(103));
        store.close();
    }
}
