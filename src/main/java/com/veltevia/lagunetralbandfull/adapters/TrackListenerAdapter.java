/*
 * Shows songs in a list with a null banner marker inserted after the source entries at indexes 3,
 * 17 and 25. Tapping a song row puts the padded list and the tapped position into an intent for
 * PlayerActivity. Both that intent and each banner container go to the AdManager given to the
 * constructor rather than to a static object. Rows show title and artist and have no option menu.
 */
package com.veltevia.lagunetralbandfull.adapters;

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

import com.veltevia.lagunetralbandfull.activities.PlayerActivity;
import com.veltevia.lagunetralbandfull.parser.AdManager;
import com.veltevia.lagunetralbandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListenerAdapter extends ArrayAdapter<Song> {
    /**
     * The padded row list; getCount and getView read this one, not the superclass's list.
     */
    private List<Song> items = new ArrayList<Song>();
    private Context context;
    private int resourceId;
    /**
     * The song bound last; click handling reads items.get(position) since this field changes as
     * rows are bound.
     */
    private Song selectedItem;
    private Typeface typeface;
    /**
     * The caller's ad handler; it is called without a null check, so it must not be null.
     */
    private AdManager playerListener;

    public TrackListenerAdapter(Context context, int resourceId, List<Song> items, AdManager playerListener) {
        super(context, resourceId, items);
        this.context = context;
        this.resourceId = resourceId;
        this.playerListener = playerListener;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        // A null entry marks a banner row
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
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
        return this.items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Returns 1 for null markers and 0 for songs, matching the two types from
        // getViewTypeCount.
        return this.items.get(position) != null ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rootView = convertView;
        int rowType = getItemViewType(position);

        ViewHolder viewHolder = null;

        // Inflates only when there is nothing to recycle; the holder stays on the view as its tag.
        if (rootView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (rowType == 0) {
                rootView = inflater.inflate(R.layout.lsv_item_model, null);
            } else {
                rootView = inflater.inflate(R.layout.layout_banner, null);
            }
            rootView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rootView.getTag();
        }

        // Same as position < items.size(); items is never null in this class.
        if (items != null && position + 1 <= items.size())

        {
            switch (rowType) {
                case 0:

                    selectedItem = items.get(position);

                    if (selectedItem != null) {
                        viewHolder.itemLayout = (RelativeLayout) rootView.findViewById(R.id.rel_item);

                        viewHolder.title = (TextView) rootView.findViewById(R.id.radio_title);
                        viewHolder.title.setTypeface(typeface);
                        viewHolder.title.setText(selectedItem.getTitle());

                        viewHolder.category = (TextView) rootView.findViewById(R.id.radio_category);
                        viewHolder.category.setTypeface(typeface);
                        viewHolder.category.setText(selectedItem.getArtist());

                        // Set again on every bind so a recycled view acts on its current position.
                        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("ResourceType")
                            @Override
                            public void onClick(View v) {
                                Bundle mochilaInfoGrupo = new Bundle();
                                // The list sent still holds the null markers, and Data_Position
                                // counts them. Tapping source song 4 sends position 5.
                                mochilaInfoGrupo.putSerializable("Data_Mp3_Track", (Serializable) items);
                                Intent infoGrupoIntent = new Intent(context, PlayerActivity.class);
                                infoGrupoIntent.putExtras(mochilaInfoGrupo);
                                infoGrupoIntent.putExtra("Data_Position", Integer.valueOf(position));
                                // When started, the player opens as the root of a new task and the
                                // current task's activities are cleared.
                                infoGrupoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                // The intent is handed to the AdManager rather than started here.
                                playerListener.showInterstitial(infoGrupoIntent);
                            }
                        });
                    }
                    break;

                case 1:
                    viewHolder.itemLayout = (RelativeLayout) rootView.findViewById(R.id.rel_item);
                    // Runs on every bind of a banner row, recycled views included.
                    playerListener.showSmartBanner(viewHolder.itemLayout);
                    break;
            }
        }

        return rootView;

    }

    /**
     * One per inflated view; its fields are refreshed on each bind.
     */
    public class ViewHolder {
        public RelativeLayout itemLayout;
        public TextView title;
        public TextView category;
    }
}
