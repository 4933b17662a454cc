/*
 * Lists track-info entries by URL and artist, with banner rows after the 4th, 18th and 26th
 * entries. The constructor pads its own list with null markers, which getCount, getItemViewType
 * and getView read. A tap routes by title prefix: SERVER leads to AlbumShowListActivity and
 * ARCHIVE to ActivityMp3Channel. Each receives a two-string array of the URL and the title
 * remainder, and the intent is handed to MainActivity.bannerAds.showInterstitial.
 */
package com.veltevia.lagusupermanisdeadbandfull.adapter;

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
import com.veltevia.lagusupermanisdeadbandfull.activities.ActivityMp3Channel;
import com.veltevia.lagusupermanisdeadbandfull.activities.AlbumShowListActivity;
import com.veltevia.lagusupermanisdeadbandfull.activities.MainActivity;
import com.veltevia.lagusupermanisdeadbandfull.model.TrackInfo;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends ArrayAdapter<TrackInfo> {

    private Context context;
    private int layoutResId;
    private TrackInfo currentItem;
    /**
     * Entries with a null after indices 3, 17 and 25. For example, 5 entries become 6 slots with a
     * null at 4.
     */
    private List<TrackInfo>items=new ArrayList<TrackInfo>();
    private k fragmentManager;

    private Typeface typeface;

    public SongListAdapter(Context context, int layoutResId, List<TrackInfo> items, k fragmentManager) {
        super(context, layoutResId, items);

        this.context = context;
        this.layoutResId = layoutResId;
        this.fragmentManager = fragmentManager;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");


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
    public int getCount() {

        // Includes the banner slots, so every padded position gets a row.
        return items.size();
    }

    @Override
    public int getViewTypeCount() {

        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Null slots become banner rows (type 1) and all other slots are entry rows (type 0).
        return items.get(position) != null ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        ViewHolder viewHolder = null;

        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(type == 0 ? R.layout.lsv_item_model : R.layout.layout_banner, null);
            viewHolder = new ViewHolder();
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // This is the same as position < size.
        if (items != null && position + 1 <= items.size()) {
            if (type == 0) {
                currentItem = items.get(position);
                if (currentItem != null) {
                    viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);

                    viewHolder.titleView = (TextView) view.findViewById(R.id.radio_title);
                    viewHolder.titleView.setTypeface(typeface);
                    // The title view shows the URL; the title itself is used only to route the
                    // tap.
                    viewHolder.titleView.setText(currentItem.getUrl());

                    viewHolder.categoryView = (TextView)view.findViewById(R.id.radio_category);
                    viewHolder.categoryView.setTypeface(typeface);
                    viewHolder.categoryView.setText(currentItem.getArtist());

                    viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            // Slot 0 holds the URL and slot 1 the title without its prefix; the
                            // array is sent under the extra name key.
                            String []PassingKey = new String[2];
                            PassingKey[0] = items.get(position).getUrl();
                            // Only the text before the first dash is compared, so a title with no
                            // dash is compared in full.
                            String[] parts = items.get(position).getTitle().split("-");
                            String sFile = "SERVER";
                            String sFile2 = "ARCHIVE";
                            // Example: SERVER-Rock-Live splits to SERVER, and the remainder from
                            // index 7 is Rock-Live, keeping the later dashes. Any other prefix
                            // leaves the tap with no effect.
                            if(parts[0].equals(sFile)){
                                String tmpStr;
                                tmpStr = items.get(position).getTitle();
                                // skip the prefix and its "-" separator
                                tmpStr = tmpStr.substring(sFile.length() + 1,tmpStr.length());
                                PassingKey[1] = tmpStr;
                                Intent intent = new Intent(getContext(),AlbumShowListActivity.class);
                                intent.putExtra("key",PassingKey);
                               // The intent is not started here but handed to the shared ad
                               // helper.
                               MainActivity.bannerAds.showInterstitial(intent);
                            }
                            else if(parts[0].equals(sFile2)){
                                String tmpStr;
                                tmpStr = items.get(position).getTitle();
                                // ARCHIVE has 7 letters, so the remainder starts at index 8;
                                // ARCHIVE-Best gives Best.
                                tmpStr = tmpStr.substring(sFile2.length() + 1,tmpStr.length());
                                PassingKey[1] = tmpStr;
                                Intent intent = new Intent(getContext(),ActivityMp3Channel.class);
                                intent.putExtra("key",PassingKey);
                                MainActivity.bannerAds.showInterstitial(intent);
                            }

                        }
                    });
                }
            } else {
                viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);

               // Banner slots pass layout_banner's rel_item container to showSmartBanner.
               MainActivity.bannerAds.showSmartBanner(viewHolder.itemLayout);

            }
        }

        return view;
    }
    public class ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
    }
}
