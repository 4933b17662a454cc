/*
 * Supplies rows to a list view: song rows and banner-ad rows, kept in a private copy of the song
 * list where null entries mark the ad slots. Songs are view type 0 and nulls are type 1, so the
 * list view recycles each layout only for its own kind. For each row, getView either binds the
 * title, artist and listeners or hands the row container to the AdManager. A tap sends the padded
 * list and the tapped position toward PlayerActivity through the AdManager. The options button's
 * popup reports its two choices through TrackOptionListener, which must be set first.
 */
package com.veltevia.lagukerispatihbandfull.adapter;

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

import com.veltevia.lagukerispatihbandfull.activities.PlayerActivity;
import com.veltevia.lagukerispatihbandfull.json.AdManager;
import com.veltevia.lagukerispatihbandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumTrackAdapter extends ArrayAdapter<Song> {
    /**
     * Stays null until setOptionListener is called; the popup handler calls it without a check.
     */
    TrackOptionListener optionListener;
    private int resource;
    /**
     * All adapter positions index this padded list, not the list held by ArrayAdapter.
     */
    private List<Song> items = new ArrayList();
    private Song current;
    private Context context;
    private Typeface typeface;
    private AdManager navigator;

    public AlbumTrackAdapter(Context c, int ly, List<Song> objects, AdManager navigator) {
        super(c, ly, objects);
        this.context = c;
        this.resource = ly;
        this.navigator = navigator;

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // null entries mark banner ad slots
        for (int i = 0; i < objects.size(); i++) {
            items.add(objects.get(i));

            // A null follows source indices 3, 17 and 25: 30 songs give 33 rows with ads at 4, 19
            // and 28; 4 songs give one trailing ad row, and 3 or fewer give none.
            if (i == 3) {
                items.add(null);
            } else if (i == 17) {
                items.add(null);
            } else if (i == 25) {
                items.add(null);
            }
        }
    }

    public void setOptionListener(TrackOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        // Two types give the list view separate recycle pools, so convertView always has the
        // layout of this position's type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null song in the input list would also be shown as an ad row.
        return items.get(position) != null ? 0 : 1;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlbumTrackViewHolder holder;

        final int viewType = getItemViewType(position);

        // Inflate only when nothing is recycled; holder fields are looked up again on every bind
        // because a recycled row may have shown another song.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (viewType == 0) {
                convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }

            holder = new AlbumTrackViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (AlbumTrackViewHolder) convertView.getTag();
        }

        if (items != null) {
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
                        holder.category.setText(current.getArtist());

                        holder.item.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("ResourceType")
                            @Override
                            public void onClick(View view) {

                                // The list goes out padded, nulls included, so Data_Position
                                // counts earlier ad slots: source index 5 is sent as 6.
                                Bundle extra = new Bundle();
                                extra.putSerializable("Data_Mp3_Track", (Serializable) items);

                                Intent i = new Intent(context, PlayerActivity.class);
                                i.putExtras(extra);
                                i.putExtra("Data_Position", Integer.valueOf(position));
                                // CLEAR_TASK together with NEW_TASK clears any existing task for
                                // the player before it starts.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // Starting the activity is left to the AdManager's
                                // showInterstitial.
                                navigator.showInterstitial(i);
                            }
                        });

                        holder.optionsButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);

                        // Final copy so the listener can anchor the popup to this row's button.
                        final AlbumTrackViewHolder value = holder;

                        holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Creating the instance of PopupMenu
                                PopupMenu popup = new PopupMenu(context, value.optionsButton);

                                // Inflating the Popup using xml file
                                popup.inflate(R.menu.menu_options_lagu_album);

                                // Click Listener
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // menu1 and menu2 become option codes 1 and 2; other ids
                                        // do nothing.
                                        switch (item.getItemId()) {

                                            case R.id.menu1:
                                                // position always names a song here, since only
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
                    // Ad rows use only the container, which goes to the AdManager's showBanner.
                    holder.item = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    navigator.showBanner(holder.item);
                }
            }
        }
        return convertView;
    }

    public class AlbumTrackViewHolder {
        public RelativeLayout item;
        public TextView title, category;
        public ImageButton optionsButton;
    }

    /**
     * option is 1 or 2; track is the song of the tapped row.
     */
    public interface TrackOptionListener {
        void onOptionSelected(int option, Song track);
    }
}
