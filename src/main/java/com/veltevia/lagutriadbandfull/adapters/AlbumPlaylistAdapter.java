/*
 * Adapts a list of Playlist objects to a ListView and places ad banner rows among the playlist
 * rows. setItems builds a padded copy, and getCount, getItemViewType and getView all index that
 * copy, so a row's position counts the inserted banner slots. getView inflates one of two layouts
 * according to the view type. Tapping a playlist row opens ListAlbumPlaylist_Activity through
 * MainActivity.adsHelper.showInterstitial, and the row's option button opens a popup whose choice
 * goes to the OnOptionMenuListener set by setOptionListener. Banner rows pass their container to
 * MainActivity.adsHelper.showBanner.
 */
package com.veltevia.lagutriadbandfull.adapters;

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
import com.veltevia.lagutriadbandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.lagutriadbandfull.activities.MainActivity;
import com.veltevia.lagutriadbandfull.f.Playlist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumPlaylistAdapter extends ArrayAdapter<Playlist> {

    /**
     * Padded copy of the playlists; the list passed to super has no null slots, so positions here
     * differ from ArrayAdapter's own list after the fourth entry.
     */
    private List<Playlist> items = new ArrayList<>();
    private Context context;
    /**
     * Overwritten on every playlist bind, so it only refers to the row bound last; the click
     * handlers read items.get(position) instead.
     */
    private Playlist selectedItem;
    private Typeface typeface;
    private int layoutResource;
    /**
     * The popup handler calls this without a null check, so setOptionListener must run before a
     * menu choice is made.
     */
    OnOptionMenuListener optionListener;

    public void setOptionListener(final OnOptionMenuListener listener) {
        this.optionListener = listener;
    }

    public interface OnOptionMenuListener {
        void onOptionSelected(final int menuType, final Playlist playlist);
    }

    /**
     * Clears and refills the padded list, adding a null after source indices 3, 17 and 25. For 30
     * playlists that gives 33 entries, with nulls at positions 4, 19 and 28; a list of 3 or fewer
     * gets no null.
     */
    public void setItems(List<Playlist> items) {
        this.items.clear();
        // a null entry marks a banner slot
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));

            if (i == 3) {
                this.items.add(null);
            }else if(i==17){
                this.items.add(null);
            }else if(i==25){
                this.items.add(null);
            }
        }
    }

    public AlbumPlaylistAdapter(Context context, final int layoutResource, final List<Playlist> recordArray) {
        super(context, layoutResource, recordArray);
        this.context = context;
        this.layoutResource = layoutResource;
        // Loaded once per adapter from the app's assets and applied to both text views of every
        // playlist row.
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        setItems(recordArray);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a playlist row and type 1 a banner; getView uses the type to choose which
        // layout to inflate.
        return items.get(position) != null ? 0 : 1;
    }


    @Override
    public int getViewTypeCount() {
        // Must match the two types from getItemViewType so ListView only hands back a recycled
        // view of the same type, which keeps the inflated layout and the tag cast in getView
        // valid.
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public class AlbumPlaylistViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout itemLayout;
        public ImageButton optionButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int itemType = getItemViewType(position);
        AlbumPlaylistViewHolder viewHolder;

        // Each new view gets a fresh holder as its tag, but the holder's fields are looked up
        // again with findViewById on every bind instead of being cached at inflation.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (itemType == 0) {
                convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }
            viewHolder = new AlbumPlaylistViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlbumPlaylistViewHolder) convertView.getTag();
        }

        if (items != null && position + 1 <= items.size()) {
            if (itemType == 0) {
                selectedItem = items.get(position);
                if (selectedItem != null) {
                    viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    viewHolder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    viewHolder.title.setTypeface(typeface);
                    viewHolder.title.setText(selectedItem.getName());
                    viewHolder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    viewHolder.category.setTypeface(typeface);
                    viewHolder.category.setText(String.valueOf(selectedItem.getCount())+" Lagu");
                    viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Puts the Playlist in the Bundle as a Serializable extra under
                            // AppKeys.contentKey; the cast fails at runtime if Playlist does not
                            // implement Serializable.
                            Bundle bundle=new Bundle();
                            bundle.putSerializable(com.veltevia.lagutriadbandfull.AppKeys.contentKey,(Serializable) items.get(position));
                            Intent trackIntent = new Intent(context, ListAlbumPlaylist_Activity.class);
                            trackIntent.putExtras(bundle);
                            // The intent goes to the shared ads helper rather than being started
                            // here.
                            MainActivity.adsHelper.showInterstitial(trackIntent);
                        }
                    });

                    viewHolder.optionButton =  (ImageButton) convertView.findViewById(R.id.buttonViewOption);
                    final AlbumPlaylistViewHolder holderRef = viewHolder;
                    viewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(context,holderRef.optionButton);
                            popup.inflate(R.menu.menu_options);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()){
                                        case R.id.menu1:{
                                            // menu1 is reported as type 1 and menu2 as type 2,
                                            // each with the playlist at this row's padded
                                            // position.
                                            optionListener.onOptionSelected(1, items.get(position));
                                        }
                                        break;
                                        case R.id.menu2:{
                                            optionListener.onOptionSelected(2, items.get(position));
                                        }
                                        break;

                                    }
                                    // Returning false leaves the menu click marked as not consumed
                                    // by this listener.
                                    return false;
                                }
                            });
                            popup.show();
                        }
                    });
                }
            } else {
                // Banner rows use the holder only to carry the rel_item container that the ads
                // helper fills.
                viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                MainActivity.adsHelper.showBanner(viewHolder.itemLayout);
            }
        }

        return convertView;
    }
}
