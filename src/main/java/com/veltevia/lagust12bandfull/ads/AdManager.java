/*
 * Shows interstitial, banner and rewarded ads from Google Mobile Ads, from the Facebook ad objects
 * held in the fb fields, and from StartApp, with Google and Facebook each serving as fallback for
 * the other. The constructor reads the Google and Facebook ids from the cached settings JSON and
 * starts loading the interstitials. Rewarded ads load only when the matching load method is
 * called, which must happen before showRewardedAd can display anything. primaryAdNetworkEnabled
 * decides which network an interstitial or banner tries first. Interstitial calls take an Intent
 * that is started once the ad closes, or right away when no ad is ready, and every reward callback
 * adds 3 to the stored download count.
 */
package com.veltevia.lagust12bandfull.ads;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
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
import com.veltevia.lagust12bandfull.preferences.AppPreferences;
import com.veltevia.lagust12bandfull.storage.JsonCacheStore;
import com.veltevia.lagust12bandfull.ui.DialogHelper;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdManager {

    private final Context context;

    /**
     * Each id is whatever JsonParser returns for the cached settings; a null id turns off that ad
     * type for that network, since every load and show path checks for null first.
     */
    private String bannerAdUnitId;
    private String interstitialAdUnitId;
    private String rewardedAdUnitId;
    private String fbBannerPlacementId;
    private String fbInterstitialPlacementId;
    private String fbRewardedPlacementId;
    /**
     * Overwritten in the constructor with JsonParser.isFacebookAdsEnabled; when true,
     * showInterstitial and the banner methods try Google first and Facebook second, and when false
     * the reverse.
     */
    private boolean primaryAdNetworkEnabled;

    private InterstitialAd interstitialAd;
    /**
     * Stays null when no Facebook interstitial id is set; showInterstitial uses its b() result as
     * the readiness test before handing it to showFacebookInterstitial.
     */
    private h fbInterstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    private l fbRewardedAd;
    /**
     * Only set by loadStartAppRewarded, so showRewardedAd skips StartApp until that has run with
     * StartApp enabled in preferences.
     */
    StartAppAd startAppAd = null;

    private int adAttemptCount;
    private static String logTag = "AdsClass_iklan";
    public AdManager(Context context) {
        this.context = context;
        Resources resource = context.getResources();
        JsonParser jsonParser = new JsonParser(context);
        primaryAdNetworkEnabled = true;
        // Ad unit ids are read from the cached settings JSON
        JsonCacheStore obj = new JsonCacheStore(context);
        // Read once per AdManager, so ids saved after construction are seen only by a new
        // instance.
        obj.open();
        String dataSetting = obj.getCachedData("DataBaseSettingApp");
        obj.close();
        bannerAdUnitId = jsonParser.getAdmobBannerId(dataSetting);
        rewardedAdUnitId = jsonParser.getAdmobRewardId(dataSetting);
        interstitialAdUnitId = jsonParser.getAdmobInterstitialId(dataSetting);

        fbBannerPlacementId = JsonParser.getFacebookBannerId(dataSetting);
        fbInterstitialPlacementId= JsonParser.getFacebookInterstitialId(dataSetting);
        fbRewardedPlacementId = jsonParser.getFacebookRewardId(dataSetting);
        primaryAdNetworkEnabled = JsonParser.isFacebookAdsEnabled(dataSetting);
        adAttemptCount = 0;
        // The Google interstitial starts loading at construction so it can be ready by the first
        // showInterstitial call.
        loadGoogleInterstitial();

        if(fbInterstitialPlacementId !=null) {
            fbInterstitialAd = new h(context, fbInterstitialPlacementId);
            // This listener's b callback makes the same a() call that is made right after
            // attaching it.
            fbInterstitialAd.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 arg0) {
                }

                @Override
                public void a(com.facebook.ads.a_2 arg0, b_2 arg1) {
                }

                @Override
                public void b(com.facebook.ads.a_2 arg0) {
                    fbInterstitialAd.a();
                }

                @Override
                public void c(com.facebook.ads.a_2 arg0) {
                }

                @Override
                public void d(com.facebook.ads.a_2 arg0) {
                }

                @Override
                public void e(com.facebook.ads.a_2 arg0) {

                }
            });
            fbInterstitialAd.a();
        }



    }
    /**
     * Builds a new InterstitialAd on every call rather than reusing the old one; it runs at
     * construction and after each Google interstitial closes, so a fresh ad is loading for the
     * next show. With a null id nothing changes and the field keeps its previous value.
     */
    private void loadGoogleInterstitial(){
        if(interstitialAdUnitId !=null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(interstitialAdUnitId);
            final AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();

            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Runs only when preferences enable StartApp and hold an id. Each completed video adds 3
     * download points (for example, 2 stored points become 5) and then shows a message.
     */
    public void loadStartAppRewarded(){
        if(AppPreferences.isStartAppIdUse(context) && AppPreferences.getStartAppId(context) !=null) {
            startAppAd = new StartAppAd(context);
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            startAppAd.setVideoListener(new VideoListener() {
                @Override
                public void onVideoCompleted() {
                    int currPoint = AppPreferences.getNumberOfExistsDownload(AdManager.this.context);
                    AppPreferences.setNumberOfExistsDownload(AdManager.this.context, currPoint + 3);

                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }
            });
        }
    }

    /**
     * With the flag true and a Google object present, a loaded Google ad is shown, else a ready
     * Facebook ad, else the intent starts at once; with no Google object the intent starts at
     * once. With the flag false and a Facebook object present, the order is a ready Facebook ad,
     * then a loaded Google ad, then the intent. A null intent means only the ad is shown.
     */
    public void showInterstitial(final Intent intent){

        if(primaryAdNetworkEnabled){
            if(interstitialAd !=null ) {
                // The listener goes on before the isLoaded check; closing the ad loads a new
                // Google interstitial, then starts the intent.
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        loadGoogleInterstitial();
                        if(intent !=null){
                            AdManager.this.context.startActivity(intent);
                        }
                    }
                });
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else if (fbInterstitialAd != null && fbInterstitialAd.b()) {
                    showFacebookInterstitial(intent);
                } else {
                    if(intent !=null)
                        context.startActivity(intent);
                }
            }else{
                if (intent != null)
                    context.startActivity(intent);
            }
        }else{
            if(fbInterstitialAd !=null){
                if(fbInterstitialAd.b()){
                    showFacebookInterstitial(intent);
                }else if(interstitialAd !=null){
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            loadGoogleInterstitial();
                            if(intent !=null){
                                AdManager.this.context.startActivity(intent);
                            }
                        }
                    });
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        if(intent !=null)
                        context.startActivity(intent);
                    }
                }else if(intent !=null){
                    context.startActivity(intent);
                }
            }
        }
    }
    /**
     * Attaches a listener whose b callback calls a() and then starts the intent. If b() is true,
     * c() is called; otherwise the intent starts immediately.
     */
    public void showFacebookInterstitial(final Intent intent) {
        if(fbInterstitialAd !=null) {
            fbInterstitialAd.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 arg0) {

                }

                @Override
                public void a(com.facebook.ads.a_2 arg0, b_2 arg1) {
                }

                @Override
                public void b(com.facebook.ads.a_2 arg0) {
                    fbInterstitialAd.a();
                    if(intent !=null)
                        context.startActivity(intent);
                }

                @Override
                public void c(com.facebook.ads.a_2 arg0) {
                }

                @Override
                public void d(com.facebook.ads.a_2 arg0) {
                }

                @Override
                public void e(com.facebook.ads.a_2 arg0) {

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

    /**
     * The AdSize is kept for a Google fallback, while e.a is the size handed to the Facebook view;
     * showSmartBanner pairs SMART_BANNER with e.c the same way.
     */
    public void showBanner(RelativeLayout container){
        if(primaryAdNetworkEnabled) {
            showGoogleBanner(container, AdSize.BANNER);

        }else{
            showFacebookBanner(container, AdSize.BANNER,e.a);
        }

    }
    public void showSmartBanner(RelativeLayout container){
        if(primaryAdNetworkEnabled) {
            showGoogleBanner(container, AdSize.SMART_BANNER);

        }else{
            showFacebookBanner(container, AdSize.SMART_BANNER,e.c);
        }

    }


    /**
     * The container is hidden first and shown only from onAdLoaded, so a failed load leaves no
     * empty space. On failure a Facebook banner is tried, always with e.a whatever size was
     * requested.
     */
    public void showGoogleBanner(final RelativeLayout container, AdSize size){
        container.setVisibility(View.GONE);
        if(bannerAdUnitId !=null) {
            final AdView adView = new AdView(context);
            adView.setAdUnitId(bannerAdUnitId);
            adView.setAdSize(size);
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLoaded() {
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    container.setVisibility(View.GONE);
                    // Fall back to the Facebook banner
                    if (fbBannerPlacementId != null) {
                        // Added to the same container as the failed AdView, which stays attached
                        // but hidden along with the container until this view's c callback shows
                        // it.
                        final f facebookAdView = new f(context, fbBannerPlacementId, e.a);
                        facebookAdView.setAdListener(new c() {
                            @Override
                            public void a(com.facebook.ads.a_2 arg0, b_2 arg1) {
                                container.setVisibility(View.GONE);
                            }

                            @Override
                            public void c(com.facebook.ads.a_2 arg0) {
                                container.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void d(com.facebook.ads.a_2 arg0f) {
                            }

                            @Override
                            public void e(com.facebook.ads.a_2 arg0f) {

                            }
                        });
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                        );
                        // Wrap-content size centred horizontally, matching the Google banner's
                        // layout params.
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        container.addView(facebookAdView, params);
                        // a() is called on the new view only after it has been added to the
                        // container, as in showFacebookBanner.
                        facebookAdView.a();

                    }
                }


                @Override
                public void onAdClosed() {

                }
            });

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            container.addView(adView, params);

        }
    }

    /**
     * size is used only if the Facebook banner fails and a Google banner is tried in its place;
     * adSize sizes the Facebook view.
     */
    public void showFacebookBanner(final RelativeLayout container, final AdSize size, e adSize) {
        container.setVisibility(View.GONE);
        if(fbBannerPlacementId !=null) {
            final f facebookAdView = new f(context, fbBannerPlacementId, adSize);
            facebookAdView.setAdListener(new c() {

                @Override
                public void a(com.facebook.ads.a_2 ad, b_2 adError) {
                    // Hides the container on a Facebook error before any fallback; the Google view
                    // shows it again only from onAdLoaded.
                    container.setVisibility(View.GONE);
                    // Fall back to the Google banner
                    if(bannerAdUnitId !=null) {
                        final AdView adView = new AdView(context);
                        adView.setAdUnitId(bannerAdUnitId);
                        adView.setAdSize(size);
                        adView.loadAd(new AdRequest.Builder().build());
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLeftApplication() {

                            }

                            @Override
                            public void onAdOpened() {

                            }

                            @Override
                            public void onAdLoaded() {
                                container.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                // If the fallback also fails, the container stays hidden and
                                // nothing further is tried.
                                container.setVisibility(View.GONE);
                            }


                            @Override
                            public void onAdClosed() {

                            }
                        });

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        // The fallback AdView joins the Facebook view in the container rather than
                        // replacing it.
                        container.addView(adView, params);
                    }
                }

                @Override
                public void c(com.facebook.ads.a_2 arg0) {
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void d(com.facebook.ads.a_2 arg0f) {
                }

                @Override
                public void e(com.facebook.ads.a_2 arg0f) {

                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            container.addView(facebookAdView, params);
            facebookAdView.a();

        }
    }

    /**
     * Nothing happens with no placement id. The no-argument a callback adds 3 download points and
     * shows a message; the error callback logs b() of the error object; the no-argument b callback
     * calls a() on the same object; the other callbacks only log.
     */
    public void loadFacebookRewarded(){

        if(fbRewardedPlacementId !=null) {
            fbRewardedAd = new l(context, fbRewardedPlacementId);
            fbRewardedAd.a(new m() {
                @Override
                public void a() {
                    Log.d(logTag, "Rewarded video completed!");
                    int currPoint = AppPreferences.getNumberOfExistsDownload(AdManager.this.context);
                    AppPreferences.setNumberOfExistsDownload(AdManager.this.context, currPoint + 3);
                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");

                }

                @Override
                public void a(com.facebook.ads.a_2 arg0, b_2 arg1f) {
                    Log.e(logTag, "Rewarded video ad failed to load: " + arg1f.b());
                }

                @Override
                public void b() {
                    Log.d(logTag, "Rewarded video ad closed!");
                    fbRewardedAd.a();
                }

                @Override
                public void c(com.facebook.ads.a_2 arg0) {
                    Log.d(logTag, "Rewarded video ad is loaded and ready to be displayed!");
                }

                @Override
                public void d(com.facebook.ads.a_2 arg0) {
                    Log.d(logTag, "Rewarded video ad clicked!");
                }

                @Override
                public void e(com.facebook.ads.a_2 arg0) {
                    Log.d(logTag, "Rewarded video ad impression logged!");
                }

            });
            fbRewardedAd.a();
        }
    }

    public void loadGoogleRewarded(){
        if(rewardedAdUnitId !=null) {
            // MobileAds hands back a shared rewarded instance; the listener set on it here handles
            // rewards and reloads.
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
                    // Reloads with the same unit id as soon as a video closes, so another one can
                    // be ready for the next showRewardedAd.
                    rewardedVideoAd.loadAd(rewardedAdUnitId, new AdRequest.Builder().build());
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Adds 3 points whatever amount the RewardItem carries; for example, 4 stored
                    // points become 7.
                    int currPoint = AppPreferences.getNumberOfExistsDownload(AdManager.this.context);
                    AppPreferences.setNumberOfExistsDownload(AdManager.this.context, currPoint + 3);
                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                }
            });

            rewardedVideoAd.loadAd(rewardedAdUnitId, new AdRequest.Builder().build());
        }

    }

    // Shows the first ready rewarded ad: Google, then Facebook, then StartApp
    public void showRewardedAd() {
        // show stops later networks from displaying once one has, so at most one rewarded ad
        // appears per call; if none is ready, nothing is shown and no points change.
        boolean show = false;
        if (rewardedVideoAd != null) {
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
                show = true;
            }
        }
        if (!show && fbRewardedAd != null) {
            if (fbRewardedAd.c()) {
                fbRewardedAd.b();
                show = true;
            }
        }
        // StartApp is tried only when neither Google nor Facebook displayed an ad.
        if(!show && startAppAd !=null){
            if(startAppAd.isReady()){
                startAppAd.showAd();
            }
        }
    }
}
