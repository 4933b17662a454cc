/*
 * Feeds a ListView with playlist rows mixed with ad banner rows. Playlists are copied into items
 * with a null placeholder after input indexes 3, 17 and 25. getItemViewType maps each null to type
 * 1, and getView inflates and binds either a playlist row or a banner slot. Tapping a row opens
 * ListAlbumPlaylist_Activity with that playlist through MainActivity.bannerAds. The options popup
 * forwards the chosen entry to the listener, so setOptionListener must be called before a menu
 * item is picked.
 */
package com.veltevia.lagusheilaon7bandfull.adapters;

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

import com.veltevia.lagusheilaon7bandfull.IntentKeys;
import com.veltevia.lagusheilaon7bandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.lagusheilaon7bandfull.activities.MainActivity;
import com.veltevia.lagusheilaon7bandfull.model.Playlist;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumPlaylistAdapter extends ArrayAdapter<Playlist> {
    private Context context;
    private int resource;
    /**
     * Overwritten on every bind of a playlist row, so it holds only the last bound item; the click
     * handlers read items instead.
     */
    private Playlist selectedItem;
    private Typeface typeface;
    /**
     * Padded copy that getCount, getItemViewType and getView all read, so every position counts
     * the inserted banner slots rather than indexing the list given to super.
     */
    private List<Playlist> items = new ArrayList<>();
    PlaylistOptionListener optionListener;

    public AlbumPlaylistAdapter(Context context, int resource, List<Playlist> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        setItems(objects);
    }

    /**
     * Receives 1 for menu1 and 2 for menu2, together with the playlist of the row whose options
     * button was tapped.
     */
    public interface PlaylistOptionListener {
        void onOptionSelected(int optionId, Playlist playlist);
    }

    public void setOptionListener(PlaylistOptionListener listener) {
        this.optionListener = listener;
    }

    /**
     * Rebuilds items from scratch. Input index i lands at i plus the nulls already added: 20
     * playlists give 22 entries with nulls at 4 and 19, 30 give 33 with nulls at 4, 19 and 28, and
     * fewer than 4 give none.
     */
    public void setItems(List<Playlist> newItems) {
        items.clear();
        for ( int i = 0; i < newItems.size(); i++ ){
            this.items.add(newItems.get(i));
            if ( i == 3 ){
                items.add(null);
            }else if ( i == 17 ){
                items.add(null);
            }else if ( i == 25 ){
                items.add(null);
            }
        }
    }

    public class AlbumViewHolder {
        public RelativeLayout container;
        public TextView title;
        public TextView category;
        public ImageButton optionsButton;
    }

    /**
     * Null entries are the banner slots; this must agree with getViewTypeCount, which reports the
     * two types 0 and 1.
     */
    public int getItemViewType(final int position) {
        if ( items.get(position) != null ){
            return 0;
        }else{
            return 1;
        }
    }

    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final int view_type = getItemViewType(position);
        AlbumViewHolder holder;
        // With two view types declared, ListView only hands back a convertView of the same type,
        // so a recycled view already carries the holder and layout that fit this position.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rv;
            if ( view_type == 0 ){
                rv = layoutInflater.inflate(R.layout.lsv_item_album_playlist, null);
            }else{
                rv = layoutInflater.inflate(R.layout.layout_banner, null);
            }
            holder = new AlbumViewHolder();
            rv.setTag(holder);
            convertView = rv;
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        // Final copy so the popup listener can anchor on this row's options button.
        final AlbumViewHolder clickedHolder = holder;
        if ( items != null && (position + 1 <= items.size()) ) {
            if ( view_type == 0 ){
                selectedItem = items.get(position);
                if ( selectedItem != null ){
                    holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.title.setTypeface(typeface);
                    holder.title.setText(selectedItem.getTitle());
                    holder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.category.setTypeface(typeface);
                    // Shows the song count, so a count of 12 reads "12 Lagu".
                    holder.category.setText(String.valueOf(selectedItem.getCount()) + " Lagu");
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // Reads items at click time with the captured position, so the intent
                            // carries whatever playlist sits at that position when tapped.
                            bundle.putSerializable(IntentKeys.contentKey, (Serializable) items.get(position));
                            Intent intent = new Intent(context, ListAlbumPlaylist_Activity.class);
                            intent.putExtras(bundle);
                            // Launch goes through the static ads object on MainActivity, which
                            // must already be assigned when the row is tapped.
                            MainActivity.bannerAds.showInterstitialThenLaunch(intent);
                        }
                    });
                    holder.optionsButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            PopupMenu pm = new PopupMenu(context, clickedHolder.optionsButton);
                            pm.inflate(R.menu.menu_options);
                            pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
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
                            pm.show();
                        }
                    });
                }
            }else{
                // Banner slots reuse the rel_item id from layout_banner as the container the
                // banner is shown in.
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                MainActivity.bannerAds.showBanner(holder.container);
            }
        }
        return convertView;
    }

}
