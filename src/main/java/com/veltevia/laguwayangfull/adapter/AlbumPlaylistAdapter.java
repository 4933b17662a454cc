/*
 * Feeds a ListView with playlist rows and mixes banner ad rows in among them. The constructor,
 * through setItems, copies the given list into a private padded list in which null entries mark
 * banner slots. getCount, getItemViewType and getView all read that padded list, so every position
 * counts banner rows too. getView inflates one of two layouts by view type and binds the title and
 * song count. Tapping a row hands an intent for ListAlbumPlaylist_Activity, carrying the tapped
 * item, to the static MainActivity.banner. The options button opens a popup whose choices go to
 * the OptionListener.
 */
package com.veltevia.laguwayangfull.adapter;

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
import com.veltevia.laguwayangfull.IntentKeys;
import com.veltevia.laguwayangfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.laguwayangfull.activities.MainActivity;
import com.veltevia.laguwayangfull.model.PlaylistItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumPlaylistAdapter extends ArrayAdapter<PlaylistItem> {
    private Context context;
    private int layoutRes;
    private List<PlaylistItem> items = new ArrayList<>();
    private Typeface typeface;
    /**
     * Last item bound by getView; the click handlers read items.get(position) instead, because
     * this field is overwritten whenever another row binds.
     */
    private PlaylistItem currentItem;

    /**
     * Receives popup menu choices; it must be set before the user picks a menu entry, since the
     * menu handler calls it without a null check.
     */
    OptionListener optionListener;
    public interface OptionListener{
        public void onOptionSelected(int id, PlaylistItem po);
    }

    public void setOptionListener(OptionListener listener){
        this.optionListener = listener;
    }

    public AlbumPlaylistAdapter(Context mcontext, int mlayoutRes, List<PlaylistItem> list) {
        super(mcontext, mlayoutRes, list);
        this.context = mcontext;
        this.layoutRes = mlayoutRes;

        // The font is loaded from assets once per adapter and applied to both text views of every
        // item row.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");
        setItems(list);
    }

    /**
     * Rebuilds the padded list: each source item is copied in order and a null is appended after
     * source indices 3, 17 and 25. For 30 items the result has 33 entries, with nulls at positions
     * 4, 19 and 28; fewer than 4 items give no null.
     */
    public void setItems(List<PlaylistItem> lists) {
        this.items.clear();
        // null entries mark the rows where a banner is shown
        for (int i = 0; i < lists.size(); i++) {
            items.add(lists.get(i));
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
    public int getItemViewType(int position) {
        // Type 0 is an item row and type 1 a banner row (a null entry); getView uses these two
        // values to choose the layout.
        return (items.get(position) != null ? 0 : 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        final ViewHolder holder;
        View view = convertView;
        // A view is inflated only when nothing can be recycled; because getViewTypeCount returns
        // 2, a recycled view comes from a row of the same type, so its layout matches.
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
            // Positions past the end of the padded list are left unbound, and the view is returned
            // as it is.
            if (position + 1 <= items.size()) {
                if (type == 0) {
                    currentItem = items.get(position);
                    if (currentItem != null) {
                        // Child views are looked up again on every bind, so the holder only passes
                        // references to the listeners below.
                        holder.container = (RelativeLayout) view.findViewById(R.id.rel_item);

                        holder.titleView = (TextView) view.findViewById(R.id.radio_title);
                        holder.titleView.setTypeface(typeface);
                        holder.titleView.setText(currentItem.getTitle());

                        holder.categoryView = (TextView) view.findViewById(R.id.radio_category);
                        holder.categoryView.setTypeface(typeface);
                        holder.categoryView.setText(String.valueOf(currentItem.getCount()) + " " + "Lagu");

                        holder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // The tapped item is read by position from the padded list; the
                                // cast needs PlaylistItem to be Serializable.
                                bundle.putSerializable(IntentKeys.contentKey, (Serializable) items.get(position));
                                Intent intent = new Intent(context, ListAlbumPlaylist_Activity.class);
                                intent.putExtras(bundle);
                                // The intent is not started here; it is handed to
                                // MainActivity.banner.showInterstitial.
                                MainActivity.banner.showInterstitial(intent);
                            }
                        });

                        holder.optionsButton = (ImageButton)view.findViewById(R.id.buttonViewOption);

                        final ViewHolder finalHolder = holder;
                        holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PopupMenu poMenu = new PopupMenu(context, finalHolder.optionsButton);
                                poMenu.inflate(R.menu.menu_options);
                                poMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // menu1 reports id 1 and menu2 reports id 2, each with
                                        // this row's item; any other menu entry is ignored.
                                        switch (item.getItemId()){
                                            case R.id.menu1:
                                                optionListener.onOptionSelected(1,items.get(position));
                                                break;
                                            case R.id.menu2:
                                                optionListener.onOptionSelected(2,items.get(position));
                                                break;
                                        }
                                        // Returning false tells PopupMenu that the click was not
                                        // consumed.
                                        return false;
                                    }
                                });
                                poMenu.show();
                            }
                        });
                    }
                } else {
                    // Banner rows look up the rel_item container in layout_banner and pass it to
                    // showBanner on every bind.
                    holder.container = (RelativeLayout) view.findViewById(R.id.rel_item);
                    MainActivity.banner.showBanner(holder.container);
                }
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, item and banner, matching the values returned by getItemViewType.
        return 2;
    }

    @Override
    public int getCount() {
        // Counts the padded list, so banner rows are included: 30 source items give 33 rows.
        return items.size();
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView categoryView;
        public RelativeLayout container;
        public ImageButton optionsButton;
    }
}
