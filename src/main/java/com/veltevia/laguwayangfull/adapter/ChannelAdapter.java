/*
 * Lists channel entries with banner ad rows mixed in, using a private padded list in which null
 * marks a banner slot. Item rows show the entry's getUrl value as the title and its
 * getDownloadPath value as the subtitle. A tap takes the getLyrics string as a key and strips its
 * source prefix. Depending on that prefix, it sends an intent with a two-string extra to either
 * AlbumShowListActivity or ActivityMp3Channel, handed to MainActivity.banner.showInterstitial.
 * Banner rows go to showSmartBanner.
 */
package com.veltevia.laguwayangfull.adapter;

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
import com.veltevia.laguwayangfull.activities.ActivityMp3Channel;
import com.veltevia.laguwayangfull.activities.AlbumShowListActivity;
import com.veltevia.laguwayangfull.activities.MainActivity;
import com.veltevia.laguwayangfull.model.SongMeta;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends ArrayAdapter<SongMeta> {
    private Context context;
    private int layoutRes;
    private k fragmentManager;
    private List<SongMeta> items = new ArrayList<>();
    private Typeface typeface;
    private SongMeta currentItem;


    public ChannelAdapter(Context mcontext, int mlayoutRes, List<SongMeta> list, k manager) {
        super(mcontext, mlayoutRes, list);
        this.context = mcontext;
        this.layoutRes = mlayoutRes;
        this.fragmentManager = manager;

        // The font comes from assets once per adapter and is set on both text views.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hemi.ttf");

        // null entries mark the rows where a banner is shown
        for (int i = 0; i < list.size(); i++) {
            items.add(list.get(i));
            if (i == 3) {
                items.add(null);
            } else if (i == 17) {
                items.add(null);

            } else if (i == 25) {
                items.add(null);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // 0 marks an entry row and 1 a banner row.
        return (items.get(position) != null ? 0 : 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        ViewHolder holder;
        View view = convertView;
        // New views are inflated only when no recycled view exists; the two declared view types
        // keep recycled layouts matched to the row type.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (type == 0) {
                view = inflater.inflate(R.layout.lsv_item_model, null);
            } else {
                view = inflater.inflate(R.layout.layout_banner, null);
            }

            holder = new ViewHolder();
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (items != null) {
            // Rows past the padded list's end are returned without binding.
            if (position + 1 <= items.size()) {
                if (type == 0) {
                    currentItem = items.get(position);
                    if (currentItem != null) {
                        // Views are found again on each bind, so a recycled row is always rebound
                        // to its own children.
                        holder.container = (RelativeLayout) view.findViewById(R.id.rel_item);

                        holder.titleView = (TextView) view.findViewById(R.id.radio_title);
                        holder.titleView.setTypeface(typeface);
                        holder.titleView.setText(currentItem.getUrl());

                        holder.categoryView = (TextView) view.findViewById(R.id.radio_category);
                        holder.categoryView.setTypeface(typeface);
                        holder.categoryView.setText(currentItem.getDownloadPath());

                        holder.container.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("ResourceType")
                            @Override
                            public void onClick(View v) {
                                // Element 0 holds the entry's URL and element 1 its key; both
                                // travel together as the "key" extra.
                                String[] setContentKey = {items.get(position).getUrl(),items.get(position).getLyrics()};
                                // the key is "<SOURCE>-<id>"; the prefix picks the screen to open
                                String[] isContentKey = setContentKey[1].split("-");
                                // A "SERVER" prefix drops the first 7 characters, the prefix and
                                // its dash: "SERVER-42" becomes "42", and AlbumShowListActivity
                                // gets the array.
                                if(isContentKey[0].equals("SERVER")){
                                    String getFeedKey = setContentKey[1];
                                    setContentKey[1] = getFeedKey.substring(7,getFeedKey.length());
                                    Intent intent = new Intent(getContext(), AlbumShowListActivity.class);
                                    intent.putExtra("key", setContentKey);
                                    MainActivity.banner.showInterstitial(intent);
                                }else if (isContentKey[0].equals("ARCHIVE")){
                                    String getFeedKey = setContentKey[1];
                                    setContentKey[1] = getFeedKey.substring(8,getFeedKey.length());
                                    Intent intent = new Intent(getContext(), ActivityMp3Channel.class);
                                    intent.putExtra("key", setContentKey);
                                    MainActivity.banner.showInterstitial(intent);
                                }
                            }
                        });
                    }
                } else {
                    // Banner rows hand their rel_item container to showSmartBanner on every bind.
                    holder.container = (RelativeLayout) view.findViewById(R.id.rel_item);
                    MainActivity.banner.showSmartBanner(holder.container);
                }
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // Counts the padded list, banner rows included.
        return items.size();
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView categoryView;
        public RelativeLayout container;
    }
}
