/*
 * Adapts a list of Song objects to a ListView with banner rows after source indices 3, 17 and 25,
 * and uses the shared MainActivity.adsHelper for ads. Tapping a song builds a PlayerActivity
 * intent carrying the padded list and the tapped position and passes it to the helper's
 * showInterstitial; banner rows get the helper's smart banner. The padded list is built once in
 * the constructor and is not replaced.
 */
package com.veltevia.lagutriadbandfull.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.k;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutriadbandfull.activities.MainActivity;
import com.veltevia.lagutriadbandfull.activities.PlayerActivity;
import com.veltevia.lagutriadbandfull.f.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends ArrayAdapter<Song> {

    /**
     * Padded copy; ArrayAdapter's own list, set through super, stays unpadded.
     */
    private List<Song> items = new ArrayList<>();
    private Context context;
    private Song selectedItem;
    private k fragment;
    private Typeface typeface;
    private int layoutResource;

    public TrackListAdapter(Context context, int resource, List<Song> objects, k mainFragment) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResource = resource;
        this.fragment = mainFragment;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");

        // a null entry marks a banner slot
        for (int i = 0; i < objects.size(); i++) {
            items.add(objects.get(i));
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
    public int getCount() {
        // Size of the padded list, so banner slots count as rows.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null ? 0 : 1;
    }


    @Override
    public int getViewTypeCount() {
        // Matches the two values from getItemViewType so recycled views keep the right layout and
        // tag type.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int itemType = getItemViewType(position);
        TrackViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (itemType == 0) {
                convertView = inflater.inflate(R.layout.lsv_item_model, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }
            viewHolder = new TrackViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TrackViewHolder) convertView.getTag();
        }

        if (items != null && position + 1 <= items.size()) {
            if (itemType == 0) {
                // selectedItem only reflects the row bound last, so the click handler reads items
                // by position.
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
                            // Sends the padded list with its null slots, so Data_Position indexes
                            // the same list the player receives.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) items);
                            Intent intent = new Intent(context, PlayerActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("Data_Position", Integer.valueOf(position));
                            // NEW_TASK with CLEAR_TASK replaces the current task and leaves
                            // PlayerActivity as its root.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            MainActivity.adsHelper.showInterstitial(intent);
                        }

                    });
                }
            } else {
                viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // Banner rows receive the smart banner from the shared helper.
                MainActivity.adsHelper.showSmartBanner(viewHolder.itemLayout);
            }
        }

        return convertView;
    }


    public class TrackViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout itemLayout;
    }

}
