/*
 * Adapts songs for a ListView with ad banner rows mixed in, using the same padding as the player
 * list, where the nulls after the 4th, 18th and 26th song become banners drawn by AdManager.
 * Tapping a song hands AdManager's interstitial an intent for PlayerActivity carrying the whole
 * padded list and the tapped position. The options menu forwards action code 1 or 2 and the song
 * to the OnTrackActionListener.
 */
package com.veltevia.lagutriadbandfull.adapters;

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
import com.veltevia.lagutriadbandfull.activities.PlayerActivity;
import com.veltevia.lagutriadbandfull.f.Song;
import com.veltevia.lagutriadbandfull.helper.AdManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaylistTrackAdapter extends ArrayAdapter<Song> {

    private List<Song> tracks = new ArrayList<>();
    private Context context;
    private int layoutResId;
    OnTrackActionListener itemListener;
    private Song currentTrack;
    private AdManager adManager;

    /**
     * Builds tracks from data with a null after source indexes 3, 17 and 25. For example, 20 songs
     * give 22 positions, with banners at 4 and 19. Only tracks drives counts and view types.
     */
    public PlaylistTrackAdapter(Context context, int layoutResource, List<Song> data, AdManager adManager) {
        super(context, layoutResource, data);
        this.context = context;
        this.layoutResId = layoutResource;
        this.adManager = adManager;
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
     * Needed before any options-menu choice, since the menu handler calls itemListener directly.
     */
    public void setItemListener(OnTrackActionListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getItemViewType(int position) {

        // Song rows are type 0 and banner rows type 1; with getViewTypeCount returning 2, recycled
        // views stay within their own type.
        return (tracks.get(position) != null ? 0 : 1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        TrackViewHolder holder;

        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = (type == 0 ? inflater.inflate(
                    R.layout.lsv_item_album_playlist, null) : inflater
                    .inflate(R.layout.layout_banner, null));

            holder = new TrackViewHolder();
            view.setTag(holder);

        } else {
            // The cast holds because views are recycled only within the same type, and every view
            // built above carries a TrackViewHolder tag.
            holder = (TrackViewHolder) view.getTag();
        }

        // Guards against positions past the end of tracks.
        if (tracks != null && tracks.size() >= (position + 1)) {

            if (type == 0) {
                // Holds only the song of the most recently bound row.
                currentTrack = tracks.get(position);

                if (currentTrack != null) {
                    holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) view.findViewById(R.id.radio_title);
                    holder.titleView.setText(currentTrack.getTitle());

                    holder.categoryView = (TextView) view.findViewById(R.id.radio_category);
                    holder.categoryView.setText(currentTrack.getArtist());

                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View view) {

                            // The list sent includes the null banner slots, and Data_Position is
                            // the tapped position within that padded list, so PlayerActivity sees
                            // the same indexes as this adapter.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) tracks);
                            Intent i = new Intent(context, PlayerActivity.class);
                            i.putExtras(bundle);
                            i.putExtra("Data_Position", Integer.valueOf(position));
                            // NEW_TASK together with CLEAR_TASK starts the player in a fresh task
                            // and clears the activities of the existing one.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // No startActivity call is made here; launching the intent is left to
                            // showInterstitial.
                            adManager.showInterstitial(i);

                        }
                    });

                    holder.optionsButton = (ImageButton) view.findViewById(R.id.buttonViewOption);

                    final TrackViewHolder finalHolder = holder;
                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            PopupMenu popup = new PopupMenu(context, finalHolder.optionsButton);
                            // Both entries of this menu are always visible, unlike in the player
                            // list.
                            popup.inflate(R.menu.menu_options_lagu_download);

                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {

                                    // menu1 gives action code 1 and menu2 code 2, each with the
                                    // song at this bind's position in the padded list.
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

                // Banner rows carry no song; AdManager fills their rel_item container.
                holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
                adManager.showListBanner(holder.itemLayout);

            }

        }


        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    public class TrackViewHolder {

        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton optionsButton;
    }

    /**
     * Receives the action chosen for a track.
     */
    public interface OnTrackActionListener {
        void onTrackAction(int type, Song track);
    }

}
