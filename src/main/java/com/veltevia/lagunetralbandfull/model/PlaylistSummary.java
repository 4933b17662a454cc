/*
 * Carries one playlist's id, title and song count for display; set fills all three at once, and
 * there are no separate setters.
 */
package com.veltevia.lagunetralbandfull.model;

import java.io.Serializable;

public class PlaylistSummary implements Serializable {

    int id;
    String title;
    int count;

    public int getId() {
        return id;
    }

    public void set(int id,String title,int count){
        this.id=id;
        this.title=title;
        this.count=count;
    }


    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

}
