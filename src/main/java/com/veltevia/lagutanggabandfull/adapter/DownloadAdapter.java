/*
 * Lists songs being downloaded, each row with a title and a stop button. A button tap resets that
 * row's progress bar and sends the row index and the song to AudioDownloadService. It then removes
 * the song from the list and redraws.
 */
package com.veltevia.lagutanggabandfull.adapter;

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
import com.veltevia.lagutanggabandfull.model.Song;
import com.veltevia.lagutanggabandfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadAdapter extends ArrayAdapter<Song> implements View.OnClickListener{

	private int layoutResId;
	private Context context;
	/**
	 * Same list object handed to the base adapter, so removing from it removes the row shown.
	 */
	ArrayList<Song> items ;

	public DownloadAdapter(Context context, int layoutResId,ArrayList<Song> items ) {
		super(context, layoutResId, items);	
		this.layoutResId = layoutResId;
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		if(convertView == null)
		{
			final LayoutInflater inflater = 
					(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutResId, null);
		}

		Song item = getItem(position);

		TextView titleView = (TextView)convertView.findViewById(R.id.title);
		titleView.setText(item.getTitle());

		ImageButton stopButton = (ImageButton)convertView.findViewById(com.veltevia.lagustinkybandfull.R.id.btnState);
		// The row position is stored on the button so the one shared click handler can find its
		// song; redraws rebind the tags, keeping them current after a removal.
		stopButton.setTag(position);
		stopButton.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		ImageButton button = (ImageButton)v;
		int tag = (int) v.getTag();
		Song into_item = items.get(tag);

		// The progress bar is found through the button's parent, so both must sit in the same row
		// container.
		View vParent = (View)v.getParent();
		final ProgressBar pgr = (ProgressBar)vParent.findViewById(com.veltevia.lagustinkybandfull.R.id.download_prg);
		pgr.setProgress(0);

		Intent in = new Intent(context, AudioDownloadService.class);
		in.putExtra("STOP_ID_KEY", tag);
		in.putExtra("Data_Mp3_Track", items.get(tag));
		context.startService(in);

		// remove(int) drops the entry at this index, not a matching object.
		items.remove(tag);
		notifyDataSetChanged();
	}

}
