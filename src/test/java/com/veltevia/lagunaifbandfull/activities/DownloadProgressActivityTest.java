package com.veltevia.lagunaifbandfull.activities;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.service.AudioDownloadService;
import com.veltevia.lagustinkybandfull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.bandHits;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.idleFor;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.setField;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadProgressActivityTest {
    // The action AudioDownloadService sends its broadcasts under.
    private static final String SERVICE_ACTION = "com.veltevia.lagunaifbandfull.service.AudioDownloadService";

    @Test
    public void listsTheQueueTheServiceBroadcastsAndEachSongsProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadProgressActivity activity = Robolectric.buildActivity(DownloadProgressActivity.class).setup().get();
        // The licence check's passing branch binds the list.
        ListView list = (ListView) activity.findViewById(R.id.list);
        setField(activity, "listView", list);
        Intent asked = shadowOf(app).getNextStartedService();
        assertEquals(AudioDownloadService.class.getName(), asked.getComponent().getClassName());
        assertEquals("ok", asked.getStringExtra("Data_Mp3_Track"));

        ArrayList<Song> queue = new ArrayList<Song>(bandHits().subList(1, 3));
        Intent update = new Intent(SERVICE_ACTION);
        update.putExtra("Data_Mp3_Track", queue);
        app.sendBroadcast(update);
        idleFor(100);
        assertEquals(2, list.getChildCount());
        assertEquals("Paper Boats", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());

        Intent progress = new Intent(SERVICE_ACTION);
        progress.putExtra("DOWNLOAD_PATH", queue.get(1).getUrl());
        progress.putExtra("PERCENT_KEY", 40);
        app.sendBroadcast(progress);
        idleFor(100);
        assertEquals(40, ((ProgressBar) list.getChildAt(1).findViewById(R.id.download_prg)).getProgress());
        assertEquals(0, ((ProgressBar) list.getChildAt(0).findViewById(R.id.download_prg)).getProgress());
    }
}
