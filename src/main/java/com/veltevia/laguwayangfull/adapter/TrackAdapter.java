/*
 * Lists songs for an AdsManager supplied by the caller, mixing banner ad rows in through a private
 * padded list in which null marks a banner slot. Song rows show title and artist. A tap sends
 * PlayerActivity the whole padded list and the tapped index through the AdsManager's
 * showInterstitial. Banner rows hand their container to the same AdsManager's showSmartBanner.
 */
package com.veltevia.laguwayangfull.adapter;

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
import com.veltevia.laguwayangfull.ads.AdsManager;
import com.veltevia.laguwayangfull.activities.PlayerActivity;
import com.veltevia.laguwayangfull.model.Song;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackAdapter extends ArrayAdapter<Song> {
    private Context context;
    private int layoutRes;
    private List<Song> items = new ArrayList<>();
    private Typeface typeface;
    private Song currentItem;
    /**
     * Every tap intent and banner container from this adapter goes through this AdsManager.
     */
    private AdsManager listener;


    public TrackAdapter(Context mcontext, int mlayoutRes, List<Song> list, AdsManager mlistener) {
        super(mcontext, mlayoutRes, list);
        this.context = mcontext;
        this.layoutRes = mlayoutRes;
        this.listener = mlistener;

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
        // Type 0 is a song row and type 1 a banner (null) row.
        return (items.get(position) != null ? 0 : 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        ViewHolder holder;
        View view = convertView;
        // Inflates only when nothing is recycled; the two view types keep recycled layouts matched
        // to their rows.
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
            // A position past the padded list gets no binding.
            if (position + 1 <= items.size()) {
                if (type == 0) {
                    // Read fresh for each bind; the tap handler uses items.get(position) because
                    // this field is overwritten by later binds.
                    currentItem = items.get(position);
                    if (currentItem != null) {
                        holder.container = (RelativeLayout) view.findViewById(R.id.rel_item);

                        holder.titleView = (TextView) view.findViewById(R.id.radio_title);
                        holder.titleView.setTypeface(typeface);
                        holder.titleView.setText(currentItem.getTitle());


                        holder.categoryView = (TextView) view.findViewById(R.id.radio_category);
                        holder.categoryView.setTypeface(typeface);
                        holder.categoryView.setText(currentItem.getArtist());

                        holder.container.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("ResourceType")
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // Sends the padded list, nulls included, so the receiver indexes
                                // it the same way this adapter does.
                                bundle.putSerializable("Data_Mp3_Track", (Serializable) items);
                                Intent intent = new Intent(context, PlayerActivity.class);
                                intent.putExtras(bundle);
                                // The index counts banner rows: source song 10 goes out as 11.
                                intent.putExtra("Data_Position", (Integer) position);
                                // With NEW_TASK and CLEAR_TASK, the existing task is cleared and
                                // the player starts as its root.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                listener.showInterstitial(intent);
                            }
                        });
                    }
                } else {
                    holder.container = (RelativeLayout) view.findViewById(R.id.rel_item);
                    // Banner rows pass their rel_item container to showSmartBanner on every bind.
                    listener.showSmartBanner(holder.container);
                }
            }
        }
        return view;
    }

    @Override
    public int getCount() {
        // Counts padded rows: 30 songs give 33.
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView categoryView;
        public RelativeLayout container;
    }
}
