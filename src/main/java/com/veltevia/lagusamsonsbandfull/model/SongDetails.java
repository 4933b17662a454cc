/*
 * Serializable holder for a song's url, local path, lyric and title, where each field is set on
 * its own and starts null until set.
 */
package com.veltevia.lagusamsonsbandfull.model;

import java.io.Serializable;

public class SongDetails implements Serializable {
    private String url;
    private String path;
    private String lyric;
    private String title;

    public String getPath() {
        return path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLyric() {
        return lyric;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }


}
