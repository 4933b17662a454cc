/*
 * Shows the splash screen, reads the server settings string cached by an earlier run, and decides
 * between an update prompt and a fresh settings download. When the cached settings carry both the
 * update flag and a package name, OutdatedAppDialog runs 1.5 seconds later and sends the user to
 * the store page, and nothing here opens MainActivity. Otherwise loadServerConfig fetches the
 * settings with Retrofit and caches them, and both of its callbacks go on to LoadDataTask, so the
 * app moves on whether the download works or not. LoadDataTask checks that usable settings are
 * cached. If they are, it opens MainActivity after 2.5 seconds, showing the interstitial first
 * when one has loaded; if not, it shows an error dialog whose OK button closes the activity.
 */
package com.veltevia.lagugeishabandfull.activities;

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
import com.veltevia.lagugeishabandfull.AppConstants;
import com.veltevia.lagugeishabandfull.api.ApiService;
import com.veltevia.lagugeishabandfull.database.JsonCacheStore;
import com.veltevia.lagugeishabandfull.parsing.PackageIdEncoder;
import com.veltevia.lagugeishabandfull.parsing.ResponseParser;
import com.veltevia.lagugeishabandfull.settings.Preferences;
import com.veltevia.lagugeishabandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {
    ImageView splashImage;
    /**
     * Shared cache store, created lazily here and in both async paths. Each user opens it before
     * reading or writing and closes it afterwards.
     */
    JsonCacheStore dbHelper;
    TextView splashText;
    /**
     * Set when the user backs out, so that the delayed step in LoadDataTask returns without
     * opening MainActivity after the splash has been left.
     */
    private boolean backPressed;
    private InterstitialAd interstitialAd;

    /**
     * Package name taken from the settings' update message. Together with the update flag it
     * triggers the store redirect, and the dialog builds its market URI from it.
     */
    String packageToUpdate = null;

    private String redirectUrl = null;

    /**
     * Returns the day of the month, 1 to 31, or 0 for a null date. Only the day is kept, so the
     * 5th of March and the 5th of April give the same value when LoadDataTask compares it with the
     * stored day.
     */
    public static Integer getDayOfMonth(Date date) {
        if (date == null) return 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onBackPressed() {
        this.backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, because window features must be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        this.setContentView(R.layout.activity_splash);
        this.splashImage = findViewById(R.id.imageView);
        this.splashText = findViewById(R.id.textView);
        if (dbHelper == null) {
            dbHelper = new JsonCacheStore(this);
        }
        PackageVerifier packageVerifier = new PackageVerifier(this);
        // Whether the store is opened depends on the package check; the read below runs in both
        // cases.
        if (packageVerifier.isPackageValid()) {
            dbHelper.open();
        }
        // The ad unit and update info below come from settings saved by a previous launch, not
        // from the download this launch starts later in loadServerConfig.
        String serverData = this.dbHelper.getData("DataBaseSettingApp");
        this.dbHelper.close();
        Preferences.setSaveLoadingMp3(this, true);
        ResponseParser parser = new ResponseParser(this);
        String adUnitId = parser.parseAdmobInterstitialId(serverData);
        // The interstitial is only created and requested when the cached settings hold an ad unit
        // id; otherwise interstitialAd stays null and LoadDataTask goes straight to MainActivity.
        if (adUnitId != null) {
            this.interstitialAd = new InterstitialAd(this);
            this.interstitialAd.setAdUnitId(adUnitId);
            requestInterstitialAd();
        }


        // Increments the stored launch counter once per onCreate.
        Preferences.setLaunchCount(this, Preferences.getLaunchCount(this) + 1);

        boolean adaUpdate = false;
        ResponseParser responseParser = new ResponseParser(this);
        adaUpdate = responseParser.isUpdateAvailable(serverData);
        this.packageToUpdate = responseParser.parseUpdateMessage(serverData);
        if (this.packageToUpdate != null) {
            Log.d("ttt", this.packageToUpdate);
        }
        // The redirect needs both the flag and a package name; with only one of them the normal
        // download runs. The update branch never calls loadServerConfig, so LoadDataTask does not
        // run on that path.
        if (adaUpdate && packageToUpdate != null) {
            Handler handlern = new Handler();
            handlern.postDelayed(new OutdatedAppDialog(), 1500);
        } else{
            loadServerConfig();
        }
    }

    /**
     * Sends the encoded package name to the settings endpoint and caches the reply. Because both
     * callbacks end by running LoadDataTask, a network failure still lets the app continue on
     * whatever settings were cached before.
     */
    private void loadServerConfig(){
        String packageName = getPackageName();
        PackageIdEncoder encoder = new PackageIdEncoder();
        String result = null;
        try {
            // If encoding throws, result stays null, and string concatenation puts the text "null"
            // into the cat_ext parameter.
            result = PackageIdEncoder.stringify(encoder.encode(packageName));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // No converter factory is added, so the call yields a raw ResponseBody that onResponse
        // reads as a string.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.server_url))
                .build();
        ApiService service = retrofit.create(ApiService.class);

        Call<ResponseBody> call = service.fetchData(getResources().getString(R.string.server_url) + getResources().getString(R.string.data_app_php) + "?cek_data_aplikasi=1&cat_ext=" + result);


        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit returns a null body for a non-success HTTP status, which makes
                    // string() throw. The catch absorbs that and the task still runs below.
                    String str = response.body().string();
                    if (dbHelper == null) {
                        dbHelper = new JsonCacheStore(SplashActivity.this);
                    }
                    dbHelper.open();
                    // Replies of 25 characters or fewer are not saved, so a short error reply
                    // leaves the earlier cached settings in place; a 26-character reply would be
                    // stored.
                    if (str != null && str.length() > 25) {
                        dbHelper.save("DataBaseSettingApp", str);

                        // mengabil nilai soundcloud apikey
                        ResponseParser responseParser = new ResponseParser(SplashActivity.this);
                        // The SoundCloud key is only written to preferences when the parser finds
                        // one, so an earlier stored key survives a reply that lacks it.
                        String apiKey = responseParser.parseSoundcloudApiKey(str);
                        if (apiKey != null) {
                            Preferences.setSoundcloudApi(SplashActivity.this, apiKey);
                        }
                    }
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so the splash moves on even when reading, parsing or
                // saving the reply failed.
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
     * Requested in onCreate so the ad has the whole download and the 2.5 second delay to load
     * before the isLoaded check in LoadDataTask.
     */
    private void requestInterstitialAd() {
        AdRequest.Builder builderRequest = new AdRequest.Builder();
        AdRequest adRequest = builderRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Returns a fixed string from the background thread: "berhasil" when usable settings are
     * cached, otherwise "gagal load". onPostExecute branches on that value on the main thread.
     */
    private class LoadDataTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String message = "gagal load";
            if (dbHelper == null) {
                dbHelper = new JsonCacheStore(SplashActivity.this);
            }
            dbHelper.open();
            // Resets the stored fragment tag to 0 on every launch.
            Preferences.setTagFragment(SplashActivity.this, 0);
            Date currentDate = new Date();
            // Only the day of the month is compared. A stored 5 and today's 5 count as the same
            // day even across months, while any other value calls markAllUpdated and stores
            // today's day.
            boolean hasSameDate = getDayOfMonth(currentDate) == Preferences.getLastPlayedDate(SplashActivity.this);
            if (!hasSameDate) {
                dbHelper.markAllUpdated();
                Preferences.setLastPlayedDate(SplashActivity.this, getDayOfMonth(currentDate));
            }
            // Settings count as usable above 20 characters. That is a lower bar than the 25 used
            // when saving, so any reply that loadServerConfig stored passes this check.
            if (dbHelper.getData("DataBaseSettingApp") != null && dbHelper.getData("DataBaseSettingApp").length() > 20) {
                message = "berhasil";
            }
            dbHelper.close();
            return message;
        }


        @Override
        protected void onPostExecute(String result) {
            if (redirectUrl != null) {
                Intent intent = new Intent(SplashActivity.this, MessageURLActivity.class);
                intent.putExtra(AppConstants.EXTRA_URL, SplashActivity.this.redirectUrl);
                startActivity(intent);
            } else if(result.equals("gagal load")) {

                // The OK button cancels the dialog and finishes the activity. The isFinishing
                // check keeps the dialog from being shown on an activity that is already going
                // away.
                AlertDialog.Builder diaBox = new AlertDialog.Builder(SplashActivity.this);
                diaBox.setTitle("Loading Data Error!!");
                diaBox.setMessage("Pastikan anda mempunyai koneksi internet\r\nLalu coba jalankan ulang applikasi..\r\n");
                diaBox.setCancelable(true);
                diaBox.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                finish();
                            }
                        });
                if (!isFinishing()) {
                    diaBox.create().show();
                }
            } else {
                // After 2500 ms nothing happens if back was pressed. Otherwise a loaded
                // interstitial is shown and MainActivity opens when it closes, or MainActivity
                // opens at once when no ad is ready or none was created.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (SplashActivity.this.backPressed) {
                            return;
                        }
                        Intent intent;
                        if (interstitialAd != null) {
                            // The listener is set before the isLoaded check, so closing a shown ad
                            // is what moves the user to MainActivity.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    Intent iklanlain = new Intent(SplashActivity.this, MainActivity.class);
                                    finish();
                                    startActivity(iklanlain);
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
                }, 2500);
            }
        }
    }

    /**
     * Posted from onCreate with a 1500 ms delay. The dialog is skipped if the activity is already
     * finishing; its OK button opens the market page for packageToUpdate and finishes the splash.
     */
    class OutdatedAppDialog implements Runnable {
        @Override
        public void run() {
            if(!isFinishing()) {
                AlertDialog.Builder diaBox = new AlertDialog.Builder(SplashActivity.this);

                diaBox.setTitle("Info!!");
                diaBox.setMessage("Applikasi ini telah diganti dengan applikasi yg baru..\r\nSilahkan anda instal applikasi yang baru.\r\nTerima Kasih.");

                diaBox.setCancelable(true);

                diaBox.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                Log.d("ttt", packageToUpdate);
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageToUpdate)));
                                finish();
                            }
                        });
                diaBox.create().show();
            }
        }
    }
}
