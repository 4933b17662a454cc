/*
 * Shows songs as rows with a title and a button; tapping the button resets the row's progress bar,
 * starts AudioDownloadService for that song and drops the row. getView tags each button with its
 * row position, and onClick reads that tag back to find the song.
 */
package com.veltevia.laguyovieandnunobandfull.adapters;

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
import com.veltevia.laguyovieandnunobandfull.model.Song;
import com.veltevia.laguyovieandnunobandfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadAdapter extends ArrayAdapter<Song> implements View.OnClickListener {

    /**
     * Same list object handed to the superclass, so removing from it changes the rows the adapter
     * shows.
     */
    ArrayList<Song> items;
    private int layoutResId;
    private Context context;

    public DownloadAdapter(Context context, int textViewResourceId, ArrayList<Song> objects) {
        super(context, textViewResourceId, objects);

        this.layoutResId = textViewResourceId;
        this.context = context;
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(layoutResId, null);
        }

        Song item = getItem(position);

        TextView textViewTitle = (TextView) rowView.findViewById(R.id.title);
        textViewTitle.setText(item.getTitle());

        ImageButton btnState = (ImageButton) rowView.findViewById(com.veltevia.lagustinkybandfull.R.id.btnState);
        // The position is stored on the button so the one shared click handler knows which song
        // was tapped; it is rewritten on each bind because recycled rows move.
        btnState.setTag(position);
        btnState.setOnClickListener(this);

        return rowView;
    }

    @Override
    public void onClick(View v) {
        ImageButton imgButton = (ImageButton) v;
        int pos = (int) v.getTag();
        Song item = items.get(pos);

        // The progress bar is looked up among the button's siblings in its parent view.
        View ParentView = (View) v.getParent();
        ProgressBar progressBar = (ProgressBar) ParentView.findViewById(com.veltevia.lagustinkybandfull.R.id.download_prg);
        progressBar.setProgress(0);

        Intent intent = new Intent(context, AudioDownloadService.class);
        intent.putExtra("STOP_ID_KEY", pos);
        intent.putExtra("Data_Mp3_Track", items.get(pos));
        context.startService(intent);

        // Removal comes after the intent is built so pos still points at the tapped song; later
        // rows shift up one and get new tags when notifyDataSetChanged rebinds them.
        items.remove(pos);
        notifyDataSetChanged();
    }
}
