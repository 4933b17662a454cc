/*
 * Holds a downloaded item's label, thumbnail URL, local file path and remote URL as plain strings.
 * Being Serializable, it can be put into an Intent extra or Bundle as a whole.
 */
package com.veltevia.lagutriadbandfull.f;

import java.io.Serializable;

public class DownloadItem implements Serializable {
    private String label;
    private String thumbnailUrl;
    private String localPath;
    private String remoteUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
