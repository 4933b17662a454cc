/*
 * Lists songs by title and artist and slots banner rows in after the 4th, 18th and 26th song when
 * there are that many. The constructor builds a null-padded copy, and the count, type and binding
 * methods all read it. A tap on a song sends the whole padded list and the tapped position to the
 * player screen. Both that launch and the banners go through the AdManager passed in.
 */
package com.veltevia.lagunaifbandfull.adapters;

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

import com.veltevia.lagunaifbandfull.activities.PlayerActivity;
import com.veltevia.lagunaifbandfull.util2.AdManager;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LauncherTrackAdapter extends ArrayAdapter<Song>{
    private List<Song> items = new ArrayList<Song>();
    private Typeface typeface;
    /**
     * Supplied by the caller and used both for the interstitial before the player and for the
     * smart banners.
     */
    private AdManager launcher;
    private Context      context;
    private Song currentItem;
    private int          resource;

    public LauncherTrackAdapter(Context context, int resource, List<Song> data, AdManager launcher) {
        super(context, resource, data);
        this.context = context;
        this.resource = resource;
        this.launcher = launcher;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        // null entries mark the rows that show a banner
        for(int i=0;i<data.size(); i++)
        {
            // With 30 songs the copy holds 33 entries, with nulls at positions 4, 19 and 28.
            items.add(data.get(i));
            if (i == 3)
                items.add(null);
            else if (i == 17)
                items.add(null);
            else if (i == 25)
                items.add(null);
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
        // 0 is a song and 1 is a banner marker. The two types keep recycled rows matched to their
        // layout.
        return (items.get(position) != null ? 0 : 1);
    }

    public class LauncherTrackViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        View v = row;
        final LauncherTrackViewHolder holder;
        int viewType = getItemViewType(position);

        // Only a fresh row is inflated and tagged; a recycled row already carries its holder.
        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            if(viewType == 0)
                v                   = inflater.inflate(R.layout.lsv_item_model, null);
            else
                v = inflater.inflate(R.layout.layout_banner, null);

            holder = new LauncherTrackViewHolder();
            v.setTag(holder);
        }
        else
            holder = (LauncherTrackViewHolder) row.getTag();

        // A position at or beyond the end of the copy returns the row unbound.
        if (items == null || position+1 > items.size())
            return v;

        if (viewType == 0)
        {
            currentItem = items.get(position);
            if (currentItem != null)
            {
                holder.itemLayout  = (RelativeLayout)  v.findViewById(R.id.rel_item);
                holder.titleView    = (TextView)    v.findViewById(R.id.radio_title);
                holder.titleView.setTypeface(typeface);
                holder.titleView.setText(currentItem.getTitle());
                holder.categoryView = (TextView)    v.findViewById(R.id.radio_category);
                holder.categoryView.setTypeface(typeface);
                holder.categoryView.setText(currentItem.getArtist());
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("ResourceType")
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The list sent is the padded copy, nulls included, so Data_Position
                        // indexes the same list the user saw: the song at data index 5 is sent as
                        // position 6.
                        bundle.putSerializable("Data_Mp3_Track", (Serializable) items);
                        Intent intent = new Intent(context, PlayerActivity.class);
                        intent.putExtras(bundle);
                        intent.putExtra("Data_Position", Integer.valueOf(position));
                        // NEW_TASK with CLEAR_TASK starts the player as the root of a fresh task
                        // and clears any existing task that would hold it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        launcher.showInterstitial(intent);
                    }
                });
            }
        }else
        {
            holder.itemLayout   = (RelativeLayout)  v.findViewById(R.id.rel_item);
            // The banner container goes to the AdManager's showSmartBanner on each bind.
            launcher.showSmartBanner(holder.itemLayout);
        }
        return v;
    }
}
