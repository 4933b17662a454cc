/*
 * Hosts the app's main screen: a bottom navigation bar whose items each add a new content fragment
 * to frame_content, a banner ad, and an options menu. On creation it may set up StartApp ads, adds
 * the home list on a fresh start, and then posts at most one delayed dialog: a rating prompt or an
 * info notice. launchCount is read from preferences in onCreate and written back, incremented,
 * when the user leaves with a double back press. The five-star flag and the info-dialog opt-out,
 * both stored in PreferenceStore, decide which dialog later launches see.
 */
package com.veltevia.lagutahtabandfull.activities;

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
import com.veltevia.lagutahtabandfull.fragmen.AboutUsFragment;
import com.veltevia.lagutahtabandfull.fragmen.AlbumMp3Fragment;
import com.veltevia.lagutahtabandfull.fragmen.ListAlbumPlaylist;
import com.veltevia.lagutahtabandfull.fragmen.ListDownloadedFragment;
import com.veltevia.lagutahtabandfull.fragmen.ListMainMp3Fragment;
import com.veltevia.lagutahtabandfull.preferences.PreferenceStore;
import com.veltevia.lagutahtabandfull.parser.AdManager;
import com.veltevia.lagutahtabandfull.util.LicenseChecker;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity {

    /**
     * Read from preferences in onCreate; on a confirmed exit the stored value becomes launchCount
     * + 1, so it counts exits that went through the double-back path.
     */
    private int launchCount = 0;
    /**
     * Static, so it is reachable through the class, and it is replaced each time this activity is
     * created with a valid license.
     */
    public static AdManager bannerAds;

    /**
     * Maps each bottom-navigation item to a new fragment instance; any id not listed leaves
     * fragment null, and then nothing is added.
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
            if(fragment != null) {
                // The fragment is added on top of what frame_content already holds rather than
                // replacing it.
                getSupportFragmentManager().beginTransaction().add(R.id.frame_content, fragment).commit();
            }
            // The item is marked checked explicitly above, separately from this return value.
            return false;
        }
    };

    /**
     * Shows a dialog that cannot be cancelled, holding a rating bar that starts at zero; the first
     * rating change decides the outcome and closes it.
     */
    private void showRateDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(null);

        View view = inflater.inflate(R.layout.dialog_rate, null, false);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        ratingBar.setRating(0.0f);
        dialog.setCancelable(false);
        dialog.setView(view);
        final AlertDialog ad = dialog.create();
        ad.show();

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only a full 5.0 opens this package's store page and records the five-star flag,
                // which stops the rate prompt in later onCreate calls; a rating of 4.5, for
                // example, only shows the thanks toast.
                if (rating == 5.0f) {
                    String appName = MainActivity.this.getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                    // Consider user rated this application, set it as true
                    PreferenceStore.setFiveStars(MainActivity.this, true);
                } else Toast.makeText(MainActivity.this, "Thanks for your rating", Toast.LENGTH_LONG).show();
                // Dismissed in both branches, because the dialog cannot be cancelled any other
                // way.
                ad.dismiss();
            }
        });

    }
    /**
     * onAny runs for every button, so the checkbox state is saved whenever a button closes the
     * dialog; onCreate shows this dialog only while that stored value is false.
     */
    public void showInfoDialog() {
        new MaterialDialog.Builder(this)
                .title("Info..!")
                .content("Selamat datang di applikasi kami.\r\nSemua kontent di aplikasi ini di kumpulkan dari web public creative commons\r\nPengembang aplikasi tidak mengupload di server sendiri melainkan apa yang orang bagikan saja\r\nSalam Super Indonesia.")
                .positiveText("OK")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // store the boolean variable
                        PreferenceStore.setShowMessageToApp(MainActivity.this, dialog.isPromptCheckBoxChecked());
                    }
                })
                .checkBoxPrompt("Jangan tampilkan lagi.", false, null)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }
    /**
     * Set by the first back press and cleared by a runnable posted 2000 ms later; a second press
     * while it is still set exits.
     */
    private boolean backPressedOnce = false;
    @Override
    public void onBackPressed() {
        // For example, back at t=0 sets the flag and shows the toast; back again at t=1.5 s exits,
        // while back at t=3 s only sets the flag again.
        if (backPressedOnce) {
            // store the incremented app launch number
            PreferenceStore.setNumLaunch(MainActivity.this, launchCount + 1);
            super.onBackPressed();
            return;
        } else backPressedOnce = true;

        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Posted with a delay from onCreate; the isFinishing check keeps it from showing a dialog on
     * an activity that is already closing.
     */
    class RateDialogRunnable implements Runnable {
        @Override
        public void run() {
            if(!isFinishing()) {
                showRateDialog();
            }
        }
    }
    /**
     * Same guard as RateDialogRunnable, used for the info dialog.
     */
    class InfoDialogRunnable implements Runnable {
        @Override
        public void run() {
            if(!isFinishing()) {
                showInfoDialog();
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // @Override Handler
    ////////////////////////////////////////////////////////////////////////////////////////////////

    StartAppAd ad = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // StartApp setup runs before setContentView, and the banner and navigation views are
        // looked up only after the layout is set.
        super.onCreate(savedInstanceState);
        // Instantiate StartAppAd Object (StartApp)
        if (PreferenceStore.isStartAppIdUsed(this)) {
            String appId = PreferenceStore.getStartAppId(this);
            if (appId != null) {
                // Start StartApp Native SDK (StartApp)
                StartAppSDK.init(this, appId,
                        new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                // Create a new StartApp AD object
                ad = new StartAppAd(this);
            }
        }

        setContentView(R.layout.activity_main);

        if (new LicenseChecker(this).isPackageValid()) {
            bannerAds = new AdManager(this);
        }

        // Let's find our (views/objects) reference
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rel_banner);
        // Place the ad to the layout
        bannerAds.loadSmartBanner(layout);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);

        // When the isdownloaded flag resource is false the download tab is removed, so its case in
        // the navigation listener is never reached.
        if(!getResources().getBoolean(R.bool.isdownloaded))
            navigation.getMenu().removeItem(R.id.navigation_download);

        // The home list is added as the first screen on a fresh start; recreation keeps restored fragments.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_content, new ListMainMp3Fragment()).commit();
        }
        // The rate prompt comes first: with no five-star flag and a count divisible by 8, such as
        // 0, 8 or 16, it is posted after 1.5 s. Otherwise, for example with a count of 9, the info
        // dialog is posted unless the user opted out.
        launchCount = PreferenceStore.getNumLaunch(this);
        if ((!PreferenceStore.isFiveStars(MainActivity.this)) && (launchCount % 8 == 0)) {
            new Handler().postDelayed(new RateDialogRunnable(), 1500L);
        }
        else if (!PreferenceStore.isShowMessageToApp(MainActivity.this)) {
            new Handler().postDelayed(new InfoDialogRunnable(), 1500L);
        }
    }

    // Show the menu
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

    // On menu item selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean hasValidKey;
        int id = item.getItemId();
        // Handled ids return true after the switch; any other id returns the superclass result.
        switch (id) {
            case R.id.menu_moreapp:
                // Let's launch Google Play for more apps
                final String PUBLISHER = Uri.parse(getString(R.string.publisher_name)).toString();
                final String query = "market://search?q=pub:"+ PUBLISHER;
                Intent i1 = new Intent(Intent.ACTION_VIEW);
                i1.setData(Uri.parse(query));
                startActivity(i1);
                break;
            case R.id.menu_share:
                final String shareMsg = getString(R.string.share_msg);
                // Strips the HTML markup so the shared plain text is the app name, a newline, then
                // the message.
                String MyText = Html.fromHtml(shareMsg).toString();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)+"\n"+MyText);

                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            default:
                hasValidKey = super.onOptionsItemSelected(item);
                return hasValidKey;
        }

        return true;

    }

    /**
     * The ad is paused before the superclass call and resumed after it in onResume, matching the
     * lifecycle order.
     */
    @Override
    public void onPause() {
        // Pause StartApp Native AD
        if (ad != null)
            ad.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume StartApp Native AD
        if (ad != null)
            ad.onResume();
    }

}
