/*
 * Adapts a list of Song objects to a ListView with banner rows after source indices 3, 17 and 25,
 * and uses an AdManager supplied by the caller for every ad. Song rows use the
 * lsv_item_album_playlist layout. Tapping a row opens PlayerActivity with the padded song list and
 * the tapped position through the AdManager's interstitial, and the option button opens a popup
 * whose choice goes to the OnTrackOptionListener. Banner rows go to the AdManager's showBanner.
 * The padded list is built once in the constructor and stays fixed.
 */
package com.veltevia.lagutriadbandfull.adapters;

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
import com.veltevia.lagutriadbandfull.activities.PlayerActivity;
import com.veltevia.lagutriadbandfull.helper.AdManager;
import com.veltevia.lagutriadbandfull.f.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackTrackMenuAdapter extends ArrayAdapter<Song> {

    /**
     * Padded copy built in the constructor; the list passed to super has no null slots.
     */
    private List<Song> items = new ArrayList<>();
    private Context context;
    private Song selectedItem;
    private Typeface typeface;
    private int layoutResource;
    private AdManager callback;
    /**
     * The popup handler calls this without a null check, so setOptionListener must run before any
     * menu choice is made.
     */
    OnTrackOptionListener optionListener;

    public void setOptionListener(final OnTrackOptionListener listener) {
        this.optionListener = listener;
    }

    public interface OnTrackOptionListener {
        void onOptionSelected(final int menuType, final Song song);
    }

    public CallbackTrackMenuAdapter(Context context, final int layoutResource, final List<Song> recordArray, AdManager callback) {
        super(context, layoutResource, recordArray);
        this.context = context;
        this.layoutResource = layoutResource;
        this.callback = callback;
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");
        // a null entry marks a banner slot
        for (int i = 0; i < recordArray.size(); i++) {
            items.add(recordArray.get(i));
            if (i == 3) {
                items.add(null);
            }else if(i==17){
                items.add(null);
            }else if(i==25){
                items.add(null);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a song row and 1 a banner; getViewTypeCount must stay at 2 to match.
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

    public class CallbackTrackMenuViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout itemLayout;
        public ImageButton optionButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int itemType = getItemViewType(position);
        CallbackTrackMenuViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (itemType == 0) {
                convertView = inflater.inflate(R.layout.lsv_item_album_playlist, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }
            // The holder only serves as a tag; its views are looked up again on each bind.
            viewHolder = new CallbackTrackMenuViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CallbackTrackMenuViewHolder) convertView.getTag();
        }

        if (items != null && position + 1 <= items.size()) {
            if (itemType == 0) {
                selectedItem = items.get(position);
                if (selectedItem != null) {
                    viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    viewHolder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    viewHolder.title.setTypeface(typeface);
                    viewHolder.title.setText(selectedItem.getTitle());
                    viewHolder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    viewHolder.category.setTypeface(typeface);
                    viewHolder.category.setText(selectedItem.getArtist());
                    viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // Sends the padded list, nulls included, together with Data_Position
                            // so the position indexes the same list. The cast works because the
                            // list is an ArrayList, which is Serializable, but each Song must also
                            // be Serializable for the Bundle to be written.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) items);
                            Intent intent = new Intent(context, PlayerActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("Data_Position", Integer.valueOf(position));
                            // CLEAR_TASK with NEW_TASK clears the existing task, so PlayerActivity
                            // becomes its root.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            callback.showInterstitial(intent);
                        }
                    });

                    viewHolder.optionButton =  (ImageButton) convertView.findViewById(R.id.buttonViewOption);
                    // Taken from this bind's holder so the popup anchors to this row's option
                    // button.
                    final CallbackTrackMenuViewHolder holderRef = viewHolder;
                    viewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(context,holderRef.optionButton);
                            // Uses the song-specific options menu; menu1 reports type 1 and menu2
                            // type 2, each with the song at this padded position.
                            popup.inflate(R.menu.menu_options_lagu_album);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()){
                                        case R.id.menu1:{
                                            optionListener.onOptionSelected(1, items.get(position));
                                        }
                                        break;
                                        case R.id.menu2:{
                                            optionListener.onOptionSelected(2, items.get(position));
                                        }
                                        break;

                                    }
                                    // Returning false does not mark the menu click as consumed.
                                    return false;
                                }
                            });
                            popup.show();
                        }
                    });
                }
            } else {
                viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // Banner rows here use showBanner, not the smart banner that CallbackTrackAdapter
                // uses.
                callback.showBanner(viewHolder.itemLayout);
            }
        }

        return convertView;
    }
}
