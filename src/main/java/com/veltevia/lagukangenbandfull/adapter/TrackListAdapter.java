/*
 * Lists SongItem rows with banner slots and uses an AdManager supplied by the caller both to
 * launch the player and to fill banners. Its own copy of the list gets a null after source indices
 * 3, 17 and 25. getItem, getCount and getItemViewType all read that copy, so a position means the
 * same row in each. Tapping a song sends the padded list and the tapped position to
 * PlayerActivity.
 */
package com.veltevia.lagukangenbandfull.adapter;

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

import com.veltevia.lagukangenbandfull.activities.PlayerActivity;
import com.veltevia.lagukangenbandfull.model.SongItem;
import com.veltevia.lagukangenbandfull.util.AdManager;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends ArrayAdapter<SongItem> {
    private Context context;
    private int layoutResId;
    private List<SongItem> items = new ArrayList<>();
    private Typeface typeface;
    private SongItem currentItem;
    /**
     * Serves both launchWithAd on taps and showSmartBanner on banner rows, so it must be non-null
     * before a banner row is bound or a song is tapped.
     */
    private AdManager navigator;

    public TrackListAdapter(Context context, int layoutResId, List<SongItem> items, AdManager navigator){
        super(context, layoutResId, items);

        this.context = context;
        this.layoutResId = layoutResId;
        this.navigator = navigator;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // For example, 4 source items become 5 rows: positions 0 to 3, then a null at 4.
        for (int i=0; i<items.size(); i++) {
            this.items.add(items.get(i));
            if (i == 3)
                this.items.add(null);
            else if (i == 17)
                this.items.add(null);
            else if (i == 25)
                this.items.add(null);
        }
    }

    /**
     * A null slot is type 1 (banner) and any other slot is type 0; getViewTypeCount of 2 keeps the
     * recycled layouts apart.
     */
    @Override
    public int getItemViewType(int position) {
        if ( items.get(position) != null )
            return 0;
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // Counts the padded copy, so banner slots are rows too.
        return items.size();
    }

    /**
     * Overridden so that getItem matches the padded positions. The superclass list has no
     * placeholders, so its position 5 would be source index 5, whereas here it is source index 4.
     * Returns null at banner positions.
     */
    @Override
    public SongItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int type = getItemViewType(position);
        View row = convertView;
        final ViewHolder view;

        // A fresh row gets an empty ViewHolder in its tag; the fields are looked up again on every
        // bind.
        if (row == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (type == 0) {
                row = inflater.inflate(R.layout.lsv_item_model, null);
            }
            else {
                row = inflater.inflate(R.layout.layout_banner, null);
            }

            view = new ViewHolder();
            row.setTag(view);
        } else {
            view = (ViewHolder)row.getTag();
        }

        // Only positions within the padded copy are bound.
        if ( items != null && position+1 <= items.size() ){
            if ( type == 0 ) {
                currentItem = items.get(position);

                if ( currentItem == null )
                    return row;

                view.row = (RelativeLayout)row.findViewById(R.id.rel_item);

                view.title = (TextView) row.findViewById(R.id.radio_title);
                view.title.setTypeface(typeface);
                view.title.setText(currentItem.getTitle());

                view.category = (TextView) row.findViewById(R.id.radio_category);
                view.category.setTypeface(typeface);
                view.category.setText(currentItem.getArtist());

                view.row.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("ResourceType")
                    @Override
                    public void onClick(View v) {
                        Bundle bnd = new Bundle();
                        // The whole padded list is sent, nulls included, so the position below
                        // lines up with it.
                        bnd.putSerializable("Data_Mp3_Track", (Serializable) items);
                        Intent intent = new Intent(context, PlayerActivity.class);
                        intent.putExtras(bnd);
                        // The position counts placeholders, e.g. the song at source index 4 is
                        // sent as 5.
                        intent.putExtra("Data_Position", Integer.valueOf(position));
                        // NEW_TASK with CLEAR_TASK clears the existing task, so the player starts
                        // as the root of a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        navigator.launchWithAd(intent);
                    }
                });
            } else {
                view.row = (RelativeLayout) row.findViewById(R.id.rel_item);
                // Banner rows hand the rel_item container from layout_banner to the injected
                // AdManager.
                navigator.showSmartBanner(view.row);
            }
        }
        return row;
    }

    /**
     * Holder stored in the row tag; banner rows fill only row.
     */
    public class ViewHolder {
        public RelativeLayout row;
        public TextView title;
        public TextView category;
    }
}
