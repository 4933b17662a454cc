/*
 * Shows a splash screen that reads the cached settings JSON, may preload an interstitial, counts
 * launches, and then either shows a notice pointing to a replacement app or fetches fresh settings
 * from the server. The network callback, on success or failure, starts LoadDataTask. That task
 * rolls the cache over when the day of month changes and checks that the cached settings look
 * non-trivial. Its onPostExecute then opens a message screen, shows a load-error dialog, or waits
 * 2.5 s and moves on to MainActivity, through the interstitial when one is loaded. The
 * settingsStore field is shared by onCreate, the network callback and the background task, and
 * each path closes it after use.
 */
package com.veltevia.lagutanggabandfull.activities;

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
import com.veltevia.lagutanggabandfull.IntentKeys;
import com.veltevia.lagutanggabandfull.ads.JsonParser;
import com.veltevia.lagutanggabandfull.ads.PackageHelper;
import com.veltevia.lagutanggabandfull.api.MusicApi;
import com.veltevia.lagutanggabandfull.config.AppPreferences;
import com.veltevia.lagutanggabandfull.database.JsonCacheStore;
import com.veltevia.lagutanggabandfull.util.PackageVerifier;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;

    /**
     * Parsed from the settings' update comment. When it is non-null and an update is flagged, it
     * becomes the id in the market link shown by UpdateNoticeRunnable.
     */
    String marketAppId = null;
    private String messageUrl = null;

    ImageView splashImage;
    TextView statusText;

    JsonCacheStore settingsStore;
    /**
     * Read by the delayed runnable in LoadDataTask, so leaving during the 2.5 s wait does not
     * launch MainActivity afterwards.
     */
    private boolean backPressed;

    @Override
    public void onBackPressed() {
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature has to run before any content view is set, or the framework throws,
        // so it comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        setContentView(R.layout.activity_splash);


        splashImage = (ImageView) findViewById(R.id.imageView);
        statusText = (TextView) findViewById(R.id.textView);

        if (settingsStore == null) {
            settingsStore = new JsonCacheStore(this);
        }

        PackageVerifier packageVerifier = new PackageVerifier(this);
        // The store is opened only when PackageVerifier accepts the package. The read and close
        // below run either way.
        if (packageVerifier.isValidPackage()) {
            settingsStore.open();
        }

        String jsonSettings = settingsStore.getDataJson("DataBaseSettingApp");
        settingsStore.close();

        AppPreferences.setSaveLoadingMp3(this, true);

        JsonParser jsonParser = new JsonParser(this);
        // A null unit id means no interstitial is created, and the later navigation goes straight
        // to MainActivity without an ad.
        String unitId = jsonParser.parseAdmobInterstitialId(jsonSettings);
        if (unitId != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(unitId);
            loadInterstitial();
        }

        int launchCount = AppPreferences.getNumLaunch(this);
        // The pre-increment stores the new count, so a stored 4 is saved as 5.
        AppPreferences.setNumLaunch(this, ++launchCount);

        boolean isUpdate = new JsonParser(this).isUpdateAvailable(jsonSettings);
        marketAppId = new JsonParser(this).parseUpdateComment(jsonSettings);
        if (marketAppId != null) {
            Log.d("ttt", marketAppId);
        }

        // Both conditions are needed because the notice's market link is built from marketAppId.
        // On this branch requestSettings is never called, so the splash only shows the notice
        // after 1.5 s and finishes once OK is pressed.
        if (isUpdate && marketAppId!= null) {
            Handler handler = new Handler();
            handler.postDelayed(new UpdateNoticeRunnable(), 1500L);
        } else {
            requestSettings();
        }
    }


    /**
     * Returns the day of month of the given date, or 0 when the date is null.
     */
    public static Integer getDayOfMonth(Date date) {
        if (date == null)
            return 0;
        Integer result = null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        result = cal.get(Calendar.DAY_OF_MONTH);
        return result;
    }


    /**
     * Runs the cache check off the main thread and returns a marker string, "berhasil" or "gagal
     * load", which onPostExecute compares to choose its branch.
     */
    private class LoadDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String...param) {

            if (settingsStore == null) {
                settingsStore = new JsonCacheStore(SplashActivity.this);
            }

            settingsStore.open();
            AppPreferences.setTagFragment(SplashActivity.this, 0);
            int lastDay = AppPreferences.getLastPlayedDate(SplashActivity.this);
            int currDay = getDayOfMonth(new Date());

            // For example, a stored lastDay of 5 with today being the 6th marks all entries
            // updated and stores 6. On the 5th of the next month the check would see no change.
            if (currDay != lastDay) {
                // a new day: mark the cached entries as updated
                settingsStore.markAllUpdated();
                AppPreferences.setLastPlayedDate(SplashActivity.this, getDayOfMonth(new Date()));
            }
            String dummy = "";
            // A cached settings entry of 20 characters or fewer counts as a failed load. Because
            // requestSettings keeps the previous entry when the reply is short, an older cached
            // entry can still pass here while offline.
            if (settingsStore.getDataJson("DataBaseSettingApp") != null &&
                    settingsStore.getDataJson("DataBaseSettingApp").length() > 20) {
                dummy = "berhasil";
            } else {
                dummy = "gagal load";
            }
            settingsStore.close();

            return dummy;
        }

        @Override
        protected void onPostExecute(String result) {

            // A non-null messageUrl takes precedence over both the failure dialog and normal
            // navigation.
            if (messageUrl != null) {
                Intent singleActivity = new Intent(SplashActivity.this, MessageURLActivity.class);
                singleActivity.putExtra(IntentKeys.contentKey, messageUrl);
                startActivity(singleActivity);

            } else if (result.equals("gagal load")) {

                AlertDialog.Builder builder =
                        new AlertDialog.Builder(SplashActivity.this);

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
                // The dialog is shown only while the activity is not finishing, so no dialog is
                // attached to a window that is going away.
                if (!isFinishing()) {
                    alert11.show();
                }

            } else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!backPressed) {
                            if (interstitialAd != null) {
                                // The listener is attached before show() so that closing the ad is
                                // what launches MainActivity.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        Intent mainActivity = new Intent(SplashActivity.this, MainActivity.class);
                                        finish();
                                        startActivity(mainActivity);
                                        overridePendingTransition(0, 0);
                                        finish();
                                    }
                                });

                                // If the ad has not finished loading within the delay, the splash
                                // does not wait for it and navigates directly.
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    Intent mainActivity = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(mainActivity);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }
                            } else {
                                Intent mainActivity = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(mainActivity);
                                overridePendingTransition(0, 0);
                                finish();
                            }
                        }
                    }
                }, 2500L);
            }
        }
    }

    /**
     * Asks the server for this app's settings, keyed by an encoding of the package name, then
     * always continues with LoadDataTask from the callback.
     */
    private void requestSettings() {

        String pkgName = getPackageName();
        PackageHelper pkgHelp = new PackageHelper();
        String catName = null;
        try {
            // If encoding throws, catName stays null, and string concatenation puts the text
            // "null" into the cat_ext parameter.
            catName = PackageHelper.toText(pkgHelp.encodePackageName(pkgName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //api get settings app
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.server_url))
                .build();

        MusicApi api = retrofit.create(MusicApi.class);

        // The full URL, base included, is passed to fetchUrl, so the Retrofit base URL only has to
        // be valid for the builder.
        String appname = getResources().getString(R.string.server_url) + getResources().getString(R.string.data_app_php) +
                "?cek_data_aplikasi=1&cat_ext=" + catName;

        Call<okhttp3.ResponseBody> call = api.fetchUrl(appname);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(retrofit2.Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {

                try {

                    // Retrofit gives a null body for unsuccessful responses. The resulting
                    // exception is caught below, and LoadDataTask still runs on the cached data.
                    String jsonData = response.body().string();

                    if (settingsStore == null) {
                        settingsStore = new JsonCacheStore(SplashActivity.this);
                    }

                    settingsStore.open();

                    // Only replies longer than 25 characters replace the cache, so an empty or
                    // short reply leaves the previous settings in place.
                    if (jsonData != null && jsonData.length() > 25) {

                        settingsStore.save("DataBaseSettingApp", jsonData);

                        JsonParser jsonParser = new JsonParser(SplashActivity.this);

                        String api = JsonParser.parseSoundcloudApiKey(jsonData);
                        if (api != null)
                            AppPreferences.setSoundcloudApi(SplashActivity.this, api);
                    }

                    settingsStore.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Placed after the try/catch so the task starts whether or not parsing succeeded.
                // onFailure does the same, so each request leads to exactly one LoadDataTask.
                new LoadDataTask().execute("");
            }

            @Override
            public void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable t) {
                t.printStackTrace();
                new LoadDataTask().execute("");
            }
        });
    }

    /**
     * Posted 1.5 s after onCreate on the update path. OK opens the market details page for
     * marketAppId and finishes the splash, and nothing is shown if the activity is already
     * finishing.
     */
    class UpdateNoticeRunnable implements Runnable {
        public void run() {

            if (!isFinishing()) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(SplashActivity.this);

                builder.setTitle("Info!!");
                builder.setMessage("Applikasi ini telah diganti dengan applikasi yg baru..\r\n" +
                        "Silahkan anda instal applikasi yang baru.\r\n" +
                        "Terima Kasih.");

                builder.setCancelable(true);

                builder.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Log.d("ttt", marketAppId);
                                startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + marketAppId)));
                                finish();
                            }
                        });

                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        }
    }

    /**
     * Requires interstitialAd to be non-null, which onCreate ensures by calling this only right
     * after creating it. The addTestDevice entry marks one device as a test device for this
     * request.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        interstitialAd.loadAd(adRequest);
    }
}
