/*
 * Runs the main screen, where a bottom navigation bar swaps fragments inside frame_content,
 * starting with the home song list. onCreate sets up the optional StartApp ads and an AdsManager,
 * which is kept in a static field other code can reach. It also removes the download tab when a
 * boolean resource is false. After 1.5 s it shows either a rating dialog or an info dialog, chosen
 * from a stored launch count and two stored flags. The count is read in onCreate and saved plus
 * one only when the user leaves with a double back press.
 */
package com.veltevia.laguradjabandfull.activities;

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
import com.veltevia.laguradjabandfull.fragmen.AboutUsFragment;
import com.veltevia.laguradjabandfull.fragmen.AlbumMp3Fragment;
import com.veltevia.laguradjabandfull.fragmen.ListAlbumPlaylist;
import com.veltevia.laguradjabandfull.fragmen.ListDownloadedFragment;
import com.veltevia.laguradjabandfull.fragmen.ListMainMp3Fragment;
import com.veltevia.laguradjabandfull.utils.PackageChecker;
import com.veltevia.laguradjabandfull.parsing.AdsManager;
import com.veltevia.laguradjabandfull.preferences.AppPreferences;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this instance; it is assigned only when the package check passes and
     * is replaced each time MainActivity is created.
     */
    public static AdsManager adsManager;

    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    // Stays null for an id not in the switch, and then the shown fragment is left
                    // as it is.
                    Fragment fragment = null;
                    switch (item.getItemId()) {
                        case R.id.navigation_home:
                            fragment = new ListMainMp3Fragment();
                            break;
                        case R.id.navigation_album_mp3:
                            fragment = new AlbumMp3Fragment();
                            break;
                        case R.id.navigation_playlist:
                            fragment = new ListAlbumPlaylist();
                            break;
                        case R.id.navigation_download:
                            fragment = new ListDownloadedFragment();
                            break;
                        case R.id.navigation_notifications:
                            fragment = new AboutUsFragment();
                            break;

                    }

                    // Returning false below tells BottomNavigationView not to select the item
                    // itself, so this explicit call is what highlights the tab.
                    item.setChecked(true);
                    if (fragment != null) {
                        // Each tap creates a new fragment that replaces the current one, so
                        // tapping the current tab again reloads it.
                        getSupportFragmentManager().a().a(R.id.frame_content, fragment).c();

                    }
                    return false;
                }
            };



    /**
     * Loaded from preferences in onCreate and written back plus one in onBackPressed.
     */
    private int launchCount = 0;
    StartAppAd startAppAd = null;

    /**
     * The dialog cannot be cancelled and closes only once a rating is chosen; because the bar
     * starts at 0, the first tap always fires the listener.
     */
    private void showRatingDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        View view = inflater.inflate(R.layout.dialog_rate, null, false);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        ratingBar.setRating(0);
        builder.setCancelable(false);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {

                // Only a full five stars opens the store page and saves the flag that stops
                // further rating prompts; for example 4.5 only shows the thank-you toast.
                if (rating == 5) {

                    String appPackageName = MainActivity.this.getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "market://details?id=" + appPackageName)));
                    AppPreferences.set5Stars(MainActivity.this, true);


                } else {
                    Toast.makeText(MainActivity.this, "Thanks for your rating", Toast.LENGTH_LONG).show();


                }

                dialog.dismiss();

            }

        });
    }

    /**
     * onAny runs for every button, so the checkbox state is saved on OK; an unchecked box saves
     * false and the dialog appears again on a later launch.
     */
    public void showInfoDialog(){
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
                .checkBoxPrompt(
                        "Jangan tampilkan lagi.", false,
                        null)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Stays true for 2 seconds after a first back press; a second press in that window exits.
     */
    boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            // The count is saved only on this exit path; for example a stored 7 becomes 8, and on
            // the next launch 8 % 8 == 0 brings up the rating dialog.
            AppPreferences.setNumLaunch(this, launchCount+1);
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit",
                    Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms, so a later back press starts the count again.
            new Handler().postDelayed(new Runnable()

            {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Runs 1.5 s after onCreate and checks isFinishing, so no dialog is shown on an activity that
     * is closing.
     */
    class RateDialogRunnable implements Runnable{

        @Override
        public void run() {
            if(!MainActivity.this.isFinishing())
                showRatingDialog();
        }

    }

    class InfoDialogRunnable implements Runnable{

        @Override
        public void run() {
            if(!MainActivity.this.isFinishing())
                showInfoDialog();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(AppPreferences.isStartAppInUse(this)){
            String appId = AppPreferences.getStartAppId(this);
            if(appId != null){
                SDKAdPreferences prefs = new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE);
                StartAppSDK.init(this, appId, prefs);
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.activity_main);

        PackageChecker packageChecker = new PackageChecker(this);

        if(packageChecker.isValidPackage()){
            adsManager = new AdsManager(this);
        }

        RelativeLayout rel_banner = (RelativeLayout)findViewById(R.id.rel_banner);
        adsManager.showSmartBanner(rel_banner);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);
        // The download tab is removed from the menu when the isdownloaded resource is false.
        if (!getResources().getBoolean(R.bool.isdownloaded)){
            navigation.getMenu().removeItem(R.id.navigation_download);
        }

        // Puts the home list into the container on start, before any tab is tapped.
        getSupportFragmentManager().a().a(R.id.frame_content, new ListMainMp3Fragment()).c();

        // Example: with a count of 16 and no five-star flag, only the rating dialog is posted;
        // with a count of 3, the info dialog is posted unless the user asked to hide it.
        launchCount = AppPreferences.getNumLaunch(this);

        // Ask for a rating every eighth launch until five stars were given, else show the info once
        if(!AppPreferences.is5Stars(this) && launchCount%8 == 0){
            new Handler().postDelayed(new RateDialogRunnable(), 1500);
        }else if(!AppPreferences.isShowMessageToApp(this)){
            new Handler().postDelayed(new InfoDialogRunnable(), 1500);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        // Only calls super; nothing set up in onCreate is released here.
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_moreapp:
                // The same menu actions as the playlist screen, but without an up-arrow case.
                String moreApp = "market://search?q=pub:"+ Uri.parse(getString(R.string.publisher_name));
                Intent moreApps = new Intent(Intent.ACTION_VIEW);
                moreApps.setData(Uri.parse(moreApp));
                startActivity(moreApps);
                return true;

            case R.id.menu_share:
                String shareMessage = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent shareApk = new Intent();
                shareApk.setAction(Intent.ACTION_SEND);
                shareApk.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + shareMessage);
                shareApk.setType("text/plain");
                startActivity(shareApk);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onPause() {
        // The ad gets pause before super.onPause and resume after super.onResume.
        if(startAppAd != null) {
            startAppAd.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(startAppAd != null) {
            startAppAd.onResume();
        }
    }
}
