/*
 * Lists SongDownloadInfo entries with null banner slots spliced into a private copy built in the
 * constructor. Each entry row shows its URL and path, but a tap branches on its title. A first
 * "-"-separated part of "SERVER" opens AlbumShowListActivity, and "ARCHIVE" opens
 * ActivityMp3Channel. Either way a two-string "key" extra is sent through
 * MainActivity.adBanner.showInterstitial. Banner rows pass their container to
 * MainActivity.adBanner.showSmartBanner.
 */
package com.veltevia.laguungubandfull.adapters;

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
import com.veltevia.laguungubandfull.activities.ActivityMp3Channel;
import com.veltevia.laguungubandfull.activities.AlbumShowListActivity;
import com.veltevia.laguungubandfull.activities.MainActivity;
import com.veltevia.laguungubandfull.model.SongDownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends ArrayAdapter<SongDownloadInfo>
{

    private Context context;

    private int layoutResId;

    private k fragmentManager;

    private Typeface typeface;

    /**
     * Padded list backing getCount, getItemViewType and getView; null marks a banner slot.
     */
    private List<SongDownloadInfo> items = new ArrayList<SongDownloadInfo>();
    /**
     * Reassigned on each bind; the click handler reads items.get(position) rather than this field.
     */
    private SongDownloadInfo currentChannel;

    public ChannelListAdapter(
            Context context,
            int layoutResourceId,
            List<SongDownloadInfo> data,
            k fm)
    {
        super(context, layoutResourceId, data);

        this.context = context;
        this.layoutResId = layoutResourceId;
        this.fragmentManager = fm;

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // a banner slot (null) follows items 3, 17 and 25
        for (int i = 0;i < data.size();i++) {
            // With 5 entries this gives 6 rows: entries 0–3 at positions 0–3, a banner at 4 and
            // entry 4 at 5.
            items.add(data.get(i));
            if (i == 3) {
                items.add(null);
            } else if (i == 17) {
                items.add(null);
            } else if (i == 25) {
                items.add(null);
            }
        }
    }

    /**
     * A null slot is type 1 (banner) and an entry is type 0, so recycled rows keep the matching
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        // here we have TWO types of items    - item and banner
        return items.get(position) != null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;                             // item and banner
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent)
    {
        View row = v;

        ChannelViewHolder holder = null;

        // The type is needed before inflating, to pick lsv_item_model or layout_banner for a new
        // row.
        int type = getItemViewType(position);

        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater)this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (type == 0) row = inflater.inflate(R.layout.lsv_item_model, null);
            else           row = inflater.inflate(R.layout.layout_banner,   null);

            holder = new ChannelViewHolder();

            row.setTag(holder);

        } else
        {
            holder = (ChannelViewHolder)row.getTag();
        }

        // True for every position below getCount, as position + 1 <= size equals position < size.
        if (items != null && position + 1 <= items.size())
        {

            if (type == 0) {
                currentChannel = items.get(position);
                if (currentChannel != null) {
                    holder.itemLayout = (RelativeLayout) row.findViewById(R.id.rel_item);

                    holder.titleView = (TextView) row.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    // The title line shows the URL and the second line the path, while the tap
                    // handler below works from getTitle.
                    holder.titleView.setText(currentChannel.getUrl());

                    holder.categoryView = (TextView) row.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    holder.categoryView.setText(currentChannel.getPath());
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            // akey[0] carries the URL and akey[1] the title with its prefix
                            // removed.
                            String []akey = new String[2];
                            akey[0] = items.get(position).getUrl();
                            // the title is prefixed with "SERVER-" or "ARCHIVE-"
                            String[] value = items.get(position).getTitle().split("-");
                            // Only the text before the first "-" is compared, so "SERVER-a-b"
                            // still matches; a title with neither prefix does nothing on tap.
                            if(value[0].equals("SERVER")) {
                                String text = items.get(position).getTitle();
                                // Seven characters are dropped, the length of "SERVER-":
                                // "SERVER-abc" gives "abc".
                                akey[1] = text.substring(7, text.length());
                                Intent intent = new Intent(getContext(), AlbumShowListActivity.class);
                                intent.putExtra("key", akey);
                                // The intent is handed to showInterstitial instead of being
                                // started here.
                                MainActivity.adBanner.showInterstitial(intent);
                            }else if(value[0].equals("ARCHIVE")){
                                String text = items.get(position).getTitle();
                                // Eight characters are dropped, the length of "ARCHIVE-":
                                // "ARCHIVE-abc" gives "abc".
                                akey[1] = text.substring(8, text.length());
                                Intent intent = new Intent(getContext(), ActivityMp3Channel.class);
                                intent.putExtra("key", akey);
                                MainActivity.adBanner.showInterstitial(intent);
                            }

                        }
                    });
                }
            } else {
                // The banner row's rel_item container is given to showSmartBanner to hold the ad.
                holder.itemLayout = (RelativeLayout) row.findViewById(R.id.rel_item);
                MainActivity.adBanner.showSmartBanner(holder.itemLayout);
            }
        }

        return row;
    }

    /**
     * Per-row view cache; banner rows only ever fill itemLayout.
     */
    public class ChannelViewHolder
    {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView categoryView;
    }
}
