/*
 * Shows songs with title and artist in a list view, with banner-ad rows mixed in, using the static
 * ads manager on MainActivity for both banners and interstitials. The constructor copies the songs
 * into a private list with null placeholders that getCount, getItemViewType and getView all read,
 * so null rows get a smart banner and the rest get a song row. Tapping a song sends the whole
 * padded list and the tapped position to the player screen, as an intent handed to that ads
 * manager.
 */
package com.veltevia.lagutanggabandfull.adapter;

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
import com.veltevia.lagutanggabandfull.activities.MainActivity;
import com.veltevia.lagutanggabandfull.activities.PlayerActivity;
import com.veltevia.lagutanggabandfull.model.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends ArrayAdapter<Song> {
    /**
     * Padded copy with null ad markers; it sets the row count and is the list the player receives.
     */
    private List<Song> items = new ArrayList<>();
    private Context context;
    private int layoutRes;
    private k fragment;
    private Typeface typeface;
    /**
     * Overwritten on each bind; the click handler reads the list by position instead.
     */
    private Song currentItem;

    public TrackListAdapter(Context context, int layoutRes, List<Song> items, k fragment) {
        super(context, layoutRes, items);

        this.context = context;
        this.layoutRes = layoutRes;
        this.fragment = fragment;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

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
        TrackViewHolder holder;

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
            holder = new TrackViewHolder();
            view.setTag(holder);
        } else {
            holder = (TrackViewHolder) view.getTag();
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
                            // The cast holds because the field is an ArrayList; the ad nulls
                            // travel with the songs.
                            b.putSerializable("Data_Mp3_Track", (Serializable) items);
                            Intent it = new Intent(context, PlayerActivity.class);
                            it.putExtras(b);
                            // The position counts the ad nulls, so the source song at index 5
                            // arrives as position 6.
                            it.putExtra("Data_Position", Integer.valueOf(position));
                            // With these flags, starting the intent clears the task the player
                            // joins and makes the player its root.
                            it.setFlags( 
                                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            MainActivity.adsManager.showInterstitial( it);
                        }
                    });
                }

            } else {
                holder.item = view.findViewById(R.id.rel_item);
                MainActivity.adsManager.showSmartBanner(holder.item);
            }

        }
        return view;
    }


    public class TrackViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout item;
    }
}
