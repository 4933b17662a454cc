/*
 * Turns JSON strings from the app's configuration and song sources into plain values and lists of
 * SongItem or DownloadInfo. The readers share one pattern: a null input, a missing key or
 * malformed JSON is caught, its stack trace printed, and a default is returned (null, false, or
 * the list built so far). parseFileList and parseChannels read the static appContext, which only
 * the constructor sets, so a ConfigParser must be constructed before they are called. The Admob
 * readers and parseFbRewardId are instance methods and need an object.
 */
package com.veltevia.lagukangenbandfull.util;

import android.content.Context;
import android.net.Uri;

import com.veltevia.lagukangenbandfull.cache.DownloadedSongDao;
import com.veltevia.lagukangenbandfull.model.DownloadInfo;
import com.veltevia.lagukangenbandfull.model.SongItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {
	/**
	 * Shared by all instances; each new construction replaces it.
	 */
	private static Context appContext;
	
	public ConfigParser(Context c){
		appContext = c;
	}
	
	public static String parseSearchKeyword(String jsonString){
		
		String searchKeyword = null;

		if(jsonString!=null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				
				if(jsonObject!=null){
					
					JSONObject jsonTabSound = jsonObject.getJSONObject("tab_SoundPage");
					if(jsonTabSound!=null){
						searchKeyword = jsonTabSound.getString("KW_Search");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return searchKeyword;
	}
	
	/**
	 * Expects an object with "d1" and "dir" strings and a "files" array; if any of the three is
	 * missing, the empty list is returned.
	 */
	public static ArrayList<SongItem> parseFileList(String jsonString, String artistName) {
		
		DownloadedSongDao downloadedSongDao = new DownloadedSongDao(appContext);
		downloadedSongDao.open();
		
		ArrayList<SongItem> songs = new ArrayList<SongItem>();
		SongItem songItem;
		String d1="";
		String dir="";
		try {
			JSONObject jsonMainObject = new JSONObject(jsonString);
			d1		= jsonMainObject.getString("d1");
			dir		= jsonMainObject.getString("dir");
			JSONArray jsonMainArray = jsonMainObject.getJSONArray("files");
			
			for (int i = 0; i < jsonMainArray.length(); i++) {
				try {
					songItem = new SongItem();
					JSONObject jsonChildObject = (JSONObject)jsonMainArray.get(i);
					
					// A missing "title" falls back to the file name: "Lagu Satu (Live).MP3"
					// lowercases to "lagu satu (live).mp3", loses ".mp3", cleanTitle drops
					// "(live)", and toTitleCase gives "Lagu Satu " with a trailing space.
					try {
						String title = cleanTitle(jsonChildObject.getString("title"));
						songItem.setTitle(QueryEncoder.toTitleCase(title));
				    } catch(JSONException jsonError) {
						// If "name" is also missing, this throws out of the catch to the per-item
						// handler below and the entry is skipped.
						String title = cleanTitle(jsonChildObject.getString("name").toLowerCase().replace(".mp3", ""));
						songItem.setTitle(QueryEncoder.toTitleCase(title));
				    }
										
					String name = jsonChildObject.getString("name");
					String fullUrl = "http://" + d1 + dir + "/" + name ;
					try {
						// If encoding throws, the item keeps no URL but is still added.
						songItem.setUrl(encodeUrl(fullUrl));
					} catch (Exception e) {
					}

					songItem.setArtist(artistName);
					songItem.setLyrics("Liric not yet been added.");
					songItem.setDownloadPath(null);
					// Every file-list item gets the same id -111, so ids do not tell these items
					// apart.
					songItem.setId(-111);
					// Only names whose last four characters, lowercased, equal ".mp3" are kept:
					// "B.MP3" passes, "cover.jpg" does not, and names shorter than four characters
					// give "" and are dropped.
					String extension = name.length() >= 4 ? name.toLowerCase().substring(name.length()-4, name.length()) : "";
					if(extension.equals(".mp3")){
						songs.add(songItem);
					}

					
				} catch (JSONException jsonError) {
					// A bad entry is skipped and the loop continues with the next one.
					jsonError.printStackTrace();
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return songs;
	}
	
	public static String encodeUrl(String urlString){
		// Uri.encode percent-encodes every character except letters, digits, its default
		// unreserved set and the listed ones, so "/", ":" and "?" survive and "%" is left as is,
		// keeping existing escapes intact; "a b.mp3" becomes "a%20b.mp3".
		return Uri.encode(urlString,"@#&=*+-_.,:!?()/~'%");
	}
	
	public static ArrayList<DownloadInfo> parseAlbums(String jsonString){
		
		ArrayList<DownloadInfo> albums = new ArrayList<DownloadInfo>();
		
		if(jsonString!=null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				
				if(jsonObject!=null){
					
					JSONArray jsonAlbumArray = jsonObject.getJSONArray("album_sound_data");
					
					if(jsonAlbumArray!=null){
					
						// An exception on one entry ends the loop, so earlier albums are still
						// returned and later ones are lost.
						for (int i = 0; i < jsonAlbumArray.length(); i++) {
							
							JSONObject jsonAlbumObject = jsonAlbumArray.getJSONObject(i);
							
							DownloadInfo album = new DownloadInfo();
							// The keys are mapped as written: "Artist" is stored as the download
							// path, "Kw_Search" as the artist, and the URL is left empty.
							album.setTitle(jsonAlbumObject.getString("Title"));//Title
							album.setDownloadPath(jsonAlbumObject.getString("Artist"));
							album.setUrl("");
							album.setArtist(jsonAlbumObject.getString("Kw_Search"));
							albums.add(album);
						}
				
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return albums;
	}
	
	public static ArrayList<SongItem> parseChannels(String jsonString){
		
		DownloadedSongDao downloadedSongDao = new DownloadedSongDao(appContext);
		downloadedSongDao.open();
		
		ArrayList<SongItem> songs = new ArrayList<SongItem>();
		JSONObject jsonMainObject;
		try {
			jsonMainObject = new JSONObject(jsonString);
		
			// Each entry needs "id", "video_title", "category_name", "video_description" and
			// "video_url"; a missing one stops the loop, the songs parsed so far are returned, and
			// the DAO is still closed below.
			JSONArray jsonSongArray = jsonMainObject.getJSONArray("SongChannelList");
			for (int i = 0; i < jsonSongArray.length(); i++) {
				
				JSONObject jsonSongObject = jsonSongArray.getJSONObject(i);
				SongItem songItem = new SongItem();
				songItem.setId(jsonSongObject.getInt("id"));
				songItem.setTitle(jsonSongObject.getString("video_title"));
				songItem.setArtist(jsonSongObject.getString("category_name"));
				songItem.setLyrics(jsonSongObject.getString("video_description"));
				songItem.setUrl(jsonSongObject.getString("video_url"));
				
				// The path is looked up by the parsed id, so it reflects the downloaded-song
				// records at parse time.
				songItem.setDownloadPath(downloadedSongDao.getPathById(songItem.getId()));
				
				songs.add(songItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		downloadedSongDao.close();
		return songs;
	}
	
	public static ArrayList<SongItem> parseCollection(String jsonString){
		ArrayList<SongItem> songs = new ArrayList<SongItem>();
		JSONObject jsonMainObject;
		try {
			jsonMainObject = new JSONObject(jsonString);
			JSONArray jsonArrayCollection = jsonMainObject.getJSONArray("collection");
			for (int i = 0; i < jsonArrayCollection.length(); i++) {
				JSONObject jsonObjectCollection = jsonArrayCollection.getJSONObject(i);
				
				SongItem songItem = new SongItem();
				songItem.setId(jsonObjectCollection.getInt("id"));
				songItem.setTitle(jsonObjectCollection.getString("title"));
				songItem.setArtist("Soundcloud");
				songItem.setLyrics("Liric not yet been added.");
				// The URL field receives the "id" value as text rather than an address.
				songItem.setUrl(jsonObjectCollection.getString("id"));
				songs.add(songItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return songs;
	}
	
	public static boolean parseAdsFacebookFlag(String jsonString){
		boolean isAdsFacebook = false;
		
		if(jsonString!=null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				if(jsonObject!=null){
					String isAdsFacebookStr = jsonObject.getString("is_ads_facebook");
					if(isAdsFacebookStr!=null){
						// True only when "is_ads_facebook" is exactly the string "0"; "1", any
						// other value or a missing key gives false.
						isAdsFacebook = isAdsFacebookStr.equals("0");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return isAdsFacebook;
	}
	
	public static boolean parseUpdateFlag(String jsonString){
		boolean isUpdate = false;
		
		if(jsonString!=null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				if(jsonObject!=null){
					JSONObject jsonUpdateObject = jsonObject.getJSONObject("upp_update_available");
					if(jsonUpdateObject!=null){
						// True only when upp_update_available.isUpdate reads "1"; a missing object
						// or key leaves false.
						isUpdate = (jsonUpdateObject.getString("isUpdate").equals("1"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return isUpdate;
	}
	
	public static String parseUpdateMessage(String jsonString){

		String updateMessage = null;
		
		if(jsonString!=null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				if(jsonObject!=null){
					JSONObject jsonUpdateObject = jsonObject.getJSONObject("upp_update_available");
					if(jsonUpdateObject!=null){
						// Stays null when upp_update_available or its comUpdate key is absent.
						updateMessage = jsonUpdateObject.getString("comUpdate");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return updateMessage;
	}
	
	public static String parseSoundcloudKey(String jsonString){
		
		String keyStr = null;
		
		if(jsonString!=null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				if(jsonObject!=null){
					keyStr = jsonObject.getString("api_key_soundcloud");
					// An empty key is turned into null, so callers see the same result for empty
					// and missing.
					if(keyStr!=null && keyStr.equals("")){
						keyStr = null;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return keyStr;
	}
	
	/**
	 * Returns banner_id from the FB_iklan_data object, or null when the object or key is missing;
	 * the interstitial reader below works the same way with "interestial_id".
	 */
	public static String parseFbBannerId(String jsonString){
		
		String idStr = null;
		
		if(jsonString!=null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				if(jsonObject!=null){
					JSONObject jsonFb = jsonObject.getJSONObject("FB_iklan_data");
					
					if(jsonFb!=null){
						idStr = jsonFb.getString("banner_id");
					}
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return idStr;
	}
	
	public static String parseFbInterstitialId(String jsonString){
		
		String idStr = null;
		
		if(jsonString!=null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				if(jsonObject!=null){
					JSONObject jsonFb = jsonObject.getJSONObject("FB_iklan_data");
					
					if(jsonFb!=null){
						idStr = jsonFb.getString("interestial_id");
					}
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return idStr;
	}
	
	private static String cleanTitle(String title){
		
		// The greedy match removes everything from the first "(" to the last ")", so "A (x) B (y)
		// C" becomes "A  C".
		title = title.replaceAll("\\(.*\\)", "");
		// Case-insensitive; cuts a whitespace-surrounded "feat", or "feat" plus any one character,
		// and everything after it, so "Lagu Feat. Penyanyi" becomes "Lagu".
		title = title.replaceAll("(?i)\\s+(feat|feat.)\\s+.*$", "");
		
		return title.trim();
	}

	/**
	 * Returns video_reward from FB_iklan_data, or null when the object or key is missing.
	 */
	public String parseFbRewardId(String jsonString) {
		
		String idStr = null;
		
		if(jsonString!=null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				if(jsonObject!=null){
					JSONObject jsonFb = jsonObject.getJSONObject("FB_iklan_data");
					
					if(jsonFb!=null){
						idStr = jsonFb.getString("video_reward");
					}
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return idStr;
	}

	/**
	 * Same lookups as the FB readers, but under the Admob_iklan_data object.
	 */
	public String parseAdmobBannerId(String jsonString) {
		String idStr = null;
		
		if(jsonString!=null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				if(jsonObject!=null){
					JSONObject jsonFb = jsonObject.getJSONObject("Admob_iklan_data");
					
					if(jsonFb!=null){
						idStr = jsonFb.getString("banner_id");
					}
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return idStr;
	}

	public String parseAdmobRewardId(String jsonString) {
		
		String idStr = null;
		
		if(jsonString!=null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				if(jsonObject!=null){
					JSONObject jsonFb = jsonObject.getJSONObject("Admob_iklan_data");
					
					if(jsonFb!=null){
						idStr = jsonFb.getString("video_reward");
					}
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return idStr;
	}

	public String parseAdmobInterstitialId(String jsonString) {
		
		String idStr = null;
		
		if(jsonString!=null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				if(jsonObject!=null){
					JSONObject jsonFb = jsonObject.getJSONObject("Admob_iklan_data");
					
					if(jsonFb!=null){
						idStr = jsonFb.getString("interestial_id");
					}
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return idStr;
	}
}
