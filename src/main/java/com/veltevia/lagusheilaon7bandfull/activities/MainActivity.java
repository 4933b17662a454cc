/*
 * Hosts the home screen: a bottom navigation bar puts fragments into frame_content, a banner ad
 * sits in rel_banner, and the toolbar menu opens the store search or shares the app. On creation
 * it reads the saved launch count and, after a short delay, shows either a rating prompt or an
 * info notice, chosen from preferences. The launch count is increased only when the user leaves by
 * pressing back twice within two seconds. StartApp ads are set up when preferences enable them,
 * with pause and resume forwarded to the ad object.
 */
package com.veltevia.lagusheilaon7bandfull.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.veltevia.lagusheilaon7bandfull.ads.AdsManager;
import com.veltevia.lagusheilaon7bandfull.fragmen.AboutUsFragment;
import com.veltevia.lagusheilaon7bandfull.fragmen.AlbumMp3Fragment;
import com.veltevia.lagusheilaon7bandfull.fragmen.ListAlbumPlaylist;
import com.veltevia.lagusheilaon7bandfull.fragmen.ListDownloadedFragment;
import com.veltevia.lagusheilaon7bandfull.fragmen.ListMainMp3Fragment;
import com.veltevia.lagusheilaon7bandfull.prefs.AppPrefs;
import com.veltevia.lagusheilaon7bandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity {

    /**
     * Static field, shared across instances and reachable from other classes; assigned on each
     * onCreate that passes the package check.
     */
    public static AdsManager bannerAds;
    /**
     * Launch count read from preferences in onCreate; the double back press stores this value plus
     * one.
     */
    private int launchCount = 0;
    //**********START APP*********//
    StartAppAd startAppAd = null;
    //**********START APP*********//
  
    class ShowRatingRunnable implements Runnable {
        public void run() {
            if (!isFinishing()) {
                showRatingDialog();
            }
        }
    }

    class ShowInfoRunnable implements Runnable {
        public void run() {
            if (!isFinishing()) {
                showInfoDialog();
            }
        }
    }

    /**
     * Non-cancelable rating dialog that closes on any rating change. Only a full five stars opens
     * the app's store page and records the five-star flag, which stops future prompts; any lower
     * rating shows a thank-you toast.
     */
    private void showRatingDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        View v = layoutInflater.inflate(R.layout.dialog_rate, null, false);
        RatingBar rb = (RatingBar) v.findViewById(R.id.ratingBar);
        rb.setRating(0);
        builder.setCancelable(false);

        builder.setView(v);
        final AlertDialog dialog = builder.create();
        dialog.show();

        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // Exactly 5.0 is the only rating that opens the store; every other value falls to
                // the toast.
                if (rating == 5.0f) {
                    String appPackage = MainActivity.this.getPackageName();
                    String marketLink = "market://details?id=" + appPackage;

                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(marketLink)));
                    AppPrefs.set5Stars(MainActivity.this, true);
                } else {
                    Toast.makeText(MainActivity.this, "Thanks for your rating", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Notice with a do-not-show-again checkbox; whichever button closes it, onAny stores the
     * checkbox state, and onCreate skips the notice once that flag is true.
     */
    public void showInfoDialog() {
        new MaterialDialog.Builder(this).title("Info..!").
                content("Selamat datang di applikasi kami.\r\nSemua kontent di aplikasi ini di kumpulkan dari web public creative commons\r\nPengembang aplikasi tidak mengupload di server sendiri melainkan apa yang orang bagikan saja\r\nSalam Super Indonesia.").
                positiveText("OK").onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                AppPrefs.setShowMessageToApp(MainActivity.this, dialog.isPromptCheckBoxChecked());
            }
        }).checkBoxPrompt("Jangan tampilkan lagi.", false, null).
                onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    boolean exitPressed = false;

    /**
     * Double-press exit: the first press arms the flag and shows a toast, a handler clears it
     * after 2000 ms, and a second press inside that window saves the incremented launch count and
     * exits. Example: presses at 0 s and 1.5 s exit; at 0 s and 2.5 s the second press only arms
     * the flag again.
     */
    @Override
    public void onBackPressed() {
        if (exitPressed == true) {
            AppPrefs.setNumLaunch(this, launchCount + 1);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //**********START APP*********//
        if (AppPrefs.isStartAppUsed(this)) {
            String id = AppPrefs.getStartAppId(this);
            if(id != null) {
                StartAppSDK.init(this, id, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }
        //**********START APP*********//

        setContentView(R.layout.activity_main);

        if (new PackageVerifier(this).matchesPackageName()) {
            bannerAds = new AdsManager(this);
        }

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAds.showSmartBanner(layout);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navListener);
        // A boolean resource controls the download tab; when it is false the tab is removed from
        // the bar before the user sees it.
        boolean isDownloaded = getResources().getBoolean(R.bool.isdownloaded);
        if (!isDownloaded) {
            navigation.getMenu().removeItem(R.id.navigation_download);
        }
        // add and commit are called on the fragment transaction to place the home list at start.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_content, new ListMainMp3Fragment()).commit();
        launchCount = AppPrefs.getNumLaunch(this);
        // The rating prompt shows when five stars were never given and the count is a multiple of
        // 8, e.g. counts 0, 8, 16; otherwise the info notice shows unless it was turned off. At
        // most one of the two is posted per creation, 1500 ms after start.
        if (!AppPrefs.is5Stars(this) && (launchCount % 8) == 0) {
            new Handler().postDelayed(new ShowRatingRunnable(), 1500);

        } else if (!AppPrefs.isShowMessageToApp(this)) {
            new Handler().postDelayed(new ShowInfoRunnable(), 1500);
        }
    }

    /**
     * Maps each tab id to a new fragment instance and adds it to frame_content; an unknown id
     * leaves selectedFragment null, so no transaction runs.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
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
                        case R.id.navigation_album_mp3:
                            selectedFragment = new AlbumMp3Fragment();
                            break;
                        case R.id.navigation_playlist:
                            selectedFragment = new ListAlbumPlaylist();
                            break;
                        case R.id.navigation_notifications:
                            selectedFragment = new AboutUsFragment();
                            break;
                    }

                    item.setChecked(true);
                    if (selectedFragment != null) {
                        getSupportFragmentManager().beginTransaction().add(R.id.frame_content, selectedFragment).commit();
                    }
                    // Returning false tells the bar not to mark the item itself, so the selection
                    // shows only through the setChecked call above.
                    return false;
                }
            };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean isProcessed = true;
        switch (id) {
            case R.id.menu_moreapp:
                // Concatenating the parsed Uri keeps the publisher name text as it is, giving a
                // store search for that publisher.
                String playString = "market://search?q=pub:" + Uri.parse(getString(R.string.publisher_name));
                Intent toPlayIntent = new Intent(Intent.ACTION_VIEW);

                toPlayIntent.setData(Uri.parse(playString));
                startActivity(toPlayIntent);
                break;

            case R.id.menu_share:
                String msg = Html.fromHtml(getString(R.string.share_msg)).toString();

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + msg);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                break;

            default:
                isProcessed = super.onOptionsItemSelected(item);
        }

        return  isProcessed;
    }
    //**********START APP*********//
    @Override
    public void onPause() {
        // startAppAd is null when StartApp is off, so both lifecycle hooks check before
        // forwarding.
        if (startAppAd != null) {
            startAppAd.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (startAppAd != null) {
            startAppAd.onResume(); // resume all ads shown by StartAppAd
        }
    }
    //**********START APP*********//
}
