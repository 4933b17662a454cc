/*
 * Static helpers for playback position math, song lists, network state and the download folder.
 */
package com.veltevia.lagugeishabandfull.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.lagugeishabandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {

	/**
	 * Both values are truncated to whole seconds before dividing. For example, 90500 ms of 181000
	 * ms gives 90 / 181 ≈ 0.497, which times 100 truncates to 49.
	 */
	public static int percentOf(long currentPosition, long maxDuration) {
		Double percent = 0.0;
		percent = (double)(int)(currentPosition / 1000) / (long)(int) (maxDuration / 1000);
		percent *= 100;
		return percent.intValue();
	}

	/**
	 * Matches by id, with two null ids counting as equal.
	 */
	public static int indexOfTrack(ArrayList<Song> arrs, Song mp3track) {
		int i = 0;
		for (; i < arrs.size(); i++) {
			Integer id = arrs.get(i).getId();
			if (id == null ? mp3track.getId() == null : id.equals(mp3track.getId())) {
				return i;
			}
		}
		return 0;
	}




	/**
	 * For example, 3725000 ms is 1 h 2 min 5 s and formats as 01:02:05. Below one hour the hour
	 * field is left out, so 65000 ms formats as 01:05.
	 */
	public static String formatDuration(long millis) {
		StringBuffer buf = new StringBuffer();
		int hours = (int) (millis / (1000 * 60 * 60));
		int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
		int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

		if (hours > 0) {
			buf.append(String.format("%02d", hours)).append(":");
		}
		buf.append(String.format("%02d", minutes))
		   .append(":")
		   .append(String.format("%02d", seconds));

		return buf.toString();
	}
	
	/**
	 * Inverse of percentOf: scales the whole seconds of maxDuration by percent and returns
	 * milliseconds. For example, 50 of 181000 ms gives 181 × 0.5 = 90.5, truncated to 90 s, so
	 * 90000.
	 */
	public static int scaleByPercent(long percent,long maxDuration){
		
		return ((int)((int)(maxDuration / 1000) * (percent / 100.00))) * 1000;
	}

	/**
	 * Builds a new list and leaves the input unchanged.
	 */
	public static ArrayList<Song> removeNullTracks(ArrayList<Song> searchResults) {
		ArrayList<Song> s = new ArrayList<>();
		for (int i = 0; i < searchResults.size(); i++) {
			if(searchResults.get(i) != null){
				s.add(searchResults.get(i));
			}
		}
		return s;
	}

	/**
	 * True if any network reported by getAllNetworkInfo is in the CONNECTED state.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm != null){
			NetworkInfo[] infoAvailableNetworks = cm.getAllNetworkInfo();
			if (infoAvailableNetworks != null) {
					for(int i = 0; i < infoAvailableNetworks.length; i++){
					if (infoAvailableNetworks[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		
		return false;

	}

	/**
	 * mkdir creates only the last path level, so the parent directory must already exist. Returns
	 * true whenever the path already exists, even if it is a file.
	 */
	public static boolean ensureExternalDir(String s) {
		File byDir = new File(Environment.getExternalStorageDirectory() + "/" + s);
		
		if(!byDir.exists()){
			return byDir.mkdir();
		}else{
			return true;
		}
	}


}
