/*
 * Shows the splash screen, reads the settings JSON cached under the key DataBaseSettingApp, and
 * then either points the user to a replacement app or refreshes the settings from the server.
 * onCreate either posts OutdatedAppDialog after 1.5 s or calls fetchAppData. The Retrofit callback
 * in fetchAppData saves a long enough response and, on success or failure, runs LoadDataTask.
 * LoadDataTask reports whether usable settings are stored. Its onPostExecute then opens
 * MessageURLActivity, shows an error dialog, or waits 2.5 s and moves to MainActivity, going
 * through the interstitial when one has loaded.
 */
package com.veltevia.lagukangenbandfull.activities;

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
import com.veltevia.lagukangenbandfull.AppKeys;
import com.veltevia.lagukangenbandfull.api.MusicApi;
import com.veltevia.lagukangenbandfull.cache.AppDatabase;
import com.veltevia.lagukangenbandfull.prefs.AppPrefs;
import com.veltevia.lagukangenbandfull.util.ConfigParser;
import com.veltevia.lagukangenbandfull.util.Encoder;
import com.veltevia.lagukangenbandfull.util2.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity
{
	/**
	 * Checked first in onPostExecute; when non-null it takes priority over both the error dialog
	 * and the move to MainActivity.
	 */
	private String redirectUrl = null;
    String marketPackage = null;
	ImageView splashImage;
	TextView splashText;

	private InterstitialAd interstitialAd;

	AppDatabase settingsStore;

    /**
     * Set when the user leaves with Back, so the 2.5 s delayed Runnable in onPostExecute does not
     * open MainActivity after the splash has gone.
     */
    private boolean backPressed;

	// day of month of the given date, 0 when there is no date
	public static Integer dayOfMonth(Date date) {
		Integer day;
		if (date == null) {
			day = 0;
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}
		return day;
	}

	@Override
	public void onBackPressed() {
		backPressed = true;
		super.onBackPressed();
	}

	@Override
	protected void onCreate (Bundle bundle)
	{
        // requestWindowFeature has to run before setContentView, because window features cannot be
        // requested once content has been set.
        requestWindowFeature (Window.FEATURE_NO_TITLE);
		super.onCreate (bundle);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		setContentView(R.layout.activity_splash);

		splashImage = (ImageView)findViewById(R.id.imageView);
		splashText = (TextView)findViewById(R.id.textView);

        if (settingsStore == null)
			settingsStore = new AppDatabase (this);

        // The store is opened only when matchesPackage returns true; the get below runs in either
        // case.
        PackageVerifier verifier = new PackageVerifier(this);
        if (verifier.matchesPackage())
        	settingsStore.open();

		String settings = settingsStore.get ("DataBaseSettingApp");

		settingsStore.close();

        AppPrefs.setAppOpened (this, true);

        // When the cached settings hold no interstitial id, interstitialAd stays null, and the
        // delayed step in onPostExecute then goes straight to MainActivity.
        String adUnitId = new ConfigParser(this).getAdmobInterstitialId(settings);
        if (adUnitId != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(adUnitId);
            loadInterstitialAd();
        }

        // The open count goes up by one on each onCreate, including when the activity is
        // recreated.
        AppPrefs.setOpenCount(this, AppPrefs.getOpenCount(this) + 1);
		boolean delay = new ConfigParser(this).isAppMoved (settings);
        marketPackage = new ConfigParser(this).getNewPackage (settings);
        if (marketPackage != null)
            Log.d ("ttt", marketPackage);
        // The notice path needs both the moved flag and a non-null package; on that path
        // fetchAppData is not called, so this launch neither refreshes the settings nor runs
        // LoadDataTask.
        if (delay && marketPackage != null)
        	new Handler().postDelayed(new OutdatedAppDialog(), 1500);
		else
        	fetchAppData ();
	}

	/**
	 * Builds the full request URL by hand from server_url, the data_app_php path and the encoded
	 * package, and hands it whole to MusicApi.getData; Retrofit still needs a base URL to build.
	 * Both callbacks end by running LoadDataTask, so the splash moves on even when the request
	 * fails.
	 */
	private void fetchAppData ()
    {

		String pkg=getPackageName();
		Encoder encoder=new Encoder();
		// the package name is sent encoded as cat_ext
		String encodedKey = null;
		// If encoding throws, encodedKey stays null and the string concatenation below sends the
		// text null as cat_ext.
		try {
			encodedKey = Encoder.toText(encoder.encode(pkg));
		} catch (Exception e) {
			e.printStackTrace();
		}

		String API_BASE_URL = getResources().getString(R.string.server_url);
		Retrofit.Builder builder = new Retrofit.Builder()
				.baseUrl(API_BASE_URL);
		Retrofit retrofit = builder.build();
		MusicApi musicapp = retrofit.create(MusicApi.class);
		String url=getResources().getString(R.string.server_url) +
				getResources().getString(R.string.data_app_php) +
				"?cek_data_aplikasi=1&cat_ext=" + encodedKey;
		Call<ResponseBody> result=musicapp.getData(url);
		result.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					// Retrofit returns a null body for a non-2xx response; the resulting exception
					// is caught below and the stored settings stay as they were.
					String data=response.body().string();
					if (settingsStore == null)
						settingsStore = new AppDatabase(SplashActivity.this);
					settingsStore.open();
					// A reply of 25 characters or fewer counts as no data and does not overwrite
					// the stored settings; for example, a 10-character reply leaves the previous
					// JSON in place.
					if (data != null && data.length() > 25) {
						settingsStore.put("DataBaseSettingApp", data);
						String adUnitId = new ConfigParser(SplashActivity.this).getSavedAdId(data);
						if (adUnitId != null)
							AppPrefs.saveAdId(SplashActivity.this, adUnitId);
					}
					settingsStore.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even when reading or storing the response threw, because the catch above
				// swallows the exception.
				new LoadDataTask().execute("");
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				t.printStackTrace();
				new LoadDataTask().execute("");
			}
		});
	}

	/**
	 * Checks the store off the main thread and returns "gagal load" or "berhasil" as the value
	 * onPostExecute branches on.
	 */
	private class LoadDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(final String... values) {
			if (settingsStore == null)
				settingsStore = new AppDatabase (SplashActivity.this);


			settingsStore.open();

			// The store is cleared when the day of month differs from the last recorded day.
			boolean clearCache = dayOfMonth (new Date ()).intValue() != AppPrefs.getLastPlayedDate (SplashActivity.this);
			// Example: last recorded day 14 and today the 15th, so the store is cleared and 15 is
			// recorded; a later launch on the 15th of any month skips the clear.
			if (clearCache)
			{
				settingsStore.clear();
				// The clear records its day with setLastPlayedDate, which the comparison reads.
				AppPrefs.setLastPlayedDate (SplashActivity.this, dayOfMonth (new Date ()).intValue());
			}
			String datastore = "gagal load";
			// Settings count as present only when the stored value is longer than 20 characters; a
			// missing or shorter value leaves "gagal load".
			if (settingsStore.get ("DataBaseSettingApp") != null && settingsStore.get ("DataBaseSettingApp").length() > 20) {
				datastore = "berhasil";
			}

			settingsStore.close();

			return datastore;
		}

		@Override
		protected void onPostExecute(String result) {
			if (redirectUrl != null) {
				Intent intent = new Intent(SplashActivity.this, MessageURLActivity.class);
				intent.putExtra(AppKeys.CONTENT_KEY, redirectUrl);
				startActivity(intent);
			}
			else if (result.equals("gagal load") ) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
				builder.setTitle("Loading Data Error!!");
				builder.setMessage("Pastikan anda mempunyai koneksi internet\r\nLalu coba jalankan ulang applikasi..\r\n");
				builder.setCancelable(true);
				builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						finish();
					}
				});

				builder.create().show();
			}
			else {
				// After 2.5 s, and only if Back was not pressed, a loaded interstitial is shown
				// and MainActivity is started from its onAdClosed; otherwise MainActivity starts
				// at once. overridePendingTransition(0, 0) removes the switch animation.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!backPressed) {
							if (interstitialAd != null) {
								interstitialAd.setAdListener(new AdListener() {
									@Override
									public void onAdClosed() {
										Intent intent = new Intent(SplashActivity.this, MainActivity.class);
										finish();
										startActivity(intent);
										overridePendingTransition(0, 0);
										finish();
									}
								});
								if (interstitialAd.isLoaded()) {
									interstitialAd.show();
								}
								else {
									Intent intent = new Intent(SplashActivity.this, MainActivity.class);
									startActivity(intent);
									overridePendingTransition(0, 0);
									finish();
								}
							}
							else {
								Intent intent = new Intent(SplashActivity.this, MainActivity.class);
								startActivity(intent);
								overridePendingTransition(0, 0);
								finish();
							}
						}
					}
				}, 2500L);

			}
		}

	}

	/**
	 * Runs 1.5 s after onCreate; the isFinishing check skips the dialog when the activity is
	 * already closing. OK opens the store listing for marketPackage and finishes the splash.
	 */
	class OutdatedAppDialog implements Runnable {

		@Override
		public void run() {
			if (!isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
				builder.setTitle("Info!!");
				builder.setMessage("Applikasi ini telah diganti dengan applikasi yg baru..\r\n" +
						"Silahkan anda instal applikasi yang baru.\r\n" +
						"Terima Kasih.");
                builder.setCancelable(true);
                builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
	                    dialog.cancel();
                        Log.d("ttt", marketPackage);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + marketPackage)));
                        finish();
                    }
                });

				builder.create().show();
			}
		}
	}

	/**
	 * Called from onCreate so the ad can load during the splash delays before onPostExecute checks
	 * isLoaded; the request registers one test device.
	 */
	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.build();
		interstitialAd.loadAd(adRequest);

	}
}
