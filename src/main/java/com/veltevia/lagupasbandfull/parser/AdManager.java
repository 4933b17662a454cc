/*
 * Shows banner, interstitial and rewarded ads from AdMob, the Facebook ads library and StartApp,
 * using ad unit ids that the constructor reads once from the cached settings JSON. googleFirst
 * picks which network is tried first for banners and interstitials, and each banner path adds the
 * other network's banner when its own fails to load. Interstitials can run before an Intent, which
 * is started right away or after the ad closes. Rewarded videos must first be loaded through the
 * load methods; showRewardedAd then shows the first ready one, and completing a video adds 3
 * download points in AppPreferences.
 */
package com.veltevia.lagupasbandfull.parser;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.veltevia.lagupasbandfull.database.JsonCacheDao;
import com.veltevia.lagupasbandfull.preferences.AppPreferences;
import com.veltevia.lagupasbandfull.ui.DialogHelper;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;

public class AdManager{
	private static String TAG = "AdsClass_iklan";
	/**
	 * Null until loadFacebookRewardedVideo runs with an id, and showRewardedAd checks for that.
	 */
	private l facebookRewardedAd;
    private String facebookRewardId;
    private String facebookInterstitialId;
    private String facebookBannerId;
    private String googleRewardId;
    private String googleInterstitialId;
    private String googleBannerId;

    private int pendingCount;


    private final Context context;

    private h facebookInterstitial;
    
    /**
     * The store is closed before any parsing, so the ids below come from one read of the settings.
     * Each id field is later tested for null, and a null id turns off that network's ad of that
     * kind.
     */
    public AdManager(Context ctx) {
    	this.context	= ctx;    
    	context.getResources();
    	
    	JsonParser jsonPars = new JsonParser(context);
    	JsonCacheDao settingStore = new JsonCacheDao(context);
    	
    	settingStore.open();
    	
    	String jsonString	= settingStore.getDataJson("DataBaseSettingApp");
    	
    	settingStore.close();
    	
    	googleBannerId = jsonPars.getAdmobBannerId(jsonString);
    	googleRewardId	= jsonPars.getAdmobRewardId(jsonString);
    	googleInterstitialId	= jsonPars.getAdmobInterstitialId(jsonString);
    	
    	facebookBannerId = jsonPars.getFacebookBannerId(jsonString);
    	facebookInterstitialId	= jsonPars.getFacebookInterstitialId(jsonString);
    	facebookRewardId	= jsonPars.getFacebookRewardId(jsonString);  
    	
    	// googleFirst takes the result of isFacebookAdEnabled as it stands; true makes
    	// showInterstitial, showBanner and showSmartBanner try AdMob first.
    	googleFirst	= jsonPars.isFacebookAdEnabled(jsonString);

        pendingCount	= 0;
        
        // Loaded at construction so an AdMob interstitial may already be ready at the first
        // showInterstitial call.
        loadGoogleInterstitial();
        
        // The Facebook interstitial exists only when the settings supply its id; otherwise
        // facebookInterstitial stays null, and both show paths test for that.
        if(facebookInterstitialId != null){
        	facebookInterstitial = new h(context, facebookInterstitialId);
        	
        	// Set a listener to get notified on changes or when the user interact with the ad.
        	facebookInterstitial.a(new i() {

				@Override
				public void a(a_2 arg0) {
				}

				@Override
				public void a(a_2 arg0, b_2 arg1) {
				}
				
				@Override
				public void b(a_2 arg0) {
					facebookInterstitial.a();
				}
		
				@Override
				public void c(a_2 arg0) {
				}
		
				@Override
				public void d(a_2 arg0) {
				}
		
				@Override
				public void e(a_2 arg0) {
				}
			});
        	
        	facebookInterstitial.a();
        }
    }
    
    /**
     * Java runs field initializers before the constructor body whatever their position in the
     * class, so this default is always overwritten by the assignment in the constructor.
     */
    private boolean googleFirst	= true;

