/*
 * Shows a splash screen that reads the cached settings JSON, may preload an AdMob interstitial,
 * and then either sends the user to a replacement app's store page or refreshes the settings from
 * the server. onCreate reads the cache under the key "DataBaseSettingApp". If the parser reports
 * an update together with a package name, an ExpiredAppDialog is posted after 1500 ms; otherwise
 * requestServer runs. requestServer's callback starts LoadDataTask whether the fetch succeeded or
 * failed. That task checks the cache again and then either shows an error dialog or, after 2500
 * ms, opens MainActivity, showing the interstitial first when it has loaded. The backPressed and
 * destroyed flags, set by the lifecycle overrides, stop these delayed steps from acting on a
 * screen the user has already left.
 */
package com.veltevia.lagunaifbandfull.activities;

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
import com.veltevia.lagunaifbandfull.ExtraKeys;
import com.veltevia.lagunaifbandfull.util2.JsonParser;
import com.veltevia.lagunaifbandfull.util2.PackageSigner;
import com.veltevia.lagunaifbandfull.database.JsonCacheStore;
import com.veltevia.lagunaifbandfull.network.MusicApi;
import com.veltevia.lagunaifbandfull.prefs.AppPrefs;
import com.veltevia.lagunaifbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {
    ImageView splashImage;
    TextView messageText;
    JsonCacheStore dataStore;
    private boolean backPressed;
    private boolean destroyed;
    private InterstitialAd interstitialAd;
    private String redirectUrl = null;
    String marketPackage = null;

    /**
     * Returns the day of the month, 1 to 31, in the default time zone, so a date on the 7th gives
     * 7. A null date gives 0, which no real day matches.
     */
    public static Integer getDayOfMonth(Date date) {
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    // Fetches the app settings from the server and caches them before continuing.
    private void requestServer() {
        String packageName = getPackageName();
        String signature = null;
        PackageSigner signer = new PackageSigner();
        try {
            // The signature hash is sent as the cat_ext query value. If hashing throws, signature
            // stays null and the request still goes out, with the text "null" in its place through
            // string concatenation.
            signature = PackageSigner.hashOf(signer.signatureOf(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.server_url))
                .build();
        MusicApi musicApi = retrofit.create(MusicApi.class);
        // The request string starts with server_url again, followed by the data_app_php resource
        // and the query cek_data_aplikasi=1&cat_ext=<hash>.
        Call<ResponseBody> fetchRespCall = musicApi.fetchUrl(getResources().getString(R.string.server_url) + getResources().getString(R.string.data_app_php) + "?" + "cek_data_aplikasi=1&cat_ext=" + signature);
        // The call runs asynchronously and both callbacks end by starting LoadDataTask, so the
        // splash always moves on, even when the network is unavailable.
        fetchRespCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for non-2xx responses. The resulting exception
                    // lands in the catch below, and loading still continues.
                    String allSettingApp = response.body().string();
                    if (dataStore == null)
                        dataStore = new JsonCacheStore(SplashActivity.this);

                    dataStore.open();
                    if (allSettingApp != null) {
                        // Only bodies longer than 25 characters overwrite the cache, so a short
                        // reply keeps the previous settings. For example, a 10-character body is
                        // ignored, and LoadDataTask then judges whatever was cached earlier.
                        if (allSettingApp.length() > 25) {
                            dataStore.saveData("DataBaseSettingApp", allSettingApp);

                            JsonParser jsonParser = new JsonParser(SplashActivity.this);
                            // The SoundCloud key is written to preferences only when the parser
                            // finds one, so a null keeps any key that is already stored.
                            String soundcloudApiKey = jsonParser.getSoundcloudApiKey(allSettingApp);
                            if (soundcloudApiKey != null) {
                                AppPrefs.setSoundcloudApi(SplashActivity.this, soundcloudApiKey);
                            }
                        }
                    }
                    dataStore.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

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
     * Requires interstitialAd to be non-null; onCreate calls this only right after creating it.
     * The fixed id registers one device to receive test ads.
     */
    private void loadAdRequest() {
        String myDeviceId = "B3EEABB8EE11C2BE770B684D95219ECB";
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(myDeviceId)
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Read by the delayed runnable in showResult, so MainActivity is not opened after the user
        // has backed out of the splash.
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Read by ExpiredAppDialog and showResult to skip dialogs and navigation once the activity
        // has been torn down.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        setContentView(R.layout.activity_splash);
        splashImage = (ImageView) findViewById(R.id.imageView);
        messageText = (TextView) findViewById(R.id.textView);

        if (dataStore == null)
            dataStore = new JsonCacheStore(SplashActivity.this);

        // The settings read here come from an earlier run's fetch, not from this launch. This
        // launch's request starts only at the end of onCreate, if at all.
        PackageVerifier pv = new PackageVerifier(this);
        if (pv.isValidPackage())
            dataStore.open();
        String allSettingApp = dataStore.getData("DataBaseSettingApp");
        dataStore.close();

        AppPrefs.setSavingLoading(this, true);

        JsonParser jsonParser = new JsonParser(this);
        // Loading starts now, so the ad has the server round trip plus the 2500 ms delay to finish
        // before showResult checks isLoaded.
        String interstitialId = jsonParser.getAdmobInterstitialId(allSettingApp);
        if (interstitialId != null) {
            interstitialAd = new InterstitialAd(SplashActivity.this);
            interstitialAd.setAdUnitId(interstitialId);
            loadAdRequest();
        }

        int numLaunch = AppPrefs.getNumLaunch(this);
        // Increments the stored launch count on every onCreate, including when the activity is
        // re-created after a rotation.
        AppPrefs.setNumLaunch(this, ++numLaunch);

        boolean isUpdateExists;
        JsonParser jp = new JsonParser(this);
        isUpdateExists = jp.isUpdateAvailable(allSettingApp);

        JsonParser jp2 = new JsonParser(this);
        // The parser's result is used as the replacement app's package id in the store link that
        // ExpiredAppDialog opens.
        marketPackage = jp2.getUpdateComment(allSettingApp);
        if (marketPackage != null)
            Log.d("ttt", marketPackage);

        // A replacement app exists: point the user to it instead of loading data
        if (isUpdateExists && marketPackage != null) {
            // The 1500 ms delay lets the splash appear first. requestServer is never called on
            // this path, so the cached settings are not refreshed on this launch.
            Handler handler = new Handler();
            handler.postDelayed(new ExpiredAppDialog(), 1500);
        } else
            requestServer();
    }

    class ExpiredAppDialog implements Runnable {
        public void run() {
            // The delayed post can fire after the user has left. Building a dialog for a finishing
            // or destroyed activity is skipped.
            if (!SplashActivity.this.isFinishing() && !destroyed) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setTitle("Info!!");
                builder.setMessage("Applikasi ini telah diganti dengan applikasi yg baru..\r\n" +
                        "Silahkan anda instal applikasi yang baru.\r\n" +
                        "Terima Kasih.");
                // If the dialog is dismissed without OK, the splash stays on screen, because
                // nothing else was scheduled on this path.
                builder.setCancelable(true);

                builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Log.d("ttt", marketPackage);
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + marketPackage)));
                        finish();
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Runs the daily reset and the cache check on a background thread, then hands the status
     * string to showResult on the main thread.
     */
    private class LoadDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return prepareData(strings);
        }

        protected String prepareData(String... params) {
            if (dataStore == null)
                dataStore = new JsonCacheStore(SplashActivity.this);

            // This store is the same object held in the dataStore field that onCreate and
            // requestServer use; it is opened here and closed before returning.
            dataStore.open();
            AppPrefs.setTagFragment(SplashActivity.this, 0);
            // Only the day number is compared. With today the 14th and a stored 13, isNewDay is
            // true, markAllUpdated runs and 14 is stored. A run on the 5th after a last run on the
            // 5th of an earlier month counts as the same day.
            boolean isNewDay = (getDayOfMonth(new Date()) != AppPrefs.getLastPlayedDate(SplashActivity.this));
            if (isNewDay) {
                dataStore.markAllUpdated();
                AppPrefs.setLastPlayedDate(SplashActivity.this, getDayOfMonth(new Date()));
            }
            String syncStatus;
            // A cached string longer than 20 characters gives "berhasil"; null, or 20 characters
            // or fewer, gives "gagal load". Because requestServer caches only bodies over 25
            // characters, a failed fetch still passes here when an older cache exists.
            if (dataStore.getData("DataBaseSettingApp") != null) {
                if (dataStore.getData("DataBaseSettingApp").length() > 20) {
                    syncStatus = "berhasil";
                } else {
                    syncStatus = "gagal load";
                }
            } else {
                syncStatus = "gagal load";
            }
            dataStore.close();
            return syncStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        /**
         * Three outcomes. A non-null redirectUrl opens MessageURLActivity. "gagal load" shows an
         * error dialog whose OK finishes the activity. Any other result schedules MainActivity
         * after 2500 ms.
         */
        protected void showResult(String result) {
            if (redirectUrl != null) {
                Intent messageIntent = new Intent(SplashActivity.this, MessageURLActivity.class);
                messageIntent.putExtra(ExtraKeys.contentKey, redirectUrl);
                startActivity(messageIntent);
            } else {
                if (result.equals("gagal load")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                    builder.setTitle("Loading Data Error!!");
                    builder.setMessage("Pastikan anda mempunyai koneksi internet\r\n" +
                            "Lalu coba jalankan ulang applikasi..\r\n");
                    builder.setCancelable(true);

                    builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            finish();
                        }
                    });
                    // The task can finish after the activity is gone, so the same guard used in
                    // ExpiredAppDialog applies here.
                    if (!isFinishing() && !destroyed) {
                        builder.create().show();
                    }
                } else {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // If the user backed out or the activity was destroyed during the 2500
                            // ms wait, nothing further happens.
                            if (!backPressed && !destroyed) {
                                if (interstitialAd != null) {
                                    // The listener is attached before show, so closing the ad is
                                    // what launches MainActivity.
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                                            finish();
                                            startActivity(mainIntent);
                                            overridePendingTransition(0, 0);
                                            finish();
                                        }
                                    });
                                    // An ad that has not finished loading by now is skipped rather
                                    // than waited for, and MainActivity opens at once.
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    } else {
                                        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                                        startActivity(mainIntent);
                                        // overridePendingTransition(0, 0) turns off the transition
                                        // animation between the splash and the main screen.
                                        overridePendingTransition(0, 0);
                                        finish();
                                    }
                                } else {
                                    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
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
}
