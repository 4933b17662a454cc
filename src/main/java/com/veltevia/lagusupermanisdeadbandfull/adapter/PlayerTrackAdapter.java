/*
 * Binds the player's track queue to list rows, with ad banner rows placed at fixed points. The
 * constructor copies the tracks into a padded list with null entries that getItemViewType,
 * getViewTypeCount and getCount all read, so nulls become banner rows shown by the AdsManager and
 * tracks become title-and-artist rows in a font loaded from assets. Tapping a track row and
 * choosing a popup menu entry both report to the listener from setListener, with action ids 3, 1
 * and 2. The second menu entry is hidden when the isdownloaded boolean resource is false.
 */
package com.veltevia.lagusupermanisdeadbandfull.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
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
import com.veltevia.lagusupermanisdeadbandfull.model.Track;
import com.veltevia.lagusupermanisdeadbandfull.parser.AdsManager;
import com.veltevia.lagusupermanisdeadbandfull.service.ExoPlayerService;

import java.util.ArrayList;
import java.util.List;

public class PlayerTrackAdapter extends ArrayAdapter<Track> {

	/**
	 * References to a row's views, looked up afresh on every bind.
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
	 * Padded track list where null marks a banner slot; positions passed to the listener index
	 * this list.
	 */
	private List<Track> items = new ArrayList<Track>();
	private int layoutResId;
	private AdsManager layoutHandler;
	private Track currentItem;
	/**
	 * Must be set through setListener before rows are tapped, since both the row and the menu
	 * handlers call it.
	 */
	ItemActionListener listener;
	private ExoPlayerService playerService;
	
	 public interface ItemActionListener {
	        void onItemAction(int id, Track currentItem);
	    }
	
    public PlayerTrackAdapter(Context context, int layoutResourceId, List<Track> items, ExoPlayerService playerService, AdsManager layoutHandler) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.playerService = playerService;
        this.layoutHandler = layoutHandler;
        // One typeface per adapter, applied to title and artist of every track row.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");
        // For 30 tracks the inserted nulls land at padded positions 4, 19 and 28, for 33 rows;
        // fewer than 4 tracks produce no banners.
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
         // Track rows are type 0 and banner slots type 1.
         return items.get(position) != null ? 0 : 1;
     }
	 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder = null;
		// The type picks the layout for new views, and the two declared types keep recycled views
		// on the matching layout.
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
			// Binding happens only for positions inside the padded list.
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
	                    	// A row tap is reported as action 3 with the tapped track, leaving
	                    	// what to do with it to the listener.
	                    	listener.onItemAction(3, items.get(position));
	                    }
	                });
					holder.optionsButton = (ImageButton) v.findViewById(R.id.buttonViewOption);
					// Final alias so the popup can anchor on this row's options button.
					final ViewHolder rowHolder = holder;
					holder.optionsButton.setOnClickListener(new View.OnClickListener() {
						
	                    @Override
	                    public void onClick(View v) {
	                    	 PopupMenu popup = new PopupMenu(context, rowHolder.optionsButton);
	                    	 popup.inflate(R.menu.menu_options_player);
	                    	 // When isdownloaded is false the menu2 entry is hidden, so only
	                    	 // action 1 can be chosen.
	                    	 if (!context.getResources().getBoolean(R.bool.isdownloaded))
	    		        	 {
	                    		 popup.getMenu().findItem(R.id.menu2).setVisible(false);
	    		        	 }
	                    	 popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

	                    		     @Override
	                    		     public boolean onMenuItemClick(MenuItem item) {
	                    		         // menu1 maps to action 1 and menu2 to action 2; returning
	                    		         // false marks the click as not consumed.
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
					// Banner rows hand their rel_item container to the AdsManager on each bind.
					holder.itemLayout = (RelativeLayout) v.findViewById(R.id.rel_item);
					layoutHandler.showBanner(holder.itemLayout);
				}
			}
		}

		return v;

	}
	
	@Override
    public int getViewTypeCount() {
        // Two view types, tracks and banners.
        return 2;
    }

	@Override
    public int getCount() {
        // Counted from the padded list so banner slots are rows too.
        return items.size();
    }

}
