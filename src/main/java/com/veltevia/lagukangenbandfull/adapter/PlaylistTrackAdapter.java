/*
 * Shows SongItem rows with title and artist, using a padded copy that gets a null after source
 * indices 3, 17 and 25 for banner slots. A tap on a song row sends the whole padded list and the
 * tapped position to PlayerActivity through MainActivity.adManager. Null slots become banners
 * through showSmartBanner.
 */
package com.veltevia.lagukangenbandfull.adapter;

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

import com.veltevia.lagukangenbandfull.activities.MainActivity;
import com.veltevia.lagukangenbandfull.activities.PlayerActivity;
import com.veltevia.lagukangenbandfull.model.SongItem;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaylistTrackAdapter extends ArrayAdapter<SongItem> {
    private Context context;
    private int layoutResId;
    /**
     * Padded copy read by getCount, getItemViewType and getView. It is also the list sent to the
     * player, placeholders included.
     */
    private List<SongItem> items = new ArrayList<SongItem>();
    private Typeface typeface;
    private SongItem currentItem;
    private k fragmentManager;

    public PlaylistTrackAdapter(Context context, int layoutResId, List<SongItem> items, k fragmentManager){
        super(context, layoutResId, items);

        this.context = context;
        this.layoutResId = layoutResId;
        this.fragmentManager = fragmentManager;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // With 10 source items the copy has 11 entries and a null at position 4, so source index 5
        // sits at position 6.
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
     * Null placeholders are type 1 (banner). With getViewTypeCount returning 2, recycled rows keep
     * the layout of their type.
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
        // Counts placeholders as rows, so the list shows one banner row per null.
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        View row = convertView;
        final ViewHolder view;

        // A fresh row gets an empty ViewHolder in its tag; a recycled row reuses its holder, and
        // the fields are refreshed below.
        if(row==null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (type == 0)
                row = inflater.inflate(R.layout.lsv_item_model, null);
            else
                row = inflater.inflate(R.layout.layout_banner, null);

            view = new ViewHolder();
            row.setTag(view);
        } else{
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
                        // The full padded list is sent, nulls included, so Data_Position indexes
                        // it exactly as this adapter does and the entries at placeholder positions
                        // arrive as null.
                        bnd.putSerializable("Data_Mp3_Track", (Serializable) items);
                        Intent intent = new Intent(context, PlayerActivity.class);
                        intent.putExtras(bnd);
                        // The position counts placeholders, e.g. source index 5 is sent as 6.
                        intent.putExtra("Data_Position", Integer.valueOf(position));
                        // NEW_TASK with CLEAR_TASK clears the existing task, so the player starts
                        // as the root of a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MainActivity .adManager.launchWithAd(intent);
                    }
                });
            } else {
                view.row = (RelativeLayout) row.findViewById(R.id.rel_item);
                // Banner rows pass the rel_item container from layout_banner to showSmartBanner.
                MainActivity.adManager.showSmartBanner(view.row);
            }
        }

        return row;
    }

    /**
     * Holder stored in the row tag; its views are looked up again on every bind.
     */
    public class ViewHolder {
        public RelativeLayout row;
        public TextView title;
        public TextView category;
    }
}
