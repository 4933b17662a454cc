/*
 * Serializable holder for a track's title, artist, url and local path. Artist has a setter but no
 * getter, so it can be set and serialized but not read back through this class.
 */
package com.veltevia.laguungubandfull.model;

import java.io.Serializable;

public class SongDownloadInfo implements Serializable {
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
