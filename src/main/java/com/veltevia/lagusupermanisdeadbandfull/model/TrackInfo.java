/*
 * Serializable holder for a track's title, URL, artist and download path. The download path has a
 * setter but no getter here, so it can only be written through this class.
 */
package com.veltevia.lagusupermanisdeadbandfull.model;

import java.io.Serializable;

public class TrackInfo implements Serializable {

    private String title;
    private String url;
    private String artist;
    private String downloadPath;
    public String getArtist() {
        return artist;
    }
    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }
    public String getUrl() {
        return url;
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
    public void setTitle(String title) {
        this.title = title;
    }

}
