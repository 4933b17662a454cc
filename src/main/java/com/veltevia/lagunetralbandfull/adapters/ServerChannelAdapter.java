/*
 * Lists TrackLinks entries, showing the first and fourth values of each, with a null banner marker
 * inserted after the source entries at indexes 3, 17 and 25. A tap reads the second value as a
 * prefixed string. SERVER-… opens AlbumShowListActivity and ARCHIVE-… opens ActivityMp3Channel.
 * Either way the intent carries a two-element string array under "key" with the first value and
 * the text after the prefix. Intents and banner containers both go to the static
 * MainActivity.bannerAd, which must be set before any row is bound or tapped.
 */
package com.veltevia.lagunetralbandfull.adapters;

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

import com.veltevia.lagunetralbandfull.activities.ActivityMp3Channel;
import com.veltevia.lagunetralbandfull.activities.AlbumShowListActivity;
import com.veltevia.lagunetralbandfull.activities.MainActivity;
import com.veltevia.lagunetralbandfull.model.TrackLinks;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class ServerChannelAdapter extends ArrayAdapter<TrackLinks> {
    /**
     * The padded rows read by getCount, getItemViewType and getView; this is a different list from
     * the superclass's list.
     */
    private List<TrackLinks> items = new ArrayList<TrackLinks>();
    private Context context;
    private int resourceId;
    /**
     * The entry bound last; the click handler reads items.get(position) instead, since this field
     * changes with every bind.
     */
    private TrackLinks selectedItem;
    private k fragmentManager;
    private Typeface typeface;

    public ServerChannelAdapter(Context context, int resourceId, List<TrackLinks> items, k fragmentManager) {
        super(context, resourceId, items);
        this.context = context;
        this.resourceId = resourceId;
        this.fragmentManager = fragmentManager;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        // A null entry marks a banner row
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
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
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Returns 1 for null markers (banners) and 0 for real entries.
        return this.items.get(position) != null ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rootView = convertView;
        int rowType = getItemViewType(position);

        ViewHolder viewHolder = null;

        // Inflates only when there is no view to recycle. The holder is kept as the view's tag.
        if (rootView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (rowType == 0) {
                // Content rows use lsv_item_model; getView expects rel_item, radio_title and
                // radio_category to be in it.
                rootView = inflater.inflate(R.layout.lsv_item_model, null);

            } else {
                rootView = inflater.inflate(R.layout.layout_banner, null);
            }

            rootView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rootView.getTag();
        }

        // Same as position < items.size(); items is never null in this class.
        if (items != null && position + 1 <= items.size())

        {
            switch (rowType) {
                case 0:
                    selectedItem = items.get(position);

                    if (selectedItem != null) {
                        viewHolder.itemLayout = (RelativeLayout) rootView.findViewById(R.id.rel_item);

                        viewHolder.title = (TextView) rootView.findViewById(R.id.radio_title);
                        viewHolder.title.setTypeface(typeface);
                        viewHolder.title.setText(selectedItem.getFirstValue());

                        viewHolder.category = (TextView) rootView.findViewById(R.id.radio_category);
                        viewHolder.category.setTypeface(typeface);
                        viewHolder.category.setText(selectedItem.getFourthValue());

                        // The listener is set again on each bind, so a recycled view acts on the
                        // position it now shows.
                        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("ResourceType")
                            @Override
                            public void onClick(View v) {
                                // sendValue[0] carries the first value (the row title) and
                                // sendValue[1] the part of the second value after its prefix.
                                String[] sendValue = new String[2];
                                sendValue[0] = items.get(position).getFirstValue();

                                // Only the first hyphen-separated token is tested. The substring
                                // below keeps everything after the prefix, hyphens included.
                                String[] value = items.get(position).getSecondValue().split("-");

                                // Any first token other than SERVER or ARCHIVE leaves the tap
                                // without effect.
                                if (value[0].equals("SERVER")) {
                                    // 7 is the length of SERVER plus its hyphen, so SERVER-abc-1
                                    // gives abc-1.
                                    sendValue[1] = items.get(position).getSecondValue().substring(7, items.get(position).getSecondValue().length());

                                    Intent i = new Intent(getContext(), AlbumShowListActivity.class);
                                    i.putExtra("key", sendValue);
                                    MainActivity.bannerAd.showInterstitial(i);
                                } else if (value[0].equals("ARCHIVE")) {
                                    // 8 is the length of ARCHIVE plus its hyphen, so ARCHIVE-xyz
                                    // gives xyz.
                                    sendValue[1] = items.get(position).getSecondValue().substring(8, items.get(position).getSecondValue().length());
                                    Intent i = new Intent(getContext(), ActivityMp3Channel.class);
                                    i.putExtra("key", sendValue);
                                    MainActivity.bannerAd.showInterstitial(i);
                                }
                            }
                        });
                    }

                    break;

                case 1:
                    viewHolder.itemLayout = (RelativeLayout) rootView.findViewById(R.id.rel_item);
                    // Runs each time a banner row is bound, recycled views included.
                    MainActivity.bannerAd.showSmartBanner(viewHolder.itemLayout);
                    break;
            }
        }

        return rootView;

    }

    /**
     * One per inflated view, kept as its tag; its fields are refreshed on every bind.
     */
    public class ViewHolder {
        public RelativeLayout itemLayout;
        public TextView title;
        public TextView category;
    }
}
