/*
 * Downloads songs one at a time to external storage, shows progress in a notification and reports
 * queue changes, progress, completion and failure through broadcasts limited to the app's own
 * package. Each start request first runs onStartCommand on the main thread, which handles cancels
 * and adds new tracks to downloadQueue. IntentService then hands the request to onHandleIntent on
 * a single worker thread, which calls downloadTrack. The two threads share downloadQueue,
 * cancelledTracks, currentTrack and progress, and list changes are made in synchronized methods or
 * blocks on this.
 */
package com.veltevia.lagusamsonsbandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagusamsonsbandfull.ExtraKeys;
import com.veltevia.lagusamsonsbandfull.activities.DownloadProgressActivity;
import com.veltevia.lagusamsonsbandfull.database.SongStore;
import com.veltevia.lagusamsonsbandfull.util.MediaUtils;
import com.veltevia.lagusamsonsbandfull.model.Song;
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

public class AudioDownloadService extends IntentService{

	/**
	 * Songs whose downloads were cancelled or found already stored, matched by URL ignoring case.
	 * An entry is removed again when the same URL is requested anew.
	 */
	private ArrayList<Song> cancelledTracks = new ArrayList<Song>();
	public AudioDownloadService() {
		super("");

	}

	/**
	 * Songs requested but not yet finished, in request order; every queue broadcast sends the
	 * whole list as the Data_Mp3_Track extra.
	 */
	private ArrayList<Song> downloadQueue = new ArrayList<Song>();
	Intent intent;
	Song currentTrack;
	int progress = 0;
	NotificationCompat.Builder notificationBuilder;
	NotificationManager notificationManager;
	
	InputStream inputStream;
	OutputStream outputStream;
	String downloadPath;
	
	/**
	 * Linear search by URL ignoring case. Returns -1 when nothing matches, which each caller tests
	 * with < 0 or >= 0.
	 */
	private synchronized int indexOfUrl(ArrayList<Song> list, String url) {
		for ( int i = 0; i < list.size(); i++) {
			if ( list.get(i).getUrl().equalsIgnoreCase(url) ) {
				return i;
			}
		}
		return -1;
	}

	private synchronized void broadcastUpdate() {
		intent = new Intent("com.veltevia.lagusamsonsbandfull.service.AudioDownloadService");
		intent.putExtra("Data_Mp3_Track", downloadQueue);
		sendAppBroadcast(intent);
		Log.i("GET", "GETUPDATE");
	}

	/**
	 * Setting the package keeps the broadcast inside this app.
	 */
	private void sendAppBroadcast(Intent broadcast) {
		broadcast.setPackage(getPackageName());
		sendBroadcast(broadcast);
	}






