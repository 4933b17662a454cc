/*
 * Loads and shows banner, interstitial and rewarded ads from AdMob, com.facebook.ads and StartApp,
 * using unit ids read once in the constructor from the cached "DataBaseSettingApp" JSON. The
 * useGoogleAds flag decides which network is tried first for banners and interstitials. When the
 * first network's banner fails, a banner from the other network is added to the same parent. The
 * interstitial methods take an optional Intent, which is started from the ad listener or at once
 * when no ad can be shown. Rewarded ads need their load* methods called before showRewardedAd can
 * find one, and each reward callback adds 3 to the stored download count.
 */
package com.veltevia.laguradjabandfull.parsing;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.a_2;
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
import com.veltevia.laguradjabandfull.util.DialogUtil;
import com.veltevia.laguradjabandfull.preferences.AppPreferences;
import com.veltevia.laguradjabandfull.storage.JsonCacheDao;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdsManager {
    private static String TAG = "AdsClass_iklan";
    private final Context context;

    /**
     * The constructor overwrites this with parseFacebookAdsEnabled; when true, AdMob is tried
     * first for banners and interstitials.
     */
    private boolean useGoogleAds = true;
    /**
     * Unit ids from the cached settings; a null id means the ad of that network and kind is never
     * created.
     */
    private String admobBannerId;
    private String admobRewardId;
    private String admobInterstitialId;
    private String fbBannerId;
    private String fbInterstitialId;
    private String fbRewardedId;

    /**
     * Recreated by loadAdMobInterstitial after each AdMob interstitial closes, so a fresh one is
     * loading for the next call.
     */
    private InterstitialAd interstitial;
    private RewardedVideoAd rewardedVideoAd;
    private l fbRewardedAd;
    private h fbInterstitialAd;
    private int rewardCount;
    /**
     * Stays null unless loadStartAppRewarded finds StartApp in use with an app id; showRewardedAd
     * checks for null.
     */
    StartAppAd startAppAd = null;

    /**
     * Reads the cached settings synchronously and starts loading both interstitials at once, so
     * one may be ready by the first showInterstitial call. Rewarded ads and banners are not loaded
     * here.
     */
    public AdsManager(Context context) {
        this.context = context;
        context.getResources();

        SongJsonParser jsonParser = new SongJsonParser(context);
        JsonCacheDao dataStore = new JsonCacheDao(context);
        dataStore.open();
        String settingAppJson = dataStore.getData("DataBaseSettingApp");
        dataStore.close();

        this.admobBannerId = jsonParser.parseAdmobBannerId(settingAppJson);
        this.admobRewardId = jsonParser.parseAdmobRewardId(settingAppJson);
        this.admobInterstitialId = jsonParser.parseAdmobInterstitialId(settingAppJson);
        this.fbBannerId = SongJsonParser.parseFacebookBannerId(settingAppJson);
        this.fbInterstitialId = SongJsonParser.parseFacebookInterstitialId(settingAppJson);
        this.fbRewardedId = jsonParser.parseFacebookRewardId(settingAppJson);
        this.useGoogleAds = SongJsonParser.parseFacebookAdsEnabled(settingAppJson);

        this.rewardCount = 0;

        loadAdMobInterstitial();
        // The listener's b(a_2) calls fbInterstitialAd.a() again, the same call that follows the
        // listener setup below.
        if (this.fbInterstitialId !=null) {
        fbInterstitialAd = new h(context, this.fbInterstitialId);
        fbInterstitialAd.a(new i() {
              @Override
              public void c(a_2 ad) {

              }

              @Override
              public void b(a_2 ad) {
              // Interstitial dismissed callback
              fbInterstitialAd.a();
              }

              @Override
              public void e(a_2 ad) {

              }

              @Override
              public void a(a_2 ad, b_2 adError) {
              // Interstitial failed to load callback
              }

              @Override
              public void d(a_2 ad) {

              }

              @Override
              public void a(a_2 ad) {
              }
        });
        fbInterstitialAd.a();
        }
    }

    /**
     * Builds a new InterstitialAd on every call, because this is called again after each close. It
     * does nothing when no AdMob interstitial id is cached, and the request registers one test
     * device id.
     */
    private void loadAdMobInterstitial() {
        if (this.admobInterstitialId !=null) {
        String admobTestId = "B3EEABB8EE11C2BE770B684D95219ECB";

        interstitial = new InterstitialAd(this.context);
        interstitial.setAdUnitId(this.admobInterstitialId);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(admobTestId).build();
        interstitial.loadAd(adRequest);
        }
    }

    /**
     * Creates and loads a StartApp rewarded video only when preferences mark StartApp as in use
     * and hold an app id. A completed video adds 3 to the download count and shows a message.
     */
    public void loadStartAppRewarded() {
        if (AppPreferences.isStartAppInUse(context) && AppPreferences.getStartAppId(context)!=null) {
            startAppAd = new StartAppAd(context);
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            startAppAd.setVideoListener(new VideoListener() {
                @Override
                public void onVideoCompleted() {
                    int currentDownloadCount = AppPreferences.getExistingDownloadCount(context);
                    AppPreferences.setExistingDownloadCount(context, currentDownloadCount + 3);
                    DialogUtil.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }
            });
        }
    }

    /**
     * With AdMob first, it shows the loaded AdMob interstitial; failing that,
     * showFacebookInterstitial runs when fbInterstitialAd.b() is true; failing that, the intent is
     * started at once. With the other order, showFacebookInterstitial is tried first when b() is
     * true, then a loaded AdMob interstitial, and then the intent is started directly.
     */
    public void showInterstitial(final Intent finishActivityIntent) {
        if (useGoogleAds) {
            if (interstitial!=null) {
                // Set before show, so that after this ad closes the next AdMob interstitial is
                // reloaded and the target screen is opened.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdsManager.this.loadAdMobInterstitial();
                        if (finishActivityIntent!=null) {
                            context.startActivity(finishActivityIntent);
                        }
                    }
                });

                if (interstitial.isLoaded()) {
                    interstitial.show();
                } else if (fbInterstitialAd != null && fbInterstitialAd.b()) {
                    showFacebookInterstitial(finishActivityIntent);
                } else {
                    if (finishActivityIntent != null) {
                        context.startActivity(finishActivityIntent);
                    }
                }
            } else if (finishActivityIntent!=null) {context.startActivity(finishActivityIntent);}
        } else {
            if (fbInterstitialAd!=null) {
                if (fbInterstitialAd.b()) {
                    showFacebookInterstitial(finishActivityIntent);
                } else if (interstitial != null) {
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            AdsManager.this.loadAdMobInterstitial();
                            if (finishActivityIntent!=null) {
                                context.startActivity(finishActivityIntent);
                            }
                        }
                    });

                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    } else if (finishActivityIntent != null) {
                        context.startActivity(finishActivityIntent);
                    }
                } else if (finishActivityIntent != null) {
                    context.startActivity(finishActivityIntent);
                }
            }
        }
    }

    /**
     * Uses AdSize.BANNER for the AdMob path and e.a for the other path.
     */
    public void showBanner(RelativeLayout parent) {
        if (useGoogleAds) {
            loadAdMobBanner(parent, AdSize.BANNER);
        } else {
            loadFacebookBanner(parent, AdSize.BANNER, e.a);
        }
    }

    /**
     * Hides parent until an ad loads. If the AdMob banner fails and fbBannerId is set, a
     * com.facebook.ads.f banner is built and added to the same parent, centered horizontally. Its
     * listener shows parent from c(a_2) and hides it from a(a_2, b_2). Nothing is added when
     * admobBannerId is null.
     */
    public void loadAdMobBanner(final RelativeLayout parent, final AdSize adSize) {
        // Kept gone so an empty container takes no space unless a load succeeds.
        parent.setVisibility(View.GONE);
        if (admobBannerId != null) {
            AdView adView = new AdView(this.context);
            adView.setAdUnitId(admobBannerId);
            adView.setAdSize(adSize);
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new   AdListener() {
                @Override
                public void onAdLoaded() {
                    parent.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    parent.setVisibility(View.GONE);
                    if (fbBannerId != null) {
                        com.facebook.ads.f fbBannerAd =
                                new com.facebook.ads.f(AdsManager.this.context,
                                        fbBannerId,
                                        e.a);
                        fbBannerAd.setAdListener(new c() {
                            @Override
                            public void d(a_2 ad) {

                            }

                            @Override
                            public void e(a_2 ad) {

                            }

                            @Override
                            public void c(a_2 ad) {
                                parent.setVisibility(View.VISIBLE);
                            }

        @Override
        public void a(a_2 ad, b_2 adError) {
        parent.setVisibility(View.GONE);
        }
        });
        RelativeLayout.LayoutParams fbAdParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        fbAdParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The fallback banner is added beside the failed AdView, so both remain children of
        // parent.
        parent.addView(fbBannerAd, fbAdParams);
        fbBannerAd.a();
        }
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
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The AdView is added right away, before any load result; the visibility of parent decides
        // whether it is seen.
        parent.addView(adView, adParams);

        }
    }

    /**
     * Mirrors loadAdMobBanner with the order swapped: the com.facebook.ads banner of size fbAdSize
     * goes first. adSize is used only for the AdMob fallback, which a(a_2, b_2) builds when
     * admobBannerId is set.
     */
    public void loadFacebookBanner(final RelativeLayout parent, final AdSize adSize, e fbAdSize) {
        parent.setVisibility(View.GONE);
        if (fbBannerId != null) {
            com.facebook.ads.f fbBannerAd =
                    new com.facebook.ads.f(this.context,
                            fbBannerId,
                            fbAdSize);
            fbBannerAd.setAdListener(new c() {
                @Override
                public void d(a_2 ad) {

                }

                @Override
                public void e(a_2 ad) {

                }

                @Override
                public void c(a_2 ad) {
                    parent.setVisibility(View.VISIBLE);
                }

                @Override
                public void a(a_2 ad, b_2 adError) {
                    parent.setVisibility(View.GONE);

                    if (admobBannerId != null) {
                        AdView adView = new AdView(AdsManager.this.context);
                        adView.setAdUnitId(admobBannerId);
                        adView.setAdSize(adSize);
                        adView.loadAd(new AdRequest.Builder().build());
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                parent.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                parent.setVisibility(View.GONE);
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
                        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        parent.addView(adView, adParams);
                    }
                }
            });
            RelativeLayout.LayoutParams fbAdParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            fbAdParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            parent.addView(fbBannerAd, fbAdParams);
            fbBannerAd.a();
        }
    }

    /**
     * Tries the sources in a fixed order and shows at most one: a loaded AdMob rewarded video,
     * then the com.facebook.ads rewarded ad when fbRewardedAd.c() is true, then a ready StartApp
     * ad. Example: AdMob not loaded, fbRewardedAd null and StartApp ready means only StartApp is
     * shown. If none is ready, nothing happens.
     */
    public void showRewardedAd() {
        // This flag keeps a later source from showing once an earlier one has shown.
        boolean isShowing = false;
        if (rewardedVideoAd!=null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
            isShowing = true;
        }
        if (!isShowing && fbRewardedAd!=null && fbRewardedAd.c()) {
            fbRewardedAd.b();
            isShowing = true;
        }
        if (!isShowing && startAppAd!=null && startAppAd.isReady()) {
            startAppAd.showAd();
        }
    }

    /**
     * Sets a new listener whose b(a_2) calls fbInterstitialAd.a() and then starts the intent. It
     * calls c() when b() is true and otherwise starts the intent at once. Nothing happens when
     * fbInterstitialAd is null.
     */
    public void showFacebookInterstitial(final Intent finishActivityIntent) {
        if (fbInterstitialAd != null) {
            fbInterstitialAd.a(new i() {
                @Override
                public void a(a_2 ad) {

                }

                @Override
                public void a(a_2 ad, b_2 adError) {

                }

                @Override
                public void b(a_2 ad) {
                    fbInterstitialAd.a();
                    if (finishActivityIntent != null) {
                        context.startActivity(finishActivityIntent);
                    }
                }

                @Override
                public void c(a_2 ad) {

                }

                @Override
                public void d(a_2 ad) {

                }

                @Override
                public void e(a_2 ad) {

                }
            });

            if (fbInterstitialAd.b()) {
                fbInterstitialAd.c();
            } else if (finishActivityIntent != null) {
                context.startActivity(finishActivityIntent);
            }
        }
    }

    /**
     * Same as showBanner, but with AdSize.SMART_BANNER and e.c.
     */
    public void showSmartBanner(RelativeLayout parent) {
        if (useGoogleAds) {
            loadAdMobBanner(parent, AdSize.SMART_BANNER);
        } else {
            loadFacebookBanner(parent, AdSize.SMART_BANNER, e.c);
        }
    }

    /**
     * Creates the rewarded ad only when fbRewardedId is cached. The listener's a() adds 3 download
     * points and shows a message, and b() calls fbRewardedAd.a() again, the same call made at the
     * end of this method.
     */
    public void loadFacebookRewarded() {
        if (fbRewardedId !=null) {
            fbRewardedAd = new l(context, this.fbRewardedId);
            fbRewardedAd.a(new m() {
                @Override
                public void c(a_2 ad) {
                    Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
                }

                @Override
                public void d(a_2 ad) {
                    Log.d(TAG, "Rewarded video ad clicked!");
                }

                @Override
                public void a() {
                    Log.d(TAG, "Rewarded video completed!");
                    // Call method to give reward
                    int currentDownloadCount = AppPreferences.getExistingDownloadCount(context);
                    AppPreferences.setExistingDownloadCount(context, currentDownloadCount + 3);
                    DialogUtil.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void e(a_2 ad) {
                    Log.d(TAG, "Rewarded video ad impression logged!");
                }

                @Override
                public void b() {
                    Log.d(TAG, "Rewarded video ad closed!");
                    fbRewardedAd.a();
                }

                @Override
                public void a(a_2 ad, b_2 adError) {
                    Log.e(TAG, "Rewarded video ad failed to load: " + adError.b());
                }
            });
            fbRewardedAd.a();
        }
    }

    /**
     * Uses the shared AdMob rewarded video instance, loads it here and reloads it after each
     * close, and adds 3 download points in onRewarded. Nothing is set up when no reward id is
     * cached.
     */
    public void loadAdMobRewarded() {
        if (admobRewardId !=null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this.context);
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
                    // Reloads right away so that the next showRewardedAd call can find a loaded
                    // ad.
                    rewardedVideoAd.loadAd(admobRewardId,
                            new AdRequest.Builder()
                                    .build());
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Example: a stored count of 2 becomes 5, since each onRewarded call adds 3.
                    int currentDownloadCount = AppPreferences.getExistingDownloadCount(context);
                    AppPreferences.setExistingDownloadCount(context, currentDownloadCount + 3);
                    DialogUtil.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                }
            });
            rewardedVideoAd.loadAd(admobRewardId,
                new AdRequest.Builder().build());
        }
    }
}
