/*
 * Carries one song's id, url, local path, title, artist and lyric between the database classes and
 * other code, and is Serializable.
 */
package com.veltevia.lagutahtabandfull.model;

import java.io.Serializable;

public class Song implements Serializable {

    /**
     * This is an Integer, so it is null until set; DownloadDao and PlaylistSongDao always set it
     * from songIdColumn when reading rows.
     */
    private Integer id;
    private String url;
    /**
     * Null when the song has no download record or its file no longer exists.
     */
    private String path;
    private String title;
    private String artist;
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