	@Override
	public void onStart(Intent intent,int startId){
		super.onStart(intent, startId);
		intent= new Intent("com.veltevia.lagusamsonsbandfull.service.AudioDownloadService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Runs on the worker thread in request order. A track already in the database is not
		// fetched again; it is marked cancelled and dropped from the queue.
		if( intent.hasExtra(ExtraKeys.indexKey)) {
			currentTrack = (Song) intent.getSerializableExtra(ExtraKeys.indexKey);
			int index = indexOfUrl(cancelledTracks, currentTrack.getPath());
			if ( index < 0) {

				SongStore store = new SongStore(this);
				store.open();
				boolean isDownloaded = store.isDownloaded(currentTrack.getId());
				store.close();
				if ( ! isDownloaded ) {
					downloadTrack(currentTrack);
				}
				else {
					synchronized (this) {
						cancelledTracks.add(currentTrack);
						downloadQueue.remove(currentTrack);
					}
				}
			}
		}

	}


	private void downloadTrack(Song track) {



		if ( MediaUtils.isNetworkAvailable(this) ){




			notificationManager = (NotificationManager ) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationBuilder = new NotificationCompat.Builder(this);
			Intent notificationIntent = new Intent(this, DownloadProgressActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

			notificationBuilder.setContentTitle("Download " + track.getTitle())
			.setContentText(getResources().getString(R.string.download_in_progress))
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentIntent(contentIntent);


			notificationBuilder.setProgress(0, 0, true);
			// A fixed ID means each download reuses and replaces the same notification.
			int notifyID = 11556;

			notificationManager.notify(
					notifyID, 
					notificationBuilder.build());
			// the path of an earlier download must not be deleted if this one fails early
			downloadPath = null;
			try {
				URL url = new URL(track.getUrl());

				URLConnection connection = url.openConnection();
				connection.connect();

				int fileLength = connection.getContentLength();

				if ( MediaUtils.createFolder( getResources().getString(R.string.download_folder)
						) ){
				



					// The file name is a random UUID with no extension, so two downloads of the
					// same song never overwrite each other.
					inputStream = new BufferedInputStream(url.openStream(), 8192);
					downloadPath =  Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.download_folder) + "/" +UUID.randomUUID().toString() ;

					Log.i("tess", downloadPath);
					 outputStream = new FileOutputStream(downloadPath);

					byte data[] = new byte[1024];
					long total = 0;
					int count;
					while ((count = inputStream.read(data)) != -1) {
						// Checked after each read of up to 1024 bytes, so a cancel added by
						// onStartCommand takes effect at the next chunk. The partial file is then
						// closed and deleted, and ERROR_DOWNLOAD 3 is broadcast.
						if ( indexOfUrl( cancelledTracks, track.getUrl() ) >= 0  ){
							notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
							notificationManager.cancel(notifyID);
							outputStream.flush();
							outputStream.close();
							inputStream.close();
							synchronized (this) { downloadQueue.remove(track); }
							broadcastUpdate();
							intent = new Intent("com.veltevia.lagusamsonsbandfull.service.AudioDownloadService");
							intent.putExtra("ERROR_DOWNLOAD", 3);
							intent.putExtra("DOWNLOAD_PATH", track.getUrl());
							intent.putExtra("PERCENT_KEY", 0);
							sendAppBroadcast(intent);
							try
							{
								File file = new File(downloadPath);
								file.delete();
							}
							catch(Exception e) {

							}
							return;
						}
						total += count;
						// Multiplying before dividing keeps whole-percent precision in long
						// arithmetic. For example, 512,000 of 1,024,000 bytes gives 51,200,000 /
						// 1,024,000 = 50.
						progress = 	(int) ( (100 * total) / fileLength );
						outputStream.write(data, 0, count);
						notificationBuilder.setContentText( progress + " %" );
						notificationBuilder.setProgress(100, progress, false);
						notificationManager.notify(notifyID,notificationBuilder.build());

						intent = new Intent("com.veltevia.lagusamsonsbandfull.service.AudioDownloadService");
						intent.putExtra("DOWNLOAD_PATH",track.getUrl());
						intent.putExtra("PERCENT_KEY",progress);
						sendAppBroadcast(intent);

					}



					notificationBuilder.setContentText(getResources().getString(R.string.download_ok));
					notificationManager.cancel(notifyID);	
					
					outputStream.flush();
					outputStream.close();
					inputStream.close();

					synchronized (this) { downloadQueue.remove(track); }
					// The path is set before insertSong so the stored row points at the local
					// file. The ERROR_DOWNLOAD 0 broadcast then carries the song ID as
					// COMPLETE_ID.
					track.setPath(downloadPath);
					SongStore store = new SongStore(this);
					store.open();
					store.insertSong(track);
					
					store.close();
					intent = new Intent("com.veltevia.lagusamsonsbandfull.service.AudioDownloadService");
					intent.putExtra("ERROR_DOWNLOAD", 0);
					intent.putExtra("COMPLETE_ID", track.getId());
					track.setPath(downloadPath);
					sendAppBroadcast(intent);
					broadcastUpdate();
					
				}
				
				
				
				

			}catch (Exception e) {
				e.printStackTrace();
				Log.e("DOWNLOAD ERROR", "download error");

				// Any exception from connecting through writing ends here: the notification is
				// removed, the track leaves the queue and ERROR_DOWNLOAD 2 is broadcast with the
				// URL.
				notificationManager.cancel(notifyID);
				intent = new Intent("com.veltevia.lagusamsonsbandfull.service.AudioDownloadService");
				intent.putExtra("DOWNLOAD_PATH",track.getUrl());
				intent.putExtra("ERROR_DOWNLOAD", 2);
				synchronized (this) { downloadQueue.remove(track); }
				sendAppBroadcast(intent);
				try
				{
					File file = new File(downloadPath);
					file.delete();
				}
				catch(Exception sd) {

				}

			}



		}
	}

	/**
	 * Runs on the main thread for every start request before IntentService queues the intent, so
	 * cancels and queue changes apply at once, even while a download is running.
	 */
	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {

		String stopString = intent.getExtras().getString("STOP_ID_KEY");



		// A cancel needs both extras. Recording it in cancelledTracks is what stops a running or
		// later queued download of that URL.
		if ( intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track") ){
			Log.i("CANCEL", "" + stopString)  ;
			Song cancelTrack =	(Song) intent.getSerializableExtra("Data_Mp3_Track");
			cancelledTracks.add(cancelTrack);
			int index = intent.getExtras().getInt("STOP_ID_KEY");
			// Removes the queued track with the same URL, if it is still queued.
			index = indexOfUrl(downloadQueue, cancelTrack.getUrl());
			if ( index >= 0 ) {
				downloadQueue.remove(index);
			}
			this.broadcastUpdate();
		}


		// Enqueues a new request unless its URL is already queued. It also clears any earlier
		// cancel for that URL so the worker does not skip it.
		if( intent.hasExtra(ExtraKeys.indexKey)) {
			this.currentTrack = (Song) intent.getSerializableExtra(ExtraKeys.indexKey);
			int index = indexOfUrl(downloadQueue, currentTrack.getUrl());
			if ( index < 0) {
				downloadQueue.add(currentTrack);
			}
			int cancelIndex = indexOfUrl(cancelledTracks, currentTrack.getUrl());
			if ( cancelIndex >= 0 ) {
				cancelledTracks.remove(cancelIndex);
			}
			Log.i("ADDED", ""+  currentTrack.getTitle())  ;


		}


		// Sends the current progress and queue so a screen that has just opened can catch up. This
		// is skipped until currentTrack is set.
		if ( intent.hasExtra("Data_Mp3_Track") && currentTrack != null ) {
			intent = new Intent("com.veltevia.lagusamsonsbandfull.service.AudioDownloadService");
			intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
			intent.putExtra("PERCENT_KEY", progress);
			sendAppBroadcast(intent);			
			broadcastUpdate();
		}
		// The superclass call is what passes the intent on to onHandleIntent.
		return super.onStartCommand(intent, flags, startId);
	}

}
