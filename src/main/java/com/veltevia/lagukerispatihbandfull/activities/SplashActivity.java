/*
 * Shows a splash screen that reads the settings JSON cached by an earlier run, then either prompts
 * the user to install a replacement app or refreshes the settings from the server before moving
 * on. onCreate uses the cached JSON to pick an interstitial ad unit and to read the update flag
 * and market package. It then either posts UpdateNoticeDialog after 1500 ms or calls
 * fetchRemoteData, whose Retrofit callback starts LoadDataTask on both success and failure.
 * LoadDataTask checks the stored settings off the main thread, and showResult then opens a URL
 * message screen, shows an error dialog, or after 2500 ms shows the interstitial and opens
 * MainActivity. The settingsStore field is shared by all these steps, and each step opens and
 * closes it around its own reads and writes.
 */
package com.veltevia.lagukerispatihbandfull.activities;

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
import com.veltevia.lagukerispatihbandfull.AppConstants;
import com.veltevia.lagukerispatihbandfull.database.JsonCacheDatabase;
import com.veltevia.lagukerispatihbandfull.json.CatExtGenerator;
import com.veltevia.lagukerispatihbandfull.json.JsonParser;
import com.veltevia.lagukerispatihbandfull.network.ApiService;
import com.veltevia.lagukerispatihbandfull.preferences.AppPreferences;
import com.veltevia.lagukerispatihbandfull.utils.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {
    ImageView splashImage;
    TextView loadingText;
    JsonCacheDatabase settingsStore;
    /**
     * Set when the user presses back, so that the delayed navigation posted in showResult does
     * nothing once the activity is leaving.
     */
    private boolean backPressed;
    private InterstitialAd interstitialAd;
    /**
     * When non-null, showResult opens MessageURLActivity with this value as the content extra
     * instead of going on to MainActivity.
     */
    private String redirectUrl=null;
    /**
     * Package id read from the cached settings. A null value suppresses the update notice, and a
     * non-null one becomes part of the market link opened by UpdateNoticeDialog.
     */
    String marketPackage = null;

    /**
     * Returns the day of month (1 to 31) in the default time zone, or 0 for a null date.
     * LoadDataTask compares it with the stored last-played day: for example, stored 14 and today
     * 15 counts as a new day.
     */
    public static Integer getDayOfMonth(Date date) {
        if (date == null) {
            return 0;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Builds an encoded key from the package name and requests the settings document from the
     * configured server, sending the key as the cat_ext query parameter. The reply is handled
     * asynchronously by OkHttpStreamFetcher.
     */
    private void fetchRemoteData() {
        String package_key = getPackageName();
        CatExtGenerator k = new CatExtGenerator();
        String codedText;
        try {
            codedText = CatExtGenerator.encode(k.generate(package_key));
        } catch (Exception e) {
            e.printStackTrace();
            codedText = null;
        }
        Retrofit retrofit;
        retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.server_url))
                .build();

        // Retrofit callback. Both outcomes end by starting LoadDataTask, so the splash moves on
        // whether or not the server answered.
        class OkHttpStreamFetcher
                implements retrofit2.Callback<ResponseBody> {

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                (new LoadDataTask()).execute("");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // A null body throws here. The exception is caught below, so the cached
                    // settings stay unchanged and LoadDataTask still runs.
                    String data = response.body().string();

                    if (settingsStore == null) {
                        settingsStore = new JsonCacheDatabase(SplashActivity.this);
                    }

                    settingsStore.open();

                    // Only replies longer than 25 characters replace the cached settings, so an
                    // empty or very short reply keeps the previous cache.
                    if (data != null && data.length() > 25) {
                        settingsStore.saveData("DataBaseSettingApp", data);

                        JsonParser jsonParser = new JsonParser(SplashActivity.this);

                        // The SoundCloud key is written to preferences only when the parser
                        // returns one, so a reply without it keeps any earlier value.
                        String api_player_soundcloud = JsonParser.getSoundcloudApiKey(data);
                        if (api_player_soundcloud != null) {
                            AppPreferences.setApiPlayerSoundcloud(SplashActivity.this, api_player_soundcloud);
                        }
                    }

                    settingsStore.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                (new LoadDataTask()).execute("");

            }
        }
        ApiService my_service_api = retrofit.create(ApiService.class);

        Call<ResponseBody> remoteReq = my_service_api.getFromUrl(getResources().getString(R.string.server_url)+getResources().getString(R.string.data_app_php)+"?cek_data_aplikasi=1&cat_ext="+codedText);

        remoteReq.enqueue(new OkHttpStreamFetcher());
    }

    /**
     * Requests an ad for the unit set in onCreate. interstitialAd is not null-checked here, so
     * callers must have created it first.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        interstitialAd.loadAd (adRequest);
    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView, which is why this call comes
        // ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        setContentView(R.layout.activity_splash);
        splashImage = (ImageView) findViewById(R.id.imageView);
        loadingText = (TextView) findViewById(R.id.textView);

        if (settingsStore==null) {
            settingsStore = new JsonCacheDatabase(this);
        }

        PackageVerifier packageVerifier = new PackageVerifier(this);
        boolean packageNameOk = packageVerifier.verifyPackageName();
        // The store is opened only when the package name check passes, while the read below runs
        // in either case.
        if (packageNameOk) {
            settingsStore.open();
        }

        // These are the settings cached by an earlier fetch. They decide the ad unit and the
        // update prompt for this launch; the copy fetched below is seen only by LoadDataTask and
        // later screens.
        String dbJsonContent = settingsStore.getDataJson("DataBaseSettingApp");
        settingsStore.close();

        AppPreferences.setSaveLoadingMp3(SplashActivity.this,true);

        JsonParser jsonParser = new JsonParser(this);
        String adUnitId = jsonParser.getAdmobInterstitialId(dbJsonContent);


        // The interstitial is created and loaded only when the cached settings name a unit.
        // Otherwise interstitialAd stays null and showResult goes straight to MainActivity.
        if (adUnitId != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(adUnitId);
            loadInterstitialAd();
        }

        // Increments the stored launch count each time this activity is created.
        AppPreferences.setNumLaunch(SplashActivity.this, AppPreferences.getNumLaunch(this)+1);

        JsonParser updateParser = new JsonParser(this);
        boolean isUpdateAvailable = updateParser.isUpdateAvailable(dbJsonContent);
        JsonParser marketParser = new JsonParser(this);
        marketPackage = marketParser.getUpdateComment(dbJsonContent);

        if (marketPackage != null) {
            Log.d("ttt", marketPackage);
        }

        // When an update is flagged and a market package is known, the server refresh is skipped
        // and the notice is shown after 1500 ms. Otherwise the refresh starts at once.
        if (isUpdateAvailable && marketPackage != null) {
            new Handler().postDelayed(new UpdateNoticeDialog(), 1500);

        } else {
            fetchRemoteData();
        }
    }

    /**
     * Runs the local settings check on a background thread and passes a status string to
     * showResult, which runs on the main thread through onPostExecute.
     */
    private class LoadDataTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... urls) {

            if (settingsStore==null) {
                settingsStore = new JsonCacheDatabase(SplashActivity.this);
            }

            settingsStore.open();

            AppPreferences.setTagFragment(SplashActivity.this, 0);

            Integer dayofmonth = getDayOfMonth(new Date());
            boolean isDifferentDay = (dayofmonth != AppPreferences.getLastPlayedDate(SplashActivity.this));

            // A new day of month marks every cached entry stale and stores today's day, so the
            // next launch on the same day skips this step.
            if (isDifferentDay) {
                settingsStore.markAllStale();
                AppPreferences.setLastPlayedDate(SplashActivity.this, dayofmonth);
            }

            // The result is one of two marker strings. showResult compares against this failure
            // marker, so the two places must stay in step.
            String result = "gagal load";
            final String dataJson = settingsStore.getDataJson("DataBaseSettingApp");
            // More than 20 characters of stored settings counts as a successful load.
            if (dataJson != null && dataJson.length()>20) {
                result = "berhasil";
            }

            settingsStore.close();


            return result;
        }

        protected void showResult(String result) {

            if (redirectUrl != null) {
                Intent intent = new Intent(SplashActivity.this, MessageURLActivity.class);
                intent.putExtra(AppConstants.contentKey, redirectUrl);
                startActivity(intent);

            } else {
                // On failure the dialog's OK button closes the splash. Because the dialog is
                // cancelable, dismissing it with back leaves the activity open.
                if (result.equals("gagal load")) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(SplashActivity.this);

                    alert.setTitle("Loading Data Error!!");
                    alert.setMessage("Pastikan anda mempunyai koneksi internet\r\nLalu coba jalankan ulang applikasi..\r\n");
                    alert.setCancelable(true);


                    alert.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            SplashActivity.this.finish();

                        }
                    });

                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();

                } else {

                    // After 2500 ms, unless back was pressed, moves on to MainActivity: through
                    // the ad's close listener when the interstitial is loaded, otherwise directly.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!backPressed) {
                                if (interstitialAd!=null) {
                                    // The listener is attached before the loaded check, so closing
                                    // the shown ad is what opens MainActivity.
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                            SplashActivity.this.finish();
                                            startActivity(i);
                                            SplashActivity.this.overridePendingTransition(0, 0);
                                            SplashActivity.this.finish();
                                        }
                                    });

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

        protected void onPostExecute(String result) {

                showResult(result);
        }
    }

    /**
     * Posted from onCreate. The isFinishing check skips the dialog if the user left during the
     * 1500 ms delay. OK opens the store listing for marketPackage and closes the splash.
     */
    class UpdateNoticeDialog implements Runnable {

        public void run() {

            if (!isFinishing()) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(SplashActivity.this);

                alert.setTitle("Info!!");
                alert.setMessage("Applikasi ini telah diganti dengan applikasi yg baru..\r\nSilahkan anda instal applikasi yang baru.\r\nTerima Kasih.");
                alert.setCancelable(true);

                alert.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Log.d("ttt", marketPackage);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + marketPackage)));
                        SplashActivity.this.finish();
                    }

                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }

        }
    }
}
