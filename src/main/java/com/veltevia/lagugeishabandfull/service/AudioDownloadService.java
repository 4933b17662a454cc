/*
 * Queues audio tracks and downloads them to external storage, reporting progress through one
 * notification and through broadcasts on a single action string. For each intent, onStartCommand
 * runs first on the main thread: it adds the track to downloadQueue, or for a cancel request
 * records the track in cancelledTracks and drops it from the queue. The IntentService then hands
 * the same intent to onHandleIntent on its worker thread. That method skips tracks already stored
 * in SongDao and otherwise calls downloadTrack. downloadTrack checks cancelledTracks after each
 * chunk it reads, so a cancel sent during a download stops it at the next read.
 */
package com.veltevia.lagugeishabandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagugeishabandfull.AppConstants;
import com.veltevia.lagugeishabandfull.activities.DownloadProgressActivity;
import com.veltevia.lagugeishabandfull.database.SongDao;
import com.veltevia.lagugeishabandfull.model.Song;
import com.veltevia.lagugeishabandfull.util.AppUtils;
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
 * Downloads run one at a time on the IntentService worker thread, while onStartCommand runs on the
 * main thread. Both touch downloadQueue and cancelledTracks, so access to them holds the service's lock.
 */
public class AudioDownloadService extends IntentService {

	/**
	 * Last track read from an intent. Both onStartCommand and onHandleIntent write it, so its
	 * value depends on which of them ran last.
	 */
	Song currentTrack;
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	Intent intent;
	/**
	 * Cancelled tracks, matched by URL. downloadTrack polls this list on every chunk, and
	 * re-queuing a track in onStartCommand removes its entries.
	 */
	private ArrayList<Song> cancelledTracks = new ArrayList<Song>();
	/**
	 * Pending and running downloads. broadcastQueue sends the whole list to listeners under the
	 * Data_Mp3_Track extra.
	 */
	private ArrayList<Song> downloadQueue = new ArrayList<Song>();
	/**
	 * Percent done of the latest chunk written, kept so that onStartCommand can report it to a
	 * listener that asks.
	 */
	int progress = 0;
	InputStream inputStream;
	OutputStream outputStream;
	/**
	 * Reset to null before each attempt, so the error path deletes only this attempt's file. A
	 * null path makes the delete throw, and that exception is swallowed.
	 */
	String downloadPath;


	/**
	 * IntentService requires a worker thread name; an empty one is passed.
	 */
	public AudioDownloadService() {
		super("");


	}



