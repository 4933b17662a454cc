/*
 * Static getters and setters over one private SharedPreferences file named after the app package,
 * each tied to a fixed key. Getters return a per-key default when nothing has been stored. Setters
 * write with commit(), which finishes the write before returning and reports whether it succeeded.
 * Because the file is shared across the app, a value written from one screen, such as
 * save_LoadingMp3 from ListMainMp3Fragment, is visible to every reader of the same key.
 */
package com.veltevia.lagunetralbandfull.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    public static boolean isStartAppIdUse(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE);
        return prefs.getBoolean("StartAppID_IsUse", false);
    }

    /**
     * The key is spelled "NeumberOfExistsDownload" in both this setter and the getter. Changing it
     * in only one place would make the getter fall back to its default of 10.
     */
    public static boolean setNumberOfExistsDownload(Context context, int number) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE).edit();
        editor.putInt("NeumberOfExistsDownload", number);
        return editor.commit();
    }

    public static int getNumberOfExistsDownload(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE);
        // Returns 10 until a count has been saved.
        return prefs.getInt("NeumberOfExistsDownload", 10);
    }

    public static boolean is5Stars(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE);
        return prefs.getBoolean("is_5_stars", false);
    }
    /**
     * The key uses the casing "showMessageToAPP", which setShowMessageToApp must match exactly.
     */
    public static boolean isShowMessageToApp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE);
        return prefs.getBoolean("showMessageToAPP", false);
    }


    /**
     * Returns 0 until setNumLaunch stores a count.
     */
    public static int getNumLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE);
        return prefs.getInt("num_launch", 0);
    }

    public static String getStartAppId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE);
        // Returns null when no id has been stored, so callers must handle a missing value.
        return prefs.getString("StartAppID", null);
    }

    public static String getApiPlayerSoundcloud(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE);
        return prefs.getString("api_player_soundcloud", null);
    }

    /**
     * Stored as a plain int; its meaning is whatever the caller passes to setLastPlayedDate, and
     * it is 0 when unset.
     */
    public static int getLastPlayedDate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE);
        return prefs.getInt("last_played_date", 0);
    }

    /**
     * Stored as an int rather than a boolean; getReplayingPlay returns 1 when nothing is saved.
     */
    public static boolean setReplayingPlay(Context context, int val) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE).edit();
        editor.putInt("is_replaying_play", val);
        return editor.commit();
    }

    public static boolean setApiPlayerSoundcloud(Context context, String clientId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE).edit();
        editor.putString("api_player_soundcloud", clientId);
        return editor.commit();
    }

    public static int getReplayingPlay(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE);
        // Defaults to 1, unlike the other int getters here, which default to 0 or 10.
        return prefs.getInt("is_replaying_play", 1);
    }

    public static boolean setNumLaunch(Context context, int num) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE).edit();
        editor.putInt("num_launch", num);
        return editor.commit();
    }

    public static boolean setLastPlayedDate(Context context, int day) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE).edit();
        editor.putInt("last_played_date", day);
        return editor.commit();
    }
    public static boolean setShowMessageToApp(Context context, boolean status) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE).edit();
        editor.putBoolean("showMessageToAPP", status);
        return editor.commit();
    }
    /**
     * ListMainMp3Fragment writes false here when it caches a server reply; this class has no
     * getter for the key.
     */
    public static boolean setSaveLoadingMp3(Context context, boolean status) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE).edit();
        editor.putBoolean("save_LoadingMp3", status);
        return editor.commit();
    }

    public static boolean set5Stars(Context context, boolean status) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_5_stars", status);
        return editor.commit();
    }

    public static boolean isShufflePlay(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE);
        return prefs.getBoolean("is_shuffle_play", false);
    }

    /**
     * Shares the is_shuffle_play key with isShufflePlay, which reads false until this is called.
     */
    public static boolean setShufflePlay(Context context, boolean status) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_shuffle_play", status);
        return editor.commit();
    }

    /**
     * Stores the tag under tag_fragment; this class has no matching getter.
     */
    public static boolean setTagFragment(Context context, int tag_fragment) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunetralbandfull", Context.MODE_PRIVATE).edit();
        editor.putInt("tag_fragment", tag_fragment);
        return editor.commit();
    }


}
