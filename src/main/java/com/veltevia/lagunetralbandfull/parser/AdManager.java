/*
 * Wraps the Google, Facebook and StartApp ad SDKs behind one set of calls that fall back from one
 * network to another. The constructor reads ad unit ids and a network-order flag from the settings
 * JSON that SplashActivity caches, and preloads interstitials. showInterstitial shows whichever
 * interstitial is ready and starts the given Intent when the ad closes, or straight away if no ad
 * is ready. Banners try one network first and fall back to the other when loading fails, keeping
 * the layout hidden until an ad loads. Rewarded videos must first be prepared by
 * loadGoogleRewarded, loadFacebookRewarded or loadStartAppVideo. showRewardedVideo then tries them
 * in a fixed order, and every completed reward adds 3 download points.
 */
package com.veltevia.lagunetralbandfull.parser;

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
import com.veltevia.lagunetralbandfull.database.JsonCacheStore;
import com.veltevia.lagunetralbandfull.helper.DialogHelper;
import com.veltevia.lagunetralbandfull.preferences.AppPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdManager
{
    private final Context context;

    private InterstitialAd interstitial;
    private RewardedVideoAd rewardedVideo;
    private l fbRewardedVideo;

    private String rewardedVideoId;
    private String interstitialId;
    private String bannerId;

    private h fbInterstitial;
    private String fbInterstitialId;
    private String fbBannerId;
    private String fbRewardedId;

    /**
     * Read by showInterstitial, showBanner and showSmartBanner to pick which network goes first.
     * The constructor overwrites this default with the parsed flag.
     */
    private boolean googleFirst = true;

    private int adCounter;

    /**
     * Stays null until loadStartAppVideo passes both of its checks, and showRewardedVideo skips
     * StartApp while it is null.
     */
    StartAppAd startAppAd = null;

    private static String TAG = "AdsClass_iklan";

    /**
     * All ids come from the cached "DataBaseSettingApp" entry, so this class depends on that entry
     * having been saved first. Any id that is missing stays null, and the methods that need it
     * fall through to their no-ad path.
     */
    public AdManager(Context ctx) {

        context = ctx;

        context.getResources();
        ResponseParser parser = new ResponseParser(context);

        JsonCacheStore store = new JsonCacheStore(context);
        store.open();
        // The store is opened and closed around this single read, and nothing here keeps it open.
        String data = store.getData("DataBaseSettingApp");
        store.close();

        this.bannerId = parser.parseAdmobBannerId(data);
        this.rewardedVideoId = parser.parseAdmobRewardId(data);
        this.interstitialId = parser.parseAdmobInterstitialId(data);

        //load facebook data
        this.fbBannerId = ResponseParser.parseFacebookBannerId(data);
        this.fbInterstitialId = ResponseParser.parseFacebookInterstitialId(data);
        this.fbRewardedId = parser.parseFacebookRewardId(data);

        //whether Google ads are tried before Facebook ads
        this.googleFirst = ResponseParser.parseAdsFacebookFlag(data);

        this.adCounter = 0;



        // Must come after interstitialId is parsed, because loadInterstitial does nothing while
        // that id is null.
        this.loadInterstitial();

        //preload facebook interstitial
        if (fbInterstitialId != null) {
            // The listener below is attached before a() is called at the end of this block.
            fbInterstitial = new h(context, fbInterstitialId);

            fbInterstitial.a(new i() {
                @Override
                public void d(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void c(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    // When the listener's b callback fires, a() is called again, the same call
                    // made right after the listener is attached.
                    fbInterstitial.a();
                }

                @Override
                public void a(com.facebook.ads.a_2 ad) {
                }

                @Override
                public void e(com.facebook.ads.a_2 ad) {

                }
            });
            fbInterstitial.a();
        }
    }

    /**
     * Each call builds a new InterstitialAd and replaces the field. An ad listener attached to the
     * old object does not carry over, which is why showInterstitial attaches its listener again on
     * every call.
     */
    private void loadInterstitial() {

        if (interstitialId != null) {
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(interstitialId);

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

            interstitial.loadAd(adRequest);
        }
    }

    public void loadStartAppVideo() {
        // Nothing is loaded unless StartApp use is switched on and a StartApp id is stored.
        if (AppPreferences.isStartAppIdUse(context)) {
            String startAppId = AppPreferences.getStartAppId(context);
            if (startAppId != null) {
                startAppAd = new StartAppAd(context);
                startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
                startAppAd.setVideoListener(new com.startapp.android.publish.adsCommon.VideoListener() {
                    @Override
                    public void onVideoCompleted() {
                        // Adds 3 to the stored download count: 2 becomes 5, and the user is shown
                        // a message.
                        int chance = AppPreferences.getNumberOfExistsDownload(context);
                        chance += 3;
                        AppPreferences.setNumberOfExistsDownload(context, chance);
                        DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                    }
                });
            }
        }
    }

    /**
     * The intent may be null. In that case only the ad, if any, is shown, and no screen is opened
     * afterwards.
     */
    public void showInterstitial(final Intent intent) {

        if (googleFirst) {

            if (interstitial != null) {
                // The listener is attached before show, so closing the ad first reloads a fresh
                // interstitial and then starts the intent.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadInterstitial();
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                });

                if (interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    // The Facebook interstitial is used as a fallback only when the Google one
                    // exists but has not loaded and fbInterstitial.b() returns true.
                    if (fbInterstitial != null && fbInterstitial.b()) {
                        showFacebookInterstitial(intent);
                    } else {
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                }
            } else {
                // When the Google interstitial was never created, the Facebook one is not tried in
                // this branch and the intent starts at once.
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        } else {
            // Facebook-first order: showFacebookInterstitial when b() is true, otherwise the
            // Google interstitial, otherwise just the intent.
            if (fbInterstitial != null) {
                if (fbInterstitial.b()) {
                    showFacebookInterstitial(intent);
                } else if (interstitial != null) {

                    // The Google interstitial gets the same close listener as in the Google-first
                    // branch.
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadInterstitial();
                            if (intent != null) {
                                context.startActivity(intent);
                            }
                        }
                    });

                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    } else {
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                } else if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }

    }

    public void showBanner(final RelativeLayout layout) {


        // The banner uses the standard Google size, with e.a as the Facebook size.
        if (googleFirst) {
            loadGoogleBanner(layout, AdSize.BANNER);
        } else {
            loadFacebookBanner(layout, AdSize.BANNER, e.a);
        }
    }

    public void loadGoogleBanner(final RelativeLayout layout, final AdSize adSize) {
        // The layout stays hidden until one of the listeners reports a loaded ad.
        layout.setVisibility(View.GONE);
        if (bannerId != null) {

            AdView adView = new AdView(context);
            adView.setAdUnitId(bannerId);
            adView.setAdSize(adSize);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // On failure, a Facebook banner is added to the same layout, next to the
                    // Google view that failed. The layout becomes visible only if the Facebook
                    // banner loads.
                    layout.setVisibility(View.GONE);
                    if (fbBannerId != null) {

                        com.facebook.ads.f adView = new com.facebook.ads.f(context, fbBannerId, e.a);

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

                        RelativeLayout.LayoutParams adParams =
                                new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        layout.addView(adView, adParams);

                        adView.a();
                    }

                }

                @Override
                public void onAdLoaded() {
                    layout.setVisibility(View.VISIBLE);
                }


            });

            // The Google view is added at once, before it has loaded, while the listener above
            // controls whether the layout shows.
            RelativeLayout.LayoutParams adParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            layout.addView(adView, adParams);

        }
    }

    /**
     * facebookSize sizes the Facebook banner, and adSize is used only for the Google fallback
     * created when the Facebook banner reports an error.
     */
    public void loadFacebookBanner(final RelativeLayout layout, final AdSize adSize, e facebookSize) {
        layout.setVisibility(View.GONE);
        if (fbBannerId != null) {
            com.facebook.ads.f adView = new com.facebook.ads.f(context, fbBannerId, facebookSize);

            adView.setAdListener(new com.facebook.ads.c() {
                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
                    // If the Facebook banner fails, a Google banner with bannerId is tried in the
                    // same layout.
                    layout.setVisibility(View.GONE);

                    if (bannerId != null) {

                        AdView adView = new AdView(context);
                        adView.setAdUnitId(bannerId);
                        adView.setAdSize(adSize);

                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);

                        adView.setAdListener(new AdListener(){
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                layout.setVisibility(View.GONE);

                            }

                            @Override
                            public void onAdLoaded() {
                                layout.setVisibility(View.VISIBLE);
                            }


                        });

                        RelativeLayout.LayoutParams adParams =
                                new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        layout.addView(adView, adParams);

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

            RelativeLayout.LayoutParams adParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            layout.addView(adView, adParams);
            adView.a();



        }
    }

    /**
     * Tries the Google, Facebook and StartApp rewarded videos in that order. The successful flag
     * stops after the first ready ad, so at most one is shown. Each of the three stays unused
     * unless its load method has been called.
     */
    public void showRewardedVideo() {

        boolean successful = false;

        if (rewardedVideo != null) {
            if (rewardedVideo.isLoaded()) {
                rewardedVideo.show();
                successful = true;
            }
        }

        if (!successful && fbRewardedVideo != null) {
            if (fbRewardedVideo.c()) {
                fbRewardedVideo.b();
                successful = true;
            }
        }

        if (!successful && startAppAd != null) {
            if (startAppAd.isReady()) {
                startAppAd.showAd();
                successful = true;
            }
        }

    }

    public void showFacebookInterstitial(final Intent intent) {

        if (fbInterstitial != null) {

            // This replaces the listener set in the constructor. When its b callback fires, it
            // calls a() again and then starts the intent.
            fbInterstitial.a(new i() {
                @Override
                public void d(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void c(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                    fbInterstitial.a();
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }

                @Override
                public void a(com.facebook.ads.a_2 ad) {
                }

                @Override
                public void e(com.facebook.ads.a_2 ad) {

                }
            });

            // If fbInterstitial.b() is false, the user moves on through the intent without an ad.
            if (fbInterstitial.b()) {
                fbInterstitial.c();
            } else {
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    }

    public void showSmartBanner(final RelativeLayout layout) {

        // Same network choice as showBanner, but with SMART_BANNER and e.c as the sizes.
        if (googleFirst) {
            loadGoogleBanner(layout, AdSize.SMART_BANNER);
        } else {
            loadFacebookBanner(layout, AdSize.SMART_BANNER, e.c);
        }
    }

    public void loadFacebookRewarded() {

        if (fbRewardedId != null) {

            // A new object is built on each call and replaces any earlier one in fbRewardedVideo.
            fbRewardedVideo = new l(context, fbRewardedId);

            fbRewardedVideo.a(new m() {
                @Override
                public void a()
                {
                    Log.d(TAG, "Rewarded video completed!");
                    // Same reward as the other networks: the stored count rises by 3, so 0 becomes
                    // 3.
                    int chance = AppPreferences.getNumberOfExistsDownload(context);
                    chance += 3;
                    AppPreferences.setNumberOfExistsDownload(context, chance);
                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError)
                {
                    Log.e(TAG, "Rewarded video ad failed to load: " + adError.b());
                }

                @Override
                public void b()
                {
                    Log.d(TAG, "Rewarded video ad closed!");
                    fbRewardedVideo.a(); // Load the ad again
                }

                @Override
                public void c(com.facebook.ads.a_2 ad)
                {
                    Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
                }

                @Override
                public void d(com.facebook.ads.a_2 ad)
                {
                    Log.d(TAG, "Rewarded video ad clicked!");
                }

                @Override
                public void e(com.facebook.ads.a_2 ad)
                {
                    Log.d(TAG, "Rewarded video ad impression logged!");
                }
            });
            fbRewardedVideo.a();
        }


    }


    public void loadGoogleRewarded() {
        if (rewardedVideoId != null) {

            // The instance comes from MobileAds and is reloaded on close, so a later
            // showRewardedVideo can find an ad ready.
            rewardedVideo = MobileAds.getRewardedVideoAdInstance(context);

            rewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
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
                    // Reloads with the same id after every close, so a further reward can be
                    // offered without calling this method again.
                    rewardedVideo.loadAd(rewardedVideoId, new AdRequest.Builder().build());
                }

                @Override
                public void onRewarded(RewardItem reward) {
                    // The stored download count rises by 3, for example 1 to 4, and a message
                    // confirms it.
                    int chance = AppPreferences.getNumberOfExistsDownload(context);
                    chance += 3;
                    AppPreferences.setNumberOfExistsDownload(context, chance);
                    DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override

                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                }
            });

            rewardedVideo.loadAd(rewardedVideoId, new AdRequest.Builder().build());
        }
    }
}
