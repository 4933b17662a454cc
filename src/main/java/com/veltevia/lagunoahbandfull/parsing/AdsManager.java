/*
 * Shows banner, interstitial and rewarded video ads from AdMob, Facebook Audience Network and
 * StartApp. The ad unit ids are read once, in the constructor, from the cached
 * "DataBaseSettingApp" JSON. The googleFirst flag decides which network is tried first for banners
 * and interstitials, and each path can fall back to the other network. The interstitial methods
 * take an Intent that starts after the ad closes, or at once when no ad is shown, so callers can
 * route navigation through them. Rewarded videos from all three networks add 3 to the stored
 * download points. loadAdMobRewarded, loadFacebookRewarded or loadStartAppVideo must run before
 * showRewarded can find a ready ad.
 */
package com.veltevia.lagunoahbandfull.parsing;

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
import com.veltevia.lagunoahbandfull.dialogs.MessageDialogs;
import com.veltevia.lagunoahbandfull.preferences.AppPreferences;
import com.veltevia.lagunoahbandfull.storage.JsonCacheStore;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdsManager {
    private final Context context;
    
    /**
     * A null id means that ad format is not configured for that network, and every loader checks
     * for null before building an ad.
     */
    private String bannerAdUnitId;
    private String fbBannerId;
    private String fbInterstitialId;
    private String interstitialUnitId;
    private InterstitialAd interstitial;
    /**
     * Defaults to true but is overwritten in the constructor. true means AdMob is tried first,
     * false means Facebook.
     */
    private boolean googleFirst = true;
    private String rewardedVideoUnitId;
    /**
     * Stays null unless loadStartAppVideo finds StartApp enabled and an id stored in preferences.
     */
    StartAppAd startAppAd = null;

    private com.facebook.ads.InterstitialAd fbInterstitial;
    private String fbRewardedId;
    private RewardedVideoAd rewardedVideoAd;
    private static String logTag="AdsClass_iklan";
    private int adCount;

    private com.facebook.ads.RewardedVideoAd fbRewardedAd;

    public AdsManager(Context context) {
        this.context = context;
        context.getResources();

        JsonParser jsonParser = new JsonParser(context);

        // The store is opened only for this one read and closed right away. All ids below come
        // from this single snapshot.
        JsonCacheStore dbHelper = new JsonCacheStore(context);
        dbHelper.open();
        String loadedJsonString = dbHelper.getDataJson("DataBaseSettingApp");
        dbHelper.close();

        bannerAdUnitId = jsonParser.getAdmobBannerId(loadedJsonString);
        rewardedVideoUnitId = jsonParser.getAdmobVideoReward(loadedJsonString);
        interstitialUnitId = jsonParser.getAdmobInterstitialId(loadedJsonString);
        fbBannerId = JsonParser.getFacebookBannerId(loadedJsonString);
        fbInterstitialId = JsonParser.getFacebookInterstitialId(loadedJsonString);
        fbRewardedId = jsonParser.getFacebookVideoReward(loadedJsonString);
        // Holds the isFacebookAdsEnabled result unchanged. A true value sends showBanner,
        // showSmartBanner and showInterstitialThenLaunch down the AdMob-first branch.
        googleFirst = JsonParser.isFacebookAdsEnabled(loadedJsonString);

        adCount = 0;

        // Starts loading the AdMob interstitial at construction, so it may already be loaded the
        // first time showInterstitialThenLaunch is called.
        loadInterstitial();

        // The Facebook interstitial is created only when an id exists. Its listener's b callback
        // calls a() again, the same call made right after the listener is attached.
        if (fbInterstitialId != null){
            fbInterstitial = new com.facebook.ads.InterstitialAd(context, fbInterstitialId);
            fbInterstitial.a(new InterstitialAdListener(){
                public void a(Ad paramAnonymousAd)
                {

                }

                public void onError(Ad paramAnonymousAd, AdError paramAnonymousAdError)
                {

                }

                public void b(Ad paramAnonymousAd)
                {
                    fbInterstitial.a();
                }

                public void c(Ad paramAnonymousAd)
                {

                }

                public void d(Ad paramAnonymousAd)
                {

                }

                public void e(Ad paramAnonymousAd)
                {

                }
            });

            fbInterstitial.a();
        }

    }

    /**
     * Replaces the interstitial field with a new ad on each call. It runs at construction and
     * again from every onAdClosed, so the next show has a fresh ad loading.
     */
    private void loadInterstitial(){
        if (interstitialUnitId != null){
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(interstitialUnitId);

            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            interstitial.loadAd(adRequest);
        }
    }

    public void loadStartAppVideo(){
        // Needs both the StartApp preference switch and a stored id. The completion handler adds 3
        // points, for example 5 becomes 8, and shows a message.
        if (AppPreferences.isStartAppIdUse(context) && AppPreferences.getStartAppId(context) != null) {
            startAppAd = new StartAppAd(context);
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            startAppAd.setVideoListener(new VideoListener() {
                @Override
                public void onVideoCompleted() {
                    int downloadPoint = AppPreferences.getNumberOfExistsDownload(context);
                    AppPreferences.setNumberOfExistsDownload(context, downloadPoint + 3);
                    MessageDialogs.show(context, "Kamu mendapatkan tambahan 3 point download");
                }
            });
        }
    }


    /**
     * The intent may be null, in which case an ad can still be shown but nothing is launched. With
     * googleFirst, AdMob is tried first and Facebook is used only when the AdMob ad is not loaded.
     */
    public void showInterstitialThenLaunch(final Intent intent){

        if (googleFirst){ //GOOGLE ADS
            if (interstitial != null){
                // The listener is attached before show, so closing the ad both reloads a new
                // interstitial and starts the intent.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadInterstitial();
                        if (intent != null){
                            context.startActivity(intent);
                        }
                    }
                });

                // If the AdMob ad is not loaded yet, the Facebook interstitial is used when its
                // b() returns true. Otherwise the intent is started directly.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                else if (fbInterstitial != null && fbInterstitial.b()){
                    showFacebookInterstitialThenLaunch(intent);
                }
                else if (intent != null) {
                    context.startActivity(intent);
                }
            }
            else if (intent != null){
                context.startActivity(intent);
            }

        }
        else{  // FACEBOOK ADS


            // Facebook-first branch. The Facebook ad is used when b() returns true, and otherwise
            // the AdMob interstitial is used with the same reload-and-launch listener.
            if (fbInterstitial != null){
                if (fbInterstitial.b()){
                    showFacebookInterstitialThenLaunch(intent);
                }
                else if (interstitial != null){
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadInterstitial();
                            if (intent != null){
                                context.startActivity(intent);
                            }
                        }
                    });

                    if (interstitial.isLoaded()) {
                        interstitial.show();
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
     * Standard banner size on either network. Facebook gets its size constant a.
     */
    public void showBanner(final RelativeLayout layout){
        if (googleFirst) loadAdMobBanner(layout, AdSize.BANNER);
        else loadFacebookBanner(layout, AdSize.BANNER, com.facebook.ads.AdSize.a);
    }

    public void loadAdMobBanner(final RelativeLayout layout, final AdSize adSize){
        // The layout stays hidden until a banner loads. Each listener below switches visibility,
        // so a failed load leaves nothing on screen.
        layout.setVisibility(View.GONE);
        if (bannerAdUnitId != null) {
            final AdView adView = new AdView(context);
            adView.setAdUnitId(bannerAdUnitId);
            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                                     @Override
                                     public void onAdFailedToLoad(int errorCode) {
                                         layout.setVisibility(View.GONE);
                                         if (fbBannerId != null){

                                             com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, fbBannerId, com.facebook.ads.AdSize.a);
                                             adView.setAdListener(new com.facebook.ads.AdListener() {
                                                 @Override
                                                 public void onError(Ad paramAnonymousAd, AdError paramAnonymousAdError) {
                                                     layout.setVisibility(View.GONE);
                                                 }

                                                 @Override
                                                 public void c(Ad paramAnonymousAd) {
                                                     layout.setVisibility(View.VISIBLE);
                                                 }

                                                 @Override
                                                 public void d(Ad paramAnonymousAd) {

                                                 }

                                                 @Override
                                                 public void e(Ad paramAnonymousAd) {

                                                 }


                                             });

                                             RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                                                     RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                     RelativeLayout.LayoutParams.WRAP_CONTENT);
                                             rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                             layout.addView(adView, rlp);
                                             adView.a();
                                         }

                                     }

                                     @Override
                                     public void onAdLoaded() {
                                         layout.setVisibility(View.VISIBLE);
                                     }
            });

            // Added centred horizontally and wrapped to its content. It becomes visible only
            // through onAdLoaded.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);

            layout.addView(adView, rlp);
        }
    }

    /**
     * Mirrors loadAdMobBanner with Facebook first. Its onError builds an AdMob banner of the
     * requested adSize in the same layout when an AdMob id exists.
     */
    public void loadFacebookBanner(final RelativeLayout layout, final AdSize adSize, com.facebook.ads.AdSize fbAdSize){
        layout.setVisibility(View.GONE);
        if (fbBannerId != null){
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, fbBannerId, fbAdSize);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad paramAnonymousAd, AdError paramAnonymousAdError) {
                    layout.setVisibility(View.GONE);
                    if (bannerAdUnitId != null) {
                        final AdView adView = new AdView(context);
                        adView.setAdUnitId(bannerAdUnitId);
                        adView.setAdSize(adSize);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                layout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdLoaded() {
                                layout.setVisibility(View.VISIBLE);
                            }
                        });

                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        layout.addView(adView, rlp);
                    }
                }

                @Override
                public void c(Ad paramAnonymousAd) {
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void d(Ad paramAnonymousAd) {

                }

                @Override
                public void e(Ad paramAnonymousAd) {

                }
            });

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(adView, rlp);
            adView.a();
        }
    }

    /**
     * Checks AdMob, then Facebook (when c() returns true), then StartApp, and shows at most one of
     * them. If none is ready, the call does nothing. The ad objects exist only after the matching
     * load method has run.
     */
    public void showRewarded(){
        boolean isAdShowed = false;
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()){
            rewardedVideoAd.show();
            isAdShowed = true;
        }

        if (!isAdShowed && fbRewardedAd != null && fbRewardedAd.c()){
            fbRewardedAd.b();
            isAdShowed = true;
        }

        if (!isAdShowed && startAppAd != null && startAppAd.isReady()){
            startAppAd.showAd();
            isAdShowed = true;
        }
    }


    /**
     * Attaches a new listener in place of the constructor's one. Its b callback calls a() on the
     * ad and then starts the intent. If b() is false, the intent starts at once and no ad is
     * shown.
     */
    public void showFacebookInterstitialThenLaunch(final Intent intent){
        if (fbInterstitial != null){
            fbInterstitial.a(new InterstitialAdListener(){
                public void a(Ad paramAnonymousAd)
                {

                }

                public void onError(Ad paramAnonymousAd, AdError paramAnonymousAdError)
                {

                }

                public void b(Ad paramAnonymousAd)
                {
                    fbInterstitial.a();

                    if (intent != null){
                        context.startActivity(intent);
                    }
                }

                public void c(Ad paramAnonymousAd)
                {

                }

                public void d(Ad paramAnonymousAd)
                {

                }

                public void e(Ad paramAnonymousAd)
                {

                }
            });

            if (fbInterstitial.b()){
                fbInterstitial.c();
            }
            else if (intent != null){
                context.startActivity(intent);
            }

        }
    }

    /**
     * Same network choice as showBanner, but with AdMob SMART_BANNER and Facebook size c.
     */
    public void showSmartBanner(final RelativeLayout layout){
        if (googleFirst) loadAdMobBanner(layout, AdSize.SMART_BANNER);
        else loadFacebookBanner(layout, AdSize.SMART_BANNER, com.facebook.ads.AdSize.c);
    }

    /**
     * Creates the Facebook rewarded ad only when an id exists. The listener's a() handler grants 3
     * points, and b() calls fbRewardedAd.a() again, the same call made after setup.
     */
    public void loadFacebookRewarded(){
        if (fbRewardedId != null){
            fbRewardedAd = new com.facebook.ads.RewardedVideoAd(context, fbRewardedId);
            fbRewardedAd.a(new com.facebook.ads.RewardedVideoAdListener() {
                @Override
                public void onError(Ad paramAnonymousAd, AdError paramAnonymousAdError) {
                    Log.e(logTag, "Rewarded video ad failed to load: " + paramAnonymousAdError.b());
                }

                @Override
                public void c(Ad paramAnonymousAd) {
                    Log.d(logTag, "Rewarded video ad is loaded and ready to be displayed!");
                }

                @Override
                public void e(Ad paramAnonymousAd) {
                    Log.d(logTag, "Rewarded video ad impression logged!");
                }

                @Override
                public void a() {
                    Log.d(logTag, "Rewarded video completed!");

                    int downloadPoint = AppPreferences.getNumberOfExistsDownload(context);
                    AppPreferences.setNumberOfExistsDownload(context, downloadPoint + 3);
                    MessageDialogs.show(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void b() {
                    Log.d(logTag, "Rewarded video ad closed!");
                    fbRewardedAd.a();
                }

                @Override
                public void d(Ad paramAnonymousAd) {
                    Log.d(logTag, "Rewarded video ad clicked!");
                }
            });

            fbRewardedAd.a();
        }
    }

    public void loadAdMobRewarded(){
        if (rewardedVideoUnitId != null) {
            // MobileAds hands back one shared rewarded-video instance, and each call replaces its
            // listener.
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
                public void onRewarded(RewardItem reward) {

                    // Adds 3 to the stored points, for example 0 becomes 3. This is the same
                    // amount the Facebook and StartApp handlers grant.
                    int downloadPoint = AppPreferences.getNumberOfExistsDownload(context);
                    AppPreferences.setNumberOfExistsDownload(context, downloadPoint + 3);

                    MessageDialogs.show(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // Starts loading the next video as soon as one closes, so a later showRewarded
                    // can find AdMob ready again.
                    rewardedVideoAd.loadAd(rewardedVideoUnitId, new AdRequest.Builder().build());
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {

                }
            });

            rewardedVideoAd.loadAd(rewardedVideoUnitId, new AdRequest.Builder().build());
        }
    }

}
