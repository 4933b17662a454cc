/*
 * Lists Mp3Track entries with banner-ad rows inserted at fixed places, and opens a follow-up
 * screen chosen by each track's link prefix. The constructor copies the tracks into items and adds
 * null banner markers, and getCount, getItemViewType and getView work on that list. On a row
 * click, the link text before the first hyphen selects AlbumShowListActivity for SERVER or
 * ActivityMp3Channel for ARCHIVE. The intent goes to MainActivity.bannerAd.showAdThenStart with a
 * two-element String array under "key".
 */
package com.example.mp3testingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.k;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mp3testingting.activities.ActivityMp3Channel;
import com.example.mp3testingting.activities.AlbumShowListActivity;
import com.example.mp3testingting.activities.MainActivity;
import com.example.mp3testingting.model.Mp3Track;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class ShowListAdapter extends ArrayAdapter<Mp3Track> 
{
	private Context context; 
    private int layoutResId;
    /**
     * Holds the last track bound by getView. The click handlers reread items.get(position)
     * instead.
     */
    private Mp3Track currentItem;
	private k fragmentManager;
	private Typeface typeface;
	private List<Mp3Track> items = new ArrayList<Mp3Track>();
	 
	public ShowListAdapter(Context context, int layoutResId, List<Mp3Track> mp3Tracks, k fragmentManager) {
		super(context, layoutResId, mp3Tracks);
		this.context = context;
		this.layoutResId = layoutResId;
		this.fragmentManager = fragmentManager;
		this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
		// null entries mark banner slots after fixed positions
		for (int i = 0; i < mp3Tracks.size(); i++) {
			items.add(mp3Tracks.get(i));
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
	  // Null entries are banner rows (type 1) and every other entry is a track row (type 0),
	  // matching the two types reported below.
	  return items.get(position) != null ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
	  return 2;
	}
	
	@Override
	public int getCount() {
	  // Includes the banner markers, so the positions passed to getView index items.
	  return items.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	 
		ShowViewHolder vh;
		final int itemViewType = getItemViewType(position);
		// A recycled convertView comes only for a matching view type, so its tag holds the holder
		// made for that layout.
		if (convertView == null) {
		    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        if (itemViewType == 0) {
	        	convertView = inflater.inflate(R.layout.lsv_item_model, null);
	        } else {
	        	convertView = inflater.inflate(R.layout.layout_banner, null);
	        }
	        vh = new ShowViewHolder();
			convertView.setTag(vh);
		} else {
			vh = (ShowViewHolder)convertView.getTag();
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
					    	 // getData[0] is the title and getData[1] is the link with its prefix
					    	 // removed. getData[1] stays null when the prefix is neither SERVER
					    	 // nor ARCHIVE.
					    	 String [] getData = new String[2]; 
					    	 getData[0]= items.get(position).getTitle();
					    	 // Only the part before the first hyphen is compared. For example,
					    	 // "SERVER-abc" gives SERVER, and substring(7) then leaves "abc".
					    	 String [] getCategory = items.get(position).getLink().split("-");
					    	 // strip the "SERVER-" or "ARCHIVE-" prefix
					    	 if(getCategory[0].equals("SERVER"))
					    	 {
						    	 String c = items.get(position).getLink();
					    		 getData[1]= c.substring(7,c.length());
					    	 }
					    	 else 
					    	 if(getCategory[0].equals("ARCHIVE"))
					    	 {
						    	 String c = items.get(position).getLink();
					    		 // For "ARCHIVE-xyz", the eight-character prefix is dropped,
					    		 // leaving "xyz".
					    		 getData[1]= c.substring(8,c.length());
					    	 }
					    	 
					         // A link with any other prefix starts nothing, so the click has no
					         // effect.
					         if(getCategory[0].equals("SERVER"))
					         {
					        	 Intent intent = new Intent(getContext(), AlbumShowListActivity.class);
					        	 intent.putExtra("key", getData);
					        	 MainActivity.bannerAd.showAdThenStart(intent);
					         }
					         else
					        	 if(getCategory[0].equals("ARCHIVE"))
						         {
									Intent intent = new Intent(getContext(), ActivityMp3Channel.class);
									intent.putExtra("key", getData);
									MainActivity.bannerAd.showAdThenStart(intent);
						         }
							
					     }
					});
				}
			} else {
				vh.itemView = (RelativeLayout)convertView.findViewById(R.id.rel_item);
		    	// Banner rows here use showSmartBanner on the rel_item container.
		    	MainActivity.bannerAd.showSmartBanner(vh.itemView);
			}
		}	
		
		return convertView;
	}
	 
	/**
	 * Holds the row views, which are looked up again on every bind.
	 */
	public class ShowViewHolder {
		public TextView titleView;
		public TextView categoryView;
		public RelativeLayout itemView;
	}
}
