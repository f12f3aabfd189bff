/*
 * Describes an app release: its version name and number, file name and size, a force-update flag,
 * a checksum and a content text. Checksum and content can only be read; the other fields also have
 * setters.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class AppVersionBean implements Serializable {
    private String checksum;
    private String content;
    /**
     * The version is kept twice: as an int number and as a name string.
     */
    private int version_value;
    private String version_name;
    /**
     * force_update is an int rather than a boolean; its allowed values are not defined here.
     */
    private int force_update;
    /**
     * The size is a long, so values above Integer.MAX_VALUE (about 2 GiB) fit without overflow.
     */
    private long file_size;
    private String file_name;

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

    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public int getVersion_value() {
        return version_value;
    }

    public void setVersion_value(int version_value) {
        this.version_value = version_value;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getContent() {
        return content;
    }
}
