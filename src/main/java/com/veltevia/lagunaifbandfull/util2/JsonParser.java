/*
 * Turns JSON strings into songs, download items and app settings. Most methods are static, but
 * parseFileList and parseChannelList open a DownloadedSongStore with the static context, which is
 * set only when a JsonParser is constructed, so an instance must exist first. The Facebook reward
 * getter and all three Admob getters are instance methods. The settings getters share one shape:
 * null input, malformed JSON or a missing key ends in a caught JSONException and a null or false
 * result. The list parsers keep whatever entries were built before a JSONException.
 */
package com.veltevia.lagunaifbandfull.util2;

import android.content.Context;
import android.net.Uri;

import com.veltevia.lagunaifbandfull.database.DownloadedSongStore;
import com.veltevia.lagunaifbandfull.model.DownloadItem;
import com.veltevia.lagunaifbandfull.model.Song;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * This field is static yet written by the constructor, so the most recently constructed
     * JsonParser supplies the context for every static method.
     */
    private static Context context;
    public JsonParser(Context context) {
        this.context = context;
    }

    /**
     * Reads tab_SoundPage.KW_Search; returns null when the input is null or either level is
     * missing.
     */
    public static String getSearchKeyword(String jsonString) {

        String keyword = null;
        if (jsonString != null) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject != null) {
                    JSONObject tabObj = jsonObject.getJSONObject("tab_SoundPage");
                    if (tabObj != null) {
                        keyword = tabObj.getString("KW_Search");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return keyword;

    }

    public static ArrayList<Song> parseFileList(String jsonString, String keyword) {

        DownloadedSongStore downloadedSongStore = new DownloadedSongStore(context);
        downloadedSongStore.open();

        ArrayList<Song> list = new ArrayList<Song>();
        try {


            JSONObject mainObject  = new JSONObject(jsonString);
            String host = mainObject.getString("d1");
            String directory = mainObject.getString("dir");
            JSONArray jsonArray = mainObject.getJSONArray("files");

            for (int i = 0; i < jsonArray.length(); i++) {
                try {


                    Song song = new Song();

                    final JSONObject fileJson = (JSONObject) jsonArray.get(i);

                    // The title comes from "title" when present; otherwise it is the lowercased
                    // file name without ".mp3". Both paths go through stripTitleSuffix, then
                    // capitalizeWords.
                    try {
                        String value = fileJson.getString("title");
                        song.setTitle(TextFormatter.capitalizeWords(stripTitleSuffix(value)));

                    } catch (JSONException e) {

                        // Example: "My Song (Live).MP3" lowercases to "my song (live).mp3", loses
                        // ".mp3" and "(live)", is trimmed to "my song", and comes out of
                        // capitalizeWords as "My Song " with a trailing space.
                        String value = fileJson.getString("name").toLowerCase();
                        value = value.replace(".mp3","");
                        song.setTitle(TextFormatter.capitalizeWords(stripTitleSuffix(value)));
                    }

                    String fileName = fileJson.getString("name");

                    try {
                        // The allowed set keeps slashes, colons, percent signs and query
                        // characters literal, so only characters such as spaces are escaped. An
                        // exception here leaves the URL unset without dropping the song.
                        song.setUrl(Uri.encode("http://" + host + directory + "/" + fileName, "@#&=*+-_.,:!?()/~'%"));
                    } catch (Exception e) {

                    }

                    song.setArtist(keyword);
                    song.setLyrics("Liric not yet been added.");

                    song.setPath(null);
                    // Every song from this list gets the same fixed id, -111, and no local path.
                    song.setId(-111);



                    // Case-insensitive extension check on the raw name, not the title; a name
                    // shorter than four characters is compared whole and so is not kept.
                    String extension = fileName.toLowerCase();
                    if (extension.length() >= 4) {
                        extension = extension.substring(extension.length()-4,extension.length());
                    }

                    if (extension.equals(".mp3")) {
                        list.add(song);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        downloadedSongStore.close();
        return list;
    }

    /**
     * Uses the same allowed-character set as parseFileList, so a URL built elsewhere is encoded
     * the same way.
     */
    public static String encodeUri(String url) {
        return Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
    }

    /**
     * Returns an empty list for null input. Fields map across names: "Title" goes to the URL,
     * "Artist" to the path and "Kw_Search" to the title, with an empty artist. An entry missing
     * any of these ends the loop, and earlier items are kept.
     */
    public static ArrayList<DownloadItem> parseAlbumSounds(String jsonString) {

        ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();

        if (jsonString != null) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                if (jsonObject != null) {
                    JSONArray jsonArray = jsonObject.getJSONArray("album_sound_data");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject music = jsonArray.getJSONObject(i);
                            DownloadItem item = new DownloadItem();
                            item.setUrl(music.getString("Title"));
                            item.setPath(music.getString("Artist"));
                            item.setArtist("");
                            item.setTitle(music.getString("Kw_Search"));
                            list.add(item);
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
     * Reads "SongChannelList". Each song keeps its JSON id, and its path is looked up in
     * DownloadedSongStore by that id, so songs already downloaded come back with their local path.
     * A JSONException stops the loop and keeps the songs parsed so far.
     */
    public static ArrayList<Song> parseChannelList(String jsonString) {

        DownloadedSongStore downloadedSongStore = new DownloadedSongStore(context);
        downloadedSongStore.open();

        ArrayList<Song> list = new ArrayList<Song>();
        try {

            final JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("SongChannelList");
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject songJson = jsonArray.getJSONObject(i);
                Song song = new Song();

                song.setId(songJson.getInt("id"));
                song.setTitle(songJson.getString("video_title"));
                song.setArtist(songJson.getString("category_name"));
                song.setLyrics(songJson.getString("video_description"));
                song.setUrl(songJson.getString("video_url"));
                song.setPath(downloadedSongStore.getPathById(song.getId()));

                list.add(song);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        downloadedSongStore.close();
        return list;
    }

    /**
     * Reads "collection" without touching the database. The numeric id also becomes the URL text,
     * so id 42 gives URL "42", and the artist is always "Soundcloud".
     */
    public static ArrayList<Song> parseCollection(String jsonString) {

        ArrayList<Song> list = new ArrayList<Song>();
        try {

            final JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("collection");
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject songJson = jsonArray.getJSONObject(i);
                Song song = new Song();

                song.setId(songJson.getInt("id"));
                song.setTitle(songJson.getString("title"));
                song.setArtist("Soundcloud");
                song.setLyrics("Liric not yet been added.");
                song.setUrl(songJson.getString("id"));

                list.add(song);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }





    /**
     * True only when "is_ads_facebook" reads exactly "0"; any other value, a missing key or bad
     * JSON gives false.
     */
    public static boolean isGoogleAdsFirst(String jsonString) {

        boolean status = false;

        if (jsonString != null) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject != null) {
                    String isAds = jsonObject.getString("is_ads_facebook");
                    if (isAds != null) {
                        status = isAds.equals("0");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return status;

    }


    /**
     * True only when upp_update_available.isUpdate reads exactly "1"; a missing object or field
     * gives false.
     */
    public static boolean isUpdateAvailable(String jsonString) {

        boolean status = false;

        if (jsonString != null) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject != null) {
                    JSONObject update = jsonObject.getJSONObject("upp_update_available");
                    if (update != null) {
                        String updateFlag = update.getString("isUpdate");
                        status = updateFlag.equals("1");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return status;

    }


    /**
     * Returns upp_update_available.comUpdate, or null on null input or when the field is missing.
     */
    public static String getUpdateComment(String jsonString) {

        String comment = null;

        if (jsonString != null) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject != null) {
                    JSONObject update = jsonObject.getJSONObject("upp_update_available");
                    if (update != null) {
                        comment = update.getString("comUpdate");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return comment;

    }

    /**
     * An empty key is turned into null, so callers see null alike for a missing, malformed or
     * empty key.
     */
    public static String getSoundcloudApiKey(String jsonString) {

        String key = null;

        if (jsonString != null) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject != null) {
                    key = jsonObject.getString("api_key_soundcloud");
                    if (key != null) {
                        if (key.equals("")) {
                            key = null;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return key;

    }


    /**
     * Reads banner_id from FB_iklan_data. The interstitial and reward getters below read other
     * keys of the same object, and the Admob getters do the same under Admob_iklan_data.
     */
    public static String getFacebookBannerId(String jsonString) {

        String id = null;

        if (jsonString != null) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject != null) {
                    JSONObject adData = jsonObject.getJSONObject("FB_iklan_data");
                    if (adData != null) {
                        id = adData.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return id;

    }

    public static String getFacebookInterstitialId(String jsonString) {
        String id = null;

        if (jsonString != null) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject != null) {
                    JSONObject adData = jsonObject.getJSONObject("FB_iklan_data");
                    if (adData != null) {
                        id = adData.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return id;
    }

    /**
     * The first pattern is greedy and removes everything from the first "(" to the last ")".
     * Example: "Love (Live) feat Ann" becomes "Love  feat Ann"; then the feat clause, which needs
     * whitespace on both sides, is cut and the rest trimmed, giving "Love".
     */
    private static String stripTitleSuffix(String inTitle) {
        String out = inTitle.replaceAll("\\(.*\\)", "");
        out = out.replaceAll("(?i)\\s+(feat|feat.)\\s+.*$", "").trim();
        return out;
    }

    /**
     * Unlike the Facebook getters above, this is an instance method, so it needs a JsonParser
     * object; it returns FB_iklan_data.video_reward or null.
     */
    public String getFacebookRewardId(String jsonString) {
        String id = null;

        if (jsonString != null) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject != null) {
                    JSONObject adData = jsonObject.getJSONObject("FB_iklan_data");
                    if (adData != null) {
                        id = adData.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return id;
    }

    /**
     * Returns Admob_iklan_data.banner_id, or null on null input, bad JSON or a missing key.
     */
    public String getAdmobBannerId(String jsonString) {
        String id = null;

        if (jsonString != null) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject != null) {
                    JSONObject adData = jsonObject.getJSONObject("Admob_iklan_data");
                    if (adData != null) {
                        id = adData.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return id;
    }

    /**
     * Returns Admob_iklan_data.video_reward, or null when it is absent.
     */
    public String getAdmobRewardId(String jsonString) {
        String id = null;

        if (jsonString != null) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject != null) {
                    JSONObject adData = jsonObject.getJSONObject("Admob_iklan_data");
                    if (adData != null) {
                        id = adData.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return id;
    }

    /**
     * Returns the interestial_id key of Admob_iklan_data, or null when it is absent.
     */
    public String getAdmobInterstitialId(String jsonString) {
        String id = null;

        if (jsonString != null) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject != null) {
                    JSONObject adData = jsonObject.getJSONObject("Admob_iklan_data");
                    if (adData != null) {
                        id = adData.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return id;
    }
}
