/*
 * Feeds a ListView with SongDetail rows plus ad banner rows, built once in the constructor from
 * the given list with nulls as banner placeholders. Each row shows the item's URL as its title and
 * its download path as its subtitle. A click reads the part of the item's title before the first
 * dash to choose between AlbumShowListActivity and ActivityMp3Channel. It passes the URL and the
 * rest of the title as a two-string extra and leaves the launch to MainActivity.bannerAds.
 */
package com.veltevia.lagunoahbandfull.adapters;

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

import com.veltevia.lagunoahbandfull.activities.ActivityMp3Channel;
import com.veltevia.lagunoahbandfull.activities.AlbumShowListActivity;
import com.veltevia.lagunoahbandfull.activities.MainActivity;
import com.veltevia.lagunoahbandfull.model.SongDetail;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class RadioListAdapter extends ArrayAdapter<SongDetail> {
    private Context context;
    private k fragmentManager;
    private int layoutResId;
    private SongDetail currentItem;
    /**
     * Padded copy; every position handed to getView indexes this list.
     */
    private List<SongDetail> items = new ArrayList<>();
    private Typeface typeface;

    public RadioListAdapter(Context context, int resource, List<SongDetail> objects, k fragmentManager) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResId = resource;
        this.fragmentManager = fragmentManager;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        // a null entry marks a banner slot
        for (int i = 0; i < objects.size(); i++){
            items.add(objects.get(i));
            if(i == 3){
                items.add(null);
            }else if(i == 17){
                items.add(null);
            }else if(i == 25){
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
        // Type 0 is a SongDetail row and type 1 a banner; with two view types the ListView hands
        // back only same-type views for reuse.
        return items.get(position) != null ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        RadioHolder holder = null;
        // New rows inflate the layout for their type and keep a fresh holder in their tag;
        // recycled rows take it back.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(type == 0) {
                convertView = inflater.inflate(R.layout.lsv_item_model, null);
            }else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }
            holder = new RadioHolder();
            convertView.setTag(holder);
        }else{
            holder = (RadioHolder) convertView.getTag();
        }

        if(items != null && position+1 <= items.size()){
            if(type == 0){
                currentItem = items.get(position);
                if(currentItem != null){
                    holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    // The visible title is getUrl and the subtitle getDownloadPath; getTitle is
                    // used only to route the click.
                    holder.titleView.setText(currentItem.getUrl());
                    holder.categoryView = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    holder.categoryView.setText(currentItem.getDownloadPath());
                    holder.itemLayout.setOnClickListener( new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            // params[0] is the URL and params[1] the title with its tag prefix cut
                            // off; both travel as one array under the "key" extra.
                            String[] params=new String[2];
                            params[0]=items.get(position).getUrl();
                            // Only the first dash-separated part is tested, while params[1] keeps
                            // any later dashes. Example: "SERVER-Top-40" gives str[0] "SERVER" and
                            // params[1] "Top-40", since the substring starts after the 7
                            // characters of "SERVER-".
                            String[] str=items.get(position).getTitle().split("-");
                            if (str[0].equals("SERVER")){
                                params[1]=items.get(position).getTitle().substring("SERVER-".length(),items.get(position).getTitle().length());
                                Intent intent = new Intent(getContext(), AlbumShowListActivity.class);
                                intent.putExtra("key",params);
                                MainActivity.bannerAds.showInterstitialThenLaunch(intent);
                            }else if (str[0].equals("ARCHIVE")){
                                params[1]=items.get(position).getTitle().substring("ARCHIVE-".length(),items.get(position).getTitle().length());
                                Intent intent = new Intent(getContext(), ActivityMp3Channel.class);
                                intent.putExtra("key",params);
                                MainActivity.bannerAds.showInterstitialThenLaunch(intent);
                            }
                        }
                    });

                }

            }else{
                // Banner rows get a smart banner placed in their rel_item container and have no
                // click handling.
                holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.rel_item);
                MainActivity.bannerAds.showSmartBanner(holder.itemLayout);
            }
        }
        return convertView;
    }

    public class RadioHolder{
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
    }
}
