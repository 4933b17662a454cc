/*
 * Lists SongInfo entries in a list view, showing the URL as title and the category below it, with
 * ad banner rows inserted as null entries after input indices 3, 17 and 25. getItemViewType tells
 * entries (type 0) from placeholders (type 1), and getView binds each row. Tapping an entry reads
 * its path prefix: "SERVER-" paths open AlbumShowListActivity and "ARCHIVE-" paths open
 * ActivityMp3Channel. Each one passes a two-string key array through MainActivity's static ad
 * helper.
 */
package com.veltevia.lagunidjibandfull.adapter;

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

import com.veltevia.lagunidjibandfull.activities.ActivityMp3Channel;
import com.veltevia.lagunidjibandfull.activities.AlbumShowListActivity;
import com.veltevia.lagunidjibandfull.activities.MainActivity;
import com.veltevia.lagunidjibandfull.model.SongInfo;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends ArrayAdapter<SongInfo> {
	
	private Context context;
	private int layoutResId;
    private SongInfo currentItem;
    /**
     * Padded list that every position refers to; 10 entries give 11 rows, with the banner
     * placeholder at position 4.
     */
    private List<SongInfo> items = new ArrayList<SongInfo>();
    private k fragmentManager;
    private Typeface typeface;

    public ChannelAdapter(Context context, int layoutResId, List<SongInfo> items, k fragmentManager) {

        super(context, layoutResId, items);
        this.context = context;
        this.layoutResId = layoutResId;
        this.fragmentManager = fragmentManager;

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // a null entry reserves a row for a banner
        for(int i=0; i < items.size(); i++) {
            this.items.add(items.get(i));
            if (i == 3){
                this.items.add(null);
            } else if (i == 17){
                this.items.add(null);
            } else if (i == 25){
                this.items.add(null);
            }
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        // Type 0 is an entry and type 1 a banner; this and the 2 from getViewTypeCount keep
        // recycled views on the layout of their own type.
        return ((items.get(position) != null) ? 0 : 1);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
        ChannelViewHolder viewHolder;
		
		if (convertView == null ){

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch(type) {
                case 0:
                    convertView = inflater.inflate(R.layout.lsv_item_model, null);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.layout_banner, null);
                    break;
            }
            viewHolder = new ChannelViewHolder();
            convertView.setTag(viewHolder);

		} else {
            viewHolder = (ChannelViewHolder) convertView.getTag();
        }

        // A position at or past the end of the padded list returns the view unbound.
        if ((items == null) || ((position + 1) > items.size()))
            return convertView;
		
		switch (type)
        {
            case 0:
                currentItem = items.get(position);
                if (currentItem != null) {
                    viewHolder.row = (RelativeLayout) convertView.findViewById(R.id.rel_item);

                    viewHolder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    viewHolder.title.setTypeface(typeface);
                    // The URL, not a name, is what appears as the row title.
                    viewHolder.title.setText(currentItem.getUrl());

                    viewHolder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    viewHolder.category.setTypeface(typeface);
                    viewHolder.category.setText(currentItem.getCategory());

                    viewHolder.row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SuppressLint("ResourceType")
                        public void onClick(View v) {
                            // key[0] holds the entry's URL and key[1] the path without its prefix;
                            // the array is sent as the "key" extra.
                            String[] key = new String[2];
                            key[0] = items.get(position).getUrl();

                            String data = items.get(position).getPath();
                            // Only parts[0] is tested, and the remainder comes from the full path,
                            // so later dashes survive: "SERVER-a-b" gives "a-b". For any other
                            // prefix no intent is built and the tap does nothing.
                            String[] parts = data.split("-");

                            // the part after the "SERVER-" or "ARCHIVE-" prefix
                            if(parts[0].equals("SERVER")) {
                                // Offset 7 is the length of "SERVER-", so "SERVER-abc" yields
                                // "abc".
                                key[1] = items.get(position).getPath().substring(7, items.get(position).getPath().length());

                                Intent vIntent = new Intent(getContext(), AlbumShowListActivity.class);
                                vIntent.putExtra("key", key);
                                // Handed to the static ad helper on MainActivity rather than
                                // started here.
                                MainActivity.bannerAd.showInterstitial(vIntent);

                            } else if (parts[0].equals("ARCHIVE")) {
                                // Offset 8 is the length of "ARCHIVE-", so "ARCHIVE-xyz" yields
                                // "xyz".
                                key[1] = items.get(position).getPath().substring(8, items.get(position).getPath().length());

                                Intent vIntent = new Intent(getContext(), ActivityMp3Channel.class);
                                vIntent.putExtra("key", key);
                                MainActivity.bannerAd.showInterstitial(vIntent);
                            }
                        }
                    });
                }
                break;
            case 1:
                viewHolder.row = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // Banner rows take the smart banner from MainActivity's shared helper.
                MainActivity.bannerAd.showSmartBanner(viewHolder.row);
                break;
        }

        return convertView;
	}
	
	public class ChannelViewHolder {
		public RelativeLayout row;
        public TextView title;
        public TextView category;
    }

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		// Counts placeholders as rows too.
		return items.size();
	}
}
