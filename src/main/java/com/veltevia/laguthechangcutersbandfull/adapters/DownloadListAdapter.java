/*
 * Lists songs being downloaded, each with a title and a stop button. The adapter shares the given
 * list with its superclass, so removing a song in onClick shrinks what the ListView shows. A stop
 * tap resets the row's progress bar, starts AudioDownloadService with the row index and the song,
 * then drops the song and refreshes the list.
 */
package com.veltevia.laguthechangcutersbandfull.adapters;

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
import com.veltevia.laguthechangcutersbandfull.model.Song;
import com.veltevia.laguthechangcutersbandfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadListAdapter extends ArrayAdapter<Song> implements View.OnClickListener {
    private int layoutResource;
    ArrayList<Song>tracks;
    private Context context;

    public DownloadListAdapter(Context context, int layoutResource, ArrayList<Song> tracks) {
        super(context, layoutResource,tracks);
        this.layoutResource=layoutResource;
        this.context=context;
        this.tracks=tracks;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView==null){
            LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=inflater.inflate(layoutResource,null);
        }
        final Song track=getItem(position);
        TextView name=(TextView)convertView.findViewById(R.id.title);
        ImageButton stop= (ImageButton) convertView.findViewById(com.veltevia.lagustinkybandfull.R.id.btnState);
        name.setText(track.getTitle());
        // The tag holds the position at bind time; after a removal and notifyDataSetChanged rows
        // rebind, so with three songs stopping row 1 makes the former row 2 carry tag 1.
        stop.setTag(position);
        stop.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        ImageButton imageview = (ImageButton)view;
        int tag = (Integer)view.getTag();
        Song track=tracks.get(tag);
        // The progress bar is looked up in the button's direct parent, so the row layout must keep
        // both in the same container.
        View parentRow = (View) view.getParent();
        ProgressBar progresbar = (ProgressBar)parentRow.findViewById(com.veltevia.lagustinkybandfull.R.id.download_prg);
        progresbar.setProgress(0);
        Intent intent=new Intent(context, AudioDownloadService.class);
        intent.putExtra("STOP_ID_KEY",tag);
        intent.putExtra("Data_Mp3_Track",tracks.get(tag));
        context.startService(intent);
        // The song is read and sent before removal, since removing shifts every later index down
        // by one; the int cast picks remove(index) over remove(Object).
        tracks.remove((int)tag);
        notifyDataSetChanged();
    }
}
