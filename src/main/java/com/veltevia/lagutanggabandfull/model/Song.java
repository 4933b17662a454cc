/*
 * Serializable record for one track, carrying id, title, artist, lyric, url and local file path.
 * SongDao and PlaylistSongDao fill it from table rows and write it back.
 */
package com.veltevia.lagutanggabandfull.model;

import java.io.Serializable;

public class Song implements Serializable {
    /**
     * Boxed, so it is null until setId is called. The DAOs set it from the _id_lagu column.
     */
    private Integer id;
    /**
     * downloadPath may be null, because playlist reads fill it through SongDao, which returns null
     * when the file is missing.
     */
    private String
            title,
            lyric,
            url,
            artist,
            downloadPath;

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
