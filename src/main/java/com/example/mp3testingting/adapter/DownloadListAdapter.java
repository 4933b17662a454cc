/*
 * Lists queued downloads, one row per song with a stop button. Each button carries its row
 * position as a tag. A tap looks up the song by that position, resets the row's progress bar and
 * sends AudioDownloadService the index and the song. It then removes the song from tracks, the
 * list handed to the super constructor, and redraws.
 */
package com.example.mp3testingting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.mp3testingting.model.Song;
import com.example.mp3testingting.service.AudioDownloadService;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class DownloadListAdapter extends ArrayAdapter<Song>  implements View.OnClickListener{
    public DownloadListAdapter(Context context, int resource, ArrayList<Song> objects) {
        super(context, resource, objects);
        this.layoutRes = resource;
        this.context = context;
        tracks = objects;
    }

    private int layoutRes;
    private Context context;
    ArrayList<Song> tracks ;
    @SuppressWarnings("all")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root's layout params from the XML are not applied.
            convertView = inflater.inflate(layoutRes, null);
        }

        final Song track = this.getItem(position);

        TextView songTitle = ((TextView) convertView.findViewById(R.id.title));
        songTitle.setText(track.getTitle());

        final ImageButton stopbtn = (ImageButton) convertView.findViewById(R.id.btnState);
        // The tag is the position at bind time. After a removal, notifyDataSetChanged rebinds the
        // rows, so the tags match the shifted list again.
        stopbtn.setTag(position);
        stopbtn.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        ImageButton imgStop = (ImageButton) v;
        int stopndx = (Integer) v.getTag();
        Song item = tracks.get(stopndx);
        // The progress bar is found through the button's direct parent, so in the row layout both
        // views must share that parent.
        ProgressBar prg = (ProgressBar) ((View) v.getParent()).findViewById(R.id.download_prg);
        prg.setProgress(0);
        Intent intent = new Intent(context, AudioDownloadService.class);
        // The index sent is the position before removal; the song is also sent in full, under
        // "Data_Mp3_Track".
        intent.putExtra("STOP_ID_KEY", stopndx);
        intent.putExtra("Data_Mp3_Track", tracks.get(stopndx));
        context.startService(intent);
        tracks.remove(stopndx);
        this.notifyDataSetChanged();
    }
}
