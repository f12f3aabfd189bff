/*
 * Defines the five integer states 0 to 4 stored on a DownloadTask, plus predicates that compare a
 * task's status with one of them.
 */
package com.huawei.holosens.ui.home.download;

/**
 * 下载状态
 *
 */
public class DownloadStatus {
    public static final int READY_TO_DOWNLOAD = 0;
    public static final int DOWNLOADING = 1;
    public static final int PAUSE_DOWNLOAD = 2;
    public static final int FAIL_DOWNLOAD = 3;
    public static final int COMPLETE = 4;

    /**
     * Each predicate reads task.getDownloadStatus() directly, so passing a null task throws
     * NullPointerException.
     */
    public static boolean isReadyToDownload(DownloadTask task) {
        return task.getDownloadStatus() == READY_TO_DOWNLOAD;
    }

    public static boolean isDownloading(DownloadTask task) {
        return task.getDownloadStatus() == DOWNLOADING;
    }

    public static boolean isPauseDownload(DownloadTask task) {
        return task.getDownloadStatus() == PAUSE_DOWNLOAD;
    }

    public static boolean isDownloadFail(DownloadTask task) {
        return task.getDownloadStatus() == FAIL_DOWNLOAD;
    }

    public static boolean isDownloadComplete(DownloadTask task) {
        return task.getDownloadStatus() == COMPLETE;
    }
}
