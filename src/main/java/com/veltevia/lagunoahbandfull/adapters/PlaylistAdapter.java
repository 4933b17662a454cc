/*
 * Feeds a ListView with playlist rows and ad banner rows. setItems copies the caller's list into a
 * private list with null placeholders, and getCount, getItemViewType and getView all read that
 * private list, so row positions count the banners too. A playlist row's click opens
 * ListAlbumPlaylist_Activity through MainActivity.bannerAds. Its option button shows a popup whose
 * choice goes to the registered PlaylistOptionListener. Banner rows are filled by the same
 * bannerAds object.
 */
package com.veltevia.lagunoahbandfull.adapters;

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

import com.veltevia.lagunoahbandfull.AppConstants;
import com.veltevia.lagunoahbandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.lagunoahbandfull.activities.MainActivity;
import com.veltevia.lagunoahbandfull.model.Playlist;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends ArrayAdapter<Playlist> {
    private Context context;

    private int layoutResId;
    /**
     * Last playlist bound in getView; the click handlers don't read it, they look the playlist up
     * again by position.
     */
    private Playlist currentItem;
    /**
     * Padded copy; every position handed to getView indexes this list, not the list given to the
     * superclass.
     */
    private List<Playlist> items = new ArrayList<>();
    private Typeface typeface;
    PlaylistOptionListener listener;

    public PlaylistAdapter(Context context, int resource, List<Playlist> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResId = resource;
        // Loaded once here and applied to both text views of every row.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        setItems(objects);
    }

    /**
     * Must be set before a popup choice is made, since the menu handler calls the listener without
     * a null check.
     */
    public void setListener(PlaylistOptionListener listener){
        this.listener = listener;
    }

    public void setItems(List<Playlist> objects) {
        // Clearing first makes each call rebuild the list rather than append. Example: 30
        // playlists give 33 entries with nulls at indices 4, 19 and 28; fewer than 4 playlists
        // give no banner at all.
        this.items.clear();
        // a null entry marks a banner slot
        for (int i = 0; i < objects.size(); i++){
            this.items.add(objects.get(i));
            if(i == 3){
                this.items.add(null);
            }else if(i == 17){
                this.items.add(null);
            }else if(i == 25){
                this.items.add(null);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a playlist row and type 1 a banner; with two view types the ListView reuses a
        // view only for a row of the same type, so a recycled convertView already has the matching
        // layout.
        return items.get(position) != null ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        PlaylistHolder holder = null;
        // New rows inflate the layout for their type and keep a fresh holder in their tag;
        // recycled rows take that holder back.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(type == 0) {
                convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            }else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }
            holder = new PlaylistHolder();
            convertView.setTag(holder);
        }else{
            holder = (PlaylistHolder) convertView.getTag();
        }

        if(items != null && position+1 <= items.size()){
            if(type == 0){
                currentItem = items.get(position);
                if(currentItem != null){
                    // Views are looked up again on every bind, so the holder only keeps the views
                    // found last.
                    holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentItem.getName());
                    holder.categoryView = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    // Example: a count of 12 shows "12 Lagu".
                    holder.categoryView.setText(String.valueOf(currentItem.getCount())+" Lagu");
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle args=new Bundle();
                            // position is final and captured, so the playlist is read from items
                            // at click time and stored under AppConstants.contentKey.
                            args.putSerializable(AppConstants.contentKey,(Serializable) items.get(position));
                            Intent intent=new Intent(context,ListAlbumPlaylist_Activity.class);
                            intent.putExtras(args);
                            MainActivity.bannerAds.showInterstitialThenLaunch(intent);
                        }
                    });
                    holder.optionButton=(ImageButton)convertView.findViewById(R.id.buttonViewOption);
                    // A final copy is needed because holder is assigned on two paths and so can't
                    // be captured by the anonymous listener.
                    final PlaylistHolder optionHolder = holder;
                    holder.optionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu menu = new PopupMenu(context, optionHolder.optionButton);
                            menu.inflate(R.menu.menu_options);
                            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // menu1 maps to option 1 and menu2 to option 2; any other item
                                    // does nothing. Returning false reports the click as not
                                    // consumed.
                                    switch(item.getItemId()){
                                        case R.id.menu1:
                                            listener.onOptionSelected(1,items.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onOptionSelected(2,items.get(position));
                                            break;
                                    }
                                    return false;
                                }
                            });
                            menu.show();
                        }
                    });
                }

            }else{
                // Banner rows only get an ad placed in their rel_item container and have no click
                // handling.
                holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.rel_item);
                MainActivity.bannerAds.showBanner(holder.itemLayout);
            }
        }
        return convertView;
    }

    public class PlaylistHolder{
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton optionButton;
    }

    public interface PlaylistOptionListener{
        void onOptionSelected(int option, Playlist playlist);
    }
}
