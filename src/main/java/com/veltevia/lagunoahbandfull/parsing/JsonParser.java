/*
 * Turns JSON text from a remote source into app objects and single configuration values. Each
 * method builds an org.json object from the given string and reads fixed keys. On a JSONException
 * it prints the stack trace and returns a default (null, false, or an empty or partial list)
 * instead of throwing. parseSongList and parseChannelList pass a static Context to SongDb, so a
 * JsonParser must have been constructed first, and each constructor call replaces that shared
 * Context. Song-list titles pass through cleanTitle and then TitleFormatter.capitalizeWords, and
 * file URLs through encodeUrl.
 */
package com.veltevia.lagunoahbandfull.parsing;

import android.content.Context;
import android.net.Uri;

import com.veltevia.lagunoahbandfull.model.Song;
import com.veltevia.lagunoahbandfull.model.SongDetail;
import com.veltevia.lagunoahbandfull.storage.SongDb;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	
	
	/**
	 * Shared by every instance and static method; only the constructor assigns it.
	 */
	private static Context context;
	
	public JsonParser(Context context){
		JsonParser.context=context;
	}
	
	/**
	 * Reads tab_SoundPage.KW_Search; null input, unparsable text or a missing key gives null.
	 */
	public static String parseSearchKeyword(String jsonString){
		String keyword=null;
		try {
			if(jsonString!=null){
				JSONObject myJsonObject =new JSONObject(jsonString);
				if(myJsonObject!=null){
					myJsonObject=myJsonObject.getJSONObject("tab_SoundPage");
					if(myJsonObject!=null){
						keyword=myJsonObject.getString("KW_Search");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		return keyword;
	}
	
	/**
	 * If d1, dir or files cannot be read, the whole call returns an empty list. A failure inside
	 * one file entry drops only that entry, because the inner try wraps each item. Every kept song
	 * gets the given category as its artist.
	 */
	public static ArrayList<Song> parseSongList(String jsonSongList,String category){
		SongDb songDb=new SongDb(context);
		songDb.open();
		
		ArrayList<Song> songs=new ArrayList<Song>();
		try {
			JSONObject jsonItem=new JSONObject(jsonSongList);
			
			String domain=jsonItem.getString("d1");
			String drirectory=jsonItem.getString("dir");
			JSONArray songList=jsonItem.getJSONArray("files");
			
			for (int i=0; i < songList.length(); i++) {
				try {				
					Song song=new Song();
					JSONObject songDetail = (JSONObject) songList.get(i);
					
				
					
					// Prefers "title"; otherwise it uses the lower-cased "name" with ".mp3"
					// removed. If neither key exists, the JSONException drops the entry.
					try{
						song.setTitle(TitleFormatter.capitalizeWords(cleanTitle(songDetail.getString("title"))));
					} catch(JSONException e){
						try {song.setTitle(TitleFormatter.capitalizeWords(cleanTitle(songDetail.getString("name").toLowerCase().replace(".mp3",""))));
						} catch (JSONException localJSONException2) {
							throw localJSONException2;
						}
						}
					
					try{
			        	String url="http://"+domain+drirectory+"/"+songDetail.getString("name");
			        	url=encodeUrl(url);
			        	
			        	try {
			        		song.setUrl(url);
			        	}catch(Exception e){}
			           
			        	 
			          }catch(JSONException e){
			        	  throw e;
			          }
					song.setArtist(category);
					song.setLyrics("Liric not yet been added.");
					song.setDownloadPath(null);
					song.setId(-111);
					
					// Keeps the entry only when its lower-cased name ends in ".mp3"; shorter names
					// are simply skipped.
					String formatFile=songDetail.getString("name").toLowerCase();
					if(formatFile.endsWith(".mp3")){
						songs.add(song);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

		return songs;
	}
	
	
	/**
	 * Uri.encode percent-encodes every character outside letters, digits, its own unreserved set
	 * and the listed characters. URL separators and existing "%" escapes pass through, while
	 * spaces and non-ASCII characters are encoded.
	 */
	public static String encodeUrl(String path){
		return Uri.encode(path, "@#&=*+-_.,:!?()/~'%");
	}
	
	/**
	 * Builds one SongDetail per album_sound_data entry. A missing key in any entry ends the loop
	 * but keeps the entries built before it.
	 */
	public static ArrayList<SongDetail> parseAlbumList(String jsonSongList){
		ArrayList<SongDetail> albumList=new ArrayList<SongDetail>();
		try {
			if(jsonSongList!=null){
				JSONObject myJsonObject=new JSONObject(jsonSongList);
				if(myJsonObject!=null){
					JSONArray list =myJsonObject.getJSONArray("album_sound_data");
					if(list!=null){
						for (int i=0; i < list.length(); i++) {
							JSONObject item= list.getJSONObject(i);
							SongDetail songDetail=new SongDetail();
							songDetail.setUrl(item.getString("Title"));
							songDetail.setDownloadPath(item.getString("Artist"));
							songDetail.setArtist("");
							songDetail.setTitle(item.getString("Kw_Search"));
							albumList.add(songDetail);
						}
						
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return albumList;
	}
	
	
	/**
	 * Each SongChannelList entry needs id, video_title, category_name, video_description and
	 * video_url. The try wraps the whole loop, so a failing entry keeps the earlier songs and
	 * skips the rest. Download paths are looked up by id through a SongDb that is opened before
	 * the loop and closed after it.
	 */
	public static ArrayList<Song> parseChannelList(String jsonSongChannelList){
		SongDb songDb=new SongDb(context);
		songDb.open();
		
		ArrayList<Song> songs=new ArrayList<Song>();
		try {
			JSONObject mainJsonObject=new JSONObject(jsonSongChannelList);
			
			JSONArray channelList=mainJsonObject.getJSONArray("SongChannelList");
			
			for (int i=0; i < channelList.length(); i++) {
				JSONObject songDetail = (JSONObject) channelList.getJSONObject(i);
				Song song=new Song();
				song.setId(songDetail.getInt("id"));
				song.setTitle(songDetail.getString("video_title"));
				song.setArtist(songDetail.getString("category_name"));
				song.setLyrics(songDetail.getString("video_description"));
				song.setUrl(songDetail.getString("video_url"));
				song.setDownloadPath(songDb.getDownloadPathById(song.getId()));
				songs.add(song);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		songDb.close();
		return songs;
	}
	
	
	/**
	 * Builds songs from the "collection" array with a fixed artist and lyrics text and no SongDb
	 * lookup; a failing entry ends the loop but keeps earlier songs.
	 */
	public static ArrayList<Song> parseCollection(String jsonCollection){
		ArrayList<Song> songs=new ArrayList<Song>();
		try {
			JSONObject mainJsonObject=new JSONObject(jsonCollection);
			
			JSONArray channelList=mainJsonObject.getJSONArray("collection");
			
			for (int i=0; i < channelList.length(); i++) {
				JSONObject songDetail = (JSONObject) channelList.getJSONObject(i);
				Song song=new Song();
				song.setId(songDetail.getInt("id"));
				song.setTitle(songDetail.getString("title"));
				song.setArtist("Soundcloud");
				song.setLyrics("Liric not yet been added.");
				// getString on a numeric value returns its text form, so the url field holds the
				// id as text: 42 becomes "42".
				song.setUrl(songDetail.getString("id"));
				songs.add(song);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return songs;
	}
	
	/**
	 * Reads the top-level is_ads_facebook string; null input, bad JSON or a missing key yields
	 * false.
	 */
	public static boolean isFacebookAdsEnabled(String json){
		boolean showAds=false;
		try {
			if(json!=null){
				JSONObject myJsonObject =new JSONObject(json);
				if(myJsonObject!=null){
					String data=myJsonObject.getString("is_ads_facebook");
					if(data!=null){
						showAds = (data.equals("0")) ? true : false ;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return showAds;
	}
	
	
	/**
	 * True only when upp_update_available.isUpdate is exactly the string "1"; any other value or
	 * any failure gives false.
	 */
	public static boolean isUpdateAvailable(String json){
		boolean isUpdate=false;
		try {
			if(json!=null){
				JSONObject myJsonObject =new JSONObject(json);
				if(myJsonObject!=null){
					JSONObject updateData=myJsonObject.getJSONObject("upp_update_available");
					if(updateData!=null){
						isUpdate = updateData.getString("isUpdate").equals("1")? true : false;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return isUpdate;
	}
	
	
	/**
	 * Reads comUpdate from the same upp_update_available object that isUpdateAvailable checks.
	 */
	public static String getUpdateComment(String json){
		String comment=null;
		try {
			if(json!=null){
				JSONObject myJsonObject =new JSONObject(json);
				if(myJsonObject!=null){
					JSONObject updateData=myJsonObject.getJSONObject("upp_update_available");
					if(updateData!=null){
						comment = updateData.getString("comUpdate");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return comment;
	}
	
	/**
	 * An empty api_key_soundcloud value is treated like a missing one and gives null.
	 */
	public static String getSoundcloudApiKey(String json){
		String apiKey=null;
		try {
			if(json!=null){
				JSONObject myJsonObject =new JSONObject(json);
				if(myJsonObject!=null){
					String key = myJsonObject.getString("api_key_soundcloud");
					
					if(key!=null && !key.equals("")){
						apiKey=key;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return apiKey;
	}
	
	/**
	 * Reads banner_id from the FB_iklan_data object; a missing object or key gives null.
	 */
	public static String getFacebookBannerId(String json){
		String bannerId=null;
		try {
			if(json!=null){
				JSONObject myJsonObject =new JSONObject(json);
				if(myJsonObject!=null){
					JSONObject id=myJsonObject.getJSONObject("FB_iklan_data");
					if(id!=null){
						bannerId=id.getString("banner_id");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return bannerId;
	}
	
	public static String getFacebookInterstitialId(String json){
		String interstitialId=null;
		try {
			if(json!=null){
				JSONObject myJsonObject =new JSONObject(json);
				if(myJsonObject!=null){
					JSONObject id=myJsonObject.getJSONObject("FB_iklan_data");
					if(id!=null){
						interstitialId=id.getString("interestial_id");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return interstitialId;
	}
	
	
	
	
	
	// Removes parenthesised parts and a trailing "feat ..." from a title.
	private static String cleanTitle(String title){
		// Example: "Song (Live) feat Guest" loses "(Live)" to the greedy first pattern, leaving
		// "Song  feat Guest". The case-insensitive second pattern then strips "  feat Guest" to
		// the end, and trim gives "Song". Because the match runs from the first "(" to the last
		// ")", "A (x) B (y)" becomes just "A".
		return title.replaceAll("\\(.*\\)", "").replaceAll("(?i)\\s+(feat|feat.)\\s+.*$", "").trim();
	}

	
	/**
	 * Unlike the static Facebook getters, this method and the Admob getters are instance methods,
	 * so they need a JsonParser object. This one reads FB_iklan_data.video_reward.
	 */
	public String getFacebookVideoReward(String json){
		String rewardId=null;
		try {
			if(json!=null){
				JSONObject myJsonObject =new JSONObject(json);
				if(myJsonObject!=null){
					JSONObject id=myJsonObject.getJSONObject("FB_iklan_data");
					if(id!=null){
						rewardId=id.getString("video_reward");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rewardId;
	}
	
	/**
	 * Admob ids come from Admob_iklan_data, using the same keys as the Facebook object; missing
	 * data gives null.
	 */
	public String getAdmobBannerId(String json){
		String bannerId=null;
		try {
			if(json!=null){
				JSONObject myJsonObject =new JSONObject(json);
				if(myJsonObject!=null){
					JSONObject id=myJsonObject.getJSONObject("Admob_iklan_data");
					if(id!=null){
						bannerId=id.getString("banner_id");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bannerId;
	}
	
	public String getAdmobVideoReward(String json){
		String rewardId=null;
		try {
			if(json!=null){
				JSONObject myJsonObject =new JSONObject(json);
				if(myJsonObject!=null){
					JSONObject id=myJsonObject.getJSONObject("Admob_iklan_data");
					if(id!=null){
						rewardId=id.getString("video_reward");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rewardId;
	}
	
	public String getAdmobInterstitialId(String json){
		String interId=null;
		try {
			if(json!=null){
				JSONObject myJsonObject =new JSONObject(json);
				if(myJsonObject!=null){
					JSONObject id=myJsonObject.getJSONObject("Admob_iklan_data");
					if(id!=null){
						interId=id.getString("interestial_id");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return interId;
	}
	
}
