/*
 * Main screen. It swaps fragments into frame_content from a bottom navigation bar, shows a banner,
 * and manages the launch-based rating and info prompts. A launch counter kept in AppPreferences is
 * increased only when the user exits with a double back press. onCreate reads that counter and,
 * 1.5 s later, shows either a rating dialog every eighth launch or an info dialog, unless the user
 * has rated five stars or opted out. The delayed runnables check isFinishing first, because the
 * activity can be closing by the time they run.
 */
package com.veltevia.lagunoahbandfull.activities;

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
import com.veltevia.lagunoahbandfull.fragmen.AboutUsFragment;
import com.veltevia.lagunoahbandfull.fragmen.AlbumMp3Fragment;
import com.veltevia.lagunoahbandfull.fragmen.ListAlbumPlaylist;
import com.veltevia.lagunoahbandfull.fragmen.ListDownloadedFragment;
import com.veltevia.lagunoahbandfull.fragmen.ListMainMp3Fragment;
import com.veltevia.lagunoahbandfull.parsing.AdsManager;
import com.veltevia.lagunoahbandfull.preferences.AppPreferences;
import com.veltevia.lagunoahbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity {

    /**
     * Each known item creates a new fragment that replaces the current one in frame_content. An
     * unknown id leaves the content unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Fragment fragment = null;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    fragment = new ListMainMp3Fragment();
                    break;
                case R.id.navigation_album_mp3:
                    fragment = new AlbumMp3Fragment();
                    break;
                case R.id.navigation_download:
                    fragment = new ListDownloadedFragment();
                    break;
                case R.id.navigation_playlist:
                    fragment = new ListAlbumPlaylist();
                    break;
                case R.id.navigation_notifications:
                    fragment = new AboutUsFragment();
                    break;
            }
            item.setChecked(true);
            if(fragment != null){

                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commit();
            }
            // Returning false tells BottomNavigationView not to mark the item selected itself, so
            // the setChecked(true) call above is what highlights it.
            return false;
        }
    };
    /**
     * Static, so it outlives this activity instance. It is overwritten each time onCreate passes
     * the package check.
     */
    public static AdsManager bannerAds;
    /**
     * Read from preferences in onCreate. The stored value is raised by one only when the user
     * exits through onBackPressed.
     */
    private int launchCount = 0;
    StartAppAd startAppAd = null;
    /**
     * True during the 2 s window after a first back press, when a second press really exits.
     */
    boolean exitPending = false;

    /**
     * Cannot be cancelled, and its rating bar starts at 0. The first rating change closes it. Five
     * stars opens this app's store page and records the five-star flag, so onCreate stops offering
     * the prompt. Any lower rating only shows a thank-you toast.
     */
    private void showRateDialog(){
        LayoutInflater linf = LayoutInflater.from(this);
        final android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        dialogBuilder.setTitle(null);
        final View dialogLayout = linf.inflate(R.layout.dialog_rate, null, false);

        final RatingBar ratingBar = (RatingBar) dialogLayout.findViewById(R.id.ratingBar);
        ratingBar.setRating(0);

        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogLayout);
        final android.support.v7.app.AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float ratingValue, boolean fromUser) {
                // ratingValue is a float compared exactly, so anything below 5, for example 4.5,
                // goes to the toast branch.
                if (ratingValue == 5) {
                    String app_id = MainActivity.this.getPackageName();
                    Intent i  = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_id));
                    MainActivity.this.startActivity(i);
                    AppPreferences.set5Stars(MainActivity.this, true);
                } else
                    Toast.makeText(MainActivity.this, "Thanks for your rating", Toast.LENGTH_LONG).show();

                alertDialog.dismiss();
            }
        });
    }

    /**
     * Info dialog with a checkbox prompt. onAny saves the checkbox state whichever button closes
     * it, and onCreate reads that state through isShowMessageToApp to decide whether to show the
     * dialog again.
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
     * Runs after a delay. The isFinishing check avoids opening a dialog on an activity that is
     * already closing.
     */
    class RateRunnable implements Runnable{
        @Override
        public void run() {
            if(!isFinishing()){
                showRateDialog();
            }
        }
    }

    class InfoRunnable implements Runnable{
        @Override
        public void run() {
            if(!isFinishing()){
                showInfoDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A second press inside the window saves the launch count plus one before the default back
        // handling finishes the activity. A count of 7 is stored as 8, so the next launch offers
        // the rating dialog.
        if(exitPending){
            AppPreferences.setNumLaunch(this, launchCount + 1);
            super.onBackPressed();
        }else{
            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms, so a later single press only shows the toast again.
            new Handler().postDelayed(new Runnable() {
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
        if(AppPreferences.isStartAppIdUse(this)) {
            String devId = AppPreferences.getStartAppId(this);
            if(devId != null) {
                StartAppSDK.init(this, devId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }
        setContentView(R.layout.activity_main);

        //To Verify every shit
        PackageVerifier verifyApp = new PackageVerifier(this);
        if(verifyApp.verifyPackageName()){
            bannerAds = new AdsManager(this);
        }
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAds.showSmartBanner(bannerLayout);

        BottomNavigationView navView = (BottomNavigationView) findViewById(R.id.navigation);

        navView.setOnNavigationItemSelectedListener(navigationListener);
        // When the isdownloaded resource is false, the downloads tab is removed, so the
        // navigation_download case is never reached.
        if(!getResources().getBoolean(R.bool.isdownloaded))
            navView.getMenu().removeItem(R.id.navigation_download);
        // The first fragment is placed directly, without going through navigationListener.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, new ListMainMp3Fragment()).commit();

        //rating or info dialog
        launchCount = AppPreferences.getNumLaunch(this);
        // The rating check comes first, and the info dialog is only its else branch. With a count
        // of 0 or 8 and no five-star flag, only the rating dialog appears. With a count of 1 to 7,
        // the info dialog appears unless the user opted out.
        if(!AppPreferences.is5Stars(this) && launchCount % 8 == 0)
            new Handler().postDelayed(new RateRunnable(), 1500);
        else if(!AppPreferences.isShowMessageToApp(this)){
            new Handler().postDelayed(new InfoRunnable(), 1500);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Same more-apps and share handling as the playlist screen, but with no home case, so the up
     * arrow goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isProcessed = false;
        switch (item.getItemId())
        {
            case R.id.menu_moreapp:
                String str = "market://search?q=pub:" + Uri.parse(getString(R.string.publisher_name));
                Intent appIntent = new Intent(Intent.ACTION_VIEW);
                appIntent.setData(Uri.parse(str));
                startActivity(appIntent);
                isProcessed = true;
                break;
            case R.id.menu_share:
                String shareText = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + shareText);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                isProcessed = true;
                break;
            default:
                isProcessed = super.onOptionsItemSelected(item);
                break;
        }
        return isProcessed;
    }

    @Override
    public void onPause() {
        // The ad object gets lifecycle calls only when onCreate created it, paused before super
        // and resumed after.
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
