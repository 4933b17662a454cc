/*
 * Serializable holder for one song to download, carrying its artist, title, source URL and target
 * path on the device. The URL can be set but no getter for it exists, and artist, title and path
 * can be both read and written.
 */
package com.veltevia.laguradjabandfull.model;

import java.io.Serializable;

public class DownloadItem implements Serializable {
    private String artist;
    private String url;
    private String downloadPath;
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {

        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
