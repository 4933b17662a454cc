/*
 * Lists album songs with banner ad rows mixed in. The constructor copies the songs into items and
 * adds a null after the 4th, 18th and 26th song. getCount, getItemViewType and getView all read
 * items, so each null becomes a banner row of type 1 and each song a row of type 0. Tapping a song
 * row builds a PlayerActivity intent carrying the whole items list and the tapped index, then
 * hands it to adsManager. The options menu reports action 1 or 2 with the song to the listener
 * given through setListener.
 */
package com.veltevia.lagugeishabandfull.adapters;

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

import com.veltevia.lagugeishabandfull.activities.PlayerActivity;
import com.veltevia.lagugeishabandfull.model.Song;
import com.veltevia.lagugeishabandfull.parsing.AdsManager;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumSongAdapter extends ArrayAdapter<Song> {
    /**
     * Songs in display order, with null entries as ad slots. The superclass keeps the caller's
     * list without those slots, so counts and positions here come from items.
     */
    private List<Song> items = new ArrayList<Song>();
    private Context context;
    private int resourceId;
    private Song currentItem;
    OnSongActionListener listener;

    private AdsManager adsManager;
    /**
     * Loaded once from assets in the constructor and applied to the title and artist text of every
     * song row.
     */
    private Typeface typeface;

    /**
     * Views of one row, stored as the row's tag so that a recycled row brings its holder back; its
     * fields are reassigned on every bind.
     */
    public class ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleText;
        public TextView categoryText;
        public ImageButton optionsButton;
    }

    public AlbumSongAdapter(Context ctx, int textviewid, List<Song> list, AdsManager adsManager) {
        super(ctx, textviewid, list);

        this.context = ctx;
        this.resourceId = textviewid;
        this.adsManager = adsManager;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // null entries mark the rows that show a banner ad
        for (int i = 0; i < list.size(); i++) {
            items.add(list.get(i));

            // Example with 30 songs: song 3 lands at index 3 with a null at 4, song 17 at 18 with
            // a null at 19, and song 25 at 27 with a null at 28, giving 33 rows. A list of fewer
            // than four songs gets no ad row.
            if (i == 3)
                items.add(null);
            else if (i == 17)
                items.add(null);
            else if (i == 25)
                items.add(null);
        }
    }

    /**
     * Must be called before any menu item is picked, because the menu handler calls listener
     * without a null check.
     */
    public void setListener(OnSongActionListener listener) {
        this.listener = listener;
    }

    public interface OnSongActionListener {
        void onSongAction(int action, Song item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Returns 0 for a song and 1 for an ad slot. It must stay below getViewTypeCount so that
        // the list recycles each row into a view of the same layout.
        return items.get(i) != null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder = null;

        // Read first because it picks the layout to inflate. ListView only passes back a
        // convertView of the same type, so a reused banner view is never bound as a song.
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

        // Guards positions beyond items.
        if (position + 1 > items.size())
            return rowView;

        if (iPosition == 0) {
            // Shared field that each bind overwrites; the click handlers below read
            // items.get(position) instead of this field.
            currentItem = items.get(position);

            if (currentItem != null) {
                // The views are looked up again on every bind, so the holder only keeps the latest
                // references and saves no lookups.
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
                        final Bundle parameter = new Bundle();
                        // The list sent still holds the null ad slots, and Data_Position indexes
                        // that same list, so the two line up. For example, the song shown at row 5
                        // is sent with position 5.
                        parameter.putSerializable("Data_Mp3_Track", (Serializable) items);

                        Intent intent = new Intent(context, PlayerActivity.class);
                        intent.putExtras(parameter);
                        intent.putExtra("Data_Position", Integer.valueOf(position));
                        // NEW_TASK together with CLEAR_TASK starts the player as the root of a
                        // fresh task and finishes the activities already in that task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        // The intent is not started here; adsManager receives it and does the
                        // opening.
                        adsManager.showInterstitialThenOpen(intent);
                    }
                });

                // Copied into a final local so that the inner listener can reach the options
                // button.
                final ViewHolder finalHolder = holder;
                holder.optionsButton = (ImageButton) rowView.findViewById(R.id.buttonViewOption);

                holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        PopupMenu popupMenu = new PopupMenu(context, finalHolder.optionsButton);

                        popupMenu.inflate(R.menu.menu_options_lagu_album);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu1:
                                        // Uses the position captured at bind time; the listener is
                                        // replaced on each bind, so it matches the song now shown.
                                        listener.onSongAction(1, items.get(position));
                                        break;
                                    case R.id.menu2:
                                        listener.onSongAction(2, items.get(position));
                                        break;
                                }
                                // Returning false reports the menu click as not consumed.
                                return false;
                            }
                        });
                        popupMenu.show();
                    }
                });
            }
        } else {
            holder.itemLayout = (RelativeLayout) rowView.findViewById(R.id.rel_item);
            // Ad slots skip the song binding above and pass the row's rel_item container to
            // adsManager on every bind, reused banner rows included.
            adsManager.showBanner(holder.itemLayout);
        }

        return rowView;
    }
}
