/*
 * Turns JSON text from the server into app values: single strings and flags for the search
 * keyword, update notice and ad unit ids, and lists of Song or SongMeta built from song, album,
 * channel and collection arrays. Every parse method catches JSONException, prints it and returns
 * what it has so far, so a missing key yields null, false or a shorter list rather than an
 * exception. parseSongList and parseChannelList open SongDao with the static context that the
 * constructor sets, so a JsonParser must be constructed before they are called. The ad id getters
 * declared without static also need an instance.
 */
package com.veltevia.laguwayangfull.ads;

import android.content.Context;
import android.net.Uri;

import com.veltevia.laguwayangfull.database.SongDao;
import com.veltevia.laguwayangfull.model.Song;
import com.veltevia.laguwayangfull.model.SongMeta;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	
	/**
	 * Shared by every instance: each constructor call replaces it, and the static list parsers
	 * read it.
	 */
	private static Context context;
	
	public JsonParser(Context _context) {
		JsonParser.context = _context;
	}
	
	/**
	 * get search keyword from json_server
	 */
	public static String parseSearchKeyword(String result) {
		JSONObject jsonObject = null;
		String searchkeyword = null;
		
		try {
			if( result != null ) {
				jsonObject = new JSONObject(result);
				if( jsonObject != null ) {
					// Reads "KW_Search" inside "tab_SoundPage". If either key is missing, the
					// exception is caught and null is returned, just as for null input.
					JSONObject jsonTabSoundPage = jsonObject.getJSONObject("tab_SoundPage");
					if(jsonTabSoundPage != null ) {
						searchkeyword = jsonTabSoundPage.getString("KW_Search");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return searchkeyword;
	}
	
	/**
	 * parse the mp3 file list from json_server
	 */
	public static ArrayList<Song> parseSongList( String uncryptContent, String category_name ) {
		ArrayList<Song> songs = new ArrayList<Song>();

		// Needs the context set by the constructor.
		new SongDao(context).open();
		
		try {
			// Expects "d1", "dir" and a "files" array at the top level. If any of them is missing,
			// no entries are read and an empty list is returned.
			JSONObject jsonData = new JSONObject(uncryptContent);
			
			String host = jsonData.getString("d1");
			String path = jsonData.getString("dir");
			
			JSONArray jsonArraySong = jsonData.getJSONArray("files");
			for( int i = 0; i < jsonArraySong.length(); i++ ) {
				// Each entry is parsed inside its own try, so an entry without "name" is skipped
				// and the loop goes on.
				try{
					Song song = new Song();
                    JSONObject jsonObjectSong = (JSONObject) jsonArraySong.get(i);

                    try {
                        song.setTitle(TextFormatter.capitalizeWords(cleanTitle(jsonObjectSong.getString("title"))));
                    } catch( JSONException e ) {
                        // Falls back to the file name when "title" is absent. For example, "My
                        // Song.MP3" is lowercased to "my song.mp3", loses ".mp3" to give "my
                        // song", and ends as "My Song " after capitalizeWords.
                        song.setTitle(TextFormatter.capitalizeWords(cleanTitle(jsonObjectSong.getString("name").toLowerCase().replace(".mp3", ""))));
                    }

                    String fileSongName = jsonObjectSong.getString("name");
                    try {
                        String url = "http://" + host + path + "/" + fileSongName;
                        song.setUrl(encodeUrl(url));
                    } catch (Exception e) {
                    }
					
					song.setArtist(category_name);
					song.setLyrics("Liric not yet been added.");
					
					song.setDownloadPath(null);
					// Every song built here gets the same id and no download path.
					song.setId(-111);

                    // Only names whose last four characters are ".mp3", in any case, are kept.
                    // Other files are built and then dropped.
                    String file_extention = fileSongName.toLowerCase().substring(fileSongName.length()-4, fileSongName.length());
                    if( file_extention.equals(".mp3") )
                        songs.add(song);

                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return songs;
	}

    public static String encodeUrl(String url) {
        // Percent-encodes every character that is neither a letter, a digit nor in this list.
        // Separators such as ":", "/" and "?" stay literal, while spaces and non-ASCII characters
        // are escaped.
        return Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
    }

    /**
     * Builds one SongMeta per entry of "album_sound_data", storing "Title" in url, "Artist" in
     * downloadPath and "Kw_Search" in lyrics, with an empty title; readers must use the same
     * mapping. An entry with a missing key stops the loop, and the entries parsed before it are
     * returned.
     */
    public static ArrayList<SongMeta> parseAlbumList ( String result ) {
        JSONObject jsonObject = null;
        ArrayList<SongMeta> songMetas = new ArrayList<SongMeta>();

        try {
            if (result != null) {
                jsonObject = new JSONObject(result);
                if (jsonObject != null) {
                    JSONArray jsonArraySongMeta = jsonObject.getJSONArray("album_sound_data");
                    if (jsonArraySongMeta != null) {
                        for (int i = 0; i < jsonArraySongMeta.length(); i++) {
                            JSONObject jsonObjectSongMeta = jsonArraySongMeta.getJSONObject(i);
                            SongMeta songMeta = new SongMeta();
                            songMeta.setUrl(jsonObjectSongMeta.getString("Title"));
                            songMeta.setDownloadPath(jsonObjectSongMeta.getString("Artist"));
                            songMeta.setTitle("");
                            songMeta.setLyrics(jsonObjectSongMeta.getString("Kw_Search"));
                            songMetas.add(songMeta);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return songMetas;
    }

    /**
     * Maps each "SongChannelList" entry to a Song and fills its download path from SongDao by id.
     * SongDao is opened here and closed before returning. A bad entry ends the loop, and the songs
     * before it are kept.
     */
    public static ArrayList<Song> parseChannelList( String result ) {
        SongDao songDao = new SongDao(context);
        songDao.open();

        ArrayList<Song> songs = new ArrayList<Song>();
        try {
            JSONObject jsonData = new JSONObject(result);
            JSONArray jsonData_songChannelList = jsonData.getJSONArray("SongChannelList");
            for( int i = 0; i < jsonData_songChannelList.length(); i++ ) {
                JSONObject jsonSongCollection = jsonData_songChannelList.getJSONObject(i);
                Song song = new Song();
                song.setId(jsonSongCollection.getInt("id"));
                song.setTitle(jsonSongCollection.getString("video_title"));
                song.setArtist(jsonSongCollection.getString("category_name"));
                song.setLyrics(jsonSongCollection.getString("video_description"));
                song.setUrl(jsonSongCollection.getString("video_url"));
                song.setDownloadPath(songDao.getDownloadPathById(song.getId().intValue()));
                songs.add(song);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        songDao.close();
        return songs;
    }
	
	/**
	 * Reads the "collection" array. The id is stored both as the song id and, as text, in url;
	 * artist and lyrics get fixed text. A bad entry ends the loop, and the earlier songs are kept.
	 */
	public static ArrayList<Song> parseCollection( String result ) {
		ArrayList<Song> songs = new ArrayList<Song>();
		try {
			JSONObject jsonData = new JSONObject(result);
			JSONArray jsonArraySoundCloudCollection = jsonData.getJSONArray("collection");
			for( int i = 0; i < jsonArraySoundCloudCollection.length(); i++ ) {
				JSONObject jsonSongCollection = jsonArraySoundCloudCollection.getJSONObject(i);
				Song song = new Song();
				song.setId(jsonSongCollection.getInt("id"));
				song.setTitle(jsonSongCollection.getString("title"));
				song.setArtist("Soundcloud");
				song.setLyrics("Liric not yet been added.");
				song.setUrl( jsonSongCollection.getString("id"));
				
				songs.add(song);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return songs;
	}

    /**
     * get facebook ads flag from json_server
     */
    public static boolean parseAdsFacebookFlag( String result ) {
    	JSONObject jsonObject = null;
    	boolean addsfacebookFlagLocal = false;
    	
    	try {
    		if( result != null ) {
    			jsonObject = new JSONObject(result);
    			if( jsonObject != null ) {
    				
    				String ads_flag = jsonObject.getString("is_ads_facebook");
    				
    				if( ads_flag != null ) {
    					// Returns true only when the value is the string "0". Any other value, a
    					// missing key or null input gives false.
    					addsfacebookFlagLocal = ads_flag.equals("0") ? true : false;
    				}
    			}
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return addsfacebookFlagLocal;
    }

    /**
     * get update available flag from json_server
     */
    public static boolean parseUpdateAvailable( String result ) {
        JSONObject jsonObject = null;
        boolean updateAvailableFlag = false;

        try {
            if( result != null ) {
                jsonObject = new JSONObject(result);
                if( jsonObject != null ) {
                    JSONObject jsonChannel = jsonObject.getJSONObject("upp_update_available");
                    if( jsonChannel != null ) {
                        // Only the exact string "1" counts as an available update. A missing
                        // object or key gives false.
                        updateAvailableFlag = jsonChannel.getString("isUpdate").equals("1");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateAvailableFlag;
    }

    /**
     * get update comment from json_server
     */
    public static String parseUpdateComment( String result ) {
        JSONObject jsonObject = null;
        String updateComment = null;

        try {
            if( result != null ) {
                jsonObject = new JSONObject(result);
                if( jsonObject != null ) {
                    JSONObject jsonChannel = jsonObject.getJSONObject("upp_update_available");
                    if( jsonChannel != null ) {
                        // Null when "upp_update_available" or "comUpdate" is missing.
                        updateComment = jsonChannel.getString("comUpdate");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateComment;
    }

    /**
     * get soundcloud api key from json_server, null when empty
     */
    public static String parseSoundcloudApiKey( String result ) {
    	JSONObject jsonObject = null;
    	String soundCloudApiKey = null;
    	
    	try {
    		if( result != null ) {
    			jsonObject = new JSONObject(result);
    			if( jsonObject != null ) {
    				String apiKey = jsonObject.getString("api_key_soundcloud");
    				if( apiKey != null && !apiKey.equals("") ) {
    					soundCloudApiKey = apiKey;
    				}
    			}
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return soundCloudApiKey;
    }
    
    /**
     * get facebook banner id from json_server
     */
    public static String parseFacebookBannerId( String result ) {
    	JSONObject jsonObject = null;
    	String facebookBannerId = null;
    	
    	try {
    		if( result != null ) {
    			jsonObject = new JSONObject(result);
    			if( jsonObject != null ) {
    				// The banner, interstitial and reward ids for this section all come from the
    				// "FB_iklan_data" object, each under its own key.
    				JSONObject jsonChannel = jsonObject.getJSONObject("FB_iklan_data");
    				if( jsonChannel != null ) {
    					facebookBannerId = jsonChannel.getString("banner_id");
    				}
    			}
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return facebookBannerId;
    }
    
    /**
     * An instance method, unlike most parsers here, so it needs a JsonParser object. Reads
     * "banner_id" from "Admob_iklan_data" and returns null if either key is missing.
     */
    public String parseAdmobBannerId( String result ) {
    	JSONObject jsonObject = null;
    	String admobBannerId = null;
    	
    	try {
    		if( result != null ) {
    			jsonObject = new JSONObject(result);
    			if( jsonObject != null ) {
    				JSONObject jsonChannel = jsonObject.getJSONObject("Admob_iklan_data");
    				if( jsonChannel != null ) {
    					admobBannerId = jsonChannel.getString("banner_id");
    				}
    			}
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return admobBannerId;
    }
    
    /**
     * Same lookup as parseAdmobBannerId, but for the "video_reward" key.
     */
    public String parseAdmobRewardId( String result ) {
    	JSONObject jsonObject = null;
    	String admobRewardId = null;
    	
    	try {
    		if( result != null ) {
    			jsonObject = new JSONObject(result);
    			if( jsonObject != null ) {
    				JSONObject jsonChannel = jsonObject.getJSONObject("Admob_iklan_data");
    				if( jsonChannel != null ) {
    					admobRewardId = jsonChannel.getString("video_reward");
    				}
    			}
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return admobRewardId;
    }
    
    /**
     * Same lookup, for the "interestial_id" key, spelled exactly as it appears in the JSON.
     */
    public String parseAdmobInterstitialId( String result ) {
    	JSONObject jsonObject = null;
    	String admobInterstitialId = null;
    	
    	try {
    		if( result != null ) {
    			jsonObject = new JSONObject(result);
    			if( jsonObject != null ) {
    				JSONObject jsonChannel = jsonObject.getJSONObject("Admob_iklan_data");
    				if( jsonChannel != null ) {
    					admobInterstitialId = jsonChannel.getString("interestial_id");
    				}
    			}
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return admobInterstitialId;
    }
    
    /**
     * get facebook interstitial id from json_server
     */
    public static String parseFacebookInterstitialId( String result ) {
    	JSONObject jsonObject = null;
    	String facebookInterstitialId = null;
    	
    	try {
    		if( result != null ) {
    			jsonObject = new JSONObject(result);
    			if( jsonObject != null ) {
    				JSONObject jsonChannel = jsonObject.getJSONObject("FB_iklan_data");
    				if( jsonChannel != null ) {
    					facebookInterstitialId = jsonChannel.getString("interestial_id");
    				}
    			}
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return facebookInterstitialId;
    }
    
    /**
     * Removes everything from the first "(" to the last ")", then removes a whitespace-led feat or
     * feat. in any case together with the rest of the line, then trims. For example, "Song (Live)
     * Feat. Guest" becomes "Song  Feat. Guest" and then "Song".
     */
    private static String cleanTitle(String title) {
		title = title.replaceAll("\\(.*\\)", "");
		title = title.replaceAll("(?i)\\s+(feat|feat.)\\s+.*$", "");
		title = title.trim();
		return title;
	}
	
    /**
     * get facebook iklan reward helper id
     */
    public String parseFacebookRewardId( String result ) {
    	JSONObject jsonObject = null;
    	String facebookRewardId = null;
    	
    	try {
    		if( result != null ) {
    			jsonObject = new JSONObject(result);
    			if( jsonObject != null ) {
    				JSONObject jsonChannel = jsonObject.getJSONObject("FB_iklan_data");
    				if( jsonChannel != null ) {
    					facebookRewardId = jsonChannel.getString("video_reward");
    				}
    			}
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return facebookRewardId;
    }
}
