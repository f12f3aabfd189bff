/*
 * Reads a media file's duration in milliseconds through MediaMetadataRetriever and formats
 * durations as a minutes-and-seconds label such as 02'05''. The path-based formatter calls
 * getDuration and then applies the same arithmetic as the millisecond overload, so both show
 * anything up to one second, including the 0 returned on failure, as 00'01''.
 */
package com.huawei.holosens.ui.mine.file.utils;

import android.media.MediaMetadataRetriever;

import timber.log.Timber;

/**
 * 音频文件工具类
 *
 */
public class AudioUtil {
    /**
     * 从文件路径获取文件时长
     *
     * @param filePath 音频文件路径
     * @return 时长（毫秒）
     */
    public static long getDuration(String filePath) {
        // A null path skips setDataSource, and any exception thrown below leaves this at 0, which
        // callers cannot tell apart from a real zero length.
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (filePath != null) {
                // 设置数据源（file:视频文件路径）
                retriever.setDataSource(filePath);
            }
            // 获取时长（单位：毫秒）
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing or non-numeric duration value makes parseLong throw, which the catch below
            // absorbs.
            duration = Long.parseLong(time);
        } catch (Exception e) {
            Timber.d("fail to calculate the video duration");
        } finally {
            try {
                // Release sits in finally so the retriever is freed on both success and failure;
                // the catch covers the IOException that release declares.
                retriever.release();
            } catch (java.io.IOException e) {
                Timber.d(e);
            }
        }
        return duration;
    }

    public static String getDurationDescription(String filePath) {
        long time = getDuration(filePath);
        // Durations up to one second, including the 0 failure value, are shown as one second
        // rather than zero.
        if (time <= 1000) {
            return "00'01''";
        }
        // Integer division drops the millisecond remainder: 125500 ms becomes 125 s, so min is 2
        // and second is 5, giving 02'05''.
        time /= 1000;
        // 获取分钟
        long min = time / 60;
        // 获取秒数
        long second = time % 60;
        StringBuilder builder = new StringBuilder();
        // Past the guard above both values are non-negative, so both parts are always appended;
        // minutes above 99 print at full width, e.g. 6000 s gives 100'00''.
        if (min >= 0) {
            // 如果分钟小于10，添加0
            if (min < 10) {
                builder.append("0");
            }
            builder.append(min).append("'");
        }
        if (second >= 0) {
            // 如果秒数小于10，添加0
            if (second < 10) {
                builder.append("0");
            }
            builder.append(second).append("''");
        }
        return builder.toString();
    }

    /**
     * Same formatting as the path overload, but for a duration already in milliseconds.
     */
    public static String getDurationDescription(long time) {
        if (time <= 1000) {
            return "00'01''";
        }
        time = time / 1000;
        // 获取分钟
        long min = time / 60;
        // 获取秒数
        long second = time % 60;
        StringBuilder builder = new StringBuilder();
        if (min >= 0) {
            // 如果分钟小于10，添加0
            if (min < 10) {
                builder.append("0");
            }
            builder.append(min).append("'");
        }
        if (second >= 0) {
            // 如果秒数小于10，添加0
            if (second < 10) {
                builder.append("0");
            }
            builder.append(second).append("''");
        }
        return builder.toString();
    }
}
