/*
 * Adapts DownloadItem entries to a ListView with banner rows after source indices 3, 17 and 25,
 * and draws its ads from MainActivity.adsHelper. Each item row shows the local path as its title
 * and the thumbnail URL as its subtitle. A tap reads the prefix of the remote URL to choose
 * between AlbumShowListActivity and ActivityMp3Channel, and passes a two-string key array through
 * the ads helper's interstitial.
 */
package com.veltevia.lagutriadbandfull.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.k;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutriadbandfull.activities.ActivityMp3Channel;
import com.veltevia.lagutriadbandfull.activities.AlbumShowListActivity;
import com.veltevia.lagutriadbandfull.activities.MainActivity;
import com.veltevia.lagutriadbandfull.f.DownloadItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends ArrayAdapter<DownloadItem> {

    /**
     * Padded copy that every method here indexes; the list passed to super stays unpadded.
     */
    private List<DownloadItem> items = new ArrayList<>();
    private Context appContext;
    private int layoutResource;
    private DownloadItem currentItem;
    private Typeface typeface;
    private k fragment;

    public CategoryListAdapter(Context context, int resource, List<DownloadItem> objects, k mainFragment) {
        super(context, resource, objects);
        this.appContext = context;
        this.layoutResource = resource;
        this.fragment = mainFragment;
        typeface = Typeface.createFromAsset(this.appContext.getAssets(), "fonts/hemi.ttf");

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
    public int getItemViewType(int position) {
        // 0 marks an item row and 1 a banner; the value selects the layout that getView inflates.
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        int itemType = getItemViewType(position);
        CategoryViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (itemType == 0) {
                convertView = inflater.inflate(R.layout.lsv_item_model, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }
            viewHolder = new CategoryViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }

        if (items != null && position + 1 <= items.size()) {
            if (itemType == 0) {
                // currentItem only tracks the row bound last, so the click handler goes back to
                // items by position.
                currentItem = items.get(position);
                if (currentItem != null) {
                    viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    viewHolder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    viewHolder.title.setTypeface(typeface);
                    viewHolder.title.setText(currentItem.getLocalPath());
                    viewHolder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    viewHolder.category.setTypeface(typeface);
                    viewHolder.category.setText(currentItem.getThumbnailUrl());

                    viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            // Element 0 carries the local path; element 1 is filled below only
                            // when the prefix is recognised.
                            String[] key = {items.get(position).getLocalPath(), null};
                            // Splitting on '-' isolates the prefix: "SERVER-abc" gives "SERVER" as
                            // element 0, and later dashes do not matter because only element 0 is
                            // read.
                            String[] getStringURL=items.get(position).getRemoteUrl().split("-");

                            // key[1] is the remote url without its "SERVER-" / "ARCHIVE-" prefix
                            if(getStringURL[0].equals("SERVER")){
                                // 7 is the length of "SERVER-", so "SERVER-abc" leaves "abc" in
                                // key[1] for AlbumShowListActivity.
                                key[1]=items.get(position).getRemoteUrl().substring(7,items.get(position).getRemoteUrl().length());
                                Intent intentAlbum = new Intent(getContext(), AlbumShowListActivity.class);
                                intentAlbum.putExtra("key", key);
                                MainActivity.adsHelper.showInterstitial(intentAlbum);
                            }else
                            if(getStringURL[0].equals("ARCHIVE")){
                                // 8 is the length of "ARCHIVE-"; the key array goes to
                                // ActivityMp3Channel under the same "key" extra.
                                key[1]=items.get(position).getRemoteUrl().substring(8,items.get(position).getRemoteUrl().length());
                                Intent intentMp3Channel = new Intent(getContext(), ActivityMp3Channel.class);
                                intentMp3Channel.putExtra("key", key);
                                MainActivity.adsHelper.showInterstitial(intentMp3Channel);
                            }
                        }
                    });

                }
            } else {
                viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item);

                // Banner rows get a smart banner from the shared helper.
                MainActivity.adsHelper.showSmartBanner(viewHolder.itemLayout);
            }
        }

        return convertView;
    }


    public class CategoryViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout itemLayout;
    }

}
