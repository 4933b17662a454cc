package com.example.mp3testingting.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.example.mp3testingting.IntentKeys;
import com.example.mp3testingting.activities.DownloadProgressActivity;
import com.example.mp3testingting.database.DownloadedSongTable;
import com.example.mp3testingting.model.Song;
import com.example.mp3testingting.util.AppUtils;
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
 * onStartCommand runs on the main thread and keeps the queue and cancel list up to date, while
 * onHandleIntent downloads one track at a time on the worker thread.
 */
public class AudioDownloadService extends IntentService {

	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	Intent broadcastIntent;
	InputStream inputStream;
	OutputStream outputStream;
	String downloadPath;

	// the current trackToDownload
	Song currentTrack;

	// cancelled tracks
	private ArrayList<Song> cancelledTracks = new ArrayList<Song>();
	// progress index
	int progressPercent = 0;
	// the download queue
	private ArrayList<Song> downloadQueue = new ArrayList<Song>();

	// constructor
	public AudioDownloadService() {
		super("");

	}

	/**
	 * Returns -1 when there is no match, and compares URLs case-insensitively.
	 */
	private int indexOfUrl(ArrayList<Song> arrayList, String targetUrl) {
		synchronized (arrayList) {
			int size = arrayList.size();

			for (int i = 0; i < size; i++) {
				if (arrayList.get(i).getUrl().equalsIgnoreCase(targetUrl)) {
					return i;
				}
			}
			return -1;
		}
	}

	private void sendUpdateBroadcast() {
		// send track data to fragment
		broadcastIntent = new Intent(
				"com.example.mp3testingting.service.AudioDownloadService");
		// Broadcasts the whole current queue so receivers can redraw their list.
		synchronized (downloadQueue) {
			broadcastIntent.putExtra("Data_Mp3_Track", new ArrayList<Song>(downloadQueue));
		}
		sendBroadcast(broadcastIntent);
		Log.i("GET", "GETUPDATE");
	}

