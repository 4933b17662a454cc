/*
 * Feeds a ListView of Song rows with an options button, splicing in null entries after the 4th,
 * 18th and 26th songs that render as banners. Banners and the interstitial carrying the
 * PlayerActivity intent both go through the AdsManager passed to the constructor, not through
 * MainActivity.adsManager. The options popup uses menu_options_lagu_album and reports menu1 or
 * menu2 as 1 or 2, together with the tapped song, to the OptionListener. That listener is given
 * through setListener and has to be set before any menu item is tapped.
 */
package com.veltevia.laguyovieandnunobandfull.adapters;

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

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguyovieandnunobandfull.activities.PlayerActivity;
import com.veltevia.laguyovieandnunobandfull.util.AdsManager;
import com.veltevia.laguyovieandnunobandfull.model.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackOptionsAdapter extends ArrayAdapter<Song> {

    private static final int LAYOUT_BANNER = 1;
    private static final int LAYOUT_BERITA = 0;
    private Context context;
    private int layoutResource;
    private Typeface typeface;
    private Song currentTrack;
    /**
     * Supplied by the caller; it both receives the player intent and fills banner rows.
     */
    private AdsManager playerListener;
    /**
     * Song list with null banner slots; getCount, getView and the player intent all use this list.
     */
    private List<Song> tracks = new ArrayList<>();
    /**
     * Package-private and unset until setListener is called; the popup handler calls it without a
     * null check.
     */
    OptionListener listener;

    public TrackOptionsAdapter(Context context, int layoutResource, List<Song> data, AdsManager dialog) {
        super(context, layoutResource, data);

        this.context = context;
        this.layoutResource = layoutResource;
        this.playerListener = dialog;

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // null entries mark banner slots
        for (int i = 0; i < data.size(); i++) {
            tracks.add(data.get(i));

            // With 4 songs the only null follows the last song, at position 4, so the list ends in
            // a banner row and the count is 5.
            if (i == 3) {
                tracks.add(null);
            } else if (i == 17) {
                tracks.add(null);
            } else if (i == 25) {
                tracks.add(null);
            }
        }
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (tracks.get(position) != null ? LAYOUT_BERITA : LAYOUT_BANNER);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * ListView recycles only within a view type, so the ViewHolder tag always belongs to the
     * matching layout.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder finalHolder;
        int type = getItemViewType(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (type == LAYOUT_BERITA) {
                convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }

            finalHolder = new ViewHolder();
            convertView.setTag(finalHolder);

        } else {
            finalHolder = (ViewHolder) convertView.getTag();
        }

        // Bounds guard: position must be below tracks.size().
        if (tracks != null && position + 1 <= tracks.size()) {
            if (type == LAYOUT_BERITA) {
                // Reassigned per bind; the handlers read tracks.get(position) instead.
                currentTrack = tracks.get(position);

                if (currentTrack != null) {
                    finalHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);

                    finalHolder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    finalHolder.title.setTypeface(typeface);
                    finalHolder.title.setText(currentTrack.getTitle());

                    finalHolder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    finalHolder.category.setTypeface(typeface);
                    finalHolder.category.setText(currentTrack.getArtist());

                    finalHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            Bundle data = new Bundle();
                            // The full list goes to the player with its null slots, so
                            // Data_Position indexes that same list; for example, position 20 is
                            // source index 18, after two nulls.
                            data.putSerializable("Data_Mp3_Track", (Serializable) tracks);
                            Intent getAct = new Intent(context, PlayerActivity.class);
                            getAct.putExtras(data);
                            getAct.putExtra("Data_Position", Integer.valueOf(position));
                            // NEW_TASK with CLEAR_TASK clears any existing task the player would
                            // join before it starts.
                            getAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The injected manager receives the intent; the adapter itself never
                            // starts the activity.
                            playerListener.showInterstitial(getAct);
                        }
                    });

                    // The holder keeps the latest button reference so the popup below can anchor
                    // to it.
                    finalHolder.optionsButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
                    finalHolder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(context, finalHolder.optionsButton);
                            // Uses a different menu resource from AlbumPlaylistAdapter, but
                            // handles the same menu1 and menu2 ids.
                            popup.inflate(R.menu.menu_options_lagu_album);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            // menu1 reports index 1 and menu2 index 2, each with
                                            // the song at this row's position.
                                            listener.onOptionSelected(1, tracks.get(position));
                                            break;

                                        case R.id.menu2:
                                            listener.onOptionSelected(2, tracks.get(position));
                                            break;

                                        default:
                                            break;
                                    }
                                    // Returning false reports the menu click as not consumed.
                                    return false;
                                }
                            });
                            popup.show();
                        }
                    });
                }
            } else {
                finalHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);

                // Banner rows use showBanner here, while TrackPlayerAdapter uses showSmartBanner
                // on the same container id.
                playerListener.showBanner(finalHolder.itemLayout);
            }
        }

        return convertView;
    }

    /**
     * Callback for popup choices: index is 1 or 2 by menu item, and track is the tapped song.
     */
    public interface OptionListener {
        void onOptionSelected(int index, Song track);
    }

    /**
     * A tag holder only; every field is reassigned on each bind.
     */
    public class ViewHolder {
        public RelativeLayout itemLayout;
        public ImageButton optionsButton;
        public TextView title;
        public TextView category;
    }

}
