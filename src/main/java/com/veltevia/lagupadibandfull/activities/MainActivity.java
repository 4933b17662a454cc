/*
 * Hosts the app's bottom navigation, building a new fragment for each tab and handing it to the
 * support fragment manager with the frame_content container, and shows a smart banner through
 * AdManager. On start it reads the stored launch count and, after a 1.5 second delay, shows either
 * a rating dialog or an info dialog. The launch count only grows when the user leaves with a
 * double back press, and the choices made in the dialogs set AppPrefs flags that decide which
 * dialog, if any, appears on later starts. StartApp ads are optional and follow pause and resume.
 */
package com.veltevia.lagupadibandfull.activities;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagupadibandfull.fragmen.AboutUsFragment;
import com.veltevia.lagupadibandfull.fragmen.AlbumMp3Fragment;
import com.veltevia.lagupadibandfull.fragmen.ListAlbumPlaylist;
import com.veltevia.lagupadibandfull.fragmen.ListDownloadedFragment;
import com.veltevia.lagupadibandfull.fragmen.ListMainMp3Fragment;
import com.veltevia.lagupadibandfull.prefs.AppPrefs;
import com.veltevia.lagupadibandfull.i.PackageVerifier;
import com.veltevia.lagupadibandfull.parser.AdManager;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so one instance is shared and reachable from other classes; each onCreate replaces
     * it when the package check passes.
     */
    public static AdManager adBanner;

    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener=new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Fragment theFragment=null;
            switch (item.getItemId()){
                case R.id.navigation_home:
                    theFragment=new ListMainMp3Fragment();
                    break;
                case R.id.navigation_album_mp3:
                    theFragment=new AlbumMp3Fragment();
                    break;
                case R.id.navigation_playlist:
                    theFragment=new ListAlbumPlaylist();
                    break;
                case R.id.navigation_notifications:
                    theFragment=new AboutUsFragment();
                    break;
                case R.id.navigation_download:
                    theFragment=new ListDownloadedFragment();
                    break;
            }//END switch (item.getItemId()){
            // The item is checked here by hand because the listener returns false, which tells
            // BottomNavigationView not to mark the selection itself.
            item.setChecked(true);
            if (theFragment!=null) {
                getSupportFragmentManager().a().a(R.id.frame_content, theFragment).c();
            }//END if (theFragment!=null) {


            return false;
        }//END public boolean onNavigationItemSelected(@NonNull MenuItem item) {
    };


    /**
     * Number of earlier launches read from AppPrefs in onCreate; onBackPressed stores it plus one
     * when the user exits.
     */
    private int launchCount=0;
    /**
     * Set in onDestroy so a delayed RatingDialogRunnable can tell the activity is gone.
     */
    private boolean destroyed=false;

    private void showRatingDialog(){
        LayoutInflater layoutInflater=LayoutInflater.from(this);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);


        builder.setTitle(null);
        final View dialogView=layoutInflater.inflate(R.layout.dialog_rate,null,false);
        RatingBar ratingBar=(RatingBar)dialogView.findViewById(R.id.ratingBar);
        // The rating is reset before the listener is attached, so this call does not trigger it.
        ratingBar.setRating(0);

        // Not cancelable, so changing the rating is the only way to close it.
        builder.setCancelable(false);
        builder.setView(dialogView);
        final AlertDialog ratingDialog=builder.create();
        ratingDialog.show();

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Only a full five stars opens this package's store page and records the five-star
                // flag, which keeps the rating dialog from appearing again; any lower rating just
                // thanks the user, and both paths close the dialog.
                if (v==5.0f){
                    String packageName=MainActivity.this.getPackageName();
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW",Uri.parse("market://details?id="+packageName)));
                    AppPrefs.setFiveStars(MainActivity.this,true);
                }else {
                    Toast.makeText(MainActivity.this,"Thanks for your rating",Toast.LENGTH_LONG).show();
                }

                ratingDialog.dismiss();
            }//END public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        });

    }//END private void showRatingDialog(){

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
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // onAny runs for any button, so the checkbox state is saved whichever
                        // button is pressed; a checked box stops onCreate from posting this dialog
                        // again.
                        AppPrefs.setShowMessageToApp(MainActivity.this,dialog.isPromptCheckBoxChecked());
                    }
                })
                .checkBoxPrompt("Jangan tampilkan lagi.",false,null)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                    }
                })
                .show();
    }


    class RatingDialogRunnable implements Runnable{
        @Override
        public void run() {
            // The dialog is posted with a delay, so the activity may already be finishing or
            // destroyed when it runs. Showing a dialog then would attach to a window that is going away.
            if (!MainActivity.this.isFinishing() && !destroyed) {
                MainActivity.this.showRatingDialog();
            }
        }
    }//END class RatingDialogRunnable implements Runnable{

    class InfoDialogRunnable implements Runnable{
        @Override
        public void run() {
            if (!MainActivity.this.isFinishing()) {
                MainActivity.this.showInfoDialog();
            }
        }
    }//END class InfoDialogRunnable implements Runnable{


    //Platform stuff

    boolean exitPressed =false;
    @Override
    public void onBackPressed(){
        // Two presses within two seconds exit: the first sets exitPressed and posts a reset after
        // 2000 ms, the second saves the incremented launch count and lets the activity close. For
        // example launchCount 7 is saved as 8, so the next start qualifies for the rating dialog.
        if (exitPressed){
            AppPrefs.setNumLaunch(this,launchCount+1);
            super.onBackPressed();
        }else{
            exitPressed =true;
            Toast.makeText(this,"Please click BACK again to exit",Toast.LENGTH_SHORT).show();
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPressed =false;
                }
            },2000);
        }
    }
