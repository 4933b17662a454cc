/*
 * Lists songs queued for download, each row showing a title and a button. A tap on the button
 * resets that row's progress bar and starts AudioDownloadService with the song and its position.
 * It then removes the song from the shared list, so the row disappears.
 */
package com.veltevia.laguungubandfull.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguungubandfull.model.Song;
import com.veltevia.laguungubandfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadAdapter extends ArrayAdapter<Song> implements View.OnClickListener {
    private int layoutRes;
    private Context context;
    ArrayList<Song> items;


    public DownloadAdapter(Context context, int layoutResource, ArrayList<Song> files) {
        super(context, layoutResource,  files);
        layoutRes = layoutResource;
        this.context = context;
        this.items = files;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(layoutRes,null);
        }

        Song file = getItem(position);


        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(file.getTitle());

        final ImageButton btnDl = (ImageButton) convertView.findViewById(R.id.btnState);
        // The row's current position is stored on the button at every bind, because recycled rows
        // are reused for other positions.
        btnDl.setTag(Integer.valueOf(position));
        btnDl.setOnClickListener(this);


        return convertView;
    }

    @Override
    public void onClick(final View v) {

        final ImageButton btn = (ImageButton) v;
        // The position is read back from the tag and serves both as the service's stop key and for
        // looking up the song. After the removal, later songs move up one place and get new tags
        // on the next redraw.
        final int index = (int) v.getTag();
        final Song file = items.get(index);
        View parentView = (View) v.getParent();
        ProgressBar proggressBar = (ProgressBar) parentView.findViewById(R.id.download_prg);
        proggressBar.setProgress(0);
        Intent intent = new Intent(context, AudioDownloadService.class);
        intent.putExtra("STOP_ID_KEY", index);
        intent.putExtra("Data_Mp3_Track",items.get(index));
        context.startService(intent);
        items.remove(index);
        notifyDataSetChanged();

    }

}
