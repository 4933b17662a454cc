package com.veltevia.lagukerispatihbandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagukerispatihbandfull.AppConstants;
import com.veltevia.lagukerispatihbandfull.activities.DownloadProgressActivity;
import com.veltevia.lagukerispatihbandfull.database.DownloadedSongStore;
import com.veltevia.lagukerispatihbandfull.model.Song;
import com.veltevia.lagukerispatihbandfull.utils.AppUtils;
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
 * Downloads queued songs in the background and reports progress through one notification and
 * through broadcasts limited to this package. onStartCommand runs on the main thread and edits the
 * queue and the cancel list before passing the intent to IntentService. IntentService then calls
 * onHandleIntent on its worker thread, one intent at a time. onHandleIntent skips songs already in
 * DownloadedSongStore and calls downloadTrack for the rest. Both threads touch the two lists, so
 * every edit to them, and every indexOfUrl lookup, is synchronized on the service.
 */
public class AudioDownloadService extends IntentService {

    NotificationCompat.Builder mBuilder;
    Song currentTrack;
    Intent broadcastIntent;
    NotificationManager mNotifyManager;
    int progress = 0;
    InputStream input;
    OutputStream output;
    String downloadPath;
    /**
     * Songs the user cancelled, matched by URL. downloadTrack rechecks this list between chunks,
     * so a cancel sent while a file is transferring stops that transfer.
     */
    private ArrayList<Song> cancelledTracks = new ArrayList<>();
    /**
     * Songs waiting or in progress, in the order they were added. The whole list is broadcast as
     * the Data_Mp3_Track extra whenever it changes.
     */
    private ArrayList<Song> downloadQueue = new ArrayList<>();

    public AudioDownloadService() {
        super("");
    }

    /**
     * Linear, case-insensitive search on URL that returns -1 when nothing matches. It is
     * synchronized so the worker thread reads the lists under the same lock onStartCommand holds
     * while editing them.
     */
    private synchronized int indexOfUrl(ArrayList<Song> songs, String url) {
        for(int s = 0; s < songs.size(); s++ ) {
            if(songs.get(s).getUrl().equalsIgnoreCase(url))
                return s;
        }
        return -1;
    }

    private synchronized void broadcastQueue() {
        broadcastIntent = new Intent("com.veltevia.lagukerispatihbandfull.service.AudioDownloadService");
        // The whole queue travels as a serializable extra, so a receiver gets its own copy of the
        // list rather than a live view.
        broadcastIntent.putExtra("Data_Mp3_Track", downloadQueue);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
        Log.i("GET", "GETUPDATE");
    }

