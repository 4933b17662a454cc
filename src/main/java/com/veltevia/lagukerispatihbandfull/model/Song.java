/*
 * Serializable song record shared by the download and playlist stores, holding id, title, artist,
 * lyrics, source url and local download path. Each field has a plain getter and setter with no
 * checks.
 */
package com.veltevia.lagukerispatihbandfull.model;

import java.io.Serializable;

public class Song implements Serializable {
    /**
     * Integer rather than int, so an unset id is null; passing it to an int parameter such as
     * findDownloadPathById requires it to be set.
     */
    private Integer id;
    private String title;
    private String artist;
    private String lyrics;
    private String downloadPath;
    private String url;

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
