/*
 * Feeds a ListView with album tracks and mixes banner ad rows in among them. The constructor
 * copies the given songs into a private list in which null entries are banner slots, and getCount,
 * getItemViewType and getView all read that padded list. getView picks the song or banner layout
 * by view type. Song rows show title and artist, open PlayerActivity on tap through the
 * AdsManager's showInterstitial, and pass popup menu choices to the OptionListener. Banner rows
 * are handed to the AdsManager's showBanner.
 */
package com.veltevia.laguwayangfull.adapter;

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
import com.veltevia.laguwayangfull.ads.AdsManager;
import com.veltevia.laguwayangfull.activities.PlayerActivity;
import com.veltevia.laguwayangfull.model.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumTrackAdapter extends ArrayAdapter<Song> {
    private Context context;
    private int layoutRes;
    private List<Song> items = new ArrayList<>();
    private Typeface typeface;
    /**
     * Last song bound; the listeners read items.get(position) instead, since binding another row
     * overwrites this field.
     */
    private Song currentItem;
    /**
     * Ad helper supplied by the caller; every tap intent and banner container of this adapter goes
     * through it.
     */
    private AdsManager trackListener;

    public AlbumTrackAdapter(Context mcontext, int mlayoutRes, List<Song> list, AdsManager tracklistener) {
        super(mcontext, mlayoutRes, list);
        this.context = mcontext;
        this.layoutRes = mlayoutRes;
        this.trackListener = tracklistener;

        // The font is read from assets once, at construction, and reused for both text views of
        // every song row.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // null entries mark the rows where a banner is shown
        for (int i = 0; i < list.size(); i++) {
            items.add(list.get(i));
            if (i == 3) {
                items.add(null);
            } else if (i == 17) {
                items.add(null);

            } else if (i == 25) {
                items.add(null);
            }
        }
    }

    /**
     * Must be set before a menu entry is chosen, because the menu handler calls it without
     * checking for null.
     */
    OptionListener optionListener;
    public interface OptionListener{
        public void onOptionSelected(int id, Song po);
    }

    public void setOptionListener(OptionListener listener){
        this.optionListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for a song row and 1 for a banner (null) row.
        return (items.get(position) != null ? 0 : 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        final ViewHolder holder;
        View view = convertView;
        // Inflation happens only without a recycled view; with two view types declared, a recycled
        // view always has the layout of its own type.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (type == 0) {
                view = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            } else {
                view = inflater.inflate(R.layout.layout_banner, null);
            }

            holder = new ViewHolder();
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (items != null) {
            // A position beyond the padded list gets no binding.
            if (position + 1 <= items.size()) {
                if (type == 0) {
                    currentItem = items.get(position);
                    if (currentItem != null) {
                        holder.container = (RelativeLayout) view.findViewById(R.id.rel_item);

                        holder.titleView = (TextView) view.findViewById(R.id.radio_title);
                        holder.titleView.setTypeface(typeface);
                        holder.titleView.setText(currentItem.getTitle());

                        holder.categoryView = (TextView) view.findViewById(R.id.radio_category);
                        holder.categoryView.setTypeface(typeface);
                        holder.categoryView.setText(currentItem.getArtist());

                        holder.container.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("ResourceType")
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // The whole padded list, nulls included, is sent as the track
                                // data, so the receiver sees the banner gaps; ArrayList satisfies
                                // the Serializable cast.
                                bundle.putSerializable("Data_Mp3_Track", (Serializable) items);
                                Intent intent = new Intent(context, PlayerActivity.class);
                                intent.putExtras(bundle);
                                // The position indexes that padded list, not the original songs:
                                // source song 5 is sent as 6, because one banner null comes before
                                // it.
                                intent.putExtra("Data_Position", (Integer) position);
                                // NEW_TASK together with CLEAR_TASK clears the existing task
                                // before the player starts, so the player becomes that task's only
                                // activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                trackListener.showInterstitial(intent);
                            }
                        });

                        holder.optionsButton = (ImageButton)view.findViewById(R.id.buttonViewOption);

                        final ViewHolder finalHolder = holder;
                        holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PopupMenu poMenu = new PopupMenu(context, finalHolder.optionsButton);
                                // This adapter inflates its own menu resource; menu1 reports id 1
                                // and menu2 reports id 2 with the row's song, and other entries
                                // are ignored.
                                poMenu.inflate(R.menu.menu_options_lagu_album);
                                poMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()){
                                            case R.id.menu1:
                                                optionListener.onOptionSelected(1,items.get(position));
                                                break;
                                            case R.id.menu2:
                                                optionListener.onOptionSelected(2,items.get(position));
                                                break;
                                        }
                                        // False leaves the click marked as not consumed for
                                        // PopupMenu.
                                        return false;
                                    }
                                });
                                poMenu.show();
                            }
                        });

                    }
                } else {
                    // Banner rows pass their rel_item container to the AdsManager's showBanner on
                    // every bind.
                    holder.container = (RelativeLayout) view.findViewById(R.id.rel_item);
                    trackListener.showBanner(holder.container);
                }
            }
        }
        return view;
    }

    @Override
    public int getCount() {
        // Includes banner rows: 20 songs make 22 rows.
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView categoryView;
        public RelativeLayout container;
        public ImageButton optionsButton;
    }
}
