/*
 * Holds a playlist's id, title and song count as filled in by PlaylistDao; the three fields are
 * set together through update and read through getters.
 */
package com.example.mp3testingting.model;

import java.io.Serializable;

public class AlbumPlaylist implements Serializable{
    String title;
    int id;
    int count;

    public int getId() {
        return id;
    }

    /**
     * Sets all three fields at once; the caller derives count, e.g. 3 for three song rows linked
     * to the id.
     */
    public void update(int id, String title, int count){
        this.id = id;
        this.title = title;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }
}
