/*
 * Lists songs queued for download, each row showing the song title and a start button whose tag
 * holds the row position. A tap uses that tag to find the Song, resets the row's progress bar,
 * starts AudioDownloadService with the position and the Song as extras, then removes the Song from
 * the list and redraws.
 */
package com.veltevia.laguradjabandfull.adapter;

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
import com.veltevia.laguradjabandfull.model.Song;
import com.veltevia.laguradjabandfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadListAdapter extends ArrayAdapter<Song> implements View.OnClickListener{

    private Context context;
    private int layoutRes;
    /**
     * The same list handed to ArrayAdapter, so removing from it changes what the adapter shows.
     */
    ArrayList<Song> tracks;
	
	public DownloadListAdapter(Context context, int layoutRes, ArrayList<Song> tracks) {
		super(context, layoutRes, tracks);
		this.layoutRes = layoutRes;
		this.context = context;
		this.tracks = tracks;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutRes, null);
        }
        Song track = this.getItem(position);
        TextView lblTitle = (TextView) convertView.findViewById(R.id.title);
        lblTitle.setText(track.getTitle());
        
        ImageButton btnStart = (ImageButton) convertView.findViewById(com.veltevia.lagustinkybandfull.R.id.btnState);
        // The tag is set on every bind because a recycled row can stand for a different position
        // each time.
        btnStart.setTag(position);

        btnStart.setOnClickListener(this);
        return convertView;
    }

	@Override
	public void onClick(View v) {
		ImageButton btnCurrent = (ImageButton) v;
        int currentButtonRowID = (int) v.getTag();
        Song item = tracks.get(currentButtonRowID);
        // The progress bar is found through the button's direct parent, so the layout must keep
        // btnState and download_prg under the same parent view.
        View vRow = (View) v.getParent();
        ProgressBar pStatus = (ProgressBar) vRow.findViewById(com.veltevia.lagustinkybandfull.R.id.download_prg);
        pStatus.setProgress(0);

        Intent intent = new Intent(context, AudioDownloadService.class);
        intent.putExtra("STOP_ID_KEY", currentButtonRowID);
		intent.putExtra("Data_Mp3_Track", tracks.get(currentButtonRowID));
		context.startService(intent);
		// After removal, later rows shift up by one and are rebound with new position tags by
		// notifyDataSetChanged.
		tracks.remove(currentButtonRowID);
		this.notifyDataSetChanged();
     }
}