  	/**
  	 * With googleFirst true, the order is AdMob if loaded, then Facebook if its b() check passes,
  	 * then the intent alone; for example, AdMob not ready but Facebook ready shows the Facebook
  	 * ad. With googleFirst false, Facebook comes first. In that branch a null facebookInterstitial
  	 * means nothing is shown and the intent is not started.
  	 */
  	public void showInterstitial(final Intent intent){
        if(googleFirst){
        	if(interstitialAd != null){
            	interstitialAd.setAdListener(new AdListener() {
            		@Override
                    public void onAdClosed() {                    			
            			// A shown AdMob interstitial cannot be shown again, so closing it swaps in
            			// a freshly loaded object for the next call.
            			loadGoogleInterstitial();
                    	
                    	if(intent != null)
        					context.startActivity(intent);
                    }
        		});
            	if (interstitialAd.isLoaded()) {
            		interstitialAd.show();
    			}else if(facebookInterstitial != null && facebookInterstitial.b()){
            		showFacebookInterstitial(intent);
            	}else if(intent != null){
            		context.startActivity(intent);
            	}
        	}else if(intent != null)
        		context.startActivity(intent);
        	
        }else{
        	if(facebookInterstitial != null){
            	if(facebookInterstitial.b()){
            		showFacebookInterstitial(intent);
            	}else if(interstitialAd != null){
            		interstitialAd.setAdListener(new AdListener() {
                		@Override
                        public void onAdClosed() {                    			
                			loadGoogleInterstitial();
                        	
                        	if(intent != null)
            					context.startActivity(intent);
                        }
            		});
                	if (interstitialAd.isLoaded()) {
                		interstitialAd.show();
                	}else if(intent != null)
                		context.startActivity(intent);
            	}else if(intent != null)
            		context.startActivity(intent);
        	}
        	
        }
    }
    
    /**
     * Replaced by a new object on each loadGoogleInterstitial call; stays null when the settings
     * have no AdMob interstitial id.
     */
    private InterstitialAd interstitialAd;
    /**
     * Does nothing without an id; the registered test device receives AdMob test ads.
     */
    private void loadGoogleInterstitial(){
    	if(googleInterstitialId != null){
    		interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(googleInterstitialId);
            
            AdRequest adRequest = new AdRequest.Builder()
    	     .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
    	     .build();
            interstitialAd.loadAd(adRequest);
    	}
    }
    
    /**
     * Standard banner size; when Facebook goes first, com.facebook.ads.e.a is passed as the
     * Facebook size, and AdSize.BANNER is kept for the AdMob fallback.
     */
    public void showBanner(RelativeLayout adContainer) {
    	if(googleFirst)
        	showGoogleBanner(adContainer, AdSize.BANNER);
    	else
    		showFacebookBanner(adContainer, AdSize.BANNER, com.facebook.ads.e.a);
    }
    
    
    /**
     * The container stays hidden until a listener reports a loaded ad. The AdMob view is added at
     * once, and on a load failure a Facebook banner is added next to it, so after a fallback the
     * container holds both views.
     */
    public void showGoogleBanner(final RelativeLayout adContainer, AdSize size) {
    	adContainer.setVisibility(View.GONE);
    	if(googleBannerId != null){
    		AdView adView = new AdView(context);
    		adView.setAdUnitId(googleBannerId);
		    adView.setAdSize(size);
		    
		    AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
		    
		    adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                	adContainer.setVisibility(View.GONE);
                	
                	// The fallback always uses com.facebook.ads.e.a as its size, whatever size was
                	// passed in, and is skipped when the settings have no Facebook banner id.
                	if(facebookBannerId != null){
	            		//Try use Facebook banner 
	            		com.facebook.ads.f facebookBanner = new com.facebook.ads.f(
		            			context,
		            			facebookBannerId,
		            			com.facebook.ads.e.a);
	            		facebookBanner.setAdListener(new com.facebook.ads.c() {

	            		    @Override
	            		    public void a(a_2 arg0, b_2 arg1) {
	            		    	adContainer.setVisibility(View.GONE);
	            		    }

	            		    @Override
	            		    public void c(a_2 arg0) {
	            		        adContainer.setVisibility(View.VISIBLE);
	            		    }

	            		    @Override
	            		    public void d(a_2 arg0) {
	            		    }

	            		    @Override
	            		    public void e(a_2 arg0) {
	            		    }
	            		});		
	            		
	            		///add banner ke adContainer
            	        RelativeLayout.LayoutParams paramsFB = new RelativeLayout.LayoutParams(
            	                  LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            	        paramsFB.addRule(RelativeLayout.CENTER_HORIZONTAL);
            	        adContainer.addView(facebookBanner, paramsFB); 	
            	        
            	        // Request for Ads
            	        facebookBanner.a();
                	}
                }

                @Override
                public void onAdLeftApplication() {
                }
                
                @Override
                public void onAdLoaded() {
                	adContainer.setVisibility(View.VISIBLE);
                }
                
                @Override
                public void onAdOpened() {
                }
            });
    		
