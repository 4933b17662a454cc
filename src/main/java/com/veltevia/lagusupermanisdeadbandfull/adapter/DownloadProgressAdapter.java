/*
 * Lists tracks being downloaded, each with a button that cancels its download. getView stores the
 * row's position in the button's tag; onClick reads it back, zeroes that row's progress bar, sends
 * the index and the track to AudioDownloadService, then removes the track from the list and
 * redraws. The list is the same object handed to the ArrayAdapter superclass, so the removal also
 * changes what the adapter counts and returns.
 */
package com.veltevia.lagusupermanisdeadbandfull.adapter;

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
import com.veltevia.lagusupermanisdeadbandfull.model.Track;
import com.veltevia.lagusupermanisdeadbandfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadProgressAdapter extends ArrayAdapter<Track> implements View.OnClickListener {

	private Context context;
	ArrayList<Track> items;
	private int layoutResId;
	
    public DownloadProgressAdapter(Context context, int layoutResourceId, ArrayList<Track> items) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(layoutResId, null);
         }
		Track item = getItem(position);
		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(item.getTitle());
		
		ImageButton btnState = (ImageButton) v.findViewById(com.veltevia.lagustinkybandfull.R.id.btnState);
		// Rows are recycled, so the tag is rewritten on each bind to keep it equal to the current
		// position.
		btnState.setTag(position);
		btnState.setOnClickListener(this);
		
		return v;
	}

	@Override
	public void onClick(View v) {
		
		ImageButton stopBtn = (ImageButton) v;
		// get position of selected item
		int index = (Integer) v.getTag();
		Track item = items.get(index);
		
		// reset progress bar 
		View parentRow = (View) v.getParent();
		// The progress bar is found through the button's parent row, so the button and bar must
		// share that parent in the layout.
		ProgressBar prgBar = (ProgressBar) parentRow.findViewById(com.veltevia.lagustinkybandfull.R.id.download_prg);
		prgBar.setProgress(0);
		
		Intent intent = new Intent(context, AudioDownloadService.class);
        // The service receives the index under STOP_ID_KEY together with the track itself.
        intent.putExtra("STOP_ID_KEY", index);
        intent.putExtra("Data_Mp3_Track", items.get(index));
        context.startService(intent);
        
        // Removal shifts later tracks down by one, and notifyDataSetChanged rebinds rows so their
        // tags follow; removing index 1 of 3 means the former index 2 is tagged 1 on its next
        // bind.
        items.remove(index);
        notifyDataSetChanged();
		
	}
}
