/*
 * Tests the playlist screen end to end. playlistWith stores a playlist and its songs through
 * PlaylistStore and PlaylistSongStore, and the screen is opened with that Playlist in its extras.
 * A row tap is then followed into the player service, and a row's option menu removes a song. The
 * activity's adBanner is injected before setup, because the licence check's passing branch, which
 * normally creates it, is not taken under tests. Lists fill asynchronously, so each check first
 * waits for an adapter and then idles briefly so the rows get laid out.
 */
package com.veltevia.lagunaifbandfull.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.veltevia.lagunaifbandfull.ExtraKeys;
import com.veltevia.lagunaifbandfull.database.PlaylistSongStore;
import com.veltevia.lagunaifbandfull.database.PlaylistStore;
import com.veltevia.lagunaifbandfull.model.Playlist;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.service.ExoPlayerService;
import com.veltevia.lagunaifbandfull.util2.AdManager;
import com.veltevia.lagustinkybandfull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.SERVER;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.answer;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.bandHits;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.chooseMenuItem;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.idleFor;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.openPlayer;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.setField;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListAlbumPlaylist_ActivityTest {

    /** A playlist holding the songs, stored as the playlist screen and the option menus store them. */
    static Playlist playlistWith(String name, Song... songs) {
        Application app = RuntimeEnvironment.getApplication();
        // Each store is opened before use and closed after it; the playlist store is reopened at
        // the end to read back the stored row with its id.
        PlaylistStore playlists = new PlaylistStore(app);
        playlists.open();
        // create returns the new row's id as an object; intValue narrows it to the int that insert
        // takes.
        int id = playlists.create(name).intValue();
        playlists.close();
        PlaylistSongStore store = new PlaylistSongStore(app);
        store.open();
        for (Song song : songs) {
            store.insert(song, id);
        }
        store.close();
        playlists.open();
        // get(0) takes the first stored playlist, which is the one just made as long as the test's
        // database started empty.
        Playlist playlist = playlists.getAll().get(0);
        playlists.close();
        return playlist;
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.radio_title)).getText().toString();
    }

    @Test
    public void listsAPlaylistsSongsPlaysOneAndRemovesOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExoPlayerService service = ScreenSupport.bindPlayerService();
        ScreenSupport.saveSettings(app);
        Playlist roadTrip = playlistWith("Road Trip", bandHits().get(1), bandHits().get(2));
        // The intent a playlist row sends (AlbumAdapter).
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraKeys.contentKey, roadTrip);
        Intent intent = new Intent(app, ListAlbumPlaylist_Activity.class);
        intent.putExtras(bundle);
        ActivityController<ListAlbumPlaylist_Activity> controller =
                Robolectric.buildActivity(ListAlbumPlaylist_Activity.class, intent);
        // The licence check's passing branch makes the activity's AdManager.
        setField(controller.get(), "adBanner", new AdManager(controller.get()));
        ListAlbumPlaylist_Activity activity = controller.setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list);
        // The adapter is set only after the songs load; the 100 ms idle then lets the ListView
        // create its child rows, and without it getChildCount would be 0.
        waitFor(() -> list.getAdapter() != null);
        idleFor(100);
        assertEquals("Road Trip", activity.getTitle().toString());
        assertEquals(2, list.getChildCount());
        assertEquals("Paper Boats", title(list.getChildAt(0)));
        assertEquals("City Lights", title(list.getChildAt(1)));

        // Clicks row 1, City Lights, and opens the player activity it starts so that the bound
        // service plays the song.
        list.getChildAt(1).findViewById(R.id.rel_item).performClick();
        openPlayer(shadowOf(app).getNextStartedActivity());
        assertEquals("City Lights", service.getCurrentTrack().getTitle());
        assertEquals(SERVER + "mp3/city_lights.mp3",
                SimpleExoPlayer.getLastCreatedForTest().getMediaSourceForTest().getUri().toString());

        // Item 1 of row 0's option menu removes Paper Boats; answer(null) takes the confirmation,
        // and a new adapter instance marks the reloaded list.
        chooseMenuItem(list.getChildAt(0).findViewById(R.id.buttonViewOption), 1);
        final Object before = list.getAdapter();
        answer(null);
        waitFor(() -> list.getAdapter() != before);
        idleFor(100);
        assertEquals(1, list.getChildCount());
        assertEquals("City Lights", title(list.getChildAt(0)));
    }
}
