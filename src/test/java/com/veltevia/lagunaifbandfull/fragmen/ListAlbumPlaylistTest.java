/*
 * Drives the playlist fragment through a full create, open, rename and delete cycle, and checks
 * that an empty rename is ignored. open hosts the fragment, sets its list field by reflection and
 * waits for the first adapter. Each later change is detected by reloaded, which expects the
 * fragment to install a new adapter after every change rather than update the old one. Row text is
 * read only after a short idle, because getChildAt returns rows only once the list has been laid
 * out.
 */
package com.veltevia.lagunaifbandfull.fragmen;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltevia.lagunaifbandfull.ExtraKeys;
import com.veltevia.lagunaifbandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.lagunaifbandfull.activities.ScreenSupport;
import com.veltevia.lagunaifbandfull.model.Playlist;
import com.veltevia.lagustinkybandfull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.answer;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.chooseMenuItem;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.hostFragment;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.idleFor;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.setField;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListAlbumPlaylistTest {

    /** The playlist screen behind the licence check: its list bound as the passing branch binds it. */
    static ListView open() throws Exception {
        ListAlbumPlaylist fragment = hostFragment(new ListAlbumPlaylist());
        final ListView list = (ListView) fragment.getView().findViewById(R.id.list);
        setField(fragment, "albumList", list);
        // Blocks until the fragment's first load has set an adapter, so callers can read a count
        // straight away.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Waits for the list the screen reloads after a change, laid out. */
    static void reloaded(final ListView list, final int count) throws Exception {
        final Object before = list.getAdapter();
        // Comparing by identity with the adapter captured before the change is what tells a fresh
        // load from the old one; the count alone would not, since a rename keeps it at 1 before
        // and after.
        waitFor(() -> list.getAdapter() != before && list.getAdapter().getCount() == count);
        // The short idle lets the list lay out its rows so getChildAt(0) is not null.
        idleFor(100);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void createsListsOpensRenamesAndDeletesAPlaylist() throws Exception {
        ScreenSupport.saveSettings(RuntimeEnvironment.getApplication());
        ListView list = open();
        // The test application starts with no playlists saved, so the first load is empty.
        assertEquals(0, list.getAdapter().getCount());

        list.getRootView().findViewById(R.id.myFAB).performClick();
        answer("Road Trip");
        reloaded(list, 1);
        assertEquals("Road Trip", text(list.getChildAt(0), R.id.radio_title));
        // A new playlist starts with no songs, shown as the count followed by Lagu.
        assertEquals("0 Lagu", text(list.getChildAt(0), R.id.radio_category));

        list.getChildAt(0).findViewById(R.id.rel_item).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ListAlbumPlaylist_Activity.class.getName(), opened.getComponent().getClassName());
        // The tapped row's Playlist reaches the album screen as a serializable extra under
        // contentKey.
        assertEquals("Road Trip", ((Playlist) opened.getSerializableExtra(ExtraKeys.contentKey)).getTitle());

        // Option 0 of a row's menu renames and is answered with the new title; option 1 below
        // deletes and is confirmed without any text.
        chooseMenuItem(list.getChildAt(0).findViewById(R.id.buttonViewOption), 0);
        answer("Night Drive");
        reloaded(list, 1);
        assertEquals("Night Drive", text(list.getChildAt(0), R.id.radio_title));

        chooseMenuItem(list.getChildAt(0).findViewById(R.id.buttonViewOption), 1);
        answer(null);
        reloaded(list, 0);
    }

    @Test
    public void anEmptyNameLeavesThePlaylistAsItWas() throws Exception {
        ListView list = open();
        list.getRootView().findViewById(R.id.myFAB).performClick();
        answer("Road Trip");
        reloaded(list, 1);

        chooseMenuItem(list.getChildAt(0).findViewById(R.id.buttonViewOption), 0);
        Object before = list.getAdapter();
        // An empty name must not trigger a reload: after 500 ms the adapter is still the same
        // instance and the title is unchanged.
        answer("");
        idleFor(500);
        assertEquals(before, list.getAdapter());
        assertEquals("Road Trip", text(list.getChildAt(0), R.id.radio_title));
    }
}
