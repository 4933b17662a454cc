/*
 * Shows songs in a list view with banner-ad rows mixed in, using the AdsManager given to the
 * constructor for both banners and interstitials. The constructor copies the songs into a private
 * list with null placeholders, and getCount, getItemViewType and getView all read that padded
 * list, so null rows get the banner layout and the rest show title and artist. Tapping a song
 * sends the whole padded list and the tapped position to the player screen as an intent handed to
 * the ads manager's interstitial. The option button's popup reports the choice to the listener set
 * through setOptionListener.
 */
package com.veltevia.lagutanggabandfull.adapter;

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

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutanggabandfull.activities.PlayerActivity;
import com.veltevia.lagutanggabandfull.ads.AdsManager;
import com.veltevia.lagutanggabandfull.model.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumTrackAdapter extends ArrayAdapter<Song> {

    /**
     * Padded copy with null ad markers; it sets the row count and is the list the player receives.
     */
    private List<Song> items = new ArrayList<>();

    private Context context;
    private int layoutRes;
    /**
     * The ads manager that fills banner rows and receives the player intent.
     */
    private AdsManager listener;
    private Typeface typeface;
    private Song currentItem;
    /**
     * Must be set before a popup item is picked, as it is called without a null check.
     */
    AlbumTrackOptionListener optionListener;

    public AlbumTrackAdapter(Context context, int layoutRes, List<Song> items, AdsManager ads) {
        super(context, layoutRes, items);

        this.context = context;
        this.layoutRes = layoutRes;
        this.listener = ads;
        this.typeface = Typeface.createFromAsset(context.getAssets(),"fonts/hemi.ttf");

        // null entries mark the rows that show a banner ad
        for (int i = 0; i < items.size(); i++) {
            // A null follows source index 3, 17 and 25 when present: 30 songs give 33 entries with
            // nulls at positions 4, 19 and 28, and 3 or fewer songs give none.
            this.items.add(items.get(i));
            if (i == 3) this.items.add(null);

            else if (i == 17) this.items.add(null);

            else if (i == 25) this.items.add(null);
        }
    }

    public void setOptionListener(AlbumTrackOptionListener optionListener){
        this.optionListener = optionListener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null ? 0 : 1;
    }

    /**
     * Two types make recycled views match the row's layout, keeping banner rows and song rows
     * apart.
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
    public View getView(final int position, View view, ViewGroup parent) {

        int viewType = getItemViewType(position);
        AlbumTrackViewHolder holder;

        // Inflates only when no view is recycled; a recycled view already carries its holder in
        // the tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (viewType == 0) {
                view = inflater.inflate(R.layout.lsv_item_album_playlist, null);

            } else {
                view = inflater.inflate(R.layout.layout_banner, null);
            }
            holder = new AlbumTrackViewHolder();
            view.setTag(holder);
        } else {
            holder = (AlbumTrackViewHolder) view.getTag();
        }

        // Same as position < size, so only rows inside the padded list are bound.
        if (items != null && position + 1  <= items.size()) {
            if (viewType == 0) {

                // Overwrites the shared field, so the click handlers below read the song by
                // position instead.
                currentItem = items.get(position);
                if (currentItem != null) {
                    holder.item = view.findViewById(R.id.rel_item);
                    holder.title = view.findViewById(R.id.radio_title);
                    holder.title.setTypeface(typeface);
                    holder.title.setText(currentItem.getTitle());

                    holder.category = view.findViewById(R.id.radio_category);
                    holder.category.setTypeface(typeface);
                    holder.category.setText(currentItem.getArtist());

                    holder.item.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            Bundle b = new Bundle();
                            // The whole padded list is sent, ad nulls included; the cast holds
                            // because the field is an ArrayList.
                            b.putSerializable("Data_Mp3_Track", (Serializable) items);
                            Intent it = new Intent(context, PlayerActivity.class);
                            it.putExtras(b);
                            // The position counts the ad nulls: with 30 songs, the song at source
                            // index 5 sits at position 6, and that is what the player gets.
                            it.putExtra("Data_Position", Integer.valueOf(position));
                            // With these flags, starting the intent clears the task the player
                            // joins and makes the player its root.
                            it.setFlags(  Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            listener.showInterstitial(it);
                        }
                    });

                    holder.optionButton = view.findViewById(R.id.buttonViewOption);
                    holder.optionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            android.support.v7.widget.PopupMenu showOption = new android.support.v7.widget.PopupMenu(context, holder.optionButton);
                            showOption.inflate(R.menu.menu_options_lagu_album);
                            showOption.setOnMenuItemClickListener(new android.support.v7.widget.PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // menu1 reports option 1 and menu2 reports option 2, each with
                                    // this row's song; false is always returned.
                                    switch (item.getItemId()){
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
                            showOption.show();
                        }
                    });
                }

            } else {
                holder.item = view.findViewById(R.id.rel_item);
                // Banner rows give their container to the ads manager to fill.
                listener.showBanner(holder.item);
            }
        }
        return view;
    }

    /**
     * Implemented by the owning screen; option is 1 or 2, as mapped in the popup handler.
     */
    public interface AlbumTrackOptionListener{
        void onOptionSelected(int option, Song song);
    }

    public class AlbumTrackViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout item;
        public ImageButton optionButton;
    }
}
