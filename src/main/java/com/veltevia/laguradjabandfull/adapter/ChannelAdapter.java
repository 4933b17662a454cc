/*
 * Fills a list view with channel entries and banner ad rows mixed in. The constructor copies the
 * source list into items and inserts nulls as ad markers; getCount, getItemViewType and getView
 * all read that list. A content row shows the item's title and download path. Tapping it reads a
 * prefix from the artist text to choose between AlbumShowListActivity and ActivityMp3Channel, then
 * passes the intent to MainActivity.bannerAd. Ad rows hand their container to showSmartBanner.
 */
package com.veltevia.laguradjabandfull.adapter;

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

import com.veltevia.laguradjabandfull.activities.ActivityMp3Channel;
import com.veltevia.laguradjabandfull.activities.AlbumShowListActivity;
import com.veltevia.laguradjabandfull.activities.MainActivity;
import com.veltevia.laguradjabandfull.model.DownloadItem;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends ArrayAdapter<DownloadItem> {

    private Context context;
    private int layoutRes;
    private Typeface typeface;
    /**
     * Source items plus null ad markers; every position in this adapter indexes this list.
     */
    private List<DownloadItem> items = new ArrayList<DownloadItem>();
    private DownloadItem currentItem;
    private k fragmentManager;

    public class ChannelViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
    }


    public ChannelAdapter(final Context context, int resource, List<DownloadItem> objects,k fm) {
        super(context, resource, objects);

        this.context = context;
        this.layoutRes = resource;
        this.fragmentManager = fm;

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // null entries mark the banner ad slots
        for (int i = 0; i < objects.size(); i++) {
            items.add(objects.get(i));
            if (i == 3) {
                items.add(null);
            } else if (i == 17) {
                items.add(null);
            }else if(i == 25){
                items.add(null);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {

        return items.get(position) != null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {

        return 2;
    }

    /**
     * Counts the inserted nulls as well, so the list view asks for every ad slot. Without this
     * override the count would come from the list given to super.
     */
    @Override
    public int getCount() {

        return items.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int type = getItemViewType(position);

        ChannelViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;
            // Type 0 inflates the content layout and type 1 the banner layout; a recycled row
            // already matches its type.
            if (type == 0) {
                v = vi.inflate(R.layout.lsv_item_model, null);
            } else {
                v = vi.inflate(R.layout.layout_banner, null);
            }

            holder = new ChannelViewHolder();
            v.setTag(holder);

            convertView = v;
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }

        // Checks position against the size of items before reading from it.
        if (items != null && (position + 1) <= items.size()) {
            if (type == 0) {
                currentItem = items.get(position);
                if (currentItem != null) {
                    holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentItem.getTitle());

                    holder.categoryView = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    // The second text line shows the download path, not a category.
                    holder.categoryView.setText(currentItem.getDownloadPath());

                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {

                            // Element 0 carries the title and element 1 the artist text minus its
                            // prefix; the pair travels as the "key" extra.
                            String[] bundle_channel=new String[2];
                            bundle_channel[0] =items.get(position).getTitle();
                            String st=items.get(position).getArtist();

                            // The artist must be non-null. Only the text before the first '-'
                            // picks the target screen, and an artist with neither prefix does
                            // nothing on tap.
                            String[] sm=st.split("-");

                            // the part after the "SERVER-" or "ARCHIVE-" prefix is passed on
                            if (sm[0].equals("SERVER")){
                                String sj=items.get(position).getArtist();
                                // 7 is the length of "SERVER-", so "SERVER-abc" yields "abc".
                                bundle_channel[1]= sj.substring(7, sj.length());
                                Intent in=new Intent(getContext(),AlbumShowListActivity.class);
                                in.putExtra("key",bundle_channel);
                                // The intent is not started directly; it goes to showInterstitial
                                // on the static MainActivity.bannerAd.
                                MainActivity.bannerAd.showInterstitial(in);
                            }

                            else if(sm[0].equals("ARCHIVE")){
                                String sj=items.get(position).getArtist();
                                // 8 is the length of "ARCHIVE-", so "ARCHIVE-xyz" yields "xyz".
                                bundle_channel[1]= sj.substring(8, sj.length());
                                Intent in=new Intent(getContext(),ActivityMp3Channel.class);
                                in.putExtra("key",bundle_channel);
                                MainActivity.bannerAd.showInterstitial(in);
                            }



                        }
                    });
                }
            } else {
                // Ad rows: the rel_item container of the banner layout is passed to
                // showSmartBanner.
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                MainActivity.bannerAd.showSmartBanner(holder.itemLayout);
            }
        }

        return convertView;
    }
}
