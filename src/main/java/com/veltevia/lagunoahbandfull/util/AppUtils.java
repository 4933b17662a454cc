/*
 * Stateless static helpers for playback position math, track lookup, duration text, network checks
 * and the external download folder.
 */
package com.veltevia.lagunoahbandfull.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.lagunoahbandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {

    /**
     * Both values are cut to whole seconds before dividing, so 30500 of 120999 ms gives 30 / 120 *
     * 100 = 25. A duration under one second divides by zero in double arithmetic, and intValue
     * turns the resulting NaN or Infinity into 0 or Integer.MAX_VALUE.
     */
    public static int percentOf(long currentPosition, long duration) {
        Double valPercent = 0.0;
        valPercent = (((double) (int) (currentPosition / 1000)) / ((long) ((int) (duration / 1000)))) * 100.0;
        return valPercent.intValue();
    }


    /**
     * Works at whole-second precision: 50 percent of 125400 ms gives 125 s * 0.5 = 62.5, cut to 62
     * and returned as 62000.
     */
    public static int percentToMillis(long percent, long duration) {
        int seconds = (int) (duration / 1000);
        int total = (int) (seconds * (percent / 100.0));
        return total * 1000;
    }

    /**
     * Matches by id, treating two null ids as equal; it returns 0 both when the first song matches
     * and when none does.
     */
    public static int indexOfTrack(ArrayList<Song> allSong, Song trackSearch) {
        int correctIndex = 0;
        for (int i = 0; i < allSong.size(); i++) {
            // ids are boxed, so compare by value
            if (allSong.get(i).getId() == null ? trackSearch.getId() == null
                    : allSong.get(i).getId().equals(trackSearch.getId())) {
                return i;
            }
        }

        return correctIndex;
    }

    @SuppressLint("DefaultLocale")
    public static String formatDuration(long duration) {

        StringBuffer formattedText = new StringBuffer();
        // Example: 3725000 ms gives 1 h, 2 min and 5 s, written as 01:02:05; below one hour the
        // hour part is left out, so 65000 ms gives 01:05.
        int hourDivider = (int) (duration / 3600000), minuteDivider = (int) (duration % 3600000 / 60000), seconds = (int) (duration % 3600000 % 60000 / 1000);

        if (hourDivider > 0) {
            formattedText.append(String.format("%02d", hourDivider)).append(":");
        }

        formattedText.append(String.format("%02d", minuteDivider)).append(":").append(String.format("%02d", seconds));

        return formattedText.toString();
    }



    public static ArrayList<Song> removeNulls(ArrayList<Song> arrayWhichhasNulls) {
        ArrayList<Song> song_list = new ArrayList<Song>();
        for (int i = 0; i < arrayWhichhasNulls.size(); i++) {
            if (arrayWhichhasNulls.get(i) != null)
                song_list.add(arrayWhichhasNulls.get(i));
        }

        return song_list;

    }

    /**
     * True when any network listed by ConnectivityManager is CONNECTED; a missing manager or list
     * gives false.
     */
    public static boolean isNetworkConnected(Context contextpar) {


        ConnectivityManager connectivityManager = (ConnectivityManager) contextpar.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

                }
            }
        }
        return false;

    }

    /**
     * mkdir creates only the last level, and an existing path returns true even when it is a plain
     * file.
     */
    public static boolean createExternalFolder(String folderName) {

        File dir = new File(Environment.getExternalStorageDirectory() + "/" + folderName);

        // check if the folder exist
        if (!dir.exists()) {
            return dir.mkdir();
        }
        return true;

    }
}
