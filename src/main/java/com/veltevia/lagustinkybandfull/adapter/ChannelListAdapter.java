/*
 * Shows DownloadInfo entries as channel rows for a ListView, with the URL as title and the
 * download path as subtitle, plus banner rows. The constructor pads items with a null after source
 * indices 3, 17 and 25, and every row method reads that padded list. A tap splits the entry's
 * title on "-" and, going by the first token, opens AlbumShowListActivity for SERVER or
 * ActivityMp3Channel for ARCHIVE through MainActivity.bannerAd. It passes a two-string array under
 * "key"; any other prefix does nothing.
 */
package com.veltevia.lagustinkybandfull.adapter;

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

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagustinkybandfull.activities.ActivityMp3Channel;
import com.veltevia.lagustinkybandfull.activities.AlbumShowListActivity;
import com.veltevia.lagustinkybandfull.activities.MainActivity;
import com.veltevia.lagustinkybandfull.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends ArrayAdapter<DownloadInfo> {

	private int resourceId;
	private Context context;
	private List<DownloadInfo> items = new ArrayList<DownloadInfo>();
	
	private Typeface typeface;
	
	private k callback;
	
	public ChannelListAdapter(Context context, int resource, List<DownloadInfo> objects, k callback) {
		super(context, resource, objects);
		this.context = context;
		this.resourceId = resource;
		this.callback = callback;
		typeface = Typeface.createFromAsset(context.getAssets(),"fonts/hemi.ttf");

// Same padding as the other adapters: 20 entries become 22, with banner slots at positions 4 and
// 19.
for(int i=0;i<objects.size();i++){
			
			items.add(objects.get(i));
			
			if(i==3){ 
				//banner slots go after items 3, 17 and 25
				items.add(null);
			}
			else if(i== 17){ 
				items.add(null);
			}
			else if(i== 25){ 
				items.add(null);
			}
			
		}
	
	}

	@Override
	public int getItemViewType(int position) {
		// Null marks a banner slot (type 1); every other entry is type 0.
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
	public View getView(final int position, View cnvtView, ViewGroup prnt) {

		final int type = getItemViewType(position);
		ChannelViewHolder holder;
		if(cnvtView == null){
			LayoutInflater viewInflater = (LayoutInflater)
					this.context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

			if(type == 0) {
				cnvtView = viewInflater.inflate(R.layout.lsv_item_model, null);
			}
			else{
				cnvtView = viewInflater.inflate(R.layout.layout_banner, null);
			}

			holder = new ChannelViewHolder();
			// The holder rides in the view's tag so a recycled view returns it; its fields are
			// refilled on each bind.
			cnvtView.setTag(holder);
		}
		else{
			holder = (ChannelViewHolder)cnvtView.getTag();
		}
		
		if(items != null && (position+1) <= items.size()) {
			if(type == 0) {
				// Overwritten on every bind; the click handler reads items.get(position) rather
				// than this last-bound value.
				selectedItem = items.get(position);
				if(selectedItem != null) {
					holder.itemLayout = (RelativeLayout)cnvtView.findViewById(R.id.rel_item);

					holder.title = (TextView)cnvtView.findViewById(R.id.radio_title);
					holder.title.setTypeface(typeface);
					holder.title.setText(selectedItem.getUrl());

					holder.category = (TextView)cnvtView.findViewById(R.id.radio_category);
					holder.category.setTypeface(typeface);
					holder.category.setText(selectedItem.getDownloadPath());

					holder.itemLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						@SuppressLint("ResourceType")
						public void onClick(View v) {

							// Slot 0 holds the URL; slot 1 gets the title without its prefix
							// below.
							String categoryAndTitle[] = {items.get(position).getUrl(),null};

							// Only the first token picks the branch, and getTitle must be
							// non-null. For "SERVER-Top-40" the token is SERVER, and substring(7)
							// keeps "Top-40", hyphens included, because it cuts by length rather
							// than by token.
							String whatKindChan[] = items.get(position).getTitle().split("-");
							if (whatKindChan[0].equals("SERVER")) {
								String value = items.get(position).getTitle();
								//strip the "SERVER-" prefix
								categoryAndTitle[1] = value.substring(7, value.length());
								Intent it = new Intent(getContext(), AlbumShowListActivity.class);
								
								it.putExtra("key", categoryAndTitle);
								MainActivity.bannerAd.showInterstitialThenLaunch(it);
								
								
							} else if (whatKindChan[0].equals("ARCHIVE")) {
								String sk = items.get(position).getTitle();
								//strip the "ARCHIVE-" prefix
								categoryAndTitle[1] = sk.substring(8, sk.length());
								
								Intent it = new Intent(getContext(), ActivityMp3Channel.class);
								it.putExtra("key", categoryAndTitle);
								
								MainActivity.bannerAd.showInterstitialThenLaunch(it);
							}

						}
					});
				}
			}
			else{
				holder.itemLayout = (RelativeLayout)cnvtView.findViewById(R.id.rel_item);
				// Banner rows use showSmartBanner on their rel_item container, unlike
				// AlbumListAdapter's showBanner.
				MainActivity.bannerAd.showSmartBanner(holder.itemLayout);
			}
		}
		
		return cnvtView;
	}
	
	private DownloadInfo selectedItem;
	
	public class ChannelViewHolder {
		public RelativeLayout
		itemLayout;
		public TextView
		title, category;
	}
	
	
}
