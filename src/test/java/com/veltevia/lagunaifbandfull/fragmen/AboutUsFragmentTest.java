/*
 * Shows AboutUsFragment inside a real MainActivity, the way the About tab does, and checks that
 * the rating button and the other-apps button each start a store link.
 */
package com.veltevia.lagunaifbandfull.fragmen;

import android.content.Intent;
import android.widget.Button;

import com.veltevia.lagunaifbandfull.activities.MainActivity;
import com.veltevia.lagunaifbandfull.util2.AdManager;
import com.veltevia.lagustinkybandfull.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsFragmentTest {

    /**
     * adBanner is static, so it is cleared after each test to keep it from leaking into later
     * tests in the same process.
     */
    @After
    public void forgetTheAdManager() {
        MainActivity.adBanner = null;
    }

    @Test
    public void theButtonsOpenTheStore() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Set before setup() so MainActivity already has an ad manager through its lifecycle
        // calls, as its passing branch would provide.
        MainActivity.adBanner = new AdManager(controller.get());
        MainActivity activity = controller.setup().get();
        AboutUsFragment about = new AboutUsFragment();
        // the button the licence check's passing branch binds
        about.installOtherButton = new Button(activity);
        // what the About tab of the bottom navigation does
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, about).commitNow();

        about.getView().findViewById(R.id.btnRating).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rating button opens a store details page through an ACTION_VIEW intent.
        assertEquals("market://details?id=com.veltevia.lagustinkybandfull", rate.getDataString());

        about.installOtherButton.performClick();
        assertEquals("market://search?q=pub:Band Music Publisher", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
