/*
 * Feeds a list view with playlist rows mixed with ad banner rows. The constructor copies the given
 * playlists through setTracks, which inserts null placeholders after set input indices.
 * getItemViewType maps a null to type 1 and anything else to type 0, and getView inflates and
 * binds the layout for that type. Tapping a playlist row hands an intent for
 * ListAlbumPlaylist_Activity, carrying that playlist, to the static ad helper on MainActivity. The
 * overflow button opens a popup whose two choices go to the OptionListener set through
 * setListener.
 */
package com.veltevia.lagunidjibandfull.adapter;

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

import com.veltevia.lagunidjibandfull.ExtraKeys;
import com.veltevia.lagunidjibandfull.activities.ListAlbumPlaylist_Activity;
import com.veltevia.lagunidjibandfull.activities.MainActivity;
import com.veltevia.lagunidjibandfull.model.Playlist;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumPlaylistAdapter extends ArrayAdapter<Playlist> {
	
	private Context context;
	private int layoutResId;
    /**
     * Overwritten on every bind with the row being drawn, so it only ever holds the most recent
     * one; the click handlers read tracks.get(position) instead.
     */
    private Playlist currentTrack;
    /**
     * Padded copy of the caller's list that getCount, getItemViewType and getView all index; after
     * the first banner, positions here differ from input indices.
     */
    private List<Playlist> tracks = new ArrayList<Playlist>();
    private Typeface typeface;

    /**
     * Receives 1 or 2 for the first or second popup menu item, and the playlist of the row whose
     * button was pressed.
     */
    public interface OptionListener {
        void onOptionSelected(int which, Playlist position);
    }
    /**
     * onMenuItemClick calls this directly, so setListener has to run before any popup choice is
     * made.
     */
    OptionListener listener;

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    public AlbumPlaylistAdapter(Context context, int layoutResId, List<Playlist> tracks) {

        super(context, layoutResId, tracks);
        this.context = context;
        this.layoutResId = layoutResId;

        // Loaded once per adapter and applied to both text views of every playlist row.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        setTracks(tracks);

    }

    /**
     * Clears first, so calling it again replaces the padding instead of adding to it. With 30
     * playlists the rows are: inputs 0 to 3, a banner at position 4, inputs 4 to 17 at 5 to 18, a
     * banner at 19, inputs 18 to 25 at 20 to 27, a banner at 28, and inputs 26 to 29 at 29 to 32,
     * for 33 rows in all. With three or fewer playlists no banner row appears.
     */
    public void setTracks(List<Playlist> values) {

        this.tracks.clear();

        // a null entry reserves a row for a banner
        for(int i=0; i < values.size(); i++) {
            this.tracks.add(values.get(i));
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
        // Type 0 is a playlist row and type 1 a banner row. The 2 returned by getViewTypeCount
        // matches these values, so a recycled convertView always already has the layout for its
        // type.
        return ((tracks.get(position) != null) ? 0 : 1);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
        AlbumViewHolder viewHolder;
		
		// A new view gets an empty holder tagged onto it; a recycled view reuses its tag, whose
		// fields are reassigned below on every bind anyway.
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
            viewHolder = new AlbumViewHolder();
            convertView.setTag(viewHolder);

		} else {
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }

        // For a position at or past the end of the padded list, the inflated view is returned
        // without being bound.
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
                    // The count is followed by a fixed word, so a count of 12 displays as "12
                    // Lagu".
                    viewHolder.category.setText(String.valueOf(currentTrack.getCount()) + " Lagu");

                    viewHolder.row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle extras = new Bundle();
                            // The playlist goes under ExtraKeys.contentKey; the cast needs
                            // Playlist to be Serializable at run time, or it throws
                            // ClassCastException.
                            extras.putSerializable(ExtraKeys.contentKey, (Serializable) tracks.get(position));
                            Intent vIntent = new Intent(context, ListAlbumPlaylist_Activity.class);
                            vIntent.putExtras(extras);
                            // The intent is handed to the static ad helper held on MainActivity
                            // rather than started here.
                            MainActivity.bannerAd.showInterstitial(vIntent);
                        }
                    });

                    viewHolder.optionsButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
                    // The anonymous listener can only capture a final variable; the popup anchors
                    // to this holder's options button.
                    final AlbumViewHolder capturedHolder = viewHolder;
                    viewHolder.optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(context, capturedHolder.optionsButton);
                            popup.inflate(R.menu.menu_options);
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
                                    // Returning false reports the menu click as not consumed.
                                    return false;
                                }
                            });
                            popup.show();
                        }
                    });
                }
                break;
            case 1:
                // Banner rows only look up their container and pass it to
                // MainActivity.bannerAd.showBanner.
                viewHolder.row = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                MainActivity.bannerAd.showBanner(viewHolder.row);
                break;
        }

        return convertView;
	}
	
	public class AlbumViewHolder {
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
		// Counts the padded list, so banner placeholders are rows too: 30 playlists give 33.
		return tracks.size();
	}
}
