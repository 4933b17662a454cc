/*
 * Downloads songs to external storage one at a time on the IntentService worker thread, keeping a
 * queue and a cancel list that other components change and read through start intents.
 * onStartCommand runs first for each intent, on the main thread: it records cancellations, queues
 * new songs and answers status requests, then hands the intent on so onHandleIntent processes it
 * later in arrival order. downloadTrack streams the file, polls the cancel list and reports
 * progress, cancellation, completion or failure by broadcasts on one action string.
 */
package com.veltevia.lagupasbandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagupasbandfull.IntentKeys;
import com.veltevia.lagupasbandfull.activities.DownloadProgressActivity;
import com.veltevia.lagupasbandfull.database.DownloadedSongStore;
import com.veltevia.lagupasbandfull.model.Song;
import com.veltevia.lagupasbandfull.util.AppUtils;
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

public class AudioDownloadService extends IntentService {

	/**
	 * Songs marked as cancelled, matched by c() ignoring case; the download loop polls it and
	 * onStartCommand clears entries when the same song is added again.
	 */
	private ArrayList<Song> cancelledTracks = new ArrayList<Song>();
	
	private ArrayList<Song> queue = new ArrayList<Song>();
	

	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	
	InputStream inputStream;
	OutputStream outputStream;
	
	/**
	 * Written by the worker thread during a download and read by status requests on the main
	 * thread, hence volatile.
	 */
	volatile Song currentTrack;
	volatile int progress = 0;
	Intent intent;
	String filePath;

	public AudioDownloadService() {
		super("");
	}

