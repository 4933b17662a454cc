/*
 * Backs a list of playlists that mixes banner rows in with playlist rows. setItems copies the
 * given playlists into a private list and inserts a null after source indexes 3, 17 and 25.
 * getCount, getItemViewType and getView all read that padded list, so each null becomes a banner
 * row and every other entry becomes a playlist row. Tapping a playlist row bundles the playlist
 * under AppConstants.contentKey and hands an intent for ListAlbumPlaylist_Activity to the shared
 * MainActivity.bannerAdManager. The options button reports menu choice 1 or 2 to the registered
 * OptionListener.
 */
package com.veltevia.lagust12bandfull.adapters;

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

import com.veltevia.lagust12bandfull.AppConstants;
import com.veltevia.lagust12bandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.lagust12bandfull.activities.MainActivity;
import com.veltevia.lagust12bandfull.model.Playlist;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumPlaylistAdapter extends ArrayAdapter<Playlist> {
    private Context context;
    private int resource;

    private Typeface typeface;
    /**
     * Each bind of a playlist row overwrites this; the click handlers look playlists up by
     * position at click time instead.
     */
    private Playlist currentItem;
    /**
     * Padded copy of the source list that drives the row count and view types; for 30 playlists it
     * holds 33 entries, with nulls at positions 4, 19 and 28.
     */
    private List<Playlist> items= new ArrayList<>();

    /**
     * Callback for the per-row popup menu; its first argument carries the menu choice (1 or 2),
     * not the row index.
     */
    public interface OptionListener{
        public void onOptionSelected(int position, Playlist item);
    }
    /**
     * Must be set before any menu entry is picked, because the menu handler calls it without a
     * check.
     */
    OptionListener listener;

    public void setListener(OptionListener listener){
        this.listener = listener;
    }

    public AlbumPlaylistAdapter(Context context, int resource, List<Playlist> mediaList) {
        super(context, resource, mediaList);
        this.context = context;
        this.resource = resource;
        typeface= Typeface.createFromAsset(context.getAssets(),"fonts/hemi.ttf");
        setItems(mediaList);
    }

    /**
     * This rebuilds only the private list; the list passed to super is untouched, and the row count
     * is taken from items.
     */
    public void setItems(List<Playlist> playlist){
        // Clearing first makes repeated calls replace the rows rather than append to them; a list
        // shorter than 4 entries gets no banner slot, and one of exactly 4 ends with a banner at
        // position 4.
        items.clear();
        // null entries mark banner slots
        for(int i=0;i<playlist.size();i++){
            items.add(playlist.get(i));
            if(i==3)
                items.add(null);
            else if(i==17)
                items.add(null);
            else if(i==25)
                items.add(null);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a playlist row and 1 a banner; these must match the two layouts inflated in
        // getView.
        return items.get(position)!=null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the ListView recycle banner and playlist rows separately, so a
        // recycled convertView carries the layout for its own type.
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        int viewType = getItemViewType(position);
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(viewType==0)
                convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            else
                convertView = inflater.inflate(R.layout.layout_banner, null);
            holder = new ViewHolder();
            // The holder is stored on the view so recycled views reuse it, though its fields are
            // looked up again on every bind.
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();

        // Positions beyond items are skipped and the view comes back unbound.
        if(items!=null && position+1 <=items.size()){
            if(viewType==0){
                currentItem = items.get(position);
                if(currentItem!=null) {
                    holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.title.setTypeface(typeface);
                    holder.title.setText(currentItem.getTitle());
                    holder.category=(TextView) convertView.findViewById(R.id.radio_category);
                    holder.category.setTypeface(typeface);
                    holder.category.setText(String.valueOf(currentItem.getCount())+" Lagu");

                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The playlist is read from items using the final position captured
                            // for this bind, so the tap sends the entry at that row.
                            bundle.putSerializable(AppConstants.contentKey, (Serializable) items.get(position));
                            Intent intent = new Intent(context, ListAlbumPlaylist_Activity.class);
                            intent.putExtras(bundle);
                            // The intent goes to showInterstitial rather than being started here.
                            MainActivity.bannerAdManager.showInterstitial(intent);
                        }
                    });

                    holder.optionsButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popupMenu = new PopupMenu(context,holder.optionsButton);
                            popupMenu.inflate(R.menu.menu_options);
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            // The first argument tells the listener which menu
                                            // entry was picked, and the playlist at this row goes
                                            // with it.
                                            listener.onOptionSelected(1,items.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onOptionSelected(2,items.get(position));
                                            break;
                                    }
                                    // Returning false reports the menu click as not consumed.
                                    return false;
                                }
                            });
                            popupMenu.show();
                        }
                    });
                }
            }
            else {
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // Banner rows use the rel_item container from layout_banner as the slot for a
                // standard banner.
                MainActivity.bannerAdManager.showBanner(holder.container);
            }
        }
        return convertView;
    }

    public class ViewHolder{
        public TextView title,category;
        public RelativeLayout container;
        public ImageButton optionsButton;
    }
}
