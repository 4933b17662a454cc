/*
 * Binds DownloadInfo entries to list rows and pads its own copy with a null after source indices
 * 3, 17 and 25 to make banner slots. Each real row shows the title and download path. A tap splits
 * the artist field into a prefix and a payload and opens one of two activities through
 * MainActivity.adManager. Null slots become banner rows filled by showSmartBanner.
 */
package com.veltevia.lagukangenbandfull.adapter;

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

import com.veltevia.lagukangenbandfull.activities.ActivityMp3Channel;
import com.veltevia.lagukangenbandfull.activities.AlbumShowListActivity;
import com.veltevia.lagukangenbandfull.activities.MainActivity;
import com.veltevia.lagukangenbandfull.model.DownloadInfo;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends ArrayAdapter<DownloadInfo> {
    private Context context;
    private int layoutResId;
    private List<DownloadInfo> items = new ArrayList<>();
    private Typeface typeface;
    private DownloadInfo currentItem;
    private k fragmentManager;

    /**
     * The adapter keeps its own padded copy of the list. The row count comes from that copy, not
     * from the list passed to super.
     */
    public ChannelListAdapter(Context context, int layoutResId, List<DownloadInfo> items, k fragmentManager){
        super(context, layoutResId, items);

        this.context = context;
        this.layoutResId = layoutResId;
        this.fragmentManager = fragmentManager;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // For example, 20 source items become 22 rows with nulls at positions 4 and 19. The third
        // null appears only once there are 26 or more items.
        for (int i=0; i<items.size(); i++) {
            this.items.add(items.get(i));
            if (i == 3)
                this.items.add(null);
            else if (i == 17)
                this.items.add(null);
            else if (i == 25)
                this.items.add(null);
        }
    }

    /**
     * A null slot is a banner (type 1); every other slot is a channel row (type 0).
     */
    @Override
    public int getItemViewType(int position) {
        if ( items.get(position) != null )
            return 0;
        return 1;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because there are two view types, a reused convertView already has the layout that
        // matches type.
        int type = getItemViewType(position);
        View row = convertView;
        ViewHolder view;

        if(row==null)
        {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if ( type == 0 )
                row = inflater.inflate(R.layout.lsv_item_model, null);
            else
                row = inflater.inflate(R.layout.layout_banner, null);

            view = new ViewHolder();
            row.setTag(view);
        }
        else
        {
            view = (ViewHolder)row.getTag();
        }

        // Positions beyond the padded copy are returned without binding.
        if ( items != null && position+1 <= items.size() ){
            if ( type == 0 ) {
                currentItem = items.get(position);

                if ( currentItem == null )
                    return row;

                view.row = (RelativeLayout)row.findViewById(R.id.rel_item);
                view.title = (TextView) row.findViewById(R.id.radio_title);
                view.title.setTypeface(typeface);
                view.title.setText(currentItem.getTitle());
                view.category = (TextView) row.findViewById(R.id.radio_category);
                view.category.setTypeface(typeface);
                // The second line shows the download path, not the artist field that the click
                // handler parses.
                view.category.setText(currentItem.getDownloadPath());

                view.row.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("ResourceType")
                    @Override
                    public void onClick(View v) {
                        // title holds {display title, artist without its prefix} and is sent as
                        // the "key" extra to either target.
                        String[] title = new String[2];
                        title[0] = items.get(position).getTitle();
                        // Only the first segment of the split is tested. The payload is cut from
                        // the full artist string, so "SERVER-a-b" yields "a-b" and not just "a".
                        String[] category = items.get(position).getArtist().split("-");

                        if (category[0].equals("SERVER")) {
                            title[1] = items.get(position).getArtist();
                            // Offset 7 is the length of "SERVER-", e.g. "SERVER-rock" becomes
                            // "rock".
                            title[1] = title[1].substring(7 , title[1].length());
                            Intent intent = new Intent(getContext(), AlbumShowListActivity.class);
                            intent.putExtra("key", title);
                            MainActivity.adManager.launchWithAd(intent);
                        } else if(category[0].equals("ARCHIVE")) {
                            title[1] = items.get(position).getArtist();
                            // Offset 8 skips "ARCHIVE-", e.g. "ARCHIVE-x" becomes "x".
                            title[1] = title[1].substring(8 , title[1].length());
                            Intent intent = new Intent(getContext(), ActivityMp3Channel.class);
                            intent.putExtra("key", title);
                            MainActivity.adManager.launchWithAd(intent);
                        }
                    }
                });
            }else {
                view.row = (RelativeLayout) row.findViewById(R.id.rel_item);
                // Banner rows here use showSmartBanner, with rel_item inside layout_banner as the
                // container.
                MainActivity.adManager.showSmartBanner(view.row);
            }
        }
        return row;
    }

    /**
     * Holder stored in the row tag; its views are looked up again on every bind.
     */
    public class ViewHolder {
        public RelativeLayout row;
        public TextView title;
        public TextView category;
    }
}
