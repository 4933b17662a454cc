/*
 * Shows banner, interstitial and rewarded ads from the Google Mobile Ads SDK, com.facebook.ads
 * objects and StartAppAd, using ad unit ids read once in the constructor from the cached
 * "DataBaseSettingApp" JSON. adMobFirst decides which network a banner or interstitial request
 * tries first, and the banner methods add the other network's view to the same RelativeLayout from
 * the first one's error callback. Interstitial calls take an optional Intent that starts after the
 * ad closes, or at once when no ad is ready. Rewarded sources are prepared by loadAdMobRewarded,
 * loadFacebookRewarded and loadStartAppVideo, each adds 3 download points through SettingApp from
 * its reward callback, and showRewardedAd plays the first one that is ready.
 */
package com.veltevia.lagustinkybandfull.util;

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
import com.veltevia.lagustinkybandfull.db.JsonCacheStore;
import com.veltevia.lagustinkybandfull.settings.SettingApp;
import com.veltevia.lagustinkybandfull.ui.AppToast;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdManager {
    /**
     * Tag for the log lines written by the rewarded listener in loadFacebookRewarded.
     */
    private static String logTag = "AdsClass_iklan";
    private final Context context;
    private RewardedVideoAd rewardedVideoAd;
    private String adMobRewardId;
    private String adMobInterstitialId;
    private String facebookBannerId;
    private String facebookInterstitialId;
    private String facebookRewardedId;
    private String adMobBannerId;
    /**
     * Replaced in the constructor by the value of ApiJsonParser.parseFacebookAdsFlag. When true,
     * banners and interstitials try AdMob first; otherwise they try the com.facebook.ads objects
     * first.
     */
    private boolean adMobFirst = true;
    /**
     * Created only by loadStartAppVideo, and stays null while rewarded video is disabled or no
     * SoundCloud key is stored.
     */
    StartAppAd startAppAd = null;
    private l facebookRewardedAd;
    /**
     * Each loadAdMobInterstitial call replaces this with a new object, including the reload after
     * every closed ad, so a listener set on an earlier object does not carry over.
     */
    private InterstitialAd interstitialAd;
    private int adCounter;
    private h facebookInterstitialAd;

    /**
     * Opens the JSON cache only long enough to read the cached settings. An id missing from them
     * leaves that network's field null, and the matching methods then skip that network.
     */
    public AdManager(Context context) {
        this.context = context;
        Resources res = context.getResources();

        ApiJsonParser jp = new ApiJsonParser(context);
        JsonCacheStore store = new JsonCacheStore(context);
        store.open();
        String reqData = store.getDataByUrl("DataBaseSettingApp");
        store.close();

        adMobBannerId = jp.getAdmobBannerId(reqData);
        adMobRewardId = jp.getAdmobRewardId(reqData);
        adMobInterstitialId = jp.getAdmobInterstitialId(reqData);

        facebookBannerId = ApiJsonParser.getFacebookBannerId(reqData);
        facebookInterstitialId = ApiJsonParser.getFacebookInterstitialId(reqData);
        facebookRewardedId = jp.getFacebookRewardId(reqData);

        adMobFirst = ApiJsonParser.parseFacebookAdsFlag(reqData);

        adCounter = 0;
        loadAdMobInterstitial();

        // The com.facebook.ads interstitial is created only when its id is cached. Its listener's
        // b callback calls a() on the same object, which is the same call made right after the
        // listener is registered.
        if (facebookInterstitialId != null) {
            facebookInterstitialAd = new h(context, facebookInterstitialId);
            facebookInterstitialAd.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 error) {

                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    AdManager.this.facebookInterstitialAd.a();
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
     * Builds a new InterstitialAd on each call and starts loading it with a request that registers
     * one test device id. With no id cached, the field keeps its old value.
     */
    private void loadAdMobInterstitial() {
        if (adMobInterstitialId != null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(adMobInterstitialId);

            // Create another ad request.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            // Perform another ad request.
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Needs both the rewarded-video setting and a stored SoundCloud key. The completed-video
     * callback adds 3 to the download count (for example, 5 becomes 8) and shows a toast.
     */
    public void loadStartAppVideo(){
        if(SettingApp.isRewardVideoEnabled(context) && SettingApp.getSoundcloudApi(context) != null) {
            startAppAd = new StartAppAd(context);
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            startAppAd.setVideoListener(new VideoListener() {
                @Override
                public void onVideoCompleted() {
                    int point = SettingApp.getExistingDownloadCount(context);
                    SettingApp.setExistingDownloadCount(context, point+3);
                    AppToast.show(context, "Kamu mendapatkan tambahan 3 point download");
                }
            });
        }
    }

    /**
     * Shows an interstitial and then starts intent, which may be null to show an ad only. With
     * adMobFirst true, it tries the AdMob ad, then facebookInterstitialAd when its b() returns
     * true, and otherwise starts the intent at once.
     */
    public void showInterstitialThenLaunch(final Intent intent) {
        if (adMobFirst) {
            if (interstitialAd != null) {
                // The listener is set on every call so that onAdClosed starts this call's intent.
                // It also reloads a new interstitial, so the next call has a fresh ad loading.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadAdMobInterstitial();
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                });

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else if (facebookInterstitialAd != null && facebookInterstitialAd.b()) {
                    showFacebookInterstitial(intent);
                } else if (intent != null) {
                    context.startActivity(intent);
                }
            } else if (intent != null) {
                context.startActivity(intent);
            }
        } else {
            // This branch acts only when facebookInterstitialAd exists. When its b() returns
            // false, the AdMob interstitial is tried the same way as in the branch above.
            if (facebookInterstitialAd != null) {
                if (facebookInterstitialAd.b()) {
                    showFacebookInterstitial(intent);
                } else {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadAdMobInterstitial();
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
                }
            }
        }
    }

    /**
     * Standard-size banner: adMobFirst picks AdMob with a com.facebook.ads fallback, or the
     * reverse with e.a as the com.facebook.ads type.
     */
    public void showBanner(RelativeLayout layout) {
        if (adMobFirst) {
            showAdMobBanner(layout, AdSize.BANNER);
        } else {
            showFacebookBanner(layout, AdSize.BANNER, e.a);
        }
    }

    /**
     * The layout stays GONE until onAdLoaded makes it visible, so an empty slot takes no space;
     * each call adds another view to layout.
     */
    public void showAdMobBanner(final RelativeLayout layout, final AdSize size) {
        layout.setVisibility(View.GONE);
        if (adMobBannerId != null) {
            AdView adView = new AdView(context);
            adView.setAdUnitId(adMobBannerId);
            adView.setAdSize(size);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    layout.setVisibility(View.GONE);
                    if (facebookBannerId != null) {
                        com.facebook.ads.f mAdView = new com.facebook.ads.f(context, facebookBannerId, e.a);
                        mAdView.setAdListener(new com.facebook.ads.c() {
                            @Override
                            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 error) {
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
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(mAdView, params2);
                        mAdView.a();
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
            layout.addView(adView, params);
        }
    }

    /**
     * Mirror of showAdMobBanner: adType goes to the com.facebook.ads view, and size is used only
     * by the AdMob view added from the error callback.
     */
    public void showFacebookBanner(final RelativeLayout layout, final AdSize size, e adType) {
        layout.setVisibility(View.GONE);

        if (facebookBannerId != null) {
            com.facebook.ads.f mAdView = new com.facebook.ads.f(context, facebookBannerId, adType);
            mAdView.setAdListener(new com.facebook.ads.c() {
                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 error) {
                    layout.setVisibility(View.GONE);

                    if (adMobBannerId != null) {
                        AdView adView = new AdView(context);
                        adView.setAdUnitId(adMobBannerId);
                        adView.setAdSize(size);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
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
                            public void onAdLoaded() {
                                layout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdOpened() {

                            }
                        });
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(adView, params2);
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
            layout.addView(mAdView, params);
            mAdView.a();
        }
    }

    /**
     * Plays the first rewarded source that is ready, in the order AdMob, then facebookRewardedAd
     * when its c() returns true, then StartApp; if none is ready, nothing is shown. A source whose
     * load method was never called stays null and is skipped.
     */
    public void showRewardedAd() {
        boolean ok = false;
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
            ok = true;
        }
        if (!ok && facebookRewardedAd != null && facebookRewardedAd.c()) {
            facebookRewardedAd.b();
            ok = true;
        }
        if (!ok) {
            if(startAppAd != null) {
                if (startAppAd.isReady()) {
                    startAppAd.showAd();
                }
            }
        }
    }

    /**
     * Passes a new callback object whose b callback calls a() and then starts intent. When b()
     * returns false, the intent starts at once without an ad.
     */
    public void showFacebookInterstitial(final Intent intent) {
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 ad) {
                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 error) {
                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    AdManager.this.facebookInterstitialAd.a();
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
            } else if (intent != null){
                context.startActivity(intent);
            }
        }
    }

    /**
     * Same choice as showBanner, except that AdMob uses SMART_BANNER and the com.facebook.ads view
     * gets e.c.
     */
    public void showSmartBanner(RelativeLayout layout) {
        if (adMobFirst) {
            showAdMobBanner(layout, AdSize.SMART_BANNER);
        } else {
            showFacebookBanner(layout, AdSize.SMART_BANNER, e.c);
        }
    }

    /**
     * Creates facebookRewardedAd only when an id is cached. The listener's no-argument a() adds 3
     * download points, and its b() calls facebookRewardedAd.a() again.
     */
    public void loadFacebookRewarded() {
        if (facebookRewardedId != null) {
            facebookRewardedAd = new l(context, facebookRewardedId);
            facebookRewardedAd.a(new m() {
                @Override
                public void a() {
                    Log.d(logTag, "Rewarded video completed!");
                    int point = SettingApp.getExistingDownloadCount(context);
                    SettingApp.setExistingDownloadCount(context, point+3);
                    AppToast.show(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 error) {
                    Log.e(logTag, "Rewarded video ad failed to load: " + error.b());
                }

                @Override
                public void b() {
                    Log.d(logTag, "Rewarded video ad closed!");
                    facebookRewardedAd.a();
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

            facebookRewardedAd.a();
        }
    }

    /**
     * Gets the rewarded-video instance from MobileAds and starts loading adMobRewardId. onRewarded
     * adds 3 points, and onRewardedVideoAdClosed loads the next video so that a later
     * showRewardedAd can find one ready.
     */
    public void loadAdMobRewarded() {
        if (adMobRewardId != null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded(RewardItem rewardItem) {
                    int point = SettingApp.getExistingDownloadCount(context);
                    SettingApp.setExistingDownloadCount(context, point+3);
                    AppToast.show(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    rewardedVideoAd.loadAd(adMobRewardId, new AdRequest.Builder().build());
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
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
            rewardedVideoAd.loadAd(adMobRewardId, new AdRequest.Builder().build());
        }
    }
}
