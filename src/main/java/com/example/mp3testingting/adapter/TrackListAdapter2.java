/*
 * Lists songs for browsing, with ad banner rows mixed in among them. It inserts banners the same
 * way as PlayerQueueAdapter: a null entry after source indexes 3, 17 and 25 of the internal copy
 * tracks. A row tap does not call the listener. It opens PlayerActivity with the whole copied list
 * and the tapped position, passing the intent through AdManager.showAdThenStart. The options menu
 * reports action 1 or 2 through TrackActionListener, which must be set before use.
 */
package com.example.mp3testingting.adapter;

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

import com.example.mp3testingting.activities.PlayerActivity;
import com.example.mp3testingting.model.Song;
import com.example.mp3testingting.helper.AdManager;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter2 extends ArrayAdapter<Song> {
    public TrackListAdapter2(Context context, int resource, List<Song> objects, AdManager adManager) {
        super(context, resource, objects);
        this.context = context;
        this.layoutRes = resource;
        this.adManager=adManager;
        this.tracks = new ArrayList<>();
        // null entries mark the rows that show a banner
        for (int i = 0; i < objects.size(); i++) {
            this.tracks.add(objects.get(i));

            if (i == 3) {
                this.tracks.add(null);
            } else if (i == 17) {
                this.tracks.add(null);

            }
            else if (i == 25) {
                this.tracks.add(null);
            }
        }
    }
    private List<Song> tracks = new ArrayList<Song>();
    private Context context;
    private int layoutRes;
    private Song currentTrack;
    TrackActionListener listener;
    private AdManager adManager;
    public void setListener(TrackActionListener listener) {
        this.listener = listener;
    }

    public interface TrackActionListener {
        public void onTrackAction(int actionCode, Song track);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry makes the row a banner (type 1); every other entry is a song row (type 0).
        return ((tracks.get(position)!=null)?0:1);
    }

    @Override
    public int getViewTypeCount() {
        // With two types declared, the ListView reuses a row only for a row of the same type, so
        // the inflated layout always matches the entry.
        return 2;
    }

    @Override
    public int getCount() {
        // Counts the internal copy, banner rows included.
        return tracks.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int itemViewType=getItemViewType(position);

        View row = convertView;
        final ViewHolder  holder;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           if(itemViewType==0) {
               row = inflater.inflate(R.layout.lsv_item_album_playlist, null);
           }else {
               row = inflater.inflate(R.layout.layout_banner, null);
           }
            holder = new ViewHolder();
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        if (tracks != null && position + 1 <= tracks.size()) {
           if(itemViewType==0) {
               // This shared field holds the song only during this bind; the handlers read tracks
               // by position.
               currentTrack= tracks.get(position);
                if (currentTrack != null) {
                    holder.itemLayout=(RelativeLayout)row.findViewById(R.id.rel_item);
                    holder.titleView=(TextView)row.findViewById(R.id.radio_title);
                    holder.titleView.setText(currentTrack.getTitle());
                    holder.categoryView=(TextView)row.findViewById(R.id.radio_category);
                    holder.categoryView.setText(currentTrack.getArtist());

                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();

                            // The list is sent with its banner nulls included, so the position
                            // sent beside it indexes the same sequence. For example, tapping row 5
                            // sends 5, which is source song 4.
                            bundle.putSerializable("Data_Mp3_Track",(Serializable) tracks);
                            Intent intent = new Intent(context, PlayerActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("Data_Position",Integer.valueOf(position));
                            // NEW_TASK with CLEAR_TASK starts the player in a fresh task, so Back
                            // from the player does not come back to this list.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // AdManager starts the intent, after an ad according to its name; the
                            // adapter does not start the activity itself.
                            adManager.showAdThenStart(intent);
                        }
                    });

                    holder.optionsButton = (ImageButton) row.findViewById(R.id.buttonViewOption);

                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            PopupMenu pop = new PopupMenu(context, holder.optionsButton);
                            // This menu file has no visibility toggle, unlike the queue adapter's.
                            pop.inflate(R.menu.menu_options_lagu_download);
                            pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch(item.getItemId()) {
                                        case R.id.menu1:
                                            listener.onTrackAction(1, tracks.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onTrackAction(2, tracks.get(position));
                                            break;
                                        case R.id.menu3:break;
                                    }
                                    // Returning false leaves the menu click marked as not
                                    // consumed.
                                    return false;
                                }
                            });
                            pop.show();
                        }
                    });

                }
            }else{
                holder.itemLayout=(RelativeLayout)row.findViewById(R.id.rel_item);
                // A banner row asks AdManager to fill its rel_item container each time it is
                // bound.
                adManager.showBanner(holder.itemLayout);
            }
        }

        return row;
    }

    public class ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton optionsButton;
    }
}
