/*
 * Supplies a song list screen that mixes songs with banner ad slots and opens the player when a
 * song is tapped. The constructor builds a padded copy with null markers after certain indices,
 * and the count, view types and binding all use that copy. Tapping a song sends the whole padded
 * list and the tapped position to PlayerActivity through AdManager.showInterstitial. The row menu
 * reports codes 1 and 2 through PlaylistActionListener, which must be set with setListener before
 * the menu is used.
 */
package com.veltevia.lagunaifbandfull.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.veltevia.lagunaifbandfull.activities.PlayerActivity;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.util2.AdManager;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends ArrayAdapter<Song> {

    private Context context;
    /**
     * Padded copy of the songs, in which null marks a banner slot; it is an ArrayList, so the
     * Serializable cast in the click handler succeeds.
     */
    private List<Song> tracks = new ArrayList<Song>();
    private int layoutRes;
    private Song selected;
    private AdManager navigator;
    /**
     * Gets code 1 or 2 from the popup menu entries; row taps open the player directly and do not
     * go through it.
     */
    PlaylistActionListener listener;

    public PlaylistAdapter(Context context, int layoutRes, List<Song> tracks, AdManager navigator) {
        super(context, layoutRes, tracks);
        this.context = context;
        this.layoutRes = layoutRes;
        this.navigator = navigator;
        // null entries mark the slots where a banner is shown
        for(int i=0; i < tracks.size(); i++){
            this.tracks.add(tracks.get(i));
            if(i==3){
                this.tracks.add(null);
            }else if(i==17){
                this.tracks.add(null);
            }else if(i==25){
                this.tracks.add(null);
            }
        }
    }

    public void setListener(PlaylistActionListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep recycled rows within their kind, so the cast to PlaylistViewHolder
        // and the inflated layout always match: 0 is a song, 1 a banner slot.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return tracks.get(position)!=null?0:1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view ;
        PlaylistViewHolder holder;

        int listViewItemType = getItemViewType(position);

        if (null == convertView) {

            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(listViewItemType==0) {
                view = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            }else{
                view = inflater.inflate(R.layout.layout_banner, null);
            }

            holder = new PlaylistViewHolder();
            // Holder fields are filled on each bind rather than here, so the views are looked up
            // again every time.
            view.setTag(holder);
        } else {

            holder = (PlaylistViewHolder) convertView.getTag();
            view = convertView;
        }

        if (tracks != null) {

            // Same as position < tracks.size().
            if (position + 1 <= tracks.size()) {

                if(listViewItemType==0) {
                    Song item = tracks.get(position);

                    selected = item;
                    if (item != null) {
                        holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
                        holder.titleView = (TextView) view.findViewById(R.id.radio_title);
                        holder.titleView.setText(item.getTitle());
                        holder.categoryView = (TextView) view.findViewById(R.id.radio_category);
                        holder.categoryView.setText(item.getArtist());

                        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SuppressLint("ResourceType")
                            public void onClick(View v) {

                                Bundle lvBundle = new Bundle();
                                // The padded list is sent with its banner nulls, so Data_Position
                                // indexes that list: the fifth song sits at position 5, since a
                                // null sits at 4.
                                lvBundle.putSerializable("Data_Mp3_Track", (Serializable) tracks);
                                Intent intent = new Intent(context, PlayerActivity.class);
                                intent.putExtras(lvBundle);
                                intent.putExtra("Data_Position", Integer.valueOf(position));
                                // NEW_TASK lets the intent start from a Context that is not an
                                // Activity; CLEAR_TASK clears that task's existing activities
                                // before the player starts.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // The intent is handed to AdManager instead of being started here,
                                // so when the player opens depends on showInterstitial.
                                navigator.showInterstitial(intent);
                            }
                        });

                        holder.menuButton = (ImageButton) view.findViewById(R.id.buttonViewOption);

                        holder.menuButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PopupMenu popupMenu = new PopupMenu(context, holder.menuButton);
                                // Unlike the player list, this menu is shown without checking the
                                // isdownloaded resource, so both entries stay visible.
                                popupMenu.inflate(R.menu.menu_options_lagu_download);
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.menu1:
                                                // position was captured at bind time; the song is
                                                // read from the padded list when the entry is
                                                // chosen.
                                                listener.onItemAction(1,tracks.get(position));
                                                break;

                                            case R.id.menu2:
                                                listener.onItemAction(2,tracks.get(position));
                                                break;

                                            default:
                                                break;
                                        }
                                        return false;
                                    }
                                });
                                popupMenu.show();
                            }
                        });
                    }
                } else {
                    holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
                    // Every bind of a banner row passes rel_item of layout_banner to showBanner
                    // again, including on recycled rows.
                    navigator.showBanner(holder.itemLayout);

                }
            }
        }

        return view;
    }

    public class PlaylistViewHolder {

        public TextView titleView;
        public TextView categoryView;
        public RelativeLayout itemLayout;
        public ImageButton menuButton;
    }


    public interface PlaylistActionListener{

        void onItemAction(int actionCode, Song song);
    }
}
