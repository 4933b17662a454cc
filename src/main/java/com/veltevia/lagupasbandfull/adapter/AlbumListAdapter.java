/*
 * Turns a list of Playlist items into list rows, and places banner rows at set positions. setItems
 * copies the input into an internal list and puts a null after input indexes 3, 17 and 25.
 * getItemViewType turns each null into a banner row and every other entry into a playlist row.
 * Tapping a playlist row bundles that playlist under IntentKeys.contentKey in an intent for
 * ListAlbumPlaylist_Activity and passes it to MainActivity.bannerAds.showInterstitial. The row's
 * options button opens a popup whose two items go to the AlbumMenuListener with tags 1 and 2.
 */
package com.veltevia.lagupasbandfull.adapter;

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

import com.veltevia.lagupasbandfull.IntentKeys;
import com.veltevia.lagupasbandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.lagupasbandfull.activities.MainActivity;
import com.veltevia.lagupasbandfull.model.Playlist;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends ArrayAdapter<Playlist> {
    /**
     * Padded copy of the caller's list. getCount, the view type and the click handlers all index
     * this list, while the list given to the superclass has no banner entries.
     */
    private List<Playlist> items;
    private Context context;
    private int resourceId;
    /**
     * Overwritten on every bind, so it holds only the row drawn last. The click handlers read
     * items.get(position) instead.
     */
    private Playlist currentItem;
    private Typeface typeface;
    AlbumMenuListener listener;

    public AlbumListAdapter(Context context, int resourceId, List<Playlist> items) {
        super(context, resourceId, items);
        // Created before setItems runs, because setItems begins by clearing it.
        this.items = new ArrayList<>();
        this.context = context;
        this.resourceId = resourceId;
        // Loaded once here and applied to both text views of every playlist row.
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        setItems(items);
    }

    public void setListener(AlbumMenuListener listener) {
        this.listener = listener;
    }

    public void setItems(List<Playlist> items) {
        // Clearing first makes a second call replace the rows instead of appending to them. The
        // method does not notify the list view itself.
        this.items.clear();
        // null entries mark the rows that show a banner
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
            // Each null shifts later items down one place. For 30 playlists the list holds 33
            // entries, with banners at positions 4, 19 and 28, and input index 26 lands at
            // position 29. Three or fewer playlists get no banner.
            if (i == 3) {
                this.items.add(null);
            } else if (i == 17) {
                this.items.add(null);
            } else if (i == 25) {
                this.items.add(null);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a playlist row and type 1 a banner row. With getViewTypeCount returning 2, a
        // recycled view only goes back to a row of the same type.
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
        return this.items.size();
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

            // The layout follows the row type, so a recycled view already holds the layout that
            // matches its position.
            convertView = (viewType == 0) ? LIinflater.inflate(R.layout.lsv_item_album_playlist, null) : LIinflater.inflate(R.layout.layout_banner, null);

            holder = new ViewHolder();
            // The holder starts empty. Its fields are looked up again on every bind below, and it
            // mainly keeps references for the listeners.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position + 1 <= size is the same test as position < size, and it guards the items.get
        // calls below.
        if ((items != null) && (position + 1 <= items.size())) {


            if (viewType == 0) {
                currentItem = items.get(position);
                if (currentItem != null) {
                    holder.rowLayout = convertView.findViewById(R.id.rel_item);
                    holder.titleView = convertView.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentItem.getTitle());

                    holder.categoryView = convertView.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    // The count is followed by the word Lagu: a count of 12 gives "12 Lagu".
                    String newString = String.valueOf(currentItem.getCount()) + " Lagu";
                    holder.categoryView.setText(newString);

                    holder.rowLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle b = new Bundle();
                            // The cast needs Playlist to be Serializable at run time; otherwise
                            // the tap throws ClassCastException.
                            b.putSerializable(IntentKeys.contentKey, (Serializable) items.get(position));
                            Intent i = new Intent(context, ListAlbumPlaylist_Activity.class);
                            i.putExtras(b);

                            // The intent is handed to the shared bannerAds object instead of being
                            // started here.
                            MainActivity.bannerAds.showInterstitial(i);
                        }

                    });

                    // Handle Menu action
                    holder.menuButton = convertView.findViewById(R.id.buttonViewOption);

                    // Copied into a final local because the anonymous listener cannot capture
                    // holder, which is assigned more than once.
                    final ViewHolder holderRef = holder;

                    holder.menuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(context, holderRef.menuButton);
                            popup.inflate(R.menu.menu_options);

                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // menu1 maps to tag 1 and menu2 to tag 2. listener is called
                                    // without a null check, so setListener must run before a menu
                                    // choice.
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            listener.onMenuAction(1, items.get(position));

                                            break;
                                        case R.id.menu2:

                                            listener.onMenuAction(2, items.get(position));

                                            break;
                                        default:
                                            break;
                                    }
                                    // Returning false reports the click to the PopupMenu as not
                                    // consumed.
                                    return false;
                                }
                            });
                            popup.show();
                        }
                    });


                }

            } else {

                // A banner row uses rel_item of layout_banner as the container given to
                // showBanner, and reads no item data.
                holder.rowLayout = convertView.findViewById(R.id.rel_item);
                MainActivity.bannerAds.showBanner(holder.rowLayout);

            }

        }
        return convertView;
    }

    /**
     * Receives the tag of the chosen menu item and the playlist of the row whose menu was opened.
     */
    public interface AlbumMenuListener {
        void onMenuAction(int tag, Playlist playlist);
    }
}
