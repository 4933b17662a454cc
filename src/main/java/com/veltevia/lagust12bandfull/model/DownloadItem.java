/*
 * Serializable holder for one download that carries a title, source URL, local file path and
 * artist as plain strings. Callers fill it through setters, and no field is validated or
 * defaulted.
 */
package com.veltevia.lagust12bandfull.model;

import java.io.Serializable;

public class DownloadItem implements Serializable {
    private String title;
    private String url;
    private String downloadPath;
    private String artist;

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
