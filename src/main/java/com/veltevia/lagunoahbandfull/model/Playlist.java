/*
 * Holds one playlist's id, name and song count; setAll fills all three at once, since there are no
 * separate setters.
 */
package com.veltevia.lagunoahbandfull.model;

import java.io.Serializable;

public class Playlist implements Serializable {

    int id;
    String name;
    int count;

    public int getId() {
        return id;
    }

    public void setAll(int id, String name, int count) {
        this.id=id;
        this.name=name;
        this.count=count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }


}
