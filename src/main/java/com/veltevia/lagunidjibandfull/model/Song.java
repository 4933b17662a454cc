/*
 * Carries one song's id, title, artist, local file path, lyrics and url between the database
 * classes and the rest of the code, and is Serializable so it can go through Java serialization.
 * All fields are filled through setters, and the DAO classes set each of them when reading a row.
 */
package com.veltevia.lagunidjibandfull.model;

import java.io.Serializable;

public class Song implements Serializable {

    /**
     * Boxed and null until setId runs, so unboxing getId() into an int before then throws
     * NullPointerException.
     */
    private Integer id = null;
    private String title;
    private String artist;
    private String path;
    private String lyrics;
    private String url;


    public String getArtist() {
        return artist;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setArtist(String _artis) {
        this.artist = _artis;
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
