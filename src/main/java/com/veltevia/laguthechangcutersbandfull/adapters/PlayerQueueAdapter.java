/*
 * Shows the player's queue as a ListView with ad banner rows mixed in, in the same way as the
 * album list: the constructor builds a padded copy with a null after source indices 3, 17 and 25.
 * Every count, type and bind reads that copy. Song rows use a typeface loaded from the app's
 * assets. Tapping a row reports action 3 to the registered OnItemActionListener. The options menu
 * reports action 1 or 2, and its second item is hidden unless the isdownloaded boolean resource is
 * true.
 */
package com.veltevia.laguthechangcutersbandfull.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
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
import com.veltevia.laguthechangcutersbandfull.model.Song;
import com.veltevia.laguthechangcutersbandfull.parser.AdManager;
import com.veltevia.laguthechangcutersbandfull.service.ExoPlayerService;

import java.util.ArrayList;
import java.util.List;

public class PlayerQueueAdapter extends ArrayAdapter<Song> {
    private int layoutResource;
    private Context context;
    private Typeface typeface;
    private Song currentTrack;
    private AdManager launcher;
    /**
     * Padded list read by getCount, getItemViewType and getView; the superclass keeps the unpadded
     * input.
     */
    private List<Song> tracks=new ArrayList<Song>();
    OnItemActionListener listener;
    private ExoPlayerService playerService;


    public PlayerQueueAdapter(Context context, int layoutResource, List<Song> objects, ExoPlayerService playerService, AdManager app) {
        super(context, layoutResource, objects);
        this.context = context;
        this.layoutResource = layoutResource;
        this.playerService=playerService;
        this.launcher=app;
        // Loaded once per adapter and applied to both text views of every song row.
        typeface= Typeface.createFromAsset(context.getAssets(),"fonts/hemi.ttf");
        // A null entry marks a banner slot after positions 3, 17 and 25
        for(int i=0;i<objects.size();i++) {
            // Example: 20 songs give 22 slots, with banners at 4 and 19, since index 25 is never
            // reached; 26 or more songs give all three banners at 4, 19 and 28.
            tracks.add(objects.get(i));
            if(i==3)
                tracks.add(null);
            else if(i==17)
                tracks.add(null);
            else if(i==25)
                tracks.add(null);
        }
    }

    /**
     * Must be set before rows are tapped, since row and menu clicks call it directly.
     */
    public void setListener(OnItemActionListener listener){
        this.listener=listener;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null slot is a banner row (type 1); any song is type 0.
        if (tracks.get(position) != null) return 0;
        else
            return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Separate recycle pools per type mean a reused convertView matches the layout of the
        // requested type.
        return 2;
        // NOTE: Identify different views returned for the ListView.

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        final ViewHolder holder;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (type == 0) {

                view = vi.inflate(R.layout.lsv_item_album_playlist, null);
            } else {

                view = vi.inflate(R.layout.layout_banner, null);
            }
            // Fresh holder tagged on the row; its fields are re-read from the view on each bind.
            holder = new ViewHolder();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (tracks != null && (position+1) <= tracks.size()) {


            if (type == 0) {

                // A field, but used only within this bind; the click handlers fetch the song by
                // position instead.
                currentTrack = tracks.get(position);
                if (currentTrack != null) {
                    // Set data
                    holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) view.findViewById(R.id.radio_title);

                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentTrack.getTitle());

                    holder.categoryView = (TextView) view.findViewById(R.id.radio_category);

                    holder.categoryView.setTypeface(typeface);
                    holder.categoryView.setText(currentTrack.getArtist());
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SuppressLint("ResourceType")
                        public void onClick(View v) {
                            // Action 3 marks a plain row tap, distinct from the menu's 1 and 2;
                            // the position is a padded index, so the song fetched here is the one
                            // shown in the row.
                            listener.onTrackAction(3,tracks.get(position));
                        }


                    });

                    holder.optionsButton=(ImageButton) view.findViewById(R.id.buttonViewOption);
                    holder.optionsButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PopupMenu popup= new PopupMenu(context,holder.optionsButton);

                            popup.inflate(R.menu.menu_options_player);
                         // When isdownloaded is false, menu2 is hidden, so only action 1 can be
                         // chosen from this menu.
                         if(!context.getResources().getBoolean(R.bool.isdownloaded)){
                           popup.getMenu().findItem(R.id.menu2).setVisible(false);
                         }
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Returns false after reporting, leaving the click unconsumed;
                                    // unknown items report nothing.
                                    switch(item.getItemId()){
                                        case R.id.menu1:
                                            listener.onTrackAction(1,tracks.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onTrackAction(2,tracks.get(position));
                                            break;
                                        default:
                                            break;
                                    }


                                    return false;
                                }
                            });

                            popup.show();//showing popup menu
                        }
                    });

                }
            } else if (type == 1){
                holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
                // The banner is loaded into the row container each time the banner slot binds.
                launcher.showBanner(holder.itemLayout);

            }
        }


        return view;
    }

    /**
     * Row views, kept as the row's tag for reuse.
     */
    public class ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton optionsButton;

    }

    /**
     * Receives action 1 or 2 from the menu, or 3 from a row tap, with the matching song.
     */
    public interface OnItemActionListener{
        void onTrackAction(int action, Song track);
    }
}
