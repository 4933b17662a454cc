/*
 * Backs a player playlist in which a banner row follows the 4th, 18th and 26th songs. The
 * constructor copies the given songs into its own list with null placeholders, and getCount,
 * getItemViewType and getView all read that padded copy. Null rows inflate the banner layout and
 * load an ad through AdManager; the other rows show title and artist in a font loaded once from
 * assets. Taps and menu choices are forwarded to an OnPlayerActionListener with an action code and
 * the row's song, so setListener must be called before the user touches a row.
 */
package com.veltevia.lagutahtabandfull.adapter;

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
import com.veltevia.lagutahtabandfull.model.Song;
import com.veltevia.lagutahtabandfull.service.ExoPlayerService;
import com.veltevia.lagutahtabandfull.parser.AdManager;

import java.util.ArrayList;
import java.util.List;

public class PlayerListAdapter extends ArrayAdapter<Song> {

    OnPlayerActionListener listener;
    private Typeface typeface;
    private int layoutId;
    private Context context;
    private ExoPlayerService playerService;
    private List<Song> tracks = new ArrayList<>();
    private Song currentTrack;
    private AdManager adManager;

    public PlayerListAdapter(Context context, int layoutId, List<Song> tracks, ExoPlayerService playerService, AdManager adManager) {
        super(context, layoutId, tracks);
        this.context = context;
        this.layoutId = layoutId;
        this.playerService = playerService;
        this.adManager = adManager;
        // Loaded once here and reused for both text views in every song row.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");

        // null entries mark banner rows
        for(int i =0; i<tracks.size(); i++){
            // With 30 songs: rows 0-3 are songs 0-3 and row 4 is a banner; songs 4-17 fill rows
            // 5-18 and row 19 is a banner; songs 18-25 fill rows 20-27 and row 28 is a banner; the
            // last four songs end at row 32, giving 33 rows. A list of fewer than 4 songs gets no
            // banner.
            this.tracks.add(tracks.get(i));
            if(i==3)this.tracks.add(null);
            else if(i==17)this.tracks.add(null);
            else if(i==25)this.tracks.add(null);
        }
    }

    public void setListener(OnPlayerActionListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Row count of the padded list, banner rows included.
        return tracks.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a song row and type 1 a banner. Because getViewTypeCount returns 2, ListView
        // only passes back a convertView of the same type, so the holder in its tag matches the
        // inflated layout.
        return tracks.get(position)!=null?0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PlayerListHolder holder;
        int viewType = getItemViewType(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(viewType==0){
                convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            }else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }
            holder = new PlayerListHolder();
            convertView.setTag(holder);
        } else {
            holder = (PlayerListHolder) convertView.getTag();
        }
        // Looks the row up in the padded copy rather than the list given to super, so positions
        // line up with banner slots.
        if (tracks != null && position + 1 <= tracks.size()) {
            if(viewType==0){
                currentTrack = tracks.get(position);
                if (currentTrack != null) {
                    holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.titleView = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentTrack.getTitle());
                    holder.categoryView = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    holder.categoryView.setText(currentTrack.getArtist());
                    holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            // A row tap sends action code 3; the listener is called without a null
                            // check.
                            listener.onPlayerAction(3, tracks.get(position));
                        }
                    });
                    holder.menuButton = (ImageButton) convertView.findViewById(R.id.buttonViewOption);
                    final PlayerListHolder menuHolder = holder;
                    holder.menuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu menu = new PopupMenu(context, menuHolder.menuButton);
                            menu.inflate(R.menu.menu_options_player);
                            // The second menu entry stays visible only when the isdownloaded
                            // resource flag is true.
                            if(!context.getResources().getBoolean(R.bool.isdownloaded)){
                                menu.getMenu().findItem(R.id.menu2).setVisible(false);
                            }

                            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){

                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.menu1:
                                            // Menu entries map to codes 1 and 2. position was
                                            // captured when the row was bound, and the song is
                                            // looked up in the padded list when the entry is
                                            // chosen.
                                            listener.onPlayerAction(1, tracks.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onPlayerAction(2, tracks.get(position));
                                            break;
                                        default:
                                            break;
                                    }
                                    return false;
                                }
                            });
                            menu.show();
                        }
                    });
                }
            }else {
                holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // loadBanner runs on every bind of a banner row, including when a recycled view is
                // reused.
                adManager.loadBanner(holder.rowLayout);
            }
        }
        return convertView;
    }

    public class PlayerListHolder {
        public RelativeLayout rowLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton menuButton;
    }

    public interface OnPlayerActionListener{
        /**
         * Codes sent by this adapter: 1 and 2 from the overflow menu, 3 from a row tap.
         */
        void onPlayerAction(int ACTION_CODE, Song track);
    }
}
