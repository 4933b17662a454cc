/*
 * Static getters and setters over one private SharedPreferences file named by APP_SHARED_PREFS;
 * each call opens the file, reads or writes a single key and returns. Setters write with commit,
 * which persists synchronously and returns whether the write succeeded, so a caller on the UI
 * thread waits for the disk write. Getters supply fixed defaults for keys that were never written,
 * and these defaults differ from key to key (false, null, 0, 1 or 10).
 */
package com.veltevia.lagugeishabandfull.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences
{
  
  private static final String APP_SHARED_PREFS             = "com.veltevia.lagugeishabandfull"; 
  private static final String A_MESSAGE_SHOWN             = "showMessageToAPP";
  private static final String A_FIVESTAR_MESSAGE_SHOWN             = "is_5_stars";
  private static final String A_LAUNCH_APP             = "num_launch";
  private static final String A_NEUMBER_OF_EXISTS_DOWNLOAD             = "NeumberOfExistsDownload";
  private static final String A_TAG_FRAGMENT             = "tag_fragment";
  /**
   * Three keys grouped in one array: index 0 is the shuffle flag (boolean), 1 the replay mode
   * (int) and 2 the last played date (int). Reordering it changes which stored value each accessor
   * reads.
   */
  private static final String[] A_SHUFFLE_PLAY_ON_NEXT= {"is_shuffle_play", "is_replaying_play","last_played_date"};
  private static final String A_LOADING_MP3            = "save_LoadingMp3"; 
  private static final String A_SOUNDCLOUND_API            = "api_player_soundcloud"; 
  private static final String A_START_APP_ID            = "StartAppID"; 
  private static final String A_START_APP_ID_IS_USE            = "StartAppID_IsUse"; 
  
public static boolean isShufflePlay(Context context)
  {
    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    return prefs.getBoolean(A_SHUFFLE_PLAY_ON_NEXT[0], false); // default = false
  }
  
  public static boolean setReplayingPlay(Context context, int state)
  {
    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    // Stored as an int with no range check; getReplayingPlay returns 1 when this was never
    // written.
    editor.putInt(A_SHUFFLE_PLAY_ON_NEXT[1], state);
    return editor.commit();
  }
  
  public static boolean setSoundcloudApi(Context context, String mytext)
  {
    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    // A null mytext is stored as null; getSoundcloudApi also returns null when the key is unset.
    editor.putString(A_SOUNDCLOUND_API, mytext);
    return editor.commit();
  }
  
  public static boolean setSaveLoadingMp3(Context context, boolean state)
  {
	    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    // ListMainMp3Fragment sets this to false just before caching a fresh song list.
	    editor.putBoolean(A_LOADING_MP3, state);
	    return editor.commit();
  }
  
  public static int getReplayingPlay(Context context)
  {
    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    return prefs.getInt(A_SHUFFLE_PLAY_ON_NEXT[1], 1);
  }
  
  public static boolean setLastPlayedDate(Context context, int lastPlayedDate)
  {
    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    // The int is stored exactly as given, with no date format enforced here; getLastPlayedDate
    // returns 0 when it is unset.
    editor.putInt(A_SHUFFLE_PLAY_ON_NEXT[2], lastPlayedDate);
    return editor.commit();
  }
  
  public static boolean setShufflePlay(Context context, boolean shuffle_play)
  {
    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(A_SHUFFLE_PLAY_ON_NEXT[0], shuffle_play);
    return editor.commit();
  }
  
  public static int getLastPlayedDate(Context context)
  {
    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    int now = prefs.getInt(A_SHUFFLE_PLAY_ON_NEXT[2], 0);
    return now;
  }
  
  public static boolean setTagFragment(Context context, int tag_fragment)
  {
    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    // Stored as an int under "tag_fragment", replacing any earlier value.
    editor.putInt(A_TAG_FRAGMENT, tag_fragment);
    return editor.commit();
  }
  
  public static boolean setFiveStars(Context context, boolean state)
  {
    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    // Same key that isFiveStars reads, which returns false until this has been written.
    editor.putBoolean(A_FIVESTAR_MESSAGE_SHOWN, state);
    return editor.commit();
  }
  
  
  public static int getLaunchCount(Context context)
  {
    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    // Returns 0 until setLaunchCount has written a value.
    return prefs.getInt(A_LAUNCH_APP, 0);
  }
  
  public static boolean setLaunchCount(Context context, int numLaunch)
  {
    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(A_LAUNCH_APP, numLaunch);
    return editor.commit();
  }
  
  public static boolean setMessageShown(Context context, boolean state)
  {
    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    // Read back by isMessageShown, which defaults to false.
    editor.putBoolean(A_MESSAGE_SHOWN, state);
    return editor.commit();
  }
  
  
  
  public static boolean isFiveStars(Context context)
  {
    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    return prefs.getBoolean(A_FIVESTAR_MESSAGE_SHOWN, false);
  }
  
  public static boolean setDownloadCount(Context context, int counter)
  {
	    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    // Overwrites the count; getDownloadCount returns this value, or 10 when it was never set.
	    editor.putInt(A_NEUMBER_OF_EXISTS_DOWNLOAD, counter);
	    return editor.commit();
  }
  
  public static String getSoundcloudApi(Context context)
  {
	    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
	    // null when the key was never written, so callers must handle a missing key.
	    return prefs.getString(A_SOUNDCLOUND_API, null);
}
  
  public static int getDownloadCount(Context context)
  {
	    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
	    // Defaults to 10 rather than 0, so a fresh install reports 10.
	    return prefs.getInt(A_NEUMBER_OF_EXISTS_DOWNLOAD, 10);
}
  
  public static String getStartAppId(Context context)
  {
	    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
	    // Returns null until a value has been stored under "StartAppID".
	    return prefs.getString(A_START_APP_ID, null);
  }
  
   public static boolean isStartAppInUse(Context context)
   {
	    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
	    // Returns false until a value has been stored under "StartAppID_IsUse".
	    return prefs.getBoolean(A_START_APP_ID_IS_USE, false);
   }
   
  public static boolean isMessageShown(Context context)
  {
    SharedPreferences prefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    return prefs.getBoolean(A_MESSAGE_SHOWN, false);
  }
  
   
}
