/*
 * Downloads queued songs one at a time to external storage, reporting progress through one
 * notification and package-local broadcasts. For each start intent, onStartCommand runs on the
 * main thread: it records cancels, adds songs to downloadQueue and re-sends progress, then the
 * base IntentService passes an intent to onHandleIntent on its worker thread, which checks the
 * song store and calls downloadTrack. Both lists are shared by these two threads, so changes to
 * them are made under the service's lock. A running download stops when its URL appears in
 * finishedTracks.
 */
package com.veltevia.laguthechangcutersbandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguthechangcutersbandfull.AppKeys;
import com.veltevia.laguthechangcutersbandfull.activities.DownloadProgressActivity;
import com.veltevia.laguthechangcutersbandfull.database.SongStore;
import com.veltevia.laguthechangcutersbandfull.model.Song;
import com.veltevia.laguthechangcutersbandfull.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.UUID;

public class AudioDownloadService extends IntentService {

	NotificationCompat.Builder notificationBuilder;
	NotificationManager notificationManager;
	Intent intent;
	/**
	 * Songs canceled or already stored; downloadTrack searches it by URL on every read to notice a
	 * cancel.
	 */
	private ArrayList<Song> finishedTracks = new ArrayList<Song>();
	/**
	 * Songs waiting or in progress, sent whole in every queue-update broadcast.
	 */
	private ArrayList<Song> downloadQueue = new ArrayList<Song>();
	OutputStream outputStream;
	InputStream inputStream;
	String tempFilePath;
	/**
	 * Percent of the latest download, also re-sent when a start intent carries Data_Mp3_Track.
	 */
	int downloadPercent = 0;
	Song currentTrack;

	public AudioDownloadService() {
		super("");

	}

