/*
 * Feeds a ListView with the song rows of an album, padded with null entries that become ad banner
 * rows. The constructor builds the padded list once and every override reads it, so positions are
 * padded positions. Tapping a song sends the whole padded list and the tapped position to the
 * player screen through the AdsManager passed in, which also shows the banners. The options button
 * opens a popup whose choices go to a TrackOptionListener.
 */
package com.veltevia.lagusamsonsbandfull.adapters;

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

import com.veltevia.lagusamsonsbandfull.activities.PlayerActivity;
import com.veltevia.lagusamsonsbandfull.json.AdsManager;
import com.veltevia.lagusamsonsbandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumTrackAdapter extends ArrayAdapter<Song> {

    private Context context;
    /**
     * Ad manager supplied by the caller. It shows the interstitial before the player screen and
     * fills the banner rows.
     */
    private AdsManager launcher;
    private int resource;

    /**
     * Last song bound. Each getView call overwrites it, so the handlers read from items by
     * position.
     */
    private Song selected;
    private List<Song> items = new ArrayList<>();
    private Typeface typeface;

    /**
     * Must be set through setOptionListener before a popup item is picked, since the handler calls
     * it without a null check.
     */
    TrackOptionListener optionListener;

    public class AlbumTrackViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout itemLayout;
        public ImageButton optionsButton;
    }

    public AlbumTrackAdapter(Context context, int resource, List<Song> list, AdsManager launcher) {
        super(context, resource, list);
        this.context = context;
        this.resource = resource;
        this.launcher = launcher;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // a null entry marks a banner row
        for(int i=0; i < list.size(); i++) {
            this.items.add(list.get(i));
            if (i==3) this.items.add(null);
            if (i==17) this.items.add(null);
            if (i==25) this.items.add(null);
        }
    }

    public void setOptionListener(TrackOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    @Override
    public int getCount()
    {
        // Counts banner rows too, matching the padded positions used by getItemViewType and
        // getView.
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returns 0 for a song and 1 for a banner. With two view types, the list view only
        // recycles a view into a row of the same type.
        return (items.get(position)!=null) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final AlbumTrackViewHolder itemViewHolder;
        int type = getItemViewType(position);

        // The two types use lsv_item_album_playlist or layout_banner. Recycled views keep their
        // holder in the tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (type==0) view = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            else view = inflater.inflate(R.layout.layout_banner, null);

            itemViewHolder = new AlbumTrackViewHolder();

            view.setTag(itemViewHolder);
        } else {
            itemViewHolder = (AlbumTrackViewHolder) view.getTag();
        }

            // Skips binding for any position past the padded list.
            if (items!=null && position + 1 <= items.size()) {
                if (type==0) {

                    selected = items.get(position);

                    if (selected != null) {
                        itemViewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);

                        itemViewHolder.title = (TextView) view.findViewById(R.id.radio_title);
                        itemViewHolder.title.setTypeface(typeface);
                        itemViewHolder.title.setText(selected.getTitle());

                        itemViewHolder.category = (TextView) view.findViewById(R.id.radio_category);
                        itemViewHolder.category.setTypeface(typeface);
                        // The second line shows the artist rather than a count.
                        itemViewHolder.category.setText(selected.getArtist());

                        itemViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SuppressLint("ResourceType")
                            public void onClick(View view) {
                                Bundle args = new Bundle();
                                // The whole padded list goes to the player, nulls included, and
                                // Data_Position is the padded index. Tapping the fifth song
                                // (source index 4) sends position 5, because the banner null sits
                                // at 4. The cast holds because items is an ArrayList.
                                args.putSerializable("Data_Mp3_Track", (Serializable) items);
                                Intent i = new Intent(context, PlayerActivity.class);
                                i.putExtras(args);
                                i.putExtra("Data_Position", Integer.valueOf(position));
                                // CLEAR_TASK together with NEW_TASK makes the player start in a
                                // task whose existing activities are cleared first.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // The intent goes to the ad manager instead of being started
                                // directly.
                                launcher.showInterstitial(i);
                            }
                        });

                        /*buat popupmenu*/
                        itemViewHolder.optionsButton = (ImageButton) view.findViewById(R.id.buttonViewOption);
                        itemViewHolder.optionsButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {//Creating the instance of PopupMenu
                                PopupMenu popup = new PopupMenu(context, itemViewHolder.optionsButton);

                                //Inflating the Popup using xml file
                                popup.inflate(R.menu.menu_options_lagu_album);

                                //registering popup with OnMenuItemClickListener
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.menu1:
                                                optionListener.onOptionSelected(1, items.get(position));
                                                break;
                                            case R.id.menu2:
                                                optionListener.onOptionSelected(2, items.get(position));
                                                break;

                                            default:
                                                break;
                                        }
                                        // Returning false leaves the click unconsumed from the
                                        // popup's point of view.
                                        return false;
                                    }
                                });

                                popup.show(); //showing popup menu
                            }
                        }); //closing the setOnClickListener method




                    }
                } else {
                    // Banner rows hand their rel_item container to the ad manager's showBanner on
                    // each bind.
                    itemViewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
                    launcher.showBanner(itemViewHolder.itemLayout);
                }

            }

            return view;
    }

    public interface TrackOptionListener {
        void onOptionSelected(int id, Song song);
    }

}
