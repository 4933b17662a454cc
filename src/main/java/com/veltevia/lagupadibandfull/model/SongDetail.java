/*
 * Serializable holder for a song's artist, lyric, url and download path; artist can be set but has
 * no getter in this class.
 */
package com.veltevia.lagupadibandfull.model;

import java.io.Serializable;

public class SongDetail implements Serializable{
    private String artist;
    private String lyric;
    private String url;
    private String downloadPath;

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getUrl() {
        return url;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getLyric() {
        return lyric;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }
}
