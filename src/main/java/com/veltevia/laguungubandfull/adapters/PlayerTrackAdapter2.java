/*
 * Backs a player's song list with banner ad rows mixed in. The constructor copies the songs into a
 * private list with null markers, and the count and view types come from that list. Positions seen
 * by getView and by the listeners are therefore padded positions. Song rows show title and artist
 * in a font loaded from assets. Taps and popup menu choices reach an OnOptionSelectedListener as
 * an action code plus the song, and the AdsManager fills the banner rows.
 */
package com.veltevia.laguungubandfull.adapters;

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
import com.veltevia.laguungubandfull.model.Song;
import com.veltevia.laguungubandfull.json.AdsManager;
import com.veltevia.laguungubandfull.service.ExoPlayerService;

import java.util.ArrayList;
import java.util.List;

public class PlayerTrackAdapter2 extends ArrayAdapter<Song> {



    /**
     * Action codes sent: 3 for a tap on the row, 1 and 2 for the first and second popup menu
     * entries.
     */
    public interface OnOptionSelectedListener {
        void onOptionSelected(int action, Song file);

    }

    /**
     * This holds the padded list with null banner markers, and the row count is taken from it.
     */
    private List<Song> items = new ArrayList<>();

    private Context context;
    private int layoutRes;
    private AdsManager callback;
    private Song selected;

    private ExoPlayerService player;
    private Typeface typeface;


    OnOptionSelectedListener listener;

    /**
     * Must be set before any song row or menu entry is tapped, because the click handlers call the
     * listener without a null check.
     */
    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }


    public PlayerTrackAdapter2(Context context, int layoutResource, List<Song> files, ExoPlayerService player,
                               AdsManager callback) {
        super(context, layoutResource, files);
        this.context = context;
        layoutRes = layoutResource;
        this.player = player;
        this.callback = callback;

        // Loaded once here and applied to the title and artist of every song row.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");

        // null entries mark the banner rows
        for (int i = 0; i < files.size(); i++) {
            items.add(files.get(i));
            if (i == 3)
                items.add(null);
            else if (i == 17)
                items.add(null);
            else if (i == 25)
                items.add(null);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a song and type 1 a banner marker. Together with getViewTypeCount returning 2,
        // this keeps a recycled banner view from being handed to a song row, and the reverse.
        return items.get(position) != null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        int viewType = getItemViewType(position);

        final ViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Song rows and banner rows inflate different layouts. The holder is stored as the
            // view's tag, but its fields are looked up again on every bind, not only when the view
            // is created.
            convertView = viewType == 0 ? inflater.inflate(R.layout.lsv_item_album_playlist, null) : inflater.inflate(R.layout.layout_banner, null);

            holder = new ViewHolder();
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The row and menu handlers capture this padded position and look the song up again
        // through items when tapped.
        if (items != null && (position + 1) <= items.size()) {
            if (viewType == 0) {
                selected = items.get(position);
                if (selected != null) {

                    holder.itemLayout = convertView.findViewById(R.id.rel_item);
                    holder.titleView = convertView.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(selected.getTitle());

                    holder.categoryView = convertView.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    holder.categoryView.setText(selected.getArtist());


                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View view) {

                            listener.onOptionSelected(3, items.get(position));

                        }
                    });

                    holder.optionButton = convertView.findViewById(R.id.buttonViewOption);

                    final ViewHolder finalHolder = holder;
                    holder.optionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(context, finalHolder.optionButton);

                            popup.inflate(R.menu.menu_options_player);
                            // The second menu entry is hidden when the isdownloaded boolean
                            // resource is false, so action 2 cannot be sent from here in that
                            // case.
                            if (!context.getResources().getBoolean(R.bool.isdownloaded))
                                popup.getMenu().findItem(R.id.menu2).setVisible(false);

                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {

                                    switch (item.getItemId()) {

                                        case R.id.menu1:
                                            listener.onOptionSelected(1, items.get(position));
                                            break;
                                        case R.id.menu2:
                                            listener.onOptionSelected(2, items.get(position));
                                            break;

                                    }
                                    // Returning false reports the click as not consumed, after the
                                    // listener has already been called.
                                    return false;
                                }
                            });

                            popup.show();
                        }
                    });

                }
            } else {
                // The banner layout also has a rel_item container, and the ad manager fills it on
                // every bind.
                holder.itemLayout = convertView.findViewById(R.id.rel_item);
                callback.showBanner(holder.itemLayout);
            }

        }


        return convertView;
    }


    /**
     * Carries a row's views between binds; for banner rows only itemLayout is set.
     */
    public class ViewHolder {

        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
        public ImageButton optionButton;

    }
}
