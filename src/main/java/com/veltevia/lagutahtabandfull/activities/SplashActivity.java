/*
 * Runs the launch screen. onCreate reads the settings JSON cached under "DataBaseSettingApp" in
 * JsonCache, counts the launch, and preloads an interstitial when the settings name an ad unit. If
 * the settings report an update and a market package, a dialog appears after 1.5 seconds and sends
 * the user to that store page. Otherwise checkServerData fetches fresh settings, caches them when
 * they are long enough, and starts LoadDataTask whether or not the request succeeded. LoadDataTask
 * checks that usable settings exist, then onPostExecute either shows an error dialog or, after 2.5
 * seconds, shows the interstitial before opening MainActivity. The dbHelper field is shared by
 * these steps, and each step opens and closes it around its own reads and writes.
 */
package com.veltevia.lagutahtabandfull.activities;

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
import com.veltevia.lagutahtabandfull.Constants;
import com.veltevia.lagutahtabandfull.database.JsonCache;
import com.veltevia.lagutahtabandfull.network.MusicApi;
import com.veltevia.lagutahtabandfull.parser.DataParser;
import com.veltevia.lagutahtabandfull.parser.ExtensionHelper;
import com.veltevia.lagutahtabandfull.preferences.PreferenceStore;
import com.veltevia.lagutahtabandfull.util.LicenseChecker;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {
    ImageView imageView;
    TextView textView;
    /**
     * Created lazily by whichever of onCreate, the network callback or LoadDataTask needs it
     * first; later steps reuse the same object and reopen it.
     */
    JsonCache dbHelper;
    
    /**
     * Set in onBackPressed and read by the delayed navigation runnable, so a user who leaves
     * during the 2.5-second wait is not sent on to MainActivity afterwards.
     */
    private boolean backPressed;

    /**
     * Returns the day of the month (1 to 31) from the default Calendar, or 0 for a null date.
     * LoadDataTask compares only this value with the stored one, so the 5th of one month and the
     * 5th of the next count as the same day.
     */
    public static Integer getDayOfMonth(Date date) {
        Integer result;
        if (date == null) {
            result = 0;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            result = calendar.get(Calendar.DAY_OF_MONTH);
        }
        return result;
    }

    private String redirectUrl = null;
    /**
     * Requests this app's settings from the server and starts LoadDataTask from both onResponse
     * and onFailure, so the splash screen still moves on offline, using whatever settings were
     * cached before.
     */
    private void checkServerData() {
        String packageName = getPackageName();
        ExtensionHelper extensionHelper = new ExtensionHelper();
        String catExt = null;
        try {
            // cat_ext is derived from the package name by ExtensionHelper; if that throws, catExt
            // stays null and string concatenation sends the text "null" as the parameter.
            catExt = ExtensionHelper.encode(extensionHelper.buildKey(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The server_url resource serves both as Retrofit's required base URL and as the prefix of
        // the full address passed to fetchUrl.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.server_url))
                .build();
        MusicApi musicApi = retrofit.create(MusicApi.class);
        String baseUrl = getResources().getString(R.string.server_url) + getResources().getString(R.string.data_app_php);
        Call<ResponseBody> call = musicApi.fetchUrl(baseUrl + "?cek_data_aplikasi=1&cat_ext=" + catExt);

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for an unsuccessful response, so this line
                    // throws; the catch then skips caching, and LoadDataTask still starts below.
                    String serverData = response.body().string();

                    if (dbHelper == null) {
                        dbHelper = new JsonCache(SplashActivity.this);
                    }

                    dbHelper.open();

                    // Only replies longer than 25 characters replace the cached settings; a
                    // shorter reply leaves the earlier cache in place.
                    if (serverData != null && serverData.length() > 25) {
                        dbHelper.saveData("DataBaseSettingApp", serverData);

                        new DataParser(SplashActivity.this);
                        // The SoundCloud key is written to preferences only when the parser
                        // returns one, so a null result keeps any key stored earlier.
                        String soundcloudApiKey = DataParser.getSoundcloudApiKey(serverData);
                        if (soundcloudApiKey != null) {
                            PreferenceStore.setSoundcloudApiKey(SplashActivity.this, soundcloudApiKey);
                        }
                    }

                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Placed after the try/catch, so a parse or database failure still leads on to
                // LoadDataTask.
                new LoadDataTask().execute("");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Log error here since request failed
                t.printStackTrace();

                new LoadDataTask().execute("");
            }
        });
    }
    /**
     * Stays null when the cached settings give no interstitial unit id; the navigation code checks
     * for null and then opens MainActivity directly.
     */
    private InterstitialAd interstitialAd;
    /**
     * Called only right after interstitialAd is created in onCreate, which is why it dereferences
     * the field without a null check.
     */
    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        backPressed = true;

        super.onBackPressed();
    }

    String marketPackage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, which is why it comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        setContentView(R.layout.activity_splash);
        imageView = (ImageView) findViewById(R.id.imageView);
        textView = (TextView) findViewById(R.id.textView);

        if (dbHelper == null) {
            dbHelper = new JsonCache(this);
        }

        LicenseChecker licenseChecker = new LicenseChecker(this);
        if (licenseChecker.isPackageValid()) {
            dbHelper.open();
        }

        // On a first run no earlier checkServerData has saved settings, so the parsers below get
        // whatever JsonCache returns for a missing key.
        String jsonSetting = dbHelper.getData("DataBaseSettingApp");
        dbHelper.close();

        PreferenceStore.setSaveLoadingMp3(this, true);

        DataParser dataParser = new DataParser(this);
        String interstitialId = dataParser.getAdmobInterstitialId(jsonSetting);
        if (interstitialId != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitialId);
            loadAdRequest();
        }

        // The launch counter in preferences grows by one each time onCreate runs.
        PreferenceStore.setNumLaunch(this, PreferenceStore.getNumLaunch(this) + 1);

        new DataParser(this);
        boolean updateAvailable = DataParser.isUpdateAvailable(jsonSetting);
        new DataParser(this);
        marketPackage = DataParser.getUpdateMessage(jsonSetting);

        if (marketPackage != null) {
            Log.d("ttt", marketPackage);
        }

        // The update dialog needs both the update flag and a market package; when either is
        // missing, the normal server refresh runs. When the dialog path is chosen, neither the
        // server request nor LoadDataTask runs, so the app stops at the dialog.
        if (!updateAvailable || marketPackage == null) {
            checkServerData();
        } else {
            // The 1.5-second delay keeps the splash layout on screen before the dialog replaces
            // the flow.
            new Handler().postDelayed(new OutdatedAppDialog(), 1500);
        }
    }

    /**
     * Shows the dialog only while the activity is not finishing, because a dialog cannot be
     * attached to a window that is going away. Pressing OK opens the store page for marketPackage
     * and finishes the splash.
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
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Log.d("ttt", marketPackage);
                                startActivity(
                                        new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + marketPackage)));
                                finish();
                            }
                        });

                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        }
    }

    /**
     * Reading setting applikasi dalam Background
     */
    private class LoadDataTask extends AsyncTask<String, String, String> {
        /**
         * Runs off the main thread. It resets the stored tag fragment to 0 and, on a new day of
         * the month, calls markAllUpdated and stores the new day. It then returns the success
         * marker only when the cached settings are longer than 20 characters.
         */
        @Override
        protected String doInBackground(String... params) {

            if (dbHelper == null) {
                dbHelper = new JsonCache(SplashActivity.this);
            }

            dbHelper.open();
            PreferenceStore.setTagFragment(SplashActivity.this, 0);
            // Example: the stored day is 4 and today is the 5th, so isNewDay is true,
            // markAllUpdated runs and 5 is stored; a second launch on the 5th skips both.
            boolean isNewDay = getDayOfMonth(new Date()) != PreferenceStore.getLastPlayedDate(SplashActivity.this);

            if (isNewDay) {
                dbHelper.markAllUpdated();
                PreferenceStore.setLastPlayedDate(SplashActivity.this, getDayOfMonth(new Date()));
            }

            String result = "";
            // A null value, or one of 20 characters or fewer, yields "gagal load", which
            // onPostExecute turns into the error dialog.
            if (dbHelper.getData("DataBaseSettingApp") != null && dbHelper.getData("DataBaseSettingApp").length() > 20) {
                result = "berhasil";
            } else {
                result = "gagal load";
            }
            dbHelper.close();
            return result;
        }

        /**
         * Runs on the main thread and picks the first outcome that applies: a redirect, then the
         * error dialog, then delayed navigation.
         */
        @Override
        protected void onPostExecute(final String result) {
            // A non-null redirectUrl takes precedence over the load result; MessageURLActivity
            // gets it under Constants.contentKey, and the splash is not finished here.
            if (redirectUrl != null) {
                Intent messageActivity = new Intent(SplashActivity.this, MessageURLActivity.class);
                messageActivity.putExtra(Constants.contentKey, redirectUrl);
                startActivity(messageActivity);

            } else if (result.equals("gagal load")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setTitle("Loading Data Error!!");
                builder.setMessage("Pastikan anda mempunyai koneksi internet\r\n" +
                        "Lalu coba jalankan ulang applikasi..\r\n");
                builder.setCancelable(true);
                builder.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Finishing here ends the app's start without opening
                                // MainActivity, so the user has to relaunch.
                                finish();
                            }
                        });
                AlertDialog alert11 = builder.create();
                alert11.show();
            } else {
                // During the 2.5-second wait, the interstitial requested in onCreate keeps
                // loading; isLoaded is checked only after the wait.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!backPressed) {
                            if (interstitialAd != null) {
                                // The listener is set before show so that closing the ad opens
                                // MainActivity; if the ad has not loaded, navigation happens at
                                // once in the else branch instead.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                        finish();
                                        startActivity(intent);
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
    }
}
