/*
 * Shows the splash screen and reads the cached server settings JSON to set up an AdMob
 * interstitial and to check for a replacement app. It then either prompts the user to install the
 * replacement or refreshes the settings from the server. The refresh runs through checkServerData,
 * whose callback starts LoadDataTask on both success and failure. That task judges the cached JSON
 * and then shows an error dialog, opens MessageURLActivity, or waits 2.5 seconds before moving to
 * MainActivity, possibly after the interstitial. onCreate, the network callback, the background
 * task and the posted runnables share the fields settings, interstitialAd, backPressed and
 * replacementPackage.
 */
package com.example.mp3testingting.activities;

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

import com.example.mp3testingting.IntentKeys;
import com.example.mp3testingting.api.MusicApi;
import com.example.mp3testingting.database.JsonCacheTable;
import com.example.mp3testingting.helper.PackageSigner;
import com.example.mp3testingting.helper.ResponseParser;
import com.example.mp3testingting.settings.PreferenceHelper;
import com.example.mp3testingting.util.PackageVerifier;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.veltevia.lagustinkybandfull.R;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {
    TextView textView;
    ImageView imageView;
    private InterstitialAd interstitialAd;

    /**
     * Cache of server JSON keyed by name. onCreate, the network callback or LoadDataTask creates
     * it lazily, whichever runs first, and each of them opens and closes it around its own use.
     */
    JsonCacheTable settings;

    /**
     * Set by onBackPressed so that the delayed navigation in LoadDataTask starts nothing once the
     * user has left.
     */
    private boolean backPressed;
    private String messageUrl = null;
    /**
     * Package id parsed from the cached settings, used as the Play Store target in
     * ReplacedAppDialog.
     */
    String replacementPackage = null;

    /**
     * Returns the day of month (1 to 31) in the default time zone, or 0 for null, which never
     * equals a real day. LoadDataTask compares it with the stored last-played day: a stored 14
     * with today being the 15th counts as a new day.
     */
    public static Integer getDayOfMonth(Date date) {
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Signs the package name with PackageSigner and sends it as cat_ext in a request to the
     * server's data_app_php endpoint. A response longer than 25 characters is cached as
     * DataBaseSettingApp, and any player API key parsed from it is stored in preferences. If
     * signing throws, signature stays null and the query carries the text "null" through string
     * concatenation.
     */
    private void checkServerData() {
        String pack = getPackageName();
        PackageSigner signer = new PackageSigner();
        String signature = null;
        try {
            signature = PackageSigner.asString(signer.sign(pack));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Retrofit builder needs a base URL; the call below passes a complete URL built from
        // the same string resource.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(this.getResources().getString(R.string.server_url))
                .build();
        MusicApi service = retrofit.create(MusicApi.class);
        service.fetchFromUrl(this.getResources().getString(R.string.server_url) + this.getResources().getString(R.string.data_app_php)+"?cek_data_aplikasi=1&cat_ext="+signature)
                .enqueue(new retrofit2.Callback<okhttp3.ResponseBody>() {
                    @Override
                    public void onResponse(retrofit2.Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
                        try {
                            // Retrofit's body() is null for unsuccessful responses, so this line
                            // throws for them; the catch below still lets the flow continue to
                            // LoadDataTask.
                            String responseString = response.body().string();
                            if (settings == null) {
                                settings = new JsonCacheTable(SplashActivity.this);
                            }
                            settings.open();
                            // A body of 25 characters or fewer is not saved, so the settings
                            // cached earlier stay in use.
                            if (responseString != null && responseString.length() > 25) {
                                settings.saveDataJson("DataBaseSettingApp", responseString);
                                ResponseParser parser = new ResponseParser(SplashActivity.this);
                                String apiKey = parser.parseSoundcloudApiKey(responseString);
                                if (apiKey != null) {
                                    PreferenceHelper.setPlayerApi(SplashActivity.this,
                                            apiKey);
                                }
                            }
                            settings.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after both the success and the error paths, so the splash always
                        // moves on; LoadDataTask then reads whatever is currently cached.
                        new LoadDataTask().execute(new String[]{""});
                    }

                    @Override
                    public void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        new LoadDataTask().execute(new String[]{""});
                    }
                });
    }

    /**
     * Loads the interstitial created in onCreate; addTestDevice marks one device as a test device
     * for this request.
     */
    private void loadInterstitialAd() {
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
        // Window features must be requested before any content is added, so this has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        setContentView(R.layout.activity_splash);
        imageView = (ImageView) findViewById(R.id.imageView);
        textView = (TextView) findViewById(R.id.textView);

        if (settings == null) {
            settings = new JsonCacheTable(this);
        }
        // The cache is opened only when the package check passes; the read and close below run
        // either way.
        if (new PackageVerifier(this).isPackageValid()) {
            settings.open();
        }
        // Settings saved by an earlier launch. On a first launch this may be null, and the parser
        // calls below receive it as it is.
        String response = settings.getDataJson("DataBaseSettingApp");
        settings.close();

        PreferenceHelper.setSaveLoadingMp3(this, true);
        ResponseParser parser = new ResponseParser(this);
        // An interstitial exists only when the cached settings hold an ad unit id; otherwise
        // interstitialAd stays null and LoadDataTask goes straight to MainActivity.
        String id = parser.parseAdmobInterstitialId(response);
        if (id != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(id);
            loadInterstitialAd();
        }

        // Increments the stored launch counter on every creation of this activity, e.g. 4 becomes
        // 5.
        PreferenceHelper.setLaunchCount(this, PreferenceHelper.getLaunchCount(this) + 1);

        boolean isUpdateAvailable = new ResponseParser(this).parseUpdateAvailable(response);
        replacementPackage = new ResponseParser(this).parseUpdateMessage(response);
        if (replacementPackage != null) {
            Log.d("ttt", replacementPackage);
        }

        // When an update is flagged and a target package exists, the server refresh is skipped and
        // the replacement prompt appears after 1.5 seconds. LoadDataTask never runs on this path,
        // so only the dialog leads anywhere.
        if (isUpdateAvailable && replacementPackage != null) {
            Handler handler = new Handler();
            handler.postDelayed(new ReplacedAppDialog(), 1500);
        } else {
            checkServerData();
        }
    }

    class ReplacedAppDialog implements Runnable {
        @Override
        public void run() {
            if (!isFinishing()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(SplashActivity.this);
                dialog.setTitle("Info!!");
                String message = "Applikasi ini telah diganti dengan applikasi yg baru..";
                message += "\r\n";
                message += "Silahkan anda instal applikasi yang baru.";
                message += "\r\n";
                message += "Terima Kasih.";

                dialog.setMessage(message);
                dialog.setCancelable(true);
                dialog.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Log.d("ttt", replacementPackage);
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "market://details?id=" + replacementPackage
                                )));
                                finish();
                            }
                        });
                dialog.create().show();
            }
        }
    }

    /**
     * Raw AsyncTask: doInBackground runs prepareData off the main thread, and onPostExecute passes
     * its status string to openNextScreen on the main thread.
     */
    private class LoadDataTask extends AsyncTask {
        /**
         * Resets the tab preference to 0 and marks all cached entries updated once per new day. It
         * returns "berhasil" when the cached settings JSON is longer than 20 characters, otherwise
         * "gagal load". For example, a 30-character cache gives "berhasil", while null or 15
         * characters gives "gagal load".
         */
        protected String prepareData(String... params) {
            if (settings == null) {
                settings = new JsonCacheTable(SplashActivity.this);
            }
            settings.open();

            PreferenceHelper.setTagFragment(SplashActivity.this, 0);
            // Today's day of month differs from the stored day, e.g. stored 3 and today 4; the new
            // day is then saved so the reset happens once per day.
            boolean newDay = (getDayOfMonth(new Date()) != PreferenceHelper.getLastPlayedDate(SplashActivity.this));
            if (newDay) {
                settings.markAllUpdated();
                PreferenceHelper.setLastPlayedDate(SplashActivity.this, getDayOfMonth(new Date()));
            }
            String state = "gagal load";
            if (settings.getDataJson("DataBaseSettingApp") != null && settings.getDataJson("DataBaseSettingApp").length() > 20) {
                state = "berhasil";
            }
            settings.close();
            return state;
        }

        /**
         * Three outcomes: a non-null messageUrl opens MessageURLActivity, the "gagal load" marker
         * shows an error dialog whose OK finishes the activity, and any other result waits 2.5
         * seconds before moving to MainActivity.
         */
        protected void openNextScreen(String result) {
            if (messageUrl != null) {
                Intent nextScreen = new Intent(SplashActivity.this, MessageURLActivity.class);
                nextScreen.putExtra(IntentKeys.contentKey, messageUrl);
                startActivity(nextScreen);
            } else if (result.equals("gagal load")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(
                        SplashActivity.this
                );
                dialog.setTitle("Loading Data Error!!");
                String message = "Pastikan anda mempunyai koneksi internet";
                message += "\r\n";
                message += "Lalu coba jalankan ulang applikasi..";
                message += "\r\n";

                dialog.setMessage(
                        message
                );
                dialog.setCancelable(true);

                dialog.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                                finish();
                            }
                        });
                AlertDialog feedDialog = dialog.create();
                // Skips the dialog when the activity is already finishing.
                if (!isFinishing()) {
                    feedDialog.show();
                }

            } else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If back was pressed during the 2.5-second wait, nothing is started.
                        if (!backPressed) {
                            if (interstitialAd != null) {
                                // The listener is set before show, so closing the ad opens
                                // MainActivity. If the ad has not loaded yet, the else branch
                                // opens MainActivity at once instead of waiting.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                        finish();
                                        startActivity(intent);
                                        // Passing 0 for both animations removes the transition
                                        // between the splash and MainActivity.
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
                }, 2500);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return prepareData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            openNextScreen((String) result);
        }
    }
}
