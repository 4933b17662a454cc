/*
 * A serializable playlist value. set() fills the id, title and count together, and as filled by
 * PlaylistDao, count is the number of song rows.
 */
package com.veltevia.lagustinkybandfull.model;

import java.io.Serializable;

public class Playlist implements Serializable{

    int id;
    String title;
    int count;

    public int getId() {
        return id;
    }

    public void set(int id, String title, int count){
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
