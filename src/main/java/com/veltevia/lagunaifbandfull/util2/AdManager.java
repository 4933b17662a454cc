/*
 * Chooses and shows ads from AdMob, Facebook Audience Network and StartApp, using ad unit ids read
 * once, in the constructor, from the cached settings JSON. The constructor also starts loading
 * both interstitials; banner and rewarded ads load only when their methods are called.
 * useGoogleAds, taken from isGoogleAdsFirst, decides whether AdMob or Facebook is tried first for
 * interstitials and banners, and the other network serves as the fallback. Interstitial display
 * takes an Intent, which is started after the ad closes, or at once when no ad is ready. A
 * completed rewarded ad on any of the three networks adds 3 to the stored download count.
 */
package com.veltevia.lagunaifbandfull.util2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.veltevia.lagunaifbandfull.database.JsonCacheStore;
import com.veltevia.lagunaifbandfull.dialogs.DialogHelper;
import com.veltevia.lagunaifbandfull.prefs.AppPrefs;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdManager {
    private static String logTag = "AdsClass_iklan";
    private final Context context;
    /**
     * Always overwritten in the constructor by isGoogleAdsFirst, so the initial true is never
     * used.
     */
    private boolean useGoogleAds = true;

    private String bannerAdUnit;
    private String rewardedAdUnit;
    private String interstitialAdUnit;

    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Created only by loadStartAppRewarded. It stays null until then, and showRewardedAd checks
     * for that.
     */
    StartAppAd startAppAd = null;

    private String fbBannerId;
    private String fbInterstitialId;
    private String fbRewardedId;

    private com.facebook.ads.RewardedVideoAd fbRewardedVideoAd;
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    private int adCounter;

    /**
     * Reads the settings synchronously on the calling thread. Any id that the parser returns as
     * null turns off that network's ad of that kind, because each load and show method checks its
     * id or ad object before using it.
     */
    public AdManager(Context ctx) {
        this.context = ctx;

        JsonParser jsonParser = new JsonParser(context);
        JsonCacheStore jsonCacheStore = new JsonCacheStore(context);
        jsonCacheStore.open();
        String allSettingApp = jsonCacheStore.getData("DataBaseSettingApp");
        jsonCacheStore.close();

        bannerAdUnit = jsonParser.getAdmobBannerId(allSettingApp);
        rewardedAdUnit = jsonParser.getAdmobRewardId(allSettingApp);
        interstitialAdUnit = jsonParser.getAdmobInterstitialId(allSettingApp);

        fbBannerId = JsonParser.getFacebookBannerId(allSettingApp);
        fbInterstitialId = JsonParser.getFacebookInterstitialId(allSettingApp);
        fbRewardedId = jsonParser.getFacebookRewardId(allSettingApp);
        useGoogleAds = JsonParser.isGoogleAdsFirst(allSettingApp);

        adCounter = 0;

        // Loads the AdMob interstitial now, so it can be ready by the first showInterstitial call.
        loadInterstitial();
        if (fbInterstitialId != null) {
            fbInterstitialAd = new com.facebook.ads.InterstitialAd(context, fbInterstitialId);
            // This constructor listener calls fbInterstitialAd.loadAd() from onInterstitialDismissed.
            // showFacebookInterstitial later installs its own listener, which replaces it.
            fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    fbInterstitialAd.loadAd();
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });
            // First load. After each dismissal, the active listener loads the next ad.
            fbInterstitialAd.loadAd();
        }
    }

    /**
     * Also called from each onAdClosed in showInterstitial. A new InterstitialAd replaces the one
     * that was shown, because an AdMob interstitial can be shown only once. The new object has no
     * listener until showInterstitial sets one.
     */
    private void loadInterstitial() {
        if (interstitialAdUnit != null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(interstitialAdUnit);

            String myDeviceId = "B3EEABB8EE11C2BE770B684D95219ECB";
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(myDeviceId)
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    public void loadStartAppRewarded() {
        // Loads only when StartApp is enabled in preferences and has an id. This must run before
        // showRewardedAd for StartApp to act as the last fallback there.
        if (AppPrefs.isStartAppUsed(context) && AppPrefs.getStartAppId(context) != null) {
            startAppAd = new StartAppAd(context);

            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            startAppAd.setVideoListener(new VideoListener() {
                @Override
                public void onVideoCompleted() {
                    int existingCounter = AppPrefs.getExistsDownloadCount(context);
                    // Read, add 3, write back to the stored count, so 5 becomes 8.
                    AppPrefs.setExistsDownloadCount(context, existingCounter + 3);
                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }
            });
        }
    }

    /**
     * intent may be null, in which case only the ad is shown. With useGoogleAds true the order is
     * AdMob, then Facebook; with false it is Facebook, then AdMob. Navigation waits until the user
     * dismisses whichever ad is shown.
     */
    public void showInterstitial(Intent intent) {
        if (useGoogleAds) {
            if (interstitialAd != null) {
                // The listener is replaced on every call, so the close handler starts this call's
                // intent and not an earlier call's.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadInterstitial();
                        if (intent != null)
                            context.startActivity(intent);
                    }
                });
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
                else {
                    // The fallback order is AdMob if loaded, then Facebook if isAdLoaded() is true,
                    // then plain navigation.
                    if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded())
                        showFacebookInterstitial(intent);
                    else if (intent != null)
                        context.startActivity(intent);
                }
            } else {
                // No AdMob unit is configured on the Google-first path, so navigation proceeds
                // without trying Facebook.
                if (intent != null)
                    context.startActivity(intent);
            }
        } else {
            // When the Facebook interstitial is null on this path, nothing is shown and the intent
            // is started right away.
            if (fbInterstitialAd != null) {
                if (fbInterstitialAd.isAdLoaded())
                    showFacebookInterstitial(intent);
                else if (interstitialAd == null) {
                    if (intent != null)
                        context.startActivity(intent);
                } else {
                    // Facebook is set up but not ready, so AdMob is tried as the fallback, with
                    // the same close handling and reload as in the Google-first branch.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadInterstitial();
                            if (intent != null)
                                context.startActivity(intent);
                        }
                    });
                    if (interstitialAd.isLoaded())
                        interstitialAd.show();
                    else if (intent != null)
                        context.startActivity(intent);
                }
            } else if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * The standard banner is used for both networks. The Facebook size passed is BANNER_320_50.
     */
    public void showBanner(RelativeLayout layout) {
        if (useGoogleAds) {
            // AdSize.BANNER is a fixed 320x50 AdMob banner.
            loadAdmobBanner(layout, AdSize.BANNER);
        } else {
            loadFacebookBanner(layout, AdSize.BANNER, com.facebook.ads.AdSize.BANNER_320_50);
        }
    }

    public void loadAdmobBanner(final RelativeLayout layout, final AdSize adSize) {
        // The layout stays hidden until some banner loads. Views are only added here, never
        // removed, so calling again on the same layout adds another banner.
        layout.setVisibility(View.GONE);
        if (bannerAdUnit != null) {
            AdView adView = new AdView(context);
            adView.setAdUnitId(bannerAdUnit);
            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Loading starts before the listener is attached; the listener is set within the same
            // call on the main thread.
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // The failed AdView stays in the layout. The Facebook banner is added next to
                    // it, and only the Facebook banner's onAdLoaded makes the layout visible
                    // again.
                    layout.setVisibility(View.GONE);
                    if (fbBannerId != null) {
                        com.facebook.ads.AdView fbBannerView = new com.facebook.ads.AdView(
                                context,
                                fbBannerId,
                                com.facebook.ads.AdSize.BANNER_320_50);
                        fbBannerView.setAdListener(new com.facebook.ads.AdListener() {
                            @Override
                            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                                layout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdLoaded(com.facebook.ads.Ad ad) {
                                layout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdClicked(com.facebook.ads.Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(com.facebook.ads.Ad ad) {

                            }
                        });
                        RelativeLayout.LayoutParams fbParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Centers the banner horizontally inside the RelativeLayout.
                        fbParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(fbBannerView, fbParams);
                        fbBannerView.loadAd();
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
                    // A successful AdMob load reveals the layout that was hidden at the start of
                    // the method.
                    layout.setVisibility(View.VISIBLE);
                }
            });

            RelativeLayout.LayoutParams adViewparams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            adViewparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(adView, adViewparams);
        }
    }

    /**
     * This mirrors loadAdmobBanner with the roles swapped. Facebook is tried first, and its
     * onError falls back to AdMob with adSize.
     */
    public void loadFacebookBanner(final RelativeLayout layout, final AdSize adSize, com.facebook.ads.AdSize fbSize) {
        // The layout is hidden until the Facebook banner or its AdMob fallback reports a load.
        layout.setVisibility(View.GONE);
        if (fbBannerId != null) {
            com.facebook.ads.AdView fbBannerView = new com.facebook.ads.AdView(
                    context,
                    fbBannerId,
                    fbSize);
            fbBannerView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    layout.setVisibility(View.GONE);
                    // The AdMob fallback uses the adSize passed in, which the show methods set to
                    // BANNER or SMART_BANNER. If this one fails too, the layout simply stays
                    // hidden.
                    if (bannerAdUnit != null) {
                        AdView adView = new AdView(context);
                        adView.setAdUnitId(bannerAdUnit);
                        adView.setAdSize(adSize);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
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
                            public void onAdOpened() {

                            }

                            @Override
                            public void onAdLoaded() {
                                layout.setVisibility(View.VISIBLE);
                            }
                        });

                        RelativeLayout.LayoutParams adViewparams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        adViewparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(adView, adViewparams);
                    }
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });
            RelativeLayout.LayoutParams fbParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            fbParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(fbBannerView, fbParams);
            // The view is attached before loadAd, so the banner appears in place as soon as
            // onAdLoaded makes the layout visible.
            fbBannerView.loadAd();
        }
    }

    /**
     * Tries AdMob, then Facebook, then StartApp, and shows only the first that is loaded. Each ad
     * exists only if its load method ran earlier. If none is ready, nothing is shown and the
     * caller is not told.
     */
    public void showRewardedAd() {
        boolean isRewardedViewShown = false;
        if (rewardedVideoAd != null) {
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
                isRewardedViewShown = true;
            }
        }

        // The flag stops a second network's ad from showing once an earlier one has been
        // displayed.
        if (!isRewardedViewShown) {
            if (fbRewardedVideoAd != null) {
                if (fbRewardedVideoAd.isAdLoaded()) {
                    fbRewardedVideoAd.show();
                    isRewardedViewShown = true;
                }
            }
        }

        if (!isRewardedViewShown) {
            if (startAppAd != null) {
                if (startAppAd.isReady()) {
                    startAppAd.showAd();
                }
            }
        }
    }

    /**
     * This replaces any earlier listener on fbInterstitialAd. Its onInterstitialDismissed
     * calls loadAd() and then starts the intent.
     */
    public void showFacebookInterstitial(final Intent intent) {
        if (fbInterstitialAd != null) {
            fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    // Loads the next Facebook interstitial before navigating, so one may be ready
                    // for the next showInterstitial.
                    fbInterstitialAd.loadAd();
                    if (intent != null)
                        context.startActivity(intent);
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });
            // If isAdLoaded() is false, navigation happens right away and no ad is shown.
            if (fbInterstitialAd.isAdLoaded())
                fbInterstitialAd.show();
            else if (intent != null)
                context.startActivity(intent);
        }
    }

    /**
     * The adaptive-width variant. Facebook uses BANNER_HEIGHT_50 here instead of BANNER_320_50.
     */
    public void showSmartBanner(RelativeLayout layout) {
        if (useGoogleAds) {
            loadAdmobBanner(layout, AdSize.SMART_BANNER);
        } else {
            loadFacebookBanner(layout, AdSize.SMART_BANNER, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        }
    }

    /**
     * Each call creates a new Facebook rewarded ad and replaces any earlier one in
     * fbRewardedVideoAd, together with its listener.
     */
    public void loadFacebookRewarded() {
        if (fbRewardedId != null) {
            fbRewardedVideoAd = new com.facebook.ads.RewardedVideoAd(context, fbRewardedId);
            fbRewardedVideoAd.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoCompleted() {
                    // Rewarded video completed: grant three download points
                    Log.d(logTag, "Rewarded video completed!");
                    int existingCounter = AppPrefs.getExistsDownloadCount(context);
                    AppPrefs.setExistsDownloadCount(context, existingCounter + 3);
                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    // Rewarded video ad failed to load
                    Log.e(logTag, "Rewarded video ad failed to load: " + adError.getErrorMessage());

                }

                @Override
                public void onRewardedVideoClosed() {
                    // Rewarded video ad closed; load the next one
                    Log.d(logTag, "Rewarded video ad closed!");
                    // Calls loadAd() again after the close callback, the same call that follows
                    // listener setup below.
                    fbRewardedVideoAd.loadAd();
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // Rewarded video ad is loaded and ready to be displayed
                    Log.d(logTag, "Rewarded video ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    // Rewarded video ad clicked
                    Log.d(logTag, "Rewarded video ad clicked!");
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    // Rewarded video ad impression
                    Log.d(logTag, "Rewarded video ad impression logged!");
                }
            });
            // Starts the first load. After that, onRewardedVideoClosed keeps one ad queued.
            fbRewardedVideoAd.loadAd();
        }
    }

    /**
     * Sets up the AdMob rewarded video. Points are granted in onRewarded and a new ad is requested
     * on close, so after the first load one ad is kept ready for showRewardedAd.
     */
    public void loadAdmobRewarded() {
        if (rewardedAdUnit != null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // rewardItem's type and amount are not read; every reward adds a flat 3 to the
                    // stored count.
                    int existingCounter = AppPrefs.getExistsDownloadCount(context);
                    AppPrefs.setExistsDownloadCount(context, existingCounter + 3);
                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // Reloads with the same unit id so the next showRewardedAd finds an ad.
                    // onRewardedVideoAdFailedToLoad does nothing, so after a failure the ad stays
                    // unloaded until loadAdmobRewarded runs again.
                    rewardedVideoAd.loadAd(rewardedAdUnit, new AdRequest.Builder().build());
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
            // First request. It runs after the listener is in place, so onRewarded and the reload
            // on close apply from the first ad onward.
            rewardedVideoAd.loadAd(rewardedAdUnit, new AdRequest.Builder().build());
        }
    }
}
