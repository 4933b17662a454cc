/*
 * Downloads queued tracks to external storage one at a time and reports progress through one
 * notification and broadcasts delivered only inside the app. onStartCommand runs on the main
 * thread: it adds requested tracks to downloadQueue, records stops in cancelledTracks and
 * broadcasts status before handing an intent to the work queue. onHandleIntent checks the database
 * and calls downloadTrack. That method streams the URL into a randomly named file, checks
 * cancelledTracks after every chunk, and on completion stores the track with its file path through
 * SongDao. Both threads write the shared field intent through broadcastUpdate, and progress is
 * written by the worker and read by onStartCommand.
 */
package com.veltevia.lagustinkybandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagustinkybandfull.LookupKeys;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagustinkybandfull.activities.DownloadProgressActivity;
import com.veltevia.lagustinkybandfull.db.SongDao;
import com.veltevia.lagustinkybandfull.util2.AppUtils;
import com.veltevia.lagustinkybandfull.model.Song;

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
 * An IntentService runs onHandleIntent one intent at a time on a worker thread, while
 * onStartCommand runs on the main thread. Both threads touch the two lists, so access to them
 * is synchronized on the service.
 */
public class AudioDownloadService extends IntentService {
  Intent intent;
  InputStream input;
  OutputStream output;
  Song currentTrack;
  NotificationManager notificationManager;
  NotificationCompat.Builder notificationBuilder;
  /**
   * Tracks the user stopped; downloadTrack matches these by URL against the running download.
   */
  private ArrayList<Song> cancelledTracks = new ArrayList<Song>();
  /**
   * Tracks that are waiting or downloading; every broadcastUpdate sends the whole list.
   */
  private ArrayList<Song> downloadQueue = new ArrayList<Song>();
  /**
   * Last percentage computed by downloadTrack, reported again in onStartCommand's status
   * broadcast.
   */
  int progress = 0;
  /**
   * Stays null until downloadTrack has created the folder, so the deletes below throw and are
   * ignored when a failure comes before that point.
   */
  String filePath;
  public AudioDownloadService() {
    super("");
  }

  public AudioDownloadService(String name) {
    super(name);
  }

  /**
   * Returns the position of the first song whose URL equals the string, ignoring case, or -1 if
   * there is none.
   */
  private synchronized int indexOfUrl(ArrayList<Song> list, String url) {
    int itemIndex = -1;
    for(int i = 0; i < list.size(); i++) {
      if(list.get(i).getUrl().equalsIgnoreCase(url)) {
        itemIndex = i;
        break;
      }
    }
    return itemIndex;
  }

  /**
   * Sends the whole queue as a serializable extra under the service's class-name action, so
   * listeners can redraw the list.
   */
  private synchronized void broadcastUpdate() {
    intent = new Intent(AudioDownloadService.class.getName());
    intent.putExtra("Data_Mp3_Track", downloadQueue);
    sendAppBroadcast(intent);
    Log.i("GET", "GETUPDATE");
  }

  private synchronized void removeFromQueue(Song track) {
    downloadQueue.remove(track);
  }

  /**
   * setPackage limits delivery to receivers in this app.
   */
  private void sendAppBroadcast(Intent broadcast) {
    broadcast.setPackage(getPackageName());
    sendBroadcast(broadcast);
  }

