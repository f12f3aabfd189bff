package com.huawei.holosens.view.stickygridheaders.view;

/**
 * A local picture or video in the file grids: its path, the device it came from, its day folder
 * (yyyy-MM-dd) and modification time, and the section (day) it is shown under.
 */
public class GridItem {
    private String path;
    private String devName;
    private String time;
    private long modified;
    private int section;
    private boolean hideDate;

    public GridItem(String path, String devName, String time, long modified) {
        this.path = path;
        this.devName = devName;
        this.time = time;
        this.modified = modified;
    }

    public GridItem(String path, String time, long modified) {
        this(path, "", time, modified);
    }

    public String getPath() {
        return path;
    }

    public String getDevName() {
        return devName;
    }

    public String getTime() {
        return time;
    }

    public long getModified() {
        return modified;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public boolean isHideDate() {
        return hideDate;
    }

    public void setHideDate(boolean hideDate) {
        this.hideDate = hideDate;
    }
}
