/*
 * Serializable value holding a playlist's id, title and song count, filled in one setValues call
 * and then only read.
 */
package com.veltevia.laguungubandfull.model;

import java.io.Serializable;

public class PlaylistSummary implements Serializable {
    int id;
    String title;
    int songCount;

    public int getId() {
        return id;
    }

    public void setValues(int id, String title, int songCount) {
        this.id = id;
        this.title = title;
        this.songCount = songCount;
    }

    public String getTitle() {
        return title;
    }

    public int getSongCount() {
        return songCount;
    }
}
