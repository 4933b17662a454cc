/*
 * Stateless static helpers shared by the app. They cover progress arithmetic in whole seconds,
 * finding a song by id, formatting a play time, dropping null songs, checking for a connected
 * network and creating the download folder on external storage.
 */
package com.veltevia.laguwayangfull.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.laguwayangfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {

	public static int percentOf(long current,long total){

	    int nowProgress;
	    nowProgress = Double.valueOf(0.0).intValue();
	    // Both values are cut to whole seconds first, so 45500 of 180000 ms becomes 45/180*100 =
	    // 25.
	    double d = (double)((int)(current/1000))/(int)(total/1000) * 100;
	    nowProgress = Double.valueOf(d).intValue();

	    return nowProgress;
	}
	
	public static int indexOfSong(ArrayList<Song> songs, Song mp3Track) {
		int index = 0;

		for (int i = 0; i < songs.size(); i++) {
			Integer id = songs.get(i).getId();
			// Ids are compared with equals, and two null ids count as a match; the first match
			// wins.
			if (id == null ? mp3Track.getId() == null : id.equals(mp3Track.getId())) {
				index = i;
				break;
			}
		}
		return index;
	}

	public static String formatDuration(long milliSeconds) {
		StringBuffer sb = new StringBuffer();
		// Example: 3725000 ms gives 1 hour, 2 minutes and 5 seconds, formatted as 01:02:05; under
		// an hour the hour part is left out, so 125000 gives 02:05.
		int hours = (int) (milliSeconds / (3600 * 1000));
		long remainingmininures = milliSeconds % (3600 * 1000);
		int minutes = (int) (remainingmininures / (60 * 1000));
		long remainingseconds = milliSeconds % (3600 * 1000)% (60 * 1000);
		int seconds = (int) (remainingseconds / (1000));		
		if (hours > 0) {
			sb.append(String.format("%02d", hours)).append(":");
		}
		sb.append(String.format("%02d", minutes)).append(":")
				.append(String.format("%02d", seconds));
		return sb.toString();
	}
	
	/**
	 * Builds a new list, leaving the input unchanged.
	 */
	public static ArrayList<Song> withoutNulls(ArrayList<Song> songs) {
		ArrayList<Song> result = new ArrayList<Song>();
		for (int i = 0; i < songs.size(); i++) {
			if (songs.get(i) != null) {
				result.add(songs.get(i));
			}
		}
		return result;
	}

	/**
	 * Metode untuk mengecek apakah terhubung dengan network atau tidak
	 */
	public static boolean isNetworkConnected(Context context) {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if(cm == null){
	        return false;
	    }
	    NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
	    
	    if(allNetworkInfo == null){
	        return false;
	    }
	    // The device counts as online when any listed network reports CONNECTED, not only the
	    // active one.
	    for (int i = 0; i < allNetworkInfo.length; i++) {
	        if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
	            return true;
	        }
	    }
	    return false;
	}
	
	
	/**
	 * create folder in External storage
	 */
	public static boolean createExternalFolder(String folderName){
	    File dir = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
        if (!dir.exists()) {
            // mkdir creates only the last folder level, not missing parents.
            return dir.mkdir();
        }else{
            return true;
        }
	}

	public static int  scaleByPercent(long now,long max){
	    int nowProgress;

        // Inverse of percentOf: 25 percent of 180000 gives 180*0.25 = 45, returned as 45000, so
        // results land on whole seconds.
        nowProgress = (int) ((int)(max/1000) * (now / 100.0));
        return nowProgress*1000;
	}
}
