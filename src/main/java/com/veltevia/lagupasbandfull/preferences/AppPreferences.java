/*
 * Reads and writes single app settings in one SharedPreferences file, with each method opening the
 * file by name and touching one key. Setters and getters are paired only by their key string
 * literals, so a getter sees a setter's value only when both spell the key the same way. The
 * second argument of each getter is the value returned when that key was never written. Some keys
 * have only a reader or only a writer here.
 */
package com.veltevia.lagupasbandfull.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors over the single preferences file "com.veltevia.lagupasbandfull", opened with
 * mode 0 (MODE_PRIVATE). Every setter uses commit(), which writes synchronously and returns
 * whether the write succeeded, so these should not be called on the UI thread when that matters.
 */
public class AppPreferences {
    /**
     * Stored under "is_shuffle_play", and isShufflePlay reads it with a default of false.
     */
    public static boolean setShufflePlay(Context context, boolean isShuffle) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        SharedPreferences.Editor prefEditor = appPref.edit();
        prefEditor.putBoolean("is_shuffle_play", isShuffle);
        return prefEditor.commit();
    }

    /**
     * Stored as an int, not a boolean, under "is_replaying_play"; getReplayingPlay returns 1 when
     * it was never set.
     */
    public static boolean setReplayingPlay(Context context, int isReplayingPlay) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        SharedPreferences.Editor prefEditor = appPref.edit();
        prefEditor.putInt("is_replaying_play", isReplayingPlay);
        return prefEditor.commit();
    }

    /**
     * Paired with getSoundcloudApi, which returns null until this has been called.
     */
    public static boolean setSoundcloudApi(Context context, String api) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        SharedPreferences.Editor prefEditor = appPref.edit();
        prefEditor.putString("api_player_soundcloud", api);
        return prefEditor.commit();
    }

    /**
     * The list fragment calls this with false just before caching a new song list; no getter for
     * "save_LoadingMp3" exists in this class.
     */
    public static boolean setLoadingMp3Saved(Context context, boolean isSave) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        SharedPreferences.Editor prefEditor = appPref.edit();
        prefEditor.putBoolean("save_LoadingMp3", isSave);
        return prefEditor.commit();
    }

    public static boolean isShufflePlay(Context context) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        return appPref.getBoolean("is_shuffle_play", false);
    }

    public static int getReplayingPlay(Context context) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        return appPref.getInt("is_replaying_play", 1);
    }

    /**
     * Returns 0 when no day has been stored, which callers can treat as never played.
     */
    public static int getLastPlayedDate(Context context) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        return appPref.getInt("last_played_date", 0);
    }

    public static boolean setLastPlayedDate(Context context, int day) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        SharedPreferences.Editor prefEditor = appPref.edit();
        prefEditor.putInt("last_played_date", day);
        return prefEditor.commit();
    }

    /**
     * Written under "tag_fragment", which no method in this class reads back.
     */
    public static boolean setTagFragment(Context context, int tag_fragment) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        SharedPreferences.Editor prefEditor = appPref.edit();
        prefEditor.putInt("tag_fragment", tag_fragment);
        return prefEditor.commit();
    }

    public static boolean set5Stars(Context context, boolean value) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        SharedPreferences.Editor prefEditor = appPref.edit();
        prefEditor.putBoolean("is_5_stars", value);
        return prefEditor.commit();
    }

    /**
     * Returns 0 before the first setNumLaunch; counting a launch takes a separate get and set, so
     * the two calls are not one atomic update.
     */
    public static int getNumLaunch(Context context) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        return appPref.getInt("num_launch", 0);
    }

    public static boolean setNumLaunch(Context context, int numLaunch) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        SharedPreferences.Editor prefEditor = appPref.edit();
        prefEditor.putInt("num_launch", numLaunch);
        return prefEditor.commit();
    }

    public static boolean setMessageShown(Context context, boolean sts) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        SharedPreferences.Editor prefEditor = appPref.edit();
        prefEditor.putBoolean("showMessageToAPP", sts);
        return prefEditor.commit();
    }

    public static boolean is5Stars(Context context) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        return appPref.getBoolean("is_5_stars", false);
    }

    /**
     * The key keeps its spelling "NeumberOfExistsDownload"; renaming it in only one of the setter
     * and getter would lose stored values.
     */
    public static boolean setExistingDownloadCount(Context context, int value) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        SharedPreferences.Editor prefEditor = appPref.edit();
        prefEditor.putInt("NeumberOfExistsDownload", value);
        return prefEditor.commit();
    }

    public static String getSoundcloudApi(Context context) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        return appPref.getString("api_player_soundcloud", null);
    }

    public static int getExistingDownloadCount(Context context) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        // Defaults to 10, not 0, when no count has been written.
        return appPref.getInt("NeumberOfExistsDownload", 10);
    }

    /**
     * Returns null when "StartAppID" was never written; no setter for this key exists in this
     * class.
     */
    public static String getStartAppId(Context context) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        return appPref.getString("StartAppID", null);
    }

    /**
     * Defaults to false; like the id above, it is only read here.
     */
    public static boolean isStartAppIdUsed(Context context) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        return appPref.getBoolean("StartAppID_IsUse", false);
    }

    /**
     * Shares the key "showMessageToAPP" with setMessageShown and defaults to false.
     */
    public static boolean isMessageShown(Context context) {
        SharedPreferences appPref = context.getSharedPreferences("com.veltevia.lagupasbandfull", 0);
        return appPref.getBoolean("showMessageToAPP", false);
    }
}
