/*
 * Binds songs to a list view, title over artist in the bundled font, with smart-banner rows
 * spliced in. It matches TrackCallbackAdapter in layout and padding but uses the static
 * MainActivity.bannerAd for every ad call instead of an injected AdManager. The constructor pads a
 * private list that getCount, getItemViewType and getView read, and a tap passes that list and the
 * tapped position toward PlayerActivity.
 */
package com.veltevia.laguthechangcutersbandfull.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguthechangcutersbandfull.activities.MainActivity;
import com.veltevia.laguthechangcutersbandfull.activities.PlayerActivity;
import com.veltevia.laguthechangcutersbandfull.model.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends ArrayAdapter<Song> {

    private List<Song> items = new ArrayList<>();
    private int layoutResId;
    private Context context;
    private FragmentManager fragmentManager;
    private Typeface typeface;
    /**
     * Reset on every bind; the tap handler reads items.get(position) instead.
     */
    private Song currentItem;

    public TrackListAdapter(Context context, int layoutResId, List<Song> items, FragmentManager fragmentManager) {
        super(context, layoutResId, items);
        this.context = context;
        this.layoutResId = layoutResId;
        this.fragmentManager = fragmentManager;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");

        // a null entry marks a banner row
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
            // Banners are spliced in after original indices 3, 17 and 25; 18 songs, for instance,
            // give 20 rows with banners at positions 4 and 19.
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
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a banner; two view types let the list view recycle each row only into a row
        // of the same kind.
        return (items.get(position) != null ? 0 : 1) ;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int rowType = getItemViewType(position);
        TrackListViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (rowType == 0) {
                // Each new view gets a fresh holder as its tag, recovered when the view is
                // recycled.
                convertView = inflater.inflate(R.layout.lsv_item_model, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }

            holder = new TrackListViewHolder();
            convertView.setTag(holder);
        }
        else {
            holder = (TrackListViewHolder) convertView.getTag();
        }

        // Only positions inside the padded list are bound.
        if (items != null && (position + 1) <= items.size()) {
            if (rowType == 0) {
                currentItem = items.get(position);

                if (currentItem != null) {
                    holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.title.setTypeface(typeface);
                    holder.title.setText(currentItem.getTitle());
                    holder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.category.setTypeface(typeface);
                    holder.category.setText(currentItem.getArtist());
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SuppressLint("ResourceType")
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The player receives the padded list, nulls included, and a padded
                            // position; e.g. the first song after the first banner is sent as
                            // position 5.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) items);
                            Intent intent = new Intent(context, PlayerActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("Data_Position", Integer.valueOf(position));
                            // These flags put the player, when started, at the root of a new task,
                            // clearing whatever that task held.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Unlike TrackCallbackAdapter, the intent goes to the shared static ad
                            // object.
                            MainActivity.bannerAd.showInterstitial(intent);
                        }
                    });
                }
            } else {
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // Banner rows show a smart banner in layout_banner's rel_item container.
                MainActivity.bannerAd.showSmartBanner(holder.container);
            }
        }
        return convertView;
    }

    public class TrackListViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout container;
    }
}
