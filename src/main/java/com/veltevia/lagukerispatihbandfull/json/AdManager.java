/*
 * Shows banners, interstitials and rewarded videos from Google, Facebook and StartApp, using unit
 * ids read from the cached settings JSON and switching to another network when the first choice
 * has nothing to show. The constructor reads the settings once, stores each id, creates and loads
 * the Google interstitial, and sets up the Facebook interstitial object when its id exists.
 * Rewarded sources exist only after loadGoogleRewarded, loadFacebookRewarded or loadStartAppAd has
 * been called, and showRewardedAd tries them in that order. preferGoogle chooses which network is
 * tried first for banners and interstitials. Each rewarded listener adds 3 to the stored download
 * count.
 */
package com.veltevia.lagukerispatihbandfull.json;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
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
import com.veltevia.lagukerispatihbandfull.database.JsonCacheDatabase;
import com.veltevia.lagukerispatihbandfull.dialog.DialogHelper;
import com.veltevia.lagukerispatihbandfull.preferences.AppPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdManager {

    /**
     * Log tag for the Facebook rewarded-video messages.
     */
    private static String TAG="AdsClass_iklan";
    private final Context context;
    /**
     * Unit ids come from the cached settings. A null id means no ad object of that kind and
     * network is ever created.
     */
    private String googleBannerId;
    private String googleRewardedId;
    private String googleInterstitialId;
    private String fbBannerId;
    private String fbInterstitialId;
    private String fbRewardedId;
    private int counter;
    private InterstitialAd interstitialAd;
    private h fbInterstitial;
    private RewardedVideoAd rewardedVideoAd;
    private l fbRewardedAd;
    /**
     * True makes Google the first choice in showBanner, showSmartBanner and showInterstitial, with
     * Facebook as the fallback. False reverses the order.
     */
    private boolean preferGoogle = true;
    /**
     * Created only by loadStartAppAd, so it stays null unless StartApp is enabled in preferences
     * and has an id.
     */
    StartAppAd startAppAd = null;

    /**
     * Reads the settings from JsonCacheDatabase only here, so ids changed by a later fetch apply
     * only to a new AdManager.
     */
    public AdManager(Context context) {
        this.context = context;

        final Resources res = context.getResources();

        JsonParser jsonParser = new JsonParser(context);
        JsonCacheDatabase settingsStore = new JsonCacheDatabase(context);
        settingsStore.open();
        String dbSettingApp = settingsStore.getDataJson("DataBaseSettingApp");
        settingsStore.close();

        googleBannerId = jsonParser.getAdmobBannerId(dbSettingApp);
        googleRewardedId = jsonParser.getAdmobRewardId(dbSettingApp);
        googleInterstitialId = jsonParser.getAdmobInterstitialId(dbSettingApp);

        fbBannerId = JsonParser.getFacebookBannerId(dbSettingApp);
        fbInterstitialId = JsonParser.getFacebookInterstitialId(dbSettingApp);
        fbRewardedId = jsonParser.getFacebookRewardId(dbSettingApp);
        preferGoogle = JsonParser.isFacebookAdsEnabled(dbSettingApp);

        counter = 0;

        // The Google interstitial starts loading at once. The Facebook interstitial object is
        // created below only when its id is present.
        loadGoogleInterstitial();
        if (fbInterstitialId!=null) {
            fbInterstitial = new h(context, fbInterstitialId);
            // The listener's b method calls fbInterstitial.a() again, the same call made right
            // after setup. showFacebookInterstitial passes its own listener through this same a(i)
            // call.
            fbInterstitial.a(new i() {

                public void a(com.facebook.ads.a_2  ad)
                {

                }


                public void a(com.facebook.ads.a_2  ad, com.facebook.ads.b_2  adError)
                {

                }


                public void b(com.facebook.ads.a_2  ad)
                {
                    fbInterstitial.a();

                }


                public void c(com.facebook.ads.a_2  ad)
                {

                }


                public void d(com.facebook.ads.a_2  ad)
                {

                }

                @Override
                public void e(com.facebook.ads.a_2 ad) {

                }
            });

            fbInterstitial.a();
        }
    }

    /**
     * Creates a new InterstitialAd on each call, which is how a fresh ad is requested after every
     * close. With no Google id it does nothing, and interstitialAd keeps its previous value.
     */
    private void loadGoogleInterstitial() {
        if (googleInterstitialId!=null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(googleInterstitialId);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Needs both the enable flag and a non-null StartApp id in preferences. The video listener
     * rewards completion with 3 download points and a message.
     */
    public void loadStartAppAd() {
        if (AppPreferences.getStartAppIdIsUse(context) && AppPreferences.getStartAppId(context)!=null) {
            startAppAd = new StartAppAd(context);
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            startAppAd.setVideoListener(new VideoListener() {

                @Override
                public void onVideoCompleted() {
                    // Read-add-write of the stored count: for example, 5 becomes 8.
                    int existNumCounter = AppPreferences.getNumberOfExistsDownload(context);
                    existNumCounter = existNumCounter+3;
                    AppPreferences.setNumberOfExistsDownload(context,existNumCounter);
                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

            });
        }
    }
    /**
     * Shows one interstitial and then starts the given Intent (which may be null). The Intent is
     * started when the Google ad closes, by the Facebook listener, or immediately when nothing can
     * be shown.
     */
    public void showInterstitial(final Intent intent) {

        if (preferGoogle) {
            if (interstitialAd!=null) {
                // The listener is attached before the loaded check. Closing the ad requests a new
                // Google ad and then starts the intent.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadGoogleInterstitial();
                        if (intent!=null) {
                            context.startActivity(intent);
                        }
                    }
                });

                // Fallback order when Google is preferred: a loaded Google ad, then the Facebook
                // ad when fbInterstitial.b() returns true, then the intent with no ad.
                if (interstitialAd.isLoaded()) {

                    interstitialAd.show();

                } else if (fbInterstitial!=null && fbInterstitial.b()){
                    showFacebookInterstitial(intent);
                } else if (intent!=null) {
                    context.startActivity(intent);
                }

            } else if (intent!=null) {
                context.startActivity(intent);
            }

        } else {
            // Fallback order when Facebook is preferred: the Facebook ad when b() returns true,
            // then a loaded Google ad with the same reload-and-start listener, then the intent
            // alone.
            if (fbInterstitial!=null) {
                if (fbInterstitial.b()) {
                    showFacebookInterstitial(intent);
                } else if (interstitialAd!=null) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadGoogleInterstitial();
                            if (intent!=null) {
                                context.startActivity(intent);
                            }
                        }
                    });

                    if (interstitialAd.isLoaded()) {

                        interstitialAd.show();

                    } else if (intent!=null) {
                        context.startActivity(intent);
                    }
                } else if (intent!=null) {
                    context.startActivity(intent);
                }
            }
        }

    }

    /**
     * Standard-size banner from the preferred network. Each network's banner code tries the other
     * network if its own load fails.
     */
    public void showBanner(RelativeLayout layout) {
        if (preferGoogle) {
            showGoogleBanner(layout, AdSize.BANNER);
        } else {
            showFacebookBanner(layout, AdSize.BANNER, e.a);
        }
    }

    /**
     * The layout stays hidden until a Google ad loads. With no Google banner id nothing is added
     * and the layout stays hidden.
     */
    public void showGoogleBanner(final RelativeLayout layout, final AdSize adSize) {

        layout.setVisibility(View.GONE);

        if (googleBannerId!=null) {
            AdView adView = new AdView(context);
            adView.setAdUnitId(googleBannerId);
            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    layout.setVisibility(View.GONE);

                    // On a Google failure, a Facebook banner is added to the same layout when its
                    // id exists. The layout then holds both views, and the Facebook listener's c
                    // method makes it visible.
                    if (fbBannerId!=null) {
                        String placementId = fbBannerId;
                        com.facebook.ads.f adView = new com.facebook.ads.f(context, placementId, e.a);
                        adView.setAdListener(new com.facebook.ads.c() {

                            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
                                layout.setVisibility(View.GONE);
                            }
                            public void c(com.facebook.ads.a_2 ad) {
                                layout.setVisibility(View.VISIBLE);
                            }
                            public void d(com.facebook.ads.a_2 a) {

                            }
                            public void e(com.facebook.ads.a_2 a) {

                            }
                        });
                        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(adView, lp);
                        adView.a();

                    }
                }
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    layout.setVisibility(View.VISIBLE);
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
            // The AdView is added at once, centred horizontally, while the layout stays hidden
            // until onAdLoaded.
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(adView, lp);

        }

    }

    /**
     * Same shape as showGoogleBanner with the networks swapped: fbAdSize is passed to the Facebook
     * view, and adSize is used only for the Google fallback.
     */
    public void showFacebookBanner(final RelativeLayout layout,final AdSize adSize,final e fbAdSize) {

        layout.setVisibility(View.GONE);

        if (fbBannerId!=null) {
            String placementId = fbBannerId;
            com.facebook.ads.f adView = new com.facebook.ads.f(context, placementId, fbAdSize);
            adView.setAdListener(new com.facebook.ads.c() {

                // The listener method that takes an error hides the layout and, when a Google id
                // exists, adds a Google AdView of the given adSize that shows the layout once it
                // loads.
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
                    layout.setVisibility(View.GONE);

                    if (googleBannerId!=null) {
                        final AdView adView = new AdView(context);
                        adView.setAdUnitId(googleBannerId);
                        adView.setAdSize(adSize);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);

                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // Code to be executed when an ad request fails.
                                layout.setVisibility(View.GONE);

                            }
                            @Override
                            public void onAdLoaded() {
                                // Code to be executed when an ad finishes loading.
                                layout.setVisibility(View.VISIBLE);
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
                        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(adView, lp);

                    }

                }
                public void c(com.facebook.ads.a_2 ad) {
                    layout.setVisibility(View.VISIBLE);
                }
                public void d(com.facebook.ads.a_2 a) {

                }
                public void e(com.facebook.ads.a_2 a) {

                }
            });


            // The Facebook view is added centred before adView.a() is called, and visibility
            // changes only through the listener above.
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(adView, lp);
            adView.a();

        }

    }

    /**
     * Passes a listener whose b method calls fbInterstitial.a() again and then starts the intent.
     * It then calls c() when b() returns true, and otherwise starts the intent directly. When
     * fbInterstitial is null the method does nothing, including not starting the intent.
     */
    public void showFacebookInterstitial(final Intent intent) {

        if (fbInterstitial!=null) {
            fbInterstitial.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 ad) {

                }

                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {

                }


                public void b(com.facebook.ads.a_2 ad) {
                    fbInterstitial.a();
                    if (intent!=null) {
                        context.startActivity(intent);
                    }
                }

                public void c(com.facebook.ads.a_2 ad) {

                }

                public void d(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void e(com.facebook.ads.a_2 ad) {

                }
            });
            if (fbInterstitial.b()) {
                fbInterstitial.c();
            } else if (intent!=null) {
                context.startActivity(intent);
            }

        }
    }

    /**
     * Same network choice as showBanner, but uses AdSize.SMART_BANNER for Google and e.c for
     * Facebook.
     */
    public void showSmartBanner(RelativeLayout layout) {
        if (preferGoogle) {
            showGoogleBanner(layout, AdSize.SMART_BANNER);
        } else {
            showFacebookBanner(layout, AdSize.SMART_BANNER, e.c);
        }
    }

    /**
     * Tries Google, then Facebook, then StartApp, and shows only the first source that reports
     * ready; the rewardedAdReady flag stops the later checks. If no source exists or none is
     * ready, nothing is shown.
     */
    public void showRewardedAd() {
        boolean rewardedAdReady = false;

        if (rewardedVideoAd!=null) {
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
                rewardedAdReady = true;
            }
        }

        if (!rewardedAdReady) {
            if (fbRewardedAd!=null) {
                if (fbRewardedAd.c()) {
                    fbRewardedAd.b();
                    rewardedAdReady = true;
                }
            }
        }

        if (!rewardedAdReady) {
            if (startAppAd!=null) {
                if (startAppAd.isReady()) {
                    startAppAd.showAd();
                    rewardedAdReady = true;
                }
            }
        }

    }

    /**
     * Does nothing without a Facebook rewarded id. In the listener, the no-argument a() adds 3
     * download points and shows a message, and the no-argument b() calls fbRewardedAd.a() again,
     * the same call made at the end of this method.
     */
    public void loadFacebookRewarded() {
        if (fbRewardedId != null) {
            fbRewardedAd = new l(context, fbRewardedId);
            fbRewardedAd.a(new m() {

                public void a()
                {
                    Log.d(TAG, "Rewarded video completed!");
                    int existNumCounter = AppPreferences.getNumberOfExistsDownload(context);
                    existNumCounter = existNumCounter+3;
                    AppPreferences.setNumberOfExistsDownload(context,existNumCounter);
                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }


                public void d(com.facebook.ads.a_2  ad)
                {
                    Log.d(TAG, "Rewarded video ad clicked!");
                }


                public void c(com.facebook.ads.a_2  ad)
                {
                    Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
                }


                public void b()
                {
                    Log.d(TAG, "Rewarded video ad closed!");

                    fbRewardedAd.a();
                }


                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 error)
                {
                    // The error text comes from adError.b() and is only logged; no other source is
                    // tried here.
                    Log.e(TAG, "Rewarded video ad failed to load: " + error.b());
                }


                public void e(com.facebook.ads.a_2  ad)
                {
                    Log.d(TAG, "Rewarded video ad impression logged!");
                }
            });
            fbRewardedAd.a();
        }
    }

    /**
     * Uses the rewarded instance obtained from MobileAds. onRewarded adds 3 download points, and
     * closing the ad requests the next one with the same id so a later showRewardedAd has
     * something ready.
     */
    public void loadGoogleRewarded() {
        if (googleRewardedId!=null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Same read-add-write as the other reward paths: for example, a stored 0
                    // becomes 3.
                    int existNumCounter = AppPreferences.getNumberOfExistsDownload(context);
                    existNumCounter = existNumCounter+3;
                    AppPreferences.setNumberOfExistsDownload(context,existNumCounter);
                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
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

                @Override
                public void onRewardedVideoAdClosed() {
                    rewardedVideoAd.loadAd(googleRewardedId, new AdRequest.Builder().build());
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
}
