/*
 * Static, stateless helpers for the player and download code. They convert between playback
 * positions and percentages, format durations, find and filter Song lists, test connectivity and
 * create the download folder on external storage.
 */
package com.veltevia.lagunidjibandfull.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.lagunidjibandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {

    /**
     * @param milliseconds A position, in milliseconds
     * @param total        The total duration in milliseconds
     * @return Return percentage base on milliseconds parameters
     */
    public static int percentOf(long milliseconds, long total) {
        // Both values are truncated to whole seconds first: 90,500 of 181,000 ms gives 90 / 181 *
        // 100 = 49.7, returned as 49.
        Double percent = 0.0;
        percent = (double) (int) (milliseconds / 1000) /
                (int) (total / 1000) * 100;
        return percent.intValue();
    }

    /**
     * @param percent       Percentage
     * @param totalDuration Track total duration in milliseconds
     * @return The absolute duration in millisecond
     */
    public static int toMillis(long percent, long totalDuration) {
        // Works in whole seconds: 50 percent of 181,500 ms gives 181 * 0.5 = 90.5, truncated to 90
        // and returned as 90,000 ms.
        int duration = (int) (totalDuration / 1000);
        return ((int) (duration * (percent / 100.0))) * 1000;

    }

    /**
     * Compares by id and returns the first match. When no id matches, the result is 0, the same as
     * a match at the first position.
     */
    public static int indexOfTrack(ArrayList<Song> tracks, Song instanceTrack) {
        int idx = 0;
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getId() == instanceTrack.getId()) {
                idx = i;
                break;
            }
        }
        return idx;
    }


    public static String formatDuration(long duration) {
        // Splits milliseconds into hours, minutes and seconds, showing hours only when nonzero:
        // 3,725,000 ms gives 01:02:05 and 65,000 ms gives 01:05.
        final int hr = (int) (duration / 3600000),
                min = (int) ((duration % 3600000) / 60000),
                sec = (int) (((duration % 3600000) % 60000) / 1000);

        StringBuffer buf = new StringBuffer();
        if (hr > 0) {
            buf.append(String.format("%02d", hr)).append(":");
        }

        buf.append(String.format("%02d", min))
                .append(":").append(String.format("%02d", sec));
        return buf.toString();
    }

    /**
     * Builds a new list in the same order with the null entries skipped; the input list is not
     * changed.
     */
    public static ArrayList<Song> withoutNulls(ArrayList<Song> tracks) {
        ArrayList<Song> noNulls = new ArrayList<>();
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i) != null) {
                noNulls.add(tracks.get(i));
            }
        }

        return noNulls;
    }


    /**
     * Returns true as soon as any network reports CONNECTED, and false when the manager or its
     * network list is missing.
     */
    public static boolean isNetworkAvailable(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (int status = 0; status < infos.length; status++) {
                    if (infos[status].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;

    }
    public static boolean createDirectory(String local_folder){
        File directory_folder = new File(Environment.getExternalStorageDirectory() +
                "/"+local_folder);
        // An existing path returns true; otherwise the result is that of mkdir, which creates only
        // the last directory level.
        if (!directory_folder.exists()) return directory_folder.mkdir();
        return true;
    }






}
