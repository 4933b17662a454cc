/*
 * Lists songs with banner-ad rows mixed in. Each song row both opens PlayerActivity and offers a
 * two-item popup menu. An AdManager passed in starts the player and fills banners, and a
 * TrackOptionListener set through setListener receives the menu choices. The constructor builds
 * items with null banner markers, and getCount, getItemViewType and getView read that list. A song
 * tap sends the full items list and the tapped position, so the player sees the same indexing as
 * this adapter.
 */
package com.example.mp3testingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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

import com.example.mp3testingting.activities.PlayerActivity;
import com.example.mp3testingting.helper.AdManager;
import com.example.mp3testingting.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackMenuAdapter extends ArrayAdapter<Song> {
	private Context context; 
    private int layoutResId;
    /**
     * Holds the last song bound by getView. The handlers reread items.get(position) instead.
     */
    private Song currentItem;
	private Typeface typeface;
	/**
	 * Starts the player via showAdThenStart and fills banner rows via showBanner.
	 */
	private AdManager callback;
	/**
	 * Menu callback. It must be set before a menu item is chosen, because it is called without a
	 * null check.
	 */
	TrackOptionListener listener;
	private List<Song> items = new ArrayList<Song>();
	 
	public TrackMenuAdapter(Context context, int layoutResId, List<Song> songs, AdManager callback) {
		super(context, layoutResId, songs);
		this.context = context;
		this.layoutResId = layoutResId;
		this.callback = callback;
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
	
	public void setListener(TrackOptionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public int getItemViewType(int position) {
	  // Null markers are banner rows (type 1) and songs are type 0. This must stay consistent with
	  // the two types reported below.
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
	 
		TrackMenuViewHolder vh;
		final int itemViewType = getItemViewType(position);
		if (convertView == null) {
		    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        if (itemViewType == 0) {
	        	// Song rows use the album-playlist layout, which provides the buttonViewOption
	        	// button read below.
	        	convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
	        } else {
	        	convertView = inflater.inflate(R.layout.layout_banner, null);
	        }
	        vh = new TrackMenuViewHolder();
			convertView.setTag(vh);
		} else {
			vh = (TrackMenuViewHolder)convertView.getTag();
		}
		
		// A position past the end of items leaves the view unbound.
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
					        // The list keeps its null markers, so Data_Position indexes the same
					        // sequence the player receives.
					        bundle.putSerializable("Data_Mp3_Track", (Serializable) items);
					        Intent intent = new Intent(context, PlayerActivity.class);
					        intent.putExtras(bundle);
					        intent.putExtra("Data_Position", Integer.valueOf(position));
					        // Clears the current task so the player starts as the root of a new
					        // one.
					        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					        callback.showAdThenStart(intent);
					       }
					});
					
					// The button listener captures this holder to anchor the popup on this row's
					// button.
					TrackMenuViewHolder holderCopy = vh;
			 		holderCopy.optionsButton = (ImageButton)convertView.findViewById(R.id.buttonViewOption);
					holderCopy.optionsButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PopupMenu popup = new PopupMenu(context, holderCopy.optionsButton);
							// The popup inflates its own menu resource, but its items are matched
							// by the menu1 and menu2 ids below.
							popup.inflate(R.menu.menu_options_lagu_album);
							
							popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									// menu1 reports option 1 and menu2 option 2, with the song
									// reread at this position. Other ids do nothing.
									switch(item.getItemId()) {
										case R.id.menu1: {
											listener.onOptionSelected(1, items.get(position));
											break;
										}
										case R.id.menu2: {
											listener.onOptionSelected(2, items.get(position));
											break;
										}
									}
									
									// Returning false reports the click as not consumed.
									return false;
								}
								
							});
							popup.show();
						}
					});
				}
			} else {
				vh.itemView = (RelativeLayout)convertView.findViewById(R.id.rel_item);
		    	// Banner rows here use showBanner, not showSmartBanner.
		    	callback.showBanner(vh.itemView);
			}
		}	
		
		return convertView;
	}
	 
	public class TrackMenuViewHolder {
		public TextView titleView;
		public TextView categoryView;
		public RelativeLayout itemView;
		public ImageButton optionsButton;
	}
	
	/**
	 * indexMenu is 1 or 2, and song is the song in the tapped row.
	 */
	public static interface TrackOptionListener {
		public void onOptionSelected(int indexMenu, Song song);
	}
}
