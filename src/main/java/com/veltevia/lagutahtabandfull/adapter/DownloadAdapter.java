/*
 * Lists songs queued for download, one row per song with a state button. getView stores each row's
 * position in its button tag. onClick reads that tag to find the song, resets the row's progress
 * bar, and starts AudioDownloadService with the song and its position. It then removes the song
 * from the list.
 */
package com.veltevia.lagutahtabandfull.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.R;
import com.veltevia.lagutahtabandfull.model.Song;
import com.veltevia.lagutahtabandfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadAdapter extends ArrayAdapter<Song> implements View.OnClickListener {

    private int layoutId;
    private Context context;
    ArrayList<Song> tracks;

    public DownloadAdapter(Context context, int layoutId, ArrayList<Song> tracks){
        super(context, layoutId, tracks);
        this.layoutId = layoutId;
        this.context = context;
        this.tracks = tracks;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {

        if(convertView==null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView  = inflater.inflate(layoutId, null);
        }

        Song track = getItem(position);

        TextView titleView  = (TextView) convertView.findViewById(R.id.title);
        titleView.setText(track.getTitle());

        //assign position of each ImageButtons
        ImageButton btnChoose   = (ImageButton) convertView.findViewById(com.veltevia.lagustinkybandfull.R.id.btnState);
        // The tag is rewritten on every bind, so a recycled row carries its current position.
        btnChoose.setTag(position);
        btnChoose.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        ImageButton Button = (ImageButton)v;
        int position = (int) v.getTag();
        View parent_view = (View) v.getParent();


        Song current_track = tracks.get(position);
        // The bar is looked up in the button's direct parent, so button and bar must be siblings
        // in the row layout.
        final ProgressBar prg = (ProgressBar) parent_view.findViewById(com.veltevia.lagustinkybandfull.R.id.download_prg);
        prg.setProgress(0);

        Intent intentService = new Intent(context, AudioDownloadService.class);
        // STOP_ID_KEY carries the position as it was at click time, before the removal below
        // shifts later rows.
        intentService.putExtra("STOP_ID_KEY", position);
        intentService.putExtra("Data_Mp3_Track", tracks.get(position));
        context.startService(intentService);

        // The intent already holds the song, so it can be dropped here; notifyDataSetChanged
        // rebinds the rows so the remaining tags match their shifted positions.
        tracks.remove(position);
        notifyDataSetChanged();
    }

}
