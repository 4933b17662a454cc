/*
 * Backs a track list whose song rows open PlayerActivity through an interstitial step, with banner
 * rows inserted after the 4th, 18th and 26th song. The constructor copies the songs into items
 * with null markers at the banner slots; counts, view types and binding all read items, so null
 * means a banner row. A tap on a song row sends the whole items list and the tapped position to
 * the player, while the popup menu reports codes 1 and 2 to the OptionListener.
 */
package com.veltevia.laguyovieandnunobandfull.adapters;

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
import com.veltevia.laguyovieandnunobandfull.activities.PlayerActivity;
import com.veltevia.laguyovieandnunobandfull.util.AdsManager;
import com.veltevia.laguyovieandnunobandfull.model.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter2 extends ArrayAdapter<Song> {

    private Context context;
    private int layoutResId;
    /**
     * Songs plus null banner markers, separate from the list given to the superclass; it is what
     * the player receives.
     */
    private List<Song> items = new ArrayList<>();
    private Song currentItem;
    private AdsManager bannerLoader;
    OptionListener optionListener;

    public TrackListAdapter2(Context context, int layoutResourceId, List<Song> data, AdsManager loader) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.bannerLoader = loader;
        // null entries mark the slots where a banner is shown
        for (int i = 0; i < data.size(); i++) {
            items.add(data.get(i));
            if (i == 3) {
                items.add(null);
            } else if (i == 17) {
                items.add(null);
            } else if (i == 25) {
                items.add(null);
            }
        }
    }

    public void setOptionListener(OptionListener l) {
        optionListener = l;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 marks a song row and 1 a banner row; the two view types keep recycled song and banner
        // layouts, and the holder in each tag, from being mixed.
        return (items.get(position) != null) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        View iview = convertView;
        final TrackViewHolder holder;
        // Holders are created only with a new view and reused from its tag; their fields are
        // looked up again on each bind.
        if (iview == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (type == 0) {
                iview = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            } else {
                iview = inflater.inflate(R.layout.layout_banner, null);
            }
            holder = new TrackViewHolder();
            iview.setTag(holder);

        } else {
            holder = (TrackViewHolder) iview.getTag();
        }

        // Guards against a position beyond items; the count is based on items with its extra
        // banner slots.
        if (items != null && position + 1 <= items.size()) {

            if (type == 0) {

                currentItem = items.get(position);

                if (currentItem != null) {

                    holder.itemLayout = (RelativeLayout) iview.findViewById(R.id.rel_item);
                    holder.title = (TextView) iview.findViewById(R.id.radio_title);
                    holder.title.setText(currentItem.getTitle());
                    holder.category = (TextView) iview.findViewById(R.id.radio_category);
                    holder.category.setText(currentItem.getArtist());

                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View view) {
                            // The player gets items as it stands, banner nulls included, and
                            // Data_Position counts those slots: tapping position 5 with 20 songs
                            // sends 5, which is song index 4 of the original list. The cast works
                            // because items is an ArrayList.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) items);
                            Intent intent = new Intent(context, PlayerActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("Data_Position", Integer.valueOf(position));
                            // The player starts in a new task that replaces the current one; the
                            // intent goes to showInterstitial rather than being started here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            bannerLoader.showInterstitial(intent);
                        }
                    });

                    holder.optionsButton = (ImageButton) iview.findViewById(R.id.buttonViewOption);
                    // Listeners are set anew on each bind, so the position they capture is the one
                    // last bound to this row. optionListener must be set beforehand, since menu
                    // picks call it without a check.
                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            PopupMenu popup = new PopupMenu(context, holder.optionsButton);
                            // Both menu entries stay visible; picking one passes 1 or 2 with the
                            // song and returns false.
                            popup.inflate(R.menu.menu_options_lagu_download);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            optionListener.onOptionSelected(1, items.get(position));
                                            break;
                                        case R.id.menu2:
                                            optionListener.onOptionSelected(2, items.get(position));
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

            } else {

                // A banner row reloads its banner into the row container on every bind.
                holder.itemLayout = (RelativeLayout) iview.findViewById(R.id.rel_item);
                bannerLoader.showBanner(holder.itemLayout);

            }

        }

        return iview;

    }

    public class TrackViewHolder {

        public RelativeLayout itemLayout;
        public TextView title;
        public TextView category;
        public ImageButton optionsButton;

    }

    public interface OptionListener {
        public void onOptionSelected(int even, Song data);
    }

}
