/*
 * Stores app settings as static getters and setters over one private SharedPreferences file named
 * after the app package. Each call looks the file up again and holds no state. Every setter writes
 * with commit, which runs synchronously on the calling thread and returns whether the write
 * succeeded. A getter returns its own default when the key is missing. Some keys have only a
 * setter here (tag_fragment, save_LoadingMp3, set by ListMainMp3Fragment after caching), and some
 * only a getter (StartAppID, StartAppID_IsUse).
 */
package com.veltevia.lagukerispatihbandfull.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * Returns 0 when never set; the int is stored as given, with no check on its range or meaning.
     */
    public static int getLastPlayedDate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        int intex = preferences.getInt("last_played_date", 0);
        return intex;
    }

    /**
     * Returns false if the commit fails; the preference is then left at its old value.
     */
    public static boolean setLastPlayedDate(Context context, int intExs) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("last_played_date", intExs);
        return editor.commit();
    }

    public static boolean setShufflePlay(Context context, boolean status) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_shuffle_play", status);
        return editor.commit();
    }

    /**
     * Defaults to false, so shuffle is off until setShufflePlay(true) has been committed.
     */
    public static boolean isShufflePlay(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        boolean status = preferences.getBoolean("is_shuffle_play", false);
        return status;
    }

    public static boolean setReplayingPlay(Context context, int status) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("is_replaying_play", status);
        return editor.commit();
    }

    /**
     * Defaults to 1, not 0, so a fresh install reads 1 before setReplayingPlay is ever called.
     */
    public static int getReplayingPlay(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        int status = preferences.getInt("is_replaying_play", 1);
        return status;
    }

    /**
     * Write-only in this class; no getter reads tag_fragment here.
     */
    public static boolean setTagFragment(Context context, int status) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("tag_fragment", status);
        return editor.commit();
    }



    public static boolean set5Stars(Context context, boolean status) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_5_stars", status);
        return editor.commit();
    }

    /**
     * Defaults to 0; counting a launch takes a get followed by a set, two separate calls with no
     * lock between them.
     */
    public static int getNumLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        int status = preferences.getInt("num_launch", 0);
        return status;
    }

    public static boolean setNumLaunch(Context context, int status) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("num_launch", status);
        return editor.commit();
    }

    /**
     * Defaults to false until set5Stars(true) has been committed.
     */
    public static boolean get5Stars(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        boolean status = preferences.getBoolean("is_5_stars", false);
        return status;
    }

    /**
     * The key spelling "NeumberOfExistsDownload" must match getNumberOfExistsDownload exactly;
     * changing it in only one place would leave the stored count unread.
     */
    public static boolean setNumberOfExistsDownload(Context context, int count) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("NeumberOfExistsDownload", count);
        return editor.commit();
    }

    /**
     * Defaults to 10 when no count has been saved.
     */
    public static int getNumberOfExistsDownload(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        int status = preferences.getInt("NeumberOfExistsDownload", 10);
        return status;
    }

    /**
     * ListMainMp3Fragment sets this to false once it has cached a response longer than 25
     * characters; no getter for it exists here.
     */
    public static boolean setSaveLoadingMp3(Context context, boolean status) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("save_LoadingMp3", status);
        return editor.commit();
    }

    /**
     * Returns null when absent; nothing in this class writes StartAppID, so callers must handle
     * null.
     */
    public static String getStartAppId(Context context){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        String status = preferences.getString("StartAppID", null);
        return status;
    }

    /**
     * Defaults to false; like StartAppID, this key is only read here.
     */
    public static boolean getStartAppIdIsUse(Context context){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        boolean status = preferences.getBoolean("StartAppID_IsUse", false);
        return status;
    }

    /**
     * Returns null until setApiPlayerSoundcloud has stored a key.
     */
    public static String getApiPlayerSoundcloud(Context context){
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        String status = preferences.getString("api_player_soundcloud", null);
        return status;
    }

    /**
     * Passing null to putString removes the key, so the getter then returns null again.
     */
    public static boolean setApiPlayerSoundcloud(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("api_player_soundcloud", key);
        return editor.commit();
    }

    public static boolean setShowMessageToApp(Context context, boolean status) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("showMessageToAPP", status);
        return editor.commit();
    }

    /**
     * Defaults to false until setShowMessageToApp(true) has been committed.
     */
    public static boolean getShowMessageToApp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.veltevia.lagukerispatihbandfull", Context.MODE_PRIVATE);
        boolean status = preferences.getBoolean("showMessageToAPP", false);
        return status;
    }





}
