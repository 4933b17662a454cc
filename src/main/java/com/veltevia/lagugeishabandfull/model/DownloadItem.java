/*
 * Serializable holder for a download's title, artist, source URL and local destination path, with
 * no behaviour beyond its accessors.
 */
package com.veltevia.lagugeishabandfull.model;

import java.io.Serializable;

public class DownloadItem implements Serializable {
    private String title;
    private String downloadPath;
    private String url;
    private String artist;

    public String getDownloadPath() {
        return this.downloadPath;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getUrl() {
        return this.url;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getTitle() {
        return this.title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
