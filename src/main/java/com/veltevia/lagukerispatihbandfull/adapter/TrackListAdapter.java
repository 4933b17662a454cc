/*
 * Supplies rows to a list view: song rows and banner-ad rows, using the AdManager given to the
 * constructor both for ad rows and to launch the player. A private padded copy of the songs
 * carries null entries for ad slots. getItemViewType maps songs to type 0 and nulls to type 1, so
 * recycling keeps the two layouts apart. A tap packs the padded list and the tapped position into
 * an intent for PlayerActivity and hands it to showInterstitial.
 */
package com.veltevia.lagukerispatihbandfull.adapter;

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

import com.veltevia.lagukerispatihbandfull.activities.PlayerActivity;
import com.veltevia.lagukerispatihbandfull.json.AdManager;
import com.veltevia.lagukerispatihbandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends ArrayAdapter<Song> {
    private AdManager navigator;

    private int resource;
    /**
     * Padded list; getCount, getItemViewType and getView all index it.
     */
    private List<Song> items = new ArrayList();
    private Song current;
    private Context context;
    private Typeface typeface;

    public TrackListAdapter(Context c, int ly, List<Song> objects, AdManager navigator) {
        super(c, ly, objects);
        this.context = c;
        this.resource = ly;
        this.navigator = navigator;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // null entries mark banner ad slots
        for (int i = 0; i < objects.size(); i++) {
            items.add(objects.get(i));

            // Nulls follow source indices 3, 17 and 25: 40 songs give 43 rows with ads at 4, 19
            // and 28.
            if (i == 3) {
                items.add(null);
            } else if (i == 17) {
                items.add(null);
            } else if (i == 25) {
                items.add(null);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null song in the input list would also render as an ad row.
        return items.get(position) != null ? 0 : 1;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TrackViewHolder holder;

        final int viewType = getItemViewType(position);

        // Inflate only when no view is recycled; views are looked up again on each bind.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (viewType == 0) {
                convertView = inflater.inflate(R.layout.lsv_item_model, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }

            holder = new TrackViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (TrackViewHolder) convertView.getTag();
        }

        if (items != null) {
            // A position past the padded list returns the view unbound.
            if (position + 1 <= items.size()) {
                if (viewType == 0) {
                    current = items.get(position);
                    if (current != null) {
                        holder.item = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                        holder.title = (TextView) convertView.findViewById(R.id.radio_title);
                        holder.title.setTypeface(typeface);
                        holder.title.setText(current.getTitle());
                        holder.category = (TextView) convertView.findViewById(R.id.radio_category);
                        holder.category.setTypeface(typeface);
                        holder.category.setText(current.getArtist());

                        holder.item.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("ResourceType")
                            @Override
                            public void onClick(View view) {
                                // The list goes out padded, so Data_Position counts earlier ad
                                // slots: source index 30 is sent as 33.
                                Bundle extra = new Bundle();
                                extra.putSerializable("Data_Mp3_Track", (Serializable) items);
                                Intent i = new Intent(context, PlayerActivity.class);
                                i.putExtras(extra);
                                i.putExtra("Data_Position", Integer.valueOf(position));
                                // NEW_TASK together with CLEAR_TASK clears any existing task for
                                // the player before it opens.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // Starting the activity is left to the AdManager's
                                // showInterstitial.
                                navigator.showInterstitial(i);

                            }
                        });

                    }
                } else {
                    holder.item = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    // Ad rows pass only the container to the AdManager's showSmartBanner.
                    navigator.showSmartBanner(holder.item);
                }
            }
        }
        return convertView;
    }

    /**
     * Banner rows set only item.
     */
    public class TrackViewHolder {
        public RelativeLayout item;
        public TextView title, category;
    }
}
