/*
 * Serializable playlist summary whose id, title and song count are set together through setValues
 * and read back through getters; the count is stored as given, not computed here.
 */
package com.veltevia.lagukerispatihbandfull.model;

import java.io.Serializable;

public class Playlist implements Serializable {
    int id;
    String title;
    int count;

    public int getId() {
        return this.id;
    }

    public void setValues(int id, String title, int count) {
        this.id = id;
        this.title = title;
        this.count = count;
    }

    public String getTitle() {
        return this.title;
    }

    public int getCount() {
        return this.count;
    }


}
