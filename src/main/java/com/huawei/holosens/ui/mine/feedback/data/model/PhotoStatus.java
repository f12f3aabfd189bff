package com.huawei.holosens.ui.mine.feedback.data.model;

/**
 * One slot of the feedback photo grid: an empty one is the "add" slot, else a picked photo with
 * its local path and the compressed base64 that is uploaded.
 */
public class PhotoStatus {
    private boolean empty;

    private String path;

    private String outpath;

    public PhotoStatus() {
    }

    public PhotoStatus(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOutpath() {
        return outpath;
    }

    public void setOutpath(String outpath) {
        this.outpath = outpath;
    }
}
