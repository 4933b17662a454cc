/*
 * Downloads audio tracks one at a time on the IntentService worker thread. Each file gets a random
 * name under the external download folder and is recorded through SongDao. onStartCommand runs on
 * the main thread before each intent is queued: it records stop requests, adds the track to
 * queuedTracks and rebroadcasts status. onHandleIntent later checks cancelledTracks and the
 * database before downloadTrack streams the file. Progress, completion, cancel and error states go
 * out as broadcasts on one action string and through one notification with id 11556. Both threads
 * share the cancelledTracks and queuedTracks lists.
 */
package com.veltevia.lagunidjibandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagunidjibandfull.ExtraKeys;
import com.veltevia.lagunidjibandfull.activities.DownloadProgressActivity;
import com.veltevia.lagunidjibandfull.database.SongDao;
import com.veltevia.lagunidjibandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagunidjibandfull.util.AppUtils;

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
     * Written by both onStartCommand and onHandleIntent, so the status report in onStartCommand
     * reads whichever track was set last.
     */
    Song currentTrack;


    /**
     * Reused for every broadcast and for the notification's target activity; each use builds a
     * fresh Intent before filling extras.
     */
    Intent intent;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;

    OutputStream outputStream;
    InputStream inputStream;
    /**
     * Tracks the user stopped, plus tracks onHandleIntent found already downloaded. downloadTrack
     * polls it by URL between reads. Entries are only ever added, never removed.
     */
    private ArrayList<Song> cancelledTracks=new ArrayList<>();
    /**
     * Waiting or running downloads, kept free of duplicate URLs by onStartCommand; broadcastTracks
     * sends the whole list.
     */
    private ArrayList<Song> queuedTracks=new ArrayList<>();
    /**
     * Percent of the latest download. It keeps its last value after a download ends, so
     * onStartCommand can still report it.
     */
    int downloadedPercent=0;
    /**
     * Target file of the current download, read by the cancel and error paths to delete the
     * partial file.
     */
    String filePath;


    public AudioDownloadService() {
        super("");
    }


    /**
     * Linear search comparing each song's URL with path, ignoring case. Returns the first matching
     * index, or -1 when nothing matches, e.g. on an empty list.
     */
    private int findTrackIndex(ArrayList<Song> lTrack, String path){
        int index =-1;
        for(int i=0; i<lTrack.size(); i++){
            if(lTrack.get(i).getUrl().equalsIgnoreCase(path)){
                index=i;
                break;
            }
        }
        return index;
    }

    /**
     * Sends the whole queuedTracks list under Data_Mp3_Track on the service's action string, so
     * listeners can redraw the queue; it overwrites the intent field.
     */
    private void broadcastTracks(){
        intent=new Intent("com.veltevia.lagunidjibandfull.service.AudioDownloadService");
        intent.putExtra("Data_Mp3_Track",queuedTracks);
        sendBroadcast(intent);
        Log.i("GET","GETUPDATE");
    }


    /**
     * Streams one track to disk and reports its state. With no connected network it does nothing
     * at all, so the track stays in queuedTracks and no broadcast is sent.
     */
    private void downloadTrack(Song track) {
        if(AppUtils.isNetworkAvailable(AudioDownloadService.this)) {
            notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);
            intent = new Intent(this, DownloadProgressActivity.class);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notificationBuilder.setContentTitle("Download " + track.getTitle())
                    .setContentText(getResources().getString(R.string.download_in_progress))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pIntent);
            // Indeterminate bar until the first chunk yields a percent.
            notificationBuilder.setProgress(0, 0, true);
            notificationManager.notify(11556, notificationBuilder.build());

            // forget the previous download's path so a failure cannot delete that file
            filePath = null;
            try {
                URL url = new URL(track.getUrl());
                URLConnection connection = url.openConnection();
                connection.connect();

                // Content length in bytes, or -1 if the server gives none; it is the divisor for
                // the percent below.
                int lengthOfFile = connection.getContentLength();
                // The transfer runs only when the download folder exists or could be created.
                if (AppUtils.createDirectory(getResources().getString(R.string.download_folder))) {
                    // A second stream is opened from the URL; the earlier connect() serves only to
                    // read the length.
                    inputStream = new BufferedInputStream(url.openStream(), 8192);
                    // A random UUID name keeps two downloads of the same track from writing to one
                    // file.
                    filePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.download_folder) + "/" + UUID.randomUUID().toString();
                    Log.i("tess", filePath);
                    outputStream = new FileOutputStream(filePath);

                    byte data[] = new byte[1024];

                    long total = 0;

                    int count;
                    while ((count = inputStream.read(data)) != -1) {
                        // Checked after each read of up to 1024 bytes and before that chunk is
                        // written, so a stop takes effect within one chunk.
                        if (findTrackIndex(cancelledTracks, track.getUrl()) >= 0) {
                            notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
                            notificationManager.cancel(11556);
                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();
                            queuedTracks.remove(track);
                            this.broadcastTracks();
                            intent = new Intent("com.veltevia.lagunidjibandfull.service.AudioDownloadService");
                            // ERROR_DOWNLOAD 3 marks a cancel, 2 a failure and 0 a finished
                            // download; a cancel also resets PERCENT_KEY to 0.
                            intent.putExtra("ERROR_DOWNLOAD", 3);
                            intent.putExtra("DOWNLOAD_PATH", track.getUrl());
                            intent.putExtra("PERCENT_KEY", 0);
                            sendBroadcast(intent);

                            //delete the cancelled partial file
                            try {
                                File downloadedFile = new File(filePath);
                                downloadedFile.delete();
                            } catch (Exception err) {

                            }
                            return;
                        }
                        total += count;

                        // Whole-number percent of bytes received: with lengthOfFile 5,000,000 and
                        // total 2,500,000 this gives 50. total is a long, so total * 100 stays
                        // exact for large files.
                        downloadedPercent = (int) ((total * 100) / lengthOfFile);
                        outputStream.write(data, 0, count);
                        notificationBuilder.setContentText(downloadedPercent + " %");
                        notificationBuilder.setProgress(100, downloadedPercent, false);

                        // The notification and a progress broadcast go out for every chunk read,
                        // keyed by the track URL.
                        notificationManager.notify(11556, notificationBuilder.build());
                        intent = new Intent("com.veltevia.lagunidjibandfull.service.AudioDownloadService");
                        intent.putExtra("DOWNLOAD_PATH", track.getUrl());
                        intent.putExtra("PERCENT_KEY", downloadedPercent);
                        sendBroadcast(intent);

                    }
                    notificationBuilder.setContentText(getResources().getString(R.string.download_ok));
                    notificationManager.cancel(11556);

                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    // The track leaves the queue before it is stored, and setPath makes the Song
                    // given to insertSong carry the local file path.
                    queuedTracks.remove(track);
                    track.setPath(filePath);

                    SongDao songDao = new SongDao(this);
                    songDao.open();
                    songDao.insertSong(track);
                    songDao.close();


                    intent = new Intent("com.veltevia.lagunidjibandfull.service.AudioDownloadService");
                    intent.putExtra("ERROR_DOWNLOAD", 0);
                    // Completion is keyed by track id, unlike the other broadcasts, which use the
                    // URL.
                    intent.putExtra("COMPLETE_ID", track.getId());
                    track.setPath(filePath);
                    sendBroadcast(intent);
                    broadcastTracks();

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("DOWNLOAD ERROR", "download error");
                notificationManager.cancel(11556);

                intent = new Intent("com.veltevia.lagunidjibandfull.service.AudioDownloadService");
                intent.putExtra("DOWNLOAD_PATH", track.getUrl());
                intent.putExtra("ERROR_DOWNLOAD", 2);
                queuedTracks.remove(track);
                sendBroadcast(intent);

                //delete temporary downloaded file
                try {
                    // filePath is still null when the failure came before the file was named; new
                    // File(null) then throws and the inner catch absorbs it.
                    File downloadedFile = new File(filePath);
                    downloadedFile.delete();
                } catch (Exception err) {

                }
            }
        }
    }



    /**
     * Runs on the worker thread, one intent at a time in arrival order. A track downloads only if
     * findTrackIndex finds its path among no cancelled URLs and the database does not report its
     * id as downloaded. An already downloaded track is instead added to cancelledTracks and
     * removed from the queue.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if(intent.hasExtra(ExtraKeys.indexKey)) {
            currentTrack = (Song) intent.getSerializableExtra(ExtraKeys.indexKey);

            if (findTrackIndex(cancelledTracks, currentTrack.getPath()) < 0) {
                SongDao db = new SongDao(this);
                db.open();
                boolean isDownloaded = db.isDownloaded(currentTrack.getId());
                db.close();
                if (!isDownloaded) {
                    downloadTrack(currentTrack);
                } else {
                    cancelledTracks.add(currentTrack);
                    queuedTracks.remove(currentTrack);
                }
            }
        }
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        new Intent("com.veltevia.lagunidjibandfull.service.AudioDownloadService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The String value serves only the log line in the stop branch.
        String param=intent.getExtras().getString("STOP_ID_KEY");

        // Three independent branches follow: a stop request, a new track and a status request. One
        // intent can trigger more than one of them.
        if (intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track") ) {
            Log.i("CANCEL", "" + param);
            Song track = (Song) intent.getSerializableExtra("Data_Mp3_Track");
            cancelledTracks.add(track);
            // STOP_ID_KEY is read here as the int index in queuedTracks of the track to drop.
            int position = intent.getExtras().getInt("STOP_ID_KEY");
            queuedTracks.remove(position);
            this.broadcastTracks();
        }

        if(intent.hasExtra(ExtraKeys.indexKey)) {
            currentTrack = (Song) intent.getSerializableExtra(ExtraKeys.indexKey);
            // A URL already queued is not added again, but the intent is still handed to the base
            // class, so onHandleIntent runs for it a second time.
            if(findTrackIndex(queuedTracks,currentTrack.getUrl())<0) {
                queuedTracks.add(currentTrack);
            }
            Log.i("ADDED",""+currentTrack.getTitle());
        }

        // Any intent carrying Data_Mp3_Track, including a stop request, also gets the last known
        // percent of currentTrack and the queue.
        if(intent.hasExtra("Data_Mp3_Track")) {
            if (currentTrack != null) {
                intent = new Intent("com.veltevia.lagunidjibandfull.service.AudioDownloadService");
                intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
                intent.putExtra("PERCENT_KEY", downloadedPercent);
                sendBroadcast(intent);
            }
            this.broadcastTracks();
        }

        // The base class queues every intent for onHandleIntent; stop requests without indexKey
        // are ignored there.
        return super.onStartCommand(intent, flags, startId);
    }



}
