/*
 * Binds the player's track list with banner rows mixed in. The constructor copies the given tracks
 * into its own list and inserts a null after original indexes 3, 17 and 25; getCount and
 * getItemViewType use this list, so each null becomes a type 1 row inflated from layout_banner and
 * filled by AdsManager.showBanner. Song rows show title and artist in the hemi font and report
 * taps to PlayerActionListener as codes 3 (row), 1 (menu1) and 2 (menu2).
 */
package com.veltevia.laguradjabandfull.adapter;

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

import com.veltevia.laguradjabandfull.model.Song;
import com.veltevia.laguradjabandfull.parsing.AdsManager;
import com.veltevia.laguradjabandfull.service.ExoPlayerService;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerTrackAdapter extends ArrayAdapter<Song>{

	private Context context;
	private int layoutRes;
	private List<Song> tracks = new ArrayList<Song>();
	private ExoPlayerService playerService;
	private AdsManager intentLauncher;
	/**
	 * Holds only the most recently bound song; the click handlers read tracks.get(position) rather
	 * than this field.
	 */
	private Song current;
	private Typeface typeface;

	/**
	 * Must be set through setListener before any row or menu item is tapped, because the handlers
	 * call it directly.
	 */
	PlayerActionListener listener;
	
	public PlayerTrackAdapter(Context context, int layoutRes, List<Song> tracks, ExoPlayerService playerService, AdsManager intentLauncher) {
		super(context, layoutRes, tracks); 
		this.context = context;
		this.layoutRes = layoutRes;
		this.playerService = playerService;
		this.intentLauncher = intentLauncher;
		
		this.typeface = Typeface.createFromAsset(context.getAssets(),"fonts/hemi.ttf");
		// null entries mark the rows that show a banner
		for (int i = 0; i < tracks.size(); i++) {
			this.tracks.add(tracks.get(i));
			if (i == 3)
				this.tracks.add(null);
			else if (i == 17) {
				this.tracks.add(null);
			} else if (i == 25) {
				this.tracks.add(null);
			}
		}
		
	}

	public void setListener(PlayerActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Must return a value below getViewTypeCount (2) so ListView only recycles a song row into a
	 * song row and a banner into a banner.
	 */
	public int getItemViewType(int position) {
		return tracks.get(position) != null ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return tracks.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int mViewType = getItemViewType(position);
		PlayerViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (mViewType == 0) {
				convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
			} else {
				convertView = inflater.inflate(R.layout.layout_banner, null);
			}
			holder = new PlayerViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (PlayerViewHolder) convertView.getTag();
		}

		// position indexes the expanded list, so the bound includes the inserted banner entries.
		if (tracks != null && (position + 1) <= tracks.size()) {
			if (mViewType == 0) {
				current = tracks.get(position);
				if (current != null) {
					holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
					holder.titleView = (TextView) convertView.findViewById(R.id.radio_title);
					holder.titleView.setTypeface(typeface);
					holder.titleView.setText(current.getTitle());
					holder.categoryView = (TextView) convertView.findViewById(R.id.radio_category);
					holder.categoryView.setTypeface(typeface);
					holder.categoryView.setText(current.getArtist());
					
					holder.itemLayout.setOnClickListener(new View.OnClickListener() {
						@SuppressLint("ResourceType")
						@Override
						public void onClick(View v) {
							// Code 3 means the row itself was tapped.
							listener.onTrackAction(3, tracks.get(position));
						};	
					});
					
					holder.optionsButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
					holder.optionsButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							PopupMenu popupMenu = new PopupMenu(context, holder.optionsButton);
							popupMenu.inflate(R.menu.menu_options_player);
							// When the isdownloaded resource is false, menu2 is hidden and its
							// code 2 cannot be sent.
							if (!context.getResources().getBoolean(R.bool.isdownloaded)){
								popupMenu.getMenu().findItem(R.id.menu2).setVisible(false);
							}
							popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
								public boolean onMenuItemClick(MenuItem item) {
									switch (item.getItemId()) {
									case R.id.menu1:
										listener.onTrackAction(1, tracks.get(position));
										break;
									case R.id.menu2:
										listener.onTrackAction(2, tracks.get(position));
										break;
									}
									// Returning false reports the click as unconsumed even after
									// the listener has run.
									return false;
								}
							});
							popupMenu.show();
						}
					});
				}
			} else {
				// Each bind of a banner row passes its rel_item container to showBanner again.
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
				intentLauncher.showBanner(holder.itemLayout);
			}
		}
		return convertView;
	}

	public class PlayerViewHolder {
		public RelativeLayout itemLayout;
		public TextView titleView;
		public TextView categoryView;
		public ImageButton optionsButton;
	}

	public interface PlayerActionListener {
		void onTrackAction(int type, Song track);
	}
}
