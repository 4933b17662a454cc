/*
 * Checks the main song list fragment against the local stub backend. A fetched list of five songs
 * is cached under the fragment's name, a tapped row opens the player with the whole queue, and the
 * search dialog opens the search screen. A cached reply is reused until the cache is flagged
 * updated, and failures show a tap-to-reload message. show hosts the fragment and assigns its
 * listView before anything waits on the list; saveSettings and saveCache seed the data the
 * fragment reads, so they run before show.
 */
package com.veltevia.lagunaifbandfull.fragmen;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagunaifbandfull.activities.ActivityMp3Search;
import com.veltevia.lagunaifbandfull.activities.PlayerActivity;
import com.veltevia.lagunaifbandfull.activities.ScreenSupport;
import com.veltevia.lagunaifbandfull.database.JsonCacheStore;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListMainMp3FragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Hosts the fragment and gives it the list view that its passing licence branch assigns. */
    private ListView show(ListMainMp3Fragment fragment) {
        ScreenSupport.hostFragment(fragment);
        fragment.listView = fragment.getView().findViewById(R.id.list);
        return fragment.listView;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsTheServersSongsATapPlaysOneAndSearchOpensTheSearchScreen() throws Exception {
        ScreenSupport.saveSettings(app);
        ListMainMp3Fragment fragment = new ListMainMp3Fragment();
        ListView list = show(fragment);
        ScreenSupport.awaitList(list);
        assertEquals(5, list.getAdapter().getCount());
        JsonCacheStore store = new JsonCacheStore(app);
        store.open();
        // The reply is stored in JsonCacheStore under the key ListMainMp3Fragment, the same key
        // the next test seeds directly.
        assertTrue(store.getData("ListMainMp3Fragment").contains("City Lights"));
        store.close();

        // Row 1 is City Lights; the player receives the whole list under Data_Mp3_Track and the
        // chosen index under Data_Position, so the song is found by indexing the queue.
        Intent player = ScreenSupport.tapRow(list, 1);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        List<Song> queue = (List<Song>) player.getSerializableExtra("Data_Mp3_Track");
        Song song = queue.get(player.getExtras().getInt("Data_Position"));
        assertEquals("City Lights", song.getTitle());
        assertEquals("http://127.0.0.1:8089/mp3/city_lights.mp3", song.getUrl());

        // The search button opens an input dialog, and confirming it starts the search screen.
        fragment.getView().findViewById(R.id.mySearch).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("CITY lights");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityMp3Search.class.getName(), search.getComponent().getClassName());
        // From the input CITY lights the screen gets two terms: each word capitalised and followed
        // by a space, giving City Lights with a trailing space, then the whole input in lower
        // case, city lights.
        assertArrayEquals(new String[]{"City Lights ", "city lights"}, search.getStringArrayExtra("key"));
    }

    @Test
    public void theCachedListIsShownUntilTheCacheIsFlaggedUpdated() throws Exception {
        ScreenSupport.saveSettings(app);
        // The cached JSON holds a single song, so seeing it first proves no fetch replaced it.
        ScreenSupport.saveCache(app, "ListMainMp3Fragment", "{\"SongChannelList\":[{\"id\":7,\"video_title\":"
                + "\"Cached Song\",\"category_name\":\"C\",\"video_description\":\"\",\"video_url\":\"http://c/c.mp3\"}]}");
        ListView cached = show(new ListMainMp3Fragment());
        ScreenSupport.awaitList(cached);
        assertEquals("Cached Song", ((Song) cached.getAdapter().getItem(0)).getTitle());

        JsonCacheStore store = new JsonCacheStore(app);
        store.open();
        // Once every cache entry is flagged updated, a new fragment fetches instead, and the
        // backend's first song, Morning Rain, replaces Cached Song.
        store.markAllUpdated();
        store.close();
        ListView fetched = show(new ListMainMp3Fragment());
        ScreenSupport.awaitList(fetched);
        assertEquals("Morning Rain", ((Song) fetched.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void anEmptyReplyShowsClickForReloadAndTheTapFetchesAgain() throws Exception {
        // Settings whose search keyword names no list on the backend make the fetch come back
        // empty, which the fragment reports on textInfo.
        ScreenSupport.saveCache(app, "DataBaseSettingApp", "{\"tab_SoundPage\":{\"KW_Search\":\"no_such_list\"}}");
        ListMainMp3Fragment fragment = new ListMainMp3Fragment();
        ListView list = show(fragment);
        final TextView info = fragment.getView().findViewById(R.id.textInfo);
        ScreenSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Failed get Songs..!!\r\nClick for Reload.", info.getText().toString());

        // Saving working settings before the tap is what lets the reload succeed with all five
        // songs; the message view itself is the reload trigger.
        ScreenSupport.saveSettings(app);
        info.performClick();
        ScreenSupport.awaitList(list);
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void settingsWithoutASearchKeywordShowClickForReload() {
        ListMainMp3Fragment fragment = new ListMainMp3Fragment();
        // No settings were saved, and the message is checked right after hosting with no wait, so
        // the failure shows as soon as the fragment is hosted.
        show(fragment);
        TextView info = fragment.getView().findViewById(R.id.textInfo);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("Failed get Songs..!!\r\nClick for Reload.", info.getText().toString());
    }
}
