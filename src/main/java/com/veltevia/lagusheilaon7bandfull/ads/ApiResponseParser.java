/*
 * Turns JSON response strings into app values: a search keyword, track lists, album summaries,
 * update flags, an API key and ad unit ids. Each parser builds a JSONObject from the string and
 * reads fixed keys. On a JSONException it prints the stack trace and returns what it had so far,
 * which is null, false, or an empty or partly filled list. The constructor stores its Context in a
 * static field that parseFiles and parseSongChannels hand to DownloadedSongDao, so an instance
 * must be built before either runs. The four getAdmob* and getFacebookRewardId getters are
 * instance methods; the rest are static.
 */
package com.veltevia.lagusheilaon7bandfull.ads;

import android.content.Context;
import android.net.Uri;

import com.veltevia.lagusheilaon7bandfull.db.DownloadedSongDao;
import com.veltevia.lagusheilaon7bandfull.model.Track;
import com.veltevia.lagusheilaon7bandfull.model.TrackSummary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseParser {

    /**
     * Static, so every instance shares it and the most recently constructed instance's context
     * wins; it stays null until the constructor has run once.
     */
    private static Context appContext;

    public ApiResponseParser(Context context) {
        appContext = context;
    }

    /**
     * Reads tab_SoundPage.KW_Search and returns null for a null response or when either key is
     * missing, because getJSONObject and getString throw rather than return null.
     */
    public static String parseSoundPageKeyword(String response){
        String search_key = null;
        try {
            if(response != null) {
                JSONObject obj = new JSONObject(response);
                if (obj != null) {
                    JSONObject objSound = obj.getJSONObject("tab_SoundPage");
                    if(objSound != null){
                        search_key = objSound.getString("KW_Search");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return search_key;
    }

    /**
     * Expects top-level d1, dir and a files array; if any of the three is missing it returns an
     * empty list. Each file entry is handled in its own try block, so an entry without "name" is
     * skipped and the loop goes on with the next one.
     */
    public static ArrayList<Track> parseFiles(String response, String track_title){
        DownloadedSongDao downloadedSongDao = new DownloadedSongDao(appContext);
        downloadedSongDao.open();
        ArrayList<Track> tracks = new ArrayList<Track>();
        String d1;
        String dir;
        JSONArray files;
        try {
            JSONObject obj = new JSONObject(response);
            d1 = obj.getString("d1");
            dir = obj.getString("dir");
            files = obj.getJSONArray("files");
        } catch (JSONException e1) {
            e1.printStackTrace();
            return tracks;
        }
        for(int i=0; i<files.length(); i++){
            try {
                Track track = new Track();
                JSONObject object = (JSONObject) files.get(i);

                // Prefers "title"; without it the title comes from "name" lowercased with ".mp3"
                // removed. For example, name "Song (Live) feat X.mp3" becomes "song (live) feat
                // x", cleanTitle turns that into "song", and capitalizeWords returns "Song ".
                try {
                    track.setTitle(TextFormatter.capitalizeWords(cleanTitle(object.getString("title"))));
                } catch (JSONException e) {
                    track.setTitle(TextFormatter.capitalizeWords(cleanTitle(object.getString("name").toLowerCase().replace(".mp3", ""))));
                }
                String file_name = object.getString("name");
                String file_url = "http://"+d1 + dir + "/" + file_name;
                // Any exception from encoding is swallowed, which leaves the track's url unset
                // rather than dropping the track.
                try {
                    track.setUrl(encodeUrl(file_url));
                }catch (Exception e){}

                track.setArtist(track_title);
                track.setLyrics("Liric not yet been added.");
                track.setDownloadPath(null);
                // Every track from this parser gets the same id -111, so the id cannot tell these
                // tracks apart.
                track.setId(-111);

                // Takes the last four characters, or the whole name when it is shorter than four.
                String extension = file_name.toLowerCase().substring(Math.max(0, file_name.length() -4), file_name.length());
                // The track is fully built before this check, but only names ending in ".mp3" in
                // any letter case are kept: "a.MP3" is added, while "a.m4a" and a three-letter
                // name such as "mp3" are dropped.
                if(extension.equals(".mp3")) {
                    tracks.add(track);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return tracks;
    }

    /**
     * Uri.encode percent-encodes every character outside letters, digits and the listed extra
     * characters. Because ':', '/', '?' and '%' are listed, the scheme and path separators
     * survive, and an existing escape such as "%20" is not encoded a second time.
     */
    public static String encodeUrl(String url){
        return Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
    }

    /**
     * Maps each album_sound_data entry onto TrackSummary fields: "Title" goes into url,
     * "Kw_Search" into lyrics, and title is set to an empty string. A missing key in any entry
     * ends the whole loop, so the result holds only the albums before that entry.
     */
    public static ArrayList<TrackSummary> parseAlbums(String response){

        ArrayList<TrackSummary> albums = new ArrayList<TrackSummary>();
        try {
            if (response != null){
                JSONObject json = new JSONObject(response);
                if(json != null){
                    JSONArray  playlists_array = json.getJSONArray("album_sound_data");
                    if(playlists_array != null){
                        for(int i=0; i < playlists_array.length(); i++){
                            JSONObject album_obj = playlists_array.getJSONObject(i);
                            TrackSummary trackSummary = new TrackSummary();
                            trackSummary.setUrl(album_obj.getString("Title"));
                            trackSummary.setArtist(album_obj.getString("Artist"));
                            trackSummary.setTitle("");
                            trackSummary.setLyrics(album_obj.getString("Kw_Search"));
                            albums.add(trackSummary);
                        }
                    }
                }

            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return albums;
    }

    /**
     * Each SongChannelList entry becomes a Track whose download path is looked up by its id in
     * DownloadedSongDao. The DAO is closed after the try block, so it is released even when
     * parsing stops early, and tracks parsed before the failure are still returned.
     */
    public static ArrayList<Track> parseSongChannels(String response) {

        DownloadedSongDao downloadedSongDao = new DownloadedSongDao(appContext);
        downloadedSongDao.open();
        ArrayList<Track> tracks = new ArrayList<Track>();
        try {
            JSONObject json = new JSONObject(response);
            JSONArray song_channels = json.getJSONArray("SongChannelList");

            for(int i = 0; i < song_channels.length(); i++) {
                JSONObject object = song_channels.getJSONObject(i);
                Track track = new Track();
                track.setId(object.getInt("id"));
                track.setTitle(object.getString("video_title"));
                track.setArtist(object.getString("category_name"));
                track.setLyrics(object.getString("video_description"));
                track.setUrl(object.getString("video_url"));
                track.setDownloadPath(downloadedSongDao.getPathById(track.getId()));
                tracks.add(track);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        downloadedSongDao.close();
        return tracks;
    }



    // PARSE SOUNDCLOUD TRACKS
    public static ArrayList<Track> parseSoundcloudTracks(String response) {
        // Reads the "collection" array. getString on a numeric id returns its decimal text, so url
        // holds the same id as a string (for example "12345") rather than a link, and the artist
        // is always "Soundcloud".
        ArrayList<Track> tracks = new ArrayList<Track>();
        try {
            JSONObject json = new JSONObject(response);
            JSONArray track_array = json.getJSONArray("collection");

            for(int i = 0; i < track_array.length(); i++) {
                JSONObject object = track_array.getJSONObject(i);
                Track track = new Track();
                track.setId(object.getInt("id"));
                track.setTitle(object.getString("title"));
                track.setArtist("Soundcloud");
                track.setLyrics("Liric not yet been added.");
                track.setUrl(object.getString("id"));
                tracks.add(track);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tracks;
    }

    // Check if Facebook ADS OFF?
    public static boolean isFacebookAdsOff(String response){
        // Returns true only when is_ads_facebook reads as the string "0"; a numeric 0 also reads
        // as "0" through getString. Any other value, a missing key or a null response gives false.
        boolean result = false;
        try {
            if(response != null) {
                JSONObject obj = new JSONObject(response);
                if (obj != null) {
                    String ads_msg = obj.getString("is_ads_facebook");
                    if(ads_msg != null){
                        if(ads_msg.equals("0")){
                            result = true;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // PARSE UPDATE APP
    public static boolean isUpdateAvailable(String response){
        // True only when upp_update_available.isUpdate reads exactly "1"; "true", "01", a missing
        // key or a null response all give false.
        boolean result = false;
        try {
            if(response != null) {
                JSONObject obj = new JSONObject(response);
                if (obj != null) {
                    JSONObject objIsUpdate = obj.getJSONObject("upp_update_available");
                    if(objIsUpdate != null){
                        result =  objIsUpdate.getString("isUpdate").equals("1");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads comUpdate from the same upp_update_available object that isUpdateAvailable checks; it
     * is null when the object or the key is missing.
     */
    public static String getUpdateComment(String response){
        String result = null;
        try {
            if(response != null) {
                JSONObject obj = new JSONObject(response);
                if (obj != null) {
                    JSONObject objIsUpdate = obj.getJSONObject("upp_update_available");
                    if(objIsUpdate != null){
                        result =  objIsUpdate.getString("comUpdate");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // GET SOUNDCLOUD API KEY
    public static String getSoundcloudApiKey(String response){
        // An empty api_key_soundcloud is turned into null, so callers only ever get null or a
        // non-empty key.
        String api_key_result = null;
        try {
            if(response != null) {
                JSONObject objApiKey = new JSONObject(response);
                if (objApiKey != null) {
                    String api_key = objApiKey.getString("api_key_soundcloud");
                    if(api_key != null && !api_key.equals("")){
                        api_key_result = api_key;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return api_key_result;
    }

    /**
     * This getter and the ones below each read one key from FB_iklan_data or Admob_iklan_data, and
     * return null when the response is null or either key is missing. Only the Facebook banner and
     * interstitial getters can be called without an instance.
     */
    public String getFacebookRewardId(String response){
        String reward_id = null;
        try {
            // Load JSON
            if(response != null) {
                JSONObject json = new JSONObject(response);
                if(json != null){
                    JSONObject iklanData = json.getJSONObject("FB_iklan_data");
                    if(iklanData != null){
                        String video_reward = iklanData.getString("video_reward");
                        reward_id = video_reward;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reward_id;
    }

    public String getAdmobBannerId(String response){
        String banner_id = null;
        try {
            // Load JSON
            if(response != null) {
                JSONObject json = new JSONObject(response);
                if(json != null){
                    JSONObject iklanData = json.getJSONObject("Admob_iklan_data");
                    if(iklanData != null){
                        String video_reward = iklanData.getString("banner_id");
                        banner_id = video_reward;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return banner_id;
    }

    public String getAdmobRewardId(String response){
        String reward_id = null;
        try {
            // Load JSON
            if(response != null) {
                JSONObject json = new JSONObject(response);
                if(json != null){
                    JSONObject iklanData = json.getJSONObject("Admob_iklan_data");
                    if(iklanData != null){
                        String video_reward = iklanData.getString("video_reward");
                        reward_id = video_reward;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reward_id;
    }

    public static String getFacebookBannerId(String response){
        String banner_id = null;
        try {
            // Load JSON
            if(response != null) {
                JSONObject json = new JSONObject(response);
                if(json != null){
                    JSONObject iklanData = json.getJSONObject("FB_iklan_data");
                    if(iklanData != null){
                        String video_reward = iklanData.getString("banner_id");
                        banner_id = video_reward;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return banner_id;
    }

    public static String getFacebookInterstitialId(String response){
        String inter_id = null;
        try {
            // Load JSON
            if(response != null) {
                JSONObject json = new JSONObject(response);
                if(json != null){
                    JSONObject iklanData = json.getJSONObject("FB_iklan_data");
                    if(iklanData != null){
                        String video_reward = iklanData.getString("interestial_id");
                        inter_id = video_reward;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inter_id;
    }

    public String getAdmobInterstitialId(String response){
        String inter_id = null;
        try {
            // Load JSON
            if(response != null) {
                JSONObject json = new JSONObject(response);
                if(json != null){
                    JSONObject iklanData = json.getJSONObject("Admob_iklan_data");
                    if(iklanData != null){
                        String video_reward = iklanData.getString("interestial_id");
                        inter_id = video_reward;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inter_id;
    }

    /**
     * The greedy \(.*\) removes everything from the first '(' to the last ')', so "a (x) b (y) c"
     * becomes "a  c". The second pattern then drops, in any letter case, whitespace plus "feat" or
     * "feat." plus whitespace and everything after it; trim removes the spaces left at the ends.
     */
    private static String cleanTitle(String string_value) {
        String temp_v = string_value.replaceAll("\\(.*\\)", "");
        return temp_v.replaceAll("(?i)\\s+(feat|feat.)\\s+.*$", "").trim();
    }
}
