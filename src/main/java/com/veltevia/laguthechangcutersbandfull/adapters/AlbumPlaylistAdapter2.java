/*
 * Shows an album's songs in a ListView with ad banner rows mixed in. The constructor copies the
 * songs into a padded list that has a null after source indices 3, 17 and 25. getCount,
 * getItemViewType and getView all read that padded list, so a null slot becomes a banner row and
 * any other slot a song row. Tapping a song row hands the whole padded list and the tapped padded
 * position to the ad manager, which opens the player behind an interstitial. The row's options
 * menu reports action 1 or 2 to the registered OnItemActionListener.
 */
package com.veltevia.laguthechangcutersbandfull.adapters;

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
import com.veltevia.laguthechangcutersbandfull.activities.PlayerActivity;
import com.veltevia.laguthechangcutersbandfull.model.Song;
import com.veltevia.laguthechangcutersbandfull.parser.AdManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumPlaylistAdapter2 extends ArrayAdapter<Song> {
    private int layoutResource;
    private Context context;
    private Song currentTrack;
    private AdManager launcher;
    /**
     * Padded copy of the songs; only this list drives counts, view types and binding, while the
     * list given to the superclass stays unpadded.
     */
    private List<Song>tracks=new ArrayList<Song>();
    OnItemActionListener listener;

    public AlbumPlaylistAdapter2(Context context, int layoutResource, List<Song> objects, AdManager app) {
        super(context, layoutResource, objects);
        this.context = context;
        this.layoutResource = layoutResource;
        this.launcher=app;
        // A null entry marks a banner slot after positions 3, 17 and 25
        for(int i=0;i<objects.size();i++) {
            // Worked example: with 30 songs the padded size is 33; song 3 sits at 3 with a banner
            // at 4, song 17 moves to 18 with a banner at 19, and song 25 moves to 27 with a banner
            // at 28. Fewer than 4 songs gives no banner at all.
            tracks.add(objects.get(i));
            if(i==3)
                tracks.add(null);
            else if(i==17)
                tracks.add(null);
            else if(i==25)
                tracks.add(null);
        }    }
    /**
     * Must be set before a row's options menu is used, since menu clicks call the listener
     * directly.
     */
    public void setListener(OnItemActionListener listener){
        this.listener=listener;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a song row and type 1 a banner row, decided only by whether the padded slot is
        // null.
        if (tracks.get(position) != null) return 0;
        else
            return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the ListView keep separate recycle pools, so a convertView handed to
        // getView has the layout of the requested type.
        return 2;
        // NOTE: Identify different views returned for the ListView.

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        final ViewHolder holder;
        // A new row gets an empty ViewHolder stored as its tag; its fields are filled in on every
        // bind below rather than cached once.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (type == 0) {

                view = vi.inflate(R.layout.lsv_item_album_playlist, null);
            } else {

                view = vi.inflate(R.layout.layout_banner, null);
            }
            holder = new ViewHolder();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Guards against positions beyond the padded list; the reported count is the padded list
        // size, which includes the banner slots.
        if (tracks != null && (position+1) <= tracks.size()) {


            if (type == 0) {

                // Kept in a field but only read during this bind; the click handlers below look
                // the song up again by position.
                currentTrack = tracks.get(position);
                if (currentTrack != null) {
                    // Set data
                    holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) view.findViewById(R.id.radio_title);
                    holder.titleView.setText(currentTrack.getTitle());
                    holder.categoryView = (TextView) view.findViewById(R.id.radio_category);
                    holder.categoryView.setText(currentTrack.getArtist());
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SuppressLint("ResourceType")
                        public void onClick(View v) {
                            Bundle mBundle = new Bundle();
                            // The padded list, nulls included, is sent as the serializable extra,
                            // so Data_Position is a padded index that lines up with it.
                            mBundle.putSerializable( "Data_Mp3_Track", (Serializable) tracks);
                            Intent intent = new Intent(context,PlayerActivity.class);
                            intent.putExtras(mBundle);
                            intent.putExtra("Data_Position",Integer.valueOf(position));
                            // NEW_TASK plus CLEAR_TASK starts the player in a fresh task, removing
                            // the activities already in it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The ad manager receives the prepared intent rather than this adapter
                            // starting the activity itself.
                            launcher.showInterstitial(intent);
                        }


                    });

                    holder.optionsButton=(ImageButton) view.findViewById(R.id.buttonViewOption);
                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PopupMenu popup= new PopupMenu(context,holder.optionsButton);

                            popup.inflate(R.menu.menu_options_lagu_download);

                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // menu1 reports action 1 and menu2 action 2 with the song at
                                    // this position; other items do nothing. Returning false
                                    // leaves the event unconsumed.
                                    switch(item.getItemId()){
                                        case R.id.menu1:
                                            listener.onTrackAction(1,tracks.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onTrackAction(2,tracks.get(position));
                                            break;
                                        default:
                                            break;
                                    }


                                    return false;
                                }
                            });

                            popup.show();//showing popup menu
                        }
                    });

                }
            } else if (type == 1){
                holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
                // The banner is requested again each time this slot is bound, into the row's
                // container layout.
                launcher.showBanner(holder.itemLayout);

            }
        }


        return view;
    }

    /**
     * Holds the row's views; set as the row's tag so a recycled row can find it again.
     */
    public class ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton optionsButton;

    }

    /**
     * Callback for menu choices; the int carries the action code 1 or 2 from the options menu.
     */
    public interface OnItemActionListener{
        void onTrackAction(int action, Song track);
    }
}
