/*
 * Feeds small JSON strings to JsonParser's static parsers. It checks which keys land in which Song
 * or DownloadItem fields, how file names become titles and URLs, and what bad, null or empty input
 * returns. Expected values are joined into one string, so a single assertion covers several
 * getters.
 */
package com.veltevia.lagunaifbandfull.util2;

import com.veltevia.lagunaifbandfull.model.DownloadItem;
import com.veltevia.lagunaifbandfull.model.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Before
    public void giveTheStaticParsersAContext() {
        // The instance is discarded; only the constructor's effect is wanted, and it must run
        // before each test.
        new JsonParser(RuntimeEnvironment.getApplication());
    }

    @Test
    public void readsTheListingsTheScreensShow() {
        Song song = JsonParser.parseChannelList("{\"SongChannelList\":[{\"id\":5,\"video_title\":\"T\","
                + "\"category_name\":\"A\",\"video_description\":\"D\",\"video_url\":\"http://h/t.mp3\"}]}").get(0);
        // video_title, category_name, video_description and video_url fill title, artist, lyrics
        // and url; the path stays null.
        assertEquals(5, (int) song.getId());
        assertEquals("T|A|D|http://h/t.mp3", song.getTitle() + "|" + song.getArtist() + "|" + song.getLyrics() + "|" + song.getUrl());
        assertNull(song.getPath());

        // Entries are kept by their .mp3 ending in any letter case, so x_meta.xml is dropped and
        // two Songs remain.
        List<Song> files = JsonParser.parseFileList("{\"d1\":\"h\",\"dir\":\"/d\",\"files\":["
                + "{\"name\":\"My Song (live) feat X.MP3\"},{\"name\":\"a b.mp3\",\"title\":\"Real Title\"},"
                + "{\"name\":\"x_meta.xml\"}]}", "Band");
        assertEquals(2, files.size());
        assertEquals("My Song |http://h/d/My%20Song%20(live)%20feat%20X.MP3|Band|-111",
                files.get(0).getTitle() + "|" + files.get(0).getUrl() + "|" + files.get(0).getArtist() + "|" + files.get(0).getId());
        // A title key replaces the name-derived title but still ends in a space.
        assertEquals("Real Title |http://h/d/a%20b.mp3", files.get(1).getTitle() + "|" + files.get(1).getUrl());

        DownloadItem album = JsonParser.parseAlbumSounds("{\"album_sound_data\":[{\"Title\":\"Shown\","
                + "\"Artist\":\"Second line\",\"Kw_Search\":\"SERVER-x\"}]}").get(0);
        // Keys cross over: Title goes to url, Artist to path and Kw_Search to title.
        assertEquals("Shown|Second line|SERVER-x", album.getUrl() + "|" + album.getPath() + "|" + album.getTitle());

        Song track = JsonParser.parseCollection("{\"collection\":[{\"id\":9,\"title\":\"S\"}]}").get(0);
        // The numeric id becomes the url text, and the artist is the fixed "Soundcloud".
        assertEquals("9|S|Soundcloud", track.getUrl() + "|" + track.getTitle() + "|" + track.getArtist());
        assertEquals("kw", JsonParser.getSearchKeyword("{\"tab_SoundPage\":{\"KW_Search\":\"kw\"}}"));
    }

    @Test
    public void badJsonGivesNothingOrWhatCameBeforeTheBadEntry() {
        // A non-JSON body gives an empty list, not an exception.
        assertTrue(JsonParser.parseChannelList("<html>error</html>").isEmpty());
        // The second entry lacks its fields, so parsing stops there and the first Song is kept.
        assertEquals(1, JsonParser.parseChannelList("{\"SongChannelList\":[{\"id\":1,\"video_title\":\"T\","
                + "\"category_name\":\"A\",\"video_description\":\"D\",\"video_url\":\"u\"},{\"id\":2}]}").size());
        assertTrue(JsonParser.parseFileList("{\"error\":\"not found\"}", "Band").isEmpty());
        assertTrue(JsonParser.parseAlbumSounds(null).isEmpty());
        assertTrue(JsonParser.parseCollection("{\"code\":401}").isEmpty());
        // A missing keyword and an empty API key both give null.
        assertNull(JsonParser.getSearchKeyword("{}"));
        assertNull(JsonParser.getSoundcloudApiKey("{\"api_key_soundcloud\":\"\"}"));
    }
}
