/*
 * Shows Song rows (title and artist) for a ListView with banner rows mixed in, relying on the
 * static MainActivity.bannerAd for ads and launching. The constructor pads items with a null after
 * source indices 3, 17 and 25. getCount, getItemViewType and getView all read that padded list. A
 * tap sends the whole padded list plus the tapped position to PlayerActivity.
 */
package com.veltevia.lagustinkybandfull.adapter;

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

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagustinkybandfull.activities.MainActivity;
import com.veltevia.lagustinkybandfull.activities.PlayerActivity;
import com.veltevia.lagustinkybandfull.model.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackAdapter extends ArrayAdapter<Song> {

	private int resourceId;
	private Context context;
	private List<Song> items = new ArrayList<Song>();

	
	private Typeface typeface;
	
	private k callback;
	
	
	public TrackAdapter(Context context, int resource, List<Song> objects, k callback) {
		super(context, resource, objects);
		this.context = context;
		this.resourceId = resource;
		this.callback = callback;
		typeface = Typeface.createFromAsset(context.getAssets(),"fonts/hemi.ttf");

// Example: 25 songs become 27 entries, with banner slots at positions 4 and 19.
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
		// Null marks a banner slot; the two returned values match getViewTypeCount, so ListView
		// keeps separate recycle pools.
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
		TrackViewHolder holder;
		if(cnvtView == null){
			LayoutInflater viewInflater = (LayoutInflater)
					this.context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

			if(type == 0) {
				cnvtView = viewInflater.inflate(R.layout.lsv_item_model, null);
			}
			else{
				cnvtView = viewInflater.inflate(R.layout.layout_banner, null);
			}

			holder = new TrackViewHolder();
			cnvtView.setTag(holder);
		}
		else{
			holder = (TrackViewHolder)cnvtView.getTag();
		}
		
		if(items != null && (position+1) <= items.size()) {
			if(type == 0) {
				// Shared field overwritten on each bind; the handler below uses position instead.
				selectedTrack = items.get(position);
				if(selectedTrack != null) {
					holder.itemLayout = (RelativeLayout)cnvtView.findViewById(R.id.rel_item);

					holder.title = (TextView)cnvtView.findViewById(R.id.radio_title);
					holder.title.setTypeface(typeface);
					holder.title.setText(selectedTrack.getTitle());

					holder.category = (TextView)cnvtView.findViewById(R.id.radio_category);
					holder.category.setTypeface(typeface);
					holder.category.setText(selectedTrack.getArtist());

					holder.itemLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						@SuppressLint("ResourceType")
						public void onClick(View v) {

							Bundle extras = new Bundle();
							// Nulls stay in the sent list, so Data_Position indexes the padded
							// list: the song at source index 20 sits at position 22 and is sent
							// with 22.
							extras.putSerializable("Data_Mp3_Track", (Serializable)items);
							Intent it = new Intent(context,PlayerActivity.class);
							it.putExtras(extras);
							it.putExtra("Data_Position", Integer.valueOf(position));
							// CLEAR_TASK with NEW_TASK empties the current task first, so
							// PlayerActivity starts as its root.
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); 
							
							MainActivity.bannerAd.showInterstitialThenLaunch(it);
							
						}
					});
				}
			}
			else{
				holder.itemLayout = (RelativeLayout)cnvtView.findViewById(R.id.rel_item);
				// Banner rows pass their rel_item container to the static bannerAd, which must be
				// set before binding.
				MainActivity.bannerAd.showSmartBanner(holder.itemLayout);
			}
		}
		
		return cnvtView;
	}
	
	private Song selectedTrack;
	
	public class TrackViewHolder {
		public RelativeLayout
		itemLayout;
		public TextView
		title, category;
	}
	
	
}
