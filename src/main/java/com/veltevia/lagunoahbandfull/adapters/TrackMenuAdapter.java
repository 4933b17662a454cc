/*
 * Feeds a ListView with Song rows and ad banner rows, the banners marked by nulls added in the
 * constructor. A row click sends the padded list and the clicked position to PlayerActivity
 * through the injected AdsManager. Each song row's option button opens a popup whose choice goes
 * to the TrackMenuListener set through setListener. The same AdsManager fills banner rows with
 * showBanner, so it must be non-null before the list is shown.
 */
package com.veltevia.lagunoahbandfull.adapters;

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

import com.veltevia.lagunoahbandfull.activities.PlayerActivity;
import com.veltevia.lagunoahbandfull.parsing.AdsManager;
import com.veltevia.lagunoahbandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackMenuAdapter extends ArrayAdapter<Song> {
    private Context context;
    /**
     * Used both to launch the player on a click and to fill banner rows while binding.
     */
    private AdsManager launcher;
    private int layoutResId;
    /**
     * Last song bound in getView; the click handlers don't read it, they look the song up again by
     * position.
     */
    private Song currentTrack;
    private List<Song> tracks = new ArrayList<>();
    private Typeface typeface;
    /**
     * Receives popup choices; it is called with no null check, so setListener must come before any
     * choice is made.
     */
    TrackMenuListener listener;

    public TrackMenuAdapter(Context context, int resource, List<Song> objects, AdsManager launcher) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResId = resource;
        this.launcher = launcher;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        // a null entry marks a banner slot
        for (int i = 0; i < objects.size(); i++){
            tracks.add(objects.get(i));
            if(i == 3){
                tracks.add(null);
            }else if(i == 17){
                tracks.add(null);
            }else if(i == 25){
                tracks.add(null);
            }
        }
    }

    public void setListener(TrackMenuListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a song row and type 1 a banner; two view types let the ListView recycle views
        // only within a type.
        return tracks.get(position) != null ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        TrackMenuHolder holder = null;
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Song rows use the layout that holds buttonViewOption, which the option handler below
            // needs.
            if(type == 0) {
                convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            }else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }
            holder = new TrackMenuHolder();
            convertView.setTag(holder);
        }else{
            holder = (TrackMenuHolder) convertView.getTag();
        }

        if(tracks != null && position+1 <= tracks.size()){
            if(type == 0){
                currentTrack = tracks.get(position);
                if(currentTrack != null){
                    // Views are looked up again on each bind, so the holder only keeps the ones
                    // found last.
                    holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentTrack.getTitle());
                    holder.categoryView = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    holder.categoryView.setText(currentTrack.getArtist());
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            Bundle bundle=new Bundle();
                            // Banner nulls stay in the list sent, so Data_Position indexes it
                            // directly. Example: the fifth song is position 5, since index 4 is a
                            // banner.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) tracks);
                            Intent playerIntent=new Intent(context, PlayerActivity.class);
                            playerIntent.putExtras(bundle);
                            playerIntent.putExtra("Data_Position",Integer.valueOf(position));
                            // NEW_TASK together with CLEAR_TASK clears the current task, so the
                            // player starts as the root of a new one.
                            playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            launcher.showInterstitialThenLaunch(playerIntent);
                        }
                    });
                    holder.optionButton=(ImageButton)convertView.findViewById(R.id.buttonViewOption);
                    // A final copy is needed because holder is assigned on two paths and so can't
                    // be captured by the anonymous listener.
                    final TrackMenuHolder optionHolder = holder;
                    holder.optionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu menu = new PopupMenu(context, optionHolder.optionButton);
                            menu.inflate(R.menu.menu_options_lagu_album);
                            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // menu1 maps to option 1 and menu2 to option 2, each with the
                                    // song read at click time; other items do nothing, and
                                    // returning false reports the click as not consumed.
                                    switch(item.getItemId()){
                                        case R.id.menu1:
                                            listener.onOptionSelected(1,tracks.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onOptionSelected(2,tracks.get(position));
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
                holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.rel_item);
                // Banner rows get a standard banner in their rel_item container and have no click
                // handling.
                launcher.showBanner(holder.itemLayout);
            }
        }
        return convertView;
    }

    public class TrackMenuHolder{
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton optionButton;
    }

    public interface TrackMenuListener{
        void onOptionSelected(int option,Song data);
    }
}
