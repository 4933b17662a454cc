/*
 * Chooses among Google, Facebook and StartApp ads, using ad ids read from the cached settings
 * JSON. The constructor reads every id once and picks the preferred network. It also starts
 * loading the Google interstitial and, when an id exists, the Facebook interstitial, so
 * showInterstitial can later use whichever is ready. Each banner method tries the preferred
 * network first; from a callback on that ad it builds the other network's banner in the same
 * layout, which stays hidden until something loads. The rewarded load methods must run before
 * showRewardedAd; each completed reward adds 3 download points in SharedPrefs.
 */
package com.veltevia.lagusamsonsbandfull.json;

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
import com.veltevia.lagusamsonsbandfull.database.JsonCacheStore;
import com.veltevia.lagusamsonsbandfull.dialog.MessageDialogs;
import com.veltevia.lagusamsonsbandfull.settings.SharedPrefs;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdsManager {
    private final Context context;
    // google ad ids
    private String googleBannerId;
    private String googleInterstitialId;
    /**
     * Replaced with a fresh instance by loadGoogleInterstitial each time a shown ad is closed.
     */
    private InterstitialAd interstitialAd;
    // facebook ad ids
    private String facebookBannerId;
    private String facebookInterstitialId;
    // rewarded video
    private String googleRewardedId;
    private String facebookRewardedId;
    private RewardedVideoAd rewardedVideoAd;
    private l facebookRewardedAd;

    private int retryCount;

    /**
     * Set from isFacebookAdsEnabled in the constructor. When true, banners and interstitials try
     * Google first; when false, they try Facebook first.
     */
    private boolean useGoogleAds = true;
    private h facebookInterstitialAd;
    private static String TAG = "AdsClass_iklan";

    /**
     * Stays null until loadStartAppRewarded creates it, so showRewardedAd cannot reach StartApp
     * before then.
     */
    StartAppAd startAppAd = null;

    /**
     * Reads the cached settings once. Any id that parses to null turns off that network's ads for
     * the life of this object.
     */
    public AdsManager(Context ctx) {
        this.context = ctx;
        this.context.getResources();
            // Fetch configured google ads ids
            RemoteJsonParser jp = new RemoteJsonParser(this.context);
            JsonCacheStore store = new JsonCacheStore(context);
            // The store is closed right after the read; only the JSON string is kept.
            store.open();
            String json = store.getJsonByUrl("DataBaseSettingApp");
            store.close();
            googleBannerId = jp.parseAdmobBannerId(json);
            googleRewardedId = jp.parseAdmobRewardId(json);
            googleInterstitialId = jp.parseAdmobInterstitialId(json);
            // Fetch facebook ads ids
            facebookBannerId = jp.parseFacebookBannerId(json);
            facebookInterstitialId = jp.parseFacebookInterstitialId(json);
            facebookRewardedId = jp.parseFacebookRewardId(json);

            useGoogleAds = jp.isFacebookAdsEnabled(json);

            retryCount = 0;
            // Loading begins at construction so the ad may be ready by the first showInterstitial
            // call.
            loadGoogleInterstitial();

            if (facebookInterstitialId != null) {
                facebookInterstitialAd = new h(context, facebookInterstitialId);
                // Set the listeners
                facebookInterstitialAd.a(new i() {
                    @Override
                    public void a(com.facebook.ads.a_2 ad) {

                    }

                    @Override
                    public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 error) {
                    }

                    // Calls a() again, the same call marked below as the preload, so the
                    // interstitial is requested anew each time b fires. showFacebookInterstitial
                    // later replaces this listener.
                    @Override
                    public void b(com.facebook.ads.a_2 ad) {
                        facebookInterstitialAd.a();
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

                // Preload ad
                facebookInterstitialAd.a();
            }
        }

    /**
     * Creates a new InterstitialAd on each call instead of reloading the old one. Without a Google
     * id it does nothing, and interstitialAd keeps its earlier value.
     */
    private void loadGoogleInterstitial() {
        if (googleInterstitialId != null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(googleInterstitialId);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Standard-size banner through the preferred network. On the Facebook path, AdSize.BANNER is
     * used only if the Google fallback runs.
     */
    public void showBanner(RelativeLayout layout) {
        if (useGoogleAds) {
            loadGoogleBanner(layout, AdSize.BANNER);
        }
        else {
            loadFacebookBanner(layout, AdSize.BANNER, e.a);
        }
    }


    /**
     * Hides the layout and adds the AdView to it at once, centred horizontally; onAdLoaded makes
     * it visible. When the Google load fails, a Facebook banner is added to the same layout, so
     * after a fallback the layout holds both views. The fallback always passes e.a, whatever
     * adSize was asked for. Without a Google banner id, nothing is added and the layout stays
     * hidden.
     */
    public void loadGoogleBanner(final RelativeLayout layout, final AdSize adSize) {
        layout.setVisibility(View.GONE);
        if (googleBannerId != null) {
            final AdView adView = new AdView(context);
            adView.setAdUnitId(googleBannerId);
            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // try to show facebook ads
                    layout.setVisibility(View.GONE);
                    if (facebookBannerId != null) {
                        com.facebook.ads.f adView = new com.facebook.ads.f(context, facebookBannerId, e.a);
                        adView.setAdListener(new com.facebook.ads.c() {

                            // This override receives an error value and keeps the layout hidden;
                            // the c override makes it visible.
                            @Override
                            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 error) {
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
                        RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        adViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(adView, adViewLayoutParams);
                        adView.a(); // Load banner ad
                    }
                }

                @Override
                public void onAdClosed() {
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
                    super.onAdOpened();
                }
            });

            RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            adViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(adView, adViewLayoutParams);
        }
    }

    /**
     * Works like loadGoogleBanner with Facebook first. Override c shows the layout. The
     * two-argument override, which receives an error value, hides it and, when a Google id exists,
     * adds a Google AdView of adMobSize. adMobSize is used only in that fallback.
     */
    public void loadFacebookBanner(final RelativeLayout layout, final AdSize adMobSize, e fbSize) {
        layout.setVisibility(View.GONE);
        if (facebookBannerId != null) {
            com.facebook.ads.f adView = new com.facebook.ads.f(context, facebookBannerId, fbSize);
            adView.setAdListener(new com.facebook.ads.c() {

                // Only this override builds the Google fallback; the d and e callbacks do nothing.
                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 error) {
                    layout.setVisibility(View.GONE);
                    // try to show google ads if configured
                    if (googleBannerId != null) {
                        final AdView adView = new AdView(context);
                        adView.setAdUnitId(googleBannerId);
                        adView.setAdSize(adMobSize);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);

                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                layout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClosed() {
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
                                super.onAdOpened();
                            }
                        });

                        RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        adViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(adView, adViewLayoutParams);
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
            RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            adViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(adView, adViewLayoutParams);
            adView.a(); // Load banner ad
        }
    }

    /**
     * Same routing as showBanner but with smart sizes; the Facebook path passes e.c where
     * showBanner passes e.a.
     */
    public void showSmartBanner(RelativeLayout layout) {
        if (useGoogleAds) {
            loadGoogleBanner(layout, AdSize.SMART_BANNER);
        }
        else {
            loadFacebookBanner(layout, AdSize.SMART_BANNER, e.c);
        }
    }

    /**
     * Tries Google, then Facebook, then StartApp, and shows at most one. A network counts only if
     * its load method has already run and its check passes (isLoaded for Google, c() for Facebook,
     * isReady for StartApp). StartApp is tried only when neither of the others showed.
     */
    public void showRewardedAd() {
        boolean showResult = false;
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
            showResult = true;
        }
        else if (facebookRewardedAd != null && facebookRewardedAd.c()) {
            facebookRewardedAd.b();
            showResult = true;
        }
        if (showResult == false && startAppAd != null && startAppAd.isReady()) {
            startAppAd.showAd();
        }
    }


    /**
     * Shows one interstitial and starts intent when the ad closes, or starts intent at once when
     * the chosen path has no ad ready. A null intent only shows the ad. With Google first, the
     * order is a loaded Google ad, then the Facebook ad if its b() check passes, then the intent.
     * With Facebook first, the order is Facebook, then a loaded Google ad, then the intent.
     */
    public void showInterstitial(final Intent intent) {
            if (useGoogleAds) {
                if (interstitialAd != null) {
                    // Attached before the isLoaded check. It matters only if show() runs, and then
                    // closing the ad both starts a fresh load and opens intent.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadGoogleInterstitial();

                            if (intent != null) {
                                context.startActivity(intent);
                            }
                        }
                    });

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    else {
                        // The Facebook fallback goes through showFacebookInterstitial, which
                        // attaches its own listener that starts intent.
                        if (facebookInterstitialAd != null && facebookInterstitialAd.b()) {
                            showFacebookInterstitial(intent);
                        }
                        else if (intent != null) {
                            context.startActivity(intent);
                        }
                    }

                }
                else {
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            }
            else { // Facebook ads
                // Same fallback chain as above but in reverse order, with the same close listener
                // on the Google ad.
                if (facebookInterstitialAd != null) {
                    if (facebookInterstitialAd.b()) {
                        showFacebookInterstitial(intent);
                    }
                    else if (interstitialAd != null) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                loadGoogleInterstitial();

                                if (intent != null) {
                                    context.startActivity(intent);
                                }
                            }
                        });

                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                        else if (intent != null) {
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
     * Replaces the constructor's listener with one whose b override calls a() again and then
     * starts intent. If the b() check below fails, intent starts at once. A null
     * facebookInterstitialAd makes this a no-op.
     */
    public void showFacebookInterstitial(final Intent intent) {
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 error) {
                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    facebookInterstitialAd.a();
                    if (intent != null) {
                        context.startActivity(intent);
                    }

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

            // When c() runs, intent is started later from the b override, not here.
            if (facebookInterstitialAd.b()) {
                facebookInterstitialAd.c();
            }
            else if (intent != null) {
                context.startActivity(intent);
            }

        }
    }

    /**
     * Creates a new object on each call, attaches the listener and issues a(). Without a Facebook
     * rewarded id it does nothing, and showRewardedAd skips Facebook.
     */
    public void loadFacebookRewarded() {
        if (facebookRewardedId != null) {
            facebookRewardedAd = new l(context, facebookRewardedId);
            facebookRewardedAd.a(new m() {
                // Adds 3 to the download points, so 2 becomes 5, and tells the user.
                @Override
                public void a() {
                    Log.d(TAG, "Rewarded video completed!");
                    int points = SharedPrefs.getNumberOfExistsDownload(context);
                    // add 3 more points
                    SharedPrefs.setNumberOfExistsDownload(context, points + 3);
                    MessageDialogs.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 error) {
                    Log.e(TAG, "Rewarded video ad failed to load: " + error.b());
                }

                // Calls a() again on the same object, as done once below after the listener is
                // set.
                @Override
                public void b() {
                    Log.d(TAG, "Rewarded video ad closed!");
                    facebookRewardedAd.a();
                }

                @Override
                public void c(com.facebook.ads.a_2 ad) {
                    Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
                }

                @Override
                public void d(com.facebook.ads.a_2 ad) {
                    Log.d(TAG, "Rewarded video ad clicked!");
                }

                @Override
                public void e(com.facebook.ads.a_2 ad) {
                    Log.d(TAG, "Rewarded video ad impression logged!");
                }
            });

            facebookRewardedAd.a();
        }
    }

    /**
     * Sets a listener on the instance MobileAds returns and requests the first video. Calling this
     * again replaces that listener. Without a Google rewarded id it does nothing.
     */
    public void loadGoogleRewarded() {
        if (googleRewardedId != null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {

                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                // Requests the next video with the same id, so another may be ready for the next
                // showRewardedAd.
                @Override
                public void onRewardedVideoAdClosed() {
                    rewardedVideoAd.loadAd(googleRewardedId, new AdRequest.Builder().build());
                }

                // Each reward adds 3 points, so 0 becomes 3, and shows the same message as the
                // other networks.
                @Override
                public void onRewarded(RewardItem rewardItem) {
                    int points = SharedPrefs.getNumberOfExistsDownload(context);
                    // add 3 more points
                    SharedPrefs.setNumberOfExistsDownload(context, points + 3);
                    MessageDialogs.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {

                }
            });
            rewardedVideoAd.loadAd(googleRewardedId, new AdRequest.Builder().build());
        }
    }

    /**
     * Needs both the StartApp flag and a StartApp id in SharedPrefs. Otherwise startAppAd keeps
     * its earlier value, so showRewardedAd can use StartApp only after a successful call here.
     */
    public void loadStartAppRewarded() {
        if (SharedPrefs.isStartAppUsed(context) && SharedPrefs.getStartAppId(context) != null) {
            startAppAd = new StartAppAd(context);

            // Load a rewarded video ad
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            // A completed video adds 3 download points, the same reward the Google and Facebook
            // listeners give.
            startAppAd.setVideoListener(new VideoListener() {
                @Override
                public void onVideoCompleted() {
                    int points = SharedPrefs.getNumberOfExistsDownload(context);
                    // add 3 more points
                    SharedPrefs.setNumberOfExistsDownload(context, points + 3);
                    MessageDialogs.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }
            });
        }
    }
}
