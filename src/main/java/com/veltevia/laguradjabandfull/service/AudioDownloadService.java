/*
 * Downloads songs one at a time to external storage and reports progress through a notification
 * and broadcasts on the action named after the service. onStartCommand sees each intent first: it
 * records stop requests, adds new tracks to downloadQueue and answers status requests, then the
 * superclass hands the intent to the worker. There, onHandleIntent skips tracks already in
 * DownloadedSongStore and calls downloadTrack, which streams the file, checks cancelledTracks
 * after each chunk and on success saves the path to the store. Both threads change cancelledTracks
 * and downloadQueue, so those changes run while holding the service's monitor.
 */
package com.veltevia.laguradjabandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.laguradjabandfull.Constants;
import com.veltevia.laguradjabandfull.activities.DownloadProgressActivity;
import com.veltevia.laguradjabandfull.model.Song;
import com.veltevia.laguradjabandfull.utils.AppUtils;
import com.veltevia.laguradjabandfull.storage.DownloadedSongStore;
import com.veltevia.lagustinkybandfull.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.UUID;

/**
 * onStartCommand runs on the main thread, but onHandleIntent runs on the worker thread, and both
 * share these lists under the service's lock.
 */
public class AudioDownloadService extends IntentService {

	/**
	 * Path of the file being written; it stays null until the download directory exists, and the
	 * cleanup code must allow for that.
	 */
	String filePath;
	InputStream inputStream;
	OutputStream outputStream;
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	Intent intent;
	Song currentTrack;
	/**
	 * Tracks the user stopped; downloadTrack matches them by URL, ignoring case, and a new request
	 * for the same URL clears them.
	 */
	private ArrayList<Song> cancelledTracks = new ArrayList<Song>();
	/**
	 * Tracks requested and not yet finished, in request order; broadcastQueue sends the whole list
	 * to listeners.
	 */
	private ArrayList<Song> downloadQueue = new ArrayList<Song>();
	/**
	 * Last percentage written by downloadTrack, reported again to status requests from
	 * onStartCommand.
	 */
	int progress = 0;

	public AudioDownloadService() {
		super("");
	}

	/**
	 * Linear search by URL, ignoring case; returns the first matching position or -1, so callers
	 * test for >= 0.
	 */
	private synchronized int indexOfUrl(ArrayList<Song> songList, String url) {
		for (int i = 0; i < songList.size(); i++) {
			if (songList.get(i).getUrl().equalsIgnoreCase(url))
				return i;
		}
		return -1;
	}

	/**
	 * Listeners receive the whole queue as a serialized list under "Data_Mp3_Track" each time it
	 * changes.
	 */
	private synchronized void broadcastQueue() {
		intent = new Intent("com.veltevia.laguradjabandfull.service.AudioDownloadService");
		intent.putExtra("Data_Mp3_Track", downloadQueue);
		sendBroadcast(intent);
		Log.i("GET", "GETUPDATE");
	}

