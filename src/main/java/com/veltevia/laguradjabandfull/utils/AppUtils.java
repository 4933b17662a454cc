/*
 * Static helpers for time and percentage arithmetic in milliseconds, lookups in Song lists, and
 * checks for a connected network and external-storage folders.
 */
package com.veltevia.laguradjabandfull.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.laguradjabandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {

	/**
	 * Both values are cut to whole seconds first, so 90500 of 181000 ms gives 90/181, which yields
	 * 49. A total under 1000 ms divides by zero in double math, giving NaN (returned as 0) or
	 * infinity.
	 */
	public static int percentOf(long currentPosition, long total) {
		Double percentage = (double) 0;

		long currentSeconds = (int) (currentPosition / 1000);
		long totalSeconds = (int) (total / 1000);

		percentage =((double)currentSeconds / (double)totalSeconds) * 100;
		return percentage.intValue();
	}

	public static int indexOfTrack(ArrayList<Song> songList, Song track) {
		for(int i=0; i < songList.size();i++) {
			if(songList.get(i).getId() == track.getId()) {
				return i;
			}
		}
			// No match returns 0, the same as a match at the first position.
			return 0;
	}

	/**
	 * Hours appear only when they are non-zero: 3725000 ms gives "01:02:05" and 125000 ms gives
	 * "02:05".
	 */
	public static String formatDuration(long millis) {
	    StringBuffer buf = new StringBuffer();

	    int hours = (int) (millis / (1000 * 60 * 60));
	    int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
	    int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

	    if (hours > 0) {
	        buf.append(String.format("%02d", hours)).append(":");      
	    }
	    
	    buf
	       .append(String.format("%02d", minutes))
	       .append(":")
	       .append(String.format("%02d", seconds));

	    return buf.toString();
	}
	
	/**
	 * Builds a new list in the same order and leaves the input list unchanged.
	 */
	public static ArrayList<Song> removeNulls(ArrayList<Song> songList) {
		ArrayList<Song> trackList = new ArrayList<Song>();

		for(int i=0; i < songList.size();i++)
			if(songList.get(i) != null) {
				trackList.add(songList.get(i));
			}
			return trackList;
	}
	
	 public static boolean isNetworkConnected(Context context) {
	        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (cm != null) {
	            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	            if (netInfo != null) {
	                for (int i = 0; i < netInfo.length; i++) {
	                    // Returns true as soon as any network reports CONNECTED, and false when
	                    // the manager or its list is null.
	                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
	                    	return true;
	                    }
	                }
	            }
	        }
	        return false;
	    }
	 
	 public static boolean createDirectory(String foldername) {
			File path = new File(Environment.getExternalStorageDirectory()+"/"+foldername);
				// mkdir creates one level only, and an existing path counts as success even if it
				// is a file.
				if(!path.exists()){
					return path.mkdir();
				}

			return true;
		}
	 
		public static int scaledTime(long percent, long time) {
			int seconds = 0;

			// Time is cut to whole seconds before scaling, so 50 percent of 125700 ms gives 62.5,
			// truncated to 62, which returns 62000.
			seconds = (int) ((int) (time / 1000) * (percent / 100.0));
			
			return seconds * 1000;
		}
}
