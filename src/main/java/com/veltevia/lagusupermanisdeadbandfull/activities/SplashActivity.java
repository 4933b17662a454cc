/*
 * Shows the splash screen and reads the cached "DataBaseSettingApp" settings JSON to decide
 * whether startup continues or the user is sent to a replacement app in the store. On the normal
 * path it sends the encoded package name to the server, caches the returned settings and stores
 * the soundcloud key from them. It then runs LoadDataTask, whether the request succeeded or
 * failed. LoadDataTask expires cached data when the day changes and checks that settings are
 * cached. Its result picks between an error dialog and, after 2.5 s, an optional interstitial
 * followed by MainActivity. The dbHelper field is shared by onCreate, the network callback and the
 * task, and each opens and closes it around its own use.
 */
package com.veltevia.lagusupermanisdeadbandfull.activities;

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
import com.veltevia.lagusupermanisdeadbandfull.AppKeys;
import com.veltevia.lagusupermanisdeadbandfull.api.MusicApi;
import com.veltevia.lagusupermanisdeadbandfull.config.AppPreferences;
import com.veltevia.lagusupermanisdeadbandfull.database.JsonCacheStore;
import com.veltevia.lagusupermanisdeadbandfull.parser.Encoder;
import com.veltevia.lagusupermanisdeadbandfull.parser.JsonParser;
import com.veltevia.lagusupermanisdeadbandfull.util.PackageChecker;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {
    TextView statusText;
    ImageView logoImage;
    /**
     * Set by onBackPressed and checked by the delayed Runnable in navigateNext, so a user who
     * leaves during the 2.5 s wait is not then taken to MainActivity.
     */
    private boolean exitRequested;
    JsonCacheStore dbHelper;
    private InterstitialAd interstitialAd;
    /**
     * When non-null, navigateNext opens MessageURLActivity with this value and skips the error
     * dialog, the ad and MainActivity.
     */
    private String redirectUrl = null;
    String marketId = null;

    /**
     * Gives 1 to 31 for a real date and 0 for null. LoadDataTask compares this with the stored
     * last day to detect a new day: a stored 4 and a launch on the 5th expire the cache and store
     * 5.
     */
    public static Integer getDayOfMonth(Date date) {
        if (date == null) {
            return 0;
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * The package name is passed through Encoder.prepare and Encoder.encrypt and sent as the
     * cat_ext query value. If encoding throws, the trace is printed and the request is still sent.
     * Both callbacks end by starting LoadDataTask, so startup goes on without a network and falls
     * back to whatever settings an earlier launch cached.
     */
    private void fetchServerConfig() {
        String parsedPackage = getPackageName();
        Encoder mEncoder = new Encoder();
        String chiperText = null;
        try {
            String prSource = mEncoder.prepare(parsedPackage);
            chiperText = Encoder.encrypt(prSource);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.server_url))
                .build();
        MusicApi musicApi = retrofit.create(MusicApi.class);
        // The full request URL is server_url followed by the data_app_php resource and the query
        // string. The same server_url is also Retrofit's base URL.
        Call<ResponseBody> call = musicApi.fetchUrl(getResources().getString(R.string.server_url) + getResources().getString(R.string.data_app_php) +
                "?cek_data_aplikasi=1&cat_ext=" + chiperText);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                new LoadDataTask().execute(new String[]{""});
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A Retrofit response with no body gives null here, and the exception that
                    // follows is caught below, so LoadDataTask still runs.
                    String jsonOutput = response.body().string();
                    if (dbHelper == null)
                        dbHelper = new JsonCacheStore(SplashActivity.this);
                    dbHelper.open();
                    // A reply of 25 characters or fewer is not stored and leaves the earlier
                    // cached settings in place. The soundcloud key is saved only when the parser
                    // finds one.
                    if (jsonOutput != null && jsonOutput.length() > 25) {
                        dbHelper.saveJsonForUrl("DataBaseSettingApp", jsonOutput);
                        String soundcloudKey = (new JsonParser(SplashActivity.this)).getSoundcloudApi(jsonOutput);
                        if (soundcloudKey != null)
                            AppPreferences.setSoundcloudApi(SplashActivity.this, soundcloudKey);
                    }
                    dbHelper.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Placed after the try/catch so that a parse or storage failure still moves on to
                // the load step.
                new LoadDataTask().execute(new String[]{""});
            }
        });
    }

    /**
     * Needs interstitialAd to exist already. onCreate creates it only when cached settings supply
     * an ad unit id.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        interstitialAd.loadAd(adRequest);
    }
    @Override
    public void onBackPressed() {
        exitRequested = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        setContentView(R.layout.activity_splash);
        logoImage = (ImageView) findViewById(R.id.imageView);
        statusText = (TextView) findViewById(R.id.textView);
        if (dbHelper == null)
            dbHelper = new JsonCacheStore(this);

        // The store is opened only when PackageChecker accepts the package. The read and close
        // below run on both paths.
        PackageChecker checker = new PackageChecker(this);
        if (checker.isValidPackage()) {
            dbHelper.open();
        }

        // This is the settings cache from an earlier launch, which on first launch may hold
        // nothing. Every JsonParser call in onCreate is given this value.
        String dbSettingJsonOutput = dbHelper.getJsonByUrl("DataBaseSettingApp");
        dbHelper.close();

        AppPreferences.setSaveLoadingMp3(this, true);

        // Without an id, interstitialAd stays null and navigateNext goes straight to MainActivity.
        String adMobInterstitialId = new JsonParser(this).getAdmobInterstitialId(dbSettingJsonOutput);
        if (adMobInterstitialId != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(adMobInterstitialId);
            loadInterstitialAd();
        }

        int numLaunch = AppPreferences.getNumLaunch(this);
        AppPreferences.setNumLaunch(this, (numLaunch+1));

        final boolean isAppUpdated = (new JsonParser(this)).isAppReplaced(dbSettingJsonOutput);
        marketId = (new JsonParser(this)).getNewAppPackage(dbSettingJsonOutput);
        if (marketId != null)
            Log.d("ttt", marketId);
        // A replaced app with a known package shows the store dialog after 1.5 s. In that case
        // fetchServerConfig and LoadDataTask never run, so startup stops at the dialog.
        if (isAppUpdated && marketId != null) {
            (new Handler()).postDelayed(new ReplacedAppDialog(), 1500l);
        } else {
            fetchServerConfig();
        }
    }

    /**
     * Posted from onCreate and skipped if the activity is already finishing. The OK button opens
     * the store page for marketId and then closes the splash.
     */
    class ReplacedAppDialog implements Runnable {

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
                                Log.d("ttt", marketId);
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + marketId)));
                                finish();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
    /**
     * A raw AsyncTask: doInBackground runs loadStatus off the main thread, and onPostExecute
     * passes the result string to navigateNext on the main thread. The result is either "berhasil"
     * or "gagal load", and navigateNext tests for the second.
     */
    private class LoadDataTask extends AsyncTask {

        protected String loadStatus(String... urls){
            String result="gagal load";
            if (dbHelper == null)
                dbHelper = new JsonCacheStore(SplashActivity.this);

            dbHelper.open();
            AppPreferences.setTagFragment(SplashActivity.this, 0);
            /**
             * Saving current day of month to preferences..
             * If the day changes, all cached data will be marked as expired
             */
            boolean needUpdate = false;
            if (SplashActivity.getDayOfMonth(new Date()) != AppPreferences.getLastPlayedDate(SplashActivity.this)) {
                needUpdate = true;
            }
            // markAllUpdated runs at most once per calendar day. Because only the day of month is
            // kept, a launch on the same day number of the next month does not trigger it.
            if (needUpdate) {
                dbHelper.markAllUpdated();
                AppPreferences.setLastPlayedDate(SplashActivity.this, SplashActivity.getDayOfMonth(new Date()));
            }

            // Success depends only on the cache holding more than 20 characters of settings. A
            // failed fetch therefore still succeeds when an earlier launch stored them.
            if (dbHelper.getJsonByUrl("DataBaseSettingApp") != null && dbHelper.getJsonByUrl("DataBaseSettingApp").length() > 20) {
                result = "berhasil";
            }
            dbHelper.close();
            return result;
        }

        /**
         * Runs on the main thread with the loadStatus result. redirectUrl takes priority over both
         * the error dialog and the normal path.
         */
        protected  void navigateNext(String output){
            if (redirectUrl != null) {
                // redirect to url
                Intent messageIntent = new Intent(SplashActivity.this, MessageURLActivity.class);
                messageIntent.putExtra(AppKeys.contentKey, redirectUrl);
                startActivity(messageIntent);
            } else {
                // The error dialog's OK button closes the splash. Otherwise the else branch waits
                // 2.5 s before leaving.
                if (output.equals("gagal load")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                    builder.setTitle("Loading Data Error!!");
                    builder.setMessage("Pastikan anda mempunyai koneksi internet\r\n"+
                            "Lalu coba jalankan ulang applikasi..\r\n");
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
                } else {
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked when the delay ends, so a back press during the wait cancels
                            // the move to MainActivity.
                            if (!exitRequested) {
                                if (interstitialAd != null) {
                                    // When the ad is shown, MainActivity opens only from
                                    // onAdClosed. When it has not loaded yet, MainActivity opens
                                    // at once and no ad is shown.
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
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    } else {
                                        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                                        startActivity(mainIntent);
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
                    }, 2500l);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast works because execute receives a String[], which Java passes as the
            // Object... array itself.
            return loadStatus((String[])objects);
        }
        @Override
        protected void onPostExecute(Object s) {
            navigateNext((String) s);
        }
    }
}