	/**
	 * Does nothing when no network reports a connected state; the codes broadcast under
	 * ERROR_DOWNLOAD are 0 for done, 2 for failure and 3 for cancel.
	 */
	private void downloadTrack(Song track) {

		if (AppUtils.isNetworkConnected(this)) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationBuilder = new NotificationCompat.Builder(
					this);
			intent = new Intent(this,
					DownloadProgressActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					intent, 0);
			notificationBuilder
					.setContentTitle("Download " + track.getTitle())
					.setContentText(
							getResources().getString(R.string.download_in_progress))
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentIntent(pendingIntent);

			// The bar stays indeterminate until the first chunk arrives; every update reuses
			// notification id 11556, so only one download shows at a time.
			notificationBuilder.setProgress(0, 0, true);
			notificationManager.notify(11556, notificationBuilder.build());
			String saveDirectory = getResources().getString(R.string.download_folder);
			filePath = null;

			try {
				URL url = new URL(track.getUrl());
				URLConnection connection = url.openConnection();
				connection.connect();

				// The content length comes from this first connection, while the bytes are read
				// through a second stream opened by url.openStream.
				int lenghtOfFile = connection.getContentLength();

				if (AppUtils
						.createDirectory(saveDirectory)) {
					inputStream = new BufferedInputStream(url.openStream(), 8192);
					filePath = Environment.getExternalStorageDirectory() + "/"
							+ saveDirectory + "/" + UUID.randomUUID().toString();
					Log.i("tess", filePath);
					outputStream = new FileOutputStream(filePath); // absolute
																	// path
				} else {
					return;
				}

				byte data[] = new byte[1024];
				long total = 0;
				int count;

				while ((count = inputStream.read(data)) != -1) {

					// Cancellation is checked once per 1024-byte chunk, so a stop request takes
					// effect at the next read.
					if (indexOfUrl(cancelledTracks, track.getUrl()) >= 0) {
						notificationBuilder
								.setContentText(getResources().getString(R.string.download_cancel));
						notificationManager.cancel(11556);
						outputStream.flush();
						outputStream.close();
						inputStream.close();
						synchronized (this) { downloadQueue.remove(track); }
						broadcastQueue();
						intent = new Intent("com.veltevia.laguradjabandfull.service.AudioDownloadService");
						intent.putExtra("ERROR_DOWNLOAD", 3);
						intent.putExtra("DOWNLOAD_PATH", track.getUrl());
						intent.putExtra("PERCENT_KEY", 0);
						sendBroadcast(intent);
						// a cancelled download leaves no partial file behind
						try {
							File fdelet = new File(filePath);
							fdelet.delete();
						} catch(Exception source) {}
						return;
					}

					total += count;

					// For example, 512000 of 1024000 bytes gives 50. A zero length throws
					// ArithmeticException, which the catch reports as code 2.
					progress = (int) ((total * 100) / lenghtOfFile);
					outputStream.write(data, 0, count);
					notificationBuilder.setContentText(progress + " %");

					notificationBuilder.setProgress(100, progress, false);
					notificationManager.notify(11556, notificationBuilder.build());

					intent = new Intent("com.veltevia.laguradjabandfull.service.AudioDownloadService");
					intent.putExtra("DOWNLOAD_PATH", track.getUrl());
					intent.putExtra("PERCENT_KEY", progress);
					sendBroadcast(intent);
				}

				notificationBuilder.setContentText(getResources().getString(R.string.download_ok));
				notificationManager.cancel(11556);

				outputStream.flush();
				outputStream.close();
				inputStream.close();
				
				// The track leaves the queue before the store insert, and listeners learn of the
				// completion by id before they get the updated queue.
				synchronized (this) { downloadQueue.remove(track); }
				track.setDownloadPath(filePath);

				DownloadedSongStore db  = new DownloadedSongStore(this);
				db.open();
				db.insertSong(track);
				db.close();

			
				intent = new Intent("com.veltevia.laguradjabandfull.service.AudioDownloadService");
				intent.putExtra("ERROR_DOWNLOAD", 0);
				intent.putExtra("COMPLETE_ID", track.getId());
				track.setDownloadPath(filePath);
				sendBroadcast(intent);
				
				broadcastQueue();

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("DOWNLOAD ERROR", "download error");
				notificationManager.cancel(11556);

				intent = new Intent("com.veltevia.laguradjabandfull.service.AudioDownloadService");
				intent.putExtra("DOWNLOAD_PATH", track.getUrl());
				intent.putExtra("ERROR_DOWNLOAD", 2);
				
			
				// Removal uses the Song's equals, not the URL lookup used for cancellation.
				synchronized (this) { downloadQueue.remove(track); }
				
				sendBroadcast(intent);
				// filePath may still be null when the failure comes before it is set.
				try {
					File fdelet = new File(filePath);
					fdelet.delete();
				} catch(Exception source) {}
			}

		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent.hasExtra(Constants.INDEX_KEY)) {
			currentTrack = (Song) intent
					.getSerializableExtra(Constants.INDEX_KEY);

			if (indexOfUrl(cancelledTracks, currentTrack.getArtist()) < 0) {

				DownloadedSongStore db = new DownloadedSongStore(this);

				db.open();

				// The store is asked by numeric id; a track already saved is not fetched again but
				// is marked cancelled and dropped from the queue.
				boolean duplicateTrack = db.isDownloaded(currentTrack.getId()
						.intValue());

				db.close();

				if (!duplicateTrack)
					downloadTrack(currentTrack);
				else {
					synchronized (this) {
						cancelledTracks.add(currentTrack);
						downloadQueue.remove(currentTrack);
					}
				}
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
		intent = new Intent("com.veltevia.laguradjabandfull.service.AudioDownloadService");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		String id = intent.getExtras().getString("STOP_ID_KEY");
		// A stop request carries both the queue position and the song itself; the song goes into
		// cancelledTracks so that the running loop aborts.
		if (intent.hasExtra("STOP_ID_KEY")
				&& intent.hasExtra("Data_Mp3_Track")) {

			Log.i("CANCEL", "" + id);
			Song song = (Song) intent
					.getSerializableExtra("Data_Mp3_Track");
			synchronized (this) { cancelledTracks.add(song); }
			// Passing an int selects ArrayList.remove(int), so the entry is removed by position,
			// not by equality.
			int i = (int) intent.getExtras().getInt("STOP_ID_KEY");
			synchronized (this) { downloadQueue.remove(i); }
			broadcastQueue();
		}

		if (intent.hasExtra(Constants.INDEX_KEY)) {

			currentTrack = (Song) intent
					.getSerializableExtra(Constants.INDEX_KEY);

			// A new request first clears every earlier cancel for its URL, then joins the queue
			// only if that URL is not already queued, so repeated requests add no duplicates.
			synchronized (this) {
				int cancelled;
				while ((cancelled = indexOfUrl(cancelledTracks, currentTrack.getUrl())) >= 0)
					cancelledTracks.remove(cancelled);
				if (indexOfUrl(downloadQueue, currentTrack.getUrl()) < 0)
					downloadQueue.add(currentTrack);
			}
			Log.i("ADDED", "" + currentTrack.getTitle());
		}

		// A status request reports the last known progress for currentTrack, then the queue.
		if (intent.hasExtra("Data_Mp3_Track")) {

			intent = new Intent("com.veltevia.laguradjabandfull.service.AudioDownloadService");

			intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
			intent.putExtra("PERCENT_KEY", progress);

			sendBroadcast(intent);
			broadcastQueue();
		}
		// The superclass queues the given intent for onHandleIntent on the worker thread.
		return super.onStartCommand(intent, flags, startId);
	}

}
