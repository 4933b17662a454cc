/*
 * Downloads songs one at a time into a folder on external storage, and reports progress through a
 * notification and broadcasts. onStartCommand runs on the main thread for every start: it adds
 * requested tracks to pendingTracks, records stop requests in stoppedTracks and answers status
 * requests, then passes the intent to the IntentService queue. onHandleIntent then runs on the
 * worker thread and calls downloadTrack. That method streams the file, checks stoppedTracks
 * between chunks, and when the stream ends saves the song with its local path in SongDatabase.
 * Both lists are used from both threads, so each access locks the list itself.
 */
package com.veltevia.laguungubandfull.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguungubandfull.AppConstants;
import com.veltevia.laguungubandfull.activities.DownloadProgressActivity;
import com.veltevia.laguungubandfull.database.SongDatabase;
import com.veltevia.laguungubandfull.model.Song;
import com.veltevia.laguungubandfull.util.AppUtils;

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

    InputStream inputStream;
    OutputStream outputStream;
    /**
     * Last percentage reported by downloadTrack; onStartCommand sends it again when asked for
     * status.
     */
    int percent=0;
    Intent intent;
    Song currentTrack;
    /**
     * Tracks the user asked to stop, matched by URL; the download loop checks this list after
     * every chunk it reads.
     */
    private ArrayList<Song>stoppedTracks=new ArrayList<Song>();
    /**
     * Tracks queued or downloading; broadcastUpdate sends a copy of it, so receivers never hold
     * the live list.
     */
    private ArrayList<Song>pendingTracks=new ArrayList<Song>();
    NotificationManager mNotif;
    NotificationCompat.Builder mBuilder;

    /**
     * Local file written by the current download; it is stored on the Song once the stream ends.
     */
    String filePath;

    public  AudioDownloadService() {

        // IntentService names its worker thread from this string.
        super("");
    }

    /**
     * Case-insensitive URL match that returns the first position, or -1 when no entry matches; it
     * holds the list's lock so the worker and main threads can both call it.
     */
    private int indexOfTrackByUrl(ArrayList<Song> lst, String trackURL){
        int index = -1;
        synchronized (lst) {
            for(int i=0;i<lst.size();i++){
                if(lst.get(i).getUrl().equalsIgnoreCase(trackURL)){
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Sends the pending list under the action string shared by every broadcast here; the copy is
     * taken inside the lock so a concurrent add or remove cannot change it mid-copy.
     */
    private void broadcastUpdate(){
        intent = new Intent("com.veltevia.laguungubandfull.service.AudioDownloadService");
        synchronized (pendingTracks) {
            intent.putExtra("Data_Mp3_Track", new ArrayList<Song>(pendingTracks));
        }
        sendBroadcast(intent);
        Log.i("GET", "GETUPDATE");
    }

    private void downloadTrack(Song t) {
    	// With no connected network the method returns at once: no notification, no broadcast, and
    	// the track stays in pendingTracks.
    	if(AppUtils.isNetworkConnected(this)){
            mNotif = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(this);

            Intent notificationIntent = new Intent(this, DownloadProgressActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            mBuilder.setContentTitle("Download " + t.getTitle())
                    .setContentText(getResources().getString(R.string.download_in_progress))
                    .setSmallIcon(R.drawable.ic_launcher).setContentIntent(contentIntent);

            // The bar is indeterminate until the first chunk gives a percentage; id 11556 is used
            // by every later update and cancel.
            mBuilder.setProgress(0, 0, true);
            mNotif.notify(11556, mBuilder.build());

            try {
                URL url = new URL(t.getUrl());
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // used to show a 0-100% progress
                int lenghtOfFile = conexion.getContentLength();

                // When the folder cannot be made, the else branch returns with no broadcast and no
                // cleanup.
                boolean ok = AppUtils.ensureExternalFolder(getResources().getString(R.string.download_folder));

                if (ok) {

                    inputStream = new BufferedInputStream(url.openStream(),8192);
                    // A random UUID name with no extension, so two downloads of the same song
                    // never write to the same file.
                    filePath =Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.download_folder)+"/" +(UUID.randomUUID().toString());
                    Log.i("tess", filePath);
                    outputStream = new FileOutputStream (filePath);

                    byte data[] = new byte[1024];

                    long total = 0;
                    int count;
                    // Reads up to 1024 bytes at a time; the stop check comes before the write, so
                    // the chunk read when a stop is found is thrown away.
                    while ((count = inputStream.read(data)) != -1) {
                        if(indexOfTrackByUrl(stoppedTracks, t.getUrl())>=0) {
                            mBuilder.setContentText(getResources().getString(R.string.download_cancel));
                            mNotif.cancel(11556);
                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();
                            synchronized (pendingTracks) { pendingTracks.remove(t); }
                            broadcastUpdate();

                            intent = new Intent("com.veltevia.laguungubandfull.service.AudioDownloadService");
                            // ERROR_DOWNLOAD codes sent by this service are 3 for stopped, 0 for
                            // complete and 2 for an exception; a stop also reports 0 percent for
                            // the URL.
                            intent.putExtra("ERROR_DOWNLOAD",3);
                            intent.putExtra("DOWNLOAD_PATH", t.getUrl());
                            intent.putExtra("PERCENT_KEY", 0);
                            sendBroadcast(intent);
                            break;
                        }

                        total += count;
                        // publishing the progress....
                        percent = (int)(total * 100) / lenghtOfFile;

                        outputStream.write(data, 0, count);

                        mBuilder.setContentText(percent+" %");
                        mBuilder.setProgress(100, percent, false);
                        mNotif.notify(11556, mBuilder.build());

                        intent = new Intent("com.veltevia.laguungubandfull.service.AudioDownloadService");
                        // Each progress broadcast carries the URL, so receivers can match it
                        // against their own track.
                        intent.putExtra("DOWNLOAD_PATH", t.getUrl());
                        intent.putExtra("PERCENT_KEY", percent);
                        sendBroadcast(intent);

                    }

                    // the loop only stops before the end of the stream when the download was cancelled
                    if (count == -1) {
                        mBuilder.setContentText(getResources().getString(R.string.download_ok));
                        mNotif.cancel(11556);
                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();
                        synchronized (pendingTracks) { pendingTracks.remove(t); }

                        // The path is set before insertSong so the database row points at the
                        // local file.
                        t.setPath(filePath);
                        SongDatabase sd = new SongDatabase(this);
                        sd.open();
                        sd.insertSong(t);
                        sd.close();

                        intent = new Intent("com.veltevia.laguungubandfull.service.AudioDownloadService");
                        intent.putExtra("ERROR_DOWNLOAD",0);
                        // Completion is keyed by song id, while the other broadcasts carry the
                        // URL.
                        intent.putExtra("COMPLETE_ID", t.getId());
                        t.setPath(filePath);
                        sendBroadcast(intent);

                        broadcastUpdate();
                        return;
                    }
                } else {
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("DOWNLOAD ERROR", "download error");

                mNotif.cancel(11556);
                intent = new Intent("com.veltevia.laguungubandfull.service.AudioDownloadService");
                intent.putExtra("DOWNLOAD_PATH", t.getUrl());
                intent.putExtra("ERROR_DOWNLOAD",2);
                synchronized (pendingTracks) { pendingTracks.remove(t); }
                sendBroadcast(intent);

                try{
                    File f = new File(filePath);
                    f.delete();
                }catch(Exception r){}
                return;
            }

            // remove the partial file of a cancelled download
            try{
                File f = new File(filePath);
                f.delete();
            }catch(Exception r){}
        }
    }

    /**
     * Runs on the worker thread, one intent at a time; intents without indexKey, such as stop
     * requests, do nothing here.
     */
    @Override
    protected void onHandleIntent(Intent i) {
        if(i.hasExtra(AppConstants.indexKey)){
            currentTrack=(Song)i.getSerializableExtra(AppConstants.indexKey);
            // currentTrack.getPath() is looked up among the stopped tracks' URLs; on a match the
            // intent is ignored.
            if(indexOfTrackByUrl(stoppedTracks, currentTrack.getPath())<0) {
                    SongDatabase sd = new SongDatabase(this);
                    sd.open();
                    boolean ck = sd.isDownloaded(currentTrack.getId());
                    sd.close();
                    // A song the database already has under this id is not fetched again; it is
                    // marked stopped and dropped from pending instead.
                    if(!ck) {
                        downloadTrack(currentTrack);
                    }else{
                        synchronized (stoppedTracks) { stoppedTracks.add(currentTrack); }
                        synchronized (pendingTracks) { pendingTracks.remove(currentTrack); }
                    }
                }
            }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Intent i =new Intent("com.veltevia.laguungubandfull.service.AudioDownloadService");
    }

    /**
     * Runs on the main thread before the intent reaches the worker queue, so list changes and
     * broadcasts made here take effect while an earlier download is still running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String s = intent.getExtras().getString("STOP_ID_KEY");
        // A stop request needs both STOP_ID_KEY and the song in Data_Mp3_Track; the song goes into
        // stoppedTracks, and the running loop sees it after its next read.
        if(intent.hasExtra("STOP_ID_KEY")) {
            if (intent.hasExtra("Data_Mp3_Track")) {
                Log.i("CANCEL", s+"");
                Song item = (Song) intent.getSerializableExtra("Data_Mp3_Track");
                synchronized (stoppedTracks) { stoppedTracks.add(item); }
                int id = intent.getExtras().getInt("STOP_ID_KEY");
                synchronized (pendingTracks) { pendingTracks.remove(id); }
                broadcastUpdate();
            }
        }
        if (intent.hasExtra(AppConstants.indexKey)) {
            currentTrack = (Song) intent.getSerializableExtra(AppConstants.indexKey);
            synchronized (pendingTracks) {
                // Repeated requests for the same URL keep a single pending entry.
                if(indexOfTrackByUrl(pendingTracks, currentTrack.getUrl())<0)
                    pendingTracks.add(currentTrack);
            }
            synchronized (stoppedTracks) {
                int stopped;
                // Clears every stopped entry for this URL, so a song requested again is not
                // cancelled by an earlier stop.
                while ((stopped = indexOfTrackByUrl(stoppedTracks, currentTrack.getUrl())) >= 0)
                    stoppedTracks.remove(stopped);
            }
            Log.i("ADDED", currentTrack.getTitle()+"");
        }
        // Data_Mp3_Track also works as a status request: it sends the last percentage for
        // currentTrack and then the pending list.
        if (intent.hasExtra("Data_Mp3_Track")) {
            intent = new Intent("com.veltevia.laguungubandfull.service.AudioDownloadService");
            intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
            intent.putExtra("PERCENT_KEY", percent);
            sendBroadcast(intent);
            broadcastUpdate();
        }
        // super queues the intent for onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }
}
