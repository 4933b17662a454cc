/*
 * Carries a song's title, artist, lyric and download path as a Serializable value that plain
 * setters fill field by field.
 */
package com.veltevia.lagupasbandfull.model;

import java.io.Serializable;

public class SongDetails implements Serializable {
    private String title;
    private String artist;
    private String downloadPath;
    private String lyric;

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getLyric() {
        return lyric;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }
}
