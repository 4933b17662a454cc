/*
 * Lists tracks with ad banners mixed in and opens the player on tap, with no options menu. The
 * constructor copies tracks with a null after input indexes 3, 17 and 25; nulls render as smart
 * banners. Tapping a row passes the padded list and the position to PlayerActivity through the
 * given AdsManager, which also fills the banner slots.
 */
package com.veltevia.lagusheilaon7bandfull.adapters;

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

import com.veltevia.lagusheilaon7bandfull.activities.PlayerActivity;
import com.veltevia.lagusheilaon7bandfull.ads.AdsManager;
import com.veltevia.lagusheilaon7bandfull.model.Track;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackCallbackAdapter extends ArrayAdapter<Track> {

    private Context context;
    private int resource;
    private Track selectedTrack;
    private Typeface typeface;
    /**
     * Used both for the interstitial before playback and for the smart banners.
     */
    private AdsManager playbackLauncher;
    /**
     * Padded copy; all adapter positions, and the list sent to the player, include its null banner
     * slots.
     */
    private List<Track> tracks = new ArrayList<>();

    public TrackCallbackAdapter(Context context, int resource, List<Track> objects, AdsManager playbackLauncher) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.playbackLauncher = playbackLauncher;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        // Input index i lands at i plus the nulls before it: 26 tracks give 29 entries with nulls
        // at 4, 19 and 28.
        for ( int i = 0; i < objects.size(); i++ ){
            this.tracks.add(objects.get(i));
            if ( i == 3 ){
                tracks.add(null);
            }else if ( i == 17 ){
                tracks.add(null);
            }else if ( i == 25 ){
                tracks.add(null);
            }
        }
    }

    public class TrackCallbackViewHolder {
        public RelativeLayout container;
        public TextView title;
        public TextView category;
    }

    /**
     * Type 1 means a banner slot; keep this in step with getViewTypeCount.
     */
    public int getItemViewType(final int position) {
        if ( tracks.get(position) != null ){
            return 0;
        }else{
            return 1;
        }
    }

    public int getViewTypeCount() {
        return 2;
    }

    public int getCount() {
        return tracks.size();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final int view_type = getItemViewType(position);
        final TrackCallbackViewHolder holder;
        // A reused convertView always has this position's type, so its tag is the right holder.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if ( view_type == 0 ){
                convertView = layoutInflater.inflate(R.layout.lsv_item_model, null);
            }else{
                convertView = layoutInflater.inflate(R.layout.layout_banner, null);
            }
            holder = new TrackCallbackViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (TrackCallbackViewHolder) convertView.getTag();
        }
        if ( tracks != null && (position + 1 <= tracks.size()) ) {
            if ( view_type == 0 ){
                selectedTrack = tracks.get(position);
                if ( selectedTrack != null ){
                    holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.title.setTypeface(typeface);
                    holder.title.setText(selectedTrack.getTitle());
                    holder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.category.setTypeface(typeface);
                    holder.category.setText(selectedTrack.getArtist());
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SuppressLint("ResourceType")
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The cast holds because tracks is always an ArrayList; the player
                            // gets nulls at the banner positions too.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) tracks);
                            Intent intent = new Intent(context, PlayerActivity.class);
                            intent.putExtras(bundle);
                            // Padded index: the fifth input track is sent as 5, after the banner
                            // null at 4.
                            intent.putExtra("Data_Position", Integer.valueOf(position));
                            // The player opens in a fresh task, clearing the activities already in
                            // it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            playbackLauncher.showInterstitialThenLaunch(intent);
                        }
                    });
                }
            }else{
                // The smart banner variant fills the rel_item container of the banner layout.
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                playbackLauncher.showSmartBanner(holder.container);
            }
        }
        return convertView;
    }

}
