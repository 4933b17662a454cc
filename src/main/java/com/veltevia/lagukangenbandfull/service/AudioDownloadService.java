/*
 * Downloads queued tracks to external storage in the background, reporting progress through a
 * notification and through broadcasts on a single action string. onStartCommand runs on the main
 * thread for every start request: it records cancellations, adds new tracks to the queue and
 * answers status requests, then hands the intent to IntentService. onHandleIntent later runs on
 * the worker thread, one intent at a time, and streams the file. Both threads read and write the
 * queue, the cancelled list, currentTrack and progress. Listeners read ERROR_DOWNLOAD as 0 for
 * done, 2 for failure and 3 for cancelled.
 */
package com.veltevia.lagukangenbandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagukangenbandfull.AppKeys;
import com.veltevia.lagukangenbandfull.activities.DownloadProgressActivity;
import com.veltevia.lagukangenbandfull.cache.DownloadedSongDao;
import com.veltevia.lagukangenbandfull.model.SongItem;
import com.veltevia.lagukangenbandfull.util2.AppUtils;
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
     * Tracks to skip or abort, matched by URL. The shown code never removes entries, so a
     * cancelled URL stays cancelled while this service instance lives.
     */
    private ArrayList<SongItem> cancelledTracks = new ArrayList<>();
    /**
     * Mirror of pending downloads that is sent to listeners. Tracks are added in onStartCommand
     * and removed on completion, cancellation, failure or when already downloaded.
     */
    private ArrayList<SongItem> downloadQueue = new ArrayList<>();
    SongItem currentTrack;
    String filePath;
    InputStream inputStream;
    OutputStream outputStream;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    Intent intent;
    /**
     * Last percentage reached, resent when a listener asks for status.
     */
    int progress = 0;


    public AudioDownloadService() {
        super("");
    }

    /**
     * Linear search comparing URLs case-insensitively. Returns the first matching position, or -1
     * when nothing matches.
     */
    private int indexOfTrackByUrl(ArrayList<SongItem> tracks, String pathToFile) {
        int result = -1;
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getUrl().equalsIgnoreCase(pathToFile)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Sends the whole queue as a serializable list extra under "Data_Mp3_Track".
     */
    private void broadcastQueue() {
        intent = new Intent("com.veltevia.lagukangenbandfull.service.AudioDownloadService");
        intent.putExtra("Data_Mp3_Track", downloadQueue);
        sendBroadcast(intent);
        Log.i("GET", "GETUPDATE");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent.hasExtra(AppKeys.INDEX_KEY)) {


            currentTrack = (SongItem) intent.getSerializableExtra(AppKeys.INDEX_KEY);

            // A track found in the cancelled list is skipped before the database is consulted.
            if (indexOfTrackByUrl(cancelledTracks, currentTrack.getDownloadPath()) >= 0) {
                // The track is cancelled.
                return;
            }

            // The DAO is opened only for this single lookup and closed straight after.
            DownloadedSongDao dao = new DownloadedSongDao(this);
            dao.open();
            boolean downloaded = dao.isDownloaded(currentTrack.getId());
            dao.close();
            if(!downloaded) {
                downloadTrack(currentTrack);
            } else {
                // Already-stored tracks leave the queue without a broadcast and are marked
                // cancelled, so later requests for them stop at the check above.
                cancelledTracks.add(currentTrack);
                downloadQueue.remove(currentTrack);
            }
        }
    }

    /**
     * Without a network connection nothing happens: no notification, no broadcast, and the track
     * stays in the queue.
     */
    private void downloadTrack(SongItem track) {

        if (AppUtils.isNetworkConnected(AudioDownloadService.this)) {
            this.notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            this.notificationBuilder = new NotificationCompat.Builder(AudioDownloadService.this);
            this.intent = new Intent(AudioDownloadService.this, DownloadProgressActivity.class);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(
                    AudioDownloadService.this, 0, this.intent, 0);

            this.notificationBuilder
                    .setContentTitle("Download " + track.getTitle())
                    .setContentText(getResources().getString(R.string.download_in_progress))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(resultPendingIntent);

            // Indeterminate progress is shown until the first chunk arrives.
            this.notificationBuilder.setProgress(0, 0, true);
            // The same notification ID is used by every notify and cancel call, so one
            // notification entry is reused across downloads.
            notificationManager.notify(11556, this.notificationBuilder.build());

            int count = 0;
            this.filePath = null;

            try {

                URL url = new URL(track.getUrl());
                URLConnection connection = url.openConnection();
                connection.connect();

                // URLConnection reports -1 when the server sends no length.
                int lengthOfFile = connection.getContentLength();

                // Writing starts only if the folder exists or was just created. Otherwise the
                // method ends with no broadcast.
                if (AppUtils.createFolder(getResources().getString(R.string.download_folder))) {
                    // openStream opens a second connection; the first one is used only to read the
                    // length.
                    this.inputStream = new BufferedInputStream(url.openStream(), 8192);

                    // A random UUID with no extension names the file, so repeated downloads of one
                    // track never overwrite each other.
                    this.filePath = Environment.getExternalStorageDirectory() + "/"
                            + getResources().getString(R.string.download_folder) + "/"
                            + UUID.randomUUID().toString();
                    Log.i("tess",filePath);
                    this.outputStream =
                            new FileOutputStream(filePath);
                    long total = 0;

                    byte data[] = new byte[1024];
                    // The cancelled list is checked before each 1 KB chunk is written, so a cancel
                    // recorded by onStartCommand on the main thread takes effect within one chunk.
                    while ((count = inputStream.read(data)) != -1) {

                        /**
                         * Check if the track is cancelled whilst downloading.
                         */
                        if (indexOfTrackByUrl(cancelledTracks, track.getUrl()) >= 0) {
                            // The track is cancelled.

                            /**
                             * Update notification.
                             */
                            this.notificationBuilder.setContentText(
                                    getResources().getString(R.string.download_cancel));

                            notificationManager.cancel(11556);

                            this.outputStream.flush();
                            this.outputStream.close();
                            this.inputStream.close();

                            //Remove from download queue
                            downloadQueue.remove(track);

                            broadcastQueue();

                            this.intent = new Intent("com.veltevia.lagukangenbandfull.service.AudioDownloadService");
                            // Code 3, together with the URL and 0 percent, lets listeners mark
                            // this track as cancelled.
                            this.intent.putExtra("ERROR_DOWNLOAD", 3);
                            this.intent.putExtra("DOWNLOAD_PATH", track.getUrl());
                            this.intent.putExtra("PERCENT_KEY", 0);
                            sendBroadcast(this.intent);

                            // Drop the partly downloaded file.
                            try {
                                File file = new File(filePath);
                                file.delete();
                            } catch (Exception ex) {
                                // ignore
                            }
                            return;
                        }

                        // Example: after 512000 of 1024000 bytes, 512000*100/1024000 gives 50.
                        // Multiplying first in long arithmetic keeps whole-percent precision.
                        total += count;

                        // Send the download progress to the notification bar.
                        this.progress = (int) ((total * 100) / lengthOfFile);

                        // The notification and a broadcast are refreshed after every chunk, so
                        // listeners receive one update per 1 KB.
                        outputStream.write(data, 0, count);

                        this.notificationBuilder.setContentText(this.progress + " %");
                        this.notificationBuilder.setProgress(100, this.progress, false);
                        notificationManager.notify(11556, this.notificationBuilder.build());

                        // Send the download progress to the listeners.
                        this.intent = new Intent("com.veltevia.lagukangenbandfull.service.AudioDownloadService");
                        this.intent.putExtra("DOWNLOAD_PATH", track.getUrl());
                        this.intent.putExtra("PERCENT_KEY", this.progress);
                        sendBroadcast(this.intent);
                    }

                    this.notificationBuilder.setContentText(
                            getResources().getString(R.string.download_ok));
                    notificationManager.cancel(11556);

                    this.outputStream.flush();
                    this.outputStream.close();
                    this.inputStream.close();
                    //Remove from download queue
                    downloadQueue.remove(track);

                    //add in database
                    track.setDownloadPath(this.filePath);

                    DownloadedSongDao dao = new DownloadedSongDao(this);
                    dao.open();
                    dao.insertSong(track);
                    dao.close();

                    this.intent = new Intent("com.veltevia.lagukangenbandfull.service.AudioDownloadService");
                    // Code 0 with COMPLETE_ID tells listeners the track finished. The queue
                    // broadcast that follows shows it gone.
                    this.intent.putExtra("ERROR_DOWNLOAD", 0);
                    this.intent.putExtra("COMPLETE_ID", track.getId());
                    track.setDownloadPath(this.filePath);
                    sendBroadcast(this.intent);
                    broadcastQueue();
                }

            } catch (Exception e) {

                // Any exception, such as a bad URL or an I/O error during the read, lands here.
                // Listeners get code 2 and the track leaves the queue.
                e.printStackTrace();

                Log.e("DOWNLOAD ERROR", "download error");
                notificationManager.cancel(11556);
                this.intent = new Intent("com.veltevia.lagukangenbandfull.service.AudioDownloadService");
                this.intent.putExtra("DOWNLOAD_PATH", track.getUrl());
                this.intent.putExtra("ERROR_DOWNLOAD", 2);
                downloadQueue.remove(track);
                sendBroadcast(this.intent);
                // filePath is null if the failure happened before the new path was set.
                try {
                    // With filePath still null, new File throws a NullPointerException, which the
                    // inner catch absorbs.
                    File file = new File(filePath);
                    file.delete();
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);


        new Intent("com.veltevia.lagukangenbandfull.service.AudioDownloadService");

    }

    /**
     * Runs on the main thread before the intent reaches the worker, which is why cancellations can
     * land while a download loop is running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Check whether to stop downloading any specific track.
        String stopId = intent.getExtras().getString("STOP_ID_KEY");
        // Cancelling needs both extras. STOP_ID_KEY is read once as a string for logging and once
        // as an int, which remove(int) treats as a queue position.
        if (intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")) {
            Log.i("CANCEL", "" + stopId);
            SongItem stopTrack = (SongItem) intent.getSerializableExtra("Data_Mp3_Track");
            cancelledTracks.add(stopTrack);
            int indexs = intent.getExtras().getInt("STOP_ID_KEY");
            downloadQueue.remove(indexs);
            broadcastQueue();
        }

        // Add a new track to the download queue if required.
        if (intent.hasExtra(AppKeys.INDEX_KEY)) {
            currentTrack = (SongItem) intent.getSerializableExtra(AppKeys.INDEX_KEY);
            // Duplicate URLs are not queued twice, but the intent is still passed on to the worker
            // below.
            if (indexOfTrackByUrl(downloadQueue, currentTrack.getUrl()) < 0) {
                downloadQueue.add(currentTrack);
            }
            Log.i("ADDED", "" + currentTrack.getTitle());
        }

        // Send the download progress and the download queue.
        if (intent.hasExtra("Data_Mp3_Track") && currentTrack != null) {
            // Because the parameter is reassigned here, the intent handed to the worker below is
            // this broadcast intent, which lacks INDEX_KEY, so onHandleIntent ignores it.
            intent = new Intent("com.veltevia.lagukangenbandfull.service.AudioDownloadService");
            intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
            intent.putExtra("PERCENT_KEY", this.progress);
            sendBroadcast(intent);
            broadcastQueue();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
