/*
 * Serializable holder for one download, with its title, artist, source URL and local file path.
 * Unlike Song, it carries no id, so it cannot be matched to rows in the stores.
 */
package com.veltevia.lagunaifbandfull.model;

import java.io.Serializable;

public class DownloadItem implements Serializable {
    private String title;
    private String artist;
    private String url;
    private String path;

    public String getPath() {
        return path;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getUrl() {
        return url;
    }

    public void setPath(String path) {
        this.path = path;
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
