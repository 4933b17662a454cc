/*
 * Lists queued songs by title. Tapping a row's button resets that row's progress bar, sends the
 * song and its position to AudioDownloadService, and removes the song from the list. The adapter
 * keeps the caller's own ArrayList, which ArrayAdapter also uses, so that removal changes the
 * caller's list too.
 */
package com.veltevia.laguwayangfull.adapter;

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
import com.veltevia.laguwayangfull.model.Song;
import com.veltevia.laguwayangfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadListAdapter extends ArrayAdapter<Song> implements View.OnClickListener
{
	ArrayList<Song> tracks;
	private int layoutResId;
	private Context context;
	
	public DownloadListAdapter(Context context, int layoutResourceId,ArrayList<Song> data) 
	{
		super(context, layoutResourceId,data);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.tracks = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{ 
		View view = convertView;
		if (view == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(layoutResId, null);	
		}
		Song item = getItem(position);
		TextView txt = (TextView)view.findViewById(R.id.title);
		txt.setText(item.getTitle());
		ImageButton pauseButton = (ImageButton)view.findViewById(com.veltevia.lagustinkybandfull.R.id.btnState) ;
		// The row position is stored as the button's tag so that the single shared click handler
		// can find the song.
		pauseButton.setTag(position);
		pauseButton.setOnClickListener((android.view.View.OnClickListener) this);
		return view;
	}
	
	@Override
	public void onClick(View v) 
	{
		ImageButton view = (ImageButton)v;
		// The tag holds the position from the last bind. After tracks.remove, later rows shift
		// down by one, and notifyDataSetChanged rebinds them so their tags match again.
		int position = (Integer)v.getTag();
		Song currentTrack = tracks.get(position);
		
		ProgressBar progressBar;
		// The progress bar is searched for under the button's direct parent, so both views must
		// sit in the same layout group.
		progressBar = (ProgressBar)((View)view.getParent()).findViewById(com.veltevia.lagustinkybandfull.R.id.download_prg);
        progressBar.setProgress(0);

        Intent intent = new Intent(context,AudioDownloadService.class);
        // The service receives the list position under STOP_ID_KEY and the Song under
        // Data_Mp3_Track. putExtra compiles here only because Song is Parcelable or Serializable.
        intent.putExtra("STOP_ID_KEY", position);
        intent.putExtra("Data_Mp3_Track", tracks.get(position));
        context.startService(intent);
        tracks.remove(position);
        notifyDataSetChanged();
	}
}
