/*
 * Downloads songs one at a time on the IntentService worker thread, writing each to a randomly
 * named file in the external download folder and recording it through SongDao. onStartCommand runs
 * on the main thread for each start request: it records cancellations, queues new songs and
 * rebroadcasts state before super queues the intent for onHandleIntent. download streams the file,
 * checks cancelledTracks between reads, and broadcasts progress and an ERROR_DOWNLOAD code of 0
 * done, 2 failed or 3 cancelled. queuedTracks and cancelledTracks are the state both threads
 * share.
 */
package com.veltevia.lagutriadbandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutriadbandfull.AppKeys;
import com.veltevia.lagutriadbandfull.activities.DownloadProgressActivity;
import com.veltevia.lagutriadbandfull.c.SongDao;
import com.veltevia.lagutriadbandfull.f.Song;
import com.veltevia.lagutriadbandfull.i.MediaUtils;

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
	Intent intent;
	OutputStream outputStream;
	InputStream inputStream;
	String filePath;
	private ArrayList<Song> cancelledTracks = new ArrayList<Song>();
	private ArrayList<Song> queuedTracks = new ArrayList<Song>();
	Song currentTrack;
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	int progressPercent = 0;

	/**
	 * Returns the position of the first song whose getUrl matches url ignoring case, or -1 when
	 * none does.
	 */
	private int indexOfUrl(ArrayList<Song> trackList, String url) {
		int index = -1;
		for(int x=0;x<trackList.size();x++) {
			if(trackList.get(x).getUrl().equalsIgnoreCase(url)) {
				index = x;
				break;
			}
		}
		return index;
	}

	public AudioDownloadService() {
		super("");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent.hasExtra(AppKeys.indexKey)) {
			currentTrack = (Song) intent.getSerializableExtra(AppKeys.indexKey);
			// The song's download path is looked up among the cancelled entries; any match skips
			// the song with no download or broadcast.
			if(indexOfUrl(cancelledTracks, currentTrack.getDownloadPath()) < 0) {
				SongDao songDao = new SongDao(AudioDownloadService.this);
				songDao.open();
				boolean hadSongDownloaded = songDao.isSongDownloaded(currentTrack.getId());
				songDao.close();
				// A song already recorded as downloaded is not fetched again; it is marked
				// cancelled and dropped from the queue, and no broadcast reports this.
				if(!hadSongDownloaded)
					download(currentTrack);
				else {
					cancelledTracks.add(currentTrack);
					queuedTracks.remove(currentTrack);
				}
			}
		}
	}

	/**
	 * Sends the whole queue list under Data_Mp3_Track on the same action that progress and result
	 * broadcasts use.
	 */
	private void broadcastUpdate() {
		intent = new Intent("com.veltevia.lagutriadbandfull.service.AudioDownloadService");
		intent.putExtra("Data_Mp3_Track", queuedTracks);
		sendBroadcast(intent);
		Log.i("GET","GETUPDATE");
	}

	private void download(Song audio) {
		// With no connected network nothing happens: no notification, no broadcast, and the song
		// stays in queuedTracks.
		if (MediaUtils.isNetworkAvailable(this)) {
			 notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			 notificationBuilder = new NotificationCompat.Builder(this);
			 Intent intent = new Intent(this, DownloadProgressActivity.class);
			 PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			 notificationBuilder.setContentTitle("Download "+audio.getTitle())
			 .setContentText(getResources().getString(R.string.download_in_progress))
			 .setSmallIcon(R.drawable.ic_launcher)
			 .setContentIntent(pendingIntent);
			 notificationBuilder.setProgress(0, 0, true);
			 // Every download uses notification id 11556, so each replaces the last; it stays
			 // indeterminate until the first chunk gives a percent.
			 notificationManager.notify(11556, notificationBuilder.build());
			
			
			
			int count;
			filePath = null;
			// The label lets a cancellation break out of the whole try, skipping the catch and
			// reaching the partial-file delete below it.
			downloadCancelled:
			try {
				URL url = new URL(audio.getUrl());
				URLConnection urlConnection = url.openConnection();
				urlConnection.connect();
				// The length comes from this first connection while the bytes come from a second
				// one opened by url.openStream; a reported length of 0 with a non-empty body makes
				// the percent division throw, which the catch reports as error 2.
				int lenghtOfFile = urlConnection.getContentLength();
				if(MediaUtils.createFolder(getResources().getString(R.string.download_folder))) {
					inputStream = new BufferedInputStream(url.openStream(), 8192);
					// A random UUID with no extension names the file, so repeated downloads of one
					// song never overwrite each other.
					filePath = Environment.getExternalStorageDirectory() + "/"+getResources().getString(R.string.download_folder)+"/"+UUID.randomUUID().toString();
					Log.i("tess",filePath);
					outputStream = new FileOutputStream(filePath);
					byte data[] = new byte[1024];
					long total = 0;
					while ((count = inputStream.read(data)) != -1) {

						// Cancellation is checked after each read but before writing, so the chunk
						// just read is dropped; all matching entries are removed so a later
						// request for the same URL is not treated as cancelled.
						if(indexOfUrl(cancelledTracks, audio.getUrl()) >= 0) {
							while (indexOfUrl(cancelledTracks, audio.getUrl()) >= 0)
								cancelledTracks.remove(indexOfUrl(cancelledTracks, audio.getUrl()));
							notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
							notificationManager.cancel(11556);
							outputStream.flush();
							outputStream.close();
							inputStream.close();
							queuedTracks.remove(audio);
							broadcastUpdate();
							Intent errorIntent = new Intent("com.veltevia.lagutriadbandfull.service.AudioDownloadService");
							errorIntent.putExtra("ERROR_DOWNLOAD", 3);
							errorIntent.putExtra("DOWNLOAD_PATH", audio.getUrl());
							errorIntent.putExtra("PERCENT_KEY",0);
							sendBroadcast(errorIntent);
							break downloadCancelled;
						}

						total += count;
						// total * 100 is a long product; for example 512000 of 1024000 bytes gives
						// 51200000 / 1024000 = 50.
						progressPercent = (int) ((total * 100) / lenghtOfFile);

						outputStream.write(data, 0, count);
						notificationBuilder.setContentText(progressPercent + " %");
						notificationBuilder.setProgress(100, progressPercent, false);
						notificationManager.notify(11556, notificationBuilder.build());
						Intent progessIntent = new Intent("com.veltevia.lagutriadbandfull.service.AudioDownloadService");
						progessIntent.putExtra("DOWNLOAD_PATH", audio.getUrl());
						progessIntent.putExtra("PERCENT_KEY",progressPercent);
						sendBroadcast(progessIntent);

					}
					notificationBuilder.setContentText(getResources().getString(R.string.download_ok));
					notificationManager.cancel(11556);
					outputStream.flush();
					outputStream.close();
					inputStream.close();
					queuedTracks.remove(audio);
					// The local file path is set before insertSong so the stored record points at
					// the saved file.
					audio.setDownloadPath(filePath);
					SongDao songDao = new SongDao(AudioDownloadService.this);
					songDao.open();
					songDao.insertSong(audio);
					songDao.close();

					Intent doneIntent = new Intent("com.veltevia.lagutriadbandfull.service.AudioDownloadService");
					doneIntent.putExtra("ERROR_DOWNLOAD", 0);
					doneIntent.putExtra("COMPLETE_ID", audio.getId());
					audio.setDownloadPath(filePath);
					sendBroadcast(doneIntent);
					broadcastUpdate();
					return;
				}
				// Reached only when the folder can't be created; the throw sends control to the
				// catch, which reports error 2.
				throw new Exception("Download folder could not be created");
				
				
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("DOWNLOAD ERROR", "download error");
				notificationManager.cancel(11556);
				Intent doneIntent = new Intent("com.veltevia.lagutriadbandfull.service.AudioDownloadService");
				doneIntent.putExtra("DOWNLOAD_PATH", audio.getUrl());
				doneIntent.putExtra("ERROR_DOWNLOAD", 2);
				queuedTracks.remove(audio);
				sendBroadcast(doneIntent);
				// filePath is still null if the failure came before the file was named; new
				// File(null) then throws and the empty catch ignores it.
				try {
					File file = new File(filePath);
					file.delete();
				} catch (Exception ex) {
				}
				return;
			}

			// Reached only after a cancelled download: remove the partial file.
			try {
				File file = new File(filePath);
				file.delete();
			} catch (Exception ex) {
			}
		}
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// super.onStart is what queues the intent for onHandleIntent on the worker thread; without
		// it no download would run.
		super.onStart(intent, startId);
		Intent downloadIntent = new Intent(
				"com.veltevia.lagutriadbandfull.service.AudioDownloadService");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		String stopId = intent.getStringExtra("STOP_ID_KEY");
		// A cancellation needs both extras: the Song in Data_Mp3_Track joins cancelledTracks so a
		// running download of that URL stops at its next read, and the int under STOP_ID_KEY
		// removes that position from queuedTracks when in range.
		if (intent.hasExtra("STOP_ID_KEY")&& intent.hasExtra("Data_Mp3_Track")) {
			Log.i("CANCEL",stopId+"");
			Object trackExtra = intent.getSerializableExtra("Data_Mp3_Track");
			if (trackExtra instanceof Song) {
				cancelledTracks.add((Song) trackExtra);
			}
			int index = intent.getExtras().getInt("STOP_ID_KEY");
			if (index >= 0 && index < queuedTracks.size()) {
				queuedTracks.remove(index);
			}
			broadcastUpdate();
		}

		if (intent.hasExtra(AppKeys.indexKey)) {
			Object songExtra = intent.getSerializableExtra(AppKeys.indexKey);
			if (songExtra instanceof Song) {
				currentTrack = (Song) songExtra;
				// currentTrack is updated either way, but a song whose URL is already queued is
				// not added a second time.
				if(indexOfUrl(queuedTracks, currentTrack.getUrl())<0)
					queuedTracks.add(currentTrack);
				Log.i("ADDED",currentTrack.getTitle()+"");
			}
		}
		
		
		// Because the intent is replaced here, onHandleIntent receives the progress intent,
		// holding only DOWNLOAD_PATH and PERCENT_KEY, instead of the one that was sent.
		if (intent.hasExtra("Data_Mp3_Track") && currentTrack != null) {
			// The progress broadcast intent replaces the received one and is what gets passed to super.
			intent = new Intent("com.veltevia.lagutriadbandfull.service.AudioDownloadService");
			intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
			intent.putExtra("PERCENT_KEY",progressPercent);
			sendBroadcast(intent);
			broadcastUpdate();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

}
