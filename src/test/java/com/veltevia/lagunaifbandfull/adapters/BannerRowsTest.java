/*
 * Checks that three list adapters, given 30 items each, put banner rows at the same places.
 */
package com.veltevia.lagunaifbandfull.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.veltevia.lagunaifbandfull.model.DownloadItem;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BannerRowsTest {

    @Test
    public void aBannerRowFollowsTheFourthEighteenthAndTwentySixthItem() {
        Context context = RuntimeEnvironment.getApplication();
        List<Song> songs = new ArrayList<>();
        List<DownloadItem> albums = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            songs.add(new Song());
            albums.add(new DownloadItem());
        }
        List<ArrayAdapter<?>> adapters = new ArrayList<>();
        adapters.add(new PlayerTrackAdapter(context, R.layout.lsv_item_model, songs, null));
        adapters.add(new LauncherTrackAdapter(context, R.layout.lsv_item_model, songs, null));
        adapters.add(new ChannelAdapter(context, R.layout.lsv_item_model, albums, null));
        for (ArrayAdapter<?> adapter : adapters) {
            assertEquals(2, adapter.getViewTypeCount());
            // 30 items plus 3 banner rows make 33 rows, and the banner rows report view type 1.
            assertEquals(33, adapter.getCount());
            StringBuilder banners = new StringBuilder();
            for (int position = 0; position < 33; position++) {
                if (adapter.getItemViewType(position) == 1) {
                    banners.append(position).append(' ');
                }
            }
            // Traced: items fill positions 0 to 3, so the banner after the 4th item sits at 4.
            // Positions 5 to 18 hold items 5 to 18, so the next banner is at 19. Positions 20 to
            // 27 hold items 19 to 26, so the last banner is at 28, and positions 29 to 32 hold
            // items 27 to 30.
            assertEquals("4 19 28 ", banners.toString());
        }
    }
}
