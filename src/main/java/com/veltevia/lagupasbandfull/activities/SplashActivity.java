/*
 * Runs the startup screen. onCreate reads the settings JSON cached under "DataBaseSettingApp" and,
 * if that JSON names an AdMob interstitial unit, starts loading that ad; then it either schedules
 * UpdateNoticeDialog or calls checkServerConfig. checkServerConfig fetches fresh settings in the
 * background and, on success or failure, starts LoadDataTask, which checks on a worker thread
 * whether usable settings are cached. Its onPostExecute then opens MessageURLActivity, shows an
 * error dialog, or waits 2.5 s and shows the interstitial before MainActivity. settingStore is
 * shared by all these steps, and each use is wrapped in open() and close().
 */
package com.veltevia.lagupasbandfull.activities;

import okhttp3.ResponseBody;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.veltevia.lagupasbandfull.IntentKeys;
import com.veltevia.lagupasbandfull.database.JsonCacheDao;
import com.veltevia.lagupasbandfull.api.TrackApi;
import com.veltevia.lagupasbandfull.parser.JsonParser;
import com.veltevia.lagupasbandfull.parser.PackageKeyHelper;
import com.veltevia.lagupasbandfull.preferences.AppPreferences;
import com.veltevia.lagupasbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {
	TextView statusText;
	ImageView splashImage;
	JsonCacheDao settingStore;
	private InterstitialAd interstitialAd;
	/**
	 * Set by onBackPressed and read by the delayed runnable in onPostExecute, so leaving the
	 * splash early stops the later jump to MainActivity.
	 */
	private boolean backPressed;
	
	/**
	 * When non-null, onPostExecute opens MessageURLActivity with this value instead of going on to
	 * MainActivity.
	 */
	private String redirectUrl = null;
	
	/**
	 * Returns the day of month (1 to 31) in the default calendar, or 0 for null. LoadDataTask
	 * compares only this number, so the 7th of one month and the 7th of the next count as the same
	 * day.
	 */
	public static Integer getDayOfMonth(Date date){
		if(date == null){
			return 0;
		}else{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return calendar.get(Calendar.DAY_OF_MONTH);
		}
	}
	
	
	/**
	 * The cat_ext query value is the package name passed through PackageKeyHelper's encrypt and
	 * then encode; if either throws, catalogExt stays null and the concatenation sends the text
	 * "null". The request is queued asynchronously, and both callbacks start LoadDataTask, so the
	 * splash always moves on.
	 */
	private void checkServerConfig(){
		final String packageName = this.getPackageName();
		
		PackageKeyHelper mKeyBase = new PackageKeyHelper();
		String catalogExt = null;
		try {
			catalogExt = PackageKeyHelper.encode(mKeyBase.encrypt(packageName));
		} catch (Exception e) {
			e.printStackTrace();
		}	
				
		String URL = getResources().getString(R.string.server_url);
		
		Retrofit retrofit = new Retrofit.Builder()
			    .baseUrl(URL)
			    .build();	
		
		TrackApi trackApi = retrofit.create(TrackApi.class);
		trackApi.fetchUrl(getResources().getString(R.string.server_url)+ getResources().getString(R.string.data_app_php) + "?cek_data_aplikasi=1&cat_ext="+catalogExt).enqueue(new Callback<ResponseBody>() {
	        @Override
	        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
	            try {                    	
	            	// Retrofit gives a null body for a non-2xx status; the call here then throws
	            	// before the store is touched, and the catch lets the method fall through to
	            	// LoadDataTask.
	            	String re = response.body().string();	
	            	
	            	if(settingStore == null){
	    				settingStore = new JsonCacheDao(SplashActivity.this);
	    			} 	
	            	
	    			settingStore.open();
	            	// Only a body longer than 25 characters replaces the cached settings; a
	            	// 20-character reply is ignored and the copy from an earlier launch stays.
	            	if(re != null && re.length() > 25){
	        			
	        			settingStore.save("DataBaseSettingApp", re);
	        			
	        			JsonParser jsonPars = new JsonParser(SplashActivity.this);
	        			
	        			// The Soundcloud key is stored only when the parser finds one, so a key
	        			// saved earlier is kept otherwise.
	        			String soundcloudAPI = jsonPars.getSoundcloudApiKey(re);
	        			if(soundcloudAPI != null){
	        				AppPreferences.setSoundcloudApi(SplashActivity.this, soundcloudAPI);
	        			}	
	        		}	
	            	settingStore.close();
	           
	            } catch (Exception e) {
	                e.printStackTrace();
					
				}      
	            	
	        	// Started after the save so the task checks the newest cached settings.
	        	new LoadDataTask().execute("");
	        }

	        @Override
	        public void onFailure(Call<ResponseBody> call, Throwable e) {
	            e.printStackTrace();
	           
	            // On a network failure the task still runs and works with whatever an earlier
	            // launch cached.
	            new LoadDataTask().execute("");
	        }

								
		});
		
		 
	}
	
	/**
	 * doInBackground returns the status text "berhasil" or "gagal load", and onPostExecute on the
	 * UI thread branches on exactly those strings.
	 */
	private class LoadDataTask extends AsyncTask<String, String, String> {
		
		protected String doInBackground(String... params) {
			if(settingStore == null)
				settingStore = new JsonCacheDao(SplashActivity.this);

			settingStore.open();
			
			boolean sync = false;
    		AppPreferences.setTagFragment(SplashActivity.this, 0);
    		
    		// A sync happens once per new day number: with 6 stored and today being the 7th, every
    		// cached entry is marked updated and 7 is stored, so a second launch that day skips
    		// this.
    		sync	= getDayOfMonth(new Date()) != AppPreferences.getLastPlayedDate(SplashActivity.this);
    		if (sync) {
				settingStore.markAllUpdated();
				AppPreferences.setLastPlayedDate(SplashActivity.this, getDayOfMonth(new Date()));
			}
    		
    		String status = "berhasil";
			// The limit here is 20 characters, below the 25 required before saving, so any reply
			// checkServerConfig stored passes; a cache of 20 characters or fewer, or none, gives
			// "gagal load".
			if(settingStore.getDataJson("DataBaseSettingApp") == null || settingStore.getDataJson("DataBaseSettingApp").length() <= 20)
				status = "gagal load";
			
			settingStore.close();
			
			return status;
		}
		
		protected void onPostExecute(String result) {
			// The redirect takes priority over the load result, and this branch leaves the splash
			// activity open underneath.
			if(redirectUrl != null){
				Intent intent = new Intent(SplashActivity.this, MessageURLActivity.class);
				intent.putExtra(IntentKeys.contentKey, redirectUrl);
				
				startActivity(intent);
			}else{
				
				// OK in the error dialog closes it and finishes the splash. The isFinishing check
				// avoids showing a dialog on an activity that is already closing, which Android
				// rejects with a window error.
				if(result.equals("gagal load")){
		        	AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
					builder.setTitle("Loading Data Error!!");
					builder.setMessage("Pastikan anda mempunyai koneksi internet\r\n" +
							"Lalu coba jalankan ulang applikasi..\r\n");
					builder.setCancelable(true);
			        builder.setNeutralButton(android.R.string.ok, 
			        		new DialogInterface.OnClickListener() {
			        		    public void onClick(DialogInterface dialog, int id) {
			        		    	
			        		        dialog.cancel();
			        		        finish();
			            }
			        });
			        
			        AlertDialog alert11 = builder.create();
			        if(!isFinishing())
			        	alert11.show();
		        }else{
					// The 2500 ms delay keeps the splash visible and gives the interstitial time
					// to load; backPressed is checked when the delay ends, not when it is posted.
					new Handler().postDelayed(new Runnable() {											
			            		public void run() {
			            			if(!backPressed){
			            				if(interstitialAd != null){
				                			// The listener is attached before the isLoaded check,
				                			// so when the ad is shown, closing it is what opens
				                			// MainActivity.
				                			interstitialAd.setAdListener(new AdListener() {
				                	            @Override
				                	            public void onAdClosed() {
				                	            	Intent mainIntent = new Intent(SplashActivity.this,MainActivity.class);
							            	    	finish();
							            	    	
							            	    	startActivity(mainIntent);
							            	    	overridePendingTransition(0, 0);
							            	    	finish();
				                	            }
				                	        });
				                			// If the ad has not finished loading by the end of the
				                			// delay, MainActivity opens at once without an ad.
				                			if (interstitialAd.isLoaded()) {
				                				interstitialAd.show();
											}else{
												Intent mainIntent = new Intent(SplashActivity.this,MainActivity.class);
												startActivity(mainIntent);
												
												overridePendingTransition(0, 0);
												finish();
											}
				                		}else{
				                			// No interstitial unit was found in the cached
				                			// settings, so navigation goes straight on.
				                			Intent mainIntent = new Intent(SplashActivity.this,MainActivity.class);
											startActivity(mainIntent);
											
											overridePendingTransition(0, 0);
											finish();
				                		}
			            			}
			            		}
				        		}, 2500);
				 
				 }
		    }
	    }
	}

	@Override
	public void onBackPressed() {
		// Recorded before super because the default handling finishes the activity, while the
		// already-posted runnable can still fire afterwards.
		backPressed = true;		
		super.onBackPressed();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		setContentView(R.layout.activity_splash);
		
		splashImage = (ImageView)findViewById(R.id.imageView);
		statusText = (TextView)findViewById(R.id.textView); 
		
		if(settingStore == null){
			settingStore = new JsonCacheDao(SplashActivity.this);
		}
		
		boolean isValid;
		
    	PackageVerifier verifier = new PackageVerifier(this);			
		isValid	= verifier.isPackageValid();
		
    	if(isValid){
    		settingStore.open();
        }
		
		// This is the copy saved by an earlier launch, because checkServerConfig runs only later
		// in this method.
		String json = settingStore.getDataJson("DataBaseSettingApp");
		
		settingStore.close();
		
		AppPreferences.setLoadingMp3Saved(this, true);
		
		// Loading starts here so the ad has the server round trip plus the 2.5 s delay to become
		// ready.
		String google_interstitial = new JsonParser(this).getAdmobInterstitialId(json);
		if(google_interstitial != null){
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(google_interstitial); 	
			loadInterstitial();
		}	
		AppPreferences.setNumLaunch(this, AppPreferences.getNumLaunch(this) + 1);

		JsonParser jsonPars = new JsonParser(this);
	    
	    boolean updateAvailable = jsonPars.isUpdateAvailable(json);
        targetPackage = new JsonParser(this).getUpdateComment(json);
        if(targetPackage != null)
        	Log.d("ttt", targetPackage);
        
  	    // In this branch checkServerConfig is not called, so LoadDataTask never runs and the
  	    // splash stays until the user answers the dialog posted after 1500 ms.
  	    if(updateAvailable && targetPackage != null){
  	    	Handler handler = new Handler();
  	  
  	    	// Create runnable for posting
  	    	UpdateNoticeDialog updateDialog = new UpdateNoticeDialog();
  	    	
  	    	handler.postDelayed(updateDialog, 1500);
  	    }else{
  	    	checkServerConfig();
  	    }	
	}
    
    /**
     * Requires interstitialAd to be non-null, which onCreate ensures by calling this only right
     * after creating it. The registered test device receives AdMob test ads instead of live ones.
     */
    private void loadInterstitial() {  
    	
    	AdRequest adRequest = new AdRequest.Builder()
    		.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
    		.build();
    		
    	interstitialAd.loadAd(adRequest);
	}
    
    /**
     * Set in onCreate and read when the update dialog's OK button is pressed.
     */
    String targetPackage = null;
    /**
     * Posted to a Handler by onCreate. If the activity is finishing by then, for example after
     * back was pressed, no dialog appears. OK opens the store page for targetPackage through a
     * market: URI and finishes the splash.
     */
    class UpdateNoticeDialog implements Runnable {

        @Override
        public void run() {
	      
	        if (!isFinishing()){
				AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
				builder.setTitle("Info!!");
				builder.setMessage("Applikasi ini telah diganti dengan applikasi yg baru..\r\n" +
						"Silahkan anda instal applikasi yang baru.\r\n" +
						"Terima Kasih.");
				builder.setCancelable(true);
				builder.setNeutralButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int id) {
						        dialog.cancel();
						        Log.d("ttt", targetPackage);
						        
						        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+targetPackage)));
								finish();
						    }

						});
				
				AlertDialog alert11 = builder.create();
		        alert11.show();
			}	
        }
    }
}
