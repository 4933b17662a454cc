/*
 * Serializable view of one playlist row: its id, name and song count.
 */
package com.veltevia.lagugeishabandfull.model;

import java.io.Serializable;

public class PlaylistEntry implements Serializable {
    int id;
    String name;
    int count;

    public int getId() {
        return this.id;
    }

    /**
     * All three fields are set together. PlaylistDao passes a count computed from the playlist's
     * songs, not a stored value.
     */
    public void setValues(int id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return this.name;
    }

    public int getCount() {
        return this.count;
    }
}
