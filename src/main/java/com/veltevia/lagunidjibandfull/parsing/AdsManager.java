/*
 * Chooses and shows ads from AdMob, the com.facebook.ads library and StartApp, using ad unit ids
 * read once from the cached "DataBaseSettingApp" settings in the constructor. admobFirst decides
 * which of AdMob and Facebook is tried first for interstitials and banners, and in several cases
 * an unready or failed ad falls through to the other one. Interstitials are requested in the
 * constructor, and the AdMob one is rebuilt after each close. Rewarded videos have to be prepared
 * with the matching load method before showRewardedVideo can find one, and each completed reward
 * adds 3 to the stored download count. An Intent passed to the interstitial methods is started
 * when the ad flow ends.
 */
package com.veltevia.lagunidjibandfull.parsing;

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
import com.veltevia.lagunidjibandfull.database.JsonCacheStore;
import com.veltevia.lagunidjibandfull.dialog.DialogUtil;
import com.veltevia.lagunidjibandfull.preferences.AppPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdsManager {

    private static String TAG="AdsClass_iklan";
    private final Context context;
    /**
     * Replaced by a new object each time loadInterstitial runs. It stays null when no AdMob
     * interstitial id is configured.
     */
    private InterstitialAd interstitialAd;
    private String bannerAdUnitId, rewardedVideoAdUnitId, interstitialAdUnitId;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Null until loadStartAppRewardedVideo finds StartApp enabled with an id. showRewardedVideo
     * checks for that.
     */
    StartAppAd startAppAd = null;
    private String facebookBannerId, facebookInterstitialId, facebookRewardedId;
    /**
     * True tries AdMob before Facebook for interstitials and banners. The constructor overwrites
     * it from the cached settings.
     */
    private boolean admobFirst=true;
    private h facebookInterstitialAd;
    private l facebookRewardedAd;
    private int counter;

    public AdsManager(final Context context) {
        this.context = context;
        Resources resources = context.getResources();
        ApiJsonParser parser = new ApiJsonParser(context);
        // The settings are read only here, so later changes to the cache are not seen by this
        // instance.
        JsonCacheStore store = new JsonCacheStore(context);
        store.open();
        String dataString = store.getDataJson("DataBaseSettingApp");
        store.close();
        bannerAdUnitId =parser.getAdmobBannerId(dataString);
        rewardedVideoAdUnitId=parser.getAdmobRewardId(dataString);
        interstitialAdUnitId=parser.getAdmobInterstitialId(dataString);
        facebookBannerId=ApiJsonParser.getFacebookBannerId(dataString);
        facebookInterstitialId=ApiJsonParser.getFacebookInterstitialId(dataString);
        facebookRewardedId=parser.getFacebookRewardId(dataString);
        admobFirst=ApiJsonParser.isFacebookAdsEnabled(dataString);
        counter=0;
        // Requested here so that the first showInterstitial call may already find a loaded AdMob
        // ad.
        loadInterstitial();
        if (facebookInterstitialId!=null) {
            facebookInterstitialAd = new h(context, facebookInterstitialId);

            // The listener's b callback calls a() on the same object, the same call made once
            // right after the listener is attached. Its other callbacks do nothing.
            facebookInterstitialAd.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {

                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    facebookInterstitialAd.a();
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

            facebookInterstitialAd.a();
        }

    }

    /**
     * Builds a new AdMob interstitial and requests an ad, because a shown interstitial cannot be
     * shown again. Does nothing when no id is configured.
     */
    private void loadInterstitial() {
        if (interstitialAdUnitId!=null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(interstitialAdUnitId);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    public void loadStartAppRewardedVideo() {
        // The StartApp rewarded video is prepared only when preferences enable StartApp and also
        // supply an id.
        if (AppPreferences.isStartAppIdUsed(context) && AppPreferences.getStartAppId(context)!=null) {
            startAppAd = new StartAppAd(context);
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            startAppAd.setVideoListener(new VideoListener() {
                @Override
                public void onVideoCompleted() {
                    // The reward adds 3 to the stored count. For example, 2 points become 5, and a
                    // message then tells the user.
                    int numExist= AppPreferences.getNumberOfExistsDownload(context);
                    numExist=numExist+3;
                    AppPreferences.setNumberOfExistsDownload(context,numExist);
                    DialogUtil.showMessage(context,"Kamu mendapatkan tambahan 3 point download");
                }
            });
        }
    }


    /**
     * Shows an interstitial from the preferred provider when one is ready and starts intent
     * afterwards. A null intent means only the ad is shown.
     */
    public void showInterstitial(final Intent intent) {
        if (admobFirst) {
            // With AdMob first but no AdMob interstitial configured, the intent starts directly
            // and the Facebook interstitial is not tried.
            if (interstitialAd != null) {
                // On close, loadInterstitial replaces the used ad before the intent starts, so the
                // next call can find a new one.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadInterstitial();
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                });
                // When the AdMob ad has not loaded, the Facebook interstitial is used if its b()
                // returns true; otherwise the intent starts at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else if (facebookInterstitialAd != null && facebookInterstitialAd.b()) {
                    showFacebookInterstitial(intent);
                } else if (intent != null) {
                    context.startActivity(intent);
                }
            } else {
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        } else {
            // Facebook-first path. If the Facebook object exists and its b() returns true it is
            // shown; otherwise the AdMob flow runs. With no Facebook object configured, AdMob is
            // not tried and the intent starts directly.
            if (facebookInterstitialAd != null) {
                if (facebookInterstitialAd.b()) {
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
     * Standard-size banner from the preferred provider; the other provider is the fallback inside
     * the load methods.
     */
    public void showBanner(RelativeLayout layout) {
        if (admobFirst){
            loadAdmobBanner(layout, AdSize.BANNER);
        }
        else {
            loadFacebookBanner(layout,AdSize.BANNER,e.a);
        }
    }

    /**
     * The layout stays hidden until an ad loads, so a failed request leaves no empty space. On
     * failure, a Facebook banner created with e.a is tried in the same layout, even when size is
     * SMART_BANNER.
     */
    public void loadAdmobBanner(final RelativeLayout layout, final AdSize size) {
        layout.setVisibility(View.GONE);
        if (bannerAdUnitId!=null) {
            final AdView adView = new AdView(context);
            adView.setAdUnitId(bannerAdUnitId);
            adView.setAdSize(size);
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    layout.setVisibility(View.GONE);
                    if (facebookBannerId!=null) {
                        // The fallback view is added next to the failed AdMob view, both centred
                        // horizontally. Its c callback makes the layout visible and its
                        // two-argument a callback hides it again.
                        final com.facebook.ads.f adView = new com.facebook.ads.f(context, facebookBannerId, e.a);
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
                        layout.addView(adView,params);

                        // Request an ad
                        adView.a();
                    }
                }

                @Override
                public void onAdLoaded() {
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
            // The AdMob view is added before it finishes loading. On failure it is hidden through
            // the layout's visibility, not removed.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(adView, params);
        }
    }


    /**
     * Same as loadAdmobBanner with the order swapped: the Facebook view uses facebookAdSize, and
     * size is used only by the AdMob fallback created when the two-argument a callback fires.
     */
    public void loadFacebookBanner(final RelativeLayout layout, final AdSize size, e facebookAdSize) {
        layout.setVisibility(View.GONE);
        if (facebookBannerId!=null) {
            final com.facebook.ads.f facebookAdView = new com.facebook.ads.f(context, facebookBannerId, facebookAdSize);
            facebookAdView.setAdListener(new com.facebook.ads.c() {
                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
                    layout.setVisibility(View.GONE);
                    // With no AdMob banner id the layout simply stays hidden.
                    if (bannerAdUnitId!=null) {
                        final AdView adMobAdView = new AdView(context);
                        adMobAdView.setAdUnitId(bannerAdUnitId);
                        adMobAdView.setAdSize(size);
                        adMobAdView.loadAd(new AdRequest.Builder().build());
                        adMobAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                layout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdLoaded() {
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
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(adMobAdView, params);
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
            layout.addView(facebookAdView,params);
            facebookAdView.a();
        }
    }

    /**
     * Uses the shared AdMob rewarded instance for this context. Closing the video requests the
     * same unit again, so a later showRewardedVideo can find a loaded ad.
     */
    public void loadAdmobRewardedVideo() {
        if (rewardedVideoAdUnitId!=null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Same reward as the other providers: 3 more download points, e.g. 0 becomes
                    // 3.
                    int numExist= AppPreferences.getNumberOfExistsDownload(context);
                    numExist=numExist+3;
                    AppPreferences.setNumberOfExistsDownload(context,numExist);
                    DialogUtil.showMessage(context,"Kamu mendapatkan tambahan 3 point download");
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
                    rewardedVideoAd.loadAd(rewardedVideoAdUnitId, new AdRequest.Builder().build());
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {

                }
            });
            rewardedVideoAd.loadAd(rewardedVideoAdUnitId, new AdRequest.Builder().build());
        }
    }

    /**
     * Tries AdMob, then Facebook when its c() returns true, then StartApp when it is ready. At
     * most one ad is shown, and nothing happens when none is ready, for example when no load
     * method was called.
     */
    public void showRewardedVideo() {
        boolean admobRewardedVideoIsShown=false;
        if (rewardedVideoAd !=null && rewardedVideoAd.isLoaded()){
            rewardedVideoAd.show();
            admobRewardedVideoIsShown=true;
        }
        if (!admobRewardedVideoIsShown && facebookRewardedAd!=null && facebookRewardedAd.c()) {
            facebookRewardedAd.b();
        } else if (!admobRewardedVideoIsShown && startAppAd!=null && startAppAd.isReady()){
            startAppAd.showAd();
        }
    }

    /**
     * Attaches a listener whose b callback calls a() and then starts the intent. When b() returns
     * true, c() is called and the intent waits for that callback; otherwise the intent starts at
     * once. With no Facebook interstitial nothing runs and the intent is not started, which is why
     * showInterstitial checks facebookInterstitialAd first.
     */
    public void showFacebookInterstitial(final Intent intent) {
        if (facebookInterstitialAd!=null) {
            facebookInterstitialAd.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {

                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    facebookInterstitialAd.a();
                    if (intent != null) {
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
            });
            if (facebookInterstitialAd.b()) {
                facebookInterstitialAd.c();
            } else if (intent!=null){
                context.startActivity(intent);
            }
        }
    }

    /**
     * Same as showBanner but with AdMob's SMART_BANNER size, and e.c passed to the Facebook
     * banner.
     */
    public void showSmartBanner(RelativeLayout layout) {
        if (admobFirst){
            loadAdmobBanner(layout, AdSize.SMART_BANNER);
        }
        else {
            loadFacebookBanner(layout,AdSize.SMART_BANNER,e.c);
        }
    }

    /**
     * Creates the Facebook rewarded object only when an id is configured, so showRewardedVideo
     * skips Facebook otherwise. The no-argument a callback grants 3 download points, and the b
     * callback calls a() on the object again, the same call made once after the listener is
     * attached.
     */
    public void loadFacebookRewardedVideo() {
        if (facebookRewardedId!=null) {
            facebookRewardedAd = new l(context, facebookRewardedId);
            facebookRewardedAd.a(new m() {
                @Override
                public void a() {
                    Log.d(TAG, "Rewarded video completed!");
                    // Same reward rule as the AdMob and StartApp listeners: the stored count grows
                    // by 3.
                    int numExist= AppPreferences.getNumberOfExistsDownload(context);
                    numExist=numExist+3;
                    AppPreferences.setNumberOfExistsDownload(context,numExist);
                    DialogUtil.showMessage(context,"Kamu mendapatkan tambahan 3 point download");

                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
                    Log.e(TAG, "Rewarded video ad failed to load: " + adError.b());
                }

                @Override
                public void b() {
                    Log.d(TAG, "Rewarded video ad closed!");
                    facebookRewardedAd.a();
                }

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
            });
            facebookRewardedAd.a();
        }
    }
}
