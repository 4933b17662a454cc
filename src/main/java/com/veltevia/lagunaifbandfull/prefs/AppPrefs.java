/*
 * Wraps one private SharedPreferences file named "com.veltevia.lagunaifbandfull" in static getters
 * and setters. Each setter calls commit(), which writes synchronously and returns whether the
 * write succeeded. Each getter returns a fixed default when its key is absent.
 */
package com.veltevia.lagunaifbandfull.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keys are plain string literals repeated in each getter and setter, so a getter and setter pair
 * only work together when the key strings match exactly.
 */
public class AppPrefs {

    /**
     * Returns false until set5Stars has stored true.
     */
    public static boolean is5Stars(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        return prefs.getBoolean("is_5_stars", false);
    }

    public static boolean isShufflePlay(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        return prefs.getBoolean("is_shuffle_play", false);
    }
    /**
     * Stored as an int; getReplayingPlay returns 1, not 0, when nothing has been written.
     */
    public static boolean setReplayingPlay(Context ctx, int value) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("is_replaying_play", value);
        return editor.commit();
    }
    /**
     * getSoundcloudApi returns null until this has been called.
     */
    public static boolean setSoundcloudApi(Context ctx, String value) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("api_player_soundcloud", value);
        return editor.commit();
    }

    /**
     * ListMainMp3Fragment writes false here after caching a response longer than 25 characters; no
     * getter for "save_LoadingMp3" exists in this class.
     */
    public static boolean setSavingLoading(Context ctx, boolean value) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("save_LoadingMp3", value);
        return editor.commit();
    }

    /**
     * The default of 1 means an unset value reads the same as an explicit 1.
     */
    public static int getReplayingPlay(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        return prefs.getInt("is_replaying_play", 1);
    }

    public static boolean setShufflePlay(Context ctx, boolean value) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_shuffle_play", value);
        return editor.commit();
    }

    /**
     * Stored as an int under "last_played_date"; getLastPlayedDate returns 0 when unset.
     */
    public static boolean setLastPlayedDate(Context ctx, int value) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_played_date", value);
        return editor.commit();
    }

    public static int getLastPlayedDate(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        return prefs.getInt("last_played_date", 0);
    }

    /**
     * "tag_fragment" is only written in this class; nothing here reads it back.
     */
    public static boolean setTagFragment(Context ctx, int value) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("tag_fragment", value);
        return editor.commit();
    }

    public static boolean set5Stars(Context ctx, boolean value) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_5_stars", value);
        return editor.commit();
    }

    /**
     * Returns 0 before setNumLaunch has ever been called.
     */
    public static int getNumLaunch(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        return prefs.getInt("num_launch", 0);
    }

    public static boolean setNumLaunch(Context ctx, int value) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("num_launch", value);
        return editor.commit();
    }

    /**
     * The key is spelled "NeumberOfExistsDownload", and getExistsDownloadCount uses the same
     * spelling, so the two must change together.
     */
    public static boolean setExistsDownloadCount(Context ctx, int value) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("NeumberOfExistsDownload", value);
        return editor.commit();
    }

    public static String getSoundcloudApi(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        return prefs.getString("api_player_soundcloud", null);
    }

    public static int getExistsDownloadCount(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        // Returns 10 when nothing has been stored.
        return prefs.getInt("NeumberOfExistsDownload", 10);
    }
    /**
     * Only read here; the "StartAppID" value must be written elsewhere, otherwise this returns
     * null.
     */
    public static String getStartAppId(Context ctx){
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        return prefs.getString("StartAppID", null);
    }

    /**
     * Returns false unless "StartAppID_IsUse" has been written as true elsewhere.
     */
    public static boolean isStartAppUsed(Context ctx){
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        return prefs.getBoolean("StartAppID_IsUse", false);
    }
    /**
     * Shares the "showMessageToAPP" key with getShowMessage, which returns false when unset.
     */
    public static boolean setShowMessage(Context ctx, boolean value){
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("showMessageToAPP", value);
        return editor.commit();
    }
    public static boolean getShowMessage(Context ctx){
        SharedPreferences prefs = ctx.getSharedPreferences("com.veltevia.lagunaifbandfull", Context.MODE_PRIVATE);
        return prefs.getBoolean("showMessageToAPP", false);
    }

}
