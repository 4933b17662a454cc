// Test helper for the screens: idling the main looper, setting the fields the licence check's
// passing branch sets, a host for a fragment, tapping list rows, the songs of the backend
// stand-in's catalog, and the settings SplashActivity caches from the stand-in.
package com.veltevia.lagunaifbandfull.activities;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagunaifbandfull.Backend;
import com.veltevia.lagunaifbandfull.database.JsonCacheStore;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.prefs.AppPrefs;
import com.veltevia.lagunaifbandfull.service.ExoPlayerService;
import com.veltevia.lagunaifbandfull.util2.AdManager;
import com.veltevia.lagunaifbandfull.util2.JsonParser;
import com.veltevia.lagustinkybandfull.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Static helpers shared by the screen, fragment and store tests; the private constructor keeps the
 * class from being instantiated.
 */
public final class ScreenSupport {
    public static final String SERVER = "http://127.0.0.1:8089/";

    private ScreenSupport() {
    }

    public static void idle() {
        // Runs only tasks already due on the main looper; delayed posts still wait until idleFor
        // moves the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets main-looper time pass (the player's 500 ms progress loop, posted ad callbacks). */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper and its clock until the condition holds (background tasks post their
     * results there; the splash opens the next screen after a delay).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not looper time; each pass sleeps at least 50 ms, so
        // there are at most about 200 passes and about 20 s of looper time before it fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            idleFor(100);
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached in 10 s");
            }
            // A real sleep gives background threads time to finish and post their results; without
            // it the loop could run ahead of them.
            Thread.sleep(50);
        }
    }

    public static void setField(Object target, String name, Object value) throws Exception {
        // getDeclaredField searches only the target's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Makes bindService hand out a real ExoPlayerService, built and created as the system would. */
    public static ExoPlayerService bindPlayerService() {
        Application app = RuntimeEnvironment.getApplication();
        ExoPlayerService service = Robolectric.buildService(ExoPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ExoPlayerService.class), service.onBind(null));
        return service;
    }

    /** Opens the player behind the licence check: adManager and durationView as its passing branch sets them. */
    public static PlayerActivity openPlayer(Intent intent) throws Exception {
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent);
        PlayerActivity activity = controller.get();
        // adManager is set before create() so it is already there while onCreate runs;
        // durationView is looked up only after create(), once the activity's views exist.
        setField(activity, "adManager", new AdManager(activity));
        controller.create();
        setField(activity, "durationView", activity.findViewById(R.id.title_duration));
        // visible() attaches the window, so views count as shown and take clicks.
        controller.start().resume().visible();
        idle();
        return activity;
    }

    /**
     * Shows a bottom-navigation fragment in a host activity in the app theme, with the
     * MainActivity.adBanner that MainActivity's passing branch sets (the list adapters open screens
     * through it); the fragment's view is made before anything is idled.
     */
    public static <F extends Fragment> F hostFragment(F fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The AppCompat theme must be set before setup() inflates any views.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        // This is a static field, and it stays set after this returns; tests that depend on it
        // being cleared must reset it themselves.
        MainActivity.adBanner = new AdManager(host);
        // commitNow creates the fragment's view synchronously, so getView() is non-null when this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    public static void awaitList(ListView list) throws Exception {
        // The adapter stays null until the fragment's background load posts its result.
        waitFor(() -> list.getAdapter() != null);
    }

    /** Taps the row's item layout, as a user tap does, and returns the activity it started. */
    public static Intent tapRow(ListView list, int position) {
        // With a null convertView, getView inflates a fresh row, and its click listener opens the
        // screen; returns null if nothing was started, and consumes the started intent.
        list.getAdapter().getView(position, null, list).findViewById(R.id.rel_item).performClick();
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens a row's option menu (a support PopupMenu) from its button and picks the item at index. */
    public static void chooseMenuItem(View menuButton, int index) {
        menuButton.performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findListView(popup.getContentView());
        // The item id comes from the position, as a real tap would supply it; no row view is
        // needed.
        items.performItemClick(null, index, items.getItemIdAtPosition(index));
        idle();
    }

    /** Picks the item at index in the list of the dialog last shown (a MaterialDialog with an adapter). */
    public static void pickListItem(int index) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Lets the dialog's RecyclerView lay out its rows; before that,
        // findViewHolderForAdapterPosition returns null and the click would throw.
        idleFor(100);
        dialog.getRecyclerView().findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
    }

    /** Types into the input dialog last shown (unless input is null) and presses its positive button. */
    public static void answer(String input) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (input != null) {
            dialog.getInputEditText().setText(input);
        }
        View positive = dialog.getActionButton(DialogAction.POSITIVE);
        // performClick would fire even on a hidden or disabled button, so the test first checks
        // that a user could actually tap it.
        assertTrue(positive.isShown() && positive.isEnabled());
        positive.performClick();
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree has none.
     */
    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findListView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A song of the catalog as JsonParser.parseChannelList reads it from api.php. */
    public static Song song(int id, String title, String file) {
        Song song = new Song();
        song.setId(id);
        song.setTitle(title);
        song.setArtist("The Quiet Tides");
        song.setLyrics("<b>" + title + "</b>");
        song.setUrl(SERVER + "mp3/" + file);
        return song;
    }

    /** The catalog's band_hits list, in api.php's order. */
    public static ArrayList<Song> bandHits() {
        ArrayList<Song> songs = new ArrayList<Song>();
        songs.add(song(101, "Morning Rain", "morning_rain.mp3"));
        songs.add(song(102, "City Lights", "city_lights.mp3"));
        songs.add(song(103, "Paper Boats", "paper_boats.mp3"));
        songs.add(song(104, "Last Train Home", "last_train_home.mp3"));
        return songs;
    }

    /** What SplashActivity stores from data_app.php: the settings JSON and the SoundCloud key. */
    public static void saveSettings(Context context) throws Exception {
        // The server must be running before the URL is opened.
        Backend.start();
        InputStream in = new URL(SERVER + "data_app.php?cek_data_aplikasi=1&cat_ext=x").openStream();
        // The "\\A" delimiter matches only at the start of the input, so next() returns the whole
        // body as one token; an empty body throws NoSuchElementException.
        String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // This is the same cache key that SplashActivityTest reads back.
        saveCache(context, "DataBaseSettingApp", json);
        AppPrefs.setSoundcloudApi(context, JsonParser.getSoundcloudApiKey(json));
    }

    public static void saveCache(Context context, String key, String json) {
        // Each write opens and closes its own store.
        JsonCacheStore store = new JsonCacheStore(context);
        store.open();
        store.saveData(key, json);
        store.close();
    }
}
