/*
 * Shows a splash screen while it refreshes the app's settings JSON and decides where to go next.
 * It reads the settings cached under "DataBaseSettingApp" to get an interstitial ID and update
 * flags, and counts the launch. It then either posts the replacement notice after 1.5 s or fetches
 * fresh settings from the server. Both network callbacks start LoadDataTask, which checks the
 * cache and either shows an error dialog or, after 2.5 s, opens MainActivity. If the interstitial
 * has loaded by then, it is shown first. The backPressed flag, written by onBackPressed and read
 * by that delayed runnable, stops the jump once the user has left.
 */
package com.veltevia.laguwayangfull.activities;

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
import com.veltevia.laguwayangfull.IntentKeys;
import com.veltevia.laguwayangfull.ads.JsonParser;
import com.veltevia.laguwayangfull.ads.PackageHasher;
import com.veltevia.laguwayangfull.api.ApiService;
import com.veltevia.laguwayangfull.database.JsonCacheDao;
import com.veltevia.laguwayangfull.prefs.AppPrefs;
import com.veltevia.laguwayangfull.util.PackageVerifier;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {

    ImageView splashImage;
    TextView statusText;
    JsonCacheDao dbHelper;
    /**
     * Read only inside the 2.5 s runnable in showResult, so pressing back during the delay keeps
     * MainActivity from being opened afterwards.
     */
    private boolean backPressed;
    /**
     * When non-null, showResult opens MessageURLActivity with this value and skips both the error
     * dialog and the MainActivity navigation.
     */
    private String messageUrl=null;
    private InterstitialAd interstitialAd;
    @Override
    public void onBackPressed() {
        backPressed=true;
        super.onBackPressed();
    }

    String marketPackage = null;

    /**
     * Null yields 0, otherwise the day of month (1 to 31) in the default time zone, e.g. a date on
     * the 14th gives 14; the boxed Integer is compared with equals by the caller.
     */
    public static Integer getDayOfMonth(Date dateValue) {
        if (null == dateValue) {
            return 0;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateValue);
            return calendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        setContentView(R.layout.activity_splash);

        splashImage = (ImageView)findViewById(R.id.imageView);
        statusText = (TextView)findViewById(R.id.textView);

        if(dbHelper==null)
            dbHelper = new JsonCacheDao (SplashActivity.this);

        PackageVerifier verifier = new PackageVerifier(SplashActivity.this);
        if (verifier.isPackageValid())
            dbHelper.open();

        // Uses the settings cached by loadServerData on an earlier run, so the ad ID and update
        // flags below reflect the previous launch, not the fetch started later in this one.
        String settingAppDb = dbHelper.getDataByUrl("DataBaseSettingApp");
        dbHelper.close();
        AppPrefs.setSaveLoadingMp3(this, true);

        JsonParser jsonParser = new JsonParser(this);

        String interstitialId = jsonParser.parseAdmobInterstitialId(settingAppDb);

        // Loading starts here so the ad has the whole splash delay to become ready before
        // showResult checks isLoaded.
        if (interstitialId!=null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitialId);
            loadInterstitialAd();
        }

        int total = AppPrefs.getNumLaunch(this);
        AppPrefs.setNumLaunch(this, ++total);


        new JsonParser(this);
        boolean updateAvailable = JsonParser.parseUpdateAvailable(settingAppDb);

        new JsonParser(this);
        marketPackage = JsonParser.parseUpdateComment(settingAppDb);

        if (marketPackage != null) {
            Log.d("ttt", marketPackage);
        }

        // Both the flag and a package name are required; on this path loadServerData is never
        // called, so the cache is not refreshed and LoadDataTask never runs.
        if (updateAvailable && marketPackage != null) {
            final Handler handler = new Handler();
            handler.postDelayed(new AppReplacedNotifier(), 1500);
        } else {
            loadServerData();
        }

    }

    /**
     * Hashes and encodes the package name, appends it with fixed query parameters to the
     * server_url plus data_app_php resources, and fetches that URL asynchronously. If hashing
     * throws, hashedPackage stays null and the query carries the text "null".
     */
    private void loadServerData() {

        String packageName = getPackageName();
        PackageHasher hasher = new PackageHasher();
        String hashedPackage = null;

        try {
            hashedPackage = PackageHasher.encodeHash(hasher.hashPackage(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Retrofit.Builder requires a base URL even though the call below is given the complete
        // URL in kiriman.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.server_url))
                .build();

        ApiService aService= retrofit.create(ApiService.class);
        final String kiriman = getResources().getString(R.string.server_url)+getResources().getString(R.string.data_app_php) + "?cek_data_aplikasi=1&cat_ext="+hashedPackage;
        Call<ResponseBody> dataSetting = aService.fetchUrl(kiriman);
        // Both callbacks end by starting LoadDataTask, so the splash always moves on; whether it
        // succeeds is decided by what the cache then holds, not by this request.
        dataSetting.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{

                    // body() is null for an unsuccessful HTTP response; the resulting exception is
                    // caught below and the task still runs.
                    String dataSelectAnggota = response.body().string();

                    if(dbHelper==null)
                        dbHelper = new JsonCacheDao(SplashActivity.this);
                    dbHelper.open();

                    // Replies of 25 characters or fewer are not stored, so a short error text
                    // leaves the previous cached settings in place.
                    if(dataSelectAnggota!=null && dataSelectAnggota.length()>25){
                        dbHelper.save("DataBaseSettingApp",dataSelectAnggota);
                        JsonParser jParser = new JsonParser(SplashActivity.this);
                        String soundDriver = JsonParser.parseSoundcloudApiKey(dataSelectAnggota);
                        if (soundDriver != null)
                            AppPrefs.setSoundcloudApi(SplashActivity.this, soundDriver);
                    }
                    dbHelper.close();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
                // Placed after the try/catch so that a parse or database exception still lets the
                // splash continue.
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
     * The request registers one test device; it loads into the interstitialAd created in onCreate,
     * so it must only be called after that field is set.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Posted with a delay from onCreate; the isFinishing check keeps a dialog from being shown on
     * an activity that is already closing.
     */
    class AppReplacedNotifier implements Runnable {
        @Override
        public void run() {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setTitle("Info!!");
                String msg = "Applikasi ini telah diganti dengan applikasi yg baru..\r\n"+
                        "Silahkan anda instal applikasi yang baru.\r\nTerima Kasih.";
                builder.setMessage(msg);
                builder.setCancelable(true);
                builder.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Log.d("ttt", marketPackage);
                                // Only the OK button opens the store page and finishes; cancelling
                                // the dialog just dismisses it and leaves the splash on screen.
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + marketPackage)));
                                finish();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }


    /**
     * Raw AsyncTask: syncDataStatus runs off the main thread via doInBackground, and showResult
     * runs on the main thread via onPostExecute.
     */
    private class LoadDataTask extends AsyncTask{

        /**
         * Its arguments are ignored. It resets the stored fragment tag to 0 and compares today's
         * day of month with the stored one. If they differ, e.g. stored 14 and today 15, it marks
         * all cache rows updated and stores 15. It reports "gagal load" unless the cached settings
         * exceed 20 characters.
         */
        protected String syncDataStatus(String... urlAPI) {
            String datanya = null;
            if (dbHelper == null)
                dbHelper = new JsonCacheDao(SplashActivity.this);
            dbHelper.open();

            AppPrefs.setTagFragment(SplashActivity.this, 0);

            boolean newMonth = !getDayOfMonth(new Date()).equals(
                    AppPrefs.getLastPlayedDate(SplashActivity.this));

            if (newMonth) {
                dbHelper.markAllUpdated();
                AppPrefs.setLastPlayedDate(SplashActivity.this,
                        getDayOfMonth(new Date()));
            }

            String settingDb = dbHelper.getDataByUrl("DataBaseSettingApp");
            if (settingDb == null || settingDb.length() <= 20) {
                datanya = "gagal load";
            } else {
                datanya = "berhasil";
            }

            // Status Loading Already Done..
            dbHelper.close();
            return datanya;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Arrays.copyOf turns the Object[] parameters into String[]; the single "" passed to
            // execute is not used.
            return syncDataStatus(java.util.Arrays.copyOf(params, params.length, String[].class));
        }

        @Override
        protected void onPostExecute(Object urlHasil) {
           showResult((String)urlHasil);
        }

        /**
         * Checks run in order: messageUrl, then load failure, then delayed navigation, and each
         * earlier branch returns before the later ones.
         */
        protected void showResult(String urlHasil){

            if(messageUrl!=null){
                Intent slideinDetailIntent = new Intent(SplashActivity.this, com.veltevia.laguwayangfull.activities.MessageURLActivity.class);
                slideinDetailIntent.putExtra(IntentKeys.contentKey,messageUrl);
                startActivity(slideinDetailIntent);
                return;
            }

            // The status is one of the two literals returned by syncDataStatus; only "gagal load"
            // leads to this dialog, whose OK button finishes the activity.
            if(urlHasil.equals("gagal load")){
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setTitle("Loading Data Error!!");
                String msg = "Pastikan anda mempunyai koneksi internet\r\n"+
                        "Lalu coba jalankan ulang applikasi..\r\n";
                builder.setMessage(msg);
                builder.setCancelable(true);
                builder.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                return;
            }else {
                final Handler handler = new Handler();
                // The 2500 ms wait runs after the data check, on top of the network time.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!backPressed) {
                            if (interstitialAd != null) {
                                // The listener is attached before show so that closing the ad is
                                // what opens MainActivity.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        final Intent slideinDetailIntent = new Intent(SplashActivity.this, MainActivity.class);
                                        finish();
                                        startActivity(slideinDetailIntent);
                                        overridePendingTransition(0, 0);
                                        finish();
                                    }
                                });

                                // If the ad has not finished loading, navigation happens at once
                                // rather than waiting for it.
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    final Intent slideinDetailIntent = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(slideinDetailIntent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }
                            } else {

                                final Intent slideinDetailIntent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(slideinDetailIntent);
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
