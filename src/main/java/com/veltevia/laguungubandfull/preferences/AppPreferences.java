/*
 * Keeps small app settings in separate keys, each with a fixed default returned when the key is
 * unset. The settings cover play mode, launch count, a download count, rating and message flags, a
 * SoundCloud API value and a fragment tag. Each accessor opens the file by name itself, so callers
 * need only a Context. Getters and setters are independent calls, and this class holds no state of
 * its own.
 */
package com.veltevia.laguungubandfull.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors for a single private SharedPreferences file, "com.veltevia.laguungubandfull".
 * Every setter uses commit(), which writes synchronously and returns whether the write succeeded,
 * so avoid calling the setters on the main thread in tight loops.
 */
public class AppPreferences {
    /**
     * Returns 0 when no value has been stored.
     */
    public static int getLastPlayedDate(Context context){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        return preferences.getInt("last_played_date", 0);
    }

    /**
     * Returns the result of commit, which is true only if the write reached storage.
     */
    public static boolean setLastPlayedDate(Context context, int value){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("last_played_date", value);
        return editor.commit();
    }

    /**
     * Stored under "showMessageToAPP", and isMessageToApp must read that key with the same casing.
     */
    public static boolean setMessageToApp(Context context, boolean value){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("showMessageToAPP", value);
        return editor.commit();
    }

    /**
     * Defaults to false until setMessageToApp has stored a value.
     */
    public static boolean isMessageToApp(Context context){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        return preferences.getBoolean("showMessageToAPP", false);
    }

    /**
     * Stored under "is_5_stars", which is5Stars reads with a default of false.
     */
    public static boolean set5Stars(Context context, boolean value){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_5_stars", value);
        return editor.commit();
    }

    public static boolean is5Stars(Context context){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        return preferences.getBoolean("is_5_stars", false);
    }

    /**
     * The key is spelled "NeumberOfExistsDownload". Changing the spelling here or in the getter
     * would orphan values already stored.
     */
    public static boolean setNumberOfExistsDownload(Context context, int value){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("NeumberOfExistsDownload", value);
        return editor.commit();
    }

    public static int getNumberOfExistsDownload(Context context){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        // Defaults to 10, not 0, when nothing has been stored.
        return preferences.getInt("NeumberOfExistsDownload", 10);
    }

    /**
     * Returns null when unset; this class has no setter for "StartAppID".
     */
    public static String getStartAppId(Context context){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        return preferences.getString("StartAppID", null);
    }

    /**
     * Defaults to false. Like StartAppID, this key is not written anywhere in this class.
     */
    public static boolean isStartAppIdUsed(Context context){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        return preferences.getBoolean("StartAppID_IsUse", false);
    }

    /**
     * Defaults to 1, unlike the 0 default of the launch and date getters. The key holds an int,
     * and reading it with another type, such as getBoolean, throws ClassCastException.
     */
    public static int getReplayingPlay(Context context){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        return preferences.getInt("is_replaying_play", 1);
    }

    public static boolean setReplayingPlay(Context context, int value){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("is_replaying_play", value);
        return editor.commit();
    }

    /**
     * Stored as a boolean, while the replay setting beside it is an int.
     */
    public static boolean isShufflePlay(Context context){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        return preferences.getBoolean("is_shuffle_play", false);
    }

    public static boolean setShufflePlay(Context context, boolean value){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_shuffle_play", value);
        return editor.commit();
    }

    /**
     * Returns 0 before the first setNumLaunch call.
     */
    public static int getNumLaunch(Context context){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        return preferences.getInt("num_launch", 0);
    }

    public static boolean setNumLaunch(Context context, int value){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("num_launch", value);
        return editor.commit();
    }

    /**
     * Writes "tag_fragment"; this class has no getter for it.
     */
    public static boolean setTagFragment(Context context, int value){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("tag_fragment", value);
        return editor.commit();
    }

    /**
     * Returns null until setSoundcloudApi has stored a value.
     */
    public static String getSoundcloudApi(Context context){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        return preferences.getString("api_player_soundcloud", null);
    }

    /**
     * Passing null to putString removes the key, so the getter then returns null again.
     */
    public static boolean setSoundcloudApi(Context context, String value){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("api_player_soundcloud", value);
        return editor.commit();
    }

    /**
     * This class has no getter for this key. ListMainMp3Fragment sets it to false whenever it
     * caches a new song response.
     */
    public static boolean setLoadingMp3Saved(Context context, boolean value){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.laguungubandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("save_LoadingMp3", value);
        return editor.commit();
    }
}
