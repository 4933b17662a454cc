/*
 * Holds one playlist's id, title and song count, all set together through setValues, and is
 * Serializable so instances can be serialized.
 */
package com.veltevia.lagupadibandfull.model;

import java.io.Serializable;

public class Playlist implements Serializable{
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
