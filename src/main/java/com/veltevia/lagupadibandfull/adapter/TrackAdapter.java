/*
 * Feeds a ListView with song rows showing title and artist, with ad banner rows inserted after
 * source indices 3, 17 and 25. The constructor builds a private padded copy that getCount,
 * getItemViewType and getView all index. Tapping a song sends the whole padded list and the tapped
 * position to PlayerActivity through the static ad manager on MainActivity, which also fills
 * banner rows with smart banners. It matches PlayerTrackAdapter except that the ad manager is read
 * from MainActivity rather than injected.
 */
package com.veltevia.lagupadibandfull.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.k;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagupadibandfull.activities.MainActivity;
import com.veltevia.lagupadibandfull.activities.PlayerActivity;
import com.veltevia.lagupadibandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackAdapter extends ArrayAdapter<Song> {
	private List<Song> items;
	private Context context;
	private Typeface typeface;

	private int resourceId;
	private k fragmentManager;
	/**
	 * Reassigned on each getView call; the click listener reads items by position instead.
	 */
	private Song currentItem;

	public TrackAdapter(Context context, int resourceId, List<Song> items,
			k fragmentManager) {
		super(context, resourceId, items);
		this.items = new ArrayList<Song>();
		this.context = context;
		this.resourceId = resourceId;
		this.fragmentManager = fragmentManager;
		this.typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/hemi.ttf");

		// a null entry marks a banner row
		for (int i = 0; i < items.size(); i++) {
			this.items.add(items.get(i));
			// With twenty-six songs the third banner becomes the final row, at position 28 of 29.
			if (i == 3)
				this.items.add(null);
			else if (i == 17)
				this.items.add(null);
			else if (i == 25)
				this.items.add(null);

		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * 0 for a song, 1 for a banner marker.
	 */
	public int getItemViewType(int position) {
		return items.get(position) != null ? 0 : 1;
	}

	public class ViewHolder {
		public TextView titleView;
		public TextView categoryView;
		public RelativeLayout itemLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final ViewHolder holder;
		int type = getItemViewType(position);
		// Recycled views come from rows of the same type, so the tag cast to ViewHolder holds.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (type == 0) {
				rowView = inflater.inflate(R.layout.lsv_item_model, null);
			} else {
				rowView = inflater.inflate(R.layout.layout_banner, null);
			}
			holder = new ViewHolder();
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		if (items != null) {
			// Any position past the padded copy gets the bare row back.
			if (position + 1 > items.size())
				return rowView;
			if (type == 0) {
				// currentItem is only read while binding; the click listener below looks items up
				// by the captured position.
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

									// Position 20 in the padded list is source song 18, since
									// nulls sit at 4 and 19; sending the padded list keeps that
									// index pointing at the right song.
									Bundle b = new Bundle();
									b.putSerializable("Data_Mp3_Track",
											(Serializable) items);
									Intent intent = new Intent(
											context,
											PlayerActivity.class);

									intent.putExtras(b);
									intent.putExtra("Data_Position", position);
									// Starts the player in a new task after clearing the current
									// one.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									MainActivity.adManager.showInterstitial(intent);
								}
							});

				}
			} else {
				// Banner rows pass their container to MainActivity's static ad manager on every
				// bind.
				holder.itemLayout = (RelativeLayout) rowView.findViewById(R.id.rel_item);
				MainActivity.adManager.showSmartBanner(holder.itemLayout);
			}
		}
		return rowView;
	}

}
