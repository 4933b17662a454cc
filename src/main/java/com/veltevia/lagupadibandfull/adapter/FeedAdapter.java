/*
 * Feeds a ListView with SongDetail rows and inserts ad banner rows after source indices 3, 17 and
 * 25. Each entry's url is the row title and its download path the subtitle. The lyric field
 * carries a routing code. On a tap, a SERVER code opens AlbumShowListActivity and an ARCHIVE code
 * opens ActivityMp3Channel; both go through the shared ad manager's interstitial and carry a
 * two-string key array. Banner rows get a smart banner from the same ad manager.
 */
package com.veltevia.lagupadibandfull.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.k;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagupadibandfull.activities.ActivityMp3Channel;
import com.veltevia.lagupadibandfull.activities.AlbumShowListActivity;
import com.veltevia.lagupadibandfull.activities.MainActivity;
import com.veltevia.lagupadibandfull.model.SongDetail;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends ArrayAdapter<SongDetail> {
	private List<SongDetail> items;
	private Context context;
	private Typeface typeface;
	private int resourceId;
	private k fragmentManager;
	private SongDetail currentItem;

	public FeedAdapter(Context context, int resourceId, List<SongDetail> items,
			k fragmentManager) {
		super(context, resourceId, items);
		this.items = new ArrayList<SongDetail>();
		this.context = context;
		this.resourceId = resourceId;
		this.fragmentManager = fragmentManager;
		this.typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/hemi.ttf");

		// a null entry marks a banner row
		for (int i = 0; i < items.size(); i++) {
			// Banner markers follow source indices 3, 17 and 25; for example, twenty entries
			// become twenty-two rows with nulls at positions 4 and 19.
			this.items.add(items.get(i));
			if (i == 3)
				this.items.add(null);
			else if (i == 17)
				this.items.add(null);
			else if (i == 25)
				this.items.add(null);

		}
	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * The row count comes from the padded list, so banner rows do not push entries off the end.
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * 0 for an entry row, 1 for a banner marker.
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
		// The layout is chosen by type only when a row is created; a recycled row already has the
		// matching layout.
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
		// Positions come from the padded count. This guard returns the bare row for any
		// position past the padded copy.
		if (items != null) {
			if (position + 1 > items.size())
				return rowView;
			if (type == 0) {
				currentItem = items.get(position);
				if (currentItem != null) {
					holder.itemLayout = (RelativeLayout) rowView.findViewById(R.id.rel_item);
					holder.titleView = (TextView) rowView.findViewById(R.id.radio_title);
					holder.titleView.setTypeface(this.typeface);
					// The url field serves as the display title and the download path as the
					// subtitle.
					holder.titleView.setText(currentItem.getUrl());
					holder.categoryView = (TextView) rowView.findViewById(
							R.id.radio_category);
					holder.categoryView.setTypeface(this.typeface);
					holder.categoryView.setText(currentItem
							.getDownloadPath());
					holder.itemLayout
							.setOnClickListener(new View.OnClickListener() {
								@SuppressLint("ResourceType")
								@Override
								public void onClick(View v) {

									// key[0] carries the entry's url and key[1] the lyric code
									// without its prefix; the array is sent under the extra name
									// key.
									String[] key = new String[2];

									key[0] = items.get(position)
											.getUrl();
									String code = items.get(position).getLyric();
									// Splitting on hyphens is only used to read the first segment;
									// a code with no hyphen comes back whole as the only part. A
									// first segment other than SERVER or ARCHIVE leaves the tap
									// with no effect.
									String[] subCode = code.split("-");
									// strip the "SERVER-" / "ARCHIVE-" prefix
									if (subCode[0].equals("SERVER")) {
										String st = items.get(position).getLyric();
										// Cuts the seven characters of SERVER plus the hyphen, so
										// SERVER-abc yields abc; later hyphens stay in the rest,
										// so SERVER-a-b yields a-b.
										String str = st.substring(7,
												st.length());
										key[1] = str;
										Intent intent = new Intent(
												getContext(),
												AlbumShowListActivity.class);
										intent.putExtra("key", key);
										MainActivity.adManager.showInterstitial(intent);

									} else if (subCode[0].equals("ARCHIVE")) {
										String st = items.get(position)
												.getLyric();
										// Cuts the eight characters of ARCHIVE plus the hyphen, so
										// ARCHIVE-xyz yields xyz.
										String str = st.substring(8,
												st.length());
										key[1] = str;
										Intent intent = new Intent(
												getContext(),
												ActivityMp3Channel.class);
										intent.putExtra("key", key);
										MainActivity.adManager.showInterstitial(intent);
									}

								}
							});

				}
			}else{
				// Banner rows pass their container to the shared ad manager's smart banner call on
				// every bind.
				holder.itemLayout = (RelativeLayout) rowView.findViewById(R.id.rel_item);
				MainActivity.adManager.showSmartBanner(holder.itemLayout);
			}
		}

		return rowView;
	}
}
