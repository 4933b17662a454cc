/*
 * Lists songs by title and artist and slots smart-banner rows in after the 4th, 18th and 26th song
 * when there are that many. The constructor builds a null-padded copy, and the count, type and
 * binding methods all use it. A tap sends the whole padded list and the tapped position to the
 * player screen through the shared MainActivity.adBanner, which also fills the banner rows.
 */
package com.veltevia.lagunaifbandfull.adapters;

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

import com.veltevia.lagunaifbandfull.activities.MainActivity;
import com.veltevia.lagunaifbandfull.activities.PlayerActivity;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayerTrackAdapter extends ArrayAdapter<Song> {
    /**
     * Padded copy whose indexes are the list positions, so each banner row shifts the songs after
     * it by one.
     */
    private List<Song> items = new ArrayList<Song>();
    private Typeface   typeface;
    private Context    context;
    private FragmentManager fragmentManager;
    private Song currentItem;
    private int        resource;

    public PlayerTrackAdapter(Context context, int resource, List<Song> data, FragmentManager fragmentManager) {
        super(context, resource, data);
        this.context = context;
        this.resource = resource;
        this.fragmentManager = fragmentManager;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        // null entries mark the rows that show a banner
        for(int i=0;i<data.size(); i++)
        {
            // With 30 songs the copy has 33 entries, with nulls at 4, 19 and 28.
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
        // Two types keep recycled song rows and banner rows apart.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a song and 1 is a banner marker.
        return (items.get(position) != null ? 0 : 1);
    }

    public class PlayerTrackViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        View v = row;
        final PlayerTrackViewHolder holder;
        int viewType = getItemViewType(position);

        // Fresh rows are inflated by type and tagged with a holder; recycled rows reuse that
        // holder.
        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            if(viewType == 0)
                v                   = inflater.inflate(R.layout.lsv_item_model, null);
            else
                v = inflater.inflate(R.layout.layout_banner, null);

            holder = new PlayerTrackViewHolder();
            v.setTag(holder);
        }
        else
            holder = (PlayerTrackViewHolder) row.getTag();

        // A position at or past the end of the copy returns the row unbound.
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
                        // The padded list is sent with its nulls included, so Data_Position, the
                        // list position, picks the tapped song: data index 18 is sent as position
                        // 20.
                        bundle.putSerializable("Data_Mp3_Track", (Serializable) items);
                        Intent intent = new Intent(context, PlayerActivity.class);
                        intent.putExtras(bundle);
                        intent.putExtra("Data_Position", Integer.valueOf(position));
                        // NEW_TASK with CLEAR_TASK starts the player as the root of a fresh task
                        // and clears any existing one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The intent is handed to the shared showInterstitial instead of being
                        // started here.
                        MainActivity.adBanner.showInterstitial(intent);
                    }
                });
            }
        }else
        {
            holder.itemLayout   = (RelativeLayout)  v.findViewById(R.id.rel_item);
            // The banner container goes to showSmartBanner on each bind.
            MainActivity.adBanner.showSmartBanner(holder.itemLayout);
        }
        return v;
    }
}
