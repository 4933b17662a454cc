/*
 * Lists channels in a list view with banner-ad rows mixed in; each channel row shows its title and
 * download path. The constructor copies the items into a private list with null placeholders, and
 * getCount, getItemViewType and getView all read that padded list, so null rows get the banner
 * layout, filled by the shared ads manager's smart banner. Tapping a channel reads the prefix of
 * its artist field to pick the album list screen for SERVER or the channel screen for ARCHIVE. The
 * resulting intent goes to the shared ads manager's interstitial.
 */
package com.veltevia.lagutanggabandfull.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.k;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutanggabandfull.activities.ActivityMp3Channel;
import com.veltevia.lagutanggabandfull.activities.AlbumShowListActivity;
import com.veltevia.lagutanggabandfull.activities.MainActivity;
import com.veltevia.lagutanggabandfull.model.DownloadItem;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends ArrayAdapter<DownloadItem> {

    /**
     * Padded copy with null ad markers that sets the row count and types.
     */
    private List<DownloadItem> items = new ArrayList<>();

    private Context context;
    private int layoutRes;
    private k fragment;
    private Typeface typeface;
    /**
     * Overwritten on each bind; the click handler reads the item by position instead.
     */
    private DownloadItem currentItem;

    public ChannelAdapter(Context context, int layoutRes, List<DownloadItem> items, k fragment) {
        super(context, layoutRes, items);

        this.context = context;
        this.layoutRes = layoutRes;
        this.fragment = fragment;
        this.typeface = Typeface.createFromAsset(context.getAssets(),"fonts/hemi.ttf");

        // null entries mark the rows that show a banner ad
        for (int i = 0; i < items.size(); i++) {
            // A null follows source index 3, 17 and 25 when present, so 30 items give 33 rows with
            // banners at positions 4, 19 and 28.
            this.items.add(items.get(i));
            if (i == 3) this.items.add(null);

            else if (i == 17) this.items.add(null);

            else if (i == 25) this.items.add(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null ? 0 : 1;
    }

    /**
     * Two types make recycled views match each row's layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }



    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        int viewType = getItemViewType(position);
        ChannelViewHolder holder;

        // Inflates only when no view is recycled; a recycled view already carries its holder in
        // the tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (viewType == 0) {
                view = inflater.inflate(R.layout.lsv_item_model, null);

            } else {
                view = inflater.inflate(R.layout.layout_banner, null);
            }
            holder = new ChannelViewHolder();
            view.setTag(holder);
        } else {
            holder = (ChannelViewHolder) view.getTag();
        }

        // Guards against positions beyond the local list.
        if (items != null && position + 1  <= items.size()) {
            if (viewType == 0) {
                currentItem = items.get(position);

                if (currentItem != null) {
                    holder.item = view.findViewById(R.id.rel_item);
                    holder.title = view.findViewById(R.id.radio_title);
                    holder.title.setTypeface(typeface);
                    holder.title.setText(currentItem.getTitle());

                    holder.category = view.findViewById(R.id.radio_category);
                    holder.category.setTypeface(typeface);
                    // The second line shows the item's download path.
                    holder.category.setText(currentItem.getDownloadPath());

                    holder.item.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            // key[0] is the title and key[1] is the artist text before its first
                            // dash; for an artist of "SERVER-abc" this gives "SERVER", which is
                            // later replaced by "abc".
                            String key[] = {items.get(position).getTitle(), items.get(position).getArtist().split("-")[0]};
                            // Only the SERVER and ARCHIVE prefixes open a screen; a tap on any
                            // other item does nothing.
                            if (key[1].equals("SERVER")) {
                                // strip the "SERVER-" prefix
                                key[1] = items.get(position).getArtist().substring(7,items.get(position).getArtist().length());
                                Intent intent = new Intent(getContext(), AlbumShowListActivity.class);
                                // The two-element array goes under the extra "key" for both target
                                // screens.
                                intent.putExtra("key", key);
                                MainActivity.adsManager.showInterstitial(intent);
                            } else if (key[1].equals("ARCHIVE")) {
                                // strip the "ARCHIVE-" prefix
                                key[1] = items.get(position).getArtist().substring(8,items.get(position).getArtist().length());
                                Intent intent = new Intent(getContext(), ActivityMp3Channel.class);
                                intent.putExtra("key", key);
                                MainActivity.adsManager.showInterstitial(intent);
                            }
                        }
                    });
                }

            } else {
                holder.item = view.findViewById(R.id.rel_item);
                // Channel banner rows use showSmartBanner, unlike the album adapters, which use
                // showBanner.
                MainActivity.adsManager.showSmartBanner(holder.item);
            }
        }
        return view;
    }

    public class ChannelViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout item;
    }
}
