/*
 * Lists album tracks with ad banners mixed in, built the same way as the player list: the
 * constructor copies the songs into a private list with null banner slots after input indices 3,
 * 17 and 25. Null slots are drawn as banner rows. Tapping a song opens PlayerActivity with the
 * whole private list and the tapped position, with the launch passed through the ad manager's
 * interstitial call. The options menu passes action code 1 or 2 and the song to the
 * TrackActionListener.
 */
package com.veltevia.lagutanggabandfull.adapter;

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
import com.veltevia.lagutanggabandfull.ads.AdsManager;
import com.veltevia.lagutanggabandfull.activities.PlayerActivity;
import com.veltevia.lagutanggabandfull.model.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter2 extends ArrayAdapter<Song>
{
    private Song currentItem;
	private Context context;
	private int layoutResId;
	/**
	 * Holds the banner slots too, so it is longer than the caller's list: 20 songs give 22
	 * entries, with nulls at 4 and 19.
	 */
	private List<Song> items = new ArrayList<Song>();
	private AdsManager banner;
	/**
	 * Listener for menu actions; it must be set through setListener before any menu entry is
	 * picked, since it is called without a null check.
	 */
	TrackActionListener setListener;

	public TrackListAdapter2(Context context, int layoutResId,List<Song> items,AdsManager banner) {
		super(context, layoutResId, items);
		this.context = context;
		this.layoutResId = layoutResId;
		this.banner = banner;	
		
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
	
	public interface TrackActionListener 
	{		
		public void onTrackAction(int actionCode, Song item);
	}	
	
	public void setListener( TrackActionListener trackListener){
		setListener = trackListener;
	}

	@Override
	public int getItemViewType(final int position) {
		// Null slots are type 1 and drawn as banners; songs are type 0, and each type gets its own
		// layout when inflated.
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
	public View getView(final int position, View convertView, final ViewGroup parent)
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
    	    
    		holder = new ViewHolder();
    		inflated.setTag(holder);
      		convertView = inflated;
    	}
    	else
    	{
    		holder = (ViewHolder) convertView.getTag();
    	}
		

		// The base adapter was built on the caller's list, which has no banner slots, so the row
		// count is taken from the private list, and this check guards against
		// reading past its end.
		if(items != null && (position + 1)  <= items.size())
		{
			if( type == 0){
				currentItem = items.get(position);

				if( currentItem != null ){

					holder.itemLayout = 
							(RelativeLayout)convertView.findViewById(R.id.rel_item);

					holder.titleView = (TextView) convertView.findViewById(R.id.radio_title);
					holder.titleView.setText(currentItem.getTitle());

					holder.categoryView =
							(TextView)convertView.findViewById(R.id.radio_category);
					holder.categoryView.setText(currentItem.getArtist());

					holder.itemLayout.setOnClickListener (new View.OnClickListener (){
						@SuppressLint("ResourceType")
						@Override
						public void onClick(View v) {			

							Bundle b = new Bundle();
							// The private list, null slots included, is sent, so Data_Position
							// indexes the same list the row came from; the fifth song is at
							// position 5 because slot 4 is a banner. The cast works because
							// ArrayList implements Serializable.
							b.putSerializable("Data_Mp3_Track", (Serializable) items );

							Intent playerIntent = new Intent(context,PlayerActivity.class);		

							playerIntent.putExtras(b);
							playerIntent.putExtra("Data_Position", position);
							// NEW_TASK with CLEAR_TASK clears the task the player is started in
							// before it launches.
							playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							// The intent goes to the ad manager instead of a direct startActivity
							// call.
							banner.showInterstitial(playerIntent);
							
						}		
					}); 

					holder.menuButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
					final ViewHolder capturedHolder = holder;

					holder.menuButton.setOnClickListener(new View.OnClickListener (){
						@Override
						public void onClick(View v) {
							PopupMenu popup = new PopupMenu(context, capturedHolder.menuButton);					
							// Unlike the player list, both menu entries stay visible here.
							popup.inflate(R.menu.menu_options_lagu_download);
							popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){

								@Override
								public boolean onMenuItemClick(MenuItem item) {

									switch (item.getItemId()) {
									case R.id.menu1:
										setListener.onTrackAction(1, items.get
												(position));
										break;
							
									case R.id.menu2:
										setListener.onTrackAction(2, items.get
												(position));						
									} 
									return false;
								}
							});
							popup.show();
						}
					});					
				}
			} else {
				holder.itemLayout = 
						(RelativeLayout)convertView.findViewById(R.id.rel_item);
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
