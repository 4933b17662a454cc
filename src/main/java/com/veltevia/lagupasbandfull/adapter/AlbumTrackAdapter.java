/*
 * Turns a list of Song items into song rows with banner rows at set positions, and sends taps to a
 * player screen or a popup menu. The constructor copies the songs into its own list and puts a
 * null after input indexes 3, 17 and 25. getItemViewType chooses the song or banner layout by
 * whether the entry is null. Tapping a song row puts the whole padded list and the tapped position
 * into an intent for PlayerActivity, which goes to the injected AdManager's showInterstitial. The
 * options button's two choices reach the TrackMenuListener as tags 1 and 2.
 */
package com.veltevia.lagupasbandfull.adapter;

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

import com.veltevia.lagupasbandfull.activities.PlayerActivity;
import com.veltevia.lagupasbandfull.model.Song;
import com.veltevia.lagupasbandfull.parser.AdManager;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumTrackAdapter extends ArrayAdapter<Song> {

    /**
     * Padded copy of the constructor's list. The count, the view type and the position sent to the
     * player all refer to this list.
     */
    private List<Song> items;
    private Context context;
    private int resourceId;
    private Song currentItem;
    private Typeface typeface;
    /**
     * Supplies both the interstitial that receives the player intent and the banner for banner
     * rows.
     */
    private AdManager launcher;
    TrackMenuListener menuListener;


    public AlbumTrackAdapter(Context context, int resourceId, List<Song> items, AdManager launcher) {
        super(context, resourceId, items);
        this.items = new ArrayList<>();
        this.context = context;
        this.resourceId = resourceId;
        this.launcher = launcher;
        // Loaded once and applied to the title and artist text of every song row.
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");

        // null entries mark the rows that show a banner
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));


            // For 20 songs the list holds 22 entries: song 3 at position 3, a banner at 4, song 17
            // at position 18 and a banner at 19.
            if (i == 3) {

                this.items.add(null);

            } else if (i == 17) {
                this.items.add(null);
            } else if (i == 25) {
                this.items.add(null);
            }
        }

    }

    public void setMenuListener(TrackMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is a banner row (type 1). The two types returned by getViewTypeCount keep
        // recycled views within one layout.
        if (this.items.get(position) != null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView categoryView;


        public RelativeLayout rowLayout;
        public ImageButton menuButton;


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder holder = null;


        if (convertView == null) {
            LayoutInflater LIinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The layout follows the row type, so a recycled view already has the right layout for
            // its position.
            convertView = (viewType == 0) ? LIinflater.inflate(R.layout.lsv_item_album_playlist, null) : LIinflater.inflate(R.layout.layout_banner, null);


            holder = new ViewHolder();

            // The holder's fields are found again on each bind below, and it mostly keeps
            // references for the listeners.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The same test as position < items.size().
        if ((items != null) && (position + 1 <= items.size())) {


            if (viewType == 0) {
                // Shared across rows, so it only holds the last bound song; the listeners read
                // items.get(position) instead.
                currentItem = items.get(position);
                if (currentItem != null) {
                    holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentItem.getTitle());

                    holder.categoryView = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    holder.categoryView.setText(currentItem.getArtist());

                    holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {

                            Bundle b = new Bundle();
                            // The padded list is sent as is, banner nulls included, so
                            // Data_Position indexes the same list. ArrayList is Serializable, but
                            // each Song must be serializable too.
                            b.putSerializable("Data_Mp3_Track", (Serializable) items);
                            Intent i = new Intent(context, PlayerActivity.class);
                            i.putExtras(b);
                            // The position counts banner entries: tapping position 5 sends 5,
                            // which is input song 4.
                            i.putExtra("Data_Position", Integer.valueOf(position));
                            // Used together with NEW_TASK, CLEAR_TASK clears any existing task for
                            // the player before it starts.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            // The intent goes to the AdManager instead of being started here.
                            launcher.showInterstitial(i);

                        }

                    });


                    holder.menuButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);

                    // A final copy is needed because the anonymous listener cannot capture holder,
                    // which is reassigned.
                    final ViewHolder holderRef = holder;

                    holder.menuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            PopupMenu popup = new PopupMenu(context, holderRef.menuButton);
                            popup.inflate(R.menu.menu_options_lagu_album);

                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // menu1 sends tag 1 and menu2 sends tag 2. menuListener is
                                    // used without a null check, so setMenuListener must be called
                                    // before a choice is made.
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            menuListener.onMenuAction(1, items.get(position));

                                            break;
                                        case R.id.menu2:

                                            menuListener.onMenuAction(2, items.get(position));

                                            break;
                                        default:
                                            break;
                                    }
                                    // False tells the PopupMenu that the click was not consumed.
                                    return false;
                                }
                            });


                            popup.show();
                        }
                    });


                }
            } else {

                // rel_item of layout_banner is the container given to showBanner.
                holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                launcher.showBanner(holder.rowLayout);

            }

        }
        return convertView;
    }

    /**
     * Gets the chosen tag and the song of the row whose menu was opened.
     */
    public interface TrackMenuListener {
        void onMenuAction(int tag, Song song);
    }
}
