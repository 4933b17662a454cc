/*
 * Lists Song entries with null banner slots spliced into a private copy built in the constructor,
 * using the album-style row layout. A tap on a song row bundles the padded list and tapped
 * position for PlayerActivity and hands the intent to the AdsManager passed in. The row's options
 * button opens a popup whose two entries are reported, with the song, to the listener from
 * setListener. Banner rows pass their container to that AdsManager's showBanner.
 */
package com.veltevia.laguungubandfull.adapters;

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

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguungubandfull.activities.PlayerActivity;
import com.veltevia.laguungubandfull.json.AdsManager;
import com.veltevia.laguungubandfull.model.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackOptionsAdapter extends ArrayAdapter<Song>
{

    private Context context;

    private int layoutResId;

    /**
     * Given by the caller and used for the interstitial on a tap and for the banner in ad rows.
     */
    private AdsManager launcher;

    private Typeface typeface;

    /**
     * Padded list read by getCount, getItemViewType and getView; filled only in the constructor.
     */
    private List<Song> tracks = new ArrayList<Song>();
    /**
     * Overwritten on each bind, which is why the handlers use tracks.get(position).
     */
    private Song currentTrack;

    /**
     * Assigned only by setListener and called with no null check, so it must be set before a popup
     * entry is picked.
     */
    OnOptionClickListener listener;

    public TrackOptionsAdapter(Context context,
                        int layoutResourceId,
                        List<Song> data,
                        AdsManager launcher)
    {
        super(context, layoutResourceId, data);

        this.context = context;
        this.layoutResId = layoutResourceId;
        this.launcher = launcher;

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // a banner slot (null) follows items 3, 17 and 25
        for (int i = 0;i < data.size();i++) {
            // With 4 songs the result is 5 rows and the last row is a banner, because index 3 is
            // the final song.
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

    public void setListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    /**
     * A null slot is type 1 (banner) and a song type 0; both stay below getViewTypeCount, so
     * reused rows keep the right layout.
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
    public View getView(final int position, View v, ViewGroup parent)
    {
        View row = v;

        TrackViewHolder holder = null;

        // Known before inflation so a new row uses lsv_item_album_playlist for songs and
        // layout_banner for slots.
        int type = getItemViewType(position);

        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater)this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (type == 0) row = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            else           row = inflater.inflate(R.layout.layout_banner,   null);

            // The holder travels with the row as its tag; its views are looked up again on every
            // bind.
            holder = new TrackViewHolder();

            row.setTag(holder);

        } else
        {
            holder = (TrackViewHolder)row.getTag();
        }

        // Passes for every position below getCount, since it matches position < size.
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
                            // The padded list is sent as-is, null banner slots included, so it
                            // lines up with the position below. Each Song must be serializable for
                            // the bundle to be written.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable)tracks);
                            Intent intent = new Intent(context, PlayerActivity.class);
                            intent.putExtras(bundle);
                            // Banner slots before the song are counted; song index 4 is sent as
                            // position 5.
                            intent.putExtra("Data_Position",Integer.valueOf(position));
                            // The combined flags start PlayerActivity in a fresh task, finishing
                            // the activities already in it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            launcher.showInterstitial(intent);
                        }
                    });

                    holder.optionsButton = (ImageButton) row.findViewById(R.id.buttonViewOption);

                    // The anonymous listener can only capture a final variable, hence this copy of
                    // the holder.
                    final TrackViewHolder optionsHolder = holder;

                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            PopupMenu popupMenu = new PopupMenu(context, optionsHolder.optionsButton);
                            popupMenu.inflate(R.menu.menu_options_lagu_album);
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId())
                                    {
                                        case R.id.menu1:
                                            // menu1 reports option 1 and menu2 option 2, each with
                                            // the song at the tapped position; other item ids are
                                            // ignored.
                                            listener.onOptionSelected(1, tracks.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onOptionSelected(2, tracks.get(position));
                                            break;
                                    }
                                    // Returning false reports the menu click as not consumed.
                                    return false;
                                }
                            });
                            popupMenu.show();
                        }
                    });

                }
            } else {
                holder.itemLayout = (RelativeLayout) row.findViewById(R.id.rel_item);
                // The banner row's rel_item container is passed to the supplied AdsManager's
                // showBanner.
                launcher.showBanner(holder.itemLayout);
            }
        }

        return row;
    }

    /**
     * Caches a row's views; banner rows only fill itemLayout.
     */
    public class TrackViewHolder
    {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton optionsButton;
    }

    /**
     * Receives popup choices: optionId 1 or 2 and the song at the tapped position.
     */
    public interface OnOptionClickListener {
        void onOptionSelected(int optionId, Song item);
    }
}
