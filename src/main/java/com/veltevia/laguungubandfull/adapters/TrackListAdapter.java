/*
 * Shows a song list with banner ad rows mixed in, built as a private copy of the songs with null
 * markers after source indices 3, 17 and 25. View type 0 marks songs and 1 marks markers. A tap on
 * a song row builds an intent for PlayerActivity with the whole padded list and the tapped padded
 * position, then hands it to the AdsManager's interstitial call. The popup menu's two entries
 * reach an OnOptionSelectedListener as action codes 1 and 2 with the song, and the AdsManager
 * fills the banner rows.
 */
package com.veltevia.laguungubandfull.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguungubandfull.activities.PlayerActivity;
import com.veltevia.laguungubandfull.model.Song;
import com.veltevia.laguungubandfull.json.AdsManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends ArrayAdapter<Song> {



    public interface OnOptionSelectedListener {
        void onOptionSelected(int action, Song file);

    }

    /**
     * Padded copy of the songs used by view types and click lookups. The list given to the
     * superclass is the unpadded one.
     */
    private List<Song> items = new ArrayList<>();

    private Context context;
    private int layoutRes;
    private AdsManager actionHandler;
    private Song selected;


    OnOptionSelectedListener listener;

    /**
     * Must be set before a popup menu entry is chosen, because the menu handler calls it without a
     * null check.
     */
    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }


    public TrackListAdapter(Context context, int layoutResource, List<Song> files, AdsManager actionHandler) {
        super(context, layoutResource, files);
        this.context = context;
        layoutRes = layoutResource;
        this.actionHandler = actionHandler;

        // null entries mark the banner rows
        for (int i = 0; i < files.size(); i++) {
            items.add(files.get(i));
            if (i == 3)
                items.add(null);
            else if (i == 17)
                items.add(null);
            else if (i == 25)
                items.add(null);

        }

    }

    @Override
    public int getItemViewType(int position) {
        // The two types declared by getViewTypeCount keep recycled song views and banner views
        // apart.
        return items.get(position) != null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        int viewType = getItemViewType(position);

        final ViewHolder holder;

        // Views of either kind carry their ViewHolder as tag, so a reused view of the matching
        // type skips inflation.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = viewType == 0 ? inflater.inflate(R.layout.lsv_item_album_playlist, null) : inflater.inflate(R.layout.layout_banner, null);

            holder = new ViewHolder();
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if (items != null && (position + 1) <= items.size()) {
            if (viewType == 0) {
                selected = items.get(position);
                if (selected != null) {

                    holder.itemLayout = convertView.findViewById(R.id.rel_item);
                    holder.titleView = convertView.findViewById(R.id.radio_title);
                    holder.titleView.setText(selected.getTitle());

                    holder.categoryView = convertView.findViewById(R.id.radio_category);
                    holder.categoryView.setText(selected.getArtist());


                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View view) {
                            // The player receives the padded list, null markers included, under
                            // "Data_Mp3_Track", and the padded position under "Data_Position". The
                            // index therefore matches the list it is sent with.
                            Bundle args = new Bundle();
                            args.putSerializable("Data_Mp3_Track", (Serializable) items);

                            final Intent player = new Intent(context, PlayerActivity.class);
                            player.putExtras(args);
                            player.putExtra("Data_Position", Integer.valueOf(position));
                            // The flags start the player in a new task and clear the existing one.
                            // The intent goes to showInterstitial instead of being started here.
                            player.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            actionHandler.showInterstitial(player);
                        }
                    });

                    holder.optionButton = convertView.findViewById(R.id.buttonViewOption);

                    final ViewHolder finalHolder = holder;
                    holder.optionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(context, finalHolder.optionButton);
                            // No entry of this menu is hidden, unlike the player list's menu.
                            popup.inflate(R.menu.menu_options_lagu_download);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            listener.onOptionSelected(1, items.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onOptionSelected(2, items.get(position));
                                            break;
                                    }
                                    // False leaves the click unconsumed after the listener has
                                    // run.
                                    return false;
                                }
                            });

                            popup.show();
                        }
                    });

                }
            } else {
                // The banner layout also has a rel_item container, and the ad manager fills it on
                // each bind.
                holder.itemLayout = convertView.findViewById(R.id.rel_item);
                actionHandler.showBanner(holder.itemLayout);



            }

        }


        return convertView;
    }


    /**
     * Holds a row's views; the fields are reassigned on each bind.
     */
    public class ViewHolder {

        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton optionButton;

    }
}
