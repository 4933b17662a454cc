/*
 * Chooses between AdMob, Facebook Audience Network and StartApp placements, using ad unit ids read
 * from the cached "DataBaseSettingApp" settings JSON. The constructor reads every id once, takes
 * the network preference from the settings, loads an AdMob interstitial, and creates the Facebook
 * interstitial and calls a() on it. showInterstitial and the banner methods try the preferred
 * network first and fall back to the other; the interstitial path starts the caller's Intent after
 * the ad closes or when no ad is ready. Rewarded ads need loadAdMobRewarded, loadFacebookRewarded
 * or loadStartAppReward to run before showRewardedAd, and each reward listener adds 3 download
 * points in AppPrefs.
 */
package com.veltevia.lagupadibandfull.parser;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.veltevia.lagupadibandfull.database.JsonCacheStore;
import com.veltevia.lagupadibandfull.utils.DialogUtils;
import com.veltevia.lagupadibandfull.prefs.AppPrefs;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

/**
 * Class for managing ads like Admob banner, FB banner
 */

public class AdManager {

    private final Context context;
    private String adMobBannerId;
    private String rewardVideoId;
    private String adMobInterstitialId;
    private String fbInterstitialId;
    private String fbBannerId;
    private String fbRewardedId;
    private RewardedVideoAd rewardedVideoAd;
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    private InterstitialAd interstitialAd;
    /**
     * Overwritten in the constructor from isFacebookAdsDisabled. When true, showInterstitial,
     * showBanner and showSmartBanner try AdMob first; when false, they try Facebook first.
     */
    private boolean preferAdMob = true;
    private com.facebook.ads.RewardedVideoAd facebookRewardedAd;
    private int rewardCounter;
    private static String LOG_TAG = "AdsClass_iklan";
    /**
     * Stays null until loadStartAppReward runs with StartApp enabled; showRewardedAd uses it only
     * as the last choice.
     */
    StartAppAd startAppAd = null;

    /**
     * Reads the settings synchronously on the calling thread, from the same store entry that
     * SplashActivity's checkAppData saves.
     */
    public AdManager(Context context) {
        this.context = context;

        context.getResources();

        ApiResponseParser apiResponseParser = new ApiResponseParser(context);
        JsonCacheStore dbUtility = new JsonCacheStore(context);
        dbUtility.open();
        String dataApp = (dbUtility.getData("DataBaseSettingApp"));
        dbUtility.close();

        // A null id disables that placement, because each load and show method below checks its id
        // or ad object for null before use.
        adMobBannerId = apiResponseParser.getAdmobBannerId(dataApp);
        rewardVideoId = apiResponseParser.getAdmobRewardId(dataApp);
        adMobInterstitialId = apiResponseParser.getAdmobInterstitialId(dataApp);
        fbBannerId = apiResponseParser.getFacebookBannerId(dataApp);
        fbInterstitialId = apiResponseParser.getFacebookInterstitialId(dataApp);
        fbRewardedId = apiResponseParser.getFacebookRewardId(dataApp);
        preferAdMob = apiResponseParser.isFacebookAdsDisabled(dataApp);

        rewardCounter = 0;
        this.loadAdMobInterstitial();
        if (fbInterstitialId != null) {
            fbInterstitialAd = new com.facebook.ads.InterstitialAd(this.context, fbInterstitialId);
            // This listener's b override calls a() again on the same ad. showFacebookInterstitial
            // replaces the listener with its own when it is called.
            fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void a(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void b(Ad ad) {
                    fbInterstitialAd.a();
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
            });
            fbInterstitialAd.a();
        }

    }

