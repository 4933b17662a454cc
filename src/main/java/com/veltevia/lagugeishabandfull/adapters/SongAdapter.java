/*
 * Lists songs by title and artist like ResultBuffer, with banner rows after the 4th, 18th and 26th
 * tracks, but it sends its ad calls to an AdsManager given to the constructor instead of
 * MainActivity.adHelper. getCount, getItemViewType and getView all index the padded list. Tapping
 * a song hands the listener an intent for PlayerActivity that carries the padded list and the row
 * position. Banner rows ask the same listener for a smart banner.
 */
package com.veltevia.lagugeishabandfull.adapters;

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

import com.veltevia.lagugeishabandfull.activities.PlayerActivity;
import com.veltevia.lagugeishabandfull.parsing.AdsManager;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends ArrayAdapter<com.veltevia.lagugeishabandfull.model.Song> {
    private Context context;
    private int resourceId;
    private List<com.veltevia.lagugeishabandfull.model.Song> tracks = new ArrayList<>();
    private com.veltevia.lagugeishabandfull.model.Song currentTrack;
    private Typeface typeface;
    /**
     * Receives both the interstitial-then-open call and the banner call; the constructor must get
     * a non-null one before rows are bound or tapped.
     */
    private AdsManager listener;

    /**
     * The superclass gets the unpadded list; getCount overrides the count with the padded list.
     */
    public SongAdapter(Context context, int resource, List<com.veltevia.lagugeishabandfull.model.Song> items, AdsManager listener) {
        super(context, resource, items);

        this.context = context;
        this.resourceId = resource;
        this.listener = listener;

        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");

        // null entries mark banner rows
        for (int i = 0; i < items.size(); i++) {
            this.tracks.add(items.get(i));

            // Example: 18 songs become 20 rows, with banners at positions 4 and 19.
            if (i == 3)
                this.tracks.add(null);
            else if (i == 17)
                this.tracks.add(null);
            else if (i == 25)
                this.tracks.add(null);
        }
    }

    @Override
    public int getCount() {
        // Rows index the padded list, banner rows included.
        return tracks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a song and type 1 a banner; it must agree with getViewTypeCount so recycled
        // views match.
        return tracks.get(position) != null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        TrackCallbackViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            if (viewType == 0)
                convertView = inflater.inflate(R.layout.lsv_item_model, null);
            else
                convertView = inflater.inflate(R.layout.layout_banner, null);
            holder = new TrackCallbackViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (TrackCallbackViewHolder) convertView.getTag();
        }

        if (tracks != null && position + 1 <= tracks.size()) {
            if (viewType == 0) {
                currentTrack = tracks.get(position);
                if (currentTrack != null) {
                    holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentTrack.getTitle());
                    holder.categoryView = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    holder.categoryView.setText(currentTrack.getArtist());
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The list sent includes the null banner markers, so the position
                            // below refers to the same padded indexing.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) tracks);
                            Intent intent = new Intent(context, PlayerActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("Data_Position", Integer.valueOf(position));
                            // NEW_TASK together with CLEAR_TASK clears the current task before the
                            // player opens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The listener receives the intent and opens it through
                            // showInterstitialThenOpen.
                            listener.showInterstitialThenOpen(intent);
                        }
                    });
                }
            } else {
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // Banner rows are filled through the same injected listener.
                listener.showSmartBanner(holder.itemLayout);
            }
        }

        return convertView;
    }

    public class TrackCallbackViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
    }
}
