/*
 * Shows an album's tracks in a list with advertising banner rows mixed in. The constructor copies
 * the given tracks into its own list and inserts null markers. The count and type methods read
 * that padded list, so getView inflates either a track row or a banner row for each position.
 * Tapping a track hands the whole padded list and the tapped position to PlayerActivity through
 * the ads manager. The options button forwards menu choices 1 or 2 to the registered listener.
 */
package com.veltevia.lagusheilaon7bandfull.adapters;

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

import com.veltevia.lagusheilaon7bandfull.activities.PlayerActivity;
import com.veltevia.lagusheilaon7bandfull.ads.AdsManager;
import com.veltevia.lagusheilaon7bandfull.model.Track;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumPlaylistAdapter2 extends ArrayAdapter<Track> {
    /**
     * Receives the options-menu choices; it is called without a null check, so setListener must
     * run before any menu item is chosen.
     */
    AlbumOptionListener listener;
    /**
     * Holds the track bound most recently by getView; the click handlers read from items by
     * position instead.
     */
    private Track currentItem;
    private int layoutResId;
    /**
     * Padded copy of the tracks, with null at each banner slot; getCount and getItemViewType use
     * this list, not the one given to the superclass.
     */
    private List<Track> items = new ArrayList<>();
    private Context context;
    private AdsManager intentLauncher;

    public void setListener(AlbumOptionListener listener) {
        this.listener = listener;
    }

    public interface AlbumOptionListener {
        /**
         * option is 1 or 2, matching the first and second popup menu entries.
         */
        public abstract void onOptionSelected(int option, Track selectedItem);
    }

    public AlbumPlaylistAdapter2(Context context, int resource, List<Track> items , AdsManager launcher) {
        super(context, resource, items);
        this.context = context;
        this.layoutResId = resource;
        this.intentLauncher = launcher;

        // a null entry marks a banner row
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));

            // The nulls go after input tracks 3, 17 and 25, so they land at indices 4, 19 and 28
            // of the padded list; 30 tracks give 33 entries, and 3 or fewer tracks get no banner.
            if (i == 3 ) {
                this.items.add(null);
            }else if (i == 17 ) {
                this.items.add(null);
            }else if (i == 25 ) {
                this.items.add(null);
            }

        }
    }

    /**
     * Two types let the list recycle track rows and banner rows separately, so convertView has the
     * layout matching getItemViewType.
     */
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * 0 is a track row and 1 a banner row; the value must stay below getViewTypeCount.
     */
    public int getItemViewType(int position) {
        return (items.get(position) != null ? 0 : 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // initialize the view holder
        int type = getItemViewType(position);
        AlbumViewHolder viewHolder = null;
        // A recycled view already carries its holder as a tag; only fresh views are inflated and
        // tagged.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (type == 0) {
                convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            }else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }
            viewHolder = new AlbumViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }
        // The holder is created empty, so its fields are looked up here on every bind rather than
        // at inflation.
        if (items != null && position + 1 <= items.size()) {
            // get trackdata and set items values to holder
            if (type == 0) {
                currentItem = items.get(position);
                if (currentItem != null) {
                    viewHolder.itemLayout = convertView.findViewById(R.id.rel_item);
                    viewHolder.titleView = convertView.findViewById(R.id.radio_title);
                    viewHolder.titleView.setText(currentItem.getTitle());

                    viewHolder.categoryView = convertView.findViewById(R.id.radio_category);
                    viewHolder.categoryView.setText(currentItem.getArtist());

                    viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            Bundle mBundle = new Bundle();
                            // The padded list is sent with its nulls, and position counts banner
                            // rows: position 5 is the fifth input track because a banner sits at
                            // index 4.
                            mBundle.putSerializable("Data_Mp3_Track", (Serializable) items);

                            Intent mP = new Intent(context, PlayerActivity.class);
                            mP.putExtras(mBundle);
                            mP.putExtra("Data_Position", Integer.valueOf(position));
                            // CLEAR_TASK together with NEW_TASK clears any existing task for the
                            // player before it starts in a new one.
                            mP.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            // The launch goes through the ads manager rather than
                            // context.startActivity.
                            intentLauncher.showInterstitialThenLaunch(mP);
                        }
                    });
                    // setting song option button
                    viewHolder.optionsButton = convertView.findViewById(R.id.buttonViewOption);
                    // A final copy lets the anonymous listener refer to this holder's button.
                    final AlbumViewHolder finalViewHolder = viewHolder;
                    viewHolder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(context, finalViewHolder.optionsButton);
                            popup.inflate(R.menu.menu_options_lagu_download);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1: {
                                            listener.onOptionSelected(1, items.get(position));
                                            break;
                                        }
                                        case R.id.menu2: {
                                            listener.onOptionSelected(2, items.get(position));
                                            break;
                                        }
                                    }
                                    // Returns false for every item, including the two handled
                                    // ones.
                                    return false;
                                }
                            });
                            popup.show();
                        }

                    });
                }
            }else {
                // Banner rows reuse the rel_item id for the container that the ads manager fills.
                viewHolder.itemLayout = convertView.findViewById(R.id.rel_item);
                intentLauncher.showBanner(viewHolder.itemLayout);
            }
        }
        return convertView;
    }

    public class AlbumViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton optionsButton;
    }
}
