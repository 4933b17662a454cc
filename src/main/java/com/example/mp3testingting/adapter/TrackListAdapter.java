/*
 * Lists songs with banner-ad rows mixed in, and opens PlayerActivity when a song is tapped. The
 * static MainActivity.bannerAd handles both ads and navigation. The constructor copies the songs
 * into items with null markers after fixed positions, and getCount, getItemViewType and getView
 * all work from that list, not the superclass's. A tap passes the whole items list plus the tapped
 * position.
 */
package com.example.mp3testingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.k;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mp3testingting.activities.MainActivity;
import com.example.mp3testingting.activities.PlayerActivity;
import com.example.mp3testingting.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends ArrayAdapter<Song> {
	private Context context; 
    private int layoutResId;
    /**
     * Holds the last song bound by getView. The click handlers reread by position instead.
     */
    private Song currentItem;
	private k fragmentManager;
	private Typeface typeface;
	private List<Song> items = new ArrayList<Song>();
	 
	public TrackListAdapter(Context context, int layoutResId, List<Song> songs, k fragmentManager) {
		super(context, layoutResId, songs);
		this.context = context;
		this.layoutResId = layoutResId;
		this.fragmentManager = fragmentManager;
		this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
		// null entries mark banner slots after fixed positions
		for (int i = 0; i < songs.size(); i++) {
			items.add(songs.get(i));
			if (i == 3) {
				items.add(null);
			} else if (i == 17) {
				items.add(null);
			} else if (i == 25) {
				items.add(null);
			} 
		}
	}
	
	@Override
	public int getItemViewType(int position) {
	  // Type 0 is for songs and type 1 for banner markers. The count of two below keeps recycled
	  // layouts matched to their type.
	  return items.get(position) != null ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
	  return 2;
	}
	
	@Override
	public int getCount() {
	  return items.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	 
		TrackViewHolder vh;
		final int itemViewType = getItemViewType(position);
		// New views are inflated per type. Recycled views keep their holder in the tag.
		if (convertView == null) {
		    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        if (itemViewType == 0) {
	        	convertView = inflater.inflate(R.layout.lsv_item_model, null);
	        } else {
	        	convertView = inflater.inflate(R.layout.layout_banner, null);
	        }
	        vh = new TrackViewHolder();
			convertView.setTag(vh);
		} else {
			vh = (TrackViewHolder)convertView.getTag();
		}
		
		// Positions beyond the end of items are returned without binding.
		if (items != null && position+1 <= items.size()) {
			if (itemViewType == 0) {
				currentItem = items.get(position);
				if (currentItem != null) {
					vh.itemView = (RelativeLayout)convertView.findViewById(R.id.rel_item);
					vh.titleView = (TextView)convertView.findViewById(R.id.radio_title);
					vh.titleView.setTypeface(typeface);
					vh.titleView.setText(currentItem.getTitle());
					
					vh.categoryView = (TextView)convertView.findViewById(R.id.radio_category);
					vh.categoryView.setTypeface(typeface);
					vh.categoryView.setText(currentItem.getCategory());
					
					vh.itemView.setOnClickListener(new View.OnClickListener() {
					     @SuppressLint("ResourceType")
						@Override
					     public void onClick(View v) {
					        Bundle bundle = new Bundle();
					        // The list sent still contains the null markers, which keeps
					        // Data_Position aligned with it.
					        bundle.putSerializable("Data_Mp3_Track", (Serializable) items);
					        Intent intent = new Intent(context, PlayerActivity.class);
					        intent.putExtras(bundle);
					        // For example, tapping the first song after the first banner sends
					        // position 5.
					        intent.putExtra("Data_Position", Integer.valueOf(position));
					        // Clears the existing task so the player becomes the root of a new
					        // one.
					        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					        MainActivity.bannerAd.showAdThenStart(intent);
					       }
					});
				}
			} else {
				vh.itemView = (RelativeLayout)convertView.findViewById(R.id.rel_item);
		    	// Banner rows use showSmartBanner on the rel_item container.
		    	MainActivity.bannerAd.showSmartBanner(vh.itemView);
			}
		}	
		
		return convertView;
	}
	 
	/**
	 * Holder kept in the view tag. Its views are found again on each bind.
	 */
	public class TrackViewHolder {
		public TextView titleView;
		public TextView categoryView;
		public RelativeLayout itemView;
	}
}
