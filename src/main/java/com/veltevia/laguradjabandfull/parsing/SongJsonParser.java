/*
 * Turns JSON response strings into app values: song and download lists, a search keyword, update
 * and configuration strings, and boolean flags. Most readers follow one pattern. Each parses the
 * string with org.json and reads a fixed key path. On a JSONException it prints the stack trace
 * and returns a fallback: null, false, or the list built so far. parseSongList and
 * parseChannelList open a DownloadedSongStore with the static context field, which only the
 * constructor assigns, so an instance must be built before either is called. parseSongList also
 * runs each title through cleanTitle and then TitleFormatter.toTitleCase.
 */
package com.veltevia.laguradjabandfull.parsing;

import android.content.Context;
import android.net.Uri;

import com.veltevia.laguradjabandfull.model.DownloadItem;
import com.veltevia.laguradjabandfull.model.Song;
import com.veltevia.laguradjabandfull.storage.DownloadedSongStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongJsonParser {

    /**
     * Shared by every instance and by the static methods; it holds the context from the most
     * recent constructor call and stays null until one is made.
     */
    private static Context context;

    public SongJsonParser(Context context) {
        this.context = context;
    }

    /**
     * Returns KW_Search from inside tab_SoundPage, or null for a null response, invalid JSON or a
     * missing key. getJSONObject and getString throw JSONException for an absent key rather than
     * returning null, so the catch is what produces null.
     */
    public static String parseSearchKeyword(String response) {
        if (response != null) {
            try {
                JSONObject res = new JSONObject(response);
                if (res != null) {
                    JSONObject jsonObject = res.getJSONObject("tab_SoundPage");
                    if (jsonObject != null) {
                        return jsonObject.getString("KW_Search");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static ArrayList<Song> parseSongList(String response, String artist) {

        DownloadedSongStore downloadedSongStore = new DownloadedSongStore(context);
        downloadedSongStore.open();
        downloadedSongStore.close();

        ArrayList<Song> list = new ArrayList<Song>();

        String d1, dir;
        try {
            // A failure reading d1, dir or files jumps to the outer catch, which returns the list
            // still empty.
            JSONObject res = new JSONObject(response);
            d1 = res.getString("d1");
            dir = res.getString("dir");
            JSONArray files = res.getJSONArray("files");

            for (int i = 0; i < files.length(); i++) {
                // The per-entry catch drops only the bad entry, and the loop moves on to the next
                // one.
                try {
                    Song song = new Song();
                    JSONObject jsonObject = (JSONObject) files.get(i);
                    // The title key is preferred; if it is missing, getString throws and the catch
                    // below builds the title from name instead.
                    try {
                        String title = jsonObject.getString("title");
                        title = cleanTitle(title);
                        song.setTitle(TitleFormatter.toTitleCase(title));
                    } catch (JSONException ex) {
                        // Example: name "Song (Live).MP3" is lower-cased to "song (live).mp3",
                        // loses ".mp3", goes through cleanTitle to "song", and through toTitleCase
                        // to "Song " with a trailing space.
                        String title = jsonObject.getString("name").toLowerCase().replace(".mp3", "");
                        title = cleanTitle(title);
                        song.setTitle(TitleFormatter.toTitleCase(title));
                    }
                    // name is required: when it is absent this throws, the per-entry catch runs,
                    // and the entry is not listed.
                    String songPath = jsonObject.getString("name");

                    // Any exception while building or encoding the URL is swallowed, so the song
                    // keeps no URL but is still listed.
                    try {
                        song.setUrl(encodeUrl("http://" + d1 + dir + "/" + songPath));
                    } catch (Exception e) {
                    }
                    song.setArtist(artist);
                    song.setLyrics("Liric not yet been added.");
                    song.setDownloadPath(null);
                    song.setId(-111);

                    // only entries whose file name ends in .mp3 are listed
                    String checkFile = songPath.toLowerCase().substring(songPath.length() - 4, songPath.length());
                    // The tail was lower-cased, so names ending in .MP3 or .Mp3 also pass; other
                    // entries are fully parsed and then dropped.
                    if (checkFile.equals(".mp3"))
                        list.add(song);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return list;
        }
        return list;
    }

    /**
     * Percent-encodes every character except letters, digits and the listed ones. URL structure
     * such as ':', '/', '?', '&', '=' and '#' and existing % escapes pass through unchanged, while
     * spaces become %20 and non-ASCII characters are UTF-8 encoded.
     */
    public static String encodeUrl(String url) {

        return Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
    }

  /**
   * Maps each album_sound_data element to a DownloadItem with an empty URL. Title goes to the
   * title, Artist to the download path, and Kw_Search to the artist. A bad element ends the loop
   * and keeps the items already added; a null or unparseable response gives an empty list.
   */
  public static ArrayList<DownloadItem> parseAlbumSongs(String response) {

        ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();

        if (response != null) {
            try {
                JSONObject res = new JSONObject(response);
                if (res != null) {
                    JSONArray jsonArray = res.getJSONArray("album_sound_data");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            DownloadItem song = new DownloadItem();
                            song.setTitle(jsonObject.getString("Title"));
                            song.setDownloadPath(jsonObject.getString("Artist"));
                            song.setUrl("");
                            song.setArtist(jsonObject.getString("Kw_Search"));
                            list.add(song);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    /**
     * Copies id, video_title, category_name as artist, video_description as lyrics, and video_url
     * into each song. The download path is then looked up by id in DownloadedSongStore. The store
     * is closed after the try block, so it is closed both after a full pass and after a
     * JSONException ends the loop early.
     */
    public static ArrayList<Song> parseChannelList(String response) {

        DownloadedSongStore downloadedSongStore = new DownloadedSongStore(context);
        downloadedSongStore.open();

        ArrayList<Song> list = new ArrayList<Song>();

        try {
            JSONObject res = new JSONObject(response);
            JSONArray songChannelList = res.getJSONArray("SongChannelList");
            for (int i = 0; i < songChannelList.length(); i++) {
                JSONObject jsonObject = songChannelList.getJSONObject(i);
                Song song = new Song();
                song.setId(jsonObject.getInt("id"));
                song.setTitle(jsonObject.getString("video_title"));
                song.setArtist(jsonObject.getString("category_name"));
                song.setLyrics(jsonObject.getString("video_description"));
                song.setUrl(jsonObject.getString("video_url"));
                song.setDownloadPath(downloadedSongStore.getDownloadPathById(song.getId()));
                list.add(song);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        downloadedSongStore.close();

        return list;
    }

    /**
     * Reads the collection array into songs with a fixed artist label and the lyrics placeholder;
     * a parse error returns the songs read so far.
     */
    public static ArrayList<Song> parseCollection(String response) {

        ArrayList<Song> list = new ArrayList<Song>();

        try {
            JSONObject res = new JSONObject(response);
            JSONArray collection = res.getJSONArray("collection");
            for (int i = 0; i < collection.length(); i++) {
                JSONObject jsonObject = collection.getJSONObject(i);
                Song song = new Song();
                song.setId(jsonObject.getInt("id"));
                song.setTitle(jsonObject.getString("title"));
                song.setArtist("Soundcloud");
                song.setLyrics("Liric not yet been added.");
                // The same id key is read again as a string, so the URL field holds the id's text:
                // an id of 42 gives a URL of "42".
                song.setUrl(jsonObject.getString("id"));
                list.add(song);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns true only when is_ads_facebook is the string "0". Any other value, a missing key,
     * invalid JSON or a null response gives false.
     */
    public static boolean parseFacebookAdsEnabled(String response) {
        boolean flag = false;
        if (response != null) {
            try {
                JSONObject res = new JSONObject(response);
                if (res != null) {
                    String jsonObject = res.getString("is_ads_facebook");
                    if (jsonObject != null) {
                        flag = jsonObject.equals("0");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return flag;
    }

    /**
     * True only when upp_update_available.isUpdate is the string "1"; every failure path yields
     * false.
     */
    public static boolean parseUpdateAvailable(String response) {
        boolean flag = false;

        if (response != null) {
            try {
                JSONObject res = new JSONObject(response);
                if (res != null) {
                    JSONObject jsonObject = res.getJSONObject("upp_update_available");
                    if (jsonObject != null) {
                        flag = jsonObject.getString("isUpdate").equals("1");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return flag;
    }

    /**
     * Reads comUpdate from the same upp_update_available object that parseUpdateAvailable reads,
     * giving null on any missing key or parse error.
     */
    public static String parseUpdateMessage(String response) {
        String text = null;
        if (response != null) {
            try {
                JSONObject res = new JSONObject(response);
                if (res != null) {
                    JSONObject jsonObject = res.getJSONObject("upp_update_available");
                    if (jsonObject != null) {
                        text = jsonObject.getString("comUpdate");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    /**
     * Reads api_key_soundcloud and turns an empty value into null, so callers only need to test
     * for null.
     */
    public static String parseSoundcloudApiKey(String response) {
        String str = null;

        if (response != null) {
            try {
                JSONObject res = new JSONObject(response);
                if (res != null) {
                    str = res.getString("api_key_soundcloud");
                    if (str == null || str.equals("")) {
                        str = null;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return str;
    }

    /**
     * Reads banner_id from FB_iklan_data; null when the response, the object or the key is absent.
     */
    public static String parseFacebookBannerId(String response) {
        String fbId = null;

        if (response != null) {
            try {
                JSONObject res = new JSONObject(response);
                if (res != null) {
                    JSONObject jsonObject = res.getJSONObject("FB_iklan_data");
                    if (jsonObject != null) {
                        fbId = jsonObject.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return fbId;
    }

    /**
     * Reads from the same object as parseFacebookBannerId, but uses the key interestial_id, which
     * must match that exact spelling.
     */
    public static String parseFacebookInterstitialId(String response) {
        String fbId = null;

        if (response != null) {
            try {
                JSONObject res = new JSONObject(response);
                if (res != null) {
                    JSONObject jsonObject = res.getJSONObject("FB_iklan_data");
                    if (jsonObject != null) {
                        fbId = jsonObject.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return fbId;
    }

    /**
     * Removes a parenthesised span and any trailing feat part, then trims. The first pattern is
     * greedy, so "A (x) B (y)" loses everything from the first '(' to the last ')' and becomes
     * "A". The second pattern drops whitespace, "feat" in any case, more whitespace and the rest,
     * so "Song FEAT. Other" becomes "Song".
     */
    private static String cleanTitle(String title) {
        String cleaned = title.replaceAll("\\(.*\\)", "");
        cleaned = cleaned.replaceAll("(?i)\\s+(feat|feat.)\\s+.*$", "");
        return cleaned.trim();
    }

    /**
     * This reader and the three below it are instance methods, so they need a SongJsonParser
     * object. This one reads video_reward from FB_iklan_data, or returns null.
     */
    public String parseFacebookRewardId(String response) {
        String fbId = null;

        if (response != null) {
            try {
                JSONObject res = new JSONObject(response);
                if (res != null) {
                    JSONObject jsonObject = res.getJSONObject("FB_iklan_data");
                    if (jsonObject != null) {
                        fbId = jsonObject.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return fbId;
    }

    /**
     * Reads banner_id from Admob_iklan_data, returning null on a null response, a missing key or a
     * parse error.
     */
    public String parseAdmobBannerId(String response) {
        String fbId = null;

        if (response != null) {
            try {
                JSONObject res = new JSONObject(response);
                if (res != null) {
                    JSONObject jsonObject = res.getJSONObject("Admob_iklan_data");
                    if (jsonObject != null) {
                        fbId = jsonObject.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return fbId;
    }

    /**
     * Reads video_reward from Admob_iklan_data; null on any missing key or parse error.
     */
    public String parseAdmobRewardId(String response) {
        String fbId = null;

        if (response != null) {
            try {
                JSONObject res = new JSONObject(response);
                if (res != null) {
                    JSONObject jsonObject = res.getJSONObject("Admob_iklan_data");
                    if (jsonObject != null) {
                        fbId = jsonObject.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return fbId;
    }

    /**
     * Reads interestial_id from Admob_iklan_data; null on any missing key or parse error.
     */
    public String parseAdmobInterstitialId(String response) {
        String fbId = null;

        if (response != null) {
            try {
                JSONObject res = new JSONObject(response);
                if (res != null) {
                    JSONObject jsonObject = res.getJSONObject("Admob_iklan_data");
                    if (jsonObject != null) {
                        fbId = jsonObject.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return fbId;
    }
}
