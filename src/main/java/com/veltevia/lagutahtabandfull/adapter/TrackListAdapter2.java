/*
 * Backs a song list with banner rows after the 4th, 18th and 26th songs, and opens the player from
 * a tapped row. Its constructor builds a padded copy with nulls for the banner slots, which the
 * count, view-type and view methods read. Tapping a song puts the whole padded list and the tapped
 * row index into an Intent for PlayerActivity and hands it to AdManager.showInterstitial. The
 * overflow menu forwards action codes 1 and 2 with the song to the OnTrackActionListener set
 * through setListener.
 */
package com.veltevia.lagutahtabandfull.adapter;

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

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutahtabandfull.activities.PlayerActivity;
import com.veltevia.lagutahtabandfull.model.Song;
import com.veltevia.lagutahtabandfull.parser.AdManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter2 extends ArrayAdapter<Song> {

    private int layoutId;
    private Context context;
    private List<Song> tracks = new ArrayList<>();
    private Song currentTrack;

    private AdManager adManager;
    OnTrackActionListener listener;

    public TrackListAdapter2(Context context, int layoutId, List<Song> tracks, AdManager adManager){
        super(context, layoutId, tracks);
        this.context = context;
        this.layoutId = layoutId;
        this.adManager = adManager;
        // null entries mark banner rows
        for(int i =0; i<tracks.size(); i++){
            // With 20 songs, banners land at rows 4 and 19 and the list grows to 22 rows; the
            // third banner slot is added only when a 26th song exists.
            this.tracks.add(tracks.get(i));
            if(i==3)this.tracks.add(null);
            else if(i==17)this.tracks.add(null);
            else if(i==25)this.tracks.add(null);
        }
    }

    public void setListener(OnTrackActionListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Rows come from the padded list so banner slots do not push songs off the end.
        return tracks.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Null marks a banner (type 1); with two view types, ListView only hands back a recycled
        // view of the same type, so the holder cast matches.
        return tracks.get(position)!=null?0 : 1;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        TrackListHolder holder;
        int viewType = getItemViewType(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(viewType==0){
                convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            }else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }

            holder = new TrackListHolder();
            convertView.setTag(holder);
        } else {
            holder = (TrackListHolder) convertView.getTag();
        }
        // Guards against positions past the padded list.
        if (tracks != null && position + 1 <= tracks.size()) {
            if(viewType==0){
                currentTrack = tracks.get(position);
                if (currentTrack != null) {
                    holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.titleView.setText(currentTrack.getTitle());
                    holder.categoryView = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.categoryView.setText(currentTrack.getArtist());
                    holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {

                            Bundle bundle = new Bundle();
                            // The padded list is sent whole, nulls included; the cast holds
                            // because the field is created as an ArrayList.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) tracks);
                            Intent intent1 = new Intent(context, PlayerActivity.class);
                            intent1.putExtras(bundle);
                            // Data_Position is the padded row index, which lines up with the
                            // padded list in the same bundle.
                            intent1.putExtra("Data_Position", Integer.valueOf(position));
                            // NEW_TASK with CLEAR_TASK clears the task the player would join
                            // before PlayerActivity starts in it.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The intent is not started here; showInterstitial receives it.
                            adManager.showInterstitial(intent1);
                        }
                    });
                    holder.menuButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
                    final TrackListHolder menuHolder = holder;
                    holder.menuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu menu = new PopupMenu(context, menuHolder.menuButton);
                            // Unlike the player list, no entry of this menu is hidden.
                            menu.inflate(R.menu.menu_options_lagu_download);

                            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){

                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            // Entry 1 sends code 1 and entry 2 sends code 2, both
                                            // with the song at the padded position; setListener
                                            // must have been called first.
                                            listener.onTrackAction(1, tracks.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onTrackAction(2, tracks.get(position));
                                            break;
                                        default:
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
                holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // Banner rows reload their ad into the container each time they are bound.
                adManager.loadBanner(holder.rowLayout);
            }
        }
        return convertView;
    }

    public class TrackListHolder {
        public RelativeLayout rowLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton menuButton;
    }


    public interface OnTrackActionListener{
        /**
         * ACTION_CODE is 1 or 2, matching the menu entry that was chosen.
         */
        void onTrackAction(int ACTION_CODE, Song track);
    }
}
