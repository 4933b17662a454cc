/*
 * Fills a list view with songs and banner ad rows, in the same way as the track list, except that
 * ad display and the player launch go through an AdsManager passed to the constructor instead of a
 * static field. The constructor builds a display list with nulls as ad markers, and getCount,
 * getItemViewType and getView read it. Tapping a content row sends the full list and the tapped
 * position to PlayerActivity in a new task.
 */
package com.veltevia.laguradjabandfull.adapter;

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

import com.veltevia.laguradjabandfull.activities.PlayerActivity;
import com.veltevia.laguradjabandfull.parsing.AdsManager;
import com.veltevia.laguradjabandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListenerAdapter extends ArrayAdapter<Song> {

    private Context context;
    private int layoutRes;
    private Typeface typeface;
    /**
     * Source songs plus null ad markers. A tap sends this list unchanged, nulls included.
     */
    private List<Song> items = new ArrayList<Song>();
    private Song currentItem;
    /**
     * Handles both the interstitial launch and the banner rows; it must be non-null before the
     * first tap or the first ad row is bound.
     */
    private AdsManager playerLauncher;

    public class TrackListenerViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
    }


    public TrackListenerAdapter(final Context context, int resource, List<Song> objects, AdsManager playerLauncher) {
        super(context, resource, objects);

        this.context = context;
        this.layoutRes = resource;
        this.playerLauncher = playerLauncher;

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // null entries mark the banner ad slots
        for (int i = 0; i < objects.size(); i++) {
            items.add(objects.get(i));
            if (i == 3) {
                items.add(null);
            } else if (i == 17) {
                items.add(null);
            }else if(i == 25){
                items.add(null);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {

        return items.get(position) != null ? 0 : 1;
    }

    /**
     * Includes the ad markers, so every slot in items becomes a row.
     */
    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public int getViewTypeCount() {

        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int type = getItemViewType(position);

        TrackListenerViewHolder holder;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;
            // The layout is chosen by view type; a recycled convertView already matches its type.
            if (type == 0) {
                v = vi.inflate(R.layout.lsv_item_model, null);
            } else {
                v = vi.inflate(R.layout.layout_banner, null);
            }

            holder = new TrackListenerViewHolder();
            v.setTag(holder);

            convertView = v;
        } else {
            holder = (TrackListenerViewHolder) convertView.getTag();
        }

        // Checks position against the size of items before reading from it.
        if (items != null && (position + 1) <= items.size()) {
            if (type == 0) {
                currentItem = items.get(position);
                if (currentItem != null) {
                    holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentItem.getTitle());

                    holder.categoryView = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    // The second text line shows the artist.
                    holder.categoryView.setText(currentItem.getArtist());

                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // Each Song must be Serializable for the list to be written into the
                            // intent.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) items);
                            Intent in = new Intent(context,PlayerActivity.class);
                            in.putExtras(bundle);
                            // Position counts the ad slots, so the player receives the index of
                            // the tapped song in the list that was sent.
                            in.putExtra("Data_Position", Integer.valueOf(position));
                            // NEW_TASK together with CLEAR_TASK clears any existing task for the
                            // player before starting it.
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The intent is not started here; it goes to the injected AdsManager's
                            // showInterstitial.
                            playerLauncher.showInterstitial(in);
                        }
                    });
                }
            } else {
                // Ad rows: the rel_item container of the banner layout is passed to
                // showSmartBanner on the injected manager.
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                playerLauncher.showSmartBanner(holder.itemLayout);
            }
        }

        return convertView;
    }
}
