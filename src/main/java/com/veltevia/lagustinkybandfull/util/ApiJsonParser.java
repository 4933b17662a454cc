/*
 * Turns JSON response text into Song and DownloadInfo lists, boolean flags, an update message, a
 * search keyword and service or ad identifiers. Each parsing method catches JSONException, prints
 * the trace and returns whatever it holds at that point: null, false, or a list filled up to the
 * failing entry. The constructor stores a context in a static field, which parseFileList and
 * parseChannelSongs hand to SongDao, so an instance must exist before those run. File-list titles
 * pass through cleanTitle and then TitleFormatter.toTitleCase.
 */
package com.veltevia.lagustinkybandfull.util;

import android.content.Context;
import android.net.Uri;

import com.veltevia.lagustinkybandfull.db.SongDao;
import com.veltevia.lagustinkybandfull.model.DownloadInfo;
import com.veltevia.lagustinkybandfull.model.Song;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiJsonParser {
	/**
	 * Static, so the context from the latest constructor call is shared by all static methods.
	 */
	private static Context appContext;
	
	public ApiJsonParser(Context appContext){
		this.appContext = appContext;
	}
	
	/**
	 * Reads tab_SoundPage.KW_Search. A missing object or key raises JSONException, which is
	 * caught, so the result is then null.
	 */
	public static String parseSearchKeyword(String json){
		String kw = null;
		try{
			if (json!=null) {
				JSONObject jObject = new JSONObject(json);
				if(jObject!=null){
					JSONObject tab = jObject.getJSONObject("tab_SoundPage");
					if (tab!=null) {
						kw = tab.getString("KW_Search");
					}
				}
			}
			
		}catch(JSONException ex){
			ex.printStackTrace();
		}               
	 return kw;
	}
	
	/**
	 * Builds one Song per entry of the files array, using d1 and dir from the top level and the
	 * caller's screwer value as the artist. An entry that fails to parse is skipped on its own,
	 * while a missing d1, dir or files gives an empty list.
	 */
	public static ArrayList<Song>parseFileList(String json,String screwer){
		SongDao songDao = new SongDao(appContext);
		songDao.open();
		ArrayList<Song>lists = new ArrayList<>();
		try{
			JSONObject jsonObject = new JSONObject(json);
			String d1 = jsonObject.getString("d1");
			String dir = jsonObject.getString("dir");
			String url = null;
			JSONArray files = jsonObject.getJSONArray("files");
			for(int i=0;i<files.length();i++){
				try{
					
					Song item = new Song();
					JSONObject jObj = (JSONObject)files.get(i);
					
					try{
						// Prefers the title field. Without it, the file name is lowercased and
						// ".mp3" is removed, so "My Song (Live).mp3" becomes "my song (live)";
						// cleanTitle then gives "my song" and toTitleCase gives "My Song " with a
						// trailing space.
						item.setTitle(TitleFormatter.toTitleCase(
								cleanTitle(jObj.getString("title"))));
					}catch(JSONException ex){
						item.setTitle(TitleFormatter.toTitleCase(
								cleanTitle(jObj.getString("name")		
								.toLowerCase()			
								.replace(".mp3", ""))));
					}
					String fileName = jObj.getString("name");
					try {
						url = "http://" + d1 + dir +"/"+ fileName;
						// Uri.encode escapes every character except letters, digits and this list.
						// So a space becomes %20 while ":" and "/" stay, and because "%" stays,
						// already escaped sequences are not escaped twice.
						url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
						
						try{
							item.setUrl(url);
						}catch(Exception ex){
						
						}
					}catch(Exception e1){
							
					}
					item.setArtist(screwer);
					item.setLyrics("Liric not yet been added.");
				item.setDownloadPath(null);
				// Every song from this list gets the same id, -111, and no download path.
				item.setId(-111);
				// Keeps only names ending in ".mp3", case-insensitively. A name shorter than four
				// characters is skipped.
				if(fileName.toLowerCase().endsWith(".mp3")){
					lists.add(item);
				}
				}catch(JSONException ex){
					ex.printStackTrace();
				}
			}
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		return lists;
	}
	
	public static String encodeUrl(String url){
		return Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
	}
	
	/**
	 * Maps each album_sound_data entry into DownloadInfo with the fields crosswise: Title goes to
	 * url, Artist to downloadPath and Kw_Search to title, with artist left empty, so callers must
	 * read the fields in that sense. An entry missing a key stops the loop, keeping the albums
	 * before it.
	 */
	public static ArrayList<DownloadInfo>parseAlbums(String json){
		ArrayList<DownloadInfo>lists = new ArrayList<>();
		try{
			if (json!=null){
				JSONObject object = new JSONObject(json);
				if(object!=null){
					JSONArray albums = object.getJSONArray("album_sound_data");
					if(albums!=null){
						for(int i=0;i<albums.length();i++){
							JSONObject item = albums.getJSONObject(i);
							DownloadInfo album = new DownloadInfo();
							album.setUrl(item.getString("Title"));
							album.setDownloadPath(item.getString("Artist"));
							album.setArtist("");
							album.setTitle(item.getString("Kw_Search"));
							lists.add(album);
						}
					}
				}
			}
		}catch(JSONException ex){
			ex.printStackTrace();
		}
		 return lists;              
	}
		
	
	
	/**
	 * On a JSONException, the songs parsed before the failing entry are returned. The SongDao is
	 * closed after the catch, so it is released in both cases.
	 */
	public static ArrayList<Song> parseChannelSongs(String json){
		SongDao songDao = new SongDao(appContext);
		songDao.open();
		ArrayList<Song>lists = new ArrayList<>();
		try{
			JSONObject jsonObject = new JSONObject(json);
			JSONArray songs = jsonObject.getJSONArray("SongChannelList");
			for(int i=0;i<songs.length();i++){				
				JSONObject item = songs.getJSONObject(i);
				Song song = new Song();
				song.setId(item.getInt("id"));
				song.setTitle(item.getString("video_title"));
				song.setArtist(item.getString("category_name"));
				song.setLyrics(item.getString("video_description"));
				song.setUrl(item.getString("video_url"));
				song.setDownloadPath(songDao.getDownloadPath(song.getId()));
				lists.add(song);	
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		songDao.close();
		return lists;
	}
	
	/**
	 * The artist is always "Soundcloud", and the url field holds the track id as text, since
	 * getString returns a number's string form; no download path is set.
	 */
	public static ArrayList<Song> parseSoundcloudTracks(String json){
		ArrayList<Song>lists = new ArrayList<>();
		try{
			JSONObject jsonObject = new JSONObject(json);
			JSONArray tracks = jsonObject.getJSONArray("collection");
			for(int i=0;i<tracks.length();i++){
				JSONObject item = tracks.getJSONObject(i);
				Song song = new Song();
				song.setId(item.getInt("id"));
				song.setTitle(item.getString("title"));
				song.setArtist("Soundcloud");
				song.setLyrics("Liric not yet been added.");
				song.setUrl(item.getString("id"));
				lists.add(song);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return lists;
	}
	
	/**
	 * True only when is_ads_facebook is exactly "0"; any other value, a missing key or null input
	 * gives false.
	 */
	public static boolean parseFacebookAdsFlag(String json){
		boolean isTrue = false;
		try{
			if(json!=null){
			JSONObject jsonObject = new JSONObject(json);
				if(jsonObject!=null){
					String flag = jsonObject.getString("is_ads_facebook");
						if(flag!=null){
							isTrue = flag.equals("0");
						}
					}
			}
		}catch(JSONException ex){
			ex.printStackTrace();
		}
			
		return isTrue;
	}
	
	/**
	 * True only when upp_update_available.isUpdate is exactly "1"; a missing object or key, or
	 * null input, gives false.
	 */
	public static boolean isUpdateAvailable(String json){
		boolean isTrue = false;
		try{
			if(json!=null){
			JSONObject jsonObject = new JSONObject(json);
				if(jsonObject!=null){
				JSONObject updateObj = jsonObject.getJSONObject("upp_update_available");
					if(updateObj!=null){
					String flag = updateObj.getString("isUpdate");
						isTrue = flag.equals("1");
					}
				}
			}
					
		}catch (JSONException ex){
			ex.printStackTrace();
		}
		  return isTrue;
	}
	
	/**
	 * Reads comUpdate from the same upp_update_available object that isUpdateAvailable checks, and
	 * returns null when it is absent.
	 */
	public static String getUpdateComment(String json){
		String comment = null;
		try{
			if (json!=null) {
				JSONObject jObject = new JSONObject(json);
				if(jObject!=null){
					JSONObject comObject = jObject.getJSONObject("upp_update_available");
						if(comObject!=null){
							comment = comObject.getString("comUpdate");
						}
					}
				}
			}catch(JSONException ex){
				ex.printStackTrace();
			}                
		  return comment;
	}
	
		/**
		 * An empty api_key_soundcloud is treated like a missing one, so callers get null in both
		 * cases.
		 */
		public static String getSoundcloudApiKey(String json){
			String apiKey = null;
			try{
				if (json!=null) {
					JSONObject jObject = new JSONObject(json);
					if(jObject!=null){
						String key = jObject.getString("api_key_soundcloud");
						if(key!=null && !key.equals("")){
							apiKey = key;
						}
					}
				} 
			}catch(JSONException ex){
				ex.printStackTrace();
			}               
		 return apiKey;
		}
		
		//#Facebook Ads Data
		public static String getFacebookBannerId(String json){
			// Stays null when FB_iklan_data or its banner_id key is missing.
			String bannerId = null;
			try{
				if (json!=null) {
					JSONObject jObject = new JSONObject(json);
					if(jObject!=null){
						JSONObject dataObject = jObject.getJSONObject("FB_iklan_data");
						if(dataObject!=null){
							bannerId = dataObject.getString("banner_id");
						}
					}
				} 
			}catch(JSONException ex){
				ex.printStackTrace();
			}               
		 return bannerId;
		}
		
		/**
		 * Reads the key interestial_id, spelled as it is in the JSON, from FB_iklan_data.
		 */
		public static String getFacebookInterstitialId(String json){
			String interstitialId = null;
			try{
				if (json!=null) {
					JSONObject jObject = new JSONObject(json);
					if(jObject!=null){
						JSONObject dataObject = jObject.getJSONObject("FB_iklan_data");
						if(dataObject!=null){
							interstitialId = dataObject.getString("interestial_id");
						}
					}
				} 
			}catch(JSONException ex){
				ex.printStackTrace();
			}               
		 return interstitialId;
		}
		
		/**
		 * The first pattern is greedy, so in "A (x) B (y)" everything from the first "(" to the
		 * last ")" goes, leaving "A ". The second cuts a whitespace-bounded "feat" or "feat." word
		 * and everything after it, so "Song Feat. Someone" becomes "Song". trim then drops spaces
		 * at the edges.
		 */
		private static String cleanTitle(String title){
			String filtered = title;
			filtered = filtered.replaceAll("\\(.*\\)", "");
			filtered = filtered.replaceAll("(?i)\\s+(feat|feat.)\\s+.*$","");
		    return filtered.trim();
		}

		/**
		 * Unlike the static getters above, this method and the Admob getters are instance methods,
		 * so they need an ApiJsonParser object.
		 */
		public String getFacebookRewardId(String json) {
			String rewardId = null;
			try{
				if (json!=null) {
					JSONObject jObject = new JSONObject(json);
					if(jObject!=null){
						JSONObject dataObject = jObject.getJSONObject("FB_iklan_data");
						if(dataObject!=null){
							rewardId = dataObject.getString("video_reward");
						}
					}
				} 
			}catch(JSONException ex){
				ex.printStackTrace();
			}               
		 return rewardId;
		}
		
		//#Admob Ads Data
		public String getAdmobBannerId(String json){
			String bannerId = null;
			try{
				if (json!=null) {
					JSONObject jObject = new JSONObject(json);
					if(jObject!=null){
						JSONObject dataObject = jObject.getJSONObject("Admob_iklan_data");
						if(dataObject!=null){
							bannerId = dataObject.getString("banner_id");
						}
					}
				} 
			}catch(JSONException ex){
				ex.printStackTrace();
			}               
		 return bannerId;
		}
		
		/**
		 * Admob ids come from Admob_iklan_data, using the same key names as the Facebook group.
		 */
		public String getAdmobRewardId(String json){
			String adsId = null;
			try{
				if (json!=null) {
					JSONObject jObject = new JSONObject(json);
					if(jObject!=null){
						JSONObject dataObject = jObject.getJSONObject("Admob_iklan_data");
						if(dataObject!=null){
							adsId = dataObject.getString("video_reward");
						}
					}
				} 
			}catch(JSONException ex){
				ex.printStackTrace();
			}               
		 return adsId;
		}
		
		public String getAdmobInterstitialId(String json){
			String interstitialId = null;
			try{
				if (json!=null) {
					JSONObject jObject = new JSONObject(json);
					if(jObject!=null){
						JSONObject dataObject = jObject.getJSONObject("Admob_iklan_data");
						if(dataObject!=null){
							interstitialId = dataObject.getString("interestial_id");
						}
					}
				} 
			}catch(JSONException ex){
				ex.printStackTrace();
			}               
		 return interstitialId;
		}
}
