/*
 * Static helpers for time and percentage conversion, track lists, duration text, network state and
 * the download folder.
 */
package com.veltevia.lagukangenbandfull.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.lagukangenbandfull.model.SongItem;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {

    /**
     * Both values are truncated to whole seconds first. Example: 90500 of 180000 ms gives 90/180,
     * which is 50. A total under one second divides by zero in double arithmetic, which gives 0
     * for NaN or Integer.MAX_VALUE for infinity.
     */
    public static int getPercent(long current, long total) {
        Double percent = 0.0;
        int currentSeconds = (int) (current / 1000);
        int totalSeconds = (int) (total / 1000);

        percent = (((double) currentSeconds / totalSeconds)) * 100;
        return percent.intValue();
    }

    /**
     * Example: 50 percent of 245000 ms is 245 × 0.5 = 122.5 s, truncated to 122, giving 122000 ms.
     */
    public static int percentToMillis(long currentPosition, long total) {
        Double millis = 0.0;
        int totalInt = (int) (total / 1000);
        millis = totalInt * (currentPosition / 100.);
        return millis.intValue() * 1000;
    }

    /**
     * Matches on id. Returns 0 both when the first item matches and when nothing matches.
     */
    public static int indexOfTrack(ArrayList<SongItem> arrayList, SongItem searchTrack) {
        int result = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getId() == searchTrack.getId()) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Example: 3725000 ms gives "01:02:05". Example: 65000 ms gives "01:05", because hours appear
     * only when at least one.
     */
    public static String formatDuration(long duration) {

        final StringBuffer buf = new StringBuffer();

        final int hours = (int) (duration / (3600 * 1000));
        final int remainder = (int) (duration % (3600 * 1000));
        final int minutes = remainder / (60 * 1000);
        final int seconds = (remainder % (60 * 1000)) / 1000;

        if (hours > 0) {
            buf.append(String.format("%02d", hours)).append(":");
        }

        buf.append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));

        return buf.toString();
    }

    public static ArrayList<SongItem> removeNulls(ArrayList<SongItem> arrayList) {
        ArrayList<SongItem> temp = new ArrayList();
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i) != null) {
                temp.add(arrayList.get(i));
            }
        }

        return temp;
    }

    /**
     * True as soon as any network reports CONNECTED. False when the service or the list is
     * unavailable.
     */
    public static boolean isNetworkConnected(Context mContext) {
        boolean result = false;

        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] netInfos = cm.getAllNetworkInfo();

            if (netInfos != null) {
                for (int i = 0; i < netInfos.length; i++) {
                    if (netInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * True if the folder already exists or mkdir succeeds. mkdir does not create missing parent
     * directories.
     */
    public static boolean createFolder(String folderName) {
        boolean result = true;

        File folder = new File(Environment.getExternalStorageDirectory() + "/" + folderName);

        if (!folder.exists()) {
            result = folder.mkdir();
        }

        return result;
    }
}
