/*
 * Drives AdManager through MainActivity under Robolectric. Settings JSON is cached before the
 * activity is built, and an AdManager is placed in the static MainActivity.adBanner before setup
 * runs. The Facebook stubs never fill and post their results to the main looper, so tests idle
 * that looper before asserting. The tests check that showInterstitial still starts the given
 * Intent whatever fails, that each rewarded callback adds to the download count, and that the
 * banner falls back to a Facebook view.
 */
package com.veltevia.lagunaifbandfull.util2;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.veltevia.lagunaifbandfull.activities.ActivityMp3Search;
import com.veltevia.lagunaifbandfull.activities.MainActivity;
import com.veltevia.lagunaifbandfull.activities.ScreenSupport;
import com.veltevia.lagunaifbandfull.prefs.AppPrefs;
import com.veltevia.lagustinkybandfull.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /** The ad part of the settings, as SplashActivity caches them; is_ads_facebook picks the first network. */
    private static String settings(String isAdsFacebook) {
        // is_ads_facebook is a JSON string, so callers pass "0" or "1"; both networks get all
        // three unit ids, unlike the cut-down settings in the missing-id test.
        return "{\"is_ads_facebook\":\"" + isAdsFacebook + "\","
                + "\"Admob_iklan_data\":{\"banner_id\":\"ab\",\"interestial_id\":\"ai\",\"video_reward\":\"ar\"},"
                + "\"FB_iklan_data\":{\"banner_id\":\"fb\",\"interestial_id\":\"fi\",\"video_reward\":\"fr\"}}";
    }

    /** The main screen behind the licence check, with these settings cached. */
    private static MainActivity mainScreen(String settings) {
        // A null settings string leaves whatever the cache already holds.
        if (settings != null) {
            ScreenSupport.saveCache(RuntimeEnvironment.getApplication(), "DataBaseSettingApp", settings);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Set before setup(), which runs the activity through create, start and resume, so the
        // manager is already in place then; it is bound to the same activity instance that setup
        // starts.
        MainActivity.adBanner = new AdManager(controller.get());
        return controller.setup().get();
    }

    private static Intent searchScreen(MainActivity activity) {
        return new Intent(activity, ActivityMp3Search.class);
    }

    @After
    public void forgetTheAdManager() {
        // adBanner is static, so without this a later test would start with a manager bound to
        // this test's finished activity.
        MainActivity.adBanner = null;
    }

    @Test
    public void theNextScreenOpensWhenNoInterstitialLoads() {
        MainActivity activity = mainScreen(settings("0"));
        // Runs what was posted to the main looper during setup, such as the stub networks' load
        // failures.
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity.adBanner.showInterstitial(searchScreen(activity));
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity takes the Intent off the shadow's queue, so this checks that an
        // activity of the search screen's class was started.
        assertEquals(ActivityMp3Search.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rewardedVideosAddThreeDownloadPointsEach() {
        MainActivity activity = mainScreen(settings("0"));
        MainActivity.adBanner.loadAdmobRewarded();
        MainActivity.adBanner.loadFacebookRewarded();
        shadowOf(Looper.getMainLooper()).idle();

        // The hook pays out through the AdMob listener; 13 means three were added to a starting
        // count of 10 in fresh prefs.
        MobileAds.getRewardedVideoAdInstance(activity).rewardForTest(new RewardItem("point", 3));
        assertEquals(13, AppPrefs.getExistsDownloadCount(activity));
        ((com.facebook.ads.RewardedVideoAd) ReflectionHelpers.getField(MainActivity.adBanner, "fbRewardedVideoAd")).rewardForTest();
        // The Facebook hook passes no amount, yet the count rises by three more, from 13 to 16;
        // the field is private, hence the reflective read above.
        assertEquals(16, AppPrefs.getExistsDownloadCount(activity));
    }

    @Test
    public void facebookFirstFallsBackToAdMobThenOpensTheScreen() {
        // "1" puts Facebook first; its stub interstitial fails to load, so the request has to go
        // on to AdMob before the screen opens.
        MainActivity activity = mainScreen(settings("1"));
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity.adBanner.showInterstitial(searchScreen(activity));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ActivityMp3Search.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void facebookFirstOpensTheScreenWhenEitherInterstitialIsMissing() {
        // The first settings hold no ad unit ids at all; the second has only a Facebook
        // interstitial id and no AdMob data.
        for (String settings : new String[]{"{\"is_ads_facebook\":\"1\"}",
                "{\"is_ads_facebook\":\"1\",\"FB_iklan_data\":{\"interestial_id\":\"fi\"}}"}) {
            // Each pass builds a new activity over freshly cached settings and reads
            // getNextStartedActivity from that activity's own shadow.
            MainActivity activity = mainScreen(settings);
            shadowOf(Looper.getMainLooper()).idle();

            MainActivity.adBanner.showInterstitial(searchScreen(activity));
            // No idle before this check: with an id missing, showInterstitial must start the
            // screen on the spot rather than through a posted callback.
            assertEquals(ActivityMp3Search.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theBannerStaysHiddenAndFallsBackToFacebookWhenAdMobFails() {
        MainActivity activity = mainScreen(settings("0"));
        shadowOf(Looper.getMainLooper()).idle();

        RelativeLayout banner = activity.findViewById(R.id.rel_banner);
        // AdMob's banner failed and the Facebook stub's AdView also reports no fill, so the
        // container is expected to stay GONE.
        assertEquals(View.GONE, banner.getVisibility());
        // Whatever sits at index 0 stays, and the Facebook AdView follows it at index 1.
        assertEquals(2, banner.getChildCount());
        assertEquals(com.facebook.ads.AdView.class, banner.getChildAt(1).getClass());
    }
}
