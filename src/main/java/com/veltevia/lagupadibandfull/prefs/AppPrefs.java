/*
 * Static accessors over one private SharedPreferences file. They store player settings, download
 * and launch counters, rating and message flags, and an ad ID. Each setter writes a single key and
 * saves it with commit, so the caller gets a success flag after a synchronous write. Each getter
 * returns a fixed default when its key is absent. Some keys only have a setter here, and others
 * only a getter.
 */
package com.veltevia.lagupadibandfull.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
	/**
	 * Every key below shares this file name. Renaming it would make all previously saved values
	 * unreachable.
	 */
	private static String PREFS_NAME = "com.veltevia.lagupadibandfull";

	public static boolean setSoundcloudApi(Context ctx, String val) {
		SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("api_player_soundcloud", val);
		// commit writes to disk before returning, unlike apply, and returns false if the write
		// fails.
		return editor.commit();
	}

	public static String getSoundcloudApi(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString("api_player_soundcloud", null);
	}

	public static boolean setNumberOfExistsDownload(Context ctx, int val) {
		SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The key is spelled "NeumberOfExistsDownload", and the getter uses the same spelling.
		// Changing one spelling without the other would lose stored values.
		editor.putInt("NeumberOfExistsDownload", val);
		return editor.commit();
	}

	public static int getNumberOfExistsDownload(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getInt("NeumberOfExistsDownload", 10);
	}

	/**
	 * This class only reads the ID and its use flag; nothing here writes them.
	 */
	public static String getStartAppId(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString("StartAppID", null);
	}

	public static boolean isStartAppIdUse(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean("StartAppID_IsUse", false);
	}

	public static boolean setLastPlayedDate(Context ctx, int val) {
		SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("last_played_date", val);
		return editor.commit();
	}

	public static int getLastPlayedDate(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getInt("last_played_date", 0);
	}

	public static boolean setShufflePlay(Context ctx, boolean val) {
		SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("is_shuffle_play", val);
		return editor.commit();
	}

	public static boolean isShufflePlay(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean("is_shuffle_play", false);
	}

	/**
	 * No getter for this key exists here. ListMainMp3Fragment sets it to false after caching a
	 * server response.
	 */
	public static boolean setSavedLoadingMp3(Context ctx, boolean val) {
		SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("save_LoadingMp3", val);
		return editor.commit();
	}

	public static boolean setShowMessageToApp(Context ctx, boolean val) {
		SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("showMessageToAPP", val);
		return editor.commit();
	}

	public static boolean isShowMessageToApp(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean("showMessageToAPP", false);
	}

	public static boolean setReplayingPlay(Context ctx, int val) {
		SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("is_replaying_play", val);
		return editor.commit();
	}

	public static int getReplayingPlay(Context ctx) {
		// Defaults to 1, not 0, when unset.
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getInt("is_replaying_play", 1);
	}

	/**
	 * This class writes tag_fragment but has no getter for it.
	 */
	public static boolean setTagFragment(Context ctx, int val) {
		SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("tag_fragment", val);
		return editor.commit();
	}

	public static boolean setFiveStars(Context ctx, boolean val) {
		SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("is_5_stars", val);
		return editor.commit();
	}

	public static boolean isFiveStars(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean("is_5_stars", false);
	}

	public static boolean setNumLaunch(Context ctx, int val) {
		SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("num_launch", val);
		return editor.commit();
	}

	public static int getNumLaunch(Context ctx) {
		// A fresh install reads 0 launches.
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getInt("num_launch", 0);
	}
}