	private void downloadTrack(Song trackToDownload) {

		// With no network, the track is skipped silently: no broadcast is sent and the queue is
		// left unchanged.
		if (AppUtils.isNetworkConnected(AudioDownloadService.this)) {

			// ensure notification manager instance
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// set notification builder
			notificationBuilder = new NotificationCompat.Builder(AudioDownloadService.this);
			// notitifcation intent, to come back to the app
			broadcastIntent = new Intent(AudioDownloadService.this,
					DownloadProgressActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(
					AudioDownloadService.this, 0, broadcastIntent, 0);

			// notification builder w/ extras
			notificationBuilder
					.setContentTitle("Download " + trackToDownload.getTitle())
					.setContentText(
							getResources().getString(
									R.string.download_in_progress))
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentIntent(contentIntent);

			// Shows an indeterminate bar until the first chunk has been read.
			notificationBuilder.setProgress(0, 0, true);
			// issues the notification
			notificationManager.notify(11556, notificationBuilder.build());

			// forget the previous file so the error path only deletes this download
			downloadPath = null;

			try {
				URL url = new URL(trackToDownload.getUrl());
				URLConnection connection = url.openConnection();
				// This connection is used only to read the content length, and the data itself
				// comes from a second url.openStream().
				connection.connect();
				// stream length
				int lengthOfFile = connection.getContentLength();

				// create the download folder
				if (AppUtils.ensureFolder(getResources().getString(
						R.string.download_folder))) {

					// buffered stream from the url
					inputStream = new BufferedInputStream(url.openStream(),
							8192);
					// setup the output
					downloadPath = Environment.getExternalStorageDirectory()
							+ "/"
							+ getResources().getString(
									R.string.download_folder) + "/"
							+ UUID.randomUUID().toString();
					Log.i("tess", downloadPath);
					outputStream = new FileOutputStream(downloadPath);
					// write buffer
					byte[] buffer = new byte[1024];
					long total = 0;
					int count;

					// write on the outputStream
					while ((count = inputStream.read(buffer)) != -1) {

						// if trackToDownload cancelled while downloading 
						// close the current streams
						if (indexOfUrl(cancelledTracks,
								trackToDownload.getUrl()) >= 0) {

							// set notification content and cancel notification
							notificationBuilder
									.setContentText(getResources().getString(
											R.string.download_cancel));
							notificationManager.cancel(11556);

							// close streams
							outputStream.flush();
							outputStream.close();
							inputStream.close();
							synchronized (downloadQueue) {
								downloadQueue.remove(trackToDownload);
							}
							sendUpdateBroadcast();
							// send trackToDownload path
							broadcastIntent = new Intent(
									"com.example.mp3testingting.service.AudioDownloadService");
							// ERROR_DOWNLOAD codes: 0 means completed, 2 means failed, 3 means
							// cancelled.
							broadcastIntent.putExtra("ERROR_DOWNLOAD", 3);
							broadcastIntent.putExtra("DOWNLOAD_PATH",
									trackToDownload.getUrl());
							broadcastIntent.putExtra("PERCENT_KEY", 0);

							sendBroadcast(broadcastIntent);

							// delete the partial file
							try {
								new File(downloadPath).delete();
							} catch (Exception e) {
							}

							return;
						}

						// update the total count
						total += count;
						// publish the progress
						progressPercent = (int) ((total * 100) / lengthOfFile);

						// write on the OutputStream and continue while loop
						outputStream.write(buffer, 0, count);
						// notification builder w/ content and progress
						notificationBuilder.setContentText(progressPercent
								+ " %");
						notificationBuilder.setProgress(100, progressPercent,
								false);
						notificationManager.notify(11556,
								notificationBuilder.build());
						// progress update
						broadcastIntent = new Intent(
								"com.example.mp3testingting.service.AudioDownloadService");
						// trackToDownload path
						broadcastIntent.putExtra("DOWNLOAD_PATH",
								trackToDownload.getUrl());
						// progress percentage update
						broadcastIntent.putExtra("PERCENT_KEY", progressPercent);
						sendBroadcast(broadcastIntent);
					}

					// notification content
					notificationBuilder.setContentText(getResources()
							.getString(R.string.download_ok));
					notificationManager.cancel(11556);

					// close streams
					outputStream.flush();
					outputStream.close();
					inputStream.close();

					// remove from the queue
					synchronized (downloadQueue) {
						downloadQueue.remove(trackToDownload);
					}
					// set downloaded path
					trackToDownload.setDownloadPath(downloadPath);
					// add to the database
					DownloadedSongTable songTable = new DownloadedSongTable(
							AudioDownloadService.this);
					songTable.open();
					songTable.insertSong(trackToDownload);
					songTable.close();

					// send completion data
					broadcastIntent = new Intent(
							"com.example.mp3testingting.service.AudioDownloadService");
					// send value
					broadcastIntent.putExtra("ERROR_DOWNLOAD", 0);
					broadcastIntent.putExtra("COMPLETE_ID",
							trackToDownload.getSongId());
					// set also the downloadpath
					trackToDownload.setDownloadPath(downloadPath);

					sendBroadcast(broadcastIntent);
					sendUpdateBroadcast();
				}

			} catch (Exception error) {
				// report error on console
				error.printStackTrace();
				Log.e("DOWNLOAD ERROR", "download error");
				// cancel notification
				notificationManager.cancel(11556);
				// send broadcast to notify the user
				broadcastIntent = new Intent(
						"com.example.mp3testingting.service.AudioDownloadService");
				// also send the track url
				broadcastIntent.putExtra("DOWNLOAD_PATH",
						trackToDownload.getUrl());
				// send error message
				broadcastIntent.putExtra("ERROR_DOWNLOAD", 2);
				// remove trackToDownload from download queue
				synchronized (downloadQueue) {
					downloadQueue.remove(trackToDownload);
				}
				sendBroadcast(broadcastIntent);
				// delete the partial file
				try {
					// When downloadPath is still null, the File constructor throws and the empty
					// catch swallows it.
					new File(downloadPath).delete();
				} catch (Exception e) {
				}

				return;
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// resolve trackToDownload
		if (intent.hasExtra(IntentKeys.TRACK_KEY)) {
			// get data
			Song track = (Song) intent.getSerializableExtra(IntentKeys.TRACK_KEY);
			currentTrack = track;
			// check for cancellation
			if (indexOfUrl(cancelledTracks, track.getDownloadPath()) < 0) {
				// check the trackToDownload is already downloaded
				DownloadedSongTable songTable = new DownloadedSongTable(
						AudioDownloadService.this);
				songTable.open();
				boolean isDownloaded = songTable.isDownloaded(track
						.getSongId());
				songTable.close();
				// go for download
				if (!isDownloaded) {
					downloadTrack(track);
				} else {
					// Tracks that are already downloaded are recorded as cancelled so later checks
					// skip them.
					synchronized (cancelledTracks) {
						cancelledTracks.add(track);
					}
					synchronized (downloadQueue) {
						downloadQueue.remove(track);
					}
				}
			}
		}
	}

	// on start of the service
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		new Intent(
				"com.example.mp3testingting.service.AudioDownloadService");
	}

	// on start command
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// get the extras
		Bundle extras = intent.getExtras();
		String intentStopId = extras.getString("STOP_ID_KEY");

		// check for cancellation
		if (intent.hasExtra("STOP_ID_KEY")
				&& intent.hasExtra("Data_Mp3_Track")) {
			// log
			Log.i("CANCEL", intentStopId + "");
			// extract trackToDownload if extra has value
			Song trackToCancel = (Song) intent
					.getSerializableExtra("Data_Mp3_Track");
			// add to list
			synchronized (cancelledTracks) {
				cancelledTracks.add(trackToCancel);
			}
			synchronized (downloadQueue) {
				// locate the cancelled track in the queue
				int positionOfNull = indexOfUrl(downloadQueue, trackToCancel.getUrl());
				// remove trackToDownload
				if (positionOfNull >= 0) {
					downloadQueue.remove(positionOfNull);
				}
			}
			// send updates
			sendUpdateBroadcast();

		}

		// check for new trackToDownload
		if (intent.hasExtra(IntentKeys.TRACK_KEY)) {
			// get value and handle if when obtained
			currentTrack = (Song) intent.getSerializableExtra(IntentKeys.TRACK_KEY);
			// The URL check keeps the same track from being queued twice.
			synchronized (downloadQueue) {
				if (indexOfUrl(downloadQueue, currentTrack.getUrl()) < 0) {
					downloadQueue.add(currentTrack);
				}
			}
			Log.i("ADDED", currentTrack.getTitle() + "");
		}

		// send data back
		if (intent.hasExtra("Data_Mp3_Track")) {
			// reuse the intent variable for the broadcast
			intent = new Intent(
					"com.example.mp3testingting.service.AudioDownloadService");
			// set the trackToDownload path
			intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
			// send progress percent
			intent.putExtra("PERCENT_KEY", progressPercent);

			sendBroadcast(intent);
			// send the download queue
			sendUpdateBroadcast();

		}

		return super.onStartCommand(intent, flags, startId);

	}
}
