/*
 * Static helpers for playback percentages and time strings, track lookup and null filtering,
 * network status, and creating the download folder on external storage.
 */
package com.veltevia.lagutanggabandfull.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.lagutanggabandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {
    /**
     * Both values are truncated to whole seconds first: 90,500 ms of 180,000 ms gives 90 / 180 *
     * 100 = 50. A total under one second makes TOTAL zero, so the division gives NaN (returned as
     * 0) or Infinity (returned as Integer.MAX_VALUE).
     */
    public static int percentOf(long currentPosition, long totalDuration) {
        final double SECOND = (int) (currentPosition / 1000);
        final double TOTAL = (int) (totalDuration / 1000);

        Double percentPlayed = 0.0;
        percentPlayed = (SECOND / TOTAL) * 100;

        return percentPlayed.intValue();
    }

    /**
     * totalSeconds is divided by 1000, so it is taken in milliseconds. Percent 25 of 200,500 ms
     * gives 200 * 0.25 = 50 seconds, returned as 50,000.
     */
    public static int percentToMillis(long percent, long totalSeconds) {
        final double TOTAL_SECONDS = (int) (totalSeconds / 1000);
        double currentSeconds = TOTAL_SECONDS * (percent / 100.0);
        return ((int) currentSeconds) * 1000;
    }

    /**
     * Matches by id; when nothing matches it returns 0, the same result as a match at the first
     * position.
     */
    public static int indexOfTrack(ArrayList<Song> songs, Song song) {

        for (int x = 0; x < songs.size(); x++) {
            if (songs.get(x).getId() == song.getId()) {
                return x;
            }
        }

        return 0;
    }

    /**
     * The hour field is left out under one hour: 3,725,000 ms gives 01:02:05 and 65,000 ms gives
     * 01:05.
     */
    public static String formatDuration(long millis) {

        StringBuffer formatBuffer = new StringBuffer();

        int hours, minutes, seconds;

        hours = (int) (millis / (60 * 60 * 1000));
        minutes = (int) ((millis % (60 * 60 * 1000)) / (60 * 1000));
        seconds = (int) (((millis % (60 * 60 * 1000)) % (60 * 1000)) / 1000);

        if (hours > 0) {
            formatBuffer.append(String.format("%02d", hours)).append(":");
        }

        formatBuffer.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));

        return formatBuffer.toString();

    }

    public static ArrayList<Song> withoutNulls(ArrayList<Song> trackSongs) {
        ArrayList<Song> nonNullSongs = new ArrayList<Song>();

        for (int x = 0; x < trackSongs.size(); x++) {
            if (trackSongs.get(x)!=null) {
                nonNullSongs.add(trackSongs.get(x));
            }
        }

        return nonNullSongs;
    }

    /**
     * True as soon as any reported network is CONNECTED; false when the manager or its list is
     * null, or when none is connected.
     */
    public static boolean isNetworkConnected(Context contextId){ 
    
        ConnectivityManager conMgr = (ConnectivityManager)contextId.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(conMgr != null){ 
                        NetworkInfo[] networks = conMgr.getAllNetworkInfo(); 
                        
                        if(networks != null){                
                        for (NetworkInfo network : networks){
                            if (network.getState() == NetworkInfo.State.CONNECTED){ return true; 
                            } 
                        }  
                   return false; 
                } 
            }     
            return false; 

    }
    
    /**
     * True if the path already exists, otherwise whether mkdir made it; mkdir creates only the
     * last directory of the path.
     */
    public static boolean createFolder(String folderName){
        File dir = new File (Environment.getExternalStorageDirectory() + "/" + folderName);
        if (!(dir.exists())) {
            return dir.mkdir();
        }else{
            return true;
        }
    }
}
