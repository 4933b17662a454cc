/*
 * Feeds a ListView with Song rows showing title and artist, with ad banner rows added as null
 * entries in the constructor. Clicking a song packs the whole padded list and the clicked position
 * into an intent for PlayerActivity. That intent goes to
 * MainActivity.bannerAds.showInterstitialThenLaunch rather than being started here. Banner rows
 * get a smart banner from the same object.
 */
package com.veltevia.lagunoahbandfull.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.k;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagunoahbandfull.activities.MainActivity;
import com.veltevia.lagunoahbandfull.activities.PlayerActivity;
import com.veltevia.lagunoahbandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends ArrayAdapter<Song> {
    private Context context;
    private int layoutResId;
    private Song currentTrack;
    /**
     * Padded copy; the player receives this list, so the positions it gets match the rows shown
     * here.
     */
    private List<Song> tracks = new ArrayList<>();
    private Typeface typeface;
    private k fragmentManager;

    public TrackListAdapter(Context context, int resource, List<Song> objects,
                            k fragmentManager) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResId = resource;
        this.fragmentManager = fragmentManager;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        // a null entry marks a banner slot
        for (int i = 0; i < objects.size(); i++){
            tracks.add(objects.get(i));
            if(i == 3){
                tracks.add(null);
            }else if(i == 17){
                tracks.add(null);
            }else if(i == 25){
                tracks.add(null);
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a song row and type 1 a banner; two view types keep recycled views matched to
        // their layout.
        return tracks.get(position) != null ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        TrackListAdapter.TrackListHolder holder = null;
        // New rows inflate the layout for their type and keep a fresh holder in their tag;
        // recycled rows take it back.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(type == 0) {
                convertView = inflater.inflate(R.layout.lsv_item_model, null);
            }else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }
            holder = new TrackListAdapter.TrackListHolder();
            convertView.setTag(holder);
        }else{
            holder = (TrackListAdapter.TrackListHolder) convertView.getTag();
        }

        if(tracks != null && position+1 <= tracks.size()){
            if(type == 0){
                currentTrack = tracks.get(position);
                if(currentTrack != null){
                    holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentTrack.getTitle());
                    holder.categoryView = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    holder.categoryView.setText(currentTrack.getArtist());
                    holder.itemLayout.setOnClickListener( new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            Bundle bundle=new Bundle();
                            // The whole list goes, banner nulls included, so Data_Position is an
                            // index into it. Example: with 20 songs, the fifth song sits at
                            // position 5, because a null fills index 4.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) tracks);
                            Intent playerIntent=new Intent(context, PlayerActivity.class);
                            playerIntent.putExtras(bundle);
                            playerIntent.putExtra("Data_Position",Integer.valueOf(position));
                            // NEW_TASK together with CLEAR_TASK clears the current task, so the
                            // player starts as the root of a new one.
                            playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            MainActivity.bannerAds.showInterstitialThenLaunch(playerIntent);
                        }
                    });
                }
            }else{
                // Banner rows only get a smart banner placed in their rel_item container.
                holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.rel_item);
                MainActivity.bannerAds.showSmartBanner(holder.itemLayout);
            }
        }
        return convertView;
    }

    public class TrackListHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
    }
}
