/*
 * Loads ads from Google Mobile Ads, the Facebook ads SDK and StartApp, using ad unit ids taken
 * from the settings JSON cached under DataBaseSettingApp in AppDatabase. The constructor reads the
 * ids and the network preference once and starts the interstitial requests. Rewarded ads load only
 * through the separate load methods, which must run before showRewardedAd has anything to show.
 * launchWithAd shows an interstitial before starting an Intent, falling back to the other network
 * or to starting the Intent at once. The banner methods fill a RelativeLayout, keep it hidden
 * until an ad loads, and try the other network when the first fails.
 */
package com.veltevia.lagukangenbandfull.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.e;
import com.facebook.ads.h;
import com.facebook.ads.i;
import com.facebook.ads.l;
import com.facebook.ads.m;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.veltevia.lagukangenbandfull.cache.AppDatabase;
import com.veltevia.lagukangenbandfull.dialog.DialogHelper;
import com.veltevia.lagukangenbandfull.prefs.AppPrefs;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdManager {

    private static String logTag = "AdsClass_iklan";
    private final Context context;
    /**
     * These ad objects stay null when their ids are missing from the settings; each show path
     * checks them for null before use.
     */
    private RewardedVideoAd rewardedVideo;
    private l facebookRewarded;
    private h facebookInterstitial;
    private InterstitialAd interstitial;

    /**
     * Chooses which network launchWithAd, showBanner and showSmartBanner try first; the other
     * network serves as the fallback.
     */
    private boolean preferGoogle = true;

    private String googleBannerId;
    private String googleRewardedId;
    private String googleInterstitialId;
    private String facebookBannerId;
    private String facebookInterstitialId;
    private String facebookRewardedId;

    private int pendingPoints;

    /**
     * Stays null unless loadStartAppRewarded finds StartApp enabled and an id stored;
     * showRewardedAd tries it last.
     */
    StartAppAd startAppAd = null;

    /**
     * The settings are read only once here, so ids written to the store later are not seen by this
     * instance.
     */
    public AdManager(Context ctx) {
    	context = ctx;

        context.getResources();

        ConfigParser cp = new ConfigParser (context);
        AppDatabase store = new AppDatabase(context);
        store.open();
        String jsonString = store.get ("DataBaseSettingApp");
        store.close();

        googleBannerId = cp.getAdmobBannerId (jsonString);
        googleRewardedId = cp.getAdmobRewardedId (jsonString);
        googleInterstitialId = cp.getAdmobInterstitialId(jsonString);
        facebookBannerId = cp.getFacebookBannerId (jsonString);
        facebookInterstitialId = cp.getFacebookInterstitialId (jsonString);
        facebookRewardedId = cp.getFacebookRewardedId (jsonString);

        // isGooglePreferred decides preferGoogle from the same JSON, and that one flag steers both
        // the interstitials and the banners.
        preferGoogle = cp.isGooglePreferred (jsonString);

        pendingPoints = 0;

        // Starts the Google interstitial request while the object is being built, which gives it
        // time to load before launchWithAd checks isLoaded.
        loadInterstitial();

        // make request

        if (facebookInterstitialId != null)
        {
            // The listener attached here calls facebookInterstitial.a() again from its b callback,
            // and the same call is made once right after the listener is attached.
            // showFacebookInterstitial later replaces this listener with one that also starts an
            // Intent.
            facebookInterstitial = new h(ctx, facebookInterstitialId);

            facebookInterstitial.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {

                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    facebookInterstitial.a();

                }

                @Override
                public void c(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void d(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void e(com.facebook.ads.a_2 ad) {

                }
            });
            facebookInterstitial.a();
        }

    }

    /**
     * Creates a new InterstitialAd on each call rather than reusing the old one. It is called from
     * the constructor and from each onAdClosed in launchWithAd, so a shown ad is followed by a
     * fresh request. When the Google id is null it does nothing and leaves interstitial unchanged.
     */
    private void loadInterstitial() {

        if (googleInterstitialId != null) {
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(googleInterstitialId);

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            interstitial.loadAd(adRequest);
        }
    }

    /**
     * Needs both the StartApp flag and a stored StartApp id from AppPrefs. The listener is
     * attached after loadAd, and onVideoCompleted adds 3 download points, so a balance of 5
     * becomes 8.
     */
    public void loadStartAppRewarded() {
        if (AppPrefs.isStartAppEnabled(context) && AppPrefs.getStartAppId(context) != null) {
            startAppAd = new StartAppAd(context);
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            startAppAd.setVideoListener(new VideoListener() {
                @Override
                public void onVideoCompleted() {
                    int points = AppPrefs.getDownloadPoints (context);
                    AppPrefs.setDownloadPoints(context, points + 3);
                    DialogHelper.showMessage (context, "Kamu mendapatkan tambahan 3 point download");
                }
            });
        }
    }

    /**
     * Uses the rewarded-video instance obtained from MobileAds. onRewardedVideoAdClosed requests
     * the next ad so another can be shown later, and onRewarded adds 3 download points. Calling
     * this method again sets a new listener on the same instance.
     */
    public void loadGoogleRewarded() {

        if (googleRewardedId != null)
        {
            rewardedVideo = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    rewardedVideo.loadAd(googleRewardedId, new AdRequest.Builder().build());
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    int points = AppPrefs.getDownloadPoints (context);
                    AppPrefs.setDownloadPoints(context, points + 3);
                    DialogHelper.showMessage (context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {

                }
            });
            rewardedVideo.loadAd(googleRewardedId, new AdRequest.Builder().build());
        }
    }

    /**
     * When the intent is non-null, it is started either right away or from the close callback of
     * the interstitial that was shown; a null intent only skips the navigation.
     */
    public void launchWithAd(final Intent intent) {


        // Google first: a loaded Google ad is shown; when it has not loaded, the Facebook
        // interstitial is used if b() returns true, and otherwise the intent starts at once.
        if (preferGoogle) {
            if (interstitial != null) {
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // loadInterstitial runs before the navigation, so the next launchWithAd
                        // finds a fresh Google request in place of the ad that was just shown.
                        loadInterstitial();
                        if (intent != null)
                            context.startActivity(intent);
                    }
                });
                if (interstitial.isLoaded())
                    interstitial.show();
                else {
                    if (facebookInterstitial != null && facebookInterstitial.b())
                        showFacebookInterstitial(intent);
                    else if (intent != null)
                        context.startActivity(intent);
                }
            }
            else {
                if (intent != null)
                    context.startActivity(intent);
            }
        }
        else {
            // Facebook first: it is shown when b() returns true; otherwise a loaded Google
            // interstitial is tried, and otherwise the intent starts directly.
            if (facebookInterstitial != null) {
                if (facebookInterstitial.b()) {
                    showFacebookInterstitial(intent);
                }
                else if (interstitial != null) {
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadInterstitial();
                            if (intent != null)
                            context.startActivity(intent);
                        }
                    });
                    if (interstitial.isLoaded())
                        interstitial.show();
                    else {
                        if (intent != null)
                            context.startActivity(intent);
                    }
                }
                else if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Each banner entry point passes both a Google AdSize and a Facebook size constant, so
     * whichever network serves as the fallback has a size ready.
     */
    public void showBanner(final RelativeLayout layout)
    {
        if (preferGoogle)
            showGoogleBanner(layout, AdSize.BANNER);
        else
            showFacebookBanner (layout, AdSize.BANNER, e.a);
    }

    public void showSmartBanner(final RelativeLayout layout)
    {
        if (preferGoogle)
            showGoogleBanner(layout, AdSize.SMART_BANNER);
        else
            showFacebookBanner (layout, AdSize.SMART_BANNER, e.c);
    }

    /**
     * Hides the layout first and makes it visible only from onAdLoaded. When the Google banner
     * fails and a Facebook id exists, a Facebook banner is added to the same layout and makes it
     * visible from its c callback.
     */
    public void showGoogleBanner (final RelativeLayout layout, final AdSize size)
    {
        layout.setVisibility(View.GONE);
        if (googleBannerId != null)
        {
            final AdView adView = new AdView(context);

            adView.setAdUnitId(googleBannerId);
            adView.setAdSize(size);

            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // Hiding again here covers a banner that loaded earlier and then failed on a
                    // later refresh; the layout stays hidden until the Facebook fallback reports a
                    // load.
                    layout.setVisibility(View.GONE);
                    if (facebookBannerId != null)
                    {
                        final com.facebook.ads.f adView = new com.facebook.ads.f(context, facebookBannerId, e.a);
                        adView.setAdListener(new com.facebook.ads.c() {
                            @Override
                            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
                                layout.setVisibility(View.GONE);
                            }

                            @Override
                            public void c(com.facebook.ads.a_2 ad) {
                                layout.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void d(com.facebook.ads.a_2 ad) {

                            }

                            @Override
                            public void e(com.facebook.ads.a_2 ad) {

                            }
                        });

                        RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        adViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        // The fallback view goes into the layout next to the Google AdView added
                        // earlier, so after a failure the layout holds both views.
                        layout.addView(adView, adViewParams);

                        // a() is called only after the view has been added to the layout, the same
                        // order used in showFacebookBanner.
                        adView.a();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdLoaded() {
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                }
            });

            RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The Google AdView is added right away, while the layout is still hidden, so it is
            // already in place when onAdLoaded shows the layout.
            layout.addView(adView, adViewParams);
        }
    }

    /**
     * Mirrors showGoogleBanner with the networks swapped. The Facebook banner is tried first, and
     * its a(ad, error) callback builds a Google AdView of the requested AdSize in the same layout.
     * A failure of that Google fallback only keeps the layout hidden.
     */
    public void showFacebookBanner (final RelativeLayout layout, final AdSize size, e sizeOfBanner)
    {
        layout.setVisibility(View.GONE);

        if (facebookBannerId != null)
        {
            final com.facebook.ads.f adView = new com.facebook.ads.f(context, facebookBannerId, sizeOfBanner);
            adView.setAdListener(new com.facebook.ads.c() {
                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
                    // Hiding before the Google fallback starts means nothing shows until the
                    // Google onAdLoaded fires.
                    layout.setVisibility(View.GONE);
                    if (googleBannerId != null)
                    {
                        final AdView adView = new AdView(context);

                        adView.setAdUnitId(googleBannerId);
                        adView.setAdSize(size);

                        adView.loadAd(new AdRequest.Builder().build());
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                layout.setVisibility(View.GONE);

                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                            @Override
                            public void onAdLoaded() {
                                layout.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onAdOpened() {
                            }
                        });

                        RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        adViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(adView, adViewParams);
                    }
                }

                @Override
                public void c(com.facebook.ads.a_2 ad) {
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void d(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void e(com.facebook.ads.a_2 ad) {

                }
            });

            RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(adView, adViewParams);

            // The listener and the layout placement are both set before a() is called on the
            // banner.
            adView.a();
        }
    }

    /**
     * Creates the Facebook rewarded object, attaches the listener, then calls a() once. The b
     * callback calls a() again, and the no-argument a() callback adds 3 download points, so a
     * balance of 0 becomes 3.
     */
    public void loadFacebookRewarded() {

        if (facebookRewardedId != null) {

            facebookRewarded = new l(context, facebookRewardedId);


            facebookRewarded.a(new m() {

                @Override
                public void c(com.facebook.ads.a_2 ad) {
                    // Rewarded video ad was loaded. Now ready to show
                    Log.d(logTag, "Rewarded video ad is loaded and ready to be displayed!");
                }

                @Override
                public void d(com.facebook.ads.a_2 ad) {
                    Log.d(logTag, "Rewarded video ad clicked!");
                }

                @Override
                public void e(com.facebook.ads.a_2 ad) {
                    Log.d(logTag, "Rewarded video ad impression logged!");
                }

                @Override
                public void b() {
                    // Rewarded Video View is closed
                    Log.d(logTag, "Rewarded video ad closed!");
                    facebookRewarded.a();
                }

                @Override
                public void a() {
                    // Rewarded Video View is Completed
                    Log.d(logTag, "Rewarded video completed!");
                    int points = AppPrefs.getDownloadPoints (context);
                    AppPrefs.setDownloadPoints(context, points + 3);
                    DialogHelper.showMessage (context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 error) {
                    // Rewarded video failed to load
                    Log.e(logTag, "Rewarded video ad failed to load: " + error.b());
                }


            });

            facebookRewarded.a();
        }
    }

    /**
     * Tries the networks in a fixed order, Google, then Facebook, then StartApp, and shows only
     * the first one that is ready; success keeps the later networks from showing too. When none is
     * ready nothing is shown and the user gets no message, so the matching load methods must have
     * run earlier.
     */
    public void showRewardedAd() {
        boolean success = false;
        if (rewardedVideo != null) {
            if (rewardedVideo.isLoaded()) {
                    rewardedVideo.show();
                    success = true;
            }
        }
        if (!success)
            if (facebookRewarded != null) {
                // c() gates the call to b() here, the same way isLoaded gates the Google ad above.
                if (facebookRewarded.c()) {
                    facebookRewarded.b();
                    success = true;
                }
            }
        if (!success)
            if (startAppAd != null) {
                if (startAppAd.isReady()) {
                    startAppAd.showAd();
                    success = true;
                }
            }
    }

    /**
     * Replaces the listener set in the constructor with one whose b callback calls a() and then
     * starts the intent, so navigation waits for that callback. When b() returns false the ad is
     * skipped and the intent starts immediately.
     */
    public void showFacebookInterstitial(final Intent intent)
    {
        if (facebookInterstitial != null) {
            facebookInterstitial.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {

                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    facebookInterstitial.a();
                    if (intent != null)
                        context.startActivity(intent);
                }

                @Override
                public void c(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void d(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void e(com.facebook.ads.a_2 ad) {

                }
            });

            if (facebookInterstitial.b())
                facebookInterstitial.c();
            else {
                if (intent != null)
                    context.startActivity(intent);
            }
        }
    }
}
