/*
 * Drives the launch screen: it reads the cached settings JSON, prepares a start-up interstitial
 * from it, then either posts a notice pointing to a store listing or refreshes the settings from
 * the server. Both the server reply and a network failure end in LoadDataTask. That task checks
 * the cache on a background thread, then on the main thread opens MessageURLActivity, shows an
 * error dialog, or opens MainActivity after 2500 ms, through the interstitial when one is loaded.
 * The dataStore field is shared by onCreate, the Retrofit callback and the task, each opening and
 * closing it around its own reads and writes.
 */
package com.veltevia.lagust12bandfull.activities;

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
import com.veltevia.lagust12bandfull.AppConstants;
import com.veltevia.lagust12bandfull.ads.AppSignature;
import com.veltevia.lagust12bandfull.ads.JsonParser;
import com.veltevia.lagust12bandfull.api.MusicApi;
import com.veltevia.lagust12bandfull.preferences.AppPreferences;
import com.veltevia.lagust12bandfull.utils.LicenseChecker;
import com.veltevia.lagust12bandfull.storage.JsonCacheStore;
import com.veltevia.lagustinkybandfull.R;

import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {
    /**
     * Read only by the delayed runnable in onPostExecute, so pressing back during the 2500 ms wait
     * stops MainActivity from being opened.
     */
    private boolean backPressed;
    /**
     * Stays null when the cached settings carry no interstitial id; the delayed runnable then
     * opens MainActivity directly.
     */
    private InterstitialAd interstitialAd;
    private String redirectUrl = null;
    String marketAppId=null;

    ImageView logoImage;
    TextView statusText;
    JsonCacheStore dataStore;

    @Override
    public void onBackPressed(){
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        setContentView(R.layout.activity_splash);
        logoImage = (ImageView) findViewById(R.id.imageView);
        statusText = (TextView) findViewById(R.id.textView);

        if (dataStore == null)
            dataStore = new JsonCacheStore(this);
        LicenseChecker licenseChecker = new LicenseChecker(this);
        if (licenseChecker.isPackageValid())
            dataStore.open();
        // These settings were saved by fetchAppConfig on an earlier launch, so this launch's ad id
        // and update flag come from the cached copy, not from the fetch started below.
        String dataSetting = dataStore.getCachedData("DataBaseSettingApp");

        dataStore.close();

        AppPreferences.setSaveLoadingMp3(this,true);

        JsonParser jp = new JsonParser(this);
        String iklansplash = jp.getAdmobInterstitialId(dataSetting);
        if(iklansplash !=null){
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(iklansplash);
            // Loading starts here so the ad has the server round trip plus the 2500 ms delay to
            // finish before onPostExecute checks isLoaded.
            loadInterstitial();
        }


        AppPreferences.setNumLaunch(this, AppPreferences.getNumLaunch(this) + 1);

        boolean updateAvl = new JsonParser(this).isUpdateAvailable(dataSetting);
        marketAppId = new JsonParser(this).getUpdateMessage(dataSetting);
        if(marketAppId!=null)
            Log.d("ttt",marketAppId);
        // With both the update flag and an id present, only the notice is posted after 1500 ms;
        // fetchAppConfig is not called, so LoadDataTask never runs and this path never opens
        // MainActivity.
        if(updateAvl && marketAppId !=null){
            (new Handler()).postDelayed(new AppReplacedNotice(),1500);
        }else
            fetchAppConfig();



    }
    /**
     * Returns the day of month, 1 to 31, of the date in the default time zone, or 0 for null; a
     * date on the 7th gives 7. Only this value is stored as the last-run marker.
     */
    public static Integer getDayOfMonth(Date aDate) {
        if (aDate == null)return 0;
        Calendar calender = Calendar.getInstance();
        calender.setTime(aDate);
        return calender.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Posted from onCreate with a 1500 ms delay; the isFinishing check skips the dialog if the
     * activity was closed during that wait.
     */
    class AppReplacedNotice implements Runnable{
        @Override
        public void run() {
            if(!isFinishing()) {

                AlertDialog.Builder alert = new AlertDialog.Builder(SplashActivity.this);
                alert.setTitle("Info!!");
                String msg = "Applikasi ini telah diganti dengan applikasi yg baru..\r\n"
                        + "Silahkan anda instal applikasi yang baru.\r\n"
                        + "Terima Kasih.";

                alert.setMessage(msg);
                // Because the dialog is cancelable, it can be dismissed without pressing OK, which
                // leaves the splash on screen with no further navigation.
                alert.setCancelable(true);
                alert.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Log.d("ttt",marketAppId);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + marketAppId));
                        startActivity(intent);
                        SplashActivity.this.finish();


                    }
                });

                alert.create().show();
            }
        }
    }




    /**
     * Requests fresh settings for this package and hands off to LoadDataTask from both callbacks,
     * so the splash moves on whether or not the request succeeds.
     */
    private void fetchAppConfig() {

        String pur = getPackageName();
        AppSignature signature = new AppSignature();
        String x = null;
        try {
            // If signing throws, x stays null and string concatenation puts the text null into the
            // cat_ext parameter.
            x = AppSignature.encode(signature.sign(pur));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = getResources().getString(R.string.server_url)+getResources().getString(R.string.data_app_php)+"?cek_data_aplikasi=1&cat_ext="+x;
        Retrofit retro = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.server_url))
                .build();
        MusicApi musicApi = retro.create(MusicApi.class);
        Call<ResponseBody> req = musicApi.fetchUrl(url);
        // On Android, Retrofit delivers these callbacks on the main thread, which is where
        // AsyncTask.execute must be called.
        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                new LoadDataTask().execute("");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // For an HTTP error status body() is null and this throws; the catch absorbs
                    // it and the task below still runs against the older cache.
                    String json = response.body().string();
                    if(dataStore ==null)
                        dataStore =new JsonCacheStore(SplashActivity.this);
                    dataStore.open();

                    // Replies of 25 characters or fewer are not stored, so the previous settings
                    // remain; LoadDataTask then judges the cache with its own 20-character limit.
                    if(json!=null && json.length()>25) {
                        dataStore.saveData("DataBaseSettingApp", json);
                        JsonParser jp = new JsonParser(SplashActivity.this);
                        String skApi = JsonParser.getSoundcloudApiKey(json);
                        if(skApi !=null)
                            AppPreferences.setSoundcloudApi(SplashActivity.this,skApi);
                    }
                    dataStore.close();

                }catch (Exception e){
                    e.printStackTrace();
                }
                new LoadDataTask().execute("");
            }
        });
    }

    /**
     * Only cache and preference work runs in doInBackground; every UI decision is taken in
     * onPostExecute on the main thread.
     */
    private class LoadDataTask extends AsyncTask<String, String, String>{

        @Override
        protected String doInBackground(String... strings) {
            String response = null;

            if(dataStore ==null)
                dataStore =new JsonCacheStore(SplashActivity.this);
            dataStore.open();

            AppPreferences.setTagFragment(SplashActivity.this,0);
            Date currDate = new Date();
            int currDay = getDayOfMonth(currDate);

            // Cached data is marked as updated once per day
            if (currDay != AppPreferences.getLastPlayedDate(SplashActivity.this)) {
                // Storing today's day afterwards means later launches on the same day skip
                // markAllUpdated.
                dataStore.markAllUpdated();
                AppPreferences.setLastPlayedDate(SplashActivity.this, getDayOfMonth(new Date()));
            }

            // The two return strings are the only values onPostExecute compares; cached settings
            // longer than 20 characters count as a successful load.
            if(dataStore.getCachedData("DataBaseSettingApp") ==null || dataStore.getCachedData("DataBaseSettingApp").length() <=20){
                response="gagal load";
            }else
                response ="berhasil";

            dataStore.close();

            return response;
        }
        @Override
        protected void onPostExecute(String msg) {

            // Checks run in priority order: a redirect URL wins, then a failed load, and only a
            // successful load reaches MainActivity.
            if(redirectUrl !=null){
                Intent i = new Intent(SplashActivity.this,MessageURLActivity.class);
                i.putExtra(AppConstants.contentKey,redirectUrl);
                startActivity(i);
            }else if(msg.equals("gagal load")){
                AlertDialog.Builder alert = new AlertDialog.Builder(SplashActivity.this);
                alert.setTitle("Loading Data Error!!");
                String msg2="Pastikan anda mempunyai koneksi internet\r\n"
                    +"Lalu coba jalankan ulang applikasi..\r\n"
                    +"";

                alert.setMessage(msg2);
                alert.setCancelable(true);
                alert.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();

                    }
                });

                // The task can finish after the user has left, so the dialog is shown only while
                // the activity is still alive.
                if (!isFinishing())
                    alert.create().show();
            }else {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if (!backPressed) {
                            if (interstitialAd !=null) {
                                // The listener is set before checking isLoaded, so closing a shown
                                // ad is what opens MainActivity; if the ad is not loaded,
                                // MainActivity opens at once.
                                interstitialAd.setAdListener(new AdListener() {
                                    public void onAdClosed() {
                                        Intent i = new Intent(SplashActivity.this,MainActivity.class);
                                        // close this activity
                                        finish();
                                        startActivity(i);
                                        overridePendingTransition(0, 0);
                                        finish();
                                    }
                                });

                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    Intent i = new Intent(SplashActivity.this,MainActivity.class);
                                    startActivity(i);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }
                            } else {
                                Intent i = new Intent(SplashActivity.this,MainActivity.class);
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

    /**
     * Registers one device id as a test device, so that device receives test ads while other
     * devices get normal ads.
     */
    private void loadInterstitial() {
        // Load an interstitial ad.
        AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.build();

        interstitialAd.loadAd(adRequest);
    }
}
