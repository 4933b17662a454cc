/*
 * Static getters and setters over one private SharedPreferences file, holding ratings, launch
 * counts, playback modes and other app flags. Each call opens the file afresh, so the class keeps
 * no state of its own. Every setter writes with commit(), which runs synchronously on the calling
 * thread and returns whether the write reached storage. Every getter returns a fixed default when
 * its key is absent.
 */
package com.veltevia.laguradjabandfull.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences
{
	/**
	 * Name of the preferences file shared by every accessor; changing it would make every
	 * previously stored value unreachable.
	 */
	private static final String KEY_PREFERENCES = "com.veltevia.laguradjabandfull";
	

	private static final String IS_5_STARS 				= "is_5_stars";

	private static final String NUM_LAUNCH 				= "num_launch";
	
	private static final String LAST_PLAYED_DATE 				= "last_played_date";
	
	private static final String API_PLAYER_SOUNDCLOUD 		= "api_player_soundcloud";
	/*
	 * SAVE LOADING MP3 *
	 */
	private static final String SAVE_LOADING_MP3		= "save_LoadingMp3";
	/*
	 * SHOW MESSAGE TO APP *
	 */
	private static final String SHOW_MESSAGE_TO_APP		= "showMessageToAPP";
	/* startAppId */
	private static final String STARTAPPID_USE  	= "StartAppID_IsUse";
	/* startAppId */
	private static final String STARTAPPID  	= "StartAppID";
	/*
	 * Shuffle*
	 */
	private static final String SHUFFLE_PLAY             = "is_shuffle_play";
	/*
	 * Loop*
	 */
	private static final String REPLAYING_PLAY             = "is_replaying_play";

	/*
	 * tagFragment*
	 */
	private static final String TAG_FRAGMENT			= "tag_fragment";
	/**
	 * Stored under the key string "NeumberOfExistsDownload"; getExistingDownloadCount falls back
	 * to 10 when it is unset.
	 */
	private static final String GIA_CODE 				= "NeumberOfExistsDownload";

	/*******8******
	 * API_PLAYER_SOUNDCLOUD
	 **********************/
	
	public static String getApiPlayerSoundcloud(Context context)
	{
		// Returns null until setApiPlayerSoundcloud has stored a value.
		SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
		return prefs.getString(API_PLAYER_SOUNDCLOUD, null);
	}

	public static boolean setApiPlayerSoundcloud(Context context, String api)
	{
		SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(API_PLAYER_SOUNDCLOUD, api);
		// commit() returns false if the write failed, so callers can tell whether the value was
		// kept.
		return editor.commit();
	}

// save loading mp3
    public static boolean setSaveLoadingMp3(Context context, boolean isLoadingMp3) {
            // The song list fragment calls this with false once it has cached a server reply
            // longer than 25 characters; this class has no reader for the flag.
            SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(SAVE_LOADING_MP3, isLoadingMp3);
            return editor.commit();
    }
	public static boolean is5Stars(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
		return prefs.getBoolean(IS_5_STARS, false);
	}

	public static boolean set5Stars(Context context, boolean is5Stars)
	{
		SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(IS_5_STARS, is5Stars);
		return editor.commit();
	}

	public static int getNumLaunch(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
		// Defaults to 0 before any launch count has been stored.
		return prefs.getInt(NUM_LAUNCH, 0);
	}

	public static boolean setNumLaunch(Context context, int numLaunch)
	{
		SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(NUM_LAUNCH, numLaunch);
		return editor.commit();
	}
     public static int getLastPlayedDate(Context context)
     {
    	 SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
 		// Defaults to 0 when nothing has been stored.
 		return prefs.getInt(LAST_PLAYED_DATE, 0);
     }
     
     /**
      * The parameter is named for a year, but it is stored as a plain int under last_played_date,
      * and getLastPlayedDate returns it unchanged.
      */
     public static boolean setLastPlayedDate(Context context, int last_played_year)
     {
    	 SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
 		SharedPreferences.Editor editor = prefs.edit();
 		editor.putInt(LAST_PLAYED_DATE, last_played_year);
 		return editor.commit();
     }
     /* show message to app */
     public static boolean setShowMessageToApp(Context context, boolean isShow) {
 		SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
 		SharedPreferences.Editor editor = prefs.edit();
 		editor.putBoolean(SHOW_MESSAGE_TO_APP, isShow);
 		return editor.commit();
 	}
     public static boolean isShowMessageToApp(Context context) {
 		SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
 		return prefs.getBoolean(SHOW_MESSAGE_TO_APP, false);
 	}
     
     /**
      * This key and StartAppID are only read in this class, defaulting to false and null
      * respectively.
      */
     public static boolean isStartAppInUse(Context context) {
 		SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
 		return prefs.getBoolean(STARTAPPID_USE, false);
 	}
 	
     public static String getStartAppId(Context context) {
 		SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
 		return prefs.getString(STARTAPPID, null);
 	}
     /////////////////////////////////////////////////////////////////////
 	/******************** TagFragment ******************/
 	public static boolean setTagFragment(Context context, int tagFragment)
 	{
 		SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
 		SharedPreferences.Editor editor = prefs.edit();
 		editor.putInt(TAG_FRAGMENT, tagFragment);
 		// This class writes tag_fragment but has no reader for it.
 		return editor.commit();
 	}
 		
	public static boolean setExistingDownloadCount(Context context, int count)
	{
		SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(GIA_CODE, count);
		return editor.commit();
	}
	
	public static int getExistingDownloadCount(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
		// The other int getters default to 0 or 1, but this one returns 10 when the key is absent.
		return prefs.getInt(GIA_CODE, 10);
	}
	
	/***********************
	 * 
	 * Shuffle
	 * 
	 **********************/

	public static boolean setShufflePlay(Context context, boolean shuffle) {
		SharedPreferences prefs = context.getSharedPreferences(
				KEY_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(SHUFFLE_PLAY, shuffle);
		return editor.commit();
	}

	public static boolean isShufflePlay(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				KEY_PREFERENCES, Context.MODE_PRIVATE);
		// Shuffle is off when nothing has been stored.
		return prefs.getBoolean(SHUFFLE_PLAY, false);
	}

	/***********************
	 * 
	 * Loop
	 * 
	 **********************/

	public static boolean setReplayingPlay(Context context, int replaying) {
		SharedPreferences prefs = context.getSharedPreferences(
				KEY_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Replay state is kept as an int, unlike the boolean used for shuffle; any int value is
		// stored as given.
		editor.putInt(REPLAYING_PLAY, replaying);
		return editor.commit();
	}

	public static int getReplayingPlay(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				KEY_PREFERENCES, Context.MODE_PRIVATE);
		// Defaults to 1 when no replay mode has been stored, so a fresh install reads 1 rather
		// than 0.
		return prefs.getInt(REPLAYING_PLAY, 1);
	}

	

}
