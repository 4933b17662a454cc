/*
 * Lists tracks with ad banners mixed in, using the shared MainActivity.bannerAds for both the
 * interstitial and the banners. The constructor copies tracks with a null after input indexes 3,
 * 17 and 25. getView renders nulls as smart banners and tracks as title and artist rows. Tapping a
 * row hands the padded list and the position to PlayerActivity, started in a fresh task.
 */
package com.veltevia.lagusheilaon7bandfull.adapters;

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

import com.veltevia.lagusheilaon7bandfull.activities.MainActivity;
import com.veltevia.lagusheilaon7bandfull.activities.PlayerActivity;
import com.veltevia.lagusheilaon7bandfull.model.Track;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends ArrayAdapter<Track> {

    private Context context;
    private int resource;
    private Track selectedTrack;
    private Typeface typeface;
    private k fragmentManager;
    /**
     * Padded copy; counts, view types and the player's list and position all use it, banners
     * included.
     */
    private List<Track> tracks = new ArrayList<>();

    public TrackListAdapter(Context context, int resource, List<Track> objects, k fragmentManager) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.fragmentManager = fragmentManager;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        // Input index i lands at i plus the earlier nulls: 18 tracks give 20 entries with nulls at
        // 4 and 19.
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

    public class TrackViewHolder {
        public RelativeLayout container;
        public TextView title;
        public TextView category;
    }

    /**
     * Null marks a banner (type 1); getViewTypeCount must keep returning 2.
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

    @Override
    public int getCount() {
        return tracks.size();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final int view_type = getItemViewType(position);
        final TrackViewHolder holder;
        // Recycled views always match this position's type, so the holder in the tag fits the
        // layout.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if ( view_type == 0 ){
                convertView = layoutInflater.inflate(R.layout.lsv_item_model, null);
            }else{
                convertView = layoutInflater.inflate(R.layout.layout_banner, null);
            }
            holder = new TrackViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (TrackViewHolder) convertView.getTag();
        }
        if ( tracks != null && (position + 1 <= tracks.size()) ) {
            if ( view_type == 0 ){
                // Shared field, overwritten by each bind; the click handler reads tracks instead.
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
                            // The cast holds because tracks is always an ArrayList.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) tracks);
                            Intent intent = new Intent(context, PlayerActivity.class);
                            intent.putExtras(bundle);
                            // Index in the padded list: input index 17 is sent as 18, since only
                            // the null at 4 comes before it.
                            intent.putExtra("Data_Position", Integer.valueOf(position));
                            // Clears the current task so the player becomes its root.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Relies on MainActivity.bannerAds being assigned before any tap.
                            MainActivity.bannerAds.showInterstitialThenLaunch(intent);
                        }
                    });
                }
            }else{
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // Banner slots show a smart banner in the layout's rel_item container.
                MainActivity.bannerAds.showSmartBanner(holder.container);
            }
        }
        return convertView;
    }

}
