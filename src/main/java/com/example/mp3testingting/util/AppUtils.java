/*
 * Static helpers for converting between milliseconds and a 0 to 100 percentage, formatting
 * durations, finding or filtering songs in lists, and the connectivity check and folder creation
 * that AudioDownloadService runs before each download.
 */
package com.example.mp3testingting.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.example.mp3testingting.model.Song;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {

	/**
	 * Both values are cut to whole seconds first: 90500 of 181000 ms gives 90/181*100 = 49.7,
	 * returned as 49. A total under 1000 ms divides by zero in double math, giving NaN (returned
	 * as 0) or infinity (returned as Integer.MAX_VALUE).
	 */
	public static int percentProgress(long currentMills, long totalMills) {
		Double timeMilis = Double.valueOf(0);
		timeMilis = Double.valueOf((double) ((int) (currentMills / 1000))
				/ ((int) (totalMills / 1000)) * 100);
		return (timeMilis.intValue());
	}

	public static int computeOffset(long percent, long duration) {
		int totalSeconds = (int) (duration / 1000);
		// Inverse of percentProgress at one-second precision: 50 percent of 181000 ms is 181*0.5 =
		// 90.5 s, truncated to 90000 ms.
		return ((int) (totalSeconds * (percent / 100.0))) * 1000;
	}

	public static int indexOfTrack(ArrayList<Song> allList, Song targetTrack) {
		int length = allList.size();

		for (int i = 0; i < length; i++) {
			if (allList.get(i).getSongId() == targetTrack.getSongId())
				return i;
		}
		// A missing track also yields 0, the same as a match at the first index.
		return 0;
	}

	public static String formatDuration(long milliSeconds) {
		StringBuffer buf = new StringBuffer();
		int hours = (int) (milliSeconds / (1000 * 60 * 60));
		int minutes = (int) ((milliSeconds % (1000 * 60 * 60)) / (1000 * 60));
		int seconds = (int) (((milliSeconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

		// Hours appear only when nonzero: 3725000 ms gives 01:02:05, while 125000 gives 02:05.
		if (hours > 0) {
			buf.append(String.format("%02d", hours)).append(":");
		}
		buf.append(String.format("%02d", minutes)).append(":")
				.append(String.format("%02d", seconds));

		return buf.toString();
	}

	// remove null tracks from list
	public static ArrayList<Song> removeNullTracks(ArrayList<Song> allList) {
		ArrayList<Song> cleanList = new ArrayList<Song>();

		for (int i = 0; i < allList.size(); i++) {
			if (allList.get(i) != null) {
				cleanList.add(allList.get(i));
			}
		}
		return cleanList;
	}

	// network connection
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networks;

		if (connectivityManager != null
				&& (networks = connectivityManager.getAllNetworkInfo()) != null) {
			for (int index = 0; index < networks.length; index++) {
				if (networks[index].getState() == NetworkInfo.State.CONNECTED)
					return true;
			}
		}
		return false;
	}

	// create the folder on external storage if it is missing
	public static boolean ensureFolder(String folderName) {
		File folder = new File(Environment.getExternalStorageDirectory() + "/"
				+ folderName);

		if (!folder.exists())
			return folder.mkdir();

		return true;
	}
}
