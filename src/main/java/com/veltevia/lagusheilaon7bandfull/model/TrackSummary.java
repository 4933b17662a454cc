/*
 * Holds a song's artist, title, lyrics and URL without an id or file path, so unlike Track it
 * carries nothing the DAOs use to key or locate a stored song.
 */
package com.veltevia.lagusheilaon7bandfull.model;

import java.io.Serializable;

public class TrackSummary implements Serializable {

    private String artist;
    private String title;
    private String lyrics;
    private String url;

    public String getArtist() {
        return artist;
    }

    public void setTitle(String title) { this.title = title; }

    public String getUrl() { return url; }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setUrl(String url) { this.url = url; }

    public void setLyrics(String lyrics) { this.lyrics = lyrics; }
}
