/*
 * Lists SongDetails entries as rows whose title is the url and whose subtitle is the path, with
 * null entries in a padded copy standing for ad banner rows. A tap reads the row's lyric field,
 * and its prefix picks which screen opens. The url and the text after the prefix travel as a
 * two-element string array under "key", handed to MainActivity's ad helper. Banner rows are filled
 * with the helper's smart banner.
 */
package com.veltevia.lagusamsonsbandfull.adapters;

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

import com.veltevia.lagusamsonsbandfull.activities.ActivityMp3Channel;
import com.veltevia.lagusamsonsbandfull.activities.AlbumShowListActivity;
import com.veltevia.lagusamsonsbandfull.activities.MainActivity;
import com.veltevia.lagusamsonsbandfull.model.SongDetails;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;
import java.util.List;

public class ServerCategoryAdapter extends ArrayAdapter<SongDetails> {

    private Context context;
    private int resource;
    private k fragmentManager;

    /**
     * Last entry bound. Each getView overwrites it, so the click handler re-reads the entry by
     * position.
     */
    private SongDetails currentItem;
    private List<SongDetails> items = new ArrayList<>();
    private Typeface typeface;

    public class ServerCategoryViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout itemLayout;
    }

    public ServerCategoryAdapter(Context context, int resource, List<SongDetails> list, k frg) {
        // The superclass keeps the original list while getView reads the padded copy, so getCount
        // below reports the padded size.
        super(context, resource, list);
        this.context = context;
        this.resource = resource;
        this.fragmentManager = frg;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // a null entry marks a banner row
        for(int i=0; i < list.size(); i++) {
            this.items.add(list.get(i));
            if (i==3) this.items.add(null);
            if (i==17) this.items.add(null);
            if (i==25) this.items.add(null);
        }

    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returns 0 for an entry and 1 for a banner, so recycled views only return to rows of
        // their own type.
        return (items.get(position)!=null) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ServerCategoryViewHolder itemViewHolder = null;
        int type = getItemViewType(position);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Entries use lsv_item_model and banners use layout_banner.
            if (type==0) view = inflater.inflate(R.layout.lsv_item_model, null);
            else view = inflater.inflate(R.layout.layout_banner, null);

            itemViewHolder = new ServerCategoryViewHolder();

            view.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ServerCategoryViewHolder) view.getTag();
        }

            // Binds only positions within the padded list.
            if (items!=null && position + 1 <= items.size()) {
                if (type==0) {

                    currentItem = items.get(position);

                    if ( currentItem != null) {

                        itemViewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);

                        itemViewHolder.title = (TextView) view.findViewById(R.id.radio_title);
                        itemViewHolder.title.setTypeface(typeface);
                        itemViewHolder.title.setText(currentItem.getUrl());

                        itemViewHolder.category = (TextView) view.findViewById(R.id.radio_category);
                        itemViewHolder.category.setTypeface(typeface);
                        itemViewHolder.category.setText(currentItem.getPath());

                        itemViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SuppressLint("ResourceType")
                            public void onClick(View view) {
                                // key[0] is the url. key[1] is filled by whichever prefix branch
                                // matches and stays null if neither does, but then no intent is
                                // sent.
                                final String[] key = new String[2];
                                key[0] = items.get(position).getUrl();

                                // the value starts with "SERVER-" or "ARCHIVE-"; the rest is passed on
                                String[] content = items.get(position).getLyric().split("-");
                                // Only the first piece of the split is compared, so later hyphens
                                // do not matter: "SERVER-a-b" matches and gives key[1] "a-b". An
                                // empty lyric splits to one empty string and matches neither
                                // branch.
                                if (content[0].equals("SERVER")) {
                                    // 7 is the length of "SERVER-", so the substring starts right
                                    // after the hyphen.
                                    key[1] = items.get(position).getLyric().substring(7, items.get(position).getLyric().length());
                                    Intent intent =
                                            new Intent(getContext(), AlbumShowListActivity.class);
                                    intent.putExtra("key", key);
                                    // The intent goes to the ad helper rather than being started
                                    // here.
                                    MainActivity.adHelper.showInterstitial(intent);
                                }
                                else if (content[0].equals("ARCHIVE")) {
                                    // 8 is the length of "ARCHIVE-". The rest, for example "x"
                                    // from "ARCHIVE-x", goes to the channel screen.
                                    key[1] = items.get(position).getLyric().substring(8, items.get(position).getLyric().length());
                                    Intent intent = new Intent(getContext(), ActivityMp3Channel.class);
                                    intent.putExtra("key", key);
                                    MainActivity.adHelper.showInterstitial(intent);
                                }

                            }
                        });
                    }
                } else {
                    // Banner rows pass rel_item to showSmartBanner on every bind.
                    itemViewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
                    MainActivity.adHelper.showSmartBanner(itemViewHolder.itemLayout);
                }

            }

            return view;
    }

}
