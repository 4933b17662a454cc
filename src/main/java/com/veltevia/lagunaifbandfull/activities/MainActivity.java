/*
 * Hosts the main screen: a bottom navigation bar that swaps fragments into frame_content, a banner
 * ad, and a back button that exits only on a second press within two seconds. onCreate reads the
 * launch count from AppPrefs, and that count decides whether a rating dialog or an info dialog is
 * posted 1.5 seconds later. The count is written back, incremented, only on the confirmed exit.
 * The delayed runnables check isFinishing and the destroyed flag set in onDestroy, so they show
 * nothing once the activity is gone.
 */
package com.veltevia.lagunaifbandfull.activities;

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
import com.veltevia.lagunaifbandfull.util2.AdManager;
import com.veltevia.lagunaifbandfull.fragmen.AboutUsFragment;
import com.veltevia.lagunaifbandfull.fragmen.AlbumMp3Fragment;
import com.veltevia.lagunaifbandfull.fragmen.ListAlbumPlaylist;
import com.veltevia.lagunaifbandfull.fragmen.ListDownloadedFragment;
import com.veltevia.lagunaifbandfull.fragmen.ListMainMp3Fragment;
import com.veltevia.lagunaifbandfull.prefs.AppPrefs;
import com.veltevia.lagunaifbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this instance; each onCreate replaces it when PackageVerifier accepts
     * the package.
     */
    public static AdManager adBanner;
    /**
     * Loaded in onCreate. launchCount + 1 is saved only on the double-back exit, so a launch that
     * ends any other way is not counted.
     */
    private int launchCount = 0;
    /**
     * Set in onDestroy and read by the delayed dialog runnables.
     */
    private boolean destroyed = false;

    StartAppAd startAppAd = null;

    /**
     * True during the two seconds after a first back press; a second press in that window exits.
     */
    boolean exitPending = false;

    /**
     * Shows a non-cancelable dialog with a rating bar starting at 0. Any rating change closes it.
     * A rating of 5 opens the store page for this package and records 5 stars, so onCreate stops
     * offering the dialog. Any other rating only shows a thank-you toast.
     */
    private void showRatingDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(null);

        View v = inflater.inflate(R.layout.dialog_rate, null, false);
        RatingBar ratingBar = (RatingBar)v.findViewById(R.id.ratingBar);

        ratingBar.setRating(0f);
        dialogBuilder.setCancelable(false);

        dialogBuilder.setView(v);

        final AlertDialog ratdialog = dialogBuilder.create();

        ratdialog.show();

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {

                // Only a full five counts. For example, 4.5 takes the toast branch and records
                // nothing, so the dialog can return on a later qualifying launch.
                if(rating == 5.0f){
                    String mAppPackageName = MainActivity.this.getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+mAppPackageName)));
                    AppPrefs.set5Stars(MainActivity.this,true);
                }else{
                    Toast.makeText(MainActivity.this, "Thanks for your rating", Toast.LENGTH_LONG).show();
                }
                ratdialog.dismiss();
            }
        });
    }

    /**
     * Shows the info text with a checkbox prompt. The onAny callback stores the checkbox state
     * whatever button is pressed. onCreate posts this dialog only while getShowMessage returns
     * false, so a ticked box stops it from appearing again.
     */
    public void showInfoDialog(){

        new MaterialDialog.Builder(this)
                .title("Info..!")
                .content("Selamat datang di applikasi kami.\r\nSemua kontent di aplikasi ini di kumpulkan dari web public creative commons\r\nPengembang aplikasi tidak mengupload di server sendiri melainkan apa yang orang bagikan saja\r\nSalam Super Indonesia.")
                .positiveText("OK")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        AppPrefs.setShowMessage(MainActivity.this,dialog.isPromptCheckBoxChecked());
                    }
                }).checkBoxPrompt("Jangan tampilkan lagi.", false, null)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * The first press sets exitPending, shows a toast and schedules a reset after 2000 ms. A press
     * before the reset saves the incremented launch count and exits. For example, a stored count
     * of 7 is saved as 8, and the next launch meets 8 % 8 == 0 and offers the rating dialog.
     */
    @Override
    public void onBackPressed() {

        if (exitPending) {

            AppPrefs.setNumLaunch(this, launchCount + 1);
            super.onBackPressed();

        } else {

            exitPending = true;

            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // The Handler is created in this callback, and the runnable clears the flag after the
            // 2-second window.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2 * 1000);
        }
    }

    /**
     * Posted with a delay; it checks isFinishing and destroyed so the dialog is not shown on a
     * closing or destroyed activity.
     */
    class RatingDialogRunnable implements Runnable {

        @Override
        public void run() {

            if (!isFinishing() && !destroyed) {
                showRatingDialog();
            }
        }
    }

    /**
     * Uses the same guard as RatingDialogRunnable, so the info dialog is never shown on a
     * finishing or destroyed activity.
     */
    class InfoDialogRunnable implements Runnable {

        @Override
        public void run() {
            if(!isFinishing() && !destroyed){
                showInfoDialog();
            }
        }
    }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if(AppPrefs.isStartAppUsed(this)){
                String startAppId = AppPrefs.getStartAppId(this);
                if(startAppId != null){
                    StartAppSDK.init(this, startAppId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                    startAppAd  = new StartAppAd(this);
                }
            }

            setContentView(R.layout.activity_main);

            // adBanner is assigned only when PackageVerifier accepts the package.
            if(new PackageVerifier(this).isValidPackage()){
                adBanner = new AdManager(this);
            }

            RelativeLayout rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);
            adBanner.showSmartBanner(rel_banner);


            BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
            navigation.setOnNavigationItemSelectedListener(navigationListener);

            // When the isdownloaded resource is false, the Download tab is removed from the menu
            // before the user can select it.
            if(!getResources().getBoolean(R.bool.isdownloaded)){
                // hide menu Download List
                navigation.getMenu().removeItem(R.id.navigation_download);
            }


            // The home list fragment is shown first; the navigation listener replaces it later.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_content,new ListMainMp3Fragment()).commit();

            /* Rating and popup message starts here. */
            launchCount = AppPrefs.getNumLaunch(this);

            // The rating prompt takes priority. It runs on counts 0, 8, 16 and so on until 5 stars
            // is recorded. Only when it is not due is the info dialog considered, and then only if
            // it has not been turned off.
            if (!AppPrefs.is5Stars(this) && (launchCount % 8 == 0)) {
                /** Runs a runnable on the main thread with a 1500ms delay */
                new Handler().postDelayed(new RatingDialogRunnable(), 1500);
            }else if(!AppPrefs.getShowMessage(this)){
                /** Runs runnable for info or popup message */
                new Handler().postDelayed(new InfoDialogRunnable(), 1500);
            }
            /* Rating and popup message ends here */
        }


        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            getMenuInflater().inflate(R.menu.mainmenu, menu);
            return true;
        }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so a runnable that runs afterwards sees the activity as
        // gone.
        destroyed = true;
        super.onDestroy();
    }


    /**
     * Same menu handling as the playlist screen, except there is no home case here.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        switch (item.getItemId()) {
            case R.id.menu_moreapp:
                String devUri = getString(R.string.publisher_name);
                String url = "market://search?q=pub:" + Uri.parse(devUri);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case R.id.menu_share:
                String sAux = Html.fromHtml( getString(R.string.share_msg) ).toString();
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + sAux);
                share.setType("text/plain");
                startActivity(share);
                break;
            default:
                retval = super.onOptionsItemSelected(item);
        }

        return retval;
    }



    /**
     * Maps each tab id to a new fragment instance and swaps it into frame_content. An unknown id
     * leaves fragment null, so nothing is replaced. The listener marks the item checked itself and
     * returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            Fragment fragment = null;

            switch (item.getItemId()) {
                case R.id.navigation_download:
                    fragment = new ListDownloadedFragment();
                    break;
                case R.id.navigation_album_mp3:
                    fragment = new AlbumMp3Fragment();
                    break;
                case R.id.navigation_home:
                    fragment = new ListMainMp3Fragment();
                    break;
                case R.id.navigation_notifications:
                    fragment = new AboutUsFragment();
                    break;
                case R.id.navigation_playlist:
                    fragment = new ListAlbumPlaylist();
                    break;
            }

            item.setChecked(true);
            if (fragment != null) {
                // A new fragment is created on every tap, even when the tab is already showing.
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content,fragment).commit();

            }
            return false;
        }
    };


    /**
     * The ad object is paused before super.onPause and resumed after super.onResume.
     */
    @Override
    public void onPause() {

        if(startAppAd != null){
            startAppAd.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(startAppAd != null){
            startAppAd.onResume();
        }
    }
}
