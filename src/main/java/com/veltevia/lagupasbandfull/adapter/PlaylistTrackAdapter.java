/*
 * Shows Song items as list rows with banner rows at set positions, and opens the player when a
 * song row is tapped. The constructor copies the songs into its own list and puts a null after
 * input indexes 3, 17 and 25. getItemViewType uses that null to choose the song or banner layout.
 * A tap puts the whole padded list and the tapped position into an intent for PlayerActivity and
 * passes it to the injected AdManager's showInterstitial. Banner rows get a smart banner from that
 * same AdManager, and song rows have no options menu.
 */
package com.veltevia.lagupasbandfull.adapter;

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

import com.veltevia.lagupasbandfull.activities.PlayerActivity;
import com.veltevia.lagupasbandfull.model.Song;
import com.veltevia.lagupasbandfull.parser.AdManager;
import com.veltevia.lagustinkybandfull.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaylistTrackAdapter extends ArrayAdapter<Song>
{

 
   

    /**
     * Padded copy of the constructor's list. The count, the view type and the position sent to the
     * player all refer to it.
     */
    private List<Song> items;
    private Context context;
    private int resourceId;
    private Song currentItem;
    private Typeface typeface;
    /**
     * Supplies the interstitial that receives the player intent and the smart banner for banner
     * rows.
     */
    private AdManager launcher;


	public PlaylistTrackAdapter(Context context, int resourceId, List<Song> items, AdManager launcher) {
		super(context, resourceId, items);
		this.items = new ArrayList<>();
		this.context = context;
		this.resourceId = resourceId;
        this.launcher = launcher;
        // Loaded once and applied to the title and artist text of every song row.
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/hemi.ttf");

        // null entries mark the rows that show a banner
        for(int i = 0; i< items.size();i++){
            this.items.add(items.get(i));


            // For 5 songs the list holds 6, with a banner at position 4 and song 4 at position 5.
            if( i == 3){

                    this.items.add(null);

            }
            else if( i == 17){
                this.items.add(null);
            }
            else if( i == 25){
                this.items.add(null);
            }
        }

	}

    @Override
    public int getItemViewType(int position) {
        // A null entry is a banner row (type 1). getViewTypeCount's two types keep recycled views
        // within one layout.
        if (this.items.get(position) != null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView categoryView;


        public RelativeLayout rowLayout;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder holder = null;


        if (convertView == null) {
            LayoutInflater LIinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The layout follows the row type, so a recycled view already matches its position.
            convertView = (viewType == 0) ? LIinflater.inflate(R.layout.lsv_item_model, null) : LIinflater.inflate(R.layout.layout_banner, null);


            holder = new ViewHolder();

            // The holder's fields are looked up again on each bind below.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        // The same test as position < items.size().
        if ((items != null) && (position + 1 <= items.size())) {


            if (viewType == 0) {
                // Shared across rows, so it holds only the last bound song.
                currentItem = items.get(position);
                if (currentItem != null) {
                    holder.rowLayout = convertView.findViewById(R.id.rel_item);
                    holder.titleView = convertView.findViewById(R.id.radio_title);
                    holder.titleView.setTypeface(typeface);
                    holder.titleView.setText(currentItem.getTitle());

                    holder.categoryView = convertView.findViewById(R.id.radio_category);
                    holder.categoryView.setTypeface(typeface);
                    holder.categoryView.setText(currentItem.getArtist());

                    holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View v) {

                            Bundle b = new Bundle();
                            // The padded list is sent with its banner nulls, so Data_Position
                            // indexes the same list, and each Song must be serializable.
                            b.putSerializable("Data_Mp3_Track",(Serializable) items);
                            Intent i = new Intent(context, PlayerActivity.class);
                            i.putExtras(b);
                            // The position counts banner entries: position 5 is input song 4.
                            i.putExtra("Data_Position",Integer.valueOf(position));
                            // Used together with NEW_TASK, CLEAR_TASK clears any existing task for
                            // the player before it starts.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            // The intent goes to the AdManager instead of being started here.
                            launcher.showInterstitial(i);

                       }

                    });


                }
            } else {

                // rel_item of layout_banner is the container given to showSmartBanner.
                holder.rowLayout = convertView.findViewById(R.id.rel_item);
                launcher.showSmartBanner(holder.rowLayout);

            }

        }
        return convertView;
    }
}
