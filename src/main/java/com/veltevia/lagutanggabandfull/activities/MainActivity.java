/*
 * Hosts the app's main screens in one frame, swapping in a new fragment for each bottom-navigation
 * tab, and handles ad setup, a rating prompt, an info dialog and double-back exit. onCreate reads
 * a stored launch count. It shows the rating dialog on every count divisible by 8 until a 5-star
 * rating is saved, and otherwise shows the info dialog unless the user opted out. Both dialogs are
 * posted 1.5 seconds later and skipped if the activity is finishing by then. The launch count is
 * written back, plus one, only when the user leaves through the second back press.
 */
package com.veltevia.lagutanggabandfull.activities;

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
import android.text.Spanned;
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
import com.veltevia.lagutanggabandfull.ads.AdsManager;
import com.veltevia.lagutanggabandfull.config.AppPreferences;
import com.veltevia.lagutanggabandfull.fragmen.AboutUsFragment;
import com.veltevia.lagutanggabandfull.fragmen.AlbumMp3Fragment;
import com.veltevia.lagutanggabandfull.fragmen.ListAlbumPlaylist;
import com.veltevia.lagutanggabandfull.fragmen.ListDownloadedFragment;
import com.veltevia.lagutanggabandfull.fragmen.ListMainMp3Fragment;
import com.veltevia.lagutanggabandfull.util.PackageVerifier;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this instance; each onCreate that passes the package check overwrites
     * it with a new AdsManager.
     */
    public static AdsManager bannerAd;
    StartAppAd startAd= null;

    /**
     * Every tab tap builds a new fragment and replaces the content of frame_content with no
     * back-stack entry, so back never steps through tabs.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Fragment selectedFragment= null;

            switch (item.getItemId()) {
                case R.id.navigation_home:
                    selectedFragment= new ListMainMp3Fragment();
                    break;

                case R.id.navigation_download:
                    selectedFragment= new ListDownloadedFragment();
                    break;

                case R.id.navigation_playlist:
                    selectedFragment= new ListAlbumPlaylist();
                    break;
                case R.id.navigation_album_mp3:
                    selectedFragment= new AlbumMp3Fragment();
                    break;

                case R.id.navigation_notifications:
                    selectedFragment= new AboutUsFragment();
                    break;
            }

            // The item is checked by hand; the listener then returns false, which tells the view
            // not to mark the item selected on its own.
            item.setChecked(true);
            if (selectedFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, selectedFragment).commit();
            }

            return false;
        }
    };
    /**
     * Loaded in onCreate and saved as launchCount+1 only on a confirmed exit, so leaving by other
     * routes does not advance it.
     */
    private int launchCount= 0;

    /**
     * The dialog is non-cancelable, so choosing a rating is the only way out. A full 5 opens this
     * package's store page and saves the 5-star flag that stops future prompts; any other value,
     * e.g. 4, only shows a thank-you toast. Both paths dismiss the dialog.
     */
    private void showRateDialog(){
        LayoutInflater inflater = LayoutInflater.from(this);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(null);

        View rateView = inflater.inflate(R.layout.dialog_rate, null, false);

        final RatingBar ratingBar = (RatingBar) rateView.findViewById(R.id.ratingBar);
        ratingBar.setRating(0);

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(rateView);

        final AlertDialog alertDialog= alertDialogBuilder.create();
        alertDialog.show();

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                if (v == 5) {
                    String packageName = getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));

                    AppPreferences.set5Stars(MainActivity.this, true);
                }else{
                    Toast.makeText(MainActivity.this, "Thanks for your rating", Toast.LENGTH_LONG).show();
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * onAny stores the checkbox state as the show-message flag, and onCreate skips this dialog
     * while that flag is true; ticking the box and pressing OK stores true.
     */
    public void showInfoDialog(){
        new MaterialDialog.Builder(this)
                .title("Info..!")
                .content("Selamat datang di applikasi kami.\r\n" +
                        "Semua kontent di aplikasi ini di kumpulkan dari web public creative commons\r\n" +
                        "Pengembang aplikasi tidak mengupload di server sendiri melainkan apa yang orang bagikan saja\r\n" +
                        "Salam Super Indonesia.")
                .positiveText("OK")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        AppPreferences.setShowMessageToApp(MainActivity.this, materialDialog.isPromptCheckBoxChecked());
                    }
                })
                .checkBoxPrompt("Jangan tampilkan lagi.", false, null)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Posted with a delay from onCreate; the isFinishing check keeps the dialog from opening on an
     * activity that closed during the wait.
     */
    class InfoDialogTask implements Runnable{

        @Override
        public void run() {
            if (!isFinishing()) {
                showInfoDialog();
            }
        }
    }

    class RateDialogTask implements Runnable{
        @Override
        public void run() {
            if (!isFinishing()) {
                showRateDialog();
            }
        }
    }

    /**
     * True only during the 2000 ms window after a first back press.
     */
    boolean exitPressed= false;
    @Override
    public void onBackPressed() {
        // A second press within the window saves the next launch count and exits. A first press
        // arms the flag, and a delayed task clears it. Example: presses at 0 ms and 1500 ms exit,
        // but presses at 0 ms and 2500 ms only show the toast again.
        if (exitPressed) {
            AppPreferences.setNumLaunch(this, launchCount+1);
            super.onBackPressed();
        } else {
            exitPressed= true;

            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            Handler handler= new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPressed= false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ad SDK setup as in the playlist screen: it starts only with the preference on and a
        // stored id, otherwise startAd stays null.
        if (AppPreferences.isStartAppIdUse(this)) {
            String appId= AppPreferences.getStartAppId(this);
            if (appId != null) {
                StartAppSDK.init(this, appId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAd= new StartAppAd(this);
            }
        }

        setContentView(R.layout.activity_main);

        PackageVerifier packageVerifier= new PackageVerifier(this);
        if (packageVerifier.isValidPackage()) {
            bannerAd= new AdsManager(this);
        }

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAd.showSmartBanner(relativeLayout);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);

        // A false boolean resource removes the download tab from the menu before any tab can be
        // chosen.
        boolean isEnabledDownload= getResources().getBoolean (R.bool.isdownloaded);
        if (!isEnabledDownload) {
            navigation.getMenu().removeItem(R.id.navigation_download);
        }

        // manually displaying the first fragment
        Fragment firstFragment= new ListMainMp3Fragment();
        // This runs on every onCreate, including recreation, and replaces any fragment already in
        // the frame with the home list.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, firstFragment).commit();

        // Load Count App
        launchCount = AppPreferences.getNumLaunch(this);
        // Example: a count of 0, 8 or 16 shows the rating dialog unless 5 stars were saved, while
        // a count of 3 falls through to the info dialog check. At most one of the two dialogs is
        // scheduled per launch.
        if (!AppPreferences.is5Stars(this) && launchCount % 8 == 0) {
            Handler handler = new Handler();
            handler.postDelayed(new RateDialogTask(), 1500);
        }else{
            if (!AppPreferences.isShowMessageToApp(this)) {
                Handler handler = new Handler();
                handler.postDelayed(new InfoDialogTask(), 1500);
            }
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

    /**
     * Same menu handling as the playlist screen but without a home case, so the up arrow goes to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        Intent intent;
        String url;
        switch (item.getItemId()) {
            case R.id.menu_moreapp:
                url = "market://search?q=pub:"
                        + Uri.parse(getString(R.string.publisher_name));
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;
            case R.id.menu_share:
                Spanned spanned_text = Html.fromHtml(getString(R.string.share_msg));
                String msg = spanned_text.toString();
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.app_name) + "\n" + msg);
                intent.setType("text/plain");
                startActivity(intent);
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    /**
     * The ad object is paused before the superclass call and resumed after it, and only when the
     * SDK was set up.
     */
    @Override
    public void onPause() {
        if (startAd != null) {
            startAd.onPause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (startAd != null) {
            startAd.onResume();
        }
    }
}
