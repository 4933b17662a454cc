/*
 * Shows an album list read from cached JSON and offers a song search dialog. onCreateView wires
 * the search button and starts LoadMp3Task. The task reads the JSON stored under
 * "DataBaseSettingApp" through UpdateCacheDao on a background thread and parses it with
 * JsonResponseParser into the songs field. onPostExecute then binds a ChannelListAdapter on the UI
 * thread. A confirmed search builds an intent for ActivityMp3Search carrying the lowercased query
 * and a title-cased copy, and passes it to MainActivity.adBanner.
 */
package com.veltevia.laguungubandfull.fragmen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguungubandfull.activities.ActivityMp3Search;
import com.veltevia.laguungubandfull.activities.MainActivity;
import com.veltevia.laguungubandfull.adapters.ChannelListAdapter;
import com.veltevia.laguungubandfull.database.UpdateCacheDao;
import com.veltevia.laguungubandfull.json.AdsManager;
import com.veltevia.laguungubandfull.json.JsonResponseParser;
import com.veltevia.laguungubandfull.json.TitleCaser;
import com.veltevia.laguungubandfull.model.AlbumItem;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment {

    /**
     * Set in onAttach; the background task uses it to build the DAO, so the fragment must be
     * attached before LoadMp3Task runs.
     */
    private Context context;
    /**
     * Created lazily on the first background load and kept for the fragment's lifetime; it is
     * opened and closed around every single read.
     */
    private UpdateCacheDao dbHelper;
    private AdsManager mp3Repository;

    ListView listView;
    /**
     * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute,
     * which AsyncTask runs only after the background step finishes.
     */
    private ArrayList<AlbumItem> songs;
 
    @Override
    public void onAttach(Activity activity) {
    	 super.onAttach(activity);
    	 
    	 this.context = activity;
    }

    
    private void setupSearchButton(View view){
    	FloatingActionButton mSearchButton = (FloatingActionButton)view.findViewById(R.id.mySearch);
        //show Alert Dialog
        mSearchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				new MaterialDialog.Builder(getActivity())
			    .title("Search Song")
			    .iconRes(R.drawable.ic_search)
			    .inputType(InputType.TYPE_CLASS_TEXT)
			    .titleColorRes(R.color.white)
	            .contentColorRes(R.color.white)
	            .dividerColorRes(R.color.orange)
	            .widgetColorRes(R.color.orange)
	            .backgroundColorRes(R.color.blue)
			    .input("Name Song", "", new MaterialDialog.InputCallback() {
			        @Override
			        public void onInput(MaterialDialog dialog, CharSequence input) {
			            // The dialog text is copied into a String and lowercased, so input "ROCK
			            // Song" gives parms[1] = "rock song" and parms[0] = TitleCaser's result
			            // for "rock song".
			            StringBuilder tempString = new StringBuilder(input.length());
			            tempString.append(input);
			            String strParam = tempString.toString();
			            strParam = strParam.toLowerCase();
			            
			            String[] parms = new String[2];
			            parms[0] = TitleCaser.toTitleCase(strParam);
			            parms[1] = strParam;					            

						// The intent is not started here but handed to the static
						// MainActivity.adBanner, which is read at the moment the user confirms the
						// dialog.
						Intent keyStokIntent = new Intent(getActivity(), ActivityMp3Search.class);
				        keyStokIntent.putExtra("key", parms);
			    		MainActivity.adBanner.showInterstitial(keyStokIntent);
			        }
			    }).show();
			};
		});
    }
    
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.listview_container_main_mp3, container, false);

        mp3Repository = new AdsManager(getContext());
        //get ListView object from xml
        listView = (ListView) view.findViewById(R.id.list);
        
        setupSearchButton(view);

        // The empty-string argument is ignored; doInBackground reads no parameter.
        new LoadMp3Task().execute("");
        
        return view;
    }
    
	private class LoadMp3Task extends AsyncTask<String, Void, String> {
		  
		  @Override
		  protected String doInBackground(String... params) {
			  if (dbHelper == null) {
				  dbHelper = new UpdateCacheDao(context);
			  }
			  
			  dbHelper.open();
			  // strJson is whatever the DAO holds for that key, and parseAlbumList receives it
			  // unchecked, so a missing cache entry reaches the parser as is.
			  String strJson = dbHelper.getDataJson("DataBaseSettingApp");
			  dbHelper.close();
			  
			  JsonResponseParser helper = new JsonResponseParser(getActivity());
			  songs = helper.parseAlbumList(strJson);
			  
			  return "Executed";
		  }
		 
		  @Override
		  protected void onPostExecute(String result) {	            
			  // Only a non-empty result sets an adapter; on null or an empty list the ListView is
			  // left as it was, with no message shown.
			  if (songs != null  && songs.size() > 0){
				  
				  ChannelListAdapter adapter = new ChannelListAdapter(getActivity(), R.layout.lsv_item_model, songs, null);
				  listView.setAdapter(adapter);
			  }
		  }
	}	
}
