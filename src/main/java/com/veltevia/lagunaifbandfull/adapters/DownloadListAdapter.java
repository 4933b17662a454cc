/*
 * Lists queued songs with a button on each row; pressing it hands that song to
 * AudioDownloadService and drops the row. getView stores the row position as the button's tag, so
 * the single shared click handler knows which song was chosen.
 */
package com.veltevia.lagunaifbandfull.adapters;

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
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadListAdapter extends ArrayAdapter<Song> implements View.OnClickListener {
	
	private Context context;
	private int layoutRes;
	ArrayList<Song> tracks;

	public DownloadListAdapter(Context context, int resource, ArrayList<Song> tracks) {
		super(context, resource, tracks);
		this.layoutRes = resource;
		this.context = context;
		this.tracks = tracks;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (null == view) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(layoutRes, null);
		}

		Song item = getItem(position);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(item.getTitle());

		ImageButton btn = (ImageButton) view.findViewById(R.id.btnState);
		btn.setTag(Integer.valueOf(position));
		btn.setOnClickListener(this);

		return view;
	}

	public void onClick(View view) {

		// The tag set in getView, unboxed to an int so that remove(tag) below removes by index,
		// not by object.
		int tag = (Integer) view.getTag();
		Song track = this.tracks.get(tag);
		// The progress bar is looked up in the button's parent, so it must sit in the same row
		// container as btnState.
		ProgressBar progressBar = (ProgressBar) ((View) view.getParent()).findViewById(R.id.download_prg);
		progressBar.setProgress(0);
		Intent intent = new Intent(this.context, AudioDownloadService.class);
		// The adapter position is sent as the stop id; the service finds the track by its URL.
		intent.putExtra("STOP_ID_KEY", tag);
		intent.putExtra("Data_Mp3_Track", track);
		this.context.startService(intent);
		// tracks is the list given to the ArrayAdapter constructor, so removing from it shrinks
		// the adapter; later rows shift down by one, and notifyDataSetChanged rebinds them with
		// new tags.
		this.tracks.remove(tag);
		this.notifyDataSetChanged();

	}

}
