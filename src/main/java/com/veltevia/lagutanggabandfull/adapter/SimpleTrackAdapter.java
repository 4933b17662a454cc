/*
 * Shows songs with title and artist in a list view, with banner-ad rows mixed in, using the
 * AdsManager passed to the constructor. The constructor copies the songs into a private list with
 * null placeholders that getCount, getItemViewType and getView all read, so null rows get a smart
 * banner. Tapping a song sends the whole padded list and the tapped position to the player screen,
 * as an intent handed to the ads manager's interstitial.
 */
package com.veltevia.lagutanggabandfull.adapter;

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
import com.veltevia.lagutanggabandfull.activities.PlayerActivity;
import com.veltevia.lagutanggabandfull.ads.AdsManager;
import com.veltevia.lagutanggabandfull.model.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleTrackAdapter extends ArrayAdapter<Song> {

    /**
     * Padded copy with null ad markers; it sets the row count and is the list the player receives.
     */
    private List<Song> items = new ArrayList<>();

    private Context context;
    private int layoutRes;
    private Typeface typeface;
    /**
     * The ads manager that fills banner rows and receives the player intent.
     */
    private AdsManager listener;
    private Song currentItem;

    public SimpleTrackAdapter(Context context, int layoutRes, List<Song> items, AdsManager ads) {
        super(context, layoutRes, items);

        this.context = context;
        this.layoutRes = layoutRes;
        this.listener = ads;
        this.typeface = Typeface.createFromAsset(context.getAssets(),"fonts/hemi.ttf");

        // null entries mark the rows that show a banner ad
        for (int i = 0; i < items.size(); i++) {
            // A null follows source index 3, 17 and 25 when present, so 30 songs give 33 rows with
            // banners at positions 4, 19 and 28.
            this.items.add(items.get(i));
            if (i == 3) this.items.add(null);

            else if (i == 17) this.items.add(null);

            else if (i == 25) this.items.add(null);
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

    /**
     * Two types make recycled views match each row's layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        int viewType = getItemViewType(position);
        SimpleTrackViewHolder holder;

        // Inflates only when no view is recycled; a recycled view already carries its holder in
        // the tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (viewType == 0) {
                view = inflater.inflate(R.layout.lsv_item_model, null);

            } else {
                view = inflater.inflate(R.layout.layout_banner, null);
            }
            holder = new SimpleTrackViewHolder();
            view.setTag(holder);
        } else {
            holder = (SimpleTrackViewHolder) view.getTag();
        }

        if (items != null && position + 1  <= items.size()) {
            if (viewType == 0) {
                currentItem = items.get(position);

                if (currentItem != null) {
                    holder.item = view.findViewById(R.id.rel_item);
                    holder.title = view.findViewById(R.id.radio_title);
                    holder.title.setTypeface(typeface);
                    holder.title.setText(currentItem.getTitle());

                    holder.category = (TextView) view.findViewById(R.id.radio_category);
                    holder.category.setTypeface(typeface);
                    holder.category.setText(currentItem.getArtist());
                    holder.item.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            Bundle b = new Bundle();
                            // The whole padded list is sent, ad nulls included; the cast holds
                            // because the field is an ArrayList.
                            b.putSerializable("Data_Mp3_Track", (Serializable) items);
                            Intent it = new Intent(context, PlayerActivity.class);
                            it.putExtras(b);
                            // The position counts the ad nulls, so the source song at index 5
                            // arrives as position 6.
                            it.putExtra("Data_Position", Integer.valueOf(position));
                            // With these flags, starting the intent clears the task the player
                            // joins and makes the player its root.
                            it.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            listener.showInterstitial(it);
                        }
                    });
                }

            } else {
                holder.item = view.findViewById(R.id.rel_item);
                listener.showSmartBanner(holder.item);
            }

        }
        return view;
    }

    public class SimpleTrackViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout item;
    }
}
