/*
 * Serializable playlist record holding an id, a name and a song count. update sets all three at
 * once, as PlaylistDao does when reading rows.
 */
package com.veltevia.lagutriadbandfull.f;

import java.io.Serializable;

public class Playlist implements Serializable {

    int id;
    String name;
    int count;

    public int getId() {
        return id;
    }

    public void update(int i, String n, int c){
        id = i;
        name = n;
        count = c;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
