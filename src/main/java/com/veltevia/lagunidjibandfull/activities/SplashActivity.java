/*
 * Shows the launch screen, reads app settings cached by an earlier launch to set up an optional
 * AdMob interstitial and decide whether to show an update notice, and otherwise refreshes those
 * settings from the server before moving on. Control runs from onCreate either to UpdateNotice,
 * which ends at the store listing, or to fetchAppData, whose Retrofit callbacks both start
 * DataLoadTask. DataLoadTask.onPostExecute then picks MessageURLActivity, an error dialog, or
 * MainActivity after a 2.5 second delay. settingStore is shared by all these steps and is opened
 * and closed around each use. backPressed lets the delayed navigation skip itself once the user
 * has left.
 */
package com.veltevia.lagunidjibandfull.activities;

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
import com.veltevia.lagunidjibandfull.ExtraKeys;
import com.veltevia.lagunidjibandfull.api.MusicApi;
import com.veltevia.lagunidjibandfull.parsing.ApiJsonParser;
import com.veltevia.lagunidjibandfull.parsing.PackageHasher;
import com.veltevia.lagunidjibandfull.database.JsonCacheStore;
import com.veltevia.lagunidjibandfull.util.LicenseChecker;
import com.veltevia.lagunidjibandfull.preferences.AppPreferences;
import com.veltevia.lagustinkybandfull.R;

