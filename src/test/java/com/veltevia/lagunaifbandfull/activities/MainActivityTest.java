/*
 * Exercises the main screen: the bottom navigation swapping the fragment in frame_content, the
 * share and more-apps menu items, and the launch-count dialogs. mainScreen stores an AdManager in
 * MainActivity's static adBanner before setup, since the licence check that would create it does
 * not pass here. Because the field is static, the @After method clears it so later tests start
 * without it. The dialog tests idle the main looper for 1.5 s before reading the latest dialog, so
 * that delayed posts have run.
 */
package com.veltevia.lagunaifbandfull.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RatingBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagunaifbandfull.fragmen.AlbumMp3Fragment;
import com.veltevia.lagunaifbandfull.fragmen.ListMainMp3Fragment;
import com.veltevia.lagunaifbandfull.prefs.AppPrefs;
import com.veltevia.lagunaifbandfull.util2.AdManager;
import com.veltevia.lagustinkybandfull.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The main screen behind the licence check: its passing branch makes the ad manager. */
    private static MainActivity mainScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The controller's activity exists before setup, so the AdManager can take it as its
        // context.
        MainActivity.adBanner = new AdManager(controller.get());
        return controller.setup().get();
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    @After
    public void forgetTheAdManager() {
        MainActivity.adBanner = null;
    }

    @Test
    public void bottomNavigationSwapsTheFragment() {
        MainActivity activity = mainScreen();
        assertTrue(shown(activity) instanceof ListMainMp3Fragment);
        assertTrue(activity.findViewById(R.id.navigation_album_mp3).findViewById(R.id.smallLabel).isShown());

        activity.findViewById(R.id.navigation_album_mp3).performClick();
        // Idling the main looper runs the pending fragment transaction before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown(activity) instanceof AlbumMp3Fragment);
    }

    @Test
    public void theMenuSharesTheAppAndSearchesThePublisher() {
        MainActivity activity = mainScreen();

        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Band Music\nListen to the band's songs with this app.", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.menu_moreapp);
        assertEquals("market://search?q=pub:Band Music Publisher", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void offersTheRatingOnEveryEighthLaunchAndTheInfoOtherwise() {
        // A launch count of 8 is the case that offers the rating dialog; rating it 5 stars opens
        // the store page for the app's id and records is5Stars.
        AppPrefs.setNumLaunch(RuntimeEnvironment.getApplication(), 8);
        MainActivity activity = mainScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).setRating(5f);
        assertEquals("market://details?id=com.veltevia.lagustinkybandfull", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(AppPrefs.is5Stars(activity));

        // A second launch within the same test gets the info dialog instead of the rating one.
        mainScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Info..!", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void aRotationBeforeTheRatingShowsItOnlyOnTheNewScreen() {
        AppPrefs.setNumLaunch(RuntimeEnvironment.getApplication(), 8);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity.adBanner = new AdManager(controller.get());
        // recreate() replaces the screen before the 1.5 s pass; only one dialog is shown, so the
        // old screen's pending dialog does not also appear.
        controller.setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
