/*
 * Shows the player's queue as a list with advertising banner rows mixed in, using the same
 * null-marker padding as the album list. Rows use a custom font loaded once in the constructor.
 * Tapping a track reports option 3 to the listener, and its popup menu reports 1 or 2. The second
 * menu entry is hidden unless the isdownloaded resource flag is true. Nothing is started here
 * directly, so the listener decides what each option does.
 */
package com.veltevia.lagusheilaon7bandfull.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagusheilaon7bandfull.ads.AdsManager;
import com.veltevia.lagusheilaon7bandfull.model.Track;
import com.veltevia.lagusheilaon7bandfull.service.ExoPlayerService;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerQueueAdapter extends ArrayAdapter<Track> {
    /**
     * Used without a null check by both the row click and the menu clicks, so setListener must be
     * called before the user taps a row.
     */
    PlayerOptionListener listener;
    private Track currentItem;
    private ExoPlayerService service;
    private int layoutResId;
    /**
     * Padded copy of the queue with null at each banner slot; positions reported to the listener
     * index this list, not the one given to the superclass.
     */
    private List<Track> items = new ArrayList<>();
    private Context context;
    private Typeface typeface;
    /**
     * Ads manager that fills the banner rows.
     */
    private AdsManager rowCallback;


    public PlayerQueueAdapter(Context context, int resource, List<Track> items , ExoPlayerService mExoPlayerService, AdsManager callback) {
        super(context, resource, items);
        this.context = context;
        layoutResId = resource;
        service = mExoPlayerService;
        rowCallback = callback;

        // Loaded once here rather than per row; createFromAsset throws if the font asset is
        // absent.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // a null entry marks a banner row
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));

            // Banners follow input tracks 3, 17 and 25, landing at padded indices 4, 19 and 28; a
            // 20-track queue becomes 22 entries, since only the first two banners fit.
            if (i == 3 ) {
                this.items.add(null);
            }else if (i == 17 ) {
                this.items.add(null);
            }else if (i == 25 ) {
                this.items.add(null);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setListener(PlayerOptionListener listener) {
        this.listener = listener;
    }

    public interface PlayerOptionListener {
        /**
         * option is 1 or 2 from the popup menu, or 3 when the row itself is tapped.
         */
        public abstract void onOptionSelected(int option, Track selectedItem);
    }


	/**
	 * One type per row layout, so a recycled banner view is never handed to a track position.
	 */
	public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        // Reads the padded list, where null marks a banner.
        return (items.get(position) != null ? 0 : 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // initialize the view holder
		int type = getItemViewType(position);
        PlayerViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (type == 0) {
                convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            }else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }
            viewHolder = new PlayerViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PlayerViewHolder) convertView.getTag();
        }
        if (items != null && position + 1 <= items.size()) {
            // get trackdata and set items values to holder
            if (type == 0) {
                currentItem = items.get(position);
                if (currentItem != null) {
                    viewHolder.itemLayout = convertView.findViewById(R.id.rel_item);

                    viewHolder.titleView = convertView.findViewById(R.id.radio_title);
                    // The font is set on each bind because the rows are inflated from the layout
                    // without it.
                    viewHolder.titleView.setTypeface(typeface);
                    viewHolder.titleView.setText(currentItem.getTitle());

                    viewHolder.categoryView = convertView.findViewById(R.id.radio_category);
                    viewHolder.categoryView.setTypeface(typeface);
                    viewHolder.categoryView.setText(currentItem.getArtist());

                    viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            // A row tap reports option 3 with the track at this padded position.
                            listener.onOptionSelected(3, items.get(position));
                        }
                    });
                    // setting song option button
                    viewHolder.optionsButton = convertView.findViewById(R.id.buttonViewOption);
                    final PlayerViewHolder finalViewHolder = viewHolder;
                    viewHolder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(context, finalViewHolder.optionsButton);
                            popup.inflate(R.menu.menu_options_player);

                            // Each tap inflates a new menu, so the second entry is hidden again
                            // every time the isdownloaded boolean resource is false.
                            if (!context.getResources().getBoolean(R.bool.isdownloaded)) {
                                Menu menu = popup.getMenu();
                                menu.findItem(R.id.menu2).setVisible(false);
                            }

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

                                    // Returns false even after handling menu1 or menu2.
                                    return false;
                                }
                            });
                            popup.show();

                        }
                    });
                }
            }else {
                viewHolder.itemLayout = convertView.findViewById(R.id.rel_item);
                // The banner container found by rel_item is handed to the ads manager to fill.
                rowCallback.showBanner(viewHolder.itemLayout);
            }
        }
        return convertView;
    }

    public class PlayerViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton optionsButton;
    }

}
