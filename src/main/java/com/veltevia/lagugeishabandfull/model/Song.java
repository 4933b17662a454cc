/*
 * Serializable record of one song as the three DAOs store it, carrying its id, title, artist,
 * lyric, remote URL and local download path.
 */
package com.veltevia.lagugeishabandfull.model;

import java.io.Serializable;

public class Song implements Serializable {
    private String title;
    /**
     * Boxed, so an unset id stays null. The DAOs fill it from the _id_lagu column, not from a
     * table's own _id, and PlaylistSongDao unboxes it for path lookups.
     */
    private Integer id;
    private String downloadPath;
    private String url;
    private String lyric;
    private String artist;

    public String getArtist() {
        return this.artist;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getLyric() {
        return this.lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadPath() {
        return this.downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getId() {
        return this.id;
    }
}
