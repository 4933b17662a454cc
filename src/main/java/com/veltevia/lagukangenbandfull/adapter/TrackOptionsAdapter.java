/*
 * Combines song rows that launch the player with a per-row options menu, plus banner slots. The
 * padded copy gets a null after source indices 3, 17 and 25, and these nulls render as banners
 * through the injected AdManager's showBanner. Tapping a song row sends the padded list and the
 * tapped position to PlayerActivity through navigator.launchWithAd. The options button opens
 * menu_options_lagu_album and reports menu1 or menu2 as 1 or 2 to the OptionListener, together
 * with the row's SongItem.
 */
package com.veltevia.lagukangenbandfull.adapter;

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

import com.veltevia.lagukangenbandfull.activities.PlayerActivity;
import com.veltevia.lagukangenbandfull.model.SongItem;
import com.veltevia.lagukangenbandfull.util.AdManager;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackOptionsAdapter extends ArrayAdapter<SongItem> {
    private Context context;
    private int layoutResId;
    /**
     * Padded copy that every position in this adapter indexes; it is also the list sent to the
     * player.
     */
    private List<SongItem> items = new ArrayList<SongItem>();
    private Typeface typeface;
    /**
     * Reassigned on each song-row bind; the click handlers read items.get(position) instead.
     */
    private SongItem currentItem;
    private AdManager navigator;

    /**
     * Receives options-menu picks: buttonId 1 for menu1 and 2 for menu2, together with the row's
     * SongItem.
     */
    public interface OptionListener {
        void onOptionSelected(int buttonId, SongItem item);
    }

    /**
     * Must be set through setListener before a user picks a menu entry, because the menu handler
     * calls it directly.
     */
    OptionListener listener;

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    public TrackOptionsAdapter(Context context, int layoutResId, List<SongItem> items, AdManager navigator){
        super(context, layoutResId, items);

        this.context = context;
        this.layoutResId = layoutResId;
        this.navigator = navigator;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // For example, 26 source items become 29 rows with nulls at positions 4, 19 and 28.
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

    @Override
    public int getItemViewType(int position) {
        // A null slot is type 1 (banner) and any other slot is type 0; the two types keep separate
        // recycled layouts.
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
        // Counts placeholders as rows.
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        View row = convertView;
        final ViewHolder view;

        // Song rows use lsv_item_album_playlist, the layout that holds the options button looked
        // up below. Fresh rows get an empty ViewHolder in their tag.
        if(row==null)
        {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (type == 0)
                row = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            else
                row = inflater.inflate(R.layout.layout_banner, null);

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

                //set listener
                view.row.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("ResourceType")
                    @Override
                    public void onClick(View v) {
                        Bundle bnd = new Bundle();
                        // The padded list is sent with its nulls, so Data_Position lines up with
                        // it.
                        bnd.putSerializable("Data_Mp3_Track", (Serializable)items);
                        Intent intent = new Intent(context, PlayerActivity.class);
                        intent.putExtras(bnd);
                        // The position counts placeholders, e.g. source index 5 is sent as 6.
                        intent.putExtra("Data_Position", Integer.valueOf(position));
                        // NEW_TASK with CLEAR_TASK clears the existing task, so the player starts
                        // as the root of a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        navigator.launchWithAd(intent);
                    }
                });

                view.optionsButton = (ImageButton)row.findViewById(R.id.buttonViewOption);
                // Each tap builds a new popup anchored to this row's button and reads
                // items.get(position) when an entry is picked.
                view.optionsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //creating a popup menu
                        PopupMenu popup = new PopupMenu(context, view.optionsButton);
                        //inflating menu from xml resource
                        popup.inflate(R.menu.menu_options_lagu_album);
                        //adding click listener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu1:
                                        listener.onOptionSelected(1, items.get(position));
                                        break;
                                    case R.id.menu2:
                                        listener.onOptionSelected(2, items.get(position));
                                        break;
                                }
                                // Returning false reports the click as unhandled to PopupMenu
                                // after the listener has run.
                                return false;
                            }
                        });
                        //displaying the popup
                        popup.show();
                    }
                });
            }else {
                view.row = (RelativeLayout) row.findViewById(R.id.rel_item);
                // This adapter calls showBanner, whereas the other song adapters call
                // showSmartBanner.
                navigator.showBanner(view.row);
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
        public ImageButton optionsButton;
    }
}
