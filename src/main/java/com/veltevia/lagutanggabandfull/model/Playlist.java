/*
 * Serializable value for one playlist, holding its id, title and song count, all set together
 * through setValues.
 */
package com.veltevia.lagutanggabandfull.model;

import java.io.Serializable;

public class Playlist implements Serializable {
    /**
     * count is the number of songs at the time readPlaylists built this object and does not update
     * afterwards.
     */
    int id, count;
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

}
