/*
 * Lists downloaded songs with banner ad rows inserted among them. The constructor builds items as
 * the songs plus a null after the songs at input indexes 3, 17 and 25, and every count, type and
 * bind reads items. A null becomes a banner row filled by adsManager, and a song becomes a title
 * and artist row. Tapping a song row sends the full items list and the tapped index toward
 * PlayerActivity through adsManager. Its options menu passes action 1 or 2 with the song to the
 * registered listener.
 */
package com.veltevia.lagugeishabandfull.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.veltevia.lagugeishabandfull.activities.PlayerActivity;
import com.veltevia.lagugeishabandfull.model.Song;
import com.veltevia.lagugeishabandfull.parsing.AdsManager;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadSongAdapter extends ArrayAdapter<Song> {
    /**
     * Display list in which null marks an ad slot. It is separate from the list given to the
     * superclass, and row positions count the slots.
     */
    private List<Song> items = new ArrayList<Song>();
    private Context context;
    private int resourceId;
    private Song currentItem;
    /**
     * Called from the menu handler without a null check, so setListener has to run before the user
     * picks a menu item.
     */
    OnSongActionListener listener;

    private AdsManager adsManager;

    /**
     * Holder kept in the row's tag; bind code refills each field with fresh findViewById results.
     */
    public class ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleText;
        public TextView categoryText;
        public ImageButton optionsButton;
    }

    public DownloadSongAdapter(Context ctx, int textviewid, List<Song> list, AdsManager adsManager) {
        super(ctx, textviewid, list);

        this.context = ctx;
        this.resourceId = textviewid;
        this.adsManager = adsManager;

        // null entries mark the rows that show a banner ad
        for (int i = 0; i < list.size(); i++) {
            items.add(list.get(i));

            // With 20 songs, the nulls go in after song 3 at index 4 and after song 17 at index
            // 19, giving 22 rows. The slot after index 25 only appears when the list has at least
            // 26 songs.
            if (i == 3)
                items.add(null);
            else if (i == 17)
                items.add(null);
            else if (i == 25)
                items.add(null);
        }
    }

    public void setListener(OnSongActionListener listener) {
        this.listener = listener;
    }

    public interface OnSongActionListener {
        void onSongAction(int action, Song item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int i) {
        // A null entry marks an ad slot and yields type 1, and a song yields type 0, matching the
        // two types declared below.
        return items.get(i) != null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder = null;

        // The type decides both the layout inflated for a new row and which binding branch runs,
        // and ListView reuses a view only for rows of the same type.
        int iPosition = getItemViewType(position);

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (iPosition == 0) {
                rowView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            } else {
                rowView = inflater.inflate(R.layout.layout_banner, null);
            }

            holder = new ViewHolder();
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        if (items == null)
            return rowView;

        // Stops a bind for an index at or past the end of items, such as position 22 in a list of
        // 22 rows.
        if (position + 1 > items.size())
            return rowView;

        if (iPosition == 0) {
            // Overwritten on each bind; the handlers index items by position rather than reading
            // this field.
            currentItem = items.get(position);

            if (currentItem != null) {
                holder.itemLayout = (RelativeLayout) rowView.findViewById(R.id.rel_item);
                holder.titleText = (TextView) rowView.findViewById(R.id.radio_title);
                holder.titleText.setText(currentItem.getTitle());
                holder.categoryText = (TextView) rowView.findViewById(R.id.radio_category);
                holder.categoryText.setText(currentItem.getArtist());
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("ResourceType")
                    @Override
                    public void onClick(View v) {
                        final Bundle parameter = new Bundle();
                        // Data_Position counts the null slots too, so it indexes this exact list.
                        // For example, with an ad at index 4, the sixth song shown is sent as
                        // position 5.
                        parameter.putSerializable("Data_Mp3_Track", (Serializable) items);

                        Intent intent = new Intent(context, PlayerActivity.class);
                        intent.putExtras(parameter);
                        intent.putExtra("Data_Position", Integer.valueOf(position));
                        // The player opens as the root of a new task, and the task's current
                        // activities are cleared.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        // Opening is left to adsManager instead of a direct startActivity call.
                        adsManager.showInterstitialThenOpen(intent);
                    }
                });

                final ViewHolder finalHolder = holder;
                holder.optionsButton = (ImageButton) rowView.findViewById(R.id.buttonViewOption);

                holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        PopupMenu popupMenu = new PopupMenu(context, finalHolder.optionsButton);

                        // The menu comes from menu_options_lagu_download; its menu1 and menu2 ids
                        // map to actions 1 and 2.
                        popupMenu.inflate(R.menu.menu_options_lagu_download);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu1:
                                        // The position is captured when the row is bound, and each
                                        // bind sets a new listener, so the song reported is the
                                        // one on screen.
                                        listener.onSongAction(1, items.get(position));
                                        break;
                                    case R.id.menu2:
                                        listener.onSongAction(2, items.get(position));
                                        break;
                                }
                                // False leaves the click unconsumed.
                                return false;
                            }
                        });
                        popupMenu.show();
                    }
                });
            }
        } else {
            holder.itemLayout = (RelativeLayout) rowView.findViewById(R.id.rel_item);
            // An ad row's rel_item goes to adsManager on every bind, whether the row is new or
            // reused.
            adsManager.showBanner(holder.itemLayout);
        }

        return rowView;
    }
}
