/*
 * Serializable holder for one song's id, title, artist, url, local file path and lyric. SongStore
 * and PlaylistSongStore fill it from database rows and copy its fields into ContentValues on
 * insert. Every field starts null until set.
 */
package com.veltevia.lagusamsonsbandfull.model;

import java.io.Serializable;

public class Song implements Serializable
{
    /**
     * This is an Integer rather than an int, so getId returns null until setId has been called.
     */
    private Integer id;
    private String title;
    private String artist;
    private String url;
    private String path;
    private String lyric;

    public String getArtist() {
        return artist;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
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
