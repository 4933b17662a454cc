/*
 * Feeds a ListView of TrackMeta channel rows, with null entries spliced in after the 4th, 18th and
 * 26th items that render as smart banners. getView binds firstValue as the title and fourthValue
 * as the subtitle, or passes a banner row's container to MainActivity.adsManager.showSmartBanner.
 * A tap reads the prefix of the row's secondValue: SERVER- routes to AlbumShowListActivity and
 * ARCHIVE- to ActivityMp3Channel. Each target gets a two-element String array under the extra
 * "key", and the intent is handed to the ads manager's interstitial call.
 */
package com.veltevia.laguyovieandnunobandfull.adapters;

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
import com.veltevia.laguyovieandnunobandfull.activities.ActivityMp3Channel;
import com.veltevia.laguyovieandnunobandfull.activities.AlbumShowListActivity;
import com.veltevia.laguyovieandnunobandfull.activities.MainActivity;
import com.veltevia.laguyovieandnunobandfull.model.TrackMeta;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends ArrayAdapter<TrackMeta> {
    private static final int LAYOUT_BANNER = 1;
    private static final int LAYOUT_BERITA = 0;
    private Context context;
    private k fragmentManager;
    private int layoutResource;
    private Typeface typeface;
    private TrackMeta currentItem;
    /**
     * Copy of data with null banner slots; getCount, getItemViewType and getView all index into
     * this list.
     */
    private List<TrackMeta> items = new ArrayList<>();

    public ChannelListAdapter(Context context, int layoutResource, List<TrackMeta> data, k fragmentManager) {
        super(context, layoutResource, data);

        this.context = context;
        this.layoutResource = layoutResource;
        this.fragmentManager = fragmentManager;

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // null entries mark banner slots
        for (int i = 0; i < data.size(); i++) {
            items.add(data.get(i));

            // Example: 10 items give a null only after index 3, at position 4, for a count of 11.
            if (i == 3) {
                items.add(null);
            } else if (i == 17) {
                items.add(null);
            } else if (i == 25) {
                items.add(null);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (items.get(position) != null ? LAYOUT_BERITA : LAYOUT_BANNER);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * ListView recycles views only within a view type, so the tag cast below always matches the
     * layout that was inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder finalHolder;
        int type = getItemViewType(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (type == LAYOUT_BERITA) {
                convertView = inflater.inflate(R.layout.lsv_item_model, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }

            finalHolder = new ViewHolder();

            convertView.setTag(finalHolder);

        } else {
            finalHolder = (ViewHolder) convertView.getTag();
        }

        // Bounds guard: position must be below items.size().
        if (items != null && position + 1 <= items.size()) {
            if (type == LAYOUT_BERITA) {
                // Reassigned per bind; the click handler reads items.get(position) instead of this
                // field.
                currentItem = items.get(position);

                if (currentItem != null) {
                    finalHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);

                    finalHolder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    finalHolder.title.setTypeface(typeface);
                    finalHolder.title.setText(currentItem.getFirstValue());

                    finalHolder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    finalHolder.category.setTypeface(typeface);
                    finalHolder.category.setText(currentItem.getFourthValue());

                    finalHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            // data1[0] holds the channel's firstValue, and data1[1] holds its
                            // secondValue with the prefix removed.
                            String[] data1 = new String[2];
                            data1[0] = items.get(position).getFirstValue();
                            // Only the text before the first dash picks the target; for example
                            // "SERVER-a-b" splits into SERVER, a and b.
                            String[] totallingString = items.get(position).getSecondValue().split("-");
                            // Any prefix other than SERVER or ARCHIVE matches neither branch, and
                            // the tap does nothing.
                            if (totallingString[0].equals("SERVER")) {
                                String totaling = items.get(position).getSecondValue();
                                // Skips the 7 characters of "SERVER-", so "SERVER-a-b" yields
                                // "a-b" with later dashes kept.
                                data1[1] = totaling.substring(7, totaling.length());
                                Intent getAct = new Intent(getContext(), AlbumShowListActivity.class);
                                getAct.putExtra("key", data1);
                                MainActivity.adsManager.showInterstitial(getAct);
                            } else if (totallingString[0].equals("ARCHIVE")) {
                                String totaling = items.get(position).getSecondValue();
                                // Skips the 8 characters of "ARCHIVE-", so "ARCHIVE-x" yields "x".
                                data1[1] = totaling.substring(8, totaling.length());
                                Intent getAct = new Intent(getContext(), ActivityMp3Channel.class);
                                getAct.putExtra("key", data1);
                                MainActivity.adsManager.showInterstitial(getAct);
                            }
                        }
                    });
                }
            } else {
                // In layout_banner, rel_item is the container filled by showSmartBanner.
                finalHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);

                MainActivity.adsManager.showSmartBanner(finalHolder.itemLayout);
            }
        }

        return convertView;
    }

    /**
     * A tag holder only; its fields are refilled on each bind.
     */
    public class ViewHolder {
        public RelativeLayout itemLayout;
        public TextView title;
        public TextView category;
    }
}
