/*
 * Lists songs in a ListView, with null entries inserted into a padded copy of the list to mark ad
 * banner rows. Every override reads the padded copy. A tap on a song opens the player with that
 * copy and the padded position, going through MainActivity's static ad helper. Banner rows are
 * filled by the same helper's smart banner call. Unlike the album adapters, rows have no options
 * menu.
 */
package com.veltevia.lagusamsonsbandfull.adapters;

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

import com.veltevia.lagusamsonsbandfull.activities.MainActivity;
import com.veltevia.lagusamsonsbandfull.activities.PlayerActivity;
import com.veltevia.lagusamsonsbandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Mp3TrackAdapter extends ArrayAdapter<Song> {

    private Context context;
    private int resource;
    private k fragmentManager;

    /**
     * Overwritten by each bind; the click handler uses the captured position instead.
     */
    private Song currentItem;
    private List<Song> items = new ArrayList<>();
    private Typeface typeface;

    public class Mp3TrackViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout itemLayout;
    }

    public Mp3TrackAdapter(Context context, int resource, List<Song> list, k frg) {
        super(context, resource, list);
        this.context = context;
        this.resource = resource;
        this.fragmentManager = frg;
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
    public int getItemViewType(int position)
    {
        // Type 0 is a song and type 1 a banner; two types let the list view keep the two layouts
        // apart when recycling.
        return (items.get(position)!=null) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getCount()
    {
        // Padded size, banner rows included.
        return items.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        Mp3TrackViewHolder itemViewHolder = null;
        int type = getItemViewType(position);

        // Song rows use lsv_item_model. The holder is stored as the tag of a new view and read
        // back from a recycled one.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (type==0) view = inflater.inflate(R.layout.lsv_item_model, null);
            else view = inflater.inflate(R.layout.layout_banner, null);

            itemViewHolder = new Mp3TrackViewHolder();

            view.setTag(itemViewHolder);
        } else {
            itemViewHolder = (Mp3TrackViewHolder) view.getTag();
        }

            // Only positions inside the padded list are bound.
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
                                // Sends the padded list with its nulls, together with the padded
                                // position, so the receiver indexes the same list the user saw.
                                args.putSerializable("Data_Mp3_Track", (Serializable) items);
                                Intent i = new Intent(context, PlayerActivity.class);
                                i.putExtras(args);
                                i.putExtra("Data_Position", Integer.valueOf(position));
                                // NEW_TASK with CLEAR_TASK clears the existing task before the
                                // player starts.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                MainActivity.adHelper.showInterstitial(i);
                            }
                        });
                    }
                } else {
                    // Banner rows pass their rel_item container to showSmartBanner on each bind.
                    itemViewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
                    MainActivity.adHelper.showSmartBanner(itemViewHolder.itemLayout);
                }

            }

            return view;
    }

}
