/*
 * Shows a list of albums parsed from a cached JSON record and offers a search dialog that opens a
 * song search screen. onCreateView starts a background task that reads the JSON from a local store
 * under a fixed key, parses it into download items and, back on the UI thread, binds them to the
 * list. The floating button opens a text input dialog. Its text, in two forms, goes to the search
 * activity through the interstitial ad helper in MainActivity.
 */
package com.veltevia.lagutriadbandfull.fragmen;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutriadbandfull.adapters.CategoryListAdapter;
import com.veltevia.lagutriadbandfull.activities.ActivityMp3Search;
import com.veltevia.lagutriadbandfull.activities.MainActivity;
import com.veltevia.lagutriadbandfull.helper.AdManager;
import com.veltevia.lagutriadbandfull.helper.ResponseParser;
import com.veltevia.lagutriadbandfull.helper.TitleFormatter;
import com.veltevia.lagutriadbandfull.c.JsonCacheStore;
import com.veltevia.lagutriadbandfull.f.DownloadItem;

import java.util.ArrayList;

@SuppressLint("DefaultLocale") public class AlbumMp3Fragment extends Fragment {
	
	ListView listAlbum;
	private ArrayList<DownloadItem> mp3Albums;
	private AdManager albumDatabase;
	private JsonCacheStore settingDatabase;
	private Context context;
	

    @Override
    public void onAttach(Activity activity){
    	
        super.onAttach(activity);
        // The background task builds its store from this context.
        this.context = activity;
    
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
    	
        View rootView = inflater.inflate(
                R.layout.listview_container_main_mp3, container, false);
        
        albumDatabase = new AdManager(getContext());
        
        listAlbum = (ListView) rootView.findViewById(R.id.list);
        
        setupSearchButton(rootView);
        
        // The argument is ignored by doInBackground.
        new LoadAlbumsTask().execute("");
        
        return rootView;
        
    }
    
    /**
     * The read and the parse run on a worker thread, and adapter binding runs on the UI thread.
     * The returned string is fixed and not inspected.
     */
    private class LoadAlbumsTask extends AsyncTask<String, Void, String> {

    	

		@Override
		protected String doInBackground(String... arg) {
			
			// Built on the first run and reused by later runs on the same fragment instance.
			if (settingDatabase == null) 
	          settingDatabase = new JsonCacheStore(AlbumMp3Fragment.this.context); 
			
			// Open and close wrap the single read, so the store is not left open between runs.
			settingDatabase.open();
			
			// The JSON cached under the fixed key DataBaseSettingApp is passed to the parser as
			// is.
			String jsonString = settingDatabase.getJsonByUrl("DataBaseSettingApp");
			
			settingDatabase.close();
			
			// The new instance is not kept; parsing goes through the static parseAlbums call
			// below.
			new ResponseParser(getActivity());
			
			// Written on the worker thread and read in onPostExecute, which AsyncTask runs only
			// after doInBackground returns.
			mp3Albums = ResponseParser.parseAlbums(jsonString);
			
        	return "Executed";
        	
        }      

        @Override
        protected void onPostExecute(String result) {
        	
        	// A null or empty result leaves the list without an adapter, so nothing is shown.
        	if(mp3Albums != null && mp3Albums.size() > 0){
        		
        		// The last adapter argument is passed as null.
        		CategoryListAdapter adapter= new CategoryListAdapter(getActivity(), R.layout.lsv_item_model, mp3Albums, null);
        		
        		listAlbum.setAdapter(adapter);
        	
        	}
        }
    }
   
    private void setupSearchButton(View rootView) {
		FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.mySearch);
		fab.setOnClickListener(new View.OnClickListener() {
			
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
						StringBuilder sb = new StringBuilder(input.length());
						sb.append(input);
						// Input is copied and lowercased, so "Hello World" becomes "hello world".
						String name = sb.toString().toLowerCase();
						
						String titleName = TitleFormatter.toTitleCase(name);
						// Both the TitleFormatter form and the lowercase form are sent under the
						// extra key, in that order.
						String[] key = {titleName, name};
						Intent i = new Intent(getActivity(), ActivityMp3Search.class);
						i.putExtra("key", key);
						
						// The intent is handed to the shared ad helper instead of being started
						// here.
						MainActivity.adsHelper.showInterstitial(i);
						
					}
				}).show();
			}
		});
		
	}

}
