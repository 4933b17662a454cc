/*
 * Supplies rows to a list view: channel rows built from DownloadItem entries, plus banner-ad rows
 * marked by null entries in a private padded copy of the list. Each channel row shows the item's
 * download path and artist. A tap splits the item's url at hyphens and uses the part before the
 * first hyphen to choose the next screen. It passes a two-element key array through the shared
 * MainActivity.bannerAd's showInterstitial. Ad rows get that same object's showSmartBanner.
 */
package com.veltevia.lagukerispatihbandfull.adapter;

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

import com.veltevia.lagukerispatihbandfull.activities.ActivityMp3Channel;
import com.veltevia.lagukerispatihbandfull.activities.AlbumShowListActivity;
import com.veltevia.lagukerispatihbandfull.activities.MainActivity;
import com.veltevia.lagukerispatihbandfull.model.DownloadItem;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends ArrayAdapter<DownloadItem> {

    private int resource;
    /**
     * Padded list; every position in this adapter indexes it, not ArrayAdapter's own list.
     */
    private List<DownloadItem> items = new ArrayList();
    private DownloadItem current;
    private Context context;
    private Typeface typeface;
    private k fragmentManager;

    public ChannelListAdapter(Context c, int ly, List<DownloadItem> objects, k fm) {
        super(c, ly, objects);
        context = c;
        resource = ly;
        fragmentManager = fm;
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/hemi.ttf");

        // null entries mark banner ad slots
        for (int i = 0; i < objects.size(); i++) {
            items.add(objects.get(i));

            // Nulls follow source indices 3, 17 and 25: 20 channels give 22 rows, with ads at 4
            // and 19.
            if (i == 3) {
                items.add(null);
            } else if (i == 17) {
                items.add(null);
            } else if (i==25){
                items.add(null);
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
        // Null is an ad slot (type 1); anything else is a channel row (type 0).
        return items.get(position) != null ? 0 : 1;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder;

        final int viewType = getItemViewType(position);

        // Inflate only when the list view has no recycled view of this type; views are looked up
        // again on each bind.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (viewType == 0) {
                convertView = inflater.inflate(R.layout.lsv_item_model, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }

            holder = new ChannelViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }

        if (items != null) {
            // A position past the padded list returns the view unbound.
            if (position + 1 <= items.size()) {
                if (viewType == 0) {
                    current = items.get(position);
                    if (current != null) {
                        holder.item = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                        holder.title = (TextView) convertView.findViewById(R.id.radio_title);
                        holder.title.setTypeface(typeface);
                        // The title line shows the download path.
                        holder.title.setText(current.getDownloadPath());
                        holder.category = (TextView) convertView.findViewById(R.id.radio_category);
                        holder.category.setTypeface(typeface);
                        holder.category.setText(current.getArtist());

                        holder.item.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("ResourceType")
                            @Override
                            public void onClick(View v) {
                                // Element 0 is the shown download path, and element 1 is the url
                                // without its source prefix.
                                String jenis_key[] = new String[2];
                                jenis_key[0] = items.get(position).getDownloadPath();

                                // Only the text before the first hyphen is compared, and the url
                                // is re-read whole below so later hyphens survive. Any prefix
                                // other than SERVER or ARCHIVE makes the tap do nothing.
                                String[] str = items.get(position).getUrl().split("-");

                                // strip the "SERVER-" / "ARCHIVE-" prefix from the url
                                if (str[0].equals("SERVER")) {
                                    String url = items.get(position).getUrl();
                                    // Seven characters cover "SERVER-": "SERVER-abc" becomes
                                    // "abc".
                                    jenis_key[1] = url.substring(7, url.length());

                                    Intent i = new Intent(getContext(), AlbumShowListActivity.class);
                                    i.putExtra("key", jenis_key);
                                    // The intent is handed to MainActivity.bannerAd rather than
                                    // started here.
                                    MainActivity.bannerAd.showInterstitial(i);

                                } else if (str[0].equals("ARCHIVE")) {
                                    String url=items.get(position).getUrl();
                                    // Eight characters cover "ARCHIVE-": "ARCHIVE-xyz" becomes
                                    // "xyz".
                                    jenis_key[1] = url.substring(8, url.length());

                                    Intent i = new Intent(getContext(), ActivityMp3Channel.class);
                                    i.putExtra("key", jenis_key);
                                    MainActivity.bannerAd.showInterstitial(i);
                                }
                            }
                        });
                    }
                } else {
                    holder.item = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    // Ad rows pass only the container to showSmartBanner.
                    MainActivity.bannerAd.showSmartBanner(holder.item);
                }
            }
        }
        return convertView;
    }

    /**
     * Banner rows set only item.
     */
    public class ChannelViewHolder {
        public RelativeLayout item;
        public TextView  title, category;
    }
}
