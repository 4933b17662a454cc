/*
 * Startup screen that reads cached server settings, counts launches, and then either sends the
 * user to a replacement app in the market or refreshes the settings from the server before moving
 * on. onCreate reads the "DataBaseSettingApp" JSON from JsonCacheStore to get the interstitial id
 * and the update flags. Otherwise fetchAppData downloads fresh settings and, whether that call
 * succeeds or fails, runs DataLoadTask, whose result goes to showResult. showResult then opens
 * MessageURLActivity, an error dialog, or MainActivity after a delay and an optional interstitial.
 * The fields settingsStore, interstitialAd, backPressed and marketPackageId are shared by these
 * steps and by the delayed callbacks.
 */
package com.veltevia.lagustinkybandfull.activities;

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
import com.veltevia.lagustinkybandfull.LookupKeys;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagustinkybandfull.api.ApiService;
import com.veltevia.lagustinkybandfull.db.JsonCacheStore;
import com.veltevia.lagustinkybandfull.util2.PackageVerifier;
import com.veltevia.lagustinkybandfull.settings.SettingApp;
import com.veltevia.lagustinkybandfull.util.ApiJsonParser;
import com.veltevia.lagustinkybandfull.util.PackageCodec;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {
    ImageView imageView;
    TextView statusView;
    JsonCacheStore settingsStore;
    /**
     * Set by onBackPressed and read by the delayed runnable in showResult, so leaving the splash
     * during the 2500 ms wait keeps MainActivity from being started afterwards.
     */
    private boolean backPressed;
    /**
     * Stays null when the cached settings hold no interstitial id; showResult then starts
     * MainActivity without an ad.
     */
    private InterstitialAd interstitialAd;
    /**
     * When non-null, showResult opens MessageURLActivity with this value instead of continuing to
     * MainActivity or showing the error dialog.
     */
    private String redirectUrl = null;
    /**
     * Package id of the replacement app, taken from the cached settings' update comment and used
     * in the market link built by AppReplacedDialog.
     */
    String marketPackageId = null;

    @Override
    public void onBackPressed() {
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title window feature has to be requested before content is added, which is why
        // this comes before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        setContentView(R.layout.activity_splash);

        imageView = findViewById(R.id.imageView);
        statusView = findViewById(R.id.textView);

        if(settingsStore == null)
            settingsStore = new JsonCacheStore(this);

        PackageVerifier pv = new PackageVerifier(this);
        if(pv.isPackageValid()){
            settingsStore.open();
        }
        // These are the settings cached by an earlier fetchAppData; the fresh download started
        // below only affects later reads.
        String reqData = settingsStore.getDataByUrl("DataBaseSettingApp");
        settingsStore.close();

        SettingApp.setSaveLoadingMp3(this, true);

        ApiJsonParser jp = new ApiJsonParser(this);
        // The interstitial starts loading this early so that it has the whole splash delay to
        // finish before showResult checks isLoaded.
        String interstitialId = jp.getAdmobInterstitialId(reqData);
        if(interstitialId != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitialId);
            loadInterstitialAd();
        }

        // The launch counter kept in SettingApp goes up by one on every onCreate; for example, a
        // stored 4 becomes 5.
        Integer count = SettingApp.getLaunchCount(this);
        SettingApp.setLaunchCount(this, count+1);
        ApiJsonParser ajp = new ApiJsonParser(this);
        boolean updateAvail = ApiJsonParser.isUpdateAvailable(reqData);
        ApiJsonParser ajp_lag = new ApiJsonParser(this);
        marketPackageId = ApiJsonParser.getUpdateComment(reqData);
        if(marketPackageId != null){
            Log.d("ttt", marketPackageId);
        }

        // Both a true update flag and a non-null package id are needed. In that case the server
        // refresh is skipped and only the replacement dialog appears, after 1500 ms.
        if(updateAvail && marketPackageId != null){
            Runnable r = new AppReplacedDialog();
            new Handler().postDelayed(r, 1500);
        }else {
            fetchAppData();
        }
    }

    /**
     * Requests this app's settings JSON from the server, identifying the app by its encoded
     * package name, and hands control to DataLoadTask once the call ends either way.
     */
    private void fetchAppData() {
        String packageName = this.getPackageName();
        PackageCodec codec = new PackageCodec();
        // Encoded package name sent to the server as cat_ext
        String catExt = null;
        // If encoding throws, catExt stays null and string concatenation below sends the text
        // "null" as cat_ext.
        try {
            catExt = PackageCodec.format(codec.encode(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base URL is set on the builder, but the full address (server_url + data_app_php +
        // query string) is what gets passed to fetchUrl.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.server_url)).build();
        ApiService retrofitApiService = retrofit.create(ApiService.class);
        String serverUrl = getResources().getString(R.string.server_url)+getResources().getString(R.string.data_app_php)+ "?" + "cek_data_aplikasi=1&cat_ext=" + catExt;
        Call<ResponseBody> call = retrofitApiService.fetchUrl(serverUrl);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any exception here, including a null body on an error response, is caught so
                // that DataLoadTask still runs below.
                try {
                    String string = response.body().string();
                    if (settingsStore == null)
                        settingsStore = new JsonCacheStore(SplashActivity.this);

                    settingsStore.open();
                    // A body of 25 characters or fewer is not cached, so a short reply keeps the
                    // previous settings. A longer one replaces "DataBaseSettingApp" and stores the
                    // key from getSoundcloudApiKey when one is present.
                    if (string != null && string.length() > 25) {
                        settingsStore.saveJson("DataBaseSettingApp", string);
                        ApiJsonParser jp = new ApiJsonParser(SplashActivity.this);
                        String skey = ApiJsonParser.getSoundcloudApiKey(string);
                        if(skey != null) {
                            SettingApp.setSoundcloudApi(SplashActivity.this, skey);
                        }
                    }
                    settingsStore.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Both callbacks start DataLoadTask, so the splash always moves on and the outcome
                // depends on the cache rather than on this request.
                AsyncTask<String, Void, String> mAsyncTask = new DataLoadTask().execute("");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AsyncTask<String, Void, String> mAsyncTask = new DataLoadTask().execute("");
            }
        });
    }

    /**
     * Builds a request that registers one test device id and starts loading into interstitialAd;
     * interstitialAd must already have been created.
     */
    private void loadInterstitialAd() {
        // Create another ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        // Perform another ad request.
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Does the database work on a background thread, then passes a marker string to showResult on
     * the UI thread through onPostExecute.
     */
    private class DataLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {

            if(settingsStore == null)
                settingsStore = new JsonCacheStore(SplashActivity.this);
            settingsStore.open();
            // The stored tag fragment is reset to 0 on every launch.
            Integer pointer = 0;
            SettingApp.setTagFragment(SplashActivity.this, pointer);
            Date today = new Date();
            // Only the day of the month is compared. For example, a last run on the 14th and today
            // on the 15th gives true, which marks every cached entry as updated and stores 15.
            boolean isDateChanged = getDayOfMonth(today) != SettingApp.getLastPlayedDate(SplashActivity.this);
            if(isDateChanged){
                settingsStore.markAllUpdated();
                SettingApp.setLastPlayedDate(SplashActivity.this, getDayOfMonth(today));
            }
            String x = settingsStore.getDataByUrl("DataBaseSettingApp");
            String hasil = "gagal load";
            // The result is "berhasil" when cached settings longer than 20 characters exist and
            // "gagal load" otherwise; showResult tests for the latter.
            if(x != null && x.length() > 20){
                hasil = "berhasil";
            }
            settingsStore.close();
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }
    }

    /**
     * Returns the day of the month (1 to 31) of date in the default time zone, or 0 for null, a
     * value that no real date produces.
     */
    public static Integer getDayOfMonth(Date date)
    {
        if(date == null)
            return 0;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Chooses the next screen from the DataLoadTask marker; it runs on the UI thread because
     * onPostExecute calls it.
     */
    private void showResult(String dataresult){
        String bukaPesan = redirectUrl;
        if(bukaPesan != null){
            Intent intent = new Intent(SplashActivity.this, MessageURLActivity.class);
            intent.putExtra(LookupKeys.contentKey, bukaPesan);
            startActivity(intent);
        }else{
            if(dataresult.equals("gagal load")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Loading Data Error!!");
                builder.setMessage("Pastikan anda mempunyai koneksi internet\r\nLalu coba jalankan ulang applikasi..\r\n");
                builder.setCancelable(true);

                builder.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                SplashActivity.this.finish();
                            }
                        });

                AlertDialog alert = builder.create();
                // The dialog is not shown over an activity that is already finishing.
                if (!SplashActivity.this.isFinishing()) {
                    alert.show();
                }
            } else {
                Handler handler = new Handler();
                // The 2500 ms delay keeps the splash visible and gives the interstitial more time
                // to load.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (!backPressed) {
                            if (interstitialAd != null) {
                                // The listener is attached just before showing, so MainActivity
                                // starts only once the user closes the ad.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        Intent intent2 = new Intent(SplashActivity.this, MainActivity.class);
                                        SplashActivity.this.finish();
                                        SplashActivity.this.startActivity(intent2);
                                        SplashActivity.this.overridePendingTransition(0, 0);
                                        SplashActivity.this.finish();
                                    }
                                });
                                // An ad that has not finished loading by now is skipped, and
                                // MainActivity starts at once.
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    Intent intent2 = new Intent(SplashActivity.this, MainActivity.class);
                                    SplashActivity.this.startActivity(intent2);
                                    SplashActivity.this.overridePendingTransition(0, 0);
                                    SplashActivity.this.finish();
                                }
                            } else {
                                Intent intent2 = new Intent(SplashActivity.this, MainActivity.class);
                                SplashActivity.this.startActivity(intent2);
                                SplashActivity.this.overridePendingTransition(0, 0);
                                SplashActivity.this.finish();
                            }
                        }
                    }
                }, 2500);
            }
        }
    }

    /**
     * Runnable posted from onCreate that shows a replacement notice; its OK button opens the
     * market page for marketPackageId and closes the splash.
     */
    class AppReplacedDialog implements Runnable {
        @Override
        public void run() {
            // The 1500 ms post can fire after the user has left, so the dialog is only built while
            // the activity is still running.
            if(!SplashActivity.this.isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setTitle("Info!!");
                builder.setMessage("Applikasi ini telah diganti dengan applikasi yg baru..\r\nSilahkan anda instal applikasi yang baru.\r\nTerima Kasih.");
                builder.setCancelable(true);

                builder.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Log.d("ttt", marketPackageId);
                                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + marketPackageId)));
                                SplashActivity.this.finish();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
}
