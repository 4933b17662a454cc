// Test helper for the song list screens (jobs 3-5): the settings job 1 leaves behind, a host for
// a fragment, polling the main looper, and tapping a list row.
package com.veltevia.lagunaifbandfull.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.veltevia.lagunaifbandfull.Backend;
import com.veltevia.lagunaifbandfull.database.JsonCacheStore;
import com.veltevia.lagunaifbandfull.prefs.AppPrefs;
import com.veltevia.lagunaifbandfull.util2.AdManager;
import com.veltevia.lagunaifbandfull.util2.JsonParser;
import com.veltevia.lagustinkybandfull.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public final class SongScreens {

    private SongScreens() {
    }

    /** What SplashActivity stores from data_app.php: the settings JSON and the SoundCloud key. */
    public static void saveSettings(Context context) throws Exception {
        Backend.start();
        InputStream in = new URL("http://127.0.0.1:8089/data_app.php?cek_data_aplikasi=1").openStream();
        String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        saveCache(context, "DataBaseSettingApp", json);
        AppPrefs.setSoundcloudApi(context, JsonParser.getSoundcloudApiKey(json));
    }

    public static void saveCache(Context context, String key, String json) {
        JsonCacheStore store = new JsonCacheStore(context);
        store.open();
        store.saveData(key, json);
        store.close();
    }

    /**
     * A plain AppCompatActivity in the app theme, showing the fragment, with the ad manager that
     * MainActivity's passing licence branch sets (the list adapters open screens through it).
     */
    public static AppCompatActivity host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        MainActivity.adBanner = new AdManager(activity);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Idles the main looper until the condition holds, for up to 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("condition not met within 10 s", condition.call());
    }

    public static void awaitList(final ListView list) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
    }

    /** Taps the row's item layout, as a user tap does, and returns the activity it started. */
    public static Intent tapRow(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.rel_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
