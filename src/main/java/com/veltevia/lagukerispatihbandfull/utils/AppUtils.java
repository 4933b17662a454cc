/*
 * Static helpers for playback-time arithmetic, song lists, connectivity and the external download
 * folder.
 */
package com.veltevia.lagukerispatihbandfull.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.lagukerispatihbandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {
    /**
     * Both values are cut to whole seconds before dividing. For example, 90500 ms of 181999 ms
     * becomes 90 / 181 * 100 = 49.7, which returns 49.
     */
    public static int percentOf(long progress, long duration) {
        Double percent = 0.00;
        progress = (int) (progress / 1000);
        duration = (int) (duration / 1000);
        percent = (double) progress / (double) duration * 100;
        return percent.intValue();
    }

    /**
     * Matches by id, null-safely: a song whose id is null matches only an entry whose id is also
     * null.
     */
    public static int indexOfSong(ArrayList<Song> songs, Song song) {
        for(int s = 0; s < songs.size(); s++) {
            if(songs.get(s).getId() == null ? song.getId() == null : songs.get(s).getId().equals(song.getId()))
                return s;
        }
        return 0;
    }

    /**
     * Dividing by 100. (a double) keeps fractional percentages. For example, 50 percent of 181999
     * ms gives 181 s * 0.5 = 90.5, truncated to 90, which returns 90000.
     */
    public static int scaleToMillis(long percentage, long duration) {
        duration = (int) (duration / 1000);
        int seconds = (int) (duration * (percentage / 100.));
        return seconds * 1000;
    }

    public static String formatDuration(long totalDuration) {
        StringBuffer buf = new StringBuffer();
        // For 3725000 ms this gives 1 hour, 2 minutes and 5 seconds, formatted "01:02:05". Under
        // an hour the hours are omitted, so 125000 ms gives "02:05".
        int hours = (int) (totalDuration / (1000 * 60 * 60));
        int minutes = (int) ((totalDuration % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((totalDuration % (1000*60*60)) % (1000*60)) / 1000);

        if (hours > 0) {
            buf
                    .append(String.format("%02d", hours))
                    .append(":");
        }

        buf
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));

        return buf.toString();
    }

    /**
     * Builds a new list and leaves the argument untouched.
     */
    public static ArrayList<Song> removeNulls(ArrayList<Song> songs) {
        ArrayList<Song> populatedList = new ArrayList<>();
        for(int s = 0; s < songs.size(); s++ ) {
            if(songs.get(s) != null) {
                populatedList.add(songs.get(s));
            }
        }
        return populatedList;
    }

    /**
     * Returns true as soon as any network reports CONNECTED. A null manager or a null array
     * returns false.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            NetworkInfo[] netinfo = cm.getAllNetworkInfo();
            if (netinfo != null)
            {
                for (int i = 0; i < netinfo.length; i++)
                {
                    if (netinfo[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when the folder already exists or was just made. mkdir creates only the last
     * level, so the parent directory must already exist.
     */
    public static boolean createFolder(String folderName) {
        File mydir = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
        if(!mydir.exists())
        {
            return mydir.mkdir();
        } else {
            return true;
        }
    }
}
