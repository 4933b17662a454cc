/*
 * Shows songs in a ListView with ad banner rows mixed in, using a padded copy of the list where
 * null entries mark banners. It takes its AdsManager from the caller. That object shows the
 * interstitial before the player opens and fills banner rows with a smart banner. A tap sends the
 * padded list and the padded position to the player.
 */
package com.veltevia.lagusamsonsbandfull.adapters;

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

import com.veltevia.lagusamsonsbandfull.activities.PlayerActivity;
import com.veltevia.lagusamsonsbandfull.json.AdsManager;
import com.veltevia.lagusamsonsbandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends ArrayAdapter<Song> {

    private Context context;
    private int resource;
    /**
     * The AdsManager that shows the interstitial on a tap and fills the smart banner rows.
     */
    private AdsManager listener;

    private Song currentItem;
    private List<Song> items = new ArrayList<>();
    private Typeface typeface;

    public class TrackListViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout itemLayout;
    }

    public TrackListAdapter(Context context, int resource, List<Song> list, AdsManager listener) {
        super(context, resource, list);
        this.context = context;
        this.resource = resource;
        this.listener = listener;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // a null entry marks a banner row
        for(int i=0; i < list.size(); i++) {
            this.items.add(list.get(i));
            if (i==3) this.items.add(null);
            if (i==17) this.items.add(null);
            if (i==25) this.items.add(null);
        }
    }

    @Override
    public int getCount() {
        // Padded size, so banner rows count as rows.
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returns 0 for a song and 1 for a banner. Paired with two view types, this keeps recycled
        // views in rows with the matching layout.
        return (items.get(position)!=null) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        TrackListViewHolder itemViewHolder = null;
        int type = getItemViewType(position);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (type==0) view = inflater.inflate(R.layout.lsv_item_model, null);
            else view = inflater.inflate(R.layout.layout_banner, null);

            itemViewHolder = new TrackListViewHolder();

            view.setTag(itemViewHolder);
        } else {
            itemViewHolder = (TrackListViewHolder) view.getTag();
        }

            // Binds only positions inside the padded list.
            if (items!=null && position + 1 <= items.size()) {
                if (type==0) {

                    currentItem = items.get(position);

                    if ( currentItem != null) {

                        itemViewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);

                        itemViewHolder.title = (TextView) view.findViewById(R.id.radio_title);
                        itemViewHolder.title.setTypeface(typeface);
                        itemViewHolder.title.setText(currentItem.getTitle());

                        itemViewHolder.category = (TextView) view.findViewById(R.id.radio_category);
                        itemViewHolder.category.setTypeface(typeface);
                        itemViewHolder.category.setText(currentItem.getArtist());

                        itemViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SuppressLint("ResourceType")
                            public void onClick(View view) {
                                Bundle args = new Bundle();
                                // The padded list, nulls included, goes to the player, with the
                                // padded index as Data_Position. items is an ArrayList, so the
                                // cast holds.
                                args.putSerializable("Data_Mp3_Track", (Serializable) items);
                                Intent i = new Intent(context, PlayerActivity.class);
                                i.putExtras(args);
                                i.putExtra("Data_Position", Integer.valueOf(position));
                                // CLEAR_TASK with NEW_TASK clears the current task before the
                                // player starts.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // Handed to the AdsManager rather than started directly.
                                listener.showInterstitial(i);
                            }
                        });
                    }
                } else {
                    // Banner rows give rel_item to showSmartBanner on each bind.
                    itemViewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
                    listener.showSmartBanner(itemViewHolder.itemLayout);
                }

            }

            return view;
    }

}
