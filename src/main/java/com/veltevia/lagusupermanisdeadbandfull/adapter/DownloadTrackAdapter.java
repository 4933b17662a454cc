/*
 * Binds downloaded tracks to list rows, with ad banner rows mixed in at fixed points. The
 * constructor builds a padded copy of the tracks with null entries; view type, type count and row
 * count all come from that copy, so nulls render as banners through the AdsManager and tracks as
 * title-and-artist rows. Tapping a track sends the padded list and position towards PlayerActivity
 * through the AdsManager, and the options button opens the download menu whose choices reach the
 * listener set by setListener.
 */
package com.veltevia.lagusupermanisdeadbandfull.adapter;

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
import com.veltevia.lagusupermanisdeadbandfull.activities.PlayerActivity;
import com.veltevia.lagusupermanisdeadbandfull.model.Track;
import com.veltevia.lagusupermanisdeadbandfull.parser.AdsManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadTrackAdapter extends ArrayAdapter<Track> {

	/**
	 * Row view references; they are fetched again with findViewById on each bind.
	 */
	public class ViewHolder {
		public RelativeLayout itemLayout;
		public TextView title;
		public TextView category;
		public ImageButton optionsButton;
	}
			
	private Context context;
	/**
	 * Padded copy in which null marks a banner slot; all positions index this list.
	 */
	private List<Track> items = new ArrayList<Track>();
	private int layoutResId;
	private AdsManager launcher;
	private Track currentItem;
	/**
	 * Null until setListener is called; the popup's menu handler calls it without a check.
	 */
	ItemActionListener listener;
	
	 public interface ItemActionListener {
	        void onItemAction(int id, Track currentItem);
	    }
	
    public DownloadTrackAdapter(Context context, int layoutResourceId, List<Track> items, AdsManager launcher) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.launcher = launcher;
        // With 20 tracks, nulls follow source indexes 3 and 17 and sit at padded positions 4 and
        // 19, giving 22 entries; index 25 only adds one when 26 or more tracks are given.
        for(int i=0;i<items.size();i++){
	          this.items.add(items.get(i));
	          if(i == 3 ){
	        	  this.items.add(null);
	          }else if(i == 17){
	        	  this.items.add(null);
	          }else if(i == 25){
	        	  this.items.add(null);
	          }
	    }
    }

	 public void setListener(ItemActionListener listener) {
	        this.listener = listener;
	    }
	 
	 @Override
     public int getItemViewType(int position) {
         // Returns 0 for a track and 1 for a banner slot, the two types declared by
         // getViewTypeCount.
         return items.get(position) != null ? 0 : 1;
     }
	 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder = null;
		// Choosing the layout by type keeps recycled views matched, since a convertView only comes
		// back for the same type.
		int type = getItemViewType(position);
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			if(type == 0){
				v = vi.inflate(R.layout.lsv_item_album_playlist, null);
			}else{
				v = vi.inflate(R.layout.layout_banner, null);
			}
			
			holder = new ViewHolder();
		    v.setTag(holder);
        } else {
        	holder = (ViewHolder) v.getTag();
        }
		if(items != null){
			// Ignores positions beyond the padded list.
			if (position + 1 <= items.size()) {
				if(type == 0){
				currentItem = items.get(position);
				
				if (currentItem != null) {
					holder.itemLayout = (RelativeLayout) v.findViewById(R.id.rel_item);
					holder.title = (TextView) v.findViewById(R.id.radio_title);
					holder.title.setText(currentItem.getTitle());
					holder.category = (TextView) v.findViewById(R.id.radio_category);
					holder.category.setText(currentItem.getArtist());
					holder.itemLayout.setOnClickListener(new View.OnClickListener() {

	                    @Override
	                    @SuppressLint("ResourceType")
	                    public void onClick(View v) {
	                    	Bundle extras = new Bundle();
	                    	// The list sent includes the banner nulls, matching the padded index
	                    	// sent as Data_Position.
	                    	extras.putSerializable("Data_Mp3_Track", (Serializable) items);
	        				Intent intent = new Intent(context, PlayerActivity.class);
	                    	intent.putExtras(extras);
	                    	intent.putExtra("Data_Position", Integer.valueOf(position));
	                    	// NEW_TASK with CLEAR_TASK launches the player in a new task and
	                    	// removes the current task's activities.
	                    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	                    	// The AdsManager is given the intent instead of this adapter starting
	                    	// the activity.
	                    	launcher.showInterstitial(intent);
	                    }
	                });
					holder.optionsButton = (ImageButton) v.findViewById(R.id.buttonViewOption);
					// Final reference lets the click listener anchor the popup on this row's
					// button.
					final ViewHolder rowHolder = holder;
					holder.optionsButton.setOnClickListener(new View.OnClickListener() {
						
	                    @Override
	                    public void onClick(View v) {
	                    	 PopupMenu popup = new PopupMenu(context, rowHolder.optionsButton);
	                    	 // Same action ids as the album list, but a different menu resource
	                    	 // supplies the entries.
	                    	 popup.inflate(R.menu.menu_options_lagu_download);
	                    	 popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

	                    		     @Override
	                    		     public boolean onMenuItemClick(MenuItem item) {
	                    		         // menu1 becomes action 1 and menu2 action 2, each with
	                    		         // the row's track; false leaves the click unconsumed.
	                    		         switch (item.getItemId()) {
	                    		             case R.id.menu1:
	                    		            	 listener.onItemAction(1, items.get(position));
	                    		            	 break;
	                    		             case R.id.menu2:
	                    		            	 listener.onItemAction(2, items.get(position));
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
				}else{
					// A banner row's container is passed to showBanner each time the row is bound.
					holder.itemLayout = (RelativeLayout) v.findViewById(R.id.rel_item);
					launcher.showBanner(holder.itemLayout);
				}
			}
		}

		return v;

	}
	
	@Override
    public int getViewTypeCount() {
        // Two view types: tracks and banner slots.
        return 2;
    }

	@Override
    public int getCount() {
        // Row count includes the inserted banner slots.
        return items.size();
    }

}
