/*
 * Shows the splash screen, loads ads and settings, and then chooses the next screen. onCreate
 * reads the settings JSON cached by an earlier launch, starts loading an interstitial, and counts
 * the launch. It then either schedules ExpiredAppDialog or calls fetchAppData. fetchAppData asks
 * the server for fresh settings and caches them, and whatever the outcome it runs LoadDataTask.
 * The task checks the cache off the main thread, and showNextScreen then shows an error dialog or,
 * after a delay, the interstitial followed by MainActivity. The settings store is shared by all of
 * these steps, and each user opens and closes it around its own reads and writes.
 */
package com.veltevia.lagunetralbandfull.activities;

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
import com.veltevia.lagunetralbandfull.ExtraKeys;
import com.veltevia.lagunetralbandfull.database.JsonCacheStore;
import com.veltevia.lagunetralbandfull.preferences.AppPreferences;
import com.veltevia.lagunetralbandfull.api.ApiService;
import com.veltevia.lagunetralbandfull.util.PackageVerifier;
import com.veltevia.lagunetralbandfull.parser.PackageCodec;
import com.veltevia.lagunetralbandfull.parser.ResponseParser;
import com.veltevia.lagustinkybandfull.R;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {
    ImageView logoView;
    TextView messageView;

    /**
     * Created lazily by whichever of onCreate, onResponse or LoadDataTask reaches it first. Each
     * of them opens it, reads or writes the "DataBaseSettingApp" entry, and closes it again.
     */
    JsonCacheStore settings;

    private InterstitialAd interstitialAd;
    /**
     * When non-null, showNextScreen opens MessageURLActivity with this value instead of going on
     * to the ad and MainActivity.
     */
    private String redirectUrl = null;
    /**
     * backPressed and destroyed are set by the lifecycle callbacks below. They are read by the
     * delayed navigation runnable and the error dialog, so that nothing opens once the user has
     * left this screen.
     */
    private boolean backPressed;
    private boolean destroyed;
    /**
     * Store package id parsed from the cached settings in onCreate. ExpiredAppDialog reads it
     * later to build the market link.
     */
    String marketPackage = null;

    /**
     * @return the day of month, if date is null then 0 literal
     */
    public static Integer dayOfMonth(Date date) {

        // A null date gives 0. Otherwise the result is 1 to 31, taken from a Calendar in the
        // default time zone.
        if (date == null) {
            return 0;
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal.get(Calendar.DAY_OF_MONTH);
        }
    }
    /**
     * Sends the encoded package code to the server and caches the reply. Both callbacks end by
     * running LoadDataTask, so the splash screen moves on even when offline, using whatever
     * settings were cached earlier.
     */
    private void fetchAppData() {
        String packageName = getPackageName();

        //prepare the params
        PackageCodec codec = new PackageCodec();
        String appCode = null;
        try {
            // If getPackageCode or encodeCode throws, appCode stays null, and string concatenation
            // then sends the text cat_ext=null.
            appCode = PackageCodec.encodeCode(codec.getPackageCode(packageName));
        } catch (Exception e1) {
            e1.printStackTrace();

        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.server_url))
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        // The full address is built from the server_url and data_app_php resources plus the query,
        // and is handed to fetchUrl as a whole.
        String fullUrl = getResources().getString(R.string.server_url) + getResources().getString(R.string.data_app_php)
                + "?cek_data_aplikasi=1&cat_ext=" + appCode;
        Call<ResponseBody> call = apiService.fetchUrl(fullUrl);

        // Retrofit delivers these callbacks on the Android main thread. AsyncTask.execute has to
        // be called from that thread, which is why the callbacks can start LoadDataTask directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {

                throwable.printStackTrace();
                // On a network failure the task still runs and checks the older cached settings.
                new LoadDataTask().execute(new String[]{""});
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // For an unsuccessful HTTP response, Retrofit's body() is null. The resulting
                    // exception lands in the catch below, and the task still runs afterwards.
                    String responseBodyString = response.body().string();
                    if (settings == null) {
                        settings = new JsonCacheStore(SplashActivity.this);
                    }
                    settings.open();
                    if (responseBodyString != null) {
                        // Only a body longer than 25 characters replaces the cache. For example, a
                        // 30-character reply is saved while a 25-character one is not.
                        // LoadDataTask applies its own threshold of more than 20 characters.
                        if (responseBodyString.length() > 25) {

                            settings.saveData("DataBaseSettingApp", responseBodyString);
                            ResponseParser parser = new ResponseParser(SplashActivity.this);
                            String apikey = parser.parseSoundcloudApiKey(responseBodyString);

                            // The stored key is only overwritten when the parser finds one, so an
                            // earlier key survives a reply that lacks it.
                            if (apikey != null) {
                                AppPreferences.setApiPlayerSoundcloud(SplashActivity.this, apikey);
                            }
                        }
                    }
                    settings.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after a successful parse and after a caught exception alike, so the splash
                // flow continues either way.
                new LoadDataTask().execute(new String[]{""});
            }
        });

    }

    private void loadInterstitialAd() {
        // addTestDevice makes the listed device receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // The delayed runnable in showNextScreen reads this flag and skips opening MainActivity
        // after the user has backed out.
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        setContentView(R.layout.activity_splash);

        logoView  = (ImageView)findViewById(R.id.imageView);
        messageView = (TextView)findViewById(R.id.textView);

        if (settings == null) {
            settings = new JsonCacheStore(SplashActivity.this);
        }

        // The store is opened only when the verifier passes, but the read and close below run in
        // both cases.
        boolean b = new PackageVerifier(SplashActivity.this).isPackageValid();

        if (b) {
            settings.open();
        }

        // This is the reply saved by a previous launch's fetchAppData. The ad id and the update
        // flags therefore come from the last successful fetch, not from the request made during
        // this launch.
        String dataString = settings.getData("DataBaseSettingApp");
        settings.close();
        AppPreferences.setSaveLoadingMp3(SplashActivity.this, true);

        String interstitialAdId = new ResponseParser(SplashActivity.this).parseAdmobInterstitialId(dataString);
        // Without an id, interstitialAd stays null, and showNextScreen then opens MainActivity
        // with no ad.
        if (interstitialAdId != null) {

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitialAdId);
            loadInterstitialAd();
        }

        // Read, add one, write back: a stored 4 becomes 5.
        int num_of_launch = AppPreferences.getNumLaunch(SplashActivity.this) + 1;
        AppPreferences.setNumLaunch(SplashActivity.this, num_of_launch);

        boolean expired = new ResponseParser(SplashActivity.this).parseUpdateAvailable(dataString);
        marketPackage = new ResponseParser(SplashActivity.this).parseUpdateMessage(dataString);

        if (marketPackage != null) {
            Log.d("ttt", marketPackage);
        }

        // Both conditions are needed. In this branch fetchAppData is never called and LoadDataTask
        // never runs, so the only way forward is the dialog's OK button, which opens the store
        // listing and finishes.
        if (expired && marketPackage != null) {
            // The Handler is created on the main thread, so the dialog is built there 1500 ms
            // later.
            new Handler().postDelayed(new ExpiredAppDialog(), 1500);
        } else {

            fetchAppData();

        }
    }

    /**
     * Runs 1500 ms after onCreate. It tells the user to install a replacement app and links to
     * marketPackage in the store.
     */
    class ExpiredAppDialog implements Runnable {

        @Override
        public void run() {
            // Skipped if the activity began finishing during the delay, because a dialog cannot be
            // shown on a finishing activity.
            if (!isFinishing()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setTitle("Info!!");
                builder.setMessage("Applikasi ini telah diganti dengan applikasi yg baru..\r\nSilahkan anda instal applikasi yang baru.\r\nTerima Kasih.");
                builder.setCancelable(true);

                builder.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Log.d("ttt", marketPackage);
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + marketPackage));
                                startActivity(marketIntent);
                                finish();
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();

            }
        }
    }

    /**
     * A raw AsyncTask: doInBackground runs loadData off the main thread, and onPostExecute passes
     * its String result back to showNextScreen on the main thread.
     */
    private class LoadDataTask extends AsyncTask {

        protected String loadData(String... urls) {

            if (settings == null) {
                settings = new JsonCacheStore(SplashActivity.this);
            }

            settings.open();
            AppPreferences.setTagFragment(SplashActivity.this, 0);

            // Only the day of the month is compared. A stored 14 with today's 15 triggers
            // markAllUpdated and stores 15. A launch on the 15th of a later month with 15 stored
            // counts as the same day. Integer compared with int unboxes, so the comparison is by
            // value.
            Integer tanggal = SplashActivity.dayOfMonth(new Date());
            int last_update = AppPreferences.getLastPlayedDate(SplashActivity.this);

            boolean result_tgl = (tanggal != last_update);
            if (result_tgl) {
                settings.markAllUpdated();
                Integer hari_ini = SplashActivity.dayOfMonth(new Date());
                AppPreferences.setLastPlayedDate(SplashActivity.this, hari_ini);
            }

            String result = "berhasil";
            // The result stays "berhasil" when the cached settings are non-null and longer than 20
            // characters. For example, a 21-character entry passes, while a null or 20-character
            // entry gives "gagal load".
            if (!(settings.getData("DataBaseSettingApp") == null
                    || settings.getData("DataBaseSettingApp").length() <= 20)) {
            }  else {
                result = "gagal load";
            }

            settings.close();
            return result;

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast succeeds because execute(new String[]{""}) passes the String[] itself as
            // the varargs array.
            return loadData((String[])params);
        }

        protected void showNextScreen(String result) {

            if (redirectUrl != null) {

                Intent intent = new Intent(SplashActivity.this, MessageURLActivity.class);
                intent.putExtra(ExtraKeys.contentKey, redirectUrl);

                startActivity(intent);
            } else {
                // "gagal load" is the failure value returned by loadData, so this branch covers a
                // missing or too-short cache.
                if (result.equals("gagal load")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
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

                    AlertDialog dialog = builder.create();
                    // AlertDialog.show throws on a window that is gone, so the dialog is shown
                    // only while the activity is still alive.
                    if (!isFinishing() && !destroyed) {
                        dialog.show();
                    }
                } else {


                    // Waits 2500 ms before leaving the splash screen, which also gives the
                    // interstitial started in onCreate time to load.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (!backPressed && !destroyed) {
                                if (interstitialAd != null) {
                                    // The listener is attached before show, so closing the ad
                                    // opens MainActivity, with the transition animation turned
                                    // off.
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                            SplashActivity.this.finish();
                                            startActivity(i);
                                            overridePendingTransition(0, 0);
                                            SplashActivity.this.finish();
                                        }
                                    });

                                    // If the ad has not loaded yet, the app goes straight on
                                    // rather than waiting.
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    } else {
                                        Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                        startActivity(i);
                                        overridePendingTransition(0, 0);
                                        SplashActivity.this.finish();
                                    }
                                } else {
                                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(i);
                                    overridePendingTransition(0, 0);
                                    SplashActivity.this.finish();
                                }
                            }

                        }
                    }, 2500);
                }
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            showNextScreen((String)result);
        }
    }

}
