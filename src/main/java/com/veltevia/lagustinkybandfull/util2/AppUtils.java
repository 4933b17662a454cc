/*
 * Static helpers for the player and the downloads. They convert between playback position and
 * percent, format durations, search and filter song lists, and check the network and storage.
 */
package com.veltevia.lagustinkybandfull.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.lagustinkybandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {
  /**
   * Both values are cut to whole seconds first: 90,500 of 181,000 ms gives 90/181*100 = 49.7,
   * returned as 49. A duration under one second divides by zero, and intValue turns the result
   * into Integer.MAX_VALUE or 0.
   */
  public static int percentOf(long currentPos, long duration) {
    Double percent   = 0.0;
    percent   = (((double)(int)(currentPos/1000)) / ((double)(int)(duration/1000))) * 100;
    return percent.intValue();
  }

  /**
   * The inverse in whole seconds: 25 percent of 181,000 ms is 0.25*181 = 45.25, cut to 45 and
   * returned as 45,000.
   */
  public static int percentOfDuration(long percent, long duration) {
    int seconds = (int) ((double)(percent / 100.0) * (int)(duration/1000));
    return seconds * 1000;
  }

  /**
   * Matches by id and treats two null ids as equal. It returns 0 both for a match at the front and
   * for no match.
   */
  public static int indexOfTrack(ArrayList<Song> list, Song track) {
    int itemIndex = 0;
    for(int i = 0; i < list.size(); i++) {
      Integer id = list.get(i).getId();
      if(id == null ? track.getId() == null : id.equals(track.getId())) {
        itemIndex = i;
        break;
      }
    }
    return itemIndex;
  }

  /**
   * Hours appear only when nonzero: 3,725,000 ms gives 01:02:05, and 125,000 ms gives 02:05.
   */
  public static String formatDuration(long duration) {
    StringBuffer buf = new StringBuffer();
    int hours = (int) (duration / (60 * 60 * 1000));
    int minutes = (int) ((duration % (60 * 60 * 1000)) / (60 * 1000));
    int seconds = (int) (((duration % (60 * 60 * 1000)) % (60 * 1000)) / 1000);

    if(hours > 0) {
      buf.append(String.format(
         "%02d", hours)).append(":");
    }
    buf.append(String.format(
       "%02d", minutes)).append(":").append(String.format(
       "%02d", seconds));
    return buf.toString();
  }
  
  /**
   * Builds a new list and leaves the argument unchanged.
   */
  public static ArrayList<Song> removeNulls(ArrayList<Song> songs) {
    ArrayList<Song> list = new ArrayList<Song>();
    for(int i = 0; i < songs.size(); i++) {
      if(songs.get(i) != null) {
        list.add(songs.get(i));
      }
    }
    return list;
  }
  
  /**
   * True as soon as any network from getAllNetworkInfo reports CONNECTED.
   */
  public static boolean isNetworkAvailable(Context context) {
    boolean isAvailable = false;
    ConnectivityManager connectivityManager = (ConnectivityManager) context
       .getSystemService(Context.CONNECTIVITY_SERVICE);
    if(connectivityManager != null) {
      NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
      if(networkInfo != null) {

        for(int i = 0; i < networkInfo.length; i++) {
          if(networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
            isAvailable = true;
            break;
          }
        }
      }
    }
    return isAvailable;
  }
  
  /**
   * True if the folder already exists or mkdir succeeds; mkdir creates only the last level.
   */
  public static boolean createFolder(String name) {
    boolean folderCreated = true;
    File folder = new File(Environment.getExternalStorageDirectory() + "/" + name);
    if(!folder.exists()) {
      folderCreated = folder.mkdir();
    }
    return folderCreated;
  }
}
