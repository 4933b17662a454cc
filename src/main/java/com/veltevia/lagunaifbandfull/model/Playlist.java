/*
 * Serializable playlist value holding an id, title and song count, all set together through
 * setValues. PlaylistStore fills the count from the playlist's song rows.
 */
package com.veltevia.lagunaifbandfull.model;

import java.io.Serializable;

public class Playlist implements Serializable {
    String title;
    int id;
    int count;

    public int getId() {
        return id;
    }

    public void setValues(int id, String title, int count){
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
