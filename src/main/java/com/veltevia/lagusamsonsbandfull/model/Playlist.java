/*
 * Serializable holder for a playlist's id, title and song count, which populate sets together and
 * PlaylistStore fills from database rows.
 */
package com.veltevia.lagusamsonsbandfull.model;

import java.io.Serializable;

public class Playlist implements Serializable
{
    int id;
    String title;
    int count;

    public int getId() {
        return id;
    }

    public void populate(int id, String title, int count) {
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
