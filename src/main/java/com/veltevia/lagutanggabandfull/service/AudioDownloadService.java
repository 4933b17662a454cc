/*
 * Queues, downloads and reports audio tracks in the background. onStartCommand runs on the main
 * thread for each start request: it records cancellations, adds new tracks to pendingTracks unless
 * one with the same URL is already queued, and answers status requests with broadcasts. The intent
 * it hands to the superclass then reaches onHandleIntent on a single worker thread, one intent at
 * a time. downloadTrack streams the file to external storage, updates one notification and
 * broadcasts progress for each chunk, and stores the finished track through SongDao. Both lists
 * are shared between those threads, so each access to them is synchronized on the list itself.
 */
package com.veltevia.lagutanggabandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutanggabandfull.IntentKeys;
import com.veltevia.lagutanggabandfull.activities.DownloadProgressActivity;
import com.veltevia.lagutanggabandfull.database.SongDao;
import com.veltevia.lagutanggabandfull.model.Song;
import com.veltevia.lagutanggabandfull.util.AppUtils;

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
     * Rebuilt by each downloadTrack call; every download posts under the one notification id
     * 11556, so only the current download is shown.
     */
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;

    /**
     * Percent of the current download, written on the worker thread and read by onStartCommand
     * when it answers a status request.
     */
    int downloadPercent = 0;

    Intent broadcastIntent;
    OutputStream outputStream;
    InputStream inputStream;

    /**
     * Set by onStartCommand (the last queued track) and by onHandleIntent (the track being
     * handled), so it holds whichever of them ran last.
     */
    Song currentTrack;

    /**
     * Tracks whose download should stop; the download loop looks for the track's URL here after
     * each read, and the entry is removed once the cancellation has been carried out.
     */
    private ArrayList<Song> cancelledTracks = new ArrayList<Song>();
    /**
     * Queue of waiting or running downloads, broadcast whole as Data_Mp3_Track; a track leaves it
     * on completion, cancellation, error or when no network is connected.
     */
    private ArrayList<Song> pendingTracks = new ArrayList<Song>();
    String filePath;

    public AudioDownloadService() {
        super("");
    }

    /**
     * Returns the index of the first song whose URL equals url, ignoring case, or -1 if none does.
     * It locks the list itself, and because Java monitors are reentrant, callers that already hold
     * that lock can still call it.
     */
    private int indexOfUrl(ArrayList<Song> songs, String url) {

        synchronized (songs) {
            for (int x = 0; x < songs.size(); x++) {
                if (songs.get(x).getUrl().equalsIgnoreCase(url)) {
                    return x;
                }
            }
        }

        return -1;
    }

    /**
     * The queue is copied while the lock is held, so the extra is a snapshot that later queue
     * changes don't alter.
     */
    private void broadcastUpdate() {
        broadcastIntent = new Intent(
                "com.veltevia.lagutanggabandfull.service.AudioDownloadService");
        synchronized (pendingTracks) {
            broadcastIntent.putExtra("Data_Mp3_Track",
                    new ArrayList<Song>(pendingTracks));
        }
        broadcastToApp(broadcastIntent);
        Log.i("GET","GETUPDATE");
    }

    /**
     * setPackage limits delivery to receivers inside this app.
     */
    private void broadcastToApp(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Download track via track url
     * 
     * @param track
     */
    private void downloadTrack(final Song track) {

        // With no connected network the track is dropped from the queue and the queue is broadcast.
        if (AppUtils.isNetworkConnected(this)) {

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);

            // Tapping the notification opens DownloadProgressActivity.
            Intent notifyIntent = new Intent(this, DownloadProgressActivity.class);

            PendingIntent pendingIntent = PendingIntent
                    .getActivity(this, 0, notifyIntent, 0);

            notificationBuilder
                    .setContentTitle("Download " + track.getTitle())
                    .setContentText(
                            AudioDownloadService.this
                                    .getResources()
                                    .getString(
                                            R.string.download_in_progress))

                    .setSmallIcon(R.drawable.ic_launcher).setContentIntent(pendingIntent);
            // Indeterminate bar until the first chunk gives a real percent.
            notificationBuilder.setProgress(0, 0, true);

            notificationManager.notify(11556, notificationBuilder.build());

            try {

                URL url = new URL(track.getUrl());
                // This connection only supplies the content length; the bytes are read through a
                // second connection that url.openStream opens below.
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // If the download folder can't be found or created, nothing is read or written and
                // no broadcast is sent.
                if (AppUtils.createFolder(AudioDownloadService.this
                    .getResources().getString(R.string.download_folder))) {

                // input stream to read file - with 8k buffer
                inputStream = new BufferedInputStream(url.openStream(), 8192);

                // Each download gets a random UUID file name with no extension, so two downloads
                // of the same track never share a file.
                filePath = Environment.getExternalStorageDirectory() + "/"
                        + AudioDownloadService.this.getResources().getString(R.string.download_folder) + "/"
                        + UUID.randomUUID().toString();

                Log.i("tess", filePath);

                // Output stream to write file

                outputStream = new FileOutputStream(
                        filePath);

                byte buf[] = new byte[1024];
                long total = 0;

                int len;
                // Reads up to 1024 bytes per pass and checks for cancellation before writing them,
                // so a cancel takes effect within one chunk.
                while ((len = inputStream.read(buf)) != -1) {
                    // Check if download track url is in cancel list
                    if (indexOfUrl(cancelledTracks, track.getUrl()) >= 0) {
                        // Cancel path: it closes both streams, drops the track from both lists,
                        // broadcasts the queue, then sends ERROR_DOWNLOAD 3 with the track URL and
                        // zero percent, and finally deletes the partial file.
                        notificationBuilder.setContentText(AudioDownloadService.this.getResources().getString(R.string.download_cancel));
                        notificationManager.cancel(11556);
                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();
                        synchronized (cancelledTracks) {
                            // The index is looked up again under the lock, so it stays valid while
                            // the entry is removed.
                            cancelledTracks.remove(indexOfUrl(cancelledTracks, track.getUrl()));
                        }
                        synchronized (pendingTracks) {
                            pendingTracks.remove(track);
                        }
                        broadcastUpdate();
                            broadcastIntent = new Intent("com.veltevia.lagutanggabandfull.service.AudioDownloadService");
                            broadcastIntent.putExtra("ERROR_DOWNLOAD", 3);
                            broadcastIntent.putExtra("DOWNLOAD_PATH", track.getUrl());
                            broadcastIntent.putExtra("PERCENT_KEY", 0);

                            broadcastToApp(broadcastIntent);

                        // Remove the partial file of the cancelled download
                        try {
                            new File(filePath).delete();
                        } catch (Exception exception) {

                        }
                        return;
                    }
                    total += len;
                    // The product is taken in long so it can't overflow int. For example, 500,000
                    // of 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25. An unknown (-1) or
                    // zero length reports 0.
                    downloadPercent = lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0;
                    // publishing the progress....
                    outputStream.write(buf, 0, len);

                    // The notification and the progress broadcast are both sent for every chunk,
                    // not only when the percent changes.
                    notificationBuilder.setContentText(downloadPercent + " %");
                    notificationBuilder.setProgress(100, downloadPercent, false);
                    notificationManager.notify(11556, notificationBuilder.build());

                    broadcastIntent = new Intent(
                            "com.veltevia.lagutanggabandfull.service.AudioDownloadService");
                    broadcastIntent.putExtra("DOWNLOAD_PATH", track.getUrl());
                    broadcastIntent.putExtra("PERCENT_KEY", downloadPercent);

                    broadcastToApp(broadcastIntent);

                }

                // Success path: the notification is removed and the track leaves the queue. It
                // then gets its local path and is inserted into the database before ERROR_DOWNLOAD
                // 0 with COMPLETE_ID is broadcast, followed by the updated queue.
                notificationBuilder.setContentText(AudioDownloadService.this.getResources().getString(R.string.download_ok));
                notificationManager.cancel(11556);

                outputStream.flush();
                outputStream.close();
                inputStream.close();

                synchronized (pendingTracks) {
                    pendingTracks.remove(track);
                }

                track.setDownloadPath(filePath);

                SongDao songDao = new SongDao(this);
                songDao.open();
                songDao.insertSong(track);
                songDao.close();

                broadcastIntent = new Intent("com.veltevia.lagutanggabandfull.service.AudioDownloadService");
                    broadcastIntent.putExtra("ERROR_DOWNLOAD", 0);
                broadcastIntent.putExtra("COMPLETE_ID", track.getId());
                    track.setDownloadPath(filePath);
                broadcastToApp(broadcastIntent);
                broadcastUpdate();
                }

            } catch (Exception e) {
                // Any exception after the network check, such as a malformed URL or an I/O
                // failure, broadcasts ERROR_DOWNLOAD 2 with the URL and drops the track from the
                // queue; the queue itself is not broadcast again here.
                e.printStackTrace();

                Log.e("DOWNLOAD ERROR", "download error");

                notificationManager.cancel(11556);

                broadcastIntent = new Intent(
                        "com.veltevia.lagutanggabandfull.service.AudioDownloadService");
                broadcastIntent.putExtra("DOWNLOAD_PATH", track.getUrl());
                broadcastIntent.putExtra("ERROR_DOWNLOAD", 2);
                synchronized (pendingTracks) {
                    pendingTracks.remove(track);
                }
                
                broadcastToApp(broadcastIntent);

                try {
                    // Delete the file when there's an error
                    File destinationPath = new File(filePath);
                    // If the failure came before filePath was first set, filePath is null, new
                    // File throws, and the empty catch swallows that.
                    destinationPath.delete();
                } catch (Exception exception) {

                }
            }
        } else {
            synchronized (pendingTracks) {
                pendingTracks.remove(track);
            }
            broadcastUpdate();
        }

    }

    /**
     * Runs on the worker thread for each intent handed to the superclass. It downloads only when
     * the intent carries a track under IntentKeys.indexKey, no cancelled entry matches that
     * track's download path, and SongDao does not report the track's id as downloaded.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent.hasExtra(IntentKeys.indexKey)) {
            currentTrack = (Song) intent.getSerializableExtra(IntentKeys.indexKey);
            if (indexOfUrl(cancelledTracks, currentTrack.getDownloadPath()) < 0) {
                SongDao songDao = new SongDao(this);
                songDao.open();
                boolean isDownloaded = songDao.isDownloaded(currentTrack.getId());
                songDao.close();
                if (!isDownloaded) {
                    downloadTrack(currentTrack);
                } else {
                    // Add to list of cancelled tracks
                    synchronized (cancelledTracks) {
                        // An already-downloaded track is put on the cancelled list and taken off
                        // the queue instead of being fetched again.
                        cancelledTracks.add(currentTrack);
                    }
                    synchronized (pendingTracks) {
                        pendingTracks.remove(currentTrack);
                    }
                }
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Intent broadcastIntent = new Intent("com.veltevia.lagutanggabandfull.service.AudioDownloadService");

    }

    /**
     * Runs on the main thread for each startService call, so it can change both lists while a
     * download runs on the worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String downloadPosition = intent.getExtras().getString("STOP_ID_KEY");

        // A cancel request must carry both STOP_ID_KEY and the track under Data_Mp3_Track. The
        // track is added to the cancelled list for the download loop, and the queued entry with
        // its URL is removed.
        if (intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")) {
            Log.i("CANCEL",""+downloadPosition);
            Song track = (Song) intent.getSerializableExtra("Data_Mp3_Track");
            synchronized (cancelledTracks) {
                cancelledTracks.add(track);
            }
            int id = intent.getExtras().getInt("STOP_ID_KEY");
            // Removes the queued entry that has the cancelled track's URL.
            synchronized (pendingTracks) {
                int index = indexOfUrl(pendingTracks, track.getUrl());
                if (index >= 0) {
                    pendingTracks.remove(index);
                }
            }

            broadcastUpdate();
        }

        // A download request is queued only if no queued track has the same URL; the intent is
        // still handed to onHandleIntent unless it is replaced below.
        if (intent.hasExtra(IntentKeys.indexKey)) {

            currentTrack = (Song) intent.getSerializableExtra(IntentKeys.indexKey);
            synchronized (pendingTracks) {
                if (indexOfUrl(pendingTracks, currentTrack.getUrl()) < 0) {
                    pendingTracks.add(currentTrack);
                }
            }

            Log.i("ADDED", ""+currentTrack.getTitle());
        }

        // Every intent carrying Data_Mp3_Track, cancel requests included, is swapped for one
        // without indexKey, so onHandleIntent does nothing with it.
        if (intent.hasExtra("Data_Mp3_Track")) {
            // The broadcast intent replaces the incoming one and is also what gets passed on below
            intent = new Intent("com.veltevia.lagutanggabandfull.service.AudioDownloadService");

            // Reports the percent together with the last recorded track, which is the running
            // download only if no newer track has been queued since.
            if (currentTrack != null) {
                intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
                intent.putExtra("PERCENT_KEY", downloadPercent);
                broadcastToApp(intent);
            }

            broadcastUpdate();
        }
        // The superclass queues the intent for the worker thread.
        return super.onStartCommand(intent, flags, startId);
    }
}
