/*
 * Turns JSON text into app values: song lists, album track links, a search keyword, update status
 * and message, and ad ids read from FB_iklan_data and Admob_iklan_data. Each method takes the JSON
 * as a string, even though the parameters are named url, and parses it with org.json. On malformed
 * text or a missing key a method prints the stack trace and returns null, false or the list built
 * so far. parseTrackList and parseChannelList open a SongTable, which needs the static context set
 * by the constructor.
 */
package com.veltevia.lagunetralbandfull.parser;

import android.content.Context;
import android.net.Uri;

import com.veltevia.lagunetralbandfull.database.SongTable;
import com.veltevia.lagunetralbandfull.model.Song;
import com.veltevia.lagunetralbandfull.model.TrackLinks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    /**
     * Static, so the context of the most recently constructed instance is shared by every static
     * method; it stays null until some ResponseParser is created.
     */
    private static Context appContext;

    public ResponseParser(Context ctx) {
        appContext = ctx;
    }

    /**
     * Reads tab_SoundPage.KW_Search; a null argument, bad JSON or either key missing gives null.
     */
    public static String parseSearchKeyword(String url) {
        if (url != null) {
            try {
                JSONObject jObject = new JSONObject(url);
                if (jObject != null) {
                    JSONObject find = jObject.getJSONObject("tab_SoundPage");
                    if (find != null) {
                        return find.getString("KW_Search");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Expects an object with d1, dir and a files array. If d1, dir or files is missing, parsing
     * ends with an empty list; a bad entry is skipped and the loop continues, because each entry
     * has its own try. Every kept song gets the given artist, a placeholder lyric, no download
     * path and id -111.
     */
    public static ArrayList<Song> parseTrackList(String url, String artist) {
        SongTable helper = new SongTable(appContext);
        helper.open();
        ArrayList<Song> list = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(url);
            String d1 = jObject.getString("d1");
            String dir = jObject.getString("dir");
            JSONArray array = jObject.getJSONArray("files");
            int i = 0;
            while (i < array.length()) {
                try {
                    Song song = new Song();
                    JSONObject object = (JSONObject) array.get(i);
                    try {
                        // The title comes from the entry's title key; if that key is missing, it
                        // comes from the lowercased name with every ".mp3" removed. Example: the
                        // name "My Song (Live).MP3" gives "my song (live)", cleanTitle turns that
                        // into "my song", and capitalizeWords returns "My Song " with a trailing
                        // space.
                        song.setTitle(TextFormatter.capitalizeWords(cleanTitle(object.getString("title"))));
                    } catch (JSONException e) {
                        song.setTitle(TextFormatter.capitalizeWords(cleanTitle(object.getString("name").toLowerCase().replace(".mp3", ""))));
                    }
                    // Read after the title, so a missing name still skips the entry through the
                    // inner catch even when a title was present.
                    String name = object.getString("name");
                    try {
                        song.setUrl(encodeUrl("http://" + d1 + dir + "/" + name));
                    } catch (Exception e) {
                    }
                    song.setArtist(artist);
                    song.setLyrics("Liric not yet been added.");
                    song.setDownloadPath(null);
                    song.setId(-111);
                    // Only names ending in ".mp3" (any case) are kept; shorter names are skipped.
                    if (name.toLowerCase().endsWith(".mp3")) {
                        list.add(song);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                i++;
            }
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
        return list;
    }

    public static String encodeUrl(String str) {
        // Percent-encodes every character outside the listed set, so the scheme, slashes and
        // existing %-escapes stay as they are while spaces become %20; for example "a b.mp3"
        // becomes "a%20b.mp3".
        return Uri.encode(str, "@#&=*+-_.,:!?()/~'%");
    }

    /**
     * Builds one TrackLinks per album_sound_data entry from Title, Artist and Kw_Search, with an
     * empty third value. A missing key in an entry stops the loop and returns the entries read
     * before it; a null argument gives an empty list.
     */
    public static ArrayList<TrackLinks> parseAlbumTracks(String url) {
        ArrayList<TrackLinks> arrayList = new ArrayList<>();
        if (url != null) {
            try {
                JSONObject jObject = new JSONObject(url);
                if (jObject != null) {
                    JSONArray jsonTracks = jObject.getJSONArray("album_sound_data");
                    if (jsonTracks != null) {
                        for (int i = 0; i < jsonTracks.length(); i++) {
                            JSONObject find = jsonTracks.getJSONObject(i);
                            TrackLinks track = new TrackLinks();
                            track.setFirstValue(find.getString("Title"));
                            track.setSecondValue(find.getString("Artist"));
                            track.setThirdValue("");
                            track.setSearchKeyword(find.getString("Kw_Search"));
                            arrayList.add(track);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Reads SongChannelList entries into songs, mapping video_title, category_name,
     * video_description and video_url, and asks SongTable for a download path by id. A bad entry
     * ends the loop with the earlier songs kept, and the SongTable is closed on both paths.
     */
    public static ArrayList<Song> parseChannelList(String url) {
        SongTable helper = new SongTable(appContext);
        helper.open();
        ArrayList<Song> list = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(url).getJSONArray("SongChannelList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Song song = new Song();
                song.setId(object.getInt("id"));
                song.setTitle(object.getString("video_title"));
                song.setArtist(object.getString("category_name"));
                song.setLyrics(object.getString("video_description"));
                song.setUrl(object.getString("video_url"));
                song.setDownloadPath(helper.findDownloadPath(song.getId()));
                list.add(song);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        helper.close();
        return list;
    }

    /**
     * Reads the collection array. Each song's id and url both come from the entry's id, with the
     * url holding it as text, while the artist and lyric are fixed strings. A bad entry ends the
     * loop with the earlier songs kept.
     */
    public static ArrayList<Song> parseSoundcloudTracks(String url) {
        ArrayList<Song> list = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(url).getJSONArray("collection");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Song song = new Song();
                song.setId(object.getInt("id"));
                song.setTitle(object.getString("title"));
                song.setArtist("Soundcloud");
                song.setLyrics("Liric not yet been added.");
                song.setUrl(object.getString("id"));
                list.add(song);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * True only when is_ads_facebook is exactly the string "0"; any other value, a missing key,
     * bad JSON or a null argument gives false.
     */
    public static boolean parseAdsFacebookFlag(String url) {
        String isFacebook;
        if (url != null) {
            try {
                JSONObject jObject = new JSONObject(url);
                if (jObject != null && (isFacebook = jObject.getString("is_ads_facebook")) != null) {
                    return isFacebook.equals("0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * True only when upp_update_available.isUpdate is "1"; every failure path gives false.
     */
    public static boolean parseUpdateAvailable(String url) {
        if (url != null) {
            try {
                JSONObject jObject = new JSONObject(url);
                if (jObject != null) {
                    JSONObject update = jObject.getJSONObject("upp_update_available");
                    if (update != null) {
                        return update.getString("isUpdate").equals("1");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reads the same object as parseUpdateAvailable and returns its comUpdate text, or null.
     */
    public static String parseUpdateMessage(String url) {
        if (url != null) {
            try {
                JSONObject jObject = new JSONObject(url);
                if (jObject != null) {
                    JSONObject update = jObject.getJSONObject("upp_update_available");
                    if (update != null) {
                        return update.getString("comUpdate");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An empty api_key_soundcloud value is treated like a missing one and gives null.
     */
    public static String parseSoundcloudApiKey(String url) {
        if (url != null) {
            try {
                JSONObject jObject = new JSONObject(url);
                if (jObject != null) {
                    String keyId = jObject.getString("api_key_soundcloud");
                    if (keyId != null && !keyId.equals("")) {
                        return keyId;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * This method and the ad-id readers below each read one string from FB_iklan_data or
     * Admob_iklan_data; a null argument, bad JSON or a missing key gives null.
     */
    public static String parseFacebookBannerId(String url) {
        if (url != null) {
            try {
                JSONObject jObject = new JSONObject(url);
                if (jObject != null) {
                    JSONObject value = jObject.getJSONObject("FB_iklan_data");
                    if (value != null) {
                        return value.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String parseFacebookInterstitialId(String url) {
        if (url != null) {
            try {
                JSONObject jObject = new JSONObject(url);
                if (jObject != null) {
                    JSONObject value = jObject.getJSONObject("FB_iklan_data");
                    if (value != null) {
                        return value.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // Drops parenthesised parts and a trailing "feat ..." suffix from a title.
    private static String cleanTitle(String str) {
        // Both patterns are greedy: "A (x) B (y)" loses everything from the first "(" to the last
        // ")", leaving "A". The feat pattern needs whitespace on both sides, so "Song feat. X"
        // becomes "Song", and the final trim removes any space left behind.
        return str.replaceAll("\\(.*\\)", "").replaceAll("(?i)\\s+(feat|feat.)\\s+.*$", "").trim();
    }

    /**
     * Unlike the static readers above, this method and the Admob readers below are instance
     * methods, so they need a ResponseParser object.
     */
    public String parseFacebookRewardId(String url) {
        if (url != null) {
            try {
                JSONObject jObject = new JSONObject(url);
                if (jObject != null) {
                    JSONObject value = jObject.getJSONObject("FB_iklan_data");
                    if (value != null) {
                        return value.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads banner_id from Admob_iklan_data, the same key name that parseFacebookBannerId reads
     * from FB_iklan_data.
     */
    public String parseAdmobBannerId(String url) {
        if (url != null) {
            try {
                JSONObject jObject = new JSONObject(url);
                if (jObject != null) {
                    JSONObject value = jObject.getJSONObject("Admob_iklan_data");
                    if (value != null) {
                        return value.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String parseAdmobRewardId(String url) {
        if (url != null) {
            try {
                JSONObject jObject = new JSONObject(url);
                if (jObject != null) {
                    JSONObject value = jObject.getJSONObject("Admob_iklan_data");
                    if (value != null) {
                        return value.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String parseAdmobInterstitialId(String url) {
        if (url != null) {
            try {
                JSONObject jObject = new JSONObject(url);
                if (jObject != null) {
                    JSONObject value = jObject.getJSONObject("Admob_iklan_data");
                    if (value != null) {
                        return value.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
