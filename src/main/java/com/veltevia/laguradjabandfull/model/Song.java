/*
 * Serializable record of one song, read and written by both song stores.
 */
package com.veltevia.laguradjabandfull.model;

import java.io.Serializable;

/**
 * The id is the song id that the stores save in their song id column. Lyrics, URL and download
 * path pass through unchanged.
 */
public class Song implements Serializable {
    private String artist;
    private String lyrics;
    private String url;
    private String downloadPath;
    private String title;
    /**
     * Integer rather than int, so it stays null until set. Rows read back by the stores always set
     * it from getInt.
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
