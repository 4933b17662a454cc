/*
 * A smaller Serializable song record that holds only title, url, artist and path, with no id or
 * lyric; artist has a setter but no getter.
 */
package com.veltevia.lagutahtabandfull.model;

import java.io.Serializable;

public class SongDetail implements Serializable {

    private String title;
    private String url;
    private String artist;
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
