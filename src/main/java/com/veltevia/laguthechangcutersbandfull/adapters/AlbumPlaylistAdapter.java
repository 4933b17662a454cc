/*
 * Binds playlist summaries to a list view, showing each title in the bundled font with "<count>
 * Lagu" below, and splices ad banner rows between them. The constructor calls setItems to build a
 * private padded list, and getCount, getItemViewType and getView all read that list rather than
 * the one given to the ArrayAdapter superclass. Tapping a row sends its summary to
 * ListAlbumPlaylist_Activity through the static MainActivity.bannerAd, while the options popup
 * reports menu choices to the listener from setListener.
 */
package com.veltevia.laguthechangcutersbandfull.adapters;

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
import com.veltevia.laguthechangcutersbandfull.AppKeys;
import com.veltevia.laguthechangcutersbandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.laguthechangcutersbandfull.activities.MainActivity;
import com.veltevia.laguthechangcutersbandfull.model.PlaylistSummary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumPlaylistAdapter extends ArrayAdapter<PlaylistSummary> {

    /**
     * Padded copy that every row lookup reads; null entries are banner rows, so it can hold up to
     * three more entries than the caller's list.
     */
    private List<PlaylistSummary> items = new ArrayList<>();
    private int layoutResId;
    private Context context;
    private Typeface typeface;
    private PlaylistSummary currentItem;
    public interface OnAlbumMenuListener {
        void onMenuAction(int action, PlaylistSummary pls);
    }

    OnAlbumMenuListener listener;

    public void setListener(OnAlbumMenuListener listener) {
        this.listener = listener;
    }

    public AlbumPlaylistAdapter(Context context, int layoutResId, List<PlaylistSummary> items) {
        super(context, layoutResId, items);
        this.context = context;
        this.layoutResId = layoutResId;
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        setItems(items);
    }

    /**
     * Clears and rebuilds the padded list only; it does not call notifyDataSetChanged.
     */
    public void setItems(List<PlaylistSummary> arrayList) {
        this.items.clear();
        // a null entry marks a banner row
        for (int i = 0; i < arrayList.size(); i++) {
            this.items.add(arrayList.get(i));
            // A null follows original indices 3, 17 and 25. With 30 summaries, banners land at
            // padded positions 4, 19 and 28 and getCount returns 33; with 4 summaries it returns
            // 5, ending on a banner.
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
        // Type 0 is a summary row, type 1 a banner; with two view types the list view recycles
        // only views of the same type, so the tagged holder fits the layout.
        return (items.get(position) != null ? 0 : 1) ;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int rowType = getItemViewType(position);
        AlbumListViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Layout follows the row type and is inflated without a parent; the holder is stored
            // as the view's tag so a recycled view brings it back.
            if (rowType == 0) {
                convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }

            holder = new AlbumListViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (AlbumListViewHolder) convertView.getTag();
        }

        if (items != null && (position + 1) <= items.size()) {
            if (rowType == 0) {
                currentItem = items.get(position);

                if (currentItem != null) {
                    // Views are looked up again on every bind and kept in the holder; the options
                    // handler reads holder.optionsButton to anchor its popup.
                    holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.title.setTypeface(typeface);
                    holder.title.setText(currentItem.getTitle());
                    holder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.category.setTypeface(typeface);
                    String playlistTitle = String.valueOf(currentItem.getCount()) + " Lagu";
                    holder.category.setText(playlistTitle);
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle objectData = new Bundle();
                            // position indexes the padded list, so banners before the row do not
                            // shift which summary is sent; the intent goes to the ad object rather
                            // than being started here.
                            objectData.putSerializable(AppKeys.contentKey, (Serializable) items.get(position));
                            Intent intent = new Intent(context, ListAlbumPlaylist_Activity.class);
                            intent.putExtras(objectData);
                            MainActivity.bannerAd.showInterstitial(intent);
                        }
                    });
                    holder.optionsButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(context, holder.optionsButton);
                            popup.inflate(R.menu.menu_options);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            // listener is called without a null check, so
                                            // setListener must run before a menu entry is tapped;
                                            // returning false leaves the click unconsumed.
                                            listener.onMenuAction(1, items.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onMenuAction(2, items.get(position));
                                            break;
                                    }
                                    return false;
                                }
                            });
                            popup.show();
                        }
                    });
                }
            } else {
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // Banner rows look up rel_item inside layout_banner and give it to the shared ad
                // object's showBanner.
                MainActivity.bannerAd.showBanner(holder.container);
            }
        }
        return convertView;
    }

    public class AlbumListViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout container;
        public ImageButton optionsButton;
    }
}