    /**
     * Builds a new InterstitialAd on each call instead of reusing the old one, which also drops
     * the listener set on the previous object. The onAdClosed handlers call this after a show, so
     * the next showInterstitial gets a new ad.
     */
    private void loadAdMobInterstitial() {
        if (adMobInterstitialId != null) {
            interstitialAd = new InterstitialAd(this.context);
            interstitialAd.setAdUnitId(adMobInterstitialId);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Runs only when AppPrefs enables StartApp and holds an id. Each completed video adds 3
     * download points, so 2 becomes 5, and shows a message.
     */
    public void loadStartAppReward() {
        if ((AppPrefs.isStartAppIdUse(this.context)) && (AppPrefs.getStartAppId(this.context) != null)) {
            startAppAd = new StartAppAd(this.context);
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            startAppAd.setVideoListener(new VideoListener() {
                @Override
                public void onVideoCompleted() {
                    int currentPoint = AppPrefs.getNumberOfExistsDownload(context);
                    AppPrefs.setNumberOfExistsDownload(context, (currentPoint + 3));
                    DialogUtils.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }
            });


        }

    }


    /**
     * Shows an interstitial and starts the intent once the ad closes, or starts it at once when no
     * ad is ready; a null intent only shows the ad. With preferAdMob true and the AdMob ad not yet
     * loaded, a Facebook ad whose b() returns true is shown through showFacebookInterstitial;
     * otherwise the intent starts immediately.
     */
    public void showInterstitial(final Intent intent) {

        if (this.preferAdMob) {
            if (interstitialAd != null) {
                // The listener is set before show, so closing the ad first reloads a fresh AdMob
                // interstitial and then starts the intent.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadAdMobInterstitial();
                        if (intent != null)
                            context.startActivity(intent);
                    }
                });
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    if (fbInterstitialAd != null && fbInterstitialAd.b()) {
                        this.showFacebookInterstitial(intent);
                    } else {
                        if (intent != null)
                            context.startActivity(intent);
                    }

                }
            } else {
                if (intent != null)
                    context.startActivity(intent);
            }
        } else {
            // This is the Facebook-first branch, used when the settings do not disable Facebook
            // ads.
            if (fbInterstitialAd != null) {
                if (fbInterstitialAd.b()) {
                    this.showFacebookInterstitial(intent);
                } else if (interstitialAd == null) {
                    if (intent != null)
                        context.startActivity(intent);
                } else {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadAdMobInterstitial();
                            if (intent != null)
                                context.startActivity(intent);
                        }
                    });
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        if (intent != null)
                            context.startActivity(intent);
                    }

                }
            }

        }
    }

    /**
     * Uses fixed-size banners; showSmartBanner makes the same choice with SMART_BANNER and the
     * Facebook size constant c.
     */
    public void showBanner(RelativeLayout relativeLayout) {
        if (this.preferAdMob) {
            showAdMobBanner(relativeLayout, AdSize.BANNER);
        } else {
            showFacebookBanner(relativeLayout, AdSize.BANNER, com.facebook.ads.AdSize.a);
        }
    }

    /**
     * Hides the container until a load result arrives. onAdLoaded shows it; onAdFailedToLoad keeps
     * it hidden and, if a Facebook banner id exists, adds a Facebook banner whose c override shows
     * the container.
     */
    public void showAdMobBanner(final RelativeLayout relativeLayout, final AdSize _AdSize) {
        relativeLayout.setVisibility(View.GONE);
        if (this.adMobBannerId != null) {
            AdView adView = new AdView(context);
            adView.setAdUnitId(adMobBannerId);
            adView.setAdSize(_AdSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    relativeLayout.setVisibility(View.GONE);
                    if (fbBannerId != null) {
                        // The fallback always uses the Facebook size a, whatever _AdSize is, so a
                        // failed smart banner falls back to the same Facebook size that showBanner
                        // uses.
                        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, fbBannerId, com.facebook.ads.AdSize.a);
                        adView.setAdListener(new com.facebook.ads.AdListener() {
                                                 @Override
                                                 public void onError(Ad ad, AdError adError) {
                                                     relativeLayout.setVisibility(View.GONE);
                                                 }

                                                 @Override
                                                 public void c(Ad ad) {
                                                     relativeLayout.setVisibility(View.VISIBLE);
                                                 }

                                                 @Override
                                                 public void d(Ad ad) {

                                                 }

                                                 @Override
                                                 public void e(Ad ad) {

                                                 }
                                             }
                        );


                        RelativeLayout.LayoutParams adParams =
                                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // CENTER_HORIZONTAL centres the banner inside the container at its wrapped
                        // width.
                        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        relativeLayout.addView(adView, adParams);
                        adView.a();

                    }
                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdLoaded() {
                    relativeLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {

                }
            });
            RelativeLayout.LayoutParams adParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            relativeLayout.addView(adView, adParams);
        }


    }

    /**
     * Works like showAdMobBanner with the networks swapped. _AdSize only sizes the AdMob banner
     * built in onError, while fbAdSize sizes the Facebook view.
     */
    public void showFacebookBanner(final RelativeLayout relativeLayout, final AdSize _AdSize, com.facebook.ads.AdSize fbAdSize) {
        relativeLayout.setVisibility(View.GONE);
        if (this.fbBannerId != null) {

            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, fbBannerId,
                    fbAdSize
            );

            adView.setAdListener(new com.facebook.ads.AdListener() {
                                     @Override
                                     public void onError(Ad ad, AdError adError) {
                                         // The container is hidden first, and the AdMob fallback
                                         // is added only when an AdMob banner id exists.
                                         relativeLayout.setVisibility(View.GONE);
                                         if (adMobBannerId != null) {
                                             AdView adView = new AdView(context);
                                             adView.setAdUnitId(adMobBannerId);
                                             adView.setAdSize(_AdSize);
                                             AdRequest adRequest = new AdRequest.Builder().build();
                                             adView.loadAd(adRequest);
                                             adView.setAdListener(new AdListener() {
                                                 @Override
                                                 public void onAdClosed() {

                                                 }

                                                 @Override
                                                 public void onAdFailedToLoad(int i) {
                                                     relativeLayout.setVisibility(View.GONE);
                                                 }

                                                 @Override
                                                 public void onAdLeftApplication() {

                                                 }

                                                 @Override
                                                 public void onAdLoaded() {
                                                     relativeLayout.setVisibility(View.VISIBLE);
                                                 }

                                                 @Override
                                                 public void onAdOpened() {

                                                 }
                                             });
                                             RelativeLayout.LayoutParams adParams =
                                                     new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                             adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                             relativeLayout.addView(adView, adParams);
                                         }
                                     }

                                     @Override
                                     public void c(Ad ad) {
                                         relativeLayout.setVisibility(View.VISIBLE);
                                     }

                                     @Override
                                     public void d(Ad ad) {

                                     }

                                     @Override
                                     public void e(Ad ad) {

                                     }
                                 }
            );


            RelativeLayout.LayoutParams adParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            relativeLayout.addView(adView, adParams);
            // a() is called only after the listener is set and the view is added to the container.
            adView.a();

        }
    }

    /**
     * Tries AdMob, then Facebook, then StartApp, and shows at most one of them. Each ad object
     * stays null until its load method runs, so with no prior load call nothing happens. For
     * example, if the AdMob ad is not loaded and Facebook's c() returns true, Facebook's b() is
     * called and StartApp is skipped.
     */
    public void showRewardedAd() {
        boolean rewardLoaded=false;
        if (rewardedVideoAd != null) {
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
                rewardLoaded=true;
            }
        }
        if (!rewardLoaded && facebookRewardedAd != null) {
            if (facebookRewardedAd.c()) {
               facebookRewardedAd.b();
               rewardLoaded=true;
            }
        }
        if (!rewardLoaded && startAppAd != null) {
            if (startAppAd.isReady())
                startAppAd.showAd();
        }
    }

    /**
     * Replaces the constructor's listener with one whose b override calls a() and then starts the
     * intent. When b() returns false, the intent starts immediately instead.
     */
    public void showFacebookInterstitial(final Intent intent) {
        if (fbInterstitialAd != null) {
            fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void a(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void b(Ad ad) {
                    fbInterstitialAd.a();
                    if (intent != null)
                        context.startActivity(intent);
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
            });

            if (fbInterstitialAd.b()) {
                fbInterstitialAd.c();

            } else {
                if (intent != null)
                    context.startActivity(intent);
            }
        }
    }

    public void showSmartBanner(RelativeLayout relativeLayout) {
        if (this.preferAdMob) {
            showAdMobBanner(relativeLayout, AdSize.SMART_BANNER);
        } else {
            showFacebookBanner(relativeLayout, AdSize.SMART_BANNER, com.facebook.ads.AdSize.c);
        }
    }

    /**
     * Creates a new rewarded ad on each call and calls a() on it. Its a override adds 3 download
     * points, and its b override calls a() again on the same object.
     */
    public void loadFacebookRewarded() {
        if (fbRewardedId != null) {
            facebookRewardedAd = new com.facebook.ads.RewardedVideoAd(context, fbRewardedId);
            facebookRewardedAd.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {
                @Override
                public void a() {
                    Log.d(LOG_TAG, "Rewarded video completed!");
                    // Reads the count and then writes it back plus 3, so 7 becomes 10.
                    int currentPoint = AppPrefs.getNumberOfExistsDownload(context);
                    AppPrefs.setNumberOfExistsDownload(context, (currentPoint + 3));
                    DialogUtils.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    // Rewarded video ad failed to load
                    Log.e(LOG_TAG, "Rewarded video ad failed to load: " + error.b());
                }

                @Override
                public void b() {
                    // Rewarded Video View Closed
                    Log.d(LOG_TAG, "Rewarded video ad closed!");
                    facebookRewardedAd.a();

                }

                @Override
                public void c(Ad ad) {
                    // Rewarded video ad is loaded and ready to be displayed
                    Log.d(LOG_TAG, "Rewarded video ad is loaded and ready to be displayed!");
                }

                @Override
                public void d(Ad ad) {
                    // Rewarded Video Clicked
                    Log.d(LOG_TAG, "Rewarded video ad clicked!");

                }

                @Override
                public void e(Ad ad) {
                    // Rewarded Video Impression
                    Log.d(LOG_TAG, "Rewarded video ad impression logged!");
                }
            });
            facebookRewardedAd.a();
        }
    }

    /**
     * getRewardedVideoAdInstance returns the SDK's shared rewarded instance, so the listener set
     * here replaces any listener set on it elsewhere.
     */
    public void loadAdMobRewarded() {
        if (rewardVideoId != null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Reward the user.
                    int currentPoint = AppPrefs.getNumberOfExistsDownload(context);
                    AppPrefs.setNumberOfExistsDownload(context, (currentPoint + 3));
                    DialogUtils.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // Reloading after each close keeps an ad ready for the next showRewardedAd
                    // call.
                    rewardedVideoAd.loadAd(rewardVideoId, new AdRequest.Builder().build());
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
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
            });
            rewardedVideoAd.loadAd(rewardVideoId, new AdRequest.Builder().build());
        }

    }
}
