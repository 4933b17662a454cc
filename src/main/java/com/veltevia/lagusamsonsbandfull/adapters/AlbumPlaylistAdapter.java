/*
 * Feeds a ListView with playlist rows and inserts ad banner rows among them. The constructor and
 * setItems copy the given list into a padded list, in which null entries mark banner slots.
 * getCount, getItemViewType and getView all read that padded list, so the positions the list view
 * hands out are padded positions. getView inflates one of two layouts by view type. A playlist row
 * opens the playlist screen through the ad helper when tapped, and its options button raises a
 * popup whose choice goes to an AlbumOptionListener; a banner row is handed to the ad helper.
 */
package com.veltevia.lagusamsonsbandfull.adapters;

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

import com.veltevia.lagusamsonsbandfull.ExtraKeys;
import com.veltevia.lagusamsonsbandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.lagusamsonsbandfull.activities.MainActivity;
import com.veltevia.lagusamsonsbandfull.model.Playlist;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumPlaylistAdapter extends ArrayAdapter<Playlist> {

    private Context context;
    private int resource;

    /**
     * Row most recently bound by getView. It changes with every bind, so the click handlers look
     * items up by their captured position instead.
     */
    private Playlist selected;
    /**
     * Padded copy of the playlists, with nulls at banner slots; this list, not the superclass
     * list, backs every method below.
     */
    private List<Playlist> items = new ArrayList<>();
    private Typeface typeface;

    /**
     * Receives popup choices. It must be set through setListener before a menu item is chosen, or
     * the call in the popup handler throws a NullPointerException.
     */
    AlbumOptionListener listener;

    public class AlbumPlaylistViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout itemLayout;
        public ImageButton optionsButton;
    }

    public AlbumPlaylistAdapter(Context context, int resource, List<Playlist> list) {
        super(context, resource, list);
        this.context = context;
        this.resource = resource;
        // The font is loaded once here and applied to both text views of every playlist row.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");
        setItems(list);
    }

    public void setListener(AlbumOptionListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the padded list from scratch, adding a null right after the source items at indices
     * 3, 17 and 25 when they exist. For 30 playlists the result has 33 entries, with banners at
     * positions 4, 19 and 28. Lists of three or fewer get no banner, and a list of exactly four
     * gets one banner at the end.
     */
    public void setItems(List<Playlist> list) {
        items.clear();
        // a null entry marks a banner row
        for(int i=0; i < list.size(); i++) {
            items.add(list.get(i));
            if (i==3) items.add(null);
            if (i==17) items.add(null);
            if (i==25) items.add(null);
        }
    }

    @Override
    public int getCount()
    {
        // Reports the padded size, so banner rows are counted as list rows.
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Type 0 is a playlist row and type 1 a banner row. Together with getViewTypeCount
        // returning 2, this makes the list view recycle a view only into a row of the same type,
        // so a recycled view passed back to getView always has the layout that matches its row.
        return (items.get(position)!=null) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final AlbumPlaylistViewHolder itemViewHolder;
        int type = getItemViewType(position);

        // A fresh view gets a new holder stored as its tag; a recycled view reuses its holder,
        // whose fields are then reassigned below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (type==0) view = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            else view = inflater.inflate(R.layout.layout_banner, null);

            itemViewHolder = new AlbumPlaylistViewHolder();

            view.setTag(itemViewHolder);
        } else {
            itemViewHolder = (AlbumPlaylistViewHolder) view.getTag();
        }

            // Skips binding for positions beyond the padded list; position + 1 <= size is the same
            // test as position < size.
            if (items!=null && position + 1 <= items.size()) {
                if (type==0) {

                    selected = items.get(position);

                    if (selected != null) {
                        itemViewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);

                        itemViewHolder.title = (TextView) view.findViewById(R.id.radio_title);
                        itemViewHolder.title.setTypeface(typeface);
                        itemViewHolder.title.setText(selected.getTitle());

                        itemViewHolder.category = (TextView) view.findViewById(R.id.radio_category);
                        itemViewHolder.category.setTypeface(typeface);
                        itemViewHolder.category.setText(String.valueOf(selected.getCount()) + " Lagu");

                        // The listener captures the final position, so a tap always resolves the
                        // playlist at that padded position.
                        itemViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle arg = new Bundle();
                                // The cast needs Playlist to implement Serializable. The intent is
                                // handed to showInterstitial rather than started here.
                                arg.putSerializable(ExtraKeys.contentKey, (Serializable) items.get(position));
                                Intent intent = new Intent(context, ListAlbumPlaylist_Activity.class);
                                intent.putExtras(arg);
                                MainActivity.adHelper.showInterstitial(intent);
                            }
                        });

                        /*buat popupmenu*/
                        itemViewHolder.optionsButton = (ImageButton) view.findViewById(R.id.buttonViewOption);
                        itemViewHolder.optionsButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {//Creating the instance of PopupMenu
                                // A new popup is built on each tap, anchored to this row's options
                                // button.
                                PopupMenu popup = new PopupMenu(context, itemViewHolder.optionsButton);

                                //Inflating the Popup using xml file
                                popup.inflate(R.menu.menu_options);

                                //registering popup with OnMenuItemClickListener
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // menu1 reports option 1 and menu2 option 2, each with
                                        // this row's playlist; any other item is ignored.
                                        switch (item.getItemId()) {
                                            case R.id.menu1:
                                                listener.onOptionSelected(1, items.get(position));
                                                break;
                                            case R.id.menu2:
                                                listener.onOptionSelected(2, items.get(position));
                                                break;

                                            default:
                                                break;
                                        }
                                        // Returning false tells the popup that the click was not
                                        // consumed here.
                                        return false;
                                    }
                                });

                                popup.show(); //showing popup menu
                            }
                        }); //closing the setOnClickListener method




                    }
                } else {
                    // Banner rows look up rel_item in the banner layout and pass it to the ad
                    // helper on every bind, including when a recycled banner view is reused.
                    itemViewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
                    MainActivity.adHelper.showBanner(itemViewHolder.itemLayout);
                }

            }

            return view;
    }

    public interface AlbumOptionListener {
        void onOptionSelected(int id, Playlist selected);
    }

}
