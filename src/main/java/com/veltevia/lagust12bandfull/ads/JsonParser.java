/*
 * Turns JSON strings into app values: song lists from a file listing, album items, channel and
 * SoundCloud track feeds, plus single settings such as a search keyword, update flags and ad unit
 * ids. Each method builds a JSONObject from its input and reads fixed keys. A JSONException is
 * printed and the method falls back to null, false or the items built so far. The constructor
 * stores its Context in a static field that parseSongFiles and parseChannels hand to SongDao, so
 * until an instance exists those two pass a null Context.
 */
package com.veltevia.lagust12bandfull.ads;

import android.content.Context;
import android.net.Uri;

import com.veltevia.lagust12bandfull.model.DownloadItem;
import com.veltevia.lagust12bandfull.model.Song;
import com.veltevia.lagust12bandfull.storage.SongDao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * Static, so each new JsonParser replaces the Context for every caller.
	 */
	private static Context appContext;
	
	public JsonParser(Context applicationContext) {
		appContext = applicationContext;
	}

	/**
	 * Returns tab_SoundPage.KW_Search. Null input, text that is not JSON, or a missing object or
	 * key all give null.
	 */
	public static String parseSearchKeyword(String data) {
		if (data == null) {
			return null;
		} else {
			try {
				JSONObject internal = new JSONObject(data);
				if (internal != null) {
					internal = internal.getJSONObject("tab_SoundPage");
					if (internal != null) {
						String url = internal.getString("KW_Search");
						return url;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static ArrayList<Song> parseSongFiles(String data, String artistName) {

		// Opened but never read in this method.
		SongDao db = new SongDao(appContext);
		db.open();

		ArrayList<Song> objArray = new ArrayList<Song>();
		try {
			JSONObject topJson = new JSONObject(data);
			String d1 = topJson.getString("d1");
			String md5 = topJson.getString("dir");
			JSONArray internal = topJson.getJSONArray("files");

			for (int i = 0; i < internal.length(); i++) {
				try {
					Song song = new Song();
					JSONObject json_data = (JSONObject) internal.get(i);

					// Prefers title. When title is absent, the catch derives the title from name,
					// lowercased with ".mp3" removed. For example "MY SONG (Live).mp3" becomes "my
					// song (live)", then cleanTitle gives "my song" and capitalizeWords gives "My
					// Song " with a trailing space.
					try {
						song.setTitle(TitleFormatter.capitalizeWords(cleanTitle(json_data.getString("title"))));
					} catch (JSONException e) {
						song.setTitle(TitleFormatter.capitalizeWords(cleanTitle(json_data.getString("name")
								.toLowerCase().replace(".mp3", ""))));
					}
					try {
						String urlMp3 = json_data.getString("name");
						// Full file URL from host, directory and file name
						String fullUrl = "http://" + d1 + md5 + "/" + urlMp3;
						
						try {
							// An encoding failure is swallowed and leaves the URL unset, but the
							// entry is still kept if its name ends in .mp3.
							song.setUrl(encodeUrl(fullUrl));
						} catch (Exception e) { 
						}
						
						// Only names ending in ".mp3" (any case) are kept.
						if (urlMp3.toLowerCase().endsWith(".mp3")) {
							song.setArtist(artistName);
							song.setLyrics("Liric not yet been added.");
							song.setDownloadPath(null); // path to mp3 media
							// Every song from this listing gets the same id, so ids don't tell
							// them apart.
							song.setId(-111);
							objArray.add(song);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		db.close();
		return objArray;
	}
	
	/**
	 * Percent-encodes a URL, leaving the listed reserved characters unescaped.
	 */
	public static String encodeUrl(String url) {
		return Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
	}

	/**
	 * Keys are mapped as written: Title to the URL, Artist to the download path, Kw_Search to the
	 * title, and the artist is always empty. Null input gives an empty list. A missing key stops
	 * the loop and keeps the items added so far.
	 */
	public static ArrayList<DownloadItem> parseAlbums(String data) {
		ArrayList<DownloadItem> objArray = new ArrayList<DownloadItem>();

		if (data == null) {
			return objArray;
		} else {
			try {
				JSONObject topJson = new JSONObject(data);
				if (topJson != null) {
					JSONArray internal = topJson.getJSONArray("album_sound_data");
					if (internal != null) {
						for (int i = 0; i < internal.length(); i++) {
							JSONObject json_data = internal.getJSONObject(i);
							DownloadItem item = new DownloadItem();
							String url = json_data.getString("Title");
							String path = json_data.getString("Artist");
							String artist = "";
							String title = json_data.getString("Kw_Search");
							item.setUrl(url);
							item.setDownloadPath(path);
							item.setArtist(artist);
							item.setTitle(title);
							objArray.add(item);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return objArray;
	}

	/**
	 * Each SongChannelList entry gives a Song from id, video_title, category_name,
	 * video_description and video_url. Its download path is looked up in SongDao by that id. The
	 * database is closed after the loop, even when parsing stops early.
	 */
	public static ArrayList<Song> parseChannels(String data) {

		SongDao db = new SongDao(appContext);
		db.open();

		ArrayList<Song> channels = new ArrayList<Song>();
		try {
			JSONObject topJson = new JSONObject(data);
			JSONArray internal = topJson.getJSONArray("SongChannelList");

			for (int i = 0; i < internal.length(); i++) {
				JSONObject json_data = internal.getJSONObject(i);
				Song channelUtama = new Song();

				channelUtama.setId(Integer.valueOf(json_data.getInt("id")));
				channelUtama.setTitle(json_data.getString("video_title"));
				channelUtama.setArtist(json_data.getString("category_name"));
				channelUtama.setLyrics(json_data.getString("video_description"));
				channelUtama.setUrl(json_data.getString("video_url"));
				channelUtama.setDownloadPath(db.findDownloadPathById(channelUtama.getId()));

				channels.add(channelUtama);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		db.close();
		return channels;
	}

	/**
	 * The URL field holds the track id as text, e.g. id 123 gives URL "123". A bad entry stops the
	 * loop and returns the songs so far.
	 */
	public static ArrayList<Song> parseSoundcloudTracks(String data) {
		
		ArrayList<Song> songs = new ArrayList<Song>();
		
		try {
			JSONObject topJson = new JSONObject(data);
			JSONArray internal = topJson.getJSONArray("collection");

			for (int i = 0; i < internal.length(); i++) {
				JSONObject json_data = internal.getJSONObject(i);
				Song song = new Song();
				
				song.setId(Integer.valueOf(json_data.getInt("id")));
				song.setTitle(json_data.getString("title"));
				song.setArtist("Soundcloud");
				song.setLyrics("Liric not yet been added.");
				song.setUrl(json_data.getString("id"));

				songs.add(song);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return songs;
	}

	/***** UTILITIES ******/
	public static boolean isFacebookAdsEnabled(String data) {
		
		if (data == null) {
			return false;
		} else {
			try {
				JSONObject topJson = new JSONObject(data);
				if (topJson != null) {
					String isAdsEnable = topJson.getString("is_ads_facebook");
					if (isAdsEnable != null) {
						return isAdsEnable.equals("0");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * True only when upp_update_available.isUpdate reads "1". Anything else, including any parse
	 * failure, gives false.
	 */
	public static boolean isUpdateAvailable(String data) {
		
		if (data == null) {
			return false;
		} else {
			try {
				JSONObject topJson = new JSONObject(data);
				if (topJson != null) {
					JSONObject internal = topJson.getJSONObject("upp_update_available");
					if (internal != null) {
						String isUpdate = internal.getString("isUpdate");
						if (isUpdate != null) {
							return isUpdate.equals("1");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Reads from the same upp_update_available object as isUpdateAvailable.
	 */
	public static String getUpdateMessage(String data) {
		
		if (data == null) {
			return null;
		} else {
			try {
				JSONObject topJson = new JSONObject(data);
				if (topJson != null) {
					JSONObject internal = topJson.getJSONObject("upp_update_available");
					if (internal != null) {
						String comUpdate = internal.getString("comUpdate");						
						return comUpdate;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * An empty api_key_soundcloud is treated like a missing one and returns null.
	 */
	public static String getSoundcloudApiKey(String data) {
		
		if (data == null) {
			return null;
		} else {
			try {
				JSONObject topJson = new JSONObject(data);
				if (topJson != null) {
					String apiKey = topJson.getString("api_key_soundcloud");
					if (apiKey != null && !apiKey.equals("")) {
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
	 * Reads banner_id from FB_iklan_data. A missing object or key gives null.
	 */
	public static String getFacebookBannerId(String data) {
		
		if (data == null) {
			return null;
		} else {
			try {
				JSONObject topJson = new JSONObject(data);
				if (topJson != null) {
					JSONObject internal = topJson.getJSONObject("FB_iklan_data");
					if (internal != null) {
						String bannerId = internal.getString("banner_id");
						return bannerId;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String getFacebookInterstitialId(String data) {
		
		if (data == null) {
			return null;
		} else {
			try {
				JSONObject topJson = new JSONObject(data);
				if (topJson != null) {
					JSONObject internal = topJson.getJSONObject("FB_iklan_data");
					if (internal != null) {
						String bannerId = internal.getString("interestial_id");
						return bannerId;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * The first pattern is greedy, so "A (b) c (d)" loses everything from the first '(' to the
	 * last ')'. The second drops a trailing feat part in any case. For example "Song (Remix) Feat.
	 * X" becomes "Song  Feat. X", then "Song".
	 */
	private static String cleanTitle(String title) {
	    return title
	            .replaceAll("\\(.*\\)", "")
	            .replaceAll("(?i)\\s+(feat|feat.)\\s+.*$", "")
	            .trim();
	}
	
	/**
	 * Unlike the Facebook banner and interstitial getters, this is an instance method and needs a
	 * JsonParser to call.
	 */
	public String getFacebookRewardId(String data) {
		
		if (data == null) {
			return null;
		} else {
			try {
				JSONObject topJson = new JSONObject(data);
				if (topJson != null) {
					JSONObject internal = topJson.getJSONObject("FB_iklan_data");
					if (internal != null) {
						String bannerId = internal.getString("video_reward");
						return bannerId;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * The three AdMob getters read banner_id, video_reward and interestial_id from
	 * Admob_iklan_data. Each needs an instance and returns null on any missing piece.
	 */
	public String getAdmobBannerId(String data) {
		
		if (data == null) {
			return null;
		} else {
			try {
				JSONObject topJson = new JSONObject(data);
				if (topJson != null) {
					JSONObject internal = topJson.getJSONObject("Admob_iklan_data");
					if (internal != null) {
						String bannerId = internal.getString("banner_id");
						return bannerId;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	public String getAdmobRewardId(String data) {
		
		if (data == null) {
			return null;
		} else {
			try {
				JSONObject topJson = new JSONObject(data);
				if (topJson != null) {
					JSONObject internal = topJson.getJSONObject("Admob_iklan_data");
					if (internal != null) {
						return internal.getString("video_reward");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String getAdmobInterstitialId(String data) {
		
		if (data == null) {
			return null;
		} else {
			try {
				JSONObject topJson = new JSONObject(data);
				if (topJson != null) {
					JSONObject internal = topJson.getJSONObject("Admob_iklan_data");
					if (internal != null) {
						return internal.getString("interestial_id");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
