/*
 * Serializable playlist summary whose id, title and song count are set together by populate and
 * read back through getters. PlaylistDao builds these from database rows.
 */
package com.veltevia.lagust12bandfull.model;

import java.io.Serializable;

public class Playlist implements Serializable {

    String title;
    int count;
    int id;

    public int getId() {
        return this.id;
    }

    public void populate(int id, String title, int count) {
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
