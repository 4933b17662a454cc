/*
 * A mutable record for one song, used for rows of both the downloaded-songs table and the
 * playlist-song table. Every field starts null until its setter runs.
 */
package com.veltevia.lagunoahbandfull.model;

import java.io.Serializable;

public class Song implements Serializable {
    private String title;
    private String url;
    private String artist;
    /**
     * Boxed, so it is null until setId runs; the storage classes keep it in the _id_lagu column,
     * not in the row's own _id.
     */
    private Integer id;
    /**
     * Local file path; PlaylistSongDb fills it only while the downloaded file still exists and
     * leaves it null otherwise.
     */
    private String downloadPath;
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
