/*
 * Hosts the main screen: a bottom navigation bar that swaps fragments into frame_content, a banner
 * ad, and a delayed rate or info prompt at launch. onCreate reads the stored launch count.
 * launchCount is written back, plus one, only when the user leaves through the double-back exit in
 * onBackPressed. Without a saved five-star rating and with a count that is a multiple of 8, the
 * rate dialog is posted after 1500 ms. Otherwise the info dialog is posted if its flag is off.
 */
package com.veltevia.lagukangenbandfull.activities;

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
import com.veltevia.lagukangenbandfull.util.AdManager;
import com.veltevia.lagukangenbandfull.fragmen.AboutUsFragment;
import com.veltevia.lagukangenbandfull.fragmen.AlbumMp3Fragment;
import com.veltevia.lagukangenbandfull.fragmen.ListAlbumPlaylist;
import com.veltevia.lagukangenbandfull.fragmen.ListDownloadedFragment;
import com.veltevia.lagukangenbandfull.fragmen.ListMainMp3Fragment;
import com.veltevia.lagukangenbandfull.prefs.AppPrefs;
import com.veltevia.lagukangenbandfull.util2.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity {
	/**
	 * Public and static, so other classes can reach the banner manager created here; it is
	 * assigned only when the package check passes.
	 */
	public static AdManager bannerAd;
	/**
	 * Launch count as read in onCreate; the stored value grows only on a confirmed back exit.
	 */
	private int launchCount = 0;
	StartAppAd startAppAd = null;

	/**
	 * Shows a non-cancelable rating dialog that closes as soon as the user picks a rating.
	 */
	private void showRateDialog() {
		LayoutInflater mInflater = LayoutInflater.from(MainActivity.this);
		AlertDialog.Builder d = new AlertDialog.Builder(MainActivity.this);
		d.setTitle(null);
		View view = mInflater.inflate(R.layout.dialog_rate, null, false);
		RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		// Starts at zero so that any tap counts as a change and fires the listener.
		ratingBar.setRating(0);

		d.setCancelable(false);
		d.setView(view);
		final AlertDialog alertDialog = d.create();
		alertDialog.show();

		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
												float rating, boolean fromUser) {

						// Only a full five-star rating opens the store page and sets the five-star
						// flag, which stops the rate prompt in onCreate on later launches; lower
						// ratings only show a toast.
						if (rating == 5.0) {

							String appPackageName = getPackageName(); // getPackageName()
																		// from
																		// Context
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ appPackageName)));

							AppPrefs.setFiveStars(MainActivity.this, true);
						} else {
							Toast.makeText(MainActivity.this,
									"Thanks for your rating",
									Toast.LENGTH_LONG).show();
						}

						// Dismissed in both branches, since the dialog cannot be cancelled by
						// other means.
						alertDialog.dismiss();
					}
				});
	}

	public void showInfoDialog() {
		MaterialDialog infoDialog = new MaterialDialog.Builder(this).title("Info..!")
				.content("Selamat datang di applikasi kami.\r\n" +
						"Semua kontent di aplikasi ini di kumpulkan dari web public creative commons\r\n" +
						"Pengembang aplikasi tidak mengupload di server sendiri melainkan apa yang orang bagikan saja\r\n" +
						"Salam Super Indonesia.")
				.positiveText("OK")
				.checkBoxPrompt("Jangan tampilkan lagi.", false, null)
				.onAny(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// onAny runs for the OK button and saves the checkbox state; a checked box
						// stores true, and onCreate skips the info dialog when that flag is true.
						AppPrefs.setShowMessageToApp(MainActivity.this, dialog.isPromptCheckBoxChecked());
					}
				})
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Posted with a delay from onCreate; the isFinishing check avoids showing a dialog on an
	 * activity that is already closing.
	 */
	class RateDialogTask implements Runnable {
		@Override
		public void run() {
			if (!isFinishing())	showRateDialog();
		}
	}

	class InfoDialogTask implements Runnable {
		@Override
		public void run() {
			if (!isFinishing())	showInfoDialog();
		}
	}

	/**
	 * True for 2000 ms after the first back press; a second press within that window exits.
	 */
	boolean backPressedOnce = false;
	@Override
	public void onBackPressed() {
		// Second press: saves the launch count plus one before the normal back handling closes the
		// activity. Example: a stored count of 7 becomes 8, so the next launch shows the rate
		// prompt.
		if (backPressedOnce) {
			//increment launch count
			AppPrefs.setNumLaunch(this, launchCount + 1);

			super.onBackPressed();
		} else {
			backPressedOnce = true;
			Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
			// Clears the flag after 2000 ms, so a later single press asks again instead of
			// exiting.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					backPressedOnce = false;
				}
			}, 2000);
		}
	}

	private BottomNavigationView.OnNavigationItemSelectedListener navigationListener
			= new BottomNavigationView.OnNavigationItemSelectedListener() {

		@Override
		public boolean onNavigationItemSelected(@NonNull MenuItem item) {
			// Item ids not listed leave selectedFragment null, and the content frame is left
			// unchanged.
			Fragment selectedFragment = null;
			switch (item.getItemId()) {
				case R.id.navigation_home:
					selectedFragment = new ListMainMp3Fragment();
					break;
				case R.id.navigation_album_mp3:
					selectedFragment = new AlbumMp3Fragment();
					break;
				case R.id.navigation_playlist:
					selectedFragment = new ListAlbumPlaylist();
					break;
				case R.id.navigation_download:
					selectedFragment = new ListDownloadedFragment();
					break;
				case R.id.navigation_notifications:
					selectedFragment = new AboutUsFragment();
					break;
			}

			// The item is marked checked here because the listener returns false, which tells the
			// bar not to update the selection itself.
			item.setChecked(true);

			if (selectedFragment != null) {
				getSupportFragmentManager().a()
						.a(R.id.frame_content, selectedFragment)
						.c();
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// StartApp is initialised before the layout is set, and only if the preference enables it
		// and an app id is stored.
		if (AppPrefs.isStartAppIdUsed(MainActivity.this)) {
			//init startapp
			String appId = AppPrefs.getStartAppId(MainActivity.this);

			if (appId != null) {
				StartAppSDK.init(MainActivity.this, appId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
				startAppAd = new StartAppAd(MainActivity.this);
			}
		}

		setContentView(R.layout.activity_main);

		//check if android app still intact
		PackageVerifier verifier = new PackageVerifier(this);

		if (verifier.matchesPackage()) {
			bannerAd = new AdManager(MainActivity.this);
		}

		//banner ad
		RelativeLayout adBanner = (RelativeLayout) findViewById(R.id.rel_banner);
		bannerAd.showSmartBanner(adBanner);

		//bottom navigation
		BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
		navigation.setOnNavigationItemSelectedListener(navigationListener);

		//hide download button
		if (!this.getResources().getBoolean(R.bool.isdownloaded)) {
			navigation.getMenu().removeItem(R.id.navigation_download);
		}

		// Shows the home fragment first, matching the navigation_home tab.
		getSupportFragmentManager().a()
				.a(R.id.frame_content, new ListMainMp3Fragment())
				.c();

		//get launch count
		launchCount = AppPrefs.getNumLaunch(this);
		//if not previously 5 star then start rate dialog
		if (!AppPrefs.isFiveStars(this) && launchCount % 8 == 0) {
			new Handler().postDelayed(new RateDialogTask(), 1500);
		} else if (!AppPrefs.isShowMessageToApp(this)){
			new Handler().postDelayed(new InfoDialogTask(), 1500);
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

		// Handle item selection
		switch (item.getItemId()) {

		case R.id.menu_moreapp: {

			String appUrl = getString(R.string.publisher_name);
			String link = "market://search?q=pub:" + Uri.parse(appUrl);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(link));
			startActivity(i);
			return true;
		}
		case R.id.menu_share: {
			String aplink = Html.fromHtml(getString(R.string.share_msg))
					.toString();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			/** add the share msg here */
			intent.putExtra(
					Intent.EXTRA_TEXT,
					getString(R.string.app_name)
							+ "\n" + aplink);
			intent.setType("text/plain");
			startActivity(intent);
		}

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		// The StartApp ad is paused before super.onPause and resumed after super.onResume, only
		// when it was created.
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
