/*
 * Shows PlaylistSummary entries in a list, with null banner slots inserted into a private copy of
 * the data so that ad rows appear among the album rows. setAlbums builds that padded copy, and
 * getCount, getItemViewType and getView all read it rather than the list given to the superclass.
 * An album row shows the title and song count. Tapping it bundles the album under
 * AppConstants.contentKey and hands an intent for ListAlbumPlaylist_Activity to
 * MainActivity.adBanner.showInterstitial, and its options button opens a popup whose two entries
 * go to the listener from setListener. Banner rows pass their container to showBanner.
 */
package com.veltevia.laguungubandfull.adapters;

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
import com.veltevia.laguungubandfull.AppConstants;
import com.veltevia.laguungubandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.laguungubandfull.activities.MainActivity;
import com.veltevia.laguungubandfull.model.PlaylistSummary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends ArrayAdapter<PlaylistSummary>
{

    private Context context;

    private int layoutResId;

    /**
     * Loaded once per adapter from the bundled font asset and applied to both text views of every
     * album row.
     */
    private Typeface typeface;

    /**
     * Padded copy holding the real entries plus null banner slots; every position the list view
     * asks about indexes into this list.
     */
    private List<PlaylistSummary> albums = new ArrayList<PlaylistSummary>();
    /**
     * Overwritten on every bind of an album row, so the click handlers read albums.get(position)
     * instead of this field.
     */
    private PlaylistSummary currentAlbum;

    /**
     * Set only through setListener; the popup handler calls it without a null check, so it has to
     * be set before a menu entry is chosen.
     */
    OnOptionClickListener listener;

    public AlbumListAdapter( Context context,
                             int layoutResourceId,
                             List<PlaylistSummary> data) {

        // The superclass keeps its own reference to data, while the count, type and view overrides
        // below work from albums.
        super(context, layoutResourceId, data);

        this.context = context;
        this.layoutResId = layoutResourceId;

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        setAlbums(data);
    }

    public void setListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    public void setAlbums(List<PlaylistSummary> _albums) {

        // Clearing first lets a later call replace the contents. With 30 albums, indices 0–3 land
        // at positions 0–3 and a banner at 4. Indices 4–17 land at 5–18 with a banner at 19,
        // indices 18–25 at 20–27 with a banner at 28, and indices 26–29 at 29–32, for 33 rows.
        // Fewer than four albums add no banner.
        albums.clear();

        // a banner slot (null) follows items 3, 17 and 25
        for (int i = 0;i < _albums.size();i++) {
            albums.add(_albums.get(i));
            if (i == 3) {
                albums.add(null);
            } else if (i == 17) {
                albums.add(null);
            } else if (i == 25) {
                albums.add(null);
            }
        }

    }

    /**
     * Type 0 is an album row and type 1 a banner slot. Both stay below getViewTypeCount, so the
     * list view only recycles a row into a position of the same type.
     */
    @Override
    public int getItemViewType(int position) {
        // here we have TWO types of items - item and banner
        return albums.get(position) != null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;       // item and banner
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent)
    {
        View row = v;

        AlbumViewHolder holder = null;

        // The type is read before inflating so a new row gets the layout for its slot; a recycled
        // row already has it because recycling is kept per type.
        int type = getItemViewType(position);

        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater)this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (type == 0) row = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            else           row = inflater.inflate(R.layout.layout_banner,   null);

            // Storing the holder as the row's tag lets a recycled row recover it; its view fields
            // are looked up again on every bind below.
            holder = new AlbumViewHolder();

            row.setTag(holder);

        } else
        {
            holder = (AlbumViewHolder)row.getTag();
        }

        // For any position below getCount this passes, since position + 1 <= size is the same as
        // position < size.
        if (albums != null && position + 1 <= albums.size())
        {

            if (type == 0) {
                currentAlbum = albums.get(position);
                if (currentAlbum != null) {
                    holder.itemLayout = (RelativeLayout) row.findViewById(R.id.rel_item);

                    holder.titleView = (TextView) row.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentAlbum.getTitle());

                    holder.countView = (TextView) row.findViewById(R.id.radio_category);
                    holder.countView.setTypeface(typeface);
                    holder.countView.setText(String.valueOf(currentAlbum.getSongCount()) + " Lagu");

                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Bundle bundle = new Bundle();
                            // The album is read at click time using the position captured when
                            // this row was bound.
                            bundle.putSerializable(AppConstants.contentKey, (Serializable) albums.get(position));

                            Intent intent = new Intent(context, ListAlbumPlaylist_Activity.class);
                            intent.putExtras(bundle);

                            // The intent is handed to showInterstitial rather than started here.
                            MainActivity.adBanner.showInterstitial(intent);
                        }
                    });

                    holder.optionsButton = (ImageButton)row.findViewById(R.id.buttonViewOption);

                    // The anonymous listener can only capture a final variable, hence this copy of
                    // the holder.
                    final AlbumViewHolder optionsHolder = holder;

                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            PopupMenu popupMenu = new PopupMenu(context, optionsHolder.optionsButton);
                            popupMenu.inflate(R.menu.menu_options);
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId())
                                    {
                                        case R.id.menu1:
                                            // menu1 reports option 1 and menu2 option 2; any other
                                            // item id is ignored.
                                            listener.onOptionSelected(1, albums.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onOptionSelected(2, albums.get(position));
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
                // A banner row comes from layout_banner, and its rel_item container is what
                // showBanner receives.
                holder.itemLayout = (RelativeLayout) row.findViewById(R.id.rel_item);
                MainActivity.adBanner.showBanner(holder.itemLayout);
            }
        }

        return row;
    }

    /**
     * Caches one row's views; a banner row only ever gets itemLayout filled in.
     */
    public class AlbumViewHolder
    {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView countView;
        public ImageButton optionsButton;
    }

    /**
     * Receives popup choices: optionId 1 or 2 together with the album at the tapped position.
     */
    public interface OnOptionClickListener {
        void onOptionSelected(int optionId, PlaylistSummary mAlbumData);
    }
}
