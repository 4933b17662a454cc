/*
 * Static helpers that read and write single values in the private SharedPreferences file
 * "com.veltevia.lagusamsonsbandfull". Each setter opens an editor, puts one value and calls
 * commit. That writes to disk synchronously on the calling thread and returns whether the write
 * succeeded. Getters return a fixed default when a key is absent. Some keys have only a getter
 * here (StartAppID, StartAppID_IsUse) or only a setter (tag_fragment, save_LoadingMp3).
 */
package com.veltevia.lagusamsonsbandfull.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
	public static boolean set5Stars(Context context, boolean is_5_stars) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).edit();
		prefEditor.putBoolean("is_5_stars", is_5_stars);
		// commit blocks until the value is written and returns false on failure, so callers can
		// check the result.
		return prefEditor.commit();
	}

	public static boolean setShowMessageToApp(Context context, boolean showMessageToAPP) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).edit();
		prefEditor.putBoolean("showMessageToAPP", showMessageToAPP);
		return prefEditor.commit();
	}

	public static boolean is5Stars(Context context) {
		// Reads false until set5Stars has stored true.
		return context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).getBoolean("is_5_stars", false);
	}

	public static boolean setTagFragment(Context context, int tag) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).edit();
		// No getter for tag_fragment exists in this class, so the value is read elsewhere by its
		// key string.
		prefEditor.putInt("tag_fragment", tag);
		return prefEditor.commit();
	}

	public static boolean setLastPlayedDate(Context context, int date) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).edit();
		prefEditor.putInt("last_played_date", date);
		return prefEditor.commit();
	}

	public static int getLastPlayedDate(Context context) {
		// Returns 0 when no date has been stored yet.
		return context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).getInt("last_played_date", 0);
	}

	public static boolean setNumLaunch(Context context, int num) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).edit();
		prefEditor.putInt("num_launch", num);
		return prefEditor.commit();
	}

	public static int getNumLaunch(Context context) {
		return context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).getInt("num_launch", 0);
	}

	public static boolean setShufflePlay(Context context, boolean is_shuffle_play) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).edit();
		prefEditor.putBoolean("is_shuffle_play", is_shuffle_play);
		return prefEditor.commit();
	}

	public static boolean isShufflePlay(Context context) {
		return context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).getBoolean("is_shuffle_play", false);
	}

	public static boolean setReplayingPlay(Context context, int is_replaying_play) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).edit();
		prefEditor.putInt("is_replaying_play", is_replaying_play);
		return prefEditor.commit();
	}

	public static int getReplayingPlay(Context context) {
		// Defaults to 1 when never set, unlike the other int getters here, which default to 0 or
		// 10.
		return context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).getInt("is_replaying_play", 1);
	}

	public static String getStartAppId(Context context) {
		// Returns null when the key is absent; this class has no setter for it.
		return context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).getString("StartAppID", null);
	}

	public static boolean isStartAppUsed(Context context) {
		return context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).getBoolean("StartAppID_IsUse", false);
	}

	public static boolean isShowMessageToApp(Context context) {
		return context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).getBoolean("showMessageToAPP", false);
	}

	public static boolean setNumberOfExistsDownload(Context context, int value) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).edit();
		// The key string must match the getter's spelling exactly; changing it in one place would
		// make stored counts unreadable.
		prefEditor.putInt("NeumberOfExistsDownload", value);
		return prefEditor.commit();
	}

	public static int getNumberOfExistsDownload(Context context) {
		// Returns 10 until a value has been stored.
		return context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).getInt("NeumberOfExistsDownload", 10);
	}

	public static String getSoundcloudApi(Context context) {
		// Returns null until setSoundcloudApi has stored a value.
		return context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).getString("api_player_soundcloud", null);
	}

	public static boolean setSoundcloudApi(Context context, String api_soundcloud) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).edit();
		prefEditor.putString("api_player_soundcloud", api_soundcloud);
		return prefEditor.commit();
	}

	/**
	 * ListMainMp3Fragment sets this to false right after caching a server response longer than 25
	 * characters.
	 */
	public static boolean setSaveLoadingMp3(Context context, boolean value) {
		SharedPreferences.Editor prefEditor = context.getSharedPreferences("com.veltevia.lagusamsonsbandfull", Context.MODE_PRIVATE).edit();
		prefEditor.putBoolean("save_LoadingMp3", value);
		return prefEditor.commit();
	}

}
