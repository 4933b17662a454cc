/*
 * Shows the splash screen and reads the settings JSON cached under the key "DataBaseSettingApp".
 * From that cache it sets up an optional interstitial, raises the launch count and decides whether
 * to point the user to a replacement app. When no replacement is announced, fetchServerData asks
 * the server for fresh settings and caches them, then starts LoadDataTask whether the request
 * works or fails. LoadDataTask checks the cache on a background thread. Its onPostExecute then
 * opens MessageURLActivity, shows a load-error dialog, or after 2.5 s shows the ad and goes on to
 * MainActivity.
 */
package com.veltevia.lagusheilaon7bandfull.activities;

import okhttp3.ResponseBody;

import android.content.Context;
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
import com.veltevia.lagusheilaon7bandfull.IntentKeys;
import com.veltevia.lagusheilaon7bandfull.ads.ApiResponseParser;
import com.veltevia.lagusheilaon7bandfull.ads.PackageDigester;
import com.veltevia.lagusheilaon7bandfull.api.MusicApi;
import com.veltevia.lagusheilaon7bandfull.db.JsonCacheDao;
import com.veltevia.lagusheilaon7bandfull.prefs.AppPrefs;
import com.veltevia.lagusheilaon7bandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {


    /**
     * When non-null this takes precedence over every load result in onPostExecute and is handed to
     * MessageURLActivity under IntentKeys.contentKey.
     */
    private String redirectUrl = null;
    /**
     * Package id of the replacement app read from the cached settings; it both gates the
     * outdated-app dialog and forms the store listing URL.
     */
    String newAppPackage = null;
    ImageView splashImage;
    TextView loadingText;

    /**
     * Created lazily by whichever of onCreate, the response callback or LoadDataTask reaches it
     * first; each of them closes it after reading or writing the cached settings.
     */
    JsonCacheDao settingsStore;
    private InterstitialAd interstitialAd;
    /**
     * Set when the user leaves with Back, so the delayed runnable in LoadDataTask does not start
     * MainActivity after the splash is gone.
     */
    private boolean backPressed;

    /**
     * Returns 1 to 31 from the default calendar, or 0 for null, a value no real date yields; a
     * date on the 15th gives 15.
     */
    public static Integer getDayOfMonth(Date targetDate) {
        if (targetDate == null) return 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(targetDate);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Hashes the package name, sends it as cat_ext to data_app_php on server_url, and in the async
     * callback caches the reply before starting LoadDataTask. If hashing throws, the checksum
     * stays null and the request is still sent.
     */
    private void fetchServerData(){
        Context mContext = this;

        String applicationPackageName = getPackageName();
        String applicationPackageChecksum = null;
        PackageDigester digester = new PackageDigester();
        try {
            applicationPackageChecksum = PackageDigester.encode(digester.digest(applicationPackageName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Retrofit requires a base URL even though fetchUrl is then given a full URL built from
        // the same server_url string.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.server_url))
                .build();

        MusicApi musicApi = retrofit.create(MusicApi.class);
        Call<ResponseBody> setupData = musicApi.fetchUrl(getResources().getString(R.string.server_url) + getResources().getString(R.string.data_app_php) +"?cek_data_aplikasi=1&cat_ext="+applicationPackageChecksum);
        setupData.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String serverData = null;
                try {
                    // Retrofit's body() is null for a non-2xx reply; the resulting exception is
                    // caught below and LoadDataTask still runs.
                    serverData = response.body().string();
                    if(settingsStore == null)
                        settingsStore = new JsonCacheDao(mContext);

                    settingsStore.open();


                    // Only replies longer than 25 characters overwrite the cache, so a short error
                    // reply leaves the previous settings in place; a 10-character body changes
                    // nothing.
                    if(serverData!=null && serverData.length() > 25) {
                        settingsStore.saveData("DataBaseSettingApp", serverData);
                        ApiResponseParser jsondata = new ApiResponseParser(mContext);
                        String hak_cipta = jsondata.getCopyright(serverData);
                        if (hak_cipta != null)
                            AppPrefs.setCopyright(mContext, hak_cipta);
                    }

                    settingsStore.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether parsing succeeded or threw, so the splash always moves on and
                // LoadDataTask judges success from the cache alone.
                new LoadDataTask().execute("");
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // On network failure the task still runs and falls back on whatever is already
                // cached.
                new LoadDataTask().execute("");
            }
        });
    }


    /**
     * Needs interstitialAd to exist, so it is only called right after onCreate creates it; the
     * request also registers a test device id.
     */
    private void requestInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content view is set, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        setContentView(R.layout.activity_splash);
        splashImage = (ImageView)findViewById(R.id.imageView);
        loadingText = (TextView)findViewById(R.id.textView);

        if(settingsStore == null)
            settingsStore = new JsonCacheDao(this);

        PackageVerifier verifier = new PackageVerifier(this);
        if (verifier.matchesPackageName()) {
            settingsStore.open();
        }

        // These are the settings cached by an earlier run; on a first launch this may be null, and
        // the parser calls below receive that null.
        final String serverData = settingsStore.getDataByUrl("DataBaseSettingApp");
        settingsStore.close();
        AppPrefs.setAppStarted(this, true);


        ApiResponseParser adsIds = new ApiResponseParser(this);
        String interstitial_id = adsIds.getAdmobInterstitialId(serverData);

        // The interstitial is created only when the cached settings supply an AdMob unit id;
        // otherwise interstitialAd stays null and LoadDataTask goes straight to MainActivity.
        if(interstitial_id !=null){
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitial_id);
            requestInterstitialAd();
        }

        AppPrefs.setLaunchCount(SplashActivity.this, AppPrefs.getLaunchCount(SplashActivity.this) + 1);


        ApiResponseParser check = new ApiResponseParser(this);
        boolean new_version = check.hasNewVersion(serverData);

        check = new ApiResponseParser(this);
        String new_appname = check.getNewAppPackage(serverData);

        newAppPackage = new_appname;

        if(newAppPackage!=null)
            Log.d("ttt", newAppPackage);


        // Both a new-version flag and a replacement package are needed. In that case the dialog
        // appears after 1.5 s and neither the fetch nor LoadDataTask runs, so the splash waits for
        // the user's OK.
        if( new_version && newAppPackage != null) {
            new Handler().postDelayed(new OutdatedAppNotifier(), 1500);
        }else {
            fetchServerData();
        }
    }

    /**
     * Skips the dialog when the activity is already finishing, so no dialog is attached to a
     * closing window.
     */
    class OutdatedAppNotifier implements Runnable{
        @Override
        public void run() {
            if(!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setTitle("Info!!");
                builder.setMessage("Applikasi ini telah diganti dengan applikasi yg baru..\r\nSilahkan anda instal applikasi yang baru.\r\nTerima Kasih.");
                builder.setCancelable(true);
                builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Log.d("ttt", newAppPackage);
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + newAppPackage)));

                        finish();
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * The background part checks the cache and returns "berhasil" or "gagal load"; onPostExecute,
     * on the main thread, picks the next screen from that string.
     */
    private class LoadDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            if (settingsStore == null)
                settingsStore = new JsonCacheDao(SplashActivity.this);
            settingsStore.open();

            // The checked day is set to 0 just before it is compared with today's day of month (1
            // to 31), so whenever the getter returns that 0 the branch runs and every cached entry
            // is marked updated.
            AppPrefs.setCheckedDay(SplashActivity.this, 0);
            boolean currentDate = getDayOfMonth(new Date()) != AppPrefs.getCheckedDay(SplashActivity.this) ? true : false;
            if (currentDate) {
                settingsStore.markAllUpdated();
                // Today's day is stored under the updated-day key, not the checked-day key
                // compared above.
                AppPrefs.setUpdatedDay(SplashActivity.this, getDayOfMonth(new Date()));
            }

            // Loading counts as successful only if the cache holds more than 20 characters; a
            // 20-character entry gives "gagal load".
            String result = (settingsStore.getDataByUrl("DataBaseSettingApp") != null) && (settingsStore.getDataByUrl("DataBaseSettingApp").length() > 20) ? "berhasil" : "gagal load";
            settingsStore.close();
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (redirectUrl != null) {
                Intent intent1 = new Intent(SplashActivity.this, MessageURLActivity.class);
                intent1.putExtra(IntentKeys.contentKey, redirectUrl);
                startActivity(intent1);
            } else if (result.equals("gagal load")) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SplashActivity.this);
                builder.setTitle("Loading Data Error!!");
                builder.setMessage("Pastikan anda mempunyai koneksi internet\r\nLalu coba jalankan ulang applikasi..\r\n");
                builder.setCancelable(true);
                builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
                // The dialog is shown only while the activity is not finishing, since the task can
                // complete after the user has left.
                if (!isFinishing())
                    builder.create().show();

            } else {
                // After 2.5 s, and only if Back was not pressed, the ad listener is set first so
                // that closing the ad opens MainActivity; if the ad is not loaded yet,
                // MainActivity opens at once.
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
                                        // Passing 0 for both animations suppresses the transition
                                        // between splash and main screen.
                                        overridePendingTransition(0, 0);
                                        finish();
                                    }
                                });

                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }

                            } else {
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


}
