/*
 * Picks and shows banner, interstitial and rewarded ads from Google Mobile Ads, the Facebook ads
 * SDK and StartApp, using ids parsed from the settings string cached under "DataBaseSettingApp".
 * The constructor reads that cache once, keeps the ids and the Google-first flag, and starts
 * loading interstitials. Rewarded ads load only when their load methods are called, and
 * showRewardedAd then uses whichever one is ready. Show methods fall back to the other network
 * when the preferred one is unavailable, and interstitial methods start the caller's Intent either
 * directly or from an ad-closed callback. Each of the three rewarded listeners adds 3 download
 * points and shows an alert.
 */
package com.veltevia.lagutriadbandfull.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.veltevia.lagutriadbandfull.alerts.Alerts;
import com.veltevia.lagutriadbandfull.preferences.AppPreferences;
import com.veltevia.lagutriadbandfull.c.JsonCacheStore;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdManager {

    private final Context context;
    private String bannerAdUnitId, rewardedAdUnitId, interstitialAdUnitId;
    private String facebookBannerId, facebookInterstitialId, facebookRewardedId;
    private InterstitialAd interstitialAd;
    private com.facebook.ads.h facebookInterstitial;
    private com.facebook.ads.l facebookRewardedVideo;
    private RewardedVideoAd rewardedVideoAd;
    private int adCounter;
    /**
     * Decides which network showInterstitial, showBanner and showSmartBanner try first. It
     * defaults to true, but the constructor always overwrites it from the settings.
     */
    private boolean primaryIsGoogle = true;
    /**
     * Stays null unless loadStartAppRewarded finds StartApp enabled with an id. Only then can
     * showRewardedAd reach StartApp as its last choice.
     */
    StartAppAd startAppAd = null;
    private static String logTag = "AdsClass_iklan";

    public AdManager(Context context) {
        this.context = context;
        this.context.getResources();
        ResponseParser parser = new ResponseParser(this.context);
        String dealSetting;
        JsonCacheStore cacheStore = new JsonCacheStore(this.context);
        // The cache is opened for this single read only. Every id below comes from that one
        // string, so settings saved later take effect only in a new AdManager.
        cacheStore.open();
        dealSetting = cacheStore.getValue("DataBaseSettingApp");
        cacheStore.close();

        // Any id returned as null disables that network's ad, since every later method checks the
        // id or the ad object for null before using it.
        bannerAdUnitId = parser.getBannerId(dealSetting);
        rewardedAdUnitId = parser.getRewardedId(dealSetting);
        interstitialAdUnitId = parser.getInterstitialId(dealSetting);
        facebookBannerId = parser.getFacebookBannerId(dealSetting);
        facebookInterstitialId = parser.getFacebookInterstitialId(dealSetting);
        facebookRewardedId = parser.getFacebookRewardedId(dealSetting);
        primaryIsGoogle = parser.isGooglePrimary(dealSetting);
        adCounter = 0;

        // Loading starts at construction so a Google interstitial can be ready by the first
        // showInterstitial call.
        if (interstitialAdUnitId != null) {
            loadGoogleInterstitial();
        }

        if (facebookInterstitialId != null) {
            // a() is called once at the end of this block and again from the listener's b
            // callback. showFacebookInterstitial later replaces this listener with one that does
            // the same and also starts an Intent.
            facebookInterstitial = new com.facebook.ads.h(this.context, facebookInterstitialId);
            facebookInterstitial.a(new com.facebook.ads.i() {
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
     * Builds a new InterstitialAd on every call, so after a close the field points at a fresh
     * instance. That instance needs no listener here because showInterstitial sets one before each
     * show.
     */
    private void loadGoogleInterstitial() {

        if (interstitialAdUnitId != null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(interstitialAdUnitId);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();

            interstitialAd.loadAd(adRequest);
        }

    }

    public void loadStartAppRewarded() {
        // Needs both the enabled flag and a StartApp id in preferences. Otherwise startAppAd stays
        // null.
        if (AppPreferences.isStartAppEnabled(context)) {
            if (AppPreferences.getStartAppId(context) != null) {
                startAppAd = new StartAppAd(context);
                startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
                startAppAd.setVideoListener(new VideoListener() {
                    @Override
                    public void onVideoCompleted() {

                        // A completed video adds 3 to the stored total, so 5 points become 8.
                        int lastTot = AppPreferences.getDownloadPoints(context);
                        AppPreferences.setDownloadPoints(context, lastTot+3);
                        Alerts.show(context, "Kamu mendapatkan tambahan 3 point download");
                    }
                });
            }
        }
    }

    /**
     * The order depends on primaryIsGoogle. Facebook-first order: showFacebookInterstitial when
     * b() returns true, then a loaded Google ad, then the Intent at once. Google-first order: a
     * loaded Google ad, then Facebook when b() is true, then the Intent. A null intent just means
     * no navigation follows.
     */
    public void showInterstitial(final Intent intent) {

        if(!primaryIsGoogle) {
            {
                if (facebookInterstitial != null && facebookInterstitial.b()) showFacebookInterstitial(intent);
                else if (interstitialAd != null) {
                    // The listener is replaced on each call so the close callback starts this
                    // call's Intent. It also reloads, which swaps in a new InterstitialAd for the
                    // next call.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadGoogleInterstitial();
                            if (intent != null) context.startActivity(intent);
                        }
                    });
                    if (interstitialAd.isLoaded()) interstitialAd.show();
                    else if (intent != null) context.startActivity(intent);
                } else if (intent != null) context.startActivity(intent);
            }
        } else {
            if (interstitialAd != null) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadGoogleInterstitial();
                        if (intent != null) context.startActivity(intent);
                    }
                });
                if (interstitialAd.isLoaded()) interstitialAd.show();
                else if (facebookInterstitial != null && facebookInterstitial.b()) showFacebookInterstitial(intent);
                else if (intent != null)
                    context.startActivity(intent);

            } else if (intent != null) context.startActivity(intent);
        }
    }

    /**
     * Uses the standard BANNER size. Whichever network goes first, its loader falls back to the
     * other network's banner when loading fails and that network's id exists.
     */
    public void showBanner(RelativeLayout layout) {
        if(primaryIsGoogle) {
            loadGoogleBanner(layout, AdSize.BANNER);
        } else loadFacebookBanner(layout, AdSize.BANNER, com.facebook.ads.e.a);
    }

    /**
     * Hides the container until a banner loads, so a pending or failed ad takes no space. Each
     * call adds another view to layout and removes none. On a Google failure with a Facebook id
     * set, a Facebook banner is added to the same layout and shown from its c callback.
     */
    public void loadGoogleBanner(final RelativeLayout layout, final AdSize adSize) {
        layout.setVisibility(View.GONE);
        if (bannerAdUnitId != null) {
            AdView adView = new AdView(context);
            adView.setAdUnitId(bannerAdUnitId);
            adView.setAdSize(adSize);
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    layout.setVisibility(View.GONE);
                    if (facebookBannerId != null) {
                        // The Facebook fallback always passes e.a, the value showBanner uses, even
                        // when adSize is SMART_BANNER.
                        com.facebook.ads.f adView = new com.facebook.ads.f(context, facebookBannerId, com.facebook.ads.e.a);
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

                        // The fallback is centred horizontally and wraps its content, the same
                        // placement the Google banner gets below.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(adView, lp);
                        adView.a();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                    layout.setVisibility(View.VISIBLE);
                }
            });
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(adView, lp);
        }
    }

    /**
     * The reverse of loadGoogleBanner: Facebook first, with the layout kept hidden until callback
     * c fires. On the Facebook error callback, a Google AdView of adSize is added if a Google
     * banner id exists.
     */
    public void loadFacebookBanner(final RelativeLayout layout, final AdSize adSize, com.facebook.ads.e facebookAdSize) {
        layout.setVisibility(View.GONE);
        if (facebookBannerId != null) {

            com.facebook.ads.f adView = new com.facebook.ads.f(context, facebookBannerId, facebookAdSize);
            adView.setAdListener(new com.facebook.ads.c() {
                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
                    layout.setVisibility(View.GONE);
                    if (bannerAdUnitId != null) {
                        AdView adView = new AdView(context);
                        adView.setAdUnitId(bannerAdUnitId);
                        adView.setAdSize(adSize);
                        adView.loadAd(new AdRequest.Builder().build());
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                layout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdLoaded() {
                                layout.setVisibility(View.VISIBLE);
                            }
                        });

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(adView, lp);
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

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(adView, lp);
            adView.a();
        }
    }

    public void loadGoogleRewarded() {
        if (rewardedAdUnitId != null) {
            // This instance comes from the SDK's shared rewarded-video object, so the listener set
            // here replaces any listener set earlier through another AdManager.
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Adds 3 points per reward, so 0 becomes 3.
                    int lastTot = AppPreferences.getDownloadPoints(context);
                    AppPreferences.setDownloadPoints(context, lastTot+3);
                    Alerts.show(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                }

                @Override
                public void onRewardedVideoAdOpened() {
                }

                @Override
                public void onRewardedVideoStarted() {
                }

                // Reloading on every close keeps one ad ready for the next showRewardedAd call. A
                // failed load is not retried, because the failure callback is empty.
                @Override
                public void onRewardedVideoAdClosed() {
                    rewardedVideoAd.loadAd(rewardedAdUnitId, new AdRequest.Builder().build());
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                }
            });
            // Until this load completes, isLoaded() is false and showRewardedAd moves on to the
            // next network.
            rewardedVideoAd.loadAd(rewardedAdUnitId, new AdRequest.Builder().build());
        }
    }

    // Tries Google first, then Facebook, then StartApp.
    public void showRewardedAd() {

        // The flag lets at most one network show per call. If none is ready, the call does nothing
        // and gives no reward.
        boolean showLoaded = false;
        if (rewardedVideoAd != null) {
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
                showLoaded = true;
            }
        }

        if (!showLoaded) {
            if (facebookRewardedVideo != null) {
                // The Facebook ad is used only when c() returns true, after which b() is called
                // and the flag is set.
                if (facebookRewardedVideo.c()) {
                    facebookRewardedVideo.b();
                    showLoaded = true;
                }
            }
        }

        if (!showLoaded) {
            if (startAppAd != null) {
                // StartApp shows only when isReady() is true. Its reward comes from the
                // VideoListener set in loadStartAppRewarded.
                if (startAppAd.isReady()) startAppAd.showAd();
            }
        }
    }

    public void loadFacebookRewarded() {
        if (facebookRewardedId != null) {
            // The first load starts with a() below, and callback b calls a() again after each
            // close so another ad is fetched.
            facebookRewardedVideo = new com.facebook.ads.l(context, facebookRewardedId);
            facebookRewardedVideo.a(new com.facebook.ads.m() {
                @Override
                public void a() {
                    Log.d(logTag, "Rewarded video completed!");

                    int lastTot = AppPreferences.getDownloadPoints(context);
                    AppPreferences.setDownloadPoints(context, lastTot+3);
                    Alerts.show(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
                    // Rewarded video ad failed to load
                    Log.e(logTag, "Rewarded video ad failed to load: " + adError.b());
                }

                @Override
                public void b() {
                    Log.d(logTag, "Rewarded video ad closed!");
                    facebookRewardedVideo.a();
                }

                @Override
                public void c(com.facebook.ads.a_2 ad) {
                    // Rewarded Video View is now loaded and ready to be displayed
                    Log.d(logTag, "Rewarded video ad is loaded and ready to be displayed!");
                }

                @Override
                public void d(com.facebook.ads.a_2 ad) {
                    // Rewarded video ad clicked
                    Log.d(logTag, "Rewarded video ad clicked!");
                }

                @Override
                public void e(com.facebook.ads.a_2 ad) {
                    // Rewarded Video ad impression
                    Log.d(logTag, "Rewarded video ad impression logged!");
                }
            });
            facebookRewardedVideo.a();
        }


    }

    /**
     * Replaces the constructor's listener so that callback b both calls a() again and starts the
     * Intent. If b() returns false, the Intent starts immediately and nothing is shown. If
     * facebookInterstitial is null, neither happens.
     */
    public void showFacebookInterstitial(final Intent intent) {
        if (facebookInterstitial != null) {
            facebookInterstitial.a(new com.facebook.ads.i() {
                @Override
                public void a(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {

                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    facebookInterstitial.a();
                    if (intent != null) context.startActivity(intent);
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
                if (intent != null) context.startActivity(intent);
            }
        }
    }

    /**
     * Same choice as showBanner, but with SMART_BANNER for Google and e.c on the Facebook-first
     * path.
     */
    public void showSmartBanner(RelativeLayout layout) {
        if(primaryIsGoogle) {
            loadGoogleBanner(layout, AdSize.SMART_BANNER);
        } else loadFacebookBanner(layout, AdSize.SMART_BANNER, com.facebook.ads.e.c);

    }
}
