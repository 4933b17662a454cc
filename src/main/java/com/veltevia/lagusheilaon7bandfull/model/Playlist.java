/*
 * Holds one playlist's id, title and song count as read by PlaylistDao. setValues fills all three
 * at once, and the count is a snapshot from when the list was read.
 */
package com.veltevia.lagusheilaon7bandfull.model;

import java.io.Serializable;

public class Playlist implements Serializable {

    int id;
    String title;
    int count;

    public int getId() {
        return id;
    }

    public void setValues(int id, String title, int count) {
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
