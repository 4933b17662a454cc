/*
 * Reads and writes app settings as single key-value pairs in one private SharedPreferences file
 * named after the package. Each static method opens that file itself, so callers need only a
 * Context and no setup or shared instance. Setters write one key through an editor and return the
 * result of commit(), which writes synchronously and reports whether the write succeeded. Getters
 * return a fixed default when the key was never written, so a fresh install reads false, 0, 1, 10
 * or null depending on the key.
 */
package com.veltevia.lagusupermanisdeadbandfull.config;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * Get a flag of shuffle state
     */
    public static boolean isShufflePlay(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);

        // Defaults to false, so shuffle is off until setShufflePlay(context, true) has been
        // committed.
        return prefs.getBoolean("is_shuffle_play", false);
    }



    /**
     * Stores any int under is_replaying_play with no range check; getReplayingPlay reads it back
     * with a default of 1.
     */
    public static boolean setReplayingPlay(Context context, int isReplayingPlay) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("is_replaying_play", isReplayingPlay);
        // commit() blocks the calling thread until the value is written and returns false if the
        // write failed, which callers only learn by checking the result.
        return editor.commit();
    }

    /**
     * The string is stored as given; passing null removes the key, after which getSoundcloudApi
     * returns its null default.
     */
    public static boolean setSoundcloudApi(Context context, String api) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("api_player_soundcloud", api);
        return editor.commit();
    }

    /**
     * Writes the save_LoadingMp3 flag; the song list fragment sets it to false right before
     * caching a newly downloaded song list.
     */
    public static boolean setSaveLoadingMp3(Context context, boolean isSaveLoadingMp3) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("save_LoadingMp3", isSaveLoadingMp3);
        return editor.commit();
    }

    public static int getReplayingPlay(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);

        // Returns 1 until a value has been stored, unlike the other int settings here, which
        // default to 0 or 10.
        return prefs.getInt("is_replaying_play", 1);
    }

    /**
     * The value is a plain int chosen by the caller; this method does not read or convert any
     * clock.
     */
    public static boolean setLastPlayedDate(Context context, int num) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_played_date", num);
        return editor.commit();
    }

    public static boolean setShufflePlay(Context context, boolean isShufflePlay) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_shuffle_play", isShufflePlay);
        return editor.commit();
    }

    public static int getLastPlayedDate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);
        // Returns 0 when nothing has been stored yet.
        return prefs.getInt("last_played_date", 0);
    }

    public static boolean setTagFragment(Context context, int badgeId) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Overwrites any earlier value stored under tag_fragment.
        editor.putInt("tag_fragment", badgeId);
        return editor.commit();
    }

    public static boolean set5Stars(Context context, boolean isRated) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_5_stars", isRated);
        return editor.commit();
    }

    public static int getNumLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);
        // Returns 0 before setNumLaunch has stored a count; this class only stores and reads the
        // number and never increments it.
        return prefs.getInt("num_launch", 0);
    }

    public static boolean setNumLaunch(Context context, int numofLaunch) {

        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("num_launch", numofLaunch);
        return editor.commit();
    }

    public static boolean setShowMessageToApp(Context context, boolean bannedApp) {

        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The parameter is stored as the showMessageToAPP flag that isShowMessageToApp reads back.
        editor.putBoolean("showMessageToAPP", bannedApp);
        return editor.commit();
    }

    /**
     * Cek Sudah di Rated 5 Bintang apa belum..
     */
    public static boolean is5Stars(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);

        // Reads the flag written by set5Stars, which stays false until it has been set.
        return prefs.getBoolean("is_5_stars", false);
    }


    public static boolean setNumberOfExistsDownload(Context context, int numOfDownload) {

        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The key spelling NeumberOfExistsDownload must match the getter exactly; changing it in
        // only one place would make reads fall back to the default of 10.
        editor.putInt("NeumberOfExistsDownload", numOfDownload);
        return editor.commit();

    }

    public static String getSoundcloudApi(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);

        // Null means no value has been stored, so callers must check the result before using it.
        return prefs.getString("api_player_soundcloud", null);
    }

    public static int getNumberOfExistsDownload(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);

        // Defaults to 10 rather than 0 when the key is absent.
        return prefs.getInt("NeumberOfExistsDownload", 10);
    }

    public static String getStartAppId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);

        // Returns the string stored under StartAppID, or null when absent.
        return prefs.getString("StartAppID", null);
    }

    public static boolean isStartAppIdUsed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);

        // False when the StartAppID_IsUse flag is absent.
        return prefs.getBoolean("StartAppID_IsUse", false);
    }

    public static boolean isShowMessageToApp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.veltevia.lagusupermanisdeadbandfull", Context.MODE_PRIVATE);

        // False until setShowMessageToApp has stored true.
        return prefs.getBoolean("showMessageToAPP", false);
    }


}
