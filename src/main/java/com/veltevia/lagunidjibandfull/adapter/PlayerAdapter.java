/*
 * Adapter for a song list that puts banner rows between songs and reports user actions through
 * PlayerActionListener. The constructor builds its own items list, adding a null after the songs
 * at input indexes 3, 17 and 25; getCount, getItemViewType and getView all work on that list, so
 * nulls become banner rows of type 1 and songs become rows of type 0. Tapping a song row sends
 * action 3, and the row's options menu sends action 1 or 2 for the same song. setListener must be
 * called before any row is tapped, because the click handlers call the listener directly.
 */
package com.veltevia.lagunidjibandfull.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagunidjibandfull.model.Song;
import com.veltevia.lagunidjibandfull.parsing.AdsManager;
import com.veltevia.lagunidjibandfull.service.ExoPlayerService;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerAdapter extends ArrayAdapter<Song> {

	private int layoutResId;
	private Context context;
	private List<Song> items = new ArrayList<>();
	private Song currentItem;
	private AdsManager launcher;
	private Typeface typeface;
	private ExoPlayerService playerService;
	
	PlayerActionListener listener;
	
	public PlayerAdapter(Context _c, int _r, List<Song> _items, ExoPlayerService _s, AdsManager _l) {
		super(_c, _r, _items);
		this.context 		    = _c;
		this.layoutResId      	= _r;
		this.playerService      = _s;
		this.launcher        	= _l;
		// The font is loaded once here and applied to both text views of every song row.
		typeface 		       	= Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");
		for (int a = 0; a < _items.size(); a++) {
			items.add(_items.get(a));
			// null entries mark the rows that show a banner
			switch (a) {
				// The cases fall through with no break, so each matching index adds a single null.
				// With 30 songs the list has 33 entries: songs 0–3, a banner at 4, songs 4–17 at
				// 5–18, a banner at 19, songs 18–25 at 20–27, a banner at 28, and songs 26–29 at
				// 29–32. Fewer than four songs give no banner.
				case 3:
			    case 17:
				case 25:
				items.add(null);
			}
		}
	}
	
	public void setListener(PlayerActionListener _listener){
		this.listener = _listener;
	}
	
	@Override
	public int getItemViewType(int position) {
		return (items.get(position) != null ? 0 : 1);
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let ListView recycle song rows and banner rows separately, so a recycled
		// view always matches the type of the row.
		return 2;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	public View getView(final int position, View _v, ViewGroup _pr) {
		PlayerViewHolder holder = null;
		int type = getItemViewType(position);
		if (_v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_v = (type == 0 ? inflater.inflate(R.layout.lsv_item_album_playlist, null) : inflater.inflate(R.layout.layout_banner, null));
			holder 	= new PlayerViewHolder();
			_v.setTag(holder);
		} else {
			holder = (PlayerViewHolder) _v.getTag();
		}
		
		// Only proceeds when position is below the size of items.
		if (items!=null && position+1<=items.size()) {
			if (type == 0) {
				// currentItem is overwritten for every bound row; the click handlers below read
				// items.get(position) through the final position instead.
				currentItem = items.get(position);
				if(currentItem!=null){
					holder.itemLayout      	= (RelativeLayout) _v.findViewById(R.id.rel_item);
					holder.titleView  		= (TextView) _v.findViewById(R.id.radio_title);
					holder.titleView.setTypeface(typeface);
					holder.titleView.setText(currentItem.getTitle());
					holder.categoryView  	= (TextView) _v.findViewById(R.id.radio_category);
					holder.categoryView.setTypeface(typeface);
					holder.categoryView.setText(currentItem.getArtist());
                    
					holder.itemLayout.setOnClickListener(new View.OnClickListener() {
						@SuppressLint("ResourceType") @Override
						public void onClick(View v) {
							listener.onItemAction(3, items.get(position));
						}
					});
					holder.optionsButton = (ImageButton) _v.findViewById(R.id.buttonViewOption);
					final PlayerViewHolder tempHolder = holder ;
					holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PopupMenu popupMenu = new PopupMenu(context, tempHolder.optionsButton);
                            popupMenu.inflate(R.menu.menu_options_player);
                            // The second menu entry is hidden when the isdownloaded boolean
                            // resource is false.
                            if(!context.getResources().getBoolean(R.bool.isdownloaded)){
                                Menu menu = popupMenu.getMenu();
                                MenuItem item2 = menu.findItem(R.id.menu2);
                                item2.setVisible(false);
                            }
                            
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
	
	public class PlayerViewHolder {
		public RelativeLayout itemLayout;
		public TextView titleView;
		public TextView categoryView;
		public ImageButton optionsButton;
	}
	
	public interface PlayerActionListener {
    public void onItemAction(int action,Song track);
    }
}
