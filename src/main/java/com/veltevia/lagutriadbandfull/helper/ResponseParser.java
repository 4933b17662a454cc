/*
 * Turns JSON response strings into Song and DownloadItem lists and into single settings values
 * such as ad unit ids, the update flag and the Soundcloud key. Each getter parses the whole
 * response, reads one key, and returns null or false when the response is null or a JSONException
 * is thrown. parseFileTracks and parseChannels open a SongDao through the static context set by
 * the constructor, so an instance must be created before they are called. Titles from file
 * listings pass through cleanTitle and then TitleFormatter.toTitleCase.
 */
package com.veltevia.lagutriadbandfull.helper;

import android.content.Context;
import android.net.Uri;

import com.veltevia.lagutriadbandfull.c.SongDao;
import com.veltevia.lagutriadbandfull.f.DownloadItem;
import com.veltevia.lagutriadbandfull.f.Song;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	/**
	 * The field is static and overwritten by each constructor call, so the static methods use the
	 * context of the most recently created instance.
	 */
	private static Context appContext;
	
	
	public ResponseParser(Context context){
		appContext = context;
	}

 
	/**
	 * Returns tab_SoundPage.KW_Search. getJSONObject and getString throw on a missing key, and the
	 * catch below then leads to null.
	 */
	public static String parseSearchKeyword(String response){
		try {
			if(response!=null){
				JSONObject jObject = new JSONObject(response);
				if (jObject != null) {
					JSONObject jObjectSearch = jObject.getJSONObject("tab_SoundPage");
					if(jObjectSearch!=null){
						return jObjectSearch.getString("KW_Search");
						}
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Builds a Song from each element of "files", with a percent-encoded URL, the given artist,
	 * placeholder lyrics, a null download path and id -111. Only names ending in ".mp3", in any
	 * letter case, are kept. A missing d1, dir or files key yields an empty list, and an element
	 * without "name" is skipped.
	 */
	public static ArrayList<Song> parseFileTracks(String response, String artist){
		SongDao songDaoHelper = new SongDao(appContext);
		songDaoHelper.open();
		
			ArrayList<Song> list = new ArrayList<Song>();
			try {
				JSONObject jObject = new JSONObject(response);
				
				String d1 = jObject.getString("d1");
				String dir = jObject.getString("dir");
				
				JSONArray jArray = jObject.getJSONArray("files");

				String url="";
				for (int i = 0; i < jArray.length(); i++) {
					try {
						Song song = new Song();
						JSONObject jsonSongObjet = (JSONObject) jArray.get(i);
						// The "title" key is preferred. Without it, the name is used instead, e.g.
						// "My Song (Live).mp3" becomes "my song (live)", then "my song" after
						// cleanTitle, then "My Song " after toTitleCase.
						try {
						String title =  jsonSongObjet.getString("title");
						title=cleanTitle(title);
						title=TitleFormatter.toTitleCase(title);
						song.setTitle(title);
						} catch (JSONException je){
							String title = jsonSongObjet.getString("name");
							title = title.toLowerCase();
							title = title.replace(".mp3", "");
							title=cleanTitle(title);
							title=TitleFormatter.toTitleCase(title);
							song.setTitle(title);
						}
						// If "name" is missing, this throws and the inner catch skips the element,
						// even when a title was found.
						String name = jsonSongObjet.getString("name");
						
						try {
							url=Uri.encode("http://"+d1+dir+"/"+name,"@#&=*+-_.,:!?()/~'%") ;
							song.setUrl(url);
						} catch (Exception e){};
						
						
						song.setArtist(artist);
						song.setLyrics("Liric not yet been added.");
						song.setDownloadPath(null);
						song.setId(-111);
						
						// A name shorter than four characters has no extension and is
						// skipped.
						String extension = name.length() < 4 ? "" : name.toLowerCase().substring((name.length())-4, name.length());
						// The name was lowercased before its last four characters were taken, so
						// "Song.MP3" also matches here.
						if (extension.equals(".mp3")){
							list.add(song);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				
			} catch (JSONException e) { 
				e.printStackTrace();
			}
			songDaoHelper.close();
			return list;
			
		}
	/**
	 * First removes everything from the first "(" to the last ")", because the match is greedy. It
	 * then removes a " feat" or similar word and everything after it, ignoring case. Example: "Hit
	 * (Remix) feat X" becomes "Hit  feat X", then "Hit", after the trim.
	 */
	private static String cleanTitle(String title) {
		 // Unwanted substrings
		  String[] remove = new String[] {
		    "\\(.*\\)", // Remove everything between parenthesis
		    "(?i)\\s+(feat|feat.)\\s+.*$" // Remove " feat Snoop Dog"
		  };

		// Result title
		  String result = title;

		  // Remove unwanted substrings from title
		  for (String badString : remove) {
		    result = result.replaceAll(badString, "");
		  }

		  // Remove whitespaces and return
		  return result.trim();
		}
	/**
	 * Characters in the second argument are left as they are, so an already built URL keeps its
	 * separators while spaces and other characters are escaped.
	 */
	public static String encodeUrl(String oldUrl){// Percent-encodes the string, keeping URL characters
		
		return Uri.encode(oldUrl,"@#&=*+-_.,:!?()/~'%");}
/**
 * Maps each album_sound_data element to a DownloadItem: Title goes to the local path, Artist to
 * the thumbnail URL and Kw_Search to the remote URL, with an empty label. The catch is outside the
 * loop, so the first bad element stops the loop but keeps the items already added.
 */
public static ArrayList<DownloadItem> parseAlbums(String response) {
		
		ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
		
		try {
			if(response!=null){
				JSONObject jObject = new JSONObject(response);
				if (jObject != null) {
					JSONArray jsonArray = jObject.getJSONArray("album_sound_data");
					if(jsonArray!=null){
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonAlbumObject = jsonArray.getJSONObject(i);
						DownloadItem item = new DownloadItem();
						
						item.setLocalPath(jsonAlbumObject.getString("Title"));
						item.setThumbnailUrl(jsonAlbumObject.getString("Artist"));
						item.setLabel("");
						item.setRemoteUrl(jsonAlbumObject.getString("Kw_Search"));
						
						list.add(item);
					}  
				}
			}
		}
			}catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
		
	}

	/**
	 * Returns true only when is_ads_facebook is exactly "0". Any other value, a missing key or a
	 * null response gives false.
	 */
	public static boolean isFacebookAdsEnabled(String response) {
		try {
			if (response != null) {
				JSONObject jObject = new JSONObject(response);
				if (jObject != null) {
					
		 			String iklanFacebookValue = jObject.getString("is_ads_facebook");
		 			if(iklanFacebookValue!=null){
		 			if(iklanFacebookValue.equals("0")){
						return true;
					}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Returns true only when upp_update_available.isUpdate equals "1"; any failure gives false.
	 */
	public static boolean isUpdateAvailable(String response) {
		
		String updateValue;
		try {
			if(response!=null){
				JSONObject jObject = new JSONObject(response);
				if (jObject != null) {
					
					JSONObject jObjectAplikasi = jObject.getJSONObject("upp_update_available");
					if(jObjectAplikasi!=null){
						updateValue = jObjectAplikasi.getString("isUpdate");
						
						if(updateValue.equals("1")){
							return true;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
		
		
		return false;
	}

	/**
	 * Reads comUpdate from the same object that isUpdateAvailable checks.
	 */
	public static String getUpdateComment(String response) {
		String updateComment;
		try {
			if(response!=null){
				JSONObject jObject = new JSONObject(response);
				if (jObject != null) {
					
					JSONObject jObjectAplikasi = jObject.getJSONObject("upp_update_available");
					if(jObjectAplikasi!=null){
						updateComment = jObjectAplikasi.getString("comUpdate");
						
						return updateComment;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
		return null;
	}

/**
 * An empty key is treated like a missing one, and both return null.
 */
public static String getSoundcloudApiKey(String response) {
		
		try {
			if(response!=null){
				JSONObject jObject = new JSONObject(response);
				if (jObject != null) {
					String soundcloudApiKey = jObject.getString("api_key_soundcloud");
					if(soundcloudApiKey!=null && !soundcloudApiKey.equals("")){
						return soundcloudApiKey;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		return null;
	}
/**
 * Reads banner_id under FB_iklan_data, and returns null if either key is missing.
 */
public static String getFacebookBannerId(String response) {
	
	try {
		if(response!=null){
			JSONObject jObject = new JSONObject(response);
			if (jObject != null) {
				
				JSONObject jObjectIklan = jObject.getJSONObject("FB_iklan_data");
				if(jObjectIklan!=null){
					return jObjectIklan.getString("banner_id");
				}
			}
		}
	} catch (JSONException e) {
		e.printStackTrace(); 
	}
	return null;
}
/**
 * Same lookup as getFacebookBannerId, but for the key "interestial_id".
 */
public static String getFacebookInterstitialId(String response) {
	
	try {
		if(response!=null){
			JSONObject jObject = new JSONObject(response);
			if (jObject != null) {
				
				JSONObject jObjectIklan = jObject.getJSONObject("FB_iklan_data");
				if(jObjectIklan!=null){
					return jObjectIklan.getString("interestial_id");
				}
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return null;
}
/**
 * Unlike the two getters above, this one is an instance method, so it needs a ResponseParser
 * object.
 */
public String getFacebookRewardId(String response) {
	
	try {
		if(response!=null){
			JSONObject jObject = new JSONObject(response);
			if (jObject != null) {
				
				JSONObject jObjectIklan = jObject.getJSONObject("FB_iklan_data");
				if(jObjectIklan!=null){
					return jObjectIklan.getString("video_reward");
				}
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return null;
}
/**
 * Builds a Song from each element of "collection", with a fixed "Soundcloud" artist. It does not
 * use SongDao, so no download path is set. The first element that fails to parse stops the loop,
 * and earlier songs are kept.
 */
public static ArrayList<Song> parseSoundcloudTracks(String response){
	
	ArrayList<Song> list = new ArrayList<Song>();
	try {
		JSONObject jObject = new JSONObject(response);
		
		JSONArray jArray = jObject.getJSONArray("collection");
		
		for (int i = 0; i < jArray.length(); i++) {
				JSONObject jsonTrackObjet = jArray.getJSONObject(i);
				Song track = new Song();
				track.setId(jsonTrackObjet.getInt("id"));
				track.setTitle(jsonTrackObjet.getString("title"));
				track.setArtist("Soundcloud");
				track.setLyrics("Liric not yet been added.");
				// The URL holds the track id as text rather than a link; for example, id 123 gives
				// the URL "123".
				track.setUrl(jsonTrackObjet.getString("id"));
			
				list.add(track);
		}
		
	} catch (JSONException e) { 
		e.printStackTrace();
	}
	return list;
	
}
/**
 * Builds a Song from each SongChannelList element and looks up its download path in SongDao by id,
 * so songs already stored there carry their local path. A bad element stops the loop, and the list
 * built so far is returned.
 */
public static ArrayList<Song> parseChannels(String response){
	SongDao songDaoHelper = new SongDao(appContext);
	songDaoHelper.open();
	ArrayList<Song> list = new ArrayList<Song>();
	
	try {
		JSONObject jObject = new JSONObject(response);
		JSONArray jArray = jObject.getJSONArray("SongChannelList");
		
		for (int i = 0; i < jArray.length(); i++) {
				JSONObject jsonSongObjet = jArray.getJSONObject(i);
				Song song = new Song();
				song.setId(jsonSongObjet.getInt("id"));
				song.setTitle(jsonSongObjet.getString("video_title"));
				song.setArtist(jsonSongObjet.getString("category_name"));
				song.setLyrics(jsonSongObjet.getString("video_description"));
				song.setUrl(jsonSongObjet.getString("video_url"));
				song.setDownloadPath(songDaoHelper.getDownloadPathById(song.getId()));
				list.add(song);
		}
		
	} catch (JSONException e) { 
		e.printStackTrace();
	}
	songDaoHelper.close();
	
	return list;
	
}

/**
 * Reads banner_id under Admob_iklan_data. Like the other Admob getters, it is an instance method.
 */
public String getAdmobBannerId(String response) {
	
	try {
		if(response!=null){
			JSONObject jObject = new JSONObject(response);
			if (jObject != null) {
				
				JSONObject jObjectIklan = jObject.getJSONObject("Admob_iklan_data");
				if(jObjectIklan!=null){
					return jObjectIklan.getString("banner_id");
				}
			}
		}
	} catch (JSONException e) {
		e.printStackTrace(); 
	}
	return null;
}
/**
 * Reads interestial_id under Admob_iklan_data, and returns null on any failure.
 */
public String getAdmobInterstitialId(String response) {
	
	try {
		if(response!=null){
			JSONObject jObject = new JSONObject(response);
			if (jObject != null) {
				
				JSONObject jObjectIklan = jObject.getJSONObject("Admob_iklan_data");
				if(jObjectIklan!=null){
					return jObjectIklan.getString("interestial_id");
				}
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return null;
}
/**
 * Reads video_reward under Admob_iklan_data, and returns null on any failure.
 */
public String getAdmobRewardId(String response) {
	
	try {
		if(response!=null){
			JSONObject jObject = new JSONObject(response);
			if (jObject != null) {
				
				JSONObject jObjectIklan = jObject.getJSONObject("Admob_iklan_data");
				if(jObjectIklan!=null){
					return jObjectIklan.getString("video_reward");
				}
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return null;
}
}
