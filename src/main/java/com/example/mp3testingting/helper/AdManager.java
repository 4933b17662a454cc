/*
 * Reads ad unit ids and a network-order flag from the cached DataBaseSettingApp JSON at
 * construction. It then loads and shows AdMob and Facebook interstitials and banners, plus AdMob,
 * Facebook and StartApp rewarded videos. admobFirst decides which network a banner or interstitial
 * uses first, and the other network is used as a fallback. The AdMob and Facebook interstitials
 * start loading in the constructor, while rewarded videos need loadRewardedVideo,
 * loadFacebookRewarded or loadStartAppVideo before showRewardedAd can show anything. Each rewarded
 * listener adds 3 to the stored download count and shows a message.
 */
package com.example.mp3testingting.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.example.mp3testingting.database.JsonCacheTable;
import com.example.mp3testingting.dialog.MessageDialogs;
import com.example.mp3testingting.settings.PreferenceHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

/**
 * Loads and shows third party banner, interstitial and rewarded advertisements
 */

public class AdManager {
    private final Context context;
    private String adMobBannerId;
    private String fbBannerId;
    private String fbInterstitialId;
    private String fbRewardedId;

    private String interstitialId;
    private InterstitialAd interstitialAd;
    StartAppAd startAppAd = null;
    private int failCount;
    private String rewardedVideoId;
    private RewardedVideoAd rewardedVideoAd;
    private com.facebook.ads.RewardedVideoAd fbRewardedAd;
    private static String logTag = "AdsClass_iklan";
    private com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * Assigned from parseAdsFacebookFlag in the constructor. When true, banners and interstitials
     * go to AdMob first; when false, they go to Facebook first.
     */
    private boolean admobFirst = true;

