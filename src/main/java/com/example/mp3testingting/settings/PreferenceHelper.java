/*
 * Stores app settings and counters in one private SharedPreferences file, with a static getter, a
 * setter or both for each key. Each getter returns a fixed default when its key has never been
 * written, and each setter writes synchronously with commit() and returns whether the write
 * succeeded. A getter and setter only share a value if both use exactly the same key string, so a
 * renamed key must change in both places.
 */
package com.example.mp3testingting.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceHelper {

	/**
	 * Returns 0 until setLaunchCount has stored a value, so launch counting starts from zero.
	 */
	public static int getLaunchCount(Context Context)
	{
		// Context.MODE_PRIVATE reads the static constant through the parameter that shadows the
		// class name, which Java permits; every method here relies on this.
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		return prefs.getInt("num_launch", 0);
	}
	public static int getExistingDownloadCount(Context Context)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		// Unlike the other int keys this one defaults to 10, so a fresh install reports 10 before
		// setExistingDownloadCount runs; the misspelled key must match the setter exactly.
		return prefs.getInt("NeumberOfExistsDownload", 10);
	}
	public static String getPlayerApi(Context Context)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		// Returns null until setPlayerApi stores a value, so callers must check for null before
		// using it.
		return prefs.getString("api_player_soundcloud", null);
	}
	public static String getStartAppId(Context Context)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		// Also null when unset; this class only reads StartAppID and StartAppID_IsUse and has no
		// setter for them.
		return prefs.getString("StartAppID", null);
	}
	public static boolean isStartAppIdUsed(Context Context)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		return prefs.getBoolean("StartAppID_IsUse", false);
	}
	
	public static boolean isShowMessageToApp(Context Context)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		return prefs.getBoolean("showMessageToAPP", false);
	}
	
	public static boolean setLaunchCount(Context Context,int count)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		Editor edit=prefs.edit();
		edit.putInt("num_launch", count);
		// commit() writes on the calling thread and returns false if storage fails; every setter
		// in this class does the same.
		return edit.commit();
		
	}
	
	public static boolean setExistingDownloadCount(Context Context,int count)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		Editor edit=prefs.edit();
		edit.putInt("NeumberOfExistsDownload", count);
		return edit.commit();
		
	}
	
	public static boolean setPlayerApi(Context Context,String playerApi)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		Editor edit=prefs.edit();
		edit.putString("api_player_soundcloud", playerApi);
		return edit.commit();
		
	}
	
	public static boolean setShowMessageToApp(Context Context, boolean showMessage)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		Editor edit=prefs.edit();
		edit.putBoolean("showMessageToAPP", showMessage);
		return edit.commit();
	}
	
	public static boolean is5Stars(Context Context)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		return prefs.getBoolean("is_5_stars", false);
	}
	public static boolean set5Stars(Context Context,boolean is5Stars)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		Editor edit=prefs.edit();
		edit.putBoolean("is_5_stars", is5Stars);
		return edit.commit();
		
	}
	
	public static int getLastPlayedDate(Context Context)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		return prefs.getInt("last_played_date", 0);
	}
	/**
	 * Stores any int; getLastPlayedDate returns 0 until this has been called.
	 */
	public static boolean setLastPlayedDate(Context Context,int dateOfWeek)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		Editor edit=prefs.edit();
		edit.putInt("last_played_date", dateOfWeek);
		return edit.commit();
		
	}
	public static boolean isShufflePlay(Context Context)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		return prefs.getBoolean("is_shuffle_play", false);
	}
	public static boolean setShufflePlay(Context Context,boolean isShufflePlay)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		Editor edit=prefs.edit();
		edit.putBoolean("is_shuffle_play", isShufflePlay);
		return edit.commit();
		
	}
	
	public static int getReplayingPlay(Context Context)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		// Defaults to 1 rather than 0, so an unset replay mode reads as 1.
		return prefs.getInt("is_replaying_play", 1);
	}
	public static boolean setReplayingPlay(Context Context,int isReplayingPlay)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		Editor edit=prefs.edit();
		edit.putInt("is_replaying_play", isReplayingPlay);
		return edit.commit();
		
	}
	/**
	 * Stores the index under tag_fragment; no getter in this class reads it back.
	 */
	public static boolean setTagFragment(Context Context,int index)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		Editor edit=prefs.edit();
		edit.putInt("tag_fragment", index);
		return edit.commit();
		
	}
	public static boolean setSaveLoadingMp3(Context Context,boolean isSaveLoadingMp3)
	{
		SharedPreferences prefs = Context.getSharedPreferences("com.example.mp3testingting", Context.MODE_PRIVATE);
		Editor edit=prefs.edit();
		// The key save_LoadingMp3 is case-sensitive, so a reader must use the same capitalisation.
		edit.putBoolean("save_LoadingMp3",isSaveLoadingMp3);
		return edit.commit();
		
	}
	
}
