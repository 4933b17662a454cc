/*
 * Parses JSON text from remote configuration and song listings into plain values, flags, and lists
 * of Song or DownloadItem. Each parse method builds a fresh JSONObject from its argument and reads
 * fixed keys. On a JSONException it prints the trace and returns what it had so far: null, false,
 * or the items added before the failure. A JsonParser must be constructed first, because
 * parseDirectoryFiles and parseChannelSongs open a SongDao with the static context that the
 * constructor stores. Titles from directory listings pass through cleanTitle and then
 * TitleFormatter.toTitleCase.
 */
package com.veltevia.lagutanggabandfull.ads;

import android.content.Context;
import android.net.Uri;

import com.veltevia.lagutanggabandfull.database.SongDao;
import com.veltevia.lagutanggabandfull.model.DownloadItem;
import com.veltevia.lagutanggabandfull.model.Song;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * Shared by every caller, and each new JsonParser overwrites it; the static methods that open
     * SongDao read whichever context was stored last.
     */
    private static Context appContext;

    public JsonParser(Context ctx) {
        appContext = ctx;
    }

    /**
     * Reads "KW_Search" inside the "tab_SoundPage" object. It returns null for null input, for
     * text that is not JSON, and for a missing key, since getJSONObject and getString throw on a
     * missing key and land in the catch.
     */
    public static String parseSearchKeyword(String data) {
        String searchKeyword = null;

        try {
            if (data != null) {
                JSONObject objectResult = new JSONObject(data);

                if (objectResult != null) {
                    JSONObject jsonObject = objectResult.getJSONObject("tab_SoundPage");

                    if (jsonObject != null) {
                        searchKeyword = jsonObject.getString("KW_Search");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return searchKeyword;
    }

    public static ArrayList<Song> parseDirectoryFiles(String json, String channelName) {
        // The database opened here is not read in this method.
        SongDao db = new SongDao(appContext);
        db.open();
        ArrayList<Song> listOfChannelSong = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            String domain = object.getString("d1");
            String path = object.getString("dir");
            JSONArray arrayChannels = object.getJSONArray("files");

            for (int i = 0; i < arrayChannels.length(); i++) {
                Song song = new Song();
                // A failure in one entry is caught here per entry, so only that entry is dropped
                // and the loop goes on with the next.
                try {
                    JSONObject objectChannel = (JSONObject) arrayChannels.get(i);
                    try {
                        // Falls back to the file name when "title" is absent. For example, "My
                        // Song.MP3" is lowercased to "my song.mp3", loses ".mp3" to become "my
                        // song", and toTitleCase then gives "My Song " with a trailing space.
                        song.setTitle(TitleFormatter.toTitleCase(cleanTitle(objectChannel.getString("title"))));
                    } catch (JSONException e) {
                        song.setTitle(TitleFormatter.toTitleCase(cleanTitle(objectChannel.getString("name").toLowerCase().replace(".mp3", ""))));
                    }

                    // This is the full file name with its extension, used both in the URL and in
                    // the ".mp3" filter below; a missing "name" throws to the per-entry catch.
                    String extension = objectChannel.getString("name");

                    String encodedFileName = null;
                    try {
                        // The listed characters, including ':' and '/', stay literal and others
                        // such as spaces are percent-encoded, so "A B.mp3" becomes "A%20B.mp3".
                        encodedFileName = Uri.encode("http://" + domain + path + "/" + extension, "@#&=*+-_.,:!?()/~'%");
                        song.setUrl(encodedFileName);
                    }catch (Exception e){
                    }

                    // The artist is the caller's channel name, not a value from the JSON.
                    song.setArtist(channelName);
                    song.setLyric("Liric not yet been added.");
                    song.setDownloadPath(null);
                    // Every song built here gets the same id, -111, so ids cannot tell these songs
                    // apart.
                    song.setId(-111);

                    // A name shorter than 4 characters cannot end in ".mp3" and is skipped.
                    if (extension.toLowerCase().endsWith(".mp3"))
                        listOfChannelSong.add(song);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after both a normal loop and a caught failure, so the DAO opened above is closed
        // either way.
        db.close();
        return listOfChannelSong;
    }

    /**
     * Uses the same allowed-character set as the directory URLs, so a string encoded here matches
     * one built by parseDirectoryFiles.
     */
    public static String encodeUrl(String url) {
        return Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
    }

    /**
     * Builds one DownloadItem per element of "album_sound_data". An element without "Title",
     * "Artist" or "Kw_Search" stops the loop, and only the earlier items are returned.
     */
    public static ArrayList<DownloadItem> parseAlbums(String data) {
        ArrayList<DownloadItem> albums = new ArrayList<>();

        try {
            if (data != null) {
                JSONObject objectResult = new JSONObject(data);

                if (objectResult != null) {
                    JSONArray jsonAlbums = objectResult.getJSONArray("album_sound_data");

                    if (jsonAlbums != null) {
                        for (int i = 0; i < jsonAlbums.length(); i++) {
                            JSONObject jsonAlbum = jsonAlbums.getJSONObject(i);

                            DownloadItem item = new DownloadItem();
                            item.setTitle(jsonAlbum.getString("Title"));
                            // The "Artist" value is stored as the download path and "Kw_Search" as
                            // the artist, as mapped here.
                            item.setDownloadPath(jsonAlbum.getString("Artist"));
                            item.setLyric("");
                            item.setArtist(jsonAlbum.getString("Kw_Search"));

                            albums.add(item);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return albums;
    }

    /**
     * Builds Songs from "SongChannelList". Each song's download path comes from
     * SongDao.getDownloadPathById for its id. The first bad element ends the loop, but the songs
     * before it are kept, and the DAO is closed afterwards.
     */
    public static ArrayList<Song> parseChannelSongs(String json) {
        SongDao db = new SongDao(appContext);
        db.open();

        ArrayList<Song> listOfChannelSong = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            JSONArray arrayChannels = object.getJSONArray("SongChannelList");
            for (int i = 0; i < arrayChannels.length(); i++) {
                JSONObject objectChannel = arrayChannels.getJSONObject(i);
                Song song = new Song();

                song.setId(objectChannel.getInt("id"));
                song.setTitle(objectChannel.getString("video_title"));
                song.setArtist(objectChannel.getString("category_name"));
                song.setLyric(objectChannel.getString("video_description"));
                song.setUrl(objectChannel.getString("video_url"));

                song.setDownloadPath(db.getDownloadPathById(song.getId()));
                listOfChannelSong.add(song);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        db.close();
        return listOfChannelSong;
    }

    /**
     * Builds Songs from the "collection" array with a fixed artist label and placeholder lyric
     * text.
     */
    public static ArrayList<Song> parseSoundcloudTracks(String json) {
        ArrayList<Song> listOfChannelSong = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            JSONArray arrayChannels = object.getJSONArray("collection");
            for (int i = 0; i < arrayChannels.length(); i++) {
                JSONObject objectChannel = arrayChannels.getJSONObject(i);
                Song song = new Song();

                song.setId(objectChannel.getInt("id"));
                song.setTitle(objectChannel.getString("title"));
                song.setArtist("Soundcloud");
                song.setLyric("Liric not yet been added.");
                // getString turns a numeric id into its text, so an id of 123 gives the URL "123".
                song.setUrl(objectChannel.getString("id"));

                listOfChannelSong.add(song);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listOfChannelSong;
    }

    /**
     * Returns true only when "is_ads_facebook" reads as the string "0"; a numeric 0 also reads as
     * "0" through getString. "1", any other value, a missing key or null input give false.
     */
    public static boolean isFacebookAdsEnabled(String data) {
        boolean isAdsEnabled = false;
        try {
            if (data != null) {
                JSONObject objectResult = new JSONObject(data);

                if (objectResult != null) {
                    String val = objectResult.getString("is_ads_facebook");

                    if (val != null) {
                        isAdsEnabled = val.equals("0") ? true : false;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isAdsEnabled;
    }

    /**
     * Returns true only when "isUpdate" inside "upp_update_available" is "1"; anything else, or a
     * missing object, gives false.
     */
    public static boolean isUpdateAvailable(String data) {
        boolean isUpdate = false;
        try {
            if (data != null) {
                JSONObject objectResult = new JSONObject(data);

                if (objectResult != null) {
                    JSONObject object = objectResult.getJSONObject("upp_update_available");

                    if (object != null) {
                        isUpdate = object.getString("isUpdate").equals("1") ? true : false;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isUpdate;
    }

    /**
     * Reads "comUpdate" from the same "upp_update_available" object that isUpdateAvailable checks.
     */
    public static String parseUpdateComment(String data) {
        String comment = null;
        try {
            if (data != null) {
                JSONObject objectResult = new JSONObject(data);

                if (objectResult != null) {
                    JSONObject object = objectResult.getJSONObject("upp_update_available");

                    if (object != null) {
                        comment = object.getString("comUpdate");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return comment;
    }

    /**
     * Maps an empty string to null, so callers see null both for an absent key and for an empty
     * one.
     */
    public static String parseSoundcloudApiKey(String data) {
        String soundcloudKey = null;
        try {
            if (data != null) {
                JSONObject objectResult = new JSONObject(data);

                if (objectResult != null) {
                    String val = objectResult.getString("api_key_soundcloud");

                    if (val != null && !val.equals("")) {
                        soundcloudKey = val;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return soundcloudKey;
    }

    /**
     * Reads "banner_id" from the "FB_iklan_data" object, or returns null if either key is missing.
     */
    public static String parseFacebookBannerId(String data) {
        String bannerKey = null;
        try {
            if (data != null) {
                JSONObject objectResult = new JSONObject(data);

                if (objectResult != null) {
                    JSONObject object = objectResult.getJSONObject("FB_iklan_data");

                    if (object != null) {
                        String val = object.getString("banner_id");
                        bannerKey = val;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bannerKey;
    }

    /**
     * Reads "interestial_id", spelled as the JSON has it, from "FB_iklan_data".
     */
    public static String parseFacebookInterstitialId(String data) {
        String interstitialId = null;
        try {
            if (data != null) {
                JSONObject objectResult = new JSONObject(data);
                if (objectResult != null) {
                    JSONObject object = objectResult.getJSONObject("FB_iklan_data");

                    if (object != null) {
                        String val = object.getString("interestial_id");
                        interstitialId = val;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return interstitialId;
    }

    /**
     * Unlike the methods above, this one and the three after it are instance methods, so they need
     * a JsonParser object to call them.
     */
    public String parseFacebookRewardId(String data) {
        String rewardId = null;
        try {
            if (data != null) {
                JSONObject objectResult = new JSONObject(data);
                if (objectResult != null) {
                    JSONObject object = objectResult.getJSONObject("FB_iklan_data");

                    if (object != null) {
                        String val = object.getString("video_reward");
                        rewardId = val;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rewardId;
    }

    /**
     * Reads the same key names as the "FB_iklan_data" readers, but from "Admob_iklan_data".
     */
    public String parseAdmobBannerId(String data) {
        String bannerKey = null;
        try {
            if (data != null) {
                JSONObject objectResult = new JSONObject(data);

                if (objectResult != null) {
                    JSONObject object = objectResult.getJSONObject("Admob_iklan_data");

                    if (object != null) {
                        String val = object.getString("banner_id");
                        bannerKey = val;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bannerKey;
    }

    public String parseAdmobRewardId(String data) {
        String rewardId = null;
        try {
            if (data != null) {
                JSONObject objectResult = new JSONObject(data);
                if (objectResult != null) {
                    JSONObject object = objectResult.getJSONObject("Admob_iklan_data");

                    if (object != null) {
                        String val = object.getString("video_reward");
                        rewardId = val;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rewardId;
    }

    public String parseAdmobInterstitialId(String data) {
        String interstitialId = null;
        try {
            if (data != null) {
                JSONObject objectResult = new JSONObject(data);
                if (objectResult != null) {
                    JSONObject object = objectResult.getJSONObject("Admob_iklan_data");

                    if (object != null) {
                        String val = object.getString("interestial_id");
                        interstitialId = val;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return interstitialId;
    }

    /**
     * Strips bracketed text and a trailing featuring credit, then trims. The bracket pattern is
     * greedy, so "A (x) B (y)" loses everything from the first "(" to the last ")" and ends as
     * "A". The second pattern is case-insensitive and needs whitespace on both sides, so "Song
     * Feat. X" becomes "Song".
     */
    private static String cleanTitle(String title) {
        title = title.replaceAll("\\(.*\\)", "");
        title = title.replaceAll("(?i)\\s+(feat|feat.)\\s+.*$","");
        title = title.trim();

        return title;
    }
}
