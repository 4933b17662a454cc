/*
 * Static helpers for the player and the downloader: time and percentage conversions, track list
 * lookup and cleanup, a connectivity check, and folder creation on external storage.
 */
package com.veltevia.lagusheilaon7bandfull.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.lagusheilaon7bandfull.model.Track;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {

    /**
     * Works in whole seconds: 30500 and 120000 become 30 and 120, which gives 25.
     */
    public static int percentOf(long min, long max){
        return ((int)((double)(long)((int)(min/1000))/(long)((int)(max/1000))*(double)100));
    }

    /**
     * Compares ids with null-safe equality, so two null ids count as a match.
     */
    public static int indexOfTrack(ArrayList<Track> trackList, Track data){
        for (int i=0; i<trackList.size();i++){
            if (trackList.get(i).getId() == null ? data.getId() == null
                    : trackList.get(i).getId().equals(data.getId())){
                return i;
            }
        }return 0;
    }

    /**
     * Hours are shown only when nonzero: 3725000 gives 01:02:05, and 125000 gives 02:05.
     */
    public static String formatDuration(long milliseconds){
        StringBuffer buffer=new StringBuffer();
        int hour = (int) (milliseconds / (1000 * 60 * 60));
        int min = (int) ( milliseconds % (1000 * 60 * 60) / (1000 * 60) );
        int sec = (int) (milliseconds % (1000 * 60 * 60) % (1000 * 60) / 1000 );
        if (hour>0){
            buffer.append(String.format("%02d", hour)).append(":");
        }
        buffer.append(String.format("%02d", min)).append(":");
        buffer.append(String.format("%02d", sec));
        return buffer.toString();
    }

    /**
     * Rounds down to whole seconds: 25 percent of 125500 ms is 31 s, returned as 31000.
     */
    public static int percentToMillis(long percent, long duration){
        int totalSeconds = (int)(duration/1000);
        int percentSeconds = (int)(totalSeconds*((double)percent/(double)100));
        return percentSeconds*1000;
    }

    /**
     * Builds a new list and leaves the input unchanged.
     */
    public static ArrayList<Track> removeNulls(ArrayList<Track> list){
        ArrayList<Track> newList = new ArrayList<Track>();
        for (int i=0;i<list.size();i++){
            if (list.get(i)!=null){
                newList.add(list.get(i));
            }
        }
        return newList;
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infoAvailableNetworks = cm.getAllNetworkInfo();
            if (infoAvailableNetworks != null) {
                for (int i = 0; i < infoAvailableNetworks.length; i++) {
                    if (infoAvailableNetworks[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * mkdir creates only the last level of the path. A folder that already exists counts as
     * success.
     */
    public static boolean createDirectory(String name){
        File newDirectory = new File(Environment.getExternalStorageDirectory()+"/"+name);
        if(!newDirectory.exists()){
            return newDirectory.mkdir();
        }else {
            return true;
        }
    }
}
