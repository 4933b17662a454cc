/*
 * Turns JSON strings from remote config and content feeds into model objects and setting values.
 * Each method parses its input from scratch, catches JSONException, prints it, and falls back to
 * null, false, or whatever list it had built so far. The constructor stores a Context in a static
 * field that parseSongFiles and parseChannels use to open a SongDao, so an instance must be
 * created before those two run. Titles from file listings pass through cleanTitle and then
 * TextFormatter.capitalizeWords.
 */
package com.veltevia.lagunidjibandfull.parsing;

import android.content.Context;
import android.net.Uri;

import com.veltevia.lagunidjibandfull.database.SongDao;
import com.veltevia.lagunidjibandfull.model.Song;
import com.veltevia.lagunidjibandfull.model.SongInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiJsonParser {

    /**
     * Static, so the context from the most recent constructor call is the one every static method
     * sees.
     */
    private static Context appContext;

    public ApiJsonParser(Context context) {
        appContext = context;
    }

    /**
     * Reads tab_SoundPage.KW_Search; null input, a missing key or malformed JSON all give null.
     */
    public static String parseSearchKeyword(String jsonStr) {

        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                if (jsonObject != null) {
                    JSONObject contacts = jsonObject
                            .getJSONObject("tab_SoundPage");

                    if (contacts != null) {
                        return contacts.getString("KW_Search");

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    public static ArrayList<Song> parseSongFiles(String jsonStr, String artist) {
        SongDao songDataSource = new SongDao(appContext);
        songDataSource.open();

        ArrayList<Song> songs = new ArrayList<Song>();

        String d1 = "";
        String dir = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            d1 = jsonObject.getString("d1");
            dir = jsonObject.getString("dir");

            JSONArray contacts = jsonObject.getJSONArray("files");
            for (int i = 0; i < contacts.length(); i++) {

                try {
                    Song song = new Song();
                    JSONObject object = (JSONObject) contacts.get(i);
                    try {
                        // Prefers the title field; without it, the lowercased file name minus
                        // ".mp3" is used. Example: name "Hello World.MP3" becomes "hello world",
                        // then "Hello World " with the trailing space capitalizeWords adds.
                        song.setTitle(TextFormatter.capitalizeWords(cleanTitle(object.getString("title"))));
                    } catch (JSONException e) {
                        song.setTitle(TextFormatter.capitalizeWords(cleanTitle(object.getString("name").toLowerCase().replace(".mp3", ""))));

                    }


                    String fileName = object.getString("name");
                    try {
                        String ip = "http://"
                                + d1
                                + dir
                                + "/"
                                + fileName + "";
                        // The kept characters leave the scheme colon, slashes and any existing
                        // percent escapes intact while other characters, such as spaces, are
                        // encoded.
                        ip = Uri.encode(ip, "@#&=*+-_.,:!?()/~'%");
                        song.setUrl(ip);
                    } catch (Exception e) {
                    }
                    // Every song from a listing gets the caller's artist, fixed lyrics text, a
                    // null path and the fixed id -111.
                    song.setArtist(artist);
                    song.setLyrics("Liric not yet been added.");
                    song.setPath(null);
                    song.setId(-111);

                    // only keep entries whose file name ends in .mp3
                    if (fileName.toLowerCase().endsWith(".mp3")) {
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

    public static String encodeUrl(String url) {
        return Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
    }

    /**
     * Maps each album_sound_data entry to a SongInfo: Title goes into url, Artist into path,
     * Kw_Search into title, and artist is set empty. A parse error partway through returns the
     * entries read before it.
     */
    public static ArrayList<SongInfo> parseAlbums(String jsonStr) {
        ArrayList<SongInfo> songInfos = new ArrayList<SongInfo>();
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                if (jsonObject != null) {
                    JSONArray contacts = jsonObject
                            .getJSONArray("album_sound_data");

                    if (contacts != null) {
                        for (int i = 0; i < contacts.length(); i++) {
                            JSONObject c = contacts.getJSONObject(i);

                            SongInfo songInfo = new SongInfo();
                            songInfo.setUrl(c.getString("Title"));
                            songInfo.setPath(c.getString("Artist"));
                            songInfo.setArtist("");
                            songInfo.setTitle(c.getString("Kw_Search"));
                            songInfos.add(songInfo);


                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return songInfos;
    }

    /**
     * Reads SongChannelList entries into Songs with id, title, category name as artist,
     * description as lyrics and the video URL, then looks up each path in SongDao by id. On a
     * parse error the list read so far is returned, and the SongDao is still closed because close
     * follows the catch.
     */
    public static ArrayList<Song> parseChannels(String jsonStr) {
        SongDao songDataSource = new SongDao(appContext);
        songDataSource.open();

        ArrayList<Song> songs = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.getJSONArray("SongChannelList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject contact = jsonArray.getJSONObject(i);
                Song song = new Song();
                song.setId(contact.getInt("id"));
                song.setTitle(contact.getString("video_title"));
                song.setArtist(contact.getString("category_name"));
                song.setLyrics(contact.getString("video_description"));
                song.setUrl(contact.getString("video_url"));
                song.setPath(songDataSource.findPathById(song.getId()));

                songs.add(song);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        songDataSource.close();
        return songs;
    }

    /**
     * Reads the collection array without any Context; each song's url holds its id as text, and
     * artist and lyrics are fixed strings.
     */
    public static ArrayList<Song> parseCollection(String jsonStr) {


        ArrayList<Song> songs = new ArrayList<Song>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.getJSONArray("collection");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject contact = jsonArray.getJSONObject(i);

                Song song = new Song();

                song.setId(contact.getInt("id"));
                song.setTitle(contact.getString("title"));
                song.setArtist("Soundcloud");
                song.setLyrics("Liric not yet been added.");
                // getString also returns a numeric id as its text, so an integer id field still
                // fills the url.
                song.setUrl(contact.getString("id"));



                songs.add(song);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return songs;
    }


    /**
     * True only when is_ads_facebook is exactly the string "0"; any other value, a missing key,
     * null input or bad JSON gives false.
     */
    public static boolean isFacebookAdsEnabled(String jsonStr) {

        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject != null) {
                    String adsStatus = jsonObject.getString("is_ads_facebook");
                    if (adsStatus != null) {
                        return adsStatus.equals("0") ? true : false;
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
    public static boolean isUpdateAvailable(String jsonStr) {
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject != null) {
                    JSONObject jsonObjectUpdate = jsonObject.getJSONObject("upp_update_available");
                    if (jsonObjectUpdate != null) {
                        String adsStatus = jsonObjectUpdate.getString("isUpdate");
                        return adsStatus.equals("1") ? true : false;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return false;
    }

    /**
     * Returns upp_update_available.comUpdate, or null when the input, the object or the key is
     * missing.
     */
    public static String getUpdateComment(String jsonStr) {
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject != null) {
                    JSONObject jsonObjectUpdate = jsonObject.getJSONObject("upp_update_available");
                    if (jsonObjectUpdate != null) {
                        return jsonObjectUpdate.getString("comUpdate");

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    /**
     * An empty api_key_soundcloud becomes null, so callers see the same value for a blank key as
     * for an absent one.
     */
    public static String getSoundcloudApiKey(String jsonStr) {
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject != null) {
                    String apiKey = jsonObject.getString("api_key_soundcloud");
                    if (apiKey != null) {
                        return apiKey.equals("") ? null : apiKey;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    /**
     * Reads banner_id from the FB_iklan_data object; getFacebookInterstitialId and
     * getFacebookRewardId read sibling keys of that same object.
     */
    public static String getFacebookBannerId(String jsonStr) {
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject != null) {
                    JSONObject jsonObjectFacebookIds = jsonObject.getJSONObject("FB_iklan_data");
                    if (jsonObjectFacebookIds != null) {
                        return jsonObjectFacebookIds.getString("banner_id");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    public static String getFacebookInterstitialId(String jsonStr) {
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject != null) {
                    JSONObject jsonObjectFacebookIds = jsonObject.getJSONObject("FB_iklan_data");
                    if (jsonObjectFacebookIds != null) {
                        return jsonObjectFacebookIds.getString("interestial_id");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    /**
     * The parenthesis pattern is greedy, so it removes everything from the first "(" to the last
     * ")": "A (b) c (d)" becomes "A ". Example: "Song (Live) feat Someone" becomes "Song  feat
     * Someone", then the case-insensitive feat pattern strips from the spaces before "feat" to the
     * end, and trim leaves "Song".
     */
    private static String cleanTitle(String title) {

        // drop anything in parentheses and a trailing "feat ..." part
        title = title.replaceAll("\\(.*\\)", "");

        // The pattern needs whitespace on both sides of feat, so a word that merely contains feat
        // inside it is kept.
        String output = title.replaceAll("(?i)\\s+(feat|feat.)\\s+.*$", "");
        output = output.trim();

        return output;


    }

    /**
     * Unlike the static getters, this and the three Admob getters are instance methods, so they
     * need an ApiJsonParser object.
     */
    public String getFacebookRewardId(String jsonStr) {
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject != null) {
                    JSONObject jsonObjectAdmobIds = jsonObject.getJSONObject("FB_iklan_data");
                    if (jsonObjectAdmobIds != null) {
                        return jsonObjectAdmobIds.getString("video_reward");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return null;
    }


    /**
     * Reads banner_id from Admob_iklan_data, the same key name used under FB_iklan_data.
     */
    public String getAdmobBannerId(String jsonStr) {
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject != null) {
                    JSONObject jsonObjectAdmobIds = jsonObject.getJSONObject("Admob_iklan_data");
                    if (jsonObjectAdmobIds != null) {
                        return jsonObjectAdmobIds.getString("banner_id");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    /**
     * Reads video_reward from Admob_iklan_data; null when the input, the object or the key is
     * missing.
     */
    public String getAdmobRewardId(String jsonStr) {
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject != null) {
                    JSONObject jsonObjectAdmobIds = jsonObject.getJSONObject("Admob_iklan_data");
                    if (jsonObjectAdmobIds != null) {
                        return jsonObjectAdmobIds.getString("video_reward");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    /**
     * Reads interestial_id from Admob_iklan_data, the same key spelling getFacebookInterstitialId
     * uses.
     */
    public String getAdmobInterstitialId(String jsonStr) {
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject != null) {
                    JSONObject jsonObjectAdmobIds = jsonObject.getJSONObject("Admob_iklan_data");
                    if (jsonObjectAdmobIds != null) {
                        return jsonObjectAdmobIds.getString("interestial_id");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return null;
    }
}
