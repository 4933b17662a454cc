/*
 * Main screen: a bottom navigation bar swaps fragments into one content frame, and a smart banner
 * is shown below. The stored launch count decides on start-up whether a rating dialog or an info
 * dialog is posted after a short delay. The launch count is written back only when the user leaves
 * through the double-back gesture. StartApp ads are initialised only when preferences enable them,
 * and the pause and resume callbacks are forwarded to them.
 */
package com.veltevia.laguyovieandnunobandfull.activities;

import android.content.Context;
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
import com.veltevia.laguyovieandnunobandfull.util.AdsManager;
import com.veltevia.laguyovieandnunobandfull.fragmen.AboutUsFragment;
import com.veltevia.laguyovieandnunobandfull.fragmen.AlbumMp3Fragment;
import com.veltevia.laguyovieandnunobandfull.fragmen.ListAlbumPlaylist;
import com.veltevia.laguyovieandnunobandfull.fragmen.ListDownloadedFragment;
import com.veltevia.laguyovieandnunobandfull.fragmen.ListMainMp3Fragment;
import com.veltevia.laguyovieandnunobandfull.prefs.PrefStore;
import com.veltevia.laguyovieandnunobandfull.utils.PackageVerifier;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity {

    // Ads manager
    public static AdsManager bannerAd;


    /**
     * Maps each navigation item to a new fragment instance and replaces the content frame with it.
     * An item with no matching case is still checked, but the frame is left unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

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

            // The item is checked by hand because the listener returns false. Returning false
            // tells BottomNavigationView not to mark the item as selected itself.
            item.setChecked(true);

            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commit();
            }

            return false;
        }

    };

    /**
     * Loaded from preferences in onCreate; onBackPressed stores this value plus one on exit, so
     * the count only rises when the user leaves by double-back.
     */
    private int launchCount = 0;
    StartAppAd startAppAd = null;

    /**
     * Builds a non-cancelable dialog around a rating bar starting at zero. The only way to close
     * it is to change the rating, because the listener dismisses it after any change.
     */
    private void showRatingDialog() {

        final Context context = this;
        final AlertDialog dialog;

        LayoutInflater inflater = LayoutInflater.from(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(null);

        View layout = inflater.inflate(R.layout.dialog_rate, null, false);
        final RatingBar ratingBar = (RatingBar) layout.findViewById(R.id.ratingBar);
        ratingBar.setRating(0f);

        builder.setCancelable(false);
        builder.setView(layout);

        dialog = builder.create();
        dialog.show();

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // Only a full five-star rating opens the store page for this package and records
                // the 5-star flag. Once that flag is set, onCreate no longer schedules this
                // dialog. Any lower rating just shows a thank-you toast.
                if (rating == 5.0f) {
                    String appPackageName = getPackageName(); // package name of the app
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    PrefStore.set5Stars(context, true);
                } else {
                    Toast.makeText(context, "Thanks for your rating", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }

        });
    }

    /**
     * Shows a notice with a "don't show again" checkbox. Whichever button closes the dialog, the
     * checkbox state is saved and checked by onCreate on later starts.
     */
    public void showInfoDialog() {
        new MaterialDialog.Builder(this)
                .title("Info..!")
                .content("Selamat datang di applikasi kami.\r\n" +
                        "Semua kontent di aplikasi ini di kumpulkan dari web public creative commons\r\n" +
                        "Pengembang aplikasi tidak mengupload di server sendiri melainkan apa yang orang bagikan saja\r\n" +
                        "Salam Super Indonesia.")
                .positiveText("OK")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                            // onAny fires for every button, so unchecking the box and pressing OK
                            // saves false, and the notice appears again on the next qualifying
                            // start.
                            PrefStore.setShowMessageToApp(MainActivity.this, dialog.isPromptCheckBoxChecked());
                    }
                })
                .checkBoxPrompt("Jangan tampilkan lagi.", false, null)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }

                })
                .show();
    }

    /**
     * True during the two-second window after a first Back press, when a second press exits the
     * app.
     */
    boolean exitPending = false;

    @Override
    public void onBackPressed() {

        if (exitPending) {
            // The incremented count is saved before exit, so the next start sees launchCount + 1
            // in its modulo check.
            PrefStore.setNumLaunch(this, launchCount + 1);
            super.onBackPressed();
        } else {
            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // Clears the flag after 2000 ms; a second Back press later than that only shows the
            // toast again and restarts the window.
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

        // StartApp
        boolean isStartAppIdUsed = PrefStore.isStartAppIdUsed(this);
        if (isStartAppIdUsed) {
            String id = PrefStore.getStartAppId(this);
            if (id != null) {
                StartAppSDK.init(this, id, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.activity_main);

        // Verify package validity
        PackageVerifier packageVerifier = new PackageVerifier(this);

        if (packageVerifier.isValidPackage()) {
            //Create ads manager
            bannerAd = new AdsManager(this);
        }
        // Show smart banner
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.rel_banner);
        // The banner uses the static bannerAd, which is assigned only inside the package check
        // above.
        bannerAd.showSmartBanner(bannerLayout);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);
        // The download tab appears only when the isdownloaded resource flag is true; otherwise its
        // menu item is removed before the user can select it.
        if (!getResources().getBoolean(R.bool.isdownloaded)) {
            navigation.getMenu().removeItem(R.id.navigation_download);
        }
        // Home content is put in place on every create, without waiting for a navigation
        // selection.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, new ListMainMp3Fragment()).commit();


        // Check if we need to display our rate dialog
        launchCount = PrefStore.getNumLaunch(this);

        // The rating dialog is due when the 5-star flag is unset and the count is a multiple of 8,
        // for example 0, 8 or 16. Any other count falls through to the info notice, unless the
        // user has turned it off. At most one of the two dialogs is posted.
        if(!PrefStore.is5Stars(this) && launchCount % 8 == 0){
            new Handler().postDelayed(new MainActivity.RatingDialogTask(), 1500);
        }else if(!PrefStore.isShowMessageToApp(this) ){
            new Handler().postDelayed(new MainActivity.InfoDialogTask(), 1500);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }



    class RatingDialogTask implements Runnable {

        @Override
        public void run() {

            // The 1500 ms delay may outlast the activity; checking isFinishing avoids showing a
            // dialog on a window that is going away.
            if (!isFinishing()) {
                showRatingDialog();
            }
        }
    }

    class InfoDialogTask implements Runnable {

        @Override
        public void run() {

            if (!isFinishing()) {
                showInfoDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // Display more apps
            case R.id.menu_moreapp:
                Uri publisherName = Uri.parse(getString(R.string.publisher_name));
                String moreAppUrl = "market://search?q=pub:" + publisherName;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(moreAppUrl));
                startActivity(intent);
                break;
            // Share app
            case R.id.menu_share:
                String shareMsg = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent pictureIntent = new Intent();
                pictureIntent.setAction(Intent.ACTION_SEND);
                pictureIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + shareMsg);
                pictureIntent.setType("text/plain");
                startActivity(pictureIntent);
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