    /**
     * Streams one song to a file named by a random UUID in the download folder, keeping the
     * notification and the broadcast receivers up to date. It finishes with one of three outcomes:
     * cancel (ERROR_DOWNLOAD 3), success (ERROR_DOWNLOAD 0 with COMPLETE_ID) or failure
     * (ERROR_DOWNLOAD 2). Without a connected network it returns at once, sends nothing and leaves
     * the song in the queue.
     */
    private void downloadTrack(Song track) {
        if (AppUtils.isNetworkAvailable(this)) {

            String notificationText = "Download " + track.getTitle();

            mNotifyManager = (NotificationManager) this
                    .getSystemService(NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(this);

            broadcastIntent = new Intent(this, DownloadProgressActivity.class);
            // Tapping the notification opens DownloadProgressActivity.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, broadcastIntent, 0);

            mBuilder.setContentTitle(notificationText)
                    .setContentText(getResources().getString(R.string.download_in_progress))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pIntent);

            // The bar stays indeterminate until the first chunk arrives and gives a real
            // percentage.
            mBuilder.setProgress(0, 0, true);
            // Every download uses the fixed id 11556, so each update replaces the same
            // notification instead of stacking new ones.
            mNotifyManager.notify(11556, mBuilder.build());
            downloadPath = null;
            try {
                URL urlFile = new URL(track.getUrl());
                URLConnection connection = urlFile.openConnection();
                connection.connect();

                int fileLength = connection.getContentLength();

                // If the folder can neither be found nor created, nothing is written and no
                // broadcast is sent.
                if(AppUtils.createFolder(getResources().getString(R.string.download_folder))) {
                      input = new BufferedInputStream(urlFile.openStream(), 8192);

                    // The random UUID name means two downloads of the same title never collide.
                    // The file gets no extension.
                    downloadPath = Environment.getExternalStorageDirectory() + "/"
                            + getResources().getString(R.string.download_folder) + "/" + UUID.randomUUID().toString();
                    Log.i("tess", downloadPath);
                    output = new FileOutputStream(downloadPath);

                    byte data[] = new byte[1024];

                    long total = 0;
                    int count;

                    while ((count = input.read(data)) != -1) {
                        // Checked after each read, so a cancel takes effect within one 1024-byte
                        // chunk.
                        int cancelIndex = indexOfUrl(cancelledTracks, track.getUrl());
                        if(cancelIndex >= 0) {
                            mBuilder.setContentText(getResources().getString(R.string.download_cancel));
                            mNotifyManager.cancel(11556);
                            // Streams are closed before the partial file is deleted and the cancel
                            // broadcast is sent. PERCENT_KEY 0 lets a receiver reset that song's
                            // progress.
                            output.flush();
                            output.close();
                            input.close();
                            synchronized (this) {
                                downloadQueue.remove(track);
                            }
                            broadcastQueue();
                            broadcastIntent = new Intent("com.veltevia.lagukerispatihbandfull.service.AudioDownloadService");
                            broadcastIntent.putExtra("ERROR_DOWNLOAD", 3);
                            broadcastIntent.putExtra("DOWNLOAD_PATH", track.getUrl());
                            broadcastIntent.putExtra("PERCENT_KEY", 0);
                            broadcastIntent.setPackage(getPackageName());
                            sendBroadcast(broadcastIntent);
                            try {
                                File path = new File(downloadPath);
                                path.delete();
                            } catch (Exception e) {

                            }

                            return;
                        }
                        total += count;
                        // publishing the progress....
                        progress = (int) ((total * 100) / fileLength);
                        output.write(data, 0, count);
                        mBuilder.setContentText(progress + " %");
                        mBuilder.setProgress(100, progress, false);
                        mNotifyManager.notify(11556, mBuilder.build());

                        // One broadcast goes out per chunk, keyed by the song's URL.
                        broadcastIntent = new Intent("com.veltevia.lagukerispatihbandfull.service.AudioDownloadService");
                        broadcastIntent.putExtra("DOWNLOAD_PATH", track.getUrl());
                        broadcastIntent.putExtra("PERCENT_KEY", progress);
                        broadcastIntent.setPackage(getPackageName());
                        sendBroadcast(broadcastIntent);
                    }
                    mBuilder.setContentText(getResources().getString(R.string.download_ok));
                    mNotifyManager.cancel(11556);

                    output.flush();
                    output.close();
                    input.close();
                    synchronized (this) {
                        downloadQueue.remove(track);
                    }
                    // The path is set before the insert so the stored row records where the file
                    // lives.
                    track.setDownloadPath(this.downloadPath);
                    DownloadedSongStore downloadedSongStore = new DownloadedSongStore(this);
                    downloadedSongStore.open();
                    downloadedSongStore.insertSong(track);
                    downloadedSongStore.close();

                    broadcastIntent = new Intent("com.veltevia.lagukerispatihbandfull.service.AudioDownloadService");
                    broadcastIntent.putExtra("ERROR_DOWNLOAD", 0);
                    // Success is reported by song id, while progress and failure broadcasts carry
                    // the URL.
                    broadcastIntent.putExtra("COMPLETE_ID", track.getId());
                    track.setDownloadPath(downloadPath);
                    broadcastIntent.setPackage(getPackageName());
                    sendBroadcast(broadcastIntent);
                    broadcastQueue();
                }
            } catch (Exception e) {
                // Any exception from the connection, the file or the store ends here. The song
                // leaves the queue, failure code 2 is broadcast with the URL, and the partial file
                // is removed.
                e.printStackTrace();
                Log.e("DOWNLOAD ERROR", "download error");
                mNotifyManager.cancel(11556);
                broadcastIntent = new Intent("com.veltevia.lagukerispatihbandfull.service.AudioDownloadService");
                broadcastIntent.putExtra("DOWNLOAD_PATH", track.getUrl());
                broadcastIntent.putExtra("ERROR_DOWNLOAD", 2);
                synchronized (this) {
                    downloadQueue.remove(track);
                }
                broadcastIntent.setPackage(getPackageName());
                sendBroadcast(broadcastIntent);

                try {
                    // downloadPath is null if the failure came before it was assigned.
                    File path = new File(downloadPath);
                    path.delete();
                } catch (Exception er) {

                }

            }
        }
    }

