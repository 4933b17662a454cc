/*
 * Turns JSON text from the server into Track and TrackInfo lists and into single settings: a
 * search keyword, an update flag and message, an API key and ad unit ids. Each method parses its
 * own JSONObject from the string. A missing or wrongly typed key throws JSONException, which is
 * caught and printed, so callers get null, false or the part of a list built before the failure.
 * parseSongFiles and parseChannelList open a DownloadedSongDao with the static context that only
 * the constructor sets, so an instance must exist before those static methods run.
 */
package com.veltevia.lagusupermanisdeadbandfull.parser;

import android.content.Context;
import android.net.Uri;

import com.veltevia.lagusupermanisdeadbandfull.database.DownloadedSongDao;
import com.veltevia.lagusupermanisdeadbandfull.model.Track;
import com.veltevia.lagusupermanisdeadbandfull.model.TrackInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    /**
     * Static although it is set from the constructor: each new instance overwrites it, and the
     * static list parsers use whichever context was set last.
     */
    private static Context context;

    public JsonParser(Context context) {
        this.context = context;
    }

    /**
     * Returns the string under "tab_SoundPage" then "KW_Search", or null when the input is null or
     * either key is missing.
     */
    public static String getSearchKeyword(String rawJson) {
        if(rawJson!=null) {
            try {
                JSONObject finalObject = new JSONObject(rawJson);
                if(finalObject!=null) {
                    JSONObject xObject = finalObject.getJSONObject("tab_SoundPage");
                    if (xObject != null) {
                        return xObject.getString("KW_Search");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Builds one Track per entry of "files" whose name ends in ".mp3" in any case. Each gets a URL
     * joined from "d1", "dir" and the file name, the folder id as artist, placeholder lyrics, no
     * download path and the fixed id -111.
     */
    public static ArrayList<Track> parseSongFiles(String rawJson, String folderId) {
        DownloadedSongDao downloadedSongDao = new DownloadedSongDao(context);
        downloadedSongDao.open();
        ArrayList<Track> songs = new ArrayList<Track>();
        try {
            JSONObject obj = new JSONObject(rawJson);
            String server = obj.getString("d1");
            String dir = obj.getString("dir");
            JSONArray files = obj.getJSONArray("files");
            for (int i = 0; i < files.length(); i++) {
                Track song = new Track();
                try {
                    JSONObject fileObj = (JSONObject) files.get(i);
                    String title = null;
                    try {
                        title = fileObj.getString("title");
                        title = cleanTitle(title);
                        title = TextCapitalizer.capitalizeWords(title);
                        song.setTitle(title);
                    } catch (JSONException e) {
                        // no title given: derive it from the file name
                        String name = fileObj.getString("name");
                        // Lowercasing first lets the ".mp3" replace match any case: "My Song
                        // (Live).MP3" becomes "my song (live)", cleanTitle makes it "my song", and
                        // capitalizing gives "My Song ".
                        name = name.toLowerCase();
                        name = name.replace(".mp3", "");
                        name = cleanTitle(name);
                        name = TextCapitalizer.capitalizeWords(name);
                        song.setTitle(name);
                    }
                    String name = fileObj.getString("name");
                    String url = "http://" + server + dir + "/" + name;

                    // If encoding throws, the exception is dropped and the Track has no URL, but
                    // it is still added when its name passes the extension test.
                    try {
                        url = encodeUrl(url);
                        song.setUrl(url);
                    } catch(Exception e) {
                    }
                    song.setArtist(folderId);
                    song.setLyrics("Liric not yet been added.");
                    song.setDownloadPath(null);
                    song.setId(-111);
                    // The last four characters are compared after lowercasing, so "x.MP3" is kept
                    // and "x.wav" is dropped even though its title was already set.
                    if (name.toLowerCase().substring(name.length() - 4, name.length()).equals(".mp3")) {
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

    public static String encodeUrl(String link) {
        String encodedUrl;
        // Uri.encode percent-encodes every character outside letters, digits and this allowed set,
        // so the scheme, slashes, query separators and existing percent escapes pass through while
        // spaces and non-ASCII characters are escaped.
        encodedUrl = Uri.encode(link, "@#&=*+-_.,:!?()/~'%");
        return encodedUrl;
    }

    /**
     * Maps each entry of "album_sound_data" to a TrackInfo: "Title" is stored as the URL, "Artist"
     * as the artist and "Kw_Search" as the title, with an empty download path. A null input gives
     * an empty list, never null.
     */
    public static ArrayList<TrackInfo> parseAlbumSongs(String rawJson) {
        ArrayList<TrackInfo> songs = new ArrayList();
        if(rawJson!=null) {
            try {
                JSONObject finalObject = new JSONObject(rawJson);
                if (finalObject != null) {
                    JSONArray albums = finalObject.getJSONArray("album_sound_data");
                    if(albums!=null) {
                        for (int i = 0; i < albums.length(); i++) {
                            JSONObject album = albums.getJSONObject(i);
                            TrackInfo trackInfo = new TrackInfo();
                            trackInfo.setUrl(album.getString("Title"));
                            trackInfo.setArtist(album.getString("Artist"));
                            trackInfo.setDownloadPath("");
                            trackInfo.setTitle(album.getString("Kw_Search"));
                            songs.add(trackInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return songs;
    }

    /**
     * Reads "SongChannelList" into Tracks keyed by the server's "id" and fills each download path
     * by looking up that id in DownloadedSongDao. A JSONException stops the loop but keeps the
     * songs already added, and the dao is closed in either case.
     */
    public static ArrayList<Track> parseChannelList(String rawJson) {
        DownloadedSongDao downloadedSongDao = new DownloadedSongDao(context);
        downloadedSongDao.open();
        ArrayList<Track>songs = new ArrayList<Track>();
        try {
            JSONObject obj = new JSONObject(rawJson);
            JSONArray rawSongs = obj.getJSONArray("SongChannelList");
            for(int i=0; i<rawSongs.length(); i++) {
                JSONObject rawSong = rawSongs.getJSONObject(i);
                Track song = new Track();
                song.setId(rawSong.getInt("id"));
                song.setTitle(rawSong.getString("video_title"));
                song.setArtist(rawSong.getString("category_name"));
                song.setLyrics(rawSong.getString("video_description"));
                song.setUrl(rawSong.getString("video_url"));
                String path = downloadedSongDao.getPathById(song.getId());
                song.setDownloadPath(path);
                songs.add(song);
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
        downloadedSongDao.close();
        return songs;
    }

    /**
     * Reads "collection" into Tracks whose numeric "id" is used both as the id and, read as a
     * string, as the URL. Artist and lyrics are fixed texts, and the download path is left unset.
     */
    public static ArrayList<Track> parseSoundcloudCollection(String rawJson) {
        ArrayList<Track> songs = new ArrayList<Track>();
        try {
            JSONObject obj = new JSONObject(rawJson);
            JSONArray rawSongs = null;
            rawSongs = obj.getJSONArray("collection");
            for(int i=0; i<rawSongs.length(); i++) {
                JSONObject rawSong = rawSongs.getJSONObject(i);
                Track song = new Track();
                song.setId(rawSong.getInt("id"));
                song.setTitle(rawSong.getString("title"));
                song.setArtist("Soundcloud");
                song.setLyrics("Liric not yet been added.");
                song.setUrl(rawSong.getString("id"));
                songs.add(song);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return songs;
    }

    private static String cleanTitle(String title) {
        // Removes everything from the first "(" to the last ")", then a trailing " feat ..." part
        // in any case, then trims; "Song (Live) feat X" becomes "Song  feat X" after the first
        // step and "Song" after the second.
        return title.replaceAll("\\(.*\\)", "").replaceAll("(?i)\\s+(feat|feat.)\\s+.*$","").trim();
    }

    /**
     * True only when the top-level "is_ads_facebook" is exactly the string "0"; any other value, a
     * missing key or unparsable text gives false.
     */
    public static boolean isFacebookAdsDisabled(String rawJson) {
        if(rawJson!=null) {
            try {
                JSONObject result = new JSONObject(rawJson);
                if (result != null) {
                    String status = result.getString("is_ads_facebook");
                    if (status != null) {
                        if (status.equals("0")) {
                            return true;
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
     * True only when "upp_update_available" holds an "isUpdate" equal to "1"; getString coerces a
     * numeric 1 to "1", so either form passes.
     */
    public static boolean isUpdateAvailable(String rawJson) {
        if(rawJson!=null) {
            try {
                JSONObject finalObject = new JSONObject(rawJson);
                if(finalObject!=null) {
                    JSONObject xObject = finalObject.getJSONObject("upp_update_available");
                    if(xObject!=null) {
                        String status = xObject.getString("isUpdate");
                        if(status.equals("1")) {
                            return true;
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
     * Returns "comUpdate" from the same "upp_update_available" object that isUpdateAvailable
     * checks, or null if the text or either key is missing.
     */
    public static String getUpdateComment(String rawJson) {
        if(rawJson!=null) {
            try {
                JSONObject result = new JSONObject(rawJson);
                if (result != null) {
                    JSONObject xObject = result.getJSONObject("upp_update_available");
                    if(xObject!=null) {
                        return xObject.getString("comUpdate");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns "api_key_soundcloud" from the top level and treats an empty value like a missing
     * one, returning null.
     */
    public static String getSoundcloudApiKey(String rawJson) {
        if(rawJson!=null) {
            try {
                JSONObject finalObject = new JSONObject(rawJson);
                if (finalObject != null) {
                    String status = finalObject.getString("api_key_soundcloud");
                    if (status != null && !status.equals("")) {
                        return status;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The banner and interstitial ids come from the "FB_iklan_data" object under "banner_id" and
     * "interestial_id"; a missing object or key gives null.
     */
    public static String getFacebookBannerId(String rawJson) {
        if(rawJson!=null) {
            try {
                JSONObject finalObject = new JSONObject(rawJson);
                if (finalObject != null) {
                    JSONObject adsObject = finalObject.getJSONObject("FB_iklan_data");
                    if (adsObject != null) {
                        return adsObject.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    public static String getFacebookInterstitialId(String rawJson) {
        if(rawJson!=null) {
            try {
                JSONObject finalObject = new JSONObject(rawJson);
                if (finalObject != null) {
                    JSONObject adsObject = finalObject.getJSONObject("FB_iklan_data");
                    if (adsObject != null) {
                        return adsObject.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike the getters above, this one and the three after it are instance methods, so they need
     * a JsonParser object; this one reads "video_reward" from "FB_iklan_data".
     */
    public String getFacebookRewardId(String rawJson) {
        if(rawJson!=null) {
            try {
                JSONObject finalObject = new JSONObject(rawJson);
                if (finalObject != null) {
                    JSONObject adsObject = finalObject.getJSONObject("FB_iklan_data");
                    if (adsObject != null) {
                        return adsObject.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The three "Admob_iklan_data" getters mirror the "FB_iklan_data" ones, reading "banner_id",
     * "video_reward" and "interestial_id".
     */
    public String getAdmobBannerId(String rawJson) {
        if(rawJson!=null) {
            try {
                JSONObject finalObject = new JSONObject(rawJson);
                if (finalObject != null) {
                    JSONObject adsObject = finalObject.getJSONObject("Admob_iklan_data");
                    if (adsObject != null) {
                        return adsObject.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getAdmobRewardId(String rawJson) {
        if(rawJson!=null) {
            try {
                JSONObject finalObject = new JSONObject(rawJson);
                if (finalObject != null) {
                    JSONObject adsObject = finalObject.getJSONObject("Admob_iklan_data");
                    if (adsObject != null) {
                        return adsObject.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getAdmobInterstitialId(String rawJson) {
        if(rawJson!=null) {
            try {
                JSONObject finalObject = new JSONObject(rawJson);
                if (finalObject != null) {
                    JSONObject adsObject = finalObject.getJSONObject("Admob_iklan_data");
                    if (adsObject != null) {
                        return adsObject.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
