package com.veltevia.lagupadibandfull.i;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.lagupadibandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

/**
 * Class that contains Application specific helper methods.
 */
public class AppUtils  {

    /**
     * Mapps an id to music
     * @param songs list of music of type {@link com.veltevia.lagupadibandfull.model.Song}
     * @param currentSong the song to search
     * @return the index of the song or 0 if not found
     */
    public static int indexOfTrackById(ArrayList<Song> songs, Song currentSong){
        // Returns 0 both when the song is first and when it is missing, so callers cannot tell the
        // two apart.
        int index  = 0;
        for(int j = 0; j < songs.size(); j++){
            if(songs.get(j).getId().equals(currentSong.getId())){
                index = j;
                break;
            }
        }
        return index;
    }

    /** Returns current as a percentage of total, both compared in whole seconds. */
    public static int percentOf( long current, long total){
        // Both values are cut to whole seconds before dividing. For example, 90500 of 181000 ms
        // gives 90/181, which is 49. If total is under 1000 ms the divisor is 0.0; intValue then
        // yields 0 for NaN or Integer.MAX_VALUE for infinity.
        return  Double.valueOf((Double.valueOf(((int)(current/1000))) /
                Double.valueOf(((int)(total/1000))))*100).intValue();
    }


    /**
     * Converts a seek bar percentage into a position in milliseconds.
     * @param seekBarMax the seek bar value in percent
     * @param total total song duration in milliseconds
     * @return the position in milliseconds
     */
    public static int computeSeekOffset( long seekBarMax,long total ){
        // Works in whole seconds, so the result is always a multiple of 1000. For example, total
        // 200500 ms at 50 percent gives 200 * 0.5 = 100 s, which is 100000 ms.
        return ((int)((int)(total/1000) * (seekBarMax/(double)100)) ) * 1000 ;

    }
    /**
     * Formats a song duration based on hours, minutes and seconds
     * @param duration duration in milliseconds
     * @return a formatted String String of hours, minutes and seconds
     */
    public static String formatDuration(long duration){

        StringBuffer durationBuffer = new StringBuffer();

        // b) extract hours
        int hours = (int) (duration / (1000 * 60 * 60));
        // c) reset and extract minutes
        int mins = (int) (duration % (1000 * 60 * 60) / (1000 * 60));
        // d) reset and extract seconds in millis
        long secsInMillis = duration % (1000 * 60 * 60) % (1000 * 60);
        // fix millisseconds to secs
        int secs = (int) (secsInMillis / 1000);

        if(hours>0)durationBuffer.append(String.format("%02d",hours)).append(":");

        durationBuffer.append(String.format("%02d",mins)).append(":")
                .append(String.format("%02d",secs));

        return  durationBuffer.toString();
    }

    /**
     * Clears the list of null curentSong(s)
     * @param songs list containing nulls
     * @return the list without null objects
     */

    public static ArrayList<Song> withoutNulls(ArrayList<Song> songs){
        // Builds a new list and leaves the input list unchanged; an empty input gives an empty
        // list.
        ArrayList<Song> cleanList = new ArrayList<Song>();
        for(int i = 0; i < songs.size(); i++){
            if(songs.get(i) != null){
                cleanList.add(songs.get(i));
            }
        }

        return cleanList;
    }





    /** check network  connection*/
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service the device is treated as offline.
        if (connectivityManager == null) {
            return false;
        }
        // Reports online if any network, of any type, is in the CONNECTED state.
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Creates a folder on the  external storage
     * @param folder the folder name
     * @return true or false if the folder was created or if it exists
     */
    public static boolean createFolder(String folder){
        File file = new File(Environment.getExternalStorageDirectory() + "/" + folder);
        // create dir
        if(!file.exists()){
            // mkdir creates only the last path level. It also returns true when the path already
            // exists, even if that path is a file.
            return file.mkdir();
        }
        return true;
    }
}