    		///add banner ke adContainer
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                  LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        adContainer.addView(adView, params); 
    	}
    }
    
    /**
     * Mirrors showGoogleBanner with Facebook first: googleSize is used only by the AdMob banner
     * added when the Facebook listener's a(a_2, b_2) callback fires. The Facebook view stays in
     * the container alongside it.
     */
    public void showFacebookBanner(final RelativeLayout adContainer, final AdSize googleSize, com.facebook.ads.e facebookSize) {
    	//Try use Facebook banner 
    	adContainer.setVisibility(View.GONE);
    	if(facebookBannerId != null){
    		com.facebook.ads.f facebookBanner = new com.facebook.ads.f(
        			context,
        			facebookBannerId,
        			facebookSize);
    		facebookBanner.setAdListener(new com.facebook.ads.c() {

    		    @Override
    		    public void a(a_2 arg0, b_2 arg1) {
    		    	adContainer.setVisibility(View.GONE);
    		    	
    		    	if(googleBannerId != null){
		        		AdView adView = new AdView(context);
		        		adView.setAdUnitId(googleBannerId);
		        		adView.setAdSize(googleSize);
		                             	
		                AdRequest adRequest = new AdRequest.Builder().build();
	                    adView.loadAd(adRequest);
		        		    
		                adView.setAdListener(new AdListener() {
	                        @Override
	                        public void onAdClosed() {
	                        }
	
	                        @Override
	                        public void onAdFailedToLoad(int errorCode) {
	                        	adContainer.setVisibility(View.GONE);
	                        }
	
	                        @Override
	                        public void onAdLeftApplication() {
	                        }
	                        
	                        @Override
	                        public void onAdLoaded() {
	                        	adContainer.setVisibility(View.VISIBLE);
	                        }
	                        
	                        @Override
	                        public void onAdOpened() {
	                        }
	                    });
		        		
		        		///add AdMob banner ke adContainer
		    	        RelativeLayout.LayoutParams googlePar = new RelativeLayout.LayoutParams(
		    	                  LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    	        googlePar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    	        adContainer.addView(adView, googlePar);	
		    	}
    		    }

    		    @Override
    		    public void c(a_2 arg0) {
    		        adContainer.setVisibility(View.VISIBLE);
    		    }

    		    @Override
    		    public void d(a_2 arg0) {
    		    }

    		    @Override
    		    public void e(a_2 arg0) {
    		    }
    		});		
    		
    		///add Facebook banner ke adContainer
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                  LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        adContainer.addView(facebookBanner, params); 	
	        
	        // Request for Ads
	        facebookBanner.a();
    	}
    }
    
    /**
     * Same as showBanner but with AdSize.SMART_BANNER and com.facebook.ads.e.c as the Facebook
     * size.
     */
    public void showSmartBanner(RelativeLayout adContainer) {
    	if(googleFirst)
        	showGoogleBanner(adContainer, AdSize.SMART_BANNER);
    	else
    		showFacebookBanner(adContainer, AdSize.SMART_BANNER, com.facebook.ads.e.c);
    }

    /**
     * Each call builds a new object and replaces the previous one. The listener's a() callback
     * grants the points, and b() calls a() on the same object again, so the next showRewardedAd
     * can find it ready.
     */
    public void loadFacebookRewardedVideo(){
    	if(facebookRewardId != null){
    		facebookRewardedAd = new l(context, facebookRewardId);
    		facebookRewardedAd.a(new m() {
    		    // Set a listener to get notified on changes or 
    		    // such user interaction events occur.
    		    @Override
    		    public void a(a_2 arg0, b_2 arg1) {
    		        Log.e(TAG, "Rewarded video ad failed to load: " + 
    		        arg1.b());
    		    }
    		
    		    @Override
    		    public void c(a_2 arg0) {
    		        Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");   
    		    }
    		
    		    @Override
    		    public void d(a_2 arg0) {
    		        Log.d(TAG, "Rewarded video ad clicked!");
    		    }
    		
    		    @Override
    		    public void e(a_2 arg0) {
    		        Log.d(TAG, "Rewarded video ad impression logged!");
    		    }
    		
    		    @Override
    		    public void a() {
    		        // Rewarded video played to the end: grant 3 download points
    		        Log.d(TAG, "Rewarded video completed!");    		        		          
    		        
    		        // Read, add and write back: a count of 5 becomes 8. All three rewarded paths
    		        // repeat the same +3.
    		        int numDownload	= AppPreferences.getExistingDownloadCount(context);
    		    	
    		    	AppPreferences.setExistingDownloadCount(context, numDownload+3);
    		        
    		    	DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
    		    }
    		
    		    @Override
    		    public void b() {
    		        Log.d(TAG, "Rewarded video ad closed!");
    		        
    		        facebookRewardedAd.a();
    		    }
    		});    		
    		// Load the ad
    		facebookRewardedAd.a();
    	}
    	
    	
    }

    private RewardedVideoAd rewardedVideoAd;

    /**
     * The listener is attached before the first load. Closing the video requests a new one, so
     * later showRewardedAd calls can find it loaded; onRewarded adds 3 points, the same as the
     * other networks.
     */
    public void loadGoogleRewardedVideo(){
    	if(googleRewardId != null){
    		rewardedVideoAd	= MobileAds.getRewardedVideoAdInstance(context);
    		// Set reward ad listener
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
    		        // Time to reload ad
    		    	rewardedVideoAd.loadAd(googleRewardId, new AdRequest.Builder().build());
    		    }
    		
    		    @Override
    		    public void onRewarded(RewardItem reward) {
    		    	int numDownload	= AppPreferences.getExistingDownloadCount(context);
    		    	
    		    	AppPreferences.setExistingDownloadCount(context, numDownload+3);
    		    	
    		    	DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");
    		    	
    		    }
    		
    		    @Override
    		    public void onRewardedVideoAdLeftApplication() {
    		    }
    		
    		    @Override
    		    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    		    }
    		});
    		
    		// Load the rewarded video ad
    		rewardedVideoAd.loadAd(googleRewardId, new AdRequest.Builder().build());
    	}
    }
    
    /**
     * Stays null unless loadStartAppRewardedVideo finds StartApp turned on and an id stored in
     * AppPreferences.
     */
    StartAppAd startAppAd = null;

	/**
	 * Runs only when AppPreferences has StartApp turned on and a non-null id. onVideoCompleted
	 * adds 3 download points, as the other networks do.
	 */
	public void loadStartAppRewardedVideo() {
		if (AppPreferences.isStartAppIdUsed(context) && AppPreferences.getStartAppId(context) != null) {
        	startAppAd = new StartAppAd(context);
	    	
        	// Load the rewarded video ad
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            startAppAd.setVideoListener(new VideoListener() {
                // Called when the video is completely played.
				@Override
				public void onVideoCompleted() {
					int numDownload	= AppPreferences.getExistingDownloadCount(context);
			    	
			    	AppPreferences.setExistingDownloadCount(context, numDownload+3);
			    	
			    	DialogHelper.showMessage(context, "Kamu mendapatkan tambahan 3 point download");				
				}
            });
        }
	}
    
    /**
     * Tries AdMob, then Facebook, then StartApp, and shows at most one of them. If none is loaded,
     * for example because no load method was called, the call does nothing and returns no signal
     * to the caller.
     */
    public void showRewardedAd(){
    	boolean rewardShown	= false;
    	
    	if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
    		rewardedVideoAd.show();
    		rewardShown	= true;
    	}
    	
    	if(!rewardShown){
    		if (facebookRewardedAd != null && facebookRewardedAd.c()) {
    			facebookRewardedAd.b();
    			rewardShown	= true;
    		}
    	}
    	
    	if(!rewardShown){
    		if (startAppAd != null && startAppAd.isReady()) {
    			startAppAd.showAd();
    			rewardShown	= true;
            }
    	}
    	
    }
    
    /**
     * Does nothing when facebookInterstitial is null, and the intent is not started either.
     * Otherwise a listener is installed whose b callback calls a() and starts the intent; if the
     * b() check fails, the intent starts at once without an ad.
     */
    public void showFacebookInterstitial(final Intent intent){
    	if(facebookInterstitial != null){
    		// Set a listener to get notified on changes or when the user interact with the ad.
        	facebookInterstitial.a(new i() {

				@Override
				public void a(a_2 arg0) {
				}

				@Override
				public void a(a_2 arg0, b_2 arg1) {
				}
				
				@Override
				public void b(a_2 arg0) {
					facebookInterstitial.a();
					
					if(intent != null)
						context.startActivity(intent);
				}
		
				@Override
				public void c(a_2 arg0) {
				}
		
				@Override
				public void d(a_2 arg0) {
				}
		
				@Override
				public void e(a_2 arg0) {
				}
			});
        	
    		// Show the ad
    		if(facebookInterstitial.b())
    			facebookInterstitial.c();
    		else if(intent != null)
        		context.startActivity(intent);
    	}
    }
    
}