	/**
	 * Returns the index of the first song whose c() equals url ignoring case, or -1 when none does
	 * or the list is empty.
	 */
	private synchronized int indexOfUrl(ArrayList<Song> tracks, String url) {
		int pos = -1;
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i).c().equalsIgnoreCase(url)) {
				return i;
			}
		}
		return pos;
	}

	private synchronized void dequeue(Song track) {
		queue.remove(track);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		intent = new Intent(
				"com.veltevia.lagupasbandfull.service.AudioDownloadService");
	}

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {

		String test = intent.getExtras().getString("STOP_ID_KEY");
		if (intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")) {
			Log.i("CANCEL", "" + test);
			Song track = (Song) intent.getSerializableExtra("Data_Mp3_Track");
			this.cancelledTracks.add(track);
			int item = intent.getExtras().getInt("STOP_ID_KEY");
			// The int overload of remove is used, so STOP_ID_KEY is taken as a queue position, not
			// a song.
			queue.remove(item);
			broadcastUpdate();
		}
		if(intent.hasExtra(IntentKeys.indexKey)){
				Song added=(Song) intent.getSerializableExtra(IntentKeys.indexKey);
				// A song already queued under the same c() is not added twice, yet the intent
				// still reaches onHandleIntent through super.
				if(indexOfUrl(queue, added.c())<0){
					queue.add(added);
				}
				// Re-adding a cancelled song removes every cancel entry for it so it can download
				// again; a combined cancel-and-add intent keeps them.
				if(!intent.hasExtra("STOP_ID_KEY")){
					int cancelledAt;
					while((cancelledAt=indexOfUrl(cancelledTracks, added.c()))>=0){
						cancelledTracks.remove(cancelledAt);
					}
				}
				Log.i("ADDED", ""+added.e());
			
		}
		// Answers with the running download's percent, then the whole queue.
		if (intent.hasExtra("Data_Mp3_Track")) {
			Song downloading = currentTrack;
			// A status request carries "ok", not a track, here. Progress is reported for the
			// track being downloaded, if any.
			if (downloading != null) {
				intent = new Intent(
						"com.veltevia.lagupasbandfull.service.AudioDownloadService");
				intent.putExtra("DOWNLOAD_PATH", downloading.c());
				intent.putExtra("PERCENT_KEY", progress);
				sendBroadcast(intent);
			}
			broadcastUpdate();
		}

		// The superclass queues the intent for the worker thread, which calls onHandleIntent one
		// intent at a time.
		return super.onStartCommand(intent, flags, startId);
	}

	private synchronized void broadcastUpdate() {
		Intent intent = new Intent(
				"com.veltevia.lagupasbandfull.service.AudioDownloadService");
		intent.putExtra("Data_Mp3_Track", queue);
		sendBroadcast(intent);
		Log.i("GET", "GETUPDATE");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent.hasExtra(IntentKeys.indexKey)) {

			currentTrack = (Song) intent.getSerializableExtra(IntentKeys.indexKey);
			// Proceeds only when no cancelled song's c() matches this song's d(); a song already
			// in the downloaded store is not fetched again but is marked cancelled and leaves the
			// queue.
			if (indexOfUrl(cancelledTracks, currentTrack.d()) < 0) {
				DownloadedSongStore downloadedSongStore = new DownloadedSongStore(this);
				downloadedSongStore.open();
				boolean isStored = downloadedSongStore.isDownloaded(currentTrack
						.f().intValue());
				downloadedSongStore.close();
				if (!isStored) {
					downloadTrack(currentTrack);
				} else {
					synchronized (this) {
						cancelledTracks.add(currentTrack);
						queue.remove(currentTrack);
					}
				}

			}

		}
	}

	private void downloadTrack(Song track) {
		if (AppUtils.isNetworkConnected(this)) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationBuilder = new NotificationCompat.Builder(this);

			intent = new Intent(this, DownloadProgressActivity.class);
			PendingIntent resultPendingIntent = PendingIntent.getActivity(this,
					0, intent, 0);
			notificationBuilder.setContentTitle("Download "+track.e()).setContentText(getResources().getString(R.string.download_in_progress))
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentIntent(resultPendingIntent);
			notificationBuilder.setProgress(0, 0, true);
			// Every update and cancel uses id 11556, so one notification follows whichever
			// download is running.
			notificationManager.notify(11556, notificationBuilder.build());
			filePath = null;
			try {
				URL url = new URL(track.c());
				URLConnection connection = url.openConnection();
				connection.connect();
				// this will be useful so that you can show a typical 0-100%
				// progress bar
				int fileLength = connection.getContentLength();
				boolean isFileCreated=AppUtils.createFolder(getResources().getString(R.string.download_folder));
				if (isFileCreated) {
					// download the file
					inputStream = new BufferedInputStream(url.openStream(),
							8192);
					filePath = Environment.getExternalStorageDirectory() + "/"+getResources().getString(R.string.download_folder);
					filePath+="/"+UUID.randomUUID().toString();
					Log.i("tess",""+filePath);
					outputStream = new FileOutputStream(filePath);
					byte data[] = new byte[1024];
					long total = 0;
					int count;
					while ((count = inputStream.read(data)) != -1) {
						// Checked after each read of up to 1024 bytes; on cancel the partial file
						// is deleted, ERROR_DOWNLOAD 3 is broadcast and the song is not stored.
						if (indexOfUrl(cancelledTracks, track.c()) >= 0) {
							notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
							notificationManager.cancel(11556);
							outputStream.flush();
							outputStream.close();
							inputStream.close();
							dequeue(track);
							broadcastUpdate();
							intent = new Intent(
									"com.veltevia.lagupasbandfull.service.AudioDownloadService");
							intent.putExtra("ERROR_DOWNLOAD",
									3);
							intent.putExtra("DOWNLOAD_PATH",
									track.c());
							intent.putExtra("PERCENT_KEY",
									0);
							sendBroadcast(intent);

							try {
								new File(filePath).delete();
							} catch (Exception e) {
							}

							return;
						}
						total += count;
						// publishing the progress....
						progress = ((int) (total * 100) / fileLength);
						outputStream.write(data, 0, count);
						notificationBuilder.setContentText(progress+" %");
						notificationBuilder.setProgress(
								100, progress, false);
						notificationManager.notify(11556,
								notificationBuilder.build());
						intent = new Intent(
								"com.veltevia.lagupasbandfull.service.AudioDownloadService");
						intent.putExtra("DOWNLOAD_PATH",
								track.c());
						intent.putExtra("PERCENT_KEY",
								progress);
						sendBroadcast(intent);
					}
					notificationBuilder.setContentText(getResources().getString(R.string.download_ok));
					notificationManager.cancel(11556);
					outputStream.flush();
					outputStream.close();
					inputStream.close();
					dequeue(track);
					// The local path goes into d() before insertSong so the saved record points at
					// the file.
					track.d(filePath);
					DownloadedSongStore downloadedTrackStore = new DownloadedSongStore(
							this);
					downloadedTrackStore.open();
					downloadedTrackStore
							.insertSong(track);
					downloadedTrackStore.close();
					intent = new Intent(
							"com.veltevia.lagupasbandfull.service.AudioDownloadService");
					// ERROR_DOWNLOAD 0 marks success and COMPLETE_ID carries the song's f() value.
					intent.putExtra("ERROR_DOWNLOAD", 0);
					intent.putExtra("COMPLETE_ID", track.f());
					track.d(filePath);
					sendBroadcast(intent);
					broadcastUpdate();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("DOWNLOAD ERROR", "download error");
				notificationManager.cancel(11556);
				intent = new Intent(
						"com.veltevia.lagupasbandfull.service.AudioDownloadService");
				intent.putExtra("DOWNLOAD_PATH",
						track.c());
				intent.putExtra("ERROR_DOWNLOAD",
						2);
				dequeue(track);
				sendBroadcast(intent);
				try {
					new File(filePath).delete();
				} catch (Exception ed) {
				}

			}

		}
	}

}
