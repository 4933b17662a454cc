package com.veltevia.lagutriadbandfull.i;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.lagutriadbandfull.f.Song;

import java.io.File;
import java.util.ArrayList;

public class MediaUtils {

    /*
        Formats milliseconds to [HH:]MM:SS time format.
     */
    public static String formatTime(long milliseconds) {
        StringBuffer sb = new StringBuffer();
        // Hours are not capped at 24. Example: 3,725,000 ms gives 01:02:05, and 500 ms gives
        // 00:00.
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) ((milliseconds % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((milliseconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        if (hours > 0)
            sb.append(String.format("%02d",hours)).append(":");

        return sb.append(String.format("%02d",minutes)).append(":").append(String.format("%02d", seconds)).toString();
    }

    /*
        Converts given percent to milliseconds, based on the total duration.
     */
    public static int percentToMillis(long percent, long totalDuration) {
        // Truncates to whole seconds first, so the result is always a multiple of 1000. Example:
        // 50% of 125,900 ms gives 62,000.
        int durationSeconds = (int) (totalDuration / 1000);

        int selectedSeconds = (int) (durationSeconds * (percent / 100d));

        return selectedSeconds * 1000;
    }

    /*
        Calculates the percent of the position, based on the total duration
     */
    public static int percentOf(long position, long totalDuration) {
        Double percent = 0d;

        // Both values are truncated to whole seconds. A duration under 1000 ms divides by zero:
        // 0/0 is NaN, which intValue turns into 0, and a positive position gives
        // Integer.MAX_VALUE.
        int positionSeconds = (int) (position / 1000);
        int durationSeconds = (int) (totalDuration / 1000);

        percent = ((double) positionSeconds / (long) durationSeconds) * 100d;

        return percent.intValue();

    }

    /*
        Given a list of songs, this method compares all of them to see if they match against the id
        of the given Song object. If they match, the method will return the index of that song in the list.
        Otherwise it will return 0
     */
    public static int indexOfSong(ArrayList<Song> songs, Song song) {
        // A match at index 0 and no match both return 0, so callers cannot tell them apart.
        int index=0;
        for(int x=0;x<songs.size();x++) {
            if(songs.get(x).getId() == song.getId()) {
                index = x;
                break;
            }
        }
        return index;
    }

    /*
        Removes all null elements from a List of Object
     */
    public static ArrayList<Song> removeNulls(ArrayList<Song> songs) {
        // Builds a new list; the list passed in is left unchanged.
        ArrayList<Song> songsWithoutNulls = new ArrayList<>();

        for (int x = 0; x < songs.size(); x++)
            if (songs.get(x) != null)
                songsWithoutNulls.add(songs.get(x));
        return songsWithoutNulls;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean isNetworkOn = false;
        // True as soon as any network reports CONNECTED; actual internet reachability is not
        // tested.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        isNetworkOn = true;
                        break;
                    }
                }
            }
        }
        return isNetworkOn;
    }

    /**
     * Creates the given folder under external storage if it does not exist yet.
     */
    public static boolean createFolder(String dir) {
        // mkdir creates only the last path segment, so a dir whose parent folders are missing
        // returns false.
        File noMedia = new File(Environment.getExternalStorageDirectory() + "/" + dir);
        if (!noMedia.exists()) {
            return noMedia.mkdir();
        }
        return true;
    }
}
