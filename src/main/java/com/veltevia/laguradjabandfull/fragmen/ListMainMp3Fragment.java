/*
 * Shows a list of songs that it fetches from a server and caches locally, with a floating button
 * that opens a search dialog. When the view is created it asks the cache whether the entry stored
 * under the fragment's name needs refreshing. If it does, fetchSongs posts a request and, on a
 * usable reply, stores the body under that same key; otherwise the fragment reads the cache
 * directly. Both paths end in SongLoadTask, which parses the cached JSON into the songs field in
 * the background and then binds it to the list on the UI thread. Every step shares one loading
 * panel, and tapping its info text runs fetchSongs again.
 */
package com.veltevia.laguradjabandfull.fragmen;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.InputCallback;
import com.veltevia.laguradjabandfull.activities.ActivityMp3Search;
import com.veltevia.laguradjabandfull.activities.MainActivity;
import com.veltevia.laguradjabandfull.adapter.TrackListAdapter;
import com.veltevia.laguradjabandfull.api.MusicApi;
import com.veltevia.laguradjabandfull.model.Song;
import com.veltevia.laguradjabandfull.parsing.PackageSigner;
import com.veltevia.laguradjabandfull.parsing.SongJsonParser;
import com.veltevia.laguradjabandfull.parsing.TitleFormatter;
import com.veltevia.laguradjabandfull.preferences.AppPreferences;
import com.veltevia.laguradjabandfull.utils.PackageChecker;
import com.veltevia.laguradjabandfull.storage.JsonCacheDao;
import com.veltevia.laguradjabandfull.ui.LoadingPanel;
import com.veltevia.lagustinkybandfull.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListMainMp3Fragment extends Fragment{
	
	/**
	 * Set in onAttach, before onCreateView runs, and used as the Context for the cache, parser,
	 * adapter and package check; its package name also feeds the request parameters.
	 */
	private FragmentActivity hostActivity;
	private LoadingPanel loadingView;
	RelativeLayout footer;
	/**
	 * Created lazily by whichever of fetchSongs, the response callback or loadSongs needs it
	 * first; each use opens and closes it around a single read or write.
	 */
	private JsonCacheDao localStore;
	ListView listView;
	/**
	 * Written by loadSongs on the background thread and read by showSongs once the task finishes;
	 * it stays null if the cache has never held a parsable entry.
	 */
	ArrayList<Song> songs;
	@Override
	public void onAttach(Activity activity) {
		  hostActivity = (FragmentActivity)activity;
		    super.onAttach(activity);
	}
	private void setupSearch(View mainFragmentView){
		final FloatingActionButton mServerRequest =(FloatingActionButton) mainFragmentView.findViewById(R.id.mySearch);
		mServerRequest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new MaterialDialog.Builder(getActivity())
				.title("Search Song")
				.iconRes(R.drawable.ic_search)
				.inputType(InputType.TYPE_CLASS_TEXT)
				.titleColorRes(R.color.white)
				.contentColorRes(R.color.white)
				.dividerColorRes(R.color.orange)
				.widgetColorRes(R.color.orange)
				.backgroundColorRes(R.color.blue)
				.input("Name Song", "", new InputCallback() {
					
					@Override
					public void onInput(MaterialDialog dialog,CharSequence input) {
						// Copies the dialog text into a String and lowercases it, then builds a
						// title-cased version from the lowercased text; both forms are passed on.
						StringBuilder sb = new StringBuilder(input.length());
		                sb.append(input);
		                String inputString =sb.toString();
		                inputString =inputString.toLowerCase();
		                String input1 = TitleFormatter.toTitleCase(inputString);
		                // Index 0 holds the title-cased form and index 1 the lowercase form, sent
		                // together as a String array under the extra named "key".
		                String[] sData = {input1,inputString};
		                Intent mActivity = new Intent(getActivity(),ActivityMp3Search.class);
		                mActivity.putExtra("key", sData);
		                // The search screen is started through the static MainActivity instance
		                // rather than through this fragment's own startActivity.
		                MainActivity.instance.openActivity(mActivity);
					}
				}).show();
				
			}
		});
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // Keeps the soft keyboard hidden while the list is shown; this is skipped if the fragment
		 // has not been attached yet.
		 if(hostActivity!=null)
		 hostActivity.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		View rootView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
		PackageChecker pc = new PackageChecker(hostActivity);
		if(pc.isValidPackage()){
			listView = (ListView) rootView.findViewById(R.id.list);
		}
		RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.rel_custom);
		AVLoadingIndicatorView loading_bar = (AVLoadingIndicatorView) rootView.findViewById(R.id.loading_bar);
       TextView  textInfo = (TextView) rootView.findViewById(R.id.textInfo);
       // Tapping the info text reruns the network fetch; the same text view is also handed to the
       // loading panel below.
       textInfo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			fetchSongs();
			
		}
	});
       loadingView = new LoadingPanel(getActivity(), rootLayout, loading_bar, textInfo);

       footer =(RelativeLayout) rootView.findViewById(R.id.footer);
       footer.setVisibility(View.GONE);
		setupSearch(rootView);
		
		// A short-lived DAO only answers whether the cached entry under the fragment's name is
		// stale: true starts a network fetch, false goes straight to parsing the cache.
		JsonCacheDao bvc = new JsonCacheDao(getActivity());
		bvc.open();
		boolean isNeedsUpdate = bvc.needsUpdate("ListMainMp3Fragment");
		bvc.close();
		if (isNeedsUpdate) {
			fetchSongs();
			
		} else {
			// use cache
			new SongLoadTask().execute("");
			
		}
		
		return rootView;
	}
	/* 
	 * 
	 * private methods
	 * */
	
	 private void fetchSongs(){
		// Shows the spinner, builds the request parameters from the package name and a keyword
		// read from cached settings, then posts the request asynchronously; the callback writes
		// the cache and starts SongLoadTask.
		loadingView.showLoading();
		String channelName = hostActivity.getPackageName();
		String getMacAddress =null;
		PackageSigner s = new PackageSigner();
		try {
			// If encoding the package name throws, the stack trace is printed, getMacAddress stays
			// null, and the request goes ahead with null put under cat_ext.
			char[] hs = s.encode(channelName);
			getMacAddress =PackageSigner.asString(hs);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		if (localStore == null) {
			localStore = new JsonCacheDao(hostActivity);
		}
		localStore.open();
		// The search keyword comes from the settings JSON cached under "DataBaseSettingApp"; if
		// the parser returns null, no request is made and the failure message is shown instead.
		String dvc = localStore.getData("DataBaseSettingApp");
		localStore.close();
		SongJsonParser sjp = new SongJsonParser(hostActivity);
		String getUpSearch =sjp.parseSearchKeyword(dvc);
		if(getUpSearch!=null){
		
		HashMap<String, String> params = new HashMap<String, String>();
		 params.put("cat_id", getUpSearch);
	     params.put("cat_ext", getMacAddress);
		// Retrofit is rebuilt on every fetch from the server_url string resource; a Gson converter
		// is registered, but the body is read as a raw ResponseBody.
		Retrofit retrofit = new Retrofit.Builder()
			.baseUrl(hostActivity.getResources().getString(R.string.server_url))
			.addConverterFactory(GsonConverterFactory.create())
			.build();
		
		MusicApi apiRetrofit = retrofit.create(MusicApi.class);
		 
		 Call<ResponseBody> cs = apiRetrofit.fetchApi(params);
			cs.enqueue(new Callback<ResponseBody>() {

				@Override
				public void onFailure(Call<ResponseBody> arg0, Throwable arg1) {
					arg1.printStackTrace();
					loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
					
					
				}
				@Override
			
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					// Hidden first, so the spinner goes away even if reading or storing the body
					// fails below.
					loadingView.hide(); //dpat hide na ito pag may response na
					try
				      {
				        // Any exception in this block, including one thrown while reading the
				        // body, is caught; the failure message is then shown and the load task is
				        // not started.
				        String bodyResponse = response.body().string();                  
				        
				        if (localStore == null)
				        {
				        	localStore = new JsonCacheDao(hostActivity);
				        }
				                            
				        localStore.open();
				        if(bodyResponse!=null){
				        	// Only bodies longer than 25 characters replace the cache and clear
				        	// the save_LoadingMp3 flag. A short reply such as "[]" (2 characters)
				        	// leaves the earlier cache in place, and the task below still parses
				        	// whatever the cache holds.
				        	if(bodyResponse.length()>25){
                                AppPreferences.setSaveLoadingMp3(getActivity(), false);
				        		
				        		localStore.saveData("ListMainMp3Fragment", bodyResponse);
				        	}
				        }
				        
				        localStore.close();
				        new SongLoadTask().execute(""); //process the response.
				        }
					catch (Exception e) {
						e.printStackTrace();
						loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
					}
				}
			});
		 
		} else {
			loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
		}
	}
	 /*
	    * Background task to load songs and then create adapter
	    * loading begin
	    * */
	 
	 private class SongLoadTask extends AsyncTask<String, Void, String>
		{
		 /**
		  * Runs on the UI thread before the background work, so the spinner is shown again even
		  * after the response callback hid it.
		  */
		 protected void onPreExecute() {
				super.onPreExecute();
				loadingView.showLoading();
			 
		    }

			@Override
			protected String doInBackground(String... params) {
				// The cache read and the JSON parse both happen off the UI thread; showSongs then
				// runs on the UI thread in onPostExecute.
				loadSongs("");
				return "Executed";
			}
			@Override
			protected void onPostExecute(String result) {
				showSongs(result);
			}

			
		}
		/*
		 * load songs from cache
		 * */
		private String loadSongs(String str)
		{
			// Reads the same "ListMainMp3Fragment" key that the response callback writes; when
			// nothing is stored, songs keeps its previous value.
			if (localStore == null) localStore = new JsonCacheDao(hostActivity);
			localStore.open();
			String result = localStore.getData("ListMainMp3Fragment");
			localStore.close();
			if (result != null)
			{
				//parse and get songs
				SongJsonParser sjp = new SongJsonParser(hostActivity);
				songs = sjp.parseChannelList(result);
			}

			return "Executed";
		}
		
		private void showSongs(String sx)
		{
			loadingView.hide(); //tinatago na dpat pag naloaded na
			// A null or empty list, from an empty cache or a parse that found nothing, shows the
			// failure message, and tapping the info text then retries the fetch.
			if (songs != null && songs.size()>0 )
			{
				TrackListAdapter trackAdapter = new TrackListAdapter(hostActivity, R.layout.lsv_item_model, songs, null);
				listView.setAdapter(trackAdapter);
				
			}
			else
			{
				loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
				
			}
		}
		
}
