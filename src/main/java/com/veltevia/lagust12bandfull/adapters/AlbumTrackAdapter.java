/*
 * Backs an album's track list with banner rows mixed in, using an AdManager passed in by the
 * caller for both banners and interstitials. The constructor builds a padded copy of the songs
 * with a null after source indexes 3, 17 and 25. The row count, view types and binding all read
 * that copy. Tapping a track sends the whole padded list plus the tapped position to
 * PlayerActivity through the manager's showInterstitial. The options menu reports choice 1 or 2,
 * together with the song, to the OptionListener.
 */
package com.veltevia.lagust12bandfull.adapters;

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

import com.veltevia.lagust12bandfull.activities.PlayerActivity;
import com.veltevia.lagust12bandfull.ads.AdManager;
import com.veltevia.lagust12bandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumTrackAdapter extends ArrayAdapter<Song> {
    private Context context;
    private int resource;


    /**
     * Supplied by the caller and used both for banner rows and for the interstitial that carries
     * the player intent.
     */
    private AdManager playbackController;
    private Typeface typeface;
    private Song currentItem;
    /**
     * Filled once in the constructor, so later changes to the source list do not reach the rows;
     * for 20 songs it holds 22 entries, with nulls at positions 4 and 19.
     */
    private List<Song> tracks= new ArrayList<>();
    public interface OptionListener{
        public void onOptionSelected(int position, Song item);
    }
    /**
     * Set through setListener before a menu entry is picked, because the menu handler calls it
     * without a check.
     */
    OptionListener listener;

    public void setListener(OptionListener listener){
        this.listener = listener;
    }
    public AlbumTrackAdapter(Context context, int resource, List<Song> mediaList, AdManager playbackController) {
        super(context, resource, mediaList);
        this.context = context;
        this.resource = resource;
        this.playbackController = playbackController;
        typeface= Typeface.createFromAsset(context.getAssets(),"fonts/hemi.ttf");
        // null entries mark banner slots
        for(int i=0;i<mediaList.size();i++){
            tracks.add(mediaList.get(i));
            if(i==3)
                tracks.add(null);
            else if(i==17)
                tracks.add(null);
            else if(i==25)
                tracks.add(null);

        }
    }
    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is a banner slot (type 1) and anything else is a song row (type 0); getView
        // inflates the layout that matches.
        return tracks.get(position)!=null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Separate recycling pools for the two types keep a banner layout from being handed to a
        // song row.
        return 2;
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
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();

        // This guards indexes past the end of tracks; the row count includes the banner slots.
        if(tracks!=null && position+1 <=tracks.size()){
            if(viewType==0){
                currentItem = tracks.get(position);
                if(currentItem!=null) {
                    holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.title.setTypeface(typeface);
                    holder.title.setText(currentItem.getTitle());
                    holder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.category.setTypeface(typeface);
                    holder.category.setText(currentItem.getArtist());

                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The padded list itself is serialized, nulls included, so
                            // Data_Position indexes the same list the player receives; for the
                            // song at row 5 (source index 4) the player gets position 5.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) tracks);
                            Intent intent = new Intent(context, PlayerActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("Data_Position", Integer.valueOf(position));
                            // NEW_TASK together with CLEAR_TASK clears the current task and starts
                            // the player as the root of a new one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The intent goes to showInterstitial rather than being started
                            // directly.
                            playbackController.showInterstitial(intent);
                        }
                    });

                    holder.optionsButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popupMenu = new PopupMenu(context,holder.optionsButton);
                            // This adapter uses its own menu resource, but menu1 and menu2 still
                            // map to choices 1 and 2.
                            popupMenu.inflate(R.menu.menu_options_lagu_album);
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            listener.onOptionSelected(1,tracks.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onOptionSelected(2,tracks.get(position));
                                            break;
                                    }
                                    // Returning false leaves the menu click unconsumed.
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
                // Banner rows get a standard banner in the rel_item container from the injected
                // controller.
                playbackController.showBanner(holder.container);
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
