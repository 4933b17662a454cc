/*
 * Holds one song's id, artist, title, lyrics, url and local download path; the stores create these
 * when writing and reading rows.
 */
package com.veltevia.laguthechangcutersbandfull.model;

import java.io.Serializable;

public class Song implements Serializable {
    /**
     * An Integer, so it is null until setId is called; the stores always set it when reading rows.
     */
    private Integer id;
    private String artist;
    private String title;
    private String lyrics;
    private String url;
    /**
     * Null when the song has no file on disk.
     */
    private String downloadPath;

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
