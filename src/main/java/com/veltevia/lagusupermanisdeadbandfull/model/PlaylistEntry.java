/*
 * Holds one playlist's id, title and song count, all set together through update() as
 * PlaylistDao.readPlaylists does, and it is Serializable.
 */
package com.veltevia.lagusupermanisdeadbandfull.model;

import java.io.Serializable;

public class PlaylistEntry implements Serializable {

    int id;
    String title;
    int count;

    public int getId() {
        return id;
    }

    public void update(int id, String title, int count){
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
