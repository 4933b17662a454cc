/*
 * Serializable song value that both song stores read and write column by column. The title,
 * artist, URL and lyrics are copied from rows. The path is either the stored download path or, in
 * playlists, a live lookup that may be null.
 */
package com.veltevia.lagunaifbandfull.model;

import java.io.Serializable;

public class Song implements Serializable {
    private String title;
    private String artist;
    private String url;
    private String path;
    /**
     * Boxed, so it is null until setId runs; the stores map it to the _id_lagu column.
     */
    private Integer id;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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
