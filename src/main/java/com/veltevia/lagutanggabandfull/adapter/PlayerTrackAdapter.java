/*
 * Shows a player's track list with ad banners mixed in. The constructor copies the songs into a
 * private list and inserts null slots; each null slot is drawn as a banner row, and each song row
 * gets a title, an artist and an options menu. Taps are handed to the TrackActionListener with an
 * action code: 3 for the row itself, 1 and 2 for the two menu entries.
 */
package com.veltevia.lagutanggabandfull.adapter;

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
import com.veltevia.lagutanggabandfull.ads.AdsManager;
import com.veltevia.lagutanggabandfull.model.Song;
import com.veltevia.lagutanggabandfull.service.ExoPlayerService;

import java.util.ArrayList;
import java.util.List;

public class PlayerTrackAdapter extends ArrayAdapter<Song> 
{
    private Song currentItem;
	private Context context;
	private int layoutResId;
	private ExoPlayerService playerService;
	/**
	 * Private copy with banner slots; getCount and getItemViewType read this list, not the one
	 * given to the base adapter.
	 */
	private List<Song> items = new ArrayList<Song>();
	private AdsManager banner;
	TrackActionListener listener;
	private Typeface typeface;
	
	public PlayerTrackAdapter(Context context, int layoutResId,
				List<Song> items, ExoPlayerService playerService, 
        		AdsManager banner )
	{
		super(context, layoutResId, items);
		this.context = context;
		this.layoutResId = layoutResId;
		this.playerService = playerService;	
		this.banner = banner;	
		
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");
		
		// A null is added after the songs at input indices 3, 17 and 25. With 30 songs the list
		// grows to 33, with banners at positions 4, 19 and 28; with 10 songs only position 4
		// becomes a banner, giving 11 rows.
		for(int i = 0;i<items.size() ; i++ ){
			Song c = items.get(i);
			this.items.add(c);
			
			 if( i == 3 ){
				this.items.add(null);
			} else if( i == 17 ){
				this.items.add(null);
			} else if( i == 25 ){
				this.items.add(null);
			} 
		}
	}
	
	/**
	 * Receives the action code and song; setListener has to be called before any row is tapped,
	 * since the handlers call it without a null check.
	 */
	public interface TrackActionListener 
	{
		public void onTrackAction(int actionCode, Song item);
	}	
	
	public void setListener( TrackActionListener trackListener){
		listener = trackListener;
	}

	@Override
	public int getItemViewType(final int position) {
		// Null slots are type 1 (banner) and songs type 0; because getViewTypeCount returns 2, a
		// recycled view only comes back for a row of its own type.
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final int type = getItemViewType(position);
		
		ViewHolder holder;
    	if(convertView == null)
    	{
    		LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   		    View inflated;

    	    if (type == 0) { 
    	    	inflated = inflater.inflate(R.layout.lsv_item_album_playlist, null);
    	    } else {
    	    	inflated = inflater.inflate(R.layout.layout_banner, null);
    	    }
    	    
    		// Banner rows get a holder too, so getTag on any recycled view yields a holder.
    		holder = new ViewHolder();
    		inflated.setTag(holder);
      		convertView = inflated;
    	}
    	else
    	{
    		holder = (ViewHolder) convertView.getTag();
    	}		
     	
		// A position past the end of the private list is skipped by this check.
		if(items != null && (position + 1)  <= items.size())
		{
			if( type == 0){

				// currentItem is a field overwritten on each bind; the click handlers read
				// items.get(position) instead of it.
				currentItem = items.get(position);
				
				if( currentItem != null ){
					holder.itemLayout = 
							(RelativeLayout)convertView.findViewById(R.id.rel_item);

					holder.titleView = (TextView) convertView.findViewById(R.id.radio_title);
					holder.titleView.setTypeface(typeface);
					holder.titleView.setText(currentItem.getTitle());

					holder.categoryView =
							(TextView)convertView.findViewById(R.id.radio_category);
					holder.categoryView.setTypeface(typeface);
					holder.categoryView.setText(currentItem.getArtist());

					holder.itemLayout.setOnClickListener (new View.OnClickListener (){
						@SuppressLint("ResourceType")
						@Override
						public void onClick(View v) {
							// position is captured at bind time, so a recycled row reports the
							// song it was last bound to.
							listener.onTrackAction(3, items.get
									(position));
						}
					}); 

					holder.menuButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
					final ViewHolder capturedHolder = holder;

					holder.menuButton.setOnClickListener(new View.OnClickListener (){
						@Override
						public void onClick(View v) {
							PopupMenu popup = new PopupMenu(context, capturedHolder.menuButton);					
							popup.inflate(R.menu.menu_options_player);					
							// The second menu entry is hidden unless the isdownloaded boolean
							// resource is true.
							if(!context.getResources().getBoolean(R.bool.isdownloaded))
							{
								popup.getMenu().findItem(R.id.menu2).setVisible(false);
							}
							popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									switch (item.getItemId()) {
									case R.id.menu1:
										listener.onTrackAction(1
												, items.get(position));
										break;
									case R.id.menu2:
										listener.onTrackAction(2
												, items.get(position));						
									} 
									// Returning false reports the menu click as not consumed.
									return false;
								}
							});
							popup.show();
						}
					});					
				} 		
			} else {
				holder.itemLayout = (RelativeLayout)convertView.
						findViewById(R.id.rel_item);
				// Banner rows carry no song; the ad is placed into the row's container.
				banner.showBanner(holder.itemLayout);
			}
		}
		return convertView;
	}
	
	public class ViewHolder 
	{
		public RelativeLayout itemLayout;
		public TextView  titleView;
		public TextView	 categoryView;
		public ImageButton menuButton;
	}
}
