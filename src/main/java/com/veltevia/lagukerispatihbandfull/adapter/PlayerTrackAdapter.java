/*
 * Lists the player's tracks with a banner slot mixed in at fixed places, and hands row taps and
 * menu choices to a PlayerActionListener. The constructor builds a padded copy in which null marks
 * a banner slot. getCount, getItemViewType and getView all read that copy, so every position here
 * is a padded position. getView inflates a track or banner layout by type, fills title and artist
 * in the bundled font, and wires listeners that send the track at that position with an action
 * code. Banner rows are handed to AdManager to show a banner, and setListener must be called
 * before any tap because the listener is used unchecked.
 */
package com.veltevia.lagukerispatihbandfull.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagukerispatihbandfull.model.Song;
import com.veltevia.lagukerispatihbandfull.json.AdManager;
import com.veltevia.lagukerispatihbandfull.service.ExoPlayerService;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerTrackAdapter extends ArrayAdapter<Song> {

    private Song currentItem;
    private int layoutResId;
    private Context context;
    private Typeface typeface;
    private List<Song> items = new ArrayList<>();
    private ExoPlayerService playerService;
    private AdManager bannerHost;
    PlayerActionListener listener;


    /** Copies the tracks and inserts a banner slot (null) after positions 3, 17 and 25.
     */
    public PlayerTrackAdapter(Context context, int resource, List<Song> objects, ExoPlayerService playerService, AdManager bannerHost) {
        // The base adapter is given the original list without the banner slots. getCount is
        // overridden below to report the padded list's size instead.
        super(context, resource, objects);

        this.context = context;
        layoutResId = resource;
        this.playerService = playerService;
        this.bannerHost = bannerHost;

        // Loaded once per adapter and set on both text views of every track row.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");

        // Example with 30 songs: songs 0-3 stay at positions 0-3 and a slot goes at 4. Songs 4-17
        // move to 5-18 with a slot at 19, songs 18-25 move to 20-27 with a slot at 28, and songs
        // 26-29 sit at 29-32, so getCount is 33. Fewer than 4 songs gives no slot at all.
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

    public void setListener(PlayerActionListener listener) {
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

        if(items !=null && position+1<=items.size()) {
            if (type == 0) {
                // currentItem is overwritten on each bind; the click handlers below read
                // items.get(position) instead, so they act on the row they were set on.
                currentItem = items.get(position);

                if (currentItem != null) {

                    holder.container = (RelativeLayout) view.findViewById(R.id.rel_item);
                    holder.title = (TextView) view.findViewById(R.id.radio_title);
                    holder.title.setTypeface(typeface);
                    holder.title.setText(currentItem.getTitle());

                    holder.category = (TextView) view.findViewById(R.id.radio_category);
                    holder.category.setTypeface(typeface);
                    holder.category.setText(currentItem.getArtist());

                    // Listeners are set again on each bind, replacing those left from whatever row
                    // this view showed before it was recycled.
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {

                            // Action codes: 3 is a row tap, while 1 and 2 come from the first and
                            // second menu entries.
                            listener.onTrackAction(3, items.get(position));

                        }
                    });

                    holder.optionsButton = (ImageButton) view.findViewById(R.id.buttonViewOption);
                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popupMenu = new PopupMenu(context, holder.optionsButton);
                            popupMenu.inflate(R.menu.menu_options_player);

                            // The second menu entry is shown only when the isdownloaded resource
                            // flag is true.
                            if (!context.getResources().getBoolean(R.bool.isdownloaded)) {
                                popupMenu.getMenu().findItem(R.id.menu2).setVisible(false);
                            }

                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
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

            } else {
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

    public interface PlayerActionListener {
        void onTrackAction(int action, Song track);
    }
}
