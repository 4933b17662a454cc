/*
 * Feeds a ListView with playlist rows and puts ad banner rows between them. The constructor copies
 * the playlists into a private padded list through setItems. getCount, getItemViewType and getView
 * all read that padded copy, so row positions count the banner rows too. getView inflates one of
 * two layouts by view type. A playlist row shows its title and song count and opens
 * ListAlbumPlaylist_Activity through the shared ad manager's interstitial. A banner row hands its
 * container to the same ad manager, and each playlist row's popup menu reports the chosen option
 * to the registered OptionClickListener.
 */
package com.veltevia.lagupadibandfull.adapter;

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

import com.veltevia.lagupadibandfull.ExtraKeys;
import com.veltevia.lagupadibandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.lagupadibandfull.activities.MainActivity;
import com.veltevia.lagupadibandfull.model.Playlist;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends ArrayAdapter<Playlist> {
	/**
	 * Padded copy of the playlists that getCount, getItemViewType and getView index; null entries
	 * stand for banner rows.
	 */
	private List<Playlist> items;
	private Context context;
	private Typeface typeface;
	private int resourceId;
	/**
	 * Set to the row being bound in each getView call; the click handlers read items by position
	 * instead, so they do not depend on this field.
	 */
	private Playlist currentItem;

	/**
	 * Receives the popup menu choice: type 1 for the first menu entry and 2 for the second,
	 * together with that row's playlist.
	 */
	public interface OptionClickListener {
		public void onOptionSelected(int type, Playlist model);
	}

	OptionClickListener listener;

	public AlbumAdapter(Context context, int resourceId, List<Playlist> items) {
		super(context, resourceId, items);
		this.items = new ArrayList<Playlist>();
		this.context = context;
		this.resourceId = resourceId;

		this.typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/hemi.ttf");
		setItems(items);
	}

	/**
	 * Must be called before a user picks a menu entry, since the menu handler calls the listener
	 * without a null check.
	 */
	public void setOptionClickListener(OptionClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Clears the padded copy and rebuilds it, so a second call replaces the rows rather than
	 * appending to them.
	 */
	public void setItems(List<Playlist> items) {
		this.items.clear();
		// a null entry marks a banner row
		for (int i = 0; i < items.size(); i++) {
			this.items.add(items.get(i));
			// A banner goes after source indices 3, 17 and 25. With 30 playlists this gives 33
			// rows with nulls at positions 4, 19 and 28. Exactly four playlists end in one banner
			// row, and three or fewer get no banner at all.
			if (i == 3)
				this.items.add(null);
			else if (i == 17)
				this.items.add(null);
			else if (i == 25)
				this.items.add(null);

		}
	}

	/**
	 * Two row kinds, so the ListView only hands back a recycled view of the same type and the
	 * layout in convertView matches its row.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Type 0 is a playlist row and type 1 a banner row, read from the null markers in the padded
	 * copy.
	 */
	public int getItemViewType(int position) {
		return items.get(position) != null ? 0 : 1;
	}

	public class ViewHolder {
		public TextView titleView;
		public TextView categoryView;
		public ImageButton optionButton;
		public RelativeLayout itemLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		final ViewHolder holder;
		int type = getItemViewType(position);
		// A fresh row gets the layout for its type and an empty holder; a recycled row reuses its
		// holder, and the views are looked up again below either way.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (type == 0) {
				rowView = inflater.inflate(R.layout.lsv_item_album_playlist,
						null);
			} else {
				rowView = inflater.inflate(R.layout.layout_banner, null);
			}
			holder = new ViewHolder();
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		if (items != null) {
			// The row count comes from the padded copy. This guard keeps a position past
			// the padded copy from indexing out of range.
			if (position + 1 > items.size())
				return rowView;
			if (type == 0) {
				currentItem = items.get(position);
				if (currentItem != null) {
					holder.itemLayout = (RelativeLayout) rowView.findViewById(R.id.rel_item);
					holder.titleView = (TextView) rowView.findViewById(R.id.radio_title);
					holder.titleView.setTypeface(this.typeface);
					holder.titleView.setText(currentItem.getTitle());
					holder.categoryView = (TextView) rowView.findViewById(R.id.radio_category);
					holder.categoryView.setTypeface(this.typeface);

					// Shows the playlist's count followed by the word Lagu, for example 12 Lagu.
					holder.categoryView.setText(items.get(position)
							.getCount()
							+ " Lagu");

					holder.itemLayout
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The click reads items by the captured position rather than
									// currentItem, which by then holds whatever row was bound
									// last. The playlist goes in as a Serializable under
									// contentKey, and the intent is handed to the ad manager
									// rather than started by the adapter.
									Bundle bundle = new Bundle();
									bundle.putSerializable(ExtraKeys.contentKey,
											(Serializable) items.get(position));

									Intent intent = new Intent(context,
											ListAlbumPlaylist_Activity.class);

									intent.putExtras(bundle);
									MainActivity.adManager.showInterstitial(intent);

								}
							});

					holder.optionButton = (ImageButton) rowView.findViewById(R.id.buttonViewOption);
					holder.optionButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									PopupMenu popup = new PopupMenu(context,
											holder.optionButton);
									// Inflate the menu from xml
									popup.inflate(R.menu.menu_options);
									popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
										@Override
										public boolean onMenuItemClick(
												MenuItem item) {
											switch (item.getItemId()) {
											case R.id.menu1:
												listener.onOptionSelected(1,
														items.get(position));
												break;
											case R.id.menu2:
												listener.onOptionSelected(2,
														items.get(position));
												break;
											default:
												break;
											}
											// Returning false reports the menu click as not
											// consumed here.
											return false;
										}
									});

									popup.show();
								}
							});

				}
			} else {
				 // A banner row's only bound view is this container, which goes to the ad manager
				 // each time the row is bound.
				 holder.itemLayout = (RelativeLayout) rowView.findViewById(R.id.rel_item);
				 MainActivity.adManager.showBanner(holder.itemLayout);
			}
		}

		return rowView;
	}
}
