/*
 * Holds one playlist's id, name and song count, all set at once by setAll, as PlaylistDao does
 * when listing.
 */
package com.veltevia.lagutahtabandfull.model;

import java.io.Serializable;

public class PlaylistItem implements Serializable {
    int id;
    String name;
    int count;

    public int getId() {
        return id;
    }

    public void setAll(int id, String name, int count){
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
