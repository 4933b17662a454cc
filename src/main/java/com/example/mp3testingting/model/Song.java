/*
 * Serializable record of one playlist song, as read back by PlaylistSongDao: id, title, lyrics,
 * artist, url and local download path, all set and read through plain accessors.
 */
package com.example.mp3testingting.model;

import java.io.Serializable;

public class Song implements Serializable {
    /**
     * Boxed Integer, so it stays null until setSongId runs; a null put into ContentValues is
     * stored as SQL NULL by addSong.
     */
    private Integer songId;
    private String title;
    private String lyrics;
    private String artist;
    private String url;
    /**
     * For rows read by PlaylistSongDao this comes from DownloadedSongTable, not from the copy
     * stored in the playlist row.
     */
    private String downloadPath;

    public String getArtist() {
        return artist;
    }

    public void setSongId(Integer songId) {
        this.songId = songId;
    }

    public void setArtist(String artist) {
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

    public Integer getSongId() {
        return songId;
    }
}
