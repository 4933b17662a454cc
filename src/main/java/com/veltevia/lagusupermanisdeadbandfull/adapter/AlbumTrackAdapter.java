/*
 * Binds tracks to list rows and splices ad banner rows in at fixed points. The constructor copies
 * the given tracks into its own list and inserts null entries after some of them; getItemViewType,
 * getViewTypeCount and getCount all read that padded list, so each null becomes a banner row and
 * each track a title-and-artist row. Tapping a track row packs the whole padded list and the
 * tapped position into an intent for PlayerActivity and hands it to the AdsManager. The options
 * button opens a popup whose two entries go to the listener given through setListener.
 */
package com.veltevia.lagusupermanisdeadbandfull.adapter;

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

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagusupermanisdeadbandfull.activities.PlayerActivity;
import com.veltevia.lagusupermanisdeadbandfull.model.Track;
import com.veltevia.lagusupermanisdeadbandfull.parser.AdsManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumTrackAdapter extends ArrayAdapter<Track> {

	/**
	 * Holds a row's views; getView looks its fields up again on every bind instead of only when
	 * the row is inflated.
	 */
	public class ViewHolder {
		public RelativeLayout itemLayout;
		public TextView title;
		public TextView category;
		public ImageButton optionsButton;
	}
			
	private Context context;
	private Typeface typeface;
	/**
	 * Padded copy of the tracks in which null marks a banner slot; every position seen by getView
	 * indexes this list, not the list passed to the constructor.
	 */
	private List<Track> items = new ArrayList<Track>();
	private int layoutResId;
	private AdsManager launcher;
	private Track currentItem;
	/**
	 * Receives popup menu choices; it is null until setListener is called, so that call must come
	 * before any menu entry is tapped.
	 */
	ItemActionListener listener;
	
	 public interface ItemActionListener {
	        void onItemAction(int id, Track currentItem);
	    }
	
    public AlbumTrackAdapter(Context context, int layoutResourceId, List<Track> items, AdsManager launcher) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.launcher = launcher;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");
        // Worked example: with 30 tracks, nulls follow source indexes 3, 17 and 25 and land at
        // padded positions 4, 19 and 28, giving 33 entries; with 3 or fewer tracks no null is
        // added.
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
        // Type 0 is a track row and 1 a banner slot; both must stay below getViewTypeCount.
        return items.get(position) != null ? 0 : 1;
    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder = null;
		// The type is read before inflating so a new view gets the matching layout; because two
		// types are declared, a recycled convertView arrives with the same type, so its tagged
		// holder fits the layout.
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
			// Skips binding for any position past the end of the padded list.
			if (position + 1 <= items.size()) {
				if(type == 0){
				currentItem = items.get(position);
				
				if (currentItem != null) {
					holder.itemLayout = (RelativeLayout) v.findViewById(R.id.rel_item);
					holder.title = (TextView) v.findViewById(R.id.radio_title);
					holder.title.setTypeface(typeface);
					holder.title.setText(currentItem.getTitle());
					holder.category = (TextView) v.findViewById(R.id.radio_category);
					holder.category.setTypeface(typeface);
					holder.category.setText(currentItem.getArtist());
					holder.itemLayout.setOnClickListener(new View.OnClickListener() {

	                    @Override
	                    @SuppressLint("ResourceType")
	                    public void onClick(View v) {
	                    	// The whole padded list is sent, nulls included, so Data_Position
	                    	// refers to the same index space the player receives.
	                    	Bundle extras = new Bundle();
	                    	extras.putSerializable("Data_Mp3_Track", (Serializable) items);
	        				Intent intent = new Intent(context, PlayerActivity.class);
	                    	intent.putExtras(extras);
	                    	intent.putExtra("Data_Position", Integer.valueOf(position));
	                    	// Starts the player in a fresh task and clears the activities of the
	                    	// existing one.
	                    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	                    	// The intent is handed to the AdsManager rather than started here.
	                    	launcher.showInterstitial(intent);
	                    }
	                });
					holder.optionsButton = (ImageButton) v.findViewById(R.id.buttonViewOption);
					// Final copy lets the anonymous listener anchor the popup on this row's
					// button.
					final ViewHolder rowHolder = holder;
					holder.optionsButton.setOnClickListener(new View.OnClickListener() {
						
	                    @Override
	                    public void onClick(View v) {
	                    	 PopupMenu popup = new PopupMenu(context, rowHolder.optionsButton);
	                    	 popup.inflate(R.menu.menu_options_lagu_album);
	                    	 popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

	                    		     @Override
	                    		     public boolean onMenuItemClick(MenuItem item) {
	                    		         // Menu entries map to action ids 1 and 2 with this row's
	                    		         // track; returning false reports the event as not
	                    		         // consumed.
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
					// Banner rows pass their rel_item container to showBanner on every bind.
					holder.itemLayout = (RelativeLayout) v.findViewById(R.id.rel_item);
					launcher.showBanner(holder.itemLayout);
				}
			}
		}
		return v;

	}
	
	@Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns.
        return 2;
    }

	@Override
	public int getCount() {
		// Counted from the padded list so each banner slot gets its own row.
		return items.size();
	}

}
