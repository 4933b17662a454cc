/*
 * A serializable holder for a download's title, artist, target path and URL, filled through
 * setters. The artist can be set but has no getter in this class.
 */
package com.veltevia.lagustinkybandfull.model;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    private String title;
    private String artist;
    private String downloadPath;
    private String url;

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setArtist(String artist){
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
