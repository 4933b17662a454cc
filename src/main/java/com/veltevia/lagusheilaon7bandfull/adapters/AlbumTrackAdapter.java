/*
 * Lists album tracks with ad banners mixed in, launching playback and filling banners through the
 * AdsManager given to the constructor. The constructor copies the tracks with a null after input
 * indexes 3, 17 and 25; nulls render as banner slots and real tracks as title and artist rows.
 * Tapping a row sends the whole padded list and the tapped position to PlayerActivity. The options
 * popup passes menu choices to the AlbumOptionListener, which must be set before a choice is made.
 */
package com.veltevia.lagusheilaon7bandfull.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagusheilaon7bandfull.activities.PlayerActivity;
import com.veltevia.lagusheilaon7bandfull.ads.AdsManager;
import com.veltevia.lagusheilaon7bandfull.model.Track;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumTrackAdapter extends ArrayAdapter<Track> {
    private Context context;
    private int resource;
    private Track selectedTrack;
    private Typeface typeface;
    /**
     * Shows the interstitial before each player launch and fills the banner slots.
     */
    private AdsManager playbackLauncher;
    /**
     * Padded copy read by getCount, getItemViewType and getView; it is also the list the player
     * receives, nulls included.
     */
    private List<Track> tracks = new ArrayList<>();
    AlbumOptionListener optionListener;

    public AlbumTrackAdapter(Context context, int resource, List<Track> objects, AdsManager playbackLauncher) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.playbackLauncher = playbackLauncher;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        // Input index i lands at i plus the nulls added before it: 30 tracks give 33 entries with
        // nulls at 4, 19 and 28, and fewer than 4 tracks give none.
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

    /**
     * Called with 1 for menu1 and 2 for menu2, plus the track of the row whose button was tapped.
     */
    public interface AlbumOptionListener {
        void onOptionSelected(int optionId, Track track);
    }

    public void setOptionListener(AlbumOptionListener listener) {
        this.optionListener = listener;
    }

    public class AlbumTrackViewHolder {
        public RelativeLayout container;
        public TextView title;
        public TextView category;
        public ImageButton optionsButton;
    }

    /**
     * Null marks a banner slot as type 1; getViewTypeCount must stay at 2 to match.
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
        AlbumTrackViewHolder holder;
        // A recycled convertView always matches this position's view type, so its tag is the
        // holder for the right layout.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rv;
            if ( view_type == 0 ){
                rv = layoutInflater.inflate(R.layout.lsv_item_album_playlist, null);
            }else{
                rv = layoutInflater.inflate(R.layout.layout_banner, null);
            }
            holder = new AlbumTrackViewHolder();
            rv.setTag(holder);
            convertView = rv;
        } else {
            holder = (AlbumTrackViewHolder) convertView.getTag();
        }
        // Final copy so the popup can anchor on this row's options button.
        final AlbumTrackViewHolder clickedHolder = holder;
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
                            // The cast holds because tracks is always an ArrayList; the list still
                            // contains the null banner slots.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) tracks);
                            Intent intent = new Intent(context, PlayerActivity.class);
                            intent.putExtras(bundle);
                            // Position indexes the padded list: tapping the fifth input track
                            // sends 5, since the null at 4 comes before it.
                            intent.putExtra("Data_Position", Integer.valueOf(position));
                            // Starts the player in a fresh task, clearing the activities already
                            // in it, so back does not return to this list.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            playbackLauncher.showInterstitialThenLaunch(intent);
                        }
                    });
                    holder.optionsButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            PopupMenu pm = new PopupMenu(context, clickedHolder.optionsButton);
                            pm.inflate(R.menu.menu_options_lagu_album);
                            pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()){
                                        case R.id.menu1:
                                            // Reads the track at click time, using the position
                                            // captured when the row was bound.
                                            optionListener.onOptionSelected(1, tracks.get(position));
                                            break;
                                        case R.id.menu2:
                                            optionListener.onOptionSelected(2, tracks.get(position));
                                            break;
                                    }
                                    return false;
                                }
                            });
                            pm.show();
                        }
                    });
                }
            }else{
                // The banner layout reuses the rel_item id for the container handed to the ads
                // manager.
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                playbackLauncher.showBanner(holder.container);
            }
        }
        return convertView;
    }

}
