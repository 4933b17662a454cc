/*
 * Queues, downloads and stores audio tracks, and reports each step through in-app broadcasts. For
 * every request, onStartCommand first updates the shared queue and cancellation lists under the
 * service lock. It then hands the intent to IntentService, which calls onHandleIntent on its
 * single worker thread, so tracks download one at a time. downloadTrack streams the file to
 * external storage and checks for cancellation after every chunk; on success it records the track
 * in SongTable. Broadcasts use the class's canonical name as the action, and ERROR_DOWNLOAD is 0
 * on success, 2 on failure and 3 on cancellation.
 */
package com.veltevia.lagunetralbandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagunetralbandfull.ExtraKeys;
import com.veltevia.lagunetralbandfull.activities.DownloadProgressActivity;
import com.veltevia.lagunetralbandfull.database.SongTable;
import com.veltevia.lagunetralbandfull.model.Song;
import com.veltevia.lagunetralbandfull.util.AppUtils;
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
     * References
     */
    NotificationManager notificationManager;
    /**
     * Rebuilt for each download; all downloads share notification ID 11556, so only the current
     * one shows.
     */
    NotificationCompat.Builder notificationBuilder;
    /**
     * Reused for every outgoing broadcast, from both the main thread and the worker thread.
     */
    Intent intent;
    InputStream input;
    OutputStream output;
    /**
     * Last track received; onStartCommand reads it to report progress when a status request
     * arrives.
     */
    Song currentTrack;

    /**
     * List of cancelled tracks.
     */
    private ArrayList<Song> cancelledTracks = new ArrayList<>();

    /**
     * Download queue
     */
    private ArrayList<Song> trackQueue = new ArrayList<>();

    /**
     * Progress of the downloading song, in percent.
     */
    int progress = 0;
    /**
     * Random file name under the download folder; reset to null at the start of each download.
     */
    String filePath;

    public AudioDownloadService() {
        super("");
    }

    /**
     * Returns the first index whose URL equals path ignoring case, or -1 if none or the list is
     * empty. It locks the service instance, the same lock as the synchronized blocks that call it,
     * which the same thread may re-enter.
     */
    private synchronized int indexOfUrl(ArrayList<Song> tracks, String path) {
        int index = -1;

        for (int p = 0; p < tracks.size(); p++) {
            if (tracks.get(p).getUrl().equalsIgnoreCase(path)) {
                index = p;
                break;
            }
        }

        return index;
    }

    /**
     * Sends the whole queue as a serializable list; callers send it after changing the queue so
     * that listening screens can redraw.
     */
    private synchronized void broadcastTrackQueue() {
        intent = new Intent(AudioDownloadService.class.getCanonicalName());
        intent.putExtra("Data_Mp3_Track", trackQueue);
        sendAppBroadcast(intent);
        Log.i("GET", "GETUPDATE");
    }

    /**
     * Setting the package limits delivery to receivers inside this app.
     */
    private void sendAppBroadcast(Intent broadcast) {
        broadcast.setPackage(getPackageName());
        sendBroadcast(broadcast);
    }

    private void downloadTrack(Song track) {
        // create the notification
        if (AppUtils.isNetworkConnected(this)) {
            // Without a connection the whole body is skipped: the track stays in trackQueue and no
            // broadcast is sent.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);
            // add intent
            intent = new Intent(this, DownloadProgressActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

            // setup the download notification
            notificationBuilder.setContentTitle("Download " + track.getTitle())
                    .setContentText(getResources().getString(R.string.download_in_progress))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pendingIntent);

            // show loading progress, indeterminate for now on downloading the track
            notificationBuilder.setProgress(0, 0, true);
            notificationManager.notify(11556, notificationBuilder.build());

            boolean errorFolder = true;
            filePath = null;
            try {
                URL url = new URL(track.getUrl());
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // When the server reports no length, the value is -1 and the percentages below
                // come out negative. A length of 0 makes the division throw, which the catch
                // reports as error code 2.
                int lenghtOfFile = conexion.getContentLength();

                errorFolder = AppUtils.createFolder(getResources().getString(R.string.download_folder));
                // If the folder cannot be created, this branch is skipped and the track stays
                // queued with no broadcast, while the indeterminate notification stays up.
                if (errorFolder) {
                    input = new BufferedInputStream(url.openStream(), 8192);
                    // A random name means two downloads of the same track write to different
                    // files.
                    filePath = Environment.getExternalStorageDirectory() + "/" +
                            getResources().getString(R.string.download_folder) + "/" +
                            UUID.randomUUID().toString();
                    Log.i("tess", filePath);
                    output = new FileOutputStream(filePath);
                    byte data[] = new byte[1024];

                    long total = 0;
                    int count = 0;
                    while ((count = input.read(data)) != -1) {

                        // check if the track is cancelled
                        int pos = AudioDownloadService.this.indexOfUrl(cancelledTracks, track.getUrl());
                        if (pos >= 0) {
                            notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
                            notificationManager.cancel(11556);

                            // Streams are closed before the partial file is deleted. The URL stays
                            // in cancelledTracks until a new request for it clears the entry in
                            // onStartCommand.
                            output.flush();
                            output.close();
                            input.close();

                            // remove track from download queue
                            synchronized (this) {
                                trackQueue.remove(track);
                                broadcastTrackQueue();
                            }
                            // send error intent for download progress status

                            intent = new Intent(AudioDownloadService.class.getCanonicalName());
                            // Code 3 marks a cancellation, and PERCENT_KEY 0 resets the progress
                            // shown for this URL.
                            intent.putExtra("ERROR_DOWNLOAD", 3);
                            intent.putExtra("DOWNLOAD_PATH", track.getUrl());
                            intent.putExtra("PERCENT_KEY", 0);

                            sendAppBroadcast(intent);

                            try {
                                new File(filePath).delete();
                            } catch (Exception e) {
                            }

                            return;
                        }

                        total += count;
                        // total is a long, so total * 100 does not overflow for large files. For
                        // example, 500,000 of 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25.
                        progress = (int) (total * 100 / lenghtOfFile);
                        // publishing the progress....
                        output.write(data, 0, count);

                        // set progress on notification
                        notificationBuilder.setContentText(progress + " %");
                        notificationBuilder.setProgress(100, progress, false);
                        // The notification and the broadcast below are sent for every chunk, not
                        // only when the percentage changes.
                        notificationManager.notify(11556, notificationBuilder.build());

                        // send intent for download progress status
                        intent = new Intent(AudioDownloadService.class.getCanonicalName());
                        intent.putExtra("DOWNLOAD_PATH", track.getUrl());
                        intent.putExtra("PERCENT_KEY", progress);

                        sendAppBroadcast(intent);
                    }

                    notificationBuilder.setContentText(getResources().getString(R.string.download_ok));
                    notificationManager.cancel(11556);

                    output.flush();
                    output.close();
                    input.close();
                    synchronized (this) {
                        trackQueue.remove(track);
                    }

                    // Set before insertSong, so the Song passed to it carries the local file path.
                    track.setDownloadPath(filePath);

                    //sqlite store downloaded song
                    SongTable songTable = new SongTable(this);
                    songTable.open();
                    songTable.insertSong(track);
                    songTable.close();

                    intent = new Intent(AudioDownloadService.class.getCanonicalName());
                    // Code 0 identifies the finished track by id rather than by URL. The queue
                    // broadcast that follows no longer contains the track.
                    intent.putExtra("ERROR_DOWNLOAD", 0);
                    intent.putExtra("COMPLETE_ID", track.getId());
                    track.setDownloadPath(filePath);
                    sendAppBroadcast(intent);
                    broadcastTrackQueue();
                }
            } catch (Exception e) {
                // Reached on any failure in connecting, creating the file, reading or writing. The
                // track leaves the queue and code 2 is broadcast with its URL.
                e.printStackTrace();
                Log.e("DOWNLOAD ERROR", "download error");
                notificationManager.cancel(11556);
                intent = new Intent(AudioDownloadService.class.getCanonicalName());
                intent.putExtra("DOWNLOAD_PATH", track.getUrl());
                intent.putExtra("ERROR_DOWNLOAD", 2);

                synchronized (this) {
                    trackQueue.remove(track);
                }

                sendAppBroadcast(intent);

                // filePath is still null if the failure came before the file was named; the empty
                // catch absorbs the exception thrown by new File(null).
                try {
                    new File(filePath).delete();
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Every intent, including cancel and status requests, reaches this method, but only one
        // carrying a track under ExtraKeys.indexKey starts any work.
        if (intent.hasExtra(ExtraKeys.indexKey)) {
            currentTrack = (Song) intent.getSerializableExtra(ExtraKeys.indexKey);

            int pos = AudioDownloadService.this.indexOfUrl(cancelledTracks, currentTrack.getDownloadPath());
            if (pos >= 0) {
                return;
            }

            SongTable songTable = new SongTable(this);
            songTable.open();
            boolean isDownloaded = songTable.isDownloaded(currentTrack.getId());
            songTable.close();

            // A track the database already lists as downloaded is not fetched again; it is marked
            // cancelled and removed from the queue without any broadcast.
            if (!isDownloaded) {
                // download the current track
                downloadTrack(currentTrack);

            } else {
                synchronized (this) {
                    cancelledTracks.add(currentTrack);
                    trackQueue.remove(currentTrack);
                }
            }


        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        new Intent(AudioDownloadService.class.getCanonicalName());
    }

    /**
     * Runs on the main thread before the intent is queued, so changes made here take effect even
     * while a download is running. One intent may combine a cancel, a new track and a status
     * request, which are handled in that order.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String extra = intent.getExtras().getString("STOP_ID_KEY");

        if (intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")) {
            Log.i("CANCEL", "" + extra);

            Song cancelledTrack = (Song) intent.getSerializableExtra("Data_Mp3_Track");
            synchronized (this) {
                cancelledTracks.add(cancelledTrack);
                // The cancelled track is looked up by URL, since the queue may have changed since
                // it was last broadcast.
                final int trackPos = indexOfUrl(trackQueue, cancelledTrack.getUrl());
                if (trackPos >= 0) {
                    trackQueue.remove(trackPos);
                }
            }

            broadcastTrackQueue();
        }
        if (intent.hasExtra(ExtraKeys.indexKey)) {
            currentTrack = (Song) intent.getSerializableExtra(ExtraKeys.indexKey);
            synchronized (this) {
                // A URL that is already queued is not added a second time.
                int pos = indexOfUrl(trackQueue, currentTrack.getUrl());
                if (pos < 0) {
                    trackQueue.add(currentTrack);
                }
                // A new request withdraws any earlier cancellation of the same URL.
                int cancelPos;
                // Loops because each cancel appends a new entry, so one URL may appear several
                // times.
                while ((cancelPos = indexOfUrl(cancelledTracks, currentTrack.getUrl())) >= 0) {
                    cancelledTracks.remove(cancelPos);
                }
            }
            Log.i("ADDED", "" + currentTrack.getTitle());
        }

        if (intent.hasExtra("Data_Mp3_Track")) {
            if (currentTrack != null) {
                // Status reply: the current percentage of the last received track, followed by the
                // full queue.
                intent = new Intent(AudioDownloadService.class.getCanonicalName());
                intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
                intent.putExtra("PERCENT_KEY", progress);
                sendAppBroadcast(intent);
            }
            broadcastTrackQueue();
        }
        // The superclass passes every intent to the worker queue, cancel requests included.
        return super.onStartCommand(intent, flags, startId);
    }
}
