/*
 * Picks and shows ads from AdMob, Facebook and StartApp, with unit IDs parsed from the settings
 * JSON cached under "DataBaseSettingApp". The constructor reads that cache once and parses a flag
 * that decides which network is tried first. It then creates the interstitials whose IDs are
 * present. showInterstitial and the banner methods try the preferred network and fall back to the
 * other, and an optional Intent is started after the ad closes, or at once when no ad is ready.
 * Rewarded videos must be loaded through the three load methods before showRewardedVideo, whose
 * reward handlers each add 3 to the stored download count.
 */
package com.veltevia.laguwayangfull.ads;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.a_2;
import com.facebook.ads.b_2;
import com.facebook.ads.c;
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
import com.veltevia.laguwayangfull.database.JsonCacheDao;
import com.veltevia.laguwayangfull.dialog.DialogUtils;
import com.veltevia.laguwayangfull.prefs.AppPrefs;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdsManager {

	/**
	 * Tag for the log lines written by the Facebook rewarded listener.
	 */
	private static String TAG = "AdsClass_iklan";

	private InterstitialAd adMobInterstitial;
	private h fbInterstitial;
	private RewardedVideoAd adMobRewarded;
	private l fbRewarded;

	/**
	 * Set from parseAdsFacebookFlag; true sends showInterstitial, showBanner and showSmartBanner
	 * down the AdMob path first, false down the Facebook path.
	 */
	private boolean useAdMobFirst = true;
	
	private String adMobBannerId;
	private String adMobRewardedId;
	private String adMobInterstitialId;
	
	private String fbBannerId;
	private String fbInterstitialId;
	private String fbRewardedId;
	
	private int attempts;
	
	

	private final Context context;
    /**
     * Stays null until loadStartAppRewarded passes both preference checks; showRewardedVideo tests
     * for null before using it.
     */
    StartAppAd startAppAd = null;
	/**
	 * The cache is opened, read and closed before any parsing, so a missing or empty settings row
	 * yields whatever the parsers return for it, and the matching ads are skipped by the null ID
	 * checks.
	 */
	public AdsManager(Context context) {
		super();
		this.context = context;
		context.getResources();

		JsonParser jsonParser = new JsonParser(context);
		JsonCacheDao dbHelper = new JsonCacheDao(context);
		dbHelper.open();
		String settingAppDb = dbHelper.getDataByUrl("DataBaseSettingApp");
		dbHelper.close();

		adMobBannerId = jsonParser.parseAdmobBannerId(settingAppDb);
		adMobRewardedId = jsonParser.parseAdmobRewardId(settingAppDb);
		adMobInterstitialId = jsonParser.parseAdmobInterstitialId(settingAppDb);

		fbBannerId = JsonParser.parseFacebookBannerId(settingAppDb);
		fbInterstitialId = JsonParser.parseFacebookInterstitialId(settingAppDb);
		fbRewardedId = jsonParser.parseFacebookRewardId(settingAppDb);

		useAdMobFirst = JsonParser.parseAdsFacebookFlag(settingAppDb);

		attempts = 0;

		loadAdMobInterstitial();
		
		// Without a Facebook interstitial ID, fbInterstitial stays null and every later Facebook
		// interstitial branch is skipped.
		if (fbInterstitialId != null) {
			fbInterstitial = new h(context, fbInterstitialId);
		
			fbInterstitial.a(new i() {
				@Override
				public void a(a_2 ad) {}
				
				@Override
				public void e(a_2 ad) {}
				
				@Override
				public void d(a_2 ad) {}
				
				@Override
				public void c(a_2 ad) {}
				
				@Override
				public void b(a_2 ad) {
					// reload once the interstitial has been dismissed
					fbInterstitial.a();
				}
				
				@Override
				public void a(a_2 ad, b_2 adError) {}
			});
		
			fbInterstitial.a();
		}
	}
	
	/**
	 * Replaces adMobInterstitial with a new instance on each call, so any listener set on the old
	 * one is dropped. It is called from the constructor and from each onAdClosed, which gives
	 * showInterstitial a fresh ad for the next show.
	 */
	private void loadAdMobInterstitial() {
		if (adMobInterstitialId != null) {
			adMobInterstitial = new InterstitialAd(context);
			adMobInterstitial.setAdUnitId(adMobInterstitialId);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.build();

			adMobInterstitial.loadAd(adRequest);
		}
    }

    /**
     * Needs both the StartApp preference flag and a non-null stored ID. On completion the download
     * count goes up by 3, e.g. 5 becomes 8, and a message is shown.
     */
    public void loadStartAppRewarded() {
        if (AppPrefs.isStartAppIdUsed(context) && AppPrefs.getStartAppId(context) != null) {
            startAppAd = new StartAppAd(context);
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            startAppAd.setVideoListener(new VideoListener() {
                @Override
                public void onVideoCompleted() {
                    int nbDownload = AppPrefs.getNumberOfExistsDownload(context);
                    AppPrefs.setNumberOfExistsDownload(context, nbDownload + 3);

                    DialogUtils.showMessage(context, "Kamu mendapatkan tambahan 3 point download");

                }
            });
        }
    }

    /**
     * A null intent means no navigation, only the ad. With AdMob first, a loaded AdMob ad is shown
     * and the intent starts on close. Otherwise, if fbInterstitial.b() is true,
     * showFacebookInterstitial is used; else the intent starts immediately. If no AdMob
     * interstitial exists, this branch starts the intent without checking Facebook.
     */
    public void showInterstitial(final Intent intent) {
        if (useAdMobFirst) {
            if (adMobInterstitial != null) {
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
                } else if (fbInterstitial != null && fbInterstitial.b()) {
                    showFacebookInterstitial(intent);

                } else {
                    if (intent != null)
                        context.startActivity(intent);
                }
            } else {
                if (intent != null)
                    context.startActivity(intent);
            }
        } else {
            // The Facebook-first branch only proceeds when fbInterstitial exists; when
            // fbInterstitial.b() is false, AdMob is tried with the same close-then-navigate
            // listener.
            if (fbInterstitial != null) {
                if (fbInterstitial.b()) {
                    showFacebookInterstitial(intent);
                } else if (adMobInterstitial != null) {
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
                } else if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    }
	
	/**
	 * Uses the standard AdMob size, or the Facebook size constant e.a, depending on useAdMobFirst.
	 */
	public void showBanner(final RelativeLayout layout) {
		if (useAdMobFirst) {
			showAdMobBanner(layout, AdSize.BANNER);
		} else {
			showFacebookBanner(layout, AdSize.BANNER, e.a);
		}
	}
	
	/**
	 * The layout stays hidden until an ad loads. The AdView is added right away. On failure a
	 * Facebook banner is added to the same layout as a second child, so the layout becomes visible
	 * if either one loads.
	 */
	public void showAdMobBanner(final RelativeLayout layout, final AdSize adSize) {
		layout.setVisibility(View.GONE);
		
		if (adMobBannerId != null) {
	        AdView adView = new AdView(context);
	        adView.setAdUnitId(adMobBannerId);
	        adView.setAdSize(adSize);
	
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    layout.setVisibility(View.GONE);

                    // fall back to the Facebook banner
                    if (fbBannerId != null) {
                        // The fallback always uses e.a, whatever adSize was passed, so a
                        // smart-banner request falls back to the same Facebook size as a standard
                        // one.
                        final f fbBanner = new f(context, fbBannerId, e.a);
                        fbBanner.setAdListener(new c() {
                            @Override
                            public void c(a_2 ad) {
                                layout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void a(a_2 ad, b_2 adError) {
                                layout.setVisibility(View.GONE);
                            }

                            @Override
                            public void e(a_2 ad) {
                            }

                            @Override
                            public void d(a_2 ad) {
                            }
                        });

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layout.addView(fbBanner, layoutParams);
                        fbBanner.a();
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
			
	        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        layout.addView(adView, layoutParams);
		} 
	}
	
	/**
	 * adSize is used only for the AdMob fallback built in the failure handler a(ad, adError), and
	 * adSizeFacebook only for the Facebook banner itself.
	 */
	public void showFacebookBanner(final RelativeLayout layout, final AdSize adSize, e adSizeFacebook) {
		layout.setVisibility(View.GONE);
		
		if (fbBannerId != null) {
			final f fbBanner = new f(context, fbBannerId, adSizeFacebook);
			fbBanner.setAdListener(new c() {
				@Override
				public void c(a_2 ad) {
					layout.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void a(a_2 ad, b_2 adError) {
					layout.setVisibility(View.GONE);
					
					// fall back to the AdMob banner
					if (adMobBannerId != null) {
						AdView adView = new AdView(context);
				        adView.setAdUnitId(adMobBannerId);
				        adView.setAdSize(adSize);
				
				        AdRequest adRequest = new AdRequest.Builder().build();
						adView.loadAd(adRequest);

                        adView.setAdListener(new AdListener() {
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
				        
				        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				        layout.addView(adView, layoutParams);
					}
				}
				
				
				
				@Override
				public void e(a_2 ad) {}
				
				@Override
				public void d(a_2 ad) {}
			});
			
	        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        layout.addView(fbBanner, layoutParams);
			fbBanner.a();
		} 
	}

	/**
	 * Uses the shared rewarded instance from MobileAds; onRewardedVideoAdClosed loads the same
	 * unit again so that a later showRewardedVideo can find one ready.
	 */
	public void loadAdMobRewarded() {
		if (adMobRewardedId != null) {
			adMobRewarded = MobileAds.getRewardedVideoAdInstance(context);

	        adMobRewarded.setRewardedVideoAdListener(new RewardedVideoAdListener() {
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
                    adMobRewarded.loadAd(adMobRewardedId, new AdRequest.Builder().build());
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Same reward as the other two networks: the stored download count grows by 3.
                    int nbDownload = AppPrefs.getNumberOfExistsDownload(context);
                    AppPrefs.setNumberOfExistsDownload(context, nbDownload + 3);

                    DialogUtils.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                }
            });

			adMobRewarded.loadAd(adMobRewardedId, new AdRequest.Builder().build());
		}
	}

	// Tries AdMob first, then Facebook, then StartApp.
	public void showRewardedVideo() {
		// The shown flag limits each call to one network. StartApp is tried only when neither
		// AdMob nor Facebook showed, and if none is ready the call does nothing.
		boolean shown = false;

        if (adMobRewarded != null && adMobRewarded.isLoaded()) {
            adMobRewarded.show();
            shown = true;
        }

        if (!shown) {
	        if (fbRewarded != null && fbRewarded.c()) {
	        	fbRewarded.b();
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
	 * Creates a new Facebook rewarded object on each call. Its listener's b() logs the close and
	 * calls fbRewarded.a() again, and its a() handler adds 3 to the download count.
	 */
	public void loadFacebookRewarded() {
		if (fbRewardedId != null) {
			fbRewarded = new l(context, fbRewardedId);
			fbRewarded.a(new m() {
				@Override
				public void b() {
					Log.d(TAG, "Rewarded video ad closed!");
					fbRewarded.a();
				}

				@Override
				public void a(a_2 ad, b_2 adError) {
					Log.e(TAG, "Rewarded video ad failed to load: " + adError.b());
				}

				@Override
				public void a() {
					Log.d(TAG, "Rewarded video completed!");

                    int nbDownload = AppPrefs.getNumberOfExistsDownload(context);
                    AppPrefs.setNumberOfExistsDownload(context, nbDownload + 3);

                    DialogUtils.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
                }

				@Override
				public void c(a_2 ad) {
					Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
				}

				@Override
				public void d(a_2 ad) {
					Log.d(TAG, "Rewarded video ad clicked!");
				}

				@Override
				public void e(a_2 ad) {
					Log.d(TAG, "Rewarded video ad impression logged!");
				}
				
			});

			fbRewarded.a();
		}
	}

    /**
     * Installs a listener whose b() handler calls fbInterstitial.a() and then starts the intent.
     * If fbInterstitial.b() is true it calls c(), otherwise it starts the intent immediately. When
     * fbInterstitial is null, neither happens.
     */
    public void showFacebookInterstitial(final Intent intent) {
		if (fbInterstitial != null) {
			fbInterstitial.a(new i() {
				@Override
				public void a(a_2 ad) {}
				
				@Override
				public void e(a_2 ad) {}
				
				@Override
				public void d(a_2 ad) {}
				
				@Override
				public void c(a_2 ad) {}
				
				@Override
				public void b(a_2 ad) {
					fbInterstitial.a();
									
					if (intent != null)
						context.startActivity(intent);
				}
				
				@Override
				public void a(a_2 ad, b_2 adError) {}
			});
			
			
			if (fbInterstitial.b()) {
				fbInterstitial.c();
			} else {
				if (intent != null)
					context.startActivity(intent);
			}
		}
	}

	/**
	 * Same choice as showBanner, but with SMART_BANNER for AdMob and e.c for Facebook.
	 */
	public void showSmartBanner(final RelativeLayout layout) {
		if (useAdMobFirst) {
			showAdMobBanner(layout, AdSize.SMART_BANNER);
		} else {
			showFacebookBanner(layout, AdSize.SMART_BANNER, e.c);
		}
	}
}