	/**
	 * Linear search by URL, ignoring case, that returns the first match's index or -1. Because it
	 * is synchronized, the worker waits for a running onStartCommand to finish before reading.
	 */
	private synchronized int indexOfTrackUrl(ArrayList<Song> arrayList, String Url) {
		int i = 0;
		for (; i < arrayList.size(); i++) {
			if (arrayList.get(i).getUrl().equalsIgnoreCase(Url)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Reads downloadQueue while holding the service lock and sends it as a Serializable extra on
	 * the shared action.
	 */
	private synchronized void broadcastQueue() {
		intent = new Intent("com.veltevia.lagugeishabandfull.service.AudioDownloadService");
		intent.putExtra("Data_Mp3_Track", downloadQueue);
		sendBroadcast(intent);
		Log.i("GET", "GETUPDATE");

	}

	/**
	 * Streams one track into a file in the download folder, and does nothing when no network is
	 * connected. The notification starts indeterminate and becomes a 0–100 bar after the first
	 * chunk. On success, the file path is stored on the track and the track is inserted through
	 * SongDao. On cancel or on any exception, the partial file is deleted and the track leaves the
	 * queue. ERROR_DOWNLOAD is 0 on success, 3 on cancel and 2 on failure.
	 */
	private void downloadTrack(Song track) {

		if (AppUtils.isNetworkConnected(this)) {

			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationBuilder = new NotificationCompat.Builder(this);
			intent = new Intent(this, DownloadProgressActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notificationBuilder.setContentTitle("Download " + track.getTitle())
					.setContentText(getResources().getString(R.string.download_in_progress))
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentIntent(pendingIntent);
			notificationBuilder.setProgress(0, 0, true);
			notificationManager.notify(11556, notificationBuilder.build());

			downloadPath = null;
			try {
				URL url = new URL(track.getUrl());
				// The content length comes from this connection, while the bytes themselves are
				// read through a second request opened by url.openStream().
				URLConnection connection = url.openConnection();
				connection.connect();
				
				int fileLength = connection.getContentLength();
				
				if (AppUtils.ensureExternalDir(getResources().getString(R.string.download_folder))) {
					
					inputStream = new BufferedInputStream(url.openStream(), 8192);
					
					// A random UUID gives each download its own file name, whatever the track's
					// title is.
					downloadPath = Environment.getExternalStorageDirectory() + 
					"/"+ getResources().getString(R.string.download_folder) 
					+ "/" + UUID.randomUUID().toString();
					Log.i("tess", downloadPath);
					outputStream = new FileOutputStream(downloadPath);
					byte[] data = new byte[1024];
					long total = 0;
					int count = 0;

					while ((count = inputStream.read(data)) != -1) {
						
						total += count;
						// Checked once per chunk of at most 1024 bytes, so a cancel takes effect
						// only after the current read returns.
						if (indexOfTrackUrl(cancelledTracks, track.getUrl()) >= 0) {
							notificationBuilder
									.setContentText(getResources().getString(R.string.download_cancel));
							notificationManager.cancel(11556);
							outputStream.flush();
							outputStream.close();
							inputStream.close();
							synchronized (this) {
								downloadQueue.remove(track);
							}
							broadcastQueue();

							intent = new Intent("com.veltevia.lagugeishabandfull.service.AudioDownloadService");
							intent.putExtra("ERROR_DOWNLOAD", 3);
							intent.putExtra("DOWNLOAD_PATH", track.getUrl());
							intent.putExtra("PERCENT_KEY", 0);
							sendBroadcast(intent);

							try {
								new File(downloadPath).delete();
							} catch (Exception e) {
							}
							return;
						}
						
						// Multiplying in long before dividing keeps whole-percent precision. For
						// example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
						progress = (int) ((total * 100L) / fileLength);
						outputStream.write(data, 0, count);
						notificationBuilder.setContentText(progress + " %");
						notificationBuilder.setProgress(100, progress, false);
						notificationManager.notify(11556, notificationBuilder.build());
						
						intent = new Intent("com.veltevia.lagugeishabandfull.service.AudioDownloadService");
						intent.putExtra("DOWNLOAD_PATH", track.getUrl());

						intent.putExtra("PERCENT_KEY", progress);
						sendBroadcast(intent);
					}

					notificationBuilder.setContentText(getResources()
								.getString(R.string.download_ok));
					
					notificationManager.cancel(11556);

					outputStream.flush();
					outputStream.close();
					inputStream.close();
					synchronized (this) {
						downloadQueue.remove(track);
					}
					// The path is set before the insert so that the stored row records where the
					// file is.
					track.setDownloadPath(downloadPath);
					SongDao dao = new SongDao(this);
					dao.open();
					dao.insertSong(track);
					dao.close();

					intent = new Intent("com.veltevia.lagugeishabandfull.service.AudioDownloadService");
					intent.putExtra("ERROR_DOWNLOAD", 0);
					intent.putExtra("COMPLETE_ID", track.getId());
					track.setDownloadPath(downloadPath);
					sendBroadcast(intent);
					broadcastQueue();

				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("DOWNLOAD ERROR", "download error");
				// notificationManager was assigned earlier in this call, because the whole try
				// block sits inside the network check.
				notificationManager.cancel(11556);
				intent = new Intent("com.veltevia.lagugeishabandfull.service.AudioDownloadService");


				intent.putExtra("DOWNLOAD_PATH", track.getUrl());

				intent.putExtra("ERROR_DOWNLOAD", 2);
				synchronized (this) {
					downloadQueue.remove(track);
				}
				sendBroadcast(intent);

				try {
					new File(downloadPath).delete();
				} catch (Exception f) {
				}
			}

		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Only intents carrying a track start work. A track already in the database is marked
		// cancelled and removed from the queue, and no broadcast is sent.
		if (intent.hasExtra(AppConstants.TRACK_EXTRA)) {
			currentTrack = (Song) intent.getSerializableExtra(AppConstants.TRACK_EXTRA);
			
			if (indexOfTrackUrl(cancelledTracks, currentTrack.getDownloadPath()) < 0) {
				SongDao dao = new SongDao(this);
				dao.open();
				boolean downloaded = dao.hasDownloadedSong(currentTrack.getId());
				dao.close();
				if (!downloaded) {
					downloadTrack(currentTrack);
				} else {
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

		new Intent("com.veltevia.lagugeishabandfull.service.AudioDownloadService");


	}

	/**
	 * Holds the service lock, so its edits to the queue and the cancel list cannot interleave with
	 * the worker thread's.
	 */
	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {

		String stopId = intent.getExtras().getString("STOP_ID_KEY");

		// A cancel request needs both extras. The track is recorded by URL, and a download already
		// running notices it at its next read.
		if (intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")) {
			
			Log.i("CANCEL", stopId + "");
			
			Song cancelledTrack = (Song) intent.getSerializableExtra("Data_Mp3_Track");
			
			cancelledTracks.add(cancelledTrack);
			
			// STOP_ID_KEY is read above as a String, so the logged value may be null.
			int stopPosition = indexOfTrackUrl(downloadQueue, cancelledTrack.getUrl());
			
			if (stopPosition >= 0) {
				downloadQueue.remove(stopPosition);
			}
			
			broadcastQueue();

		}

		if (intent.hasExtra(AppConstants.TRACK_EXTRA)) {
			
			currentTrack = (Song) intent.getSerializableExtra(AppConstants.TRACK_EXTRA);
			
			// A URL already in the queue is ignored. Re-queuing a track removes every cancelled
			// entry with its URL so it can be downloaded again. The loop repeats because several
			// cancel requests can add the same URL more than once.
			if (indexOfTrackUrl(downloadQueue, currentTrack.getUrl()) < 0) {
				downloadQueue.add(currentTrack);
				int cancelledIndex;
				while ((cancelledIndex = indexOfTrackUrl(cancelledTracks, currentTrack.getUrl())) >= 0) {
					cancelledTracks.remove(cancelledIndex);
				}
			}
			
			Log.i("ADDED", currentTrack.getTitle() + "");
		}
		
		// Any intent with Data_Mp3_Track, including a cancel, gets the current progress and queue
		// sent back. The progress is tagged with currentTrack's URL, which is the last track seen
		// by either thread.
		if (intent.hasExtra("Data_Mp3_Track")) {

			Intent progressIntent = new Intent("com.veltevia.lagugeishabandfull.service.AudioDownloadService");
			progressIntent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
			progressIntent.putExtra("PERCENT_KEY", progress);

			sendBroadcast(progressIntent);

			broadcastQueue();
		}

		// Delegating lets IntentService post the intent to its worker thread for onHandleIntent.
		return super.onStartCommand(intent, flags, startId);

	}

}
