/*
 * A serializable holder for a song's title, URL, artist and local download path, without the id
 * and lyrics that Song carries; fields stay null until set.
 */
package com.veltevia.lagunoahbandfull.model;

import java.io.Serializable;

public class SongDetail implements Serializable {
    private String title;
    private String url;
    /**
     * Set through setArtist; no getter in this class reads it back.
     */
    private String artist;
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

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
