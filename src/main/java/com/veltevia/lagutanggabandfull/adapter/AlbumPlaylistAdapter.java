/*
 * Shows playlists in a list view with banner-ad rows mixed in. setItems copies the given playlists
 * into a private list with null placeholders, and getCount, getItemViewType and getView all read
 * that padded list, so null rows get the banner layout and the rest get a playlist row. Tapping a
 * playlist hands an intent for the album list screen to the shared ads manager. The option
 * button's popup reports the choice to the listener set through setListener.
 */
package com.veltevia.lagutanggabandfull.adapter;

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
import com.veltevia.lagutanggabandfull.IntentKeys;
import com.veltevia.lagutanggabandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.lagutanggabandfull.activities.MainActivity;
import com.veltevia.lagutanggabandfull.model.Playlist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumPlaylistAdapter extends ArrayAdapter<Playlist> {

    /**
     * Padded copy with null ad markers; this list, not the one passed to the superclass, sets the
     * row count and types.
     */
    private List<Playlist> items = new ArrayList<>();

    private Context context;
    private int layoutRes;
    private Typeface typeface;
    /**
     * Overwritten on each bind, so the click handlers look items up by position instead of reading
     * this.
     */
    private Playlist currentItem;
    /**
     * Must be set before a popup item is picked, as it is called without a null check.
     */
    AlbumOptionListener listener;

    public AlbumPlaylistAdapter(Context context, int layoutRes, List<Playlist> items) {
        super(context, layoutRes, items);

        this.context = context;
        this.layoutRes = layoutRes;
        this.typeface = Typeface.createFromAsset(context.getAssets(),"fonts/hemi.ttf");
        setItems(items);
    }

    public void setListener(AlbumOptionListener listener){
        this.listener = listener;
    }

    /**
     * Each source entry is copied in order, and a null follows source index 3, 17 and 25 when
     * present. For 30 playlists this gives 33 entries with nulls at positions 4, 19 and 28; 4
     * playlists give one trailing null; 3 or fewer give none.
     */
    public void setItems(List<Playlist> items){
        this.items.clear();
        // null entries mark the rows that show a banner ad
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));

            if (i == 3) this.items.add(null);

            else if (i == 17) this.items.add(null);

            else if (i == 25) this.items.add(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null ? 0 : 1;
    }

    /**
     * Two types make the list view recycle banner rows and playlist rows separately, so a recycled
     * view always matches this row's layout.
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
    public View getView(int position, View view, ViewGroup parent) {

        int viewType = getItemViewType(position);
        AlbumViewHolder holder;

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
            holder = new AlbumViewHolder();
            view.setTag(holder);
        } else {
            holder = (AlbumViewHolder) view.getTag();
        }

        // Skips binding when the position is past the local list, whose length sets the row
        // count.
        if (items != null && position + 1  <= items.size()) {
            if (viewType == 0) {

                currentItem = items.get(position);
                if (currentItem != null) {
                    holder.item = view.findViewById(R.id.rel_item);
                    holder.title = view.findViewById(R.id.radio_title);
                    holder.title.setTypeface(typeface);
                    holder.title.setText(currentItem.getTitle());

                    holder.category = view.findViewById(R.id.radio_category);
                    holder.category.setTypeface(typeface);
                    // A count of 12 shows as "12 Lagu".
                    holder.category.setText(currentItem.getCount() + " " + "Lagu");

                    holder.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle b = new Bundle();
                            // The playlist is read by position at tap time and stored under
                            // contentKey; the cast needs Playlist to be Serializable, or the tap
                            // throws.
                            b.putSerializable(IntentKeys.contentKey, (Serializable) items.get(position));
                             Intent intent = new Intent(context, ListAlbumPlaylist_Activity.class);
                             intent.putExtras(b);
                             // Passed to the shared ads manager instead of being started here.
                             MainActivity.adsManager.showInterstitial( intent);
                        }
                    });

                    holder.optionButton = view.findViewById(R.id.buttonViewOption);
                    holder.optionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu showList = new PopupMenu(context, holder.optionButton);
                            showList.inflate(R.menu.menu_options);
                            showList.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // menu1 reports option 1 and menu2 reports option 2, each with
                                    // this row's playlist; other items do nothing, and false is
                                    // always returned.
                                    switch (item.getItemId()){
                                        case R.id.menu1:
                                            listener.onOptionSelected(1, items.get(position));
                                            break;

                                        case R.id.menu2:
                                            listener.onOptionSelected(2, items.get(position));

                                            break;
                                    }
                                    return false;
                                }
                            });
                            showList.show();
                        }
                    });
                }

            } else {
                holder.item = view.findViewById(R.id.rel_item);
                // Banner rows give their container to the shared ads manager to fill.
                MainActivity.adsManager.showBanner(holder.item);
            }
        }
        return view;
    }

    public interface AlbumOptionListener{
        void onOptionSelected(int option, Playlist playlist);
    }

    public class AlbumViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout item;
        public ImageButton optionButton;
    }
}
