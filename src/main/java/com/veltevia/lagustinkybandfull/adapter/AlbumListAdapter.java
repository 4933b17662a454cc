/*
 * Shows Playlist rows for a ListView with ad banner rows mixed in. setItems copies the given list
 * into items with a null after source indices 3, 17 and 25. getCount, getItemViewType and getView
 * all read that padded list, so null slots become banner rows and the rest become playlist rows. A
 * row tap hands an Intent carrying the playlist to MainActivity.bannerAd, and the options button
 * opens a popup whose two entries go to optionsListener.
 */
package com.veltevia.lagustinkybandfull.adapter;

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

import com.veltevia.lagustinkybandfull.LookupKeys;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagustinkybandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.lagustinkybandfull.activities.MainActivity;
import com.veltevia.lagustinkybandfull.model.Playlist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends ArrayAdapter<Playlist> {

	private int resourceId;
	private Context context;
	/**
	 * Padded copy indexed by ListView position; it, not the list given to super, sets the row
	 * count.
	 */
	private List<Playlist> items = new ArrayList<Playlist>();
	
	private Typeface typeface;

	/**
	 * Called without a null check, so setOptionsListener must run before a popup entry is chosen.
	 */
	AlbumOptionsListener optionsListener;
	
	
	
	
	
	public AlbumListAdapter(Context context, int resource, List<Playlist> objects) {
		super(context, resource, objects);
		this.context = context;
		this.resourceId = resource;
		
		typeface = Typeface.createFromAsset(context.getAssets(),"fonts/hemi.ttf");
		
		setItems(objects);
		
	}

	
	public interface AlbumOptionsListener{
		public void onOptionSelected(int option, Playlist playlist);
	}
	
	public void setOptionsListener(AlbumOptionsListener listener){
		optionsListener = listener;
	}
	
	/**
	 * Example: 30 playlists give 33 entries, with nulls at positions 4, 19 and 28, while 4 to 17
	 * playlists get one null at position 4. Clearing first stops repeated calls from stacking old
	 * entries.
	 */
	public void setItems(List<Playlist> alist){
		
		items.clear();
		
		for(int i=0;i<alist.size();i++){
			
			items.add(alist.get(i));
			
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

	@Override
	public int getItemViewType(int position) {
		return items.get(position) != null ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Two types let ListView recycle banner and playlist views separately, so a recycled
		// cnvtView always has the layout of its position's type.
		return 2;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public View getView(final int position, View cnvtView, ViewGroup prnt) {

		final int type = getItemViewType(position);
		AlbumViewHolder holder;
		if(cnvtView == null){
			LayoutInflater viewInflater = (LayoutInflater)
					this.context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

			if(type == 0) {
				cnvtView = viewInflater.inflate(R.layout.lsv_item_album_playlist, null);
			}
			else{
				cnvtView = viewInflater.inflate(R.layout.layout_banner, null);
			}

			holder = new AlbumViewHolder();
			cnvtView.setTag(holder);
		}
		else{
			holder = (AlbumViewHolder)cnvtView.getTag();
		}
		
		if(items != null && (position+1) <= items.size()) {
			if(type == 0) {
				// Overwritten on every bind, so it holds only the last bound row; the click
				// handlers read items.get(position) instead.
				selectedAlbum = items.get(position);
				if(selectedAlbum != null) {
					holder.itemLayout = (RelativeLayout)cnvtView.findViewById(R.id.rel_item);

					holder.title = (TextView)cnvtView.findViewById(R.id.radio_title);
					holder.title.setTypeface(typeface);
					holder.title.setText(selectedAlbum.getTitle());

					holder.category = (TextView)cnvtView.findViewById(R.id.radio_category);
					holder.category.setTypeface(typeface);
					holder.category.setText(String.valueOf(selectedAlbum.getCount()) + " Lagu");

					holder.itemLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Bundle extras = new Bundle();
							// The cast throws ClassCastException unless Playlist is Serializable;
							// the receiver reads the playlist under contentKey.
							extras.putSerializable(LookupKeys.contentKey, (Serializable)items.get(position));
							
							Intent it = new Intent(context,ListAlbumPlaylist_Activity.class);
							it.putExtras(extras);
							
							// The Intent goes to bannerAd instead of to startActivity, so
							// MainActivity.bannerAd must already be set.
							MainActivity.bannerAd.showInterstitialThenLaunch(it);
						}
					});
					
					
					holder.optionsButton = (ImageButton) cnvtView.findViewById(R.id.buttonViewOption);
					final AlbumViewHolder itemHolder = holder;
					holder.optionsButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							PopupMenu popup = new PopupMenu(context, itemHolder.optionsButton);
					        
					        //Inflating the Popup using xml file
					        popup.inflate(R.menu.menu_options);
					        
					        //registering popup with OnMenuItemClickListener
					        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
								
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									// menu1 sends option 1 and menu2 sends option 2 with this
									// row's playlist; other ids do nothing, and returning false
									// marks the click as unhandled.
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
				// Banner rows hand their rel_item container to showBanner on every bind.
				holder.itemLayout = (RelativeLayout)cnvtView.findViewById(R.id.rel_item);
				MainActivity.bannerAd.showBanner(holder.itemLayout);
			}
		}
		
		return cnvtView;
	}
	
	private Playlist selectedAlbum;
	
	public class AlbumViewHolder {
		public RelativeLayout
		itemLayout;
		public TextView
		title, category;
		public ImageButton optionsButton;
	}
	
	
}
