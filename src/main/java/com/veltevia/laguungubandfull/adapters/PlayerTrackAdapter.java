/*
 * Lists Song entries with null banner slots spliced into a private copy built once in the
 * constructor. Song rows show the title and artist. A tap bundles the whole padded list with the
 * tapped position and hands an intent for PlayerActivity to the shared
 * MainActivity.adBanner.showInterstitial. Banner rows pass their container to
 * MainActivity.adBanner.showSmartBanner.
 */
package com.veltevia.laguungubandfull.adapters;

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

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguungubandfull.activities.MainActivity;
import com.veltevia.laguungubandfull.activities.PlayerActivity;
import com.veltevia.laguungubandfull.model.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayerTrackAdapter extends ArrayAdapter<Song>
{

    private Context context;

    private int layoutResId;

    private k fragmentManager;

    private Typeface typeface;

    /**
     * Padded list used for the row count, view types and binding; null entries are banner slots.
     */
    private List<Song> tracks = new ArrayList<Song>();
    /**
     * Replaced on each bind of a song row; taps rely on tracks and the captured position instead.
     */
    private Song currentTrack;

    public PlayerTrackAdapter(Context context,
                        int layoutResourceId,
                        List<Song> data,
                        k fm)
    {
        super(context, layoutResourceId, data);

        this.context = context;
        this.layoutResId = layoutResourceId;
        this.fragmentManager = fm;

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // a banner slot (null) follows items 3, 17 and 25
        for (int i = 0;i < data.size();i++) {
            // With 30 songs there are 33 rows: banners at positions 4, 19 and 28, and the last
            // song at 32.
            tracks.add(data.get(i));
            if (i == 3) {
                tracks.add(null);
            } else if (i == 17) {
                tracks.add(null);
            } else if (i == 25) {
                tracks.add(null);
            }
        }
    }

    /**
     * Type 0 is a song and type 1 a banner, so the list view only reuses a row for a slot of the
     * same kind.
     */
    @Override
    public int getItemViewType(int position) {
        // here we have TWO types of items    - item and banner
        return tracks.get(position) != null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;                             // item and banner
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent)
    {
        View row = v;

        TrackViewHolder holder = null;

        // Read before inflating so a new row is built from the layout that matches its slot.
        int type = getItemViewType(position);

        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater)this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (type == 0) row = inflater.inflate(R.layout.lsv_item_model, null);
            else           row = inflater.inflate(R.layout.layout_banner,   null);

            // Tagging the row with its holder lets a reused row find it again; the views are still
            // looked up on each bind.
            holder = new TrackViewHolder();

            row.setTag(holder);

        } else
        {
            holder = (TrackViewHolder)row.getTag();
        }

        // Holds for any position below getCount, being the same test as position < size.
        if (tracks != null && position + 1 <= tracks.size())
        {

            if (type == 0) {
                currentTrack = tracks.get(position);
                if (currentTrack != null) {
                    holder.itemLayout = (RelativeLayout) row.findViewById(R.id.rel_item);

                    holder.titleView = (TextView) row.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentTrack.getTitle());

                    holder.categoryView = (TextView) row.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    holder.categoryView.setText(currentTrack.getArtist());
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The list sent keeps the null banner slots, so the index below points
                            // into the same sequence. Each Song must be serializable for the
                            // bundle to be written.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable)tracks);
                            Intent intent = new Intent(context, PlayerActivity.class);
                            intent.putExtras(bundle);
                            // Banner slots before the song are counted; a song at index 18 of the
                            // original data is sent as 20.
                            intent.putExtra("Data_Position",Integer.valueOf(position));
                            // With NEW_TASK and CLEAR_TASK, PlayerActivity becomes the root of a
                            // fresh task and the existing activities there are finished.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            MainActivity.adBanner.showInterstitial(intent);
                        }
                    });
                }
            } else {
                holder.itemLayout = (RelativeLayout) row.findViewById(R.id.rel_item);
                // The banner row's rel_item container is what showSmartBanner receives.
                MainActivity.adBanner.showSmartBanner(holder.itemLayout);
            }
        }

        return row;
    }

    /**
     * Caches a row's views; only itemLayout is set on banner rows.
     */
    public class TrackViewHolder
    {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
    }
}
