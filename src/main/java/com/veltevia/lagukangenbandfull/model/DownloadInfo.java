/*
 * Serializable holder for a download's URL, target path, title and artist, so an instance can be
 * carried in an Intent or Bundle extra.
 */
package com.veltevia.lagukangenbandfull.model;

import java.io.Serializable;

public class DownloadInfo implements Serializable{

    private String url;
    private String downloadPath;
    private String title;
    private String artist;

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setUrl(String vl){
        url = vl;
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