	/**
	 * Linear, case-insensitive match on getUrl that returns the first matching position, or -1 for
	 * no match or an empty list.
	 */
	private synchronized int indexOfUrl(ArrayList<Song> tracks, String url) {
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i).getUrl().equalsIgnoreCase(url)) {
				return i;
			}
		}
		return -1;
	}

	private synchronized void broadcastQueueUpdate() {
		intent = new Intent("com.veltevia.laguthechangcutersbandfull.service.AudioDownloadService");
		intent.putExtra("Data_Mp3_Track", downloadQueue);
		sendAppBroadcast(intent);
		Log.i("GET", "GETUPDATE");
	}

	/**
	 * setPackage keeps these broadcasts from reaching receivers in other apps.
	 */
	private void sendAppBroadcast(Intent broadcast) {
		broadcast.setPackage(getPackageName());
		sendBroadcast(broadcast);
	}

	/**
	 * With no connected network nothing happens and the song stays in downloadQueue.
	 */
	private void downloadTrack(Song track) {
		if (Utils.isNetworkConnected(this)) {

			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			notificationBuilder = new NotificationCompat.Builder(this);

			intent = new Intent(this, DownloadProgressActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					intent, 0);
			notificationBuilder.setContentTitle("Download " + track.getTitle())
					.setContentText(
							getResources().getString(
									R.string.download_in_progress))
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentIntent(pendingIntent);
			// Indeterminate bar until the first bytes arrive.
			notificationBuilder.setProgress(0, 0, true);

			notificationManager.notify(11556,
					notificationBuilder.build());

			try {
				// Reset so the catch block cannot delete the file of an earlier download.
				tempFilePath = null;

				URL url = new URL(track.getUrl());
				URLConnection conection = url.openConnection();
				conection.connect();

				// Byte size reported by the server, used as the base for the percentage.
				int lenghtOfFile = conection.getContentLength();

				if (Utils.ensureExternalDir(getResources().getString(
						R.string.download_folder))) {
					// openStream opens a second connection; the first was used only for the
					// length.
					inputStream = new BufferedInputStream(url.openStream(), 8192);
					// A random UUID names each file, so the path stored with the song, not its
					// title, links the song to its file.
					tempFilePath = Environment.getExternalStorageDirectory() + "/"
							+ getResources().getString(R.string.download_folder)
							+ "/" + UUID.randomUUID().toString();
					Log.i("tess", tempFilePath);
					outputStream = new FileOutputStream(tempFilePath);

					byte data[] = new byte[1024];

					long total = 0;

					int count;
					while ((count = inputStream.read(data)) != -1) {
						// A cancel recorded by onStartCommand ends up here: the notification is
						// removed, the streams are closed, the song leaves the queue,
						// ERROR_DOWNLOAD 3 is broadcast with percent 0, and the partial file is
						// deleted.
						if (indexOfUrl(finishedTracks, track.getUrl()) >= 0) {
							// download canceled
							notificationBuilder
									.setContentText(getResources().getString(
											R.string.download_cancel));
							notificationManager
									.cancel(11556);
							outputStream.flush();
							outputStream.close();
							inputStream.close();
							synchronized (this) {
								downloadQueue.remove(track);
							}
							broadcastQueueUpdate();

							intent = new Intent(
									"com.veltevia.laguthechangcutersbandfull.service.AudioDownloadService");
							intent.putExtra("ERROR_DOWNLOAD", 3);
							intent.putExtra("DOWNLOAD_PATH", track.getUrl());
							intent.putExtra("PERCENT_KEY", 0);
							sendAppBroadcast(intent);

							try {
								File temp = new File(tempFilePath);
								temp.delete();
							} catch (Exception ex) {

							}
							return;
						}
						total += count;

						// Long arithmetic keeps total * 100 from overflowing; for example 512000
						// of 1024000 bytes gives 51200000 / 1024000 = 50.
						downloadPercent = (int) ((total * 100) / lenghtOfFile);

						outputStream.write(data, 0, count);

						notificationBuilder.setContentText(downloadPercent
								+ " %");
						notificationBuilder.setProgress(100, downloadPercent,
								false);

						// Notifying again with id 11556 after every chunk replaces the one
						// notification instead of adding new ones.
						notificationManager.notify(11556,
								notificationBuilder.build());

						intent = new Intent(
								"com.veltevia.laguthechangcutersbandfull.service.AudioDownloadService");
						intent.putExtra("DOWNLOAD_PATH", track.getUrl());
						intent.putExtra("PERCENT_KEY",
								downloadPercent);
						sendAppBroadcast(intent);
					}
					notificationBuilder
							.setContentText(getResources().getString(
									R.string.download_ok));
					notificationManager.cancel(11556);
					outputStream.flush();
					outputStream.close();
					inputStream.close();
					synchronized (this) {
						downloadQueue.remove(track);
					}
					// The path is set before insert so the store records where the file lives.
					track.setDownloadPath(tempFilePath);

					// save song
					SongStore repo = new SongStore(this);
					repo.open();
					repo.insert(track);
					repo.close();

					intent = new Intent(
							"com.veltevia.laguthechangcutersbandfull.service.AudioDownloadService");
					// 0 marks success, and receivers identify the song by COMPLETE_ID rather than
					// by URL.
					intent.putExtra("ERROR_DOWNLOAD", 0);
					intent.putExtra("COMPLETE_ID", track.getId());
					track.setDownloadPath(tempFilePath);
					sendAppBroadcast(intent);
					broadcastQueueUpdate();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("DOWNLOAD ERROR", "download error");
				// The streams are not closed on this path. The temp file is deleted, but
				// only one created by this download is removed.
				notificationManager.cancel(11556);
				intent = new Intent("com.veltevia.laguthechangcutersbandfull.service.AudioDownloadService");
				intent.putExtra("DOWNLOAD_PATH", track.getUrl());
				// 2 marks a failure anywhere from connecting through the database insert.
				intent.putExtra("ERROR_DOWNLOAD", 2);
				synchronized (this) {
					downloadQueue.remove(track);
				}
				sendAppBroadcast(intent);

				try {
					File temp = new File(tempFilePath);
					temp.delete();
				} catch (Exception ex) {

				}

			}

		}

	}

	@Override
	protected void onHandleIntent(Intent i) {

		// Runs on the worker thread, one intent at a time.
		if (i.hasExtra(AppKeys.indexKey)) {
			currentTrack = (Song) i.getSerializableExtra(AppKeys.indexKey);
			if (indexOfUrl(finishedTracks,currentTrack.getDownloadPath()) < 0) {
				SongStore db = new SongStore(this);
				db.open();
				// A song the store already has a file for is marked finished and removed from the
				// queue without being downloaded.
				boolean hasfile = db.hasDownloadedFile(currentTrack.getId());
				db.close();
				if (!hasfile) {
					downloadTrack(currentTrack);
				} else {
					synchronized (this) {
						finishedTracks.add(currentTrack);
						downloadQueue.remove(currentTrack);
					}
				}

			}
		}

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		intent = new Intent("com.veltevia.laguthechangcutersbandfull.service.AudioDownloadService");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread for each start, before the base class queues the intent for the
		// worker.
		Bundle extras = intent.getExtras();
		String stopkey = extras.getString("STOP_ID_KEY");
		// A cancel needs both the stop index and the song; the song goes into finishedTracks so
		// the running loop sees it, and the queue entry is removed only when the index is within
		// range.
		if (intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")) {
			
			Log.i("CANCEL", "" + stopkey);
			Song canceledSong = (Song) intent.getSerializableExtra("Data_Mp3_Track");
			synchronized (this) {
			finishedTracks.add(canceledSong);
		    int index = intent.getExtras().getInt("STOP_ID_KEY");		    
		    if (index >= 0 && index < downloadQueue.size()) {
		        downloadQueue.remove(index);
		    }
			}
			broadcastQueueUpdate();
		}

		if (intent.hasExtra(AppKeys.indexKey)) {
			currentTrack = (Song) intent.getSerializableExtra(AppKeys.indexKey);
			synchronized (this) {
				// A URL already queued is not added twice.
				if (indexOfUrl(downloadQueue, currentTrack.getUrl()) < 0) {
					downloadQueue.add(currentTrack);
				}
			}
			Log.i("ADDED", "" + currentTrack.getTitle());
		}

		// Re-sends the latest percent for currentTrack and the full queue, so receivers get the
		// current state.
		if (intent.hasExtra("Data_Mp3_Track")) {
			intent = new Intent("com.veltevia.laguthechangcutersbandfull.service.AudioDownloadService");
			intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
			intent.putExtra("PERCENT_KEY", downloadPercent);
			sendAppBroadcast(intent);

			broadcastQueueUpdate();
		}

		return super.onStartCommand(intent, flags, startId);

	}

}
