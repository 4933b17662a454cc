/*
 * Static helpers: percentage and millisecond conversions, song-list lookup and null filtering,
 * duration text, a network check and creation of the download folder.
 */
package com.veltevia.laguthechangcutersbandfull.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.laguthechangcutersbandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class Utils {

	/**
	 * Both values are cut to whole thousands first, so 2500 of 10000 gives 2 / 10 = 20, not 25;
	 * when both are under 1000 the result is 0 / 0, NaN, which intValue turns into 0.
	 */
	public static int percentage(long val, long max) {
		Double percent = 0.0;
		int s_val = (int) (val / 1000);
		int s_max = (int) (max / 1000);
		percent = (((double) s_val) / (double) s_max) * 100d;
		return percent.intValue();
	}

	/**
	 * Matches on id, treating two null ids as equal; no match returns 0, the same value as a match
	 * at the first position.
	 */
	public static int indexOfTrack(ArrayList<Song> tracks, Song cur) {
		int c = 0;
		for (int i = 0; i < tracks.size(); i++) {
			Integer id = tracks.get(i).getId();
			if (id == null ? cur.getId() == null : id.equals(cur.getId())) {
				c = i;
				break;
			}
		}
		return c;
	}

	/**
	 * For example 3725000 ms gives 01:02:05; under an hour the hours are left out, so 125000 gives
	 * 02:05.
	 */
	public static String formatDuration(long duration) {
		String hms = "";
		StringBuffer buf = new StringBuffer();

		int hours = (int) (duration / (60 * 60 * 1000));
		int minutes = (int) ((duration % (60 * 60 * 1000)) / (60 * 1000));
		int seconds = (int) (((duration % (60 * 60 * 1000)) % (60 * 1000)) / 1000);

		if (hours > 0) {
			buf.append(String.format("%02d", hours)).append(":");

		}

		buf.append(String.format("%02d", minutes)).append(":")
				.append(String.format("%02d", seconds));

		hms = buf.toString();

		return hms;
	}

	public static ArrayList<Song> withoutNulls(ArrayList<Song> tracks) {
		ArrayList<Song> cleaned = new ArrayList<Song>();
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i)!=null)
				cleaned.add(tracks.get(i));			
		}
		return cleaned;
	}

	/**
	 * True as soon as any network from getAllNetworkInfo is CONNECTED; false when the manager or
	 * the list is null.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean isconnected = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] infos = cm.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						isconnected = true;
						break;
					}
				}
			}
		}
		return isconnected;
	}

	/**
	 * Returns true if the folder exists already; otherwise mkdir creates only the last level under
	 * the external storage root.
	 */
	public static boolean ensureExternalDir(String downloadFolder) {
		boolean ok = true;
		File downFolder = new File(Environment.getExternalStorageDirectory()
				+ "/" + downloadFolder);
		if (!downFolder.exists()) {
			ok = downFolder.mkdir();
		}

		return ok;

	}

	/**
	 * For example 50 percent of 125500 ms gives 125 * 0.5 = 62.5, cut to 62, then 62000; the
	 * result is always whole seconds.
	 */
	public static int percentToMillis(long percent, long max) {
		double x = (double) percent / 100d;
		int y = (int) (max / 1000);
		return ((int)((double) y * x))*1000;
	}

}
