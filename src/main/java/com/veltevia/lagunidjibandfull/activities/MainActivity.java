/*
 * Hosts the app's bottom-navigation screen: each tab tap creates a new fragment and swaps it into
 * frame_content, and the main song list is loaded first. onCreate also sets up ads, hides the
 * download tab when the isdownloaded resource is false, and reads a stored launch count into
 * backPressCount. Until a five-star rating is recorded, a launch whose count is a multiple of
 * eight posts the rating dialog after 1.5 s; otherwise the info dialog is posted when its
 * preference allows. Exiting takes two Back presses within two seconds, and only that exit writes
 * the incremented launch count.
 */
package com.veltevia.lagunidjibandfull.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagunidjibandfull.parsing.AdsManager;
import com.veltevia.lagunidjibandfull.fragmen.AboutUsFragment;
import com.veltevia.lagunidjibandfull.fragmen.AlbumMp3Fragment;
import com.veltevia.lagunidjibandfull.fragmen.ListAlbumPlaylist;
import com.veltevia.lagunidjibandfull.fragmen.ListDownloadedFragment;
import com.veltevia.lagunidjibandfull.fragmen.ListMainMp3Fragment;
import com.veltevia.lagunidjibandfull.preferences.AppPreferences;
import com.veltevia.lagunidjibandfull.util.LicenseChecker;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

@SuppressWarnings("all")
public class MainActivity extends AppCompatActivity {
    /**
     * Static, so there is one reference for the class rather than one per activity instance; it is
     * assigned only when the license check passes.
     */
    public static AdsManager bannerAd;
    /**
     * Each tap builds a fresh fragment. An id with no matching case leaves selectedFragment null,
     * so no transaction is committed.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Fragment selectedFragment = null;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    selectedFragment = new ListMainMp3Fragment();
                    break;
                case R.id.navigation_download:
                    selectedFragment = new ListDownloadedFragment();
                    break;
                case R.id.navigation_playlist:
                    selectedFragment = new ListAlbumPlaylist();
                    break;
                case R.id.navigation_album_mp3:
                    selectedFragment = new AlbumMp3Fragment();
                    break;
                case R.id.navigation_notifications:
                    selectedFragment = new AboutUsFragment();

                    break;
            }
            // Because the method returns false, the view does not mark the item as selected by
            // itself; this call highlights it instead.
            item.setChecked(true);
            if (selectedFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, selectedFragment).commit();

            }
            return false;
        }
    };
    /**
     * Despite its name, it holds the launch count read in onCreate, and onBackPressed stores that
     * count plus one when the user exits.
     */
    private int backPressCount = 0;
    StartAppAd startAppAd = null;

