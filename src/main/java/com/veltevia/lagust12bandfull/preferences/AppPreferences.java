/*
 * Static getters and setters over one SharedPreferences file named after the app package, opened
 * with mode 0 (private). Each setter writes a single key with commit, which blocks until the write
 * finishes and returns whether it succeeded. Each getter supplies its own default when the key is
 * absent. The class keeps no state of its own; every call fetches the preferences again from the
 * given Context.
 */
package com.veltevia.lagust12bandfull.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    /**
     * Returns null while nothing has been stored under this key.
     */
    public static String getSoundcloudApi(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        return preferences.getString("api_player_soundcloud", null);
    }

    public static boolean setSoundcloudApi(Context context, String api) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("api_player_soundcloud", api);
        return edit.commit();
    }

    /**
     * Read back by get5Stars, which falls back to false when unset.
     */
    public static boolean set5Stars(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("is_5_stars", value);
        return edit.commit();
    }

    public static boolean get5Stars(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        return preferences.getBoolean("is_5_stars", false);
    }

    /**
     * Read back by isShufflePlay, which falls back to false when unset.
     */
    public static boolean setShufflePlay(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("is_shuffle_play", value);
        return edit.commit();
    }

    public static boolean isShufflePlay(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        return preferences.getBoolean("is_shuffle_play", false);
    }

    /**
     * Stores an int mode; getReplayingPlay falls back to 1, not 0, so an unset preference reads as
     * 1.
     */
    public static boolean setReplayingPlay(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("is_replaying_play", value);
        return edit.commit();
    }

    public static int getReplayingPlay(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        return preferences.getInt("is_replaying_play", 1);
    }

    /**
     * Stored as a plain int and read back by getLastPlayedDate, which falls back to 0.
     */
    public static boolean setLastPlayedDate(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("last_played_date", value);
        return edit.commit();
    }

    public static int getLastPlayedDate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        return preferences.getInt("last_played_date", 0);
    }

    /**
     * This class only writes tag_fragment and offers no getter for it.
     */
    public static boolean setTagFragment(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("tag_fragment", value);
        return edit.commit();
    }

    /**
     * Both this getter and its setter use the key spelled "NeumberOfExistsDownload", so they
     * match; changing the spelling in only one of them would lose stored values. Falls back to 10.
     */
    public static int getNumberOfExistsDownload(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        return preferences.getInt("NeumberOfExistsDownload", 10);
    }

    public static boolean setNumberOfExistsDownload(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("NeumberOfExistsDownload", value);
        return edit.commit();
    }

    /**
     * This class has no setter for this key or for StartAppID, so absent values read as false and
     * null.
     */
    public static boolean isStartAppIdUse(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        return preferences.getBoolean("StartAppID_IsUse", false);
    }

    public static String getStartAppId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        return preferences.getString("StartAppID", null);
    }

    /**
     * Read back by getNumLaunch, which falls back to 0.
     */
    public static boolean setNumLaunch(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("num_launch", value);
        return edit.commit();
    }

    public static int getNumLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        return preferences.getInt("num_launch", 0);
    }

    /**
     * Read back by isShowMessageToApp, which falls back to false.
     */
    public static boolean setShowMessageToApp(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("showMessageToAPP", value);
        return edit.commit();
    }

    public static boolean isShowMessageToApp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        return preferences.getBoolean("showMessageToAPP", false);
    }

    /**
     * There is no getter for this key here; ListMainMp3Fragment sets it to false after caching a
     * song list longer than 25 characters.
     */
    public static boolean setSaveLoadingMp3(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagust12bandfull", 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("save_LoadingMp3", value);
        return edit.commit();
    }
}
