/*
 * On launch the activity reads the cached "DataBaseSettingApp" JSON through UpdateCacheDao,
 * prepares an AdMob interstitial if that JSON names one, and adds one to a launch counter in
 * AppPreferences. If the cached JSON flags an update and names a package, a dialog appears 1.5 s
 * later that sends the user to that package's market page, and nothing else runs. Otherwise fresh
 * settings are requested from the server with Retrofit, and StartupTask runs after the request
 * whether it succeeds or fails. StartupTask checks in the background whether usable settings are
 * cached, then shows an error dialog or, 2.5 s later, opens MainActivity, showing the interstitial
 * first when it is loaded. The database field is shared by these steps: each creates it if it is
 * null and closes it when done.
 */
package com.veltevia.laguungubandfull.activities;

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
import com.veltevia.laguungubandfull.AppConstants;
import com.veltevia.laguungubandfull.api.SongApi;
import com.veltevia.laguungubandfull.database.UpdateCacheDao;
import com.veltevia.laguungubandfull.json.JsonResponseParser;
import com.veltevia.laguungubandfull.json.PackageEncoder;
import com.veltevia.laguungubandfull.preferences.AppPreferences;
import com.veltevia.laguungubandfull.util.PackageVerifier;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {
    /**
     * Stays null when the cached settings give no interstitial ID, and the delayed navigation in
     * StartupTask checks for that before using it.
     */
    private InterstitialAd interstitialAd;
    /**
     * When non-null, StartupTask opens MessageURLActivity with this value instead of going on to
     * MainActivity or showing the error dialog.
     */
    private String redirectUrl = null;
    String marketPackage = null;
    UpdateCacheDao database;
    ImageView splashImage ;
    TextView statusText;
    /**
     * Read by the delayed navigation runnable so that MainActivity is not started after the user
     * has backed out of the splash screen.
     */
    private boolean backPressed;

    @Override
    public void onBackPressed() {
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is added, so this
        // call must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        setContentView(R.layout.activity_splash);
        splashImage = (ImageView) findViewById(R.id.imageView);
        statusText = (TextView) findViewById(R.id.textView);
         if(database==null)
        {
            database = new UpdateCacheDao(this);
        }
        PackageVerifier packageVerifier = new PackageVerifier(SplashActivity.this);
        // The database is opened only when verifyPackage returns true, but the read and close
        // below run in both cases.
        if(packageVerifier.verifyPackage()) {
            database.open();
        }
        // Whatever the last successful fetch stored; on a first launch there may be nothing here
        // yet.
        String json = database.getDataJson("DataBaseSettingApp");
        database.close();
        AppPreferences.setLoadingMp3Saved(this,true);
        JsonResponseParser responseParser = new JsonResponseParser(SplashActivity.this);
        String interstitialAdId = responseParser.getAdmobInterstitialId(json);
        // With no ID the ad is never created, and StartupTask then goes straight to MainActivity.
        if(interstitialAdId != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitialAdId);
            loadInterstitialAd();
        }
        //increment launch counter
        int launchCounter = AppPreferences.getNumLaunch(this);
        AppPreferences.setNumLaunch(this, launchCounter + 1);
        // An update is acted on only when both values are present: a flag of true with a null
        // comment still leads to the normal fetch.
        boolean updateAvailable = new JsonResponseParser(SplashActivity.this).isUpdateAvailable(json);
        marketPackage = new JsonResponseParser(SplashActivity.this).getUpdateComment(json);
        if(marketPackage != null) {
            Log.d("ttt", marketPackage);
        }
        boolean needAppUpdate = updateAvailable && marketPackage != null;
        if(needAppUpdate) {
            // This branch never calls fetchAppData, so StartupTask does not run and the dialog is
            // the only way forward.
            new Handler().postDelayed(new ExpiredAppDialog(), 1500);
        }else {
            fetchAppData();
        }
    }

    private void fetchAppData()
    {
        //download app settings from server
        String app = getPackageName();
        String kodeBaru = null;
        PackageEncoder pe = new PackageEncoder();
        try {
            // If encoding throws, kodeBaru stays null and the request is still sent.
            kodeBaru = PackageEncoder.toEncodedString(pe.encode(app));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.server_url))
                .build();
        SongApi api = retrofit.create(SongApi.class);
        // The full URL is passed to fetch, built from the server_url and data_app_php string
        // resources plus the two query parameters.
        Call<ad> call = api.fetch(getResources().getString(R.string.server_url) + getResources().getString(R.string.data_app_php)+ "?cek_data_aplikasi=1&cat_ext=" + kodeBaru);
        call.enqueue(new Callback<ad>() {
            @Override
            public void onResponse(Call<ad> call, Response<ad> response) {
                String requestData = null;
                try {
                    // The body is read as a String, so the whole response is held in memory before
                    // it is checked.
                    requestData = response.body().string();
                    if(database == null)
                    {
                        database = new UpdateCacheDao(SplashActivity.this);
                    }
                    database.open();
                    // Shorter replies are not saved, and the old cache is kept. StartupTask treats
                    // 20 characters or fewer as a failure, so any stored reply passes that check:
                    // a 30-character reply is saved here and gives "berhasil" there.
                    if(requestData != null && requestData.length() > 25)
                    {
                        database.saveData("DataBaseSettingApp", requestData);
                        String apiKey = new JsonResponseParser(SplashActivity.this).getSoundcloudApiKey(requestData);
                        if(apiKey != null)
                        {
                            AppPreferences.setSoundcloudApi(SplashActivity.this, apiKey);
                        }
                    }
                    database.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after both success and failure, so a failed fetch still reaches
                // StartupTask, which decides from the cache alone.
                new StartupTask().execute("");
            }

            @Override
            public void onFailure(Call<ad> call, Throwable t) {
                t.printStackTrace();
                new StartupTask().execute("");
            }
        });
    }

    private void loadInterstitialAd() {
        // Registers one device as a test device for this request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Raw AsyncTask: prepareData runs on a worker thread and its status string goes to
     * navigateOnResult on the UI thread. The parameters are ignored.
     */
    private class StartupTask extends AsyncTask {
        protected String prepareData(String...prams ) {
            String status;
            if(database == null)
            {
                database = new UpdateCacheDao(SplashActivity.this);
            }
            database.open();
            // Resets the stored fragment tag to 0 on every startup.
            AppPreferences.setTagFragment(SplashActivity.this, 0);
            // Only the day of the month is compared. With a stored 14 and today the 15th, every
            // cached entry is marked updated and 15 is stored. A launch on the 15th of a later
            // month counts as the same day.
            boolean aturBaru = dayOfMonth(new Date()) != AppPreferences.getLastPlayedDate(SplashActivity.this);
            if(aturBaru) {
                database.markAllUpdated();
                AppPreferences.setLastPlayedDate(SplashActivity.this, dayOfMonth(new Date()));
            }
            // Null or 20 characters or fewer count as no usable settings, and the status string
            // chosen here is what navigateOnResult compares against.
            if(database.getDataJson("DataBaseSettingApp") == null || database.getDataJson("DataBaseSettingApp").length() <= 20)
            {
                //data player belum di download atau gagal di load dari internet
                status = "gagal load";
            }else {
                status = "berhasil";
            }
            database.close();
            return status;
        }

        protected void navigateOnResult(String result) {
            // A redirect URL takes priority over both the error dialog and the normal path.
            if(redirectUrl != null) {
                Intent pesan = new Intent(SplashActivity.this, MessageURLActivity.class);
                pesan.putExtra(AppConstants.contentKey, redirectUrl);
                startActivity(pesan);
            }else if(result.equals("gagal load")) {
                // Closing this dialog ends the activity, so the user has to relaunch the app to
                // try again.
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setTitle("Loading Data Error!!");
                builder.setMessage("Pastikan anda mempunyai koneksi internet\r\nLalu coba jalankan ulang applikasi..\r\n");
                builder.setCancelable(true);
                builder.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                SplashActivity.this.finish();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }else {
                    // After 2.5 s the runnable checks backPressed, because the user may have left
                    // the screen in the meantime.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if(!backPressed)
                            {
                                if (SplashActivity.this.interstitialAd != null) {
                                    // The listener is set before show so that closing the ad is
                                    // what opens MainActivity.
                                    SplashActivity.this.interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                            SplashActivity.this.finish();
                                            startActivity(intent);
                                            overridePendingTransition(0, 0);
                                            finish();
                                        }
                                    });
                                    // If the ad has not finished loading, it is skipped and
                                    // MainActivity opens at once.
                                    if(SplashActivity.this.interstitialAd.isLoaded()) {
                                        SplashActivity.this.interstitialAd.show();
                                    } else {
                                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                        SplashActivity.this.startActivity(intent);
                                        SplashActivity.this.overridePendingTransition(0, 0);
                                        SplashActivity.this.finish();
                                    }
                                } else {
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    SplashActivity.this.startActivity(intent);
                                    overridePendingTransition(0, 0);
                                    SplashActivity.this.finish();
                                }
                            }
                        }
                    }, 2500);
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // copyOf with String[].class throws ArrayStoreException if any parameter is not a
            // String; the only callers pass a single "".
            return prepareData(Arrays.copyOf(params, params.length, String[].class));
        }

        @Override
        protected void onPostExecute(Object result) {
            // The cast holds because prepareData always returns a String.
            navigateOnResult((String)result);
        }
    }

    /**
     * Posted with a delay from onCreate, so it first checks whether the activity is already
     * finishing before it builds the dialog.
     */
    class ExpiredAppDialog implements Runnable {
        @Override
        public void run() {
            if(SplashActivity.this.isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
            builder.setTitle("Info!!");
            builder.setMessage("Applikasi ini telah diganti dengan applikasi yg baru..\r\n"
                    + "Silahkan anda instal applikasi yang baru.\r\nTerima Kasih.");
            builder.setCancelable(true);
            builder.setNeutralButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Log.d("ttt", marketPackage);
                            // Opens the market page for marketPackage and finishes the splash, so
                            // the app does not go on to MainActivity.
                            SplashActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id="+ marketPackage)));
                            SplashActivity.this.finish();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    };

    /**
     * Returns 1 to 31, or 0 for a null date. StartupTask compares this number with the last-played
     * value stored in AppPreferences.
     */
    public static Integer dayOfMonth(final Date date) {
        if (date == null) return 0;

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
