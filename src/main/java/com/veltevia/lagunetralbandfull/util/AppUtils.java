/*
 * Stateless static helpers for playback arithmetic, time formatting, playlist lookup, connectivity
 * and the download folder.
 */
package com.veltevia.lagunetralbandfull.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.lagunetralbandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {

    /**
     * find progress, in percent of the complete value (whole seconds)
     */
    public static int percentOf(long incompleteValue, long completeValue) {
        Double result = 0.0;
        // Both values are cut to whole seconds before dividing. For example, 90,500 of 181,999 ms
        // gives 90 / 181 = 0.497, so 49. A total under one second divides by zero and returns
        // Integer.MAX_VALUE, or 0 if the part is also under a second.
        result = (double) (int) (incompleteValue / 1000) / (int) (completeValue / 1000) * 100;
        return result.intValue();
    }

    /**
     * Matches by id and treats two null ids as equal. It returns 0 when nothing matches, the same
     * result as a match at the first position.
     */
    public static int indexOfTrack(ArrayList<Song> playlist, Song currentTrack) {
        int index = 0;
        for (int i = 0; i < playlist.size(); i++) {
            Song temp = playlist.get(i);
            if (temp.getId() == null ? currentTrack.getId() == null : temp.getId().equals(currentTrack.getId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    public static int percentToMillis(long percent, long incompleteValue) {

        int time = 0;

        // For example, 25 percent of 181,999 ms is 181 × 0.25 = 45.25, which truncates to 45, so
        // the result is 45,000 ms.
        int sum = (int) ((int) (incompleteValue / 1000) * (percent / 100.0));

        time = sum * 1000;

        return time;
    }

    /**
     * convert int duration to String format
     *
     * @param totalDuration duration in milliseconds
     * @return duration in string format "hh:mm:ss", or "mm:ss" when shorter than an hour
     */
    public static String formatDuration(long totalDuration) {
        StringBuffer buffer = new StringBuffer();

        // 3,725,000 ms gives 1, 2 and 5, formatted "01:02:05"; 125,000 ms gives "02:05".
        int hours = (int) (totalDuration / (1000 * 60 * 60));
        int minutes = (int) ((totalDuration % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((totalDuration % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        if (hours > 0) {
            buffer.append(String.format("%02d", hours))
                    .append(":");
        }
        buffer.append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));
        return buffer.toString();
    }

    public static ArrayList<Song> removeNulls(ArrayList<Song> playlist) {
        // Builds a new list and leaves the input unchanged.
        ArrayList<Song> removed = new ArrayList<>();

        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i) != null)
                removed.add(playlist.get(i));
        }
        return removed;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean networkConnect = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            // Returns true as soon as any network is CONNECTED; a missing service or info array
            // returns false.
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        networkConnect = true;
                        break;
                    }
                }
            }
        }
        return networkConnect;
    }

    public static boolean createFolder(String name) {
        File father = new File(Environment.getExternalStorageDirectory()+"/"+name);
        boolean folderExist = true;

        if(!father.exists()) {
            // Returns true if the folder already existed or was just created; mkdir creates only
            // the last path level.
            folderExist = father.mkdir();
        }
        return folderExist;
    }


}
