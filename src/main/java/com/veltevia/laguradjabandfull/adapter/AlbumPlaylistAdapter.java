/*
 * Fills a list view with playlist summaries and banner ad rows mixed in. The constructor passes
 * the source list to setItems, which builds a private display list where null entries stand for ad
 * slots. getItemViewType maps real entries to type 0 and nulls to type 1, and getView inflates and
 * binds the layout that matches. Tapping a content row wraps its summary in an intent for
 * ListAlbumPlaylist_Activity and hands that intent to MainActivity.bannerAd. Each row's options
 * button opens a popup whose two choices go to an OptionListener that the caller sets.
 */
package com.veltevia.laguradjabandfull.adapter;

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

import com.veltevia.laguradjabandfull.Constants;
import com.veltevia.laguradjabandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.laguradjabandfull.activities.MainActivity;
import com.veltevia.laguradjabandfull.model.PlaylistSummary;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumPlaylistAdapter extends ArrayAdapter<PlaylistSummary> {

    private Context context;
    private int layoutRes;
    private Typeface typeface;
    /**
     * Display list: the source items plus null ad markers. Every position lookup in this adapter
     * reads this list, not the list handed to the superclass.
     */
    private List<PlaylistSummary> items = new ArrayList<PlaylistSummary>();
    /**
     * Overwritten on every bind of a content row, so it refers only to the row bound most
     * recently.
     */
    private PlaylistSummary currentItem;
    /**
     * Has no default value, so it must be set through setOptionListener before a user picks a
     * popup entry; otherwise the menu click throws NullPointerException.
     */
    OptionListener optionListener;

    public void setOptionListener(OptionListener optionListener) {
        this.optionListener = optionListener;
    }

    public class AlbumPlaylistViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton optionsButton;
    }


    public AlbumPlaylistAdapter(final Context context, int resource, List<PlaylistSummary> objects) {
        super(context, resource, objects);

        this.context = context;
        this.layoutRes = resource;

        // Loaded once per adapter and reused for both text views of every content row.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        setItems(objects);
    }

    /**
     * Rebuilds items from scratch and adds a null right after source indices 3, 17 and 25. With 30
     * sources this gives 33 entries, with nulls at positions 4, 19 and 28, because each earlier
     * null shifts later items by one. Four sources end with a null at position 4; three or fewer
     * get no null.
     */
    public void setItems(List<PlaylistSummary> objects) {
        items.clear();

        // null entries mark the banner ad slots
        for (int i = 0; i < objects.size(); i++) {
            items.add(objects.get(i));
            if (i == 3) {
                items.add(null);
            } else if (i == 17) {
                items.add(null);
            }else if(i == 25){
                items.add(null);
            }
        }
    }


    /**
     * The list view recycles a row only into a row of the same type, which is why getViewTypeCount
     * reports two types.
     */
    @Override
    public int getItemViewType(int position) {

        return items.get(position) != null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {

        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int type = getItemViewType(position);

        final AlbumPlaylistViewHolder holder;

        // A new row is inflated from the layout for its type. A recycled convertView already has
        // that type's layout, with its holder in the tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;
            if (type == 0) {
                v = vi.inflate(R.layout.lsv_item_album_playlist, null);
            } else {
                v = vi.inflate(R.layout.layout_banner, null);
            }

            holder = new AlbumPlaylistViewHolder();
            v.setTag(holder);

            convertView = v;
        } else {
            holder = (AlbumPlaylistViewHolder) convertView.getTag();
        }

        // Checks position against the size of the display list before reading from it.
        if (items != null && (position + 1) <= items.size()) {
            if (type == 0) {
                currentItem = items.get(position);
                if (currentItem != null) {
                    holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentItem.getTitle());

                    holder.categoryView = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    // Shows the count followed by a fixed word, so a count of 12 displays as "12
                    // Lagu".
                    holder.categoryView.setText(items.get(position).getCount() + " Lagu");

                    // The listener calls items.get(position) at click time rather than using
                    // currentItem, which by then holds whatever row was bound last.
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The cast throws ClassCastException unless the PlaylistSummary is
                            // Serializable; the summary is stored under Constants.CONTENT_KEY.
                            Bundle bundle = new Bundle();
                            // Set data into the object
                            bundle.putSerializable(Constants.CONTENT_KEY, (Serializable) items.get(position));
                            Intent in = new Intent(getContext(),ListAlbumPlaylist_Activity.class);
                            in.putExtras(bundle);
                            // The intent is not started here. It goes to showInterstitial on the
                            // static MainActivity.bannerAd, which must be non-null before any row
                            // is tapped.
                            MainActivity.bannerAd.showInterstitial(in);
                        }
                    });

                    // holder is final so that the anonymous listener below can anchor the popup on
                    // this button.
                    holder.optionsButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                //creating a popup menu
                                PopupMenu popup = new PopupMenu(context, holder.optionsButton);
                                //inflating menu from xml resource
                                popup.inflate(R.menu.menu_options);
                                //adding click listener
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // menu1 reports option 1 and menu2 reports option 2; any
                                        // other id is ignored. Returning false leaves the menu
                                        // click unconsumed.
                                        switch (item.getItemId()) {
                                            case R.id.menu1:
                                                optionListener.onOptionSelected(1, items.get(position));
                                                break;
                                            case R.id.menu2:
                                                optionListener.onOptionSelected(2, items.get(position));
                                                break;
                                        }
                                        return false;
                                    }
                                });
                                //displaying the popup
                                popup.show();
                        }
                    });
                }
            } else {
                // Ad rows: the banner layout must contain a rel_item container, and that container
                // is passed to showBanner.
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                MainActivity.bannerAd.showBanner(holder.itemLayout);
            }
        }

        return convertView;
    }

    /**
     * Callback for the two popup choices, with the summary of the row that was used.
     */
    public interface OptionListener {
        void onOptionSelected(int option, PlaylistSummary item);
    }
}
