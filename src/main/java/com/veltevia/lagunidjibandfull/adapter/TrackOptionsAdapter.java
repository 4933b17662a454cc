/*
 * Shows songs with an overflow button on each row, mixed with ad banner rows inserted as null
 * entries after input indices 3, 17 and 25. The constructor pads the list, getItemViewType maps
 * songs to type 0 and placeholders to type 1, and getView binds each row. Tapping a row puts the
 * whole padded list and the tapped position into an intent for PlayerActivity and gives it to the
 * AdsManager from the constructor, which also fills the banner rows. The overflow popup passes its
 * choice to the OptionListener, so setListener must be called first.
 */
package com.veltevia.lagunidjibandfull.adapter;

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

import com.veltevia.lagunidjibandfull.activities.PlayerActivity;
import com.veltevia.lagunidjibandfull.parsing.AdsManager;
import com.veltevia.lagunidjibandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackOptionsAdapter extends ArrayAdapter<Song> {
	
	private Context context;
	private int layoutResId;
    private Song currentTrack;
    /**
     * Caller's ad helper, used for banner rows and for the player launch.
     */
    private AdsManager host;
    /**
     * Padded list; the positions used by getView, the click extras and the popup all index it.
     */
    private List<Song> tracks = new ArrayList<>();
    private Typeface typeface;

    public interface OptionListener {
        /**
         * which is 1 or 2 for the popup's first or second item; the Song is the entry of the
         * tapped row.
         */
        void onOptionSelected(int which, Song position);
    }
    /**
     * onMenuItemClick calls it directly, so setListener has to run before any popup choice.
     */
    OptionListener listener;

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    public TrackOptionsAdapter(Context context, int layoutResId, List<Song> tracks, AdsManager host) {

        super(context, layoutResId, tracks);
        this.context = context;
        this.layoutResId = layoutResId;
        this.host = host;

        // Created once per adapter and set on both text views of each song row.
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
        // Type 0 is a song and type 1 a banner; getViewTypeCount returns 2 to match, so a recycled
        // convertView always has the right layout.
        return ((tracks.get(position) != null) ? 0 : 1);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        TrackOptionsViewHolder viewHolder;
		
		if (convertView == null ){

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch(type) {
                case 0:
                    convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.layout_banner, null);
                    break;
            }
            viewHolder = new TrackOptionsViewHolder();
            convertView.setTag(viewHolder);

		} else {
            viewHolder = (TrackOptionsViewHolder) convertView.getTag();
        }

        // Positions at or past the end come back unbound.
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
                            // The list includes placeholders, so "Data_Position" indexes it as is:
                            // input index 5 goes out as position 6.
                            extras.putSerializable("Data_Mp3_Track", (Serializable) tracks);

                            Intent vIntent = new Intent(context, PlayerActivity.class);
                            vIntent.putExtras(extras);
                            vIntent.putExtra("Data_Position", Integer.valueOf(position));
                            // When the intent is started, these flags clear the existing task so
                            // that PlayerActivity starts as its root.
                            vIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            // Handed to the AdsManager rather than started here.
                            host.showInterstitial(vIntent);
                        }
                    });

                    viewHolder.optionsButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
                    // A final copy lets the anonymous listener reach the button that anchors the
                    // popup.
                    final TrackOptionsViewHolder capturedHolder = viewHolder;
                    viewHolder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(context, capturedHolder.optionsButton);
                            // Only the menu1 and menu2 ids are forwarded to the listener; any
                            // other item is ignored.
                            popup.inflate(R.menu.menu_options_lagu_album);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            listener.onOptionSelected(1, tracks.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onOptionSelected(2, tracks.get(position));
                                            break;
                                    }
                                    // Returning false reports the click as not consumed.
                                    return false;
                                }
                            });
                            popup.show();
                        }
                    });
                }
                break;
            case 1:
                viewHolder.row = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // Banner rows here call showBanner on the AdsManager, where CallbackTrackAdapter
                // calls showSmartBanner.
                host.showBanner(viewHolder.row);
                break;
        }

        return convertView;
	}
	
	public class TrackOptionsViewHolder {
		public RelativeLayout row;
        public TextView title;
        public TextView category;
        public ImageButton optionsButton;
    }

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		// Placeholders count as rows, so 4 songs report 5.
		return tracks.size();
	}
}
