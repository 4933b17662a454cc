/*
 * Reads AdMob, Facebook and StartApp ad unit ids from the cached settings JSON and uses them to
 * show banners, interstitials and rewarded videos, falling back from one network to the other. The
 * constructor reads the ids once and starts loading the AdMob interstitial and the h interstitial.
 * Rewarded ads must first be loaded through loadGoogleRewarded, loadFacebookRewarded or
 * loadStartAppRewarded before showRewardedAd has anything to show. googleFirst, taken from the
 * settings, sets which network banners and interstitials try first. Each completed rewarded video
 * adds 3 download points in AppPrefs and shows a message.
 */
package com.veltevia.lagusheilaon7bandfull.ads;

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
import com.veltevia.lagusheilaon7bandfull.db.JsonCacheDao;
import com.veltevia.lagusheilaon7bandfull.dialog.DialogUtils;
import com.veltevia.lagusheilaon7bandfull.prefs.AppPrefs;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdsManager {
    private static String logTag = "AdsClass_iklan";
    /**
     * Each id is null when the cached settings lack it, and every load or show path checks its id
     * or the object built from it before use.
     */
    private String bannerAdUnitId,
            interstitialAdUnitId,
            rewardedAdUnitId,
            facebookBannerId,
            facebookInterstitialId,
            facebookRewardedId;

    /**
     * Created only when facebookInterstitialId is non-null; every caller checks it for null first.
     */
    private h facebookInterstitial;
    private l facebookRewardedVideo;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    private final Context context;

    private int rewardCount;
    private boolean googleFirst = true; // true: AdMob first, otherwise Facebook first

     /**
      * Reads the cached settings synchronously, opening and closing JsonCacheDao around a single
      * read, so the ids reflect the last server reply that was cached.
      */
     public AdsManager(Context context) {
         this.context = context;
         context.getResources();
         ApiResponseParser parser = new ApiResponseParser(context);
         JsonCacheDao storage = new JsonCacheDao(context);
         storage.open();
         String serverData = storage.getDataByUrl("DataBaseSettingApp");
         storage.close();

         bannerAdUnitId = parser.getAdmobBannerId(serverData);
         rewardedAdUnitId = parser.getAdmobRewardId(serverData);
         interstitialAdUnitId = parser.getAdmobInterstitialId(serverData);


        facebookBannerId = ApiResponseParser.getFacebookBannerId(serverData);
        facebookInterstitialId = ApiResponseParser.getFacebookInterstitialId(serverData);
        facebookRewardedId = parser.getFacebookRewardId(serverData);

        // AdMob is tried first exactly when isFacebookAdsOff returns true for the cached settings.
        googleFirst = ApiResponseParser.isFacebookAdsOff(serverData);

        rewardCount = 0;

        // The AdMob interstitial starts loading here so an ad may be ready by the first
        // showInterstitialThenLaunch call.
        loadInterstitial();

         if(facebookInterstitialId!=null) {
             facebookInterstitial = new h(context, facebookInterstitialId);
             // This listener restarts a() from its b callback; showFacebookInterstitialThenLaunch
             // later registers a replacement listener that also starts the intent.
             facebookInterstitial.a(new i() {
                 @Override
                 public void a(com.facebook.ads.a_2 ad) {

                 }

                 @Override
                 public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {

                 }

                 @Override
                 public void b(com.facebook.ads.a_2 ad) {
                     facebookInterstitial.a(); // reload new ad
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
             // a() is called right after the listener is registered.
             facebookInterstitial.a();
         }
     }

     /**
      * Builds a new InterstitialAd on every call instead of reusing the old one, and onAdClosed
      * calls it again, so each shown ad is followed by a new load. Because the object is replaced,
      * a listener set on the old instance is lost, which is why showInterstitialThenLaunch sets
      * its listener on every call.
      */
     private void loadInterstitial(){
         if(interstitialAdUnitId!=null) {
             interstitialAd = new InterstitialAd(context);
             interstitialAd.setAdUnitId(interstitialAdUnitId);

             AdRequest adRequest = new AdRequest.Builder()
                     .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
             interstitialAd.loadAd(adRequest);
         }
    }

    /**
     * Stays null until loadStartAppRewarded passes its prefs check; showRewardedAd tests for null
     * before use.
     */
    StartAppAd startAppAd = null;

    /**
     * Loads only when StartApp is enabled in prefs and an id is stored. A finished video adds 3
     * points, so a balance of 5 becomes 8.
     */
    public void loadStartAppRewarded(){
         if(AppPrefs.isStartAppEnabled(context) && AppPrefs.getStartAppId(context)!=null){
             startAppAd = new StartAppAd(context);
             startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
             startAppAd.setVideoListener(new VideoListener() {
                 @Override
                 public void onVideoCompleted() {
                     int totalDownloadPoints= AppPrefs.getDownloadPoints(context);
                     totalDownloadPoints += 3;
                     AppPrefs.setDownloadPoints(context, totalDownloadPoints);
                     DialogUtils.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                 }
             });

         }

    }

    /**
     * Shows an interstitial and then starts intent, or starts it right away when no ad is ready. A
     * null intent only shows the ad. In Facebook-first mode with no Facebook interstitial, the
     * intent is started right away.
     */
    public void showInterstitialThenLaunch(final Intent intent) {
        // AdMob-first order: a loaded AdMob interstitial, otherwise the h interstitial when its
        // b() is true, otherwise the intent is started directly.
        if(googleFirst) {
            if (interstitialAd != null) {

                // The listener is set before the loaded check. Closing the ad then starts a new
                // load and launches the intent; if the ad is not loaded, the intent is started in
                // the else branch instead.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadInterstitial();
                        if (intent != null)
                            context.startActivity(intent);
                    }
                });

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    // AdMob has nothing ready here, so the h interstitial is handed the intent
                    // when its b() returns true.
                    if(facebookInterstitial != null && facebookInterstitial.b()){
                        showFacebookInterstitialThenLaunch(intent);
                    }else if (intent != null)
                        context.startActivity(intent);

                }

            } else {
                if (intent != null)
                    context.startActivity(intent);
            }
        }else{
            // Facebook-first order: the h interstitial when its b() is true, then a loaded AdMob
            // interstitial, otherwise the intent directly.
            if(facebookInterstitial!=null){
                if(facebookInterstitial.b()){
                    showFacebookInterstitialThenLaunch(intent);
                }else if (interstitialAd == null) {
                    if (intent != null)
                        context.startActivity(intent);
                }else{

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadInterstitial();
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
            }else if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Standard AdMob banner size, with e.a passed for the Facebook path.
     */
    public void showBanner(RelativeLayout layout) {
        if(googleFirst) {
            showGoogleBanner(layout, AdSize.BANNER);
        }else{
            showFacebookBanner(layout, AdSize.BANNER, e.a);
        }
    }

    /**
     * Keeps the layout hidden until an AdMob banner loads. When AdMob fails, it adds an f view
     * built with facebookBannerId and e.a, whatever adSize was passed. Does nothing when
     * bannerAdUnitId is null.
     */
    public void showGoogleBanner(final RelativeLayout layout, final AdSize adSize) {
        layout.setVisibility(View.GONE);

        if(bannerAdUnitId!=null) {
            AdView mAdView = new AdView(context);
            mAdView.setAdUnitId(bannerAdUnitId);
            mAdView.setAdSize(adSize);

            // Banner requests carry no test device, unlike the interstitial requests in this
            // class.
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // The layout is hidden again on failure so an empty banner slot takes no
                    // space.
                    layout.setVisibility(View.GONE);

                    if(facebookBannerId!=null) {
                        com.facebook.ads.f adView = new com.facebook.ads.f(context, facebookBannerId, e.a);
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
                        // Add the ad view to your activity layout
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        // The f view is added next to the failed AdView; the layout stays hidden
                        // unless the listener's c callback runs.
                        layout.addView(adView, params);

                        // Request an ad
                        adView.a();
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

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(mAdView, params);
        }
    }

    /**
     * Mirror of showGoogleBanner: the f view is requested first, and its a(ad, adError) callback
     * falls back to an AdMob banner. adSize is used only by that fallback.
     */
    public void showFacebookBanner(final RelativeLayout layout, final AdSize adSize, e nativeBannerAdSize) {
        layout.setVisibility(View.GONE);
        // Instantiate an AdView view

        if(facebookBannerId!=null) {
            com.facebook.ads.f adView = new com.facebook.ads.f(context, facebookBannerId, nativeBannerAdSize);
            adView.setAdListener(new com.facebook.ads.c() {
                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
                    layout.setVisibility(View.GONE);
                    // Fallback only when an AdMob banner id exists; otherwise the layout simply
                    // stays hidden.
                    if(bannerAdUnitId!=null) {
                        AdView mAdView = new AdView(context);
                        mAdView.setAdUnitId(bannerAdUnitId);
                        mAdView.setAdSize(adSize);

                        AdRequest adRequest = new AdRequest.Builder().build();
                        mAdView.loadAd(adRequest);

                        mAdView.setAdListener(new AdListener() {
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

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(mAdView, params);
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

            // Add the ad view to your activity layout
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(adView, params);

            // Request an ad
            adView.a();
        }
    }

    /**
     * Tries AdMob, then the l video when its c() is true, then StartApp, and shows at most one. If
     * none is ready, nothing is shown and nothing is reported.
     */
    public void showRewardedAd(){
        boolean rewardedDisplayed = false;
        if(rewardedVideoAd!=null && rewardedVideoAd.isLoaded()){
            rewardedVideoAd.show();
            rewardedDisplayed = true;
        }

        if(!rewardedDisplayed && facebookRewardedVideo!=null && facebookRewardedVideo.c()) {
            facebookRewardedVideo.b();
            rewardedDisplayed = true;
        }

        if(!rewardedDisplayed && startAppAd!=null && startAppAd.isReady()) {
            startAppAd.showAd();
            rewardedDisplayed = true;
        }

    }

    /**
     * Replaces the constructor's listener with one whose b callback restarts a() and then starts
     * the intent. If b() is false, the intent starts at once. With no h instance, neither an ad
     * nor the intent is started.
     */
    public void showFacebookInterstitialThenLaunch(final Intent intent){
        if(facebookInterstitial!=null){
            facebookInterstitial.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {

                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    facebookInterstitial.a(); // reload new ad
                    if(intent!=null)
                        context.startActivity(intent);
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

            // Show the ad when it's ready
            if (facebookInterstitial.b()) {
                facebookInterstitial.c();
            } else {
                if(intent!=null)
                    context.startActivity(intent);
            }
        }
    }

    /**
     * Same routing as showBanner, but with SMART_BANNER for AdMob and e.c for the Facebook path.
     */
    public void showSmartBanner(RelativeLayout layout){
        if(googleFirst)
            showGoogleBanner(layout, AdSize.SMART_BANNER);
        else
            showFacebookBanner(layout, AdSize.SMART_BANNER, e.c);
    }

    /**
     * Builds a new l instance on each call. Its a() callback adds 3 download points, its b()
     * callback calls a() on the instance again, and the load starts at the end.
     */
    public void loadFacebookRewarded(){

        if(facebookRewardedId!=null) {
            facebookRewardedVideo = new l(context, facebookRewardedId);
            facebookRewardedVideo.a(new m() {
                @Override
                public void a() {
                    Log.d(logTag, "Rewarded video completed!");
                    int totalDownloadPoints= AppPrefs.getDownloadPoints(context);
                    totalDownloadPoints += 3;
                    AppPrefs.setDownloadPoints(context, totalDownloadPoints);
                    DialogUtils.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
                    Log.e(logTag, "Rewarded video ad failed to load: " + adError.b());
                }

                @Override
                public void b() {
                    Log.d(logTag, "Rewarded video ad closed!");
                    facebookRewardedVideo.a();

                }

                @Override
                public void c(com.facebook.ads.a_2 ad) {
                    Log.d(logTag, "Rewarded video ad is loaded and ready to be displayed!");
                }

                @Override
                public void d(com.facebook.ads.a_2 ad) {
                    Log.d(logTag, "Rewarded video ad clicked!");
                }

                @Override
                public void e(com.facebook.ads.a_2 ad) {
                    Log.d(logTag, "Rewarded video ad impression logged!");
                }

            });
            // Load an ad
            facebookRewardedVideo.a();
        }
    }

    /**
     * Uses the MobileAds rewarded singleton; onRewarded adds 3 download points, so a balance of 0
     * becomes 3.
     */
    public void loadGoogleRewarded() {
        if(rewardedAdUnitId!=null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded(RewardItem rewardItem) {
                    int totalDownloadPoints= AppPrefs.getDownloadPoints(context);
                    totalDownloadPoints += 3;
                    AppPrefs.setDownloadPoints(context, totalDownloadPoints);
                    DialogUtils.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // A new load with the same unit id starts as soon as an ad closes, so a later
                    // showRewardedAd can find a loaded ad.
                    rewardedVideoAd.loadAd(rewardedAdUnitId, new AdRequest.Builder().build());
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
            // The first load starts only after the listener is set, so no callback from this load
            // is missed.
            rewardedVideoAd.loadAd(rewardedAdUnitId, new AdRequest.Builder().build());
        }
    }

}
