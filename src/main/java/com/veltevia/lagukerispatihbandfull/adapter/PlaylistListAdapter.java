/*
 * Supplies rows to a list view: playlist rows, each showing a title and song count, plus banner-ad
 * rows marked by null entries in a private padded list. setItems builds that list and can rebuild
 * it from new data. A tap sends the tapped Playlist toward ListAlbumPlaylist_Activity through the
 * shared MainActivity.bannerAd, whose showBanner also fills the ad rows. The options popup reports
 * its two choices to a PlaylistOptionListener that must be set beforehand.
 */
package com.veltevia.lagukerispatihbandfull.adapter;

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

import com.veltevia.lagukerispatihbandfull.AppConstants;
import com.veltevia.lagukerispatihbandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.lagukerispatihbandfull.activities.MainActivity;
import com.veltevia.lagukerispatihbandfull.model.Playlist;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaylistListAdapter extends ArrayAdapter<Playlist> {
    /**
     * Null until setOptionListener is called; the popup handler calls it without a check.
     */
    PlaylistOptionListener optionListener;
    private int resource;
    /**
     * Padded list; all adapter positions index it, not ArrayAdapter's own list.
     */
    private List<Playlist> items = new ArrayList();
    private Playlist current;
    private Context context;
    private Typeface typeface;

    public PlaylistListAdapter(Context c, int ly, List<Playlist> objects) {
        super(c, ly, objects);
        context = c;
        resource = ly;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");
        // The constructor and later callers share the same padding code.
        setItems(objects);
    }

    public void setOptionListener(PlaylistOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    public void setItems(List<Playlist> playlistList) {
        // Clearing first keeps repeat calls from piling up ad slots. Nothing is notified, so a
        // list view already showing this adapter needs notifyDataSetChanged to re-read it.
        items.clear();
        // null entries mark banner ad slots
        for (int i = 0; i < playlistList.size(); i++) {
            items.add(playlistList.get(i));

            // Nulls follow source indices 3, 17 and 25: 26 playlists give 29 rows with ads at 4,
            // 19 and 28.
            if (i == 3) {
                items.add(null);
            } else if (i == 17) {
                items.add(null);
            } else if (i == 25) {
                items.add(null);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep recycling apart, so convertView matches this position's layout; a
        // null playlist in the input would render as an ad row.
        return items.get(position) != null ? 0 : 1;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PlaylistViewHolder holder;

        final int viewType = getItemViewType(position);

        // Inflate only when no view is recycled; holder fields are reassigned on every bind.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (viewType == 0) {
                convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }

            holder = new PlaylistViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (PlaylistViewHolder) convertView.getTag();
        }

        if (items != null) {
            // A position past the padded list returns the view unbound.
            if (position + 1 <= items.size()) {
                if (viewType == 0) {
                    current = items.get(position);
                    if (current != null) {
                        holder.item = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                        holder.title = (TextView) convertView.findViewById(R.id.radio_title);
                        holder.title.setTypeface(typeface);
                        holder.title.setText(current.getTitle());
                        holder.category = (TextView) convertView.findViewById(R.id.radio_category);
                        holder.category.setTypeface(typeface);
                        // current.getCount() is the Playlist's own value, unrelated to this
                        // adapter's getCount: 12 shows as "12 Lagu".
                        holder.category.setText(String.valueOf(current.getCount()) + " Lagu");

                        holder.item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Bundle extra = new Bundle();
                                // Only the tapped playlist is passed, not the list.
                                extra.putSerializable(AppConstants.contentKey, (Serializable) items.get(position));

                                Intent i = new Intent(context, ListAlbumPlaylist_Activity.class);
                                i.putExtras(extra);
                                // Starting the screen is left to MainActivity.bannerAd's
                                // showInterstitial.
                                MainActivity.bannerAd.showInterstitial(i);
                            }
                        });

                        holder.optionsButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);

                        // Final copy so the listener anchors the popup to this row's button.
                        final PlaylistViewHolder value = holder;

                        holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Creating the instance of PopupMenu
                                PopupMenu popup = new PopupMenu(context, value.optionsButton);

                                // Inflating the Popup using xml file
                                popup.inflate(R.menu.menu_options);

                                // Click Listener
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // menu1 and menu2 become option codes 1 and 2; other ids
                                        // are ignored.
                                        switch (item.getItemId()) {

                                            case R.id.menu1:
                                                // position always names a playlist here, as only
                                                // type-0 rows get this listener.
                                                optionListener.onOptionSelected(1, items.get(position));
                                                break;
                                            case R.id.menu2:
                                                optionListener.onOptionSelected(2, items.get(position));
                                                break;

                                        }
                                        // Returning false reports the click as not consumed.
                                        return false;
                                    }
                                });

                                // at last showing popup menu
                                popup.show();
                            }
                        });

                    }
                } else {
                    // Ad rows hand only the container to showBanner.
                    holder.item = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    MainActivity.bannerAd.showBanner(holder.item);
                }
            }
        }
        return convertView;
    }

    public class PlaylistViewHolder {
        public RelativeLayout item;
        public ImageButton optionsButton;
        public TextView title, category;
    }

    /**
     * option is 1 or 2; playlist is the one in the tapped row.
     */
    public interface PlaylistOptionListener {
        void onOptionSelected(int option, Playlist playlist);
    }
}
