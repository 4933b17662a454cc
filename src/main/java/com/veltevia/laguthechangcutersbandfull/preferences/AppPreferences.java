/*
 * Stores and reads app settings as key/value pairs, reopening the file by name through the passed
 * Context on every call. Getters return a fixed default when a key was never written, and setters
 * return the commit result. Callers share state only through the key strings, so each reader and
 * writer must spell a key exactly the same, including unusual spellings such as
 * "NeumberOfExistsDownload".
 */
package com.veltevia.laguthechangcutersbandfull.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors over one private SharedPreferences file named
 * "com.veltevia.laguthechangcutersbandfull". Every setter uses commit(), which writes
 * synchronously and returns whether the write succeeded, so avoid calling these on the main thread
 * in tight loops.
 */
public class AppPreferences {

    /**
     * Stores the int under "tag_fragment". This class has no reader for it, so it is read only
     * where that key is used elsewhere.
     */
    public static boolean setTagFragment(Context ctx, int ft) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull", Context.MODE_PRIVATE).edit();
        editor.putInt("tag_fragment", ft);
        return editor.commit();
    }


    /**
     * Records the "is_5_stars" flag. is5Stars reads it back with a default of false.
     */
    public static boolean set5Stars(Context ctx, boolean bool) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_5_stars", bool);
        return editor.commit();
    }

    public static boolean is5Stars(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull", Context.MODE_PRIVATE);
        return pref.getBoolean("is_5_stars", false);
    }

    /**
     * Returns 0 until setNumLaunch has stored a count. Incrementing is left to the caller, which
     * reads, adds and writes back.
     */
    public static int getNumLaunch(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull", Context.MODE_PRIVATE);
        return pref.getInt("num_launch", 0);
    }

    public static boolean setNumLaunch(Context ctx, int num) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull", Context.MODE_PRIVATE).edit();
        editor.putInt("num_launch", num);
        return editor.commit();
    }

    /**
     * The flag is read back by isShowMessageToApp, which defaults to false.
     */
    public static boolean setShowMessageToApp(Context ctx, boolean check) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull", Context.MODE_PRIVATE).edit();
        editor.putBoolean("showMessageToAPP", check);
        return editor.commit();
    }

    public static boolean isShowMessageToApp(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull", Context.MODE_PRIVATE);
        return pref.getBoolean("showMessageToAPP", false);
    }

    /**
     * The key keeps its "Neumber" spelling, which getNumberOfExistsDownload must match.
     */
    public static boolean setNumberOfExistsDownload(Context ctx, int num) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull", Context.MODE_PRIVATE).edit();
        editor.putInt("NeumberOfExistsDownload", num);
        return editor.commit();
    }

    public static int getNumberOfExistsDownload(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull", Context.MODE_PRIVATE);
        // Defaults to 10, not 0, when nothing has been stored.
        return pref.getInt("NeumberOfExistsDownload", 10);
    }

    /**
     * This class offers no writer for "StartAppID" or "StartAppID_IsUse". They stay at null and
     * false unless written under those exact keys.
     */
    public static String getStartAppId(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull", Context.MODE_PRIVATE);
        return pref.getString("StartAppID", null);
    }

    public static boolean isStartAppIdUse(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull", Context.MODE_PRIVATE);
        return pref.getBoolean("StartAppID_IsUse", false);
    }

    //  SOUNDCLOUD
    public static String getSoundcloudApi(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull",
                Context.MODE_PRIVATE);
        // Null means no SoundCloud API value has been saved yet, so callers must handle that case.
        return pref.getString("api_player_soundcloud", null);

    }

    public static boolean setSoundcloudApi(Context ctx, String api) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull", Context.MODE_PRIVATE).edit();
        editor.putString("api_player_soundcloud", api);
        return editor.commit();
    }

    // Shuffle
    public static boolean isShufflePlay(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull",
                Context.MODE_PRIVATE);
        // Defaults to false, so shuffle is off until setShufflePlay(ctx, true) is called.
        return pref.getBoolean("is_shuffle_play", false);

    }

    public static boolean setShufflePlay(Context ctx, boolean isPlay) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_shuffle_play", isPlay);
        return editor.commit();
    }

    // Replay
    public static int getReplayingPlay(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull",
                Context.MODE_PRIVATE);
        // Stored as an int despite the is_ prefix, and defaults to 1 rather than 0.
        return pref.getInt("is_replaying_play", 1);

    }

    public static boolean setReplayingPlay(Context ctx, int isPlay) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull", Context.MODE_PRIVATE).edit();
        editor.putInt("is_replaying_play", isPlay);
        return editor.commit();
    }

    /**
     * The date is kept as a plain int; its encoding is up to the caller. getLastPlayedDate returns
     * 0 when it was never set.
     */
    public static boolean setLastPlayedDate(Context ctx, int date) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull", Context.MODE_PRIVATE).edit();
        editor.putInt("last_played_date", date);
        return editor.commit();
    }

    public static int getLastPlayedDate(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull", Context.MODE_PRIVATE);
        return pref.getInt("last_played_date", 0);
    }

    /**
     * The fragment sets this to false after saving a downloaded song list. This class has no
     * getter for "save_LoadingMp3".
     */
    public static boolean setSaveLoadingMp3(Context ctx, boolean isPlay) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("com.veltevia.laguthechangcutersbandfull", Context.MODE_PRIVATE).edit();
        editor.putBoolean("save_LoadingMp3", isPlay);
        return editor.commit();
    }

}
