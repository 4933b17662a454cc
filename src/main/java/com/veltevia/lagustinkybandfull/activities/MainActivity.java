/*
 * Hosts the app's main screen: a bottom navigation bar that shows one of five fragments in
 * frame_content, a banner ad area, and the options menu for sharing and publisher search. onCreate
 * shows the home list fragment first and hides the downloads tab when the isdownloaded resource is
 * false. It then reads the stored launch count. When that count is a multiple of 8 and no
 * five-star rating is recorded, a rating dialog appears after 1.5 seconds; otherwise an info
 * dialog appears unless the user opted out of it. The launch count is saved as one higher only
 * when the user exits with a double back press.
 */
package com.veltevia.lagustinkybandfull.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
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
import com.veltevia.lagustinkybandfull.util.AdManager;
import com.veltevia.lagustinkybandfull.fragmen.AboutUsFragment;
import com.veltevia.lagustinkybandfull.fragmen.AlbumMp3Fragment;
import com.veltevia.lagustinkybandfull.fragmen.ListAlbumPlaylist;
import com.veltevia.lagustinkybandfull.fragmen.ListDownloadedFragment;
import com.veltevia.lagustinkybandfull.fragmen.ListMainMp3Fragment;
import com.veltevia.lagustinkybandfull.prefs.AppPrefs;
import com.veltevia.lagustinkybandfull.util2.PackageVerifier;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so other classes can reach the same helper; it is set only when PackageVerifier
     * accepts the package, and each onCreate that passes the check replaces it.
     */
    public static AdManager bannerAd;

    /**
     * Builds a new fragment for the tapped tab, so the chosen screen starts fresh each time; an
     * unknown item id leaves fragment null and nothing new is shown.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {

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

                    // The item is checked by hand because the listener returns false, which tells
                    // BottomNavigationView not to mark the item selected itself.
                    item.setChecked(true);

                    // show the selected fragment
                    if (fragment != null) {
                        getSupportFragmentManager().a().a(R.id.frame_content, fragment).c();
                    }

                    return false;
                }
            };


    /**
     * Read from AppPrefs in onCreate; on a double-back exit it is written back plus one.
     */
    private int launchCount = 0;

    StartAppAd startAppAd = null;

    /**
     * Shows a non-cancelable rating dialog with the bar reset to zero; the first rating change
     * closes it.
     */
    private void showRateDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.
                Builder(this);
        alertDialogBuilder.setTitle(null);
        final View dialogView = li.inflate(R.layout.dialog_rate, null, false);
        final RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingBar);
        ratingBar.setRating(0);
        // show Dialog
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(dialogView);
        final android.support.v7.app.AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Only a full five stars opens this package's store page through a market: URI and
                // records 5Stars, which stops the rate dialog on later launches; a rating of 4,
                // for example, only shows a thanks toast.
                if (v == 5) {
                    String strAppLink = "";
                    strAppLink = getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + strAppLink)));
                    AppPrefs.set5Stars(MainActivity.this, true);
                }
                else
                {
                    Toast.makeText(MainActivity.this, "Thanks for your rating", Toast.LENGTH_LONG).show();
                }
                alertD.dismiss();
            }
        });
    }

    /**
     * Info dialog with a "don't show again" checkbox; pressing any button stores the checkbox
     * state as MessageShown, so checking it stops onCreate from showing the dialog on later
     * launches.
     */
    public void showInfoDialog() {
        String text = "Selamat datang di applikasi kami.\r\n" +
                "Semua kontent di aplikasi ini di kumpulkan dari web public creative commons\r\n" +
                "Pengembang aplikasi tidak mengupload di server sendiri melainkan apa yang orang bagikan saja\r\n"+
                "Salam Super Indonesia.";

        new MaterialDialog.Builder(this)
                .title("Info..!")
                .content(text)
                .positiveText("OK")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AppPrefs.setMessageShown(MainActivity.this, dialog.isPromptCheckBoxChecked());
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
     * Double-back exit: the first press sets exitPending and shows a toast, and a second press
     * within 2000 ms saves the count and exits; once the delay passes, the flag clears and the
     * next press starts over.
     */
    @Override
    public void onBackPressed(){
        if(exitPending)
        {
            // This is the only place the incremented count is stored, so leaving the app any other
            // way does not raise it.
            AppPrefs.setLaunchCount(this, launchCount + 1);
            super.onBackPressed();
        }

        else
        {
            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);//change time delay here
        }
    }

    /**
     * Touched only on the main thread, by onBackPressed and by the runnable it posts through a
     * Handler made on that thread.
     */
    boolean exitPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // StartApp is set up before setContentView, as in the playlist screen.
        super.onCreate(savedInstanceState);

        //Code for StartApp
        if(AppPrefs.getStartAppIdInUse(this)) {
            String startAppId = AppPrefs.getStartAppId(this);
            if(startAppId!=null) {
                StartAppSDK.init(this, startAppId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(this);
            }
        }

        setContentView(R.layout.activity_main);

        PackageVerifier packageVerifier = new PackageVerifier(this);
        if(packageVerifier.isPackageValid())
            bannerAd = new AdManager(this);

        RelativeLayout rel_layout = (RelativeLayout) findViewById(R.id.rel_banner);
        bannerAd.showSmartBanner(rel_layout);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);

        // The isdownloaded boolean resource decides whether the downloads tab exists; when it is
        // false, the item is removed from the menu before the user sees it.
        boolean showDownloads = getResources().getBoolean(R.bool.isdownloaded);

        if (!showDownloads) {
            navigation.getMenu().removeItem(R.id.navigation_download);
        }

        // load starting fragment
        getSupportFragmentManager().a().a(R.id.frame_content, new ListMainMp3Fragment()).c();
        // Holds the count saved by the last double-back exit; the home list fragment has already
        // been requested above, independent of the navigation listener.
        launchCount = AppPrefs.getLaunchCount(this);

        // The rate dialog takes priority: a count of 0, 8 or 16 with no five-star rating shows it,
        // while a count of 3 shows the info dialog unless MessageShown is set. Either dialog is
        // posted 1500 ms later.
        if (!AppPrefs.get5Stars(this) && (launchCount % 8 == 0)) {
            new Handler().postDelayed(new ShowRateRunnable(), 1500);
        }else if (!AppPrefs.getMessageShown(this)) {
            new Handler().postDelayed(new ShowInfoRunnable(), 1500);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);

        return true;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles share and publisher search the same way as the playlist screen, with no home
        // case; unhandled ids go to the superclass.
        boolean action = true;

        switch (item.getItemId())
        {
            case R.id.menu_share:
                String aboutApp;

                aboutApp = getString(R.string.share_msg);

                // Change HTML string to Spanned
                Spanned result = Html.fromHtml(aboutApp);

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + result.toString());
                share.setType("text/plain");
                startActivity(share);
                break;
            case R.id.menu_moreapp:
                String moreApps = "market://search?q=pub:";
                String magicWord = getString(R.string.publisher_name);
                Uri uri = Uri.parse(magicWord);

                String url = moreApps + uri;

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;
            default:
                action = super.onOptionsItemSelected(item);
                break;
        }

        return action;
    }

    @Override
    public void onPause() {
        if(startAppAd != null)
            startAppAd.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(startAppAd != null)
            startAppAd.onResume();
    }

    /**
     * Because it runs after a delay, it checks isFinishing so no dialog opens on an activity that
     * is already closing.
     */
    class ShowRateRunnable implements Runnable {

        @Override
        public void run() {
            if(!MainActivity.this.isFinishing())
                showRateDialog();
        }
    }

    /**
     * Same delayed guard as ShowRateRunnable, but for the info dialog.
     */
    class ShowInfoRunnable implements Runnable {

        @Override
        public void run() {
            if(!MainActivity.this.isFinishing())
                showInfoDialog();
        }
    }
}
