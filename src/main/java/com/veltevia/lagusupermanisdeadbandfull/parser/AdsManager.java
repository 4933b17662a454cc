/*
 * Reads ad unit ids once from the cached "DataBaseSettingApp" settings JSON and offers banner,
 * interstitial and rewarded ads through Google Mobile Ads, com.facebook.ads and StartApp.
 * adMobPrimary sets which network banners and interstitials try first, with the other network used
 * when the first has nothing ready. Interstitial and rewarded objects are loaded again from their
 * close callbacks so that the next call can show something. Each rewarded completion adds 3 to the
 * stored download count. Callers load rewarded ads with loadAdMobRewarded, loadFacebookRewarded or
 * loadStartAppAd, and showRewardedAd then tries those ads in that order.
 */
package com.veltevia.lagusupermanisdeadbandfull.parser;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.veltevia.lagusupermanisdeadbandfull.config.AppPreferences;
import com.veltevia.lagusupermanisdeadbandfull.database.JsonCacheStore;
import com.veltevia.lagusupermanisdeadbandfull.dialog.DialogHelper;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdsManager {
    /**
     * Created only when interstitialAdMobId is set, and replaced with a new instance after each
     * close through loadAdMobInterstitial.
     */
    private InterstitialAd interstitialAd;
    /**
     * Built in the constructor only when interstitialFbId is set. It stays null otherwise, and
     * both interstitial paths check for that.
     */
    private h fbInterstitial;
    private final Context context;
    private String bannerAdMobId;
    private String interstitialAdMobId;
    private String rewardedAdMobId;

    private String bannerFbId;
    private String interstitialFbId;
    private String rewardedFbId;
    private RewardedVideoAd rewardedVideoAd;
    private l rewardedVideo;
    /**
     * Takes the value of isFacebookAdsDisabled, so it is true exactly when that returns true. It
     * chooses the first network in showInterstitial, showBanner and showSmartBanner.
     */
    private boolean adMobPrimary = true;
    /**
     * Set by loadStartAppAd and used only as the last choice in showRewardedAd.
     */
    StartAppAd startAppAd = null;
    private int rewardCount;
    private static String logTag = "AdsClass_iklan";

    /**
     * Opens the settings store just long enough to read the JSON and closes it before parsing.
     * Every id field below may be null, and each show or load method checks its id. Both
     * interstitials start loading here, so the object should be built some time before
     * showInterstitial is called.
     */
    public AdsManager(Context context) {
        this.context = context;
        this.context.getResources();
        JsonParser parser = new JsonParser(this.context);
        JsonCacheStore dbStore = new JsonCacheStore(this.context);
        dbStore.open();
        String dbSettingJsonOutput = dbStore.getJsonByUrl("DataBaseSettingApp");
        dbStore.close();

        bannerAdMobId = parser.getAdmobBannerId(dbSettingJsonOutput);
        rewardedAdMobId = parser.getAdmobRewardId(dbSettingJsonOutput);
        interstitialAdMobId = parser.getAdmobInterstitialId(dbSettingJsonOutput);

        bannerFbId = JsonParser.getFacebookBannerId(dbSettingJsonOutput);
        interstitialFbId = JsonParser.getFacebookInterstitialId(dbSettingJsonOutput);
        rewardedFbId = parser.getFacebookRewardId(dbSettingJsonOutput);

        // Ids for both networks are read either way. This flag only decides the order they are
        // tried in.
        adMobPrimary = JsonParser.isFacebookAdsDisabled(dbSettingJsonOutput);

        rewardCount = 0;
        loadAdMobInterstitial();
        if (interstitialFbId != null) {
            fbInterstitial = new h(this.context, interstitialFbId);
            // On b(...) the listener calls a() on fbInterstitial again. showFacebookInterstitial
            // later passes its own i to the same overload.
            fbInterstitial.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 error) {

                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    fbInterstitial.a();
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
            fbInterstitial.a();
        }
    }

    /**
     * Called from the constructor and from each AdMob onAdClosed. A new InterstitialAd is built
     * and a new request sent, so one show is followed by a fresh load.
     */
    private void loadAdMobInterstitial() {
        if (interstitialAdMobId != null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(interstitialAdMobId);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Loads only when StartApp is marked as used and its id is stored. Completing the video adds 3
     * download points: a stored 5 becomes 8.
     */
    public void loadStartAppAd() {
        if (AppPreferences.isStartAppIdUsed(context)) {
            if (AppPreferences.getStartAppId(context) != null) {
                startAppAd = new StartAppAd(this.context);
                startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
                startAppAd.setVideoListener(new VideoListener() {
                    @Override
                    public void onVideoCompleted() {
                        int numberOfDownload = AppPreferences.getNumberOfExistsDownload(context);
                        AppPreferences.setNumberOfExistsDownload(context, (numberOfDownload+3));
                        DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                    }
                });
            }
        }
    }

    /**
     * When adMobPrimary is true: if the AdMob ad is loaded it is shown and the intent starts on
     * close. Otherwise, if fbInterstitial exists and its b() is true, showFacebookInterstitial
     * takes over. Failing both, the intent starts at once. The other branch tries the networks in
     * the opposite order. A null intent means only an ad is shown, or nothing happens.
     */
    public void showInterstitial(final Intent intent) {
        if (adMobPrimary) {
            if (interstitialAd != null) {
                // The listener is set before the isLoaded check, and each call replaces the
                // listener from the previous call, so only the latest intent is started on close.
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
                } else if (fbInterstitial != null && fbInterstitial.b()) {
                    showFacebookInterstitial(intent);
                } else if (intent != null) {
                    context.startActivity(intent);
                }
            } else if (intent != null) {
                context.startActivity(intent);
            }
        } else {
            if (fbInterstitial != null) {
                if (fbInterstitial.b()) {
                    showFacebookInterstitial(intent);
                } else if (interstitialAd != null) {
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
                } else if (intent != null) {
                    context.startActivity(intent);
                }
            } else if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Uses the fixed BANNER size. The other network serves as a fallback inside the chosen method.
     */
    public void showBanner(final RelativeLayout layout) {
        if (adMobPrimary) {
            showAdMobBanner(layout, AdSize.BANNER);
        } else {
            showFacebookBanner(layout, AdSize.BANNER, e.a);
        }
    }

    /**
     * The layout stays hidden until onAdLoaded fires. On failure, a view from bannerFbId is added
     * to the same layout, next to the AdMob view that is already there. Every call adds new views,
     * so calling it twice on one layout stacks banners. Does nothing when bannerAdMobId is null.
     */
    public void showAdMobBanner(final RelativeLayout layout, final AdSize size) {
        layout.setVisibility(View.GONE);
        if (bannerAdMobId != null) {
            AdView bannerAdMob = new AdView(context);
            bannerAdMob.setAdUnitId(bannerAdMobId);
            bannerAdMob.setAdSize(size);
            AdRequest bannerRequest = new AdRequest.Builder().build();
            bannerAdMob.loadAd(bannerRequest);
            bannerAdMob.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    layout.setVisibility(View.GONE);
                    if (bannerFbId != null) {
                        // The fallback always uses e.a, whatever size the caller passed.
                        com.facebook.ads.f fBanner = new com.facebook.ads.f(context, bannerFbId, e.a);
                        fBanner.setAdListener(new com.facebook.ads.c() {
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

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(fBanner, params);
                        fBanner.a();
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

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(bannerAdMob, params);
        }
    }

    /**
     * Mirrors showAdMobBanner with the networks swapped. size is used only to build the AdMob
     * fallback, and facebookSize only for the view from bannerFbId.
     */
    public void showFacebookBanner(final RelativeLayout layout, final AdSize size, e facebookSize) {
        layout.setVisibility(View.GONE);
        if (bannerFbId != null) {
            com.facebook.ads.f fBanner = new com.facebook.ads.f(context, bannerFbId, facebookSize);
            fBanner.setAdListener(new com.facebook.ads.c() {
                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 error) {
                    layout.setVisibility(View.GONE);
                    // The AdMob fallback is created only when the call from a(ad, error) fires and
                    // an AdMob banner id exists.
                    if (bannerAdMobId != null) {
                        final AdView bannerAdMob = new AdView(context);
                        bannerAdMob.setAdUnitId(bannerAdMobId);
                        bannerAdMob.setAdSize(size);
                        AdRequest bannerRequest = new AdRequest.Builder().build();
                        bannerAdMob.loadAd(bannerRequest);
                        bannerAdMob.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                layout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                layout.setVisibility(View.GONE);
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

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(bannerAdMob, params);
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

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(fBanner, params);
            fBanner.a();
        }
    }

    /**
     * Uses the shared rewarded instance from MobileAds and loads it again on close, so repeated
     * showRewardedAd calls find a ready ad. Each onRewarded adds 3 to the download count and shows
     * a message.
     */
    public void loadAdMobRewarded() {
        if (rewardedAdMobId != null) {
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
                    // The next ad is requested here rather than in showRewardedAd.
                    rewardedVideoAd.loadAd(rewardedAdMobId, new AdRequest.Builder().build());
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    int numberOfDownload = AppPreferences.getNumberOfExistsDownload(context);
                    AppPreferences.setNumberOfExistsDownload(context, (numberOfDownload+3));
                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {

                }
            });
            rewardedVideoAd.loadAd(rewardedAdMobId, new AdRequest.Builder().build());
        }
    }

    /**
     * Builds rewardedVideo only when rewardedFbId is set. The listener's a() adds 3 download
     * points, and b() calls a() on rewardedVideo again.
     */
    public void loadFacebookRewarded() {
        if (rewardedFbId != null) {
            rewardedVideo = new l(context, rewardedFbId);
            rewardedVideo.a(new m() {
                @Override
                public void a() {
                    Log.d(logTag, "Rewarded video completed!");
                    int numberOfDownload = AppPreferences.getNumberOfExistsDownload(context);
                    AppPreferences.setNumberOfExistsDownload(context, (numberOfDownload+3));
                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 error) {
                    Log.e(logTag, "Rewarded video ad failed to load: " + error.b());
                }

                @Override
                public void b() {
                    Log.d(logTag, "Rewarded video ad closed!");
                    rewardedVideo.a();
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
            rewardedVideo.a();
        }
    }

    /**
     * isShown makes sure at most one network's ad appears per call: AdMob first, then
     * rewardedVideo when its c() is true, then StartApp when it is ready. If none is ready,
     * nothing is shown and no message appears.
     */
    public void showRewardedAd() {
        boolean isShown = false;

        if (rewardedVideoAd != null) {
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
                isShown = true;
            }
        }

        if (!isShown) {
            if (rewardedVideo != null) {
                if (rewardedVideo.c()) {
                    rewardedVideo.b();
                    isShown = true;
                }
            }
        }

        if (!isShown) {
            if (startAppAd!= null) {
                if (startAppAd.isReady()) {
                    startAppAd.showAd();
                }
            }
        }
    }

    /**
     * Replaces the listener from the constructor with one that also starts intent from b(...).
     * When b() on fbInterstitial is false, the intent starts at once without an ad. Nothing
     * happens when fbInterstitial is null.
     */
    public void showFacebookInterstitial(final Intent intent) {
        if (fbInterstitial != null) {
            fbInterstitial.a(new i() {
                @Override
                public void a(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 error) {

                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    fbInterstitial.a();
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
            if (fbInterstitial.b()) {
                fbInterstitial.c();
            } else if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Same choice as showBanner, but with SMART_BANNER for AdMob and e.c for the com.facebook.ads
     * view.
     */
    public void showSmartBanner(final RelativeLayout layout) {
        if (adMobPrimary) {
            showAdMobBanner(layout, AdSize.SMART_BANNER);
        } else {
            showFacebookBanner(layout, AdSize.SMART_BANNER, e.c);
        }
    }
}
