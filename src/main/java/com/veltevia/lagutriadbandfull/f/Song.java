/*
 * Serializable song record used by SongDao and PlaylistSongDao. It holds title, artist, lyrics,
 * remote URL, local download path and a song id.
 */
package com.veltevia.lagutriadbandfull.f;

import java.io.Serializable;

public class Song implements Serializable {
    private String title;
    private String artist;
    private String downloadPath;
    private String url;
    private String lyrics;
    /**
     * Boxed, so it stays null until setId is called. The DAOs store it in the _id_lagu column, not
     * the table's own _id.
     */
    private Integer id;

    public String getArtist() {
        return artist;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getId() {
        return id;
    }
}
