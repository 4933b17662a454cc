/*
 * Stores app settings as static reads and writes on one private SharedPreferences file, named
 * "com.veltevia.lagusheilaon7bandfull". The class holds no state, and every method fetches the
 * preferences again from the Context it is given. Setters commit synchronously and return the
 * commit result, while getters return a fixed default when a key is absent. Each getter and setter
 * pair must use the same key string. Some keys here are only written (save_LoadingMp3,
 * tag_fragment) and some are only read (StartAppID, StartAppID_IsUse).
 */
package com.veltevia.lagusheilaon7bandfull.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

	public static boolean setShufflePlay(Context ctx, boolean shuffle) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(
			"com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
			);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean("is_shuffle_play", shuffle);
		// commit blocks until the write finishes and returns false if it fails; every setter here
		// follows this pattern.
		return editor.commit();
	}
	
	public static boolean setShowMessageToApp(Context ctx, boolean showMessage) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(
			"com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
			);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean("showMessageToAPP", showMessage);
		return editor.commit();
	}
	
	public static boolean setSoundcloudApi(Context ctx, String apiClientID) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(
			"com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
			);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString("api_player_soundcloud", apiClientID);
		return editor.commit();
	}
	
	public static boolean setExistDownloadCount(Context ctx, int count) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(
			"com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
			);
		SharedPreferences.Editor editor = mPrefs.edit();
		// This key must match its getter character for character, including its spelling.
		editor.putInt("NeumberOfExistsDownload", count);
		return editor.commit();
	}
	
	
	public static int getExistDownloadCount(Context ctx) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(
			"com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
			);
		// Returns 10 when no count has been stored yet.
		return mPrefs.getInt("NeumberOfExistsDownload", 10);
	}
	
	public static boolean setLoadingMp3Saved(Context ctx, boolean loadingSaved) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(
			"com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
			);
		SharedPreferences.Editor editor = mPrefs.edit();
		// Write-only in this class; no getter for this key exists here.
		editor.putBoolean("save_LoadingMp3", loadingSaved);
		return editor.commit();
	}
	
	public static boolean setTagFragment(Context ctx, int id) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(
			"com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
			);
		SharedPreferences.Editor editor = mPrefs.edit();
		// Write-only in this class, like save_LoadingMp3.
		editor.putInt("tag_fragment", id);
		return editor.commit();
	}
	
	public static boolean setNumLaunch(Context ctx, int numLaunch) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(
			"com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
			);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt("num_launch", numLaunch);
		return editor.commit();
	}
	
	public static int getNumLaunch(Context ctx) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(
			"com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
			);
		// Returns 0 before any launch count has been saved, so a first launch reads 0.
		return mPrefs.getInt("num_launch", 0);
	}
	
	public static boolean set5Stars(Context ctx, boolean ratings) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(
			"com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
			);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean("is_5_stars", ratings);
		return editor.commit();
	}
	
	public static boolean setLastPlayedDate(Context ctx, int lastPlayDate) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(
			"com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
			);
		SharedPreferences.Editor editor = mPrefs.edit();
		// Stored as an int, so callers must encode the date into an int themselves.
		editor.putInt("last_played_date", lastPlayDate);
		return editor.commit();
	}
	
	public static boolean setReplayingPlay(Context ctx, int repeat) {
		
		SharedPreferences mPrefs = ctx.getSharedPreferences(
			"com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
			);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt("is_replaying_play", repeat);
		return editor.commit();
	}
	
	public static boolean isShufflePlay(Context ctx) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(
			"com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
			);
		return mPrefs.getBoolean("is_shuffle_play", false);
	}
	
	public static int getReplayingPlay(Context ctx) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(
			"com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
			);
		// Returns 1, not 0, when the repeat setting has never been written.
		return mPrefs.getInt("is_replaying_play", 1);
	}

    public  static boolean isShowMessageToApp(Context ctx) {
        SharedPreferences mPrefs = ctx.getSharedPreferences(
                "com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
        );
        return mPrefs.getBoolean("showMessageToAPP", false);
    }

    public  static String getSoundcloudApi(Context ctx) {
        SharedPreferences mPrefs = ctx.getSharedPreferences(
                "com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
        );
        // Returns null when no client ID has been stored, so callers must check before using it.
        return mPrefs.getString("api_player_soundcloud", null);
    }
	
	
	public static int getLastPlayedDate(Context ctx) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(
			"com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
			);
		// Returns 0 when no play date has been stored.
		return mPrefs.getInt("last_played_date", 0);
	}
	
	public static boolean is5Stars(Context ctx) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(
			"com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
			);
		return mPrefs.getBoolean("is_5_stars", false);
	}

	public static String getStartAppId(Context ctx) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(
			"com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
		);
		// Only read in this class; returns null unless the value was written under this exact key
		// by other code.
		return mPrefs.getString("StartAppID", null);
	}


	public static boolean isStartAppUsed(Context ctx) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(
			"com.veltevia.lagusheilaon7bandfull", Context.MODE_PRIVATE
		);
		// Returns false when the key has never been written.
		return mPrefs.getBoolean("StartAppID_IsUse", false);
	}
}
