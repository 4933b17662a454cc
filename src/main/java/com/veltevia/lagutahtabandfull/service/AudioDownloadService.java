/*
 * Downloads songs to external storage, one queued intent at a time. onStartCommand runs on the
 * main thread for every start: it records cancellations, queues the song in pendingTracks and
 * replies with status, then the base class hands the intent to onHandleIntent on a worker thread.
 * onHandleIntent checks the database and calls downloadTrack, which streams the file, updates a
 * notification and broadcasts progress, completion, cancellation or errors under one action
 * string. Both threads read and write the two lists, and a cancel reaches a running download
 * because the copy loop rechecks cancelledTracks after every read.
 */
package com.veltevia.lagutahtabandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutahtabandfull.Constants;
import com.veltevia.lagutahtabandfull.activities.DownloadProgressActivity;
import com.veltevia.lagutahtabandfull.database.DownloadDao;
import com.veltevia.lagutahtabandfull.model.Song;
import com.veltevia.lagutahtabandfull.util.AppUtils;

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

    OutputStream outputStream;
    InputStream inputStream;
    Song currentTrack;
    /**
     * Songs whose downloads should stop; the copy loop matches them by URL and removes the entry
     * when it acts on it, so one cancel stops only one download.
     */
    private ArrayList<Song> cancelledTracks = new ArrayList<>();
    /**
     * The queue shown to the UI; entries leave it on completion, cancel or error, and the whole
     * list is broadcast after changes.
     */
    private ArrayList<Song> pendingTracks = new ArrayList<>();

    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    Intent broadcastIntent;
    /**
     * Last percentage computed by the copy loop, re-sent by onStartCommand when a status reply is
     * requested.
     */
    int progress = 0;
    String downloadPath;

    public AudioDownloadService() {
        super("");
    }

    /**
     * Case-insensitive linear search by URL, returning the first match or -1.
     */
    private int indexOfUrl(ArrayList<Song> tracks, String url){
        for (int i=0; i<tracks.size(); i++){
            if (tracks.get(i).getUrl().equalsIgnoreCase(url)){
                return i;
            }
        }
        return -1;
    }

    private void sendUpdateBroadcast(){
        broadcastIntent = new Intent("com.veltevia.lagutahtabandfull.service.AudioDownloadService");
        broadcastIntent.putExtra("Data_Mp3_Track", pendingTracks);
        sendBroadcast(broadcastIntent);
        Log.i("GET", "GETUPDATE");
    }

    /**
     * With no connected network the method returns at once, leaving the song in pendingTracks and
     * sending no broadcast.
     */
    private void downloadTrack(Song song){
        if (AppUtils.isNetworkAvailable(this)) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);

            // Here broadcastIntent is the notification's tap target; later steps overwrite the
            // field with broadcast intents.
            broadcastIntent = new Intent(this, DownloadProgressActivity.class);
            PendingIntent pi = PendingIntent.getActivity(this, 0, broadcastIntent, 0);
            notificationBuilder.setContentTitle("Download " + song.getTitle())
                    .setContentText(getResources().getString(R.string.download_in_progress))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pi);
            // Indeterminate bar until the first chunk arrives; the fixed id 11556 makes every
            // download share and replace one notification.
            notificationBuilder.setProgress(0, 0, true);
            notificationManager.notify(11556, notificationBuilder.build());
            downloadPath = null;

            try {
                URL url = new URL(song.getUrl());
                // This connection only supplies the content length; the bytes are read from a
                // second stream opened by url.openStream below.
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                int fileLength = urlConnection.getContentLength();

                // If the folder is missing and cannot be made, the method ends here with nothing
                // written.
                boolean isFolderCreated = AppUtils.createFolder(getResources().getString(R.string.download_folder));
                if (isFolderCreated) {
                    // download the file
                    inputStream = new BufferedInputStream(url.openStream(), 8192);
                    // A random UUID name means repeated downloads of the same song never overwrite
                    // each other; the path is stored on the song only after success.
                    downloadPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.download_folder) + "/" + UUID.randomUUID().toString();
                    Log.i("tess", downloadPath);
                    outputStream = new FileOutputStream(downloadPath);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while (true) {
                        // read returns -1 at end of stream, otherwise the number of bytes read, at
                        // most 1024.
                        count = inputStream.read(data);

                        //if done...
                        if (count == -1) {
                            notificationBuilder.setContentText(getResources().getString(R.string.download_ok));
                            notificationManager.cancel(11556);
                            //Update the UI
                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();
                            pendingTracks.remove(song);
                            song.setPath(downloadPath);

                            // Recording the song with its local path lets onHandleIntent's
                            // isDownloaded check skip it next time; ERROR_DOWNLOAD 0 with
                            // COMPLETE_ID tells the UI it finished.
                            DownloadDao downloadDao = new DownloadDao(this);
                            downloadDao.open();
                            downloadDao.insertSong(song);
                            downloadDao.close();

                            broadcastIntent = new Intent("com.veltevia.lagutahtabandfull.service.AudioDownloadService");
                            broadcastIntent.putExtra("ERROR_DOWNLOAD", 0);
                            broadcastIntent.putExtra("COMPLETE_ID", song.getId());
                            song.setPath(downloadPath);
                            sendBroadcast(broadcastIntent);
                            sendUpdateBroadcast();
                            return;
                        }

                        // download is interrupted
                        int cancelledIndex = indexOfUrl(cancelledTracks, song.getUrl());
                        if (cancelledIndex >= 0) {
                            cancelledTracks.remove(cancelledIndex);
                            notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
                            notificationManager.cancel(11556);
                            //Update the UI
                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();
                            pendingTracks.remove(song);
                            sendUpdateBroadcast();
                            broadcastIntent = new Intent("com.veltevia.lagutahtabandfull.service.AudioDownloadService");
                            // ERROR_DOWNLOAD 3 marks a user cancel; the break below leads to
                            // deleting the partial file.
                            broadcastIntent.putExtra("ERROR_DOWNLOAD", 3);
                            broadcastIntent.putExtra("DOWNLOAD_PATH", song.getUrl());
                            broadcastIntent.putExtra("PERCENT_KEY", 0);
                            sendBroadcast(broadcastIntent);
                            break;
                        } else {
                            total += count;
                            // publishing the progress....
                            progress = (int) ((total * 100) / fileLength);
                            outputStream.write(data, 0, count);

                            // The notification and a progress broadcast are refreshed for every
                            // chunk, so the UI sees each percentage step.
                            notificationBuilder.setContentText(progress + " %");
                            notificationBuilder.setProgress(100, progress, false);
                            notificationManager.notify(11556, notificationBuilder.build());
                            //Update the UI
                            broadcastIntent = new Intent("com.veltevia.lagutahtabandfull.service.AudioDownloadService");
                            broadcastIntent.putExtra("DOWNLOAD_PATH", song.getUrl());
                            broadcastIntent.putExtra("PERCENT_KEY", progress);
                            sendBroadcast(broadcastIntent);
                        }
                    }

                    // cancelled: remove the partial file
                    try {
                        File file = new File(downloadPath);
                        file.delete();
                    } catch (Exception e2) {

                    }
                }

            } catch (Exception e) {
                // Any URL or I/O failure ends here with ERROR_DOWNLOAD 2; if it happened before
                // the file was created downloadPath is null, new File(null) throws, and the inner
                // catch swallows it.
                e.printStackTrace();
                Log.e("DOWNLOAD ERROR", "download error");
                notificationManager.cancel(11556);
                broadcastIntent = new Intent("com.veltevia.lagutahtabandfull.service.AudioDownloadService");
                broadcastIntent.putExtra("DOWNLOAD_PATH", song.getUrl());
                broadcastIntent.putExtra("ERROR_DOWNLOAD", 2);
                pendingTracks.remove(song);
                sendBroadcast(broadcastIntent);
                try {
                    File file = new File(downloadPath);
                    file.delete();
                }catch (Exception e2){

                }
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Constants.indexKey carries the song to download.
        if (intent.hasExtra(Constants.indexKey)) {
            currentTrack = (Song) intent.getSerializableExtra(Constants.indexKey);

            // file not cancelled?
            if (indexOfUrl(cancelledTracks, currentTrack.getPath()) < 0){
                DownloadDao downloadDao = new DownloadDao(this);
                downloadDao.open();
                boolean exists = downloadDao.isDownloaded(currentTrack.getId());
                downloadDao.close();

                // A song already in the database is not fetched: it is added to cancelledTracks
                // and dropped from the pending queue.
                if (!exists) {
                    downloadTrack(currentTrack);
                }else{
                    cancelledTracks.add(currentTrack);
                    pendingTracks.remove(currentTrack);
                }
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Intent intent2 = new Intent("com.veltevia.lagutahtabandfull.service.AudioDownloadService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //cancel pending
        String cancelledId = intent.getExtras().getString("STOP_ID_KEY");
        // A cancel request carries the song under Data_Mp3_Track and its position in pendingTracks
        // as an int under STOP_ID_KEY; the song goes to cancelledTracks for the worker loop and
        // that position is removed from the queue.
        if (intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")){
            Log.i("CANCEL", cancelledId + "");
            Song cancelledItem = (Song) intent.getSerializableExtra("Data_Mp3_Track");
            cancelledTracks.add(cancelledItem);
            int index = intent.getExtras().getInt("STOP_ID_KEY");
            pendingTracks.remove(index);
            sendUpdateBroadcast();
        }

        // add pending to the list
        if (intent.hasExtra(Constants.indexKey)) {
            currentTrack = (Song) intent.getSerializableExtra(Constants.indexKey);

            // has not been added before
            if (indexOfUrl(pendingTracks, currentTrack.getUrl()) < 0){
                pendingTracks.add(currentTrack);
            }
            Log.i("ADDED", currentTrack.getTitle() + "");
        }

        // Any intent carrying Data_Mp3_Track gets a reply with currentTrack's URL, the current
        // progress and the pending list.
        if (intent.hasExtra("Data_Mp3_Track")){
            intent = new Intent("com.veltevia.lagutahtabandfull.service.AudioDownloadService");
            intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
            intent.putExtra("PERCENT_KEY", progress);
            sendBroadcast(intent);
            sendUpdateBroadcast();
        }

        // When the branch above ran, intent now points at the broadcast intent, which has no
        // indexKey, so onHandleIntent ignores what gets queued here.
        return super.onStartCommand(intent, flags, startId);
    }
}
