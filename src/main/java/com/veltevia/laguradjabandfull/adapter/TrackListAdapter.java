/*
 * Fills a list view with songs and banner ad rows, using a list in which nulls mark the ad slots;
 * getCount includes those nulls. Each content row shows the song's title and artist. Tapping a row
 * sends the whole display list and the tapped position to PlayerActivity in a new task, through
 * the interstitial call on MainActivity's static bannerAd. Ad rows get a smart banner.
 */
package com.veltevia.laguradjabandfull.adapter;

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

import com.veltevia.laguradjabandfull.activities.MainActivity;
import com.veltevia.laguradjabandfull.activities.PlayerActivity;
import com.veltevia.laguradjabandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends ArrayAdapter<Song> {

    private Context context;
    private int layoutRes;
    private Typeface typeface;
    /**
     * Source songs plus null ad markers. This same list, nulls included, is what a tap sends to
     * the player.
     */
    private List<Song> items = new ArrayList<Song>();
    private Song currentItem;
    private k fragmentManager;

    public class TrackListViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
    }


    public TrackListAdapter(final Context context, int resource, List<Song> objects, k fm) {
        super(context, resource, objects);

        this.context = context;
        this.layoutRes = resource;
        this.fragmentManager = fm;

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

    @Override
    public int getViewTypeCount() {

        return 2;
    }

    /**
     * Includes the ad markers, so the list view requests every slot in items.
     */
    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int type = getItemViewType(position);

        TrackListViewHolder holder;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;
            // The row layout is chosen by view type; getViewTypeCount keeps recycled rows within
            // their own type.
            if (type == 0) {
                v = vi.inflate(R.layout.lsv_item_model, null);
            } else {
                v = vi.inflate(R.layout.layout_banner, null);
            }

            holder = new TrackListViewHolder();
            v.setTag(holder);

            convertView = v;
        } else {
            holder = (TrackListViewHolder) convertView.getTag();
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
                            // The list goes in with its nulls, and each Song must be Serializable
                            // for the list to be written into the intent.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) items);
                            Intent in = new Intent(context,PlayerActivity.class);
                            in.putExtras(bundle);
                            // Position counts the ad slots, so the row at position 5 (source index
                            // 4) sends 5, which is its index in the list that was sent.
                            in.putExtra("Data_Position", Integer.valueOf(position));
                            // NEW_TASK together with CLEAR_TASK clears any existing task for the
                            // player before starting it.
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Passed to showInterstitial on the static bannerAd rather than
                            // started here.
                            MainActivity.bannerAd.showInterstitial(in);
                        }
                    });
                }
            } else {
                // Ad rows: the rel_item container of the banner layout is passed to
                // showSmartBanner.
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                MainActivity.bannerAd.showSmartBanner(holder.itemLayout);
            }
        }

        return convertView;
    }
}
