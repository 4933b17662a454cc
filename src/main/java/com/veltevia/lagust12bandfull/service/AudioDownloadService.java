/*
 * Downloads songs one at a time in the background, with a progress notification and status
 * broadcasts. Each start intent first reaches onStartCommand on the main thread. A cancel request
 * adds the song to cancelledTracks, and a new song is added to downloadQueue unless its URL is
 * already there. The intent is then handed to IntentService, whose worker thread calls
 * onHandleIntent. That method skips songs SongDao already lists and otherwise runs downloadTrack,
 * which streams the file to disk and checks cancelledTracks after every chunk. Both lists are
 * shared by the two threads and are changed only under the service's lock. Every broadcast uses
 * the same action string: ERROR_DOWNLOAD is 0 on success, 2 on failure and 3 on cancel.
 */
package com.veltevia.lagust12bandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagust12bandfull.AppConstants;
import com.veltevia.lagust12bandfull.activities.DownloadProgressActivity;
import com.veltevia.lagust12bandfull.storage.SongDao;
import com.veltevia.lagust12bandfull.model.Song;
import com.veltevia.lagust12bandfull.utils.MediaUtils;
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
     * Scratch field reused for the notification's target and for every outgoing broadcast, from
     * both the main and the worker thread.
     */
    Intent intent;

    /**
     * Entries are only ever added, so a cancelled URL stays blocked for as long as this service
     * instance lives.
     */
    private ArrayList<Song> cancelledTracks = new ArrayList<Song>();
    private ArrayList<Song> downloadQueue = new ArrayList<Song>();

    Song currentTrack;

    /**
     * Last percentage computed by the download loop; onStartCommand reads it for its status
     * broadcast.
     */
    int progress = 0;

    OutputStream output;
    InputStream input;
    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;

    public AudioDownloadService() {
        // IntentService uses this name for its worker thread.
        super("");
    }

    /**
     * Finds a track by its url, ignoring case
     * @return index of track, or -1 if none matches
     */
    private synchronized int indexOfUrl(ArrayList<Song> tracks, String url) {
        // Runs under the same lock as the synchronized(this) blocks, so a list cannot change while
        // it is being scanned.
        int index = -1;
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getUrl().equalsIgnoreCase(url)) {
                index = i;
                break;
            }
        }
        return index;
    }

    String filePath;

    private void downloadTrack(Song currentTrack) {
        // With no connected network the method returns before any notification or broadcast.
        if (!MediaUtils.isNetworkAvailable(this))
            return;

        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        intent = new Intent(this, DownloadProgressActivity.class);
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        mBuilder.setContentTitle("Download " + currentTrack.getTitle())
                .setContentText(getResources().getString(R.string.download_in_progress))
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent);

        mBuilder.setProgress(0, 0, true);
        // Every download shares the fixed id 11556, so each new download replaces the previous
        // notification and every cancel call removes it.
        mNotifyManager.notify(11556, mBuilder.build());

        // Forget the previous download's file so a failure here cannot delete it
        filePath = null;

        try {
            URL url = new URL(currentTrack.getUrl());
            URLConnection conection = url.openConnection();
            conection.connect();

            int fileLength = conection.getContentLength();

            if (MediaUtils.ensureDirectory(getResources().getString(R.string.download_folder))) {
                // Reads are buffered 8 KB at a time and copied to the file in 1 KB chunks.
                input = new BufferedInputStream(url.openStream(), 8192);
                // The file gets a random UUID name with no extension, so two downloads of the same
                // title never collide.
                filePath = Environment.getExternalStorageDirectory()
                        + "/" + getResources().getString(R.string.download_folder) +
                        "/" + UUID.randomUUID().toString();

                Log.i("tess", filePath);
                output = new FileOutputStream(filePath);

                byte data[] = new byte[1024];

                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {

                    // Cancellation is matched by URL, ignoring case, and is checked once per
                    // chunk, so it takes effect within one read.
                    if (indexOfUrl(cancelledTracks, currentTrack.getUrl()) >= 0) {
                        mBuilder.setContentText(getResources().getString(R.string.download_cancel));
                        mNotifyManager.cancel(11556);
                        output.flush();
                        output.close();
                        input.close();

                        // The lock is needed because onStartCommand changes this list from the
                        // main thread.
                        synchronized (this) { downloadQueue.remove(currentTrack); }

                        broadcastUpdate();

                        intent = new Intent("com.veltevia.lagust12bandfull.service.AudioDownloadService");
                        intent.putExtra("ERROR_DOWNLOAD", 3);
                        intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
                        intent.putExtra("PERCENT_KEY", 0);
                        sendBroadcast(intent);

                        try {
                            new File(filePath).delete();
                        } catch (Exception e) {
                        }
                        return;
                    }

                    total += count;
                    // Example: fileLength 2,048,000 and total 1,024,000 gives 1,024,000 * 100 /
                    // 2,048,000 = 50.
                    progress = (int) (total * 100 / fileLength);

                    output.write(data, 0, count);

                    mBuilder.setContentText(progress + " %");
                    mBuilder.setProgress(100, progress, false);
                    mNotifyManager.notify(11556, mBuilder.build());

                    intent = new Intent("com.veltevia.lagust12bandfull.service.AudioDownloadService");
                    intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
                    intent.putExtra("PERCENT_KEY", progress);
                    sendBroadcast(intent);
                }

                mBuilder.setContentText(getResources().getString(R.string.download_ok));
                mNotifyManager.cancel(11556);
                output.flush();
                output.close();
                input.close();

                synchronized (this) { downloadQueue.remove(currentTrack); }
                // The path is set before the insert so that the stored row records where the file
                // is.
                currentTrack.setDownloadPath(filePath);
                SongDao sd = new SongDao(this);
                sd.open();
                sd.insert(currentTrack);
                sd.close();

                intent = new Intent("com.veltevia.lagust12bandfull.service.AudioDownloadService");
                intent.putExtra("ERROR_DOWNLOAD", 0);
                intent.putExtra("COMPLETE_ID", currentTrack.getId());
                currentTrack.setDownloadPath(filePath);

                sendBroadcast(intent);
                broadcastUpdate();
            }

        } catch (Exception e) {
            // Any failure, including one from SongDao, sends ERROR_DOWNLOAD 2 and tries to delete
            // the partial file. If filePath is still null, new File(null) throws a
            // NullPointerException, which the empty catch absorbs.
            e.printStackTrace();
            Log.e("DOWNLOAD ERROR", "download error");
            mNotifyManager.cancel(11556);
            intent = new Intent("com.veltevia.lagust12bandfull.service.AudioDownloadService");
            intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
            intent.putExtra("ERROR_DOWNLOAD", 2);
            synchronized (this) { downloadQueue.remove(currentTrack); }
            sendBroadcast(intent);
            try {
                new File(filePath).delete();
            } catch (Exception ee) {
            }

        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.hasExtra(AppConstants.indexKey)) {
            currentTrack = (Song) intent.getSerializableExtra(AppConstants.indexKey);

            if (indexOfUrl(cancelledTracks, currentTrack.getDownloadPath()) >= 0)
                return;

            SongDao sd = new SongDao(this);
            sd.open();
            // A song already marked as downloaded is added to cancelledTracks, so any later
            // download loop for the same URL stops at its first chunk.
            boolean isDownloaded = sd.isDownloaded(currentTrack.getId());
            sd.close();

            if (!isDownloaded) {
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

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Intent broadcastIntent = new Intent(
                "com.veltevia.lagust12bandfull.service.AudioDownloadService");
    }

    /**
     * The whole queue is attached as a Serializable extra, and the lock keeps it from changing
     * while it is attached and sent.
     */
    private synchronized void broadcastUpdate() {
        intent = new Intent("com.veltevia.lagust12bandfull.service.AudioDownloadService");
        intent.putExtra("Data_Mp3_Track", downloadQueue);
        sendBroadcast(intent);
        Log.i("GET", "GETUPDATE");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // x is used only in the cancel log line below.
        String x = intent.getExtras().getString("STOP_ID_KEY");
        if (intent.hasExtra("STOP_ID_KEY")) {
            if (intent.hasExtra("Data_Mp3_Track")) {
                Log.i("CANCEL", x + "");
                Song track = (Song) intent.getSerializableExtra("Data_Mp3_Track");
                synchronized (this) { cancelledTracks.add(track); }

                int stopId = intent.getExtras().getInt("STOP_ID_KEY");
                // Because stopId is an int, ArrayList.remove(int) removes by position in the
                // queue, not by matching a song.
                synchronized (this) { downloadQueue.remove(stopId); }
                broadcastUpdate();
            }
        }

        if (intent.hasExtra(AppConstants.indexKey))
        {
            currentTrack = (Song)intent.getSerializableExtra(AppConstants.indexKey);
            synchronized (this) {
                // Songs are deduplicated by URL, ignoring case, so a repeated request does not
                // queue the same song twice.
                if (indexOfUrl(downloadQueue, currentTrack.getUrl()) < 0)
                    downloadQueue.add(currentTrack);
            }
            Log.i("ADDED", currentTrack.getTitle() + "");
        }

        if (intent.hasExtra("Data_Mp3_Track")) {
            // The status broadcast replaces the intent handed on to the service queue
            intent = new Intent(
                    "com.veltevia.lagust12bandfull.service.AudioDownloadService");
            intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
            intent.putExtra("PERCENT_KEY", progress);
            sendBroadcast(intent);
            broadcastUpdate();
        }

        // IntentService queues whatever intent is passed here and hands each one, in order, to
        // onHandleIntent on its single worker thread.
        return super.onStartCommand(intent, flags, startId);
    }
}
