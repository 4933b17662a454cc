/*
 * Stores the app's player, launch, rating, ad and download settings through static helpers over
 * one private SharedPreferences file. Every method opens the file named
 * "com.veltevia.lagukangenbandfull" from the given Context, so all keys share one store and any
 * Context of the app sees the same values. Setters use commit, which writes synchronously, blocks
 * the calling thread until done and returns whether the write succeeded. Getters fall back to a
 * per-key default when a key has never been written.
 */
package com.veltevia.lagukangenbandfull.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {


    /**
     * Defaults to 1 when never set; any int is accepted, with no range check.
     */
    public static int getReplayingPlay(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
        int isReplayingPlay = prefs.getInt("is_replaying_play", 1);
        return isReplayingPlay;
    }

    public static boolean setReplayingPlay(Context ctx, int isReplayingPlay) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("is_replaying_play", isReplayingPlay);
        return editor.commit();
    }

    /**
     * Returns false until setShufflePlay stores true.
     */
    public static boolean isShufflePlay(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
        boolean isShufflePlay = prefs.getBoolean("is_shuffle_play", false);
        return isShufflePlay;
    }

    /**
     * Passing null removes the key, as SharedPreferences.Editor.putString does with a null value.
     */
    public static boolean setApiPlayerSoundcloud(Context ctx, String api) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("api_player_soundcloud", api);
        return editor.commit();
    }

    /**
     * Returns null until setApiPlayerSoundcloud has stored a non-null value.
     */
    public static String getApiPlayerSoundcloud(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
        String thouncloud = prefs.getString("api_player_soundcloud", null);
        return thouncloud;
    }

    public static boolean setShufflePlay(Context ctx, boolean isShufflePlay) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_shuffle_play", isShufflePlay);
        return editor.commit();
    }

	public static boolean setLastPlayedDate(Context ctx, int lastPlayedDate) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				"com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("last_played_date", lastPlayedDate);
		return editor.commit();
	}
	
	/**
	 * Returns 0 when no date has been stored; how the int encodes a date is left to callers.
	 */
	public static int getLastPlayedDate(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				"com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
		int lastPlayedDate = prefs.getInt("last_played_date", 0);
		return lastPlayedDate;
	}
	
	/**
	 * Stored under tag_fragment; this class has no matching getter for it.
	 */
	public static boolean setTagFragment(Context ctx, int tagFragment) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				"com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("tag_fragment", tagFragment);
		return editor.commit();
	}

    /**
     * ListMainMp3Fragment sets this to false after it caches a response longer than 25 characters.
     */
    public static boolean setSaveLoadingMp3(Context ctx, boolean _saveLoading) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("save_LoadingMp3", _saveLoading);
        return editor.commit();
    }


    /**
     * Read back by isFiveStars under the same is_5_stars key.
     */
    public static boolean setFiveStars(Context ctx, boolean isFiveStars) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				"com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_5_stars", isFiveStars);
		return editor.commit();
	}

	public static boolean setNumLaunch(Context ctx, int numLaunch) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				"com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("num_launch", numLaunch);
		return editor.commit();
	}

	/**
	 * Returns 0 before the first setNumLaunch.
	 */
	public static int getNumLaunch(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				"com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
		int numLaunch = prefs.getInt("num_launch", 0);
		return numLaunch;
	}

	/**
	 * Shares the showMessageToAPP key with isShowMessageToApp, so the two must keep the same
	 * spelling.
	 */
	public static boolean setShowMessageToApp(Context ctx, boolean value) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				"com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs
				.edit();
		editor.putBoolean("showMessageToAPP", value);

		return editor.commit();
	}

	public static boolean isFiveStars(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				"com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
		boolean isFiveStars = prefs.getBoolean("is_5_stars", false);
		return isFiveStars;
	}

	/**
	 * This class has no setter for StartAppID, so the method returns null until that key is
	 * written.
	 */
	public static String getStartAppId(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				"com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
		String appId = prefs.getString("StartAppID", null);
		return appId;
	}

	/**
	 * The key NeumberOfExistsDownload must match getExistingDownloadCount exactly, misspelling
	 * included, or the getter falls back to its default.
	 */
	public static boolean setExistingDownloadCount(Context ctx, int neumberOfExistingDownload) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				"com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("NeumberOfExistsDownload", neumberOfExistingDownload);
		return editor.commit();
	}

	/**
	 * Defaults to 10, not 0, when the key has never been written.
	 */
	public static int getExistingDownloadCount(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				"com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
		int neumberOfExistsDownload = prefs.getInt("NeumberOfExistsDownload", 10);
		return neumberOfExistsDownload;
	}

	/**
	 * Returns false until StartAppID_IsUse is written; this class has no setter for it.
	 */
	public static boolean isStartAppIdUsed(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				"com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
		boolean isStartIdUsed = prefs.getBoolean("StartAppID_IsUse", false);
		return isStartIdUsed;

	}

	/**
	 * Returns false until setShowMessageToApp stores true.
	 */
	public static boolean isShowMessageToApp(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(
                "com.veltevia.lagukangenbandfull", Context.MODE_PRIVATE);
		boolean showMessageToAPP = prefs.getBoolean("showMessageToAPP", false);
		return showMessageToAPP;
	}
}
