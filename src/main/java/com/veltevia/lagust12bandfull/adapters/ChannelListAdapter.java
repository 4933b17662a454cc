/*
 * Lists download entries with banner rows mixed in, and the prefix of each entry's title decides
 * which screen a tap opens. The constructor pads a private copy of the list with a null after
 * source indexes 3, 17 and 25. getCount, getItemViewType and getView read only that copy. A row
 * shows the entry's URL and download path. A tap builds a two-element key of URL and title
 * remainder, then passes an intent for AlbumShowListActivity or ActivityMp3Channel to
 * MainActivity.bannerAdManager.showInterstitial; banner rows use showSmartBanner.
 */
package com.veltevia.lagust12bandfull.adapters;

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

import com.veltevia.lagust12bandfull.activities.ActivityMp3Channel;
import com.veltevia.lagust12bandfull.activities.AlbumShowListActivity;
import com.veltevia.lagust12bandfull.activities.MainActivity;
import com.veltevia.lagust12bandfull.model.DownloadItem;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends ArrayAdapter<DownloadItem> {
    private Context context;
    private int resource;

    private Typeface typeface;
    /**
     * Reassigned on each row bind; the tap handler looks entries up by position instead.
     */
    private DownloadItem currentItem;
    /**
     * Padded copy that drives the row count; for 10 entries it holds 11, with one null at position
     * 4.
     */
    private List<DownloadItem> items= new ArrayList<>();
    private k fragmentManager;

    public ChannelListAdapter(Context context, int resource, List<DownloadItem> downloadList, k fragmentManager) {
        super(context, resource, downloadList);
        this.context = context;
        this.resource = resource;
        this.fragmentManager=fragmentManager;
        typeface= Typeface.createFromAsset(context.getAssets(),"fonts/hemi.ttf");
        // null entries mark banner slots
        for(int i=0;i<downloadList.size();i++){
            items.add(downloadList.get(i));
            if(i==3)
                items.add(null);
            else if(i==17)
                items.add(null);
            else if(i==25)
                items.add(null);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null marks a banner slot (type 1); every real entry is type 0.
        return items.get(position)!=null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Keeping two types lets recycled views come back with the layout for their own type.
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int viewType = getItemViewType(position);
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(viewType==0)
                convertView = inflater.inflate(R.layout.lsv_item_model, null);
            else
                convertView = inflater.inflate(R.layout.layout_banner, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();

        // This guards positions past the end of items.
        if(items!=null && position+1 <=items.size()){
            if(viewType==0){
                currentItem = items.get(position);
                if(currentItem!=null) {
                    holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.title.setTypeface(typeface);
                    // The first line shows the URL and the second the download path; the entry's
                    // title is only read when the row is tapped.
                    holder.title.setText(currentItem.getUrl());
                    holder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.category.setTypeface(typeface);
                    holder.category.setText(currentItem.getDownloadPath());

                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            // key[0] is the entry's URL and key[1] the title with its source
                            // prefix removed; both travel as one String array extra named key.
                            String[] key=new String[2];
                            key[0]=items.get(position).getUrl();
                            // Only the first dash-separated token is compared, so SERVER-rock-live
                            // gives SERVER, and the rest keeps its dashes once the prefix is cut.
                            String[] split = items.get(position).getTitle().split("-");
                            // Titles whose first token is neither SERVER nor ARCHIVE match no
                            // branch, and the tap does nothing.
                            if(split[0].equals("SERVER")) {
                                // strip the "SERVER-" prefix
                                String content=items.get(position).getTitle();
                                // The prefix is cut by its length rather than taken from the split
                                // result, so "SERVER-rock" yields "rock".
                                key[1]=content.substring(7,content.length());
                                Intent intent = new Intent(getContext(), AlbumShowListActivity.class);
                                intent.putExtra("key",key);
                                MainActivity.bannerAdManager.showInterstitial(intent);
                            }
                            else if(split[0].equals("ARCHIVE")){
                                // strip the "ARCHIVE-" prefix
                                String content=items.get(position).getTitle();
                                // The 8-character prefix is cut the same way, so "ARCHIVE-jazz"
                                // yields "jazz", and this branch opens ActivityMp3Channel.
                                key[1]=content.substring(8,content.length());
                                Intent intent = new Intent(getContext(), ActivityMp3Channel.class);
                                intent.putExtra("key",key);
                                MainActivity.bannerAdManager.showInterstitial(intent);
                            }
                        }
                    });
                }
            }
            else {
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // These banner rows request a smart banner rather than the standard banner used by
                // the album adapters.
                MainActivity.bannerAdManager.showSmartBanner(holder.container);
            }
        }
        return convertView;
    }

    public class ViewHolder{
        public TextView title,category;
        public RelativeLayout container;
    }
}
