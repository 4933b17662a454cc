/*
 * Serializable song record shared by both song DAOs, holding the id, title, artist, lyrics, URL
 * and local download path.
 */
package com.veltevia.lagukangenbandfull.model;

import java.io.Serializable;

public class SongItem implements Serializable {

    /**
     * Boxed Integer, so an item never given an id returns null from getId().
     */
    private Integer id;
    private String title;
    private String artist;
    /**
     * Null when the song has no file on disk, as PlaylistSongDao fills it.
     */
    private String downloadPath;
    private String lyrics;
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
