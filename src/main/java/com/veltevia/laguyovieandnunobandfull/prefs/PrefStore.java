/*
 * Reads and writes app settings through static helpers over one private SharedPreferences file
 * named by APP_SHARED_PREFS. Each call fetches the preferences from the Context it is given, so
 * the class holds no state of its own. Every setter writes one key and returns the result of
 * commit, which writes synchronously and reports whether the write succeeded. Getters return a
 * fixed default when their key has never been written. Most keys are string literals repeated in a
 * getter and its setter, so a pair stays linked only while both spell the key identically.
 */
package com.veltevia.laguyovieandnunobandfull.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {

    /**
     * SHARED PREF file of the app
     */
    private static final String APP_SHARED_PREFS = "com.veltevia.laguyovieandnunobandfull";  //  Name of the file 

    /**
     * shuffle
     **/
    static final String SUFFLE_PLAY = "is_shuffle_play";

    /**
     * replaying play
     **/
    public static int getReplayingPlay(Context context) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        // Returns 1 until setReplayingPlay has written a value.
        return appSharedPrefs.getInt("is_replaying_play", 1);
    }

    public static boolean setReplayingPlay(Context context, int val) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        // The same key literal as the getter; the two must match for a written value to be read
        // back.
        prefsEditor.putInt("is_replaying_play", val);
        //  commit changes
        return prefsEditor.commit();
    }

    //  get api player soundcloud
    public static String getSoundcloudApi(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        // Returns null until a value is stored, so callers have to handle null.
        return (prefs.getString("api_player_soundcloud", null));
    }

    //  set api player soundcloud
    public static boolean setSoundcloudApi(Context context, String api) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString("api_player_soundcloud", api);
        return prefsEditor.commit();
    }

    //  default value of 10
    public static int getExistingDownloadCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        // The key is spelled NeumberOfExistsDownload here and in setExistingDownloadCount, and
        // both must keep that exact spelling.
        return (prefs.getInt("NeumberOfExistsDownload", 10));
    }


    /**
     * SHARED PREF FOR StartApp ID
     */
    public static String getStartAppId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        // Returns null when no StartAppID value has been stored.
        return (prefs.getString("StartAppID", null));
    }

    public static boolean isStartAppIdUsed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        // Returns false unless StartAppID_IsUse has been written as true.
        return (prefs.getBoolean("StartAppID_IsUse", false));
    }

    public static boolean isShowMessageToApp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        // Shares the showMessageToAPP key with setShowMessageToApp below.
        return (prefs.getBoolean("showMessageToAPP", false));
    }

    /**
     * IS 5 STARS ??
     */
    public static boolean is5Stars(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        // Returns false until set5Stars stores true.
        return (prefs.getBoolean("is_5_stars", false));
    }

    public static boolean set5Stars(Context context, boolean is5Stars) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putBoolean("is_5_stars", is5Stars);
        return prefsEditor.commit();
    }

    /* NUMBER OF APP LAUNCHES */
    public static boolean setNumLaunch(Context context, int numLuanch) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        // Stores whatever count the caller passes, and getNumLaunch reads it back under
        // num_launch.
        prefsEditor.putInt("num_launch", numLuanch);
        return prefsEditor.commit();
    }

    public static int getNumLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        // Returns 0 before setNumLaunch has ever run.
        return (prefs.getInt("num_launch", 0));
    }

    public static boolean setExistingDownloadCount(Context context, int numLuanch) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        // Overwrites the value that getExistingDownloadCount reads, replacing its default of 10.
        prefsEditor.putInt("NeumberOfExistsDownload", numLuanch);
        return prefsEditor.commit();
    }

    /**
     * shuffle
     **/
    public static boolean isShufflePlay(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        // Returns false unless shuffle was stored as true.
        return (prefs.getBoolean(SUFFLE_PLAY, false));
    }

    public static boolean setShufflePlay(Context context, boolean isShufflePlay) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putBoolean(SUFFLE_PLAY, isShufflePlay);
        //  commit changes
        return prefsEditor.commit();
    }

    public static int getLastPlayedDate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        // Returns 0 until setLastPlayedDate writes an int under last_played_date.
        return (prefs.getInt("last_played_date", 0));
    }

    public static boolean setLastPlayedDate(Context context, int dayOfYear) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putInt("last_played_date", dayOfYear);
        return prefsEditor.commit();
    }


    /**
     * SHOW MESSAGE TO APP
     */
    public static boolean setShowMessageToApp(Context context, boolean isUseAd) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        // The isUseAd argument is the value stored under showMessageToAPP and read back by
        // isShowMessageToApp.
        prefsEditor.putBoolean("showMessageToAPP", isUseAd);
        return prefsEditor.commit();
    }

    /**
     * TAGS Fragment
     */
    public static boolean setTagFragment(Context context, int status) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        // Stores the int status under tag_fragment, replacing any earlier value.
        prefsEditor.putInt("tag_fragment", status);
        return prefsEditor.commit();
    }

    /**
     * SAVE LOADING MP3
     */
    public static boolean setSaveLoadingMp3(Context context, boolean myLoadings) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        // ListMainMp3Fragment calls this with false just before it caches a song list reply longer
        // than 25 characters.
        prefsEditor.putBoolean("save_LoadingMp3", myLoadings);
        return prefsEditor.commit();
    }

}
