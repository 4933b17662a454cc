/*
 * Feeds a ListView with songs and inserts ad banner rows between them. The constructor copies the
 * songs into a private padded list, and getCount, getItemViewType and getView index that copy, so
 * positions count banner rows too. A song row shows its title and artist. Tapping it hands the
 * whole padded list and the tapped position to PlayerActivity through the injected AdManager's
 * interstitial. Its popup menu reports a choice to the OptionClickListener, and banner rows hand
 * their container to the same AdManager.
 */
package com.veltevia.lagupadibandfull.adapter;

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

import com.veltevia.lagupadibandfull.activities.PlayerActivity;
import com.veltevia.lagupadibandfull.model.Song;
import com.veltevia.lagupadibandfull.parser.AdManager;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumPlaylistAdapter extends ArrayAdapter<Song> {

	private List<Song> items;
	private Context context;
	private Typeface typeface;
	/**
	 * Injected ad manager used both for the interstitial before the player opens and for banner
	 * rows; it must be non-null by the time rows are bound or tapped.
	 */
	private AdManager trackListener;
	private int resourceId;
	/**
	 * Overwritten by each getView call, so it only reflects the row bound most recently.
	 */
	private Song currentItem;
	OptionClickListener optionListener;

	public AlbumPlaylistAdapter(Context context, int resourceId,
			List<Song> items, AdManager track) {
		super(context, resourceId, items);
		this.items = new ArrayList<Song>();
		this.context = context;
		this.resourceId = resourceId;
		this.trackListener = track;
		this.typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/hemi.ttf");

		// a null entry marks a banner row
		for (int i = 0; i < items.size(); i++) {
			this.items.add(items.get(i));
			// Pads after source indices 3, 17 and 25. Ten songs give eleven rows with a null at
			// position 4, and forty songs give forty-three rows with nulls at 4, 19 and 28.
			if (i == 3)
				this.items.add(null);
			else if (i == 17)
				this.items.add(null);
			else if (i == 25)
				this.items.add(null);

		}
	}

	/**
	 * Set this before a menu entry is picked; the menu handler calls it without a null check.
	 */
	public void setOptionListener(OptionClickListener optionListener) {
		this.optionListener = optionListener;
	}

	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * 0 for a song row, 1 for a null banner marker.
	 */
	public int getItemViewType(int position) {
		return items.get(position) != null ? 0 : 1;
	}

	public class ViewHolder {
		public TextView titleView;
		public TextView categoryView;
		public RelativeLayout itemLayout;
		public ImageButton optionButton;
	}

	/**
	 * Types 1 and 2 match the first and second entries of the song options menu.
	 */
	public interface OptionClickListener {
		public void onOptionSelected(int type, Song model);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final ViewHolder holder;
		int type = getItemViewType(position);
		// Recycled views come from rows of the same type, so the tag cast to ViewHolder holds for
		// both layouts.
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
			// getCount uses the padded list. This check keeps the padded copy from
			// being indexed past its end.
			if (position + 1 > items.size())
				return rowView;
			if (type == 0) {
				currentItem = items.get(position);
				if (currentItem != null) {

					holder.itemLayout = (RelativeLayout) rowView.findViewById(R.id.rel_item);
					holder.titleView = (TextView) rowView.findViewById(R.id.radio_title);
					holder.titleView.setTypeface(this.typeface);
					holder.titleView.setText(currentItem.getTitle());
					holder.categoryView = (TextView) rowView.findViewById(
							R.id.radio_category);
					holder.categoryView.setTypeface(this.typeface);
					holder.categoryView.setText(currentItem.getArtist());

					holder.itemLayout
							.setOnClickListener(new View.OnClickListener() {
								@SuppressLint("ResourceType")
								@Override
								public void onClick(View v) {

									// The padded list, nulls included, goes to the player with the
									// padded position, so the two stay consistent: tapping
									// position 5 sends index 5, which is the fifth source song
									// because a null sits at 4.
									Bundle bundle = new Bundle();
									bundle.putSerializable("Data_Mp3_Track",
											(Serializable) items);
									Intent intent = new Intent(
											context,
											PlayerActivity.class);
									intent.putExtras(bundle);
									intent.putExtra("Data_Position", position);
									// NEW_TASK with CLEAR_TASK starts the player in a new task,
									// with the activities already in that task cleared.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TASK);

									trackListener.showInterstitial(intent);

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
									popup.inflate(R.menu.menu_options_lagu_album);
									popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
										@Override
										public boolean onMenuItemClick(
												MenuItem item) {
											switch (item.getItemId()) {
												case R.id.menu1:
													optionListener.onOptionSelected(1, items.get(position));
													break;
												case R.id.menu2:
													optionListener.onOptionSelected(2, items.get(position));
													break;
											}
											// Returning false leaves the menu click unconsumed.
											return false;
										}
									});
									popup.show();
								}
							});

				}
			} else {
				// The banner layout's container goes to the injected AdManager on every bind.
				holder.itemLayout = (RelativeLayout) rowView.findViewById(R.id.rel_item);
				trackListener.showBanner(holder.itemLayout);

			}
		}
		return rowView;
	}

}
