/*
 * Lists songs with banner rows mixed in, like the other song lists, but takes its ad manager as a
 * constructor argument instead of using the static one on MainActivity. The constructor builds a
 * padded copy of the songs with a null after source indexes 3, 17 and 25. Only that copy drives
 * the row count, view types and binding. A tap sends the padded list and the tapped position to
 * PlayerActivity through the injected manager's showInterstitial, and banner rows ask it for a
 * smart banner.
 */
package com.veltevia.lagust12bandfull.adapters;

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

import com.veltevia.lagust12bandfull.activities.PlayerActivity;
import com.veltevia.lagust12bandfull.ads.AdManager;
import com.veltevia.lagust12bandfull.model.Song;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackAdapter extends ArrayAdapter<Song> {
    private Context context;
    private int resource;

    /**
     * Injected by the caller; each ad call in this adapter goes through it.
     */
    private AdManager playbackController;
    private Typeface typeface;
    private Song currentItem;
    /**
     * For 19 songs this holds 21 entries, with nulls at positions 4 and 19.
     */
    private List<Song> tracks= new ArrayList<>();

    public TrackAdapter(Context context, int resource, List<Song> mediaList, AdManager playbackController) {
        super(context, resource, mediaList);
        this.context = context;
        this.resource = resource;
        this.playbackController = playbackController;
        typeface= Typeface.createFromAsset(context.getAssets(),"fonts/hemi.ttf");
        // null entries mark banner slots
        for(int i=0;i<mediaList.size();i++){
            tracks.add(mediaList.get(i));
            if(i==3)
                tracks.add(null);
            else if(i==17)
                tracks.add(null);
            else if(i==25)
                tracks.add(null);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is a banner slot (type 1); a song is type 0.
        return tracks.get(position)!=null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the ListView recycle banner and song rows separately.
        return 2;
    }

    @Override
    public int getCount() {
        return tracks.size();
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

        // Positions past the end of tracks skip binding.
        if(tracks!=null && position+1 <=tracks.size()){
            if(viewType==0){
                currentItem = tracks.get(position);
                if(currentItem!=null) {
                    holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                    holder.title = (TextView) convertView.findViewById(R.id.radio_title);
                    holder.title.setTypeface(typeface);
                    holder.title.setText(currentItem.getTitle());
                    holder.category = (TextView) convertView.findViewById(R.id.radio_category);
                    holder.category.setTypeface(typeface);
                    holder.category.setText(currentItem.getArtist());

                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The nulls stay in the serialized list so Data_Position, an index
                            // into the padded list, points at the tapped song in what the player
                            // receives.
                            bundle.putSerializable("Data_Mp3_Track", (Serializable) tracks);
                            Intent intent = new Intent(context, PlayerActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("Data_Position", Integer.valueOf(position));
                            // Clears the current task so the player starts as the root of a new
                            // one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The intent goes to showInterstitial rather than being started
                            // directly.
                            playbackController.showInterstitial(intent);
                        }
                    });
                }
            }
            else {
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                // Banner rows get a smart banner from the injected manager in the rel_item
                // container.
                playbackController.showSmartBanner(holder.container);
            }
        }
        return convertView;
    }

    public class ViewHolder{
        public TextView title,category;
        public RelativeLayout container;
    }
}
