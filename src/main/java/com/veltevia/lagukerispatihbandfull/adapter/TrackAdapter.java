/*
 * Lists tracks with a banner slot mixed in at fixed places; tapping a track opens PlayerActivity,
 * and its options menu hands the track to a TrackActionListener. The constructor builds a padded
 * copy in which null marks a banner slot, and getCount, getItemViewType and getView all read that
 * copy. A row tap packs the whole padded list and the tapped padded position into an intent and
 * gives it to AdManager's showInterstitial. Banner rows are given to AdManager to show a banner.
 * setListener must be called before any menu choice, as the listener is used unchecked.
 */
package com.veltevia.lagukerispatihbandfull.adapter;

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

import com.veltevia.lagukerispatihbandfull.activities.PlayerActivity;
import com.veltevia.lagukerispatihbandfull.model.Song;
import com.veltevia.lagukerispatihbandfull.json.AdManager;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackAdapter extends ArrayAdapter<Song>{

    private Song currentItem;
    private int layoutResId;
    private Context context;
    private List<Song> items = new ArrayList<>();
    private AdManager bannerHost;
    TrackActionListener listener;

    /** Copies the tracks and inserts a banner slot (null) after positions 3, 17 and 25.
     */
    public TrackAdapter(Context context, int resource, List<Song> objects, AdManager bannerHost) {
        // The base adapter is given the original list without the banner slots. getCount is
        // overridden below to report the padded list's size instead.
        super(context, resource, objects);
        this.context = context;
        layoutResId = resource;
        this.bannerHost = bannerHost;

        // Example with 20 songs: songs 0-3 stay at positions 0-3 and a slot goes at 4. Songs 4-17
        // move to 5-18 with a slot at 19, and songs 18-19 sit at 20-21, so getCount is 22.
        for(int x=0; x<objects.size(); x++){
            items.add(objects.get(x));
            if(x==3){
                items.add(null);
            }else if(x==17){
                items.add(null);
            }else if(x==25){
                items.add(null);
            }
        }
    }

    public void setListener(TrackActionListener listener) {
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // 0 = track row, 1 = banner slot
    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null ? 0 : 1;
    }

    @Override
    @SuppressLint("ResourceType")
    public View getView(final int position, View view, final ViewGroup parent) {
        final int type = getItemViewType(position);
        ViewHolder holder;

        // Two view types are declared, so a recycled view comes from a row of the same type, and
        // its tag is a ViewHolder made here.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            if(type==0){
                view = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            }else{
                view = inflater.inflate(R.layout.layout_banner, null);
            }
            holder = new ViewHolder();
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        if(items !=null && position+1<=items.size()){

            if(type==0){
                // currentItem is overwritten on each bind; the handlers below read
                // items.get(position) instead, so they act on the row they were set on.
                currentItem = items.get(position);

                if(currentItem != null){

                    holder.container =  view.findViewById(R.id.rel_item);
                    holder.title =  view.findViewById(R.id.radio_title);
                    holder.title.setText(currentItem.getTitle());

                    holder.category =  view.findViewById(R.id.radio_category);
                    holder.category.setText(currentItem.getArtist());

                    // Listeners are set again on each bind, replacing those left from whatever row
                    // this view showed before it was recycled.
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {

                            Bundle bundle = new Bundle();
                            // The padded list goes out as it is, nulls included, so Data_Position
                            // indexes the same padded list the receiver gets. The cast holds
                            // because items is an ArrayList.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) items);

                            final Intent intent = new Intent(context, PlayerActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("Data_Position", Integer.valueOf(position));
                            // These flags start the player in a new task and clear that task's
                            // existing activities, which also lets a non-activity Context start
                            // it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                // The intent is only built here; whether and when it is started is
                                // up to showInterstitial.
                                bannerHost.showInterstitial(intent);

                        }
                    });

                    holder.optionsButton = (ImageButton) view.findViewById(R.id.buttonViewOption);
                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popupMenu = new PopupMenu(context, holder.optionsButton);
                            popupMenu.inflate(R.menu.menu_options_lagu_download);
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            // Action 1 is the first menu entry and 2 the second;
                                            // both pass the track at this row's padded position.
                                            listener.onTrackAction(1, items.get(position));
                                            break;

                                        case R.id.menu2:
                                            listener.onTrackAction(2, items.get(position));
                                            break;
                                    }

                                    return false;
                                }
                            });
                            popupMenu.show();
                        }
                    });

                }

            }else{
                holder.container =  view.findViewById(R.id.rel_item);
                // showBanner runs on every bind of a banner slot, including each time a banner
                // view is recycled.
                bannerHost.showBanner(holder.container);
            }

        }

        return view;
    }

    public class ViewHolder {
        public RelativeLayout container;
        public TextView title, category;
        public ImageButton optionsButton;
    }

    public interface TrackActionListener {
        void onTrackAction(int action, Song track);
    }


}
