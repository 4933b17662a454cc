/*
 * Binds song links to a list view, with each link's URL as title and its local path below in the
 * bundled font, and splices smart-banner ad rows between them. The constructor builds a private
 * padded list that getCount, getItemViewType and getView read. Tapping a row reads the link's
 * label, whose text before the first dash picks the next screen, and hands an intent carrying the
 * URL and the label's suffix to the static MainActivity.bannerAd.
 */
package com.veltevia.laguthechangcutersbandfull.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguthechangcutersbandfull.activities.ActivityMp3Channel;
import com.veltevia.laguthechangcutersbandfull.activities.AlbumShowListActivity;
import com.veltevia.laguthechangcutersbandfull.activities.MainActivity;
import com.veltevia.laguthechangcutersbandfull.model.SongLink;

import java.util.ArrayList;
import java.util.List;

public class MainListAdapter extends ArrayAdapter<SongLink> {

    private List<SongLink> items = new ArrayList<>();
    private int layoutResId;
    private Context context;
    private FragmentManager fragmentManager;
    private Typeface typeface;
    /**
     * Reassigned per bind; click handling reads items.get(position), so it is independent of this
     * field.
     */
    private SongLink currentItem;

    public MainListAdapter(Context context, int layoutResId, List<SongLink> items, FragmentManager fragmentManager) {
        super(context, layoutResId, items);
        this.context = context;
        this.layoutResId = layoutResId;
        this.fragmentManager = fragmentManager;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");

        // a null entry marks a banner row
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
            // Nulls are inserted after original indices 3, 17 and 25; 10 links become 11 rows with
            // a banner at position 4.
            if (i == 3) {
                this.items.add(null);
            } else if (i == 17) {
                this.items.add(null);
            } else if (i == 25) {
                this.items.add(null);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are banners (type 1); two view types keep recycled views matched, so the
        // holder cast in getView fits.
        return (items.get(position) != null ? 0 : 1) ;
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

        int rowType = getItemViewType(position);
        MainListViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (rowType == 0) {
                // Link rows use lsv_item_model; the holder is tagged on the new view so a recycled
                // one brings it back.
                convertView = inflater.inflate(R.layout.lsv_item_model, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_banner, null);
            }

            holder = new MainListViewHolder();
            convertView.setTag(holder);
        }
        else {
            holder = (MainListViewHolder) convertView.getTag();
        }

        if (items != null && (position + 1) <= items.size()) {
            if (rowType == 0) {
                currentItem = items.get(position);

                if (currentItem != null) {
                    holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.title.setTypeface(typeface);
                    holder.title.setText(currentItem.getUrl());
                    holder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.category.setTypeface(typeface);
                    holder.category.setText(currentItem.getLocalPath());
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SuppressLint("ResourceType")
                        public void onClick(View v) {
                            // convert_key[0] is the link's URL and convert_key[1] the label text
                            // after its prefix; both go out under the extra "key".
                            String []convert_key = new String[2];
                            convert_key[0] = items.get(position).getUrl();
                            String cek_type_playlist = items.get(position).getLabel();
                            String []cek = cek_type_playlist.split("-");
                            // Only the text before the first dash is compared, so "SERVER-rock"
                            // matches here; labels with any other prefix leave the tap without
                            // effect.
                            if (cek[0].equals("SERVER")) {
                                String str_cek = items.get(position).getLabel();
                                // 7 is the length of "SERVER-", so "SERVER-rock" yields "rock" and
                                // "SERVER-a-b" yields "a-b"; the label must be at least 7
                                // characters long for substring to succeed.
                                convert_key[1] = str_cek.substring(7, str_cek.length());
                                Intent showAlbum = new Intent(getContext(), AlbumShowListActivity.class);
                                showAlbum.putExtra("key", convert_key);
                                MainActivity.bannerAd.showInterstitial(showAlbum);
                            } else if (cek[0].equals("ARCHIVE")) {
                                String str_cek = items.get(position).getLabel();
                                // 8 is the length of "ARCHIVE-", so "ARCHIVE-jazz" yields "jazz"
                                // for ActivityMp3Channel.
                                convert_key[1] = str_cek.substring(8, str_cek.length());
                                Intent showAlbum = new Intent(getContext(), ActivityMp3Channel.class);
                                showAlbum.putExtra("key", convert_key);
                                MainActivity.bannerAd.showInterstitial(showAlbum);
                            }
                        }
                    });
                }
            } else {
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // Banner rows here request a smart banner, not showBanner as in
                // AlbumPlaylistAdapter.
                MainActivity.bannerAd.showSmartBanner(holder.container);
            }
        }
        return convertView;
    }

    public class MainListViewHolder {
        public TextView title;
        public TextView category;
        public RelativeLayout container;
    }
}
