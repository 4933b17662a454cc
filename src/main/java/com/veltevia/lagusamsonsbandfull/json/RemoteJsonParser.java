/*
 * Turns JSON strings from the server into Song and SongDetails lists and into settings: a search
 * keyword, update flag and message, a SoundCloud key and ad unit ids. The constructor stores a
 * context in a static field that parseSongFiles and parseChannelList use to open SongStore, so an
 * instance must be created before either is called. The settings parsers return null or false on
 * null input, malformed JSON or a missing key, printing the stack trace. The list parsers return
 * whatever entries were built before a failure, and an empty list when the top level cannot be
 * parsed.
 */
package com.veltevia.lagusamsonsbandfull.json;

import android.content.Context;
import android.net.Uri;

import com.veltevia.lagusamsonsbandfull.database.SongStore;
import com.veltevia.lagusamsonsbandfull.model.Song;
import com.veltevia.lagusamsonsbandfull.model.SongDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteJsonParser {
    /**
     * Static, so the context given to the most recent constructor call is the one every static
     * method uses.
     */
    private static Context appContext;

    public RemoteJsonParser(Context activityContext) {
        appContext = activityContext;
    }

    /**
     * Reads tab_SoundPage.KW_Search; a missing object or key throws JSONException and the method
     * returns null.
     */
    public static String parseSearchKeyword(String json) {
        JSONObject jsonObject;
        if(json != null) {
            try {
                jsonObject = new JSONObject(json);
                if(jsonObject != null) {
                    JSONObject searchJSON = jsonObject.getJSONObject("tab_SoundPage");
                    if(searchJSON != null) {
                        return searchJSON.getString("KW_Search");
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The top-level d1, dir and files keys are all required; if one is missing the catch below
     * returns an empty list.
     */
    public static ArrayList<Song> parseSongFiles(String json, String category) {
        SongStore songs = new SongStore(appContext);
        songs.open();
        ArrayList<Song> songList = new ArrayList<Song>();
        try {
            JSONObject jsonResult = new JSONObject(json);
            String d1 = jsonResult.getString("d1");
            String dir = jsonResult.getString("dir");
            JSONArray array = jsonResult.getJSONArray("files");
            for (int i = 0; i < array.length(); i++) {
                try {
                    Song song = new Song();
                    JSONObject obj = (JSONObject) array.get(i);
                    try {
                        // The "title" key is optional: when it is absent the file name is used
                        // instead, lowercased and with ".mp3" removed, then cleaned and
                        // capitalized like a title.
                        song.setTitle(WordCapitalizer.capitalizeWords(cleanSongTitle(obj.getString("title"))));
                    } catch (JSONException ex) {
                        song.setTitle(WordCapitalizer.capitalizeWords(cleanSongTitle(obj.getString("name").toLowerCase().replace(".mp3", ""))));
                    }
                    String filename = obj.getString("name");
                    try {
                        String url = Uri.encode("http://" + d1 + dir + "/" + filename, "@#&=*+-_.,:!?()/~\'%");
                        song.setUrl(url);
                    } catch (Exception e) {
                    }
                    song.setArtist(category);
                    song.setLyric("Liric not yet been added.");
                    song.setPath(null);
                    // Every file entry gets the id -111, since the file listing carries no song
                    // id.
                    song.setId(Integer.valueOf(-111));
                    // Only names ending in ".mp3", any case, are kept.
                    if(filename.toLowerCase().endsWith(".mp3")) {
                        songList.add(song);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return songList;
    }

    /**
     * Uses the same allowed set as parseSongFiles, so "a%20b c" becomes "a%20b%20c" without
     * double-encoding the existing escape.
     */
    public static String encodeUrl(String url) {
        return Uri.encode(url, "@#&=*+-_.,:!?()/~\'%");
    }

    /**
     * Maps each album_sound_data entry by key: Title goes to url, Artist to path and Kw_Search to
     * lyric, with an empty title.
     */
    public static ArrayList<SongDetails> parseAlbumList(String json) {
        ArrayList<SongDetails> songList = new ArrayList<>();
        JSONObject jsonObject;
        if(json != null) {
            try {
                jsonObject = new JSONObject(json);
                if(jsonObject != null) {
                    JSONArray jsonData = jsonObject.getJSONArray("album_sound_data");
                    if (jsonData != null) {
                        for(int i = 0; i < jsonData.length(); i++) {
                            // An entry missing any of the three keys throws and ends the loop, so
                            // only the entries before it are returned.
                            JSONObject obj = jsonData.getJSONObject(i);
                            SongDetails songDetail = new SongDetails();
                            songDetail.setUrl(obj.getString("Title"));
                            songDetail.setPath(obj.getString("Artist"));
                            songDetail.setTitle("");
                            songDetail.setLyric(obj.getString("Kw_Search"));
                            songList.add(songDetail);
                        }
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return songList;
    }

    /**
     * The path is looked up in SongStore by the channel id; the store is closed after the catch,
     * so it is released even when parsing stops early.
     */
    public static ArrayList<Song> parseChannelList(String json) {
        SongStore songDatabase = new SongStore(appContext);
        songDatabase.open();
        ArrayList<Song> channelList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray result = jsonObject.getJSONArray("SongChannelList");
            for (int i = 0; i < result.length(); i++) {
                JSONObject resultObject = result.getJSONObject(i);
                Song song = new Song();
                song.setId(resultObject.getInt("id"));
                song.setTitle(resultObject.getString("video_title"));
                song.setArtist(resultObject.getString("category_name"));
                song.setLyric(resultObject.getString("video_description"));
                song.setUrl(resultObject.getString("video_url"));
                song.setPath(songDatabase.getDownloadPath(song.getId().intValue()));
                channelList.add(song);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        songDatabase.close();
        return channelList;
    }

    /**
     * The url field holds the track id as text: getString turns a numeric id 123 into "123". No
     * path is set.
     */
    public static ArrayList<Song> parseSoundcloudCollection(String json) {
        ArrayList<Song> soundcloudList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray collection = jsonObject.getJSONArray("collection");
            for (int i = 0; i < collection.length(); i++) {
                JSONObject obj = collection.getJSONObject(i);
                Song song = new Song();
                song.setId(obj.getInt("id"));
                song.setTitle(obj.getString("title"));
                song.setArtist("Soundcloud");
                song.setLyric("Liric not yet been added.");
                song.setUrl(obj.getString("id"));
                soundcloudList.add(song);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return soundcloudList;
    }

    /**
     * A null input, malformed JSON or a missing is_ads_facebook key all give false.
     */
    public static boolean isFacebookAdsEnabled(String json) {
        JSONObject jsonObject;
        if(json != null) {
            try {
                jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    String fbAdsEnabled = jsonObject.getString("is_ads_facebook");
                    if (fbAdsEnabled != null) {
                        if (fbAdsEnabled.equals("0")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Only an isUpdate value of "1" counts; getString also turns a numeric 1 into "1", so either
     * form works.
     */
    public static boolean isUpdateAvailable(String json) {
        JSONObject jsonObject;
        if(json != null) {
            try {
                jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    JSONObject updateJSON = jsonObject.getJSONObject("upp_update_available");
                    if (updateJSON != null) {
                        String isUpdate = updateJSON.getString("isUpdate");
                        if (isUpdate.equals("1")) return true;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    public static String parseUpdateMessage(String json) {
        JSONObject jsonObject;
        if(json != null) {
            try {
                jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    JSONObject updateJSON = jsonObject.getJSONObject("upp_update_available");
                    if (updateJSON != null) {
                        String updateMessage = updateJSON.getString("comUpdate");
                        return updateMessage;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An empty key is returned as null, so callers test for one "absent" value instead of two.
     */
    public static String parseSoundcloudApiKey(String json) {
        JSONObject jsonObject;
        if(json != null) {
            try {
                jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    String soundcloudApiKey = jsonObject.getString("api_key_soundcloud");
                    if (soundcloudApiKey != null) {
                        if(!soundcloudApiKey.equals("")) return soundcloudApiKey;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The Facebook ids live under FB_iklan_data and the AdMob ids under Admob_iklan_data; both
     * objects use the keys banner_id, interestial_id and video_reward.
     */
    public static String parseFacebookBannerId(String json) {
        JSONObject jsonObject;
        if(json != null) {
            try {
                jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    JSONObject facebookJSON = jsonObject.getJSONObject("FB_iklan_data");
                    if (facebookJSON != null) {
                        String facebookBannerId = facebookJSON.getString("banner_id");
                        return facebookBannerId;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static String parseFacebookInterstitialId(String json) {
        JSONObject jsonObject;
        if(json != null) {
            try {
                jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    JSONObject facebookJSON = jsonObject.getJSONObject("FB_iklan_data");
                    if (facebookJSON != null) {
                        String facebookInterstitialId = facebookJSON.getString("interestial_id");
                        return facebookInterstitialId;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike the two Facebook parsers above, this one and the AdMob parsers are instance methods,
     * so they need a RemoteJsonParser object.
     */
    public String parseFacebookRewardId(String json) {
        JSONObject jsonObject;
        if(json != null) {
            try {
                jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    JSONObject facebookJSON = jsonObject.getJSONObject("FB_iklan_data");
                    if (facebookJSON != null) {
                        String fbRewardId = facebookJSON.getString("video_reward");
                        return fbRewardId;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public String parseAdmobBannerId(String json) {
        JSONObject jsonObject;
        if(json != null) {
            try {
                jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    JSONObject admobJSON = jsonObject.getJSONObject("Admob_iklan_data");
                    if (admobJSON != null) {
                        String admobBannerId = admobJSON.getString("banner_id");
                        return admobBannerId;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public String parseAdmobRewardId(String json) {
        JSONObject jsonObject;
        if(json != null) {
            try {
                jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    JSONObject admobJSON = jsonObject.getJSONObject("Admob_iklan_data");
                    if (admobJSON != null) {
                        String admobRewardId = admobJSON.getString("video_reward");
                        return admobRewardId;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public String parseAdmobInterstitialId(String json) {
        JSONObject jsonObject;
        if(json != null) {
            try {
                jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    JSONObject admobJSON = jsonObject.getJSONObject("Admob_iklan_data");
                    if (admobJSON != null) {
                        String admobInterId = admobJSON.getString("interestial_id");
                        return admobInterId;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    // Removes parenthesized parts and a trailing "feat ..." credit from a title
    private static String cleanSongTitle(String s){
        // "\\(.*\\)" is greedy, so "A (x) B (y)" loses everything from the first "(" to the last
        // ")" and becomes "A". The feat pattern needs whitespace on both sides, and its unescaped
        // dot matches any one character. Example: "my song (live) feat x" becomes "my song".
        return  s.replaceAll("\\(.*\\)","").replaceAll("(?i)\\s+(feat|feat.)\\s+.*$","").trim();
    }
}
