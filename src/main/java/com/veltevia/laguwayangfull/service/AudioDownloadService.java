/*
 * Downloads queued songs one at a time on the IntentService worker thread, saves each to a
 * randomly named file in an external folder, and records it in the song database. onStartCommand
 * runs on the main thread as requests arrive. It adds tracks to downloadQueue, records stop
 * requests in cancelledTracks, and broadcasts the queue and the current progress. onHandleIntent
 * later takes each request in turn and calls downloadTrack, which checks cancelledTracks before
 * writing each chunk. It reports progress, completion, cancellation or failure through broadcasts
 * under the service's action string and through one notification id.
 */
package com.veltevia.laguwayangfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguwayangfull.IntentKeys;
import com.veltevia.laguwayangfull.activities.DownloadProgressActivity;
import com.veltevia.laguwayangfull.database.SongDao;
import com.veltevia.laguwayangfull.model.Song;
import com.veltevia.laguwayangfull.util.AppUtils;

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
	 * Songs the user asked to stop, matched by URL ignoring case; both threads read and change
	 * this list, so changes happen inside synchronized blocks on the service.
	 */
	private ArrayList<Song> cancelledTracks = new ArrayList<Song>();
	/**
	 * Songs waiting or being downloaded; broadcastQueue sends the whole list to listeners after it
	 * changes.
	 */
	private ArrayList<Song> downloadQueue = new ArrayList<Song>();
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	Song currentTrack;
	Intent intent;
	/**
	 * Percent of the download in progress; onStartCommand sends it again when a client asks for
	 * the current state.
	 */
	int progress = 0;
	InputStream inputStream;
	OutputStream outputStream;
	String filePath;

	public AudioDownloadService() {
		// The name passed here only labels the worker thread.
		super("");
	}

	/**
	 * Linear scan comparing URLs case-insensitively; returns the first matching index, or -1 when
	 * none matches.
	 */
	private synchronized int indexOfUrl(ArrayList<Song> list, String url) {
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getUrl().equalsIgnoreCase(url)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Sends the whole queue under the service's action so a listening screen can redraw its list.
	 */
	private synchronized void broadcastQueue(){
		Intent intent = new Intent("com.veltevia.laguwayangfull.service.AudioDownloadService");
    	intent.putExtra("Data_Mp3_Track", downloadQueue);
        sendBroadcast(intent);
        Log.i("GET","GETUPDATE");
	}

	private void downloadTrack(Song currentTrack) {
		// With no connected network nothing else happens: no notification, no broadcast, and the
		// track is left in downloadQueue.
		if (AppUtils.isNetworkConnected(this)) {
			notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationBuilder = new NotificationCompat.Builder(this);
			intent = new Intent(this, DownloadProgressActivity.class);
			PendingIntent pending = PendingIntent.getActivity(this, 0, intent, 0);
			notificationBuilder.setContentTitle("Download " + currentTrack.getTitle())
			.setContentText(getResources().getString(R.string.download_in_progress))
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentIntent(pending);
			// The bar stays indeterminate until the first chunk arrives; every later notify uses
			// id 11556, so each update replaces this notification.
			notificationBuilder.setProgress(0, 0, true);
			notificationManager.notify(11556, notificationBuilder.build());
			// Reset so the catch block deletes only a file made in this call; deleting with a null
			// path throws, and that block swallows it.
			filePath = null;
			try {
				URL url = new URL(currentTrack.getUrl()); // Set the link path of the selected MP3 to download.
				URLConnection connection = url.openConnection();
				connection.connect();
				int fileLength = connection.getContentLength(); // Get the content length.

				// ------------------ create directory in external memory for
				// download file ---
				
				if (AppUtils.createExternalFolder(getResources().getString(R.string.download_folder))) {

					// The URL is opened a second time for the data; the first connection is used
					// only to read the length.
					inputStream = new BufferedInputStream(url.openStream(),
							8192);
					// A random UUID name keeps repeated downloads of the same song from
					// overwriting each other; the file gets no extension.
					String UUID2 = UUID.randomUUID().toString();
					filePath = Environment.getExternalStorageDirectory() + "/"
							+ getResources().getString(R.string.download_folder) + "/" + UUID2;
			        Log.i("tess", filePath);

					outputStream = new FileOutputStream(filePath);
					byte data[] = new byte[1024];
					long total = 0;
					int count;
					while ((count = inputStream.read(data)) != -1) {
						// The stop check comes before each chunk is written. On a stop, the
						// partial file is closed and deleted and the track leaves the queue.
						// Listeners then get ERROR_DOWNLOAD 3 with percent 0.
						if (indexOfUrl(cancelledTracks, currentTrack.getUrl()) >= 0) {
							notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
							notificationManager.cancel(11556);
							outputStream.flush();
							outputStream.close();
							inputStream.close();
							synchronized (this) { downloadQueue.remove(currentTrack); }
							broadcastQueue();
							intent = new Intent(
									"com.veltevia.laguwayangfull.service.AudioDownloadService");
							intent.putExtra("ERROR_DOWNLOAD", 3);
							intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
							intent.putExtra("PERCENT_KEY", 0);
							sendBroadcast(intent);
							try {
								new File(filePath).delete();
							} catch (Exception e) {
							}
							return;
						}

						total += count;
						// Example: 512000 of 2048000 bytes gives 512000*100/2048000 = 25; total is
						// a long, so the multiplication does not overflow for large files.
						progress = (int) (total * 100 / fileLength);
						outputStream.write(data, 0, count);
						notificationBuilder.setContentText(progress + "" + " %");
						notificationBuilder.setProgress(100, progress, false);
						notificationManager.notify(11556,
								notificationBuilder.build());
						// Progress broadcasts carry the URL so a receiver can match them to the
						// song they belong to.
						intent = new Intent(
								"com.veltevia.laguwayangfull.service.AudioDownloadService");
						intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
						intent.putExtra("PERCENT_KEY", progress);
						sendBroadcast(intent);
					}
					notificationBuilder.setContentText(getResources().getString(R.string.download_ok));
					notificationManager.cancel(11556);
					outputStream.flush();
					outputStream.close();
					inputStream.close();
					synchronized (this) { downloadQueue.remove(currentTrack); }
					
					//----------------------save mp3 track to database------//
					currentTrack.setFilePath(filePath);
					
					SongDao dbHelper = new SongDao(this);
					dbHelper.open();
					dbHelper.insertSong(currentTrack);
					dbHelper.close();
					
					//------------------------------------------------------//
					
					intent = new Intent("com.veltevia.laguwayangfull.service.AudioDownloadService");
					// ERROR_DOWNLOAD codes here: 0 for success, 2 for failure, 3 for a stop;
					// success carries COMPLETE_ID instead of the URL.
					intent.putExtra("ERROR_DOWNLOAD", 0);
					intent.putExtra("COMPLETE_ID",currentTrack.getId());
					currentTrack.setFilePath(filePath);
					sendBroadcast(intent);
					broadcastQueue();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("DOWNLOAD ERROR", "download error");
				// Any exception from connecting, reading, writing or the database ends here. The
				// track leaves the queue and listeners get ERROR_DOWNLOAD 2.
				notificationManager.cancel(11556);
				intent = new Intent(
						"com.veltevia.laguwayangfull.service.AudioDownloadService");
				intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
				intent.putExtra("ERROR_DOWNLOAD", 2);
				synchronized (this) { downloadQueue.remove(currentTrack); }
				sendBroadcast(intent);
				try {
					new File(filePath).delete();
				} catch (Exception ex) {
				}
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		// Runs on the worker thread, one request at a time, in the order they were queued.
		if (workIntent.hasExtra(IntentKeys.DOWNLOAD_TRACK)) {
			Song track = (Song) workIntent
					.getSerializableExtra(IntentKeys.DOWNLOAD_TRACK);
			currentTrack = track;
			// A request stopped before its turn is skipped here; onStartCommand has already taken
			// it out of the queue.
			if (indexOfUrl(cancelledTracks, track.getUrl()) < 0) {				

				SongDao songDao = new SongDao(this);
				songDao.open();
				boolean downloaded = songDao.isDownloaded(track.getId()); // cek apakah trk ini sdh ada di db atau blm
				songDao.close();
				// A song already in the database is not fetched again. Marking it as stopped makes
				// any duplicate queued request for the same URL skip too.
				if(!downloaded){
					downloadTrack(track);
				}else{ // kalau udah, hajar
					synchronized (this) { cancelledTracks.add(track); }
					synchronized (this) { downloadQueue.remove(track); }
				}
			}
		}
	}

	@Override
	public void onStart(Intent startIntent, int startId) {
		super.onStart(startIntent, startId);
		new Intent("com.veltevia.laguwayangfull.service.AudioDownloadService");
	}

	@Override
	public int onStartCommand(Intent startIntent, int flags, int startId) {

		String mp3_url = startIntent.getExtras().getString("STOP_ID_KEY");
		// A stop request carries both extras. downloadTrack picks up the mark on its next chunk,
		// or onHandleIntent picks it up before the request starts.
		if (startIntent.hasExtra("STOP_ID_KEY") && startIntent.hasExtra("Data_Mp3_Track")) {
			Log.i("CANCEL", "" + mp3_url);
			Song mp3Track = (Song) startIntent.getSerializableExtra("Data_Mp3_Track");
			synchronized (this) {
				cancelledTracks.add(mp3Track);
				// Removal goes by URL match, not by the song object that came in the intent.
				int mp3Id = indexOfUrl(downloadQueue, mp3Track.getUrl());
				if (mp3Id >= 0) downloadQueue.remove(mp3Id);
			}
				broadcastQueue();
		}
		if (startIntent.hasExtra(IntentKeys.DOWNLOAD_TRACK)) {
			currentTrack = (Song) startIntent.getSerializableExtra(IntentKeys.DOWNLOAD_TRACK);
			// A URL already in the queue is not added twice, but the intent is still handed on by
			// super.onStartCommand.
			if (indexOfUrl(downloadQueue, currentTrack.getUrl()) < 0) {
					synchronized (this) { downloadQueue.add(currentTrack); }			
					// A new request drops old cancel marks so the same URL can be queued again.
					synchronized (this) {
						int index;
						// Loops until no mark is left, since the same URL can be marked more than
						// once.
						while ((index = indexOfUrl(cancelledTracks, currentTrack.getUrl())) >= 0) {
							cancelledTracks.remove(index);
						}
					}
			}
			Log.i("ADDED", "" + currentTrack.getTitle());
		}
		// Any intent carrying a song, a stop request included, is answered with the current
		// progress and the queue, so a newly opened screen can sync.
		if (startIntent.hasExtra("Data_Mp3_Track") && currentTrack != null) 
		{
			startIntent = new Intent("com.veltevia.laguwayangfull.service.AudioDownloadService");
			startIntent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
			startIntent.putExtra("PERCENT_KEY", progress);
			sendBroadcast(startIntent);
			broadcastQueue();		
		}
		
		// Queues the intent for onHandleIntent on the worker thread.
		return super.onStartCommand(startIntent, flags, startId);
	}

}
