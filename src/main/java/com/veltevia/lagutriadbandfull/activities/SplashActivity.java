/*
 * Runs the launch screen: it reads the settings string cached under "DataBaseSettingApp", uses it
 * to set up an interstitial ad and to decide whether to prompt the user to install a replacement
 * app, and otherwise fetches fresh settings from the server before moving on to MainActivity.
 * Control flows from onCreate to fetchServerData, then to the Retrofit callback, then to
 * LoadDataTask, whose prepareData runs in the background and whose showResult runs on the UI
 * thread. The JsonCacheStore entry is the state shared between launches and with AdManager.
 * backPressed, set when the user backs out, stops the delayed switch to MainActivity.
 */
package com.veltevia.lagutriadbandfull.activities;

import a.ad;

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
import com.veltevia.lagutriadbandfull.AppKeys;
import com.veltevia.lagutriadbandfull.h.MusicApi;
import com.veltevia.lagutriadbandfull.helper.CatExtBuilder;
import com.veltevia.lagutriadbandfull.helper.ResponseParser;
import com.veltevia.lagutriadbandfull.preferences.AppPreferences;
import com.veltevia.lagutriadbandfull.c.JsonCacheStore;
import com.veltevia.lagutriadbandfull.i.LicenseChecker;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {
    ImageView splashImage;
    TextView splashText;
    private InterstitialAd interstitialAd;
    JsonCacheStore dataStore;
    private boolean backPressed;

    /**
     * Returns the day of the month (1 to 31) in the default time zone, or 0 for null. Only the day
     * number is compared, so 3 March and 3 April both give 3.
     */
    public static Integer getDayOfMonth(Date aDate) {
        Integer result = 0;
        if (aDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(aDate);
            result = cal.get(Calendar.DAY_OF_MONTH);
        }
        return result;
    }


    @Override
    public void onBackPressed() {
        // Set before the superclass handles back so that the delayed Runnable in showResult sees
        // it and skips launching MainActivity.
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        setContentView(R.layout.activity_splash);
        splashImage = (ImageView) findViewById(R.id.imageView);
        splashText = (TextView)findViewById(R.id.textView);
        // The store object is shared with the network callback and LoadDataTask, which also create
        // it if it is still null.
        if (dataStore == null) dataStore = new JsonCacheStore(this);
        LicenseChecker checker = new LicenseChecker(this);
        // The store is opened only when the license check passes, but the read and close() below
        // run either way.
        if (checker.check()) {
            dataStore.open();
        }
        // This value comes from an earlier launch, so the ad id and the replacement flags below
        // reflect the last saved server response, not the one fetchServerData is about to request.
        String dataSetting = dataStore.getValue("DataBaseSettingApp");
        dataStore.close();
        AppPreferences.setAppOpened(this, true);
        String intAdsId = new ResponseParser(this).getInterstitialId(dataSetting);
        // The interstitial starts loading now so it has the network round trip plus the 2.5 s
        // splash delay to load before showResult tries to show it.
        if (intAdsId != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(intAdsId);
            loadInterstitial();
        }

        // Adds one to the stored launch counter on every onCreate.
        AppPreferences.setOpenCount(this, AppPreferences.getOpenCount(this) + 1);
        boolean isAppReplaced = new ResponseParser(this).isAppReplaced(dataSetting);
        marketPackage = new ResponseParser(this).getNewPackageName(dataSetting);
        if (marketPackage != null) Log.d("ttt", marketPackage);

        // When the cached settings mark the app as replaced and name a package, the server fetch
        // is skipped entirely. After 1.5 s a dialog offers the store page instead, and there is no
        // path to MainActivity.
        if (isAppReplaced && marketPackage != null) {
            new Handler().postDelayed(new AppReplacedNotifier(),1500);
        } else fetchServerData();
    }

    private void fetchServerData() {
        String pkgName = getPackageName();
        CatExtBuilder catbuilder = new CatExtBuilder();
        String catExt = null;
        // If encoding throws, catExt stays null and string concatenation puts the text "null" into
        // the cat_ext query parameter.
        try {
            catExt = catbuilder.toText(catbuilder.encode(pkgName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.server_url))
                .build();

        MusicApi client = retrofit.create(MusicApi.class);
        final String classPath = getResources().getString(R.string.server_url) +
                getResources().getString(R.string.data_app_php) +
                "?cek_data_aplikasi=" + 1 + "&cat_ext=" + catExt;
        // The call receives the full URL with its query string (cek_data_aplikasi=1 plus cat_ext),
        // built from the same server_url that the Retrofit builder uses as its base.
        Call<ad> call = client.getData(classPath);

        call.enqueue(new Callback<ad>() {
            @Override
            public void onResponse(Call<ad> call, Response<ad> response) {
                // Any exception while reading or storing the body is caught here, including the
                // null body Retrofit returns for a non-2xx status, so LoadDataTask still runs.
                try {
                    String data = response.body().string();
                    if (dataStore == null) dataStore = new JsonCacheStore(SplashActivity.this);
                    dataStore.open();
                    // Only bodies longer than 25 characters replace the cache. A 25-character or
                    // empty body leaves the previous settings and the extra value untouched.
                    if (data != null && data.length() > 25) {
                        dataStore.putValue("DataBaseSettingApp", data);
                        String isConversion = new ResponseParser(SplashActivity.this).getExtraValue(data);
                        if (isConversion != null) AppPreferences.setExtraValue(SplashActivity.this, isConversion);
                    }

                    dataStore.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success and failure both continue to LoadDataTask, which decides from the cache
                // alone whether startup can proceed.
                new LoadDataTask().execute(new String[]{""});
            }
            @Override
            public void onFailure(Call<ad> call, Throwable t) {
                t.printStackTrace();
                new LoadDataTask().execute(new String[]{""});
            }
        });
    }

    /**
     * The request lists one test device id, so that device receives test ads.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        interstitialAd.loadAd(adRequest);
    }


    private String messageUrl = null;
    String marketPackage = null;
    /**
     * Posted from onCreate. isFinishing() skips the dialog if the activity is already closing. OK
     * opens the market: URI for marketPackage and finishes the splash. Cancelling the dialog
     * instead leaves the user on the splash, because no fetch or LoadDataTask was started.
     */
    class AppReplacedNotifier implements Runnable {
        @Override
        public void run() {
            if (!isFinishing()) {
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
                                Log.d("ttt", marketPackage);
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(
                                                "market://details?id="+marketPackage)));
                                finish();
                            }
                        });

                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        }
    }

    /**
     * This is a raw AsyncTask. The cast in doInBackground works only because execute receives a
     * real String[], which varargs passes through unchanged. The string inside it is never read.
     */
    private class LoadDataTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return prepareData((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String)result);
        }

        /**
         * Runs off the UI thread. It clears the store once per day: if today's day number differs
         * from the stored one, it wipes the store and records the new day. For example, stored 14
         * and today 15 clears the store, while a launch on the 14th of the next month matches and
         * does not.
         */
        protected String prepareData(String... readerPath) {
            if (dataStore == null) dataStore = new JsonCacheStore(SplashActivity.this);
            dataStore.open();
            int curDate = getDayOfMonth(new Date());
            boolean resetStore = (curDate != AppPreferences.getLastPlayedDate(SplashActivity.this));
            if (resetStore) {
                dataStore.clear();
                AppPreferences.setToday(SplashActivity.this, getDayOfMonth(new Date()));
                AppPreferences.setLastPlayedDate(SplashActivity.this, curDate);
            }
            // Success requires cached settings longer than 20 characters. Anything fetchServerData
            // saved (more than 25 characters) passes if it is still present.
            String status = (dataStore.getValue("DataBaseSettingApp")!=null) && (dataStore.getValue("DataBaseSettingApp").length() > 20) ? "berhasil" : "gagal load";
            dataStore.close();
            return status;
        }
        /**
         * Runs on the UI thread and picks one exit: MessageURLActivity when messageUrl is set, an
         * error dialog for "gagal load" whose OK finishes the activity, or otherwise MainActivity
         * after a delay.
         */
        protected void showResult(String status) {

            if (messageUrl != null) {
                Intent intent = new Intent(SplashActivity.this, MessageURLActivity.class);
                intent.putExtra(AppKeys.contentKey, messageUrl);
                startActivity(intent);
            } else  if (status.equals("gagal load")) {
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
                alert11.show();

            } else {
                // The 2.5 s delay keeps the splash visible and gives the interstitial more time to
                // load. If back was pressed in the meantime, nothing is launched.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (!backPressed) {
                            if (interstitialAd != null) {
                                // The listener is attached before show so that closing the ad is
                                // what opens MainActivity. If no ad has loaded, MainActivity
                                // starts at once instead.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                        finish();
                                        startActivity(intent);
                                        // Passing 0, 0 disables the transition animation, so the
                                        // switch from the splash is immediate.
                                        overridePendingTransition(0, 0);
                                        finish();
                                    }
                                });
                                if (interstitialAd.isLoaded()) interstitialAd.show();
                                else {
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
