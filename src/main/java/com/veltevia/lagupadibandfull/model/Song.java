package com.veltevia.lagupadibandfull.model;

import java.io.Serializable;

/**
 * Plain Serializable holder for one song's id, title, artist, lyric, url and local download path,
 * filled by the DAOs from their cursors.
 */
public class Song implements Serializable{
    /**
     * Integer rather than int, so it is null until setId runs; the DAOs fill it from the song-id
     * column, not from a table row id.
     */
    private Integer id;
    private String title;
    private String artist;
    private String lyric;
    private String url;
    /**
     * SongDao fills this from its stored column; PlaylistSongDao fills it only when SongDao finds
     * an existing file, and leaves it null otherwise.
     */
    private String downloadPath;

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
