/*
 * Static helpers for playback time arithmetic, song list handling, connectivity checks and the
 * external download folder. AudioDownloadService calls the last two before each download.
 */
package com.veltevia.laguyovieandnunobandfull.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.laguyovieandnunobandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {
  /**
   * Both times are cut to whole seconds before dividing. Example: 90500 and 181000 ms become 90
   * and 181, giving 49.7, which is returned as 49.
   */
  public static int percentOf(long start, long end) {

    // First convert to seconds
    int currentMilliseconds = (int) (start / 1000);
    int totalMilliseconds = (int) (end / 1000);
    Double percent = 0.0;
    percent = ((double) currentMilliseconds) / totalMilliseconds * 100.0;
    return percent.intValue();
  }

  /**
   * Matches by id, with two null ids counted as equal.
   */
  public static int indexOfTrack(ArrayList<Song> tracks, Song track) {
    for (int i = 0; i < tracks.size(); i++) {
      Integer id = tracks.get(i).getId();
      if (id == null ? track.getId() == null : id.equals(track.getId())) {
        return i;
      }
    }
    return 0;
  }

  /**
   * Example: 3725000 ms gives 1 h, 2 min and 5 s and returns 01:02:05. Under an hour the hours
   * part is dropped, so 65000 ms gives 01:05.
   */
  public static String formatDuration(long duration) {
    StringBuffer buffer = new StringBuffer();
    int hours = (int) (duration / (3600 * 1000));
    int minutes = (int) (duration % (3600 * 1000) / (60 * 1000));
    int seconds = (int) (duration % (3600 * 1000) % (60 * 1000) / 1000);
    if (hours > 0) {
      buffer.append(String.format("%02d", hours)).append(":");
    }
    buffer.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));
    return buffer.toString();
  }

  /**
   * Reverses percentOf at whole-second precision. Example: 50 of 181000 ms takes 181 s * 0.5 =
   * 90.5, cuts it to 90 and returns 90000 ms.
   */
  public static int timeForPercent(long percent, long end) {
    // First convert to seconds
    int totalMilliseconds = (int) (end / 1000);
    percent = (int) (totalMilliseconds * (percent / 100.0));
    percent *= 1000;
    return (int) percent;
  }

  /**
   * Builds and returns a new list; the argument list is left as it was.
   */
  public static ArrayList<Song> removeNulls(ArrayList<Song> arrayList) {
    ArrayList<Song> newTracks = new ArrayList();
    for (int i = 0; i < arrayList.size(); i++) {
      if (arrayList.get(i) != null) {
        newTracks.add(arrayList.get(i));
      }
    }
    return newTracks;
  }


  /**
   * True when any network that ConnectivityManager reports is CONNECTED, whatever its type.
   */
  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null) {
      NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
      if (networkInfos != null)
        for (int i = 0; i < networkInfos.length; i++)
          if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED)
            return true;
    }
    return false;
  }

  /**
   * Uses mkdir rather than mkdirs, so it creates only one level below external storage. It also
   * returns true when the folder already exists.
   */
  public static boolean createExternalFolder(String folderName) {
    File folder = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
    if (!folder.exists())
      return folder.mkdir();
    return true;
  }
}
