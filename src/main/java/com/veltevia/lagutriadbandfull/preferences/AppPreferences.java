/*
 * Wraps one SharedPreferences file with paired static getters and setters. Each one opens the file
 * through the given Context on every call rather than holding an instance. The stored values are a
 * launch count, a rating flag, shuffle and repeat modes, a last-played date as an int, a download
 * count, a fragment tag and two id strings. When a key was never written, getters fall back to a
 * fixed default, with null for the strings.
 */
package com.veltevia.lagutriadbandfull.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors over the single private preferences file "com.veltevia.lagutriadbandfull".
 * Every setter uses commit, which writes synchronously and returns whether the write succeeded.
 */
public class AppPreferences {

    /**
     * Stored under the key spelled "NeumberOfExistsDownload". The getter uses the same spelling,
     * so changing the key on only one side loses the stored count.
     */
    public static boolean setNumberOfExistsDownload(Context context, int number) {
        SharedPreferences.Editor spEditor = context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).edit();
        spEditor.putInt("NeumberOfExistsDownload", number);
        return spEditor.commit();
    }

    public static int getNumberOfExistsDownload(Context context) {
        // The default is 10 when nothing was ever stored, not 0.
        return context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).getInt("NeumberOfExistsDownload", 10);
    }

    /**
     * ListMainMp3Fragment writes false here whenever it caches a downloaded song list.
     */
    public static boolean setSaveLoadingMp3(Context context, boolean ground) {
        SharedPreferences.Editor spEditor = context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).edit();
        spEditor.putBoolean("save_LoadingMp3", ground);
        return spEditor.commit();
    }

    public static boolean setShowMessageToApp(Context context, boolean showMsg) {
        SharedPreferences.Editor spEditor = context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).edit();
        spEditor.putBoolean("showMessageToAPP", showMsg);
        return spEditor.commit();
    }

    public static boolean isShowMessageToApp(Context context) {
        // Defaults to false, so the flag stays off until setShowMessageToApp(context, true) has
        // been committed.
        return context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).getBoolean("showMessageToAPP", false);
    }

    public static boolean isStartAppIdUsed(Context context) {
        // Reads the "StartAppID_IsUse" flag, which is false when absent; this class has no setter
        // for it or for "StartAppID".
        return context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).getBoolean("StartAppID_IsUse", false);
    }

    public static int getNumLaunch(Context context) {
        // Starts at 0. Nothing here increments it, so a caller must read it, add one and pass the
        // result to setNumLaunch.
        return context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).getInt("num_launch", 0);
    }

    public static boolean is5Stars(Context context) {
        return context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).getBoolean("is_5_stars", false);
    }

    public static boolean setNumLaunch(Context context, int tag) {
        SharedPreferences.Editor spEditor = context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).edit();
        spEditor.putInt("num_launch", tag);
        return spEditor.commit();
    }

    public static int getLastPlayedDate(Context context) {
        // The date is a plain int with 0 meaning never set; this class applies no format to it.
        return context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).getInt("last_played_date", 0);
    }

    public static boolean setLastPlayedDate(Context context, int date) {
        SharedPreferences.Editor spEditor = context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).edit();
        spEditor.putInt("last_played_date", date);
        return spEditor.commit();
    }

    public static String getSoundcloudApi(Context context) {
        // Returns null until setSoundcloudApi has stored a string.
        return context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).getString("api_player_soundcloud", null);
    }

    public static boolean setSoundcloudApi(Context context, String api) {
        SharedPreferences.Editor spEditor = context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).edit();
        spEditor.putString("api_player_soundcloud", api);
        return spEditor.commit();
    }

    public static boolean isShufflePlay(Context context) {
        return context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).getBoolean("is_shuffle_play", false);
    }

    public static boolean setShufflePlay(Context context, boolean shuffle) {
        SharedPreferences.Editor spEditor = context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).edit();
        spEditor.putBoolean("is_shuffle_play", shuffle);
        return spEditor.commit();
    }

    public static int getReplayingPlay(Context context) {
        // The repeat mode is an int, not a boolean, and defaults to 1 rather than 0, so a first
        // run already reports a non-zero mode.
        return context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).getInt("is_replaying_play", 1);
    }

    public static boolean setReplayingPlay(Context context,int tag) {
        SharedPreferences.Editor spEditor = context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).edit();
        spEditor.putInt("is_replaying_play", tag);
        return spEditor.commit();
    }

    public static String getStartAppId(Context context) {
        return context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).getString("StartAppID", null);
    }

    public static boolean set5Stars(Context context, boolean rated) {
        SharedPreferences.Editor spEditor = context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).edit();
        spEditor.putBoolean("is_5_stars", rated);
        return spEditor.commit();
    }

    public static boolean setTagFragment(Context context, int tag) {
        // This class has no matching getter for "tag_fragment".
        SharedPreferences.Editor spEditor = context.getSharedPreferences("com.veltevia.lagutriadbandfull", Context.MODE_PRIVATE).edit();
        spEditor.putInt("tag_fragment", tag);
        return spEditor.commit();
    }

}