//KONEC Platform stuff

    StartAppAd startAppAd=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // StartApp is initialised only when the preference flag is on and an id is stored;
        // otherwise startAppAd stays null.
        if (AppPrefs.isStartAppIdUse(this)) {
            String appId=AppPrefs.getStartAppId(this);
            if (appId!=null){
                StartAppSDK.init(this, appId,new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd=new StartAppAd(this);
            }
        }

        setContentView(R.layout.activity_main);

        //Admanager
        PackageVerifier pv=new PackageVerifier(this);
        if (pv.isValidPackage()){
            adBanner =new AdManager(this);
        }

        RelativeLayout relativeLayout=(RelativeLayout) findViewById(R.id.rel_banner);
        adBanner.showSmartBanner(relativeLayout);

        BottomNavigationView navigationView = (BottomNavigationView) findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(navigationListener);
        // The download tab is removed from the menu when the isdownloaded resource flag is false.
        if (!getResources().getBoolean(R.bool.isdownloaded)){
            Menu menu=navigationView.getMenu();
            menu.removeItem(R.id.navigation_download);
        }
        // The home list fragment is handed over at start, before any tab is tapped.
        getSupportFragmentManager().a().a(R.id.frame_content,new ListMainMp3Fragment()).c();

        //rating dialog state
        launchCount=AppPrefs.getNumLaunch(this);
        // The rating dialog is due when five stars were never given and the launch count is a
        // multiple of 8 (0, 8, 16...), so the very first start, with count 0, shows it instead of
        // the info dialog. Otherwise the info dialog appears unless the user opted out. Both are
        // posted 1500 ms later.
        if (!AppPrefs.isFiveStars(this) && (launchCount % 8)==0){
            Handler handler=new Handler();
            handler.postDelayed(new RatingDialogRunnable(),1500);
        }else {
            if (!AppPrefs.isShowMessageToApp(this)) {
                Handler handler = new Handler();
                handler.postDelayed(new InfoDialogRunnable(), 1500);
            }
        }
        //KONEC rating dialog state
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Set before super so a rating runnable that fires afterwards sees it and does nothing.
        destroyed=true;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case R.id.menu_moreapp:
                String url = "market://search?q=pub:" + Uri.parse(getString(R.string.publisher_name));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            case R.id.menu_share:
                String sShareBody = Html.fromHtml(getString(R.string.share_msg)).toString();
                Intent sIntent = new Intent();
                sIntent.setAction(Intent.ACTION_SEND);
                sIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + sShareBody);
                sIntent.setType("text/plain");
                startActivity(sIntent);
                return true;
        }//END switch(item.getItemId()){
        return super.onOptionsItemSelected(item);
    }//END public boolean onOptionsItemSelected(MenuItem item){

    @Override
    public void onPause() {
        // Pause and resume reach the StartApp ad only when onCreate created it.
        if (startAppAd!=null){
            startAppAd.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (startAppAd!=null){
            startAppAd.onResume();
        }
    }
}//END public class MainActivity extends AppCompatActivity {
