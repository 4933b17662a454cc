/*
 * Static helpers used across the app: time and percentage conversions for playback, lookups over
 * Song lists, a connectivity check and creation of the download folder on external storage.
 */
package com.veltevia.laguungubandfull.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.laguungubandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {
    /**
     * Works in whole seconds only; example: 30500 of 120900 ms gives 30 / 120 * 100 = 25.
     */
    public static int percentProgress(long seekPos, long totalDuration)
	{
		Double percentage=0.0;

		long currentSeconds = (int) (seekPos/1000);
		long totalSeconds = (int) (totalDuration/1000);

		percentage = (double)currentSeconds/totalSeconds * 100;

		return  percentage.intValue();
	}

    /**
     * Matches by id and returns the first matching position, or 0 when no id matches.
     */
    public static int indexOfTrack(ArrayList<Song> lst, Song item){

        int index = 0;
        for(int i=0;i<lst.size();i++){

            if(lst.get(i).getId()==(item.getId())){
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * Hours appear only when non-zero; example: 3725000 ms gives 1 h, 2 min and 5 s, so
     * "01:02:05", while 125000 ms gives "02:05".
     */
    public static String formatDuration(long durationInMili){

    	StringBuffer formatBuffer = new StringBuffer();
    	int hours = (int) ((durationInMili / (1000*60*60)));
    	int minutes = (int) (durationInMili % (1000*60*60)) / (1000*60);
    	int seconds = (int) ((durationInMili % (1000*60*60)) % (1000*60) / 1000);

    	if(hours > 0)
    		formatBuffer.append(String.format("%02d",hours)).append(":");

    	formatBuffer.append(String.format("%02d",minutes)).append(":").append(String.format("%02d",seconds));

    	return formatBuffer.toString();
    }
    
    /**
     * Copies the list without its null entries; the input list is left unchanged.
     */
    public static ArrayList<Song> filterNonNull(ArrayList<Song> list){
    	
    	ArrayList<Song> filteredList = new ArrayList<Song>();
    	
    	for(int i=0;i<list.size();i++){
    		
    		if(list.get(i)!=null){
    			filteredList.add(list.get(i));
    		}
    	}
    	
    	return filteredList;
    }

    /**
     * True as soon as any reported network is in CONNECTED state; false when the service is
     * missing or reports no networks.
     */
    public static boolean isNetworkConnected(Context c){
        ConnectivityManager mgr = (ConnectivityManager) c.getSystemService(c.CONNECTIVITY_SERVICE);
        if(mgr != null){
            boolean isConnected = false;
            NetworkInfo[] info = mgr.getAllNetworkInfo();
            if(info != null){
                for(int i=0;i<info.length;i++){
                    if(info[i].getState() == NetworkInfo.State.CONNECTED){
                        isConnected = true;
                        break;
                    }
                }
            }
            return isConnected;
        }

        return false;
    }

    /**
     * mkdir creates only the last folder level; a folder that already exists counts as success.
     */
    public static boolean ensureExternalFolder(String extFolder){
        File folder = new File(Environment.getExternalStorageDirectory() +"/" + extFolder);
        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdir();
        }

        return success;
    }


    /**
     * Reverse of percentProgress, with currentPos taken as a percentage; example: 50 % of 200500
     * ms uses 200 whole seconds and gives 100000 ms.
     */
    public static int percentToMillis(long currentPos, long duration){
		long curSecond = (int) (duration / 1000);
		return (int) ( (currentPos/100.0)*curSecond) * 1000; //in millisecond
    }
}
