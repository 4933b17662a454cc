/*
 * Backs the player's track list: songs are shown as title-and-artist rows, with banner rows
 * inserted after the 4th, 18th and 26th song. The constructor copies the songs into items with
 * null markers at the banner slots; getCount, getItemViewType and getView all work from items, so
 * a null entry means a banner row and anything else a song row. Taps on a song row and on its
 * popup menu go to the OptionListener with a code: 3 for the row, 1 and 2 for the two menu
 * entries.
 */
package com.veltevia.laguyovieandnunobandfull.adapters;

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
import com.veltevia.laguyovieandnunobandfull.util.AdsManager;
import com.veltevia.laguyovieandnunobandfull.model.Song;
import com.veltevia.laguyovieandnunobandfull.service.ExoPlayerService;

import java.util.ArrayList;
import java.util.List;

public class PlayerTrackAdapter extends ArrayAdapter<Song> {

    private Context context;
    private int layoutResId;
    /**
     * Songs plus null banner markers; it is filled in the constructor and is separate from the
     * list given to the superclass.
     */
    private List<Song> items = new ArrayList<>();
    /**
     * Holds whichever song getView bound last; it is only read within that same call.
     */
    private Song currentItem;
    private AdsManager bannerLoader;
    private ExoPlayerService player;
    private Typeface typeface;
    OptionListener optionListener;

    public PlayerTrackAdapter(Context context, int layoutResourceId, List<Song> data, ExoPlayerService exoPlayerService, AdsManager loader) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.player = exoPlayerService;
        this.bannerLoader = loader;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");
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
    public int getItemViewType(int position) {
        // Type 0 is a song row and type 1 a banner row; with getViewTypeCount returning 2, the
        // list only hands back a recycled view of the same type, so the holder cast and the
        // inflated layout stay matched.
        return (items.get(position) != null) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        View iview = convertView;
        final PlayerViewHolder holder;
        // A new view gets a fresh holder stored in its tag; a recycled one reuses the holder,
        // though its fields are looked up again below on every bind.
        if (iview == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (type == 0) {
                iview = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            } else {
                iview = inflater.inflate(R.layout.layout_banner, null);
            }
            holder = new PlayerViewHolder();
            iview.setTag(holder);

        } else {
            holder = (PlayerViewHolder) iview.getTag();
        }

        // Guards against a position beyond items, which includes the extra banner slots.
        if (items != null && position + 1 <= items.size()) {

            if (type == 0) {

                currentItem = items.get(position);

                if (currentItem != null) {

                    holder.itemLayout = (RelativeLayout) iview.findViewById(R.id.rel_item);
                    holder.title = (TextView) iview.findViewById(R.id.radio_title);
                    holder.title.setTypeface(typeface);
                    holder.title.setText(currentItem.getTitle());
                    holder.category = (TextView) iview.findViewById(R.id.radio_category);
                    holder.category.setTypeface(typeface);
                    holder.category.setText(currentItem.getArtist());

                    // The listeners are replaced on every bind, so a recycled row always reports
                    // the position it was last bound to. setOptionListener has to be called before
                    // any tap, as the handlers call optionListener without a check.
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View view) {
                            optionListener.onOptionSelected(3, items.get(position));
                        }
                    });

                    holder.optionsButton = (ImageButton) iview.findViewById(R.id.buttonViewOption);
                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            PopupMenu popup = new PopupMenu(context, holder.optionsButton);
                            popup.inflate(R.menu.menu_options_player);
                            // The second menu entry is hidden unless the isdownloaded resource
                            // flag is true.
                            if (!context.getResources().getBoolean(R.bool.isdownloaded)) {
                                popup.getMenu().findItem(R.id.menu2).setVisible(false);
                            }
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

                // Banner rows have no song; showBanner is called on the row's container each time
                // the row is bound.
                holder.itemLayout = (RelativeLayout) iview.findViewById(R.id.rel_item);
                bannerLoader.showBanner(holder.itemLayout);

            }

        }

        return iview;

    }

    public class PlayerViewHolder {

        public RelativeLayout itemLayout;
        public TextView title;
        public TextView category;
        public ImageButton optionsButton;

    }

    public interface OptionListener {
        public void onOptionSelected(int even, Song data);
    }

}
