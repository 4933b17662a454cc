/*
 * Stores and reads app settings and counters as single keys in one private SharedPreferences file.
 * Each getter returns a fixed default when its key is absent. Each setter writes one key and
 * commits it synchronously, returning whether the write reached storage. Components share state
 * only through these keys, so a value one caller sets is what the next getter call returns
 * anywhere in the app.
 */
package com.veltevia.lagutanggabandfull.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors over one SharedPreferences file named "com.veltevia.lagutanggabandfull"; every
 * key below lives in that single file, so key names must stay unique across the class.
 */
public class AppPreferences {
	/**
	 * Returns 0 until a date has been stored; the meaning of the int is up to its callers.
	 */
	public static int getLastPlayedDate(Context context) {
		// Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app; the platform
		// caches the instance per name, so repeated lookups do not reread the file.
		SharedPreferences pres = context.getSharedPreferences("com.veltevia.lagutanggabandfull",0);
		return pres.getInt("last_played_date", 0);
	}
	
	public static boolean setLastPlayedDate(Context context,int date) {
		SharedPreferences pres = context.getSharedPreferences("com.veltevia.lagutanggabandfull",0);
		SharedPreferences.Editor editor = pres.edit();
		editor.putInt("last_played_date", date);
		// commit() writes on the calling thread and returns false if the write failed, which is
		// the value passed back to the caller.
		return editor.commit(); 
	}
	
	public static boolean setShufflePlay(Context context,boolean condition) {
		SharedPreferences pres = context.getSharedPreferences("com.veltevia.lagutanggabandfull",0);
		SharedPreferences.Editor editor = pres.edit();
		editor.putBoolean("is_shuffle_play", condition);
		return editor.commit(); 
	}
	
	public static boolean isShufflePlay(Context context) {
		SharedPreferences pres = context.getSharedPreferences("com.veltevia.lagutanggabandfull",0);
		return pres.getBoolean("is_shuffle_play", false);
	}
	
	/**
	 * Stored as an int rather than a boolean; getReplayingPlay reads it with default 1, so an
	 * unset value and an explicit 1 read back the same.
	 */
	public static boolean setReplayingPlay(Context context,int condition) {
		SharedPreferences pres = context.getSharedPreferences("com.veltevia.lagutanggabandfull",0);
		SharedPreferences.Editor editor = pres.edit();
		editor.putInt("is_replaying_play", condition);
		return editor.commit(); 
	}
	
	public static int getReplayingPlay(Context context) {
		SharedPreferences pres = context.getSharedPreferences("com.veltevia.lagutanggabandfull",0);
		return pres.getInt("is_replaying_play", 1);
	}
	
	/**
	 * Write-only in this class: no getter here reads tag_fragment.
	 */
	public static boolean setTagFragment(Context context,int condition) {
		SharedPreferences pres = context.getSharedPreferences("com.veltevia.lagutanggabandfull",0);
		SharedPreferences.Editor editor = pres.edit();
		editor.putInt("tag_fragment", condition);
		return editor.commit(); 
	}
	
	public static boolean set5Stars(Context context,boolean condition) {
		SharedPreferences pres = context.getSharedPreferences("com.veltevia.lagutanggabandfull",0);
		SharedPreferences.Editor editor = pres.edit();
		editor.putBoolean("is_5_stars", condition);
		return editor.commit(); 
	}
	
	/**
	 * False until set5Stars(context, true) has been committed.
	 */
	public static boolean is5Stars(Context context) {
		SharedPreferences pres = context.getSharedPreferences("com.veltevia.lagutanggabandfull",0);
		return pres.getBoolean("is_5_stars", false);
	}
	

	
	
	
	/**
	 * ListMainMp3Fragment sets this to false each time it caches a newly fetched song list; this
	 * class has no getter for the key.
	 */
	public static boolean setSaveLoadingMp3(Context context,
			boolean condition) {
		SharedPreferences pres = context
				.getSharedPreferences("com.veltevia.lagutanggabandfull", 0);
		SharedPreferences.Editor editor = pres.edit();
		editor.putBoolean("save_LoadingMp3", condition);
		return editor.commit();
	}
	
	public static boolean setSoundcloudApi(Context context,
			String api) {
		SharedPreferences pres = context
				.getSharedPreferences("com.veltevia.lagutanggabandfull", 0);
		SharedPreferences.Editor editor = pres.edit();
		editor.putString("api_player_soundcloud", api);
		return editor.commit();
	}
	
	public static String getSoundcloudApi(Context context) {
		SharedPreferences pres = context.getSharedPreferences(
				"com.veltevia.lagutanggabandfull", 0);
		// Returns null when nothing has been stored, so callers must handle a missing value.
		return pres.getString("api_player_soundcloud", null);
	}
	
	
	public static int getNumLaunch(Context context) {
		SharedPreferences pres = context
				.getSharedPreferences("com.veltevia.lagutanggabandfull", 0);
		// Returns 0 before anything is stored, so a caller that increments on start stores 1 on
		// the first launch: 0 + 1 is passed to setNumLaunch.
		return pres.getInt("num_launch", 0);
	}

	public static boolean setNumLaunch(Context context, int num) {
		SharedPreferences pres = context
				.getSharedPreferences("com.veltevia.lagutanggabandfull", 0);
		SharedPreferences.Editor editor = pres.edit();
		editor.putInt("num_launch", num);
		return editor.commit();
	}
	
	
	
	public static boolean isShowMessageToApp(Context context) {
		SharedPreferences pres = context.getSharedPreferences(
				"com.veltevia.lagutanggabandfull", 0);
		return pres.getBoolean("showMessageToAPP", false);
	}
	
	
	public static boolean setShowMessageToApp(Context context,
			boolean condition) {
		SharedPreferences pres = context
				.getSharedPreferences("com.veltevia.lagutanggabandfull", 0);
		SharedPreferences.Editor editor = pres.edit();
		editor.putBoolean("showMessageToAPP", condition);
		return editor.commit();
	}
	
	public static boolean setNumberOfExistsDownload(Context context,
			int sum) {
		SharedPreferences pres = context
				.getSharedPreferences("com.veltevia.lagutanggabandfull", 0);
		SharedPreferences.Editor editor = pres.edit();
		// The key is spelled "NeumberOfExistsDownload" in both setter and getter; changing the
		// spelling in one place only would make the getter stop seeing stored values.
		editor.putInt("NeumberOfExistsDownload", sum);
		return editor.commit();
	}
	
	public static int getNumberOfExistsDownload(Context context) {
		SharedPreferences pres = context.getSharedPreferences(
				"com.veltevia.lagutanggabandfull", 0);
		// Defaults to 10, not 0, when no count has been stored.
		return pres.getInt("NeumberOfExistsDownload", 10);
	}
	
	
	public static String getStartAppId(Context context) {
		SharedPreferences pres = context.getSharedPreferences(
				"com.veltevia.lagutanggabandfull", 0);
		// Returns null when no id has been stored; no setter in this class writes this key.
		return pres.getString("StartAppID", null);
	}
	
	public static boolean isStartAppIdUse(Context context) {
		SharedPreferences pres = context.getSharedPreferences(
				"com.veltevia.lagutanggabandfull", 0);
		// False unless the key has been written; no setter in this class writes it.
		return pres.getBoolean("StartAppID_IsUse", false);
	}
}
