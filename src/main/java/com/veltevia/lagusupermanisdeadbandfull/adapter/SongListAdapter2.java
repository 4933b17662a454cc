/*
 * Shows tracks as title and artist rows, with banner rows after the 4th, 18th and 26th tracks.
 * Every ad call goes through the AdsManager passed to the constructor. Tapping a track sends
 * PlayerActivity the whole padded list and the tapped position through
 * adsManager.showInterstitial. Banner slots go to adsManager.showSmartBanner.
 */
package com.veltevia.lagusupermanisdeadbandfull.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagusupermanisdeadbandfull.activities.PlayerActivity;
import com.veltevia.lagusupermanisdeadbandfull.parser.AdsManager;
import com.veltevia.lagusupermanisdeadbandfull.model.Track;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SongListAdapter2 extends ArrayAdapter<Track> {
    private Context context;
    private int layoutResId;
    private Track currentItem;
    private List<Track>items=new ArrayList<Track>();
    /**
     * Used both for the interstitial on a tap and for the banner rows.
     */
    private  AdsManager adsManager;

    private Typeface typeface;

    public SongListAdapter2(Context context, int layoutResId, List<Track> items,AdsManager adsManager) {
        super(context, layoutResId, items);

        this.context = context;
        this.layoutResId = layoutResId;
        this.adsManager=adsManager;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");

        // null entries mark the rows that show a banner
        for (int i=0; i<items.size();i++){

            // For example, 26 tracks become 29 slots, with nulls at positions 4, 19 and 28.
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

        // Includes the null banner slots.
        return items.size();
    }

    @Override
    public int getViewTypeCount() {

        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Null slots become banner rows (type 1); with two types, recycled views return only to
        // matching rows.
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
                    viewHolder.titleView.setText(currentItem.getTitle());

                    viewHolder.categoryView = (TextView)view.findViewById(R.id.radio_category);
                    viewHolder.categoryView.setTypeface(typeface);
                    viewHolder.categoryView.setText(currentItem.getArtist());

                    viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            Bundle bundle=new Bundle();
                            // The whole padded list, nulls included, is sent, and Data_Position
                            // indexes that same list rather than the track's original index.
                            bundle.putSerializable("Data_Mp3_Track",(Serializable)items);
                            Intent intent=new Intent(context, PlayerActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("Data_Position",Integer.valueOf(position));
                            // CLEAR_TASK with NEW_TASK clears any existing task for PlayerActivity
                            // before it starts.
                            int flags = Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK;
                            intent.setFlags(flags);
                            adsManager.showInterstitial(intent);
                        }
                    });
                }
            } else {
                viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
                // Banner rows pass layout_banner's rel_item container to the injected manager.
                adsManager.showSmartBanner(viewHolder.itemLayout);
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
