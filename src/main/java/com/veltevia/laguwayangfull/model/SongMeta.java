/*
 * Serializable holder for a song's title, URL, download path and lyrics, set and read through
 * plain accessors with no validation.
 */
package com.veltevia.laguwayangfull.model;

import java.io.Serializable;

public class SongMeta implements Serializable {
    /**
     * title has a setter but no getter in this class, so it can be set but not read back through
     * it.
     */
    private String title;
    private String url;
    private String downloadPath;
    private String lyrics;

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }



}
