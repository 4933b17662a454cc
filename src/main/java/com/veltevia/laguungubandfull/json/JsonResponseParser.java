/*
 * Turns JSON response strings into Song and SongDownloadInfo lists and pulls single settings out
 * of a configuration object: the search keyword, ad ids, the update notice and an API key. Most
 * methods are static, but parseFileList and parseChannelList open a SongDatabase with the static
 * appContext. Only the constructor sets that context, so an instance must be built before either
 * runs. Parse errors are caught and printed. The list parsers then return whatever items were read
 * before the failure, and the getters return null or false.
 */
package com.veltevia.laguungubandfull.json;

import android.content.Context;
import android.net.Uri;

import com.veltevia.laguungubandfull.database.SongDatabase;
import com.veltevia.laguungubandfull.model.Song;
import com.veltevia.laguungubandfull.model.SongDownloadInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser {

    /**
     * The field is static but set by every constructor call, so the static parsers use the context
     * of the last instance built. It stays null until a constructor has run.
     */
    private static Context appContext;


    public JsonResponseParser(Context context) {
        this.appContext = context;
    }

    /**
     * Reads tab_SoundPage.KW_Search. Null input, a missing key or a tab_SoundPage that is not an
     * object all give null.
     */
    public static String getSearchKeyword(String jsonData) {
        String kw = null;
        JSONObject jsonRootObject;
        if (jsonData != null) {
            try {
                jsonRootObject = new JSONObject(jsonData);
                if (jsonRootObject != null) {
                    JSONObject jsonChildObject = jsonRootObject.getJSONObject("tab_SoundPage");
                    if (jsonChildObject != null) {
                        kw = jsonChildObject.getString("KW_Search");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return kw;
    }

    public static ArrayList<Song> parseFileList(String jsonData, String artistName) {
        SongDatabase dbHelper = new SongDatabase(appContext);

        // The helper opened here is closed before this method returns.
        dbHelper.open();
        ArrayList<Song> result = new ArrayList<Song>();
        JSONObject jRootObject = null;
        JSONArray jArray = null;
        try {
            jRootObject = new JSONObject(jsonData);
            // d1, dir and files are all required; if any is missing, parsing stops with an empty
            // list.
            String jDns = jRootObject.getString("d1");
            String jPath = jRootObject.getString("dir");

            jArray = jRootObject.getJSONArray("files");


            for (int x = 0; x < jArray.length(); x++) {
                try {
                    Song s = new Song();
                    JSONObject c = (JSONObject) jArray.get(x);
                    String songTitle;
                    // The display title prefers the title field. When title is absent, the name is
                    // lowercased and every ".mp3" is removed. Either way cleanTitle and
                    // toTitleCase are applied, so the name "my song (live).mp3" becomes "My Song "
                    // with a trailing space.
                    try {
                        songTitle = c.getString("title");
                        s.setTitle(TitleCaser.toTitleCase(cleanTitle(songTitle)));
                    } catch (JSONException e) {
                        songTitle = c.getString("name");
                        songTitle = songTitle.toLowerCase();
                        songTitle = songTitle.replace(".mp3", "");
                        s.setTitle(TitleCaser.toTitleCase(cleanTitle(songTitle)));
                    }
                    // name is read again for the URL and the ".mp3" filter. An entry without a
                    // name falls into the per-item catch and is skipped, while the loop goes on.
                    songTitle = c.getString("name");
                    try {
                        // If encoding throws, the exception is ignored and the URL stays unset.
                        final String u = Uri.encode("http://" + jDns + jPath + "/" + songTitle, "@#&=*+-_.,:!?()/~'%");
                        s.setUrl(u); //Disilah diisi path
                    } catch (Exception e) {
                    }
                    s.setArtist(artistName);
                    s.setLirik("Liric not yet been added.");
                    s.setDownloadPath(null);
                    s.setId(-111);


                    // A name shorter than 4 characters cannot end in ".mp3" and is skipped.
                    if (songTitle.toLowerCase().endsWith(".mp3")) {
                        result.add(s);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        dbHelper.close();
        return result;
    }

    /**
     * Percent-encodes a keyword with the same set of unencoded characters that parseFileList uses
     * for URLs, so spaces become %20 while / : ? & are left as they are.
     */
    public static String encodeUrl(String keyword){
        return Uri.encode(keyword, "@#&=*+-_.,:!?()/~'%");
    }

    /**
     * Maps each album_sound_data entry to a SongDownloadInfo with Title, Artist, Kw_Search and an
     * empty URL. A malformed entry stops the loop, and the entries read before it are returned.
     */
    public static ArrayList<SongDownloadInfo> parseAlbumList(String json) {
        ArrayList<SongDownloadInfo> songList = new ArrayList<SongDownloadInfo>();
        JSONObject jsonRootObject;
        if (json != null) {
            try {
                jsonRootObject = new JSONObject(json);
                if (jsonRootObject != null) {
                    JSONArray jsonDataLive = jsonRootObject.getJSONArray("album_sound_data");
                    if (jsonDataLive != null) {
                        for (int i=0; i < jsonDataLive.length(); i++){
                            JSONObject jSong = jsonDataLive.getJSONObject(i);
                            SongDownloadInfo song = new SongDownloadInfo();
                            song.setTitle(jSong.getString("Title"));
                            song.setArtist(jSong.getString("Artist"));
                            song.setUrl("");
                            song.setKeyword(jSong.getString("Kw_Search"));
                            songList.add(song);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return songList;
    }

    // Song Channel List
    public static ArrayList<Song> parseChannelList(String jsonData) {
        // Each SongChannelList entry must have id, video_title, category_name, video_description
        // and video_url, stored as the song's id, title, artist, lyrics and URL. The download path
        // comes from SongDatabase for that id. The database is closed even when parsing fails,
        // because the exception is caught before the close call.
        SongDatabase dbHelper = new SongDatabase(appContext);
        dbHelper.open();
        ArrayList<Song> result = new ArrayList<Song>();
        JSONObject jRootObject = null;
        JSONArray jArray = null;

        try {
            jRootObject = new JSONObject(jsonData);
            jArray = jRootObject.getJSONArray("SongChannelList");

            for (int x = 0; x < jArray.length(); x++) {
                JSONObject jobj = jArray.getJSONObject(x);
                Song t = new Song();
                String songTitle = "";
                t.setId(jobj.getInt("id"));
                songTitle = jobj.getString("video_title");
                t.setTitle(songTitle);
                songTitle = jobj.getString("category_name");
                t.setArtist(songTitle);
                songTitle = jobj.getString("video_description");
                t.setLirik(songTitle);
                songTitle = jobj.getString("video_url");
                t.setUrl(songTitle);
                t.setDownloadPath(dbHelper.getDownloadPathById(t.getId()));
                result.add(t);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dbHelper.close();
        return result;
    }


    // Sound Cloud collection list
    public static ArrayList<Song> parseCollection(String jsonData) {

        // Each collection entry's id is read twice: as an int for the Song id and as a string
        // stored as the URL, so the URL holds only the id. The artist is fixed to "Soundcloud". No
        // database is used here, so this parser does not depend on appContext.
        ArrayList<Song> result = new ArrayList<Song>();
        JSONObject jRootObject = null;
        JSONArray jArray = null;

        try {
            jRootObject = new JSONObject(jsonData);
            jArray = jRootObject.getJSONArray("collection");

            for (int a = 0; a < jArray.length(); a++) {
                JSONObject jObj = jArray.getJSONObject(a);
                Song song = new Song();
                String songTitle;
                song.setId(jObj.getInt("id"));
                songTitle = jObj.getString("title");
                song.setTitle(songTitle);
                song.setArtist("Soundcloud");
                song.setLirik("Liric not yet been added.");
                songTitle = jObj.getString("id");
                song.setUrl(songTitle);
                result.add(song);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns true only when is_ads_facebook reads as exactly "0". The value "1", any other value,
     * a missing key or null input all give false.
     */
    public static boolean isFacebookAdsEnabled(String jsonData) {
        String adsStatus = null;
        JSONObject jRootObject;
        if (jsonData != null) {
            try {
                jRootObject = new JSONObject(jsonData);
                if (jRootObject != null) {
                    adsStatus = jRootObject.getString("is_ads_facebook");
                    if (adsStatus != null) {
                        if (adsStatus.equals("0")) {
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
     * True only when upp_update_available.isUpdate reads as "1"; getString turns a numeric 1 into
     * "1" as well.
     */
    public static boolean isUpdateAvailable(String jsonData) {
        String updateStatus;
        JSONObject jRootObject;
        JSONObject jChild;
        if (jsonData != null) {
            try {
                jRootObject = new JSONObject(jsonData);
                if (jRootObject != null) {
                    jChild = jRootObject.getJSONObject("upp_update_available");
                    if (jChild != null) {
                        updateStatus = jChild.getString("isUpdate");
                        if (updateStatus.equals("1")) {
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
     * Returns upp_update_available.comUpdate, or null when the input is null or the object or key
     * is missing.
     */
    public static String getUpdateComment(String jsonData) {

        String updateCom = null;
        JSONObject jRootObject;
        JSONObject jChild;
        if (jsonData != null) {
            try {
                jRootObject = new JSONObject(jsonData);
                if (jRootObject != null) {
                    jChild = jRootObject.getJSONObject("upp_update_available");
                    if (jChild != null) {
                        updateCom = jChild.getString("comUpdate");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return updateCom;
    }

    /**
     * An empty api_key_soundcloud is treated the same as a missing one and gives null.
     */
    public static String getSoundcloudApiKey(String jsonData) {
        String apiKey = null;
        JSONObject jRootObject;
        if (jsonData != null) {
            try {
                jRootObject = new JSONObject(jsonData);
                if (jRootObject != null) {
                    apiKey = jRootObject.getString("api_key_soundcloud");
                    if (apiKey != null) {
                        if (!apiKey.equals("")) {
                            return apiKey;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * The Facebook getters read from FB_iklan_data and the AdMob getters from Admob_iklan_data.
     * Each returns null when the object or the key is missing.
     */
    public static String getFacebookBannerId(String jsonData) {
        String id = null;
        JSONObject jRootObject;
        JSONObject jChild;
        if (jsonData != null) {
            try {
                jRootObject = new JSONObject(jsonData);
                if (jRootObject != null) {
                    jChild = jRootObject.getJSONObject("FB_iklan_data");
                    if (jChild != null) {
                        id = jChild.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return id;
    }


    public static String getFacebookInterstitialId(String jsonData) {
        String id = null;
        JSONObject jRootObject;
        JSONObject jChild;
        if (jsonData != null) {
            try {
                jRootObject = new JSONObject(jsonData);
                if (jRootObject != null) {
                    jChild = jRootObject.getJSONObject("FB_iklan_data");
                    if (jChild != null) {
                        id = jChild.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return id;
    }

    /**
     * The first pattern is greedy: it removes everything from the first "(" to the last ")", so "a
     * (x) b (y) c" becomes "a  c". The second pattern, case-insensitive, drops a
     * whitespace-surrounded "feat" and all that follows, so "Song Feat Singer" becomes "Song".
     */
    private static String cleanTitle(String s) {
        String baseTitle = "\\(.*\\)";
        String feat1 = "(?i)\\s+(feat|feat.)\\s+.*$";

        s = s.replaceAll(baseTitle, "");
        s = s.replaceAll(feat1, "");

        s = s.trim();
        return s;
    }

    /**
     * Unlike the static getters, this method and the AdMob getters below it need an instance to be
     * called.
     */
    public  String getFacebookRewardId(String jsonData){
        String id = null;
        JSONObject jRootObject;
        JSONObject jChild;
        if (jsonData != null) {
            try {
                jRootObject = new JSONObject(jsonData);
                if (jRootObject != null) {
                    jChild = jRootObject.getJSONObject("FB_iklan_data");
                    if (jChild != null) {
                        id = jChild.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return id;
    }
    public String getAdmobBannerId(String jsonData){
        String id = null;
        JSONObject jRootObject;
        JSONObject jChild;
        if (jsonData != null) {
            try {
                jRootObject = new JSONObject(jsonData);
                if (jRootObject != null) {
                    jChild = jRootObject.getJSONObject("Admob_iklan_data");
                    if (jChild != null) {
                        id = jChild.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return id;
    }
    public String getAdmobRewardId(String jsonData){
        String id = null;
        JSONObject jRootObject;
        JSONObject jChild;
        if (jsonData != null) {
            try {
                jRootObject = new JSONObject(jsonData);
                if (jRootObject != null) {
                    jChild = jRootObject.getJSONObject("Admob_iklan_data");
                    if (jChild != null) {
                        id = jChild.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return id;
    }

    public String getAdmobInterstitialId(String jsonData){
        String id = null;
        JSONObject jRootObject;
        JSONObject jChild;
        if (jsonData != null) {
            try {
                jRootObject = new JSONObject(jsonData);
                if (jRootObject != null) {
                    jChild = jRootObject.getJSONObject("Admob_iklan_data");
                    if (jChild != null) {
                        id = jChild.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return id;
    }
}
