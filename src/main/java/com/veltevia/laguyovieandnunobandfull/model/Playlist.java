/*
 * Plain holder for one playlist's id, title and song count, filled all at once by setValues and
 * Serializable so it can be put into a Bundle or an Intent.
 */
package com.veltevia.laguyovieandnunobandfull.model;

import java.io.Serializable;

public class Playlist implements Serializable {
    int id,songCount;
    String title;

    public Playlist() {
    }

    public int getId() {
        return id;
    }

    public void setValues(int id,String title, int songCount) {
        this.id = id;
        this.title = title;
        this.songCount = songCount;
    }

    public String getTitle() {
        return title;
    }

    public int getSongCount() {
        return songCount;
    }
}
