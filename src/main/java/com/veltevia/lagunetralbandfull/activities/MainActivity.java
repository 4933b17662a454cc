/*
 * Hosts the main screen. A bottom navigation bar swaps fragments into frame_content, starting with
 * ListMainMp3Fragment, and a banner is placed in rel_banner. In onCreate the stored launch count
 * is read, and after a 1.5 second delay either a rating prompt or an info dialog is shown; the
 * incremented count is written back only when the user leaves with a double back press. adManager
 * is a static field, so other classes can reach it without an instance, and the StartApp object,
 * when present, receives pause and resume.
 */
package com.veltevia.lagunetralbandfull.activities;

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
import com.veltevia.lagunetralbandfull.fragmen.AboutUsFragment;
import com.veltevia.lagunetralbandfull.fragmen.AlbumMp3Fragment;
import com.veltevia.lagunetralbandfull.fragmen.ListAlbumPlaylist;
import com.veltevia.lagunetralbandfull.fragmen.ListDownloadedFragment;
import com.veltevia.lagunetralbandfull.fragmen.ListMainMp3Fragment;
import com.veltevia.lagunetralbandfull.preferences.AppPreferences;
import com.veltevia.lagunetralbandfull.util.PackageVerifier;
import com.veltevia.lagunetralbandfull.parser.AdManager;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity {


    public static AdManager adManager;
    StartAppAd startAppAd = null;
    /**
     * Set by the first back press and cleared again 2000 ms later; a second press while it is set
     * exits.
     */
    boolean backPressedOnce = false;
    /**
     * Launch count read from preferences in onCreate; onBackPressed saves this value plus one.
     */
    private int visitCount = 0;
    /**
     * Creates a new fragment for the chosen tab and places it in frame_content; an unlisted id
     * leaves fragment null, and nothing is swapped. The item is checked here by hand, and false is
     * returned, so the view does not mark the item as selected by itself.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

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

            item.setChecked(true);

            if (fragment != null) {
                getSupportFragmentManager().a()
                        .a(R.id.frame_content, fragment).c();
            }
            return false;
        }
    };

    /**
     * Shows a non-cancelable dialog with a star bar that starts at zero, so only a rating closes
     * it. Exactly five stars opens the app's store page and stores the five-star flag, which stops
     * later prompts; any other value only shows a thank-you toast.
     */
    private void showRatingDialog() {

        LayoutInflater li = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        View promptsView = li.inflate(R.layout.dialog_rate, null, false);
        final RatingBar ratingStars = (RatingBar) promptsView.findViewById(R.id.ratingBar);
        ratingStars.setRating(0);
        builder.setCancelable(false);
        builder.setView(promptsView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The listener dismisses the dialog on the first rating change, so each dialog takes only
        // one rating.
        ratingStars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating == 5) {
                    String appPackage = getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
                    AppPreferences.set5Stars(MainActivity.this, true);

                } else {
                    Toast.makeText(MainActivity.this, "Thanks for your rating", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the welcome notice with a "don't show again" checkbox. onAny runs for any button and
     * stores the checkbox state. onCreate later reads that state, so a checked box stops this
     * dialog on later launches.
     */
    public void showInfoDialog() {

        new MaterialDialog.Builder(this)
                .title("Info..!")
                .content("Selamat datang di applikasi kami.\r\n" +
                        "Semua kontent di aplikasi ini di kumpulkan dari web public creative commons\r\n" +
                        "Pengembang aplikasi tidak mengupload di server sendiri melainkan apa yang orang bagikan saja\r\n" +
                        "Salam Super Indonesia.")
                .positiveText("OK").onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //Mengatur agar tidak lagi menampilkan info saat menjalankan applikasi
                        AppPreferences.setShowMessageToApp(MainActivity.this,
                                dialog.isPromptCheckBoxChecked());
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
     * The first press shows a toast and arms backPressedOnce for 2000 ms, and a second press
     * within that time saves visitCount + 1 and exits. Example: a stored count of 7 is saved as 8,
     * so the next launch reads 8 and qualifies for the rating prompt.
     */
    @Override
    public void onBackPressed() {

        if (backPressedOnce) {
            //Save the number of time user vising app
            AppPreferences.setNumLaunch(this, visitCount + 1);
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(MainActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialised before setContentView, and only when enabled and a stored id
        // exists; otherwise startAppAd stays null.
        if (AppPreferences.isStartAppIdUse(this)) {
            String startAppId = AppPreferences.getStartAppId(this);
            if (startAppId != null) {
                StartAppSDK.init(this, startAppId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.activity_main);

        // adManager is assigned only when the package check passes.
        PackageVerifier pv = new PackageVerifier(this);
        if (pv.isPackageValid()) {
            adManager = new AdManager(MainActivity.this);
        }

        RelativeLayout rbanner = findViewById(R.id.rel_banner);
        adManager.showSmartBanner(rbanner);

        BottomNavigationView navigation = findViewById(R.id.navigation);

        navigation.setOnNavigationItemSelectedListener(navigationListener);

        //If we want the downloaded list to exclude remove it from the navigation view menu
        if (!getResources().getBoolean(R.bool.isdownloaded)) {
            navigation.getMenu().removeItem(R.id.navigation_download);
        }

        // The home fragment is placed on every call to onCreate, because savedInstanceState is not
        // checked.
        getSupportFragmentManager().a().a(R.id.frame_content,
                new ListMainMp3Fragment()).c();

        //Retrieve the number of time user launched app
        visitCount = AppPreferences.getNumLaunch(this);
        // The rating prompt takes priority. When five stars were never given and visitCount is a
        // multiple of 8 (0, 8, 16, ...), the rating dialog is queued. Otherwise the info dialog is
        // queued, unless the user opted out. A stored count of 0 also qualifies, so in that case
        // the rating prompt wins over the info dialog.
        if (!AppPreferences.is5Stars(this) && visitCount % 8 == 0) {
            //ask for a rating every eighth launch until five stars were given
            new Handler().postDelayed(new RatingDialogRunnable(), 1500);
        } else if (!AppPreferences.isShowMessageToApp(this)) {
            new Handler().postDelayed(new InfoDialogRunnable(), 1500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Same handling as the playlist screen, except there is no home case, so the up id falls
        // through to the superclass.
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.menu_moreapp:
                String query = getString(R.string.publisher_name);

                String url = "market://search?q=pub:" + Uri.parse(query);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;
            case R.id.menu_share:

                String msgText = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + msgText);

                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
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

    /**
     * Posted with a delay from onCreate; it skips the dialog if the activity is already finishing
     * when the delay ends.
     */
    class RatingDialogRunnable implements Runnable {
        @Override
        public void run() {
            if (!isFinishing()) {
                showRatingDialog();
            }
        }
    }

    /**
     * Same delayed pattern for the info dialog, also skipped when the activity is finishing.
     */
    class InfoDialogRunnable implements Runnable {
        @Override
        public void run() {
            if (!isFinishing()) {
                showInfoDialog();
            }
        }
    }
}
