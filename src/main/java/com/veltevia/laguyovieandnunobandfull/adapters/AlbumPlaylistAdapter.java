/*
 * Feeds a ListView of Playlist rows with ad banners spliced in. setItems copies the data into
 * items and inserts a null after the 4th, 18th and 26th entries. getItemViewType maps null to the
 * banner layout and anything else to the playlist row, and getView inflates or reuses the matching
 * layout and binds it. Tapping a row hands an intent for ListAlbumPlaylist_Activity, carrying the
 * Playlist, to MainActivity.adsManager.showInterstitial. The options button opens a popup whose
 * two items are reported to the OptionListener given through setListener, which must be set before
 * a menu item is tapped.
 */
package com.veltevia.laguyovieandnunobandfull.adapters;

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
import com.veltevia.laguyovieandnunobandfull.Constants;
import com.veltevia.laguyovieandnunobandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.laguyovieandnunobandfull.activities.MainActivity;
import com.veltevia.laguyovieandnunobandfull.model.Playlist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumPlaylistAdapter extends ArrayAdapter<Playlist> {

    /**
     * View type ids; getViewTypeCount returns 2, so every value getItemViewType returns has to
     * stay at 0 or 1 for ListView recycling to work.
     */
    private static final int LAYOUT_BANNER = 1;
    private static final int LAYOUT_BERITA = 0;
    private Context context;
    private int layoutResource;
    /**
     * Loaded once in the constructor from the app's assets and applied to both text views of every
     * row.
     */
    private Typeface typeface;
    /**
     * Overwritten on each bind, so the click handlers read items.get(position) rather than this
     * field, which may hold a later row by tap time.
     */
    private Playlist currentItem;
    /**
     * The adapter's own copy with null banner slots; getCount, getItemViewType and getView all
     * read this list, not the one passed to super.
     */
    private List<Playlist> items = new ArrayList<>();
    OptionListener listener;

    public AlbumPlaylistAdapter(Context context, int layoutResource, List<Playlist> data) {
        super(context, layoutResource, data);

        this.context = context;
        this.layoutResource = layoutResource;

        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");

        setItems(data);
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    /**
     * Clears items and rebuilds it, so calling it again does not duplicate rows. Example: with 30
     * playlists the nulls land at positions 4, 19 and 28, because each earlier null shifts later
     * rows by one, giving a count of 33. Fewer than 4 playlists give no banner at all.
     */
    public void setItems(List<Playlist> data) {
        items.clear();
        // null entries mark banner slots
        for (int i = 0; i < data.size(); i++) {
            items.add(data.get(i));

            if (i == 3) {
                items.add(null);
            } else if (i == 17) {
                items.add(null);
            } else if (i == 25) {
                items.add(null);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (items.get(position) != null ? LAYOUT_BERITA : LAYOUT_BANNER);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * ListView only hands back a convertView inflated for the same view type, so the tag read in
     * the else branch is always the ViewHolder created with that layout.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder finalHolder;
        int type = getItemViewType(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (type == LAYOUT_BERITA) {
                convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }

            finalHolder = new ViewHolder();
            convertView.setTag(finalHolder);

        } else {
            finalHolder = (ViewHolder) convertView.getTag();
        }

        // Bounds guard: position must be below items.size() before any get.
        if (items != null && position + 1 <= items.size()) {
            if (type == LAYOUT_BERITA) {
                currentItem = items.get(position);

                if (currentItem != null) {
                    // Views are looked up again on every bind; the holder only keeps the latest
                    // references, which the options handler below reads its anchor button from.
                    finalHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);

                    finalHolder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    finalHolder.title.setTypeface(typeface);
                    finalHolder.title.setText(currentItem.getTitle());

                    finalHolder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    finalHolder.category.setTypeface(typeface);
                    // Shows the count followed by the word Lagu, so a count of 12 reads "12 Lagu".
                    finalHolder.category.setText(String.valueOf(currentItem.getSongCount()) + " Lagu");

                    finalHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle data = new Bundle();
                            // The Serializable cast only succeeds if Playlist implements
                            // Serializable; otherwise the tap throws ClassCastException.
                            data.putSerializable(Constants.contentKey, (Serializable) items.get(position));
                            Intent getAct = new Intent(context, ListAlbumPlaylist_Activity.class);
                            getAct.putExtras(data);
                            // The adapter never calls startActivity itself; the intent goes to the
                            // shared ads manager through its interstitial call.
                            MainActivity.adsManager.showInterstitial(getAct);
                        }
                    });

                    finalHolder.optionsButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
                    finalHolder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Anchors the popup at this row's options button.
                            PopupMenu popup = new PopupMenu(AlbumPlaylistAdapter.this.context, finalHolder.optionsButton);
                            popup.inflate(R.menu.menu_options);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            // menu1 reports index 1 and menu2 index 2; listener is
                                            // called without a null check, so setListener must
                                            // have run before this point.
                                            listener.onOptionSelected(1, items.get(position));
                                            break;

                                        case R.id.menu2:
                                            listener.onOptionSelected(2, items.get(position));
                                            break;

                                        default:
                                            break;
                                    }
                                    // Returning false reports the menu click as not consumed.
                                    return false;
                                }
                            });
                            popup.show();
                        }
                    });
                }
            } else {
                // In the banner layout, rel_item serves as the container handed to showBanner.
                finalHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                MainActivity.adsManager.showBanner(finalHolder.itemLayout);
            }
        }

        return convertView;
    }

    /**
     * Callback for popup choices: index is 1 or 2 by menu item, and playlist is the tapped row's
     * item.
     */
    public interface OptionListener {
        void onOptionSelected(int index, Playlist playlist);
    }

    /**
     * A tag holder only; every field is reassigned on each bind.
     */
    public class ViewHolder {
        public RelativeLayout itemLayout;
        public ImageButton optionsButton;
        public TextView title;
        public TextView category;
    }
}
