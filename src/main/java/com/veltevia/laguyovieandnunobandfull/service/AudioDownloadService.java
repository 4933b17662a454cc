/*
 * Queues song downloads and runs them one at a time on the IntentService worker thread. Each URL
 * is streamed into a randomly named file under the external download folder, and the song is saved
 * through SongDao on success. onStartCommand runs on the main thread before each intent reaches
 * onHandleIntent, so it is where tracks are queued, cancels recorded and progress queries
 * answered. The worker's read loop checks cancelledTracks between reads. Both lists are guarded by
 * locking the service, and each status change goes out as a broadcast with the service's action
 * string, carrying DOWNLOAD_PATH, PERCENT_KEY, ERROR_DOWNLOAD (0 done, 2 failed, 3 cancelled) or
 * the queue itself.
 */
package com.veltevia.laguyovieandnunobandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguyovieandnunobandfull.Constants;
import com.veltevia.laguyovieandnunobandfull.activities.DownloadProgressActivity;
import com.veltevia.laguyovieandnunobandfull.database.SongDao;
import com.veltevia.laguyovieandnunobandfull.model.Song;
import com.veltevia.laguyovieandnunobandfull.utils.AppUtils;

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
  //Download
  private ArrayList<Song> cancelledTracks = new ArrayList<Song>();
  /**
   * Songs waiting or being fetched, in the order onStartCommand accepted them. The whole list is
   * put into Data_Mp3_Track broadcasts, and an entry is removed on completion, failure or cancel.
   */
  private ArrayList<Song> downloadQueue = new ArrayList<Song>();
  /**
   * Written by both onStartCommand on the main thread and onHandleIntent on the worker, so it
   * holds the latest intent either one has seen.
   */
  Song currentTrack;
  InputStream input;
  OutputStream output;
  Intent intent;
  /**
   * Percent from 0 to 100 for the running download, read by onStartCommand to answer progress
   * queries.
   */
  int progress = 0;
  NotificationCompat.Builder notificationBuilder;
  NotificationManager notificationManager;
  /**
   * Set to null before each attempt, so the failure path's delete has no file to remove when none
   * was created.
   */
  String filePath;

  public AudioDownloadService() {
    super("");
  }

  /**
   * Case-insensitive linear search by URL that returns -1 when absent. It takes the same lock as
   * the list edits, so it never runs in the middle of one.
   */
  private synchronized int indexOfUrl(ArrayList<Song> songs, String url) {

    for (int i = 0; i < songs.size(); i++) {
      if (songs.get(i).getUrl().equalsIgnoreCase(url))
        return i;
    }

    return -1;
  }

  /**
   * Sends the whole queue so receivers can redraw their list, and is called after each removal and
   * after each status request.
   */
  private synchronized void broadcastQueueUpdate() {
    Intent intent = new Intent("com.veltevia.laguyovieandnunobandfull.service.AudioDownloadService");
    intent.putExtra("Data_Mp3_Track", downloadQueue);
    sendBroadcast(intent);
    Log.i("GET", "GETUPDATE");
  }

  /**
   * Runs on the worker thread. With no connected network it does nothing, so the track stays
   * queued and no broadcast is sent.
   */
  private void downloadTrack(Song track) {

    if (AppUtils.isNetworkConnected(AudioDownloadService.this)) {
      notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      notificationBuilder = new NotificationCompat.Builder(AudioDownloadService.this);

      intent = new Intent(AudioDownloadService.this, DownloadProgressActivity.class);
      PendingIntent i = PendingIntent.getActivity(AudioDownloadService.this, 0, intent, 0);
      notificationBuilder.setContentTitle("Download " + track.getTitle()).setContentText(getResources().getString(R.string.download_in_progress)).setSmallIcon(R.drawable.ic_launcher).setContentIntent(i);
      notificationBuilder.setProgress(0, 0, true);
      // Every download uses this one notification id, so each track replaces the previous track's
      // notification.
      notificationManager.notify(11556, notificationBuilder.build());
      try {
        filePath = null;
        URL url = new URL(track.getUrl());
        URLConnection connection = url.openConnection();
        connection.connect();
        int fileLength = connection.getContentLength();

        // Nothing is fetched when the download folder can't be found or created.
        if (AppUtils.createExternalFolder(getResources().getString(R.string.download_folder))) {
          // download the file
          input = new BufferedInputStream(url.openStream(), 8192);
          // A random UUID name means repeated downloads of one song never overwrite each other;
          // the path is kept on the Song through setDownloadPath.
          filePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.download_folder) + "/" + UUID.randomUUID().toString();
          Log.i("tess", filePath);
          output = new FileOutputStream(filePath);

          byte data[] = new byte[1024];
          long total = 0;
          int count;
          while ((count = input.read(data)) != -1) {
            // Cancels are checked once per 1024-byte read, so a cancel from onStartCommand takes
            // effect at the next chunk and the partial file is deleted.
            if (indexOfUrl(cancelledTracks, track.getUrl()) >= 0) {
              notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
              notificationManager.cancel(11556);
              output.flush();
              output.close();
              input.close();
              synchronized (this) { downloadQueue.remove(track); }

              broadcastQueueUpdate();

              intent = new Intent("com.veltevia.laguyovieandnunobandfull.service.AudioDownloadService");
              intent.putExtra("ERROR_DOWNLOAD", 3);
              intent.putExtra("DOWNLOAD_PATH", track.getUrl());
              intent.putExtra("PERCENT_KEY", 0);
              sendBroadcast(intent);
              // delete the partial file
              try {
                File file = new File(filePath);
                file.delete();
              } catch (Exception exception) {
              }
              return;
            }
            total += count;
            // Example: 512000 of 2048000 bytes gives 51200000 / 2048000 = 25. Because total is a
            // long, total * 100 does not overflow on large files.
            progress = (int) ((total * 100) / fileLength);
            output.write(data, 0, count);
            notificationBuilder.setContentText(progress + " %");
            notificationBuilder.setProgress(100, progress, false);
            notificationManager.notify(11556, notificationBuilder.build());

            intent = new Intent("com.veltevia.laguyovieandnunobandfull.service.AudioDownloadService");
            intent.putExtra("DOWNLOAD_PATH", track.getUrl());
            intent.putExtra("PERCENT_KEY", progress);
            sendBroadcast(intent);
          }
          notificationBuilder.setContentText(getResources().getString(R.string.download_ok));
          notificationManager.cancel(11556);
          output.flush();
          output.close();
          input.close();

          // The track leaves the queue before it is saved, so the final queue broadcast already
          // shows the shorter list.
          synchronized (this) { downloadQueue.remove(track); }

          track.setDownloadPath(filePath);

          // save track
          SongDao tracksDao = new SongDao(this);
          tracksDao.open();
          tracksDao.insert(track);
          tracksDao.close();

          intent = new Intent("com.veltevia.laguyovieandnunobandfull.service.AudioDownloadService");
          intent.putExtra("ERROR_DOWNLOAD", 0);
          intent.putExtra("COMPLETE_ID", track.getId());
          track.setDownloadPath(filePath);
          sendBroadcast(intent);

          // broadcast existing tracks
          broadcastQueueUpdate();
        }

      } catch (Exception e) {
        // Any failure (bad URL, I/O, storage) sends code 2 and removes the track. The file delete
        // is best-effort: a null filePath throws from new File and lands in the empty catch.
        e.printStackTrace();
        Log.e("DOWNLOAD ERROR", "download error");
        notificationManager.cancel(11556);
        intent = new Intent("com.veltevia.laguyovieandnunobandfull.service.AudioDownloadService");
        intent.putExtra("DOWNLOAD_PATH", track.getUrl());
        intent.putExtra("ERROR_DOWNLOAD", 2);
        synchronized (this) { downloadQueue.remove(track); }
        sendBroadcast(intent);
        try {
          File file = new File(filePath);
          file.delete();
        } catch (Exception exception) {
        }
      }
    }
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // Runs on the worker thread once for each queued intent, after onStartCommand has already
    // added the track to downloadQueue.
    if (intent.hasExtra(Constants.indexKey)) {
      currentTrack = (Song) intent.getSerializableExtra(Constants.indexKey);
      if (indexOfUrl(cancelledTracks, currentTrack.getDownloadPath()) < 0) {
        // First check if track was already downloaded.
        SongDao tracksDao = new SongDao(this);
        tracksDao.open();
        // A track already in the database is not fetched again. Marking it cancelled makes later
        // checks treat it as done until onStartCommand queues it again and clears the mark.
        boolean isDownloaded = tracksDao.isDownloaded(currentTrack.getId());
        tracksDao.close();
        if (isDownloaded) {
          // already downloaded: skip it
          synchronized (this) {
            cancelledTracks.add(currentTrack);
            downloadQueue.remove(currentTrack);
          }
        } else {
          // download file
          downloadTrack(currentTrack);
        }
      }
    }
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
    intent = new Intent("com.veltevia.laguyovieandnunobandfull.service.AudioDownloadService");
  }

  /**
   * Runs on the main thread for every startService call before IntentService queues the intent. It
   * handles three separate extras in order: cancel, add, then progress query.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // check if the caller wants to cancel a download
    String stopId = intent.getExtras().getString("STOP_ID_KEY");
    // A cancel needs both the song, which is added to cancelledTracks so the worker loop stops,
    // and STOP_ID_KEY, which is read as the queue index to drop.
    if (intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")) {
      Log.i("CANCEL", "" + stopId);
      Song theOne = (Song) intent.getSerializableExtra("Data_Mp3_Track");
      synchronized (this) {
        cancelledTracks.add(theOne);
        int index = intent.getExtras().getInt("STOP_ID_KEY");
        downloadQueue.remove(index);
      }

      broadcastQueueUpdate();
    }
    // check if a single track is in the intent
    if (intent.hasExtra(Constants.indexKey)) {
      currentTrack = (Song) intent.getSerializableExtra(Constants.indexKey);
      // add to download queue
      synchronized (this) {
        int cancelled;
        // Adding a song again clears every earlier cancel mark for its URL; otherwise the worker
        // would abort it at once. The queue skips duplicates by URL.
        while ((cancelled = indexOfUrl(cancelledTracks, currentTrack.getUrl())) >= 0)
          cancelledTracks.remove(cancelled);
        if (indexOfUrl(downloadQueue, currentTrack.getUrl()) < 0)
          downloadQueue.add(currentTrack);
      }

      Log.i("ADDED", "" + currentTrack.getTitle());
    }

    // report the progress of the current track
    if (intent.hasExtra("Data_Mp3_Track")) {

      if (currentTrack != null) {
        Intent progressIntent = new Intent("com.veltevia.laguyovieandnunobandfull.service.AudioDownloadService");
        progressIntent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
        progressIntent.putExtra("PERCENT_KEY", progress);
        sendBroadcast(progressIntent);
      }

      broadcastQueueUpdate();
    }
    // The superclass passes the intent on to the worker, so onHandleIntent sees intents that only
    // cancel or query too.
    return super.onStartCommand(intent, flags, startId);
  }
}
