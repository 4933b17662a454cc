/*
 * Runs the launch screen. It reads the cached settings JSON, sets up an optional interstitial and
 * counts launches. It then either shows a delayed update dialog or asks the server for fresh
 * settings. Both server callbacks start LoadDataTask, which checks the cache in the background and
 * hands a status string to routeToNextScreen. That method opens a message screen, an error dialog,
 * or MainActivity after a delay, with an interstitial first when one is loaded. settingsStore is
 * shared by onCreate, the network callback and the task; each creates it lazily if needed and
 * closes it after its own use.
 */
package com.veltevia.lagusamsonsbandfull.activities;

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
import com.veltevia.lagusamsonsbandfull.ExtraKeys;
import com.veltevia.lagusamsonsbandfull.api.MusicApi;
import com.veltevia.lagusamsonsbandfull.database.JsonCacheStore;
import com.veltevia.lagusamsonsbandfull.json.KeyHelper;
import com.veltevia.lagusamsonsbandfull.json.RemoteJsonParser;
import com.veltevia.lagusamsonsbandfull.settings.SharedPrefs;
import com.veltevia.lagusamsonsbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {
    TextView statusText;
    ImageView splashImage;
    /**
     * Created by whichever of onCreate, the response callback or LoadDataTask reaches it first,
     * and closed again by each before it returns.
     */
    JsonCacheStore settingsStore;

    private String messageUrl = null;
    /**
     * Stays null when the cached settings give no interstitial id, and routeToNextScreen then goes
     * straight to MainActivity.
     */
    private InterstitialAd interstitialAd;
    /**
     * Parsed in onCreate from the cached settings; the update dialog builds its store link from
     * it.
     */
    String marketPackage = null;
    /**
     * Once true, the delayed navigation posted by routeToNextScreen does nothing.
     */
    private boolean backPressed;

    /**
     * Gives 1 to 31 for a non-null date, using the default calendar and time zone, or 0 for null;
     * a date on the 7th gives 7. Only the day number is kept, so the 7th of two different months
     * compares equal.
     */
    public static Integer getDayOfMonth(Date date){
        Integer day = 0;
        if (date != null){
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            day = cal.get(Calendar.DAY_OF_MONTH);
        }

        return day;
    }

    /**
     * Sends the package name, transformed by KeyHelper, as the cat_ext parameter and handles the
     * reply asynchronously. If the transform throws, the trace is printed and encryptedText stays
     * null, so string concatenation puts the text "null" in the URL. Both callbacks start
     * LoadDataTask, so the splash goes on whether the request succeeds or fails.
     */
    private void fetchAppData() {
        String pkgName = getPackageName();
        KeyHelper keyHelper = new KeyHelper();
        String encryptedText = null;
        try {
            byte[] base64Key = keyHelper.encrypt(pkgName);
            encryptedText = KeyHelper.encode(base64Key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String baseUrl = this.getResources().getString(R.string.server_url);
        // Retrofit needs a base URL to build, even though fetchUrl below is given a full URL that
        // starts with the same resource string.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .build();
        MusicApi api = retrofit.create(MusicApi.class);
        Call<ad> call = api.fetchUrl(this.getResources().getString(R.string.server_url) +
                this.getResources().getString(R.string.data_app_php) +
                "?cek_data_aplikasi=1&cat_ext=" +
                encryptedText);
        call.enqueue(new Callback<ad>()
        {
            // Any exception in here is caught and printed, including one from a missing body, so
            // LoadDataTask still starts afterwards.
            @Override
            public void onResponse(Call<ad> call, retrofit2.Response<ad> response) {
                try {
                    String jsonResponse = response.body().string();
                    if (settingsStore == null) {
                        settingsStore = new JsonCacheStore(SplashActivity.this);
                    }
                    settingsStore.open();
                    // A reply of 25 characters or fewer leaves the cached copy alone. A longer
                    // reply replaces it under the key that onCreate and LoadDataTask read.
                    if (jsonResponse != null && jsonResponse.length() > 25) {
                        // ok, you have the latest data
                        settingsStore.saveJson("DataBaseSettingApp", jsonResponse);
                        RemoteJsonParser jp = new RemoteJsonParser(SplashActivity.this);
                        // A key is stored only when the parser returns one; otherwise the earlier
                        // preference value stays.
                        String soundcloudKey = jp.parseSoundcloudApiKey(jsonResponse);
                        if (soundcloudKey != null) {
                            SharedPrefs.setSoundcloudApi(SplashActivity.this, soundcloudKey);
                        }
                    }
                    settingsStore.close();
                } catch(Exception e) {
                    e.printStackTrace();
                }

                // Starts only after the store is closed above, because loadData opens it again.
                new LoadDataTask().execute(new String[]{""});
            }

            // A network failure skips the cache update, so LoadDataTask judges success from
            // whatever an earlier run saved.
            @Override
            public void onFailure(Call<ad> call, Throwable t) {
                t.printStackTrace();
                new LoadDataTask().execute(new String[]{""});
            }
        });
    }

    private void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Sets the flag before the activity finishes, so the pending 2500 ms runnable sees it and does
     * not open MainActivity.
     */
    @Override
    public void onBackPressed(){
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Let the screen orientation follow the user's preference
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        // The title-bar request above must come before the content view is set, or the window
        // rejects it.
        setContentView(R.layout.activity_splash);

        splashImage = (ImageView) findViewById(R.id.imageView);
        statusText = (TextView) findViewById(R.id.textView);


        // The store is opened only when PackageVerifier accepts the package, but it is read and
        // closed either way.
        if (settingsStore == null) {
            settingsStore = new JsonCacheStore(SplashActivity.this);
        }
        PackageVerifier pv = new PackageVerifier(this);
        if (pv.isPackageValid()) {
            settingsStore.open();
        }
        // This is the copy saved by an earlier run's fetchAppData. The fetch started below updates
        // it only for LoadDataTask and the next launch.
        String jsonSettings = settingsStore.getJsonByUrl("DataBaseSettingApp");
        settingsStore.close();

        SharedPrefs.setSaveLoadingMp3(this, true);

        RemoteJsonParser jsonParser = new RemoteJsonParser(this);
        String interstitialId = jsonParser.parseAdmobInterstitialId(jsonSettings);
        // With no id, no InterstitialAd is created, and routeToNextScreen opens MainActivity
        // without an ad.
        if (interstitialId != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitialId);
            // Load interstitial ad
            loadInterstitialAd();
        }



        // increment launch counter
        int launchCount = SharedPrefs.getNumLaunch(this);
        // A stored count of 4 becomes 5 on this launch.
        SharedPrefs.setNumLaunch(this, launchCount+1);

        RemoteJsonParser jp = new RemoteJsonParser(SplashActivity.this);
        // Two separate parsers read the same cached JSON, one for the update flag and one for the
        // package name.
        boolean needUpdate = jp.isUpdateAvailable(jsonSettings);

        jp = new RemoteJsonParser(SplashActivity.this);
        marketPackage = jp.parseUpdateMessage(jsonSettings);
        if (marketPackage != null) {
            Log.d("ttt", marketPackage);
        }
        // Both the update flag and a package name are needed; if either is missing, the flow goes
        // to fetchAppData. On the dialog path no fetch or LoadDataTask runs, so the splash moves
        // on only through the dialog's button.
        if (needUpdate && marketPackage != null) {
                // show outdated dialog
            Handler handler = new Handler();
            // The Handler is created on the main thread here, so the dialog runs 1500 ms later on
            // that same thread.
            handler.postDelayed(new OutdatedAppDialog(), 1500);
        }
        else {
            fetchAppData();
        }
    }

    /**
     * Shows the replacement-app dialog when the delay ends, but not if the activity is already
     * finishing. Its OK button opens the market details page for marketPackage and then finishes
     * the splash. The dialog is cancelable, and cancelling it leaves the splash on screen with
     * nothing more scheduled.
     */
    class OutdatedAppDialog implements Runnable {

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
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                marketIntent.setData(Uri.parse("market://details?id=" + marketPackage));
                                startActivity(marketIntent);
                                finish();
                            }
                        }
                );
                AlertDialog alertMessage = builder.create();
                alertMessage.show();
            }
        }
    }

    /**
     * Uses the raw AsyncTask type, so doInBackground and onPostExecute cast between Object and
     * String. loadData runs on a background thread, and routeToNextScreen runs on the main thread.
     */
    private class LoadDataTask extends AsyncTask {
        /**
         * Resets the saved fragment tag to 0. On the first run of a new day of month it marks
         * every cache entry as updated and records the day. It returns the success string only
         * when the cached settings exist and are longer than 20 characters; otherwise it returns
         * the failure string, which routeToNextScreen turns into an error dialog.
         */
        protected String loadData(String...input) {
                if (settingsStore == null) {
                    settingsStore = new JsonCacheStore(SplashActivity.this);
                }
                settingsStore.open();
                SharedPrefs.setTagFragment(SplashActivity.this, 0);
                Integer lastDay = getDayOfMonth(new Date());
                // Only day numbers are compared, so a launch on the 7th after an earlier launch on
                // the 7th of another month does not trigger markAllUpdated.
                if (lastDay != SharedPrefs.getLastPlayedDate(SplashActivity.this)) {
                    settingsStore.markAllUpdated();
                    SharedPrefs.setLastPlayedDate(SplashActivity.this, getDayOfMonth(new Date()));
                }
                String status = "gagal load";
                // A reply saved by fetchAppData is over 25 characters, so it always passes this
                // 20-character check.
                if (settingsStore.getJsonByUrl("DataBaseSettingApp") != null
                        && settingsStore.getJsonByUrl("DataBaseSettingApp").length() > 20) {
                    status = "berhasil";
                }
                settingsStore.close();
                return status;
        }

        /**
         * Takes exactly one of three paths, in this order: the message screen when messageUrl is
         * set, the error dialog for the failure string, or a 2500 ms delayed move to MainActivity.
         * Its OK button finishes the splash.
         */
        protected void routeToNextScreen(String status) {
            if (messageUrl != null) {
                Intent nextIntent = new Intent(SplashActivity.this, MessageURLActivity.class);
                nextIntent.putExtra(ExtraKeys.contentKey, messageUrl);
                startActivity(nextIntent);
            }
            else if (status.equals("gagal load")) {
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
                        }
                );
                AlertDialog alertMessage = builder.create();
                // The task can complete after the activity has begun finishing, so the dialog is
                // shown only while it is still active.
                if (!isFinishing()) {
                    alertMessage.show();
                }
            }
            else {
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        // Stops MainActivity from starting after the user has already left the
                        // splash with back.
                        if (!backPressed) {
                            if (interstitialAd == null) {
                                //open main activity
                                Intent nextIntent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(nextIntent);
                                overridePendingTransition(0, 0);
                                // close this activity
                                finish();
                            } else {
                                // The listener matters only on the show path: closing the ad opens
                                // MainActivity and finishes the splash.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        //open main activity
                                        Intent nextIntent = new Intent(SplashActivity.this, MainActivity.class);
                                        finish();
                                        startActivity(nextIntent);
                                        overridePendingTransition(0, 0);
                                        // close this activity
                                        finish();
                                    }
                                });

                                // An ad that has not finished loading by now is skipped, and
                                // MainActivity opens at once.
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    //open main activity
                                    Intent nextIntent = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(nextIntent);
                                    overridePendingTransition(0, 0);
                                    // close this activity
                                    finish();
                                }
                            }

                        }
                    }
                }, 2500);
            }
        }

        /**
         * The single empty string passed to execute arrives here as the varargs array; loadData
         * does not read it.
         */
        @Override
        protected Object doInBackground(Object[] inputs) {
            return loadData((String[])inputs);
        }

        /**
         * Called on the main thread, so the dialogs and activity starts in routeToNextScreen
         * happen there.
         */
        protected void onPostExecute(Object status) {
            routeToNextScreen((String)status);
        }
    }

}
