/*
 * Holds one song's id, title, artist, lyrics, download path and URL; the DAOs fill it from table
 * rows and their insert methods write it back. The id is a boxed Integer, null until setId runs,
 * and PlaylistSongDao unboxes it when it passes it to getPathById.
 */
package com.veltevia.lagusupermanisdeadbandfull.model;

import java.io.Serializable;

public class Track implements Serializable {

    private Integer id;
    private String title;
    private String artist;
    private String lyrics;
    /**
     * Null when read through PlaylistSongDao and the downloaded file is missing.
     */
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
