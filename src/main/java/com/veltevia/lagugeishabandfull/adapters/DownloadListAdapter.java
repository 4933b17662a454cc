/*
 * Shows a download queue in which each row displays a song title and a button tagged with the
 * row's position. Pressing the button resets that row's progress bar and sends the position and
 * song to AudioDownloadService. It then removes the song from the list shared with the superclass
 * and redraws.
 */
package com.veltevia.lagugeishabandfull.adapters;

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
import com.veltevia.lagugeishabandfull.model.Song;
import com.veltevia.lagugeishabandfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadListAdapter extends ArrayAdapter<Song> implements View.OnClickListener {
    private Context context;
    /**
     * Same list object that was passed to the superclass, so a removal here also removes the row
     * that getItem and getCount see.
     */
    ArrayList<Song> items;
    private int layoutResId;

    public DownloadListAdapter(Context context, int layoutResourceId, ArrayList<Song> items) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResId, null);
        }

        Song item = getItem(position);

        TextView txt1 = (TextView) row.findViewById(R.id.title);
        txt1.setText(item.getTitle());

        ImageButton btn = (ImageButton) row
                .findViewById(com.veltevia.lagustinkybandfull.R.id.btnState);
        // The tag is rewritten on each bind, so after a removal shifts rows up, the rebind gives
        // each button its new index.
        btn.setTag(Integer.valueOf(position));
        btn.setOnClickListener(this);

        return row;
    }

    @Override
    public void onClick(View v) {
        ImageButton btn = (ImageButton) v;
        int stopId = (Integer) v.getTag();
        Song file = items.get(stopId);

        // The progress bar is found through the button's parent, so it must sit in the same
        // container as btnState.
        View pv = (View) v.getParent();
        ProgressBar pb = (ProgressBar) pv.findViewById(com.veltevia.lagustinkybandfull.R.id.download_prg);
        pb.setProgress(0);

        Intent service = new Intent(context, AudioDownloadService.class);
        // Example with rows A, B and C: pressing B sends STOP_ID_KEY 1 with song B, the list
        // becomes A and C, and C is rebound at position 1.
        service.putExtra("STOP_ID_KEY", stopId);
        service.putExtra("Data_Mp3_Track", items.get(stopId));
        context.startService(service);
        items.remove(stopId);
        notifyDataSetChanged();
    }
}
