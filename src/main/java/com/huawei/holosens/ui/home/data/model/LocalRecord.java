/*
 * Plain holder of one device recording. Its field names are the JSON keys as they stand, since no
 * field has a SerializedName annotation, and the getters and setters keep the underscores.
 */
package com.huawei.holosens.ui.home.data.model;

/**
 * One recording on a device: its span, file, size and type ("normal" or an alarm type).
 */
public class LocalRecord {
    private String begin_time;
    private String end_time;
    private String file_name;
    /**
     * A long, so sizes beyond the int range still fit.
     */
    private long file_size;
    /**
     * Holds "normal" for an ordinary recording and an alarm type otherwise.
     */
    private String type;

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
