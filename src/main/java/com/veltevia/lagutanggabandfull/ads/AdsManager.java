/*
 * Reads the cached settings JSON once, in the constructor, to get AdMob and Facebook unit ids and
 * a network preference. It then chooses among AdMob, Facebook and StartApp for interstitials,
 * banners and rewarded videos. preferGoogle decides which network is tried first, and the show
 * paths fall back to the other network and then to starting the caller's Intent directly, so
 * navigation can still happen when no ad is ready. Interstitials start loading in the constructor,
 * but rewarded ads must first be prepared with loadAdMobRewarded, loadFacebookRewarded or
 * loadStartAppVideo before showRewardedAds can show anything. Each reward callback adds 3 to the
 * stored download point count.
 */
package com.veltevia.lagutanggabandfull.ads;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.veltevia.lagutanggabandfull.config.AppPreferences;
import com.veltevia.lagutanggabandfull.database.JsonCacheStore;
import com.veltevia.lagutanggabandfull.ui.DialogHelper;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdsManager {

    private static String TAG = "AdsClass_iklan";

    private final Context context;
    private InterstitialAd adMobInterstitial;
    private RewardedVideoAd adMobRewardedVideo;
    private h facebookInterstitial;

    private String bannerId;
    private String rewardedVideoId;
    private String facebookBannerId;
    private String facebookInterstitialId;
    private String facebookRewardedId;
    private String interstitialId;
    private l facebookRewarded;
    /**
     * The default is overwritten in the constructor with the result of
     * JsonParser.isFacebookAdsEnabled. When true, AdMob is tried first by showInterstitial,
     * showBanner and showSmartBanner.
     */
    private boolean preferGoogle = true; // google ads preference over facebook (true by default)

    /**
     * Stays null unless loadStartAppVideo finds StartApp enabled with an id, and showRewardedAds
     * checks for that.
     */
    StartAppAd startAppAd = null;

    private int rewardCount;

    /**
     * Opens the store, reads the settings and closes it before parsing, so an instance reflects
     * the cache as it was when constructed. A later settings update needs a new AdsManager. Any id
     * that parses as null disables that ad unit.
     */
    public AdsManager(Context ctx) {
        context = ctx;

        context.getResources();
        JsonParser jsonParser = new JsonParser(context);
        JsonCacheStore settingsStore = new JsonCacheStore(context);
        settingsStore.open();
        String jsonSettings = settingsStore.getDataJson("DataBaseSettingApp");
        settingsStore.close();

        bannerId = jsonParser.parseAdmobBannerId(jsonSettings);
        rewardedVideoId = jsonParser.parseAdmobRewardId(jsonSettings);
        interstitialId = jsonParser.parseAdmobInterstitialId(jsonSettings);
        facebookBannerId = JsonParser.parseFacebookBannerId(jsonSettings);
        facebookInterstitialId = JsonParser.parseFacebookInterstitialId(jsonSettings);
        facebookRewardedId = jsonParser.parseFacebookRewardId(jsonSettings);
        preferGoogle = JsonParser.isFacebookAdsEnabled(jsonSettings);
        rewardCount = 0;

        // Starts the AdMob interstitial loading right away, so it has the most time to be ready
        // before the first showInterstitial call.
        loadAdMobInterstitial();
        if (facebookInterstitialId != null) {
            facebookInterstitial = new h(context, facebookInterstitialId);
            facebookInterstitial.a(new i() {
                @Override
                public void a(com.facebook.ads.a a) {

                }

                @Override
                public void b(com.facebook.ads.a a) {
                    facebookInterstitial.a();
                }

                @Override
                public void c(com.facebook.ads.a a) {

                }

                @Override
                public void d(com.facebook.ads.a a) {

                }

                @Override
                public void e(com.facebook.ads.a a) {

                }

                @Override
                public void a(com.facebook.ads.a a, com.facebook.ads.b b) {

                }
            });
            facebookInterstitial.a();
        }
    }

    /**
     * Creates a new InterstitialAd each call and replaces the field, so a listener set earlier
     * stays with the old instance. showInterstitial therefore sets the listener again on every
     * call. The method does nothing when no interstitial id was parsed.
     */
    private void loadAdMobInterstitial() {
        if (interstitialId != null) {
            adMobInterstitial = new InterstitialAd(context);
            adMobInterstitial.setAdUnitId(interstitialId);

            AdRequest request = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();

            adMobInterstitial.loadAd(request);
        }
    }


    /**
     * Loads only when the preferences both enable StartApp and hold an id. On video completion the
     * stored download points grow by 3, for example from 2 to 5, and a message is shown.
     */
    public void loadStartAppVideo() {

        if (AppPreferences.isStartAppIdUse(context) &&
                AppPreferences.getStartAppId(context) != null) {

            startAppAd = new StartAppAd(context);
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            startAppAd.setVideoListener(new VideoListener() {
                @Override
                public void onVideoCompleted() {
                    // give reward to the user!
                    int pointEntry = AppPreferences.getNumberOfExistsDownload(context);
                    AppPreferences.setNumberOfExistsDownload(context, (pointEntry + 3));
                    DialogHelper.showMessage(context,
                            "Kamu mendapatkan tambahan 3 point download");
                }
            });
        }
    }

    /**
     * A null intent is allowed and means "show an ad without navigating". With preferGoogle true,
     * a loaded AdMob ad is shown and the intent starts when it is closed. Otherwise
     * showFacebookInterstitial is used when the Facebook object's b() check passes, and failing
     * that the intent starts at once. With preferGoogle false, the Facebook path is tried first
     * and AdMob second.
     */
    public void showInterstitial(final Intent intent) {

        if (preferGoogle){

            if (adMobInterstitial != null) {
                // Reloading before starting the intent means the next showInterstitial call has a
                // fresh ad on the way.
                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadAdMobInterstitial();

                        if (intent != null)
                            context.startActivity(intent);
                    }
                });
                if (adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                } else {
                    if (facebookInterstitial != null && facebookInterstitial.b())
                        showFacebookInterstitial(intent);
                    else if (intent != null)
                        context.startActivity(intent);
                }
            } else if (intent != null)
                context.startActivity(intent);

        } else {

            if (facebookInterstitial != null) {
                if (facebookInterstitial.b())
                    showFacebookInterstitial(intent);
                else if (adMobInterstitial != null) {
                    adMobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadAdMobInterstitial();

                            if (intent != null)
                                context.startActivity(intent);
                        }
                    });
                    if (adMobInterstitial.isLoaded()) {
                        adMobInterstitial.show();
                    } else {
                        if (intent != null)
                            context.startActivity(intent);
                    }
                } else if (intent != null)
                    context.startActivity(intent);
            }
        }
    }

    /**
     * Uses the standard banner size. showSmartBanner is the same flow with the smart banner size.
     */
    public void showBanner(RelativeLayout layout) {
        if (preferGoogle)
            showAdMobBanner(layout, AdSize.BANNER);
        else
            showFacebookBanner(layout, AdSize.BANNER, e.a);
    }

    /**
     * The layout stays hidden until an ad loads, so a failed or missing banner takes no space. If
     * bannerId is null, the layout stays hidden and Facebook is not tried.
     */
    public void showAdMobBanner(final RelativeLayout layout, final AdSize adSize) {
        layout.setVisibility(View.GONE);
        if (bannerId != null) {
            final AdView adView = new AdView(context);
            adView.setAdUnitId(bannerId);
            adView.setAdSize(adSize);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                }

                // On AdMob failure a Facebook banner is added to the same layout alongside the
                // AdMob view, and its callbacks then control the layout's visibility.
                @Override
                public void onAdFailedToLoad(int i) {
                    layout.setVisibility(View.GONE);
                    if (facebookBannerId != null) {
                        f adView = new f(context, facebookBannerId, e.a);
                        adView.setAdListener(new com.facebook.ads.c() {
                            @Override
                            public void d(com.facebook.ads.a a) {

                            }

                            @Override
                            public void e(com.facebook.ads.a a) {

                            }

                            @Override
                            public void c(com.facebook.ads.a a) {
                                layout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void a(com.facebook.ads.a a, com.facebook.ads.b b) {
                                layout.setVisibility(View.GONE);
                            }
                        });
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(adView, params);
                        adView.a();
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
                    layout.setVisibility(View.VISIBLE);
                }
            });

            // The view is added to the layout before loading completes, and visibility is driven
            // only by the listener callbacks.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(adView, params);
        }
    }

    /**
     * The mirror image of showAdMobBanner, with Facebook first. The adSize argument is used only
     * for the AdMob fallback, and the e value picks the Facebook size.
     */
    public void showFacebookBanner(final RelativeLayout layout, final AdSize adSize, e aS) {
        layout.setVisibility(View.GONE);
        if (facebookBannerId != null) {
            f adView = new f(context, facebookBannerId, aS);
            adView.setAdListener(new com.facebook.ads.c() {
                @Override
                public void d(com.facebook.ads.a a) {

                }

                @Override
                public void e(com.facebook.ads.a a) {

                }

                @Override
                public void c(com.facebook.ads.a a) {
                    layout.setVisibility(View.VISIBLE);
                }

                // This two-argument callback hides the layout and, when an AdMob id exists, adds
                // an AdMob banner of adSize as a second view in the same layout.
                @Override
                public void a(com.facebook.ads.a a, com.facebook.ads.b b) {
                    layout.setVisibility(View.GONE);
                    if (bannerId != null) {
                        final AdView adView = new AdView(context);
                        adView.setAdUnitId(bannerId);
                        adView.setAdSize(adSize);

                        AdRequest adRequest = new AdRequest.Builder()
                                .build();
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

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(adView, params);
                    }
                }
            });

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(adView, params);
            adView.a();
        }
    }

    /**
     * Tries AdMob, then Facebook, then StartApp, and shows only the first that is ready. The shown
     * flag stops a second ad from appearing. If none is ready, or none was loaded beforehand,
     * nothing happens and the caller gets no signal.
     */
    public void showRewardedAds() {
        boolean shown = false;
        if (adMobRewardedVideo != null && adMobRewardedVideo.isLoaded()) {
            adMobRewardedVideo.show();
            shown = true;
        }

        if (!shown) {
            if (facebookRewarded != null && facebookRewarded.c()) {
                facebookRewarded.b();
                shown = true;
            }
        }

        if (!shown) {
            if (startAppAd != null && startAppAd.isReady()) {
                startAppAd.showAd();
            }
        }
    }

    /**
     * Sets a new listener whose b callback calls a() on the interstitial and then starts the
     * intent. If the b() check passes, c() is called. Otherwise the intent starts at once, and
     * with no Facebook interstitial, nothing happens at all.
     */
    public void showFacebookInterstitial(final Intent intent) {

        if (facebookInterstitial != null){
            facebookInterstitial.a(new i() {
                @Override
                public void a(com.facebook.ads.a a) {

                }

                @Override
                public void b(com.facebook.ads.a a) {
                    facebookInterstitial.a();
                    if (intent != null)
                        context.startActivity(intent);
                }

                @Override
                public void c(com.facebook.ads.a a) {

                }

                @Override
                public void d(com.facebook.ads.a a) {

                }

                @Override
                public void e(com.facebook.ads.a a) {

                }

                @Override
                public void a(com.facebook.ads.a a, com.facebook.ads.b b) {

                }
            });
            if (facebookInterstitial.b()) {
                facebookInterstitial.c();
            } else if (intent != null)
                context.startActivity(intent);
        }
    }

    /**
     * On the Facebook path, SMART_BANNER only takes effect if the AdMob fallback runs, while e.c
     * is what is passed to Facebook.
     */
    public void showSmartBanner(RelativeLayout layout) {
        if (preferGoogle)
            showAdMobBanner(layout, AdSize.SMART_BANNER);
        else
            showFacebookBanner(layout, AdSize.SMART_BANNER, e.c);
    }

    /**
     * Builds a new rewarded object each call. The listener calls a() again in its no-argument b
     * callback, and its no-argument a callback adds 3 download points, for example 0 becomes 3.
     */
    public void loadFacebookRewarded() {
        if (facebookRewardedId != null) {
            facebookRewarded = new l(context, facebookRewardedId);
            facebookRewarded.a(new m() {
                @Override
                public void a(com.facebook.ads.a a, com.facebook.ads.b b) {
                    // Rewarded video ad failed to load
                    Log.e(TAG, "Rewarded video ad failed to load: " + b.b());
                }

                @Override
                public void c(com.facebook.ads.a a) {
                    // Rewarded video ad is loaded and ready to be displayed
                    Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
                }

                @Override
                public void d(com.facebook.ads.a a) {
                    // Rewarded video ad clicked
                    Log.d(TAG, "Rewarded video ad clicked!");
                }

                @Override
                public void e(com.facebook.ads.a a) {
                    // Rewarded video ad impression
                    Log.d(TAG, "Rewarded video ad impression logged!");
                }

                @Override
                public void b() {
                    // Rewarded video ad closed: load the next one
                    Log.d(TAG, "Rewarded video ad closed!");
                    facebookRewarded.a();
                }

                @Override
                public void a() {
                    // Rewarded video completed
                    Log.d(TAG, "Rewarded video completed!");
                    // Give reward to the user.
                    int pointEntry = AppPreferences.getNumberOfExistsDownload(context);
                    AppPreferences.setNumberOfExistsDownload(context, (pointEntry + 3));
                    DialogHelper.showMessage(context,
                            "Kamu mendapatkan tambahan 3 point download");
                }
            });
            facebookRewarded.a();
        }
    }

    /**
     * Uses the shared rewarded instance from MobileAds.getRewardedVideoAdInstance, so calling this
     * again replaces the listener on that same instance. It does nothing when no rewarded id was
     * parsed.
     */
    public void loadAdMobRewarded() {
        if (rewardedVideoId != null) {
            adMobRewardedVideo = MobileAds.getRewardedVideoAdInstance(context);
            adMobRewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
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
                    // Requests the next ad as soon as one closes, so a later showRewardedAds can
                    // find AdMob ready.
                    adMobRewardedVideo.loadAd(rewardedVideoId, new AdRequest.Builder().build());
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Reward the user.
                    int pointEntry = AppPreferences.getNumberOfExistsDownload(context);
                    AppPreferences.setNumberOfExistsDownload(context, (pointEntry + 3));
                    DialogHelper.showMessage(context,
                            "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {

                }
            });
            adMobRewardedVideo.loadAd(rewardedVideoId, new AdRequest.Builder().build());
        }
    }
}
