/*
 * Feeds a ListView of Song rows, splicing in null entries after the 4th, 18th and 26th songs that
 * render as smart banners. Banners and interstitials come from the AdsManager handed to the
 * constructor. getView recycles or inflates the song or banner layout by view type and binds title
 * and artist. A tap packs the whole tracks list and the tapped position into a PlayerActivity
 * intent and passes it to that manager's showInterstitial.
 */
package com.veltevia.laguyovieandnunobandfull.adapters;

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
import com.veltevia.laguyovieandnunobandfull.activities.PlayerActivity;
import com.veltevia.laguyovieandnunobandfull.util.AdsManager;
import com.veltevia.laguyovieandnunobandfull.model.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackPlayerAdapter extends ArrayAdapter<Song> {

    private static final int LAYOUT_BANNER = 1;
    private static final int LAYOUT_BERITA = 0;
    private Context context;
    private int layoutResource;
    private Typeface typeface;
    private Song currentTrack;
    /**
     * Caller-supplied manager; it fills banner rows and receives the player intent.
     */
    private AdsManager playerListener;
    /**
     * Song list with null banner slots; every count, view type and intent in this adapter reads
     * from it.
     */
    private List<Song> tracks = new ArrayList<>();

    public TrackPlayerAdapter(Context context, int layoutResource, List<Song> data, AdsManager dialog) {
        super(context, layoutResource, data);

        this.context = context;
        this.layoutResource = layoutResource;
        this.playerListener = dialog;

        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");

        // null entries mark banner slots
        for (int i = 0; i < data.size(); i++) {
            tracks.add(data.get(i));

            // With 26 songs the nulls sit at positions 4, 19 and 28, the last one closing the
            // list, so the count is 29.
            if (i == 3) {
                tracks.add(null);
            } else if (i == 17) {
                tracks.add(null);
            } else if (i == 25) {
                tracks.add(null);
            }
        }
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (tracks.get(position) != null ? LAYOUT_BERITA : LAYOUT_BANNER);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * ListView recycles only within a view type, so the tag cast below matches the inflated
     * layout.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder finalHolder;
        int type = getItemViewType(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (type == LAYOUT_BERITA) {
                convertView = inflater.inflate(R.layout.lsv_item_model, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }

            finalHolder = new ViewHolder();
            convertView.setTag(finalHolder);

        } else {
            finalHolder = (ViewHolder) convertView.getTag();
        }

        // Bounds guard: position must be below tracks.size().
        if (tracks != null && position + 1 <= tracks.size()) {
            if (type == LAYOUT_BERITA) {
                // Reassigned per bind; the click handler reads tracks and position instead.
                currentTrack = tracks.get(position);

                if (currentTrack != null) {
                    finalHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);

                    finalHolder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    finalHolder.title.setTypeface(typeface);
                    finalHolder.title.setText(currentTrack.getTitle());

                    finalHolder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    finalHolder.category.setTypeface(typeface);
                    finalHolder.category.setText(currentTrack.getArtist());

                    finalHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            Bundle data = new Bundle();
                            // Sends the list with its nulls so Data_Position indexes the same
                            // list; for example, position 5 is source index 4.
                            data.putSerializable("Data_Mp3_Track", (Serializable) tracks);
                            Intent getAct = new Intent(context, PlayerActivity.class);
                            getAct.putExtras(data);
                            getAct.putExtra("Data_Position", Integer.valueOf(position));
                            // NEW_TASK with CLEAR_TASK clears any existing task the player would
                            // join before it starts.
                            getAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The injected manager receives the intent; this adapter never starts
                            // the player itself.
                            playerListener.showInterstitial(getAct);
                        }
                    });
                }
            } else {
                // In layout_banner, rel_item is the container passed to showSmartBanner.
                finalHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);

                playerListener.showSmartBanner(finalHolder.itemLayout);
            }
        }

        return convertView;
    }

    /**
     * A tag holder only; its fields are reassigned on each bind.
     */
    public class ViewHolder {
        public RelativeLayout itemLayout;
        public TextView title;
        public TextView category;
    }
}
