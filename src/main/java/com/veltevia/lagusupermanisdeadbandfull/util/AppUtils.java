/*
 * Static helpers for playback and downloads. They convert between milliseconds, progress
 * percentages and display text, look up and filter track lists, check connectivity and create a
 * folder under external storage.
 */
package com.veltevia.lagusupermanisdeadbandfull.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.lagusupermanisdeadbandfull.model.Track;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {


    /**
     * Both values are truncated to whole seconds before dividing. For example, 90,500 ms of
     * 181,999 ms gives 90 / 181 * 100 = 49.
     */
    static public int percentOf(final long currentPosition, final long totalDuration) {

        double progress = (double) 0;
        long pos = (int) (currentPosition / 1000);
        long duration = (int) (totalDuration / 1000);
        progress = (((double) pos / (double) duration) * 100.00);
        return (int) progress;
    }

    /**
     * Matches on getId and returns the first matching index. It returns 0 when nothing matches,
     * the same value as a match at the first position.
     */
    static public int indexOfTrack(final ArrayList<Track> trackList, final Track selectedTrack) {

        int selected = 0;
        for (int index = 0; index < trackList.size(); index++) {

            // we know tracks are the same if they have the same id
            if (trackList.get(index).getId() == selectedTrack.getId()) {

                return index;
            }
        }

        return selected;
    }

    /**
     * Hours appear only when nonzero. For example, 3,725,000 ms gives "01:02:05" and 125,000 ms
     * gives "02:05".
     */
    static public String formatDuration(long durationInMilliseconds) {

        StringBuffer buf = new StringBuffer();

        int hours = (int) (durationInMilliseconds / (60 * 60 * 1000));

        int minutes = (int) ((durationInMilliseconds % (1000 * 60 * 60)) / (1000 * 60));

        int seconds = (int) (((durationInMilliseconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        if (hours > 0) {

            buf.append(String.format("%02d", hours)).append(":");
        }

        buf.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));

        return buf.toString();
    }

    /**
     * Builds a new list with the non-null entries in their original order and leaves the input
     * list unchanged.
     */
    static public ArrayList<Track> removeNulls(ArrayList<Track> musicResDataArray) {

        ArrayList<Track> returnedArray = new ArrayList();

        for( int index = 0; index < musicResDataArray.size(); index++ ) {

            if( musicResDataArray.get(index) != null ) {

                returnedArray.add(musicResDataArray.get(index));
            }
        }

        return returnedArray;
    }

    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when the manager or
     * its info array is null.
     */
    static public boolean isNetworkConnected(final Context context) {

        boolean connected = false;
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if( conMgr != null ) {

            // ARE WE CONNECTED TO THE NET
            NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
            if( netInfo != null ) {

                for (int index = 0; index < netInfo.length; index++) {

                    if (netInfo[index].getState() == NetworkInfo.State.CONNECTED) {

                        connected = true;
                        break;
                    }
                }
            }
        }

        return connected;
    }

    /**
     * mkdir creates only the last directory, so its parent must already exist. An existing path
     * counts as success.
     */
    static public boolean createDirectory(final String directory) {

        boolean result      = false;
        File offLineFolder  = new File(Environment.getExternalStorageDirectory() + "/" + directory);

        if( !offLineFolder.exists() ) {

            result = offLineFolder.mkdir();
        }else {

            result = true;
        }

        return result;
    }

    // seek position in milliseconds for a progress percentage
    static public int computeSeekPosition(final long newProgress, final long duration) {

        // Duration is truncated to whole seconds first. For example, 25 percent of 200,500 ms
        // gives 200 * 0.25 = 50 s, returned as 50,000 ms.
        int toSeek = 0;
        int songDurationInSeconds = (int) (duration / 1000);
        double percent = newProgress / 100.0;

        // seconds
        toSeek = (int) ((double) (double) songDurationInSeconds * percent);

        // mills
        toSeek = toSeek * 1000;

        return toSeek;
    }
}
