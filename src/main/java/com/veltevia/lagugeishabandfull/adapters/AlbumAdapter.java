/*
 * Shows playlist entries in a list, with an ad banner row inserted after the 4th, 18th and 26th
 * entries. setItems copies the given entries into its own list and adds null markers, and getView
 * inflates either an entry layout or a banner layout depending on whether a row holds a null.
 * Tapping an entry sends it through MainActivity.adHelper to open ListAlbumPlaylist_Activity. The
 * options button shows a popup menu whose choice is passed, with the entry, to the listener set
 * through setListener.
 */
package com.veltevia.lagugeishabandfull.adapters;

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

import com.veltevia.lagugeishabandfull.AppConstants;
import com.veltevia.lagugeishabandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.lagugeishabandfull.activities.MainActivity;
import com.veltevia.lagugeishabandfull.model.PlaylistEntry;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends ArrayAdapter<PlaylistEntry> {
    private Context context;
    private int resourceId;
    /**
     * The padded copy that getView and getItemViewType read; it is separate from the list given to
     * the superclass.
     */
    private List<PlaylistEntry> items = new ArrayList<>();
    private PlaylistEntry currentItem;
    private Typeface typeface;
    /**
     * Package-private and null until setListener is called; it must be set before a popup menu
     * item is picked.
     */
    AlbumAdapter.AlbumClickListener listener;

    public AlbumAdapter(Context context, int resource, List<PlaylistEntry> items) {
        super(context, resource, items);

        this.context = context;
        this.resourceId = resource;

        // The font is loaded from assets once per adapter and applied to both text views of every
        // entry row.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        setItems(items);
    }

    public void setListener(AlbumClickListener listener) {
        this.listener = listener;
    }

    // null entries mark banner rows
    public void setItems(List<PlaylistEntry> items) {
        // Clearing first means each call replaces the rows instead of adding to them. Example: 30
        // entries become 33 rows, with banners at positions 4, 19 and 28; fewer than 4 entries get
        // no banner.
        this.items.clear();
        for (int i = 0; i < items.size(); i++) {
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
        // Type 0 is an entry row and type 1 a banner row; the count of 2 below must match so that
        // recycled views always come back with the matching layout.
        return items.get(position) != null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        final AlbumAdapter.AlbumViewHolder holder;
        // A new view gets a holder in its tag; a recycled view, which is always of the same type,
        // reuses its holder.
        if (convertView == null) {
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            if (viewType == 0)
                convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            else
                convertView = inflater.inflate(R.layout.layout_banner, null);
            holder = new AlbumAdapter.AlbumViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (AlbumAdapter.AlbumViewHolder) convertView.getTag();
        }

        // The bound check guards position against the padded list size.
        if (items != null && position + 1 <= items.size()) {
            if (viewType == 0) {
                currentItem = items.get(position);
                if (currentItem != null) {
                    // Child views are looked up on every bind; the holder only stores them, so
                    // recycling does not skip the lookups.
                    holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentItem.getTitle());
                    holder.categoryView = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    holder.categoryView.setText(String.valueOf(currentItem.getSongCount()) + " Lagu");
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The listener captures position and reads the entry again at click
                            // time, so it uses whatever the list holds at that index then.
                            bundle.putSerializable(AppConstants.contentKey, (Serializable) items.get(position));

                            Intent intent = new Intent(context, ListAlbumPlaylist_Activity.class);
                            intent.putExtras(bundle);

                            // The intent goes to the shared ad helper, which opens it through
                            // showInterstitialThenOpen instead of the adapter starting it
                            // directly.
                            MainActivity.adHelper.showInterstitialThenOpen(intent);
                        }
                    });

                    holder.optionsButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu pm = new PopupMenu(context, holder.optionsButton);
                            pm.inflate(R.menu.menu_options);

                            pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // menu1 is reported as 1 and menu2 as 2; other items do
                                    // nothing. Returning false leaves the click marked as not
                                    // consumed.
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            listener.onOptionSelected(1, items.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onOptionSelected(2,items.get(position));
                                            break;
                                        default:
                                            break;
                                    }
                                    return false;
                                }
                            });
                            pm.show();
                        }
                    });
                }
            } else {
                // Banner rows only get their container found and handed to the ad helper.
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                MainActivity.adHelper.showBanner(holder.itemLayout);
            }
        }

        return convertView;
    }

    /**
     * Recycled through each row view's tag; for banner rows only itemLayout is filled.
     */
    public class AlbumViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton optionsButton;
    }

    /**
     * menuId is 1 or 2, matching the popup items in getView.
     */
    public interface AlbumClickListener {
        void onOptionSelected(int menuId, PlaylistEntry entry);
    }
}
