/*
 * Binds PlaylistSummary objects to list rows and inserts banner slots into its own copy of the
 * list. setItems copies the input and adds a null after source indices 3, 17 and 25.
 * getItemViewType treats those nulls as type 1, so each row is inflated with the layout for its
 * type. Type 0 rows show the title and song count, open ListAlbumPlaylist_Activity with the
 * summary when tapped, and pass options-menu picks to the OptionListener. Type 1 rows hand their
 * container to MainActivity.adManager.showBanner, and every position indexes the padded copy, not
 * the list given to super.
 */
package com.veltevia.lagukangenbandfull.adapter;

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

import com.veltevia.lagukangenbandfull.AppKeys;
import com.veltevia.lagukangenbandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.lagukangenbandfull.activities.MainActivity;
import com.veltevia.lagukangenbandfull.model.PlaylistSummary;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumPlaylistAdapter extends ArrayAdapter<PlaylistSummary> {
    private Context context;
    private int layoutResId;
    /**
     * Padded copy read by getCount, getItemViewType and getView. Once the source has four or more
     * items, it is longer than the list held by the superclass.
     */
    private List<PlaylistSummary> items = new ArrayList<>();
    private Typeface typeface;
    /**
     * Reassigned on each type 0 bind, so it describes the row just bound and not a row tapped
     * later. The click handlers read items.get(position) instead.
     */
    private PlaylistSummary currentItem;

    /**
     * Receives options-menu picks: buttonId is 1 for menu1 and 2 for menu2, together with the
     * row's summary.
     */
    public interface OptionListener {
        void onOptionSelected(int buttonId, PlaylistSummary item);
    }

    /**
     * Must be set through setListener before a user picks an options-menu entry, because the menu
     * handler calls it directly.
     */
    OptionListener listener;

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    public AlbumPlaylistAdapter(Context context, int layoutResId, List<PlaylistSummary> items){
        super(context, layoutResId, items);

        this.context = context;
        this.layoutResId = layoutResId;
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");

        setItems(items);
    }

    /**
     * Rebuilds the padded copy from scratch and leaves the superclass list as it is. For 30 source
     * items the nulls land at positions 4, 19 and 28, which gives 33 rows; fewer than 4 items get
     * no placeholder.
     */
    public void setItems(List<PlaylistSummary> items) {
        this.items.clear();
        for (int i=0; i<items.size(); i++) {
            this.items.add(items.get(i));
            if (i == 3)
                this.items.add(null);
            else if (i == 17)
                this.items.add(null);
            else if (i == 25)
                this.items.add(null);
        }
    }

    /**
     * A null slot is type 1 (banner) and any other slot is type 0. With the count of 2 below,
     * ListView keeps a separate recycle pool per type, so a reused convertView already has the
     * matching layout.
     */
    @Override
    public int getItemViewType(int position) {
        if ( items.get(position) != null )
            return 0;
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Counts the padded copy, so each banner slot is a row of its own.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * A fresh row gets an empty ViewHolder in its tag. Its fields are looked up again with
     * findViewById on every bind, whether the row is new or recycled.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int type = getItemViewType(position);
        View row = convertView;
        final ViewHolder view;

        if(row==null)
        {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if ( type == 0 )
                row = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            else
                row = inflater.inflate(R.layout.layout_banner, null);

            view = new ViewHolder();
            row.setTag(view);
        }
        else
        {
            view = (ViewHolder)row.getTag();
        }

        // Equivalent to position < items.size(); positions outside the padded copy return the row
        // without binding.
        if ( items != null && position+1 <= items.size() ){
            if ( type == 0 ) {
                currentItem = items.get(position);

                if ( currentItem == null )
                    return row;

                view.row = (RelativeLayout)row.findViewById(R.id.rel_item);
                view.title = (TextView) row.findViewById(R.id.radio_title);
                view.title.setTypeface(typeface);
                view.title.setText(currentItem.getTitle());
                view.category = (TextView) row.findViewById(R.id.radio_category);
                view.category.setTypeface(typeface);
                // Shows the count followed by the word Lagu, e.g. a count of 12 becomes "12 Lagu".
                view.category.setText(String.valueOf(currentItem.getCount()) + " Lagu");

                // The handler captures position and reads items.get(position) at tap time.
                view.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bnd = new Bundle();
                        // The summary travels as a Serializable extra under AppKeys.CONTENT_KEY,
                        // so this cast throws unless PlaylistSummary implements Serializable.
                        bnd.putSerializable(AppKeys.CONTENT_KEY, (Serializable) items.get(position));
                        Intent intent = new Intent(context, ListAlbumPlaylist_Activity.class);
                        intent.putExtras(bnd);
                        // The intent is passed to the shared MainActivity.adManager rather than
                        // started here.
                        MainActivity.adManager.launchWithAd(intent);
                    }
                });

                view.optionsButton = (ImageButton)row.findViewById(R.id.buttonViewOption);
                // The popup is anchored to this row's options button and built fresh on each tap.
                view.optionsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //creating a popup menu
                        PopupMenu popup = new PopupMenu(context, view.optionsButton);
                        //inflating menu from xml resource
                        popup.inflate(R.menu.menu_options);
                        //adding click listener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu1:
                                        listener.onOptionSelected(1, items.get(position));
                                        break;
                                    case R.id.menu2:
                                        listener.onOptionSelected(2, items.get(position));
                                        break;
                                }
                                // Returning false reports the click as unhandled to PopupMenu; the
                                // listener has already been called by then.
                                return false;
                            }
                        });
                        //displaying the popup
                        popup.show();
                    }
                });
            }else {
                // Banner rows use the rel_item view inside layout_banner as the container passed
                // to showBanner.
                view.row = (RelativeLayout) row.findViewById(R.id.rel_item);
                MainActivity.adManager.showBanner(view.row);
            }
        }
        return row;
    }

    /**
     * Row cache kept in the view tag; banner rows fill only row.
     */
    public class ViewHolder {
        public RelativeLayout row;
        public TextView title;
        public TextView category;
        public ImageButton optionsButton;
    }
}
