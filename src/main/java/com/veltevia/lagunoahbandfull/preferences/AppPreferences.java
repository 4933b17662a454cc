/*
 * Reads and writes single values in one SharedPreferences file, with one static getter or setter
 * per key. Setters use commit(), so the write is synchronous and the returned boolean reports
 * whether it was stored. Getters return a fixed default when the key was never written.
 */
package com.veltevia.lagunoahbandfull.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors for app settings. Every key lives in the single private file
 * "com.veltevia.lagunoahbandfull", so renaming a key constant orphans any value already stored
 * under the old name.
 */
public class AppPreferences {
    /**
     * These are the key strings as stored on disk. Names and values differ in places:
     * NEUMBER_OF_EXISTS_DOWNLOAD stores under "NeumberOfExistsDownload" and SAVE_MidiLoading under
     * "save_LoadingMp3", so search by value when tracing stored data.
     */
    private static final String IS_5_STARS = "is_5_stars";
    private static final String IS_REPLAYING_PLAY = "is_replaying_play";
    private static final String IS_SHUFFLE_PLAY = "is_shuffle_play";
    private static final String LAST_PLAYED_DATE = "last_played_date";
    private static final String NUM_LAUNCH = "num_launch";
    private static final String NEUMBER_OF_EXISTS_DOWNLOAD = "NeumberOfExistsDownload";
    private static final String STARTAPPID = "StartAppID";
    private static final String STARTAPPID_ISUSE = "StartAppID_IsUse";
    private static final String TAG_FRAGMENT = "tag_fragment";
    private static final String SHOW_MESSAGE_NEW_UPDATE_APP = "showMessageToAPP";
    private static final String API_PLAYER_SOUNDCLOUD = "api_player_soundcloud";
    private static final String SAVE_MidiLoading = "save_LoadingMp3";

    /**
     * Stores the player API string, which getSoundcloudApi returns as null until this has been
     * called.
     */
    public static boolean setSoundcloudApi(Context context, String API) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).edit();
        editor.putString(API_PLAYER_SOUNDCLOUD, API);
        return editor.commit();
    }

    /**
     * The song list fragment writes false here after it caches a server reply longer than 25
     * characters.
     */
    public static boolean setSaveLoadingMp3(Context context, boolean is_load) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).edit();
        editor.putBoolean(SAVE_MidiLoading, is_load);
        return editor.commit();
    }

    public static String getSoundcloudApi(Context context) {
        return context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).getString(API_PLAYER_SOUNDCLOUD, null);
    }

    /**
     * Defaults to false when the key is absent, and getStartAppId below defaults to null.
     */
    public static boolean isStartAppIdUse(Context context) {
        return context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).getBoolean(STARTAPPID_ISUSE, false);
    }

    public static String getStartAppId(Context context) {
        return context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).getString(STARTAPPID, null);
    }

    /**
     * Defaults to false, so the update message flag is off on a fresh install.
     */
    public static boolean isShowMessageToApp(Context context) {
        return context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).getBoolean(SHOW_MESSAGE_NEW_UPDATE_APP, false);
    }

    public static boolean setShowMessageToApp(Context context, boolean yes) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).edit();
        editor.putBoolean(SHOW_MESSAGE_NEW_UPDATE_APP, yes);
        return editor.commit();
    }

    /**
     * Unlike the other int getters this defaults to 10, not 0, so a caller sees 10 before the
     * first setNumberOfExistsDownload.
     */
    public static int getNumberOfExistsDownload(Context context) {
        return context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).getInt(NEUMBER_OF_EXISTS_DOWNLOAD, 10);
    }


    /**
     * Overwrites the count, and a stored 10 cannot be told apart from the default.
     */
    public static boolean setNumberOfExistsDownload(Context context, int numb) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).edit();
        editor.putInt(NEUMBER_OF_EXISTS_DOWNLOAD, numb);
        return editor.commit();
    }

    /**
     * Off by default until setShufflePlay(true) has been committed.
     */
    public static boolean isShufflePlay(Context context) {
        return context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).getBoolean(IS_SHUFFLE_PLAY, false);
    }

    public static boolean setShufflePlay(Context context, boolean isShufflePlay) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).edit();
        editor.putBoolean(IS_SHUFFLE_PLAY, isShufflePlay);
        return editor.commit();
    }

    /**
     * Stored as an int, not a boolean despite the key name, and defaults to 1; setReplayingPlay
     * writes the same key.
     */
    public static int getReplayingPlay(Context context) {
        return context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).getInt(IS_REPLAYING_PLAY, 1);
    }

    public static boolean setReplayingPlay(Context context, int isReplayingPlay) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).edit();
        editor.putInt(IS_REPLAYING_PLAY, isReplayingPlay);
        return editor.commit();
    }

    public static boolean set5Stars(Context context, boolean is5Stars) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).edit();
        editor.putBoolean(IS_5_STARS, is5Stars);
        return editor.commit();
    }

    /**
     * Returns false until set5Stars(true) has been committed.
     */
    public static boolean is5Stars(Context context) {
        return context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).getBoolean(IS_5_STARS, false);
    }

    /**
     * Returns 0 before any setNumLaunch, so a counter built on it starts from 0.
     */
    public static int getNumLaunch(Context context) {
        return context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).getInt(NUM_LAUNCH, 0);
    }

    public static boolean setNumLaunch(Context context, int numLaunch) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).edit();
        editor.putInt(NUM_LAUNCH, numLaunch);
        return editor.commit();
    }

    /**
     * Returns an int with default 0; what the number means is left to the caller of
     * setLastPlayedDate.
     */
    public static int getLastPlayedDate(Context context) {
        return context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).getInt(LAST_PLAYED_DATE, 0);
    }

    public static boolean setLastPlayedDate(Context context, int lastPlayedDate) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).edit();
        editor.putInt(LAST_PLAYED_DATE, lastPlayedDate);
        return editor.commit();
    }

    /**
     * Stores an int tag under "tag_fragment", replacing any earlier value.
     */
    public static boolean setTagFragment(Context context, int tagFragment) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.veltevia.lagunoahbandfull", Activity.MODE_PRIVATE).edit();
        editor.putInt(TAG_FRAGMENT, tagFragment);
        return editor.commit();
    }
}
