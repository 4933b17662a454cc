/*
 * Shows Song rows (title and artist) for a ListView with banner rows mixed in, using an AdManager
 * passed to the constructor for both ads and launching. The constructor pads items with a null
 * after source indices 3, 17 and 25, and every row method reads that padded list. A tap sends the
 * whole padded list and the tapped position to PlayerActivity through
 * launcher.showInterstitialThenLaunch.
 */
package com.veltevia.lagustinkybandfull.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagustinkybandfull.activities.PlayerActivity;
import com.veltevia.lagustinkybandfull.util.AdManager;
import com.veltevia.lagustinkybandfull.model.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClickableTrackAdapter extends ArrayAdapter<Song> {

	private int resourceId;
	private Context context;
	private List<Song> items = new ArrayList<Song>();

	private Typeface typeface;

	/**
	 * Handles both banner display and the interstitial-then-launch step; it is called directly, so
	 * it must be non-null before any row binds.
	 */
	private AdManager launcher;

	public ClickableTrackAdapter(Context context, int resource, List<Song> objects, AdManager launcher) {
		super(context, resource, objects);
		this.context = context;
		this.resourceId = resource;
		this.launcher = launcher;
		typeface = Typeface.createFromAsset(context.getAssets(),"fonts/hemi.ttf");

		// Example: 10 songs become 11 entries, with the banner slot at position 4.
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
	public int getCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position) != null ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View cnvtView, ViewGroup prnt) {

		final int type = getItemViewType(position);
		ClickableTrackViewHolder holder;
		if(cnvtView == null){
			LayoutInflater viewInflater = (LayoutInflater)
					this.context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

			if(type == 0) {
				cnvtView = viewInflater.inflate(R.layout.lsv_item_model, null);
			}
			else{
				cnvtView = viewInflater.inflate(R.layout.layout_banner, null);
			}

			holder = new ClickableTrackViewHolder();
			cnvtView.setTag(holder);
		}
		else{
			holder = (ClickableTrackViewHolder)cnvtView.getTag();
		}

		if(items != null && (position+1) <= items.size()) {
			if(type == 0) {
				// Overwritten on each bind; the click handler reads items through position, not
				// this field.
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
							// The padded list is sent as it is, nulls included, so Data_Position
							// indexes that list: the song at source index 4 sits at position 5 and
							// is sent with 5. The cast holds because items is an ArrayList.
							extras.putSerializable("Data_Mp3_Track", (Serializable)items);
							Intent it = new Intent(context,PlayerActivity.class);
							it.putExtras(extras);
							it.putExtra("Data_Position", Integer.valueOf(position));
							// NEW_TASK with CLEAR_TASK clears the current task before
							// PlayerActivity starts, so the player becomes the task's root and
							// Back does not return to this list.
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							launcher.showInterstitialThenLaunch(it);

						}
					});
				}
			}
			else{
				holder.itemLayout = (RelativeLayout)cnvtView.findViewById(R.id.rel_item);
				// Banner rows get a smart banner from the injected launcher on each bind.
				launcher.showSmartBanner(holder.itemLayout);
			}
		}

		return cnvtView;
	}

	private Song selectedTrack;

	public class ClickableTrackViewHolder {
		public RelativeLayout
				itemLayout;
		public TextView
				title, category;
	}


}