    /**
     * Opens the settings cache, reads the JSON once, closes the cache and parses every ad id from
     * that one string. A null id turns off that network's ad, because each loader and banner
     * method checks its id for null before creating anything.
     */
    public AdManager(Context context) {
        this.context = context;
        context.getResources();
        ResponseParser parser = new ResponseParser(context);
        JsonCacheTable settings = new JsonCacheTable(context);
        settings.open();
        String attrn = settings.getDataJson("DataBaseSettingApp");
        settings.close();
        adMobBannerId = parser.parseAdmobBannerId(attrn);
        rewardedVideoId = parser.parseAdmobVideoReward(attrn);
        interstitialId = parser.parseAdmobInterstitialId(attrn);
        fbBannerId = ResponseParser.parseFacebookBannerId(attrn);
        fbInterstitialId = ResponseParser.parseFacebookInterstitialId(attrn);
        fbRewardedId = parser.parseFacebookVideoReward(attrn);
        admobFirst = ResponseParser.parseAdsFacebookFlag(attrn);
        failCount = 0;
        // Requests an AdMob interstitial right away so that one may already be loaded by the first
        // showAdThenStart.
        loadInterstitial();
        if (fbInterstitialId != null) {
            fbInterstitial = new com.facebook.ads.InterstitialAd(context, fbInterstitialId);
            // This listener's b callback calls fbInterstitial.a() again.
            // showFacebookInterstitialThenStart later replaces this listener with one that does
            // the same and also starts its intent.
            fbInterstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void a(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void b(Ad ad) {
                            fbInterstitial.a();
                        }

                        @Override
                        public void c(Ad ad) {

                        }

                        @Override
                        public void d(Ad ad) {

                        }

                        @Override
                        public void e(Ad ad) {

                        }
                    }
            );
            fbInterstitial.a();
        }
    }

    /**
     * Creates a new InterstitialAd on each call. It is called again from onAdClosed, so a fresh ad
     * is requested after each one shown.
     */
    private void loadInterstitial() {
        if (interstitialId != null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(interstitialId);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Loads only when the StartApp preference is on and an id is stored; until then startAppAd
     * stays null and showRewardedAd skips it. Each completed video adds 3 download points, e.g. 5
     * becomes 8.
     */
    public void loadStartAppVideo() {
        if (PreferenceHelper.isStartAppIdUsed(context) && PreferenceHelper.getStartAppId(context) != null) {
            startAppAd = new StartAppAd(context);
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            startAppAd.setVideoListener(new VideoListener() {
                @Override
                public void onVideoCompleted() {
                    int dlRight = PreferenceHelper.getExistingDownloadCount(context);
                    PreferenceHelper.setExistingDownloadCount(context, dlRight + 3);
                    MessageDialogs.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }
            });
        }
    }

    /**
     * Shows an interstitial and starts intent when it closes; a null intent means the ad is shown
     * without starting anything. With admobFirst, the AdMob ad is shown if loaded, otherwise the
     * Facebook ad when fbInterstitial.b() is true. If neither applies, the intent starts
     * immediately.
     */
    public void showAdThenStart(final Intent intent) {
        if (admobFirst) {
            if (interstitialAd != null) {
                // Set before show, so onAdClosed first requests a new interstitial and then
                // launches intent.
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
                } else if (fbInterstitial != null && fbInterstitial.b()) {
                    showFacebookInterstitialThenStart(intent);
                } else if (intent != null) {
                    context.startActivity(intent);
                }
            } else if (intent != null) {
                context.startActivity(intent);
            }
        } else {
            // With admobFirst false and no Facebook interstitial, no ad is shown and intent is not
            // started.
            if (fbInterstitial != null) {
                if (fbInterstitial.b()) {
                    showFacebookInterstitialThenStart(intent);
                } else {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadInterstitial();
                            if (intent != null) {
                                context.startActivity(intent);
                            }
                        }
                    });
                    // Fallback to AdMob when b() is false; if the AdMob ad has not loaded either,
                    // the intent starts directly.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Standard-size banner. admobFirst picks the first network, and each banner method falls back
     * to the other network on failure.
     */
    public void showBanner(final RelativeLayout layout) {
        if (admobFirst) {
            showAdMobBanner(layout, AdSize.BANNER);
        } else {
            showFacebookBanner(layout, AdSize.BANNER, com.facebook.ads.AdSize.a);
        }
    }

    /**
     * Hides layout until onAdLoaded reveals it, then adds the AdView centred horizontally. If the
     * AdMob load fails and a Facebook id exists, a Facebook banner is added to the same layout and
     * its c callback makes it visible. That fallback always uses Facebook size a, whatever adSize
     * was passed.
     */
    public void showAdMobBanner(final RelativeLayout layout, final AdSize adSize) {
        layout.setVisibility(View.GONE);
        if (adMobBannerId != null) {
            AdView admobAdView = new AdView(context);
            admobAdView.setAdUnitId(adMobBannerId);
            admobAdView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            admobAdView.loadAd(adRequest);
            admobAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    layout.setVisibility(View.GONE);
                    if (fbBannerId != null) {
                        com.facebook.ads.AdView srlView = new com.facebook.ads.AdView(context, fbBannerId, com.facebook.ads.AdSize.a);
                        srlView.setAdListener(new com.facebook.ads.AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                layout.setVisibility(View.GONE);
                            }

                            @Override
                            public void c(Ad ad) {
                                layout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void d(Ad ad) {

                            }

                            @Override
                            public void e(Ad ad) {

                            }
                        });
                        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        l.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        // The failed AdMob view is not removed; the Facebook view is added
                        // alongside it in the same layout.
                        layout.addView(srlView, l);
                        srlView.a();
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
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            l.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(admobAdView, l);
        }
    }

    /**
     * Facebook-first mirror of showAdMobBanner: layout is hidden, and the Facebook view's c
     * callback reveals it. onError builds an AdMob banner of adSize that reveals layout in
     * onAdLoaded, so adSize is only used for that fallback. Nothing is added when fbBannerId is
     * null.
     */
    public void showFacebookBanner(final RelativeLayout layout, final AdSize adSize, com.facebook.ads.AdSize fbType) {
        layout.setVisibility(View.GONE);
        if (fbBannerId != null) {
            com.facebook.ads.AdView srlView = new com.facebook.ads.AdView(context, fbBannerId, fbType);
            srlView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    layout.setVisibility(View.GONE);
                    if (adMobBannerId != null) {
                        AdView admobAdView = new AdView(context);
                        admobAdView.setAdUnitId(adMobBannerId);
                        admobAdView.setAdSize(adSize);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        admobAdView.loadAd(adRequest);
                        admobAdView.setAdListener(new AdListener() {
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
                        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        l.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(admobAdView, l);
                    }
                }

                @Override
                public void c(Ad ad) {
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void d(Ad ad) {

                }

                @Override
                public void e(Ad ad) {

                }
            });
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            l.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(srlView, l);
            srlView.a();
        }
    }

    /**
     * Tries rewarded providers in a fixed order: AdMob if loaded, then Facebook when c() is true,
     * then StartApp when isReady. playerAvailable makes sure only the first available one is
     * shown; if none is ready, nothing happens.
     */
    public void showRewardedAd() {
        boolean playerAvailable = false;
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
            playerAvailable = true;
        }
        if (!playerAvailable) {
            if (fbRewardedAd != null && fbRewardedAd.c()) {
                fbRewardedAd.b();
                playerAvailable = true;
            }
        }
        if (!playerAvailable) {
            if (startAppAd != null && startAppAd.isReady()) {
                startAppAd.showAd();
            }
        }
    }

    /**
     * Replaces fbInterstitial's listener with one whose b callback calls a() and then starts
     * intent. If b() is false, intent starts at once; when fbInterstitial is null, nothing happens
     * and intent is not started.
     */
    public void showFacebookInterstitialThenStart(final Intent intent) {
        if (fbInterstitial != null) {
            final com.facebook.ads.InterstitialAd interstitialAd1 = fbInterstitial;
            interstitialAd1.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void a(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void b(Ad ad) {
                            fbInterstitial.a();
                            if (intent != null) {
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void c(Ad ad) {

                        }

                        @Override
                        public void d(Ad ad) {

                        }

                        @Override
                        public void e(Ad ad) {

                        }
                    }
            );
            if (interstitialAd1.b()) {
                interstitialAd1.c();
            } else {
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Same as showBanner, but with AdMob SMART_BANNER and Facebook size c for the Facebook-first
     * path.
     */
    public void showSmartBanner(RelativeLayout layout) {
        if (admobFirst) {
            showAdMobBanner(layout, AdSize.SMART_BANNER);
        } else {
            showFacebookBanner(layout, AdSize.SMART_BANNER, com.facebook.ads.AdSize.c);
        }
    }

    /**
     * Creates a Facebook rewarded video when its id is known, attaches the listener, then calls
     * a() on it. Callback a grants 3 download points, and b calls fbRewardedAd.a() again.
     */
    public void loadFacebookRewarded() {
        if (fbRewardedId != null) {
            fbRewardedAd = new com.facebook.ads.RewardedVideoAd(context, fbRewardedId);
            fbRewardedAd.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {
                @Override
                public void a() {
                    Log.d(logTag, "Rewarded video completed!");
                    // Same +3 grant as the other providers; a stored count of 0 becomes 3.
                    int dlRight = PreferenceHelper.getExistingDownloadCount(context);
                    PreferenceHelper.setExistingDownloadCount(context, dlRight + 3);
                    MessageDialogs.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e(logTag, "Rewarded video ad failed to load: " + adError.b());
                }

                @Override
                public void b() {
                    Log.d(logTag, "Rewarded video ad closed!");
                    fbRewardedAd.a();
                }

                @Override
                public void c(Ad ad) {
                    Log.d(logTag, "Rewarded video ad is loaded and ready to be displayed!");
                }

                @Override
                public void d(Ad ad) {
                    Log.d(logTag, "Rewarded video ad clicked!");
                }

                @Override
                public void e(Ad ad) {
                    Log.d(logTag, "Rewarded video ad impression logged!");
                }
            });
            fbRewardedAd.a();
        }
    }

    /**
     * Gets the app-wide AdMob rewarded instance and sets a listener that grants 3 download points
     * in onRewarded and requests a new ad on close, then starts the first load. Without this call
     * rewardedVideoAd stays null and showRewardedAd skips AdMob.
     */
    public void loadRewardedVideo() {
        if (rewardedVideoId != null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideoAd.setRewardedVideoAdListener(
                    new RewardedVideoAdListener() {
                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                            int dlRight = PreferenceHelper.getExistingDownloadCount(context);
                            PreferenceHelper.setExistingDownloadCount(context, dlRight + 3);
                            MessageDialogs.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {

                        }

                        @Override
                        public void onRewardedVideoStarted() {

                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            // Reloads with the same id after each close, so the next
                            // showRewardedAd can find a loaded ad.
                            rewardedVideoAd.loadAd(rewardedVideoId, new AdRequest.Builder().build());
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {

                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int i) {

                        }

                        @Override
                        public void onRewardedVideoAdLoaded() {

                        }
                    }
            );
            rewardedVideoAd.loadAd(rewardedVideoId, new AdRequest.Builder().build());
        }
    }
}
