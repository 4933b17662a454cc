/*
 * Lists songs by title and artist, slots banner rows in after the 4th, 18th and 26th song when
 * there are that many, and gives each song row an options button. The constructor builds a
 * null-padded copy, and the count, type and binding methods all read it. A tap on a row sends the
 * padded list and the position to the player through the AdManager passed in. A popup choice
 * reaches the TrackMenuListener as type 1 or 2 together with the song.
 */
package com.veltevia.lagunaifbandfull.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagunaifbandfull.activities.PlayerActivity;
import com.veltevia.lagunaifbandfull.util2.AdManager;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OptionsTrackAdapter  extends ArrayAdapter<Song>{
    private List<Song> items = new ArrayList<Song>();
    private Typeface           typeface;
    private Context            context;
    private Song currentItem;
    private int                resource;
    /**
     * Must be set with setMenuListener before a popup item is tapped, because the handler calls it
     * without a null check.
     */
    TrackMenuListener menuListener;
    /**
     * The caller's AdManager, used for the player interstitial and for the banner rows.
     */
    private AdManager launcher;

    public void setMenuListener(TrackMenuListener listener)
    {
        menuListener = listener;
    }

    public OptionsTrackAdapter(Context context, int resource, List<Song> data, AdManager launcher) {
        super(context, resource, data);
        this.context = context;
        this.resource = resource;
        this.launcher = launcher;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        // null entries mark the rows that show a banner
        for(int i=0;i<data.size(); i++)
        {
            items.add(data.get(i));
            // With 30 songs the copy has 33 entries, with nulls at 4, 19 and 28, and data index 17
            // lands at position 18.
            if (i == 3)
                items.add(null);
            else if (i == 17)
                items.add(null);
            else if (i == 25)
                items.add(null);
        }
    }

    /**
     * Two view types make song rows and banner rows recycle separately, so a reused row always has
     * the layout its type needs.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a song and 1 is a banner marker.
        return (items.get(position) != null ? 0 : 1);
    }

    public class OptionsTrackViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton optionsButton;
    }

    public interface TrackMenuListener
    {
        /**
         * type is 1 for menu1 and 2 for menu2.
         */
        void onMenuAction(int type, Song song);
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        View v = row;
        final OptionsTrackViewHolder holder;
        int viewType = getItemViewType(position);

        // Only a fresh row is inflated and tagged; a recycled row brings its holder in its tag.
        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            if(viewType == 0)
                v                   = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            else
                v = inflater.inflate(R.layout.layout_banner, null);

            holder = new OptionsTrackViewHolder();
            v.setTag(holder);
        }
        else
            holder = (OptionsTrackViewHolder) row.getTag();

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
                        // The padded copy goes under Data_Mp3_Track with its nulls included, so
                        // Data_Position lines up with it: data index 5 is sent as 6.
                        bundle.putSerializable("Data_Mp3_Track", (Serializable) items);
                        Intent intent = new Intent(context, PlayerActivity.class);
                        intent.putExtras(bundle);
                        intent.putExtra("Data_Position", Integer.valueOf(position));
                        // NEW_TASK with CLEAR_TASK starts the player as the root of a fresh task
                        // and clears any existing one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        launcher.showInterstitial(intent);
                    }
                });
                holder.optionsButton = (ImageButton) v.findViewById(R.id.buttonViewOption);
                holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The popup is anchored to this row's options button.
                        PopupMenu popup = new PopupMenu(context, holder.optionsButton);
                        //inflating menu from xml resource
                        popup.inflate(R.menu.menu_options_lagu_album);
                        //adding click listener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu1:
                                        // The song is read from the copy at click time through the
                                        // captured position.
                                        menuListener.onMenuAction(1, items.get(position));
                                        //handle menu1 click
                                        break;
                                    case R.id.menu2:
                                        //handle menu2 click
                                        menuListener.onMenuAction(2, items.get(position));
                                        break;
                                }
                                // Returning false reports the click as not consumed.
                                return false;
                            }
                        });
                        //displaying the popup
                        popup.show();
                    }

                });
            }
        }else {
            holder.itemLayout   = (RelativeLayout)  v.findViewById(R.id.rel_item);
            // A banner row here goes to showBanner, not showSmartBanner, on every bind.
            launcher.showBanner(holder.itemLayout);
        }
        return v;
    }
}
