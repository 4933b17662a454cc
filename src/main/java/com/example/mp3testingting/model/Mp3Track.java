/*
 * Serializable value object for a track, holding a title, a url, a download path and an artist,
 * filled through setters, as parseAlbumSounds does for the album list.
 */
package com.example.mp3testingting.model;

import java.io.Serializable;

public class Mp3Track implements Serializable {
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

    public String getTitle() {
        return title;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
