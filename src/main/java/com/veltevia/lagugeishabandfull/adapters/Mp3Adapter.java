/*
 * Lists download items with ad banner rows inserted after the 4th, 18th and 26th entries. The
 * constructor copies the entries into a padded list, and getCount and getView both work from that
 * list. Tapping an entry reads a prefix from its URL and opens either AlbumShowListActivity or
 * ActivityMp3Channel through MainActivity.adHelper, passing the title and the rest of the URL.
 * Banner rows get a smart banner.
 */
package com.veltevia.lagugeishabandfull.adapters;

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

import com.veltevia.lagugeishabandfull.activities.ActivityMp3Channel;
import com.veltevia.lagugeishabandfull.activities.AlbumShowListActivity;
import com.veltevia.lagugeishabandfull.activities.MainActivity;
import com.veltevia.lagugeishabandfull.model.DownloadItem;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class Mp3Adapter extends ArrayAdapter<DownloadItem> {
    private Context context;
    private int resourceId;
    private List<DownloadItem> items = new ArrayList<>();
    private DownloadItem currentItem;
    private Typeface typeface;
    private k fragmentManager;

    /**
     * The superclass gets the unpadded list, but getCount below overrides the row count with the
     * padded one.
     */
    public Mp3Adapter(Context context, int resource, List<DownloadItem> items, k fragmentManager) {
        super(context, resource, items);

        this.context = context;
        this.resourceId = resource;
        this.fragmentManager = fragmentManager;

        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");

        // null entries mark banner rows
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));

            // Example: 20 entries become 22 rows, with banners at positions 4 and 19.
            if (i == 3)
                this.items.add(null);
            else if (i == 17)
                this.items.add(null);
            else if (i == 25)
                this.items.add(null);
        }
    }

    @Override
    public int getCount() {
        // Counting the padded list makes the list view show the banner rows too. Example: 5
        // entries give 6 rows.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

            if (viewType == 0)
                convertView = inflater.inflate(R.layout.lsv_item_model, null);
            else
                convertView = inflater.inflate(R.layout.layout_banner, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (items != null && position + 1 <= items.size()) {
            if (viewType == 0) {
                currentItem = items.get(position);
                if (currentItem != null) {
                    holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentItem.getTitle());
                    holder.categoryView = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    holder.categoryView.setText(currentItem.getCategory());
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            // key[0] holds the title and key[1] the URL without its prefix; the
                            // array goes into the intent extra named "key".
                            String[] key = new String[2];
                            key[0] = items.get(position).getTitle();

                            // Only the text before the first "-" picks the target; an item whose
                            // URL starts with neither prefix does nothing on tap.
                            String[] separateUrl = items.get(position).getUrl().split("-");

                            Intent intent;

                            if (separateUrl[0].equals("SERVER")) {
                                String replaceUrl = items.get(position).getUrl();
                                // Dropping 7 characters removes "SERVER-". Example: "SERVER-abc"
                                // becomes "abc".
                                replaceUrl = replaceUrl.substring(7, replaceUrl.length());
                                key[1] = replaceUrl;
                                intent = new Intent(getContext(), AlbumShowListActivity.class);
                                intent.putExtra("key", key);
                                MainActivity.adHelper.showInterstitialThenOpen(intent);
                            } else if (separateUrl[0].equals("ARCHIVE")) {
                                String replaceUrl = items.get(position).getUrl();
                                // Dropping 8 characters removes "ARCHIVE-". Example: "ARCHIVE-xyz"
                                // becomes "xyz".
                                replaceUrl = replaceUrl.substring(8, replaceUrl.length());
                                key[1] = replaceUrl;
                                intent = new Intent(getContext(), ActivityMp3Channel.class);
                                intent.putExtra("key", key);
                                MainActivity.adHelper.showInterstitialThenOpen(intent);
                            }
                        }
                    });
                }
            } else {
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // Uses the smart banner call, where AlbumAdapter uses showBanner.
                MainActivity.adHelper.showSmartBanner(holder.itemLayout);
            }
        }

        return convertView;
    }

    /**
     * Lives in each row view's tag; for banner rows only itemLayout is set.
     */
    public class ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
    }
}
