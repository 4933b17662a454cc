/*
 * Holds one song's title, artist, id, download path, URL and lyrics; SongTable and
 * PlaylistSongTable fill it from rows and write it back through their insert methods.
 */
package com.veltevia.lagunetralbandfull.model;

import java.io.Serializable;

public class Song implements Serializable{


    private String title;
    private String artist;
    /**
     * Boxed, so getId returns null until setId runs; the tables pass it to int parameters such as
     * findDownloadPath, which need it set first.
     */
    private Integer id;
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
        return this.id;
    }

}
