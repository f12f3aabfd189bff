/*
 * Integer codes for kinds of local file: unknown, video and local recording.
 */
package com.huawei.holosens.ui.mine.file.data.model;

public class LocalFileType {
    /**
     * 未知文件
     */
    public static final int UNKNOWN = 0;

    /**
     * 视频文件
     */
    public static final int VIDEO = 100;

    /**
     * 本地录像
     */
    public static final int LOCAL_RECORD = 101;
}
