/*
 * Static getters and setters over one private SharedPreferences file, with each method reopening
 * it by name in mode 0 (MODE_PRIVATE). Getters return a fixed default when a key has never been
 * written. Setters write with commit(), which blocks until the value is saved and returns false if
 * the write fails. Some keys are only read here (StartAppID_IsUse, StartAppID), and some are only
 * written here (save_LoadingMp3, tag_fragment).
 */
package com.veltevia.lagunidjibandfull.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * False when the key has never been stored.
     */
    public static boolean isStartAppIdUsed(Context context) {
        return context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0).getBoolean("StartAppID_IsUse", false);
    }

    /**
     * Null when no id has been stored.
     */
    public static String getStartAppId(Context context) {
        return context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0).getString("StartAppID", null);
    }


    public static boolean isShowMessageToApp(Context context) {
        return context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0).getBoolean("showMessageToAPP", false);
    }


    /**
     * Defaults to 10; the key "NeumberOfExistsDownload" is spelled the same in the getter and
     * setter, and both must match for stored values to be found.
     */
    public static int getNumberOfExistsDownload(Context context) {
        return context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0).getInt("NeumberOfExistsDownload", 10);
    }

    public static boolean setNumberOfExistsDownload(Context context, int neumber) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("NeumberOfExistsDownload", neumber);
        return prefsEditor.commit();
    }


    /**
     * ListMainMp3Fragment sets this to false after it caches a fetched song list.
     */
    public static boolean setSaveLoadingMp3(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0).edit();
        editor.putBoolean("save_LoadingMp3", value);
        return editor.commit();
    }


    /**
     * Starts at 0 when unset, so a first read returns 0.
     */
    public static int getNumLaunch(Context context) {
        return context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0).getInt("num_launch", 0);
    }

    public static boolean setNumLaunch(Context context, int numlaunch) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("num_launch", numlaunch);
        return prefsEditor.commit();
    }


    /**
     * Defaults to 1 when unset; the setter stores any int it is given.
     */
    public static int getReplayingPlay(Context context) {
        return context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0).getInt("is_replaying_play", 1);
    }

    public static boolean setReplayingPlay(Context context, int loopType) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("is_replaying_play", loopType);
        return prefsEditor.commit();
    }


    public static boolean setShowMessageToApp(Context context, boolean showMessage) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0).edit();
        editor.putBoolean("showMessageToAPP", showMessage);
        return editor.commit();
    }

    /**
     * Stores a plain int with default 0; the setter writes whatever value it receives, with no
     * date conversion.
     */
    public static int getLastPlayedDate(Context context) {
        return context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0).getInt("last_played_date", 0);
    }

    public static boolean setLastPlayedDate(Context context, int triggeredHour) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("last_played_date", triggeredHour);
        return prefsEditor.commit();
    }

    /**
     * False until set5Stars stores true.
     */
    public static boolean is5Stars(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0);
        boolean is5Stars = prefs.getBoolean("is_5_stars", false);
        return is5Stars;
    }

    public static boolean set5Stars(Context context, boolean is5Stars) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("is_5_stars", is5Stars);
        return prefsEditor.commit();
    }

    /**
     * Written here but never read by this class.
     */
    public static boolean setTagFragment(Context context, int tagFragment) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("tag_fragment", tagFragment);
        return prefsEditor.commit();
    }


    /**
     * Shuffle is off by default.
     */
    public static boolean isShufflePlay(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0);
        boolean is_shuffle = prefs.getBoolean("is_shuffle_play", false);
        return is_shuffle;
    }

    public static boolean setShufflePlay(Context context, boolean is_shuffle_play) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("is_shuffle_play", is_shuffle_play);
        return prefsEditor.commit();
    }


    /**
     * Null until setSoundcloudApiPlayer stores a value.
     */
    public static String getSoundcloudApiPlayer(Context context) {
        return context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0).getString("api_player_soundcloud", null);
    }

    public static boolean setSoundcloudApiPlayer(Context context, String soundcloudApiPlayer) {
        SharedPreferences prefs = context.getSharedPreferences("com.veltevia.lagunidjibandfull", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("api_player_soundcloud", soundcloudApiPlayer);
        return prefsEditor.commit();
    }


}
