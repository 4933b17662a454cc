/*
 * Holds the id, title and song count of one playlist, filled in all at once through setValues.
 */
package com.veltevia.laguthechangcutersbandfull.model;

import java.io.Serializable;

public class PlaylistSummary implements Serializable {
    int id;
    String title;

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

    /**
     * Set only through setValues.
     */
    int count;

}
