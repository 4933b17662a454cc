/*
 * Downloads tracks one at a time to external storage and reports progress through broadcasts and a
 * notification. On the main thread, onStartCommand handles each start intent: it records
 * cancellations, queues new tracks in downloadQueue without URL duplicates and re-broadcasts
 * state. It then returns through IntentService, which delivers intents to onHandleIntent on a
 * single worker thread. There a track is skipped if it is marked in downloadedTracks or stored in
 * the database; otherwise downloadTrack streams it to a randomly named file. Both threads share
 * the two lists and touch them only inside synchronized methods or blocks on the service.
 */
package com.veltevia.lagusupermanisdeadbandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagusupermanisdeadbandfull.AppKeys;
import com.veltevia.lagusupermanisdeadbandfull.activities.DownloadProgressActivity;
import com.veltevia.lagusupermanisdeadbandfull.database.DownloadedSongDao;
import com.veltevia.lagusupermanisdeadbandfull.util.AppUtils;
import com.veltevia.lagusupermanisdeadbandfull.model.Track;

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
     * Holds finished and cancelled tracks. The download loop polls this list by URL, so adding a
     * track here is how a running download is told to stop.
     */
    private ArrayList<Track> downloadedTracks = new ArrayList<>();
    /**
     * Holds tracks waiting or downloading. It is broadcast whole under "Data_Mp3_Track" so
     * listeners can redraw the queue.
     */
    private ArrayList<Track> downloadQueue = new ArrayList<>();

    /**
     * Last track read from an intent; it is assigned on both the main thread and the worker
     * thread.
     */
    Track currentTrack;

    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Reused for every outgoing broadcast and for the notification's activity intent, and
     * reassigned before each use.
     */
    Intent intent;
    OutputStream outputStream;
    InputStream inputStream;

    /**
     * Percent of the running download, kept in a field so onStartCommand can report the latest
     * value to a listener that asks.
     */
    int progress = 0;
    /**
     * Reset to null at the start of each download. The failure handler deletes whatever file it
     * names.
     */
    String filePath;

    public AudioDownloadService() {

        // IntentService needs a name for its worker thread; an empty one is given here.
        super("");
    }

    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);

        intent = new Intent("com.veltevia.lagusupermanisdeadbandfull.service.AudioDownloadService");
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {

        String cancelledStrId = intent.getExtras().getString("STOP_ID_KEY");

        // cancel download
        if (intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")) {

            Log.i("CANCEL", "" + cancelledStrId);

            Track toResume = (Track) intent.getSerializableExtra("Data_Mp3_Track");
            downloadedTracks.add(toResume); // mark as cancelled so a running download stops

            // remove(int) removes by position, so the STOP_ID_KEY value must be the track's index
            // in the queue as last broadcast.
            int failedIndex = intent.getExtras().getInt("STOP_ID_KEY"); // cancelled track
            downloadQueue.remove(failedIndex);

            // Update list
            broadcastUpdate();
        }

        // add track to queue
        if (intent.hasExtra(AppKeys.indexKey)) {

            // The track under AppKeys.indexKey is queued only when no queued track has the same
            // URL, compared case-insensitively. A repeated request therefore does not add a second
            // entry.
            currentTrack = (Track) intent.getSerializableExtra(AppKeys.indexKey);

            if (indexOfUrl(downloadQueue, currentTrack.getUrl()) < 0) {

                downloadQueue.add(currentTrack);
            }

            Log.i("ADDED", "" + currentTrack.getTitle());
        }

        // A Data_Mp3_Track extra acts as a status request here. The reply gives currentTrack's URL
        // with the latest progress, then the whole queue.
        if (intent.hasExtra("Data_Mp3_Track")) {

            // generate the new intent
            intent = new Intent("com.veltevia.lagusupermanisdeadbandfull.service.AudioDownloadService");

            intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
            intent.putExtra("PERCENT_KEY", progress);

            sendBroadcast(intent);

            broadcastUpdate();
        }

        // IntentService's onStartCommand queues the intent for onHandleIntent, which handles
        // queued intents one at a time in arrival order.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // download the requested track
        if (intent.hasExtra(AppKeys.indexKey)) {

            currentTrack = (Track) intent.getSerializableExtra(AppKeys.indexKey);

            // only download if not cancelled or already downloaded
            if (indexOfUrl(downloadedTracks, currentTrack.getDownloadPath()) < 0) {

                boolean downloaded = false;

                // The database lookup by id keeps an already stored track from being fetched
                // again. The DAO is opened and closed around this single query.
                DownloadedSongDao downloadTable = new DownloadedSongDao(this);
                downloadTable.open();
                downloaded = downloadTable.existsById(currentTrack.getId().intValue());
                downloadTable.close();

                if (!downloaded) {

                    downloadTrack(currentTrack);

                } else {

                    // An already stored track is marked done and dropped from the queue, with no
                    // broadcast sent for it.
                    synchronized (this) {
                        downloadedTracks.add(currentTrack);
                        downloadQueue.remove(currentTrack);
                    }
                }
            }
        }
    }

    /**
     * Scans in list order and returns the first index whose URL matches ignoring case, or -1 when
     * none does or the list is empty. Being synchronized, it runs under the same lock the main
     * thread holds when it adds cancellations.
     */
    private synchronized int indexOfUrl(ArrayList<Track> trackList, String url) {

        int selected = -1;
        for (int index = 0; index < trackList.size(); index++) {

            if (trackList.get(index).getUrl().equalsIgnoreCase(url)) {

                selected = index;
                break;
            }
        }

        return selected;
    }

    /**
     * Sends the current downloadQueue under "Data_Mp3_Track". It is called after a cancellation, a
     * completion and the cleanup of a cancelled download.
     */
    private synchronized void broadcastUpdate() {

        intent = new Intent("com.veltevia.lagusupermanisdeadbandfull.service.AudioDownloadService");
        intent.putExtra("Data_Mp3_Track", downloadQueue);

        sendBroadcast(intent);
        Log.i("GET", "GETUPDATE");
    }

    private void downloadTrack(Track musicResData) {

        // When no network is connected it returns at once, leaving the track in downloadQueue and
        // showing no notification.
        if (!AppUtils.isNetworkConnected(this))
            return;

        //Get an instance of NotificationManager //
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);

        intent = new Intent(this, DownloadProgressActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        notificationBuilder.setContentTitle("Download " + musicResData.getTitle()).setContentText(getResources().getString(R.string.download_in_progress))
                .setSmallIcon(R.drawable.ic_launcher).setContentIntent(pendingIntent);
        // The bar stays indeterminate until the first chunk arrives and a real percentage is
        // known.
        notificationBuilder.setProgress(0, 0, true);
        // Every state uses notification id 11556, so each notify replaces the previous one and
        // cancel removes it.
        notificationManager.notify(11556, notificationBuilder.build());

        filePath = null;
        try {

            String urlToDownload = musicResData.getUrl();
            URL url = new URL(urlToDownload);
            URLConnection urlConnection = url.openConnection();

            urlConnection.connect();

            // output length of content
            int contentLengthOfw = urlConnection.getContentLength();

            // If the download folder cannot be created, nothing is written and the method ends
            // without a broadcast or a queue change.
            if (AppUtils.createDirectory(this.getResources().getString(R.string.download_folder))) {

                // this will be useful to save the file
                inputStream = new BufferedInputStream(url.openStream(), 8192);

                // A random UUID file name means repeated downloads of the same track do not
                // overwrite one another.
                filePath = Environment.getExternalStorageDirectory() + "/"
                        + this.getResources().getString(R.string.download_folder) + "/" + UUID.randomUUID().toString();

                Log.i("tess", filePath);

                // Output stream to write file in SD card
                outputStream = new FileOutputStream(filePath);

                // Reads up to 1024 bytes at a time. After each read comes a cancellation check, a
                // file write, a notification update and a progress broadcast.
                byte data[] = new byte[1024];
                long totalOfw = 0;
                int count = 0;

                while ((count = inputStream.read(data)) != -1) {

                    // if cancelled by user
                    if (indexOfUrl(downloadedTracks, musicResData.getUrl()) >= 0) {

                        notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
                        notificationManager.cancel(11556);

                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();

                        synchronized (this) {
                            downloadQueue.remove(musicResData);
                        }

                        broadcastUpdate();

                        // end download
                        intent = new Intent("com.veltevia.lagusupermanisdeadbandfull.service.AudioDownloadService");
                        // ERROR_DOWNLOAD values used in this service are 3 for cancelled, 2 for
                        // failed and 0 for completed.
                        intent.putExtra("ERROR_DOWNLOAD", 3);
                        intent.putExtra("DOWNLOAD_PATH", musicResData.getUrl());
                        intent.putExtra("PERCENT_KEY", 0);
                        sendBroadcast(intent);

                        // discard the partial file
                        try {

                            File file = new File(filePath);
                            file.delete();

                        } catch (Exception deleteException) {

                            // ignore exception if cannot delete
                        }
                        return;
                    }

                    totalOfw = totalOfw + (long) count;

                    //calculate progress
                    progress = (int) ((totalOfw * 100) / contentLengthOfw);

                    // Writing data to file
                    outputStream.write(data, 0, count);

                    /*****************Update Notification******************/
                    notificationBuilder.setContentText(progress + " %");
                    notificationBuilder.setProgress(100, progress, false);
                    notificationManager.notify(11556, notificationBuilder.build());

                    /********************************************************/

                    // broadcast download progress via intent
                    intent = new Intent("com.veltevia.lagusupermanisdeadbandfull.service.AudioDownloadService");
                    intent.putExtra("DOWNLOAD_PATH", musicResData.getUrl());
                    intent.putExtra("PERCENT_KEY", progress);
                    sendBroadcast(intent);
                }

                // completed
                notificationBuilder.setContentText(getResources().getString(R.string.download_ok));
                // On completion the notification is removed, not left showing a final state.
                notificationManager.cancel(11556);

                outputStream.flush();
                outputStream.close();
                inputStream.close();

                synchronized (this) {
                    downloadQueue.remove(musicResData);
                }

                // we want to keep the location of the track so we can find it locally
                musicResData.setDownloadPath(filePath);

                // add to database
                DownloadedSongDao downloadedSongTable = new DownloadedSongDao(this);
                downloadedSongTable.open();
                downloadedSongTable.insert(musicResData);
                downloadedSongTable.close();

                // prepare to broadcast
                intent = new Intent("com.veltevia.lagusupermanisdeadbandfull.service.AudioDownloadService");
                intent.putExtra("ERROR_DOWNLOAD", 0);
                // Completion is identified by track id, while progress, cancellation and failure
                // broadcasts carry the URL.
                intent.putExtra("COMPLETE_ID", musicResData.getId());

                musicResData.setDownloadPath(filePath);

                sendBroadcast(intent);

                broadcastUpdate();
            }
        } catch (Exception e) {

            // download failed, we notify
            e.printStackTrace();

            Log.e("DOWNLOAD ERROR", "download error");
            notificationManager.cancel(11556);

            intent = new Intent("com.veltevia.lagusupermanisdeadbandfull.service.AudioDownloadService");
            intent.putExtra("DOWNLOAD_PATH", musicResData.getUrl());
            intent.putExtra("ERROR_DOWNLOAD", 2);

            synchronized (this) {
                downloadQueue.remove(musicResData);
            }

            sendBroadcast(intent);

            try {

                // If the failure came before filePath was set, new File(null) throws, and the
                // inner catch swallows it.
                File file = new File(filePath);
                file.delete();

            } catch (Exception deleteException) {

                // ignore exception if cannot delete
            }
        }
    }
}
