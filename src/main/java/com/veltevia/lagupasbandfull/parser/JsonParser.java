/*
 * Turns JSON strings into Song and SongDetails lists and reads single settings such as an update
 * flag, a comment, an API key and ad unit ids. Malformed JSON or a missing key makes a method
 * print the JSONException and return what it has built so far, or null, or false. The constructor
 * stores a Context in a static field that parseChannelList and parseFileList hand to
 * DownloadedSongStore, so a JsonParser must be constructed before those two static methods run.
 * parseFileList builds encoded stream URLs and tidies titles with cleanTitle and TitleCase.
 */
package com.veltevia.lagupasbandfull.parser;

import android.content.Context;
import android.net.Uri;

import com.veltevia.lagupasbandfull.database.DownloadedSongStore;
import com.veltevia.lagupasbandfull.model.Song;
import com.veltevia.lagupasbandfull.model.SongDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * Static, so the most recently constructed JsonParser decides the Context used by every static
     * call.
     */
    private static Context appContext;

    public JsonParser(Context context) {
        appContext = context;
    }

    public static String encodeUrl(String url) {
        return Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
    }

    /**
     * The bracket match is greedy, so "A (x) B (y)" loses everything from the first "(" to the
     * last ")". Then a trailing " feat ..." part is removed and the rest is trimmed: "Song (Live)
     * feat X" becomes "Song".
     */
    private static String cleanTitle(String string) {
        return string.replaceAll("\\(.*\\)", "").replaceAll("(?i)\\s+(feat|feat.)\\s+.*$","").trim();
    }



    /**
     * Returns tab_SoundPage.KW_Search, or null on null input or a missing key.
     */
    public static String getSearchKeyword(String stringToParse) {
        if (stringToParse != null) {
            try {
                JSONObject json = new JSONObject(stringToParse);
                if (json != null) {
                    JSONObject soundPageJson = json.getJSONObject("tab_SoundPage");
                    if (soundPageJson != null) {
                        return soundPageJson.getString("KW_Search");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each album_sound_data entry is mapped as written: Title goes to lyric, Artist goes to title,
     * Kw_Search goes to the download path, and artist is left empty. If entry i lacks a key, the
     * loop stops and the first i entries are returned.
     */
    public static ArrayList<SongDetails> parseAlbumList(String stringToParse) {
        ArrayList<SongDetails> albumList = new ArrayList<>();

        if (stringToParse != null) {
            try {
                JSONObject json = new JSONObject(stringToParse);
                if (json != null) {
                    JSONArray albumArray = json.getJSONArray("album_sound_data");
                    if (albumArray != null) {
                        for (int i = 0; i < albumArray.length(); i++) {
                            JSONObject jsonObject = albumArray.getJSONObject(i);
                            SongDetails albumDetails = new SongDetails();
                            albumDetails.setLyric(jsonObject.getString("Title"));
                            albumDetails.setTitle(jsonObject.getString("Artist"));
                            albumDetails.setArtist("");
                            albumDetails.setDownloadPath(jsonObject.getString("Kw_Search"));
                            albumList.add(albumDetails);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return albumList;
    }

    /**
     * A null string is parsed as "", which throws a JSONException and yields an empty list. Each
     * SongChannelList entry's download path is looked up by id, and the store is closed after any
     * JSONException as well.
     */
    public static ArrayList<Song> parseChannelList(String stringToParse) {
        DownloadedSongStore downloadedSongStore = new DownloadedSongStore(appContext);
        downloadedSongStore.open();

        ArrayList<Song> channelList = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(stringToParse != null ? stringToParse : "");
            JSONArray channelArray = json.getJSONArray("SongChannelList");

            for (int i = 0; i < channelArray.length(); i++) {
                JSONObject c = channelArray.getJSONObject(i);

                Song track = new Song();
                track.setId(c.getInt("id"));
                track.setTitle(c.getString("video_title"));
                track.setArtist(c.getString("category_name"));
                track.setLyric(c.getString("video_description"));
                track.setUrl(c.getString("video_url"));
                track.setDownloadPath(downloadedSongStore.getDownloadPathById(track.getId()));
                // Adding medias to MEDIA list
                channelList.add(track);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        downloadedSongStore.close();

        return channelList;

    }

    public static ArrayList<Song> parseFileList(String stringToParse, String artist) {
        // This method opens the download store, never reads it, and closes it before returning.
        DownloadedSongStore downloadedSongStore = new DownloadedSongStore(appContext);
        downloadedSongStore.open();

        ArrayList<Song> channelList = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(stringToParse);

            String d1 = json.getString("d1");
            String dir = json.getString("dir");

            JSONArray channelArray = json.getJSONArray("files");

            for (int i = 0; i < channelArray.length(); i++) {
                try {
                    Song track = new Song();
                    JSONObject mainObject = (JSONObject) channelArray.get(i);
                    try {
                        // Without a title key, the name is used instead, lowercased and with
                        // ".mp3" removed: "MY SONG.MP3" gives "my song", which TitleCase turns
                        // into "My Song " with a trailing space.
                        track.setTitle(TitleCase.toTitleCase(cleanTitle(mainObject.getString("title"))));
                    } catch (JSONException exep) {
                        track.setTitle(TitleCase.toTitleCase(cleanTitle(mainObject.getString("name").toLowerCase().replace(".mp3", ""))));
                    }
                    // A missing name throws here, and the inner catch skips only this entry.
                    String name = mainObject.getString("name");
                    try {
                        String encoded = encodeUrl("http://" + d1 + dir + "/" + name);
                        track.setUrl(encoded);
                    } catch (Exception e) {}
                    track.setArtist(artist);
                    track.setLyric("Liric not yet been added.");
                    track.setDownloadPath(null);
                    // Every file track gets the same id -111 and no download path, so the id does
                    // not tell these tracks apart.
                    track.setId(-111);

                    // Only names ending in ".mp3" in any letter case are kept. A name shorter than
                    // 4 characters is skipped.
                    String lastFour = name.length() < 4 ? "" : name.toLowerCase().substring(name.length()-4, name.length());
                    if (lastFour.equals(".mp3")) {
                        // Adding medias to MEDIA list
                        channelList.add(track);
                    }

                } catch (JSONException toe) {
                    toe.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        downloadedSongStore.close();

        return channelList;

    }

    /**
     * Each collection entry's numeric id serves as the id and, read as a string, as the URL, while
     * the artist is fixed to "Soundcloud". A missing key stops the loop and keeps the earlier
     * entries.
     */
    public static ArrayList<Song> parseCollection(String stringToParse) {
        ArrayList<Song> channelList = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(stringToParse);
            JSONArray channelArray = json.getJSONArray("collection");

            for (int i = 0; i < channelArray.length(); i++) {
                JSONObject c = channelArray.getJSONObject(i);

                Song track = new Song();
                track.setId(c.getInt("id"));
                track.setTitle(c.getString("title"));
                track.setArtist("Soundcloud");
                track.setLyric("Liric not yet been added.");
                track.setUrl(c.getString("id"));
                channelList.add(track);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return channelList;
    }

    /**
     * True only when is_ads_facebook reads as the string "0"; any other value, a missing key or
     * null input gives false.
     */
    public static boolean isFacebookAdEnabled(String stringToParse) {
        if (stringToParse != null) {
            try {
                JSONObject json = new JSONObject(stringToParse);
                if (json != null) {
                    String facebookAds = json.getString("is_ads_facebook");
                    if (facebookAds != null) {
                        return facebookAds.equals("0");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * True only when upp_update_available.isUpdate reads as "1".
     */
    public static boolean isUpdateAvailable(String stringToParse) {
        if (stringToParse != null) {
            try {
                JSONObject json = new JSONObject(stringToParse);
                if (json != null) {
                    JSONObject updateJson = json.getJSONObject("upp_update_available");
                    if (updateJson != null) {
                        return updateJson.getString("isUpdate").equals("1");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns upp_update_available.comUpdate, or null on null input or a missing key.
     */
    public static String getUpdateComment(String stringToParse) {
        if (stringToParse != null) {
            try {
                JSONObject json = new JSONObject(stringToParse);
                if (json != null) {
                    JSONObject updateJson = json.getJSONObject("upp_update_available");
                    if (updateJson != null) {
                        return updateJson.getString("comUpdate");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An empty api_key_soundcloud is treated like a missing one and gives null.
     */
    public static String getSoundcloudApiKey(String stringToParse) {
        if (stringToParse != null) {
            try {
                JSONObject json = new JSONObject(stringToParse);
                if (json != null) {
                    String soundcloudApiKey = json.getString("api_key_soundcloud");
                    if (soundcloudApiKey != null && !soundcloudApiKey.equals("")) {
                        return soundcloudApiKey;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads FB_iklan_data.banner_id. The ad getters below follow the same pattern, with either
     * FB_iklan_data or Admob_iklan_data and the keys banner_id, video_reward or interestial_id.
     */
    public static String getFacebookBannerId(String stringToParse) {
        if (stringToParse != null) {
            try {
                JSONObject json = new JSONObject(stringToParse);
                if (json != null) {
                    JSONObject iklanJson = json.getJSONObject("FB_iklan_data");
                    if (iklanJson != null) {
                        return iklanJson.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Unlike the Facebook banner and interstitial getters, this one and the three AdMob getters
     * are instance methods, so calling them needs a JsonParser object.
     */
    public String getFacebookRewardId(String stringToParse) {
        if (stringToParse != null) {
            try {
                JSONObject json = new JSONObject(stringToParse);
                if (json != null) {
                    JSONObject iklanJson = json.getJSONObject("FB_iklan_data");
                    if (iklanJson != null) {
                        return iklanJson.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getAdmobRewardId(String stringToParse) {
        if (stringToParse != null) {
            try {
                JSONObject json = new JSONObject(stringToParse);
                if (json != null) {
                    JSONObject iklanJson = json.getJSONObject("Admob_iklan_data");
                    if (iklanJson != null) {
                        return iklanJson.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getAdmobInterstitialId(String stringToParse) {
        if (stringToParse != null) {
            try {
                JSONObject json = new JSONObject(stringToParse);
                if (json != null) {
                    JSONObject iklanJson = json.getJSONObject("Admob_iklan_data");
                    if (iklanJson != null) {
                        return iklanJson.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getFacebookInterstitialId(String stringToParse) {
        if (stringToParse != null) {
            try {
                JSONObject json = new JSONObject(stringToParse);
                if (json != null) {
                    JSONObject iklanJson = json.getJSONObject("FB_iklan_data");
                    if (iklanJson != null) {
                        return iklanJson.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getAdmobBannerId(String stringToParse) {
        if (stringToParse != null) {
            try {
                JSONObject json = new JSONObject(stringToParse);
                if (json != null) {
                    JSONObject iklanJson = json.getJSONObject("Admob_iklan_data");
                    if (iklanJson != null) {
                        return iklanJson.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
