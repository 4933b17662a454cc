/*
 * Lists download items and slots a smart-banner row in after the 4th, 18th and 26th item when the
 * list is that long. The constructor copies the given list into items with null markers, and the
 * count, view type and row binding all work on that copy. Item rows show the url and the path. A
 * tap branches on the title's prefix to one of two screens, and each launch goes through
 * MainActivity.adBanner.
 */
package com.veltevia.lagunaifbandfull.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagunaifbandfull.activities.ActivityMp3Channel;
import com.veltevia.lagunaifbandfull.activities.AlbumShowListActivity;
import com.veltevia.lagunaifbandfull.activities.MainActivity;
import com.veltevia.lagunaifbandfull.model.DownloadItem;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter  extends ArrayAdapter<DownloadItem>{
    /**
     * Padded copy whose positions include the banner rows, so the item at data index 5 sits at
     * position 6.
     */
    private List<DownloadItem> items = new ArrayList<DownloadItem>();
    private Typeface           typeface;
    private Context            context;
    private FragmentManager fragmentManager;
    private DownloadItem currentItem;
    private int                resource;

    public ChannelAdapter(Context context, int resource, List<DownloadItem> data, FragmentManager fragmentManager) {
        super(context, resource, data);
        this.context = context;
        this.resource = resource;
        this.fragmentManager = fragmentManager;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        // null entries mark the rows that show a banner
        for(int i=0;i<data.size(); i++)
        {
            items.add(data.get(i));
            if (i == 3)
                items.add(null);
            else if (i == 17)
                items.add(null);
            else if (i == 25)
                items.add(null);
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
        // 0 is an item row and 1 is a banner marker. With getViewTypeCount returning 2, the
        // ListView hands back for reuse only rows of the same type.
        return (items.get(position) != null ? 0 : 1);
    }

    public class ChannelViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        View v = row;
        final ChannelViewHolder holder;
        int viewType = getItemViewType(position);

        // A fresh row is inflated for its type and gets a new holder in its tag; a recycled row
        // returns its holder from the tag.
        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            if(viewType == 0)
                v                   = inflater.inflate(R.layout.lsv_item_model, null);
            else
                v = inflater.inflate(R.layout.layout_banner, null);

            holder = new ChannelViewHolder();
            v.setTag(holder);
        }
        else
            holder = (ChannelViewHolder) row.getTag();

        // A position at or beyond the size of the copy returns the row unbound.
        if (items == null || position+1 > items.size())
            return v;

        if (viewType == 0)
        {
            currentItem = items.get(position);
            if (currentItem != null)
            {
                holder.itemLayout  = (RelativeLayout)  v.findViewById(R.id.rel_item);
                holder.titleView    = (TextView)    v.findViewById(R.id.radio_title);
                holder.titleView.setTypeface(typeface);
                // The title line shows the url and the category line shows the path, not the
                // item's title.
                holder.titleView.setText(currentItem.getUrl());
                holder.categoryView = (TextView)    v.findViewById(R.id.radio_category);
                holder.categoryView.setTypeface(typeface);
                holder.categoryView.setText(currentItem.getPath());
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("ResourceType")
                    public void onClick(View v) {
                        // data[0] holds the url and data[1] the title without its prefix, and the
                        // array travels under the "key" extra.
                        String[] data = new String[2];
                        data[0] = items.get(position).getUrl();
                        // split("-") only picks the branch; the rest is cut at a fixed length, so
                        // later dashes survive and "SERVER-A-B" gives "A-B".
                        String[] title = items.get(position).getTitle().split("-");
                        // the part after the "SERVER-" / "ARCHIVE-" prefix is passed on
                        if (title[0].equals("SERVER"))
                        {
                            // 7 is the length of "SERVER-".
                            data[1] = items.get(position).getTitle().substring(7, items.get(position).getTitle().length());
                            Intent intent = new Intent(getContext(), AlbumShowListActivity.class);
                            intent.putExtra("key", data);
                            MainActivity.adBanner.showInterstitial(intent);
                        }else if (title[0].equals("ARCHIVE"))
                        {
                            // 8 is the length of "ARCHIVE-". A title with any other first part
                            // makes the tap do nothing.
                            data[1] = items.get(position).getTitle().substring(8, items.get(position).getTitle().length());
                            Intent intent = new Intent(getContext(), ActivityMp3Channel.class);
                            intent.putExtra("key", data);
                            MainActivity.adBanner.showInterstitial(intent);
                        }
                    }
                });
            }
        }else
        {
            holder.itemLayout   = (RelativeLayout)  v.findViewById(R.id.rel_item);
            // The banner row's rel_item container goes to showSmartBanner on every bind.
            MainActivity.adBanner.showSmartBanner(holder.itemLayout);
        }
        return v;
    }
}
