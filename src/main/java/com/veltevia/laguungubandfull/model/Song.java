/*
 * Serializable track record passed between the database classes. Every field may stay null until
 * its setter is called.
 */
package com.veltevia.laguungubandfull.model;

import java.io.Serializable;

public class Song implements Serializable{
    /**
     * Boxed, so an unset id is null, and passing it where an int is expected would throw.
     */
    private Integer id;
    private String title;
    private String artist;
    private String downloadPath;
    private String url;
    private String lirik;

   public String getArtist() {
       return artist;
   }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setArtist(String artist) {
       this.artist = artist;
    }

   public String getLirik() {
       return lirik;
   }

   public void setLirik(String lirik) {
       this.lirik = lirik;
   }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

   public String getDownloadPath() {
       return downloadPath;
   }

   public void setDownloadPath(String downloadPath) {
       this.downloadPath = downloadPath;
   }

   public String getTitle() {
       return title;
   }

   public void setTitle(String title) {
       this.title = title;
   }

    public Integer getId() {
        return id;
    }

}
