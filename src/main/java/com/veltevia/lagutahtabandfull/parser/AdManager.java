/*
 * Chooses between Google Mobile Ads, objects from com.facebook.ads and StartApp for banners,
 * interstitials and rewarded videos. The ad unit ids are read once from the cached settings JSON
 * in the constructor. The useGoogleAds flag decides which network is tried first for interstitials
 * and banners, and in several cases the code falls back to the other network when the first has
 * nothing ready or fails. Interstitials are requested in the constructor, while rewarded videos
 * must be requested through their load methods before showRewardedVideo can show one. Each of the
 * three reward callbacks adds 3 to the stored download count.
 */
package com.veltevia.lagutahtabandfull.parser;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.facebook.ads.b_2;
import com.facebook.ads.c;
import com.facebook.ads.e;
import com.facebook.ads.f;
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
import com.veltevia.lagutahtabandfull.database.JsonCache;
import com.veltevia.lagutahtabandfull.dialog.DialogHelper;
import com.veltevia.lagutahtabandfull.preferences.PreferenceStore;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdManager {

    private final Context context;
    private h facebookInterstitial;
    private String bannerAdUnitId;
    private String interstitialAdUnitId;
    private String rewardAdUnitId;
    private String facebookInterstitialId;
    private String facebookBannerId;
    private String facebookRewardedId;
    private int pointCount;

    private RewardedVideoAd rewardedVideoAd;
    private l facebookRewardedAd;
    private static String TAG = "AdsClass_iklan";

    /**
     * Starts as true, then the constructor overwrites it with DataParser.isFacebookAdsEnabled.
     * True sends interstitials and banners to the Google objects first; false sends them to the
     * facebook* objects first.
     */
    private boolean useGoogleAds = true;
    public AdManager(Context context) {
        this.context = context;

        context.getResources();

        DataParser dataParser = new DataParser(context);
        // The cache is open only long enough to read the settings, and every unit id is fixed from
        // this single read, so later settings changes take effect only in a new AdManager.
        final JsonCache jsonCache = new JsonCache(context);
        jsonCache.open();
        String jsonSetting = jsonCache.getData("DataBaseSettingApp");
        jsonCache.close();

        bannerAdUnitId = dataParser.getAdmobBannerId(jsonSetting);
        rewardAdUnitId = dataParser.getAdmobRewardId(jsonSetting);
        interstitialAdUnitId = dataParser.getAdmobInterstitialId(jsonSetting);

        facebookBannerId = DataParser.getFacebookBannerId(jsonSetting);
        facebookInterstitialId = DataParser.getFacebookInterstitialId(jsonSetting);
        facebookRewardedId = dataParser.getFacebookRewardId(jsonSetting);
        useGoogleAds = DataParser.isFacebookAdsEnabled(jsonSetting);

        pointCount = 0;

        // Requests a Google interstitial right away, so one may already be loaded by the first
        // showInterstitial call.
        loadGoogleInterstitial();



        // Without a facebook interstitial id, facebookInterstitial stays null, and every later
        // null check on it skips to Google or to starting the Intent.
        if (facebookInterstitialId != null) {
            facebookInterstitial = new h(context, facebookInterstitialId);

            // This listener's b callback calls a() again on the same object, the same call made
            // right after the listener is set. showFacebookInterstitial later passes its own
            // listener through the same a(i) call.
            facebookInterstitial.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 ad) {}

                @Override
                public void a(com.facebook.ads.a_2 ad, b_2 error) {}

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    facebookInterstitial.a();
                }

                @Override
                public void c(com.facebook.ads.a_2 ad) {}

                @Override
                public void d(com.facebook.ads.a_2 ad) {}

                @Override
                public void e(com.facebook.ads.a_2 ad) {}
            });

            // The first a() call is made only after the listener is in place, so every callback
            // fires on the listener above.
            facebookInterstitial.a();
        }

    }

    /**
     * Replaced by a new object on each loadGoogleInterstitial call, including after each close. A
     * listener set in showInterstitial therefore applies only to the object it was set on.
     */
    private InterstitialAd interstitialAd;
    /**
     * Does nothing when the settings gave no interstitial unit id, which leaves interstitialAd
     * unchanged (null if it was never created).
     */
    private void loadGoogleInterstitial() {
        if (interstitialAdUnitId != null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(interstitialAdUnitId);

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Null until loadStartAppVideo creates it; showRewardedVideo checks for null before asking
     * whether it is ready.
     */
    StartAppAd startAppAd = null;

    /**
     * Requests a StartApp rewarded video only when preferences mark the StartApp id as in use and
     * an id is stored; otherwise startAppAd keeps its earlier value.
     */
    public void loadStartAppVideo() {
        if (PreferenceStore.isStartAppIdUsed(context)) {
            if (PreferenceStore.getStartAppId(context) != null) {
                startAppAd = new StartAppAd(context);

                startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
                startAppAd.setVideoListener(new VideoListener() {
                    @Override
                    public void onVideoCompleted() {
                        // Reward: the stored download count grows by 3 (for example, 2 becomes 5),
                        // and a message tells the user.
                        int numberOfExistsDownload = PreferenceStore.getNumberOfExistsDownload(context);
                        PreferenceStore.setNumberOfExistsDownload(context, numberOfExistsDownload + 3);
                        DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                    }
                });
            }
        }
    }

    /**
     * Shows at most one interstitial and starts the Intent, if given, in one of three places. A
     * shown Google ad starts it from onAdClosed, a shown facebook one from the listener in
     * showFacebookInterstitial, and when nothing is ready it starts at once. A null Intent only
     * shows an ad, if one is ready.
     */
    public void showInterstitial(final Intent intent) {
        if (useGoogleAds) {
            if (interstitialAd != null) {
                // The listener is set on the current object on each call, so closing the ad first
                // requests a fresh interstitial and then opens this call's Intent.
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
                } else {
                    // When the Google ad has not loaded yet, a ready facebookInterstitial is shown
                    // in its place; if neither is ready, the Intent starts directly.
                    if (facebookInterstitial != null && facebookInterstitial.b()) {
                        showFacebookInterstitial(intent);
                    } else {
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                }
            } else {
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        } else {
            // In facebook-first order, a ready facebookInterstitial is shown first, then a loaded
            // Google interstitial, and otherwise the Intent starts at once. When
            // facebookInterstitial is null, the Google ad is not tried and only the Intent runs.
            if (facebookInterstitial != null) {
                if (facebookInterstitial.b()) {
                    showFacebookInterstitial(intent);
                } else if (interstitialAd != null) {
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
                    } else {
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                } else if (intent != null) {
                    context.startActivity(intent);
                }
            } else if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Standard banner: when useGoogleAds is true, AdSize.BANNER is tried through Google first;
     * otherwise the facebook view is built with e.a, and AdSize.BANNER is kept for the Google
     * fallback.
     */
    public void loadBanner(
            final RelativeLayout layout) {
        if (useGoogleAds) {
            loadGoogleBanner(layout, AdSize.BANNER);
        } else {
            loadFacebookBanner(layout, AdSize.BANNER, e.a);
        }
    }

    /**
     * Keeps the layout GONE until a banner loads, and onAdLoaded makes it visible. Each call adds
     * a new view to layout without removing earlier children. When bannerAdUnitId is null, nothing
     * is added and the facebook fallback below is not reached.
     */
    public void loadGoogleBanner(
            final RelativeLayout layout,
            AdSize size) {

        layout.setVisibility(View.GONE);

        if (bannerAdUnitId != null) {
            final AdView adView = new AdView(context);
            adView.setAdUnitId(bannerAdUnitId);
            adView.setAdSize(size);
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    layout.setVisibility(View.GONE);

                    // On a Google failure, a facebook view is added to the same layout and shown
                    // from its c callback. This fallback view is always built with e.a, whatever
                    // size was passed in.
                    if (facebookBannerId != null) {
                        f facebookAdView = new f(context, facebookBannerId, e.a);
                        facebookAdView.setAdListener(new c() {
                            @Override
                            public void a(com.facebook.ads.a_2 ad, b_2 error) {
                                layout.setVisibility(View.GONE);
                            }

                            @Override
                            public void c(com.facebook.ads.a_2 ad) {
                                layout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void d(com.facebook.ads.a_2 ad) {}

                            @Override
                            public void e(com.facebook.ads.a_2 ad) {}
                        });
                        RelativeLayout.LayoutParams fbParams = new RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        fbParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(facebookAdView, fbParams);
                        facebookAdView.a();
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

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The view is added after loading has started; the layout stays hidden until one of
            // the listeners reports a loaded ad.
            layout.addView(adView, params);
        }
    }

    /**
     * Works like loadGoogleBanner in the reverse order. The facebook view is tried first, and its
     * a(ad, error) callback builds a Google AdView of the given size. The size argument is used
     * only for that fallback, and nothing happens when facebookBannerId is null.
     */
    public void loadFacebookBanner(
            final RelativeLayout layout,
            final AdSize size,
            e facebookAdSize) {

        layout.setVisibility(View.GONE);

        if (facebookBannerId != null) {
            f facebookAdView = new f(context, facebookBannerId, facebookAdSize);
            facebookAdView.setAdListener(new c() {
                @Override
                public void a(com.facebook.ads.a_2 ad, b_2 error) {
                    layout.setVisibility(View.GONE);

                    // The Google fallback needs its own unit id; without one, the layout simply
                    // stays GONE after the facebook error.
                    if (bannerAdUnitId != null) {
                        final AdView adView = new AdView(context);
                        adView.setAdUnitId(bannerAdUnitId);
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

                        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(adView, params1);
                    }
                }

                @Override
                public void c(com.facebook.ads.a_2 ad) {
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void d(com.facebook.ads.a_2 ad) {}

                @Override
                public void e(com.facebook.ads.a_2 ad) {}
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(facebookAdView, params);
            facebookAdView.a();
        }
    }

    /**
     * Tries the Google, facebook and StartApp rewarded objects in that order and shows the first
     * that is ready. If none is ready, nothing happens and the caller gets no signal. Each object
     * stays null until its load method has run.
     */
    public void showRewardedVideo() {
        boolean showed = false;
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
            showed = true;
        }

        if (!showed) {
            if (facebookRewardedAd != null && facebookRewardedAd.c()) {
                facebookRewardedAd.b();
                showed = true;
            }
        }

        if (!showed) {
            if (startAppAd != null && startAppAd.isReady()) {
                startAppAd.showAd();
                showed = true;
            }
        }
    }

    /**
     * Passes a new listener through a(i) whose b callback calls a() again and then starts the
     * Intent. If b() returns false, c() is not called and the Intent starts at once. When
     * facebookInterstitial is null, nothing happens, and even a non-null Intent is not started.
     */
    public void showFacebookInterstitial(final Intent intent) {
        if (facebookInterstitial != null) {
            facebookInterstitial.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 ad) {

                }
                @Override
                public void a(com.facebook.ads.a_2 ad, b_2 error) {

                }
                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    facebookInterstitial.a();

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

            if (facebookInterstitial.b()) {
                facebookInterstitial.c();
            } else {
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Makes the same network choice as loadBanner, but with AdSize.SMART_BANNER for Google and e.c
     * for the facebook view.
     */
    public void loadSmartBanner(RelativeLayout customLayoutBanner) {
        if (useGoogleAds) {
            loadGoogleBanner(customLayoutBanner, AdSize.SMART_BANNER);
        } else {
            loadFacebookBanner(customLayoutBanner, AdSize.SMART_BANNER, e.c);
        }
    }

    /**
     * Creates facebookRewardedAd, sets its listener and calls a(). The listener's no-argument a
     * callback adds 3 download points, its b callback calls a() again on the same object, and
     * errors are only logged. Does nothing without a facebook rewarded id.
     */
    public void loadFacebookRewarded() {
        if (facebookRewardedId != null) {
            facebookRewardedAd = new l(context, facebookRewardedId);
            facebookRewardedAd.a(new m() {
                @Override
                public void a() {
                    Log.d(TAG, "Rewarded video completed!");

                    int numberOfExistsDownload = PreferenceStore.getNumberOfExistsDownload(context);
                    PreferenceStore.setNumberOfExistsDownload(context, numberOfExistsDownload + 3);

                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void a(com.facebook.ads.a_2 ad, b_2 error) {
                    Log.e(TAG, "Rewarded video ad failed to load: " + error.b());
                }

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
     * Gets the rewarded-video instance from MobileAds, which is shared across the app, so calling
     * this again replaces the listener on that same instance. onRewarded adds 3 download points,
     * just as the other two reward paths do.
     */
    public void loadGoogleRewarded() {
        if (rewardAdUnitId != null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded(RewardItem rewardItem) {
                    int numberOfExistsDownload = PreferenceStore.getNumberOfExistsDownload(context);
                    PreferenceStore.setNumberOfExistsDownload(context, numberOfExistsDownload + 3);

                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {}

                @Override
                public void onRewardedVideoAdClosed() {
                    // Requests the next video with the same unit id as soon as one closes, so
                    // showRewardedVideo can find a loaded Google ad again later.
                    rewardedVideoAd.loadAd(rewardAdUnitId, new AdRequest.Builder().build());
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {}

                @Override
                public void onRewardedVideoAdLoaded() {}

                @Override
                public void onRewardedVideoAdOpened() {}

                @Override
                public void onRewardedVideoStarted() {}
            });

            rewardedVideoAd.loadAd(rewardAdUnitId, new AdRequest.Builder().build());
        }
    }
}
