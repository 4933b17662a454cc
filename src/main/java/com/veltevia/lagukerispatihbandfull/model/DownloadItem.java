/*
 * Serializable holder for a download's title, artist, source url and local path. Title has only a
 * setter here; the other three fields can be both read and written, and no method adds any logic.
 */
package com.veltevia.lagukerispatihbandfull.model;

import java.io.Serializable;

public class DownloadItem implements Serializable {
    private String title;
    private String downloadPath;
    private String url;
    private String artist ;

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
