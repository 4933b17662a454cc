/*
 * Static helpers that each read or write one key in a single private SharedPreferences file named
 * after the package. No state is held between calls; each method fetches the preferences again.
 * Every setter writes with commit, which blocks until the write finishes and returns whether it
 * succeeded. Getters return a fixed default when a key has never been written, and these defaults
 * differ per key.
 */
package com.veltevia.laguwayangfull.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Store and retrieve various app preferences
 * 
 */
public class AppPrefs {

	public static boolean setIs5Stars(Context context, boolean isStar) {
		SharedPreferences prefs = context.getSharedPreferences(
				"com.veltevia.laguwayangfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_5_stars", isStar);
		return editor.commit();
	}
	public static boolean is5Stars(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguwayangfull",
				Context.MODE_PRIVATE);
		// Defaults to false until setIs5Stars has stored a value.
		return preferences.getBoolean("is_5_stars", false);
	}
	/**
	 * Has no matching getter in this class; ListMainMp3Fragment writes false here after it caches
	 * a catalog response.
	 */
	public static boolean setSaveLoadingMp3(Context context, boolean save) {
		SharedPreferences prefs = context.getSharedPreferences(
				"com.veltevia.laguwayangfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("save_LoadingMp3", save);
		return editor.commit();
	}
	public static boolean setNumLaunch(Context context, int num) {
		SharedPreferences prefs = context.getSharedPreferences(
				"com.veltevia.laguwayangfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("num_launch", num);
		return editor.commit();
	}
	public static boolean setNumberOfExistsDownload(Context context, int num) {
		SharedPreferences prefs = context.getSharedPreferences(
				"com.veltevia.laguwayangfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The key is spelled NeumberOfExistsDownload, and getNumberOfExistsDownload reads the same
		// spelling, so both must change together.
		editor.putInt("NeumberOfExistsDownload", num);
		return editor.commit();
	}
	public static int getNumberOfExistsDownload(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguwayangfull",
				Context.MODE_PRIVATE);
		// Returns 10 when no count has been stored, not 0.
		return preferences.getInt("NeumberOfExistsDownload", 10);
	}
	public static int getNumLaunch(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguwayangfull",
				Context.MODE_PRIVATE);
		// Returns 0 until setNumLaunch has been called.
		return preferences.getInt("num_launch", 0);
	}
	/**
	 * Set lastPlayedDate value
	 * 
	 * @param context
	 */
	public static boolean setLastPlayedDate(Context context, int orderBy) {
		SharedPreferences prefs = context.getSharedPreferences(
				"com.veltevia.laguwayangfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Stores the given int as it is under last_played_date; despite its name, orderBy is just
		// the value written.
		editor.putInt("last_played_date", orderBy);
		return editor.commit();
	}

	/**
	 * Save tag fragment value
	 * 
	 * @param context
	 */
	public static boolean setTagFragment(Context context, int orderBy) {
		SharedPreferences prefs = context.getSharedPreferences(
				"com.veltevia.laguwayangfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Written under tag_fragment; this class has no getter for that key.
		editor.putInt("tag_fragment", orderBy);
		return editor.commit();
	}

	public static int getLastPlayedDate(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguwayangfull",
				Context.MODE_PRIVATE);
		// Returns 0 when nothing has been stored.
		return preferences.getInt("last_played_date", 0);
	}

	public static boolean setShufflePlay(Context context, boolean shufflePlay) {
		SharedPreferences prefs = context.getSharedPreferences(
				"com.veltevia.laguwayangfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_shuffle_play", shufflePlay);
		return editor.commit();
	}
	public static boolean setReplayingPlay(Context context, int replaying) {
		SharedPreferences prefs = context.getSharedPreferences(
				"com.veltevia.laguwayangfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("is_replaying_play", replaying);
		return editor.commit();
	}
	public static boolean setSoundcloudApi(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences(
				"com.veltevia.laguwayangfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Passing null removes the key, so getSoundcloudApi then returns null again.
		editor.putString("api_player_soundcloud", value);
		return editor.commit();
	}
	public static int getReplayingPlay(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguwayangfull",
				Context.MODE_PRIVATE);
		// Defaults to 1, unlike the other int keys here, which default to 0, or 10 for the
		// download count.
		return preferences.getInt("is_replaying_play", 1);
	}
	
	/**
	 * This class has no setter for StartAppID, so the value is present only if other code writes
	 * this file; it returns null otherwise.
	 */
	public static String getStartAppId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguwayangfull",
				Context.MODE_PRIVATE);
		return preferences.getString("StartAppID", null);
	}
	public static boolean isStartAppIdUsed(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguwayangfull",
				Context.MODE_PRIVATE);
		// Defaults to false when the flag has never been written.
		return preferences.getBoolean("StartAppID_IsUse", false);
	}
	public static String getSoundcloudApi(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguwayangfull",
				Context.MODE_PRIVATE);
		// Returns null until setSoundcloudApi stores a value.
		return preferences.getString("api_player_soundcloud", null);
	}
	public static boolean isShufflePlay(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguwayangfull",
				Context.MODE_PRIVATE);
		return preferences.getBoolean("is_shuffle_play", false);
	}
	public static boolean isShowMessageToApp(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguwayangfull",
				Context.MODE_PRIVATE);
		return preferences.getBoolean("showMessageToAPP", false);
	}
	/**
	 * The parameter is named shufflePlay but is written under showMessageToAPP, the key that
	 * isShowMessageToApp reads.
	 */
	public static boolean setShowMessageToApp(Context context, boolean shufflePlay) {
		SharedPreferences prefs = context.getSharedPreferences(
				"com.veltevia.laguwayangfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("showMessageToAPP", shufflePlay);
		return editor.commit();
	}
}
