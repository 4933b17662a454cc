/*
 * Shows the splash screen and reads the settings JSON cached under "DataBaseSettingApp" to set up
 * an interstitial ad and to decide whether an update dialog replaces the normal start. On the
 * normal path, fetchServerData asks the server for fresh settings and stores any body longer than
 * 25 characters. Then, whether the call succeeded or failed, it runs DataLoadTask. That task
 * checks the cache in the background, and openNextScreen either shows an error dialog or, after
 * 2.5 seconds, opens MainActivity, first showing the interstitial when it has loaded. The
 * backPressed flag stops that delayed start once the user has pressed back.
 */
package com.veltevia.laguradjabandfull.activities;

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
import com.veltevia.laguradjabandfull.Constants;
import com.veltevia.laguradjabandfull.api.MusicApi;
import com.veltevia.laguradjabandfull.utils.PackageChecker;
import com.veltevia.laguradjabandfull.parsing.PackageSigner;
import com.veltevia.laguradjabandfull.parsing.SongJsonParser;
import com.veltevia.laguradjabandfull.preferences.AppPreferences;
import com.veltevia.laguradjabandfull.storage.JsonCacheDao;
import com.veltevia.lagustinkybandfull.R;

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
     * Set by onBackPressed and read by the delayed runnable in openNextScreen, so MainActivity is
     * not started after the user has left the splash.
     */
    private boolean backPressed;
    /**
     * Created in onCreate only when the cached settings yield an interstitial unit id; otherwise
     * it stays null, and openNextScreen checks for that before using it.
     */
    private InterstitialAd interstitialAd;
    /**
     * When non-null, openNextScreen opens MessageURLActivity with this value instead of following
     * either the error or the success path.
     */
    private String redirectUrl = null;

    /**
     * Created lazily by whichever of onCreate, the network callback or DataLoadTask runs first;
     * each of them opens it and closes it again around its own reads and writes.
     */
    JsonCacheDao dataStore;
    String marketPackage = null;

    /**
     * Returns the day of the month in the device's default calendar and time zone, or 0 for a null
     * date. Example: any date on the 7th of a month returns 7.
     */
    public static Integer getDayOfMonth(Date d) {
        if (d == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);

        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Sends the encoded package signature to the server as the cat_ext query parameter and caches
     * the reply. If signing throws, the exception is printed and signed stays null, so the string
     * concatenation puts the text "null" in the URL. Both callback branches end by starting
     * DataLoadTask, so the splash moves on either way.
     */
    private void fetchServerData() {
        String packageName = this.getPackageName();
        PackageSigner signer = new PackageSigner();
        String signed = null;
        try {
            signed = PackageSigner.encodeSignature(signer.signPackage(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(getResources().getString(R.string.server_url))
        .build();
        MusicApi api = retrofit.create(MusicApi.class);
        // The full URL, built from the server_url and data_app_php string resources plus the
        // query, is handed to fetchUrl; the Retrofit base URL is the same server_url.
        Call<ResponseBody> songListCall = api.fetchUrl(getResources().getString(R.string.server_url)+getResources().getString(R.string.data_app_php)+"?cek_data_aplikasi=1&cat_ext="+signed);
        songListCall.enqueue(new Callback<ResponseBody>(){
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                // With no reply, the app continues with whatever settings an earlier launch
                // cached.
                e.printStackTrace();
                DataLoadTask workerTask = new DataLoadTask();
                workerTask.execute("");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                try {
                    String body = response.body().string();

                    // The callback can run before the field has been created, so the store is
                    // created here if needed before opening it.
                    if (dataStore==null) {dataStore = new JsonCacheDao(SplashActivity.this);}
                    dataStore.open();

                    // Bodies of 25 characters or fewer are treated as no data and leave the cached
                    // settings untouched. A longer body overwrites them and, if
                    // parseSoundcloudApiKey finds a key, stores it in preferences.
                    if (body!=null && body.length()>25) {
                    dataStore.saveData("DataBaseSettingApp", body);
                    SongJsonParser parser = new SongJsonParser(SplashActivity.this);
                    String scApiKey = SongJsonParser.parseSoundcloudApiKey(body);
                        if (scApiKey!=null) {
                        AppPreferences.setApiPlayerSoundcloud(SplashActivity.this, scApiKey);
                        }
                    }

                    dataStore.close();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try block so that a response whose reading or saving threw
                // still leads to the cache check.
                DataLoadTask workerTask = new DataLoadTask();
                workerTask.execute("");
            }
        });
    }

    /**
     * The request registers one test device id. interstitialAd must already exist, and onCreate
     * ensures that by calling this only after a non-null unit id.
     */
    private void loadInterstitialAd() {
        String admobTestId = "B3EEABB8EE11C2BE770B684D95219ECB";
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(admobTestId).build();
        this.interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Recorded before the default handling finishes the activity, so the pending delayed start
        // sees it.
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        setContentView(R.layout.activity_splash);

        splashImage = (ImageView) findViewById(R.id.imageView);
        splashText = (TextView) findViewById(R.id.textView);

        // The store is opened only when PackageChecker accepts the package, but getData and close
        // run in both cases. The settings read here come from an earlier launch, not from this
        // one's network call.
        if (dataStore==null) {dataStore = new JsonCacheDao(this);}
        PackageChecker checker = new PackageChecker(this);
        if (checker.isValidPackage()) {
        	dataStore.open();
        }
        String settingAppJsonTmp = dataStore.getData("DataBaseSettingApp");
        dataStore.close();

        AppPreferences.setSaveLoadingMp3(this, true);

        SongJsonParser parser = new SongJsonParser(this);
        // The unit id is known only from cached settings, so the interstitial starts loading here
        // and has the whole splash delay to finish.
        String adUnitId = parser.parseAdmobInterstitialId(settingAppJsonTmp);
        if (adUnitId != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(adUnitId);
        	loadInterstitialAd();
        }

        // Each start of this activity adds one to the stored launch count.
        AppPreferences.setNumLaunch(this, AppPreferences.getNumLaunch(this)+1);

        SongJsonParser jsonParser = new SongJsonParser(this);
        // When the cached settings flag an update and also name a package, the server fetch is
        // skipped and only the update dialog appears after 1.5 seconds. Otherwise the
        // fetch-and-continue path starts at once.
        boolean isUpdateAvailable = SongJsonParser.parseUpdateAvailable(settingAppJsonTmp);
        SongJsonParser msgParser = new SongJsonParser(this);
        marketPackage = SongJsonParser.parseUpdateMessage(settingAppJsonTmp);
        if (marketPackage!=null) {Log.d("ttt", marketPackage);}
        if (isUpdateAvailable && marketPackage!=null) {
            Handler handler = new Handler();
            handler.postDelayed(new ShowUpdateDialog(), 1500);
        } else {
            fetchServerData();
        }
    }

    /**
     * Runs prepareData on a background thread, then passes its result string to openNextScreen on
     * the UI thread.
     */
    private class DataLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return prepareData(params);
        }

        @Override
        protected void onPostExecute(String result) {

            openNextScreen(result);
        }

        /**
         * Resets the stored fragment tag to 0, calls markAllUpdated once per new day of the month,
         * and reports whether usable settings are cached. Example: stored day 6 and today the 7th
         * gives 7 != 6, so markAllUpdated runs and 7 is saved; a second launch on the 7th skips
         * it.
         */
        protected String prepareData(String... params) {
            if (dataStore==null) {dataStore = new JsonCacheDao(SplashActivity.this);}
            dataStore.open();

            AppPreferences.setTagFragment(SplashActivity.this, 0);

            boolean updateLastPlayedDate =
                    getDayOfMonth(new Date()) != AppPreferences.getLastPlayedDate(SplashActivity.this);

            if (updateLastPlayedDate) {
                dataStore.markAllUpdated();
                AppPreferences.setLastPlayedDate(SplashActivity.this,
                        getDayOfMonth(new Date()));
            }

            // The result is "berhasil" only when the cached settings exist and are longer than 20
            // characters; otherwise it is "gagal load", which openNextScreen turns into the error
            // dialog.
            String retVar = "gagal load";
            if (dataStore.getData("DataBaseSettingApp") !=null
                    && dataStore.getData("DataBaseSettingApp").length()>20) {
                retVar = "berhasil";
            }
            dataStore.close();

            return retVar;
        }

        /**
         * redirectUrl takes priority over both results of prepareData.
         */
        protected void openNextScreen(String result) {
            Intent i;
            if (redirectUrl !=null) {
            	i = new Intent(SplashActivity.this, MessageURLActivity.class);
            	i.putExtra(Constants.CONTENT_KEY, redirectUrl);
            	startActivity(i);
            } else if (result.equals("gagal load")){
                AlertDialog.Builder warnMsg = new AlertDialog.Builder(
                        SplashActivity.this);
                warnMsg.setTitle("Loading Data Error!!");
                warnMsg.setMessage("Pastikan anda mempunyai koneksi internet\r\n"+ "Lalu coba jalankan ulang applikasi..\r\n");
                warnMsg.setCancelable(true);
                warnMsg.setNeutralButton(android.R.string.ok,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        SplashActivity.this.finish();
                    }});
                // The dialog is skipped if the activity is already finishing, because showing a
                // dialog on a finishing activity can fail.
                if (!isFinishing()) {
                    warnMsg.create().show();
                }
            } else {
                // Waits 2.5 seconds before leaving the splash, which gives the interstitial time
                // to load; if back was pressed in the meantime, nothing is started.
                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!backPressed) {
                            if (interstitialAd!=null) {
                                // The listener is set before show, so MainActivity opens only
                                // after the user closes the ad.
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

                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    // The ad is not ready yet, so the app goes on without waiting
                                    // for it.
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

    class ShowUpdateDialog implements Runnable {
        @Override
        public void run() {
            // The activity may have been closed during the delay, and then no dialog is shown.
            if (!isFinishing()) {
                AlertDialog.Builder warnMsg = new AlertDialog.Builder(
                        SplashActivity.this);
                warnMsg.setTitle("Info!!");
                warnMsg.setMessage("Applikasi ini telah diganti dengan applikasi yg baru..\r\n"+ "Silahkan anda instal applikasi yang baru.\r\n" + "Terima Kasih.");
                warnMsg.setCancelable(true);
                warnMsg.setNeutralButton(android.R.string.ok,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Log.d("ttt", marketPackage);
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id="+marketPackage)));
                        SplashActivity.this.finish();
                    }});
                warnMsg.create().show();
            }
        }
    }
}
