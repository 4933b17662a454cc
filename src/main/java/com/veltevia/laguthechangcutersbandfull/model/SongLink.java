/*
 * Holds one link for a song: its url, label, format and a local file path, each set separately
 * through setters.
 */
package com.veltevia.laguthechangcutersbandfull.model;

import java.io.Serializable;

public class SongLink implements Serializable {
    private String url;
    private String label;
    private String format;

    /**
     * Set separately from url, so it stays null until setLocalPath is called.
     */
    private String localPath;

    public String getLocalPath() {
        return localPath;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getUrl() {
        return url;
    }



    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLabel() {
        return label;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
