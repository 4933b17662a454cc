/*
 * Holds a playlist's id, title and song count, all filled in one call to set(). PlaylistDao
 * computes the count from playlist-song rows.
 */
package com.veltevia.lagukangenbandfull.model;

import java.io.Serializable;

public class PlaylistSummary implements Serializable {
    String title;
    int count;
    int id;
    public PlaylistSummary(){

    }
    public int getId() {
        return id;
    }

    public void set(int id, String title, int count){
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
