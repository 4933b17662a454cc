/*
 * Lists tracks waiting for download, each with a state button. Tapping the button resets that
 * row's progress bar and starts AudioDownloadService with the track and its row position. It then
 * removes the track from the list and redraws.
 */
package com.veltevia.lagusheilaon7bandfull.adapters;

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
import com.veltevia.lagusheilaon7bandfull.model.Track;
import com.veltevia.lagusheilaon7bandfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadListAdapter extends ArrayAdapter<Track> implements View.OnClickListener {
    /**
     * Same list object handed to the superclass, so removing from it changes the rows that getItem
     * and getCount see.
     */
    ArrayList<Track> items;
    private int layoutResId;
    private Context context;


    public DownloadListAdapter(Context context, int layoutResourceId, ArrayList<Track> data) {
        super(context, layoutResourceId, data);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = data;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResId, null);
        }

        Track musicFile = getItem(position);
        // R here is the material dialogs library's resource class, so the title id comes from that
        // library while the button and progress bar ids use the app's R.
        final TextView textView = convertView.findViewById(R.id.title);
        textView.setText(musicFile.getTitle());

        final ImageButton view = convertView.findViewById(com.veltevia.lagustinkybandfull.R.id.btnState);
        // The position tag is rewritten on every bind, so after a removal the redrawn buttons
        // carry their new positions.
        view.setTag(position);
        view.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        ImageButton btnv = (ImageButton) v;
        int position = (Integer) v.getTag();
        Track mData = items.get(position);
        // The progress bar must sit in the same direct parent view as the button.
        View rowView = (View) v.getParent();
        final ProgressBar progressBar = rowView.findViewById(com.veltevia.lagustinkybandfull.R.id.download_prg);
        progressBar.setProgress(0);

        Intent intent = new Intent(context,AudioDownloadService.class);
        // The position is read before the removal below, so the service gets the index the track
        // had when it was tapped.
        intent.putExtra("STOP_ID_KEY", position);
        intent.putExtra("Data_Mp3_Track", items.get(position));
        context.startService(intent);

        items.remove(position);
        notifyDataSetChanged();
    }
}
