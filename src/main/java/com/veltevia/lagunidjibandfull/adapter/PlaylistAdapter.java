/*
 * Adapter for a playlist that puts banner rows between songs and opens PlayerActivity when a song
 * is tapped. As in the player list, the constructor adds a null after the songs at input indexes
 * 3, 17 and 25, and the null entries are shown as banner rows. A row tap sends the whole list and
 * the tapped position in an intent that goes through AdsManager.showInterstitial, while the
 * options menu reports action 1 or 2 to PlaylistActionListener, which must be set with setListener
 * before it is used.
 */
package com.veltevia.lagunidjibandfull.adapter;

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

import com.veltevia.lagunidjibandfull.activities.PlayerActivity;
import com.veltevia.lagunidjibandfull.model.Song;
import com.veltevia.lagunidjibandfull.parsing.AdsManager;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends ArrayAdapter<Song> {

	private int layoutResId;
	private Context context;
	private List<Song> items = new ArrayList<>();
	private Song currentItem;
	private AdsManager launcher;
	
	PlaylistActionListener listener;
	
	public PlaylistAdapter(Context _c, int _r, List<Song> _items, AdsManager _l) {
		super(_c, _r, _items);
		this.context 		    = _c;
		this.layoutResId      	= _r;
		this.launcher        	= _l;
		for (int a = 0; a < _items.size(); a++) {
			items.add(_items.get(a));
			// null entries mark the rows that show a banner
			switch (a) {
				// The cases fall through, so each of the three indexes adds one null: 20 songs
				// give 22 entries, with banners at positions 4 and 19.
				case 3:
			    case 17:
				case 25:
				items.add(null);
			}
		}
	}
	
	public void setListener(PlaylistActionListener _listener){
		this.listener = _listener;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Null entries are banner rows, type 1; all others are song rows, type 0.
		return (items.get(position) != null ? 0 : 1);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	public View getView(final int position, View _v, ViewGroup _pr) {
		PlaylistViewHolder holder = null;
		int type = getItemViewType(position);
		if (_v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_v = (type == 0 ? inflater.inflate(R.layout.lsv_item_album_playlist, null) : inflater.inflate(R.layout.layout_banner, null));
			holder 	= new PlaylistViewHolder();
			_v.setTag(holder);
		} else {
			holder = (PlaylistViewHolder) _v.getTag();
		}
		
		// Only proceeds when position is below the size of items.
		if (items!=null && position+1<=items.size()) {
			if (type == 0) {
				currentItem = items.get(position);
				if(currentItem!=null){
					holder.itemLayout      	= (RelativeLayout) _v.findViewById(R.id.rel_item);
					holder.titleView  		= (TextView) _v.findViewById(R.id.radio_title);
					holder.titleView.setText(currentItem.getTitle());
					holder.categoryView  	= (TextView) _v.findViewById(R.id.radio_category);
					holder.categoryView.setText(currentItem.getArtist());
                    
					holder.itemLayout.setOnClickListener(new View.OnClickListener() {
						@SuppressLint("ResourceType") @Override
						public void onClick(View v) {
							Bundle bundle = new  Bundle();
							// The whole items list goes into the bundle, banner nulls included,
							// and Data_Position is the index in that same list; tapping list
							// position 5 (input song 4) sends 5, and index 5 of the sent list is
							// that song.
							bundle.putSerializable("Data_Mp3_Track", (Serializable) items);
							Intent intent = new Intent(context, PlayerActivity.class);
							intent.putExtras(bundle);
							intent.putExtra("Data_Position", Integer.valueOf(position));
							// The flags clear any existing task, so PlayerActivity starts as the
							// root of a new one.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							// The intent is handed to AdsManager.showInterstitial rather than
							// started here.
							launcher.showInterstitial(intent);
						}
					});
					holder.optionsButton = (ImageButton) _v.findViewById(R.id.buttonViewOption);
					final PlaylistViewHolder tempHolder = holder ;
					holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PopupMenu popupMenu = new PopupMenu(context, tempHolder.optionsButton);
                            // This menu resource differs from the player list's menu, and no entry
                            // is hidden here.
                            popupMenu.inflate(R.menu.menu_options_lagu_download);
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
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
                                    // Returning false from every branch reports the click as not
                                    // consumed to PopupMenu.
                                    return false;
                                }
                            });
                            popupMenu.show();
                        }
                    });
				}
			} else {
				holder.itemLayout = (RelativeLayout) _v.findViewById(R.id.rel_item);
				// The banner row's container is handed to showBanner each time the row is bound.
				launcher.showBanner(holder.itemLayout);
			}
		}
		return _v;
	}
	
	public class PlaylistViewHolder {
		public RelativeLayout itemLayout;
		public TextView titleView;
		public TextView categoryView;
		public ImageButton optionsButton;
	}
	
	public interface PlaylistActionListener {
    public void onItemAction(int action,Song track);
    }
}
