/*
 * Chooses among AdMob, Facebook and StartApp ads, using ad ids read from the cached settings JSON.
 * The constructor reads "DataBaseSettingApp" from JsonCacheStorage once and copies each id into a
 * field. It also prepares the AdMob interstitial and, when an id exists, facebookInterstitial.
 * primaryIsGoogle decides which network interstitial and banner calls try first, with the other
 * network as fallback. The rewarded loaders must run before showRewardedAd, which tries AdMob,
 * then Facebook, then StartApp. Each of the three reward listeners adds 3 to the stored download
 * count.
 */
package com.veltevia.laguthechangcutersbandfull.parser;

import android.content.Context;
import android.content.Intent;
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
import com.veltevia.laguthechangcutersbandfull.database.JsonCacheStorage;
import com.veltevia.laguthechangcutersbandfull.helper.DialogHelper;
import com.veltevia.laguthechangcutersbandfull.preferences.AppPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class AdManager {
    private final Context context;

    /**
     * Each id is null when the settings lack it, and a null id disables that ad.
     */
    private String facebookBannerId;
    private String facebookInterstitialId;
    private String bannerAdUnitId;
    private String rewardedVideoAdUnitId;
    private String interstitialAdUnitId;
    private String rewardedAdId;

    /**
     * Created in the constructor only when facebookInterstitialId is non-null.
     */
    private h facebookInterstitial;
    /**
     * Replaced by a fresh instance each time loadInterstitial runs, including after every AdMob
     * interstitial close.
     */
    private InterstitialAd interstitialAd;
    /**
     * Null until loadAdMobRewardedAd runs with a non-null id.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Null until loadFacebookRewardedAd runs with a non-null id.
     */
    private l facebookRewardedAd;

    // Log tag to show loging messages
    private static String TAG = "AdsClass_iklan";

    private int pendingRewards;
    /**
     * When true, AdMob is tried first for interstitials and banners; when false, the Facebook
     * objects are tried first.
     */
    private boolean primaryIsGoogle = true;

   /**
    * Set only by loadStartAppRewardedVideo when the preferences enable it, and used as the last
    * choice in showRewardedAd.
    */
   StartAppAd startAppAd = null;

    /**
     * Reads the settings once; the ids are never refreshed, so picking up changed settings needs a
     * new AdManager.
     */
    public AdManager(Context context) {
        this.context = context;
        context.getResources();
        JsonParser jsonParer = new JsonParser(this.context);

        JsonCacheStorage settingsDatabase = new JsonCacheStorage(this.context);
        settingsDatabase.open();

        // All ids below come from this one string, read before the storage is closed.
        String setting = settingsDatabase.getDataByUrl("DataBaseSettingApp");

        settingsDatabase.close();


        bannerAdUnitId = jsonParer.getAdmobBannerId(setting);
        rewardedVideoAdUnitId = jsonParer.getAdmobRewardId(setting);
        interstitialAdUnitId = jsonParer.getAdmobInterstitialId(setting);

        facebookBannerId = JsonParser.getFacebookBannerId(setting);
        facebookInterstitialId = JsonParser.getFacebookInterstitialId(setting);
        rewardedAdId = jsonParer.getFacebookRewardId(setting);

        // The primary-network flag takes whatever isFacebookAdsEnabled returns for this settings
        // string.
        primaryIsGoogle = JsonParser.isFacebookAdsEnabled(setting);


        pendingRewards = 0;

        // Starts the AdMob interstitial load right away, so it may be ready by the first
        // showInterstitial call.
        loadInterstitial();

       // The same a method on facebookInterstitial is later given another listener by
       // showFacebookInterstitial.
       if (null != facebookInterstitialId) {
            facebookInterstitial = new h(this.context, facebookInterstitialId);
            facebookInterstitial.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {

                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    facebookInterstitial.a();
                }

                @Override
                public void a(com.facebook.ads.a_2 ad) {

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
     * Creates a new InterstitialAd on each call and requests it with a test device added. When no
     * id is configured it does nothing, leaving interstitialAd as it was.
     */
    private void loadInterstitial() {
        if (null != interstitialAdUnitId) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(interstitialAdUnitId);

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Creates the StartApp ad only when the stored preference enables it and an app id is stored.
     */
    public void loadStartAppRewardedVideo(){
        if (AppPreferences.isStartAppIdUse(context) && null != AppPreferences.getStartAppId(context)) {
            startAppAd = new StartAppAd(context);
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);

            startAppAd.setVideoListener(new com.startapp.android.publish.adsCommon.VideoListener() {
                @Override
                public void onVideoCompleted() {
                    int downloadExists = AppPreferences.getNumberOfExistsDownload(context);
                    // The reward is three extra download points, the same amount the AdMob and
                    // Facebook reward listeners grant.
                    downloadExists += 3;
                    AppPreferences.setNumberOfExistsDownload(context, downloadExists);
                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }
            });
        }
    }

    /**
     * Shows an interstitial and starts intent after the ad closes, or starts intent at once when
     * no ad can be shown. A null intent means the ad is shown or nothing happens.
     */
    public void showInterstitial(final Intent intent) {
        if (primaryIsGoogle) {
            if (null != interstitialAd) {
                // The listener loads a fresh interstitial after each close, so the next call has
                // an ad to show.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadInterstitial();

                        if (null != intent) {
                            context.startActivity(intent);
                        }
                    }
                });

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {

                    // AdMob is not ready, so facebookInterstitial is used when its b() check
                    // passes; otherwise the app navigates at once.
                    if(null != facebookInterstitial && facebookInterstitial.b()) {
                        showFacebookInterstitial(intent);

                    }else if (null != intent) {
                        context.startActivity(intent);
                    }
                }
            } else if (null != intent) {
                // No AdMob interstitial exists; this branch tries no Facebook fallback.
                context.startActivity(intent);
            }
        } else { // facebook ad
            if (null != facebookInterstitial) {
                // Facebook first; AdMob is the fallback and gets the same reload-then-navigate
                // listener.
                if(facebookInterstitial.b()) {

                    showFacebookInterstitial(intent);

                }else if (null != interstitialAd) {

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadInterstitial();

                            if (null != intent) {
                                context.startActivity(intent);
                            }
                        }
                    });

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {

                        if(null != intent) {
                            context.startActivity(intent);
                        }
                    }
                }else if (null != intent) {
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Standard banner through the primary network; the other network is used only if the primary
     * fails to load.
     */
    public void showBanner(RelativeLayout layout) {
        if (primaryIsGoogle) {
            showAdMobBanner(layout, AdSize.BANNER);
        } else {
            showFacebookBanner(layout, AdSize.BANNER, e.a);
        }
    }

    /**
     * Hides the layout until an ad loads. If AdMob fails, a banner using facebookBannerId is added
     * to the same layout. When bannerAdUnitId is null, hiding is all that happens.
     */
    public void showAdMobBanner(final RelativeLayout layout, final AdSize size) {
        layout.setVisibility(View.GONE);
        if (null != bannerAdUnitId) {
            final AdView adView = new AdView(context);
            adView.setAdUnitId(bannerAdUnitId);
            adView.setAdSize(size);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                 @Override
                 public void onAdClosed() {
                 }
                 @Override
                 public void onAdFailedToLoad(int errorCode) {
                     // Code to be executed when an ad request fails.
                     layout.setVisibility(View.GONE);

                     // The fallback banner is added beside the AdMob view, which stays attached to
                     // the layout.
                     if (null != facebookBannerId) {

                         com.facebook.ads.f facebookBanner = new com.facebook.ads.f(context, facebookBannerId, e.a);
                         facebookBanner.setAdListener(new com.facebook.ads.c() {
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

                         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                         params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                         layout.addView(facebookBanner, params);
                         facebookBanner.a();
                     }
                 }
                 @Override
                 public void onAdLeftApplication() {
                      // Code to be executed when the user has left the app.
                 }
                 @Override
                 public void onAdOpened() {
                 }
                 // Only a successful load makes the layout visible.
                 @Override
                 public void onAdLoaded() {
                      // Code to be executed when an ad finishes loading.
                     layout.setVisibility(View.VISIBLE);

                 }
            });

                // Added centred horizontally and wrapped to the ad's own size.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layout.addView(adView, params);
            }
    }


    /**
     * Mirrors showAdMobBanner with Facebook first. start_size is the AdMob size used only by the
     * fallback, and size is the size passed to the Facebook banner.
     */
    public void showFacebookBanner(final RelativeLayout layout, final AdSize start_size, final e size) {
        layout.setVisibility(View.GONE);

        if (null != facebookBannerId) {
            com.facebook.ads.f facebookBanner = new com.facebook.ads.f(context, facebookBannerId, size);
            facebookBanner.setAdListener(new com.facebook.ads.c() {
                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
                    layout.setVisibility(View.GONE);
                    // The AdMob fallback is built like showAdMobBanner's main path but has no
                    // further fallback.
                    if (null != bannerAdUnitId) {
                        final AdView adView = new AdView(context);
                        adView.setAdUnitId(bannerAdUnitId);
                        adView.setAdSize(start_size);

                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);

                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                            }
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // Code to be executed when an ad request fails.
                                layout.setVisibility(View.GONE);

                            }
                            @Override
                            public void onAdLeftApplication() {
                                // Code to be executed when the user has left the app.
                            }
                            @Override
                            public void onAdOpened() {
                            }
                            @Override
                            public void onAdLoaded() {
                                // Code to be executed when an ad finishes loading.
                                layout.setVisibility(View.VISIBLE);

                            }
                        });

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(adView, params);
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

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(facebookBanner, params);
            facebookBanner.a();
        }
    }

    /**
     * Same routing as showBanner, with AdSize.SMART_BANNER on the AdMob side and e.c on the other.
     */
    public void showSmartBanner(RelativeLayout layout) {
        if (primaryIsGoogle) {
            showAdMobBanner(layout, AdSize.SMART_BANNER);
        } else {
            showFacebookBanner(layout, AdSize.SMART_BANNER, e.c);
        }
    }

    /**
     * Shows at most one ad, taking the first ready one in the fixed order AdMob, Facebook,
     * StartApp; if none is ready, nothing happens.
     */
    public void showRewardedAd() {
        boolean rewardedAdShown = false;

        if (null != rewardedVideoAd && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
            rewardedAdShown = true;
        }

        if (!rewardedAdShown && null != facebookRewardedAd && facebookRewardedAd.c()) {
            facebookRewardedAd.b();
            rewardedAdShown = true;
        }

        if (!rewardedAdShown && null != startAppAd && startAppAd.isReady()) {
            startAppAd.showAd();
        }


    }

    /**
     * Replaces any earlier facebookRewardedAd; nothing happens when rewardedAdId is null.
     */
    public void loadFacebookRewardedAd() {
        if (null != rewardedAdId) {
            facebookRewardedAd = new l(context, rewardedAdId);

            facebookRewardedAd.a(new m() {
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

                @Override
                public void a() {
                    Log.d(TAG, "Rewarded video completed!");

                    // Adds 3 to the stored download count and shows a message to the user.
                    int downloadExists = AppPreferences.getNumberOfExistsDownload(context);
                    downloadExists += 3;
                    AppPreferences.setNumberOfExistsDownload(context, downloadExists);
                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");

                }

                @Override
                public void b() {
                    Log.d(TAG, "Rewarded video ad closed!");

                    // Called from the listener's b callback, so the same object is prepared again
                    // for the next showRewardedAd.
                    facebookRewardedAd.a();
                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
                    Log.e(TAG, "Rewarded video ad failed to load: " + adError.b());
                }
            });

            facebookRewardedAd.a();
        }
    }

    /**
     * Uses the shared MobileAds rewarded instance and reloads it after every close, so
     * showRewardedAd can find a ready ad next time.
     */
    public void loadAdMobRewardedAd() {
        if (null != rewardedVideoAdUnitId) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Same 3-point reward as the other networks, granted in onRewarded rather than
                    // on close.
                    int downloadExists = AppPreferences.getNumberOfExistsDownload(context);
                    downloadExists += 3;
                    AppPreferences.setNumberOfExistsDownload(context, downloadExists);
                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // Reloads with the same id after each close.
                    rewardedVideoAd.loadAd(rewardedVideoAdUnitId, new AdRequest.Builder().build());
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

            rewardedVideoAd.loadAd(rewardedVideoAdUnitId, new AdRequest.Builder().build());
        }

    }

    /**
     * Gives facebookInterstitial a listener whose b callback calls a and then starts intent. It
     * then calls c when b() is true, otherwise starts intent at once. A null facebookInterstitial
     * makes the whole call do nothing.
     */
    public void showFacebookInterstitial(final Intent intent) {
        if (null != facebookInterstitial) {
            facebookInterstitial.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    facebookInterstitial.a();

                    if (null != intent) {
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

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {

                }


            });

           if(facebookInterstitial.b()){
               facebookInterstitial.c();
           } else if(null != intent) {
                context.startActivity(intent);
           }

        }


    }
}
