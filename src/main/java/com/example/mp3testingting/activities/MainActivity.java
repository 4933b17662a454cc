/*
 * Hosts the main screen. A bottom navigation bar swaps fragments into frame_content, a banner
 * fills rel_banner, and the options menu offers more-apps and share links. onCreate also reads a
 * stored launch count and, after 1.5 seconds, shows either a rating prompt or an info message,
 * depending on stored preferences. The launch count rises only when the user exits with a double
 * back press. A five-star rating stores a flag that stops further rating prompts.
 */
package com.example.mp3testingting.activities;

import android.annotation.SuppressLint;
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
import com.example.mp3testingting.helper.AdManager;
import com.example.mp3testingting.fragmen.AboutUsFragment;
import com.example.mp3testingting.fragmen.AlbumMp3Fragment;
import com.example.mp3testingting.fragmen.ListAlbumPlaylist;
import com.example.mp3testingting.fragmen.ListDownloadedFragment;
import com.example.mp3testingting.fragmen.ListMainMp3Fragment;
import com.example.mp3testingting.settings.PreferenceHelper;
import com.example.mp3testingting.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends AppCompatActivity {

	/**
	 * The rating prompt appears when the stored launch count is a multiple of this: counts 0, 8
	 * and 16 prompt, while 1 to 7 do not.
	 */
	private static final int LAUNCHES_UNTIL_PROMPT = 8;

	/**
	 * Static, so it is shared across instances and outlives a single activity; each onCreate
	 * reassigns it only when PackageVerifier accepts the package.
	 */
	public static AdManager bannerAd;

	/**
	 * Each known item builds a new fragment and replaces frame_content with it; an unknown id
	 * leaves the current fragment. Returning false leaves the selected state to the explicit
	 * setChecked call.
	 */
	private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener(){
		@SuppressWarnings("StatementWithEmptyBody")
		@Override
		public boolean onNavigationItemSelected(MenuItem item) {
			Fragment fragment = null;
			int id = item.getItemId();
			switch (id) {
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
			if (fragment != null)
				getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commit();
			return false;
		}
	};

	/**
	 * Posted with a delay from onCreate; the isFinishing check keeps a dialog off an activity that
	 * started closing in the meantime.
	 */
	class RateDialogRunnable implements Runnable {
		@Override
		public void run() {
			if(!isFinishing()) {
				showRateDialog();
			}
		}
	}

	class InfoDialogRunnable implements Runnable {
		@Override
		public void run() {
			if(!isFinishing()) {
				showInfoDialog();
			}
		}
	}

	/**
	 * Filled from preferences in onCreate; onBackPressed writes it back plus one when the user
	 * exits.
	 */
	private int launchCount = 0;

	StartAppAd startAppAd = null;

	private void showRateDialog() {
		final LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(null);
		@SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_rate, null, false);
		RatingBar rb = (RatingBar) view.findViewById(R.id.ratingBar);
		rb.setRating(0);

		builder.setCancelable(false);
		builder.setView(view);

		final AlertDialog dialog = builder.create();
		dialog.show();

		rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			public void onRatingChanged(RatingBar ratingBar,
										float rating, boolean fromUser) {
				if(rating == 5) {
					String packageName = getPackageName();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
					PreferenceHelper.set5Stars(MainActivity.this, true);
				} else { Toast.makeText(MainActivity.this, "Thanks for your rating", Toast.LENGTH_LONG).show(); }
				dialog.dismiss();
			}
		});
	}

	/**
	 * The checkbox state is saved by onAny on any button press; once it is saved as checked,
	 * onCreate no longer posts this message.
	 */
	public void showInfoDialog()
	{
		String msg = "Selamat datang di applikasi kami.\r\nSemua kontent di aplikasi ini di kumpulkan dari web public creative commons\r\nPengembang aplikasi tidak mengupload di server sendiri melainkan apa yang orang bagikan saja\r\nSalam Super Indonesia.";
		MaterialDialog dialog = new MaterialDialog.Builder(this)
				.title("Info..!")
				.content(msg)
				.positiveText("OK")
				.onAny(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						PreferenceHelper.setShowMessageToApp(MainActivity.this, dialog.isPromptCheckBoxChecked());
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
	 * Set by the first back press and cleared by a runnable posted 2000 ms later; a second press
	 * within that window exits.
	 */
	boolean backPressedOnce = false;

	@Override
	public void onBackPressed() {
		if (backPressedOnce) {
			// Only a confirmed exit counts as a launch. A stored count of 7 becomes 8 here, so the
			// next onCreate shows the rating prompt.
			PreferenceHelper.setLaunchCount(this, launchCount + 1);
			super.onBackPressed();
		} else {
			backPressedOnce = true;
			Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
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
		// Same StartApp setup as the playlist screen: initialisation happens only when enabled
		// with a non-null id.
		if(PreferenceHelper.isStartAppIdUsed(this)) {
			String appId = PreferenceHelper.getStartAppId(this);
			if(appId != null) {
				StartAppSDK.init(this, appId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
				startAppAd = new StartAppAd(this);
			}
		}

		setContentView(R.layout.activity_main);

		PackageVerifier packageVerifier = new PackageVerifier(this);
		if (packageVerifier.isPackageValid()) {
			bannerAd = new AdManager(this);
		}

		RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.rel_banner);
		bannerAd.showBanner(linearLayout);

		BottomNavigationView navigation = (BottomNavigationView)findViewById(R.id.navigation);
		navigation.setOnNavigationItemSelectedListener(navigationListener);

		// When the isdownloaded resource is false, the download tab is removed from the menu
		// before the screen shows.
		boolean isDownload = getResources().getBoolean(R.bool.isdownloaded);
		if(!isDownload){
			Menu menu = navigation.getMenu();
			menu.removeItem(R.id.navigation_download);
		}

		// The home list is shown at start directly, without going through the navigation listener.
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, new ListMainMp3Fragment()).commit();

		launchCount = PreferenceHelper.getLaunchCount(this);

		// Without the five-star flag, a count divisible by 8 shows the rating prompt and skips the
		// info message for that launch. With the flag, only the info message can appear. For
		// example, count 16 shows the rating prompt, and count 3 shows the info message unless it
		// was turned off.
		if (!PreferenceHelper.is5Stars(this)) {

			if (launchCount % LAUNCHES_UNTIL_PROMPT == 0) {
				new Handler().postDelayed(new RateDialogRunnable(), 1500);
			} else if (!PreferenceHelper.isShowMessageToApp(this)) {
				new Handler().postDelayed(new InfoDialogRunnable(), 1500);
			}
		}
		else if (!PreferenceHelper.isShowMessageToApp(this)) {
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
		// Handle action bar item clicks here.
		boolean result = true;
		// Same handling as the playlist screen, but with no Up case, so the home item falls
		// through to the superclass.
		switch (item.getItemId()) {
			case R.id.menu_moreapp:
				final Uri devName =  Uri.parse(getString(R.string.publisher_name));
				String url = "market://search?q=pub:" + devName;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				break;
			case R.id.menu_share:
				String text = Html.fromHtml(getString(R.string.share_msg)).toString();
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + text);
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onPause() {
		// StartApp is paused before the activity pauses and resumed after it resumes, matching
		// onResume below.
		if(startAppAd != null) startAppAd.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(startAppAd != null) startAppAd.onResume();
	}
}
