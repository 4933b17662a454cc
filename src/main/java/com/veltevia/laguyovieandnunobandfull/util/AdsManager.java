/*
 * Reads ad unit ids from the cached settings JSON and drives AdMob, com.facebook.ads and StartApp
 * ads from one object bound to a single Context. useAdMob decides which network showInterstitial,
 * showBanner and showSmartBanner try first. Each one falls back to the other network when the
 * first has no id, fails to load, or is not ready. When an Intent is passed, it is started after
 * the ad closes or at once when no ad can be shown. Interstitials are loaded in the constructor.
 * Rewarded ads must be loaded with loadAdMobRewarded, loadFacebookRewarded or loadStartAppAd
 * before showRewardedVideo has anything to show, and every reward adds 3 to the stored download
 * count.
 */
package com.veltevia.laguyovieandnunobandfull.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.a_2;
import com.facebook.ads.b_2;
import com.facebook.ads.c;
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
import com.veltevia.laguyovieandnunobandfull.database.JsonCacheDao;
import com.veltevia.laguyovieandnunobandfull.prefs.PrefStore;
import com.veltevia.laguyovieandnunobandfull.util.AlertHelper;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdsManager {
    private static String TAG = "AdsClass_iklan";

    /**
     * Each id field stays null when the cached settings lack that entry, and a null id turns off
     * every path for that ad type and network.
     */
    private String bannerUnitId;
    private String rewardedUnitId;
    private String interstitialUnitId;
    private String fbBannerId;
    private String fbInterstitialId;
    private String fbRewardedId;

    /**
     * The constructor overwrites this with parser.isFacebookAdsEnabled(cachedData). When it is
     * true, AdMob is tried first; when false, the com.facebook.ads objects are tried first.
     */
    private boolean useAdMob = true; // defaultnya pakai

    /**
     * Everything here is read from the cached settings once, so ids saved to the cache later only
     * take effect in a new AdsManager.
     */
    public AdsManager(Context context) {
        this.context = context;

        context.getResources();
        ResponseParser parser = new ResponseParser(context);

        // The cache is opened and closed around a single read. No other method in this class
        // touches it.
        JsonCacheDao dataStore = new JsonCacheDao(context);
        dataStore.open();
        String cachedData = dataStore.getDataByUrl("DataBaseSettingApp");
        dataStore.close();

        bannerUnitId = parser.getAdmobBannerId(cachedData);
        rewardedUnitId = parser.getAdmobVideoReward(cachedData);
        interstitialUnitId = parser.getAdmobInterstitialId(cachedData);

        fbBannerId = parser.getFacebookBannerId(cachedData);
        fbInterstitialId = parser.getFacebookInterstitialId(cachedData);
        fbRewardedId = parser.getFacebookVideoReward(cachedData);

        useAdMob = parser.isFacebookAdsEnabled(cachedData);

        numClicked = 0;

        // Must run after context is assigned above, because loadInterstitial builds the
        // InterstitialAd from that field.
        loadInterstitial();

        // When an id exists, a listener is attached whose callback b calls fbInterstitialAd.a()
        // again, and then a() is called once right away.
        if (fbInterstitialId != null) {
            fbInterstitialAd = new h(context, fbInterstitialId);

            fbInterstitialAd.a(new i() {

                @Override
                public void a(a_2 ad) {

                }

                @Override
                public void a(a_2 ad, b_2 adError) {

                }

                @Override
                public void b(a_2 ad) {
                    fbInterstitialAd.a();
                }

                @Override
                public void c(a_2 ad) {

                }

                @Override
                public void d(a_2 ad) {

                }

                @Override
                public void e(a_2 ad) {

                }
            });

            fbInterstitialAd.a();
        }
    }

    /**
     * Stays null until loadStartAppAd succeeds. showRewardedVideo skips it while it is null.
     */
    StartAppAd startAppAd = null;
    public void loadStartAppAd() {
        // Both the stored flag and a non-null stored StartApp id are required. Otherwise
        // startAppAd stays null.
        if (PrefStore.isStartAppIdUsed(context)) {
            if (PrefStore.getStartAppId(context) != null) {
                startAppAd = new StartAppAd(context);
                startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);

                startAppAd.setVideoListener(new VideoListener() {
                    @Override
                    public void onVideoCompleted() {
                        // Read-modify-write on the stored count. For example, 5 becomes 8 after
                        // one completed video.
                        int existingPoint = PrefStore.getExistingDownloadCount(context);
                        PrefStore.setExistingDownloadCount(context, existingPoint + 3);
                        AlertHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                    }
                });
            }
        }
    }


    /**
     * Both rewarded fields stay null until their load methods run. showRewardedVideo checks each
     * one for null before use.
     */
    private l fbRewardedVideoAd;
    private RewardedVideoAd rewardedVideoAd;

    private int numClicked;
    /**
     * Builds a new InterstitialAd each time, replacing the field. It is called from the
     * constructor and from each onAdClosed, so the next showInterstitial has a fresh request in
     * flight.
     */
    private void loadInterstitial() {
        if (interstitialUnitId != null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(interstitialUnitId);

            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            interstitialAd.loadAd(adRequest);
        }
    }


    /**
     * Used for building ads, reading prefs and starting every Intent passed in. When that Context
     * is not an Activity, Android requires FLAG_ACTIVITY_NEW_TASK on those Intents.
     */
    final private Context context;
    private InterstitialAd interstitialAd;
    private h fbInterstitialAd;


    /**
     * Call this method when we want to show interstitial Ad on activity change.
     *
     * @param intent Intent
     */
    public void showInterstitial(final Intent intent) {

        // With AdMob first: show it if loaded, else use fbInterstitialAd if b() is true, else
        // start the intent directly. A null intent only means nothing is launched afterwards.
        if (useAdMob) {
            if (interstitialAd != null) {

                // Setting the listener before show() makes closing the ad both reload the next
                // interstitial and then start the intent.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadInterstitial();
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                });

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();

                } else if (fbInterstitialAd != null && fbInterstitialAd.b()){
                    showFacebookInterstitial(intent);

                } else if (intent != null) {
                    context.startActivity(intent);
                }

            } else if (intent != null) {
                context.startActivity(intent);
            }
        } else {
            // With the other network first: fbInterstitialAd is used when b() is true, else the
            // AdMob interstitial follows the same load-or-launch rule as above.
            if (fbInterstitialAd != null) {
                if (fbInterstitialAd.b()) {
                    showFacebookInterstitial(intent);

                } else if (interstitialAd != null) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadInterstitial();
                            if (intent != null) {
                                context.startActivity(intent);
                            }
                        }
                    });

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();

                    } else if (intent != null) {
                        context.startActivity(intent);
                    }

                } else if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }

    }

    /**
     * Replaces the listener set in the constructor, so callback b now calls a() again and starts
     * the intent. If b() is false, the intent starts immediately and no ad is shown.
     */
    public void showFacebookInterstitial(final Intent intent) {
        if (fbInterstitialAd != null) {
            fbInterstitialAd.a(new i() {

                @Override
                public void a(a_2 ad) {

                }

                @Override
                public void a(a_2 ad, b_2 adError) {

                }

                @Override
                public void b(a_2 ad) {
                    fbInterstitialAd.a();

                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }

                @Override
                public void c(a_2 ad) {

                }

                @Override
                public void d(a_2 ad) {

                }

                @Override
                public void e(a_2 ad) {

                }
            });

            if (fbInterstitialAd.b()) {
                fbInterstitialAd.c();
            } else if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Uses AdSize.BANNER for AdMob and e.a for the other network. showSmartBanner differs only by
     * passing SMART_BANNER and e.c.
     */
    public void showBanner(RelativeLayout layout) {
        if (useAdMob) {
            // Admob
            loadAdMobBanner(layout, AdSize.BANNER);

        } else {
            // Facebook
            loadFacebookBanner(layout, AdSize.BANNER, e.a);
        }
    }

    public void showSmartBanner(RelativeLayout layout) {
        if (useAdMob) {
            // Admob
            loadAdMobBanner(layout, AdSize.SMART_BANNER);

        } else {
            // Facebook
            loadFacebookBanner(layout, AdSize.SMART_BANNER, e.c);
        }
    }

    /**
     * The layout stays hidden until a banner reports loaded. On AdMob failure it is hidden again,
     * and a com.facebook.ads.f banner is added with e.a whatever adSize was asked for, but only if
     * fbBannerId exists.
     */
    public void loadAdMobBanner(final RelativeLayout layout, AdSize adSize) {

        layout.setVisibility(View.GONE);
        if (bannerUnitId != null) {
            final AdView adView = new AdView(context);

            adView.setAdUnitId(bannerUnitId);
            adView.setAdSize(adSize);
            adView.loadAd(new AdRequest.Builder().build());

            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Switch to facebook banner ads
                    layout.setVisibility(View.GONE);
                    // Only if defined
                    if (fbBannerId != null) {
                        com.facebook.ads.f fbBannerAd = new com.facebook.ads.f(context, fbBannerId, e.a);

                        fbBannerAd.setAdListener(new c () {
                            @Override
                            public void a(a_2 ad, b_2 adError) {
                                layout.setVisibility(View.GONE);
                            }

                            @Override
                            public void c(a_2 ad) {
                                layout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void d(a_2 ad) {

                            }

                            @Override
                            public void e(a_2 ad) {

                            }
                        });

                        RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        rlParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        // The fallback banner is added next to the failed AdView. The layout is
                        // not cleared first.
                        layout.addView(fbBannerAd, rlParam);

                        fbBannerAd.a();
                    }
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }

            });

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(adView, lp);
        }
    }

    /**
     * The mirror of loadAdMobBanner. Here the failure callback a(ad, adError) falls back to an
     * AdMob AdView of the passed size, and callback c makes the layout visible.
     */
    public void loadFacebookBanner(final RelativeLayout layout, final AdSize size, e adSize) {

        layout.setVisibility(View.GONE);
        if (fbBannerId != null) {
            com.facebook.ads.f fbBannerAd = new com.facebook.ads.f(context, fbBannerId, adSize);
            fbBannerAd.setAdListener(new c() {
                @Override
                public void a(a_2 ad, b_2 adError) {
                    layout.setVisibility(View.GONE);
                    // Only if defined
                    if (bannerUnitId != null) {

                        final AdView adView = new AdView(context);

                        adView.setAdUnitId(bannerUnitId);
                        adView.setAdSize(size);
                        adView.loadAd(new AdRequest.Builder().build());

                        adView.setAdListener(new AdListener() {

                            @Override
                            public void onAdLoaded() {
                                layout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                layout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                            @Override
                            public void onAdClosed() {
                            }

                        });

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(adView, lp);
                    }
                }

                @Override
                public void c(a_2 ad) {
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void d(a_2 ad) {

                }

                @Override
                public void e(a_2 ad) {

                }
            });

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(fbBannerAd, lp);

            fbBannerAd.a();
        }
    }




    /**
     * Callback a() with no arguments grants the 3 download points, and callback b() calls
     * fbRewardedVideoAd.a() again. The final a() call runs once when loading starts.
     */
    public void loadFacebookRewarded() {

        if (fbRewardedId != null) {
            fbRewardedVideoAd = new l(context, fbRewardedId);

            fbRewardedVideoAd.a(new m() {
                @Override
                public void a() {
                    Log.d(TAG, "Rewarded video completed!");

                    int existingPoint = PrefStore.getExistingDownloadCount(context);
                    PrefStore.setExistingDownloadCount(context, existingPoint + 3);
                    AlertHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void a(a_2 ad, b_2 adError) {
                    Log.e(TAG, "Rewarded video ad failed to load: " + adError.b());
                }

                @Override
                public void b() {
                    Log.d(TAG, "Rewarded video ad closed!");

                    fbRewardedVideoAd.a();
                }

                @Override
                public void c(a_2 ad) {
                    Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
                }

                @Override
                public void d(a_2 ad) {
                    Log.d(TAG, "Rewarded video ad clicked!");
                }

                @Override
                public void e(a_2 ad) {
                    Log.d(TAG, "Rewarded video ad impression logged!");
                }
            });

            fbRewardedVideoAd.a();
        }
    }

    /**
     * Uses the shared rewarded instance from MobileAds, so any listener set here replaces one set
     * elsewhere on the same instance. Closing the video requests a new ad for the same unit id.
     */
    public void loadAdMobRewarded() {

        if (rewardedUnitId != null) {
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

                @Override
                public void onRewardedVideoAdClosed() {
                    // Reload ads
                    rewardedVideoAd.loadAd(rewardedUnitId, new AdRequest.Builder().build());
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Same reward rule as the other networks: the stored count is read and written
                    // back plus 3.
                    int existingPoint = PrefStore.getExistingDownloadCount(context);
                    PrefStore.setExistingDownloadCount(context, existingPoint + 3);
                    AlertHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {

                }
            });

            rewardedVideoAd.loadAd(rewardedUnitId, new AdRequest.Builder().build());
        }
    }


    /**
     * Tries AdMob when loaded, then fbRewardedVideoAd when c() is true, then StartApp when ready.
     * The first one that qualifies is shown, and if none does, the call does nothing and no points
     * are granted.
     */
    public void showRewardedVideo() {
        boolean isShown = false;

        if (rewardedVideoAd != null) {
            if (rewardedVideoAd.isLoaded()) {
                // Show admod reward
                isShown = true;
                rewardedVideoAd.show();
            }
        }

        if (!isShown) {
            if (fbRewardedVideoAd != null) {
                if (fbRewardedVideoAd.c()) {
                    // Show fb reward
                    isShown = true;
                    fbRewardedVideoAd.b();
                }
            }
        }

        if (!isShown) {
            if (startAppAd != null) {
                if (startAppAd.isReady()) {
                    startAppAd.showAd();
                }
            }
        }
    }
}
