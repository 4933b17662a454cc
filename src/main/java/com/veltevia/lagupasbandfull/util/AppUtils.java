package com.veltevia.lagupasbandfull.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veltevia.lagupasbandfull.model.Song;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {
	
	
	/****TRACK INDEX OF*****/
	public static int indexOfTrack(ArrayList<Song> tracks, Song track) {
		// No match returns 0, not -1, so callers cannot tell a miss from a match at the first
		// slot.
		int pos = 0;
		for(int i =0;i<tracks.size();i++){
			// Tracks are matched by f() alone, with a null f() matching another null f().
			if (tracks.get(i).f() == null ? track.f() == null : tracks.get(i).f().equals(track.f())) {
				return i;
			}
		}
		return pos;
	}
	
	/**
	 * use for download folder
	 * @param folderName location of folder
	 */
	public static boolean createFolder(String folderName){
		File f=new File(Environment.getExternalStorageDirectory()+"/"+folderName);
		if(!f.exists()){
			// mkdir creates only the last folder, so this fails if the parent is missing.
			return f.mkdir();
		}
		return true;
	}
	
	/***Format millis to 00:00***/
	public static String formatDuration(long durationMillis) {
		StringBuffer duration = new StringBuffer();
		// Hours appear only when nonzero, e.g. 3725000 ms gives "01:02:05" and 125000 ms gives
		// "02:05".
		int hours = (int) (durationMillis / (1000 * 60 * 60));
		int minutes = (int) ((durationMillis % (1000 * 60 * 60)) / (1000 * 60));
		int seconds = (int) (((durationMillis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
		if (hours > 0) {
			duration.append(String.format("%02d", hours)).append(":");
		}
		duration.append(String.format("%02d", minutes)).append(":")
				.append(String.format("%02d", seconds));
		return duration.toString();
	}
	
	/***Check internet connection***/
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectManager == null) {
			return false;
		}
		NetworkInfo[] anInfo = connectManager.getAllNetworkInfo();
		if (anInfo != null) {
			for (int j = 0; j < anInfo.length; j++) {
				if (anInfo[j].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * use to get percent value of currpos and duration
	 * @param currPos is a current pos 
	 * @param duration is a total duration
	 */
	public static int percent(long currPos, long duration) {
		// Both values are cut to whole seconds first, e.g. 1500 of 3999 ms gives 1/3, so 33.
		double duration1 = Double.valueOf(0);
		duration = duration / 1000;
		duration1 = (((int) duration));

		currPos = currPos / 1000;
		double currPos1 = (((int) currPos));

		// A duration under one second makes the divisor 0, and the double result of Infinity or
		// NaN turns into Integer.MAX_VALUE or 0.
		return Double.valueOf(currPos1 / duration1 * 100).intValue();
	}
	
	/**
	 * convert a percent of the duration to a position in milliseconds,
	 * rounded down to whole seconds
	 */
	public static int bytesFromPercent(long percent,long duration){
		// For example, 50 percent of 61500 ms gives 61 s * 0.5 = 30 s, returned as 30000.
		int total= (int) (duration/1000);
		double percentDuration=(double)percent/100d;
		int mine=(int) (total * percentDuration);
		return mine*1000;
	}
	
	/***Remove Null track to ArrayList***/
	public static ArrayList<Song> removeNulls(ArrayList<Song> arg) {
		ArrayList<Song> tmp = new ArrayList<Song>();
		for (int i = 0; i < arg.size(); i++) {
			if (arg.get(i) != null) {
				tmp.add(arg.get(i));
			}
		}
		return tmp;
	}
}
