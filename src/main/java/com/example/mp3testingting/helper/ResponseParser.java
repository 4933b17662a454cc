/*
 * Turns JSON response strings into Song and Mp3Track lists and single settings values. Each parse
 * method catches JSONException, prints it and returns null, false, or the items read before the
 * failure. parseFileSongs and parseSoundcloudChannels use the context stored by the constructor,
 * so an instance must be created first. The four video-reward and Admob methods are instance
 * methods and need an object to call. Only parseFileSongs builds titles with cleanTitle and
 * TextFormatter and URLs with encodeUrl.
 */
package com.example.mp3testingting.helper;

import android.content.Context;
import android.net.Uri;

import com.example.mp3testingting.database.DownloadedSongTable;
import com.example.mp3testingting.model.Mp3Track;
import com.example.mp3testingting.model.Song;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * This field is static, so one constructor call supplies the context to every later static
     * call until another instance replaces it. It is null before that, and DownloadedSongTable
     * then throws NullPointerException when it asks for a content resolver.
     */
    private static Context appContext;

    public ResponseParser(Context context) {
        this.appContext = context;
    }


    /**
     * Returns tab_SoundPage.KW_Search. getJSONObject and getString throw rather than return null,
     * so a missing key lands in the catch and gives null, just as null or malformed input does.
     */
    public static String parseSearchKeyword(String response) {
        if (response != null) {
            try {
                //main object
                JSONObject jObj = new JSONObject(response);
                if (jObj != null) {
                    JSONObject jTabPage = jObj.getJSONObject("tab_SoundPage");
                    if (jTabPage != null) {
                        return jTabPage.getString("KW_Search");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads a listing with host d1, directory dir and a files array, and returns a Song for each
     * entry whose name ends in ".mp3". Every song gets the artist passed in, a placeholder lyric,
     * no download path and song id -111.
     */
    public static ArrayList<Song> parseFileSongs(String raw, String artist) {

        // Opened here and closed when this method finishes.
        DownloadedSongTable downloaded = new DownloadedSongTable(appContext);
        downloaded.open();
        ArrayList<Song> songs = new ArrayList<Song>();
        try {
            JSONObject jObj = new JSONObject(raw);
            String d1 = jObj.getString("d1");
            String dir = jObj.getString("dir");
            JSONArray jSongs = jObj.getJSONArray("files");
            for (int i = 0; i < jSongs.length(); i++) {
                // A JSONException in one entry, such as a missing name, skips only that entry. One
                // in the top-level keys stops before the loop, and the list gathered so far is
                // returned.
                try {

                    Song song = new Song();
                    JSONObject jObjSongs = (JSONObject) jSongs.get(i);
                    // fall back to the file name when there is no title
                    try {
                        song.setTitle(TextFormatter.toTitleCase(cleanTitle(jObjSongs.getString("title"))));
                    } catch (JSONException e) {
                        // Example: the name "My Song (Live).MP3" with no title is lowercased to
                        // "my song (live).mp3" and loses ".mp3". cleanTitle then gives "my song",
                        // and toTitleCase gives "My Song " with a trailing space. If name is
                        // missing too, the outer catch skips the entry.
                        song.setTitle(TextFormatter.toTitleCase(cleanTitle(jObjSongs.getString("name").toLowerCase().replace(".mp3", ""))));
                    }
                    String urlString = jObjSongs.getString("name");
                    try {
                        String cleanedUrl = encodeUrl("http://" + d1 + dir + "/" + urlString);
                        song.setUrl(cleanedUrl);
                    } catch (Exception e) {
                    }

                    song.setArtist(artist);
                    song.setLyrics("Liric not yet been added.");
                    song.setDownloadPath(null);
                    song.setSongId(-111);
                    // Only names ending in ".mp3", in any case, are kept.
                    if (urlString.toLowerCase().endsWith(".mp3")) {
                        songs.add(song);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            downloaded.close();
        }
        return songs;
    }

    public static String encodeUrl(String url) {
        return Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
    }

    /**
     * Reads the album_sound_data array into Mp3Track items. Title becomes the title, the Artist
     * value is stored in the download-path field, artist is set empty and Kw_Search becomes the
     * URL. A bad entry ends the loop and keeps the earlier items; null input gives an empty list.
     */
    public static ArrayList<Mp3Track> parseAlbumSounds(String raw) {
        ArrayList<Mp3Track> songs = new ArrayList<Mp3Track>();
        if (raw != null) {
            try {
                //main object
                JSONObject jObj = new JSONObject(raw);
                if (jObj != null) {
                    JSONArray jAlbum = jObj.getJSONArray("album_sound_data");
                    if (jAlbum != null) {
                        for (int i = 0; i < jAlbum.length(); i++) {
                            JSONObject jObjSong = jAlbum.getJSONObject(i);
                            Mp3Track song = new Mp3Track();
                            song.setTitle(jObjSong.getString("Title"));
                            song.setDownloadPath(jObjSong.getString("Artist"));
                            song.setArtist("");
                            song.setUrl(jObjSong.getString("Kw_Search"));

                            songs.add(song);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return songs;
    }

    /**
     * Builds songs from SongChannelList by mapping id, video_title, category_name,
     * video_description and video_url. Each download path is looked up by id in the downloaded
     * table and is null when no existing file is recorded. A JSONException stops at the failing
     * entry, keeps the earlier songs and still reaches close().
     */
    public static ArrayList<Song> parseSoundcloudChannels(String raw) {
        DownloadedSongTable downloaded = new DownloadedSongTable(appContext);
        downloaded.open();
        ArrayList<Song> songs = new ArrayList<Song>();
        try {
            JSONObject jObj = new JSONObject(raw);
            JSONArray jSongs = jObj.getJSONArray("SongChannelList");
            for (int i = 0; i < jSongs.length(); i++) {
                JSONObject jObjSongs = jSongs.getJSONObject(i);
                Song song = new Song();
                song.setSongId(jObjSongs.getInt("id"));
                song.setTitle(jObjSongs.getString("video_title"));
                song.setArtist(jObjSongs.getString("category_name"));
                song.setLyrics(jObjSongs.getString("video_description"));
                song.setUrl(jObjSongs.getString("video_url"));
                song.setDownloadPath(downloaded.getPathById(song.getSongId()));

                songs.add(song);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        downloaded.close();
        return songs;
    }

    /**
     * Reads the collection array. The numeric id is stored both as the song id and, as a string,
     * as the URL, and artist is fixed to "Soundcloud". No download path is set, and no context or
     * database is used.
     */
    public static ArrayList<Song> parseSoundcloudCollection(String raw) {
        ArrayList<Song> songs = new ArrayList<Song>();
        try {
            JSONObject jObj = new JSONObject(raw);
            JSONArray jSongs = jObj.getJSONArray("collection");
            for (int i = 0; i < jSongs.length(); i++) {
                JSONObject jObjSongs = jSongs.getJSONObject(i);
                Song song = new Song();
                song.setSongId(jObjSongs.getInt("id"));
                song.setTitle(jObjSongs.getString("title"));
                song.setArtist("Soundcloud");
                song.setLyrics("Liric not yet been added.");
                song.setUrl(jObjSongs.getString("id"));

                songs.add(song);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return songs;
    }

    /**
     * Returns true only when is_ads_facebook is "0". Any other value, a missing key, malformed
     * JSON or null input gives false.
     */
    public static boolean parseAdsFacebookFlag(String response) {
        boolean adsFlag = false;
        if (response != null) {
            try {
                //main object
                JSONObject jObj = new JSONObject(response);
                if (jObj != null) {
                    String flag = jObj.getString("is_ads_facebook");
                    if (flag != null) {
                        return flag.equals("0");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adsFlag;
    }

    /**
     * True only when upp_update_available.isUpdate equals "1". For example "0", "true" or a
     * missing object all give false.
     */
    public static boolean parseUpdateAvailable(String response) {
        boolean updateAvailable = false;
        if (response != null) {
            try {
                //main object
                JSONObject jObj = new JSONObject(response);
                if (jObj != null) {
                    JSONObject jUpdate = jObj.getJSONObject("upp_update_available");
                    if (jUpdate != null) {
                        String flag = jUpdate.getString("isUpdate");
                        return flag.equals("1");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return updateAvailable;
    }

    /**
     * Returns upp_update_available.comUpdate unchanged, or null on null input or a missing key.
     */
    public static String parseUpdateMessage(String response) {
        if (response != null) {
            try {
                //main object
                JSONObject jObj = new JSONObject(response);
                if (jObj != null) {
                    JSONObject jUpdate = jObj.getJSONObject("upp_update_available");
                    if (jUpdate != null) {
                        String flag = jUpdate.getString("comUpdate");
                        return flag;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An empty api_key_soundcloud is returned as null, the same result as a missing key.
     */
    public static String parseSoundcloudApiKey(String response) {
        if (response != null) {
            try {
                //main object
                JSONObject jObj = new JSONObject(response);
                if (jObj != null) {
                    String key = jObj.getString("api_key_soundcloud");
                    if (key != null && !key.equals("")) {
                        return key;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns FB_iklan_data.banner_id, or null when the object or the key is missing.
     */
    public static String parseFacebookBannerId(String response) {
        if (response != null) {
            try {
                //main object
                JSONObject jObj = new JSONObject(response);
                if (jObj != null) {
                    JSONObject jUpdate = jObj.getJSONObject("FB_iklan_data");
                    if (jUpdate != null) {
                        String banner = jUpdate.getString("banner_id");
                        return banner;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the interestial_id value of FB_iklan_data, or null when it or the object is missing.
     */
    public static String parseFacebookInterstitialId(String response) {
        if (response != null) {
            try {
                //main object
                JSONObject jObj = new JSONObject(response);
                if (jObj != null) {
                    JSONObject jUpdate = jObj.getJSONObject("FB_iklan_data");
                    if (jUpdate != null) {
                        String inters = jUpdate.getString("interestial_id");
                        return inters;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // strips parenthesised parts and trailing "feat ..." credits
    private static String cleanTitle(String original) {
        // The greedy .* removes everything from the first "(" to the last ")". So "A (x) B (y)"
        // keeps only "A " and loses the middle " B" as well.
        String stage1 = original.replaceAll("\\(.*\\)", "");
        // Cuts whitespace, then "feat" plus one optional character, then whitespace and everything
        // after, ignoring case. "Hello Feat. Guest" becomes "Hello".
        String stage2 = stage1.replaceAll("(?i)\\s+(feat|feat.)\\s+.*$", "");
        return stage2.trim();
    }

    /**
     * Reads FB_iklan_data.video_reward, or null on null input or a missing key.
     */
    public String parseFacebookVideoReward(String response) {
        if (response != null) {
            try {
                //main object
                JSONObject jObj = new JSONObject(response);
                if (jObj != null) {
                    JSONObject jUpdate = jObj.getJSONObject("FB_iklan_data");
                    if (jUpdate != null) {
                        String inters = jUpdate.getString("video_reward");
                        return inters;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads Admob_iklan_data.banner_id. Each of the three Admob readers parses the whole response
     * again on every call.
     */
    public String parseAdmobBannerId(String response) {
        if (response != null) {
            try {
                //main object
                JSONObject jObj = new JSONObject(response);
                if (jObj != null) {
                    JSONObject jUpdate = jObj.getJSONObject("Admob_iklan_data");
                    if (jUpdate != null) {
                        String inters = jUpdate.getString("banner_id");
                        return inters;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns Admob_iklan_data.video_reward, or null when it is missing.
     */
    public String parseAdmobVideoReward(String response) {
        if (response != null) {
            try {
                //main object
                JSONObject jObj = new JSONObject(response);
                if (jObj != null) {
                    JSONObject jUpdate = jObj.getJSONObject("Admob_iklan_data");
                    if (jUpdate != null) {
                        String inters = jUpdate.getString("video_reward");
                        return inters;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the interestial_id value of Admob_iklan_data, or null when it is missing.
     */
    public String parseAdmobInterstitialId(String response) {
        if (response != null) {
            try {
                //main object
                JSONObject jObj = new JSONObject(response);
                if (jObj != null) {
                    JSONObject jUpdate = jObj.getJSONObject("Admob_iklan_data");
                    if (jUpdate != null) {
                        String inters = jUpdate.getString("interestial_id");
                        return inters;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
