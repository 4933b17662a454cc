/*
 * Shows album playlists in a list with banner-ad rows mixed in. The adapter keeps its own items
 * list, built by setItems, where a null entry stands for a banner slot. getCount, getItemViewType
 * and getView all read this list rather than the one given to the superclass. getView inflates one
 * of two layouts by view type and fills each album row with its name and song count. A row click
 * opens ListAlbumPlaylist_Activity through MainActivity.bannerAd, and an options button opens a
 * popup whose choices 1 or 2 go to the AlbumOptionListener.
 */
package com.example.mp3testingting.adapter;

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

import com.example.mp3testingting.IntentKeys;
import com.example.mp3testingting.activities.ListAlbumPlaylist_Activity;
import com.example.mp3testingting.activities.MainActivity;
import com.example.mp3testingting.model.AlbumPlaylist;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends ArrayAdapter<AlbumPlaylist> {
	private Context context; 
    private int layoutResId;
    /**
     * Holds the last album bound by getView and is overwritten on every content row, so the click
     * handlers reread items.get(position) instead.
     */
    private AlbumPlaylist currentItem;
	private Typeface typeface;
	/**
	 * Receives popup menu choices. It is set through setListener and must be non-null before any
	 * menu item is picked, because it is called without a check.
	 */
	AlbumOptionListener listener;
	private List<AlbumPlaylist> items = new ArrayList<AlbumPlaylist>();
	 
	public AlbumListAdapter(Context context, int layoutResId, List<AlbumPlaylist> albumPlaylists) {
		super(context, layoutResId, albumPlaylists);
		this.context = context;
		this.layoutResId = layoutResId;
		this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
		setItems(albumPlaylists);
	}
	
	public void setListener(AlbumOptionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Rebuilds items from the given list, inserting a null after source indexes 3, 17 and 25. For
	 * 30 albums that gives 33 entries, with banners at positions 4, 19 and 28. Four albums get one
	 * banner at position 4, and fewer than four get none.
	 */
	public void setItems(List<AlbumPlaylist> albumPlaylists) {
		items.clear();
		// null entries mark banner slots after fixed positions
		for (int i = 0; i < albumPlaylists.size(); i++) {
			items.add(albumPlaylists.get(i));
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
	  // Type 0 is an album row and type 1 is a banner row, decided by the null markers. This must
	  // agree with getViewTypeCount so that recycled views come back with the right layout.
	  return items.get(position) != null ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
	  return 2;
	}
	
	@Override
	public int getCount() {
	  // Counts the banner slots too, so the positions passed to getView index into items, not into
	  // the source list.
	  return items.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	 
		AlbumViewHolder vh;
		final int itemViewType = getItemViewType(position);
		// ListView reuses a view only for the same view type, so the holder in a recycled view's
		// tag belongs to that layout.
		if (convertView == null) {
		    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        if (itemViewType == 0) {
	        	convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
	        } else {
	        	convertView = inflater.inflate(R.layout.layout_banner, null);
	        }
	        vh = new AlbumViewHolder();
			convertView.setTag(vh);
		} else {
			vh = (AlbumViewHolder)convertView.getTag();
		}
		
		// A position past the end of items leaves the view returned unbound.
		if (items != null && position+1 <= items.size()) {
			if (itemViewType == 0) {
				currentItem = items.get(position);
				if (currentItem != null) {
					vh.itemView = (RelativeLayout)convertView.findViewById(R.id.rel_item);
					vh.titleView = (TextView)convertView.findViewById(R.id.radio_title);
					vh.titleView.setTypeface(typeface);
					vh.titleView.setText(currentItem.getName());
					
					vh.categoryView = (TextView)convertView.findViewById(R.id.radio_category);
					vh.categoryView.setTypeface(typeface);
					// Shows the song count followed by the word Lagu, so a count of 12 gives "12
					// Lagu".
					vh.categoryView.setText(String.valueOf(currentItem.getSongCount()) + " Lagu");
					
					vh.itemView.setOnClickListener(new View.OnClickListener() {
					     @Override
					     public void onClick(View v) {
					    	 Bundle bundle = new Bundle();
					    	 // Passes the album itself under IntentKeys.contentKey. The cast
					    	 // assumes AlbumPlaylist is Serializable.
					    	 bundle.putSerializable(IntentKeys.contentKey, (Serializable) items.get(position));
					         Intent intent = new Intent(context, ListAlbumPlaylist_Activity.class);
					         intent.putExtras(bundle);
					         // The intent is handed to MainActivity.bannerAd.showAdThenStart
					         // instead of being started here.
					         MainActivity.bannerAd.showAdThenStart(intent);
					     }
					});
					
					// The listener below captures this holder to anchor the popup to this row's
					// button.
					AlbumViewHolder holderCopy = vh;
			 		holderCopy.optionsButton = (ImageButton)convertView.findViewById(R.id.buttonViewOption);
					holderCopy.optionsButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PopupMenu popup = new PopupMenu(context, holderCopy.optionsButton);
							popup.inflate(R.menu.menu_options);
							
							popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									// menu1 maps to option 1 and menu2 to option 2, and any other
									// id is ignored. The album is reread by position when the
									// click happens.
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
									
									// Returns false, so the click is reported as not consumed.
									return false;
								}
								
							});
							popup.show();
						}
					});
					
				}
			} else {
				// Banner rows reuse the rel_item container id and let
				// MainActivity.bannerAd.showBanner fill it.
				vh.itemView = (RelativeLayout)convertView.findViewById(R.id.rel_item);
		    	MainActivity.bannerAd.showBanner(vh.itemView);
			}
		}	
		
		return convertView;
	}
	 
	/**
	 * Stored in the view tag. Its views are found again with findViewById on every bind.
	 */
	public class AlbumViewHolder {
		public TextView titleView;
		public TextView categoryView;
		public RelativeLayout itemView;
		public ImageButton optionsButton;
	}
	
	/**
	 * Popup callback, where indexMenu is 1 or 2 and albumPlaylist is the album in the tapped row.
	 */
	public static interface AlbumOptionListener {
		public void onOptionSelected(int indexMenu, AlbumPlaylist albumPlaylist);
	}
}
