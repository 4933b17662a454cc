/*
 * Turns JSON response strings into app values: update flags and messages, ad unit ids, an API key,
 * a search keyword, album lists and song lists. Each single-value parser builds a JSONObject,
 * reads one key, sometimes inside a nested object, and returns null or false when the input is
 * null or a JSONException occurs, after printing the stack trace. parseTracks and
 * parseSoundChannels open a SongDao with the static context, so a ResponseParser must have been
 * constructed before they are called. Titles taken from file listings go through cleanTitle and
 * then TitleFormatter.capitalizeWords.
 */
package com.veltevia.lagugeishabandfull.parsing;

import android.content.Context;
import android.net.Uri;

import com.veltevia.lagugeishabandfull.database.SongDao;
import com.veltevia.lagugeishabandfull.model.DownloadItem;
import com.veltevia.lagugeishabandfull.model.Song;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * Static, so the context passed to the most recent constructor call is shared by every static
     * method, including methods called without an instance.
     */
    private static Context context;

    public ResponseParser(Context ctx) {
        context = ctx;
    }

    /**
     * Reads "isUpdate" inside the "upp_update_available" object and returns true only for the
     * exact string "1"; a missing object or key throws JSONException, which leads to false.
     */
    public static boolean isUpdateAvailable(String response) {
        if (response != null) {
            try {
                JSONObject tmpRoot = new JSONObject(response);
                if (tmpRoot != null) {
                    JSONObject tmpApp = tmpRoot.getJSONObject("upp_update_available");
                    if (tmpApp != null) {
                        String isUpdate = tmpApp.getString("isUpdate");
                        return isUpdate.equals("1") ? true : false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns true only when the top-level "is_ads_facebook" string is exactly "0"; any other
     * value, a missing key or input that cannot be parsed gives false.
     */
    public static boolean parseFacebookAdsFlag(String response) {
        if (response != null) {
            try {
                JSONObject tmpRoot = new JSONObject(response);
                if (tmpRoot != null) {
                    String isAds = tmpRoot.getString("is_ads_facebook");
                    if (isAds != null) {
                        return isAds.equals("0") ? true : false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns "comUpdate" from the same "upp_update_available" object that isUpdateAvailable
     * reads, or null when it cannot be read.
     */
    public static String parseUpdateMessage(String response) {
        if (response != null) {
            try {
                JSONObject tmpRoot = new JSONObject(response);
                if (tmpRoot != null) {
                    JSONObject tmpApp = tmpRoot.getJSONObject("upp_update_available");
                    if (tmpApp != null) {
                        return tmpApp.getString("comUpdate");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An empty key value is handled like a missing one, so callers get either a non-empty string
     * or null.
     */
    public static String parseSoundcloudApiKey(String response) {
        if (response != null) {
            try {
                JSONObject tmpRoot = new JSONObject(response);
                if (tmpRoot != null) {
                    String apiKey = tmpRoot.getString("api_key_soundcloud");
                    if (apiKey != null) {
                        if (!apiKey.equals("")) {
                            return apiKey;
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
     * Reads "banner_id" from the "Admob_iklan_data" object; the banner, reward and interstitial
     * lookups below follow the same pattern and differ only in the object and key they read.
     */
    public String parseAdmobBannerId(String response) {
        if (response != null) {
            try {
                JSONObject tmpRoot = new JSONObject(response);
                if (tmpRoot != null) {
                    JSONObject tmpFbAds = tmpRoot.getJSONObject("Admob_iklan_data");
                    if (tmpFbAds != null) {
                        return tmpFbAds.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String parseFacebookBannerId(String response) {
        if (response != null) {
            try {
                JSONObject tmpRoot = new JSONObject(response);
                if (tmpRoot != null) {
                    JSONObject tmpFbAds = tmpRoot.getJSONObject("FB_iklan_data");
                    if (tmpFbAds != null) {
                        return tmpFbAds.getString("banner_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Needs an instance, unlike the static banner and interstitial lookups on the same
     * "FB_iklan_data" object.
     */
    public String parseFacebookRewardId(String response) {
        if (response != null) {
            try {
                JSONObject tmpRoot = new JSONObject(response);
                if (tmpRoot != null) {
                    JSONObject tmpFbAds = tmpRoot.getJSONObject("FB_iklan_data");
                    if (tmpFbAds != null) {
                        return tmpFbAds.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String parseAdmobRewardId(String response) {
        if (response != null) {
            try {
                JSONObject tmpRoot = new JSONObject(response);
                if (tmpRoot != null) {
                    JSONObject tmpFbAds = tmpRoot.getJSONObject("Admob_iklan_data");
                    if (tmpFbAds != null) {
                        return tmpFbAds.getString("video_reward");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String parseAdmobInterstitialId(String response) {
        if (response != null) {
            try {
                JSONObject tmpRoot = new JSONObject(response);
                if (tmpRoot != null) {
                    JSONObject tmpFbAds = tmpRoot.getJSONObject("Admob_iklan_data");
                    if (tmpFbAds != null) {
                        // JSONObject keys must match exactly, so this spelling has to be the same
                        // as the key in the response, or the method returns null.
                        return tmpFbAds.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String parseFacebookInterstitialId(String response) {
        if (response != null) {
            try {
                JSONObject tmpRoot = new JSONObject(response);
                if (tmpRoot != null) {
                    JSONObject tmpFbAds = tmpRoot.getJSONObject("FB_iklan_data");
                    if (tmpFbAds != null) {
                        return tmpFbAds.getString("interestial_id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads "KW_Search" from the "tab_SoundPage" object, or returns null.
     */
    public static String parseSearchKeyword(String response) {
        if (response != null) {
            try {
                JSONObject tmpRoot = new JSONObject(response);
                if (tmpRoot != null) {
                    JSONObject tmpAlbumList = tmpRoot.getJSONObject("tab_SoundPage");
                    if (tmpAlbumList != null) {
                        return tmpAlbumList.getString("KW_Search");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds one DownloadItem per element of "album_sound_data", with an empty image and the
     * element's "Kw_Search" as its keyword. A JSONException in any element ends the loop, so the
     * list holds only the items parsed before the bad one; null input or a missing array gives an
     * empty list.
     */
    public static ArrayList<DownloadItem> parseAlbums(String response) {
        ArrayList<DownloadItem> tmpAlbumList = new ArrayList<DownloadItem>();
        if (response != null) {
            try {
                JSONObject tmpRoot = new JSONObject(response);
                if (tmpRoot != null) {
                    JSONArray tmpRegisteredDevices = tmpRoot.getJSONArray("album_sound_data");
                    if (tmpRegisteredDevices != null) {
                        for (int i = 0; i < tmpRegisteredDevices.length(); i++) {
                            JSONObject tmpDevice = tmpRegisteredDevices.getJSONObject(i);
                            DownloadItem downloadItem = new DownloadItem();
                            downloadItem.setTitle(tmpDevice.getString("Title"));
                            downloadItem.setArtist(tmpDevice.getString("Artist"));
                            downloadItem.setImage("");
                            downloadItem.setKeyword(tmpDevice.getString("Kw_Search"));
                            tmpAlbumList.add(downloadItem);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tmpAlbumList;
    }

    /**
     * Reads the host "d1", the path "dir" and the "files" array, then returns one Song per file
     * whose name ends in ".mp3" in any letter case. Each song gets the given artist, a placeholder
     * lyric, a null download path and the id -111. A bad element is skipped by the inner catch and
     * the loop goes on, while a missing top-level key gives an empty list.
     */
    public static ArrayList<Song> parseTracks(String response, String artist) {
        SongDao songStore = new SongDao(context);
        songStore.open();
        ArrayList<Song> tmpTrackList = new ArrayList<Song>();

        try {
            JSONObject tmpRoot = new JSONObject(response);
            String d1 = tmpRoot.getString("d1");
            String dir = tmpRoot.getString("dir");
            JSONArray tmpFileArray = tmpRoot.getJSONArray("files");

            for (int i = 0; i < tmpFileArray.length(); i++) {
                try {
                    Song song = new Song();
                    JSONObject tmpData = (JSONObject) tmpFileArray.get(i);
                    try {
                        // When "title" is missing, the title is built from the lower-cased file
                        // name with ".mp3" removed. For example, the name "My Song (Live).MP3"
                        // gives "my song (live)", then "my song" after cleanTitle, then "My Song "
                        // with capitalizeWords' trailing space.
                        String title = tmpData.getString("title");
                        title = cleanTitle(title);
                        title = TitleFormatter.capitalizeWords(title);
                        song.setTitle(title);
                    } catch (JSONException e) {
                        // no title given: derive it from the file name
                        String title = tmpData.getString("name").toLowerCase().replace(".mp3", "");
                        title = cleanTitle(title);
                        title = TitleFormatter.capitalizeWords(title);
                        song.setTitle(title);
                    }
                    String name = tmpData.getString("name");
                    try {
                        String url = "http://" + d1 + dir + "/" + name;
                        url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
                        song.setUrl(url);
                    } catch (Exception e) {

                    }
                    song.setArtist(artist);
                    song.setLyric("Liric not yet been added.");
                    song.setDownloadPath(null);
                    song.setId(-111);
                    // only files ending in .mp3 are listed
                    if (name.length() >= 4) {
                        String cekMp3 = name.toLowerCase();
                        cekMp3 = cekMp3.substring(name.length() - 4, name.length());
                        if (cekMp3.equals(".mp3")) {
                            tmpTrackList.add(song);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmpTrackList;
    }

    /**
     * Applies the same encoding that parseTracks uses for file URLs.
     */
    public static String encodeUrl(String url) {
        return Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
    }

    /**
     * Builds one Song per "SongChannelList" element from its id, video title, category name,
     * description and URL, and looks up the download path in SongDao by that id. As in
     * parseAlbums, a failing element ends parsing, but the songs already built are still returned,
     * and the SongDao is closed in both cases.
     */
    public static ArrayList<Song> parseSoundChannels(String response) {
        SongDao songStore = new SongDao(context);
        songStore.open();
        ArrayList<Song> tmpChannels = new ArrayList<Song>();
        try {
            JSONObject tmpRoot = new JSONObject(response);
            JSONArray tmpTrackArray = tmpRoot.getJSONArray("SongChannelList");
            for (int i = 0; i < tmpTrackArray.length(); i++) {
                JSONObject song = tmpTrackArray.getJSONObject(i);
                Song tmp = new Song();
                tmp.setId(song.getInt("id"));
                tmp.setTitle(song.getString("video_title"));
                tmp.setArtist(song.getString("category_name"));
                tmp.setLyric(song.getString("video_description"));
                tmp.setUrl(song.getString("video_url"));
                tmp.setDownloadPath(songStore.getDownloadPathById(tmp.getId()));
                tmpChannels.add(tmp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        songStore.close();
        return tmpChannels;
    }

    /**
     * Each "collection" element becomes a Song whose URL field holds the element's id as text,
     * with a fixed artist and a placeholder lyric; this method does not use the context.
     */
    public static ArrayList<Song> parseSoundcloudCollection(String response) {
        ArrayList<Song> tmpChannels = new ArrayList<Song>();
        try {
            JSONObject tmpRoot = new JSONObject(response);
            JSONArray tmpTrackArray = tmpRoot.getJSONArray("collection");
            for (int i = 0; i < tmpTrackArray.length(); i++) {
                JSONObject song = tmpTrackArray.getJSONObject(i);
                Song tmp = new Song();
                tmp.setId(song.getInt("id"));
                tmp.setTitle(song.getString("title"));
                tmp.setArtist("Soundcloud");
                tmp.setLyric("Liric not yet been added.");
                tmp.setUrl(song.getString("id"));
                tmpChannels.add(tmp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmpChannels;
    }


    // removes parenthesised parts and a trailing "feat ..." from a title
    private static String cleanTitle(String input) {
        // The first pattern is greedy, so "A (x) B (y)" loses everything from the first "(" to the
        // last ")" and becomes "A" after trim. The second pattern drops " feat " or " feat. " and
        // everything after it, ignoring case, so "Song Feat Someone" becomes "Song".
        String output = input.replaceAll("\\(.*\\)", "");
        output = output.replaceAll("(?i)\\s+(feat|feat.)\\s+.*$", "");
        return output.trim();
    }
}
