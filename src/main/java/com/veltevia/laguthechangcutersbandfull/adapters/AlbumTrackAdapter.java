/*
 * Binds songs to a list view, showing title and artist in the bundled font, and splices ad banner
 * rows between them. The constructor copies the songs into a private padded list that getCount,
 * getItemViewType and getView read, and keeps the AdManager it is given for every ad call. Tapping
 * a row passes the whole padded list and the tapped position toward PlayerActivity through that
 * AdManager; each row's options popup reports choices 1 and 2 to the listener set with
 * setListener.
 */
package com.veltevia.laguthechangcutersbandfull.adapters;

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
import com.veltevia.laguthechangcutersbandfull.activities.PlayerActivity;
import com.veltevia.laguthechangcutersbandfull.parser.AdManager;
import com.veltevia.laguthechangcutersbandfull.model.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumTrackAdapter extends ArrayAdapter<Song> {

    private List<Song> items = new ArrayList<>();
    private int layoutResId;
    private Context context;
    /**
     * Supplied by the caller and used both for interstitials on row taps and for banners in banner
     * rows.
     */
    private AdManager launcher;
    private Typeface typeface;
    private Song currentItem;
    public interface OnTrackMenuListener {
        void onMenuAction(int action, Song pls);
    }

    OnTrackMenuListener listener;

    public void setListener(OnTrackMenuListener listener) {
        this.listener = listener;
    }

    public AlbumTrackAdapter(Context context, int layoutResId, List<Song> items, AdManager launcher) {
        super(context, layoutResId, items);
        this.context = context;
        this.layoutResId = layoutResId;
        this.launcher = launcher;
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");

        // a null entry marks a banner row
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
            // Nulls go in after original indices 3, 17 and 25, so 20 songs give 22 rows with
            // banners at padded positions 4 and 19.
            if (i == 3) {
                this.items.add(null);
            } else if (i == 17) {
                this.items.add(null);
            } else if (i == 25) {
                this.items.add(null);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for a song and 1 for a banner; getViewTypeCount of 2 keeps recycled views
        // matched to their type, which the holder cast below depends on.
        return (items.get(position) != null ? 0 : 1) ;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int rowType = getItemViewType(position);
        AlbumTrackViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Song rows use the same lsv_item_album_playlist layout as AlbumPlaylistAdapter.
            if (rowType == 0) {
                convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }

            holder = new AlbumTrackViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (AlbumTrackViewHolder) convertView.getTag();
        }

        // Binding only happens when position is inside the padded list.
        if (items != null && (position + 1) <= items.size()) {
            if (rowType == 0) {
                currentItem = items.get(position);

                if (currentItem != null) {
                    holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.title.setTypeface(typeface);
                    holder.title.setText(currentItem.getTitle());
                    holder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.category.setTypeface(typeface);
                    // The second line shows the artist rather than a count.
                    holder.category.setText(currentItem.getArtist());
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SuppressLint("ResourceType")
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The serialized list is the padded one, nulls included, and
                            // Data_Position is the padded position; e.g. tapping the fifth song
                            // sends position 5, since the banner null sits at 4.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) items);
                            Intent intent = new Intent(context, PlayerActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("Data_Position", Integer.valueOf(position));
                            // These flags make the player, once started, the root of a fresh task
                            // with the activities already there cleared.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The intent is handed to the AdManager instead of being started here.
                            launcher.showInterstitial(intent);
                        }
                    });
                    holder.optionsButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(context, holder.optionsButton);
                            // This adapter inflates menu_options_lagu_album, not menu_options; its
                            // menu1 and menu2 ids map to actions 1 and 2.
                            popup.inflate(R.menu.menu_options_lagu_album);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            // listener has no null check, so setListener must be
                                            // called before the popup is used; returning false
                                            // leaves the click unconsumed.
                                            listener.onMenuAction(1, items.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onMenuAction(2, items.get(position));
                                            break;
                                    }
                                    return false;
                                }
                            });
                            popup.show();
                        }
                    });
                }
            } else {
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // Banner rows put the ad into the rel_item container of layout_banner via
                // launcher.showBanner.
                launcher.showBanner(holder.container);
            }
        }
        return convertView;
    }

    public class AlbumTrackViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout container;
        public ImageButton optionsButton;
    }
}
