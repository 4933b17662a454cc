/*
 * Supplies the player screen's list, in which songs are interleaved with banner ad slots. The
 * constructor copies the songs into its own list with null markers after certain indices, and
 * getCount, getItemViewType and getView all work from that padded list. Song rows show title and
 * artist in a font from assets and report taps through PlayerActionListener with an action code;
 * banner rows pass their container to AdManager. The listener must be set with setListener before
 * the user taps a row.
 */
package com.veltevia.lagunaifbandfull.adapters;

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

import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.service.ExoPlayerService;
import com.veltevia.lagunaifbandfull.util2.AdManager;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerListAdapter extends ArrayAdapter<Song> {

    private Context context;
    /**
     * Padded copy of the songs, in which null marks a banner slot.
     */
    private List<Song> tracks = new ArrayList<Song>();
    private int layoutRes;
    private Song selected;
    private AdManager navigator;
    private ExoPlayerService playerService;
    private Typeface typeface;
    /**
     * Receives action code 3 for a row tap, and 1 or 2 for the two popup menu entries.
     */
    PlayerActionListener listener;

    public PlayerListAdapter(Context context, int layoutRes, List<Song> tracks, ExoPlayerService playerService, AdManager navigator) {
        super(context, layoutRes, tracks);
        this.context = context;
        this.layoutRes = layoutRes;
        this.playerService = playerService;
        this.navigator = navigator;
        // Loaded once per adapter from the assets folder and applied to both text views of every
        // song row.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");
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

    public void setListener(PlayerActionListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the ListView recycle rows only within a kind, so a convertView passed
        // to getView already has the matching layout and PlayerViewHolder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a song row and type 1 a banner slot.
        return tracks.get(position)!=null?0:1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view ;
        PlayerViewHolder holder;

        int listViewItemType = getItemViewType(position);

        if (null == convertView) {

            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(listViewItemType==0) {
                view = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            }else{
                view = inflater.inflate(R.layout.layout_banner, null);
            }

            holder = new PlayerViewHolder();
            // The holder fields are filled on each bind, not here, so every bind looks the views
            // up again.
            view.setTag(holder);
        } else {

            holder = (PlayerViewHolder) convertView.getTag();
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
                        holder.titleView.setTypeface(typeface);
                        holder.titleView.setText(item.getTitle());
                        holder.categoryView = (TextView) view.findViewById(R.id.radio_category);
                        holder.categoryView.setTypeface(typeface);
                        holder.categoryView.setText(item.getArtist());

                        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SuppressLint("ResourceType")
                            public void onClick(View v) {

                                // position is captured when the row is bound and looked up in
                                // tracks at tap time; binding a recycled row again installs a
                                // fresh listener with the new position.
                                listener.onItemAction(3,tracks.get(position));
                            }
                        });

                        holder.menuButton = (ImageButton) view.findViewById(R.id.buttonViewOption);

                        holder.menuButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PopupMenu popupMenu = new PopupMenu(context, holder.menuButton);
                                popupMenu.inflate(R.menu.menu_options_player);
                                // When the isdownloaded boolean resource is false, the second menu
                                // entry is hidden, so code 2 cannot be sent from this menu.
                                boolean download  = context.getResources().getBoolean(R.bool.isdownloaded);

                                if (!download) {
                                    popupMenu.getMenu().findItem(R.id.menu2).setVisible(false);
                                }

                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    public boolean onMenuItemClick(MenuItem menuItem) {
                                        switch (menuItem.getItemId()) {
                                            case R.id.menu1:
                                                listener.onItemAction(1,tracks.get(position));
                                                break;

                                            case R.id.menu2:
                                                listener.onItemAction(2,tracks.get(position));
                                                break;

                                            default:
                                                break;
                                        }
                                        // Returning false reports the click as not consumed to
                                        // PopupMenu after the listener has run.
                                        return false;
                                    }
                                });
                                popupMenu.show();
                            }
                        });
                    }
                } else {

                    holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
                    // Every bind of a banner row, recycled or not, passes rel_item of
                    // layout_banner to showBanner again.
                    navigator.showBanner(holder.itemLayout);

                }
            }
        }

        return view;
    }

    public class PlayerViewHolder {

        public TextView titleView;
        public TextView categoryView;
        public RelativeLayout itemLayout;
        public ImageButton menuButton;
    }


    public interface PlayerActionListener{

        void onItemAction(int actionCode, Song song);
    }
}
