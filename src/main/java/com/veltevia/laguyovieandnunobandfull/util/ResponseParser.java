/*
 * Turns JSON text from web API responses into Song lists, TrackMeta lists and single settings
 * values. The constructor stores the Context in a static field, which parseDirectoryFiles and
 * parseSongChannels use to open SongDao, so an instance must exist before those static methods are
 * called. On malformed JSON or a missing key each parser prints the JSONException and falls back
 * to null, false or a list holding only the items parsed before the failure. The settings getters
 * each read one key, some of them nested under a section object such as "FB_iklan_data" or
 * "Admob_iklan_data".
 */
package com.veltevia.laguyovieandnunobandfull.util;

import android.content.Context;
import android.net.Uri;

import com.veltevia.laguyovieandnunobandfull.database.SongDao;
import com.veltevia.laguyovieandnunobandfull.model.Song;
import com.veltevia.laguyovieandnunobandfull.model.TrackMeta;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains a set of JSON responses returned from web API to convert into objects
 * or meaningful response from the Web API
 */
public class ResponseParser {
    /**
     * The field is static so the static parse methods can reach it, which means each new
     * ResponseParser replaces the Context for every caller.
     */
    static private Context context;

    public ResponseParser(Context ctxt) {
        context = ctxt;
    }

    /**
     * Returns the "KW_Search" string inside the "tab_SoundPage" object. It returns null when msg
     * is null or when either key is missing.
     */
    static public String parseSearchKeyword(String msg) {
        if (msg != null) {
            try {
                JSONObject featureColl = new JSONObject(msg);
                if (featureColl != null) {
                    JSONObject obj = featureColl.getJSONObject("tab_SoundPage");
                    if (obj != null) {
                        String searchKeyword = obj.getString("KW_Search");
                        return searchKeyword;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * parse a directory listing, turn flat-structure array to object
     */
    static public ArrayList<Song> parseDirectoryFiles(String msg,String  artistName) {
        new SongDao(context).open();
        ArrayList<Song> songs = new ArrayList<Song>();

        try {
            // A missing "d1", "dir" or "files" key ends parsing here with an empty list.
            JSONObject featureColl = new JSONObject(msg);
            String d1 = featureColl.getString("d1");
            String dir = featureColl.getString("dir");
            JSONArray jsonSongList = featureColl.getJSONArray("files");

            for (int i = 0; i < jsonSongList.length(); i++) {
                try {
                    Song song = new Song();
                    JSONObject obj = (JSONObject) jsonSongList.get(i);

                    // The "title" key is tried first. Without it, the lowercased "name" with
                    // ".mp3" removed is used instead, and an entry with neither key is skipped.
                    // For example, the name "My Song (Live).mp3" becomes "my song (live)", then
                    // "my song", then "My Song " with a trailing space.
                    try {
                        song.setTitle(TextFormatter.capitalizeWords(cleanTitle(obj.getString("title"))));
                    } catch (JSONException e) {
                        try {
                            song.setTitle(TextFormatter.capitalizeWords(cleanTitle(obj.getString("name").toLowerCase().replace(".mp3", ""))));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            continue;
                        }
                    }

                    String name;
                    try {
                        name = obj.getString("name");
                        try {
                            // The URL is formed from the response's d1 and dir values joined to
                            // the file name, then encoded by encodeUrl so that spaces and other
                            // unsafe characters in the name are escaped.
                            String url = "http://" + d1 + dir + "/" + name;
                            url = encodeUrl(url);
                            song.setUrl(url);
                        } catch (Exception ee) {
                            // an encoding failure leaves the song without a url
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }

                    song.setArtist(artistName);
                    song.setLyrics("Liric not yet been added.");
                    song.setDownloadPath(null);
                    // Every directory song gets the fixed id -111 instead of an id from the
                    // response, so lookups by id cannot tell these songs apart.
                    song.setId(-111);

                    // Only names ending in ".mp3", in any letter case, are kept. Other files are
                    // parsed all the way through and then dropped.
                    if(name.toLowerCase().endsWith(".mp3")) {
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

    // strips bracketed parts and featured artists from a song title
    private static String cleanTitle(String namaLagu) {
        // The bracket pattern is greedy, so "a (x) b (y)" loses everything from the first "(" to
        // the last ")" and becomes "a". The feat pattern needs whitespace on both sides and cuts
        // to the end, so "Song feat Someone" becomes "Song".
        return namaLagu.replaceAll("\\(.*\\)", "").replaceAll("(?i)\\s+(feat|feat.)\\s+.*$","").trim();
    }

    /**
     * Characters in the allowed set are kept as they are and all others are percent-encoded. That
     * keeps ":" and "/" intact and turns a space into %20, and because "%" is in the set,
     * sequences that are already escaped are not escaped again.
     */
    public static String encodeUrl(String url) {
        return Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
    }

    /**
     * Maps each element of "album_sound_data" to a TrackMeta with Title as the first value,
     * Kw_Search as the second, an empty third value and Artist as the fourth. A missing key in any
     * element stops the loop, so only the elements before it are returned, and a null msg gives an
     * empty list.
     */
    static public ArrayList<TrackMeta> parseAlbumSounds(String msg) {
        ArrayList<TrackMeta> albumSounds = new ArrayList<TrackMeta>();
        if (msg != null) {
            try {
                JSONObject featureColl = new JSONObject(msg);
                if (featureColl != null) {
                    JSONArray albums = featureColl.getJSONArray("album_sound_data");

                    if (albums != null) {

                        for (int i = 0; i < albums.length(); i++) {

                            JSONObject object = albums
                                    .getJSONObject(i);

                            TrackMeta album = new TrackMeta();
                            album.setFirstValue(object.getString("Title").toString());
                            album.setFourthValue(object.getString("Artist").toString());
                            album.setThirdValue("");
                            album.setSecondValue(object.getString("Kw_Search")
                                    .toString());

                            albumSounds.add(album);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return albumSounds;
    }

    /**
     * Reads "SongChannelList" and uses each element's id to look up a download path through
     * SongDao. The DAO is opened before the try block and closed after the catch, so it is closed
     * even when parsing stops partway.
     */
    static public ArrayList<Song> parseSongChannels(String msg) {
        SongDao sgDao = new SongDao(context);
        sgDao.open();

        ArrayList<Song> songs = new ArrayList<Song>();

        try {
            JSONObject featureColl = new JSONObject(msg);
            JSONArray jsonSongList = featureColl.getJSONArray("SongChannelList");

            for (int i = 0; i < jsonSongList.length(); i++) {
                JSONObject obj = jsonSongList.getJSONObject(i);
                Song song = new Song();

                song.setId(obj.getInt("id"));
                song.setTitle(obj.getString("video_title"));
                song.setArtist(obj.getString("category_name"));
                song.setLyrics(obj.getString("video_description"));
                song.setUrl(obj.getString("video_url"));
                song.setDownloadPath(sgDao.findDownloadPathById(song.getId()));

                songs.add(song);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        sgDao.close();
        return songs;
    }

    /**
     * Each element gets the fixed artist "Soundcloud" and uses its numeric id, as a string, as the
     * url. No download path is set and no database is opened.
     */
    static public ArrayList<Song> parseSoundcloudCollection(String msg) {
        ArrayList<Song> songs = new ArrayList<Song>();
        try {
            JSONObject jsonSoundcloud = new JSONObject(msg);
            JSONArray collection = jsonSoundcloud.getJSONArray("collection");
            for (int i = 0; i < collection.length(); i++) {
                JSONObject obj = collection.getJSONObject(i);
                Song song = new Song();
                song.setId(obj.getInt("id"));
                song.setTitle(obj.getString("title").toString());
                song.setArtist("Soundcloud");
                song.setLyrics("Liric not yet been added.");
                song.setUrl(obj.getString("id"));
                songs.add(song);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return songs;
    }

    /**
     * Returns true only when "is_ads_facebook" is exactly the string "0". "1", any other value, a
     * missing key or a null msg all give false.
     */
    static public boolean isFacebookAdsEnabled(String msg) {
        if (msg != null) {
            try {
                JSONObject featureColl = new JSONObject(msg);
                if (featureColl != null) {
                    String value = featureColl.getString("is_ads_facebook");

                    if (value != null) {
                        if (value.equals("0")) {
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
     * Returns true only when "isUpdate" inside "upp_update_available" equals "1". Any other value,
     * or a missing object or key, gives false.
     */
    static public boolean isUpdateAvailable(String msg) {
        if (msg != null) {
            try {
                JSONObject featureColl = new JSONObject(msg);
                if (featureColl != null) {
                    JSONObject versi = featureColl.getJSONObject("upp_update_available");
                    if (versi != null) {
                        String value = versi.getString("isUpdate");
                        if (value.equals("1")) {
                            return true;
                        } else {
                            return false;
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
     * Reads "comUpdate" from the same "upp_update_available" object that isUpdateAvailable checks,
     * and returns null when either is absent.
     */
    static public String getUpdateComment(String msg) {
        if (msg != null) {
            try {
                JSONObject featureColl = new JSONObject(msg);
                if (featureColl != null) {
                    JSONObject versi = featureColl.getJSONObject("upp_update_available");
                    if (versi != null) {
                        return versi.getString("comUpdate");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An empty string counts the same as a missing key and yields null, so callers only ever
     * receive a non-empty key or null.
     */
    static public String getSoundcloudApiKey(String msg) {
        if (msg != null) {
            try {
                JSONObject featureColl = new JSONObject(msg);
                if (featureColl != null) {
                    String value = featureColl.getString("api_key_soundcloud");

                    if (value != null) {
                        if (!value.equals("")) {
                            return value;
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
     * Reads "banner_id" from the "FB_iklan_data" section, or returns null when the section or key
     * is missing.
     */
    static public String getFacebookBannerId(String msg) {
        if (msg != null) {
            try {
                JSONObject featureColl = new JSONObject(msg);
                if (featureColl != null) {
                    JSONObject versi = featureColl.getJSONObject("FB_iklan_data");
                    if (versi != null) {
                        return versi.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads "interestial_id" from the "FB_iklan_data" section. The key is spelled as the response
     * sends it.
     */
    static public String getFacebookInterstitialId(String msg) {
        if (msg != null) {
            try {
                JSONObject featureColl = new JSONObject(msg);
                if (featureColl != null) {
                    JSONObject versi = featureColl.getJSONObject("FB_iklan_data");
                    if (versi != null) {
                        return versi.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike the getters above, this one is an instance method, so it needs a ResponseParser
     * object. It reads "video_reward" from "FB_iklan_data".
     */
    public String getFacebookVideoReward(String msg) {
        if (msg != null) {
            try {
                JSONObject featureColl = new JSONObject(msg);
                if (featureColl != null) {
                    JSONObject versi = featureColl.getJSONObject("FB_iklan_data");
                    if (versi != null) {
                        return versi.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The Admob getters mirror the Facebook ones, reading "banner_id", "video_reward" and
     * "interestial_id" from "Admob_iklan_data" and returning null when any part is missing.
     */
    public String getAdmobBannerId(String msg) {
        if (msg != null) {
            try {
                JSONObject featureColl = new JSONObject(msg);
                if (featureColl != null) {
                    JSONObject versi = featureColl.getJSONObject("Admob_iklan_data");
                    if (versi != null) {
                        return versi.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getAdmobVideoReward(String msg) {
        if (msg != null) {
            try {
                JSONObject featureColl = new JSONObject(msg);
                if (featureColl != null) {
                    JSONObject versi = featureColl.getJSONObject("Admob_iklan_data");
                    if (versi != null) {
                        return versi.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getAdmobInterstitialId(String msg) {
        if (msg != null) {
            try {
                JSONObject featureColl = new JSONObject(msg);
                if (featureColl != null) {
                    JSONObject versi = featureColl.getJSONObject("Admob_iklan_data");
                    if (versi != null) {
                        return versi.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
