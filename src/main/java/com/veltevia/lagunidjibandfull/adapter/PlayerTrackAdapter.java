/*
 * Shows songs, title over artist, with banner placeholders (nulls) inserted after input indices 3,
 * 17 and 25. The constructor pads the list, getItemViewType splits songs (type 0) from banners
 * (type 1), and getView inflates and binds each row. Tapping a song puts the whole padded list and
 * the tapped position into an intent for PlayerActivity. That intent goes to the static ad helper
 * on MainActivity, which also supplies the banner rows.
 */
package com.veltevia.lagunidjibandfull.adapter;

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

import com.veltevia.lagunidjibandfull.activities.MainActivity;
import com.veltevia.lagunidjibandfull.activities.PlayerActivity;
import com.veltevia.lagunidjibandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayerTrackAdapter extends ArrayAdapter<Song> {

	private Context context;
	private int layoutResId;
    private Song currentTrack;
    /**
     * Padded list; 26 songs become 29 rows, with nulls at positions 4, 19 and 28.
     */
    private List<Song> tracks = new ArrayList<Song>();
    private k fragmentManager;
    private Typeface typeface;

    public PlayerTrackAdapter(Context context, int layoutResId, List<Song> tracks, k fragmentManager) {

        super(context, layoutResId, tracks);
        this.context = context;
        this.layoutResId = layoutResId;
        this.fragmentManager = fragmentManager;

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // a null entry reserves a row for a banner
        for(int i=0; i < tracks.size(); i++) {
            this.tracks.add(tracks.get(i));
            if (i == 3){
                this.tracks.add(null);
            } else if (i == 17){
                this.tracks.add(null);
            } else if (i == 25){
                this.tracks.add(null);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for a song and 1 for a placeholder, matching the 2 from getViewTypeCount so
        // that recycling never crosses types.
        return ((tracks.get(position) != null) ? 0 : 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        TrackViewHolder viewHolder;

        if (convertView == null ){

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch(type) {
                case 0:
                    convertView = inflater.inflate(R.layout.lsv_item_model, null);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.layout_banner, null);
                    break;
            }
            viewHolder = new TrackViewHolder();
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (TrackViewHolder) convertView.getTag();
        }

        // Positions at or past the end return the inflated view unbound.
        if ((tracks == null) || ((position + 1) > tracks.size()))
            return convertView;

        switch (type)
        {
            case 0:
                currentTrack = tracks.get(position);
                if (currentTrack != null) {
                    viewHolder.row = (RelativeLayout) convertView.findViewById(R.id.rel_item);

                    viewHolder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    viewHolder.title.setTypeface(typeface);
                    viewHolder.title.setText(currentTrack.getTitle());

                    viewHolder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    viewHolder.category.setTypeface(typeface);
                    viewHolder.category.setText(currentTrack.getArtist());

                    viewHolder.row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SuppressLint("ResourceType")
                        public void onClick(View v) {
                            Bundle extras = new Bundle();
                            // The list travels with its placeholders, so "Data_Position" is a
                            // position in it, not an input index: input index 20 sits at position
                            // 22.
                            extras.putSerializable("Data_Mp3_Track", (Serializable) tracks);

                            Intent vIntent = new Intent(context, PlayerActivity.class);
                            vIntent.putExtras(extras);
                            vIntent.putExtra("Data_Position", Integer.valueOf(position));
                            // When the intent is started, CLEAR_TASK with NEW_TASK clears the
                            // existing task first, so the player becomes its root activity.
                            vIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            // Not started here; the static ad helper on MainActivity receives it.
                            MainActivity.bannerAd.showInterstitial(vIntent);
                        }
                    });
                }
                break;
            case 1:
                viewHolder.row = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // Uses the smart banner of MainActivity's shared helper.
                MainActivity.bannerAd.showSmartBanner(viewHolder.row);
                break;
        }

        return convertView;
    }

    public class TrackViewHolder {
        public RelativeLayout row;
        public TextView title;
        public TextView category;
    }

    @Override
    public int getCount() {
        // Placeholders count as rows, so 26 songs give 29.
        return tracks.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
