/*
 * Adapts songs for the player screen's ListView, interleaving ad banner rows. The constructor
 * copies the songs into tracks with a null after the 4th, 18th and 26th song. getCount,
 * getItemViewType and getView all work on tracks, so each null becomes a banner row drawn by
 * AdManager. Taps on a song row and choices from its options menu go to the
 * PlayerTrackActionListener as an action code plus the song.
 */
package com.veltevia.lagutriadbandfull.adapters;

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

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutriadbandfull.f.Song;
import com.veltevia.lagutriadbandfull.service.ExoPlayerService;
import com.veltevia.lagutriadbandfull.helper.AdManager;

import java.util.ArrayList;
import java.util.List;

public class PlayerTrackAdapter extends ArrayAdapter<Song> {

    private List<Song> tracks = new ArrayList<>();
    private Context context;
    private int layoutResId;
    PlayerTrackActionListener itemListener;
    private ExoPlayerService playerService;
    private Song currentTrack;
    private AdManager adManager;
    private Typeface typeface;

    /**
     * A null goes after source indexes 3, 17 and 25. For 30 songs, songs 0–3 sit at positions 0–3
     * and a banner at 4, songs 4–17 at 5–18 and a banner at 19, songs 18–25 at 20–27 and a banner
     * at 28, and songs 26–29 at 29–32, for a count of 33. Three or fewer songs get no banner, and
     * exactly four end with one.
     */
    public PlayerTrackAdapter(Context context, int layoutResource, List<Song> data,ExoPlayerService playerService, AdManager adManager) {
        super(context, layoutResource, data);
        this.context = context;
        this.layoutResId = layoutResource;
        this.playerService = playerService;
        this.adManager = adManager;
        // The font asset is loaded once here and applied to both text views of every song row.
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/hemi.ttf");
        for(int i=0; i<data.size(); i++)
        {
            tracks.add(data.get(i));
            if(i == 3)
                tracks.add(null);
            else if(i == 17)
                tracks.add(null);
            else if(i == 25)
                tracks.add(null);
        }
    }

    /**
     * Must be called before any song row is tapped or its menu used, since the click handlers call
     * itemListener directly.
     */
    public void setItemListener(PlayerTrackActionListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getItemViewType(int position) {

        // Type 0 is a song row and type 1 a banner row.
        return (tracks.get(position) != null ? 0 : 1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        PlayerTrackViewHolder holder;

        View view = convertView;
        // Because getViewTypeCount returns 2, a recycled view always comes from the same type, so
        // the holder tag matches the layout inflated here.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = (type == 0 ? inflater.inflate(
                    R.layout.lsv_item_album_playlist, null) : inflater
                    .inflate(R.layout.layout_banner, null));

            holder = new PlayerTrackViewHolder();
            view.setTag(holder);

        } else {
            holder = (PlayerTrackViewHolder) view.getTag();
        }

        if (tracks != null && tracks.size() >= (position + 1)) {

            if (type == 0) {
                // Overwritten on every bind, so it holds only the song of the row drawn last.
                currentTrack = tracks.get(position);

                if (currentTrack != null) {
                    holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) view.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentTrack.getTitle());

                    holder.categoryView = (TextView) view.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    holder.categoryView.setText(currentTrack.getArtist());

                    // Tapping the row sends action code 3.
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View view) {
                            itemListener.onTrackAction(3,tracks.get(position));
                        }
                    });

                    holder.optionsButton = (ImageButton) view.findViewById(R.id.buttonViewOption);

                    final PlayerTrackViewHolder finalHolder = holder;
                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            PopupMenu popup = new PopupMenu(context, finalHolder.optionsButton);
                            popup.inflate(R.menu.menu_options_player);
                            // The second menu entry is hidden unless the isdownloaded boolean
                            // resource is true.
                            if(!context.getResources().getBoolean(R.bool.isdownloaded))
                                popup.getMenu().findItem(R.id.menu2).setVisible(false);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {

                                    // menu1 sends action code 1 and menu2 action code 2. The
                                    // position is captured at bind time and indexes the padded
                                    // tracks list.
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            itemListener.onTrackAction(1,tracks.get(position));
                                            break;
                                        case R.id.menu2:
                                            itemListener.onTrackAction(2,tracks.get(position));
                                            break;
                                        default:
                                            break;
                                    }

                                    return false;
                                }
                            });

                            popup.show();

                        }
                    });
                }

            } else
            {

                // A banner row has no song; the ad goes into its rel_item container.
                holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
                adManager.showListBanner(holder.itemLayout);

            }

        }


        return view;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public class PlayerTrackViewHolder {

        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton optionsButton;
    }

    /**
     * Receives the action chosen for a track.
     */
    public interface PlayerTrackActionListener {
        void onTrackAction(int type, Song track);
    }

}
