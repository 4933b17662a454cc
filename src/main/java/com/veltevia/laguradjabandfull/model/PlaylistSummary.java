/*
 * Serializable summary of one playlist for display: its id, title and number of songs.
 */
package com.veltevia.laguradjabandfull.model;

import java.io.Serializable;

public class PlaylistSummary implements Serializable {
    int id;
    String title;
    int count;

    public int getId() {
        return id;
    }

    /**
     * Sets all three fields in one call; PlaylistStore fills it this way with a count it computes
     * itself.
     */
    public void setAll(int newId, String newTitle, int newCount) {
        id = newId;
        title = newTitle;
        count = newCount;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }
}
