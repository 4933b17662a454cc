/*
 * Runs the app's launch screen: it reads the cached settings JSON, sets up an optional AdMob
 * interstitial, counts launches, and then either asks the user to install a replacement app or
 * refreshes the settings from the server. The network callback stores any response longer than 25
 * characters under the key "DataBaseSettingApp". Whether the call succeeds or fails, the callback
 * then starts LoadDataTask. That task checks the cached settings again and chooses the next
 * screen. The dataStore field is shared by onCreate, the network callback and the task, and each
 * of them opens and closes it around its own reads and writes.
 */
package com.veltevia.laguyovieandnunobandfull.activities;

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
import com.veltevia.laguyovieandnunobandfull.Constants;
import com.veltevia.laguyovieandnunobandfull.api.MusicApi;
import com.veltevia.laguyovieandnunobandfull.database.JsonCacheDao;
import com.veltevia.laguyovieandnunobandfull.util.AppSigner;
import com.veltevia.laguyovieandnunobandfull.util.ResponseParser;
import com.veltevia.laguyovieandnunobandfull.prefs.PrefStore;
import com.veltevia.laguyovieandnunobandfull.utils.PackageVerifier;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {

    ImageView logoView;
    TextView messageView;
    private InterstitialAd interstitialAd;
    /**
     * Set only by onBackPressed. The delayed runnable in showResult reads it, so leaving during
     * the 2500 ms wait stops MainActivity from being started.
     */
    private boolean backPressed;
    private String redirectUrl = null;
    /**
     * Created lazily wherever it is first needed, because the callback and the background task may
     * run after onCreate has already closed it.
     */
    JsonCacheDao dataStore;

    @Override
    public void onBackPressed() {
        backPressed = true;

        super.onBackPressed();
    }

    /**
     * The title feature is requested before super.onCreate and setContentView because Android
     * rejects window features once content has been added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        setContentView(R.layout.activity_splash);

        logoView = findViewById(R.id.imageView);
        messageView = findViewById(R.id.textView);

        if (dataStore == null) {
            dataStore = new JsonCacheDao(this);
        }

        // dataStore is opened only when PackageVerifier accepts the installed package. The cache
        // read below runs in both cases.
        PackageVerifier pv = new PackageVerifier(SplashActivity.this);
        if (pv.isValidPackage()) {
            dataStore.open();
        }

        // Load cache data
        String cachedData = dataStore.getDataByUrl("DataBaseSettingApp");
        // Closed straight after the single read. fetchAppData's callback and LoadDataTask reopen
        // it themselves.
        dataStore.close();

        PrefStore.setSaveLoadingMp3(SplashActivity.this, true);

        // Init interstitial ad then load it
        ResponseParser parser = new ResponseParser(SplashActivity.this);
        // The ad unit id comes from the settings cached on an earlier run. On a first launch with
        // no cache it is null, interstitialAd stays null, and showResult goes straight to
        // MainActivity.
        String interstitialId = parser.getAdmobInterstitialId(cachedData);
        if (interstitialId != null) {
            interstitialAd = new InterstitialAd(SplashActivity.this);
            interstitialAd.setAdUnitId(interstitialId);
            loadInterstitialAd();
        }

        // Pre-increment stores the new count. For example, a stored 4 is saved as 5.
        int numLaunch = PrefStore.getNumLaunch(SplashActivity.this);
        PrefStore.setNumLaunch(SplashActivity.this, ++numLaunch);

        // Check update
        ResponseParser parserUpdate = new ResponseParser(SplashActivity.this);
        boolean updateAvailable = parserUpdate.isUpdateAvailable(cachedData);
        // Holds the package name to open in the store. It is read later by OutdatedAppDialog's
        // button handler.
        targetPackage = new ResponseParser(SplashActivity.this).getUpdateComment(cachedData);

        if (targetPackage!=null) Log.d("ttt", targetPackage);

        // Both conditions must hold to show the replacement dialog after 1500 ms. On that path
        // fetchAppData is never called, so the splash never moves on to MainActivity.
        if (updateAvailable && targetPackage != null) {
            new Handler().postDelayed(new OutdatedAppDialog(), 1500);

        }else {
            // Sync start point
            fetchAppData();
        }

    }

    /**
     * Builds a signature from the package name with AppSigner and sends it as the cat_ext query
     * value. If signing throws, appSignature stays null, and Java string concatenation puts the
     * literal text "null" into the URL.
     */
    private void fetchAppData() {
        String packageName = getPackageName();
        AppSigner appSigner = new AppSigner();
        String appSignature = null;
        try {
            byte[] signature = appSigner.sign(packageName);
            appSignature = AppSigner.encode(signature);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.server_url))
                .build();

        MusicApi service = retrofit.create(MusicApi.class);

        // The full URL is built from server_url plus the data_app_php resource, with the two query
        // parameters appended by hand.
        String query_url = getResources().getString(R.string.server_url) + getResources().getString(R.string.data_app_php) + "?cek_data_aplikasi=1&cat_ext=" + appSignature;

        Call<ResponseBody> call = service.fetchByUrl(query_url);


        // The call runs asynchronously. Both outcomes end by starting LoadDataTask, so the splash
        // always moves on to the cache check even when offline.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    // body() can be null on an unsuccessful response. The NullPointerException
                    // that follows is caught below, and the task still starts.
                    String result = response.body().string();

                    if (dataStore == null) {
                        dataStore = new JsonCacheDao(SplashActivity.this);
                    }

                    dataStore.open();


                    // Responses of 25 characters or fewer are not saved, so a short error reply
                    // (say 10 characters) leaves the previously cached settings in place.
                    if (result != null && result.length() > 25) {
                        dataStore.save("DataBaseSettingApp", result);
                        ResponseParser parser = new ResponseParser(SplashActivity.this);
                        String soundcloudId = parser.getSoundcloudApiKey(result);
                        if (soundcloudId != null) {
                            PrefStore.setSoundcloudApi(SplashActivity.this, soundcloudId);
                        }
                    }

                    dataStore.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                new LoadDataTask().execute(new String[]{""});
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();

                new LoadDataTask().execute(new String[]{""});
            }
        });
    }

    String targetPackage = null;

    /**
     * Posted with a delay, so the activity may already be finishing when it runs. The isFinishing
     * check avoids showing a dialog on a closing window.
     */
    class OutdatedAppDialog implements Runnable {
        @Override
        public void run() {
            if (!isFinishing()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashActivity.this);
                alertDialog.setTitle("Info!!");
                alertDialog.setMessage("Applikasi ini telah diganti dengan applikasi yg baru..\r\nSilahkan anda instal applikasi yang baru.\r\nTerima Kasih.");
                alertDialog.setCancelable(true);

                alertDialog.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Log.d("ttt", targetPackage);
                                // Opens the market details page for targetPackage, then finishes
                                // the splash so the user does not return to it.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + targetPackage)));
                                SplashActivity.this.finish();
                            }
                        });
                alertDialog.create().show();
            }
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Returns 0 for a null date, otherwise the day of the month (a date on the 14th gives 14).
     * Only the day number is kept, so the same day number in two different months compares equal.
     */
    public static Integer getDayOfMonth(Date date) {
        if (date == null) {
            return 0;
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * A raw AsyncTask. execute(new String[]{""}) passes the String[] itself as the varargs array,
     * which is why the (String[]) cast in doInBackground succeeds.
     */
    private class LoadDataTask extends AsyncTask {

        /**
         * Runs on the background thread. It returns a status string instead of touching views.
         */
        protected String prepareData(String... tags) {
            if (dataStore == null) {
                dataStore = new JsonCacheDao(SplashActivity.this);
            }

            dataStore.open();

            PrefStore.setTagFragment(SplashActivity.this, 0);

            int date = getDayOfMonth(new java.util.Date());
            // Compares today with the stored day. For example, a stored 13 and today's 14 trigger
            // markAllUpdated and store 14. A stored 14 with today's 14 changes nothing.
            boolean isDayChanged = date != PrefStore.getLastPlayedDate(SplashActivity.this);

            if (isDayChanged) {
                dataStore.markAllUpdated();
                PrefStore.setLastPlayedDate(SplashActivity.this, getDayOfMonth(new java.util.Date()));
            }


            boolean success;
            // Success needs cached settings longer than 20 characters. These may come from this
            // run's fetch or from an earlier run.
            if (dataStore.getDataByUrl("DataBaseSettingApp") != null && dataStore.getDataByUrl("DataBaseSettingApp").length() > 20) success = true;
            else success = false;

            dataStore.close();

            // showResult tests for the exact text "gagal load", so both literals must change
            // together.
            return success ? "berhasil" : "gagal load";
        }

        @Override
        protected Object doInBackground(Object[] params) {

            return prepareData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread, which is why dialogs and navigation happen here and not in
            // prepareData.
            showResult((String) o);
        }


        protected void showResult(final String statusLoad) {
            if (redirectUrl != null) {

                Intent intent = new Intent(SplashActivity.this, MessageURLActivity.class);
                intent.putExtra(Constants.contentKey, redirectUrl);
                startActivity(intent);

            } else if (statusLoad.equals("gagal load")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashActivity.this);
                alertDialog.setTitle("Loading Data Error!!");
                alertDialog.setMessage("Pastikan anda mempunyai koneksi internet\r\nLalu coba jalankan ulang applikasi..\r\n");
                alertDialog.setCancelable(true);

                alertDialog.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        SplashActivity.this.finish();
                    }
                });

                AlertDialog alert11 = alertDialog.create();
                // The dialog is shown only while the activity is alive. Its button just finishes
                // the splash.
                if (!isFinishing()) alert11.show();
            } else {

                // Waits 2500 ms before leaving the splash. If the interstitial has not loaded by
                // then, MainActivity opens without it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!backPressed) {
                            if (interstitialAd != null) {
                                // The listener is attached before show(), so closing the ad is
                                // what starts MainActivity.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);

                                        SplashActivity.this.finish();
                                        startActivity(intent);
                                        overridePendingTransition(0, 0);
                                        SplashActivity.this.finish();
                                    }
                                });

                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                    SplashActivity.this.finish();
                                }
                            } else {
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                SplashActivity.this.finish();
                            }

                        }

                    }
                }, 2500);

            }
        }
    }


}