    /**
     * Runs once for each intent passed through by onStartCommand. A song whose id is already in
     * DownloadedSongStore is not fetched again: it is added to the cancel list and dropped from
     * the queue.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if(intent.hasExtra(AppConstants.indexKey)) {
            Song currentTrack = (Song) intent.getSerializableExtra(AppConstants.indexKey);
            int cancelIndex = indexOfUrl(cancelledTracks, currentTrack.getDownloadPath());
            if(cancelIndex < 0) {
                DownloadedSongStore downloadedSongStore = new DownloadedSongStore(this);
                downloadedSongStore.open();
                boolean downloadExists = downloadedSongStore.hasDownloadedSong(currentTrack.getId());
                downloadedSongStore.close();

                if(!downloadExists) {
                    downloadTrack(currentTrack);
                } else {
                    synchronized (this) {
                        cancelledTracks.add(currentTrack);
                        downloadQueue.remove((Song) currentTrack);
                    }
                }

            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        new Intent("com.veltevia.lagukerispatihbandfull.service.AudioDownloadService");
    }

    /**
     * Synchronized so its list edits never interleave with the worker's. Three independent checks
     * may all apply to one intent: a stop request, an add request and a status request.
     */
    @Override
    public synchronized int onStartCommand (Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras();
        String value = extras.getString("STOP_ID_KEY");

        if(intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")) {
            Log.i("CANCEL", "" + value);
            Song cTrack = (Song) intent.getSerializableExtra("Data_Mp3_Track");
            cancelledTracks.add(cTrack);
            // remove(int) takes a position, so STOP_ID_KEY must be the song's index in the queue,
            // not its id.
            int indexStop = intent.getExtras().getInt("STOP_ID_KEY");
            downloadQueue.remove(indexStop);
            broadcastQueue();
        }

        if(intent.hasExtra(AppConstants.indexKey)) {
            currentTrack = (Song) intent.getSerializableExtra(AppConstants.indexKey);

            // Each URL is queued at most once.
            if(indexOfUrl(downloadQueue, currentTrack.getUrl()) < 0) {
                downloadQueue.add(currentTrack);
            }
            int cancelled;
            // Every earlier cancel for this URL is cleared, so a song cancelled and then requested
            // again can download. Removing by index inside the while loop also drops duplicate
            // entries.
            while((cancelled = indexOfUrl(cancelledTracks, currentTrack.getUrl())) >= 0) {
                cancelledTracks.remove(cancelled);
            }
            Log.i("ADDED", "" + currentTrack.getTitle());
        }

        if(intent.hasExtra("Data_Mp3_Track")) {
            // The status broadcast replaces the intent handed on to the service below
            intent = new Intent("com.veltevia.lagukerispatihbandfull.service.AudioDownloadService");
            intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
            intent.putExtra("PERCENT_KEY", progress);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            broadcastQueue();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
