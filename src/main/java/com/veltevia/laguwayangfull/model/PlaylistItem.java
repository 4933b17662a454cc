/*
 * Serializable holder for one playlist's id, title and song count, filled in one step by setValues
 * as PlaylistDao maps each row, and read back through getters.
 */
package com.veltevia.laguwayangfull.model;

import java.io.Serializable;

public class PlaylistItem implements Serializable {
    int id;
    String title;
    int count;

    public int getId() {
        return id;
    }

    public void setValues(int id, String title, int count) {
        this.id = id;
        this.title=title;
        this.count=count;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }
}
