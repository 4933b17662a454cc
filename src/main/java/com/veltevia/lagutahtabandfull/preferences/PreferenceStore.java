/*
 * Static read and write helpers over one SharedPreferences file, "com.veltevia.lagutahtabandfull",
 * opened in private mode on each call. Each setter writes one key and returns the result of
 * commit(); each getter reads one key with a fixed default when the key is absent. The class holds
 * no state of its own, so a getter and its setter work together only through a shared key string.
 */
package com.veltevia.lagutahtabandfull.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	/**
	 * Returns false until setShufflePlay has stored "is_shuffle_play".
	 */
	public static boolean isShufflePlay(Context context) {
		return context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE).getBoolean("is_shuffle_play", false);
	}
	/**
	 * commit() writes synchronously and returns true only when the change reached storage. Every
	 * setter in this class returns that same result.
	 */
	public static boolean setReplayMode(Context context,int replay) {
		SharedPreferences mSharedPref = context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPref.edit();  
		editor.putInt("is_replaying_play", replay);
		return editor.commit();
	}
	/**
	 * Stored under "api_player_soundcloud"; getSoundcloudApiKey returns null until this has been
	 * called.
	 */
	public static boolean setSoundcloudApiKey(Context context,String api) {
		SharedPreferences mSharedPref = context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPref.edit();  
		editor.putString("api_player_soundcloud", api);
		return editor.commit();
	}
	/**
	 * ListMainMp3Fragment writes false here after it caches a fetched song list.
	 */
	public static boolean setSaveLoadingMp3(Context context,boolean value) {
		SharedPreferences mSharedPref = context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPref.edit();  
		editor.putBoolean("save_LoadingMp3", value);
		return editor.commit();
	}
	/**
	 * Returns 1 when no replay mode has been stored.
	 */
	public static int getReplayMode(Context context) {
		return context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE).getInt("is_replaying_play", 1);
	}
	/**
	 * Read back by getLastPlayedDate, which returns 0 when nothing has been stored.
	 */
	public static boolean setLastPlayedDate(Context context,int day) {
		SharedPreferences mSharedPref = context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPref.edit();  
		editor.putInt("last_played_date", day);
		return editor.commit();
	}
	
	public static boolean setShufflePlay(Context context,boolean shuffle) {
		SharedPreferences mSharedPref = context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPref.edit();  
		editor.putBoolean("is_shuffle_play", shuffle);
		return editor.commit();
	}
	public static int getLastPlayedDate(Context context) {
		return context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE).getInt("last_played_date", 0);
	}
	/**
	 * Stores the int under "tag_fragment", overwriting any earlier value.
	 */
	public static boolean setTagFragment(Context context,int tag) {
		SharedPreferences mSharedPref = context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPref.edit();  
		editor.putInt("tag_fragment", tag);
		return editor.commit();
	}
	/**
	 * Stored under "is_5_stars", the key isFiveStars reads with default false.
	 */
	public static boolean setFiveStars(Context context,boolean isFive) {
		SharedPreferences mSharedPref = context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPref.edit();  
		editor.putBoolean("is_5_stars", isFive);
		return editor.commit();
	}
	/**
	 * Returns 0 before the first setNumLaunch call.
	 */
	public static int getNumLaunch(Context context) {
		return context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE).getInt("num_launch", 0);
	}
	/**
	 * Despite the parameter name, the value goes under "num_launch", the key getNumLaunch reads.
	 */
	public static boolean setNumLaunch(Context context,int last_date) {
		SharedPreferences mSharedPref = context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPref.edit();  
		editor.putInt("num_launch", last_date);
		return editor.commit();
	}
	/**
	 * Stored under "showMessageToAPP", the key isShowMessageToApp reads with default false.
	 */
	public static boolean setShowMessageToApp(Context context,boolean shuffle) {
		SharedPreferences mSharedPref = context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPref.edit();  
		editor.putBoolean("showMessageToAPP", shuffle);
		return editor.commit();
	}
	public static boolean isFiveStars(Context context) {
		return context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE).getBoolean("is_5_stars", false);
	}
	/**
	 * The key "NeumberOfExistsDownload" is spelled the same way in getNumberOfExistsDownload.
	 * Changing only one spelling would make reads fall back to the default.
	 */
	public static boolean setNumberOfExistsDownload(Context context,int last_date) {
		SharedPreferences mSharedPref = context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPref.edit();  
		editor.putInt("NeumberOfExistsDownload", last_date);
		return editor.commit();
	}
	
	public static String getSoundcloudApiKey(Context context) {
		return context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE).getString("api_player_soundcloud", null);
	}
	/**
	 * Returns 10 when no count has been stored.
	 */
	public static int getNumberOfExistsDownload(Context context) {
		return context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE).getInt("NeumberOfExistsDownload", 10);
	}
	/**
	 * Returns null when "StartAppID" is absent.
	 */
	public static String getStartAppId(Context context) {
		return context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE).getString("StartAppID", null);
	}
	/**
	 * Returns false when "StartAppID_IsUse" is absent.
	 */
	public static boolean isStartAppIdUsed(Context context) {
		return context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE).getBoolean("StartAppID_IsUse", false);
	}
	
	/**
	 * Reads the flag written by setShowMessageToApp, defaulting to false.
	 */
	public static boolean isShowMessageToApp(Context context) {
		return context.getSharedPreferences("com.veltevia.lagutahtabandfull", Context.MODE_PRIVATE).getBoolean("showMessageToAPP", false);
	}
}