    /**
     * Shows a non-cancelable dialog with a rating bar reset to zero; the first rating change
     * closes it.
     */
    private void showRateDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressWarnings("deprecation")
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle(null);
        View rateDialog = inflater.inflate(R.layout.dialog_rate, null, false);
        final RatingBar ratingBar = (RatingBar) rateDialog.findViewById(R.id.ratingBar);
        // Set before the listener is attached, so resetting to zero fires no callback.
        ratingBar.setRating(0f);
        dialog.setCancelable(false);
        dialog.setView(rateDialog);
        final AlertDialog dlgRate = dialog.create();
        dlgRate.show();
        ratingBar.setOnRatingBarChangeListener
                (new RatingBar.OnRatingBarChangeListener() {
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // Only a full five stars opens this app's store page and records it, which
                        // stops all later rating prompts in onCreate. Any lower rating just shows
                        // a thank-you toast.
                        if (rating == 5f) {
                            String packageName = getPackageName();
                            Intent rateIntent = new Intent();
                            rateIntent.setAction(Intent.ACTION_VIEW);
                            rateIntent.setData(Uri.parse("market://details?id=" + packageName));
                            startActivity(rateIntent);
                            AppPreferences.set5Stars(MainActivity.this, true);
                        } else {
                            Toast.makeText(MainActivity.this, "Thanks for your rating", Toast.LENGTH_LONG).show();
                        }
                        dlgRate.dismiss();
                    }
                });

    }

    /**
     * Shows a fixed notice with an opt-out checkbox.
     */
    public void showInfoDialog() {
        new MaterialDialog.Builder(this)
                .title("Info..!")
                .content("Selamat datang di applikasi kami.\r\n" +
                        "Semua kontent di aplikasi ini di kumpulkan dari web public creative commons\r\n" +
                        "Pengembang aplikasi tidak mengupload di server sendiri melainkan apa yang orang bagikan saja\r\n" +
                        "Salam Super Indonesia.")
                .positiveText("OK")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Runs for any button and saves the checkbox state; onCreate posts this
                        // dialog only while isShowMessageToApp returns false.
                        AppPreferences.setShowMessageToApp(MainActivity.this, dialog.isPromptCheckBoxChecked());
                    }
                })
                .checkBoxPrompt("Jangan tampilkan lagi.", false, null)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * True for two seconds after the first Back press; a second press inside that window exits.
     */
    boolean exitPending = false;

    @Override
    public void onBackPressed() {

            if (exitPending) {
                // Example: a launch that read 7 writes 8 here, so on the next launch 8 % 8 == 0
                // and the rating prompt is posted. Leaving the screen any other way does not write
                // the count.
                AppPreferences.setNumLaunch(MainActivity.this, backPressCount + 1);
                super.onBackPressed();
            } else {
                exitPending = true;
                Toast.makeText(MainActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // Clears the flag after 2000 ms, so a later single press only shows the toast
                // again.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppPreferences.isStartAppIdUsed(this)) {
            String startAppId = AppPreferences.getStartAppId(this);
            if (null != startAppId) {
                StartAppSDK.init(this, startAppId,
                        new SDKAdPreferences()
                                .setAge(35)
                                .setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.activity_main);

        LicenseChecker isLicensed = new LicenseChecker(this);
        if (isLicensed.isLicensed()) {
            bannerAd = new AdsManager(this);
        }
        RelativeLayout lytBanner = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAd.showSmartBanner(lytBanner);
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);

        // When the isdownloaded boolean resource is false, the download tab is removed from the
        // menu, so its listener case is never reached.
        if (!getResources().getBoolean(R.bool.isdownloaded)) {
            navigation.getMenu().removeItem(R.id.navigation_download);
        }
        // Loads the home list into frame_content on every creation, without going through the
        // navigation listener.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, new ListMainMp3Fragment()).commit();

        // Ask for a rating every eighth launch until five stars were given
        backPressCount = AppPreferences.getNumLaunch(this);
        if (!AppPreferences.is5Stars(this)) {
            // Example: a stored count of 0 gives 0 % 8 == 0, so the rating dialog is posted; a
            // count of 3 falls to the info-dialog check instead.
            if (backPressCount % 8 == 0) {
                Handler handler = new Handler();
                // Posted with a delay rather than shown at once; the task checks isFinishing
                // before showing anything.
                handler.postDelayed(new RateDialogTask(), 1500);
            } else if (!AppPreferences.isShowMessageToApp(this)) {
                Handler handler = new Handler();
                handler.postDelayed(new InfoDialogTask(), 1500);
            }
        } else if (!AppPreferences.isShowMessageToApp(this)) {
            // After five stars the rating branch is skipped for good, and only the info dialog can
            // still appear.
            Handler handler = new Handler();
            handler.postDelayed(new InfoDialogTask(), 1500);
        }
    }


@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        // Returning true makes the inflated share and more-apps menu visible.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed;
        // Same share and more-apps handling as the playlist screen. There is no Up case here, so
        // all other ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_share:
                String scrTxt = getString(R.string.share_msg);
                String shareBodyText = Html.fromHtml(scrTxt).toString();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + shareBodyText);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                processed = true;
                break;

            case R.id.menu_moreapp:
                String publisherName = getString(R.string.publisher_name);
                String url = "market://search?q=pub:" + Uri.parse(publisherName);
                Intent intentBrowser = new Intent(Intent.ACTION_VIEW);
                intentBrowser.setData(Uri.parse(url));
                startActivity(intentBrowser);
                processed = true;
                break;

            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }
        return processed;
    }


    /**
     * Runs after the 1.5 s delay and skips the dialog if the activity has begun finishing during
     * the wait, so no dialog opens on a closing screen.
     */
    class RateDialogTask implements Runnable
    {

        @Override
        public void run() {
            if (!isFinishing() )
                showRateDialog();
        }
    }

    class InfoDialogTask implements Runnable
    {
        @Override
        public void run() {
            if (!isFinishing() )
                showInfoDialog();
        }
    }
    @Override
    public void onPause() {
        // Forwards the lifecycle call to the ad object only when onCreate created one.
        if (startAppAd != null)
            startAppAd.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (startAppAd != null)
            startAppAd.onResume();
    }
}
