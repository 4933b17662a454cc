/*
 * Serializable holder for a download's title, artist, file path and lyric, with plain accessors
 * and no logic.
 */
package com.veltevia.lagutanggabandfull.model;

import java.io.Serializable;

public class DownloadItem implements Serializable {
    /**
     * All four fields stay null until they are set.
     */
    private String
            title,
            artist,
            downloadPath,
            lyric;


    public String getDownloadPath() {
        return downloadPath;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getTitle() {
        return title;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getArtist() {
        return artist;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
