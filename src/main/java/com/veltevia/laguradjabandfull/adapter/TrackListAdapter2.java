/*
 * Shows a playlist with banner rows mixed in, using the same null-marker insertion and two view
 * types as the player adapter. Tapping a song row builds an intent for PlayerActivity carrying the
 * whole list and the tapped position and hands it to AdsManager.showInterstitial. The options menu
 * sends menu1 and menu2 choices to PlaylistActionListener as codes 1 and 2.
 */
package com.veltevia.laguradjabandfull.adapter;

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

import com.veltevia.laguradjabandfull.activities.PlayerActivity;
import com.veltevia.laguradjabandfull.model.Song;
import com.veltevia.laguradjabandfull.parsing.AdsManager;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter2 extends ArrayAdapter<Song> {

	private List<Song> tracks = new ArrayList<Song>();
	private Context context;
	private int layoutRes;
	private AdsManager intentLauncher;
	private Song current;

	/**
	 * Must be set through setListener before an options menu item is chosen, since the menu
	 * handler calls it directly.
	 */
	PlaylistActionListener listener;
	
	public TrackListAdapter2(Context context, int layoutRes, List<Song> tracks, AdsManager intentLauncher) {
		super(context, layoutRes, tracks);
		this.context = context;
		this.layoutRes = layoutRes;
		this.intentLauncher = intentLauncher;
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
	
	public void setListener(PlaylistActionListener listener) {
		this.listener = listener;
	}

	/**
	 * A song gives type 0 and a null marker gives type 1, which keeps banner and song views from
	 * being recycled into each other.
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
		PlaylistViewHolder holder;
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (mViewType == 0) {
				convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
			} else {
				convertView = inflater.inflate(R.layout.layout_banner, null);
			}
			holder = new PlaylistViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (PlaylistViewHolder) convertView.getTag();
		}

		if (tracks != null && (position + 1) <= tracks.size()) {
			if (mViewType == 0) {
				current = this.tracks.get(position);
				if (current != null) {
					holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
					holder.titleView = (TextView) convertView.findViewById(R.id.radio_title);
					holder.titleView.setText(current.getTitle());
					holder.categoryView = (TextView) convertView.findViewById(R.id.radio_category);
					holder.categoryView.setText(current.getArtist());
					
					holder.itemLayout.setOnClickListener(new View.OnClickListener() {
						@SuppressLint("ResourceType")
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							// The list sent includes the null banner markers, so Data_Position
							// below indexes that expanded list and not the caller's original one.
							bundle.putSerializable("Data_Mp3_Track", (Serializable) tracks); 
							Intent intent = new Intent(context, PlayerActivity.class); 
							intent.putExtras(bundle);
							intent.putExtra("Data_Position", Integer.valueOf(position));
							// These flags start PlayerActivity in a new task and clear any
							// activities already in that task.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							// The intent goes to showInterstitial instead of startActivity,
							// leaving it to AdsManager to launch.
							intentLauncher.showInterstitial(intent);
						};	
					});
					
					holder.optionsButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
					holder.optionsButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PopupMenu popupMenu = new PopupMenu(context, holder.optionsButton);
							popupMenu.inflate(R.menu.menu_options_lagu_download);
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
									return false;
								}
							});
							popupMenu.show();
						}
					});
				}
			} else {
				// Banner rows reuse the holder only to keep the rel_item container passed to
				// showBanner.
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
				intentLauncher.showBanner(holder.itemLayout);
			}
		}
		return convertView;
	}

	public class PlaylistViewHolder {
		public RelativeLayout itemLayout;
		public TextView titleView;
		public TextView categoryView;
		public ImageButton optionsButton;
	}

	public interface PlaylistActionListener {
		void onTrackAction(int type, Song track);
	}
}
