/*
 * Static getters and setters over one SharedPreferences file, named after the package and opened
 * in private mode. Each setter writes one key and returns the result of commit(), which writes
 * synchronously and returns true only if the write succeeded. Each getter returns a fixed default
 * when its key is absent. Several keys have only a setter or only a getter in this class, so they
 * are read or written only through the methods present.
 */
package com.veltevia.lagustinkybandfull.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    /**
     * Stores the string under api_player_soundcloud; getSoundcloudApi returns null until this has
     * been called.
     */
    public static boolean setSoundcloudApi(Context context, String saveString) {
        SharedPreferences _pref = context.getSharedPreferences(
                "com.veltevia.lagustinkybandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPref = _pref.edit();

        editPref.putString("api_player_soundcloud", saveString);
        return editPref.commit();
    }

    public static String getSoundcloudApi(Context context) {
        SharedPreferences _pref = context.getSharedPreferences(
                "com.veltevia.lagustinkybandfull", Context.MODE_PRIVATE);
        return _pref.getString("api_player_soundcloud", null);
    }


    /**
     * commit() blocks the calling thread until the value is written to disk.
     */
    public static boolean setLaunchCount(Context context, int num_launch) {
        SharedPreferences _pref = context.getSharedPreferences(
                "com.veltevia.lagustinkybandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPref = _pref.edit();

        editPref.putInt("num_launch", num_launch);
        return editPref.commit();
    }

    public static int getLaunchCount(Context context) {
        SharedPreferences _pref = context.getSharedPreferences(
                "com.veltevia.lagustinkybandfull", Context.MODE_PRIVATE);
        // Returns 0 when no count has been stored.
        return _pref.getInt("num_launch", 0);
    }

    public static boolean set5Stars(Context context, boolean b) {
        SharedPreferences _pref = context.getSharedPreferences(
                "com.veltevia.lagustinkybandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPref = _pref.edit();

        editPref.putBoolean("is_5_stars", b);
        return editPref.commit();
    }

    public static boolean get5Stars(Context context) {
        SharedPreferences _pref = context.getSharedPreferences(
                "com.veltevia.lagustinkybandfull", Context.MODE_PRIVATE);
        // Defaults to false when the flag has never been written.
        return _pref.getBoolean("is_5_stars", false);
    }

    /**
     * Writes an int under tag_fragment; this class has no matching getter.
     */
    public static boolean setTagFragment(Context context, int id) {
        SharedPreferences _pref = context.getSharedPreferences(
                "com.veltevia.lagustinkybandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPref = _pref.edit();
        editPref.putInt("tag_fragment", id);
        return editPref.commit();
    }


    public static boolean setShufflePlay(Context context, boolean id) {
        SharedPreferences _pref = context.getSharedPreferences(
                "com.veltevia.lagustinkybandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPref = _pref.edit();
        editPref.putBoolean("is_shuffle_play", id);
        return editPref.commit();
    }

    public static boolean getShufflePlay(Context context) {
        SharedPreferences _pref = context.getSharedPreferences(
                "com.veltevia.lagustinkybandfull", Context.MODE_PRIVATE);
        // Defaults to false, so shuffle is off until it is set.
        return _pref.getBoolean("is_shuffle_play", false);
    }

    public static boolean setReplayingPlay(Context context, int id) {
        SharedPreferences _pref = context.getSharedPreferences(
                "com.veltevia.lagustinkybandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPref = _pref.edit();
        editPref.putInt("is_replaying_play", id);
        return editPref.commit();
    }

    public static int getReplayingPlay(Context context) {
        SharedPreferences _pref = context.getSharedPreferences(
                "com.veltevia.lagustinkybandfull", Context.MODE_PRIVATE);
        // Unlike the other int getters, this one defaults to 1, not 0, when the key is absent.
        return _pref.getInt("is_replaying_play", 1);
    }





    /**
     * Write-only here; ListMainMp3Fragment sets it to false whenever it caches a fetched song
     * list.
     */
    public static boolean setSaveLoadingMp3(Context context, boolean b) {
        SharedPreferences _pref = context.getSharedPreferences(
                "com.veltevia.lagustinkybandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPref = _pref.edit();

        editPref.putBoolean("save_LoadingMp3", b);
        return editPref.commit();
    }

    /**
     * Stores a plain int under last_played_date; the parameter name num_launch has no effect on
     * the key used.
     */
    public static boolean setLastPlayedDate(Context context, int num_launch) {
        SharedPreferences _pref = context.getSharedPreferences(
                "com.veltevia.lagustinkybandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPref = _pref.edit();

        editPref.putInt("last_played_date", num_launch);
        return editPref.commit();
    }

    public static int getLastPlayedDate(Context context) {
        SharedPreferences _pref = context.getSharedPreferences(
                "com.veltevia.lagustinkybandfull", Context.MODE_PRIVATE);
        // Returns 0 when nothing has been stored.
        return _pref.getInt("last_played_date", 0);
    }

    public static boolean setMessageShown(Context context, boolean b) {
        SharedPreferences _pref = context
                .getSharedPreferences("com.veltevia.lagustinkybandfull",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editPref = _pref.edit();

        editPref.putBoolean("showMessageToAPP", b);
        return editPref.commit();
    }

    public static boolean getMessageShown(Context context) {
        SharedPreferences _pref = context
                .getSharedPreferences("com.veltevia.lagustinkybandfull",
                        Context.MODE_PRIVATE);
        // Defaults to false when the key is absent.
        return _pref.getBoolean("showMessageToAPP", false);
    }


    /**
     * No setter exists in this class; returns null unless StartAppID was written through another
     * route.
     */
    public static String getStartAppId(Context context) {
        SharedPreferences _pref = context
                .getSharedPreferences("com.veltevia.lagustinkybandfull",
                        Context.MODE_PRIVATE);
        return _pref.getString("StartAppID", null);
    }

    public static boolean getStartAppIdInUse(Context context) {
        SharedPreferences _pref = context
                .getSharedPreferences("com.veltevia.lagustinkybandfull",
                        Context.MODE_PRIVATE);
        // Defaults to false when StartAppID_IsUse is missing.
        return _pref.getBoolean("StartAppID_IsUse", false);
    }


    public static boolean setExistingDownloadCount(Context context, int num_launch) {
        SharedPreferences _pref = context.getSharedPreferences(
                "com.veltevia.lagustinkybandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPref = _pref.edit();

        // The key keeps its own spelling, NeumberOfExistsDownload, which the getter must match
        // exactly.
        editPref.putInt("NeumberOfExistsDownload", num_launch);
        return editPref.commit();
    }

    public static int getExistingDownloadCount(Context context) {
        SharedPreferences _pref = context.getSharedPreferences(
                "com.veltevia.lagustinkybandfull", Context.MODE_PRIVATE);
        // Defaults to 10 rather than 0, so before anything is stored callers read 10.
        return _pref.getInt("NeumberOfExistsDownload", 10);
    }
}
