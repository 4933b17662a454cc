/*
 * Turns JSON text into Songs, SongLinks and single settings such as ad unit ids, update notices
 * and an API key. Each JSON-reading method catches JSONException, prints it and returns what it
 * had built so far: a partly filled or empty list, null or false. parseFileList and
 * parseSongChannels open a SongStore through the static context, which only the constructor sets,
 * so a JsonParser must be built before either is called. Titles in a file list pass through
 * cleanTitle and then TitleFormatter.capitalizeWords.
 */
package com.veltevia.laguthechangcutersbandfull.parser;

import android.content.Context;
import android.net.Uri;

import com.veltevia.laguthechangcutersbandfull.database.SongStore;
import com.veltevia.laguthechangcutersbandfull.model.Song;
import com.veltevia.laguthechangcutersbandfull.model.SongLink;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    /**
     * Static but assigned by the constructor, so each new instance replaces it for every caller of
     * the static methods; it stays null until the first construction.
     */
    private static Context context;

    public JsonParser(Context context) {
        this.context = context;
    }

    /**
     * Reads tab_SoundPage.KW_Search; a null input or a missing key gives null, since getJSONObject
     * and getString throw for absent keys.
     */
    public static String parseSearchKeyword(String json) {
        String keyword = null;
        try {
            if (json != null) {
                JSONObject jObj = new JSONObject(json);
                if (jObj != null) {
                    JSONObject jSnd = jObj.getJSONObject("tab_SoundPage");
                    if (jSnd != null) {
                        keyword = jSnd.getString("KW_Search");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keyword;
    }

    public static ArrayList<Song> parseFileList(String json, String artistName) {
        SongStore songStore = new SongStore(context);
        songStore.open();
        ArrayList<Song> dataList = new ArrayList<>();
        try {
            JSONObject jObj = new JSONObject(json);
            String domain = jObj.getString("d1");
            String folder = jObj.getString("dir");
            JSONArray jsonFiles = jObj.getJSONArray("files");

            for (int i = 0; i < jsonFiles.length(); i++) {
                try {
                    Song sg = new Song();
                    JSONObject jsonAlbum = (JSONObject) jsonFiles.get(i);
                    try {
                        String title = jsonAlbum.getString("title");
                        title = cleanTitle(title);
                        title = TitleFormatter.capitalizeWords(title);
                        sg.setTitle(title);
                    } catch (JSONException e) {
                        // no title: derive it from the file name
                        String name = jsonAlbum.getString("name");
                        // Example: the name "My Song (Live).MP3" becomes "my song (live).mp3",
                        // then "my song (live)", then "my song", then "My Song " with the trailing
                        // space that capitalizeWords adds. If name is missing too, the
                        // JSONException thrown here skips the whole entry.
                        name = name.toLowerCase();
                        name = name.replace(".mp3", "");
                        name = cleanTitle(name);
                        name = TitleFormatter.capitalizeWords(name);
                        sg.setTitle(name);
                    }
                    // The name is read again outside the title branch because the URL and the
                    // extension check need the raw name; a missing name skips the entry through
                    // the outer catch.
                    String name = jsonAlbum.getString("name");
                    try {
                        String url = "http://" + domain + folder + "/" + name;
                        url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
                        sg.setUrl(url);
                    } catch (Exception ex) {
                    }

                    sg.setArtist(artistName);
                    sg.setLyrics("Liric not yet been added.");
                    sg.setDownloadPath(null);
                    // Every song from a file list gets the id -111 and starts with no download
                    // path.
                    sg.setId(-111);
                    // Names shorter than 4 characters are taken whole, so they never match ".mp3".
                    String ext = name.toLowerCase().substring(Math.max(0, name.length() - 4), name.length());
                    // Example: "Track.MP3" gives ".mp3" and is kept, while "cover.jpg" gives
                    // ".jpg" and the Song built for it is dropped.
                    if (ext.equals(".mp3")) {
                        dataList.add(sg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        songStore.close();
        return dataList;
    }

    /**
     * Uses the same set of allowed characters as the URL step in parseFileList.
     */
    public static String encodeUrl(String url) {
        return Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
    }

    /**
     * Each album_sound_data entry becomes a SongLink that carries Title in its url field, Artist
     * in localPath and Kw_Search in label, with an empty format. If an entry lacks a key, the
     * entries before it are kept and the rest are lost.
     */
    public static ArrayList<SongLink> parseAlbums(String json) {
        ArrayList<SongLink> dataList = new ArrayList<>();
        if (json != null) {
            try {
                JSONObject jObj = new JSONObject(json);
                if (jObj != null) {
                    JSONArray jAlbum = jObj.getJSONArray("album_sound_data");
                    if (jAlbum != null) {
                        for (int i = 0; i < jAlbum.length(); i++) {
                            JSONObject c = jAlbum.getJSONObject(i);
                            String title = c.getString("Title");
                            String artist = c.getString("Artist");
                            String keyword = c.getString("Kw_Search");
                            SongLink link = new SongLink();
                            link.setUrl(title);
                            link.setLocalPath(artist);
                            link.setFormat("");
                            link.setLabel(keyword);
                            dataList.add(link);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dataList;

    }

    /**
     * Reads SongChannelList entries into Songs, taking the video fields for title, lyrics and URL
     * and category_name as the artist, and asks SongStore for each song's download path by id. A
     * bad entry stops the loop, and the songs already added are kept.
     */
    public static ArrayList<Song> parseSongChannels(String json) {
        SongStore songStore = new SongStore(context);
        songStore.open();

        ArrayList<Song> dataList = new ArrayList<>();
        try {
            JSONObject jObj = new JSONObject(json);
            JSONArray jSongList = jObj.getJSONArray("SongChannelList");

            for (int i = 0; i < jSongList.length(); i++) {
                JSONObject jSong = jSongList.getJSONObject(i);
                Song song = new Song();
                song.setId(jSong.getInt("id"));
                song.setTitle(jSong.getString("video_title"));
                song.setArtist(jSong.getString("category_name"));
                song.setLyrics(jSong.getString("video_description"));
                song.setUrl(jSong.getString("video_url"));
                String path = songStore.getDownloadPath(song.getId());
                song.setDownloadPath(path);

                dataList.add(song);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        songStore.close();

        return dataList;
    }

    /**
     * Builds Songs from the collection array. The numeric id is also read through getString and
     * stored as the URL text, and artist and lyrics are fixed strings. No download path is set and
     * no SongStore is opened.
     */
    public static ArrayList<Song> parseCollection(String json) {
        ArrayList<Song> dataList = new ArrayList<>();
        try {
            JSONObject jObj = new JSONObject(json);
            JSONArray jSongList = jObj.getJSONArray("collection");

            for (int i = 0; i < jSongList.length(); i++) {
                JSONObject jSong = jSongList.getJSONObject(i);
                Song song = new Song();
                song.setId(jSong.getInt("id"));
                song.setTitle(jSong.getString("title"));
                song.setArtist("Soundcloud");
                song.setLyrics("Liric not yet been added.");
                song.setUrl(jSong.getString("id"));

                dataList.add(song);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * Returns true only when is_ads_facebook holds the string "0"; any other value, a missing key
     * or a null input gives false.
     */
    public static boolean isFacebookAdsEnabled(String data) {
        boolean isEnabled = false;
        try {
            if (data != null) {
                JSONObject jObj = new JSONObject(data);

                if (jObj != null) {
                    String status = jObj.getString("is_ads_facebook");
                    if (status != null) {
                        isEnabled = status.equals("0");
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isEnabled;
    }

    /**
     * Returns true only when upp_update_available.isUpdate is "1"; getUpdateMessage reads
     * comUpdate from the same object.
     */
    public static boolean isUpdateAvailable(String data) {
        boolean update = false;
        try {
            if (data != null) {
                JSONObject jObj = new JSONObject(data);
                if (jObj != null) {
                    JSONObject jUpdate = jObj.getJSONObject("upp_update_available");
                    if (jUpdate != null) {
                        update = jUpdate.getString("isUpdate").equals("1");
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return update;
    }

    public static String getUpdateMessage(String data) {
        String message = null;
        try {
            if (data != null) {
                JSONObject jObj = new JSONObject(data);
                if (jObj != null) {
                    JSONObject jUpdate = jObj.getJSONObject("upp_update_available");
                    if (jUpdate != null) {
                        message = jUpdate.getString("comUpdate");
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Returns api_key_soundcloud, turning an empty value into null so that absent and blank keys
     * both come back as null.
     */
    public static String getSoundcloudApiKey(String data) {
        String text = null;
        try {
            if (data != null) {
                JSONObject jObj = new JSONObject(data);
                if (jObj != null) {
                    text = jObj.getString("api_key_soundcloud");
                    if (text != null) {
                        if (text.equals("")) {
                            text = null;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Reads banner_id from FB_iklan_data and gives null when the input, the object or the key is
     * missing.
     */
    public static String getFacebookBannerId(String data) {
        String id = null;
        try {
            if (data != null) {
                JSONObject jObj = new JSONObject(data);

                if (jObj != null) {
                    JSONObject jFbIklan = jObj.getJSONObject("FB_iklan_data");
                    if (jFbIklan != null) {
                        id = jFbIklan.getString("banner_id");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Same lookup as the banner id, but using the key interestial_id.
     */
    public static String getFacebookInterstitialId(String data) {
        String id = null;
        try {
            if (data != null) {
                JSONObject jObj = new JSONObject(data);
                if (jObj != null) {
                    JSONObject jFBAds = jObj.getJSONObject("FB_iklan_data");
                    if (jFBAds != null) {
                        id = jFBAds.getString("interestial_id");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    // strips parenthesised parts and trailing "feat ..." credits
    private static String cleanTitle(String title) {
        String str = "";
        // The first pattern is greedy and cuts from the first '(' to the last ')', so "A (x) B
        // (y)" becomes "A ". The second pattern ignores case and cuts a whitespace-bounded feat or
        // feat. and everything after it: "Sky (Remix) feat. Ann" becomes "Sky  feat. Ann", then
        // "Sky" after the trim.
        str = title.replaceAll("\\(.*\\)", "")
                .replaceAll("(?i)\\s+(feat|feat.)\\s+.*$", "").trim();
        return str;
    }

    /**
     * Unlike the Facebook banner and interstitial lookups, this method and the three Admob methods
     * below are instance methods, so they need a JsonParser object; this one reads
     * FB_iklan_data.video_reward.
     */
    public String getFacebookRewardId(String data) {
        String id = null;
        try {
            if (data != null) {
                JSONObject jObj = new JSONObject(data);

                if (jObj != null) {
                    JSONObject jFbIklan = jObj.getJSONObject("FB_iklan_data");
                    if (jFbIklan != null) {
                        id = jFbIklan.getString("video_reward");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Reads banner_id from Admob_iklan_data, giving null on a null input or a missing object or
     * key.
     */
    public String getAdmobBannerId(String data) {
        String id = null;
        try {
            if (data != null) {
                JSONObject jObj = new JSONObject(data);

                if (jObj != null) {
                    JSONObject jAdmobIklan = jObj.getJSONObject("Admob_iklan_data");
                    if (jAdmobIklan != null) {
                        id = jAdmobIklan.getString("banner_id");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Reads video_reward from Admob_iklan_data.
     */
    public String getAdmobRewardId(String data) {
        String id = null;
        try {
            if (data != null) {
                JSONObject jObj = new JSONObject(data);

                if (jObj != null) {
                    JSONObject jAdmobIklan = jObj.getJSONObject("Admob_iklan_data");
                    if (jAdmobIklan != null) {
                        id = jAdmobIklan.getString("video_reward");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Reads interestial_id from Admob_iklan_data.
     */
    public String getAdmobInterstitialId(String data) {
        String id = null;
        try {
            if (data != null) {
                JSONObject jObj = new JSONObject(data);

                if (jObj != null) {
                    JSONObject jAdmobIklan = jObj.getJSONObject("Admob_iklan_data");
                    if (jAdmobIklan != null) {
                        id = jAdmobIklan.getString("interestial_id");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }
}
