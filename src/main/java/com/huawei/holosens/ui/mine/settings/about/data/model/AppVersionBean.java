package com.huawei.holosens.ui.mine.settings.about.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * New version data.
 */
public class AppVersionBean implements Serializable {
    /**
     * Keep this constant fixed so serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = 3423183936498528398L;

    /**
     * The file name of the installation packet.
     */
    @SerializedName(value = "file_name")
    private String fileName;

    /**
     * The file size of the installation packet.
     */
    @SerializedName(value = "file_size")
    private long fileSize;

    /**
     * Whether the application is forced to be updated.
     */
    @SerializedName(value = "force_update")
    private int forceUpdate;

    /**
     * The version name of the application.
     */
    @SerializedName(value = "version_name")
    private String versionName;

    /**
     * The version value of the application.
     */
    @SerializedName(value = "version_value")
    private int versionValue;

    /**
     * The update content of the application.
     */
    private String content;

    /**
     * Installed Package Check and Verification.
     */
    private String checksum;

    public String getChecksum() {
        return checksum;
    }

    public String getContent() {
        return content;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Raw int from force_update; this class does not decide which values mean a forced update.
     */
    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionValue() {
        return versionValue;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * File size is a long, so packages over 2 GB still fit.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionValue(int versionValue) {
        this.versionValue = versionValue;
    }
}