  /**
   * Does nothing when no network is connected. The labelled block lets a cancel, or a failed
   * delete in the catch, jump to the delete at the end. A normal finish, or a successful delete
   * after an error, returns before reaching it. Every track reuses notification id 11556, so each
   * download replaces the previous notification.
   */
  private void downloadTrack(Song track) {
    filePath = null;
    boolean isOnline = AppUtils.isNetworkAvailable(this);
    if(isOnline) {
      download:
      {
        notificationManager = (NotificationManager) getSystemService(
           Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        intent = new Intent(this, DownloadProgressActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notificationBuilder.setContentTitle("Download " + track.getTitle())
           .setContentText(getResources().getString(R.string.download_in_progress))
           .setSmallIcon(R.drawable.ic_launcher)
           .setContentIntent(contentIntent);
        // The bar stays indeterminate until the first chunk is written.
        notificationBuilder.setProgress(0, 0, true);
        notificationManager.notify(11556, notificationBuilder.build());
        try {
          URL url = new URL(track.getUrl());
          URLConnection conection = url.openConnection();
          conection.connect();
          // This is the divisor for the percentage: after 500,000 of 2,000,000 bytes, progress is
          // 500,000*100/2,000,000 = 25.
          int lenghtOfMp3File = conection.getContentLength();
          // If the folder is missing and mkdir fails, nothing is written or broadcast and the
          // method returns.
          if(AppUtils.createFolder(getResources().getString(R.string.download_folder))) {

            // The URL is opened a second time for the data; the first connection only supplied the
            // length.
            input = new BufferedInputStream(url.openStream(), 8192);
            filePath = Environment.getExternalStorageDirectory() + "/"
               + getResources().getString(R.string.download_folder) + "/" + UUID.randomUUID().toString();
            Log.i("tess", filePath);
            output = new FileOutputStream(filePath);

            byte data[] = new byte[1024];

            long total = 0;

            int count;
            while((count = input.read(data)) != -1) {
              // Cancellation is checked once per read of up to 1024 bytes, so a stop recorded by
              // onStartCommand takes effect at the next chunk.
              int itemIndex = indexOfUrl(cancelledTracks, track.getUrl());
              if(itemIndex >= 0) {
                notificationBuilder.setContentText(getResources()
                   .getString(R.string.download_cancel));
                notificationManager.cancel(11556);
                output.flush();
                output.close();
                input.close();
                removeFromQueue(track);
                broadcastUpdate();

                intent = new Intent(AudioDownloadService.class.getName());
                // Error code 3 marks a cancel, 2 a failure and 0 a success.
                intent.putExtra("ERROR_DOWNLOAD", 3);
                intent.putExtra("DOWNLOAD_PATH", track.getUrl());
                intent.putExtra("PERCENT_KEY", 0);
                sendAppBroadcast(intent);
                // a cancelled download leaves its partial file to be deleted below
                break download;
              }
              total += count;
              // total is a long, so total*100 does not overflow before the division.
              progress = (int) ((total * 100) / lenghtOfMp3File);
              output.write(data, 0, count);
              notificationBuilder.setContentText(progress + " %");
              notificationBuilder.setProgress(100, progress, false);
              notificationManager.notify(11556, notificationBuilder.build());

              intent = new Intent(
                 AudioDownloadService.class.getName());
              intent.putExtra("DOWNLOAD_PATH", track.getUrl());
              intent.putExtra(
                 "PERCENT_KEY", progress);
              sendAppBroadcast(intent);
            }
            notificationBuilder.setContentText(getResources()
               .getString(R.string.download_ok));
            notificationManager.cancel(11556);
            output.flush();
            output.close();
            input.close();

            removeFromQueue(track);
            track.setDownloadPath(filePath);
            // Only finished downloads are written to the database, which onHandleIntent consults
            // through hasDownloadedFile before fetching.
            SongDao songDao = new SongDao(this);
            songDao.open();
            songDao.insertSong(track);
            songDao.close();
            intent = new Intent(AudioDownloadService.class.getName());
            intent.putExtra("ERROR_DOWNLOAD", 0);
            intent.putExtra("COMPLETE_ID", track.getId());
            track.setDownloadPath(filePath);
            sendAppBroadcast(intent);

            broadcastUpdate();
          }
          return;
        } catch(Exception e) {

          // Any URL or I/O error cancels the notification, drops the track from the queue and
          // broadcasts code 2 with its URL.
          e.printStackTrace();
          Log.e("DOWNLOAD ERROR", "download error");
          notificationManager.cancel(11556);
          intent = new Intent(AudioDownloadService.class.getName());
          intent.putExtra("DOWNLOAD_PATH", track.getUrl());
          intent.putExtra("ERROR_DOWNLOAD", 2);
          removeFromQueue(track);
          sendAppBroadcast(intent);

          try {
            // If filePath is still null, new File throws and control jumps to the outer delete,
            // whose exception is swallowed.
            new File(filePath).delete();
            return;
          } catch(Exception ex) {
            break download;
          }
        }
      }
        // Reached after a cancel or a failed delete in the catch, and removes the partial file
        // when a path exists.
        try {
          new File(filePath).delete();
        } catch(Exception ex) {

        }
    }
  }
  /**
   * Runs on the worker thread once per queued intent, in order. The cancel check here compares
   * cancelledTracks URLs with the track's download path. A track the database already marks as
   * downloaded is not fetched again. Instead it joins cancelledTracks and leaves the queue, under
   * the same lock the helper methods use.
   */
  @Override
  protected void onHandleIntent(Intent workIntent) {
    if(workIntent.hasExtra(LookupKeys.indexKey)) {
      currentTrack = (Song) workIntent.getSerializableExtra(LookupKeys.indexKey);
      int itemIndex = indexOfUrl(cancelledTracks, currentTrack.getDownloadPath());
      if(itemIndex < 0) {
        SongDao songDao = new SongDao(this);
        songDao.open();
        boolean downloaded = songDao.hasDownloadedFile(currentTrack.getId());
        songDao.close();
        if(!downloaded) {

          downloadTrack(currentTrack);
        } else {
          synchronized(this) {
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
    intent = new Intent(AudioDownloadService.class.getName());
  }

  /**
   * Synchronized with the helpers, so the lists change under one lock. A stop needs both
   * STOP_ID_KEY and the track: the track joins cancelledTracks, and the queue entry at the int
   * position under STOP_ID_KEY is removed. A new track is queued only if no queued song has the
   * same URL.
   */
  @Override
  public synchronized int onStartCommand(Intent intent, int flags, int startId) {
    String canceledTrackUrl = intent.getExtras().getString("STOP_ID_KEY");
    if(intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")) {
      Log.i("CANCEL", "" + canceledTrackUrl);
      Song currentTrack = (Song) intent.getSerializableExtra("Data_Mp3_Track");
      cancelledTracks.add(currentTrack);
      // The same key is read as a string for the log and as an int queue position.
      int index = intent.getExtras().getInt("STOP_ID_KEY");
      downloadQueue.remove(index);

      broadcastUpdate();
    }
    if(intent.hasExtra(LookupKeys.indexKey)) {
      currentTrack = (Song) intent.getSerializableExtra(LookupKeys.indexKey);
      int itemIndex = indexOfUrl(downloadQueue, currentTrack.getUrl());
      if(itemIndex < 0) {
        downloadQueue.add(currentTrack);
      }
      Log.i("ADDED", "" + currentTrack.getTitle());
    }

    if(intent.hasExtra("Data_Mp3_Track")) {

      // the status broadcast intent replaces the one passed on to the work queue
      intent = new Intent(
         AudioDownloadService.class.getName());
      // Uses the field currentTrack: the track from this intent's index key if it had one,
      // otherwise the last one set.
      intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
      intent.putExtra("PERCENT_KEY", progress);
      sendAppBroadcast(intent);

      broadcastUpdate();
    }
    // When Data_Mp3_Track was present, this passes the broadcast intent built above rather than
    // the one received.
    return super.onStartCommand(intent, flags, startId);
  }
}
