/*
 * Builds ad placements from the ad ids in the cached server settings and uses the useGoogleFirst
 * flag to choose between Google objects and the fields named for Facebook. The constructor reads
 * the settings once and starts the Google interstitial, and also the facebookInterstitial object
 * when its id exists. Banners, rewarded ads and the StartApp video are only set up when their
 * methods are called. Each banner method keeps its container hidden until an ad loads, and when
 * the first network's failure callback fires it builds one banner from the other network.
 * showInterstitialThenOpen shows whichever interstitial is ready and opens the given intent when
 * that ad closes, or at once when none is ready. Each of the three reward listeners adds 3 to the
 * stored download count.
 */
package com.veltevia.lagugeishabandfull.parsing;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.a_2;
import com.facebook.ads.b_2;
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
import com.veltevia.lagugeishabandfull.database.JsonCacheStore;
import com.veltevia.lagugeishabandfull.ui.DialogHelper;
import com.veltevia.lagugeishabandfull.settings.Preferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdsManager {

    private static String TAG = "AdsClass_iklan";
    /**
     * Null until loadStartAppRewarded passes its preference checks; showRewardedAd tries it last.
     */
    StartAppAd startAppAd = null;
    private h facebookInterstitial;
    private final Context context;
    private String googleBannerId;
    private String interstitialId;
    private int rewardCount;
    private RewardedVideoAd rewardedVideoAd;
    private String rewardedVideoId;
    /**
     * Defaults to true and is overwritten in the constructor from parseFacebookAdsFlag. When true,
     * banners and interstitials start with Google; when false, they start with the fields named
     * for Facebook.
     */
    private boolean useGoogleFirst = true;
    private String facebookBannerId;
    private String facebookInterstitialId;
    private l facebookRewardedAd;
    private String facebookRewardedId;
    private InterstitialAd interstitialAd;

    /**
     * Reads the cached settings once, so ad ids only change when a new AdsManager is built after
     * the settings have been saved again.
     */
    public AdsManager(Context context) {
        this.context = context;
        this.context.getResources();
        ResponseParser responseParser = new ResponseParser(context);
        JsonCacheStore dbHelper = new JsonCacheStore(context);
        dbHelper.open();
        String serverData = dbHelper.getData("DataBaseSettingApp");
        dbHelper.close();
        this.googleBannerId = responseParser.parseAdmobBannerId(serverData);
        this.rewardedVideoId = responseParser.parseAdmobRewardId(serverData);
        this.interstitialId = responseParser.parseAdmobInterstitialId(serverData);

        this.facebookBannerId = ResponseParser.parseFacebookBannerId(serverData);
        this.facebookInterstitialId = ResponseParser.parseFacebookInterstitialId(serverData);
        this.facebookRewardedId = responseParser.parseFacebookRewardId(serverData);
        this.useGoogleFirst = ResponseParser.parseFacebookAdsFlag(serverData);
        this.rewardCount = 0;
        loadInterstitial();
        // The listener's one-argument b callback calls a() on the same object, which is the call
        // made right after creating it, so that call repeats after each b event.
        if (this.facebookInterstitialId != null) {
            this.facebookInterstitial = new h(context, this.facebookInterstitialId);
            this.facebookInterstitial.a(new i() {
                public void a(a_2 ad, b_2 error) {
                }

                public void a(a_2 ad) {
                }

                public void b(a_2 ad) {
                    AdsManager.this.facebookInterstitial.a();
                }

                public void c(a_2 ad) {
                }

                public void d(a_2 ad) {
                }

                public void e(a_2 ad) {
                }
            });
            this.facebookInterstitial.a();
        }
    }

    /**
     * Builds a new InterstitialAd on every call rather than reusing the old one. The onAdClosed
     * handlers call it again, so a fresh ad is requested after each display. With no interstitial
     * id the field stays null.
     */
    private void loadInterstitial() {
        if (this.interstitialId != null) {
            this.interstitialAd = new InterstitialAd(this.context);
            this.interstitialAd.setAdUnitId(this.interstitialId);
            AdRequest.Builder builderRequest = new AdRequest.Builder();
            AdRequest adRequest = builderRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            this.interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Needs both the stored in-use flag and a stored StartApp id. Each completed video adds 3 to
     * the download count and shows a message.
     */
    public void loadStartAppRewarded() {
        if (Preferences.isStartAppInUse(this.context) && Preferences.getStartAppId(this.context) != null) {
            this.startAppAd = new StartAppAd(this.context);
            this.startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            this.startAppAd.setVideoListener(new VideoListener() {
                public void onVideoCompleted() {
                    int count = Preferences.getDownloadCount(AdsManager.this.context);
                    Preferences.setDownloadCount(AdsManager.this.context, count + 3);
                    DialogHelper.showMessage(AdsManager.this.context, "Kamu mendapatkan tambahan 3 point download");
                }
            });
        }
    }

    /**
     * Picks the first network from useGoogleFirst. The fallback to the other network happens
     * inside the loader's failure callback, not here.
     */
    public void showBanner(RelativeLayout adViewContainer) {
        if (this.useGoogleFirst) {
            loadGoogleBanner(adViewContainer, AdSize.BANNER);
        } else {
            loadFacebookBanner(adViewContainer, AdSize.BANNER, e.a);
        }
    }

    public void showSmartBanner(RelativeLayout adViewContainer) {
        if (this.useGoogleFirst) {
            loadGoogleBanner(adViewContainer, AdSize.SMART_BANNER);
        } else {
            loadFacebookBanner(adViewContainer, AdSize.SMART_BANNER, e.c);
        }
    }

    /**
     * Hides the container first and only shows it in onAdLoaded, so an empty container takes no
     * space. With no Google id nothing is added and the container stays hidden, even when a
     * Facebook id exists.
     */
    public void loadGoogleBanner(final RelativeLayout adViewContainer, final AdSize adSize) {
        adViewContainer.setVisibility(View.GONE);
        if (this.googleBannerId != null) {
            AdView adView = new AdView(this.context);
            adView.setAdUnitId(this.googleBannerId);
            adView.setAdSize(adSize);
            com.google.android.gms.ads.AdRequest.Builder builderRequest = new com.google.android.gms.ads.AdRequest.Builder();
            AdRequest adRequest = builderRequest.build();
            adView.loadAd(adRequest);

            // google listener
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                }

                // On failure a second banner is built from facebookBannerId, always with e.a
                // whatever adSize was asked for. It is added next to the failed AdView, which
                // stays in the container, and the container becomes visible again only in that
                // banner's c callback.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adViewContainer.setVisibility(View.GONE);
                    if (AdsManager.this.facebookBannerId != null) {
                        final com.facebook.ads.f fbBanner = new com.facebook.ads.f(AdsManager.this.context, AdsManager.this.facebookBannerId, e.a);
                        fbBanner.setAdListener(new com.facebook.ads.c() {
                            @Override
                            public void a(a_2 ad, b_2 error) {
                                adViewContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void c(a_2 ad) {
                                adViewContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void d(a_2 ad) {

                            }

                            @Override
                            public void e(a_2 ad) {

                            }
                        });
                        RelativeLayout.LayoutParams abp = new RelativeLayout.LayoutParams(-2, -2);
                        abp.addRule(14);
                        adViewContainer.addView(fbBanner, abp);
                        fbBanner.a();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdLoaded() {
                    adViewContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                }

            });
            RelativeLayout.LayoutParams abp = new RelativeLayout.LayoutParams(-2, -2);
            abp.addRule(14);
            adViewContainer.addView(adView, abp);
        }
    }

    /**
     * Mirrors loadGoogleBanner with the roles swapped. The container stays hidden until the c
     * callback, and the adSize parameter is used only by the Google fallback, while facebookAdSize
     * sizes the first banner.
     */
    public void loadFacebookBanner(final RelativeLayout adViewContainer, final AdSize adSize, e facebookAdSize) {
        adViewContainer.setVisibility(View.GONE);
        if (this.facebookBannerId != null) {
            final com.facebook.ads.f fbBanner = new com.facebook.ads.f(this.context, this.facebookBannerId, facebookAdSize);
            fbBanner.setAdListener(new com.facebook.ads.c() {
                // The two-argument callback hides the container and, when a Google id exists, adds
                // a Google AdView of the requested adSize that shows the container again in
                // onAdLoaded.
                @Override
                public void a(a_2 ad, b_2 error) {
                    adViewContainer.setVisibility(View.GONE);
                    if (AdsManager.this.googleBannerId != null) {
                        AdView googleBanner = new AdView(AdsManager.this.context);
                        googleBanner.setAdUnitId(AdsManager.this.googleBannerId);
                        googleBanner.setAdSize(adSize);
                        com.google.android.gms.ads.AdRequest.Builder builderRequest = new com.google.android.gms.ads.AdRequest.Builder();
                        AdRequest adRequest = builderRequest.build();
                        googleBanner.loadAd(adRequest);

                        // iklan google ketika iklan fb gagal
                        googleBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                adViewContainer.setVisibility(View.GONE);

                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                            @Override
                            public void onAdLoaded() {
                                adViewContainer.setVisibility(View.VISIBLE);
                            }


                            @Override
                            public void onAdOpened() {
                            }

                        });
                        RelativeLayout.LayoutParams abp = new RelativeLayout.LayoutParams(-2, -2);
                        abp.addRule(14);
                        adViewContainer.addView(googleBanner, abp);
                    }
                }

                @Override
                public void c(a_2 ad) {
                    adViewContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void d(a_2 ad) {

                }

                @Override
                public void e(a_2 ad) {

                }
            });
            RelativeLayout.LayoutParams abp = new RelativeLayout.LayoutParams(-2, -2);
            abp.addRule(14);
            adViewContainer.addView(fbBanner, abp);
            fbBanner.a();
        }
    }

    /**
     * Tries Google first, then facebookRewardedAd (only when its c() returns true), then StartApp,
     * and shows at most one. Each field stays null until its load method has run, so calling this
     * before any load shows nothing.
     */
    public void showRewardedAd() {
        boolean shown = false;
        if (this.rewardedVideoAd != null && this.rewardedVideoAd.isLoaded()) {
            this.rewardedVideoAd.show();
            shown = true;
        }
        if (!shown && this.facebookRewardedAd != null && this.facebookRewardedAd.c()) {
            this.facebookRewardedAd.b();
            shown = true;
        }
        if (!shown && this.startAppAd != null && this.startAppAd.isReady()) {
            this.startAppAd.showAd();
        }
    }

    /**
     * Replaces the constructor's listener with one whose b callback also opens the intent. When
     * facebookInterstitial is null, nothing happens and the intent is not opened.
     */
    public void showFacebookInterstitialThenOpen(final Intent intent) {
        if (this.facebookInterstitial != null) {
            this.facebookInterstitial.a(new i() {
                public void a(a_2 ad, b_2 error) {
                }

                public void a(a_2 ad) {
                }

                public void b(a_2 ad) {
                    AdsManager.this.facebookInterstitial.a();
                    if (intent != null) {
                        AdsManager.this.context.startActivity(intent);
                    }
                }

                public void c(a_2 ad) {
                }

                public void d(a_2 ad) {
                }

                public void e(a_2 ad) {
                }
            });
            // When b() returns false the intent opens right away instead of waiting for a
            // callback.
            if (this.facebookInterstitial.b()) {
                this.facebookInterstitial.c();
            } else if (intent != null) {
                this.context.startActivity(intent);
            }
        }
    }

    /**
     * For example, with useGoogleFirst true, the Google ad not loaded and facebookInterstitial.b()
     * true, the call passes to showFacebookInterstitialThenOpen; if neither is ready, the intent
     * opens directly. With useGoogleFirst false the order is reversed, except that a null
     * facebookInterstitial returns without opening the intent even when a Google ad exists.
     */
    public void showInterstitialThenOpen(final Intent intent) {
        if (this.useGoogleFirst) {
            if (this.interstitialAd != null) {
                // Set before the isLoaded check, so closing a shown ad first requests a new
                // interstitial through loadInterstitial and then opens the intent.
                this.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdsManager.this.loadInterstitial();
                        if (intent != null) {
                            AdsManager.this.context.startActivity(intent);
                        }
                    }
                });
                if (this.interstitialAd.isLoaded()) {
                    this.interstitialAd.show();
                } else if (this.facebookInterstitial != null && this.facebookInterstitial.b()) {
                    showFacebookInterstitialThenOpen(intent);
                } else if (intent != null) {
                    this.context.startActivity(intent);
                }
            } else if (intent != null) {
                this.context.startActivity(intent);
            }
        } else if (this.facebookInterstitial == null) {
        } else {
            if (this.facebookInterstitial.b()) {
                showFacebookInterstitialThenOpen(intent);
                return;
            }
            if (this.interstitialAd == null) {
                if (intent != null) {
                    this.context.startActivity(intent);
                }
                return;
            }
            this.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AdsManager.this.loadInterstitial();
                    if (intent != null) {
                        AdsManager.this.context.startActivity(intent);
                    }
                }
            });
            if (this.interstitialAd.isLoaded()) {
                this.interstitialAd.show();
            } else if (intent != null) {
                this.context.startActivity(intent);
            }
        }
    }

    /**
     * Creates the rewarded object and its listener, then calls a() on it. The listener's
     * no-argument b callback repeats that a() call, and the no-argument a callback adds 3 to the
     * download count and shows a message.
     */
    public void loadFacebookRewarded() {
        if (this.facebookRewardedId != null) {
            this.facebookRewardedAd = new l(this.context, this.facebookRewardedId);
            this.facebookRewardedAd.a(new m() {
                public void c(a_2 ad) {
                    Log.d(AdsManager.TAG, "Rewarded video ad is loaded and ready to be displayed!");
                }

                public void d(a_2 ad) {
                    Log.d(AdsManager.TAG, "Rewarded video ad clicked!");
                }

                public void e(a_2 ad) {
                    Log.d(AdsManager.TAG, "Rewarded video ad impression logged!");
                }

                public void a(a_2 ad, b_2 error) {
                    Log.e(AdsManager.TAG, "Rewarded video ad failed to load: " + error.b());
                }

                public void b() {
                    Log.d(AdsManager.TAG, "Rewarded video ad closed!");
                    AdsManager.this.facebookRewardedAd.a();
                }

                public void a() {
                    Log.d(AdsManager.TAG, "Rewarded video completed!");
                    int count = Preferences.getDownloadCount(AdsManager.this.context);
                    Preferences.setDownloadCount(AdsManager.this.context, count + 3);
                    DialogHelper.showMessage(AdsManager.this.context, "Kamu mendapatkan tambahan 3 point download");
                }
            });
            this.facebookRewardedAd.a();
        }
    }

    /**
     * Uses the shared rewarded instance from MobileAds and requests an ad only when a reward id
     * was found in the settings; onRewarded adds 3 to the download count.
     */
    public void loadGoogleRewarded() {
        if (this.rewardedVideoId != null) {
            this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this.context);
            this.rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                public void onRewarded(RewardItem rewardItem) {
                    int count = Preferences.getDownloadCount(AdsManager.this.context);
                    Preferences.setDownloadCount(AdsManager.this.context, count + 3);
                    DialogHelper.showMessage(AdsManager.this.context, "Kamu mendapatkan tambahan 3 point download");

                }

                public void onRewardedVideoStarted() {

                }

                // Requests the next ad as soon as one closes, so showRewardedAd can find a loaded
                // ad on its next call.
                public void onRewardedVideoAdClosed() {
                    AdsManager.this.rewardedVideoAd.loadAd(AdsManager.this.rewardedVideoId, new AdRequest.Builder().build());
                }

                public void onRewardedVideoAdLeftApplication() {

                }

                public void onRewardedVideoAdFailedToLoad(int i) {

                }

                public void onRewardedVideoAdLoaded() {

                }

                public void onRewardedVideoAdOpened() {

                }
            });
            this.rewardedVideoAd.loadAd(this.rewardedVideoId, new AdRequest.Builder().build());
        }
    }
}
