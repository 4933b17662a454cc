/*
 * Static helpers shared by the app: converting between playback positions and percentages,
 * formatting durations, searching and filtering song lists, checking network state and creating
 * the download folder on external storage.
 */
package com.veltevia.lagust12bandfull.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.lagust12bandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class MediaUtils {

    /**
     * Both values are cut to whole seconds before dividing. Example: played 30,500 and max 120,900
     * give 30 / 120 * 100 = 25. A max under 1000 divides by zero in double arithmetic, and
     * intValue then turns NaN into 0 and Infinity into Integer.MAX_VALUE.
     */
    public static int percentOf(long played, long max) {
        Double p = 0.0;
        p = ((double) (int) (played / 1000) / (double) (int) (max / 1000)) * 100;
        return p.intValue();
    }

    /**
     * Parses percentage of position into absolute milliseconds
     * @param progress progress of position
     * @param total total
     * @return value in milliseconds
     */
    public static int scaleToMillis(long progress, long total) {
        // Example: total 200,500 and progress 25 give 200 * 0.25 = 50.0, then 50 * 1000 = 50,000,
        // so the result always falls on a whole second.
        int value = (int) ((int) (total / 1000) * (progress / 100.0)) * 1000;
        return value;
    }

    public static int indexOfTrack(ArrayList<Song> tracks, Song track) {
        // Songs are matched by id, and null ids match each other. A miss returns 0, which looks
        // the same as a match at the first position.
        int indexOfTrack = 0;
        for (int i = 0; i < tracks.size(); i++) {
            Integer id = tracks.get(i).getId();
            if (id == null ? track.getId() == null : id.equals(track.getId())) {
                indexOfTrack = i;
                break;
            }
        }
        return indexOfTrack;
    }


    public static String formatDuration(long durationMillis) {
        StringBuffer buf = new StringBuffer();
        // Example: 3,725,000 ms gives "01:02:05". Under one hour the hours are left out, so 65,000
        // ms gives "01:05".
        int hours = (int) (durationMillis / (60 * 60 * 1000));
        int minutes = (int) ((durationMillis % (60 * 60 * 1000)) / (60 * 1000));
        int seconds = (int) (((durationMillis % (60 * 60 * 1000)) % (60 * 1000)) / 1000);

        if (hours > 0)
            buf.append(String.format("%02d", hours)).append(":");
        buf.append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));
        return buf.toString();
    }

    public static ArrayList<Song> withoutNulls(ArrayList<Song> array) {
        // Builds a new list and leaves the input list unchanged.
        ArrayList<Song> nonNullArray = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) != null)
                nonNullArray.add(array.get(i));
        }
        return nonNullArray;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conectivtyManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivtyManager != null) {
            NetworkInfo[] netInfoArray = conectivtyManager.getAllNetworkInfo();
            if (netInfoArray != null) {
                // Returns true as soon as any network reports CONNECTED.
                for (int i = 0; i < netInfoArray.length; i++)
                    if (netInfoArray[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;

            }
        }
        return false;
    }

    public static boolean ensureDirectory(String directory) {
        File f = new File(Environment.getExternalStorageDirectory()+"/"+directory);
        // mkdir creates only the last folder level and returns false if the parent is missing or
        // creation fails.
        if (!f.exists())
            return f.mkdir();
        return true;
    }


}
