/*
 * Downloads songs one at a time to external storage and reports the queue, progress and outcome
 * through broadcasts that all use the same action string. onStartCommand runs for each start
 * request, keeps downloadQueue and cancelledTracks current, and answers cancel and status requests
 * at once. onHandleIntent takes queued intents on the IntentService worker thread and calls
 * downloadTrack for each track that is neither cancelled nor already in DownloadedSongStore.
 * downloadTrack streams the file, checks cancelledTracks after every chunk, and on success records
 * the saved path in the store. The two lists are shared across those threads: onStartCommand is
 * synchronized on the service, and the worker takes the same lock for its removals.
 */
package com.veltevia.lagunaifbandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagunaifbandfull.ExtraKeys;
import com.veltevia.lagunaifbandfull.activities.DownloadProgressActivity;
import com.veltevia.lagunaifbandfull.database.DownloadedSongStore;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.util.AppUtils;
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

    Intent intent;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    InputStream inputStream;
    OutputStream outputStream;

    /**
     * Songs whose URLs stop a running download or make a pending one be skipped; the same song can
     * appear more than once, because each cancel request appends it.
     */
    private ArrayList<Song> cancelledTracks = new ArrayList<>();
    /**
     * Songs waiting or downloading; the whole list is sent to listeners by broadcastUpdate.
     */
    private ArrayList<Song> downloadQueue = new ArrayList<>();
    Song currentTrack;
    /**
     * Last percent of the running download, sent again when a status request arrives in
     * onStartCommand.
     */
    int progress = 0;
    String filePath;


    /**
     * The empty string is the name IntentService gives its worker thread.
     */
    public AudioDownloadService() {
        super("");

    }


    /**
     * Compares URLs ignoring case and returns the first match's position, or -1, so callers test
     * for >= 0.
     */
    private synchronized int indexOfUrl(ArrayList<Song> alltracks, String url) {
        for (int i = 0; i < alltracks.size(); i++) {
            if (alltracks.get(i).getUrl().equalsIgnoreCase(url)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends the full queue as a serializable extra so that listeners can redraw it; Song must
     * therefore be Serializable, as the getSerializableExtra casts also require.
     */
    private synchronized void broadcastUpdate() {
        Intent intent = new Intent("com.veltevia.lagunaifbandfull.service.AudioDownloadService");
        intent.putExtra("Data_Mp3_Track", downloadQueue);
        sendBroadcast(intent);
        Log.i("GET", "GETUPDATE");
    }

    private void downloadTrack(Song track) {

        // With no connection, the track leaves the queue and the queue is sent again.
        if (AppUtils.isNetworkConnected(this)) {

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);

            intent = new Intent(this, DownloadProgressActivity.class);

            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(this, 0, intent, 0);

            notificationBuilder.setContentTitle("Download " + track.getTitle())
                    .setContentText(this.getResources().getString(R.string.download_in_progress))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(resultPendingIntent);
            notificationBuilder.setProgress(0, 0, true);
            // Id 11556 is shared by every download, which is workable because downloads run one
            // after another on the worker; the bar stays indeterminate until the first chunk
            // arrives.
            notificationManager.notify(11556, notificationBuilder.build());

            filePath = null;
            try {
                URL url = new URL(track.getUrl());
                // The length comes from this first connection, while the bytes are read through a
                // second request opened by url.openStream below.
                URLConnection connection = url.openConnection();
                connection.connect();
                // This can be -1 when the server sends no length. The percent below then stays 0.
                int lengthOfFile = connection.getContentLength();

                if (AppUtils.createFolder(this.getResources().getString(R.string.download_folder))) {
                    inputStream = new BufferedInputStream(url.openStream(), 8192);
                    // The file gets a random UUID name with no extension, inside the folder that
                    // createFolder has just made sure exists.
                    filePath = "" + Environment.getExternalStorageDirectory() + "/"
                            + this.getResources().getString(R.string.download_folder) + "/"
                            + UUID.randomUUID().toString();
                    Log.i("tess", filePath);
                    outputStream = new FileOutputStream(filePath);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    // Each pass reads up to 1024 bytes, so a cancel request takes effect at the
                    // next chunk rather than at once.
                    while ((count = inputStream.read(data)) != -1) {

                        // Download cancelled
                        if (indexOfUrl(cancelledTracks, track.getUrl()) >= 0) {
                            notificationBuilder.setContentText(this.getResources().getString(R.string.download_cancel));
                            notificationManager.cancel(11556);
                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();

                            synchronized (this) {
                                downloadQueue.remove(track);
                            }
                            broadcastUpdate();

                            intent = new Intent("com.veltevia.lagunaifbandfull.service.AudioDownloadService");
                            intent.putExtra("ERROR_DOWNLOAD", 3);
                            intent.putExtra("DOWNLOAD_PATH", track.getUrl());
                            intent.putExtra("PERCENT_KEY", 0);
                            sendBroadcast(intent);

                            try {
                                (new File(filePath)).delete();
                            } catch (Exception ed) {

                            }
                            return;
                        } else {
                            total += count;
                            // The product is computed as a long so large files don't overflow,
                            // e.g. total 512000 of length 1024000 gives 51200000 / 1024000 = 50.
                            progress = lengthOfFile > 0 ? (int) ((total * 100) / lengthOfFile) : 0;
                            outputStream.write(data, 0, count);

                            // The notification and the broadcast are both updated after every
                            // chunk, not only when the percent changes.
                            notificationBuilder.setContentText(progress + " %");
                            notificationBuilder.setProgress(100, progress, false);
                            notificationManager.notify(11556, notificationBuilder.build());

                            intent = new Intent("com.veltevia.lagunaifbandfull.service.AudioDownloadService");
                            intent.putExtra("DOWNLOAD_PATH", track.getUrl());
                            intent.putExtra("PERCENT_KEY", progress);
                            sendBroadcast(intent);

                        }
                    }

                    notificationBuilder.setContentText(this.getResources().getString(R.string.download_ok));
                    notificationManager.cancel(11556);
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    synchronized (this) {
                        downloadQueue.remove(track);
                    }

                    // Store to database
                    track.setPath(filePath);
                    // Success records the path in the store, so a later request for the same id is
                    // skipped in onHandleIntent; listeners then get ERROR_DOWNLOAD 0 with
                    // COMPLETE_ID, followed by the new queue.
                    DownloadedSongStore songStore = new DownloadedSongStore(this);
                    songStore.open();
                    songStore.insert(track);
                    songStore.close();

                    intent = new Intent("com.veltevia.lagunaifbandfull.service.AudioDownloadService");
                    intent.putExtra("ERROR_DOWNLOAD", 0);
                    intent.putExtra("COMPLETE_ID", track.getId());
                    track.setPath(filePath);
                    sendBroadcast(intent);

                    broadcastUpdate();
                } else {
                    // Throwing sends a folder failure through the same catch as network and I/O
                    // errors, so it is reported as ERROR_DOWNLOAD 2.
                    throw new Exception("Download folder could not be created");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("DOWNLOAD ERROR", "download error");
                // notificationManager has been set at the start of this branch, so it exists here
                // even when the failure came early.
                notificationManager.cancel(11556);

                intent = new Intent("com.veltevia.lagunaifbandfull.service.AudioDownloadService");
                intent.putExtra("DOWNLOAD_PATH", track.getUrl());
                intent.putExtra("ERROR_DOWNLOAD", 2);
                synchronized (this) {
                    downloadQueue.remove(track);
                }

                sendBroadcast(intent);

                // filePath is null if the failure came before it was set. The delete is wrapped so
                // that case is ignored.
                try {
                    (new File(filePath)).delete();
                } catch (Exception ed) {

                }
            }
        } else {
            // Without a network no error code is broadcast; only the shortened queue is sent.
            synchronized (this) {
                downloadQueue.remove(track);
            }
            broadcastUpdate();
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Runs on the worker thread for one queued intent at a time, after onStartCommand has
        // already added the track to downloadQueue.
        if (intent.hasExtra(ExtraKeys.indexKey)) {
            Song currentTrack = (Song) intent.getSerializableExtra(ExtraKeys.indexKey);
            this.currentTrack = currentTrack;
            // A track cancelled while it waited is skipped; cancellation matches by URL.
            if (indexOfUrl(cancelledTracks, currentTrack.getUrl()) < 0) {
                // Already downloaded?
                DownloadedSongStore songStore = new DownloadedSongStore(this);
                songStore.open();
                boolean isDownloaded = songStore.isDownloaded(currentTrack.getId());
                songStore.close();
                if (!isDownloaded) {
                    downloadTrack(currentTrack);
                } else {
                    synchronized (this) {
                        // A track that is already downloaded is marked cancelled and dropped from
                        // the queue, with no broadcast sent.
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

    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {

        // stopId is only logged; the cancel itself matches by the track's URL.
        String stopId = intent.getExtras().getString("STOP_ID_KEY");
        if (intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")) {
            Log.i("CANCEL", "" + stopId);
            Song track = (Song) intent.getSerializableExtra("Data_Mp3_Track");
            // Marking the track cancelled stops it at the next chunk if it is running, or makes
            // onHandleIntent skip it if it is still waiting.
            cancelledTracks.add(track);
            // The track is looked up by URL, since its position may have changed.
            int queueIndex = indexOfUrl(downloadQueue, track.getUrl());

            if (queueIndex >= 0) {
                downloadQueue.remove(queueIndex);
            }
            broadcastUpdate();
        }


        if (intent.hasExtra(ExtraKeys.indexKey)) {
            currentTrack = (Song) intent.getSerializableExtra(ExtraKeys.indexKey);
            if (indexOfUrl(downloadQueue, currentTrack.getUrl()) < 0) {
                downloadQueue.add(currentTrack);
                int cancelled;
                // Re-adding a track lifts every earlier cancel of its URL; the loop removes each
                // duplicate entry.
                while ((cancelled = indexOfUrl(cancelledTracks, currentTrack.getUrl())) >= 0) {
                    cancelledTracks.remove(cancelled);
                }
            }
            Log.i("ADDED", "" + currentTrack.getTitle());
        }

        // currentTrack is set by an earlier or the current intent; until then no progress is sent.
        if (intent.hasExtra("Data_Mp3_Track")) {

            intent = new Intent("com.veltevia.lagunaifbandfull.service.AudioDownloadService");
            if (currentTrack != null) {
                intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
                intent.putExtra("PERCENT_KEY", progress);
                sendBroadcast(intent);
            }
            broadcastUpdate();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
