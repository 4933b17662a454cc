/*
 * Combines song rows that open the player with a per-row options popup, and banner ad rows mixed
 * in. The constructor builds a display list with nulls as ad markers; getCount, getItemViewType
 * and getView all read it. Tapping a row sends the full list and the position to PlayerActivity
 * through the injected AdsManager. The options button reports one of two popup choices to an
 * OptionListener set by the caller. Ad rows use the manager's showBanner.
 */
package com.veltevia.laguradjabandfull.adapter;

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

import com.veltevia.laguradjabandfull.activities.PlayerActivity;
import com.veltevia.laguradjabandfull.parsing.AdsManager;
import com.veltevia.laguradjabandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackOptionsAdapter extends ArrayAdapter<Song> {

    private Context context;
    private int layoutRes;
    private Typeface typeface;
    /**
     * Source songs plus null ad markers; positions, the play intent and popup callbacks all index
     * this list.
     */
    private List<Song> items = new ArrayList<Song>();
    private Song currentItem;
    /**
     * Handles the interstitial launch and the banner rows; it must be non-null before either is
     * used.
     */
    private AdsManager playerLauncher;
    /**
     * Has no default value, so setOptionListener must be called before a user picks a popup entry;
     * otherwise the menu click throws NullPointerException.
     */
    OptionListener optionListener;

    public void setOptionListener(OptionListener optionListener) {
        this.optionListener = optionListener;
    }

    public class TrackOptionsViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton optionsButton;
    }


    public TrackOptionsAdapter(final Context context, int resource, List<Song> objects, AdsManager playerLauncher) {
        super(context, resource, objects);

        this.context = context;
        this.layoutRes = resource;
        this.playerLauncher = playerLauncher;

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // null entries mark the banner ad slots
        for (int i = 0; i < objects.size(); i++) {
            items.add(objects.get(i));
            if (i == 3) {
                items.add(null);
            } else if (i == 17) {
                items.add(null);
            }else if(i == 25){
                items.add(null);
            }
        }
    }


    /**
     * Includes the ad markers, so every slot in items becomes a row.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Type 0 is a song and type 1 an ad marker; getViewTypeCount reports both types so that rows
     * are recycled only within their own type.
     */
    @Override
    public int getItemViewType(int position) {

        return items.get(position) != null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {

        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int type = getItemViewType(position);

        final TrackOptionsViewHolder holder;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;
            // Song rows use the playlist item layout, which provides the buttonViewOption button
            // found further down.
            if (type == 0) {
                v = vi.inflate(R.layout.lsv_item_album_playlist, null);
            } else {
                v = vi.inflate(R.layout.layout_banner, null);
            }

            holder = new TrackOptionsViewHolder();
            v.setTag(holder);

            convertView = v;
        } else {
            holder = (TrackOptionsViewHolder) convertView.getTag();
        }

        // Checks position against the size of items before reading from it.
        if (items != null && (position + 1) <= items.size()) {
            if (type == 0) {
                // Overwritten on every bind, which is why the listeners below look the song up by
                // position instead.
                currentItem = items.get(position);
                if (currentItem != null) {
                    holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentItem.getTitle());

                    holder.categoryView = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    holder.categoryView.setText(currentItem.getArtist());

                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // Each Song must be Serializable for the list, nulls included, to be
                            // written into the intent.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) items);
                            Intent in = new Intent(context,PlayerActivity.class);
                            in.putExtras(bundle);
                            // Position counts the ad slots, so it matches the song's index in the
                            // list that was sent.
                            in.putExtra("Data_Position", Integer.valueOf(position));
                            // NEW_TASK together with CLEAR_TASK clears any existing task for the
                            // player before starting it.
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            playerLauncher.showInterstitial(in);
                        }
                    });

                    // holder is final so that the listener below can anchor the popup on this
                    // button.
                    holder.optionsButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //creating a popup menu
                            PopupMenu popup = new PopupMenu(context, holder.optionsButton);
                            //inflating menu from xml resource
                            popup.inflate(R.menu.menu_options_lagu_album);
                            //adding click listener
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // menu1 reports option 1 and menu2 reports option 2, each with
                                    // the row's song; any other id is ignored. Returning false
                                    // leaves the click unconsumed.
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            optionListener.onOptionSelected(1, items.get(position));
                                            break;
                                        case R.id.menu2:
                                            optionListener.onOptionSelected(2, items.get(position));
                                            break;
                                    }
                                    return false;
                                }
                            });
                            //displaying the popup
                            popup.show();
                        }
                    });
                }
            } else {
                // Ad rows: the rel_item container of the banner layout is passed to showBanner,
                // not showSmartBanner as in the other song adapters.
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                playerLauncher.showBanner(holder.itemLayout);
            }
        }

        return convertView;
    }

    /**
     * Callback for the two popup choices, with the song of the row that was used.
     */
    public interface OptionListener {
        void onOptionSelected(int option, Song item);
    }
}
