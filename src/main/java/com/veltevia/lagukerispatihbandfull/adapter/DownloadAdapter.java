/*
 * Shows one row per song in a download list and lets each row's button cancel that song. getView
 * puts the title in the row and stores the row position as the button's tag. onClick reads the tag
 * back, zeroes the row's progress bar, and sends AudioDownloadService an intent with that position
 * and the song. It then drops the song from the list and redraws. The base adapter and items hold
 * the same list, so this removal is what shrinks the visible rows.
 */
package com.veltevia.lagukerispatihbandfull.adapter;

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
import com.veltevia.lagukerispatihbandfull.model.Song;
import com.veltevia.lagukerispatihbandfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadAdapter extends ArrayAdapter<Song> implements View.OnClickListener {

    private int layoutResId;
    private Context context;
    ArrayList<Song> items;

    /** Adapter over the tracks being downloaded; each row's button stops its download.
     */
    public DownloadAdapter(Context context, int resource, ArrayList<Song> objects) {
        super(context, resource, objects);
        layoutResId = resource;
        this.context = context;
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResId, null);
        }

        Song item = getItem(position);
        TextView title = (TextView) row.findViewById(R.id.title);
        title.setText(item.getTitle());


        ImageButton imageButton = (ImageButton) row.findViewById(com.veltevia.lagustinkybandfull.R.id.btnState);
        // The tag is reset on every bind, so after a removal and redraw it again matches the row's
        // current index.
        imageButton.setTag(position);
        imageButton.setOnClickListener(this);

        return row;
    }

    @Override
    public void onClick(final View v) {
        View vParentRow = (View) v.getParent();

        final ImageButton imageButton = (ImageButton) v;

        final int id = (Integer) v.getTag();

        final Song item = items.get(id);

        // The progress bar is looked up in the button's direct parent, so the row layout must keep
        // both as siblings.
        final ProgressBar downloadProgress = (ProgressBar) vParentRow.findViewById(com.veltevia.lagustinkybandfull.R.id.download_prg);

        downloadProgress.setProgress(0);

        final Intent intent = new Intent(context, AudioDownloadService.class);
        intent.putExtra("STOP_ID_KEY", id);
        intent.putExtra("Data_Mp3_Track", items.get(id));

        context.startService(intent);

        // id is an int, so this removes by index rather than by object, and every later song
        // shifts down one place.
        items.remove(id);

        this.notifyDataSetChanged();

    }

}
