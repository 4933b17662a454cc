/*
 * Hosts the app's bottom-navigation screens and handles the launch-time prompts, a double-back
 * exit and the options menu. For each tab, the listener builds a new fragment and passes it with
 * frame_content to the fragment manager. onCreate sets up the optional StartApp ads and the static
 * bannerAds, hides the download tab unless the isdownloaded resource is true, installs
 * ListMainMp3Fragment as the default screen and reads the stored launch count. That count decides
 * whether a rating prompt or an info notice is posted 1.5 seconds later. The count is increased
 * only when the user exits with the second back press, and each dialog records its outcome in
 * AppPreferences so later launches can skip it.
 */
package com.veltevia.lagupasbandfull.activities;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagupasbandfull.parser.AdManager;
import com.veltevia.lagupasbandfull.fragmen.AboutUsFragment;
import com.veltevia.lagupasbandfull.fragmen.AlbumMp3Fragment;
import com.veltevia.lagupasbandfull.fragmen.ListAlbumPlaylist;
import com.veltevia.lagupasbandfull.fragmen.ListDownloadedFragment;
import com.veltevia.lagupasbandfull.fragmen.ListMainMp3Fragment;
import com.veltevia.lagupasbandfull.security.PackageChecker;
import com.veltevia.lagupasbandfull.preferences.AppPreferences;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so it can be reached through the class; it is assigned only when PackageChecker
     * passes, and each new MainActivity that passes overwrites it.
     */
    public static AdManager bannerAds;

    /**
     * Each tap builds a fresh fragment, so a tab's state is not kept between switches; an id not
     * listed in the switch leaves selectedFragment null and nothing is replaced.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Fragment selectedFragment = null;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    selectedFragment = new ListMainMp3Fragment();
                    break;
                case R.id.navigation_album_mp3:
                    selectedFragment = new AlbumMp3Fragment();
                    break;
                case R.id.navigation_playlist:
                    selectedFragment = new ListAlbumPlaylist();
                    break;
                case R.id.navigation_notifications:
                    selectedFragment = new AboutUsFragment();
                    break;
                case R.id.navigation_download:
                    selectedFragment = new ListDownloadedFragment();
                    break;
            }
            // The item is checked here by hand because the method returns false, and
            // BottomNavigationView marks an item selected itself only when the listener returns
            // true.
            item.setChecked(true);
            if (selectedFragment != null) {
                getSupportFragmentManager().a()
                        .a(R.id.frame_content, selectedFragment)
                        .c();
            }
            return false;
        }
    };

    /**
     * Shows a non-cancelable dialog whose RatingBar starts at zero; the first rating change
     * handles the result and closes it.
     */
    private void showRateDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        View content = factory.inflate(R.layout.dialog_rate, null, false);
        RatingBar rater = (RatingBar) content.findViewById(R.id.ratingBar);
        rater.setRating(0.0f);
        builder.setCancelable(false);
        builder.setView(content);
        final AlertDialog dialog = builder.create();
        dialog.show();
        rater.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                // Only a full five stars opens the store page and saves the 5-star flag, which
                // stops later launches from showing this prompt; a rating of 4.5 just shows a
                // thanks toast, so the prompt can return on a later launch.
                if (rating == 5.0f) {
                    final String appPackageName = getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    AppPreferences.set5Stars(MainActivity.this, true);
                } else {
                    Toast.makeText(MainActivity.this, "Thanks for your rating", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
    }

    public void showInfoDialog() {
        new MaterialDialog.Builder(this)
                .title("Info..!")
                .content("Selamat datang di applikasi kami.\r\n" +
                        "Semua kontent di aplikasi ini di kumpulkan dari web public creative commons\r\n" +
                        "Pengembang aplikasi tidak mengupload di server sendiri melainkan apa yang orang bagikan saja\r\n" +
                        "Salam Super Indonesia.")
                .positiveText("OK")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    // Runs for any button and stores whether the checkbox was ticked; onCreate
                    // shows this dialog only while that stored flag is false.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        AppPreferences.setMessageShown(MainActivity.this, dialog.isPromptCheckBoxChecked());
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
     * It is posted with a delay, so the activity may already be closing when it runs; the
     * isFinishing check keeps the dialog from opening on a finishing activity.
     */
    class RateRunnable implements Runnable {

        @Override
        public void run() {
            if (!isFinishing()) {
                showRateDialog();
            }
        }
    }

    class InfoRunnable implements Runnable {

        @Override
        public void run() {
            if (!isFinishing()) {
                showInfoDialog();
            }
        }
    }

    /**
     * Read from preferences in onCreate, and written back plus one only on a confirmed back exit.
     */
    private int launchCount = 0;
    StartAppAd startAppAd = null;
    /**
     * True for 2 seconds after a first back press; a second press within that window exits.
     */
    boolean backPressPending = false;

    @Override
    public void onBackPressed() {
        // Only this exit path raises the stored launch count, so leaving the app any other way is
        // not counted; a stored 7 becomes 8, and the next onCreate then shows the rating prompt.
        if (backPressPending) {
            AppPreferences.setNumLaunch(this, launchCount + 1);
            super.onBackPressed();
        } else {
            backPressPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The Handler is created on the main thread, so the flag reset runs there after 2000
            // ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressPending = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same StartApp setup as the playlist screen: it runs only when preferences enable it and
        // hold an id.
        if (AppPreferences.isStartAppIdUsed(this)) {
            String startAppId = AppPreferences.getStartAppId(this);
            if (startAppId != null) {
                StartAppSDK.init(this, startAppId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.activity_main);
        PackageChecker cc = new PackageChecker(this);
        if (cc.isPackageValid()) {
            bannerAds = new AdManager(this);
        }

        RelativeLayout ll = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAds.showSmartBanner(ll);

        BottomNavigationView navView = (BottomNavigationView) findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(navListener);

        // The download tab is removed from the menu when the isdownloaded boolean resource is
        // false.
        if (!getResources().getBoolean(R.bool.isdownloaded)) {
            navView.getMenu().removeItem(R.id.navigation_download);
        }
        // untuk menampilkan fragment default
        getSupportFragmentManager().a()
                .a(R.id.frame_content, new ListMainMp3Fragment())
                .c();

        launchCount = AppPreferences.getNumLaunch(this);
        // The rating prompt takes priority when the app has not been rated five stars and the
        // count is a multiple of 8 (0, 8, 16...); otherwise the info notice shows unless the user
        // has opted out. Either one waits 1500 ms.
        if (!AppPreferences.is5Stars(this)
                && launchCount % 8 == 0) {
            new Handler().postDelayed(new RateRunnable(), 1500);
        } else if (!AppPreferences.isMessageShown(this))
            new Handler().postDelayed(new InfoRunnable(), 1500);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        String pubName;
        String shareMessage;
        Intent intent;
        // Same share and more-apps handling as the playlist screen; there is no home case here, so
        // all other ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_share:
                shareMessage = Html.fromHtml(getString(R.string.share_msg)).toString();
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + shareMessage);
                intent.setType("text/plain");
                startActivity(intent);

                result = true;
                break;
            case R.id.menu_moreapp:
                pubName = getString(R.string.publisher_name);
                pubName = "market://search?q=pub:" + Uri.parse(pubName);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(pubName));
                startActivity(intent);

                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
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
