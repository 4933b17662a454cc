/*
 * Drives SplashActivity under Robolectric against the local backend through five cases: a normal
 * launch that caches the settings and opens MainActivity, a launch destroyed and recreated
 * mid-load that must open MainActivity once, a failed request with nothing cached, cached settings
 * that name a replacement app, and launch counting with stale marking. Each test builds the splash
 * through splash(), which opens its data store first. It then runs the main looper with
 * ScreenSupport.waitFor until an activity start or a dialog appears.
 */
package com.veltevia.lagunaifbandfull.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.veltevia.lagunaifbandfull.Backend;
import com.veltevia.lagunaifbandfull.database.JsonCacheStore;
import com.veltevia.lagunaifbandfull.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The splash behind the licence check: its store is opened, as the passing branch opens it. */
    private static ActivityController<SplashActivity> splash() {
        // Only builds the controller, without create(), so a test can seed the cache or
        // preferences first and then pick which lifecycle steps to run; the store is set and
        // opened here so the splash finds it open, as the licence check's passing branch would
        // leave it.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        controller.get().dataStore = new JsonCacheStore(controller.get());
        controller.get().dataStore.open();
        return controller;
    }

    private static String cached(SplashActivity activity, String key) {
        // Reads through a separate store instance, opened and closed here, so the check does not
        // go through the activity's own store.
        JsonCacheStore store = new JsonCacheStore(activity);
        store.open();
        String data = store.getData(key);
        store.close();
        return data;
    }

    @Test
    public void fetchesTheSettingsThenOpensTheMainScreen() throws Exception {
        Backend.start();
        // The backend must be running before create(), because the settings request starts during
        // the splash's launch.
        final SplashActivity activity = splash().create().get();

        // Peeking leaves the intent queued, so the next line can still take it with
        // getNextStartedActivity.
        ScreenSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The settings JSON from the server is cached under DataBaseSettingApp, and the SoundCloud
        // key read from it lands in the preferences.
        assertTrue(cached(activity, "DataBaseSettingApp").contains("standin-admob-interstitial"));
        assertEquals("standin-soundcloud-key-4711", AppPrefs.getSoundcloudApi(activity));
    }

    @Test
    public void aSplashRotatedWhileLoadingOpensTheMainScreenOnce() throws Exception {
        Backend.start();
        // The first splash is created and destroyed while its load may still be running, playing
        // the old instance of a rotation; the second is the one that stays.
        splash().create().destroy();
        final SplashActivity activity = splash().create().get();
        ScreenSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The real-time sleep gives either splash's background work time to finish, and three
        // seconds of looper time then run any delayed start posted to the main thread.
        Thread.sleep(500);
        ScreenSupport.idleFor(3000);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With the one MainActivity intent taken, the queue must be empty, so any second start of
        // the main screen fails here.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void showsTheLoadingErrorWhenTheServerFailsAndNothingIsCached() throws Exception {
        // There is no Backend.start() and nothing is cached, and every URI is sent through a proxy
        // on port 9, where nothing listens, so the settings request fails.
        ProxySelector original = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // a proxy on a port where nothing listens: the request fails
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            final SplashActivity activity = splash().create().get();
            ScreenSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);

            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                    .startsWith("Pastikan anda mempunyai koneksi internet"));
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The neutral button of the error dialog only closes the splash, and no other screen
            // is started.
            assertTrue(activity.isFinishing());
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        } finally {
            // Restoring the default selector in finally keeps the failing proxy from reaching
            // later tests in the same JVM.
            ProxySelector.setDefault(original);
        }
    }

    @Test
    public void pointsToTheReplacementAppThatTheSettingsName() throws Exception {
        ActivityController<SplashActivity> controller = splash();
        ScreenSupport.saveCache(controller.get(), "DataBaseSettingApp",
                "{\"upp_update_available\":{\"isUpdate\":\"1\",\"comUpdate\":\"com.example.newapp\"}}");
        SplashActivity activity = controller.create().get();

        ScreenSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Applikasi ini telah diganti"));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.newapp", market.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countsEveryLaunchAndMarksTheCacheStaleOnANewDay() throws Exception {
        Backend.start();
        ActivityController<SplashActivity> controller = splash();
        final SplashActivity activity = controller.get();
        // Seeds a launch count of 4, which must read 5 right after create() and before any idling;
        // the last played day comes from getDayOfMonth(null) and is expected to be replaced by
        // getDayOfMonth(new Date()).
        AppPrefs.setNumLaunch(activity, 4);
        AppPrefs.setLastPlayedDate(activity, SplashActivity.getDayOfMonth(null));
        // A cached song list whose stale mark is checked through isUpdated once the splash has
        // moved on.
        ScreenSupport.saveCache(activity, "ListMainMp3Fragment", "{\"SongChannelList\":[]}");

        controller.create();
        assertEquals(5, AppPrefs.getNumLaunch(activity));
        ScreenSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals((int) SplashActivity.getDayOfMonth(new Date()), AppPrefs.getLastPlayedDate(activity));
        JsonCacheStore store = new JsonCacheStore(activity);
        store.open();
        assertTrue(store.isUpdated("ListMainMp3Fragment"));
        store.close();
    }
}
