/*
 * Shows SongDetails entries as list rows with banner rows at set positions, and opens one of two
 * screens when a row is tapped. The constructor copies the entries into its own list and puts a
 * null after input indexes 3, 17 and 25. Null entries get the banner layout and a smart banner
 * from MainActivity.bannerAds. On a tap, the prefix of the entry's download path picks the target:
 * SERVER opens AlbumShowListActivity and ARCHIVE opens ActivityMp3Channel. Each gets a two-element
 * key array through the shared interstitial, and any other prefix makes the tap do nothing.
 */
package com.veltevia.lagupasbandfull.adapter;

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

import com.veltevia.lagupasbandfull.activities.ActivityMp3Channel;
import com.veltevia.lagupasbandfull.activities.AlbumShowListActivity;
import com.veltevia.lagupasbandfull.activities.MainActivity;
import com.veltevia.lagupasbandfull.model.SongDetails;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends ArrayAdapter<SongDetails> {
	
	/**
	 * Padded copy of the constructor's list. The count, the view type and the click handler all
	 * read it.
	 */
	private List<SongDetails> items;
    private Context context;
    private int resourceId;

    private SongDetails currentItem;
 
    private Typeface typeface;
    private k fragmentManager;

    public ChannelListAdapter(Context context, int resourceId, List<SongDetails> items, k fragmentManager) {
		super(context, resourceId, items);
		this.items = new ArrayList<>();
		this.context = context;
		this.resourceId = resourceId;
        this.fragmentManager = fragmentManager;
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");

        // null entries mark the rows that show a banner
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
            // For 10 entries the list holds 11, with the banner at position 4 and input index 4 at
            // position 5.
            if (i == 3) {
                this.items.add(null);

            } else if (i == 17) {
                this.items.add(null);
            } else if (i == 25) {
                this.items.add(null);
            }
        }
	}
	
	 @Override
	    public int getItemViewType(int position) {
	        // Null means a banner row (type 1). The two types keep recycled views within one
	        // layout.
	        if (this.items.get(position) != null) {
	            return 0;
	        } else {
	            return 1;
	        }
	    }
	 
	 @Override
	    public int getViewTypeCount() {
	        return 2;
	    }

	 @Override
	    public int getCount() {
	        return this.items.size();
	    }
	 
	 public class ViewHolder {
        public TextView titleView;
        public TextView categoryView;
        public RelativeLayout itemLayout;

    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		   int viewType = getItemViewType(position);
		   ViewHolder holder = null;
		   
		   
		   if (convertView == null) {
		       LayoutInflater LIinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The layout is chosen by row type, in line with the two types reported by
            // getViewTypeCount.
            convertView = (viewType == 0) ? LIinflater.inflate(R.layout.lsv_item_model, null) : LIinflater.inflate(R.layout.layout_banner, null);


            holder = new ViewHolder();

            // The holder's fields are filled again on each bind below, not here.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		
		

        // The same test as position < items.size().
        if ((items != null) && (position + 1 <= items.size())) {


            if (viewType == 0) {

                // Shared across rows, so it holds only the last bound entry; the click handler
                // reads items.get(position) instead.
                currentItem = items.get(position);

                if (currentItem != null) {
                    holder.itemLayout = convertView.findViewById(R.id.rel_item);


                    holder.titleView = convertView.findViewById(R.id.radio_title);


                    holder.titleView.setTypeface(typeface);
                    // The upper text view shows getLyric, and the category view below shows
                    // getTitle.
                    holder.titleView.setText(currentItem.getLyric());


                    holder.categoryView = convertView.findViewById(R.id.radio_category);


                    holder.categoryView.setTypeface(typeface);
                    holder.categoryView.setText(currentItem.getTitle());


                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View view) {

                            // The first slot takes the entry's getLyric value, and the second is
                            // filled from the download path below.
                            String[] key = {items.get(position).getLyric(), null};


                            String down = items.get(position).getDownloadPath();

                            // Only the part before the first dash picks the target. The substring
                            // below keeps the rest of the path, later dashes included.
                            String[] downloadPaths = down.split("-");

                            String s = "SERVER";

                            if (downloadPaths[0].equals(s)) {

                                String upd = down;

                                // 7 is the length of SERVER plus its dash, so "SERVER-abc" gives
                                // "abc". The path must carry that dash, or substring throws.
                                String res = upd.substring(7, upd.length());

                                key[1] = res;


                                Intent i = new Intent(getContext(), AlbumShowListActivity.class);
                                i.putExtra("key", key);

                                // The intent is handed to the shared bannerAds object instead of
                                // being started here.
                                MainActivity.bannerAds.showInterstitial(i);

                            } else if (downloadPaths[0].equals("ARCHIVE")) {


                                String upd = down;

                                // 8 skips ARCHIVE and its dash, so "ARCHIVE-abc" gives "abc".
                                String res = upd.substring(8, upd.length());

                                key[1] = res;


                                Intent i = new Intent(getContext(), ActivityMp3Channel.class);

                                i.putExtra("key", key);

                                MainActivity.bannerAds.showInterstitial(i);
                            }
                        }
                    });

                }

            } else {


                holder.itemLayout = convertView.findViewById(R.id.rel_item);
                // Banner rows get a smart banner placed in rel_item of layout_banner.
                MainActivity.bannerAds.showSmartBanner(holder.itemLayout);


            }


        }
		 
		 
		return convertView;
	}

}
