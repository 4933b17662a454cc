/*
 * Shows playlist summaries in a list with banner rows mixed in. setItems copies the given list and
 * inserts a null after the source entries at indexes 3, 17 and 25. getItemViewType turns those
 * nulls into banner rows, and getView gives each banner's container to the static
 * MainActivity.bannerAd. Non-null entries show a title and a track count. Tapping a row wraps the
 * summary in an intent for ListAlbumPlaylist_Activity and passes it to
 * MainActivity.bannerAd.showInterstitial, and the option button opens a popup whose choices go out
 * through OptionMenuListener.
 */
package com.veltevia.lagunetralbandfull.adapters;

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

import com.veltevia.lagunetralbandfull.ExtraKeys;
import com.veltevia.lagunetralbandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.lagunetralbandfull.activities.MainActivity;
import com.veltevia.lagunetralbandfull.model.PlaylistSummary;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumPlaylistAdapter extends ArrayAdapter<PlaylistSummary> {
    /**
     * Receives popup menu choices; it stays null until setOptionListener is called.
     */
    OptionMenuListener optionListener;
    /**
     * This is the padded list that getCount, getItemViewType and getView read. It is a different
     * list from the one given to the ArrayAdapter superclass, and getCount counts only this one.
     */
    private List<PlaylistSummary> items = new ArrayList<PlaylistSummary>();
    private Context context;
    private int resourceId;
    private Typeface typeface;
    /**
     * Holds whichever entry getView bound last. The click handlers read items.get(position)
     * instead, because this field changes as other rows are bound.
     */
    private PlaylistSummary selectedItem;

    public AlbumPlaylistAdapter(Context context, int resourceId, List<PlaylistSummary> items) {
        super(context, resourceId, items);
        this.context = context;
        this.resourceId = resourceId;
        // Loaded once per adapter from the app's assets and applied to both text views of every
        // content row.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        setItems(items);
    }

    /**
     * With two view types the list recycles banner views and content views separately, so a
     * convertView passed to getView matches the row's type. This count must match the values
     * getItemViewType returns.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Returns 1 for the inserted null markers and 0 for real summaries.
        return this.items.get(position) != null ? 0 : 1;
    }

    public void setOptionListener(OptionMenuListener listener) {
        this.optionListener = listener;
    }

    /**
     * Rebuilds the padded list from scratch; clearing first stops repeated calls from stacking
     * rows. Example: 30 entries give 33 rows, with nulls at positions 4, 19 and 28. Four entries
     * give 5 rows ending in a banner, and three or fewer give no banner. This method does not call
     * notifyDataSetChanged.
     */
    public void setItems(List<PlaylistSummary> items) {
        this.items.clear();
        // A null entry marks a banner row
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
            // i counts source entries, not rows, so a marker goes after the 4th, 18th and 26th
            // source entries however many markers came before.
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rootView = convertView;
        int rowType = getItemViewType(position);

        final ViewHolder viewHolder;

        // A view is inflated only when there is none to recycle. The holder is stored as the
        // view's tag so that a recycled view gives it back.
        if (rootView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (rowType == 0) {
                rootView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            } else {
                rootView = inflater.inflate(R.layout.layout_banner, null);
            }

            rootView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rootView.getTag();
        }

        // Same as position < items.size(); items is set when the object is built and is never set
        // to null in this class.
        if (items != null && position + 1 <= items.size())
        {
            switch (rowType) {
                case 0:

                    selectedItem = items.get(position);

                    if (selectedItem != null) {
                        // Views are looked up again on every bind rather than taken from the
                        // holder, so the holder only carries them to the click handlers below.
                        viewHolder.itemLayout = (RelativeLayout) rootView.findViewById(R.id.rel_item);

                        viewHolder.title = (TextView) rootView.findViewById(R.id.radio_title);
                        viewHolder.title.setTypeface(typeface);
                        viewHolder.title.setText(selectedItem.getTitle());

                        viewHolder.category = (TextView) rootView.findViewById(R.id.radio_category);
                        viewHolder.category.setTypeface(typeface);
                        // Appends the word Lagu to the count, so a count of 12 shows 12 Lagu.
                        viewHolder.category.setText(String.valueOf(selectedItem.getCount()) + " Lagu");

                        // Listeners are set again on every bind and replace those from the view's
                        // previous position, so a recycled view acts on the position it now shows.
                        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle mochilaInfoGrupo = new Bundle();
                                // The cast requires the summary type to implement Serializable; if
                                // it does not, the cast throws when the row is tapped.
                                mochilaInfoGrupo.putSerializable(ExtraKeys.contentKey, (Serializable) items.get(position));

                                Intent infoGrupoIntent = new Intent(context, ListAlbumPlaylist_Activity.class);

                                // Pasa la mochila en el intent
                                infoGrupoIntent.putExtras(mochilaInfoGrupo);

                                // The intent goes to the shared banner object instead of being
                                // started here, so whether and when the activity opens is up to
                                // showInterstitial.
                                MainActivity.bannerAd.showInterstitial(infoGrupoIntent);                            }
                        });

                        viewHolder.optionButton = (ImageButton) rootView.findViewById(R.id.buttonViewOption);
                        viewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PopupMenu option = new PopupMenu(context, viewHolder.optionButton);
                                option.inflate(R.menu.menu_options);
                                option.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {
                                        // menu1 reports index 1 and menu2 reports index 2.
                                        // optionListener must be set through setOptionListener
                                        // beforehand, because it is called without a null check.
                                        switch (menuItem.getItemId()) {
                                            case R.id.menu1:
                                                optionListener.onOptionSelected(1, items.get(position));
                                                break;
                                            case R.id.menu2:
                                                optionListener.onOptionSelected(2, items.get(position));
                                                break;
                                        }
                                        // Returning false tells the popup that this listener did
                                        // not consume the click.
                                        return false;
                                    }
                                });

                                option.show();
                            }
                        });
                    }

                    break;

                case 1:
                    // Banner rows are filled on every bind, recycled views included, so showBanner
                    // runs each time the row is bound, not only when it is inflated.
                    viewHolder.itemLayout = (RelativeLayout) rootView.findViewById(R.id.rel_item);
                    MainActivity.bannerAd.showBanner(viewHolder.itemLayout);
                    break;
            }
        }

        return rootView;

    }

    /**
     * Implemented by the owner of the list to act on popup choices; index is 1 or 2, as set in the
     * menu handler.
     */
    public interface OptionMenuListener {
        void onOptionSelected(int index, PlaylistSummary playlistSummary);
    }

    /**
     * One is created per inflated view and kept as that view's tag; its fields are overwritten on
     * each bind.
     */
    public class ViewHolder {

        public RelativeLayout itemLayout;
        public ImageButton optionButton;
        public TextView title;
        public TextView category;
    }
}
