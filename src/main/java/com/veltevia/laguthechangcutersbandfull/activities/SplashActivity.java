/*
 * Runs the splash screen: it reads the cached settings JSON, may prepare an AdMob interstitial,
 * and then either shows an outdated-app dialog or fetches fresh settings before moving on.
 * onCreate reads the "DataBaseSettingApp" entry from JsonCacheStorage and picks the branch. In
 * requestAppData, the Retrofit callback stores the reply and starts LoadDataTask on both success
 * and failure. That task checks the cache in the background, and its onPostExecute opens
 * MessageURLActivity, an error dialog, or MainActivity after a delay and the interstitial. The
 * backPressed and destroyed flags, set by lifecycle callbacks, stop delayed work from acting on a
 * screen that has closed.
 */
package com.veltevia.laguthechangcutersbandfull.activities;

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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguthechangcutersbandfull.AppKeys;
import com.veltevia.laguthechangcutersbandfull.api.ApiService;
import com.veltevia.laguthechangcutersbandfull.database.JsonCacheStorage;
import com.veltevia.laguthechangcutersbandfull.preferences.AppPreferences;
import com.veltevia.laguthechangcutersbandfull.parser.JsonParser;
import com.veltevia.laguthechangcutersbandfull.parser.PackageIdEncoder;
import com.veltevia.laguthechangcutersbandfull.util.PackageVerifier;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {

    ImageView splashImage;
    TextView splashText;

    /**
     * When non-null, takes precedence over every other destination in openNextScreen; with null
     * that branch is skipped.
     */
    private String redirectUrl = null;

    /**
     * Set in onBackPressed and checked by the delayed navigation runnable, so MainActivity is not
     * opened after the user has backed out.
     */
    private boolean backPressed;

    /**
     * Set in onDestroy and checked by OutdatedAppDialog and LoadDataTask, so no dialog or
     * navigation is attempted on a destroyed activity.
     */
    private boolean destroyed;

    /**
     * Created only when the cached settings yield an interstitial id. While it is null,
     * openNextScreen navigates without an ad.
     */
    private InterstitialAd interstitialAd;

    /**
     * Shared by onCreate, the network callback and LoadDataTask. Each creates it if null and
     * brackets its reads and writes with open and close.
     */
    JsonCacheStorage settingsDatabase;

    /**
     * Filled from JsonParser.getUpdateMessage and used as the package id in the market link when
     * the update dialog is shown.
     */
    String marketPackage=null;

    /**
     * Returns the day of the month (1 to 31), or 0 for null; a date on the 14th yields 14. Because
     * only the day number is kept, a launch on the 14th of a later month counts as the same day in
     * LoadDataTask.
     */
    public static Integer getDayOfMonth(Date date) {
        if (date == null) {
            return 0;
        } else {
            Calendar myCal = Calendar.getInstance();
            myCal.setTime(date);
            return myCal.get(Calendar.DAY_OF_MONTH);
        }
    }


    /**
     * Builds a request to server_url plus the data_app_php resource, passing the encoded package
     * name as cat_ext, and sends it asynchronously. Both callback paths start LoadDataTask, so the
     * splash always goes on to its cache check.
     */
    private void requestAppData() {
        String packageName = getPackageName();
        PackageIdEncoder encoder = new PackageIdEncoder();
        String encryptedPackageName = null;
        try {
            // If encoding throws, encryptedPackageName stays null and string concatenation puts
            // the text "null" into the query.
            encryptedPackageName = PackageIdEncoder.encrypt(encoder.encode(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Retrofit retrofitBuilder = new Retrofit.Builder().baseUrl(getResources().getString(R.string.server_url)).build();
        ApiService service = retrofitBuilder.create(ApiService.class);

        // Full request address: the base URL, the PHP resource name, the flag cek_data_aplikasi=1,
        // and the encoded package id.
        String remoteFileName = getResources().getString(R.string.server_url) + getResources().getString(R.string.data_app_php) + "?cek_data_aplikasi=1&cat_ext=" + encryptedPackageName;

        Call<ResponseBody> remoteSrc = service.fetchUrl(remoteFileName);

        remoteSrc.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();

                // On network failure the task still runs and falls back to whatever settings were
                // cached earlier.
                new LoadDataTask().execute("");

            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // Retrofit gives a null body for an unsuccessful HTTP status. The resulting
                    // exception is caught below, and LoadDataTask still runs.
                    String data_json = response.body().string();

                    if (settingsDatabase == null) {
                        settingsDatabase = new JsonCacheStorage(SplashActivity.this);
                    }
                    settingsDatabase.open();

                    // A reply of 25 characters or fewer is ignored and leaves the previous cache
                    // untouched.
                    if (null != data_json && data_json.length() > 25) {
                        // Overwrites the cached settings, so later reads in LoadDataTask and
                        // AdManager see this reply.
                        settingsDatabase.saveData("DataBaseSettingApp", data_json);
                        new JsonParser(SplashActivity.this);

                        String soundcloud_apikey = JsonParser.getSoundcloudApiKey(data_json);
                        // Only a non-null key is stored, so a key saved earlier survives a reply
                        // that lacks one.
                        if(soundcloud_apikey != null){
                            AppPreferences.setSoundcloudApi(SplashActivity.this, soundcloud_apikey);
                        }

                    }
                    settingsDatabase.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached after success, after a caught exception and after a too-short reply
                // alike.
                new LoadDataTask().execute("");

            }
        });
    }

    /**
     * Needs interstitialAd to be non-null; onCreate calls this only right after creating it.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Recorded before super so the pending navigation runnable sees it.
        this.backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        setContentView(R.layout.activity_splash);



        splashImage = (ImageView) findViewById(R.id.imageView);
        splashText = (TextView) findViewById(R.id.textView);


        if (null == settingsDatabase) {
            settingsDatabase = new JsonCacheStorage(this);
        }
        // Whether the cache is opened depends on PackageVerifier.isPackageValid; the read and
        // close below run in either case.
        PackageVerifier packageVerifier=new PackageVerifier(SplashActivity.this);

        if(packageVerifier.isPackageValid()) {
            settingsDatabase.open();
        }

        // The one settings string supplies the interstitial id, the update flag and the update
        // target read below.
        String setting = settingsDatabase.getDataByUrl("DataBaseSettingApp");
        settingsDatabase.close();

        AppPreferences.setSaveLoadingMp3(SplashActivity.this, true);

        JsonParser jsonParser=new JsonParser(SplashActivity.this);

        // A null id leaves interstitialAd null, which disables the ad in openNextScreen.
        String intersPub = jsonParser.getAdmobInterstitialId(setting);

        if(intersPub != null){
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(intersPub);
            loadInterstitial();
        }

        // Adds one to the stored launch counter on every onCreate, so a recreation after rotation
        // also counts.
        AppPreferences.setNumLaunch(this, (AppPreferences.getNumLaunch(SplashActivity.this) + 1));

        new JsonParser(SplashActivity.this);
        boolean isUpdateAvailable = JsonParser.isUpdateAvailable(setting);
        new JsonParser(SplashActivity.this);


        marketPackage = JsonParser.getUpdateMessage(setting);
        if(marketPackage!=null){
            Log.d("ttt", marketPackage);
        }

        // The dialog branch needs both the update flag and a target. In that branch requestAppData
        // is never called, so no fresh settings are fetched and LoadDataTask never runs.
        if (isUpdateAvailable && marketPackage!=null ) {
            // Posted to the main thread after 1500 ms; the runnable checks isFinishing and
            // destroyed again before building the dialog.
            new Handler().postDelayed(new OutdatedAppDialog(), 1500);
        } else {
            requestAppData();
        }

    }

    /**
     * Shows a cancelable dialog whose OK button opens the market page for marketPackage and
     * finishes the splash. Dismissing it by back or an outside touch leaves the splash on screen
     * with nothing else scheduled.
     */
    class OutdatedAppDialog implements Runnable {
        @Override
        public void run() {
            if (!isFinishing() && !destroyed) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setTitle("Info!!");
                builder.setMessage("Applikasi ini telah diganti dengan applikasi yg baru..\r\nSilahkan anda instal applikasi yang baru.\r\nTerima Kasih.");
                builder.setCancelable(true);

                builder.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Log.d("ttt", marketPackage);
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+marketPackage)));
                                finish();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }



    /**
     * Runs the daily refresh check and cache validation off the main thread, then picks the next
     * screen on the main thread. The result passed between them is one of two marker strings,
     * "berhasil" or "gagal load".
     */
    private class LoadDataTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {
            if (null == settingsDatabase) {
                settingsDatabase = new JsonCacheStorage(SplashActivity.this);
            }
            settingsDatabase.open();

            boolean neetRefreshData = false;

            // Resets the stored tag fragment to 0 on each launch.
            AppPreferences.setTagFragment(SplashActivity.this, 0);

            // Compares only day numbers: a stored 14 against today's 15 triggers a refresh, while
            // a stored 15 against today's 15 does not.
            if (SplashActivity.getDayOfMonth(new Date()) != AppPreferences.getLastPlayedDate(SplashActivity.this)) {
                neetRefreshData = true;
            }
            if (neetRefreshData) {
                // Marks all cache entries updated and stores today's day, so the refresh runs once
                // per change of day number.
                settingsDatabase.markAllUpdated();
                AppPreferences.setLastPlayedDate(SplashActivity.this, SplashActivity.getDayOfMonth(new Date()));
            }

            String data1 = "";

            // A cached settings string longer than 20 characters counts as success; a null or
            // shorter one gives the failure marker.
            if(settingsDatabase.getDataByUrl("DataBaseSettingApp")!=null && settingsDatabase.getDataByUrl("DataBaseSettingApp").length()>20) {
                data1 = "berhasil";
            }else{
                data1 = "gagal load";
            }

            settingsDatabase.close();

            return data1;
        }


        @Override
        protected void onPostExecute(String response) {

            // Skips navigation if the activity was destroyed while the background work ran.
            if (destroyed) {
                return;
            }
            openNextScreen(response);
        }

        /**
         * Order of precedence: redirectUrl, then the failure dialog, then the delayed move to
         * MainActivity.
         */
        protected void openNextScreen(String response) {
            if (null != redirectUrl) {
                Intent intent = new Intent(SplashActivity.this, MessageURLActivity.class);
                intent.putExtra(AppKeys.contentKey, redirectUrl);
                startActivity(intent);
            } else if(response.equals("gagal load")){
                // jika ga ada data
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                // With no usable settings the user's only choice is OK, which finishes the splash.
                builder.setTitle("Loading Data Error!!");
                builder.setMessage("Pastikan anda mempunyai koneksi internet\r\nLalu coba jalankan ulang applikasi..\r\n");
                builder.setCancelable(true);

                builder.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }else {
                // After 2500 ms, moves to MainActivity unless the user pressed back or the
                // activity is gone. If an interstitial is loaded, the move waits until the ad
                // closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!backPressed && !destroyed) {
                            if (interstitialAd != null) {
                                // The listener is set before show, so closing the ad opens
                                // MainActivity and finishes the splash.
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
                                } else {
                                    // The ad is not loaded yet, so the splash goes straight on
                                    // instead of waiting for it.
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
                }, 2500);
            }
        }
    }
}
