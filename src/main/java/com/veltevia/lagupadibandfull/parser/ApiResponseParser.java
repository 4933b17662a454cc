/*
 * Turns JSON response strings into Song or SongDetail lists and reads single settings such as ad
 * unit ids, an update flag, a search keyword and an API key. Each method parses its input on its
 * own; JSON errors are caught and printed, and the method returns an empty or partial list, null
 * or false. The readers for file listings and channels open a SongDao with the static context
 * stored by the constructor, so an instance must be created before those static methods run.
 */
package com.veltevia.lagupadibandfull.parser;

import android.content.Context;
import android.net.Uri;

import com.veltevia.lagupadibandfull.database.SongDao;
import com.veltevia.lagupadibandfull.model.Song;
import com.veltevia.lagupadibandfull.model.SongDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseParser {

    /**
     * Static, so each new instance replaces the context used by every static parser; it stays null
     * until the first constructor call.
     */
    private static Context appContext;
    public ApiResponseParser(Context context){
        appContext = context;
    }

    /**
     * Expects an object with host d1, folder dir and a files array; a missing top-level key
     * returns an empty list, and rows whose name does not end in .mp3 are dropped.
     */
    public static ArrayList<Song> parseSongs(String jsonResponse,String artistName) {

        SongDao songDao = new SongDao(appContext);
        songDao.open();

        ArrayList<Song> songs = new ArrayList<Song>();

        try {

            String url = "";
            String subFolder = "";
            JSONObject jsonObject = new JSONObject(jsonResponse);
            url = jsonObject.getString("d1");
            subFolder = jsonObject.getString("dir");

            JSONArray jsonArray = jsonObject.getJSONArray("files");
            for (int i = 0;i<jsonArray.length();i++){

                try {
                    Song mp3 = new Song();
                    JSONObject row = (JSONObject) jsonArray.get(i);
                    // Prefers a title field; without one, the file name is lowercased and stripped
                    // of .mp3. For example "My Song (Live) feat X.mp3" becomes "my song  feat x"
                    // once the parentheses go, then "my song", and toTitleCase gives "My Song ".
                    try {
                        String title = cleanTitle(row.getString("title"));
                        mp3.setTitle(TitleFormatter.toTitleCase(title));

                    }catch (JSONException e){
                        String title = row.getString("name").toLowerCase();
                        title = title.replace(".mp3","");
                        title = cleanTitle(title);
                        mp3.setTitle(TitleFormatter.toTitleCase(title));
                    }

                    String fileName = row.getString("name");
                    try {
                        // No slash is added between d1 and dir, only before the file name;
                        // encodeUrl then escapes characters such as spaces, so "a b.mp3" ends as
                        // "a%20b.mp3".
                        String rawUrl = "http://"+url + subFolder + "/" + fileName;
                        mp3.setUrl(encodeUrl(rawUrl));

                    }catch (Exception e){

                    }

                    mp3.setArtist(artistName);
                    mp3.setLyric("Liric not yet been added.");
                    mp3.setDownloadPath(null);
                    // Every song from this listing gets the same id, -111, and a null download
                    // path, while parseChannels takes the id from the row and the path from
                    // SongDao.
                    mp3.setId(-111);

                    boolean isMp3 = false;

                    String extname = fileName.toLowerCase();
                    // Takes the last four characters; a name shorter than four is taken whole
                    // and so never matches.
                    String resultEx = extname.substring(Math.max(0, extname.length()-4),extname.length());

                    // The name was lowercased first, so "Song.MP3" is kept while "song.m4a" is
                    // dropped.
                    if (resultEx.equals(".mp3")){
                        isMp3 = true;
                    }

                    if (isMp3) {
                        songs.add(mp3);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  songs;
    }

    /**
     * Reads the SongChannelList array; a missing key in any row ends the loop there, because the
     * catch sits outside it, and the songs parsed before that row are returned.
     */
    public static ArrayList<Song> parseChannels(String jsonResponse) {

        SongDao songDao = new SongDao(appContext);
        songDao.open();

        ArrayList<Song> songs = new ArrayList<Song>();

        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray jsonArray = jsonObject.getJSONArray("SongChannelList");
            for (int i = 0;i<jsonArray.length();i++){
                JSONObject row = jsonArray.getJSONObject(i);
                Song mp3 = new Song();
                mp3.setId(row.getInt("id"));
                mp3.setTitle(row.getString("video_title"));
                mp3.setArtist(row.getString("category_name"));
                mp3.setLyric(row.getString("video_description"));

                mp3.setUrl(row.getString("video_url"));
                // The download path comes from SongDao by this row's id rather than from the JSON.
                mp3.setDownloadPath(songDao.getDownloadPath(mp3.getId()));

                songs.add(mp3);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        songDao.close();
        return songs;
    }

    /**
     * Reads the collection array; each track's id becomes its id and, as text via getString, its
     * url, with a fixed artist and lyric. No SongDao is consulted and no download path is set
     * here. A bad row stops the loop and returns the rows read so far.
     */
    public static ArrayList<Song> parseSoundcloudTracks(String jsonResponse) {

        ArrayList<Song> songs = new ArrayList<Song>();

        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray jsonArray = jsonObject.getJSONArray("collection");
            for (int i = 0;i<jsonArray.length();i++){
                JSONObject row = jsonArray.getJSONObject(i);
                Song mp3 = new Song();
                mp3.setId(row.getInt("id"));
                mp3.setTitle(row.getString("title"));
                mp3.setArtist("Soundcloud");
                mp3.setLyric("Liric not yet been added.");

                mp3.setUrl(row.getString("id"));

                songs.add(mp3);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }

        return songs;
    }

    /**
     * Reads album_sound_data into SongDetail objects, storing Title in the url field, Artist in
     * the download path field, Kw_Search in the lyric field and an empty artist; a null input
     * returns an empty list.
     */
    public static ArrayList<SongDetail> parseAlbums(String jsonResponse) {
        ArrayList<SongDetail> albums = new ArrayList<SongDetail>();

        if (jsonResponse != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject != null) {
                    JSONArray jsonArray = jsonObject.getJSONArray("album_sound_data");
                    if (jsonArray != null){
                        for (int i = 0; i<jsonArray.length();i++){
                            JSONObject row = jsonArray.getJSONObject(i);
                            SongDetail song = new SongDetail();
                            song.setUrl(row.getString("Title"));
                            song.setDownloadPath(row.getString("Artist"));
                            song.setArtist("");
                            song.setLyric(row.getString("Kw_Search"));
                            albums.add(song);

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return albums;
    }


    /**
     * True only when is_ads_facebook reads exactly "0" (a JSON number 0 also reads as "0" through
     * getString); any other value, a missing key, bad JSON or null input gives false.
     */
    public static boolean isFacebookAdsDisabled(String jsonResponse){
        String result = null;
        if(jsonResponse != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject != null) {
                    result = jsonObject.getString("is_ads_facebook");
                    if(result != null) {
                        return result.equals("0");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Looks inside the upp_update_available object and returns true only when its isUpdate text is
     * "1"; anything else, including a missing object, gives false.
     */
    public static boolean isUpdateAvailable(String jsonResponse){

        String result = null;
        if(jsonResponse != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject != null) {
                    JSONObject row = jsonObject.getJSONObject("upp_update_available");
                    if(row != null) {
                        result = row.getString("isUpdate");
                        return result.equals("1");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }



    /**
     * Returns KW_Search from the tab_SoundPage object, or null when the input, object or key is
     * missing.
     */
    public static String getSearchKeyword (String jsonResponse){
        String result = null;

        if(jsonResponse != null){
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if(jsonObject != null) {
                    JSONObject row = jsonObject.getJSONObject("tab_SoundPage");
                    if(row != null){
                        result = row.getString("KW_Search");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    /**
     * Reads comUpdate from the same upp_update_available object that isUpdateAvailable checks;
     * null on any failure.
     */
    public static String getUpdateComment(String jsonResponse) {

        String result = null;
        if(jsonResponse != null){
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if(jsonObject != null){
                    JSONObject row = jsonObject.getJSONObject("upp_update_available");
                    if(row != null){
                        result = row.getString("comUpdate");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns api_key_soundcloud only when it is non-empty; an empty value is treated like a
     * missing one and gives null.
     */
    public static String getSoundcloudApiKey(String jsonResponse) {

        String result = null;

        if(jsonResponse != null){
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if(jsonObject != null){
                    result = jsonObject.getString("api_key_soundcloud");
                    if(result != null && !result.equals("")){
                        return result;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    /**
     * Each ad id reader takes one key from FB_iklan_data or Admob_iklan_data and returns null when
     * the input, object or key is absent.
     */
    public static String getFacebookBannerId(String jsonResponse) {
        String result = null;
        if(jsonResponse != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject != null) {
                    JSONObject row = jsonObject.getJSONObject("FB_iklan_data");
                    if(row != null) {
                        result = row.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getFacebookInterstitialId(String jsonResponse) {

        String result = null;
        if(jsonResponse != null){
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if(jsonObject != null){
                    JSONObject row = jsonObject.getJSONObject("FB_iklan_data");
                    if(row != null){
                        result = row.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * This and the Admob readers below are instance methods, so they need an ApiResponseParser
     * object.
     */
    public String getFacebookRewardId(String jsonResponse) {
        String result = null;
        if(jsonResponse != null){
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if(jsonObject != null){
                    JSONObject row = jsonObject.getJSONObject("FB_iklan_data");
                    if(row != null){
                        result = row.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public String getAdmobBannerId(String jsonResponse){
        String result = null;
        if(jsonResponse != null){
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if(jsonObject != null){
                    JSONObject row = jsonObject.getJSONObject("Admob_iklan_data");
                    if(row != null){
                        result = row.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public String getAdmobRewardId(String jsonResponse){
        String result = null;
        if(jsonResponse != null){
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if(jsonObject != null){
                    JSONObject row = jsonObject.getJSONObject("Admob_iklan_data");
                    if(row != null){
                        result = row.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public String getAdmobInterstitialId(String jsonResponse){
        String result = null;
        if(jsonResponse != null){
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if(jsonObject != null){
                    JSONObject row = jsonObject.getJSONObject("Admob_iklan_data");
                    if(row != null){
                        result = row.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Uri.encode escapes every character outside its unreserved set and this allow list, so URL
     * structure characters and existing %XX escapes pass through while spaces and non-ASCII
     * letters become percent escapes.
     */
    public static String encodeUrl(String url){
        String encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        return encodedUrl;
    }

    // Removes parenthesized parts and a trailing "feat ..." credit.
    private static String cleanTitle(String text){

        String cleanText = text;

        // The match is greedy, running from the first "(" to the last ")": "a (b) c (d)" becomes
        // "a ".
        cleanText = cleanText.replaceAll("\\(.*\\)", "");

        // Case-insensitive, and the unescaped dot matches any one character, so "Feat." and
        // "feats" both start a cut; whitespace must stand on both sides, so "myfeat x" is kept.
        String endString = "(?i)\\s+(feat|feat.)\\s+.*$";
        cleanText = cleanText.replaceAll(endString, "");

        return cleanText.trim();
    }

}
