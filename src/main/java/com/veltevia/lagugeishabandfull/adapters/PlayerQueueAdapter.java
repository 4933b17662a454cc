/*
 * Shows the player's queue as song rows with banner ad rows mixed in. The constructor builds items
 * from the songs plus null slots after input indexes 3, 17 and 25, and the count, view types and
 * binding all use items. Song rows report through the registered listener: action 3 on a row tap,
 * and action 1 or 2 from the options menu. Menu entry menu2 is shown only when the isdownloaded
 * resource flag is true. Ad rows hand their container to adsManager.
 */
package com.veltevia.lagugeishabandfull.adapters;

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

import com.veltevia.lagugeishabandfull.model.Song;
import com.veltevia.lagugeishabandfull.parsing.AdsManager;
import com.veltevia.lagugeishabandfull.service.ExoPlayerService;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerQueueAdapter extends ArrayAdapter<Song> {
    /**
     * Queue as displayed, with null entries reserved for banner ads; positions reported to the
     * listener index this list.
     */
    private List<Song> items = new ArrayList<Song>();
    private Context context;
    private int resourceId;
    private Song currentItem;
    OnSongActionListener listener;

    /**
     * Kept from the constructor; no method shown here reads it.
     */
    private ExoPlayerService playerService;
    private AdsManager adsManager;
    /**
     * Created once per adapter from the font asset and set on both text views of each song row.
     */
    private Typeface typeface;

    public class ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleText;
        public TextView categoryText;
        public ImageButton optionsButton;
    }

    public PlayerQueueAdapter(Context ctx, int resource, List<Song> list, ExoPlayerService playerService, AdsManager adsManager) {
        super(ctx, resource, list);

        this.context = ctx;
        this.resourceId = resource;
        this.playerService = playerService;
        this.adsManager = adsManager;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // null entries mark the rows that show a banner ad
        for (int i = 0; i < list.size(); i++) {
            items.add(list.get(i));

            // Example with 26 songs: items gets 29 entries, with nulls at indexes 4, 19 and 28.
            // Queues shorter than four songs get no ad rows.
            if (i == 3)
                items.add(null);
            else if (i == 17)
                items.add(null);
            else if (i == 25)
                items.add(null);
        }
    }

    /**
     * Must be set before rows are tapped or menu items picked, since every handler calls listener
     * directly.
     */
    public void setListener(OnSongActionListener listener) {
        this.listener = listener;
    }

    public interface OnSongActionListener {
        void onSongAction(int action, Song item);
    }

    @Override
    public int getItemViewType(int i) {
        // Type 0 for a song and 1 for an ad slot; these two values are the only ones
        // getViewTypeCount allows.
        return items.get(i) != null ? 0 : 1;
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
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder = null;

        // Chosen before inflation so that the right layout is built; recycled views come back only
        // for rows of the same type.
        int iPosition = getItemViewType(position);

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (iPosition == 0) {
                rowView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            } else {
                rowView = inflater.inflate(R.layout.layout_banner, null);
            }

            holder = new ViewHolder();
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        if (items == null)
            return rowView;

        // Returns the view unbound when position is at or beyond items.size().
        if (position + 1 > items.size())
            return rowView;

        if (iPosition == 0) {
            // Shared by all rows and replaced on each bind; handlers look the song up by position.
            currentItem = items.get(position);

            if (currentItem != null) {
                holder.itemLayout = (RelativeLayout) rowView.findViewById(R.id.rel_item);
                holder.titleText = (TextView) rowView.findViewById(R.id.radio_title);
                holder.titleText.setTypeface(typeface);
                holder.titleText.setText(currentItem.getTitle());
                holder.categoryText = (TextView) rowView.findViewById(R.id.radio_category);
                holder.categoryText.setTypeface(typeface);
                holder.categoryText.setText(currentItem.getArtist());
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("ResourceType")
                    @Override
                    public void onClick(View v) {
                        // Action 3 marks a tap on the row itself; the song is fetched by the bound
                        // position, which counts ad slots.
                        listener.onSongAction(3, items.get(position));
                    }
                });

                final ViewHolder finalHolder = holder;
                holder.optionsButton = (ImageButton) rowView.findViewById(R.id.buttonViewOption);

                holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        PopupMenu popupMenu = new PopupMenu(context, finalHolder.optionsButton);

                        // Items menu1 and menu2 in menu_options_player correspond to actions 1 and
                        // 2 below.
                        popupMenu.inflate(R.menu.menu_options_player);

                        // When the isdownloaded boolean resource is false, the menu2 entry is
                        // hidden, so action 2 cannot be chosen.
                        if (!context.getResources().getBoolean(R.bool.isdownloaded)) {
                            popupMenu.getMenu().findItem(R.id.menu2).setVisible(false);
                        }

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu1:
                                        listener.onSongAction(1, items.get(position));
                                        break;
                                    case R.id.menu2:
                                        listener.onSongAction(2, items.get(position));
                                        break;
                                }

                                // The click is reported as not consumed.
                                return false;
                            }
                        });
                        popupMenu.show();
                    }
                });
            }
        } else {
            holder.itemLayout = (RelativeLayout) rowView.findViewById(R.id.rel_item);
            // Each bind of an ad slot, new or reused, passes its rel_item container to adsManager.
            adsManager.showBanner(holder.itemLayout);
        }

        return rowView;
    }
}
