/*
 * Builds File paths under a HoloSens folder in the app's external cache dir, its external files
 * dir, or the external storage root. It also deletes the app's stored files for a key suffix. Each
 * builder forms a base path and passes it to buildCommonPath, which appends the extra segments.
 * TOOL is the single constant and serves as the access point. The string constants name
 * first-level subfolders, and the two source-only annotations mark parameters meant to take them.
 */
package com.huawei.holosens.common;

import android.os.Environment;

import com.huawei.holosens.App;
import com.huawei.holosens.utils.FileUtil;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public enum FilePath {
    TOOL;

    private static final String APP_NAME = "HoloSens";

    public static final String DOWNLOADS = "downloads";
    public static final String CAPTURE = "capture";
    public static final String VIDEO = "video";
    public static final String FACEIMAGE = "faceImage";
    public static final String HEAD = "head";
    public static final String ALARMIMAGE = "alarmimage";
    public static final String ALARMIMAGE_JAV = "alarmimage_jav";
    public static final String ALARMIMAGE_DETAIL = "alarmimage_detail";
    public static final String LOGPUSH = ".logpush";
    public static final String LOG_APP = "log_app";
    public static final String LOG_CLOUD = "log_cloud";
    public static final String AP = "ap";
    public static final String ALARM_VOICE = "alarm_voice";
    public static final String CLOUD_VOICE = "cloud_voice";
    public static final String SCENE = "scene";
    public static final String ATTENDANCE_FORM = "attendance_form";

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface FilesSubDirName {
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface CacheSubDirName {
    }

    /**
     * Appends each segment as a child of the previous one, in order: base .../HoloSens/capture
     * with "a", "b" gives .../HoloSens/capture/a/b. With no segments the input comes back
     * unchanged, and a null start makes the first segment a relative path.
     */
    private File buildCommonPath(File file, String... subDir) {
        for (String subPath : subDir) {
            if (file == null) {
                file = new File(subPath);
            } else {
                file = new File(file, subPath);
            }
        }
        return file;
    }

    /**
     * 以下路径为/Android/data/package Name/cache/HoloSens下的分路径
     */
    public File buildCachedPath(@CacheSubDirName String subDir, String... flavorSubDir) {
        String path = App.getInstance().getExternalCacheDir().getPath()
                + File.separator
                + APP_NAME
                + File.separator;
        // subDir is joined by string concatenation, so a null subDir becomes a folder literally
        // named "null".
        File file = new File(path + subDir);
        return buildCommonPath(file, flavorSubDir);
    }

    /**
     * 以下路径为/Android/data/package Name/files/HoloSens下的分路径
     */
    public File buildFilesPath(@FilesSubDirName String subDir, String... flavorSubDir) {
        String path = App.getInstance().getExternalFilesDir(null).getPath()
                + File.separator
                + APP_NAME
                + File.separator;
        File file = new File(path + subDir);
        return buildCommonPath(file, flavorSubDir);
    }

    /**
     * 以下路径为外部存储根目录/HoloSens下的分路径
     */
    public File buildExternalPath(String... flavorSubDir) {
        String path = Environment.getExternalStorageDirectory().getPath()
                + File.separator
                + APP_NAME
                + File.separator;
        // The string ends with a separator, but File drops a trailing separator, so the appended
        // segments still join cleanly.
        File file = new File(path);
        return buildCommonPath(file, flavorSubDir);
    }

    /**
     * Files-dir folders are deleted only under the keySuffix subfolder, while the cache folders
     * below are deleted whole, with no suffix.
     */
    public void deleteAllFilesInApp(String keySuffix) {
        FileUtil.deleteFile(buildFilesPath(DOWNLOADS, keySuffix));
        FileUtil.deleteFile(buildFilesPath(CAPTURE, keySuffix));
        FileUtil.deleteFile(buildFilesPath(VIDEO, keySuffix));
        FileUtil.deleteFile(buildFilesPath(ATTENDANCE_FORM, keySuffix));
        FileUtil.deleteFile(buildCachedPath(HEAD));
        FileUtil.deleteFile(buildCachedPath(ALARMIMAGE));
        FileUtil.deleteFile(buildCachedPath(ALARMIMAGE_JAV));
        FileUtil.deleteFile(buildCachedPath(ALARMIMAGE_DETAIL));
    }
}
