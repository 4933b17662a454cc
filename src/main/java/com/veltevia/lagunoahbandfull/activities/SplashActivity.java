/*
 * Shows a splash screen that refreshes the app's settings JSON from a server and then moves on to
 * the main screen, an update prompt or an error dialog. onCreate reads the cached
 * "DataBaseSettingApp" JSON from JsonCacheStore, prepares an AdMob interstitial from it, counts
 * the launch, and then either schedules ExpiredAppDialog or calls requestAppData. requestAppData
 * fetches fresh settings with Retrofit, caches them when the reply is long enough, and starts
 * LoadDataTask whether the request succeeds or fails. The task checks the cache in the background,
 * and showNextScreen then picks the next screen, reading the interstitial and backPressed fields
 * shared with the activity.
 */
package com.veltevia.lagunoahbandfull.activities;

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
import com.veltevia.lagunoahbandfull.AppConstants;
import com.veltevia.lagunoahbandfull.api.MusicApi;
import com.veltevia.lagunoahbandfull.parsing.JsonParser;
import com.veltevia.lagunoahbandfull.parsing.PackageCodec;
import com.veltevia.lagunoahbandfull.preferences.AppPreferences;
import com.veltevia.lagunoahbandfull.storage.JsonCacheStore;
import com.veltevia.lagunoahbandfull.util.AppClass;
import com.veltevia.lagustinkybandfull.R;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {

    /**
     * Shared by onCreate, the network callback and LoadDataTask. Each of them creates it if it is
     * still null and closes it again after its own reads or writes.
     */
    JsonCacheStore dbHelper;

	ImageView logoImage;
	TextView messageText;
    /**
     * Set by onBackPressed so that the delayed navigation in showNextScreen does not start
     * MainActivity after the user has already left.
     */
    private boolean backPressed;
    private InterstitialAd interstitialAd;
    /**
     * When non-null, showNextScreen opens MessageURLActivity with this value instead of going on
     * to MainActivity.
     */
    private String redirectUrl = null;
    /**
     * Read from the cached settings in onCreate and used as the package id in the store link that
     * ExpiredAppDialog opens.
     */
    String updateAppId = null;


    /**
     * Returns only the day of the month (1 to 31) in the default calendar, or 0 for null. For
     * example, a date on the 7th gives 7, whatever the month is.
     */
    public static Integer dayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date == null) return 0;
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void requestAppData(){

        String keyParam = getPackageName();
        PackageCodec codec = new PackageCodec();
        String packExt = null;
        try{
            // The encoded package name is sent as cat_ext. If encoding throws, packExt stays null,
            // and string concatenation then puts the text "null" into the query.
            packExt = PackageCodec.asString(codec.encode(keyParam));
        }catch(Exception e){
            e.printStackTrace();
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.server_url))
                .build();
        final MusicApi service = retrofit.create(MusicApi.class);
        Call<ResponseBody> call = service.fetchUrl(getResources().getString(R.string.server_url) + getResources().getString(R.string.data_app_php)+
                "?cek_data_aplikasi=1&cat_ext="+ packExt);

        call.enqueue(new Callback<ResponseBody> () {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // For an unsuccessful response body() is null. The resulting exception is
                    // caught below, so LoadDataTask still runs against the old cache.
                    String data=response.body().string();
                    if(dbHelper == null) dbHelper = new JsonCacheStore(SplashActivity.this);
                    dbHelper.open();
                    // Only replies longer than 25 characters replace the cached settings, so an
                    // empty or short reply leaves the previous cache in place.
                    if(data!=null && data.length()>25){

                        dbHelper.saveDataJson("DataBaseSettingApp", data);
                        String apiKey = new JsonParser(SplashActivity.this).getSoundcloudApiKey(data);
                        if (apiKey != null) {
                            AppPreferences.setSoundcloudApi(SplashActivity.this, apiKey);
                        }
                    }

                    dbHelper.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Started on both success and failure, so the splash always moves on. After a
                // failure, LoadDataTask judges whatever settings were cached earlier.
                new SplashActivity.LoadDataTask().execute(new String[]{""});
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                new SplashActivity.LoadDataTask().execute(new String[]{""});
            }
        });
    }

    /**
     * Raw AsyncTask. prepareData runs on a worker thread, and its String result is cast back in
     * onPostExecute and handed to showNextScreen on the UI thread.
     */
    private class LoadDataTask extends AsyncTask {

        protected String prepareData(String... param) {
            if (dbHelper == null) dbHelper = new JsonCacheStore(SplashActivity.this);
            dbHelper.open();

            AppPreferences.setTagFragment(SplashActivity.this, 0);
            // first launch of the day
            boolean isFirstApp = dayOfMonth(new Date()) != AppPreferences.getLastPlayedDate(SplashActivity.this);
            // Only the day of the month is compared. For example, if the stored value is 7 and
            // today is the 8th, markAllUpdated runs and 8 is stored. A launch on the 7th of a
            // later month counts as the same day.
            if (isFirstApp) {
                dbHelper.markAllUpdated();
                AppPreferences.setLastPlayedDate(SplashActivity.this, dayOfMonth(new Date()));
            }

            String message="berhasil";

            // The cache counts as loaded only when the settings exist and are longer than 20
            // characters. Otherwise the result "gagal load" makes showNextScreen show the error
            // dialog.
            if(dbHelper.getDataJson("DataBaseSettingApp")==null ||
                    dbHelper.getDataJson("DataBaseSettingApp").length()<=20) message = "gagal load";

            dbHelper.close();

            return message;
        }

        protected void showNextScreen(String message) {
            if (redirectUrl != null) {
                Intent intent = new Intent(SplashActivity.this, MessageURLActivity.class);
                intent.putExtra(AppConstants.contentKey, redirectUrl);
                startActivity(intent);
            }
            else{

                // On a load failure the dialog's button finishes the activity. The isFinishing
                // check avoids showing a dialog for an activity that is already closing.
                if(message.equals("gagal load")){

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);

                    alertDialogBuilder.setTitle("Loading Data Error!!");
                    alertDialogBuilder
                            .setMessage("Pastikan anda mempunyai koneksi internet\r\n" +
                                    "Lalu coba jalankan ulang applikasi..\r\n")
                            .setCancelable(true)
                            .setNeutralButton(android.R.string.ok,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();
                                    finish();
                                }
                            });


                    AlertDialog alertDialog = alertDialogBuilder.create();

                    if (!isFinishing()) alertDialog.show();

                }
                else {
                    // Waits 2500 ms, then does nothing if back was pressed. Otherwise MainActivity
                    // starts either after the interstitial closes or at once when no ad is ready.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!backPressed) {
                                if (interstitialAd != null) {
                                    // The listener is attached before show so that closing the ad
                                    // is what starts MainActivity. If the ad has not finished
                                    // loading, the else branch navigates at once.
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                            finish();
                                            startActivity(i);
                                            overridePendingTransition(0, 0);
                                            finish();
                                        }
                                    });
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    } else {
                                        Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                        startActivity(i);
                                        overridePendingTransition(0, 0);
                                        finish();
                                    }
                                } else {
                                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(i);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }
                            }
                        }
                    }, 2500);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return prepareData((String[])objects);
        }

        @Override
        protected void onPostExecute(Object s) {
            showNextScreen((String)s);
        }

    }

    private void loadInterstitialAd() {
        // Loading is asynchronous. The ad may or may not be ready when showNextScreen checks
        // isLoaded about 2.5 seconds after the data task ends.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView, which is called below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		setContentView(R.layout.activity_splash);

		logoImage = (ImageView)findViewById(R.id.imageView);
		messageText = (TextView)findViewById(R.id.textView);
		if(dbHelper == null) dbHelper = new JsonCacheStore(this);
		if(new AppClass(this).verifyPackageName()) dbHelper.open();

		String loadedJsonString = dbHelper.getDataJson("DataBaseSettingApp");
        dbHelper.close();

        AppPreferences.setSaveLoadingMp3(this, true);

        // The interstitial exists only when the cached settings give an ad unit id. Otherwise
        // interstitialAd stays null and showNextScreen navigates straight away.
        String interstitialAdUnitId = new JsonParser(this).getAdmobInterstitialId(loadedJsonString);
        if (interstitialAdUnitId != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitialAdUnitId);
            loadInterstitialAd();
        }

        // Adds one to the stored launch counter on each onCreate. For example, a stored value of 4
        // becomes 5.
        int numLaunch = AppPreferences.getNumLaunch(this);
        numLaunch++;
        AppPreferences.setNumLaunch(this, numLaunch);

        boolean updateAvailable = new JsonParser(this).isUpdateAvailable(loadedJsonString);
        updateAppId = new JsonParser(this).getUpdateComment(loadedJsonString);
        if (updateAppId != null) Log.d("ttt", updateAppId);

        // When an update is flagged and an id is present, requestAppData is never called, so
        // neither LoadDataTask nor MainActivity runs. The dialog appears after 1500 ms.
        if (updateAvailable && updateAppId != null){
            Handler handler = new Handler();
            handler.postDelayed(new SplashActivity.ExpiredAppDialog(), 1500);
        }
        else{
            requestAppData();
        }

    }


    /**
     * Posted from onCreate. It builds the replacement-app dialog only while the activity is not
     * finishing.
     */
    class ExpiredAppDialog implements Runnable {
        public void run(){
            if (!isFinishing()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);

                alertDialogBuilder.setTitle("Info!!");
                alertDialogBuilder
                        .setMessage("Applikasi ini telah diganti dengan applikasi yg baru..\r\n" +
                                "Silahkan anda instal applikasi yang baru.\r\n" +
                                "Terima Kasih.")
                        .setCancelable(true)
                        .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Log.d("ttt", updateAppId);
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + updateAppId)));
                                finish();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
            }
        }
    }



}
