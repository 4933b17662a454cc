/*
 * Turns JSON responses into Song and SongDetail lists and reads single settings, such as ad unit
 * ids, update flags and an API key, out of a config JSON. parseSearchResult and parseChannels open
 * a DownloadDao with the static context set by the constructor, so a DataParser must be
 * constructed before either of them is called. Each JSON method catches JSONException itself: a
 * getter then returns null or false, and a list parser keeps the entries it completed. The six
 * ad-id getters differ only in the object and key they read, and four of them are instance
 * methods.
 */
package com.veltevia.lagutahtabandfull.parser;

import android.content.Context;
import android.net.Uri;

import com.veltevia.lagutahtabandfull.database.DownloadDao;
import com.veltevia.lagutahtabandfull.model.Song;
import com.veltevia.lagutahtabandfull.model.SongDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {

    /**
     * Static but assigned by the constructor, so each new instance replaces the one context the
     * static list parsers pass to DownloadDao; it stays null until the first construction.
     */
    private static Context appContext;

    public DataParser(Context context) {
        this.appContext = context;
    }

    /**
     * Percent-encodes everything except letters, digits, the characters Uri.encode always keeps
     * and the listed ones; "a b/c" becomes "a%20b/c", and because % is kept, existing escapes are
     * not encoded twice.
     */
    public static String encodeUrl(String url) {
        String AllChars = "@#&=*+-_.,:!?()/~'%";
        String encodeUrl = Uri.encode(url, AllChars);
        return encodeUrl;
    }

    /**
     * Reads a file listing made of the domain "d1", the directory "dir" and the array "files", and
     * returns one Song per entry whose name ends in .mp3 in any letter case. Each Song gets the
     * given artist, a placeholder lyric, no path and the id -111.
     */
    public static ArrayList<Song> parseSearchResult(String json, String artist) {
        DownloadDao downloadDao = new DownloadDao(appContext);
        downloadDao.open();

        ArrayList<Song> play_mp3List = new ArrayList<Song>();
        try {
            JSONObject jsonObject = new JSONObject(json);

            String domain = jsonObject.getString("d1");
            String directory = jsonObject.getString("dir");
            // A missing d1, dir or files key ends parsing here and returns an empty list.
            JSONArray jsonMembers = jsonObject.getJSONArray("files");

            for (int i = 0; i < jsonMembers.length(); i++) {

                try {
                    Song song = new Song();

                    JSONObject jsonObjectStudent = (JSONObject) jsonMembers.get(i);
                    try {
                        // Prefers the entry's title; if it has none, the file name is lowercased
                        // and stripped of .mp3, so "My_Song (Live).MP3" becomes "my_song (live)",
                        // then "my_song" after cleanTitle and "My_song " after capitalising.
                        song.setTitle(TextCapitalizer.capitalizeWords(cleanTitle(jsonObjectStudent.getString("title"))));
                    } catch (JSONException e) {
                        song.setTitle(TextCapitalizer.capitalizeWords(cleanTitle(jsonObjectStudent
                                .getString("name")
                                .toLowerCase()
                                .replace(".mp3", "")))
                        );
                    }
                    // An entry without a name throws here and is skipped by the inner catch, while
                    // the rest of the listing is still parsed.
                    String fileName = jsonObjectStudent.getString("name");
                    try {
                        song.setUrl(Uri.encode("http://" + domain + directory + "/" + fileName, "@#&=*+-_.,:!?()/~'%"));
                    } catch (Exception e) {

                    }

                    song.setArtist(artist);
                    song.setLyric("Liric not yet been added.");
                    song.setPath(null);
                    song.setId(-111);

                    // Takes the last four characters in lowercase. A name shorter than four
                    // characters is taken whole, so it never matches ".mp3".
                    String type = fileName
                            .toLowerCase()
                            .substring(Math.max(0, fileName.length() - 4), fileName.length());

                    // Keep only .mp3 files
                    if (type.equals(".mp3")) {
                        play_mp3List.add(song);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return play_mp3List;
    }

    /**
     * Returns KW_Search from the tab_SoundPage object, or null when the JSON is null or either key
     * is absent.
     */
    public static String parseSearchKeyword(String json) {
        String keyword = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    JSONObject jsonObjectKeyword = jsonObject.getJSONObject("tab_SoundPage");
                    if (jsonObjectKeyword != null) {
                        keyword = jsonObjectKeyword.getString("KW_Search");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return keyword;
    }

    /**
     * @func    Parse a json string
     *          to a list of song objects
     * @param   json
     * @return  list of song objects
     */
    public static ArrayList<SongDetail> parseAlbums(String json) {
        // Copies each element of album_sound_data field by field as written: Title into url,
        // Artist into path and Kw_Search into title, with an empty artist; a bad element stops the
        // loop, but the elements before it are kept.
        ArrayList<SongDetail> album_mp3List = new ArrayList<SongDetail>();
        
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                if (jsonObject != null) {
                    JSONArray jsonMembers = jsonObject.getJSONArray("album_sound_data");

                    if (jsonMembers != null) {
                        for (int i = 0; i < jsonMembers.length(); i++) {
                            JSONObject jsonObjectStudent = jsonMembers.getJSONObject(i);
                            SongDetail song = new SongDetail();
                            
                            song.setUrl(jsonObjectStudent.getString("Title"));
                            song.setPath(jsonObjectStudent.getString("Artist"));
                            song.setArtist("");
                            song.setTitle(jsonObjectStudent.getString("Kw_Search"));
                            album_mp3List.add(song);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return album_mp3List;
    }

    /**
     * Takes id, title, category, description and URL straight from each SongChannelList entry and
     * the local path from DownloadDao by that id; the DAO is closed after a JSONException as well.
     */
    public static ArrayList<Song> parseChannels(String json) {
        DownloadDao downloadDao = new DownloadDao(appContext);
        downloadDao.open();

        ArrayList<Song> song_mp3List = new ArrayList<Song>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonMembers = jsonObject.getJSONArray("SongChannelList");
            for (int i = 0; i < jsonMembers.length(); i++) {
                JSONObject jsonObjectStudent = jsonMembers.getJSONObject(i);
                Song song = new Song();

                song.setId(jsonObjectStudent.getInt("id"));
                song.setTitle(jsonObjectStudent.getString("video_title"));
                song.setArtist(jsonObjectStudent.getString("category_name"));
                song.setLyric(jsonObjectStudent.getString("video_description"));
                song.setUrl(jsonObjectStudent.getString("video_url"));
                song.setPath(downloadDao.getPathById(song.getId()));
                song_mp3List.add(song);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        downloadDao.close();
        return song_mp3List;
    }

    /**
     * Each track's id is stored as its URL too, because getString returns a numeric id as text, so
     * 123 becomes "123".
     */
    public static ArrayList<Song> parseSoundcloudTracks(String json) {
        ArrayList<Song> song_mp3 = new ArrayList<Song>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonMembers = jsonObject.getJSONArray("collection");
            for (int i = 0; i < jsonMembers.length(); i++) {
                JSONObject jsonObjectStudent = jsonMembers.getJSONObject(i);
                Song song = new Song();

                song.setId(jsonObjectStudent.getInt("id"));
                song.setTitle(jsonObjectStudent.getString("title"));
                song.setArtist("Soundcloud");
                song.setLyric("Liric not yet been added.");
                song.setUrl(jsonObjectStudent.getString("id"));
                song_mp3.add(song);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return song_mp3;
    }

    /**
     * True exactly when is_ads_facebook reads "0", whether it is sent as a string or a number; a
     * missing key or a null JSON gives false.
     */
    public static boolean isFacebookAdsEnabled(String json) {
        boolean adsEnabled = false;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    String FBads = jsonObject.getString("is_ads_facebook");
                    if (FBads != null) {
                        adsEnabled = FBads.equals("0");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adsEnabled;
    }

    /**
     * True only when upp_update_available.isUpdate reads "1"; getUpdateMessage reads comUpdate
     * from the same object.
     */
    public static boolean isUpdateAvailable(String json) {
        boolean updateAvaialble = false;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    JSONObject jsonObjectUpdate = jsonObject.getJSONObject("upp_update_available");
                    if (jsonObjectUpdate != null) {
                        String update = jsonObjectUpdate.getString("isUpdate");
                        updateAvaialble = update.equals("1");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return updateAvaialble;
    }

    public static String getUpdateMessage(String json) {
        String message = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    JSONObject jsonObjectUpdate = jsonObject.getJSONObject("upp_update_available");
                    if (jsonObjectUpdate != null) {
                        message = jsonObjectUpdate.getString("comUpdate");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    /**
     * An empty api_key_soundcloud becomes null, so callers see null for both an absent key and an
     * empty one.
     */
    public static String getSoundcloudApiKey(String json) {
        String key = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    key = jsonObject.getString("api_key_soundcloud");
                    if (key != null && key.equals("")) {
                        return null;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return key;
    }

    /**
     * Each ad-id getter reads one key from FB_iklan_data or Admob_iklan_data and returns null when
     * the JSON, the object or the key is missing.
     */
    public static String getFacebookBannerId(String json) {
        String id = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    JSONObject jsonObjectUpdate = jsonObject.getJSONObject("FB_iklan_data");
                    if (jsonObjectUpdate != null) {
                        id = jsonObjectUpdate.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    public static String getFacebookInterstitialId(String json) {
        String id = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    JSONObject jsonObjectUpdate = jsonObject.getJSONObject("FB_iklan_data");
                    if (jsonObjectUpdate != null) {
                        id = jsonObjectUpdate.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * This getter and the three Admob getters below are instance methods, so they need a
     * DataParser object, unlike the two Facebook getters above.
     */
    public String getFacebookRewardId(String json) {
        String id = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    JSONObject jsonObjectUpdate = jsonObject.getJSONObject("FB_iklan_data");
                    if (jsonObjectUpdate != null) {
                        id = jsonObjectUpdate.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    public String getAdmobBannerId(String json) {
        String id = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    JSONObject jsonObjectUpdate = jsonObject.getJSONObject("Admob_iklan_data");
                    if (jsonObjectUpdate != null) {
                        id = jsonObjectUpdate.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    public String getAdmobRewardId(String json) {
        String id = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    JSONObject jsonObjectUpdate = jsonObject.getJSONObject("Admob_iklan_data");
                    if (jsonObjectUpdate != null) {
                        id = jsonObjectUpdate.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    public String getAdmobInterstitialId(String json) {
        String id = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    JSONObject jsonObjectUpdate = jsonObject.getJSONObject("Admob_iklan_data");
                    if (jsonObjectUpdate != null) {
                        id = jsonObjectUpdate.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Removes everything from the first "(" to the last ")", so "Song (Live) (Remix)" loses both
     * groups. Then, ignoring case, it removes a space-separated "feat" or "feat" plus one
     * character and everything after it, so "Song Feat. Guest" becomes "Song". The result is
     * trimmed.
     */
    private static String cleanTitle(String str) {
        String bracketPattern = "\\(.*\\)";
        String featPattern = "(?i)\\s+(feat|feat.)\\s+.*$";
        String newStr = str.replaceAll(bracketPattern, "").replaceAll(featPattern, "").trim();
        return newStr;
    }
}
