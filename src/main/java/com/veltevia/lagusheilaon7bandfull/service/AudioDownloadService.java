/*
 * Downloads audio tracks to external storage one at a time and reports their state through
 * broadcasts. onStartCommand runs on the main thread for each start request: it updates
 * downloadQueue and skippedTracks, answers status requests, and then passes the intent to
 * IntentService. IntentService calls onHandleIntent on its single worker thread, in order.
 * onHandleIntent skips tracks already saved in DownloadedSongDao and calls downloadTrack, which
 * streams the URL into a file and records finished tracks in the database. Both threads share the
 * two lists, so every change to them is made under the service's lock.
 */
package com.veltevia.lagusheilaon7bandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagusheilaon7bandfull.IntentKeys;
import com.veltevia.lagusheilaon7bandfull.activities.DownloadProgressActivity;
import com.veltevia.lagusheilaon7bandfull.db.DownloadedSongDao;
import com.veltevia.lagusheilaon7bandfull.model.Track;
import com.veltevia.lagusheilaon7bandfull.util.AppUtils;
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
     * The track most recently handed in by onStartCommand or onHandleIntent. Both threads write
     * it, and status replies read its URL.
     */
    Track currentTrack;
    Intent intent;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    String filePath;
    /**
     * Percentage of the running download. The worker loop writes it, and status replies from
     * onStartCommand echo it.
     */
    int progress=0;
    InputStream inputStream;
    OutputStream outputStream;
    /**
     * Tracks that were cancelled or are already in the database. The download loop polls this list
     * by URL so it can stop early.
     */
    private ArrayList<Track> skippedTracks = new ArrayList<Track>();
    /**
     * Tracks requested but not yet finished; broadcastProgress sends the whole list to listeners.
     */
    private ArrayList<Track> downloadQueue = new ArrayList<Track>();

    public AudioDownloadService() {
        super("");
    }

    /**
     * Matches URLs case-insensitively and returns the first index, or -1. Both lists are therefore
     * looked up by URL, not by Track identity.
     */
    private synchronized int indexOfTrackByUrl(ArrayList<Track> list, String url){
        for (int i=0; i<list.size();i++){
            if (list.get(i).getUrl().equalsIgnoreCase(url)){
                return i;
            }
        }return -1;
    }

    /**
     * Every status message uses the class name as its action, so one receiver filter catches
     * queue, progress, error and completion broadcasts.
     */
    private synchronized void broadcastProgress(){
        Intent intent = new Intent(AudioDownloadService.class.getName());
        intent.putExtra("Data_Mp3_Track", downloadQueue);
        sendBroadcast(intent);
        Log.i("GET", "GETUPDATE");
    }

    /**
     * Updates notification 11556 and broadcasts PERCENT_KEY after each chunk. ERROR_DOWNLOAD is 3
     * on cancel, 0 on success and 2 on any exception. Nothing happens when no network is connected
     * or the folder can't be created.
     */
    private void downloadTrack(Track trackData){
        if (AppUtils.isNetworkAvailable(this)){

            notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);
            intent = new Intent(this, DownloadProgressActivity.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notificationBuilder.setContentTitle("Download "+trackData.getTitle())
                    .setContentText(getResources().getString(R.string.download_in_progress))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pendingIntent);

            // The bar is indeterminate until the first chunk arrives. Because the id is fixed,
            // each later notify replaces this notification.
            notificationBuilder.setProgress(0, 0, true);
            notificationManager.notify(11556, notificationBuilder.build());

            try {
                URL url = new URL(trackData.getUrl());
                URLConnection connection = url.openConnection();
                connection.connect();
                int fileSize = connection.getContentLength();

                if (AppUtils.createDirectory(getResources().getString(R.string.download_folder))){

                    // The body is read from a second stream opened on the URL; the first
                    // connection supplies only the content length.
                    inputStream = new BufferedInputStream(url.openStream(), 8192);
                    // A random UUID file name keeps downloads of tracks with the same title from
                    // overwriting each other.
                    filePath = Environment.getExternalStorageDirectory()+"/"
                            +getResources().getString(R.string.download_folder)+"/"
                            +UUID.randomUUID().toString();
                    Log.i("tess", filePath);
                    outputStream = new FileOutputStream(filePath);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;

                    while ((count = inputStream.read(data)) != -1) {
                        // The skip list is checked after each read and before the write, so a
                        // cancel takes effect within one 1024-byte chunk and that chunk is not
                        // saved.
                        if (indexOfTrackByUrl(skippedTracks, trackData.getUrl())>=0){

                            notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
                            notificationManager.cancel(11556);

                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();

                            synchronized (this) { downloadQueue.remove(trackData); }
                            broadcastProgress();

                            intent = new Intent(AudioDownloadService.class.getName());
                            intent.putExtra("ERROR_DOWNLOAD", 3);
                            intent.putExtra("DOWNLOAD_PATH", trackData.getUrl());
                            intent.putExtra("PERCENT_KEY", 0);
                            sendBroadcast(intent);

                            // a cancelled download leaves no partial file behind
                            try {
                                File downloadFile = new File(filePath);
                                downloadFile.delete();
                            }catch (Exception e1){

                            }
                            return;
                        }

                        total += count;
                        // For example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
                        progress= (int)(100*total)/fileSize;
                        outputStream.write(data, 0, count);

                        notificationBuilder.setContentText(progress+" %");
                        notificationBuilder.setProgress(100, progress, false);
                        notificationManager.notify(11556, notificationBuilder.build());

                        intent = new Intent(AudioDownloadService.class.getName());
                        intent.putExtra("DOWNLOAD_PATH", trackData.getUrl());
                        intent.putExtra("PERCENT_KEY", progress);

                        sendBroadcast(intent);
                    }

                    // the whole stream has been read
                    notificationBuilder.setContentText(getResources().getString(R.string.download_ok));
                    notificationManager.cancel(11556);

                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    // The track is dequeued before the database insert, so the final
                    // broadcastProgress no longer lists it.
                    synchronized (this) { downloadQueue.remove(trackData); }

                    // The path is set before insertTrack so the stored row points at the saved
                    // file.
                    trackData.setDownloadPath(filePath);
                    DownloadedSongDao downloadedSongDao = new DownloadedSongDao(this);
                    downloadedSongDao.open();
                    downloadedSongDao.insertTrack(trackData);
                    downloadedSongDao.close();

                    intent = new Intent(AudioDownloadService.class.getName());
                    intent.putExtra("ERROR_DOWNLOAD", 0);
                    intent.putExtra("COMPLETE_ID", trackData.getId());
                    trackData.setDownloadPath(filePath);
                    sendBroadcast(intent);
                    broadcastProgress();
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.e("DOWNLOAD ERROR", "download error");
                notificationManager.cancel(11556);
                intent = new Intent(AudioDownloadService.class.getName());
                intent.putExtra("DOWNLOAD_PATH", trackData.getUrl());
                intent.putExtra("ERROR_DOWNLOAD", 2);
                synchronized (this) { downloadQueue.remove(trackData); }
                sendBroadcast(intent);
                try {
                    File downloadFile = new File(filePath);
                    downloadFile.delete();
                }catch (Exception e1){

                }
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (workIntent.hasExtra(IntentKeys.indexKey)){
            currentTrack = (Track)workIntent.getSerializableExtra(IntentKeys.indexKey);
            // Runs on the worker thread, after onStartCommand has already queued the track. A
            // match in skippedTracks here means nothing is fetched.
            if(indexOfTrackByUrl(skippedTracks, currentTrack.getDownloadPath())<0){
                DownloadedSongDao downloadedSongDao = new DownloadedSongDao(this);
                downloadedSongDao.open();
                boolean isDownloaded=downloadedSongDao.isDownloaded(currentTrack.getId());
                downloadedSongDao.close();
                // A track whose id is already in the database is not downloaded again; it is
                // marked skipped and removed from the queue instead.
                if (!isDownloaded){
                    downloadTrack(currentTrack);
                }else {
                    synchronized (this) {
                        skippedTracks.add(currentTrack);
                        downloadQueue.remove(currentTrack);
                    }
                }
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        final Intent mavIntent = new Intent(AudioDownloadService.class.getName());

    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent.getExtras();
        String stopId = bundle.getString("STOP_ID_KEY");
        // A stop request adds the track to skippedTracks, which ends its running download, and
        // removes its entry from the queue.
        if(intent.hasExtra("STOP_ID_KEY")){
            if(intent.hasExtra("Data_Mp3_Track")){
                Log.i("CANCEL",""+ stopId);
                Track data = (Track)intent.getSerializableExtra("Data_Mp3_Track");
                skippedTracks.add(data);
                int stopIndex = indexOfTrackByUrl(downloadQueue, data.getUrl());
                if (stopIndex>=0){
                    downloadQueue.remove(stopIndex);
                }
                broadcastProgress();
            }
        }

        // Queueing a track clears every skip entry with its URL, so a cancelled track can be
        // downloaded later. The loop also removes duplicates left by repeated stop requests.
        if (intent.hasExtra(IntentKeys.indexKey)){
            currentTrack = (Track)intent.getSerializableExtra(IntentKeys.indexKey);
            if (indexOfTrackByUrl(downloadQueue, currentTrack.getUrl())<0){
                downloadQueue.add(currentTrack);
            }
            int skippedIndex;
            while ((skippedIndex = indexOfTrackByUrl(skippedTracks, currentTrack.getUrl()))>=0){
                skippedTracks.remove(skippedIndex);
            }
            Log.i("ADDED",   "" + currentTrack.getTitle());
        }

        // A request that carries Data_Mp3_Track is answered with the current track's progress and
        // then the full queue.
        if (intent.hasExtra("Data_Mp3_Track")){
            if (currentTrack != null){
                intent = new Intent(AudioDownloadService.class.getName());
                intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
                intent.putExtra("PERCENT_KEY", progress);
                sendBroadcast(intent);
            }
            broadcastProgress();
        }
        // The current value of intent is queued for onHandleIntent; the branch above may have
        // replaced it.
        return super.onStartCommand(intent, flags, startId);
    }
}
