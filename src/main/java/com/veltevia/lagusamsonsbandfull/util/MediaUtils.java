/*
 * Static helpers for playback position arithmetic, duration text, list filtering, connectivity and
 * the external download folder; none of them keeps state.
 */
package com.veltevia.lagusamsonsbandfull.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.lagusamsonsbandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class MediaUtils {
	
	public static int indexOfTrack(ArrayList<Song> list, Song track) {
		for ( int i = 0; i < list.size(); i++) {
			Integer id = list.get(i).getId();
			if ( id == null ? track.getId() == null : id.equals(track.getId()) )
				return i;
		}
		return 0;
	}
	
	/**
	 * Both values are cut to whole seconds before dividing. For example, 90,500 of 180,900 ms
	 * becomes 90 / 180 = 0.5, and times 100 gives 50.
	 */
	public static int percentage(long currentPosition, long total) {
			
		   Double perMillis = 0.0;
		  return  Double.valueOf((double) (int) (currentPosition / 1000) / (int) ( total / 1000)  * 100 ).intValue();
	}
	
	/**
	 * Works at whole-second precision. For example, 25 percent of 180,900 ms is 180 * 0.25 = 45.0
	 * seconds, returned as 45,000 ms.
	 */
	public static int percentToMillis( long percentage, long total) {
		   double millis = (double) (int) (total / 1000) * (   (double) percentage / 100.0);
		  return  (int) millis * 1000;
	}
	/**
	 * Hours appear only when nonzero: 3,725,000 ms gives 01:02:05, and 65,000 ms gives 01:05.
	 */
	public static String formatDuration(long millis) {
		
	    StringBuffer buf = new StringBuffer();
	    int hours = (int) (millis / (1000  * 60 * 60));
	    int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
	    int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

	    if (hours > 0) {
	        buf.append( String.format("%02d", hours) )
	           .append(":");
	    }

	    buf.append( String.format("%02d", minutes) )
	       .append(":")
	       .append( String.format("%02d", seconds) );

	    return buf.toString();
	}
	
	
	public static ArrayList<Song> removeNulls(ArrayList<Song> list){
		ArrayList<Song> result = new ArrayList<Song>();
		
		for ( int i =0; i < list.size(); i++ ){
			if( list.get(i) != null ) {
				result.add(list.get(i));
			}
		}
		return result;
	}
	
	/**
	 * True as soon as any reported network is in the CONNECTED state; false when the service or
	 * its list is unavailable.
	 */
	public static boolean isNetworkAvailable(Context con) {
	    ConnectivityManager cm = (ConnectivityManager) con
	            .getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo[] netInfo = null;
	    if (cm != null) {
	        netInfo = cm.getAllNetworkInfo();
	        if (netInfo != null)
	            for (int i = 0; i < netInfo.length; i++) {
	                if (netInfo[i].getState() != NetworkInfo.State.CONNECTED)
	                    continue;
	                else {
	                    return true;
	                }
	            }
	    }
	    return false;
	}
	
	
	/**
	 * mkdir creates only the last level, so the folder is made directly under external storage. An
	 * existing folder counts as success.
	 */
	public static boolean createFolder( String name ){
		File folder = new File(Environment.getExternalStorageDirectory() + "/" + name);

		boolean success = true;
		if (!folder.exists()) {
		    success = folder.mkdir();
		}

		return success;
	}
	
	
	
}
