/*
 * Hosts the main screen: a bottom navigation bar that swaps fragments into R.id.frame_content, a
 * banner from a static AdsManager, and the options menu. onCreate may initialise StartApp, removes
 * the download tab when the isdownloaded resource is false, shows ListMainMp3Fragment first and
 * reads the stored launch count. That count decides whether a rating dialog or an info dialog is
 * posted 1.5 s later. In this file the count is written back, as count + 1, only when the user
 * leaves with a double back press. The 5-star and show-message preferences gate the two dialogs.
 */
package com.veltevia.lagusupermanisdeadbandfull.activities;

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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagusupermanisdeadbandfull.config.AppPreferences;
import com.veltevia.lagusupermanisdeadbandfull.fragmen.AboutUsFragment;
import com.veltevia.lagusupermanisdeadbandfull.fragmen.AlbumMp3Fragment;
import com.veltevia.lagusupermanisdeadbandfull.fragmen.ListAlbumPlaylist;
import com.veltevia.lagusupermanisdeadbandfull.fragmen.ListDownloadedFragment;
import com.veltevia.lagusupermanisdeadbandfull.fragmen.ListMainMp3Fragment;
import com.veltevia.lagusupermanisdeadbandfull.parser.AdsManager;
import com.veltevia.lagusupermanisdeadbandfull.security.PackageValidator;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this instance and can be reached from other classes; each onCreate
     * that passes the package check replaces it.
     */
    public static AdsManager bannerAds;
    /**
     * Maps each bottom tab id to a fresh fragment instance on every selection. An id not in the
     * switch leaves fragment null, and nothing is swapped.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Fragment fragment = null;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    fragment = new ListMainMp3Fragment();
                    break;
                case R.id.navigation_download:
                    fragment = new ListDownloadedFragment();
                    break;
                case R.id.navigation_album_mp3:
                    fragment = new AlbumMp3Fragment();
                    break;
                case R.id.navigation_playlist:
                    fragment = new ListAlbumPlaylist();
                    break;
                case R.id.navigation_notifications:
                    fragment = new AboutUsFragment();
                    break;
            }
            item.setChecked(true);

            if (fragment != null) {
                // The chosen fragment and R.id.frame_content go through the fragment manager's
                // a().a(...).c() chain, the same chain onCreate uses for the start fragment.
                getSupportFragmentManager().a().a(R.id.frame_content, fragment).c();
            }

            // Returning false keeps BottomNavigationView from marking the item as selected itself;
            // the explicit setChecked(true) above does that instead.
            return false;
        }
    };
    /**
     * Read from preferences in onCreate. It feeds the every-8th-launch rating rule, and it is
     * saved plus one on exit.
     */
    private int launchCount = 0;
    StartAppAd startAppAd = null;
    private void showRateDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        dialogBuilder.setTitle(null);
        View layout = inflater.inflate(R.layout.dialog_rate, null, false);
        RatingBar ratingBar = (RatingBar) layout.findViewById(R.id.ratingBar);
        ratingBar.setRating(0);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(layout);
        // The dialog is created before the listener is attached, so the listener can capture
        // alertDialog and dismiss it.
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only a full 5 counts; a rating of 4 or 4.5 gets the toast instead.
                if (rating == 5) {
                    final String appPackageName = MainActivity.this.getPackageName();
                    MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    AppPreferences.set5Stars(MainActivity.this, true);
                } else {
                    Toast.makeText(MainActivity.this, "Thanks for your rating", Toast.LENGTH_LONG).show();
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Shows the welcome and content-source message with a "don't show again" checkbox that starts
     * unchecked. onAny runs for any button and saves the checkbox state through
     * setShowMessageToApp. onCreate posts this dialog only while isShowMessageToApp is false.
     */
    public void showInfoDialog() {

        new MaterialDialog.Builder(this)
                .title("Info..!")
                .content("Selamat datang di applikasi kami.\r\nSemua kontent di aplikasi ini di kumpulkan dari web public creative commons\r\nPengembang aplikasi tidak mengupload di server sendiri melainkan apa yang orang bagikan saja\r\nSalam Super Indonesia.")
                .positiveText("OK")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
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
     * Leaving takes two back presses within 2000 ms. The first press sets exitPressed and posts a
     * reset; a second press before the reset saves launchCount + 1 and lets the default handling
     * finish the activity. For example, presses at 0 ms and 1200 ms exit, while presses at 0 ms
     * and 2500 ms show the toast twice.
     */
    @Override
    public void onBackPressed() {
        if (exitPressed) {
            AppPreferences.setNumLaunch(this, launchCount + 1);
            super.onBackPressed();
        } else {
            exitPressed = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPressed = false;
                }
            }, 2000);
        }

    }

    /**
     * Runs after a delay, by which time the activity may be finishing; the isFinishing check
     * avoids showing a dialog at that point.
     */
    class RateDialogRunnable implements Runnable {
        @Override
        public void run() {
            if (!MainActivity.this.isFinishing()) {
                showRateDialog();
            }
        }
    }

    /**
     * Uses the same isFinishing guard as RateDialogRunnable, because it is also posted with a
     * delay.
     */
    class InfoDialogRunnable implements Runnable {
        @Override
        public void run() {
            if (!MainActivity.this.isFinishing()) {
                showInfoDialog();
            }
        }
    }

    /**
     * Set by the first back press and cleared by the posted runnable after 2000 ms.
     */
    boolean exitPressed = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppPreferences.isStartAppIdUsed(this)) {
            String appId = AppPreferences.getStartAppId(this);
            if (appId != null) {
                StartAppSDK.init(this, appId,
                        new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }
        setContentView(R.layout.activity_main);
        PackageValidator validator=new PackageValidator(this);
        if (validator.isValidPackage()){
            bannerAds = new AdsManager(this);
        }

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAds.showSmartBanner(layout);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);
        // This is a build-time boolean resource; when it is false, the download tab is removed
        // before it can ever be selected.
        if (!getResources().getBoolean(R.bool.isdownloaded)) {
            navigation.getMenu().removeItem(R.id.navigation_download);
        }
        getSupportFragmentManager().a().a(R.id.frame_content,new ListMainMp3Fragment()).c();
        launchCount = AppPreferences.getNumLaunch(this);
        // ask for a rating every 8th launch until rated, otherwise show the info message
        if (!AppPreferences.is5Stars(this) && (launchCount % 8 == 0)) {
            // For example, with a count of 0, 8 or 16 and no 5-star flag, the rating dialog is
            // posted after 1500 ms; with 9, the else branch is tried. At most one of the two
            // dialogs is posted per launch.
            new Handler().postDelayed(new RateDialogRunnable(), 1500);
        } else if (!AppPreferences.isShowMessageToApp(this)) {
            new Handler().postDelayed(new InfoDialogRunnable(), 1500);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.menu_moreapp:
                String query="pub:" + Uri.parse(getString(R.string.publisher_name));
                String url =  "market://search?q="+query;
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse(url));
                startActivity(intent2);
                handled = true;
                break;
            case R.id.menu_share:
                String shareMsg= Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.app_name)+"\n"+shareMsg);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPause() {
        if (startAppAd != null) {
            startAppAd.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (startAppAd != null) {
            startAppAd.onResume();
        }
    }
}
