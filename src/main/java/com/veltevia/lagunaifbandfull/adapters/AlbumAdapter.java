/*
 * Feeds a ListView of playlists and slots a banner row in after the 4th, 18th and 26th playlist
 * when the list is that long. setItems builds a private copy with null markers, and getCount,
 * getItemViewType and getView all read that copy, so list positions count the banner rows too.
 * Playlist rows show a title and song count. A tap on a row opens the album screen through
 * MainActivity.adBanner, and the row's options popup reports its choice to the AlbumMenuListener.
 */
package com.veltevia.lagunaifbandfull.adapters;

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

import com.veltevia.lagunaifbandfull.ExtraKeys;
import com.veltevia.lagunaifbandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.lagunaifbandfull.activities.MainActivity;
import com.veltevia.lagunaifbandfull.model.Playlist;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter  extends ArrayAdapter<Playlist>{
    /**
     * Padded copy whose indexes are the ListView positions, not those of the list given to the
     * superclass.
     */
    private List<Playlist> items = new ArrayList<Playlist>();
    private Typeface       typeface;
    private Context        context;
    /**
     * Holds whichever playlist getView bound last and is overwritten on every call.
     */
    private Playlist currentItem;
    private int            resource;
    /**
     * Must be set through setMenuListener before a popup item is tapped, because the menu handler
     * calls it without a null check.
     */
    AlbumMenuListener menuListener;

    public void setMenuListener(AlbumMenuListener listener)
    {
        menuListener = listener;
    }

    public void setItems(List<Playlist> data)
    {
        // Clearing first makes a repeated call replace the rows rather than append to them. With
        // 30 playlists the copy grows to 33 entries, with nulls at positions 4, 19 and 28; with 3
        // or fewer playlists no banner appears.
        items.clear();
        // null entries mark the rows that show a banner
        for(int i=0;i<data.size(); i++)
        {
            items.add(data.get(i));
            // i counts source positions, so later markers sit further along the copy: playlist 17
            // lands at position 18 and its banner at 19.
            if (i == 3)
                items.add(null);
            else if (i == 17)
                items.add(null);
            else if (i == 25)
                items.add(null);
        }
    }

    public AlbumAdapter(Context context, int resource, List<Playlist> data) {
        super(context, resource, data);
        this.context = context;
        this.resource = resource;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        setItems(data);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the ListView recycle banner rows only as banner rows and playlist rows
        // only as playlist rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a playlist row and 1 is a null banner marker.
        return (items.get(position) != null ? 0 : 1);
    }

    public class AlbumViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton optionsButton;
    }

    public interface AlbumMenuListener
    {
        /**
         * type is 1 for the first menu item and 2 for the second.
         */
        void onMenuAction(int type, Playlist playlist);
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        View v = row;
        final AlbumViewHolder holder;
        int viewType = getItemViewType(position);

        // Only a fresh row is inflated and tagged; a recycled row brings its holder in its tag.
        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            if(viewType == 0)
                v                   = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            else
                v = inflater.inflate(R.layout.layout_banner, null);

            holder = new AlbumViewHolder();
            v.setTag(holder);
        }
        else
            holder = (AlbumViewHolder) row.getTag();

        // A position at or past the end of the copy, such as 33 in a 33-entry copy, returns the
        // row unbound.
        if (items == null || position+1 > items.size())
            return v;

        if (viewType == 0)
        {
            currentItem = items.get(position);
            if (currentItem != null)
            {
                holder.itemLayout  = (RelativeLayout) v.findViewById(R.id.rel_item);
                holder.titleView    = (TextView)    v.findViewById(R.id.radio_title);
                holder.titleView.setTypeface(typeface);
                holder.titleView.setText(currentItem.getTitle());
                holder.categoryView = (TextView)    v.findViewById(R.id.radio_category);
                holder.categoryView.setTypeface(typeface);
                // Shows the song count followed by " Lagu", so 12 becomes "12 Lagu".
                holder.categoryView.setText(String.valueOf(currentItem.getCount())+" Lagu");
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The playlist is read from the copy at click time through the captured
                        // position.
                        bundle.putSerializable(ExtraKeys.contentKey, items.get(position));
                        Intent intent = new Intent(context, ListAlbumPlaylist_Activity.class);
                        intent.putExtras(bundle);
                        // The intent is handed to showInterstitial instead of being started here.
                        MainActivity.adBanner.showInterstitial(intent);
                    }
                });
                holder.optionsButton = (ImageButton) v.findViewById(R.id.buttonViewOption);
                holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(context, holder.optionsButton);
                        //inflating menu from xml resource
                        popup.inflate(R.menu.menu_options);
                        //adding click listener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu1:
                                        menuListener.onMenuAction(1, items.get(position));
                                        //handle menu1 click
                                        break;
                                    case R.id.menu2:
                                        //handle menu2 click
                                        menuListener.onMenuAction(2, items.get(position));
                                        break;
                                }
                                // Returning false reports the click as not consumed.
                                return false;
                            }
                        });
                        //displaying the popup
                        popup.show();
                    }

                });
            }
        }else {
            // The banner row's rel_item container goes to showBanner on every bind, whether the
            // row is recycled or not.
            holder.itemLayout   = (RelativeLayout)  v.findViewById(R.id.rel_item);
            MainActivity.adBanner.showBanner(holder.itemLayout);
        }
        return v;
    }
}
