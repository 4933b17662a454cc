/*
 * List adapter for songs waiting to be downloaded, where each row shows the song title and a
 * button. Tapping the button resets that row's progress bar, starts AudioDownloadService with the
 * song and its row position, and removes the song so its row disappears.
 */
package com.veltevia.lagunidjibandfull.adapter;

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
import com.veltevia.lagunidjibandfull.model.Song;
import com.veltevia.lagunidjibandfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadAdapter extends ArrayAdapter<Song> implements View.OnClickListener{
    
    ArrayList<Song> items;
    private int layoutResId;
    private Context context;
    
    public DownloadAdapter(Context c, int res, ArrayList<Song> items) {
        super(c, res, items);
        this.layoutResId = res;
        this.context  = c;
        this.items = items;
    }
    
    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        if(v == null) {
            LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(layoutResId, null);
        }
        
        // The button's tag stores the row position so that the single shared onClick, the adapter
        // itself, can find the song.
        Song p = getItem(position);
        ((TextView) v.findViewById(R.id.title)).setText(p.getTitle());
        ImageButton ib = (ImageButton) v.findViewById(com.veltevia.lagustinkybandfull.R.id.btnState);
        ib.setTag(Integer.valueOf(position));
        ib.setOnClickListener(this);


        return v;
    }

    @Override
    public void onClick(View v) {
    	final ImageButton btn = (ImageButton) v;
    	int position = ((Integer) v.getTag()).intValue();
    	Song track = items.get(position);
    	
		// The progress bar is looked up in the button's parent view, so both must sit in the same
		// row layout.
		ProgressBar prgBar = (ProgressBar) ((View) v.getParent()).findViewById(com.veltevia.lagustinkybandfull.R.id.download_prg);
		prgBar.setProgress(0);
		Intent intent 		= new Intent(context, AudioDownloadService.class);
		intent.putExtra("STOP_ID_KEY", position);
		intent.putExtra("Data_Mp3_Track", items.get(position));
		context.startService(intent);
		// Removal happens after the song is put into the intent; later songs move up one position,
		// and getView gives their buttons the new tags on redraw.
		items.remove(position);
		notifyDataSetChanged();
    }
    
}
