/*
 * Backs a list of playlist entries with a banner row after the 4th, 18th and 26th entries.
 * setItems builds a padded copy with null markers. getItemViewType turns each slot into an entry
 * row (0) or a banner row (1), and getView inflates and fills the matching layout. Tapping an
 * entry sends it toward ListAlbumPlaylist_Activity through
 * MainActivity.bannerAds.showInterstitial. The options menu reports choices to the listener given
 * to setListener.
 */
package com.veltevia.lagusupermanisdeadbandfull.adapter;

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
import com.veltevia.lagusupermanisdeadbandfull.AppKeys;
import com.veltevia.lagusupermanisdeadbandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.lagusupermanisdeadbandfull.activities.MainActivity;
import com.veltevia.lagusupermanisdeadbandfull.model.PlaylistEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends ArrayAdapter<PlaylistEntry> {
    private Context context;
    private int layoutResId;
    private PlaylistEntry currentItem;
    /**
     * Padded copy that getItemViewType, getView and the click handlers index by position, separate
     * from the list given to the superclass.
     */
    private List<PlaylistEntry>items=new ArrayList<PlaylistEntry>();
    /**
     * Must be set through setListener before a menu item is chosen, because the menu handler calls
     * it without a null check.
     */
    OnAlbumActionListener listener;
    private Typeface typeface;

    public AlbumListAdapter(Context context, int layoutResId, List<PlaylistEntry> items) {
        super(context, layoutResId, items);

        this.context = context;
        this.layoutResId = layoutResId;
        // Loaded once per adapter and reused on both text views of every entry row.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");

        setItems(items);
    }

    @Override
    public int getViewTypeCount() {

        // With two view types, the list hands a recycled convertView only to rows of the same
        // type, so the tag holds a ViewHolder from the matching layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        return items.get(position) != null ? 0 : 1;
    }
    public void setListener(OnAlbumActionListener listener) {
        this.listener = listener;
    }
    public void setItems(List<PlaylistEntry> items){
        // Clears first, so a second call replaces the rows. Example: 30 entries give 33 slots,
        // with nulls at 4, 19 and 28. Fewer than 4 entries give no banner.
        this.items.clear();

        // null entries mark the rows that show a banner
        for (int i=0; i<items.size();i++){

            this.items.add(items.get(i));

            if (i==3){
                this.items.add(null);
            } else if (i==17){
                this.items.add(null);
            } else if (i==25){
                this.items.add(null);
            }
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        ViewHolder viewHolder = null;

        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(type == 0 ? R.layout.lsv_item_album_playlist  : R.layout.layout_banner, null);
            viewHolder = new ViewHolder();
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The condition is equivalent to position < size; a position past the padded list gets its
        // view back unfilled.
        if (items != null && position + 1 <= items.size()) {
            if (type == 0) {
                // currentItem is shared and overwritten on every call, so the listeners read
                // items.get(position) to act on their own row's entry.
                currentItem = items.get(position);
                if (currentItem != null) {
                    viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);

                    viewHolder.titleView = (TextView) view.findViewById(R.id.radio_title);
                    viewHolder.titleView.setTypeface(typeface);
                    viewHolder.titleView.setText(currentItem.getTitle
                            ());

                    viewHolder.categoryView = (TextView)view.findViewById(R.id.radio_category);
                    viewHolder.categoryView.setTypeface(typeface);
                    viewHolder.categoryView.setText(String.valueOf(currentItem.getCount())+" Lagu");



                    // Listeners are reassigned on each bind, so a recycled row never keeps the
                    // position it showed before.
                    viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle=new Bundle();
                            // The entry goes under AppKeys.contentKey. The activity is not started
                            // here; the intent is handed to the shared ad helper.
                            bundle.putSerializable(AppKeys.contentKey,(Serializable)items.get(position));
                            Intent intent=new Intent(context, ListAlbumPlaylist_Activity.class);
                            intent.putExtras(bundle);
                            MainActivity.bannerAds.showInterstitial(intent);



                        }
                    });



                    viewHolder.optionsButton =(ImageButton)view.findViewById(R.id.buttonViewOption);
                    // This final copy lets the anonymous listener capture the holder, which the
                    // reassigned viewHolder variable cannot be.
                    final ViewHolder optionsHolder = viewHolder;
                    viewHolder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popupMenu = new PopupMenu(context, optionsHolder.optionsButton);
                            popupMenu.inflate(R.menu.menu_options);
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {
                                    // menu1 sends action code 1, menu2 sends code 2, and any other
                                    // item does nothing.
                                    switch (menuItem.getItemId()) {
                                        case R.id.menu1:
                                            listener.onAction(1, items.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onAction(2, items.get(position));
                                            break;
                                    }
                                    return false;
                                }
                            });
                            popupMenu.show();

                        }
                    });


                }
            } else {
                // Banner rows use the rel_item container inside layout_banner as the target for
                // showBanner.
                viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);

                MainActivity.bannerAds.showBanner(viewHolder.itemLayout);

            }
        }

        return view;

    }
    /**
     * The action is 1 or 2, matching the two menu items, and the entry is the tapped row's.
     */
    public interface OnAlbumActionListener{
        void onAction(int action, PlaylistEntry playlistEntry);
    }
    public class ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton optionsButton;
    }
}
