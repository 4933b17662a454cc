/*
 * Lists channel entries with ad banners mixed in, each row showing the entry's URL and artist.
 * Entries are copied with a null after input indexes 3, 17 and 25, and nulls render as smart
 * banners. A tap reads the entry's lyrics field as a source tag. A SERVER- prefix opens
 * AlbumShowListActivity and an ARCHIVE- prefix opens ActivityMp3Channel, both through
 * MainActivity.bannerAds with a two-element key array.
 */
package com.veltevia.lagusheilaon7bandfull.adapters;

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

import com.veltevia.lagusheilaon7bandfull.activities.ActivityMp3Channel;
import com.veltevia.lagusheilaon7bandfull.activities.AlbumShowListActivity;
import com.veltevia.lagusheilaon7bandfull.activities.MainActivity;
import com.veltevia.lagusheilaon7bandfull.model.TrackSummary;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends ArrayAdapter<TrackSummary> {

    private Context context;
    private int resource;
    private TrackSummary selectedItem;
    private Typeface typeface;
    private k fragmentManager;
    /**
     * Padded copy that getCount, getItemViewType and getView index into, so positions include the
     * banner slots.
     */
    private List<TrackSummary> items = new ArrayList<>();

    public ChannelListAdapter(Context context, int resource, List<TrackSummary> objects, k fragmentManager) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.fragmentManager = fragmentManager;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        // Input index i lands at i plus the nulls before it: 20 entries give 22 slots with nulls
        // at 4 and 19.
        for ( int i = 0; i < objects.size(); i++ ){
            this.items.add(objects.get(i));
            if ( i == 3 ){
                items.add(null);
            }else if ( i == 17 ){
                items.add(null);
            }else if ( i == 25 ){
                items.add(null);
            }
        }
    }

    public class ChannelViewHolder {
        public RelativeLayout container;
        public TextView title;
        public TextView category;
    }

    /**
     * Null entries are banners (type 1), matching the two types reported by getViewTypeCount.
     */
    public int getItemViewType(final int position) {
        if ( items.get(position) != null ){
            return 0;
        }else{
            return 1;
        }
    }

    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final int view_type = getItemViewType(position);
        final ChannelViewHolder holder;
        // Recycled views always come from the same view type, so their tag is the matching holder.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if ( view_type == 0 ){
                convertView = layoutInflater.inflate(R.layout.lsv_item_model, null);
            }else{
                convertView = layoutInflater.inflate(R.layout.layout_banner, null);
            }
            holder = new ChannelViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }
        if ( items != null && (position + 1 <= items.size()) ) {
            if ( view_type == 0 ){
                selectedItem = items.get(position);
                if ( selectedItem != null ){
                    holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.title.setTypeface(typeface);
                    // The title slot is bound to getUrl, the same value a tap passes on as key[0].
                    holder.title.setText(selectedItem.getUrl());
                    holder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.category.setTypeface(typeface);
                    holder.category.setText(selectedItem.getArtist());
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SuppressLint("ResourceType")
                        public void onClick(View v) {
                            // key[0] carries the URL and key[1] the lyrics text after its prefix.
                            String[] key = new String[2];
                            key[0] = items.get(position).getUrl();
                            // Only the segment before the first dash picks the target; any value
                            // other than SERVER or ARCHIVE does nothing on tap.
                            String[] lyricsKey = items.get(position).getLyrics().split("-");
                            if ( lyricsKey[0].equals("SERVER") ){
                                // Skips the 7 characters of "SERVER-": "SERVER-abc" gives "abc",
                                // and later dashes are kept, so "SERVER-a-b" gives "a-b".
                                key[1] = items.get(position).getLyrics().substring(7, items.get(position).getLyrics().length());
                                Intent intent = new Intent(getContext(), AlbumShowListActivity.class);
                                intent.putExtra("key", key);
                                MainActivity.bannerAds.showInterstitialThenLaunch(intent);
                            }else if ( lyricsKey[0].equals("ARCHIVE") ){
                                // Skips the 8 characters of "ARCHIVE-", so "ARCHIVE-x" gives "x".
                                key[1] = items.get(position).getLyrics().substring(8, items.get(position).getLyrics().length());
                                Intent intent = new Intent(getContext(), ActivityMp3Channel.class);
                                intent.putExtra("key", key);
                                MainActivity.bannerAds.showInterstitialThenLaunch(intent);
                            }
                        }
                    });
                }
            }else{
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // Banner slots here use the smart banner variant in the rel_item container.
                MainActivity.bannerAds.showSmartBanner(holder.container);
            }
        }
        return convertView;
    }

}
