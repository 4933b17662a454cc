/*
 * Downloads audio tracks one at a time into an external folder, reporting progress through a
 * notification and broadcasts. For every start request, onStartCommand runs first: it handles
 * cancel requests, adds new tracks to downloadQueue and rebroadcasts status. It then hands the
 * intent to IntentService, which later calls onHandleIntent on its worker thread. onHandleIntent
 * skips tracks that SongDb reports as downloaded and otherwise calls downloadTrack. downloadTrack
 * streams the file, checks finishedTracks after every read to notice a cancel, and records a
 * finished track in SongDb.
 */
package com.veltevia.lagunoahbandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagunoahbandfull.AppConstants;
import com.veltevia.lagunoahbandfull.activities.DownloadProgressActivity;
import com.veltevia.lagunoahbandfull.model.Song;
import com.veltevia.lagunoahbandfull.storage.SongDb;
import com.veltevia.lagunoahbandfull.util.AppUtils;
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

    Intent broadcastIntent;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    Song currentTrack;
    /**
     * Tracks to stop or skip, matched by URL. onStartCommand adds canceled tracks, onHandleIntent
     * adds tracks already in SongDb, and downloadTrack removes an entry once it has acted on the
     * cancel.
     */
    private ArrayList<Song> finishedTracks = new ArrayList<>();
    /**
     * Tracks waiting or downloading, added only when no queued track has the same URL;
     * broadcastUpdate sends the whole list as Data_Mp3_Track.
     */
    private ArrayList<Song> downloadQueue = new ArrayList<>();
    InputStream inputStream;
    OutputStream outputStream;
    String filePath;
    /**
     * Percent of the running download, set by downloadTrack and reported again by onStartCommand.
     */
    int progressPercent = 0;

    // AudioDownloadService
    public AudioDownloadService() {
        // The empty string becomes the name of the worker thread.
        super("");
    }

    /**
     * Returns the position of the first song whose URL equals url ignoring case, or -1 when none
     * does.
     */
    private int indexOfTrackByUrl(ArrayList<Song> allSongs, String url) {

        int index = -1;
        for (int i = 0; i < allSongs.size(); i++) {
            if (allSongs.get(i).getUrl().equalsIgnoreCase(url)) {
                return i;
            }
        }
        return index;
    }

    /**
     * Sends the whole queue so receivers can redraw their list, which requires the list and Song
     * to be serializable.
     */
    private void broadcastUpdate() {
        broadcastIntent = new Intent("com.veltevia.lagunoahbandfull.service.AudioDownloadService");
        broadcastIntent.putExtra("Data_Mp3_Track", downloadQueue);
        sendBroadcast(broadcastIntent);
        Log.i("GET", "GETUPDATE");
    }

    private void downloadTrack(Song track) {


        // make sure all requirement are fulfilled then let start the download process
        if (AppUtils.isNetworkConnected(AudioDownloadService.this)) {

            // Reset so that a failure before the new path is set does not delete the previous
            // track's finished file in the catch below.
            filePath = null;
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(AudioDownloadService.this);


            broadcastIntent = new Intent(AudioDownloadService.this, DownloadProgressActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(AudioDownloadService.this,
                    0, broadcastIntent, 0);


            notificationBuilder.setContentTitle("Download " + track.getTitle())
                    .setContentText(getResources().getString(R.string.download_in_progress))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(contentIntent);
            notificationBuilder.setProgress(0, 0, true);
            // One fixed notification id is shared by every download, so each new download replaces
            // the previous notification and a single cancel removes it.
            notificationManager.notify(11556, notificationBuilder.build());


            try {
                URL url = new URL(track.getUrl());
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();

                // download the file

                if (AppUtils.createExternalFolder(getResources().getString(R.string.download_folder))) {

                    // Reached only if the folder exists or could be created; otherwise no
                    // broadcast is sent and the track stays queued.
                    inputStream = new BufferedInputStream(url.openStream(), 8192);

                    // Each download gets a random UUID file name, so repeated downloads of one URL
                    // never overwrite each other.
                    filePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.download_folder) + "/" + UUID.randomUUID().toString();
                    Log.i("tess", filePath);
                    // create an output stream
                    outputStream = new FileOutputStream(filePath);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    // Reads up to 1 KB at a time, and before writing each chunk checks
                    // finishedTracks for this URL, so a cancel takes effect within one chunk.
                    while ((count = inputStream.read(data)) != -1) {

                        // a track found in the cancel list has been canceled
                        if (indexOfTrackByUrl(finishedTracks, track.getUrl()) >= 0) {
                            notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
                            notificationManager.cancel(11556);

                            outputStream.flush();
                            outputStream.close();

                            // flush and close the outputstream
                            // remove item from downloadQueue
                            inputStream.close();
                            downloadQueue.remove(track);
                            // Dropping the cancel entry lets the same URL be queued and downloaded
                            // again later.
                            finishedTracks.remove(indexOfTrackByUrl(finishedTracks, track.getUrl()));
                            broadcastUpdate();


                            // broadcast the error download
                            broadcastIntent = new Intent("com.veltevia.lagunoahbandfull.service.AudioDownloadService");

                            // Code 3 marks a cancel; the catch below uses 2 for a failure and the
                            // success path uses 0.
                            broadcastIntent.putExtra("ERROR_DOWNLOAD", 3);
                            broadcastIntent.putExtra("DOWNLOAD_PATH", track.getUrl());
                            broadcastIntent.putExtra("PERCENT_KEY", 0);

                            sendBroadcast(broadcastIntent);
                            // delete created file
                            try {
                                // if canceled there might be no files inside
                                File fileToRemove = new File(filePath);
                                fileToRemove.delete();
                            } catch (Exception ex) {

                            }

                            return;
                        }

                        total += count;
                        // Example: 5120 of 10240 bytes gives 5120 * 100 / 10240 = 50; total is a
                        // long, so the product does not overflow int on large files.
                        progressPercent = (int) (total * 100 / fileLength);

                        // keep writing to the file
                        // broadcast the percent to download
                        outputStream.write(data, 0, count);


                        notificationBuilder.setContentText(progressPercent + " %");
                        notificationBuilder.setProgress(100, progressPercent, false);
                        notificationManager.notify(11556, notificationBuilder.build());

                        broadcastIntent = new Intent("com.veltevia.lagunoahbandfull.service.AudioDownloadService");
                        //Send data and string message to the Activity
                        
                        broadcastIntent.putExtra("DOWNLOAD_PATH", track.getUrl());
                        broadcastIntent.putExtra("PERCENT_KEY", progressPercent);

                        //Send data and string message to the Activity
                        sendBroadcast(broadcastIntent);
                    }

                    // end of download
                    notificationBuilder.setContentText(getResources().getString(R.string.download_ok));
                    notificationManager.cancel(11556);

                    outputStream.flush();
                    outputStream.close();

                    // flush and close the outputstream
                    // remove item from downloadQueue
                    inputStream.close();


                    // The track leaves the queue and is stored in SongDb with its local file path
                    // only after both streams are closed.
                    downloadQueue.remove(track);
                    track.setDownloadPath(filePath);
                    SongDb mDbHelper = new SongDb(AudioDownloadService.this);

                    mDbHelper.open();
                    mDbHelper.insertSong(track);
                    mDbHelper.close();

                    broadcastIntent = new Intent("com.veltevia.lagunoahbandfull.service.AudioDownloadService");
                    broadcastIntent.putExtra("ERROR_DOWNLOAD", 0);
                    // Receivers match completion by track id, while progress and error broadcasts
                    // carry the URL under DOWNLOAD_PATH.
                    broadcastIntent.putExtra("COMPLETE_ID", track.getId());

                    track.setDownloadPath(filePath);

                    //Send data and string message to the Activity
                    sendBroadcast(broadcastIntent);
                    broadcastUpdate();

                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("DOWNLOAD ERROR", "download error");
                notificationManager.cancel(11556);
                // if there is an error let user aware of it
                // 1. remove track from queue
                // 2. broadcast about the error

                broadcastIntent = new Intent("com.veltevia.lagunoahbandfull.service.AudioDownloadService");
                //Send data and string message to the Activity
                // error in downloadting
                broadcastIntent.putExtra("DOWNLOAD_PATH", track.getUrl());
                // Code 2 reports a failed download; the track is dropped from the queue before the
                // broadcast goes out.
                broadcastIntent.putExtra("ERROR_DOWNLOAD", 2);
                //Send data and string message to the Activity
               downloadQueue.remove(track);
               sendBroadcast(broadcastIntent);
               try{
                   // filePath is null if this one failed before it was set; new File(null)
                   // throws and is caught below.
                   File fileToRemove = new File(filePath);
                   fileToRemove.delete();
               }catch (Exception ex){

               }
            }
        }
    }


    /**
     * Runs on the worker thread, one intent at a time, after onStartCommand has passed the intent
     * on; only intents carrying a track under AppConstants.indexKey do anything.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent.hasExtra(AppConstants.indexKey)) {
            currentTrack = (Song) intent.getSerializableExtra(AppConstants.indexKey);
            // check if finished tracks does not have any of this new track
            if (indexOfTrackByUrl(finishedTracks, currentTrack.getDownloadPath()) < 0) {

                SongDb mDbHelper = new SongDb(AudioDownloadService.this);
                mDbHelper.open();
                boolean isDownloaded = mDbHelper.isDownloaded(currentTrack.getId());
                mDbHelper.close();

                // Tracks already in SongDb are not fetched again: they are marked finished and
                // dropped from the queue.
                if (!isDownloaded) {
                    downloadTrack(currentTrack);
                } else {
                    finishedTracks.add(currentTrack);
                    downloadQueue.remove(currentTrack);
                }
            }
        }

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        Intent broadcastIntent = new Intent("com.veltevia.lagunoahbandfull.service.AudioDownloadService");

    }

    /**
     * Runs on the main thread for every start request, so queue and cancel changes take effect
     * even while downloadTrack is busy on the worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        String textToDisplay = intent.getExtras().getString("STOP_ID_KEY");

        // A cancel needs both extras: the track to add to finishedTracks and its position in
        // downloadQueue.
        if (intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")) {
            Log.i("CANCEL", textToDisplay + "");


            Song canceledTrack = (Song) intent.getSerializableExtra("Data_Mp3_Track");
            finishedTracks.add(canceledTrack);

            int indexOfCanceledTrack = intent.getExtras().getInt("STOP_ID_KEY");
            // remove(int) drops by position, so STOP_ID_KEY must be the track's current index in
            // downloadQueue; an index outside the list throws IndexOutOfBoundsException.
            downloadQueue.remove(indexOfCanceledTrack);
            broadcastUpdate();
        }

        if (intent.hasExtra(AppConstants.indexKey)) {
            currentTrack = (Song) intent.getSerializableExtra(AppConstants.indexKey);
            if (indexOfTrackByUrl(downloadQueue, currentTrack.getUrl()) < 0) {
                downloadQueue.add(currentTrack);
            }
            Log.i("ADDED", currentTrack.getTitle() + "");
        }


        // Any intent with Data_Mp3_Track triggers a status broadcast for currentTrack, which may
        // still hold the track from an earlier start request.
        if (intent.hasExtra("Data_Mp3_Track")) {
            intent = new Intent("com.veltevia.lagunoahbandfull.service.AudioDownloadService");
            //Send data and string message to the Activity
            intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
            intent.putExtra("PERCENT_KEY", progressPercent);

            //Send data and string message to the Activity
            sendBroadcast(intent);
            broadcastUpdate();
        }


        // When the block above ran, the intent handed on to onHandleIntent is the replacement
        // built there, not the one received.
        return super.onStartCommand(intent, flags, startId);
    }
}
