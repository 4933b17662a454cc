/*
 * Runs the app's main screen: a bottom navigation bar that swaps fragments into frame_content, an
 * ad banner and prompts at startup. onCreate sets up optional StartApp ads, shows the banner,
 * loads ListMainMp3Fragment as the first content and drops the download tab when the isdownloaded
 * resource is false. The launch count read there decides whether a rating or an info dialog is
 * posted 1.5 seconds later. That count is written back, one higher, only when the user leaves with
 * a second back press within two seconds of the first.
 */
package com.veltevia.laguungubandfull.activities;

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
import com.veltevia.laguungubandfull.fragmen.AboutUsFragment;
import com.veltevia.laguungubandfull.fragmen.AlbumMp3Fragment;
import com.veltevia.laguungubandfull.fragmen.ListAlbumPlaylist;
import com.veltevia.laguungubandfull.fragmen.ListDownloadedFragment;
import com.veltevia.laguungubandfull.fragmen.ListMainMp3Fragment;
import com.veltevia.laguungubandfull.preferences.AppPreferences;
import com.veltevia.laguungubandfull.json.AdsManager;
import com.veltevia.laguungubandfull.util.PackageVerifier;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity  {


    /**
     * Static, so the value lives on the class rather than the instance; it is assigned only when
     * package verification succeeds.
     */
    public static AdsManager adBanner;
    /**
     * Each known item creates a new fragment instance; an unknown id leaves selectedFragment null,
     * so the current content stays.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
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
                case R.id.navigation_notifications:
                    selectedFragment = new AboutUsFragment();
                    break;
                case R.id.navigation_album_mp3:
                    selectedFragment = new AlbumMp3Fragment();
                    break;
            }
            // Returning false tells BottomNavigationView not to select the item itself, so this
            // manual check is what marks the tab as selected.
            item.setChecked(true);
            if (selectedFragment != null) {
                getSupportFragmentManager().a().a(R.id.frame_content, selectedFragment).c();
            }
            return false;
        }
    };

    /**
     * Both runnables are posted with a delay, so the isFinishing check keeps a dialog from being
     * shown on an activity that has started closing in the meantime.
     */
    class RateDialogRunnable implements Runnable {

        @Override
        public void run() {
            if (!isFinishing()){
                showRateDialog();

            }
        }
    }
    class InfoDialogRunnable implements Runnable {

        @Override
        public void run() {
            if (!isFinishing()){
                showInfoDialog();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so picking a rating is the only way to close it; the bar
     * starts at zero stars.
     */
    private void showRateDialog(){
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        alertDialogBuilder.setTitle(null);
        View dialogView = inflater.inflate(R.layout.dialog_rate, null);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setView(dialogView);
        final AlertDialog alert = alertDialogBuilder.create();
        alert.show();
        RatingBar rb = (RatingBar) dialogView.findViewById(R.id.ratingBar);
        rb.setRating(0);
        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean fromUser) {
                // Only exactly five stars opens the store page and sets the flag that stops future
                // rating prompts; for example 4.5 stars shows the toast, the flag stays false and
                // the prompt can come back on a later launch.
                if (v==5f){
                    String appPackageName = getPackageName();

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    AppPreferences.set5Stars(MainActivity.this,true);
                }else{
                    Toast.makeText(MainActivity.this,"Thanks for your rating", Toast.LENGTH_LONG).show();
                }
                alert.dismiss();

            }
        });
    }

    /**
     * onAny runs for whichever button closes the dialog and saves the checkbox state; a checked
     * box makes isMessageToApp true, so onCreate skips this dialog on later launches.
     */
    public void showInfoDialog(){
        new MaterialDialog.Builder(this)
                .title("Info..!")
                .content("Selamat datang di applikasi kami.\r\n" +
                        "Semua kontent di aplikasi ini di kumpulkan dari web public creative commons\r\n" +
                        "Pengembang aplikasi tidak mengupload di server sendiri melainkan apa yang orang bagikan saja\r\n" +
                        "Salam Super Indonesia.")
                .positiveText("OK")
                .checkBoxPrompt("Jangan tampilkan lagi.", false, null)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        AppPreferences.setMessageToApp(MainActivity.this,dialog.isPromptCheckBoxChecked());
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Read from preferences in onCreate; onBackPressed saves this value plus one.
     */
    private int launchCount;
    /**
     * Stays null unless a StartApp id is enabled and stored; the pause and resume handlers check
     * for that.
     */
    StartAppAd startAppAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppPreferences.isStartAppIdUsed(this)) {
            String startAppId = AppPreferences.getStartAppId(this);
            if (startAppId != null) {
                StartAppSDK.init(this, startAppId, new SDKAdPreferences()
                        .setAge(35)
                        .setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }
        setContentView(R.layout.activity_main);
        PackageVerifier pv = new PackageVerifier(this);
        if(pv.verifyPackage()) {
            adBanner = new AdsManager(this);
        }

        RelativeLayout rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);
        adBanner.showSmartBanner(rel_banner);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // When the isdownloaded boolean resource is false, the download tab is removed before the
        // user can select it.
        if (!getResources().getBoolean(R.bool.isdownloaded)) {
            navigation.getMenu().removeItem(R.id.navigation_download);
        }
        getSupportFragmentManager().a().a(R.id.frame_content, new ListMainMp3Fragment()).c();

        // The rating prompt wins when the app is not yet rated five stars and the count is a
        // multiple of eight: a count of 16 gives 16 % 8 == 0 and shows it, while a count of 3
        // falls through to the info dialog unless that was switched off.
        launchCount =AppPreferences.getNumLaunch(this);
        // Ask for a rating on every eighth launch until rated, otherwise show the info dialog
        if (!AppPreferences.is5Stars(this) && launchCount % 8 == 0){
            // The 1500 ms delay lets the first fragment and the banner appear before the dialog
            // opens.
            new Handler().postDelayed(new RateDialogRunnable(),1500);
        }else if (!AppPreferences.isMessageToApp(this)){
            new Handler().postDelayed(new InfoDialogRunnable(),1500);
        }

       }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The publisher search and share items mirror the playlist screen; this menu handles no Up
        // item, so everything else goes to the superclass.
        switch (id){
            case R.id.menu_moreapp:
                String more_apps = "market://search?q=pub:"+ Uri.parse(getString(R.string.publisher_name));
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(more_apps));
                startActivity(marketIntent);
                break;
            case R.id.menu_share:
                String share = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_SEND);
                intent2.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)+ "\n" + share);
                intent2.setType("text/plain");
                startActivity(intent2);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;

    }

    /**
     * True during the two seconds after a first back press, when a second press exits.
     */
    private boolean exitPending = false;

    @Override
    public void onBackPressed() {

        // The count is saved only on this confirmed exit, so leaving the app any other way does
        // not advance it.
        if (exitPending) {
            AppPreferences.setNumLaunch(MainActivity.this,launchCount+1);
            super.onBackPressed();
        }else{
            exitPending = true;
            Toast.makeText(MainActivity.this,"Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // After 2000 ms the flag resets, so a later back press only shows the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            },2000);
        }
    }
    @Override
    public void onPause() {
        // The ad is paused before the superclass pause, and resumed after the superclass resume.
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
