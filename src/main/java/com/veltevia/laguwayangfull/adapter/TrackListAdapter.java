/*
 * Adapts a song list for browsing, with the same banner-slot padding as the player list. A row tap
 * puts the whole padded list and the tapped position into an intent for PlayerActivity and hands
 * that intent to AdsManager.showInterstitial. The options button opens a download menu whose two
 * entries reach a TrackOptionListener as codes 1 and 2. Null entries become banner rows filled by
 * AdsManager.showBanner.
 */
package com.veltevia.laguwayangfull.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguwayangfull.activities.PlayerActivity;
import com.veltevia.laguwayangfull.ads.AdsManager;
import com.veltevia.laguwayangfull.model.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends ArrayAdapter<Song> {
	private Context context;
    private int layoutResId;
    private List<Song> tracks = new ArrayList<Song>();
	private Song currentTrack;
	private AdsManager playbackNavigator;
	TrackOptionListener optionListener;
	
	public TrackListAdapter(Context context, int layoutResourceId, List<Song> data, AdsManager playbackNavigator) {
		super(context, layoutResourceId, data);
		
		this.context = context;
		this.layoutResId = layoutResourceId;
		this.playbackNavigator = playbackNavigator;
		// null entries mark the banner slots after items 3, 17 and 25
		for (int i = 0; i < data.size(); i++) 
		{
			// A null is appended after the songs at indices 3, 17 and 25. For example, 5 songs
			// become 6 entries: songs at positions 0 to 3, a banner at 4, and the fifth song at 5.
			tracks.add(data.get(i));
			if (i == 3) 
			{
				tracks.add(null);
			} 
			else if (i == 17) 
			{
				tracks.add(null);
			}
			else if (i == 25) 
			{
				tracks.add(null);
			}
		}
	}
	public void setOptionListener(TrackOptionListener listener) 
	{
		this.optionListener = listener;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return tracks.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is a song row and type 1 an inserted banner slot; both values must stay below
		// getViewTypeCount.
		return tracks.get(position) != null ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);
		View view = convertView;
		final TrackViewHolder viewHolder;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (itemType==0) 
			{
				view = inflater.inflate(R.layout.lsv_item_album_playlist, null);
			} else {
				view = inflater.inflate(R.layout.layout_banner, null);
			}
			viewHolder = new TrackViewHolder();
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (TrackViewHolder) view.getTag();
		}
		if (tracks == null) return view;
		if (position + 1 > tracks.size())
			return view;
		if (itemType == 0) 
		{

			// currentTrack is overwritten on every bind, so the click handlers below use
			// tracks.get(position) rather than this field.
			currentTrack = tracks.get(position);

			if (currentTrack == null)
				return view;

			viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);

			viewHolder.title = (TextView) view.findViewById(R.id.radio_title);
			viewHolder.title.setText(currentTrack.getTitle());
			viewHolder.category = (TextView) view.findViewById(R.id.radio_category);
			viewHolder.category.setText(currentTrack.getArtist());
			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("ResourceType")
				public void onClick(View v)
				{
					Bundle bundle = new Bundle();
					// The padded list, nulls included, goes into the bundle, and Data_Position is
					// the padded index, so the receiver must index that same padded list. The
					// Serializable cast holds because tracks is created as an ArrayList.
					bundle.putSerializable("Data_Mp3_Track",(Serializable)tracks);
					Intent start = new Intent(context,PlayerActivity.class);
					start.putExtras(bundle);
					start.putExtra("Data_Position", Integer.valueOf(position));
					// NEW_TASK combined with CLEAR_TASK finishes the activities already in the
					// target task, so Back from the player does not come back to this list.
					start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					playbackNavigator.showInterstitial(start);
					
				}
				
			});
			viewHolder.optionsButton = (ImageButton) view.findViewById(R.id.buttonViewOption);
			viewHolder.optionsButton.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v)
				{
					PopupMenu popup = new PopupMenu(context, viewHolder.optionsButton);
					popup.inflate(R.menu.menu_options_lagu_download);
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() 
					{
						@Override
						public boolean onMenuItemClick(MenuItem item) 
						{
							switch (item.getItemId()) 
							{
							case R.id.menu1:
								// menu1 and menu2 map to codes 1 and 2, and any other item is
								// ignored. optionListener must be set before the menu is used.
								optionListener.onOptionSelected(1,tracks.get(position));
								break;
							case R.id.menu2:
								optionListener.onOptionSelected(2,tracks.get(position));
								break;
							default:
								break;
							}
							return false;
						}
					});
					
					popup.show();
				}
			});
		} 
		else 
		{
			viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
			// On every bind, including recycled rows, banner rows ask AdsManager to put a banner
			// into the rel_item group of layout_banner.
			playbackNavigator.showBanner(viewHolder.itemLayout);
		}
		return view;
	}

	public class TrackViewHolder {
		public RelativeLayout itemLayout;
		public TextView title;
		public TextView category;
		public ImageButton optionsButton;
	}
	public interface TrackOptionListener 
	{
		void onOptionSelected(int optionId,Song track);
	}
}
