/*
 * A serializable song record shared by SongDao, PlaylistSongDao and callers. Its id is the song id
 * stored as _id_lagu, not a table row id.
 */
package com.veltevia.lagustinkybandfull.model;

import java.io.Serializable;

public class Song implements Serializable {
    /**
     * Stays null until setId is called. Passing a null getId() to an int parameter, as the DAOs
     * do, throws NullPointerException on unboxing.
     */
    private Integer id;
    private String title;
    private String lyrics;
    private String artist;
    private String downloadPath;
    private String url;

    public String getArtist(){
        return this.artist;
    }

    public void setId(Integer id){
        this.id = id;
    }

    public void setArtist(String artist){
        this.artist = artist;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getId() {
        return id;
    }
}
