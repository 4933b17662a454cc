/*
 * Adapts a list of Song objects to a ListView and, while the constructor copies the list, inserts
 * banner rows after source indices 3, 17 and 25. The AdManager passed in handles every ad: banner
 * rows go to its showSmartBanner, and tapping a song builds a PlayerActivity intent that goes to
 * its showInterstitial. The padded list is built once and never replaced, so its size and
 * positions stay fixed for the adapter's life.
 */
package com.veltevia.lagutriadbandfull.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutriadbandfull.activities.PlayerActivity;
import com.veltevia.lagutriadbandfull.helper.AdManager;
import com.veltevia.lagutriadbandfull.f.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackTrackAdapter extends ArrayAdapter<Song> {

    private List<Song> items = new ArrayList<>();
    private Context context;
    private Song selectedItem;
    private Typeface typeface;
    private int layoutResource;
    /**
     * Receives every interstitial and banner request from this adapter, so it must be non-null
     * before the first banner row is bound or a song is tapped.
     */
    private AdManager callback;

    public CallbackTrackAdapter(Context context, final int layoutResource, final List<Song> recordArray, AdManager callback) {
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
        // 0 selects the song layout and 1 the banner layout in getView.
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

    public class CallbackTrackViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout itemLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int itemType = getItemViewType(position);
        CallbackTrackViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (itemType == 0) {
                convertView = inflater.inflate(R.layout.lsv_item_model, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }
            viewHolder = new CallbackTrackViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CallbackTrackViewHolder) convertView.getTag();
        }

        if (items != null && position + 1 <= items.size()) {
            if (itemType == 0) {
                // selectedItem only reflects the row bound last, so the click handler reads from
                // items by position.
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
                            // Sends the whole padded list, null banner slots included, so
                            // Data_Position stays a padded index; tapping the fifth song sends
                            // position 5 with a null at position 4.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) items);
                            Intent intent = new Intent(context, PlayerActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("Data_Position", Integer.valueOf(position));
                            // NEW_TASK together with CLEAR_TASK clears the current task, so
                            // PlayerActivity starts as its root.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            callback.showInterstitial(intent);
                        }
                    });
                }
            } else {
                viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // Banner rows get the smart banner variant from the supplied AdManager.
                callback.showSmartBanner(viewHolder.itemLayout);
            }
        }

        return convertView;
    }
}
