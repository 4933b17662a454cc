/*
 * Adapts a song list for the player screen, inserting banner-ad slots between songs and passing
 * row taps and menu choices to a PlayerOptionListener. The constructor copies the songs into its
 * own list with null markers added. getItemViewType maps songs to type 0 and nulls to type 1, and
 * getView inflates and fills the matching layout. The listener receives codes 1 and 2 from the
 * popup menu and 3 for a tap on the row itself. It must be set with setOptionListener before any
 * tap, because the handlers call it directly.
 */
package com.veltevia.laguwayangfull.adapter;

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
import com.veltevia.laguwayangfull.ads.AdsManager;
import com.veltevia.laguwayangfull.model.Song;
import com.veltevia.laguwayangfull.service.ExoPlayerService;

import java.util.ArrayList;
import java.util.List;

public class PlayerListAdapter extends ArrayAdapter<Song>  {
	private Context context;
    private int layoutResId; 
    private List<Song> tracks = new ArrayList<Song>();
    private ExoPlayerService playerService; 
	private Song currentTrack;
	PlayerOptionListener optionListener;
	private AdsManager playbackNavigator;
	private Typeface typeface;
	
	public PlayerListAdapter(Context context, int layoutResourceId,List<Song> data,ExoPlayerService playerService,AdsManager playbackNavigator) {
		super(context, layoutResourceId, data);		
		this.context = context;
		this.layoutResId = layoutResourceId;
		this.playerService = playerService;
		this.playbackNavigator = playbackNavigator;
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");
		// null entries mark the banner slots after items 3, 17 and 25
		for (int i = 0; i < data.size(); i++)
		{
			// Each null follows its song. So 30 songs yield 33 entries: banners at positions 4, 19
			// and 28, with song 17 at position 18. Lists of fewer than 4 songs get no banner at
			// all.
			tracks.add(data.get(i));
			if (i == 3)
			{
				tracks.add(null);
			} 
			else if (i == 17)
			{
				tracks.add(null);
			}
			else if (i == 25) 
			{
				tracks.add(null);
			}
		}
	}
	public void setOptionListener(PlayerOptionListener listener) 
	{
		this.optionListener = listener;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two view types let ListView recycle song rows and banner rows separately, so any
		// convertView passed in already has the layout for its type.
		return 2;
	}

	@Override
	public int getCount() {
		return tracks.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 0 for a song and 1 for an inserted null; both values must stay below
		// getViewTypeCount.
		return tracks.get(position) != null ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);
		View view = convertView;
		final PlayerViewHolder viewHolder;
		// The holder starts empty, and its fields are looked up again on every bind below, so a
		// recycled holder never carries views from an earlier bind.
		if (view == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (itemType==0) 
			{
				view = inflater.inflate(R.layout.lsv_item_album_playlist, null);
			} else {
				view = inflater.inflate(R.layout.layout_banner, null);
			}
			viewHolder = new PlayerViewHolder();
			view.setTag(viewHolder);
		}
		else 
		{
			viewHolder = (PlayerViewHolder) view.getTag();
		}
		if (tracks == null) 
			return view;
		
		// Returns the view unfilled for a position past the end of the padded list.
		if (position + 1 > tracks.size())
			return view;
		
		if (itemType == 0) 
		{
			// currentTrack is a single shared field overwritten on each bind. The click handlers
			// therefore read tracks.get(position) instead.
			currentTrack = tracks.get(position);

			if (currentTrack == null)
				return view;

			viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);

			viewHolder.title = (TextView) view.findViewById(R.id.radio_title);
			
			viewHolder.title.setTypeface(typeface);
			viewHolder.title.setText(currentTrack.getTitle());
			viewHolder.category = (TextView) view.findViewById(R.id.radio_category);
			viewHolder.category.setTypeface(typeface);
			viewHolder.category.setText(currentTrack.getArtist());
			
			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener()
			{
				
				@SuppressLint("ResourceType")
				public void onClick(View v)
				{
					// Code 3 reports a tap on the whole row. position is the padded index, and it
					// is final, so each listener keeps the position it was bound with.
					optionListener.onOptionSelected(3,tracks.get(position));
				}
			});
			
			viewHolder.optionsButton = (ImageButton) view.findViewById(R.id.buttonViewOption);
			viewHolder.optionsButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(final View view)
				{
					PopupMenu popupMenu = new PopupMenu(context, viewHolder.optionsButton);
					popupMenu.inflate(R.menu.menu_options_player);
					// The second menu entry is hidden when the isdownloaded boolean resource is
					// false, so code 2 can come only from builds where that resource is true.
					if (!context.getResources().getBoolean(R.bool.isdownloaded))
						popupMenu.getMenu().findItem(R.id.menu2).setVisible(false);
					
					popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() 
					{
						
						@Override
						public boolean onMenuItemClick(MenuItem item) 
						{
							switch (item.getItemId()) 
							{
							case R.id.menu1:
								optionListener.onOptionSelected(1,tracks.get(position));
								break;
							case R.id.menu2:
								optionListener.onOptionSelected(2,tracks.get(position));
								break;
							}
							return false;
						}
					});
					
					popupMenu.show();
				}
			});
			
		} 
		else 
		{
			// On every bind, including recycled rows, banner rows ask AdsManager to put a banner
			// into the rel_item group of layout_banner.
			viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
			playbackNavigator.showBanner(viewHolder.itemLayout);
		}
		return view;
	}

	public class PlayerViewHolder {
		public RelativeLayout itemLayout;
		public TextView title;
		public TextView category;
		public ImageButton optionsButton;
	}
	public interface PlayerOptionListener 
	{
		void onOptionSelected(int optionId,Song track);
	}
}
