/*
 * Hosts the main screen. Bottom navigation places a new fragment into frame_content for each tab,
 * starting with ListMainMp3Fragment. onCreate reads the stored launch count and, after 1.5
 * seconds, shows either the rating dialog or the info dialog. Back must be pressed twice within
 * two seconds to leave, and only that exit stores the count plus one, so the count tracks exits
 * through back rather than every start. The static banner is created only for a verified package,
 * and StartApp ad lifecycle calls are forwarded when the ad exists.
 */
package com.veltevia.laguwayangfull.activities;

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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguwayangfull.ads.AdsManager;
import com.veltevia.laguwayangfull.fragmen.AboutUsFragment;
import com.veltevia.laguwayangfull.fragmen.AlbumMp3Fragment;
import com.veltevia.laguwayangfull.fragmen.ListAlbumPlaylist;
import com.veltevia.laguwayangfull.fragmen.ListDownloadedFragment;
import com.veltevia.laguwayangfull.fragmen.ListMainMp3Fragment;
import com.veltevia.laguwayangfull.prefs.AppPrefs;
import com.veltevia.laguwayangfull.util.PackageVerifier;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity {

    /**
     * Maps each tab id to a fresh fragment; an unknown id leaves f null, so no transaction runs.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener(){
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Fragment f = null;
            switch (item.getItemId()){
                case R.id.navigation_home:
                    f = new ListMainMp3Fragment();
                    break;
                case R.id.navigation_album_mp3:
                    f = new AlbumMp3Fragment();
                    break;
                case R.id.navigation_playlist:
                    f = new ListAlbumPlaylist();
                    break;
                case R.id.navigation_download:
                    f = new ListDownloadedFragment();
                    break;
                case R.id.navigation_notifications:
                    f = new AboutUsFragment();
                    break;
            }

            // Returning false tells BottomNavigationView not to select the item itself, so it is
            // checked here by hand.
            item.setChecked(true);
            if(f!=null){
                getSupportFragmentManager().beginTransaction().a(R.id.frame_content, f).c();
            }
            return false;
        }
    };

    /**
     * Posted with a delay; the isFinishing check keeps the dialog from opening on an activity that
     * is already closing.
     */
    class InfoDialogRunnable implements Runnable{
        @Override
        public void run(){
            if(!isFinishing()) showInfoDialog();
        }
    }

    StartAppAd ad = null;
    /**
     * Value read from prefs in onCreate; onBackPressed stores launchCount + 1 on exit.
     */
    private int launchCount = 0;

    /**
     * True for two seconds after a first back press; a second press in that window exits.
     */
    boolean exitPending = false;

    class RateDialogRunnable implements Runnable{
        @Override
        public void run() {
            if(!isFinishing()) showRateDialog();
        }
    }

    /**
     * Non-cancelable dialog with the rating bar set to zero, so the user's first rating is what
     * closes it.
     */
    private void showRateDialog(){
        final AlertDialog dialog;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        View view = layoutInflater.inflate(R.layout.dialog_rate, null, false);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        ratingBar.setRating(0.0f);
        builder.setCancelable(false);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Example: touching the fifth star gives v = 5.0, which opens the store page and
                // stores the flag that stops further prompts; 4.0 only shows the thank-you toast.
                if(v == 5.0f){
                    String pak = getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pak)));
                    AppPrefs.setIs5Stars(MainActivity.this, true);
                }
                else{
                    Toast.makeText(MainActivity.this, "Thanks for your rating", Toast.LENGTH_LONG).show();
                }
                // Dismissed in both branches, since the dialog cannot be cancelled any other way.
                dialog.dismiss();
            }
        });
    }

    /**
     * onAny stores the checkbox state for any button, so a ticked box stops onCreate from
     * scheduling this dialog again.
     */
    public void showInfoDialog(){
        new MaterialDialog.Builder(this)
                .title("Info..!")
                .content("Selamat datang di applikasi kami.\r\nSemua kontent di aplikasi ini di kumpulkan dari web public creative commons\r\nPengembang aplikasi tidak mengupload di server sendiri melainkan apa yang orang bagikan saja\r\nSalam Super Indonesia.")
                .positiveText("OK")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AppPrefs.setShowMessageToApp(MainActivity.this, dialog.isPromptCheckBoxChecked());
                    }
                })
                .checkBoxPrompt("Jangan tampilkan lagi.", false, null)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Static and shared; assigned only when PackageVerifier accepts the package.
     */
    public static AdsManager banner;

    @Override
    public void onBackPressed(){
        if(exitPending) {
            // The count is saved only on this confirmed exit.
            AppPrefs.setNumLaunch(this, launchCount+1);
            super.onBackPressed();
        }
        else{
            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Ends the exit window after 2000 ms, so a later press starts over with the toast.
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

        // Same StartApp conditions as elsewhere: prefs must enable it and a developer id must be
        // stored.
        if(AppPrefs.isStartAppIdUsed(this)) {
            String devId = AppPrefs.getStartAppId(this);
            if(devId != null) {
                StartAppSDK.init(this, devId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                ad = new StartAppAd(this);
            }
        }
        setContentView(R.layout.activity_main);

        PackageVerifier packageVerifier = new PackageVerifier(this);
        if(packageVerifier.isPackageValid()){
            banner = new AdsManager(this);
        }
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.rel_banner);

        banner.showSmartBanner(bannerLayout);

        BottomNavigationView navigationView = (BottomNavigationView) findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(navigationListener);
        // The download tab is removed when the isdownloaded resource is false.
        if(!getResources().getBoolean(R.bool.isdownloaded))
            navigationView.getMenu().removeItem(R.id.navigation_download);
        getSupportFragmentManager().beginTransaction().a(R.id.frame_content, new ListMainMp3Fragment()).c();
        // Example: a stored count of 16 gives 16 % 8 == 0, so the rate dialog is scheduled unless
        // 5 stars were given; a count of 3 falls through to the info check. The two dialogs are
        // never scheduled in the same launch.
        launchCount = AppPrefs.getNumLaunch(this);
        // ask for a rating every 8th launch until 5 stars were given
        if(!AppPrefs.is5Stars(this)&&(launchCount%8)==0){
            new Handler().postDelayed(new RateDialogRunnable(), 1500);
        }
        else if(!AppPrefs.isShowMessageToApp(this)){
            // Reached only when the rate dialog was not scheduled and the info dialog has not been
            // turned off.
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
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same menu handling as the album screen except that there is no home case, so that id
        // goes to the superclass.
        boolean ok;
        switch (item.getItemId()){
            case R.id.menu_moreapp:
                String ln = getString(R.string.publisher_name);
                String link = Uri.parse("market://search?q=pub:"+ln).toString();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
                ok = true;
                break;
            case R.id.menu_share:
                String val = getString(R.string.share_msg);
                String text = Html.fromHtml(val).toString();
                Intent intentshare = new Intent();
                intentshare.setAction(Intent.ACTION_SEND);
                intentshare.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)+"\n"+text);
                intentshare.setType("text/plain");
                startActivity(intentshare);
                ok = true;
                break;
            default:
                ok = super.onOptionsItemSelected(item);
        }

        return ok;
    }

    @Override
    public void onPause() {
        // Forwards pause and resume to the StartApp ad only if onCreate created it.
        if (ad != null) ad.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ad != null) ad.onResume();
    }
}
