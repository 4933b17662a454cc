/*
 * Reads ad unit IDs for AdMob and the Facebook-side ad objects from the cached
 * "DataBaseSettingApp" JSON once, in the constructor, and keeps the ad objects it builds in fields
 * that the later show calls read. The constructor starts loading the AdMob interstitial and, when
 * it has an ID, creates facebookInterstitialAd. Rewarded ads from AdMob, the Facebook side and
 * StartApp are created only by their own load methods, so those must run before showRewardedAd can
 * show anything. Banner and interstitial calls choose which network to try first from preferGoogle
 * and in most cases try the other network, or go straight on, when the first cannot be used.
 * Interstitial calls start the caller's Intent after the ad closes or when no ad is shown, and
 * each completed rewarded video adds 3 to the download-point count in AppPreferences.
 */
package com.veltevia.laguungubandfull.json;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.b_2;
import com.facebook.ads.c;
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
import com.veltevia.laguungubandfull.database.UpdateCacheDao;
import com.veltevia.laguungubandfull.dialog.DialogHelper;
import com.veltevia.laguungubandfull.preferences.AppPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdsManager {
    private String facebookBannerId;
    private String adMobBannerId;
    /**
     * Null until an AdMob interstitial ID is found. Replaced with a new instance each time
     * loadAdMobInterstitial runs.
     */
    private InterstitialAd adMobInterstitial;
    private h facebookInterstitialAd;
    private final Context context;
    /**
     * When true, banners and interstitials try AdMob first; when false, the Facebook-side objects
     * are tried first.
     */
    private boolean preferGoogle = true;
    private RewardedVideoAd adMobRewardedVideo;
    private l facebookRewardedAd;
    private String facebookInterstitialId;
    private String adMobInterstitialId;
    private String facebookRewardedId;
    private String adMobRewardedId;
    private int rewardCount;
    private static String LOG_TAG = "AdsClass_iklan";
    /**
     * Stays null unless loadStartAppRewardedVideo finds a StartApp ID that is both enabled and
     * non-null.
     */
    StartAppAd startAppAd = null;

    public AdsManager(Context context) {
        this.context = context;
        context.getResources();
        JsonResponseParser responseParser = new JsonResponseParser(context);
        UpdateCacheDao database = new UpdateCacheDao(context);
        // The database is opened only for this one read, so the IDs are fixed for the life of this
        // object even if the cache changes later.
        database.open();
        String cacheData = database.getDataJson("DataBaseSettingApp");
        database.close();
        adMobBannerId = responseParser.getAdmobBannerId(cacheData);
        adMobRewardedId = responseParser.getAdmobRewardId(cacheData);
        adMobInterstitialId = responseParser.getAdmobInterstitialId(cacheData);
        facebookBannerId = JsonResponseParser.getFacebookBannerId(cacheData);
        facebookInterstitialId = JsonResponseParser.getFacebookInterstitialId(cacheData);
        facebookRewardedId = responseParser.getFacebookRewardId(cacheData);
        // The value comes from JsonResponseParser.isFacebookAdsEnabled, and it is what the show
        // methods branch on.
        preferGoogle = JsonResponseParser.isFacebookAdsEnabled(cacheData);
        rewardCount = 0;    //reset rewardCount
        loadAdMobInterstitial();
        if(facebookInterstitialId != null) {
            facebookInterstitialAd = new h(context, facebookInterstitialId);
            // The listener's b callback calls a() on the same object, which is the call made right
            // after this listener is attached.
            facebookInterstitialAd.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 ads) {
                }

                @Override
                public void a(com.facebook.ads.a_2 ad, b_2 adError) {
                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    AdsManager.this.facebookInterstitialAd.a();
                }

                @Override
                public void c(com.facebook.ads.a_2 ad) {
                }

                @Override
                public void d(com.facebook.ads.a_2 af) {
                }

                @Override
                public void e(com.facebook.ads.a_2 af) {
                }
            });
            // Made only after the listener is attached, so the listener is in place before this
            // call runs.
            facebookInterstitialAd.a();
        }
    }

    public void showSmartBanner(final RelativeLayout adContainer) {
        if(preferGoogle) {
            loadAdMobBanner(adContainer, AdSize.SMART_BANNER);
        } else {
            // The banner type passed here (e.c) differs from the one showBanner uses (e.a); the
            // AdSize is used only if the AdMob fallback runs.
            loadFacebookBanner(adContainer, AdSize.SMART_BANNER, e.c);
        }
    }

    public void showBanner(final RelativeLayout adContainer) {
        if(preferGoogle) {
            loadAdMobBanner(adContainer, AdSize.BANNER);
        } else {
            loadFacebookBanner(adContainer, AdSize.BANNER, e.a);
        }
    }

    /**
     * Called from the constructor and again after each AdMob interstitial closes, so the field
     * always points to a freshly requested ad. With a null ID the field keeps its current value.
     */
    private void loadAdMobInterstitial() {
        if(adMobInterstitialId != null) {
            adMobInterstitial = new InterstitialAd(context);
            adMobInterstitial.setAdUnitId(adMobInterstitialId);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            adMobInterstitial.loadAd(adRequest);
        }
    }

    public void loadStartAppRewardedVideo()
    {
        // Both conditions are needed; without them startAppAd stays null and showRewardedAd skips
        // StartApp.
        if (AppPreferences.isStartAppIdUsed(context) && AppPreferences.getStartAppId(context) != null) {
            startAppAd = new StartAppAd(context);
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            startAppAd.setVideoListener(new VideoListener() {
                @Override
                public void onVideoCompleted() {
                    // Adds 3 points to the current count, for example 5 becomes 8, then shows a
                    // message to the user.
                    int point = AppPreferences.getNumberOfExistsDownload(context);
                    AppPreferences.setNumberOfExistsDownload(context, point + 3);
                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }
            });
        }

    }

    /**
     * Tries the ad sources in a fixed order: AdMob if it is loaded, then facebookRewardedAd when
     * its c() returns true, then StartApp if it is ready. The ok flag makes sure at most one ad is
     * shown. If none is available, nothing happens and the caller is not told.
     */
    public void showRewardedAd()
    {
        boolean ok = false;
        if(adMobRewardedVideo != null && adMobRewardedVideo.isLoaded()) {
            adMobRewardedVideo.show();
            ok = true;
        }
        if(!ok && (facebookRewardedAd != null && facebookRewardedAd.c())) {
            facebookRewardedAd.b();
            ok = true;
        }
        if(!ok && startAppAd != null && startAppAd.isReady())
        {
            startAppAd.showAd();
        }
    }

    public void loadAdMobRewardedVideo() {
        if(adMobRewardedId != null) {
            // Each call takes the rewarded-video instance from MobileAds and sets a new listener
            // on it.
            adMobRewardedVideo = MobileAds.getRewardedVideoAdInstance(context);
            adMobRewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Same reward as the other networks: 3 points are added to the stored download
                    // count.
                    int point = AppPreferences.getNumberOfExistsDownload(context);
                    AppPreferences.setNumberOfExistsDownload(context, point + 3);
                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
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

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // Requests the next ad as soon as this one closes, so a later showRewardedAd
                    // can find one already loaded.
                    adMobRewardedVideo.loadAd(adMobRewardedId, new AdRequest.Builder().build());
                }
            });
            // The first request is made after the listener is set, so the load callbacks go to
            // that listener.
            adMobRewardedVideo.loadAd(adMobRewardedId, new AdRequest.Builder().build());
        }
    }

    public void loadFacebookRewardedAd() {
        if(facebookRewardedId != null) {
            facebookRewardedAd = new l(context,
                    facebookRewardedId);
            facebookRewardedAd.a(new m() {
                @Override
                public void c(com.facebook.ads.a_2 ad) {
                    Log.d(LOG_TAG, "Rewarded video ad is loaded and ready to be displayed!");
                }
                @Override
                public void b() {
                    Log.d(LOG_TAG, "Rewarded video ad closed!");
                    // Calls a() on the same object again when the callback that logs "closed"
                    // fires, which is the call used to start it below.
                    AdsManager.this.facebookRewardedAd.a();
                }
                @Override
                public void d(com.facebook.ads.a_2 ad) {
                    Log.d(LOG_TAG, "Rewarded video ad clicked!");
                }
                @Override
                public void e(com.facebook.ads.a_2 ad) {
                    Log.d(LOG_TAG, "Rewarded video ad impression logged!");
                }
                @Override
                public void a() {
                    Log.d(LOG_TAG, "Rewarded video completed!");
                    // The callback that logs completion gives the reward: 3 more download points,
                    // for example 0 becomes 3.
                    int point = AppPreferences.getNumberOfExistsDownload(context);
                    AppPreferences.setNumberOfExistsDownload(context, point + 3);
                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }
                @Override
                public void a(com.facebook.ads.a_2 ad, b_2 error) {
                    Log.e(LOG_TAG, "Rewarded video ad failed to load: " + error.b());
                }
            });
            facebookRewardedAd.a();
        }
    }

    /**
     * If intent is null, only the ad is shown. Otherwise the intent starts when the ad closes, or
     * right away on the paths where no ad is shown.
     */
    public void showInterstitial(final Intent intent) {
        if(preferGoogle) {
            // google dulu baru facebook
            if(adMobInterstitial != null) {
                // The listener is set before the loaded check, so closing the ad both requests a
                // new AdMob interstitial and starts the intent.
                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadAdMobInterstitial();
                        if(intent != null) {
                            AdsManager.this.context.startActivity(intent);
                        }
                    }
                });
                if(adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                } else if(facebookInterstitialAd != null && facebookInterstitialAd.b()) {
                    showFacebookInterstitial(intent);
                } else {
                    if(intent != null) {
                        context.startActivity(intent);
                    }
                }
            }else {
                // With no AdMob interstitial this branch goes straight to the intent and does not
                // try the Facebook side.
                if(intent != null) {
                    context.startActivity(intent);
                }
            }
        } else {
            // facebook dulu baru google
            if(facebookInterstitialAd != null) {
                // Facebook-first order: the AdMob object is used only when b() returns false here.
                if(facebookInterstitialAd.b()) {
                    showFacebookInterstitial(intent);
                } else if(adMobInterstitial != null) {
                    adMobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadAdMobInterstitial();
                            if(intent != null) {
                                AdsManager.this.context.startActivity(intent);
                            }
                        }
                    });
                    // If AdMob has not loaded either, the intent is started without any ad.
                    if(adMobInterstitial.isLoaded()) {
                        adMobInterstitial.show();
                    } else {
                        if(intent != null) {
                            context.startActivity(intent);
                        }
                    }
                } else if(intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Attaches a listener whose b callback calls a() and then starts the intent. Then, if b()
     * returns true, c() is called; otherwise the intent starts at once. Nothing happens when
     * facebookInterstitialAd is null.
     */
    public void showFacebookInterstitial(final Intent intent) {
        if(facebookInterstitialAd != null) {
            facebookInterstitialAd.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 ads) {
                }

                @Override
                public void a(com.facebook.ads.a_2 ad, b_2 adError) {
                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    AdsManager.this.facebookInterstitialAd.a();
                    if(intent != null) {
                        AdsManager.this.context.startActivity(intent);
                    }
                }

                @Override
                public void c(com.facebook.ads.a_2 ad) {
                }

                @Override
                public void d(com.facebook.ads.a_2 af) {
                }

                @Override
                public void e(com.facebook.ads.a_2 af) {
                }
            });
            if(facebookInterstitialAd.b()) {
                facebookInterstitialAd.c();
            } else {
                if(intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    }

    public void loadAdMobBanner(final RelativeLayout adContainer, final AdSize size) {
        // The container stays hidden until a banner reports that it has loaded, so an empty slot
        // takes no space.
        adContainer.setVisibility(View.GONE);
        if(adMobBannerId != null) {
            AdView googleBanner = new AdView(context);
            googleBanner.setAdUnitId(adMobBannerId);
            googleBanner.setAdSize(size);
            AdRequest request = new AdRequest.Builder().build();
            googleBanner.loadAd(request);
            // The listener is attached after loadAd is called on the AdView.
            googleBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdClosed(){}
                @Override
                public void onAdLeftApplication(){}
                @Override
                public void onAdOpened(){}
                @Override
                public void onAdFailedToLoad(int errorCode){
                    adContainer.setVisibility(View.GONE);
                    if(facebookBannerId != null) {
                        com.facebook.ads.f facebookBanner = new com.facebook.ads.f(context, facebookBannerId, e.a);
                        facebookBanner.setAdListener(new c() {
                            @Override
                            public void a(com.facebook.ads.a_2 ad, b_2 adError) {
                                adContainer.setVisibility(View.GONE);
                            }
                            @Override
                            public void c(com.facebook.ads.a_2 ad) {
                                adContainer.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void d(com.facebook.ads.a_2 ad) {}
                            @Override
                            public void e(com.facebook.ads.a_2 ad) {}
                        });
                        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        adContainer.addView(facebookBanner, adParams);
                        facebookBanner.a();
                    }

                }
            });
            // The AdView is added centered even before it loads; its container stays hidden until
            // onAdLoaded.
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adContainer.addView(googleBanner, adParams);
        }
    }

    /**
     * Mirrors loadAdMobBanner with the order reversed. size is used only to build the AdMob
     * fallback, and bannerType only for the first banner.
     */
    public void loadFacebookBanner(final RelativeLayout adContainer, final AdSize size, e bannerType) {
        adContainer.setVisibility(View.GONE);
        if(facebookBannerId != null) {
            com.facebook.ads.f facebookBanner = new com.facebook.ads.f(context, facebookBannerId, bannerType);
            facebookBanner.setAdListener(new c() {
                @Override
                public void a(com.facebook.ads.a_2 ad, b_2 adError) {
                    // On failure an AdMob banner of the requested size is added to the same
                    // container, when there is an AdMob ID.
                    adContainer.setVisibility(View.GONE);
                    if(adMobBannerId != null) {
                        AdView googleBanner = new AdView(context);
                        googleBanner.setAdUnitId(adMobBannerId);
                        googleBanner.setAdSize(size);
                        AdRequest request = new AdRequest.Builder().build();
                        googleBanner.loadAd(request);
                        googleBanner.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                adContainer.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onAdClosed(){}
                            @Override
                            public void onAdLeftApplication(){}
                            @Override
                            public void onAdOpened(){}
                            @Override
                            public void onAdFailedToLoad(int errorCode){
                                adContainer.setVisibility(View.GONE);
                            }
                        });
                        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        adContainer.addView(googleBanner, adParams);
                    }
                }
                @Override
                public void c(com.facebook.ads.a_2 ad) {
                    adContainer.setVisibility(View.VISIBLE);
                }
                @Override
                public void d(com.facebook.ads.a_2 ad) {}
                @Override
                public void e(com.facebook.ads.a_2 ad) {}
            });
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Added to the container before a() is called, with the container still hidden until
            // the c callback makes it visible.
            adContainer.addView(facebookBanner, adParams);
            facebookBanner.a();
        }
    }
}
