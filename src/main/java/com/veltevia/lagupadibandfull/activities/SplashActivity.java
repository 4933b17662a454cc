/*
 * Shows the splash screen, reads the settings JSON cached under "DataBaseSettingApp", and decides
 * whether to send the user to a replacement-app notice or to refresh the settings from the server.
 * onCreate reads the cached entry, prepares an AdMob interstitial from it and counts the launch.
 * It then either posts ReplacedAppNotice after 1.5 s or calls checkAppData. checkAppData fetches
 * fresh settings with Retrofit and, whether the request succeeds or fails, starts LoadDataTask.
 * That task checks the stored entry on a worker thread and then shows an error dialog, opens
 * MessageURLActivity, or waits 2.5 s before showing the interstitial and opening MainActivity.
 * settingsStore is shared by all of these steps, and each one opens and closes it around its own
 * access.
 */
package com.veltevia.lagupadibandfull.activities;

import okhttp3.ResponseBody;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.veltevia.lagupadibandfull.ExtraKeys;
import com.veltevia.lagupadibandfull.h.MusicApi;
import com.veltevia.lagupadibandfull.parser.ApiResponseParser;
import com.veltevia.lagupadibandfull.parser.AppCodeEncoder;
import com.veltevia.lagupadibandfull.database.JsonCacheStore;
import com.veltevia.lagupadibandfull.prefs.AppPrefs;
import com.veltevia.lagupadibandfull.i.PackageVerifier;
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
     * Created by onCreate, the Retrofit callback or LoadDataTask, whichever reaches it first while
     * it is null; later users reuse that same instance.
     */
    JsonCacheStore settingsStore;
    private InterstitialAd interstitialAd;
    /**
     * Set by onBackPressed and read before the error dialog is shown and again after the 2.5 s
     * delay, so a user who backs out of the splash is not pulled forward into MainActivity.
     */
    private boolean backPressed;
    /**
     * When non-null, showResult opens MessageURLActivity with this value and skips both the error
     * dialog and the MainActivity path.
     */
    private String redirectUrl = null;
    /**
     * Package name taken from the update comment in the cached settings; ReplacedAppNotice builds
     * the store link from it.
     */
    String newAppPackage = null;

    /**
     * Returns the day of the month (1 to 31) for aDate, using the default Calendar and time zone,
     * or 0 for null. LoadDataTask compares this value with the day saved in AppPrefs, so 0 lies
     * outside the range of any real day.
     */
    public static Integer getDayOfMonth(Date aDate) {
        Integer dayOfMonth;
        if (aDate == null) {
            dayOfMonth = 0;
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(aDate);
            dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        }
        return dayOfMonth;
    }

    /**
     * Encodes the package name with AppCodeEncoder and sends it as the cat_ext query value to the
     * settings endpoint. Whatever the outcome, control passes to LoadDataTask.
     */
    private void checkAppData() {
        String packageName;
        String appCodeId = null;
        packageName = this.getPackageName();
        AppCodeEncoder appCodeEncoder = new AppCodeEncoder();
        // If encoding throws, appCodeId stays null, and Java string concatenation then sends the
        // literal text "null" as the cat_ext value.
        try {
            appCodeId = AppCodeEncoder.toText(appCodeEncoder.encode(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String finalAppCodeId = appCodeId;
        // The server_url resource serves both as Retrofit's base URL and as the start of the full
        // URL handed to fetchUrl.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.server_url))
                .build();

        MusicApi get = retrofit.create(MusicApi.class);
        // The URL is server_url + data_app_php + "?cek_data_aplikasi=1&cat_ext=" + the encoded
        // code, so the full address is built here rather than in MusicApi.
        Call<ResponseBody> call = get.fetchUrl(getResources().getString(R.string.server_url)
                + getResources().getString(R.string.data_app_php) + "?cek_data_aplikasi=1&cat_ext=" + finalAppCodeId);

        // Both callbacks start LoadDataTask, so the splash moves on whether or not the network
        // request worked.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JsonCacheStore dbUtility;
                    // Any exception from reading the body or from the store is caught below, so
                    // LoadDataTask still starts after a bad response.
                    String remoteResponse = response.body().string();
                    if (settingsStore == null) {
                        settingsStore = new JsonCacheStore(SplashActivity.this);
                    }
                    dbUtility =settingsStore;
                    dbUtility.open();
                    if (remoteResponse != null) {
                        // Replies of 25 characters or fewer are not saved, which leaves any
                        // previously cached settings in place for LoadDataTask to find.
                        if (remoteResponse.length() > 25) {
                            dbUtility.saveData("DataBaseSettingApp", remoteResponse);
                            ApiResponseParser apiResponseParser = new ApiResponseParser(SplashActivity.this);
                            // AppPrefs is updated only when the parser finds a key, so a null
                            // result keeps the previous value.
                            String result = apiResponseParser.getSoundcloudApiKey(remoteResponse);
                            if (result != null)
                                AppPrefs.setSoundcloudApi(SplashActivity.this, result);
                        }
                    }
                    dbUtility.close();
                } catch (Exception error) {
                    error.printStackTrace();
                }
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
     * Dereferences interstitialAd, so it is only called from onCreate right after that field is
     * created.
     */
    private void loadInterstitialAd() {
        // addTestDevice marks the given device hash as a test device for this request only.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // The flag is set before super finishes the activity, so the pending runnable in
        // showResult can see that the user left.
        this.backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        this.setContentView(R.layout.activity_splash);

        splashImage = (ImageView) findViewById(R.id.imageView);
        splashText = (TextView) findViewById(R.id.textView);
        if (settingsStore == null) {
            settingsStore = new JsonCacheStore(SplashActivity.this);
        }

        // The store is opened only when PackageVerifier accepts this package.
        PackageVerifier packageVerifier = new PackageVerifier(this);
        if (packageVerifier.isValidPackage()) {
            settingsStore.open();
        }
        // The ad unit, the update flag and the update comment below all come from this copy cached
        // by an earlier run, not from the request checkAppData is about to make. Server changes
        // therefore take effect on the next launch.
        String setingData = settingsStore.getData("DataBaseSettingApp");
        settingsStore.close();
        AppPrefs.setSavedLoadingMp3(SplashActivity.this, true);
        //admob
        ApiResponseParser apiResponseParser = new ApiResponseParser(this);
        String interstitialId = apiResponseParser.getAdmobInterstitialId(setingData);
        // With no interstitial id, interstitialAd stays null and LoadDataTask goes straight to
        // MainActivity.
        if (interstitialId != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitialId);
            loadInterstitialAd();
        }
        // Each onCreate adds one to the stored launch count, so 4 becomes 5.
        AppPrefs.setNumLaunch(this, AppPrefs.getNumLaunch(this) + 1);
        ApiResponseParser appResponseParser = new ApiResponseParser(this);
        boolean updateResult = appResponseParser.isUpdateAvailable(setingData);
        appResponseParser = new ApiResponseParser(this);
        newAppPackage = appResponseParser.getUpdateComment(setingData);
        if (newAppPackage != null) {
            Log.d("ttt", newAppPackage);
        }
        // The network refresh is skipped only when an update is flagged and a package name is
        // present. In that case the notice is posted 1500 ms later, LoadDataTask never runs, and
        // this path never opens MainActivity.
        if (!updateResult || newAppPackage == null) {
            this.checkAppData();
        } else {
            Handler handler = new Handler();
            ReplacedAppNotice replacedAppNotice = new ReplacedAppNotice();
            handler.postDelayed(replacedAppNotice, 1500);
        }

    }

    /**
     * Started only from checkAppData's callbacks. doInBackground judges the stored settings on a
     * worker thread, and onPostExecute routes the user on the main thread.
     */
    private class LoadDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String rtvalue = this.loadDataInBackground(params);
            return rtvalue;
        }

        /**
         * Returns "berhasil" when usable settings are stored, or "gagal load" otherwise;
         * showResult compares against the latter string exactly.
         */
        protected String loadDataInBackground(String... params) {
            String result = null;
            JsonCacheStore dbUtility;
            if (settingsStore == null) {
                settingsStore = new JsonCacheStore(SplashActivity.this);
            }
            dbUtility = settingsStore;
            dbUtility.open();
            //reset tag fragment data
            AppPrefs.setTagFragment(SplashActivity.this, 0);

            // Runs once per calendar day. For example, if the stored day is 14 and today is the
            // 15th, markAllUpdated runs and 15 is saved, and a second launch on the 15th skips it.
            // Only the day number is compared, so the 15th of the next month also skips it.
            if (getDayOfMonth(new Date()) != AppPrefs.getLastPlayedDate(SplashActivity.this)) {
                dbUtility.markAllUpdated();
                AppPrefs.setLastPlayedDate(SplashActivity.this, getDayOfMonth(new Date()));
            }
            // An entry longer than 20 characters counts as loaded. Because the cache survives
            // across launches, a failed request still leads to success when an earlier copy was
            // saved.
            if (dbUtility.getData("DataBaseSettingApp") != null) {
                if (dbUtility.getData("DataBaseSettingApp").length() > 20) {
                    result = "berhasil";
                } else {
                    result = "gagal load";
                }
            } else {
                result = "gagal load";
            }
            dbUtility.close();
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            this.showResult(s);
        }

        /**
         * A non-null redirectUrl takes priority over result. Otherwise a failure shows a dialog
         * whose OK button finishes the activity, and a success waits 2500 ms before leaving.
         */
        protected void showResult(String result) {
            if (redirectUrl != null) {
                Intent messageActivity = new Intent(SplashActivity.this, MessageURLActivity.class);
                messageActivity.putExtra(ExtraKeys.contentKey, redirectUrl);
                SplashActivity.this.startActivity(messageActivity);
            } else {
                if (result.equals("gagal load")) {
                    Builder messageBox = new Builder(SplashActivity.this);
                    messageBox.setTitle("Loading Data Error!!");
                    messageBox.setMessage("Pastikan anda mempunyai koneksi internet\r\nLalu coba jalankan ulang applikasi..\r\n");
                    messageBox.setCancelable(true);
                    messageBox.setNeutralButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                    SplashActivity.this.finish();
                                }
                            });
                    AlertDialog alert11 = messageBox.create();
                    // A finishing activity has no usable window for a dialog, and a user who
                    // already pressed back has chosen to leave.
                    if (!backPressed && !SplashActivity.this.isFinishing()) {
                        alert11.show();
                    }
                } else {

                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            // Checked again after the delay, so a back press during the 2.5 s wait
                            // stops the move to MainActivity.
                            if (!backPressed) {
                                if (interstitialAd != null) {
                                    // The listener is attached before show, so closing the ad is
                                    // what opens MainActivity.
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                            SplashActivity.this.finish();
                                            SplashActivity.this.startActivity(intent);
                                            SplashActivity.this.overridePendingTransition(0, 0);
                                            SplashActivity.this.finish();
                                        }
                                    });
                                    // An ad that is still loading after the delay is skipped
                                    // rather than waited for, and MainActivity opens at once.
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    } else {
                                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                        SplashActivity.this.startActivity(intent);
                                        overridePendingTransition(0, 0);
                                        SplashActivity.this.finish();
                                    }
                                } else {
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    SplashActivity.this.startActivity(intent);
                                    SplashActivity.this.overridePendingTransition(0, 0);
                                    SplashActivity.this.finish();
                                }
                            }
                        }
                    };

                    handler.postDelayed(r, 2500);

                }
            }

        }
    }

    /**
     * Posted by onCreate 1500 ms after launch, and skipped if the activity is already finishing.
     * The dialog tells the user the app has been replaced; its OK button opens the store page for
     * newAppPackage and then finishes the activity.
     */
    class ReplacedAppNotice implements Runnable {
        @Override
        public void run() {
            if (!isFinishing()) {
                Builder messageBox = new Builder(SplashActivity.this);
                messageBox.setTitle("Info!!");
                messageBox.setMessage("Applikasi ini telah diganti dengan applikasi yg baru..\r\nSilahkan anda instal applikasi yang baru.\r\nTerima Kasih.");
                messageBox.setCancelable(true);
                messageBox.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                                Log.d("ttt", newAppPackage);
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + newAppPackage)));
                                finish();
                            }
                        });
                AlertDialog alert11 = messageBox.create();
                alert11.show();
            }
        }
    }

}
