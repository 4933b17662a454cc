/*
 * Holds a playlist's id, title and song count; update sets all three at once, and there are no
 * single-field setters.
 */
package com.veltevia.lagupasbandfull.model;

import java.io.Serializable;

public class Playlist implements Serializable {
    int id;
    String title;
    int count;

    public int getId() {
        return id;
    }

    public void update(int id, String title, int count) {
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
