/*
 * Static helpers for the player and downloader: filtering and searching song lists, checking
 * network and storage, and converting milliseconds to "mm:ss" text and to and from seek-bar
 * percentages.
 */
package com.veltevia.lagutahtabandfull.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.lagutahtabandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {

    /**
     * Builds a new list, leaving the input untouched.
     */
    public static ArrayList<Song> removeNulls(ArrayList<Song> tracks){
        ArrayList<Song> cleanedTracks = new ArrayList<>();
        for (int i=0; i<tracks.size(); i++){
            if ( tracks.get(i) != null) {
                cleanedTracks.add(tracks.get(i));
            }
        }
        return cleanedTracks;
    }


    /**
     * Returns true once any network reports CONNECTED, and false when the service or its list is
     * null.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * mkdir creates only the last directory level; the method returns true if the folder already
     * existed or was created.
     */
    public static boolean createFolder(String folderName){
        File file = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
        if (!file.exists()) {
            return file.mkdir();
        }
        return true;
    }


    /**
     * Matches by id with a null-safe comparison, so two null ids count as equal.
     */
    public static int indexOfTrack(ArrayList<Song> items, Song item){
        for (int i=0; i<items.size(); i++){
            if (items.get(i).getId() == null ? item.getId() == null : items.get(i).getId().equals(item.getId())){
                return i;
            }
        }
        return 0;
    }

    /**
     * Example: 3725000 ms is 1 h, 2 min and 5 s, giving "01:02:05"; under an hour the hour field
     * is dropped, so 125000 gives "02:05".
     */
    public static String formatDuration(long TIME){
        StringBuffer sb = new StringBuffer();

        int hours = (int) (TIME / 3600000);
        int minutes = (int) ((TIME % 3600000) / 60000);
        int seconds = (int) (((TIME % 3600000) % 60000) / 1000);

        // Append in a StringBuffer
        if (hours > 0) {
            sb.append(String.format("%02d", hours))
                    .append(":");
        }
        sb.append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));

        return sb.toString();
    }

    /**
     * Both values are cut to whole seconds before dividing: 45500 of 180000 ms becomes 45 / 180,
     * which gives 25.
     */
    public static int percentage(long currentProgress, long totalDuration){
        long Xcurrent, Xtotal, result;
        Double p = 0.0;
        Xcurrent = (int) (currentProgress/1000);
        Xtotal = (int) (totalDuration/1000);
        double result2 = ((double) Xcurrent / Xtotal) * 100;
        p = Double.valueOf(result2);
        result = p.intValue();
        return (int) result;
    }

    /**
     * The reverse, at seconds resolution: 25 percent of 180000 ms is 180 * 0.25 = 45 s, which is
     * returned as 45000 ms.
     */
    public static int percentToMillis(long percent, long totalDuration){
        long result = 0, total;
        Double p;
        total = (int) (totalDuration/1000);
        double result2 = total * ((double)percent/100);
        p = Double.valueOf(result2);
        result = p.intValue();
        return (int) result * 1000;
    }

}
