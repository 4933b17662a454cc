/*
 * Lists active downloads, each with a stop button; tapping it resets that row's progress bar,
 * sends the track and its position to AudioDownloadService, and removes the row.
 */
package com.veltevia.lagutriadbandfull.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.R;
import com.veltevia.lagutriadbandfull.f.Song;
import com.veltevia.lagutriadbandfull.service.AudioDownloadService;

import java.util.ArrayList;

public class DownloadTrackAdapter extends ArrayAdapter<Song> implements View.OnClickListener {

    private int layoutResId;
    private Context context;
    ArrayList<Song> tracks;

    public DownloadTrackAdapter(Context context, int layoutResourceId, ArrayList<Song> data) {
        super(context, layoutResourceId, data);
        this.layoutResId = layoutResourceId;
        this.context = context;
        tracks = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResId, null);
        }
        Song download = getItem(position);

        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(download.getTitle());

        ImageButton stopBtn = (ImageButton) convertView.findViewById(com.veltevia.lagustinkybandfull.R.id.btnState);
        // The row position is stored on the button, so onClick finds the right track even after
        // the view is recycled for another row.
        stopBtn.setTag(position);
        stopBtn.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View clickedBtn) {

        ImageButton btn = (ImageButton) clickedBtn;
        int pos = (int) clickedBtn.getTag();

        Song download = tracks.get(pos);

        // The progress bar is looked up through the button's parent, so it must sit in the same
        // view group as the button.
        ProgressBar prg = (ProgressBar) ((View)clickedBtn.getParent()).findViewById(com.veltevia.lagustinkybandfull.R.id.download_prg);
        prg.setProgress(0);

        // The service receives the position under "STOP_ID_KEY" and the track itself under
        // "Data_Mp3_Track".
        Intent intent = new Intent(context, AudioDownloadService.class);
        intent.putExtra("STOP_ID_KEY",pos);
        intent.putExtra("Data_Mp3_Track",tracks.get(pos));
        context.startService(intent);

        // tracks is the list handed to the ArrayAdapter superclass, so removing from it and
        // calling notifyDataSetChanged drops the row; later rows move up one position and get
        // their new tags when redrawn.
        tracks.remove(pos);
        notifyDataSetChanged();
    }

}
