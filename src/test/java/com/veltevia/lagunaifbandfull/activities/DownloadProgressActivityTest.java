/*
 * Checks that the download progress screen lists the queue AudioDownloadService reports and moves
 * a row's bar when a progress broadcast arrives. A real service instance is created with one
 * queued song while its worker looper is paused, so nothing is fetched and the queue stays full.
 * The screen's request to the service is then replayed into that same instance. A hand-built
 * broadcast under the service's action, carrying the song URL and a percent, then updates the
 * matching row.
 */
package com.veltevia.lagunaifbandfull.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltevia.lagunaifbandfull.ExtraKeys;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.service.AudioDownloadService;
import com.veltevia.lagustinkybandfull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.bandHits;
import static com.veltevia.lagunaifbandfull.activities.ScreenSupport.idle;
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
        // Row 1 of the shared song list is City Lights, the title the screen is expected to show.
        Song cityLights = bandHits().get(1);
        Intent download = new Intent(app, AudioDownloadService.class);
        download.putExtra(ExtraKeys.indexKey, cityLights);
        ServiceController<AudioDownloadService> service = Robolectric.buildService(AudioDownloadService.class, download).create();
        // With its worker held, the service keeps the download queued (and fetches nothing).
        shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).pause();
        // Start id 1 queues the song, and the paused looper keeps the download from running.
        service.startCommand(0, 1);

        DownloadProgressActivity activity = Robolectric.buildActivity(DownloadProgressActivity.class).setup().get();
        // The licence check's passing branch binds the list.
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The screen's listView field is set by hand after setup, because under tests the licence
        // check does not pass (StartApp asserts this).
        setField(activity, "listView", list);
        Intent asked = shadowOf(app).getNextStartedService();
        assertEquals(AudioDownloadService.class.getName(), asked.getComponent().getClassName());
        // The screen asks for the queue with a started-service intent; feeding that intent to the
        // same service makes it report its queue, and the 100 ms idle delivers the result to the
        // list.
        service.withIntent(asked).startCommand(0, 2);
        idleFor(100);
        assertEquals(1, list.getChildCount());
        assertEquals("City Lights", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // A progress broadcast as the service sends it for each chunk saved.
        Intent progress = new Intent(SERVICE_ACTION);
        progress.putExtra("DOWNLOAD_PATH", cityLights.getUrl());
        // The 40 here should become the progress of the row whose song URL matches DOWNLOAD_PATH.
        progress.putExtra("PERCENT_KEY", 40);
        app.sendBroadcast(progress);
        idle();
        assertEquals(40, ((ProgressBar) list.getChildAt(0).findViewById(R.id.download_prg)).getProgress());
    }
}
