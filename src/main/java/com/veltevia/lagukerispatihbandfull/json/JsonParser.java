/*
 * Parses JSON strings into Song and DownloadItem lists, and into single strings or flags read from
 * fixed keys. The parsing methods catch JSONException, print it, and fall back to null, false or
 * the list built so far. The constructor fills the static appContext that parseSongFiles and
 * parseChannels use to open a DownloadedSongStore, so an instance must exist before either of them
 * runs. Titles from file listings go through cleanTitle and then TitleCaser.capitalizeWords, and
 * file URLs go through encodeUrl.
 */
package com.veltevia.lagukerispatihbandfull.json;

import android.content.Context;
import android.net.Uri;

import com.veltevia.lagukerispatihbandfull.database.DownloadedSongStore;
import com.veltevia.lagukerispatihbandfull.model.DownloadItem;
import com.veltevia.lagukerispatihbandfull.model.Song;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	/**
	 * Because the field is static, every static parser uses the context of the most recently
	 * constructed JsonParser.
	 */
	private static Context appContext; 
	
	public JsonParser(Context context) {
		appContext = context;
	}
	
	/**
	 * Returns tab_SoundPage.KW_Search, or null when the input is null, either key is missing or
	 * the text is not valid JSON.
	 */
	public static String parseSearchKeyword(String json) {
		if(json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				if(jsonObj != null) {
					JSONObject jsonObjInfo = jsonObj.getJSONObject("tab_SoundPage");
					if(jsonObjInfo != null) {
						return jsonObjInfo.getString("KW_Search");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Builds Songs from the "files" array, using d1 as the host and dir as the path prefix of each
	 * URL. Entries whose name does not end in ".mp3" (any case) are left out, and so are entries
	 * that throw while being read. A failure reading d1, dir or files stops parsing and returns
	 * whatever was collected.
	 */
	public static ArrayList<Song> parseSongFiles(String json, String artis) {
		DownloadedSongStore songStore = new DownloadedSongStore(appContext);
		songStore.open();
		ArrayList<Song> listSong = new ArrayList<Song>();;
		try {
			JSONObject jObject = new JSONObject(json);
			String domain = jObject.getString("d1");
			String downloadPath = jObject.getString("dir");
			
			JSONArray jsonMainNode = jObject.getJSONArray("files");
			
			for(int i=0;i<jsonMainNode.length();i++) {
				try {
					Song lagu = new Song();
					
					JSONObject jsonChildNode = (JSONObject)jsonMainNode.get(i);
					
					// The title comes from cleanTitle of "title" when that key exists, otherwise
					// from "name". For example, a name "My Song (Live).MP3" becomes "my song
					// (live)", then "my song" after cleanTitle, then "My Song " after
					// capitalizeWords.
					try {
						String songTitle = cleanTitle(jsonChildNode.getString("title"));
						lagu.setTitle(TitleCaser.capitalizeWords(songTitle));
					}catch(JSONException ex){
						String songName = jsonChildNode.getString("name").toLowerCase().replace(".mp3", "");
						songName = cleanTitle(songName);
						lagu.setTitle(TitleCaser.capitalizeWords(songName));
					}

					String songName = jsonChildNode.getString("name");
					// The raw name is appended after a "/" and the whole URL is then encoded, so a
					// name such as "a b.mp3" ends in "a%20b.mp3".
					String url = "http://"+domain+downloadPath;
					StringBuilder builder = new StringBuilder(url);
					builder.append("/");
					builder.append(songName);
					try {
						lagu.setUrl(encodeUrl(builder.toString()));
					}catch(Exception e) {}

					lagu.setArtist(artis);
					
					lagu.setLyrics("Liric not yet been added.");
					// set download path to null
					lagu.setDownloadPath(null);
					// Every song from this parser gets the same id, -111, and a null download
					// path.
					lagu.setId(-111);
					// Keeps the entry only when the lower-cased name ends in ".mp3".
					if(songName.toLowerCase().endsWith(".mp3")) {
						listSong.add(lagu);
					}
				}catch(JSONException ex){
					// if entry doesnt have name of the song, just skip one step
					ex.printStackTrace();
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listSong;
		
	}
	
	/**
	 * Percent-encodes every character except letters, digits and the listed set. So '/', ':', '?',
	 * '&', '=' and any existing '%' escapes stay as they are, while a space becomes %20.
	 */
	public static String encodeUrl(String url){
		String escapedQuery = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
		return escapedQuery;
	}
	
	/**
	 * Reads album_sound_data into DownloadItems. Title goes into downloadPath, Artist into artist
	 * and Kw_Search into url, and title is left empty. An error partway through keeps the items
	 * already added.
	 */
	public static ArrayList<DownloadItem> parseAlbums(String json) {
		ArrayList<DownloadItem> listItems = new ArrayList<DownloadItem>();;
		
		if(json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				if(jsonObj != null) {
					JSONArray jsonObjInfo = jsonObj.getJSONArray("album_sound_data");
					if(jsonObjInfo != null) {
						for(int i=0; i<jsonObjInfo.length(); i++) {
							JSONObject jo = jsonObjInfo.getJSONObject(i);
							DownloadItem album = new DownloadItem();
							
							album.setDownloadPath(jo.getString("Title"));
							album.setArtist(jo.getString("Artist"));
							album.setTitle("");
							album.setUrl(jo.getString("Kw_Search"));
							
							listItems.add(album);  
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return listItems;
	}
	
	/**
	 * Maps each SongChannelList entry to a Song and looks up its local path in DownloadedSongStore
	 * by the entry's id. The store is closed on both the normal path and the JSONException path.
	 */
	public static ArrayList<Song> parseChannels(String json){
		DownloadedSongStore downStore = new DownloadedSongStore(appContext);
		downStore.open();
		ArrayList<Song> songChannelList = new ArrayList<Song>();;
		try {
			JSONObject jObject = new JSONObject(json);
			JSONArray jsonMainNode = jObject.getJSONArray("SongChannelList");
			
			for(int i=0; i<jsonMainNode.length(); i++) {
				JSONObject jo = jsonMainNode.getJSONObject(i);
				Song channel = new Song();
				channel.setId(jo.getInt("id"));
				channel.setTitle(jo.getString("video_title"));
				channel.setArtist(jo.getString("category_name"));
				channel.setLyrics(jo.getString("video_description"));
				channel.setUrl(jo.getString("video_url"));
				channel.setDownloadPath(downStore.findDownloadPathById(channel.getId()));
				
				songChannelList.add(channel);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		downStore.close();
		
		return songChannelList;
	}
	
	/**
	 * Each entry's id is used both as the Song id and, read as a string, as its url; the artist is
	 * fixed to "Soundcloud".
	 */
	public static ArrayList<Song> parseCollection(String json) {
		ArrayList<Song> listCollection = new ArrayList<Song>();;
		
		try {
			JSONObject jObject = new JSONObject(json);
			JSONArray jsonMainNode = jObject.getJSONArray("collection");
			
			for(int i=0; i<jsonMainNode.length(); i++) {
				JSONObject jo = jsonMainNode.getJSONObject(i);
				Song channel = new Song();
				channel.setId(jo.getInt("id"));
				channel.setTitle(jo.getString("title"));
				channel.setArtist("Soundcloud");
				channel.setLyrics("Liric not yet been added.");
				channel.setUrl(jo.getString("id"));
				
				listCollection.add(channel);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listCollection;
	}
	
	/**
	 * Returns true only when is_ads_facebook is the string "0". Any other value, a missing key or
	 * invalid JSON gives false.
	 */
	public static boolean isFacebookAdsEnabled(String json) {
		if(json != null) {
			try {
				JSONObject jO = new JSONObject(json);
				if(jO != null) {
					String isEnabled = jO.getString("is_ads_facebook");
					if(isEnabled != null) {
						return isEnabled.equals("0");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Reads upp_update_available.isUpdate and returns true only for "1".
	 */
	public static boolean isUpdateAvailable(String json) {
		if(json != null) {
			try {
				JSONObject jO = new JSONObject(json);
				if(jO != null) {
					JSONObject jOData = jO.getJSONObject("upp_update_available");
					if(jOData != null) {
						String isUpdate = jOData.getString("isUpdate");
						return isUpdate.equals("1");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * Returns comUpdate from the same upp_update_available object that isUpdateAvailable reads.
	 */
	public static String getUpdateComment(String json) {
		if(json != null) {
			try {
				JSONObject jO = new JSONObject(json);
				if(jO != null) {
					JSONObject jOData = jO.getJSONObject("upp_update_available");
					if(jOData != null) {
						return jOData.getString("comUpdate");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Returns api_key_soundcloud, and returns null for an empty value as well as on failure.
	 */
	public static String getSoundcloudApiKey(String json) {
		if(json != null) {
			try {
				JSONObject jO = new JSONObject(json);
				if(jO != null) {
					String apiKey = jO.getString("api_key_soundcloud");
					if(apiKey != null && !apiKey.equals("")) {
						return apiKey;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * FB_iklan_data holds banner_id, interestial_id and video_reward, and the getters below read
	 * one key each.
	 */
	public static String getFacebookBannerId(String json) {
		if(json != null) {
			try {
				JSONObject jO = new JSONObject(json);
				if(jO != null) {
					JSONObject jOData = jO.getJSONObject("FB_iklan_data");
					if(jOData != null) {
						return jOData.getString("banner_id");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static String getFacebookInterstitialId(String json) {
		if(json != null) {
			try {
				JSONObject jO = new JSONObject(json);
				if(jO != null) {
					JSONObject jOData = jO.getJSONObject("FB_iklan_data");
					if(jOData != null) {
						return jOData.getString("interestial_id");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
				/**
    	 * Remove text (featuring) from the title. The pattern is rather custom.
    	 * 
    	 * @return The title with the text removed.
    	 */
    	private static String cleanTitle(String title){
    		// remove any text in parentheses
    		String postModifiedTitle = title.replaceAll("\\(.*\\)", "");
    		
    		// Remove (feat. someone)
    		postModifiedTitle = postModifiedTitle.replaceAll("(?i)\\s+(feat|feat.)\\s+.*$", "");
    		
    		// Because .* is greedy, everything from the first "(" to the last ")" is removed, so
    		// "A (b) C (d)" becomes "A". For "Song (Live) feat. X", the first step leaves "Song
    		// feat. X". The feat pattern then strips everything from the spaces before "feat." to
    		// the end, and trim gives "Song".
    		return postModifiedTitle.trim();
    	}
	
		public String getFacebookRewardId(String json){
			if(json != null) {
				try {
					JSONObject jO = new JSONObject(json);
					if(jO != null) {
						JSONObject jOData = jO.getJSONObject("FB_iklan_data");
						if(jOData != null) {
							return jOData.getString("video_reward");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		/**
		 * Admob_iklan_data uses the same three keys as FB_iklan_data: banner_id, video_reward and
		 * interestial_id.
		 */
		public String getAdmobBannerId(String json){
			if(json != null) {
				try {
					JSONObject jO = new JSONObject(json);
					if(jO != null) {
						JSONObject jOData = jO.getJSONObject("Admob_iklan_data");
						if(jOData != null) {
							return jOData.getString("banner_id");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		public String getAdmobRewardId(String json){
			if(json != null) {
				try {
					JSONObject jO = new JSONObject(json);
					if(jO != null) {
						JSONObject jOData = jO.getJSONObject("Admob_iklan_data");
						if(jOData != null) {
							return jOData.getString("video_reward");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		public String getAdmobInterstitialId(String json){
			if(json != null) {
				try {
					JSONObject jO = new JSONObject(json);
					if(jO != null) {
						JSONObject jOData = jO.getJSONObject("Admob_iklan_data");
						if(jOData != null) {
							return jOData.getString("interestial_id");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	
}
