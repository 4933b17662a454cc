package com.veltevia.lagupadibandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagupadibandfull.ExtraKeys;
import com.veltevia.lagupadibandfull.activities.DownloadProgressActivity;
import com.veltevia.lagupadibandfull.database.SongDao;
import com.veltevia.lagupadibandfull.i.AppUtils;
import com.veltevia.lagupadibandfull.model.Song;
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
 * A class to support anr free download through notification progress. Implements
 *
 * {@link android.app.IntentService#onHandleIntent(Intent)}
 *
 * {@link android.app.Service#onStart(Intent, int)}
 *
 * {@link android.app.Service#onStartCommand(Intent, int, int)}
 *
 */
public class AudioDownloadService extends IntentService {


    /**
     * Matched by URL on every 1 KB chunk, so adding a track here stops its running download.
     */
    private ArrayList<Song> cancelledTracks = new ArrayList<>();
    /**
     * onStartCommand runs on the main thread and onHandleIntent on the worker thread; both of them
     * change these lists.
     */
    private ArrayList<Song> queuedTracks = new ArrayList<>();



    Intent intent;
    int progress = 0;
    NotificationCompat.Builder notificationBuilder;
    OutputStream outputStream;
    InputStream inputStream;
    Song currentTrack;
    String filePath;
    NotificationManager notificationManager;




    /**
     * Returns the index of an audio in the audios array based on track id url from web
     *
     * @param tracks The list of tracks
     * @param trackUrl  the  of the track to find
     * @return the index or -1 if none was found
     */
    private synchronized int indexOfTrackUrl(ArrayList<Song> tracks, String trackUrl) {
        int index = -1;
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getUrl().equalsIgnoreCase(trackUrl)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private synchronized void broadcastUpdate() {
        // All broadcasts from this service share this action; receivers tell them apart by their
        // extras.
        intent = new Intent("com.veltevia.lagupadibandfull.service.AudioDownloadService");
        intent.putExtra("Data_Mp3_Track", queuedTracks);
        sendBroadcast(intent);
        Log.i("GET", "GETUPDATE");
    }

    /**
     * Downloads an audio file to the external storage directory of the device
     * and stores the path to SQLite.
     * Also attaches a notification to the user to see download progress
     *
     * @param audio the audio to download
     */
    private void downloadTrack(Song audio) {

        if (!AppUtils.isNetworkConnected(this))
            return;


        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);

        // notification intent
        intent = new Intent(this, DownloadProgressActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, 0);

        // notification properties
        notificationBuilder.setContentTitle("Download "+audio.getTitle())
                .setContentText(getResources().getString(R.string.download_in_progress))
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent);
        notificationBuilder.setProgress(0, 0, true);  // indeterminate progress until the percentage is known
        // One fixed notification id is used, so only one download progress notification exists at
        // a time.
        notificationManager.notify(11556, notificationBuilder.build());

        filePath = null;
        try {

            URL url = new URL(audio.getUrl());
            URLConnection conn = url.openConnection();
            conn.connect();
            // total size, used for the progress percentage
            int audioLength = conn.getContentLength();

            // Returns without any broadcast, and the indeterminate notification stays visible.
            if (!AppUtils.createFolder(getResources().getString(R.string.download_folder)))return;

            //source
            inputStream = new BufferedInputStream(url.openStream(), 8192);
            // Output stream to write file
            filePath = Environment.getExternalStorageDirectory()+"/" + getResources().getString(R.string.download_folder) + "/" + UUID.randomUUID().toString();
            Log.i("tess", filePath);
            outputStream = new FileOutputStream(filePath);


            byte data[] = new byte[1024];

            long total = 0;
            int count;
            // Reads in 1 KB chunks even though the stream buffers 8 KB.
            while ((count = inputStream.read(data)) != -1) {

                // managing cancel of download
                if (indexOfTrackUrl(cancelledTracks, audio.getUrl()) >= 0) {
                    notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
                    notificationManager.cancel(11556);
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();

                    synchronized (this) {
                        queuedTracks.remove(audio);
                    }
                    broadcastUpdate();
                    intent = new Intent("com.veltevia.lagupadibandfull.service.AudioDownloadService");
                    // ERROR_DOWNLOAD 3 means cancelled, 2 means failed and 0 means completed.
                    intent.putExtra("ERROR_DOWNLOAD", 3);
                    intent.putExtra("DOWNLOAD_PATH", audio.getUrl());
                    intent.putExtra("PERCENT_KEY", 0);
                    sendBroadcast(intent);

                    // deleting the partial file
                    try{
                        new File(filePath).delete();
                    }catch (Exception ignored){

                    }
                    return;
                }

                total += count;
                // total is a long, so total * 100 does not overflow for large files.
                progress = (int) ((total * 100) / audioLength);

                // Write data to file
                outputStream.write(data, 0, count);
                // show the current progress and the increase in value of the notification progress
                notificationBuilder.setContentText(progress + " %");
                notificationBuilder.setProgress(100, progress, false);
                notificationManager.notify(11556, notificationBuilder.build());

                //  broadcast progress to mp3 playlist
                intent = new Intent("com.veltevia.lagupadibandfull.service.AudioDownloadService");
                intent.putExtra("DOWNLOAD_PATH", audio.getUrl());
                intent.putExtra("PERCENT_KEY", progress);
                sendBroadcast(intent);


            }

            notificationBuilder.setContentText(getResources().getString(R.string.download_ok));
            notificationManager.cancel(11556);

            // flushing output
            outputStream.flush();
            // closing streams
            outputStream.close();
            inputStream.close();
            // Removal uses Song.equals, not the URL match that the rest of the class relies on.
            synchronized (this) {
                queuedTracks.remove(audio);
            }



            // update audio object
            audio.setPath(filePath);

            // save our db
            SongDao songDao = new SongDao(this);
            songDao.open();
            // The path is set before the insert, so the stored row points at the new file.
            songDao.insertSong(audio);
            songDao.close();

            // notify mp3 playlist activity of download completion
            intent = new Intent("com.veltevia.lagupadibandfull.service.AudioDownloadService");
            intent.putExtra("ERROR_DOWNLOAD", 0);
            intent.putExtra("COMPLETE_ID",audio.getId());
            audio.setPath(this.filePath);
            sendBroadcast(intent);

            broadcastUpdate();
        } catch (Exception e) {
            e.printStackTrace();
            // an error occured during download
            Log.e("DOWNLOAD ERROR", "download error");
            // Any failure, including a missing stream, ends up here. The partial file is deleted
            // when filePath is set.
            notificationManager.cancel(11556);

            intent = new Intent("com.veltevia.lagupadibandfull.service.AudioDownloadService");
            intent.putExtra("DOWNLOAD_PATH", audio.getUrl());
            intent.putExtra("ERROR_DOWNLOAD", 2);
            synchronized (this) {
                queuedTracks.remove(audio);
            }
            sendBroadcast(intent);

            // deleting file
            try{
                File targetFile = new File(filePath);
                targetFile.delete();
            }catch (Exception f){

            }
        }
    }


    public AudioDownloadService() {
        // IntentService runs onHandleIntent one intent at a time on a single worker thread.
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // get the range of tracks
        if (intent.hasExtra(ExtraKeys.indexKey)) {

                Song currentTrack =  (Song) intent.getSerializableExtra(ExtraKeys.indexKey);

                if (indexOfTrackUrl(cancelledTracks, currentTrack.getPath()) < 0) {
                    SongDao tracksDAO = new SongDao(this);
                    tracksDAO.open();
                    boolean isDownloaded = tracksDAO.hasDownloadedSong(currentTrack.getId().intValue());
                    tracksDAO.close();

                    // Tracks that are already downloaded are not fetched again. They are marked
                    // cancelled and dropped from the queue.
                    if (!isDownloaded) downloadTrack(currentTrack);
                    else synchronized (this) {
                        cancelledTracks.add(currentTrack);
                        queuedTracks.remove(currentTrack);
                    }
                }



        }


    }



    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Intent mIntent = new Intent("com.veltevia.lagupadibandfull.service.AudioDownloadService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // add the id to the queue for future referral during download
        String stopId = intent.getExtras().getString("STOP_ID_KEY");
        if (intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")) {
            Log.i("CANCEL", stopId + "");
            Song newTrack = (Song) intent.getSerializableExtra("Data_Mp3_Track");
            synchronized (this) {
                cancelledTracks.add(newTrack);
                // The queued entry is looked up by URL, since its position may have changed.
                int musicIndex = indexOfTrackUrl(queuedTracks, newTrack.getUrl());
                if (musicIndex >= 0) queuedTracks.remove(musicIndex);
            }
            broadcastUpdate();
        }
        // when a queued track is added to the download queue

        if (intent.hasExtra(ExtraKeys.indexKey) ) {

            currentTrack = (Song) intent.getSerializableExtra(ExtraKeys.indexKey);

            // The URL check keeps the same track from being queued twice.
            synchronized (this) {
                if (indexOfTrackUrl(queuedTracks, currentTrack.getUrl()) < 0) {
                    queuedTracks.add(currentTrack);
                }
            }

            Log.i("ADDED", currentTrack.getTitle() + "");


        }

        // send the current progress and queue
        if (intent.hasExtra("Data_Mp3_Track")) {
            // Reports the progress of the most recently added track, not necessarily the one being
            // downloaded.
            if (currentTrack != null) {
                intent = new Intent("com.veltevia.lagupadibandfull.service.AudioDownloadService");
                intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
                intent.putExtra("PERCENT_KEY", this.progress);
                sendBroadcast(intent);
            }
            broadcastUpdate();
        }

        // The parent call hands the intent to the worker thread, which later calls onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

}
