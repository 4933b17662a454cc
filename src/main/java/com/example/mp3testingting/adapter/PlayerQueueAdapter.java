/*
 * Shows the player queue as a list with ad banner rows mixed in among the songs. The constructor
 * copies the songs into tracks and adds a null entry after source indexes 3, 17 and 25. For
 * example, 30 songs give 33 rows, with banners at positions 4, 19 and 28; 3 songs or fewer get no
 * banner. getCount, the view types and the click handlers all read this copy. Row taps report
 * action 3 through TrackActionListener, and the options menu reports 1 or 2; the listener must be
 * set before any tap.
 */
package com.example.mp3testingting.adapter;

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

import com.example.mp3testingting.model.Song;
import com.example.mp3testingting.service.ExoPlayerService;
import com.example.mp3testingting.helper.AdManager;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerQueueAdapter extends ArrayAdapter<Song> {
    public PlayerQueueAdapter(Context context, int resource, List<Song> objects, ExoPlayerService playerService, AdManager adManager) {
        super(context, resource, objects);
        this.context = context;
        this.layoutRes = resource;
        this.playerService = playerService;
        this.adManager=adManager;
        // The font is loaded once per adapter and is applied to both the title and the artist
        // text.
        typeface=Typeface.createFromAsset (context.getAssets(), "fonts/hemi.ttf");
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
    /**
     * This field is overwritten on each bind and only serves the bind in progress; the click
     * handlers read tracks again by position.
     */
    private Song currentTrack;
    private Typeface typeface;
    TrackActionListener listener;
    private ExoPlayerService playerService;
    private AdManager adManager;
    public void setListener(TrackActionListener listener) {
        this.listener = listener;
    }

    public interface TrackActionListener {
        public void onTrackAction(int actionCode, Song track);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a song and type 1 is a banner. getViewTypeCount returning 2 makes the ListView
        // recycle a row only into a row of the same type, so convertView always has the matching
        // layout.
        return ((tracks.get(position)!=null)?0:1);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int itemViewType=getItemViewType(position);

        View row = convertView;
        // Views are looked up again on every bind. The holder mainly gives the menu handler its
        // final reference to the options button.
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

        // This is the same as position < tracks.size().
        if (tracks != null && position + 1 <= tracks.size()) {
            if(itemViewType==0) {
                currentTrack = tracks.get(position);
                if (currentTrack != null) {
                    holder.itemLayout = (RelativeLayout) row.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) row.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentTrack.getTitle());
                    holder.categoryView = (TextView) row.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    holder.categoryView.setText(currentTrack.getArtist());

                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View view) {
                            // Reads tracks by the position captured at bind time and reports it as
                            // action 3.
                            listener.onTrackAction(3, tracks.get(position));
                        }
                    });

                    holder.optionsButton = (ImageButton) row.findViewById(R.id.buttonViewOption);

                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PopupMenu pop = new PopupMenu(context, holder.optionsButton);
                            pop.inflate(R.menu.menu_options_player);

                            // The download entry appears only when the resource bool isdownloaded
                            // is true.
                            if (!context.getResources().getBoolean(R.bool.isdownloaded)) {
                                pop.getMenu().findItem(R.id.menu2).setVisible(false);
                            }
                            pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            listener.onTrackAction(1, tracks.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onTrackAction(2, tracks.get(position));
                                            break;
                                        case R.id.menu3:
                                            break;
                                    }
                                    // Returning false marks the menu click as not consumed.
                                    return false;
                                }
                            });
                            pop.show();
                        }
                    });
                }
            }else{
                holder.itemLayout = (RelativeLayout) row.findViewById(R.id.rel_item);
                // A banner row loads an ad into its rel_item container on every bind.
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
