/*
 * Holds a song's file path, url, title and artist through plain setters and getters, and is
 * Serializable so it can go through Java serialization; unlike Song it has no id or lyrics.
 */
package com.veltevia.lagunidjibandfull.model;

import java.io.Serializable;

public class SongInfo implements Serializable {

    private String path;
    private String url;
    private String title;
    private String artist;


    public String getPath() {
        return path;
    }

    public void setArtist(String _artis) {
        this.artist = _artis;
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
