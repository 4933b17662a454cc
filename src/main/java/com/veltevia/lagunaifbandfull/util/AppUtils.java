/*
 * Static helpers shared by the app: conversions between millisecond positions and percents, text
 * formatting of a duration, a lookup and a null filter for song lists, a network check, and
 * creation of a folder on external storage.
 */
package com.veltevia.lagunaifbandfull.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.lagunaifbandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {

    /**
     * progress is a percent; e.g. 50 of max 180000 ms gives 0.5 * 180 = 90 s, returned as 90000,
     * so the result is whole seconds in milliseconds.
     */
    public static int computeOffset(long progress, long max) {
        int offsetSeconds = (int) ((progress / (double) 100) * (int) (max / 1000));
        return offsetSeconds * 1000;
    }

    /**
     * Both values are cut to whole seconds first; e.g. 90000 of 180000 gives 90 / 180 * 100 = 50.
     */
    public static int percentage(long progress, long max) {
        Double percent = 0.0;
        int progressSeconds = (int) (progress / 1000);
        int maxSeconds = (int) (max / 1000);

        percent =  (double)progressSeconds/(double)maxSeconds*100;
        return (percent.intValue());
    }

    public static int indexOfTrack(ArrayList<Song> alltracks, Song track) {
        int index = 0;
        for (int i = 0; i < alltracks.size(); i++) {
            if (alltracks.get(i).getId() == null ? track.getId() == null
                    : alltracks.get(i).getId().equals(track.getId())) {
                return i;
            }
        }
        return index;
    }

    public static String formatDuration(long time) {
        StringBuffer buf = new StringBuffer();
        // For example, 3725000 ms gives 1 h, 2 min and 5 s, which becomes "01:02:05"; 65000 ms has
        // no hour part and becomes "01:05".
        int hours = (int) (time / (60 * 60 * 1000));
        int minutes = (int) ((time % (60 * 60 * 1000)) / (1000 * 60));
        int seconds = (int) (((time % (60 * 60 * 1000)) % (1000 * 60)) / 1000);

        if (hours > 0) {
            buf.append(String.format("%02d", hours)).append(":");
        }
        buf.append(String.format("%02d", minutes))
                .append(":").append(String.format("%02d", seconds));

        return buf.toString();

    }

    /**
     * Builds a new list and leaves the argument as it was.
     */
    public static ArrayList<Song> removeNulls(ArrayList<Song> fullList) {
        ArrayList<Song> selectedList = new ArrayList<>();
        for (int i = 0; i < fullList.size(); i++) {
            if (fullList.get(i) != null) {
                selectedList.add(fullList.get(i));
            }
        }
        return selectedList;
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when the manager or its
     * list is null.
     */
    public static boolean isNetworkConnected(Context currentActivity) {
        ConnectivityManager cm = (ConnectivityManager) currentActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (int index = 0; index < allNetworkInfo.length; index++) {
                    if (allNetworkInfo[index].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean createFolder(String foldername) {
        boolean success = true;
        File folder = new File(Environment.getExternalStorageDirectory() + "/"+foldername);
        if (!folder.exists()) {
            // mkdir creates only the last level of the path; a folder that already exists counts
            // as success.
            success = folder.mkdir();
        }
        return success;
    }

}
