/*
 * Shows Song rows with banner rows mixed in, laid out like album rows with an options button, and
 * uses the AdManager from the constructor for ads and launching. The constructor pads items with a
 * null after source indices 3, 17 and 25, and every row method reads that padded list. A tap sends
 * the padded list and the tapped position to PlayerActivity. The options button opens a popup
 * whose two entries are forwarded to optionsListener with the row's song.
 */
package com.veltevia.lagustinkybandfull.adapter;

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
import com.veltevia.lagustinkybandfull.activities.PlayerActivity;
import com.veltevia.lagustinkybandfull.util.AdManager;
import com.veltevia.lagustinkybandfull.model.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackOptionsAdapter extends ArrayAdapter<Song> {

	private int resourceId;
	private Context context;
	private List<Song> items = new ArrayList<Song>();
	
	private Typeface typeface;
	
	/**
	 * Called without a null check, so setOptionsListener must run before any popup entry is
	 * picked.
	 */
	TrackOptionsListener optionsListener;

	/**
	 * Used for banner rows and for launching the player, so it must be non-null.
	 */
	private AdManager launcher;
	
	public TrackOptionsAdapter(Context context, int resource, List<Song> objects, AdManager launcher) {
		super(context, resource, objects);
		this.context = context;
		this.resourceId = resource;
		this.launcher = launcher;
		
		typeface = Typeface.createFromAsset(context.getAssets(),"fonts/hemi.ttf");

		// Example: 18 songs become 20 entries, with banner slots at positions 4 and 19.
		for(int i=0;i<objects.size();i++){
			
			items.add(objects.get(i));
			
			if(i==3){ 
				//banner slots go after items 3, 17 and 25
				items.add(null);
			}
			else if(i== 17){ 
				items.add(null);
			}
			else if(i== 25){ 
				items.add(null);
			}
			
		}
	
	}
	
	public interface TrackOptionsListener{
		public void onOptionSelected(int option, Song track);
	}
	
	public void setOptionsListener(TrackOptionsListener listener){
		optionsListener = listener;
	}

	@Override
	public int getItemViewType(int position) {
		// Null means banner (type 1), so getView picks layout_banner for it; anything else is type
		// 0.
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
	public View getView(final int position, View cnvtView, ViewGroup prnt) {

		final int type = getItemViewType(position);
		TrackOptionsViewHolder holder;
		if(cnvtView == null){
			LayoutInflater viewInflater = (LayoutInflater)
					this.context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

			if(type == 0) {
				// Song rows reuse the album-row layout, which carries the buttonViewOption options
				// button looked up below.
				cnvtView = viewInflater.inflate(R.layout.lsv_item_album_playlist, null);
			}
			else{
				cnvtView = viewInflater.inflate(R.layout.layout_banner, null);
			}

			holder = new TrackOptionsViewHolder();
			cnvtView.setTag(holder);
		}
		else{
			holder = (TrackOptionsViewHolder)cnvtView.getTag();
		}
		
		if(items != null && (position+1) <= items.size()) {
			if(type == 0) {
				// Overwritten on each bind; the handlers read items.get(position) rather than this
				// field.
				selectedTrack = items.get(position);
				if(selectedTrack != null) {
					holder.itemLayout = (RelativeLayout)cnvtView.findViewById(R.id.rel_item);

					holder.title = (TextView)cnvtView.findViewById(R.id.radio_title);
					holder.title.setTypeface(typeface);
					holder.title.setText(selectedTrack.getTitle());

					holder.category = (TextView)cnvtView.findViewById(R.id.radio_category);
					holder.category.setTypeface(typeface);
					holder.category.setText(selectedTrack.getArtist());

					holder.itemLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						@SuppressLint("ResourceType")
						public void onClick(View v) {

							Bundle extras = new Bundle();
							// The padded list goes out with its nulls, so Data_Position is a
							// padded index: the first song after the slot, source index 4, is sent
							// as 5.
							extras.putSerializable("Data_Mp3_Track", (Serializable)items);
							Intent it = new Intent(context,PlayerActivity.class);
							it.putExtras(extras);
							it.putExtra("Data_Position", Integer.valueOf(position));
							// Clears the current task so PlayerActivity starts as its root.
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); 
							launcher.showInterstitialThenLaunch(it);
							
						}
					});
					
					
					holder.optionsButton = (ImageButton) cnvtView.findViewById(R.id.buttonViewOption);
					// A final copy lets the popup anchor on this row's button.
					final TrackOptionsViewHolder itemHolder = holder;
					holder.optionsButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							PopupMenu popup = new PopupMenu(context, itemHolder.optionsButton);
					        
					        //Inflating the Popup using xml file
					        popup.inflate(R.menu.menu_options_lagu_album);
					        
					        //registering popup with OnMenuItemClickListener
					        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
								
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									// menu1 forwards option 1 and menu2 option 2 with this row's
									// song; other ids are ignored, and returning false leaves the
									// click unhandled.
									switch (item.getItemId()) {
									case R.id.menu1:
										optionsListener.onOptionSelected(1, items.get(position));
										break;
									case R.id.menu2:
										optionsListener.onOptionSelected(2, items.get(position));
										break;
										
									default: 
										break;
									}
									 return false;
								}
							});
					 
					        popup.show();//showing popup menu
						}
					});
					
				}
			}
			else{
				holder.itemLayout = (RelativeLayout)cnvtView.findViewById(R.id.rel_item);
				// Banner rows use launcher.showBanner, not the smart banner the other track
				// adapters use.
				launcher.showBanner(holder.itemLayout);
			}
		}
		
		return cnvtView;
	}
	
	private Song selectedTrack;
	
	public class TrackOptionsViewHolder {
		public RelativeLayout
		itemLayout;
		public TextView
		title, category;
		public ImageButton optionsButton;
	}
	
	
}
