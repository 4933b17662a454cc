/*
 * Serializable holder for one track's id, title, artist, url, lyrics and local file path, filled
 * by the DAOs from table rows and written back by their insert methods.
 */
package com.veltevia.laguyovieandnunobandfull.model;

import java.io.Serializable;

public class Song implements Serializable {
    /**
     * Integer rather than int, so it stays null until setId is called.
     */
    private Integer id;
    private String title;
    private String artist;
    /**
     * PlaylistSongDao sets this to null when the track has no existing downloaded file.
     */
    private String downloadPath;
    private String url;
    private String lyrics;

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