import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {

    ImageView imageView;
    TextView textView;

    private InterstitialAd interstitialAd;
    /**
     * Set only in onBackPressed and read by the delayed runnable in DataLoadTask.onPostExecute, so
     * MainActivity is not launched after the user has backed out of the splash.
     */
    private boolean backPressed;
    /**
     * When non-null at the end of DataLoadTask it takes priority over every other outcome and is
     * handed to MessageURLActivity.
     */
    private String redirectUrl = null;
    /**
     * Package id placed in the store link opened by UpdateNotice; read from the cached settings by
     * getUpdateComment.
     */
    String marketId = null;
    JsonCacheStore settingStore;

    @Override
    public void onBackPressed() {
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, which is why it comes ahead
        // of setContentView; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        setContentView(R.layout.activity_splash);
        imageView = (ImageView) findViewById(R.id.imageView);
        textView = (TextView) findViewById(R.id.textView);
        // Each step that uses settingStore creates it if it is still null, so whichever runs first
        // builds it.
        if (settingStore == null) {
            settingStore = new JsonCacheStore(this);
        }
        if (new LicenseChecker(this).isLicensed()) {
            settingStore.open();
        }
        // These settings were saved by an earlier launch's fetchAppData, so the interstitial id
        // and update flags read here come from the previous successful fetch, not from the request
        // made later in this launch.
        String dataJson = settingStore.getDataJson("DataBaseSettingApp");
        settingStore.close();
        AppPreferences.setSaveLoadingMp3(this, true);
        ApiJsonParser parser = new ApiJsonParser(this);
        String interstitialId = parser.getAdmobInterstitialId(dataJson);
        // The interstitial is requested now so it has the network round trip plus the 2.5 second
        // splash delay to load before DataLoadTask tries to show it. With no id, interstitialAd
        // stays null and navigation goes straight to MainActivity.
        if (interstitialId!= null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitialId);
            loadAd();
        }
        // The launch counter grows by one per onCreate. For example, a stored 4 becomes 5.
        int numLaunch=AppPreferences.getNumLaunch(this)+1;
        AppPreferences.setNumLaunch(this,numLaunch);
        ApiJsonParser parser_1 = new ApiJsonParser(this);
        boolean isUpdateNecessary = parser_1.isUpdateAvailable(dataJson);
        ApiJsonParser parser_2 = new ApiJsonParser(this);
        marketId = parser_2.getUpdateComment(dataJson);
        if (marketId!= null) {
            Log.d("ttt",marketId);
        }
        // The notice needs both an update flag and a market id. In that case it appears after 1.5
        // seconds and fetchAppData is never called, so this launch does not reach DataLoadTask or
        // MainActivity. Otherwise the settings refresh starts at once.
        if (isUpdateNecessary && marketId != null) {
            new Handler().postDelayed(new UpdateNotice(), 1500);
        } else {
            fetchAppData();
        }
    }

    /**
     * Runnable posted from onCreate. It shows a cancelable dialog whose OK button opens the store
     * details page for marketId and then finishes the splash.
     */
    class UpdateNotice implements Runnable {

        @Override
        public void run() {
            // Skips the dialog when the activity is already finishing, for example after back was
            // pressed during the 1.5 second delay, because showing a dialog over a finishing
            // activity's window can fail.
            if (!isFinishing()) {
                // create alert dialog
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);
                alertDialogBuilder.setTitle("Info!!");
                alertDialogBuilder.setMessage("Applikasi ini telah diganti dengan applikasi yg baru..\r\n" +
                        "Silahkan anda instal applikasi yang baru.\r\n" +
                        "Terima Kasih.");
                // Dismissing by back or an outside tap only closes the dialog. No listener handles
                // that case, so the activity then stays on the splash with no further step.
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Log.d("ttt",marketId);
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + marketId));
                        startActivity(i);
                        finish();
                    }
                });
                // show alert
                alertDialogBuilder.create().show();
            }
        }
    }

    /**
     * Requests fresh app settings from the server, identifying the app by a hashed and encoded
     * package name, and caches a usable reply under "DataBaseSettingApp".
     */
    private void fetchAppData() {

        String packageName = getPackageName();
        PackageHasher hasher = new PackageHasher();
        String server_url;

        // the encoded package name is sent as cat_ext
        try {
            // If hashing or encoding throws, server_url becomes null. String concatenation then
            // sends the text "null" as cat_ext, and the request still goes out.
            byte[] hash = hasher.hash(packageName);
            server_url = PackageHasher.encode(hash);
        } catch (Exception e) {
            server_url = null;
            e.printStackTrace();
        }

        // Retrofit needs a base URL to build. The call itself is given the full URL built below
        // from the same server_url resource.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.server_url))
                .build();

        MusicApi musicApi = retrofit.create(MusicApi.class);

        // The URL is the server_url resource, then the data_app_php resource, then the query
        // cek_data_aplikasi=1 and cat_ext set to the encoded hash.
        String url = getResources().getString(R.string.server_url) + getResources().getString(R.string.data_app_php)
                + "?cek_data_aplikasi=1" + "&cat_ext=" + server_url;

        Call<ResponseBody> call = musicApi.fetchByUrl(url);
        // enqueue runs the request off the main thread. Both callbacks start DataLoadTask, so the
        // splash proceeds whether or not the network call succeeds and then relies on whatever is
        // already cached.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for unsuccessful HTTP codes. The resulting
                    // exception lands in the catch below, the cache stays as it was, and
                    // DataLoadTask still runs.
                    String s = response.body().string();
                    if (settingStore == null) {
                        settingStore = new JsonCacheStore(SplashActivity.this);
                    }


                    settingStore.open();

                    // Replies of 25 characters or fewer are not saved, so a short reply cannot
                    // overwrite settings already cached.
                    if (s != null && s.length() > 25) {
                        settingStore.saveData("DataBaseSettingApp", s);
                        ApiJsonParser parser = new ApiJsonParser(SplashActivity.this);
                        // A SoundCloud key found in the new settings is copied into preferences.
                        // When the key is absent, the stored one is left untouched.
                        String soundcloudApiKey = ApiJsonParser.getSoundcloudApiKey(s);
                        if (soundcloudApiKey != null)
                            AppPreferences.setSoundcloudApiPlayer(SplashActivity.this, soundcloudApiKey);
                    }
                    settingStore.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new DataLoadTask().execute("");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                new DataLoadTask().execute("");
            }
        });


    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Returns 1 to 31 for a date and 0 for null. Since DAY_OF_MONTH is never 0, a null date never
     * equals a real day.
     */
    public static Integer getDayOfMonth(Date date) {
        if (date == null)
            return 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Runs on a background thread to do daily bookkeeping and check the cache. It returns
     * "berhasil" when usable settings exist and "gagal load" otherwise, and onPostExecute acts on
     * that on the main thread.
     */
    private class DataLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            if (settingStore == null) {
                settingStore = new JsonCacheStore(SplashActivity.this);
            }

            settingStore.open();
            AppPreferences.setTagFragment(SplashActivity.this, 0);
            // Only the day number is compared. For example, a stored 14 with today the 15th marks
            // all entries updated and stores 15, while the 14th of a later month counts as the
            // same day.
            boolean newDay = SplashActivity.getDayOfMonth(new Date()) != AppPreferences.getLastPlayedDate(SplashActivity.this);
            if (newDay) {
                settingStore.markAllUpdated();
                AppPreferences.setLastPlayedDate(SplashActivity.this, SplashActivity.getDayOfMonth(new Date()));
            }
            String data = null;
            // Any reply saved by fetchAppData is over 25 characters and passes this check. A
            // missing cache, as on a first launch without network, fails it.
            if (settingStore.getDataJson("DataBaseSettingApp") != null &&
                    settingStore.getDataJson("DataBaseSettingApp").length() > 20) {
                data = "berhasil";
            } else {
                data = "gagal load";
            }
            settingStore.close();
            return data;
        }


        @Override
        protected void onPostExecute(String result) {
            if (redirectUrl != null) {
                Intent intent = new Intent(SplashActivity.this, MessageURLActivity.class);
                intent.putExtra(ExtraKeys.contentKey, redirectUrl);
                startActivity(intent);
            } else if (result.equals("gagal load")) {
                // create alert dialog
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);
                // Shown when no usable settings are cached. OK closes the splash, so the app has
                // to be started again.
                alertDialogBuilder.setTitle("Loading Data Error!!");
                alertDialogBuilder.setMessage("Pastikan anda mempunyai koneksi internet\r\n" +
                        "Lalu coba jalankan ulang applikasi..\r\n");
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });
                // show alert
                alertDialogBuilder.create().show();
            } else {
                // After 2.5 seconds, a loaded interstitial is shown and MainActivity opens when it
                // is closed; otherwise MainActivity opens directly. overridePendingTransition(0,
                // 0) removes the transition animation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is launched once back has been pressed during the delay.
                        if (!backPressed) {
                            Intent intent;
                            if (interstitialAd != null) {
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
                                    intent = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }
                            } else {
                                intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                            }
                        }
                    }
                }, 2500L);
            }
        }
    }
}
