/*
 * Holds one playlist's id, title and song count, all set in one set() call and read through
 * getters; Serializable, so it can go through Java serialization as a whole.
 */
package com.veltevia.lagunidjibandfull.model;

import java.io.Serializable;

public class Playlist implements Serializable{

    int id;
    String title;
    int count;

    public int getId() {
        return id;
    }

    public void set(int id, String title, int count) {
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
